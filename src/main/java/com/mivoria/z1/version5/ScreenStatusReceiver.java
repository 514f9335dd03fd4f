package com.mivoria.z1.version5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

/**
 * Screen on/off (registered by MainActivity4). When the screen comes back on, the push channel to
 * the cloud is opened again if it dropped while the phone slept; screen off leaves it open so
 * alarms still arrive.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.i("ScreenStatusReceiver", "screen on");
            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", "")) && DensityUtil.isNetConnected(context)) {
                // Connects only when the channel is not active.
                NettyHandlerUtil.getInstance();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.i("ScreenStatusReceiver", "screen off");
        }
    }
}
