/*
 * Holds a reply with a flag and a message around a DataBean of SMS counts, a price and a list of
 * PackageRegionsBean tiers. The counts arrive as strings, while price and the tier fields are
 * ints, so the two groups need different handling. The strings must be parsed and may be null; the
 * ints read 0 when unset.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The SMS-alert package info (data): free and bought SMS left, the price and the price tiers
 * (packageRegions).
 */
public class MessageEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public MessageEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
        /**
         * The counts are strings; for example, "20" has to be parsed before it can be added to
         * smsSurplus, and both are null when never set.
         */
        private String freeSmsSurplus;
        private List<PackageRegionsBean> packageRegions;
        private String smsSurplus;
        /**
         * An int with no unit stated here; it reads 0 when never set.
         */
        private int price;

        public DataBean() {
        }

        public String getFreeSmsSurplus() {
            return freeSmsSurplus;
        }

        public void setFreeSmsSurplus(String freeSmsSurplus) {
            this.freeSmsSurplus = freeSmsSurplus;
        }

        public List<PackageRegionsBean> getPackageRegions() {
            return packageRegions;
        }

        public void setPackageRegions(List<PackageRegionsBean> packageRegions) {
            this.packageRegions = packageRegions;
        }

        public String getSmsSurplus() {
            return smsSurplus;
        }

        public void setSmsSurplus(String smsSurplus) {
            this.smsSurplus = smsSurplus;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * One tier holds an id plus two ints; this class neither orders tiers nor checks that max
         * and discount are positive.
         */
        public static class PackageRegionsBean implements Serializable {
            private int discount;
            private String id;
            private int max;

            public PackageRegionsBean() {
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }
        }
    }
}
