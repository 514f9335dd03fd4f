package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.NettyEntity;

/**
 * EventBus event posted when the hub reports a captured key for matching ("keyMatchSuccess"); it
 * carries the whole push, whose infrared is then sent to the server.
 */
public class KeyMatchEvent {
    private NettyEntity mMsg;

    public KeyMatchEvent(NettyEntity message) {
        this.mMsg = message;
    }

    public NettyEntity getMsg() {
        return mMsg;
    }
}
