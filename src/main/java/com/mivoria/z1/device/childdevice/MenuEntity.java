package com.mivoria.z1.device.childdevice;

/**
 * One entry of the "add child device" menu of a hub: the title shown, its icon (a drawable id)
 * and the device type code it adds (none for entries that open a screen of their own). Entries
 * are compared by identity, so a list can drop the very entry it was built with.
 */
public class MenuEntity {
    public String title;
    public int iconId;
    public String deviceType;

    public MenuEntity() {
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
