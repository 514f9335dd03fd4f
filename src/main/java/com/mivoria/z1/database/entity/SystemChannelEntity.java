/*
 * Carries a list of channel records with an int flag and a text message beside it. Each record
 * pairs an id with a name, both as text.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The TV channels of a channel list (id, name).
 */
public class SystemChannelEntity implements Serializable {
    /**
     * The setter's list is stored and returned without copying, in the order it was stored. It is
     * null when never set.
     */
    private List<SystemChannelEntity.DataBean> data;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int flag;
    private String msg;

    public SystemChannelEntity() {
    }

    public List<SystemChannelEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<SystemChannelEntity.DataBean> data) {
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
        private String id;
        private String name;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
