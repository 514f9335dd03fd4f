/*
 * Lists device type names as selectable rows, with one row highlighted at a time. The highlighted
 * row gets a yellow rounded background and white text, and all other rows get gray with light gray
 * text. The chosen index is kept in nowPosition. It is set either once, by matching a preset name
 * passed through setAddressId, or by a tap. A tap reports the position to the registered listener
 * and redraws the whole list, which clears the previous highlight.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public class DeviceTypeChooseAdapter extends RecyclerView.Adapter<DeviceTypeChooseAdapter.MessageViewHolder> {

    private List<String> photos = null;
    /**
     * Index of the highlighted row. It starts at 100, so in a list of up to 100 names nothing is
     * highlighted before a preset match or a tap.
     */
    private int nowPosition = 100;
    private List<String> mDataBeans;
    private OnRecyclerListener mOnItemClickListener;
    private Context mContext;
    private boolean isEdit;
    /**
     * Name to preselect. It is consumed by the first bound row whose text equals it exactly.
     */
    private String deviceName = "";

    public DeviceTypeChooseAdapter(Context context, List<String> dataBeans, boolean isEdit) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Sets the preselected name, despite the method's name, and triggers no redraw, so it takes
     * effect only when rows are next bound. Example: with names [Lamp, Fan, Plug] and "Fan" set
     * before the first layout, binding row 1 makes nowPosition 1, and that row is drawn yellow.
     */
    public void setAddressId(String id) {
        this.deviceName = id;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_device_type, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlBg;
        TextView mTvHouseYype;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mTvHouseYype = (TextView) itemView.findViewById(R.id.tv_house_type);
            mLlBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            if (position < mDataBeans.size()) {
                mTvHouseYype.setText(mDataBeans.get(position));
                // An empty preset skips matching entirely, so only taps can choose a row.
                if (TextUtils.isEmpty(deviceName) == false) {
                    if (mDataBeans.get(position).equals(deviceName)) {
                        mLlBg.setBackgroundResource(R.drawable.corners_bg_yellow);
                        mTvHouseYype.setTextColor(Color.WHITE);
                        nowPosition = position;
                        // Cleared after the match so later binds rely only on nowPosition, which
                        // lets a tap move the highlight away from the preset row.
                        deviceName = "";
                    }
                }
            }
            // Both branches set the colors because the row view may be recycled from a row that
            // had the other style.
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.corners_bg_yellow);
                mTvHouseYype.setTextColor(Color.WHITE);
            } else {
                mLlBg.setBackgroundResource(R.drawable.corners_bg_gray);
                mTvHouseYype.setTextColor(Color.LTGRAY);
            }
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, taps do nothing, and the highlight does not
                    // move either.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        // position is the value captured when this row was bound; the full refresh
                        // repaints both the old and the new highlighted rows.
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }
}
