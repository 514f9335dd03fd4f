/*
 * Holds a reply that lists devices: an int flag, a message string and a list of DataBean entries,
 * each a flat set of string fields for one device. Nothing is computed: every getter returns what
 * its setter last stored, and every field starts as null or 0 because the constructors set
 * nothing.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The devices usable in an automation (data): each with its id, hub, room, type, model and name.
 */
public class AutoDeviceEntity implements Serializable {
    /**
     * Null until setData is called, so a caller that loops over it must check for null first. The
     * list is stored by reference, not copied, so later changes to the caller's list show here.
     */
    private List<AutoDeviceEntity.DataBean> data;
    private int flag;
    private String msg;

    public AutoDeviceEntity() {
    }

    public List<AutoDeviceEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<AutoDeviceEntity.DataBean> data) {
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
     * One device entry. It keeps Object's identity equals and hashCode, so two entries with the
     * same id are still different keys in a set or map.
     */
    public static class DataBean implements Serializable {
        private String addressId;
        private String deviceModel;
        private String deviceType;
        private String id;
        private String name;
        private String subType;
        /**
         * This and id are separate strings, and neither is used for equality.
         */
        private String ziId;

        public DataBean() {
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }
    }
}
