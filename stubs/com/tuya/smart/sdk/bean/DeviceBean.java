/*
 * Stand-in for the Tuya smart SDK (com.tuya.smart, EZ pairing part): a device as the Tuya cloud reports it
 * after activation.
 */
package com.tuya.smart.sdk.bean;

public class DeviceBean {

    private String devId;
    private String name;
    private String productId;
    private String localKey;
    private String ip;
    private boolean isOnline;

    public DeviceBean() {
    }

    /**
     * The stub run builds its beans with this constructor, so productId, localKey and ip stay
     * null, unlike the beans the real cloud returns after activation.
     */
    public DeviceBean(String devId, String name) {
        this.devId = devId;
        this.name = name;
        this.isOnline = true;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        return "DeviceBean{devId=" + devId + ", name=" + name + "}";
    }
}
