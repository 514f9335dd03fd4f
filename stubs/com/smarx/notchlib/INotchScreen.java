/*
 * Replacement for NotchScreenTool (com.smarx.notchlib, not served by any registry): the notch
 * callback and result types.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    void setDisplayInNotch(Activity activity);

    void getNotchRect(Activity activity, NotchSizeCallback callback);

    interface NotchSizeCallback {
        void onResult(List<Rect> notchRects);
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
