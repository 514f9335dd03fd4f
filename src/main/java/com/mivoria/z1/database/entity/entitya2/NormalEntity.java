package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * A reply of which only the result flag and message are read.
 */
public class NormalEntity implements Serializable {
    private int flag;
    private String msg;

    public NormalEntity() {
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
