/*
 * Lists articles for a discovery page, showing a cover image, title and brief in each row. Tapping
 * a row opens that article's link in WebViewActivity. The type chosen at construction decides the
 * source: 0 reads the latest list from the FindEntity, and any other value reads the pdg list.
 * Item count and binding both follow that same choice, and all rows share one layout and view
 * type.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.view.RoundImageView;

import java.util.List;

public class FindArticleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private int type = 0;
    private OnRecyclerClickListener mOnItemClickListener;
    private List<FindEntity.DataBean.LatestBean> latestBeans;
    private List<FindEntity.DataBean.PdgBean> pdgBeans;

    /**
     * findEntity and its data must be non-null, since both lists are read from getData() right
     * away; either list may itself be null, which getItemCount treats as empty.
     */
    public FindArticleAdapter(Context context, FindEntity findEntity, int type) {
        mContext = context;
        this.type = type;
        latestBeans = findEntity.getData().getLatest();
        pdgBeans = findEntity.getData().getPdg();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView articleImage;
        private TextView titleTv, briefTv;
        /**
         * Each holder remembers the bean last bound to it; only the field matching the adapter's
         * type is ever assigned.
         */
        private FindEntity.DataBean.LatestBean latestBean;
        private FindEntity.DataBean.PdgBean pdgBean;
        private RelativeLayout relativeLayout;

        public MessageViewHolder(View convertView) {
            super(convertView);
            relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            articleImage = (RoundImageView) convertView.findViewById(R.id.iv_article);
            titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            briefTv = (TextView) convertView.findViewById(R.id.tv_brief);

        }

        public void setViews(final int position) {
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MessageViewHolder instances.
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        initArticle(messageViewHolder , position);
    }

    /**
     * Takes the bean from the list that matches type, fills in the title, brief and cover image,
     * then installs a click handler that opens this row's link.
     */
    private void initArticle(final MessageViewHolder holder ,int position) {
        // Assigned exactly once in each branch, so it is effectively final and the click listener
        // below can capture it.
        String finalLinkUrl;
        if (type == 0) {
            holder.latestBean = latestBeans.get(position);
            finalLinkUrl = holder.latestBean.getLinkUrl();
            holder.titleTv.setText(holder.latestBean.getTitle());
            holder.briefTv.setText(holder.latestBean.getBrief());
            ImageLoader.getInstance().displayImage(holder.latestBean.getCoverImg(), holder.articleImage,
                    UniKongApp.getHiApp().getImageLoaderOption());
        } else {
            holder.pdgBean = pdgBeans.get(position);
            finalLinkUrl = holder.pdgBean.getLinkUrl();
            holder.titleTv.setText(holder.pdgBean.getTitle());
            holder.briefTv.setText(holder.pdgBean.getBrief());
            ImageLoader.getInstance().displayImage(holder.pdgBean.getCoverImg(), holder.articleImage,
                    UniKongApp.getHiApp().getImageLoaderOption());
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("platform", "find");
                intent.putExtra("linkUrl", finalLinkUrl);
                // The title is read from the TextView when the row is tapped, which is the text
                // bound for this row.
                intent.putExtra("title", holder.titleTv.getText().toString());
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView.Adapter's default returns NO_ID, so rows carry no stable id.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row, matching the single layout inflated in onCreateViewHolder.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count follows the same type switch as binding, so each position indexes the list
        // being shown.
        if (type == 0) {
            return latestBeans != null ? latestBeans.size() : 0;
        } else {
            return pdgBeans != null ? pdgBeans.size() : 0;
        }
    }
}
