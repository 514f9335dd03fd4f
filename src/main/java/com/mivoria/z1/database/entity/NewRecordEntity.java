package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of saving the user's profile; obj is the saved value as the server returns it.
 */
public class NewRecordEntity implements Serializable {
    private int flag;
    private String msg;
    private String obj;

    public NewRecordEntity() {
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

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
