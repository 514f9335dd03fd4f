/*
 * Replacement for SoulPermission (com.qw.soul.permission, not served by any registry): a set of
 * permission names to check and request together.
 */
package com.qw.soul.permission.bean;

import java.util.LinkedHashSet;
import java.util.Set;

public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... permissions) {
        Set<String> set = new LinkedHashSet<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null) set.add(p);
            }
        }
        return new Permissions(set.toArray(new String[0]));
    }

    public String[] getPermissionsString() {
        return names.clone();
    }
}
