/*
 * Binds a list of house members to rows, each showing the member's login name and a label: master
 * when isOwner is 1, member otherwise. The adapter keeps the list reference it is constructed
 * with, and both the row count and each bind read from it, so the list must not be null. The
 * activity builds a new adapter for each list it loads.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeGroupEntity;

import java.util.List;

public class HomeGroupAdapter extends RecyclerView.Adapter<HomeGroupAdapter.MessageViewHolder> {

    private List<HomeGroupEntity.DataBean> mDatas;
    private Context mContext;

    public HomeGroupAdapter(List<HomeGroupEntity.DataBean> list, Context context) {
        this.mDatas = list;
        this.mContext = context;

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_group1, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the position as the id, so ids follow row order rather than members.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView phone;
        private ImageView imgV;
        private TextView state;
        public MessageViewHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.phone);
            imgV = (ImageView) itemView.findViewById(R.id.image);
            state = (TextView) itemView.findViewById(R.id.state);
        }

        /**
         * Looks the entry up by position on each bind instead of keeping it in the holder.
         */
        public void setViews(final int position) {

            phone.setText(mDatas.get(position).getLoginName());

            if (mDatas.get(position).getIsOwner() == 1) {
                state.setText(R.string.master);
            } else {
                state.setText(R.string.member);
            }

        }

    }


}
