/*
 * Holds a matching step's reply: flag and msg at the top, and under obj the next key code with its
 * remote id, both as strings.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * The next key to test when matching a remote (obj: key code and remote id).
 */
public class NextkeyEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public NextkeyEntity() {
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
         * Null until set. Check it before use, since nothing here supplies a default key.
         */
        private String next_cmp_key;
        /**
         * Stored as given. Nothing here checks it against the remote being matched.
         */
        private String rid;

        public ObjEntity() {
        }

        public String getNext_cmp_key() {
            return next_cmp_key;
        }

        public void setNext_cmp_key(String next_cmp_key) {
            this.next_cmp_key = next_cmp_key;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }
    }
}
