/*
 * Adapts a list of ContactVo to ListView rows. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag and binds the contact at that position. It also installs a click listener
 * that passes the position and the row's number view to the single listener set through
 * setmOnItemClickListener.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;

import java.util.List;

/**
 * Phone contacts read from the address book (ContactVo: photo, name, number). Tapping a row
 * reports its position and the number's TextView, whose text the screen hands back as the chosen
 * phone number.
 */
public class ConnectAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ContactVo> mList;
    private OnListViewItemClickListener mOnItemClickListener;

    public interface OnListViewItemClickListener {
        void onClick(int position, TextView mobile);
    }

    public ConnectAdapter(Context context, List<ContactVo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmOnItemClickListener(OnListViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_connect, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.iv_connect_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_connect_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.tv_connect_mobile);
            // The holder rides in the tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactVo contact = mList.get(position);
        holder.name.setText(contact.getName());
        holder.mobile.setText(contact.getMoble());
        // Both branches set the image, because a recycled row would otherwise keep the previous
        // contact's photo; contacts without one get the app_lan mipmap.
        if (contact.getImg() != null) {
            holder.img.setImageBitmap(contact.getImg());
        } else {
            holder.img.setImageResource(R.mipmap.app_lan);
        }
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and holder, whose mobile view already shows this contact's number; with no listener set,
        // taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, holder.mobile);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView mobile;
    }
}
