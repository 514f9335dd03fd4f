/*
 * Binds a list of LightDetaiEntity records to item_switcher rows. Each row shows either a learning
 * layout or a control layout, depending on isLearn, and delete checkboxes appear when isDelete is
 * set. onBindViewHolder hands all the work to the holder's setViews. setViews reads the entity at
 * that position, sets visibility, text and icons, and writes a voice-control tag back onto the
 * entity. It also wires clicks to the OnItemLightClickListener registered through
 * setOnItemLightClickListener. Two static fields, shared by every adapter instance, remember which
 * unlearned row carries the pulsing highlight during learning.
 */
package com.mivoria.z1.device.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

public class SwitcherAdapter extends RecyclerView.Adapter<SwitcherAdapter.MessageViewHolder>


{
    /**
     * Backing list read by getItemCount and setViews; it is stored as passed in, so the caller's
     * later changes reach the rows only after the adapter is notified.
     */
    private List<LightDetaiEntity> mObjEntity;
    private Context mContext;
    /**
     * Chooses the learning layout in setViews; setIsLearn only stores the value, so rows change
     * only when they are next bound.
     */
    private boolean isLearn;
    private boolean isDelete;
    private int voiceControlTag = 0;
    /**
     * Static, so it outlives this adapter and is shared with every other instance; setViews sets
     * it true the first time it binds an unlearned row in learn mode, and nothing in this class
     * sets it false again.
     */
    public static boolean positionTagSwitcher;//标记开关位置-开关点击事件只能点击一个
    /**
     * Position of the row that claimed the highlight, or -1 before any row has; with
     * positionTagSwitcher set, only this row glows on later binds.
     */
    public static int positionTagInt = -1;
    /**
     * One animation object, loaded in the constructor and started on whichever highlight view
     * needs it, so every row shares it.
     */
    private AlphaAnimation mAlphaAnimation;

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public SwitcherAdapter(Context mContext, List<LightDetaiEntity> mObjEntity,boolean isLearn,boolean isDelete) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
        this.isDelete = isDelete;
        // loadAnimation returns a plain Animation; the cast requires alpha_anim_device to define
        // an alpha animation.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_device);
    }

    @Override
    public SwitcherAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switcher, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SwitcherAdapter.MessageViewHolder holder, int position) {
        // All binding lives in the holder, so its click handlers can capture this position and the
        // entity.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    /**
     * Caches the row's views once at creation; setViews resets their visibility, text and
     * listeners on every bind, which matters because RecyclerView reuses holders for other
     * positions.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView curtainsRoom, curtainsState, curtainsEdit;
        private TextView curtainsRoomInner;
        private TextView mCurtainsStudy;
        private TextView mCurtainsStudyBg;
        private ImageView mCurtainsStudyMark;
        private FrameLayout mCurtainsOpne, mCurtainsStop, mCurtainsClose;
        private TextView tv_curtains_open;

        private LinearLayout learnLl;
        private RelativeLayout controlLl;
        private CheckBox deleteCb;

        public MessageViewHolder(View view) {
            super(view);
            curtainsRoom = (TextView) itemView.findViewById(R.id.tv_curtains_room);
            curtainsRoomInner = (TextView) itemView.findViewById(R.id.tv_curtains_room_inner);

            curtainsEdit = (TextView) itemView.findViewById(R.id.tv_curtains_edit_learn);
            curtainsState = (TextView) itemView.findViewById(R.id.tv_curtains_edit);
            mCurtainsOpne = (FrameLayout) itemView.findViewById(R.id.fl_curtains_open);
            mCurtainsClose = (FrameLayout) itemView.findViewById(R.id.fl_curtains_close);
            mCurtainsStop = (FrameLayout) itemView.findViewById(R.id.fl_curtains_stop);
            mCurtainsStudy = (TextView) itemView.findViewById(R.id.tv_curtains_stop_learn);
            mCurtainsStudyBg = (TextView) itemView.findViewById(R.id.tv_curtains_stop_bg_learn);
            mCurtainsStudyMark = (ImageView) itemView.findViewById(R.id.tv_curtains_stop_mark_learn);
            tv_curtains_open = (TextView) itemView.findViewById(R.id.tv_curtains_open);


            learnLl = (LinearLayout) itemView.findViewById(R.id.ll_curtains_top_learn);
            controlLl = (RelativeLayout) itemView.findViewById(R.id.ll_curtains_top);

            deleteCb = (CheckBox) itemView.findViewById(R.id.cb_delete);
        }

        @SuppressLint("ResourceAsColor")
        public void setViews(final int position) {

            final LightDetaiEntity detaiEntity = mObjEntity.get(position);

            if (isDelete) {
                deleteCb.setVisibility(View.VISIBLE);
            } else {
                deleteCb.setVisibility(View.GONE);
            }

            // In learn mode both indicators start hidden, so a recycled row never keeps an earlier
            // row's glow or check mark; the branches below turn on only what this entity needs.
            if (isLearn) {
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);
                // A row that already claimed the highlight gets it back on rebind, as long as its
                // study flag is still not "1".
                if (positionTagInt != -1) {
                    if (positionTagInt == position) {
                        if (!"1".equals(detaiEntity.getStudyFlag())) {
                            mCurtainsStudyBg.setVisibility(View.VISIBLE);//点中的开关加光圈
                            mCurtainsStudyBg.startAnimation(mAlphaAnimation);
                        }
                    }
                }
                // Example with the tag false and rows 0 learned, 1 and 2 unlearned: row 0 shows
                // the mark; row 1 takes the else branch, glows, and sets the tag true and
                // positionTagInt to 1; row 2 then comes here with its mark hidden and no glow, so
                // only row 1 glows.
                if (positionTagSwitcher) {

                    if ("1".equals(detaiEntity.getStudyFlag())) {
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                    }

                } else {
                    if ("1".equals(detaiEntity.getStudyFlag())) {
                        mCurtainsStudyMark.setVisibility(View.VISIBLE);
                    } else {
                        mCurtainsStudyMark.setVisibility(View.GONE);
                        mCurtainsStudyBg.setVisibility(View.VISIBLE);
                        mCurtainsStudyBg.startAnimation(mAlphaAnimation);

                        // Records the highlight on the entity as well as in the static fields.
                        detaiEntity.setBlingBling(true);

                        positionTagSwitcher = true;
                        positionTagInt = position;
                    }
                }

            } else {
                mCurtainsStudyBg.setVisibility(View.GONE);
                mCurtainsStudyMark.setVisibility(View.GONE);
                // Outside learn mode, an unlearned entity (flag null or anything but "1") keeps
                // close and stop at half opacity and disabled; the open button is left active
                // either way.
                if (detaiEntity.getStudyFlag() == null || !detaiEntity.getStudyFlag().equals("1")) {
                    mCurtainsClose.setAlpha(0.5f);
                    mCurtainsClose.setEnabled(false);
                    mCurtainsStop.setAlpha(0.5f);
                    mCurtainsStop.setEnabled(false);
                } else {
                    mCurtainsClose.setAlpha(1f);
                    mCurtainsClose.setEnabled(true);
                    mCurtainsStop.setAlpha(1f);
                    mCurtainsStop.setEnabled(true);
                }
            }


            // Exactly one of the two top sections is visible, chosen by the same flag as the
            // indicators above.
            if (isLearn) {
                controlLl.setVisibility(View.GONE);
                learnLl.setVisibility(View.VISIBLE);
            } else {
                //不是学习的
                controlLl.setVisibility(View.VISIBLE);
                learnLl.setVisibility(View.GONE);
            }

            // Each layout has its own room label, so the unused one is hidden; a null address name
            // shows as empty text rather than leaving a recycled row's old text.
            if (isLearn) {
                curtainsRoom.setVisibility(View.GONE);
                curtainsRoomInner.setVisibility(View.VISIBLE);

                if (detaiEntity.getAddressName() != null) {
                    curtainsRoomInner.setText(detaiEntity.getAddressName());
                } else {
                    curtainsRoomInner.setText("");
                }

            } else {
                curtainsRoomInner.setVisibility(View.GONE);
                curtainsRoom.setVisibility(View.VISIBLE);

                if (detaiEntity.getAddressName() != null) {
                    curtainsRoom.setText(detaiEntity.getAddressName());

                } else {
                    curtainsRoom.setText("");
                }

            }

            // Picks the voice icon and stores the tag that the state button later reports: 2 when
            // the voice flag is "1", 1 when learned but voice is not on, 3 when not learned; in
            // learn mode the previous tag is left on the entity.
            if (!isLearn) {
                if (detaiEntity.getVoiceFlag().equals("1")) {
                    detaiEntity.setVoiceControlTag(2);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));
                } else if ("1".equals(detaiEntity.getStudyFlag())) {
                    detaiEntity.setVoiceControlTag(1);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
                } else {
                    detaiEntity.setVoiceControlTag(3);
                    curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_unor));
                }
            }

            // Every listener captures the position and entity of this bind; the next bind of a
            // recycled row replaces them.
            mCurtainsStudy.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLearnLightClick(position,0);
                    }
                }
            });

            curtainsState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        // Reads the tag at click time, so it reports the value last stored on this
                        // entity by the voice branch above.
                        mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                    }
                }
            });

            curtainsEdit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {

                    if (mLightClickListener != null) {
                        // Sends 4, outside the 1 to 3 range the state button uses, so the listener
                        // can tell the edit button apart through the same callback.
                        mLightClickListener.onVoiceClick(position, 4);
                    }
                }
            });


            // The second argument selects the action: 1 here, 0 for close and 2 for stop.
            mCurtainsOpne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 1);
                    }
                }
            });


            mCurtainsClose.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                        // The open button's icon changes only after a close or stop tap, and only
                        // when a listener is set; an open tap leaves it unchanged.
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


        }
    }

    /**
     * One listener serves every row; while it is null, taps on any row do nothing.
     */
    private LightAdapter.OnItemLightClickListener mLightClickListener;

    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener listener) {
        mLightClickListener = listener;
    }


}
