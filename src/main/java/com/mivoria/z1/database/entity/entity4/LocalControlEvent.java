/*
 * Wraps one message string, set only by the constructor and returned as is by getMsg.
 */
package com.mivoria.z1.database.entity.entity4;

/**
 * 局域网远程控制
 */
public class LocalControlEvent {
    private String mMsg;

    public LocalControlEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg(){
        return mMsg;
    }
}
