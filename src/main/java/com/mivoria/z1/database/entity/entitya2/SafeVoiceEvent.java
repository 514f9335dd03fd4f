package com.mivoria.z1.database.entity.entitya2;

/**
 * Posted when the hub reports a safety voice prompt was set ("safetyVoiceSuccess").
 * The message is stored and returned as given.
 */
public class SafeVoiceEvent {
    private String mMsg;

    public SafeVoiceEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
