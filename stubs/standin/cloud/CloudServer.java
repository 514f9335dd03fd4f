/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * CloudServer: the HTTP API (GET|POST <base>api/<action>, POST <base>ysz/<v>/<action>/) and the
 * TCP push channel, both on loopback only. It keeps in memory what the app sends and answers from
 * it in the JSON shapes the app's entity classes read ({flag, msg, data, obj}); an action it does
 * not know answers {"flag":0,"msg":"unknown action <name>"}, a session it did not issue flag -401.
 *
 * Run alone: java -cp <classes + fastjson> standin.cloud.CloudServer [httpPort tcpPort]
 * From a test: new CloudServer(0, 0).start(); point the app's base URL at httpBaseUrl() and its
 * "port" setting at tcpHostPort().
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

    /** One action handler; returns a JSONObject (sent as JSON) or a {@link Raw} body. */
    public interface Action {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (captcha image, served file). */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private final int httpPort;
    private final int tcpPort;
    private HttpServer http;
    private ExecutorService pool;
    private PushChannel push;
    private final Store store = new Store();
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final Set<String> open = new HashSet<>();
    /** Delay before a pushed answer to a request (the gateway's round trip), in ms. */
    volatile long pushDelayMs = 150;
    /** Actions answered late (a slow network), with their delay in ms. */
    private final Map<String, Long> lateAnswers = new java.util.concurrent.ConcurrentHashMap<>();

    public CloudServer(int httpPort, int tcpPort) {
        this.httpPort = httpPort;
        this.tcpPort = tcpPort;
        AccountActions.install(this);
        HouseActions.install(this);
        DeviceActions.install(this);
        IrActions.install(this);
        SceneActions.install(this);
        ServiceActions.install(this);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Opens both listeners on 127.0.0.1 (an I/O failure is thrown as UncheckedIOException). */
    public synchronized CloudServer start() {
        try {
            return open();
        } catch (IOException e) {
            stop();
            throw new java.io.UncheckedIOException(e);
        }
    }

    private CloudServer open() throws IOException {
        if (http != null) return this;
        push = new PushChannel(tcpPort, session -> {
            synchronized (store) {
                return store.sessions.get(session);
            }
        });
        push.start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Closes both listeners and drops the connections; the stored state stays readable. */
    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (push != null) push.stop();
        http = null;
    }

    /** "http://127.0.0.1:<port>/" -- the app appends "api/<action>" and "ysz/<VERSION_S>/<action>/". */
    public String httpBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** "127.0.0.1:<port>" -- the value of the app's "port" setting. */
    public String tcpHostPort() {
        return "127.0.0.1:" + push.port();
    }

    // ------------------------------------------------------------------ test-facing API

    /** The cloud's memory; lock on it when reading while the app runs. */
    public Store store() {
        return store;
    }

    public PushChannel push() {
        return push;
    }

    /** Every action name the cloud answers. */
    public Set<String> actionNames() {
        return actions.keySet();
    }

    /** Creates an account as if it had registered; returns its id. */
    public String registerAccount(String phone, String password) {
        synchronized (store) {
            JSONObject u = store.userByPhone(phone);
            if (u == null) u = AccountActions.newUser(this, phone, "86", password);
            else u.put("password", password);
            return u.getString("id");
        }
    }

    /** Creates an account of a phone number in another country / region code (e.g. "852"); returns its id. */
    public String registerAccount(String phone, String areaCode, String password) {
        synchronized (store) {
            if (store.userByPhone(phone) != null) throw new IllegalStateException("phone taken: " + phone);
            return AccountActions.newUser(this, phone, areaCode, password).getString("id");
        }
    }

    /** Ends every session of the account, as when it logs in on another phone; returns how many. */
    public int endSessions(String phone) {
        synchronized (store) {
            JSONObject u = store.userByPhone(phone);
            if (u == null) return 0;
            int before = store.sessions.size();
            store.sessions.values().removeIf(id -> id.equals(u.getString("id")));
            return before - store.sessions.size();
        }
    }

    /** Logs an account in without the app (returns a session the app may be given). */
    public String openSession(String phone) {
        synchronized (store) {
            JSONObject u = store.userByPhone(phone);
            return u == null ? null : AccountActions.newSession(this, u);
        }
    }

    /** The digits of the image captcha issued for randomStr ("" = the one issued without it). */
    public String captchaFor(String randomStr) {
        synchronized (store) {
            return store.captchas.get(randomStr == null ? "" : randomStr);
        }
    }

    /** The last SMS code sent to this phone number. */
    public String smsCodeFor(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Tells the cloud which WeChat account an OAuth code stands for (the WeChat side is not here). */
    public void acceptWxCode(String code, String wxId, String nickName, String headUrl) {
        synchronized (store) {
            JSONObject w = new JSONObject(true);
            w.put("wxId", wxId);
            w.put("userName", nickName);
            w.put("headUrl", headUrl);
            store.wxCodes.put(code, w);
        }
    }

    /**
     * A gateway as it left the factory (its MAC, model, hardware version and whether it reaches
     * the cloud itself; canReachCloud false is an offline-only model such as "A1单机版"). When the
     * app adds it, device/aiDevice/add and zidevice/getZiVer report it so.
     */
    public void registerGatewayModel(String ziId, String standardCode, String standardName, String deviceVersion, boolean canReachCloud) {
        synchronized (store) {
            store.gatewayModels.put(ziId, obj("ziId", ziId, "standardCode", standardCode, "standardName", standardName,
                    "deviceVersion", deviceVersion, "connectFlag", canReachCloud ? "1" : "0"));
        }
    }

    /** A new firmware for a gateway: zidevice/getNewOtaVer offers it (and serves image), the upgrade flows install it. */
    public void releaseFirmware(String ziId, String version, byte[] image) {
        synchronized (store) {
            JSONObject g = store.gateways.get(ziId);
            if (g == null) throw new IllegalArgumentException("no gateway " + ziId);
            g.put("latestFirmware", version);
            g.put("latestImage", image);
        }
    }

    /** A device (TV subType "1", air conditioner "8") in the Skyworth account the user binds (that cloud is not here). */
    public void addSkyworthDevice(String alias, String room, String subType) {
        synchronized (store) {
            store.swaiotDevices.add(obj("alias", alias, "room", room, "subType", subType));
        }
    }

    /** Billing happens elsewhere: only a test's own call marks an order paid. */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            JSONObject o = store.orders.get(orderId);
            if (o == null) return false;
            ServiceActions.applyPaidOrder(this, o);
            return true;
        }
    }

    /**
     * A sensor alarm reported by a gateway: stores it in the alarm log of the device's family and
     * pushes "safetyWran" to the family's members. deviceId may be null (a gateway alarm).
     */
    public JSONObject raiseAlarm(String ziId, String deviceId, String content) {
        synchronized (store) {
            return ServiceActions.alarm(this, ziId, deviceId, content);
        }
    }

    /**
     * Someone speaks to a gateway (its microphone is not here): the cloud answers as the voice
     * assistant does (controls the device the words name), keeps both in the family's chat, and
     * pushes "voiceControll" (voice, reply) to the family's members. Returns the push.
     */
    public JSONObject voiceCommand(String ziId, String voice) {
        synchronized (store) {
            return ServiceActions.voiceCommand(this, ziId, voice);
        }
    }

    /**
     * A door lock was opened (how: "指纹开锁" ...): an unlock record of the lock, and an alarm pushed as
     * "safetyWran" while the lock's unlock notification is on. Returns the record.
     */
    public JSONObject unlockDoor(String ziId, String deviceId, String how) {
        synchronized (store) {
            return ServiceActions.unlock(this, ziId, deviceId, how);
        }
    }

    /** Marks a gateway on/offline as it would report itself, and pushes "online" to its family. */
    public void setGatewayOnline(String ziId, boolean online) {
        synchronized (store) {
            DeviceActions.gatewayOnline(this, ziId, online);
        }
    }

    /** Sets the weather the cloud reports (it has no weather of its own; util/getWeather fails until set). */
    public void setWeather(String city, String temperature, String weather, String air, String humidity) {
        synchronized (store) {
            store.weather = obj("city", city, "temperature", temperature, "weather", weather, "air", air,
                    "humidity", humidity);
        }
    }

    /**
     * Puts a radio device in range of a gateway: during a search (subset/search, ybl search) or a
     * study (subset/study) the gateway reports it with this push (e.g. cmdType "yblLightSearch",
     * "clothesHangerSearch", "yblSceneSearch" or type "study_return"; "type"/"cmdType" are added
     * when missing).
     */
    public void addNearbyDevice(String ziId, String deviceType, JSONObject message) {
        synchronized (store) {
            JSONObject g = store.gateways.get(ziId);
            if (g == null) throw new IllegalArgumentException("no gateway " + ziId);
            JSONArray near = g.getJSONArray("nearby");
            if (near == null) g.put("nearby", near = new JSONArray());
            JSONObject m = new JSONObject(true);
            m.put("type", "");
            m.put("cmdType", "");
            m.putAll(message);
            near.add(obj("deviceType", deviceType, "message", m));
        }
    }

    /**
     * The user's own (original) remote, held at a gateway's IR receiver: a key learnt there
     * (subset/infrared/keyStudy), an air-conditioner auto-match (infrared/cmd/sendAuthAgree) or a
     * key match (infrared/cmd/sendKeyMatch) captures a press of it. carrierAndCode: the carrier in
     * kHz then the code bytes, in hex (e.g. "26B24D1FE0D827", a Midea air-conditioner key at
     * 38 kHz); "" or null: no remote answers (a learn then ends with studyFailed, an auto-match
     * with nothing). Until set, the gateway reads a remote whose codes are made from the key.
     */
    public void aimRemote(String ziId, String carrierAndCode) {
        synchronized (store) {
            JSONObject g = store.gateways.get(ziId);
            if (g == null) throw new IllegalArgumentException("no gateway " + ziId);
            g.put("remote", carrierAndCode == null ? "" : carrierAndCode);
        }
    }

    /** A metered plug's reading for one day (day yyyyMMdd, energy in kWh), as the plug reports it. */
    public void recordPlugEnergy(String deviceId, String day, double kWh) {
        synchronized (store) {
            JSONObject d = store.device(deviceId, null);
            if (d == null) throw new IllegalArgumentException("no device " + deviceId);
            d.getJSONArray("electricity").add(obj("date", day, "value", String.format("%.2f", kWh)));
        }
    }

    /** A metered plug's present readings (power W, current A, voltage V), as the plug reports them. */
    public void recordPlugReadings(String deviceId, double watts, double amps, double volts) {
        synchronized (store) {
            JSONObject d = store.device(deviceId, null);
            if (d == null) throw new IllegalArgumentException("no device " + deviceId);
            d.put("readings", obj("curPower", String.format("%.1f", watts), "curCurrent", String.format("%.2f", amps), "curVoltage", String.format("%.1f", volts)));
        }
    }

    /** A Wi-Fi plug that finished Tuya EZ pairing with this token (the Tuya cloud is not here). */
    public void addTuyaPairedDevice(String token, String deviceId) {
        synchronized (store) {
            store.tuyaPaired.computeIfAbsent(token, t -> new JSONArray()).add(obj("deviceId", deviceId, "id", deviceId, "floor", ""));
        }
    }

    /** The pushes sent so far (see PushChannel#sent). */
    public List<JSONObject> pushes() {
        return push.sent();
    }

    /**
     * Runs an action in-process exactly as an app request would (same handlers, same checks), for
     * test set-up: call(session, "house/addHouse", body, "k1", "v1", ...). action may be written as
     * the app writes it ("subset/add?"); jsonBody may be null, a JSON text, a JSONObject or a
     * JSONArray. Returns the JSON answer (null for a non-JSON one).
     */
    public JSONObject call(String session, String action, Object jsonBody, String... kv) {
        Req r = new Req(actionOf("/api/" + action), "POST");
        for (int i = 0; i + 1 < kv.length; i += 2) r.addParam(kv[i], kv[i + 1]);
        r.addParam("session", session == null ? "null" : session);
        if (jsonBody instanceof String) r.json = JSON.parse((String) jsonBody);
        else r.json = jsonBody;
        if (r.json instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) r.json).entrySet()) {
                if (!r.params.containsKey(e.getKey()) && e.getValue() != null) {
                    r.addParam(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : JSON.toJSONString(e.getValue()));
                }
            }
        }
        try {
            Object o = dispatch(r);
            return o instanceof JSONObject ? (JSONObject) o : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test set-up: a family owned by the session's account, with rooms of these room-type codes; returns its id. */
    public String createHouse(String session, String name, String... roomTypeCodes) {
        JSONArray rooms = new JSONArray();
        for (String code : roomTypeCodes) rooms.add(obj("addressTypeCode", code, "addressTypeName", HouseActions.typeName(code)));
        JSONObject res = call(session, "house/addHouse", obj("name", name, "houseCategory", 1, "houseAddresses", rooms));
        if (res.getIntValue("flag") != 1) throw new IllegalStateException(res.toJSONString());
        return res.getJSONObject("data").getString("id");
    }

    /** Test set-up: the rooms of a family (id = code: the room's code, what the app sends as a device's room; name, floor ...), in order. */
    public List<JSONObject> rooms(String houseId) {
        synchronized (store) {
            return store.roomsOf(houseId);
        }
    }

    /** Test set-up: a gateway added to the family as the app adds one (online, "online" pushed). */
    public void addGateway(String session, String houseId, String ziId, String roomId) {
        JSONObject res = call(session, "device/aiDevice/add", null, "ziId", ziId, "houseId", houseId,
                "deviceAddress", roomId == null ? "0" : roomId, "isOwner", "1", "netType", "0", "wifiName", "");
        if (res.getIntValue("flag") != 1) throw new IllegalStateException(res.toJSONString());
    }

    /** Test set-up: a child device on a gateway (as subset/add); returns its id. */
    public String addDevice(String session, String ziId, String deviceType, String deviceModel, String name, String roomId) {
        JSONObject res = call(session, "subset/add", obj("name", name), "ziId", ziId, "deviceType", deviceType,
                "deviceModel", deviceModel == null ? "0" : deviceModel, "addressId", roomId == null ? "0" : roomId);
        if (res.getIntValue("flag") != 1) throw new IllegalStateException(res.toJSONString());
        return res.getJSONObject("data").getString("id");
    }

    /** Requests answered so far whose action equals the name (normalised), oldest first. */
    public List<Req> requests(String action) {
        synchronized (store) {
            return Store.filter(store.requests, r -> r.action.equals(action));
        }
    }

    /** Delay before pushes that answer a request (default 150 ms). */
    public void setPushDelayMs(long ms) {
        pushDelayMs = Math.max(0, ms);
    }

    /** Answers this action only after ms, as over a slow network (0: at once again). */
    public void answerLate(String action, long ms) {
        if (ms > 0) lateAnswers.put(action, ms);
        else lateAnswers.remove(action);
    }

    // ------------------------------------------------------------------ registration and replies

    void on(String action, Action a) {
        actions.put(action, a);
    }

    /** An action that needs no session (it comes before log-in). */
    void onOpen(String action, Action a) {
        actions.put(action, a);
        open.add(action);
    }

    public static JSONObject reply(int flag, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("flag", flag);
        o.put("msg", msg);
        return o;
    }

    public static JSONObject ok() {
        return reply(1, "ok");
    }

    /** {"flag":1,"msg":"ok","data":data} */
    public static JSONObject ok(Object data) {
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    /** {"flag":1,"msg":"ok","obj":obj} */
    public static JSONObject okObj(Object obj) {
        JSONObject o = ok();
        o.put("obj", obj);
        return o;
    }

    public static JSONObject fail(String msg) {
        return reply(0, msg);
    }

    /** Pushes to the account after the usual delay. */
    void pushLater(String userId, JSONObject message) {
        if (push != null) push.pushLater(userId, message, pushDelayMs);
    }

    void pushLater(String userId, JSONObject message, long extraMs) {
        if (push != null) push.pushLater(userId, message, pushDelayMs + extraMs);
    }

    /** Pushes to every member of the family (a gateway's news goes to everyone who shares it). */
    void pushToHouse(String houseId, JSONObject message, long extraMs) {
        JSONObject h = houseId == null ? null : store.houses.get(houseId);
        if (h == null) return;
        for (Object m : Store.members(h)) pushLater(String.valueOf(m), message, extraMs);
    }

    // ------------------------------------------------------------------ HTTP transport

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                answer = serveFile(path.substring("/files/".length()));
            } else if (path.startsWith("/standin/")) {
                answer = testControl(path.substring("/standin/".length()), parse(ex));
            } else {
                Req r = parse(ex);
                Long late = lateAnswers.get(r.action);
                if (late != null) Thread.sleep(late);
                answer = dispatch(r);
            }
        } catch (Exception e) {
            answer = reply(0, "error: " + e);
        }
        byte[] body;
        String type;
        if (answer instanceof Raw) {
            body = ((Raw) answer).body;
            type = ((Raw) answer).type;
        } else {
            body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(answer instanceof Raw && ((Raw) answer).body == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The test-side controls over HTTP, for a test that runs the cloud as a separate process
     * (the app never calls these: it only speaks api/ and ysz/): GET|POST <base>standin/<op>?...
     * register(phone,password) captcha(randomStr) sms(phone) alarm(ziId,deviceId,content) unlock(ziId,deviceId,how)
     * gatewayOnline(ziId,online) weather(city,temperature,weather,air,humidity) markPaid(orderId)
     * voiceCommand(ziId,voice)
     * pushes() requests(action).
     */
    private Object testControl(String op, Req r) {
        switch (op) {
            case "register":
                if (!r.has("phone") || !r.has("password")) return fail("phone and password needed");
                return ok(obj("userId", registerAccount(r.p("phone"), r.p("password"))));
            case "captcha":
                return ok(captchaFor(r.p("randomStr", "")));
            case "sms":
                return ok(smsCodeFor(r.p("phone")));
            case "alarm":
                return ok(raiseAlarm(r.p("ziId"), r.p("deviceId"), r.p("content")));
            case "unlock":
                return ok(unlockDoor(r.p("ziId"), r.p("deviceId"), r.p("how", "密码开锁")));
            case "gatewayOnline":
                setGatewayOnline(r.p("ziId"), !"0".equals(r.p("online")) && !"false".equals(r.p("online")));
                return ok();
            case "weather":
                setWeather(r.p("city", ""), r.p("temperature", ""), r.p("weather", ""), r.p("air", ""), r.p("humidity", ""));
                return ok();
            case "markPaid":
                return markPaid(r.p("orderId", "")) ? ok() : fail("no such order");
            case "voiceCommand":
                return ok(voiceCommand(r.p("ziId"), r.p("voice", "")));
            case "pushes":
                return ok(new JSONArray(new ArrayList<>(push.sent())));
            case "requests": {
                JSONArray a = new JSONArray();
                for (Req q : requests(r.p("action", ""))) a.add(obj("action", q.action, "params", q.params, "json", q.json));
                return ok(a);
            }
            default:
                return fail("unknown test control " + op);
        }
    }

    private Object serveFile(String name) {
        synchronized (store) {
            byte[] b = store.files.get(URLDecoder.decode(name, StandardCharsets.UTF_8));
            if (b == null) return reply(0, "no such file " + name);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
            return new Raw(b, type);
        }
    }

    /** Turns "/api/login", "/ysz/v1/online/hasBindDevice", "/api//zidevice/updateSubDevice" into the action. */
    static String actionOf(String path) {
        String p = path;
        if (p.startsWith("/api/")) p = p.substring(5);
        else if (p.startsWith("/ysz/")) {
            p = p.substring(5);
            int slash = p.indexOf('/');
            p = slash < 0 ? "" : p.substring(slash + 1);
        }
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") || p.endsWith("?")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private Req parse(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        Req r = new Req(actionOf(URLDecoder.decode(rawPath, StandardCharsets.UTF_8)), ex.getRequestMethod());
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) addForm(r, q);
        byte[] body = readAll(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
            parseMultipart(r, ctype, body);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    r.json = JSON.parse(text);
                } catch (Exception e) {
                    r.json = null;
                }
                if (r.json instanceof JSONObject) {
                    for (Map.Entry<String, Object> e : ((JSONObject) r.json).entrySet()) {
                        if (!r.params.containsKey(e.getKey()) && e.getValue() != null) {
                            Object v = e.getValue();
                            r.addParam(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
                        }
                    }
                }
            } else {
                addForm(r, text);
            }
        }
        return r;
    }

    private static void addForm(Req r, String q) {
        for (String pair : q.split("&")) {
            if (pair.isEmpty() || pair.equals("/")) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw text (an array value is sent unencoded)
            }
            if (v.endsWith("/") && k.equals("session")) v = v.substring(0, v.length() - 1);
            r.addParam(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseMultipart(Req r, String ctype, byte[] body) {
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ctype.substring(bi + 9).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2;
            if (end < headEnd + 4) end = headEnd + 4;
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            String name = headerParam(head, "name");
            String file = headerParam(head, "filename");
            if (file != null) r.files.add(new Object[]{name, file, content});
            else if (name != null) r.addParam(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Runs the action for a parsed request (also usable by tests without HTTP). */
    public Object dispatch(Req r) throws Exception {
        synchronized (store) {
            store.requests.add(r);
            r.session = r.p("session");
            r.user = store.userOfSession(r.session);
            Action a = actions.get(r.action);
            if (a == null && !r.files.isEmpty()) a = actions.get("upload");
            if (a == null) return reply(0, "unknown action " + r.action);
            if (!open.contains(r.action) && r.user == null) {
                return reply(-401, "请重新登录 (session not issued by this cloud)");
            }
            return a.handle(r);
        }
    }

    // ------------------------------------------------------------------ run alone

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int tp = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        CloudServer s = new CloudServer(hp, tp).start();
        System.out.println("stand-in cloud http " + s.httpBaseUrl() + " tcp " + s.tcpHostPort());
        System.out.println("HTTP_PORT=" + s.http.getAddress().getPort());
        System.out.println("TCP_PORT=" + s.push.port());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.add(o);
        return a;
    }

    /** A JSONObject from alternating key/value arguments, keeping their order. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }
}
