/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the local cache of device pictures (the
 * last snapshot of each device/channel, kept as a file path). Lookups answer on the calling thread.
 */
package com.common.openapi;

import com.common.openapi.entity.DeviceLocalCacheData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DeviceLocalCacheService {

    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private static String key(DeviceLocalCacheData data) {
        return data.getDeviceId() + "_" + (data.getChannelId() == null ? "" : data.getChannelId());
    }

    /** Keeps data's picture path for its device/channel. */
    public void addLocalCache(DeviceLocalCacheData data) {
        synchronized (CACHE) {
            CACHE.put(key(data), data.getPicPath());
        }
    }

    /**
     * Fills data's picture path and returns it through deviceCache; without a picture on file,
     * onError with the message "null point".
     */
    public void findLocalCache(DeviceLocalCacheData data, IGetDeviceInfoCallBack.IDeviceCacheCallBack callBack) {
        String path;
        synchronized (CACHE) {
            path = CACHE.get(key(data));
        }
        if (path == null || !new File(path).exists()) {
            callBack.onError(new Throwable("null point"));
            return;
        }
        data.setPicPath(path);
        callBack.deviceCache(data);
    }
}
