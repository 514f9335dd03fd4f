/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): a Handler on the main thread
 * (or the given looper) that the pairing model reports to.
 */
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
