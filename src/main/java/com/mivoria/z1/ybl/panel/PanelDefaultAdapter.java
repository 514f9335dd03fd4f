/*
 * Lists entries as selectable rows in a RecyclerView and marks the row that matches a chosen id
 * and, optionally, a chosen operation. The owner passes the list and the current choice in the
 * constructor or through setIsShowSelcet, and gets row clicks back through the
 * OnRecyclerClickListener. Selection is worked out again on every bind, and the position of a
 * matched row is kept in the public lastPosition.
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
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

public class PanelDefaultAdapter extends RecyclerView.Adapter<PanelDefaultAdapter.MessageViewHolder> {

    private List<TimeSetEntity.DataBean> mDatas;
    private Context mContext;
    /**
     * Holds the position of the matched row bound most recently; binds of rows that don't match
     * never reset it, so it stays -1 until a match is bound.
     */
    public int lastPosition = -1;
    private OnRecyclerClickListener mOnItemClickListener;
    private String chooseModelId;
    /**
     * An empty chooseOper means rows are matched by id alone.
     */
    private String chooseOper = "";
    private String modelId = "";
    private int isShowSelcet;

    public PanelDefaultAdapter(List<TimeSetEntity.DataBean> mDatas, Context mContext, int isShowSelcet, String chooseModelId, String chooseOper) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.chooseModelId = chooseModelId;
        this.chooseOper = chooseOper;
        this.isShowSelcet = isShowSelcet;
    }

    /**
     * Only stores the new choice; rows that are already drawn change only when the owner has them
     * rebound, for example through a notify call.
     */
    public void setIsShowSelcet(int isShowSelcet, String chooseModelId, String chooseOper) {
        this.isShowSelcet = isShowSelcet;
        this.chooseModelId = chooseModelId;
        this.chooseOper = chooseOper;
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
            // A non-empty address id puts the resolved address name in front of the entry name
            // with no separator; addressId must not be null.
            if (!mDatas.get(position).getAddressId().isEmpty()){
                modelNameTv.setText(AddressNameUtil.getAddressName(mDatas.get(position).getAddressId()) + mDatas.get(position).getName());
            } else {
                modelNameTv.setText(mDatas.get(position).getName());
            }
            // chooseModelId must not be null because equals is called on it. With chooseModelId
            // "5" and chooseOper empty, every row whose id is "5" shows the mark; with chooseOper
            // "on", a row with id "5" and oper "off" hides it.
            if (chooseModelId.equals(mDatas.get(position).getId())) {
                if (!chooseOper.isEmpty()) {
                    if (chooseOper.equals(mDatas.get(position).getOper())) {
                        lastPosition = position;
                        modelSelectIv.setVisibility(View.VISIBLE);
                    } else {
                        modelSelectIv.setVisibility(View.GONE);
                    }
                } else {
                    lastPosition = position;
                    modelSelectIv.setVisibility(View.VISIBLE);
                }
            } else {
                modelSelectIv.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, and it reports the position captured at bind
            // time, so the data should be rebound after rows move.
            modelRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the row positions, so they change whenever the list is reordered.
        return position;
    }
}
