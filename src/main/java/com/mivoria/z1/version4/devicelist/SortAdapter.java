package com.mivoria.z1.version4.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a letter-sorted list (brands, channels). The first row of each letter shows the
 * letter as a section header above the name; {@link #getPositionForSection(int)} finds that row
 * for the side bar.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    protected List<SortModel> list;
    protected final Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list == null ? new ArrayList<SortModel>() : list;
    }

    /** Shows another list, such as the rows matching a search. */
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        SortModel model = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = view.findViewById(R.id.tv_sort_catalog);
            holder.tvTitle = view.findViewById(R.id.tv_sort_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(model.getName());
        return view;
    }

    private static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    /** The first character of the row's sort letters, or -1 for a row without any. */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.isEmpty() ? -1 : letters.charAt(0);
    }

    /** The first row whose sort letters start with the given character, or -1 when none does. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && !letters.isEmpty()
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
