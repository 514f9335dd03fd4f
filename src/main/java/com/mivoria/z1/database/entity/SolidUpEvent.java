package com.mivoria.z1.database.entity;

/**
 * Posted by the firmware-upgrade connection when it fails or drops.
 * The message is stored and returned as given.
 */
public class SolidUpEvent {
    private String mMsg;

    public SolidUpEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
