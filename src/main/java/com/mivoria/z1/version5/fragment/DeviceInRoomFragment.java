/*
 * Shows the devices of one room, or of the common-devices group, from an AllDeviceEntity.DataBean
 * as a two-column grid, or an add-device panel when there is no bean or its device list is empty.
 * The bean arrives through getInstance and is read back from the arguments in onCreate. initView
 * then builds the adapter over the bean's device list and wires long-press drag reordering. onMove
 * reorders that same list in place, and when a drag ends onSelectedChanged calls updateSort, which
 * posts the new order to the server. A bad server flag or a network failure comes back to
 * callBackUiThread as a REFRESH_FAIL_TOAST message.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.adapter.DeviceDetailAdapter;
import com.mivoria.z1.version5.manager.DeviceManagerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 设备区域化 childfragment
 */
public class DeviceInRoomFragment extends BaseFragment {


    private View fragView;
    private RecyclerView recyclerView;
    private TextView addDeviceTv;
    private CardView cardView_add;


    /**
     * Same list object as devicesBean.getDevices(); onMove permutes it in place and updateSort
     * serializes it in its current order.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean> devices;
    private AllDeviceEntity.DataBean devicesBean;
    private DeviceDetailAdapter mAdapter;
    private RelativeLayout cw_add;

    /**
     * The bean is kept in a field and also as JSON in the arguments Bundle, so a fragment the
     * system rebuilds with the no-arg constructor restores it in onCreate.
     */
    public static DeviceInRoomFragment getInstance(AllDeviceEntity.DataBean devicesBean) {
        DeviceInRoomFragment fragment = new DeviceInRoomFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the field only when it is still null, which is the case when the system recreated
        // the fragment through the no-arg constructor; a fragment made by getInstance keeps the
        // object it was given.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), AllDeviceEntity.DataBean.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent ViewGroup, so layout_* attributes on the layout's root are not
        // applied at inflation; initView runs again on every view creation and rebuilds the
        // adapter and listeners.
        fragView = View.inflate(getActivity(), R.layout.fragment_device_in_room, null);
        initView(fragView);
        return fragView;
    }


    /**
     * Number of devices whose type is "000", "022" or "042"; onMove treats every index below this
     * count as fixed.
     */
    private int xiaoAiNum = 0;

    private void initView(View fragView) {
        addDeviceTv = (TextView) fragView.findViewById(R.id.tv_add_device);
        cardView_add = (CardView) fragView.findViewById(R.id.cardView_add);
        cw_add = fragView.findViewById(R.id.cw_add);
        recyclerView = (RecyclerView) fragView.findViewById(R.id.recyclerView);


        // A null bean goes to the else branch, which shows only the add panel and no grid.
        if (devicesBean != null) { //判空，非法数据不用操作


            // Both add panels start hidden; the empty-list check below shows the one chosen by
            // AppIdUtil.isChuangWei().
            cardView_add.setVisibility(View.GONE);//默认隐藏添加前面板
            cw_add.setVisibility(View.GONE);//默认隐藏

            devices = devicesBean.getDevices();

            // Reset because initView runs on each view recreation and the loop would otherwise add
            // to the old count. For example, types "000", "011", "042" give 2.
            xiaoAiNum = 0;
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDeviceType().equals("000") || devices.get(i).getDeviceType().equals("022") || devices.get(i).getDeviceType().equals("042")) {
                    xiaoAiNum++;
                }
            }

            // With an empty list the grid is hidden and one add panel is shown; the adapter and
            // the drag helper below are still set up.
            if (devices.size() == 0) {
                if (AppIdUtil.isChuangWei()) { //创维家
                    cardView_add.setVisibility(View.GONE);
                    cw_add.setVisibility(View.VISIBLE);
                } else {
                    cardView_add.setVisibility(View.VISIBLE);
                    cw_add.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }


            // The room name goes to the adapter, and the same name, compared with "常用设备", later
            // chooses the sort endpoint and the add-button target.
            String name = devicesBean.getAddressType().getName();
            mAdapter = new DeviceDetailAdapter(getContext(), devices, name);

            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();

            // Drag-only helper: isLongPressDragEnabled returns false, so a drag starts only from
            // the adapter's onLongClick through startDrag.
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Log.i("getMovementFlags", "getMovementFlags: ");
                    // The layout manager here is the GridLayoutManager set above, so all four
                    // directions are allowed. Swipe flags are 0, so onSwiped only logs.
                    int dragFlags = 0;
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof GridLayoutManager) {//网格布局管理器
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {//线性布局管理器
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlags, 0);//不允许滑动
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Index devices.size() is one past the last device, and moves from or to it
                    // are refused. Moves where either index is below xiaoAiNum are also refused,
                    // so those devices keep their places.
                    int fromPosition = viewHolder.getAdapterPosition();//拖动的位置
                    int toPosition = target.getAdapterPosition();//目标位置
                    Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + devices.size());
                    //如果是最后一个元素，不可移动
                    if (fromPosition == devices.size() || toPosition == devices.size()) {
                        return false;
                    } else if (fromPosition >= xiaoAiNum && toPosition >= xiaoAiNum) {//前面的小爱设备不参与移动
                        // Adjacent swaps shift the dragged item one step at a time, matching
                        // notifyItemMoved. With six devices and xiaoAiNum 2, dragging from 4 to 2
                        // swaps (4,3) then (3,2): the item lands at 2 and the items formerly at 2
                        // and 3 move to 3 and 4. Dragging from 1 to 3 is refused because 1 is
                        // below xiaoAiNum.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(devices, i, i + 1);//交换位置
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(devices, i, i - 1);
                            }
                        }
                        mAdapter.notifyItemMoved(fromPosition, toPosition);//刷新
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Log.i("onSwiped", "onSwiped: ");
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    //记录拖动的viewHolder，拖动结束时据此更新排序
                    super.onSelectedChanged(viewHolder, actionState);

                    // The saved holder marks that a drag took place. Clearing it before updateSort
                    // means the server is called once per drag, after ItemTouchHelper reports
                    // IDLE, and not on each onMove step.
                    if (null != viewHolder && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        //这里的viewHolder是拖动的viewHolder。
                        lastDragViewHolder = viewHolder;
                    }
                    if (null != lastDragViewHolder && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        //拖动结束
                        lastDragViewHolder = null;
                        updateSort();
                    }

                }

                @Override
                public boolean isLongPressDragEnabled() {//是否可拖拽
                    return false;
                }
            });
            itemTouchHelper.attachToRecyclerView(recyclerView);

            mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                    // Index devices.size() lies past the device list, so a long press there never
                    // starts a drag.
                    if (position != devices.size())
                        itemTouchHelper.startDrag(viewHolder);//长按时启动拖动
                }
            });

        } else {//else内容为无 设备页面
            if (AppIdUtil.isChuangWei()) { //创维家
                cardView_add.setVisibility(View.GONE);
                cw_add.setVisibility(View.VISIBLE);
            } else {
                cardView_add.setVisibility(View.VISIBLE);
                cw_add.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);


        }


        addDeviceTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {//同级添加设备

                // In the "常用设备" group this opens DeviceManagerActivity with isEnterDeviceCollect
                // set. Otherwise it opens AsxAddDeviceListActivity with the stored houseId and the
                // floor list of the house at Constans.deviceNumListPosition in the shared
                // Constans.homeListEntity.
                if (devicesBean != null && "常用设备".equals(devicesBean.getAddressType().getName())) {
                    Intent intent = new Intent(getActivity(), DeviceManagerActivity.class);
                    intent.putExtra("isEnterDeviceCollect", true);//进入进行收藏
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    getActivity().startActivity(intent);
                }

            }
        });

        cw_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Same choice as the text button, except that this DeviceManagerActivity intent
                // carries no isEnterDeviceCollect extra.
                if (devicesBean != null && "常用设备".equals(devicesBean.getAddressType().getName())) {
                    Intent intent = new Intent(getActivity(), DeviceManagerActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    getActivity().startActivity(intent);
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    //排序用到的
    private ItemTouchHelper itemTouchHelper;
    //正在拖拽的viewHolder
    private RecyclerView.ViewHolder lastDragViewHolder;

    /**
     * Sends one of two payloads. For ordinary rooms it sends the whole device list as JSON to
     * index/appliance/updateSort. For "常用设备" it sends only each device's collectId, in current
     * order, as a JSON integer array to collectdevice/sort; collectIds 7, 3, 9 after a drag send
     * [7,3,9]. The houseId from shared preferences goes in the parameter map.
     */
    private void updateSort() { //把数据重新更新
        String url = "index/appliance/updateSort?";
        String bodyJson = JSONObject.toJSONString(devices);
        String name = devicesBean.getAddressType().getName();
        if ("常用设备".equals(name)) {
            List<Integer> integers = new ArrayList<>();
            for (AllDeviceEntity.DataBean.DeviceBean device : devices) {
                integers.add(Integer.valueOf(device.getCollectId()));
            }
            bodyJson = JSONObject.toJSONString(integers);
            url = "collectdevice/sort?";
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestPostByAsyBody(url, map, bodyJson, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateSort", "ShareDeviceActivity onSuccess()" + respone);

                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only a flag other than 1 is reported; on success the grid already shows the new
                // order, so nothing is refreshed.
                if (1 != baseVersion5Entity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = REFRESH_FAIL_TOAST;
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Network failure text goes down the same REFRESH_FAIL_TOAST path as a bad server
                // flag.
                Message msg = Message.obtain();
                msg.what = REFRESH_FAIL_TOAST;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Forwards each message it handles to the fragment's callBackUiThread. It holds the fragment
     * only through a WeakReference, so a pending message does not keep the fragment reachable.
     */
    static class UIHandle extends Handler {
        WeakReference<DeviceInRoomFragment> weakReference;

        public UIHandle(DeviceInRoomFragment activity) {
            this.weakReference = new WeakReference<DeviceInRoomFragment>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Message what-code for sort failures; msg.obj carries the server msg or the failure text.
     */
    private final static int REFRESH_FAIL_TOAST = 0x0aa; //刷新toast信息

    /**
     * Called directly from updateSort's callbacks with the built message, and dispatches on
     * msg.what.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case REFRESH_FAIL_TOAST:
                break;
        }
    }

}
