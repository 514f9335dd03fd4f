/*
 * Binds house-type entries into a RecyclerView list of selectable cards and highlights one chosen
 * row. The view holder fills each card from the shared data list and reads the adapter's selection
 * state. nowPosition marks the highlighted row, and addressId, when set before binding, selects
 * the row whose type code matches it, once. Tapping a card reports its position to the registered
 * listener, moves the highlight there and rebinds the whole list, so the old card returns to the
 * plain style. Edit mode shows the delete label on every card.
 */
package com.mivoria.z1.version5.adapter;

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
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * 类描述：入住房屋时选择房屋类型的选择Adapter
 */
public class RoomChooseAdapter extends RecyclerView.Adapter<RoomChooseAdapter.MessageViewHolder>  {//MessageViewHolder是该适配器要展示的界面对应的ViewHolder，从类的声明上可以看出，它的适配器只能配置这一种的ViewHolder，无法展示其他的类型
    private List<HouseEntity.DataBean> mDataBeans;
    private OnRecyclerListener mOnItemClickListener;
    private List<String> photos = null;
    /**
     * Index of the highlighted row. The starting value 100 matches no row in lists of up to 100
     * items, so nothing is highlighted until a click or an addressId match sets it.
     */
    private int nowPosition = 100;
    /**
     * Type code to preselect; empty means no preselection. It is cleared after its first match in
     * setViews.
     */
    private String addressId = "";
    private boolean isEdit;
        private Context mContext;
        public RoomChooseAdapter(Context context, List<HouseEntity.DataBean> dataBeans,boolean  isEdit) {
        this.mDataBeans = dataBeans;
            this.mContext = context;
        this.isEdit = isEdit;

    }

    /**
     * Only the edit flag is stored; the full rebind makes every visible card show or hide its
     * delete label.
     */
    public void setIsEdit(List<HouseEntity.DataBean> dataBeans,boolean  isTdit) {
        this.isEdit = isTdit;
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind, so call it before the list is bound or refreshed.
     */
    public void  setAddressId(String addressId){
        this.addressId = addressId ;
    }


    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//根据不同的ViewHolder进行设置,因为这个适配器只有一种类型，所以不用判断
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_room_type, parent, false);
        return new MessageViewHolder(view);//返回MessageViewHolder
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {//根据具体的位置在不同的item类型要展示的数据
        holder.setViews( holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of a crash.
        return mDataBeans==null?0:mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerListener listener) {
        this.mOnItemClickListener = listener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvHousePic;
        TextView mTvHouseYype;
        TextView mTvDelete;
        LinearLayout mLlBg;


        public MessageViewHolder(View itemView) {
            super(itemView);

            mIvHousePic = (ImageView) itemView.findViewById(R.id.iv_house_type_pic);
            mTvHouseYype = (TextView) itemView.findViewById(R.id.tv_house_type);
            mTvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            mLlBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);


        }

        /**
         * position is captured at bind time, and the click listener reports that value.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            if (position < mDataBeans.size()) {
                mIvHousePic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mDataBeans.get(position).getIcon(),  mIvHousePic, UniKongApp.getHiApp().getImageLoaderOption());
                mTvHouseYype.setText(mDataBeans.get(position).getAddressTypeName());

                if (isEdit){
                    mTvDelete.setVisibility(View.VISIBLE);
                }else {
                    mTvDelete.setVisibility(View.GONE);
                }

                // Matches on type code. For example, addressId "B" and row 2 with code "B" make
                // row 2 the selection. Clearing addressId stops later binds from overriding a
                // user's click.
                if (!TextUtils.isEmpty(addressId)&&mDataBeans.get(position).getAddressTypeCode().equals(addressId)){
                    mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                    if (!AppIdUtil.isStandard()) {
                        mTvHouseYype.setTextColor(0xFF1781FD);
                    }
                    nowPosition=position;

                    addressId = "";
                }

            }

            // Both branches set the background because recycled views keep the previous row's
            // styling.
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.kuang_house_type);
                if (!AppIdUtil.isStandard()) {
                    mTvHouseYype.setTextColor(0xFF1781FD);
                }

            }else {
                mLlBg.setBackgroundResource(R.drawable.kuang_create_house);
                mTvHouseYype.setTextColor(0xFF333333);
            }
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection moves only when a listener is set; without one, a tap does
                    // nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position);
                        nowPosition =position;
                        // A full rebind is needed so the previously highlighted card is restyled
                        // as well.
                        notifyDataSetChanged();
                    }
                }
            });


        }
    }



}
