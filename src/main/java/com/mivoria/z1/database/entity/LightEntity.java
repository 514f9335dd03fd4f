package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * One 433 light, plug or curtain of a hub, as returned after adding or modifying it: obj is the
 * device record.
 */
public class LightEntity implements Serializable {
    private int flag;
    private String msg;
    private LightDetaiEntity obj;

    public LightEntity() {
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

    public LightDetaiEntity getObj() {
        return obj;
    }

    public void setObj(LightDetaiEntity obj) {
        this.obj = obj;
    }
}
