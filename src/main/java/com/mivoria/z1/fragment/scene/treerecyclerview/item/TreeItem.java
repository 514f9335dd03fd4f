package com.mivoria.z1.fragment.scene.treerecyclerview.item;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.manager.ItemManager;

/**
 * @param <D> 嵌套的child对象
 */
public abstract class TreeItem<D> {

    //item的data
    protected D data;

    //该Item的父Item
    private TreeItemGroup parentItem;

    //描述Item是否占据满一行，如果不占据满一行（或者瀑布流），spanSize指定其所占的宽度份数，总份数由SpanSizeLookup所定义
    private int spanSize;

    //所属的itemManager
    private ItemManager mItemManager;

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public ItemManager getItemManager() {
        return mItemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.mItemManager = itemManager;
    }

    /**
     * 描述Item是否占据满一行，如果不占据满一行（或者瀑布流），spanSize指定其所占的宽度份数，总份数由SpanSizeLookup所定义
     *
     * @return
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * 获取 关联Item的数据,
     * 比如要显示项目列表的item 那么下边只要吧 每个项目的数据及默认设置成员变量 data
     *
     * @return
     */
    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    /**
     * 监听 item 被点击的事件
     *
     * @param holder
     * @param onItemClickListener
     * @param pos
     */
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener onItemClickListener, int pos) {

    }

    ;

    /**
     * 监听 item被长按事件
     *
     * @param holder
     * @param onItemLongClickListener
     * @param pos
     */
    public void onLongClick(ViewHolder holder, BaseRecyclerAdapter.OnItemLongClickListener onItemLongClickListener, int pos) {

    }

    ;

    /**
     * 返回 item的layoutId
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 如果两边间距不一样，可 重写该方法设定左边距
     *
     * @param outRect 左边距
     * @param params
     * @param position item的位置
     */
    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams params, int position) {

    }

    /**
     * 用来绑定视图
     *
     * @param holder   封装用来持有item id的类
     * @param position item位置
     */
    public abstract void onBindViewHolder(ViewHolder holder, int position);
}
