/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): device detail calls (current Wi-Fi,
 * unbinding) against the Lecheng cloud with the SDK token.
 */
package com.common.openapi;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.entity.DeviceUnBindData;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

/**
 * Sends the current-Wi-Fi and unbind requests through LCOpenApiClient with only the device id, and
 * passes each answer or error to the callback; unbind reports true on any success.
 */
public class DeviceDetailService {

    public void currentDeviceWifi(String deviceId, final IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        LCOpenApiClient.request("currentDeviceWifi", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                CurWifiInfo info = new CurWifiInfo();
                info.setLinkEnable(result.getBooleanValue("linkEnable"));
                info.setSsid(result.getString("ssid"));
                callBack.deviceCurrentWifiInfo(info);
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }

    public void unBindDevice(DeviceUnBindData unBindData, final IGetDeviceInfoCallBack.IUnbindDeviceCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", unBindData.data.deviceId);
        LCOpenApiClient.request("unBindDevice", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.unBindDevice(true);
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }
}
