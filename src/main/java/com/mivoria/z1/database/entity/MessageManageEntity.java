package com.mivoria.z1.database.entity;

import com.mivoria.z1.database.entity.entity4.HomeListEntity;

import java.util.List;

/**
 * The user's homes with their safety-SMS switch, for the SMS settings screen. Each entry is the
 * same house record as {@link HomeListEntity.DataBean} (houseName, isOwner, shareUser,
 * safeSmsSwitch).
 */
public class MessageManageEntity {
    private int flag;
    private String msg;
    private List<DataBean> data;

    public MessageManageEntity() {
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

    public static class DataBean extends HomeListEntity.DataBean {
    }
}
