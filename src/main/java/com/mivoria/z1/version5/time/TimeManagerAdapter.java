/*
 * Turns a list of TimeSetEntity.DataBean timers into item_model_time rows and reports taps on
 * them. Each bind fills in the name, the gateway text, the open state and a time line whose
 * wording depends on timeType: 0 shows the plain exec time, while any other value shows either a
 * countdown or the exec time with an open or close suffix chosen by cmdType. setWeek adds the
 * repeating weekdays. The holder owns no data; it reads the adapter's list by position and sends
 * switch taps as type 1 or 0, row taps as type 100, and long presses to the listener set through
 * setmOnItemClickListener.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.SwitchView;

import java.util.List;

public class TimeManagerAdapter extends RecyclerView.Adapter<TimeManagerAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied, so edits the owner makes to the same list show up after
     * notifyDataSetChanged.
     */
    private List<TimeSetEntity.DataBean> mDataBeans;
    /**
     * 0 means scene timers; setViews treats any other value as device timers.
     */
    private int timeType = 0;
    private List<String> photos = null;

    public TimeManagerAdapter(Context context, List<TimeSetEntity.DataBean> dataBeans, int timeType) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.timeType = timeType;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_time, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The holder binds itself from the adapter's list, so position must be below getItemCount.
        holder.setViews(holder, position);
    }


    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * May stay null; each use below checks for null before calling it.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mTvModelName;
        TextView mTvModelZiName;
        TextView mTvModelStage;
        ImageView mIvModelPic;
        TextView weekTvHome;
        TextView onceTimeHome;
        SwitchView timeOpenCb;
        RelativeLayout mLlBg;


        public MessageViewHolder(View itemView) {
            super(itemView);
            mIvModelPic = itemView.findViewById(R.id.iv_model_type_pic);
            mTvModelName = itemView.findViewById(R.id.tv_model_name_home);
            mTvModelZiName = itemView.findViewById(R.id.tv_model_name);
            mTvModelStage = itemView.findViewById(R.id.tv_model_stage_home);
            onceTimeHome = itemView.findViewById(R.id.tv_once_time_home);
            weekTvHome = itemView.findViewById(R.id.tv_week_home);
            mLlBg = (RelativeLayout) itemView.findViewById(R.id.ll_bg);
            timeOpenCb = itemView.findViewById(R.id.stv_third);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            mTvModelName.setText(mDataBeans.get(position).getName());
            mTvModelZiName.setText(mDataBeans.get(position).getGatewayDesc());
            // openFlag 0 means closed; any other value shows as open, in both the label and the
            // switch.
            if (mDataBeans.get(position).getOpenFlag() == 0) {
                mTvModelStage.setText(R.string.timing_close);
                timeOpenCb.setOpened(false);
            } else {
                mTvModelStage.setText(R.string.timing_open);
                timeOpenCb.setOpened(true);
            }

            if (timeType == 0) {//场景模式
                if (mDataBeans.get(position).getExecTime() != null) {
                    onceTimeHome.setText(mDataBeans.get(position).getExecTime());
                } else {
                    onceTimeHome.setText("");
                }

            } else {//设备模式
                // getCmdType is passed to a String parameter elsewhere, so a null value becomes
                // the text "null". That is not "1", so the row falls to the close wording instead
                // of throwing.
                String cmdType = String.valueOf(mDataBeans.get(position).getCmdType());
                if (mDataBeans.get(position).getOnceFlag() == 1) {//表示是倒计时的定时
                    // Integer division drops the leftover seconds and then 1 is added: remainTime
                    // 125 gives 2 + 1 = 3 minutes, and 120 also gives 3.
                    int time = mDataBeans.get(position).getRemainTime() / 60 + 1;//剩余倒计时
                    if (time < 60) {
                        if (cmdType.equals("1")) {
                            onceTimeHome.setText(time + "分钟后开启");
                        } else {
                            onceTimeHome.setText(time + "分钟后关闭");
                        }
                    } else {
                        // From 60 minutes on, the count is split into hours and minutes. 3599 s
                        // gives 60 minutes, which is hour 1 and min 0, so only hours are shown;
                        // 4000 s gives 67 minutes, shown as 1 hour 7 minutes.
                        int min = time % 60;
                        int hour = time / 60;
                        if (min == 0) {
                            if (cmdType.equals("1")) {
                                onceTimeHome.setText(hour + "小时后开启");
                            } else {
                                onceTimeHome.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                onceTimeHome.setText(hour + "小时" + min + "分钟后开启");
                            } else {
                                onceTimeHome.setText(hour + "小时" + min + "分钟后关闭");
                            }
                        }
                    }

                } else {
                    if (mDataBeans.get(position).getExecTime() != null) {
                        // cmdType "1" appends the open word and anything else appends the close
                        // word, as in the countdown branch.
                        if (cmdType.equals("1")) {
                            onceTimeHome.setText(mDataBeans.get(position).getExecTime() + "开启");
                        } else {
                            onceTimeHome.setText(mDataBeans.get(position).getExecTime() + "关闭");
                        }
                    } else {
                        onceTimeHome.setText("");
                    }
                }
            }

            setWeek(mDataBeans.get(position), weekTvHome);
            // Listeners are set again on every bind, so the captured position is the one from this
            // holder's latest bind.
            timeOpenCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Reports the switch state as read at tap time: 1 if opened, 0 otherwise.
                    if (timeOpenCb.isOpened()) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(v, position, 1);
                    } else {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onClick(v, position, 0);
                    }
                }
            });
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // 100 marks a tap on the whole row, distinct from the switch codes 1 and
                        // 0.
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onLongClick(holder, position);
                    // Returning false leaves the long press marked as not consumed.
                    return false;
                }
            });
        }
    }

    private void setWeek(TimeSetEntity.DataBean objEntity, TextView weekTv) {
        String week = "";
        //onceFlag 为 0 时展示重复的星期,否则清空
        if (objEntity.getOnceFlag() == 0) {
            // A null weekNum1 leaves the text empty. Otherwise each day flag equal to "1" appends
            // that day's string in Monday-to-Sunday order with no separator, so flags 1 and 3 give
            // the Monday text followed by the Wednesday text.
            if (objEntity.getWeekNum1() != null) {
                if (objEntity.getWeekNum1().equals("1")) {
                    week = week + mContext.getString(R.string.Monday);
                }
                if (objEntity.getWeekNum2().equals("1")) {
                    week = week + mContext.getString(R.string.Tuesday);
                }
                if (objEntity.getWeekNum3().equals("1")) {
                    week = week + mContext.getString(R.string.Wednesday);
                }
                if (objEntity.getWeekNum4().equals("1")) {
                    week = week + mContext.getString(R.string.Thursday);
                }
                if (objEntity.getWeekNum5().equals("1")) {
                    week = week + mContext.getString(R.string.Friday);
                }
                if (objEntity.getWeekNum6().equals("1")) {
                    week = week + mContext.getString(R.string.Saturday);
                }
                if (objEntity.getWeekNum7().equals("1")) {
                    week = week + mContext.getString(R.string.Sunday);
                }
            }
            weekTv.setText(week);
        } else {
            weekTv.setText("");
        }
    }

}
