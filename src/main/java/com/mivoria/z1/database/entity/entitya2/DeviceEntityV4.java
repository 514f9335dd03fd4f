/*
 * Holds a result flag, a message and a list of DataBean hubs. Each hub has its own identity and
 * state strings, a safeNum int, and two lists, children and devices, of the same DevicesBean type.
 * Each DevicesBean mixes strings, ints and booleans, and nests a LastInfoBean of state strings, a
 * RelatedBlindBean with its own id and codes, and two lists typed by AllDeviceEntity nested
 * classes. Every accessor reads or assigns its field directly, with no copying, validation or
 * fallback between similar fields, and the no-arg constructors leave fields at Java defaults
 * except assistFlag, which starts as "0".
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;

import java.util.List;

/**
 * The hubs of a home with their child devices (v4 device list): each hub (DataBean) with its name,
 * room, online and loading state, and its devices; each device (DevicesBean) with its type, model,
 * remote, codes, last state and related curtain.
 */
public class DeviceEntityV4 implements Serializable {
    /**
     * Null until setData is called; the list reference is kept rather than copied, so edits made
     * through getData() change this object.
     */
    private List<DeviceEntityV4.DataBean> data;
    private int flag;
    private String msg;

    public DeviceEntityV4() {
    }

    public List<DeviceEntityV4.DataBean> getData() {
        return data;
    }

    public void setData(List<DeviceEntityV4.DataBean> data) {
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

    /**
     * DataBean is one hub. Its fields are all strings except the two device lists and safeNum,
     * which is an int and so reads 0 when unset.
     */
    public static class DataBean implements Serializable {
        private String addressId;
        private String addressName;
        /**
         * children and devices have the same element type, DevicesBean, but are separate lists.
         * Filling one leaves the other null, so code reading a hub's devices must pick the right
         * list or check both.
         */
        private List<DeviceEntityV4.DataBean.DevicesBean> children;
        /**
         * connectFlag, loadStatus, loadErrorType, minOtaFlag and online are strings rather than
         * booleans or ints, so tests on them are text comparisons and must allow null.
         */
        private String connectFlag;
        /**
         * deviceVersion and subVersion are separate strings, and nothing here orders or compares
         * them.
         */
        private String deviceVersion;
        private List<DevicesBean> devices;
        private String loadErrorType;
        private String loadStatus;
        private String minOtaFlag;
        /**
         * The hub's online is a String while DevicesBean.online is a boolean, so an unset hub
         * reads null and an unset device reads false. A value cannot be copied from one to the
         * other without conversion.
         */
        private String online;
        /**
         * An int that defaults to 0. It is stored as given and not computed from the device lists,
         * so nothing keeps it in step with them.
         */
        private int safeNum;
        private String subVersion;
        /**
         * ziId also appears on each DevicesBean; the two are stored separately and this class
         * never syncs them.
         */
        private String ziId;
        private String ziName;
        private String wifiName;

        public DataBean() {
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through it changes this
         * hub.
         */
        public List<DeviceEntityV4.DataBean.DevicesBean> getChildren() {
            return children;
        }

        public void setChildren(List<DeviceEntityV4.DataBean.DevicesBean> children) {
            this.children = children;
        }

        public String getConnectFlag() {
            return connectFlag;
        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        /**
         * Like getChildren, this returns the field itself and not a copy.
         */
        public List<DevicesBean> getDevices() {
            return devices;
        }

        public void setDevices(List<DevicesBean> devices) {
            this.devices = devices;
        }

        public String getLoadErrorType() {
            return loadErrorType;
        }

        public void setLoadErrorType(String loadErrorType) {
            this.loadErrorType = loadErrorType;
        }

        public String getLoadStatus() {
            return loadStatus;
        }

        public void setLoadStatus(String loadStatus) {
            this.loadStatus = loadStatus;
        }

        public String getMinOtaFlag() {
            return minOtaFlag;
        }

        public void setMinOtaFlag(String minOtaFlag) {
            this.minOtaFlag = minOtaFlag;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        /**
         * Returns 0, not null, for a hub whose value was never set, so 0 cannot be told apart from
         * unset.
         */
        public int getSafeNum() {
            return safeNum;
        }

        public void setSafeNum(int safeNum) {
            this.safeNum = safeNum;
        }

        public String getSubVersion() {
            return subVersion;
        }

        public void setSubVersion(String subVersion) {
            this.subVersion = subVersion;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getZiName() {
            return ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        /**
         * DevicesBean is one device. It keeps pairs of similar fields, id and deviceId, name and
         * deviceName, and modelName and deviceModel, each stored on its own. No getter falls back
         * to its partner when its own field is null.
         */
        public static class DevicesBean implements Serializable {
            /**
             * addressId and addressName repeat the hub's fields of the same names. Nothing here
             * copies the hub's values down, so a device's pair can be null while the hub's is set.
             */
            private String addressId;
            private String deviceId;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String lightType;
            private String ziId;
            private String addressName;
            /** "1": an A1 remote that assists another (TvA1Fragment, TvA1BoxFragment); pages built in code (the room pager) set none. */
            private String assistFlag = "0";
            private String blindType;
            /**
             * cancelFlag and deviceCount are ints, so both read 0 when unset, unlike the string
             * fields around them, which read null.
             */
            private int cancelFlag;
            /**
             * This children list holds AllDeviceEntity.DataBean.DeviceBean.ChildrenBean entries, a
             * different type from DataBean.children, which holds DevicesBean. Code that moves
             * entries between the two needs a conversion.
             */
            private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> children;
            /**
             * openCode, stopCode and closeCode sit on the device itself, while relatedBlind
             * carries its own set of the same three codes. The two sets are stored independently.
             */
            private String closeCode;
            /**
             * controlKeys holds AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean entries and is
             * kept by reference, like every list here.
             */
            private List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys;
            private String deviceBrand;
            private int deviceCount;
            private String deviceInfrared;
            private String id;
            private String largeClass;
            /**
             * Null until setLastInfo is called. The values inside are strings, so a missing state
             * reads null rather than a default.
             */
            private LastInfoBean lastInfo;
            private String modelName;
            private String name;
            private String openCode;
            private String plugType;
            /**
             * Holds a second id and code set, separate from this device's relatedId. Setting
             * relatedBlind does not update relatedId or relatedStatus, nor the reverse.
             */
            private RelatedBlindBean relatedBlind;
            private String relatedId;
            /**
             * relatedStatus is a string stored as given and is not derived from relatedBlind's
             * openFlag.
             */
            private String relatedStatus;
            private String rid;
            private String stopCode;
            private String subType;
            /**
             * A string, not a boolean, so it is null until set and tests on it must compare its
             * text.
             */
            private String voiceFlag;
            private String yblType;
            /**
             * collect, electricquantity, online and modeTriggerBound are primitive booleans, so
             * each reads false when unset and false cannot be told apart from a value never given.
             */
            private boolean collect;
            private boolean electricquantity;
            private boolean online;
            private String panelId;
            private boolean modeTriggerBound;

            public DevicesBean() {
            }

            public String getAddressId() {
                return addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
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

            public String getLightType() {
                return lightType;
            }

            public void setLightType(String lightType) {
                this.lightType = lightType;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getAddressName() {
                return addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            /**
             * Returns "0" for a bean built by the no-arg constructor and never given a value; this
             * is the only DevicesBean field that starts with a value other than the Java default.
             */
            public String getAssistFlag() {
                return assistFlag;
            }

            /**
             * Accepts null and stores it, which replaces the "0" default, so later reads return
             * null.
             */
            public void setAssistFlag(String assistFlag) {
                this.assistFlag = assistFlag;
            }

            public String getBlindType() {
                return blindType;
            }

            public void setBlindType(String blindType) {
                this.blindType = blindType;
            }

            public int getCancelFlag() {
                return cancelFlag;
            }

            public void setCancelFlag(int cancelFlag) {
                this.cancelFlag = cancelFlag;
            }

            /**
             * Returns the stored list itself. Because its element type comes from AllDeviceEntity,
             * it is not interchangeable with the hub-level getChildren().
             */
            public List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> children) {
                this.children = children;
            }

            public String getCloseCode() {
                return closeCode;
            }

            public void setCloseCode(String closeCode) {
                this.closeCode = closeCode;
            }

            public List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> getControlKeys() {
                return controlKeys;
            }

            public void setControlKeys(List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys) {
                this.controlKeys = controlKeys;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public int getDeviceCount() {
                return deviceCount;
            }

            public void setDeviceCount(int deviceCount) {
                this.deviceCount = deviceCount;
            }

            public String getDeviceInfrared() {
                return deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLargeClass() {
                return largeClass;
            }

            public void setLargeClass(String largeClass) {
                this.largeClass = largeClass;
            }

            public LastInfoBean getLastInfo() {
                return lastInfo;
            }

            public void setLastInfo(LastInfoBean lastInfo) {
                this.lastInfo = lastInfo;
            }

            public String getModelName() {
                return modelName;
            }

            public void setModelName(String modelName) {
                this.modelName = modelName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOpenCode() {
                return openCode;
            }

            public void setOpenCode(String openCode) {
                this.openCode = openCode;
            }

            public String getPlugType() {
                return plugType;
            }

            public void setPlugType(String plugType) {
                this.plugType = plugType;
            }

            /**
             * Returns null until setRelatedBlind is called, so callers must check it before
             * reading its codes.
             */
            public RelatedBlindBean getRelatedBlind() {
                return relatedBlind;
            }

            public void setRelatedBlind(RelatedBlindBean relatedBlind) {
                this.relatedBlind = relatedBlind;
            }

            public String getRelatedId() {
                return relatedId;
            }

            public void setRelatedId(String relatedId) {
                this.relatedId = relatedId;
            }

            public String getRelatedStatus() {
                return relatedStatus;
            }

            public void setRelatedStatus(String relatedStatus) {
                this.relatedStatus = relatedStatus;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getStopCode() {
                return stopCode;
            }

            public void setStopCode(String stopCode) {
                this.stopCode = stopCode;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getVoiceFlag() {
                return voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            public String getYblType() {
                return yblType;
            }

            public void setYblType(String yblType) {
                this.yblType = yblType;
            }

            /**
             * The boolean accessors use the is prefix, so the JavaBeans property names from these
             * getters are collect, electricquantity, online and modeTriggerBound.
             */
            public boolean isCollect() {
                return collect;
            }

            public void setCollect(boolean collect) {
                this.collect = collect;
            }

            public boolean isElectricquantity() {
                return electricquantity;
            }

            public void setElectricquantity(boolean electricquantity) {
                this.electricquantity = electricquantity;
            }

            /**
             * A device's online is a boolean, unlike the hub's String getOnline(), so compare the
             * two only after converting one side.
             */
            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public String getPanelId() {
                return panelId;
            }

            public void setPanelId(String panelId) {
                this.panelId = panelId;
            }

            public boolean isModeTriggerBound() {
                return modeTriggerBound;
            }

            public void setModeTriggerBound(boolean modeTriggerBound) {
                this.modeTriggerBound = modeTriggerBound;
            }

            /**
             * LastInfoBean holds seven state strings and nothing else; all default to null, and
             * none is parsed or checked here.
             */
            public static class LastInfoBean implements Serializable {
                private String airdrying;
                private String anion;
                private String disinfect;
                private String light;
                /**
                 * This openFlag is separate from RelatedBlindBean.openFlag, and these classes
                 * never sync the two.
                 */
                private String openFlag;
                private String stoving;
                private String voice;

                public LastInfoBean() {
                }

                public String getAirdrying() {
                    return airdrying;
                }

                public void setAirdrying(String airdrying) {
                    this.airdrying = airdrying;
                }

                public String getAnion() {
                    return anion;
                }

                public void setAnion(String anion) {
                    this.anion = anion;
                }

                public String getDisinfect() {
                    return disinfect;
                }

                public void setDisinfect(String disinfect) {
                    this.disinfect = disinfect;
                }

                public String getLight() {
                    return light;
                }

                public void setLight(String light) {
                    this.light = light;
                }

                public String getOpenFlag() {
                    return openFlag;
                }

                public void setOpenFlag(String openFlag) {
                    this.openFlag = openFlag;
                }

                public String getStoving() {
                    return stoving;
                }

                public void setStoving(String stoving) {
                    this.stoving = stoving;
                }

                public String getVoice() {
                    return voice;
                }

                public void setVoice(String voice) {
                    this.voice = voice;
                }
            }

            /**
             * RelatedBlindBean holds five strings: its own id, an openFlag, and open, stop and
             * close codes. Its id is separate from the outer device's id and relatedId, and
             * nothing here checks that they match.
             */
            public static class RelatedBlindBean implements Serializable {
                private String closeCode;
                private String id;
                private String openCode;
                private String openFlag;
                private String stopCode;

                public RelatedBlindBean() {
                }

                public String getCloseCode() {
                    return closeCode;
                }

                public void setCloseCode(String closeCode) {
                    this.closeCode = closeCode;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getOpenCode() {
                    return openCode;
                }

                public void setOpenCode(String openCode) {
                    this.openCode = openCode;
                }

                /**
                 * openFlag is a string, so a value never set reads null rather than a false-like
                 * default.
                 */
                public String getOpenFlag() {
                    return openFlag;
                }

                public void setOpenFlag(String openFlag) {
                    this.openFlag = openFlag;
                }

                public String getStopCode() {
                    return stopCode;
                }

                public void setStopCode(String stopCode) {
                    this.stopCode = stopCode;
                }
            }
        }
    }
}
