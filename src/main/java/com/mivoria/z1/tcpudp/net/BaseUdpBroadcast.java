package com.mivoria.z1.tcpudp.net;

import android.util.Log;

import com.mivoria.z1.tcpudp.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * LAN discovery by UDP broadcast, shared by {@link UdpBroadcast}, {@link Udp1Broadcast} and
 * {@link Udp2Broadcast}. {@link #open()} makes a broadcast socket on a free local port and keeps
 * every datagram that arrives; {@link #send(String)} broadcasts the text to the target port and,
 * {@link #RECEIVE_WINDOW_MS} later, hands all replies received since that send to
 * {@link #onReceived(List)}, also when there were none. A second send inside the window restarts
 * it, so one batch answers the last send. Where the broadcast goes is decided by
 * {@link Utils#getBroadcastHost(String)} (the subnet broadcast on a phone; a setting can point it
 * at this machine).
 */
public abstract class BaseUdpBroadcast {

    private static final String TAG = "UdpBroadcast";
    /** How long replies are collected after a send before onReceived is called. */
    public static long RECEIVE_WINDOW_MS = 1500;
    private static final int BUFFER_SIZE = 1024;

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "UdpBroadcast-deliver");
                    t.setDaemon(true);
                    return t;
                }
            });

    private final int port;
    private final String localIp;
    private volatile DatagramSocket socket;
    private final List<DatagramPacket> received = new ArrayList<DatagramPacket>();
    private ScheduledFuture<?> pendingDelivery;

    protected BaseUdpBroadcast(int port, String localIp) {
        this.port = port;
        this.localIp = localIp;
    }

    public int getPort() {
        return port;
    }

    public boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    /** Opens the socket and starts collecting replies; an open socket is kept. */
    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        try {
            final DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            socket = s;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    receiveLoop(s);
                }
            }, "UdpBroadcast-rx-" + port);
            t.setDaemon(true);
            t.start();
        } catch (SocketException e) {
            Log.e(TAG, "open failed: " + e);
            socket = null;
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
            byte[] copy = new byte[packet.getLength()];
            System.arraycopy(packet.getData(), packet.getOffset(), copy, 0, packet.getLength());
            synchronized (received) {
                received.add(new DatagramPacket(copy, copy.length, packet.getAddress(), packet.getPort()));
            }
        }
    }

    /**
     * Broadcasts the text (UTF-8) to the target port. Does nothing while the socket is closed, as
     * when Wi-Fi was off at open time.
     */
    public void send(final String text) {
        final DatagramSocket s = socket;
        if (s == null || s.isClosed() || text == null) {
            Log.i(TAG, "send skipped, socket of port " + port + " is not open");
            return;
        }
        synchronized (received) {
            received.clear();
        }
        synchronized (this) {
            if (pendingDelivery != null) {
                pendingDelivery.cancel(false);
            }
            SCHEDULER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = text.getBytes(StandardCharsets.UTF_8);
                        InetAddress target = InetAddress.getByName(Utils.getBroadcastHost(localIp));
                        s.send(new DatagramPacket(data, data.length, target, port));
                    } catch (IOException e) {
                        Log.e(TAG, "broadcast failed: " + e);
                    }
                }
            });
            pendingDelivery = SCHEDULER.schedule(new Runnable() {
                @Override
                public void run() {
                    deliver(s);
                }
            }, RECEIVE_WINDOW_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void deliver(DatagramSocket s) {
        synchronized (this) {
            pendingDelivery = null;
        }
        if (s.isClosed()) {
            return;
        }
        List<DatagramPacket> batch;
        synchronized (received) {
            batch = new ArrayList<DatagramPacket>(received);
            received.clear();
        }
        try {
            onReceived(batch);
        } catch (RuntimeException e) {
            Log.e(TAG, "onReceived failed: " + e);
        }
    }

    /** Closes the socket and drops a batch not yet delivered. Closing a closed one does nothing. */
    public synchronized void close() {
        if (pendingDelivery != null) {
            pendingDelivery.cancel(false);
            pendingDelivery = null;
        }
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    /** The replies to the last send, in arrival order (possibly empty). */
    public abstract void onReceived(List<DatagramPacket> packets);
}
