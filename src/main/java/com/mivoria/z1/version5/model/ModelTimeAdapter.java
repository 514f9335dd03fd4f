/*
 * Shows a list of timer entries, one row per entry. Each row shows the model name, a sub-name
 * picked by the exec type, an open or closed state on a switch, the execution time and the repeat
 * days. Every tap is reported through one OnRecyclerTypeClickListener as a position plus an int
 * code. onBindViewHolder hands each row to the holder's setViews, which reads the DataBean at that
 * position and calls the outer setWeek to fill the repeat-day text. Clicks are dropped while no
 * listener is set.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

public class ModelTimeAdapter extends RecyclerView.Adapter<ModelTimeAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Stored as passed, so changes the caller makes reach the rows only after the adapter is
     * notified; a null list shows zero rows.
     */
    private List<TimeSetEntity.DataBean> mDataBeans;
    /**
     * Null until setmOnItemClickListener is called; every click path checks it first.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private List<String> photos = null;

    public ModelTimeAdapter(Context context, List<TimeSetEntity.DataBean> datas) {
        this.mDataBeans = datas;
        mContext = context;
    }

    @Override
    public ModelTimeAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
      // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
      // passed so the layout params from the XML apply.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_time, parent, false);

        return new ModelTimeAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelTimeAdapter.MessageViewHolder holder, int position) {
        // The holder passes itself in so the long-click handler can give it to the listener.
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }



    public void setmOnItemClickListener(OnRecyclerTypeClickListener listener) {
        mOnItemClickListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvModelPic;
        TextView mTvModelName;
        TextView mTvModelZiName;
        TextView mTvModelStage;
        TextView onceTimeHome;
        TextView weekTvHome;
        RelativeLayout mLlBg;
        SwitchView timeOpenCb;

        public MessageViewHolder(View view) {
            super(view);
            mIvModelPic = view.findViewById(R.id.iv_model_type_pic);
            mTvModelName = view.findViewById(R.id.tv_model_name_home);
            mTvModelZiName = view.findViewById(R.id.tv_model_name);
            mTvModelStage = view.findViewById(R.id.tv_model_stage_home);
            onceTimeHome = view.findViewById(R.id.tv_once_time_home);
            weekTvHome = view.findViewById(R.id.tv_week_home);
            mLlBg = view.findViewById(R.id.ll_bg);
            timeOpenCb = view.findViewById(R.id.stv_third);
        }

        /**
         * Listeners are attached again on every bind and capture the position of that bind, so a
         * tap reports the row's position as of its last bind.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            mTvModelName.setText(mDataBeans.get(position).getModelName());
            // An exec type of exactly "single" shows the ZiName; any other value shows the group
            // name.
            if (mDataBeans.get(position).getExecType().equals("single")) {
                mTvModelZiName.setText(mDataBeans.get(position).getZiName());
            } else {
                mTvModelZiName.setText(mDataBeans.get(position).getGroupName());
            }
            // Only 0 counts as closed; any other flag value, such as 1, shows the open text and an
            // opened switch.
            if (mDataBeans.get(position).getOpenFlag() == 0) {
                mTvModelStage.setText(R.string.timing_close);
                timeOpenCb.setOpened(false);
            } else {
                mTvModelStage.setText(R.string.timing_open);
                timeOpenCb.setOpened(true);
            }
            // A null exec time clears the text left by an earlier row.
            if (mDataBeans.get(position).getExecTime() != null) {
                onceTimeHome.setText(mDataBeans.get(position).getExecTime());
            } else {
                onceTimeHome.setText("");
            }
            setWeek(mDataBeans.get(position), weekTvHome);
            // The switch uses NoDoubleClickListener, while the row background uses a plain
            // listener.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Codes: 0 when the switch is not opened at click time, 1 when it is opened
                    // and a time is set.
                    if (timeOpenCb.isOpened()) {
                        // An empty or missing time reports 100, the same code as a row tap.
                        if (mDataBeans.get(position).getExecTime() == null
                                || mDataBeans.get(position).getExecTime().isEmpty()) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(v, position, 100);
                            }
                        } else {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(v, position, 1);
                            }
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, position, 0);
                        }
                    }
                }
            });

            // A plain row tap always reports code 100.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so Android also runs the
                    // row's click on release and the listener receives code 100 after onLongClick.
                    return false;
                }
            });
        }
    }

    /**
     * Builds the repeat-day text for one entry, or shows the once text when onceFlag is not 0.
     */
    private void setWeek(TimeSetEntity.DataBean objEntity, TextView weekTv) {
        if (objEntity.getOnceFlag() == 0) {
            if (objEntity.getWeekNum1() != null) {
                // Day names are appended in Monday-to-Sunday order with no separator. For example,
                // weekNum1 = "1", weekNum3 = "1" and the rest "0" gives the Monday string followed
                // directly by the Wednesday string.
                String msg = "";
                if (objEntity.getWeekNum1().equals("1")) {
                    msg += mContext.getString(R.string.Monday);
                }
                if (objEntity.getWeekNum2().equals("1")) {
                    msg += mContext.getString(R.string.Tuesday);
                }
                if (objEntity.getWeekNum3().equals("1")) {
                    msg += mContext.getString(R.string.Wednesday);
                }
                if (objEntity.getWeekNum4().equals("1")) {
                    msg += mContext.getString(R.string.Thursday);
                }
                if (objEntity.getWeekNum5().equals("1")) {
                    msg += mContext.getString(R.string.Friday);
                }
                if (objEntity.getWeekNum6().equals("1")) {
                    msg += mContext.getString(R.string.Saturday);
                }
                if (objEntity.getWeekNum7().equals("1")) {
                    msg += mContext.getString(R.string.Sunday);
                }
                // When weekNum1 is null, this line is skipped and the TextView keeps its previous
                // text.
                weekTv.setText(msg);
            }
        } else {
            weekTv.setText(R.string.once_time);
        }
    }
}
