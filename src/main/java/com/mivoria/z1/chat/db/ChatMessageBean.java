/*
 * Plain mutable holder for one chat message, with getters and setters only and no checks. It is
 * Serializable, so it can travel in a Bundle or Intent. ChatRecordList reads it to draw a row, and
 * ChatDbManager writes each field to its own column.
 */
package com.mivoria.z1.chat.db;

import java.io.Serializable;

/**
 * One message of the voice-chat list: who sent it (type, sender type, user), its text, picture or
 * voice (path, URL and length), its time, sending state and exception type.
 */
public class ChatMessageBean implements Serializable {
    /**
     * Stored as an int, so an unset value is 0.
     */
    private int exceptionType;
    private String imageIconUrl;
    /**
     * Local file path that ChatRecordList decodes to show the picture; empty or null shows none.
     */
    private String imageLocal;
    private String imageUrl;
    private int sendState;
    private int senderType;
    /**
     * Shown as given above the message; null or empty hides the time line.
     */
    private String time;
    /**
     * One of the ChatRecordList type values. The default 0 means a received text.
     */
    private int type;
    private String userContent;
    private String userId;
    /**
     * Shown only above received messages.
     */
    private String userName;
    /**
     * Local recording path played when a voice row is tapped.
     */
    private String userVoicePath;
    /**
     * Boxed Float so it can be null; ChatRecordList shows a null length as 0 seconds.
     */
    private Float userVoiceTime;
    private String userVoiceUrl;

    /**
     * Every field starts as null or 0 until a setter runs.
     */
    public ChatMessageBean() {
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public Float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(Float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }
}
