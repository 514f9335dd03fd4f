package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.lorreno.demo.mivoria.RecoverSDCardActivity;
import com.lorreno.demo.ui.DeviceDetailLCActivity;
import com.lorreno.demo.ui.DeviceOnlineMediaPlayActivity;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.gateway.LCSafeMatchActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.adapter.SafeAndCameraAdapter;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mm.android.deviceaddmodule.LCDeviceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Lecheng cameras, the Lecheng gateway and its sub-devices (Lecheng stand-in); live view and camera settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {
    static final String ZI = "C0FFEE000002";
    static final String CAM = "5K0A1B2C3D4E5";

    /** The Lecheng cloud holds one camera, not yet bound, on the table in front of the phone. */
    @Before
    public void lecheng() {
        LCOpenApi.reset();
        LCOpenApi.putDevice(CAM, "L2ABCD", "Camera", 1);
        LCDeviceEngine.setDeviceToAdd(null, null);
        Business.getInstance().setToken(null);
    }

    /** The stand-in holds the account and its family with a Z1 gateway (living room); returns the family id. */
    static String seed(AppRun run) {
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, ZI, run.cloud.rooms(house).get(0).getString("id"));
        return house;
    }

    static AppRun toMain(AppRun run) {
        run.logInToMain();
        return run;
    }

    static void addFromHome(AppRun run, String modelName) {
        run.waitFor(MainActivity4.class);
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, modelName);
    }

    @Test
    public void addACameraAndAPeepholeWithTheLechengAccount() {
        try (AppRun run = AppRun.start().shotsTo("add-camera")) {
            String house = seed(run);
            toMain(run);
            // the account has no Lecheng account yet: bind one by SMS
            addFromHome(run, "摄像头");
            run.waitFor(LechengLoginActivity.class);
            run.type(R.id.edit_username, "13911112222").click(R.id.tv_getcode);
            assertTrue(run.until(() -> run.cloud.smsCodeFor("13911112222") != null, 5000));
            run.type(R.id.edit_code, run.cloud.smsCodeFor("13911112222")).click(R.id.bt_forgetpw_next);
            run.waitFor(ScanCodeActivity.class);
            run.screen().finish();
            // again: the camera in front of the phone is added by the Lecheng SDK into the living room
            run.waitFor(AsxAddDeviceListActivity.class);
            LCDeviceEngine.setDeviceToAdd(CAM, "L2ABCD");
            run.pump(2200); // a model takes one tap a second
            run.clickText(R.id.tv_position, "摄像头");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(0, "客厅");
            run.click(R.id.bt_start_config);
            assertTrue(run.until(() -> !run.cloud.store().thirdDevices.isEmpty(), 8000));
            JSONObject cam = run.cloud.store().thirdDevices.values().iterator().next();
            assertEquals(CAM, cam.getString("deviceId"));
            assertEquals("020", cam.getString("deviceType"));
            assertEquals(house, cam.getString("houseId"));
            assertTrue(LCOpenApi.getDevice(CAM).bound);
            run.shot("added");
            // a smart peephole: the voice gateway is there, the Lecheng SDK adds it into the bedroom
            LCOpenApi.putDevice("7P0PEEPHOLE1", "PH5566", "Peephole", 1);
            LCDeviceEngine.setDeviceToAdd("7P0PEEPHOLE1", "PH5566");
            addFromHome(run, "智能猫眼");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(0, "主卧");
            run.click(R.id.bt_start_config);
            assertTrue(run.until(() -> run.cloud.store().thirdDevices.size() == 2, 8000));
            JSONObject peephole = null;
            for (JSONObject t : run.cloud.store().thirdDevices.values()) if ("7P0PEEPHOLE1".equals(t.getString("deviceId"))) peephole = t;
            assertEquals("051", peephole.getString("deviceType"));
            assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeCode"), peephole.getString("addressId"));
            assertTrue(LCOpenApi.getDevice("7P0PEEPHOLE1").bound);
        }
    }

    @Test
    public void camerasNeedAVoiceGatewayAndTheLechengSmsCode() {
        try (AppRun run = AppRun.start().shotsTo("camera-rules")) {
            String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            toMain(run);
            // no voice gateway in the family: no camera
            addFromHome(run, "摄像头");
            assertTrue(run.untilMessage("暂无语音管家，无法添加该设备"));
            assertEquals(AsxAddDeviceListActivity.class, run.screen().getClass());
            // with one, the Lecheng account must be bound with the code the SMS brought
            run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, ZI, null);
            run.pump(2200); // a model takes one tap a second
            run.clickText(R.id.tv_position, "摄像头");
            run.waitFor(LechengLoginActivity.class);
            run.type(R.id.edit_username, "13911112222").click(R.id.tv_getcode);
            assertTrue(run.until(() -> run.cloud.smsCodeFor("13911112222") != null, 5000));
            // the code button counts the seconds down one by one: 60, then 59
            android.widget.TextView getCode = run.view(R.id.tv_getcode);
            assertTrue(run.until(() -> run.app.getString(R.string.sec, 60).contentEquals(getCode.getText()), 3000));
            run.pump(1000);
            assertEquals(run.app.getString(R.string.sec, 59), getCode.getText().toString());
            String wrong = "000000".equals(run.cloud.smsCodeFor("13911112222")) ? "111111" : "000000";
            run.type(R.id.edit_code, wrong).click(R.id.bt_forgetpw_next);
            assertTrue(run.untilMessage("短信验证码错误"));
            assertEquals(LechengLoginActivity.class, run.screen().getClass());
            assertNull(run.cloud.store().userByPhone(AppRun.PHONE).getString("thirdToken"));
        }
    }

    /** The account's Lecheng account is bound (the app's cloud keeps its token). */
    static void seedLechengAccount(AppRun run) {
        String session = run.cloud.openSession(AppRun.PHONE);
        run.cloud.call(session, "thirdDevice/userBindSms", null, "phone", "13911112222");
        run.cloud.call(session, "thirdDevice/userBind", null, "phone", "13911112222", "smsCode", run.cloud.smsCodeFor("13911112222"));
    }

    /** The account's Lecheng account is bound and the camera is in the family (living room), in both clouds. */
    static void seedCamera(AppRun run, String house) {
        seedLechengAccount(run);
        String session = run.cloud.openSession(AppRun.PHONE);
        run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", CAM, "code", "L2ABCD",
                "deviceType", "020", "deviceModel", "0", "addressId", run.cloud.rooms(house).get(0).getString("id"), "isBind", "true");
        LCOpenApi.getDevice(CAM).bound = true;
    }

    @Test
    public void addALechengGatewayAndACurtainSensorUnderIt() {
        LCOpenApi.putDevice("6G0GATEWAY01", "GW7788", "Gateway", 1);
        try (AppRun run = AppRun.start().shotsTo("lecheng-gateway")) {
            String house = seed(run);
            // three Z1 devices in the living room, with their pages
            String session = run.cloud.openSession(AppRun.PHONE), livingRoom = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addDevice(session, ZI, "008", "0", "吊灯", livingRoom);
            run.cloud.addDevice(session, ZI, "010", "0", "电视插座", livingRoom);
            run.cloud.addDevice(session, ZI, "008", "0", "落地灯", livingRoom);
            seedLechengAccount(run);
            toMain(run);
            // the gateway: through the Lecheng SDK, into the living room
            LCDeviceEngine.setDeviceToAdd("6G0GATEWAY01", "GW7788");
            addFromHome(run, "乐橙网关");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(0, "客厅");
            run.click(R.id.bt_start_config);
            assertTrue(run.until(() -> !run.cloud.store().thirdDevices.isEmpty(), 8000));
            JSONObject gw = run.cloud.store().thirdDevices.values().iterator().next();
            assertEquals("022", gw.getString("deviceType"));
            // a curtain sensor paired with it: the gateway, the room, the sensor's code, two minutes of pairing
            pairUnderGateway(run, "红外幕帘", "SN:6L0CURTAIN1,DT:ARC2,SC:AB12CD");
            JSONObject sensor = null;
            for (JSONObject t : run.cloud.store().thirdDevices.values()) if ("6L0CURTAIN1".equals(t.getString("deviceId"))) sensor = t;
            assertNotNull(sensor);
            assertEquals("025", sensor.getString("deviceType"));
            assertEquals("AB12CD", sensor.getString("code"));
            assertEquals(gw.getString("id"), sensor.getString("parentThirdDeviceId"));
            run.shot("paired");
            run.click(R.id.bt_sure_config);
            // two emergency buttons and a Lecheng door sensor, paired with it the same way
            for (String[] d : new String[][]{{"紧急按钮", "SN:6L0BUTTON001,DT:ARE1,SC:AB12CD"}, {"紧急按钮", "SN:6L0BUTTON002,DT:ARE1,SC:AB12CD"},
                    {"乐橙门磁", "SN:6L0DOOR00001,DT:ARD1,SC:AB12CD"}}) {
                pairUnderGateway(run, d[0], d[1]);
                run.click(R.id.bt_sure_config);
            }
            // the default home: each has its card on the living room's tab, and a touch on it opens its page
            // (the Lecheng gateway's card stands after the Z1 devices' but has no page: the room pages must not count it)
            DeviceJobsTest.backToMain(run);
            run.clickText(R.id.title_text, "客厅");
            run.pump(1000);
            run.shot("living-room");   // drawn, the room pager ends its slide to the tab
            Object[][] cards = {{"吊灯", com.mivoria.z1.version4.fragment.LightA1Fragment.class}, {"电视插座", com.mivoria.z1.version4.fragment.SwitchFragment.class},
                    {"落地灯", com.mivoria.z1.version4.fragment.LightA1Fragment.class}, {"乐橙网关", null}, {"红外幕帘", com.mivoria.z1.gateway.LCSafeDeviceFragment.class},
                    {"紧急按钮", com.mivoria.z1.version4.fragment.SafeDeviceFragment.class},
                    {"紧急按钮", com.mivoria.z1.version4.fragment.SafeDeviceFragment.class}, {"门磁", com.mivoria.z1.gateway.LCSafeDeviceFragment.class}};
            int page = -1;
            for (int i = 0; i < cards.length; i++) {
                String name = (String) cards[i][0];
                int nth = i > 0 && name.equals(cards[i - 1][0]) ? 1 : 0;   // the second of two cards of one name
                touchCard(run, name, nth);
                if (cards[i][1] == null) {
                    run.waitFor(com.mivoria.z1.gateway.GatewayDetailActivity.class);
                } else {
                    androidx.fragment.app.Fragment open = DeviceJobsTest.shownPage(run);
                    androidx.viewpager.widget.ViewPager pager = run.view(R.id.mvp_main_top);
                    assertEquals(name, cards[i][1], open.getClass());
                    assertTrue(name, run.until(() -> open.getView() != null && !HomeJobsTest.textViews(open.getView(), name).isEmpty(), 3000));   // its title
                    if (nth == 1) assertTrue(name, pager.getCurrentItem() != page);   // the other button's page
                    page = pager.getCurrentItem();
                    if (name.equals("紧急按钮")) assertGateway(open, "乐橙网关", "客厅");   // the Lecheng gateway it was paired with
                }
                run.shot("page-" + i);
                DeviceJobsTest.backToMain(run);
                run.pump(1000);   // the home reloads its rooms
            }
            // the gateway renamed and moved to the bedroom on its own page: the button's page reads the new ones
            renameAndMoveGateway(run, "卧室网关", "主卧");
            assertEquals("卧室网关 " + run.cloud.rooms(house).get(1).getString("addressTypeCode"), gw.getString("deviceName") + " " + gw.getString("addressId"));
            run.touch(R.id.tv_device_address);                     // the room picker opened again starts from the new room
            assertEquals(gw.getString("addressId"), run.waitFor(com.mivoria.z1.version5.ModifyRoomActivity.class).getIntent().getStringExtra("addressId"));
            run.screen().finish();
            run.waitFor(com.mivoria.z1.gateway.GatewayDetailActivity.class);
            DeviceJobsTest.backToMain(run);
            run.clickText(R.id.title_text, "客厅");
            run.pump(1000);
            touchCard(run, "紧急按钮", 0);
            assertGateway(DeviceJobsTest.shownPage(run), "卧室网关", "主卧");
            run.shot("button-after-move");
        }
    }

    /** Home: touches the nth shown card of this name on the room tab shown. */
    static void touchCard(AppRun run, String name, int nth) {
        run.findText(R.id.tv_device_name, name);
        List<View> shown = new ArrayList<>();
        for (View v : HomeJobsTest.textViews(run.screen().getWindow().getDecorView(), name)) if (v.getId() == R.id.tv_device_name && v.isShown()) shown.add(v);
        assertTrue(name + " cards: " + shown.size(), shown.size() > nth);
        run.touch(shown.get(nth));
    }

    /** Home: the Lecheng gateway's card touched on the room tab shown; on its page, renamed and moved to this room by finger. */
    static void renameAndMoveGateway(AppRun run, String name, String room) {
        touchCard(run, "乐橙网关", 0);
        run.waitFor(com.mivoria.z1.gateway.GatewayDetailActivity.class);
        run.touch(R.id.rl_device_detail_top);
        run.<android.widget.TextView>dialogView(R.id.et_confirm_name).setText(name);
        run.clickInDialog(R.id.tv_confirm_name_sure);
        assertTrue(run.until(() -> name.contentEquals(run.<android.widget.TextView>view(R.id.tv_device_name).getText()), 5000));
        run.touch(R.id.tv_device_address);
        run.waitFor(com.mivoria.z1.version5.ModifyRoomActivity.class);
        run.touchText(0, room);
        run.touch(R.id.bt_start_config);
        run.waitFor(com.mivoria.z1.gateway.GatewayDetailActivity.class);
        assertTrue(run.until(() -> room.contentEquals(run.<android.widget.TextView>view(R.id.tv_device_address).getText()), 5000));
        run.shot("gateway-moved");
    }

    /** A 紧急按钮's page names this gateway and its room (rows filled from subset/getDetail's aiDevice). */
    static void assertGateway(androidx.fragment.app.Fragment page, String name, String room) {
        for (Object[] row : new Object[][]{{R.id.tv_device_name, name}, {R.id.tv_device_position, room}}) {
            android.widget.TextView v = page.getView().findViewById((Integer) row[0]);
            assertEquals(row[1], v.getText().toString());
        }
    }

    /** Home: adds this Lecheng sub-device under the family's Lecheng gateway, in the living room, from its code; up to the done page. */
    static void pairUnderGateway(AppRun run, String listName, String code) {
        addFromHome(run, listName);
        run.waitFor(ChooseA1AddDeviceActivity.class);
        run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose);
        run.click(R.id.bt_next);
        run.waitFor(ChooseRoomActivity.class);
        run.clickText(0, "客厅");
        run.click(R.id.bt_start_config);
        run.waitFor(ScanCodeActivity.class);
        run.click(R.id.bt_scan);
        shadowOf(run.screen()).receiveResult(new Intent("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
        run.waitFor(LCSafeMatchActivity.class);
        run.shot("pairing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        run.waitFor(AddLCSafeCompleteActivity.class);
    }

    /**
     * A Lecheng door sensor (added by finger under a Lecheng gateway) and a lock, on the v6 home (the one
     * edition whose home lists the Lecheng devices): only the lock's page shows the lock rows; the door
     * sensor's 布防 box and name are kept and read back on its page reopened from the home.
     */
    @Test
    public void aLechengDoorSensorShowsNoLockRowsAndALockShowsThem() {
        String apptype = com.mivoria.z1.common.CommonConstant.APPTYPE;
        com.mivoria.z1.common.CommonConstant.APPTYPE = com.mivoria.z1.common.CommonConstant.APPTYPE_SKYWORTH;
        com.mivoria.z1.difference.DifferConstans.initDiffer();
        try (AppRun run = HomeJobsTest.prepared("lecheng-door-sensor")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            String house = run.cloud.store().housesOf(run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD)).get(0).getString("houseId");
            seedLechengAccount(run);
            for (String[] d : new String[][]{{"6G0GATEWAY01", "022"}, {"6L0LOCK00001", "023"}}) {
                run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", d[0], "code", "CD34EF",
                        "deviceType", d[1], "deviceModel", "0", "addressId", run.cloud.rooms(house).get(0).getString("id"));
            }
            HomeJobsTest.toMain(run);
            // the door sensor paired with the gateway: the gateway, the room, the sensor's code, two minutes of pairing
            pairUnderGateway(run, "乐橙门磁", "SN:6L0DOOR00001,DT:ARD2,SC:CD34EF");
            run.click(R.id.bt_sure_config);
            JSONObject door = run.cloud.store().third("6L0DOOR00001");
            SafetyJobsTest.openFromHome(run, "门磁");
            for (int row : new int[]{R.id.rl_safe_model, R.id.rl_key_management, R.id.rl_unlock_record, R.id.rl_temporary_key}) {
                assertFalse(DeviceJobsTest.onPage(run, row).isShown());
            }
            // the gateway it was paired with, and that gateway's room
            assertEquals("乐橙网关", DeviceJobsTest.<android.widget.TextView>onPage(run, R.id.tv_device_name).getText().toString());
            assertEquals("客厅", DeviceJobsTest.<android.widget.TextView>onPage(run, R.id.tv_device_position).getText().toString());
            run.shot("door-sensor");
            // its 布防 box on, then off; and a new name: each kept, and read back on the page opened again from the home
            for (String flag : new String[]{"1", "0"}) {
                run.touch(DeviceJobsTest.onPage(run, R.id.cb_device_defence));
                assertTrue(run.until(() -> flag.equals(door.getString("voiceFlag")), 5000));
                SafetyJobsTest.openFromHome(run, "门磁");
                assertEquals("1".equals(flag), DeviceJobsTest.<CheckBox>onPage(run, R.id.cb_device_defence).isChecked());
            }
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_panel_name));
            run.<android.widget.TextView>dialogView(R.id.et_confirm_name).setText("前门");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            assertTrue(run.until(() -> "前门".equals(door.getString("deviceName")), 5000));
            SafetyJobsTest.openFromHome(run, "前门");
            assertEquals("前门", DeviceJobsTest.<android.widget.TextView>onPage(run, R.id.tv_panel_name).getText().toString());
            run.shot("door-sensor-renamed");
            SafetyJobsTest.openFromHome(run, "智能门锁");
            for (int row : new int[]{R.id.rl_unlock_record, R.id.rl_temporary_key}) assertTrue(DeviceJobsTest.onPage(run, row).isShown());
            assertFalse(DeviceJobsTest.onPage(run, R.id.rl_key_management).isShown());
            run.shot("lock");
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_safe_model));
            run.waitFor(ModelBindActivity.class);
        } finally {
            com.mivoria.z1.common.CommonConstant.APPTYPE = apptype;
            com.mivoria.z1.difference.DifferConstans.initDiffer();
        }
    }

    /** Home: taps the first camera card of the safety and camera row (rebuilt as the home page reloads). */
    static void openCamera(AppRun run) {
        assertTrue("a camera card", run.until(() -> {
            if (!(run.screen() instanceof MainActivity4)) return true;
            List<RecyclerView> found = new ArrayList<>();
            collect(run.screen().getWindow().getDecorView(), found);
            for (RecyclerView cards : found) {
                // the safety card comes first once the family has a safety device
                int first = 0;
                while (first < cards.getAdapter().getItemCount() - 1 && cards.getAdapter().getItemViewType(first) != 1) first++;
                RecyclerView.ViewHolder h = cards.findViewHolderForAdapterPosition(first);
                View live = h == null ? null : h.itemView.findViewById(R.id.list_device_livevideo);
                if (live != null && live.hasOnClickListeners()) {
                    live.performClick();
                    run.pump(300);
                    return !(run.screen() instanceof MainActivity4);
                }
            }
            return false;
        }, 10000));
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SafeAndCameraAdapter) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void watchACameraAndSetItUp() {
        try (AppRun run = AppRun.start().shotsTo("camera")) {
            String house = seed(run);
            seedCamera(run, house);
            seedLechengGateway(run, house);
            toMain(run);
            // home: the camera row holds the camera's card alone (not the gateway's nor its sensors'); it -> live view
            assertTrue(run.until(() -> cameraTiles(run) > 0, 10000));
            assertEquals(1, cameraTiles(run));
            run.shot("home");
            openCamera(run);
            DeviceOnlineMediaPlayActivity live = run.waitFor(DeviceOnlineMediaPlayActivity.class);
            run.pump(1500);
            run.findText(R.id.tv_play_state, "直播中");
            run.shot("live");
            // stopped, then played again and stopped while it still connects: it stays stopped
            run.touch(R.id.bt_play);
            run.findText(R.id.tv_play_state, "未播放");
            View play = run.view(R.id.bt_play);
            play.performClick();                                // 播放: connecting (停止)
            play.performClick();                                // 停止, before the stream answers
            run.pump(1500);
            assertEquals("未播放", run.<android.widget.TextView>view(R.id.tv_play_state).getText().toString());
            // its settings: name, alarm plan (arming), SD card
            live.findViewById(R.id.title_lc_media_play).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(DeviceDetailLCActivity.class);
            run.pump(1000);
            assertTrue(run.view(R.id.tv_current_wifi).isShown());
            run.click(R.id.rl_device_detail);
            run.type(R.id.et_lc_device_name, "门口摄像头").click(R.id.bt_lc_operate);
            JSONObject cam = run.cloud.store().thirdDevices.values().iterator().next();
            assertTrue(run.until(() -> "门口摄像头".equals(cam.getString("deviceName")), 5000));
            run.pump(500);
            run.findText(R.id.tv_device_name, "门口摄像头");
            // renamed again and left before the cloud answers: the page shows the name, with no loading cover over it
            run.click(R.id.rl_device_detail);
            run.type(R.id.et_lc_device_name, "客厅摄像头");
            run.view(R.id.bt_lc_operate).performClick();
            run.screen().onBackPressed();
            assertTrue(run.until(() -> "客厅摄像头".equals(cam.getString("deviceName")), 5000));
            run.pump(500);
            assertFalse(run.view(R.id.rl_lc_loading).isShown());
            run.findText(R.id.tv_device_name, "客厅摄像头");
            // moved to the master bedroom: the room page opened again starts from that room
            run.touch(R.id.tv_device_address);
            run.waitFor(com.mivoria.z1.version5.ModifyRoomActivity.class);
            run.touchText(0, "主卧");
            run.touch(R.id.bt_start_config);
            run.waitFor(DeviceDetailLCActivity.class);
            assertTrue(run.until(() -> "主卧".contentEquals(run.<android.widget.TextView>view(R.id.tv_device_address).getText()), 5000));
            run.touch(R.id.tv_device_address);
            assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeCode"),
                    run.waitFor(com.mivoria.z1.version5.ModifyRoomActivity.class).getIntent().getStringExtra("addressId"));
            run.screen().finish();
            run.waitFor(DeviceDetailLCActivity.class);
            run.click(R.id.rl_deployment);
            run.pump(800);
            CheckBox alarm = run.view(R.id.cb_lc_deployment);
            assertFalse(alarm.isChecked());
            alarm.performClick();
            assertTrue(run.until(() -> LCOpenApi.getDevice(CAM).channels.get(0).alarmPlan, 5000));
            assertTrue(run.until(alarm::isChecked, 2000));
            run.shot("alarm-on");
            run.screen().onBackPressed();
            run.pump(300);
            run.click(R.id.rl_device_storage);
            run.waitFor(RecoverSDCardActivity.class);
            run.click(R.id.tv_recover_sdcard);
            run.waitForDialog().findViewById(R.id.tv_confirm_sure).performClick();
            assertTrue(run.until(() -> LCOpenApi.getDevice(CAM).sdCardRecoveries == 1, 5000));
            run.pump(300);
            assertEquals("格式化完成", run.toast());
            // the camera goes offline: its settings page shows no Wi-Fi row nor its text
            LCOpenApi.getDevice(CAM).online = false;
            DeviceJobsTest.backToMain(run);
            HomeJobsTest.reloadHome(run);
            openCamera(run);
            run.waitFor(DeviceOnlineMediaPlayActivity.class).findViewById(R.id.title_lc_media_play).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(DeviceDetailLCActivity.class);
            run.pump(1000);
            assertFalse(run.view(R.id.rl_cur_wifi).isShown());
            assertFalse(run.view(R.id.tv_current_wifi).isShown());
            run.shot("offline-settings");
        }
    }

    /** A Lecheng gateway (living room) with a 紧急按钮 and a 乐橙门磁 under it, bound in the family. */
    static void seedLechengGateway(AppRun run, String house) {
        String session = run.cloud.openSession(AppRun.PHONE);
        String room = run.cloud.rooms(house).get(0).getString("id");
        run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", "6G0GATEWAY01",
                "deviceType", "022", "deviceModel", "0", "addressId", room);
        String gw = run.cloud.store().third("6G0GATEWAY01").getString("id");
        for (String[] d : new String[][]{{"6L0SOS000001", "024", "0"}, {"6L0DOOR00001", "012", "1"}}) {
            run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", d[0], "code", "CD34EF",
                    "deviceType", d[1], "deviceModel", d[2], "addressId", room, "parentThirdDeviceId", gw);
        }
    }

    /** The device cards of the home's safety and camera row(s), counted in their adapters. */
    static int cameraTiles(AppRun run) {
        if (!(run.screen() instanceof MainActivity4)) return 0;
        List<RecyclerView> found = new ArrayList<>();
        collect(run.screen().getWindow().getDecorView(), found);
        int n = 0;
        for (RecyclerView row : found) for (int i = 0; i < row.getAdapter().getItemCount(); i++) if (row.getAdapter().getItemViewType(i) == 1) n++;
        return n;
    }
}
