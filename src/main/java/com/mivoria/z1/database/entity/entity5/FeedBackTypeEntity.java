/*
 * Wraps the list of feedback types in the usual flag, msg and data reply; each DataBean keeps its
 * three fields as plain text, set and read through accessors with no checks.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The feedback types (data): each with its type code, name and description.
 */
public class FeedBackTypeEntity implements Serializable {
    /**
     * Stays null until setData runs; getData returns this same list, not a copy.
     */
    private List<FeedBackTypeEntity.DataBean> data;
    private int flag;
    private String msg;

    public FeedBackTypeEntity() {
    }

    public List<FeedBackTypeEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<FeedBackTypeEntity.DataBean> data) {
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
        private String content;
        private String name;
        /**
         * Held as String, not a number, so comparing two types means comparing text.
         */
        private String type;

        public DataBean() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
