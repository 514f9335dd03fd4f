package com.mivoria.z1.tcpudp.android;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Asks for a Wi-Fi scan now and then every {@link #SCAN_INTERVAL_MS} while resumed, so the AP
 * screen's list of access points (fed by SCAN_RESULTS_AVAILABLE) stays fresh.
 */
public class Scanner {

    public static final int SCAN_INTERVAL_MS = 10000;

    private final WifiManager mWifiManager;
    private final Repeater mRepeater;

    public Scanner(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mRepeater = new Repeater(SCAN_INTERVAL_MS) {
            @Override
            public void repeateAction() {
                if (mWifiManager.isWifiEnabled()) {
                    mWifiManager.startScan();
                }
            }
        };
    }

    /** Scans now and keeps scanning; resuming a running scanner keeps its rhythm. */
    public void resume() {
        if (!mRepeater.isRunning()) {
            mRepeater.resume();
        }
    }

    public void pause() {
        mRepeater.pause();
    }
}
