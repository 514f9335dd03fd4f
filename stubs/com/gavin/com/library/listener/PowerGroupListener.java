/*
 * Replacement for StickyDecoration (com.gavin.com.library, not served by any registry): supplies
 * the group of each adapter position -- its name (items with equal names form one group; null =
 * no group) and the view drawn as the group's header.
 */
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
