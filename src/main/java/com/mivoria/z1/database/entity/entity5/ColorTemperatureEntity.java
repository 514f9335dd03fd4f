/*
 * Holds a reply that lists presets: each DataBean has an id, a name and a list of AttrsBean
 * entries that each hold one value string. A value is reached by
 * getData().get(i).getAttrs().get(j).getValue(), and every list or field on that path is null
 * until set.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The colour-temperature presets of a light (data): each with its id, name and attributes.
 */
public class ColorTemperatureEntity implements Serializable {
    private List<DataBean> data;
    private int flag;
    private String msg;

    public ColorTemperatureEntity() {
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
        /**
         * The values carry no name, so callers can tell them apart only by their position in this
         * list.
         */
        private List<AttrsBean> attrs;
        private String id;
        private String name;

        public DataBean() {
        }

        public List<AttrsBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<AttrsBean> attrs) {
            this.attrs = attrs;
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

        public static class AttrsBean implements Serializable {
            private String value;

            public AttrsBean() {
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
