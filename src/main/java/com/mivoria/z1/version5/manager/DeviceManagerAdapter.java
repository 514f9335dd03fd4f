/*
 * Binds a list of TimeSetEntity.DataBean rows to item_device_manager views in one of three modes
 * picked by timeType. Mode 0 shows a model name and theme or bean icon; modes 1 and 2 show a
 * device name, its address (prefixed with the floor when houseCategory is 2) and a device-type
 * icon. Each row's SwitchView shows showFlag in modes 0 and 1, or isCollect in mode 2. A click on
 * the switch is passed to the listener set by setmOnItemClickListener as the row position plus 1
 * or 0 from the switch state. The list is kept by reference, so callers change it and then notify
 * the adapter.
 */
package com.mivoria.z1.version5.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

/**
 * @Description: 设备管理适配器
 */

public class DeviceManagerAdapter extends RecyclerView.Adapter<DeviceManagerAdapter.MessageViewHolder> {

    private List<String> photos = null;
    private List<TimeSetEntity.DataBean> mDataBeans;
    /**
     * Display mode: 0 for model rows, 1 for device rows with show flags, 2 for device rows with
     * collect flags; other values set no text or icon.
     */
    private int timeType;
    /**
     * Only the value 2 changes output: it adds the floor before the address.
     */
    private int houseCategory = 0;
    private Context mContext;
    //声明接口并且提供该接口设置的方法
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public DeviceManagerAdapter(Context context, List<TimeSetEntity.DataBean> DataBeans, int type,int houseCategory) {
        // The caller's list is stored as given, not copied, so later edits to it show after a
        // notify call.
        this.mDataBeans = DataBeans;
        mContext = context;
        timeType = type;
        this.houseCategory = houseCategory;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manager, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvModelPic;
        TextView mTvModelName;
        TextView mTvModelZiName;
        TextView mTvModelStage;
        RelativeLayout mLlBg;
        TextView  onceTimeHome,weekTvHome;
        SwitchView timeOpenCb;

        public MessageViewHolder(View view) {
            super(view);
            mIvModelPic = (ImageView) view.findViewById(R.id.iv_model_type_pic);
            mTvModelName = (TextView) view.findViewById(R.id.tv_model_name_home);
            mTvModelZiName = (TextView) view.findViewById(R.id.tv_model_name);
            mTvModelStage = (TextView) view.findViewById(R.id.tv_model_stage_home);
            onceTimeHome = view.findViewById(R.id.tv_once_time_home);
            weekTvHome = view.findViewById(R.id.tv_week_home);
            mLlBg = (RelativeLayout) view.findViewById(R.id.ll_bg);
            timeOpenCb = (SwitchView) view.findViewById(R.id.stv_third);
        }

        /**
         * The holder argument is not used; all views come from this holder's own fields.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            if (0==timeType){
                mTvModelName.setText(mDataBeans.get(position).getModelName());
                String idAndName = AddressNameUtil.getThemeIcon(mDataBeans.get(position).getModelType());
                mIvModelPic.setVisibility(View.VISIBLE);
                // A non-empty theme icon path from AddressNameUtil wins; an empty one falls back
                // to the bean's own icon.
                if (!idAndName.isEmpty()) {
                    ImageLoader.getInstance().displayImage(idAndName, mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
                } else {
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());

                }
            }else if (1==timeType){
                mTvModelName.setText(mDataBeans.get(position).getName());

                String useHome = mDataBeans.get(position).getAddress();
                // An empty stored address is replaced by the name looked up from the address id.
                if (useHome.isEmpty()) {
                    useHome = AddressNameUtil.getAddressName(mDataBeans.get(position).getAddressId());
                }

                if (houseCategory==2){
                    // For example floor 3 and address "A" give "3楼   A".
                    useHome=mDataBeans.get(position).getFloor()+"楼"  + "   " + useHome;
                }
                mTvModelZiName.setText(useHome);
                AddressNameUtil.setdeviceIcon(mIvModelPic,mDataBeans.get(position).getDeviceType(),mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());

            }else if (2==timeType){
                mTvModelName.setText(mDataBeans.get(position).getName());

                String address = mDataBeans.get(position).getAddress();
                if (address.isEmpty()) {
                    address = AddressNameUtil.getAddressName(mDataBeans.get(position).getAddressId());
                }
                if (houseCategory==2){
                    address=mDataBeans.get(position).getFloor()+"楼"  + "   " + address;
                }
                mTvModelZiName.setText(address);
                AddressNameUtil.setdeviceIcon(mIvModelPic,mDataBeans.get(position).getDeviceType(),mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());

            }

            // Mode 2 uses the collect flag and its own listener, and returns early so the showFlag
            // logic below never runs for it.
            if (timeType == 2) {
                setCommonDeviceSetting(position);
                return;
            }
            // A showFlag of 0 turns the switch off; any other value turns it on.
            if (mDataBeans.get(position).getShowFlag() == 0) {
                timeOpenCb.setOpened(false);
            } else {
                timeOpenCb.setOpened(true);
            }

            // The listener is set again on every bind because holders are recycled, so the
            // captured position must be the row now shown.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    //如果被选中
                    if (timeOpenCb.isOpened()) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position, 1);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position, 0);
                        }
                    }
                }
            });

        }

        /**
         * Same reporting as the show-flag switch, but the starting state comes from isCollect.
         */
        private void setCommonDeviceSetting(final int position) {

            if (mDataBeans.get(position).isCollect()) {

                timeOpenCb.setOpened(true);
            } else {
                timeOpenCb.setOpened(false);
            }

            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, timeOpenCb.isOpened() ? 1 : 0);
                    }
                }
            });
        }
    }

    /**
     * Stores the listener for all rows; until it is set, switch clicks are ignored.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
