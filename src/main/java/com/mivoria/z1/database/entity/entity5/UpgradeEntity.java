/*
 * Holds a result flag, a message and one DataBean with the upgrade's id, status, progress and
 * reason, and its accessors only read or assign fields.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;

/**
 * The state of a firmware upgrade (data): status, progress and the reason of a failure.
 */
public class UpgradeEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public UpgradeEntity() {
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
         * status is an int, so an unset bean reports 0 rather than null, while the other three
         * fields are strings and default to null.
         */
        private int status;
        private String id;
        private String reason;
        /**
         * progress is kept as a string, so any numeric use must first parse it and handle null or
         * non-numeric text.
         */
        private String progress;

        public DataBean() {
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }
    }
}
