package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports its voice prompts were switched on or off ("deviceVoiceOpen"/"deviceVoiceClose").
 * The message is stored and returned as given.
 */
public class VolumeEvent {
    private String mMsg;

    public VolumeEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
