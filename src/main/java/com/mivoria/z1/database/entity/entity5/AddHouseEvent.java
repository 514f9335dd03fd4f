package com.mivoria.z1.database.entity.entity5;

import com.mivoria.z1.createfamily.HouseEntity;

import java.util.List;

/**
 * Carries the rooms chosen on one floor page and that page's position. Both are set once in the
 * constructor and cannot be changed afterwards.
 */
public class AddHouseEvent {
    private List<HouseEntity.DataBean> mRooms;
    private int mPosition;

    public AddHouseEvent(List<HouseEntity.DataBean> rooms, int position) {
        mRooms = rooms;
        mPosition = position;
    }

    public List<HouseEntity.DataBean> getMsg() {
        return mRooms;
    }

    public int getPosotion() {
        return mPosition;
    }
}
