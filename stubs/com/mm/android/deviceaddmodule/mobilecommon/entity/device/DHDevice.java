/*
 * Stand-in for the Lecheng device-add SDK (com.mm.android.deviceaddmodule): the device a SDK screen works on.
 */
package com.mm.android.deviceaddmodule.mobilecommon.entity.device;

import java.io.Serializable;

public class DHDevice implements Serializable {

    private String deviceId;
    private String name;
    private String status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
}
