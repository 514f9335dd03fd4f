/*
 * Holds one learned device as a flat bean of strings, one int and one boolean, and is shared by
 * the single-device and list replies that wrap it. Every accessor stores or returns its field with
 * no checks, so codes and flags keep whatever text they were set to.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * One 433 light, plug or curtain learned by a hub: its id and hub (ziId), room, learned
 * on/off/open/stop/close codes, learning and voice-control state, and its light or plug type.
 */
public class LightDetaiEntity implements Serializable {
    /**
     * plugType and lightType are declared first, but their accessors come last, after the
     * blingBling pair.
     */
    private String plugType;
    private String lightType;
    private String addressId;
    private String addressName;
    /**
     * Each learned code is a separate string; setting openCode does not touch stopCode or
     * closeCode, so any subset of them may be null.
     */
    private String closeCode;
    private String id;
    /**
     * onInfrared and offInfrared are held apart from the open, stop and close codes, and nothing
     * links the two groups.
     */
    private String offInfrared;
    private String onInfrared;
    private String openCode;
    /**
     * panelId and pid are separate strings; neither is derived from the other or from id.
     */
    private String panelId;
    private String pid;
    private String reverseFlag;
    private String stopCode;
    /**
     * studyFlag is a string, so its state must be compared as text.
     */
    private String studyFlag;
    /**
     * A primitive int that reads 0 when never set, while voiceFlag beside it is a string that
     * reads null; the two are not kept in step.
     */
    private int voiceControlTag;
    private String voiceFlag;
    private String ziId;
    /**
     * A primitive boolean defaulting to false; its getter is getBlingBling, not the isX form used
     * by DeviceDetailEntity.isCheck.
     */
    private boolean blingBling;

    public LightDetaiEntity() {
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

    public String getCloseCode() {
        return closeCode;
    }

    public void setCloseCode(String closeCode) {
        this.closeCode = closeCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOffInfrared() {
        return offInfrared;
    }

    public void setOffInfrared(String offInfrared) {
        this.offInfrared = offInfrared;
    }

    public String getOnInfrared() {
        return onInfrared;
    }

    public void setOnInfrared(String onInfrared) {
        this.onInfrared = onInfrared;
    }

    public String getOpenCode() {
        return openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getReverseFlag() {
        return reverseFlag;
    }

    public void setReverseFlag(String reverseFlag) {
        this.reverseFlag = reverseFlag;
    }

    public String getStopCode() {
        return stopCode;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getStudyFlag() {
        return studyFlag;
    }

    public void setStudyFlag(String studyFlag) {
        this.studyFlag = studyFlag;
    }

    public int getVoiceControlTag() {
        return voiceControlTag;
    }

    public void setVoiceControlTag(int voiceControlTag) {
        this.voiceControlTag = voiceControlTag;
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

    public boolean getBlingBling() {
        return blingBling;
    }

    public void setBlingBling(boolean blingBling) {
        this.blingBling = blingBling;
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

}
