/*
 * Shows the current house's scene modes in a vertical list and keeps that list in step with a
 * backend over HTTP, while also listening for LAN broadcasts from modules. onCreateView opens two
 * static UDP listeners and sends a scan command on both. As replies arrive, each listener decodes
 * them, saves each module's MAC and IP, and re-posts them on EventBus. Every HTTP callback packs
 * its result into a Message whose what code callBackUiThread switches on: 157 rebuilds the list,
 * 268 stores the house list and reloads scenes, 149 and 150 report activation, 155 reloads after a
 * rename and 310 opens the group dialog. The selected house lives in static Constans fields that
 * this class both reads and writes, and dragging a row reorders mDatas and uploads the new order
 * when the drag ends.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity5.AvtiveModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.database.entity.entity5.EventPacketEntity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.CombinationBindDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.net.Udp1Broadcast;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.model.ActiveModelActivity;
import com.mivoria.z1.version5.model.ModelAdapter;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class Scene5Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both listeners are static, so they outlive a single fragment instance. A new onCreateView
     * closes the previous pair before replacing it, and the static getters return whichever pair
     * was created last.
     */
    private static Udp1Broadcast udpBroadcast1;

    private static UdpBroadcast udpBroadcast;
    private RecyclerView mRecyclerView;
    private View view;
    private TitleView mTitleView;
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    private ListAdapter mAdapter;
    /**
     * Rows shown by modelAdapter. The same list object is handed to the adapter and reordered in
     * place by onMove, so its order is exactly what sortModel uploads.
     */
    private List<com.mivoria.z1.database.entity.entity5.NewSceneEntity.DataBean> mDatas;
    /**
     * Set when a drag starts and cleared when the touch goes idle; a non-null value at idle is how
     * onSelectedChanged knows a drag has just finished.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;
    private long lastTime;
    /**
     * Last source and target adapter positions seen by onMove, rewritten on each move step.
     */
    private int fromPosition;
    private int toPosition;
    private ModelAdapter modelAdapter;
    private ItemTouchHelper itemTouchHelper;
    private MainFragment4 mMainFragment;
    private String modelId;
    /**
     * Modules decoded from the most recent batch on either UDP listener; each listener overwrites
     * it.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> mMModules;
    /**
     * Raised by a house-change event so the next onResume reloads the scene list.
     */
    private boolean isQueryHouses = false;
    /**
     * Group id of the last tapped group cell. updateGroupName and findDevicesByGroupId send
     * whatever value is here, so a popup action applies to the group tapped just before that popup
     * opened.
     */
    private String groupId = "";
    private WifiManager wifimanager;//wifi管理类

    public static Udp1Broadcast getUdpBroadcast1() {
        return udpBroadcast1;
    }

    public static UdpBroadcast getUdpBroadcast() {
        return udpBroadcast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so ChooseHomeEvent posts reach
        // onEventMainThread for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /**
         * 接收网关广播
         */
        view = inflater.inflate(R.layout.fragment_scene5, container, false);
        // Only udpBroadcast is null-checked because both are created together below, so a non-null
        // udpBroadcast means an earlier pair exists and must be closed before new ones are built.
        if (udpBroadcast != null) {
            udpBroadcast.close();
            udpBroadcast1.close();
        }
        // Bound with the device's first non-loopback IPv4 address, or the empty string if none is
        // found. Each batch of replies is decoded, saved, and then re-posted raw as an
        // EventPacketEntity.
        udpBroadcast = new UdpBroadcast(48899, getPsdnIp()) {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("udpBroadcast", "SceneFragment onReceived()");
                mMModules = decodePackets(packets);
                //保存获取的设备数据(全局)
                saveDevices(mMModules);
                EventBus.getDefault().post(new EventPacketEntity(packets));
            }
        };

        // Second listener on its own port. After decoding and saving, it posts only a plain
        // EventBusEntity notice rather than the packets.
        udpBroadcast1 = new Udp1Broadcast(38899) {
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i("udpBroadcast1", "SceneFragment onReceived()");
                mMModules = decodePackets(packets);

                //保存获取的设备数据(全局)
                saveDevices(mMModules);
                EventBus.getDefault().post(new EventBusEntity("可以刷新了"));
            }
        };

        wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(getActivity().WIFI_SERVICE);
        // 判断WiFi开关的状态
        if ((wifimanager).isWifiEnabled() == true) {

            udpBroadcast.open();
            udpBroadcast1.open();
        }
        //初始化控件
        initView(view);
        //初始化item监听
        initListener();
        //发送扫描网关
        udpBroadcast1.send(Utils.getCMDScanModules(getActivity()));
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));
        return view;
    }

    /**
     * 切换家庭事件
     *
     * @param chooseHomeEvent
     */
    public void onEventMainThread(ChooseHomeEvent chooseHomeEvent) {
        String msg = chooseHomeEvent.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("1") || msg.equals("3")) {
            mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            //重新家庭列表刷新
            isQueryHouses = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload happens only after a house-change event has raised the flag; a plain resume
        // fetches nothing.
        if (isQueryHouses) {
            findTimeAndExecList();
        }
    }

    //匹配返回刷新调用
    public void reRefrash() {
        findTimeAndExecList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whichever listener pair the static fields hold at this moment.
        EventBus.getDefault().unregister(this);

        udpBroadcast.close();
        udpBroadcast1.close();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    private void initListener() {

    }



    /**
     * Creates the empty mDatas that callBackUiThread later fills, and wires the title bar. Its
     * function button opens ActiveModelActivity, and its back button opens the house picker with
     * flag 0, Constans.deviceNumList and the current name as the selected one. The bar is hidden
     * at the end but still receives house names.
     */
    private void initView(View view) {

        mDatas = new ArrayList<>();
        mMainFragment = new MainFragment4();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTitleView = (TitleView) view.findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_scene_activation);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                //激活模式
                Intent intent = new Intent(getContext(), ActiveModelActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBack() {
                //切换家庭
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt(), mTitleView);
            }
        });

        mTitleView.setVisibility(View.GONE);
    }

    /**
     * Builds the listener for this flag first, then a new RankingPopupWindow that receives it.
     * Flag 0 is the house list; flag 1 is the two-row group menu built by a group cell click.
     */
    private void initListItem(List<String> mList, final int flag, String selectName, View view) {

        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), mList, selectName, listener, view, flag);
    }

    private void setPopupWindowListener(final int flag) {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // Group menu: row 1 is the second entry added by the click handler, so it loads
                // the group's devices. Row 0 asks for a new group name, which is saved only when
                // the dialog reports button 1.
                if (flag == 1) {
                    if (position == 1) {
                        //查看组合详情
                        findDevicesByGroupId();
                    } else {
                        RenameNameDialog nextDialog = new RenameNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int position, String positioName) {
                                if (position == 1) {
                                    //保存新的组合名称
                                    updateGroupName(positioName);
                                }
                            }
                        });
                        nextDialog.setHintName("");
                        nextDialog.setContent("设置组合名称");
                        nextDialog.setMaxEms(30);
                        nextDialog.setCancleBtn(R.string.cancel);
                        nextDialog.setSureBtn(R.string.save);
                        nextDialog.setCancelable(false);
                        nextDialog.show();
                    }
                    return;
                }
                // 100 is the position RankingPopupWindow reports for its house-management row
                // (flag 0). Any other position is a house index: it becomes the selected house and
                // reloads the house list.
                if (position == 100) {
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    Constans.isUseDefFlag = false;
                    // Picking a house turns off isUseDefFlag, so the house-list reload that
                    // follows keeps this index instead of moving to the server's default house.
                    Constans.deviceNumListPosition = position;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
                    MainFragment5.setDefaultHouse();
                    queryHouses();
                }
            }

            @Override
            public void onPopupWindowDismissListener() {
            }
        };
    }


    /**
     * 查询定时模式列表
     */
    private void findTimeAndExecList() {

        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();

        // 判断选中数据位置是否存在
        if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
            if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                Constans.deviceNumListPosition = 0;
            }

        }

        // 判断houseId是否存在
        String houseId = SharedpreferencesUtil.get("houseId", "");
        if (houseId == null) {
            return;
        }

        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("isCustom", "1");

        httpUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("findTimeAndExecList", respone);
                NewSceneEntity sceneEntity = JSON.parseObject(respone, NewSceneEntity.class);
                if (1 == sceneEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 157;
                    message.obj = sceneEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 158;
                    message.obj = sceneEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message failMessage = Message.obtain();
                failMessage.what = 158;
                failMessage.obj = message;
                callBackUiThread(failMessage);
            }
        });

    }

    /**
     * 查询家庭列表
     */
    public void queryHouses() {
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + respone);
                HomeListEntity homeListEntity = JSON.parseObject(respone, HomeListEntity.class);

                if (1 == homeListEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 268;
                    message.obj = homeListEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 269;
                    message.obj = homeListEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message failMessage = Message.obtain();
                failMessage.what = 269;
                failMessage.obj = message;
                callBackUiThread(failMessage);
            }
        });

    }

    /**
     * 处理请求结果
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157:
                //查询列表
                NewSceneEntity sceneEntity = (NewSceneEntity) msg.obj;
                // The list is refilled in place rather than replaced, because the touch callback
                // and click listener below read mDatas directly.
                mDatas.clear();

                mDatas.addAll(sceneEntity.getData());
                // Layout manager, adapter and drag helper are all rebuilt on every list load.
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                modelAdapter = new ModelAdapter(getContext(), mDatas);
                mRecyclerView.setAdapter(modelAdapter);

                // The previous helper is detached first so repeated loads do not stack several
                // helpers on the same RecyclerView.
                if (itemTouchHelper != null) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        int dragFlags;
                        // Grid layouts may drag in four directions, while the linear manager set
                        // above allows only up and down. Swipe flags are 0, so no swipe gesture is
                        // offered.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            //控制拖动
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            //控制拖动
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        //控制侧滑 （这里不实现侧滑，传0）
                        return makeMovementFlags(dragFlags, 0);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        //刚刚拖动的Item的位置

                        fromPosition = source.getAdapterPosition();
                        //将要拖动的位置
                        toPosition = target.getAdapterPosition();

                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + mDatas.size());

                        // A position equal to mDatas.size() lies past the data, so such a move is
                        // refused and nothing is swapped.
                        if (fromPosition == mDatas.size() || toPosition == mDatas.size()) {
                            //不做任何过程告诉拦截就可以了
                            return false;
                        }
                        //交换数据，并更新adapter
                        if (fromPosition < toPosition) {
                            //分别把中间所有的item的位置重新交换
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mDatas, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mDatas, i, i - 1);
                            }
                        }
                        // The adapter is told of one move, which matches the shifted list.
                        modelAdapter.notifyItemMoved(fromPosition, toPosition);

                        //返回true表示执行拖动
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        Log.i("onSwiped", "onSwiped: ");
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);

                        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            //当不为空，并处于拖拽状态
                            lastDragViewHolder = viewHolder;
                        }

                        //处于不拖拽状态
                        //判断之前是否有拖拽的ViewHolder
                        if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                            lastDragViewHolder = null;
                            //同步到后台去
                            sortModel();
                        }
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        //是否可拖拽
                        return false;
                    }

                });

                itemTouchHelper.attachToRecyclerView(mRecyclerView);

                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int position, int type) {

                        // Type codes split three ways: above 100 is a group cell whose exec index
                        // is type minus 150, below 100 is an exec index to activate, and exactly
                        // 100 opens the mode's detail screen.
                        if (type > 100) {
                            //智能组点击
                            NewSceneEntity.DataBean dataBean = mDatas.get(position);

                            List<String> list = new ArrayList<>();
                            list.add("编辑名称");
                            list.add("查看组合详情");
                            initListItem(list, 1, "", view);

                            // Example: type 152 reads getModeExecs().get(2). The popup built above
                            // reads groupId only when a row is picked, by which time it holds this
                            // group's id.
                            groupId = dataBean.getModeExecs().get(type - 150).getGroupId();
                        } else if (type < 100) {

                            NewSceneEntity.DataBean entity = mDatas.get(position);
                            //激活家庭模式
                            ConfirmNextDialog nextDialog = new ConfirmNextDialog(getActivity(), new Callback() {
                                @Override
                                public void callback(int position) {
                                    if (position == 1) {
                                        avtiveModelNew(entity, type);
                                    }
                                }
                            });
                            nextDialog.setTopTxt("开启" + entity.getModelName());
                            nextDialog.setContent("开启" + entity.getModelName() + "下的设备预设动作");
                            nextDialog.setCancelable(false);
                            nextDialog.show();
                        } else if (type == 100) {


                            NewSceneEntity.DataBean dataBean = mDatas.get(position);
                            // Opens the detail screen in add mode with the row's mode type, both
                            // ids, house and name; the two time extras are empty strings.
                            Intent intent1 = new Intent(getActivity(), ModelNewDetailActivity.class);
                            intent1.putExtra("model", dataBean.getModelType());
                            intent1.putExtra("isAdd", true);
                            intent1.putExtra("modelId1", dataBean.getModelId());
                            intent1.putExtra("modelId", dataBean.getId());
                            intent1.putExtra("repeatTime", "");
                            intent1.putExtra("setTime", "");
                            intent1.putExtra("isHaveDevice", "1");
                            intent1.putExtra("houseId", dataBean.getHouseId());
                            intent1.putExtra("houseModelName", dataBean.getModelName());
                            startActivity(intent1);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder view, int position) {

                        // No drag starts for a position past the data, matching the guard in
                        // onMove.
                        if (position == mDatas.size()) {
                            return;
                        }

                        itemTouchHelper.startDrag(view);
                    }
                });

                break;

            // Activation failure from avtiveModelNew, shown as a toast holding the server message
            // or failure text.
            case 150:

                //激活模式失败
                ToastUtil.show(getActivity(), (String) msg.obj);

                break;

            case 268:
                //查询家庭列表成功
                Constans.homeListEntity = (HomeListEntity) msg.obj;

                // Global house data is replaced here, and the name list is rebuilt from it.
                Constans.deviceNumList.clear();
                // If getData() is null or empty, deviceNumList stays empty and the title keeps its old
                // name.
                if (Constans.homeListEntity.getData() != null && !Constans.homeListEntity.getData().isEmpty()) {
                    // Clamped before the loop so the get below cannot run past the end when the
                    // list has shrunk; for example, index 4 with 3 houses becomes 0.
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }

                    Constans.deviceNumList.clear();
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        // While isUseDefFlag is true, the index follows entries whose defFlag is
                        // 1. With several such entries, the last one wins because the loop never
                        // stops early.
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1) {
                            if (Constans.isUseDefFlag) {
                                Constans.deviceNumListPosition = i;
                            }
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }

                    mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                }

                // 发送成功的消息 重新刷新数据
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                //查询定时模式列表
                findTimeAndExecList();
                break;

            case 149:
                //激活模式成功
                AvtiveModelEntity avtiveModelEntity = (AvtiveModelEntity) msg.obj;
                List<?> success = avtiveModelEntity.getData().getSuccess();
                List<?> failed = avtiveModelEntity.getData().getFailed();

                //全成功
                if (success.size() > 0 && failed.size() == 0) {
                    ToastUtil.show(getActivity(), "执行成功");
                } else {
                    ToastUtil.show(getActivity(), success.size() + "台设备执行成功，" + failed.size() + "台设备执行失败");
                }
                break;

            case 155:
                //修改组合名称成功后刷新列表
                findTimeAndExecList();
                break;

            // Shows the group's gateways in a dialog with an empty chosen list, blank button texts
            // and a callback with no body, so it only displays them.
            case 310:
                //查询组合下的网关成功
                BaseModelEntity baseModelEntity = (BaseModelEntity) msg.obj;
                ArrayList<BaseModelEntity.DataBean> chosenList = new ArrayList<>();
                CombinationBindDialog bindDialog = new CombinationBindDialog(getContext(), baseModelEntity.getData(), chosenList, new Callback2() {
                    @Override
                    public void callback(int position, List<BaseModelEntity.DataBean> finalZiId) {
                    }
                });
                bindDialog.setContent("已选择组合的网关");
                bindDialog.setCancleBtn("");
                bindDialog.setSureBtn("");
                bindDialog.setCancelable(true);
                bindDialog.show();
                break;
        }

    }

    /**
     * 激活模式
     * 同步到后台
     *
     * @param position
     */
    private void avtiveModelNew(NewSceneEntity.DataBean entty, int position) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil httpUtil = NetWorkUtil.instans();

            HashMap<String, String> map = new HashMap<>();
            map.put("userId", entty.getUserId());
            map.put("modelType", entty.getModelType());
            map.put("modelId", entty.getModelId());
            map.put("houseId", entty.getHouseId());
            if (position != -1) {
                map.put("gatewayId", entty.getModeExecs().get(position).getZiId());
                map.put("groupId", entty.getModeExecs().get(position).getGroupId());
            }

            httpUtil.requestPostByAsynewApi("scene/houseScene/activeModel?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("avtiveModelNew", "ShareDeviceActivity onSuccess()" + respone);
                    AvtiveModelEntity avtiveModelEntity = JSON.parseObject(respone, AvtiveModelEntity.class);
                    if (1 == avtiveModelEntity.getFlag()) {
                        Message message = Message.obtain();
                        message.what = 149;
                        message.obj = avtiveModelEntity;
                        callBackUiThread(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 150;
                        message.obj = avtiveModelEntity.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String message) {
                    Message failMessage = Message.obtain();
                    failMessage.what = 150;
                    failMessage.obj = message;
                    callBackUiThread(failMessage);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * UI消息处理
     */
    static class UIHandle extends Handler {

        WeakReference<Scene5Fragment> weakReference;

        public UIHandle(Scene5Fragment fragment) {
            weakReference = new WeakReference<>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * 排序模式
     */
    private void sortModel() {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            stringBuilder.append(mDatas.get(i).getModelId());
            stringBuilder.append("_" + (i + 1));
            if (i < mDatas.size() - 1) {
                stringBuilder.append(",");
            }
        }

        NetWorkUtil httpUtil = NetWorkUtil.instans();

        HashMap<String, String> map = new HashMap<>();
        map.put("sortInfos", String.valueOf(stringBuilder));


        httpUtil.requestPostByAsynewApi("scene/houseScene/sort?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("sortModel", "onSuccess()" + respone);
                //修改数据成功就调接口刷新页面
                EventBus.getDefault().post(new ChooseHomeEvent("10"));

            }

            @Override
            public void onFail(String message) {
                Message failMessage = Message.obtain();
                failMessage.what = 296;
                failMessage.obj = message;
                callBackUiThread(failMessage);
            }
        });

    }

    /**
     * 修改智能组名
     */
    public void updateGroupName(String groupName) {

        NetWorkUtil httpUtil = NetWorkUtil.instans();

        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupName", groupName);


        httpUtil.requestPostByAsynewApi("scene/houseScene/updateGroupName?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateGroupName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty sceneEntity = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == sceneEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 155;
                    message.obj = sceneEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 156;
                    message.obj = sceneEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String message) {
                Message failMessage = Message.obtain();
                failMessage.what = 156;
                failMessage.obj = message;
                callBackUiThread(failMessage);
            }
        });


    }

    /**
     * 查询组合下的设备
     */
    private void findDevicesByGroupId() {

        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);

        httpUtil.requestGetByAsy("scene/houseScene/findDevicesByGroupId?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("findDevicesByGroupId", respone);
                BaseModelEntity baseModelEntity = JSON.parseObject(respone, BaseModelEntity.class);
                if (1 == baseModelEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 310;
                    message.obj = baseModelEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 158;
                    message.obj = baseModelEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message failMessage = Message.obtain();
                failMessage.what = 158;
                failMessage.obj = message;
                callBackUiThread(failMessage);
            }
        });

    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    public static String getPsdnIp() {
        String IP = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        IP = ip.getHostAddress();
                        Log.i("getPsdnIp", ip.getHostAddress().toString());
                        return IP;
                    }
                }
            }
        } catch (Exception e) {

        }
        return IP;
    }

    /**
     * 解析收到数据包
     */
    private List<com.mivoria.z1.tcpudp.model.Module> decodePackets(List<DatagramPacket> packets) {

        List<String> macList = new ArrayList<>();//记录已处理的广播内容
        List<com.mivoria.z1.tcpudp.model.Module> modules = new ArrayList<>();

        int i = 1;
        for (DatagramPacket packet : packets) {
            // Only the first getLength bytes are read, since the packet buffer can be larger than
            // the data received.
            final String scanModuleContent = new String(packet.getData(), 0, packet.getLength());
            Log.i("UdpBroadcast", i + ": " + scanModuleContent);

            //过滤本机的广播消息
            if (scanModuleContent.equals(Utils.getCMDScanModules(getActivity()))) {
                continue;
            }

            //过滤重复的广播内容
            boolean isContain = false;
            for (String mac : macList) {
                if (mac.equals(scanModuleContent)) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                continue;
            }

            macList.add(scanModuleContent);
            final com.mivoria.z1.tcpudp.model.Module module = Utils.decodeBroadcast2Module(scanModuleContent);
            if (module != null) {
                module.setId(i);
                modules.add(module);
                i++;
            }
        }

        return modules;
    }

    /**
     * 保存模块的mac与ip
     */
    private void saveDevices(List<com.mivoria.z1.tcpudp.model.Module> modules) {
        if (modules.size() > 0) {
            for (com.mivoria.z1.tcpudp.model.Module m : modules) {
                SharedpreferencesUtil.save(m.getMac(), m.getIp());
            }
        }
    }
}
