/*
 * Wraps one key record in the flag, msg and data reply; data is a single DataBean whose four
 * fields are all String and are stored and returned unchanged.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;

/**
 * A temporary key of a smart lock (data): the key, its expiry date and the tokens that open it.
 */
public class LockKeyEntity implements Serializable {
    /**
     * One object, not a list; null until setData runs, so check it before reading the key fields.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public LockKeyEntity() {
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
        private String token;
        private String snapKey;
        /**
         * Kept as a String; nothing here parses it or compares it with the clock, so whether the
         * key has expired is not decided by this class.
         */
        private String expireDate;
        /**
         * A field apart from token; setting one leaves the other unchanged.
         */
        private String deviceTokenToApp;

        public DataBean() {
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSnapKey() {
            return snapKey;
        }

        public void setSnapKey(String snapKey) {
            this.snapKey = snapKey;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getDeviceTokenToApp() {
            return deviceTokenToApp;
        }

        public void setDeviceTokenToApp(String deviceTokenToApp) {
            this.deviceTokenToApp = deviceTokenToApp;
        }
    }
}
