/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): progress of one pairing run. Steps are
 * "device_find" (data: the device id) and "device_bind_success" (data: the DeviceBean).
 */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {

    String STEP_DEVICE_FIND = "device_find";
    String STEP_DEVICE_BIND_SUCCESS = "device_bind_success";

    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
