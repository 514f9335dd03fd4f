package com.lorreno.demo.business.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the camera screens.
 */
public class PermissionHelper {

    /** Request code of requestPermission; the activity's onRequestPermissionsResult sees it. */
    public static final int REQUEST_CODE = 1001;

    /**
     * Asks for those of permissions that are not granted yet; does nothing when all are. The
     * answer comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
