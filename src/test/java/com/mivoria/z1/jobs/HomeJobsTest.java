/*
 * Robolectric tests that launch the app against the simulated cloud in AppRun, log in to the main
 * tabs and check the main shell, the home dashboard, family and floor switching, device management
 * and the push channel. Each test first resets the app's statics with freshProcess and seeds the
 * account, families, rooms and devices on run.cloud. It then enters the app through toMain and
 * asserts on the views shown and on the requests the cloud recorded. The looper is paused, so time
 * advances only through pump and until. The static helpers find views by id and text, or replay
 * touch gestures.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.common.openapi.LCOpenApi;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.baiduai.UnitActivity;
import com.mivoria.z1.chat.ChatFragment;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.scene.MainSceneFragment;
import com.mivoria.z1.view.BadgeView;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.cloud.Req;

/** The main shell, the home dashboard and device management, in the variant as given (110301). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * The gateway id that prepared places in the living room; the devices the tests add hang under
     * it, and its online state is switched through it.
     */
    static final String ZI = "0A1B2C3D4E5F";

    /**
     * The app's statics as a new process has them (the tests of a class share one JVM): the current
     * family and room, the default-family flag, and the once-per-start checks of the main tabs.
     */
    static void freshProcess() {
        // These statics outlive a test in the shared JVM, so they are reset before each launch;
        // otherwise a previous test's family, device list or room index would carry into the next
        // start.
        com.mivoria.z1.net.Constans.homeListEntity = null;
        com.mivoria.z1.net.Constans.deviceNumList.clear();
        com.mivoria.z1.net.Constans.deviceNumListPosition = 0;
        com.mivoria.z1.net.Constans.roomPosition = 0;
        com.mivoria.z1.net.Constans.isUseDefFlag = true;
        MainActivity4.isRefreshMessage = true;
        MainFragment5.isRefreshCamera = true;
        // Address names are cleared with null so the next start loads them afresh.
        com.mivoria.z1.utils.AddressNameUtil.setDatas(null);
    }

    /** The stand-in holds the account and its family "My home" (living room, bedroom) with a gateway in the living room. */
    static AppRun prepared(String shots) {
        // The reset must come before AppRun.start, so the launched app reads the fresh statics.
        freshProcess();
        AppRun run = AppRun.start().shotsTo(shots);
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        // accountWithFamily returns the family's house id; the first room of that house is taken
        // as the living room, where the gateway goes.
        run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, ZI, run.cloud.rooms(house).get(0).getString("id"));
        return run;
    }

    /** Launcher -> consent -> log-in -> the main tabs. */
    static MainActivity4 toMain(AppRun run) {
        // The cast expects the log-in flow to end on MainActivity4; any other screen fails here
        // with ClassCastException.
        return (MainActivity4) run.logInToMain().screen();
    }

    /** The family name in the home tab's title. */
    static android.widget.TextView homeName(AppRun run) {
        return run.view(R.id.title_version5).findViewById(R.id.tv_home_name);
    }

    @SuppressWarnings("unchecked")
    static <T> T staticField(Class<?> type, String name) throws ReflectiveOperationException {
        // Reads a private static field by reflection; because of the unchecked cast, a wrong
        // expected type fails only where the caller assigns the result.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // get(null) serves static fields only; an instance field would throw NullPointerException
        // here.
        return (T) f.get(null);
    }

    @Test
    public void mainShellChecksRegistersAndSwitchesTabs() throws Exception {
        // try-with-resources closes the run even when an assertion fails, and the finally block
        // clears the fixed location so later tests start without one.
        try (AppRun run = prepared("main-shell")) {
            String userId = run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD);
            // Raised before log-in, so it is pending when the main screen starts and must appear
            // as a badge count of "1" and as the tagged alarm dialog.
            run.cloud.raiseAlarm(ZI, null, "门口有人闯入");   // an alarm not yet shown: badge + alarm dialog
            // With a newer version on the cloud, the user-state check must set
            // MainActivity4.versionId to it and show an update AlertDialog.
            run.cloud.store().appVersion = "9.9.9";          // a newer app on the cloud
            // The weather request must carry this fix as the strings "31.23" and "121.47".
            AMapLocationClient.setFix(31.23, 121.47);
            MainActivity4 main = toMain(run);
            // The result of until is not asserted here; it only waits for start-up work to reach
            // the weather call, and the weather assertions below fail if that call never came.
            run.until(() -> !run.cloud.requests("util/getWeather").isEmpty(), 5000);
            run.shot("started");

            // background checks on start: user state (-> update offer), messages badge, safety log
            Req state = run.cloud.requests("userInfo/updateUserInfoOfState").get(0);
            // The user-state check sends the phone number as userId, not the id that
            // registerAccount returns.
            assertEquals(AppRun.PHONE, state.p("userId"));
            assertEquals("9.9.9", MainActivity4.versionId);
            // The update offer is taken as the first shown AppCompat AlertDialog that is still
            // showing; null if there is none, which fails the next assertion.
            android.app.Dialog update = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()).findFirst().orElse(null);
            assertNotNull("update offer", update);
            // The messages badge is read from the static myBadge on MainActivity4, not looked up
            // in the view tree.
            BadgeView messages = staticField(MainActivity4.class, "myBadge");
            assertTrue(messages.isShown());
            assertEquals("1", messages.getText().toString());
            DialogFragment alarm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FullDialogFragment");
            assertNotNull(alarm);
            // location -> weather at the fix; push registration bound to the account; TCP session login
            Req weather = run.cloud.requests("util/getWeather").get(0);
            assertEquals("31.23", weather.p("lat"));
            assertEquals("121.47", weather.p("lng"));
            assertEquals(userId, XGPushManager.getBoundAccount(run.app));
            // Polls for up to 5000 ms until the cloud's push side holds a connection whose userId
            // matches the registered account.
            assertTrue(run.until(() -> run.cloud.push().connections().stream().anyMatch(c -> userId.equals(c.userId())), 5000));
            alarm.dismiss();
            update.dismiss();

            // the four tabs and the voice button
            ViewPager pager = run.view(R.id.mvp_main);
            // Tab order checked below: home 0, scene 1, messages 2, me 3, each reached by its
            // radio button.
            assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainFragment5));
            run.click(R.id.rb_scene_page);
            assertEquals(1, pager.getCurrentItem());
            run.click(R.id.rb_message_page);
            assertEquals(2, pager.getCurrentItem());
            run.click(R.id.rb_me_page);
            assertEquals(3, pager.getCurrentItem());
            run.shot("me");
            Class<?>[] pages = {MainFragment5.class, MainSceneFragment.class, ChatFragment.class, PersonFragment.class};
            // Only the class of each adapter item is compared, so the mapping from index to page
            // is fixed for this variant.
            for (int i = 0; i < pages.length; i++) {
                assertEquals(pages[i], ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            }
            run.click(R.id.rb_main_page);
            assertEquals(0, pager.getCurrentItem());
            run.click(R.id.btn_voice);
            UnitActivity voice = run.waitFor(UnitActivity.class);
            // The voice screen receives the current family's name as the homeName extra.
            assertEquals("My home", voice.getIntent().getStringExtra("homeName"));
        } finally {
            // Runs even when an assertion fails, so the fixed location does not leak into later
            // tests.
            AMapLocationClient.clearFix();
        }
    }

    @Test
    public void homeShowsFamilyRoomsDevicesCamerasSafetyWeatherAndFollowsPushes() {
        try (AppRun run = prepared("home")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            // registerAccount is called again for the account prepared already created, and its
            // returned id gives the account's houses; index 0 is the family from prepared.
            String house = run.cloud.store().housesOf(run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD)).get(0).getString("houseId");
            String livingRoom = run.cloud.rooms(house).get(0).getString("id");
            String lamp = run.cloud.addDevice(session, ZI, "008", "2", "吸顶灯", livingRoom);
            // Switching the lamp with oper "power" before launch is what makes its card show the
            // on-state text asserted below.
            run.cloud.call(session, "subset/control", null, "ziId", ZI, "deviceId", lamp, "oper", "power");
            run.cloud.addDevice(session, ZI, "012", "0", "门磁", livingRoom);      // a sensor outside any zone: safety card
            run.cloud.addDevice(session, ZI, "023", "2", "智能门锁", livingRoom);
            // The third-party account is bound in two steps, an SMS request and then userBind with
            // the code the cloud issued, before the camera "LC0001" can be bound to the living
            // room.
            run.cloud.call(session, "thirdDevice/userBindSms", null, "phone", AppRun.PHONE);
            run.cloud.call(session, "thirdDevice/userBind", null, "phone", AppRun.PHONE, "smsCode", run.cloud.smsCodeFor(AppRun.PHONE));
            run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", "LC0001", "deviceType", "020", "addressId", livingRoom);
            // A second family, picked later from the title's family picker.
            run.cloud.createHouse(session, "Office", "12");
            run.cloud.setWeather("上海", "22", "多云", "良", "60");
            toMain(run);
            run.until(() -> !run.cloud.requests("util/getWeather").isEmpty(), 5000);
            // Lets the home's remaining loads finish before the snapshot and the assertions.
            run.pump(1000);
            run.shot("home");

            assertEquals("My home", homeName(run).getText().toString());
            run.findText(R.id.title_text, "主卧");
            run.clickText(R.id.title_text, "客厅");
            run.findText(R.id.tv_cityName, "上海");
            run.findText(R.id.tv_warm_index, "22");
            run.findText(R.id.tv_safe_detail, "全部撤防中");
            android.widget.TextView lampName = run.findText(R.id.tv_device_name, "吸顶灯");
            android.widget.TextView lampState = ((android.view.View) lampName.getParent()).findViewById(R.id.tv_device_state);
            assertEquals("设备开启中", lampState.getText().toString());
            assertNotNull(run.view(R.id.list_device_livevideo));                      // the camera's card

            // the gateway goes offline: the cloud pushes "online" over TCP and the card follows
            run.cloud.setGatewayOnline(ZI, false);
            // The lamp's row is looked up afresh on every poll rather than held, so a row the list
            // has rebound is still found.
            assertTrue(run.until(() -> {
                android.widget.TextView name = run.findText(R.id.tv_device_name, "吸顶灯");
                return "设备离线".contentEquals(((android.widget.TextView) ((android.view.View) name.getParent()).findViewById(R.id.tv_device_state)).getText());
            }, 5000));
            // the lock's card says so too
            assertTrue("the lock card shows 设备离线", run.until(() -> "设备离线".contentEquals(((android.widget.TextView) ((android.view.View) run.findText(R.id.tv_device_name, "智能门锁")
                    .getParent()).findViewById(R.id.tv_device_state)).getText()), 5000));
            run.shot("offline");

            // pick the other family from the title
            homeName(run).performClick();
            run.clickText(0, "Office");
            run.pump(1000);
            // The office is the account's second house, matching the order of createHouse, and the
            // first setDefaultHouse request must name it.
            String office = run.cloud.store().housesOf(run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD)).get(1).getString("houseId");
            assertEquals(office, run.cloud.requests("house/setDefaultHouse").get(0).p("houseId"));
            assertEquals("Office", homeName(run).getText().toString());
            run.findText(R.id.title_text, "公司");
            run.shot("office");
        }
    }

    @Test
    public void chuangWeiBuildsShowTheHomeOfMainFragment6() {
        // The app type is saved, switched to the alternate build and the differ constants rebuilt
        // from it; the finally block restores both, so later tests run the default variant.
        String apptype = com.mivoria.z1.common.CommonConstant.APPTYPE;
        com.mivoria.z1.common.CommonConstant.APPTYPE = com.mivoria.z1.common.CommonConstant.APPTYPE_SKYWORTH;
        com.mivoria.z1.difference.DifferConstans.initDiffer();
        try (AppRun run = prepared("home-v6")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            String house = run.cloud.store().housesOf(run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD)).get(0).getString("houseId");
            run.cloud.addDevice(session, ZI, "008", "2", "吸顶灯", run.cloud.rooms(house).get(0).getString("id"));
            run.cloud.addDevice(session, ZI, "010", "0", "插座", run.cloud.rooms(house).get(0).getString("id"));
            run.cloud.createHouse(session, "Office", "12");
            run.cloud.setWeather("上海", "22", "多云", "良", "60");
            CameraJobsTest.seedLechengAccount(run);
            // LCOpenApi is reset before this test's camera is put in, with bound set as the
            // existing comment describes.
            LCOpenApi.reset();
            LCOpenApi.putDevice(CameraJobsTest.CAM, "L2ABCD", "Camera", 1).bound = true;   // online in the Lecheng cloud
            run.cloud.call(session, "thirdDevice/bindDevice", null, "houseId", house, "deviceId", CameraJobsTest.CAM,
                    "deviceType", "020", "addressId", run.cloud.rooms(house).get(0).getString("id"));
            // a Lecheng gateway in the living room, with the model its add stores, and a 紧急按钮 and a 乐橙门磁 under it
            LCOpenApi.putDevice("6G0GATEWAY01", "GW7788", "Gateway", 1);
            CameraJobsTest.seedLechengGateway(run, house);
            MainActivity4 main = toMain(run);
            // the safety/camera row lists the family's camera the first time the home shows, and no card for the gateway or its sensors
            androidx.recyclerview.widget.RecyclerView row = run.view(R.id.rv_safe);
            // Waits up to 5000 ms for the camera card, then requires exactly one camera tile and
            // the online state on its card.
            assertTrue(run.until(() -> inRow(row, "摄像头"), 5000));
            assertEquals(1, CameraJobsTest.cameraTiles(run));
            assertEquals("设备在线", cardState(row, "摄像头"));
            run.until(() -> !run.cloud.requests("util/getWeather").isEmpty(), 5000);
            run.pump(800);
            run.shot("home");

            // In this build the first main page is MainFragment6, not MainFragment5.
            assertEquals(com.mivoria.z1.version6.MainFragment6.class,
                    ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) run.view(R.id.mvp_main)).getAdapter()).getItem(0).getClass());
            assertTrue(!run.cloud.requests("theme/get").isEmpty());
            assertEquals("My home", homeName(run).getText().toString());
            run.findText(R.id.tv_cityName, "上海");
            com.google.android.material.tabs.TabLayout tabs = run.view(R.id.tb);
            java.util.List<String> rooms = new java.util.ArrayList<>();
            // Tab texts are gathered so that a failure message lists the rooms actually shown.
            for (int i = 0; i < tabs.getTabCount(); i++) rooms.add(String.valueOf(tabs.getTabAt(i).getText()));
            assertTrue(rooms.toString(), rooms.contains("客厅") && rooms.contains("主卧"));
            run.findText(R.id.tv_device_name, "吸顶灯");
            run.findText(R.id.tv_device_name, "乐橙网关");
            // the living room's tab holds the Lecheng gateway and camera: a touch on each device's card opens that device's page
            run.touchText(0, "客厅");
            run.pump(1000);
            run.shot("living-room");   // drawn, the room pager ends its slide to the tab
            // For each device: touch its card, wait up to 3000 ms until the opened page shows a
            // TextView with the device's name, snapshot, go back and let the home reload.
            for (String name : new String[]{"吸顶灯", "插座", "紧急按钮", "门磁"}) {
                run.touchText(R.id.tv_device_name, name);
                androidx.fragment.app.Fragment open = DeviceJobsTest.shownPage(run);
                // open is captured in a local so the lambda can poll the same page each time.
                assertTrue(name, run.until(() -> open.getView() != null && !textViews(open.getView(), name).isEmpty(), 3000));   // its title
                run.shot("page-" + name);
                DeviceJobsTest.backToMain(run);
                run.pump(1000);   // the home reloads its rooms
            }

            // the camera goes offline in the Lecheng cloud: the next load of the home shows it offline
            LCOpenApi.getDevice(CameraJobsTest.CAM).online = false;
            reloadHome(run);
            assertEquals("设备离线", cardState(row, "摄像头"));

            // the camera removed from the family: the next load of the home drops it from the row
            run.cloud.call(session, "thirdDevice/unBindDevice", null, "deviceId", CameraJobsTest.CAM);
            reloadHome(run);
            assertTrue(!inRow(row, "摄像头"));

            // In this variant the picker opens from the ll_home_name row; the test clicks that row
            // instead of the name text.
            run.view(R.id.title_version5).findViewById(R.id.ll_home_name).performClick();   // MainFragment6 opens the picker from the title's name row
            run.clickText(0, "Office");
            run.pump(1000);
            assertEquals("Office", homeName(run).getText().toString());
            // Exactly one default-house request: the single switch to Office.
            assertEquals(1, run.cloud.requests("house/setDefaultHouse").size());
            run.shot("office");
        } finally {
            com.mivoria.z1.common.CommonConstant.APPTYPE = apptype;
            com.mivoria.z1.difference.DifferConstans.initDiffer();
        }
    }

    @Test
    public void homeFloorListSwitchesFloorsAndOpensRoomManagement() {
        // No prepared here: the account gets its own two-floor house with no gateway, so only the
        // statics are reset by hand.
        freshProcess();
        try (AppRun run = AppRun.start().shotsTo("home-floors")) {
            run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD);
            // houseCategory 2 with floorList "1,2" and one address per floor; the floors table
            // below expects floor 2 to show 主卧 and floor 1 to show 客厅.
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "house/addHouse", "{\"name\":\"Villa\",\"houseCategory\":2,\"floorList\":\"1,2\","
                    + "\"houseAddresses\":[{\"floorCode\":\"1\",\"addressTypeCode\":\"1\"},{\"floorCode\":\"2\",\"addressTypeCode\":\"2\"}]}");
            toMain(run);
            run.pump(1000);
            // Each pair is the floor label to pick and a room title that floor must then show; 2层
            // is picked first, so the first pick is a change.
            String[][] floors = {{"2层", "主卧"}, {"1层", "客厅"}};
            for (String[] f : floors) {
                run.touch(R.id.ll_more_room);
                run.waitForPopup();
                run.shot("floors-" + f[0]);
                run.touchText(R.id.tv_ranking_title_item, f[0]);
                // The floor label in tv_more_room confirms the pick before the room titles are
                // checked.
                assertTrue(run.until(() -> f[0].contentEquals(run.<android.widget.TextView>view(R.id.tv_more_room).getText()), 3000));
                run.findText(R.id.title_text, f[1]);
                run.pump(2400);                                 // the row takes one tap a second
            }
            // The same popup's 房间管理 entry must open ChooseFloorRoomActivity.
            run.touch(R.id.ll_more_room);
            run.waitForPopup();
            run.touchText(R.id.tv_ranking_title_item, "房间管理");
            run.waitFor(com.mivoria.z1.createfamily.floor.ChooseFloorRoomActivity.class);
        }
    }

    /** Whether a laid-out item of this list shows the name (tv_name). */
    static boolean inRow(androidx.recyclerview.widget.RecyclerView row, String name) {
        // Only the RecyclerView's attached children are searched, so an item scrolled out of the
        // list is not found.
        for (int i = 0; i < row.getChildCount(); i++) {
            android.widget.TextView t = row.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) return true;
        }
        return false;
    }

    /** The state line of the row's card named name, or null without such a card. */
    static String cardState(androidx.recyclerview.widget.RecyclerView row, String name) {
        // Matches the card by its tv_name and returns its tv_safe_detail text; the matching item
        // must have a tv_safe_detail view.
        for (int i = 0; i < row.getChildCount(); i++) {
            android.widget.TextView t = row.getChildAt(i).findViewById(R.id.tv_name);
            if (t != null && name.contentEquals(t.getText())) return ((android.widget.TextView) row.getChildAt(i).findViewById(R.id.tv_safe_detail)).getText().toString();
        }
        return null;
    }

    /** Home (v5/v6): the add page opened and closed, so the home loads again (camera list included). */
    static void reloadHome(AppRun run) {
        // Counts the deviceList requests before the round trip; a higher count afterwards shows
        // that the home has loaded again, and the wait allows 5000 ms.
        int lists = run.cloud.requests("thirdDevice/deviceList").size();
        run.openAddDeviceList().finish();
        run.waitFor(MainActivity4.class);
        assertTrue(run.until(() -> run.cloud.requests("thirdDevice/deviceList").size() > lists, 5000));
        run.pump(1000);
    }

    @Test
    public void deviceManagementHidesFavouritesAndOrders() {
        try (AppRun run = prepared("device-management")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            String house = run.cloud.store().housesOf(run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD)).get(0).getString("houseId");
            String livingRoom = run.cloud.rooms(house).get(0).getString("id");
            // Rooms by index: 0 is the living room and 1 the bedroom.
            String bedroom = run.cloud.rooms(house).get(1).getString("id");
            String lamp = run.cloud.addDevice(session, ZI, "008", "2", "吸顶灯", livingRoom);
            String socket = run.cloud.addDevice(session, ZI, "010", "0", "插座", livingRoom);
            String sensor = run.cloud.addDevice(session, ZI, "012", "0", "门磁", bedroom);
            toMain(run);

            // the empty favourites tab of the home leads to device management, on its favourites page
            run.clickText(R.id.tv_add_device, "+ 添加设备");
            run.waitFor(com.mivoria.z1.version5.manager.DeviceManagerActivity.class);
            run.pump(800);
            run.shot("favourites");
            // The switch on the favourites page must set collect on the lamp in the cloud's store
            // within 3000 ms.
            switchOf(run, "吸顶灯").performClick();
            assertTrue(run.until(() -> run.cloud.store().devices.get(lamp).getBooleanValue("collect"), 3000));
            run.clickText(R.id.title_text, "设备隐藏");
            run.pump(300);
            switchOf(run, "门磁").performClick();
            // On the hidden page, switching the sensor must set its showFlag to 0.
            assertTrue(run.until(() -> run.cloud.store().devices.get(sensor).getIntValue("showFlag") == 0, 3000));
            run.shot("hidden");
            // The manager is closed, and pump(1500) gives the home time to reload before it is
            // checked.
            run.screen().finish();
            run.waitFor(MainActivity4.class);
            run.pump(1500);

            // home: the lamp is a favourite, the sensor is gone
            run.clickText(R.id.title_text, "常用设备");
            // A favourite card shows its room and name joined by two spaces.
            run.findText(R.id.tv_device_name, "客厅  吸顶灯");
            run.clickText(R.id.title_text, "主卧");
            run.pump(300);
            run.shot("home");
            assertTrue(!run.cloud.requests("appliance/list").isEmpty());
            // Every TextView with the sensor's name must be hidden; the check also passes when no
            // such view exists.
            for (android.view.View v : textViews(run.screen().getWindow().getDecorView(), "门磁")) assertTrue(!v.isShown());

            // order: drag the socket in front of the lamp in the living room
            run.clickText(R.id.title_text, "客厅");
            run.pump(300);
            dragOnto(run, run.findText(R.id.tv_device_name, "插座"), run.findText(R.id.tv_device_name, "吸顶灯"));
            // The new order holds once the socket's sort value is below the lamp's.
            assertTrue(run.until(() -> run.cloud.store().devices.get(socket).getIntValue("sort")
                    < run.cloud.store().devices.get(lamp).getIntValue("sort"), 3000));
        }
    }

    /** The push channel refuses the app's first connect (the cloud is not reachable yet); once it is, the app connects. */
    @Test
    public void pushChannelConnectsAfterARefusedFirstTry() throws Exception {
        try (AppRun run = prepared("push-refused")) {
            // Port 0 takes a free local port; closing the socket at once leaves an address that
            // refuses connections.
            java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
            closed.close();
            // Saved as the port preference before launch, so the app's first push connect is
            // refused.
            com.mivoria.z1.utils.SharedpreferencesUtil.save("port", "127.0.0.1:" + closed.getLocalPort());
            toMain(run);
            // The refused first try leaves no connection on the cloud's push side.
            assertEquals(0, run.cloud.push().connections().size());
            com.mivoria.z1.utils.SharedpreferencesUtil.save("port", run.cloud.tcpHostPort());
            // After the real address is saved, the app must reconnect by itself within 12000 ms
            // and end with exactly one logged-in connection.
            assertTrue("push channel not connected after a refused first try", run.until(() -> run.cloud.push().loggedInConnections() == 1, 12000));
        }
    }

    /** The show / favourite switch of the row showing this name, on the device manager's current page. */
    static android.view.View switchOf(AppRun run, String name) {
        androidx.viewpager.widget.ViewPager pages = run.view(R.id.view_pager);
        // The page is taken from the adapter's item at the current index, and its view tree is
        // searched.
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        java.util.List<android.view.View> found = textViews(page.getView(), name);
        // Only the name views of manager rows are kept; the first match is used.
        found.removeIf(v -> v.getId() != R.id.tv_model_name_home);
        assertTrue("no " + name + " on the current page", !found.isEmpty());
        android.view.View row = found.get(0);
        while (row.getId() != R.id.ll_bg) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.stv_third);
    }

    /**
     * Depth-first search for TextViews whose text equals the given text exactly; views that are
     * not shown are included.
     */
    static java.util.List<android.view.View> textViews(android.view.View v, String text) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(textViews(g.getChildAt(i), text));
        }
        return out;
    }

    /** A finger on the card of `from`: press, long-press (starts the drag), move onto the card of `to`, release. */
    static void dragOnto(AppRun run, android.view.View from, android.view.View to) {
        // Climbs from `from` up to the first RecyclerView; card ends as the cardView closest to
        // the list, or `from` itself if there is none. `from` must lie inside a RecyclerView.
        androidx.recyclerview.widget.RecyclerView list = null;
        android.view.View card = from;
        for (android.view.View v = from; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            if (v.getId() == R.id.cardView) card = v;
            if (v instanceof androidx.recyclerview.widget.RecyclerView) { list = (androidx.recyclerview.widget.RecyclerView) v; break; }
        }
        // Both points are in the list's own coordinates, which are the coordinates its
        // dispatchTouchEvent expects.
        float[] a = centreIn(list, from), b = centreIn(list, to);
        // Every event shares down time t, and the event times step forward from it, so the gesture
        // reads as one press.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // The long click on the card starts the drag before any move arrives.
        card.performLongClick();
        // Ten moves on a straight line: from (0,0) to (0,200) the y values are 20, 40, … 200. Each
        // move is followed by 40 ms of pump.
        for (int i = 1; i <= 10; i++) {
            float x = a[0] + (b[0] - a[0]) * i / 10, y = a[1] + (b[1] - a[1]) * i / 10;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20L * i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            run.pump(40);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, b[0], b[1], 0));
        run.pump(500);
    }

    private static float[] centreIn(android.view.View parent, android.view.View v) {
        int[] p = new int[2], c = new int[2];
        parent.getLocationInWindow(p);
        v.getLocationInWindow(c);
        // Offset in the window plus half the size: a list at y 100 and a view at y 300 with height
        // 80 give y = 300 - 100 + 40 = 240.
        return new float[]{c[0] - p[0] + v.getWidth() / 2f, c[1] - p[1] + v.getHeight() / 2f};
    }
}
