package com.mivoria.z1.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Click on a RecyclerView row with a type (which part of the row), and long click. */
public interface OnRecyclerTypeClickListener {
    void onClick(View view, int position, int type);

    void onLongClick(RecyclerView.ViewHolder holder, int position);
}
