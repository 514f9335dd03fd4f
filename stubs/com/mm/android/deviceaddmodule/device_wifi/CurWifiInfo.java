/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): a device's current Wi-Fi connection.
 */
package com.mm.android.deviceaddmodule.device_wifi;

import java.io.Serializable;

public class CurWifiInfo implements Serializable {

    private boolean linkEnable;
    private String ssid;
    private int intensity;

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
