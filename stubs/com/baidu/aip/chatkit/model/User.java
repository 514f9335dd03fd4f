/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists):
 * the author of a message.
 * type tells how the avatar string is meant ("3": a drawable resource id as text; otherwise a
 * URL / key for the ImageLoader, or empty).
 */
package com.baidu.aip.chatkit.model;

import java.io.Serializable;

public class User implements Serializable {
    private final String id;
    private final String name;
    private final String avatar;
    private final String type;
    private final boolean online;

    public User(String id, String name, String avatar, String type, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.online = online;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return online;
    }
}
