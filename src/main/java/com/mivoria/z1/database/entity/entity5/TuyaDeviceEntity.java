/*
 * Carries a result flag, a message and a DataBean whose one list, successDevices, holds entries of
 * three strings: id, deviceId and floor. Every class here nests inside the outer one and
 * implements Serializable, so the whole reply can go through Java serialization as long as the
 * list instances placed in it are serializable as well. Accessors only read or assign fields, with
 * no copying or checks.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of adding devices from a Tuya account: the devices added (id, device id, floor).
 */
public class TuyaDeviceEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public TuyaDeviceEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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

    public static class DataBean implements Serializable {
        private List<SuccessDevicesBean> successDevices;

        public DataBean() {
        }

        public List<SuccessDevicesBean> getSuccessDevices() {
            return successDevices;
        }

        public void setSuccessDevices(List<SuccessDevicesBean> successDevices) {
            this.successDevices = successDevices;
        }

        public static class SuccessDevicesBean implements Serializable {
            /**
             * Each entry keeps id and deviceId as separate strings, and neither getter falls back
             * to the other when one is null.
             */
            private String deviceId;
            private String floor;
            private String id;

            public SuccessDevicesBean() {
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
