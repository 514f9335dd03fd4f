package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports its child lock was switched on or off ("deviceChildContolOpen"/"deviceChildContolClose").
 * The message is stored and returned as given.
 */
public class LockEvent {
    private String mMsg;

    public LockEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
