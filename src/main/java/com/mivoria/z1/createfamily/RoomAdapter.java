/*
 * Binds a list of HouseEntity.DataBean rows to a RecyclerView of tiles, each inflated from
 * item_choose_room_type and showing an icon and a name. In edit mode one extra tile follows the
 * data rows and serves as an add button, while data tiles show a delete label. Touches go to two
 * optional listeners set after construction: OnRecyclerListener receives delete taps, add-tile
 * taps and long presses, and OnRecyclerClickListener receives taps on data tiles whose address
 * type code is -1 or 200 and above. The list given to the constructor is kept by reference, so
 * callers change that list and then call a notify method.
 */
package com.mivoria.z1.createfamily;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MessageViewHolder> {
    /**
     * Held by reference; when it is null getItemCount returns 0, so no row is bound and setViews
     * never reads it.
     */
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;
    private boolean isEdit;
    /**
     * Compared with "3" and "5" to pick the add-tile label, so it must be non-null whenever the
     * add tile is bound.
     */
    private String houseCategory;

    public void setIsEdit(List<HouseEntity.DataBean> mDataBeans,boolean isTdit) {
        // Redraws every row, so delete labels and the trailing add tile appear or vanish together.
        this.isEdit = isTdit;
        notifyDataSetChanged();
    }

    public RoomAdapter(Context context, List<HouseEntity.DataBean> mDataBeans, boolean isEdit,String houseCategory) {
        this.mDataBeans = mDataBeans;
        this.mContext = context;
        this.isEdit = isEdit;
        this.houseCategory=houseCategory;
    }

    private OnRecyclerListener mOnItemClickListener;
    private OnRecyclerClickListener mOnClickListener;
    private List<String> photos = null;

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_room_type, parent, false);
        MessageViewHolder mvh = new MessageViewHolder(item);
        return mvh;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // Edit mode adds the add tile: with 3 rows there are 4 items, and position 3 is the add
        // tile.
        if (isEdit) {
            return mDataBeans != null ? mDataBeans.size() + 1 : 0;
        }
        return mDataBeans != null ? mDataBeans.size() : 0;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        TextView mTvDelete;
        LinearLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mIvHousePic = (ImageView) view.findViewById(R.id.iv_house_type_pic);
            mTvHouseYype = (TextView) view.findViewById(R.id.tv_house_type);
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mLlBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // Positions below the list size are data rows; the one position equal to the size is
            // reached only in edit mode and is the add tile.
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mDataBeans.get(position).getIcon())) {
                    ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                } else {
                    // Rows without an icon URL show the bundled room drawable, which also replaces
                    // any image left on a recycled holder.
                    mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
                }
                if (!TextUtils.isEmpty(mDataBeans.get(position).getName())) {
                    mTvHouseYype.setText(mDataBeans.get(position).getName());
                } else {
                    // Rows with an empty name fall back to their address type name.
                    mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());
                }
                if (isEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            } else {
                // The add tile shows only its label, with no icon and no delete action.
                mIvHousePic.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.GONE);
                if(houseCategory.equals("3") || houseCategory.equals("5")){
                    mTvHouseYype.setText("+添加区域");
                }else {
                    mTvHouseYype.setText("+添加房间");
                }

            }

            // Listeners are set again on every bind because holders are recycled; each one
            // captures the position from this bind.
            mTvDelete.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Delete taps reach the listener only in edit mode and only for data rows.
                    if (mOnItemClickListener != null && isEdit && position < mDataBeans.size()) {
                        mOnItemClickListener.onClick(view, position);
                    }
                }
            });
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the add tile goes to the same onClick as delete, and the receiver
                    // can tell them apart because here the position equals the list size.
                    if (mOnItemClickListener != null && isEdit && position == mDataBeans.size()) {
                        mOnItemClickListener.onClick(view, position);
                    } else if (mOnClickListener != null && isEdit && position < mDataBeans.size() && !TextUtils.isEmpty(mDataBeans.get(position).getAddressTypeCode()) && (Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) == -1 || Integer.valueOf(mDataBeans.get(position).getAddressTypeCode()) >= 200)) {
                        mOnClickListener.onClick(view, position);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null && isEdit && position < mDataBeans.size()) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }
    }

    /**
     * The listeners are read when a touch happens, so setting or replacing them takes effect
     * without rebinding.
     */
    public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setmOnClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnClickListener = mOnItemClickListener;
    }
}
