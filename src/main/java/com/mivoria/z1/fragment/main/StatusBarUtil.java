package com.mivoria.z1.fragment.main;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    /**
     * Dark (true) or light (false) status bar icons, for light or dark screen tops.
     */
    public static void changStatusIconCollor(Activity activity, boolean setDark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(setDark);
    }
}
