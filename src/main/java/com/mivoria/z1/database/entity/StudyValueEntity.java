/*
 * Nests the learned key three levels deep: the reply holds obj, obj holds signal, and signal holds
 * the pushKey text, with a flag and message beside obj at the top. Reading the key means calling
 * getObj().getSignal().getPushKey(), and any level left unset is null.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * A learned key of a remote: obj.signal.pushKey is the key that was learned.
 */
public class StudyValueEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public StudyValueEntity() {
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
        private SignalBean signal;

        public ObjEntity() {
        }

        public SignalBean getSignal() {
            return signal;
        }

        public void setSignal(SignalBean signal) {
            this.signal = signal;
        }

        /**
         * Serializable like its enclosing classes, because Java serialization of the reply walks
         * every nested field and would fail on one that is not serializable.
         */
        public static class SignalBean implements Serializable {
            private String pushKey;

            public SignalBean() {
            }

            public String getPushKey() {
                return pushKey;
            }

            public void setPushKey(String pushKey) {
                this.pushKey = pushKey;
            }
        }
    }
}
