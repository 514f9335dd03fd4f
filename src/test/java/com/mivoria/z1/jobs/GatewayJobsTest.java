package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.device.deviceadd.ApConfigActivity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.SearchDeviceActivity;
import com.mivoria.z1.device.deviceadd.SearchFailActivity;
import com.mivoria.z1.device.deviceadd.SearchH3eDeviceActivity;
import com.mivoria.z1.device.deviceadd.SearchWaitActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.fragment.person.DeviceConnectActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.fragment.person.upgrade.DeviceUpgradeActivity;
import com.mivoria.z1.fragment.person.upgrade.UpgradeChooseActivity;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.mine.mydevice.DeviceVoiceActivity;
import com.mivoria.z1.mine.mydevice.DeviceVoiceSetActivity;
import com.mivoria.z1.mine.mydevice.RenameDeviceActivity;
import com.mivoria.z1.mine.mydevice.ShareDeviceActivity;
import com.mivoria.z1.mine.mydevice.SolidVersionActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SwoitBindActivity;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.version5.scene.ModelDecalreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Adding gateways (SmartLink, AP mode, QR code), the gateway's detail page, firmware, online upgrade purchase, binding. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayJobsTest {
    static final String MAC = "ACCF23A1B2C3";
    static final String SSID = "home-net";
    static final String WIFI_PASSWORD = "secret123";

    @After
    public void resetSmartLink() {
        MulticastSmartLinker.getInstance().stop();
        MulticastSmartLinker.setModule(null, null);
        MulticastSmartLinker.setAccessPoint(null, null);
    }

    /** Main tabs -> "+" -> the gateway model -> a room -> the Wi-Fi page with name and password typed -> its "next". */
    static void toWifiStep(AppRun run, String model, String password) {
        run.pump(3000); // the home tabs' first LAN scan is answered (it closes add screens that are open)
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, model);
        run.waitFor(ChooseRoomActivity.class);
        run.clickText(R.id.tv_house_type, "客厅");
        run.click(R.id.bt_start_config);
        run.waitFor(ConnectWifiActivity.class);
        run.type(R.id.et_wifi_ssid, SSID).type(R.id.et_wifi_password, password);
        run.shot("wifi");
        run.click(R.id.bt_next);
    }

    /** The room the add screens send for the family's first room (its addressTypeCode, as ItemRoomChooseFragment posts it). */
    static String livingRoomCode(AppRun run) {
        String house = run.cloud.store().houses.keySet().iterator().next();
        return run.cloud.rooms(house).get(0).getString("addressTypeCode");
    }

    static long onlinePushes(AppRun run, String ziId) {
        return run.cloud.pushes().stream().filter(m -> "online".equals(m.getString("type")) && ziId.equals(m.getString("ziId"))).count();
    }

    @Test
    public void addGatewayWithSmartLink() {
        try (AppRun run = AppRun.toMain().shotsTo("smartlink")) {
            MulticastSmartLinker.setAccessPoint(SSID, WIFI_PASSWORD);
            MulticastSmartLinker.setModule(MAC, "127.0.0.1");
            MulticastSmartLinker.setLinkDelayMillis(300);
            toWifiStep(run, "Z1智能网关", WIFI_PASSWORD);
            run.waitFor(SearchDeviceActivity.class);
            // the module joins the Wi-Fi and answers; the app adds it to the family
            assertTrue(run.until(() -> "添加".contentEquals(run.screen().<TextView>findViewById(R.id.tv_set).getText()), 10000));
            run.shot("linked");
            synchronized (run.cloud.store()) {
                JSONObject g = run.cloud.store().gateways.get(MAC);
                assertEquals(SSID, g.getString("wifiName"));
                assertEquals("0", g.getString("netType"));
                assertEquals(livingRoomCode(run), g.getString("addressId"));
            }
            assertEquals("127.0.0.1", com.mivoria.z1.utils.SharedpreferencesUtil.get(MAC, ""));
            // (the cloud's "online" for the add itself has gone out before the user moves on)
            assertTrue(run.until(() -> onlinePushes(run, MAC) == 1, 3000));
            run.pump(300);
            run.screen().findViewById(R.id.title_wifi_search).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(SearchWaitActivity.class);
            run.shot("wait");
            // the gateway reports itself online: the wait screen ends at once (well before its own 10 s countdown)
            run.cloud.setGatewayOnline(MAC, true);
            assertTrue(run.until(() -> run.screen() instanceof MainActivity4, 1500));
            assertTrue(run.until(() -> !run.cloud.requests("online/hasBindDevice").isEmpty(), 3000));
        }
    }

    /** The phone sees the home network (a WPA2 one). */
    static void homeNetworkInRange(AppRun run) {
        WifiManager wifi = (WifiManager) run.app.getSystemService(Context.WIFI_SERVICE);
        ScanResult home = new ScanResult();
        home.SSID = SSID;
        home.BSSID = "11:22:33:44:55:66";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
    }

    /** On the AP screen: "next" finds the module by UDP scan, "next" again enters its command mode. */
    static void findModuleAndEnterCommandMode(AppRun run) {
        run.click(R.id.button_next);
        assertTrue(run.until(() -> run.app.getSharedPreferences(com.mivoria.z1.tcpudp.utils.Utils.PREFS, Context.MODE_PRIVATE).getAll().keySet().stream()
                .anyMatch(k -> k.startsWith("device_")), 8000));
        run.click(R.id.button_next);
    }

    @Test
    public void wrongOrEmptyWifiPassword() throws Exception {
        try (LanGateway module = new LanGateway(MAC).accessPoint(SSID, "WPA2PSK,AES," + WIFI_PASSWORD).udp();
             AppRun run = AppRun.toMain().shotsTo("wrong-password")) {
            MulticastSmartLinker.setAccessPoint(SSID, WIFI_PASSWORD);
            MulticastSmartLinker.setModule(MAC, "127.0.0.1");
            MulticastSmartLinker.setLinkDelayMillis(300);
            toWifiStep(run, "Z1智能网关", "wrong-pass");
            run.waitFor(SearchDeviceActivity.class);
            run.pump(1000);
            // SmartLink: the module never joins with that password; after the 30 s search the fail screen shows the causes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            run.waitFor(SearchFailActivity.class);
            run.shot("fail");
            assertTrue(run.<TextView>view(R.id.tv_fail_reason).getText().toString().contains("密码输入正确"));
            assertTrue(run.cloud.requests("device/aiDevice/add").isEmpty());
            assertEquals("wrong-pass", MulticastSmartLinker.getInstance().getLastPassword());
            // AP mode (offered as the model supports it) with the password cleared: a secured network needs one,
            // so the module is never given the network
            run.click(R.id.tv_ap_config);
            run.waitFor(ConfigWifiActicity.class);
            run.type(R.id.et_wifi_password, "");
            run.click(R.id.cb_config_ready);
            homeNetworkInRange(run);
            run.click(R.id.bt_next);
            run.waitFor(ApConfigActivity.class);
            findModuleAndEnterCommandMode(run);
            String connecting = "建立连接中...";
            assertTrue(run.until(() -> connecting.contentEquals(run.<TextView>view(R.id.tv_ap_stage).getText()), 8000));
            run.pump(2000);
            assertEquals(Collections.emptyList(), module.atCommands());
            assertFalse(module.joined);
        }
    }

    @Test
    public void addGatewayInApMode() throws Exception {
        try (LanGateway module = new LanGateway(MAC).accessPoint(SSID, "WPA2PSK,AES," + WIFI_PASSWORD).udp();
             AppRun run = AppRun.toMain().shotsTo("ap-mode")) {
            // no module answers SmartLink: the search ends on the fail screen, whose help leads to AP mode
            toWifiStep(run, "Z1智能网关", WIFI_PASSWORD);
            run.waitFor(SearchDeviceActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            run.waitFor(SearchFailActivity.class);
            run.click(R.id.tv_fail_help);
            run.waitFor(ModelDecalreActivity.class);
            run.click(R.id.tv_ap_config);
            run.waitFor(ConfigWifiActicity.class);
            run.click(R.id.cb_config_ready);
            homeNetworkInRange(run);
            run.click(R.id.bt_next);
            run.waitFor(ApConfigActivity.class);
            run.shot("ap");
            // on the module's hotspot: the module is found and switched to the home network
            findModuleAndEnterCommandMode(run);
            String saved = run.app.getString(R.string.save_result);
            assertTrue(run.until(() -> saved.contentEquals(run.<TextView>view(R.id.tv_ap_stage).getText()), 15000));
            run.shot("switched");
            assertEquals(Arrays.asList("AT+", "AT+WMODE=STA", "AT+WSSSID=" + SSID, "AT+WSKEY=WPA2PSK,AES," + WIFI_PASSWORD, "AT+Z"),
                    module.atCommands());
            assertTrue(module.joined);
            // the phone is back on the home Wi-Fi: the app adds the gateway and waits for it
            ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo onWifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
            shadowOf(cm).setActiveNetworkInfo(onWifi);
            run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            run.waitFor(SearchWaitActivity.class);
            synchronized (run.cloud.store()) {
                JSONObject g = run.cloud.store().gateways.get(MAC);
                assertEquals(SSID, g.getString("wifiName"));
                assertEquals("1", g.getString("netType"));
                assertEquals(livingRoomCode(run), g.getString("addressId"));   // the room chosen before the help page
            }
            assertFalse(run.cloud.requests("actuator/info").isEmpty());
        }
    }

    @Test
    public void addB3eGatewayByQrCode() throws Exception {
        String b3e = "ACCF23B3E001";
        try (LanGateway gateway = new LanGateway(b3e).udp(); AppRun run = AppRun.toMain().shotsTo("qr-code")) {
            run.cloud.registerGatewayModel(b3e, "B3E", "B3E语音管家", "2", true);
            run.cloud.setPushDelayMs(5000);   // its "online" push, which closes the wait page, comes after the page is seen
            run.pump(3000);
            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "B3E语音管家");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(R.id.tv_house_type, "客厅");
            run.click(R.id.bt_start_config);
            ScanCodeActivity scan = run.waitFor(ScanCodeActivity.class);
            run.click(R.id.bt_scan);
            // the phone's scanner app reads the code under the gateway
            Intent asked = new Intent("com.google.zxing.client.android.SCAN");
            shadowOf(scan).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", b3e.toLowerCase()));
            run.waitFor(SearchH3eDeviceActivity.class);
            run.shot("search");
            // found on the LAN (UDP 38899) under the scanned id, added, then the wait for it to come online
            run.waitFor(SearchWaitActivity.class);
            run.shot("wait");
            synchronized (run.cloud.store()) {
                JSONObject g = run.cloud.store().gateways.get(b3e);
                assertEquals(livingRoomCode(run), g.getString("addressId"));
                assertEquals("B3E", g.getString("standardCode"));
            }
            assertEquals("127.0.0.1", com.mivoria.z1.utils.SharedpreferencesUtil.get(b3e, ""));
        }
    }

    /**
     * Launcher -> consent -> login -> main tabs, for an account whose family has these gateways
     * (added earlier, in the living room); an id in offlineOnly is an "A1单机版" that cannot reach
     * the cloud itself.
     */
    static AppRun withGateways(String shots, String[] ziIds, String... offlineOnly) {
        AppRun run = AppRun.start().shotsTo(shots);
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        for (String zi : offlineOnly) run.cloud.registerGatewayModel(zi, "A1-L", "A1单机版", "1", false);
        for (String zi : ziIds) {
            run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, zi, run.cloud.rooms(house).get(0).getString("addressTypeCode"));
        }
        run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
        run.waitFor(MainActivity4.class);
        run.pump(3000);
        return run;
    }

    static AppRun withGateway(String shots, String ziId) {
        return withGateways(shots, new String[]{ziId});
    }

    /** Home: the gateway's card -> its detail page, loaded. */
    static DeviceDetailActivity openDetail(AppRun run, String name) {
        run.clickText(0, name);
        DeviceDetailActivity detail = run.waitFor(DeviceDetailActivity.class);
        // loaded: the MAC row shows the gateway's id
        assertTrue(run.until(() -> run.<TextView>view(R.id.tv_device_mac).getText().length() == 12, 5000));
        return detail;
    }

    static void titleFunction(AppRun run, int titleId) {
        run.view(titleId).findViewById(R.id.iv_funtion).performClick();
        run.pump(100);
    }

    static JSONObject gateway(AppRun run, String ziId) {
        synchronized (run.cloud.store()) {
            JSONObject g = run.cloud.store().gateways.get(ziId);
            return g == null ? null : g.clone();
        }
    }

    @Test
    public void renameRoomVolumeDoNotDisturbChildLockNightLight() {
        try (AppRun run = withGateway("gateway-settings", MAC)) {
            openDetail(run, "Z1网关");
            run.shot("detail");
            // rename
            run.click(R.id.rl_device_detail_top);
            run.waitFor(RenameDeviceActivity.class);
            assertEquals("16", run.<TextView>view(R.id.number).getText().toString());   // 20 less "Z1网关"
            run.type(R.id.editText, "客厅网关");
            titleFunction(run, R.id.title_nickname);
            run.waitFor(DeviceDetailActivity.class);
            assertEquals("客厅网关", run.<TextView>view(R.id.tv_device_name).getText().toString());
            // room (the family has no floors)
            run.click(R.id.rl_device_position);
            run.waitFor(ModifyRoomActivity.class);
            run.clickText(0, "主卧");
            run.click(R.id.bt_start_config);
            run.waitFor(DeviceDetailActivity.class);
            assertEquals("主卧", run.<TextView>view(R.id.tv_device_address).getText().toString());
            // volume: the third stage, confirmed by the gateway's push
            run.click(R.id.rl_device_voice);
            run.waitFor(DeviceVoiceActivity.class);
            run.click(R.id.rl_stage_three);
            assertTrue(run.until(() -> "3".contentEquals(run.<TextView>view(R.id.tv_voice_stage).getText()), 5000));
            run.shot("volume");
            run.screen().finish();
            run.waitFor(DeviceDetailActivity.class);
            assertTrue(run.until(() -> "3".contentEquals(run.<TextView>view(R.id.tv_voice_stage).getText()), 5000));
            // do-not-disturb, child lock on; night light off
            run.click(R.id.cb_voice_set);
            assertTrue(run.until(() -> run.<CheckBox>view(R.id.cb_voice_set).isChecked(), 5000));
            run.click(R.id.cb_voice_lock);
            assertTrue(run.until(() -> run.<CheckBox>view(R.id.cb_voice_lock).isChecked(), 5000));
            run.click(R.id.cb_voice_night_light);
            assertTrue(run.until(() -> "夜灯已关闭".contentEquals(run.<TextView>view(R.id.tv_night_light_state).getText()), 5000));
            run.pump(500);
            run.shot("set");
            JSONObject g = gateway(run, MAC);
            assertEquals("客厅网关", g.getString("ziName"));
            String house = run.cloud.store().houses.keySet().iterator().next();
            assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeCode"), g.getString("addressId"));
            assertEquals("3", g.getString("volume"));
            assertEquals("1", g.getJSONObject("noDisturb").getString("open"));
            assertEquals("1", g.getString("childLock"));
            assertEquals("0", g.getString("lightFlag"));
        }
    }

    /** A gateway whose details report no volume level: its volume page opens, and sets a level. */
    @Test
    public void theVolumePageOfAGatewayWithoutAReportedLevel() {
        try (AppRun run = withGateway("gateway-volume-unknown", MAC)) {
            synchronized (run.cloud.store()) {
                run.cloud.store().gateways.get(MAC).remove("volume");
            }
            openDetail(run, "Z1网关");
            run.click(R.id.rl_device_voice);
            run.waitFor(DeviceVoiceActivity.class);
            run.pump(500);
            run.shot("volume");
            run.click(R.id.rl_stage_three);
            assertTrue(run.until(() -> "3".contentEquals(run.<TextView>view(R.id.tv_voice_stage).getText()), 5000));
            assertEquals("3", gateway(run, MAC).getString("volume"));
        }
    }

    /** A stage row's level, once the gateway confirms it, moves the volume bar as well as the label. */
    @Test
    public void aStageRowMovesTheVolumeBar() {
        try (AppRun run = withGateway("gateway-volume-bar", MAC)) {
            openDetail(run, "Z1网关");
            run.click(R.id.rl_device_voice);
            run.waitFor(DeviceVoiceActivity.class);
            assertEquals(50, run.<android.widget.SeekBar>view(R.id.pg_device_voice).getProgress());   // level 5
            run.click(R.id.rl_stage_three);
            assertTrue(run.until(() -> "3".contentEquals(run.<TextView>view(R.id.tv_voice_stage).getText()), 5000));
            assertEquals(30, run.<android.widget.SeekBar>view(R.id.pg_device_voice).getProgress());
        }
    }

    /** The do-not-disturb page follows the gateway's volume switched off meanwhile (from another phone). */
    @Test
    public void theDoNotDisturbPageFollowsTheVolumeSwitchedOff() {
        try (AppRun run = withGateway("gateway-dnd-volume-off", MAC)) {
            openDetail(run, "Z1网关");
            run.click(R.id.rl_device_voice_set);
            run.waitFor(DeviceVoiceSetActivity.class);
            assertEquals(android.view.View.VISIBLE, run.view(R.id.ll_device_version).getVisibility());
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "device/aiDevice/volumeSwitch", null, "ziId", MAC, "open", "0");
            assertTrue(run.until(() -> "音量已关闭".contentEquals(run.<TextView>view(R.id.tv_voice_stage).getText()), 5000));
            assertEquals(android.view.View.GONE, run.view(R.id.ll_device_version).getVisibility());
        }
    }

    @Test
    public void shareWithCaptchaResetAndDelete() {
        try (AppRun run = withGateway("gateway-share", MAC)) {
            String house = run.cloud.store().houses.keySet().iterator().next();
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), MAC, "010", "0", "插座", null);
            openDetail(run, "Z1网关");
            // share: the page shows the image captcha; sharing with one's own number is refused
            run.click(R.id.rl_device_share);
            run.waitFor(ShareDeviceActivity.class);
            assertTrue(run.until(() -> run.<ImageView>view(R.id.iv_renovate).getDrawable() != null, 5000));
            assertEquals(1, run.cloud.requests("code").size());
            run.type(R.id.editText, AppRun.PHONE);
            run.click(R.id.bt_share_add);
            assertTrue(run.untilMessage(run.app.getString(R.string.phone_to_myself)));
            // a number typed with a dash keeps its digits only, and is refused as a number
            android.widget.EditText phone = run.view(R.id.editText);
            phone.setText("");
            phone.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("1371234-601", 1);
            assertEquals("1371234601", phone.getText().toString());
            assertTrue(run.until(() -> {
                run.view(R.id.bt_share_add).performClick();
                return run.app.getString(R.string.phone_error).equals(run.message());
            }, 5000));
            // shared with another number: listed; its row's swipe menu cancels the share
            run.type(R.id.editText, FamilyJobsTest.FRIEND).type(R.id.editText_code, AccountJobsTest.captcha(run));
            // the button takes one tap a second (NoDoubleClickListener): tapped until it sends
            assertTrue(run.until(() -> {
                run.view(R.id.bt_share_add).performClick();
                return !run.cloud.requests("device/aiDevice/shareDevice").isEmpty();
            }, 5000));
            android.view.View row = run.findText(R.id.phone, FamilyJobsTest.FRIEND);
            run.shot("share");
            while (!(row instanceof com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout)) row = (android.view.View) row.getParent();
            ((com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) row).smoothOpenRightMenu();
            run.pump(300);
            FamilyJobsTest.clickTextIn(row, "取消\n分享");
            run.clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.until(() -> gateway(run, MAC).getJSONArray("shares").isEmpty(), 5000));
            run.screen().finish();
            run.waitFor(DeviceDetailActivity.class);
            // factory reset: its child devices are gone
            run.click(R.id.rl_reset);
            run.clickText(R.id.tv_confirm_sure, run.app.getString(R.string.sure));
            assertTrue(run.untilMessage("重置成功"));
            synchronized (run.cloud.store()) {
                assertTrue(run.cloud.store().devicesOfGateway(MAC).isEmpty());
            }
            // delete
            run.click(R.id.tv_delete_device);
            run.clickText(R.id.tv_confirm_sure, run.app.getString(R.string.sure));
            assertTrue(run.untilMessage("删除成功"));
            run.waitFor(MainActivity4.class);
            assertEquals(null, gateway(run, MAC));
        }
    }

    /**
     * A gateway shared to this account's number (by its owner on another phone) is on this
     * account's home, in "其他" with its devices, which it switches, until the owner cancels the share.
     */
    @Test
    public void aSharedGatewayIsOnTheOtherAccountsHomeUntilCancelled() {
        try (AppRun run = AppRun.start().shotsTo("gateway-shared")) {
            String house = run.accountWithFamily(FamilyJobsTest.FRIEND, "654321");
            String owner = run.cloud.openSession(FamilyJobsTest.FRIEND);
            run.cloud.addGateway(owner, house, MAC, run.cloud.rooms(house).get(0).getString("addressTypeCode"));
            String socket = run.cloud.addDevice(owner, MAC, "010", "0", "插座", null);
            run.cloud.call(null, "code", null, "randomStr", "r1");
            assertEquals(1, run.cloud.call(owner, "device/aiDevice/shareDevice", null, "ziId", MAC, "telAreaCode", "86",
                    "toPhone", AppRun.PHONE, "randomStr", "r1", "code", run.cloud.captchaFor("r1")).getIntValue("flag"));
            run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            run.logInToMain();
            run.clickText(R.id.title_text, "其他");
            android.view.View card = (android.view.View) run.findText(R.id.tv_device_name, "插座").getParent();
            run.pump(500);
            run.shot("shared");
            card.findViewById(R.id.cb_main_device_switch).performClick();
            run.pump(200);
            run.waitForDialog().findViewById(R.id.tv_confirm_sure).performClick();
            assertTrue(run.until(() -> "1".equals(run.cloud.store().devices.get(socket).getJSONObject("lastInfo").getString("openFlag")), 5000));
            // on the gateway's page when the owner cancels the share: back home, the gateway and its socket are gone
            openDetail(run, "Z1网关");
            assertEquals(1, run.cloud.call(owner, "device/aiDevice/cancelShare", null, "ziId", MAC, "toPhone", AppRun.PHONE).getIntValue("flag"));
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            assertTrue(run.until(() -> HomeJobsTest.textViews(run.screen().getWindow().getDecorView(), "插座").isEmpty()
                    && HomeJobsTest.textViews(run.screen().getWindow().getDecorView(), "Z1网关").isEmpty(), 5000));
            run.shot("cancelled");
        }
    }

    @Test
    public void firmwareUpgradeByTheCloudThenOverTheLan() throws Exception {
        byte[] image = new byte[5000];
        new java.util.Random(7).nextBytes(image);
        try (LanGateway lan = new LanGateway(MAC).udp().loader(); AppRun run = withGateway("firmware", MAC)) {
            // cloud OTA: the gateway downloads and flashes 2.2.0 itself; the app polls the task
            run.cloud.releaseFirmware(MAC, "2.2.0", "2.2.0 image".getBytes());
            openDetail(run, "Z1网关");
            assertTrue(run.view(R.id.tv_red_to_update_solid).isShown());
            run.click(R.id.rl_device_solid_version);
            run.waitFor(SolidVersionActivity.class);
            assertTrue(run.until(() -> run.view(R.id.tv_service_update).isShown(), 5000));
            assertEquals("2.2.0", run.<TextView>view(R.id.tv_new_version_name).getText().toString());
            run.click(R.id.tv_service_update);
            assertTrue(run.until(() -> "固件升级成功".equals(run.toast()), 15000));
            assertEquals("2.2.0", run.<TextView>view(R.id.tv_now_version).getText().toString());
            assertEquals("2.2.0", gateway(run, MAC).getString("firmwareVersion"));
            run.shot("cloud");
            run.screen().finish();
            run.waitFor(DeviceDetailActivity.class);

            // local upgrade to 2.3.0: the downloaded file goes to the gateway's loader on the LAN by YModem
            run.cloud.releaseFirmware(MAC, "2.3.0", image);
            run.screen().finish();
            openDetail(run, "Z1网关");
            run.click(R.id.rl_device_solid_version);
            SolidVersionActivity solid = run.waitFor(SolidVersionActivity.class);
            assertTrue(run.until(() -> run.view(R.id.tv_to_update).isShown(), 5000));
            // the new image is downloaded as soon as it is offered
            java.io.File[] file = {null};
            assertTrue(run.until(() -> {
                java.io.File[] all = solid.getExternalCacheDir().listFiles((dir, name) -> name.endsWith("2.3.0.bin"));
                file[0] = all == null || all.length == 0 ? null : all[0];
                return file[0] != null && file[0].length() == image.length;
            }, 5000));
            org.robolectric.shadows.ShadowToast.reset();
            run.click(R.id.tv_to_update);
            assertTrue(run.until(() -> "固件升级成功".equals(run.toast()), 20000));
            run.shot("lan");
            assertEquals(null, lan.loaderError);
            assertTrue(lan.fileDone);
            assertEquals(file[0].getName(), lan.fileName);
            assertEquals(image.length, lan.fileSize);
            assertTrue(Arrays.equals(image, Arrays.copyOf(lan.received(), image.length)));
            assertEquals("2.3.0", run.<TextView>view(R.id.tv_now_version).getText().toString());
            assertTrue(run.until(() -> "2.3.0".equals(gateway(run, MAC).getString("firmwareVersion")), 3000));
        }
    }

    /** An upgrade the cloud no longer allows (the gateway got the offered version meanwhile) is not started. */
    @Test
    public void anUpgradeTheCloudNoLongerAllowsIsNotStarted() {
        try (AppRun run = withGateway("firmware-refused", MAC)) {
            run.cloud.releaseFirmware(MAC, "2.2.0", "2.2.0 image".getBytes());
            openDetail(run, "Z1网关");
            run.click(R.id.rl_device_solid_version);
            run.waitFor(SolidVersionActivity.class);
            assertTrue(run.until(() -> run.view(R.id.tv_service_update).isShown(), 5000));
            // another phone's upgrade over the LAN has just put 2.2.0 on the gateway
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "zidevice/chageDeviceState", null, "ziId", MAC, "status", "4", "otaType", "1");
            run.click(R.id.tv_service_update);
            assertTrue(run.untilMessage(run.app.getString(R.string.No_escalation)));
            run.shot("refused");
            assertTrue(run.cloud.requests("device/aiDevice/upgrade").isEmpty());
        }
    }

    static final String A1 = "ACCF23A1A1A1";

    @Test
    public void buyingTheOnlineUpgradeStaysUnpaid() {
        try (AppRun run = withGateways("online-upgrade", new String[]{A1}, A1)) {
            openDetail(run, "Z1网关");
            // the offline-only model offers the upgrade to an online gateway
            run.clickText(R.id.tv_device_hard_version, "A1单机版");
            run.waitFor(DeviceUpgradeActivity.class);
            run.click(R.id.tv_to_upgrade);
            run.waitFor(UpgradeChooseActivity.class);
            run.pump(1000);
            assertEquals(run.view(R.id.expandablelist).getWidth(), ((android.view.View) run.view(R.id.cb_device_choose).getParent()).getWidth());   // the row is as wide as the list
            run.touch(R.id.cb_device_choose);
            run.touch(R.id.cb_wechat_pay);
            assertEquals("9.9", run.<TextView>view(R.id.tv_total_money).getText().toString());
            run.touch(R.id.tv_to_buy);
            assertTrue(run.until(() -> !run.cloud.store().orders.isEmpty(), 5000));
            JSONObject order;
            synchronized (run.cloud.store()) {
                order = run.cloud.store().orders.values().iterator().next().clone();
            }
            assertEquals(A1, order.getString("macs"));
            assertEquals("9.9", order.getString("totalAmount"));
            // the payment is not completed in WeChat: the app says so, and the gateway still needs the upgrade
            com.tencent.mm.opensdk.modelpay.PayResp cancelled = new com.tencent.mm.opensdk.modelpay.PayResp();
            cancelled.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
            cancelled.prepayId = order.getString("id");
            run.fromWeChat(cancelled, "WXPayEntryActivity");
            assertEquals(run.app.getString(R.string.wx_pay_cancel), run.toast());
            run.waitFor(UpgradeChooseActivity.class);
            run.pump(1000);
            run.shot("unpaid");
            assertFalse(order.getBooleanValue("paid"));
            assertEquals("0", gateway(run, A1).getString("connectFlag"));
            assertTrue(run.view(R.id.cb_device_choose).isShown());
            // once billing reports the order paid, the list (read again on return) no longer offers it
            assertTrue(run.cloud.markPaid(order.getString("id")));
            run.screen().finish();
            run.waitFor(DeviceUpgradeActivity.class);
            run.click(R.id.tv_to_upgrade);
            run.waitFor(UpgradeChooseActivity.class);
            run.pump(1000);
            assertEquals(null, run.screen().findViewById(R.id.cb_device_choose));
        }
    }

    @Test
    public void anOfflineOnlyGatewayJustAddedIsBoundToTheOnlineOne() {
        try (AppRun run = withGateway("offline-only-gateway", MAC)) {
            run.cloud.registerGatewayModel(A1, "A1-L", "A1单机版", "1", false);
            MulticastSmartLinker.setModule(A1, "127.0.0.1");
            MulticastSmartLinker.setLinkDelayMillis(300);
            toWifiStep(run, "Z1智能网关", WIFI_PASSWORD);
            run.waitFor(SearchDeviceActivity.class);
            assertTrue(run.until(() -> "添加".contentEquals(run.screen().<TextView>findViewById(R.id.tv_set).getText()), 10000));
            run.screen().findViewById(R.id.title_wifi_search).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(SearchWaitActivity.class);
            // it cannot come online by itself: the user leaves the wait screen, the app offers to bind it
            titleBack(run, R.id.title_search_wait);
            run.waitFor(MainActivity4.class);
            run.clickText(0, run.app.getString(R.string.dlg_bind_sure));
            run.waitFor(DeviceConnectActivity.class);
            // the cloud binds it to the online gateway; the list shows the pair
            assertTrue(run.until(() -> run.findText(R.id.tv_bind_vertical_alone, A1) != null, 5000));
            run.shot("bound");
            assertEquals(1, run.<androidx.recyclerview.widget.RecyclerView>view(R.id.vertical_RecyclerView).getAdapter().getItemCount());
            assertEquals(MAC, gateway(run, A1).getString("boundTo"));
            assertEquals("1", run.cloud.requests("online/getOnlineDeviceList").get(0).p("autoBind"));
        }
    }

    static void titleBack(AppRun run, int titleId) {
        run.view(titleId).findViewById(R.id.rl_back).performClick();
        run.pump(100);
    }

    @Test
    public void skyworthAccountBindingAndDeviceSync() throws Exception {
        try (AppRun run = withGateway("skyworth", MAC)) {
            run.cloud.addSkyworthDevice("客厅电视", "客厅", "1");
            run.cloud.addSkyworthDevice("卧室空调", "主卧", "8");
            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "创维电视");
            run.waitFor(ChooseA1AddDeviceActivity.class);
            run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose);
            run.click(R.id.bt_next);
            // not bound yet: the Skyworth login page
            run.waitFor(SwoitBindActivity.class);
            run.click(R.id.bt_bind);
            run.waitFor(WebViewActivity.class);
            android.webkit.WebView web = run.view(R.id.webView);
            String page = browse(shadowOf(web).getLastLoadedUrl());
            assertTrue(page.contains("创维账号登录"));
            // the user authorises on the page (the web engine follows the link and loads the result)
            String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
            String result = browse(link);
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
            web.loadUrl(link);
            // page finished: the app asks the page for its status
            assertTrue(run.until(() -> "status".equals(shadowOf(web).getLastEvaluatedJavascript()), 3000));
            shadowOf(web).getLastEvaluatedJavascriptCallback()
                    .onReceiveValue("\"" + result.replaceAll("(?s).*var status = \"([^\"]*)\".*", "$1") + "\"");
            run.waitFor(SwoitSyncActivity.class);
            run.findText(0, "客厅-客厅电视");
            run.findText(0, "主卧-卧室空调");
            // sync: the account's devices are devices of the gateway now
            run.click(R.id.bt_start_config);
            assertTrue(run.untilMessage("设备同步完成"));
            run.shot("synced");
            synchronized (run.cloud.store()) {
                List<String> names = new java.util.ArrayList<>();
                for (JSONObject d : run.cloud.store().devicesOfGateway(MAC)) {
                    if ("056".equals(d.getString("deviceType"))) names.add(d.getString("name") + "/" + d.getString("subType"));
                }
                assertEquals(Arrays.asList("客厅电视/1", "卧室空调/8"), names);
            }
            // unbind
            run.click(R.id.bt_unbind);
            run.clickText(R.id.tv_confirm_sure, run.app.getString(R.string.sure));
            assertTrue(run.untilMessage("解绑成功"));
            assertFalse(run.cloud.store().users.values().iterator().next().getBooleanValue("swaiotBound"));
        }
    }

    /** What the web view's engine would load (it does not run under Robolectric): the page at url. */
    static String browse(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
