/*
 * Holds the catalogue of addable device types as plain data, wrapped in data, flag and msg. Each
 * DataBean in data is a category with its models. Each DeviceModelsBean carries a code, an icon, a
 * softwareMap and a list of label-value versions. Every class here is Serializable and has a
 * no-argument constructor. Every getter returns its stored reference unchanged, so any list or map
 * read through a getter is the bean's own.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The device types the app can add, grouped by category: each model with its code, name, icon,
 * supported standard codes and versions, and its software capabilities (softwareMap).
 */
public class AllDeviceTypeEntity implements Serializable {
    /**
     * Null until setData is called; each entry is one category.
     */
    private List<AllDeviceTypeEntity.DataBean> data;
    /**
     * Reads 0 when never set, so an absent flag and an explicit 0 look the same.
     */
    private int flag;
    private String msg;

    public AllDeviceTypeEntity() {
    }

    public List<AllDeviceTypeEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<AllDeviceTypeEntity.DataBean> data) {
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

    /**
     * A category. Its code and deviceTypeCode are separate strings, and each of its models carries
     * its own deviceTypeCode, which is never checked against the category's.
     */
    public static class DataBean implements Serializable {
        private String code;
        private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> deviceModels;
        private String deviceTypeCode;
        private String icon;
        private String name;
        /**
         * An int that defaults to 0, so an unset postStatus reads as 0.
         */
        private int postStatus;
        private String titleRemark;
        /**
         * Sorting categories with Integer.compare on getSort turns the values 2, 0, 1 into 0, 1,
         * 2; categories that were never given a sort all tie at 0.
         */
        private int sort;

        public DataBean() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> getDeviceModels() {
            return deviceModels;
        }

        public void setDeviceModels(List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> deviceModels) {
            this.deviceModels = deviceModels;
        }

        public String getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public void setDeviceTypeCode(String deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(int postStatus) {
            this.postStatus = postStatus;
        }

        public String getTitleRemark() {
            return titleRemark;
        }

        public void setTitleRemark(String titleRemark) {
            this.titleRemark = titleRemark;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * One model within a category; every field is text except postStatus, softwareMap and
         * versionList.
         */
        public static class DeviceModelsBean implements Serializable {
            private String code;
            private String deviceTypeCode;
            private String icon;
            private String name;
            private int postStatus;
            /**
             * Values are typed Object, so reading one needs a cast. Java serialization of this
             * entity throws NotSerializableException if the map, or any value in it, is not
             * Serializable.
             */
            private Map<String, Object> softwareMap;
            /**
             * One String, not a list; splitting it into separate codes is left to whatever code
             * reads it.
             */
            private String standardCodes;
            private String subType;
            private String titleRemark;
            /**
             * Null until set; each entry pairs a label with a value.
             */
            private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> versionList;

            public DeviceModelsBean() {
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getDeviceTypeCode() {
                return deviceTypeCode;
            }

            public void setDeviceTypeCode(String deviceTypeCode) {
                this.deviceTypeCode = deviceTypeCode;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPostStatus() {
                return postStatus;
            }

            public void setPostStatus(int postStatus) {
                this.postStatus = postStatus;
            }

            /**
             * Returns the stored map itself, so a put through it changes this model.
             */
            public Map<String, Object> getSoftwareMap() {
                return softwareMap;
            }

            public void setSoftwareMap(Map<String, Object> softwareMap) {
                this.softwareMap = softwareMap;
            }

            public String getStandardCodes() {
                return standardCodes;
            }

            public void setStandardCodes(String standardCodes) {
                this.standardCodes = standardCodes;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getTitleRemark() {
                return titleRemark;
            }

            public void setTitleRemark(String titleRemark) {
                this.titleRemark = titleRemark;
            }

            /**
             * Returns the stored list, so its order is the order in which the list was built.
             */
            public List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> getVersionList() {
                return versionList;
            }

            public void setVersionList(List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> versionList) {
                this.versionList = versionList;
            }

            /**
             * One version choice. label and value are independent strings, and nothing requires
             * them to be unique within the list.
             */
            public static class VersionListBean implements Serializable {
                private String label;
                private String value;

                public VersionListBean() {
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getValue() {
                    return value;
                }

                /**
                 * Stores the value as given, null included.
                 */
                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
