/*
 * Gives one short vibration of DURATION_MS through the system vibrator, and does nothing when
 * there is no context or the device has no vibrator.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short vibration as touch feedback (key press, start of a drag).
 */
public class ShakeUtil {
    private static final long DURATION_MS = 60;

    public static void setShake(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a one-shot VibrationEffect at the default strength is used; older systems
        // take the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
