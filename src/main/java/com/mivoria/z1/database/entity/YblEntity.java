package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A light, curtain or panel found by a hub's device search (the "yblLightSearch" family of
 * pushes), and the record the app then builds and stores for it: its ybl id and type, label,
 * light count and lights (each with its name, room and light type), and the search context
 * (code, value).
 */
public class YblEntity implements Serializable {
    private ContextBean context;
    private String deviceId;
    private String key;
    private int lightCount;
    private List<LightsBean> lights;
    /** "" until the search or the app sets it (the list screens test it with isEmpty). */
    private String subType = "";
    private String tmpId;
    private String yblId;
    private String yblLabel = "";
    private String yblType;
    private String addressNo;
    private String code;
    private String deviceCount;
    private String dimmingType;
    private String order;
    private String relatedId;
    private String version;

    public YblEntity() {
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLightCount() {
        return lightCount;
    }

    public void setLightCount(int lightCount) {
        this.lightCount = lightCount;
    }

    public List<LightsBean> getLights() {
        return lights;
    }

    public void setLights(List<LightsBean> lights) {
        this.lights = lights;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTmpId() {
        return tmpId;
    }

    public void setTmpId(String tmpId) {
        this.tmpId = tmpId;
    }

    public String getYblId() {
        return yblId;
    }

    public void setYblId(String yblId) {
        this.yblId = yblId;
    }

    public String getYblLabel() {
        return yblLabel;
    }

    public void setYblLabel(String yblLabel) {
        this.yblLabel = yblLabel;
    }

    /** "" when not reported (Choose485ChildActivity builds a 485 light module without one; the list adapters compare it). */
    public String getYblType() {
        return yblType == null ? "" : yblType;
    }

    public void setYblType(String yblType) {
        this.yblType = yblType;
    }

    public String getAddressNo() {
        return addressNo;
    }

    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDimmingType() {
        return dimmingType;
    }

    public void setDimmingType(String dimmingType) {
        this.dimmingType = dimmingType;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Two reports are the same device when their ybl id and ybl type agree, so a device reported
     * again during a search is kept once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YblEntity)) return false;
        YblEntity other = (YblEntity) o;
        return Objects.equals(yblId, other.yblId) && Objects.equals(yblType, other.yblType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(yblId, yblType);
    }

    public static class LightsBean implements Serializable {
        private String addressId;
        /** "" until the user names the light (LightTestAndModifyActivity sends a name only when set). */
        private String deviceName = "";
        private int lightType;
        private String subType;

        public LightsBean() {
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getLightType() {
            return lightType;
        }

        public void setLightType(int lightType) {
            this.lightType = lightType;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }

    public static class ContextBean implements Serializable {
        private String code;
        private String value;

        public ContextBean() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
