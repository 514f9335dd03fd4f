/*
 * Holds a home's device list as plain data, wrapped in data, flag and msg. Each entry of data is
 * one DataBean, which pairs an AddressTypeBean with the DeviceBeans in that group. Each DeviceBean
 * nests further beans for additions, children, control keys, software, hardware and last state.
 * Every level is Serializable, so the whole tree can go through Java serialization together. No
 * class here checks or computes anything: each getter hands back the stored reference, so a list
 * changed through a getter changes the bean itself.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All devices of a home grouped by room (v5 device list): each room (addressType) with its devices;
 * each device with its ids, type and model, name and room, hub, remote, keys and their codes,
 * additions, hardware and software, children and last state.
 */
public class AllDeviceEntity implements Serializable {
    /**
     * Null until setData is called, unlike the devices list of each DataBean, so code walking the
     * groups must check for null first.
     */
    private List<AllDeviceEntity.DataBean> data;
    /**
     * An int that reads 0 when never set, so a missing flag and an explicit 0 look the same.
     */
    private int flag;
    /**
     * Null until setMsg is called.
     */
    private String msg;

    /**
     * Every class in this file has a no-argument constructor, so an instance can be made empty and
     * then filled only through its setters.
     */
    public AllDeviceEntity() {
    }

    /**
     * Returns the stored list itself, so adding or removing groups through it changes this entity.
     */
    public List<AllDeviceEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<AllDeviceEntity.DataBean> data) {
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
     * One room group: addressType names the room and devices lists what sits in it.
     */
    public static class DataBean implements Serializable {
        /**
         * Null on a new DataBean, while an AddressTypeBean's own fields start as empty strings;
         * getAddressType().getName() throws until one is set.
         */
        private AddressTypeBean addressType;
        /** Empty until set: the home screen makes groups of its own (常用设备) and fills them later. */
        private List<AllDeviceEntity.DataBean.DeviceBean> devices = new ArrayList<>();

        public DataBean() {
        }

        public AddressTypeBean getAddressType() {
            return addressType;
        }

        public void setAddressType(AddressTypeBean addressType) {
            this.addressType = addressType;
        }

        /**
         * Hands back the live list, so a caller filling a group it made can add to it directly
         * without calling setDevices.
         */
        public List<AllDeviceEntity.DataBean.DeviceBean> getDevices() {
            return devices;
        }

        /**
         * Passing null replaces the starting empty list, after which getDevices returns null.
         */
        public void setDevices(List<AllDeviceEntity.DataBean.DeviceBean> devices) {
            this.devices = devices;
        }

        /**
         * A room's code, icon, name and floor, all as text. Because floor is a String, comparing
         * two floors with compareTo puts "10" before "2", so floors must be parsed to get numeric
         * order.
         */
        public static class AddressTypeBean implements Serializable {
            // "" until set: a group the app makes itself has only a name
            private String code = "";
            private String icon = "";
            private String name = "";
            private String floor = "";

            public AddressTypeBean() {
            }

            public String getCode() {
                return code;
            }

            /**
             * Setters take null as given, which undoes the empty-string default for that field.
             */
            public void setCode(String code) {
                this.code = code;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }
        }

        /**
         * One device. Apart from collectSort and collect, every field is an object reference that
         * stays null until set, and values such as keyCount and online are kept as text.
         */
        public static class DeviceBean implements Serializable {
            /**
             * Defaults to 0, so devices that were never given a sort all tie at 0.
             */
            private int collectSort;
            private AdditionBean addition;
            /**
             * addressId and addressName are stored apart from each other and from the DataBean
             * that holds the device; setting one changes none of the others.
             */
            private String addressId;
            private String addressName;
            /**
             * Null until set. Each child is a ChildrenBean, which has no children field of its
             * own, so the nesting stops one level down.
             */
            private List<ChildrenBean> children;
            private String collectId;
            /**
             * The same ControlKeyBean type that ChildrenBean uses for its keys.
             */
            private List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys;
            private String deviceBrand;
            private String deviceId;
            /**
             * A String of its own, separate from hardwares.infrared; nothing in these classes
             * keeps the two in step.
             */
            private String deviceInfrared;
            private String deviceModel;
            private String deviceType;
            private HardwaresBean hardwares;
            private String icon;
            private String id;
            /**
             * Text, not a number: Integer.parseInt("3") gives 3, while null or any non-digit text
             * makes it throw NumberFormatException.
             */
            private String keyCount;
            private String largeClass;
            private LastInfoBean lastInfo;
            private String modelName;
            private String name;
            /**
             * A String, unlike the boolean online in SoftwaresBean; the two are separate fields.
             */
            private String online;
            private String relatedId;
            /**
             * AdditionBean has a rid field too; the two are stored apart and neither is copied to
             * the other.
             */
            private String rid;
            private SoftwaresBean softwares;
            private String subType;
            private String thirdModel;
            private String voiceFlag;
            private String ziId;
            /**
             * False by default. collectId and collectSort are set on their own, so nothing ties a
             * true collect to a filled collectId.
             */
            private boolean collect;

            public DeviceBean() {
            }

            public AdditionBean getAddition() {
                return addition;
            }

            public void setAddition(AdditionBean addition) {
                this.addition = addition;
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

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            public String getCollectId() {
                return collectId;
            }

            public void setCollectId(String collectId) {
                this.collectId = collectId;
            }

            /**
             * Returns the stored list, null until set, with the keys in whatever order that list
             * holds them.
             */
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

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceInfrared() {
                return deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared;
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

            /**
             * Null until set, so getHardwares().getInfrared() throws until a HardwaresBean is
             * attached.
             */
            public HardwaresBean getHardwares() {
                return hardwares;
            }

            public void setHardwares(HardwaresBean hardwares) {
                this.hardwares = hardwares;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getKeyCount() {
                return keyCount;
            }

            public void setKeyCount(String keyCount) {
                this.keyCount = keyCount;
            }

            public String getLargeClass() {
                return largeClass;
            }

            public void setLargeClass(String largeClass) {
                this.largeClass = largeClass;
            }

            /**
             * Returns the seven-field DeviceBean.LastInfoBean, not the one-field type that
             * children use.
             */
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

            public String getOnline() {
                return online;
            }

            public void setOnline(String online) {
                this.online = online;
            }

            public String getRelatedId() {
                return relatedId;
            }

            public void setRelatedId(String relatedId) {
                this.relatedId = relatedId;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public SoftwaresBean getSoftwares() {
                return softwares;
            }

            public void setSoftwares(SoftwaresBean softwares) {
                this.softwares = softwares;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getThirdModel() {
                return thirdModel;
            }

            public void setThirdModel(String thirdModel) {
                this.thirdModel = thirdModel;
            }

            public String getVoiceFlag() {
                return voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public boolean isCollect() {
                return collect;
            }

            public void setCollect(boolean collect) {
                this.collect = collect;
            }
            /**
             * Returns 0 for a device that was never given a sort, so an ascending sort puts such
             * devices together ahead of any positive sort value.
             */
            public int getCollectSort() {
                return collectSort;
            }

            public void setCollectSort(int collectSort) {
                this.collectSort = collectSort;
            }

            /**
             * Extra device details. modeTriggerBound is the only boolean, and status values such
             * as upgradeStatus, hasNewVersion and loadStatus are held as text.
             */
            public static class AdditionBean implements Serializable {
                private String yblType;
                private String deviceVersion;
                private boolean modeTriggerBound;
                /**
                 * loadErrorType and loadStatus are separate strings; nothing checks that an error
                 * type is set only together with a given status.
                 */
                private String loadErrorType;
                private String upgradeStatus;
                /**
                 * Text, so test it with equals against the expected string; == on strings compares
                 * references and can fail for equal text.
                 */
                private String hasNewVersion;
                private String cancelFlag;
                private String loadStatus;
                private String rid;
                private String panelId;

                public AdditionBean() {
                }

                public String getDeviceVersion() {
                    return deviceVersion;
                }

                public void setDeviceVersion(String deviceVersion) {
                    this.deviceVersion = deviceVersion;
                }

                /**
                 * Returns false when never set, so an unset value reads as not bound.
                 */
                public boolean isModeTriggerBound() {
                    return modeTriggerBound;
                }

                public void setModeTriggerBound(boolean modeTriggerBound) {
                    this.modeTriggerBound = modeTriggerBound;
                }

                public String getLoadErrorType() {
                    return loadErrorType;
                }

                public void setLoadErrorType(String loadErrorType) {
                    this.loadErrorType = loadErrorType;
                }

                public String getUpgradeStatus() {
                    return upgradeStatus;
                }

                public void setUpgradeStatus(String upgradeStatus) {
                    this.upgradeStatus = upgradeStatus;
                }

                public String getHasNewVersion() {
                    return hasNewVersion;
                }

                public void setHasNewVersion(String hasNewVersion) {
                    this.hasNewVersion = hasNewVersion;
                }

                public String getCancelFlag() {
                    return cancelFlag;
                }

                public void setCancelFlag(String cancelFlag) {
                    this.cancelFlag = cancelFlag;
                }

                public String getLoadStatus() {
                    return loadStatus;
                }

                public void setLoadStatus(String loadStatus) {
                    this.loadStatus = loadStatus;
                }

                /**
                 * Returns this bean's own rid, which can differ from DeviceBean.getRid because the
                 * two are set separately.
                 */
                public String getRid() {
                    return rid;
                }

                public void setRid(String rid) {
                    this.rid = rid;
                }

                public String getPanelId() {
                    return panelId;
                }

                public void setPanelId(String panelId) {
                    this.panelId = panelId;
                }
                public String getYblType() {
                    return yblType;
                }

                public void setYblType(String yblType) {
                    this.yblType = yblType;
                }

            }

            /**
             * A child device under a DeviceBean, with its own id, room, model, name, keys and last
             * state.
             */
            public static class ChildrenBean implements Serializable {
                private String addressId;
                private String deviceModel;
                private String id;
                /**
                 * LastInfoBean here names ChildrenBean.LastInfoBean, which holds only openFlag,
                 * not the seven-field DeviceBean.LastInfoBean.
                 */
                private LastInfoBean lastInfo;
                private String name;
                private String subType;
                /**
                 * ControlKeyBean resolves to DeviceBean.ControlKeyBean, since ChildrenBean
                 * declares no key class of its own.
                 */
                private List<ControlKeyBean> controlKeys;

                public ChildrenBean() {
                }

                public String getAddressId() {
                    return addressId;
                }

                public void setAddressId(String addressId) {
                    this.addressId = addressId;
                }

                public String getDeviceModel() {
                    return deviceModel;
                }

                public void setDeviceModel(String deviceModel) {
                    this.deviceModel = deviceModel;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * Returns the one-field state type, so code written for a parent's LastInfoBean
                 * cannot take it without copying openFlag across.
                 */
                public LastInfoBean getLastInfo() {
                    return lastInfo;
                }

                public void setLastInfo(LastInfoBean lastInfo) {
                    this.lastInfo = lastInfo;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSubType() {
                    return subType;
                }

                public void setSubType(String subType) {
                    this.subType = subType;
                }

                public List<ControlKeyBean> getControlKeys() {
                    return controlKeys;
                }

                public void setControlKeys(List<ControlKeyBean> controlKeys) {
                    this.controlKeys = controlKeys;
                }

                /**
                 * Shadows DeviceBean.LastInfoBean inside ChildrenBean; outside ChildrenBean, this
                 * type must be named ChildrenBean.LastInfoBean.
                 */
                public static class LastInfoBean implements Serializable {
                    private String openFlag;

                    public LastInfoBean() {
                    }

                    public String getOpenFlag() {
                        return openFlag;
                    }

                    public void setOpenFlag(String openFlag) {
                        this.openFlag = openFlag;
                    }
                }
            }

            /**
             * One key of a device: its name and a list of command strings, kept in list order.
             */
            public static class ControlKeyBean implements Serializable {
                private List<String> cmds;
                private String name;

                public ControlKeyBean() {
                }

                /**
                 * Returns the stored list itself, which is null until setCmds is called.
                 */
                public List<String> getCmds() {
                    return cmds;
                }

                public void setCmds(List<String> cmds) {
                    this.cmds = cmds;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /** What the device's software offers: electricity metering and a cloud connection of its own. */
            public static class SoftwaresBean implements Serializable {
                /**
                 * False when never set; being a primitive, it cannot show that the value was
                 * missing.
                 */
                private boolean electricquantity;
                private boolean online;

                public SoftwaresBean() {
                }

                public boolean isElectricquantity() {
                    return electricquantity;
                }

                public void setElectricquantity(boolean electricquantity) {
                    this.electricquantity = electricquantity;
                }

                /**
                 * Reads false when never set. getSoftwares() itself is null until set, so chained
                 * calls need a null check.
                 */
                public boolean isOnline() {
                    return online;
                }

                public void setOnline(boolean online) {
                    this.online = online;
                }
            }

            public static class HardwaresBean implements Serializable {
                private String infrared;

                public HardwaresBean() {
                }

                /**
                 * Returns text, or null when never set; HardwaresBean holds nothing else.
                 */
                public String getInfrared() {
                    return infrared;
                }

                public void setInfrared(String infrared) {
                    this.infrared = infrared;
                }
            }

            /**
             * The device's last known state. All seven fields are Strings and none are booleans,
             * so a check such as whether the device is open compares text with equals.
             */
            public static class LastInfoBean implements Serializable {
                /**
                 * Has the same name as the openFlag in ChildrenBean.LastInfoBean, but the two
                 * classes are unrelated types.
                 */
                private String openFlag;
                private String disinfect;
                private String light;
                private String voice;
                private String airdrying;
                private String stoving;
                private String anion;

                public LastInfoBean() {
                }

                public String getOpenFlag() {
                    return openFlag;
                }

                public void setOpenFlag(String openFlag) {
                    this.openFlag = openFlag;
                }

                public String getDisinfect() {
                    return disinfect;
                }

                public void setDisinfect(String disinfect) {
                    this.disinfect = disinfect;
                }

                /**
                 * Like the other fields here, light is text, and an unset light reads null rather
                 * than the empty string used in AddressTypeBean.
                 */
                public String getLight() {
                    return light;
                }

                public void setLight(String light) {
                    this.light = light;
                }

                public String getVoice() {
                    return voice;
                }

                public void setVoice(String voice) {
                    this.voice = voice;
                }

                public String getAirdrying() {
                    return airdrying;
                }

                public void setAirdrying(String airdrying) {
                    this.airdrying = airdrying;
                }

                public String getStoving() {
                    return stoving;
                }

                public void setStoving(String stoving) {
                    this.stoving = stoving;
                }

                public String getAnion() {
                    return anion;
                }

                /**
                 * Stores the value as given; like every setter here, it does no checking or
                 * conversion.
                 */
                public void setAnion(String anion) {
                    this.anion = anion;
                }
            }
        }
    }
}
