/*
 * Binds each LightDetaiEntity of the activity's list to a socket row and forwards row taps to one
 * LightAdapter.OnItemLightClickListener as (position, type) pairs. Two flags set by the activity
 * decide what each row shows: modify-position mode swaps the voice button for an edit icon, and
 * delete mode shows a delete icon. The flags take effect only on rebind, so the activity calls
 * notifyDataSetChanged after each setter. Binding also derives each entity's voiceControlTag from
 * its voiceFlag, and a voice tap passes that tag back.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.light.LightAdapter;

import java.util.List;

/**
 * 插座适配器
 */
public class SwitcherNewAdapter extends RecyclerView.Adapter<SwitcherNewAdapter.MessageViewHolder> {

    private Context mContext;
    private LightAdapter.OnItemLightClickListener mLightClickListener;
    /**
     * Shared with the activity, which clears and refills it in place; size and rows are read live.
     */
    private List<LightDetaiEntity> mObjEntity;
    //是否处于修改位置状态
    private boolean isLearn;
    //是否处于删除状态
    private boolean isDeleteChild;

    public SwitcherNewAdapter(Context mContext, List<LightDetaiEntity> objects,boolean isLearn) {
        this.mContext = mContext;
        this.mObjEntity = objects;
        this.isLearn=isLearn;
    }    public void setIsLearn(boolean isLearn) {
        this.isLearn=isLearn;
    }
    public void setIsDelete(boolean isLearn) {
        this.isDeleteChild=isLearn;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switcher_new, parent, false);
        return new MessageViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }
    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener itemClickListener) {
        mLightClickListener = itemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView curtainsRoom;
        private TextView curtainsState;
        //关、开按钮
        private FrameLayout mCurtainsClose, mCurtainsStop;
        private LinearLayout controlLl;
        //删除按钮
        private ImageView deleteChild;
        private ImageView editPosition;

        public MessageViewHolder(View itemView) {
            super(itemView);
            curtainsRoom = (TextView) itemView.findViewById(R.id.tv_curtains_room);
            curtainsState = (TextView) itemView.findViewById(R.id.tv_curtains_edit);
            mCurtainsClose = (FrameLayout) itemView.findViewById(R.id.fl_curtains_close);
            mCurtainsStop = (FrameLayout) itemView.findViewById(R.id.fl_curtains_stop);
            controlLl = (LinearLayout) itemView.findViewById(R.id.ll_curtains_top);
            deleteChild =  (ImageView) itemView.findViewById(R.id.iv_delete_child);
            editPosition =  (ImageView) itemView.findViewById(R.id.iv_edit_position);
            tv_curtains_open = (TextView) itemView.findViewById(R.id.tv_curtains_open);
            // Kept so each bind can restore the layout's own icon after a tap has changed it.
            defaultOpenBackground = tv_curtains_open.getBackground();
        }


        private TextView tv_curtains_open;
        private Drawable defaultOpenBackground;

         /**
          * position is captured by the click listeners below, so they report the index from the
          * last bind.
          */
         public void setViews(final int position) {
            final LightDetaiEntity detaiEntity = mObjEntity.get(position);
            if(isLearn){
                curtainsState.setVisibility(View.GONE);
                editPosition.setVisibility(View.VISIBLE);
            }else {
                curtainsState.setVisibility(View.VISIBLE);
                editPosition.setVisibility(View.GONE);
            }
            if(isDeleteChild) {
                deleteChild.setVisibility(View.VISIBLE);
            } else {
                deleteChild.setVisibility(View.GONE);
            }
             // Holders are reused between rows, so enabled state, alpha, visibility and the on/off
             // icon are reset on every bind instead of carrying over from the previous row.
             tv_curtains_open.setBackground(defaultOpenBackground);
             mCurtainsClose.setAlpha(1);
             mCurtainsClose.setEnabled(true);
             mCurtainsStop.setAlpha(1);
             mCurtainsStop.setEnabled(true);
             controlLl.setVisibility(View.VISIBLE);
             curtainsRoom.setVisibility(View.VISIBLE);
            // A null room name shows as empty text, so a reused holder never keeps the previous
            // row's name.
            if (detaiEntity.getAddressName() != null) {
                curtainsRoom.setText(detaiEntity.getAddressName());
            } else {
                curtainsRoom.setText("");
            }
            // voiceFlag must not be null. "1" (on) sets tag 2, so a tap asks to turn voice off;
            // anything else sets tag 1, so a tap asks to turn it on.
            if(detaiEntity.getVoiceFlag().equals("1")) {
                detaiEntity.setVoiceControlTag(2);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
            }else {
                detaiEntity.setVoiceControlTag(1);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
            }
            curtainsState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                    }
                }
            });
            mCurtainsClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon changes only when a listener exists, right after the command is
                    // handed off and without waiting for a reply; the next bind resets it.
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                        tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo02));
                    }
                }
            });

            mCurtainsStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 2);
                        tv_curtains_open.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_chazuo_on));
                    }
                }
            });
            deleteChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 3 and 4 share the switching callback; the activity's switch on type
                    // tells them apart.
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 3);
                    }
                }
            });
            editPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 4);
                    }
                }
            });
        }
    }
}
