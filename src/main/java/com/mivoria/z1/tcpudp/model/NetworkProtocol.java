package com.mivoria.z1.tcpudp.model;

/**
 * The socket settings a module reports for its data channel (AT+NETP): protocol, client or
 * server, port and server address, e.g. "TCP,SERVER,8899,10.10.100.254". Handed to
 * {@link ATCommandListener#onExitCMDMode} when command mode ends.
 */
public class NetworkProtocol {

    private String protocol;
    private String server;
    private int port;
    private String ip;

    public NetworkProtocol() {
    }

    public NetworkProtocol(String protocol, String server, int port, String ip) {
        this.protocol = protocol;
        this.server = server;
        this.port = port;
        this.ip = ip;
    }

    /**
     * Reads the value part of an "+ok=TCP,SERVER,8899,10.10.100.254" reply (the "+ok=" prefix is
     * optional). Returns null when there are fewer than three fields or the port is not a number.
     */
    public static NetworkProtocol parse(String reply) {
        if (reply == null) {
            return null;
        }
        String s = reply.trim();
        if (s.startsWith("+ok=")) {
            s = s.substring(4);
        }
        String[] parts = s.split(",");
        if (parts.length < 3) {
            return null;
        }
        try {
            int port = Integer.parseInt(parts[2].trim());
            return new NetworkProtocol(parts[0].trim(), parts[1].trim(), port,
                    parts.length > 3 ? parts[3].trim() : null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getProtocol() {
        return protocol;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return protocol + "," + server + "," + port + (ip != null ? "," + ip : "");
    }
}
