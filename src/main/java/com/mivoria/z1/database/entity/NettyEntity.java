/*
 * Carries one push message as a flat bean of thirty strings plus a command list and a nested
 * ContextBean. The ContextBean in turn nests a LastInfoBean holding four air-conditioner state
 * strings. Only getType, getCmdType and getDeviceType substitute an empty string for null. Every
 * other getter, including ContextBean.getDeviceType, returns its field unchanged and may return
 * null. The one-argument constructor sets authInfrared alone and leaves everything else at its
 * default.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One message of the TCP push channel (a JSON object per message). type tells the kind of
 * message ("getSession", "online", "status_changed", "study_return", ...), cmdType the command it
 * reports ("airStatus", "studySuccess", "appControll", "chatMessage", ...); the other fields are
 * the device state or result the command carries, and context the nested details (the device,
 * its last state, the chat content, the online state of a hub). type, cmdType and deviceType read
 * as "" when absent, so a message can be tested against every command in turn.
 */
public class NettyEntity implements Serializable {
    private String addressId;
    private String airdrying;
    private String anion;
    private String authInfrared;
    private String brightness;
    private String cmdType;
    /**
     * Held by reference as set: a null list and an empty list are distinct, and the getter returns
     * the same list object, so changes made through it affect this entity.
     */
    private List<String> cmds;
    /**
     * Null when never set, so readers must check it before calling any ContextBean getter.
     */
    private ContextBean context;
    /**
     * Counts such as countNum and loadNum are strings and need parsing before arithmetic;
     * Integer.parseInt throws NumberFormatException on a null count.
     */
    private String countNum;
    private String detailType;
    private String deviceIds;
    private String deviceType;
    private String deviceVersion;
    private String disinfect;
    private String exceptionType;
    private String infrared;
    private String light;
    private String loadNum;
    /**
     * macId exists both here and in ContextBean as independent fields, and nothing copies one into
     * the other.
     */
    private String macId;
    private String model;
    private String openFlag;
    private String reply;
    private String screen;
    private String sleep;
    private String speed;
    private String stoving;
    /**
     * switch is a reserved word in Java, so the field is named switchState while its accessors are
     * getSwitch and setSwitch.
     */
    private String switchState;
    private String temp;
    private String travelControl;
    private String type;
    private String voice;
    /**
     * ziId likewise appears both here and in ContextBean as separate fields.
     */
    private String ziId;

    public NettyEntity() {
    }

    /** A push forwarded on the EventBus carrying only the authorised remote code ("authAgree"). */
    public NettyEntity(String authInfrared) {
        // Every field except authInfrared stays null, so getType, getCmdType and getDeviceType
        // return "" and the other getters return null.
        this.authInfrared = authInfrared;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAirdrying() {
        return airdrying;
    }

    public void setAirdrying(String airdrying) {
        this.airdrying = airdrying;
    }

    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    public String getAuthInfrared() {
        return authInfrared;
    }

    public void setAuthInfrared(String authInfrared) {
        this.authInfrared = authInfrared;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getCmdType() {
        // Returns "" for null, so getCmdType().equals("airStatus") on a message without cmdType
        // yields false instead of throwing NullPointerException.
        return cmdType == null ? "" : cmdType;
    }

    /**
     * The setter stores null as given; the substitution happens only on read.
     */
    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public List<String> getCmds() {
        return cmds;
    }

    public void setCmds(List<String> cmds) {
        this.cmds = cmds;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getDeviceType() {
        // Follows the same null-to-"" rule as getCmdType; for instance, a message with no
        // deviceType gives getDeviceType().isEmpty() == true.
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDisinfect() {
        return disinfect;
    }

    public void setDisinfect(String disinfect) {
        this.disinfect = disinfect;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        // exceptionType is stored as given; this class attaches no meaning or check to it.
        this.exceptionType = exceptionType;
    }

    public String getInfrared() {
        return infrared;
    }

    public void setInfrared(String infrared) {
        this.infrared = infrared;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getLoadNum() {
        return loadNum;
    }

    public void setLoadNum(String loadNum) {
        this.loadNum = loadNum;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        // reply is plain text held as set; its content is not parsed here.
        this.reply = reply;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getStoving() {
        return stoving;
    }

    public void setStoving(String stoving) {
        this.stoving = stoving;
    }

    public String getSwitch() {
        // Returns switchState, which may be null; unlike getType, no empty-string default applies.
        return switchState;
    }

    public void setSwitch(String switchState) {
        this.switchState = switchState;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTravelControl() {
        return travelControl;
    }

    public void setTravelControl(String travelControl) {
        this.travelControl = travelControl;
    }

    public String getType() {
        // Returns "" when type is null; a non-null value is returned unchanged, with no trimming
        // or case change.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getZiId() {
        return ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    /**
     * Serializable because it is a field of NettyEntity, which would otherwise fail to serialize;
     * LastInfoBean inside it is Serializable for the same reason.
     */
    public static class ContextBean implements Serializable {
        private String isOnline;
        private String deviceId;
        private String content;
        private String houseId;
        private String deviceType;
        /**
         * A primitive int, so a context without a sender type reads 0.
         */
        private int senderType;
        private String ziId;
        private LastInfoBean lastInfo;
        private String macId;

        public ContextBean() {
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getDeviceType() {
            // Unlike NettyEntity.getDeviceType, this returns the raw field, so it can be null.
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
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

        public LastInfoBean getLastInfo() {
            // Null when never set, so check it before reading temp, openFlag, model or speed.
            return lastInfo;
        }

        public void setLastInfo(LastInfoBean lastInfo) {
            this.lastInfo = lastInfo;
        }

        public String getMacId() {
            return macId;
        }

        public void setMacId(String macId) {
            this.macId = macId;
        }
        /**
         * isOnline is a string, so its value must be compared as text, and it is null when never
         * set.
         */
        public String getIsOnline() {
            return isOnline;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        /**
         * Its four state strings match four of the six in AirStateEntity.DataBean, lacking
         * airScreen and airSwitch; the two classes are separate, and nothing converts between
         * them.
         */
        public static class LastInfoBean implements Serializable {
            /**
             * temp is text, so a value like "26" must be parsed before numeric use.
             */
            private String temp;
            private String openFlag;
            private String model;
            private String speed;

            public LastInfoBean() {
            }

            public String getTemp() {
                return temp;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }
        }
    }
}
