package com.mivoria.z1.database.entity.entitya2;

/**
 * Posted with the WeChat authorisation code after a WeChat sign-in.
 * The message is stored and returned as given.
 */
public class WxLoginEvent {
    private String mMsg;

    public WxLoginEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
