/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the device list answer. The app uses
 * its DeviceListBean for the cameras its own cloud lists (thirdDevice/deviceList, read with
 * fastjson, so every field has a setter) and passes it between screens as Serializable.
 */
package com.common.openapi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device list answer as plain Serializable beans with a getter and setter for each
 * field. setAbility turns null into an empty string and setChannels turns null into an empty list,
 * so those two fields stay non-null when they are set through the setters.
 */
public class DeviceDetailListData implements Serializable {

    public ResponseData data = new ResponseData();

    public static class ResponseData implements Serializable {

        public int count;
        public List<DeviceListBean> deviceList = new ArrayList<DeviceListBean>();

        public static class DeviceListBean implements Serializable {

            /** The app cloud's record id of the camera. */
            public String id;
            /** The room it is in. */
            public String addressId;
            /** The camera's serial number. */
            public String deviceId;
            public String deviceType;
            public String deviceModel;
            public String name;
            /** "online"/"offline" from the Lecheng side, "1"/"offline" from the app cloud. */
            public String status;
            public String version;
            public String ability = "";
            public String playToken;
            /** 2 for a shared device (not deletable by this user). */
            public int deviceSource;
            /** Index into channels of the channel shown. */
            public int checkedChannel;
            public List<ChannelsBean> channels = new ArrayList<ChannelsBean>();

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAddressId() {
                return addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getAbility() {
                return ability;
            }

            public void setAbility(String ability) {
                this.ability = ability == null ? "" : ability;
            }

            public String getPlayToken() {
                return playToken;
            }

            public void setPlayToken(String playToken) {
                this.playToken = playToken;
            }

            public int getDeviceSource() {
                return deviceSource;
            }

            public void setDeviceSource(int deviceSource) {
                this.deviceSource = deviceSource;
            }

            public int getCheckedChannel() {
                return checkedChannel;
            }

            public void setCheckedChannel(int checkedChannel) {
                this.checkedChannel = checkedChannel;
            }

            public List<ChannelsBean> getChannels() {
                return channels;
            }

            public void setChannels(List<ChannelsBean> channels) {
                this.channels = channels == null ? new ArrayList<ChannelsBean>() : channels;
            }

            public static class ChannelsBean implements Serializable {
                public String channelId;
                public String channelName;
                public String status;
                public String picUrl;

                public String getChannelId() {
                    return channelId;
                }

                public void setChannelId(String channelId) {
                    this.channelId = channelId;
                }

                public String getChannelName() {
                    return channelName;
                }

                public void setChannelName(String channelName) {
                    this.channelName = channelName;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }
            }
        }
    }
}
