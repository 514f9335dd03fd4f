package com.ds.remote;

/**
 * Receive state of one IR frame, shared with the native IR library (HbgRemoteComm reads and
 * writes these fields by name, so their names and types are fixed): the frame's command byte,
 * its expected length, how many bytes arrived, whether it is complete, and the bytes.
 */
public class tagSerialPortRx {

    /** Size of RxBuf: the longest frame the library takes. */
    public static final int RX_BUF_SIZE = 1024;

    public byte RemoteCMD;
    /** Expected frame length in bytes (header included). */
    public short wRxLen;
    /** Bytes received so far. */
    public short wRxPos;
    /** 1 once the frame is complete. */
    public byte RxDone;
    public byte[] RxBuf = new byte[RX_BUF_SIZE];
}
