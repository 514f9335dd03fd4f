/*
 * Robolectric end-to-end tests that drive the app through its screens against `AppRun`'s
 * in-process cloud. The screens covered are a gateway's device log, the message centre, the SMS
 * package and recipients, the voice assistant, the conversation tab, discover and feedback. Each
 * test builds a `Home` (or, for discover, starts straight at the main tabs) and seeds the cloud's
 * store or raises cloud events. It then clicks through screens and checks both what is displayed
 * and the requests the cloud recorded. The static helpers fake device-level state such as visible
 * text, an installed package, the media gallery and Wi-Fi, because the app reads these from the
 * platform rather than from the cloud.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.voicedemo.control.MyRecognizer;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.baiduai.ChatRecordActivity;
import com.mivoria.z1.baiduai.UnitActivity;
import com.mivoria.z1.chat.ChatFragment;
import com.mivoria.z1.chat.RecyclerViewChatFragment;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.devicelog.DeviceLog4Activity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.message.MessageActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.fragment.person.upgrade.MessageManageActivity;
import com.mivoria.z1.fragment.person.upgrade.UpgradeSmsActivity;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.mine.feedback.PhotoPickerActivity;
import com.mivoria.z1.mine.messagecenter.MssageCenterActivity;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.find.FindDetailActivity;
import com.mivoria.z1.version5.fragment.FindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.Req;

/**
 * A gateway's device log, messages and the SMS-alarm service, the voice assistant and the
 * conversation tab, discover (in a variant that has it) and feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {
    /**
     * Gateway id that `Home` registers and every test then expects back in request parameters,
     * stored devices and feedback records.
     */
    static final String ZI = "0A1B2C3D4E5F";

    /** The account's family "My home" has a Z1 gateway with a ceiling lamp in the living room. */
    static final class Home {
        /**
         * The running app plus cloud; each test closes it through try-with-resources.
         */
        final AppRun run;
        /**
         * Id of the account's family, returned by `accountWithFamily`; tests compare request
         * `houseId` values against it.
         */
        final String house;
        /**
         * A cloud session for the account, opened separately so the test can make calls as that
         * user before and while the app runs.
         */
        final String session;
        /**
         * Device id the cloud assigned to the lamp, used for control calls and for reading the
         * lamp's stored state.
         */
        final String lamp;

        /**
         * The order matters: the family must exist before its first room can be read, and the
         * gateway must be added under the session before the lamp can be attached to it. `shots`
         * names where `run.shot` images go.
         */
        Home(String shots) {
            run = AppRun.start().shotsTo(shots);
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            session = run.cloud.openSession(AppRun.PHONE);
            String room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            lamp = run.cloud.addDevice(session, ZI, "008", "2", "吸顶灯", room);
        }

        /** Launcher -> consent -> log-in -> the main tabs. */
        AppRun toMain() {
            // Only valid once, after the constructor has seeded the cloud, so the app's first load
            // already sees the gateway and lamp.
            run.logInToMain();
            return run;
        }
    }

    /** Every visible text under a view. */
    static List<String> texts(View v) {
        // Depth-first walk in child order, so the list follows layout order. For example, a
        // visible group holding a labelled `TextView` and a `GONE` child group yields just that
        // label.
        List<String> out = new ArrayList<>();
        // Checks only `v`'s own visibility, so an invisible or gone view hides its whole subtree,
        // but the ancestors above `v` are not checked.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Any `TextView` subclass counts, buttons included; empty texts are skipped so blank
        // placeholders don't appear in assertions.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Turns a chat list into comparable strings so tests can assert whole conversations with
     * `List.equals`.
     */
    static List<String> contents(List<ChatMessageBean> messages) {
        List<String> out = new ArrayList<>();
        // A type-5 entry becomes the literal "voice" instead of its user content, which lets the
        // hold-to-talk check find a recording by position.
        for (ChatMessageBean m : messages) out.add(m.getType() == 5 ? "voice" : m.getUserContent());
        return out;
    }

    /** The WeChat app is on the phone (the app checks before it pays). */
    static void weChatInstalled() {
        // A minimal `PackageInfo` with one signature is enough for the package manager shadow to
        // report the package as installed to the app's check.
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The phone's gallery (its media store) holds these pictures, the last one newest. */
    static void galleryHolds(File... images) {
        // Registers a provider under the "media" authority, so any media-store query the app makes
        // reaches this object.
        ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                // The rows carry an id, a file path and a MIME type, so the picker can load each
                // picture straight from disk.
                android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id", "_data", "mime_type"});
                // The uri, projection, selection and sort order are ignored. Rows go out in
                // reverse argument order with ids counting down, so the last file comes first. For
                // example, (red, green) gives rows (2, green) then (1, red).
                for (int i = images.length - 1; i >= 0; i--) c.addRow(new Object[]{i + 1, images[i].getAbsolutePath(), "image/png"});
                return c;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/png";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                // Insert, delete and update do nothing; the tests only ever read the gallery.
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Writes a real 64x48 PNG filled with one colour into the app's external DCIM files directory
     * and returns it. Distinct colours keep the pictures distinguishable in screenshots.
     */
    static File picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Try-with-resources closes the stream so the file is complete before the gallery provider
        // hands out its path.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void gatewayLogShowsStateAddAndControlHistory() {
        Home home = new Home("gateway-log");
        try (AppRun run = home.run) {
            // Issued through the test's own session before the app starts, so a control record
            // already exists when the log is first queried.
            run.cloud.call(home.session, "subset/control", null, "ziId", ZI, "deviceId", home.lamp, "oper", "power");
            home.toMain();
            run.clickText(R.id.tv_device_name, "Z1网关");
            run.waitFor(DeviceDetailActivity.class);
            run.click(R.id.rl_device_log);
            run.waitFor(DeviceLog4Activity.class);
            // Waits for three log queries, one per tab. The extra pump lets their responses render
            // before the screenshot.
            run.until(() -> run.cloud.requests("device/log/page").size() == 3, 5000);
            run.pump(500);
            run.shot("state");

            // three pages, each its own query of the gateway's log: all records, the gateway's, its devices'
            List<String> types = new ArrayList<>();
            for (Req r : run.cloud.requests("device/log/page")) {
                assertEquals(ZI, r.p("ziId"));
                assertEquals(home.house, r.p("houseId"));
                // A request without `logType` is recorded as "", which is how the all-records
                // query is told apart from the two typed ones.
                types.add(r.p("logType", ""));
            }
            // `containsAll` rather than an ordered compare, since the three tabs may issue their
            // queries in any order.
            assertTrue(types.containsAll(List.of("", "ai", "su")));
            ViewPager pages = run.view(R.id.mvp_device_log);
            androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter();
            List<String> state = texts(adapter.getItem(0).getView());
            assertTrue(state.toString(), state.containsAll(List.of("吸顶灯 power", "添加设备 吸顶灯", "Z1网关 添加网关")));
            // Clicking a radio button must switch the pager, checked here via `getCurrentItem`
            // before reading that page's texts.
            run.click(R.id.rb_log_device_add);
            assertEquals(1, pages.getCurrentItem());
            List<String> added = texts(adapter.getItem(1).getView());
            assertTrue(added.contains("Z1网关 添加网关"));
            // The negative checks prove each tab filters its records rather than repeating the
            // full list.
            assertFalse(added.contains("吸顶灯 power"));
            run.click(R.id.rb_log_device_control);
            assertEquals(2, pages.getCurrentItem());
            List<String> controlled = texts(adapter.getItem(2).getView());
            assertTrue(controlled.containsAll(List.of("吸顶灯 power", "添加设备 吸顶灯")));
            assertFalse(controlled.contains("Z1网关 添加网关"));
            run.pump(500);
            run.shot("control");
        }
    }

    /** A gateway log longer than a page loads page by page as it is scrolled; each day is listed once, in order, with all its records. */
    @Test
    public void aLongGatewayLogListsEachDayOnceWithAllItsRecords() {
        Home home = new Home("gateway-log-pages");
        try (AppRun run = home.run) {
            // Keeps issuing control calls until the store holds 45 records, counting any records
            // the setup already wrote. The loop stops as soon as the size reaches 45.
            while (run.cloud.store().deviceLogs.size() < 45) {
                run.cloud.call(home.session, "subset/control", null, "ziId", ZI, "deviceId", home.lamp, "oper", "power");
            }
            // 45 records (pages of 20, newest first): 10 on March 14, 15 on the 13th, 15 on the 12th, 5 on the 11th
            int[] perDay = {5, 15, 15, 10};
            // The timestamps are rewritten while holding the store's monitor, so the edits happen
            // as one step for any code that synchronizes on the same store.
            synchronized (run.cloud.store()) {
                int n = 0;
                // Index n runs 0..44. Records 0-4 get March 11 at 12:00-12:04, 5-19 get March 12,
                // 20-34 get March 13 and 35-44 get March 14, with minute i making times within a
                // day distinct.
                for (int d = 0; d < perDay.length; d++) {
                    for (int i = 0; i < perDay[d]; i++) {
                        run.cloud.store().deviceLogs.get(n++).put("createTime", java.time.LocalDateTime.of(2025, 3, 11 + d, 12, i)
                                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                    }
                }
            }
            home.toMain();
            run.clickText(R.id.tv_device_name, "Z1网关");
            run.waitFor(DeviceDetailActivity.class);
            run.click(R.id.rl_device_log);
            run.waitFor(DeviceLog4Activity.class);
            ViewPager tabs = run.view(R.id.mvp_device_log);
            // the first tab (all records): its pages 1 to 3
            RecyclerView days = ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.log_recyclerview);
            // Newest first in pages of 20, page 1 is the 10 March 14 records plus 10 of March 13.
            // Page 2 is the other 5 of March 13 plus all 15 of March 12, and page 3 is the 5 of
            // March 11. Each expected label pairs a day with its full count, so a day split across
            // pages must still be listed once. The counter passed in counts only untyped,
            // all-records queries.
            assertEquals(List.of("03-14 10", "03-13 15", "03-12 15", "03-11 5"), SafetyJobsTest.daysOfPages(run, days, 3,
                    () -> run.cloud.requests("device/log/page").stream().filter(r -> r.p("logType", "").isEmpty()).count()));
        }
    }

    @Test
    public void messageCentreShowsAndClearsUnreadMessages() {
        Home home = new Home("messages");
        try (AppRun run = home.run) {
            // another account shares its family with ours: the cloud keeps a system message for us
            run.cloud.registerAccount("13900000001", "654321");
            String other = run.cloud.openSession("13900000001");
            String theirs = run.cloud.createHouse(other, "Grandma", "1");
            // Asks the cloud for a verification code under the random string "share". `captchaFor`
            // then reads back that same code so the share request passes the cloud's check.
            run.cloud.call(null, "code", null, "randomStr", "share");
            run.cloud.call(other, "house/shareHouse", null, "houseId", theirs, "toPhone", AppRun.PHONE,
                    "code", run.cloud.captchaFor("share"), "randomStr", "share");
            // Gives the gateway an alarm message, so both unread markers should start out visible.
            run.cloud.raiseAlarm(ZI, null, "门口有人闯入");
            home.toMain();
            run.click(R.id.rb_me_page);
            run.click(R.id.rl_person_iv_person_feed_back);
            run.waitFor(MessageActivity.class);
            run.findText(R.id.tv_sys_text, "13900000001 把家庭“Grandma”共享给了您");
            assertEquals(View.VISIBLE, run.view(R.id.tv_system_message_red_circle).getVisibility());
            assertEquals(View.VISIBLE, run.view(R.id.tv_safe_message_red_circle).getVisibility());
            run.shot("unread");

            run.click(R.id.rl_person_system_message);
            run.waitFor(MssageCenterActivity.class);
            run.findText(0, "13900000001 把家庭“Grandma”共享给了您\n未读 1 条");
            // Opening the centre must make the app ask the cloud to clear unread messages; the
            // test waits up to 5 s for that request.
            assertTrue(run.until(() -> !run.cloud.requests("msg/clearUnread").isEmpty(), 5000));
            run.shot("centre");
            run.screen().finish();
            run.waitFor(MessageActivity.class);
            // Back on the previous screen, both red markers must turn `GONE`, even though only the
            // system list was opened.
            assertTrue(run.until(() -> run.view(R.id.tv_system_message_red_circle).getVisibility() == View.GONE
                    && run.view(R.id.tv_safe_message_red_circle).getVisibility() == View.GONE, 5000));
            run.shot("read");
        }
    }

    @Test
    public void smsPackageOrderStaysUnpaidAndRecipientsAreSaved() {
        Home home = new Home("sms-package");
        try (AppRun run = home.run) {
            // Must run before the purchase, since buying checks for this installed package.
            weChatInstalled();
            home.toMain();
            run.click(R.id.rb_me_page);
            run.click(R.id.rl_device_sms);
            run.waitFor(UpgradeSmsActivity.class);
            run.findText(R.id.tv_message_number, "剩余短信：10条（其中赠送短信10条）");
            run.findText(R.id.tv_message_discount, "9.5折");
            // 500 messages at 9.5折 shown as 47.5 is consistent with 10 fen each: 500 × 10 × 0.95 =
            // 4750 fen, the `payAmount` asserted below.
            run.findText(R.id.tv_money_number, "47.5");
            run.clickItem(R.id.expandablelist, 1, R.id.ll_bg);
            run.click(R.id.tv_to_buy);
            // The order exists in the store once created; no payment step follows, so it must stay
            // unpaid.
            assertTrue(run.until(() -> !run.cloud.store().orders.isEmpty(), 5000));
            run.shot("ordered");
            Req order = run.cloud.requests("userSms/createOrder").get(0);
            assertEquals("2", order.p("packageId"));
            assertEquals("500", order.p("quantity"));
            assertEquals("4750", order.p("payAmount"));
            JSONObject o = run.cloud.store().orders.values().iterator().next();
            assertFalse(o.getBooleanValue("paid"));
            // the last cell, another amount: 2000 at the largest package's 8折, in fen
            run.clickItem(R.id.expandablelist, 3, R.id.ll_bg);
            // The same pricing with the 8折 discount gives 2000 × 10 × 0.8 = 16000 fen, which is
            // what the second order is checked against.
            run.<TextView>dialogView(R.id.et_confirm_name).setText("2000");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.findText(R.id.tv_message_number, "2000条");
            run.click(R.id.tv_to_buy);
            assertTrue(run.until(() -> run.cloud.store().orders.size() == 2, 5000));
            Req other = run.cloud.requests("userSms/createOrder").get(1);
            assertEquals("4 2000 16000", other.p("packageId") + " " + other.p("quantity") + " " + other.p("payAmount"));
            // nothing paid, nothing added: the count stays as it was
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.click(R.id.rl_device_sms);
            run.waitFor(UpgradeSmsActivity.class);
            run.findText(R.id.tv_message_number, "剩余短信：10条（其中赠送短信10条）");

            run.click(R.id.tv_message_manager);
            run.waitFor(MessageManageActivity.class);
            run.findText(R.id.tv_home_name, "My home");
            // Ticks the family's check box, and saving is expected to set its `safeSmsSwitch` to 1
            // in the store.
            run.clickItem(R.id.rv_home_manage, 0, R.id.cb_message);
            run.click(R.id.bt_start_config);
            assertTrue(run.untilMessage("保存成功"));
            assertEquals(1, run.cloud.store().houses.get(home.house).getIntValue("safeSmsSwitch"));
            run.shot("recipients");
        }
    }

    @Test
    public void voiceAssistantSendsWhatItHeardAndShowsTheAnswer() {
        Home home = new Home("voice");
        try (AppRun run = home.run) {
            // The recognizer's queued results are static, so they are emptied first to keep
            // results left by other tests from being delivered here.
            MyRecognizer.clearNextResults();
            home.toMain();
            run.click(R.id.btn_voice);
            run.waitFor(UnitActivity.class);
            run.click(R.id.iv_voice_click);
            assertTrue(run.until(MyRecognizer::isWaitingForResult, 5000));
            run.shot("listening");
            // The result is set only after the recognizer is waiting for one, so it is delivered
            // as the answer to this listening session.
            MyRecognizer.setNextResult("打开吸顶灯");
            run.findText(0, "好的，已打开吸顶灯");
            run.findText(0, "打开吸顶灯");
            run.shot("answered");

            Req sent = run.cloud.requests("chat/message/send").get(0);
            assertEquals("打开吸顶灯", sent.p("content"));
            assertEquals(home.house, sent.p("houseId"));
            assertEquals("2", sent.p("senderType"));
            // The cloud acted on the sentence: the lamp's stored `openFlag` is now "1".
            assertEquals("1", run.cloud.store().device(home.lamp, ZI).getJSONObject("lastInfo").getString("openFlag"));
            // the recording goes up under the message the cloud answered for
            assertTrue(run.until(() -> !run.cloud.requests("chat/message/uploadVoice").isEmpty(), 5000));
            // The upload names the message by id. The check below requires that id to be the
            // stored chat holding the spoken text, and that it now has a voice URL.
            String messageId = run.cloud.requests("chat/message/uploadVoice").get(0).p("messageId");
            assertTrue(run.cloud.store().chats.stream().anyMatch(m -> messageId.equals(m.getString("id"))
                    && "打开吸顶灯".equals(m.getString("content")) && m.getString("voiceUrl") != null));

            // the history page
            run.click(R.id.tv_chat_record);
            run.waitFor(ChatRecordActivity.class);
            RecyclerViewChatFragment history = run.fragment(RecyclerViewChatFragment.class);
            // Waits for the reply before comparing the full list, since the history loads
            // asynchronously.
            assertTrue(run.until(() -> contents(history.tblist).contains("好的，已打开吸顶灯"), 5000));
            assertEquals(List.of("打开吸顶灯", "好的，已打开吸顶灯"), contents(history.tblist));
            run.findText(0, "好的，已打开吸顶灯");
            run.shot("history");
        }
    }

    /**
     * What the assistant heard while the phone was offline waits for the network and goes out
     * once it is back, however often the connection changes after.
     */
    @Test
    public void voiceAssistantSendsWhatItHeardOfflineOnceTheNetworkIsBack() {
        Home home = new Home("voice-offline");
        try (AppRun run = home.run) {
            MyRecognizer.clearNextResults();
            home.toMain();
            run.click(R.id.btn_voice);
            run.waitFor(UnitActivity.class);
            run.click(R.id.iv_voice_click);
            assertTrue(run.until(MyRecognizer::isWaitingForResult, 5000));
            // Wi-Fi is cut after listening has started but before the result arrives.
            network(run, false);
            MyRecognizer.setNextResult("打开吸顶灯");
            run.findText(0, "打开吸顶灯");
            run.pump(500);
            // Half a second after the result, nothing must have been sent.
            assertTrue(run.cloud.requests("chat/message/send").isEmpty());
            run.shot("offline");

            network(run, true);
            run.findText(0, "好的，已打开吸顶灯");
            // Exactly one send once the network returns.
            assertEquals(1, run.cloud.requests("chat/message/send").size());
            // the Wi-Fi drops and comes back, twice
            network(run, false);
            network(run, true);
            network(run, false);
            network(run, true);
            run.pump(1000);
            run.shot("back-online");
            // The count stays at 1 after two further reconnects, so the queued sentence is not
            // sent again on later connectivity changes.
            assertEquals(1, run.cloud.requests("chat/message/send").size());
        }
    }

    /** The phone's Wi-Fi connects or drops, and the system tells the apps. */
    static void network(AppRun run, boolean connected) {
        // The network info is set both per type and as the active network, because the app may
        // read either.
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The broadcast is what lets registered receivers react. The 300 ms pump runs the paused
        // main looper so they have run before the caller continues.
        run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.pump(300);
    }

    @Test
    public void conversationTabShowsHistoryPushesAndRecordings() {
        Home home = new Home("conversation");
        try (AppRun run = home.run) {
            // The command predates login, so it must come from the initial list load, not from a
            // push.
            run.cloud.voiceCommand(ZI, "关闭吸顶灯");   // said to the gateway before we log in
            home.toMain();
            run.click(R.id.rb_message_page);
            ChatFragment tab = run.fragment(ChatFragment.class);
            assertTrue(run.until(() -> contents(tab.tblist).contains("好的，已关闭吸顶灯"), 5000));
            assertEquals(List.of("关闭吸顶灯", "好的，已关闭吸顶灯"), contents(tab.tblist));
            // The number of list requests is remembered here, so later steps can prove that pushes
            // were appended without reloading the list.
            int lists = run.cloud.requests("chat/message/list").size();
            run.shot("history");

            // someone in the family uses the voice assistant on another phone: "chatMessage" pushes
            String otherPhoneSession = run.cloud.openSession(AppRun.PHONE);
            run.cloud.call(otherPhoneSession, "chat/message/send", null, "houseId", home.house, "content", "打开吸顶灯",
                    "senderType", "2", "scopeType", "1", "messageType", "1", "ziId", "");
            // Each command adds two entries, the spoken text and the reply, so the list grows 2 →
            // 4 → 6.
            assertTrue(run.until(() -> tab.tblist.size() == 4, 5000));
            // someone speaks to the gateway: "voiceControll"
            run.cloud.voiceCommand(ZI, "关闭吸顶灯");
            assertTrue(run.until(() -> tab.tblist.size() == 6, 5000));
            assertEquals(List.of("关闭吸顶灯", "好的，已关闭吸顶灯", "打开吸顶灯", "好的，已打开吸顶灯", "关闭吸顶灯", "好的，已关闭吸顶灯"),
                    contents(tab.tblist));
            assertEquals(lists, run.cloud.requests("chat/message/list").size());   // appended, not reloaded
            run.findText(0, "好的，已关闭吸顶灯");
            run.shot("pushed");

            // hold to talk: a recording of over a second becomes a voice message
            run.click(R.id.voice_iv);
            View talk = run.view(R.id.voice_btn);
            assertEquals(View.VISIBLE, talk.getVisibility());
            // Both touch events share this down time. The pump of 1.5 s between them makes the
            // press longer than a second, and the up event carries the later event time.
            long t = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            run.pump(1500);
            talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            assertTrue(run.until(() -> tab.tblist.size() == 7, 5000));
            // The recording is the seventh entry, index 6, and it is reported by `contents` as
            // "voice".
            assertEquals("voice", contents(tab.tblist).get(6));
            run.shot("recorded");
        }
    }

    @Test
    public void discoverShowsArticlesBannersAndArticlePages() {
        // the discover tab is in the variants without the chat tab; 110301 has no way to it
        CommonConstant.APPTYPE = CommonConstant.APPTYPE_STANDARD;
        DifferConstans.initDiffer();
        // No `Home` here: this test needs only an account at the main tabs, not the gateway.
        try (AppRun run = AppRun.toMain().shotsTo("discover")) {
            run.click(R.id.rb_message_page);
            run.findText(R.id.tv_title, "红外遥控学习");
            run.findText(R.id.tv_brief, "老遥控器也能用");
            run.findText(R.id.tv_title, "场景联动玩法");
            run.shot("discover");
            assertFalse(run.cloud.requests("cms/article/homepage").isEmpty());

            // an article of the list
            run.clickText(R.id.tv_title, "红外遥控学习");
            run.waitFor(WebViewActivity.class);
            // Each article opens the web page at `files/articles/<id>.html` under the cloud's base
            // URL. The list item loads 3, the banner 1 and the tutorial 5.
            assertEquals(run.cloud.httpBaseUrl() + "files/articles/3.html",
                    shadowOf((android.webkit.WebView) run.view(R.id.webView)).getLastLoadedUrl());
            run.screen().finish();
            run.waitFor(MainActivity4.class);

            // the top banner
            ViewGroup banner = run.fragment(FindFragment.class).getView().findViewById(R.id.cb_top_banner);
            // The first banner picture is the first child of the banner's first child; clicking it
            // opens that banner's article.
            View picture = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
            picture.performClick();
            run.waitFor(WebViewActivity.class);
            assertEquals(run.cloud.httpBaseUrl() + "files/articles/1.html",
                    shadowOf((android.webkit.WebView) run.view(R.id.webView)).getLastLoadedUrl());
            run.screen().finish();
            run.waitFor(MainActivity4.class);

            // "see all" of the tutorials, then one of them
            RecyclerView feed = run.fragment(FindFragment.class).getView().findViewById(R.id.rv_content);
            // Item 3 of the feed is the block with "see all". The detail page must request its
            // first page with `current` equal to 0.
            run.item(feed, 3).findViewById(R.id.tv_see_all).performClick();
            run.waitFor(FindDetailActivity.class);
            run.findText(R.id.tv_title, "产品说明书");
            assertEquals("0", run.cloud.requests("cms/article/more/pdg").get(0).p("current"));
            run.shot("tutorials");
            run.clickItem(R.id.recyclerView, 0, R.id.iv_model_type_pic);
            WebViewActivity page = run.waitFor(WebViewActivity.class);
            // The tutorial's title travels to the web page as the "title" extra.
            assertEquals("产品说明书", page.getIntent().getStringExtra("title"));
            assertEquals(run.cloud.httpBaseUrl() + "files/articles/5.html",
                    shadowOf((android.webkit.WebView) run.view(R.id.webView)).getLastLoadedUrl());
        } finally {
            // Runs even if an assertion failed, so the static variant and the settings derived
            // from it are restored for later tests.
            CommonConstant.APPTYPE = CommonConstant.APPTYPE_ANSUNXAN;
            DifferConstans.initDiffer();
        }
    }

    @Test
    public void feedbackWithTypeDeviceTextAndPhotos() throws Exception {
        Home home = new Home("feedback");
        try (AppRun run = home.run) {
            // The gallery is set up before the picker can query it, with green newest and so
            // listed first.
            galleryHolds(picture("red.png", 0xFFFF0000), picture("green.png", 0xFF00FF00));
            home.toMain();
            run.click(R.id.rb_me_page);
            run.click(R.id.rl_xiaoai);
            run.waitFor(FeedBackActivity.class);

            // refused as the screen says: no type, then an empty text, then a too short one
            run.type(R.id.edit_content, "网关有时没有反应");
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("请选择问题分类"));
            run.click(R.id.rl_question_type);
            // Choosing this type empties the text, which is why the next submit reports empty
            // content.
            run.clickText(R.id.tv_type_name, "其他");       // a type without template text: the text is emptied
            run.findText(R.id.tv_feedback_type, "其他");
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("反馈内容不能为空!"));
            run.type(R.id.edit_content, "没反应");
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("字数限制在5-200个"));
            assertTrue(run.cloud.requests("feedback/save").isEmpty());

            run.click(R.id.tv_choose_device);
            // Devices are listed by room and name; the chosen gateway's id becomes the feedback's
            // `deviceId`.
            run.clickText(R.id.tv_home_name, "客厅的Z1网关");
            run.findText(R.id.tv_choose_device, "Z1网关");
            run.type(R.id.edit_content, "网关有时没有反应");
            run.type(R.id.editText_phone, "me@example.com");
            // leaving the picker with nothing picked keeps the add-picture cell
            run.clickItem(R.id.rc_picture, 0, R.id.iv_pic);
            run.waitFor(PhotoPickerActivity.class);
            // The title bar's function button leaves the picker. With nothing picked, the picture
            // list keeps only its single add cell.
            run.view(R.id.photo_title).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(FeedBackActivity.class);
            assertEquals(1, ((RecyclerView) run.view(R.id.rc_picture)).getAdapter().getItemCount());
            run.clickItem(R.id.rc_picture, 0, R.id.iv_pic);
            run.waitFor(PhotoPickerActivity.class);
            RecyclerView grid = run.view(R.id.rv_photos);
            ((ViewGroup) run.item(grid, 1)).getChildAt(1).performClick();   // the newest picture's check box
            run.pump(300);
            ((ViewGroup) run.item(grid, 2)).getChildAt(1).performClick();
            run.pump(300);
            run.shot("picked");
            run.view(R.id.photo_title).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(FeedBackActivity.class);
            // Two picked pictures plus the add cell make three items.
            assertEquals(3, ((RecyclerView) run.view(R.id.rc_picture)).getAdapter().getItemCount());
            run.click(R.id.bt_commit);
            // Allows 10 s, since both uploads must finish before the feedback is saved.
            assertTrue(run.until(() -> !run.cloud.store().feedback.isEmpty(), 10000));
            assertTrue(run.untilMessage(run.app.getString(R.string.Submit_successfully)));
            run.shot("sent");

            JSONObject f = run.cloud.store().feedback.get(0);
            // Type "4" is what the store holds for the chosen category.
            assertEquals("4", f.getString("type"));
            assertEquals("网关有时没有反应", f.getString("description"));
            assertEquals(ZI, f.getString("deviceId"));
            assertEquals("me@example.com", f.getString("email"));
            // Attachment URLs are joined with ";": one per picture, one upload request each, all
            // under `files/attachment/`.
            String[] attachments = f.getString("attachments").split(";");
            assertEquals(2, attachments.length);
            assertEquals(2, run.cloud.requests("feedback/upload").size());
            for (String url : attachments) assertTrue(url, url.startsWith(run.cloud.httpBaseUrl() + "files/attachment/"));
        }
    }
}
