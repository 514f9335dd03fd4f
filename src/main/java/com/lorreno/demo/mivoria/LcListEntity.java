/*
 * Holds the app cloud's reply that lists a home's bound cameras: a flag, a message and a list of
 * DataBean records. All of them are plain beans with a no-argument constructor and getters and
 * setters. Being Serializable, they can be put into a Bundle or an Intent whole.
 */
package com.lorreno.demo.mivoria;

import java.io.Serializable;
import java.util.List;

/**
 * The cameras bound in the app's own cloud for a home: each entry names the camera serial
 * (deviceId), its room, the name shown and its alarm state.
 */
public class LcListEntity implements Serializable {
    /**
     * Null when the reply carried no list.
     */
    private List<DataBean> data;
    private int flag;
    private String msg;

    public LcListEntity() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One bound camera, read field by field from the cloud reply.
     */
    public static class DataBean implements Serializable {
        /**
         * Camera serial, the key the other camera screens use for the device.
         */
        private String deviceId;
        private String addressId;
        private String deviceName;
        private String version;
        /**
         * Kept as the cloud's text; nothing here turns it into a flag.
         */
        private String alarmStatus;

        public DataBean() {
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAlarmStatus() {
            return alarmStatus;
        }

        public void setAlarmStatus(String alarmStatus) {
            this.alarmStatus = alarmStatus;
        }
    }
}
