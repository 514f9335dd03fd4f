/*
 * Lists devices as rows showing a composed location label, an icon and an address, and tracks one
 * chosen row by position. Devices of type "022" are labelled from floor code and device name and
 * get a fixed gateway icon. Other devices use floor and name, with the icon loaded from its URL.
 * Clicking a row reports its position to the listener, stores it in nowPosition and rebinds every
 * row, so only that row's checkbox is checked. nowPosition starts at 100.
 */
package com.mivoria.z1.mine.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

public class FeedbackChooseA1Adapter extends RecyclerView.Adapter<FeedbackChooseA1Adapter.MessageViewHolder> {
    private Context mContext;
    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    private OnRecyclerClickListener mOnItemClickListener;
    /**
     * 100 means no row is chosen only while the list has 100 or fewer entries; with 101 or more,
     * row 100 starts out checked.
     */
    private int nowPosition = 100;

    /**
     * Lets the caller preselect a row. The whole list is rebound so the previous row unchecks.
     */
    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference and read on every bind and count.
     */
    public FeedbackChooseA1Adapter(Context context, List<DeviceSimpleEntity.DataBean> data) {
        mContext = context;
        mObjEntity = data;
    }

    @NonNull
    @Override
    public FeedbackChooseA1Adapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_manager, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackChooseA1Adapter.MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity==null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName;
        private TextView homePosition;
        private TextView floorPosition;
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
            // A null device type takes the else branch. The label joins floor, the 楼 suffix,
            // address name, 的 and name; for example, floor code "3", address "A", device "B" gives
            // "3楼A的B", and an empty floor code gives "A的B".
            if (mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")){
                if(!TextUtils.isEmpty(mObjEntity.get(position).getFloorCode())){
                    homeName.setText(mObjEntity.get(position).getFloorCode() + "楼"+ AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) +"的"+mObjEntity.get(position).getDeviceName());
                }else {
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) +"的"+mObjEntity.get(position).getDeviceName());
                }
            }else {
                if(!TextUtils.isEmpty(mObjEntity.get(position).getFloor())){
                    homeName.setText(mObjEntity.get(position).getFloor() + "楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) +"的"+mObjEntity.get(position).getName());
                }else {
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) +"的"+mObjEntity.get(position).getName());
                }
            }
            // Type "022" uses a bundled icon; every other type loads getIcon through ImageLoader.
            if (mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")){
                iv_device_pic.setImageResource(R.drawable.icon_gateway_dh);
            }else {
                ImageLoader.getInstance().displayImage(mObjEntity.get(position).getIcon(), iv_device_pic, UniKongApp.getHiApp().getImageLoaderOption());
            }
            // The address name repeats the part already shown inside the label.
            homePosition.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()));
            // The checkbox is always GONE, so selection comes from the row click, but its checked
            // state is still kept in step with nowPosition.
            cb_device_choose.setVisibility(View.GONE);

            if (nowPosition == position){
                cb_device_choose.setChecked(true);
            } else {
                cb_device_choose.setChecked(false);
            }

            // The listener is called before nowPosition changes, and without a listener nothing is
            // recorded or redrawn.
            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position);
                        nowPosition = position;
                        FeedbackChooseA1Adapter.this.notifyDataSetChanged();
                    }
                }
            });
            // The row click follows the same steps as the checkbox click.
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onClick(v,position);
                        nowPosition = position;
                        FeedbackChooseA1Adapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
