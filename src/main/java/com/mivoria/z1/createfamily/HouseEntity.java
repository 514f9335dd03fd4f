/*
 * Holds one response entry (a flag, a message, a floor code and a list of DataBean rows), and
 * RoomAdapter shows those rows as room or area tiles. Both types are Serializable, so an entry can
 * be passed between components as a whole. Identity rests on one field each: HouseEntity objects
 * are equal when their floor codes match, and DataBean rows are equal when their names match, so
 * sets and maps built from them merge entries that share those keys. Many getters turn a null
 * field into an empty string so callers can use string methods without null checks, while some
 * return the raw field and can still yield null.
 */
package com.mivoria.z1.createfamily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Natural ordering is by floor code read as a number, highest first; see compareTo.
 */
public class HouseEntity implements Serializable,Comparable<HouseEntity> {
    private int flag;
    private String msg;
    /**
     * May stay null until setData is called; getData hides that from callers.
     */
    private List<DataBean> data;
    /**
     * Set through setFloorCode it is never null, but it is null when the setter was never called,
     * which getFloorCode masks.
     */
    private String floorCode;

    @Override
    public boolean equals(Object o) {
        // equals compares only the floor code and ignores flag, msg and data, so two entries with
        // the same floor code and different rooms count as equal.
        if (this == o) return true;
        if (!(o instanceof HouseEntity)) return false;
        HouseEntity that = (HouseEntity) o;
        // Because getFloorCode maps null to "", an entry with a null code equals one with an empty
        // code.
        return Objects.equals(getFloorCode(),that.getFloorCode());
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized value that equals compares, so equal entries always share a
        // hash code.
        return Objects.hash(getFloorCode());
    }

    public String getFloorCode() {
        return floorCode == null ? "" : floorCode;
    }

    public void setFloorCode(String floorCode) {
        // Null is stored as "", so after this call the field is never null.
        this.floorCode = floorCode == null ? "" : floorCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        // msg is normalized only on read; setMsg still stores null as given.
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        // When unset, a fresh empty list is returned and not stored, so adding to it does not
        // change this entity until setData is called.
        if (data == null) {
            return new ArrayList<>();
        }
        // Otherwise the stored list itself is returned, so changes made through it show up in this
        // entity.
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores the reference as given, null included.
        this.data = data;
    }

    @Override
    public int compareTo(HouseEntity o) {
        // Both floor codes are parsed as decimal ints and this one is subtracted from the
        // argument's, which gives descending order. With this "2" and the other "5", 5 - 2 = 3 is
        // positive, so this entry sorts after the floor-5 entry. An empty or non-numeric code,
        // including the "" that a null code becomes, makes Integer.parseInt throw
        // NumberFormatException, so every entry being sorted needs a numeric floor code.
        return Integer.parseInt(o.getFloorCode()) - Integer.parseInt(getFloorCode());
    }

    /**
     * One room or area row; RoomAdapter reads its icon, name, addressTypeName and addressTypeCode
     * to draw and route a tile.
     */
    public static class DataBean implements Serializable {
        private String addition;
        private String addressTypeCode;
        private String addressTypeName;
        private String bindHardwareChannel;
        private String code;
        private long createDate;
        private String createDateX;
        private String delFlag;
        private String deviceId;
        private String deviceModel;
        private String deviceType;
        private String icon;
        private String id;
        private String name;
        private String protocolType;
        /**
         * Defaults to 0 when never set.
         */
        private int sort;
        private String standardCodes;
        private String subsetCombineActionId;
        private String titleRemark;
        private String tvChannelId;
        private String tvChannelName;
        private String uniqueCode;
        private long updateDate;
        private String updateDateX;
        private String userId;
        private String ziId;
        private String parentId;
        private String categoryId;
        private String roomType;
        private String roomId;
        private String roomTypeName;
        private String hotelId;
        private String floorCode;
        private String displayType;
        private String postStatus;
        private String appIdList;
        private String brand;
        private String deviceTypeCode;
        private String deviceTypeName;

        @Override
        public boolean equals(Object o) {
            // Rows are equal by name alone, so two rows with different ids but the same name
            // collapse in a set.
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            DataBean dataBean = (DataBean) o;
            // getName maps null to "", so a row with a null name equals one with an empty name.
            return Objects.equals(getName(),dataBean.getName());
        }

        @Override
        public int hashCode() {
            // Hashes the same normalized name that equals compares.
            return Objects.hash(getName());
        }

        @Override
        public String toString() {
            // Reads the raw fields rather than the getters, so unset strings print as null. Only
            // eight fields are included, and id is printed without quotes.
            return "DataBean{" +
                    "code='" + code + '\'' +
                    ", createDate=" + createDate +
                    ", delFlag='" + delFlag + '\'' +
                    ", icon='" + icon + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", sort=" + sort +
                    ", updateDate=" + updateDate +
                    '}';
        }

        public String getRoomType() {
            return roomType == null?"":roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getRoomId() {
            return roomId == null?"":roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomTypeName() {
            return roomTypeName == null?"":roomTypeName;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public String getHotelId() {
            return hotelId == null?"":hotelId;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public String getFloorCode() {
            return floorCode == null ? "" : floorCode;
        }

        public void setFloorCode(String floorCode) {
            // Normalizes null to "" on write as well as on read.
            this.floorCode = floorCode==null?"":floorCode;
        }

        public String getCode() {
            return code == null?"":code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getDelFlag() {
            return delFlag == null ? "":delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getIcon() {
            return icon == null?"":icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id == null?"":id;
        }

        public void setId(String id) {
            // Null ids are stored as "", so the field is never null after this setter runs.
            this.id = id == null?"":id;
        }

        public String getName() {
            // Returns "" for a null name; RoomAdapter then shows addressTypeName instead.
            return name == null ? "":name;
        }

        public void setName(String name) {
            // Stores null as given; only the getter normalizes it.
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(long updateDate) {
            this.updateDate = updateDate;
        }

        public String getAddressTypeCode() {
            // RoomAdapter parses this value with Integer.valueOf when it is non-empty, so a
            // non-numeric code throws NumberFormatException on a tile tap in edit mode.
            return addressTypeCode==null?"":addressTypeCode;
        }

        public void setAddressTypeCode(String addressTypeCode) {
            this.addressTypeCode = addressTypeCode;
        }

        public String getAddressTypeName() {
            return addressTypeName==null?"":addressTypeName;
        }

        public void setAddressTypeName(String addressTypeName) {
            this.addressTypeName = addressTypeName;
        }

        public String getAddition() {
            return addition==null?"":addition;
        }

        public void setAddition(String addition) {
            this.addition = addition;
        }

        public String getBindHardwareChannel() {
            return bindHardwareChannel==null?"":bindHardwareChannel;
        }

        public void setBindHardwareChannel(String bindHardwareChannel) {
            this.bindHardwareChannel = bindHardwareChannel;
        }

        public String getCreateDateX() {
            return createDateX==null?"":createDateX;
        }

        public void setCreateDateX(String createDateX) {
            this.createDateX = createDateX;
        }

        public String getDeviceId() {
            return deviceId==null?"":deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel==null?"":deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType==null?"":deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getSubsetCombineActionId() {
            return subsetCombineActionId==null?"":subsetCombineActionId;
        }

        public void setSubsetCombineActionId(String subsetCombineActionId) {
            this.subsetCombineActionId = subsetCombineActionId;
        }

        public String getTvChannelId() {
            return tvChannelId==null?"":tvChannelId;
        }

        public void setTvChannelId(String tvChannelId) {
            this.tvChannelId = tvChannelId;
        }

        public String getTvChannelName() {
            return tvChannelName==null?"":tvChannelName;
        }

        public void setTvChannelName(String tvChannelName) {
            this.tvChannelName = tvChannelName;
        }

        public String getUpdateDateX() {
            return updateDateX==null?"":updateDateX;
        }

        public void setUpdateDateX(String updateDateX) {
            this.updateDateX = updateDateX;
        }

        public String getUserId() {
            return userId==null?"":userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getZiId() {
            return ziId==null?"":ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getAppIdList() {
            // Unlike the getters above, this one and the ones for brand, category id, device type
            // code and name, protocol type, standard codes, title remark and unique code return
            // the raw field and can yield null.
            return appIdList;
        }

        public void setAppIdList(String appIdList) {
            this.appIdList = appIdList;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public void setDeviceTypeCode(String deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public String getDisplayType() {
            // displayType, parentId and postStatus are normalized to "" on both write and read.
            return displayType == null?"":displayType;
        }

        public void setDisplayType(String displayType) {
            this.displayType = displayType == null?"":displayType;
        }

        public String getParentId() {
            return parentId == null?"":parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId == null?"":parentId;
        }

        public String getPostStatus() {
            return postStatus == null?"":postStatus;
        }

        public void setPostStatus(String postStatus) {
            this.postStatus = postStatus == null?"":postStatus;
        }

        public String getProtocolType() {
            return protocolType;
        }

        public void setProtocolType(String protocolType) {
            this.protocolType = protocolType;
        }

        public String getStandardCodes() {
            return standardCodes;
        }

        public void setStandardCodes(String standardCodes) {
            this.standardCodes = standardCodes;
        }

        public String getTitleRemark() {
            return titleRemark;
        }

        public void setTitleRemark(String titleRemark) {
            this.titleRemark = titleRemark;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }
    }
}
