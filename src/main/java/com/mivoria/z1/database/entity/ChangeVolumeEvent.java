package com.mivoria.z1.database.entity;

/**
 * Posted when the hub reports its volume was changed ("deviceVoiceChange").
 * The message is stored and returned as given.
 */
public class ChangeVolumeEvent {
    private String mMsg;

    public ChangeVolumeEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
