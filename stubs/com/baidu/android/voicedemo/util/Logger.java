/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo /
 * com.baidu.voicerecognition.android.ui, vendor demo source over the Baidu ASR SDK, no Maven
 * coordinate):
 * logging helper over android.util.Log.
 */
package com.baidu.android.voicedemo.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "BaiduVoice";

    public static void info(String tag, String message) {
        Log.i(TAG + "." + tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG + "." + tag, message);
    }
}
