/*
 * Shaped as a request body: unlike the reply beans it has no flag or msg, only a list of
 * ModeAiDevicesBean targets and a list of ModeControlsBean controls. Each control's settings reuse
 * NewModelSetEntity's SettingsBean type, so a settings list read from a NewModelSetEntity control
 * can be set here without conversion, and any edit to SettingsBean changes both classes. The two
 * lists are held apart; nothing here ties a control to a target.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * Body of saving a scene: the hubs (or groups) it runs on and its device controls with their
 * settings.
 */
public class ModelChangeEntity implements Serializable {
    /**
     * Null until setModeAiDevices runs; the getter returns this same list.
     */
    private List<ModelChangeEntity.ModeAiDevicesBean> modeAiDevices;
    private List<ModelChangeEntity.ModeControlsBean> modeControls;

    public ModelChangeEntity() {
    }

    public List<ModelChangeEntity.ModeAiDevicesBean> getModeAiDevices() {
        return modeAiDevices;
    }

    public void setModeAiDevices(List<ModelChangeEntity.ModeAiDevicesBean> modeAiDevices) {
        this.modeAiDevices = modeAiDevices;
    }

    public List<ModelChangeEntity.ModeControlsBean> getModeControls() {
        return modeControls;
    }

    public void setModeControls(List<ModelChangeEntity.ModeControlsBean> modeControls) {
        this.modeControls = modeControls;
    }

    /**
     * Holds both a gatewayIds list and a groupId and groupName pair; all can be set at once, and
     * nothing here picks one over the other.
     */
    public static class ModeAiDevicesBean implements Serializable {
        private String execType;
        /**
         * A list of id strings; an empty list and null are two different states to anything that
         * inspects it.
         */
        private List<String> gatewayIds;
        private String groupId;
        private String groupName;
        /**
         * A list of ziId strings, the plural of the single ziId kept on each ModeControlsBean.
         */
        private List<String> ziIds;

        public ModeAiDevicesBean() {
        }

        public String getExecType() {
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public List<String> getGatewayIds() {
            return gatewayIds;
        }

        public void setGatewayIds(List<String> gatewayIds) {
            this.gatewayIds = gatewayIds;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<String> getZiIds() {
            return ziIds;
        }

        public void setZiIds(List<String> ziIds) {
            this.ziIds = ziIds;
        }
    }

    /**
     * Carries a subset of NewModelSetEntity's ControlsBean fields: subType, openFlag and
     * conndeviceId are absent, so copying from that type keeps only the shared fields.
     */
    public static class ModeControlsBean implements Serializable {
        private String deviceType;
        private String cmdType;
        private String deviceId;
        private String deviceModel;
        private String id;
        /**
         * Same element type as NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.settings,
         * so that list can be passed in directly, which shares one list between both beans rather
         * than copying it.
         */
        private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings;
        /**
         * Kept per control, alongside the target lists of ModeAiDevicesBean.
         */
        private String ziId;

        public ModeControlsBean() {
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> getSettings() {
            return settings;
        }

        public void setSettings(List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings) {
            this.settings = settings;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }
    }
}
