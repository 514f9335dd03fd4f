/*
 * Holds one child device as a flat set of string fields plus one boolean, each with a getter and
 * setter and no logic between them. A list row can mark the device through the boolean check,
 * while every other field keeps whatever value it was set to.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * One infrared or 433 child device of a hub in the older device lists: id, type and brand, room,
 * remote id (rid) and type details; check is the selection state of a list row.
 */
public class DeviceDetailEntity implements Serializable {
    /**
     * Every String field here reads null when never set, so getters may return null and callers
     * must check before calling methods on the result.
     */
    private String addressName;
    private String assistBrand;
    private String assistFlag;
    private String blindType;
    /**
     * cancelFlag, like the other flags here, is a string and has to be compared as text.
     */
    private String cancelFlag;
    private String deviceBrand;
    private String deviceType;
    /**
     * id and rid are separate fields, and setting one never changes the other.
     */
    private String id;
    private String lightType;
    private String plugType;
    /**
     * relatedStatus is free text to this class; the setter enforces no allowed values.
     */
    private String relatedStatus;
    private String rid;
    private String ziId;
    /**
     * A primitive boolean, so a freshly built entity starts unchecked (false); its getter uses the
     * isX form rather than getX.
     */
    private boolean check;

    public DeviceDetailEntity() {
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAssistBrand() {
        return assistBrand;
    }

    public void setAssistBrand(String assistBrand) {
        this.assistBrand = assistBrand;
    }

    public String getAssistFlag() {
        return assistFlag;
    }

    public void setAssistFlag(String assistFlag) {
        this.assistFlag = assistFlag;
    }

    public String getBlindType() {
        return blindType;
    }

    public void setBlindType(String blindType) {
        this.blindType = blindType;
    }

    public String getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(String cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    public String getPlugType() {
        return plugType;
    }

    public void setPlugType(String plugType) {
        this.plugType = plugType;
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

    public String getZiId() {
        return ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
