/*
 * Stand-in for the Lecheng open-platform cloud (the OpenAPI host the Lecheng SDK and the app's
 * Business layer call). An in-memory account of cameras and their channels, answering the API
 * methods the app uses by name, with JSON parameters and results, and errors as LCOpenApiException
 * (code + message). It sends nothing over the network. Every call needs a token (the user token
 * the app's cloud hands out); all tokens see the one account, as with the developer account that
 * owns the devices.
 *
 * The world outside the account: putDevice(...) makes a camera that exists (with its security
 * code) but is not bound yet; LCDeviceEngine.addDevice binds the one set with setDeviceToAdd.
 * SMS codes sent by userBindSms are kept in an outbox (lastSmsCode) instead of being texted.
 */
package com.common.openapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class LCOpenApi {

    /** One channel (camera lens) of a device. */
    public static class Channel {
        public String channelId;
        public String name;
        public boolean online = true;
        public boolean alarmPlan;
    }

    /** One device as the cloud keeps it. */
    public static class Device {
        public String deviceId;
        public String code;
        public String name;
        public String model = "TP1";
        public String version = "2.680.0000000.7.R";
        public String newVersion;
        public String ability = "WLAN,AlarmMD,AudioTalk,FrameReverse,BreathingLight,LocalStorage";
        public boolean online = true;
        public boolean bound;
        public int encryptMode;
        public String wifiSsid = "";
        public int wifiSignal = 80;
        public boolean breathingLight = true;
        public boolean frameReverse;
        public boolean hasSdCard = true;
        public int sdCardRecoveries;
        public final List<Channel> channels = new ArrayList<Channel>();
        public final List<Record> records = new ArrayList<Record>();
    }

    /** A recording on a device's SD card, times in milliseconds since the epoch. */
    public static class Record {
        public String recordId;
        public String channelId = "0";
        public long beginTime;
        public long endTime;
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<String, Device>();
    private static final Map<String, String> SMS_OUTBOX = new HashMap<String, String>();
    private static final List<String> BOUND_PHONES = new ArrayList<String>();
    private static final Random RANDOM = new Random();
    private static volatile String sHost;

    private LCOpenApi() {
    }

    // ------------------------------------------------------------------ the world

    /** Forgets every device, SMS and bound phone. */
    public static synchronized void reset() {
        DEVICES.clear();
        SMS_OUTBOX.clear();
        BOUND_PHONES.clear();
    }

    /**
     * A device that exists: id (serial number), security code, name, number of channels (named
     * "name" for one channel, "name-1".. otherwise). Not bound until bindDevice. Returns it for
     * further settings (version, Wi-Fi, online...).
     */
    public static synchronized Device putDevice(String deviceId, String code, String name, int channelCount) {
        Device d = new Device();
        d.deviceId = deviceId;
        d.code = code;
        d.name = name;
        for (int i = 0; i < Math.max(1, channelCount); i++) {
            Channel c = new Channel();
            c.channelId = String.valueOf(i);
            c.name = channelCount > 1 ? name + "-" + (i + 1) : name;
            d.channels.add(c);
        }
        DEVICES.put(deviceId, d);
        return d;
    }

    /** A recording on the device's SD card. */
    public static synchronized Record putRecord(String deviceId, String recordId, long beginTime, long endTime) {
        Record r = new Record();
        r.recordId = recordId;
        r.beginTime = beginTime;
        r.endTime = endTime;
        DEVICES.get(deviceId).records.add(r);
        return r;
    }

    /**
     * What a camera in pairing mode does with Wi-Fi credentials it is sent (by sound/SmartConfig or
     * over its own hotspot): it joins ssid and comes online. Returns false for an unknown device
     * or an empty SSID.
     */
    public static synchronized boolean deliverWifi(String deviceId, String ssid, String password) {
        Device d = DEVICES.get(deviceId);
        if (d == null || ssid == null || ssid.isEmpty()) {
            return false;
        }
        d.wifiSsid = ssid;
        d.online = true;
        for (Channel c : d.channels) {
            c.online = true;
        }
        return true;
    }

    public static synchronized Device getDevice(String deviceId) {
        return DEVICES.get(deviceId);
    }

    /** The code last texted to phone by userBindSms, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return SMS_OUTBOX.get(phone);
    }

    /** The OpenAPI host the app configured (kept, not contacted). */
    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }

    // ------------------------------------------------------------------ the API

    /**
     * Calls one API method. Throws LCOpenApiException("TK1002") without a token, ("OP1009") for an
     * unknown method, and the method's own errors (unknown device "DV1002", wrong code "DV1014",
     * already bound "DV1003", not bound "DV1007", offline "DV1007"...).
     */
    public static synchronized JSONObject call(String token, String method, JSONObject params) throws LCOpenApiException {
        if (token == null || token.isEmpty()) {
            throw new LCOpenApiException("TK1002", "token is empty");
        }
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject result = new JSONObject();
        if ("userBindSms".equals(method)) {
            String phone = required(params, "phone");
            if (!phone.matches("\\d{6,15}")) {
                throw new LCOpenApiException("OP1001", "invalid phone number");
            }
            SMS_OUTBOX.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        } else if ("userBind".equals(method)) {
            String phone = required(params, "phone");
            String code = required(params, "smsCode");
            String sent = SMS_OUTBOX.get(phone);
            if (sent == null || !sent.equals(code)) {
                throw new LCOpenApiException("SM1002", "wrong verification code");
            }
            SMS_OUTBOX.remove(phone);
            if (!BOUND_PHONES.contains(phone)) {
                BOUND_PHONES.add(phone);
            }
        } else if ("deviceList".equals(method)) {
            JSONArray list = new JSONArray();
            for (Device d : DEVICES.values()) {
                if (d.bound) {
                    list.add(toJson(d));
                }
            }
            result.put("devices", list);
        } else if ("bindDevice".equals(method)) {
            Device d = device(params);
            if (d.code != null && !d.code.equals(params.getString("code"))) {
                throw new LCOpenApiException("DV1014", "wrong device security code");
            }
            if (d.bound) {
                throw new LCOpenApiException("DV1003", "device already bound");
            }
            d.bound = true;
        } else if ("unBindDevice".equals(method)) {
            bound(params).bound = false;
        } else if ("currentDeviceWifi".equals(method)) {
            Device d = online(params);
            result.put("linkEnable", d.wifiSsid != null && !d.wifiSsid.isEmpty());
            result.put("ssid", d.wifiSsid);
            result.put("intensity", d.wifiSignal);
        } else if ("controlDeviceWifi".equals(method)) {
            Device d = online(params);
            d.wifiSsid = required(params, "ssid");
        } else if ("getDeviceCameraStatus".equals(method)) {
            Device d = online(params);
            result.put("enableType", params.getString("enableType"));
            result.put("status", cameraStatus(d, params) ? "on" : "off");
        } else if ("setDeviceCameraStatus".equals(method)) {
            Device d = online(params);
            setCameraStatus(d, params, params.getBooleanValue("enable"));
        } else if ("deviceAlarmPlan".equals(method)) {
            Channel c = channel(online(params), params.getString("channelId"));
            result.put("alarmPlan", c.alarmPlan);
        } else if ("modifyDeviceAlarmStatus".equals(method)) {
            Channel c = channel(online(params), params.getString("channelId"));
            c.alarmPlan = params.getBooleanValue("enable");
        } else if ("recoverSDCard".equals(method)) {
            Device d = online(params);
            if (!d.hasSdCard) {
                throw new LCOpenApiException("DV1029", "no SD card");
            }
            d.sdCardRecoveries++;
            result.put("result", "start-recover");
        } else if ("deviceVersion".equals(method)) {
            Device d = bound(params);
            result.put("version", d.version);
            result.put("canBeUpgrade", d.newVersion != null && !d.newVersion.equals(d.version));
            result.put("newVersion", d.newVersion);
        } else if ("upgradeDevice".equals(method)) {
            Device d = online(params);
            if (d.newVersion == null || d.newVersion.equals(d.version)) {
                throw new LCOpenApiException("DV1030", "no new version");
            }
            d.version = d.newVersion;
        } else if ("getLiveStreamInfo".equals(method)) {
            Device d = online(params);
            Channel c = channel(d, params.getString("channelId"));
            if (!c.online) {
                throw new LCOpenApiException("DV1007", "channel offline");
            }
            result.put("liveToken", Integer.toHexString(RANDOM.nextInt()));
            result.put("hls", "lc://live/" + d.deviceId + "/" + c.channelId);
            result.put("encryptMode", d.encryptMode);
        } else if ("getRecordStream".equals(method)) {
            String recordId = required(params, "recordId");
            for (Device d : DEVICES.values()) {
                for (Record r : d.records) {
                    if (d.bound && r.recordId.equals(recordId)) {
                        if (!d.online) {
                            throw new LCOpenApiException("DV1007", "device offline");
                        }
                        result.put("deviceId", d.deviceId);
                        result.put("channelId", r.channelId);
                        result.put("hls", "lc://record/" + d.deviceId + "/" + r.recordId);
                        result.put("beginTime", r.beginTime);
                        result.put("duration", (r.endTime - r.beginTime) / 1000);
                        return result;
                    }
                }
            }
            throw new LCOpenApiException("DV1002", "record not found");
        } else {
            throw new LCOpenApiException("OP1009", "unknown method " + method);
        }
        return result;
    }

    private static boolean cameraStatus(Device d, JSONObject params) throws LCOpenApiException {
        String type = params.getString("enableType");
        if ("breathingLight".equals(type)) {
            return d.breathingLight;
        } else if ("frameReverse".equals(type)) {
            return d.frameReverse;
        }
        throw new LCOpenApiException("OP1001", "unknown enableType " + type);
    }

    private static void setCameraStatus(Device d, JSONObject params, boolean enable) throws LCOpenApiException {
        String type = params.getString("enableType");
        if ("breathingLight".equals(type)) {
            d.breathingLight = enable;
        } else if ("frameReverse".equals(type)) {
            d.frameReverse = enable;
        } else {
            throw new LCOpenApiException("OP1001", "unknown enableType " + type);
        }
    }

    private static JSONObject toJson(Device d) {
        JSONObject o = new JSONObject();
        o.put("deviceId", d.deviceId);
        o.put("name", d.name);
        o.put("deviceModel", d.model);
        o.put("version", d.version);
        o.put("ability", d.ability);
        o.put("status", d.online ? "online" : "offline");
        o.put("encryptMode", d.encryptMode);
        JSONArray channels = new JSONArray();
        for (Channel c : d.channels) {
            JSONObject co = new JSONObject();
            co.put("channelId", c.channelId);
            co.put("channelName", c.name);
            co.put("status", d.online && c.online ? "online" : "offline");
            co.put("alarmPlan", c.alarmPlan);
            channels.add(co);
        }
        o.put("channels", channels);
        return o;
    }

    private static String required(JSONObject params, String key) throws LCOpenApiException {
        String v = params.getString(key);
        if (v == null || v.isEmpty()) {
            throw new LCOpenApiException("OP1001", "missing parameter " + key);
        }
        return v;
    }

    private static Device device(JSONObject params) throws LCOpenApiException {
        Device d = DEVICES.get(required(params, "deviceId"));
        if (d == null) {
            throw new LCOpenApiException("DV1002", "device not found");
        }
        return d;
    }

    private static Device bound(JSONObject params) throws LCOpenApiException {
        Device d = device(params);
        if (!d.bound) {
            throw new LCOpenApiException("DV1007", "device not bound to this account");
        }
        return d;
    }

    private static Device online(JSONObject params) throws LCOpenApiException {
        Device d = bound(params);
        if (!d.online) {
            throw new LCOpenApiException("DV1007", "device offline");
        }
        return d;
    }

    private static Channel channel(Device d, String channelId) throws LCOpenApiException {
        if (channelId == null || channelId.isEmpty()) {
            return d.channels.get(0);
        }
        for (Channel c : d.channels) {
            if (c.channelId.equals(channelId)) {
                return c;
            }
        }
        throw new LCOpenApiException("DV1002", "channel not found");
    }
}
