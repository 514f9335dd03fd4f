/*
 * Shows a floor's rooms as grid cells, each with an icon and a name, and in edit mode adds one
 * extra cell for adding a room. Each bind goes through MessageViewHolder.setViews, which fills the
 * cell and re-attaches its click handlers for that position. The OnRecyclerListener gets delete
 * taps, taps on the add cell and long presses on rooms. The OnRecyclerClickListener gets taps on
 * certain room types. Every callback fires only while isEdit is true, which setIsEdit changes.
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
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.util.List;

/**
 * 房间adapter
 */

public class FloorRoomAdapter extends RecyclerView.Adapter<FloorRoomAdapter.MessageViewHolder> {

	private Context mContext;
	private List<HouseEntity.DataBean> mDataBeans;
	private List<String> photos = null;
	/**
	 * Receives delete taps, taps on the add cell and long presses on room cells.
	 */
	private OnRecyclerListener mOnItemClickListener;
	/**
	 * Receives taps on room cells whose type code is -1 or at least 200.
	 */
	private OnRecyclerClickListener mOnClickListener;

	private boolean isEdit;

	public FloorRoomAdapter(Context context, List<HouseEntity.DataBean> dataBeans, boolean isEdit) {
		this.mDataBeans = dataBeans;
		mContext = context;
		this.isEdit = isEdit;
	}

	/**
	 * Changes the mode and rebinds every cell, so the add cell appears or disappears and the
	 * delete buttons follow the new flag.
	 */
	public void setIsEdit(List<HouseEntity.DataBean> dataBeans, boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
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
		// in edit mode an extra "add room" item follows the rooms
		if(isEdit){
            return mDataBeans != null ? mDataBeans.size() + 1 : 0;
        }else{
            return mDataBeans != null ? mDataBeans.size() : 0;
        }

	}

	public void setmOnItemClickListener(OnRecyclerListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public void setmOnClickListener(OnRecyclerClickListener mOnItemClickListener) {
		this.mOnClickListener = mOnItemClickListener;
	}

	class MessageViewHolder extends RecyclerView.ViewHolder {
		 TextView mTvHouseYype;
		 ImageView mIvHousePic;
		 TextView mTvDelete;
		 LinearLayout mLlBg;

		public MessageViewHolder(View view) {
			super(view);
			mTvHouseYype = view.findViewById(R.id.tv_house_type);
			mIvHousePic=view.findViewById(R.id.iv_house_type_pic);
			mTvDelete = view.findViewById(R.id.tv_delete);
			mLlBg = view.findViewById(R.id.ll_bg);
		}

		/**
		 * Positions below the list size are rooms; the position equal to the size exists only in
		 * edit mode and is the add cell. Handlers are set again on every bind because cells are
		 * recycled and each listener captures the position it was bound for.
		 */
		public void setViews(final RecyclerView.ViewHolder holder, final int position) {
			if (position < mDataBeans.size()) {
				mIvHousePic.setVisibility(View.VISIBLE);
				// A room with no icon URL falls back to the bundled room drawable, and a room with
				// no name shows its address type name.
				if(!TextUtils.isEmpty(mDataBeans.get(position).getIcon())){
					ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(), mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
				}else{
					mIvHousePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
				}
				if(!TextUtils.isEmpty(mDataBeans.get(position).getName())){
					mTvHouseYype.setText(mDataBeans.get(position).getName());
				}else{
					mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());
				}
				if(isEdit){
					mTvDelete.setVisibility(View.VISIBLE);
				}else{
					mTvDelete.setVisibility(View.GONE);
				}
			} else {
				// The add cell hides the picture and delete button that a recycled room cell may
				// have left visible.
				mIvHousePic.setVisibility(View.GONE);
				mTvDelete.setVisibility(View.GONE);
				mTvHouseYype.setText("+添加房间");
			}
			mTvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position check stops the add cell from reporting a delete.
					if(mOnItemClickListener != null && isEdit  && position < mDataBeans.size()){
						mOnItemClickListener.onClick(v, position);
					}
				}
			});

			mLlBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				   // Example with 3 rooms in edit mode: position 3 is the add cell and goes to
				   // mOnItemClickListener. Position 1 with type code "205" passes 205 >= 200 and
				   // goes to mOnClickListener, while type code "101" triggers nothing. The code
				   // must parse as an integer, because Integer.valueOf throws otherwise.
				   if(mOnItemClickListener != null && isEdit  && position == mDataBeans.size()){
						mOnItemClickListener.onClick(v, position);
					}else if(mOnClickListener != null && isEdit  && position < mDataBeans.size() &&
                           !TextUtils.isEmpty(mDataBeans.get(position).getAddressTypeCode()) &&
                           (Integer.valueOf(mDataBeans.get(position).getAddressTypeCode())==-1 || Integer.valueOf(mDataBeans.get(position).getAddressTypeCode())>=200)){
					   mOnClickListener.onClick(v, position);
                   }
				}
			});

			mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(mOnItemClickListener != null && isEdit  && position < mDataBeans.size()){
						mOnItemClickListener.onLongClick(holder, position);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

}
