/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * Store: everything the cloud keeps, in memory, as JSON records whose keys are the names the app's
 * entity classes read. Handlers change it under the store's own lock; tests read it through the
 * public fields and helpers.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Store {
    private long seq = 1000;

    /** App version the cloud offers (versionId "V_<v>_release"; the app compares chars 2..6 with its own). */
    public String appVersion = "6.6.0";
    /** Weather the cloud reports (set by a test; the cloud has no weather source of its own). */
    public JSONObject weather;

    /** Client tokens issued by expose/getTokenAndVers. */
    public final Set<String> tokens = new LinkedHashSet<>();
    /** The client token of each app ("appId:appSecret"), as long as it is not renewed. */
    public final Map<String, String> appTokens = new LinkedHashMap<>();
    /** Accounts by id: id, loginName (phone), telAreaCode, password, nickName, avatar, wxId ... */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Session -> account id. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Image captchas: randomStr -> digits. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** SMS codes sent: phone -> code. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** WeChat log-in codes the cloud was told about (test side): code -> wxId. */
    public final Map<String, JSONObject> wxCodes = new LinkedHashMap<>();

    /** Families by id (houseId, houseName, ownerId, members[], floorList, safeSwitch ...). */
    public final Map<String, JSONObject> houses = new LinkedHashMap<>();
    /**
     * Rooms (house addresses): id, code, houseId, floor, addressTypeCode, name, icon, sort. The app
     * knows a room by one code within its family (and floor): the room pickers post it as
     * addressTypeCode, the add flows and modify-room send it as a device's addressId /
     * deviceAddress, and the device lists name their groups by it (addressType.code). So id, code
     * and addressTypeCode of a room are that one code; the map is keyed by {@link #roomKey}.
     */
    public final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** Gateways by ziId (the module MAC): ziId, ziName, houseId, addressId, online, versions, shares[] (userName: a phone) ... */
    public final Map<String, JSONObject> gateways = new LinkedHashMap<>();
    /** Child devices by id: id, deviceId, ziId, deviceType, deviceModel, subType, name, lastInfo ... */
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Third-party cloud devices (cameras, peepholes, Lecheng gateways and their children). */
    public final Map<String, JSONObject> thirdDevices = new LinkedHashMap<>();

    /** Scenes (modes) by id: id, modelId, modelName, modelType, houseId, controls[], groupId ... */
    public final Map<String, JSONObject> scenes = new LinkedHashMap<>();
    /** Scene timers by id: id, modelId, houseId, execTime, week, onceFlag, openFlag. */
    public final Map<String, JSONObject> sceneTimes = new LinkedHashMap<>();
    /** Automations by id, as the app posted them (plus id, houseId, open). */
    public final Map<String, JSONObject> automations = new LinkedHashMap<>();
    /** Device timers by id: id, ziId, deviceId, deviceType, timeOn, timeOff, week ... */
    public final Map<String, JSONObject> deviceTimers = new LinkedHashMap<>();

    /** Device log records, newest last: id, ziId, deviceId (child devices), houseId, logType, title, content, createDate, createTime. */
    public final List<JSONObject> deviceLogs = new ArrayList<>();
    /** Alarm log records, newest last: id, houseId, ziId, deviceType, content, createDate, viewFlag. */
    public final List<JSONObject> safetyLogs = new ArrayList<>();
    /** System messages per account, newest last: id, userId, houseId, title, content, readFlag. */
    public final List<JSONObject> sysMsgs = new ArrayList<>();
    /** Feedback the app sent. */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Voice/chat messages: id, houseId, ziId, senderType, content, createDate, userId. */
    public final List<JSONObject> chats = new ArrayList<>();
    /** Saved IR codes ("my code library"): id, userId, name, brand, model, deviceType, rid, deviceId. */
    public final Map<String, JSONObject> irCodes = new LinkedHashMap<>();
    /** Learnt IR/RF codes per device id (pushKey/oper -> code). */
    public final Map<String, JSONObject> learnt = new LinkedHashMap<>();
    /** User TV channels by id: id, deviceId, name, hardwareChannel, sort. */
    public final Map<String, JSONObject> tvChannels = new LinkedHashMap<>();
    /** Wi-Fi plugs that finished Tuya EZ pairing, per pairing token (told by a test). */
    public final Map<String, JSONArray> tuyaPaired = new LinkedHashMap<>();
    /** Payment orders by id: id, userId, goodsType, totalAmount, paid, macs ... */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Companies and their areas (office edition). */
    public final Map<String, JSONObject> companies = new LinkedHashMap<>();
    /**
     * Gateways as they left the factory, by ziId (told by a test): standardCode, standardName,
     * deviceVersion, connectFlag ("0": an offline-only model that cannot reach the cloud itself).
     * A gateway not listed here is an online Z1 (A2-L).
     */
    public final Map<String, JSONObject> gatewayModels = new LinkedHashMap<>();
    /** Devices of the Skyworth (Swaiot) account the user binds (told by a test): alias, room, subType. */
    public final List<JSONObject> swaiotDevices = new ArrayList<>();
    /** Open Skyworth authorisations: state token -> userId. */
    public final Map<String, String> swaiotStates = new LinkedHashMap<>();
    /** Gateway firmware upgrade tasks by id. */
    public final Map<String, JSONObject> otaTasks = new LinkedHashMap<>();
    /** Uploaded files by path under "files/". */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Every request the cloud answered, oldest first. */
    public final List<Req> requests = new ArrayList<>();

    public synchronized String newId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    public JSONObject userByPhone(String phone) {
        if (phone == null) return null;
        for (JSONObject u : users.values()) if (phone.equals(u.getString("loginName"))) return u;
        return null;
    }

    public JSONObject userOfSession(String session) {
        String id = session == null ? null : sessions.get(session);
        return id == null ? null : users.get(id);
    }

    /** Families the account owns or shares, in creation order. */
    public List<JSONObject> housesOf(String userId) {
        return filter(houses.values(), h -> userId != null && members(h).contains(userId));
    }

    public static JSONArray members(JSONObject house) {
        JSONArray m = house.getJSONArray("members");
        if (m == null) {
            m = new JSONArray();
            house.put("members", m);
        }
        return m;
    }

    public boolean canSee(String userId, String houseId) {
        JSONObject h = houseId == null ? null : houses.get(houseId);
        return h != null && members(h).contains(userId);
    }

    public List<JSONObject> roomsOf(String houseId) {
        return filter(rooms.values(), r -> houseId != null && houseId.equals(r.getString("houseId")));
    }

    public List<JSONObject> gatewaysOf(String houseId) {
        return filter(gateways.values(), g -> houseId != null && houseId.equals(g.getString("houseId")));
    }

    public List<JSONObject> devicesOfGateway(String ziId) {
        return filter(devices.values(), d -> ziId != null && ziId.equals(d.getString("ziId")));
    }

    /** Whether the gateway is shared to the account's phone (device/aiDevice/shareDevice, until cancelShare). */
    public boolean sharedTo(String userId, JSONObject g) {
        JSONObject u = userId == null ? null : users.get(userId);
        JSONArray shares = g == null ? null : g.getJSONArray("shares");
        if (u == null || shares == null) return false;
        for (Object o : shares) if (u.getString("loginName").equals(((JSONObject) o).getString("userName"))) return true;
        return false;
    }

    /** The family's gateways as the account sees them: the family's own, then those shared to the account. */
    public List<JSONObject> gatewaysOf(String houseId, String userId) {
        List<JSONObject> out = gatewaysOf(houseId);
        for (JSONObject g : gateways.values()) if (!out.contains(g) && sharedTo(userId, g)) out.add(g);
        return out;
    }

    /** Child devices of all gateways in the family, then its Wi-Fi devices (no gateway). */
    public List<JSONObject> devicesOfHouse(String houseId) {
        return devicesOfHouse(houseId, null);
    }

    /** As {@link #devicesOfHouse(String)}, with the devices of the gateways shared to the account. */
    public List<JSONObject> devicesOfHouse(String houseId, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : gatewaysOf(houseId, userId)) out.addAll(devicesOfGateway(g.getString("ziId")));
        for (JSONObject d : devices.values()) {
            if (d.getBooleanValue("standalone") && houseId != null && houseId.equals(d.getString("houseId"))) out.add(d);
        }
        return out;
    }

    /** The family of a child device (its gateway's, or its own for a Wi-Fi device). */
    public String houseOfDevice(JSONObject d) {
        if (d == null) return "";
        if (d.getBooleanValue("standalone") || isThird(d)) return d.getString("houseId");
        return houseOfGateway(d.getString("ziId"));
    }

    /** Whether a child device can be reached now (its gateway online, or itself for a Wi-Fi device). */
    public boolean reachable(JSONObject d) {
        if (d.getBooleanValue("standalone")) return !"0".equals(d.getString("online"));
        JSONObject g = gateways.get(d.getString("ziId"));
        return g != null && "1".equals(g.getString("online"));
    }

    public List<JSONObject> scenesOf(String houseId) {
        return filter(scenes.values(), s -> houseId != null && houseId.equals(s.getString("houseId")));
    }

    /** The family a gateway or child device belongs to ("" when unknown). */
    public String houseOfGateway(String ziId) {
        JSONObject g = ziId == null ? null : gateways.get(ziId);
        return g == null ? "" : g.getString("houseId");
    }

    /** Finds a child device by id, or by deviceId (+ ziId) as several screens send it. */
    public JSONObject device(String id, String ziId) {
        if (id == null) return null;
        JSONObject d = devices.get(id);
        if (d != null) return d;
        for (JSONObject x : devices.values()) {
            if (id.equals(x.getString("deviceId")) && (ziId == null || ziId.equals(x.getString("ziId")))) return x;
        }
        for (JSONObject x : devices.values()) if (id.equals(x.getString("deviceId"))) return x;
        return null;
    }

    /** A Lecheng device by its id (the one its card gives) or its serial, else null. */
    public JSONObject third(String id) {
        if (id == null) return null;
        JSONObject t = thirdDevices.get(id);
        if (t == null) for (JSONObject x : thirdDevices.values()) if (id.equals(x.getString("deviceId"))) t = x;
        return t;
    }

    /** Whether a Lecheng device plays video (020, 051, and 023 of model 1): the ones a room card opens in the player. */
    public static boolean isVideo(JSONObject t) {
        String type = t.getString("deviceType");
        return "020".equals(type) || "051".equals(type) || "023".equals(type) && "1".equals(t.getString("deviceModel"));
    }

    /** Whether d is a Lecheng device's own record (kept in {@link #thirdDevices}). */
    public boolean isThird(JSONObject d) {
        return d != null && thirdDevices.get(d.getString("id")) == d;
    }

    /** The key of a room in {@link #rooms}: its code within its family's floor. */
    public static String roomKey(String houseId, String floor, String code) {
        return houseId + "/" + (floor == null ? "" : floor) + "/" + code;
    }

    /** The family's room of this code: the one on this floor, else the first with the code; null when none. */
    public JSONObject room(String houseId, String code, String floor) {
        if (houseId == null || code == null) return null;
        JSONObject r = rooms.get(roomKey(houseId, floor, code));
        if (r != null) return r;
        for (JSONObject x : roomsOf(houseId)) if (code.equals(x.getString("code"))) return x;
        return null;
    }

    /**
     * The room a gateway, child device or third-party device is in: the room of its family whose
     * code is its addressId (on its floor); null when it has none ("其他").
     */
    public JSONObject roomOf(JSONObject x) {
        if (x == null) return null;
        String houseId = x.getString("houseId");
        if (houseId == null || houseId.isEmpty()) houseId = houseOfGateway(x.getString("ziId"));
        return room(houseId, x.getString("addressId"), x.getString("floor"));
    }

    /** The name of the room a gateway or device is in ("" when none). */
    public String roomName(JSONObject x) {
        JSONObject r = roomOf(x);
        return r == null ? "" : r.getString("name");
    }

    /** Adds a record to the family's device log. */
    public JSONObject log(String houseId, String ziId, String logType, String title, String content) {
        JSONObject l = new JSONObject(true);
        l.put("id", newId());
        l.put("houseId", houseId);
        l.put("ziId", ziId);
        l.put("logType", logType);
        l.put("title", title);
        l.put("content", content);
        l.put("createDate", now());
        l.put("createTime", System.currentTimeMillis());
        deviceLogs.add(l);
        return l;
    }
}
