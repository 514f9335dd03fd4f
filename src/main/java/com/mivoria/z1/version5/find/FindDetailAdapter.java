/*
 * Binds each FindEntity record to an item_find_detail row showing a cover image, title, page views
 * and likes. The adapter reads the list the owning activity passes in, so changes made to that
 * list appear after a notify call. A tap on a row's image is forwarded to an optional
 * OnRecyclerTypeClickListener with the row position and type 1.
 */
package com.mivoria.z1.version5.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.view.RoundImageView;

import java.util.List;

public class FindDetailAdapter extends RecyclerView.Adapter<FindDetailAdapter.MessageViewHolder> {

    private List<String> photos = null;
    private List<FindEntity.DataBean.RecordsBean> mDataBeans;
    private Context mContext;

    private OnRecyclerTypeClickListener mOnItemClickListener;

    /**
     * Keeps a reference to the caller's list rather than a copy, so rows always reflect that
     * list's current contents.
     */
    public FindDetailAdapter(Context context, List<FindEntity.DataBean.RecordsBean> dataBeans) {
        mDataBeans = dataBeans;
        mContext = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_detail, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        RoundImageView mIvModelPic;
        TextView mTitleTv;
        TextView mPageviewTv;
        TextView mLikesTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mIvModelPic = (RoundImageView) itemView.findViewById(R.id.iv_model_type_pic);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mPageviewTv = (TextView) itemView.findViewById(R.id.tv_pageview);
            mLikesTv = (TextView) itemView.findViewById(R.id.tv_likes);
        }

        /**
         * Each bind reads the record at position and loads its cover using the app-wide
         * ImageLoader options. The final position is captured so the click handler reports the row
         * this holder was bound for.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getCoverImg(), mIvModelPic, UniKongApp.getHiApp().getImageLoaderOption());
            mTitleTv.setText(mDataBeans.get(position).getTitle());
            mPageviewTv.setText(mDataBeans.get(position).getPageview());
            mLikesTv.setText(mDataBeans.get(position).getLikes());
            // Only the image is clickable, and every bind replaces the previous listener, so a
            // recycled holder reports its newest position.
            mIvModelPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before setmOnItemClickListener is called are silently dropped.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position, 1);
                    }
                }
            });
        }
    }

    /**
     * The listener is read at click time, so it can be set after binding has started.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
