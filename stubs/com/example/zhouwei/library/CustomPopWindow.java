/*
 * Replacement for CustomPopWindow 2.x (com.example.zhouwei.library, not served by any registry):
 * a builder around android.widget.PopupWindow -- content view, size, and whether a touch outside
 * closes it -- then shown as a drop-down under an anchor view.
 */
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {
    private final Context context;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outsideTouchable = true;
    private boolean dismissOnOutsideTouch = true;
    private PopupWindow popupWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    private CustomPopWindow build() {
        if (contentView == null) {
            contentView = new View(context);
        }
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(dismissOnOutsideTouch);
        popupWindow.setOutsideTouchable(outsideTouchable);
        if (dismissOnOutsideTouch) {
            // A background is what lets PopupWindow see touches outside its content.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Swallow touches outside the content so they don't close the window.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || (event.getAction() == MotionEvent.ACTION_DOWN
                            && (x < 0 || x >= contentView.getWidth() || y < 0 || y >= contentView.getHeight()));
                }
            });
        }
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.contentView = view;
            return this;
        }

        /** true: a touch outside the window closes it. */
        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            window.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            window.outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public CustomPopWindow create() {
            return window.build();
        }
    }
}
