package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Result of switching voice control of a 433 device: obj.voiceFlag is the new state ("1" on) and
 * obj.codeList the codes the hub must be sent, the first one being used.
 */
public class VoiceControllEntity implements Serializable {
    private ObjEntity obj;

    public VoiceControllEntity() {
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        private String voiceFlag;
        private List<String> codeList;

        public ObjEntity() {
        }

        public String getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public List<String> getCodeList() {
            return codeList;
        }

        public void setCodeList(List<String> codeList) {
            this.codeList = codeList;
        }
    }
}
