package com.mivoria.z1.tcpudp.net;

import java.net.DatagramPacket;
import java.util.List;

/**
 * Scan on the second discovery port (38899) that newer gateways answer on, to the all-ones broadcast.
 * Subclassed anonymously with {@link #onReceived(List)}; see {@link BaseUdpBroadcast}.
 */
public abstract class Udp1Broadcast extends BaseUdpBroadcast {

    public Udp1Broadcast(int port) {
        super(port, "");
    }

    @Override
    public abstract void onReceived(List<DatagramPacket> packets);
}
