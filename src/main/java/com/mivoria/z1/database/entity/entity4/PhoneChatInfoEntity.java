package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;

/**
 * Reply of sending a chat message to a hub: only the result flag is read.
 */
public class PhoneChatInfoEntity implements Serializable {
    private int flag;

    public PhoneChatInfoEntity() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
