package com.mivoria.z1.database.entity.entity4;

/**
 * Posted when the device search screen closes, naming the screen, so the main screen queries the new bindings.
 * The message is stored and returned as given.
 */
public class QureyBindEntity {
    private String mMsg;

    public QureyBindEntity(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
