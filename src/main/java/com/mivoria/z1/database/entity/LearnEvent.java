package com.mivoria.z1.database.entity;

/**
 * Posted when the hub is ready to learn an infrared key ("studyReady").
 * The message is stored and returned as given.
 */
public class LearnEvent {
    private String mMsg;

    public LearnEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
