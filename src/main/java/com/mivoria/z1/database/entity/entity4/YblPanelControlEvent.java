package com.mivoria.z1.database.entity.entity4;

/**
 * Posted with the raw push when a scene panel key is pressed ("scenePanelKey").
 * The message is stored and returned as given.
 */
public class YblPanelControlEvent {
    private String mMsg;

    public YblPanelControlEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
