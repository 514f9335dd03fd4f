/*
 * Carries a list of upgrade candidates with an int flag and a text message. Each candidate is a
 * flat record of five text fields that ties a hub id and name to a home id and name and a price.
 * Nothing here validates or converts the fields.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The hubs that can take a paid service upgrade: each with its home, room, name and price.
 */
public class UpgradeDeviceEntity implements Serializable {
    /**
     * Stored and returned by reference without copying, and null when never set.
     */
    private List<UpgradeDeviceEntity.DataBean> data;
    /**
     * Primitive int, defaulting to 0 when the reply never set it.
     */
    private int flag;
    private String msg;

    public UpgradeDeviceEntity() {
    }

    public List<UpgradeDeviceEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<UpgradeDeviceEntity.DataBean> data) {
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
        private String addressId;
        private String houseName;
        /**
         * Price is text, so sums or comparisons need parsing first; new BigDecimal or
         * Double.parseDouble would throw on null or malformed text.
         */
        private String price;
        private String ziId;
        private String ziName;

        public DataBean() {
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getZiName() {
            return ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }
    }
}
