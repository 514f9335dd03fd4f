/*
 * Turns the gateway's curtain list into rows whose look and taps depend on one mode flag, isLearn.
 * Each bind runs MessageViewHolder.setViews. It resets the recycled views, picks the control or
 * learn layout, and writes the voice tag and blink flag back onto the entity. It then attaches
 * listeners that capture the row's position. A learn tap moves the shared ring state and rebinds
 * every row, so the ring shows on exactly the row ringPosition names. A voice tap reads back the
 * tag that the last bind stored.
 */
package com.mivoria.z1.device.curtains;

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
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;

import java.util.List;

/**
 * Rows of the curtains learned on one gateway (LightDetaiEntity). In control mode a row has
 * open / close / stop buttons, a voice icon and a "more" icon; in learn mode it has learn-open /
 * learn-close / learn-stop buttons and the row being learned carries a blinking ring. Taps go to
 * a LightAdapter.OnItemLightClickListener:
 * onLightOpenCloseClick 1 open, 0 close, 2 stop; onLearnLightClick 1 open, 0 close, 2 stop;
 * onVoiceClick with the voice tag (1 off, 2 on, 3 not learned) or 4 for the more button
 * (delete / rename sheet).
 * <p>
 * The learning ring lives in two statics shared by every instance, as in SwitcherAdapter:
 * positionTagInt is the row holding it (-1 none) and positionTagCurtain says whether a row has
 * claimed it. While positionTagCurtain is false the first unlearned row bound takes the ring.
 */
public class CurtainsAdapter extends RecyclerView.Adapter<CurtainsAdapter.MessageViewHolder> {

    /**
     * Both fields are static, so their values outlive this adapter and are seen by every instance,
     * including one created later for another screen.
     */
    public static boolean positionTagCurtain = false;
    public static int positionTagInt = -1;

    private final Context mContext;
    private final List<LightDetaiEntity> mObjEntity;
    private boolean isLearn;
    /**
     * One animation object serves all rows; at most one row starts it per bind, the row
     * ringPosition returns.
     */
    private final AlphaAnimation mAlphaAnimation;
    private LightAdapter.OnItemLightClickListener mLightClickListener;

    public CurtainsAdapter(Context mContext, List<LightDetaiEntity> mObjEntity, boolean isLearn) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
        // The resource must have an alpha animation at its root, otherwise this cast throws
        // ClassCastException.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.alpha_anim_device);
    }

    /**
     * These setters only store the mode; rows change when the caller notifies the adapter.
     */
    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curtains_adapter, parent, false);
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
        // Only the exact string "1" counts as learned; null, "0" or any other value is unlearned,
        // and the constant-first equals avoids a NullPointerException on null.
        return "1".equals(entity.getStudyFlag());
    }

    /**
     * Gives the ring to the first unlearned row when none holds it. Returns the ring row or -1.
     */
    private int ringPosition() {
        // Example: study flags "1","0","0" with no claim yet puts the ring on row 1 and sets the
        // claim, so later binds return 1 without scanning; if every row is learned nothing is
        // claimed, -1 comes back and the scan repeats on each bind.
        if (!positionTagCurtain) {
            for (int i = 0; i < mObjEntity.size(); i++) {
                if (!isLearned(mObjEntity.get(i))) {
                    positionTagInt = i;
                    positionTagCurtain = true;
                    break;
                }
            }
        }
        return positionTagCurtain ? positionTagInt : -1;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final View controlLl;
        private final TextView openTv;
        private final TextView closeTv;
        private final TextView stopTv;
        private final View learnFl;
        private final View ring;
        private final TextView learnOpenTv;
        private final TextView learnCloseTv;
        private final TextView learnStopTv;
        private final ImageView learnedIv;
        private final ImageView voiceIv;
        private final ImageView editIv;

        MessageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_curtain_item_name);
            controlLl = itemView.findViewById(R.id.ll_curtain_item_control);
            openTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_open);
            closeTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_close);
            stopTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_stop);
            learnFl = itemView.findViewById(R.id.fl_curtain_item_learn);
            ring = itemView.findViewById(R.id.v_curtain_item_ring);
            learnOpenTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_learn_open);
            learnCloseTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_learn_close);
            learnStopTv = (TextView) itemView.findViewById(R.id.tv_curtain_item_learn_stop);
            learnedIv = (ImageView) itemView.findViewById(R.id.iv_curtain_item_learned);
            voiceIv = (ImageView) itemView.findViewById(R.id.iv_curtain_item_voice);
            editIv = (ImageView) itemView.findViewById(R.id.iv_curtain_item_edit);
        }

        void setViews(final int position) {
            // position is the bind-time index and is captured by every listener below; it stays
            // correct because learn rebinds all rows.
            final LightDetaiEntity entity = mObjEntity.get(position);
            // A recycled holder keeps its old text, so a null name must be cleared explicitly.
            if (entity.getAddressName() != null) {
                name.setText(entity.getAddressName());
            } else {
                name.setText("");
            }
            editIv.setVisibility(isLearn ? View.GONE : View.VISIBLE);

            // A recycled holder may still carry the previous row's ring and animation, so both are
            // reset before the mode decides again.
            ring.clearAnimation();
            ring.setVisibility(View.GONE);
            if (isLearn) {
                controlLl.setVisibility(View.GONE);
                voiceIv.setVisibility(View.GONE);
                learnFl.setVisibility(View.VISIBLE);
                learnedIv.setVisibility(isLearned(entity) ? View.VISIBLE : View.GONE);
                // The ring row must also still be unlearned; a ring row that is already learned
                // shows no ring while the claim stays on it.
                if (ringPosition() == position && !isLearned(entity)) {
                    ring.setVisibility(View.VISIBLE);
                    ring.startAnimation(mAlphaAnimation);
                    // Only learn-mode binds write this flag; control-mode binds leave whatever
                    // value the entity last had.
                    entity.setBlingBling(true);
                } else {
                    entity.setBlingBling(false);
                }
            } else {
                learnFl.setVisibility(View.GONE);
                learnedIv.setVisibility(View.GONE);
                controlLl.setVisibility(View.VISIBLE);
                voiceIv.setVisibility(View.VISIBLE);
                // Unlearned curtains cannot be driven yet.
                boolean learned = isLearned(entity);
                // A disabled View fires no onClick, so the listeners set below never reach
                // mLightClickListener for an unlearned curtain.
                for (TextView control : new TextView[]{openTv, closeTv, stopTv}) {
                    control.setEnabled(learned);
                    control.setAlpha(learned ? 1f : 0.5f);
                }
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

            // The learn and control listeners are attached in both modes; whichever group is
            // hidden by the current mode simply cannot be tapped.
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
            learnStopTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    learn(position, 2);
                }
            });
            stopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position, 2);
                    }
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
                        // The tag is read when the tap happens, so it is the value the latest
                        // setViews stored for this row.
                        mLightClickListener.onVoiceClick(position, entity.getVoiceControlTag());
                    }
                }
            });
            View.OnClickListener more = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        // 4 lies outside the voice tags 1 to 3, so the listener can tell the more
                        // button from a voice tap.
                        mLightClickListener.onVoiceClick(position, 4);
                    }
                }
            };
            editIv.setOnClickListener(more);
        }

        /**
         * A learn tap also moves the ring to this row.
         */
        private void learn(int position, int studyType) {
            // Example: ring on row 1, learn-open tapped on row 3: the ring state becomes 3 and
            // claimed, the listener gets (3, 1), and the rebind moves the ring to row 3 if that
            // row is unlearned.
            positionTagInt = position;
            positionTagCurtain = true;
            if (mLightClickListener != null) {
                mLightClickListener.onLearnLightClick(position, studyType);
            }
            // A full rebind is needed because two rows change: the old ring row must lose its
            // animation and the new one gain it.
            notifyDataSetChanged();
        }
    }
}
