package com.mivoria.z1.database.entity.entity4;

import java.util.List;

/**
 * The members of a home: each entry is the home's record for one member, the same house record
 * as {@link HomeDetailEntity.DataBean} (id of the home, the member's userId and loginName, and
 * isOwner 1 for the owner).
 */
public class HomeGroupEntity {
    private int flag;
    private String msg;
    private List<DataBean> data;

    public HomeGroupEntity() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends HomeDetailEntity.DataBean {
    }
}
