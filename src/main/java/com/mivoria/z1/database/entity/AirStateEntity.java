/*
 * Holds one reply that carries an air conditioner's last reported state. The outer object has a
 * status flag and message, and the nested DataBean has the six state fields, all kept as strings.
 * Instances start empty, are filled through the setters, and are then read back through the
 * getters.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * The last state of an air conditioner (data): on/off, temperature, mode, fan speed, swing and
 * display.
 */
public class AirStateEntity implements Serializable {
    /**
     * Null until set, so callers must check it before calling any DataBean getter.
     */
    private DataBean data;
    /**
     * A primitive, so it reads 0 when never set rather than null.
     */
    private int flag;
    private String msg;

    public AirStateEntity() {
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

    /**
     * Also Serializable, because serializing the outer object writes this field too and would
     * otherwise fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /**
         * Temperature stays a string, so it must be parsed before any arithmetic or numeric
         * comparison.
         */
        private String temp;
        private String openFlag;
        private String airScreen;
        private String model;
        private String airSwitch;
        private String speed;

        public DataBean() {
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }

        public String getAirScreen() {
            return airScreen;
        }

        public void setAirScreen(String airScreen) {
            this.airScreen = airScreen;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getAirSwitch() {
            return airSwitch;
        }

        public void setAirSwitch(String airSwitch) {
            this.airSwitch = airSwitch;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }
    }
}
