package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * A room of the home page with its hubs (citys).
 */
public class DevieFirstBean implements Serializable {
    /** "" until MainFragment4 names the group (it reads a fresh bean's name with toString()). */
    private String addressName = "";
    private List<DeviceEntityV4.DataBean> citys;

    public DevieFirstBean() {
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public List<DeviceEntityV4.DataBean> getCitys() {
        return citys;
    }

    public void setCitys(List<DeviceEntityV4.DataBean> citys) {
        this.citys = citys;
    }
}
