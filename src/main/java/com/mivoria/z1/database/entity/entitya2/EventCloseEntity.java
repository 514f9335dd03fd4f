package com.mivoria.z1.database.entity.entitya2;

/**
 * Posted ("关闭") by a remote screen that is closing, so the screens opened before it close too.
 * The message is stored and returned as given.
 */
public class EventCloseEntity {
    private String mMsg;

    public EventCloseEntity(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
