/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): the SDK's logging helper.
 */
package com.mm.android.deviceaddmodule.mobilecommon.utils;

import android.util.Log;

public class LogUtil {

    public static void errorLog(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
