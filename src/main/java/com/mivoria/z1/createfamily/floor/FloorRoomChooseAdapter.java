/*
 * Shows a floor's rooms as a single-choice grid in which one cell at a time has the selected frame
 * and text color. The selected position is kept in nowPosition, which every bind reads. It is set
 * either by a tap or once by matching a room's type code to addressId. A tap reports the position
 * to the listener, stores it and rebinds all cells, which clears the old highlight.
 */
package com.mivoria.z1.createfamily.floor;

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
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

/**
 * 房间adapter
 */

public class FloorRoomChooseAdapter extends RecyclerView.Adapter<FloorRoomChooseAdapter.MessageViewHolder> {

	private Context mContext;
	private List<HouseEntity.DataBean> mDataBeans;
	private List<String> photos = null;
	/**
	 * Position drawn as selected; it starts at 100 and changes only through an addressId match or
	 * a tap.
	 */
	private int nowPosition = 100;

	/**
	 * Type code of the room to preselect; it is cleared after its first match.
	 */
	private String addressId="";

	private OnRecyclerListener mOnItemClickListener;

	private boolean isEdit;

	public FloorRoomChooseAdapter(Context context, List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
		this.mDataBeans = dataBeans;
		mContext = context;
		this.isEdit = isEdit;
	}

	public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only for cells bound after this call, since the match happens in setViews.
	 */
	public void setAddressId(String id){
		this.addressId = id;
	}


	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_choose_floor_room_type, parent, false);
		return new MessageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MessageViewHolder holder, final int position) {
		holder.setViews(holder, position);
	}

	@Override
	public int getItemCount() {
		// In edit mode the count includes one cell past the end of the list.
		if(isEdit){
            return mDataBeans != null ? mDataBeans.size() + 1 : 0;
        }else{
            return mDataBeans != null ? mDataBeans.size() : 0;
        }

	}

	public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	class MessageViewHolder extends RecyclerView.ViewHolder {
		 TextView mTvHouseYype;
		 TextView mTvDelete;
		 LinearLayout mLlBg;
		 ImageView mIvHousePic;


        public MessageViewHolder(View view) {
			super(view);
			mTvHouseYype = view.findViewById(R.id.tv_house_type);
			mTvDelete = view.findViewById(R.id.tv_delete);
			mLlBg = view.findViewById(R.id.ll_bg);
			mIvHousePic = view.findViewById(R.id.iv_house_type_pic);
		}

		public void setViews(final RecyclerView.ViewHolder holder, final int position) {
			// Only real rooms load an icon and a name and can match addressId; the delete button
			// is always hidden in this adapter.
			if (position < mDataBeans.size()) {
				mIvHousePic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(),mIvHousePic,
                        UniKongApp.getHiApp().getImageLoaderOption());
				if(!TextUtils.isEmpty(mDataBeans.get(position).getName())){
					mTvHouseYype.setText(mDataBeans.get(position).getName());
				}else{
					mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());
				}
                mTvDelete.setVisibility(View.GONE);
				// preselect the room whose type code matches addressId, only once
				if(!TextUtils.isEmpty(addressId)){
					if(mDataBeans.get(position).getAddressTypeCode().equals(addressId)){
						mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
						mTvHouseYype.setTextColor(0xff1781fd);
						// Clearing addressId after the match stops it from re-selecting this room
						// on later rebinds, so a tap can move the selection. Example: addressId
						// "102" matches the room at position 2, so nowPosition becomes 2 and
						// addressId becomes empty.
						nowPosition = position;
						addressId = "";
					}
				}
			}
			// Both branches set the background and the color, because a recycled cell may still
			// carry the other style.
			if(nowPosition == position){
				mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
				mTvHouseYype.setTextColor(0xff1781fd);
			}else{
				mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
				mTvHouseYype.setTextColor(0xff333333);
			}

			mLlBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The selection moves only when a listener is set, and the listener sees the
                    // tap before nowPosition changes.
                    if (mOnItemClickListener != null ) {
                        mOnItemClickListener.onClick(v, position);
						nowPosition = position;
						notifyDataSetChanged();
					}
				}
			});

		}
	}

}
