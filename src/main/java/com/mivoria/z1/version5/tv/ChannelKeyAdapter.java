/*
 * Lists learned remote-control keys for a TV, one row per ChannelLearnEntity. Each row shows a
 * Chinese label for the key. The list is shared with the caller and read on each bind; each row's
 * text comes from mapping the entity's key code through a fixed switch.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ChannelLearnEntity;

import java.util.List;

public class ChannelKeyAdapter extends RecyclerView.Adapter<ChannelKeyAdapter.MessageViewHolder> {
    private List<ChannelLearnEntity> mChannelInfoList;
    private Context mContext;


    public ChannelKeyAdapter(Context context, List<ChannelLearnEntity> channelInfoList) {
        mContext = context;
        mChannelInfoList = channelInfoList;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_key_name, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mChannelInfoList != null ? mChannelInfoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns RecyclerView.NO_ID, so rows have no stable
        // ids.
        return super.getItemId(position);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mListShade;
        private ChannelInfo mInfo;
        private TextView mKeyName;

        public MessageViewHolder(View convertView) {
            super(convertView);
            mKeyName = (TextView) convertView.findViewById(R.id.tv_key_name);

        }

        public void setViews(final int position) {
            String name="";
            ChannelLearnEntity channelLearnEntity = mChannelInfoList.get(position);
            // Switching on a String requires getKey() to be non-null; a null key throws a
            // NullPointerException while the row is bound.
            switch (channelLearnEntity.getKey()) {
                case "power":
                    name="开关";
                    break;
                case "volplus":
                    name="音量+";
                    break;
                case "volminus":
                    name="音量-";
                    break;
                case "mute":
                    name="静音";
                    break;
                case "signal":
                    name="信号源";
                    break;
                case "up":
                    name="上";
                    break;
                case "down":
                    name="下";
                    break;
                case "left":
                    name="左";
                    break;
                case "right":
                    name="右";
                    break;
                case "back":
                    name="返回";
                    break;
                case "menu":
                    name="菜单";
                    break;
                case "boot":
                    name="主页";
                    break;
                case "powerbox":
                    name="机顶盒";
                    break;
                 // Unrecognised key codes are shown as they are; for example, a key "ok" would
                 // appear as "ok" with no translation.
                 default:
                     name=channelLearnEntity.getKey();
                     break;
            }
            mKeyName.setText(name);
        }
    }

}
