/*
 * Binds a list of LightDetaiEntity records to curtain control rows, each showing an address name,
 * a voice toggle and open, close and stop buttons. Two owner-set flags, isLearn and isDeleteChild,
 * decide which extra icons a row shows. The flags are read only at bind time, so rows already on
 * screen follow a change only after they are bound again. Every tap goes to one
 * LightAdapter.OnItemLightClickListener with the row position and an action code, and taps are
 * dropped while no listener is set.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Context;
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

public class CurtainsNewAdapter extends RecyclerView.Adapter<CurtainsNewAdapter.MessageViewHolder> {
    private Context mContext;

    /**
     * The list is held by reference, and both getItemCount and binding read it directly.
     */
    private List<LightDetaiEntity> mObjEntity;

    private LightAdapter.OnItemLightClickListener mLightClickListener;
    /**
     * When true, each row shows the edit-position icon instead of the voice toggle.
     */
    private boolean isLearn;
    /**
     * When true, each row shows the delete icon.
     */
    private boolean isDeleteChild;

    public CurtainsNewAdapter(Context mContext, List<LightDetaiEntity> mObjEntity, boolean isLearn) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
        this.isLearn = isLearn;
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }
    public void setIsDelete(boolean isDeleteChild) {
        this.isDeleteChild = isDeleteChild;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_curtains_new, parent, false);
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

    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * These field initializers can use itemView because they run after the super(itemView)
         * call in the constructor.
         */
        private TextView curtainsRoom = itemView.findViewById(R.id.tv_curtains_room);
        private TextView curtainsState = itemView.findViewById(R.id.tv_curtains_edit);

        private FrameLayout mCurtainsOpne = itemView.findViewById(R.id.fl_curtains_open);
        private FrameLayout mCurtainsClose = itemView.findViewById(R.id.fl_curtains_close);
        private FrameLayout mCurtainsStop = itemView.findViewById(R.id.fl_curtains_stop);
        private LinearLayout controlLl = itemView.findViewById(R.id.ll_curtains_top);
        private ImageView deleteChild = itemView.findViewById(R.id.iv_delete_child);
        private ImageView editPosition = itemView.findViewById(R.id.iv_edit_position);

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public void setViews(final int position) {
            // position is the adapter position at bind time, and every click handler below
            // captures it.
            final LightDetaiEntity detaiEntity = mObjEntity.get(position);

            if (isLearn) {
                curtainsState.setVisibility(View.GONE);
                editPosition.setVisibility(View.VISIBLE);
            } else {
                curtainsState.setVisibility(View.VISIBLE);
                editPosition.setVisibility(View.GONE);
            }

            if (isDeleteChild) {
                deleteChild.setVisibility(View.VISIBLE);
            } else {
                deleteChild.setVisibility(View.GONE);
            }

            // Rows are recycled, so alpha, enabled state and visibility are reset on every bind
            // rather than relying on their last values.
            mCurtainsOpne.setAlpha(1f);
            mCurtainsOpne.setEnabled(true);
            mCurtainsClose.setAlpha(1f);
            mCurtainsClose.setEnabled(true);
            mCurtainsStop.setAlpha(1f);
            mCurtainsStop.setEnabled(true);
            controlLl.setVisibility(View.VISIBLE);
            curtainsRoom.setVisibility(View.VISIBLE);

            // A null name clears the text left by an earlier row.
            if (detaiEntity.getAddressName() != null) {
                curtainsRoom.setText(detaiEntity.getAddressName());
            } else {
                curtainsRoom.setText("");
            }

            // getVoiceFlag must not be null here. "1" stores tag 2 and shows the on icon; anything
            // else stores tag 1 and shows the off icon. The voice click reports this tag, so a row
            // with flag "1" sends 2.
            if (detaiEntity.getVoiceFlag().equals("1")) {
                //语音不是关闭
                detaiEntity.setVoiceControlTag(2);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_on));

            } else {
                detaiEntity.setVoiceControlTag(1);
                curtainsState.setBackground(mContext.getResources().getDrawable(R.drawable.icon_voice_off));
            }

            curtainsState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onVoiceClick(position, detaiEntity.getVoiceControlTag());
                    }
                }
            });

            // Action codes passed to onLightOpenCloseClick are open 1, close 0, stop 2, delete 3
            // and edit position 4.
            mCurtainsOpne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,1);
                    }
                }
            });

            mCurtainsClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,0);
                    }
                }
            });

            mCurtainsStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,2);
                    }
                }
            });

            deleteChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,3);
                    }
                }
            });

            editPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLightClickListener != null) {
                        mLightClickListener.onLightOpenCloseClick(position,4);
                    }
                }
            });
        }
    }

    /**
     * Replaces any previous listener. Passing null makes every row ignore taps.
     */
    public void setOnItemLightClickListener(LightAdapter.OnItemLightClickListener listener) {
        this.mLightClickListener = listener;
    }
}
