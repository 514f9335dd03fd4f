package com.mivoria.z1.tcpudp.net;

import java.net.DatagramPacket;
import java.util.List;

/**
 * Scan while the phone is on a module's own access point (AP provisioning): the module answers with its IP on that network.
 * Subclassed anonymously with {@link #onReceived(List)}; see {@link BaseUdpBroadcast}.
 */
public abstract class Udp2Broadcast extends BaseUdpBroadcast {

    public Udp2Broadcast(int port) {
        super(port, "");
    }

    @Override
    public abstract void onReceived(List<DatagramPacket> packets);
}
