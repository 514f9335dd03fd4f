package com.mivoria.z1.database.entity;

/**
 * Posted when a hub goes online or offline ("online" push): its online state.
 * The message is stored and returned as given.
 */
public class OnlineEvent {
    private String mMsg;

    public OnlineEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
