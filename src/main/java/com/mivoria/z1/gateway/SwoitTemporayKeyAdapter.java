/*
 * Shows a string one character per RecyclerView row, writing the character at each row's position
 * into tv_channel_key. Passing a new string through setIsEdit rebinds every row, and a listener
 * set with setmOnItemClickListener receives the clicked row's position.
 */
package com.mivoria.z1.gateway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerListener;

/**
 * 临时密钥逐字符显示适配器
 */

public class SwoitTemporayKeyAdapter extends RecyclerView.Adapter<SwoitTemporayKeyAdapter.MessageViewHolder> {

    /**
     * The string being shown. Its length sets the row count, so each row indexes exactly one
     * character.
     */
    private String mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit;

    public SwoitTemporayKeyAdapter(Context context, String dataBeans, boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Despite its name, this takes the new string to display, not an edit flag. It refreshes all
     * rows so the count follows the new length.
     */
    public void setIsEdit(String isEdit) {
        mDataBeans = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temporay_key, parent, false);
        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);

    }


    @Override
    public int getItemCount() {
        // With null data the list still shows 10 rows, and setViews binds each of them to empty
        // text. An empty string gives no rows, and "A7K" gives 3.
        return mDataBeans != null ? mDataBeans.length() : 10;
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

            if (null != mDataBeans && !mDataBeans.isEmpty()) {
                // The row count equals the string's length, so position is in range. Taking
                // substring(position, position + 1) gives one character; for example, position 1
                // of "A7K" gives "7".
                mTvChannelKey.setText(mDataBeans.substring(position, position + 1));
            } else {
                mTvChannelKey.setText("");
            }

            // The listener is replaced on every bind and keeps the position from that bind. If no
            // listener has been set, clicks do nothing.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });

        }
    }

    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
