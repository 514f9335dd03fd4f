/*
 * Binds each home in the given list to a row showing its name and whether the user is its master
 * or a member, and reports row taps with their position to the listener set through
 * setmOnItemClickListener. The list is read at bind time, so its owner must call
 * notifyDataSetChanged after changing it.
 */
package com.mivoria.z1.homemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class HomeManageAdapter extends RecyclerView.Adapter<HomeManageAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied; HomeManageActivity passes its homeList and refills that same
     * list.
     */
    private List<HomeListEntity.DataBean> mObjEntity;
    private OnRecyclerClickListener mOnItemClickListener;//点击事件

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName,isOwner;
        private RelativeLayout root_relativelayout;
        private View line;

        public MessageViewHolder(View view) {
            super(view);
            homeName = view.findViewById(R.id.tv_home_name);
            isOwner = view.findViewById(R.id.tv_is_owner);
            root_relativelayout = view.findViewById(R.id.root);
            line = view.findViewById(R.id.view_line);
        }

        public void setViews(final int position) {
            homeName.setText(mObjEntity.get(position).getName());
            // An isOwner of exactly 1 shows the master label; every other value, including 0,
            // shows member.
            if (mObjEntity.get(position).getIsOwner()==1){
                isOwner.setText(R.string.master);
            }else{
                isOwner.setText(R.string.member);
            }

            // The position is captured when the row is bound, and the listener is checked at tap
            // time, so taps before setmOnItemClickListener are ignored.
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

    public HomeManageAdapter(Context mContext, List<HomeListEntity.DataBean> mObjEntity) {
        this.mContext = mContext;
        this.mObjEntity = mObjEntity;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_manage, parent, false);
        return new HomeManageAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
