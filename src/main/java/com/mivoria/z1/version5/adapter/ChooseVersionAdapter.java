/*
 * Offers a single-choice list of version labels, reusing the device-row layout with a fixed icon
 * and an empty second line. A row's checkbox is checked only when its index equals nowPosition.
 * Tapping a checkbox reports the index to the OnRecyclerClickListener, then moves nowPosition
 * there and rebinds every row, so at most one row stays checked. No setter exists for the
 * selection, so it changes only through these taps.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class ChooseVersionAdapter extends RecyclerView.Adapter<ChooseVersionAdapter.MessageViewHolder> {
    private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> mObjEntity;
    private Context mContext;
    /**
     * At 100, none of the indices 0 to 99 matches, so a list of up to 100 labels starts with
     * nothing checked.
     */
    private int nowPosition = 100;

    public ChooseVersionAdapter(Context context, List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> resultdatas) {
        this.mContext = context;
        this.mObjEntity = resultdatas;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_manager, parent, false);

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
        /**
         * 主标题
         */
        private TextView homeName;
        /**
         * 位置
         */
        private TextView homePosition;
        /**
         * 二标题
         */
        private TextView floorPosition;
        /**
         * 设备图标
         */
        private ImageView iv_device_pic;
        private CheckBox cb_device_choose;
        private LinearLayout ll_root;

        public MessageViewHolder(View itemView) {
            super(itemView);
            homeName = (TextView) itemView.findViewById(R.id.tv_home_name);
            homePosition = (TextView) itemView.findViewById(R.id.tv_home_position);
            floorPosition = (TextView) itemView.findViewById(R.id.tv_floor_position);
            iv_device_pic = (ImageView) itemView.findViewById(R.id.iv_device_pic);
            cb_device_choose = (CheckBox) itemView.findViewById(R.id.cb_device_choose);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }

        public void setViews(final int position) {
            iv_device_pic.setImageResource(R.drawable.icon_multifunctional);
            homeName.setText(mObjEntity.get(position).getLabel());
            // The second line is blanked, so the label is the only text the row shows.
            homePosition.setText("");

            // Set on every bind, because a recycled checkbox keeps the checked state of the row it
            // last showed.
            if (nowPosition == position) {
                cb_device_choose.setChecked(true);
            } else {
                cb_device_choose.setChecked(false);
            }

            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap neither reports nor moves the selection.
                    // Otherwise the listener sees the index before nowPosition changes: tapping
                    // row 2 while row 0 is checked reports 2, and the rebind then unchecks row 0.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // Empty body, so a tap elsewhere on the row does not select it; only the checkbox
            // does.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }


    // 设置回调监听
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * Read at tap time, so it may be set after the list is shown.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
