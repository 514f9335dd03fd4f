/*
 * Carries one DevicesBean together with a class-name string. Both are fixed at construction and
 * exposed read-only through getDate and getClassName.
 */
package com.mivoria.z1.database.entity.entity5;

import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;

public class BindDateEvent {

    private DeviceEntityV4.DataBean.DevicesBean mDevicesBean;
    private String mThisClassName;

    public BindDateEvent(DeviceEntityV4.DataBean.DevicesBean devicesBean, String thisClassName) {
        mDevicesBean = devicesBean;
        mThisClassName = thisClassName;
    }

    public DeviceEntityV4.DataBean.DevicesBean getDate() {
        return mDevicesBean;
    }

    public String getClassName() {
        return mThisClassName;
    }
}
