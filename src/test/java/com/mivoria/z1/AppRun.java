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
import com.mivoria.z1.tcpudp.utils.Utils;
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
        // The settings of a run: the HTTP base URL, the TCP push channel ("port" = host:port) and
        // the LAN scans (to the stand-in gateways on loopback).
        NetWorkUtil.useServer(cloud.httpBaseUrl());
        SharedpreferencesUtil.save("port", cloud.tcpHostPort());
        Utils.setLanHost("127.0.0.1");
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
        return run.logInToMain();
    }

    /**
     * From the launcher through consent and log-in (PHONE, PASSWORD: an account the stand-in
     * holds, set up as a test needs it) to MainActivity4, once the home's first LAN scan has ended.
     */
    public AppRun logInToMain() {
        LanScanWatch scan = new LanScanWatch();
        de.greenrobot.event.EventBus.getDefault().register(scan);
        try {
            launch().acceptPrivacy().login(PHONE, PASSWORD);
            waitFor(com.mivoria.z1.version4.MainActivity4.class);
            // The home's first LAN scan ends with an event that closes add screens open by then;
            // a user is still looking at the home when it comes.
            until(() -> scan.done, 8000);
            pump(300);
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(scan);
        }
        return this;
    }

    /** Sees the end of a LAN scan ("可以刷新了", posted by the scene tab's scanner). */
    public static final class LanScanWatch {
        volatile boolean done;

        public void onEventMainThread(com.mivoria.z1.database.entity.EventBusEntity event) {
            if ("可以刷新了".equals(event.getMsg())) done = true;
        }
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

    /**
     * The home's "+" (title_version5) -> the add-device list. The title drops a tap within a second of
     * the last one it took (NoDoubleClickListener), so a tap that opened nothing is made again.
     */
    public com.mivoria.z1.activity.AsxAddDeviceListActivity openAddDeviceList() {
        View plus = view(R.id.title_version5).findViewById(R.id.iv_funtion);
        for (int i = 0; i < 3 && !(screen() instanceof com.mivoria.z1.activity.AsxAddDeviceListActivity); i++) {
            plus.performClick();
            until(() -> screen() instanceof com.mivoria.z1.activity.AsxAddDeviceListActivity, 1200);
        }
        return waitFor(com.mivoria.z1.activity.AsxAddDeviceListActivity.class);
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

    /** The system rebuilds the screen on top (a turn of the phone, a return after the process was dropped). */
    public AppRun rebuild() {
        follow();
        current.recreate();
        pump(1000);
        return this;
    }

    /** The user leaves the app (home key) and comes back to it: the screen on top stops, then starts and resumes again. */
    public AppRun leaveAndComeBack() {
        follow();
        current.pause().stop();
        pump(100);
        current.restart().resume();
        pump(100);
        return this;
    }

    /** A view of the screen on top. */
    public <V extends View> V view(int id) {
        V v = screen().findViewById(id);
        if (v == null) throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + screen().getClass().getSimpleName());
        return v;
    }

    /** Taps the view of this id on the screen on top; a disabled view takes no tap (as on a phone). */
    public AppRun click(int id) {
        View v = view(id);
        if (!v.isEnabled()) {
            shot("disabled-" + app.getResources().getResourceEntryName(id));
            throw new AssertionError(app.getResources().getResourceEntryName(id) + " is disabled on " + screen().getClass().getSimpleName());
        }
        v.performClick();
        pump(100);
        return this;
    }

    /**
     * Touches the window at the view's place, as a finger does (down, then up at the middle of the
     * part of it that shows), after scrolling its scrolling parents to it as a user would. The tap
     * reaches the view only when it is shown on screen, is big enough to be hit and lies where the
     * window sends the touch; otherwise the view takes nothing.
     */
    public AppRun touch(View v) {
        android.graphics.Rect shown = onScreen(v);
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        pump(100);
        return this;
    }

    /**
     * The part of the view that shows in its window, after scrolling its scrolling parents to it as a
     * user would; fails when it is not on screen.
     */
    public android.graphics.Rect onScreen(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        pump(50);
        android.graphics.Rect shown = new android.graphics.Rect();
        View root = v.getRootView();
        if (!v.isShown() || !v.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, root.getWidth(), root.getHeight())) {
            shot("off-screen-" + name(v));
            throw new AssertionError(name(v) + " is not on screen on " + screen().getClass().getSimpleName());
        }
        return shown;
    }

    /** A finger drag up by dy (see {@link #drag}). */
    public AppRun dragUp(View v, float x, float y, float dy) {
        return drag(v, x, y, 0, -dy);
    }

    /**
     * A finger put on v at (x, y) in its coordinates and moved by (dx, dy) in ten steps, then held still a
     * moment before it is lifted, so no fling goes on to take the next touch.
     */
    public AppRun drag(View v, float x, float y, float dx, float dy) {
        long t0 = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 30 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0));
            pump(30);
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 480, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pump(300);
        return this;
    }

    /** Touches the view of this id on the screen on top (see {@link #touch(View)}). */
    public AppRun touch(int id) {
        return touch(view(id));
    }

    /** Touches what shows this text (see {@link #findText} and {@link #touch(View)}). */
    public AppRun touchText(int textId, String text) {
        return touch(findText(textId, text));
    }

    private String name(View v) {
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : app.getResources().getResourceEntryName(v.getId());
    }

    public AppRun type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    /**
     * Taps what shows this text on the screen on top (or its showing dialog / popup): a TextView of
     * id textId (any id when 0), scrolling the lists on screen until it is laid out; the tap goes to
     * the nearest view from the text up that has a click listener.
     */
    public AppRun clickText(int textId, String text) {
        View v = findText(textId, text);
        View target = v;
        while (target != null && !target.hasOnClickListeners()) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                // a row of a ListView / GridView: the tap goes to the list's item-click listener
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                pump(100);
                return this;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target == null ? v : target).performClick();
        pump(100);
        return this;
    }

    /**
     * Taps, in the list listId of the screen on top, the item at this position (scrolled into
     * view): its view childId, or the item itself when childId is 0.
     */
    public AppRun clickItem(int listId, int position, int childId) {
        androidx.recyclerview.widget.RecyclerView list = view(listId);
        View[] item = {null};
        until(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            if (h == null) {
                list.scrollToPosition(position);
                return false;
            }
            item[0] = childId == 0 ? h.itemView : h.itemView.findViewById(childId);
            return item[0] != null;
        }, 8000);
        if (item[0] == null) throw new AssertionError("no item " + position + " in list " + app.getResources().getResourceEntryName(listId));
        item[0].performClick();
        pump(100);
        return this;
    }

    /** Drags the seek bar of this id (on the screen on top) to progress, as a finger does: touch, move, release. */
    public AppRun drag(int seekBarId, int progress) {
        android.widget.SeekBar bar = view(seekBarId);
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        if (l != null) l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        if (l != null) {
            l.onProgressChanged(bar, progress, true);
            l.onStopTrackingTouch(bar);
        }
        pump(100);
        return this;
    }

    /** The showing dialog's view of this id (waiting for the dialog to show). */
    public <V extends View> V dialogView(int id) {
        until(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        }, 5000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        V v = d == null || !d.isShowing() ? null : d.findViewById(id);
        if (v == null) throw new AssertionError("no dialog with view " + app.getResources().getResourceEntryName(id) + " on " + screen().getClass().getSimpleName());
        return v;
    }

    /** Taps the view of this id in the showing dialog. */
    public AppRun clickInDialog(int id) {
        dialogView(id).performClick();
        pump(100);
        return this;
    }

    /**
     * In the showing picker (a dialog of wheels), turns the wheels, in order, to these positions
     * (the n-th entry of each, from 0) and taps "确定".
     */
    public AppRun pick(int... positions) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no picker showing on " + screen().getClass().getSimpleName());
        List<android.widget.NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), android.widget.NumberPicker.class, wheels);
        for (int i = 0; i < positions.length; i++) wheels.get(i).setValue(wheels.get(i).getMinValue() + positions[i]);
        return clickText(0, "确定");
    }

    /** The TextView of id textId (any when 0) showing exactly this text, waiting and scrolling lists for it. */
    public TextView findText(int textId, String text) {
        int[] step = {0};
        TextView[] found = {null};
        until(() -> {
            for (View root : roots()) {
                found[0] = textIn(root, textId, text);
                if (found[0] != null) return true;
            }
            // not laid out yet: move every list on screen one item further (wrapping round)
            List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
            for (View root : roots()) collect(root, androidx.recyclerview.widget.RecyclerView.class, lists);
            step[0]++;
            for (androidx.recyclerview.widget.RecyclerView rv : lists) {
                int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
                if (n > 0) rv.scrollToPosition(step[0] % n);
            }
            return false;
        }, 8000);
        if (found[0] == null) {
            shot("no-text-" + text);
            throw new AssertionError("no \"" + text + "\" on " + screen().getClass().getSimpleName());
        }
        return found[0];
    }

    /** The decor view of the screen on top, then a showing dialog's and popup's content. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(screen().getWindow().getDecorView());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) roots.add(0, d.getWindow().getDecorView());
        // an older dialog still showing under it (e.g. a ToastUtil message shown before a loading dialog)
        for (android.app.Dialog o : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (o != d && o.isShowing() && o.getWindow() != null) roots.add(roots.size() - 1, o.getWindow().getDecorView());
        }
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing()) roots.add(0, p.getContentView());
        return roots;
    }

    private static TextView textIn(View v, int textId, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && (textId == 0 || v.getId() == textId) && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = textIn(g.getChildAt(i), textId, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /** The fragment of this type on the screen on top (child fragments included), waiting for it. */
    public <F extends androidx.fragment.app.Fragment> F fragment(Class<F> type) {
        Object[] f = {null};
        until(() -> {
            if (!(screen() instanceof androidx.fragment.app.FragmentActivity)) return false;
            f[0] = findFragment(((androidx.fragment.app.FragmentActivity) screen()).getSupportFragmentManager(), type);
            return f[0] != null && ((androidx.fragment.app.Fragment) f[0]).getView() != null;
        }, 8000);
        if (f[0] == null) throw new AssertionError("no " + type.getSimpleName() + " on " + screen().getClass().getSimpleName());
        return type.cast(f[0]);
    }

    private static Object findFragment(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            if (f.isAdded()) {
                Object inner = findFragment(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The item view at this position of a list (scrolled into view, waiting for it to be laid out). */
    public View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        View[] item = {null};
        until(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            if (h == null) {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > position) list.scrollToPosition(position);
                return false;
            }
            item[0] = h.itemView;
            return true;
        }, 8000);
        if (item[0] == null) {
            shot("no-item-" + position);
            throw new AssertionError("no item " + position + " in list " + list);
        }
        return item[0];
    }

    /** The latest showing dialog that is not the app's toast (ToastDialog), waiting for one to appear. */
    public android.app.Dialog waitForDialog() {
        android.app.Dialog[] d = {null};
        until(() -> {
            List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && d[0] == null; i--) {
                android.app.Dialog x = shown.get(i);
                if (x.isShowing() && !(x instanceof com.mivoria.z1.view.ToastDialog)) d[0] = x;
            }
            return d[0] != null;
        }, 10000);
        if (d[0] == null) throw new AssertionError("no dialog on " + screen().getClass().getSimpleName());
        return d[0];
    }

    /** The message the app last showed with ToastUtil (its ToastDialog), or null; see also {@link #toast}. */
    public String message() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.mivoria.z1.view.ToastDialog) {
                TextView t = shown.get(i).findViewById(R.id.msg);
                return t == null ? null : t.getText().toString();
            }
        }
        return null;
    }

    /** Lets the app run until ToastUtil shows this message; false on timeout. */
    public boolean untilMessage(String text) {
        return until(() -> text.equals(message()), 8000);
    }

    /**
     * The WeChat app answers (it is not here): starts the app's wxapi.WXEntryActivity with the
     * intent WeChat sends back after a request (e.g. a SendAuth.Resp with the OAuth code), signed
     * the way the WeChat SDK checks it, and lets the app run until that screen has closed.
     */
    public AppRun fromWeChat(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        return fromWeChat(resp, "WXEntryActivity");
    }

    /** As {@link #fromWeChat(com.tencent.mm.opensdk.modelbase.BaseResp)}, to the app's wxapi.&lt;entry&gt; (e.g. "WXPayEntryActivity" after a payment). */
    public AppRun fromWeChat(com.tencent.mm.opensdk.modelbase.BaseResp resp, String entry) {
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        String wx = "com.tencent.mm";
        String content = "weixin://sendresp?appid=" + com.mivoria.z1.difference.DifferConstans.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent answer = new Intent()
                .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi." + entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, wx));
        app.startActivity(answer);
        until(() -> !screen().getClass().getName().endsWith(".wxapi." + entry), 5000);
        pump(100);
        return this;
    }

    /**
     * The message of the latest ToastDialog (the app's own short message, shown by
     * utils.ToastUtil, that closes itself after a second and is reused while it shows), or null.
     */
    public String toastDialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.mivoria.z1.view.ToastDialog) {
                TextView msg = shown.get(i).findViewById(R.id.msg);
                return msg == null ? null : msg.getText().toString();
            }
        }
        return null;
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
        runStartedServices();
        Intent started = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked != null && current != null) {
                current.pause();
                shadowOf(app).grantPermissions(asked);
                current.resume();
            } else if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                started = i;
            } else {
                elsewhere.add(i);
            }
        }
        if (started != null) {
            if (current != null && !current.get().isFinishing()) current.pause().stop();
            destroyFinished();
            open(started);
            return;
        }
        while (current != null && current.get().isFinishing() && opened.size() > 1) {
            ActivityController<? extends Activity> done = current;
            opened.remove(done);
            done.pause().stop().destroy();
            current = opened.get(opened.size() - 1);
            if (!current.get().isFinishing()) {
                current.restart();
                deliverResult(done.get(), current.get());
                current.resume();
            }
        }
    }

    /** Runs the services the app started (the uploads), as the system does: create, then the start command. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            if (s.getComponent() == null) continue;
            try {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(type, s).create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private int serviceStarts;

    private final List<Intent> elsewhere = new ArrayList<>();

    /**
     * What the app asked other apps for so far (gallery, camera, dialer, settings, WeChat ...):
     * intents without a component or for another package, oldest first. Those apps are not here.
     */
    public List<Intent> startedElsewhere() {
        follow();
        return elsewhere;
    }

    /** Another app (not here) answers a request the screen on top started for a result. */
    public AppRun answer(Intent request, int resultCode, Intent data) {
        shadowOf(screen()).receiveResult(request, resultCode, data);
        pump(100);
        return this;
    }

    /** A finished screen that was started for a result hands its result to the screen under it (and its fragment). */
    private static void deliverResult(Activity done, Activity caller) {
        try {
            // Robolectric records every start with its request code (-1 for startActivity).
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method find = org.robolectric.shadows.ShadowInstrumentation.class
                    .getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object request = find.invoke(instrumentation, done.getIntent());
            Field code = request.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            if (code.getInt(request) < 0) return;
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (ReflectiveOperationException | RuntimeException notStartedHere) {
            // opened by the test, not started by the app: no result to hand back
        }
    }

    /**
     * Screens that finished while another one starts go away as on a phone (onDestroy runs, so
     * their handlers and listeners stop) instead of waiting under the new one.
     */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(opened)) {
            if (!c.get().isFinishing() || opened.size() <= 1) continue;
            opened.remove(c);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed already
            }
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
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View content = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(Math.max(0, (w - content.getWidth()) / 2), Math.max(0, (h - content.getHeight()) / 2));
            content.draw(canvas);
            canvas.restore();
            tree.append("-- dialog\n");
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
