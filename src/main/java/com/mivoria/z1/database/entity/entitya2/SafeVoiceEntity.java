/*
 * Holds one record as a tree of mutable beans: a top-level int flag and String msg, an ObjBean,
 * and a DataBean that nests settings, abilities, key lists, third-party info with its own nested
 * beans, two mode-trigger beans, notification switches, a target, AI-device data and an address
 * list. No method does more than read or write a single field, and nothing is validated, converted
 * or copied. The only logic is null handling: many String getters return "" in place of null,
 * every List getter returns a new empty ArrayList when its field is null, and some setters store
 * "" for a null argument. Nested beans and non-null lists pass by reference, so a caller that
 * changes one changes the entity. No call order is required; a field never set reads as its Java
 * default unless its getter substitutes a value.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a fresh instance starts with flag 0, obj and
 * data null, and msg null, which getMsg reads back as "".
 */
public class SafeVoiceEntity {

    /**
     * Plain int with no range check; it reads 0 until set, and no code here gives any particular
     * value a meaning.
     */
    private int flag;
    /**
     * Can be null, and getObj returns it as stored, so callers must check it before reading nested
     * fields.
     */
    private ObjBean obj;
    private String msg;
    /**
     * Like obj, this holds no default and can be null; each DataBean accessor below is reached
     * only through a non-null value here.
     */
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Never returns null: an unset msg reads as "", so callers can compare or print it without a
     * null check.
     */
    public String getMsg() {
        return msg == null ? "" : msg;
    }

    /**
     * A null argument is stored as "", so after setMsg(null) both the field and getMsg hold "".
     */
    public void setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested device-state bean with no logic beyond null defaults. String getters mostly return ""
     * for null, List getters return a fresh empty list, and every nested-bean getter (setting,
     * abilities, thirdInfo, modeTrigger, notifySwitch, target, aiDevice, lockModeTrigger) returns
     * its field as stored, which may be null.
     */
    public static class DataBean {


        /**
         * Both alias fields are masked in the getter and the setter, so getDeviceAlias and
         * getPositionAlias never yield null.
         */
        private String deviceAlias;
        private String positionAlias;

        /**
         * Normalized to "" on read and write here, unlike the same-named field in ThirdInfoBean,
         * which is stored and returned raw.
         */
        private String apModel;
        /**
         * The one String in DataBean that has no null default in either accessor, so getSn can
         * return null.
         */
        private String sn;
        /**
         * These four booleans read false until set, since no constructor or initializer gives them
         * another value.
         */
        private boolean power;
        private boolean showInfraredStudy;
        private boolean showInfraredDownload;
        private boolean reverse;
        private String lastHeartbeat;//最后心跳时间
        private boolean longHeartbeat; //true为离线  false为在线
        /**
         * Both nested beans may be null; getSetting and getAbilities return them unchanged.
         */
        private SettingBean setting;
        private AbilitiesBean abilities;
        /**
         * openInit and keys share the KeysBean element type; this list is separate from the
         * boolean of the same name inside AbilitiesBean.
         */
        private List<KeysBean> openInit;
        private List<KeysBean> keys;
        /**
         * Plain strings with no structure imposed here; the getter turns a null list into an empty
         * one.
         */
        private List<String> reminds;

        /**
         * defence and interval are kept as text with no parsing; their setters store null as-is
         * while their getters return "".
         */
        private String defence;
        private String interval;
        /**
         * Stored as a String rather than a boolean; see getBackLight for its unusual default.
         */
        private String backLight;
        private ThirdInfoBean thirdInfo;
        private ModeTriggerBean modeTrigger;
        private NotifySwitchBean notifySwitch;
        private TargetBean target;
        private AiDeviceBean aiDevice;
        private LockModeTriggerBean lockModeTrigger;

        /**
         * Elements are AddressNoInfoListBean, whose two fields are null-safe through their own
         * accessors.
         */
        private List<AddressNoInfoListBean> addressNoInfoList;

        /**
         * Returns the field as stored, so it is null until setNotifySwitch is called with a
         * non-null bean.
         */
        public NotifySwitchBean getNotifySwitch() {
            return notifySwitch;
        }

        public void setNotifySwitch(NotifySwitchBean notifySwitch) {
            this.notifySwitch = notifySwitch;
        }

        public LockModeTriggerBean getLockModeTrigger() {
            return lockModeTrigger;
        }

        public void setLockModeTrigger(LockModeTriggerBean lockModeTrigger) {
            this.lockModeTrigger = lockModeTrigger;
        }

        public String getDeviceAlias() {
            return deviceAlias == null ? "" : deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias == null ? "" : deviceAlias;
        }

        public String getPositionAlias() {
            return positionAlias == null ? "" : positionAlias;
        }

        public void setPositionAlias(String positionAlias) {
            this.positionAlias = positionAlias == null ? "" : positionAlias;
        }

        public boolean isShowInfraredStudy() {
            return showInfraredStudy;
        }

        public void setShowInfraredStudy(boolean showInfraredStudy) {
            this.showInfraredStudy = showInfraredStudy;
        }

        public boolean isShowInfraredDownload() {
            return showInfraredDownload;
        }

        public void setShowInfraredDownload(boolean showInfraredDownload) {
            this.showInfraredDownload = showInfraredDownload;
        }

        public String getApModel() {
            return apModel == null ? "" : apModel;
        }

        public void setApModel(String apModel) {
            this.apModel = apModel == null ? "" : apModel;
        }

        /**
         * No null default here: an unset sn comes back as null, unlike the other String getters of
         * DataBean.
         */
        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isPower() {
            return power;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

        public boolean isReverse() {
            return reverse;
        }

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        /**
         * Masks a null field as "", which matters because setLastHeartbeat stores null unchanged.
         */
        public String getLastHeartbeat() {
            return lastHeartbeat == null ? "" : lastHeartbeat;
        }

        /**
         * Stores the argument as given, null included; only the getter substitutes "".
         */
        public void setLastHeartbeat(String lastHeartbeat) {
            this.lastHeartbeat = lastHeartbeat;
        }

        public boolean isLongHeartbeat() {
            return longHeartbeat;
        }

        public void setLongHeartbeat(boolean longHeartbeat) {
            this.longHeartbeat = longHeartbeat;
        }

        public SettingBean getSetting() {
            return setting;
        }

        public void setSetting(SettingBean setting) {
            this.setting = setting;
        }

        public AbilitiesBean getAbilities() {
            return abilities;
        }

        public void setAbilities(AbilitiesBean abilities) {
            this.abilities = abilities;
        }

        /**
         * When the field is null this builds a new ArrayList on each call, so adding items to the
         * returned list is lost: getOpenInit().add(k) followed by getOpenInit().size() still gives
         * 0. Once a list has been set, the same list object is returned and changes to it persist.
         */
        public List<KeysBean> getOpenInit() {
            return openInit == null ? new ArrayList<>() : openInit;
        }

        public void setOpenInit(List<KeysBean> openInit) {
            this.openInit = openInit;
        }

        /**
         * Same rule as getOpenInit: a null field yields a fresh, unstored empty list, while a
         * non-null field is returned by reference.
         */
        public List<KeysBean> getKeys() {
            return keys == null ? new ArrayList<>() : keys;
        }

        public void setKeys(List<KeysBean> keys) {
            this.keys = keys;
        }

        /**
         * A null field gives a throwaway empty list; call setReminds to keep any additions.
         */
        public List<String> getReminds() {
            return reminds == null ? new ArrayList<>() : reminds;
        }

        public void setReminds(List<String> reminds) {
            this.reminds = reminds;
        }

        /**
         * Returns "" for an unset field; setDefence does not normalize, so the stored value may
         * still be null.
         */
        public String getDefence() {
            return defence == null ? "" : defence;
        }

        public void setDefence(String defence) {
            this.defence = defence;
        }

        /**
         * Same pattern as getDefence: null is masked on read only, since setInterval stores null
         * unchanged.
         */
        public String getInterval() {
            return interval == null ? "" : interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        /**
         * The only getter that substitutes a non-empty value: a never-set field reads as "true".
         * setBackLight(null) stores "", so after that call this returns "" rather than "true". A
         * caller cannot get back the "true" default once any set has been made.
         */
        public String getBackLight() {
            return backLight == null ? "true" : backLight;
        }

        /**
         * A null argument becomes "", which is why an explicit null set and a never-set field read
         * differently through getBackLight.
         */
        public void setBackLight(String backLight) {
            this.backLight = backLight == null ? "" : backLight;
        }

        public ThirdInfoBean getThirdInfo() {
            return thirdInfo;
        }

        public void setThirdInfo(ThirdInfoBean thirdInfo) {
            this.thirdInfo = thirdInfo;
        }

        public ModeTriggerBean getModeTrigger() {
            return modeTrigger;
        }

        public void setModeTrigger(ModeTriggerBean modeTrigger) {
            this.modeTrigger = modeTrigger;
        }

        public TargetBean getTarget() {
            return target;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public AiDeviceBean getAiDevice() {
            return aiDevice;
        }

        public void setAiDevice(AiDeviceBean aiDevice) {
            this.aiDevice = aiDevice;
        }

        /**
         * A null field yields a new empty list each call; the field stays null until
         * setAddressNoInfoList gives it a list.
         */
        public List<AddressNoInfoListBean> getAddressNoInfoList() {
            return addressNoInfoList == null ? new ArrayList<>() : addressNoInfoList;
        }

        public void setAddressNoInfoList(List<AddressNoInfoListBean> addressNoInfoList) {
            this.addressNoInfoList = addressNoInfoList;
        }

        /**
         * Seven raw String fields with plain accessors: no null default, no number parsing, so any
         * getter here can return null and numeric-looking values stay text.
         */
        public static class SettingBean {

            private String delayBrightness;
            private String delayFirst;
            private String delaySecond;
            private String lightSensation;
            private String lightSource;
            private String motion;
            private String motionSensitivity;

            public String getDelayBrightness() {
                return delayBrightness;
            }

            public void setDelayBrightness(String delayBrightness) {
                this.delayBrightness = delayBrightness;
            }

            public String getDelayFirst() {
                return delayFirst;
            }

            public void setDelayFirst(String delayFirst) {
                this.delayFirst = delayFirst;
            }

            public String getDelaySecond() {
                return delaySecond;
            }

            public void setDelaySecond(String delaySecond) {
                this.delaySecond = delaySecond;
            }

            public String getLightSensation() {
                return lightSensation;
            }

            public void setLightSensation(String lightSensation) {
                this.lightSensation = lightSensation;
            }

            public String getLightSource() {
                return lightSource;
            }

            public void setLightSource(String lightSource) {
                this.lightSource = lightSource;
            }

            public String getMotion() {
                return motion;
            }

            public void setMotion(String motion) {
                this.motion = motion;
            }

            public String getMotionSensitivity() {
                return motionSensitivity;
            }

            public void setMotionSensitivity(String motionSensitivity) {
                this.motionSensitivity = motionSensitivity;
            }
        }

        /**
         * Holds one boolean that reads false until set; it is distinct from DataBean's openInit
         * list.
         */
        public static class AbilitiesBean {
            private boolean openInit;

            public boolean isOpenInit() {
                return openInit;
            }

            public void setOpenInit(boolean openInit) {
                this.openInit = openInit;
            }
        }

        /**
         * Element type of both openInit and keys; disabled reads false until set, and label, name
         * and value are returned raw and may be null.
         */
        public static class KeysBean {

            private boolean disabled;
            private String label;
            private String name;
            private String value;

            public boolean isDisabled() {
                return disabled;
            }

            public void setDisabled(boolean disabled) {
                this.disabled = disabled;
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

        /**
         * Mostly raw storage: of its String and List fields, only gatewayName and electricitys get
         * a null default in their getters, so every other String getter here can return null.
         */
        public static class ThirdInfoBean {

            private AdditionBean addition;
            private String addressId;
            private String apEnable;
            private String apModel;
            private String apName;
            /**
             * Plain int that reads 0 until set; no status values are defined in this code.
             */
            private int apStatus;
            private String apType;
            private String apVersion;
            private String deviceId;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String electric;
            private String floor;
            /**
             * Held as an int here, while TargetBean keeps its id as a String with a "" default.
             */
            private int id;
            /**
             * Under JavaBeans naming, the accessor pair isIsExist and setIsExist exposes this
             * field as a property called isExist.
             */
            private boolean isExist;
            private String openFlag;
            private String parentDeviceAddressId;
            private String parentDeviceName;
            private String gatewayName;
            /**
             * The getter turns a null list into a new empty one, so additions to that result are
             * not stored.
             */
            private List<ElectricitysBean> electricitys;

            /**
             * Masked on read and write, so the field holds "" rather than null after any set.
             */
            public String getGatewayName() {
                return gatewayName == null ? "" : gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName == null ? "" : gatewayName;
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

            public String getApEnable() {
                return apEnable;
            }

            public void setApEnable(String apEnable) {
                this.apEnable = apEnable;
            }

            public String getApModel() {
                return apModel;
            }

            public void setApModel(String apModel) {
                this.apModel = apModel;
            }

            public String getApName() {
                return apName;
            }

            public void setApName(String apName) {
                this.apName = apName;
            }

            public int getApStatus() {
                return apStatus;
            }

            public void setApStatus(int apStatus) {
                this.apStatus = apStatus;
            }

            public String getApType() {
                return apType;
            }

            public void setApType(String apType) {
                this.apType = apType;
            }

            public String getApVersion() {
                return apVersion;
            }

            public void setApVersion(String apVersion) {
                this.apVersion = apVersion;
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

            public String getElectric() {
                return electric;
            }

            public void setElectric(String electric) {
                this.electric = electric;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * The is-prefix is followed by the field name, so introspection reads the property
             * name as isExist, matching the field.
             */
            public boolean isIsExist() {
                return isExist;
            }

            public void setIsExist(boolean isExist) {
                this.isExist = isExist;
            }

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getParentDeviceAddressId() {
                return parentDeviceAddressId;
            }

            public void setParentDeviceAddressId(String parentDeviceAddressId) {
                this.parentDeviceAddressId = parentDeviceAddressId;
            }

            public String getParentDeviceName() {
                return parentDeviceName;
            }

            public void setParentDeviceName(String parentDeviceName) {
                this.parentDeviceName = parentDeviceName;
            }

            /**
             * A null field returns a fresh empty list each time; a set list is returned by
             * reference and changes to it persist.
             */
            public List<ElectricitysBean> getElectricitys() {
                return electricitys == null ? new ArrayList<>() : electricitys;
            }

            public void setElectricitys(List<ElectricitysBean> electricitys) {
                this.electricitys = electricitys;
            }


            /**
             * Four text getters return "" for null although their setters store null raw; totalNum
             * and residueNum are independent ints that read 0 until set, and no code here ties one
             * to the other.
             */
            public static class AdditionBean {

                private String expireData;
                /**
                 * Stored as a String, not a boolean, so callers compare text; an unset value reads
                 * as "".
                 */
                private String isExpire;
                private String securityCode;
                private String snapKey;
                private int totalNum;
                private int residueNum;

                /**
                 * Returns "" for null; setExpireData keeps null as given, so the field itself may
                 * still be null.
                 */
                public String getExpireData() {
                    return expireData == null ? "" : expireData;
                }

                public void setExpireData(String expireData) {
                    this.expireData = expireData;
                }

                public String getIsExpire() {
                    return isExpire == null ? "" : isExpire;
                }

                public void setIsExpire(String isExpire) {
                    this.isExpire = isExpire;
                }

                public String getSecurityCode() {
                    return securityCode == null ? "" : securityCode;
                }

                public void setSecurityCode(String securityCode) {
                    this.securityCode = securityCode;
                }

                public String getSnapKey() {
                    return snapKey == null ? "" : snapKey;
                }

                public void setSnapKey(String snapKey) {
                    this.snapKey = snapKey;
                }

                public int getTotalNum() {
                    return totalNum;
                }

                public void setTotalNum(int totalNum) {
                    this.totalNum = totalNum;
                }

                public int getResidueNum() {
                    return residueNum;
                }

                public void setResidueNum(int residueNum) {
                    this.residueNum = residueNum;
                }
            }

            /**
             * Element of ThirdInfoBean's electricitys list; its four Strings are returned raw and
             * may be null, and its electric field is separate from ThirdInfoBean's own electric
             * field.
             */
            public static class ElectricitysBean {

                private String alkElec;
                private String electric;
                private String litElec;
                private String type;

                public String getAlkElec() {
                    return alkElec;
                }

                public void setAlkElec(String alkElec) {
                    this.alkElec = alkElec;
                }

                public String getElectric() {
                    return electric;
                }

                public void setElectric(String electric) {
                    this.electric = electric;
                }

                public String getLitElec() {
                    return litElec;
                }

                public void setLitElec(String litElec) {
                    this.litElec = litElec;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }

        /**
         * Same fields as LockModeTriggerBean plus type; String getters return "" for null, and
         * validTimeAfter is an int that reads 0 until set.
         */
        public static class ModeTriggerBean {

            private String type;
            /**
             * Text rather than a boolean; setAutoCloseAfterTrigger stores null unchanged while the
             * getter masks it as "".
             */
            private String autoCloseAfterTrigger;
            private String modeId;
            private String modeName;
            private int validTimeAfter;

            /**
             * type is masked on both read and write, so it is "" whether it was never set or set
             * to null.
             */
            public String getType() {
                return type == null ? "" : type;
            }

            public void setType(String type) {
                this.type = type == null ? "" : type;
            }

            public String getAutoCloseAfterTrigger() {
                return autoCloseAfterTrigger == null ? "" : autoCloseAfterTrigger;
            }

            public void setAutoCloseAfterTrigger(String autoCloseAfterTrigger) {
                this.autoCloseAfterTrigger = autoCloseAfterTrigger;
            }

            public String getModeId() {
                return modeId == null ? "" : modeId;
            }

            public void setModeId(String modeId) {
                this.modeId = modeId == null ? "" : modeId;
            }

            public String getModeName() {
                return modeName == null ? "" : modeName;
            }

            public void setModeName(String modeName) {
                this.modeName = modeName == null ? "" : modeName;
            }

            public int getValidTimeAfter() {
                return validTimeAfter;
            }

            public void setValidTimeAfter(int validTimeAfter) {
                this.validTimeAfter = validTimeAfter;
            }
        }

        /**
         * Almost every String is masked to "" in both getter and setter. The exceptions are
         * providerType (raw both ways) and code and subType (masked only on read). createDate and
         * updateDate are longs and openFlag and sortNum are ints, all reading 0 until set.
         */
        public static class TargetBean {

            private String addition;
            private String addressId;
            private String addressName;
            private String code;
            private String createBy;
            /**
             * A long that reads 0 when absent; ObjBean keeps a field of the same name as a String.
             */
            private long createDate;
            private boolean defenseDeployed;
            private String delFlag;
            private String deviceInfrared;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String id;
            private String newFlag;
            /**
             * An int here, while ThirdInfoBean holds openFlag as a String; the two are not
             * converted into each other.
             */
            private int openFlag;
            private String powerFlag;
            private String producer;
            private String rawCode;
            private int sortNum;
            private String typeId;
            private long updateDate;
            private String voiceFlag;
            private String warnId;
            private String ziId;
            private String providerType;
            private boolean modeTriggerBound;
            private boolean modeTriggerFlag;
            private String subType;

            public String getAddition() {
                return addition == null ? "" : addition;
            }

            public void setAddition(String addition) {
                this.addition = addition == null ? "" : addition;
            }

            /**
             * The only String getter in TargetBean with no null default, so it can return null.
             */
            public String getProviderType() {
                return providerType;
            }

            public void setProviderType(String providerType) {
                this.providerType = providerType;
            }

            public boolean isModeTriggerBound() {
                return modeTriggerBound;
            }

            public void setModeTriggerBound(boolean modeTriggerBound) {
                this.modeTriggerBound = modeTriggerBound;
            }

            public boolean isModeTriggerFlag() {
                return modeTriggerFlag;
            }

            public void setModeTriggerFlag(boolean modeTriggerFlag) {
                this.modeTriggerFlag = modeTriggerFlag;
            }

            public String getSubType() {
                return subType == null ? "" : subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            /**
             * Masks null as "" on read; setCode stores the argument unchanged, null included.
             */
            public String getCode() {
                return code == null ? "" : code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getAddressId() {
                return addressId == null ? "" : addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId == null ? "" : addressId;
            }

            public String getAddressName() {
                return addressName == null ? "" : addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName == null ? "" : addressName;
            }

            public String getCreateBy() {
                return createBy == null ? "" : createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy == null ? "" : createBy;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public boolean isDefenseDeployed() {
                return defenseDeployed;
            }

            public void setDefenseDeployed(boolean defenseDeployed) {
                this.defenseDeployed = defenseDeployed;
            }

            public String getDelFlag() {
                return delFlag == null ? "" : delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag == null ? "" : delFlag;
            }

            public String getDeviceInfrared() {
                return deviceInfrared == null ? "" : deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared == null ? "" : deviceInfrared;
            }

            public String getDeviceModel() {
                return deviceModel == null ? "" : deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel == null ? "" : deviceModel;
            }

            public String getDeviceName() {
                return deviceName == null ? "" : deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName == null ? "" : deviceName;
            }

            public String getDeviceType() {
                return deviceType == null ? "" : deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType == null ? "" : deviceType;
            }

            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id == null ? "" : id;
            }

            public String getNewFlag() {
                return newFlag == null ? "" : newFlag;
            }

            public void setNewFlag(String newFlag) {
                this.newFlag = newFlag == null ? "" : newFlag;
            }

            public int getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(int openFlag) {
                this.openFlag = openFlag;
            }

            public String getPowerFlag() {
                return powerFlag == null ? "" : powerFlag;
            }

            public void setPowerFlag(String powerFlag) {
                this.powerFlag = powerFlag == null ? "" : powerFlag;
            }

            public String getProducer() {
                return producer == null ? "" : producer;
            }

            public void setProducer(String producer) {
                this.producer = producer == null ? "" : producer;
            }

            public String getRawCode() {
                return rawCode == null ? "" : rawCode;
            }

            public void setRawCode(String rawCode) {
                this.rawCode = rawCode == null ? "" : rawCode;
            }

            public int getSortNum() {
                return sortNum;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public String getTypeId() {
                return typeId == null ? "" : typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId == null ? "" : typeId;
            }

            public long getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(long updateDate) {
                this.updateDate = updateDate;
            }

            public String getVoiceFlag() {
                return voiceFlag == null ? "" : voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag == null ? "" : voiceFlag;
            }

            public String getWarnId() {
                return warnId == null ? "" : warnId;
            }

            public void setWarnId(String warnId) {
                this.warnId = warnId == null ? "" : warnId;
            }

            public String getZiId() {
                return ziId == null ? "" : ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId == null ? "" : ziId;
            }
        }

        /**
         * All three Strings are masked in both getter and setter, so none of them reads as null
         * through these accessors.
         */
        public static class AiDeviceBean {

            private String addressId;
            private String name;
            private String ziId;

            public String getAddressId() {
                return addressId == null ? "" : addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId == null ? "" : addressId;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name == null ? "" : name;
            }

            public String getZiId() {
                return ziId == null ? "" : ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId == null ? "" : ziId;
            }
        }

        /**
         * All three switches are normalized to "" for null on read and write. A switch that was
         * never set reads "", which is neither of the two documented values, so callers testing
         * for "0" or "1" must also handle "".
         */
        public static class NotifySwitchBean {

            private String alarmNotifySwitch; //0：关闭 接收  1：打开接收
            private String callNotifySwitch;//0：关闭 接收  1：打开接收
            private String unlockNotifySwitch;//0：关闭 接收  1：打开接收

            public String getAlarmNotifySwitch() {
                return alarmNotifySwitch == null ? "" : alarmNotifySwitch;
            }

            public void setAlarmNotifySwitch(String alarmNotifySwitch) {
                this.alarmNotifySwitch = alarmNotifySwitch == null ? "" : alarmNotifySwitch;
            }

            public String getCallNotifySwitch() {
                return callNotifySwitch == null ? "" : callNotifySwitch;
            }

            public void setCallNotifySwitch(String callNotifySwitch) {
                this.callNotifySwitch = callNotifySwitch == null ? "" : callNotifySwitch;
            }

            public String getUnlockNotifySwitch() {
                return unlockNotifySwitch == null ? "" : unlockNotifySwitch;
            }

            public void setUnlockNotifySwitch(String unlockNotifySwitch) {
                this.unlockNotifySwitch = unlockNotifySwitch == null ? "" : unlockNotifySwitch;
            }
        }

        /**
         * Mirrors ModeTriggerBean without the type field; the documented true/false values are
         * held as text in autoCloseAfterTrigger.
         */
        public static class LockModeTriggerBean {

            private String autoCloseAfterTrigger; //是否自动关闭情景（true-自动关闭，false-不自动关闭）
            private String modeId;//关联的情景id
            private String modeName;//关联的情景名称
            private int validTimeAfter;//生效时间，有效时间为空或0，则该情景开启后一直生效，直到其他情景被触发

            public String getAutoCloseAfterTrigger() {
                // An unset field reads as "", which matches neither "true" nor "false", so callers
                // must decide how to treat it.
                return autoCloseAfterTrigger == null ? "" : autoCloseAfterTrigger;
            }

            /**
             * Stores null unchanged, unlike setModeId and setModeName, which turn null into "".
             */
            public void setAutoCloseAfterTrigger(String autoCloseAfterTrigger) {
                this.autoCloseAfterTrigger = autoCloseAfterTrigger;
            }

            public String getModeId() {
                return modeId == null ? "" : modeId;
            }

            public void setModeId(String modeId) {
                this.modeId = modeId == null ? "" : modeId;
            }

            public String getModeName() {
                return modeName == null ? "" : modeName;
            }

            public void setModeName(String modeName) {
                this.modeName = modeName == null ? "" : modeName;
            }

            public int getValidTimeAfter() {
                return validTimeAfter;
            }

            public void setValidTimeAfter(int validTimeAfter) {
                this.validTimeAfter = validTimeAfter;
            }
        }

        /**
         * Element of DataBean's addressNoInfoList; both Strings are masked to "" on read and
         * write, so neither reads null.
         */
        public static class AddressNoInfoListBean {

            private String addressNo;
            private String name;

            public String getAddressNo() {
                return addressNo == null ? "" : addressNo;
            }

            public void setAddressNo(String addressNo) {
                this.addressNo = addressNo == null ? "" : addressNo;
            }

            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                this.name = name == null ? "" : name;
            }
        }

    }

    /**
     * Flat bean where every String accessor masks null to "" on read and write. openFlag,
     * voiceFlag and producer are ints and createDate and updateDate are Strings, unlike the
     * same-named fields in TargetBean.
     */
    public static class ObjBean {

        private String powerFlag;
        private String addressId;
        private String addressName;
        private String createDate;
        private String deviceInfrared;
        private String deviceType;
        private String id;
        private int voiceFlag;
        private int openFlag;
        /**
         * Kept alongside producerX; the int and the String are stored independently and nothing
         * here keeps them consistent.
         */
        private int producer;
        private String producerX;
        private String rawCode;
        private String updateDate;
        private String ziId;
        /**
         * Reads false until set; its accessors are named for a property newRecord rather than
         * isNewRecord.
         */
        private boolean isNewRecord;

        /**
         * Boolean-getter naming with the is-prefix makes introspection derive the property name
         * newRecord from this method.
         */
        public boolean isNewRecord() {
            return isNewRecord;
        }

        /**
         * Pairs with isNewRecord; the parameter name differs from the field, so no this-qualifier
         * is needed in the assignment.
         */
        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        public int getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(int openFlag) {
            this.openFlag = openFlag;
        }

        public String getDeviceInfrared() {
            return deviceInfrared == null ? "" : deviceInfrared;
        }

        public void setDeviceInfrared(String deviceInfrared) {
            this.deviceInfrared = deviceInfrared == null ? "" : deviceInfrared;
        }


        public int getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(int voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public int getProducer() {
            return producer;
        }

        public void setProducer(int producer) {
            this.producer = producer;
        }

        public String getAddressId() {
            return addressId == null ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId == null ? "" : addressId;
        }

        public String getAddressName() {
            return addressName == null ? "" : addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName == null ? "" : addressName;

        }

        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate == null ? "" : createDate;
        }

        public String getDeviceType() {
            return deviceType == null ? "" : deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType == null ? "" : deviceType;
        }

        /**
         * Returns "" when unset, so an empty id and a missing id look the same to callers.
         */
        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id == null ? "" : id;
        }

        public String getProducerX() {
            return producerX == null ? "" : producerX;
        }

        public void setProducerX(String producerX) {
            this.producerX = producerX == null ? "" : producerX;
        }

        public String getRawCode() {
            return rawCode == null ? "" : rawCode;
        }

        public void setRawCode(String rawCode) {
            this.rawCode = rawCode == null ? "" : rawCode;
        }

        public String getUpdateDate() {
            return updateDate == null ? "" : updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate == null ? "" : updateDate;
        }

        public String getZiId() {
            return ziId == null ? "" : ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId == null ? "" : ziId;
        }

        /**
         * Masked on read and write, matching TargetBean's powerFlag; both hold the value as text.
         */
        public String getPowerFlag() {
            return powerFlag == null ? "" : powerFlag;
        }

        public void setPowerFlag(String powerFlag) {
            this.powerFlag = powerFlag == null ? "" : powerFlag;
        }
    }
}
