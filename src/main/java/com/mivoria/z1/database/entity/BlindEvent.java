package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports that voice control of a curtain was set ("voiceBlind").
 * The message is stored and returned as given.
 */
public class BlindEvent {
    private String mMsg;

    public BlindEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
