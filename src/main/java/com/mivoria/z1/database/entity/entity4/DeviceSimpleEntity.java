/*
 * Holds a device list response: an integer flag, a message and a list of DataBean rows. Each row
 * describes one device through string identifiers, version and state strings, ordering integers,
 * and two nested beans taken from AllDeviceEntity for addition and hardware details. The outer
 * class and DataBean implement Serializable, so instances can be passed where a Serializable is
 * expected. Every String getter maps both null and "" to "" through TextUtils.isEmpty, so none
 * returns null. Setters differ: some normalize on write and others store the raw value, so a field
 * may still hold null internally.
 */
package com.mivoria.z1.database.entity.entity4;

import android.text.TextUtils;

import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSimpleEntity implements Serializable{

    /**
     * data : [{"addition":{"sideVersion":"1.01","manageAddress":"03","powerSupply":"1","drivermessage":"0.35","voice":"6","nodeNo":"1","lightVersion":"00","boardvoltage":"0.13","childerCount":"0","netVersion":"10","pir":"0"},"hardwares":{"color":"","networkNo":1,"id":"36aaaf5c9d2045178af8892d0fd2f382"},"subVersion":"10","online":"0","sort":3,"standardCode":"","deviceNo":"01","name":"","icon":" ","brandModel":"El7v_18_cn_oem_com_4","type":2,"brandNmae":"欧瑞博板5路+声控220V"},{"addition":{"sideVersion":"1.01","manageAddress":"04","powerSupply":"1","drivermessage":"0.10","voice":"6","nodeNo":"1","lightVersion":"00","boardvoltage":"0.13","childerCount":"0","netVersion":"10","pir":"0"},"hardwares":{"color":"","networkNo":1,"id":"36aaaf5c9d2045178af8892d0fd2f382"},"subVersion":"10","online":"0","sort":4,"standardCode":"","deviceNo":"01","name":"","icon":" ","brandModel":"El7v_18_cn_oem_com_4","type":2,"brandNmae":"欧瑞博板5路+声控220V"}]
     * msg : success
     * flag : 0
     */

    private int flag;
    /**
     * getMsg returns "" when msg is null or empty, so a missing message compares equal to an empty
     * one.
     */
    private String msg;
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When data is null this returns a new ArrayList on every call without storing it, so items
     * added to that list are lost; call setData to attach a list the entity keeps.
     */
    public List<DataBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One device row. Every String getter maps null or empty to "", while the two nested beans and
     * the int fields are returned as stored: nested beans may be null, and the ints default to 0.
     */
    public static class DataBean implements Serializable{
        /**
         * Written raw by setAddressId, so it can hold null; getAddressId still returns "" in that
         * case.
         */
        private String addressId;
        /**
         * hardwares:
         * color : 
         * networkNo : 1
         * id : 36aaaf5c9d2045178af8892d0fd2f382
         */
        private AllDeviceEntity.DataBean.DeviceBean.HardwaresBean hardwares;

        /**
         * Normalized both ways: setFloorCode stores "" for null or empty input, and getFloorCode
         * repeats the check.
         */
        private String floorCode;

        /**
         * addition : {"sideVersion":"1.01","manageAddress":"03","powerSupply":"1","drivermessage":"0.35","voice":"6","nodeNo":"1","lightVersion":"00","boardvoltage":"0.13","childerCount":"0","netVersion":"10","pir":"0"}
         */

        private AllDeviceEntity.DataBean.DeviceBean.AdditionBean addition;
        /**
         * deviceModel : El7v_18_cn_oem_com_4
         */

        private String deviceModel;
        /**
         * floor : 
         * name : 
         * online : 1    非0为 在线
         * standardCode : 
         * subVersion : 10  网卡版本
         * sort : 3
         * icon :  
         * brandModel : El7v_18_cn_oem_com_4
         */

        private String floor;
        private String name;
        private String online;
        private String standardCode;
        private String subVersion;
        /**
         * Primitive int, so an absent value reads as 0 rather than null; sortNum below is a
         * separate int with the same default and no link to sort in this class.
         */
        private int sort;
        private int sortNum;
        private String icon;
        /**
         * connectFlag : 0
         * deviceVersion : 1.01
         */

        private String connectFlag;
        /**
         * Stored raw together with connectFlag above; both getters substitute "" for null or
         * empty.
         */
        private String deviceVersion;

        /**
         * SCECEFB57D536402A59A30E4CEA0CEFB
         */
        private String ziId;
        /**
         * ziId and ziName are set without normalization, so only their getters guarantee non-null
         * text.
         */
        private String ziName;
        /**
         *  19355
         */

        private String deviceId;
        /**
         *  "50001",
         */

        private String deviceName;
        /**
         *  "1",
         */

        private String deviceProvider;
        /**
         *  "130",
         */

        private String deviceType;
        /**
         * houseId : 139dd2f27297485a8b2d09a64ef6a04f
         */

        private String houseId;
        /**
         * id : 1fbbffdac1c646ab9f1ef84068cbb00e
         */

        private String id;
        /**
         * openFlag : 0
         */

        private String openFlag;

        /**
         * 父级ID
         */
        private int parentThirdDeviceId;
        /**
         * CE8F7A131AB14290867D82E3DE393C5D
         */

        private String relatedId;
        
        /**
         * Like parentThirdDeviceId, an int that reads as 0 when never set.
         */
        private int thirdDeviceAccountId;

        /**
         * Normalized on both write and read, so it is non-null after any setUserId call.
         */
        private String userId;

        /**
         * Returns the nested AllDeviceEntity addition bean as stored; it is null unless
         * setAddition ran, so guard before reading its fields.
         */
        public AllDeviceEntity.DataBean.DeviceBean.AdditionBean getAddition() {
            return addition;
        }

        public void setAddition(AllDeviceEntity.DataBean.DeviceBean.AdditionBean addition) {
            this.addition = addition;
        }

        /**
         * Same contract as getAddition: no default object is created, so a row without hardware
         * data yields null here.
         */
        public AllDeviceEntity.DataBean.DeviceBean.HardwaresBean getHardwares() {
            return hardwares;
        }

        public void setHardwares(AllDeviceEntity.DataBean.DeviceBean.HardwaresBean hardwares) {
            this.hardwares = hardwares;
        }

        public String getFloorCode() {
            return TextUtils.isEmpty(floorCode) ? "" : floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = TextUtils.isEmpty(floorCode) ? "" : floorCode;
        }

        public String getDeviceModel() {
            return TextUtils.isEmpty(deviceModel) ? "" : deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = TextUtils.isEmpty(deviceModel) ? "" : deviceModel;
        }

        /**
         * An icon of a single space, as in the sample above, is not empty to TextUtils.isEmpty, so
         * it is returned as " " rather than "".
         */
        public String getIcon() {
            return TextUtils.isEmpty(icon) ? "" : icon;
        }

        public void setIcon(String icon) {
            this.icon = TextUtils.isEmpty(icon) ? "" : icon;
        }

        public String getFloor() {
            return TextUtils.isEmpty(floor) ? "" : floor;
        }

        public void setFloor(String floor) {
            this.floor = TextUtils.isEmpty(floor) ? "" : floor;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public void setName(String name) {
            this.name = TextUtils.isEmpty(name) ? "" : name;
        }

        /**
         * Returns the online text as stored, or "" when unset; the class does no numeric parsing,
         * so callers interpret the value.
         */
        public String getOnline() {
            return TextUtils.isEmpty(online) ? "" : online;
        }

        public void setOnline(String online) {
            this.online = TextUtils.isEmpty(online) ? "" : online;
        }

        public String getStandardCode() {
            return TextUtils.isEmpty(standardCode) ? "" : standardCode;
        }

        /**
         * Stores the raw argument, unlike setName or setIcon; a null here is replaced by "" only
         * when read through getStandardCode.
         */
        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public String getSubVersion() {
            return TextUtils.isEmpty(subVersion) ? "" : subVersion;
        }

        /**
         * Raw store, same as setStandardCode; getSubVersion supplies "" for null.
         */
        public void setSubVersion(String subVersion) {
            this.subVersion = subVersion;
        }

        public String getConnectFlag() {
            return TextUtils.isEmpty(connectFlag) ? "" : connectFlag;
        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }

        public String getDeviceVersion() {
            return TextUtils.isEmpty(deviceVersion) ? "" : deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getZiId() {
            return TextUtils.isEmpty(ziId) ? "" : ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getZiName() {
            return TextUtils.isEmpty(ziName) ? "" : ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public String getAddressId() {
            return TextUtils.isEmpty(addressId) ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getDeviceId() {
            return TextUtils.isEmpty(deviceId) ? "" : deviceId;
        }

        /**
         * From here on, the String setters for deviceId through userId store "" for null or empty
         * input, so those fields hold null only if never set.
         */
        public void setDeviceId(String deviceId) {
            this.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        }

        public String getDeviceName() {
            return TextUtils.isEmpty(deviceName) ? "" : deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
        }

        public String getDeviceProvider() {
            return TextUtils.isEmpty(deviceProvider) ? "" : deviceProvider;
        }

        public void setDeviceProvider(String deviceProvider) {
            this.deviceProvider = TextUtils.isEmpty(deviceProvider) ? "" : deviceProvider;
        }

        public String getDeviceType() {
            return TextUtils.isEmpty(deviceType) ? "" : deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = TextUtils.isEmpty(deviceType) ? "" : deviceType;
        }

        public String getHouseId() {
            return TextUtils.isEmpty(houseId) ? "" : houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = TextUtils.isEmpty(houseId) ? "" : houseId;
        }

        public String getId() {
            return TextUtils.isEmpty(id) ? "" : id;
        }

        /**
         * Because of this normalization a null id becomes "", so two rows without ids both report
         * "" from getId.
         */
        public void setId(String id) {
            this.id = TextUtils.isEmpty(id) ? "" : id;
        }

        public String getOpenFlag() {
            return TextUtils.isEmpty(openFlag) ? "" : openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = TextUtils.isEmpty(openFlag) ? "" : openFlag;
        }

        /**
         * Returned as a plain int, 0 when the field was never set.
         */
        public int getParentThirdDeviceId() {
            return parentThirdDeviceId;
        }

        public void setParentThirdDeviceId(int parentThirdDeviceId) {
            this.parentThirdDeviceId = parentThirdDeviceId;
        }

        public String getRelatedId() {
            return TextUtils.isEmpty(relatedId) ? "" : relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = TextUtils.isEmpty(relatedId) ? "" : relatedId;
        }

        /**
         * sort and sortNum are independent; setting one leaves the other unchanged.
         */
        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getSortNum() {
            return sortNum;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public int getThirdDeviceAccountId() {
            return thirdDeviceAccountId;
        }

        public void setThirdDeviceAccountId(int thirdDeviceAccountId) {
            this.thirdDeviceAccountId = thirdDeviceAccountId;
        }

        public String getUserId() {
            return TextUtils.isEmpty(userId) ? "" : userId;
        }

        public void setUserId(String userId) {
            this.userId = TextUtils.isEmpty(userId) ? "" : userId;
        }
    }
}
