/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * A tap on a row (its content, not a menu button).
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
