/*
 * Starts and stops device vibration through the Vibrator service, keeping the last Vibrator
 * obtained in a static field for cancle.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {
    private static Vibrator vib;

    /*
    Activity activity活动的对象；
    long second是：传入震动的时长，单位是毫秒
    */

    /**
     * @param activity
     * @param second   参数是：传入震动的时长，单位是毫秒
     */
    public static void Vibrate(final Activity activity, long second) {
        vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(second);

    }

    public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of 1 replays the pattern from its second element until it is cancelled;
        // -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    //停止震动
    public static void cancle() {
        // Requires an earlier Vibrate call, because vib is null before that.
        vib.cancel();
    }
}
