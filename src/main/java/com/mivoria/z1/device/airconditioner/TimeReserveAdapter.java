/*
 * Feeds a ListView with one swipeable row per TimeEntity in the given list, wrapping the
 * item_time_reserve layout inside a SlideView. getView inflates a row only when no recycled view
 * is supplied. It keeps the row's child views in a TimeViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. The two action texts on each row get click handlers that show a
 * toast.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.TimeEntity;
import com.mivoria.z1.device.SlideView;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * des:时间预约适配器
 */
public class TimeReserveAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference. Changes the caller makes appear after
     * notifyDataSetChanged, and a null list fails in getCount.
     */
    private List<TimeEntity> mDatas;
    private Context mContext;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public TimeReserveAdapter(Context context, List<TimeEntity> list) {
        this.mDatas = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the TimeEntity, so callers that need the entry
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeViewHolder timeViewHolder;
        //判断ListView 组件是否存在
        SlideView view = (SlideView) convertView;
        if (view == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_time_reserve, null);
            view = new SlideView(mContext, true, true);
            view.setContentView(contentView);
            timeViewHolder = new TimeViewHolder(view);
            view.setTag(timeViewHolder);
        } else {
            timeViewHolder = (TimeViewHolder) view.getTag();
        }

        TimeEntity timeEntity = mDatas.get(position);

        // Both listeners are set again on every bind, which replaces any handler left from the
        // row's previous position.
        timeViewHolder.shareHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "我被点击了", Toast.LENGTH_SHORT).show();
            }
        });

        timeViewHolder.enterHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "我又被点击了", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    public void setmOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold view references. Its lookups search the
     * SlideView, which contains the inflated content layout.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView shareHolder;
        public TextView enterHolder;
        private TextView startTime;
        private TextView endTime;

        TimeViewHolder(View convertView) {
            super(convertView);
            startTime = convertView.findViewById(R.id.tv_start_time);
            endTime = convertView.findViewById(R.id.tv_end_time);
            shareHolder = convertView.findViewById(R.id.shareDevice);
            enterHolder = convertView.findViewById(R.id.enterDevice);
        }
    }
}
