package com.mivoria.z1.listener;

import android.view.View;

/** Click on a RecyclerView row that reports the row's name. */
public interface OnRecyclerNameClickListener {
    void onClick(View view, String name);
}
