/*
 * Holds the three parts of a registration reply: an int flag, a text message and a nested account
 * record. Each getter returns exactly what its setter last stored, and fields never set stay 0 or
 * null.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of registering: obj is the new account (id, login name).
 */
public class RegisterEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Null until setObj is called, so code reading the account id or login name must check it
     * first.
     */
    private ObjEntity obj;

    public RegisterEntity() {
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
        private String loginName;
        private String id;

        public ObjEntity() {
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
