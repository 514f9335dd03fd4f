/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule.LCDeviceEngine): the
 * SDK's entry. init keeps the environment and token (for the openapi module's calls). The real
 * SDK's screens are not here: addDevice does what its add-device flow ends in for the camera set
 * with setDeviceToAdd(sn, code) -- the one a person would scan --: the camera joins the phone's
 * Wi-Fi, is bound in the Lecheng cloud stand-in (LCOpenApi) and the SDK's "goMainbind" broadcast
 * (sn, code, encryptPwd) goes to the app, which then binds it on its own cloud. Without a camera
 * set it does nothing, as when the person backs out. deviceOnlineChangeNet moves an online camera
 * to the phone's current Wi-Fi. Failures are shown as a toast, as the SDK's screens show them.
 */
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;
import com.common.openapi.LCOpenApiClient;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;

public class LCDeviceEngine {

    private static final String TAG = "LCDeviceEngine";
    public static final String ACTION_BIND = "goMainbind";

    private static final LCDeviceEngine INSTANCE = new LCDeviceEngine();
    private static volatile String sDeviceSn;
    private static volatile String sDeviceCode;

    public static LCDeviceEngine newInstance() {
        return INSTANCE;
    }

    /** The camera in front of the phone (serial number and security code from its label). */
    public static void setDeviceToAdd(String sn, String code) {
        sDeviceSn = sn;
        sDeviceCode = code;
    }

    /** Throws IllegalArgumentException (message shown by the callers) for missing settings. */
    public void init(CommonParam param, String accessToken) {
        if (param == null || param.getContext() == null) {
            throw new IllegalArgumentException("CommonParam context is null");
        }
        if (isEmpty(param.getAppId()) || isEmpty(param.getAppSecret())) {
            throw new IllegalArgumentException("appId or appSecret is empty");
        }
        if (isEmpty(accessToken)) {
            throw new IllegalArgumentException("accessToken is empty");
        }
        LCOpenApi.setHost(param.getEnvirment());
        LCOpenApiClient.setToken(accessToken);
    }

    public void addDevice(final Activity activity) {
        final String sn = sDeviceSn;
        final String code = sDeviceCode == null ? "" : sDeviceCode;
        if (sn == null) {
            Log.i(TAG, "addDevice: no camera to add");
            return;
        }
        final String ssid = phoneSsid(activity);
        JSONObject bind = new JSONObject();
        bind.put("deviceId", sn);
        bind.put("code", code);
        LCOpenApiClient.request("bindDevice", bind, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                LCOpenApi.Device device = LCOpenApi.getDevice(sn);
                if (device != null && ssid != null) {
                    device.wifiSsid = ssid;
                }
                Intent intent = new Intent(ACTION_BIND);
                intent.setPackage(activity.getPackageName());
                intent.putExtra("sn", sn);
                intent.putExtra("code", code);
                intent.putExtra("encryptPwd", "");
                activity.sendBroadcast(intent);
                sDeviceSn = null;
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void deviceOnlineChangeNet(final Activity activity, DHDevice device, CurWifiInfo curWifiInfo) {
        String ssid = phoneSsid(activity);
        if (ssid == null) {
            Toast.makeText(activity, "phone is not on Wi-Fi", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject params = new JSONObject();
        params.put("deviceId", device.getDeviceId());
        params.put("ssid", ssid);
        LCOpenApiClient.request("controlDeviceWifi", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "device moved to Wi-Fi " + result);
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String phoneSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getSSID().contains("unknown ssid")) {
            return null;
        }
        String s = info.getSSID();
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
