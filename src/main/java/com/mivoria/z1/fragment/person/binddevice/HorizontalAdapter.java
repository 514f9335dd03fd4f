/*
 * Binds a list of unbound-device beans into rows of a horizontal RecyclerView, one row per bean
 * showing its ZiId, and makes each row a drag source. The adapter holds the caller's list by
 * reference, so changes to that list show only after the caller notifies the adapter.
 */
package com.mivoria.z1.fragment.person.binddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.BindEntity;

import java.util.List;

/**
 * The unbound devices of the device connect screen, in a horizontal list. A long press starts
 * dragging the device (DragUtils, flag 0) so it can be dropped on an online device to bind it.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, not copied; a null list is allowed and counts as zero rows.
     */
    private final List<BindEntity.ObjBean.AloneDevicesBean> mDatas;

    public HorizontalAdapter(Context context, List<BindEntity.ObjBean.AloneDevicesBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_binddevice_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(mDatas.get(position).getZiId());
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not taken from onBindViewHolder,
                // because rows can shift after binding. NO_POSITION, as during a pending layout
                // change, short-circuits to false, so no drag starts and the press is not
                // consumed.
                int pos = holder.getAdapterPosition();
                return pos != RecyclerView.NO_POSITION && DragUtils.startDrag(v, pos, DragUtils.FROM_UNBOUND);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null guard keeps an adapter built with a null list usable as an empty one.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_bind_horizontal_name);
        }
    }
}
