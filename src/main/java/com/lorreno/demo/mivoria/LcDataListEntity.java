package com.lorreno.demo.mivoria;

import com.common.openapi.entity.DeviceDetailListData;

import java.io.Serializable;
import java.util.List;

/**
 * The home's cameras as listed by the app's own cloud: each entry is a camera record of the
 * camera SDK's device list ({@link DeviceDetailListData.ResponseData.DeviceListBean}).
 */
public class LcDataListEntity implements Serializable {
    private int flag;
    private String msg;
    private List<DeviceDetailListData.ResponseData.DeviceListBean> data;

    public LcDataListEntity() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DeviceDetailListData.ResponseData.DeviceListBean> getData() {
        return data;
    }

    public void setData(List<DeviceDetailListData.ResponseData.DeviceListBean> data) {
        this.data = data;
    }
}
