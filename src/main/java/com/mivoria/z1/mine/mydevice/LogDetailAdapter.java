/*
 * Binds a list of device log records into a RecyclerView, one row per record, showing the record's
 * title and only the hour and minute of its creation timestamp. The list given to the constructor
 * is held by reference and read at bind time, so edits to it appear only after the caller notifies
 * the adapter. A null list yields zero rows.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.DateUtil;

import java.util.List;

/**
 * Description :日志adapter
 */
public class LogDetailAdapter extends RecyclerView.Adapter<LogDetailAdapter.MessageViewHolder> {

    private List<DeviceLogEntity.DataBean.RecordsBean> mDatasRercord;
    private Context mContext;

    public LogDetailAdapter(Context context, List<DeviceLogEntity.DataBean.RecordsBean> list) {
        this.mDatasRercord = list;
        mContext = context;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_log,
                parent, false);
        return new MessageViewHolder(view);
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
        private TextView tv_log_record;
        private TextView tv_log_time;
        private View mViewLine;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_log_record = (TextView) itemView.findViewById(R.id.tv_log_record);
            tv_log_time = (TextView) itemView.findViewById(R.id.tv_log_time);
            mViewLine = itemView.findViewById(R.id.line);
        }

        public void setViews(final int position) {
            tv_log_record.setText(mDatasRercord.get(position).getTitle());
            // The timestamp is formatted as yyyy-MM-dd HH:mm, where index 11 is the first hour
            // digit and index 16 is the end of the string, so substring(11, 16) keeps exactly
            // HH:mm; a formatted string shorter than 16 characters would make substring throw.
            tv_log_time.setText(DateUtil.timeStamp2Date(String.valueOf(mDatasRercord.get(position).getCreateDate()), "yyyy-MM-dd HH:mm").substring(11, 16));
        }
    }

}
