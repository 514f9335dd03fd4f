/*
 * Renders a list of plain strings and shows a check mark only on the row whose text equals the
 * chosen value. Taps are reported by position through OnRecyclerClickListener. The adapter does
 * not change the selection itself: the owner calls setIsShowSelcet with the new value, which
 * redraws every row.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnRecyclerClickListener;

import java.util.List;

public class SafeFunctionAdapter extends RecyclerView.Adapter<SafeFunctionAdapter.MessageViewHolder> {

    private List<String> mDatas;

    private Context mContext;
    private String modelId = "";
    /**
     * Compared with equals against each row's text, so it must be non-null whenever rows bind.
     */
    private String chooseModelId;
    private OnRecyclerClickListener mOnItemClickListener;
    private int isShowSelcet;

    public SafeFunctionAdapter(List<String> datas, Context context, int isShowSelcet, String chooseModelId) {
        this.mDatas = datas;
        this.mContext = context;
        this.chooseModelId = chooseModelId;
        this.isShowSelcet = isShowSelcet;
    }

    /**
     * Despite its name, this sets the chosen value. notifyDataSetChanged rebinds every row, so the
     * old check mark hides and the new one shows.
     */
    public void setIsShowSelcet(String chooseModelId) {
        this.chooseModelId = chooseModelId;
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnRecyclerClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
     View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_default, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // mDatas must be non-null; there is no null guard here.
        return mDatas.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView modelNameTv;
        private ImageView modelSelectIv;
        private RelativeLayout modelRl;

        public MessageViewHolder(View view) {
            super(view);
            modelNameTv = itemView.findViewById(R.id.tv_model_name);
            modelSelectIv = itemView.findViewById(R.id.iv_model_select);
            modelRl = itemView.findViewById(R.id.rl_model_select);
        }

        public void setViews(final int position) {
            modelNameTv.setText(mDatas.get(position));
            // Matching is by exact string equality, so only a chosen value that equals a list
            // entry shows a check mark.
            if (chooseModelId.equals(mDatas.get(position))) {
                modelSelectIv.setVisibility(View.VISIBLE);
            } else {
                modelSelectIv.setVisibility(View.GONE);
            }
            // Only the position is reported; the caller looks up the string in its own list.
            modelRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });


        }
    }
}
