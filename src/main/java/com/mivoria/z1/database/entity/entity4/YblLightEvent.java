package com.mivoria.z1.database.entity.entity4;

/**
 * Posted with the raw push of a light search result ("yblLightSearch", "clothesHangerSearch", "converter485Search"), or "搜索完成" when the search ends.
 * The message is stored and returned as given.
 */
public class YblLightEvent {
    private String mMsg;

    public YblLightEvent(String message) {
        this.mMsg = message;
    }

    public String getMsg() {
        return mMsg;
    }
}
