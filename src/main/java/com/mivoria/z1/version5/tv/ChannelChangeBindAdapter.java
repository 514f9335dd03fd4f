/*
 * Binds the list of channels already set up for a device to RecyclerView rows, each showing the
 * channel's tvChannelName. The adapter reads from the shared mDataBeans list. A tap on a row
 * reports its position to an OnRecyclerListener, which the hosting activity sets after creating
 * the adapter.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class ChannelChangeBindAdapter extends RecyclerView.Adapter<ChannelChangeBindAdapter.MessageViewHolder> {
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private boolean isEdit;


    public ChannelChangeBindAdapter(Context context, List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Swaps in a new list and edit flag together and redraws every row; a null list shows zero
     * rows.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isTdit) {
        isEdit = isTdit;
        mDataBeans = dataBeans;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_change_bind, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before data arrives.
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mTvChannelKey;
        RelativeLayout root;


        public MessageViewHolder(View itemView) {
            super(itemView);
            mTvChannelKey = (TextView) itemView.findViewById(R.id.tv_channel_key);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // The click listener is attached again on every bind and captures this bind's
            // position, so a tap reports the row's index at bind time.
            mTvChannelKey.setText(mDataBeans.get(position).getTvChannelName());
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setmOnItemClickListener is called are ignored instead of
                    // throwing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });


        }
    }

    private OnRecyclerListener mOnItemClickListener;


    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
