/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists):
 * one chat message. sendState: 0 sending, 1 sent, 2 failed (shown next to outgoing messages).
 */
package com.baidu.aip.chatkit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements Serializable {
    private final String id;
    private final User user;
    private final String text;
    private final Date createdAt;
    private int sendState;
    private final List<Hint> hintList = new ArrayList<>();

    public Message(String id, User user, String text, Date createdAt, int sendState) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt == null ? new Date() : createdAt;
        this.sendState = sendState;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public List<Hint> getHintList() {
        return hintList;
    }
}
