/*
 * Wraps one timer reply as an outer object with an int flag, a msg string and one DataBean. Each
 * setter stores its argument and each getter returns it unchanged, so no value is parsed or
 * checked here.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * A device's next timer (data): the command it runs, the time and weekdays, and the minutes left.
 */
public class Z1TimeEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public Z1TimeEntity() {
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
         * All four timer values are Strings: min, week and time are not converted to numbers or a
         * clock time here. Callers must parse them and must handle null when a value was absent.
         */
        private String min;
        private String cmdType;
        private String week;
        private String time;

        public DataBean() {
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
