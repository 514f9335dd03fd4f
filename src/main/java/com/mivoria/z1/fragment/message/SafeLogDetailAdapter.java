/*
 * Lists the entries of one day inside a row of SafeLogAdapter, one item per entry. Binding sets
 * the time from execTime and the address text. It then uses the deviceType code to pick the alarm
 * message and the background of a small circle view. Holders are recycled, so each bind first
 * restores the circle's original background and then applies the code's own look.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.utils.DateUtil;

import java.util.List;

public class SafeLogDetailAdapter extends RecyclerView.Adapter<SafeLogDetailAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * The same list object that SafeLogAdapter holds as one day group; nothing here changes it.
     */
    private List<SafeLogEntity.DataBean> mDatasRercord;

    public SafeLogDetailAdapter(Context context, List<SafeLogEntity.DataBean> datas) {
        mDatasRercord = datas;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_detail_log,
                parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(itemView);
        return viewHolder;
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
        private TextView tv_log_safe_position;
        private TextView tv_log_safe_circle;
        /**
         * The circle's background as inflated from the layout, kept so a reused holder can get
         * back to it.
         */
        private Drawable mDefaultCircle;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.tv_log_record = itemView.findViewById(R.id.tv_log_record);
            this.tv_log_time = itemView.findViewById(R.id.tv_log_time);
            this.tv_log_safe_position = itemView.findViewById(R.id.tv_log_safe_position);
            this.tv_log_safe_circle = itemView.findViewById(R.id.tv_log_safe_circle);
            // Read before any bind changes the background, so it is the layout's own drawable.
            this.mDefaultCircle = tv_log_safe_circle.getBackground();

        }

        public void setViews(final int position) {
            // execTime goes through DateUtil.getHourMinute; the outer row shows the date, taken
            // from the day's first entry.
            tv_log_time.setText(DateUtil.getHourMinute(mContext, mDatasRercord.get(position).getExecTime()));
            // The position text is cleared when addressName is null.
            if (mDatasRercord.get(position).getAddressName() != null) {
                tv_log_safe_position.setText(mDatasRercord.get(position).getAddressName().toString());
            } else {
                tv_log_safe_position.setText("");
            }
            // deviceType picks the message and the circle background. A null type leaves both
            // views untouched. Codes 014, 015, 016 and 024 set only the text and keep the layout's
            // default circle. The other listed codes switch it to the yellow circle.
            if (mDatasRercord.get(position).getDeviceType() != null) {
                // Resetting first matters because holders are reused: without it, a 014 row drawn
                // in a holder that last showed a 013 row would keep the yellow circle. When the
                // type is null this reset is skipped too, so a reused holder keeps whatever
                // message and circle its previous bind set.
                tv_log_safe_circle.setBackground(mDefaultCircle);
                // The switch compares strings, so codes must match exactly with their leading
                // zeros; a value such as 13 falls to default.
                switch (mDatasRercord.get(position).getDeviceType()) {
                    case "014":
                        tv_log_record.setText(R.string.smoke_warning);
                        break;
                    case "013":
                        tv_log_record.setText(R.string.red_warning);
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "012":
                        //门磁发生报警
                        tv_log_record.setText(R.string.door_warning);
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "015":
                        tv_log_record.setText(R.string.gas_warning);
                        break;
                    case "016":
                        tv_log_record.setText(R.string.water_warning);
                        break;
                    case "023":
                        // getContent must not be null here, as isEmpty is called on it; non-empty
                        // content is shown as is, and an empty string falls back to a fixed
                        // message.
                        if (!mDatasRercord.get(position).getContent().isEmpty()) {
                            tv_log_record.setText(mDatasRercord.get(position).getContent());
                        } else {
                            tv_log_record.setText("智能门锁被打开");
                        }
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "025":
                        tv_log_record.setText("红外幕帘探测器发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "024":
                        tv_log_record.setText("无线紧急按钮发出报警");
                        break;
                    case "048":
                        tv_log_record.setText("安防触发器发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "020":
                        tv_log_record.setText("智能摄像头发生画面变动");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "053":
                        tv_log_record.setText("安防机械手发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    case "052":
                        tv_log_record.setText("阀门控制器发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                    // Any code not listed, such as 011, gets a generic message and the yellow
                    // circle.
                    default:
                        tv_log_record.setText("未知设备发出报警");
                        tv_log_safe_circle.setBackground(mContext.getResources().getDrawable(R.drawable.notify_yellow_circle));
                        break;
                }
            }

        }
    }
}
