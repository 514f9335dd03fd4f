package com.mivoria.z1.listener;

import android.view.View;

/** Click on a RecyclerView row. */
public interface OnRecyclerClickListener {
    void onClick(View view, int position);
}
