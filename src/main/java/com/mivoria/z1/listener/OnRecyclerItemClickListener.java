package com.mivoria.z1.listener;

import android.view.View;

import java.util.List;

/** Click (with the row's picture list and a flag) and long click on a RecyclerView row. */
public interface OnRecyclerItemClickListener {
    void onClick(View view, int position, List<String> photos, int flag);

    void onLongClick(View view, int position);
}
