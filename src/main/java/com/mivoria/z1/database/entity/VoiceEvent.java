package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports that voice control of a light was set ("voiceLight").
 * The message is stored and returned as given.
 */
public class VoiceEvent {
    private String mMsg;

    public VoiceEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
