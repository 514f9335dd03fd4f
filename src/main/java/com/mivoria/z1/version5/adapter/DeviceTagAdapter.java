/*
 * Shows a device's tags as a list of rows, each pairing an icon with the tag's label text.
 * RecyclerView inflates item_device_tag for each row, and the inner holder binds the tag at that
 * position from the list given to the constructor. The adapter keeps that same list reference, so
 * later changes to it show up only after the owner calls one of RecyclerView's notify methods.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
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
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class DeviceTagAdapter extends RecyclerView.Adapter<DeviceTagAdapter.MessageViewHolder> {

    private List<String> photos = null;
    private int nowPosition = 100;
    private List<Z1DetailEntity.DataBean.TagsBean> mDataBeans;
    private OnRecyclerListener mOnItemClickListener;
    private Context mContext;
    private boolean isEdit;
    private String addressId = "";

    public DeviceTagAdapter(Context context, List<Z1DetailEntity.DataBean.TagsBean> dataBeans, boolean isEdit) {
        this.mDataBeans = dataBeans;
        this.mContext = context;
        this.isEdit = isEdit;
    }

    /**
     * Stores the edit flag and asks RecyclerView to rebind every visible row.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public void setAddressId(String id) {
        this.addressId = id;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches each row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tag, parent, false);
        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any tag data exists.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mIvHousePic = (ImageView) itemView.findViewById(R.id.iv_house_type_pic);
            mTvHouseYype = (TextView) itemView.findViewById(R.id.tv_house_type);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // Guards get() against a position past the list's end; a row outside the list keeps
            // whatever it showed before.
            if (position < mDataBeans.size()) {
                // Set again on every bind because RecyclerView reuses row views between positions.
                mIvHousePic.setVisibility(View.VISIBLE);
                // The tag's icon string is given to the image loader as its source, with display
                // options taken from the app-wide configuration.
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                mTvHouseYype.setText(mDataBeans.get(position).getLabel());
            }
        }
    }
    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }
}
