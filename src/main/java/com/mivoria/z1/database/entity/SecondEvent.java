package com.mivoria.z1.database.entity;

/**
 * Posted when the hub has learned an infrared key ("studySuccess"): the learned code, or "学习成功" when none came with it.
 * The message is stored and returned as given.
 */
public class SecondEvent {
    private String mMsg;

    public SecondEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
