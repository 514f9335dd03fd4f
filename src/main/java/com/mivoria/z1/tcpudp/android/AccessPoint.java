package com.mivoria.z1.tcpudp.android;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;

/**
 * One Wi-Fi network as the AP-provisioning screen sees it: built from a saved configuration (it
 * then has a network id) or from a scan result, and kept up to date with later scans and with the
 * phone's connection state.
 */
public class AccessPoint {

    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    private final Context mContext;
    private String ssid;
    private String bssid;
    private int security;
    private int networkId = -1;
    private int rssi = Integer.MAX_VALUE;

    private WifiConfiguration mConfig;
    private ScanResult mScanResult;
    private WifiInfo mInfo;
    private DetailedState mState;

    public AccessPoint(Context context, WifiConfiguration config) {
        mContext = context;
        mConfig = config;
        ssid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        bssid = config.BSSID;
        security = getSecurity(config);
        networkId = config.networkId;
    }

    public AccessPoint(Context context, ScanResult result) {
        mContext = context;
        mScanResult = result;
        ssid = result.SSID;
        bssid = result.BSSID;
        security = getSecurity(result);
        rssi = result.level;
    }

    public static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys != null && config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    public static int getSecurity(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP")) {
            return SECURITY_WEP;
        } else if (caps.contains("PSK") || caps.contains("SAE")) {
            return SECURITY_PSK;
        } else if (caps.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * Takes a scan result of the same network (same SSID and security): the signal and BSSID are
     * refreshed. Returns whether it matched.
     */
    public boolean update(ScanResult result) {
        if (result == null || result.SSID == null || !result.SSID.equals(ssid) || getSecurity(result) != security) {
            return false;
        }
        if (rssi == Integer.MAX_VALUE || result.level > rssi) {
            rssi = result.level;
        }
        if (mScanResult == null) {
            mScanResult = result;
        }
        if (bssid == null) {
            bssid = result.BSSID;
        }
        return true;
    }

    /**
     * Takes the phone's current connection: it is kept when it is this saved network (same network
     * id), otherwise the connection state is cleared.
     */
    public void update(WifiInfo info, DetailedState state) {
        if (info != null && networkId != -1 && networkId == info.getNetworkId()) {
            mInfo = info;
            mState = state;
            rssi = info.getRssi();
        } else if (mInfo != null) {
            mInfo = null;
            mState = null;
        }
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getSecurity() {
        return security;
    }

    public int getNetworkId() {
        return networkId;
    }

    public int getRssi() {
        return rssi;
    }

    public WifiConfiguration getConfig() {
        return mConfig;
    }

    public ScanResult getScanResult() {
        return mScanResult;
    }

    public WifiInfo getInfo() {
        return mInfo;
    }

    public DetailedState getState() {
        return mState;
    }

    /** "\"abc\"" gives "abc"; text without both quotes is returned as it is (null stays null). */
    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /** "abc" gives "\"abc\"", the form WifiConfiguration keeps SSIDs and keys in. */
    public static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    @Override
    public String toString() {
        return "AccessPoint{" + ssid + ", security=" + security + ", networkId=" + networkId + ", rssi=" + rssi + "}";
    }
}
