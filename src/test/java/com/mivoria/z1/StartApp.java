package com.mivoria.z1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * Starts the app the way a phone does, against the stand-in cloud: the launcher activity of the
 * manifest (WelcomeActivity) with UniKongApp, privacy consent accepted, then login with an account
 * the stand-in holds, then the main tabs. Each screen reached is written to target/start-app/ as a
 * PNG and as its view tree in text.
 * <pre>mvn -q test -Dtest=StartApp                       (to the main tabs)
 * mvn -q test -Dtest=StartApp -Dz1.stopAt=LoginActivity   (stop at a screen)
 * mvn -q test -Dtest=StartApp -Dz1.login=13800000000:123456</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final File OUT = new File("target/start-app");

    private final String stopAt = System.getProperty("z1.stopAt", "MainActivity4");
    private final String[] login = System.getProperty("z1.login", "13800000000:123456").split(":", 2);
    private int shots;
    private Throwable crash;

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        CloudServer cloud = new CloudServer(0, 0).start();
        try {
            cloud.registerAccount(login[0], login[1]);
            // Settings of a run: the HTTP base and the TCP push channel ("port" = host:port).
            NetWorkUtil.useServer(cloud.httpBaseUrl());
            SharedpreferencesUtil.instans();
            SharedpreferencesUtil.save("port", cloud.tcpHostPort());
            System.out.println("StartApp: cloud at " + cloud.httpBaseUrl() + " / tcp " + cloud.tcpHostPort());

            Application app = RuntimeEnvironment.getApplication();
            ActivityController<? extends Activity> current = open(launcherIntent(app));
            try {
                current = run(app, current);
            } catch (Throwable e) {
                crash = e; // the app crashed: what is on screen still goes out, then the run fails with it
            }
            try {
                shot(current.get(), crash == null ? "screen" : "crashed");
            } catch (Exception e) {
                System.out.println("StartApp: no picture of the last screen: " + e);
            }
            System.out.println("StartApp: on " + current.get().getClass().getName() + ", output in " + OUT.getAbsolutePath());
            if (crash != null) {
                throw new AssertionError("the app crashed on " + current.get().getClass().getName(), crash);
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * Runs the app as a user would: accepts the privacy terms, answers permission requests with
     * "allow", logs in, and follows every screen the app opens, until the stop screen has run for
     * about 3 s (app time and network) or the app crashes. Returns the screen in front.
     */
    private ActivityController<? extends Activity> run(Application app, ActivityController<? extends Activity> current) throws Exception {
        boolean loginTyped = false;
        int settledSince = -1;
        for (int step = 0; step < 400 && crash == null; step++) {
            pump(50);
            ActivityController<? extends Activity> next = followStarts(app, current);
            if (next != null) {
                shot(current.get(), "left");
                current = next;
                settledSince = -1;
                continue;
            }
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_position_sure) != null) {
                shot(current.get(), "privacy");
                popup.getContentView().findViewById(R.id.tv_position_sure).performClick();
                continue;
            }
            Activity screen = current.get();
            String name = screen.getClass().getSimpleName();
            if (name.equals("LoginActivity") && !loginTyped && !stopAt.equals(name)) {
                pump(300);
                ((EditText) screen.findViewById(R.id.edit_username)).setText(login[0]);
                ((EditText) screen.findViewById(R.id.edit_pw)).setText(login[1]);
                shot(screen, "typed");
                screen.findViewById(R.id.bt_sure).performClick();
                loginTyped = true;
                continue;
            }
            if (name.equals(stopAt)) {
                if (settledSince < 0) settledSince = step;
                if (step - settledSince >= 60) break;
            }
        }
        return current;
    }

    /** The manifest's MAIN/LAUNCHER activity. */
    private static Intent launcherIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            crash = e; // the screen is shown as far as it got, then the crash is reported
        }
        return controller;
    }

    /**
     * Opens the activity the app started last, if any. A permission request is answered as a user
     * does: the system dialog covers the screen (pause), the user allows, the screen comes back.
     */
    private ActivityController<? extends Activity> followStarts(Application app, ActivityController<? extends Activity> current)
            throws ClassNotFoundException {
        Intent started = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null) {
                current.pause();
                shadowOf(app).grantPermissions(asked);
                current.resume();
            } else if (i.getComponent() != null) {
                started = i;
            }
        }
        return started == null ? null : open(started);
    }

    /** Lets the app run: main-thread work due in the next ms, and the network threads. */
    private static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    private void shot(Activity activity, String what) throws Exception {
        String base = String.format("%02d-%s-%s", ++shots, activity.getClass().getSimpleName(), what);
        View root = activity.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        StringBuilder tree = new StringBuilder(activity.getClass().getName() + "\n");
        dump(root, "", tree);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View content = popup.getContentView();
            canvas.save();
            canvas.translate(0, Math.max(0, h - content.getHeight()));
            content.draw(canvas);
            canvas.restore();
            tree.append("-- popup window\n");
            dump(content, "", tree);
        }
        try (OutputStream out = new FileOutputStream(new File(OUT, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (OutputStream out = new FileOutputStream(new File(OUT, base + ".txt"))) {
            out.write(tree.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() == View.GONE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view.getVisibility() == View.INVISIBLE) out.append(" (invisible)");
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) out.append(" checked");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
