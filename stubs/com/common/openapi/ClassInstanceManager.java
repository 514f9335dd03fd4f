/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): hands out the module's services.
 */
package com.common.openapi;

public class ClassInstanceManager {

    private static final ClassInstanceManager INSTANCE = new ClassInstanceManager();
    private final DeviceDetailService deviceDetailService = new DeviceDetailService();
    private final DeviceLocalCacheService deviceLocalCacheService = new DeviceLocalCacheService();

    public static ClassInstanceManager newInstance() {
        return INSTANCE;
    }

    public DeviceDetailService getDeviceDetailService() {
        return deviceDetailService;
    }

    public DeviceLocalCacheService getDeviceLocalCacheService() {
        return deviceLocalCacheService;
    }
}
