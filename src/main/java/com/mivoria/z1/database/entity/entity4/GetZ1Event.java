/*
 * Wraps one string set in the constructor; getMsg returns it unchanged, even null.
 */
package com.mivoria.z1.database.entity.entity4;

public class GetZ1Event {
    private String mMsg;

    public GetZ1Event(String message) {
        this.mMsg = message;
    }

    public String getMsg(){
        return mMsg;
    }
}
