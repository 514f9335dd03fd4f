package com.mivoria.z1.database.entity.entity4;

/**
 * Posted with the raw push of a scene-panel search result or a learn result ("yblSceneSearch", "converter485Search", "study_return").
 * The message is stored and returned as given.
 */
public class YblPanelEvent {
    private String mMsg;

    public YblPanelEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
