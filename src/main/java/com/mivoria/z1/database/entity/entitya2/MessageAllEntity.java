/*
 * Models the message summary in two nested levels: the top holds flag, msg and obj, and obj holds
 * the total plus one bean each for system and safety messages. Every type here only stores values,
 * and nothing computes totalNum from the per-kind counts.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * The unread-message summary (obj): total count, the latest system and safety messages with their
 * counts, and whether a bind request is waiting.
 */
public class MessageAllEntity implements Serializable {
    private int flag;
    private String msg;
    /**
     * Null until set, so a caller reading obj.getSysMsg().getNum() must check obj, then the bean,
     * first.
     */
    private ObjEntity obj;

    public MessageAllEntity() {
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
         * An int, so a value never set reads as 0 and cannot be told apart from an explicit 0.
         */
        private int onlineBindFlag;
        private SafeMsgBean safeMsg;
        private SysMsgBean sysMsg;
        /**
         * Kept as given and not recomputed from sysMsg.num and safeMsg.num, so the three numbers
         * can disagree.
         */
        private int totalNum;

        public ObjEntity() {
        }

        public int getOnlineBindFlag() {
            return onlineBindFlag;
        }

        public void setOnlineBindFlag(int onlineBindFlag) {
            this.onlineBindFlag = onlineBindFlag;
        }

        public SafeMsgBean getSafeMsg() {
            return safeMsg;
        }

        public void setSafeMsg(SafeMsgBean safeMsg) {
            this.safeMsg = safeMsg;
        }

        public SysMsgBean getSysMsg() {
            return sysMsg;
        }

        public void setSysMsg(SysMsgBean sysMsg) {
            this.sysMsg = sysMsg;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * Its num is a separate int from SafeMsgBean's num and also reads 0 until set.
         */
        public static class SysMsgBean implements Serializable {
            private int num;
            private String msgInfo;

            public SysMsgBean() {
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getMsgInfo() {
                return msgInfo;
            }

            public void setMsgInfo(String msgInfo) {
                this.msgInfo = msgInfo;
            }
        }

        public static class SafeMsgBean implements Serializable {
            /**
             * execTime and deviceType are plain strings, so their format is whatever the sender
             * put there. Nothing here parses them.
             */
            private String execTime;
            private int num;
            private String deviceType;

            public SafeMsgBean() {
            }

            public String getExecTime() {
                return execTime;
            }

            public void setExecTime(String execTime) {
                this.execTime = execTime;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }
        }
    }
}
