package com.ds.remote;

/**
 * The remote last in use, as Settings stores it: device family (a Device.DEVICE_TYPE ordinal),
 * group within it, and the favorite it came from (0 for none).
 */
public class Remote {
    public int device;
    public int group;
    public int favorite_id;
}
