/*
 * Wraps one settings reply as an int flag, a msg string and a DataBean holding a single boolean.
 * Accessors store and return fields directly.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * Settings of the user's homes: whether the app switches home automatically by location.
 */
public class FamilyInfoEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public FamilyInfoEntity() {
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
         * A primitive boolean: when not set it reads false, so "off" and "absent" look the same to
         * callers.
         */
        private boolean autoSwitchHouseFlag;

        public DataBean() {
        }

        public boolean isAutoSwitchHouseFlag() {
            return autoSwitchHouseFlag;
        }

        public void setAutoSwitchHouseFlag(boolean autoSwitchHouseFlag) {
            this.autoSwitchHouseFlag = autoSwitchHouseFlag;
        }
    }
}
