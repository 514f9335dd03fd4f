package com.mivoria.z1.listener;

/** Told which item a snapping list has settled on. */
public interface OnRecyclerScrollListener {
    void onScroll(int position);
}
