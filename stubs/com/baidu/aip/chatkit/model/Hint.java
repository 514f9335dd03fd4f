/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists):
 * a suggested reply shown under an incoming message; tapping it reports its text.
 */
package com.baidu.aip.chatkit.model;

import java.io.Serializable;

public class Hint implements Serializable {
    private final String content;

    public Hint(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
