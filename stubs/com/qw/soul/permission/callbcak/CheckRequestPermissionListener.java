/*
 * Replacement for SoulPermission (com.qw.soul.permission, not served by any registry): result of
 * checking and requesting one permission.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
