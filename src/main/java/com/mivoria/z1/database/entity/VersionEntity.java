/*
 * Holds the version reply in three levels: the top carries an int flag, a text message and obj,
 * obj carries an int unread count and versionInfo, and versionInfo carries the text fields
 * serviceUrl and versionId. The accessors only store and return, so reaching the version id means
 * calling getObj().getVersionInfo().getVersionId() with a null check at each level.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of the app-version query: obj carries the latest version (versionInfo: version id and
 * download/service URL) and the number of unread system messages.
 */
public class VersionEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public VersionEntity() {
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

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * Primitive int, so a missing count reads as 0 rather than null and looks the same as a
         * real zero.
         */
        private int sysMsgNnum;
        private VersionInfoBean versionInfo;

        public ObjEntity() {
        }

        public int getSysMsgNnum() {
            return sysMsgNnum;
        }

        public void setSysMsgNnum(int sysMsgNnum) {
            this.sysMsgNnum = sysMsgNnum;
        }

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(VersionInfoBean versionInfo) {
            this.versionInfo = versionInfo;
        }

        public static class VersionInfoBean implements Serializable {
            private String serviceUrl;
            /**
             * Text, not a number, so comparing it with the app's own version needs the caller to
             * parse or compare it as it sees fit.
             */
            private String versionId;

            public VersionInfoBean() {
            }

            public String getServiceUrl() {
                return serviceUrl;
            }

            public void setServiceUrl(String serviceUrl) {
                this.serviceUrl = serviceUrl;
            }

            public String getVersionId() {
                return versionId;
            }

            public void setVersionId(String versionId) {
                this.versionId = versionId;
            }
        }
    }
}
