package com.mivoria.z1.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.chat.utils.SmileUtils;

import java.util.List;

/**
 * One page of the expression grid: items are expression names ("f1".."f40", the field names of
 * SmileUtils) plus "delete_expression" for the delete key. A cell shows the drawable of that name
 * when the app has one, else the expression's text ("微笑") or "删除".
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public static final String DELETE_KEY = "delete_expression";

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_expression, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_expression);
        String filename = getItem(position);
        int resId = filename == null ? 0 : getContext().getResources()
                .getIdentifier(filename, "drawable", getContext().getPackageName());
        if (resId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
            textView.setText("");
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
            textView.setText(DELETE_KEY.equals(filename) ? "删除" : SmileUtils.nameOf(filename));
        }
        return convertView;
    }
}
