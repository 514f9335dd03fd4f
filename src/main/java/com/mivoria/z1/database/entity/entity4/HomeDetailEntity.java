/*
 * Holds a house detail response: an integer flag, a message and one DataBean describing a single
 * house by id, name, type, area, coordinates, floor and address data. Every String getter except
 * getName turns null or empty into "" through TextUtils.isEmpty, and getData returns its bean
 * exactly as stored. HouseAddressesBean entries, reached through getHouseAddresses, normalize on
 * both write and read. In DataBean only setFloorList and setDefaultFloor normalize input; the
 * other setters store the raw value.
 */
package com.mivoria.z1.database.entity.entity4;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDetailEntity {

    /**
     * flag : 0
     * data : {"remarks":"","isOwner":0,"defaultFloor":"","houseCategory":0,"id":"959006","lon":0,"picUrl":"","name":"我的房子","houseTypeName":"","houseTypeCode":"","deviceCount":"","floorList":"","area":"365","lat":0}
     * msg : success
     */

    private int flag;
    /**
     * getData does not substitute a default, so a response without data yields null here.
     */
    private DataBean data;
    private String msg;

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
     * Returns "" for a null or empty message, so callers can compare against text without a null
     * check.
     */
    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One house. Numbers arrive in mixed types: area, deviceCount and floorList are Strings, while
     * isOwner and houseCategory are ints and lat and lon are doubles.
     */
    public static class DataBean {
        /**
         * remarks :
         * isOwner : 0
         * defaultFloor :
         * houseCategory : 0
         * id : 959006
         * lon : 0
         * picUrl :
         * name : 我的房子
         * houseTypeName :
         * houseTypeCode :
         * deviceCount :
         * floorList :
         * area : 365
         * lat : 0.0
         * place :
         */

        private boolean virtual;
        private String floorList;
        private String remarks;
        private String createDate;
        private int isOwner;
        private String defaultFloor;
        private int houseCategory;
        private String id;
        private boolean isNewRecord;
        /**
         * lon and lat are doubles defaulting to 0.0, so an unset location reads as 0.0, 0.0 rather
         * than missing.
         */
        private double lon;
        private String picUrl;
        private String name;
        private String houseTypeName;
        private String userId;
        private List<HouseAddressesBean> houseAddresses;
        private String houseTypeCode;
        private String deviceCount;
        private String area;
        private String appId;
        private String updateDate;
        private double lat;
        private String loginName;
        private String place;

        public boolean isVirtual() {
            return virtual;
        }

        public void setVirtual(boolean virtual) {
            this.virtual = virtual;
        }

        /**
         * floorList is a String, normalized on write and read, so a missing list appears as ""
         * instead of null.
         */
        public String getFloorList() {
            return TextUtils.isEmpty(floorList) ? "" : floorList;
        }

        public void setFloorList(String floorList) {
            this.floorList = TextUtils.isEmpty(floorList) ? "" : floorList;
        }

        public String getHouseTypeCode() {
            return TextUtils.isEmpty(houseTypeCode)?"":houseTypeCode;
        }

        public void setHouseTypeCode(String houseTypeCode) {
            // Raw store; only getHouseTypeCode replaces null with "". The same split applies to
            // most setters below.
            this.houseTypeCode = houseTypeCode;
        }

        public String getHouseTypeName() {
            return TextUtils.isEmpty(houseTypeName)?"":houseTypeName;
        }

        public void setHouseTypeName(String houseTypeName) {
            this.houseTypeName = houseTypeName;
        }

        public String getDeviceCount() {
            return TextUtils.isEmpty(deviceCount)?"":deviceCount;
        }

        public void setDeviceCount(String deviceCount) {
            this.deviceCount = deviceCount;
        }

        public String getId() {
            return TextUtils.isEmpty(id)?"":id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isNewRecord() {
            return isNewRecord;
        }

        /**
         * The setter is named setNewRecord while the field is isNewRecord; this setter and
         * isNewRecord() use the same field.
         */
        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        public String getCreateDate() {
            return TextUtils.isEmpty(createDate)?"":createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return TextUtils.isEmpty(updateDate)?"":updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        /**
         * Unlike the neighbouring getters, this returns name unchanged, so it can be null when the
         * house has no name.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserId() {
            return TextUtils.isEmpty(userId)?"":userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * isOwner is an int, not a boolean; the class gives no meaning to its values, and it
         * returns 0 when unset.
         */
        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public String getLoginName() {
            return TextUtils.isEmpty(loginName)?"":loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getAppId() {
            return TextUtils.isEmpty(appId)?"":appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getArea() {
            return TextUtils.isEmpty(area)?"":area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        /**
         * Overload for whole-number input; the int widens to double, so setLon(0) stores 0.0 just
         * like setLon(0.0).
         */
        public void setLon(int lon) {
            this.lon = lon;
        }

        public String getPicUrl() {
            return TextUtils.isEmpty(picUrl)?"":picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPlace() {
            return TextUtils.isEmpty(place)?"":place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getRemarks() {
            return TextUtils.isEmpty(remarks)?"":remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getDefaultFloor() {
            return TextUtils.isEmpty(defaultFloor)?"":defaultFloor;
        }

        /**
         * Normalizing setter: setDefaultFloor(null) leaves defaultFloor as "", so the field is
         * non-null after any call.
         */
        public void setDefaultFloor(String defaultFloor) {
            this.defaultFloor = TextUtils.isEmpty(defaultFloor)?"":defaultFloor;
        }

        /**
         * defFlag is declared below its accessors; Java allows fields anywhere in the class body,
         * and an unset value reads as 0.
         */
        public int getDefFlag() {
            return defFlag;
        }

        public void setDefFlag(int defFlag) {
            this.defFlag = defFlag;
        }

        private int defFlag;

        public int getHouseCategory() {
            return houseCategory;
        }

        public void setHouseCategory(int houseCategory) {
            this.houseCategory = houseCategory;
        }

        /**
         * When houseAddresses is null, each call builds a new empty ArrayList that is not stored,
         * so adding to it does not change this bean; use setHouseAddresses to keep a list.
         */
        public List<HouseAddressesBean> getHouseAddresses() {
            return houseAddresses == null ? (new ArrayList<HouseAddressesBean>()) : houseAddresses;
        }

        public void setHouseAddresses(List<HouseAddressesBean> houseAddresses) {
            this.houseAddresses = houseAddresses;
        }

        /**
         * One address entry with type name, type code and floor code; each setter stores "" for
         * null or empty input and each getter checks again, so these fields never surface as null
         * through the accessors.
         */
        public static class HouseAddressesBean {
            private String addressTypeName;
            private String addressTypeCode;
            private String floorCode;

            public String getAddressTypeName() {
                return TextUtils.isEmpty(addressTypeName)?"":addressTypeName;
            }

            public void setAddressTypeName(String addressTypeName) {
                this.addressTypeName = TextUtils.isEmpty(addressTypeName)?"":addressTypeName;
            }

            public String getAddressTypeCode() {
                return TextUtils.isEmpty(addressTypeCode)?"":addressTypeCode;
            }

            public void setAddressTypeCode(String addressTypeCode) {
                this.addressTypeCode = TextUtils.isEmpty(addressTypeCode)?"":addressTypeCode;
            }

            public String getFloorCode() {
                return TextUtils.isEmpty(floorCode)?"":floorCode;
            }

            public void setFloorCode(String floorCode) {
                this.floorCode = TextUtils.isEmpty(floorCode)?"":floorCode;
            }
        }
    }
}
