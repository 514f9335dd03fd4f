package com.mivoria.z1.database.entity;

/**
 * Posted when a safety device raises an alarm ("safetyWran").
 * The message is stored and returned as given.
 */
public class ThirdEvent {
    private String mMsg;

    public ThirdEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
