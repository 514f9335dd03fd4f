package com.mivoria.z1.fragment.scene.treerecyclerview.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base of the device tree: a list of rows, each inflated from the layout its data names,
 * with click, long-click and drag-complete listeners. The click listeners are called by the rows
 * themselves, with what the row stands for (the gateway and device behind it); see the item
 * classes of the home page tree.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * A tree row was tapped. position is the row's level in the tree: 1 a room, 2 a gateway, 3 a
     * device of the gateway (or its add-device tile, deviceType "100"). The strings describe the
     * gateway (ziId, deviceVersion) and the tapped device; dataBean is the gateway and deviceBean
     * the device (null on a gateway row).
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position, String ziId, int isOwner, String deviceVersion,
                         String deviceName, String addressId, String devicePosition, String id, String rid,
                         String deviceType, DeviceEntityV4.DataBean dataBean,
                         DeviceEntityV4.DataBean.DevicesBean deviceBean);
    }

    /** A tree row was long-pressed; the same values as {@link OnItemClickListener}. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder holder, int position, String ziId, int isOwner, String version,
                                String deviceName, String addressId, String devicePosition, String id, String rid,
                                String deviceType, DeviceEntityV4.DataBean dataBean,
                                DeviceEntityV4.DataBean.DevicesBean deviceBean);
    }

    /**
     * A drag ended after moving rows: the rows from lastFromPosition to lastToPosition (the first
     * and last row whose place changed, in list order) now hold the items in their new order;
     * treeItems is the whole list as shown.
     */
    public interface OnItemDragCompleteListener {
        void OnItemDragComplete(int lastFromPosition, int lastToPosition, List<TreeItem> treeItems);
    }

    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnItemDragCompleteListener mOnItemDragCompleteListener;

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemDragCompleteListener(OnItemDragCompleteListener listener) {
        mOnItemDragCompleteListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    /** Layout of the row at a position; it is also the row's view type. */
    public abstract int getLayoutId(int position);

    /** Fills a row. */
    public abstract void onBindViewHolder(ViewHolder holder, T data, int position);

    /** A row was tapped. */
    protected void onItemClick(ViewHolder holder, int position) {
    }

    /** A row was long-pressed; true when the press was used. */
    protected boolean onItemLongClick(ViewHolder holder, int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                return position != RecyclerView.NO_POSITION && onItemLongClick(holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindViewHolder(holder, getData(position), position);
    }
}
