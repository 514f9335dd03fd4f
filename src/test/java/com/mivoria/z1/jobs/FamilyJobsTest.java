/*
 * Drives the app's family screens end to end under Robolectric and then checks the result in the
 * cloud store reachable as run.cloud. Each test calls HomeJobsTest.freshProcess and opens an
 * AppRun in try-with-resources so it is closed afterwards. It seeds accounts, families and
 * gateways through run.cloud, then moves through activities with run.click, type and waitFor,
 * using run.pump to advance the paused main looper. Shared helpers seed the data (twoFamilies),
 * navigate (toHomeManage, openFamily), read the store back (house, roomNames, memberCount) and
 * reach views inside the latest dialog or a given subtree (inDialog, clickTextIn). Results that
 * arrive through asynchronous requests are polled with run.until and a timeout rather than read
 * once.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.ChooseHouseTypeActivity;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.homemanage.DeviceMoveFamilyActivity;
import com.mivoria.z1.homemanage.DeviceNumberActivity;
import com.mivoria.z1.homemanage.HomeGroupActivity;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.homemanage.HomeTransferActivity;
import com.mivoria.z1.homemanage.HomePositionActivity;
import com.mivoria.z1.homemanage.MyNewHomeActivity;
import com.mivoria.z1.version4.ChangeBgPicActivity;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Families: create, manage, share, transfer, move a gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyJobsTest {

    /** The stand-in holds the account with "My home" (living room, bedroom) and "Office"; returns the account id. */
    static String twoFamilies(AppRun run) {
        // accountWithFamily creates the account with its first family; the second family is then
        // added through a session opened for the same phone.
        run.accountWithFamily(AppRun.PHONE, AppRun.PASSWORD);
        run.cloud.createHouse(run.cloud.openSession(AppRun.PHONE), "Office", "12");
        // The id comes from a second registerAccount call for a phone that is already registered,
        // and callers use it as the owner id in every store lookup.
        return run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD);
    }

    /** Launcher -> consent -> log-in -> main tabs -> family name in the home title -> "家庭管理". */
    static HomeManageActivity toHomeManage(AppRun run) {
        run.logInToMain();
        // The family name in the home title is tapped first, because the "家庭管理" entry is reached
        // from the menu it opens.
        HomeJobsTest.homeName(run).performClick();
        run.clickText(0, "家庭管理");
        HomeManageActivity manage = run.waitFor(HomeManageActivity.class);
        // Pumping lets the family list fill in before callers search it for rows such as
        // tv_home_name.
        run.pump(500);
        return manage;
    }

    /** A view of the dialog on top. */
    @SuppressWarnings("unchecked")
    static <V extends android.view.View> V inDialog(int id) {
        // Only the most recently shown dialog is searched, so views of an earlier dialog still
        // open beneath it are not found.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", d != null && d.isShowing());
        // V is an unchecked generic cast, so a caller asking for the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        V v = d.findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** The family of this name the stand-in holds for the account, or null. */
    static JSONObject house(AppRun run, String userId, String name) {
        // The search is linear and returns the first exact name match, so a duplicate name yields
        // the earlier family; name must be non-null because it is the receiver of equals.
        for (JSONObject h : run.cloud.store().housesOf(userId)) if (name.equals(h.getString("houseName"))) return h;
        return null;
    }

    /** HomeManageActivity -> the family of this name. */
    static MyNewHomeActivity openFamily(AppRun run, String name) {
        run.clickText(R.id.tv_home_name, name);
        MyNewHomeActivity home = run.waitFor(MyNewHomeActivity.class);
        run.pump(500);
        return home;
    }

    /** The image captcha the screen on top asked the stand-in for last. */
    static String lastCaptcha(AppRun run) {
        List<standin.cloud.Req> codes = run.cloud.requests("code");
        // At least one "code" request must already be recorded, or get(size - 1) is called with -1
        // and throws; the captcha is looked up by that request's randomStr parameter.
        return run.cloud.captchaFor(codes.get(codes.size() - 1).p("randomStr"));
    }

    static final String FRIEND = "13900000000";

    /** Room names of a family the stand-in holds, in order. */
    static List<String> roomNames(AppRun run, String houseId) {
        List<String> names = new ArrayList<>();
        // The order is whatever run.cloud.rooms returns, and callers compare it with an ordered
        // list.
        for (JSONObject r : run.cloud.rooms(houseId)) names.add(r.getString("name"));
        return names;
    }

    @Test
    public void aNewAccountCreatesItsFirstFamily() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("first-family")) {
            String userId = run.cloud.registerAccount(AppRun.PHONE, AppRun.PASSWORD);   // no family yet
            run.launch().acceptPrivacy().login(AppRun.PHONE, AppRun.PASSWORD);
            // Logging in without any family lands on the create screen instead of the main tabs.
            run.waitFor(CreateFamilyActivity.class);
            run.shot("create");

            // a blank name goes nowhere, and there is no way back without a family
            run.type(R.id.et_create_house_name, "   ").click(R.id.bt_start_config);
            run.pump(300);
            // The screen must still be CreateFamilyActivity after the pump, which shows the blank
            // name was refused.
            assertTrue(run.screen() instanceof CreateFamilyActivity);
            run.screen().onBackPressed();
            run.findText(0, "请先创建家庭");   // ToastUtil shows it in a ToastDialog

            run.type(R.id.et_create_house_name, "新家").click(R.id.bt_start_config);
            run.waitFor(ChooseHouseTypeActivity.class);
            // The start button stays disabled until a house type is picked.
            assertTrue(!run.view(R.id.bt_start_config).isEnabled());
            run.clickText(R.id.tv_house_type, "两室一厅");
            assertTrue(run.view(R.id.bt_start_config).isEnabled());
            run.click(R.id.bt_start_config);
            run.waitFor(ChooseRoomTypeActivity.class);
            run.findText(R.id.tv_house_type, "厨房");
            run.shot("rooms");
            run.view(R.id.title_house_name).findViewById(R.id.iv_funtion).performClick();   // 完成
            run.click(R.id.bt_start_config);
            run.waitFor(MainActivity4.class);
            run.pump(1000);
            run.shot("home");

            List<JSONObject> houses = run.cloud.store().housesOf(userId);
            assertEquals(1, houses.size());
            assertEquals("新家", houses.get(0).getString("houseName"));
            // Picking "两室一厅" is stored as houseTypeCode "2", and it yields the five rooms checked
            // on the next line.
            assertEquals("2", houses.get(0).getString("houseTypeCode"));
            // assertEquals on lists makes room order count, not just which rooms exist.
            assertEquals(List.of("客厅", "主卧", "次卧", "厨房", "卫生间"), roomNames(run, houses.get(0).getString("houseId")));
            // The home title must show the new family once the main tabs are reached.
            assertEquals("新家", HomeJobsTest.homeName(run).getText().toString());
        }
    }

    @Test
    public void aVillaGetsItsFloorsAndTheRoomsOfEachFloor() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("villa-floors")) {
            String userId = twoFamilies(run);
            toHomeManage(run);
            run.click(R.id.rl_new_build_home);
            run.waitFor(CreateFamilyActivity.class);
            // Tapping ll_bieshu before the start button sends the flow to the floor screen rather
            // than the house type screen.
            run.type(R.id.et_create_house_name, "Villa").click(R.id.ll_bieshu).click(R.id.bt_start_config);
            run.waitFor(com.mivoria.z1.createfamily.floor.ChooseFloorTypeActivity.class);
            run.click(R.id.bt_start_config);
            run.findText(0, "请先选择楼层");                     // no floors picked yet
            run.click(R.id.bt_choose_floor);
            run.clickText(0, "确定");                           // the picker's own choice: -1 to 3
            // The picker's default range from -1 to 3 is shown as a single range string.
            assertEquals("已选择-1层～3层", ((android.widget.TextView) run.view(R.id.tv_choose_floor)).getText().toString());
            run.pump(2400);                                     // the button takes one tap a second
            run.click(R.id.bt_start_config);
            run.waitFor(com.mivoria.z1.createfamily.floor.ChooseFloorRoomActivity.class);
            run.pump(800);
            run.shot("floors");
            run.view(R.id.title_house_name).findViewById(R.id.iv_funtion).performClick();   // 完成
            run.click(R.id.bt_start_config);
            run.waitFor(HomeManageActivity.class);
            run.pump(500);

            JSONObject villa = house(run, userId, "Villa");
            assertNotNull(villa);
            // The range -1 to 3 is stored as four floors, "-1,1,2,3", because there is no floor 0.
            assertEquals("-1,1,2,3", villa.getString("floorList"));
            List<String> byFloor = new ArrayList<>();
            for (JSONObject r : run.cloud.rooms(villa.getString("houseId"))) byFloor.add(r.getString("floor") + ":" + r.getString("name"));
            // containsAll lets extra default rooms pass, and the message prints the whole
            // floor:name list if any expected pair is missing.
            assertTrue(byFloor.toString(), byFloor.containsAll(List.of("-1:车库", "1:客厅", "1:厨房", "2:主卧", "3:书房")));
            // After completion the flow returns to HomeManageActivity, where the villa must be
            // listed.
            run.findText(R.id.tv_home_name, "Villa");
        }
    }

    @Test
    public void manageFamilies() throws Exception {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("manage-families")) {
            String userId = twoFamilies(run);
            toHomeManage(run);
            run.findText(R.id.tv_home_name, "My home");
            run.shot("families");
            run.click(R.id.cb_auto_change_home);                  // switch families by location
            // until polls the stored user's autoSwitchHouse flag for up to 3000 ms.
            run.until(() -> run.cloud.store().users.get(userId).getBooleanValue("autoSwitchHouse"), 3000);

            run.clickText(R.id.tv_home_name, "Office");
            run.waitFor(MyNewHomeActivity.class);
            run.pump(500);
            run.shot("office");
            // rename
            run.click(R.id.rl_home_name);
            ((android.widget.EditText) inDialog(R.id.et_confirm_name)).setText("Branch");
            inDialog(R.id.tv_confirm_name_sure).performClick();
            // The rename counts as saved only once the store holds a family under the new name.
            assertTrue(run.until(() -> house(run, userId, "Branch") != null, 3000));
            run.findText(R.id.tv_home_name_hehe, "Branch");
            run.click(R.id.rl_home_name);                          // opened again, the rename offers the new name
            assertEquals("Branch", ((android.widget.EditText) inDialog(R.id.et_confirm_name)).getText().toString());
            inDialog(R.id.tv_confirm_name_cancel).performClick();
            // location
            run.click(R.id.rl_home_position);
            run.waitFor(HomePositionActivity.class);
            run.type(R.id.et_home_place, "上海市徐汇区");
            run.view(R.id.title_home_position).findViewById(R.id.iv_funtion).performClick();
            run.waitFor(MyNewHomeActivity.class);
            // The place is read straight after returning, without polling, so it must already be
            // saved by then.
            assertEquals("上海市徐汇区", house(run, userId, "Branch").getString("place"));
            // background picture from the gallery
            run.click(R.id.rl_home_pic);
            ChangeBgPicActivity bg = run.waitFor(ChangeBgPicActivity.class);
            run.click(R.id.bt_choose_pic);
            // An 8x8 PNG is written to the app cache so the returned gallery Uri points at a real,
            // decodable file.
            java.io.File png = new java.io.File(run.app.getCacheDir(), "picked.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // The intent that bt_choose_pic started is answered with RESULT_OK and the file Uri,
            // standing in for the user's choice.
            org.robolectric.Shadows.shadowOf(bg).receiveResult(org.robolectric.Shadows.shadowOf(bg).getNextStartedActivity(),
                    android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
            run.click(R.id.bt_sure_config);
            // Robolectric records started services without running them, so the upload intent is
            // captured here.
            android.content.Intent upload = org.robolectric.Shadows.shadowOf(run.app).getNextStartedService();
            // The upload service is built from the captured intent and run by hand with flags 0
            // and startId 1.
            org.robolectric.Robolectric.buildService(com.mivoria.z1.homemanage.UploadBigBgService.class, upload).create().startCommand(0, 1);
            // The picture counts as uploaded once the stored family's picUrl is no longer empty,
            // polled for up to 5000 ms.
            assertTrue(run.until(() -> !house(run, userId, "Branch").getString("picUrl").isEmpty(), 5000));
            run.waitFor(MyNewHomeActivity.class);
            // delete
            run.click(R.id.rl_delete_home);
            // The delete only takes effect after the confirm dialog's sure button is tapped.
            inDialog(R.id.tv_confirm_sure).performClick();
            run.waitFor(HomeManageActivity.class);
            run.pump(500);
            assertEquals(null, house(run, userId, "Branch"));
            // Two seeded families minus the deleted one leaves exactly one.
            assertEquals(1, run.cloud.store().housesOf(userId).size());
            run.shot("deleted");
        }
    }

    @Test
    public void shareAFamilyWithAMemberAndRemoveOne() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("share-family")) {
            String userId = twoFamilies(run);
            String friend = run.cloud.registerAccount(FRIEND, "654321");
            toHomeManage(run);
            openFamily(run, "My home");
            run.click(R.id.rl_home_group);
            run.waitFor(HomeGroupActivity.class);
            run.pump(500);
            // the refresh button shows its word; a finger on it fetches a new captcha, the one typed below
            int captchas = run.cloud.requests("code").size();
            run.touchText(0, "刷新");
            assertTrue(run.until(() -> run.cloud.requests("code").size() == captchas + 1, 3000));
            // lastCaptcha is read after that new request, so it matches the image now on screen.
            run.type(R.id.editText, FRIEND).type(R.id.editText_code, lastCaptcha(run)).click(R.id.bt_share_add);
            String house = house(run, userId, "My home").getString("houseId");
            // Sharing counts as done once the store lets the friend see the family.
            assertTrue(run.until(() -> run.cloud.store().canSee(friend, house), 3000));
            android.widget.TextView member = run.findText(0, FRIEND);
            run.shot("shared");

            // the owner removes the member: the row's swipe menu "delete", then confirm
            android.view.View row = member;
            while (!(row instanceof com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout)) row = (android.view.View) row.getParent();
            ((com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) row).smoothOpenRightMenu();
            run.pump(300);
            // The delete label is read from resources so it matches the text the app shows.
            clickTextIn(row, run.app.getString(R.string.delete));
            inDialog(R.id.tv_confirm_sure).performClick();
            assertTrue(run.until(() -> !run.cloud.store().canSee(friend, house), 3000));
            // Removing the member must leave the owner's own access in place.
            assertTrue(run.cloud.store().canSee(userId, house));
        }
    }

    @Test
    public void transferAFamilyToAnotherAccount() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("transfer-family")) {
            String userId = twoFamilies(run);
            String friend = run.cloud.registerAccount(FRIEND, "654321");
            String office = house(run, userId, "Office").getString("houseId");
            toHomeManage(run);
            openFamily(run, "Office");
            run.click(R.id.rl_home_transfer);
            run.waitFor(HomeTransferActivity.class);
            run.pump(500);
            // Transfer needs two codes: the image captcha, then an SMS code sent to the receiving
            // phone after tv_getcode is tapped.
            int captchas = run.cloud.requests("code").size();
            run.touchText(0, "刷新");
            assertTrue(run.until(() -> run.cloud.requests("code").size() == captchas + 1, 3000));
            run.type(R.id.editText, FRIEND).type(R.id.editText_code, lastCaptcha(run)).click(R.id.tv_getcode);
            assertTrue(run.until(() -> run.cloud.smsCodeFor(FRIEND) != null, 3000));
            run.type(R.id.edit_code, run.cloud.smsCodeFor(FRIEND)).click(R.id.bt_share_add);
            // The transfer is done when the office's ownerId becomes the friend's id.
            assertTrue(run.until(() -> friend.equals(run.cloud.store().houses.get(office).getString("ownerId")), 3000));
            assertTrue(!run.cloud.store().canSee(userId, office));      // "also leave it" is ticked by default
            run.waitFor(HomeManageActivity.class);
            run.pump(500);
            run.shot("transferred");
        }
    }

    @Test
    public void moveAGatewayToAnotherFamily() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("move-gateway")) {
            String userId = twoFamilies(run);
            String home = house(run, userId, "My home").getString("houseId");
            String office = house(run, userId, "Office").getString("houseId");
            // The gateway is placed in My home's first room, so the device list has it at row 0.
            run.cloud.addGateway(run.cloud.openSession(AppRun.PHONE), home, HomeJobsTest.ZI, run.cloud.rooms(home).get(0).getString("id"));
            toHomeManage(run);
            openFamily(run, "My home");
            run.click(R.id.rl_home_number);
            run.waitFor(DeviceNumberActivity.class);
            run.pump(500);
            run.shot("devices");
            // The move-out control inside row 0 is tapped.
            run.clickItem(R.id.rv_device_number, 0, R.id.tv_move_out);
            run.waitFor(DeviceMoveFamilyActivity.class);
            run.clickText(0, "Office");
            run.click(R.id.button_move_complete);
            // The move is confirmed by the gateway's stored houseId becoming the office id.
            assertTrue(run.until(() -> office.equals(run.cloud.store().gateways.get(HomeJobsTest.ZI).getString("houseId")), 3000));
        }
    }

    @Test
    public void sharingAndTransferRefuseWhatTheCodeRefuses() {
        HomeJobsTest.freshProcess();
        try (AppRun run = AppRun.start().shotsTo("family-rules")) {
            String userId = twoFamilies(run);
            String house = house(run, userId, "My home").getString("houseId");
            toHomeManage(run);
            openFamily(run, "My home");
            run.click(R.id.rl_home_group);
            run.waitFor(HomeGroupActivity.class);
            run.pump(500);
            // one's own number, checked by the app; an unknown number, refused by the cloud
            run.type(R.id.editText, AppRun.PHONE).click(R.id.bt_share_add);
            run.findText(0, run.app.getString(R.string.phone_to_myself));
            // An unregistered number passes the app's checks once a captcha is typed; the refusal
            // text then comes from the cloud.
            run.type(R.id.editText, "13700000000").type(R.id.editText_code, lastCaptcha(run)).click(R.id.bt_share_add);
            run.findText(0, "该用户未注册");
            // the owner's own row cannot be removed
            android.view.View row = run.findText(0, AppRun.PHONE);
            while (!(row instanceof com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout)) row = (android.view.View) row.getParent();
            // The menu is never opened here; findTextIn walks every child, whether shown or not,
            // so the delete item is still found.
            clickTextIn(row, run.app.getString(R.string.delete));
            run.findText(0, "不能删除自己的家庭");
            // The refused delete leaves the family with one member, the owner.
            assertEquals(1, memberCount(run, house));
            // Finishing the group screen returns to the family's page for the transfer check.
            run.screen().finish();

            run.waitFor(MyNewHomeActivity.class);
            run.click(R.id.rl_home_transfer);
            run.waitFor(HomeTransferActivity.class);
            run.type(R.id.editText, AppRun.PHONE).click(R.id.bt_share_add);
            run.findText(0, "用户不能转移给同一个手机号");
            // The refused transfer leaves the owner unchanged.
            assertEquals(userId, run.cloud.store().houses.get(house).getString("ownerId"));
        }
    }

    static int memberCount(AppRun run, String houseId) {
        // Members are counted from the stored family record, not from the screen.
        return standin.cloud.Store.members(run.cloud.store().houses.get(houseId)).size();
    }

    /** Taps the view showing this text inside root (or its nearest parent that takes taps). */
    static void clickTextIn(android.view.View root, String text) {
        android.view.View v = findTextIn(root, text);
        assertNotNull("no \"" + text + "\"", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        v.performClick();
    }

    private static android.view.View findTextIn(android.view.View v, String text) {
        // The search is depth-first in child order and checks the view before its children, so the
        // first match in that order wins; contentEquals compares any CharSequence, including
        // styled text.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findTextIn(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
