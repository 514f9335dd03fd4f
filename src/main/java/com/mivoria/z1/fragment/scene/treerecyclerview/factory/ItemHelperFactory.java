package com.mivoria.z1.fragment.scene.treerecyclerview.factory;

import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/** Makes tree rows from data. */
public final class ItemHelperFactory {

    private ItemHelperFactory() {
    }

    /**
     * One row of the given class per data element, in order. Each row gets its parent (null for
     * top rows) and, for a group, its level in the tree before its data is set, so the group can
     * make its children one level deeper. The class needs a public no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> iClass,
                                                    TreeItemGroup treeItemGroup, int level) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null || iClass == null) {
            return items;
        }
        for (Object data : list) {
            TreeItem item;
            try {
                item = iClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create tree item " + iClass.getName(), e);
            }
            item.setParentItem(treeItemGroup);
            if (item instanceof TreeItemGroup) {
                ((TreeItemGroup) item).setLevel(level);
            }
            item.setData(data);
            items.add(item);
        }
        return items;
    }
}
