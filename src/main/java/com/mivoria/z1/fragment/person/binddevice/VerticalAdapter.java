/*
 * Binds pairs of an online device and an optional bound device into vertical rows. Each row shows
 * the online device's name and a line with its room and connection state. The bound slot shows
 * either the bound device as a drag source or a "drag here" hint. Every bind also registers the
 * row as a drop zone, tagged by whether the slot is filled, so the tag follows the data whenever
 * the row is rebound.
 */
package com.mivoria.z1.fragment.person.binddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.BindEntity;
import com.mivoria.z1.utils.AddressNameUtil;

import java.util.List;

/**
 * The online devices of the device connect screen, each with the unbound device bound to it.
 * Every row is a drop zone (DragUtils): "1" when nothing is bound to it yet, "2" when a device is
 * already bound (the screen asks before replacing it). A bound device can be long-pressed and
 * dragged back to the unbound list (flag 1) to unbind it.
 */
public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.ViewHolder> {

    private final Context mContext;
    private final List<BindEntity.ObjBean.BindDevicesBean> mDatas;

    public VerticalAdapter(Context context, List<BindEntity.ObjBean.BindDevicesBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_binddevice_vertical, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BindEntity.ObjBean.BindDevicesBean pair = mDatas.get(position);
        BindEntity.ObjBean.BindDevicesBean.OnlineDeviceBean online = pair.getOnlineDevice();
        BindEntity.ObjBean.BindDevicesBean.AloneDeviceBean alone = pair.getAloneDevice();

        if (online != null) {
            holder.name.setText(online.getZiName());
            // A null addressId gives an empty room, and the state is then shown alone. For
            // example, room "A" with flag "1" becomes "A  已连接", joined by two spaces.
            String room = online.getAddressId() == null ? "" : AddressNameUtil.getAddressName(online.getAddressId());
            // Only the exact string "1" counts as connected; null or any other value shows 未连接.
            String state = "1".equals(online.getConnectFlag()) ? "已连接" : "未连接";
            holder.state.setText(room.isEmpty() ? state : room + "  " + state);
        } else {
            // Both texts are cleared because a recycled holder still carries the texts of the row
            // it showed before.
            holder.name.setText("");
            holder.state.setText("");
        }

        if (alone != null) {
            holder.aloneIcon.setVisibility(View.VISIBLE);
            holder.aloneName.setText(alone.getZiId());
            holder.aloneLl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at press time because it can change after binding;
                    // NO_POSITION yields false and starts no drag.
                    int pos = holder.getAdapterPosition();
                    return pos != RecyclerView.NO_POSITION && DragUtils.startDrag(v, pos, DragUtils.FROM_BOUND);
                }
            });
        } else {
            holder.aloneIcon.setVisibility(View.GONE);
            holder.aloneName.setText(R.string.adapter_drag_here);
            // The listener is removed because a recycled holder may still carry the drag listener
            // set for an earlier row that had a bound device.
            holder.aloneLl.setOnLongClickListener(null);
        }
        // The zone tag is recomputed on every bind. After the data changes and the row is rebound,
        // a slot that was filled reports "2" and an emptied one reports "1".
        DragUtils.bindDragInZone(holder.itemView, alone == null ? "1" : "2", position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final View aloneLl;
        final ImageView aloneIcon;
        final TextView aloneName;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_bind_vertical_name);
            state = (TextView) itemView.findViewById(R.id.tv_bind_vertical_state);
            aloneLl = itemView.findViewById(R.id.ll_bind_vertical_alone);
            aloneIcon = (ImageView) itemView.findViewById(R.id.iv_bind_vertical_alone);
            aloneName = (TextView) itemView.findViewById(R.id.tv_bind_vertical_alone);
        }
    }
}
