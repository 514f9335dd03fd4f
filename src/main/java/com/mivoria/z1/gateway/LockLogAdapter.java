/*
 * Shows lock log records grouped into rows. Each outer item is one list of records, headed by the
 * day, month and weekday taken from the time string of its first record. It hosts a nested
 * RecyclerView that lists the whole group through LockLogDetailAdapter.
 */
package com.mivoria.z1.gateway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;
import com.mivoria.z1.utils.AutoLinerLayoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LockLogAdapter extends RecyclerView.Adapter<LockLogAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Outer list of record groups. Each inner list must hold at least one record, because the
     * header is read from index 0.
     */
    private List<List<LockLogEntity.DataBean.RecordsBean>> mDatasRercord;


    public LockLogAdapter(Context context, List<List<LockLogEntity.DataBean.RecordsBean>> mDatas) {
        this.mDatasRercord=mDatas;
        this.mContext=context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_device_log, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {

        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private TextView tv_log_data;
        private TextView tv_log_data_month;
        private TextView tv_log_week;
        private RecyclerView mLogRecyclerView;

        public MessageViewHolder(View view) {
            super(view);
            tv_log_data = (TextView) view.findViewById(R.id.tv_log_data);
            tv_log_data_month = (TextView) view.findViewById(R.id.tv_log_data_month);
            tv_log_week = (TextView) view.findViewById(R.id.tv_log_week);
            mLogRecyclerView = (RecyclerView)view.findViewById(R.id.rc_device_log);
            // The nested list gets its layout manager once per holder, while its adapter is
            // replaced on every bind.
            mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager(mContext));
        }

        public void setViews(final int position) {
            // The time string must start with a yyyy-MM-dd date. Characters 0–9 form the date, 5–6
            // the month (shown with a trailing hyphen) and 8–9 the day of the month; a shorter
            // string makes substring throw.
            LockLogEntity.DataBean.RecordsBean recordsBean =mDatasRercord.get(position).get(0);
            String date =recordsBean.getTime();
            String day =date.substring(0,10);
            tv_log_data.setText(day.substring(8,10));
            String month= day.substring(5,7)+"-";
            tv_log_data_month.setText(month);
            tv_log_week.setText(getWeek(recordsBean.getTime().substring(0,10)));
            LockLogDetailAdapter mAdapter=new LockLogDetailAdapter(mContext,mDatasRercord.get(position));
            mLogRecyclerView.setAdapter(mAdapter);
        }
    }

    //根据日期获得星期
    private String getWeek(String pTime){
        // Returns 星期 followed by the weekday character for a yyyy-MM-dd string; if parsing fails,
        // the exception is printed and the bare prefix is returned.
        String Week = "星期";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
            // Calendar numbers the days from Sunday as 1 to Saturday as 7, so 1 gives 天 and 2
            // gives 一; after a successful parse, exactly one of these checks matches.
            if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                Week += "天";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                Week += "一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 3) {
                Week += "二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 4) {
                Week += "三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 5) {
                Week += "四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 6) {
                Week += "五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == 7) {
                Week += "六";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Week;
    }
}
