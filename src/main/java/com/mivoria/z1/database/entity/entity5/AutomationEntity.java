/*
 * Holds the reply for one automation: one DataBean with its id, name, house id, on flag and
 * condition-combining string, the lists of trigger conditions, execution conditions and actions,
 * and one effective-time bean. Each nested type is a flat holder whose getters return what the
 * setters stored, lists by reference. TriggerConditionsBean is the only type that defines
 * equality, by its id, so list searches over triggers match by id. Every other bean compares by
 * identity. Two different classes are named OpersBean, one in ActionsBean and one in ActionBean,
 * and they have different fields.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * An automation (data): its name, whether it is on, its trigger conditions, execution conditions,
 * actions and effective time.
 */
public class AutomationEntity implements Serializable {
    /**
     * A single object, not a list, and null until setData is called, so callers reach every part
     * through getData() and must check it first.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public AutomationEntity() {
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
         * Null until set, not an empty list. Because TriggerConditionsBean compares by id,
         * remove(Object) or indexOf here match the first entry with the same non-empty id, not
         * only the same instance.
         */
        private List<TriggerConditionsBean> triggerConditions;
        /**
         * Each entry also nests an ActionBean, so the device details of a step can sit on the
         * entry, on its action, or on both.
         */
        private List<AutomationEntity.DataBean.ActionsBean> actions;
        /**
         * A free string: nothing in this class limits its values or applies it to the condition
         * lists.
         */
        private String conditionSatisfyType;
        /**
         * One time window for the whole automation, unlike the trigger list; null until set.
         */
        private AutomationEntity.DataBean.EffectiveTimeBean effectiveTime;
        /**
         * These entries compare by identity, unlike triggerConditions, so contains or remove here
         * only match the very same object.
         */
        private List<AutomationEntity.DataBean.ExecConditionsBean> execConditions;
        private String houseId;
        /**
         * This DataBean has no equals of its own, so two replies that carry the same id are still
         * unequal objects.
         */
        private String id;
        /**
         * A String, not a boolean like open, so it is null when unset and takes whatever value the
         * caller stores.
         */
        private String isNotify;
        private String name;
        /**
         * A primitive, so it is false when never set.
         */
        private boolean open;

        public DataBean() {
        }

        public List<TriggerConditionsBean> getTriggerConditions() {
            return triggerConditions;
        }

        public void setTriggerConditions(List<TriggerConditionsBean> triggerConditions) {
            this.triggerConditions = triggerConditions;
        }

        public List<AutomationEntity.DataBean.ActionsBean> getActions() {
            return actions;
        }

        public void setActions(List<AutomationEntity.DataBean.ActionsBean> actions) {
            this.actions = actions;
        }

        public String getConditionSatisfyType() {
            return conditionSatisfyType;
        }

        public void setConditionSatisfyType(String conditionSatisfyType) {
            this.conditionSatisfyType = conditionSatisfyType;
        }

        public AutomationEntity.DataBean.EffectiveTimeBean getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(AutomationEntity.DataBean.EffectiveTimeBean effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public List<AutomationEntity.DataBean.ExecConditionsBean> getExecConditions() {
            return execConditions;
        }

        public void setExecConditions(List<AutomationEntity.DataBean.ExecConditionsBean> execConditions) {
            this.execConditions = execConditions;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsNotify() {
            return isNotify;
        }

        public void setIsNotify(String isNotify) {
            this.isNotify = isNotify;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Named getOpen, while AutoEntity.DataBean uses isOpen for the same kind of flag, so code
         * that moves between the two must call each by its own name.
         */
        public boolean getOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * One action step. It carries device fields and a delay directly and again inside its
         * nested ActionBean, and nothing here keeps the two copies in step.
         */
        public static class ActionsBean implements Serializable {
            /**
             * Null until set; when present, its own opers list starts empty rather than null.
             */
            private ActionBean action;
            private String deviceModel;
            private String subType;
            /**
             * Type, subType and deviceType are separate strings, and nothing here derives one from
             * another.
             */
            private String type;
            /**
             * Kept as a string, so any arithmetic on the delay needs parsing by the caller.
             */
            private String delay;
            private String deviceId;
            private String deviceName;
            private String deviceType;
            /**
             * The same field also appears on ActionBean, ExecConditionsBean and
             * TriggerConditionsBean, and each copy is set on its own.
             */
            private String gatewayId;
            /**
             * Written in full to name ActionsBean.OpersBean, the name/value type without a symbol,
             * not ActionBean.OpersBean.
             */
            private List<AutomationEntity.DataBean.ActionsBean.OpersBean> opers;

            public ActionsBean() {
            }

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDelay() {
                return delay;
            }

            public void setDelay(String delay) {
                this.delay = delay;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
            }

            public List<AutomationEntity.DataBean.ActionsBean.OpersBean> getOpers() {
                return opers;
            }

            public void setOpers(List<AutomationEntity.DataBean.ActionsBean.OpersBean> opers) {
                this.opers = opers;
            }

            /**
             * Inside this class the simple name OpersBean resolves to ActionBean's own nested
             * type, which shadows ActionsBean.OpersBean. So opers here holds entries with name,
             * symbol and value.
             */
            public static class ActionBean implements Serializable {
                private String name;
                /**
                 * Same name as ActionsBean.delay but a separate field: setting one leaves the
                 * other unchanged.
                 */
                private String delay;
                private String deviceId;
                private String deviceModel;
                private String deviceName;
                private String deviceType;
                private String gatewayId;
                /** Empty for a delay action (which has only a delay). */
                private List<OpersBean> opers = new java.util.ArrayList<>();
                private String subType;

                public ActionBean() {
                }

                public String getDelay() {
                    return delay;
                }

                public void setDelay(String delay) {
                    this.delay = delay;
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

                public String getDeviceName() {
                    return deviceName;
                }

                public void setDeviceName(String deviceName) {
                    this.deviceName = deviceName;
                }

                public String getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(String deviceType) {
                    this.deviceType = deviceType;
                }

                public String getGatewayId() {
                    return gatewayId;
                }

                public void setGatewayId(String gatewayId) {
                    this.gatewayId = gatewayId;
                }

                public List<OpersBean> getOpers() {
                    return opers;
                }

                /**
                 * Replaces the empty default with the given list. Passing null makes getOpers
                 * return null, which the initial empty list otherwise avoids.
                 */
                public void setOpers(List<OpersBean> opers) {
                    this.opers = opers;
                }

                public String getSubType() {
                    return subType;
                }

                public void setSubType(String subType) {
                    this.subType = subType;
                }
                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Adds symbol to the name/value pair of ActionsBean.OpersBean. The two classes
                 * share no parent, so one cannot stand where the other is expected.
                 */
                public static class OpersBean implements Serializable {
                    private String name;
                    private String symbol;
                    private String value;

                    public OpersBean() {
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getSymbol() {
                        return symbol;
                    }

                    public void setSymbol(String symbol) {
                        this.symbol = symbol;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }
            }

            /**
             * The name/value pair used by ActionsBean.opers. It shares its simple name with
             * ActionBean.OpersBean, so code outside must say which one it means.
             */
            public static class OpersBean implements Serializable {
                private String name;
                private String value;

                public OpersBean() {
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * A time window made of a repeat type, a time string and week1 to week7. All are strings
         * that are null until set, and their values are not checked here.
         */
        public static class EffectiveTimeBean implements Serializable {
            private String repeatType;
            /**
             * No format is checked or parsed here; the string that was set is returned as is.
             */
            private String time;
            /**
             * The seven week fields are separate strings, not an array, so code that walks the
             * days must call each getter by name.
             */
            private String week1;
            private String week2;
            private String week3;
            private String week4;
            private String week5;
            private String week6;
            private String week7;

            public EffectiveTimeBean() {
            }

            public String getRepeatType() {
                return repeatType;
            }

            public void setRepeatType(String repeatType) {
                this.repeatType = repeatType;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getWeek1() {
                return week1;
            }

            public void setWeek1(String week1) {
                this.week1 = week1;
            }

            public String getWeek2() {
                return week2;
            }

            public void setWeek2(String week2) {
                this.week2 = week2;
            }

            public String getWeek3() {
                return week3;
            }

            public void setWeek3(String week3) {
                this.week3 = week3;
            }

            public String getWeek4() {
                return week4;
            }

            public void setWeek4(String week4) {
                this.week4 = week4;
            }

            public String getWeek5() {
                return week5;
            }

            public void setWeek5(String week5) {
                this.week5 = week5;
            }

            public String getWeek6() {
                return week6;
            }

            public void setWeek6(String week6) {
                this.week6 = week6;
            }

            public String getWeek7() {
                return week7;
            }

            public void setWeek7(String week7) {
                this.week7 = week7;
            }
        }

        /**
         * One execution condition with device fields, a name, a symbol, a value and a type. It has
         * no id and no equals, so two entries with identical fields are still distinct.
         */
        public static class ExecConditionsBean implements Serializable {
            private String deviceId;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String gatewayId;
            private String name;
            private String subType;
            /**
             * Symbol and value are stored as strings, and nothing here evaluates the condition
             * they describe.
             */
            private String symbol;
            private String type;
            private String value;

            public ExecConditionsBean() {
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

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * One trigger condition. It puts device fields (deviceId, symbol, value) and schedule
         * fields (repeatType, time, week1 to week7) in one flat type, and nothing here checks
         * which set is filled.
         */
        public static class TriggerConditionsBean implements Serializable {
            private String deviceId;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String gatewayId;
            /**
             * The only field that equals and hashCode read. Changing it while the bean is in a
             * HashSet or is a HashMap key leaves it filed under its old hash, so lookups then miss
             * it.
             */
            private String id;
            private String name;
            private String repeatType;
            private String subType;
            private String symbol;
            /**
             * No format is checked. Equals ignores it, so two triggers with the same id but
             * different times still compare equal.
             */
            private String time;
            private String type;
            private String value;
            private String week1;
            private String week2;
            private String week3;
            private String week4;
            private String week5;
            private String week6;
            private String week7;

            public TriggerConditionsBean() {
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

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getGatewayId() {
                return gatewayId;
            }

            public void setGatewayId(String gatewayId) {
                this.gatewayId = gatewayId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRepeatType() {
                return repeatType;
            }

            public void setRepeatType(String repeatType) {
                this.repeatType = repeatType;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getWeek1() {
                return week1;
            }

            public void setWeek1(String week1) {
                this.week1 = week1;
            }

            public String getWeek2() {
                return week2;
            }

            public void setWeek2(String week2) {
                this.week2 = week2;
            }

            public String getWeek3() {
                return week3;
            }

            public void setWeek3(String week3) {
                this.week3 = week3;
            }

            public String getWeek4() {
                return week4;
            }

            public void setWeek4(String week4) {
                this.week4 = week4;
            }

            public String getWeek5() {
                return week5;
            }

            public void setWeek5(String week5) {
                this.week5 = week5;
            }

            public String getWeek6() {
                return week6;
            }

            public void setWeek6(String week6) {
                this.week6 = week6;
            }

            public String getWeek7() {
                return week7;
            }

            public void setWeek7(String week7) {
                this.week7 = week7;
            }

            /**
             * The same saved condition: both carry the same id (the cloud gives each one an id; a
             * new condition has none and equals only itself). AutomationActivity relies on this to
             * tell an edited timer trigger from a new one.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // instanceof is false for null, so equals(null) returns false here without a
                // separate null check; it also admits subclasses.
                if (!(o instanceof TriggerConditionsBean)) {
                    return false;
                }
                // Read straight from the other object, which the same class may do. A null other
                // id simply makes the next line return false.
                String other = ((TriggerConditionsBean) o).id;
                // Example: ids "12" and "12" give true, while two empty ids or two null ids give
                // false, so two unsaved conditions match only when they are the same object,
                // already caught by the this == o check.
                return id != null && !id.isEmpty() && id.equals(other);
            }

            @Override
            public int hashCode() {
                // Mirrors equals. Beans with a non-empty id hash by the id string, so equal beans
                // share a hash. Beans without one use the identity hash, in line with equals
                // holding then only for the same object.
                return id == null || id.isEmpty() ? System.identityHashCode(this) : id.hashCode();
            }
        }
    }
}
