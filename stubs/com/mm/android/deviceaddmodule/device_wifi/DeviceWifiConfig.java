/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): handing the home
 * Wi-Fi to a camera or gateway in pairing mode, by sound wave / SmartConfig or, in soft-AP mode,
 * over the device's own hotspot. Nothing is sent: the device known to the Lecheng cloud stand-in
 * (LCOpenApi.deliverWifi) joins the network and comes online joinDelayMillis later and onSuccess
 * follows; a device the cloud does not know never answers and the run ends with onTimeout.
 * Callbacks run on the main thread.
 */
package com.mm.android.deviceaddmodule.device_wifi;

import android.os.Handler;
import android.os.Looper;

import com.common.openapi.LCOpenApi;

public class DeviceWifiConfig {

    public interface Callback {
        void onSuccess(String deviceId);

        void onTimeout(String deviceId);
    }

    public static volatile long joinDelayMillis = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;

    private DeviceWifiConfig() {
    }

    public static DeviceWifiConfig start(final String deviceId, final String ssid, final String password,
                                         boolean softAp, long timeoutMillis, final Callback callback) {
        final DeviceWifiConfig run = new DeviceWifiConfig();
        final boolean known = LCOpenApi.getDevice(deviceId) != null && ssid != null && !ssid.isEmpty();
        long delay = known ? Math.min(joinDelayMillis, timeoutMillis) : timeoutMillis;
        run.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (run.mStopped) {
                    return;
                }
                if (known && LCOpenApi.deliverWifi(deviceId, ssid, password)) {
                    callback.onSuccess(deviceId);
                } else {
                    callback.onTimeout(deviceId);
                }
            }
        }, delay);
        return run;
    }

    public void stop() {
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
