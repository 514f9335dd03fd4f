package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * The plain reply of most actions: flag (1 for success, -401 when the session has expired), msg,
 * and data or obj when the action returns a single value (as text).
 */
public class SimpleEntty implements Serializable {
    private int flag;
    private String msg;
    private String data;
    private String obj;

    public SimpleEntty() {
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
