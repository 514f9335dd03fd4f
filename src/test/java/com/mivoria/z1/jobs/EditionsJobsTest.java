package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.HotelAddDeviceListActivity;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.company.CompanyManagerActivity;
import com.mivoria.z1.devicea2.safedevice.SafeDevicePositionActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.homemanage.TimeSetting5Activity;
import com.mivoria.z1.model.ChooseDeviceActivity;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.version5.scene.Model5DetailActivity;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.view.SwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The other editions, each set before the app starts (CommonConstant.APPTYPE, then
 * DifferConstans.initDiffer as the app does): the older home of the standard edition (J08) with its
 * scene screens (J44), the hotel add list (J59), and the work edition's company management (J58).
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
     * J08: the standard edition's home (MainFragment4): the weather page, the family's rooms with
     * their gateways and each gateway's devices; the quick-mode page runs the family's "回家"
     * mode; a device tile opens the device's page.
     */
    @Test
    public void j08_olderHomeShowsGatewaysWithTheirDevicesWeatherAndQuickModes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("j08")) {
            sceneWithSocket(run, "回家模式", "1");
            run.cloud.setWeather("上海", "22", "多云", "良", "60");
            toMain(run);
            run.fragment(MainFragment4.class);
            run.findText(R.id.tv_tree_room_name, "客厅");
            run.findText(R.id.tv_tree_gateway_state, "在线");
            run.findText(R.id.tv_tree_device_name, "插座");
            run.findText(R.id.tv_tree_device_name, "电视");
            run.findText(R.id.tv_cityName, "上海");
            assertEquals("My home", ((TextView) run.view(R.id.title_version4).findViewById(R.id.tv_home_name)).getText().toString());
            run.shot("home");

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
        }
    }

    /**
     * J44: the scene tab of the standard edition (SceneFragment): the family's scenes, a new
     * custom one from "+", running one, and a scene's page.
     */
    @Test
    public void j44_sceneTabListsAddsRunsAndOpensScenes() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("j44")) {
            String home = sceneWithSocket(run, "回家模式", "1");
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

    /**
     * J44: a quick mode of the home that the family has not set up: its mode screen
     * (ModelDetailActivity) switches it on; run, it has no devices yet, so the mode settings
     * (ModelSettingActivity) open, and from there the device choice (ChooseDeviceActivity).
     */
    @Test
    public void j44_aQuickModeNotSetUpYetIsSwitchedOnFromItsModeScreen() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("j44-mode")) {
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
            JSONObject away;
            synchronized (run.cloud.store()) {
                away = run.cloud.store().scenesOf(house).get(0);
            }
            assertEquals("2", away.getString("modelType"));
            assertEquals(1, away.getIntValue("basicSwitch"));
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
        }
    }

    /**
     * J59: a gateway's add-device tile on the standard edition's home opens the hotel add list
     * (HotelAddDeviceListActivity): the models the gateway takes; a door sensor from it is added
     * through the room, its code and its position.
     */
    @Test
    public void j59_addASubDeviceFromTheGatewaysModelList() {
        edition(CommonConstant.APPTYPE_STANDARD);
        try (AppRun run = prepared("j59")) {
            toMain(run);
            run.clickText(R.id.tv_tree_device_name, "添加设备");
            HotelAddDeviceListActivity list = run.waitFor(HotelAddDeviceListActivity.class);
            assertEquals(ZI, list.getIntent().getStringExtra("ziId"));
            assertEquals(ZI, run.cloud.requests("device/model/subset/list").get(0).p("ziId"));
            run.findText(R.id.tv_position, "空调");
            run.shot("models");
            run.clickText(R.id.tv_position, "门磁");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(R.id.tv_house_type, "主卧");
            run.click(R.id.bt_start_config);
            run.waitFor(ScanCodeActivity.class);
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
     * J58: the work edition's "me" tab shows the company entry; company management loads the
     * account's companies (an office family) and, for each, its details, members and areas.
     */
    @Test
    public void j58_companyManagementLoadsTheCompaniesWithTheirMembersAndAreas() {
        edition(CommonConstant.APPTYPE_ANSUNXANWORK);
        try (AppRun run = AppRun.start().shotsTo("j58")) {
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
