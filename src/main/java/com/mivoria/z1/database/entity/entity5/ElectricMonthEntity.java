package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The energy used by a plug on each day of a month (data).
 */
public class ElectricMonthEntity implements Serializable {
    private List<ElectricMonthEntity.DataBean> data;
    private int flag;
    private String msg;

    public ElectricMonthEntity() {
    }

    public List<ElectricMonthEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<ElectricMonthEntity.DataBean> data) {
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
     * One day of the month: date as "yyyyMMdd" and the energy used that day. Beans sort by date,
     * so the chart runs from the first day of the month to the last.
     */
    public static class DataBean implements Serializable, Comparable<DataBean> {
        private String date;
        private String value;

        public DataBean() {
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

        @Override
        public int compareTo(DataBean other) {
            String a = date == null ? "" : date;
            String b = other.date == null ? "" : other.date;
            return a.compareTo(b);
        }
    }
}
