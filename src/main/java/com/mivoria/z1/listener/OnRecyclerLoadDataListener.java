package com.mivoria.z1.listener;

/** Asked for the next page when a list is scrolled to its end. */
public interface OnRecyclerLoadDataListener {
    void onLoadMore();
}
