/*
 * Holds a reply that lists automations: an int flag, a message and a list of DataBean entries,
 * each with an id, name, icon type and on/off flag. Getters return what setters stored, and the
 * list is kept by reference.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The automations of a home (data): each with its id, name, icon type and whether it is on.
 */
public class AutoEntity implements Serializable {
    /**
     * Null rather than empty until setData is called.
     */
    private List<DataBean> data;
    private int flag;
    private String msg;

    public AutoEntity() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
        private String iconType;
        private String id;
        private String name;
        /**
         * A primitive, so it reads false when never set, and that cannot be told apart from an
         * automation that is off.
         */
        private boolean open;

        public DataBean() {
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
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

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
