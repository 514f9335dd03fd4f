/*
 * Wraps one message string, set once in the constructor and returned by getMsg without null
 * handling.
 */
package com.mivoria.z1.database.entity.entity4;

/**
 * Event:switch-default-home
 */
public class ChooseHomeEvent {
    private String mMsg;

    public ChooseHomeEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg(){
        return mMsg;
    }
}
