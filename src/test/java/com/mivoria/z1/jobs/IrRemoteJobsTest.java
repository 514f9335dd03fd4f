package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
import com.mivoria.z1.devicea2.tva2.TvTryA2Activity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version4.fragment.TvA2Fragment;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * Infrared remotes: adding appliances from the brand code library, air conditioners
 * (manual groups and the native auto-match, which is why all of them are in this one class: the
 * native library loads once per JVM), learning keys, the remote pages and the user's code library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IrRemoteJobsTest {
    static final String ZI = "A1B2C3D4E5F6";
    static final String ZI_A1 = "A1000000C0DE";
    static final String ZI_2 = "A2000000BEEF";

    /** An account whose family has an A2 gateway in its first room, logged in to the main tabs. */
    static AppRun withGateway(String shots) {
        AppRun run = AppRun.start().shotsTo(shots);
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), house, ZI, run.cloud.rooms(house).get(0).getString("id"));
        return run.logInToMain();
    }

    /**
     * An account whose family has, in its first room, the A2 gateways ZI and ZI_2 and the A1 gateway ZI_A1
     * with one remote of each type given (type, name; ZI_A1's when the name starts with "A1"), then
     * logged in to the main tabs.
     */
    static AppRun withRemotes(String shots, String... typeAndName) {
        AppRun run = AppRun.start().shotsTo(shots);
        String house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        String session = run.cloud.openSession(AppRun.PHONE);
        String room = run.cloud.rooms(house).get(0).getString("id");
        run.cloud.addGateway(session, house, ZI, room);
        run.cloud.addGateway(session, house, ZI_A1, room);
        run.cloud.addGateway(session, house, ZI_2, room);
        synchronized (run.cloud.store()) {
            // an A1 model (the gateway reports its model itself)
            JSONObject a1 = run.cloud.store().gateways.get(ZI_A1);
            a1.put("deviceVersion", "1");
            a1.put("standardCode", "A1-L");
        }
        for (int i = 0; i + 1 < typeAndName.length; i += 2) {
            // a remote from the brand library (subset/add with a group's rid: the group's keys)
            JSONObject body = new JSONObject();
            body.put("name", typeAndName[i + 1]);
            body.put("rid", "90" + i);
            body.put("deviceBrand", "品牌");
            run.cloud.call(session, "subset/add", body, "ziId", typeAndName[i + 1].startsWith("A1") ? ZI_A1 : ZI,
                    "deviceType", typeAndName[i], "deviceModel", "0", "addressId", room);
        }
        return run.logInToMain();
    }

    /**
     * Turns the control pager on top to each page in turn: each page's view is made, and an A2 remote's
     * page (TV, box, fan, AC) that downloads nothing shows no download panel (words, bar, back, cancel).
     */
    static void openEachPage(AppRun run) {
        androidx.viewpager.widget.ViewPager pager = run.view(R.id.mvp_main_top);
        androidx.fragment.app.FragmentPagerAdapter a = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        List<Class<?>> a2 = java.util.Arrays.asList(TvA2Fragment.class, com.mivoria.z1.version4.fragment.TvA2BoxFragment.class,
                com.mivoria.z1.version4.fragment.FanA2Fragment.class, com.mivoria.z1.version4.fragment.AirA2Fragment.class);
        for (int i = 0; i < a.getCount(); i++) {
            pager.setCurrentItem(i, false);
            run.pump(300);
            assertTrue("page " + i + " has no view", a.getItem(i).getView() != null);
            if (!a2.contains(a.getItem(i).getClass())) continue;
            for (int id : new int[]{R.id.tv_progress_top, R.id.pg_horizontal_fan, R.id.tv_load_back, R.id.tv_cancel_load}) {
                assertFalse(a.getItem(i).getClass().getSimpleName(), a.getItem(i).getView().findViewById(id).isShown());
            }
        }
    }

    /** The pages of the control pager on top, in order. */
    static List<Class<?>> pages(AppRun run) {
        androidx.viewpager.widget.ViewPager pager = run.view(R.id.mvp_main_top);
        run.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 8000);
        List<Class<?>> out = new java.util.ArrayList<>();
        androidx.fragment.app.FragmentPagerAdapter a = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.add(a.getItem(i).getClass());
        return out;
    }

    /** Taps a view of the page (fragment) of this type in the control pager, turning the pager to it first. */
    static <F extends androidx.fragment.app.Fragment> F press(AppRun run, Class<F> page, int... ids) {
        androidx.viewpager.widget.ViewPager pager = run.view(R.id.mvp_main_top);
        List<Class<?>> all = pages(run);
        if (all.get(pager.getCurrentItem()) != page) {
            pager.setCurrentItem(all.indexOf(page), false);
            run.pump(800);
        }
        F f = run.fragment(page);
        for (int id : ids) {
            f.getView().findViewById(id).performClick();
            run.pump(400);
        }
        return f;
    }

    static String text(androidx.fragment.app.Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The stored state (lastInfo) of the device of this name. */
    static JSONObject state(AppRun run, String name) {
        for (JSONObject d : devices(run)) if (name.equals(d.getString("name"))) return d.getJSONObject("lastInfo");
        throw new AssertionError("no device " + name);
    }

    /** The code of a device's key in the stand-in. */
    static String key(JSONObject device, String name) {
        for (Object k : device.getJSONArray("controlKeys")) {
            if (name.equals(((JSONObject) k).getString("name"))) return ((JSONObject) k).getJSONArray("cmds").getString(0);
        }
        return null;
    }

    static List<JSONObject> devices(AppRun run) {
        synchronized (run.cloud.store()) {
            return new java.util.ArrayList<>(run.cloud.store().devices.values());
        }
    }

    @Test
    public void addTvFromTheBrandLibrary() {
        try (AppRun run = withGateway("add-tv")) {
            // home: "+" -> the device catalogue -> 电视 -> the gateway to add it to
            run.openAddDeviceList();
            run.clickText(R.id.tv_position, "电视");
            run.waitFor(ChooseA1AddDeviceActivity.class);
            run.click(R.id.cb_device_choose).click(R.id.bt_next);
            // the brands of the library, searched by pinyin initials
            run.waitFor(DeviceList4Activity.class);
            run.findText(R.id.tv_sort_title, "海信");
            // the side index: touching "X" shows the letter
            com.mivoria.z1.version4.devicelist.SideBar index = run.view(R.id.sidrbar);
            float x = (com.mivoria.z1.version4.devicelist.SideBar.LETTERS.length - 4 + 0.5f) * index.getHeight()
                    / com.mivoria.z1.version4.devicelist.SideBar.LETTERS.length;
            index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, x, 0));
            assertEquals("X", run.<TextView>view(R.id.dialog).getText().toString());
            index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, x, 0));
            // the search by pinyin initials
            run.type(R.id.et_search, "xm");
            assertEquals(1, run.<android.widget.ListView>view(R.id.country_lvcountry).getAdapter().getCount());
            run.shot("brands");
            run.clickText(R.id.tv_sort_title, "小米");
            // the brand's remote groups: try the first, then its keys
            tryFirstGroup(run, TvTryA2Activity.class);
            run.pump(1000);
            run.touch(R.id.tv_open_light);
            assertTrue(run.until(() -> !run.cloud.requests("infrared/cmd/sendRound").isEmpty(), 5000));
            run.shot("try");
            // the next group has no vol+ key: its row goes, the power row stays; back to the first
            run.touch(R.id.tv_next);
            assertTrue(run.until(() -> !run.view(R.id.ll_second_position).isShown(), 5000));
            assertTrue(run.view(R.id.ll_first_position).isShown());
            run.touch(R.id.tv_no_use);
            assertTrue(run.until(() -> run.view(R.id.ll_second_position).isShown(), 5000));
            // save: the device is added, its codes download into the gateway (A2Loading progress)
            run.click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            TvA2Fragment page = run.fragment(TvA2Fragment.class);
            ProgressBar progress = page.getView().findViewById(R.id.pg_horizontal_fan);
            // while it downloads, its panel (words, bar, back and cancel) is on screen to a finger
            android.view.View panel = page.getView().findViewById(R.id.tv_progress_top);
            assertTrue(run.until(panel::isShown, 5000));
            run.touch(panel);
            assertTrue(progress.isShown() && page.getView().findViewById(R.id.tv_cancel_load).isShown());
            assertTrue(run.until(() -> progress.getProgress() == 100, 8000));
            run.shot("downloaded");
            assertEquals(run.app.getString(R.string.load_complete), ((TextView) page.getView().findViewById(R.id.tv_progress_top)).getText().toString());
            JSONObject tv = devices(run).get(0);
            assertEquals("004", tv.getString("deviceType"));
            assertEquals("小米", tv.getString("deviceBrand"));
            assertEquals("1201", tv.getString("rid"));

            // background music (its one brand, no group to try) and a dependent air conditioner
            addFromCatalogue(run, "背景音乐", "索尼").clickInDialog(R.id.tv_confirm_sure);
            run.waitFor(DeviceControlByRoomActivity.class);
            assertEquals(com.mivoria.z1.version4.fragment.MusicFragment.class, pages(run).get(run.<androidx.viewpager.widget.ViewPager>view(R.id.mvp_main_top).getCurrentItem()));
            addFromCatalogue(run, "独立空调", "美的");
            tryFirstGroup(run, com.mivoria.z1.devicea2.aira2.AirTryA2Activity.class).findViewById(R.id.bt_sure_config).performClick();
            run.waitFor(DeviceControlByRoomActivity.class);
            com.mivoria.z1.version4.fragment.DependentACFragment ac = press(run, com.mivoria.z1.version4.fragment.DependentACFragment.class, R.id.tv_fan_open);
            assertTrue(run.until(() -> "已开启".equals(text(ac, R.id.tv_air_temp_icon)), 5000));
            List<String> types = new java.util.ArrayList<>();
            for (JSONObject d : devices(run)) types.add(d.getString("deviceType"));
            assertEquals(java.util.Arrays.asList("004", "017", "057"), types);
            assertEquals("索尼", devices(run).get(1).getString("deviceBrand"));

            // a sweeper by trying its brand's groups: added, its codes downloaded, its page open
            addFromCatalogue(run, "扫地机", "科沃斯");
            tryFirstGroup(run, com.mivoria.z1.devicea2.sweepa2.SweepTryA2Activity.class).findViewById(R.id.bt_sure_config).performClick();
            run.waitFor(DeviceControlByRoomActivity.class);
            com.mivoria.z1.version4.fragment.SweepA2Fragment sweeper = press(run, com.mivoria.z1.version4.fragment.SweepA2Fragment.class);
            ProgressBar loaded = sweeper.getView().findViewById(R.id.pg_horizontal_fan);
            assertTrue(run.until(() -> loaded.getProgress() == 100, 8000));
            assertEquals("科沃斯", devices(run).get(3).getString("deviceBrand"));
        }
    }

    /** A fan whose gateway leaves the family while its codes download: the cancel is refused, the page stays and says why. */
    @Test
    public void aRefusedDownloadCancelKeepsThePageAndSaysWhy() {
        try (AppRun run = withGateway("download-cancel")) {
            run.cloud.setPushDelayMs(2000);                               // the download's progress comes slowly
            addFromCatalogue(run, "风扇", "美的");
            tryFirstGroup(run, com.mivoria.z1.devicea2.fana2.FanTryA2Activity.class).findViewById(R.id.bt_sure_config).performClick();
            DeviceControlByRoomActivity screen = run.waitFor(DeviceControlByRoomActivity.class);
            com.mivoria.z1.version4.fragment.FanA2Fragment fan = press(run, com.mivoria.z1.version4.fragment.FanA2Fragment.class);
            android.view.View panel = fan.getView().findViewById(R.id.tv_progress_top);
            assertTrue(run.until(panel::isShown, 8000));
            run.touch(panel);
            synchronized (run.cloud.store()) {
                run.cloud.store().gateways.get(ZI).put("houseId", "elsewhere");
            }
            run.touch(fan.getView().findViewById(R.id.tv_cancel_load));
            assertTrue(run.untilMessage("网关不存在"));
            assertFalse("the page closed on a refused cancel", screen.isFinishing());
        }
    }

    /** A dependent air conditioner when its codes cannot download (the gateway went offline): the spinner goes, the reason shows. */
    @Test
    public void aDependentAcWhoseCodesCannotDownloadLeavesNoSpinner() {
        refusedWhenOffline("独立空调", "美的", com.mivoria.z1.devicea2.aira2.AirTryA2Activity.class);
    }

    /** A TV, the same on its own try page. */
    @Test
    public void aTvWhoseCodesCannotDownloadLeavesNoLoadingDialog() {
        refusedWhenOffline("电视", "小米", TvTryA2Activity.class);
    }

    /** With the gateway offline at saving on the try page: the code download is refused, the refusal shows, no loading dialog stays up. */
    private void refusedWhenOffline(String type, String brand, Class<? extends android.app.Activity> tryPage) {
        try (AppRun run = withGateway("download-offline")) {
            addFromCatalogue(run, type, brand);
            tryFirstGroup(run, tryPage);
            run.pump(1000);
            run.cloud.setGatewayOnline(ZI, false);
            run.click(R.id.bt_sure_config);
            assertTrue(run.untilMessage("网关不在线"));
            run.pump(500);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                assertFalse("the loading dialog still shows", d instanceof com.mivoria.z1.view.loading.LoadingDialog && d.isShowing());
            }
        }
    }

    /** Whether a finger touch reaches the view: AppRun.touch refuses one that is not on screen. */
    static boolean touchable(AppRun run, android.view.View v) {
        try {
            run.touch(v);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** On the brand's two remote groups: tries the first and keeps it, on to the try page. */
    static <T extends android.app.Activity> T tryFirstGroup(AppRun run, Class<T> tryPage) {
        run.waitFor(FanMatchA2Activity.class);
        run.until(() -> "2".contentEquals(run.<TextView>view(R.id.tv_total_number).getText()), 5000);
        run.click(R.id.tv_long_click).click(R.id.bt_sure_config);
        return run.waitFor(tryPage);
    }

    /** From the home: "+" -> the catalogue's entry -> the A1 gateway (the second row), on to its brand list. */
    static void toA1Gateway(AppRun run, String entry) {
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, entry);
        run.waitFor(ChooseA1AddDeviceActivity.class);
        run.clickItem(R.id.rv_device_number, 1, R.id.cb_device_choose).click(R.id.bt_next);
    }

    /** From the home: "+" -> the catalogue's entry -> the first gateway -> the brand. */
    static AppRun addFromCatalogue(AppRun run, String entry, String brand) {
        DeviceJobsTest.backToMain(run);
        run.openAddDeviceList();
        run.clickText(R.id.tv_position, entry);
        run.waitFor(ChooseA1AddDeviceActivity.class);
        run.clickItem(R.id.rv_device_number, 0, R.id.cb_device_choose).click(R.id.bt_next);
        run.waitFor(DeviceList4Activity.class);
        return run.clickText(R.id.tv_sort_title, brand);
    }

    @Test
    public void roomPagerOpensThePageOfEachType() {
        try (AppRun run = withRemotes("room-pager", "001", "空调", "003", "风扇", "004", "电视", "005", "扫地机", "006", "机顶盒",
                "017", "背景音乐", "028", "投影仪", "029", "净化器", "057", "独立空调", "004", "A1电视", "001", "A1空调")) {
            run.shot("home");
            run.clickText(0, "电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1000);
            run.shot("pager");
            // one page per remote (the gateways get none), of its type's class, A1 pages for the A1 gateway's
            List<String> expected = new java.util.ArrayList<>();
            for (Class<?> c : new Class<?>[]{com.mivoria.z1.version4.fragment.AirA2Fragment.class,
                    com.mivoria.z1.version4.fragment.FanA2Fragment.class, TvA2Fragment.class,
                    com.mivoria.z1.version4.fragment.SweepA2Fragment.class, com.mivoria.z1.version4.fragment.TvA2BoxFragment.class,
                    com.mivoria.z1.version4.fragment.MusicFragment.class, com.mivoria.z1.version4.fragment.MovieCameraFragment.class,
                    com.mivoria.z1.version4.fragment.AirCleanerFragment.class, com.mivoria.z1.version4.fragment.DependentACFragment.class,
                    com.mivoria.z1.version4.fragment.TvA1Fragment.class, com.mivoria.z1.version4.fragment.AirA1Fragment.class}) {
                expected.add(c.getSimpleName());
            }
            List<String> shown = new java.util.ArrayList<>();
            for (Class<?> c : pages(run)) shown.add(c.getSimpleName());
            java.util.Collections.sort(expected);
            java.util.Collections.sort(shown);
            assertEquals(expected, shown);
            androidx.viewpager.widget.ViewPager pager = run.view(R.id.mvp_main_top);
            assertEquals(TvA2Fragment.class, pages(run).get(pager.getCurrentItem()));
            openEachPage(run);
        }
    }

    @Test
    public void airConditionerRemotes() {
        try (AppRun run = withRemotes("air-conditioners", "001", "空调", "057", "独立空调", "001", "A1空调")) {
            run.clickText(0, "空调");
            run.waitFor(DeviceControlByRoomActivity.class);
            // A2: on, 27 °C, cooling, low speed, save power -> the gateway's state push shows on the page
            com.mivoria.z1.version4.fragment.AirA2Fragment a2 = press(run, com.mivoria.z1.version4.fragment.AirA2Fragment.class,
                    R.id.tv_fan_open, R.id.tv_temperature_add, R.id.tv_cold, R.id.tv_air_wind_speed, R.id.tv_save_power);
            run.pump(1000);
            run.shot("a2");
            assertState(state(run, "空调"), "openFlag", "1", "temp", "27", "model", "1", "speed", "1", "lastOper", "0109");
            assertEquals(" 27", text(a2, R.id.tv_air_temp_icon));
            assertEquals("低速风", text(a2, R.id.tv_air_wind_icon));
            com.mivoria.z1.version4.fragment.DependentACFragment dep = press(run, com.mivoria.z1.version4.fragment.DependentACFragment.class,
                    R.id.tv_fan_open, R.id.tv_temperature_add, R.id.tv_air_wind_speed);
            run.pump(1000);
            assertState(state(run, "独立空调"), "openFlag", "1", "temp", "27", "speed", "1");
            assertEquals("已开启", text(dep, R.id.tv_air_temp_icon));
            // A1: its gateway reports the state as "airStatus"
            com.mivoria.z1.version4.fragment.AirA1Fragment a1 = press(run, com.mivoria.z1.version4.fragment.AirA1Fragment.class,
                    R.id.tv_fan_open, R.id.tv_temperature_reduce, R.id.tv_warm);
            run.pump(1000);
            run.shot("a1");
            assertState(state(run, "A1空调"), "openFlag", "1", "temp", "25", "model", "4");
            assertEquals(" 25℃", text(a1, R.id.tv_air_temp_icon));
            // the A1 gateway told to take a code group (as the add and try pages do) answers with the
            // state it holds for its air conditioner
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "infrared/cmd/sendSearchInfo", null, "macId", ZI_A1, "code", "0a00");
            assertTrue(run.until(() -> run.cloud.pushes().stream().anyMatch(m -> "0a00".equals(m.getString("infrared"))), 5000));
            run.pump(500);
            assertEquals(" 25℃", text(a1, R.id.tv_air_temp_icon));
        }
    }

    static void assertState(JSONObject state, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) assertEquals(kv[i] + " in " + state, kv[i + 1], state.getString(kv[i]));
    }

    /** An air cleaner that was never switched on (its state has no open flag): its page opens and takes a key. */
    @Test
    public void aCleanerNeverSwitchedOnOpensItsPage() {
        try (AppRun run = withRemotes("cleaner-never-on", "029", "净化器")) {
            synchronized (run.cloud.store()) {
                state(run, "净化器").remove("openFlag");
            }
            run.clickText(0, "净化器");
            run.waitFor(DeviceControlByRoomActivity.class);
            press(run, com.mivoria.z1.version4.fragment.AirCleanerFragment.class);
            run.pump(1000);
            press(run, com.mivoria.z1.version4.fragment.AirCleanerFragment.class, R.id.tv_fan_open);
            assertTrue(run.until(() -> "1".equals(state(run, "净化器").getString("openFlag")), 5000));
        }
    }

    @Test
    public void fanCleanerProjectorMusicSweeperRemotes() {
        try (AppRun run = withRemotes("remotes", "003", "风扇", "029", "净化器", "028", "投影仪", "017", "背景音乐", "005", "扫地机")) {
            run.clickText(0, "风扇");
            run.waitFor(DeviceControlByRoomActivity.class);
            com.mivoria.z1.version4.fragment.FanA2Fragment fanPage = press(run, com.mivoria.z1.version4.fragment.FanA2Fragment.class, R.id.tv_fan_open, R.id.tv_wind_speed);
            // a fan from the library has learnt no key: none of its learnt-key marks shows
            for (int id : new int[]{R.id.tv_fan_open_mark, R.id.tv_fan_close_mark, R.id.tv_timing_mark, R.id.tv_wind_speed_mark,
                    R.id.tv_shake_head_mark, R.id.tv_wind_type_mark}) {
                assertFalse(fanPage.getView().findViewById(id).isShown());
            }
            press(run, com.mivoria.z1.version4.fragment.AirCleanerFragment.class, R.id.tv_fan_open, R.id.tv_childlock);
            press(run, com.mivoria.z1.version4.fragment.MovieCameraFragment.class, R.id.tv_tv_open);
            press(run, com.mivoria.z1.version4.fragment.MusicFragment.class, R.id.tv_music_open);
            press(run, com.mivoria.z1.version4.fragment.SweepA2Fragment.class, R.id.tv_sweep_open, R.id.tv_sweep_ok);
            run.pump(1000);
            run.shot("sweeper");
            assertState(state(run, "风扇"), "openFlag", "1", "speed", "2");
            assertState(state(run, "净化器"), "openFlag", "1", "childlock", "1");
            assertState(state(run, "投影仪"), "openFlag", "1");
            assertState(state(run, "背景音乐"), "openFlag", "1");
            assertState(state(run, "扫地机"), "openFlag", "1", "lastOper", "charge");

            // a fan whose download was cancelled: its page asks to reload; once the reload reaches 100%
            // the page opens again with no prompt
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "infrared/yky/cancelDownload", null, "ziId", ZI, "deviceType", "003");
            com.mivoria.z1.version4.fragment.FanA2Fragment fan = openFanPage(run);
            assertTrue(reloadPrompt(run));
            run.touch(run.dialogView(R.id.tv_confirm_sure));
            ProgressBar progress = fan.getView().findViewById(R.id.pg_horizontal_fan);
            assertTrue(run.until(() -> progress.getProgress() == 100, 8000));
            assertEquals("003", run.cloud.requests("infrared/yky/download").get(0).p("deviceType"));
            openFanPage(run);
            assertFalse(reloadPrompt(run));
        }
    }

    /** From the home, once it has loaded its list again, the room's control pager turned to the fan's page. */
    static com.mivoria.z1.version4.fragment.FanA2Fragment openFanPage(AppRun run) {
        int loads = run.cloud.requests("house/userHouse/list").size();
        DeviceJobsTest.backToMain(run);
        assertTrue(run.until(() -> run.cloud.requests("house/userHouse/list").size() > loads, 5000));
        run.pump(1500);
        run.clickText(0, "风扇");
        run.waitFor(DeviceControlByRoomActivity.class);
        return press(run, com.mivoria.z1.version4.fragment.FanA2Fragment.class);
    }

    /** Whether the page's "data not downloaded, reload?" prompt is showing. */
    static boolean reloadPrompt(AppRun run) {
        run.pump(1000);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(R.id.tv_confirm_content) : null;
            if (t != null && run.app.getString(R.string.Data_not_downloaded_reloaded).contentEquals(t.getText())) return true;
        }
        return false;
    }

    @Test
    public void learnAKeyFromTheOriginalRemote() {
        try (AppRun run = withRemotes("learn-key", "004", "电视")) {
            run.cloud.aimRemote(ZI, "26E0E040BF");
            run.clickText(0, "电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            TvA2Fragment tv = press(run, TvA2Fragment.class);
            // the page's menu: learn
            tv.getView().findViewById(R.id.title_tv).findViewById(R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_learn);
            run.pump(1000);
            press(run, TvA2Fragment.class, R.id.tv_tv_open);
            run.waitFor(com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity.class);
            run.shot("guide");
            run.waitFor(com.mivoria.z1.devicea2.SureLearnA2Activity.class);
            run.shot("learnt");
            // the learnt code is the device's power key now; try it, keep it
            assertEquals("0A000526E0E040BF", key(devices(run).get(0), "power"));
            run.click(R.id.tv_learn_key);
            assertTrue(run.until(() -> !run.cloud.requests("subset/control").isEmpty(), 5000));
            assertEquals("power", run.cloud.requests("subset/control").get(0).p("oper"));
            run.click(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            // nothing comes from the remote: studyFailed -> the failure screen
            run.cloud.aimRemote(ZI, "");
            String okBefore = key(devices(run).get(0), "ok");
            press(run, TvA2Fragment.class, R.id.tv_tv_ok);
            run.waitFor(com.mivoria.z1.device.airconditioner.AirAutoFailActivity.class);
            run.shot("failed");
            assertEquals(okBefore, key(devices(run).get(0), "ok"));
        }
    }

    /** An A2 fan's and a sweeper's pages in learn mode mark the key just learnt, and only that one. */
    @Test
    public void a2FanAndSweeperMarkTheKeyJustLearnt() {
        try (AppRun run = withRemotes("learnt-marks", "003", "风扇", "005", "扫地机")) {
            run.cloud.aimRemote(ZI, "26E0E040BF");
            run.clickText(0, "风扇");
            run.waitFor(DeviceControlByRoomActivity.class);
            int[] fanMarks = {R.id.tv_fan_open_mark, R.id.tv_fan_close_mark, R.id.tv_timing_mark, R.id.tv_wind_speed_mark,
                    R.id.tv_shake_head_mark, R.id.tv_wind_type_mark};
            learnByFinger(run, com.mivoria.z1.version4.fragment.FanA2Fragment.class, R.id.title_fan, R.id.tv_wind_speed, R.id.tv_wind_speed_mark, fanMarks);
            // leaving learn mode (the title's "save") hides the marks again
            run.touch(run.fragment(com.mivoria.z1.version4.fragment.FanA2Fragment.class).getView().findViewById(R.id.title_fan).findViewById(R.id.iv_funtion));
            run.pump(1000);
            learnByFinger(run, com.mivoria.z1.version4.fragment.FanA2Fragment.class, R.id.title_fan, 0, 0, fanMarks);
            learnByFinger(run, com.mivoria.z1.version4.fragment.SweepA2Fragment.class, R.id.title_sweep_a2, R.id.tv_sweep_open, R.id.tv_sweep_open_mark,
                    R.id.tv_sweep_open_mark, R.id.tv_sweep_ok_mark, R.id.tv_along_mark, R.id.tv_strong_mark, R.id.iv_up_bg, R.id.iv_down_bg,
                    R.id.iv_left_bg, R.id.iv_right_bg);
        }
    }

    /** Once its codes download again, the learn guide covers a purifier's page; in learn mode a finger on it puts it away. */
    @Test
    public void theLearnGuideGoesByFingerInLearnModeOnAPurifier() {
        guideGoesInLearnMode("029", "净化器", com.mivoria.z1.version4.fragment.AirCleanerFragment.class);
    }

    /** The same on an A2 fan's page. */
    @Test
    public void theLearnGuideGoesByFingerInLearnModeOnAFan() {
        guideGoesInLearnMode("003", "风扇", com.mivoria.z1.version4.fragment.FanA2Fragment.class);
    }

    static void guideGoesInLearnMode(String type, String name, Class<? extends androidx.fragment.app.Fragment> pageType) {
        try (AppRun run = withRemotes("learn-guide-" + type, type, name)) {
            run.clickText(0, name);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.cloud.call(run.cloud.openSession(AppRun.PHONE), "infrared/yky/cancelDownload", null, "ziId", ZI, "deviceType", type);
            int loads = run.cloud.requests("house/userHouse/list").size();
            DeviceJobsTest.backToMain(run);
            assertTrue(run.until(() -> run.cloud.requests("house/userHouse/list").size() > loads, 5000));
            run.pump(1500);
            run.clickText(0, name);
            run.waitFor(DeviceControlByRoomActivity.class);
            androidx.fragment.app.Fragment page = press(run, pageType);
            assertTrue(reloadPrompt(run));
            run.touch(run.dialogView(R.id.tv_confirm_sure));
            ProgressBar progress = page.getView().findViewById(R.id.pg_horizontal_fan);
            assertTrue(run.until(() -> progress.getProgress() == 100, 8000));
            android.view.View guide = page.getView().findViewById(R.id.rl_learn_guide);
            assertTrue(run.until(guide::isShown, 8000));
            run.pump(500);
            run.touch(page.getView().findViewById(R.id.title_fan).findViewById(R.id.iv_funtion));
            run.touch(run.dialogView(R.id.dialog_learn));
            run.pump(1000);
            assertTrue(guide.isShown());
            run.touch(guide);
            run.shot("guide-" + type);
            assertFalse("the learn guide still covers the keys in learn mode", guide.isShown());
        }
    }

    /**
     * On the page of this type, by finger: the menu's learn, the key, keep what was learnt (SureLearnA2Activity);
     * back on the page only the key's mark of these shows. A key of 0 only checks that none shows.
     */
    static void learnByFinger(AppRun run, Class<? extends androidx.fragment.app.Fragment> type, int title, int key, int keyMark, int... marks) {
        androidx.fragment.app.Fragment page = press(run, type);
        if (key != 0) {
            run.touch(page.getView().findViewById(title).findViewById(R.id.iv_funtion));
            run.touch(run.dialogView(R.id.dialog_learn));
            run.pump(1000);
            run.touch(page.getView().findViewById(key));
            run.waitFor(com.mivoria.z1.devicea2.SureLearnA2Activity.class);
            run.touch(R.id.bt_sure_config);
            run.waitFor(DeviceControlByRoomActivity.class);
            run.pump(1000);
            run.shot("learnt-" + type.getSimpleName());
        }
        for (int id : marks) {
            assertEquals(run.app.getResources().getResourceEntryName(id), id == keyMark, page.getView().findViewById(id).isShown());
        }
    }

    @Test
    public void tvRemoteChannelsAndBinding() {
        try (AppRun run = withRemotes("tv-box", "006", "机顶盒")) {
            run.clickText(0, "机顶盒");
            run.waitFor(DeviceControlByRoomActivity.class);
            com.mivoria.z1.version4.fragment.TvA2BoxFragment box =
                    press(run, com.mivoria.z1.version4.fragment.TvA2BoxFragment.class, R.id.tv_tv_voladd);
            assertEquals("volplus", state(run, "机顶盒").getString("lastOper"));
            // the box's channels: add one (pick it from the system list, key its number in), then switch to it
            box.getView().findViewById(R.id.tv_channel).performClick();
            run.waitFor(com.mivoria.z1.version5.tv.FrequencyChannelActivity.class);
            run.clickItem(R.id.rv_frequency_channel, 0, R.id.tv_channel_control);
            run.waitFor(com.mivoria.z1.version5.tv.ChannelListActivity.class);
            run.type(R.id.et_search, "CCTV-1");
            run.shot("channels");
            run.clickText(R.id.tv_sort_title, "CCTV-13");
            run.waitFor(com.mivoria.z1.version5.tv.ChannelLearnActivity.class);
            run.clickText(0, "1").clickText(0, "3");
            run.shot("keyed");
            run.click(R.id.bt_sure_config);
            run.waitFor(com.mivoria.z1.version5.tv.FrequencyChannelActivity.class);
            run.clickText(R.id.tv_channel_control, "CCTV-13");
            assertTrue(run.until(() -> "3".equals(state(run, "机顶盒").getString("lastOper")), 5000));
            // bind it to the voice manager's channel one
            run.view(R.id.title_frequency_channel).findViewById(R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_confirm_reverse);
            run.waitFor(com.mivoria.z1.version5.tv.ChannelBindActivity.class);
            run.clickItem(R.id.rv_channel_bind, 0, R.id.tv_channel_value);
            run.waitFor(com.mivoria.z1.version5.tv.ChannelChangeBindActivity.class);
            run.clickText(0, "CCTV-13");
            run.waitFor(com.mivoria.z1.version5.tv.ChannelBindActivity.class);
            run.findText(R.id.tv_channel_value, "CCTV-13");
            run.shot("bound");
            synchronized (run.cloud.store()) {
                JSONObject ch = run.cloud.store().tvChannels.values().iterator().next();
                assertEquals("CCTV-13", ch.getString("tvChannelName"));
                assertEquals("1", ch.getString("bindHardwareChannel"));
            }
        }
    }

    /** A finger put on each of these (volume) keys of this A1 page and moved up or down scrolls the page, and sends nothing. */
    static void scrollFromVolumeKeys(AppRun run, android.view.View page, int... keys) {
        for (int id : keys) {
            android.view.View root = page.getRootView();
            android.graphics.Rect at = run.onScreen(page.findViewById(id));
            int sent = run.cloud.requests("subset/control").size(), y = page.getScrollY(), dy = y > 0 ? 60 : -60;
            long t = android.os.SystemClock.uptimeMillis();
            // down on the key, three moves, a rest (no fling to take the next key's touch), up
            for (int i = 0; i <= 5; i++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + (i < 4 ? 20 * i : 400), i == 0 ? android.view.MotionEvent.ACTION_DOWN
                        : i == 5 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, at.exactCenterX(), at.exactCenterY() + dy * Math.min(i, 3), 0));
            }
            assertTrue(page.getScrollY() != y);
            run.pump(1000);
            assertEquals(run.app.getResources().getResourceEntryName(id), sent, run.cloud.requests("subset/control").size());
        }
    }

    /**
     * Two quick taps (80 ms presses, 90 ms apart), then three (100 ms presses, 80 ms apart), on each of these volume
     * keys of this A1 page send one step each, and nothing after the last release.
     */
    static void tapVolumeKeys(AppRun run, android.view.View page, int... keys) {
        for (int id : keys) {
            android.view.View root = page.getRootView();
            android.graphics.Rect at = run.onScreen(page.findViewById(id));
            for (int taps = 2; taps <= 3; taps++) {
                int before = run.cloud.requests("subset/control").size();
                for (int i = 0; i < taps; i++) {
                    long t = android.os.SystemClock.uptimeMillis();
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
                    run.pump(taps == 2 ? 80 : 100);
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
                    run.pump(taps == 2 ? 90 : 80);
                }
                run.pump(1200);
                List<standin.cloud.Req> sent = run.cloud.requests("subset/control");
                assertEquals(run.app.getResources().getResourceEntryName(id) + " x" + taps, before + taps, sent.size());
                for (int i = before; i < sent.size(); i++) assertEquals(id == R.id.tv_tv_voladd ? "volplus" : "volminus", sent.get(i).p("oper"));
            }
        }
    }

    /**
     * An A1 TV's volume key held down repeats its send until it is let go; two or three quick taps on a
     * volume key (the A1 TV's or the A1 box's) send one step each, and they or a scroll of the page that
     * starts on one send nothing after the last release. The TV's page in learn mode marks the learnt keys,
     * and only those, each with a dot that shows on its own key.
     */
    @Test
    public void holdingAnA1TvsVolumeKeyRepeatsUntilRelease() {
        try (AppRun run = withRemotes("volume-hold", "004", "A1电视", "006", "A1机顶盒")) {
            synchronized (run.cloud.store()) {
                // a TV with five learnt keys (no code library): power, volume up and down, mute and the wheel's up
                for (JSONObject d : run.cloud.store().devices.values()) {
                    if (!"A1电视".equals(d.getString("name"))) continue;
                    d.put("rid", "");
                    d.put("controlKeys", new com.alibaba.fastjson.JSONArray());
                    d.getJSONArray("controlKeys").add(new JSONObject().fluentPut("name", "power").fluentPut("cmds", java.util.Arrays.asList("A1")));
                    d.getJSONArray("controlKeys").add(new JSONObject().fluentPut("name", "volplus").fluentPut("cmds", java.util.Arrays.asList("A2")));
                    d.getJSONArray("controlKeys").add(new JSONObject().fluentPut("name", "volminus").fluentPut("cmds", java.util.Arrays.asList("A5")));
                    d.getJSONArray("controlKeys").add(new JSONObject().fluentPut("name", "mute").fluentPut("cmds", java.util.Arrays.asList("A3")));
                    d.getJSONArray("controlKeys").add(new JSONObject().fluentPut("name", "up").fluentPut("cmds", java.util.Arrays.asList("A4")));
                }
            }
            run.clickText(0, "A1电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            android.view.View page = press(run, com.mivoria.z1.version4.fragment.TvA1Fragment.class).getView();
            // the page scrolls down to its last keys: the direction wheel is shown whole
            android.view.View wheel = page.findViewById(R.id.pieChartView);
            page.scrollTo(0, ((android.view.View) wheel.getParent()).getBottom() - page.getHeight());
            run.pump(100);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(page instanceof android.widget.ScrollView && wheel.getGlobalVisibleRect(shown));
            assertTrue(wheel.getHeight() > 0 && shown.height() == wheel.getHeight());
            android.view.View vol = page.findViewById(R.id.tv_tv_voladd);
            long t = android.os.SystemClock.uptimeMillis();
            vol.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(run.until(() -> run.cloud.requests("subset/control").size() >= 3, 5000));
            vol.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            run.pump(1000);
            int sent = run.cloud.requests("subset/control").size();
            run.pump(1000);
            assertEquals(sent, run.cloud.requests("subset/control").size());
            assertEquals("volplus", run.cloud.requests("subset/control").get(sent - 1).p("oper"));
            tapVolumeKeys(run, page, R.id.tv_tv_voladd, R.id.tv_tv_volreduce);
            scrollFromVolumeKeys(run, page, R.id.tv_tv_voladd);

            // the page's menu: learn. Only the learnt keys are marked, each with a dot on the screen, in its own key's corner
            int[] marks = {R.id.tv_tv_open_mark, R.id.tv_tv_voladd_mark, R.id.tv_tv_voice_mark, R.id.tv_no_voice_mark,
                    R.id.tv_tv_ok_mark, R.id.tv_tv_home_mark, R.id.tv_tv_menu_mark, R.id.tv_tv_back_mark, R.id.tv_tv_signal_mark,
                    R.id.tv_tv_volreduce_mark, R.id.tv_tv_chadd_mark, R.id.tv_tv_chreduce_mark, R.id.tv_tv_one_mark,
                    R.id.tv_tv_two_mark, R.id.tv_tv_three_mark, R.id.tv_tv_four_mark, R.id.tv_tv_five_mark, R.id.tv_tv_six_mark,
                    R.id.tv_tv_seven_mark, R.id.tv_tv_eight_mark, R.id.tv_tv_nine_mark, R.id.tv_tv_zero_mark,
                    R.id.iv_down_bg, R.id.iv_left_bg, R.id.iv_up_bg, R.id.iv_right_bg};
            for (int id : marks) assertFalse(page.findViewById(id).isShown());
            run.touch(page.findViewById(R.id.title_tv).findViewById(R.id.iv_funtion));
            run.touch(run.dialogView(R.id.dialog_learn));
            run.pump(1000);
            List<android.view.View> shownMarks = new java.util.ArrayList<>();
            for (int id : marks) if (page.findViewById(id).isShown()) shownMarks.add(page.findViewById(id));
            int[][] onKey = {{R.id.tv_tv_open_mark, R.id.tv_tv_open}, {R.id.tv_tv_voladd_mark, R.id.tv_tv_voladd}, {R.id.tv_tv_volreduce_mark, R.id.tv_tv_volreduce},
                    {R.id.tv_no_voice_mark, R.id.tv_no_voice}, {R.id.iv_up_bg, R.id.pieChartView}};
            assertEquals(shownMarks.size(), onKey.length);
            for (int[] markAndKey : onKey) {
                android.view.View mark = page.findViewById(markAndKey[0]), key = page.findViewById(markAndKey[1]);
                assertTrue(shownMarks.contains(mark));
                key.requestRectangleOnScreen(new android.graphics.Rect(0, 0, key.getWidth(), key.getHeight()), true);
                run.pump(100);
                run.shot("learnt-mark");
                android.graphics.Rect at = new android.graphics.Rect();
                assertTrue(mark.getGlobalVisibleRect(at) && at.width() >= 24 && at.height() >= 24);
                android.view.View root = mark.getRootView();
                android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(screen));
                // the plain mark's orange dot, at the mark's middle on the screen
                assertEquals("no dot shows for a learnt key", 0xFFF08A24, screen.getPixel(at.centerX(), at.centerY()));
                // on its own key, at its top-end corner; the wheel's up mark on the wheel's upper part
                int[] m = new int[2], k = new int[2];
                mark.getLocationOnScreen(m);
                key.getLocationOnScreen(k);
                assertTrue(new android.graphics.Rect(k[0], k[1], k[0] + key.getWidth(), k[1] + key.getHeight())
                        .contains(new android.graphics.Rect(m[0], m[1], m[0] + mark.getWidth(), m[1] + mark.getHeight())));
                if (key == wheel) assertTrue(m[1] == k[1] && Math.abs(2 * m[0] + mark.getWidth() - 2 * k[0] - key.getWidth()) <= 1);
                else assertTrue(m[0] + mark.getWidth() == k[0] + key.getWidth() && m[1] == k[1]);
            }
            android.view.View box = press(run, com.mivoria.z1.version4.fragment.TvA1BoxFragment.class).getView();
            tapVolumeKeys(run, box, R.id.tv_tv_voladd, R.id.tv_tv_volreduce);
            scrollFromVolumeKeys(run, box, R.id.tv_tv_voladd, R.id.tv_tv_volreduce);
        }
    }

    /** A TV's direction wheel: "up" tapped, then "down" within the 200 ms before "up" goes out; each sends its own key. */
    @Test
    public void twoQuickDirectionTapsSendEachDirection() {
        try (AppRun run = withRemotes("direction-wheel", "004", "电视")) {
            run.clickText(0, "电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            android.view.View wheel = press(run, TvA2Fragment.class).getView().findViewById(R.id.pieChartView);
            run.pump(1000);
            long t = android.os.SystemClock.uptimeMillis();
            for (float y : new float[]{0.1f, 0.9f}) {
                wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() * y, 0));
                wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() * y, 0));
            }
            assertTrue(run.until(() -> run.cloud.requests("subset/control").size() == 2, 5000));
            java.util.Set<String> sent = new java.util.TreeSet<>();   // each send is its own request, so they may arrive in either order
            run.cloud.requests("subset/control").forEach(r -> sent.add(r.p("oper")));
            assertEquals("[down, up]", sent.toString());
        }
    }

    @Test
    public void myCodeLibrarySaveAndApplyToAnotherGateway() {
        try (AppRun run = withRemotes("code-library", "004", "电视")) {
            run.clickText(0, "电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            TvA2Fragment tv = press(run, TvA2Fragment.class);
            // nothing downloads: no download panel, and a finger on "Cancel load" reaches nothing
            for (int id : new int[]{R.id.tv_progress_top, R.id.pg_horizontal_fan, R.id.tv_load_back}) {
                assertFalse(tv.getView().findViewById(id).isShown());
            }
            assertFalse(touchable(run, tv.getView().findViewById(R.id.tv_cancel_load)));
            assertTrue(run.cloud.requests("infrared/yky/cancelDownload").isEmpty());
            // the page's menu: save to my code library, under a name
            tv.getView().findViewById(R.id.title_tv).findViewById(R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_confirm_title);
            ((TextView) run.waitForDialog().findViewById(R.id.et_save_code_name)).setText("客厅电视");
            run.clickInDialog(R.id.tv_save_code_sure);
            assertTrue(run.until(() -> !run.cloud.requests("infrared/history/add").isEmpty(), 5000));
            tv.getView().findViewById(R.id.title_tv).findViewById(R.id.rl_back).performClick();
            // Me -> my code library: the saved code, applied to the family's other A2 gateway
            run.waitFor(MainActivity4.class);
            run.click(R.id.rb_me_page);
            run.fragment(com.mivoria.z1.fragment.person.PersonFragment.class).getView().findViewById(R.id.rl_dingdong).performClick();
            run.waitFor(com.mivoria.z1.version5.code.MyCodeActivity.class);
            run.findText(0, "客厅电视");
            run.shot("library");
            // the type's row and the code's row are a finger high (48dp); a touch on the type folds and unfolds it
            android.widget.ExpandableListView list = run.view(R.id.expandablelist);
            assertTrue(((android.view.View) run.findText(R.id.tv_device_position, "电视").getParent()).getHeight() >= 96);
            assertTrue(((android.view.View) run.findText(R.id.tv_child_device, "客厅电视").getParent()).getHeight() >= 96);
            run.touchText(R.id.tv_device_position, "电视");
            assertTrue(run.until(() -> !list.isGroupExpanded(0), 2000));
            run.touchText(R.id.tv_device_position, "电视");
            assertTrue(run.until(() -> list.isGroupExpanded(0), 2000));
            run.touchText(R.id.tv_download_code, "下载");
            run.waitFor(com.mivoria.z1.version5.code.ChooseA1ByCodeActivity.class);
            run.clickItem(R.id.rv_device_number, 1, R.id.cb_device_choose).click(R.id.bt_next);
            run.waitFor(com.mivoria.z1.version5.code.MyCodeActivity.class);
            assertTrue(run.untilMessage("下载完成"));
            // ZI_2 now has the TV, with the saved code's keys loaded into it
            JSONObject copy = null;
            for (JSONObject d : devices(run)) if (ZI_2.equals(d.getString("ziId"))) copy = d;
            JSONObject saved = run.cloud.store().irCodes.values().iterator().next();
            assertEquals("004", copy.getString("deviceType"));
            assertEquals(saved.getString("rid"), copy.getString("rid"));
            assertEquals(saved.getJSONArray("controlKeys"), copy.getJSONArray("controlKeys"));
            assertEquals(1, run.cloud.store().devicesOfGateway(ZI_2).size());
        }
    }

    @Test
    public void addAirConditionerByBrandGroupsAndAutoMatch() {
        try (AppRun run = withRemotes("ac-brands")) {
            toA1Gateway(run, "空调");
            // the brand list; 美的: its code groups go out one by one while the key is held
            run.waitFor(com.mivoria.z1.device.tv.AirListActivity.class);
            // the first row stands for every brand (clearing the search box does not drop it)
            run.pump(500);
            run.findText(R.id.name, "全部品牌");
            run.shot("brands");
            run.clickText(R.id.name, "美的");
            run.waitFor(com.mivoria.z1.device.tv.AddByHandActivity.class);
            android.view.View hold = run.view(R.id.tv_long_click);
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(run.until(() -> run.cloud.requests("infrared/cmd/sendRound").size() == 2, 6000));
            hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals("0a00", run.cloud.requests("infrared/cmd/sendRound").get(0).p("code"));   // group 10
            assertEquals("0b00", run.cloud.requests("infrared/cmd/sendRound").get(1).p("code"));   // group 11
            run.waitFor(DeviceControlByRoomActivity.class);
            assertEquals("11", run.screen().getIntent().getStringExtra("mGroupList"));
            run.screen().finish();
            run.waitFor(com.mivoria.z1.device.tv.AddByHandActivity.class);
            // auto-match while no key comes: its 30 s count down once a second, also after the user left
            // the app and came back; its own "add by hand" leads back to the brands
            run.cloud.aimRemote(ZI_A1, "");
            run.click(R.id.bt_loss_auto);
            run.waitFor(com.mivoria.z1.device.airconditioner.AddAirAutoActivity.class);
            run.pump(2500);
            run.leaveAndComeBack().pump(4300);
            assertEquals(run.app.getString(R.string.sec_30, 24), run.<TextView>view(R.id.bt_sec).getText().toString());
            run.click(R.id.bt_loss_auto);
            run.waitFor(com.mivoria.z1.device.tv.AirListActivity.class);
            run.clickText(R.id.name, "美的");
            // auto-match: the gateway captures one key of the user's remote, the IR library finds its
            // group; a TV's remote is no air conditioner's: the failure screen, try again
            run.waitFor(com.mivoria.z1.device.tv.AddByHandActivity.class);
            run.cloud.aimRemote(ZI_A1, "26E0E040BF");
            run.click(R.id.bt_loss_auto);
            run.waitFor(com.mivoria.z1.device.airconditioner.AirAutoFailActivity.class);
            run.cloud.aimRemote(ZI_A1, "26B24D1FE0D827");   // a Midea air conditioner's key
            run.click(R.id.bt_restart);
            run.waitFor(com.mivoria.z1.device.airconditioner.AddAirAutoActivity.class);
            run.waitFor(DeviceControlByRoomActivity.class);
            assertEquals(10, run.screen().getIntent().getIntExtra("GroupNum1", -1));
            // save it
            com.mivoria.z1.version4.fragment.AirA1Fragment air = run.fragment(com.mivoria.z1.version4.fragment.AirA1Fragment.class);
            air.getView().findViewById(R.id.title_aircondition).findViewById(R.id.iv_funtion).performClick();
            assertTrue(run.until(() -> !devices(run).isEmpty(), 5000));
            run.pump(500);
            run.shot("saved");
            JSONObject ac = devices(run).get(0);
            assertEquals("001", ac.getString("deviceType"));
            assertEquals(ZI_A1, ac.getString("ziId"));
            assertEquals("0a00", ac.getString("deviceInfrared"));
        }
    }

    /** The brand list for a fan on the A1 gateway: the brand tapped is the one the fan is added with. */
    @Test
    public void addAFanToTheA1GatewayByItsBrand() {
        try (AppRun run = withRemotes("fan-brand")) {
            toA1Gateway(run, "风扇");
            run.waitFor(com.mivoria.z1.device.tv.FanListActivity.class);
            run.clickText(R.id.tv_sort_title, "艾美特");
            assertTrue(run.until(() -> !(run.screen() instanceof com.mivoria.z1.device.tv.FanListActivity), 5000));
            assertEquals("艾美特", run.cloud.requests("subset/add").get(0).p("deviceBrand"));
            JSONObject fan = devices(run).get(0);
            assertEquals(ZI_A1, fan.getString("ziId"));
            assertEquals("艾美特", fan.getString("deviceBrand"));
        }
    }

    /** An air conditioner's auto-match on an A2 gateway: the library finds the group the captured key is from; two remotes, two groups. */
    @Test
    public void matchACapturedKeyToItsGroup() {
        try (AppRun run = withRemotes("ac-match")) {
            for (String rid : new String[]{"202", "201", null}) {
                // the power key of one of the brand's groups (the library's code, IrActions#codeOf), or a TV's
                run.cloud.aimRemote(ZI, rid == null ? "26E0E040BF" : "26" + String.format("%08X", (rid + ":power").hashCode()));
                addFromCatalogue(run, "空调", "美的");
                run.waitFor(FanMatchA2Activity.class);
                run.click(R.id.bt_loss_auto);
                if (rid == null) break;
                run.waitFor(com.mivoria.z1.devicea2.fana2.AirChoseListActivity.class);
                run.findText(R.id.air_brand_name, "美的-" + rid);
                assertEquals(1, run.<androidx.recyclerview.widget.RecyclerView>view(R.id.smr_child_device_list).getAdapter().getItemCount());
                // confirming before a model is checked adds nothing
                run.touch(run.view(R.id.title_air_list).findViewById(R.id.iv_funtion));
                assertTrue(run.untilMessage("选择一个型号"));
                assertTrue(run.cloud.requests("zidevice/addZiConnDevice").isEmpty());
            }
            run.waitFor(com.mivoria.z1.devicea2.fana2.FanAutoFailActivity.class);
        }
    }

    @Test
    public void irRemotePagesRefuseWhatTheCodeRefuses() {
        try (AppRun run = withRemotes("ir-rules", "004", "电视")) {
            run.clickText(0, "电视");
            run.waitFor(DeviceControlByRoomActivity.class);
            TvA2Fragment tv = press(run, TvA2Fragment.class);
            // a code library entry needs a name
            tv.getView().findViewById(R.id.title_tv).findViewById(R.id.iv_funtion).performClick();
            run.clickInDialog(R.id.dialog_confirm_title);
            ((TextView) run.waitForDialog().findViewById(R.id.et_save_code_name)).setText("  ");
            run.clickInDialog(R.id.tv_save_code_sure);
            assertTrue(run.untilMessage("请输入码库名称"));
            assertTrue(run.cloud.requests("infrared/history/add").isEmpty());
            // a key of a remote whose gateway is offline: the cloud's refusal is shown, no state changes
            run.cloud.setGatewayOnline(ZI, false);
            press(run, TvA2Fragment.class, R.id.tv_tv_voladd);
            assertTrue(run.untilMessage("网关不在线"));
            assertEquals(null, state(run, "电视").getString("lastOper"));
        }
    }
}
