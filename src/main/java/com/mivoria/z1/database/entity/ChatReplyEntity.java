/*
 * Holds one reply of a dialogue turn: a flag and a message around a DataBean, which holds a list
 * of MessagesBean entries plus two session strings. Each MessagesBean carries one message's text,
 * an addition string, its sender type as an int and a hub id. All three levels are plain holders
 * filled through setters. None of them copies lists or checks values.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the voice-assistant dialogue: the messages of the turn (content to speak, sender type,
 * the hub it concerns and any addition, a JSON list of actions), the session context and the
 * current dialogue id.
 */
public class ChatReplyEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public ChatReplyEntity() {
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
         * Null when never set; an empty list and a null list are different states, and readers
         * have to handle each one.
         */
        private List<MessagesBean> messages;
        private String currentId;
        /**
         * The session context is a single opaque string that this class does not interpret.
         */
        private String sessionContext;

        public DataBean() {
        }

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessagesBean> messages) {
            this.messages = messages;
        }

        public String getCurrentId() {
            return currentId;
        }

        public void setCurrentId(String currentId) {
            this.currentId = currentId;
        }

        public String getSessionContext() {
            return sessionContext;
        }

        public void setSessionContext(String sessionContext) {
            this.sessionContext = sessionContext;
        }

        public static class MessagesBean implements Serializable {
            /**
             * addition is an opaque string here; any JSON inside it is not parsed by this class
             * and must be decoded by the caller.
             */
            private String addition;
            private String content;
            /**
             * A primitive int, so a message without a sender type reads 0.
             */
            private int senderType;
            private String ziId;

            public MessagesBean() {
            }

            public String getAddition() {
                return addition;
            }

            public void setAddition(String addition) {
                this.addition = addition;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getSenderType() {
                return senderType;
            }

            public void setSenderType(int senderType) {
                this.senderType = senderType;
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
