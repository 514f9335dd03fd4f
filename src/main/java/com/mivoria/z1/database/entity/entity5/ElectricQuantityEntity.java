/*
 * Holds one reply as a plain mutable bean: the outer object carries flag, msg and a single
 * DataBean, and DataBean carries the readings plus a list of StatusBean entries. Nothing is
 * checked or converted; each setter stores its argument and each getter hands back that same
 * reference, so a list taken from getStatus and then changed is changed inside the bean as well.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The energy of a plug (data): today's and total use, the current power, current and voltage, and
 * the use of each month (status).
 */
public class ElectricQuantityEntity implements Serializable {
    /**
     * A single object, not a list; it stays null until setData is called, so check it before
     * reaching the readings.
     */
    private DataBean data;
    /**
     * An int that is 0 for a new instance until setFlag assigns another value.
     */
    private int flag;
    private String msg;

    public ElectricQuantityEntity() {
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
         * Every reading is kept as String, so any arithmetic needs it parsed first, and a null
         * means that reading was never set.
         */
        private String curPower;
        private String today;
        private String total;
        private String curCurrent;
        private String curVoltage;
        private List<StatusBean> status;

        public DataBean() {
        }

        public String getCurPower() {
            return curPower;
        }

        public void setCurPower(String curPower) {
            this.curPower = curPower;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCurCurrent() {
            return curCurrent;
        }

        public void setCurCurrent(String curCurrent) {
            this.curCurrent = curCurrent;
        }

        public String getCurVoltage() {
            return curVoltage;
        }

        public void setCurVoltage(String curVoltage) {
            this.curVoltage = curVoltage;
        }

        public List<StatusBean> getStatus() {
            return status;
        }

        public void setStatus(List<StatusBean> status) {
            this.status = status;
        }

        /**
         * Unlike ElectricMonthEntity.DataBean, StatusBean has no compareTo, so the status list
         * keeps the order it was set in.
         */
        public static class StatusBean implements Serializable {
            private String date;
            private String value;

            public StatusBean() {
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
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
