package com.lorreno.demo.business;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;
import com.common.openapi.LCOpenApiException;
import com.lorreno.demo.business.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's layer over the Lecheng open API: the camera account of the user (token from the app's
 * cloud), its channels, and the camera settings the camera screens show. Every call runs on a
 * worker thread and answers on the caller's Handler: what 0 for success, else the error; obj, arg1
 * as each method says. Channels are identified by a uuid "deviceCode:channelId"; where a plain
 * device code is given instead, its first channel is meant.
 */
public class Business {

    private static final String TAG = "Business";
    private static final Business INSTANCE = new Business();

    /** What a call answers with when obj is not a plain value. */
    public static class RetObject {
        /** 0, or the API's error code. */
        public String mErrorCode = "0";
        /** The error message, or "" on success. */
        public String mMsg = "";
        /** The result (getChannelList: List of ChannelInfo). */
        public Object resp;
    }

    private interface Call {
        /** Runs on the worker; fills msg (what 0 is preset) or throws. */
        void run(Message msg) throws LCOpenApiException;
    }

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Business");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile String mAppId;
    private volatile String mAppSecret;
    private volatile String mHost;
    private volatile String mToken;
    private final List<ChannelInfo> mChannels = new ArrayList<ChannelInfo>();

    public static Business getInstance() {
        return INSTANCE;
    }

    /** The developer credentials and the OpenAPI host ("host:port"). */
    public void init(String appId, String appSecret, String host) {
        mAppId = appId;
        mAppSecret = appSecret;
        mHost = host;
        LCOpenApi.setHost(host);
    }

    /** The user's Lecheng token, as the app's cloud hands it out. */
    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    private void execute(final Handler handler, final boolean retObject, final Call call) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(0);
                RetObject ret = new RetObject();
                try {
                    call.run(msg);
                    if (retObject) {
                        ret.resp = msg.obj;
                        msg.obj = ret;
                    }
                } catch (LCOpenApiException e) {
                    Log.i(TAG, "error " + e.getCode() + ": " + e.getMessage());
                    msg.what = 1;
                    msg.arg1 = 0;
                    ret.mErrorCode = e.getCode();
                    ret.mMsg = e.getMessage();
                    msg.obj = retObject ? ret : e.getMessage();
                } catch (RuntimeException e) {
                    Log.e(TAG, "call failed", e);
                    msg.what = -1;
                    ret.mErrorCode = "-1";
                    ret.mMsg = String.valueOf(e.getMessage());
                    msg.obj = retObject ? ret : ret.mMsg;
                }
                handler.sendMessage(msg);
            }
        });
    }

    private JSONObject api(String method, JSONObject params) throws LCOpenApiException {
        return LCOpenApi.call(mToken, method, params);
    }

    /** "SN:1" gives {"SN", "1"}; "SN" gives {"SN", "0"}. */
    static String[] splitUuid(String uuid) {
        if (uuid == null) {
            return new String[]{"", "0"};
        }
        int i = uuid.lastIndexOf(':');
        if (i < 0) {
            return new String[]{uuid, "0"};
        }
        return new String[]{uuid.substring(0, i), uuid.substring(i + 1)};
    }

    private static JSONObject channelParams(String uuid) {
        String[] parts = splitUuid(uuid);
        JSONObject p = new JSONObject();
        p.put("deviceId", parts[0]);
        p.put("channelId", parts[1]);
        return p;
    }

    // ------------------------------------------------------------------ account

    /** Texts a verification code to phone. what 0, or obj the error text. */
    public void getUserSms(final String phone, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = new JSONObject();
                p.put("phone", phone);
                api("userBindSms", p);
            }
        });
    }

    /** Binds phone to the account with the texted code. what 0, or obj the error text. */
    public void checkUserSms(final String phone, final String code, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = new JSONObject();
                p.put("phone", phone);
                p.put("smsCode", code);
                api("userBind", p);
            }
        });
    }

    // ------------------------------------------------------------------ channels

    /**
     * Loads every channel of the account's devices. obj is a RetObject whose resp is the
     * List of ChannelInfo (a new list each time); the list is also kept for getChannel.
     */
    public void getChannelList(Handler handler) {
        execute(handler, true, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONArray devices = api("deviceList", new JSONObject()).getJSONArray("devices");
                List<ChannelInfo> list = new ArrayList<ChannelInfo>();
                for (int i = 0; devices != null && i < devices.size(); i++) {
                    JSONObject d = devices.getJSONObject(i);
                    JSONArray channels = d.getJSONArray("channels");
                    for (int j = 0; channels != null && j < channels.size(); j++) {
                        JSONObject c = channels.getJSONObject(j);
                        ChannelInfo info = new ChannelInfo();
                        info.setDeviceCode(d.getString("deviceId"));
                        info.setDeviceModel(d.getString("deviceModel"));
                        info.setDeviceName(d.getString("name"));
                        info.setName(c.getString("channelName"));
                        info.setUuid(d.getString("deviceId") + ":" + c.getString("channelId"));
                        info.setEncryptMode(d.getIntValue("encryptMode"));
                        info.setState("online".equals(c.getString("status"))
                                ? ChannelInfo.ChannelState.Online : ChannelInfo.ChannelState.Offline);
                        list.add(info);
                    }
                }
                synchronized (mChannels) {
                    mChannels.clear();
                    mChannels.addAll(list);
                }
                msg.obj = new ArrayList<ChannelInfo>(list);
            }
        });
    }

    /** The channel with this uuid from the last getChannelList, or null. */
    public ChannelInfo getChannel(String uuid) {
        synchronized (mChannels) {
            for (ChannelInfo info : mChannels) {
                if (info.getUuid() != null && info.getUuid().equals(uuid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Unbinds the device from the account. obj is a RetObject. */
    public void unBindDevice(final String deviceCode, Handler handler) {
        execute(handler, true, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = new JSONObject();
                p.put("deviceId", splitUuid(deviceCode)[0]);
                api("unBindDevice", p);
                synchronized (mChannels) {
                    for (int i = mChannels.size() - 1; i >= 0; i--) {
                        if (splitUuid(deviceCode)[0].equals(mChannels.get(i).getDeviceCode())) {
                            mChannels.remove(i);
                        }
                    }
                }
            }
        });
    }

    // ------------------------------------------------------------------ camera settings

    /** obj is the SSID the camera is on (what 0 only when it is on Wi-Fi). */
    public void currentDeviceWifi(final String uuid, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject r = api("currentDeviceWifi", channelParams(uuid));
                if (!r.getBooleanValue("linkEnable")) {
                    throw new LCOpenApiException("DV1040", "device is not on Wi-Fi");
                }
                msg.obj = r.getString("ssid");
            }
        });
    }

    private void cameraStatus(final String uuid, final String type, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = channelParams(uuid);
                p.put("enableType", type);
                msg.arg1 = "on".equals(api("getDeviceCameraStatus", p).getString("status")) ? 1 : 0;
            }
        });
    }

    private void setCameraStatus(final String uuid, final String type, final boolean enable, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = channelParams(uuid);
                p.put("enableType", type);
                p.put("enable", enable);
                api("setDeviceCameraStatus", p);
                msg.arg1 = enable ? 1 : 0;
            }
        });
    }

    /** arg1 1 while the indicator light is on. */
    public void breathingLightStatus(String uuid, Handler handler) {
        cameraStatus(uuid, "breathingLight", handler);
    }

    /** able "on" or "off". */
    public void modifyBreathingLight(String able, String uuid, Handler handler) {
        setCameraStatus(uuid, "breathingLight", "on".equals(able), handler);
    }

    /** arg1 1 while the picture is flipped. */
    public void frameReverseStatus(String uuid, Handler handler) {
        cameraStatus(uuid, "frameReverse", handler);
    }

    /** able "reverse" or "normal". */
    public void modifyFrameReverseStatus(String able, String uuid, Handler handler) {
        setCameraStatus(uuid, "frameReverse", "reverse".equals(able), handler);
    }

    /** arg1 1 while the alarm plan is on. */
    public void getAlarmStatus(final String uuid, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                msg.arg1 = api("deviceAlarmPlan", channelParams(uuid)).getBooleanValue("alarmPlan") ? 1 : 0;
            }
        });
    }

    public void modifyAlarmStatus(final boolean enable, final String uuid, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = channelParams(uuid);
                p.put("enable", enable);
                api("modifyDeviceAlarmStatus", p);
                msg.arg1 = enable ? 1 : 0;
            }
        });
    }

    /** Formats the camera's SD card (what 0 once the format started). */
    public void recoverSDCard(final String uuid, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                msg.obj = api("recoverSDCard", channelParams(uuid)).getString("result");
            }
        });
    }

    /** obj is a JSONObject {version, canBeUpgrade, newVersion}. */
    public void getDeviceVersion(final String deviceCode, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                msg.obj = api("deviceVersion", channelParams(deviceCode));
            }
        });
    }

    /** Upgrades the camera's firmware to the new version; obj is that version. */
    public void upgradeDevice(final String deviceCode, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = channelParams(deviceCode);
                api("upgradeDevice", p);
                msg.obj = api("deviceVersion", p).getString("version");
            }
        });
    }

    /** Opens the live stream of a channel; obj is a JSONObject {liveToken, hls, encryptMode}. */
    public void getLiveStream(final String uuid, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                msg.obj = api("getLiveStreamInfo", channelParams(uuid));
            }
        });
    }

    /**
     * Binds a device to the account with its security code; one already bound to the account
     * counts as bound. obj is a RetObject.
     */
    public void bindDevice(final String deviceCode, final String code, Handler handler) {
        execute(handler, true, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = new JSONObject();
                p.put("deviceId", deviceCode);
                p.put("code", code);
                try {
                    api("bindDevice", p);
                } catch (LCOpenApiException e) {
                    if (!"DV1003".equals(e.getCode())) {
                        throw e;
                    }
                }
            }
        });
    }

    /** Opens a recording's stream; obj is a JSONObject {hls, beginTime, duration (s), deviceId}. */
    public void getRecordStream(final String recordId, Handler handler) {
        execute(handler, false, new Call() {
            @Override
            public void run(Message msg) throws LCOpenApiException {
                JSONObject p = new JSONObject();
                p.put("recordId", recordId);
                msg.obj = api("getRecordStream", p);
            }
        });
    }
}
