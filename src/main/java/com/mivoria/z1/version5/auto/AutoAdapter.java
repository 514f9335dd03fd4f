/*
 * Shows a list of automation entries, one row per AutoEntity.DataBean, each with a name, an on/off
 * switch, an icon and a play button. The owner passes the list at construction and registers an
 * OnRecyclerTypeClickListener. onBindViewHolder hands the work to the holder's setViews, which
 * fills the row and installs click handlers. Each handler reports the row's position plus a type
 * code: 1 or 0 for the switch depending on its state at click time, 100 for a tap on the row
 * background and 200 for the play icon. A long press on the background goes to onLongClick
 * instead, and every click is dropped while no listener is set.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

public class AutoAdapter extends RecyclerView.Adapter<AutoAdapter.MessageViewHolder> {
    private List<String> photos = null;
    private Context mContext;
    /**
     * Held by reference rather than copied, so the owner's later changes show up once RecyclerView
     * is notified; getItemCount reports zero while it is null.
     */
    private List<AutoEntity.DataBean> mDataBeans;
    private int timeType;
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public AutoAdapter(Context mContext, List<AutoEntity.DataBean> mDataBeans, int timeType) {
        super();
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
        this.timeType = timeType;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_auto, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * The handlers read this field when a click arrives, not when the row is bound, so setting or
     * replacing it after rows are shown still takes effect.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView autoIcon;
        TextView autoName;
        SwitchView timeOpenCb;
        RelativeLayout mLlBg;
        ImageView playIv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            autoIcon = (ImageView) itemView.findViewById(R.id.iv_auto_icon);
            autoName = (TextView) itemView.findViewById(R.id.tv_auto_name);
            mLlBg = (RelativeLayout) itemView.findViewById(R.id.ll_bg);
            timeOpenCb = (SwitchView) itemView.findViewById(R.id.stv_third);
            playIv = (ImageView) itemView.findViewById(R.id.iv_play);

        }

        /**
         * Called on every bind, so each recycled row gets new listeners that replace the old ones
         * and report the current position; holder is only passed through to onLongClick.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            autoName.setText(mDataBeans.get(position).getName());
            timeOpenCb.setOpened(mDataBeans.get(position).isOpen());
            // The switch is read back right after setOpened, so the play icon is visible exactly
            // when the entry is open and gone otherwise.
            if (timeOpenCb.isOpened()) {
                playIv.setVisibility(View.VISIBLE);
            } else {
                playIv.setVisibility(View.GONE);
            }
            // Any icon type other than "timer" gets the device picture; the value must not be
            // null, since equals is called on it.
            if (mDataBeans.get(position).getIconType().equals("timer")) {
                autoIcon.setImageResource(R.drawable.pic_automation_timing_1);
            } else {
                autoIcon.setImageResource(R.drawable.pic_automation_device);
            }
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The code reflects the switch state as read when the click arrives: 1 when
                    // opened, 0 otherwise.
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
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 200);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }
}
