/*
 * Wraps one boolean value, fixed at construction with no setter and read through getMsg.
 */
package com.mivoria.z1.database.entity.entity4;

/**
 * can路由检测
 */
public class CanloopEvent {
    private boolean mMsg;

    public CanloopEvent(boolean message) {
        this.mMsg = message;
    }

    public boolean getMsg(){
        return mMsg;
    }
}
