/*
 * Pairs an int flag and a text message with a nested data record holding two text values, the
 * token and androidVersions. Each accessor just stores or returns its field.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of the token check at start-up: the push token and the newest Android version.
 */
public class TokenEntity implements Serializable {
    /**
     * Null until setData runs, so a caller reading the token must check it before calling
     * getToken.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public TokenEntity() {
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
        /**
         * Kept as text, so comparing it with an installed version needs the caller's own parsing.
         */
        private String androidVersions;

        public DataBean() {
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAndroidVersions() {
            return androidVersions;
        }

        public void setAndroidVersions(String androidVersions) {
            this.androidVersions = androidVersions;
        }
    }
}
