/*
 * Fills a grid of device models, with each cell showing an icon loaded from the model's icon
 * address, its name and a remark line. Taps on a cell go to the OnRecyclerClickListener set
 * through setmOnItemClickListener and carry only the cell index. The caller maps that index back
 * into the list it passed in.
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

public class AsxAddDeviceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> mDataBeans;

    public AsxAddDeviceAdapter(Context context, List<AllDeviceTypeEntity.DataBean.DeviceModelsBean> mDatas) {
        this.mDataBeans = mDatas;
        this.mContext = context;
    }

    // 设置回调监听
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * May be set after the adapter is attached; the field is read at tap time, so cells that are
     * already bound still report to the new listener.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_asx_device, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The cast to the inner ViewHolder holds because onCreateViewHolder only ever creates that
     * type, even though the adapter is declared with the raw RecyclerView.ViewHolder type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvPositon;
        TextView mTvPosition;
        RelativeLayout mRlPosition;
        TextView mTitleRemark;

        ViewHolder(View itemView) {
            super(itemView);
            mIvPositon = (ImageView) itemView.findViewById(R.id.iv_position);
            mTvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            mRlPosition = (RelativeLayout) itemView.findViewById(R.id.rl_position);
            mTitleRemark = (TextView) itemView.findViewById(R.id.tv_title_remark);

        }

        public void setViews(final int position) {
            // The icon is loaded through Universal Image Loader's shared instance, using the
            // options from UniKongApp.getHiApp().getImageLoaderOption(). Each bind starts a load
            // for the cell's current model, so a recycled cell gets its new icon.
            ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvPositon, UniKongApp.getHiApp().getImageLoaderOption());
            mTvPosition.setText(mDataBeans.get(position).getName());
            mTitleRemark.setText(mDataBeans.get(position).getTitleRemark());

            mRlPosition.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Nothing is reported while no listener is set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }
}
