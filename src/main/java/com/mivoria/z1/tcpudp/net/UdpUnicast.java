package com.mivoria.z1.tcpudp.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * UDP to one module (its IP and the AT command port, 48899 on the Wi-Fi modules): text goes out
 * with {@link #send(String)}, and every datagram that comes back is handed to the listener from
 * a receive thread that runs while the socket is open.
 */
public class UdpUnicast {

    private static final String TAG = "UdpUnicast";
    private static final int BUFFER_SIZE = 1024;

    /** Receives each reply datagram of the module. */
    public interface UdpUnicastListener {
        void onReceived(byte[] data, int length);
    }

    private String ip;
    private int port = 48899;
    private volatile DatagramSocket socket;
    private Thread receiveThread;
    private volatile UdpUnicastListener listener;

    public UdpUnicast() {
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setListener(UdpUnicastListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Opens a socket on a free local port and starts receiving. Opening an open socket keeps it.
     * Returns false when no socket could be made.
     */
    public synchronized boolean open() {
        if (isOpen()) {
            return true;
        }
        try {
            final DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            socket = s;
            receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receiveLoop(s);
                }
            }, "UdpUnicast-rx");
            receiveThread.setDaemon(true);
            receiveThread.start();
            return true;
        } catch (SocketException e) {
            Log.e(TAG, "open failed: " + e);
            socket = null;
            return false;
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buffer = new byte[BUFFER_SIZE];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                break;
            }
            byte[] data = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
            Log.i(TAG, "received from " + packet.getAddress() + ": " + new String(data, StandardCharsets.UTF_8).trim());
            UdpUnicastListener l = listener;
            if (l != null) {
                l.onReceived(data, data.length);
            }
        }
    }

    /**
     * Sends the text (UTF-8) to ip:port. Returns false when the socket is not open, no IP is set or
     * the send fails.
     */
    public boolean send(String text) {
        DatagramSocket s = socket;
        if (s == null || s.isClosed() || ip == null || ip.isEmpty() || text == null) {
            return false;
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "send failed: " + e);
            return false;
        }
    }

    /** Closes the socket, which also ends the receive thread. Closing a closed socket does nothing. */
    public synchronized void close() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
        receiveThread = null;
    }
}
