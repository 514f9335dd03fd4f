/*
 * Wraps a list of remote keys in the flag, msg and data reply; each DataBean keeps three String
 * fields and one boolean, all stored and returned through accessors without checks.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The keys of a remote (data): each key's name, label, operation and whether it is disabled.
 */
public class Key5Entity implements Serializable {
    private List<Key5Entity.DataBean> data;
    private int flag;
    private String msg;

    public Key5Entity() {
    }

    public List<Key5Entity.DataBean> getData() {
        return data;
    }

    public void setData(List<Key5Entity.DataBean> data) {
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
        private String label;
        private String name;
        /**
         * Plain text as given; nothing here parses or checks it.
         */
        private String oper;
        /**
         * A primitive boolean, so a new DataBean starts with false and a key counts as enabled
         * until setDisabled(true) is called; unlike the String fields beside it, it can never be
         * null.
         */
        private boolean disabled;

        public DataBean() {
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }
}
