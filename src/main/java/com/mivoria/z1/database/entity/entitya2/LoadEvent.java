package com.mivoria.z1.database.entity.entitya2;

/**
 * Posted with the raw push of a hub's remote-code download progress ("A2Loading").
 * The message is stored and returned as given.
 */
public class LoadEvent {
    private String mMsg;

    public LoadEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
