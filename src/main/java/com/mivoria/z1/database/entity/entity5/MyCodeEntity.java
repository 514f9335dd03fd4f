/*
 * Wraps a list of remotes in the flag, msg and data reply; each DataBean keeps six String fields
 * that are stored and returned as given, with no checks and no ordering.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own remotes (data): each with its name, device type, brand, model and remote id.
 */
public class MyCodeEntity implements Serializable {
    /**
     * Null until setData runs; the getter returns this same list, so changes to it show in the
     * bean.
     */
    private List<MyCodeEntity.DataBean> data;
    private int flag;
    private String msg;

    public MyCodeEntity() {
    }

    public List<MyCodeEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<MyCodeEntity.DataBean> data) {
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
        private String brand;
        /**
         * Kept as String, not a number or enum, so any value given is accepted.
         */
        private String deviceType;
        /**
         * id and rid are two separate fields; nothing here links them, and each must be set on its
         * own.
         */
        private String id;
        private String model;
        private String name;
        /**
         * Used as it stands; like the other fields it is plain text and may be null.
         */
        private String rid;

        public DataBean() {
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }
    }
}
