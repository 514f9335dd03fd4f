/*
 * Lists device categories, each row holding the category name above a nested grid of that
 * category's device models, drawn by AsxAddDeviceAdapter. A tap on a grid cell arrives through the
 * inner adapter's OnRecyclerClickListener and is passed on to this adapter's
 * OnExbandItemClickListener as the row index and the cell index. The outer adapter keeps no
 * selection state, and each bind rebuilds the inner grid from the bound row's data.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class AddListAdapter extends RecyclerView.Adapter<AddListAdapter.MessageViewHolder> {
    private Context mContext;
    private List<AllDeviceTypeEntity.DataBean> mObjEntity;

    public AddListAdapter(Context context, List<AllDeviceTypeEntity.DataBean> resultdatas) {
        this.mContext = context;
        this.mObjEntity = resultdatas;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_list, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root_relativelayout;
        /**
         * 名称
         */
        private TextView deviceName;
        private RecyclerView mGridView;
        private AsxAddDeviceAdapter mAdapter;
        private View line2;

        public MessageViewHolder(View itemView) {
            super(itemView);
            line2 = itemView.findViewById(R.id.line2);
            deviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            root_relativelayout = (RelativeLayout) itemView.findViewById(R.id.root_relativelayout);

            mGridView = (RecyclerView) itemView.findViewById(R.id.vertical_RecyclerView);
            // The column count is fixed once per holder: 4 columns when AppIdUtil.isStandard() is
            // true, otherwise 3. Rebinding a recycled row changes the grid's adapter but not its
            // layout manager.
            mGridView.setLayoutManager(AppIdUtil.isStandard() ? new GridLayoutManager(mContext, 4) : new GridLayoutManager(mContext, 3));

        }

        public void setViews(final int position) {
            deviceName.setText(mObjEntity.get(position).getName());
            // A fresh inner adapter on each bind makes a recycled row show the models of its new
            // position rather than its old one; it is given the category's own getDeviceModels()
            // list.
            mAdapter = new AsxAddDeviceAdapter(mContext,mObjEntity.get(position).getDeviceModels());
            mGridView.setAdapter(mAdapter);

            mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                @Override
                public void onClick(View view, int childPosition) {
                    // The outer listener is read at tap time, so it is reached only if one is set
                    // by then. For example, a tap on the third cell of row 1 is reported as 1 and
                    // 2, followed by zeros and "0".
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, position, childPosition, 0, 0, "0");
                    }
                }
            });
            root_relativelayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                }
            });

        }

    }




    // 设置回调监听
    private OnExbandItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnExbandItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
