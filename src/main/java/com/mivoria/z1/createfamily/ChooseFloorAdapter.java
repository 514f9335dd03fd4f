/*
 * Lists floor labels and highlights entries using a parallel list of flags. Each position shows
 * its label with a fixed suffix, styled by the flag at the same index in strings, and a tap
 * reports the position to the listener. setIsChoose swaps in new flags and redraws every item.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class ChooseFloorAdapter extends RecyclerView.Adapter<ChooseFloorAdapter.MessageViewHolder> {
    private OnRecyclerListener mOnItemClickListener;
    private List<String> mDataBeans;
    private Context mContext;
    /**
     * Flags parallel to mDataBeans, where "1" marks an entry as chosen. The list must have at
     * least as many entries as mDataBeans, because setViews indexes both with the same position.
     */
    private List<String> strings;

    public ChooseFloorAdapter(Context context, List<String> dataBeans,List<String> strings) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.strings = strings;
    }
    public void setIsChoose(List<String> strings){
        this.strings = strings;
        // Every item is rebound, since any flag may have changed.
        notifyDataSetChanged();
    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_floor, parent, false);
        MessageViewHolder holder = new MessageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder,position);
    }




    @Override
    public int getItemCount() {
        // A null label list shows no items instead of failing.
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;

        TextView mTvChannelKey;

        public MessageViewHolder(View view) {
            super(view);
            mTvChannelKey = (TextView) view.findViewById(R.id.tv_channel_key);
            root = (RelativeLayout) view.findViewById(R.id.root);


        }

        public void setViews(RecyclerView.ViewHolder holder, final int position) {

           mTvChannelKey.setText(mDataBeans.get(position) + "层");
            // Flag "1" gets dark 18sp text; any other value, for example "0", gets grey 14sp text.
            if(strings.get(position).equals("1")){
                mTvChannelKey.setTextColor(0xff333333);
                mTvChannelKey.setTextSize(18);
            }else {
                mTvChannelKey.setTextColor(0xff999999);
                mTvChannelKey.setTextSize(14);
            }
           root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps are ignored.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onClick(v, position);
                }
            });
        }
    }
}
