package com.mivoria.z1.jobs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A gateway's Wi-Fi module on loopback, as the LAN layer of the app meets it (test helper):
 * <ul>
 * <li>discovery on UDP 48899 and 38899: the scan text "HF-A11ASSISTHREAD" is answered with
 * "ip,mac,moduleID";</li>
 * <li>the AT command session on UDP 48899 (the module's own hotspot in AP provisioning): the same
 * text then "+ok" enters command mode, each "AT+..." command is kept and answered "+ok" (AT+VER
 * with the version); AT+Z reboots the module, which then joins the network it was given if that is
 * the access point near it;</li>
 * <li>the loader on TCP 8899 for a local firmware upgrade: it answers the app's "d" with its
 * "Waiting ..." banner, then receives a file by YModem (CRC-16 blocks of 128/1024 bytes), and
 * keeps its name, size and bytes.</li>
 * </ul>
 */
final class LanGateway implements AutoCloseable {
    static final String SCAN = "HF-A11ASSISTHREAD";

    final String mac;
    private final List<DatagramSocket> udp = new ArrayList<>();
    private ServerSocket loader;

    /** AT commands received in command mode, trimmed, in order. */
    final List<String> atCommands = new ArrayList<>();
    private String apSsid, apKey;
    volatile boolean joined;
    private String staSsid, staKey;

    /** What the loader received: file name, declared size and the data. */
    volatile String fileName;
    volatile long fileSize = -1;
    final ByteArrayOutputStream file = new ByteArrayOutputStream();
    volatile String loaderError;
    volatile boolean fileDone;

    LanGateway(String mac) {
        this.mac = mac;
    }

    /** The home Wi-Fi the module can join after AP provisioning: SSID and the AT+WSKEY value it needs. */
    LanGateway accessPoint(String ssid, String wskey) {
        apSsid = ssid;
        apKey = wskey;
        return this;
    }

    /** Starts answering discovery and AT commands on both UDP ports of 127.0.0.1. */
    LanGateway udp() throws SocketException {
        for (int port : new int[]{48899, 38899}) {
            // no address reuse: a second gateway on these ports (another run) fails here instead of taking our datagrams
            final DatagramSocket s = new DatagramSocket(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            udp.add(s);
            Thread t = new Thread(() -> serveUdp(s), "lan-gateway-udp-" + port);
            t.setDaemon(true);
            t.start();
        }
        return this;
    }

    /** Starts the firmware loader on TCP 127.0.0.1:8899 (one transfer). */
    LanGateway loader() throws java.io.IOException {
        loader = new ServerSocket();
        loader.setReuseAddress(true);
        loader.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 8899));
        Thread t = new Thread(this::serveLoader, "lan-gateway-loader");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** The AT commands received so far, without the AT+VER probes. */
    List<String> atCommands() {
        List<String> out = new ArrayList<>();
        synchronized (atCommands) {
            for (String c : atCommands) if (!c.startsWith("AT+VER")) out.add(c);
        }
        return out;
    }

    byte[] received() {
        synchronized (file) {
            return file.toByteArray();
        }
    }

    private void serveUdp(DatagramSocket s) {
        boolean cmdMode = false;
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                String reply = null;
                if (text.equals(SCAN)) {
                    reply = "127.0.0.1," + mac + ",HF-LPB100";
                } else if (text.equals("+ok")) {
                    cmdMode = true;
                } else if (cmdMode && text.startsWith("AT+")) {
                    String cmd = text.trim();
                    synchronized (atCommands) {
                        atCommands.add(cmd);
                    }
                    if (cmd.startsWith("AT+VER")) {
                        reply = "+ok=4.01\r\n\r\n";
                    } else if (cmd.startsWith("AT+Q")) {
                        cmdMode = false;
                        reply = "+ok\r\n\r\n";
                    } else if (cmd.startsWith("AT+WSSSID=")) {
                        staSsid = cmd.substring("AT+WSSSID=".length());
                        reply = "+ok\r\n\r\n";
                    } else if (cmd.startsWith("AT+WSKEY=")) {
                        staKey = cmd.substring("AT+WSKEY=".length());
                        reply = "+ok\r\n\r\n";
                    } else if (cmd.startsWith("AT+Z")) {
                        // reboots into station mode: joins the home network when given its credentials
                        cmdMode = false;
                        joined = apSsid != null && apSsid.equals(staSsid) && apKey != null && apKey.equals(staKey);
                    } else {
                        reply = "+ok\r\n\r\n";
                    }
                }
                if (reply != null) {
                    byte[] r = reply.getBytes(StandardCharsets.UTF_8);
                    s.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    private static int crc16(byte[] d, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (d[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        return crc;
    }

    private static byte[] readBlock(InputStream in, int first) throws Exception {
        int len = first == 0x01 ? 128 : 1024;
        byte[] b = new byte[2 + len + 2];
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) throw new Exception("connection closed inside a block");
            n += r;
        }
        if (((b[0] ^ b[1]) & 0xFF) != 0xFF) throw new Exception("bad block number");
        int c = ((b[2 + len] & 0xFF) << 8) | (b[3 + len] & 0xFF);
        if (c != crc16(b, 2, len)) throw new Exception("bad CRC in block " + (b[0] & 0xFF));
        return b;
    }

    private void serveLoader() {
        try (Socket s = loader.accept()) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (in.read() != 'd') throw new Exception("no 'd' to stop the boot");
            out.write("Waiting for the file to be sent ... (press 'a' to abort)\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread.sleep(300);
            out.write('C');
            out.flush();
            int expect = 0;
            int eots = 0;
            while (true) {
                int h = in.read();
                if (h < 0) throw new Exception("connection closed");
                if (h == 'd') continue;
                if (h == 'a') throw new Exception("aborted by the app");
                if (h == 0x04) {
                    if (eots++ == 0) {
                        out.write(0x15);
                    } else {
                        out.write(0x06);
                        out.write('C');
                    }
                    out.flush();
                    continue;
                }
                if (h != 0x01 && h != 0x02) continue;
                byte[] b = readBlock(in, h);
                int num = b[0] & 0xFF;
                if (fileName == null) {
                    int z = 2;
                    while (b[z] != 0) z++;
                    fileName = new String(b, 2, z - 2, StandardCharsets.US_ASCII);
                    int z2 = z + 1;
                    while (b[z2] != 0 && b[z2] != ' ') z2++;
                    fileSize = Long.parseLong(new String(b, z + 1, z2 - z - 1, StandardCharsets.US_ASCII));
                    out.write(0x06);
                    out.write('C');
                    out.flush();
                    expect = 1;
                } else if (eots > 0 && num == 0) {
                    out.write(0x06);
                    out.flush();
                    fileDone = true;
                    Thread.sleep(200);
                    return;
                } else {
                    if (num != (expect & 0xFF)) throw new Exception("block " + num + ", expected " + expect);
                    synchronized (file) {
                        file.write(b, 2, b.length - 4);
                    }
                    expect++;
                    out.write(0x06);
                    out.flush();
                }
            }
        } catch (Exception e) {
            if (loader != null && !loader.isClosed()) loaderError = String.valueOf(e);
        }
    }

    @Override
    public void close() {
        for (DatagramSocket s : udp) s.close();
        udp.clear();
        try {
            if (loader != null) loader.close();
        } catch (java.io.IOException ignored) {
            // closing
        }
    }
}
