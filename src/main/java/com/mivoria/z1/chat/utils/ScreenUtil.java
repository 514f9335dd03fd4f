package com.mivoria.z1.chat.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures the chat layout needs.
 */
public class ScreenUtil {

    /**
     * Height in pixels of the system navigation bar, 0 when the device reports none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int shown = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (shown != 0 && !resources.getBoolean(shown)) {
            return 0;
        }
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
