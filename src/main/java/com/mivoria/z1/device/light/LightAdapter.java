package com.mivoria.z1.device.light;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

/**
 * Rows of the infrared-learned lights of one gateway (LightDetaiEntity). In control mode a row
 * has on/off buttons, a voice icon and a "more" icon; in learn mode it has learn-on / learn-off
 * buttons and the row being learned carries a blinking ring; in delete mode each row shows a
 * delete button. Every tap goes to the OnItemLightClickListener, which the curtain, switch and
 * socket adapters of the 433 screens share.
 * <p>
 * The learning ring lives in two statics shared by every instance, as in SwitcherAdapter:
 * nowPosition is the row holding it and positionTag says whether a row has claimed it. While
 * positionTag is false the row at nowPosition takes the ring if it is not learned yet, else the
 * first unlearned row does. The screen resets both when it leaves.
 */
public class LightAdapter extends RecyclerView.Adapter<LightAdapter.MessageViewHolder> {

    public static int nowPosition = 0;
    public static boolean positionTag = false;

    private final Context mContext;
    private final List<LightDetaiEntity> mObjEntity;
    private boolean isLearn;
    private boolean isDelete;
    private final AlphaAnimation mAlphaAnimation;
    private OnItemLightClickListener mLightClickListener;

    /**
     * Taps on a row. Every method gets the row position first.
     */
    public interface OnItemLightClickListener {
        /**
         * A learn button: studyType 1 learns the "on" key, 0 the "off" key (curtains: 1 open, 0
         * close, 2 stop).
         */
        void onLearnLightClick(int position, int studyType);

        /**
         * A control button: 1 on/open, 0 off/close, 2 stop (curtains and switches), 3 delete and
         * 4 edit position (433 curtains).
         */
        void onLightOpenCloseClick(int position, int openCloseTag);

        /**
         * The voice icon with the row's voice tag: 1 voice is off (ask to turn it on), 2 voice is
         * on (ask to turn it off), 3 the keys are not learned yet; 4 is the more / delete button.
         */
        void onVoiceClick(int position, int voiceTag);
    }

    public LightAdapter(Context mContext, List<LightDetaiEntity> mObjEntity, boolean isLearn, boolean isDelete) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
        this.isDelete = isDelete;
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_device);
    }

    /**
     * These setters only store the mode; rows change when the caller notifies the adapter.
     */
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setOnItemLightClickListener(OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_light_adapter, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    private static boolean isLearned(LightDetaiEntity entity) {
        return "1".equals(entity.getStudyFlag());
    }

    /**
     * Gives the ring to a row when none holds it: nowPosition if that light is unlearned, else the
     * first unlearned light. Returns the ring row or -1.
     */
    private int ringPosition() {
        if (!positionTag) {
            int ring = -1;
            if (nowPosition >= 0 && nowPosition < mObjEntity.size() && !isLearned(mObjEntity.get(nowPosition))) {
                ring = nowPosition;
            } else {
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (!isLearned(mObjEntity.get(i))) {
                        ring = i;
                        break;
                    }
                }
            }
            if (ring != -1) {
                nowPosition = ring;
                positionTag = true;
            }
            return ring;
        }
        return nowPosition;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView deleteTv;
        private final View controlLl;
        private final TextView openTv;
        private final TextView closeTv;
        private final View learnFl;
        private final View ring;
        private final TextView learnOpenTv;
        private final TextView learnCloseTv;
        private final ImageView learnedIv;
        private final ImageView voiceIv;
        private final ImageView editIv;

        MessageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_light_item_name);
            deleteTv = (TextView) itemView.findViewById(R.id.tv_light_item_delete);
            controlLl = itemView.findViewById(R.id.ll_light_item_control);
            openTv = (TextView) itemView.findViewById(R.id.tv_light_item_open);
            closeTv = (TextView) itemView.findViewById(R.id.tv_light_item_close);
            learnFl = itemView.findViewById(R.id.fl_light_item_learn);
            ring = itemView.findViewById(R.id.v_light_item_ring);
            learnOpenTv = (TextView) itemView.findViewById(R.id.tv_light_item_learn_open);
            learnCloseTv = (TextView) itemView.findViewById(R.id.tv_light_item_learn_close);
            learnedIv = (ImageView) itemView.findViewById(R.id.iv_light_item_learned);
            voiceIv = (ImageView) itemView.findViewById(R.id.iv_light_item_voice);
            editIv = (ImageView) itemView.findViewById(R.id.iv_light_item_edit);
        }

        void setViews(final int position) {
            final LightDetaiEntity entity = mObjEntity.get(position);
            if (entity.getAddressName() != null) {
                name.setText(entity.getAddressName());
            } else {
                name.setText("");
            }
            deleteTv.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            editIv.setVisibility(isDelete || isLearn ? View.GONE : View.VISIBLE);

            ring.clearAnimation();
            ring.setVisibility(View.GONE);
            if (isLearn) {
                controlLl.setVisibility(View.GONE);
                voiceIv.setVisibility(View.GONE);
                learnFl.setVisibility(View.VISIBLE);
                learnedIv.setVisibility(isLearned(entity) ? View.VISIBLE : View.GONE);
                if (ringPosition() == position && !isLearned(entity)) {
                    ring.setVisibility(View.VISIBLE);
                    ring.startAnimation(mAlphaAnimation);
                    entity.setBlingBling(true);
                } else {
                    entity.setBlingBling(false);
                }
            } else {
                learnFl.setVisibility(View.GONE);
                learnedIv.setVisibility(View.GONE);
                controlLl.setVisibility(View.VISIBLE);
                voiceIv.setVisibility(View.VISIBLE);
                // Unlearned lights cannot be switched yet.
                boolean learned = isLearned(entity);
                openTv.setEnabled(learned);
                closeTv.setEnabled(learned);
                openTv.setAlpha(learned ? 1f : 0.5f);
                closeTv.setAlpha(learned ? 1f : 0.5f);
                // Voice tag: 2 voice on, 1 learned with voice off, 3 not learned.
                if ("1".equals(entity.getVoiceFlag())) {
                    entity.setVoiceControlTag(2);
                    voiceIv.setImageResource(R.drawable.icon_voice_on);
                } else if (learned) {
                    entity.setVoiceControlTag(1);
                    voiceIv.setImageResource(R.drawable.icon_voice_off);
                } else {
                    entity.setVoiceControlTag(3);
                    voiceIv.setImageResource(R.drawable.icon_voice_unor);
                }
            }

            learnOpenTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    learn(position, 1);
                }
            });
            learnCloseTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    learn(position, 0);
                }
            });
            openTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 1);
                    }
                }
            });
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 0);
                    }
                }
            });
            voiceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, entity.getVoiceControlTag());
                    }
                }
            });
            View.OnClickListener more = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, 4);
                    }
                }
            };
            editIv.setOnClickListener(more);
            deleteTv.setOnClickListener(more);
        }

        /**
         * A learn tap also moves the ring to this row.
         */
        private void learn(int position, int studyType) {
            nowPosition = position;
            positionTag = true;
            if (mLightClickListener != null) {
                mLightClickListener.onLearnLightClick(position, studyType);
            }
            notifyDataSetChanged();
        }
    }
}
