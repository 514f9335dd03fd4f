/*
 * Holds only the reply's int flag and msg text, with no data part; flag is 0 and msg null until
 * their setters run.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;

/**
 * Reply of sending feedback.
 */
public class FeedBackEntity implements Serializable {
    private int flag;
    private String msg;

    public FeedBackEntity() {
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
