/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * DeviceActions: gateways (add, detail, rename, room, volume, child lock, night light, reset,
 * delete, firmware), child devices (add, rename, room, voice flag, delete, control and last state,
 * control keys, sensor settings, door locks, plugs), device lists by family / room / gateway, the
 * device-type catalogue, online binding of offline-only gateways, and device logs. A control
 * changes the stored state and is followed by a push of the new state to the account.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static standin.cloud.CloudServer.arr;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.okObj;
import static standin.cloud.CloudServer.reply;

final class DeviceActions {
    private static final Random RANDOM = new Random();

    /** How long a gateway takes to download and flash a cloud (OTA) upgrade. */
    static final long OTA_TASK_MS = 3000;

    private DeviceActions() {
    }

    // ------------------------------------------------------------------ catalogues (seed)

    /** Device-type catalogue: category code, name, then models {typeCode, modelCode, name, standardCodes}. */
    static final Object[][] CATALOGUE = {
            {"1", "网关", new String[][]{{"000", "0", "Z1智能网关", ""}, {"000", "1", "B3E语音管家", ""}}},
            {"2", "遥控家电", new String[][]{{"001", "0", "空调", ""}, {"004", "0", "电视", ""}, {"006", "0", "机顶盒", ""},
                    {"003", "0", "风扇", ""}, {"005", "0", "扫地机", ""}, {"028", "0", "投影仪", ""}, {"029", "0", "空气净化器", ""},
                    {"017", "0", "背景音乐", ""}, {"057", "0", "独立空调", ""}, {"056", "1", "创维电视", ""}}},
            {"3", "照明", new String[][]{{"008", "0", "灯", ""}, {"047", "0", "彩灯", ""}, {"008", "2", "无线灯", ""},
                    {"008", "3", "T3多路面板", ""}, {"008", "8", "调光控制器", ""}}},
            {"4", "开关插座", new String[][]{{"010", "0", "开关", ""}, {"010", "4", "WiFi插座", ""}, {"026", "0", "多控开关", ""}}},
            {"5", "窗帘", new String[][]{{"009", "0", "窗帘", ""}, {"021", "0", "开窗器", ""}, {"019", "0", "晾衣架", ""}}},
            {"6", "安防", new String[][]{{"012", "0", "门磁", ""}, {"013", "0", "人体感应", ""}, {"014", "0", "烟雾报警器", ""},
                    {"015", "0", "燃气报警器", ""}, {"016", "0", "水浸", ""}, {"024", "0", "紧急按钮", ""}, {"048", "0", "安防触发器", ""},
                    {"052", "0", "燃气阀门", ""}, {"023", "2", "智能门锁", ""}}},
            {"7", "面板", new String[][]{{"018", "0", "情景面板", ""}, {"041", "0", "情景触发器", ""}, {"042", "0", "485面板", ""},
                    {"054", "0", "酷奇面板", ""}}},
            {"8", "摄像头", new String[][]{{"020", "0", "摄像头", ""}, {"051", "0", "智能猫眼", ""}, {"022", "0", "乐橙网关", ""}}},
            {"9", "环境", new String[][]{{"040", "0", "温控面板", ""}, {"049", "0", "新风系统", ""}, {"050", "0", "地暖", ""}}},
            {"10", "家居", new String[][]{{"058", "0", "智能沙发", ""}}},
            // sub-devices of a Lecheng gateway (model "1")
            {"11", "乐橙安防", new String[][]{{"025", "1", "红外幕帘", ""}, {"012", "1", "乐橙门磁", ""}}}};

    /** Keys a device of a type offers (name = oper the app sends, label shown). */
    static String[][] keysOf(String type) {
        switch (type == null ? "" : type) {
            case "001":
            case "057":
                return new String[][]{{"power", "开"}, {"poweroff", "关"}, {"tempUp", "温度+"}, {"tempDown", "温度-"},
                        {"cold", "制冷"}, {"heat", "制热"}, {"auto", "自动"}, {"dehumidification", "除湿"},
                        {"windSpeed", "风速"}, {"windVertical", "上下扫风"}, {"windHorizontal", "左右扫风"}, {"fanspeed", "风速"}};
            case "003":
                return new String[][]{{"power", "开关"}, {"speed", "风速"}, {"oscillation", "摇头"}, {"timer", "定时"},
                        {"mode", "模式"}, {"sleep", "睡眠"}, {"speedplus", "风速+"}, {"speedreduce", "风速-"}};
            case "004":
            case "006":
                return new String[][]{{"power", "开关"}, {"powertv", "电视开关"}, {"powerbox", "机顶盒开关"}, {"mute", "静音"},
                        {"volplus", "音量+"}, {"volminus", "音量-"}, {"chplus", "频道+"}, {"chminus", "频道-"},
                        {"up", "上"}, {"down", "下"}, {"left", "左"}, {"right", "右"}, {"ok", "确定"}, {"menu", "菜单"},
                        {"back", "返回"}, {"boot", "主页"}, {"signal", "信号源"}, {"0", "0"}, {"1", "1"}, {"2", "2"}, {"3", "3"},
                        {"4", "4"}, {"5", "5"}, {"6", "6"}, {"7", "7"}, {"8", "8"}, {"9", "9"}};
            case "005":
                return new String[][]{{"power", "开关"}, {"charge", "回充"}, {"auto", "自动"}, {"edgewise", "沿边"},
                        {"up", "前"}, {"down", "后"}, {"left", "左"}, {"right", "右"}, {"strong", "强力"}};
            case "017":
                return new String[][]{{"power", "开关"}, {"last", "上一首"}, {"next", "下一首"}, {"volplus", "音量+"},
                        {"volminus", "音量-"}, {"mute", "静音"}, {"loop", "循环"}, {"source", "音源"}, {"stop", "停止"}};
            case "028":
                return new String[][]{{"power", "开关"}, {"poweroff", "关"}, {"zoomplus", "放大"}, {"zoomminus", "缩小"},
                        {"up", "上"}, {"down", "下"}, {"left", "左"}, {"right", "右"}, {"ok", "确定"}, {"menu", "菜单"},
                        {"back", "返回"}, {"signal", "信号源"}, {"volplus", "音量+"}, {"volminus", "音量-"}};
            case "029":
                return new String[][]{{"power", "开关"}, {"speed", "风速"}, {"anion", "负离子"}, {"sterilize", "杀菌"},
                        {"timer", "定时"}, {"childlock", "童锁"}, {"sleep", "睡眠"}};
            case "008":
            case "047":
                return new String[][]{{"power", "开"}, {"poweroff", "关"}, {"brightness", "亮度"}};
            case "009":
            case "021":
                return new String[][]{{"open", "开"}, {"close", "关"}, {"stop", "停"}, {"travelControl", "行程"}};
            case "010":
            case "026":
                return new String[][]{{"power", "开"}, {"poweroff", "关"}};
            case "019":
                return new String[][]{{"up", "上升"}, {"down", "下降"}, {"stop", "停止"}, {"light", "照明"},
                        {"airdrying", "风干"}, {"stoving", "烘干"}, {"disinfect", "消毒"}};
            case "018":
            case "041":
            case "054":
                return new String[][]{{"1", "按键1"}, {"2", "按键2"}, {"3", "按键3"}, {"4", "按键4"}};
            case "049":
            case "050":
            case "040":
                return new String[][]{{"power", "开"}, {"poweroff", "关"}, {"tempUp", "温度+"}, {"tempDown", "温度-"},
                        {"windSpeed", "风速"}, {"mode", "模式"}};
            case "052":
                return new String[][]{{"open", "开阀"}, {"close", "关阀"}};
            default:
                return new String[][]{{"power", "开"}, {"poweroff", "关"}};
        }
    }

    /**
     * The numbered keys of an A2 gateway's appliance, as the A2 pages number them: code "0401" is the
     * TV's (type 004's) key 01, push key "01". "a|b": the key under either name; "-": no key.
     */
    static String[] a2Keys(String type) {
        switch (type == null ? "" : type) {
            case "001":
                return "power tempUp tempDown - windSpeed windHorizontal windVertical - - - - poweroff cold heat sleep".split(" ");
            case "003":
                return "power oscillation speed|speedplus timer poweroff mode speedreduce".split(" ");
            case "004":
                return "power up down left right ok boot back menu volplus volminus - powerbox".split(" ");
            case "005":
                return "charge up down left right power edgewise strong".split(" ");
            default:
                return new String[0];
        }
    }

    /** The key a numbered code ("0401") stands for on a device of this type; any other oper as it is. */
    static String a2Oper(String type, String oper) {
        String[] keys = a2Keys(type);
        if (keys.length == 0 || oper == null || !oper.matches("[0-9a-fA-F]{4}") || !oper.startsWith(type.substring(1))) return oper;
        int n = Integer.parseInt(oper.substring(2), 16);
        return n >= 1 && n <= keys.length && !"-".equals(keys[n - 1]) ? keys[n - 1].split("\\|")[0] : oper;
    }

    /** The push key ("0a") of a key name on a device of this type, or the name when it has no number. */
    static String a2PushKey(String type, String name) {
        String[] keys = a2Keys(type);
        for (int i = 0; i < keys.length; i++) if (("|" + keys[i] + "|").contains("|" + name + "|")) return String.format("%02x", i + 1);
        return name;
    }

    static boolean isIr(String type) {
        return "001".equals(type) || "003".equals(type) || "004".equals(type) || "005".equals(type) || "006".equals(type)
                || "017".equals(type) || "028".equals(type) || "029".equals(type) || "057".equals(type);
    }

    static boolean isSensor(String type) {
        return ",012,013,014,015,016,024,025,048,053,".contains("," + type + ",");
    }

    static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RANDOM.nextInt(256)));
        return b.toString();
    }

    // ------------------------------------------------------------------ gateways

    static JSONObject newGateway(CloudServer c, Req r, String ziId) {
        Store s = c.store();
        JSONObject g = new JSONObject(true);
        g.put("ziId", ziId);
        g.put("ziName", "Z1网关");
        g.put("houseId", r.p("houseId", r.user.getString("defaultHouseId")));
        g.put("ownerId", r.userId());
        g.put("addressId", r.p("deviceAddress", r.p("addressId", "0")));
        g.put("floor", r.p("floor", ""));
        g.put("wifiName", r.p("wifiName", ""));
        g.put("netType", r.p("netType", "0"));
        g.put("appBrandId", r.p("appBrandId", ""));
        // the model is what the factory registered for this MAC (an online Z1 unless told otherwise)
        JSONObject model = s.gatewayModels.get(ziId);
        String connectFlag = model == null ? "1" : model.getString("connectFlag");
        g.put("online", "1".equals(connectFlag) ? "1" : "0");
        g.put("connectFlag", connectFlag);
        g.put("deviceVersion", model == null ? "2" : model.getString("deviceVersion"));
        g.put("subVersion", "");
        g.put("standardCode", model == null ? "A2-L" : model.getString("standardCode"));
        g.put("standardName", model == null ? "Z1" : model.getString("standardName"));
        g.put("firmwareVersion", "2.1.0");
        g.put("latestFirmware", "2.1.0");
        // volume levels 1..10 as the volume page shows them
        g.put("volume", "5");
        g.put("voiceSwitch", "1");
        g.put("voiceControl", "1");
        g.put("childLock", "0");
        g.put("lightFlag", "1");
        g.put("noDisturb", obj("id", s.newId(), "open", "0", "startTime", "22:00", "endTime", "07:00", "volume", "2", "preVolume", "5"));
        // loadStatus "1" = a code library is being loaded into the gateway, "-1" = that failed
        g.put("loadStatus", "0");
        g.put("loadErrorType", "0");
        g.put("icon", "");
        g.put("sortNum", s.gatewaysOf(g.getString("houseId")).size());
        g.put("createDate", Store.now());
        s.gateways.put(ziId, g);
        return g;
    }

    /** The gateway as a device card ("000") in appliance/list. */
    static JSONObject gatewayCard(CloudServer c, JSONObject g) {
        JSONObject o = new JSONObject(true);
        String zi = g.getString("ziId");
        o.put("id", zi);
        o.put("deviceId", zi);
        o.put("ziId", zi);
        o.put("deviceType", "000");
        o.put("deviceModel", "0");
        o.put("subType", "");
        o.put("name", g.getString("ziName"));
        o.put("icon", g.getString("icon"));
        o.put("addressId", g.getString("addressId"));
        o.put("addressName", c.store().roomName(g));
        o.put("online", g.getString("online"));
        o.put("voiceFlag", g.getString("voiceControl"));
        o.put("rid", "");
        o.put("deviceBrand", "");
        o.put("deviceInfrared", "");
        o.put("keyCount", "0");
        o.put("relatedId", "");
        o.put("collect", false);
        o.put("children", new JSONArray());
        o.put("controlKeys", new JSONArray());
        o.put("lastInfo", obj("openFlag", g.getString("online")));
        o.put("hardwares", obj("infrared", infraredOf(g)));
        o.put("softwares", obj("electricquantity", false, "online", "1".equals(g.getString("online"))));
        o.put("addition", gatewayAddition(g));
        return o;
    }

    static JSONObject gatewayAddition(JSONObject g) {
        boolean newer = !g.getString("firmwareVersion").equals(g.getString("latestFirmware"));
        return obj("deviceVersion", g.getString("deviceVersion"), "subVersion", g.getString("subVersion"),
                "upgradeStatus", g.getString("upgradeStatus") == null ? "0" : g.getString("upgradeStatus"),
                "hasNewVersion", newer ? "1" : "0", "loadStatus", g.getString("loadStatus"),
                "loadErrorType", g.getString("loadErrorType"), "cancelFlag", "", "rid", "", "panelId", "",
                "yblType", "", "modeTriggerBound", false);
    }

    static String infraredOf(JSONObject g) {
        String sub = g == null ? "" : g.getString("subVersion");
        return g != null && "1".equals(g.getString("deviceVersion")) && !"Y".equals(sub) && !"D".equals(sub) ? "101" : "102";
    }

    /** DeviceSimpleEntity.DataBean of a gateway. */
    static JSONObject simple(CloudServer c, JSONObject g) {
        JSONObject o = new JSONObject(true);
        String zi = g.getString("ziId");
        o.put("id", zi);
        o.put("ziId", zi);
        o.put("deviceId", zi);
        o.put("ziName", g.getString("ziName"));
        o.put("name", g.getString("ziName"));
        o.put("deviceName", g.getString("ziName"));
        o.put("deviceType", "000");
        // a gateway's model code (ChooseA1AddDeviceActivity routes A1 models "100"/"A1-L"/"A1-D" apart)
        o.put("deviceModel", g.getString("standardCode"));
        o.put("houseId", g.getString("houseId"));
        o.put("addressId", g.getString("addressId"));
        o.put("floor", g.getString("floor"));
        o.put("floorCode", g.getString("floor"));
        o.put("online", g.getString("online"));
        o.put("openFlag", g.getString("online"));
        o.put("connectFlag", g.getString("connectFlag"));
        o.put("deviceVersion", g.getString("deviceVersion"));
        o.put("subVersion", g.getString("subVersion"));
        o.put("standardCode", g.getString("standardCode"));
        o.put("icon", g.getString("icon"));
        o.put("userId", g.getString("ownerId"));
        o.put("sort", g.getIntValue("sortNum"));
        o.put("sortNum", g.getIntValue("sortNum"));
        o.put("hardwares", obj("infrared", infraredOf(g)));
        o.put("addition", gatewayAddition(g));
        return o;
    }

    static void deleteGateway(CloudServer c, String ziId) {
        Store s = c.store();
        for (JSONObject d : s.devicesOfGateway(ziId)) deleteChild(c, d);
        s.gateways.remove(ziId);
        for (JSONObject sc : s.scenes.values()) SceneActions.dropControlsOf(sc, ziId);
    }

    static void gatewayOnline(CloudServer c, String ziId, boolean online) {
        JSONObject g = c.store().gateways.get(ziId);
        if (g == null) return;
        g.put("online", online ? "1" : "0");
        JSONObject m = PushChannel.msg("online", "");
        m.put("macId", ziId);
        m.put("ziId", ziId);
        m.put("context", obj("isOnline", online ? "1" : "0", "macId", ziId, "ziId", ziId));
        c.pushToHouse(g.getString("houseId"), m, 0);
    }

    /** The gateway named by ziId/macId when the account may use it, else null. */
    static JSONObject gw(CloudServer c, Req r) {
        String zi = r.p("ziId", r.p("macId"));
        JSONObject g = zi == null ? null : c.store().gateways.get(zi);
        if (g == null || !c.store().canSee(r.userId(), g.getString("houseId")) && !c.store().sharedTo(r.userId(), g)) return null;
        return g;
    }

    // ------------------------------------------------------------------ child devices

    static JSONObject newChild(CloudServer c, JSONObject g, Req r) {
        Store s = c.store();
        JSONObject body = r.jsonObject();
        String type = r.p("deviceType", body.getString("deviceType"));
        JSONObject d = new JSONObject(true);
        String id = s.newId();
        d.put("id", id);
        d.put("deviceId", id);
        d.put("ziId", g.getString("ziId"));
        d.put("deviceType", type);
        d.put("deviceModel", r.p("deviceModel", "0"));
        d.put("subType", r.p("subtype", r.p("subType", body.getString("subType") == null ? "" : body.getString("subType"))));
        // a light's subType is its light type (0 = an ordinary light until the user picks one)
        if ("008".equals(type) && d.getString("subType").isEmpty()) d.put("subType", "0");
        String name = body.getString("name");
        if (name == null || name.isEmpty()) name = body.getString("deviceName");
        if (name == null || name.isEmpty()) name = defaultName(type);
        d.put("name", name);
        d.put("icon", "");
        d.put("addressId", r.p("addressId", body.getString("addressId") == null ? "0" : body.getString("addressId")));
        d.put("floor", r.p("floor", ""));
        // the brand, where the app sends it (some pages send it as "brand" beside an empty "deviceBrand")
        String brand = r.p("deviceBrand", body.getString("deviceBrand") == null ? "" : body.getString("deviceBrand"));
        d.put("deviceBrand", brand.isEmpty() && body.getString("brand") != null ? body.getString("brand") : brand);
        d.put("rid", body.getString("rid") == null ? "" : body.getString("rid"));
        d.put("deviceInfrared", body.getString("deviceInfrared") == null ? "" : body.getString("deviceInfrared"));
        if ("001".equals(type) && d.getString("deviceInfrared").isEmpty() && g.getString("arcGroup") != null) {
            d.put("deviceInfrared", g.getString("arcGroup"));   // the code group an A1 gateway was set to (sendSearchInfo)
        }
        d.put("largeClass", r.p("subtype", ""));
        d.put("modelName", body.getString("version") == null ? "" : body.getString("version"));
        d.put("relatedId", body.getString("relatedId") == null ? "" : body.getString("relatedId"));
        d.put("keyCount", body.getString("deviceCount") == null ? String.valueOf(defaultKeyCount(type)) : body.getString("deviceCount"));
        d.put("voiceFlag", "0");
        d.put("showFlag", 1);
        d.put("collect", false);
        d.put("collectId", "0");
        d.put("sort", s.devicesOfGateway(g.getString("ziId")).size());
        d.put("lastInfo", initialState(type));
        // no loadStatus: the device cards read its presence as "loading", and "1" blocks the control page
        JSONObject addition = obj("cancelFlag", "", "rid", d.getString("rid"), "modeTriggerBound", false,
                "upgradeStatus", "0", "hasNewVersion", "0",
                "panelId", body.getString("parentId") == null ? "" : body.getString("parentId"),
                "yblType", body.getString("yblType") == null ? "" : body.getString("yblType"),
                "deviceVersion", g.getString("deviceVersion"));
        JSONObject codes = body.getJSONObject("addition");
        if (codes != null) addition.putAll(codes);
        d.put("addition", addition);
        // learnt/library codes: open/close/stop codes, the captured code, key codes
        JSONArray keys = new JSONArray();
        putKey(keys, "open", addition.getString("openCode"));
        putKey(keys, "close", addition.getString("closeCode"));
        putKey(keys, "stop", addition.getString("stopCode"));
        if (body.getString("code") != null && !body.getString("code").isEmpty()) {
            putKey(keys, "power", body.getString("code"));
            d.put("code", body.getString("code"));
        }
        // a device behind a 485 converter (addition.panelId): its address on the converter's bus
        if (body.getString("addressNo") != null) d.put("addressNo", body.getString("addressNo"));
        // a YBL (mesh) light, panel or controller: its own id in the mesh
        if (body.getString("yblId") != null && !body.getString("yblId").isEmpty()) d.put("yblId", body.getString("yblId"));
        if (!d.getString("rid").isEmpty() || isIr(type) && body.getString("rid") != null) {
            for (String[] k : keysOf(type)) putKey(keys, k[0], d.getString("rid") + ":" + k[0]);
        }
        d.put("controlKeys", keys);
        d.put("setting", obj("delayBrightness", "", "delayFirst", "", "delaySecond", "", "lightSensation", "0",
                "lightSource", "0", "motion", "1", "motionSensitivity", "1"));
        d.put("reminds", arr("app"));
        d.put("interval", "0");
        d.put("notifySwitch", obj("alarmNotifySwitch", "1", "callNotifySwitch", "1", "unlockNotifySwitch", "1"));
        d.put("electricity", new JSONArray());
        d.put("createDate", Store.now());
        s.devices.put(id, d);
        // added as the partner of another device (a curtain's sheer, a light's colour controller):
        // the two point at each other
        JSONObject partner = d.getString("relatedId").isEmpty() ? null : s.devices.get(d.getString("relatedId"));
        if (partner != null && (partner.getString("relatedId") == null || partner.getString("relatedId").isEmpty())) {
            partner.put("relatedId", id);
        }
        return d;
    }

    /** One device per item of the body (its name, room and subtype), with what the body holds for all; their ids. */
    static JSONArray addEach(CloudServer c, JSONObject g, Req r) {
        JSONObject body = r.jsonObject();
        JSONArray items = body.getJSONArray("items");
        JSONArray out = new JSONArray();
        if (items == null || items.isEmpty()) items = arr(obj("addressId", r.p("addressId", "0"), "subtype", r.p("subtype", "")));
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject one = new JSONObject(true);
            one.putAll(body);
            one.remove("items");
            if (it.getString("deviceName") != null) one.put("name", it.getString("deviceName"));
            if (it.getString("code") != null) one.put("code", it.getString("code"));
            Req sub = new Req(r.action, r.method);
            sub.params.putAll(r.params);
            if (it.getString("addressId") != null) sub.params.put("addressId", it.getString("addressId"));
            if (it.getString("subtype") != null) sub.params.put("subtype", it.getString("subtype"));
            sub.json = one;
            sub.user = r.user;
            JSONObject d = newChild(c, g, sub);
            if (items.size() > 1 && (one.getString("name") == null)) d.put("name", d.getString("name") + (i + 1));
            out.add(d.getString("id"));   // the app reads the ids of the new devices (BaseVersionMultiEntity)
        }
        return out;
    }

    /**
     * thirdDevice/bindDevice of a KuQi touch panel ("054"), bound by the serial number on it: a
     * Wi-Fi device of the family (no gateway of its own; the app names its gateway
     * "wifi_virtual_gateway"), then run with the subset actions like any child device.
     */
    static JSONObject bindCloudPanel(CloudServer c, Req r, String houseId, String sn) {
        Store s = c.store();
        for (JSONObject x : s.devices.values()) {
            if (sn.equals(x.getString("sn"))) {
                return s.canSee(r.userId(), s.houseOfDevice(x)) ? reply(1, "添加成功") : fail("该设备已被其他用户添加");
            }
        }
        JSONObject pseudo = obj("ziId", "wifi_virtual_gateway", "houseId", houseId, "deviceVersion", "2", "subVersion", "", "online", "1");
        JSONObject d = newChild(c, pseudo, r);
        d.put("standalone", true);
        d.put("houseId", houseId);
        d.put("sn", sn);
        s.log(houseId, d.getString("ziId"), "1", d.getString("name"), "添加设备 " + d.getString("name")).put("deviceId", d.getString("id"));
        return reply(1, "添加成功");
    }

    static void putKey(JSONArray keys, String name, String code) {
        if (code == null || code.isEmpty()) return;
        for (int i = 0; i < keys.size(); i++) {
            JSONObject k = keys.getJSONObject(i);
            if (name.equals(k.getString("name"))) {
                k.put("cmds", arr(code));
                return;
            }
        }
        keys.add(obj("name", name, "cmds", arr(code)));
    }

    /** A 433 device's learnt code for a key; the power code (or the device's code) stands for both. */
    static String code433(JSONObject d, String key) {
        JSONArray keys = d.getJSONArray("controlKeys");
        for (String name : new String[]{key, "power"}) {
            for (int i = 0; i < keys.size(); i++) {
                if (name.equals(keys.getJSONObject(i).getString("name"))) return keys.getJSONObject(i).getJSONArray("cmds").getString(0);
            }
        }
        return d.getString("code") == null ? d.getString("id") : d.getString("code");
    }

    static String defaultName(String type) {
        for (Object[] cat : CATALOGUE) for (String[] m : (String[][]) cat[2]) if (m[0].equals(type)) return m[2];
        return "设备";
    }

    static int defaultKeyCount(String type) {
        return "018".equals(type) || "041".equals(type) || "054".equals(type) ? 4 : 0;
    }

    /**
     * Temperature panels, fresh air and floor heating (040/049/050) report their mode and fan speed
     * in words (model cold / heat / ventilate, speed auto / low / medium / high: what
     * TempControlFragment and FreshAirFragment read), where air conditioners use numbers.
     */
    static void hvacWords(String type, JSONObject st) {
        if (!",040,049,050,".contains("," + type + ",")) return;
        String model = st.getString("model");
        if ("1".equals(model)) st.put("model", "cold");
        else if ("3".equals(model)) st.put("model", "ventilate");
        else if ("4".equals(model)) st.put("model", "heat");
        String[] speeds = {"auto", "low", "medium", "high"};
        int sp = parse(st.getString("speed"), -1);
        if (sp >= 0 && sp < speeds.length) st.put("speed", speeds[sp]);
    }

    static JSONObject initialState(String type) {
        JSONObject st = obj("openFlag", "0");
        switch (type == null ? "" : type) {
            case "001":
            case "057":
            case "040":
            case "049":
            case "050":
                st.put("temp", "26");
                st.put("model", "1");
                st.put("speed", "0");
                st.put("airSwitch", "0");
                st.put("airScreen", "0");
                break;
            case "008":
            case "047":
            case "027":
                st.put("brightness", "100");
                break;
            case "009":
            case "021":
                st.put("travelControl", "0");
                break;
            case "019":
                for (String k : new String[]{"light", "airdrying", "stoving", "disinfect", "anion", "voice"}) st.put(k, "0");
                break;
            case "003":
            case "029":
                st.put("speed", "1");
                break;
            default:
                break;
        }
        hvacWords(type, st);
        return st;
    }

    static void deleteChild(CloudServer c, JSONObject d) {
        Store s = c.store();
        String id = d.getString("id");
        s.devices.remove(id);
        s.deviceTimers.values().removeIf(t -> id.equals(t.getString("deviceId")));
        for (JSONObject sc : s.scenes.values()) SceneActions.dropControl(sc, id);
        for (JSONObject other : s.devices.values()) if (id.equals(other.getString("relatedId"))) other.put("relatedId", "");
    }

    /** AllDeviceEntity.DataBean.DeviceBean (also read as DeviceEntityV4 DevicesBean). */
    static JSONObject card(CloudServer c, JSONObject d) {
        Store s = c.store();
        JSONObject g = s.gateways.get(d.getString("ziId"));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "deviceId", "ziId", "deviceType", "deviceModel", "subType", "name", "icon",
                "addressId", "floor", "deviceBrand", "rid", "deviceInfrared", "largeClass", "modelName", "relatedId",
                "keyCount", "voiceFlag", "collect", "collectId", "showFlag", "sort", "lastInfo", "controlKeys", "addition"}) {
            o.put(k, d.get(k));
        }
        o.put("deviceName", d.getString("name"));
        o.put("addressName", s.roomName(d));
        o.put("online", s.reachable(d) ? "1" : "0");
        o.put("hardwares", obj("infrared", infraredOf(g)));
        o.put("softwares", obj("electricquantity", "4".equals(d.getString("deviceModel")) && "010".equals(d.getString("deviceType")),
                "online", s.reachable(d)));
        o.put("cancelFlag", 0);
        o.put("relatedStatus", d.getString("relatedId").isEmpty() ? "0" : "1");
        o.put("lightType", d.getString("subType"));
        o.put("blindType", d.getString("subType"));
        o.put("plugType", d.getString("subType"));
        o.put("modeTriggerBound", d.getJSONObject("addition").getBooleanValue("modeTriggerBound"));
        String ybl = d.getJSONObject("addition").getString("yblType");
        o.put("yblType", ybl == null ? "" : ybl);
        JSONArray children = new JSONArray();
        JSONObject rel = d.getString("relatedId").isEmpty() ? null : s.devices.get(d.getString("relatedId"));
        if (rel != null) {
            children.add(obj("id", rel.getString("id"), "name", rel.getString("name"), "addressId", rel.getString("addressId"),
                    "deviceModel", rel.getString("deviceModel"), "subType", rel.getString("subType"),
                    "lastInfo", rel.getJSONObject("lastInfo"), "controlKeys", rel.getJSONArray("controlKeys")));
        }
        o.put("children", children);
        return o;
    }

    static JSONObject thirdCard(JSONObject t, Store s) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.getString("id"));
        o.put("deviceId", t.getString("deviceId"));
        o.put("ziId", t.getString("deviceId"));
        o.put("deviceType", t.getString("deviceType"));
        o.put("deviceModel", t.getString("deviceModel"));
        o.put("thirdModel", t.getString("deviceModel"));   // the model its add stored (a Lecheng gateway's card picks G1 or G2 from it)
        o.put("subType", "");
        o.put("name", t.getString("deviceName"));
        o.put("icon", "");
        o.put("addressId", t.getString("addressId"));
        o.put("addressName", s.roomName(t));
        o.put("online", "1");
        o.put("rid", "");
        o.put("voiceFlag", t.getString("voiceFlag"));
        o.put("keyCount", "0");
        o.put("relatedId", "");
        o.put("deviceBrand", "");
        o.put("deviceInfrared", "");
        o.put("children", new JSONArray());
        o.put("controlKeys", new JSONArray());
        o.put("lastInfo", obj("openFlag", t.getString("alarmStatus")));
        o.put("addition", t.getJSONObject("addition"));
        o.put("softwares", obj("electricquantity", false, "online", true));
        return o;
    }

    /** A device as the child-device calls read it: a Lecheng sub-device's record named and placed as its card; any other as it is. */
    static JSONObject asChild(JSONObject t, Store s) {
        if (!s.isThird(t)) return t;
        JSONObject o = obj("interval", "0", "reminds", arr("app"));   // its notice settings until set, as a Z1 sensor's
        o.putAll(t);
        o.putAll(thirdCard(t, s));
        return o;
    }

    /**
     * appliance/list: the family's devices grouped by room (rooms in order, then "其他"); a group is
     * named by the room's code (addressType.code), the code a device carries as addressId (see
     * {@link Store#rooms}). onlyRoom: that room's group only (appliance/listByAddress). The gateways
     * shared to the account, with their devices, are in "其他".
     */
    static JSONArray byRoom(CloudServer c, String houseId, String userId, String onlyRoom, boolean cameras) {
        Store s = c.store();
        // each card with the record it shows (whose addressId and floor place it in a room)
        List<JSONObject[]> all = new ArrayList<>();
        for (JSONObject g : s.gatewaysOf(houseId, userId)) all.add(new JSONObject[]{g, gatewayCard(c, g)});
        // the Lecheng gateways and sub-devices always; the video devices only when the home asks for its cameras.
        // The cards with no page of their own (000, 022, 020) stand ahead of the devices: the room pages count them so
        List<JSONObject[]> late = new ArrayList<>();
        for (JSONObject t : s.thirdDevices.values()) if (houseId.equals(t.getString("houseId")) && (cameras || !Store.isVideo(t))) {
            (java.util.Arrays.asList("022", "020").contains(t.getString("deviceType")) ? all : late).add(new JSONObject[]{t, thirdCard(t, s)});
        }
        // the home lists leave out devices hidden in device management, and keep their order
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject d : s.devicesOfHouse(houseId, userId)) if (d.getIntValue("showFlag") != 0 || !d.containsKey("showFlag")) shown.add(d);
        shown.sort(java.util.Comparator.comparingInt(d -> d.getIntValue("sort")));
        for (JSONObject d : shown) all.add(new JSONObject[]{d, card(c, d)});
        all.addAll(late);
        java.util.Map<JSONObject, JSONArray> groups = new java.util.LinkedHashMap<>();
        for (JSONObject room : s.roomsOf(houseId)) {
            if (onlyRoom == null || onlyRoom.equals(room.getString("code"))) groups.put(room, new JSONArray());
        }
        JSONArray other = new JSONArray();
        for (JSONObject[] x : all) {
            JSONObject room = s.roomOf(x[0]);
            if (room != null && !houseId.equals(room.getString("houseId"))) room = null;
            if (room == null) other.add(x[1]);
            else if (groups.containsKey(room)) groups.get(room).add(x[1]);
        }
        JSONArray out = new JSONArray();
        for (java.util.Map.Entry<JSONObject, JSONArray> e : groups.entrySet()) {
            JSONObject room = e.getKey();
            out.add(obj("addressType", obj("code", room.getString("code"), "name", room.getString("name"),
                    "floor", room.getString("floor"), "icon", room.getString("icon")), "devices", e.getValue()));
        }
        if (!other.isEmpty() && (onlyRoom == null || "0".equals(onlyRoom))) {
            out.add(obj("addressType", obj("code", "0", "name", "其他", "floor", "", "icon", ""), "devices", other));
        }
        return out;
    }

    /** appliance/listByAi: gateways with their children (DeviceEntityV4.DataBean). */
    static JSONObject byGateway(CloudServer c, JSONObject g) {
        Store s = c.store();
        JSONObject o = simple(c, g);
        o.put("addressName", s.roomName(g));
        o.put("loadStatus", g.getString("loadStatus"));
        o.put("loadErrorType", g.getString("loadErrorType"));
        o.put("wifiName", g.getString("wifiName"));
        o.put("minOtaFlag", "0");
        int safe = 0;
        JSONArray children = new JSONArray();
        for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
            children.add(card(c, d));
            if (isSensor(d.getString("deviceType"))) safe++;
        }
        o.put("safeNum", String.valueOf(safe));
        o.put("children", children);
        o.put("devices", children);
        return o;
    }

    /** The device named by id/deviceId (+ziId) when the account may use it, else null. */
    static JSONObject child(CloudServer c, Req r) {
        Store s = c.store();
        JSONObject d = s.device(r.p("deviceId", r.p("id")), r.p("ziId"));
        if (d == null && r.has("id")) d = s.device(r.p("id"), null);
        // an A2 gateway's older pages name their appliance by gateway and type only (AirA2Activity)
        if (d == null && !r.has("deviceId") && !r.has("id") && r.has("deviceType")) {
            for (JSONObject x : s.devicesOfGateway(r.p("ziId"))) if (d == null && x.getString("deviceType").equals(r.p("deviceType"))) d = x;
        }
        // a Lecheng sub-device (not its gateway, nor a video device): its pages name it by its card's id or by its serial
        if (d == null) {
            JSONObject t = s.third(r.p("deviceId", r.p("id")));
            if (t != null && !"022".equals(t.getString("deviceType")) && !Store.isVideo(t)) d = t;
        }
        if (d == null) return null;
        return s.canSee(r.userId(), s.houseOfDevice(d)) || s.sharedTo(r.userId(), s.gateways.get(d.getString("ziId"))) ? d : null;
    }

    // ------------------------------------------------------------------ control

    /** Applies one operation to the stored state; returns the state after it. */
    static JSONObject applyOper(JSONObject d, String oper, String value) {
        JSONObject st = d.getJSONObject("lastInfo");
        if (st == null) d.put("lastInfo", st = new JSONObject(true));
        String o = oper == null ? "" : oper;
        if (o.matches("tempSet\\d+")) {
            // a set point sent inside the operation (the floor-heating slider sends "tempSet25")
            value = o.substring("tempSet".length());
            o = "tempSet";
        }
        switch (o) {
            case "power":
            case "open":
            case "on":
            case "boot":
            case "powertv":
            case "powerbox":
            case "allOpen":
            case "motion_open":
                if ("power".equals(o) && isIr(d.getString("deviceType")) && !"001".equals(d.getString("deviceType"))
                        && !"057".equals(d.getString("deviceType"))) {
                    st.put("openFlag", "1".equals(st.getString("openFlag")) ? "0" : "1");
                } else {
                    st.put("openFlag", "1");
                }
                break;
            case "poweroff":
            case "close":
            case "off":
            case "allClose":
            case "motion_close":
                st.put("openFlag", "0");
                break;
            case "stop":
            case "allStop":
                st.put("openFlag", "2");
                break;
            case "brightness":
            case "dimming":
                if (value != null) st.put("brightness", value);
                st.put("openFlag", "0".equals(value) ? "0" : "1");
                break;
            case "travelControl":
                if (value != null) st.put("travelControl", value);
                st.put("openFlag", "0".equals(value) ? "0" : "1");
                break;
            case "tempUp":
            case "tempDown":
            case "tempSet": {
                int t = parse(st.getString("temp"), 26);
                t = "tempSet".equals(o) && value != null ? parse(value, t) : t + ("tempUp".equals(o) ? 1 : -1);
                // air conditioners 16..30 degrees, floor heating up to 35
                st.put("temp", String.valueOf(Math.max(16, Math.min("050".equals(d.getString("deviceType")) ? 35 : 30, t))));
                st.put("openFlag", "1");
                break;
            }
            case "cold":
                st.put("model", "1");
                st.put("openFlag", "1");
                break;
            case "dehumidification":
                st.put("model", "2");
                st.put("openFlag", "1");
                break;
            case "auto":
            case "ventilate":
                st.put("model", "3");
                st.put("openFlag", "1");
                break;
            case "heat":
                st.put("model", "4");
                st.put("openFlag", "1");
                break;
            case "windSpeedAuto":
                st.put("speed", "0");
                break;
            case "windSpeedLow":
                st.put("speed", "1");
                break;
            case "windSpeedMedium":
                st.put("speed", "2");
                break;
            case "windSpeedHigh":
            case "strong":
                st.put("speed", "3");
                break;
            case "windSpeed":
            case "speed":
            case "fanspeed":
            case "speedplus":
                st.put("speed", String.valueOf((parse(st.getString("speed"), 0) + 1) % 4));
                break;
            case "speedreduce":
            case "windspeedreduction":
                st.put("speed", String.valueOf(Math.max(0, parse(st.getString("speed"), 1) - 1)));
                break;
            case "light":
            case "stoving":
            case "disinfect":
            case "airdrying":
            case "anion":
            case "sterilize":
            case "sleep":
            case "childlock":
            case "oscillation":
                st.put(o, "1".equals(st.getString(o)) ? "0" : "1");
                break;
            case "lightoff":
                st.put("light", "0");
                break;
            case "back_light_open":
            case "back_light_close":
                st.put("backLight", "back_light_open".equals(o) ? "1" : "0");
                break;
            case "stovingoff":
            case "disinfectoff":
            case "airdryingoff":
                st.put(o.substring(0, o.length() - 3), "0");
                break;
            case "mute":
                st.put("voice", "1".equals(st.getString("voice")) ? "0" : "1");
                break;
            default:
                break;
        }
        if (st.containsKey("airSwitch")) st.put("airSwitch", st.getString("openFlag"));
        hvacWords(d.getString("deviceType"), st);
        st.put("lastOper", o);
        return st;
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The state push the device pages read: nested (context.lastInfo) and flat fields both set. */
    static JSONObject statePush(CloudServer c, JSONObject d) {
        JSONObject st = d.getJSONObject("lastInfo");
        JSONObject m = PushChannel.msg("status_changed", "appControll");
        String zi = d.getString("ziId");
        m.put("macId", zi);
        m.put("ziId", zi);
        m.put("deviceType", d.getString("deviceType"));
        m.put("deviceIds", d.getString("id"));
        m.put("addressId", d.getString("addressId"));
        for (String k : new String[]{"openFlag", "temp", "speed", "model", "brightness", "travelControl", "light",
                "stoving", "disinfect", "airdrying", "anion", "voice", "sleep"}) {
            if (st.getString(k) != null) m.put(k, st.getString(k));
        }
        m.put("switch", st.getString("openFlag"));
        JSONObject last = new JSONObject(true);
        last.putAll(st);
        last.remove("lastOper");
        m.put("context", obj("macId", zi, "ziId", zi, "deviceId", d.getString("id"), "deviceType", d.getString("deviceType"),
                "houseId", c.store().houseOfDevice(d), "lastInfo", last));
        return m;
    }

    /** Runs a control on a device: state change, device log, push to the account. */
    static JSONObject control(CloudServer c, Req r, JSONObject d, String oper, String value) {
        Store s = c.store();
        if (!s.reachable(d)) return reply(5003, "网关不在线");
        applyOper(d, oper, value);
        s.log(s.houseOfDevice(d), d.getString("ziId"), "2", d.getString("name"),
                d.getString("name") + " " + oper + (value == null ? "" : " " + value)).put("deviceId", d.getString("id"));
        if (r != null) c.pushLater(r.userId(), statePush(c, d));
        if (r != null && "001".equals(d.getString("deviceType")) && "101".equals(infraredOf(s.gateways.get(d.getString("ziId"))))) {
            // an A1 gateway reports its air conditioner's state as "airStatus" (AirA1Fragment reads that)
            JSONObject air = statePush(c, d);
            air.put("type", "");
            air.put("cmdType", "airStatus");
            c.pushLater(r.userId(), air);
        }
        if (r != null && "001".equals(d.getString("deviceType")) && !"101".equals(infraredOf(s.gateways.get(d.getString("ziId"))))
                && !r.has("deviceId") && !r.has("id")) {
            // an A2 gateway's own air conditioner (AirA2Activity) reads its state from a "studySuccess" frame's cmds[0]
            JSONObject st = d.getJSONObject("lastInfo");
            JSONObject own = PushChannel.msg("", "studySuccess");
            own.put("macId", d.getString("ziId"));
            own.put("deviceType", "001");
            own.put("cmds", arr(obj("switch", st.getString("openFlag"), "temp", st.getString("temp"), "model", st.getString("model"),
                    "speed", st.getString("speed")).toJSONString()));
            c.pushLater(r.userId(), own);
        }
        return reply(1, "操作成功");
    }

    static String bodyValue(Req r) {
        JSONObject b = r.jsonObject();
        String v = b.getString("value");
        if (v == null && b.getJSONObject("addition") != null) v = b.getJSONObject("addition").getString("brightness");
        if (v == null) v = r.p("value");
        return v;
    }

    // ------------------------------------------------------------------ install

    static void install(CloudServer c) {
        Store s = c.store();

        c.on("appliance/list", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            return ok(byRoom(c, h.getString("houseId"), r.userId(), null, r.bool("isQueryCamera")));
        });
        c.on("appliance/listByAddress", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            return ok(byRoom(c, h.getString("houseId"), r.userId(), r.p("addressId", "0"), false));
        });
        c.on("appliance/listByAi", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            JSONArray list = new JSONArray();
            for (JSONObject g : s.gatewaysOf(h.getString("houseId"), r.userId())) list.add(byGateway(c, g));
            return ok(list);
        });
        // Device management list: every device of the family with its show flag.
        c.on("appliance/manage/list", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            JSONArray list = new JSONArray();
            for (JSONObject d : s.devicesOfHouse(h.getString("houseId"))) {
                JSONObject g = s.gateways.get(d.getString("ziId"));
                list.add(obj("id", d.getString("id"), "deviceId", d.getString("id"), "name", d.getString("name"),
                        "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                        "subType", d.getString("subType"), "addressId", d.getString("addressId"),
                        "address", s.roomName(d), "floor", d.getString("floor"),
                        "ziId", d.getString("ziId"), "ziName", g == null ? "" : g.getString("ziName"),
                        "showFlag", d.getIntValue("showFlag"), "collect", d.getBooleanValue("collect"),
                        "sort", String.valueOf(d.getIntValue("sort")), "houseId", h.getString("houseId")));
            }
            return ok(list);
        });
        c.on("index/appliance/updateSort", r -> {
            // the room's devices in their new order: ids, or the device records the app holds
            JSONArray ids = r.jsonArray();
            for (int i = 0; i < ids.size(); i++) {
                Object x = ids.get(i);
                String id = x instanceof JSONObject ? ((JSONObject) x).getString("id") : String.valueOf(x);
                JSONObject d = id == null ? null : s.devices.get(id);
                if (d != null) d.put("sort", i);
            }
            return ok();
        });
        c.on("collectdevice/open", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            boolean open = r.bool("open");
            d.put("collect", open);
            d.put("collectId", open ? s.newId() : "0");
            return ok();
        });
        c.on("collectdevice/sort", r -> {
            JSONArray ids = r.jsonArray();
            for (int i = 0; i < ids.size(); i++) {
                for (JSONObject d : s.devices.values()) {
                    if (String.valueOf(ids.get(i)).equals(d.getString("collectId"))) d.put("collectSort", i);
                }
            }
            return ok();
        });
        c.on("subset/setShowFlag", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            d.put("showFlag", r.i("showFlag", 1));
            return ok();
        });

        // ---- gateways
        c.on("device/aiDevice/add", r -> {
            String zi = r.p("ziId");
            if (zi == null || zi.isEmpty()) return fail("设备编号不能为空");
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            JSONObject g = s.gateways.get(zi);
            if (g != null && !s.canSee(r.userId(), g.getString("houseId"))) return fail("该设备已被其他用户添加");
            if (g == null) g = newGateway(c, r, zi);
            else {
                g.put("houseId", houseId);
                if (r.has("deviceAddress")) g.put("addressId", r.p("deviceAddress"));
                if (r.has("wifiName")) g.put("wifiName", r.p("wifiName"));
            }
            s.log(houseId, zi, "1", g.getString("ziName"), "添加网关");
            // an offline-only model never reports itself online
            if ("1".equals(g.getString("connectFlag"))) gatewayOnline(c, zi, true);
            return reply(1, "添加成功");
        });
        c.on("device/aiDevice/list", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            String codes = r.p("standardCodes", "");
            JSONArray list = new JSONArray();
            for (JSONObject h : s.housesOf(r.userId())) {
                if (houseId != null && !houseId.isEmpty() && !houseId.equals(h.getString("houseId"))) continue;
                for (JSONObject g : s.gatewaysOf(h.getString("houseId"))) {
                    if (!codes.isEmpty() && !("," + codes + ",").contains("," + g.getString("standardCode") + ",")) continue;
                    list.add(simple(c, g));
                }
            }
            return ok(list);
        });
        c.on("zidevice/getUserDevices4SimpleInfo", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject h : s.housesOf(r.userId())) {
                if (r.has("houseId") && !r.p("houseId").equals(h.getString("houseId"))) continue;
                for (JSONObject g : s.gatewaysOf(h.getString("houseId"))) list.add(simple(c, g));
            }
            return ok(list);
        });
        // The device choice of the older mode screens: the current family's devices by room, in
        // DeviceAllEntity's lists (IR appliances, lights, curtains, plugs, door and motion sensors).
        c.on("zidevice/selectConndeviceByUser", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            java.util.Map<String, JSONObject> rooms = new java.util.LinkedHashMap<>();
            for (JSONObject d : s.devicesOfHouse(houseId)) {
                String t = d.getString("deviceType"), sub = d.getString("subType"), room = s.roomName(d);
                JSONObject g = rooms.computeIfAbsent(room, k -> obj("deviceAddress", k, "list", arr(), "lightLlist", arr(),
                        "blindList", arr(), "plugList", arr(), "safeList", arr()));
                g.getJSONArray("008".equals(t) ? "lightLlist" : "009".equals(t) ? "blindList" : "010".equals(t) ? "plugList"
                        : "012".equals(t) || "013".equals(t) ? "safeList" : "list").add(obj("id", d.getString("id"),
                        "ziId", d.getString("ziId"), "deviceType", t, "addressName", room, "lightType", sub, "plugType", sub,
                        "blindType", sub, "relatedStatus", d.getString("relatedId").isEmpty() ? "0" : "1"));
            }
            return okObj(new JSONArray(new ArrayList<>(rooms.values())));
        });
        // Sharing a gateway with a phone number (the owner only; a number with an account shows as
        // accepted, another as waiting), its shares, and cancelling one. Until then the account of
        // that number has the gateway and its devices in the lists of its family, and uses them.
        c.on("device/aiDevice/shareDevice", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            if (!r.userId().equals(g.getString("ownerId"))) return fail("您没有分享的权限");
            String want = s.captchas.get(r.p("randomStr", ""));
            if (want == null || !want.equals(r.p("code"))) return fail("图片验证码错误");
            String phone = r.p("toPhone", "");
            JSONArray shares = g.getJSONArray("shares") == null ? new JSONArray() : g.getJSONArray("shares");
            for (Object o : shares) if (phone.equals(((JSONObject) o).getString("userName"))) return fail("已分享给该用户");
            JSONObject to = s.userByPhone(phone);
            shares.add(obj("userName", phone, "activeFlag", to == null ? "0" : "1",
                    "userPhoto", to == null ? "" : to.getString("avatar"), "photoVersion", to == null ? "0" : to.getString("photoVersion")));
            g.put("shares", shares);
            return reply(1, "分享成功");
        });
        c.on("device/aiDevice/queryShareList", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            JSONArray shares = g.getJSONArray("shares");
            // no shares: no list (the share page then hides it)
            return okObj(shares == null || shares.isEmpty() ? null : shares);
        });
        c.on("device/aiDevice/cancelShare", r -> {
            JSONObject g = gw(c, r);
            if (g == null || g.getJSONArray("shares") == null) return fail("设备不存在");
            if (!g.getJSONArray("shares").removeIf(o -> r.p("toPhone", "").equals(((JSONObject) o).getString("userName")))) return fail("该用户不在分享中");
            return reply(1, "已取消分享");
        });
        c.on("device/aiDevice/detail", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            JSONObject owner = s.users.get(g.getString("ownerId"));
            // voiceControl: the volume level (1..10); childControl: the child lock
            JSONObject d = obj("ziId", g.getString("ziId"), "ziName", g.getString("ziName"), "online", g.getString("online"),
                    "icon", g.getString("icon"), "voiceSwitch", g.getString("voiceSwitch"),
                    "voiceControl", g.getString("volume"), "wifiName", g.getString("wifiName"),
                    "standardCode", g.getString("standardCode"), "standardName", g.getString("standardName"),
                    "lightFlag", g.getString("lightFlag"), "childLock", g.getString("childLock"),
                    "childControl", g.getString("childLock"), "volume", g.getString("volume"),
                    "firmwareVersion", g.getString("firmwareVersion"),
                    "ownerUserName", owner == null ? "" : owner.getString("userName"),
                    "frequentOffline", false, "virtual", false,
                    "isNewOtaFlag", g.getString("firmwareVersion").equals(g.getString("latestFirmware")) ? "0" : "1",
                    "noDisturb", g.getJSONObject("noDisturb"),
                    "tags", arr(obj("icon", "", "label", "语音控制"), obj("icon", "", "label", "红外遥控")),
                    "deviceVersion", g.getString("deviceVersion"), "subVersion", g.getString("subVersion"),
                    "addressId", g.getString("addressId"), "floor", g.getString("floor"));
            JSONObject res = ok(d);
            res.put("obj", obj("firmwareVersion", g.getString("firmwareVersion")));
            return res;
        });
        c.on("device/aiDevice/updateName", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            String name = r.p("ziName", "").trim();
            if (name.isEmpty()) return fail("名称不能为空");
            g.put("ziName", name);
            return reply(1, "修改成功");
        });
        c.on("device/aiDevice/updateAddress", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            g.put("addressId", r.p("addressId", "0"));
            if (r.has("floor")) g.put("floor", r.p("floor"));
            JSONObject res = reply(1, "修改成功");
            res.put("obj", obj("deviceAddress", g.getString("addressId")));
            return res;
        });
        c.on("device/aiDevice/delete", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            deleteGateway(c, g.getString("ziId"));
            return reply(1, "删除成功");
        });
        c.on("device/aiDevice/reset", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) deleteChild(c, d);
            g.put("volume", "5");
            g.put("childLock", "0");
            g.put("voiceSwitch", "1");
            return ok(arr(simple(c, g)));
        });
        c.on("device/aiDevice/changeVolume", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            g.put("volume", r.p("volume", g.getString("volume")));
            c.pushLater(r.userId(), withMac(PushChannel.msg("", "deviceVoiceChange"), g));
            return reply(1, "设置成功");
        });
        c.on("device/aiDevice/volumeSwitch", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            boolean open = r.bool("open");
            g.put("voiceSwitch", open ? "1" : "0");
            c.pushLater(r.userId(), withMac(PushChannel.msg("", open ? "deviceVoiceOpen" : "deviceVoiceClose"), g));
            return reply(1, "设置成功");
        });
        c.on("device/aiDevice/childLockSwitch", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            boolean lock = r.bool("lock");
            g.put("childLock", lock ? "1" : "0");
            c.pushLater(r.userId(), withMac(PushChannel.msg("", lock ? "deviceChildContolOpen" : "deviceChildContolClose"), g));
            return ok();
        });
        c.on("device/aiDevice/nightLightSwitch", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            g.put("lightFlag", r.bool("open") ? "1" : "0");
            return reply(1, "设置成功");
        });
        c.on("device/aiDevice/ignoreFrequentOffline", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            g.put("ignoreFrequentOffline", true);
            return ok();
        });
        c.on("aiDevice/config/setNoDisturb", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            JSONObject nd = g.getJSONObject("noDisturb");
            for (String k : new String[]{"open", "startTime", "endTime", "volume", "preVolume"}) if (r.p(k) != null) nd.put(k, r.p(k));
            return ok(nd);
        });
        c.on("device/aiDevice/canUpgrade", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            boolean can = !g.getString("firmwareVersion").equals(g.getString("latestFirmware"));
            return ok(can ? "true" : "false");
        });
        // The gateway downloads and flashes the image itself: a task waits (status 0), runs (1,
        // progress in %) and ends after OTA_TASK_MS (3 = done, the gateway then runs the new version).
        c.on("device/aiDevice/upgrade", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            if (g.getString("firmwareVersion").equals(g.getString("latestFirmware"))) return fail("已是最新版本");
            JSONObject task = obj("id", s.newId(), "ziId", g.getString("ziId"), "status", 0, "progress", "0",
                    "reason", "", "from", g.getString("firmwareVersion"), "to", g.getString("latestFirmware"),
                    "startTime", System.currentTimeMillis());
            s.otaTasks.put(task.getString("id"), task);
            g.put("upgradeStatus", "3");
            return ok(task);
        });
        c.on("device/aiDevice/queryOtaTask", r -> {
            JSONObject t = s.otaTasks.get(r.p("taskId", ""));
            if (t == null) return fail("任务不存在");
            long ran = System.currentTimeMillis() - t.getLongValue("startTime");
            if (t.getIntValue("status") < 3) {
                if (ran >= OTA_TASK_MS) {
                    t.put("status", 3);
                    t.put("progress", "100");
                    JSONObject g = s.gateways.get(t.getString("ziId"));
                    if (g != null) {
                        g.put("firmwareVersion", t.getString("to"));
                        g.put("upgradeStatus", "4");
                    }
                } else if (ran >= OTA_TASK_MS / 5) {
                    t.put("status", 1);
                    t.put("progress", String.valueOf(ran * 100 / OTA_TASK_MS));
                }
            }
            JSONObject out = t.clone();
            out.remove("startTime");
            return ok(out);
        });
        c.on("zidevice/getZiVer", r -> {
            String mac = r.p("macId", "");
            JSONObject g = s.gateways.get(mac);
            if (g == null) g = s.gatewayModels.get(mac);
            return ok(obj("macId", mac, "ver", g == null ? "2" : g.getString("deviceVersion"),
                    "standardCode", g == null ? "A2-L" : g.getString("standardCode"),
                    "connectFlag", g == null ? "1" : g.getString("connectFlag")));
        });
        c.on("zidevice/getNewOtaVer", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            String name = g.getString("latestFirmware");
            String path = "firmware/" + g.getString("ziId") + "-" + name + ".bin";
            byte[] image = g.getBytes("latestImage");
            if (image == null) image = ("Z1 firmware " + name).getBytes();
            s.files.put(path, image);
            return okObj(obj("versionName", name, "downUrl", c.httpBaseUrl() + "files/" + path,
                    "md5", md5(image)));
        });
        c.on("zidevice/chageDeviceState", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            // the app reports a LAN upgrade: 3 transferring, 4 done (the gateway runs the new image), 5 failed
            g.put("upgradeStatus", r.p("status", "0"));
            if ("4".equals(r.p("status"))) g.put("firmwareVersion", g.getString("latestFirmware"));
            return ok();
        });
        c.on("zidevice/updateSortNum", r -> {
            Object infos = r.pJson("sortInfos");
            if (infos instanceof JSONArray) {
                JSONArray a = (JSONArray) infos;
                for (int i = 0; i < a.size(); i++) {
                    Object e = a.get(i);
                    String zi = e instanceof JSONObject ? ((JSONObject) e).getString("ziId") : String.valueOf(e);
                    JSONObject g = s.gateways.get(zi);
                    if (g != null) g.put("sortNum", e instanceof JSONObject && ((JSONObject) e).containsKey("sortNum")
                            ? ((JSONObject) e).getIntValue("sortNum") : i);
                }
            }
            return ok();
        });
        c.on("zidevice/updateSubDevice", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            if (r.has("addressId")) d.put("addressId", r.p("addressId"));
            return ok(card(c, d));
        });

        // ---- online binding of offline-only gateways (connectFlag 0) to online ones
        c.on("online/hasBindDevice", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            boolean alone = false, online = false;
            for (JSONObject g : s.gatewaysOf(houseId)) {
                if ("0".equals(g.getString("connectFlag")) && g.getString("boundTo") == null) alone = true;
                if ("1".equals(g.getString("connectFlag"))) online = true;
            }
            return okObj(alone && online ? "1" : "0");
        });
        c.on("online/getOnlineDeviceList", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if ("1".equals(r.p("autoBind"))) {
                // binds each offline-only gateway of the family to an online one that has none yet
                for (JSONObject a : s.gatewaysOf(houseId)) {
                    if (!"0".equals(a.getString("connectFlag")) || a.getString("boundTo") != null) continue;
                    for (JSONObject o : s.gatewaysOf(houseId)) {
                        if (!"1".equals(o.getString("connectFlag"))) continue;
                        boolean taken = false;
                        for (JSONObject x : s.gatewaysOf(houseId)) taken |= o.getString("ziId").equals(x.getString("boundTo"));
                        if (!taken) {
                            a.put("boundTo", o.getString("ziId"));
                            break;
                        }
                    }
                }
            }
            JSONArray alone = new JSONArray(), online = new JSONArray(), bound = new JSONArray();
            // an online gateway with a device bound to it is listed in its pair only
            java.util.Set<String> taken = new java.util.HashSet<>();
            for (JSONObject g : s.gatewaysOf(houseId)) if (g.getString("boundTo") != null) taken.add(g.getString("boundTo"));
            for (JSONObject g : s.gatewaysOf(houseId)) {
                JSONObject item = obj("ziId", g.getString("ziId"), "ziName", g.getString("ziName"),
                        "addressId", g.getString("addressId"), "connectFlag", g.getString("connectFlag"),
                        "deviceVersion", g.getString("deviceVersion"), "standardCode", g.getString("standardCode"));
                if ("1".equals(g.getString("connectFlag"))) {
                    if (!taken.contains(g.getString("ziId"))) online.add(item);
                } else if (g.getString("boundTo") == null) alone.add(item);
                else {
                    JSONObject to = s.gateways.get(g.getString("boundTo"));
                    bound.add(obj("aloneDevice", item, "onlineDevice", to == null ? obj() : obj("ziId", to.getString("ziId"),
                            "ziName", to.getString("ziName"), "addressId", to.getString("addressId"),
                            "connectFlag", to.getString("connectFlag"), "deviceVersion", to.getString("deviceVersion"),
                            "standardCode", to.getString("standardCode"))));
                }
            }
            return okObj(obj("aloneDevices", alone, "onlineDevices", online, "bindDevices", bound));
        });
        c.on("online/addBindDevices", r -> {
            JSONObject alone = s.gateways.get(r.p("aloneMac", ""));
            JSONObject online = s.gateways.get(r.p("onlineMac", ""));
            if (alone == null || online == null || !s.canSee(r.userId(), alone.getString("houseId"))) return fail("设备不存在");
            if (!"1".equals(online.getString("connectFlag"))) return fail("该设备不能联网");
            alone.put("boundTo", online.getString("ziId"));
            return reply(1, "绑定成功");
        });
        c.on("online/relieveBindDevices", r -> {
            JSONObject alone = s.gateways.get(r.p("aloneMac", ""));
            if (alone == null || !r.p("onlineMac", "").equals(alone.getString("boundTo"))) return fail("未绑定");
            alone.remove("boundTo");
            return reply(1, "解绑成功");
        });

        // ---- child devices
        c.on("subset/add", r -> {
            JSONObject g = gw(c, r);
            if (g == null && !r.has("ziId") && !r.has("macId") && r.has("houseId")) {
                // a Wi-Fi device (e.g. a plug paired by Tuya EZ): no gateway, it belongs to the family
                if (!s.canSee(r.userId(), r.p("houseId"))) return fail("家庭不存在");
                String own = r.jsonObject().getString("deviceId");
                JSONObject pseudo = obj("ziId", own == null || own.isEmpty() ? s.newId() : own, "houseId", r.p("houseId"),
                        "deviceVersion", "2", "subVersion", "", "online", "1");
                JSONObject d = newChild(c, pseudo, r);
                d.put("standalone", true);
                d.put("houseId", r.p("houseId"));
                d.put("online", "1");
                s.log(r.p("houseId"), d.getString("ziId"), "1", d.getString("name"), "添加设备 " + d.getString("name")).put("deviceId", d.getString("id"));
                return ok(childData(c, d));
            }
            if (g == null) return fail("网关不存在");
            // a double-track curtain panel (subtype 10) sends one item per track: a device for each, the first answered
            JSONObject d = "10".equals(r.p("subtype")) ? s.devices.get(addEach(c, g, r).getString(0)) : newChild(c, g, r);
            s.log(g.getString("houseId"), g.getString("ziId"), "1", d.getString("name"), "添加设备 " + d.getString("name")).put("deviceId", d.getString("id"));
            // the new device as data, and as obj too (AddChildDeviceEntity, read by the A2 sweeper's add)
            JSONObject data = childData(c, d);
            return ok(data).fluentPut("obj", data);
        });
        c.on("subset/addMulti", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            JSONArray out = addEach(c, g, r);
            s.log(g.getString("houseId"), g.getString("ziId"), "1", "", "添加设备 " + out.size() + " 个");
            return ok(out);
        });
        c.on("subset/delete", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            if (s.isThird(d)) {
                s.thirdDevices.remove(d.getString("id"));   // as thirdDevice/unBindDevice does
                return reply(1, "删除成功");
            }
            deleteChild(c, d);
            s.log(s.houseOfDevice(d), d.getString("ziId"), "1", d.getString("name"), "删除设备").put("deviceId", d.getString("id"));
            return reply(1, "删除成功");
        });
        c.on("subset/modify", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONObject body = r.jsonObject();
            String name = r.p("name", body.getString("name"));
            if (name != null && !name.trim().isEmpty()) d.put(s.isThird(d) ? "deviceName" : "name", name.trim());
            if (r.has("addressId")) d.put("addressId", r.p("addressId"));
            if (r.has("floor")) d.put("floor", r.p("floor"));
            if (r.has("subtype")) d.put("subType", r.p("subtype"));
            if (body.getJSONObject("addition") != null) d.getJSONObject("addition").putAll(body.getJSONObject("addition"));
            return ok(childData(c, asChild(d, s)));
        });
        c.on("subset/setDeviceAlias", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            if (r.p("deviceAlias") != null) d.put("deviceAlias", r.p("deviceAlias"));
            if (r.p("addressAlias") != null) d.put("positionAlias", r.p("addressAlias"));
            return reply(1, "设置成功");
        });
        c.on("subset/setVoice", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            d.put("voiceFlag", r.p("voiceFlag", "0"));
            String type = d.getString("deviceType");
            String cmd = "008".equals(type) ? "voiceLight" : "009".equals(type) ? "voiceBlind" : "010".equals(type) ? "voicePlug" : "";
            if (isSensor(type)) cmd = "safetyVoiceSuccess";
            if (!cmd.isEmpty()) c.pushLater(r.userId(), withDevice(PushChannel.msg("", cmd), asChild(d, s)));
            return reply(1, "设置成功");
        });
        c.on("subset/control", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            return control(c, r, d, a2Oper(d.getString("deviceType"), r.p("oper")), bodyValue(r));
        });
        c.on("exec/send", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("设备不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            s.log(g.getString("houseId"), g.getString("ziId"), "2", g.getString("ziName"), "指令 " + r.p("cmd", ""));
            return reply(1, "发送成功");
        });
        c.on("subset/getLastStatus", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONObject st = new JSONObject(true);
            st.putAll(d.getJSONObject("lastInfo"));
            st.remove("lastOper");
            st.put("airSwitch", st.getString("openFlag"));
            JSONObject rel = d.getString("relatedId").isEmpty() ? null : s.devices.get(d.getString("relatedId"));
            if (rel != null) st.put("relatedLastInfo", rel.getJSONObject("lastInfo"));
            return ok(st);
        });
        c.on("subset/getControlKeys", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray out = new JSONArray();
            JSONArray have = d.getJSONArray("controlKeys");
            boolean library = !d.getString("rid").isEmpty();
            for (String[] k : keysOf(d.getString("deviceType"))) {
                boolean learnt = false;
                for (int i = 0; i < have.size(); i++) if (k[0].equals(have.getJSONObject(i).getString("name"))) learnt = true;
                if (library || learnt || !isIr(d.getString("deviceType"))) {
                    out.add(obj("name", k[0], "label", k[1], "oper", k[0], "disabled", false));
                }
            }
            for (int i = 0; i < have.size(); i++) {
                String n = have.getJSONObject(i).getString("name");
                boolean listed = false;
                for (int j = 0; j < out.size(); j++) if (n.equals(out.getJSONObject(j).getString("name"))) listed = true;
                if (!listed) out.add(obj("name", n, "label", n, "oper", n, "disabled", false));
            }
            JSONObject res = ok(out);
            // a scene panel's page (YblPanelDetailFragment) reads what its keys run from obj.key1..keyN
            res.put("obj", SceneActions.boundKeys(c, d));
            return res;
        });
        c.on("subset/getDetail", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            return ok(detail(c, asChild(d, s)));
        });
        c.on("subset/info", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            return ok(childData(c, d));
        });
        c.on("subset/openInit/set", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            d.put("openInit", r.json == null ? new JSONArray() : r.json);
            return reply(1, "设置成功");
        });
        c.on("subset/safety/setInterval", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            d.put("interval", r.p("interval", "0"));
            return reply(1, "设置成功");
        });
        c.on("subset/safety/setReminds", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray reminds = r.json instanceof JSONArray ? (JSONArray) r.json
                    : r.jsonObject().getJSONArray("reminds") != null ? r.jsonObject().getJSONArray("reminds") : new JSONArray();
            d.put("reminds", reminds);
            return reply(1, "设置成功");
        });
        c.on("subset/setModeTriggerFlag", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            d.put("modeTriggerFlag", r.bool("modeTriggerFlag"));
            d.put("voiceFlag", r.bool("modeTriggerFlag") ? "1" : "0"); // the home card reads a lock's switch from voiceFlag
            return reply(1, "设置成功");
        });
        c.on("subset/sceneModeTrigger/set", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            // type "lock" (sensors, a gateway lock, and a model 2 door lock's locking) / "unlock" (a door lock's unlocking); modeId "" clears it
            String key = "023".equals(d.getString("deviceType")) && "2".equals(d.getString("deviceModel")) && "lock".equals(r.p("type")) ? "lockModeTrigger" : "modeTrigger";
            JSONObject sc = s.scenes.get(r.p("modeId", ""));
            if (sc == null) for (JSONObject x : s.scenes.values()) if (r.p("modeId", "").equals(x.getString("modelId"))) sc = x;
            if (!r.has("modeId")) {
                d.remove(key);
            } else {
                if (sc == null || !sc.getString("houseId").equals(s.houseOfDevice(d))) return fail("情景模式不存在");
                JSONObject mt = obj("type", r.p("type", "lock"), "autoCloseAfterTrigger", r.p("autoCloseAfterTrigger", "false"),
                        "modeId", r.p("modeId"), "modeName", sc.getString("modelName"), "validTimeAfter", r.i("validTimeAfter", 0));
                d.put(key, mt);
            }
            d.getJSONObject("addition").put("modeTriggerBound", d.get("modeTrigger") != null || d.get("lockModeTrigger") != null);
            return reply(1, r.has("modeId") ? "设置成功" : "清除成功");
        });
        for (String which : new String[]{"alarmNotifySwitch", "callNotifySwitch", "unlockNotifySwitch"}) {
            String action = "subset/doorLock/set" + Character.toUpperCase(which.charAt(0)) + which.substring(1);
            c.on(action, r -> {
                JSONObject d = child(c, r);
                if (d == null) return fail("设备不存在");
                d.getJSONObject("notifySwitch").put(which, r.p(which, "0"));
                return reply(1, "设置成功");
            });
        }
        c.on("subset/doorLock/findDoorLockRecords", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            return ok(lockRecords(s, d.getString("id"), r.i("pageNo", 1), r.i("pageSize", 20)));
        });
        c.on("subset/doorLock/getDeviceSnapKey", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            String key = String.format("%06d", RANDOM.nextInt(1000000));
            String expire = r.p("effectTime", "");
            d.put("snapKey", key);
            s.log(s.houseOfDevice(d), d.getString("ziId"), "3", d.getString("name"), "临时密码 " + key).put("deviceId", d.getString("id"));
            return ok(obj("snapKey", key, "expireDate", expire, "token", "", "deviceTokenToApp", ""));
        });
        // Energy of a metered plug: "electricity" holds its meter's daily readings {date yyyyMMdd,
        // value kWh}; the summary lists them by month (date yyyyMM), a month's page by day.
        c.on("subset/plug/electricQuantity", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            java.util.Map<String, Double> months = new java.util.TreeMap<>();
            double total = 0, today = 0;
            String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            for (Object e : d.getJSONArray("electricity")) {
                JSONObject x = (JSONObject) e;
                double v = Double.parseDouble(x.getString("value"));
                months.merge(x.getString("date").substring(0, 6), v, Double::sum);
                total += v;
                if (day.equals(x.getString("date"))) today += v;
            }
            JSONArray status = new JSONArray();
            for (java.util.Map.Entry<String, Double> m : months.entrySet()) {
                status.add(obj("date", m.getKey(), "value", String.format("%.2f", m.getValue())));
            }
            // the meter's present readings, as the plug reports them (CloudServer#recordPlugReadings)
            JSONObject now = d.getJSONObject("readings") == null ? obj("curPower", "0.0", "curCurrent", "0.00", "curVoltage", "0.0") : d.getJSONObject("readings");
            return ok(obj("curPower", now.getString("curPower"), "curCurrent", now.getString("curCurrent"), "curVoltage", now.getString("curVoltage"),
                    "today", String.format("%.2f", today), "total", String.format("%.2f", total), "status", status));
        });
        c.on("subset/plug/electricQuantityByMonth", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray out = new JSONArray();
            for (Object e : d.getJSONArray("electricity")) {
                JSONObject x = (JSONObject) e;
                if (!r.has("month") || x.getString("date").startsWith(r.p("month"))) out.add(x);
            }
            return ok(out);
        });
        c.on("subset/wifi/upgradeInfo", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            String cur = d.getString("firmware") == null ? "1.0.0" : d.getString("firmware");
            return ok(obj("currentVersion", cur, "versionName", cur, "newVersion", cur, "canUpgrade", false));
        });
        c.on("subset/wifi/confirmUpgrade", r -> child(c, r) == null ? fail("设备不存在") : reply(1, "已是最新版本"));
        c.on("subset/wifi/resetFactory", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            deleteChild(c, d);
            return reply(1, "已恢复出厂设置");
        });
        c.on("subset/bindAiDevice", r -> {
            JSONObject d = child(c, r);
            JSONObject g = gw(c, r);
            if (d == null || g == null) return fail("设备不存在");
            d.put("ziId", g.getString("ziId"));
            return reply(1, "绑定成功");
        });

        // ---- 433 / panel learning, searching and testing
        c.on("subset/study", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            String type = r.p("deviceType", "");
            JSONObject data = obj("tmpId", s.newId(), "ziId", g.getString("ziId"), "deviceType", type,
                    "deviceModel", r.p("deviceModel", "0"), "code", hex(3), "rid", "",
                    "addition", obj("openCode", hex(3), "closeCode", hex(3), "stopCode", hex(3), "codePid", hex(2)));
            ServiceActions.pushNearby(c, r.userId(), g.getString("ziId"), "study", type);
            return ok(data);
        });
        c.on("subset/search", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            ServiceActions.pushNearby(c, r.userId(), g.getString("ziId"), "search", r.p("deviceType", ""));
            // the search session: the app adds a found device with this record and the device's tmpId
            JSONObject res = reply(1, "开始搜索");
            res.put("data", obj("ziId", g.getString("ziId"), "deviceType", r.p("deviceType", ""),
                    "deviceModel", r.p("deviceModel", "0"), "name", "", "addressId", ""));
            return res;
        });
        c.on("subset/light/ybl/search", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            ServiceActions.pushNearby(c, r.userId(), g.getString("ziId"), "search", "008");
            return reply(1, "开始搜索");
        });
        c.on("subset/test", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            s.log(g.getString("houseId"), g.getString("ziId"), "2", "", "测试 " + r.p("oper", ""));
            return ok(obj("oper", r.p("oper", ""), "ziId", g.getString("ziId")));
        });
        c.on("subset/light/ybl/add", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            Object devs = r.pJson("yblDevices");
            int n = 0;
            if (devs instanceof JSONArray) {
                for (Object o : (JSONArray) devs) {
                    JSONObject y = (JSONObject) o;
                    Req sub = new Req(r.action, r.method);
                    sub.user = r.user;
                    sub.params.put("deviceType", "008");
                    sub.params.put("deviceModel", "3");
                    sub.params.put("addressId", y.getString("addressId") == null ? "0" : y.getString("addressId"));
                    sub.json = obj("name", y.getString("deviceName") == null ? y.getString("yblLabel") : y.getString("deviceName"),
                            "code", y.getString("yblId"), "yblType", y.getString("yblType"));
                    newChild(c, g, sub);
                    n++;
                }
            }
            return reply(1, "添加成功 " + n);
        });
        c.on("subset/light/ybl/control", r -> {
            JSONObject g = gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            return reply(1, "操作成功");
        });
        c.on("subset/extend", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            String method = r.p("method", "");
            if ("getCloudDeviceList".equals(method)) {
                // a panel of another cloud (KuQi): the devices its cloud took from the account at the last sync
                return ok(d.getJSONArray("cloudDevices") == null ? new JSONArray() : d.getJSONArray("cloudDevices"));
            }
            if ("sync".equals(method)) {
                // its cloud reads the family's devices with the one-time code the account issued (auth/getCode)
                String code = r.jsonObject().getString("code");
                if (code == null || !code.equals(r.user.getString("oauthCode"))) return fail("授权码无效");
                r.user.remove("oauthCode");
                JSONArray list = new JSONArray();
                for (JSONObject x : s.devicesOfHouse(s.houseOfDevice(d))) {
                    if (x != d) list.add(obj("alias", x.getString("name"), "room", s.roomName(x)));
                }
                d.put("cloudDevices", list);
                return ok(list);
            }
            if ("bindAddress".equals(method)) {
                // a 485 converter: the address set on the device wired to it
                String no = r.jsonObject().getString("addressNo");
                if (no == null || no.isEmpty()) return fail("地址不能为空");
                JSONArray nos = d.getJSONArray("addressNos");
                if (nos == null) d.put("addressNos", nos = new JSONArray());
                if (!nos.contains(no)) nos.add(no);
            }
            if ("setDeviceApp".equals(method)) {
                // a manipulator's application: scene linkage or the security alarm, answered as modeTriggerBound
                d.getJSONObject("addition").put("modeTriggerBound", "scene".equals(r.jsonObject().getString("deviceApp")));
            }
            JSONObject ext = d.getJSONObject("extend");
            if (ext == null) d.put("extend", ext = new JSONObject(true));
            ext.put(method, r.json == null ? "" : r.json);
            return ok(childData(c, d));
        });

        // ---- colour-temperature presets of a light (the light's own presets until the app saves them)
        c.on("subsetmode/list", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray modes = d.getJSONArray("modes");
            if (modes == null) {
                modes = new JSONArray();
                // in the order of the colour-temperature page's slider pairs (warm, white, warm white); cold has none there
                String[][] presets = {{"warm", "80", "20"}, {"white", "100", "50"}, {"warm_white", "90", "35"}, {"cold", "80", "100"}};
                for (String[] p : presets) {
                    modes.add(obj("id", s.newId(), "name", p[0], "attrs", arr(obj("name", "brightness", "value", p[1]),
                            obj("name", "colorTemp", "value", p[2]))));
                }
                d.put("modes", modes);
            }
            return ok(modes);
        });
        c.on("subsetmode/save", r -> {
            JSONObject d = child(c, r);
            if (d == null) return fail("设备不存在");
            JSONArray in = r.jsonArray();
            for (Object o : in) {
                JSONObject m = (JSONObject) o;
                if (m.getString("id") == null) m.put("id", s.newId());
            }
            d.put("modes", in);
            return reply(1, "保存成功");
        });

        // ---- plug learning (A1 era)
        c.on("plug/savePlugStudyInfo", r -> {
            JSONObject d = s.device(r.p("id"), null);
            if (d == null) return fail("设备不存在");
            String on = hex(3), off = hex(3);
            d.put("studyType", r.p("studyType", "0"));
            putKey(d.getJSONArray("controlKeys"), "power", on);
            putKey(d.getJSONArray("controlKeys"), "poweroff", off);
            return okObj(obj("addressId", d.getString("addressId"), "addressName", s.roomName(d),
                    "onInfrared", on, "offInfrared", off, "lightType", d.getString("subType"), "plugType", d.getString("subType")));
        });
        c.on("plug/updateStudyFlag", r -> {
            JSONObject d = s.device(r.p("id"), null);
            if (d == null) return fail("设备不存在");
            d.put("studyFlag", r.p("studyFlag", "1"));
            return okObj(obj("addressId", d.getString("addressId"), "addressName", s.roomName(d)));
        });
        c.on("plug/delStudyFail", r -> {
            JSONObject d = s.device(r.p("id"), null);
            if (d == null) return fail("设备不存在");
            if (!"1".equals(d.getString("studyFlag"))) deleteChild(c, d);
            return okObj(obj("addressId", d.getString("addressId")));
        });

        // ---- a hub's 433 lights / sockets as one list, switched by their learnt codes (A1 era:
        // LightNewActivity, SwitcherNewActivity)
        for (String[] fam : new String[][]{{"light", "008", "Light"}, {"plug", "010", "Plug"}}) {
            c.on(fam[0] + "/selectInfoByZi", r -> {
                JSONObject g = gw(c, r);
                if (g == null) return fail("网关不存在");
                JSONArray out = new JSONArray();
                for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                    if (!fam[1].equals(d.getString("deviceType"))) continue;
                    out.add(obj("id", d.getString("id"), "addressId", d.getString("addressId"), "addressName", s.roomName(d),
                            "onInfrared", code433(d, "power"), "offInfrared", code433(d, "poweroff"),
                            "panelId", d.getJSONObject("addition").getString("panelId"), "voiceFlag", d.getString("voiceFlag")));
                }
                return okObj(out.isEmpty() ? null : out);   // the lists read no obj as "none left"
            });
            c.on(fam[0] + "/studyAndControll" + fam[2], r -> {
                JSONObject g = gw(c, r);
                if (g == null) return fail("网关不存在");
                String code = r.p("infrared", "");
                for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                    if (!fam[1].equals(d.getString("deviceType"))) continue;
                    boolean on = code.equals(code433(d, "power")), off = code.equals(code433(d, "poweroff"));
                    if (!on && !off) continue;
                    // one code for both (a toggle) flips the state
                    boolean power = on && (!off || !"1".equals(d.getJSONObject("lastInfo").getString("openFlag")));
                    return control(c, r, d, power ? "power" : "poweroff", null);
                }
                return fail("设备不存在");
            });
        }

        // ---- catalogues
        c.on("device/devicemodel/category/list", r -> ok(catalogue()));
        // The models a gateway takes as its own sub-devices, one flat list (the hotel edition's add
        // list): not the gateways, nor the cameras and the Lecheng gateway's sub-devices.
        c.on("device/model/subset/list", r -> {
            JSONObject g = s.gateways.get(r.p("ziId", ""));
            if (g == null || !s.canSee(r.userId(), g.getString("houseId"))) return fail("设备不存在");
            JSONArray list = new JSONArray();
            for (Object cat : catalogue()) {
                if ("11".equals(((JSONObject) cat).getString("code"))) continue;
                for (Object m : ((JSONObject) cat).getJSONArray("deviceModels")) {
                    if (!java.util.Arrays.asList("000", "020", "022", "051").contains(((JSONObject) m).getString("deviceTypeCode"))) list.add(m);
                }
            }
            return ok(list);
        });
        c.on("device/model/listByParentType", r -> {
            JSONArray list = new JSONArray();
            String parent = r.p("parentDeviceType", "");
            // a 485 light module is model 6 (the app lists its channels), the others are added by count
            String[][] kids = "042".equals(parent) ? new String[][]{{"008", "6", "485灯"}, {"009", "1", "485窗帘"}, {"049", "1", "新风"}, {"050", "1", "地暖"}}
                    : new String[][]{{"008", "0", "灯"}, {"010", "0", "开关"}};
            for (String[] k : kids) list.add(obj("id", k[0] + "-" + k[1], "code", k[1], "deviceType", k[0], "deviceTypeCode", k[0],
                    "deviceModel", k[1], "name", k[2], "icon", "", "postStatus", "1"));
            return ok(list);
        });

        // ---- device log
        c.on("device/log/page", r -> {
            String houseId = r.p("houseId", "");
            String zi = r.p("ziId");
            String type = r.p("logType");
            int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
            List<JSONObject> all = new ArrayList<>();
            for (int i = s.deviceLogs.size() - 1; i >= 0; i--) {
                JSONObject l = s.deviceLogs.get(i);
                if (!s.canSee(r.userId(), l.getString("houseId"))) continue;
                if (!houseId.isEmpty() && !houseId.equals(l.getString("houseId"))) continue;
                if (zi != null && !zi.isEmpty() && !zi.equals(l.getString("ziId"))) continue;
                // "ai": the gateway's own records, "su": its child devices' records
                boolean child = l.getString("deviceId") != null && !l.getString("deviceId").isEmpty();
                if ("ai".equals(type) && child || "su".equals(type) && !child) continue;
                if (type != null && !type.isEmpty() && !"0".equals(type) && !"ai".equals(type) && !"su".equals(type)
                        && !type.equals(l.getString("logType"))) continue;
                all.add(l);
            }
            JSONArray records = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                JSONObject l = all.get(i);
                // the app shows only "title": it is the record's text ("添加设备 吸顶灯", "吸顶灯 power", "Z1网关 添加网关")
                String name = l.getString("title") == null ? "" : l.getString("title");
                String what = l.getString("content") == null ? "" : l.getString("content");
                String title = what.contains(name) ? what : (name + " " + what).trim();
                records.add(obj("id", l.getString("id"), "title", title, "content", l.getString("content"),
                        "createDate", String.valueOf(l.getLongValue("createTime")), "ziId", l.getString("ziId"),
                        "deviceId", l.getString("deviceId") == null ? "" : l.getString("deviceId"), "logType", l.getString("logType")));
            }
            return ok(obj("records", records, "total", String.valueOf(all.size()), "current", page,
                    "pages", String.valueOf((all.size() + limit - 1) / limit)));
        });
    }

    static JSONObject withMac(JSONObject m, JSONObject g) {
        m.put("macId", g.getString("ziId"));
        m.put("ziId", g.getString("ziId"));
        return m;
    }

    static JSONObject withDevice(JSONObject m, JSONObject d) {
        m.put("macId", d.getString("ziId"));
        m.put("ziId", d.getString("ziId"));
        m.put("deviceIds", d.getString("id"));
        m.put("deviceType", d.getString("deviceType"));
        m.put("voice", d.getString("voiceFlag"));
        return m;
    }

    /** BaseVersion5Entity.DataBean of a child device. */
    static JSONObject childData(CloudServer c, JSONObject d) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "deviceId", "ziId", "deviceType", "deviceModel", "subType", "name", "addressId",
                "floor", "rid", "deviceBrand", "relatedId", "code"}) {
            o.put(k, d.get(k));
        }
        o.put("deviceName", d.getString("name"));
        o.put("brand", d.getString("deviceBrand"));
        o.put("deviceCount", d.getString("keyCount"));
        o.put("openFlag", d.getJSONObject("lastInfo").getString("openFlag"));
        JSONObject g = c.store().gateways.get(d.getString("ziId"));
        o.put("gatewayName", g == null ? "" : g.getString("ziName"));
        o.put("status", g != null && "1".equals(g.getString("online")) ? 1 : 0);
        JSONObject add = d.getJSONObject("addition");
        o.put("addition", obj("openCode", add.getString("openCode"), "closeCode", add.getString("closeCode"),
                "stopCode", add.getString("stopCode"), "codePid", add.getString("codePid")));
        return o;
    }

    /** SafeVoiceEntity.DataBean: a child device's details and settings. */
    /** What a key (pushKey) of d is bound to (subset/scene/setScene): the scene's or device's name, "" when nothing. */
    static String bindLabel(Store s, JSONObject d, String pushKey) {
        JSONArray binds = d.getJSONArray("sceneBinds");
        for (int i = 0; binds != null && i < binds.size(); i++) {
            JSONObject b = binds.getJSONObject(i);
            if (!pushKey.equals(b.getString("pushKey"))) continue;
            JSONObject sc = s.scenes.get(b.getString("modelId"));
            if (sc != null) return sc.getString("modelName");
            JSONObject t = s.devices.get(b.getString("bindDeviceId"));
            if (t != null) return t.getString("name");
        }
        return "";
    }

    static JSONObject detail(CloudServer c, JSONObject d) {
        Store s = c.store();
        JSONObject g = s.gateways.get(d.getString("ziId"));
        JSONObject p = s.thirdDevices.get(d.getString("parentThirdDeviceId"));   // a Lecheng sub-device's gateway
        JSONObject o = new JSONObject(true);
        o.put("deviceAlias", d.getString("deviceAlias") == null ? d.getString("name") : d.getString("deviceAlias"));
        o.put("positionAlias", d.getString("positionAlias") == null ? s.roomName(d) : d.getString("positionAlias"));
        o.put("sn", d.getString("sn") != null ? d.getString("sn") : d.getString("id"));
        o.put("apModel", d.getString("deviceModel"));
        o.put("power", "1".equals(d.getJSONObject("lastInfo").getString("openFlag")));
        o.put("showInfraredStudy", isIr(d.getString("deviceType")));
        o.put("showInfraredDownload", isIr(d.getString("deviceType")) && g != null && !"1".equals(g.getString("deviceVersion")));
        o.put("reverse", "1".equals(d.getString("reverse")));
        // epoch milliseconds (SafeDeviceFragment shows the time since it)
        o.put("lastHeartbeat", String.valueOf(d.getLongValue("lastHeartbeat") > 0 ? d.getLongValue("lastHeartbeat") : System.currentTimeMillis()));
        o.put("longHeartbeat", g == null || !"1".equals(g.getString("online")));
        o.put("setting", d.getJSONObject("setting"));
        o.put("abilities", obj("openInit", "001".equals(d.getString("deviceType"))));
        JSONArray keys = new JSONArray();
        if ("048".equals(d.getString("deviceType"))) {
            // a security trigger's keys "key1" (on) / "key2" (off), each labelled with what it starts
            for (String k : new String[]{"1", "2"}) keys.add(obj("name", "key" + k, "label", bindLabel(s, d, k), "value", k, "disabled", false));
        } else {
            for (String[] k : keysOf(d.getString("deviceType"))) keys.add(obj("name", k[0], "label", k[1], "value", k[0], "disabled", false));
        }
        o.put("keys", keys);
        o.put("openInit", d.get("openInit") instanceof JSONArray ? d.get("openInit") : new JSONArray());
        o.put("reminds", d.getJSONArray("reminds"));
        o.put("defence", "1");
        o.put("interval", d.getString("interval"));
        o.put("backLight", "1".equals(d.getJSONObject("lastInfo").getString("backLight")) ? "true" : "false");
        o.put("notifySwitch", d.getJSONObject("notifySwitch"));
        // the scene a trigger starts (absent = none: the sensor pages show "defence" then, not "scene link");
        // a model 2 door lock has one for unlocking (modeTrigger) and one for locking (lockModeTrigger)
        o.put("modeTrigger", d.getJSONObject("modeTrigger"));
        o.put("lockModeTrigger", d.getJSONObject("lockModeTrigger"));
        o.put("aiDevice", p != null ? obj("ziId", p.getString("deviceId"), "name", p.getString("deviceName"), "addressId", p.getString("addressId"))
                : g == null ? obj() : obj("ziId", g.getString("ziId"), "name", g.getString("ziName"), "addressId", g.getString("addressId")));
        o.put("target", obj("id", d.getString("id"), "ziId", d.getString("ziId"), "deviceName", d.getString("name"),
                "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                "subType", d.getString("subType"), "addressId", d.getString("addressId"),
                "addressName", s.roomName(d), "voiceFlag", d.getString("voiceFlag"),
                "openFlag", DeviceActions.parse(d.getJSONObject("lastInfo").getString("openFlag"), 0),
                "deviceInfrared", d.getString("deviceInfrared"), "code", d.getString("code") == null ? "" : d.getString("code"),
                "modeTriggerBound", d.getJSONObject("addition").getBooleanValue("modeTriggerBound"),
                "modeTriggerFlag", d.getBooleanValue("modeTriggerFlag"), "defenseDeployed", true));
        o.put("thirdInfo", obj("id", 0, "deviceId", d.getString("id"), "deviceName", d.getString("name"),
                "deviceType", d.getString("deviceType"), "deviceModel", d.getString("deviceModel"),
                "addressId", d.getString("addressId"), "floor", d.getString("floor"), "electric", "100",
                "openFlag", d.getJSONObject("lastInfo").getString("openFlag"), "isExist", true,
                "gatewayName", g == null ? "" : g.getString("ziName"), "electricitys", new JSONArray(),
                "addition", obj("snapKey", d.getString("snapKey") == null ? "" : d.getString("snapKey"), "isExpire", "0",
                        "totalNum", 0, "residueNum", 0)));
        o.put("addressNoInfoList", busAddresses(s, d));
        return o;
    }

    /**
     * The bus addresses of a 485 converter (bound with subset/extend bindAddress, or used by the
     * devices added behind it), each with the names of its devices.
     */
    static JSONArray busAddresses(Store s, JSONObject converter) {
        java.util.TreeMap<Integer, List<String>> byNo = new java.util.TreeMap<>();
        JSONArray bound = converter.getJSONArray("addressNos");
        if (bound != null) for (Object no : bound) byNo.putIfAbsent(parse(String.valueOf(no), 0), new ArrayList<>());
        for (JSONObject x : s.devices.values()) {
            if (x.getString("addressNo") == null || !converter.getString("id").equals(x.getJSONObject("addition").getString("panelId"))) continue;
            byNo.computeIfAbsent(parse(x.getString("addressNo"), 0), k -> new ArrayList<>()).add(x.getString("name"));
        }
        JSONArray out = new JSONArray();
        for (java.util.Map.Entry<Integer, List<String>> e : byNo.entrySet()) {
            out.add(obj("addressNo", String.valueOf(e.getKey()), "name", String.join("、", e.getValue())));
        }
        return out;
    }

    static JSONObject lockRecords(Store s, String deviceId, int page, int size) {
        List<JSONObject> all = new ArrayList<>();
        for (int i = s.deviceLogs.size() - 1; i >= 0; i--) {
            JSONObject l = s.deviceLogs.get(i);
            // a lock's records: its unlocks and temporary keys (logType "3"), not adding or removing it
            if (deviceId.equals(l.getString("deviceId")) && "3".equals(l.getString("logType"))) all.add(l);
        }
        JSONArray recs = new JSONArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(all.size(), Math.max(1, page) * size); i++) {
            JSONObject l = all.get(i);
            recs.add(obj("id", l.getString("id"), "text", l.getString("content"), "time", l.getString("createDate")));
        }
        return obj("records", recs, "pages", String.valueOf(Math.max(1, (all.size() + size - 1) / size)), "total", all.size());
    }

    static JSONArray catalogue() {
        JSONArray out = new JSONArray();
        int sort = 0;
        for (Object[] cat : CATALOGUE) {
            JSONArray models = new JSONArray();
            for (String[] m : (String[][]) cat[2]) {
                models.add(obj("code", m[1], "deviceTypeCode", m[0], "name", m[2], "icon", "", "postStatus", 1,
                        "standardCodes", m[3], "subType", "", "titleRemark", m[2],
                        "softwareMap", obj("apNet", "000".equals(m[0])), "versionList", new JSONArray()));
            }
            out.add(obj("code", cat[0], "deviceTypeCode", cat[0], "name", cat[1], "icon", "", "postStatus", 1,
                    "titleRemark", cat[1], "sort", String.valueOf(sort++), "deviceModels", models));
        }
        return out;
    }

    static String md5(byte[] b) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
