package com.mivoria.z1.fragment.scene.treerecyclerview.item;

import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row with child rows (a room with its gateways, a gateway with its devices). The children
 * are made from the row's data by {@link #initChildList(Object)} when the data is set. An open
 * group shows its children under it; opening and closing adds and removes them in the list
 * through the row's {@link ItemManager}.
 *
 * @param <D> data of the group row
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> childs = new ArrayList<>();
    private boolean isExpand = true;
    /** Depth of the row in the tree, 1 for the top rows. */
    private int level = 1;

    /** Makes the child rows of this group's data. */
    protected abstract List<TreeItem> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> list = initChildList(data);
        childs = list == null ? new ArrayList<TreeItem>() : list;
        for (TreeItem child : childs) {
            child.setParentItem(this);
        }
    }

    public List<TreeItem> getChilds() {
        return childs;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Whether a tap may close or open this group. */
    public boolean isCanExpand() {
        return true;
    }

    /** Whether a child row may be dragged to another place among its siblings. */
    public boolean isChildDraggable(TreeItem child) {
        return true;
    }

    /** The rows shown under this group when it is open: its children and, below each open child group, that group's rows. */
    public List<TreeItem> getExpandChilds() {
        List<TreeItem> out = new ArrayList<>();
        for (TreeItem child : childs) {
            out.add(child);
            if (child instanceof TreeItemGroup && ((TreeItemGroup) child).isExpand()) {
                out.addAll(((TreeItemGroup) child).getExpandChilds());
            }
        }
        return out;
    }

    /** Opens or closes the group, adding or removing its rows in the list it is shown in. */
    @SuppressWarnings("unchecked")
    public void setExpand(boolean expand) {
        if (expand == isExpand) {
            return;
        }
        ItemManager manager = getItemManager();
        if (manager != null) {
            if (expand) {
                isExpand = true;
                int position = manager.getItemPosition(this);
                if (position >= 0) {
                    manager.addItems(position + 1, getExpandChilds());
                }
            } else {
                manager.removeItems(getExpandChilds());
                isExpand = false;
            }
        } else {
            isExpand = expand;
        }
    }
}
