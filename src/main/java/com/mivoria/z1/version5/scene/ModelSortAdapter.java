/*
 * Shows a list of scene groups, each a header row with a name and an arrow that shows or hides a
 * nested one-column list of that group's controls. Each bound row builds its own child adapter and
 * an ItemTouchHelper, and a drag starts only when the child adapter reports a long press. Dragging
 * reorders the group's controls list in place. When a drag ends, every group and control gets a
 * 1-based sort number and the whole list is posted as JSON with the mode id and the stored house
 * id.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ModelSortAdapter extends RecyclerView.Adapter<ModelSortAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * Only the caller's list reference is stored, so reordering, sort numbering and the expanded
     * flags all write into the caller's list.
     */
    private List<ModelSortEntity.DataBean> mObjEntity;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private boolean isShowAll = true;
    private String modeId;
    /**
     * Both fields are rewritten on every onMove step by whichever row's helper is dragging, and
     * are shared by all rows.
     */
    private int fromPosition;
    private int toPosition;
    /**
     * This field is shared across all rows and is non-null only while a drag is in progress, so
     * the save runs once per finished drag and not on every idle state.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    private boolean isLongClick = false;
    private boolean isExpanded = true;

    public ModelSortAdapter(Context context, List<ModelSortEntity.DataBean> number, String modeId) {
        this.mContext = context;
        this.mObjEntity = number;
        this.modeId = modeId;
    }

    public void isShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_model_sort, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ModelSortAdapter.MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mObjEntity == null ? 0 : mObjEntity.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root_relativelayout;
        private ImageView iv_device_pic;
        private View line2;
        private TextView deviceName;
        private RecyclerView mGridView;
        private ModelSortChildAdapter mAdapter;
        private ItemTouchHelper mItemTouchHelper;


        public MessageViewHolder(View root) {
            super(root);
            iv_device_pic = (ImageView) root.findViewById(R.id.iv_device_pic);
            line2 = root.findViewById(R.id.line2);
            deviceName = (TextView) root.findViewById(R.id.tv_device_name);
            root_relativelayout = root.findViewById(R.id.root_relativelayout);
            mGridView = root.findViewById(R.id.vertical_RecyclerView);
            // Because this is a GridLayoutManager, getMovementFlags allows drags in all four
            // directions even with one column.
            mGridView.setLayoutManager(new GridLayoutManager(mContext, 1));
        }

        /**
         * The child adapter and touch helper are rebuilt on each bind, so a recycled holder always
         * works on the list of the group at this position.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            deviceName.setText(mObjEntity.get(position).getAddressName() + mObjEntity.get(position).getName());
            boolean expanded = mObjEntity.get(position).isExpanded();
            mGridView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            // The down arrow marks an expanded group and the up arrow a collapsed one, which is
            // the same mapping the click handler uses.
            iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(expanded ? R.drawable.arrow_down : R.drawable.arrow_up));
            // This is the same list handed to the child adapter, so swaps made here reorder what
            // the child grid shows.
            final List<ModelSortEntity.DataBean.ControlsBean> controlsBeans = mObjEntity.get(position).getControls();
            mAdapter = new ModelSortChildAdapter(mContext, mObjEntity.get(position).getControls());
            mGridView.setAdapter(mAdapter);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Log.i("getMovementFlags", "getMovementFlags: ");

                    int dragFlags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);

                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    fromPosition = viewHolder.getAdapterPosition();
                    toPosition = target.getAdapterPosition();
                    Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + controlsBeans.size());
                    // An adapter position equal to the control count is never moved and never used
                    // as a target; with 3 controls, position 3 returns false.
                    if (fromPosition == controlsBeans.size() || toPosition == controlsBeans.size()) {
                        return false;
                    }
                    // The move is done as adjacent swaps. From 1 to 4, the swaps are (1,2), (2,3)
                    // and (3,4), so the item lands at 4 and items 2 to 4 each shift up by one,
                    // which matches what notifyItemMoved expects.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(controlsBeans, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(controlsBeans, i, i - 1);
                        }
                    }
                    mAdapter.notifyItemMoved(fromPosition, toPosition);

                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    Log.i("onSwiped", "onSwiped: ");
                }

                //关闭长按自动拖拽，由子项长按手动开始拖拽
                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // A drag start records the dragged holder; a later idle state with a recorded
                    // holder means the drag has finished.
                    if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        lastDragViewHolder = viewHolder;
                    }
                    if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        Log.i("onSelectedChanged", "onSelectedChanged: ");
                        lastDragViewHolder = null;
                        // The full refresh rebinds the child rows after the moves, then the new
                        // order is numbered and sent.
                        mAdapter.notifyDataSetChanged();
                        setSceneControlSort();
                    }
                }
            });
            // The previous helper is detached from this grid before the new one is attached, so
            // only the newest callback handles drags here.
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = itemTouchHelper;
            itemTouchHelper.attachToRecyclerView(mGridView);

            //在RecyclerView中设置子View的点击事件
            mAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {

                @Override
                public void onClick(View view, int position, int type) {
                }

                @Override
                public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                    // The long-press drag uses the same bound as onMove: a row at the index equal
                    // to the control count never starts a drag.
                    if (position != controlsBeans.size()) {
                        itemTouchHelper.startDrag(holder);
                    }
                }
            });
            //在RecyclerView中设置子View的长按事件
            root_relativelayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position passed on is the one captured when the row was bound.
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so the click handler below
                    // may also run when the finger is lifted.
                    return false;
                }
            });

            //点击展开事件
            root_relativelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the holder's current adapter position. It skips the click
                    // when the holder has no position, for example after removal.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The flag is stored on the entity, so a later rebind restores the same
                    // expanded or collapsed state.
                    if (mObjEntity.get(pos).isExpanded()) {
                        mGridView.setVisibility(View.GONE);
                        iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
                        mObjEntity.get(pos).setExpanded(false);
                    } else if (!mObjEntity.get(pos).isExpanded()) {
                        mGridView.setVisibility(View.VISIBLE);
                        mObjEntity.get(pos).setExpanded(true);
                        iv_device_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
                    }
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Groups are numbered as ints and controls as strings, both starting at 1 in list order, and
     * each control's id is copied into controlId. For example, with groups [A, B] and A's controls
     * [x, y], A gets 1, x gets "1", y gets "2" and B gets 2.
     */
    private void setSceneControlSort() {

        for (int i = 0; i < mObjEntity.size(); i++) {
            mObjEntity.get(i).setSort(i + 1);
            for (int i2 = 0; i2 < mObjEntity.get(i).getControls().size(); i2++) {
                mObjEntity.get(i).getControls().get(i2).setSort(String.valueOf(i2 + 1));
                mObjEntity.get(i).getControls().get(i2).setControlId(mObjEntity.get(i).getControls().get(i2).getId());
            }
        }

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("modeId", modeId);
        // The house id comes from shared preferences and falls back to an empty string when none
        // is stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The request body is the entire group list serialized by fastjson, including the sort
        // numbers and controlId values just set, and it is sent along with the map of mode and
        // house ids.
        util.requestPostByAsyBody("scene/houseScene/control/sort?", map, JSONObject.toJSONString(mObjEntity), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("setSceneControlSort", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }
}
