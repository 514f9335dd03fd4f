package com.mivoria.z1.database.entity.entitya2;

/**
 * Carries which remote key was learned, for the remote screens to mark it.
 * The message is stored and returned as given.
 */
public class LearnWhatEvent {
    private String mMsg;

    public LearnWhatEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
