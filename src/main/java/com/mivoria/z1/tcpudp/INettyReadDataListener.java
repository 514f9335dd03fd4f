package com.mivoria.z1.tcpudp;

/**
 * Receives the raw bytes the gateway sends on a LAN TCP connection (see NettyManagerSolid).
 */
public interface INettyReadDataListener {

    void onReadData(byte[] data);
}
