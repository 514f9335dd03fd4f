/*
 * Replacement for SoulPermission (com.qw.soul.permission, not served by any registry): result of
 * checking and requesting several permissions (the package name "callbcak" is the library's own).
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    /** Every permission is granted (already, or after the request). */
    void onAllPermissionOk(Permission[] allPermissions);

    /** At least one permission is still denied; these are the refused ones. */
    void onPermissionDenied(Permission[] refusedPermissions);
}
