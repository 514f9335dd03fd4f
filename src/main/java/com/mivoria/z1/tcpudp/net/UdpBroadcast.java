package com.mivoria.z1.tcpudp.net;

import java.net.DatagramPacket;
import java.util.List;

/**
 * Scan on the gateway's discovery port (48899), to the broadcast address of the subnet of the phone's own IP `ip` ("" for the all-ones broadcast).
 * Subclassed anonymously with {@link #onReceived(List)}; see {@link BaseUdpBroadcast}.
 */
public abstract class UdpBroadcast extends BaseUdpBroadcast {

    public UdpBroadcast(int port, String ip) {
        super(port, ip);
    }

    @Override
    public abstract void onReceived(List<DatagramPacket> packets);
}
