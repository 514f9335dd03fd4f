/*
 * Builds the rows of a RecyclerView that lists lights, each row showing where the light is placed,
 * what kind of light it is, and open and close buttons. onBindViewHolder hands each row to
 * MessageViewHolder.setViews. That method fills the views from the list entry at that position,
 * using setLightIcon for the light part. It then sends every tap to the one
 * OnItemLightClickListener along with the row position and fixed codes. AppIdUtil.isWork() decides
 * whether the location and light appear as text or as icons.
 */
package com.mivoria.z1.version5.light;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class Light5Adapter extends RecyclerView.Adapter<Light5Adapter.MessageViewHolder> {
    /**
     * May be null; every click handler checks it before calling, so taps before
     * setOnItemLightClickListener do nothing.
     */
    private OnItemLightClickListener mLightClickListener;
    /**
     * Held by reference from the constructor, so the rows reflect whatever the caller's list holds
     * when items are bound; null is treated as an empty list.
     */
    private List<YblEntity.LightsBean> mObjEntity;
    private Context mContext;
    private boolean isLearn;
    private boolean isDeleteChild;

    /**
     * The context is kept only for AddressNameUtil.setAddressIcon during binding.
     */
    public Light5Adapter(Context context, List<YblEntity.LightsBean> mObjEntity, boolean isLearn, boolean isDelete) {
        this.mContext = context;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDeleteChild = isDelete;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_test_modify, parent, false);
        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        // Listeners are rebuilt on every bind, so the position each one captures matches the row
        // currently shown in a recycled holder.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return null == mObjEntity ? 0 : mObjEntity.size();
    }

    public void setOnItemLightClickListener(OnItemLightClickListener lightClickListener) {
        this.mLightClickListener = lightClickListener;
    }

    /**
     * The adapter calls onLearnLightClick with btnIndex 1 for open and 0 for close, and
     * onVoiceClick with idx 1 for the location view and 0 for the light view; type is always 0
     * from here.
     */
    public interface OnItemLightClickListener {
        void onLearnLightClick(int position, int btnIndex, int type);

        void onLightOpenCloseClick(int position, int btnIndex);

        void onVoiceClick(int position, int idx, int type);
    }

    /**
     * Looks up the row's views once per holder so that each bind only sets content and listeners.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox lightChooseOne;
        private ImageView yblOneIcon;
        private TextView mLightOpenOne;
        private TextView mLightCloseOne;
        private RelativeLayout yblOneTop;
        private TextView tv_one_ybl_type;
        private TextView tv_one_position_type;
        private ImageView positionIcon;


        public MessageViewHolder(View view) {
            super(view);
            lightChooseOne = itemView.findViewById(R.id.cb_device_choose_one);
            yblOneIcon = itemView.findViewById(R.id.tv_one_ybl_icon);
            positionIcon = itemView.findViewById(R.id.tv_one_position_icon);
            mLightOpenOne = itemView.findViewById(R.id.tv_one_open);
            mLightCloseOne = itemView.findViewById(R.id.tv_one_close);
            yblOneTop = itemView.findViewById(R.id.ll_ybl_one_top);
            tv_one_ybl_type = itemView.findViewById(R.id.tv_one_ybl_type);
            tv_one_position_type = itemView.findViewById(R.id.tv_one_position_type);

        }


        public void setViews(final int position) {

            // Throws if position is outside the list; RecyclerView only binds positions below
            // getItemCount().
            YblEntity.LightsBean lightOne = mObjEntity.get(position);


            //朗播位置的变换
            if (AppIdUtil.isWork()) {
                positionIcon.setVisibility(View.GONE);
                tv_one_position_type.setVisibility(View.VISIBLE);
                tv_one_position_type.setText(AddressNameUtil.getAddressName(lightOne.getAddressId()));
            } else {
                AddressNameUtil.setAddressIcon(mContext, positionIcon, lightOne.getAddressId());
            }

            //灯光图标的变换
            setLightIcon(yblOneIcon, lightOne.getLightType(),tv_one_ybl_type,lightOne.getDeviceName());

            //开灯
            mLightOpenOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 1, 0);
                    }
                }
            });

            //关灯
            mLightCloseOne.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position, 0, 0);
                    }
                }
            });

            // The icon and the text name send the same idx 1, so either display mode of the
            // location reports the same event.
            positionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 1, 0);
                    }
                }
            });
            tv_one_position_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 1, 0);
                    }
                }
            });

            // The light icon and the light name text both send idx 0, matching whichever of the
            // two setLightIcon left visible.
            yblOneIcon.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 0, 0);
                    }

                }
            });

            tv_one_ybl_type.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 0, 0);
                    }

                }
            });
            // Attaching a listener makes the row header clickable, so its taps are taken here and
            // do nothing.
            yblOneTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        }
    }


    //灯光图标的操作
    private void setLightIcon(ImageView iconImg, int lightType, TextView tv_one_ybl_type, String deviceName) {
        if (AppIdUtil.isWork()) {
            iconImg.setVisibility(View.GONE);
            tv_one_ybl_type.setVisibility(View.VISIBLE);
            if (!deviceName.isEmpty()) {
                tv_one_ybl_type.setText(deviceName);
            } else {
                tv_one_ybl_type.setText("灯光");
            }
        } else {
            switch (String.valueOf(lightType)) {
                case "0":
                    iconImg.setImageResource(R.drawable.icon_light);
                    break;
                case "1":
                    iconImg.setImageResource(R.drawable.icon_tubelamp);
                    break;
                case "2":
                    iconImg.setImageResource(R.drawable.icon_lightbelt);
                    break;
                case "3":
                    iconImg.setImageResource(R.drawable.icon_lamp);
                    break;
                case "4":
                    iconImg.setImageResource(R.drawable.icon_walllamp);
                    break;
                case "5":
                    iconImg.setImageResource(R.drawable.icon_chandelier);
                    break;
                case "6":
                    iconImg.setImageResource(R.drawable.icon_porchlamp);
                    break;
                case "7":
                    iconImg.setImageResource(R.drawable.icon_exhaust);
                    break;
                default:
                    iconImg.setImageResource(R.drawable.icon_light);
                    break;
            }
        }
    }


}
