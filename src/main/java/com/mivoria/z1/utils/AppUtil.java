package com.mivoria.z1.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of the open screens (BaseActivity adds itself in onCreate and leaves in onDestroy), so the
 * double-back on the login or main screen can close every screen at once.
 */
public class AppUtil {
    private static AppUtil instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppUtil() {
    }

    public static synchronized AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Drops the screens of this class that are closing. If none of them is closing, every screen
     * of the class is dropped.
     */
    public synchronized void removeActivityByClazz(Class<?> clazz) {
        boolean removed = false;
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass() == clazz && (activity.isFinishing() || activity.isDestroyed())) {
                it.remove();
                removed = true;
            }
        }
        if (!removed) {
            for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
                if (it.next().getClass() == clazz) {
                    it.remove();
                }
            }
        }
    }

    /** The screen on top of the stack, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open screen, newest first. */
    public void exitApp() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
