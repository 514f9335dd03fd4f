package com.mivoria.z1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mivoria.z1.UniKongApp;

/**
 * Remembers the permissions the user refused, so screens stop asking on every start and instead
 * point to the system settings page. Used as {@code PermissionUtil.INSTANCE}.
 */
public final class PermissionUtil {
    public static final PermissionUtil INSTANCE = new PermissionUtil();

    private static final String PREFS = "permission_reject";

    private PermissionUtil() {
    }

    private SharedPreferences prefs() {
        return UniKongApp.getHiApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the user refused this permission. */
    public void rejectPermission(String permission) {
        prefs().edit().putBoolean(permission, true).apply();
    }

    /**
     * True when the permission was refused before and is still not granted. Once the user has
     * granted it (e.g. in the system settings) the record is dropped.
     */
    public boolean isRejectPermission(String permission) {
        if (!prefs().getBoolean(permission, false)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(UniKongApp.getHiApp(), permission) == PackageManager.PERMISSION_GRANTED) {
            prefs().edit().remove(permission).apply();
            return false;
        }
        return true;
    }

    /** Explains why the permission is needed and offers the app's system settings page. */
    public void showOpenPermissionDialog(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }
}
