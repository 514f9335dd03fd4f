/*
 * Holds one inflated tree row and serves its child views through a per-holder cache, so repeated
 * binds skip the view-tree search; each setter fetches its view through that cache, changes it
 * only if it exists, and returns the holder so calls can be chained.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one tree row. It finds the row's views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false: the RecyclerView attaches the row itself, while the
        // parent still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // SparseArray.get gives null both for a missing key and for a stored null, so an id the
        // row lacks is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            // Resource 0 clears the picture instead of being passed to setImageResource.
            if (resId != 0) {
                iv.setImageResource(resId);
            } else {
                iv.setImageDrawable(null);
            }
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View v = getView(viewId);
        if (v != null) {
            // Hidden views use GONE, so they take no space in the row.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
