package com.mivoria.z1.listener;

import android.view.View;

/**
 * Click listener that drops repeat taps: a click within {@link #MIN_CLICK_DELAY_TIME} ms of the
 * last accepted one is ignored. Subclasses override {@link #onNoDoubleClick(View)}; a few override
 * {@link #onClick(View)} itself, which then bypasses the filter.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime == 0 || currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // The time is taken before the call, so a nested super.onClick() from inside
            // onNoDoubleClick is seen as a repeat and ignored.
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View v) {
    }
}
