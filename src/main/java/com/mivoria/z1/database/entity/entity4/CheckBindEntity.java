/*
 * Wraps one binding-check reply as an int flag, a msg string and a DataBean. Each accessor stores
 * or returns its field directly, so nothing here checks or converts values.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * Reply of checking a camera account binding: bindStatus 1 when bound, the user token of the camera
 * cloud, and isAdd for whether the camera may be added.
 */
public class CheckBindEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public CheckBindEntity() {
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
         * isAdd is a String that callers compare as text. bindStatus below is an int, so when
         * missing it reads 0 rather than null.
         */
        private String isAdd;
        /**
         * Held as plain text in a Serializable bean, so it travels with any serialized copy of
         * this reply.
         */
        private String userToken;
        private int bindStatus;

        public DataBean() {
        }

        public String getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(String isAdd) {
            this.isAdd = isAdd;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(int bindStatus) {
            this.bindStatus = bindStatus;
        }
    }
}
