package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.LCOpenApi;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.devicea2.safedevice.FullDialogActivity;
import com.mivoria.z1.devicea2.safedevice.SafeDevicePositionActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment;
import com.mivoria.z1.fragment.message.MessageActivity;
import com.mivoria.z1.fragment.message.SafeMessageActivity;
import com.mivoria.z1.gateway.SwoitTemporaryKeyActivity;
import com.mivoria.z1.gateway.UnlockRecordActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version4.NoticeDelayActivity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyTriggerTypeActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mivoria.z1.version5.model.ModelBindTypeActivity;
import com.mivoria.z1.version5.model.SafeFunctionSelectActivity;
import com.mivoria.z1.version5.model.SafeModelSelectActivity;
import com.mivoria.z1.version5.model.TriggerBindActivity;
import com.mivoria.z1.version5.model.TriggerModelSelectActivity;
import com.mivoria.z1.ybl.panel.LockStepOneActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Security: safety sensors, arming, alarms and the security log, door locks, sensor-to-scene links. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyJobsTest {
    static final String ZI = "C0FFEE000001";

    /** The stand-in holds the account, its family (living room, bedroom) with a Z1 gateway and these sensors (type, name) in the living room; ids in order. */
    static String[] seed(AppRun run, String... typeAndName) {
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        String session = run.cloud.openSession(AppRun.PHONE);
        String room = run.cloud.rooms(house).get(0).getString("id");
        run.cloud.addGateway(session, house, ZI, room);
        String[] ids = new String[typeAndName.length / 2];
        for (int i = 0; i < ids.length; i++) ids[i] = run.cloud.addDevice(session, ZI, typeAndName[2 * i], "0", typeAndName[2 * i + 1], room);
        return ids;
    }

    static AppRun toMain(AppRun run) {
        run.logInToMain();
        return run;
    }

    static JSONObject house(AppRun run) {
        synchronized (run.cloud.store()) {
            return run.cloud.store().houses.values().iterator().next();
        }
    }

    static void confirmDialog(AppRun run) {
        run.waitForDialog().findViewById(R.id.tv_confirm_sure).performClick();
        run.pump(300);
    }

    /** Home "+" -> add-device list -> the model shown as modelName -> the gateway -> the room page's "next". */
    static void addOnGateway(AppRun run, String modelName) {
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, modelName);
        run.waitFor(ChooseA1AddDeviceActivity.class);
        run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose);
        run.click(R.id.bt_next);
        run.waitFor(ChooseRoomActivity.class);
        run.click(R.id.bt_start_config);
    }

    /** Answers the scan request of the screen on top as the phone's scanner app does. */
    static void scanned(AppRun run, String code) {
        Intent result = new Intent().putExtra("SCAN_RESULT", code);
        shadowOf(run.screen()).receiveResult(new Intent("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK, result);
        run.pump(200);
    }

    @Test
    public void addADoorSensorByItsCodeAndSetItUp() {
        try (AppRun run = AppRun.start().shotsTo("door-sensor")) {
            seed(run);
            toMain(run);
            addOnGateway(run, "门磁");
            run.waitFor(ScanCodeActivity.class);
            run.click(R.id.bt_scan);
            scanned(run, "ZB1234015678");
            SafeDevicePositionActivity pos = run.waitFor(SafeDevicePositionActivity.class);
            assertEquals(run.app.getString(R.string.door_warn), ((TextView) pos.findViewById(R.id.iv_safe_name)).getText().toString());
            run.shot("position");
            run.click(R.id.bt_sure_config);
            assertTrue(run.until(() -> run.cloud.requests("subset/add").size() == 1, 5000));
            JSONObject added = run.cloud.store().devicesOfGateway(ZI).get(0);
            assertEquals("012", added.getString("deviceType"));
            run.shot("added");
            run.waitFor(MainActivity4.class);
            run.pump(1000);
            run.clickText(0, "门磁");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1500);
            run.shot("device");
            // arm the sensor itself (the gateway confirms with safetyVoiceSuccess)
            run.click(R.id.cb_device_defence);
            assertTrue(run.until(() -> "1".equals(added.getString("voiceFlag")), 5000));
            run.pump(500);
            assertTrue(((CheckBox) run.view(R.id.cb_device_defence)).isChecked());
            // its position: the bedroom
            run.click(R.id.rl_safe_position);
            run.waitFor(ModifyRoomActivity.class);
            run.clickText(0, "主卧");
            run.click(R.id.bt_start_config);
            // the room picker names a room by its type code
            String bedroom = run.cloud.rooms(house(run).getString("houseId")).get(1).getString("addressTypeCode");
            assertTrue(run.until(() -> bedroom.equals(added.getString("addressId")), 5000));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.shot("set-up");
        }
    }

    @Test
    public void aSensorIsAddedAtThePositionPickedForIt() {
        try (AppRun run = AppRun.start().shotsTo("sensor-position")) {
            seed(run);
            toMain(run);
            addOnGateway(run, "门磁");
            run.waitFor(ScanCodeActivity.class);
            run.click(R.id.bt_scan);
            scanned(run, "ZB1234015678");
            SafeDevicePositionActivity pos = run.waitFor(SafeDevicePositionActivity.class);
            // the room it came with is ticked; the user picks the fifth box instead (address "5")
            assertFalse("5".equals(pos.getIntent().getStringExtra("deviceAddress")));
            run.click(R.id.cb_position4);
            assertTrue(((CheckBox) run.view(R.id.cb_position4)).isChecked());
            run.shot("picked");
            run.click(R.id.bt_sure_config);
            assertTrue(run.until(() -> run.cloud.requests("subset/add").size() == 1, 5000));
            synchronized (run.cloud.store()) {
                assertEquals("5", run.cloud.store().devicesOfGateway(ZI).get(0).getString("addressId"));
            }
        }
    }

    @Test
    public void addASecurityTriggerByItsKeyAndBindTheKeyToAScene() {
        try (AppRun run = AppRun.start().shotsTo("security-trigger")) {
            seed(run);
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", "观影");
            String homeMode = run.cloud.call(run.cloud.openSession(AppRun.PHONE), "scene/add", null, "houseId", house(run).getString("houseId"),
                    "modelName", "回家模式", "modelType", "1").getJSONObject("data").getString("id");
            // the trigger answers the gateway's search when its key is pressed
            run.cloud.addNearbyDevice(ZI, "048", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                    .fluentPut("yblId", "c0a848").fluentPut("yblType", "48"));
            toMain(run);
            addOnGateway(run, "安防触发器");
            // its type first (a downlight), then a key press pairs it
            run.waitFor(ModifyTriggerTypeActivity.class);
            run.click(R.id.iv_tong_deng).click(R.id.bt_sure_config);
            run.waitFor(YblPanelStepTwoActivity.class);
            run.waitFor(DeviceControlByRoomActivity.class);
            JSONObject trigger = run.cloud.store().devicesOfGateway(ZI).get(0);
            assertEquals("048", trigger.getString("deviceType"));
            assertEquals("2", trigger.getString("subType"));
            run.pump(1000);
            run.shot("trigger");
            // its "on" key starts the scene
            run.click(R.id.rl_trigger_on);
            run.waitFor(TriggerBindActivity.class);
            run.click(R.id.rl_model_select);
            run.waitFor(TriggerModelSelectActivity.class);
            run.clickText(R.id.tv_model_name, "观影").click(R.id.iv_funtion);
            assertTrue(run.until(() -> trigger.getJSONArray("sceneBinds") != null, 5000));
            JSONObject bind = trigger.getJSONArray("sceneBinds").getJSONObject(0);
            assertEquals("1", bind.getString("pushKey"));
            assertEquals("观影", run.cloud.store().scenes.get(bind.getString("modelId")).getString("modelName"));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.findText(R.id.tv_trigger_on, "观影");
            run.shot("bound");
            // its "off" key starts the family's home mode, picked from the preset rows
            run.click(R.id.rl_trigger_off);
            run.waitFor(TriggerBindActivity.class);
            run.click(R.id.rl_model_select);
            run.waitFor(TriggerModelSelectActivity.class);
            run.pump(500);
            run.touch(R.id.rl_in_home_model).click(R.id.iv_funtion);
            assertTrue(run.until(() -> trigger.getJSONArray("sceneBinds").size() == 2, 5000));
            assertEquals("2", trigger.getJSONArray("sceneBinds").getJSONObject(1).getString("pushKey"));
            assertEquals(homeMode, trigger.getJSONArray("sceneBinds").getJSONObject(1).getString("modelId"));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.findText(R.id.tv_trigger_off, "回家模式");
            // its type row: a touch opens the type choice
            run.touch(R.id.rl_device_subtype);
            run.waitFor(ModifyTriggerTypeActivity.class);
            // the one type mark shown, laid over its own box; each box shows its word
            java.util.function.IntSupplier shownMark = () -> {
                int[][] boxes = {{R.id.iv_deng_guang, R.id.iv_deng_guang_mark}, {R.id.iv_deng_dai, R.id.iv_deng_dai_mark},
                        {R.id.iv_tong_deng, R.id.iv_tong_deng_mark}, {R.id.iv_she_deng, R.id.iv_she_deng_mark},
                        {R.id.iv_bi_deng, R.id.iv_bi_deng_mark}, {R.id.iv_diao_deng, R.id.iv_diao_deng_mark},
                        {R.id.iv_lang_deng, R.id.iv_lang_deng_mark}, {R.id.iv_pai_qi, R.id.iv_pai_qi_mark}};
                String[] words = {"燃气触发器", "烟雾触发器", "红外触发器", "门磁触发器", "紧急按钮触发器"};
                int shown = 0;
                for (int i = 0; i < boxes.length; i++) {
                    View box = run.view(boxes[i][0]), mark = run.view(boxes[i][1]);
                    if (i < words.length) assertEquals(box.getParent(), run.findText(0, words[i]).getParent());
                    if (mark.isShown()) {
                        assertEquals("one mark", 0, shown);
                        assertEquals(box.getParent(), mark.getParent());
                        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
                        shown = boxes[i][1];
                    }
                }
                return shown;
            };
            // one mark, on the current type (红外, "2")
            assertEquals(R.id.iv_tong_deng_mark, shownMark.getAsInt());
            run.touchText(0, "门磁触发器");
            assertEquals(R.id.iv_she_deng_mark, shownMark.getAsInt());
            run.shot("type");
            run.touch(R.id.bt_sure_config);
            assertTrue(run.until(() -> "3".equals(trigger.getString("subType")), 5000));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.findText(R.id.tv_device_subtype, "门磁触发器");
        }
    }

    /**
     * A day-grouped log list scrolled to its end, as a user does, until the cloud was asked for at least this
     * many pages (asked counts them); then each day shown, as its header and the number of its records ("03-14 10").
     */
    static java.util.List<String> daysOfPages(AppRun run, RecyclerView days, int pages, java.util.function.LongSupplier asked) {
        for (int page = 2; page <= pages; page++) {
            run.pump(500);
            for (int i = 0; i < 10 && asked.getAsLong() < page; i++) {
                run.dragUp(days, days.getWidth() / 2f, days.getHeight() * 0.8f, days.getHeight() * 0.6f);
            }
            assertTrue(asked.getAsLong() >= page);
        }
        run.pump(500);
        run.shot("pages");
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int g = 0; g < days.getAdapter().getItemCount(); g++) {
            View day = run.item(days, g);
            TextView month = day.findViewById(R.id.tv_log_data_month);
            shown.add((month == null ? "" : month.getText()) + "" + ((TextView) day.findViewById(R.id.tv_log_data)).getText()
                    + " " + ((RecyclerView) day.findViewById(R.id.rc_device_log)).getAdapter().getItemCount());
        }
        return shown;
    }

    /** Arming the house with the cloud out of reach: the safety card stays disarmed and says why. */
    @Test
    public void armingThatDoesNotReachTheCloudKeepsTheHouseShownDisarmed() {
        try (AppRun run = AppRun.start().shotsTo("arm-offline")) {
            seed(run, "012", "门磁");
            toMain(run);
            View card = (View) run.findText(R.id.tv_safe_detail, "全部撤防中").getParent();
            run.cloud.stop();                                             // the phone loses the cloud
            int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            card.findViewById(R.id.cb_main_device_switch).performClick();
            run.pump(200);
            confirmDialog(run);
            assertTrue("no message for the failed arming", run.until(() -> DeviceJobsTest.newMessage(shown), 8000));
            run.pump(300);
            run.shot("not-armed");
            View after = (View) run.findText(R.id.tv_safe_detail, "全部撤防中").getParent();
            assertFalse(((CheckBox) after.findViewById(R.id.cb_main_device_switch)).isChecked());
        }
    }

    /** Arming one sensor from its home row with the cloud out of reach: the row stays disarmed and says why. */
    @Test
    public void armingASensorThatDoesNotReachTheCloudKeepsItsRowDisarmed() {
        try (AppRun run = AppRun.start().shotsTo("arm-sensor-offline")) {
            seed(run, "012", "门磁");
            toMain(run);
            View row = (View) run.findText(R.id.tv_device_name, "门磁").getParent();
            run.cloud.stop();                                             // the phone loses the cloud
            int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            row.findViewById(R.id.cb_main_device_switch).performClick();
            confirmDialog(run);
            assertTrue("no message for the failed arming", run.until(() -> DeviceJobsTest.newMessage(shown), 8000));
            run.shot("not-armed");
            View after = (View) run.findText(R.id.tv_device_name, "门磁").getParent();
            assertEquals("撤防状态", ((TextView) after.findViewById(R.id.tv_device_state)).getText().toString());
        }
    }

    @Test
    public void armTheHouseGetAnAlarmReadAndClearTheLog() {
        try (AppRun run = AppRun.start().shotsTo("arm-and-alarm")) {
            String door = seed(run, "012", "门磁")[0];
            toMain(run);
            // home: the safety card (a sensor outside any defence zone) -> arm all, confirmed
            View card = (View) run.findText(R.id.tv_safe_detail, "全部撤防中").getParent();
            card.findViewById(R.id.cb_main_device_switch).performClick();
            run.pump(200);
            confirmDialog(run);
            assertTrue(run.until(() -> "1".equals(house(run).getString("safeSwitch")), 5000));
            run.findText(R.id.tv_safe_detail, "全部布防中");
            run.shot("armed");

            // the gateway reports the door sensor: the cloud pushes safetyWran, the app shows the alarm
            run.cloud.raiseAlarm(ZI, door, null);
            assertTrue("alarm dialog", run.until(() -> run.screen() instanceof MainActivity4
                    && ((MainActivity4) run.screen()).getSupportFragmentManager().findFragmentByTag("FullDialogFragment") != null, 8000));
            FullDialogFragment alarm = (FullDialogFragment) ((MainActivity4) run.screen()).getSupportFragmentManager().findFragmentByTag("FullDialogFragment");
            run.pump(500);
            assertTrue(alarm.getDialog().isShowing());
            assertEquals(run.app.getString(R.string.door_warning),
                    ((TextView) alarm.getDialog().findViewById(R.id.tv_log_record)).getText().toString());
            run.shot("alarm");
            alarm.getDialog().findViewById(R.id.dialog_cancel_ok).performClick();
            run.pump(300);

            // Me -> messages -> security log: the alarm is listed; "clear" empties it
            run.click(R.id.rb_me_page);
            run.screen().findViewById(R.id.rl_person_iv_person_feed_back).performClick();
            run.waitFor(MessageActivity.class);
            run.click(R.id.rl_safe_message);
            SafeMessageActivity log = run.waitFor(SafeMessageActivity.class);
            run.findText(R.id.tv_log_record, run.app.getString(R.string.door_warning));
            run.shot("log");
            log.findViewById(R.id.title_device_log).findViewById(R.id.iv_funtion).performClick();
            assertTrue(run.until(() -> run.cloud.store().safetyLogs.isEmpty(), 5000));
            run.pump(500);
            run.shot("cleared");

            // an alarm while another screen is on top: the full-screen alarm lists it
            run.cloud.raiseAlarm(ZI, door, null);
            run.waitFor(FullDialogActivity.class);
            run.findText(R.id.tv_log_record, run.app.getString(R.string.door_warning));
            run.shot("alarm-full-screen");
        }
    }

    /** A security log longer than a page loads page by page as it is scrolled; each day is listed once, in order, with all its alarms. */
    @Test
    public void aLongSecurityLogListsEachDayOnceWithAllItsAlarms() {
        try (AppRun run = AppRun.start().shotsTo("security-log-pages")) {
            String door = seed(run, "012", "门磁")[0];
            // 45 alarms (pages of 20, newest first): 10 on March 14, 13 on the 13th, 17 on the 12th, 5 on the 11th
            int[] perDay = {5, 17, 13, 10};
            for (int d = 0; d < perDay.length; d++) {
                for (int i = 0; i < perDay[d]; i++) {
                    String at = String.format("2025-03-%02d 10:%02d:00", 11 + d, i);
                    run.cloud.raiseAlarm(ZI, door, null).fluentPut("createDate", at).fluentPut("execTime", at);
                }
            }
            // the alarms were already told to the account, so no alarm pops up on the home
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "safety/selectSafetyLog", null, "viewFlag", "0");
            toMain(run);
            run.click(R.id.rb_me_page);
            run.screen().findViewById(R.id.rl_person_iv_person_feed_back).performClick();
            run.waitFor(MessageActivity.class);
            run.click(R.id.rl_safe_message);
            run.waitFor(SafeMessageActivity.class);
            // the pages from 0, 20 and 40
            java.util.List<String> shown = daysOfPages(run, run.view(R.id.log_recyclerview), 3,
                    () -> run.cloud.requests("safety/selectSafetyLog").stream().filter(r -> "1".equals(r.p("viewFlag"))).count());
            String m = run.app.getString(R.string.month), d = run.app.getString(R.string.day);
            assertEquals(java.util.List.of("3" + m + "14" + d + " 10", "3" + m + "13" + d + " 13", "3" + m + "12" + d + " 17", "3" + m + "11" + d + " 5"), shown);
        }
    }
    /** Home: the device card of this name -> its control page. */
    static void openDevice(AppRun run, String name) {
        run.waitFor(MainActivity4.class);
        run.clickText(R.id.tv_device_name, name);
        run.waitFor(DeviceControlByRoomActivity.class);
        run.pump(1000);
    }

    /** From any screen back to the home, then the page of the card named so. */
    static void openFromHome(AppRun run, String name) {
        DeviceJobsTest.backToMain(run);
        openDevice(run, name);
    }

    /** The scene link page (ModelBindActivity): this scene, the first delay, saved; all by touch. */
    static void linkScene(AppRun run, String scene) {
        run.touch(R.id.rl_model_select);
        run.waitFor(SafeModelSelectActivity.class);
        run.touchText(R.id.tv_model_name, scene);
        run.touch(run.view(R.id.title_model_select).findViewById(R.id.iv_funtion));
        run.waitFor(ModelBindActivity.class);
        run.touch(R.id.rl_time_set);
        run.clickText(0, "确定");
        run.touch(R.id.tv_sure);
    }

    /** The link page opened from this row: its link cleared, and the page (which stays) left by its back. */
    static void clearLink(AppRun run, int row) {
        run.touch(row);
        run.waitFor(ModelBindActivity.class);
        run.touch(R.id.tv_clear);
        run.touch(run.dialogView(R.id.tv_confirm_sure));
        assertTrue("清除成功", run.untilMessage("清除成功"));
        run.touch(R.id.rl_back);
    }

    /** Cleared on this device's page, which stays: its link page then hands on no scene, so Sure asks for one; this scene is linked. */
    static void relinkAfterClear(AppRun run, String scene) {
        clearLink(run, R.id.rl_safe_model);
        run.waitFor(DeviceControlByRoomActivity.class);
        run.pump(1000);
        run.touch(R.id.rl_safe_model);
        run.waitFor(ModelBindActivity.class);
        run.touch(R.id.tv_sure);
        assertEquals("请选择情景模式", run.message());
        linkScene(run, scene);
    }

    /** A manipulator's application (SafeFunctionSelectActivity): scene linkage shows its scene row, the alarm hides it again. */
    @Test
    public void aManipulatorIsSetToSceneLinkageAndBackToTheAlarm() {
        try (AppRun run = AppRun.start().shotsTo("manipulator")) {
            seed(run, "053", "机械手");
            toMain(run);
            openDevice(run, "机械手");
            assertEquals("安防报警", ((TextView) run.view(R.id.tv_safe_function)).getText().toString());
            assertFalse(run.view(R.id.rl_safe_model).isShown());
            for (String app : new String[]{"场景联动", "安防报警"}) {
                run.touch(R.id.rl_safe_function);
                run.waitFor(SafeFunctionSelectActivity.class);
                run.touchText(R.id.tv_model_name, app);
                GatewayJobsTest.titleFunction(run, R.id.title_model_select);
                run.waitFor(DeviceControlByRoomActivity.class);
                assertTrue(run.until(() -> app.equals(((TextView) run.view(R.id.tv_safe_function)).getText().toString()), 5000));
                assertEquals(app.equals("场景联动"), run.view(R.id.rl_safe_model).isShown());
                run.shot(app);
            }
        }
    }

    @Test
    public void aDoorSensorStartsAScene() {
        try (AppRun run = AppRun.start().shotsTo("sensor-scene")) {
            String door = seed(run, "012", "门磁")[0];
            String session = run.cloud.openSession(AppRun.PHONE);
            String scene = run.cloud.call(session, "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", "观影")
                    .getJSONObject("data").getString("id");
            // a lock in the bedroom, its unlocking linked to the scene
            String lock = run.cloud.addDevice(session, ZI, "023", "0", "智能门锁", run.cloud.rooms(house(run).getString("houseId")).get(1).getString("id"));
            run.cloud.call(session, "subset/sceneModeTrigger/set", null, "deviceId", lock, "ziId", ZI, "modeId", scene, "type", "unlock");
            toMain(run);
            openDevice(run, "门磁");
            // scene link: pick the scene, a delay of 10 s, save
            run.click(R.id.rl_safe_model);
            run.waitFor(ModelBindActivity.class);
            run.click(R.id.rl_model_select);
            run.waitFor(SafeModelSelectActivity.class);
            run.clickText(R.id.tv_model_name, "观影");
            run.view(R.id.title_model_select).findViewById(R.id.iv_funtion).performClick();
            run.pump(200);
            ModelBindActivity bind = run.waitFor(ModelBindActivity.class);
            assertEquals("观影", ((TextView) bind.findViewById(R.id.tv_model_select)).getText().toString());
            run.click(R.id.rl_time_set);
            run.clickText(0, "确定");
            assertEquals("10秒钟后", ((TextView) bind.findViewById(R.id.tv_time_set)).getText().toString());
            run.shot("bind");
            run.click(R.id.tv_sure);
            JSONObject sensor = run.cloud.store().devices.get(door);
            assertTrue(run.until(() -> sensor.getJSONObject("modeTrigger") != null, 5000));
            assertEquals(scene, sensor.getJSONObject("modeTrigger").getString("modeId"));
            assertEquals(10, sensor.getJSONObject("modeTrigger").getIntValue("validTimeAfter"));
            // back on the sensor's page (reloaded on the close event): it now starts the scene
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1000);
            assertEquals("观影", ((TextView) run.view(R.id.tv_safe_model)).getText().toString());
            run.shot("linked");
            // its link changed to the family's home mode, picked from the preset rows
            String homeMode = run.cloud.call(session, "scene/add", null, "houseId", house(run).getString("houseId"),
                    "modelName", "回家模式", "modelType", "1").getJSONObject("data").getString("id");
            run.touch(R.id.rl_safe_model);
            run.waitFor(ModelBindActivity.class);
            run.touch(R.id.rl_model_select);
            run.waitFor(SafeModelSelectActivity.class);
            run.pump(500);
            run.touch(R.id.rl_in_home_model);
            run.touch(run.view(R.id.title_model_select).findViewById(R.id.iv_funtion));
            run.waitFor(ModelBindActivity.class);
            run.touch(R.id.tv_sure);
            assertTrue(run.until(() -> homeMode.equals(sensor.getJSONObject("modeTrigger").getString("modeId")), 5000));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1000);
            assertEquals("回家模式", ((TextView) run.view(R.id.tv_safe_model)).getText().toString());
            // the lock's page: a touch on its switch turns the scene link on, another off
            openFromHome(run, "智能门锁");
            JSONObject stored = run.cloud.store().devices.get(lock);
            for (String flag : new String[]{"1", "0"}) {
                run.touch(R.id.cb_device_defence);
                assertTrue(run.until(() -> flag.equals(stored.getString("voiceFlag")), 5000));
                assertEquals("1".equals(flag), ((CheckBox) run.view(R.id.cb_device_defence)).isChecked());
            }
            // from its own page its scene link is changed, cleared and set again; reopened, the page reads each
            String home = run.cloud.call(session, "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", "回家")
                    .getJSONObject("data").getString("id");
            for (String pick : new String[]{"回家", "", "观影"}) {
                if (pick.isEmpty()) {
                    clearLink(run, R.id.rl_safe_model);
                } else {
                    run.touch(R.id.rl_safe_model);
                    run.waitFor(ModelBindActivity.class);
                    linkScene(run, pick);
                }
                run.waitFor(DeviceControlByRoomActivity.class);
                openFromHome(run, "智能门锁");
                run.pump(1000);
                assertEquals(pick.isEmpty() ? " 设置您需要联动的场景模式" : pick, ((TextView) run.view(R.id.tv_safe_model)).getText().toString());
            }
            // cleared, the same lock page (not reopened) hands on no scene: Sure asks for one, then links the one chosen
            relinkAfterClear(run, "回家");
            assertTrue(run.until(() -> stored.getJSONObject("modeTrigger") != null, 5000));
            assertEquals(home, stored.getJSONObject("modeTrigger").getString("modeId"));
            run.shot("lock-linked");
        }
    }

    /** An emergency button's and a PIR's page: linked, cleared, the same page hands on no scene: Sure asks for one, then links the one chosen. */
    @Test
    public void aSensorsClearedLinkIsNotLinkedAgain() {
        try (AppRun run = AppRun.start().shotsTo("cleared-link")) {
            String[] ids = seed(run, "024", "床头求助按钮", "013", "走廊人体感应");
            String session = run.cloud.openSession(AppRun.PHONE);
            String night = null;
            for (String name : new String[]{"紧急照明", "夜灯"})
                night = run.cloud.call(session, "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", name).getJSONObject("data").getString("id");
            toMain(run);
            for (int i = 0; i < ids.length; i++) {
                JSONObject sensor = run.cloud.store().devices.get(ids[i]);
                openDevice(run, sensor.getString("name"));
                run.touch(R.id.rl_safe_model);
                run.waitFor(ModelBindActivity.class);
                linkScene(run, "紧急照明");
                run.waitFor(DeviceControlByRoomActivity.class);
                run.pump(1000);
                relinkAfterClear(run, "夜灯");
                String chosen = night;
                assertTrue(run.until(() -> sensor.getJSONObject("modeTrigger") != null && chosen.equals(sensor.getJSONObject("modeTrigger").getString("modeId")), 5000));
                DeviceJobsTest.backToMain(run);
            }
        }
    }

    @Test
    public void addADoorLockThenNotificationsUnlockRecordsATemporaryKeyAndAScene() {
        try (AppRun run = AppRun.start().shotsTo("door-lock")) {
            seed(run);
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", "回家");
            // the lock, put in remote-user mode on its keypad, answers the gateway's search with its code
            run.cloud.addNearbyDevice(ZI, "023", new JSONObject(true).fluentPut("type", "study_return")
                    .fluentPut("context", new JSONObject(true).fluentPut("code", "7D21A0").fluentPut("value", "1")));
            toMain(run);
            // a lock on the gateway has no code to scan: paired by hand, from its keypad
            addOnGateway(run, "智能门锁");
            run.waitFor(ScanCodeActivity.class);
            run.click(R.id.tv_manual_pair);
            run.waitFor(LockStepOneActivity.class);
            run.click(R.id.bt_start_config);
            run.waitFor(YblPanelStepTwoActivity.class);
            run.waitFor(DeviceControlByRoomActivity.class);
            JSONObject stored = run.cloud.store().devicesOfGateway(ZI).get(0);
            assertEquals("023", stored.getString("deviceType"));
            assertEquals("2", stored.getString("deviceModel"));
            assertEquals("7D21A0", stored.getString("code"));
            String lockId = stored.getString("id");
            run.pump(1000);
            run.shot("lock");
            // unlock notifications off
            CheckBox notify = run.view(R.id.cb_open_door);
            assertTrue(notify.isChecked());
            notify.performClick();
            assertTrue(run.until(() -> "0".equals(stored.getJSONObject("notifySwitch").getString("unlockNotifySwitch")), 5000));
            assertFalse(notify.isChecked());
            // the lock is opened: a record, and (notifications off) no alarm
            run.cloud.unlockDoor(ZI, lockId, "指纹开锁");
            run.pump(500);
            assertTrue(run.cloud.store().safetyLogs.isEmpty());
            run.click(R.id.rl_unlock_record);
            run.waitFor(UnlockRecordActivity.class);
            run.findText(0, "指纹开锁");
            run.shot("records");
            run.screen().finish();
            // a temporary key with the lock's admin password
            run.waitFor(DeviceControlByRoomActivity.class);
            run.click(R.id.rl_temporary_key);
            run.waitFor(SwoitTemporaryKeyActivity.class);
            run.click(R.id.tv_get_code);
            assertEquals("请输入门锁管理密码", run.message());
            run.type(R.id.et_admin, "888888");
            run.pump(2200); // the button takes one tap a second
            run.click(R.id.tv_get_code);
            assertTrue(run.until(() -> stored.getString("snapKey") != null, 5000));
            // the key, digit by digit
            RecyclerView digits = run.view(R.id.rc_temp_key);
            run.pump(300);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < digits.getChildCount(); i++) shown.append(((TextView) digits.getChildAt(i).findViewById(R.id.tv_channel_key)).getText());
            assertEquals(stored.getString("snapKey"), shown.toString());
            run.shot("key");
            run.screen().finish();
            // unlocking starts a scene
            run.waitFor(DeviceControlByRoomActivity.class);
            run.click(R.id.rl_safe_model);
            run.waitFor(ModelBindTypeActivity.class);
            run.click(R.id.rl_unlock);
            run.waitFor(ModelBindActivity.class);
            run.click(R.id.rl_model_select);
            run.waitFor(SafeModelSelectActivity.class);
            run.clickText(R.id.tv_model_name, "回家");
            run.view(R.id.title_model_select).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(ModelBindActivity.class);
            run.click(R.id.tv_sure);
            assertEquals("请设置缓冲时间", run.message());
            run.click(R.id.rl_time_set);
            run.clickText(0, "确定");
            run.click(R.id.tv_sure);
            assertTrue(run.until(() -> stored.getJSONObject("modeTrigger") != null, 5000));
            assertEquals("unlock", stored.getJSONObject("modeTrigger").getString("type"));
            assertEquals("回家", stored.getJSONObject("modeTrigger").getString("modeName"));
            run.waitFor(ModelBindTypeActivity.class);
            run.findText(R.id.tv_unlock, "回家");
            run.shot("scene");
            // locking starts another scene, kept apart: the page, left and reopened, reads both
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "scene/add", null, "houseId", house(run).getString("houseId"), "modelName", "离家");
            run.touch(R.id.rl_lock);
            run.waitFor(ModelBindActivity.class);
            linkScene(run, "离家");
            run.waitFor(ModelBindTypeActivity.class);
            openFromHome(run, stored.getString("name"));
            run.touch(R.id.rl_safe_model);
            run.waitFor(ModelBindTypeActivity.class);
            run.findText(R.id.tv_unlock, "回家");
            run.findText(R.id.tv_lock, "离家");
            // each scene shows in its own row
            assertEquals(R.id.rl_unlock, ((View) run.view(R.id.tv_unlock).getParent()).getId());
            assertEquals(R.id.rl_lock, ((View) run.view(R.id.tv_lock).getParent()).getId());
            // both cleared, an unset link's row shows no scene, and the same lock page (not reopened) hands on none:
            // Sure asks for one, then links the one chosen
            clearLink(run, R.id.rl_unlock);
            clearLink(run, R.id.rl_lock);
            run.touch(run.view(R.id.title_time_set).findViewById(R.id.rl_back));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1000);
            run.touch(R.id.rl_safe_model);
            run.waitFor(ModelBindTypeActivity.class);
            assertEquals("", run.<TextView>view(R.id.tv_unlock).getText().toString());
            assertEquals("", run.<TextView>view(R.id.tv_lock).getText().toString());
            for (int row : new int[]{R.id.rl_unlock, R.id.rl_lock}) {
                run.touch(row);
                run.waitFor(ModelBindActivity.class);
                run.touch(R.id.tv_sure);
                assertEquals("请选择情景模式", run.message());
                linkScene(run, row == R.id.rl_unlock ? "离家" : "回家");
                run.waitFor(ModelBindTypeActivity.class);
            }
            assertTrue(run.until(() -> stored.getJSONObject("lockModeTrigger") != null, 5000));
            assertEquals("离家", stored.getJSONObject("modeTrigger").getString("modeName"));
            assertEquals("回家", stored.getJSONObject("lockModeTrigger").getString("modeName"));
            run.shot("scenes");
            // its switch, turned on and off from its page, shows on its home card
            for (String state : new String[]{"场景联动开", "场景联动关"}) {
                openFromHome(run, stored.getString("name"));
                run.touch(R.id.cb_device_defence);
                assertTrue(run.until(() -> state.endsWith("开") == ((CheckBox) run.view(R.id.cb_device_defence)).isChecked(), 5000));
                DeviceJobsTest.backToMain(run);
                assertTrue(run.until(() -> state.contentEquals(((TextView) ((View) run.findText(R.id.tv_device_name, stored.getString("name")).getParent())
                        .findViewById(R.id.tv_device_state)).getText()), 5000));
            }
        }
    }

    /** A lock's unlock record longer than a page loads page by page as it is scrolled; each day is listed once, in order, with all its unlocks. */
    @Test
    public void aLongUnlockRecordListsEachDayOnceWithAllItsUnlocks() {
        try (AppRun run = AppRun.start().shotsTo("unlock-record-pages")) {
            seed(run);
            String session = run.cloud.openSession(AppRun.PHONE);
            String lock = run.cloud.addDevice(session, ZI, "023", "2", "智能门锁", run.cloud.rooms(house(run).getString("houseId")).get(0).getString("id"));
            // 45 unlocks (pages of 20, newest first): 10 on March 14, 15 on the 13th, 15 on the 12th, 5 on the 11th
            int[] perDay = {5, 15, 15, 10};
            for (int d = 0; d < perDay.length; d++) {
                for (int i = 0; i < perDay[d]; i++) {
                    run.cloud.unlockDoor(ZI, lock, "指纹开锁").put("createDate", String.format("2025-03-%02d 12:%02d:00", 11 + d, i));
                }
            }
            // their alarms were already told to the account, so none pops up on the home
            run.cloud.call(session, "safety/selectSafetyLog", null, "viewFlag", "0");
            toMain(run);
            openDevice(run, "智能门锁");
            run.click(R.id.rl_unlock_record);
            run.waitFor(UnlockRecordActivity.class);
            assertEquals(java.util.List.of("03-14 10", "03-13 15", "03-12 15", "03-11 5"), daysOfPages(run, run.view(R.id.log_recyclerview), 3,
                    () -> run.cloud.requests("subset/doorLock/findDoorLockRecords").size()));
        }
    }

    /**
     * On the v6 home (110302), two Lecheng 紧急按钮 added by finger under a Lecheng gateway; one's page
     * (SafeDeviceFragment) loads its state, links a scene with a delay and clears it, sets a notice delay, is
     * renamed and deleted, each read back after reopening; the other button stays. The page names its
     * Lecheng gateway and that gateway's room, the new ones after the gateway is renamed and moved on its own page.
     */
    @Test
    public void aLechengSosButtonsPageLinksSetsRenamesAndDeletes() {
        String apptype = com.mivoria.z1.common.CommonConstant.APPTYPE;
        com.mivoria.z1.common.CommonConstant.APPTYPE = com.mivoria.z1.common.CommonConstant.APPTYPE_SKYWORTH;
        com.mivoria.z1.difference.DifferConstans.initDiffer();
        LCOpenApi.reset();
        LCOpenApi.putDevice("6G0GATEWAY01", "GW7788", "Gateway", 1);
        try (AppRun run = HomeJobsTest.prepared("sos-button")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            String house = house(run).getString("houseId");
            CameraJobsTest.seedLechengAccount(run);
            run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", "6G0GATEWAY01",
                    "deviceType", "022", "deviceModel", "0", "addressId", run.cloud.rooms(house).get(0).getString("id"));
            String scene = run.cloud.call(session, "scene/add", null, "houseId", house, "modelName", "紧急照明").getJSONObject("data").getString("id");
            HomeJobsTest.toMain(run);
            // two buttons: the gateway, the room, the button's code, two minutes of pairing
            for (String sn : new String[]{"6S0SOSBTN001", "6S0SOSBTN002"}) {
                CameraJobsTest.pairUnderGateway(run, "紧急按钮", "SN:" + sn + ",DT:ARB1,SC:AB12CD");
                run.touch(R.id.bt_sure_config);
                HomeJobsTest.reloadHome(run);
            }
            assertEquals(3, run.cloud.store().thirdDevices.size());
            // the first button's page: its state loads (armed or not, from subset/getDetail)
            openDevice(run, "紧急按钮");
            run.shot("page");
            JSONObject sos = run.cloud.store().third(run.cloud.requests("subset/getDetail").get(0).p("deviceId"));
            assertEquals("024", sos.getString("deviceType"));
            assertEquals(run.app.getString(R.string.defence_back_stage), DeviceJobsTest.<TextView>onPage(run, R.id.tv_local_stage).getText().toString());
            assertTrue(DeviceJobsTest.onPage(run, R.id.cb_device_defence).isShown());
            assertEquals("0分钟", DeviceJobsTest.<TextView>onPage(run, R.id.tv_notice_delay).getText().toString());
            // the Lecheng gateway it was paired with, and that gateway's room
            CameraJobsTest.assertGateway(DeviceJobsTest.shownPage(run), "乐橙网关", "客厅");
            // the gateway renamed and moved to the bedroom on its own page: the button's page reopened reads the new ones
            DeviceJobsTest.backToMain(run);
            run.touchText(0, "客厅");   // its room's tab
            run.pump(1000);
            run.shot("living-room");   // drawn, the room pager ends its slide to the tab
            CameraJobsTest.renameAndMoveGateway(run, "卧室网关", "主卧");
            openFromHome(run, "紧急按钮");
            CameraJobsTest.assertGateway(DeviceJobsTest.shownPage(run), "卧室网关", "主卧");
            // a scene linked with a delay: kept, and read back on the page reopened from the home
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_safe_model));
            run.waitFor(ModelBindActivity.class);
            linkScene(run, "紧急照明");
            assertTrue(run.until(() -> sos.getJSONObject("modeTrigger") != null, 5000));
            assertEquals(scene, sos.getJSONObject("modeTrigger").getString("modeId"));
            assertEquals(10, sos.getJSONObject("modeTrigger").getIntValue("validTimeAfter"));
            openFromHome(run, "紧急按钮");
            assertEquals("紧急照明", DeviceJobsTest.<TextView>onPage(run, R.id.tv_safe_model).getText().toString());
            // cleared: gone from the record, and the page reopened shows none; Sure with no scene asks for one
            clearLink(run, R.id.rl_safe_model);
            assertTrue(run.until(() -> sos.getJSONObject("modeTrigger") == null, 5000));
            openFromHome(run, "紧急按钮");
            assertEquals("设置您需要联动的场景模式", DeviceJobsTest.<TextView>onPage(run, R.id.tv_safe_model).getText().toString());
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_safe_model));
            run.waitFor(ModelBindActivity.class);
            run.touch(R.id.tv_sure);
            assertEquals("请选择情景模式", run.message());
            run.touch(R.id.rl_back);
            // a notice delay of 30 minutes, shown after reopening
            run.waitFor(DeviceControlByRoomActivity.class);
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_notice_delay));
            run.waitFor(NoticeDelayActivity.class);
            run.touch(R.id.rl_three).touch(R.id.bt_commit);
            assertTrue(run.until(() -> "30".equals(sos.getString("interval")), 5000));
            openFromHome(run, "紧急按钮");
            assertEquals("30分钟", DeviceJobsTest.<TextView>onPage(run, R.id.tv_notice_delay).getText().toString());
            // renamed: on the page and on its home card
            run.touch(DeviceJobsTest.onPage(run, R.id.rl_panel_name));
            run.<TextView>dialogView(R.id.et_confirm_name).setText("床头紧急按钮");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            assertTrue(run.until(() -> "床头紧急按钮".equals(DeviceJobsTest.<TextView>onPage(run, R.id.tv_panel_name).getText().toString()), 5000));
            assertEquals("床头紧急按钮", sos.getString("deviceName"));
            DeviceJobsTest.backToMain(run);
            HomeJobsTest.reloadHome(run);
            openDevice(run, "床头紧急按钮");
            // deleted: its card goes, the other button's stays
            run.touch(DeviceJobsTest.onPage(run, R.id.btn_exit));
            run.clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.until(() -> !run.cloud.store().thirdDevices.containsValue(sos), 5000));
            run.waitFor(MainActivity4.class);
            HomeJobsTest.reloadHome(run);
            run.findText(R.id.tv_device_name, "紧急按钮");
            assertTrue(HomeJobsTest.textViews(run.screen().getWindow().getDecorView(), "床头紧急按钮").isEmpty());
            assertEquals(2, run.cloud.store().thirdDevices.size());
            run.shot("deleted");
        } finally {
            com.mivoria.z1.common.CommonConstant.APPTYPE = apptype;
            com.mivoria.z1.difference.DifferConstans.initDiffer();
        }
    }

    @Test
    public void typedSensorCodesAreCheckedAndNameTheSensorType() {
        try (AppRun run = AppRun.start().shotsTo("sensor-codes")) {
            seed(run);
            toMain(run);
            addOnGateway(run, "烟雾报警器");
            run.waitFor(ScanCodeActivity.class);
            run.click(R.id.bt_code_sure);
            assertEquals("请输入设备编码", run.message());
            run.pump(2200); // the button takes one tap a second
            run.type(R.id.et_device_code, "AB12").click(R.id.bt_code_sure);
            assertEquals("设备编码不正确", run.message());
            // a code of no known sensor type ("09") adds nothing
            run.pump(2200);
            run.type(R.id.et_device_code, "ab1234095678").click(R.id.bt_code_sure);
            run.waitFor(SafeDevicePositionActivity.class);
            run.click(R.id.bt_sure_config);
            assertTrue(run.untilMessage(run.app.getString(R.string.add_fail)));
            assertTrue(run.cloud.requests("subset/add").isEmpty());
            run.click(R.id.rl_back);
            run.waitFor(ScanCodeActivity.class);
            // the type is read from the code itself ("03": smoke), whatever model was picked
            run.pump(2200);
            run.type(R.id.et_device_code, "ab1234035678").click(R.id.bt_code_sure);
            SafeDevicePositionActivity pos = run.waitFor(SafeDevicePositionActivity.class);
            assertEquals(run.app.getString(R.string.smoke_warn), ((TextView) pos.findViewById(R.id.iv_safe_name)).getText().toString());
            run.click(R.id.bt_sure_config);
            assertTrue(run.until(() -> !run.cloud.store().devicesOfGateway(ZI).isEmpty(), 5000));
            JSONObject added = run.cloud.store().devicesOfGateway(ZI).get(0);
            assertEquals("014", added.getString("deviceType"));
            assertEquals("AB1234035678", added.getString("code"));
            // its page has no trigger-type row
            run.waitFor(MainActivity4.class);
            run.pump(1000);
            openDevice(run, "烟雾报警器");
            assertFalse("trigger-type row on a smoke sensor's page", run.view(R.id.rl_device_subtype).isShown());
        }
    }
}
