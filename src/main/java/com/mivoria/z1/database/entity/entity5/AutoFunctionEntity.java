/*
 * Holds a reply that describes operations: one DataBean whose opers list holds OpersBean entries,
 * and each of those holds its own list of OptionsBean label/value pairs. Data here is a single
 * object, not a list, so an option is reached by getData().getOpers().get(i).getOptions().get(j).
 * Any link in that chain is null until its setter runs.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * The functions of a device usable in an automation (data.opers): each with its name, label,
 * options and the chosen symbol and value.
 */
public class AutoFunctionEntity implements Serializable {
    /**
     * A single object, not a list, and null until setData is called.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public AutoFunctionEntity() {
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
        private List<OpersBean> opers;

        public DataBean() {
        }

        public List<OpersBean> getOpers() {
            return opers;
        }

        public void setOpers(List<OpersBean> opers) {
            this.opers = opers;
        }

        public static class OpersBean implements Serializable {
            private String label;
            private String name;
            /**
             * Kept apart from symbol and value: nothing here checks that value matches one of the
             * options' values.
             */
            private List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> options;
            /**
             * Symbol and value are plain strings that stay null until set, so a caller must parse
             * any number held in value.
             */
            private String symbol;
            private String value;

            public OpersBean() {
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> getOptions() {
                return options;
            }

            public void setOptions(List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> options) {
                this.options = options;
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

            /**
             * A label/value pair with identity equality, so matching a chosen value means
             * comparing the getValue strings.
             */
            public static class OptionsBean implements Serializable {
                private String label;
                private String value;

                public OptionsBean() {
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
