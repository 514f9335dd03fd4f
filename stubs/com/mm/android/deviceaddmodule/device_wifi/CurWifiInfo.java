/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): a device's current Wi-Fi connection.
 */
package com.mm.android.deviceaddmodule.device_wifi;

import java.io.Serializable;

public class CurWifiInfo implements Serializable {

    private boolean linkEnable;
    private String ssid;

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
}
