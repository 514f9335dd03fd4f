package com.mivoria.z1.login.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.version4.devicelist.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Country / area code list of the phone-area picker, sorted by section letter (name = country,
 * id = calling code, sortLetters = "常用" or the pinyin initial). The first row of each section
 * shows the section letter above it; the side letter bar jumps with getPositionForSection.
 */
public class SortAreaAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SortModel> list;

    public SortAreaAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list == null ? new ArrayList<SortModel>() : list;
    }

    /**
     * Shows another list (the search result) and redraws.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list == null ? new ArrayList<SortModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_area, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.tv_sort_area_catalog);
            holder.name = (TextView) convertView.findViewById(R.id.tv_sort_area_name);
            holder.code = (TextView) convertView.findViewById(R.id.tv_sort_area_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection((char) section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(model.getName());
        holder.code.setText(model.getId() == null ? "" : "+" + model.getId());
        return convertView;
    }

    /**
     * The first character of the row's section letters, or -1 when it has none.
     */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.isEmpty() ? -1 : letters.charAt(0);
    }

    /**
     * The first row whose section letters start with section, or -1 when no row does.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && !letters.isEmpty()
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView name;
        TextView code;
    }
}
