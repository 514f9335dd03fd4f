/*
 * Bean for one reply: flag and msg give the result and obj holds the key entries, each read and
 * written only through its get/set pair. The outer class and ObjEntity are both Serializable, so
 * the reply can be serialized whole if the list given to setObj is.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * The test keys of a candidate remote (obj: each key id and its code, zip prefix and infrared).
 */
public class TvTryEntity implements Serializable {
    private int flag;
    private String msg;
    private List<TvTryEntity.ObjEntity> obj;

    public TvTryEntity() {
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

    public List<TvTryEntity.ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<TvTryEntity.ObjEntity> obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        private String keyId;
        private String keyInfrared;
        /**
         * A primitive int, so an entry without it reads as 0; keyId and keyInfrared stay null
         * until set.
         */
        private int zip;

        public ObjEntity() {
        }

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public String getKeyInfrared() {
            return keyInfrared;
        }

        public void setKeyInfrared(String keyInfrared) {
            this.keyInfrared = keyInfrared;
        }

        public int getZip() {
            return zip;
        }

        public void setZip(int zip) {
            this.zip = zip;
        }
    }
}
