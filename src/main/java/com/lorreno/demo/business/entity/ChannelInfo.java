package com.lorreno.demo.business.entity;

import java.io.Serializable;

/**
 * One camera channel of the Lecheng cloud account: the device it belongs to (deviceCode, model,
 * the name shown in the app), the channel's own name and uuid, its online state and its stream
 * encryption (encryptMode 1 means the stream needs encryptKey, asked from the user once).
 */
public class ChannelInfo implements Serializable {

    /** Online state of a channel. */
    public enum ChannelState {
        Offline, Online, Sleep, Upgrade
    }

    private String uuid;
    private String name;
    private String deviceCode;
    private String deviceModel;
    private String deviceName;
    private int encryptMode;
    private String encryptKey;
    private ChannelState state = ChannelState.Offline;

    public ChannelInfo() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /** The name shown in the app ("room的name"); falls back to the channel name when unset. */
    public String getDeviceName() {
        return deviceName == null ? (name == null ? "" : name) : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public ChannelState getState() {
        return state;
    }

    public void setState(ChannelState state) {
        this.state = state;
    }
}
