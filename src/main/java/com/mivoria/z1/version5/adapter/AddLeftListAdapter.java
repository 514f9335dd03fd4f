/*
 * Shows a list of device-type names in which the row at index nowPosition is drawn highlighted and
 * the rest are drawn plain. A tap on a row reports its index to the registered
 * OnExbandItemClickListener and then moves the highlight to that row. Callers can also move the
 * highlight with setNowPosition. Each bind reads nowPosition again, so the highlight state lives
 * only in the adapter and never in the recycled rows.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;

import java.util.List;

public class AddLeftListAdapter extends RecyclerView.Adapter<AddLeftListAdapter.MessageViewHolder> {
    private List<AllDeviceTypeEntity.DataBean> mObjEntity;
    private Context mContext;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private int nowPosition = 0;

    public AddLeftListAdapter(Context context, List<AllDeviceTypeEntity.DataBean> resultdatas) {
        this.mContext = context;
        this.mObjEntity = resultdatas;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        // Rebinds every row, not just the new one, so the row that was highlighted before is
        // redrawn plain.
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_left, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root_relativelayout;
        /**
         * 名称
         */
        private TextView deviceName;

        public MessageViewHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root_relativelayout);
        }

        public void setViews(final int position) {
            deviceName.setText(mObjEntity.get(position).getName());

            // Both branches set the background and the text colour, because a recycled row may
            // still carry the other state from its last position: opaque white text on the
            // selected drawable, dark grey (0xff333333) otherwise.
            if (nowPosition == position) {
                deviceName.setBackgroundResource(R.drawable.btn_round_398dee);
                deviceName.setTextColor(0xffffffff);
            } else {
                deviceName.setBackgroundResource(R.drawable.btn_round_000000);
                deviceName.setTextColor(0xff333333);
            }

            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // With no listener set, the tap does nothing and the highlight stays where it
                    // is. The listener is called before the highlight moves, with the row index
                    // followed by three zeros and "0".
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 0, 0, 0, "0");
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }

    }




    // 设置回调监听
    private OnExbandItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnExbandItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
