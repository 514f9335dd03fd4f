/*
 * Serves a fixed array of phrases to a list widget, one TextView row per entry inflated from
 * item_chat_phrase, with each row's position as its id.
 */
package com.mivoria.z1.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * The chat's list of common phrases (one string a row); the screen copies a tapped phrase into the
 * input box.
 */
public class DataAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mItems;

    public DataAdapter(Context context, String[] items) {
        this.mContext = context;
        // A null array becomes an empty one, so the list shows no rows instead of failing in
        // getCount.
        this.mItems = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; the array is final, so ids never shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast straight to TextView, so item_chat_phrase's root view must be
        // a TextView.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_chat_phrase, parent, false);
        }
        tv.setText(mItems[position]);
        return tv;
    }
}
