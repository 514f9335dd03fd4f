/*
 * Drives the app under Robolectric through the jobs reached from the me tab. Each test opens an
 * AppRun on the main screen and closes it through try-with-resources. Tests click views by id,
 * then wait for a screen or condition to appear. They assert on views, preferences, dialogs, the
 * cloud store, push connections and intents started outside the app. The looper is paused, so
 * posted work runs only when pump, until or waitFor advances it.
 */
package com.mivoria.z1.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivoria.z1.AppRun;
import com.mivoria.z1.R;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.NormalSetingActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.fragment.person.language.ChangeLanguageActivity;
import com.mivoria.z1.fragment.person.language.Languagetils;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;
import com.mivoria.z1.mine.sevicecenter.AfterSeviceActivity;
import com.mivoria.z1.mine.sevicecenter.AfterSeviceNextActivity;
import com.mivoria.z1.mine.sevicecenter.SeviceCenterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Settings jobs from the "me" tab: language, about and app update, help pages, log-out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /** English chosen in the settings; the main screen starts again in that language. */
    @Test
    public void languageSwitch() {
        try (AppRun run = AppRun.toMain().shotsTo("language")) {
            // Kept so the test can prove below that the language change starts a new MainActivity4
            // rather than reusing this one.
            MainActivity4 before = (MainActivity4) run.screen();
            run.click(R.id.rb_me_page);
            // With the looper paused, the tab switch takes effect only once pump advances it.
            run.pump(300);
            run.click(R.id.rl_normal_setting);
            run.waitFor(NormalSetingActivity.class);
            run.click(R.id.rl_change_language);
            run.waitFor(ChangeLanguageActivity.class);
            // click returns the run, so the row choice and the confirm icon chain in one
            // statement.
            run.click(R.id.rl_three).click(R.id.iv_funtion);
            MainActivity4 after = run.waitFor(MainActivity4.class);
            assertNotSame(before, after);
            assertEquals(Languagetils.ENGLISH, Languagetils.getLanguageType(run.app));
            // The applied resource locale is checked as well as the stored choice, so a language
            // that is saved but never applied would fail here.
            assertEquals("en", run.app.getResources().getConfiguration().getLocales().get(0).getLanguage());

            run.click(R.id.rb_me_page);
            run.pump(300);
            run.click(R.id.rl_normal_setting);
            run.waitFor(NormalSetingActivity.class);
            // The settings page is reopened after the restart, so its label must come from the
            // stored language, not from the earlier screen.
            assertEquals(run.app.getString(R.string.setting_language_english), ((TextView) run.view(R.id.tv_language)).getText().toString());
        }
    }

    /**
     * "About" checks the version with the cloud; a newer one is offered in the update dialog,
     * downloaded from the cloud and handed to the installer.
     */
    @Test
    public void aboutVersionCheckAndUpdate() throws Exception {
        try (AppRun run = AppRun.toMain().shotsTo("about")) {
            // The bytes need only be recognisable, not a real archive. They are compared later
            // with the file the installer intent points at.
            byte[] apk = "PK new app 6.6.1".getBytes("UTF-8");
            // Both fields change under the store's lock, so the cloud never sees the new version
            // without its file.
            synchronized (run.cloud.store()) {
                run.cloud.store().appVersion = "6.6.1";
                run.cloud.store().files.put("app/z1-6.6.1.apk", apk);
            }
            run.click(R.id.rb_me_page);
            run.pump(300);
            run.click(R.id.rl_person_about_version);
            run.waitFor(AboutVersionActivity.class);
            // The installed version is V6.6.0, one step below the 6.6.1 the cloud now offers.
            assertEquals("V6.6.0", ((TextView) run.view(R.id.tv_version)).getText().toString());
            run.shot("about");

            run.click(R.id.rl_version_update);
            // The check needs a cloud round trip, so the test waits up to 8000 for an alert dialog
            // that is actually showing.
            assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 8000));
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            run.shot("update-offered");
            assertEquals("新版本 V6.6.1，是否立即更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            // Accepting the offer starts the download. Success is seen only through the install
            // intent that follows.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // installs keeps just ACTION_VIEW intents with the package-archive type, so other
            // started intents are ignored.
            assertTrue(run.until(() -> !installs(run).isEmpty(), 8000));
            Intent install = installs(run).get(0);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file under the intent's URI path must hold exactly the stored bytes. This shows
            // it was fetched from the cloud path put above.
            assertEquals(new String(apk, "UTF-8"), new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

            // a version number longer than five characters is offered whole
            synchronized (run.cloud.store()) {
                run.cloud.store().appVersion = "6.6.10";
            }
            run.click(R.id.rl_version_update);
            // Waits for a dialog other than the first offer, because the first offer would
            // otherwise satisfy the condition at once.
            assertTrue(run.until(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing(), 8000));
            assertEquals("新版本 V6.6.10，是否立即更新？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }

    /** The service centre's after-sales answers and the help document page. */
    @Test
    public void helpAndServiceCentre() {
        try (AppRun run = AppRun.toMain().shotsTo("help")) {
            run.click(R.id.rb_me_page);
            run.pump(300);
            run.shot("me");
            run.click(R.id.rl_person_service_center);
            // Kept so the return below is checked by instance identity, not just by class.
            SeviceCenterActivity centre = run.waitFor(SeviceCenterActivity.class);
            run.click(R.id.tv_after_service);
            run.waitFor(AfterSeviceActivity.class);
            run.click(R.id.rl_2);
            run.waitFor(AfterSeviceNextActivity.class);
            // The second row's answer text comes from the string resource, while its title is
            // compared as a literal.
            assertEquals(run.app.getString(R.string.service_2), ((TextView) run.view(R.id.tv_next)).getText().toString());
            assertEquals("7天内不满意可以退货吗？", ((TextView) run.view(R.id.tv_title)).getText().toString());
            run.shot("answer");

            run.click(R.id.rl_back);
            run.waitFor(AfterSeviceActivity.class);
            run.click(R.id.rl_back);
            // Two backs pop the answer and then the list. The centre must be the same instance, so
            // it was not recreated.
            assertTrue(run.until(() -> run.screen() == centre, 5000));
            run.click(R.id.tv_help_document);
            run.waitFor(WebViewActivity.class);
            WebView page = run.view(R.id.webView);
            assertEquals("https://app-static.example/help/110301/device-help.html", shadowOf(page).getLastLoadedUrl());
        }
    }

    /**
     * Log out (the session is cleared, the push channel closed, back at log-in); after
     * logging in again, the account logs in elsewhere: the cloud's -401 does the same.
     */
    @Test
    public void logOutAndSessionEndedElsewhere() throws Exception {
        try (AppRun run = AppRun.toMain().shotsTo("logout")) {
            // Log-out is only meaningful once the push channel has one logged-in connection.
            assertTrue(run.until(() -> run.cloud.push().loggedInConnections() == 1, 8000));
            run.click(R.id.rb_me_page);
            run.pump(300);
            run.click(R.id.btn_exit);
            run.clickInDialog(R.id.tv_confirm_sure);
            run.waitFor(LoginActivity.class);
            // An empty sessionId means the stored session was cleared.
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
            assertTrue(run.until(() -> run.cloud.push().connections().isEmpty(), 8000));

            run.login(AppRun.PHONE, AppRun.PASSWORD).waitFor(MainActivity4.class);
            assertTrue(run.until(() -> run.cloud.push().loggedInConnections() == 1, 8000));
            // the push connection drops (a network hiccup): the app, logged in again, connects again
            standin.cloud.PushChannel.Conn dropped = run.cloud.push().connections().get(0);
            // The connection's private socket field is read by reflection and closed, dropping the
            // channel without logging out.
            java.lang.reflect.Field socket = dropped.getClass().getDeclaredField("socket");
            socket.setAccessible(true);
            ((java.net.Socket) socket.get(dropped)).close();
            // The test requires a fresh connection: the dropped one must be gone while exactly one
            // logged-in connection exists.
            assertTrue("push channel not reconnected after log-in again", run.until(() -> !run.cloud.push().connections().contains(dropped)
                    && run.cloud.push().loggedInConnections() == 1, 8000));
            run.click(R.id.rb_me_page);
            run.pump(300);
            run.click(R.id.rl_normal_setting);
            run.waitFor(NormalSetingActivity.class);
            // endSessions must end at least one session for the phone, so the app's next request
            // meets the cloud's -401.
            assertTrue(run.cloud.endSessions(AppRun.PHONE) > 0);
            // Going back makes a request under the ended session, and the app answers the -401 by
            // returning to log-in.
            run.click(R.id.rl_back);
            run.waitFor(LoginActivity.class);
            assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
            assertTrue(run.until(() -> run.cloud.push().connections().isEmpty(), 8000));
        }
    }

    /**
     * Share the app with a WeChat friend (the standard variant shows the share row). WeChat
     * is installed but not here: the request the app hands it is read back.
     */
    @Test
    public void shareTheApp() {
        // APPTYPE is a shared static, so the current variant is saved and restored in finally for
        // the tests that follow.
        String variant = CommonConstant.APPTYPE;
        CommonConstant.APPTYPE = CommonConstant.APPTYPE_STANDARD;
        // initDiffer recomputes the variant-dependent settings. It must run after each change of
        // APPTYPE, including the restore.
        DifferConstans.initDiffer();
        try (AppRun run = AppRun.toMain().shotsTo("share-app")) {
            // Registering a package named com.tencent.mm makes the app see WeChat as installed, so
            // it hands the request over rather than refusing.
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            weChat.applicationInfo = new ApplicationInfo();
            weChat.applicationInfo.packageName = "com.tencent.mm";
            shadowOf(run.app.getPackageManager()).installPackage(weChat);

            run.click(R.id.rb_me_page);
            run.pump(300);
            run.shot("me");
            run.click(R.id.rl_person_message_center);
            // Confirming the dialog picks the friend share, which the scene check below relies on.
            run.clickInDialog(R.id.dialog_confirm_reverse);
            Intent toWeChat = null;
            // If several intents target WeChat, the loop keeps the last one.
            for (Intent i : run.startedElsewhere()) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) toWeChat = i;
            }
            assertNotNull(toWeChat);
            // The request is rebuilt from the intent's extras, so the fields asserted are what the
            // app actually sent.
            SendMessageToWX.Req sent = new SendMessageToWX.Req(toWeChat.getExtras());
            assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
            assertEquals(run.app.getString(R.string.app_name), sent.message.title);
            assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.standard.z1", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        } finally {
            CommonConstant.APPTYPE = variant;
            DifferConstans.initDiffer();
        }
    }

    /**
     * Collects intents that open a package archive in viewing mode, keeping the order they were
     * started in, so index 0 is the first install.
     */
    private static List<Intent> installs(AppRun run) {
        List<Intent> out = new java.util.ArrayList<>();
        for (Intent i : run.startedElsewhere()) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) out.add(i);
        }
        return out;
    }
}
