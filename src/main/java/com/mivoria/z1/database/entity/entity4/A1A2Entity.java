/*
 * Holds a response made of an integer flag, a message string and a nested DataBean with
 * standardCode, connectFlag, ver and macId strings. Every String getter at both levels turns null
 * or empty into "" through TextUtils.isEmpty, so callers never get null text. getData hands back
 * the stored bean as is and may return null.
 */
package com.mivoria.z1.database.entity.entity4;

import android.text.TextUtils;

public class A1A2Entity {

    /**
     * flag : 0
     * data : {"standardCode":"HuR17600","connectFlag":1,"ver":"3.1","macId":""}
     * msg : success
     */

    private int flag;
    /**
     * Not normalized: getData returns null when no data was set, so check it before reading
     * DataBean fields.
     */
    private DataBean data;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        /**
         * standardCode : HuR17600
         * connectFlag : 1
         * ver : 3.1
         * macId :
         */

        private String standardCode;
        private String connectFlag;
        private String ver;
        private String macId;

        public String getStandardCode() {
            return TextUtils.isEmpty(standardCode)?"":standardCode;
        }

        public void setStandardCode(String standardCode) {
            // Only this setter in DataBean maps null or empty to "" on the way in; the other
            // setters store raw values and rely on their getters.
            this.standardCode = TextUtils.isEmpty(standardCode)?"":standardCode;
        }

        public String getConnectFlag() {
            return TextUtils.isEmpty(connectFlag)?"":connectFlag;

        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }

        public String getVer() {
            return TextUtils.isEmpty(ver)?"":ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getMacId() {
            return TextUtils.isEmpty(macId)?"":macId;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }
    }
}
