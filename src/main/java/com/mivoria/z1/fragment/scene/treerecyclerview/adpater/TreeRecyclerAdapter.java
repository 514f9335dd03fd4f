package com.mivoria.z1.fragment.scene.treerecyclerview.adpater;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of {@link TreeItem}s as one list: each group row is followed by the rows of its
 * children while it is open. Rows lay themselves out (layout, binding, click handling); in a
 * grid, a row with span size 0 takes the whole width and others take their span size in columns.
 * Leaf rows can be dragged among their siblings with an {@code ItemTouchHelperCallback}; when a
 * drag ends, the drag-complete listener gets the range of rows that moved.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {

    private TreeRecyclerType type = TreeRecyclerType.SHOW_DEFAULT;
    private final TreeItemManager mItemManager = new TreeItemManager();
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public TreeRecyclerAdapter() {
    }

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        setType(type);
    }

    public TreeRecyclerType getType() {
        return type;
    }

    /** How groups open; set it before the data. */
    public void setType(TreeRecyclerType type) {
        this.type = type == null ? TreeRecyclerType.SHOW_DEFAULT : type;
    }

    public ItemManager<TreeItem> getItemManager() {
        return mItemManager;
    }

    /**
     * Shows these top rows and, by the type, their children: all of them (SHOW_ALL, SHOW_EXPAND)
     * or none until a group is opened (SHOW_DEFAULT).
     */
    @Override
    public void setDatas(List<TreeItem> datas) {
        List<TreeItem> rows = new ArrayList<>();
        if (datas != null) {
            for (TreeItem item : datas) {
                initExpand(item);
            }
            for (TreeItem item : datas) {
                rows.add(item);
                if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                    rows.addAll(((TreeItemGroup) item).getExpandChilds());
                }
            }
        }
        for (TreeItem row : rows) {
            row.setItemManager(mItemManager);
        }
        super.setDatas(rows);
    }

    private void initExpand(TreeItem item) {
        item.setItemManager(null);
        if (item instanceof TreeItemGroup) {
            TreeItemGroup group = (TreeItemGroup) item;
            group.setExpand(type != TreeRecyclerType.SHOW_DEFAULT);
            for (Object child : group.getChilds()) {
                initExpand((TreeItem) child);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return getData(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, TreeItem data, int position) {
        data.onBindViewHolder(holder, position);
    }

    @Override
    protected void onItemClick(ViewHolder holder, int position) {
        TreeItem item = getData(position);
        if (item == null) {
            return;
        }
        item.onClick(holder, mOnItemClickListener, position);
        if (item instanceof TreeItemGroup && type != TreeRecyclerType.SHOW_ALL) {
            TreeItemGroup group = (TreeItemGroup) item;
            if (group.isCanExpand()) {
                group.setExpand(!group.isExpand());
            }
        }
    }

    @Override
    protected boolean onItemLongClick(ViewHolder holder, int position) {
        TreeItem item = getData(position);
        if (item == null) {
            return false;
        }
        item.onLongClick(holder, mOnItemLongClickListener, position);
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    TreeItem item = getData(position);
                    int span = item == null ? 0 : item.getSpanSize();
                    return span <= 0 ? grid.getSpanCount() : Math.min(span, grid.getSpanCount());
                }
            });
        }
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemOffsetsDecoration) {
                return;
            }
        }
        recyclerView.addItemDecoration(new ItemOffsetsDecoration());
    }

    /** Lets each row set its own offsets (TreeItem.getItemOffsets), for whichever tree adapter the list shows. */
    private static class ItemOffsetsDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            if (!(parent.getAdapter() instanceof TreeRecyclerAdapter)) {
                return;
            }
            int position = parent.getChildLayoutPosition(view);
            TreeItem item = ((TreeRecyclerAdapter) parent.getAdapter()).getData(position);
            if (item != null && view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                item.getItemOffsets(outRect, (RecyclerView.LayoutParams) view.getLayoutParams(), position);
            }
        }
    }

    /** Whether the row at a position is a leaf its group lets be dragged. */
    public boolean canDrag(int position) {
        TreeItem item = getData(position);
        if (item == null || item instanceof TreeItemGroup || item.getParentItem() == null) {
            return false;
        }
        return item.getParentItem().isChildDraggable(item);
    }

    /**
     * Moves a dragged row onto another place among its siblings; false when the target is not a
     * draggable sibling (the row then stays where it is).
     */
    @SuppressWarnings("unchecked")
    public boolean onItemMove(int from, int to) {
        if (from == to || !canDrag(from) || !canDrag(to)) {
            return false;
        }
        TreeItem moving = getData(from);
        TreeItem target = getData(to);
        TreeItemGroup parent = moving.getParentItem();
        if (parent != target.getParentItem()) {
            return false;
        }
        if (mDragFrom < 0) {
            mDragFrom = from;
        }
        mDragTo = to;
        mDatas.remove(from);
        mDatas.add(to, moving);
        List<TreeItem> siblings = parent.getChilds();
        int oldIndex = siblings.indexOf(moving);
        int newIndex = siblings.indexOf(target);
        if (oldIndex >= 0 && newIndex >= 0) {
            siblings.remove(oldIndex);
            siblings.add(newIndex, moving);
        }
        notifyItemMoved(from, to);
        return true;
    }

    /** Ends a drag; if rows moved, the drag-complete listener gets their range. */
    public void onItemDragEnd() {
        if (mDragFrom >= 0 && mDragTo >= 0 && mDragFrom != mDragTo && mOnItemDragCompleteListener != null) {
            mOnItemDragCompleteListener.OnItemDragComplete(Math.min(mDragFrom, mDragTo),
                    Math.max(mDragFrom, mDragTo), mDatas);
        }
        mDragFrom = -1;
        mDragTo = -1;
    }

    /** Adds and removes rows of this adapter for the groups that open and close. */
    private class TreeItemManager extends ItemManager<TreeItem> {
        @Override
        public void addItems(int position, List<TreeItem> items) {
            if (items == null || items.isEmpty()) {
                return;
            }
            int at = Math.max(0, Math.min(position, mDatas.size()));
            for (TreeItem item : items) {
                item.setItemManager(this);
            }
            mDatas.addAll(at, items);
            notifyItemRangeInserted(at, items.size());
        }

        @Override
        public void removeItems(List<TreeItem> items) {
            if (items == null) {
                return;
            }
            for (TreeItem item : items) {
                int index = mDatas.indexOf(item);
                if (index >= 0) {
                    mDatas.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }

        @Override
        public int getItemPosition(TreeItem item) {
            return mDatas.indexOf(item);
        }

        @Override
        public TreeItem getItem(int position) {
            return getData(position);
        }

        @Override
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }
    }
}
