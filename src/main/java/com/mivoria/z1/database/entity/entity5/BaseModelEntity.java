/*
 * Holds a reply that lists entries, each with a ziId, an address name and a gateway name as plain
 * strings. Getters return what setters stored, the list by reference, and all fields start as null
 * or 0.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The hubs a scene can run on (data), each with its id, room and name.
 */
public class BaseModelEntity implements Serializable {
    private List<DataBean> data;
    private int flag;
    private String msg;

    public BaseModelEntity() {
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

    /**
     * An entry with no equals, so finding one by ziId means scanning the list and comparing the
     * strings.
     */
    public static class DataBean implements Serializable {
        private String ziId;
        private String addressName;
        private String gatewayName;

        public DataBean() {
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getGatewayName() {
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
        }
    }
}
