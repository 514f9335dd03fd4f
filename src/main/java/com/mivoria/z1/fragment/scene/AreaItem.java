/*
 * Tree row for one device of a gateway, taking one grid column. It binds an icon chosen by device
 * type and a display name, and forwards the gateway and the device to the adapter's listeners. Its
 * level and gateway are read from the parent group at call time. A tap therefore reaches a
 * listener only when the item has a parent whose data is a DeviceEntityV4.DataBean.
 */
package com.mivoria.z1.fragment.scene;

import android.text.TextUtils;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItemGroup;
import com.mivoria.z1.net.Constans;

/**
 * Device tile of the home page device tree (one grid column), under its gateway
 * ({@link CityItemParent}); the gateway's last tile is the add-device tile, deviceType
 * {@link #TYPE_ADD}. A tap or long press reports level 3 with the gateway and the device.
 */
public class AreaItem extends TreeItem<DeviceEntityV4.DataBean.DevicesBean> {

    /** deviceType of the add-device tile; the home page opens the gateway's add list for it. */
    public static final String TYPE_ADD = "100";
    /**
     * CityItemParent sets this as the add tile's name, so name() shows it through the same path as
     * a device's own name.
     */
    public static final String ADD_NAME = "添加设备";

    public AreaItem() {
        // The tree adapter treats a span of 0 or less as full width; 1 keeps each tile in a single
        // column.
        setSpanSize(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tree_device;
    }

    /**
     * The level is one below the parent, or 1 with no parent. For example, a gateway group at
     * level 2 gives 3.
     */
    private int level() {
        TreeItemGroup parent = getParentItem();
        return parent == null ? 1 : parent.getLevel() + 1;
    }

    private DeviceEntityV4.DataBean gateway() {
        TreeItemGroup parent = getParentItem();
        Object data = parent == null ? null : parent.getData();
        // Returns null when there is no parent or the parent holds other data; the click handlers
        // then do nothing.
        return data instanceof DeviceEntityV4.DataBean ? (DeviceEntityV4.DataBean) data : null;
    }

    private String name() {
        DeviceEntityV4.DataBean.DevicesBean device = getData();
        if (device == null) {
            return "";
        }
        // The name is used when it is non-empty; otherwise deviceName is used, with null turned
        // into "".
        return !TextUtils.isEmpty(device.getName()) ? device.getName() : CityItemParent.nz(device.getDeviceName());
    }

    /** Icon of a device type, as on the gateway's device list; 0 for a type without one. */
    static int iconOf(String deviceType) {
        // A switch on a null String throws NullPointerException, so null is handled first and gets
        // no icon.
        if (deviceType == null) {
            return 0;
        }
        switch (deviceType) {
            case TYPE_ADD:
                return R.drawable.icon_nav_add_black;
            case "004":
                return Constans.Img[0];
            case "001":
                return Constans.Img[1];
            case "003":
                return Constans.Img[2];
            case "005":
                return Constans.Img[3];
            case "008":
                return Constans.Img[4];
            case "009":
                return Constans.Img[5];
            case "010":
                return Constans.Img[6];
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceEntityV4.DataBean.DevicesBean device = getData();
        // A null device passes a null type, which iconOf maps to 0.
        holder.setImageResource(R.id.iv_tree_device_icon, iconOf(device == null ? null : device.getDeviceType()));
        holder.setText(R.id.tv_tree_device_name, name());
    }

    @Override
    public void onClick(ViewHolder holder, BaseRecyclerAdapter.OnItemClickListener onItemClickListener, int pos) {
        DeviceEntityV4.DataBean gateway = gateway();
        DeviceEntityV4.DataBean.DevicesBean device = getData();
        // The listener, gateway and device are all required; if any is missing, the tap is dropped
        // without a call.
        if (onItemClickListener == null || gateway == null || device == null) {
            return;
        }
        // nz turns each null string field into "", so the listener gets no null strings. ownerFlag
        // gives 0 while the families are unknown.
        onItemClickListener.onItemClick(holder, level(), CityItemParent.nz(gateway.getZiId()),
                CityItemParent.ownerFlag(), CityItemParent.nz(gateway.getDeviceVersion()), name(),
                CityItemParent.nz(device.getAddressId()), CityItemParent.nz(device.getAddressName()),
                CityItemParent.nz(device.getId()), CityItemParent.nz(device.getRid()),
                CityItemParent.nz(device.getDeviceType()), gateway, device);
    }

    @Override
    public void onLongClick(ViewHolder holder, BaseRecyclerAdapter.OnItemLongClickListener onItemLongClickListener, int pos) {
        DeviceEntityV4.DataBean gateway = gateway();
        DeviceEntityV4.DataBean.DevicesBean device = getData();
        if (onItemLongClickListener == null || gateway == null || device == null) {
            return;
        }
        // A long press sends exactly the same arguments as a tap, only to the long-click listener.
        onItemLongClickListener.onItemLongClick(holder, level(), CityItemParent.nz(gateway.getZiId()),
                CityItemParent.ownerFlag(), CityItemParent.nz(gateway.getDeviceVersion()), name(),
                CityItemParent.nz(device.getAddressId()), CityItemParent.nz(device.getAddressName()),
                CityItemParent.nz(device.getId()), CityItemParent.nz(device.getRid()),
                CityItemParent.nz(device.getDeviceType()), gateway, device);
    }
}
