package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of an action that adds or changes several devices at once: data lists the ids of the
 * devices it produced, the first being the one the app goes on with.
 */
public class BaseVersionMultiEntity implements Serializable {
    private int flag;
    private String msg;
    private List<String> data;

    public BaseVersionMultiEntity() {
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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
