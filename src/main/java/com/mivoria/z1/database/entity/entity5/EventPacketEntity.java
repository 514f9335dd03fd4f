/*
 * Keeps the DatagramPacket list given to the constructor and returns that same reference from
 * getMsg, without copying it.
 */
package com.mivoria.z1.database.entity.entity5;

import java.net.DatagramPacket;
import java.util.List;

public class EventPacketEntity {
    private List<DatagramPacket> mMsg;

    public EventPacketEntity(List<DatagramPacket> msg) {
        mMsg = msg;
    }

    public List<DatagramPacket> getMsg() {
        return mMsg;
    }

}
