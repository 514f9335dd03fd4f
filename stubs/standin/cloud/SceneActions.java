/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * SceneActions: scenes (create from a template, devices and their actions, order, alias, show
 * flag, run), scene timers, device timers and the time manager, automations, and binding panel
 * keys / sensors to scenes. Running a scene or an automation changes the stored state of its
 * devices and pushes each new state.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static standin.cloud.CloudServer.arr;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.okObj;
import static standin.cloud.CloudServer.reply;

final class SceneActions {
    private SceneActions() {
    }

    /**
     * System scene templates (seed): modelType, name. The app shows a system mode's name without
     * its last two characters on the home grid (modelType below 60); custom scenes get 60 and up.
     */
    static final String[][] TEMPLATES = {{"1", "回家模式"}, {"2", "离家模式"}, {"3", "睡眠模式"}, {"4", "起床模式"},
            {"5", "会客模式"}, {"6", "影院模式"}, {"7", "用餐模式"}, {"8", "阅读模式"}};

    /** The first custom modelType. */
    static final int FIRST_CUSTOM_TYPE = 60;

    // ------------------------------------------------------------------ scenes

    static JSONObject newScene(CloudServer c, String houseId, String userId, String name, String type) {
        Store s = c.store();
        String id = s.newId();
        JSONObject sc = new JSONObject(true);
        sc.put("id", id);
        sc.put("modelId", id);
        sc.put("modelName", name);
        sc.put("name", name);
        sc.put("modelType", type == null || type.isEmpty() ? "0" : type);
        sc.put("houseId", houseId);
        sc.put("userId", userId);
        sc.put("icon", "");
        sc.put("openFlag", 0);
        sc.put("showFlag", 1);
        sc.put("basicSwitch", 1);
        sc.put("sortNum", s.scenesOf(houseId).size());
        sc.put("groupId", s.newId());
        sc.put("groupName", name);
        sc.put("execType", "single");
        sc.put("modeAlias", "");
        sc.put("controls", new JSONArray());
        sc.put("createDate", Store.now());
        s.scenes.put(id, sc);
        return sc;
    }

    static boolean isTemplate(String type) {
        return templateName(type) != null;
    }

    /** The name of a system mode, or null for another type. */
    static String templateName(String type) {
        for (String[] t : TEMPLATES) if (t[0].equals(type)) return t[1];
        return null;
    }

    /** The family's scene of this modelType, or null. */
    static JSONObject sceneOfType(Store s, String houseId, String type) {
        if (houseId == null || type == null || type.isEmpty()) return null;
        for (JSONObject sc : s.scenesOf(houseId)) if (type.equals(sc.getString("modelType"))) return sc;
        return null;
    }

    /** The gateways a scene runs on (those of its controls), in order. */
    static List<String> gatewaysOf(JSONObject sc) {
        List<String> zis = new ArrayList<>();
        for (Object x : controls(sc)) {
            String zi = ((JSONObject) x).getString("ziId");
            if (zi != null && !zis.contains(zi)) zis.add(zi);
        }
        return zis;
    }

    static JSONArray controls(JSONObject sc) {
        JSONArray a = sc.getJSONArray("controls");
        if (a == null) sc.put("controls", a = new JSONArray());
        return a;
    }

    static void dropControl(JSONObject sc, String deviceId) {
        controls(sc).removeIf(o -> deviceId.equals(((JSONObject) o).getString("deviceId")));
    }

    static void dropControlsOf(JSONObject sc, String ziId) {
        controls(sc).removeIf(o -> ziId.equals(((JSONObject) o).getString("ziId")));
    }

    static JSONObject control(JSONObject sc, String deviceId) {
        for (Object o : controls(sc)) if (deviceId.equals(((JSONObject) o).getString("deviceId"))) return (JSONObject) o;
        return null;
    }

    /** TimeSetEntity.DataBean of a scene. */
    static JSONObject sceneItem(CloudServer c, JSONObject sc) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "modelId", "modelName", "name", "modelType", "houseId", "userId", "icon",
                "openFlag", "showFlag", "basicSwitch", "groupId", "groupName", "execType", "modeAlias"}) {
            o.put(k, sc.get(k));
        }
        o.put("sort", String.valueOf(sc.getIntValue("sortNum")));
        o.put("sortNum", sc.getIntValue("sortNum"));
        o.put("deviceCount", controls(sc).size());
        JSONObject t = firstTimer(c.store(), sc.getString("id"));
        // openFlag of a scene in a list is its timer's switch (the lists show the time only when on)
        o.put("openFlag", t == null ? 0 : t.getIntValue("openFlag"));
        o.put("execTime", t == null ? "" : t.getString("execTime"));
        o.put("onceFlag", t == null ? 0 : t.getIntValue("onceFlag"));
        putWeek(o, t == null ? "0000000" : t.getString("week"));
        o.put("timerType", "scene");
        o.put("subTypeClass", "2");
        o.put("oper", sc.getString("id"));
        return o;
    }

    static JSONObject firstTimer(Store s, String sceneId) {
        for (JSONObject t : s.sceneTimes.values()) if (sceneId.equals(t.getString("modelId"))) return t;
        return null;
    }

    static void putWeek(JSONObject o, String week) {
        String w = week == null ? "" : week;
        for (int i = 0; i < 7; i++) o.put("weekNum" + (i + 1), i < w.length() ? String.valueOf(w.charAt(i)) : "0");
    }

    /** TimeSetEntity.ObjEntity of a scene timer. */
    static JSONObject timerItem(Store s, JSONObject t) {
        JSONObject sc = s.scenes.get(t.getString("modelId"));
        JSONObject o = obj("id", t.getString("id"), "modelId", t.getString("modelId"),
                "modelName", sc == null ? "" : sc.getString("modelName"),
                "modelType", sc == null ? t.getString("modelType") : sc.getString("modelType"),
                "execTime", t.getString("execTime"), "onceFlag", t.getIntValue("onceFlag"),
                "openFlag", t.getIntValue("openFlag"), "userId", t.getString("userId"),
                "houseId", t.getString("houseId"), "groupId", t.getString("groupId"), "ziId", t.getString("ziId"),
                "execType", sc == null ? "single" : sc.getString("execType"), "timerType", "scene",
                "name", sc == null ? "" : sc.getString("modelName"), "gatewayDesc", execName(s, sc, t), "cmdType", "scene",
                "remainTime", 0, "deviceType", "");
        putWeek(o, t.getString("week"));
        return o;
    }

    /** What a scene timer runs on: its gateway's name, or the scene's gateway group. */
    static String execName(Store s, JSONObject sc, JSONObject t) {
        JSONObject g = t.getString("ziId") == null ? null : s.gateways.get(t.getString("ziId"));
        if (g != null) return g.getString("ziName");
        return sc == null ? "" : sc.getString("groupName");
    }

    /** Operation of a stored control: cmdType "1" on / "0" off, or its own settings. */
    static void runControl(CloudServer c, Req r, JSONObject ctl) {
        JSONObject d = c.store().devices.get(ctl.getString("deviceId"));
        if (d == null) return;
        String type = d.getString("deviceType");
        boolean open = !"0".equals(ctl.getString("cmdType"));
        String oper = open ? ("009".equals(type) || "021".equals(type) ? "open" : "power")
                : ("009".equals(type) || "021".equals(type) ? "close" : "poweroff");
        DeviceActions.control(c, r, d, oper, null);
        JSONArray settings = ctl.getJSONArray("settings");
        if (open && settings != null) {
            for (Object o : settings) {
                JSONObject st = (JSONObject) o;
                String n = st.getString("name"), v = st.getString("value");
                if (n == null || v == null || v.isEmpty()) continue;
                if ("brightness".equals(n) || "travelControl".equals(n)) DeviceActions.control(c, r, d, n, v);
                else if ("temp".equals(n) || "tempSet".equals(n)) DeviceActions.control(c, r, d, "tempSet", v);
                else if ("mode".equals(n)) DeviceActions.control(c, r, d, v, null);
                else if ("windSpeed".equals(n) || "speed".equals(n)) d.getJSONObject("lastInfo").put("speed", v);
            }
        }
    }

    /** Runs a scene; returns the names of the devices that did and did not answer. */
    static JSONArray[] run(CloudServer c, Req r, JSONObject sc) {
        JSONArray okCount = new JSONArray(), failed = new JSONArray();
        // in the order the user set (control/sort)
        List<Object> ordered = new ArrayList<>(controls(sc));
        ordered.sort((x, y) -> DeviceActions.parse(((JSONObject) x).getString("sort"), 0) - DeviceActions.parse(((JSONObject) y).getString("sort"), 0));
        for (Object o : ordered) {
            JSONObject ctl = (JSONObject) o;
            JSONObject d = c.store().devices.get(ctl.getString("deviceId"));
            if (d == null) continue;
            if (!c.store().reachable(d)) {
                failed.add(d.getString("name"));
                continue;
            }
            runControl(c, r, ctl);
            okCount.add(d.getString("name"));
        }
        sc.put("lastRun", Store.now());
        return new JSONArray[]{okCount, failed};
    }

    /** A control row for every device of the family (scene editors), marked openFlag 1 when in the scene. */
    static JSONObject controlRow(CloudServer c, JSONObject sc, JSONObject d) {
        JSONObject ctl = sc == null ? null : control(sc, d.getString("id"));
        JSONObject o = new JSONObject(true);
        o.put("id", ctl == null ? d.getString("id") : ctl.getString("id"));
        o.put("deviceId", d.getString("id"));
        o.put("conndeviceId", d.getString("id"));
        o.put("ziId", d.getString("ziId"));
        o.put("deviceType", d.getString("deviceType"));
        o.put("deviceModel", d.getString("deviceModel"));
        o.put("subType", d.getString("subType"));
        o.put("deviceName", d.getString("name"));
        // the scene screens show these as the device's place: its room's name
        o.put("deviceAddress", c.store().roomName(d));
        o.put("conndeviceAddress", c.store().roomName(d));
        o.put("floor", d.getString("floor"));
        o.put("relatedStatus", d.getString("relatedId").isEmpty() ? "0" : "1");
        o.put("openFlag", ctl == null ? 0 : 1);
        o.put("cmdType", ctl == null ? "1" : ctl.getString("cmdType"));
        JSONArray settings = ctl == null || ctl.getJSONArray("settings") == null ? defaultSettings(c, d) : ctl.getJSONArray("settings");
        o.put("settings", settings);
        o.put("sort", ctl == null ? "0" : ctl.getString("sort"));
        return o;
    }

    static JSONArray defaultSettings(CloudServer c, JSONObject d) {
        JSONArray a = new JSONArray();
        String t = d.getString("deviceType");
        if ("008".equals(t) || "047".equals(t)) a.add(obj("id", c.store().newId(), "name", "brightness", "label", "亮度", "value", "100"));
        if ("009".equals(t) || "021".equals(t)) a.add(obj("id", c.store().newId(), "name", "travelControl", "label", "行程", "value", "100"));
        if ("001".equals(t) || "057".equals(t)) {
            a.add(obj("id", c.store().newId(), "name", "temp", "label", "温度", "value", "26"));
            a.add(obj("id", c.store().newId(), "name", "mode", "label", "模式", "value", "cold"));
        }
        return a;
    }

    /** The saved controls of a scene, keeping the id and order of a device already in it. */
    static JSONArray keepIds(JSONObject sc, JSONArray fresh) {
        for (Object o : fresh) {
            JSONObject ctl = (JSONObject) o;
            JSONObject old = control(sc, ctl.getString("deviceId"));
            if (old != null) {
                ctl.put("id", old.getString("id"));
                ctl.put("sort", old.getString("sort"));
            }
        }
        return fresh;
    }

    static JSONObject newControl(CloudServer c, JSONObject in) {
        String deviceId = in.getString("deviceId") != null ? in.getString("deviceId") : in.getString("conndeviceId");
        JSONObject d = deviceId == null ? null : c.store().devices.get(deviceId);
        if (d == null) return null;
        JSONObject ctl = obj("id", c.store().newId(), "deviceId", d.getString("id"), "ziId", d.getString("ziId"),
                "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                "cmdType", in.getString("cmdType") == null ? "1" : in.getString("cmdType"), "sort", "0");
        Object settings = in.get("settings");
        if (settings instanceof String) settings = com.alibaba.fastjson.JSON.parse((String) settings);
        ctl.put("settings", settings instanceof JSONArray ? settings : defaultSettings(c, d));
        return ctl;
    }

    // ------------------------------------------------------------------ device timers

    /** The five timer slots of a device: countdown on/off (B1, B2) and three schedules (A1..A3). */
    static List<JSONObject> slots(CloudServer c, JSONObject d) {
        Store s = c.store();
        List<JSONObject> mine = Store.filter(s.deviceTimers.values(), t -> d.getString("id").equals(t.getString("deviceId")));
        if (!mine.isEmpty()) return mine;
        for (String sid : new String[]{"B1", "B2", "A1", "A2", "A3"}) {
            JSONObject t = obj("id", s.newId(), "sid", sid, "deviceId", d.getString("id"), "ziId", d.getString("ziId"),
                    "deviceType", d.getString("deviceType"), "timeOn", "", "timeOff", "", "openEnable", "0",
                    "closeEnable", "0", "week", "0000000", "restMin", "", "endsAt", 0L, "flag", "0");
            s.deviceTimers.put(t.getString("id"), t);
        }
        return Store.filter(s.deviceTimers.values(), t -> d.getString("id").equals(t.getString("deviceId")));
    }

    static JSONObject slotOut(JSONObject t) {
        JSONObject o = obj("id", t.getString("id"), "sid", t.getString("sid"), "timeOn", t.getString("timeOn"),
                "timeOff", t.getString("timeOff"), "openEnable", t.getString("openEnable"),
                "closeEnable", t.getString("closeEnable"), "restMin", restMin(t), "flag", t.getString("flag"));
        String w = t.getString("week");
        for (int i = 0; i < 7; i++) o.put("weekNum" + (i + 1), i < w.length() ? String.valueOf(w.charAt(i)) : "0");
        return o;
    }

    static String restMin(JSONObject t) {
        long ends = t.getLongValue("endsAt");
        if (ends <= 0) return "";
        long left = (ends - System.currentTimeMillis() + 59_999) / 60_000;
        return left <= 0 ? "" : String.valueOf(left);
    }

    /** Z1TimeEntity.DataBean: the next thing a device's timers will do. */
    static JSONObject next(CloudServer c, JSONObject d) {
        for (JSONObject t : slots(c, d)) {
            String rest = restMin(t);
            if (!rest.isEmpty()) return obj("min", rest, "cmdType", "B1".equals(t.getString("sid")) ? "1" : "0", "week", "", "time", "");
        }
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK); // 1 = Sunday
        for (int add = 0; add < 8; add++) {
            int day = (today - 1 + add) % 7 + 1;
            int monFirst = day == 1 ? 6 : day - 2; // index into "Mon..Sun" week text
            for (JSONObject t : slots(c, d)) {
                if (!t.getString("sid").startsWith("A")) continue;
                String w = t.getString("week");
                if (monFirst >= w.length() || w.charAt(monFirst) != '1') continue;
                for (String[] on : new String[][]{{t.getString("timeOn"), t.getString("openEnable"), "1"},
                        {t.getString("timeOff"), t.getString("closeEnable"), "0"}}) {
                    if (!"1".equals(on[1]) || on[0].isEmpty()) continue;
                    return obj("min", "", "cmdType", on[2], "week", String.valueOf(day), "time", on[0]);
                }
            }
        }
        return obj("min", "", "cmdType", "", "week", "", "time", "");
    }

    // ------------------------------------------------------------------ automations

    static JSONArray opers(CloudServer c, JSONObject d, String supportType) {
        String t = d.getString("deviceType");
        JSONArray a = new JSONArray();
        boolean condition = supportType != null && supportType.endsWith("Condition");
        if (DeviceActions.isSensor(t)) {
            a.add(obj("name", "safetyAlarm", "label", "报警", "symbol", "==", "value", "",
                    "options", arr(obj("label", "报警", "value", "1"), obj("label", "正常", "value", "0"))));
            return a;
        }
        if ("018".equals(t) || "041".equals(t) || "054".equals(t)) {
            JSONArray opts = new JSONArray();
            for (String[] k : DeviceActions.keysOf(t)) opts.add(obj("label", k[1], "value", k[0]));
            a.add(obj("name", "key", "label", "按键", "symbol", "==", "value", "", "options", opts));
            return a;
        }
        a.add(obj("name", "switch", "label", "开关", "symbol", "==", "value", "",
                "options", arr(obj("label", "打开", "value", "power"), obj("label", "关闭", "value", "poweroff"))));
        if ("008".equals(t) || "047".equals(t)) a.add(obj("name", "brightness", "label", "亮度", "symbol", condition ? ">" : "==", "value", "", "options", new JSONArray()));
        if ("009".equals(t) || "021".equals(t)) a.add(obj("name", "travelControl", "label", "行程", "symbol", "==", "value", "", "options", new JSONArray()));
        if ("001".equals(t) || "057".equals(t)) {
            a.add(obj("name", "tempSet", "label", "温度", "symbol", "==", "value", "", "options", new JSONArray()));
            a.add(obj("name", "mode", "label", "模式", "symbol", "==", "value", "", "options",
                    arr(obj("label", "制冷", "value", "cold"), obj("label", "制热", "value", "heat"), obj("label", "自动", "value", "auto"))));
            a.add(obj("name", "windSpeed", "label", "风速", "symbol", "==", "value", "", "options",
                    arr(obj("label", "自动", "value", "windSpeedAuto"), obj("label", "低", "value", "windSpeedLow"),
                            obj("label", "中", "value", "windSpeedMedium"), obj("label", "高", "value", "windSpeedHigh"))));
        }
        return a;
    }

    /** Runs an automation's actions (device operations and scenes) from this one on. */
    static int execute(CloudServer c, Req r, JSONObject auto, int from) {
        int n = 0;
        JSONArray actions = auto.getJSONArray("actions");
        if (actions == null) return 0;
        for (int i = from; i < actions.size(); i++) {
            JSONObject a = actions.getJSONObject(i);
            JSONObject act = a.getJSONObject("action") != null ? a.getJSONObject("action") : a;
            String deviceId = act.getString("deviceId");
            if ("delay".equals(a.getString("type"))) {
                // the actions after a delay run once it has passed (in ms, as the app saves it)
                int next = i + 1;
                CompletableFuture.delayedExecutor(DeviceActions.parse(act.getString("delay"), 0), TimeUnit.MILLISECONDS).execute(() -> {
                    synchronized (c.store()) {
                        execute(c, r, auto, next);
                    }
                });
                break;
            }
            if ("scene".equals(a.getString("type")) || "mode".equals(a.getString("type"))) {
                JSONObject sc = deviceId == null ? null : c.store().scenes.get(deviceId);
                if (sc != null) {
                    run(c, r, sc);
                    n++;
                }
                continue;
            }
            JSONObject d = deviceId == null ? null : c.store().devices.get(deviceId);
            if (d == null) continue;
            JSONArray ops = act.getJSONArray("opers");
            if (ops == null || ops.isEmpty()) continue;
            for (Object x : ops) {
                JSONObject op = (JSONObject) x;
                String name = op.getString("name"), value = op.getString("value");
                if ("switch".equals(name) || "mode".equals(name) || "windSpeed".equals(name) || "key".equals(name)) {
                    DeviceActions.control(c, r, d, value, null);
                } else {
                    DeviceActions.control(c, r, d, name, value);
                }
            }
            n++;
        }
        auto.put("lastRun", Store.now());
        return n;
    }

    // ------------------------------------------------------------------ install

    static void install(CloudServer c) {
        Store s = c.store();

        c.on("scene/scenemode/syslist", r -> {
            // the system modes the family has not activated yet; "code" is the modelType to add
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            JSONArray list = new JSONArray();
            for (String[] t : TEMPLATES) {
                if (sceneOfType(s, houseId, t[0]) != null) continue;
                list.add(obj("id", t[0], "code", t[0], "modelType", t[0], "modelName", t[1], "name", t[1], "icon", "", "houseId", houseId));
            }
            return ok(list);
        });
        c.on("scene/add", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            String name = r.p("modelName", "").trim();
            if (name.isEmpty()) return fail("场景名称不能为空");
            for (JSONObject sc : s.scenesOf(h.getString("houseId"))) {
                if (name.equals(sc.getString("modelName"))) return fail("场景名称已存在");
            }
            String type = r.p("modelType", "");
            if (!type.isEmpty() && sceneOfType(s, h.getString("houseId"), type) != null) return fail("该场景模式已激活");
            if (type.isEmpty()) {
                // a custom scene: the next free modelType from 60 on
                int next = FIRST_CUSTOM_TYPE;
                for (JSONObject sc : s.scenesOf(h.getString("houseId"))) next = Math.max(next, DeviceActions.parse(sc.getString("modelType"), 0) + 1);
                type = String.valueOf(next);
            }
            JSONObject sc = newScene(c, h.getString("houseId"), r.userId(), name, type);
            return ok(obj("id", sc.getString("id"), "modelType", sc.getString("modelType"), "modelName", name));
        });
        // Scene list (isCustom) and, for one scene or type, its timers in obj.
        c.on("scene/houseScene/selectModelTime", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            String modelId = r.p("modelId"), type = r.p("modelType");
            JSONArray data = new JSONArray(), timers = new JSONArray();
            List<JSONObject> scenes = s.scenesOf(houseId);
            scenes.sort((a, b) -> a.getIntValue("sortNum") - b.getIntValue("sortNum"));
            for (JSONObject sc : scenes) {
                if (modelId != null && !modelId.isEmpty() && !modelId.equals(sc.getString("id"))) continue;
                if ((modelId == null || modelId.isEmpty()) && type != null && !type.isEmpty() && !"1".equals(r.p("isCustom"))
                        && !type.equals(sc.getString("modelType"))) continue;
                // a row's id is the scene's timer (its screens update it, or add one when empty); modelId is the scene
                JSONObject t0 = firstTimer(s, sc.getString("id"));
                data.add(sceneItem(c, sc).fluentPut("id", t0 == null ? "" : t0.getString("id")));
                for (JSONObject t : s.sceneTimes.values()) if (sc.getString("id").equals(t.getString("modelId"))) timers.add(timerItem(s, t));
            }
            JSONObject res = ok(data);
            res.put("obj", timers);
            return res;
        });
        // One row per execution of the scene (each gateway it runs on, or its gateway group): the
        // row's timer, or a row with an empty id that the app offers for adding one.
        c.on("scene/houseScene/findModeTimeList", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            JSONArray list = new JSONArray();
            boolean group = "group".equals(sc.getString("execType"));
            List<String> zis = group ? java.util.Collections.singletonList("") : gatewaysOf(sc);
            for (String zi : zis) {
                JSONObject t = null;
                for (JSONObject x : s.sceneTimes.values()) {
                    if (sc.getString("id").equals(x.getString("modelId")) && (group || zi.equals(x.getString("ziId")))) t = x;
                }
                JSONObject o = t != null ? timerItem(s, t) : obj("id", "", "modelId", sc.getString("id"),
                        "modelName", sc.getString("modelName"), "modelType", sc.getString("modelType"),
                        "houseId", sc.getString("houseId"), "userId", sc.getString("userId"), "execTime", "",
                        "onceFlag", 1, "openFlag", 0);
                if (t == null) putWeek(o, "0000000");
                JSONObject g = s.gateways.get(zi);
                o.put("execType", group ? "group" : "single");
                o.put("ziId", zi);
                o.put("ziName", g == null ? "" : g.getString("ziName"));
                o.put("groupId", sc.getString("groupId"));
                o.put("groupName", sc.getString("groupName"));
                list.add(o);
            }
            JSONObject res = ok(list);
            res.put("obj", list);
            return res;
        });
        c.on("scene/houseScene/findTimeAndExecList", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            JSONArray list = new JSONArray();
            for (JSONObject sc : s.scenesOf(houseId)) {
                if (r.has("modelId") && !r.p("modelId").equals(sc.getString("id"))) continue;
                JSONObject o = sceneItem(c, sc);
                // the scene itself (its global alias) is neither a single nor a group execution
                o.put("execType", "");
                o.put("ziId", "");
                JSONArray execs = new JSONArray();
                JSONObject aliases = sc.getJSONObject("execAliases");
                for (String zi : gatewaysOf(sc)) {
                    JSONObject g = s.gateways.get(zi);
                    execs.add(obj("ziId", zi, "groupId", sc.getString("groupId"), "execType", sc.getString("execType"),
                            "gatewayName", g == null ? "" : g.getString("ziName"),
                            "gatewayAddressName", g == null ? "" : s.roomName(g),
                            "modeAlias", aliases == null || aliases.getString(zi) == null ? "" : aliases.getString(zi),
                            "name", sc.getString("modelName"), "showFlag", sc.getIntValue("showFlag")));
                }
                o.put("modeExecs", execs);
                list.add(o);
            }
            return ok(list);
        });
        // Whether the family has this mode (activeModel then tells an empty or closed one apart).
        c.on("scene/houseScene/checkModelStatus", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            return sceneOfType(s, houseId, r.p("modelType", "")) != null ? ok() : fail("该场景模式还未设置");
        });
        c.on("scene/houseScene/activeModel", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            if (sc == null) {
                for (JSONObject x : s.scenesOf(r.p("houseId", ""))) if (x.getString("modelType").equals(r.p("modelType"))) sc = x;
            }
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            // 8001: no device actions set yet; 8002: the mode is switched off (basicSwitch 0)
            if (controls(sc).isEmpty()) return reply(8001, "该场景还没有设置设备");
            if (sc.getIntValue("basicSwitch") == 0) return reply(8002, "该场景模式已关闭");
            JSONArray[] res = run(c, r, sc);
            JSONObject out = reply(1, "场景已开启");
            out.put("data", obj("success", res[0], "failed", res[1]));
            return out;
        });
        // The mode's basic settings: its name and its on/off switch (flag -> basicSwitch). The home
        // grid sends only userId, modelType and flag: the mode of that type in the current family.
        c.on("scene/houseScene/updateModelBasic", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (sc == null) sc = sceneOfType(s, houseId, r.p("modelType", ""));
            // the older mode screens set a system mode up by switching it on (with the name they show)
            if (sc == null && "1".equals(r.p("flag")) && isTemplate(r.p("modelType", "")) && s.canSee(r.userId(), houseId)) {
                sc = newScene(c, houseId, r.userId(), r.p("modelName", templateName(r.p("modelType"))), r.p("modelType"));
            }
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            if (r.has("modelName")) {
                String name = r.p("modelName").trim();
                if (name.isEmpty()) return fail("场景名称不能为空");
                sc.put("modelName", name);
                sc.put("name", name);
            }
            if (r.has("flag")) sc.put("basicSwitch", "1".equals(r.p("flag")) ? 1 : 0);
            return okObj(obj("flag", String.valueOf(sc.getIntValue("basicSwitch")), "modelName", sc.getString("modelName")));
        });
        c.on("scene/houseScene/delete", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", r.p("modelId", "")));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            s.scenes.remove(sc.getString("id"));
            s.sceneTimes.values().removeIf(t -> sc.getString("id").equals(t.getString("modelId")));
            return reply(1, "删除成功");
        });
        c.on("scene/houseScene/sort", r -> {
            Object infos = r.pJson("sortInfos");
            if (infos instanceof JSONArray) {
                JSONArray a = (JSONArray) infos;
                for (int i = 0; i < a.size(); i++) {
                    Object e = a.get(i);
                    String id = e instanceof JSONObject ? (((JSONObject) e).getString("id") != null ? ((JSONObject) e).getString("id")
                            : ((JSONObject) e).getString("modelId")) : String.valueOf(e);
                    JSONObject sc = id == null ? null : s.scenes.get(id);
                    if (sc != null) sc.put("sortNum", e instanceof JSONObject && ((JSONObject) e).containsKey("sortNum")
                            ? ((JSONObject) e).getIntValue("sortNum") : i);
                }
            }
            return ok();
        });
        c.on("scene/houseScene/updateGroupName", r -> {
            for (JSONObject sc : s.scenes.values()) {
                if (r.p("groupId", "").equals(sc.getString("groupId")) && s.canSee(r.userId(), sc.getString("houseId"))) {
                    sc.put("groupName", r.p("groupName", ""));
                    return reply(1, "修改成功");
                }
            }
            return fail("分组不存在");
        });
        c.on("scene/houseScene/findDevicesByGroupId", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject sc : s.scenes.values()) {
                if (!r.p("groupId", "").equals(sc.getString("groupId"))) continue;
                List<String> zis = new ArrayList<>();
                for (Object x : controls(sc)) {
                    String zi = ((JSONObject) x).getString("ziId");
                    if (!zis.contains(zi)) zis.add(zi);
                }
                for (String zi : zis) {
                    JSONObject g = s.gateways.get(zi);
                    if (g != null) list.add(obj("ziId", zi, "gatewayName", g.getString("ziName"), "addressName", s.roomName(g)));
                }
            }
            return ok(list);
        });
        c.on("scene/houseScene/queryModelDetail", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            // without a scene id: the family's mode of the type (the older mode screens; the oldest
            // ask by user, without a family: the current one)
            if (sc == null) sc = sceneOfType(s, r.p("houseId", r.user.getString("defaultHouseId")), r.p("modelType", ""));
            String houseId = sc != null ? sc.getString("houseId") : r.p("houseId", "");
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            // asked by user: the mode's devices only (no list when it has none); else every device, marked
            boolean byUser = !r.has("houseId");
            JSONArray rows = new JSONArray();
            for (JSONObject d : s.devicesOfHouse(houseId)) if (!byUser || control(sc, d.getString("id")) != null) rows.add(controlRow(c, sc, d));
            return ok(obj("flag", sc == null ? 0 : sc.getIntValue("basicSwitch"), "controlList", byUser && rows.isEmpty() ? null : rows));
        });
        c.on("scene/houseScene/queryGroupModelDetail", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            String houseId = sc != null ? sc.getString("houseId") : r.p("houseId", "");
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            boolean ir = !"false".equals(r.p("showInfrared"));
            JSONArray groups = new JSONArray();
            for (JSONObject g : s.gatewaysOf(houseId)) {
                JSONArray rows = new JSONArray();
                for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                    if (!ir && DeviceActions.isIr(d.getString("deviceType"))) continue;
                    rows.add(controlRow(c, sc, d));
                }
                groups.add(obj("ziId", g.getString("ziId"), "ziIds", g.getString("ziId"),
                        "groupId", sc == null ? "" : sc.getString("groupId"), "groupName", sc == null ? "" : sc.getString("groupName"),
                        "gatewayName", g.getString("ziName"), "addressName", s.roomName(g),
                        "execType", sc == null ? "single" : sc.getString("execType"), "controls", rows));
            }
            return ok(obj("flag", sc == null ? "0" : String.valueOf(sc.getIntValue("basicSwitch")), "modeAiDevices", groups));
        });
        c.on("scene/houseScene/batchUpdateModeControl", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            if (sc == null) sc = sceneOfType(s, r.p("houseId", r.user.getString("defaultHouseId")), r.p("modelType", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            // the older mode screens send changes only: control ids to drop (delList) and
            // "ziId_deviceType_deviceId" to add (addList); obj: the id of the last control added
            if (r.json == null) {
                for (String id : r.p("delList", "").split(",")) controls(sc).removeIf(o -> id.equals(((JSONObject) o).getString("id")));
                String added = "";
                for (String key : r.p("addList", "").split(",")) {
                    String deviceId = key.substring(key.lastIndexOf('_') + 1);
                    JSONObject ctl = control(sc, deviceId) != null ? null : newControl(c, obj("deviceId", deviceId));
                    if (ctl != null) {
                        controls(sc).add(ctl);
                        added = ctl.getString("id");
                    }
                }
                return okObj(added);
            }
            JSONArray in = r.jsonArray();
            JSONArray out = new JSONArray();
            for (Object o : in) {
                JSONObject row = (JSONObject) o;
                if (row.containsKey("openFlag") && row.getIntValue("openFlag") != 1) continue;
                JSONObject ctl = newControl(c, row);
                if (ctl != null) out.add(ctl);
            }
            sc.put("controls", keepIds(sc, out));
            return ok(arr());
        });
        // The older mode screens switch one device's action (cmdType 1 on, 0 off) by its control id.
        c.on("scene/houseScene/updateModeControl", r -> {
            for (JSONObject sc : s.scenes.values()) {
                if (!s.canSee(r.userId(), sc.getString("houseId"))) continue;
                for (Object o : controls(sc)) {
                    if (!r.p("id", "").equals(((JSONObject) o).getString("id"))) continue;
                    ((JSONObject) o).put("cmdType", r.p("cmdType", "1"));
                    return ok();
                }
            }
            return fail("场景设备不存在");
        });
        c.on("scene/houseScene/batchUpdateGroupModeControl", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            JSONObject body = r.jsonObject();
            JSONArray in = body.getJSONArray("modeControls");
            JSONArray out = new JSONArray();
            if (in != null) for (Object o : in) {
                JSONObject ctl = newControl(c, (JSONObject) o);
                if (ctl != null) out.add(ctl);
            }
            sc.put("controls", keepIds(sc, out));
            JSONArray groups = body.getJSONArray("modeAiDevices");
            if (groups != null && !groups.isEmpty()) {
                JSONObject g0 = groups.getJSONObject(0);
                if (g0.getString("execType") != null) sc.put("execType", g0.getString("execType"));
                if (g0.getString("groupName") != null) sc.put("groupName", g0.getString("groupName"));
            }
            return ok(arr());
        });
        c.on("scene/houseScene/setControlOperation", r -> {
            int n = 0;
            for (Object o : r.jsonArray()) {
                JSONObject op = (JSONObject) o;
                for (JSONObject sc : s.scenes.values()) {
                    if (!s.canSee(r.userId(), sc.getString("houseId"))) continue;
                    for (Object x : controls(sc)) {
                        JSONObject ctl = (JSONObject) x;
                        if (!ctl.getString("id").equals(op.getString("modeControlId"))) continue;
                        JSONArray settings = ctl.getJSONArray("settings");
                        boolean found = false;
                        for (Object y : settings) {
                            JSONObject st = (JSONObject) y;
                            if (op.getString("name").equals(st.getString("name"))) {
                                st.put("value", op.getString("value"));
                                found = true;
                            }
                        }
                        if (!found) settings.add(obj("id", op.getString("id"), "name", op.getString("name"), "value", op.getString("value")));
                        n++;
                    }
                }
            }
            return n > 0 ? ok() : fail("场景设备不存在");
        });
        c.on("scene/houseScene/control/list", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            JSONArray groups = new JSONArray();
            List<String> zis = new ArrayList<>();
            for (Object x : controls(sc)) {
                String zi = ((JSONObject) x).getString("ziId");
                if (!zis.contains(zi)) zis.add(zi);
            }
            int gi = 0;
            for (String zi : zis) {
                JSONObject g = s.gateways.get(zi);
                JSONArray rows = new JSONArray();
                List<JSONObject> ctls = new ArrayList<>();
                for (Object x : controls(sc)) if (zi.equals(((JSONObject) x).getString("ziId"))) ctls.add((JSONObject) x);
                ctls.sort((a, b) -> DeviceActions.parse(a.getString("sort"), 0) - DeviceActions.parse(b.getString("sort"), 0));
                for (JSONObject ctl : ctls) {
                    JSONObject d = s.devices.get(ctl.getString("deviceId"));
                    if (d == null) continue;
                    rows.add(obj("id", ctl.getString("id"), "controlId", ctl.getString("id"), "deviceId", d.getString("id"), "deviceName", d.getString("name"),
                            "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                            "subType", d.getString("subType"), "conndeviceAddress", d.getString("addressId"), "sort", ctl.getString("sort")));
                }
                groups.add(obj("name", g == null ? "" : g.getString("ziName"), "addressName", g == null ? "" : s.roomName(g),
                        "sort", gi++, "expanded", true, "controls", rows));
            }
            return ok(groups);
        });
        c.on("scene/houseScene/control/sort", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            Object body = r.json;
            JSONArray rows = new JSONArray();
            if (body instanceof JSONArray) {
                for (Object o : (JSONArray) body) {
                    if (o instanceof JSONObject && ((JSONObject) o).getJSONArray("controls") != null) rows.addAll(((JSONObject) o).getJSONArray("controls"));
                    else rows.add(o);
                }
            }
            for (int i = 0; i < rows.size(); i++) {
                Object o = rows.get(i);
                String cid = !(o instanceof JSONObject) ? String.valueOf(o) : ((JSONObject) o).getString("controlId") != null
                        ? ((JSONObject) o).getString("controlId") : ((JSONObject) o).getString("id");
                String sort = o instanceof JSONObject && ((JSONObject) o).getString("sort") != null ? ((JSONObject) o).getString("sort") : String.valueOf(i);
                for (Object x : controls(sc)) if (((JSONObject) x).getString("id").equals(cid)) ((JSONObject) x).put("sort", sort);
            }
            return ok();
        });
        c.on("scene/setAlias", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            // the scene's voice alias, or (with ziId) the alias of its execution on that gateway;
            // batchFlag clears them all
            JSONObject aliases = sc.getJSONObject("execAliases");
            if (aliases == null) sc.put("execAliases", aliases = new JSONObject(true));
            if (r.bool("batchFlag")) {
                sc.put("modeAlias", "");
                aliases.clear();
            } else if (r.has("ziId")) aliases.put(r.p("ziId"), r.p("modeAlias", ""));
            else sc.put("modeAlias", r.p("modeAlias", ""));
            return reply(1, "设置成功");
        });
        c.on("scene/setShowFlag", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            sc.put("showFlag", r.i("showFlag", 1));
            return ok();
        });
        // Sets one channel of every light in the scene: lightType "light" its brightness, "color"
        // its colour temperature (the app reads "code" 1 as success).
        c.on("scene/batchLight", r -> {
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            int value = r.i("brightness", -1);
            if (value < 0 || value > 100) return fail("亮度超出范围");
            boolean color = "color".equals(r.p("lightType"));
            String name = color ? "colorTemperature" : "brightness";
            int n = 0;
            for (Object o : controls(sc)) {
                JSONObject ctl = (JSONObject) o;
                if (!"008".equals(ctl.getString("deviceType")) && !"047".equals(ctl.getString("deviceType"))) continue;
                JSONArray settings = ctl.getJSONArray("settings");
                if (settings == null) ctl.put("settings", settings = new JSONArray());
                JSONObject st = null;
                for (Object x : settings) if (name.equals(((JSONObject) x).getString("name"))) st = (JSONObject) x;
                if (st == null) settings.add(st = obj("id", s.newId(), "name", name, "label", color ? "色温" : "亮度"));
                st.put("value", String.valueOf(value));
                n++;
            }
            if (n == 0) return fail("该场景没有灯光设备");
            JSONObject res = reply(1, "设置成功");
            res.put("code", 1);
            return res;
        });

        // ---- scene timers
        c.on("scene/houseScene/addModelTime", r -> {
            JSONObject sc = s.scenes.get(r.p("modelId", ""));
            if (sc == null) for (JSONObject x : s.scenesOf(r.p("houseId", ""))) if (x.getString("modelType").equals(r.p("modelType"))) sc = x;
            if (sc == null || !s.canSee(r.userId(), sc.getString("houseId"))) return fail("场景不存在");
            if (!r.has("execTime")) return fail("时间设置不能为空");
            JSONObject t = obj("id", s.newId(), "modelId", sc.getString("id"), "modelType", sc.getString("modelType"),
                    "houseId", sc.getString("houseId"), "userId", r.userId(), "execTime", r.p("execTime"),
                    "onceFlag", r.i("onceFlag", 0), "week", r.p("week", "0000000"), "openFlag", 1,
                    "groupId", r.p("groupId", sc.getString("groupId")), "ziId", r.p("ziId", ""));
            s.sceneTimes.put(t.getString("id"), t);
            return reply(1, "设置成功");
        });
        c.on("timeManager/updateSceneTime", r -> {
            JSONObject t = s.sceneTimes.get(r.p("id", ""));
            if (t == null || !s.canSee(r.userId(), t.getString("houseId"))) return fail("定时不存在");
            if (r.has("execTime")) t.put("execTime", r.p("execTime"));
            if (r.has("week")) t.put("week", r.p("week"));
            if (r.has("onceFlag")) t.put("onceFlag", r.i("onceFlag", 0));
            if (r.has("openFlag")) t.put("openFlag", r.i("openFlag", 1));
            return reply(1, "设置成功");
        });
        c.on("timeManager/updateOpenFlag", r -> {
            String id = r.p("id", "");
            if (s.sceneTimes.containsKey(id)) s.sceneTimes.get(id).put("openFlag", r.i("openFlag", 0));
            else if (s.deviceTimers.containsKey(id)) {
                JSONObject t = s.deviceTimers.get(id);
                if (t.getString("sid").startsWith("B")) {
                    // a countdown can only be cancelled
                    if (r.i("openFlag", 0) == 0) {
                        t.put("endsAt", 0L);
                        t.put("flag", "0");
                    }
                } else {
                    String which = "0".equals(r.p("cmdType")) ? "closeEnable" : "openEnable";
                    t.put(which, String.valueOf(r.i("openFlag", 0)));
                }
            } else if (s.automations.containsKey(id)) s.automations.get(id).put("open", r.i("openFlag", 0) == 1);
            else return fail("定时不存在");
            return reply(1, "设置成功");
        });
        c.on("timeManager/list", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            JSONArray list = new JSONArray();
            for (JSONObject t : s.sceneTimes.values()) if (houseId.equals(t.getString("houseId"))) list.add(timerItem(s, t));
            // device timers: one row per time set in a slot (an "on" time, an "off" time, or a
            // running countdown); isQueryAll adds those switched off
            for (JSONObject d : s.devicesOfHouse(houseId)) {
                for (JSONObject t : Store.filter(s.deviceTimers.values(), x -> d.getString("id").equals(x.getString("deviceId")))) {
                    boolean countdown = t.getString("sid").startsWith("B");
                    List<String[]> rows = new ArrayList<>(); // cmdType, time, enabled
                    if (countdown) {
                        if (t.getLongValue("endsAt") > System.currentTimeMillis()) rows.add(new String[]{"B1".equals(t.getString("sid")) ? "1" : "0", "", "1"});
                    } else {
                        if (!t.getString("timeOn").isEmpty()) rows.add(new String[]{"1", t.getString("timeOn"), t.getString("openEnable")});
                        if (!t.getString("timeOff").isEmpty()) rows.add(new String[]{"0", t.getString("timeOff"), t.getString("closeEnable")});
                    }
                    for (String[] row : rows) {
                        boolean enabled = "1".equals(row[2]);
                        if (!enabled && !r.bool("isQueryAll")) continue;
                        long left = Math.max(0, t.getLongValue("endsAt") - System.currentTimeMillis()) / 1000;
                        JSONObject o = obj("id", t.getString("id"), "timerType", "device", "deviceId", d.getString("id"),
                                "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                                "ziId", d.getString("ziId"), "name", d.getString("name"), "modelName", d.getString("name"),
                                "gatewayDesc", s.roomName(d), "openFlag", enabled ? 1 : 0,
                                "execTime", row[1], "cmdType", row[0], "onceFlag", countdown ? 1 : 0,
                                "remainTime", countdown ? (int) left : 0, "subTypeClass", "1", "houseId", houseId);
                        putWeek(o, t.getString("week"));
                        list.add(o);
                    }
                }
            }
            return ok(list);
        });

        // ---- device timers
        c.on("device/timer/selectTimerSwitch", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray countdown = new JSONArray(), fixed = new JSONArray();
            for (JSONObject t : slots(c, d)) (t.getString("sid").startsWith("B") ? countdown : fixed).add(slotOut(t));
            return ok(arr(countdown, fixed));
        });
        c.on("device/timer/queryTimerNext", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            return ok(next(c, d));
        });
        c.on("timeManager/updateDeviceTime", r -> {
            JSONObject t = s.deviceTimers.get(r.p("id", ""));
            if (t == null) {
                // a screen that knows only the device: its first schedule slot
                JSONObject d = s.device(r.p("id"), r.p("ziId"));
                if (d == null) return fail("定时不存在");
                for (JSONObject x : slots(c, d)) if ("A1".equals(x.getString("sid"))) t = x;
            }
            for (String k : new String[]{"timeOn", "timeOff", "openEnable", "closeEnable", "week"}) if (r.p(k) != null) t.put(k, r.p(k));
            JSONObject owner = s.devices.get(t.getString("deviceId"));
            JSONArray countdown = new JSONArray(), fixed = new JSONArray();
            if (owner != null) for (JSONObject x : slots(c, owner)) (x.getString("sid").startsWith("B") ? countdown : fixed).add(slotOut(x));
            return ok(arr(countdown, fixed));
        });
        c.on("timeManager/updateDeviceOnceTime", r -> {
            JSONObject t = s.deviceTimers.get(r.p("id", ""));
            if (t == null) return fail("定时不存在");
            int min = r.i("min", -1);
            t.put("endsAt", min <= 0 ? 0L : System.currentTimeMillis() + min * 60_000L);
            t.put("flag", min <= 0 ? "0" : "1");
            return reply(1, "设置成功");
        });

        // ---- automations
        c.on("automation/list", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            JSONArray list = new JSONArray();
            for (JSONObject a : s.automations.values()) {
                if (!houseId.equals(a.getString("houseId"))) continue;
                list.add(obj("id", a.getString("id"), "name", a.getString("name"), "open", a.getBooleanValue("open"),
                        "iconType", a.getJSONArray("triggerConditions") != null && !a.getJSONArray("triggerConditions").isEmpty()
                                && "timer".equals(a.getJSONArray("triggerConditions").getJSONObject(0).getString("type")) ? "timer" : "device"));
            }
            return ok(list);
        });
        c.on("automation/add", r -> {
            JSONObject body = r.jsonObject();
            String houseId = body.getString("houseId") != null ? body.getString("houseId") : r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            String name = body.getString("name");
            if (name == null || name.trim().isEmpty()) return fail("名称不能为空");
            String id = body.getString("id");
            JSONObject a = id == null || id.isEmpty() ? null : s.automations.get(id);
            if (a == null) {
                a = new JSONObject(true);
                a.put("id", s.newId());
                a.put("open", true);
            }
            for (String k : body.keySet()) if (!"id".equals(k)) a.put(k, body.get(k));
            // every condition gets an id of its own (the app edits a timer trigger by it)
            for (String list : new String[]{"triggerConditions", "execConditions"}) {
                JSONArray conds = a.getJSONArray(list);
                if (conds != null) for (Object o : conds) {
                    JSONObject cond = (JSONObject) o;
                    if (cond.getString("id") == null || cond.getString("id").isEmpty()) cond.put("id", s.newId());
                }
            }
            a.put("houseId", houseId);
            if (a.getString("isNotify") == null) a.put("isNotify", "0");
            s.automations.put(a.getString("id"), a);
            return ok(a);
        });
        c.on("automation/info", r -> {
            JSONObject a = s.automations.get(r.p("id", ""));
            return a == null || !s.canSee(r.userId(), a.getString("houseId")) ? fail("自动化不存在") : ok(a);
        });
        c.on("automation/delete", r -> {
            JSONObject a = s.automations.get(r.p("id", ""));
            if (a == null || !s.canSee(r.userId(), a.getString("houseId"))) return fail("自动化不存在");
            s.automations.remove(a.getString("id"));
            return reply(1, "删除成功");
        });
        c.on("automation/setOpen", r -> {
            JSONObject a = s.automations.get(r.p("id", ""));
            if (a == null || !s.canSee(r.userId(), a.getString("houseId"))) return fail("自动化不存在");
            a.put("open", r.bool("open"));
            return ok();
        });
        c.on("automation/setNotify", r -> {
            JSONObject a = s.automations.get(r.p("id", ""));
            if (a == null || !s.canSee(r.userId(), a.getString("houseId"))) return fail("自动化不存在");
            a.put("isNotify", r.bool("isOpen") || r.bool("isNotify") ? "1" : "0");
            return ok();
        });
        c.on("automation/execute", r -> {
            JSONObject a = s.automations.get(r.p("id", ""));
            if (a == null || !s.canSee(r.userId(), a.getString("houseId"))) return fail("自动化不存在");
            int n = execute(c, r, a, 0);
            return reply(1, "已执行 " + n + " 个动作");
        });
        c.on("automation/subset/list", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            String support = r.p("supportType", "");
            JSONArray list = new JSONArray();
            for (JSONObject d : s.devicesOfHouse(houseId)) {
                boolean sensor = DeviceActions.isSensor(d.getString("deviceType"));
                if ("action".equals(support) && sensor) continue;
                list.add(obj("id", d.getString("id"), "name", d.getString("name"), "deviceType", d.getString("deviceType"),
                        "deviceModel", d.getString("deviceModel"), "subType", d.getString("subType"),
                        "addressId", d.getString("addressId"), "ziId", d.getString("ziId")));
            }
            return ok(list);
        });
        c.on("automation/subset/opers", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray ops = opers(c, d, r.p("supportType"));
            if (r.has("operName")) ops.removeIf(o -> !r.p("operName").equals(((JSONObject) o).getString("name")));
            return ok(obj("opers", ops));
        });

        // ---- panel keys and sensors bound to scenes
        c.on("subset/scene/canBindList", r -> ok(bindable(c, r)));
        c.on("subset/scene/offlineBindList", r -> ok(bindable(c, r)));
        c.on("subset/scene/safetyBindList", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray list = new JSONArray();
            JSONArray binds = d.getJSONArray("sceneBinds");
            if (binds != null) for (Object o : binds) {
                JSONObject b = (JSONObject) o;
                JSONObject t = s.devices.get(b.getString("bindDeviceId"));
                if (t != null) list.add(obj("id", t.getString("id"), "name", t.getString("name"), "deviceType", t.getString("deviceType"),
                        "deviceModel", t.getString("deviceModel"), "subType", t.getString("subType"),
                        "addressId", t.getString("addressId"), "ziId", t.getString("ziId")));
            }
            return ok(list);
        });
        c.on("subset/scene/setScene", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray binds = d.getJSONArray("sceneBinds");
            if (binds == null) d.put("sceneBinds", binds = new JSONArray());
            String key = r.p("pushKey", "");
            binds.removeIf(o -> key.equals(((JSONObject) o).getString("pushKey")) && !r.has("bindDeviceId"));
            JSONObject b = obj("pushKey", key, "modelId", r.p("modelId", ""), "oper", r.p("oper", ""),
                    "bindDeviceId", r.p("bindDeviceId", ""), "bindZiId", r.p("bindZiId", ""));
            binds.add(b);
            d.getJSONObject("addition").put("modeTriggerBound", true);
            return ok(DeviceActions.childData(c, d));
        });
        c.on("subset/scene/clearBind", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray binds = d.getJSONArray("sceneBinds");
            if (binds != null) binds.removeIf(o -> r.p("pushKey", "").equals(((JSONObject) o).getString("pushKey")) || !r.has("pushKey"));
            d.getJSONObject("addition").put("modeTriggerBound", binds != null && !binds.isEmpty());
            return reply(1, "解除成功");
        });
    }

    /**
     * What a panel / card key can be bound to (PanelModelSelectActivity): the family's scenes
     * (subTypeClass "1", each marked with the key it is bound to in "code") and, for a key of its
     * own ("设备专属", subTypeClass "2"), each operation of the family's switchable devices (id =
     * the device, oper = the operation, named "<device><operation>").
     */
    static JSONArray bindable(CloudServer c, Req r) {
        Store s = c.store();
        JSONObject d = DeviceActions.child(c, r);
        String houseId = d == null ? r.p("houseId", r.user.getString("defaultHouseId")) : s.houseOfDevice(d);
        JSONArray out = new JSONArray();
        JSONArray binds = d == null ? null : d.getJSONArray("sceneBinds");
        for (JSONObject sc : s.scenesOf(houseId)) {
            JSONObject o = sceneItem(c, sc);
            String boundKey = "";
            if (binds != null) for (Object x : binds) {
                JSONObject b = (JSONObject) x;
                if (sc.getString("id").equals(b.getString("modelId"))) boundKey = b.getString("pushKey");
            }
            o.put("code", boundKey);
            o.put("subTypeClass", "1");
            o.put("oper", "");
            o.put("addressId", "");
            out.add(o);
        }
        for (JSONObject t : s.devicesOfHouse(houseId)) {
            if (d != null && t.getString("id").equals(d.getString("id"))) continue;
            if (!",008,047,010,026,009,021,".contains("," + t.getString("deviceType") + ",")) continue;
            for (String[] k : DeviceActions.keysOf(t.getString("deviceType"))) {
                if ("brightness".equals(k[0]) || "travelControl".equals(k[0])) continue;
                out.add(obj("id", t.getString("id"), "modelId", "", "name", t.getString("name") + k[1], "modelName", t.getString("name") + k[1],
                        "oper", k[0], "subTypeClass", "2", "deviceId", t.getString("id"), "deviceType", t.getString("deviceType"),
                        "deviceModel", t.getString("deviceModel"), "subType", t.getString("subType"), "ziId", t.getString("ziId"),
                        "addressId", t.getString("addressId"), "code", ""));
            }
        }
        return out;
    }

    /**
     * The keys of a panel / card as SituationalTriggerFragment reads them (zidevice/queryControlKey):
     * obj.key1..key6 = {name, modelId} of what each bound key runs (a scene: its name and id; a device
     * of its own: "<device><operation>" and the device id); unbound keys are left out.
     */
    static JSONObject boundKeys(CloudServer c, JSONObject d) {
        Store s = c.store();
        JSONObject keys = new JSONObject(true);
        JSONArray binds = d.getJSONArray("sceneBinds");
        if (binds != null) for (Object x : binds) {
            JSONObject b = (JSONObject) x;
            String key = "key" + b.getString("pushKey");
            JSONObject sc = b.getString("modelId").isEmpty() ? null : s.scenes.get(b.getString("modelId"));
            JSONObject t = b.getString("bindDeviceId").isEmpty() ? null : s.devices.get(b.getString("bindDeviceId"));
            if (sc != null) keys.put(key, obj("name", sc.getString("modelName"), "modelId", sc.getString("id"), "oper", ""));
            else if (t != null) {
                String label = b.getString("oper");
                for (String[] k : DeviceActions.keysOf(t.getString("deviceType"))) if (k[0].equals(b.getString("oper"))) label = k[1];
                keys.put(key, obj("name", t.getString("name") + label, "modelId", t.getString("id"), "oper", b.getString("oper")));
            }
        }
        return keys;
    }
}
