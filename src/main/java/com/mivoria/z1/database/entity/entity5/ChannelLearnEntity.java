/*
 * Holds one key string, null until setKey is called, with no flag or message around it.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;

/**
 * A learned TV channel key.
 */
public class ChannelLearnEntity implements Serializable {
    private String key;

    public ChannelLearnEntity() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
