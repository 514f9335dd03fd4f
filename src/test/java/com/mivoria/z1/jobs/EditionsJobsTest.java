package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.lorreno.demo.mivoria.CameraNameDetailActivity;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.HotelAddDeviceListActivity;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.company.CompanyManagerActivity;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.devicea2.SureLearnA2Activity;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;
import com.mivoria.z1.devicea2.safedevice.SafeDevicePositionActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.fragment.scene.AreaItem;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.homemanage.TimeSetting5Activity;
import com.mivoria.z1.model.ChooseDeviceActivity;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.version5.scene.Model5DetailActivity;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.view.SwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The other editions, each set before the app starts (CommonConstant.APPTYPE, then
 * DifferConstans.initDiffer as the app does): the older home of the standard edition with its
 * scene screens, the hotel add list, and the work edition's company management.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditionsJobsTest {
    static final String ZI = "5A6B7C8D9E0F";
    /** The family of the run and the ids of its devices (set by prepared). */
    static String house, socket;

    /** Builds this edition from now on (the app picks its screens from these at start). */
    static void edition(String appType) {
        CommonConstant.APPTYPE = appType;
        DifferConstans.initDiffer();
        // the app's statics as a new process has them (the tests of a class share one JVM)
        com.mivoria.z1.net.Constans.homeListEntity = null;
        com.mivoria.z1.net.Constans.deviceNumList.clear();
        com.mivoria.z1.net.Constans.deviceNumListPosition = 0;
        com.mivoria.z1.net.Constans.isUseDefFlag = true;
    }

    @After
    public void backToTheEditionAsGiven() {
        CommonConstant.APPTYPE = CommonConstant.APPTYPE_ANSUNXAN;
        DifferConstans.initDiffer();
    }

    /** The stand-in holds the account and its family with a gateway in the living room, a socket and a TV on it. */
    static AppRun prepared(String shots) {
        AppRun run = AppRun.start().shotsTo(shots);
        house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        String session = run.cloud.openSession(AppRun.PHONE);
        String livingRoom = run.cloud.rooms(house).get(0).getString("id");
        run.cloud.addGateway(session, house, ZI, livingRoom);
        socket = run.cloud.addDevice(session, ZI, "010", "1", "插座", livingRoom);
        run.cloud.addDevice(session, ZI, "004", "0", "电视", livingRoom);
        return run;
    }

    static MainActivity4 toMain(AppRun run) {
        run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
        MainActivity4 main = run.waitFor(MainActivity4.class);
        run.pump(1500);
        return main;
    }

    /** The family's scene of this type with the socket switched on in it (as the scene editors save one). */
    static String sceneWithSocket(AppRun run, String name, String type) {
        String session = run.cloud.openSession(AppRun.PHONE);
        String id = run.cloud.call(session, "scene/add", null, "houseId", house, "modelName", name, "modelType", type)
                .getJSONObject("data").getString("id");
        JSONArray controls = new JSONArray();
        controls.add(new JSONObject(true).fluentPut("deviceId", socket).fluentPut("openFlag", 1));
        run.cloud.call(session, "scene/houseScene/batchUpdateModeControl", controls, "modelId", id);
        return id;
    }

    static String socketState(AppRun run) {
        synchronized (run.cloud.store()) {
            return run.cloud.store().devices.get(socket).getJSONObject("lastInfo").getString("openFlag");
        }
    }

    /**
     * The standard edition's home (MainFragment4): the weather page, the family's rooms with
     * their gateways and each gateway's devices; the quick-mode page runs the family's "回家"
     * mode; a device tile opens the device's page; the camera strip names the camera it stops on and opens
     * its live view.
     */
    @Test
    public void olderHomeShowsGatewaysWithTheirDevicesWeatherAndQuickModes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("older-home")) {
            sceneWithSocket(run, "回家模式", "1");
            run.cloud.setWeather("上海", "22", "多云", "良", "60");
            // a light on the gateway, left on
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), ZI, "008", "0", "灯", run.cloud.rooms(house).get(0).getString("id"));
            synchronized (run.cloud.store()) {
                IrRemoteJobsTest.state(run, "灯").put("openFlag", "1");
            }
            // three gateways of their own names, the second and third in the next room, with five sockets in all
            String bedroom = run.cloud.rooms(house).get(1).getString("id");
            run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, "5A6B7C8D9E1F", bedroom);
            run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, "5A6B7C8D9E2F", bedroom);
            synchronized (run.cloud.store()) {
                run.cloud.store().gateways.get(ZI).put("ziName", "客厅网关");
                run.cloud.store().gateways.get("5A6B7C8D9E1F").put("ziName", "卧室网关");
                run.cloud.store().gateways.get("5A6B7C8D9E2F").put("ziName", "书桌网关");
            }
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), "5A6B7C8D9E1F", "010", "1", "床头插座", bedroom);
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), "5A6B7C8D9E2F", "010", "1", "落地灯插座", bedroom);
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), "5A6B7C8D9E2F", "010", "1", "台灯插座", bedroom);
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), "5A6B7C8D9E2F", "010", "1", "书桌插座", bedroom);
            // the family's three cameras (living room, bedroom, living room), with the account's Lecheng account bound
            LCOpenApi.reset();
            // a Lecheng gateway ahead of them in the Lecheng account: a channel of its own there, not a camera
            LCOpenApi.putDevice("6G0GATEWAY01", "GW7788", "Gateway", 1).bound = true;
            String[][] cameras = {{CameraJobsTest.CAM, "摄像头", "0"}, {"6C0CAMERA002", "球机", "1"}, {"6C0CAMERA003", "云台", "0"}};
            for (String[] c : cameras) LCOpenApi.putDevice(c[0], "L2ABCD", "Camera", 1).bound = true;
            CameraJobsTest.seedLechengAccount(run);
            for (String[] c : cameras) {
                run.cloud.call(run.cloud.openSession(AppRun.PHONE), "thirdDevice/bindDevice", null, "houseId", house, "deviceId", c[0],
                        "deviceType", "020", "addressId", run.cloud.rooms(house).get(Integer.parseInt(c[2])).getString("addressTypeCode"));
                synchronized (run.cloud.store()) {
                    run.cloud.store().third(c[0]).put("deviceName", c[1]);
                }
            }
            CameraJobsTest.seedLechengGateway(run, house);
            toMain(run);
            run.fragment(MainFragment4.class);
            run.findText(R.id.tv_tree_room_name, "客厅");
            run.findText(R.id.tv_tree_gateway_state, "在线");
            run.findText(R.id.tv_tree_device_name, "插座");
            run.findText(R.id.tv_tree_device_name, "电视");
            run.findText(R.id.tv_cityName, "上海");
            run.findText(R.id.list_channel_name, "客厅的摄像头");
            assertEquals("My home", ((TextView) run.view(R.id.title_version4).findViewById(R.id.tv_home_name)).getText().toString());
            run.shot("home");

            // the page dragged up by a finger till its end: every row and tile of the tree comes on screen, the
            // third gateway's last; its 添加设备 tile, the fourth of the last row, opens its add list by a finger on its
            // middle, clear of the floating voice button
            androidx.recyclerview.widget.RecyclerView tree = run.view(R.id.rv_content);
            View root = tree.getRootView();
            java.util.Set<Integer> shown = new java.util.HashSet<>();
            for (int drag = 0; drag < 10; drag++) {
                for (int i = 0; i < tree.getChildCount(); i++) {
                    if (tree.getChildAt(i).getGlobalVisibleRect(new android.graphics.Rect())) shown.add(tree.getChildAdapterPosition(tree.getChildAt(i)));
                }
                run.dragUp(root, root.getWidth() / 2f, root.getHeight() * 0.7f, root.getHeight() * 0.3f);
            }
            run.shot("home-end");
            int items = tree.getAdapter().getItemCount();
            assertEquals(items, shown.size());
            for (String s : new String[]{"书桌网关", "台灯插座"}) assertTrue(s, run.findText(0, s).getGlobalVisibleRect(new android.graphics.Rect()));
            TextView add = tree.findViewHolderForAdapterPosition(items - 1).itemView.findViewById(R.id.tv_tree_device_name);
            assertEquals(AreaItem.ADD_NAME, add.getText().toString());
            assertFalse(run.view(R.id.scrollView).canScrollVertically(1));
            run.touch((View) add.getParent());
            assertEquals("5A6B7C8D9E2F", run.waitFor(HotelAddDeviceListActivity.class).getIntent().getStringExtra("ziId"));
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.pump(1500);   // the home loads its tree again

            // each gateway row shows its own name, and its page opens with it; a rename shows on both
            run.findText(R.id.tv_tree_gateway_name, "卧室网关");
            run.touchText(R.id.tv_tree_gateway_name, "客厅网关");
            run.waitFor(com.mivoria.z1.mine.mydevice.DeviceDetailActivity.class);
            assertEquals("客厅网关", run.<com.mivoria.z1.view.TitleView>view(R.id.title_device_detail).getHead());
            run.touch(R.id.rl_device_detail_top);
            run.waitFor(com.mivoria.z1.mine.mydevice.RenameDeviceActivity.class);
            assertEquals("客厅网关", run.<TextView>view(R.id.editText).getText().toString());
            run.type(R.id.editText, "大门网关");
            run.touch(run.view(R.id.title_nickname).findViewById(R.id.iv_funtion));
            run.waitFor(com.mivoria.z1.mine.mydevice.DeviceDetailActivity.class).finish();
            run.waitFor(MainActivity4.class);
            run.touchText(R.id.tv_tree_gateway_name, "大门网关");
            run.waitFor(com.mivoria.z1.mine.mydevice.DeviceDetailActivity.class);
            assertEquals("大门网关", run.<com.mivoria.z1.view.TitleView>view(R.id.title_device_detail).getHead());
            assertEquals("大门网关", run.<TextView>view(R.id.tv_device_name).getText().toString());
            run.shot("gateway");
            run.screen().finish();
            run.waitFor(MainActivity4.class);

            run.clickText(R.id.tv_model_in_home, "回家模式");
            assertEquals("开启回家模式", ((TextView) run.dialogView(R.id.dialog_confirm_top)).getText().toString());
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("开启成功"));
            assertEquals("1", socketState(run));
            assertEquals(AppRun.PHONE, run.cloud.requests("scene/houseScene/activeModel").get(0).p("userId"));

            run.clickText(R.id.tv_tree_device_name, "插座");
            DeviceControlActivity page = run.waitFor(DeviceControlActivity.class);
            assertEquals(socket, page.getIntent().getStringExtra("id"));
            run.pump(500);
            run.shot("socket");

            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.clickText(R.id.tv_tree_device_name, "灯");
            run.waitFor(DeviceControlActivity.class);
            LightA1Fragment light = run.fragment(LightA1Fragment.class);
            assertTrue(run.until(() -> "灯已打开".equals(IrRemoteJobsTest.text(light, R.id.tv_state)), 5000));
            assertFalse(light.getView().findViewById(R.id.sb_lightness).isShown());   // an on/off light: no brightness bar
            run.shot("light");

            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.pump(1500);   // the home loads its camera strip again
            // the camera strip holds the three cameras, not the Lecheng gateway; at its start its label names the first,
            // and after a finger drag the camera whose tile the strip stops on, nearest the middle; a finger on that tile
            // plays it
            androidx.recyclerview.widget.RecyclerView strip = run.view(R.id.horizontal_RecyclerView);
            assertEquals("channels in the strip", 3, strip.getAdapter().getItemCount());
            assertStripAtStart(run, strip);
            View middle = dragStrip(run, strip);
            assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeName") + "的球机", run.<TextView>view(R.id.list_channel_name).getText().toString());
            run.shot("strip");
            run.touch(middle.findViewById(R.id.list_device_livevideo));
            assertEquals("6C0CAMERA002:0", run.waitFor(MediaPlayActivity.class).getIntent().getStringExtra("UUID"));
            run.findText(R.id.tv_play_state, "直播中");
            run.shot("camera");
            // renamed from its player (its settings, its name's row, the pen); back on the home the strip and its label
            // are at the start again, and a drag to the same tile as before names it by its new name
            run.touch(run.view(R.id.title_lc_media_play).findViewById(R.id.iv_funtion));
            run.waitFor(CameraDetailActivity.class);
            run.touch(R.id.ll_device_detail_top);
            run.waitFor(CameraNameDetailActivity.class);
            run.touch(R.id.ImageView01_name_edit);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("看护摄像机");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            assertTrue(run.until(() -> "看护摄像机".equals(run.cloud.store().third("6C0CAMERA002").getString("deviceName")), 5000));
            run.screen().finish();
            run.waitFor(CameraDetailActivity.class).finish();
            java.util.concurrent.CountDownLatch reply = new java.util.concurrent.CountDownLatch(1);   // the Lecheng list's reply held back, as a slow cloud would
            org.robolectric.util.ReflectionHelpers.<java.util.concurrent.Executor>getField(Business.getInstance(), "mWorker").execute(() -> {
                try {
                    reply.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            try {   // a drag of the strip meanwhile keeps the home
                run.waitFor(MediaPlayActivity.class).finish();
                run.waitFor(MainActivity4.class);
                assertTrue(run.until(() -> strip.getAdapter().getItemCount() == 0, 5000));   // the home's reload of the strip is out
                android.graphics.Rect at = run.onScreen(strip);
                run.drag(strip.getRootView(), at.centerX(), at.centerY(), -at.width() / 4f, 0).pump(1000);
                assertTrue(run.screen() instanceof MainActivity4);
            } finally {
                reply.countDown();
            }
            run.pump(1500);   // the replies are in: each camera once
            assertEquals("channels in the strip", 3, strip.getAdapter().getItemCount());
            assertStripAtStart(run, strip);
            middle = dragStrip(run, strip);
            assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeName") + "的看护摄像机", run.<TextView>view(R.id.list_channel_name).getText().toString());
            run.shot("strip-renamed");
            run.touch(middle.findViewById(R.id.list_device_livevideo));
            assertEquals("6C0CAMERA002:0", run.waitFor(MediaPlayActivity.class).getIntent().getStringExtra("UUID"));
        }
    }

    /** Older home: the camera strip scrolled to its start, its label naming the first camera. */
    private static void assertStripAtStart(AppRun run, androidx.recyclerview.widget.RecyclerView strip) {
        assertEquals(0, strip.computeHorizontalScrollOffset());
        assertEquals("客厅的摄像头", run.<TextView>view(R.id.list_channel_name).getText().toString());
    }

    /**
     * Older home: a finger drag of one tile's width on the camera strip; on this screen the strip stops with the second
     * tile nearest the middle, which is returned.
     */
    private static View dragStrip(AppRun run, androidx.recyclerview.widget.RecyclerView strip) {
        run.onScreen(run.view(R.id.ll_lecheng));
        android.graphics.Rect at = run.onScreen(strip);
        run.drag(strip.getRootView(), at.centerX() + strip.getChildAt(0).getWidth() / 2f, at.centerY(), -strip.getChildAt(0).getWidth(), 0);
        run.pump(1000);
        View middle = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tile = strip.getChildAt(i);
            if (middle == null || Math.abs(tile.getLeft() + tile.getRight() - strip.getWidth()) < Math.abs(middle.getLeft() + middle.getRight() - strip.getWidth())) middle = tile;
        }
        assertEquals(1, strip.getChildAdapterPosition(middle));
        return middle;
    }

    /**
     * On the older home a curtain's page (model 2) opens from its tile, its more menu renames it on the
     * tile; a gateway with a socket and a curtain paired to its sheer opens each tile, and the pair's keys send;
     * a door sensor added into the room, which holds a Lecheng gateway, opens the room's pages on its own page.
     */
    @Test
    public void olderHomeCurtainPageRenamesAndAPairedGatewayOpensAndActs() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = AppRun.start().shotsTo("older-home-curtain")) {
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE), room = run.cloud.rooms(house).get(0).getString("id"), zi2 = "5A6B7C8D9E1F";
            run.cloud.addGateway(session, house, ZI, room);
            run.cloud.addGateway(session, house, zi2, room);
            run.cloud.addDevice(session, ZI, "009", "2", "落地窗帘", room);
            run.cloud.addDevice(session, zi2, "010", "1", "插座", room);
            String curtain = run.cloud.call(session, "subset/add", new JSONObject(true).fluentPut("name", "窗帘").fluentPut("subType", "0"),
                    "ziId", zi2, "deviceType", "009", "deviceModel", "0", "addressId", room).getJSONObject("data").getString("id");
            String sheer = run.cloud.call(session, "subset/add", new JSONObject(true).fluentPut("name", "纱帘").fluentPut("subType", "1")
                    .fluentPut("relatedId", curtain), "ziId", zi2, "deviceType", "009", "deviceModel", "0", "addressId", room).getJSONObject("data").getString("id");
            CameraJobsTest.seedLechengGateway(run, house);   // a Lecheng gateway in the same room
            toMain(run);
            run.touchText(R.id.tv_tree_device_name, "落地窗帘");
            run.waitFor(DeviceControlActivity.class);
            run.pump(500);
            DeviceJobsTest.openMenu(run).clickInDialog(R.id.dialog_modify_name);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("客厅窗帘");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            assertTrue(run.until(() -> "客厅窗帘".equals(run.<TextView>view(R.id.tv_title).getText().toString()), 5000));
            for (String tile : new String[]{"客厅窗帘", "插座", "纱帘", "窗帘"}) {
                run.screen().finish();
                run.waitFor(MainActivity4.class);
                run.pump(1500);   // the home loads its tree again
                run.touchText(R.id.tv_tree_device_name, tile);
                run.waitFor(DeviceControlActivity.class);
                run.pump(500);
            }
            run.shot("pair");
            run.touch(DeviceJobsTest.onPage(run, R.id.tv_first_control_shalian)).touch(DeviceJobsTest.onPage(run, R.id.tv_third_control_chuanglian));
            assertTrue(run.until(() -> run.cloud.requests("subset/control").size() == 2, 5000));
            assertEquals(sheer + " open", run.cloud.requests("subset/control").get(0).p("deviceId") + " " + run.cloud.requests("subset/control").get(0).p("oper"));
            assertEquals(curtain + " close", run.cloud.requests("subset/control").get(1).p("deviceId") + " " + run.cloud.requests("subset/control").get(1).p("oper"));

            // a door sensor added by finger into this room, which holds the Lecheng gateway, paired by its button
            // (triggered twice): the room's pages open on the new sensor's own page
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.pump(1500);
            run.touchText(R.id.tv_tree_device_name, "添加设备");
            String zi = run.waitFor(HotelAddDeviceListActivity.class).getIntent().getStringExtra("ziId");
            run.cloud.addNearbyDevice(zi, "012", new JSONObject(true).fluentPut("type", "study_return")
                    .fluentPut("context", new JSONObject(true).fluentPut("code", "5D0C11").fluentPut("value", "1")));
            toScanCode(run, "门磁", "客厅");
            run.touch(R.id.tv_manual_pair);
            run.waitFor(com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity.class);
            assertTrue(run.until(() -> run.view(R.id.bt_restart_config).isShown() && "确定".equals(run.<TextView>view(R.id.bt_restart_config).getText().toString()), 10000));
            run.touch(R.id.bt_restart_config);
            androidx.fragment.app.Fragment open = DeviceJobsTest.shownPage(run);
            run.pump(1000);
            run.shot("door-added");
            assertEquals("the page shown", com.mivoria.z1.version4.fragment.SafeDeviceFragment.class, open.getClass());
            assertTrue(run.until(() -> open.getView() != null && !HomeJobsTest.textViews(open.getView(), "门磁").isEmpty(), 3000));
        }
    }

    /**
     * On a Zigbee (version "3") gateway the home's TV, fan and air conditioner open their A2
     * remote pages: the keys the gateway holds load (a key without one takes no tap), the last state
     * shows, and the power key reaches the gateway as its numbered code.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void olderHomesRemotePagesLoadTheirKeysAndSendCodes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = AppRun.start().shotsTo("older-home-remotes")) {
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE);
            String room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            // type, name, page, power key, its code, the state after it (the TV was left on)
            Object[][] pages = {{"004", "电视", TvA2Activity.class, R.id.tv_tv_open, "0401", "0"},
                    {"003", "风扇", FanA2Activity.class, R.id.tv_fan_open, "0301", "1"},
                    {"001", "空调", AirA2Activity.class, R.id.tv_fan_open, "0101", "1"}};
            for (Object[] p : pages) {
                run.cloud.call(session, "subset/add", new JSONObject(true).fluentPut("name", p[1]).fluentPut("rid", "101"),
                        "ziId", ZI, "deviceType", (String) p[0], "deviceModel", "0", "addressId", room);
            }
            synchronized (run.cloud.store()) {
                run.cloud.store().gateways.get(ZI).put("deviceVersion", "3");
                IrRemoteJobsTest.state(run, "电视").put("openFlag", "1");
            }
            toMain(run);
            for (int i = 0; i < pages.length; i++) {
                run.clickText(R.id.tv_tree_device_name, (String) pages[i][1]);
                run.waitFor((Class<? extends Activity>) pages[i][2]);
                int lists = i + 1;
                // the air conditioner's page asks for its keys only after a download
                assertTrue(i == 2 || run.until(() -> run.cloud.requests("yky/selectConnDevicePushkey").size() == lists, 5000));
                run.pump(500);
                if (i == 0) assertEquals(View.VISIBLE, run.view(R.id.iv_online_green_circle).getVisibility());
                // the fan's library group has no "off" key (05)
                if (i == 1) assertFalse(run.view(R.id.tv_fan_close).isEnabled());
                run.click((Integer) pages[i][3]);
                int sent = i + 1;
                assertTrue(run.until(() -> run.cloud.requests("subset/control").size() == sent, 5000));
                assertEquals(pages[i][4], run.cloud.requests("subset/control").get(i).p("oper"));
                assertEquals(pages[i][5], IrRemoteJobsTest.state(run, (String) pages[i][1]).getString("openFlag"));
                if (i == 2) {
                    run.click(R.id.tv_save_power);
                    assertTrue(run.until(() -> run.cloud.requests("subset/control").size() == 4, 5000));
                    assertEquals("0109", run.cloud.requests("subset/control").get(3).p("oper"));
                    // two degrees up, then heat: the page shows what the gateway's air conditioner now holds
                    run.click(R.id.tv_temperature_add).click(R.id.tv_temperature_add).click(R.id.tv_warm);
                    assertTrue(run.until(() -> run.cloud.requests("subset/control").size() == 7, 5000));
                    run.pump(1000);
                    assertEquals("28 4", IrRemoteJobsTest.state(run, "空调").getString("temp") + " " + IrRemoteJobsTest.state(run, "空调").getString("model"));
                    assertEquals(" 28", run.<TextView>view(R.id.tv_air_temp_icon).getText().toString());
                    assertEquals(run.screen().getDrawable(R.drawable.icon_hot).getConstantState(),
                            run.<ImageView>view(R.id.iv_air_icon_station).getDrawable().getConstantState());
                }
                run.shot((String) pages[i][0]);
                run.screen().finish();
                run.waitFor(MainActivity4.class);
            }
            // learning the TV's power key from its own remote: the learn guide has the gateway capture it
            run.cloud.aimRemote(ZI, "26E0E040BF");
            learnOnPage(run, "电视", TvA2Activity.class, R.id.title_tv, R.id.tv_tv_open);
            run.waitFor(TvLearnGuideA2Activity.class);
            run.waitFor(SureLearnA2Activity.class);
            var study = run.cloud.requests("subset/infrared/keyStudy").get(0);
            assertEquals("0A000526E0E040BF", IrRemoteJobsTest.key(run.cloud.store().devices.get(study.p("deviceId")), study.p("pushKey")));
            run.shot("learnt");
            // kept: back on the TV's page the key has its check mark; so has the fan's, learnt the same way
            run.click(R.id.bt_sure_config);
            run.waitFor(TvA2Activity.class);
            assertTrue(run.until(() -> run.view(R.id.tv_tv_open_mark).getVisibility() == View.VISIBLE, 3000));
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            learnOnPage(run, "风扇", FanA2Activity.class, R.id.title_fan, R.id.tv_fan_open);
            run.waitFor(SureLearnA2Activity.class).findViewById(R.id.bt_sure_config).performClick();
            run.waitFor(FanA2Activity.class);
            assertTrue(run.until(() -> run.view(R.id.tv_fan_open_mark).getVisibility() == View.VISIBLE, 3000));
            run.shot("marked");
        }
    }

    /**
     * The scene tab of the standard edition (SceneFragment): the family's scenes, a new
     * custom one from "+", running one, and a scene's page.
     */
    @Test
    public void sceneTabListsAddsRunsAndOpensScenes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("scene-tab")) {
            String home = sceneWithSocket(run, "回家模式", "1");
            String light = run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), ZI, "008", "0", "灯", run.cloud.rooms(house).get(0).getString("id"));
            toMain(run);
            run.click(R.id.rb_scene_page);
            run.findText(R.id.tv_model_name_home, "回家模式");

            run.view(R.id.title_scene).findViewById(R.id.iv_funtion).performClick();
            run.<TextView>dialogView(R.id.et_confirm_name).setText("观影");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.findText(R.id.tv_model_name_home, "观影");
            assertEquals("观影", run.cloud.requests("scene/add").get(1).p("modelName"));
            run.shot("scenes");

            View row = run.findText(R.id.tv_model_name_home, "回家模式");
            ((View) row.getParent()).findViewById(R.id.tv_active_model).performClick();
            assertEquals("开启回家模式", ((TextView) run.dialogView(R.id.dialog_confirm_top)).getText().toString());
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("开启成功"));
            assertEquals("1", socketState(run));

            ((View) row.getParent()).findViewById(R.id.ll_bg).performClick();
            Model5DetailActivity detail = run.waitFor(Model5DetailActivity.class);
            assertEquals(home, detail.getIntent().getStringExtra("modelId1"));
            run.pump(500);
            run.shot("scene");
            // the living room's third device (the light), below the screen, is reached and ticked by a finger, then saved
            ExpandableListView devices = run.view(R.id.expandablelist);
            View third = devices.getChildAt(devices.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)) - devices.getFirstVisiblePosition());
            assertEquals("客厅 灯", ((TextView) third.findViewById(R.id.tv_model_new_child_title)).getText().toString());
            run.touch(third.findViewById(R.id.cb_model_new_child_choose)).touch(R.id.tv_model_save);
            assertTrue(run.until(() -> modeControls(run).size() == 2 && light.equals(modeControls(run).getJSONObject(1).getString("deviceId")), 5000));
            run.shot("third-ticked");

            // its first time is added, a later one updates it
            for (String time : new String[]{"07:30", "08:15"}) {
                run.click(R.id.rl_time_set);
                run.waitFor(TimeSetting5Activity.class);
                run.click(R.id.rl_time_set).pick(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)));
                run.view(R.id.title_time_set).findViewById(R.id.iv_funtion).performClick();
                run.waitFor(Model5DetailActivity.class);
                assertTrue(run.until(() -> run.<SwitchView>view(R.id.stv_third).isOpened(), 5000));   // its timer read back
            }
            synchronized (run.cloud.store()) {
                assertEquals(1, run.cloud.store().sceneTimes.size());
                assertEquals("08:15", run.cloud.store().sceneTimes.values().iterator().next().getString("execTime"));
            }
        }
    }

    /** A scene of a virtual home (its gateway is the cloud's virtual one): its timer row says the home cannot have one and opens nothing. */
    @Test
    public void aVirtualHomesSceneOpensNoTimer() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("virtual-scene")) {
            sceneWithSocket(run, "回家模式", "1");
            synchronized (run.cloud.store()) {
                run.cloud.store().gateways.get(ZI).put("wifiName", "wifi_virtual");
            }
            toMain(run);
            run.click(R.id.rb_scene_page);
            View row = run.findText(R.id.tv_model_name_home, "回家模式");
            ((View) row.getParent()).findViewById(R.id.ll_bg).performClick();
            run.waitFor(Model5DetailActivity.class);
            run.pump(500);
            run.click(R.id.rl_time_set);
            assertTrue(run.untilMessage("虚拟家庭不支持该操作"));
            run.pump(500);
            run.shot("timer-refused");
            assertTrue(run.screen() instanceof Model5DetailActivity);
        }
    }

    /**
     * The scene tab tapped as soon as the standard edition's home shows, while the family list is
     * still on its way from the cloud: nothing breaks, and the next tap lists the family's scenes.
     */
    @Test
    public void theSceneTabTappedBeforeTheFamilyHasComeListsItsScenesOnTheNextTap() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("scene-tab-early")) {
            sceneWithSocket(run, "回家模式", "1");
            run.cloud.answerLate("house/userHouse/list", 1000);   // a slow network
            run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
            run.waitFor(MainActivity4.class);
            run.click(R.id.rb_scene_page);
            run.cloud.answerLate("house/userHouse/list", 0);
            run.click(R.id.rb_main_page);
            run.findText(R.id.tv_home_name, "My home");                 // the family has come
            run.click(R.id.rb_scene_page);
            run.findText(R.id.tv_model_name_home, "回家模式");
        }
    }

    /**
     * A quick mode of the home that the family has not set up: its mode screen
     * (ModelDetailActivity) switches it on; run, it has no devices yet, so the mode settings
     * (ModelSettingActivity) open, and from there the device choice (ChooseDeviceActivity).
     */
    @Test
    public void aQuickModeNotSetUpYetIsSwitchedOnFromItsModeScreen() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("quick-mode")) {
            String light = run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), ZI, "008", "0", "灯", run.cloud.rooms(house).get(0).getString("id"));
            toMain(run);
            run.clickText(R.id.tv_model_out_home, "离家模式");
            assertEquals("您还未设置情景模式，请先设置", ((TextView) run.dialogView(R.id.tv_confirm_content)).getText().toString());
            run.clickInDialog(R.id.tv_confirm_sure);
            run.waitFor(ModelDetailActivity.class);
            assertEquals(run.app.getString(R.string.out_home_model), ((TextView) run.view(R.id.tv_model_name)).getText().toString());
            run.click(R.id.cb_model_open);
            assertTrue(run.until(() -> run.view(R.id.expandablelist).getVisibility() == View.VISIBLE
                    && run.<android.widget.CheckBox>view(R.id.cb_model_open).isChecked(), 5000));
            run.findText(R.id.tv_device_position, "客厅");                // the devices' room
            // a finger swiped sideways along the room's heading slides that row: no tap, the room stays open
            ExpandableListView devices = run.view(R.id.expandablelist);
            View heading = devices.getChildAt(devices.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)) - devices.getFirstVisiblePosition());
            run.drag(devices, devices.getWidth() * 0.8f, (heading.getTop() + heading.getBottom()) / 2f, -devices.getWidth() / 2f, 0);
            assertTrue(devices.isGroupExpanded(0));
            JSONObject away;
            synchronized (run.cloud.store()) {
                away = run.cloud.store().scenesOf(house).get(0);
            }
            assertEquals("2", away.getString("modelType"));
            assertEquals(1, away.getIntValue("basicSwitch"));
            // its devices: the TV checked joins the mode, unchecked leaves it again
            View tvChoose = ((View) run.findText(R.id.tv_child_device, "电视").getParent()).findViewById(R.id.cb_device_choose);
            assertEquals(run.view(R.id.expandablelist).getWidth(), tvChoose.getWidth());   // the row is as wide as the list
            run.touch(tvChoose);
            assertTrue(run.until(() -> !ShadowDialog.getLatestDialog().isShowing() && modeControls(run).size() == 1, 5000));
            run.touch(tvChoose);
            assertTrue(run.until(() -> !ShadowDialog.getLatestDialog().isShowing() && modeControls(run).isEmpty(), 5000));
            run.shot("switched-on");

            run.click(R.id.rl_back);
            run.waitFor(MainActivity4.class);
            run.clickText(R.id.tv_model_out_home, "离家模式");
            assertEquals("开启离家模式", ((TextView) run.dialogView(R.id.dialog_confirm_top)).getText().toString());
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertEquals("您还未设置情景模式，请先设置", ((TextView) run.dialogView(R.id.tv_confirm_content)).getText().toString());
            run.clickInDialog(R.id.tv_confirm_sure);
            run.waitFor(ModelSettingActivity.class);
            assertEquals("离家模式", ((TextView) run.view(R.id.tv_model_name)).getText().toString());
            run.click(R.id.iv_time_set_add);
            run.waitFor(ChooseDeviceActivity.class);
            assertEquals("添加触发“离家模式”后，所要执行动作的家电", ((TextView) run.view(R.id.tv_declare_no_use)).getText().toString());
            run.shot("choose");
            // the socket, TV and light chosen and saved are the mode's devices in its settings; after two leave it
            // (unchecked), the light's switch turns its own action off
            for (int device : new int[]{R.string.chazuo, R.string.tv, R.string.light}) {
                run.touch(((View) run.findText(R.id.tv_child_device, run.app.getString(device)).getParent()).findViewById(R.id.cb_choose_device));
            }
            GatewayJobsTest.titleFunction(run, R.id.title_choose_device);
            run.waitFor(ModelSettingActivity.class);
            assertEquals(3, modeControls(run).size());
            for (String device : new String[]{"插座", "电视"}) {
                int left = modeControls(run).size() - 1;
                run.touch(((View) run.findText(R.id.tv_child_device, device).getParent()).findViewById(R.id.cb_device_choose));
                assertTrue(run.until(() -> modeControls(run).size() == left
                        && run.<ExpandableListView>view(R.id.expandablelist).getExpandableListAdapter().getChildrenCount(0) == left, 5000));
            }
            // the mode also holds three sockets of a second gateway in the bedroom (set in the stand-in)
            String session = run.cloud.openSession(AppRun.PHONE), bedroom = run.cloud.rooms(house).get(1).getString("id");
            run.cloud.addGateway(session, house, "5A6B7C8D9E1F", bedroom);
            StringBuilder sockets = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                sockets.append(i == 0 ? "" : ",").append("5A6B7C8D9E1F_010_").append(run.cloud.addDevice(session, "5A6B7C8D9E1F", "010", "1", "插座" + i, bedroom));
            }
            synchronized (run.cloud.store()) {
                run.cloud.call(session, "scene/houseScene/batchUpdateModeControl", null, "modelId",
                        run.cloud.store().scenesOf(house).get(0).getString("id"), "delList", "", "addList", sockets.toString());
            }
            run.touch(((View) run.findText(R.id.tv_child_device, "灯").getParent()).findViewById(R.id.cb_choose_device));
            assertTrue(run.until(() -> "0".equals(modeControls(run).getJSONObject(0).getString("cmdType")), 5000));
            assertEquals(light, modeControls(run).getJSONObject(0).getString("deviceId"));
            run.shot("mode-devices");
            // with those four (the page shows them when it comes back), the TV added from the device choice,
            // whose last rows (the sockets) were never drawn, leaves them in the mode: nothing is sent to delete
            run.touch(R.id.iv_time_set_add);
            run.waitFor(ChooseDeviceActivity.class);
            run.click(R.id.rl_back);
            run.waitFor(ModelSettingActivity.class);
            assertTrue(run.until(() -> run.<ExpandableListView>view(R.id.expandablelist).getExpandableListAdapter().getGroupCount() == 2, 5000));
            run.touch(R.id.iv_time_set_add);
            run.waitFor(ChooseDeviceActivity.class);
            View tvRow = (View) run.findText(R.id.tv_child_device, run.app.getString(R.string.tv)).getParent();
            ExpandableListView choice = run.view(R.id.expandablelist);
            assertTrue(choice.getLastVisiblePosition() < choice.getCount() - 1);
            run.touch(tvRow.findViewById(R.id.cb_choose_device));
            GatewayJobsTest.titleFunction(run, R.id.title_choose_device);
            run.waitFor(ModelSettingActivity.class);
            assertTrue(run.until(() -> modeControls(run).size() == 5, 5000));
            java.util.List<standin.cloud.Req> saves = run.cloud.requests("scene/houseScene/batchUpdateModeControl");
            assertEquals("", saves.get(saves.size() - 1).params.get("delList"));
            // the TV unticked, its room closed and opened again (its rows drawn anew), then saved: it leaves the mode
            run.touch(R.id.iv_time_set_add);
            run.waitFor(ChooseDeviceActivity.class);
            run.touch(((View) run.findText(R.id.tv_child_device, run.app.getString(R.string.tv)).getParent()).findViewById(R.id.cb_choose_device));
            for (boolean open : new boolean[]{false, true}) {
                run.touchText(R.id.tv_device_position, "客厅");
                assertTrue(run.until(() -> open == run.<ExpandableListView>view(R.id.expandablelist).isGroupExpanded(0), 3000));
            }
            GatewayJobsTest.titleFunction(run, R.id.title_choose_device);
            run.waitFor(ModelSettingActivity.class);
            assertTrue(run.until(() -> modeControls(run).size() == 4, 5000));
            // with a socket in eight more rooms, the list dragged up by a finger twice: each heading reads its own room
            JSONArray more = new JSONArray();
            for (String code : new String[]{"3", "4", "5", "6", "7", "8", "9", "10"}) more.add(new JSONObject(true).fluentPut("addressTypeCode", code));
            run.cloud.call(session, "house/addHouse", new JSONObject(true).fluentPut("id", house).fluentPut("houseAddresses", more));
            for (int i = 0; i < more.size(); i++) run.cloud.addDevice(session, ZI, "010", "1", "插座", more.getJSONObject(i).getString("addressTypeCode"));
            run.touch(R.id.iv_time_set_add);
            run.waitFor(ChooseDeviceActivity.class);
            ExpandableListView rooms = run.view(R.id.expandablelist);
            assertTrue(run.until(() -> rooms.getExpandableListAdapter() != null && rooms.getExpandableListAdapter().getGroupCount() == 10, 5000));
            for (int drag = 0; drag < 2; drag++) {
                run.dragUp(rooms, rooms.getWidth() / 2f, rooms.getHeight() - 10, rooms.getHeight() - 20);
                run.shot("rooms-dragged-" + drag);
                for (int i = 0; i < rooms.getChildCount(); i++) {
                    long at = rooms.getExpandableListPosition(rooms.getFirstVisiblePosition() + i);
                    if (ExpandableListView.getPackedPositionType(at) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                        assertEquals(((com.mivoria.z1.database.entity.entitya2.DeviceAllEntity.ObjEntity) rooms.getExpandableListAdapter()
                                .getGroup(ExpandableListView.getPackedPositionGroup(at))).getDeviceAddress(),
                                ((TextView) rooms.getChildAt(i).findViewById(R.id.tv_device_position)).getText().toString());
                    }
                }
            }
        }
    }

    /** On the home: opens the device's A2 page, picks learning from its title's menu and taps the key. */
    static void learnOnPage(AppRun run, String device, Class<? extends android.app.Activity> page, int title, int key) {
        run.clickText(R.id.tv_tree_device_name, device);
        run.waitFor(page);
        run.pump(500);
        run.view(title).findViewById(R.id.iv_funtion).performClick();
        run.clickInDialog(R.id.dialog_learn);
        run.pump(1000);
        run.click(key);
    }

    /** The devices of the family's one mode, as the stand-in holds them. */
    static JSONArray modeControls(AppRun run) {
        synchronized (run.cloud.store()) {
            return (JSONArray) run.cloud.store().scenesOf(house).get(0).getJSONArray("controls").clone();
        }
    }

    /** The add list shown: this model, then this room, up to its code's scan page. */
    static void toScanCode(AppRun run, String model, String room) {
        run.touchText(R.id.tv_position, model);
        run.waitFor(ChooseRoomActivity.class);
        run.touchText(R.id.tv_house_type, room);
        run.touch(R.id.bt_start_config);
        run.waitFor(ScanCodeActivity.class);
    }

    /**
     * A gateway's add-device tile on the standard edition's home opens the hotel add list
     * (HotelAddDeviceListActivity): the models the gateway takes; a door sensor from it is added
     * through the room, its code and its position.
     */
    @Test
    public void addASubDeviceFromTheGatewaysModelList() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("hotel-add-list")) {
            toMain(run);
            run.clickText(R.id.tv_tree_device_name, "添加设备");
            HotelAddDeviceListActivity list = run.waitFor(HotelAddDeviceListActivity.class);
            assertEquals(ZI, list.getIntent().getStringExtra("ziId"));
            assertEquals(ZI, run.cloud.requests("device/model/subset/list").get(0).p("ziId"));
            run.findText(R.id.tv_position, "空调");
            run.shot("models");
            toScanCode(run, "门磁", "主卧");
            run.click(R.id.bt_scan);
            shadowOf(run.screen()).receiveResult(new Intent("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "ZB1234015678"));
            run.pump(200);
            run.waitFor(SafeDevicePositionActivity.class);
            run.click(R.id.bt_sure_config);
            assertTrue(run.until(() -> run.cloud.requests("subset/add").size() == 3, 5000));
            synchronized (run.cloud.store()) {
                JSONObject sensor = run.cloud.store().devicesOfGateway(ZI).get(2);
                assertEquals("012", sensor.getString("deviceType"));
                assertEquals(run.cloud.rooms(house).get(1).getString("addressTypeCode"), sensor.getString("addressId"));
            }
            run.waitFor(MainActivity4.class);
            run.findText(R.id.tv_tree_device_name, "门磁");
            run.shot("added");
        }
    }

    /**
     * The hotel add list's "开关" opens the gateway's 433 socket list (SwitcherNewActivity):
     * the learnt socket with its room, switched by its learnt code, its voice flag set, deleted.
     */
    @Test
    public void theGatewaysSocketListSwitchesSetsVoiceAndDeletes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("socket-list")) {
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "plug/savePlugStudyInfo", null, "id", socket, "studyType", "0");
            toMain(run);
            run.clickText(R.id.tv_tree_device_name, "添加设备");
            run.waitFor(HotelAddDeviceListActivity.class);
            run.clickText(R.id.tv_position, "开关");
            run.waitFor(SwitcherNewActivity.class);
            run.findText(R.id.tv_curtains_room, "客厅");
            run.touchText(0, "打开");                                                        // the row's on key
            assertTrue(run.until(() -> "1".equals(socketState(run)), 5000));
            run.touchText(0, "关闭");                                                        // its off key
            assertTrue(run.until(() -> "0".equals(socketState(run)), 5000));
            // the socket gone from the cloud meanwhile (removed on another phone): setting its voice fails, and the wait ends
            JSONObject gone;
            synchronized (run.cloud.store()) {
                gone = run.cloud.store().devices.remove(socket);
            }
            run.clickItem(R.id.smr_parent_device_list, 0, R.id.tv_curtains_edit).clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.untilMessage("设备不存在"));
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof com.mivoria.z1.view.loading.LoadingDialog && d.isShowing()));
            synchronized (run.cloud.store()) {
                run.cloud.store().devices.put(socket, gone);
            }
            run.clickItem(R.id.smr_parent_device_list, 0, R.id.tv_curtains_edit).clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.until(() -> "1".equals(run.cloud.store().devices.get(socket).getString("voiceFlag")), 5000));
            run.shot("sockets");
            run.view(R.id.title_curtains).findViewById(R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_confirm_save);                                    // delete mode
            run.clickItem(R.id.smr_parent_device_list, 0, R.id.iv_delete_child).clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.until(() -> run.<androidx.recyclerview.widget.RecyclerView>view(R.id.smr_parent_device_list)
                    .getAdapter().getItemCount() == 0, 5000));
            assertTrue(!run.cloud.store().devices.containsKey(socket));
        }
    }

    /**
     * The work edition's "me" tab shows the company entry; company management loads the
     * account's companies (an office family) and, for each, its details, members and areas.
     */
    @Test
    public void companyManagementLoadsTheCompaniesWithTheirMembersAndAreas() {
        edition(CommonConstant.APPTYPE_ANSUNXANWORK);
        try (AppRun run = AppRun.start().shotsTo("company")) {
            run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            JSONArray rooms = new JSONArray();
            rooms.add(new JSONObject(true).fluentPut("addressTypeCode", "13").fluentPut("addressTypeName", "办公室"));
            String office = run.cloud.call(run.cloud.openSession(AppRun.PHONE), "house/addHouse",
                    new JSONObject(true).fluentPut("name", "示例科技").fluentPut("houseCategory", 5).fluentPut("houseAddresses", rooms))
                    .getJSONObject("data").getString("id");
            toMain(run);
            run.click(R.id.rb_me_page);
            run.pump(300);
            assertEquals(View.GONE, run.view(R.id.rl_person_message_center).getVisibility());
            run.click(R.id.rl_company_manager);
            run.waitFor(CompanyManagerActivity.class);
            assertTrue(run.until(() -> run.cloud.requests("office/area/list").size() == 1, 5000));
            assertEquals(1, run.cloud.requests("office/join/my").size());
            assertEquals(office, run.cloud.requests("office/company/info").get(0).p("id"));
            assertEquals(office, run.cloud.requests("office/join/list").get(0).p("companyId"));
            assertEquals(office, run.cloud.requests("office/area/list").get(0).p("companyId"));
            run.shot("company");
        }
    }
}
