/*
 * Stand-in for the app's cloud (the server that commands the gateways; it is not rebuilt here).
 * AccountActions: client token, image captcha, SMS codes, register, log in (phone + password,
 * WeChat code), password reset, profile, phone-number change, account deletion, app settings.
 */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

import static standin.cloud.CloudServer.fail;
import static standin.cloud.CloudServer.obj;
import static standin.cloud.CloudServer.ok;
import static standin.cloud.CloudServer.okObj;
import static standin.cloud.CloudServer.reply;

/**
 * Registers the account request handlers on a CloudServer and keeps all their state in the
 * server's Store. That state is users keyed by id, sessions mapping a session string to a user id,
 * app tokens, captchas keyed by randomStr, and SMS codes keyed by phone. The steps must come in
 * order: the 4-digit captcha from "code" must match before "sms/sendCode" stores a 6-digit SMS
 * code. Register, quickRegist, forgetPwd and the phone change all check that code, and the first
 * three remove it once used. Handlers added with on read the caller from r.user, while those added
 * with onOpen do not. A phone change needs the one-time checkCode from the check step before
 * update accepts a new number.
 */
final class AccountActions {
    private static final Random RANDOM = new Random();
    private AccountActions() {
    }

    static JSONObject newUser(CloudServer c, String phone, String area, String password) {
        Store s = c.store();
        JSONObject u = new JSONObject(true);
        String id = s.newId();
        u.put("id", id);
        u.put("loginName", phone);
        u.put("mobile", phone);
        u.put("telAreaCode", area == null ? "86" : area);
        u.put("password", password);
        u.put("nickName", phone);
        u.put("userName", phone);
        u.put("avatar", "");
        u.put("photoVersion", "0");
        u.put("wxId", "");
        u.put("autoOtaUpgrade", true);
        u.put("autoSwitchHouse", false);
        u.put("createDate", Store.now());
        s.users.put(id, u);
        return u;
    }

    static String newSession(CloudServer c, JSONObject u) {
        String session = "S" + UUID.randomUUID().toString().replace("-", "");
        c.store().sessions.put(session, u.getString("id"));
        return session;
    }

    private static JSONObject loggedIn(CloudServer c, JSONObject u) {
        return ok(obj("session", newSession(c, u), "userId", u.getString("id"),
                "loginName", u.getString("loginName"), "nickName", u.getString("nickName")));
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private static boolean smsOk(Store s, String phone, String code) {
        String sent = phone == null ? null : s.smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    static JSONObject detail(CloudServer c, JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("id", u.getString("id"));
        d.put("userId", u.getString("id"));
        d.put("loginName", u.getString("loginName"));
        d.put("mobile", u.getString("loginName"));
        d.put("userName", u.getString("nickName"));
        d.put("nickName", u.getString("nickName"));
        d.put("avatar", u.getString("avatar"));
        d.put("userPhoto", u.getString("avatar"));
        d.put("photoVersion", u.getString("photoVersion"));
        d.put("wxId", u.getString("wxId"));
        d.put("autoOtaUpgrade", u.getBooleanValue("autoOtaUpgrade"));
        d.put("autoSwitchHouse", u.getBooleanValue("autoSwitchHouse"));
        d.put("user", obj("id", u.getString("id"), "loginName", u.getString("loginName"), "name", u.getString("nickName")));
        return d;
    }

    static void install(CloudServer c) {
        Store s = c.store();

        // The client token belongs to the app (appId + appSecret): the same one until it is
        // renewed (the app drops its session when the token it gets differs from the stored one).
        c.onOpen("expose/getTokenAndVers", r -> {
            String app = r.p("appId", "") + ":" + r.p("appSecret", "");
            String token = s.appTokens.get(app);
            if (token == null) {
                token = "T" + UUID.randomUUID().toString().replace("-", "");
                s.appTokens.put(app, token);
                s.tokens.add(token);
            }
            return ok(obj("token", token, "androidVersions", s.appVersion));
        });

        c.onOpen("expose/getTelAreaCodes", r -> ok(CloudServer.arr(
                obj("areaCode", "86", "countryName", "中国", "commonFlag", "1"),
                obj("areaCode", "852", "countryName", "中国香港", "commonFlag", "1"),
                obj("areaCode", "853", "countryName", "中国澳门", "commonFlag", "0"),
                obj("areaCode", "886", "countryName", "中国台湾", "commonFlag", "0"),
                obj("areaCode", "1", "countryName", "美国", "commonFlag", "0"),
                obj("areaCode", "44", "countryName", "英国", "commonFlag", "0"))));

        // Image captcha: GET code?randomStr=XXXX answers a PNG of 4 digits kept for that string.
        c.onOpen("code", r -> {
            String code = digits(4);
            s.captchas.put(r.p("randomStr", ""), code);
            return new CloudServer.Raw(Captcha.png(code), "image/png");
        });

        c.onOpen("sms/sendCode", r -> {
            String phone = r.p("mobile");
            if (phone == null || phone.isEmpty()) return fail("手机号不能为空");
            String want = s.captchas.get(r.p("randomStr", ""));
            if (want == null || !want.equals(r.p("code"))) return fail("图片验证码错误");
            s.captchas.remove(r.p("randomStr", ""));
            String code = digits(6);
            s.smsCodes.put(phone, code);
            return reply(1, "验证码已发送");
        });

        c.onOpen("sms/check", r -> smsOk(s, r.p("mobile"), r.p("code")) ? ok() : fail("短信验证码错误"));

        c.onOpen("register/checkUserName", r ->
                s.userByPhone(r.p("username")) == null ? ok() : fail("该手机号已注册"));

        c.onOpen("register/isRegistered", r ->
                ok(s.userByPhone(r.p("username")) == null ? "false" : "true"));

        c.onOpen("register", r -> {
            String phone = r.p("loginName", r.p("mobile"));
            if (phone == null || phone.isEmpty()) return fail("手机号不能为空");
            if (s.userByPhone(phone) != null) return fail("该手机号已注册");
            if (!smsOk(s, phone, r.p("smsCode"))) return fail("短信验证码错误");
            String pw = r.p("password", "");
            if (pw.length() < 6) return fail("密码至少6位");
            JSONObject u = newUser(c, phone, r.p("telAreaCode"), pw);
            s.smsCodes.remove(phone);
            return okObj(obj("id", u.getString("id"), "loginName", phone));
        });

        c.onOpen("login", r -> {
            JSONObject u = s.userByPhone(r.p("mobile", r.p("username")));
            // an account is a phone number within its country / region code
            if (u != null && r.has("telAreaCode") && !r.p("telAreaCode").equals(u.getString("telAreaCode"))) u = null;
            if (u == null) return reply(1002, "用户不存在");
            if (!u.getString("password").equals(r.p("password"))) return reply(1001, "密码错误");
            return loggedIn(c, u);
        });

        // WeChat: the code stands for a WeChat account (told by a test through acceptWxCode, or
        // derived from the code). Bound -> session; unbound -> 1011 with the account to register or
        // bind (also with a session: the person centre binds through the same screen).
        c.onOpen("login/quickLogin", r -> {
            String code = r.p("code", "");
            JSONObject wx = s.wxCodes.get(code);
            if (wx == null) {
                wx = obj("wxId", "wx" + Integer.toHexString(code.hashCode()), "userName", "WeChat user", "headUrl", "");
                s.wxCodes.put(code, wx);
            }
            String wxId = wx.getString("wxId");
            for (JSONObject u : s.users.values()) if (wxId.equals(u.getString("wxId"))) return loggedIn(c, u);
            JSONObject res = reply(1011, "该微信未绑定手机号");
            res.put("obj", wx);
            return res;
        });

        c.onOpen("login/quickRegist", r -> {
            String phone = r.p("username");
            if (!smsOk(s, phone, r.p("checkCode"))) return fail("短信验证码错误");
            JSONObject u = s.userByPhone(phone);
            if (u == null) {
                u = newUser(c, phone, r.p("telAreaCode"), UUID.randomUUID().toString());
                if (r.has("nickName")) u.put("nickName", r.p("nickName"));
                if (r.has("headUrl")) u.put("avatar", r.p("headUrl"));
            }
            u.put("wxId", r.p("wxId", ""));
            s.smsCodes.remove(phone);
            return loggedIn(c, u);
        });

        c.on("login/cancleBinding", r -> {
            if (r.user.getString("wxId").isEmpty()) return fail("未绑定微信");
            r.user.put("wxId", "");
            return reply(1, "解绑成功");
        });

        c.onOpen("login/forgetPwd", r -> {
            String phone = r.p("username");
            JSONObject u = s.userByPhone(phone);
            if (u == null) return fail("用户名未注册");
            if (!smsOk(s, phone, r.p("checkCode"))) return fail("短信验证码错误");
            String pw = r.p("newPassword", "");
            if (pw.length() < 6) return fail("密码至少6位");
            u.put("password", pw);
            s.smsCodes.remove(phone);
            // a reset ends the account's other sessions
            s.sessions.values().removeIf(id -> id.equals(u.getString("id")));
            return reply(1, "密码修改成功");
        });

        c.on("user/getUserInfoDetail", r -> ok(detail(c, r.user)));

        c.on("user/delete", r -> {
            String id = r.userId();
            for (JSONObject h : s.housesOf(id)) {
                if (id.equals(h.getString("ownerId"))) HouseActions.deleteHouse(c, h.getString("houseId"));
                else Store.members(h).remove(id);
            }
            s.users.remove(id);
            s.sessions.values().removeIf(x -> x.equals(id));
            return reply(1, "注销成功");
        });

        c.on("user/mobile/change/check", r -> {
            boolean good = "password".equals(r.p("checkType"))
                    ? r.user.getString("password").equals(r.p("password"))
                    : r.user.getString("loginName").equals(r.p("mobile")) && smsOk(s, r.p("mobile"), r.p("smsCode"));
            if (!good) return fail("password".equals(r.p("checkType")) ? "密码错误" : "短信验证码错误");
            String checkCode = UUID.randomUUID().toString().replace("-", "");
            r.user.put("mobileCheckCode", checkCode);
            return ok(checkCode);
        });

        c.on("user/mobile/change/update", r -> {
            String phone = r.p("mobile");
            if (r.p("checkCode") == null || !r.p("checkCode").equals(r.user.getString("mobileCheckCode"))) {
                return fail("请先验证原手机号");
            }
            if (s.userByPhone(phone) != null) return fail("该手机号已注册");
            if (!smsOk(s, phone, r.p("smsCode"))) return fail("短信验证码错误");
            r.user.put("loginName", phone);
            r.user.put("mobile", phone);
            r.user.remove("mobileCheckCode");
            return ok(phone);
        });

        c.on("userInfo/saveAppSetting", r -> {
            if (r.has("autoOtaUpgrade")) r.user.put("autoOtaUpgrade", r.bool("autoOtaUpgrade"));
            if (r.has("autoSwitchHouse")) r.user.put("autoSwitchHouse", r.bool("autoSwitchHouse"));
            return ok();
        });

        c.on("userInfo/saveUserInfo", r -> {
            String name = r.p("userName", "").trim();
            if (name.isEmpty()) return fail("昵称不能为空");
            r.user.put("nickName", name);
            r.user.put("userName", name);
            return okObj(detail(c, r.user));
        });

        // Answered with more than 100 characters (shorter answers are ignored by the app).
        c.on("userInfo/updateUserInfoOfState", r -> {
            r.user.put("lastSeen", Store.now());
            if (r.has("appBrandId")) r.user.put("appBrandId", r.p("appBrandId"));
            int unread = 0;
            for (JSONObject m : s.sysMsgs) {
                if (r.userId().equals(m.getString("userId")) && !m.getBooleanValue("read")) unread++;
            }
            JSONObject info = obj("versionId", "V_" + s.appVersion + "_release",
                    "versionName", s.appVersion,
                    "serviceUrl", c.httpBaseUrl() + "files/app/z1-" + s.appVersion + ".apk",
                    "remarks", "当前为最新版本");
            return okObj(obj("sysMsgNnum", unread, "userId", r.userId(), "versionInfo", info));
        });
    }
}
