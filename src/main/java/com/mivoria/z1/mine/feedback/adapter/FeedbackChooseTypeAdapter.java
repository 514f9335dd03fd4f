/*
 * Shows feedback type names as tappable rows. A tap on a name reports its position to the
 * listener, stores it in nowPosition and rebinds all rows. nowPosition starts at 100, and
 * setNowPosition lets the caller set it directly.
 */
package com.mivoria.z1.mine.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class FeedbackChooseTypeAdapter extends RecyclerView.Adapter<FeedbackChooseTypeAdapter.MessageViewHolder> {
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;
    private List<FeedBackTypeEntity.DataBean> mObjEntity;
    /**
     * Starts at 100, an index beyond the row count for lists of up to 100 types.
     */
    private int nowPosition = 100;

    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();
    }

    public FeedbackChooseTypeAdapter(Context context, List<FeedBackTypeEntity.DataBean> data) {
        mContext = context;
        mObjEntity = data;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_tv_type_name, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }

        public void setViews(final int position) {
            // Only the text view carries the click listener, so taps elsewhere in the row do
            // nothing.
            typeName.setText(mObjEntity.get(position).getName());
            typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap neither records the position nor rebinds.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        FeedbackChooseTypeAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Must be set before taps have any effect.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
