package com.mivoria.z1.tcpudp.ymodem;

/**
 * What a {@link YModem} sender reports. onDataReady carries each frame to write to the receiver;
 * the other calls report progress and the end of the transfer.
 */
public interface YModemListener {

    /** A frame (packet, EOT or abort) to send to the receiver as it is. */
    void onDataReady(byte[] data);

    /** current bytes of total were acknowledged. */
    void onProgress(int current, int total);

    /** The receiver acknowledged the closing empty header: the file is through. */
    void onSuccess();

    /** The transfer stopped: file unreadable, MD5 mismatch, receiver cancelled, or too many retries. */
    void onFailed(String reason);
}
