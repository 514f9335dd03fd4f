package com.mivoria.z1.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Click and long click on a RecyclerView row. */
public interface OnRecyclerListener {
    void onClick(View view, int position);

    void onLongClick(RecyclerView.ViewHolder holder, int position);
}
