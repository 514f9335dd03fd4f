package com.mivoria.z1.wifi.switcher;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * Pairs a Wi-Fi plug with the Tuya SDK in EZ mode (or AP mode) and reports each step to the
 * screen's handler:
 * 2 EZ activation failed, 3 EZ activated (obj: Result of the DeviceBean), 4 AP activation failed,
 * 5 AP activated, 6 network error, 7 device found, 8 device bound.
 */
public class DeviceBindModel {

    private static final String TAG = "DeviceBindModel";

    public static final int WHAT_EC_ACTIVE_ERROR = 2;
    public static final int WHAT_EC_ACTIVE_SUCCESS = 3;
    public static final int WHAT_AP_ACTIVE_ERROR = 4;
    public static final int WHAT_AP_ACTIVE_SUCCESS = 5;
    public static final int WHAT_DEVICE_FIND = 7;
    public static final int WHAT_BIND_DEVICE_SUCCESS = 8;
    public static final int WHAT_NETWORK_ERROR = 6;

    /** Seconds the SDK waits for the device, as the screen's 100-second countdown. */
    private static final long CONFIG_TIME_OUT = 100;

    private final Context mContext;
    private final SafeHandler mHandler;
    private ActivatorModelEnum mModel = ActivatorModelEnum.TY_EZ;
    private String mSsid;
    private String mPassword;
    private String mToken;
    private ITuyaActivator mActivator;

    public DeviceBindModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    /** EZ mode with the phone's Wi-Fi and the pairing token from the server. */
    public void setEC(String ssid, String password, String token) {
        mModel = ActivatorModelEnum.TY_EZ;
        mSsid = ssid;
        mPassword = password;
        mToken = token;
    }

    /** AP mode: the phone is on the device's hotspot and passes it the home Wi-Fi. */
    public void setAP(String ssid, String password, String token) {
        mModel = ActivatorModelEnum.TY_AP;
        mSsid = ssid;
        mPassword = password;
        mToken = token;
    }

    /** Starts a pairing run with the last settings; a running one is stopped first. */
    public void start() {
        stop();
        if (mActivator != null) {
            mActivator.onDestroy();
            mActivator = null;
        }
        ActivatorBuilder builder = new ActivatorBuilder()
                .setContext(mContext)
                .setSsid(mSsid)
                .setPassword(mPassword)
                .setToken(mToken)
                .setActivatorModel(mModel)
                .setTimeOut(CONFIG_TIME_OUT)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        Log.i(TAG, "onError " + errorCode + " " + errorMsg);
                        int what;
                        if ("1006".equals(errorCode) || "network".equalsIgnoreCase(errorMsg)) {
                            what = WHAT_NETWORK_ERROR;
                        } else {
                            what = mModel == ActivatorModelEnum.TY_EZ ? WHAT_EC_ACTIVE_ERROR : WHAT_AP_ACTIVE_ERROR;
                        }
                        send(what, new Result<DeviceBean>(errorCode, errorMsg));
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        Log.i(TAG, "onActiveSuccess " + devResp);
                        send(mModel == ActivatorModelEnum.TY_EZ ? WHAT_EC_ACTIVE_SUCCESS : WHAT_AP_ACTIVE_SUCCESS,
                                new Result<DeviceBean>(devResp));
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        Log.i(TAG, "onStep " + step);
                        if (STEP_DEVICE_FIND.equals(step)) {
                            send(WHAT_DEVICE_FIND, data);
                        } else if (STEP_DEVICE_BIND_SUCCESS.equals(step)) {
                            send(WHAT_BIND_DEVICE_SUCCESS, data);
                        }
                    }
                });
        mActivator = TuyaHomeSdk.getActivatorInstance().newActivator(builder);
        mActivator.start();
    }

    private void send(int what, Object obj) {
        Message msg = mHandler.obtainMessage(what, obj);
        mHandler.sendMessage(msg);
    }

    public void stop() {
        if (mActivator != null) {
            mActivator.stop();
        }
    }

    /** Ends the run and releases the SDK's pairing; no more messages follow. */
    public void onDestroy() {
        if (mActivator != null) {
            mActivator.onDestroy();
            mActivator = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
