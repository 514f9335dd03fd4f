package com.mivoria.z1.tcpudp.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mivoria.z1.tcpudp.utils.Utils;

import java.util.List;

/**
 * Joins the module's setting access point ({@link Utils#getSettingApSSID}) by itself: on each scan
 * it looks for that SSID. Found and already saved as an open network, it calls
 * {@link #connectOpenNone} with the saved network id; found otherwise (new, or secured),
 * {@link #connectSecurity}; missing from {@link #MAX_MISSES} scans in a row,
 * {@link #onSsidNotFind} (and the count starts again). Once the phone is on that SSID it stays
 * quiet. Listens from construction until {@link #pause()}.
 */
public abstract class WifiAutomaticConnecter {

    public static final int MAX_MISSES = 3;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private boolean mRegistered;
    private int mMisses;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                onScanResults();
            }
        }
    };

    public WifiAutomaticConnecter(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        resume();
    }

    public void resume() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mRegistered = true;
        }
    }

    public void pause() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private void onScanResults() {
        String target = Utils.getSettingApSSID(mContext);
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null && target.equals(AccessPoint.removeDoubleQuotes(info.getSSID()))) {
            mMisses = 0;
            return;
        }
        ScanResult found = null;
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (target.equals(r.SSID)) {
                    found = r;
                    break;
                }
            }
        }
        if (found == null) {
            if (++mMisses >= MAX_MISSES) {
                mMisses = 0;
                onSsidNotFind();
            }
            return;
        }
        mMisses = 0;
        AccessPoint accessPoint = new AccessPoint(mContext, found);
        if (accessPoint.getSecurity() == AccessPoint.SECURITY_NONE) {
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (config.SSID != null && target.equals(AccessPoint.removeDoubleQuotes(config.SSID))) {
                        connectOpenNone(accessPoint, config.networkId);
                        return;
                    }
                }
            }
        }
        connectSecurity(accessPoint);
    }

    /** The setting AP needs a configuration (secured, or not saved yet). */
    public abstract void connectSecurity(AccessPoint accessPoint);

    /** The setting AP is open and saved under networkId. */
    public abstract void connectOpenNone(AccessPoint accessPoint, int networkId);

    /** The setting AP was not seen in the last scans. */
    public abstract void onSsidNotFind();
}
