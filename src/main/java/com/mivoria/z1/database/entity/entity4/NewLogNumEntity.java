/*
 * Holds a response whose payload sits under obj, not data: a flag, a message and a list of ObjBean
 * entries, each pairing a count with a device type. Both are kept as Strings and returned as ""
 * when null or empty, so callers parse them to numbers themselves.
 */
package com.mivoria.z1.database.entity.entity4;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewLogNumEntity {
    /**
     * flag : 0
     * obj : [{"count":"1","deviceType":"1","isNewRecord":false},{"count":"1","deviceType":"3","isNewRecord":false},{"count":"1","deviceType":"2","isNewRecord":false},{"count":"1","deviceType":"5","isNewRecord":false}]
     * msg : success
     */

    private int flag;
    private String msg;
    private List<ObjBean> obj;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When obj is null, each call returns a new unsaved empty list, so additions to it are lost.
     */
    public List<ObjBean> getObj() {
        return obj == null ? (new ArrayList<ObjBean>()) : obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        /**
         * count : 1
         * deviceType : 1
         * isNewRecord : false
         */

        private String count;
        private String deviceType;
        /**
         * isNewRecord defaults to false; its setter is named setNewRecord.
         */
        private boolean isNewRecord;

        /**
         * A count of "" means no value was set, not zero.
         */
        public String getCount() {
            return TextUtils.isEmpty(count) ? "" : count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getDeviceType() {
            return TextUtils.isEmpty(deviceType) ? "" : deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }
    }
}
