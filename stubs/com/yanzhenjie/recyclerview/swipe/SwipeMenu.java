/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * The buttons of one side's menu of one row.
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final SwipeMenuLayout menuLayout;
    private final int viewType;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(SwipeMenuLayout menuLayout, int viewType) {
        this.menuLayout = menuLayout;
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }

    public int getViewType() {
        return viewType;
    }

    public SwipeMenuLayout getMenuLayout() {
        return menuLayout;
    }
}
