/*
 * Holds a list of safety alarm records under obj, each a flat bean of strings. Unlike
 * MessageAllEntity, whose obj is a single summary, obj here is the list itself.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * Safety alarm records (obj): each with the device type, room, content and time.
 */
public class SafeLogEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Null until set and kept in the order given. The getter hands back this list, not a copy.
     */
    private List<DataBean> obj;

    public SafeLogEntity() {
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

    public List<DataBean> getObj() {
        return obj;
    }

    public void setObj(List<DataBean> obj) {
        this.obj = obj;
    }

    public static class DataBean implements Serializable {
        private String addressName;
        private String content;
        /**
         * createDate and execTime are separate strings, and neither is parsed here. To sort or
         * show records by time, the caller must pick one and parse it.
         */
        private String createDate;
        /**
         * A plain string. Nothing here maps it to a kind of device.
         */
        private String deviceType;
        private String execTime;
        /**
         * A String id for each record. Nothing here checks that ids are unique across the list.
         */
        private String id;

        public DataBean() {
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
