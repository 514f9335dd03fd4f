/*
 * Backs a list of fixed example phrases, one quoted TextView per row; the count, the items and the
 * ids all come from the HINTS array, and each row's position is its id.
 */
package com.mivoria.z1.baiduai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * Example phrases of the voice assistant ("您可以这样说" help): one sentence a row, the same
 * examples the assistant greets the user with.
 */
public class HintAdapter extends BaseAdapter {

    private static final String[] HINTS = {
            "我想看电视",
            "打开客厅插座",
            "回家模式",
            "我准备睡觉了",
            "把空调调到26度",
            "关闭所有灯"
    };

    private final Context mContext;

    public HintAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return HINTS.length;
    }

    @Override
    public String getItem(int position) {
        return HINTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a convertView from the list is reused directly as the TextView;
        // item_hint's root must therefore be a TextView, and the layout is inflated only when no
        // view is given.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_hint, parent, false);
        }
        tv.setText("“" + HINTS[position] + "”");
        return tv;
    }
}
