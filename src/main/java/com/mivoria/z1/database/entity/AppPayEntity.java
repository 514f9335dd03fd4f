/*
 * Holds the reply that carries the fields an app needs to start a payment: a flag and a message
 * around a DataBean of seven strings. Two of those strings are prepay id fields whose names differ
 * only in case. Every value is stored as given and returned unchanged, and nothing here builds or
 * checks the signature.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * An app payment order for WeChat Pay (data): app id, partner id, prepay id, nonce, timestamp and
 * signature.
 */
public class AppPayEntity implements Serializable {
    /**
     * Null until set, so check it before reading any payment field.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public AppPayEntity() {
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
        /**
         * The timestamp stays a string, so no conversion of unit or format happens here.
         */
        private String timestamp;
        private String appid;
        /**
         * The signature is held as received; this class never computes or verifies it.
         */
        private String sign;
        private String noncestr;
        /**
         * prepayId and the prepayid field below are separate fields with their own accessors, so
         * setting one leaves the other unchanged.
         */
        private String prepayId;
        private String partnerid;
        private String prepayid;

        public DataBean() {
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }
    }
}
