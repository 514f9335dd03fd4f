/*
 * Holds a reply whose payload object carries a single string, beside the usual flag and message.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of renaming or moving a device: obj.deviceAddress is the room name the device now has.
 */
public class ModifyDeviceEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public ModifyDeviceEntity() {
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
     * Returns null when obj was never set, so check it before calling getDeviceAddress.
     */
    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * A String stored and returned as given; no lookup by room id happens here.
         */
        private String deviceAddress;

        public ObjEntity() {
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }
    }
}
