package com.mivoria.z1.fragment.scene;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.DevieFirstBean;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;

import java.util.List;

/**
 * Top row of the home page device tree: a room (客厅, 主卧, ... or 其他) with the gateways placed
 * in it ({@link DevieFirstBean#getCitys()}) as its children, each a {@link CityItemParent}. The
 * row takes the whole width and only shows the room; taps on it report nothing.
 */
public class ProvinceItemParent extends TreeItemGroup<DevieFirstBean> {

    @Override
    protected List<TreeItem> initChildList(DevieFirstBean data) {
        return ItemHelperFactory.createTreeItemList(data == null ? null : data.getCitys(),
                CityItemParent.class, this, getLevel() + 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tree_room;
    }

    @Override
    public boolean isCanExpand() {
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DevieFirstBean room = getData();
        holder.setText(R.id.tv_tree_room_name, room == null || room.getAddressName() == null ? "" : room.getAddressName());
        int devices = 0;
        if (room != null && room.getCitys() != null) {
            for (DeviceEntityV4.DataBean gateway : room.getCitys()) {
                if (gateway != null && gateway.getChildren() != null) {
                    devices += gateway.getChildren().size();
                }
            }
        }
        holder.setText(R.id.tv_tree_room_count, "共" + devices + "个设备");
    }
}
