/*
 * Carries one reply whose data nests three levels: DataBean holds the modeAiDevices list, each
 * ModeAiDevicesBean holds its controls, and each ControlsBean holds its settings. The innermost
 * SettingsBean is also the element type of ModelChangeEntity.ModeControlsBean.settings, so
 * settings read here can be handed to a save request unchanged, and any edit to SettingsBean
 * changes both shapes. Every level is a plain mutable bean: setters store what they get, getters
 * return the same references, and nothing is derived, sorted or checked.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * A scene's devices and settings (v5): data.modeAiDevices lists the hubs (or groups) the scene runs
 * on and the device controls of each, with their settings.
 */
public class NewModelSetEntity implements Serializable {
    /**
     * A single DataBean, null until setData runs.
     */
    private DataBean data;
    /**
     * The reply's int flag, distinct from the String flag inside DataBean.
     */
    private int flag;
    private String msg;

    public NewModelSetEntity() {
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
        private List<ModeAiDevicesBean> modeAiDevices;
        /**
         * A String flag inside data, separate from the int flag of the outer bean; the two are set
         * and read independently.
         */
        private String flag;

        public DataBean() {
        }

        public List<ModeAiDevicesBean> getModeAiDevices() {
            return modeAiDevices;
        }

        public void setModeAiDevices(List<ModeAiDevicesBean> modeAiDevices) {
            this.modeAiDevices = modeAiDevices;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        /**
         * Unlike ModelChangeEntity.ModeAiDevicesBean it has no gatewayIds list, but adds controls,
         * addressName, gatewayName and a single ziId.
         */
        public static class ModeAiDevicesBean implements Serializable {
            /**
             * Null until setControls runs; each element holds its own settings list.
             */
            private List<ControlsBean> controls;
            private String addressName;
            private String execType;
            private String gatewayName;
            private String groupId;
            /**
             * Both a ziIds list and a single ziId are kept; setting one leaves the other
             * unchanged, so a reader must know which of the two was filled.
             */
            private List<String> ziIds;
            private String ziId;
            private String groupName;

            public ModeAiDevicesBean() {
            }

            public List<ControlsBean> getControls() {
                return controls;
            }

            public void setControls(List<ControlsBean> controls) {
                this.controls = controls;
            }

            public String getAddressName() {
                return addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public String getExecType() {
                return execType;
            }

            public void setExecType(String execType) {
                this.execType = execType;
            }

            public String getGatewayName() {
                return gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public List<String> getZiIds() {
                return ziIds;
            }

            public void setZiIds(List<String> ziIds) {
                this.ziIds = ziIds;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            /**
             * Holds three fields that ModelChangeEntity.ModeControlsBean lacks, subType, openFlag
             * and conndeviceId, so building a save control from this one carries over only the
             * shared fields.
             */
            public static class ControlsBean implements Serializable {
                private String ziId;
                private String deviceModel;
                private String deviceType;
                private String id;
                /**
                 * Shares the SettingsBean element type with ModelChangeEntity's controls, so
                 * passing this list there shares one list between both beans rather than copying
                 * it.
                 */
                private List<SettingsBean> settings;
                private String subType;
                private String cmdType;
                /**
                 * A primitive int, so it reads 0 until setOpenFlag is called and can never be
                 * null, unlike the String fields beside it.
                 */
                private int openFlag;
                private String deviceId;
                /**
                 * A separate field from deviceId; the two are set and read independently.
                 */
                private String conndeviceId;

                public ControlsBean() {
                }

                public String getDeviceModel() {
                    return deviceModel;
                }

                public void setDeviceModel(String deviceModel) {
                    this.deviceModel = deviceModel;
                }

                public String getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(String deviceType) {
                    this.deviceType = deviceType;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public List<SettingsBean> getSettings() {
                    return settings;
                }

                public void setSettings(List<SettingsBean> settings) {
                    this.settings = settings;
                }

                public String getSubType() {
                    return subType;
                }

                public void setSubType(String subType) {
                    this.subType = subType;
                }

                public String getCmdType() {
                    return cmdType;
                }

                public void setCmdType(String cmdType) {
                    this.cmdType = cmdType;
                }

                public int getOpenFlag() {
                    return openFlag;
                }

                public void setOpenFlag(int openFlag) {
                    this.openFlag = openFlag;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                public String getConndeviceId() {
                    return conndeviceId;
                }

                public void setConndeviceId(String conndeviceId) {
                    this.conndeviceId = conndeviceId;
                }
                /**
                 * The control's own ziId, separate from the ziId and ziIds of the
                 * ModeAiDevicesBean that holds it.
                 */
                public String getZiId() {
                    return ziId;
                }

                public void setZiId(String ziId) {
                    this.ziId = ziId;
                }

                /**
                 * Each setting keeps id, label, name and value as String, so a numeric or on/off
                 * value is held as text and has to be parsed by whoever reads it.
                 */
                public static class SettingsBean implements Serializable {
                    private String id;
                    private String label;
                    private String name;
                    /**
                     * Null until setValue runs; label and name are separate fields and neither is
                     * filled from the other.
                     */
                    private String value;

                    public SettingsBean() {
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getLabel() {
                        return label;
                    }

                    public void setLabel(String label) {
                        this.label = label;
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
    }
}
