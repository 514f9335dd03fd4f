/*
 * Shows the current house's scene modes in a vertical list and lets the user drag them into a new
 * order, activate one after a confirm dialog, open one for editing, or add a named custom mode.
 * Each server request reports back through callBackUiThread with a message code that picks the UI
 * reaction: 157/158 for loading, 149/150 for activating, 295/296 for adding, 296 also for a failed
 * sort, and 268 for a house list. A successful add or a house-list update starts a fresh load, and
 * the house to load is picked from the shared Constans house list and index. While the view
 * exists, a UDP broadcast on port 48899 also scans the local network and stores each answering
 * module's MAC-to-IP pair in shared preferences.
 */
package com.mivoria.z1.fragment.scene;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.net.UdpBroadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.model.ModelNewAdapter;
import com.mivoria.z1.version5.scene.Model5DetailActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SceneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the row being dragged from drag start until the touch helper goes idle; a non-null
     * value at that point marks that a drag, not just any selection change, has ended, so the new
     * order is sent once.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Adapter positions of the most recent onMove step, overwritten on every step of a drag.
     */
    private int fromPosition;
    private int toPosition;

    private TitleView mTitleView;
    private RecyclerView mRecyclerView;

    private ModelNewAdapter modelAdapter;
    /**
     * The list the adapter shows: onMove reorders it in place, sortModel reads its order and the
     * click listener indexes into it, so it must stay the same object that was given to the
     * adapter.
     */
    private List<TimeSetEntity.DataBean> mDatas;
    /**
     * Set by a house-change event and never cleared in this class, so once set, every resume
     * reloads the modes.
     */
    private boolean isQueryHouses = false;

    private View view;

    /**
     * Scans the local network; it is created and opened in onCreateView and closed in
     * onDestroyView.
     */
    private UdpBroadcast udpBroadcast;

    /**
     * Modules decoded from the latest batch of scan replies.
     */
    private List<Module> mModules;
    private WifiManager wifimanager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_scene5, container, false);

        {
            // Replies are decoded into modules and each module's MAC is stored against its IP, so
            // a later batch adds to or overwrites earlier entries rather than replacing them all.
            udpBroadcast = new UdpBroadcast(48899, "") {
                @Override
                public void onReceived(List<DatagramPacket> datagramPackets) {
                    Log.i("nettyUtil", "SceneFragment onReceived()");
                    mModules = decodePackets(datagramPackets);
                    saveDevices(mModules);
                }
            };

            wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // The socket is opened only when Wi-Fi is on; the scan command below is sent either
            // way.
            if (wifimanager.isWifiEnabled()) {
                udpBroadcast.open();
            }

        }


        initView(view);
        initListener();

        // Sends the module scan command once per view creation; the echo of this same text is
        // filtered out in decodePackets.
        udpBroadcast.send(Utils.getCMDScanModules(getActivity()));
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, so house-change
        // events also arrive while the view is torn down.
        EventBus.getDefault().register(this);
    }


    public void onEventMainThread(ChooseHomeEvent mRefreshEvent) {
        String msg = mRefreshEvent.getMsg();
        Log.e("nettyUtil", msg);
        // Event messages "1", "3" and "100" mark that the chosen house may have changed; the load
        // waits for onResume instead of running here.
        if (msg.equals("1") || msg.equals("3") || msg.equals("100")) {
            isQueryHouses = true;
        }

    }

    @Override
    public void onStart() {
        Log.i("UdpBroadcast", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without such an event the list stays empty until reRefrash is called or message 268 or
        // 295 is handled.
        if (isQueryHouses) {
            selectModelTime();
        }

    }

    /**
     * Lets the host force a reload of the current house's modes regardless of isQueryHouses.
     */
    public void reRefrash() {
        selectModelTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the scan socket made for this view; onCreateView makes and opens a new one next
        // time.
        udpBroadcast.close();
    }

    /**
     * Sets up only the title bar; the list's layout manager and adapter are made once a mode list
     * arrives in case 157.
     */
    private void initView(View view) {
        mDatas = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTitleView = view.findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHead("场景模式");
        mTitleView.setHeadHomeVisible();
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);


        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onFunction() {

                // The title's function button is the only way in this class to add a custom mode.
                showAddDialog();

            }

            @Override
            public void onFunctionText() {

            }
        });

    }




    private void showAddDialog() {
        RenameNameDialog renameDialog = new RenameNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int witchbtn, String content) {
                // Button 1 saves; a name that is blank after trimming is dropped with no request
                // and no message.
                if (witchbtn == 1) {
                    String positioName =content;
                    if (TextUtils.isEmpty(positioName.trim())) {

                    } else {
                    // Passes an empty model type, so addModelBasic leaves modelType out of the
                    // request.
                    addModelBasic(positioName,"");
                    }
                }
            }
        });
        renameDialog.setHintName("");
        renameDialog.setContent("设置自定义模式名称");
        renameDialog.setMaxEms(10);
        renameDialog.setCancleBtn(R.string.cancel);
        renameDialog.setSureBtn(R.string.save);
        renameDialog.setCancelable(false);
        renameDialog.show();
    }


    /**
     * Loads the custom modes of the house at Constans.deviceNumListPosition and routes the outcome
     * to callBackUiThread as 157 with the parsed entity or as 158 with a text.
     */
    private void selectModelTime() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Until the house list has come, or while it holds no house, there is no house to ask for.
        if (Constans.homeListEntity == null || Constans.homeListEntity.getData() == null
                || Constans.homeListEntity.getData().isEmpty()) {
            return;
        }
        // An index left over from a longer list is reset to the first house; for example, index 5
        // with three houses becomes 0.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        // This value is sent with every load; this class never asks with another value.
        params.put("isCustom", "1");

        instans.requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                // A flag of 1 means success; any other flag shows the server's message through
                // case 158, and a transport failure takes the same path.
                if (1 == entity.getFlag()) {
                    //成功
                    Message message = Message.obtain();
                    message.what = 157;
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    //失败
                    Message message = Message.obtain();
                    message.what = 158;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 158;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    /**
     * Forwards a posted message to the fragment's callBackUiThread, holding the fragment only
     * weakly so a pending message does not keep it alive.
     */
    static class UIHandle extends Handler {

        WeakReference<SceneFragment> weakReference;

        public UIHandle(SceneFragment activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Dispatches every request outcome by message code; the request callbacks call it directly, so
     * it runs on whichever thread delivers the network callback.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157:
                TimeSetEntity result = (TimeSetEntity) msg.obj;
                // The loaded result is also handed to AddressNameUtil before the list copies its
                // rows.
                AddressNameUtil.setInstance(result);
                List<TimeSetEntity.DataBean> data = result.getData();
                // mDatas is refilled in place rather than replaced, keeping it the same list that
                // onMove and sortModel work on.
                mDatas.clear();
                mDatas.addAll(data);

                // A new layout manager and adapter are made on every load.
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);

                modelAdapter = new ModelNewAdapter(getContext(), mDatas);

                mRecyclerView.setAdapter(modelAdapter);
                //拖拽和滑动
                if (itemTouchHelper != null) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                                @NonNull RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        int swipeFlags = 0;
                        int dragFlags = 0;
                        // This list always uses a linear manager, so drags go up and down only;
                        // swipe flags of 0 turn swiping off, which is why onSwiped only logs.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView,
                                          @NonNull RecyclerView.ViewHolder viewHolder,
                                          @NonNull RecyclerView.ViewHolder target) {
                        fromPosition = viewHolder.getAdapterPosition();
                        toPosition = target.getAdapterPosition();
                        Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + mDatas.size());

                        // A position equal to the data size lies past the last mode, so moves from
                        // it or onto it are refused.
                        if (fromPosition == mDatas.size() || toPosition == mDatas.size()) {
                            return false;  //表示能否移动到指定位置，这里是具体逻辑，按照业务需求编写
                        }
                        // Swapping neighbours one step at a time shifts the rows in between by one
                        // instead of trading the two ends: moving 1 to 4 swaps (1,2), (2,3) and
                        // (3,4), so the item at 1 lands at 4 and items 2 to 4 each move up one.
                        if (fromPosition < toPosition) {          //代表数据从前往后拖
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mDatas, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mDatas, i, i - 1);
                            }
                        }

                        // Only the view is told of the move here; the server learns the new order
                        // once the drag ends.
                        modelAdapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                        Log.i("onSwiped", "onSwiped: ");
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        // Drags start only from onLongClick below, which calls startDrag.
                        return false;
                    }

                    @Override
                    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        // A single drag may call onMove many times, so the order is sent only
                        // once: the row is remembered at drag start and sortModel runs at the next
                        // idle state.
                        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            lastDragViewHolder = viewHolder;
                        }
                        if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                            lastDragViewHolder = null;
                            sortModel();
                        }


                    }
                });

                itemTouchHelper.attachToRecyclerView(mRecyclerView);

                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, int positon, int type) {

                        // Type 0 asks for confirmation and activates the mode on button 1; type 1
                        // opens the mode's configuration screen.
                        if (type == 0) {
                            //激活模式
                            TimeSetEntity.DataBean entity = mDatas.get(positon);
                            final ConfirmNextDialog nextDialog = new ConfirmNextDialog(getActivity(), new Callback() {
                                @Override
                                public void callback(int witchbtn) {
                                    if (witchbtn == 1) {
                                        avtiveModel(entity);
                                    } else {

                                    }
                                }
                            });
                            nextDialog.setTopTxt("开启" + entity.getModelName());
                            nextDialog.setContent("开启" + entity.getModelName() + "下的设备预设动作");
                            nextDialog.setCancelable(false);
                            nextDialog.show();

                        } else if (type == 1) {
                            //跳到模式配置界面
                            TimeSetEntity.DataBean entity = mDatas.get(positon);
                            // The extras carry the mode's type, both of its ids, its house and its
                            // name; the repeat and set times are sent empty and isAdd is true.
                            Intent intent = new Intent(getActivity(), Model5DetailActivity.class);
                            intent.putExtra("model", entity.getModelType());
                            intent.putExtra("isAdd", true);
                            intent.putExtra("modelId1", entity.getModelId());
                            intent.putExtra("modelId", entity.getId());
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("houseId", entity.getHouseId());
                            intent.putExtra("houseModelName", entity.getModelName());
                            startActivity(intent);

                        }

                    }

                    @Override
                    public void onLongClick(@NonNull RecyclerView.ViewHolder viewHolder, int positon) {
                        // A long press starts a drag on every row except the one past the data.
                        if (positon != mDatas.size()) {
                            itemTouchHelper.startDrag(viewHolder);
                        }
                    }
                });

                break;
            case 158:
                //fail
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 149:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case 150:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 268:
                // Stores the new house list globally and rebuilds deviceNumList with each house's
                // name in list order.
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();
                if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
                    // The saved index is clamped first; then, when Constans.isUseDefFlag is set,
                    // each house with defFlag 1 overwrites it, so the last such house wins (flags
                    // 1, 0, 1 give index 2).
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1
                                && Constans.isUseDefFlag) {
                            Constans.deviceNumListPosition = i;
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }

                }
                // The event is posted and the load started even when the new list is null;
                // selectModelTime then returns without making a request.
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                //查询模式
                selectModelTime();
                break;
            case 295:
                //添加自定义模式成功
                //刷新一下吧

                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                selectModelTime();
                break;
            case 296:
                //失败提示
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;

            default:

                break;
        }
    }

    /**
     * Sends the row order after a drag as comma-separated modelId_rank pairs with ranks counting
     * from 1; ids A, B, C give "A_1,B_2,C_3", and an empty list gives an empty string.
     */
    private void sortModel() {
        StringBuilder idstr = new StringBuilder();
        for (int i = 0; i < mDatas.size(); i++) {
            idstr.append(mDatas.get(i).getModelId());
            idstr.append("_" + (i + 1));
            if (i < mDatas.size() - 1) {
                idstr.append(",");
            }
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("sortInfos", String.valueOf(idstr));
        instans.requestPostByAsynewApi("scene/houseScene/sort?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("sortModel", "onSuccess()" + respone);
                // Success only posts event "10" and does not reload here; a failure shows its text
                // through case 296.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 296;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void initListener() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Turns raw scan replies into modules, skipping the echo of the scan command and any reply
     * whose text was already seen in this batch.
     */
    private List<Module> decodePackets(List<DatagramPacket> datagramPackets) {
        int index = 1;
        List<String> existmsg = new ArrayList<>();
        List<Module> modulesScaned = new ArrayList<>();
        for (DatagramPacket datagramPacket : datagramPackets) {
            // Only the first getLength bytes hold this reply; the packet's buffer may be longer.
            String msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
            Log.i("UdpBroadcast", index + ": " + msg);

            // The broadcast also brings back the fragment's own scan command, which is not a
            // device reply.
            if (msg.equals(Utils.getCMDScanModules(getActivity()))) {
                continue;
            }

            boolean isExist = false;
            for (String existms : existmsg) {
                if (existms.equals(msg)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                continue;
            }

            existmsg.add(msg);

            // Ids go only to replies that decode, counting from 1, so with replies [command, X, X,
            // Y] and both X and Y decodable, X gets id 1 and Y gets id 2; the logged index is the
            // next id, not the packet number.
            Module module = Utils.decodeBroadcast2Module(msg);
            if (module != null) {
                module.setId(index++);
                modulesScaned.add(module);
            }
        }
        return modulesScaned;
    }

    /**
     * Stores each module's IP under its MAC as the key; an empty list stores nothing.
     */
    private void saveDevices(List<Module> modules) {
        if (modules.size() > 0) {
            for (Module module : modules) {
                SharedpreferencesUtil.save(module.getMac(), module.getIp());
            }
        }
    }


    /**
     * Asks the server to run the chosen mode's preset device actions; without a network connection
     * only an error toast is shown and no request is made.
     */
    private void avtiveModel(final TimeSetEntity.DataBean entity) {
        if (DensityUtil.isNetworkConnected(getActivity())) {

            NettyHandlerUtil.getInstance();

            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", entity.getUserId());
            params.put("modelType", entity.getModelType());
            params.put("modelId", entity.getModelId());
            params.put("houseId", entity.getHouseId());

            instans.requestPostByAsynewApi("scene/houseScene/activeModel?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("avtiveModel", "ShareDeviceActivity onSuccess()" + result);
                    SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                    // Flag 1 shows the success toast through case 149; any other flag or a
                    // transport failure shows its text through case 150.
                    if (1 == entity.getFlag()) {
                        //成功
                        Message message = Message.obtain();
                        message.what = 149;
                        message.obj = entity;
                        callBackUiThread(message);
                    } else {

                        //失败
                        Message message = Message.obtain();
                        message.what = 150;
                        message.obj = entity.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String message) {
                    Message message1 = Message.obtain();
                    message1.what = 150;
                    message1.obj = message;
                    callBackUiThread(message1);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);

        }
    }


    /**
     * Creates a custom mode for the house id stored in shared preferences, which is read
     * separately from the Constans index that selectModelTime uses.
     */
    private void addModelBasic(String modelName, String modelType) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        //houseId	家的键
        //modelType 模式类型
        //modelName  模式名称
        String houseId = SharedpreferencesUtil.get("houseId", "");
        params.put("houseId", houseId);
        params.put("modelName", modelName);
        // The model type is sent only when it is non-empty.
        if (!modelType.isEmpty()) {
            params.put("modelType", modelType);

        }
        instans.requestPostByAsynewApi("scene/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addModelBasic", "onSuccess()" + respone);

                AddPanelModelEntity entity = JSON.parseObject(respone, AddPanelModelEntity.class);
                // Flag 1 leads to case 295, which reloads the list; otherwise the server message
                // or the failure text is shown through case 296.
                if (1 == entity.getFlag()) {
                    //成功
                    Message message = Message.obtain();
                    message.what = 295;
                    message.obj = modelType;
                    callBackUiThread(message);
                } else {

                    //失败
                    Message message = Message.obtain();
                    message.what = 296;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 296;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

}
