/*
 * Holds a list-style result: top-level code, flag and msg values plus a list of DataBean entries,
 * each carrying its own list of ModeExecsBean entries. The classes only store and return values;
 * no code here sorts, filters or checks them. String getters turn null into "" and list getters
 * turn null into an empty list, so readers never see null from them, except the ModeExecsBean
 * gatewayName and modeAlias getters. Setters differ: some store null as given and others store ""
 * instead. Callers see no difference through the getters, but the raw fields do differ.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.ArrayList;
import java.util.List;

public class NewSceneEntity {
    private int code;
    private int flag;
    private String msg;
    /**
     * Stays null until setData is called with a list; getData hides that null from callers.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * An unset or null msg reads as "", so callers can use the result without a null check.
     */
    public String getMsg() {
        if (msg == null)
            return "";
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When data is null this builds a new empty list on every call and does not store it. Adding
     * to that list is lost, and the next call returns another empty list, so call setData before
     * filling it. Once a list is set, the same reference comes back, and changes to it go straight
     * into this object.
     */
    public List<DataBean> getData() {
        if (data == null)
            return new ArrayList<>();
        return data;
    }

    /**
     * Stores the reference as given, including null, so later changes to the caller's list show
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable with no declared serialVersionUID, so Java computes the stream identity from
     * the class shape, and adding, removing or retyping fields changes it for data already
     * written.
     */
    public static class DataBean implements java.io.Serializable {
        private int basicSwitch;
        private String execTime;
        private String execType;
        private String houseId;
        private String icon;
        private String id;
        private String modelId;
        private String modelName;
        private String modelType;
        private int onceFlag;
        private int openFlag;
        private int sortNum;
        private String userId;
        /**
         * The seven weekNum fields are separate strings with their own getters and setters; no
         * code in this class reads them together or checks their values.
         */
        private String weekNum1;
        private String weekNum2;
        private String weekNum3;
        private String weekNum4;
        private String weekNum5;
        private String weekNum6;
        private String weekNum7;
        private List<ModeExecsBean> modeExecs;

        /**
         * Of this group, appId's setter stores null as given, while the setters for the other six
         * store "" instead. For example, setGroupId(null) leaves groupId as "", but
         * setModelName(null) leaves modelName null, although both getters then return "".
         */
        private String appId;
        private String groupId;
        private String gatewayAddressName;
        private String gatewayName;
        private String modeAlias;
        private String name;
        private String ziId;

        public String getAppId() {
            if (appId == null)
                return "";
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getBasicSwitch() {
            return basicSwitch;
        }

        public void setBasicSwitch(int basicSwitch) {
            this.basicSwitch = basicSwitch;
        }

        /**
         * Every String getter in DataBean follows this pattern: a never-set or null field reads as
         * "". For example, an entry without execTime yields "" rather than null.
         */
        public String getExecTime() {
            if (execTime == null)
                return "";
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public String getExecType() {
            if (execType == null)
                return "";
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public String getHouseId() {
            if (houseId == null)
                return "";
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getIcon() {
            if (icon == null)
                return "";
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            if (id == null)
                return "";
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModelId() {
            if (modelId == null)
                return "";
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getModelName() {
            if (modelName == null)
                return "";
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelType() {
            if (modelType == null)
                return "";
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        /**
         * The int fields basicSwitch, onceFlag, openFlag and sortNum default to 0 when never set;
         * nothing here limits their range.
         */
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

        public int getSortNum() {
            return sortNum;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public String getUserId() {
            if (userId == null)
                return "";
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWeekNum1() {
            if (weekNum1 == null)
                return "";
            return weekNum1;
        }

        public void setWeekNum1(String weekNum1) {
            this.weekNum1 = weekNum1;
        }

        public String getWeekNum2() {
            if (weekNum2 == null)
                return "";
            return weekNum2;
        }

        public void setWeekNum2(String weekNum2) {
            this.weekNum2 = weekNum2;
        }

        public String getWeekNum3() {
            if (weekNum3 == null)
                return "";
            return weekNum3;
        }

        public void setWeekNum3(String weekNum3) {
            this.weekNum3 = weekNum3;
        }

        public String getWeekNum4() {
            if (weekNum4 == null)
                return "";
            return weekNum4;
        }

        public void setWeekNum4(String weekNum4) {
            this.weekNum4 = weekNum4;
        }

        public String getWeekNum5() {
            if (weekNum5 == null)
                return "";
            return weekNum5;
        }

        public void setWeekNum5(String weekNum5) {
            this.weekNum5 = weekNum5;
        }

        public String getWeekNum6() {
            if (weekNum6 == null)
                return "";
            return weekNum6;
        }

        public void setWeekNum6(String weekNum6) {
            this.weekNum6 = weekNum6;
        }

        public String getWeekNum7() {
            if (weekNum7 == null)
                return "";
            return weekNum7;
        }

        public void setWeekNum7(String weekNum7) {
            this.weekNum7 = weekNum7;
        }

        public String getName() {
            if (name == null)
                return "";
            return name;
        }

        public void setName(String name) {
            // Normalises null to "", so after setName(null) the field holds "" and not null.
            this.name = name == null ? "" : name;
        }

        public String getZiId() {
            if (ziId == null)
                return "";
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId == null ? "" : ziId;
        }

        public String getGroupId() {
            if (groupId == null)
                return "";
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId == null ? "" : groupId;
        }

        public String getGatewayAddressName() {
            if (gatewayAddressName == null)
                return "";
            return gatewayAddressName;
        }

        public void setGatewayAddressName(String gatewayAddressName) {
            this.gatewayAddressName = gatewayAddressName == null ? "" : gatewayAddressName;
        }

        public String getGatewayName() {
            if (gatewayName == null)
                return "";
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName == null ? "" : gatewayName;
        }

        public String getModeAlias() {
            if (modeAlias == null)
                return "";
            return modeAlias;
        }

        public void setModeAlias(String modeAlias) {
            this.modeAlias = modeAlias == null ? "" : modeAlias;
        }

        /**
         * Same rule as getData: while modeExecs is null each call returns a fresh, unstored empty
         * list, so call setModeExecs first if the list is to be filled.
         */
        public List<ModeExecsBean> getModeExecs() {
            if (modeExecs == null)
                return new ArrayList<>();
            return modeExecs;
        }

        /**
         * Stores the given reference or null without copying it or replacing null.
         */
        public void setModeExecs(List<ModeExecsBean> modeExecs) {
            this.modeExecs = modeExecs;
        }

        /**
         * Serializable like DataBean, and with no declared serialVersionUID either. It has seven
         * field names that also appear in DataBean, plus showFlag, but no code here copies values
         * between the two classes.
         */
        public static class ModeExecsBean implements java.io.Serializable {
            private String execType;
            private String gatewayAddressName;
            private String gatewayName;
            private String groupId;
            private String modeAlias;
            private String name;
            private int showFlag;
            private String ziId;

            public String getExecType() {
                if (execType == null)
                    return "";
                return execType;
            }

            public void setExecType(String execType) {
                // The first five setters in this class store "" in place of null, while
                // setGatewayName and setModeAlias store whatever they get.
                this.execType = execType == null ? "" : execType;
            }

            public String getName() {
                if (name == null)
                    return "";
                return name;
            }

            public void setName(String name) {
                this.name = name == null ? "" : name;
            }

            public String getZiId() {
                if (ziId == null)
                    return "";
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId == null ? "" : ziId;
            }

            public String getGroupId() {
                if (groupId == null)
                    return "";
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId == null ? "" : groupId;
            }

            public String getGatewayAddressName() {
                if (gatewayAddressName == null)
                    return "";
                return gatewayAddressName;
            }

            public void setGatewayAddressName(String gatewayAddressName) {
                this.gatewayAddressName = gatewayAddressName == null ? "" : gatewayAddressName;
            }

            /**
             * Returns the stored value unchanged, so it is null if the field was never set or set
             * to null; callers should check for null.
             */
            public String getGatewayName() {
                return gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName;
            }

            /**
             * Also returns the raw field, so it can be null, unlike most other string getters in
             * these classes.
             */
            public String getModeAlias() {
                return modeAlias;
            }

            public void setModeAlias(String modeAlias) {
                this.modeAlias = modeAlias;
            }

            /**
             * Defaults to 0 when never set; no range is enforced.
             */
            public int getShowFlag() {
                return showFlag;
            }

            public void setShowFlag(int showFlag) {
                this.showFlag = showFlag;
            }
        }
    }


}
