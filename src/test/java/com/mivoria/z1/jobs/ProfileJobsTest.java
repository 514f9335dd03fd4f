/*
 * Robolectric tests that drive the app's person-centre screens through AppRun against its
 * simulated cloud, one account job per test. Each test opens a run with AppRun.toMain(), reaches
 * the person centre with openPersonCentre, acts by clicking and typing, and waits for the next
 * activity. It then checks the cloud store, always inside a lock on that store. The nested Gallery
 * provider stands in for the media store, so the avatar test can answer the album request with a
 * picture it holds. Try-with-resources closes each run even when an assertion fails.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.forgetpw.SetPassWordActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.mine.personcenter.ChangePhoneActivity;
import com.mivoria.z1.mine.personcenter.CutImageViewActivity;
import com.mivoria.z1.mine.personcenter.NickNameActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.mine.personcenter.PhoneCheckAndModifyActivity;
import com.mivoria.z1.mine.personcenter.UserDeleteActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Profile jobs from the "me" tab: avatar, nickname, phone number, password, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
    /**
     * The account's number and password; the nickname check below expects a nickname equal to this
     * number before it is renamed.
     */
    private static final String PHONE = AppRun.PHONE;
    private static final String PASSWORD = AppRun.PASSWORD;

    /** A new avatar (picked in the gallery, cropped, uploaded) and a new nickname. */
    @Test
    public void avatarAndNickname() throws IOException {
        // Registering Gallery under the "media" authority makes it the provider behind
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI, which the app's media-store calls resolve
        // to.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "media");
        try (AppRun run = AppRun.toMain().shotsTo("avatar")) {
            PersonCenterActivity centre = openPersonCentre(run);
            assertEquals(PHONE, ((TextView) run.view(R.id.tv_user_nickname)).getText().toString());
            // The change-phone row shows the number masked, keeping its first three and last four
            // digits.
            assertEquals("138****0000", ((TextView) run.view(R.id.tv_change_phone)).getText().toString());

            run.click(R.id.rl_user_nickname);
            run.waitFor(NickNameActivity.class);
            run.type(R.id.editText, "Han Meimei").click(R.id.iv_funtion);
            run.waitFor(PersonCenterActivity.class);
            assertEquals("Han Meimei", ((TextView) run.view(R.id.tv_user_nickname)).getText().toString());

            // the avatar: from the album (the gallery app is not here: it answers with a picture it holds)
            Uri photo = gallery.add(picture(640, 480));
            run.click(R.id.rl_user_icon);
            PopupWindow sheet = run.waitForPopup();
            sheet.getContentView().findViewById(R.id.album).performClick();
            List<Intent> asked = run.startedElsewhere();
            // The last intent started outside the app is taken to be the album request.
            Intent pick = asked.get(asked.size() - 1);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Delivers RESULT_OK with the photo URI as data, as a gallery app would, which moves
            // the app on to the crop screen.
            run.answer(pick, Activity.RESULT_OK, new Intent().setData(photo));
            run.waitFor(CutImageViewActivity.class);
            run.pump(300);
            run.shot("crop");
            run.click(R.id.iv_funtion);
            // Polls for up to 8000 ms until the stored user has a non-empty avatar, reading under
            // the store's lock like every other store read here.
            assertTrue(run.until(() -> {
                synchronized (run.cloud.store()) {
                    return !run.cloud.store().userByPhone(PHONE).getString("avatar").isEmpty();
                }
            }, 8000));
            // Checks for the same instance: the app is back on the person centre it left, not a
            // new one.
            assertTrue(run.screen() == centre);
            byte[] uploaded;
            synchronized (run.cloud.store()) {
                JSONObject user = run.cloud.store().userByPhone(PHONE);
                assertEquals("Han Meimei", user.getString("nickName"));
                // The upload is stored under "avatar/" plus the user's id plus ".png".
                uploaded = run.cloud.store().files.get("avatar/" + user.getString("id") + ".png");
            }
            Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
            // The 640x480 picture is uploaded as a 300x300 image.
            assertEquals(300, avatar.getWidth());
            assertEquals(300, avatar.getHeight());
        }
    }

    /**
     * Change the phone number (checked with the password, new number with picture and SMS
     * code); the app logs out and the new number logs in.
     */
    @Test
    public void changePhoneNumber() {
        try (AppRun run = AppRun.toMain().shotsTo("change-phone")) {
            String newPhone = "13900000051";
            openPersonCentre(run);
            run.click(R.id.rl_change_phone);
            run.waitFor(ChangePhoneActivity.class);
            run.click(R.id.bt_pw);
            run.waitFor(PhoneCheckAndModifyActivity.class);
            // A wrong password first, so the check screen must show the error toast and stay put.
            run.type(R.id.edit_username, PHONE).type(R.id.edit_pw, "wrong1").click(R.id.bt_forgetpw_next);
            run.pump(300);
            assertEquals("密码错误", run.toastDialog());
            // The same activity class serves both steps, so the wait below needs this instance to
            // tell the next step's screen from the check screen.
            Activity check = run.screen();
            run.type(R.id.edit_pw, PASSWORD).click(R.id.bt_forgetpw_next);
            assertTrue(run.until(() -> run.screen() != check && run.screen() instanceof PhoneCheckAndModifyActivity, 8000));

            // A picture code from AccountJobsTest.captcha, then a request for an SMS code for the
            // new number, which smsCodeFor reads back from the simulated cloud.
            run.type(R.id.edit_username, newPhone).type(R.id.editText_code, AccountJobsTest.captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            run.type(R.id.edit_code, run.cloud.smsCodeFor(newPhone)).click(R.id.bt_forgetpw_next);
            run.waitFor(LoginActivity.class);
            // An empty sessionId in shared preferences means the app has logged out.
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
            synchronized (run.cloud.store()) {
                // The account moved: the old number finds no user and the new one does.
                assertNull(run.cloud.store().userByPhone(PHONE));
                assertNotNull(run.cloud.store().userByPhone(newPhone));
            }
            // The password is unchanged, so it logs in with the new number.
            run.login(newPhone, PASSWORD).waitFor(MainActivity4.class);
        }
    }

    /** Change the password from the person centre (SMS check of the own number); the app logs out. */
    @Test
    public void changePassword() {
        try (AppRun run = AppRun.toMain().shotsTo("change-password")) {
            openPersonCentre(run);
            run.click(R.id.rl_user_modifyPw);
            run.waitFor(ForgetPWActivity.class);
            // The own number is filled in for the SMS check.
            assertEquals(PHONE, ((TextView) run.view(R.id.edit_username)).getText().toString());
            run.type(R.id.editText_code, AccountJobsTest.captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            run.type(R.id.edit_code, run.cloud.smsCodeFor(PHONE)).click(R.id.bt_forgetpw_next);
            run.waitFor(SetPassWordActivity.class);
            // The new password is typed twice and the two must match before SetPassWordActivity
            // accepts it.
            run.type(R.id.edit_userpass, "pw2468").type(R.id.edit_pw_twice, "pw2468").click(R.id.bt_sure);
            run.waitFor(LoginActivity.class);
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
            synchronized (run.cloud.store()) {
                // The cloud keeps exactly the password typed.
                assertEquals("pw2468", run.cloud.store().userByPhone(PHONE).getString("password"));
            }
            run.login(PHONE, "pw2468").waitFor(MainActivity4.class);
        }
    }

    /**
     * Bind WeChat from the person centre: the cloud knows no account for that WeChat identity
     * (1011), so the app binds it to the own number on its binding screen and shows it bound.
     */
    @Test
    public void bindWeChat() {
        try (AppRun run = AppRun.toMain().shotsTo("bind-wechat")) {
            PersonCenterActivity centre = openPersonCentre(run);
            assertEquals("未绑定", ((TextView) run.view(R.id.wx_binding)).getText().toString());
            // The cloud will take "wx-code-51" as a WeChat code for the identity "wx-open-51"
            // named "Li Lei", with no account bound to it yet.
            run.cloud.acceptWxCode("wx-code-51", "wx-open-51", "Li Lei", "");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-code-51";
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // Hands the app a successful SendAuth response, as WeChat's SDK would after the user
            // allows the login.
            run.fromWeChat(resp);
            run.waitFor(WxRegisterActivity.class);
            run.type(R.id.edit_username, PHONE).type(R.id.editText_code, AccountJobsTest.captcha(run)).click(R.id.tv_getcode);
            run.pump(500);
            run.type(R.id.edit_code, run.cloud.smsCodeFor(PHONE)).click(R.id.iv_select_unnor_reveal).click(R.id.bt_sure);
            // Waits for a new person-centre instance whose WeChat row shows the bound label.
            assertTrue(run.until(() -> run.screen() != centre && run.screen() instanceof PersonCenterActivity
                    && "已绑定".equals(((TextView) run.view(R.id.wx_binding)).getText().toString()), 8000));
            synchronized (run.cloud.store()) {
                assertEquals("wx-open-51", run.cloud.store().userByPhone(PHONE).getString("wxId"));
            }
        }
    }

    /** Delete the account; the cloud forgets it and its family, and the app is back at log-in. */
    @Test
    public void deleteAccount() {
        try (AppRun run = AppRun.toMain().shotsTo("delete-account")) {
            openPersonCentre(run);
            run.click(R.id.rl_user_delete);
            run.waitFor(UserDeleteActivity.class);
            run.click(R.id.bt_pw);
            // The deletion only goes ahead after the confirm button in the dialog is pressed.
            run.clickInDialog(R.id.tv_confirm_sure);
            run.waitFor(LoginActivity.class);
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
            synchronized (run.cloud.store()) {
                assertNull(run.cloud.store().userByPhone(PHONE));
                // No houses remain, so the account's family went with it.
                assertTrue(run.cloud.store().houses.isEmpty());
            }
            // Logging in with the deleted account must fail with the user-not-found toast.
            run.login(PHONE, PASSWORD);
            run.pump(500);
            assertEquals("用户不存在", run.toastDialog());
        }
    }

    /** From the main tabs: the "me" tab, then its header row. */
    static PersonCenterActivity openPersonCentre(AppRun run) {
        // The pumps let the tab and then the screen settle before the next click and the
        // screenshot; the returned instance lets tests check they came back to it.
        run.click(R.id.rb_me_page);
        run.pump(500);
        run.click(R.id.rl_person_top);
        PersonCenterActivity centre = run.waitFor(PersonCenterActivity.class);
        run.pump(500);
        run.shot("person-centre");
        return centre;
    }

    /**
     * A solid blue picture with a black circle, drawn with the default Paint, whose radius is a
     * third of the shorter side; for 640x480 that is centre (320, 240) and radius 160.
     */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(60, 140, 220));
        c.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 3f, new android.graphics.Paint());
        return b;
    }

    /**
     * The phone's media store (not in Robolectric): pictures as files, by content URI, with their
     * path in the "_data" column; the app saves the cropped avatar here before uploading it.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Maps each id to its backing file; ids come from next, which starts at 1, so URIs end in
         * 1, 2, 3 and so on.
         */
        private final Map<Long, File> files = new LinkedHashMap<>();
        private long next = 1;

        Uri add(Bitmap picture) throws IOException {
            // insert only creates the empty file; the picture is then written into the file found
            // by the URI's id.
            Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            try (FileOutputStream out = new FileOutputStream(files.get(ContentUris.parseId(uri)))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uri;
        }

        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                long id = next++;
                // Each entry is a real file, so its path can be given out in the "_data" column;
                // deleteOnExit removes it when the JVM ends.
                File f = File.createTempFile("media" + id, ".jpg");
                f.deleteOnExit();
                files.put(id, f);
                return ContentUris.withAppendedId(uri, id);
            } catch (IOException e) {
                // insert cannot throw a checked exception, so a failure to create the file is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An unknown id gives FileNotFoundException; parseMode turns the mode string, such as
            // "r" or "rw", into open flags.
            File f = files.get(ContentUris.parseId(uri));
            if (f == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = files.get(ContentUris.parseId(uri));
            // Returns the _id and _data columns with one row only when the id is known, otherwise
            // an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if (f != null) c.addRow(new Object[]{ContentUris.parseId(uri), f.getAbsolutePath()});
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is changed; the count is 1 only for a known id, so the caller sees one row
            // updated.
            return files.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Forgets the id only; the file itself stays until deleteOnExit removes it.
            return files.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same MIME type.
            return "image/jpeg";
        }
    }
}
