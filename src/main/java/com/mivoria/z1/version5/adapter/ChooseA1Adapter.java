/*
 * Presents devices as a single-choice list: each row shows a composed title, the address name, an
 * icon and a checkbox that is checked only at index nowPosition. Rows whose getDeviceType() is
 * "022" take their title and icon from different fields than other rows. Rows for offline devices
 * are dimmed and their checkbox is disabled, and a tap on such a row may show an offline toast.
 * Picking a row by its checkbox reports the index to the OnRecyclerClickListener and moves the
 * single check mark; setNowPosition and setNowZiName move it from outside.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;

import java.util.List;

public class ChooseA1Adapter extends RecyclerView.Adapter<ChooseA1Adapter.MessageViewHolder> {
    private List<DeviceSimpleEntity.DataBean> mObjEntity;
    private Context mContext;
    /**
     * -1 matches no index, so nothing starts checked.
     */
    private int nowPosition = -1;

    public ChooseA1Adapter(Context context, List<DeviceSimpleEntity.DataBean> resultdatas) {
        this.mContext = context;
        this.mObjEntity = resultdatas;
    }

    /**
     * Rebinds every row so the row that was checked before is redrawn unchecked.
     */
    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list and keeps the last index whose getZiId() equals the argument, so among
     * duplicates the later item wins. When nothing matches, nowPosition keeps its old value, but
     * every row is still rebound.
     */
    public void setNowZiName(String ziName) {
        for (int i = 0; i < mObjEntity.size(); i++) {
            if (mObjEntity.get(i).getZiId().equals(ziName)) {
                this.nowPosition = i;
            }
        }
        notifyDataSetChanged();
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
            // The title reads "<floor>楼<address name>的<device name>", and the floor part is
            // dropped when it is empty. For "022" rows the floor and name come from getFloorCode()
            // and getDeviceName(); for other rows they come from getFloor() and getName(). For
            // example, floor code "2" and device name "X" give "2楼", then the address name, then
            // "的X".
            if (mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")) {
                if (!TextUtils.isEmpty(mObjEntity.get(position).getFloorCode())) {
                    homeName.setText(mObjEntity.get(position).getFloorCode() + "楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getDeviceName());
                } else {
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getDeviceName());
                }
            } else {
                // The floor is shown whenever getFloor() is non-empty.
                if (!TextUtils.isEmpty(mObjEntity.get(position).getFloor())) {
                    homeName.setText(mObjEntity.get(position).getFloor() + "楼" + AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getName());
                } else {
                    homeName.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()) + "的" + mObjEntity.get(position).getName());
                }
            }

            // "022" rows use one of two bundled drawables, chosen by whether getDeviceModel() is
            // "1"; all other rows load getIcon() through the image loader.
            if (mObjEntity.get(position).getDeviceType() != null && mObjEntity.get(position).getDeviceType().equals("022")) {
                if (mObjEntity.get(position).getDeviceModel().equals("1")) {
                    iv_device_pic.setImageResource(R.drawable.icon_g2);
                } else {
                    iv_device_pic.setImageResource(R.drawable.icon_gateway_dh);
                }
            } else {
                ImageLoader.getInstance().displayImage(mObjEntity.get(position).getIcon(), iv_device_pic, UniKongApp.getHiApp().getImageLoaderOption());
            }

            // Only an exact "0" counts as offline. Both branches set alpha and the enabled state,
            // because a recycled holder may keep either one from an earlier row. A tap on a
            // disabled checkbox does not reach its click listener, so an offline row can't be
            // chosen with it.
            if (mObjEntity.get(position).getOnline() != null && mObjEntity.get(position).getOnline().equals("0")) {
                iv_device_pic.setAlpha(0.5f);
                cb_device_choose.setAlpha(0.5f);
                homeName.setAlpha(0.5f);
                homePosition.setAlpha(0.5f);
                cb_device_choose.setEnabled(false);
            } else {
                iv_device_pic.setAlpha(1.0f);
                cb_device_choose.setAlpha(1.0f);
                homeName.setAlpha(1.0f);
                homePosition.setAlpha(1.0f);
                cb_device_choose.setEnabled(true);
            }

            // The second line always shows only the address name, whichever title branch was
            // taken.
            homePosition.setText(AddressNameUtil.getAddressName(mObjEntity.get(position).getAddressId()));

            // Set on every bind, because a recycled checkbox keeps the checked state its previous
            // row left.
            if (nowPosition == position) {
                cb_device_choose.setChecked(true);
            } else {
                cb_device_choose.setChecked(false);
            }

            cb_device_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before nowPosition changes. The full rebind that
                    // follows unchecks the previous row, so at most one row stays checked.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // The toast test differs from the dimming test: here any non-null value other than "1"
            // counts as offline. For example, getOnline() "2" leaves the row undimmed but still
            // shows the toast when the type is "000".
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null getOnline() counts as online here, as in the bind above. The offline
                    // toast appears only for type "000" or a null type.
                    if (mObjEntity.get(position).getOnline() != null && !mObjEntity.get(position).getOnline().equals("1")) {
                        if (mObjEntity.get(position).getDeviceType() != null) {
                            if (mObjEntity.get(position).getDeviceType().equals("000")) {
                                ToastUtil.show(mContext, "设备已离线");
                            }
                        } else {
                            ToastUtil.show(mContext, "设备已离线");
                        }
                    }
                }
            });

        }
    }



    // 设置回调监听
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * Read when a checkbox is tapped, so it may be set after the rows are bound.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
