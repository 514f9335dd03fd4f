/*
 * Models a brand's candidate remotes as obj holding roundList, a list whose entries each name a
 * remote and a brand and give one test key's code. Values are stored and returned unchanged, and
 * the list keeps whatever order it was set in.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * The candidate remotes for a brand (obj.roundList): each with its remote id, brand id, and the
 * test key's code (zip prefix and infrared).
 */
public class RomoteListA2Entity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public RomoteListA2Entity() {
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
         * Null until set, and it may be empty. The getter returns this list itself, so changes
         * made through it reach the entity.
         */
        private List<RoundListEntity> roundList;

        public ObjEntity() {
        }

        public List<RoundListEntity> getRoundList() {
            return roundList;
        }

        public void setRoundList(List<RoundListEntity> roundList) {
            this.roundList = roundList;
        }

        public static class RoundListEntity implements Serializable {
            /**
             * brandId sits on each entry rather than once on obj, so every entry carries its own
             * copy.
             */
            private String brandId;
            private String keyInfrared;
            private String rid;
            /**
             * The only int here, so an unset zip reads 0. It is stored apart from keyInfrared, so
             * a caller that needs both must read each one.
             */
            private int zip;

            public RoundListEntity() {
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getKeyInfrared() {
                return keyInfrared;
            }

            public void setKeyInfrared(String keyInfrared) {
                this.keyInfrared = keyInfrared;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public int getZip() {
                return zip;
            }

            public void setZip(int zip) {
                this.zip = zip;
            }
        }
    }
}
