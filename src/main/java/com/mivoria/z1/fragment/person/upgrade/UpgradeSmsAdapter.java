/*
 * Shows SMS packages in a grid and reports taps through an OnRecyclerListener. Every item except
 * the last shows its count, discount and rounded price. The last item is a custom-amount entry
 * that uses the edit layout until setIsEdit(true); after that it shows the entered count and the
 * discount of the first tier covering it. nowPosition marks the highlighted item and moves on each
 * tap. The list is the caller's own object, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.listener.OnRecyclerListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class UpgradeSmsAdapter extends RecyclerView.Adapter<UpgradeSmsAdapter.MessageViewHolder>  {
    private List<MessageEntity.DataBean.PackageRegionsBean> mDataBeans;
    private Context mContext;
    private OnRecyclerListener mOnItemClickListener;
    private int nowPosition = 0;
    private String addressId = "";
    private int price ;//单价
    private boolean isEdit = false;
    public UpgradeSmsAdapter(Context context, List<MessageEntity.DataBean.PackageRegionsBean> mDataBeans, int price) {
        this.mDataBeans = mDataBeans;
        this.mContext = context;
        this.price = price;
    }
    /**
     * Divides by 100 with BigDecimal, keeping the exact decimal: for example, 255 becomes "2.55"
     * and 450 becomes "4.5".
     */
    public static String changeF2Y(int amount){
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString();
    }
    /**
     * Divides by 10 for the discount label: for example, 85 becomes "8.5" and 90 becomes "9".
     */
    public static String changeJ2Y(int jiao){
        return BigDecimal.valueOf(Long.valueOf(jiao)).divide(new BigDecimal(10)).toString();
    }
    /**
     * Formats to two decimals, parses the result back and multiplies by 100, and the int cast
     * truncates. For example, 2.5 gives "2.50" and then 250.
     */
    public static int changeY2F(double amount) {
        return (int) (Double.valueOf(new DecimalFormat("#.00").format(amount)) * 100);

    }
    public void setIsEdit(boolean isOver){
        this.isEdit = isOver;
    }
    public void setAddressId(String addressId){
        this.addressId = addressId;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = null;
        if(viewType ==1){
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_message, parent, false);
        }else{
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upgrade_message_edit,parent, false);
        }
        MessageViewHolder viewHolder = new MessageViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * Only the last item, and only before setIsEdit(true), gets type 2, the edit layout. Every
     * other case gets type 1, matching the check in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int viewTypes = 0;
        if (!isEdit && position == mDataBeans.size() - 1) {
            viewTypes = 2;
        } else {
            viewTypes = 1;
        }
        return viewTypes;
    }

    public void setmOnItemClickListener(OnRecyclerListener mRecyclerViewOnClickListener) {
        this.mOnItemClickListener = mRecyclerViewOnClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageNumberTv,moneyNumberTv,messageDiscountTv;
        LinearLayout mLlBg;
        public MessageViewHolder(View itemView) {
            super(itemView);
            messageNumberTv = (TextView) itemView.findViewById(R.id.tv_message_number);
            moneyNumberTv = (TextView) itemView.findViewById(R.id.tv_money_number);
            messageDiscountTv = (TextView) itemView.findViewById(R.id.tv_message_discount);

            mLlBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);

        }
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {

            // A discount of 100 is labelled as no discount. The price is discount × max × price
            // divided by 100 and rounded up, then divided by 100 again for display. For example,
            // discount 85, 7 messages and price 3 give 1785, then 18, shown as "0.18".
            if (position < mDataBeans.size() - 1 ) {
                messageNumberTv.setText(mDataBeans.get(position).getMax() + "条");
                if(mDataBeans.get(position).getDiscount() == 100){
                    messageDiscountTv.setText("无折扣");
                }else {
                    messageDiscountTv.setText(changeJ2Y(mDataBeans.get(position).getDiscount())+"折");
                }
                int total = mDataBeans.get(position).getDiscount()*mDataBeans.get(position).getMax()*price;
                int r = total % 100;
                int m = total / 100;
                if (r > 0) {
                    m += 1;
                }
                moneyNumberTv.setText(changeF2Y(m));

            } else if (position == mDataBeans.size() - 1) {
                // The discount label comes from the first earlier tier whose max is at least the
                // custom count, matching the search in UpgradeSmsActivity. If no earlier tier
                // covers it, the last iteration compares the item with itself, which always holds,
                // and shows its own discount.
                if (isEdit) {
                    messageNumberTv.setText(mDataBeans.get(position).getMax() + "条");
                    for (int i = 0; i < mDataBeans.size(); i++) {
                        if(i == mDataBeans.size() - 1){
                            //如果购买的短信条数大于等于最大值，就使用最大值的折扣
                            if (mDataBeans.get(position).getMax() >= mDataBeans.get(i).getMax()) {
                                messageDiscountTv.setText(changeJ2Y(mDataBeans.get(i).getDiscount())+"折");
                            }
                        }else{
                            if (mDataBeans.get(position).getMax() <= mDataBeans.get(i).getMax()) {
                                if(mDataBeans.get(i).getDiscount() == 100){
                                    messageDiscountTv.setText("无折扣");
                                }else {
                                    messageDiscountTv.setText(changeJ2Y(mDataBeans.get(i).getDiscount())+"折");
                                }
                                i = mDataBeans.size();
                            }
                        }
                    }


                }

                // The price uses the item's own discount, which the activity has already set from
                // the matching tier; in the edit layout this price is the only text set.
                int total = mDataBeans.get(position).getDiscount()*mDataBeans.get(position).getMax()*price;
                int r = total % 100;
                int m = total / 100;
                if (r > 0) {
                    m += 1;
                }
                moneyNumberTv.setText(changeF2Y(m));
            }

            // nowPosition starts at 0, matching the activity's default of the first package.
            if (nowPosition == position) {
                mLlBg.setBackgroundResource(R.drawable.kuang_398dee);
            } else {
                mLlBg.setBackgroundResource(R.drawable.kuang_eeeeee);
            }
            // The listener is told first, then nowPosition moves and the whole list redraws. With
            // no listener set, taps change nothing. position is fixed at bind time, and each tap
            // rebinds every item.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                        nowPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }
}
