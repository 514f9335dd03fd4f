/*
 * Lists scene aliases in a RecyclerView: each row shows the alias, a label from the execution type
 * and a parenthesized detail built from that type's fields. onBindViewHolder hands the row to
 * MessageViewHolder.setViews, which fills the texts and sets a click handler that forwards the
 * position to the listener registered with setmOnItemClickListener.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;

import java.util.List;

/**
 * 别名
 */
public class OtherNameAdapter extends RecyclerView.Adapter<OtherNameAdapter.MessageViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<NewSceneEntity.DataBean> mDataBeans;
    private Context mContext;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private List<String> photos = null;
    private int timeType;

    /**
     * The list is stored by reference, so later changes by the caller appear after a notify call.
     */
    public OtherNameAdapter(Context context, List<NewSceneEntity.DataBean> roomBeans, int type) {
        mDataBeans = roomBeans;
        mContext = context;
        this.timeType = type;
    }

    @Override
    public OtherNameAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_name, parent, false);
        return new OtherNameAdapter.MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OtherNameAdapter.MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * The click handler reads this field when the click happens, so setting it after binding still
     * works.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView mTvModelName;
        TextView mTvModelAddress;
        TextView mTvModelAlias;
        RelativeLayout mLlBg;

        public MessageViewHolder(View view) {
            super(view);
            mTvModelName = view.findViewById(R.id.tv_model_name_home);
            mTvModelAddress = view.findViewById(R.id.tv_model_address);
            mTvModelAlias = view.findViewById(R.id.tv_model_alias);
            mLlBg = view.findViewById(R.id.ll_bg);
        }

        /**
         * Runs on every bind and rewrites the alias, label and detail, so recycled rows show no
         * old text.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            mTvModelAlias.setText(mDataBeans.get(position).getModeAlias());
            // getExecType must not be null, because a switch on a null String throws.
            switch (mDataBeans.get(position).getExecType()) {
                case "single":
                    mTvModelName.setText("单独");
                    // Gateway address name and gateway name are joined with no separator, so
                    // "Hall" and "GW1" show as "(HallGW1)".
                    mTvModelAddress.setText("("+ mDataBeans.get(position).getGatewayAddressName() + mDataBeans.get(position).getGatewayName()+")");
                    break;
                case "group":
                    mTvModelName.setText("组合");
                    mTvModelAddress.setText("("+ mDataBeans.get(position).getName()+ ")" );
                    break;
                // Any other execution type gets the global-alias label and an empty detail, which
                // also clears text left by a recycled row.
                default:
                    mTvModelName.setText("全局模式别名：");
                    mTvModelAddress.setText("");
                    break;
            }

            mLlBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The third argument is always 1 here, so the listener cannot tell rows
                        // apart by that value, only by position.
                        mOnItemClickListener.onClick(v, position, 1);
                    }
                }
            });
        }
    }
}
