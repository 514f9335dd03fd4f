/*
 * Holds one record's string fields and a list of ItemsBean entries. The getters replace null with
 * "" or an empty list, except getSendSetAddress, which returns the field as stored. Setters for
 * version, code and deviceCount store "" for null; the other outer setters store null as given.
 * Each ItemsBean setter and getter replaces null with "", so its fields read as "" whether never
 * set or set to null.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.ArrayList;
import java.util.List;

public class YBLBodyEntity {

    private String version;
    private String addressNo;
    private String code;
    private String deviceCount;
    private String parentId;
    private String yblId;
    private String yblType;
    private String ziId;
    private String sendSetAddress;
    /**
     * Null until setItems is called; getItems hides that.
     */
    private List<ItemsBean> items;

    public String getVersion() {
        return version == null ? "" : version;
    }

    /**
     * Stores "" for null, so version holds "" rather than null after this call.
     */
    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    /**
     * The only string getter in this class that can return null: the field is returned exactly as
     * stored.
     */
    public String getSendSetAddress() {
        return sendSetAddress;
    }

    public void setSendSetAddress(String sendSetAddress) {
        this.sendSetAddress = sendSetAddress;
    }

    public String getAddressNo() {
        return addressNo == null ? "" : addressNo;
    }

    /**
     * Stores null as given; getAddressNo still reads it as "". The setters for parentId, yblId,
     * yblType and ziId behave the same way.
     */
    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    public String getParentId() {
        return parentId == null ? "" : parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getYblId() {
        return yblId == null ? "" : yblId;
    }

    public void setYblId(String yblId) {
        this.yblId = yblId;
    }

    public String getYblType() {
        return yblType == null ? "" : yblType;
    }

    public void setYblType(String yblType) {
        this.yblType = yblType;
    }

    public String getZiId() {
        return ziId == null ? "" : ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    /**
     * While items is null each call returns a new, unstored empty list, so anything added to it is
     * lost; call setItems first to keep entries.
     */
    public List<ItemsBean> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<ItemsBean> items) {
        // Stores the caller's reference, so later edits to that list show through getItems.
        this.items = items;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public String getDeviceCount() {
        return deviceCount == null ? "" : deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount == null ? "" : deviceCount;
    }

    /**
     * Not Serializable, unlike the nested beans in NewSceneEntity. Its fields are null only until
     * their setter runs, and even then they read as "".
     */
    public static class ItemsBean {
        private String modeId;
        private String code;
        private String subtype;
        private String addressId;
        private String yblId;
        private String yblType;
        private String deviceName;

        public String getModeId() {
            return modeId == null ? "" : modeId;
        }

        public void setModeId(String modeId) {
            this.modeId = modeId == null ? "" : modeId;
        }

        public String getCode() {
            return code == null ? "" : code;
        }

        public void setCode(String code) {
            // For example, setCode(null) stores "", and getCode() then returns "" without needing
            // its own null branch.
            this.code = code == null ? "" : code;
        }

        public String getSubtype() {
            return subtype == null ? "" : subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype == null ? "" : subtype;
        }


        public String getDeviceName() {
            return deviceName == null ? "" : deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName == null ? "" : deviceName;
        }

        public String getYblId() {
            return yblId == null ? "" : yblId;
        }

        public void setYblId(String yblId) {
            this.yblId = yblId == null ? "" : yblId;
        }

        public String getYblType() {
            return yblType == null ? "" : yblType;
        }

        public void setYblType(String yblType) {
            this.yblType = yblType == null ? "" : yblType;
        }

        public String getAddressId() {
            return addressId == null ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId == null ? "" : addressId;
        }
    }
}
