/*
 * Shows the security log as one row per day. Each row takes a list of entries and fills a date and
 * a weekday label from that list's first entry. It also hosts a nested RecyclerView that lists
 * every entry of that day through SafeLogDetailAdapter. The list of day lists is held by
 * reference, so the code that built it can change it and then call notifyDataSetChanged.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.utils.AutoLinerLayoutManager;
import com.mivoria.z1.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SafeLogAdapter extends RecyclerView.Adapter<SafeLogAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * Each inner list is one day's entries and must hold at least one, since binding reads element
     * 0.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord;

    public SafeLogAdapter(Context context, List<List<SafeLogEntity.DataBean>> datas) {
        mDatasRercord = datas;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_log, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private TextView tv_log_data;
        private TextView tv_log_week;
        private RecyclerView mLogRecyclerView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.tv_log_data = itemView.findViewById(R.id.tv_log_data);
            this.tv_log_week = itemView.findViewById(R.id.tv_log_week);
            this.mLogRecyclerView = (RecyclerView) itemView.findViewById(R.id.rc_device_log);
            // The layout manager is set once per holder; only the nested adapter changes on each
            // bind.
            mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager(mContext));
        }

        public void setViews(final int position) {
            SafeLogEntity.DataBean logEntity = mDatasRercord.get(position).get(0);
            tv_log_data.setText(DateUtil.getDateStr(mContext, logEntity.getExecTime()));
            // substring(0, 10) keeps the yyyy-MM-dd prefix that getWeek parses; a createDate
            // shorter than ten characters throws here.
            tv_log_week.setText(getWeek(logEntity.getCreateDate().substring(0, 10)));
            /**
             * 日志列表详情
             */
            SafeLogDetailAdapter LogDetailAdapter = new SafeLogDetailAdapter(mContext, mDatasRercord.get(position));
            mLogRecyclerView.setAdapter(LogDetailAdapter);
        }
    }

    /**
     * 获取日期的星期
     */
    private String getWeek(String pTime) {
        // Starts with the prefix and appends one character chosen by Calendar.DAY_OF_WEEK, where 1
        // is Sunday and 7 is Saturday: a Monday date gives 2 and so 周一. If parsing fails, the
        // exception is printed and only the bare prefix is returned.
        String Week = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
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
