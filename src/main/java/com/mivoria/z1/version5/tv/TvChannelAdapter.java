/*
 * Binds the channel list to grid cells and adds one extra cell after the last channel that shows
 * only the add icon. The isEdit flag picks what each channel cell shows: edit mode shows the
 * delete label, view mode shows the bound hardware channel label. Taps and long presses are
 * forwarded, with the position bound at that time, to the one OnRecyclerListener the activity
 * sets. The list is held by reference, so changes the caller makes show up after a notify call.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.MessageViewHolder> {

    private OnRecyclerListener mOnItemClickListener;
    private Context mContext;
    private List<String> photos = null;
    private List<HouseEntity.DataBean> mDataBeans;
    /**
     * Chooses between the delete and hardware channel labels, and gates whether delete taps and
     * long presses are forwarded.
     */
    private boolean isEdit;


    public TvChannelAdapter(Context context, List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
        mDataBeans = dataBeans;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Swaps in the list and flag together, then rebinds every cell so all labels switch mode at
     * once.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isTdit) {
        this.isEdit = isTdit;
        mDataBeans = dataBeans;
        notifyDataSetChanged();
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_channel, parent, false);
        return new MessageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    /**
     * A null list gives 0 items, so not even the add cell appears before data arrives; with 3
     * channels there are 4 items and position 3 is the add cell.
     */
    @Override
    public int getItemCount() {
        // 末尾多出一项作为添加按钮
        return mDataBeans == null ? 0 : mDataBeans.size() + 1;
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvChannelAdd;
        TextView mTvChannelControl;
        TextView mTvDelete;
        TextView mTvChannelVoice;


        public MessageViewHolder(View itemView) {
            super(itemView);

            mIvChannelAdd = itemView.findViewById(R.id.iv_channel_add);
            mTvChannelControl = itemView.findViewById(R.id.tv_channel_control);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            mTvChannelVoice = itemView.findViewById(R.id.tv_channel_voice);
        }


        /**
         * Positions below the list size are channel cells and the one at the size is the add cell.
         * Listeners are reattached on every bind and capture this position, so they stay correct
         * only until the list changes without a rebind.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            if (position < mDataBeans.size()) {
                mIvChannelAdd.setVisibility(View.GONE);
                // A null or empty name sets blank text, so a recycled holder never keeps the
                // previous channel's name.
                if (!TextUtils.isEmpty(mDataBeans.get(position).getTvChannelName())) {
                    mTvChannelControl.setText(mDataBeans.get(position).getTvChannelName());
                } else {
                    mTvChannelControl.setText("");
                }

                if (isEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                    mTvChannelVoice.setVisibility(View.GONE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                    mTvChannelVoice.setVisibility(View.VISIBLE);
                    // Values "1" to "10" become the matching Chinese numeral after "频道"; any other
                    // non-empty value leaves str empty, so the label reads "频道" alone. A null or
                    // empty value hides the label.
                    if (!TextUtils.isEmpty(mDataBeans.get(position).getBindHardwareChannel())) {
                        String str = "";
                        switch (mDataBeans.get(position).getBindHardwareChannel()) {
                            case "1":
                                str = "一";
                                break;
                            case "2":
                                str = "二";
                                break;
                            case "3":
                                str = "三";
                                break;
                            case "4":
                                str = "四";
                                break;
                            case "5":
                                str = "五";
                                break;
                            case "6":
                                str = "六";
                                break;
                            case "7":
                                str = "七";
                                break;
                            case "8":
                                str = "八";
                                break;
                            case "9":
                                str = "九";
                                break;
                            case "10":
                                str = "十";
                                break;
                        }
                        mTvChannelVoice.setText("频道" + str);
                    } else {
                        mTvChannelVoice.setVisibility(View.GONE);
                    }
                }
            } else {
                // Every view is reset here because a holder recycled from a channel cell may still
                // have its delete label or voice label showing.
                mIvChannelAdd.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
                mTvChannelControl.setText("");
                mTvChannelVoice.setVisibility(View.GONE);
            }

            // Delete taps reach the listener only in edit mode and only for real channels, never
            // for the add cell.
            mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && isEdit) {
                        if (position < mDataBeans.size()) {
                            mOnItemClickListener.onClick(v, position);
                        }
                    }
                }
            });
            // Taps are forwarded for every cell, the add cell included; the activity tells them
            // apart by comparing position with the list size.
            mTvChannelControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

            mTvChannelControl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are forwarded only in edit mode and only for channel cells, and
                    // this is the only way a drag can start.
                    if (mOnItemClickListener != null && isEdit) {
                        if (position < mDataBeans.size()) {
                            mOnItemClickListener.onLongClick(holder, position);
                        }
                    }
                    return false;
                }
            });

        }

    }
}
