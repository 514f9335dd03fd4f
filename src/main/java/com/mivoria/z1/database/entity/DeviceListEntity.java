/*
 * Holds a reply made of a status flag, a message and a plain list of name strings, each stored and
 * returned as given.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Brand names of a remote type (obj) for the brand picker.
 */
public class DeviceListEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Null when never set; the list is returned by reference.
     */
    private List<String> obj;

    public DeviceListEntity() {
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

    public List<String> getObj() {
        return obj;
    }

    public void setObj(List<String> obj) {
        this.obj = obj;
    }
}
