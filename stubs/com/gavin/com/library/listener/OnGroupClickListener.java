/*
 * Replacement for StickyDecoration (com.gavin.com.library, not served by any registry): a tap on
 * a group header -- the position of the group's first item and the id of the tapped view inside
 * the header (View.NO_ID when the tap hit no view with an id).
 */
package com.gavin.com.library.listener;

public interface OnGroupClickListener {
    void onClick(int position, int id);
}
