/*
 * Holds a device's timers as a list of lists of one flat record type, beside an int flag and a
 * text message. Each record carries every timer field as text, the delay fields and the period
 * fields alike, so which fields matter depends on which inner list holds it. Getters return
 * exactly what the setters stored, with no parsing or checks.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The timers of a device (data, one list per timer kind): delayed on/off (restMin, flag) and
 * scheduled on/off periods with their weekdays.
 */
public class TimeEntity implements Serializable {
    /**
     * The outer list groups the records, and each inner list is one group. Both levels are stored
     * by reference and may be null or empty, so check sizes before indexing. Java serialization
     * succeeds only if the list objects placed here are themselves serializable.
     */
    private List<List<DataBean>> data;
    private int flag;
    private String msg;

    public TimeEntity() {
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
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
        private String closeEnable;
        /**
         * Text, and separate from the outer int flag of the reply; the two are unrelated fields at
         * different levels.
         */
        private String flag;
        private String id;
        private String openEnable;
        /**
         * Held as a string, so any arithmetic needs a parse first, and Integer.parseInt would
         * throw on null or non-numeric text.
         */
        private String restMin;
        private String sid;
        /**
         * timeOn and timeOff are kept as the text received, and no format is imposed here.
         */
        private String timeOff;
        private String timeOn;
        /**
         * There are seven separate fields, weekNum1 to weekNum7, rather than an array, so code
         * looping over the days must call each getter in turn.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;

        public DataBean() {
        }

        public String getCloseEnable() {
            return closeEnable;
        }

        public void setCloseEnable(String closeEnable) {
            this.closeEnable = closeEnable;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOpenEnable() {
            return openEnable;
        }

        public void setOpenEnable(String openEnable) {
            this.openEnable = openEnable;
        }

        public String getRestMin() {
            return restMin;
        }

        public void setRestMin(String restMin) {
            this.restMin = restMin;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getTimeOff() {
            return timeOff;
        }

        public void setTimeOff(String timeOff) {
            this.timeOff = timeOff;
        }

        public String getTimeOn() {
            return timeOn;
        }

        public void setTimeOn(String timeOn) {
            this.timeOn = timeOn;
        }

        public String getWeekNum1() {
            return weekNum1;
        }

        public void setWeekNum1(String weekNum1) {
            this.weekNum1 = weekNum1;
        }

        public String getWeekNum2() {
            return weekNum2;
        }

        public void setWeekNum2(String weekNum2) {
            this.weekNum2 = weekNum2;
        }

        public String getWeekNum3() {
            return weekNum3;
        }

        public void setWeekNum3(String weekNum3) {
            this.weekNum3 = weekNum3;
        }

        public String getWeekNum4() {
            return weekNum4;
        }

        public void setWeekNum4(String weekNum4) {
            this.weekNum4 = weekNum4;
        }

        public String getWeekNum5() {
            return weekNum5;
        }

        public void setWeekNum5(String weekNum5) {
            this.weekNum5 = weekNum5;
        }

        public String getWeekNum6() {
            return weekNum6;
        }

        public void setWeekNum6(String weekNum6) {
            this.weekNum6 = weekNum6;
        }

        public String getWeekNum7() {
            return weekNum7;
        }

        public void setWeekNum7(String weekNum7) {
            this.weekNum7 = weekNum7;
        }
    }
}
