/*
 * Hands a device address to NettyManager.getInstance. An IP saved in SharedPreferences under
 * source_id overrides the deviceIp passed in. This happens only when Wi-Fi is enabled, the IP is
 * non-empty, and the server is the production or stress one.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.tcpudp.NettyManager;

public class ConnectNettyUtil {
    public static void connectNetty(String source_id, String deviceIp,Context context){
        // An empty stored value falls back to the caller's deviceIp.
        if (!TextUtils.isEmpty((CharSequence) SharedpreferencesUtil.get(source_id, ""))){
            deviceIp = SharedpreferencesUtil.get(source_id,"").toString();
        }
        WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Log.i("nettymanager","ChildDeviceListActivity onCreate()"+ deviceIp +"===");
        if (wifiManager.isWifiEnabled()&&!TextUtils.isEmpty(deviceIp)&&(NetWorkUrl.getSERVER().equals(NetWorkUrl.SERVER_PRODUCTION)||NetWorkUrl.getSERVER().equals(NetWorkUrl.SERVER_STRESS))){
            NettyManager.getInstance(deviceIp);
        }
    }
}
