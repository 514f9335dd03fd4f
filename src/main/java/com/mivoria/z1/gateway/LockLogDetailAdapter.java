/*
 * Lists the records of one group as rows of text and clock time; LockLogAdapter creates one of
 * these per group and hands it the group's list.
 */
package com.mivoria.z1.gateway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;

import java.util.List;

public class LockLogDetailAdapter extends RecyclerView.Adapter<LockLogDetailAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Records of a single group, shown in list order; a null list shows no rows.
     */
    private List<LockLogEntity.DataBean.RecordsBean> mDatasRercord;


    public LockLogDetailAdapter(Context context, List<LockLogEntity.DataBean.RecordsBean> mDatas) {
        this.mDatasRercord=mDatas;
        this.mContext=context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_device_detail_log, parent, false);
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
        private TextView tv_log_record;
        private TextView tv_log_time;
        private View mViewLine;

        public MessageViewHolder(View view) {
            super(view);
            tv_log_record = (TextView) view.findViewById(R.id.tv_log_record);
            tv_log_time = (TextView) view.findViewById(R.id.tv_log_time);
            mViewLine =  view.findViewById(R.id.line);
        }

        public void setViews(final int position) {
            tv_log_record.setText(mDatasRercord.get(position).getText());
            // For a time laid out as yyyy-MM-dd HH:mm..., characters 11–15 give the HH:mm part;
            // the string must be at least 16 characters long or substring throws.
            tv_log_time.setText(mDatasRercord.get(position).getTime().substring(11,16));
        }
    }
}
