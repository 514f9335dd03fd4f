package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Reply of switching voice control of a plug: the new voice flag and the code to send to the hub.
 */
public class VoiceSwitchControlEntity implements Serializable {
    private ObjEntity obj;

    public VoiceSwitchControlEntity() {
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        private String voiceFlag;
        private String voiceCode;

        public ObjEntity() {
        }

        public String getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public String getVoiceCode() {
            return voiceCode;
        }

        public void setVoiceCode(String voiceCode) {
            this.voiceCode = voiceCode;
        }
    }
}
