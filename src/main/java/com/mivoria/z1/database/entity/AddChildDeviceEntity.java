/*
 * Plain data holder with no logic: the public no-argument constructors create the outer and nested
 * objects empty, and setters fill them without checks, so any String field and obj may be null,
 * and flag 0, until set.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of adding an infrared child device: obj is the new device (id, device type id, brand, and
 * for a TV box the assisting TV's brand).
 */
public class AddChildDeviceEntity implements Serializable {
    /**
     * An int, so it reads 0 when never set.
     */
    private int flag;
    private String msg;
    /**
     * Null until set; check it before reading the device fields.
     */
    private ObjEntity obj;

    public AddChildDeviceEntity() {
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

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    /**
     * Static so it can be created without an outer object, and Serializable because obj is a
     * non-transient field: without it, Java serialization of the outer object would throw
     * NotSerializableException.
     */
    public static class ObjEntity implements Serializable {
        private String assistFlag;
        private String deviceId;
        private String deviceBrand;
        private String assistBrand;
        private String id;

        public ObjEntity() {
        }

        public String getAssistFlag() {
            return assistFlag;
        }

        public void setAssistFlag(String assistFlag) {
            this.assistFlag = assistFlag;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public String getAssistBrand() {
            return assistBrand;
        }

        public void setAssistBrand(String assistBrand) {
            this.assistBrand = assistBrand;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
