/*
 * Replacement for NotchScreenTool (com.smarx.notchlib, not served by any registry): uses the
 * platform DisplayCutout API (Android 9+). setDisplayInNotch lets the window draw into the cutout
 * area; getNotchInfo reports the cutout rectangles of the activity's window once its decor view
 * is attached (no notch below Android 9 or when the display has none).
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class NotchScreenManager implements INotchScreen {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void getNotchRect(Activity activity, final NotchSizeCallback callback) {
        getNotchInfo(activity, new NotchScreenCallback() {
            @Override
            public void onResult(NotchScreenInfo info) {
                callback.onResult(info.notchRects);
            }
        });
    }

    public void getNotchInfo(Activity activity, final NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        Runnable read = new Runnable() {
            @Override
            public void run() {
                NotchScreenInfo info = new NotchScreenInfo();
                info.notchRects = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects != null) info.notchRects.addAll(rects);
                    }
                }
                info.hasNotch = !info.notchRects.isEmpty();
                callback.onResult(info);
            }
        };
        // Insets are known once the decor view is attached; post to run after that.
        decor.post(read);
    }
}
