/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * IrActions: the infrared code library (brands, remote groups, test keys, download to a gateway
 * with A2Loading progress pushes, key matching), learning keys from an original remote (pushes
 * studyReady then studySuccess with the learnt code, or studyFailed when no remote answers), sending raw IR codes through a gateway,
 * the user's own code library and TV channels. What the gateway captures from the user's own
 * remote (learning, AC auto-match, key match) is the remote a test aims at it
 * (CloudServer#aimRemote), pushed in the gateway's frame format (see frame()).
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.cloud.CloudServer.arr;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.okObj;
import static standin.cloud.CloudServer.reply;

final class IrActions {
    private IrActions() {
    }

    /** Brands per device type (seed): type -> {brandId, name}. */
    static final Object[][] BRANDS = {
            {"001", new String[][]{{"1", "格力"}, {"2", "美的"}, {"3", "海尔"}}},
            {"057", new String[][]{{"1", "格力"}, {"2", "美的"}}},
            {"004", new String[][]{{"11", "海信"}, {"12", "小米"}, {"13", "创维"}}},
            {"006", new String[][]{{"21", "华为"}, {"22", "中兴"}}},
            {"003", new String[][]{{"31", "美的"}, {"32", "艾美特"}}},
            {"005", new String[][]{{"41", "科沃斯"}, {"42", "石头"}}},
            {"017", new String[][]{{"71", "索尼"}}},
            {"028", new String[][]{{"51", "极米"}}},
            {"029", new String[][]{{"61", "小米"}}}};

    /** System TV channels (seed). */
    static final String[] CHANNELS = {"CCTV-1", "CCTV-2", "CCTV-5", "CCTV-13", "湖南卫视", "浙江卫视", "东方卫视", "江苏卫视"};

    static String[][] brands(String type) {
        for (Object[] b : BRANDS) if (b[0].equals(type)) return (String[][]) b[1];
        return new String[0][];
    }

    static String brandName(String type, String brandId) {
        for (String[] b : brands(type)) if (b[0].equals(brandId)) return b[1];
        return "";
    }

    /** The remote groups of a brand: two per brand, rid = brandId + "0" + n, with a power key code. */
    static JSONArray rounds(String brandId) {
        JSONArray a = new JSONArray();
        for (int n = 1; n <= 2; n++) {
            String rid = brandId + "0" + n;
            a.add(obj("rid", rid, "brandId", brandId, "keyInfrared", codeOf(rid, "power"), "zip", 1));
        }
        return a;
    }

    /** Library code of a key in a remote group (stable text derived from rid and key). */
    static String codeOf(String rid, String key) {
        return String.format("%08x", (rid + ":" + key).hashCode());
    }

    /**
     * What the gateway's IR receiver captures when the user presses this key of their own remote at
     * it: the carrier in kHz then the code bytes, in hex; null when nothing comes (no remote
     * answers). The remote is the one a test set with CloudServer#aimRemote; never set, it is a
     * remote whose codes are made from the gateway and the key (38 kHz).
     */
    static String captured(JSONObject g, String key) {
        if (!g.containsKey("remote")) return "26" + codeOf(g.getString("ziId"), key == null ? "" : key).toUpperCase();
        String held = g.getString("remote");
        return held == null || held.isEmpty() ? null : held.toUpperCase();
    }

    /** A learnt code as the gateway pushes it: 0x0A, payload length (2 bytes, big-endian), payload. */
    static String frame(String payload) {
        return String.format("0A%04X", payload.length() / 2) + payload;
    }

    static void install(CloudServer c) {
        Store s = c.store();

        c.on("infrared/yky/brand/list", r -> {
            JSONArray list = new JSONArray();
            for (String[] b : brands(r.p("deviceType", ""))) {
                list.add(obj("brandId", b[0], "brandName", b[1], "deviceModel", r.p("deviceType", "")));
            }
            return okObj(obj("brandList", list));
        });
        c.on("zidevice/queryDeviceBrand", r -> {
            JSONArray names = new JSONArray();
            for (String[] b : brands(r.p("deviceType", ""))) names.add(b[1]);
            return okObj(names);
        });
        c.on("infrared/yky/round/list", r -> okObj(obj("roundList", rounds(r.p("brandId", "")))));
        c.on("infrared/yky/selectConfrimKeyByRid", r -> {
            String rid = r.p("rid", "");
            JSONArray keys = new JSONArray();
            String type = r.p("deviceType", "004");
            if ("004".equals(type) || "006".equals(type)) {
                // the keys a TV / box remote group is confirmed with (the try screens' key ids):
                // group n of its brand (rid ends in n, see rounds()) has every n-th, from power on
                String[] tvKeys = {"power", "vol+", "ch+", "back", "ok"};
                int step = rid.isEmpty() ? 1 : Math.max(1, Character.getNumericValue(rid.charAt(rid.length() - 1)));
                for (int i = 0; i < tvKeys.length; i += step) {
                    keys.add(obj("keyId", tvKeys[i], "keyInfrared", codeOf(rid, tvKeys[i]), "zip", 1));
                }
                return okObj(keys);
            }
            int i = 0;
            for (String[] k : DeviceActions.keysOf(type)) {
                if (i++ >= 6) break;
                keys.add(obj("keyId", k[0], "keyInfrared", codeOf(rid, k[0]), "zip", 1));
            }
            return okObj(keys);
        });

        // Sends a code through the gateway (trying a remote group, or a raw key).
        c.on("infrared/cmd/sendRound", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            s.log(g.getString("houseId"), g.getString("ziId"), "2", g.getString("ziName"), "红外 " + r.p("code", ""));
            return reply(1, "发送成功");
        });
        c.on("infrared/cmd/controlDevice", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            s.log(g.getString("houseId"), g.getString("ziId"), "2", g.getString("ziName"), "红外 " + r.p("code", ""));
            return reply(1, "发送成功");
        });
        // A1 air conditioner search: the gateway takes the code group (its library holds the codes;
        // an air conditioner added on it next uses that group) and answers with the state it holds
        // for its air conditioner (the one on that group, else the one there is) as its keys set it.
        c.on("infrared/cmd/sendSearchInfo", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            g.put("arcGroup", r.p("code", ""));
            JSONObject ac = null;
            for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                if ("001".equals(d.getString("deviceType")) && (ac == null || r.p("code", "").equals(d.getString("deviceInfrared")))) ac = d;
            }
            JSONObject m = ac == null ? new JSONObject(true) : DeviceActions.statePush(c, ac);
            m.putAll(PushChannel.msg("", "airStatus"));
            m.put("switch", "1".equals(m.getString("switch")) ? "1" : "0");
            m.put("macId", g.getString("ziId"));
            m.put("deviceType", "001");
            m.put("infrared", r.p("code", ""));
            c.pushLater(r.userId(), m);
            return reply(1, "发送成功");
        });
        // AC auto-match: the gateway waits for the remote, then reports the captured code.
        c.on("infrared/cmd/sendAuthAgree", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            // the user presses the power key of their remote at the gateway; nothing captured, no push
            String pressed = captured(g, "power");
            if (pressed != null) {
                JSONObject m = PushChannel.msg("", "authAgree");
                m.put("macId", g.getString("ziId"));
                m.put("authInfrared", frame(pressed));
                c.pushLater(r.userId(), m, 800);
            }
            return reply(1, "请按下遥控器开机键");
        });
        c.on("infrared/cmd/sendKeyMatch", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            String pressed = captured(g, r.p("key", "power"));
            if (pressed != null) {
                JSONObject m = PushChannel.msg("", "keyMatchSuccess");
                m.put("macId", g.getString("ziId"));
                m.put("infrared", frame(pressed));
                c.pushLater(r.userId(), m, 800);
            }
            return reply(1, "请对准网关按下遥控器按键");
        });
        // Matching a captured code against the codes the library holds for the brand's groups: the
        // group one of whose keys sent it, or no match.
        for (String action : new String[]{"infrared/yky/airKeyMatch", "infrared/yky/keyMatch"}) {
            c.on(action, r -> {
                String type = r.p("deviceType", "");
                String bid = r.p("bid", "");
                String got = r.p("infrared", "");
                if (got.isEmpty()) return reply(7004, "没有收到遥控器信号");
                // the frame's payload after its carrier byte (see frame())
                String payload = got.length() > 8 ? got.substring(8) : "";
                String rid = null;
                for (Object o : rounds(bid)) {
                    String gr = ((JSONObject) o).getString("rid");
                    for (String[] k : DeviceActions.keysOf(type)) if (!payload.isEmpty() && codeOf(gr, k[0]).equalsIgnoreCase(payload)) rid = gr;
                }
                if (rid == null || brandName(type, bid).isEmpty()) return reply(7004, "没有找到匹配的遥控器");
                if ("001".equals(type) || "057".equals(type)) {
                    JSONArray rs = arr(obj("rid", rid, "be_rmodel", brandName(type, bid) + "-" + rid, "zip", "1",
                            "rc_command", obj("on", obj("src", codeOf(rid, "power")), "off", obj("src", codeOf(rid, "poweroff")))));
                    JSONObject res = reply(1, "匹配成功");
                    res.put("obj", obj("sm", rs.size(), "rs", rs));
                    return res;
                }
                JSONObject res = reply(7003, "匹配成功");
                res.put("obj", obj("rid", rid, "next_cmp_key", ""));
                return res;
            });
        }

        // Download a remote group into an A2 gateway; progress comes back as A2Loading pushes.
        c.on("infrared/yky/download", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            String rid = r.p("rid", "");
            if (rid.isEmpty()) return fail("请选择遥控器");
            String type = r.p("deviceType", "");
            JSONObject d = r.has("deviceId") ? s.device(r.p("deviceId"), g.getString("ziId")) : null;
            if (d != null) applyLibrary(d, rid, r.p("brandName"));
            else markCancelled(s, g, type, "");   // a reload names no device: it covers those a cancel marks
            download(c, r.userId(), g, type, d);
            return reply(1, "开始下载");
        });
        c.on("infrared/yky/cancelDownload", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            g.put("loadStatus", "0");
            markCancelled(s, g, r.p("deviceType"), "1");
            return reply(1, "已取消");
        });
        c.on("yky/selectConnDevicePushkey", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            JSONArray keys = new JSONArray();
            for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                if (!d.getString("deviceType").equals(r.p("deviceType"))) continue;
                for (Object k : d.getJSONArray("controlKeys")) {
                    keys.add(obj("pushKey", DeviceActions.a2PushKey(d.getString("deviceType"), ((JSONObject) k).getString("name"))));
                }
            }
            return okObj(keys);
        });
        // A1: a library device on a gateway by brand (AirChoseListActivity).
        c.on("zidevice/addZiConnDevice", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            JSONObject d = r.has("deviceId") ? s.device(r.p("deviceId"), g.getString("ziId")) : null;
            if (d == null) {
                Req sub = new Req(r.action, r.method);
                sub.user = r.user;
                sub.params.putAll(r.params);
                sub.json = obj("rid", r.p("rid", ""), "deviceBrand", r.p("deviceBrand", ""));
                d = DeviceActions.newChild(c, g, sub);
            }
            applyLibrary(d, r.p("rid", ""), r.p("deviceBrand"));
            return okObj(obj("id", d.getString("id"), "deviceId", d.getString("id"), "deviceBrand", d.getString("deviceBrand"),
                    "assistBrand", "", "assistFlag", "0"));
        });
        // A1: a library device renamed by the brand picked on its page (FanList1Activity, SweepListActivity).
        c.on("zidevice/updateZiConnDevice", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            if (r.p("deviceBrand", "").trim().isEmpty()) return fail("品牌不能为空");
            d.put("deviceBrand", r.p("deviceBrand").trim());
            d.put("name", d.getString("deviceBrand"));
            return okObj(obj("id", d.getString("id"), "deviceId", d.getString("deviceType"), "deviceBrand", d.getString("deviceBrand")));
        });
        c.on("zidevice/queryControlKey", r -> {
            JSONObject d = s.device(r.p("deviceId"), r.p("ziId"));
            if (d == null) return fail("设备不存在");
            JSONArray keys = d.getJSONArray("controlKeys");
            String first = keys.isEmpty() ? "" : keys.getJSONObject(0).getString("name");
            // key1..key6: what each key of a scene card / panel runs (SituationalTriggerFragment)
            JSONObject out = SceneActions.boundKeys(c, d);
            out.put("signal", obj("pushKey", first));
            out.put("keys", keys);
            return okObj(out);
        });

        // Learning a key from the original remote.
        c.on("subset/infrared/keyStudy", r -> {
            JSONObject g = DeviceActions.gw(c, r);
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            String key = r.p("pushKey", r.p("oper", r.p("sendMsg", "")));
            JSONObject d = s.device(r.p("deviceId"), g.getString("ziId"));
            JSONObject ready = PushChannel.msg("", "studyReady");
            ready.put("macId", g.getString("ziId"));
            ready.put("deviceType", r.p("deviceType", ""));
            c.pushLater(r.userId(), ready, 0);
            // the key the user then presses on their remote at the gateway; nothing comes: studyFailed
            String pressed = captured(g, key);
            if (pressed == null) {
                JSONObject failed = PushChannel.msg("", "studyFailed");
                failed.put("macId", g.getString("ziId"));
                failed.put("deviceType", r.p("deviceType", ""));
                failed.put("key", key);
                c.pushLater(r.userId(), failed, 1000);
                return reply(1, "请对准网关按下遥控器按键");
            }
            String code = frame(pressed);
            if (d != null && !key.isEmpty()) DeviceActions.putKey(d.getJSONArray("controlKeys"), key, code);
            JSONObject learnt = s.learnt.computeIfAbsent(r.p("deviceId", g.getString("ziId")), x -> new JSONObject(true));
            learnt.put(key, code);
            JSONObject done = PushChannel.msg("", "studySuccess");
            done.put("macId", g.getString("ziId"));
            done.put("deviceType", r.p("deviceType", ""));
            done.put("cmds", arr(code));
            done.put("key", key);
            c.pushLater(r.userId(), done, 1000);
            return reply(1, "请对准网关按下遥控器按键");
        });

        // ---- the user's own code library
        c.on("infrared/history/add", r -> {
            JSONObject d = s.device(r.p("deviceId"), null);
            if (d == null || !s.canSee(r.userId(), s.houseOfDevice(d))) return fail("设备不存在");
            String name = r.p("name", d.getString("name")).trim();
            JSONObject code = obj("id", s.newId(), "userId", r.userId(), "name", name, "brand", d.getString("deviceBrand"),
                    "model", r.p("model", "").trim().isEmpty() ? d.getString("rid") : r.p("model").trim(), "deviceType", d.getString("deviceType"), "rid", d.getString("rid"),
                    "deviceId", d.getString("id"), "controlKeys", d.getJSONArray("controlKeys").clone(), "createDate", Store.now());
            s.irCodes.put(code.getString("id"), code);
            return reply(1, "保存成功");
        });
        c.on("infrared/history/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject code : s.irCodes.values()) if (r.userId().equals(code.getString("userId"))) list.add(codeOut(code));
            return ok(list);
        });
        c.on("infrared/history/modify", r -> {
            JSONObject code = s.irCodes.get(r.p("id", ""));
            if (code == null || !r.userId().equals(code.getString("userId"))) return fail("遥控码不存在");
            for (String k : new String[]{"name", "brand", "model"}) if (r.p(k) != null) code.put(k, r.p(k));
            return reply(1, "修改成功");
        });
        c.on("infrared/history/batchDelete", r -> {
            int n = 0;
            JSONArray ids = r.json instanceof JSONArray ? (JSONArray) r.json : new JSONArray();
            for (Object id : ids) {
                JSONObject code = s.irCodes.get(String.valueOf(id));
                if (code != null && r.userId().equals(code.getString("userId"))) {
                    s.irCodes.remove(code.getString("id"));
                    n++;
                }
            }
            return n == 0 ? fail("没有可删除的遥控码") : reply(1, "删除成功");
        });
        // Gateways a saved code can be applied to: those that take a library download (not A1).
        c.on("infrared/history/aiDevice/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject h : s.housesOf(r.userId())) {
                if (r.has("houseId") && !r.p("houseId").equals(h.getString("houseId"))) continue;
                for (JSONObject g : s.gatewaysOf(h.getString("houseId"))) {
                    if (!"101".equals(DeviceActions.infraredOf(g))) list.add(DeviceActions.simple(c, g));
                }
            }
            return ok(list);
        });
        // Applies a saved code to a gateway: the codes go into the gateway (A2Loading progress) for
        // the device of that type the app has just added there (ChooseA1ByCodeActivity: subset/add
        // with the code's rid), which takes the saved keys; without one, a device is made for it.
        c.on("infrared/history/download", r -> {
            JSONObject code = s.irCodes.get(r.p("id", ""));
            JSONObject g = DeviceActions.gw(c, r);
            if (code == null || !r.userId().equals(code.getString("userId"))) return fail("遥控码不存在");
            if (g == null) return fail("网关不存在");
            if (!"1".equals(g.getString("online"))) return reply(5003, "网关不在线");
            JSONObject d = null;
            for (JSONObject x : s.devicesOfGateway(g.getString("ziId"))) {
                if (x.getString("deviceType").equals(code.getString("deviceType")) && x.getString("rid").equals(code.getString("rid"))) d = x;
            }
            if (d == null) {
                Req sub = new Req(r.action, r.method);
                sub.user = r.user;
                sub.params.put("deviceType", code.getString("deviceType"));
                sub.params.put("deviceModel", "0");
                sub.params.put("addressId", g.getString("addressId"));
                sub.json = obj("name", code.getString("name"), "rid", code.getString("rid"), "deviceBrand", code.getString("brand"));
                d = DeviceActions.newChild(c, g, sub);
            }
            d.put("controlKeys", code.getJSONArray("controlKeys").clone());
            download(c, r.userId(), g, code.getString("deviceType"), d);
            return reply(1, "开始下载");
        });

        // ---- TV channels of a TV / box device
        c.on("tvchannel/syslist", r -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < CHANNELS.length; i++) list.add(obj("id", String.valueOf(i + 1), "name", CHANNELS[i]));
            return ok(list);
        });
        // A user channel of a TV / box: a system channel and the remote keys that switch to it
        // (JSON body: [{"key":"1"},{"key":"3"}]). NOT an action of the app's own code: the code has
        // no request that creates a user channel (that request was in the missing
        // ChannelLearnActivity); the name is the one ChannelLearnActivity was written with.
        c.on("tvchannel/add", r -> {
            JSONObject d = DeviceActions.child(c, r);
            if (d == null) return fail("设备不存在");
            String sys = r.p("tvChannelId", "");
            int i = DeviceActions.parse(sys, 0);
            if (i < 1 || i > CHANNELS.length) return fail("频道不存在");
            JSONArray keys = new JSONArray();
            for (Object k : r.jsonArray()) {
                String key = k instanceof JSONObject ? ((JSONObject) k).getString("key") : String.valueOf(k);
                if (key != null && !key.isEmpty()) keys.add(key);
            }
            if (keys.isEmpty()) return fail("请先按下切换到该频道的按键");
            String name = CHANNELS[i - 1];
            for (JSONObject other : s.tvChannels.values()) {
                if (other.getString("deviceId").equals(d.getString("id")) && sys.equals(other.getString("tvChannelId"))) {
                    return fail("该频道已设置完成，请设置其它频道！");
                }
            }
            JSONObject ch = obj("id", s.newId(), "deviceId", d.getString("id"), "tvChannelId", sys, "tvChannelName", name,
                    "name", name, "keys", keys, "bindHardwareChannel", "", "sort", s.tvChannels.size());
            s.tvChannels.put(ch.getString("id"), ch);
            return ok(ch);
        });
        c.on("tvchannel/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject ch : s.tvChannels.values()) {
                if (!ch.getString("deviceId").equals(r.p("deviceId"))) continue;
                if (r.bool("onlyHardwareBind") && ch.getString("bindHardwareChannel").isEmpty()) continue;
                list.add(ch);
            }
            list.sort((a, b) -> ((JSONObject) a).getIntValue("sort") - ((JSONObject) b).getIntValue("sort"));
            return ok(list);
        });
        c.on("tvchannel/bind", r -> {
            JSONObject ch = s.tvChannels.get(r.p("userChannelId", ""));
            if (ch == null) return fail("频道不存在");
            String hw = r.p("hardwareChannel", "");
            for (JSONObject other : s.tvChannels.values()) {
                if (other.getString("deviceId").equals(ch.getString("deviceId")) && hw.equals(other.getString("bindHardwareChannel"))) {
                    other.put("bindHardwareChannel", "");
                }
            }
            ch.put("bindHardwareChannel", hw);
            return ok(ch);
        });
        c.on("tvchannel/del", r -> {
            JSONObject ch = s.tvChannels.remove(r.p("userChannelId", ""));
            return ch == null ? fail("频道不存在") : reply(1, "删除成功");
        });
        c.on("tvchannel/sort", r -> {
            JSONArray rows = r.jsonArray();
            for (int i = 0; i < rows.size(); i++) {
                Object o = rows.get(i);
                String id = o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o);
                JSONObject ch = s.tvChannels.get(id);
                if (ch != null) ch.put("sort", i);
            }
            return ok();
        });
        // Switches the TV to a channel: its keys go out through the gateway, in order.
        c.on("tvchannel/action/exec", r -> {
            JSONObject ch = s.tvChannels.get(r.p("userChannelId", ""));
            if (ch == null) return fail("频道不存在");
            JSONObject d = s.devices.get(ch.getString("deviceId"));
            if (d == null) return fail("设备不存在");
            for (Object k : ch.getJSONArray("keys")) {
                JSONObject res = DeviceActions.control(c, r, d, String.valueOf(k), null);
                if (res.getIntValue("flag") != 1) return res;
            }
            d.getJSONObject("lastInfo").put("channel", ch.getString("tvChannelName"));
            return reply(1, "已切换到 " + ch.getString("tvChannelName"));
        });
    }

    static JSONObject codeOut(JSONObject code) {
        return obj("id", code.getString("id"), "name", code.getString("name"), "brand", code.getString("brand"),
                "model", code.getString("model"), "deviceType", code.getString("deviceType"), "rid", code.getString("rid"));
    }

    /** Sets the download's cancelled mark of every device of that type on the gateway. */
    static void markCancelled(Store s, JSONObject g, String type, String flag) {
        for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
            if (d.getString("deviceType").equals(type)) d.getJSONObject("addition").put("cancelFlag", flag);
        }
    }

    /** Gives a device the keys of a library group. */
    static void applyLibrary(JSONObject d, String rid, String brand) {
        if (rid == null || rid.isEmpty()) return;
        d.put("rid", rid);
        d.getJSONObject("addition").put("rid", rid);
        d.getJSONObject("addition").put("cancelFlag", "");
        if (brand != null && !brand.isEmpty()) d.put("deviceBrand", brand);
        JSONArray keys = new JSONArray();
        for (String[] k : DeviceActions.keysOf(d.getString("deviceType"))) keys.add(obj("name", k[0], "cmds", arr(codeOf(rid, k[0]))));
        d.put("controlKeys", keys);
    }

    /** Progress of loading codes into the gateway: A2Loading pushes ending with loadNum == countNum. */
    static void download(CloudServer c, String userId, JSONObject g, String type, JSONObject d) {
        g.put("loadStatus", "0");
        int count = 100;
        for (int step = 1; step <= 4; step++) {
            JSONObject m = PushChannel.msg("", "A2Loading");
            m.put("macId", g.getString("ziId"));
            m.put("ziId", g.getString("ziId"));
            m.put("deviceType", type);
            if (d != null) m.put("deviceIds", d.getString("id"));
            m.put("loadNum", String.valueOf(count * step / 4));
            m.put("countNum", String.valueOf(count));
            c.pushLater(userId, m, 250L * step);
        }
        // loaded ("1" would mean still loading, which keeps the device's control page closed)
        g.put("loadStatus", "0");
        if (d != null) d.getJSONObject("addition").remove("loadStatus");
    }
}
