/*
 * Wraps the scene switch reply: a top-level flag and msg, plus an obj holding the scene's state
 * and name.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;

/**
 * Reply of switching a scene on or off: obj.flag is the scene's new state (1 on) and obj.modelName
 * its name.
 */
public class ModelOpenEntity implements Serializable {
    private int flag;
    private String msg;
    private ObjEntity obj;

    public ModelOpenEntity() {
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

    /**
     * Null until set. Check it before reading the scene's state or name.
     */
    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * Separate from the outer flag. Read obj.getFlag() for the scene state, not getFlag(),
         * which belongs to the reply itself.
         */
        private int flag;
        private String modelName;

        public ObjEntity() {
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Stored as given. Nothing here checks it against any list of scenes.
         */
        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }
}
