/*
 * Describes a scene's settings reply as nested beans. The top holds data, flag and msg, and data
 * holds the scene's on flag and its list of controls. Each control holds identifiers, device
 * details, its on/off flag and a list of name/value settings. ObjEntity is a second nesting whose
 * control type only subclasses DataBean's, so both forms share one set of fields. Every member
 * only stores and returns values.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * The device settings of a scene (data.controlList): each control with its device, room, on/off
 * flag and settings; data.flag is whether the scene is on.
 */
public class ModelSetEntity implements Serializable {
    /**
     * The payload sits under data here, not under obj as in the sibling replies. getData() is null
     * until set.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public ModelSetEntity() {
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

    public static class DataBean implements Serializable {
        /**
         * Not the outer flag: data.flag is the scene state, while ModelSetEntity.flag belongs to
         * the reply itself.
         */
        private int flag;
        /**
         * The getter returns this same list, so edits made through it change the entity. It is
         * null until set.
         */
        private List<ControlListEntity> controlList;

        public DataBean() {
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public List<ControlListEntity> getControlList() {
            return controlList;
        }

        public void setControlList(List<ControlListEntity> controlList) {
            this.controlList = controlList;
        }

        /**
         * Every identifier and address here is a String. Compare them with equals, and expect null
         * for any field never set.
         */
        public static class ControlListEntity implements Serializable {
            private String cmdType;
            /**
             * conndeviceAddress and conndeviceId form their own pair beside deviceAddress and
             * deviceId. The code keeps the two pairs apart and copies neither into the other.
             */
            private String conndeviceAddress;
            private String conndeviceId;
            private String deviceAddress;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String floor;
            private String id;
            /**
             * The only int in the control, so it reads 0 when never set, the same as an explicit
             * 0.
             */
            private int openFlag;
            private String relatedStatus;
            /**
             * Each entry is a free name/value pair of strings. Nothing here limits the names or
             * parses the values, so their meaning lies with whoever reads them.
             */
            private List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings;
            private String subType;
            /**
             * ziId and id are distinct fields, and neither is derived from the other.
             */
            private String ziId;
            private String deviceId;

            public ControlListEntity() {
            }

            public String getCmdType() {
                return cmdType;
            }

            public void setCmdType(String cmdType) {
                this.cmdType = cmdType;
            }

            public String getConndeviceAddress() {
                return conndeviceAddress;
            }

            public void setConndeviceAddress(String conndeviceAddress) {
                this.conndeviceAddress = conndeviceAddress;
            }

            public String getConndeviceId() {
                return conndeviceId;
            }

            public void setConndeviceId(String conndeviceId) {
                this.conndeviceId = conndeviceId;
            }

            public String getDeviceAddress() {
                return deviceAddress;
            }

            public void setDeviceAddress(String deviceAddress) {
                this.deviceAddress = deviceAddress;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(int openFlag) {
                this.openFlag = openFlag;
            }

            public String getRelatedStatus() {
                return relatedStatus;
            }

            public void setRelatedStatus(String relatedStatus) {
                this.relatedStatus = relatedStatus;
            }

            public List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> getSettings() {
                return settings;
            }

            public void setSettings(List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings) {
                this.settings = settings;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            /**
             * Must stay Serializable, as must every nested bean here, because serializing the
             * outer entity writes each setting and throws NotSerializableException on one that is
             * not.
             */
            public static class SettingsBean implements Serializable {
                private String name;
                private String value;

                public SettingsBean() {
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }

    /** The older "obj" form of the same reply; its controls are the same as {@link DataBean.ControlListEntity}. */
    public static class ObjEntity implements Serializable {

        /**
         * Has no fields, and no getter in the outer class refers to it, so an instance carries no
         * data of its own.
         */
        public ObjEntity() {
        }

        /**
         * Adds nothing to its parent, so an instance holds exactly the fields of
         * DataBean.ControlListEntity and can be passed wherever that type is expected.
         */
        public static class ControlListEntity extends DataBean.ControlListEntity {
        }
    }
}
