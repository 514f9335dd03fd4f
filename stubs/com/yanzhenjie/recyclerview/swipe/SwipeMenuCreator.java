/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * Fills the left and right swipe menus of an item (called each time a row is bound).
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
