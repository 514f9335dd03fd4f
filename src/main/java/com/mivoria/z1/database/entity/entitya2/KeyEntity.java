/*
 * Holds a reply whose obj is a list of learned keys, each cut down to its pushKey string. Setters
 * and getters store and return values as given, with no checks.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * The keys learned for a remote (obj: each key's pushKey).
 */
public class KeyEntity implements Serializable {
    private int flag;
    private String msg;
    private List<KeyEntity.ObjEntity> obj;

    public KeyEntity() {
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
     * Null until set. The getter returns the stored list itself, so a caller's edits to it change
     * this entity.
     */
    public List<KeyEntity.ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<KeyEntity.ObjEntity> obj) {
        this.obj = obj;
    }

    /**
     * Must stay Serializable like its outer class, since serializing a KeyEntity writes every
     * element of obj and fails on one that is not.
     */
    public static class ObjEntity implements Serializable {
        private String pushKey;

        public ObjEntity() {
        }

        public String getPushKey() {
            return pushKey;
        }

        public void setPushKey(String pushKey) {
            this.pushKey = pushKey;
        }
    }
}
