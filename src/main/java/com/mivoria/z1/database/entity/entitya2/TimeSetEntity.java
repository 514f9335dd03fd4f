/*
 * Bean for one timer-list reply: flag and msg carry the result, while data and obj carry the
 * timers in two record shapes that share many field names but not a type. Every field is reached
 * only through its get/set pair. The public no-argument constructors on the outer class and on
 * DataBean are what bean-style binders need to create and fill instances. Both classes implement
 * Serializable, so a reply can be written out by Java serialization as long as each list assigned
 * to it is itself a serializable implementation.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.entity5.NewSceneEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The timers of a home or scene: data lists the device and scene timers, obj the scene timers in
 * the older form.
 */
public class TimeSetEntity implements Serializable {
    /**
     * Stays null until setData is called, so a reply that never received a data list returns null,
     * not an empty list.
     */
    private List<TimeSetEntity.DataBean> data;
    /**
     * Kept as a primitive int, so a reply that never sets it reads as 0 rather than null.
     */
    private int flag;
    private String msg;
    /**
     * ObjEntity subclasses NewSceneEntity.DataBean while DataBean below stands alone, so the two
     * lists cannot be assigned to one another even where their fields carry the same names.
     */
    private List<TimeSetEntity.ObjEntity> obj;

    public TimeSetEntity() {
    }

    /**
     * The stored list itself is returned, not a copy, so adding to or removing from it changes
     * this reply.
     */
    public List<TimeSetEntity.DataBean> getData() {
        return data;
    }

    /**
     * The caller's list becomes this reply's list, so later changes the caller makes to it show
     * through here.
     */
    public void setData(List<TimeSetEntity.DataBean> data) {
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

    public List<TimeSetEntity.ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<TimeSetEntity.ObjEntity> obj) {
        this.obj = obj;
    }

    /**
     * One device or scene timer in the data list. Its int and boolean fields (basicSwitch,
     * onceFlag, openFlag, remainTime, showFlag, collect) fall back to 0 or false when unset, while
     * every String field falls back to null, so a reader should check strings for null before
     * comparing them.
     */
    public static class DataBean implements Serializable {
        private String address;
        private String addressId;
        private int basicSwitch;
        private String cmdType;
        private String code;
        private String deviceId;
        private String deviceModel;
        private String deviceType;
        /**
         * Held as a String, so its format is whatever the reply supplies and nothing in this class
         * checks it.
         */
        private String execTime;
        private String execType;
        private String floor;
        private String gatewayDesc;
        private String groupId;
        private String groupName;
        private String houseId;
        private String icon;
        private String id;
        private String modelId;
        private String modelName;
        private String modelType;
        private String name;
        /**
         * onceFlag and openFlag are plain ints; nothing here limits them to 0 or 1, so any value
         * the reply holds is kept as is.
         */
        private int onceFlag;
        private int openFlag;
        private String oper;
        /**
         * A missing remainTime reads as 0, which cannot be told apart from a real zero.
         */
        private int remainTime;
        private int showFlag;
        /**
         * sort is text: comparing two values as strings puts "10" before "9", so parse them to
         * numbers before using them to order timers.
         */
        private String sort;
        private String subType;
        private String subTypeClass;
        private String timerType;
        private String userId;
        /**
         * The seven weekNum fields are separate strings rather than an array, so code that scans
         * the days must read weekNum1 through weekNum7 one by one.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;
        private String ziId;
        private String ziName;
        /**
         * Exposed as isCollect rather than getCollect, the JavaBeans form for a boolean property,
         * so binders that go by property names see it as collect.
         */
        private boolean collect;

        public DataBean() {
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public int getBasicSwitch() {
            return basicSwitch;
        }

        public void setBasicSwitch(int basicSwitch) {
            this.basicSwitch = basicSwitch;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public String getExecType() {
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getGatewayDesc() {
            return gatewayDesc;
        }

        public void setGatewayDesc(String gatewayDesc) {
            this.gatewayDesc = gatewayDesc;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOnceFlag() {
            return onceFlag;
        }

        public void setOnceFlag(int onceFlag) {
            this.onceFlag = onceFlag;
        }

        public int getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(int openFlag) {
            this.openFlag = openFlag;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public int getShowFlag() {
            return showFlag;
        }

        public void setShowFlag(int showFlag) {
            this.showFlag = showFlag;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getSubTypeClass() {
            return subTypeClass;
        }

        public void setSubTypeClass(String subTypeClass) {
            this.subTypeClass = subTypeClass;
        }

        public String getTimerType() {
            return timerType;
        }

        public void setTimerType(String timerType) {
            this.timerType = timerType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWeekNum1() {
            return weekNum1;
        }

        public void setWeekNum1(String weekNum1) {
            this.weekNum1 = weekNum1;
        }

        public String getWeekNum2() {
            return weekNum2;
        }

        public void setWeekNum2(String weekNum2) {
            this.weekNum2 = weekNum2;
        }

        public String getWeekNum3() {
            return weekNum3;
        }

        public void setWeekNum3(String weekNum3) {
            this.weekNum3 = weekNum3;
        }

        public String getWeekNum4() {
            return weekNum4;
        }

        public void setWeekNum4(String weekNum4) {
            this.weekNum4 = weekNum4;
        }

        public String getWeekNum5() {
            return weekNum5;
        }

        public void setWeekNum5(String weekNum5) {
            this.weekNum5 = weekNum5;
        }

        public String getWeekNum6() {
            return weekNum6;
        }

        public void setWeekNum6(String weekNum6) {
            this.weekNum6 = weekNum6;
        }

        public String getWeekNum7() {
            return weekNum7;
        }

        public void setWeekNum7(String weekNum7) {
            this.weekNum7 = weekNum7;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getZiName() {
            return ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }
    }

    /**
     * One timer of a scene, in the older "obj" form of the reply: the same record as a scene of
     * {@link NewSceneEntity} (id, modelId, modelName, modelType, execTime, openFlag, onceFlag and
     * weekNum1..7, "1" for the days it runs).
     */
    public static class ObjEntity extends NewSceneEntity.DataBean {
    }
}
