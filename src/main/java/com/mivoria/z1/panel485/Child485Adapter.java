/*
 * Renders a grid of selectable child-type items, each with an icon, a name and a selection mark,
 * and reports taps on the icon to a listener the owner sets. The owner keeps the selected index
 * itself and passes it back through setNowPosition, which rebinds all items so only that one shows
 * the mark. Items without an icon URL fall back to a bundled room image.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class Child485Adapter extends RecyclerView.Adapter<Child485Adapter.MessageViewHolder> {

    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    /**
     * Index of the item that shows the mark; it starts at 0, so the first item is marked before
     * any tap.
     */
    private int nowPosition = 0;
    private OnRecyclerClickListener mOnItemClickListener;

    public Child485Adapter(Context mContext, List<HouseEntity.DataBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_485_child, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setNowPosition(int nowPosition) {
        // Stored before the full rebind, so every holder compares against the new index when it is
        // bound again.
        this.nowPosition = nowPosition;
        this.notifyDataSetChanged();
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        ImageView mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mIvHousePic = view.findViewById(R.id.iv_deng_guang);
            mTvHouseYype = view.findViewById(R.id.tv_deng_guang);
            mLlBg = view.findViewById(R.id.iv_deng_guang_mark);
        }

        public void setViews(final int position) {
            // A null or empty icon URL takes the bundled drawable; otherwise the shared
            // ImageLoader fetches the URL with the app's display options.
            if (!TextUtils.isEmpty(mDataBeans.get(position).getIcon())) {
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
            }

            mTvHouseYype.setText(mDataBeans.get(position).getName());
            // Visibility is set in both branches because holders are recycled, and a mark left
            // visible from an earlier bind would otherwise stay.
            if (nowPosition == position) {
                mLlBg.setVisibility(View.VISIBLE);
            } else {
                mLlBg.setVisibility(View.GONE);
            }
            // Only the icon reacts to taps, and the listener gets the position captured at bind
            // time; with no listener set the tap does nothing.
            mIvHousePic.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

}
