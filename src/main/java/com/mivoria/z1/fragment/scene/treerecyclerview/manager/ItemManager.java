package com.mivoria.z1.fragment.scene.treerecyclerview.manager;

import java.util.List;

/**
 * Changes the rows of a list adapter and tells the list, so that a row (such as a tree group
 * opening or closing) can add or remove rows without knowing the adapter.
 */
public abstract class ItemManager<T> {

    public abstract void addItems(int position, List<T> items);

    public abstract void removeItems(List<T> items);

    public abstract int getItemPosition(T item);

    public abstract T getItem(int position);

    public abstract void notifyDataChanged();

    public void addItem(int position, T item) {
        addItems(position, java.util.Collections.singletonList(item));
    }

    public void removeItem(T item) {
        removeItems(java.util.Collections.singletonList(item));
    }
}
