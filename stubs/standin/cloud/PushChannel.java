/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * PushChannel: the cloud's plain TCP push channel on loopback. The app connects, sends
 * {"context":{"session":"..."},"type":"session"} and, when idle, {"type":"heartbeat"} -- bare JSON
 * objects with no framing. The channel maps each connection to the account of its session, sends
 * a keep-alive well inside the app's 150 s reader-idle limit, and pushes the messages that follow
 * the app's own requests. Outgoing messages are pure ASCII (the app's splitter counts characters
 * as bytes) and never hold an escaped quote (the splitter does not honour escapes); every one has
 * "type" and "cmdType".
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class PushChannel {

    /** One connected app. */
    public static class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String session;
        volatile String userId;

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        public String session() {
            return session;
        }

        public String userId() {
            return userId;
        }
    }

    private final int wantedPort;
    private final Function<String, String> sessionToUser;
    private ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> keepAlive;
    private volatile int keepAliveSeconds = 60;
    private volatile boolean running;

    PushChannel(int port, Function<String, String> sessionToUser) {
        this.wantedPort = port;
        this.sessionToUser = sessionToUser;
    }

    synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort));
        running = true;
        // one thread: pushes leave in the order they were scheduled
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "cloud-push-timer");
            t.setDaemon(true);
            return t;
        });
        scheduleKeepAlive();
        Thread acceptor = new Thread(this::acceptLoop, "cloud-push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    synchronized void stop() {
        running = false;
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) close(c);
        conns.clear();
        if (timer != null) timer.shutdownNow();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Seconds between keep-alive messages (default 60; the app gives up after 150 s of silence). */
    public synchronized void setKeepAliveSeconds(int seconds) {
        keepAliveSeconds = Math.max(1, seconds);
        if (timer != null) scheduleKeepAlive();
    }

    private void scheduleKeepAlive() {
        if (keepAlive != null) keepAlive.cancel(false);
        keepAlive = timer.scheduleAtFixedRate(() -> {
            for (Conn c : conns) write(c, msg("heartbeat", ""), false);
        }, keepAliveSeconds, keepAliveSeconds, TimeUnit.SECONDS);
    }

    /** A message skeleton carrying the two keys the app's handler always reads. */
    public static JSONObject msg(String type, String cmdType) {
        JSONObject m = new JSONObject(true);
        m.put("type", type);
        m.put("cmdType", cmdType);
        return m;
    }

    /** Sends at once to every connection logged in as this account; returns how many got it. */
    public int pushToUser(String userId, JSONObject message) {
        int n = 0;
        for (Conn c : conns) {
            if (userId != null && userId.equals(c.userId)) {
                if (write(c, message, true)) n++;
            }
        }
        if (n == 0) sent.add(withTarget(message, userId, false));
        return n;
    }

    /** Sends after a delay (the gateway's answer takes a moment to come back through the cloud). */
    public void pushLater(String userId, JSONObject message, long delayMs) {
        if (timer == null || timer.isShutdown()) return;
        timer.schedule(() -> pushToUser(userId, message), delayMs, TimeUnit.MILLISECONDS);
    }

    /** Sends to every connection, whatever its account. */
    public int pushToAll(JSONObject message) {
        int n = 0;
        for (Conn c : conns) if (write(c, message, true)) n++;
        return n;
    }

    /** Messages pushed so far (each with "_to" = account, "_delivered"), oldest first. */
    public List<JSONObject> sent() {
        return new ArrayList<>(sent);
    }

    /** Messages the app sent on the channel (session, heartbeat), oldest first. */
    public List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    public List<Conn> connections() {
        return new ArrayList<>(conns);
    }

    /** Connections that sent a session this cloud issued. */
    public int loggedInConnections() {
        int n = 0;
        for (Conn c : conns) if (c.userId != null) n++;
        return n;
    }

    private JSONObject withTarget(JSONObject m, String userId, boolean delivered) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(m);
        copy.put("_to", userId);
        copy.put("_delivered", delivered);
        return copy;
    }

    private boolean write(Conn c, JSONObject message, boolean record) {
        String text = encode(message);
        try {
            synchronized (c) {
                c.out.write(text.getBytes(StandardCharsets.US_ASCII));
                c.out.flush();
            }
            if (record) sent.add(withTarget(message, c.userId, true));
            return true;
        } catch (IOException e) {
            close(c);
            return false;
        }
    }

    /** JSON text in ASCII only, with no quote inside a string value and no leading whitespace. */
    static String encode(JSONObject message) {
        Object clean = scrub(message);
        return JSON.toJSONString(clean, SerializerFeature.BrowserCompatible,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    private static Object scrub(Object o) {
        if (o instanceof String) return ((String) o).replace('"', '\'').replace("\\", "/");
        if (o instanceof Map) {
            JSONObject r = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) r.put(String.valueOf(e.getKey()), scrub(e.getValue()));
            return r;
        }
        if (o instanceof List) {
            JSONArray a = new JSONArray();
            for (Object x : (List<?>) o) a.add(scrub(x));
            return a;
        }
        return o;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "cloud-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void readLoop(Conn c) {
        StringBuilder pending = new StringBuilder();
        byte[] buf = new byte[4096];
        try {
            InputStream in = c.socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                for (String one : cutObjects(pending)) onMessage(c, one);
            }
        } catch (IOException ignored) {
        } finally {
            close(c);
        }
    }

    /** Removes every complete top-level JSON object or array from the buffer and returns them. */
    static List<String> cutObjects(StringBuilder b) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false, escaped = false;
        int consumed = 0;
        for (int i = 0; i < b.length(); i++) {
            char ch = b.charAt(i);
            if (inString) {
                if (escaped) escaped = false;
                else if (ch == '\\') escaped = true;
                else if (ch == '"') inString = false;
                continue;
            }
            if (ch == '"') {
                inString = true;
            } else if (ch == '{' || ch == '[') {
                if (depth == 0) start = i;
                depth++;
            } else if (ch == '}' || ch == ']') {
                depth--;
                if (depth == 0 && start >= 0) {
                    out.add(b.substring(start, i + 1));
                    consumed = i + 1;
                    start = -1;
                } else if (depth < 0) {
                    depth = 0;
                    consumed = i + 1;
                }
            } else if (depth == 0) {
                consumed = i + 1;
            }
        }
        b.delete(0, consumed);
        return out;
    }

    private void onMessage(Conn c, String text) {
        JSONObject m;
        try {
            Object o = JSON.parse(text);
            if (!(o instanceof JSONObject)) return;
            m = (JSONObject) o;
        } catch (Exception e) {
            return;
        }
        received.add(m);
        String type = m.getString("type");
        if ("session".equals(type)) {
            JSONObject ctx = m.getJSONObject("context");
            String session = ctx == null ? null : ctx.getString("session");
            c.session = session;
            c.userId = session == null ? null : sessionToUser.apply(session);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Drops the connections of a session (log-out, session replaced). */
    void forgetSession(String session) {
        for (Conn c : conns) {
            if (session != null && session.equals(c.session)) c.userId = null;
        }
    }
}
