/*
 * Shows a list of HouseEntity.DataBean entries as tiles with an icon and a name, highlighting the
 * row at nowPosition. Tapping a tile only reports its position to the registered
 * OnRecyclerClickListener. The highlight moves only when setNowPosition is called, and that call
 * rebinds every row.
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
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.MessageViewHolder> {

    /**
     * The list is kept by reference, not copied; a null list yields zero items.
     */
    private List<HouseEntity.DataBean> mDataBeans;
    private Context mContext;


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_house_type, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Binding is delegated to the holder, which reads the shared list and nowPosition.
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public HouseAdapter(Context context, List<HouseEntity.DataBean> dataBeans) {
        mDataBeans = dataBeans;
        this.mContext = context;
    }

    private OnRecyclerClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Starts at 100, so before setNowPosition is called no row at an index below 100 is
     * highlighted.
     */
    private int nowPosition = 100;

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new one
     * applied in one pass.
     */
    public void setNowPosition(int position) {
        nowPosition = position;
        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHousePic;
        TextView mTvHouseYype;
        LinearLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mIvHousePic = view.findViewById(R.id.iv_house_type_pic);
            mTvHouseYype = view.findViewById(R.id.tv_house_type);
            mLlBg = view.findViewById(R.id.ll_bg);
        }

        public void setViews(final int position) {
            // A null or empty icon falls back to the bundled icon_room drawable. Otherwise
            // ImageLoader loads the icon with the app's shared options.
            if (!TextUtils.isEmpty(mDataBeans.get(position).getIcon())) {
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
            }
            mTvHouseYype.setText(mDataBeans.get(position).getName());
            if (nowPosition == position){
                mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                // In standard mode, the selected row's text colour is left as it was; unselected
                // rows are always reset to 0xff333333.
                if (!AppIdUtil.isStandard()){
                    mTvHouseYype.setTextColor(0xff1781fd);
                }
            }else {
                mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
                mTvHouseYype.setTextColor(0xff333333);
            }
            // A new NoDoubleClickListener is attached on each bind and captures that bind's
            // position. Taps are dropped while no item listener is set.
            mLlBg.setOnClickListener(new NoDoubleClickListener() {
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
