package com.mivoria.z1.database.entity;

/**
 * Posted with the raw push of an air-conditioner state report ("airStatus").
 * The message is stored and returned as given.
 */
public class AirControlEvent {
    private String mMsg;

    public AirControlEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
