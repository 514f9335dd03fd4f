/*
 * Holds a reply listing country entries, each a DataBean of three strings, beside the usual flag
 * and message. The list is kept by reference as set and is null when never set.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The phone country codes for sign-in: each country's name and code, and whether it is a common
 * one.
 */
public class AreaEntity implements Serializable {
    /**
     * Declared as the List interface, so for Java serialization of this object to succeed, the
     * list set here must itself be serializable.
     */
    private List<AreaEntity.DataBean> data;
    private int flag;
    private String msg;

    public AreaEntity() {
    }

    public List<AreaEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<AreaEntity.DataBean> data) {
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
        private String areaCode;
        /**
         * Kept as a string rather than a boolean, so callers must compare it against a string
         * value instead of testing it directly.
         */
        private String commonFlag;
        private String countryName;

        public DataBean() {
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getCommonFlag() {
            return commonFlag;
        }

        public void setCommonFlag(String commonFlag) {
            this.commonFlag = commonFlag;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }
    }
}
