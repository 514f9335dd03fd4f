/*
 * Replacement for SoulPermission 1.x (com.qw.soul.permission, not served by any registry):
 * checks permissions with ContextCompat.checkSelfPermission and requests the missing ones from the
 * activity on top (ActivityCompat.requestPermissions, through the ActivityResultRegistry when the
 * activity is an androidx ComponentActivity), then calls the listener with the outcome.
 * The top activity is tracked with ActivityLifecycleCallbacks; init(Application) registers them
 * (the library did that from a ContentProvider); without init the application and the resumed
 * activity are looked up from android.app.ActivityThread on first use.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers permission checks with one Permission per name, and runs each request as a Request kept
 * in the pending list until one of three events finishes it: the ActivityResultRegistry callback,
 * the asking activity resuming after a pause, or that activity being destroyed. finish checks
 * every name again and merges in any registry result, so the listener gets either all names as
 * granted or only the refused ones. The lifecycle callbacks that attach registers fill the
 * activity list, the resumed reference and the pending list. attach clears all three when the
 * application changes, and getInstance calls it whenever ActivityThread reports a different
 * application. getTopActivity tries the resumed activity first, then the newest usable created
 * one, then ActivityThread's records.
 */
public class SoulPermission {
    /** Request code used when the activity is not a ComponentActivity. */
    public static final int REQUEST_CODE = 0x50A1;

    private static volatile SoulPermission instance;

    private Application application;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> resumed;
    private final List<Request> pending = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    instance = new SoulPermission();
                }
            }
        }
        instance.ensureAttached();
        return instance;
    }

    /** Starts tracking activities of this application (call from Application.onCreate). */
    public static void init(Application application) {
        getInstance().attach(application);
    }

    // ---------------------------------------------------------------- checking

    public Permission checkSinglePermission(String permission) {
        return check(permission);
    }

    public Permission[] checkPermissions(String... permissions) {
        Permission[] out = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            out[i] = check(permissions[i]);
        }
        return out;
    }

    private Permission check(String name) {
        Context ctx = context();
        int result = ctx == null ? PackageManager.PERMISSION_DENIED : ContextCompat.checkSelfPermission(ctx, name);
        Activity top = getTopActivity();
        boolean rationale = top != null && result != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(top, name);
        return new Permission(name, result, rationale);
    }

    // ---------------------------------------------------------------- requesting

    public void checkAndRequestPermission(final String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        Permission[] checked = checkPermissions(names);
        List<String> missing = new ArrayList<>();
        for (Permission p : checked) {
            if (!p.isGranted()) missing.add(p.permissionName);
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(checked);
            return;
        }
        Activity top = getTopActivity();
        if (top == null || top.isFinishing()) {
            // Nothing on screen to ask from: report the current state.
            listener.onPermissionDenied(refused(checked, null));
            return;
        }
        new Request(top, names, missing.toArray(new String[0]), listener).start();
    }

    private Permission[] refused(Permission[] all, Map<String, Boolean> results) {
        List<Permission> out = new ArrayList<>();
        for (Permission p : all) {
            boolean granted = p.isGranted() || (results != null && Boolean.TRUE.equals(results.get(p.permissionName)));
            if (!granted) out.add(p);
        }
        return out.toArray(new Permission[0]);
    }

    /** One request in flight: finishes on the registry result, or on the activity's next resume. */
    private final class Request {
        final WeakReference<Activity> activity;
        final String[] all;
        final String[] missing;
        final CheckRequestPermissionsListener listener;
        ActivityResultLauncher<String[]> launcher;
        boolean pausedSinceRequest;
        boolean done;

        Request(Activity activity, String[] all, String[] missing, CheckRequestPermissionsListener listener) {
            this.activity = new WeakReference<>(activity);
            this.all = all;
            this.missing = missing;
            this.listener = listener;
        }

        void start() {
            Activity a = activity.get();
            pending.add(this);
            if (a instanceof ComponentActivity) {
                launcher = ((ComponentActivity) a).getActivityResultRegistry().register(
                        "soul_permission#" + seq.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                finish(result);
                            }
                        });
                launcher.launch(missing);
            } else {
                ActivityCompat.requestPermissions(a, missing, REQUEST_CODE);
            }
        }

        void finish(Map<String, Boolean> results) {
            if (done) return;
            done = true;
            pending.remove(this);
            if (launcher != null) {
                launcher.unregister();
            }
            Permission[] now = checkPermissions(all);
            Permission[] refused = refused(now, results);
            if (refused.length == 0) {
                Permission[] ok = new Permission[now.length];
                for (int i = 0; i < now.length; i++) {
                    ok[i] = new Permission(now[i].permissionName, PackageManager.PERMISSION_GRANTED, false);
                }
                listener.onAllPermissionOk(ok);
            } else {
                listener.onPermissionDenied(refused);
            }
        }
    }

    // ---------------------------------------------------------------- settings

    /** Opens the system page of this app, where the user can grant what was refused. */
    public void goPermissionSettings() {
        Context ctx = getTopActivity();
        boolean fromActivity = ctx != null;
        if (ctx == null) ctx = context();
        if (ctx == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        if (!fromActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (RuntimeException e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            if (!fromActivity) fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(fallback);
        }
    }

    // ---------------------------------------------------------------- activity tracking

    public Activity getTopActivity() {
        Activity r = resumed == null ? null : resumed.get();
        if (usable(r)) return r;
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (usable(a)) return a;
        }
        return resumedFromActivityThread();
    }

    private static boolean usable(Activity a) {
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }

    private Context context() {
        if (application != null) return application;
        Activity a = getTopActivity();
        return a == null ? null : a.getApplicationContext();
    }

    private void ensureAttached() {
        // A process has one application; a host that makes a new one (a test runner) gets the
        // tracking moved to it.
        Application app = currentApplication();
        if (app != null && app != application) attach(app);
    }

    private synchronized void attach(Application app) {
        if (app == null || application == app) return;
        application = app;
        activities.clear();
        resumed = null;
        pending.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
                for (Request r : new ArrayList<>(pending)) {
                    if (r.activity.get() == activity && r.pausedSinceRequest) {
                        // Back from the system permission dialog without a result delivered.
                        r.finish(null);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Request r : pending) {
                    if (r.activity.get() == activity) r.pausedSinceRequest = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity a = activities.get(i).get();
                    if (a == null || a == activity) activities.remove(i);
                }
                for (Request r : new ArrayList<>(pending)) {
                    if (r.activity.get() == activity) r.finish(null);
                }
            }
        });
    }

    private static Application currentApplication() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Application) at.getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The resumed activity known to ActivityThread (used before the callbacks saw any). */
    private static Activity resumedFromActivityThread() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            if (thread == null) return null;
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) f.get(thread);
            Activity fallback = null;
            for (Object record : records.values()) {
                Field af = record.getClass().getDeclaredField("activity");
                af.setAccessible(true);
                Activity a = (Activity) af.get(record);
                if (!usable(a)) continue;
                Field pf = record.getClass().getDeclaredField("paused");
                pf.setAccessible(true);
                if (!pf.getBoolean(record)) return a;
                fallback = a;
            }
            return fallback;
        } catch (Throwable e) {
            return null;
        }
    }
}
