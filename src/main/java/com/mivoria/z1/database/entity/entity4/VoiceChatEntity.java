/*
 * Wraps one page of chat history as an int flag, a msg string and a DataBean. The DataBean holds a
 * list of RecordsBean plus a page count. Each setter stores its argument by reference and each
 * getter returns it. Nothing here sorts, filters or merges records, so any ordering or combining
 * of several pages is left to callers.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the voice-chat history with a hub: the records (content, sender type, message type,
 * time, sender's name and avatar) and the number of pages.
 */
public class VoiceChatEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public VoiceChatEntity() {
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
         * Null when never set, which differs from an empty list, so callers should check before
         * iterating. The setter keeps the passed list itself, so later changes to it show here.
         */
        private List<RecordsBean> records;
        /**
         * A primitive, so a missing count reads 0. A caller deciding whether more pages exist sees
         * 0 both when nothing was returned and when the field was absent.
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
            private String avatar;
            private String content;
            /**
             * A String kept as received. It is not parsed into a date here, so comparing or
             * formatting it is up to the caller.
             */
            private String createDate;
            /**
             * messageType and senderType are ints with no range check. An unset value reads 0, the
             * same as an explicit 0.
             */
            private int messageType;
            private String name;
            private int senderType;
            private String userId;
            /**
             * Both ids are Strings stored as given; nothing here checks that either one is
             * present.
             */
            private String ziId;

            public RecordsBean() {
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getMessageType() {
                return messageType;
            }

            public void setMessageType(int messageType) {
                this.messageType = messageType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSenderType() {
                return senderType;
            }

            public void setSenderType(int senderType) {
                this.senderType = senderType;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }
        }
    }
}
