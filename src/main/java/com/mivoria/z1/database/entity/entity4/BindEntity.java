package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;
import java.util.List;

/**
 * Hubs of a home for binding (pairing a hub with an online hub): obj lists the hubs that are
 * online and free (onlineDevices), the hubs that are alone (aloneDevices) and the pairs already
 * bound (bindDevices). Every hub is the same device record as {@link DeviceSimpleEntity.DataBean}.
 */
public class BindEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjBean obj;

    public BindEntity() {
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

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean implements Serializable {
        private List<OnlineDevicesBean> onlineDevices;
        private List<AloneDevicesBean> aloneDevices;
        private List<BindDevicesBean> bindDevices;

        public ObjBean() {
        }

        public List<OnlineDevicesBean> getOnlineDevices() {
            return onlineDevices;
        }

        public void setOnlineDevices(List<OnlineDevicesBean> onlineDevices) {
            this.onlineDevices = onlineDevices;
        }

        public List<AloneDevicesBean> getAloneDevices() {
            return aloneDevices;
        }

        public void setAloneDevices(List<AloneDevicesBean> aloneDevices) {
            this.aloneDevices = aloneDevices;
        }

        public List<BindDevicesBean> getBindDevices() {
            return bindDevices;
        }

        public void setBindDevices(List<BindDevicesBean> bindDevices) {
            this.bindDevices = bindDevices;
        }

        /** An online hub that can take a bound hub. */
        public static class OnlineDevicesBean extends DeviceSimpleEntity.DataBean {
        }

        /** A hub not bound to any other. */
        public static class AloneDevicesBean extends DeviceSimpleEntity.DataBean {
        }

        /** A bound pair: the online hub and the hub bound to it. */
        public static class BindDevicesBean implements Serializable {
            private OnlineDeviceBean onlineDevice;
            private AloneDeviceBean aloneDevice;

            public BindDevicesBean() {
            }

            public OnlineDeviceBean getOnlineDevice() {
                return onlineDevice;
            }

            public void setOnlineDevice(OnlineDeviceBean onlineDevice) {
                this.onlineDevice = onlineDevice;
            }

            public AloneDeviceBean getAloneDevice() {
                return aloneDevice;
            }

            public void setAloneDevice(AloneDeviceBean aloneDevice) {
                this.aloneDevice = aloneDevice;
            }

            public static class OnlineDeviceBean extends DeviceSimpleEntity.DataBean {
            }

            public static class AloneDeviceBean extends DeviceSimpleEntity.DataBean {
            }
        }
    }
}
