/*
 * Binds each schedule entity to a row layout: its one-time execution time, its open state as both
 * a label and a checkbox, a fixed mode name chosen by modelType, and either the selected weekdays
 * or a one-time label. The activity supplies the list and registers an
 * OnRecyclerItemClickListener. A checkbox tap reports the row position with 1 or 0 to that
 * listener and updates the row's label at once, without waiting for the server reply.
 */
package com.mivoria.z1.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

class ModelTimeSetAdapter extends RecyclerView.Adapter<ModelTimeSetAdapter.MessageViewHolder> {


    private OnRecyclerItemClickListener mOnItemClickListener;

    private Context mContext;

    private List<TimeSetEntity.ObjEntity> mDatas;

    /**
     * Keeps the list reference as given, so the rows match the activity's mDatas.
     */
    public ModelTimeSetAdapter(Context mContext, List<TimeSetEntity.ObjEntity> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model_time_set, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {

        if (mDatas != null) {

            holder.setViews(position);
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so setViews never runs on it.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * 绑定控件
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView modelName, onceTime, modelStage, weekTv;

        private CheckBox mCheckBoxOpen;

        private RelativeLayout rootView;


        public MessageViewHolder(View itemView) {
            super(itemView);

            modelName = itemView.findViewById(R.id.tv_model_name);
            onceTime = itemView.findViewById(R.id.tv_once_time);
            modelStage = itemView.findViewById(R.id.tv_model_stage);
            weekTv = itemView.findViewById(R.id.tv_week);
            mCheckBoxOpen = itemView.findViewById(R.id.cb_time_open);
            rootView = itemView.findViewById(R.id.root_view);
        }

        /**
         * 填充数据
         */
        public void setViews(final int position) {

            // Reads the entity at the bound position and overwrites every field of the recycled
            // row with it.
            TimeSetEntity.ObjEntity objEntity = mDatas.get(position);

            // The exec time is written when it is non-null, and a null exec time clears the text.
            if (objEntity.getExecTime() != null){
                //一次性执行时间
                onceTime.setText(objEntity.getExecTime());
            } else {
                onceTime.setText("");
            }
            // 0 means closed; any other value is treated as open.
            if (objEntity.getOpenFlag() == 0) {
                //是否开启
                modelStage.setText(R.string.timing_close);
                mCheckBoxOpen.setChecked(false);
            } else {
                modelStage.setText(R.string.timing_open);
                mCheckBoxOpen.setChecked(true);
            }
            // modelType "1" to "4" map to fixed names. Any other value clears the name text.
            switch (objEntity.getModelType()) {
                case "1":
                    modelName.setText("回家模式");
                    break;

                case "2":
                    modelName.setText("离家模式");
                    break;

                case "3":
                    modelName.setText("睡眠模式");
                    break;

                case "4":
                    modelName.setText("起床模式");
                    break;

                default:
                    modelName.setText("");
                    break;
            }

            // For repeating schedules (onceFlag 0), every weekday whose flag is "1" is appended in
            // Monday-to-Sunday order; for example, flags 1, 3 and 7 give "周一  周三  周天". Any nonzero
            // onceFlag shows the one-time label.
            if (objEntity.getOnceFlag() == 0) {
                //周数
                if (objEntity.getWeekNum1() != null) {

                    String week = "";

                    if (objEntity.getWeekNum1().equals("1")) {
                        week += "周一  ";
                    }
                    if (objEntity.getWeekNum2().equals("1")) {
                        week += "周二  ";
                    }
                    if (objEntity.getWeekNum3().equals("1")) {
                        week += "周三  ";
                    }
                    if (objEntity.getWeekNum4().equals("1")) {
                        week += "周四  ";
                    }
                    if (objEntity.getWeekNum5().equals("1")) {
                        week += "周五  ";
                    }
                    if (objEntity.getWeekNum6().equals("1")) {
                        week += "周六  ";
                    }
                    if (objEntity.getWeekNum7().equals("1")) {
                        week += "周天";
                    }
                    weekTv.setText(week);
                }
            } else {
                weekTv.setText(R.string.once_time);
            }

            // The listener is replaced on each bind, so position always refers to the row's latest
            // binding.
            mCheckBoxOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        // By the time onClick runs, the click has already toggled the checkbox, so
                        // isChecked() is the new state that gets reported.
                        if (mCheckBoxOpen.isChecked()) {
                            mOnItemClickListener.onClick(rootView, position, null, 1);
                            modelStage.setText(R.string.timing_open);
                        } else {
                            mOnItemClickListener.onClick(rootView, position, null, 0);
                            modelStage.setText(R.string.timing_close);
                        }
                    }
                }
            });
        }
    }


    /**
     * Must be set before taps can reach the activity; until then a tap toggles the checkbox but
     * reports nothing and leaves the label unchanged.
     */
    public void setmOnItemClickListener(OnRecyclerItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
