/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the key (device, channel) and picture
 * path of a cached device picture.
 */
package com.common.openapi.entity;

import java.io.Serializable;

public class DeviceLocalCacheData implements Serializable {

    private String deviceId;
    private String channelId;
    private String picPath;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
