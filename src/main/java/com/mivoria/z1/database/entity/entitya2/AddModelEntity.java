package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * Reply of adding or changing a scene, timer or automation: the result flag and message.
 */
public class AddModelEntity implements Serializable {
    private int flag;
    private String msg;

    public AddModelEntity() {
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
