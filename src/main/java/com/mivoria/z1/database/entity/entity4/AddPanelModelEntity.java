/*
 * Wraps one creation reply as an int flag, a msg string and a DataBean of three Strings. Setters
 * store and getters return values as given, with no validation.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * Reply of creating a scene (for a panel key or a trigger): data is the new scene (id, name, type).
 */
public class AddPanelModelEntity implements Serializable {
    private DataBean data;
    private int flag;
    private String msg;

    public AddPanelModelEntity() {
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
         * Kept exactly as received. This class does not check that it is non-null or non-empty, so
         * callers should check it before passing it on as a reference to the created item.
         */
        private String id;
        private String modelType;
        private String modelName;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }
}
