/*
 * Wraps one device-state reply as an int flag, a msg string and a DataBean. The DataBean holds the
 * reported values and an optional nested RelatedLastInfoBean. No method here converts, validates
 * or combines the values: each getter returns exactly what its setter stored.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * The last reported state of a device (data: on/off, mode, speed, temperature, brightness, curtain
 * travel, and for a related device its state).
 */
public class DeviceStateEntity implements Serializable {
    /**
     * Null until set. Callers must check it before reading any state, and must check
     * getRelatedLastInfo() as a second level.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public DeviceStateEntity() {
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
     * Every state value is a String, including speed, temp, brightness and travelControl. Callers
     * parse numbers themselves and treat null as "not reported", since no default is filled in.
     */
    public static class DataBean implements Serializable {
        private String model;
        private String openFlag;
        private String speed;
        private String temp;
        /**
         * Null when not set. It is the only nested object in this reply, and nothing creates an
         * empty one by default.
         */
        private RelatedLastInfoBean relatedLastInfo;
        private String travelControl;
        private String brightness;

        public DataBean() {
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public RelatedLastInfoBean getRelatedLastInfo() {
            return relatedLastInfo;
        }

        public void setRelatedLastInfo(RelatedLastInfoBean relatedLastInfo) {
            this.relatedLastInfo = relatedLastInfo;
        }

        public String getTravelControl() {
            return travelControl;
        }

        public void setTravelControl(String travelControl) {
            this.travelControl = travelControl;
        }

        public String getBrightness() {
            return brightness;
        }

        public void setBrightness(String brightness) {
            this.brightness = brightness;
        }

        /**
         * Its openFlag and brightness are separate fields from the outer DataBean's fields of the
         * same name. Setting one pair never changes the other.
         */
        public static class RelatedLastInfoBean implements Serializable {
            private String openFlag;
            private String brightness;

            public RelatedLastInfoBean() {
            }

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getBrightness() {
                return brightness;
            }

            public void setBrightness(String brightness) {
                this.brightness = brightness;
            }
        }
    }
}
