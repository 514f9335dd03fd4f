/*
 * Wraps a single ObjEntity of ten string fields and has no flag or msg field of its own, only obj.
 * All nested accessors plainly read or assign, so every field is null until set. The graph is
 * Serializable end to end, because ObjEntity holds only strings.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * Reply of adding or testing a 433 curtain (or of moving a device): obj carries the curtain's id,
 * room, pid, its learned open/stop/close codes and voice flag.
 */
public class BlindTestEntity implements Serializable {
    /**
     * Null until setObj is called, so callers must check it before reading any field inside.
     */
    private ObjEntity obj;

    public BlindTestEntity() {
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * id and relatedId are separate strings, and nothing here links one to the other.
         */
        private String id;
        private String relatedId;
        /**
         * openCode, stopCode and closeCode are plain strings that are stored as given, with no
         * format check.
         */
        private String openCode;
        private String addressName;
        /**
         * pid and codePid are distinct fields, and setting one leaves the other unchanged.
         */
        private String pid;
        private String stopCode;
        private String addressId;
        /**
         * voiceFlag is a string, not a boolean, so tests on it must compare its text and must
         * handle null.
         */
        private String voiceFlag;
        private String codePid;
        private String closeCode;

        public ObjEntity() {
        }

        public String getOpenCode() {
            return openCode;
        }

        public void setOpenCode(String openCode) {
            this.openCode = openCode;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getStopCode() {
            return stopCode;
        }

        public void setStopCode(String stopCode) {
            this.stopCode = stopCode;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public String getCodePid() {
            return codePid;
        }

        public void setCodePid(String codePid) {
            this.codePid = codePid;
        }

        public String getCloseCode() {
            return closeCode;
        }

        public void setCloseCode(String closeCode) {
            this.closeCode = closeCode;
        }
        public String getRelatedId() {
            return relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
