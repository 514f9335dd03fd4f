/*
 * Shows room types in a grid and keeps a tap-ordered list of the ones the user ticked. Each bound
 * cell draws its icon and name from the held list, and shows its tick mark when that entry is in
 * mAddBeans. A tap toggles both the mark and the membership, and the activity later reads the list
 * through getAddBeans.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.ArrayList;
import java.util.List;

public class AddRoomAdapter extends RecyclerView.Adapter {
    private List<HouseEntity.DataBean> mDataBeans;
    /**
     * Selected entries in tap order. Membership uses the entries' equals method, and nothing here
     * clears the list, so ticks survive rebinding and scrolling.
     */
    private List<HouseEntity.DataBean> mAddBeans = new ArrayList<>();
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;


    public AddRoomAdapter(Context context, List<HouseEntity.DataBean> dataBeans) {
        // Holds the caller's list rather than a copy, so the item count follows that list.
        this.mDataBeans = dataBeans;
        this.mContext = context;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<HouseEntity.DataBean> getAddBeans() {
        return mAddBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_room, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.setViews(position);

    }


    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvPositon;
        TextView mTvPosition;
        ImageView mIvPositonChoose;
        RelativeLayout mRlPosition;

        ViewHolder(View view) {
            super(view);
            mIvPositon = (ImageView) view.findViewById(R.id.iv_position);
            mTvPosition = (TextView) view.findViewById(R.id.tv_position);
            mIvPositonChoose = (ImageView) view.findViewById(R.id.iv_position_choose);
            mRlPosition = (RelativeLayout) view.findViewById(R.id.rl_position);

        }

        public void setViews(final int position) {
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());
            // The tick is redrawn from mAddBeans on every bind; without this, a recycled holder
            // would keep the previous cell's mark.
            mIvPositonChoose.setVisibility(mAddBeans.contains(mDataBeans.get(position)) ? View.VISIBLE : View.GONE);
            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The current tick visibility decides the toggle. Because bind set it from
                    // mAddBeans, ticking adds the entry and unticking removes it, which keeps the
                    // view and the list in step.
                    if (mIvPositonChoose.getVisibility() == View.VISIBLE) {
                        mIvPositonChoose.setVisibility(View.GONE);
                        mAddBeans.remove(mDataBeans.get(position));
                    } else {
                        mIvPositonChoose.setVisibility(View.VISIBLE);
                        mAddBeans.add(mDataBeans.get(position));
                    }
                    // The listener is called after the list has changed, so it sees the new
                    // selection.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onClick(v, position);
                }
            });
        }
    }
}
