/*
 * Shows the soft keyboard for a view after a delay, and hides it when a touch lands outside an
 * EditText's bounds in the window. Both actions go through InputMethodManager.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * Returns at once; a task posted to the view runs after 300 ms, then requests focus and shows the soft input.
     */
    public static void showKeyboard(final View view, final Context applicationContext) {
        final InputMethodManager inputManager = (InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no input method manager is available, the task does nothing, including not
                // requesting focus.
                if (inputManager != null) {
                    view.requestFocus();
                    inputManager.showSoftInput(view, 0);
                }
            }
        }, 300);
    }

    /**
     * 点击空白处隐藏键盘,且不影响空白处点击事件
     *
     * @param ev       onTouchEvent
     * @param view     输入框
     * @param activity
     */
    public static void hideKeyboard(MotionEvent ev, View view, Activity activity) {
        // Builds the field's rectangle from its window location and size; nothing is returned, so
        // handling of the touch itself stays with the caller. Views that are not EditText are
        // ignored.
        try {
            if (view != null && view instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                view.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                //判断当前点击的位置是否在EditText框的范围内，如果不是则隐藏输入法
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getY() < top || ev.getRawY() > bottom) {
                    IBinder token = view.getWindowToken();
                    //隐藏输入法
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS leaves a keyboard open if the user explicitly brought it up.
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here does not propagate into the
            // touch handler.
            e.printStackTrace();
        }
    }
}
