/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * HouseActions: families (create, edit floors and rooms, default, delete, share, transfer, move a
 * gateway), the house-type and room-type catalogues, and the office edition's companies.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.cloud.CloudServer.arr;
import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.reply;

final class HouseActions {
    private HouseActions() {
    }

    /** Room types (seed: the app has no way to create them); codes match the app's own table. */
    static final String[][] ROOM_TYPES = {
            {"1", "客厅"}, {"2", "主卧"}, {"3", "次卧"}, {"4", "儿童房"}, {"5", "书房"}, {"6", "厨房"},
            {"7", "餐厅"}, {"8", "阳台"}, {"9", "门口"}, {"10", "卫生间"}, {"12", "公司"}, {"13", "车库"},
            {"50", "客房"}, {"51", "老人房"}, {"0", "其他"}};

    /** House types the user picks from (seed): code, name, the room types of its template. */
    static final String[][] HOUSE_TYPES = {
            {"1", "一室一厅", "1,2,6,10"}, {"2", "两室一厅", "1,2,3,6,10"}, {"3", "三室两厅", "1,2,3,4,6,7,10"},
            {"9", "复式/别墅", "1,2,3,5,6,7,8"}};
    /**
     * Room templates the app asks for by code without listing them as house types (seed): "10" a
     * family's shared floor / a public place (the app's default template), "11" the upper floors of
     * a house, "12" a basement (FloorToHouseTypeUtil), "13" an office (work edition).
     */
    static final String[][] TEMPLATES = {
            {"10", "公共区域", "1,6,7,9,10"}, {"11", "楼上", "2,3,5,8,10"}, {"12", "地下室", "13,0"}, {"13", "办公室", "12"}};

    static String typeName(String code) {
        for (String[] t : ROOM_TYPES) if (t[0].equals(code)) return t[1];
        return null;
    }

    // ------------------------------------------------------------------ records

    static JSONObject newHouse(CloudServer c, String ownerId, String name) {
        Store s = c.store();
        String id = s.newId();
        JSONObject h = new JSONObject(true);
        h.put("houseId", id);
        h.put("houseName", name);
        h.put("ownerId", ownerId);
        h.put("members", arr(ownerId));
        h.put("houseCategory", 1);
        h.put("houseTypeCode", "");
        h.put("houseTypeName", "");
        h.put("floorList", "");
        h.put("defaultFloor", "");
        h.put("picUrl", "");
        h.put("place", "");
        h.put("DetailPlace", "");
        h.put("lat", 0.0);
        h.put("lon", 0.0);
        h.put("area", "");
        h.put("safeSwitch", "0");
        h.put("safeSmsSwitch", 0);
        h.put("isVirtual", false);
        h.put("createDate", Store.now());
        s.houses.put(id, h);
        return h;
    }

    /**
     * A new room of the family. Its code (id = code = addressTypeCode, see {@link Store#rooms}) is
     * its room type's code ("1" 客厅 ...), as the app's own tables name rooms; a room the user named
     * (posted as "-1"), or a second room of a type on the same floor, gets a code of its own from
     * 201 up (the app takes codes of 200 and more as rooms of the user's own).
     */
    static JSONObject newRoom(CloudServer c, String houseId, String floor, String typeCode, String name) {
        Store s = c.store();
        String f = floor == null ? "" : floor;
        String code = typeCode;
        if (code == null || code.isEmpty() || "-1".equals(code) || s.rooms.containsKey(Store.roomKey(houseId, f, code))) {
            int max = 200;
            for (JSONObject x : s.roomsOf(houseId)) max = Math.max(max, DeviceActions.parse(x.getString("code"), 0));
            code = String.valueOf(max + 1);
        }
        JSONObject r = new JSONObject(true);
        r.put("id", code);
        r.put("code", code);
        r.put("houseId", houseId);
        r.put("floor", f);
        r.put("floorCode", f);
        r.put("addressTypeCode", code);
        String n = name != null && !name.isEmpty() ? name : typeName(typeCode);
        r.put("name", n == null ? "房间" : n);
        r.put("addressTypeName", r.getString("name"));
        r.put("icon", "");
        r.put("sort", s.roomsOf(houseId).size());
        s.rooms.put(Store.roomKey(houseId, f, code), r);
        return r;
    }

    /** HomeListEntity.DataBean for this account. */
    static JSONObject listItem(CloudServer c, JSONObject h, String userId) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"houseId", "houseName", "houseCategory", "houseTypeCode", "houseTypeName",
                "floorList", "defaultFloor", "picUrl", "place", "DetailPlace", "lat", "lon", "safeSwitch",
                "safeSmsSwitch", "isVirtual"}) {
            o.put(k, h.get(k));
        }
        o.put("area", parseDouble(h.getString("area")));
        o.put("userId", h.getString("ownerId"));
        o.put("isOwner", userId.equals(h.getString("ownerId")) ? 1 : 0);
        JSONObject u = c.store().users.get(userId);
        o.put("defFlag", u != null && h.getString("houseId").equals(u.getString("defaultHouseId")) ? 1 : 0);
        JSONObject owner = c.store().users.get(h.getString("ownerId"));
        o.put("shareUser", o.getIntValue("isOwner") == 1 || owner == null ? "" : owner.getString("loginName"));
        return o;
    }

    /** HomeDetailEntity.DataBean (with its rooms). */
    static JSONObject detail(CloudServer c, JSONObject h, String userId) {
        Store s = c.store();
        JSONObject o = new JSONObject(true);
        String id = h.getString("houseId");
        o.put("id", id);
        o.put("name", h.getString("houseName"));
        for (String k : new String[]{"houseCategory", "houseTypeCode", "houseTypeName", "floorList", "defaultFloor",
                "picUrl", "place", "lat", "lon", "area", "createDate"}) {
            o.put(k, h.get(k));
        }
        o.put("virtual", h.getBooleanValue("isVirtual"));
        o.put("userId", h.getString("ownerId"));
        o.put("isOwner", userId != null && userId.equals(h.getString("ownerId")) ? 1 : 0);
        JSONObject u = userId == null ? null : s.users.get(userId);
        o.put("defFlag", u != null && id.equals(u.getString("defaultHouseId")) ? 1 : 0);
        JSONObject owner = s.users.get(h.getString("ownerId"));
        o.put("loginName", owner == null ? "" : owner.getString("loginName"));
        o.put("deviceCount", String.valueOf(s.gatewaysOf(id).size() + s.devicesOfHouse(id).size()));
        JSONArray addrs = new JSONArray();
        for (JSONObject r : s.roomsOf(id)) {
            addrs.add(obj("id", r.getString("id"), "addressTypeName", r.getString("name"),
                    "addressTypeCode", r.getString("addressTypeCode"), "floorCode", r.getString("floor")));
        }
        o.put("houseAddresses", addrs);
        return o;
    }

    private static double parseDouble(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Removes a family and everything in it. */
    static void deleteHouse(CloudServer c, String houseId) {
        Store s = c.store();
        for (JSONObject g : s.gatewaysOf(houseId)) DeviceActions.deleteGateway(c, g.getString("ziId"));
        for (JSONObject d : s.devicesOfHouse(houseId)) DeviceActions.deleteChild(c, d);
        s.rooms.values().removeIf(r -> houseId.equals(r.getString("houseId")));
        s.scenes.values().removeIf(x -> houseId.equals(x.getString("houseId")));
        s.sceneTimes.values().removeIf(x -> houseId.equals(x.getString("houseId")));
        s.automations.values().removeIf(x -> houseId.equals(x.getString("houseId")));
        s.thirdDevices.values().removeIf(x -> houseId.equals(x.getString("houseId")));
        s.houses.remove(houseId);
        for (JSONObject u : s.users.values()) if (houseId.equals(u.getString("defaultHouseId"))) u.remove("defaultHouseId");
    }

    /** The family in houseId when the account may see it, else null. */
    static JSONObject visible(CloudServer c, Req r, String key) {
        String id = r.p(key);
        return c.store().canSee(r.userId(), id) ? c.store().houses.get(id) : null;
    }

    /** Applies a posted HomeDetailEntity.DataBean (name, category, type, floors, rooms, place). */
    private static void apply(CloudServer c, JSONObject h, JSONObject body) {
        if (body.containsKey("name") && body.getString("name") != null) h.put("houseName", body.getString("name"));
        if (body.containsKey("houseCategory")) h.put("houseCategory", body.getIntValue("houseCategory"));
        if (body.getString("houseTypeCode") != null) h.put("houseTypeCode", body.getString("houseTypeCode"));
        if (body.getString("houseTypeName") != null) h.put("houseTypeName", body.getString("houseTypeName"));
        if (body.getString("floorList") != null) h.put("floorList", body.getString("floorList"));
        if (body.getString("defaultFloor") != null) h.put("defaultFloor", body.getString("defaultFloor"));
        if (body.getString("picUrl") != null) h.put("picUrl", body.getString("picUrl"));
        if (body.getString("place") != null) h.put("place", body.getString("place"));
        if (body.getString("area") != null) h.put("area", body.getString("area"));
        if (body.containsKey("lat")) h.put("lat", body.getDoubleValue("lat"));
        if (body.containsKey("lon")) h.put("lon", body.getDoubleValue("lon"));
        JSONArray addrs = body.getJSONArray("houseAddresses");
        String houseId = h.getString("houseId");
        if (addrs != null) {
            for (int i = 0; i < addrs.size(); i++) {
                JSONObject a = addrs.getJSONObject(i);
                String floor = a.getString("floorCode");
                String type = a.getString("addressTypeCode");
                String name = a.getString("addressTypeName");
                // a room the family has (its code on that floor) keeps its code and takes the name posted
                JSONObject room = type == null ? null : c.store().rooms.get(Store.roomKey(houseId, floor, type));
                if (room == null) {
                    newRoom(c, houseId, floor, type, name);
                } else if (name != null && !name.isEmpty()) {
                    room.put("name", name);
                    room.put("addressTypeName", name);
                }
            }
        }
        // floors that were dropped lose their rooms
        String floors = h.getString("floorList");
        if (body.getString("floorList") != null && floors != null && !floors.isEmpty()) {
            List<String> keep = new ArrayList<>();
            for (String f : floors.split(",")) keep.add(f.trim());
            c.store().rooms.values().removeIf(room -> houseId.equals(room.getString("houseId"))
                    && !room.getString("floor").isEmpty() && !keep.contains(room.getString("floor")));
        }
    }

    static void install(CloudServer c) {
        Store s = c.store();

        c.on("house/userHouse/list", r -> {
            List<JSONObject> mine = s.housesOf(r.userId());
            if (mine.isEmpty() && "1".equals(r.p("autoCreate"))) {
                JSONObject h = newHouse(c, r.userId(), "我的家");
                r.user.put("defaultHouseId", h.getString("houseId"));
                mine = s.housesOf(r.userId());
            }
            if (!mine.isEmpty() && (r.user.getString("defaultHouseId") == null
                    || !s.canSee(r.userId(), r.user.getString("defaultHouseId")))) {
                r.user.put("defaultHouseId", mine.get(0).getString("houseId"));
            }
            JSONArray list = new JSONArray();
            for (JSONObject h : mine) list.add(listItem(c, h, r.userId()));
            return ok(list);
        });

        c.on("house/addHouse", r -> {
            JSONObject body = r.jsonObject();
            String id = body.getString("id");
            JSONObject h;
            if (id != null && !id.isEmpty()) {
                h = s.houses.get(id);
                if (h == null || !s.canSee(r.userId(), id)) return fail("家庭不存在");
                if (!r.userId().equals(h.getString("ownerId"))) return fail("只有家庭的创建者可以修改");
            } else {
                String name = body.getString("name");
                if (name == null || name.trim().isEmpty()) return fail("家庭名称不能为空");
                for (JSONObject other : s.housesOf(r.userId())) {
                    if (name.equals(other.getString("houseName")) && r.userId().equals(other.getString("ownerId"))) {
                        return fail("家庭名称已存在");
                    }
                }
                h = newHouse(c, r.userId(), name);
                if (s.housesOf(r.userId()).size() == 1) r.user.put("defaultHouseId", h.getString("houseId"));
            }
            apply(c, h, body);
            JSONObject res = ok(detail(c, h, r.userId()));
            res.put("msg", id == null || id.isEmpty() ? "创建成功" : "修改成功");
            return res;
        });

        c.on("house/queryHouseInfo", r -> {
            JSONObject h = visible(c, r, "id");
            return h == null ? fail("家庭不存在") : ok(detail(c, h, r.userId()));
        });

        c.on("house/delHouse", r -> {
            JSONObject h = visible(c, r, "id");
            if (h == null) return fail("家庭不存在");
            JSONObject before = detail(c, h, r.userId());
            if (r.userId().equals(h.getString("ownerId"))) deleteHouse(c, h.getString("houseId"));
            else Store.members(h).remove(r.userId());
            JSONObject res = ok(before);
            res.put("msg", "删除成功");
            return res;
        });

        c.on("house/setDefaultHouse", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            r.user.put("defaultHouseId", h.getString("houseId"));
            return ok();
        });

        c.on("house/queryFamilyInfo", r -> ok(obj("autoSwitchHouseFlag", r.user.getBooleanValue("autoSwitchHouse"),
                "houseNum", s.housesOf(r.userId()).size())));

        c.on("house/queryHouseMember", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            JSONArray list = new JSONArray();
            for (Object m : Store.members(h)) {
                JSONObject u = s.users.get(String.valueOf(m));
                if (u == null) continue;
                boolean owner = u.getString("id").equals(h.getString("ownerId"));
                list.add(obj("id", u.getString("id"), "userId", u.getString("id"), "loginName", u.getString("loginName"),
                        "userName", u.getString("nickName"), "nickName", u.getString("nickName"),
                        "userPhoto", u.getString("avatar"), "photoVersion", u.getString("photoVersion"),
                        "isOwner", owner ? 1 : 0, "activeFlag", "1"));
            }
            return ok(list);
        });

        c.on("house/shareHouse", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            if (!r.userId().equals(h.getString("ownerId"))) return fail("只有家庭的创建者可以共享");
            if (!codeOk(s, r)) return fail("验证码错误");
            JSONObject to = s.userByPhone(r.p("toPhone"));
            if (to == null) return fail("该用户未注册");
            if (Store.members(h).contains(to.getString("id"))) return fail("该用户已在家庭中");
            Store.members(h).add(to.getString("id"));
            ServiceActions.sysMsg(c, to.getString("id"), h.getString("houseId"), "家庭共享",
                    r.user.getString("loginName") + " 把家庭“" + h.getString("houseName") + "”共享给了您");
            return reply(1, "共享成功");
        });

        c.on("house/delSharerHouse", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            String partner = r.p("partnerId", r.userId());
            if (partner.equals(h.getString("ownerId"))) return fail("不能删除家庭的创建者");
            if (!partner.equals(r.userId()) && !r.userId().equals(h.getString("ownerId"))) return fail("没有权限");
            if (!Store.members(h).remove(partner)) return fail("该用户不在家庭中");
            return reply(1, "删除成功");
        });

        c.on("house/transfer", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            if (!r.userId().equals(h.getString("ownerId"))) return fail("只有家庭的创建者可以转让");
            if (!codeOk(s, r)) return fail("验证码错误");
            JSONObject to = s.userByPhone(r.p("toPhone"));
            if (to == null) return fail("该用户未注册");
            if (to.getString("id").equals(r.userId())) return fail("不能转让给自己");
            JSONArray members = Store.members(h);
            if (!members.contains(to.getString("id"))) members.add(to.getString("id"));
            h.put("ownerId", to.getString("id"));
            if (!"false".equals(r.p("isDelShared"))) members.remove(r.userId());
            return reply(1, "转让成功");
        });

        c.on("house/moveDevice", r -> {
            JSONObject to = visible(c, r, "houseId");
            JSONObject g = s.gateways.get(r.p("ziId", ""));
            if (to == null || g == null || !s.canSee(r.userId(), g.getString("houseId"))) return fail("设备或家庭不存在");
            String from = g.getString("houseId");
            g.put("houseId", to.getString("houseId"));
            g.put("addressId", "0");
            g.put("floor", "");
            for (JSONObject d : s.devicesOfGateway(g.getString("ziId"))) {
                d.put("addressId", "0");
                d.put("floor", "");
            }
            // scenes of the old family no longer drive these devices
            for (JSONObject sc : s.scenesOf(from)) SceneActions.dropControlsOf(sc, g.getString("ziId"));
            return ok(arr(DeviceActions.simple(c, g)));
        });

        c.on("house/housetype/list", r -> {
            JSONArray list = new JSONArray();
            for (String[] t : HOUSE_TYPES) {
                list.add(obj("code", t[0], "name", t[1], "houseTypeCode", t[0], "titleRemark", t[2], "icon", ""));
            }
            return ok(list);
        });

        // With houseTypeCode: the rooms of that house type's template, in order (the app lists them
        // as the new family's rooms). Without: every room type (the app's "add a room" catalogue).
        c.on("house/addresstype/list", r -> {
            JSONArray list = new JSONArray();
            String codes = null;
            for (String[] t : HOUSE_TYPES) if (t[0].equals(r.p("houseTypeCode"))) codes = t[2];
            for (String[] t : TEMPLATES) if (t[0].equals(r.p("houseTypeCode"))) codes = t[2];
            if (r.has("houseTypeCode") && codes == null) return fail("户型不存在");
            List<String> wanted = new ArrayList<>();
            if (codes != null) for (String code : codes.split(",")) wanted.add(code);
            else for (String[] t : ROOM_TYPES) wanted.add(t[0]);
            for (String code : wanted) {
                String name = typeName(code);
                list.add(obj("id", code, "code", code, "name", name, "addressTypeCode", code, "addressTypeName", name,
                        "icon", "", "postStatus", "1"));
            }
            return ok(list);
        });

        c.on("house/houseaddress/list", r -> {
            JSONObject h = visible(c, r, "houseId");
            if (h == null) return fail("家庭不存在");
            String floor = r.p("floor");
            JSONArray list = new JSONArray();
            for (JSONObject room : s.roomsOf(h.getString("houseId"))) {
                if (floor != null && !floor.isEmpty() && !floor.equals(room.getString("floor"))) continue;
                list.add(room.clone());
            }
            return ok(list);
        });

        // ---- office edition: companies, their areas (rooms) and members
        c.on("office/company/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject co : companies(s, r.userId())) list.add(companyOut(co));
            return ok(list);
        });
        c.on("office/company/info", r -> {
            JSONObject co = company(s, r.p("id", ""));
            return co == null || !Store.members(co).contains(r.userId()) ? fail("公司不存在") : ok(companyOut(co));
        });
        c.on("office/join/my", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject co : companies(s, r.userId())) {
                list.add(obj("companyId", co.getString("id"), "companyName", co.getString("name"), "userId", r.userId(), "status", "1"));
            }
            return ok(list);
        });
        c.on("office/join/list", r -> {
            JSONObject co = company(s, r.p("companyId", ""));
            if (co == null) return fail("公司不存在");
            JSONArray list = new JSONArray();
            for (Object m : Store.members(co)) {
                JSONObject u = s.users.get(String.valueOf(m));
                if (u != null) list.add(obj("userId", u.getString("id"), "loginName", u.getString("loginName"),
                        "name", u.getString("nickName"), "status", "1"));
            }
            return ok(list);
        });
        c.on("office/area/list", r -> {
            JSONObject co = company(s, r.p("companyId", ""));
            return co == null ? fail("公司不存在") : ok(co.getJSONArray("areas") == null ? new JSONArray() : co.getJSONArray("areas"));
        });
        c.on("office/area/add", r -> {
            JSONObject co = s.companies.get(r.p("companyId", ""));
            if (co == null) return fail("公司不存在");
            JSONArray areas = co.getJSONArray("areas");
            if (areas == null) co.put("areas", areas = new JSONArray());
            JSONObject a = obj("id", s.newId(), "companyId", co.getString("id"), "name", r.p("name", "办公区"));
            JSONObject body = r.jsonObject();
            if (body.getJSONArray("houseAddresses") != null) a.put("houseAddresses", body.getJSONArray("houseAddresses"));
            areas.add(a);
            return ok(a);
        });
    }

    /** The companies the account belongs to: those registered, and its offices (families of houseCategory 5, the work edition's). */
    static List<JSONObject> companies(Store s, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject co : s.companies.values()) if (Store.members(co).contains(userId)) out.add(co);
        for (JSONObject h : s.housesOf(userId)) if (h.getIntValue("houseCategory") == 5) out.add(company(s, h.getString("houseId")));
        return out;
    }

    /** A company by id: a registered one, or an office family seen as one (its rooms are the areas). */
    static JSONObject company(Store s, String id) {
        JSONObject co = s.companies.get(id);
        JSONObject h = s.houses.get(id);
        if (co != null || h == null || h.getIntValue("houseCategory") != 5) return co;
        JSONArray areas = new JSONArray();
        for (JSONObject room : s.roomsOf(id)) areas.add(obj("id", room.getString("id"), "companyId", id, "name", room.getString("name")));
        return obj("id", id, "name", h.getString("houseName"), "members", Store.members(h), "areas", areas);
    }

    private static JSONObject companyOut(JSONObject co) {
        JSONObject o = new JSONObject(true);
        o.putAll(co);
        o.remove("members");
        return o;
    }

    /** A share/transfer code: the SMS code sent to the other phone, or the image captcha. */
    private static boolean codeOk(Store s, Req r) {
        String code = r.p("code");
        if (code == null) return false;
        String sms = s.smsCodes.get(r.p("toPhone", ""));
        if (code.equals(sms)) return true;
        String pic = s.captchas.get(r.p("randomStr", ""));
        return code.equals(pic);
    }
}
