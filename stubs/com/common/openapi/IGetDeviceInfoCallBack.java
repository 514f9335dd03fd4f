/*
 * Stand-in for the Lecheng open SDK's openapi module (com.common.openapi): the callbacks of the device-info
 * services. Each nested callback also gets onError with the failure.
 */
package com.common.openapi;

import com.common.openapi.entity.DeviceLocalCacheData;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

public interface IGetDeviceInfoCallBack {

    void onError(Throwable throwable);

    /** The device was unbound from the account. */
    interface IUnbindDeviceCallBack extends IGetDeviceInfoCallBack {
        void unBindDevice(boolean result);
    }

    /** The locally cached picture of a device/channel. */
    interface IDeviceCacheCallBack extends IGetDeviceInfoCallBack {
        void deviceCache(DeviceLocalCacheData deviceLocalCacheData);
    }

    /** The device's current Wi-Fi. */
    interface IDeviceCurrentWifiInfoCallBack extends IGetDeviceInfoCallBack {
        void deviceCurrentWifiInfo(CurWifiInfo curWifiInfo);
    }

    /** A device or channel got a new name. */
    interface IModifyDeviceName {
        void deviceName(String newName);
    }
}
