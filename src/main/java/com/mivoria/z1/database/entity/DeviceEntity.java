/*
 * Holds a list of hubs. Each hub is an ObjEntity that flattens the hub's own fields and nests its
 * child devices as a list of DeviceDetailEntity. Data goes from this outer list to each hub and
 * then to each child, all through plain getters with no checks or copies. A change made to a
 * returned list is therefore seen by every holder of that same list. The per-type counts and flags
 * are strings, kept apart from the child list.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The hubs of a home in the older (v1) device list: each hub (ObjEntity) with its room, online and
 * loading state, the counts of its lights, blinds, plugs and safety devices, and its child devices
 * (list).
 */
public class DeviceEntity implements Serializable {
    /**
     * Unlike many replies in this package, there is no outer flag or msg here; obj is the only
     * field.
     */
    private List<ObjEntity> obj;

    public DeviceEntity() {
    }

    public List<ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    /**
     * Serializable so the outer entity can be written with Java serialization; the nested
     * DeviceDetailEntity list also qualifies, because that class is Serializable too.
     */
    public static class ObjEntity implements Serializable {
        private String addressId;
        /**
         * The counts are strings, not ints. For example, a lightNum of "3" must go through
         * Integer.parseInt before use, and parseInt throws NumberFormatException on null or
         * non-numeric text.
         */
        private String blindNum;
        private String deviceAddress;
        private String deviceVersion;
        private String isNewOtaFlag;
        private String isOwner;
        private String lightNum;
        /**
         * These counts are held separately from list, so nothing keeps lightNum equal to the
         * number of light entries in list.
         */
        private List<DeviceDetailEntity> list;
        private String loadErrorType;
        /**
         * loadStatus and loadErrorType are independent strings, and setting one does not clear or
         * update the other.
         */
        private String loadStatus;
        /**
         * onlineFlag and isOwner are strings, so any yes/no test has to compare them against a
         * text value.
         */
        private String onlineFlag;
        private String partner;
        private String partnerName;
        private String plugNum;
        private String safeNum;
        private String wifiName;
        /**
         * ziId and ziName are separate fields; the name is not derived from the id here.
         */
        private String ziId;
        private String ziName;

        public ObjEntity() {
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getBlindNum() {
            return blindNum;
        }

        public void setBlindNum(String blindNum) {
            this.blindNum = blindNum;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getIsNewOtaFlag() {
            return isNewOtaFlag;
        }

        public void setIsNewOtaFlag(String isNewOtaFlag) {
            this.isNewOtaFlag = isNewOtaFlag;
        }

        public String getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }

        public String getLightNum() {
            return lightNum;
        }

        public void setLightNum(String lightNum) {
            this.lightNum = lightNum;
        }

        public List<DeviceDetailEntity> getList() {
            return list;
        }

        public void setList(List<DeviceDetailEntity> list) {
            this.list = list;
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

        public String getOnlineFlag() {
            return onlineFlag;
        }

        public void setOnlineFlag(String onlineFlag) {
            this.onlineFlag = onlineFlag;
        }

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getPlugNum() {
            return plugNum;
        }

        public void setPlugNum(String plugNum) {
            this.plugNum = plugNum;
        }

        public String getSafeNum() {
            return safeNum;
        }

        public void setSafeNum(String safeNum) {
            this.safeNum = safeNum;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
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
    }
}
