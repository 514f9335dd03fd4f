/*
 * Wraps a list of scenes in the flag, msg and data reply; each DataBean carries its name,
 * addressName, an int sort, an expanded flag and a list of ControlsBean devices. The list holds
 * items in the order they were set; sort is a separate field and nothing here reorders by it. The
 * bean only stores values, so any reordering or toggling happens by changing fields through the
 * setters.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The scenes of a home in their order (data): each scene with its devices (controls) and position.
 */
public class ModelSortEntity implements Serializable {
    private List<DataBean> data;
    private int flag;
    private String msg;

    public ModelSortEntity() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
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

    public static class DataBean implements Serializable {
        private String addressName;
        /**
         * Null until setControls runs; getControls returns this same list.
         */
        private List<ModelSortEntity.DataBean.ControlsBean> controls;
        private String name;
        /**
         * A primitive boolean that starts false for a new DataBean and is written only through
         * setExpanded.
         */
        private boolean expanded;
        /**
         * An int that reads 0 until setSort runs, so two scenes whose sort was never set share the
         * same value.
         */
        private int sort;

        public DataBean() {
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public List<ModelSortEntity.DataBean.ControlsBean> getControls() {
            return controls;
        }

        public void setControls(List<ModelSortEntity.DataBean.ControlsBean> controls) {
            this.controls = controls;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public static class ControlsBean implements Serializable {
            /**
             * Text as given; nothing here checks its form.
             */
            private String conndeviceAddress;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String subType;
            /**
             * Held as String here, unlike the int sort of DataBean above, so comparing two
             * controls by it compares text: "10" comes before "9" unless both are parsed first.
             */
            private String sort;
            /**
             * id and controlId are two separate String fields; setting one does not fill the
             * other.
             */
            private String id;
            private String controlId;

            public ControlsBean() {
            }

            public String getConndeviceAddress() {
                return conndeviceAddress;
            }

            public void setConndeviceAddress(String conndeviceAddress) {
                this.conndeviceAddress = conndeviceAddress;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getControlId() {
                return controlId;
            }

            public void setControlId(String controlId) {
                this.controlId = controlId;
            }
        }
    }
}
