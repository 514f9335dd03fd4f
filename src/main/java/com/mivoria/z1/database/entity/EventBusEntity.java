package com.mivoria.z1.database.entity;

/**
 * General EventBus message between screens: a short text naming what happened ("关闭" to close, "可以刷新了" to refresh, ...).
 * The message is stored and returned as given.
 */
public class EventBusEntity {
    private String mMsg;

    public EventBusEntity(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
