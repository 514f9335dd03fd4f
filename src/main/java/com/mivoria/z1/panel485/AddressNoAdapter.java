/*
 * Shows each address-number record as one row holding its name and its address number, read
 * straight from the list given to the constructor. The holder reads the record by position on
 * every bind, so changes to that list appear only after a notify call, such as the one
 * setNowPosition makes.
 */
package com.mivoria.z1.panel485;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class AddressNoAdapter extends RecyclerView.Adapter<AddressNoAdapter.MessageViewHolder> {

    private List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> mDataBeans;
    private Context mContext;
    private int nowPosition = 0;
    private OnRecyclerClickListener mOnItemClickListener;

    public AddressNoAdapter(Context mContext, List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
        this.mContext = mContext;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_no, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The argument is not stored; the call only asks the view to rebind every row.
     */
    public void setNowPosition(int nowPosition) {
        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView addressNoTv;
        public MessageViewHolder(View view) {
            super(view);
            nameTv =  view.findViewById(R.id.tv_name);
            addressNoTv =  view.findViewById(R.id.tv_address);
        }

        /**
         * Both texts are set on every bind, so a recycled row never keeps values from its previous
         * record.
         */
        public void setViews(final int position) {


            nameTv.setText(mDataBeans.get(position).getName());
            addressNoTv.setText(mDataBeans.get(position).getAddressNo());

        }

    }

}
