/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * ServiceActions: security (arming, alarm log, alarms pushed as safetyWran), messages, feedback,
 * uploads (served back under files/), discover articles, the voice-assistant chat, third-party
 * cameras and locks, Skyworth / OAuth sync, weather, theme, and billing (online upgrade and SMS
 * packages: WeChat-pay orders stay unpaid until a test marks one paid).
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static standin.cloud.CloudServer.arr;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.okObj;
import static standin.cloud.CloudServer.reply;

final class ServiceActions {
    private ServiceActions() {
    }

    /** Articles of the discover tab (seed): title, brief, kind (slideshow/recommend/latest/pdg). */
    static final String[][] ARTICLES = {
            {"智能网关入门", "三分钟连上网关", "slideshow"}, {"场景联动玩法", "一键回家", "recommend"},
            {"红外遥控学习", "老遥控器也能用", "latest"}, {"安防传感器布置", "门磁和人体感应", "latest"},
            {"产品说明书", "Z1 使用手册", "pdg"}};

    /**
     * SMS packages (seed): id, count ("max"), discount in percent (100 = none). The app prices a
     * package at discount * max * price / 100 fen (price: fen per SMS) and offers the last one as
     * "another amount" (that amount takes the discount of the first package it fits in).
     */
    static final int[][] SMS_PACKAGES = {{1, 100, 100}, {2, 500, 95}, {3, 1000, 90}, {4, 100000, 80}};
    /** Price of one SMS, in fen. */
    static final int SMS_PRICE = 10;

    // ------------------------------------------------------------------ helpers used elsewhere

    static JSONObject sysMsg(CloudServer c, String userId, String houseId, String title, String content) {
        Store s = c.store();
        JSONObject m = obj("id", s.newId(), "userId", userId, "houseId", houseId, "title", title,
                "content", content, "msgInfo", content, "createDate", Store.now(), "read", false);
        s.sysMsgs.add(m);
        return m;
    }

    /** A gateway's alarm: stored in the family's alarm log and pushed to its members. */
    static JSONObject alarm(CloudServer c, String ziId, String deviceId, String content) {
        Store s = c.store();
        JSONObject g = s.gateways.get(ziId);
        if (g == null) throw new IllegalArgumentException("no gateway " + ziId);
        JSONObject d = deviceId == null ? null : s.device(deviceId, ziId);
        String houseId = g.getString("houseId");
        JSONObject h = s.houses.get(houseId);
        String text = content != null ? content : (d == null ? g.getString("ziName") : d.getString("name")) + " 报警";
        JSONObject log = obj("id", s.newId(), "houseId", houseId, "ziId", ziId,
                "deviceId", d == null ? "" : d.getString("id"), "deviceType", d == null ? "000" : d.getString("deviceType"),
                "deviceName", d == null ? g.getString("ziName") : d.getString("name"),
                "addressName", s.roomName(d == null ? g : d),
                "content", text, "createDate", Store.now(), "execTime", Store.now(), "armed", h != null && "1".equals(h.getString("safeSwitch")));
        s.safetyLogs.add(log);
        if (d != null) d.getJSONObject("lastInfo").put("alarm", "1");
        JSONObject m = PushChannel.msg("", "safetyWran");
        m.put("macId", ziId);
        m.put("ziId", ziId);
        m.put("deviceType", log.getString("deviceType"));
        m.put("deviceIds", log.getString("deviceId"));
        m.put("msg", text);
        c.pushToHouse(houseId, m, 0);
        return log;
    }

    /**
     * A door lock on a gateway was opened (how: "指纹开锁", "密码开锁" ...): the gateway reports it as
     * an unlock record of the lock (its device log, logType "3"), and, while the lock's unlock
     * notification is on, as an alarm of the family (pushed as safetyWran).
     */
    static JSONObject unlock(CloudServer c, String ziId, String deviceId, String how) {
        Store s = c.store();
        JSONObject d = s.device(deviceId, ziId);
        if (d == null || !"023".equals(d.getString("deviceType"))) throw new IllegalArgumentException("no door lock " + deviceId);
        JSONObject rec = s.log(s.houseOfDevice(d), d.getString("ziId"), "3", d.getString("name"), how);
        rec.put("deviceId", d.getString("id"));
        JSONObject notify = d.getJSONObject("notifySwitch");
        if (notify == null || !"0".equals(notify.getString("unlockNotifySwitch"))) alarm(c, d.getString("ziId"), d.getString("id"), d.getString("name") + " " + how);
        return rec;
    }

    /** Devices a test has put in radio range of a gateway, reported during a search or a study. */
    static void pushNearby(CloudServer c, String userId, String ziId, String when, String deviceType) {
        JSONArray near = c.store().gateways.get(ziId).getJSONArray("nearby");
        if (near == null) near = new JSONArray();
        long delay = 300;
        for (Object o : near) {
            JSONObject n = (JSONObject) o;
            if (deviceType != null && !deviceType.isEmpty() && n.getString("deviceType") != null
                    && !deviceType.equals(n.getString("deviceType"))) continue;
            JSONObject m = n.getJSONObject("message");
            if (m == null) continue;
            c.pushLater(userId, m, delay);
            delay += "study".equals(when) ? 2500 : 300;
            if ("study".equals(when) && DeviceActions.isSensor(n.getString("deviceType"))) {
                c.pushLater(userId, m, delay); // sensors are triggered twice
                delay += 2500;
            }
        }
        if ("search".equals(when)) c.pushLater(userId, PushChannel.msg("", "yblSearchEnd"), delay + 300);
    }

    static void applyPaidOrder(CloudServer c, JSONObject o) {
        Store s = c.store();
        if (o.getBooleanValue("paid")) return;
        o.put("paid", true);
        o.put("paidDate", Store.now());
        if ("sms".equals(o.getString("kind"))) {
            JSONObject u = s.users.get(o.getString("userId"));
            if (u != null) u.put("smsSurplus", u.getIntValue("smsSurplus") + o.getIntValue("smsCount"));
        } else {
            String macs = o.getString("macs");
            if (macs != null) for (String mac : macs.split("[_,]")) {
                JSONObject g = s.gateways.get(mac.trim());
                if (g != null) g.put("connectFlag", "1");
            }
        }
    }

    private static JSONObject payData(JSONObject order) {
        long ts = System.currentTimeMillis() / 1000;
        // The real WeChat Pay app parameters carry a prepay id issued by WeChat and a sign
        // computed over the sorted request fields with the merchant key. Here the prepay id is the
        // order's own id, the appid and partnerid are fixed, and the sign is only
        // DeviceActions.md5 of the order id followed by the timestamp.
        return obj("appid", "wx-standin", "partnerid", "standin", "prepayid", order.getString("id"),
                "prepayId", order.getString("id"), "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(ts), "sign", DeviceActions.md5((order.getString("id") + ts).getBytes()),
                "orderId", order.getString("id"), "package", "Sign=WXPay");
    }

    static JSONObject article(CloudServer c, int i) {
        String[] a = ARTICLES[i];
        return obj("id", String.valueOf(i + 1), "title", a[0], "brief", a[1], "coverImg", c.httpBaseUrl() + "files/articles/" + (i + 1) + ".png",
                "linkUrl", c.httpBaseUrl() + "files/articles/" + (i + 1) + ".html", "likes", "0", "pageview", "0");
    }

    /** An article's cover picture: a plain 320x160 PNG of one colour. */
    static byte[] cover(int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 160; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static List<JSONObject> thirdOf(Store s, String houseId) {
        return Store.filter(s.thirdDevices.values(), t -> houseId != null && houseId.equals(t.getString("houseId")));
    }

    static JSONObject third(CloudServer c, Req r) {
        JSONObject t = c.store().third(r.p("deviceId", ""));
        return t != null && c.store().canSee(r.userId(), t.getString("houseId")) ? t : null;
    }

    /**
     * A third-party device as the app reads it. Its status (and its channel's) is the camera's own
     * state in the Lecheng cloud: "1" online, "offline" otherwise (also a device Lecheng does not know).
     */
    static JSONObject thirdOut(Store s, JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.putAll(t);
        o.put("name", t.getString("deviceName"));
        o.put("addressName", s.roomName(t));
        LCOpenApi.Device d = LCOpenApi.getDevice(t.getString("deviceId"));
        boolean online = d != null && d.online;
        o.put("status", online ? "1" : "offline");
        o.put("channels", arr(obj("channelId", "0", "channelName", t.getString("deviceName"),
                "status", online && d.channels.get(0).online ? "1" : "offline")));
        o.put("checkedChannel", 0);
        return o;
    }

    /**
     * The assistant's answer to a text said in a family (stored in the family's chat, not yet
     * added): "打开/关闭 <device name>" controls that device (its gateway answers, senderType 3);
     * anything else gets the assistant's "not understood" with hints (senderType 1).
     */
    static JSONObject answer(CloudServer c, Req r, String houseId, String text) {
        Store s = c.store();
        String answer = "抱歉，我没有听懂“" + text + "”";
        JSONArray hints = arr("打开客厅灯", "关闭所有窗帘");
        boolean on = text.contains("打开") || text.contains("开"), off = text.contains("关闭") || text.contains("关");
        JSONObject target = null;
        for (JSONObject d : s.devicesOfHouse(houseId)) if (!d.getString("name").isEmpty() && text.contains(d.getString("name"))) target = d;
        if (target != null && (on || off)) {
            boolean open = !(off && (text.indexOf("关") < text.indexOf("开") || !text.contains("开")));
            String t = target.getString("deviceType");
            String oper = open ? ("009".equals(t) ? "open" : "power") : ("009".equals(t) ? "close" : "poweroff");
            JSONObject res = DeviceActions.control(c, r, target, oper, null);
            if (r == null && res.getIntValue("flag") == 1) c.pushToHouse(houseId, DeviceActions.statePush(c, target), 0);
            answer = res.getIntValue("flag") == 1 ? "好的，已" + (open ? "打开" : "关闭") + target.getString("name")
                    : target.getString("name") + "所在的网关不在线";
            hints = new JSONArray();
        }
        JSONObject g = target == null ? null : s.gateways.get(target.getString("ziId"));
        return obj("id", s.newId(), "houseId", houseId, "ziId", target == null ? "" : target.getString("ziId"),
                "senderType", target == null ? 1 : 3, "messageType", "1", "content", answer, "createDate", Store.now(),
                "name", g == null ? "小智" : g.getString("ziName"), "avatar", g == null ? "" : g.getString("icon"), "hints", hints);
    }

    /**
     * Something said to a gateway (its microphone): the family's chat keeps what was said and the
     * answer, the device it names is controlled, and the family's members get "voiceControll".
     */
    static JSONObject voiceCommand(CloudServer c, String ziId, String voice) {
        Store s = c.store();
        JSONObject g = s.gateways.get(ziId);
        if (g == null) throw new IllegalArgumentException("no gateway " + ziId);
        String houseId = g.getString("houseId");
        JSONObject heard = obj("id", s.newId(), "houseId", houseId, "ziId", ziId, "userId", "", "senderType", 2,
                "messageType", "1", "content", voice, "createDate", Store.now(), "name", "", "avatar", "");
        s.chats.add(heard);
        JSONObject reply = answer(c, null, houseId, voice);
        reply.put("ziId", ziId);
        reply.put("senderType", 3);
        reply.put("name", g.getString("ziName"));
        s.chats.add(reply);
        JSONObject push = PushChannel.msg("", "voiceControll");
        push.put("macId", ziId);
        push.put("ziId", ziId);
        push.put("voice", voice);
        push.put("reply", reply.getString("content"));
        push.put("exceptionType", "0");
        push.put("deviceVersion", g.getString("deviceVersion"));
        c.pushToHouse(houseId, push, 0);
        return push;
    }

    /** A stored time ("yyyy-MM-dd HH:mm:ss") as epoch milliseconds, the form the chat records carry. */
    static long epochMs(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    // ------------------------------------------------------------------ install

    static void install(CloudServer c) {
        Store s = c.store();
        for (int i = 0; i < ARTICLES.length; i++) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + ARTICLES[i][0] + "</title></head><body><h1>"
                    + ARTICLES[i][0] + "</h1><p>" + ARTICLES[i][1] + "</p></body></html>";
            s.files.put("articles/" + (i + 1) + ".html", html.getBytes(StandardCharsets.UTF_8));
            s.files.put("articles/" + (i + 1) + ".png", cover(0x3A7BD5 + 0x1F3F00 * i));
        }

        c.onOpen("actuator/info", r -> ok(obj("app", "cloud", "status", "UP")));

        // ---- security
        c.on("safety/oneKeySwitch", r -> {
            JSONObject h = HouseActions.visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            // the app sends openFlag "true"/"false"; the family's safeSwitch reads "1" armed, "0" disarmed
            boolean arm = r.bool("openFlag");
            h.put("safeSwitch", arm ? "1" : "0");
            s.log(h.getString("houseId"), "", "4", "安防", arm ? "一键布防" : "一键撤防");
            return reply(1, arm ? "布防成功" : "撤防成功");
        });
        c.on("safety/selectSafetyLog", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (int i = s.safetyLogs.size() - 1; i >= 0; i--) {
                JSONObject l = s.safetyLogs.get(i);
                if (!s.canSee(r.userId(), l.getString("houseId"))) continue;
                // viewFlag 0: the alarms not yet shown to this account (each is shown once);
                // viewFlag 1: the alarm log, page by page (reading it marks the alarms read)
                JSONArray told = l.getJSONArray("notifiedTo");
                if ("0".equals(r.p("viewFlag")) && told != null && told.contains(r.userId())) continue;
                mine.add(l);
            }
            // startNo is the row offset of the page (0, 20, 40 ...)
            int start = Math.max(0, r.i("startNo", 0));
            int size = "0".equals(r.p("viewFlag")) ? mine.size() : 20;
            int from = "0".equals(r.p("viewFlag")) ? 0 : start;
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                JSONObject l = mine.get(i);
                out.add(obj("id", l.getString("id"), "content", l.getString("content"), "createDate", l.getString("createDate"),
                        "execTime", l.getString("execTime"), "deviceType", l.getString("deviceType"),
                        "addressName", l.getString("addressName"), "ziId", l.getString("ziId")));
                JSONArray seen = l.getJSONArray("seenBy");
                if (seen == null) l.put("seenBy", seen = new JSONArray());
                if ("1".equals(r.p("viewFlag")) && !seen.contains(r.userId())) seen.add(r.userId());
                JSONArray told = l.getJSONArray("notifiedTo");
                if (told == null) l.put("notifiedTo", told = new JSONArray());
                if (!told.contains(r.userId())) told.add(r.userId());
            }
            return okObj(out);
        });
        c.on("safety/clearSafetyLog", r -> {
            s.safetyLogs.removeIf(l -> s.canSee(r.userId(), l.getString("houseId")));
            return okObj(new JSONArray());
        });
        c.on("safety/updateSafetyEntity", r -> {
            JSONObject d = s.device(r.p("id"), r.p("ziId"));
            if (d == null || !s.canSee(r.userId(), s.houseOfDevice(d))) return fail("设备不存在");
            d.put("addressId", r.p("addressId", d.getString("addressId")));
            return reply(1, "修改成功");
        });

        // ---- messages
        c.on("sysMsg/getUserMsgs", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            int sysNum = 0;
            String info = "";
            for (JSONObject m : s.sysMsgs) {
                if (!r.userId().equals(m.getString("userId"))) continue;
                info = m.getString("msgInfo");
                if (!m.getBooleanValue("read")) sysNum++;
            }
            int safeNum = 0;
            JSONObject last = null;
            for (JSONObject l : s.safetyLogs) {
                if (!s.canSee(r.userId(), l.getString("houseId"))) continue;
                if (houseId != null && !houseId.isEmpty() && !houseId.equals(l.getString("houseId"))) continue;
                last = l;
                JSONArray seen = l.getJSONArray("seenBy");
                if (seen == null || !seen.contains(r.userId())) safeNum++;
            }
            int onlineBind = 0;
            for (JSONObject g : s.gatewaysOf(houseId)) if ("0".equals(g.getString("connectFlag")) && g.getString("boundTo") == null) onlineBind++;
            return okObj(obj("totalNum", sysNum + safeNum, "onlineBindFlag", onlineBind,
                    "sysMsg", obj("num", sysNum, "msgInfo", info),
                    "safeMsg", obj("num", safeNum, "execTime", last == null ? "" : last.getString("execTime"),
                            "deviceType", last == null ? null : last.getString("deviceType"))));
        });
        c.on("msg/clearUnread", r -> {
            for (JSONObject m : s.sysMsgs) if (r.userId().equals(m.getString("userId"))) m.put("read", true);
            for (JSONObject l : s.safetyLogs) {
                if (!s.canSee(r.userId(), l.getString("houseId"))) continue;
                JSONArray seen = l.getJSONArray("seenBy");
                if (seen == null) l.put("seenBy", seen = new JSONArray());
                if (!seen.contains(r.userId())) seen.add(r.userId());
            }
            return okObj(new JSONArray());
        });

        // ---- feedback and uploads
        c.on("feedback/types", r -> ok(arr(obj("type", "1", "name", "功能异常", "content", "设备无法控制、页面报错等"),
                obj("type", "2", "name", "使用建议", "content", "希望增加的功能"),
                obj("type", "3", "name", "设备问题", "content", "网关或子设备的问题"),
                obj("type", "4", "name", "其他", "content", ""))));
        c.on("feedback/save", r -> {
            if (!r.has("content") && !r.has("description")) return fail("请填写反馈内容");
            JSONObject f = new JSONObject(true);
            f.put("id", s.newId());
            f.put("userId", r.userId());
            for (String k : new String[]{"type", "content", "description", "deviceId", "email", "phone", "attachments"}) {
                if (r.p(k) != null) f.put(k, r.p(k));
            }
            f.put("createDate", Store.now());
            s.feedback.add(f);
            return reply(1, "感谢您的反馈");
        });
        CloudServer.Action upload = r -> {
            if (r.files.isEmpty()) return fail("没有文件");
            List<String> urls = new ArrayList<>();
            for (Object[] f : r.files) {
                String part = String.valueOf(f[0]);
                String name = String.valueOf(f[1]);
                byte[] bytes = (byte[]) f[2];
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
                String path;
                if ("avatar".equals(part) || "user/uploadAvatar".equals(r.action)) {
                    int v = DeviceActions.parse(r.user.getString("photoVersion"), 0) + 1;
                    r.user.put("photoVersion", String.valueOf(v));
                    path = "avatar/" + r.userId() + "_" + v + ".png";
                    s.files.put("avatar/" + r.userId() + ".png", bytes);
                    s.files.put("avatar/" + r.user.getString("loginName") + ".png", bytes);
                    s.files.put("avatar/" + r.user.getString("loginName") + "_" + v + ".png", bytes);
                    s.files.put(path, bytes);
                    r.user.put("avatar", c.httpBaseUrl() + "files/" + path);
                } else if ("housePicFile".equals(part) || "house/uploadHousePic".equals(r.action)) {
                    JSONObject h = HouseActions.visible(c, r, "houseId");
                    if (h == null) return fail("家庭不存在");
                    path = "house/" + h.getString("houseId") + "_" + s.newId() + ext;
                    s.files.put(path, bytes);
                    h.put("picUrl", c.httpBaseUrl() + "files/" + path);
                } else if ("voiceFile".equals(part) || "chat/message/uploadVoice".equals(r.action)) {
                    path = "voice/" + r.p("messageId", s.newId()) + ext;
                    s.files.put(path, bytes);
                    for (JSONObject m : s.chats) if (m.getString("id").equals(r.p("messageId"))) m.put("voiceUrl", c.httpBaseUrl() + "files/" + path);
                } else {
                    path = "attachment/" + s.newId() + ext;
                    s.files.put(path, bytes);
                }
                urls.add(c.httpBaseUrl() + "files/" + path);
            }
            return ok(String.join(";", urls));
        };
        c.on("upload", upload);
        c.on("user/uploadAvatar", upload);
        c.on("feedback/upload", upload);
        c.on("house/uploadHousePic", upload);
        c.on("chat/message/uploadVoice", upload);

        // ---- discover
        c.on("cms/article/homepage", r -> {
            JSONObject data = obj("slideshow", new JSONArray(), "recommend", new JSONArray(), "latest", new JSONArray(), "pdg", new JSONArray());
            for (int i = 0; i < ARTICLES.length; i++) data.getJSONArray(ARTICLES[i][2]).add(article(c, i));
            return ok(data);
        });
        for (String kind : new String[]{"latest", "pdg"}) {
            c.on("cms/article/more/" + kind, r -> {
                int cur = Math.max(1, r.i("current", 1)), size = Math.max(1, r.i("size", 10));
                List<JSONObject> all = new ArrayList<>();
                for (int i = 0; i < ARTICLES.length; i++) if (kind.equals(ARTICLES[i][2])) all.add(article(c, i));
                JSONArray recs = new JSONArray();
                for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) recs.add(all.get(i));
                return ok(obj("records", recs, "total", all.size(), "current", cur, "pages", (all.size() + size - 1) / size));
            });
        }

        // ---- voice assistant chat: understands "打开/关闭 <device name>" for the family's devices.
        // The app's user says it (chat/message/send, senderType 2) and the family's members get the
        // exchange as "chatMessage" pushes; the answer about a device comes from its gateway
        // (senderType 3, ziId), any other answer from the assistant (senderType 1).
        c.on("chat/message/send", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            String text = r.p("content", "").trim();
            JSONObject mine = obj("id", s.newId(), "houseId", houseId, "ziId", r.p("ziId", ""), "userId", r.userId(),
                    "senderType", 2, "messageType", r.p("messageType", "1"), "content", text, "createDate", Store.now(),
                    "name", r.user.getString("nickName"), "avatar", r.user.getString("avatar"));
            s.chats.add(mine);
            JSONObject reply = answer(c, r, houseId, text);
            s.chats.add(reply);
            for (JSONObject m : new JSONObject[]{mine, reply}) {
                if (m.getIntValue("senderType") == 1) continue;   // the app shows pushed messages of people and devices
                JSONObject push = PushChannel.msg("", "chatMessage");
                push.put("macId", m.getString("ziId"));
                push.put("exceptionType", "0");
                push.put("deviceVersion", "");
                push.put("context", obj("houseId", houseId, "senderType", m.getIntValue("senderType"), "content", m.getString("content"),
                        "ziId", m.getString("ziId")));
                c.pushToHouse(houseId, push, 0);
            }
            // the session context comes back as the app keeps it (JSON text, possibly quoted once more)
            Object ctx = r.pJson("sessionContext");
            if (ctx instanceof String) ctx = com.alibaba.fastjson.JSON.parse((String) ctx);
            String sid = ctx instanceof JSONObject ? ((JSONObject) ctx).getString("sessionId") : null;
            JSONArray hints = reply.getJSONArray("hints");
            // currentId: the user's message, under which the app uploads the recording
            return ok(obj("messages", arr(obj("content", reply.getString("content"), "senderType", reply.getIntValue("senderType"),
                    "ziId", reply.getString("ziId"), "addition", hints == null || hints.isEmpty() ? "" : hints.toJSONString())),
                    "sessionContext", obj("sessionId", sid == null ? "SYS_" + s.newId() : sid), "currentId", mine.getString("id")));
        });
        c.on("chat/message/list", r -> {
            String houseId = r.p("houseId", "");
            String zi = r.p("ziId", "");
            int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
            List<JSONObject> all = new ArrayList<>();
            for (int i = s.chats.size() - 1; i >= 0; i--) {
                JSONObject m = s.chats.get(i);
                if (!houseId.equals(m.getString("houseId"))) continue;
                if (!zi.isEmpty() && !zi.equals(m.getString("ziId"))) continue;
                all.add(m);
            }
            JSONArray recs = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
                JSONObject m = all.get(i);
                recs.add(obj("id", m.getString("id"), "content", m.getString("content"), "createDate", epochMs(m.getString("createDate")),
                        "messageType", m.getString("messageType"), "senderType", m.getIntValue("senderType"),
                        "userId", m.getString("userId") == null ? "" : m.getString("userId"), "ziId", m.getString("ziId"),
                        "name", m.getString("name"), "avatar", m.getString("avatar")));
            }
            return ok(obj("records", recs, "pages", String.valueOf(Math.max(1, (all.size() + limit - 1) / limit)), "total", all.size()));
        });
        c.on("chat/user/info", r -> {
            String id = r.p("id", "");
            if ("3".equals(r.p("senderType"))) {
                JSONObject g = s.gateways.get(id);
                return g == null ? fail("设备不存在") : ok(obj("id", id, "name", g.getString("ziName"), "avatar", g.getString("icon")));
            }
            JSONObject u = s.users.get(id);
            if (u == null) u = s.userByPhone(id);
            return u == null ? fail("用户不存在") : ok(obj("id", u.getString("id"), "name", u.getString("nickName"), "avatar", u.getString("avatar")));
        });

        // ---- third-party cameras, peepholes, locks (their own cloud account is bound here)
        c.on("thirdDevice/userBindSms", r -> {
            String phone = r.p("phone", "");
            if (phone.isEmpty()) return fail("手机号不能为空");
            s.smsCodes.put(phone, String.format("%06d", Math.abs(phone.hashCode() + System.nanoTime()) % 1000000));
            return reply(1, "验证码已发送");
        });
        c.on("thirdDevice/userBind", r -> {
            String phone = r.p("phone", "");
            String sent = s.smsCodes.get(phone);
            if (sent == null || !sent.equals(r.p("smsCode"))) return fail("短信验证码错误");
            r.user.put("thirdPhone", phone);
            r.user.put("thirdToken", "LC" + UUID.randomUUID().toString().replace("-", ""));
            return ok(obj("userToken", r.user.getString("thirdToken"), "bindStatus", "1", "isAdd", "false"));
        });
        c.on("thirdDevice/userToken", r -> {
            String token = r.user.getString("thirdToken");
            if (token == null) return fail("未绑定乐橙账号");
            return ok(obj("userToken", token, "bindStatus", "1", "isAdd", thirdOf(s, r.p("houseId")).isEmpty() ? "false" : "true"));
        });
        c.on("thirdDevice/checkUserBind", r -> ok(obj("bindStatus", r.user.getString("thirdToken") == null ? "0" : "1",
                "userToken", r.user.getString("thirdToken") == null ? "" : r.user.getString("thirdToken"), "isAdd", "false")));
        // isAdd: "1" when the family has a voice gateway (cameras and locks are added under one), else "0"
        c.on("thirdDevice/isAdd", r -> ok(obj("isAdd", s.gatewaysOf(r.p("houseId")).isEmpty() ? "0" : "1",
                "bindStatus", r.user.getString("thirdToken") == null ? "0" : "1", "userToken", "")));
        c.on("thirdDevice/bindDevice", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            String deviceId = r.p("deviceId", "");
            if (deviceId.isEmpty()) return fail("设备序列号不能为空");
            if ("false".equals(r.p("isBind"))) {
                s.thirdDevices.values().removeIf(t -> deviceId.equals(t.getString("deviceId")));
                return reply(1, "解绑成功");
            }
            if ("054".equals(r.p("deviceType"))) return DeviceActions.bindCloudPanel(c, r, houseId, deviceId);
            JSONObject t = null;
            for (JSONObject x : s.thirdDevices.values()) if (deviceId.equals(x.getString("deviceId"))) t = x;
            if (t == null) {
                t = obj("id", s.newId(), "deviceId", deviceId, "houseId", houseId, "userId", r.userId());
                s.thirdDevices.put(t.getString("id"), t);
            }
            t.put("deviceType", r.p("deviceType", "020"));
            t.put("deviceModel", r.p("deviceModel", "0"));
            t.put("addressId", r.p("addressId", "0"));
            t.put("floor", r.p("floor", ""));
            t.put("code", r.p("code", ""));
            t.put("parentThirdDeviceId", r.p("parentThirdDeviceId", ""));
            t.put("deviceName", t.getString("deviceName") == null ? DeviceActions.defaultName(t.getString("deviceType")) : t.getString("deviceName"));
            t.put("version", "1.0.0");
            t.put("alarmStatus", "0");
            t.put("apAlarmStatus", "0");
            t.putIfAbsent("voiceFlag", "0");
            t.putIfAbsent("addition", obj("cancelFlag", "", "rid", "", "modeTriggerBound", false));
            return reply(1, "添加成功");
        });
        c.on("thirdDevice/deviceList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : thirdOf(s, r.p("houseId"))) if (Store.isVideo(t)) list.add(thirdOut(s, t));
            return ok(list);
        });
        c.on("thirdDevice/findDevices", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : thirdOf(s, r.p("houseId"))) {
                // deviceType (e.g. "022": the Lecheng gateways a sub-device can join) narrows the list;
                // without one (the older home's camera strip) it lists the family's cameras, as deviceList does
                if (r.has("deviceType") ? !r.p("deviceType").equals(t.getString("deviceType")) : !Store.isVideo(t)) continue;
                list.add(thirdOut(s, t));
            }
            return ok(list);
        });
        c.on("thirdDevice/getDeviceInfo", r -> {
            JSONObject t = third(c, r);
            JSONObject parent = t == null ? null : s.thirdDevices.get(t.getString("parentThirdDeviceId"));   // a sub-device's gateway
            return t == null ? fail("设备不存在") : ok(obj("id", t.getString("id"), "deviceId", t.getString("deviceId"),
                    "thirdDeviceId", t.getString("deviceId"), "deviceName", t.getString("deviceName"), "name", t.getString("deviceName"),
                    "thirdDeviceName", t.getString("deviceName"), "deviceType", t.getString("deviceType"),
                    "deviceModel", t.getString("deviceModel"), "thirdDeviceModel", t.getString("deviceModel"),
                    "addressId", t.getString("addressId"), "floor", t.getString("floor"),
                    "openFlag", t.getString("022".equals(t.getString("deviceType")) ? "apAlarmStatus" : "voiceFlag"),   // a sub-device's: its 布防 (subset/setVoice)
                    "version", t.getString("version"), "status", 1, "apStatus", 1, "apEnable", "1", "canBeUpgrade", false,
                    "parentDeviceName", parent == null ? "" : parent.getString("deviceName"),
                    "parentDeviceAddressId", parent == null ? "" : parent.getString("addressId")));
        });
        c.on("thirdDevice/modifyDevice", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            if (r.has("deviceName")) t.put("deviceName", r.p("deviceName"));
            if (r.has("addressId")) t.put("addressId", r.p("addressId"));
            if (r.has("floor")) t.put("floor", r.p("floor"));
            if (r.has("houseId") && s.canSee(r.userId(), r.p("houseId"))) t.put("houseId", r.p("houseId"));
            return reply(1, "修改成功");
        });
        c.on("thirdDevice/modifyAlarmStatus", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            t.put("alarmStatus", r.p("alarmStatus", "0"));
            return reply(1, "设置成功");
        });
        c.on("thirdDevice/setApAlarmStatus", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            t.put("apAlarmStatus", r.p("openFlag", "0"));
            return ok(obj("openFlag", t.getString("apAlarmStatus")));
        });
        c.on("thirdDevice/unBindDevice", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            s.thirdDevices.remove(t.getString("id"));
            return reply(1, "删除成功");
        });
        c.on("thirdDevice/getDeviceSnapKey", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            String key = String.format("%06d", Math.abs(UUID.randomUUID().hashCode()) % 1000000);
            t.put("snapKey", key);
            return ok(obj("snapKey", key, "expireDate", r.p("expirationDate", ""), "token", "", "deviceTokenToApp", ""));
        });
        c.on("thirdDevice/findDoorLockRecords", r -> {
            JSONObject t = third(c, r);
            if (t == null) return fail("设备不存在");
            return ok(DeviceActions.lockRecords(s, t.getString("deviceId"), r.i("pageNo", 1), 20));
        });
        // Tuya EZ pairing: a token for the family; the devices that paired with it (told by a test).
        c.on("thirdDevice/tuya/getDeviceToken", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            if (!s.canSee(r.userId(), houseId)) return fail("家庭不存在");
            String token = "TY" + s.newId();
            r.user.put("tuyaToken", token);
            return ok(obj("token", token, "expireDate", "", "snapKey", "", "deviceTokenToApp", token));
        });
        c.on("thirdDevice/tuya/deviceListOfToken", r -> {
            JSONArray paired = new JSONArray();
            JSONArray reg = s.tuyaPaired.get(r.p("token", ""));
            if (reg != null) paired.addAll(reg);
            return ok(obj("successDevices", paired));
        });

        // ---- Skyworth account and third-party cloud sync
        // Bound: data "true". Not bound: data is the Skyworth login page to open in the app's web
        // view (the Skyworth side is not here: the cloud serves the page, whose link authorises and
        // comes back to swaiot/oauth/callback; the result page sets status = "success").
        c.on("swaiot/device/isBind", r -> {
            if (r.user.getBooleanValue("swaiotBound")) return ok("true");
            String state = UUID.randomUUID().toString().replace("-", "");
            s.swaiotStates.put(state, r.userId());
            String page = "swaiot/login-" + state + ".html";
            s.files.put(page, ("<html><head><meta charset=\"utf-8\"><script>var status = \"login\";</script></head>"
                    + "<body><h3>创维账号登录</h3><a id=\"authorize\" href=\"" + c.httpBaseUrl()
                    + "api/swaiot/oauth/callback?state=" + state + "\">登录并授权</a></body></html>").getBytes(StandardCharsets.UTF_8));
            return ok(c.httpBaseUrl() + "files/" + page);
        });
        c.onOpen("swaiot/oauth/callback", r -> {
            String userId = s.swaiotStates.remove(r.p("state", ""));
            JSONObject u = userId == null ? null : s.users.get(userId);
            if (u != null) u.put("swaiotBound", true);
            String status = u == null ? "failed" : "success";
            return new CloudServer.Raw(("<html><head><meta charset=\"utf-8\"><script>var status = \"" + status
                    + "\";</script></head><body>" + (u == null ? "授权失败" : "授权成功") + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        });
        c.on("swaiot/device/userUnBind", r -> {
            r.user.put("swaiotBound", false);
            return reply(1, "解绑成功");
        });
        // Sync: the Skyworth account's devices become Skyworth devices ("056") of the gateway, in
        // the room of the same name (an existing one with the same alias is kept).
        c.on("swaiot/device/syncDeviceList", r -> {
            if (!r.user.getBooleanValue("swaiotBound")) return fail("请先绑定创维账号");
            JSONObject g = s.gateways.get(r.p("ziId", ""));
            if (g == null || !s.canSee(r.userId(), g.getString("houseId"))) return fail("设备不存在");
            JSONArray list = new JSONArray();
            for (JSONObject sky : s.swaiotDevices) {
                JSONObject have = null;
                for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                    if ("056".equals(d.getString("deviceType")) && sky.getString("alias").equals(d.getString("name"))) have = d;
                }
                if (have == null) {
                    String roomId = "0";
                    for (JSONObject room : s.roomsOf(g.getString("houseId"))) {
                        if (sky.getString("room").equals(room.getString("name"))) roomId = room.getString("code");
                    }
                    Req add = new Req("subset/add", "POST");
                    add.user = r.user;
                    add.json = obj("name", sky.getString("alias"));
                    for (String[] kv : new String[][]{{"ziId", g.getString("ziId")}, {"deviceType", "056"}, {"deviceModel", "1"},
                            {"subtype", sky.getString("subType")}, {"addressId", roomId}}) add.addParam(kv[0], kv[1]);
                    JSONObject d = DeviceActions.newChild(c, g, add);
                    s.log(g.getString("houseId"), g.getString("ziId"), "1", d.getString("name"), "同步创维设备 " + d.getString("name"))
                            .put("deviceId", d.getString("id"));
                }
                list.add(obj("alias", sky.getString("alias"), "room", sky.getString("room")));
            }
            return ok(list);
        });
        c.on("auth/getCode", r -> {
            String code = UUID.randomUUID().toString().replace("-", "");
            r.user.put("oauthCode", code);
            r.user.put("oauthClient", r.p("clientId", ""));
            return ok(code);
        });

        // ---- weather (only what a test told the cloud) and theme
        c.on("util/getWeather", r -> {
            if (s.weather == null) return fail("暂无天气数据");
            JSONObject res = ok(s.weather);
            res.put("status", 200);
            return res;
        });
        c.on("theme/get", r -> ok(obj("code", r.p("code", ""), "icons", new JSONArray())));

        // ---- billing: orders answer unpaid
        c.on("pay/needUpgradeToOnlineDevices", r -> {
            String houseId = r.p("houseId", r.user.getString("defaultHouseId"));
            JSONArray list = new JSONArray();
            for (JSONObject h : s.housesOf(r.userId())) {
                if (houseId != null && !houseId.isEmpty() && !houseId.equals(h.getString("houseId"))) continue;
                for (JSONObject g : s.gatewaysOf(h.getString("houseId"))) {
                    if (!"0".equals(g.getString("connectFlag"))) continue;
                    list.add(obj("ziId", g.getString("ziId"), "ziName", g.getString("ziName"), "addressId", g.getString("addressId"),
                            "houseName", h.getString("houseName"), "price", "9.9"));
                }
            }
            return ok(list);
        });
        c.on("pay/appPay", r -> {
            String macs = r.p("macs", "");
            if (macs.isEmpty()) return fail("请选择设备");
            JSONObject o = obj("id", "ORD" + s.newId(), "kind", "online", "userId", r.userId(), "goodsType", r.p("goodsType", ""),
                    "macs", macs, "payMode", r.p("payMode", ""), "totalAmount", r.p("totalAmount", "0"), "paid", false,
                    "createDate", Store.now());
            s.orders.put(o.getString("id"), o);
            return ok(payData(o));
        });
        c.on("userSms/getSmsPackageList", r -> {
            JSONArray regions = new JSONArray();
            for (int[] p : SMS_PACKAGES) regions.add(obj("id", String.valueOf(p[0]), "max", p[1], "discount", p[2]));
            return ok(obj("packageRegions", regions, "price", String.valueOf(SMS_PRICE), "smsSurplus", String.valueOf(r.user.getIntValue("smsSurplus")),
                    "freeSmsSurplus", String.valueOf(Math.max(0, 10 - r.user.getIntValue("smsUsed")))));
        });
        c.on("userSms/getUserSmsInfo", r -> ok(obj("smsSurplus", String.valueOf(r.user.getIntValue("smsSurplus")),
                "freeSmsSurplus", String.valueOf(Math.max(0, 10 - r.user.getIntValue("smsUsed"))), "price", String.valueOf(SMS_PRICE),
                "packageRegions", new JSONArray())));
        c.on("userSms/createOrder", r -> {
            int[] pack = null;
            for (int[] p : SMS_PACKAGES) if (String.valueOf(p[0]).equals(r.p("packageId"))) pack = p;
            if (pack == null) return fail("套餐不存在");
            // quantity: the number of SMS bought; payAmount: what the app computed, in fen
            int qty = Math.max(1, r.i("quantity", pack[1]));
            int due = (pack[2] * qty * SMS_PRICE + 99) / 100;
            JSONObject o = obj("id", "ORD" + s.newId(), "kind", "sms", "userId", r.userId(), "packageId", r.p("packageId"),
                    "quantity", qty, "smsCount", qty, "payMode", r.p("payMode", ""),
                    "totalAmount", r.p("payAmount", String.valueOf(due)), "due", due, "paid", false, "createDate", Store.now());
            s.orders.put(o.getString("id"), o);
            return ok(payData(o));
        });
        c.on("userSms/safetySmsNotifyManager", r -> {
            int n = 0;
            for (Object o : r.jsonArray()) {
                JSONObject in = (JSONObject) o;
                String id = in.getString("houseId") != null ? in.getString("houseId") : in.getString("id");
                JSONObject h = id == null ? null : s.houses.get(id);
                if (h == null || !s.canSee(r.userId(), id)) continue;
                h.put("safeSmsSwitch", in.getIntValue("safeSmsSwitch"));
                n++;
            }
            return n == 0 ? fail("没有可设置的家庭") : reply(1, "设置成功");
        });
    }
}
