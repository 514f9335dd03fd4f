package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of binding a newly found device to the account.
 */
public class BindDeviceEntity implements Serializable {
    private int flag;
    private String msg;

    public BindDeviceEntity() {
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
}
