/*
 * Holds a result flag, a message and a list of ObjEntity groups. Each group is keyed by a
 * deviceAddress string and holds five separate DeviceDetailEntity lists. All five lists share one
 * element type, so the list a device sits in is the only thing that tells them apart here, and
 * nothing checks that a device appears in just one. Accessors assign and return references without
 * copying.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.DeviceDetailEntity;

import java.io.Serializable;
import java.util.List;

/**
 * All child devices of a home, grouped by hub position: each {@link ObjEntity} is one hub
 * (deviceAddress) with its infrared devices in list and its 433 lights, blinds, plugs and safety
 * devices in their own lists.
 */
public class DeviceAllEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Null until setObj is called; an empty list and null are both kept as given, so callers must
     * handle both.
     */
    private List<ObjEntity> obj;

    public DeviceAllEntity() {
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

    public List<ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        private String deviceAddress;
        private List<DeviceDetailEntity> list;
        /**
         * Its accessors are getLightLlist and setLightLlist, matching the field name letter for
         * letter, so callers must use that exact spelling.
         */
        private List<DeviceDetailEntity> lightLlist;
        private List<DeviceDetailEntity> blindList;
        private List<DeviceDetailEntity> plugList;
        /**
         * Each of the five lists is independent: setting one leaves the others as they were, and
         * each stays null until its own setter runs.
         */
        private List<DeviceDetailEntity> safeList;

        public ObjEntity() {
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public List<DeviceDetailEntity> getList() {
            return list;
        }

        public void setList(List<DeviceDetailEntity> list) {
            this.list = list;
        }

        public List<DeviceDetailEntity> getLightLlist() {
            return lightLlist;
        }

        public void setLightLlist(List<DeviceDetailEntity> lightLlist) {
            this.lightLlist = lightLlist;
        }

        public List<DeviceDetailEntity> getBlindList() {
            return blindList;
        }

        public void setBlindList(List<DeviceDetailEntity> blindList) {
            this.blindList = blindList;
        }

        public List<DeviceDetailEntity> getPlugList() {
            return plugList;
        }

        public void setPlugList(List<DeviceDetailEntity> plugList) {
            this.plugList = plugList;
        }

        public List<DeviceDetailEntity> getSafeList() {
            return safeList;
        }

        public void setSafeList(List<DeviceDetailEntity> safeList) {
            this.safeList = safeList;
        }
    }
}
