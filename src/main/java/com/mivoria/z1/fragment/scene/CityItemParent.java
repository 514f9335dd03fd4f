package com.mivoria.z1.fragment.scene;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway row of the home page device tree, under its room. Its children are one
 * {@link AreaItem} tile per device of the gateway ({@code getChildren()}), followed by an
 * add-device tile (deviceType {@link AreaItem#TYPE_ADD}). The device tiles can be dragged among
 * each other; the add tile stays last. A tap reports level 2 with the gateway.
 */
public class CityItemParent extends TreeItemGroup<DeviceEntityV4.DataBean> {

    @Override
    protected List<TreeItem> initChildList(DeviceEntityV4.DataBean data) {
        List<TreeItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        if (data.getChildren() == null) {
            // The home page reads getChildren().size() of the gateway on a long press.
            data.setChildren(new ArrayList<DeviceEntityV4.DataBean.DevicesBean>());
        }
        items.addAll(ItemHelperFactory.createTreeItemList(data.getChildren(), AreaItem.class, this, getLevel() + 1));
        DeviceEntityV4.DataBean.DevicesBean add = new DeviceEntityV4.DataBean.DevicesBean();
        add.setDeviceType(AreaItem.TYPE_ADD);
        add.setName(AreaItem.ADD_NAME);
        add.setZiId(data.getZiId());
        add.setAddressId(data.getAddressId());
        add.setAddressName(data.getAddressName());
        items.addAll(ItemHelperFactory.createTreeItemList(java.util.Collections.singletonList(add),
                AreaItem.class, this, getLevel() + 1));
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tree_gateway;
    }

    @Override
    public boolean isCanExpand() {
        return false;
    }

    @Override
    public boolean isChildDraggable(TreeItem child) {
        Object data = child.getData();
        return data instanceof DeviceEntityV4.DataBean.DevicesBean
                && !AreaItem.TYPE_ADD.equals(((DeviceEntityV4.DataBean.DevicesBean) data).getDeviceType());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceEntityV4.DataBean gateway = getData();
        holder.setText(R.id.tv_tree_gateway_name, gateway == null ? "" : nz(gateway.getZiName()));
        String state;
        String online = gateway == null ? null : gateway.getOnline();
        if ("1".equals(online)) {
            state = "在线";
        } else if ("3".equals(online) || "5".equals(online)) {
            state = "升级中";
        } else {
            state = "离线";
        }
        holder.setText(R.id.tv_tree_gateway_state, state);
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener onItemClickListener, int pos) {
        DeviceEntityV4.DataBean gateway = getData();
        if (onItemClickListener == null || gateway == null) {
            return;
        }
        onItemClickListener.onItemClick(holder, getLevel(), nz(gateway.getZiId()), ownerFlag(),
                nz(gateway.getDeviceVersion()), nz(gateway.getZiName()), nz(gateway.getAddressId()),
                nz(gateway.getAddressName()), "", "", "", gateway, null);
    }

    /** isOwner of the current family (1 when the user owns it), 0 while the families are unknown. */
    static int ownerFlag() {
        try {
            return Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getIsOwner();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
