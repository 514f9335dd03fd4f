/*
 * Holds a house list response: an integer flag, a message and a list of DataBean rows, one per
 * house. Each row keeps house id, name, type, area, coordinates, ownership, default flag and
 * safety switches. getId and getName are aliases that read houseId and houseName, and isIsVirtual
 * and isVirtual share one field, so callers can use either naming. Most String getters map null or
 * empty to "", but getHouseTypeCode, getHouseTypeName and getUserId return raw values.
 */
package com.mivoria.z1.database.entity.entity4;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeListEntity {


    /**
     * flag : 0
     * data : [{"DetailPlace":"","houseId":"","lon":0,"picUrl":"","houseName":"","isNewRecord":false,"shareUser":"","isOwner":1,"defaultFloor":"","houseCategory":0,"defFlag":1,"houseTypeCode":"","area":110,"lat":0,"place":""}]
     * msg : success
     */

    private int flag;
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
     * A null data field yields a new empty ArrayList on each call, not stored back; the list
     * returned then is detached from this entity.
     */
    public List<DataBean> getData() {
        return data == null ? (new ArrayList<DataBean>()) : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One house row. Unlike HomeDetailEntity.DataBean, area here is a double, and the house id and
     * name live in houseId and houseName.
     */
    public static class DataBean {
        /**
         * houseCategory : 0
         * area : 110.0
         * place :
         * lon : 0
         * houseId : 1726e26c24ef49b6b10e28414fefab15
         * defFlag : 0
         * floorList :
         * isOwner : 0
         * houseTypeCode :
         * isVirtual : false
         * userId :
         * houseTypeName :
         * defaultFloor :
         * houseName : 测试房子
         * lat : 0
         */

        private String DetailPlace;
        private double lon;
        private String picUrl;
        private boolean isNewRecord;
        private String shareUser;
        private int houseCategory;
        /**
         * area is a double, so a sample value of 110 reads back as 110.0.
         */
        private double area;
        private String place;
        private String houseId;
        private int defFlag;
        private String floorList;
        private int isOwner;
        private String houseTypeCode;
        private boolean isVirtual;
        private String userId;
        private String houseTypeName;
        private String defaultFloor;
        private String houseName;
        private double lat;
        /**
         * safeSwitch is a String while safeSmsSwitch below is an int; getSafeSwitch returns ""
         * when unset, getSafeSmsSwitch returns 0.
         */
        private String safeSwitch;
        private int safeSmsSwitch;// 0是关闭 1是开启

        /**
         * Reads the same isVirtual field as isVirtual(); setIsVirtual and setVirtual likewise
         * write the same field.
         */
        public boolean isIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(boolean virtual) {
            isVirtual = virtual;
        }

        public String getHouseId() {
            return TextUtils.isEmpty(houseId)?"":houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getHouseName() {
            return TextUtils.isEmpty(houseName)?"":houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getFloorList() {
            return TextUtils.isEmpty(floorList)?"":floorList;
        }

        /**
         * Among the String setters here, only this one stores "" for null or empty input; the
         * others keep the raw argument.
         */
        public void setFloorList(String floorList) {
            this.floorList = TextUtils.isEmpty(floorList)?"":floorList;
        }

        public String getSafeSwitch() {
            return TextUtils.isEmpty(safeSwitch)?"":safeSwitch;
        }

        public void setSafeSwitch(String safeSwitch) {
            this.safeSwitch = safeSwitch;
        }

        public String getDetailPlace() {
            return TextUtils.isEmpty(DetailPlace)?"":DetailPlace;
        }

        public void setDetailPlace(String detailPlace) {
            DetailPlace = detailPlace;
        }

        /**
         * Alias of getHouseId: both read houseId, so setId("h1") then getHouseId() returns "h1".
         */
        public String getId() {
            return TextUtils.isEmpty(houseId)?"":houseId;
        }

        public void setId(String id) {
            this.houseId = id;
        }

        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        /**
         * Alias of getHouseName; setName writes houseName, so the two name pairs always agree.
         */
        public String getName() {
            return TextUtils.isEmpty(houseName)?"":houseName;
        }

        public void setName(String name) {
            this.houseName = name;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        /**
         * defFlag is an int defaulting to 0; the class attaches no meaning to its values.
         */
        public int getDefFlag() {
            return defFlag;
        }

        public void setDefFlag(int defFlag) {
            this.defFlag = defFlag;
        }

        public double getArea() {
            return area;
        }

        public void setArea(double area) {
            this.area = area;
        }

        /**
         * lat and lon default to 0.0 when absent, so an unset location cannot be told apart from a
         * real 0.0 coordinate.
         */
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

        public int getHouseCategory() {
            return houseCategory;
        }

        public void setHouseCategory(int houseCategory) {
            this.houseCategory = houseCategory;
        }

        /**
         * Returns houseTypeCode unchanged, so it can be null; callers should not assume the ""
         * default used by most other getters.
         */
        public String getHouseTypeCode() {
            return houseTypeCode;
        }

        public void setHouseTypeCode(String houseTypeCode) {
            this.houseTypeCode = houseTypeCode;
        }

        /**
         * Same as getHouseTypeCode: no null substitution.
         */
        public String getHouseTypeName() {
            return houseTypeName;
        }

        public void setHouseTypeName(String houseTypeName) {
            this.houseTypeName = houseTypeName;
        }

        public boolean isVirtual() {
            return isVirtual;
        }

        public void setVirtual(boolean virtual) {
            isVirtual = virtual;
        }

        public String getDefaultFloor() {
            return TextUtils.isEmpty(defaultFloor)?"":defaultFloor;
        }

        public void setDefaultFloor(String defaultFloor) {
            this.defaultFloor = defaultFloor;
        }

        public int getSafeSmsSwitch() {
            return safeSmsSwitch;
        }

        public void setSafeSmsSwitch(int safeSmsSwitch) {
            this.safeSmsSwitch = safeSmsSwitch;
        }

        public String getShareUser() {
            return TextUtils.isEmpty(shareUser)?"":shareUser;
        }

        public void setShareUser(String shareUser) {
            this.shareUser = shareUser;
        }

        /**
         * userId is returned raw and may be null.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
