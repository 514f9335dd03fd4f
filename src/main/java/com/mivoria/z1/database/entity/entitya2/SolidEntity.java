/*
 * Wraps the firmware reply: a top-level flag and msg, and under obj a bean holding the version
 * name, download URL and checksum, all strings stored as given.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * The newest firmware for a device (obj): version name, download URL and MD5.
 */
public class SolidEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Its type is named ObjBean rather than ObjEntity as in the sibling replies, and the field is
     * null until set.
     */
    private ObjBean obj;

    public SolidEntity() {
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

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * A string, so comparing versions needs the caller to parse it. equals only tells whether
         * two names match exactly.
         */
        private String versionName;
        private String downUrl;
        /**
         * Kept as the sender gave it. Nothing here hashes a download or compares it against this
         * value.
         */
        private String md5;

        public ObjBean() {
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
