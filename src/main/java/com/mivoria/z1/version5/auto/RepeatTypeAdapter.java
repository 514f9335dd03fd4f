/*
 * Binds each TriggerConditionsBean to a row that shows its repeat-type label, the chosen weekdays
 * when the type is "1", and a tick when the type equals chooseModelId. The selection state lives
 * in this adapter and is replaced through setIsShowSelcet, after which the caller must call
 * notifyDataSetChanged so the rows redraw. Row clicks pass the bound position to the registered
 * OnRecyclerClickListener.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class RepeatTypeAdapter extends RecyclerView.Adapter<RepeatTypeAdapter.MessageViewHolder> {
    private OnRecyclerClickListener mOnItemClickListener;
    /**
     * Holds the caller's list itself, so changes the activity makes to these beans appear at the
     * next rebind.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> mDatas;
    private Context mContext;
    private int isShowSelcet;
    /**
     * Must be non-null, because setViews calls equals on it for every row.
     */
    private String chooseModelId;//当前选中的模式
    private String modelId = "";

    public RepeatTypeAdapter(List<AutomationEntity.DataBean.TriggerConditionsBean> driverButtons, Context pContext, int isShowSelcet, String chooseModelId) {
        mDatas = driverButtons;
        mContext = pContext;
        this.chooseModelId = chooseModelId;
        this.isShowSelcet = isShowSelcet;
    }

    /**
     * Only stores the values. Rows redraw only after the caller notifies a data change.
     */
    public void setIsShowSelcet(int isShowSelcet, String modelId) {
        this.isShowSelcet = isShowSelcet;
        this.chooseModelId = modelId;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repeat_type, parent, false);
        return new MessageViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Ids equal positions, so an id follows the slot and not the bean.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initialisers run after super(itemView), so itemView is already set when these
         * lookups happen.
         */
        private TextView modelNameTv = itemView.findViewById(R.id.tv_model_name);
        private TextView weekTv = itemView.findViewById(R.id.tv_time_set);

        private ImageView modelSelectIv = itemView.findViewById(R.id.iv_model_select);
        private RelativeLayout modelRl = itemView.findViewById(R.id.rl_model_select);

        public MessageViewHolder(View itemView) {
            super(itemView);
        }

        public void setViews(int position) {
            // Clears the weekday text first because holders are recycled. Without this, a
            // non-custom row could keep the weekday text of a custom row it was reused from.
            String weekS = "";
            weekTv.setText(weekS);
            // Switching on a null repeat type would throw. A type outside "1" to "6" leaves the
            // label from whichever row last used the holder.
            switch (mDatas.get(position).getRepeatType()) {
                case "1":
                    modelNameTv.setText("自定义设置");
                    // Only week1 is null-checked, so week2..week7 must be non-null whenever week1
                    // is. Day names are joined with no separator, for example week1 "1", week3 "1"
                    // and the rest "0" give "周一周三".
                    if (mDatas.get(position).getWeek1() != null) {
                        if (mDatas.get(position).getWeek1().equals("1")) {
                            weekS += "" + "周一";
                        }
                        if (mDatas.get(position).getWeek2().equals("1")) {
                            weekS += "周二";
                        }
                        if (mDatas.get(position).getWeek3().equals("1")) {
                            weekS += "周三";
                        }
                        if (mDatas.get(position).getWeek4().equals("1")) {
                            weekS += "周四";
                        }
                        if (mDatas.get(position).getWeek5().equals("1")) {
                            weekS += "周五";
                        }
                        if (mDatas.get(position).getWeek6().equals("1")) {
                            weekS += "周六";
                        }
                        if (mDatas.get(position).getWeek7().equals("1")) {
                            weekS += "周天";
                        }
                    }

                    weekTv.setText(weekS);

                    break;
                case "2":
                    modelNameTv.setText("仅此一次");
                    break;
                case "3":
                    modelNameTv.setText("每天");
                    break;
                case "4":
                    modelNameTv.setText("法定工作日");
                    break;
                case "5":
                    modelNameTv.setText("法定节假日");
                    break;
                case "6":
                    modelNameTv.setText("周一到周五");
                    break;
            }
            // The row types in the activity list are distinct, so at most one row shows the tick.
            if (chooseModelId.equals(mDatas.get(position).getRepeatType())) {
                modelSelectIv.setVisibility(View.VISIBLE);
            } else {
                modelSelectIv.setVisibility(View.GONE);
            }

            // Each bind installs a new listener that captures the position at bind time. This
            // stays correct because the activity refreshes with notifyDataSetChanged after every
            // change.
            modelRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
        }
    }
}
