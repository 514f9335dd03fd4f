/*
 * Holds a reply made of a result flag, a message and a list of DataBean entries, each only an
 * alias string and a room string. Every accessor reads or writes its field directly, so the list
 * given to setData is the same list getData returns, not a copy.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.List;

/**
 * Devices of a third-party account that can be synced: each with its alias and room.
 */
public class SyncEquipmentEntity implements Serializable {
    /**
     * Null until setData is called; the no-arg constructors leave every field at its Java default,
     * which is null for the strings and the list and 0 for flag.
     */
    private List<SyncEquipmentEntity.DataBean> data;
    private int flag;
    private String msg;

    public SyncEquipmentEntity() {
    }

    public List<SyncEquipmentEntity.DataBean> getData() {
        return data;
    }

    public void setData(List<SyncEquipmentEntity.DataBean> data) {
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
        private String alias;
        private String room;

        public DataBean() {
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }
    }
}
