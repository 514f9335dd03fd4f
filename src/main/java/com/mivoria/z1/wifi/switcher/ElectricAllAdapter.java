/*
 * Lists one row per status entry, showing a month name derived from the entry's date together with
 * the entry's value as text. Clicks pass through NoDoubleClickListener to an optional
 * OnExbandItemClickListener. That listener receives the row position and the displayed month name,
 * with the three other int arguments fixed at 0. The list is held by reference, so changes to it
 * only show up after the adapter is notified.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ElectricQuantityEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.version5.adapter.AsxAddDeviceAdapter;

import java.util.List;

public class ElectricAllAdapter extends RecyclerView.Adapter<ElectricAllAdapter.MessageViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports no rows, so nothing is bound.
     */
    private List<ElectricQuantityEntity.DataBean.StatusBean> mObjEntity;
    /**
     * Stays null until set, and clicks are ignored while it is null.
     */
    private OnExbandItemClickListener mOnItemClickListener;

    public ElectricAllAdapter(Context mContext, List<ElectricQuantityEntity.DataBean.StatusBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elctric_all,
                parent, false);
        MessageViewHolder messateViewHolder = new MessageViewHolder(view);

        return messateViewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }


    @Override
    public int getItemCount() {
        return (null == mObjEntity ? 0 : mObjEntity.size());
    }

    /**
     * 点击事件
     */
    public void setmOnItemClickListener(OnExbandItemClickListener mOnItemClickListener) {
        // Can be set after rows are bound, because the click handler reads this field at click
        // time rather than capturing it at bind time.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {


        private TextView monthName;
        private TextView electricNumber;
        private View line2;
        private final RelativeLayout root_relativelayout;


        private AsxAddDeviceAdapter mAdapter;
        private RecyclerView mGridView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            monthName = itemView.findViewById((R.id.tv_month_name));
            electricNumber = itemView.findViewById(R.id.tv_electric_number);
            root_relativelayout = itemView.findViewById(R.id.root_relativelayout);
        }

        /**
         * Expects dates whose characters 4 to 6 are the month, as in "202010", which yields "10"
         * and then 十月. A date shorter than six characters throws.
         */
        public void setViews(int position) {

            monthName.setText(getMonth(mObjEntity.get(position).getDate().substring(4, 6)));
            electricNumber.setText(mObjEntity.get(position).getValue());

            // Each bind installs a fresh listener that captures the position it was bound with,
            // replacing the one from any earlier bind of this view.
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (null != mOnItemClickListener) {
                        // The receiver can use position to index the same list and get the full
                        // entry.
                        mOnItemClickListener.onClick(v, position, 0, 0, 0, monthName.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Maps the two-digit strings "01" through "12" to month names. Any other input, such as "1" or
     * "13", returns an empty string.
     */
    private String getMonth(String month){
        String var = "";
        switch (month){
            case "01":
                var = "一月";
                break;
            case "02":
                var = "二月";
                break;
            case "03":
                var = "三月";
                break;
            case "04":
                var = "四月";
                break;
            case "05":
                var = "五月";
                break;
            case "06":
                var = "六月";
                break;
            case "07":
                var = "七月";
                break;
            case "08":
                var = "八月";
                break;
            case "09":
                var = "九月";
                break;
            case "10":
                var = "十月";
                break;
            case "11":
                var = "十一月";
                break;
            case "12":
                var = "十二月";
                break;
        }

        return var;
    }
}
