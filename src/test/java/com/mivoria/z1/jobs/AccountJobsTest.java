package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.WelcomeActivity;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.forgetpw.SetPassWordActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import standin.cloud.Req;

/** Account jobs from the launcher: consent and routing, log-in, WeChat, register, password reset. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    private static final String PHONE = AppRun.PHONE;
    private static final String PASSWORD = AppRun.PASSWORD;

    /**
     * Each test is a fresh start of the app: the family list an earlier test left in the app's
     * statics would otherwise be taken for the new account's (see ChatFragment.onViewCreated).
     */
    @Before
    public void freshProcess() {
        Constans.homeListEntity = null;
    }

    /**
     * First run shows the privacy popup; declining closes and asks again; accepting (on a
     * phone where the permissions are already granted) stores consent and the token and goes to
     * log-in; a later start with the stored session goes straight to the main tabs.
     */
    @Test
    public void launchConsentAndRouting() {
        try (AppRun run = AppRun.start().shotsTo("consent")) {
            run.accountWithFamily(PHONE, PASSWORD);
            run.launch();
            PopupWindow popup = run.waitForPopup();
            assertEquals(run.app.getString(R.string.account_privacy_agree),
                    ((TextView) popup.getContentView().findViewById(R.id.tv_position_sure)).getText().toString());
            popup.getContentView().findViewById(R.id.tv_position_cancel).performClick();
            run.pump(100);
            assertTrue(run.screen().isFinishing());
            assertFalse(SharedpreferencesUtil.get("isOver"));

            // permissions granted before consent (Android 5, or granted earlier)
            shadowOf(run.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            run.launch().acceptPrivacy();
            run.waitFor(LoginActivity.class);
            assertTrue(SharedpreferencesUtil.get("isOver"));
            String token;
            synchronized (run.cloud.store()) {
                token = run.cloud.store().appTokens.values().iterator().next();
            }
            assertEquals(token, SharedpreferencesUtil.get("tokenId", ""));

            MainActivity4 first = run.login(PHONE, PASSWORD).waitFor(MainActivity4.class);
            String session = SharedpreferencesUtil.get("sessionId", "");
            assertFalse(session.isEmpty());
            keptHashed(PASSWORD);

            run.launch();
            assertTrue(run.screen() instanceof WelcomeActivity);
            assertNotSame(first, run.waitFor(MainActivity4.class));
            PopupWindow latest = shadowOf(run.app).getLatestPopupWindow();
            assertFalse(latest != popup && latest != null && latest.isShowing());
            run.pump(1000);
            assertEquals(session, SharedpreferencesUtil.get("sessionId", ""));
        }
    }

    /** An account of another area code logs in once that area is picked in PhoneAreaActivity. */
    @Test
    public void logInWithAreaCode() {
        try (AppRun run = AppRun.start().shotsTo("area-code")) {
            String hkPhone = "61234567";
            String userId = run.cloud.registerAccount(hkPhone, "852", PASSWORD);
            run.cloud.createHouse(run.cloud.openSession(hkPhone), "HK flat", "1");
            run.launch().acceptPrivacy();
            run.login(hkPhone, PASSWORD);
            run.pump(500);
            assertEquals("用户不存在", run.toastDialog());
            assertTrue(run.screen() instanceof LoginActivity);

            run.click(R.id.ll_phone_area);
            run.waitFor(PhoneAreaActivity.class);
            clickListRow(run, R.id.country_lvcountry, "中国香港");
            run.waitFor(LoginActivity.class);
            assertEquals("中国香港 +852", ((TextView) run.view(R.id.tv_phone_area)).getText().toString());
            run.click(R.id.bt_sure);
            run.waitFor(MainActivity4.class);

            List<Req> logins = run.cloud.requests("login");
            assertEquals("852", logins.get(logins.size() - 1).p("telAreaCode"));
            synchronized (run.cloud.store()) {
                assertEquals(userId, run.cloud.store().sessions.get(SharedpreferencesUtil.get("sessionId", "")));
            }
        }
    }

    /** Log-in refusals: an empty phone, a short or wrong password, a character that is not a letter or digit. */
    @Test
    public void logInRefusals() {
        try (AppRun run = AppRun.start().shotsTo("login-refused")) {
            run.cloud.registerAccount(PHONE, PASSWORD);
            run.launch().acceptPrivacy();
            Activity login = run.waitFor(LoginActivity.class);
            run.pump(300);
            // the permission dialog paused and resumed the splash, which fetched the token once
            // (the other fetch is the log-in screen's own)
            assertEquals(2, run.cloud.requests("expose/getTokenAndVers").size());

            run.click(R.id.bt_sure);
            assertEquals(run.app.getString(R.string.phone_error), run.toastDialog());

            run.type(R.id.edit_username, PHONE).type(R.id.edit_pw, "12345").click(R.id.bt_sure);
            assertEquals(run.app.getString(R.string.password_error), run.toastDialog());

            run.type(R.id.edit_pw, "12345#");
            assertEquals(run.app.getString(R.string.Enter_a_number), run.toast());
            assertEquals("12345", ((TextView) run.view(R.id.edit_pw)).getText().toString());

            run.type(R.id.edit_pw, "654321").click(R.id.bt_sure);
            run.pump(500);
            assertEquals("密码错误", run.toastDialog());
            assertTrue(run.screen() == login);
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
        }
    }

    /**
     * WeChat hands the app an OAuth code for an account not yet bound (flag 1011); the app
     * asks for a phone number (image captcha, SMS code) and binds it, then opens the main tabs.
     */
    @Test
    public void weChatRegisterAndBindPhone() {
        try (AppRun run = AppRun.start().shotsTo("wechat-register")) {
            String phone = "13900000003";
            run.launch().acceptPrivacy();
            run.waitFor(LoginActivity.class);
            run.pump(300);
            run.cloud.acceptWxCode("wx-code-3", "wx-open-3", "Li Lei", "");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-code-3";
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            run.fromWeChat(resp);
            run.waitFor(WxRegisterActivity.class);
            assertEquals("Li Lei", ((TextView) run.view(R.id.tv_user)).getText().toString());

            run.type(R.id.edit_username, phone).type(R.id.editText_code, captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            assertEquals(run.app.getString(R.string.notice_sms), run.toastDialog());
            run.type(R.id.edit_code, run.cloud.smsCodeFor(phone)).click(R.id.iv_select_unnor_reveal);
            run.shot("typed");
            run.click(R.id.bt_sure);
            // the main tabs send an account without a family on to create one
            run.waitFor(CreateFamilyActivity.class);

            synchronized (run.cloud.store()) {
                JSONObject user = run.cloud.store().userByPhone(phone);
                assertEquals("wx-open-3", user.getString("wxId"));
                assertEquals("Li Lei", user.getString("nickName"));
                assertEquals(user.getString("id"), run.cloud.store().sessions.get(SharedpreferencesUtil.get("sessionId", "")));
            }
        }
    }

    /** Register with the image captcha and the SMS code; the app logs the new account in. */
    @Test
    public void register() {
        try (AppRun run = AppRun.start().shotsTo("register")) {
            String phone = "13900000004";
            run.launch().acceptPrivacy();
            run.waitFor(LoginActivity.class);
            run.click(R.id.tv_register);
            run.waitFor(RegisterActivity.class);
            run.type(R.id.edit_username, phone).type(R.id.editText_code, captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            assertEquals(run.app.getString(R.string.notice_sms), run.toastDialog());
            // the resend countdown goes 59, 58, ... 1 and gives the button back after 60 seconds
            TextView getCode = run.view(R.id.tv_getcode);
            assertTrue(run.until(() -> run.app.getString(R.string.sec, 59).contentEquals(getCode.getText()), 3000));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(58));
            assertEquals(run.app.getString(R.string.sec, 1), getCode.getText().toString());
            assertFalse(getCode.isEnabled());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(getCode.isEnabled());
            run.type(R.id.edit_code, run.cloud.smsCodeFor(phone)).type(R.id.edit_pw, "abc123").click(R.id.iv_select_unnor_reveal);
            run.shot("typed");
            run.click(R.id.bt_sure);
            // the main tabs send an account without a family on to create one
            run.waitFor(CreateFamilyActivity.class);

            synchronized (run.cloud.store()) {
                JSONObject user = run.cloud.store().userByPhone(phone);
                assertEquals("abc123", user.getString("password"));
                assertEquals("86", user.getString("telAreaCode"));
                assertEquals(user.getString("id"), run.cloud.store().sessions.get(SharedpreferencesUtil.get("sessionId", "")));
            }
            assertEquals(phone, SharedpreferencesUtil.get("userphone", ""));
            keptHashed("abc123");
        }
    }

    /** Register refusals: a taken number, a wrong picture code (a new picture comes), a wrong SMS code. */
    @Test
    public void registerRefusals() {
        try (AppRun run = AppRun.start().shotsTo("register-refused")) {
            run.cloud.registerAccount(PHONE, PASSWORD);
            String phone = "13900000014";
            run.launch().acceptPrivacy();
            run.waitFor(LoginActivity.class);
            run.click(R.id.tv_register);
            run.waitFor(RegisterActivity.class);
            String first = captcha(run);

            run.type(R.id.edit_username, PHONE).type(R.id.editText_code, first).click(R.id.tv_getcode);
            run.pump(500);
            assertEquals("该手机号已注册", run.toastDialog());

            int pictures = run.cloud.requests("code").size();
            run.type(R.id.edit_username, phone).type(R.id.editText_code, "0000".equals(first) ? "1111" : "0000").click(R.id.tv_getcode);
            run.pump(500);
            assertEquals("图片验证码错误", run.toastDialog());
            assertEquals(pictures + 1, run.cloud.requests("code").size());
            assertEquals(null, run.cloud.smsCodeFor(phone));

            run.type(R.id.editText_code, captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            String sms = run.cloud.smsCodeFor(phone);
            run.type(R.id.edit_code, sms.equals("000000") ? "111111" : "000000").type(R.id.edit_pw, "abc123")
                    .click(R.id.iv_select_unnor_reveal).click(R.id.bt_sure);
            run.pump(500);
            assertEquals("短信验证码错误", run.toastDialog());
            assertTrue(run.screen() instanceof RegisterActivity);
            synchronized (run.cloud.store()) {
                assertEquals(null, run.cloud.store().userByPhone(phone));
            }
        }
    }

    /** Reset a forgotten password from the login screen (picture code, SMS code, new password twice). */
    @Test
    public void resetForgottenPassword() {
        try (AppRun run = AppRun.start().shotsTo("password-reset")) {
            run.accountWithFamily(PHONE, PASSWORD);
            run.launch().acceptPrivacy();
            run.waitFor(LoginActivity.class);
            run.click(R.id.txt_forget_pw);
            run.waitFor(ForgetPWActivity.class);
            run.type(R.id.edit_username, PHONE).type(R.id.editText_code, captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            assertEquals(run.app.getString(R.string.notice_sms), run.toastDialog());
            run.type(R.id.edit_code, run.cloud.smsCodeFor(PHONE)).click(R.id.bt_forgetpw_next);
            run.waitFor(SetPassWordActivity.class);

            run.type(R.id.edit_userpass, "new654").type(R.id.edit_pw_twice, "new655").click(R.id.bt_sure);
            assertEquals(run.app.getString(R.string.login_new_different), run.toastDialog());
            run.type(R.id.edit_pw_twice, "new654").click(R.id.bt_sure);
            run.waitFor(MainActivity4.class);
            synchronized (run.cloud.store()) {
                assertEquals("new654", run.cloud.store().userByPhone(PHONE).getString("password"));
            }
            keptHashed("new654");
        }
    }

    /**
     * The phone keeps the password it logged in with only as a one-way hash, the form the
     * change-password step (ModifyPwActivity) checks the typed old password against.
     */
    static void keptHashed(String typed) {
        String kept = SharedpreferencesUtil.get("password", "");
        assertNotEquals(typed, kept);
        assertEquals(VerificationUtils.hashPassword(typed), kept);
    }

    /** The digits of the picture captcha the screen on top shows (the one it fetched last). */
    static String captcha(AppRun run) {
        assertTrue(run.until(() -> !run.cloud.requests("code").isEmpty(), 5000));
        run.pump(300);
        List<Req> pictures = run.cloud.requests("code");
        String code = run.cloud.captchaFor(pictures.get(pictures.size() - 1).p("randomStr", ""));
        assertNotNull(code);
        return code;
    }

    /** Taps the row of an AdapterView that shows this text. */
    static void clickListRow(AppRun run, int listId, String text) {
        ListView list = run.view(listId);
        assertTrue("rows in " + list, run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 8000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (contains(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                run.pump(100);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (contains(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
