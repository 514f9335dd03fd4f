/*
 * Holds one hub-detail reply as a tree of plain Serializable beans. The outer object carries an
 * int flag and a msg string next to two nested parts: DataBean with the settings, and ObjEntity
 * with a lone firmware version. DataBean in turn owns a list of TagsBean and one NoDisturbBean.
 * Nothing here parses, checks or converts a value: each setter stores its argument and each getter
 * returns it. So reference fields read null and primitives 0 or false until set, and no call order
 * is required.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The details of a hub (data): online state, name and icon, standard code and model name, firmware
 * and sub version, Wi-Fi, owner, child lock and voice settings (voiceControl, voiceSwitch, the
 * do-not-disturb period), tags, and whether it is virtual or often offline.
 */
public class Z1DetailEntity implements Serializable {
    /**
     * Null until set, and no nested object is ever created by default, so a caller reaching
     * data.getNoDisturb() or data.getTags() must check each level for null first.
     */
    private DataBean data;
    /**
     * A primitive, so a reply that never sets it reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int flag;
    private String msg;
    /**
     * Kept apart from data. Its firmwareVersion is a separate field from DataBean's
     * firmwareVersion, and nothing in this class copies one into the other, so a reader must
     * choose which one to use.
     */
    private ObjEntity obj;

    /**
     * The public no-argument constructors let code or a reflective mapper create an empty object
     * and fill it through setters. No serialVersionUID is declared, so the JVM derives one from
     * the class shape, and adding or renaming a field makes older serialized copies fail to read
     * back.
     */
    public Z1DetailEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Each nested type implements Serializable because Java serialization of the outer object
     * walks into every non-null field and throws NotSerializableException at any value whose class
     * is not serializable.
     */
    public static class DataBean implements Serializable {
        /**
         * Both booleans are primitives: when absent they read false, never null, unlike the String
         * flags below.
         */
        private boolean virtual;
        private boolean frequentOffline;
        private String subVersion;
        private String ownerUserName;
        private String firmwareVersion;
        /**
         * childControl, voiceSwitch, online, voiceControl, lightFlag and isNewOtaFlag are Strings,
         * not booleans. Callers compare them as text and must handle null when a value was never
         * set.
         */
        private String childControl;
        private String voiceSwitch;
        private String online;
        private String icon;
        private String voiceControl;
        private String wifiName;
        /**
         * Stored by reference with no copy. Later changes to the list passed to setTags show
         * through getTags, and serializing this bean requires that list object to be a
         * Serializable implementation such as ArrayList.
         */
        private List<TagsBean> tags;
        private NoDisturbBean noDisturb;
        private String standardCode;
        private String standardName;
        private String lightFlag;
        /**
         * Because this field is a String, its accessor uses the get prefix (getIsNewOtaFlag); the
         * is prefix is kept for the primitive booleans, as in isVirtual.
         */
        private String isNewOtaFlag;

        public DataBean() {
        }

        public String getVoiceSwitch() {
            return voiceSwitch;
        }

        public void setVoiceSwitch(String voiceSwitch) {
            this.voiceSwitch = voiceSwitch;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getVoiceControl() {
            return voiceControl;
        }

        public void setVoiceControl(String voiceControl) {
            this.voiceControl = voiceControl;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public NoDisturbBean getNoDisturb() {
            return noDisturb;
        }

        public void setNoDisturb(NoDisturbBean noDisturb) {
            this.noDisturb = noDisturb;
        }

        public String getStandardCode() {
            return standardCode;
        }

        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public String getLightFlag() {
            return lightFlag;
        }

        public void setLightFlag(String lightFlag) {
            this.lightFlag = lightFlag;
        }

        public String getIsNewOtaFlag() {
            return isNewOtaFlag;
        }

        public void setIsNewOtaFlag(String isNewOtaFlag) {
            this.isNewOtaFlag = isNewOtaFlag;
        }
        public String getChildControl() {
            return childControl;
        }

        public void setChildControl(String childControl) {
            this.childControl = childControl;
        }
        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }
        public String getOwnerUserName() {
            return ownerUserName;
        }

        public void setOwnerUserName(String ownerUserName) {
            this.ownerUserName = ownerUserName;
        }
        public String getSubVersion() {
            return subVersion;
        }

        public void setSubVersion(String subVersion) {
            this.subVersion = subVersion;
        }
        public boolean isFrequentOffline() {
            return frequentOffline;
        }

        public void setFrequentOffline(boolean frequentOffline) {
            this.frequentOffline = frequentOffline;
        }
        public boolean isVirtual() {
            return virtual;
        }

        public void setVirtual(boolean virtual) {
            this.virtual = virtual;
        }

        public static class TagsBean implements Serializable {
            private String icon;
            private String label;

            public TagsBean() {
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * The times and volumes are all Strings, with no parsing, format check or range check
         * here. volume and preVolume are independent fields, and no method of this bean derives
         * one from the other.
         */
        public static class NoDisturbBean implements Serializable {
            private String volume;
            private String open;
            private String id;
            private String startTime;
            private String preVolume;
            private String endTime;

            public NoDisturbBean() {
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getPreVolume() {
                return preVolume;
            }

            public void setPreVolume(String preVolume) {
                this.preVolume = preVolume;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }

    /**
     * Holds only a firmware version. It is a different type from DataBean even though both carry a
     * firmwareVersion field.
     */
    public static class ObjEntity implements Serializable {
        private String firmwareVersion;

        public ObjEntity() {
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }
    }
}
