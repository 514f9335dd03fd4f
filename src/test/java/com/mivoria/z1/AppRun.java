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
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/**
 * Runs the app the way a phone does, against the stand-in cloud on loopback: the manifest's
 * launcher activity with UniKongApp, the privacy popup, log-in, and every screen the app starts
 * after that (each started activity is opened as the system would). Used by the start command
 * (StartApp) and the job tests. Call from a Robolectric test (PAUSED looper, NATIVE graphics).
 */
public final class AppRun implements AutoCloseable {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    public final CloudServer cloud;
    public final Application app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private ActivityController<? extends Activity> current;
    private File shots;
    private int shotNo;

    private AppRun() {
        cloud = new CloudServer(0, 0).start();
        app = RuntimeEnvironment.getApplication();
        // The app keeps its preferences in a static singleton: bind it to this run's application.
        try {
            Field f = SharedpreferencesUtil.class.getDeclaredField("mShare");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SharedpreferencesUtil.instans();
        // The settings of a run: the HTTP base URL and the TCP push channel ("port" = host:port).
        NetWorkUtil.useServer(cloud.httpBaseUrl());
        SharedpreferencesUtil.save("port", cloud.tcpHostPort());
    }

    /** Starts the stand-in cloud and points the app's settings at it; nothing is on screen yet. */
    public static AppRun start() {
        return new AppRun();
    }

    /** The stand-in holds an account with a family (living room, bedroom); returns the family's id. */
    public String accountWithFamily(String phone, String password) {
        cloud.registerAccount(phone, password);
        return cloud.createHouse(cloud.openSession(phone), "My home", "1", "2");
    }

    /**
     * From the launcher through consent and log-in (an account with a family, that the stand-in
     * holds) to MainActivity4.
     */
    public static AppRun toMain() {
        AppRun run = start();
        run.accountWithFamily(PHONE, PASSWORD);
        run.launch().acceptPrivacy().login(PHONE, PASSWORD);
        run.waitFor(com.mivoria.z1.version4.MainActivity4.class);
        run.pump(1500);
        return run;
    }

    /** Writes a PNG and the view tree of every {@link #shot} under target/app-run/&lt;name&gt;/. */
    public AppRun shotsTo(String name) {
        shots = new File("target/app-run/" + name);
        shots.mkdirs();
        return this;
    }

    /** Opens the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    public AppRun launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        open(main.setClassName(app.getPackageName(), found.get(0).activityInfo.name));
        return this;
    }

    /** Taps "agree" on the first-run privacy popup. */
    public AppRun acceptPrivacy() {
        PopupWindow popup = waitForPopup();
        shot("privacy");
        popup.getContentView().findViewById(R.id.tv_position_sure).performClick();
        pump(200);
        return this;
    }

    /** On the login screen: types the phone and password and taps log in. */
    public AppRun login(String phone, String password) {
        Activity login = waitFor(com.mivoria.z1.login.LoginActivity.class);
        pump(300);
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pw)).setText(password);
        shot("typed");
        login.findViewById(R.id.bt_sure).performClick();
        pump(200);
        return this;
    }

    /** The activity on top. */
    public Activity screen() {
        follow();
        return current.get();
    }

    /** Lets the app run until the screen on top is of the given type (started activities are opened). */
    public <T extends Activity> T waitFor(Class<T> type) {
        if (!until(() -> type.isInstance(screen()), 15000)) {
            shot("waited-for-" + type.getSimpleName());
            throw new AssertionError("expected " + type.getSimpleName() + " on top, is " + screen().getClass().getSimpleName());
        }
        return type.cast(screen());
    }

    /** The showing popup window, waiting for one to appear. */
    public PopupWindow waitForPopup() {
        until(() -> {
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 10000);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) throw new AssertionError("no popup window");
        return popup;
    }

    /** Runs the app (main looper and network threads) until the condition holds; false on timeout. */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            pump(20);
            follow();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Lets the app run for about this long: main-thread work due in that time, and the network threads. */
    public void pump(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A view of the screen on top. */
    public <V extends View> V view(int id) {
        V v = screen().findViewById(id);
        if (v == null) throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + screen().getClass().getSimpleName());
        return v;
    }

    public AppRun click(int id) {
        view(id).performClick();
        pump(100);
        return this;
    }

    public AppRun type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens an activity as the system does for a started intent, and makes it the screen on top. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
            opened.add(current);
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens what the app started last, and answers permission requests as a user who allows them
     * (the system dialog pauses the screen, which resumes after). A finished screen gives way to the
     * one under it.
     */
    private void follow() {
        Intent started = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null && current != null) {
                current.pause();
                shadowOf(app).grantPermissions(asked);
                current.resume();
            } else if (i.getComponent() != null) {
                started = i;
            }
        }
        if (started != null) {
            if (current != null && !current.get().isFinishing()) current.pause().stop();
            open(started);
            return;
        }
        while (current != null && current.get().isFinishing() && opened.size() > 1) {
            ActivityController<? extends Activity> done = current;
            opened.remove(done);
            done.pause().stop().destroy();
            current = opened.get(opened.size() - 1);
            if (!current.get().isFinishing()) current.restart().resume();
        }
    }

    /** Writes the screen on top (and a showing popup) as a PNG and as its view tree, when shotsTo was set. */
    public void shot(String what) {
        if (shots == null || current == null) return;
        Activity activity = current.get();
        String base = String.format("%02d-%s-%s", ++shotNo, activity.getClass().getSimpleName(), what);
        View root = activity.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        StringBuilder tree = new StringBuilder(activity.getClass().getName() + "\n");
        dump(root, "", tree);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View content = popup.getContentView();
            canvas.save();
            canvas.translate(0, Math.max(0, h - content.getHeight()));
            content.draw(canvas);
            canvas.restore();
            tree.append("-- popup window\n");
            dump(content, "", tree);
        }
        try (OutputStream png = new FileOutputStream(new File(shots, base + ".png"));
             OutputStream txt = new FileOutputStream(new File(shots, base + ".txt"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            txt.write(tree.toString().getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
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

    /** Closes every screen, the TCP channel and the stand-in cloud. */
    @Override
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                ActivityController<? extends Activity> c = opened.get(i);
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        opened.clear();
        NettyHandlerUtil.closeCtx();
        pump(100);
        cloud.stop();
    }
}
