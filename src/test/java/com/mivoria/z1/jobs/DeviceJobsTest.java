/*
 * Robolectric tests that drive the app screen by screen through adding, controlling and setting up
 * devices that hang under one gateway, and then check both what the screens show and what
 * `run.cloud`'s store recorded. Most tests start from `withGateway`, which seeds an account, a
 * family and a gateway, logs in, and writes the static `house` that `device()` later reads. Tests
 * that seed by hand set `house` themselves before any lookup. The shared helpers walk the common
 * add flow, find views on the page a room pager shows, and return to the main tabs. Tests that cut
 * the cloud off count the dialogs before a tap, so that `newMessage` only sees what that tap
 * opened. Tests that switch the app edition put it back in a `finally` block.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.new433.curtain.CurtainOneActivity;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.new433.switcher.SwitcherTwoActivity;
import com.mivoria.z1.device.airconditioner.SetTimeActivity;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.tcpudp.net.BaseUdpBroadcast;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.ybl.panel.YblPanelDetailActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepOneActivity;
import com.mivoria.z1.new433.light.LightTwoActivity;
import com.mivoria.z1.version5.light.LightClickActivity;
import com.mivoria.z1.version5.light.LightTestAndModifyActivity;
import com.mivoria.z1.version5.clotheshanger.ClothesHangerStepOneActivity;
import com.mivoria.z1.version5.clotheshanger.FskListActivity;
import com.mivoria.z1.ybl.light.YblHandSearchActivity;
import com.mivoria.z1.ybl.light.YblLightListActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.curtainandWindow.Window2TestActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.gateway.LCSafeMatchActivity;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;
import com.mivoria.z1.panel485.Choose485ChildActivity;
import com.mivoria.z1.panel485.Choose485ChildDetailActivity;
import com.mivoria.z1.panel485.Light485ListActivity;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.panel485.Panel485SetCodeActivity;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.SyncEquipmentActivity;
import com.mivoria.z1.version5.light.LightT3TypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.wifi.ElectricByMonthActivity;
import com.mivoria.z1.wifi.switcher.ElectricQuantityActivity;
import com.mivoria.z1.wifi.switcher.TuyaEzConfigActivity;

import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

import standin.cloud.Req;

/** Child devices of a gateway: curtains, lights, switches, panels, other devices, their settings and timers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {
    /**
     * The id under which every test here registers its gateway. The same id is the key for
     * `devicesOfGateway`, `gateways`, `addNearbyDevice` and `setGatewayOnline`, so each lookup of
     * the gateway's children goes through it.
     */
    static final String ZI = "A1B2C3D4E5F6";
    /** The family of the run (set by withGateway). */
    static String house;

    /**
     * The stand-in cloud and the app's settings. The scene tab scans the LAN once when it is made
     * and, when the scan's reply window ends, tells every open add-flow screen to close (an
     * EventBusEntity): a user is not inside an add flow that soon after start, so the window is
     * made short here for the test's quick taps.
     */
    static AppRun startQuick(String shots) {
        // Set before `AppRun.start`, so the scan that the scene tab starts while the app starts
        // already uses the 100 ms window. Setting it after start would leave that first scan on
        // its own window, and the close it sends at the end could land in the middle of a test's
        // add flow.
        BaseUdpBroadcast.RECEIVE_WINDOW_MS = 100;
        return AppRun.start().shotsTo(shots);
    }

    /** Launcher -> consent -> login -> main tabs, for an account whose family has a Z1 gateway (in its first room). */
    static AppRun withGateway(String shots) {
        // `startQuick` shortens the scan window before anything is seeded, because the app
        // launched later makes the scene tab.
        AppRun run = startQuick(shots);
        // `house` is static and is read by `device()`. Every test that calls `device()` must have
        // set it, either here or directly, as the tests that seed by hand do.
        house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        String session = run.cloud.openSession(AppRun.PHONE);
        // The gateway goes into the family's first room. When `addDeviceOnGateway` is given no
        // room, it keeps the room page's preselection, and this is the room that preselection is
        // expected to be.
        run.cloud.addGateway(session, house, ZI, run.cloud.rooms(house).get(0).getString("id"));
        // Seeding comes before login, so the home loaded after login already lists the gateway and
        // its room.
        run.logInToMain();
        return run;
    }

    /** Home "+" -> add-device list -> the model shown as modelName -> the gateway -> the room page's "next". */
    static void addDeviceOnGateway(AppRun run, String modelName) {
        // A null room skips the tap on the room page and leaves its preselected room in place.
        addDeviceOnGateway(run, modelName, null);
    }

    /** As above, placing the device in this room (the gateway's room when null). */
    static void addDeviceOnGateway(AppRun run, String modelName, String room) {
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, modelName);
        run.waitFor(ChooseA1AddDeviceActivity.class);
        // Ticks the first row of the gateway list. In every test using this helper the family
        // holds a single gateway, `ZI`, so the first row is that gateway.
        run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose);
        run.click(R.id.bt_next);
        run.waitFor(ChooseRoomActivity.class);
        // The room is picked by its shown text among the `tv_house_type` views. Any room name the
        // family lacks fails inside `clickText` rather than adding the device to the wrong room.
        if (room != null) run.clickText(R.id.tv_house_type, room);
        // The flow then goes on to whatever step screen the chosen model needs, which is why every
        // caller follows with its own `waitFor` for that screen.
        run.click(R.id.bt_start_config);
    }

    @Test
    public void learnAndControlA433Curtain() {
        // try-with-resources closes the run even when an assertion fails part way, so the next
        // test starts from a fresh app and cloud.
        try (AppRun run = withGateway("curtain")) {
            addDeviceOnGateway(run, "窗帘");
            run.waitFor(CurtainOneActivity.class);
            run.click(R.id.cb_position0).click(R.id.bt_start_config);           // a curtain (not a sheer)
            run.waitFor(CurtainsStepOneActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config); // the gateway learns the remote
            run.waitFor(Window2TestActivity.class);
            for (int row : new int[]{R.id.tv_open_screen_curtain, R.id.tv_stop_screen_curtain, R.id.tv_close_screen_curtain}) {
                assertFalse(run.view(row).isShown());                            // a single curtain: no second-track rows
            }
            for (int row : new int[]{R.id.tv_open_curtains, R.id.tv_stop_curtains, R.id.tv_close_curtains}) {
                android.view.ViewGroup shown = run.view(row);                    // a finger's size, showing its word
                // 96 px is 48 dp at the xhdpi density set in `@Config` (2 px per dp). The row's
                // child at index 0 holds its label, which must not be empty.
                assertTrue(shown.getHeight() >= 96 && ((TextView) shown.getChildAt(0)).getText().length() > 0);
                // The count is read before the touch, so `until` waits for the request this row
                // sends rather than one already in the log. For the second row, `sent` is 1 and
                // the wait ends at 2.
                int sent = run.cloud.requests("subset/test").size();
                // The result of `until` is not asserted here. A row that sends nothing still shows
                // up below, where the joined opers must read open, stop and close in that order.
                run.touch(row).until(() -> run.cloud.requests("subset/test").size() > sent, 5000);
            }
            run.click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_first_control);
            // The three control buttons open, stop and close, in the same order as the opers later
            // read back from the `subset/control` requests.
            run.until(() -> "窗帘已开启".contentEquals(run.<TextView>view(R.id.tv_state).getText()), 5000);
            run.shot("opened");
            run.click(R.id.tv_second_control).click(R.id.tv_third_control);
            run.until(() -> "窗帘已关闭".contentEquals(run.<TextView>view(R.id.tv_state).getText()), 5000);

            // Every learning test request in the run, in the order the rows were touched. These
            // are the requests whose opers are joined below.
            List<Req> tests = run.cloud.requests("subset/test");
            StringBuilder tried = new StringBuilder();
            for (Req r : tests) tried.append(r.p("oper")).append(' ');
            assertEquals("open stop close ", tried.toString());                   // each row tries its own learnt code
            JSONObject curtain = run.cloud.store().devicesOfGateway(ZI).get(0);
            assertEquals("009", curtain.getString("deviceType"));
            // The first test request carries the codes the gateway learnt, under its `addition`.
            // Each code must be non-null and equal to the code stored on the added curtain, which
            // shows that the add saved exactly the codes that were tried.
            JSONObject learnt = tests.get(0).jsonObject().getJSONObject("addition");    // the codes the study gave
            for (String k : new String[]{"openCode", "closeCode", "stopCode"}) {
                assertNotNull(learnt.getString(k));
                assertEquals(learnt.getString(k), curtain.getJSONObject("addition").getString(k));
            }
            StringBuilder opers = new StringBuilder();
            for (Req r : run.cloud.requests("subset/control")) opers.append(r.p("oper")).append(' ');
            assertEquals("open stop close ", opers.toString());
            // `openFlag` "0" is the stored state after the last command, the close. It agrees with
            // the 窗帘已关闭 line checked just after.
            assertEquals("0", curtain.getJSONObject("lastInfo").getString("openFlag"));
            assertEquals("窗帘已关闭", run.<TextView>view(R.id.tv_state).getText().toString());
            // renamed: the state line then speaks of the new name
            openMenu(run).clickInDialog(R.id.dialog_modify_name);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("卧室窗帘");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.until(() -> "卧室窗帘".equals(run.<TextView>view(R.id.tv_title).getText().toString()), 5000);
            run.click(R.id.tv_third_control);
            assertTrue("the state line names the renamed curtain", run.until(() -> "卧室窗帘已关闭".contentEquals(run.<TextView>view(R.id.tv_state).getText()), 5000));
            // the system rebuilds the page (a turn of the phone): it opens again on the curtain
            run.rebuild();
            // After the rebuild, `run.fragment` finds the curtain's fragment on the new activity.
            // Its title is read from that fragment's own view, so a page that came back empty or
            // on another device fails here.
            com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment page = run.fragment(com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment.class);
            assertEquals("卧室窗帘", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());

            // a sheer added from the curtain's menu ("re-add"): the page comes back paired, "all open" opens both
            Activity single = run.screen();
            openMenu(run).clickInDialog(R.id.dialog_learn);
            run.waitFor(CurtainsStepOneActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.waitFor(Window2TestActivity.class);
            run.click(R.id.bt_sure_config);
            assertTrue(run.until(() -> run.screen() != single && run.screen() instanceof DeviceControlByRoomActivity, 5000));
            run.pump(1000);
            // `onPage` is used because the page now shows paired controls. The 全开 view is looked
            // up on the page the pager shows, not anywhere in the activity.
            onPage(run, R.id.tv_first_control_all).performClick();
            // Index 1 is the second device the gateway got, the sheer, since the curtain was added
            // first and is at index 0.
            JSONObject sheer = run.cloud.store().devicesOfGateway(ZI).get(1);
            // Both stored `openFlag` values must turn "1" from a single tap on the all-open
            // control, which proves the one tap reached both tracks.
            assertTrue(run.until(() -> "1".equals(sheer.getJSONObject("lastInfo").getString("openFlag"))
                    && "1".equals(curtain.getJSONObject("lastInfo").getString("openFlag")), 5000));
            run.shot("paired");
            backToMain(run);

            // a window opener: learnt the same way, then opened
            addDeviceOnGateway(run, "开窗器", "客厅");
            run.waitFor(CurtainAndWindowClickActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.waitFor(Window2TestActivity.class);
            run.touch(R.id.tv_open_curtains).click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            onPage(run, R.id.tv_first_control).performClick();
            run.until(() -> "窗户已打开".equals(((TextView) onPage(run, R.id.tv_window_state)).getText().toString()), 5000);
            run.shot("window");
            // `device(run, "021")` returns the first device of that type in the family, here the
            // window opener just added. Its stored state must join to "1 open" after one tap on
            // its first control.
            assertEquals("1 open", device(run, "021").getJSONObject("lastInfo").getString("openFlag") + " "
                    + device(run, "021").getJSONObject("lastInfo").getString("lastOper"));
        }
    }

    /** The device page's "more" menu (its title's button takes one tap a second, as for a user). */
    static AppRun openMenu(AppRun run) {
        // `Thread.sleep` waits in real time, not on the paused looper's clock, which suggests that
        // the title button's one-tap-a-second limit is measured by the wall clock. 1100 ms clears
        // that second with a margin.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so an interrupt that arrives during the wait is not
            // lost for the code that runs the test.
            Thread.currentThread().interrupt();
        }
        return run.click(R.id.iv_funtion);
    }

    /** On a device control pager (one page per device of the room): the view of this id on the page shown. */
    static <V extends View> V onPage(AppRun run, int id) {
        // The pager's pages sit side by side, each as wide as the pager. The screen is 720 px wide
        // here (360 dp at 2 px per dp), so with item 2 shown `scrollX` is 1440, and the child
        // whose left edge is 1440 is the page shown. Children are matched by position because
        // their order among the pager's children need not follow the item order.
        ViewPager pager = run.view(R.id.mvp_main_top);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The `findViewById` check also skips a page that lacks the id, so a page of another
            // device type at the same offset cannot answer.
            if (page.getLeft() == pager.getScrollX() && page.findViewById(id) != null) return page.findViewById(id);
        }
        // Uses the id's resource entry name, so a failure names the view that was looked for
        // instead of a raw integer.
        throw new AssertionError("no view " + run.app.getResources().getResourceEntryName(id) + " on the page shown");
    }

    /** The room pages (DeviceControlByRoomActivity) once loaded: the page shown, as the pager's adapter holds it. */
    static androidx.fragment.app.Fragment shownPage(AppRun run) {
        // Waits for the room pages first, because `mvp_main_top` is looked up on the current
        // screen.
        run.waitFor(DeviceControlByRoomActivity.class);
        ViewPager pager = run.view(R.id.mvp_main_top);
        // Waits until the adapter exists and holds at least one item. Asking an empty or missing
        // adapter for the current item would fail before the pages loaded.
        assertTrue(run.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 5000));
        // Returns what the adapter gives for the current index. The cast requires the room pager's
        // adapter to be a `FragmentPagerAdapter`.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Whether a view showing this text is shown, on the current page of the pager it is in (if any). */
    static boolean onScreen(AppRun run, String text) {
        // Searches the whole window for views showing this text, then keeps only the first match
        // that is both shown and on the visible page of its pager.
        for (View v : HomeJobsTest.textViews(run.screen().getWindow().getDecorView(), text)) {
            if (!v.isShown()) continue;
            View page = v;
            while (page.getParent() instanceof View && !(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
            // A shown view outside any pager counts as on screen as it is.
            if (!(page.getParent() instanceof ViewPager)) return true;
            ViewPager pager = (ViewPager) page.getParent();
            // Page index = left edge / pager width. For example, left 720 with width 720 gives
            // page 1, which must equal the current item. The `getWidth() > 0` check keeps a pager
            // not yet laid out from dividing by zero.
            if (pager.getWidth() > 0 && page.getLeft() / pager.getWidth() == pager.getCurrentItem()) return true;
        }
        return false;
    }

    /** Back, screen by screen, to the main tabs. */
    static void backToMain(AppRun run) {
        // At most ten screens are finished. A screen that will not go therefore ends the loop, and
        // the `waitFor` below fails the test instead of looping forever.
        for (int i = 0; i < 10 && !(run.screen() instanceof MainActivity4); i++) {
            run.screen().finish();
            // Lets the finish run and the screen underneath resume before the next check of
            // `run.screen()`.
            run.pump(200);
        }
        run.waitFor(MainActivity4.class);
    }

    /** The stand-in's device of this type in the family (the first one added). */
    static JSONObject device(AppRun run, String type) {
        // Reads under the store's monitor, the same lock the other store reads in these tests
        // take. Returns the first match in the order `devicesOfHouse` gives, and throws when the
        // family has no device of the type.
        synchronized (run.cloud.store()) {
            for (JSONObject d : run.cloud.store().devicesOfHouse(house)) if (type.equals(d.getString("deviceType"))) return d;
        }
        throw new AssertionError("no device " + type);
    }

    /** Adds a 433 socket (a lamp plugged in) through its step screens, up to its control page. */
    static void addSocket(AppRun run) {
        addDeviceOnGateway(run, "开关");
        run.waitFor(SwitcherTwoActivity.class);
        // Picks the plugged-in lamp variant, then the same remote-learning step the curtain uses,
        // after which the flow lands on the control page.
        run.click(R.id.rb_plug_lamp).click(R.id.bt_start_config);
        run.waitFor(SwitcherStepOneActivity.class);
        run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
        run.waitFor(DeviceControlByRoomActivity.class);
        // Gives the new control page time to load its device before callers touch its controls.
        run.pump(500);
    }

    @Test
    public void addAndSwitchA433Socket() {
        try (AppRun run = withGateway("socket")) {
            addSocket(run);
            run.click(R.id.tv_first_control);
            run.until(() -> "开关已打开".equals(run.<TextView>view(R.id.tv_state).getText().toString()), 5000);
            run.shot("on");
            // The socket's stored state after the first control tap.
            assertEquals("1", device(run, "010").getJSONObject("lastInfo").getString("openFlag"));
            TextView collect = onPage(run, R.id.tv_device_collect);                      // the common-device mark
            assertEquals("常用设备", collect.getText().toString());
            run.touch(collect);
            // The common-device mark is stored as the boolean `collect` on the device, read with
            // `getBooleanValue`, which gives false while the field is absent.
            assertTrue(run.until(() -> device(run, "010").getBooleanValue("collect"), 5000));
            backToMain(run);
            // the multi-way controller (motor of a gate, awning ...), in the same room: its page is the one shown
            addDeviceOnGateway(run, "多控开关", "客厅");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            onPage(run, R.id.tv_first_control).performClick();
            // Only the end of the state line is compared, so the check holds whatever device name
            // the line starts with.
            run.until(() -> ((TextView) onPage(run, R.id.tv_window_state)).getText().toString().endsWith("已打开"), 5000);
            onPage(run, R.id.tv_second_control).performClick();
            run.until(() -> ((TextView) onPage(run, R.id.tv_window_state)).getText().toString().endsWith("已停止"), 5000);
            run.shot("controller");
            JSONObject controller = device(run, "026");
            // The stored state after open then stop must join to "2 stop". This shows that the
            // stop sets `openFlag` to "2", not back to "0".
            assertEquals("2 stop", controller.getJSONObject("lastInfo").getString("openFlag") + " " + controller.getJSONObject("lastInfo").getString("lastOper"));
            // its type page (menu: type): a touched box shows its mark in its top-end corner, clear of its whole word
            run.touch(onPage(run, R.id.title_light4).findViewById(R.id.iv_funtion)).touch(run.dialogView(R.id.dialog_confirm_title));
            run.waitFor(com.mivoria.z1.version5.MulitiControlModifyActivity.class);
            // Gives a view's bounds in screen coordinates, so the box, mark and word can be
            // compared even though they sit in different parents.
            java.util.function.Function<View, android.graphics.Rect> onScreen = v -> {
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            };
            String[] names = {"duogongneng", "chuanglian", "shalian", "tcq", "chekumen", "zheyangpeng", "diandongmen", "touying", "mubu", "penlin"};
            for (String name : names) {
                // Each box and mark is resolved by name at run time: "iv_" plus the name for the
                // box, "tv_" plus the name for the mark, both in the app's package.
                View box = run.view(run.app.getResources().getIdentifier("iv_" + name, "id", run.app.getPackageName()));
                View mark = run.view(run.app.getResources().getIdentifier("tv_" + name, "id", run.app.getPackageName()));
                run.touch(box);
                // The word is taken as the second child of the box's parent, next to the box.
                TextView word = (TextView) ((android.view.ViewGroup) box.getParent()).getChildAt(1);
                android.graphics.Rect m = onScreen.apply(mark), b = onScreen.apply(box), w = onScreen.apply(word);
                // The next four lines shrink `w` from the whole `TextView` to the first line of
                // drawn text. Left moves in by the compound padding and the line's own offset,
                // right is left plus the line width rounded up, top moves down by the total top
                // padding, and bottom is top plus the layout height.
                w.left += word.getCompoundPaddingLeft() + (int) word.getLayout().getLineLeft(0);
                w.right = w.left + (int) Math.ceil(word.getLayout().getLineWidth(0));
                w.top += word.getTotalPaddingTop();
                w.bottom = w.top + word.getLayout().getHeight();
                // The mark must be shown, lie inside the box, and sit flush with the box's top and
                // right edges.
                assertTrue(name, mark.isShown() && b.contains(m) && m.right == b.right && m.top == b.top);
                assertTrue(name + " word " + w + " whole in its box, clear of the mark " + m, b.contains(w) && !android.graphics.Rect.intersects(m, w));
                if (name.equals("chekumen")) run.shot("type-garage-door");
            }
        }
    }

    @Test
    public void countdownAndWeeklyScheduleOfASocket() {
        try (AppRun run = withGateway("socket-timers")) {
            addSocket(run);
            // The socket's cloud id. Timers are matched to the socket by this value in their
            // `deviceId`.
            String socket = run.cloud.store().devicesOfGateway(ZI).get(0).getString("id");
            run.click(R.id.tv_time_control);
            run.waitFor(SwitcherTimeActivity.class);
            run.pump(300);
            // `pick(5)` chooses the sixth entry of the countdown picker, which the comment gives
            // as 30 minutes.
            run.click(R.id.rl_delayed_open).pick(5);                      // on in 30 minutes
            run.pump(300);
            run.click(R.id.rl_third);                                     // first weekly schedule
            run.waitFor(SetTimeActivity.class);
            // `pick(7, 30)` and `pick(22, 0)` give the on and off times that the weekly record
            // must hold as 07:30 and 22:00.
            run.click(R.id.rl_top_open).pick(7, 30);
            run.click(R.id.rl_time_close).pick(22, 0);
            run.click(R.id.tog_btn_monday).click(R.id.tog_btn_friday);
            run.click(R.id.iv_funtion);                                   // 保存
            run.waitFor(SwitcherTimeActivity.class);
            run.pump(300);
            run.shot("timers");
            assertEquals("07:30", run.<TextView>view(R.id.tv_start_time_third).getText().toString());

            // The countdown is matched by `sid` "B1" and the first weekly schedule by "A1", among
            // all timers of this socket. Either stays null if the save sent nothing, and the
            // asserts below then fail.
            JSONObject once = null, weekly = null;
            synchronized (run.cloud.store()) {
                for (JSONObject t : run.cloud.store().deviceTimers.values()) {
                    if (!socket.equals(t.getString("deviceId"))) continue;
                    if ("B1".equals(t.getString("sid"))) once = t;
                    if ("A1".equals(t.getString("sid"))) weekly = t;
                }
            }
            assertEquals("1", once.getString("flag"));
            // Minutes left until `endsAt`, floored by integer division. Set to end 30 minutes
            // ahead, a check made 40 seconds later gives 29. The 28 to 30 range allows for the
            // time the test itself takes.
            long inMinutes = (once.getLongValue("endsAt") - System.currentTimeMillis()) / 60_000;
            assertTrue(inMinutes >= 28 && inMinutes <= 30);
            // The week string has one digit per day. Only Monday and Friday were toggled, and they
            // land at positions 0 and 4 of "1000100".
            assertEquals("07:30-22:00 1000100", weekly.getString("timeOn") + "-" + weekly.getString("timeOff") + " " + weekly.getString("week"));
        }
    }

    /** A socket's schedules with the cloud out of reach: a schedule's on/off switch and a schedule's save say why instead of nothing. */
    @Test
    public void aScheduleThatCannotBeSavedSaysWhy() {
        try (AppRun run = withGateway("socket-timers-offline")) {
            addSocket(run);
            run.click(R.id.tv_time_control);
            run.waitFor(SwitcherTimeActivity.class);
            run.pump(1500);
            // The cloud stops only after the schedule page loaded (the 1500 ms pump), so the
            // page's own load succeeds and only the switch's request fails.
            run.cloud.stop();                                             // the phone loses the cloud
            // Dialogs shown so far are counted before the tap. `newMessage` then looks only at
            // dialogs opened from that index on.
            int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            run.click(R.id.stv_third);                                    // the first schedule on
            assertTrue("no message for the switch", run.until(() -> newMessage(shown), 8000));
            // Pumps past the message's own close, so it does not still count as showing when the
            // save's message is looked for.
            run.pump(1500);                                               // the message closes itself
            run.click(R.id.rl_third);
            run.waitFor(SetTimeActivity.class);
            run.click(R.id.rl_top_open).pick(7, 30);
            run.click(R.id.tog_btn_monday);
            // Counted again, so the message found for the save is not the one the switch already
            // produced.
            int shown2 = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            run.click(R.id.iv_funtion);                                   // 保存
            assertTrue("no message for the save", run.until(() -> newMessage(shown2), 8000));
            // The page must stay open after the failed save, so the user can save again.
            assertTrue(run.screen() instanceof SetTimeActivity);          // stays to try again
        }
    }

    /** A ToastDialog shown after the first {@code before} dialogs, and still on screen. */
    static boolean newMessage(int before) {
        // `getShownDialogs` lists dialogs in the order they were shown. Starting at `before` skips
        // older ones, and `isShowing` drops those already dismissed.
        List<android.app.Dialog> d = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = before; i < d.size(); i++) {
            if (d.get(i) instanceof com.mivoria.z1.view.ToastDialog && d.get(i).isShowing()) return true;
        }
        return false;
    }

    @Test
    public void renameMoveRetypeAliasVoiceAndDeleteASocket() {
        try (AppRun run = withGateway("socket-settings")) {
            addSocket(run);
            JSONObject socket = run.cloud.store().devicesOfGateway(ZI).get(0);
            // voice control on
            run.click(R.id.tv_child_voice).clickInDialog(R.id.tv_confirm_sure);
            // The result is not asserted here. The stored `voiceFlag` checked below catches a
            // failed change.
            run.until(() -> run.<android.widget.CheckBox>view(R.id.tv_child_voice).isChecked(), 5000);
            // rename
            openMenu(run).clickInDialog(R.id.dialog_modify_name);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("台灯");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.until(() -> "台灯".equals(run.<TextView>view(R.id.tv_title).getText().toString()), 5000);
            // room
            openMenu(run).clickInDialog(R.id.dialog_confirm_title);
            run.waitFor(ModifyRoomActivity.class);
            run.clickText(R.id.tv_house_type, "主卧").click(R.id.bt_start_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.until(() -> "主卧".equals(run.<TextView>view(R.id.tv_child_position).getText().toString()), 5000);
            // type: what is plugged in is now a heater
            openMenu(run).clickInDialog(R.id.dialog_learn);
            run.waitFor(SwitcherModifyActivity.class);
            run.click(R.id.iv_qunuanqi).click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            // alias for voice control
            openMenu(run).clickInDialog(R.id.dialog_other_name);
            run.waitFor(DeviceOtherNameActivity.class);
            run.click(R.id.rl_name);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("小台灯");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.until(() -> "小台灯".equals(run.<TextView>view(R.id.tv_device_alias).getText().toString()), 5000);
            run.click(R.id.bt_sure);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.shot("settings");
            // Every assert reads the one stored socket record, under the store's lock, after all
            // five changes made through the screens.
            synchronized (run.cloud.store()) {
                assertEquals("1", socket.getString("voiceFlag"));
                assertEquals("台灯", socket.getString("name"));
                assertEquals("2", socket.getString("addressId"));         // the bedroom's room code
                assertEquals("5", socket.getString("subType"));
                assertEquals("小台灯", socket.getString("deviceAlias"));
            }
            // delete
            openMenu(run).clickInDialog(R.id.dialog_confirm_save).clickInDialog(R.id.tv_confirm_sure);
            run.until(() -> run.screen() instanceof MainActivity4, 8000);
            // The gateway must have no children left, which shows that the delete reached the
            // cloud and not only the screen.
            assertTrue(run.cloud.store().devicesOfGateway(ZI).isEmpty());
        }
    }

    @Test
    public void addATriggerCardAndBindItsKeyToAScene() {
        try (AppRun run = withGateway("trigger-card")) {
            // The scene the card's key is bound to below. It is made directly in the cloud before
            // the card is added, so the select page lists it.
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "scene/add", null, "houseId", house, "modelName", "回家模式", "modelType", "1");
            // a card near the gateway answers the search when its key is pressed
            run.cloud.addNearbyDevice(ZI, "041", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                    .fluentPut("yblId", "c0a801").fluentPut("yblType", "41").fluentPut("yblLabel", "情景触发器"));
            addDeviceOnGateway(run, "情景触发器");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.shot("card");
            // The first key row, stored below as `pushKey` "1".
            run.click(R.id.rl_config_one);
            run.waitFor(com.mivoria.z1.ybl.panel.PanelModelSelectActivity.class);
            run.pump(300);
            run.clickText(R.id.tv_model_name, "回家模式").click(R.id.iv_funtion);   // the scene, 保存
            run.waitFor(DeviceControlByRoomActivity.class);
            run.until(() -> "回家模式".equals(run.<TextView>view(R.id.tv_config_one_position).getText().toString()), 5000);
            run.shot("bound");
            synchronized (run.cloud.store()) {
                JSONObject card = run.cloud.store().devicesOfGateway(ZI).get(0);
                assertEquals("041", card.getString("deviceType"));
                // The first bind on the card. Its `modelId` must lead back to the 回家模式 scene in
                // the store.
                JSONObject bind = card.getJSONArray("sceneBinds").getJSONObject(0);
                assertEquals("1", bind.getString("pushKey"));
                assertEquals("回家模式", run.cloud.store().scenes.get(bind.getString("modelId")).getString("modelName"));
            }
            backToMain(run);

            // a four-key scene panel: learnt by pressing a key, then its second key bound to the scene
            run.cloud.addNearbyDevice(ZI, "018", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                    .fluentPut("yblId", "c0a802").fluentPut("yblType", "18").fluentPut("yblLabel", "情景面板"));
            addDeviceOnGateway(run, "情景面板");
            run.waitFor(YblPanelStepOneActivity.class);
            run.clickText(0, "四键情景面板（T6）").click(R.id.bt_start_config);
            run.waitFor(YblPanelDetailActivity.class);
            run.pump(500);
            run.click(R.id.rl_config_two);
            run.waitFor(com.mivoria.z1.ybl.panel.PanelModelSelectActivity.class);
            run.pump(300);
            // a scene of its own from here opens its page: the gateway's third device, below the screen, is reached and ticked by a finger
            String lamp = run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), ZI, "008", "0", "灯", run.cloud.rooms(house).get(0).getString("id"));
            run.touch(R.id.rl_user_defined);
            run.<TextView>dialogView(R.id.et_confirm_name).setText("观影");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.waitFor(com.mivoria.z1.ybl.panel.YblModelDetailActivity.class);
            run.pump(500);
            // The time row is hidden on this page, so the timer switch must be hidden with it.
            assertFalse(run.view(R.id.stv_third).isShown());                 // the timer switch goes with its hidden time row
            android.widget.ExpandableListView devices = run.view(R.id.expandablelist);
            // Turns group 0, child 2 into a flat list position, then subtracts the first visible
            // position to get the child view's index. With group 0 expanded at the top, its header
            // is at 0 and child 2 is at 3, so view 3 is returned.
            View third = devices.getChildAt(devices.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 2)) - devices.getFirstVisiblePosition());
            assertEquals("灯", ((TextView) third.findViewById(R.id.tv_child_device)).getText().toString());
            run.touch(third.findViewById(R.id.cb_device_choose));
            // Ticking the lamp saves the scene at once. The check needs a scene named 观影 with
            // exactly one control, whose `deviceId` is the lamp's.
            assertTrue(run.until(() -> run.cloud.store().scenes.values().stream().anyMatch(sc -> "观影".equals(sc.getString("modelName"))
                    && sc.getJSONArray("controls").size() == 1 && lamp.equals(sc.getJSONArray("controls").getJSONObject(0).getString("deviceId"))), 5000));
            run.shot("own-scene");
            // Leaves the scene page and goes back to the select page, where the existing scene is
            // then bound to the panel's second key.
            run.screen().finish();
            run.waitFor(com.mivoria.z1.ybl.panel.PanelModelSelectActivity.class);
            run.pump(300);
            run.clickText(R.id.tv_model_name, "回家模式").click(R.id.iv_funtion);
            run.waitFor(YblPanelDetailActivity.class);
            run.until(() -> "回家模式".equals(run.<TextView>view(R.id.tv_config_two_position).getText().toString()), 5000);
            run.shot("panel");
            // The panel's second key row is stored as `pushKey` "2".
            assertEquals("2", device(run, "018").getJSONArray("sceneBinds").getJSONObject(0).getString("pushKey"));
        }
    }

    @Test
    public void aCardKeyIsBoundToAFixedModeByItsRow() {
        try (AppRun run = withGateway("card-fixed-mode")) {
            String session = run.cloud.openSession(AppRun.PHONE);
            run.cloud.call(session, "scene/add", null, "houseId", house, "modelName", "回家模式", "modelType", "1");
            run.cloud.addDevice(session, ZI, "008", "0", "灯", run.cloud.rooms(house).get(0).getString("id"));
            run.cloud.addNearbyDevice(ZI, "041", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                    .fluentPut("yblId", "c0a801").fluentPut("yblType", "41").fluentPut("yblLabel", "情景触发器"));
            addDeviceOnGateway(run, "情景触发器");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.rl_config_one);
            run.waitFor(com.mivoria.z1.ybl.panel.PanelModelSelectActivity.class);
            run.pump(300);
            // first the lamp's "on" (the row after the scene), then the fixed 回家 row instead, and 保存
            TextView lampOn = run.item(run.view(R.id.my_share_list), 1).findViewById(R.id.tv_model_name);
            assertTrue(lampOn.getText().toString().endsWith("灯开"));
            run.clickItem(R.id.my_share_list, 1, R.id.rl_model_select);
            // Ticks the fixed 回家 row, which replaces the lamp row picked just before, then saves.
            run.click(R.id.rl_in_home_model).click(R.id.iv_funtion);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.shot("bound");
            synchronized (run.cloud.store()) {
                String home = null;
                // The id of the scene whose `modelType` is "1". It is the one `scene/add` made
                // above, and the bind must point to it.
                for (JSONObject sc : run.cloud.store().scenes.values()) if ("1".equals(sc.getString("modelType"))) home = sc.getString("id");
                com.alibaba.fastjson.JSONArray binds = device(run, "041").getJSONArray("sceneBinds");
                // The last bind is taken, so the check reads the bind left by the save, whatever
                // the card held before.
                JSONObject bind = binds.getJSONObject(binds.size() - 1);
                assertEquals("1", bind.getString("pushKey"));
                assertEquals(home, bind.getString("modelId"));
                // A fixed-mode bind names no device, so `bindDeviceId` is stored as an empty
                // string.
                assertEquals("", bind.getString("bindDeviceId"));
            }
        }
    }

    @Test
    public void aSixKeyPanelsPageShowsEachKeyPressedOnThePanel() {
        try (AppRun run = withGateway("six-key-panel")) {
            openSixKeyPanel(run, "c0a803");
            String panel = device(run, "018").getString("id");
            // The colour a label takes while its key shows as pressed, read from the app's own
            // resources.
            int pressed = run.app.getResources().getColor(R.color.z1_control);
            // the panel reports its keys as they are pressed, the last one too
            for (int key = 1; key <= 6; key++) {
                // A `scenePanelKey` push to every open connection, naming this panel and the key
                // pressed.
                run.cloud.push().pushToAll(standin.cloud.PushChannel.msg("", "scenePanelKey")
                        .fluentPut("deviceId", panel).fluentPut("key", String.valueOf(key)));
                // Key k maps to `label[k - 1]`. Key 6, the last, must recolour `tv_panel_6` like
                // the others.
                int label = new int[]{R.id.tv_panel_1, R.id.tv_panel_2, R.id.tv_panel_3, R.id.tv_panel_4, R.id.tv_panel_5, R.id.tv_panel_6}[key - 1];
                assertTrue("key " + key, run.until(() -> DeviceJobsTest.<TextView>onPage(run, label).getCurrentTextColor() == pressed, 5000));
            }
            run.shot("pressed");
        }
    }

    @Test
    public void aFourKeyPanelsPageShowsEachKeyTappedOrPressedOnThePanel() {
        try (AppRun run = withGateway("four-key-panel")) {
            run.cloud.addNearbyDevice(ZI, "018", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                    .fluentPut("yblId", "c0a804").fluentPut("yblType", "18").fluentPut("yblLabel", "情景面板"));
            addDeviceOnGateway(run, "情景面板");
            run.waitFor(YblPanelStepOneActivity.class);
            run.clickText(0, "四键情景面板（T6）").click(R.id.bt_start_config);
            run.waitFor(YblPanelDetailActivity.class);
            backToMain(run);
            SafetyJobsTest.openDevice(run, "情景面板");
            // four keys show in slots 1, 2, 4 and 5; each tap lights its own slot alone
            int[] slots = {R.id.rl_panel_1, R.id.rl_panel_2, R.id.rl_panel_4, R.id.rl_panel_5};
            for (int key = 0; key < slots.length; key++) {
                int tapped = slots[key];
                run.touch(DeviceJobsTest.<View>onPage(run, tapped));
                assertTrue("key " + (key + 1), run.until(() -> DeviceJobsTest.<View>onPage(run, tapped).isSelected(), 5000));
                // After each tap, every other slot must be unselected, so the slots light one at a
                // time.
                for (int other : slots) {
                    if (other != tapped) assertFalse(DeviceJobsTest.<View>onPage(run, other).isSelected());
                }
            }
            run.shot("tapped");
            // the panel reports its keys as they are pressed: each recolours the labels of its own slot
            String panel = device(run, "018").getString("id");
            int pressed = run.app.getResources().getColor(R.color.z1_control);
            int[] labels = {R.id.tv_panel_1, R.id.tv_panel_2, R.id.tv_panel_4, R.id.tv_panel_5};
            // Keys are pushed from 4 down to 1. Key k recolours `labels[k - 1]`, so key 3
            // recolours `tv_panel_4`, because the four keys skip slot 3.
            for (int key = 4; key >= 1; key--) {
                run.cloud.push().pushToAll(standin.cloud.PushChannel.msg("", "scenePanelKey")
                        .fluentPut("deviceId", panel).fluentPut("key", String.valueOf(key)));
                int label = labels[key - 1];
                assertTrue("key " + key, run.until(() -> DeviceJobsTest.<TextView>onPage(run, label).getCurrentTextColor() == pressed, 5000));
            }
            // Slot 3 holds no key, so no push recolours `tv_panel_3`.
            assertTrue(DeviceJobsTest.<TextView>onPage(run, R.id.tv_panel_3).getCurrentTextColor() != pressed);
            run.shot("pressed");
        }
    }

    /** A six-key panel added through its step screens, then its page opened from the home. */
    static void openSixKeyPanel(AppRun run, String yblId) {
        // Each test passes its own `yblId`, so the panel found by the search is distinct per test.
        run.cloud.addNearbyDevice(ZI, "018", new JSONObject(true).fluentPut("cmdType", "yblSceneSearch")
                .fluentPut("yblId", yblId).fluentPut("yblType", "18").fluentPut("yblLabel", "情景面板"));
        addDeviceOnGateway(run, "情景面板");
        run.waitFor(YblPanelStepOneActivity.class);
        run.clickText(0, "六键情景面板（T6）").click(R.id.bt_start_config);
        run.waitFor(YblPanelDetailActivity.class);
        backToMain(run);
        SafetyJobsTest.openDevice(run, "情景面板");
    }

    /** A panel key tapped before the page has its key list: the key is sent, instead of the app crashing. */
    @Test
    public void aPanelKeyTappedBeforeItsKeyListCameIsSent() {
        try (AppRun run = withGateway("panel-keys-late")) {
            // The key list reply is held back for 3000 ms. The tap below is meant to come while
            // the page is still waiting for that list.
            run.cloud.answerLate("subset/getControlKeys", 3000);
            openSixKeyPanel(run, "c0a805");
            run.touch(DeviceJobsTest.<View>onPage(run, R.id.rl_panel_4));
            // The tap on slot 4 must still go out as a `subset/control` request with oper "key4".
            assertTrue(run.until(() -> run.cloud.requests("subset/control").stream().anyMatch(r -> "key4".equals(r.p("oper"))), 5000));
        }
    }

    /** A panel key tapped with the cloud out of reach: the page says why and its loading dialog goes. */
    @Test
    public void aPanelKeyThatCannotBeSentLeavesNoLoadingDialog() {
        try (AppRun run = withGateway("panel-control-offline")) {
            openSixKeyPanel(run, "c0a806");
            // The cloud stops after the panel page loaded, so only the key's request fails.
            run.cloud.stop();                                             // the phone loses the cloud
            int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            run.touch(DeviceJobsTest.<View>onPage(run, R.id.rl_panel_1));
            assertTrue("no message for the key", run.until(() -> newMessage(shown), 8000));
            // Every loading dialog shown during the run must be closed once the error message is
            // up.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                assertFalse("the loading dialog still shows", d instanceof com.mivoria.z1.view.loading.LoadingDialog && d.isShowing());
            }
        }
    }

    @Test
    public void a485ConverterWithTwoFreshAirUnitsOnItsBus() {
        try (AppRun run = withGateway("converter-485")) {
            // The converter answers the gateway's `converter485Search`. Its `code` becomes the
            // converter's own code and is sent with each test request on its bus.
            run.cloud.addNearbyDevice(ZI, "042", new JSONObject(true).fluentPut("cmdType", "converter485Search")
                    .fluentPut("yblId", "c48501").fluentPut("yblType", "42").fluentPut("yblLabel", "485转换器").fluentPut("code", "4851"));
            addDeviceOnGateway(run, "485面板", "主卧");                       // found by the gateway's search
            run.waitFor(Panel485Activity.class);
            run.pump(500);
            run.click(R.id.bt_add);                                         // nothing on its bus yet
            run.waitFor(Panel485SetCodeActivity.class);
            // With nothing on its bus yet, the first address offered is 1.
            assertEquals("1", run.<TextView>view(R.id.tv_set_address).getText().toString());
            run.click(R.id.bt_start_config);                                // address 1, set through the gateway
            run.waitFor(Choose485ChildActivity.class);
            run.clickItem(R.id.rv_choose_house_type, 2, R.id.iv_deng_guang);   // 新风
            for (int i = 0; i < 3; i++) {                                   // its mark alone shows, and can be seen
                android.widget.ImageView mark = run.item(run.view(R.id.rv_choose_house_type), i).findViewById(R.id.iv_deng_guang_mark);
                // Only the chosen row (index 2) shows its mark. Each mark also needs a drawable
                // set, so that it can be seen when shown.
                assertEquals(i == 2, mark.isShown());
                assertTrue(mark.getDrawable() != null);
            }
            run.click(R.id.bt_start_config);
            run.waitFor(Choose485ChildDetailActivity.class);
            // One tap on plus, then confirm. Two units are added at address 1, named 新风1 and 新风2
            // as read back below.
            run.click(R.id.tv_485_count_plus).click(R.id.bt_sure_config);   // two units
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            // Switches on the unit whose page is shown first. Only 新风1 ends with `openFlag` "1" in
            // the summary below.
            onPage(run, R.id.tv_fan_open).performClick();
            run.until(() -> "智能".equals(((TextView) onPage(run, R.id.tv_air_temp_icon)).getText().toString()), 5000);
            backToMain(run);
            run.clickText(R.id.title_text, "主卧");
            run.clickText(R.id.tv_device_name, "485面板");
            run.waitFor(Panel485Activity.class);
            run.findText(R.id.tv_name, "新风1、新风2");                    // its bus: address 1 and what is on it
            // a light module on the next free address (2), its channel added as a light
            run.click(R.id.iv_funtion);
            run.waitFor(Panel485SetCodeActivity.class);
            // Address 1 is taken, so the next free address offered is 2.
            assertEquals("2", run.<TextView>view(R.id.tv_set_address).getText().toString());
            run.click(R.id.bt_start_config);
            run.waitFor(Choose485ChildActivity.class);
            run.clickItem(R.id.rv_choose_house_type, 0, R.id.iv_deng_guang).click(R.id.bt_start_config);   // 485灯
            run.waitFor(Light485ListActivity.class);
            run.clickItem(R.id.smr_child_device_list, 0, R.id.tv_one_open);     // try its channel
            run.click(R.id.bt_restart_config);
            run.waitFor(Panel485Activity.class);
            run.findText(R.id.tv_name, "灯光");
            run.shot("converter");
            // with the gateway offline the backlight is not switched: the app says so and the box goes back
            run.cloud.setGatewayOnline(ZI, false);
            android.widget.CheckBox backLight = run.view(R.id.cb_bg_light);
            boolean lit = backLight.isChecked();
            run.touch(R.id.cb_bg_light);
            assertTrue("no message when the backlight switch fails", run.untilMessage("网关不在线"));
            assertEquals("backlight box keeps the state not applied", lit, backLight.isChecked());
            // The status line must still name the state from before the touch.
            assertEquals(lit ? "背光灯已打开" : "背光灯已关闭", run.<TextView>view(R.id.tv_local_stage).getText().toString());
            // Back online before the curtain is added, so its add reaches the gateway.
            run.cloud.setGatewayOnline(ZI, true);
            // a double-track curtain on address 3: a device per track
            run.click(R.id.iv_funtion);
            run.waitFor(Panel485SetCodeActivity.class);
            // The address screen is confirmed as offered. With 1 and 2 taken, this gives address
            // 3.
            run.click(R.id.bt_start_config);
            run.waitFor(Choose485ChildActivity.class);
            run.clickItem(R.id.rv_choose_house_type, 1, R.id.iv_deng_guang).click(R.id.bt_start_config);   // 485窗帘
            run.waitFor(Window2TestActivity.class);
            for (int row : new int[]{R.id.tv_open_screen_curtain, R.id.tv_stop_screen_curtain, R.id.tv_close_screen_curtain}) {
                assertTrue(run.view(row).isShown());                             // double track: the second track's rows
            }
            run.click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            synchronized (run.cloud.store()) {
                JSONObject converter = device(run, "042");
                // Quotes are stripped, so the list reads the same whether the addresses are stored
                // as strings or as numbers.
                assertEquals("[1,2,3]", converter.getJSONArray("addressNos").toString().replace("\"", ""));
                StringBuilder units = new StringBuilder();
                for (JSONObject d : run.cloud.store().devicesOfGateway(ZI)) {
                    // Devices on this converter's bus are found by `addition.panelId` equal to the
                    // converter's id.
                    if (converter.getString("id").equals(d.getJSONObject("addition").getString("panelId"))) {
                        units.append(d.getString("name")).append('@').append(d.getString("addressNo")).append('/').append(d.getString("addressId"))
                                .append('/').append(d.getJSONObject("lastInfo").getString("openFlag")).append('/').append(d.getString("subType")).append(' ');
                    }
                }
                // Each entry reads name@addressNo/addressId/openFlag/subType. Room "2" is the
                // bedroom picked for the converter. Only 新风1 was switched on. The two units take
                // `subType` 1 and 2, and the two curtain tracks take 0 and 1.
                assertEquals("新风1@1/2/1/1 新风2@1/2/0/2 灯光@2/2/0/0 窗帘@3/2/0/0 窗帘@3/2/0/1 ", units.toString());   // a device per curtain track
                Req tried = run.cloud.requests("subset/test").get(0);
                // The first learning test request is the light module's channel try: oper "power",
                // with the converter's code 4851, at address 2.
                assertEquals("power 4851 2", tried.p("oper") + " " + tried.jsonObject().getString("code") + " " + tried.jsonObject().getString("addressNo"));
            }
        }
    }

    @Test
    public void aKuQiPanelBoundByItsCodeTakesTheFamilysDevicesByOAuthCode() {
        try (AppRun run = withGateway("kuqi-panel")) {
            run.cloud.addDevice(run.cloud.openSession(AppRun.PHONE), ZI, "008", "2", "吸顶灯", "1");   // a light in the living room
            addDeviceOnGateway(run, "酷奇面板", "主卧");
            ScanCodeActivity scan = run.waitFor(ScanCodeActivity.class);
            run.click(R.id.bt_scan);                                        // the phone's scanner reads the code on the panel
            // Hands the scan screen a result as if the phone's scanner had returned it. The `SN`
            // field is the serial number read back on the panel's page and in the store.
            shadowOf(scan).receiveResult(new Intent("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "SN:KQ2024000017,SC:7F3A9C"));
            run.waitFor(LCSafeMatchActivity.class);
            // Advances the paused main looper by 121 s, so every timer due in that span runs,
            // including the end of the pairing wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));   // the panel joins during the wait, then it is bound
            run.waitFor(AddLCSafeCompleteActivity.class);
            run.shot("bound");
            run.click(R.id.bt_sure_config);
            backToMain(run);
            run.clickText(R.id.title_text, "主卧");
            run.clickText(R.id.tv_device_name, "酷奇面板");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.until(() -> "KQ2024000017".equals(run.<TextView>view(R.id.tv_device_number).getText().toString()), 5000);
            // sync: the account gives the panel's cloud a one-time code, with which it takes the family's devices
            run.click(R.id.rl_device_synchro);
            run.waitFor(SyncEquipmentActivity.class);
            run.pump(300);
            run.click(R.id.bt_start_config);                                // 同步设备
            assertTrue(run.untilMessage("同步成功"));
            run.findText(0, "客厅-吸顶灯");
            run.shot("synced");
            // The sync request. `findFirst().get()` throws when no `subset/extend` request has
            // method "sync".
            Req sync = run.cloud.requests("subset/extend").stream().filter(r -> "sync".equals(r.p("method"))).findFirst().get();
            // Exactly one one-time code is asked for per sync.
            assertEquals(run.cloud.requests("auth/getCode").size(), 1);
            synchronized (run.cloud.store()) {
                JSONObject panel = device(run, "054");
                // The stored serial number and room. Room "2" is the bedroom picked on the room
                // page.
                assertEquals("KQ2024000017 2", panel.getString("sn") + " " + panel.getString("addressId"));
                assertEquals(panel.getString("id"), sync.p("deviceId"));
                // The panel's cloud got the family's light with its alias and its room name.
                assertEquals("[{\"alias\":\"吸顶灯\",\"room\":\"客厅\"}]", panel.getJSONArray("cloudDevices").toJSONString());
                assertEquals(null, run.cloud.store().userByPhone(AppRun.PHONE).getString("oauthCode"));   // the code is spent
            }
        }
    }

    @Test
    public void freshAirFloorHeatingAndSofa() {
        try (AppRun run = withGateway("fresh-air")) {
            // The flow goes straight to the control page, with no step screen between.
            addDeviceOnGateway(run, "新风系统");                            // added at once, no pairing step
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_fan_open);
            run.until(() -> "智能".equals(run.<TextView>view(R.id.tv_air_temp_icon).getText().toString()), 5000);
            run.click(R.id.tv_right_left);                                  // high fan speed
            run.until(() -> "高速风".equals(run.<TextView>view(R.id.tv_air_wind_icon).getText().toString()), 5000);
            run.shot("fresh-air");
            backToMain(run);

            addDeviceOnGateway(run, "地暖");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_first_control).drag(R.id.sb_lightness, 50);  // on, 25 degrees
            run.pump(500);
            run.leaveAndComeBack();                                         // the page reads the 25 degrees back
            android.widget.SeekBar heat = run.view(R.id.sb_lightness);
            // When the page reloads, the bar is set from the stored temperature, and it lands on a
            // progress other than the 50 dragged to before.
            run.until(() -> heat.getProgress() != 50, 5000);
            // Dragging the thumb to where it already is must still send the temperature the bar
            // stands for.
            run.drag(R.id.sb_lightness, heat.getProgress());               // thumb touched and let go where it is
            List<Req> heatSets = run.cloud.requests("subset/control");
            // The last control request must be "tempSet25", the 25 degrees saved before. A bar
            // that reads back onto the wrong scale would send another value.
            assertEquals("tempSet25", heatSets.get(heatSets.size() - 1).p("oper"));
            run.shot("floor-heating");
            backToMain(run);

            // the sofa goes in the bedroom picked on screen: its room's pager (the sofa alone), then the home's bedroom tab
            addDeviceOnGateway(run, "智能沙发", "主卧");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.ll_work);
            run.pump(500);
            run.shot("sofa");
            backToMain(run);
            run.pump(1000);
            run.clickText(R.id.title_text, "主卧");
            // `onScreen` counts only the page the pager shows, so the sofa must be on the bedroom
            // tab's visible page.
            assertTrue(run.until(() -> onScreen(run, "智能沙发"), 3000));
            run.shot("bedroom");
            run.clickText(R.id.title_text, "客厅");
            // Back on the living room, the floor heating shows and the sofa must not, which shows
            // that the sofa is filed under the bedroom only.
            assertTrue(run.until(() -> onScreen(run, "地暖") && !onScreen(run, "智能沙发"), 3000));

            JSONObject air = device(run, "049").getJSONObject("lastInfo");
            // The fresh air record after switching on and picking high speed.
            assertEquals("1 high", air.getString("openFlag") + " " + air.getString("speed"));
            assertEquals("25", device(run, "050").getJSONObject("lastInfo").getString("temp"));
            assertEquals("office", device(run, "058").getJSONObject("lastInfo").getString("lastOper"));
            assertEquals("2", device(run, "058").getString("addressId"));                 // the bedroom's room code
        }
    }

    /** A YBL light controller near the gateway, reported when a light search runs. */
    static void yblNearby(AppRun run, String yblId, String label) {
        // One light with `yblType` "02". The search reports it with the label given, and the tests
        // pass the controller's name as that label.
        run.cloud.addNearbyDevice(ZI, "008", new JSONObject(true).fluentPut("cmdType", "yblLightSearch")
                .fluentPut("yblId", yblId).fluentPut("yblType", "02").fluentPut("yblLabel", label).fluentPut("lightCount", 1));
    }

    /** Three YBL lights found: the first ticked, the list scrolled on; a later row drawn in a recycled view shows its own box. */
    @Test
    public void aScrolledYblLightListShowsEachRowsOwnBox() {
        try (AppRun run = withGateway("ybl-light-rows")) {
            for (int i = 1; i <= 3; i++) {
                // Three lights answer the search, with ids "e10001" to "e10003" and labels 灯1 to
                // 灯3.
                run.cloud.addNearbyDevice(ZI, "008", new JSONObject(true).fluentPut("cmdType", "yblLightSearch")
                        .fluentPut("yblId", "e1000" + i).fluentPut("yblType", "01").fluentPut("yblLabel", "灯" + i).fluentPut("lightCount", 1));
            }
            addDeviceOnGateway(run, "无线灯");
            run.waitFor(YblLightListActivity.class);                         // the search ends with the three found
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose_one);
            RecyclerView list = run.view(R.id.smr_child_device_list);
            // Scrolls 100 px at each poll until row 2 has a view holder, so that row is drawn,
            // possibly in a view reused from row 0.
            assertTrue(run.until(() -> {
                list.scrollBy(0, 100);
                return list.findViewHolderForAdapterPosition(2) != null;
            }, 8000));
            // Row 2 was never ticked, so its box must read unchecked even when its view came from
            // the ticked row 0.
            assertFalse(((android.widget.CheckBox) run.item(list, 2).findViewById(R.id.cb_device_choose_one)).isChecked());
        }
    }

    /** The light search finds a two-light device: its row shows, and ticked it is added. */
    @Test
    public void aTwoLightYblDeviceIsListedAndAdded() {
        try (AppRun run = withGateway("ybl-two-lights")) {
            run.cloud.addNearbyDevice(ZI, "008", new JSONObject(true).fluentPut("cmdType", "yblLightSearch")
                    .fluentPut("yblId", "e20001").fluentPut("yblType", "01").fluentPut("yblLabel", "双灯").fluentPut("lightCount", 2));
            addDeviceOnGateway(run, "无线灯");
            run.waitFor(YblLightListActivity.class);
            assertTrue(run.until(() -> onScreen(run, "双灯"), 3000));
            // A `lightCount` of 2 gives the row a second box. `cb_device_choose2` ticks it before
            // the add.
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose2).click(R.id.bt_restart_config);
            assertTrue(run.until(() -> !run.cloud.requests("subset/light/ybl/add").isEmpty(), 5000));
            // The stored light's `code` is the found device's `yblId`.
            assertEquals("e20001", device(run, "008").getString("code"));
        }
    }

    @Test
    public void addADimmerSwitchAndDimItThenPairAColourController() {
        try (AppRun run = withGateway("dimmer")) {
            yblNearby(run, "d10001", "调光控制器");
            addDeviceOnGateway(run, "调光控制器");
            run.waitFor(YblHandSearchActivity.class);
            // The confirm button is enabled once the search has found the controller.
            run.until(() -> run.view(R.id.bt_restart_config).isEnabled(), 8000);  // found
            run.click(R.id.bt_restart_config);
            run.waitFor(YblLightListActivity.class);
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose_one).click(R.id.bt_restart_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_first_control);
            run.until(() -> run.<TextView>view(R.id.tv_state).getText().toString().endsWith("已打开"), 5000);
            // A touch on the bar lands at its middle, and the brightness line must read 50%.
            run.touch(R.id.sb_lightness);                                   // a dimmable light: the bar shows, a touch at its middle
            run.until(() -> "亮度50%".equals(run.<TextView>view(R.id.tv_brightness).getText().toString()), 5000);
            run.shot("dimmed");
            // colour: pair the colour controller to the light (its key is pressed now), then set the colour temperature
            synchronized (run.cloud.store()) {
                // Drops the first controller from the gateway's nearby list, so the next search
                // reports only the colour controller.
                run.cloud.store().gateways.get(ZI).remove("nearby");
            }
            yblNearby(run, "d20002", "调色控制器");
            // The menu's add item on this page leads to the colour controller's search.
            run.touch(openMenu(run).dialogView(R.id.dialog_add));           // 添加调色控制器
            run.waitFor(YblHandSearchActivity.class);
            run.until(() -> run.view(R.id.bt_restart_config).isEnabled(), 8000);
            run.click(R.id.bt_restart_config);
            run.waitFor(YblLightListActivity.class);
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose_one).click(R.id.bt_restart_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.drag(R.id.sb_color, 30);
            run.until(() -> "色温30%".equals(run.<TextView>view(R.id.tv_color).getText().toString()), 5000);
            run.shot("colour");

            JSONObject light = null, colour = null;
            synchronized (run.cloud.store()) {
                for (JSONObject d : run.cloud.store().devicesOfGateway(ZI)) {
                    // Both controllers are matched by their `yblId`, among all of the gateway's
                    // devices.
                    if ("d10001".equals(d.getString("yblId"))) light = d;
                    if ("d20002".equals(d.getString("yblId"))) colour = d;
                }
            }
            assertEquals("1 50", light.getJSONObject("lastInfo").getString("openFlag") + " " + light.getJSONObject("lastInfo").getString("brightness"));
            // The colour controller's `relatedId` points to the dimmable light it was paired with.
            assertEquals(light.getString("id"), colour.getString("relatedId"));
            assertEquals("30", colour.getJSONObject("lastInfo").getString("brightness"));

            // with its colour controller, the light has colour-temperature presets: the warm one made brighter
            openMenu(run).clickInDialog(R.id.dialog_add);
            run.waitFor(ColorTemperatureActivity.class);
            // Waits for the page to load the stored presets. White starts at 100%.
            run.until(() -> "100%".equals(run.<TextView>view(R.id.tv_white_brightness).getText().toString()), 5000);
            run.drag(R.id.sb_warm_brightness, 60);
            run.click(R.id.iv_funtion);                                     // 保存
            assertTrue(run.untilMessage("保存成功"));
            run.shot("presets");
            String lightId = light.getString("id");
            // Presets listed in the stored order, each name with the value of its first attr. Only
            // warm changed, to 60. The others keep their starting values.
            assertEquals("warm:60 white:100 warm_white:90 cold:80 ", presets(run, lightId));

            // the cloud lists the cold preset before white: the white slider still sets white
            synchronized (run.cloud.store()) {
                com.alibaba.fastjson.JSONArray stored = run.cloud.store().devices.get(lightId).getJSONArray("modes");
                // Moves index 3 (cold) to index 1: warm, white, warm_white, cold becomes warm,
                // cold, white, warm_white.
                stored.add(1, stored.remove(3));
            }
            run.click(R.id.rl_back);
            run.waitFor(DeviceControlByRoomActivity.class);
            openMenu(run).clickInDialog(R.id.dialog_add);
            run.waitFor(ColorTemperatureActivity.class);
            run.until(() -> "60%".equals(run.<TextView>view(R.id.tv_warm_brightness).getText().toString()), 5000);
            run.drag(R.id.sb_white_brightness, 70);
            run.click(R.id.iv_funtion);
            // Setting white to 70 must change the white entry, not whatever now sits in its old
            // slot. So the order stays as moved, and only white reads 70.
            assertTrue(run.until(() -> "warm:60 cold:80 white:70 warm_white:90 ".equals(presets(run, lightId)), 5000));
        }
    }

    /** The light's colour-temperature presets in the cloud, each as "name:brightness ". */
    private static String presets(AppRun run, String lightId) {
        // Builds the string under the store's lock, in the stored order, from the first attr's
        // value of each mode.
        StringBuilder modes = new StringBuilder();
        synchronized (run.cloud.store()) {
            for (Object m : run.cloud.store().devices.get(lightId).getJSONArray("modes")) {
                JSONObject mode = (JSONObject) m;
                modes.append(mode.getString("name")).append(':').append(mode.getJSONArray("attrs").getJSONObject(0).getString("value")).append(' ');
            }
        }
        return modes.toString();
    }


    /** A Wi-Fi plug's pairing with the cloud out of reach: the pairing page says why instead of nothing. */
    @Test
    public void aWifiPlugPairingThatGetsNoTokenSaysWhy() {
        try (AppRun run = withGateway("wifi-plug-offline")) {
            WifiManager wifi = (WifiManager) run.app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            // The SSID is set with surrounding quotes, the form Android's `WifiInfo` uses for a
            // UTF-8 network name.
            shadowOf(info).setSSID("\"HomeWiFi\"");
            shadowOf(wifi).setConnectionInfo(info);
            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "WiFi插座");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(R.id.tv_house_type, "客厅").click(R.id.bt_start_config);
            run.waitFor(SwitcherTwoActivity.class);
            run.type(R.id.et_wifi_password, "secret88");
            // The cloud stops after the password is typed, so it is the token request made when
            // pairing starts that fails.
            run.cloud.stop();                                             // the phone loses the cloud
            int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
            run.click(R.id.bt_start_config);
            run.waitFor(TuyaEzConfigActivity.class);
            assertTrue("no message for the pairing token", run.until(() -> newMessage(shown), 8000));
            run.shot("no-token");
        }
    }

    @Test
    public void pairAWifiPlugByTuyaEzAndReadItsEnergyByMonth() {
        try (AppRun run = withGateway("wifi-plug")) {
            // the phone is on the home Wi-Fi; a Tuya plug waits in pairing mode next to it
            WifiManager wifi = (WifiManager) run.app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("\"HomeWiFi\"");
            shadowOf(wifi).setConnectionInfo(info);
            // The Tuya SDK double will report this device as activated 300 ms after pairing
            // starts.
            TuyaHomeSdk.setPairingDevice("tuya-plug-01", "智能插座");
            TuyaHomeSdk.setPairingDelayMillis(300);

            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "WiFi插座");
            run.waitFor(ChooseRoomActivity.class);
            run.clickText(R.id.tv_house_type, "客厅").click(R.id.bt_start_config);
            run.waitFor(SwitcherTwoActivity.class);
            run.type(R.id.et_wifi_password, "secret88").click(R.id.bt_start_config);
            run.waitFor(TuyaEzConfigActivity.class);
            // the Tuya cloud tells the app's cloud which device joined with the pairing token
            String[] token = {null};
            run.until(() -> {
                synchronized (run.cloud.store()) {
                    token[0] = run.cloud.store().userByPhone(AppRun.PHONE).getString("tuyaToken");
                }
                // Waits for both: the app's cloud has issued a pairing token, and the SDK reports
                // a device activated with that token.
                return token[0] != null && !TuyaHomeSdk.getActivatedDevices(token[0]).isEmpty();
            }, 10000);
            // Tells the app's cloud which device joined with this token, after which the app shows
            // its done page.
            run.cloud.addTuyaPairedDevice(token[0], "tuya-plug-01");
            run.waitFor(AddLCSafeCompleteActivity.class);
            run.shot("paired");
            JSONObject plug = device(run, "010");
            // Two readings in the first month (1.25 + 0.5 = 1.75) and one of 2.0 in the next.
            run.cloud.recordPlugEnergy(plug.getString("id"), "20261101", 1.25);
            run.cloud.recordPlugEnergy(plug.getString("id"), "20261102", 0.5);
            run.cloud.recordPlugEnergy(plug.getString("id"), "20261201", 2.0);
            run.cloud.recordPlugReadings(plug.getString("id"), 12.5, 0.06, 229.4);
            // Cancels the prompt shown on done, so the plug is not bound to a gateway.
            run.click(R.id.bt_sure_config).clickInDialog(R.id.dialog_confirm_cancle);   // done, not bound to a gateway
            backToMain(run);

            run.clickText(R.id.tv_device_name, plug.getString("name"));
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_electric_quantity);
            run.waitFor(ElectricQuantityActivity.class);
            run.pump(300);
            // The total is the sum of all three readings: 1.25 + 0.5 + 2.0 = 3.75.
            assertEquals("3.75", run.<TextView>view(R.id.tv_total).getText().toString());
            assertEquals("12.5 0.06 229.4", run.<TextView>view(R.id.tv_curPower).getText() + " " + run.<TextView>view(R.id.tv_curCurrent).getText()
                    + " " + run.<TextView>view(R.id.tv_curVoltage).getText());
            run.clickItem(R.id.vertical_RecyclerView, 0, R.id.root_relativelayout);  // November
            run.waitFor(ElectricByMonthActivity.class);
            run.pump(300);
            run.shot("november");
            // The first month alone: 1.25 + 0.5 = 1.75.
            assertEquals("1.75", run.<TextView>view(R.id.tv_month_electric).getText().toString());
            assertEquals("tuya-plug-01", plug.getString("ziId"));
            // moved to the master bedroom from its detail page: the detail page opened again shows that room
            String livingRoom = plug.getString("addressId");
            run.screen().finish();
            run.waitFor(ElectricQuantityActivity.class).finish();
            run.waitFor(DeviceControlByRoomActivity.class);
            run.click(R.id.iv_funtion);
            run.waitFor(com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity.class);
            run.touch(R.id.tv_device_address);
            run.waitFor(ModifyRoomActivity.class);
            run.touchText(0, "主卧");
            run.touch(R.id.bt_start_config);
            run.waitFor(com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity.class);
            assertTrue(run.until(() -> !livingRoom.equals(plug.getString("addressId")), 5000));
            run.screen().onBackPressed();
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(2000);                                                  // the more button takes no second tap within a second of real time
            run.click(R.id.iv_funtion);
            run.waitFor(com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity.class);
            // The detail page opened again must be given the new room in its intent, not the room
            // the control page was first opened with.
            assertEquals(plug.getString("addressId"), run.screen().getIntent().getStringExtra("addressId"));
            assertEquals("主卧", run.<TextView>view(R.id.tv_device_address).getText().toString());
        }
    }

    @Test
    public void findAClothesHangerByFskSearchAndRunIt() {
        try (AppRun run = withGateway("hanger")) {
            // The hanger answers a `clothesHangerSearch`. Its `tmpId` is what the test and add
            // requests name it by.
            run.cloud.addNearbyDevice(ZI, "019", new JSONObject(true).fluentPut("cmdType", "clothesHangerSearch")
                    .fluentPut("yblId", "f0190001").fluentPut("yblType", "19").fluentPut("yblLabel", "晾衣架")
                    .fluentPut("tmpId", "t01").fluentPut("lightCount", 1));
            addDeviceOnGateway(run, "晾衣架");
            run.waitFor(ClothesHangerStepOneActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.waitFor(FskListActivity.class);                             // found by the FSK search
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose_one).click(R.id.iv_funtion);   // 确定
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            run.click(R.id.tv_down).click(R.id.tv_light);
            run.pump(1000);
            run.shot("hanger");
            JSONObject hanger = device(run, "019");
            // After down and light, the stored state reads light "1" with last oper "light".
            assertEquals("1 light", hanger.getJSONObject("lastInfo").getString("light") + " " + hanger.getJSONObject("lastInfo").getString("lastOper"));
        }
    }

    /** Of two hangers found, the one ticked is added, though the other one was tried by its own button after. */
    @Test
    public void theHangerTickedIsAddedNotTheOneTried() {
        try (AppRun run = withGateway("two-hangers")) {
            for (String n : new String[]{"1", "2"}) {
                run.cloud.addNearbyDevice(ZI, "019", new JSONObject(true).fluentPut("cmdType", "clothesHangerSearch")
                        .fluentPut("yblId", "f019000" + n).fluentPut("yblType", "19").fluentPut("yblLabel", "晾衣架")
                        .fluentPut("tmpId", "t0" + n).fluentPut("lightCount", 1));
            }
            addDeviceOnGateway(run, "晾衣架");
            run.waitFor(ClothesHangerStepOneActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.waitFor(FskListActivity.class);
            // The add count before the tick. The single add the confirm sends is then at index
            // `added`.
            int added = run.cloud.requests("subset/add").size();
            run.clickItem(R.id.smr_child_device_list, 0, R.id.cb_device_choose_one);   // the first one ticked
            run.clickItem(R.id.smr_child_device_list, 1, R.id.tv_one_open);           // the second one tried
            assertTrue(run.until(() -> run.cloud.requests("subset/test").size() == 1, 5000));
            // The tried hanger is the second one, "t02".
            assertEquals("t02", run.cloud.requests("subset/test").get(0).jsonObject().getString("tmpId"));
            run.click(R.id.iv_funtion);                                                   // 确定
            run.waitFor(DeviceControlByRoomActivity.class);
            assertEquals(added + 1, run.cloud.requests("subset/add").size());
            // The add names "t01", the ticked hanger, not the one tried after it.
            assertEquals("t01", run.cloud.requests("subset/add").get(added).jsonObject().getString("tmpId"));
        }
    }

    @Test
    public void temperaturePanelAndZigbeeSensorFromTheHomeList() {
        // Not in try-with-resources. The `finally` below closes the run instead.
        AppRun run = startQuick("temperature-panel");
        try {
            // both reported by the gateway (a wired panel and a ZigBee sensor that joined it)
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE);
            String room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            String panel = run.cloud.addDevice(session, ZI, "040", "0", "温控面板", room);
            run.cloud.addDevice(session, ZI, "032", "0", "门窗传感器", room);
            // Logs in by hand, through the launcher and consent, after all the seeding.
            run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
            run.waitFor(MainActivity4.class);
            run.clickText(R.id.tv_device_name, "温控面板");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            onPage(run, R.id.tv_fan_open).performClick();                    // on
            run.pump(300);
            onPage(run, R.id.tv_warm).performClick();                        // heating
            onPage(run, R.id.tv_temperature_add).performClick();             // 27 degrees
            // The temperature line reads " 27", with a leading space, once heating is set one step
            // up.
            run.until(() -> " 27".equals(((TextView) onPage(run, R.id.tv_air_temp_icon)).getText().toString()), 5000);
            run.shot("panel");
            JSONObject state = run.cloud.store().devices.get(panel).getJSONObject("lastInfo");
            // The stored panel state after on, heating and one step up.
            assertEquals("1 heat 27", state.getString("openFlag") + " " + state.getString("model") + " " + state.getString("temp"));
            // renamed: the page shows the new name and its loading dialog is gone
            run.pump(1100);
            onPage(run, R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_confirm_reverse);                  // 修改设备名称
            run.<TextView>dialogView(R.id.et_confirm_name).setText("卧室温控");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            assertTrue(run.until(() -> "卧室温控".equals(((TextView) onPage(run, R.id.tv_title)).getText().toString()), 5000));
            run.pump(300);
            // Every loading dialog shown during the run must be closed after the rename.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                assertFalse("the rename's loading dialog still shows", d instanceof com.mivoria.z1.view.loading.LoadingDialog && d.isShowing());
            }
            ViewPager pager = run.view(R.id.mvp_main_top);
            // Goes to the next item by code, which is the sensor's page, the second device added
            // to the room.
            pager.setCurrentItem(pager.getCurrentItem() + 1);              // swipe to the sensor
            run.pump(500);
            run.shot("zigbee");
            assertTrue(((TextView) onPage(run, R.id.tv_zigbee_declare)).getText().toString().contains("ZigBee"));
        } finally {
            run.close();
        }
    }

    /** A light's page that the system rebuilds (a turn of the phone, a return after the process was dropped) opens again on the light. */
    @Test
    public void aLightsPageComesBackWhenTheSystemRebuildsIt() {
        try (AppRun run = startQuick("light-rebuilt")) {
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE), room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            run.cloud.addDevice(session, ZI, "008", "0", "灯", room);
            run.cloud.addDevice(session, ZI, "047", "1", "彩灯", room);        // its neighbour page, a version5 one
            run.logInToMain();
            run.clickText(R.id.tv_device_name, "灯");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            // The system tears the activity down and builds it again from its saved state.
            run.rebuild();
            run.shot("rebuilt");
            com.mivoria.z1.version4.fragment.LightA1Fragment light = run.fragment(com.mivoria.z1.version4.fragment.LightA1Fragment.class);
            // Both fragments come back, each titled with its own device, not left blank or
            // swapped.
            assertEquals("灯", ((com.mivoria.z1.view.TitleView) light.getView().findViewById(R.id.title_light4)).getHead());
            com.mivoria.z1.version5.fragment.RGBLightFragment strip = run.fragment(com.mivoria.z1.version5.fragment.RGBLightFragment.class);
            assertEquals("彩灯", ((com.mivoria.z1.view.TitleView) strip.getView().findViewById(R.id.title_light4)).getHead());
        }
    }

    /** A sensing light's settings page shows the light threshold the light reports, one off the bar's steps too. */
    @Test
    public void aSensingLightsSettingsShowItsLightThreshold() {
        try (AppRun run = startQuick("light-response")) {
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE), room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            // A light added with model "9". Its stored `setting.lightSource` is set to "160"
            // before login, so the page reads that value.
            String id = run.cloud.addDevice(session, ZI, "008", "9", "感应灯", room);
            synchronized (run.cloud.store()) {
                run.cloud.store().devices.get(id).getJSONObject("setting").put("lightSource", "160");
            }
            run.logInToMain();
            run.clickText(R.id.tv_device_name, "感应灯");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            openMenu(run).clickInDialog(R.id.dialog_add);                   // 设备感应设置
            run.waitFor(com.mivoria.z1.new433.light.ResponseActivity.class);
            // 160 must place the bar at progress 5, while the text line shows the value as
            // reported.
            assertTrue(run.until(() -> run.<android.widget.SeekBar>view(R.id.sb_light).getProgress() == 5, 5000));
            run.shot("settings");
            assertEquals("160", run.<TextView>view(R.id.tv_light).getText().toString());
        }
    }

    @Test
    public void learnA433LightPanelThenSwitchItFromHome() {
        try (AppRun run = withGateway("light-panel")) {
            addDeviceOnGateway(run, "灯");
            run.waitFor(LightTwoActivity.class);
            // A one-gang panel gives one light, which is added after the learn step.
            run.click(R.id.rb_light_one).click(R.id.bt_start_config);          // a one-gang panel
            run.waitFor(LightClickActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config); // the gateway learns it
            run.waitFor(LightTestAndModifyActivity.class);
            run.clickItem(R.id.smr_child_device_list, 0, R.id.tv_one_open);    // try it
            run.click(R.id.bt_restart_config);                                 // add
            run.waitFor(MainActivity4.class);
            run.pump(1000);
            run.clickText(R.id.tv_device_name, "灯");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            onPage(run, R.id.tv_first_control).performClick();
            run.until(() -> ((TextView) onPage(run, R.id.tv_state)).getText().toString().endsWith("已打开"), 5000);
            run.shot("light-on");
            // The menu must show no add item for a single light. The cancel then closes the menu.
            assertFalse(openMenu(run).dialogView(R.id.dialog_add).isShown());   // a single light's menu offers no 添加
            run.touch(run.dialogView(R.id.dialog_confirm_cancle));
            // The first learning test request is the power try made on the list row.
            assertEquals("power", run.cloud.requests("subset/test").get(0).p("oper"));
            assertEquals("1", device(run, "008").getJSONObject("lastInfo").getString("openFlag"));
            backToMain(run);

            // a three-way T3 panel: learnt the same way, its three lights added at once
            addDeviceOnGateway(run, "T3多路面板");
            run.waitFor(LightT3TypeActivity.class);
            run.click(R.id.cb_position3).click(R.id.bt_start_config);
            run.waitFor(LightClickActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.waitFor(LightTestAndModifyActivity.class);
            run.clickItem(R.id.smr_child_device_list, 2, R.id.tv_one_open);    // try the third way
            run.click(R.id.bt_restart_config);
            run.waitFor(MainActivity4.class);
            // Counts the gateway's devices with model "3" under the store's lock. The T3 panel
            // must have added three, one per way.
            int t3 = 0;
            synchronized (run.cloud.store()) {
                for (JSONObject d : run.cloud.store().devicesOfGateway(ZI)) if ("3".equals(d.getString("deviceModel"))) t3++;
            }
            assertEquals(3, t3);

            // an RGB strip (the 44-key remote's codes): switched on and made red from its key pad
            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "彩灯");
            run.waitFor(DeviceList4Activity.class);
            // Picks the remote model by its shown name, which decides the key pad on its page.
            run.clickText(0, "44键（低亮）");
            run.waitFor(ChooseA1AddDeviceActivity.class);
            run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose).click(R.id.bt_next);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(500);
            RecyclerView keys = onPage(run, R.id.vertical_RecyclerView);
            // Rows 3 and 4 of the key pad are the power and red keys.
            run.item(keys, 3).findViewById(R.id.tv_rgb_key).performClick();  // power
            run.item(keys, 4).findViewById(R.id.tv_rgb_key).performClick();  // red
            run.until(() -> "red".equals(device(run, "047").getJSONObject("lastInfo").getString("lastOper")), 5000);
            run.shot("rgb");
            JSONObject strip = device(run, "047").getJSONObject("lastInfo");
            assertEquals("1 red", strip.getString("openFlag") + " " + strip.getString("lastOper"));
        }
    }

    @Test
    public void rules_aScheduleWithoutDaysAndLearningOnAnOfflineGatewayAreRefused() {
        try (AppRun run = withGateway("rules")) {
            addSocket(run);
            run.click(R.id.tv_time_control);
            run.waitFor(SwitcherTimeActivity.class);
            run.click(R.id.rl_third);
            run.waitFor(SetTimeActivity.class);
            // Saves with a time set but no day picked.
            run.click(R.id.rl_top_open).pick(7, 30).click(R.id.iv_funtion);   // a time, but no day
            run.findText(0, "请至少选择一个重复时间");                          // the app's own message
            // Nothing reaches the cloud when the schedule has no day.
            assertTrue(run.cloud.requests("timeManager/updateDeviceTime").isEmpty());
            backToMain(run);

            run.cloud.setGatewayOnline(ZI, false);
            addDeviceOnGateway(run, "窗帘");
            run.waitFor(CurtainOneActivity.class);
            run.click(R.id.cb_position0).click(R.id.bt_start_config);
            run.waitFor(CurtainsStepOneActivity.class);
            run.click(R.id.iv_select_unnor_reveal).click(R.id.bt_start_config);
            run.findText(0, "网关不在线");
            assertTrue(run.screen() instanceof CurtainsStepOneActivity);       // stays to try again
            // Only the socket stays on the gateway, because the failed learn step added nothing.
            assertEquals(1, run.cloud.store().devicesOfGateway(ZI).size());   // only the socket
        }
    }

    /** The gemstone button has its page in the per-gateway pager of the standard edition (MainFragment4). */
    @Test
    public void gemstoneButtonInTheStandardEdition() {
        // The edition is switched before the app starts, so it builds the standard edition's home.
        EditionsJobsTest.edition(CommonConstant.APPTYPE_STANDARD);
        AppRun run = startQuick("gemstone");
        try {
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            String session = run.cloud.openSession(AppRun.PHONE);
            String room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            String gem = run.cloud.addDevice(session, ZI, "027", "0", "宝石精灵", room);   // paired to the gateway by its own key
            run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
            run.waitFor(MainActivity4.class);
            // The standard edition's home lists the button under its gateway, where the name is
            // shown in `tv_tree_device_name`.
            run.clickText(R.id.tv_tree_device_name, "宝石精灵");
            run.waitFor(DeviceControlActivity.class);
            run.pump(500);
            onPage(run, R.id.tv_open_control).performClick();
            // The picture is a `CheckBox` that turns checked once the button is on.
            run.until(() -> ((android.widget.CheckBox) onPage(run, R.id.iv_child_picture)).isChecked(), 5000);
            run.drag(R.id.sb_lightness, 60);
            run.pump(500);
            run.shot("gemstone");
            JSONObject state = run.cloud.store().devices.get(gem).getJSONObject("lastInfo");
            // The stored state after on and a drag to 60 must read "1 60".
            assertEquals("1 60", state.getString("openFlag") + " " + state.getString("brightness"));
            run.touch(onPage(run, R.id.iv_child_picture));                  // its picture switches it off
            assertTrue("its picture switches it off", run.until(() -> "0".equals(run.cloud.store().devices.get(gem).getJSONObject("lastInfo").getString("openFlag")), 5000));
        } finally {
            run.close();
            // Sets the edition back to `APPTYPE_ANSUNXAN` and rebuilds the edition constants, so
            // later tests in the same JVM start from that edition.
            CommonConstant.APPTYPE = CommonConstant.APPTYPE_ANSUNXAN;
            DifferConstans.initDiffer();
        }
    }
}
