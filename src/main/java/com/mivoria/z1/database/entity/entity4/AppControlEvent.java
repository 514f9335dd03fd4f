/*
 * Wraps one message string, fixed at construction and exposed only through getMsg.
 */
package com.mivoria.z1.database.entity.entity4;

/**
 * app远程控制
 */
public class AppControlEvent {
    private String mMsg;

    public AppControlEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg(){
        return mMsg;
    }
}
