/*
 * Holds a result flag, a message and an ObjEntity whose brandList carries entries of brandId,
 * brandName and deviceModel strings. To reach a brand, a caller goes through getObj(), then
 * getBrandList(), then the list element. Each step can be null, since no field is set at
 * construction.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

/**
 * The brands of an infrared remote type (obj.brandList: brand id and name).
 */
public class BrandListA2Entity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public BrandListA2Entity() {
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

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * Stored and returned by reference, so sorting or filtering the list from getBrandList()
         * also changes the list kept in this bean.
         */
        private List<BrandListEntity> brandList;

        public ObjEntity() {
        }

        public List<BrandListEntity> getBrandList() {
            return brandList;
        }

        public void setBrandList(List<BrandListEntity> brandList) {
            this.brandList = brandList;
        }

        public static class BrandListEntity implements Serializable {
            private String brandId;
            private String brandName;
            /**
             * deviceModel is held on each brand entry rather than once on ObjEntity, so entries in
             * one list may differ in it.
             */
            private String deviceModel;

            public BrandListEntity() {
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }
        }
    }
}
