/*
 * Renders one card per scene model, with a background picked from the model type, the model name,
 * an on/off state and, when enabled, its execution time and weekdays. Taps and long presses are
 * forwarded to an OnRecyclerTypeClickListener. The list and Context come from the constructor, and
 * the Context is used only by setWeek to load weekday strings. Each bind reads the DataBean at its
 * position. The basic switch and the open flag together decide which text and controls appear, and
 * tap types 0 and 1 tell the execute button from the card.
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

import java.util.List;

public class ModelNewAdapter extends RecyclerView.Adapter<ModelNewAdapter.MessageViewHolder> {

    private List<TimeSetEntity.DataBean> mDataBeans;
    private List<String> photos = null;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private Context mContext;

    public ModelNewAdapter(Context context, List<TimeSetEntity.DataBean> dataBeans) {
        mDataBeans=dataBeans;
        mContext=context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_model_type, viewGroup, false);
        return new ModelNewAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int i) {
        messageViewHolder.setViews(messageViewHolder, i);
    }


    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder{

        ImageView mIvModelPic;
        RelativeLayout mLlBg;
        TextView mTvModelName;
        TextView mTvModelStage;
        TextView activeModel;
        TextView onceTimeHome;
        TextView weekTvHome;

        public MessageViewHolder(View view) {
            super(view);
            mIvModelPic = view.findViewById(R.id.iv_model_type_pic);
            mTvModelName = view.findViewById(R.id.tv_model_name_home);
            mTvModelStage = view.findViewById(R.id.tv_model_stage_home);
            onceTimeHome=view.findViewById(R.id.tv_once_time_home);
            weekTvHome=view.findViewById(R.id.tv_week_home);
            activeModel=view.findViewById(R.id.tv_active_model);
            mLlBg=view.findViewById(R.id.ll_bg);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // The model type must be non-null, because a switch on a null String throws a
            // NullPointerException. Values other than "1" to "4" fall to the default background.
            String modelType = mDataBeans.get(position).getModelType();
            switch (modelType) {
                //回家模式
                case "1":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_home);
                    break;
                //离家模式
                case "2":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_leave_home);
                    break;
                case "3":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_sleep);
                    break;
                case "4":
                    mLlBg.setBackgroundResource(R.drawable.pic_index_get_up);
                    break;
                    //自定义模式
                default:
                    mLlBg.setBackgroundResource(R.drawable.pic_index_custom);
                    break;
            }

            mTvModelName.setText(mDataBeans.get(position).getModelName());
            activeModel.setText("执行");
            // A basic switch of 0 marks the model off: the state text shows the closed string and
            // the execute button becomes INVISIBLE, which keeps its space in the layout. Any other
            // value shows the open string and the button.
            if (0== mDataBeans.get(position).getBasicSwitch() ){
                mTvModelStage.setText(R.string.timing_close);
                activeModel.setVisibility(View.INVISIBLE);

            }else{
                mTvModelStage.setText(R.string.timing_open);
                activeModel.setVisibility(View.VISIBLE);
            }


            // The time and weekday lines are filled only when both the basic switch and the open
            // flag are non-zero. Otherwise both are blanked, which also clears any text left in a
            // recycled holder by an earlier bind.
            if ( 0== mDataBeans.get(position).getBasicSwitch() || 0== mDataBeans.get(position).getOpenFlag()){
                onceTimeHome.setText("");
                weekTvHome.setText("");
            }else {
                // A null exec time shows as empty text instead of being passed to setText.
                if (mDataBeans.get(position).getExecTime() != null) {
                    onceTimeHome.setText(mDataBeans.get(position).getExecTime());
                } else {
                    onceTimeHome.setText("");
                }
                setWeek(mDataBeans.get(position),weekTvHome);
            }
            // Type 0 marks the execute button, which goes through NoDoubleClickListener; the card
            // tap below uses a plain listener with type 1.
            activeModel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 0);
                    }
                }
            });



            mLlBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 1);
                    }
                }
            });

            // Unlike the taps, the long press reports the holder together with the position.
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning true consumes the long press, so the card's click listener
                    // does not also fire on release.
                    return true;
                }
            });
        }
    }

    /**
     * Builds the weekday line. A non-zero once flag shows the once-only text. Otherwise each
     * weekNum field equal to "1" appends that day's name in Monday-to-Sunday order. A null
     * weekNum1 returns early and leaves the TextView's current text as it is. Once weekNum1 is
     * present, weekNum2 to weekNum7 must be non-null too.
     */
    private void setWeek(TimeSetEntity.DataBean objEntity,TextView weekTv){
        if (0 != objEntity.getOnceFlag() ){
            weekTv.setText(R.string.once_time);
        }else {
            if (objEntity.getWeekNum1() == null) {
                return;
            }
            String week = "";
            if (objEntity.getWeekNum1().equals("1")) {
                week += mContext.getString(R.string.Monday);
            }
            if (objEntity.getWeekNum2().equals("1")) {
                week += mContext.getString(R.string.Tuesday);
            }
            if (objEntity.getWeekNum3().equals("1")) {
                week += mContext.getString(R.string.Wednesday);
            }
            if (objEntity.getWeekNum4().equals("1")) {
                week += mContext.getString(R.string.Thursday);
            }
            if (objEntity.getWeekNum5().equals("1")) {
                week += mContext.getString(R.string.Friday);
            }
            if (objEntity.getWeekNum6().equals("1")) {
                week += mContext.getString(R.string.Saturday);
            }
            if (objEntity.getWeekNum7().equals("1")) {
                week += mContext.getString(R.string.Sunday);
            }
            // Text longer than 9 characters keeps its first 9 and gains an ellipsis: a
            // 12-character string shows 9 characters plus "…", while a 9-character one is shown
            // whole.
            if (week.length()>9){
                weekTv.setText(week.substring(0, 9) + "…");
            }else{
                weekTv.setText(week);
            }
        }

    }


}
