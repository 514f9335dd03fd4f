/*
 * Shows entries as rows in a RecyclerView, using the same row layout as the panel adapter, and
 * puts a mark on each row whose model id equals the chosen one. The choice is given in the
 * constructor or through setIsShowSelcet and is checked again on every bind.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class SafeModelAdapter extends RecyclerView.Adapter<SafeModelAdapter.MessageViewHolder> {

    private List<TimeSetEntity.DataBean> mDatas;
    private Context mContext;
    private OnRecyclerClickListener mOnItemClickListener;
    private String chooseModelId;
    private String modelId = "";
    private int isShowSelcet;

    public SafeModelAdapter(List<TimeSetEntity.DataBean> mDatas, Context mContext, int isShowSelcet, String chooseModelId) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.chooseModelId = chooseModelId;
        this.isShowSelcet = isShowSelcet;
    }

    /**
     * Stores the new choice only; rows that are already drawn keep their old mark until they are
     * rebound.
     */
    public void setIsShowSelcet(int isShowSelcet, String chooseModelId) {
        this.isShowSelcet = isShowSelcet;
        this.chooseModelId = chooseModelId;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_default, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView modelNameTv;
        private ImageView modelSelectIv;
        private RelativeLayout modelRl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            modelNameTv = (TextView) itemView.findViewById(R.id.tv_model_name);
            modelSelectIv = (ImageView) itemView.findViewById(R.id.iv_model_select);
            modelRl = (RelativeLayout) itemView.findViewById(R.id.rl_model_select);
        }

        public void setViews(final int position) {
            // Rows show getModelName and compare getModelId, unlike the panel adapter, which uses
            // the name and id fields.
            modelNameTv.setText(mDatas.get(position).getModelName());
            // chooseModelId must not be null because equals is called on it; each row whose model
            // id matches gets the mark, so duplicates are marked together.
            if (chooseModelId.equals(mDatas.get(position).getModelId())) {
                modelSelectIv.setVisibility(View.VISIBLE);
            } else {
                modelSelectIv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the row positions, so an id follows a position and not an entry.
        return position;
    }
}
