/*
 * Replacement for SoulPermission (com.qw.soul.permission, not served by any registry): one
 * permission with its grant state as Android reported it.
 */
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

public class Permission {
    /** e.g. android.permission.CAMERA */
    public final String permissionName;
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED */
    public final int grantResult;
    /** Whether the system would show a rationale (denied once, not "never ask again"). */
    public final boolean shouldRationale;

    public Permission(String permissionName, int grantResult, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.shouldRationale = shouldRationale;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRationale() {
        return shouldRationale;
    }

    @Override
    public String toString() {
        return permissionName + (isGranted() ? " granted" : " denied");
    }
}
