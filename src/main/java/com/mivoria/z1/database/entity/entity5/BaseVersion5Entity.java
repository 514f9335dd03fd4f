/*
 * Holds one response envelope: an int code and flag, a message, and a single DataBean describing
 * one device record, which may carry an AdditionBean and a list of ItemsBean entries. All four
 * classes are Serializable holders that are filled through setters and read through getters, with
 * no logic beyond null handling. Every String getter turns a null field into an empty string, and
 * most String setters do the same on the way in, so readers never receive null text. The object
 * and list getters other than getChannels can still return null. Int and boolean fields keep
 * Java's defaults of 0 and false until set.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level envelope; code and flag are primitive ints, so an absent value reads as 0 and cannot
 * be told apart from an explicit 0.
 */
public class BaseVersion5Entity implements Serializable{

    /**
     * A single DataBean, not a list; getData returns it unchanged, so it stays null until setData
     * is called.
     */
    private DataBean data;
    private String msg;
    private int code;
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Null becomes "" only on read: setMsg stores null as given, so the field itself can be null
     * while every caller of getMsg sees an empty string.
     */
    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Both the setters and the getters here map null to "", so after any setter call the field
     * holds non-null text, and the getters still cover fields that were never assigned.
     */
    public static class AdditionBean  implements Serializable{

        private String stopCode;
        private String openCode;
        private String closeCode;
        private String codePid;

        public String getStopCode() {
            return stopCode==null?"":stopCode;
        }

        public void setStopCode(String stopCode) {
            this.stopCode = stopCode==null?"":stopCode;
        }

        public String getOpenCode() {
            return openCode==null?"":openCode;
        }

        public void setOpenCode(String openCode) {
            this.openCode = openCode==null?"":openCode;
        }

        public String getCloseCode() {
            return closeCode==null?"":closeCode;
        }

        public void setCloseCode(String closeCode) {
            this.closeCode = closeCode==null?"":closeCode;
        }

        public String getCodePid() {
            return codePid==null?"":codePid;
        }

        public void setCodePid(String codePid) {
            this.codePid = codePid==null?"":codePid;
        }
    }

    /**
     * Flat record of one device's attributes, reached through the envelope's data field. Because
     * it is a static nested class, an instance holds no reference to an enclosing
     * BaseVersion5Entity and can be created, serialized and passed around on its own. The fields
     * baseline, groupId and apStatus are declared among the methods, and where they sit in the
     * class body does not change how they are reached.
     */
    public static class DataBean implements Serializable{

        private String ability;
        private String addressId;
        private String addressIds;
        private AdditionBean addition;
        private String code;
        private String deviceCatalog;
        private String deviceCount;
        private String deviceId;
        private String deviceModel;
        private String deviceName;
        private String deviceType;
        private String id;
        private String parentId;
        private String relatedId;
        private String subType;
        private String subtypes;
        private String name;
        private String electric;//电量
        private String version;//版本
        private int order;
        private String floor;
        private String brand;
        private String devLoginName;
        private String devLoginPassword;
        /**
         * getItems returns this list as stored, with no empty-list fallback, so callers must
         * handle null.
         */
        private List<ItemsBean> items;
        private String tmpId;
        private String rid;
        private String deviceBrand;
        private String thirdDeviceId;
        private String thirdDeviceName;
        private String ip;
        private String gatewayName;
        private String ziId;
        private String addressNo;
        private int status;//在线状态
        private boolean isExist;//本地房间是否存在这个设备id
        private String openFlag;//是否打开摄像头预览(摄像头用)
        private String parentDeviceAddressId;//所属父设备房间id
        private String parentDeviceName;//所属父设备名称

        private int streamPort;//流端口
        private int encryptMode;//加密模式
        private String wifiName;//wifi名称
        private String thirdDeviceModel;//第三方设备型号
        /**
         * The bean fixes no element type for this list, so any cast to a concrete type happens in
         * the code that reads it; getChannels covers the null case.
         */
        private List<?> channels;//通道列表
        private String appId;
        private int channelNum;//通道数
        private String apName;//ap名称
        private String apModel;//ap型号
        private String apEnable;//ap启用状态
        private String apType;//ap类型
        private int platForm;//ap平台
        private String apVersion;//ap版本
        private boolean canBeUpgrade;//是否可以升级

        /**
         * Both getter and setter map null to "". This pattern is used by most String properties in
         * this class, so callers can test isEmpty or compare values without first checking for
         * null.
         */
        public String getAbility() {
            return ability==null?"":ability;
        }

        public void setAbility(String ability) {
            this.ability = ability==null?"":ability;
        }

        public String getAppId() {
            return appId==null?"":appId;
        }

        public void setAppId(String appId) {
            this.appId = appId==null?"":appId;
        }

        public String getBaseline() {
            return baseline==null?"":baseline;
        }

        public void setBaseline(String baseline) {
            this.baseline = baseline==null?"":baseline;
        }

        public String getBrand() {
            return brand==null?"":brand;
        }

        public void setBrand(String brand) {
            this.brand = brand==null?"":brand;
        }

        public boolean isCanBeUpgrade() {
            return canBeUpgrade;
        }

        public void setCanBeUpgrade(boolean canBeUpgrade) {
            this.canBeUpgrade = canBeUpgrade;
        }

        public int getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(int channelNum) {
            this.channelNum = channelNum;
        }

        public String getDevLoginName() {
            return devLoginName==null?"":devLoginName;
        }

        public void setDevLoginName(String devLoginName) {
            this.devLoginName = devLoginName==null?"":devLoginName;
        }

        public String getDevLoginPassword() {
            return devLoginPassword==null?"":devLoginPassword;
        }

        public void setDevLoginPassword(String devLoginPassword) {
            this.devLoginPassword = devLoginPassword==null?"":devLoginPassword;
        }

        public String getDeviceCatalog() {
            return deviceCatalog==null?"":deviceCatalog;
        }

        public void setDeviceCatalog(String deviceCatalog) {
            this.deviceCatalog = deviceCatalog==null?"":deviceCatalog;
        }

        public String getDeviceType() {
            return deviceType==null?"":deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType==null?"":deviceType;
        }

        public int getEncryptMode() {
            return encryptMode;
        }

        public void setEncryptMode(int encryptMode) {
            this.encryptMode = encryptMode;
        }

        public String getFloor() {
            return floor==null?"":floor;
        }

        public void setFloor(String floor) {
            this.floor = floor==null?"":floor;
        }

        public String getName() {
            return name==null?"":name;
        }

        public void setName(String name) {
            this.name = name==null?"":name;
        }

        public int getPlatForm() {
            return platForm;
        }

        public void setPlatForm(int platForm) {
            this.platForm = platForm;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStreamPort() {
            return streamPort;
        }

        public void setStreamPort(int streamPort) {
            this.streamPort = streamPort;
        }

        public String getThirdDeviceModel() {
            return thirdDeviceModel==null?"":thirdDeviceModel;
        }

        public void setThirdDeviceModel(String thirdDeviceModel) {
            this.thirdDeviceModel = thirdDeviceModel==null?"":thirdDeviceModel;
        }

        public String getWifiName() {
            return wifiName==null?"":wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName==null?"":wifiName;
        }

        /**
         * When channels is null, a new empty ArrayList is returned but not stored. Each such call
         * therefore gives a fresh list, and anything added to it is lost; to keep entries, pass a
         * list to setChannels. A non-null list is returned as the same reference, so changes made
         * to it do reach the bean.
         */
        public List<?> getChannels() {
            return channels==null?new ArrayList<>():channels;
        }

        /**
         * Stores null unchanged; getChannels substitutes an empty list on each read.
         */
        public void setChannels(List<?> channels) {
            this.channels = channels;
        }

        private String baseline;

        /**
         * Unlike the String getters, this one has no fallback: a record without addition data
         * yields null, so a chained call such as getAddition().getOpenCode() needs a null check
         * first.
         */
        public AdditionBean getAddition() {
            return addition;
        }

        public void setAddition(AdditionBean addition) {
            this.addition = addition;
        }

        /**
         * Returns 0 when never set, which is the same value as an explicit order of 0.
         */
        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
        public String getElectric() {
            return electric==null?"":electric;
        }

        public void setElectric(String electric) {
            this.electric = electric==null?"":electric;
        }

        public String getDeviceModel() {
            return deviceModel==null?"":deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel==null?"":deviceModel;
        }

        public String getVersion() {
            return version==null?"":version;
        }

        public void setVersion(String version) {
            this.version = version==null?"":version;
        }

        public String getDeviceId() {
            return deviceId==null?"":deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId==null?"":deviceId;
        }

        public String getParentId() {
            return parentId==null?"":parentId;
        }

        /**
         * Unlike setDeviceId above, this setter keeps null as given, and so do the setters for
         * relatedId, subType, deviceCount, subtypes, addressIds, groupId and addressId below.
         * Their getters still return "", so the difference only shows to code that reads the field
         * value itself, such as Java serialization, which writes the stored field.
         */
        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getRelatedId() {
            return relatedId==null?"":relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }

        public String getSubType() {
            return subType==null?"":subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getDeviceCount() {
            return deviceCount==null?"":deviceCount;
        }

        public void setDeviceCount(String deviceCount) {
            this.deviceCount = deviceCount;
        }

        public String getSubtypes() {
            return subtypes==null?"":subtypes;
        }

        public void setSubtypes(String subtypes) {
            this.subtypes = subtypes;
        }

        public String getAddressIds() {
            return addressIds==null?"":addressIds;
        }

        public void setAddressIds(String addressIds) {
            this.addressIds = addressIds;
        }

        public String getGroupId() {
            return groupId==null?"":groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getAddressId() {
            return addressId==null?"":addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        /**
         * This String code belongs to the device record and is separate from the int code on the
         * enclosing envelope; the two are read through different getters on different objects.
         */
        public String getCode() {
            return code==null?"":code;
        }

        public void setCode(String code) {
            this.code = code==null?"":code;
        }

        public String getId() {
            return id==null?"":id;
        }

        public void setId(String id) {
            this.id = id==null?"":id;
        }

        /**
         * Declared after its accessors above; the position makes no difference to them.
         */
        private String groupId;

        public String getTmpId() {
            return tmpId==null?"":tmpId;
        }

        public void setTmpId(String tmpId) {
            this.tmpId = tmpId==null?"":tmpId;
        }

        public String getDeviceName() {
            return deviceName==null?"":deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName==null?"":deviceName;
        }

        /**
         * Returns the stored reference or null; there is no empty-list substitute here, unlike
         * getChannels.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Element type of DataBean.items. setAddressId turns null into "" while setSubtype stores
         * null as given, yet both getters return "" for a null field.
         */
        public static class ItemsBean  implements Serializable{

            private String addressId;
            private String subtype;

            public String getAddressId() {
                return addressId==null?"":addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId==null?"":addressId;
            }

            public String getSubtype() {
                return subtype==null?"":subtype;
            }

            public void setSubtype(String subtype) {
                this.subtype = subtype;
            }
        }

        public String getRid() {
            return rid==null?"":rid;
        }

        /**
         * Keeps null as given, as setDeviceBrand below does; the getters still report "" for those
         * fields.
         */
        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getDeviceBrand() {
            return deviceBrand==null?"":deviceBrand;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public String getThirdDeviceId() {
            return thirdDeviceId==null?"":thirdDeviceId;
        }

        public void setThirdDeviceId(String thirdDeviceId) {
            this.thirdDeviceId = thirdDeviceId==null?"":thirdDeviceId;
        }

        public String getThirdDeviceName() {
            return thirdDeviceName==null?"":thirdDeviceName;
        }

        public void setThirdDeviceName(String thirdDeviceName) {
            this.thirdDeviceName = thirdDeviceName==null?"":thirdDeviceName;
        }

        public String getIp() {
            return ip==null?"":ip;
        }

        public void setIp(String ip) {
            this.ip = ip==null?"":ip;
        }

        public String getGatewayName() {
            return gatewayName==null?"":gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName==null?"":gatewayName;
        }

        public String getZiId() {
            return ziId==null?"":ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId==null?"":ziId;
        }

        public String getAddressNo() {
            return addressNo==null?"":addressNo;
        }

        public void setAddressNo(String addressNo) {
            this.addressNo = addressNo==null?"":addressNo;
        }

        /**
         * Declared among the accessors; as an int it reads 0 until setApStatus is called.
         */
        private int apStatus;

        public int getApStatus() {
            return apStatus;
        }

        public void setApStatus(int apStatus) {
            this.apStatus = apStatus;
        }

        public String getApVersion() {
            return apVersion==null?"":apVersion;
        }

        public void setApVersion(String apVersion) {
            this.apVersion = apVersion==null?"":apVersion;
        }

        public String getApType() {
            return apType==null?"":apType;
        }

        public void setApType(String apType) {
            this.apType = apType==null?"":apType;
        }

        public String getApEnable() {
            return apEnable==null?"":apEnable;
        }

        public void setApEnable(String apEnable) {
            this.apEnable = apEnable==null?"":apEnable;
        }

        public String getApModel() {
            return apModel==null?"":apModel;
        }

        public void setApModel(String apModel) {
            this.apModel = apModel==null?"":apModel;
        }

        public String getApName() {
            return apName==null?"":apName;
        }

        public void setApName(String apName) {
            this.apName = apName==null?"":apName;
        }



        /**
         * The accessor pair isExist and setExist follows the JavaBeans boolean form, so a tool
         * that derives names from accessors sees a property called exist, while one that reads
         * fields sees isExist.
         */
        public boolean isExist() {
            return isExist;
        }

        public void setExist(boolean exist) {
            isExist = exist;
        }

        public String getOpenFlag() {
            return openFlag==null?"":openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag==null?"":openFlag;
        }

        public String getParentDeviceAddressId() {
            return parentDeviceAddressId==null?"":parentDeviceAddressId;
        }

        /**
         * Normalises null to "" on write, as setParentDeviceName below does, so once set these
         * parent fields never hold null.
         */
        public void setParentDeviceAddressId(String parentDeviceAddressId) {
            this.parentDeviceAddressId = parentDeviceAddressId==null?"":parentDeviceAddressId;
        }

        public String getParentDeviceName() {
            return parentDeviceName==null?"":parentDeviceName;
        }

        public void setParentDeviceName(String parentDeviceName) {
            this.parentDeviceName = parentDeviceName==null?"":parentDeviceName;
        }
    }
}
