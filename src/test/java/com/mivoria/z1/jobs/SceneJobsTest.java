/*
 * Robolectric tests that drive the app's scene tab, scene and automation editors and time manager
 * through taps, drags and dialogs, then check both the screens and the records the in-process
 * cloud stored. Each test builds a Home (account, family, first room, gateway and lamp), may seed
 * scenes, automations or timers through direct cloud calls, and then logs in inside a
 * try-with-resources that closes the run. Static helpers wrap recurring gestures: the title-bar
 * menu, popup lists, finger drags and scrolling a list's last row into view. Every read of the
 * cloud store locks the store object, and most take a copy. The looper runs in paused mode, so
 * queued main-thread work only runs while pump or until advances it, which is why nearly every
 * step is followed by one of them.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.auto.AutoDeviceActivity;
import com.mivoria.z1.version5.auto.AutoDeviceFunctionActivity;
import com.mivoria.z1.version5.auto.AutoFragment;
import com.mivoria.z1.version5.auto.AutoTimeSetActivity;
import com.mivoria.z1.version5.auto.AutomationActivity;
import com.mivoria.z1.version5.auto.DelayTimeActivity;
import com.mivoria.z1.version5.auto.EffectiveTimeActivity;
import com.mivoria.z1.version5.auto.RepeatTypeActivity;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.version5.model.ActiveModelActivity;
import com.mivoria.z1.version5.model.ModelTimeActivity;
import com.mivoria.z1.version5.scene.LightBatchControlActivity;
import com.mivoria.z1.version5.scene.MainSceneFragment;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
import com.mivoria.z1.version5.scene.ModelOtherNameActivity;
import com.mivoria.z1.version5.scene.ModelSortActivity;
import com.mivoria.z1.version5.time.TimeManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Scenes, automations and timers (v5 scene tab, scene and automation editors, time manager). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneJobsTest {
    /**
     * Gateway id shared by the seeded gateway, every device added under it, and the gatewayId
     * inside the seeded automation actions.
     */
    static final String ZI = "A1B2C3D4E5F6";

    /** The stand-in's account: a family with a Z1 gateway and a lamp in its first room. */
    static final class Home {
        /**
         * The app run that owns the cloud, the screens and the screenshots; toMain hands it to the
         * test, which closes it.
         */
        final AppRun run;
        /**
         * Ids the constructor fills in from the cloud's replies, used later to seed data and to
         * look up stored records.
         */
        final String house, session, room, lamp;

        /**
         * The order matters: the session needs the account, the room id comes from the family's
         * first room, and the lamp is added under the gateway that was placed in that room.
         */
        Home(String shots) {
            run = AppRun.start().shotsTo(shots);
            house = run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
            session = run.cloud.openSession(AppRun.PHONE);
            room = run.cloud.rooms(house).get(0).getString("id");
            run.cloud.addGateway(session, house, ZI, room);
            lamp = run.cloud.addDevice(session, ZI, "008", "0", "Desk lamp", room);
        }

        /** A mode of the family (added as the app adds one), switching the lamp on when lampOn. */
        String scene(String name, String type, boolean lampOn) {
            // The new scene's id is read from data.id of the add reply, so a reply without it
            // fails here before any screen opens.
            String id = run.cloud.call(session, "scene/add", null, "houseId", house, "modelName", name, "modelType", type)
                    .getJSONObject("data").getString("id");
            // Without lampOn the scene has no device controls at all, which is what the home
            // grid's empty-mode branch and the sofa test depend on.
            if (lampOn) {
                run.cloud.call(session, "scene/houseScene/batchUpdateGroupModeControl",
                        "{\"modeControls\":[{\"deviceId\":\"" + lamp + "\",\"cmdType\":\"1\"}]}", "modelId", id, "houseId", house);
            }
            return id;
        }

        AppRun toMain() {
            // Logs in and lands on the main screen; the caller's try-with-resources closes the
            // returned run.
            run.logInToMain();
            return run;
        }

        /**
         * Takes a copy of the record while holding the store's lock, so the assertions that follow
         * read a fixed snapshot rather than a map that requests may still change; an unknown id
         * throws a NullPointerException.
         */
        JSONObject stored(Map<String, JSONObject> table, String id) {
            synchronized (run.cloud.store()) {
                return table.get(id).clone();
            }
        }

        /**
         * Finds a scene by its modelName, returning the first match in the map's iteration order,
         * and fails the test if no scene has that name; used when the app, not the test, created
         * the scene.
         */
        String sceneId(String name) {
            synchronized (run.cloud.store()) {
                for (JSONObject sc : run.cloud.store().scenes.values()) if (name.equals(sc.getString("modelName"))) return sc.getString("id");
            }
            throw new AssertionError("no scene " + name);
        }

        /**
         * Returns null while the lamp has no lastInfo, so callers compare with "1".equals(...) or
         * assertEquals rather than dereferencing it.
         */
        String lampState() {
            JSONObject info = stored(run.cloud.store().devices, lamp).getJSONObject("lastInfo");
            return info == null ? null : info.getString("openFlag");
        }
    }

    /** The scene tab's list of scenes. */
    static RecyclerView sceneList(AppRun run) {
        // Taps the scene tab on every call, so the fragment is shown and its view exists before
        // the list is looked up.
        run.click(R.id.rb_scene_page);
        return run.fragment(Scene5Fragment.class).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads the text of child view id of a list row; it throws if that view is missing or is not a
     * TextView.
     */
    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Taps a mode's tile on the home grid (shown by its name without "模式"). */
    static void tapHomeMode(AppRun run, String shown) {
        // Switches to the home tab first because the grid's tiles only exist there.
        run.click(R.id.rb_main_page);
        // The label's parent is the tile, and the tap goes to the tile's image, not to its label.
        View tile = (View) run.findText(R.id.tv_imagetext, shown).getParent();
        tile.findViewById(R.id.iv_imagetext).performClick();
        run.pump(300);
    }

    /** A scene run from its card on the scene tab, and from the home grid. */
    @Test
    public void runASceneFromTheSceneTabAndTheHomeGrid() {
        // The scene's type is "1" and it switches the lamp on, so running it is what turns
        // lampState to "1".
        Home h = new Home("run-scene");
        h.scene("回家模式", "1", true);
        try (AppRun run = h.toMain()) {
            View item = run.item(sceneList(run), 0);
            assertEquals("回家模式", text(item, R.id.tv_model_name_home));
            run.shot("scenes");
            // a long press on the card (held, then lifted) starts a sort drag and opens nothing
            android.graphics.Rect at = run.onScreen(item.findViewById(R.id.ll_bg));
            long t0 = SystemClock.uptimeMillis();
            item.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
            // Holding past the system long-press timeout lets the long press fire before the
            // finger lifts.
            run.pump(android.view.ViewConfiguration.getLongPressTimeout() + 200);
            item.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
            run.pump(500);
            assertTrue("a long press opened " + run.screen().getClass().getSimpleName(), run.screen() instanceof MainActivity4);
            // The row is fetched again after the drag gesture, because the list may have rebound
            // its rows.
            item = run.item(sceneList(run), 0);
            item.findViewById(R.id.tv_active_model).performClick();
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("执行成功"));
            // The cloud applied the scene's single control (the lamp, cmdType "1"), so the lamp's
            // stored openFlag is now "1".
            assertEquals("1", h.lampState());

            // the same mode from the home grid (shown without "模式")
            tapHomeMode(run, "回家");
            run.shot("home-confirm");
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("开启成功"));
            // Two activations in total, one from the card and one from the grid, which shows that
            // the grid path also reaches the same endpoint.
            assertEquals(2, run.cloud.requests("scene/houseScene/activeModel").size());
        }
    }

    /**
     * The home grid's answers: a mode switched off (8002) is switched on after a second
     * confirmation; a mode without device actions (8001) leads to its editor.
     */
    @Test
    public void homeGridClosedAndEmptyModes() {
        Home h = new Home("home-grid-modes");
        // Created with the lamp on and then switched off through updateModelBasic with flag "0",
        // so running it from the grid hits the switched-off branch.
        String away = h.scene("离家模式", "2", true);
        h.run.cloud.call(h.session, "scene/houseScene/updateModelBasic", null, "modelId", away, "flag", "0");
        // No lampOn, so this mode has no device actions, which leads to the branch that sends the
        // user to the editor.
        h.scene("睡眠模式", "3", false);
        try (AppRun run = h.toMain()) {
            tapHomeMode(run, "离家");
            run.clickInDialog(R.id.dialog_confirm_sure);   // run it
            run.pump(500);
            run.shot("closed");
            // A second confirmation dialog, with its own title, appears only after the first
            // confirm has been answered, hence the pump before waiting for it.
            assertEquals("开启离家模式", ((TextView) run.waitForDialog().findViewById(R.id.dialog_confirm_top)).getText().toString());
            run.clickInDialog(R.id.dialog_confirm_sure);   // switch it on
            assertTrue(run.untilMessage("开启成功"));
            // Confirming the second dialog stores basicSwitch as 1 on the scene that had been
            // created with flag "0".
            assertEquals(1, h.stored(run.cloud.store().scenes, away).getIntValue("basicSwitch"));

            tapHomeMode(run, "睡眠");
            run.clickInDialog(R.id.dialog_confirm_sure);
            run.pump(500);
            assertEquals("您还未设置情景模式，请先设置", ((TextView) run.waitForDialog().findViewById(R.id.tv_confirm_content)).getText().toString());
            run.clickInDialog(R.id.tv_confirm_sure);
            ModelNewDetailActivity editor = run.waitFor(ModelNewDetailActivity.class);
            // The editor receives the mode's type as the "model" extra: the "3" given to scene()
            // for this mode.
            assertEquals("3", editor.getIntent().getStringExtra("model"));
        }
    }

    /** Taps the title bar's function button of the title view titleId (within root). */
    static void titleFunction(AppRun run, View root, int titleId) {
        // The title view is found first, so the right iv_funtion is tapped when several title bars
        // are in the same hierarchy.
        root.findViewById(titleId).findViewById(R.id.iv_funtion).performClick();
        run.pump(300);
    }

    /** Taps the entry with this text in the showing drop-down list (RankingPopupWindow). */
    static void popupItem(AppRun run, String text) {
        // Looks in the current popup for its ranking list and compares each adapter item through
        // String.valueOf, so items only match by their toString text.
        ListView list = run.waitForPopup().getContentView().findViewById(R.id.lv_ranking_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A null view is passed; the position doubles as the row id.
                list.performItemClick(null, i, i);
                run.pump(300);
                return;
            }
        }
        // Failing here names the missing entry, rather than leaving the next waitFor to time out.
        throw new AssertionError("no \"" + text + "\" in the popup");
    }

    /**
     * Drags the item at from onto the place of the item at to, as a finger does: down on it, a
     * long press on its view handleId (which starts the drag), moves, up.
     */
    static void drag(AppRun run, RecyclerView list, int from, int to, int handleId) {
        // Both rows must be laid out already; their positions are used relative to the list.
        View a = run.item(list, from), b = run.item(list, to);
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // the dragged item's edge passes the target's far edge by a few pixels (inside the list, so it does not scroll)
        float ty = y + (to > from ? b.getBottom() - a.getBottom() + 4 : b.getTop() - a.getTop() - 4);
        long t0 = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click on the handle view is what starts the drag in this list; the touch down
        // only anchors the gesture.
        a.findViewById(handleId).performLongClick();
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each about a tenth of the way (10.4 px in the example above),
            // so the drag helper sees a gradual finger movement instead of a jump.
            list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20 * i, MotionEvent.ACTION_MOVE, x, y + (ty - y) * i / 10f, 0));
            run.pump(20);
        }
        // The finger lifts at ty, then the pump lets the drop and any list re-layout finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 300, MotionEvent.ACTION_UP, x, ty, 0));
        run.pump(500);
    }

    /**
     * A system mode from its template, then in its editor: its devices and their actions, its voice
     * alias, its schedule, the order of its devices, the brightness of all its lights; it comes back
     * on the scene tab with its schedule.
     */
    @Test
    public void createAndEditAScene() {
        Home h = new Home("edit-scene");
        // Two more devices in the lamp's room, so the editor lists three devices to choose from
        // and to sort.
        String curtain = h.run.cloud.addDevice(h.session, ZI, "009", "0", "Curtain", h.room);
        String socket = h.run.cloud.addDevice(h.session, ZI, "010", "0", "Socket", h.room);
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            // Opens the scene tab's title menu; the popup entry then leads to the list of mode
            // templates.
            titleFunction(run, run.fragment(MainSceneFragment.class).getView(), R.id.title_device_log4);
            popupItem(run, "场景激活");
            ActiveModelActivity templates = run.waitFor(ActiveModelActivity.class);
            View first = run.item(run.view(R.id.recyclerView), 0);
            assertEquals("回家模式", text(first, R.id.tv_model_name_home));
            run.shot("templates");
            // Adding the first template ("回家模式") creates the scene in the cloud, and only then can
            // sceneId find it.
            first.findViewById(R.id.tv_active_model).performClick();
            run.clickInDialog(R.id.tv_confirm_sure);
            run.pump(500);
            run.shot("added");
            templates.onBackPressed();
            run.waitFor(MainActivity4.class);
            run.click(R.id.rb_device_scene);
            // The newly added mode must be the first card on the scene tab, because this test's
            // family had no scenes before.
            View card = run.item(run.fragment(Scene5Fragment.class).getView().findViewById(R.id.recyclerView), 0);
            assertEquals("回家模式", text(card, R.id.tv_model_name_home));
            card.findViewById(R.id.ll_bg).performClick();
            ModelNewDetailActivity editor = run.waitFor(ModelNewDetailActivity.class);
            run.pump(500);
            // devices and their actions: both devices in, the lamp at 60 %
            View lampRow = (View) run.findText(R.id.tv_model5_child_title, "客厅 灯光").getParent().getParent();
            View curtainRow = (View) run.findText(R.id.tv_model5_child_title, "客厅 窗帘").getParent().getParent();
            run.touch(lampRow.findViewById(R.id.cb_model5_child_choose));
            run.touch(curtainRow.findViewById(R.id.cb_model5_child_choose));
            // All three choose boxes are touched, so the controls saved later cover the lamp,
            // curtain and socket.
            run.touch(((View) run.findText(R.id.tv_model5_child_title, "客厅 插座").getParent().getParent()).findViewById(R.id.cb_model5_child_choose));
            run.shot("editor");
            run.touch(lampRow.findViewById(R.id.tv_model5_child_settings));
            // The lamp is set to 60 here, but the batch control below sets every light to 30, so
            // the stored value checked at the end is "30".
            run.<SeekBar>dialogView(R.id.sb_lightness).setProgress(60);
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("保存成功"));
            String id = h.sceneId("回家模式");

            // the voice alias of the scene
            run.click(R.id.rl_other_name);
            run.waitFor(ModelOtherNameActivity.class);
            run.item(run.view(R.id.recyclerView), 0).findViewById(R.id.ll_bg).performClick();
            run.<EditText>dialogView(R.id.et_confirm_name).setText("到家");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            // Waits for the alias list to show the new alias, which means the rename has come back
            // before the page is confirmed.
            run.until(() -> "到家".equals(text(run.item(run.view(R.id.recyclerView), 0), R.id.tv_model_alias)), 5000);
            run.shot("alias");
            run.click(R.id.bt_sure);
            run.waitFor(ModelNewDetailActivity.class);

            // its schedule: 07:30 on Monday and Friday
            run.click(R.id.rl_time_set);
            run.waitFor(ModelTimeActivity.class);
            run.item(run.view(R.id.recyclerView), 0).findViewById(R.id.ll_bg).performClick();
            run.waitFor(TimeSetting4Activity.class);
            // The time picker is set to 07:30, which the scene tab is expected to show at the end.
            run.click(R.id.rl_time_set).pick(7, 30);
            run.click(R.id.rl_repeat_time);
            run.waitFor(ReapetTimeActivity.class);
            // Picks Monday and Friday; the scene tab later shows those two day names joined
            // together.
            run.click(R.id.rl_one).click(R.id.rl_five);
            run.shot("repeat");
            run.screen().onBackPressed();
            run.waitFor(TimeSetting4Activity.class);
            run.shot("time");
            // The time screen's title-bar button saves the schedule and returns to the list of
            // times.
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_time_set);
            run.waitFor(ModelTimeActivity.class);
            run.pump(500);
            run.shot("times");
            run.screen().onBackPressed();
            run.waitFor(ModelNewDetailActivity.class);

            // the order of its devices: drag the lamp below the curtain
            run.click(R.id.rl_sort);
            run.waitFor(ModelSortActivity.class);
            View gateway = run.item(run.view(R.id.vertical_RecyclerView), 0);
            RecyclerView devices = gateway.findViewById(R.id.vertical_RecyclerView);
            assertEquals("Desk lamp", text(run.item(devices, 0), R.id.tv_child_device));
            // Moves the lamp (row 0) below the curtain (row 1), which the stored sort values
            // reflect: curtain "1", lamp "2".
            drag(run, devices, 0, 1, R.id.ll_device_detail_top);
            run.shot("sorted");
            run.screen().onBackPressed();
            run.waitFor(ModelNewDetailActivity.class);

            // batch light control: every light of the scene at 30 %
            run.click(R.id.rl_light_batch_control);
            run.waitFor(LightBatchControlActivity.class);
            run.<SeekBar>view(R.id.light_seek_bar).setProgress(30);
            run.click(R.id.tv_save_light);
            assertTrue(run.untilMessage("设置成功"));
            run.screen().onBackPressed();
            run.waitFor(ModelNewDetailActivity.class);
            run.pump(500);
            run.shot("edited");

            // what the cloud now holds
            JSONObject scene = h.stored(run.cloud.store().scenes, id);
            assertEquals("到家", scene.getString("modeAlias"));
            Map<String, JSONObject> byDevice = new HashMap<>();
            // Controls are keyed by deviceId, so the checks below do not depend on the order of
            // the controls array.
            for (Object o : scene.getJSONArray("controls")) byDevice.put(((JSONObject) o).getString("deviceId"), (JSONObject) o);
            assertEquals(Set.of(h.lamp, curtain, socket), byDevice.keySet());
            // The lamp's first setting holds the 30 from the batch control, not the 60 set earlier
            // in its own dialog.
            assertEquals("30", byDevice.get(h.lamp).getJSONArray("settings").getJSONObject(0).getString("value"));
            assertEquals("1", byDevice.get(curtain).getString("sort"));
            assertEquals("2", byDevice.get(h.lamp).getString("sort"));

            // and the scene tab shows it with its schedule
            run.screen().onBackPressed();
            run.waitFor(MainActivity4.class);
            // Gives the scene tab time to reload after the editor closes, before its first card is
            // read.
            run.pump(1000);
            View stored = run.item(sceneList(run), 0);
            assertEquals("07:30", text(stored, R.id.tv_once_time_home));
            // The week text is the Monday string followed by the Friday string, from the two days
            // picked on the repeat screen.
            assertEquals(run.app.getString(R.string.Monday) + run.app.getString(R.string.Friday), text(stored, R.id.tv_week_home));
            run.shot("scene-tab");
        }
    }

    /** A sofa in a scene: the mode picked in its settings dialog is the one the scene keeps. */
    @Test
    public void aSofaModePickedInASceneIsSaved() {
        Home h = new Home("sofa-mode");
        // A second device named "Sofa" in the room; its scene control is seeded below with one
        // setting named mode.
        String sofa = h.run.cloud.addDevice(h.session, ZI, "058", "0", "Sofa", h.room);
        String id = h.scene("回家模式", "1", false);
        // The control is seeded with a mode setting whose value is "relaxation", so the editor's
        // settings text reads label and value as "模式 relaxation".
        h.run.cloud.call(h.session, "scene/houseScene/batchUpdateGroupModeControl",
                "{\"modeControls\":[{\"deviceId\":\"" + sofa + "\",\"cmdType\":\"1\",\"settings\":[{\"name\":\"mode\",\"label\":\"模式\",\"value\":\"relaxation\"}]}]}",
                "modelId", id, "houseId", h.house);
        try (AppRun run = h.toMain()) {
            run.item(sceneList(run), 0).findViewById(R.id.ll_bg).performClick();
            run.waitFor(ModelNewDetailActivity.class);
            run.pump(500);
            run.touch(run.findText(R.id.tv_model5_child_settings, "模式 relaxation"));
            run.touch(run.dialogView(R.id.rl_model_choose));
            popupItem(run, "阅读模式");
            // The dialog shows the picked name before saving, which is what the save must then
            // keep.
            assertEquals("阅读模式", run.<TextView>dialogView(R.id.tv_model_name).getText().toString());
            run.shot("picked");
            run.clickInDialog(R.id.dialog_confirm_sure);
            assertTrue(run.untilMessage("保存成功"));
            JSONObject control = (JSONObject) h.stored(run.cloud.store().scenes, id).getJSONArray("controls").get(0);
            // The scene's only control now holds "read" where "relaxation" was seeded.
            assertEquals("read", control.getJSONArray("settings").getJSONObject(0).getString("value"));
        }
    }

    /**
     * A template whose name a scene of the family already has is refused; the list then shows the
     * templates left, and the template tapped next is the one added.
     */
    @Test
    public void aRefusedTemplateLeavesTheTemplateListInStep() {
        Home h = new Home("refused-template");
        // An empty type makes this a custom scene, but its name matches the first template's, so
        // adding that template is refused.
        h.scene("回家模式", "", false);   // a custom scene that has a template's name
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            titleFunction(run, run.fragment(MainSceneFragment.class).getView(), R.id.title_device_log4);
            popupItem(run, "场景激活");
            run.waitFor(ActiveModelActivity.class);
            RecyclerView templates = run.view(R.id.recyclerView);
            assertEquals("回家模式", text(run.item(templates, 0), R.id.tv_model_name_home));
            run.touch(run.item(templates, 0).findViewById(R.id.tv_active_model));
            run.clickInDialog(R.id.tv_confirm_sure);
            // The refusal comes back as a message; the pump afterwards lets the template list
            // redraw with the templates left.
            assertTrue(run.untilMessage("场景名称已存在"));
            run.pump(300);
            run.shot("refused");
            View away = null;
            // Searches only the first three rows for "离家模式", because after the refusal the list's
            // order is not fixed by this test.
            for (int i = 0; away == null && i < 3; i++) {
                if ("离家模式".equals(text(run.item(templates, i), R.id.tv_model_name_home))) away = run.item(templates, i);
            }
            run.touch(away.findViewById(R.id.tv_active_model));
            run.clickInDialog(R.id.tv_confirm_sure);
            run.pump(500);
            run.shot("added");
            Set<String> names = new java.util.HashSet<>();
            // The names set keeps growing across polls; the wait ends as soon as either template
            // name is stored, so a tap that added the wrong template is seen rather than waited
            // out.
            assertTrue(run.until(() -> {
                synchronized (run.cloud.store()) {
                    for (JSONObject sc : run.cloud.store().scenes.values()) names.add(sc.getString("modelName"));
                }
                return names.contains("离家模式") || names.contains("睡眠模式");
            }, 5000));
            // "离家模式" and not "睡眠模式" must be present, which shows that the row tapped and the
            // template added are the same one.
            assertTrue("added: " + names, names.contains("离家模式") && !names.contains("睡眠模式"));
        }
    }

    /** An automation with a timer trigger, a delay then a device action, an effective time; it runs from the list, the action after its delay. */
    @Test
    public void setUpAnAutomation() {
        Home h = new Home("automation");
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            newAutomation(run, "回家开灯");
            // Opens the "more conditions" dialog only to check that its add button is hidden, then
            // cancels it.
            run.touch(R.id.ll_condition_two);                                    // 更多条件: its three choices, no 添加
            assertFalse(run.dialogView(R.id.dialog_add).isShown());
            run.touch(run.dialogView(R.id.dialog_confirm_cancle));

            // trigger: at 18:30 on Monday and Wednesday
            run.click(R.id.iv_condition_one_add).clickText(R.id.tv_type_name, "定时");
            run.waitFor(AutoTimeSetActivity.class);
            run.click(R.id.rl_time_set).pick(18, 30);
            run.click(R.id.rl_repeat_time);
            run.waitFor(RepeatTypeActivity.class);
            // The fifth repeat choice opens a popup of weekday check boxes.
            run.item(run.view(R.id.my_share_list), 4).findViewById(R.id.rl_model_select).performClick();
            run.pump(200);
            View week = run.waitForPopup().getContentView();
            ((CheckBox) week.findViewById(R.id.cb_week_pop_1)).setChecked(true);
            ((CheckBox) week.findViewById(R.id.cb_week_pop_3)).setChecked(true);
            week.findViewById(R.id.tv_week_pop_sure).performClick();
            run.pump(200);
            run.shot("repeat");
            run.screen().onBackPressed();
            run.waitFor(AutoTimeSetActivity.class);
            run.shot("timer");
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_time_set);
            run.waitFor(AutomationActivity.class);

            // actions: wait 1 s, then the lamp on
            run.click(R.id.iv_condition_three_add).clickText(R.id.tv_type_name, "执行动作间隔时间");
            run.waitFor(DelayTimeActivity.class);
            run.<NumberPicker>view(R.id.np_delay_second).setValue(1);
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_delay_time);
            run.waitFor(AutomationActivity.class);
            run.click(R.id.iv_condition_three_add).clickText(R.id.tv_type_name, "选择执行设备功能");
            run.waitFor(AutoDeviceActivity.class);
            run.pump(500);
            run.shot("devices");
            run.clickText(R.id.tv_child_device, "Desk lamp");
            run.waitFor(AutoDeviceFunctionActivity.class);
            run.pump(300);
            run.shot("functions");
            // Chooses the lamp's first function, then its "打开" option; the stored action is then
            // of type device with value power.
            run.clickItem(R.id.recyclerView, 0, R.id.rl_device_child);
            run.clickText(R.id.tv_type_name, "打开");
            run.click(R.id.bt_sure_config);
            run.waitFor(AutomationActivity.class);
            // Actions so far: a 1 s delay and the lamp. Eight more delays make ten, and only the
            // last (i == 7) is 2 s, so deleting the last row later leaves a 1 s delay at index 8.
            for (int i = 0; i < 8; i++) {   // eight more delays, the last of 2 s: ten actions
                run.click(R.id.iv_condition_three_add).clickText(R.id.tv_type_name, "执行动作间隔时间");
                run.waitFor(DelayTimeActivity.class);
                run.<NumberPicker>view(R.id.np_delay_second).setValue(i == 7 ? 2 : 1);
                titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_delay_time);
                run.waitFor(AutomationActivity.class);
            }
            // Checks that the tenth row, reached by scrolling, opens its own delay screen.
            openLastAction(run);

            // effective 08:00-22:00 on work days
            run.click(R.id.rl_effective_time);
            run.waitFor(EffectiveTimeActivity.class);
            run.click(R.id.tv_effective_start);
            // The start and end pickers are system time dialogs; updateTime followed by the
            // positive button is how their choice is confirmed.
            TimePickerDialog start = (TimePickerDialog) run.waitForDialog();
            start.updateTime(8, 0);
            start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.click(R.id.tv_effective_end);
            TimePickerDialog end = (TimePickerDialog) run.waitForDialog();
            end.updateTime(22, 0);
            end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.click(R.id.tv_effective_repeat);
            run.waitFor(RepeatTypeActivity.class);
            // Picks the third repeat choice; together with 08:00 and 22:00 it is stored as
            // repeatType "4" and time "08:00-22:00".
            run.item(run.view(R.id.my_share_list), 2).findViewById(R.id.rl_model_select).performClick();
            run.screen().onBackPressed();
            run.waitFor(EffectiveTimeActivity.class);
            run.shot("effective");
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_effective_time);
            run.waitFor(AutomationActivity.class);
            run.shot("automation");

            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("保存成功"));
            run.waitFor(MainActivity4.class);
            JSONObject auto;
            synchronized (run.cloud.store()) {
                // The family has only this one automation at this point, so the store's first
                // value is the one just saved.
                auto = run.cloud.store().automations.values().iterator().next().clone();
            }
            assertEquals("回家开灯", auto.getString("name"));
            JSONObject trigger = auto.getJSONArray("triggerConditions").getJSONObject(0);
            // The trigger fields are joined into one string, so a single comparison shows type,
            // time, repeat type and all seven weekday flags at once.
            assertEquals("timer 18:30 1 1010000", trigger.getString("type") + " " + trigger.getString("time") + " " + trigger.getString("repeatType") + " "
                    + trigger.getString("week1") + trigger.getString("week2") + trigger.getString("week3") + trigger.getString("week4")
                    + trigger.getString("week5") + trigger.getString("week6") + trigger.getString("week7"));
            assertEquals(10, auto.getJSONArray("actions").size());
            assertEquals("1000", auto.getJSONArray("actions").getJSONObject(0).getString("delay"));
            assertEquals("device power", auto.getJSONArray("actions").getJSONObject(1).getString("type") + " "
                    + auto.getJSONArray("actions").getJSONObject(1).getJSONArray("opers").getJSONObject(0).getString("value"));
            assertEquals("4 08:00-22:00", auto.getJSONObject("effectiveTime").getString("repeatType") + " " + auto.getJSONObject("effectiveTime").getString("time"));

            // it is listed on the automation tab, and runs from there
            run.click(R.id.rb_device_auto);
            View item = run.item(run.fragment(AutoFragment.class).getView().findViewById(R.id.recyclerView), 0);
            assertEquals("回家开灯", text(item, R.id.tv_auto_name));
            run.shot("automations");
            item.findViewById(R.id.iv_play).performClick();
            // The time is taken before the confirmation, so the elapsed time measured below
            // includes the 1 s delay that comes before the lamp action.
            long asked = System.currentTimeMillis();
            run.clickInDialog(R.id.tv_confirm_sure);
            assertTrue(run.until(() -> "1".equals(h.lampState()), 5000));
            // The lamp may only turn on after the first action's 1000 ms delay.
            assertTrue(System.currentTimeMillis() - asked >= 1000);             // on after the delay

            // reopened: the last of the ten actions opens, and in edit mode is deleted
            run.touchText(R.id.tv_auto_name, "回家开灯");
            openLastAction(run);
            // The first tap on the title button enters edit mode, and the second (after the
            // delete) leaves it before saving.
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_automation);
            run.touch(lastRow(run, R.id.rc_condition_three, 10).findViewById(R.id.rl_delete));
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_automation);
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("保存成功"));
            auto = h.stored(run.cloud.store().automations, auto.getString("id"));
            assertEquals(9, auto.getJSONArray("actions").size());
            // Nine actions remain, and the last is a 1 s delay, so the deleted row was the 2 s
            // delay at the end.
            assertEquals("1000", auto.getJSONArray("actions").getJSONObject(8).getString("delay"));

            // one with two timer triggers and five exec conditions: each condition shows, new and reopened
            run.waitFor(MainActivity4.class);
            newAutomation(run, "五个条件");
            // Two timer triggers are saved straight away with the time screen's defaults, through
            // its title button.
            for (int i = 0; i < 2; i++) {
                run.waitFor(AutomationActivity.class);
                run.click(R.id.iv_condition_one_add).clickText(R.id.tv_type_name, "定时");
                run.waitFor(AutoTimeSetActivity.class);
                titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_time_set);
            }
            // Five exec conditions, each "lamp on", are added through the second add button;
            // confirming the function returns to the automation page.
            for (int i = 0; i < 5; i++) {
                run.waitFor(AutomationActivity.class);
                run.click(R.id.iv_condition_two_add).clickText(R.id.tv_type_name, "设备处于指定状态时");
                run.waitFor(AutoDeviceActivity.class);
                run.clickText(R.id.tv_child_device, "Desk lamp");
                run.waitFor(AutoDeviceFunctionActivity.class);
                run.pump(300);
                run.clickItem(R.id.recyclerView, 0, R.id.rl_device_child);
                run.clickText(R.id.tv_type_name, "打开");
                run.click(R.id.bt_sure_config);
            }
            run.waitFor(AutomationActivity.class);
            // Five condition rows must be shown and laid out both before saving and after the
            // automation is reopened.
            lastRow(run, R.id.rc_condition_two, 5);
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("保存成功"));
            run.waitFor(MainActivity4.class);
            run.touchText(R.id.tv_auto_name, "五个条件");
            run.waitFor(AutomationActivity.class);
            lastRow(run, R.id.rc_condition_two, 5);
        }
    }

    /**
     * Two stored automations, one gone from the cloud meanwhile: it says so when opened, and its switch
     * comes back on when switching it off fails; the other (the lamp's brightness 5, no effective time)
     * shows its action as it is and takes an effective time.
     */
    @Test
    public void storedAutomationsOneGoneOneWithoutAnEffectiveTime() {
        Home h = new Home("stored-automations");
        // One device action setting the lamp's brightness to "5", shared by both seeded
        // automations.
        String lampAction = "[{\"type\":\"device\",\"subType\":\"0\",\"action\":{\"deviceId\":\"" + h.lamp + "\",\"deviceName\":\"Desk lamp\","
                + "\"deviceType\":\"008\",\"deviceModel\":\"0\",\"subType\":\"0\",\"gatewayId\":\"" + ZI + "\",\"name\":\"brightness\","
                + "\"opers\":[{\"name\":\"brightness\",\"symbol\":\"=\",\"value\":\"5\"}]}}]";
        // "调光" is added first and "已删" second, so "已删" is expected as the second row of the list.
        for (String name : new String[]{"调光", "已删"}) {
            h.run.cloud.call(h.session, "automation/add", "{\"name\":\"" + name + "\",\"houseId\":\"" + h.house + "\",\"conditionSatisfyType\":\"all\","
                    + "\"isNotify\":\"false\",\"triggerConditions\":[{\"type\":\"timer\",\"time\":\"18:00\",\"repeatType\":\"3\"}],"
                    + "\"execConditions\":[],\"actions\":" + lampAction + "}", "houseId", h.house);
        }
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            run.click(R.id.rb_device_auto);
            RecyclerView autos = run.fragment(AutoFragment.class).getView().findViewById(R.id.recyclerView);
            assertEquals("已删", text(run.item(autos, 1), R.id.tv_auto_name));
            synchronized (run.cloud.store()) {
                // The automation is removed from the store after the list has loaded, so the app
                // still shows a row for it while the cloud no longer has it.
                run.cloud.store().automations.values().removeIf(a -> "已删".equals(a.getString("name")));
            }
            com.mivoria.z1.view.SwitchView gone = run.item(autos, 1).findViewById(R.id.stv_third);
            assertTrue(gone.isOpened());
            // Touching the switch tries to turn it off; the cloud answers that the automation does
            // not exist.
            run.touch(gone);
            assertTrue(run.untilMessage("自动化不存在"));
            // Exactly one setOpen request, so the switch does not retry by itself.
            assertEquals(1, run.cloud.requests("automation/setOpen").size());
            assertTrue("the switch is on again after the failed switch-off",
                    run.until(() -> ((com.mivoria.z1.view.SwitchView) run.item(autos, 1).findViewById(R.id.stv_third)).isOpened(), 5000));
            // The first "自动化不存在" message has to be gone, so that the check below only matches a
            // new one.
            run.pump(1500);                                                      // that message has gone
            run.touchText(R.id.tv_auto_name, "已删");
            run.waitFor(AutomationActivity.class);
            assertTrue("opening the gone one says so", run.until(() -> {
                android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // The test passes only if the latest dialog is the app's ToastDialog, it is
                // showing, and its message is the not-found text.
                return shown instanceof com.mivoria.z1.view.ToastDialog && shown.isShowing() && "自动化不存在".equals(run.message());
            }, 8000));
            run.screen().onBackPressed();
            run.waitFor(MainActivity4.class);
            // Back on the list, it reloads from the cloud and shows only the remaining automation.
            assertTrue(run.until(() -> autos.getAdapter().getItemCount() == 1, 5000));     // the list reloaded without it
            run.touch(run.item(autos, 0).findViewById(R.id.tv_auto_name));
            run.waitFor(AutomationActivity.class);
            // The single seeded action is displayed from its opers as "亮度:5".
            assertEquals("亮度:5", text(lastRow(run, R.id.rc_condition_three, 1), R.id.tv_child_device_state));
            run.click(R.id.rl_effective_time);
            run.waitFor(EffectiveTimeActivity.class);
            run.click(R.id.tv_effective_start);
            TimePickerDialog start = (TimePickerDialog) run.waitForDialog();
            start.updateTime(8, 0);
            start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_effective_time);
            run.waitFor(AutomationActivity.class);
            // Only a start time is picked and no repeat, so the page is expected to show "每天" and
            // an end of 23:59 around the chosen 08:00.
            assertTrue("the effective time chosen shows", run.until(() -> "每天08:00-23:59".equals(run.<TextView>view(R.id.tv_effective_time).getText().toString()), 3000));
            run.shot("automation");
        }
    }

    /** An automation's actions put in another order by a long press and a drag: each row then opens its own action, and they are saved in that order. */
    @Test
    public void actionsDraggedIntoAnotherOrderAreSavedInIt() {
        Home h = new Home("automation-order");
        // Three seeded actions in order: a 1000 ms delay, the lamp at brightness 5, and a 2000 ms
        // delay.
        String id = h.run.cloud.call(h.session, "automation/add", "{\"name\":\"排序\",\"houseId\":\"" + h.house + "\",\"conditionSatisfyType\":\"all\","
                + "\"isNotify\":\"false\",\"triggerConditions\":[{\"type\":\"timer\",\"time\":\"18:00\",\"repeatType\":\"3\"}],\"execConditions\":[],"
                + "\"actions\":[{\"type\":\"delay\",\"delay\":\"1000\",\"action\":{\"delay\":\"1000\"}},{\"type\":\"device\",\"subType\":\"0\",\"action\":{"
                + "\"deviceId\":\"" + h.lamp + "\",\"deviceName\":\"Desk lamp\",\"deviceType\":\"008\",\"deviceModel\":\"0\",\"subType\":\"0\",\"gatewayId\":\"" + ZI
                + "\",\"name\":\"brightness\",\"opers\":[{\"name\":\"brightness\",\"symbol\":\"=\",\"value\":\"5\"}]}},"
                + "{\"type\":\"delay\",\"delay\":\"2000\",\"action\":{\"delay\":\"2000\"}}]}", "houseId", h.house)
                .getJSONObject("data").getString("id");
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            run.click(R.id.rb_device_auto);
            run.touchText(R.id.tv_auto_name, "排序");
            // Waits for the three action rows and makes sure they are all on screen before
            // measuring them.
            lastRow(run, R.id.rc_condition_three, 3);
            RecyclerView list = run.view(R.id.rc_condition_three);
            View delay = run.item(list, 0), lamp = run.item(list, 1);
            // the delay's edge passes the lamp's far edge by a few pixels (inside the list, so it does not scroll)
            float x = delay.getWidth() / 2f, y = delay.getTop() + delay.getHeight() / 2f, ty = y + lamp.getBottom() - delay.getBottom() + 4;
            long t0 = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
            // Unlike drag(), the long press here comes from holding the touch down past the system
            // timeout, not from performLongClick.
            run.pump(android.view.ViewConfiguration.getLongPressTimeout() + 200);     // held: a long press
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (ty - y) * i / 10f, 0));
                run.pump(20);
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, ty, 0));
            run.pump(500);
            run.shot("dragged");
            // After the drop the order is lamp, 1 s delay, 2 s delay; row 1 opening the delay
            // screen shows that rows and actions moved together.
            run.touch(run.item(list, 1).findViewById(R.id.rl_device_child));       // the delay, now second
            run.waitFor(DelayTimeActivity.class).onBackPressed();
            run.waitFor(AutomationActivity.class);
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("保存成功"));
            com.alibaba.fastjson.JSONArray actions = h.stored(run.cloud.store().automations, id).getJSONArray("actions");
            // Saved order: device first, then the 1000 ms and the 2000 ms delays.
            assertEquals("device 1000 2000", actions.getJSONObject(0).getString("type") + " " + actions.getJSONObject(1).getString("delay")
                    + " " + actions.getJSONObject(2).getString("delay"));
        }
    }

    /** A new automation, from the scene tab's title menu, named name on its page. */
    static void newAutomation(AppRun run, String name) {
        // Expects the scene tab to be showing, because the title menu is looked up in
        // MainSceneFragment's view.
        titleFunction(run, run.fragment(MainSceneFragment.class).getView(), R.id.title_device_log4);
        popupItem(run, "添加自动化");
        run.waitFor(AutomationActivity.class);
        run.click(R.id.rl_automation_name);
        // Naming happens in a dialog on the new automation's page, before any condition is added.
        run.<EditText>dialogView(R.id.et_confirm_name).setText(name);
        run.clickInDialog(R.id.tv_confirm_name_sure);
    }

    /** On the automation page, the last of its ten actions (a delay), brought on screen by finger, opens by a touch. */
    static void openLastAction(AppRun run) {
        run.waitFor(AutomationActivity.class);
        // Expects exactly ten action rows; touching the last one must open the delay screen, and
        // backing out returns to the automation page.
        run.touch(lastRow(run, R.id.rc_condition_three, 10).findViewById(R.id.rl_device_child));
        run.waitFor(DelayTimeActivity.class).onBackPressed();
        run.waitFor(AutomationActivity.class);
    }

    /**
     * The last row of the list listId, once it holds n: finger drags up the page until that row shows
     * whole; every row is laid out.
     */
    static View lastRow(AppRun run, int listId, int n) {
        RecyclerView list = run.view(listId);
        // Waits for the adapter to hold exactly n items before looking for row n - 1.
        assertTrue(run.until(() -> list.getAdapter().getItemCount() == n, 5000));
        View root = list.getRootView();
        android.graphics.Rect shown = new android.graphics.Rect();
        // At most six drags, each from 70 % to 40 % of the root's height, to scroll the page until
        // the row is fully visible.
        for (int drag = 0; drag < 6; drag++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n - 1);
            // The row counts as shown only when its whole height is visible on screen, not just
            // part of it.
            if (h != null && h.itemView.getGlobalVisibleRect(shown) && shown.height() == h.itemView.getHeight()) {
                // The list must have as many children as items, so every row is laid out at once.
                assertEquals(n, list.getChildCount());
                return h.itemView;
            }
            run.dragUp(root, root.getWidth() / 2f, root.getHeight() * 0.7f, root.getHeight() * 0.4f);
        }
        // A screenshot is saved before failing, and the message names the list's resource entry.
        run.shot("last-row-not-shown");
        throw new AssertionError("row " + n + " of " + run.app.getResources().getResourceEntryName(listId) + " never shows");
    }

    /** What the automation editor refuses: no name, no trigger, a device action with no function chosen. */
    @Test
    public void incompleteAutomationsAreRefused() {
        Home h = new Home("incomplete-automations");
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_scene_page);
            titleFunction(run, run.fragment(MainSceneFragment.class).getView(), R.id.title_device_log4);
            popupItem(run, "添加自动化");
            run.waitFor(AutomationActivity.class);
            // An empty page is refused first for its missing name.
            run.click(R.id.bt_commit);
            assertTrue(run.untilMessage("请输入自动化场景名称"));
            run.click(R.id.rl_automation_name);
            run.<EditText>dialogView(R.id.et_confirm_name).setText("空的");
            run.clickInDialog(R.id.tv_confirm_name_sure);
            run.click(R.id.bt_commit);
            // With a name but no trigger, the save is refused again.
            assertTrue(run.untilMessage("请添加触发条件!"));

            run.click(R.id.iv_condition_three_add).clickText(R.id.tv_type_name, "选择执行设备功能");
            run.waitFor(AutoDeviceActivity.class);
            run.clickText(R.id.tv_child_device, "Desk lamp");
            run.waitFor(AutoDeviceFunctionActivity.class);
            run.pump(300);
            // Confirming with no function chosen is refused, and the function screen stays open.
            run.click(R.id.bt_sure_config);
            assertTrue(run.untilMessage("请至少选择一个动作"));
            run.waitFor(AutoDeviceFunctionActivity.class);
            // None of the refused saves reached the cloud's add endpoint.
            assertTrue(run.cloud.requests("automation/add").isEmpty());
        }
    }

    /** The family's scene and device timers in the time manager: switch the device's off, edit the scene's. */
    @Test
    public void timeManager() {
        Home h = new Home("time-manager");
        String scene = h.scene("回家模式", "1", true);
        // Gives the scene a timer at 07:30 with week "1111100", which the time manager lists on
        // its scene tab.
        h.run.cloud.call(h.session, "scene/houseScene/addModelTime", null, "modelId", scene, "houseId", h.house,
                "execTime", "07:30", "onceFlag", "0", "week", "1111100", "ziId", ZI);
        // the lamp's first schedule: on at 22:00 every day (as its timer screen sets it)
        JSONObject slots = h.run.cloud.call(h.session, "device/timer/selectTimerSwitch", null, "deviceId", h.lamp, "ziId", ZI);
        // Takes the id of the first entry in the second array of the reply's data.
        String slot = slots.getJSONArray("data").getJSONArray(1).getJSONObject(0).getString("id");
        // That slot is set to turn on at 22:00 with week "1111111" and is enabled, so the device
        // tab shows it as "22:00开启".
        h.run.cloud.call(h.session, "timeManager/updateDeviceTime", null, "id", slot, "timeOn", "22:00", "openEnable", "1", "week", "1111111");
        try (AppRun run = h.toMain()) {
            run.click(R.id.rb_me_page).click(R.id.rl_time_manager);
            run.waitFor(TimeManagerActivity.class);
            run.pump(500);
            run.shot("scenes");
            // The row is the nearest ancestor of the name that also holds a switch, so its time
            // and switch come from the same entry.
            View sceneRow = row(run.findText(R.id.tv_model_name_home, "回家模式"), R.id.stv_third);
            assertEquals("07:30", text(sceneRow, R.id.tv_once_time_home));
            run.clickText(R.id.title_text, "设备");
            View lampRow = row(run.findText(R.id.tv_once_time_home, "22:00开启"), R.id.stv_third);
            assertEquals("Desk lamp", text(lampRow, R.id.tv_model_name_home));
            run.shot("devices");

            // switch the lamp's timer off
            lampRow.findViewById(R.id.stv_third).performClick();
            // Switching the timer off stores openEnable "0" on that slot.
            assertTrue(run.until(() -> "0".equals(h.stored(run.cloud.store().deviceTimers, slot).getString("openEnable")), 5000));

            // edit the scene's: 08:15
            run.clickText(R.id.title_text, "场景");
            sceneRow.findViewById(R.id.ll_bg).performClick();
            run.waitFor(TimeSetting4Activity.class);
            // Only the time changes; the stored week stays "1111100" as seeded.
            run.click(R.id.rl_time_set).pick(8, 15);
            titleFunction(run, run.screen().getWindow().getDecorView(), R.id.title_time_set);
            run.waitFor(TimeManagerActivity.class);
            JSONObject timer;
            synchronized (run.cloud.store()) {
                // The family has a single scene timer, so the first value is the one just edited.
                timer = run.cloud.store().sceneTimes.values().iterator().next().clone();
            }
            assertEquals("08:15 1111100", timer.getString("execTime") + " " + timer.getString("week"));
            // The list shows the new 08:15 after returning from the time screen.
            run.findText(R.id.tv_once_time_home, "08:15");
            run.shot("edited");
        }
    }

    /** The row (the nearest parent holding a view of id childId) of a view in a list. */
    static View row(View v, int childId) {
        // Climbs from v through its parents; findViewById also checks the view itself, so v is
        // returned when it holds childId.
        View p = v;
        while (p.findViewById(childId) == null) p = (View) p.getParent();
        return p;
    }
}
