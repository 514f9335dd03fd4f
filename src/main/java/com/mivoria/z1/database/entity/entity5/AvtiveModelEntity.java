/*
 * Holds a reply with an int flag, a message and one DataBean that splits items into success and
 * failed lists. Both lists are typed List<Object>, so their entries have no fixed type here and
 * callers must cast or inspect them.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of running a scene: the devices that ran it and the devices that failed.
 */
public class AvtiveModelEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public AvtiveModelEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
         * Null rather than empty until set, so a caller counting results must treat null as none.
         */
        private List<Object> success;
        private List<Object> failed;

        public DataBean() {
        }

        public List<Object> getSuccess() {
            return success;
        }

        public void setSuccess(List<Object> success) {
            this.success = success;
        }

        public List<Object> getFailed() {
            return failed;
        }

        public void setFailed(List<Object> failed) {
            this.failed = failed;
        }
    }
}
