/*
 * Wraps one page of records in the flag, msg and data reply: data holds that page's records list
 * and an int page count. Each record keeps id, text and time as String, and nothing here sorts,
 * filters or parses them.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a lock's unlock records (data.records: id, time and text) and the number of pages.
 */
public class LockLogEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public LockLogEntity() {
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
         * Null until setRecords runs; getRecords returns this same list, so adding to it changes
         * the bean.
         */
        private List<RecordsBean> records;
        /**
         * A primitive int, so it reads 0 until setPages is called; it is set apart from records,
         * so its value does not follow records.size().
         */
        private int pages;

        public DataBean() {
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public static class RecordsBean implements Serializable {
            private String id;
            private String text;
            /**
             * time is text, so ordering records by it means comparing strings; the list itself
             * keeps whatever order it was set in.
             */
            private String time;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
