package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports that voice control of a plug was set ("voicePlug").
 * The message is stored and returned as given.
 */
public class PlugEvent {
    private String mMsg;

    public PlugEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
