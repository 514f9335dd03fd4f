/*
 * Always shows ten rows, one per hardware channel numbered 1 to 10, and fills each with the name
 * of the TV channel bound to it from the given list. Each holder records the value view's initial
 * text, background and icon visibility, so every bind can reset to them before applying a match.
 * Taps on the value text go to the listener set through setmOnItemClickListener, along with the
 * row position.
 */
package com.mivoria.z1.version5.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class ChannelBindAdapter extends RecyclerView.Adapter<ChannelBindAdapter.MessageViewHolder> {
    private Context mContext;
    private List<HouseEntity.DataBean> mDataBeans;
    private OnRecyclerListener mOnItemClickListener;
    private boolean isEdit = false;

    public ChannelBindAdapter(Context context, List<HouseEntity.DataBean> dataBeans,boolean isEdit){
        this.mDataBeans=dataBeans;
        this.mContext=context;
        this.isEdit=isEdit;
    }

    /**
     * Swaps in a new list and redraws every row; the row count stays ten whatever the list size.
     */
    public void setIsEdit(List<HouseEntity.DataBean> data,boolean isEdit){
        this.isEdit = isEdit;
        this.mDataBeans = data;
        notifyDataSetChanged();
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_bind, parent, false);
        return new ChannelBindAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder,position);
    }

    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Fixed count, so rows exist for all ten channels even when fewer or none are bound.
        return 10;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout mRlChannelValue;
        TextView mTvChannelKey;
        TextView mTvChannelValue;
        ImageView mIvChannelValue;
        private CharSequence mDefaultValueText;
        private Drawable mDefaultValueBackground;
        private int mDefaultIconVisibility;


        public MessageViewHolder(View itemView) {
            super(itemView);
            mTvChannelKey=itemView.findViewById(R.id.tv_channel_key);
            mTvChannelValue=itemView.findViewById(R.id.tv_channel_value);
            mIvChannelValue=itemView.findViewById(R.id.iv_channel_value);
            mRlChannelValue=itemView.findViewById(R.id.rl_channel_value);
            // Captured once per holder from the freshly inflated layout, before any binding
            // changes them, so they serve as the unbound look.
            mDefaultValueText=mTvChannelValue.getText();
            mDefaultValueBackground=mRlChannelValue.getBackground();
            mDefaultIconVisibility=mIvChannelValue.getVisibility();
        }

        /**
         * Position p shows channel p+1, spelled with the matching Chinese numeral. Because the
         * count is ten, the switch always finds a case.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            int i = position+1;
            String channelNum = "";
            switch (String.valueOf(i)){
                case "1":
                    channelNum = "一";
                    break;
                case "2":
                    channelNum = "二";
                    break;
                case "3":
                    channelNum = "三";
                    break;
                case "4":
                    channelNum = "四";
                    break;
                case "5":
                    channelNum = "五";
                    break;
                case "6":
                    channelNum = "六";
                    break;
                case "7":
                    channelNum = "七";
                    break;
                case "8":
                    channelNum = "八";
                    break;
                case "9":
                    channelNum = "九";
                    break;
                case "10":
                    channelNum = "十";
                    break;
            }
            mTvChannelKey.setText("频道"+channelNum);

            // Reset comes first because holders are recycled. Without it, a row with no binding
            // would keep the channel name and style of the row it last showed.
            mTvChannelValue.setText(mDefaultValueText);
            mRlChannelValue.setBackground(mDefaultValueBackground);
            mIvChannelValue.setVisibility(mDefaultIconVisibility);
            // Compares each entry's bindHardwareChannel string with the channel number, and if
            // several match, the last one's name stays. A null bindHardwareChannel throws here.
            for (int j = 0;j<mDataBeans.size();j++){

                if (mDataBeans.get(j).getBindHardwareChannel().equals(String.valueOf(i))){
                    mTvChannelValue.setText(mDataBeans.get(j).getTvChannelName());
                    mRlChannelValue.setBackground(mContext.getResources().getDrawable(R.drawable.btn_round_5dp_strok));
                    mIvChannelValue.setVisibility(View.GONE);
                }
            }

            // The listener field is read at click time, so a listener set after binding still
            // takes effect; position is the value captured when the row was bound.
            mTvChannelValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position);
                    }
                }
            });

        }

    }

}
