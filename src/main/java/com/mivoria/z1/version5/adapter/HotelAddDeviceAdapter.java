/*
 * Shows a list of device types, one row each with an icon, a name and a remark line, and reports a
 * tap on a row to the listener by its position. The adapter keeps the caller's list reference
 * rather than a copy. The list must therefore be non-null, and changes to it appear after the
 * caller notifies the adapter.
 */
package com.mivoria.z1.version5.adapter;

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
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HotelAddDeviceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AllDeviceTypeEntity.DataBean> mDataBeans;
    private OnRecyclerClickListener mOnItemClickListener;


    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public HotelAddDeviceAdapter(Context context, List<AllDeviceTypeEntity.DataBean> dataBeans) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_asx_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list; there is no empty fallback.
        return mDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvPositon;
        TextView mTvPosition;
        TextView mTitleRemark;
        RelativeLayout mRlPosition;

        ViewHolder(View view) {
            super(view);
            mIvPositon = view.findViewById(R.id.iv_position);
            mTvPosition = view.findViewById(R.id.tv_position);
            mRlPosition = view.findViewById(R.id.rl_position);
            mTitleRemark = view.findViewById(R.id.tv_title_remark);
        }

        /**
         * Reads the bean at the bound position for each of the three views. The icon is loaded
         * asynchronously by ImageLoader with the app-wide display options.
         */
        public void setViews(final int position) {
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());
            mTitleRemark.setText(mDataBeans.get(position).getTitleRemark());
            // Each bind sets a new listener, replacing the one from the item this recycled holder
            // showed before, so the reported position is the one from the current binding.
            // mOnItemClickListener is read at tap time, so a listener set after binding still
            // receives taps.
            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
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
