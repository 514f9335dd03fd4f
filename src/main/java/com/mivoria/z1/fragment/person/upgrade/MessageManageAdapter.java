/*
 * Turns the activity's house list into rows, each showing the house name, a sharer label and an
 * SMS checkbox. It keeps the list reference it is given, so edits made by the activity show up
 * after a notify call. Checkbox taps are forwarded with the row position to a listener set by the
 * activity, which updates the model.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.MessageManageEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class MessageManageAdapter extends RecyclerView.Adapter<MessageManageAdapter.MessageViewHolder> {

    private Context mContext;
    private List<MessageManageEntity.DataBean> mObjEntity;

    public MessageManageAdapter(Context c, List<MessageManageEntity.DataBean> mObj) {
        mContext = c;
        mObjEntity = mObj;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent for layout parameters but not attached, because RecyclerView
        // attaches rows itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_manage, parent, false);
        MessageViewHolder mViewHolder = new MessageViewHolder(rootView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        //绑定设置数据
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView homeName;
        private TextView isOwner;
        private RelativeLayout root_relativelayout;
        private View line;
        private CheckBox cb_message;


        public MessageViewHolder(View itemView) {
            super(itemView);
            homeName = (TextView) itemView.findViewById(R.id.tv_home_name);
            isOwner = (TextView) itemView.findViewById(R.id.tv_is_owner);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root);
            line = itemView.findViewById(R.id.view_line);
            cb_message = (CheckBox) itemView.findViewById(R.id.cb_message);
        }

        public void setViews(final int position) {

            homeName.setText(mObjEntity.get(position).getHouseName());
            // Owned houses (isOwner 1) get an empty label; shared ones show the sharing user's
            // name followed by the 分享 suffix, so a shareUser of A gives A分享.
            if (mObjEntity.get(position).getIsOwner() == 1) {
                isOwner.setText("");
            } else {
                isOwner.setText(mObjEntity.get(position).getShareUser() + "分享");
            }
            // The box is checked only for a switch value of exactly 1; any other value shows
            // unchecked.
            if (mObjEntity.get(position).getSafeSmsSwitch() == 1) {
                cb_message.setChecked(true);
            } else {
                cb_message.setChecked(false);
            }

            //item 点击事件
            cb_message.setOnClickListener(new NoDoubleClickListener() {
                // A new listener is installed on each bind, so the captured position refers to the
                // item this recycled row currently shows.
                @Override
                protected void onNoDoubleClick(View v) {
                    // Taps are dropped while no listener has been set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Null until setmOnItemClickListener is called. It is read at click time, so setting it after
     * rows are bound still takes effect.
     */
    private OnRecyclerClickListener mOnItemClickListener;
}
