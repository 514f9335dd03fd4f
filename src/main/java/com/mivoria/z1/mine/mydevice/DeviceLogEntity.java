/*
 * Holds one decoded log reply: flag and msg at the top, and data with the page's records and the
 * overall total. Each class is a plain bean with a no-argument constructor and a getter and setter
 * per field, the shape a bean-mapping JSON parser fills. All three are Serializable, so the whole
 * reply can be put into an Intent or Bundle.
 */
package com.mivoria.z1.mine.mydevice;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a device's log records (data.records: id, title and time) and the total count.
 */
public class DeviceLogEntity implements Serializable {
    private DataBean data;
    /**
     * flag and msg are kept as given; nothing in this class interprets them.
     */
    private int flag;
    private String msg;

    public DeviceLogEntity() {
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
        private List<RecordsBean> records;
        /**
         * total can be larger than records.size(), since records holds one page only.
         */
        private int total;

        public DataBean() {
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class RecordsBean implements Serializable {
            /**
             * createDate stays the string as received; nothing here parses it or checks its
             * format.
             */
            private String createDate;
            private String id;
            private String title;

            public RecordsBean() {
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
