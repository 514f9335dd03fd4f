/*
 * Binds a day-grouped device log to a RecyclerView: each outer item is one list of records. The
 * first record of each list supplies the header's month, day and weekday, and a nested
 * RecyclerView with a LogDetailAdapter shows every record in that list. getWeek turns a date
 * string into a weekday label.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.AutoLinerLayoutManager;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.MessageViewHolder> {
    /**
     * Each inner list is one group and must be non-empty, because binding reads element 0 for the
     * header.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord;

    private Context mContext;

    public LogAdapter(Context mContext, List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord) {
        this.mDatasRercord = mDatasRercord;
        this.mContext = mContext;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_log, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mDatasRercord != null ? mDatasRercord.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView mLogRecyclerView;
        private RelativeLayout rootView;
        private TextView tv_log_data_month;
        private TextView tv_log_data;
        private TextView tv_log_week;


        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_data=(TextView)itemView.findViewById(R.id.tv_log_data);
            tv_log_data_month=(TextView)itemView.findViewById(R.id.tv_log_data_month);
            tv_log_week=(TextView)itemView.findViewById(R.id.tv_log_week);
            mLogRecyclerView = (RecyclerView) itemView.findViewById(R.id.rc_device_log);
            //设置布局管理器
            mLogRecyclerView.setLayoutManager(new AutoLinerLayoutManager(mContext));
        }

        public void setViews(final int position) {
            DeviceLogEntity.DataBean.RecordsBean recordsBean = mDatasRercord.get(position).get(0);
            String day;
            if (TextUtils.isEmpty(recordsBean.getCreateDate())) {
                day = recordsBean.getCreateDate().substring(0, 10);
            }else{
                // createDate is read as milliseconds, divided by 1000 before formatting, and the
                // first 10 characters of the result are kept.
                day=DateTimeUitl.toTimeFullString(Long.parseLong(recordsBean.getCreateDate())/1000).substring(0, 10);
            }
                // For a yyyy-MM-dd day, characters 5–8 give the month plus its trailing dash, and
                // characters 8–10 give the day.
                tv_log_data_month.setText(day.substring(5, 8));
                tv_log_data.setText(day.substring(8, 10));
            tv_log_week.setText(getWeek(DateUtil.timeStamp2Date(String.valueOf(recordsBean.getCreateDate()),"yyyy-MM-dd HH:mm").substring(0,10)));
                //设置适配器
                LogDetailAdapter mLogDetailAdapter = new LogDetailAdapter(mContext, mDatasRercord.get(position));
            mLogRecyclerView.setAdapter(mLogDetailAdapter);


        }
    }

    /**
     * Parses the text as yyyy-MM-dd and appends one character chosen by DAY_OF_WEEK; exactly one
     * branch matches a parsed date. If parsing fails, the exception is printed and only the bare
     * prefix is returned.
     */
    private String getWeek(String pTime) {

        String Week = "星期";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(pTime));
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                Week += "日";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                Week += "一";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                Week += "二";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                Week += "三";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                Week += "四";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                Week += "五";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                Week += "六";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Week;
    }
}
