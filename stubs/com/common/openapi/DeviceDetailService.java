/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): device detail calls (current Wi-Fi,
 * unbinding, renaming) against the Lecheng cloud with the SDK token.
 */
package com.common.openapi;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.entity.DeviceUnBindData;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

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
                info.setIntensity(result.getIntValue("intensity"));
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

    /** Renames the device (channelId null) or one of its channels. */
    public void modifyDeviceName(String deviceId, String channelId, final String name,
                                 final IGetDeviceInfoCallBack.IModifyDeviceName callBack,
                                 final IGetDeviceInfoCallBack errorCallBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("name", name);
        LCOpenApiClient.request("modifyDeviceName", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.deviceName(name);
            }

            @Override
            public void onError(Throwable error) {
                if (errorCallBack != null) {
                    errorCallBack.onError(error);
                }
            }
        });
    }

    public void deviceVersion(String deviceId, final IGetDeviceInfoCallBack.IDeviceVersionCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        LCOpenApiClient.request("deviceVersion", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.deviceVersion(result.getString("version"),
                        result.getBooleanValue("canBeUpgrade") ? result.getString("newVersion") : null);
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }

    public void upgradeDevice(String deviceId, final IGetDeviceInfoCallBack.IDeviceUpdateCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        LCOpenApiClient.request("upgradeDevice", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.deviceUpdate(true);
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }

    /** Whether the channel's motion-detection alarm (arming) is on. */
    public void getAlarmStatus(String deviceId, String channelId, final IGetDeviceInfoCallBack.IDeviceAlarmStatusCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("enableType", "motionDetect");
        LCOpenApiClient.request("getDeviceCameraStatus", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.deviceAlarmStatus("on".equals(result.getString("status")));
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }

    /** Arms (true) or disarms the channel; answers with the new state. */
    public void modifyAlarmStatus(String deviceId, String channelId, final boolean armed,
                                  final IGetDeviceInfoCallBack.IDeviceAlarmStatusCallBack callBack) {
        JSONObject params = new JSONObject();
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("enableType", "motionDetect");
        params.put("enable", armed);
        LCOpenApiClient.request("setDeviceCameraStatus", params, new LCOpenApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.deviceAlarmStatus(armed);
            }

            @Override
            public void onError(Throwable error) {
                callBack.onError(error);
            }
        });
    }
}
