package com.mivoria.z1.database.entity;

/**
 * Posted when the hub failed to learn an infrared key ("studyFailed").
 * The message is stored and returned as given.
 */
public class LearnFailEvent {
    private String mMsg;

    public LearnFailEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
