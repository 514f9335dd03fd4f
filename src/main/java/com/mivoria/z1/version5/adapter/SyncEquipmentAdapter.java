/*
 * Shows a list of strings, one per item_sync_equipment row, and reports taps on a row's background
 * to an OnRecyclerListener along with the row's position. After each reported tap, the adapter
 * stores that position in nowPosition and rebinds every row.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class SyncEquipmentAdapter extends RecyclerView.Adapter<SyncEquipmentAdapter.MessageViewHolder> {


    private List<String> photos = null;
    private List<String> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    /**
     * Position of the last tapped row, set in the click handler; it starts at 100.
     */
    private int nowPosition = 100;

    private String deviceName = "";


    private boolean isEdit = false;

    public SyncEquipmentAdapter(Context context, List<String> data, boolean isEdit) {
        mDataBeans = data;
        mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Updates isEdit and rebinds every row; the rows' text still comes from mDataBeans.
     */
    public void setIsEdit(List<HouseEntity.DataBean> data, boolean isTdit) {
        this.isEdit = isTdit;
        notifyDataSetChanged();
    }

    public void setAddressId(String name) {
        deviceName = name;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sync_equipment, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView mTvHouseYype;

        LinearLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mTvHouseYype = view.findViewById(R.id.tv_house_type);
            mLlBg = view.findViewById(R.id.ll_bg);
        }

        /**
         * Sets the row text only when position is inside the list. The listener keeps the position
         * from this bind, which stays correct because each tap calls notifyDataSetChanged and
         * binds all rows again.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            if (position < mDataBeans.size()) {
                mTvHouseYype.setText(mDataBeans.get(position));

            }

            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setmOnItemClickListener do nothing, and nowPosition changes only
                    // when a listener exists.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
