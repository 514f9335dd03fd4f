/*
 * Lists the selectable options of an operation as text rows, hides each row's icon, and reports
 * taps on the text to a listener. nowPosition records the last chosen index. It is set either by
 * setNowPosition or by a tap, and each change rebinds all rows.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

/**
 * 自动化数据的适配器
 */
public class AutoFunctionPopAdapter extends RecyclerView.Adapter<AutoFunctionPopAdapter.MessageViewHolder> {

    //数据源
    private List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mObjEntity;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;
    /**
     * Index of the chosen option. It starts at 100 until setNowPosition or a tap sets it.
     */
    private int nowPosition = 100;

    public AutoFunctionPopAdapter(Context mContext, List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_automation, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView typeName;
        private ImageView conditionIcon;

        public MessageViewHolder(View view) {
            super(view);
            typeName = view.findViewById(R.id.tv_type_name);
            conditionIcon = view.findViewById(R.id.iv_condition_icon);
        }

        /**
         * Only the text view takes clicks, and the condition icon is hidden on every bind.
         */
        public void setViews(final int position) {
            typeName.setText(mObjEntity.get(position).getLabel());
            conditionIcon.setVisibility(View.GONE);

            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored and nowPosition stays unchanged.
                    // Otherwise the listener is told first, then the index is stored and all rows
                    // rebind.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Read at tap time, so it can be set after the rows are bound.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
