/*
 * Lets the user pair unpaired devices with online devices by dragging items between a horizontal
 * list of unpaired devices and a vertical list of online devices and bound pairs. Startup loads
 * the user's house list. Its success picks a house index and fetches that house's device list,
 * whose result rebuilds both backing lists in place. Drops arrive through DragUtils in complete(),
 * which sends bind or unbind requests, and each successful one reloads the current house's
 * devices. Every network callback wraps its result in a Message code and hands it to
 * callBackUiThread, which does the UI work.
 */
package com.mivoria.z1.fragment.person;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.BindEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.fragment.person.binddevice.DragUtils;
import com.mivoria.z1.fragment.person.binddevice.HorizontalAdapter;
import com.mivoria.z1.fragment.person.binddevice.VerticalAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备绑定
 */

public class DeviceConnectActivity  extends BaseActivity implements DragUtils.DragStatus{
    private TitleView mTitleView;
    private RecyclerView horizontalRecyclerView,verticalRecyclerView;
    private HorizontalAdapter mHorizontalAdapter;
    private VerticalAdapter mVerticalAdapter;
    /**
     * Backing list of mHorizontalAdapter; the adapter receives this same instance, so it is only
     * ever cleared and refilled, never replaced.
     */
    private List<BindEntity.ObjBean.AloneDevicesBean> aloneDevices;
    /**
     * Backing list of mVerticalAdapter: online devices wrapped as entries with only the online
     * side set, followed by complete bound pairs.
     */
    private List<BindEntity.ObjBean.BindDevicesBean> bindDevices;
    private RelativeLayout rl_bind_guide;
    /**
     * Selected house index, shared by homeListEntity.getData() and deviceNumListBind, which code
     * 268 builds in the same order.
     */
    private int deviceNumListPos;
    /**
     * Names may already be cut to 6 characters plus "…" when longer than 9.
     */
    private List<String> deviceNumListBind = new ArrayList<>();//家庭名称列表
    /**
     * Last successful house list response; stays null until code 268 arrives, yet the popup
     * listener and refresh branches index into it.
     */
    private HomeListEntity homeListEntity;
    private TextView tv_my_home;
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect);
        // Drops reported by DragUtils are delivered to complete() on this activity.
        DragUtils.setCallBack(this);//设置回调接口
        initView();
    }

    private void initView() {
        // Both lists are created before the adapters so each adapter holds the instance that
        // callBackUiThread later refills.
        aloneDevices = new ArrayList<>();
        bindDevices = new ArrayList<>();
        tv_my_home = findViewById(R.id.tv_my_home);
        verticalRecyclerView = findViewById(R.id.vertical_RecyclerView);
        horizontalRecyclerView = findViewById(R.id.horizontal_RecyclerView);
        rl_bind_guide = findViewById(R.id.rl_bind_guide);
        mTitleView = findViewById(R.id.title_device_connect);
        mTitleView.setHead(R.string.device_connect);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });

        //初始化水平列表
        mHorizontalAdapter = new HorizontalAdapter(this, aloneDevices);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager =
                new RecyclerViewNoBugLinearLayoutManager(this);
        //设置列表的排版是水平
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(mHorizontalAdapter);

        //初始化垂直列表
        mVerticalAdapter = new VerticalAdapter(this,  bindDevices);
        RecyclerViewNoBugLinearLayoutManager gridLayoutManager =
                new RecyclerViewNoBugLinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(gridLayoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);

        //判断是否显示绑定引导
        if(SharedpreferencesUtil.get("isBind")) {
            // The guide shows once: "isBind" is reset to false right after it is shown, so later
            // visits take the GONE branch.
            rl_bind_guide.setVisibility(View.VISIBLE);
            SharedpreferencesUtil.save("isBind",false);
        } else {
            rl_bind_guide.setVisibility(View.GONE);
        }

        // Clicks on the house label are handled by onClick below.
        tv_my_home.setOnClickListener(this);
        rl_bind_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_bind_guide.setVisibility(View.GONE);
            }
        });
        //绑定拖拽区域
        DragUtils.bindDragInZone(horizontalRecyclerView,"3",-1);
        // Starting house index comes from the global Constans value; code 268 may still clamp it
        // to 0 or replace it with the default-flagged house.
        deviceNumListPos = Constans.deviceNumListPosition;//初始首页位置
        // Starts the load chain: house list (code 268), then the device list for the chosen house
        // (code 251).
        queryHouses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the house picker with the names list, flag 2 and the current label as the
            // selected name.
            case R.id.tv_my_home:
                //切换首页监听
                initListItem(deviceNumListBind, 2, tv_my_home.getText().toString());
                break;
        }
    }

    /**
     * A new popup is built on every call, and the listener is rebuilt first because the
     * constructor receives the listener field.
     */
    private void initListItem(final List<String> list, final int flag, final String selectName) {
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(UniKongApp.getActivity(), list, selectName, listener, tv_my_home,flag);
    }

    private void setPopupWindowListener(){
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // The chosen position indexes both the names list and homeListEntity.getData();
                // the device list is then reloaded with autoBind "0".
                deviceNumListPos = position;
                // Names here were already shortened by code 268, so a long name such as an
                // 11-character one is stored as 7 characters ("Abcdef…") and takes the else branch
                // unchanged.
                if(deviceNumListBind.get(position).length()>9){
                    tv_my_home.setText(deviceNumListBind.get(position).substring(0,6)+"…");
                }else {
                    tv_my_home.setText(deviceNumListBind.get(position));
                }

                //根据houseId查询在线设备列表
                getOnlineDeviceList("0",homeListEntity.getData().get(position).getId());
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * 解除设备绑定
     */
    private void relieveBindDevices(String onlineMac, String aloneMac){
        // Posts both ids. A flag of 1 sends code 255 with the parsed entity; any other flag, or a
        // failed request, sends code 256 with a message.
        HashMap<String,String> map = new HashMap<>();
        map.put("onlineMac",onlineMac);
        map.put("aloneMac",aloneMac);
        NetWorkUtil.instans().requestPostByAsynew("online/relieveBindDevices?",map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("relieveBindDevices", "onSuccess: "+respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone,SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(255);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(256);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(256);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 绑定设备
     */
    private void addBindDevices(String onlineMac, String aloneMac){
        // Posts both ids. A flag of 1 sends code 257 with the parsed entity; any other flag, or a
        // failed request, sends code 258 with a message.
        HashMap<String,String> map = new HashMap<>();
        map.put("onlineMac",onlineMac);
        map.put("aloneMac",aloneMac);
        NetWorkUtil.instans().requestPostByAsynew("online/addBindDevices?",map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addBindDevices", "onSuccess: "+respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone,SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(257);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(258);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(258);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 查询在线设备列表
     * @param autoBind 是否自动绑定
     * @param houseId 家庭id
     */
    private void getOnlineDeviceList(String autoBind,String houseId){
        // A flag of 1 sends code 251 with the parsed BindEntity; any other flag, or a failed
        // request, sends code 252 with a message.
        HashMap<String,String> map = new HashMap<>();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        map.put("autoBind",autoBind);
        map.put("houseId",houseId);
        netWorkUtil.requestPostByAsynew("online/getOnlineDeviceList?",map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getOnlineDeviceList", "onSuccess: "+respone);
                BindEntity bindEntity = JSON.parseObject(respone,BindEntity.class);
                if (1 == bindEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(251);
                    msg.obj = bindEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(252);
                    msg.obj = bindEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(252);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only codes 251, 255, 257 and 268 act here; 14, 252, 256, 258 and 269 reach the default
        // branch and do nothing.
        switch (msg.what) {
            case 251:
                BindEntity bindEntity = (BindEntity) msg.obj;
                // Cleared even when the response has no object, so a house with no data shows an
                // empty list.
                aloneDevices.clear();
                if(null!=bindEntity.getObj() && null!=bindEntity.getObj().getAloneDevices()){
                    aloneDevices.addAll(bindEntity.getObj().getAloneDevices());
                }
                mHorizontalAdapter.notifyDataSetChanged();

                bindDevices.clear();
                List<BindEntity.ObjBean.OnlineDevicesBean> onlineDevices = new ArrayList<>();
                if(null!=bindEntity.getObj() && null!=bindEntity.getObj().getOnlineDevices()){
                    onlineDevices.addAll(bindEntity.getObj().getOnlineDevices());
                }

                // Each online device is copied into a new entry with only its online side set.
                // Because bindDevices was just cleared, add(i, …) appends in order. Example: two
                // online devices and one valid pair give [online0, online1, pair0].
                if(onlineDevices.size()!=0){
                    for (int i =0;i<onlineDevices.size();i++){
                        BindEntity.ObjBean.BindDevicesBean bindDevicesBean = new BindEntity.ObjBean.BindDevicesBean();
                        BindEntity.ObjBean.BindDevicesBean.OnlineDeviceBean onlineDeviceBean = new BindEntity.ObjBean.BindDevicesBean.OnlineDeviceBean();
                        onlineDeviceBean.setAddressId(onlineDevices.get(i).getAddressId());
                        onlineDeviceBean.setDeviceVersion(onlineDevices.get(i).getDeviceVersion());
                        onlineDeviceBean.setZiId(onlineDevices.get(i).getZiId());
                        onlineDeviceBean.setZiName(onlineDevices.get(i).getZiName());
                        onlineDeviceBean.setStandardCode(onlineDevices.get(i).getStandardCode());
                        onlineDeviceBean.setConnectFlag(onlineDevices.get(i).getConnectFlag());
                        bindDevicesBean.setOnlineDevice(onlineDeviceBean);
                        bindDevices.add(i,bindDevicesBean);
                    }
                }

                List<BindEntity.ObjBean.BindDevicesBean> bindDevicesBeans = new ArrayList<>();
                if(null!=bindEntity.getObj() && null!=bindEntity.getObj().getBindDevices()){
                    bindDevicesBeans.addAll(bindEntity.getObj().getBindDevices());
                }

                if(bindDevicesBeans.size()!=0){
                    for (int i =0;i<bindDevicesBeans.size();i++){
                        // Pairs that are null or lack either side are dropped, so every appended
                        // pair has both its alone and online device.
                        if(null!=bindDevicesBeans.get(i) && null!=bindDevicesBeans.get(i).getAloneDevice() && null!=bindDevicesBeans.get(i).getOnlineDevice()){
                            bindDevices.add(bindDevicesBeans.get(i));
                        }
                    }
                }

                mVerticalAdapter.notifyDataSetChanged();
                break;
            case 257:
                // A successful bind or unbind sets the MainActivity4 refresh flag and reloads the
                // current house's devices with autoBind "0".
                MainActivity4.isRefreshMessage = true;
                getOnlineDeviceList("0",homeListEntity.getData().get(deviceNumListPos).getId());
                break;
            case 255:
                MainActivity4.isRefreshMessage = true;
                getOnlineDeviceList("0",homeListEntity.getData().get(deviceNumListPos).getId());
                break;
            case 268:
                // The response is kept in homeListEntity so later position lookups in the popup
                // listener and refresh branches can use it.
                HomeListEntity entity = (HomeListEntity) msg.obj;
                homeListEntity = entity;
                deviceNumListBind.clear();
                if(entity!=null && entity.getData()!=null && !entity.getData().isEmpty()){
                    // The label, the first device query and the title bar below all use
                    // deviceNumListPos after clamping and default selection.
                    // A saved position past the end of the new house list falls back to 0 before
                    // the loop and before the title is set from it.
                    if(deviceNumListPos>entity.getData().size()-1){
                        deviceNumListPos = 0;
                    }
                    deviceNumListBind.clear();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        // A default-flagged house overrides the position only when
                        // Constans.isUseDefFlag is set. If several houses are flagged, the last
                        // one wins: flags at indexes 1 and 3 leave the position at 3.
                        if (entity.getData().get(i).getDefFlag() == 1) {
                            if(Constans.isUseDefFlag){
                                deviceNumListPos = i;
                            }
                        }
                        // Names longer than 9 characters keep their first 6 plus "…"; a
                        // 9-character name is kept whole.
                        if(entity.getData().get(i).getName().length()>9){
                            deviceNumListBind.add(entity.getData().get(i).getName().substring(0,6)+"…");
                        }else{
                            deviceNumListBind.add(entity.getData().get(i).getName());
                        }
                    }
                    // The title and label get the full, untruncated house name.
                    mTitleView.setHomeNameTxt(entity.getData().get(deviceNumListPos).getName());
                    tv_my_home.setText(entity.getData().get(deviceNumListPos).getName());
                    // The first device query takes autoBind from the intent's "isFirst" extra via
                    // toString(); every later query passes "0".
                    getOnlineDeviceList(getIntent().getExtras().get("isFirst").toString(),entity.getData().get(deviceNumListPos).getId());
                }

                break;
            default:
                break;
        }
    }

    /**
     * 拖动完成
     * @param viewOne   第一位为源position，第二位为标志位
     *
     * @param toDoWhat  { 源 view     目的view
     *                  "1": 未绑定 -> 在线 ，不弹框
     *                  "2": 未绑定 -> 在线 ，要弹框
     *                  "3": 在线   -> 未绑定
     *                  }
     *
     * @param position2 目的position
     */
    @Override
    public void complete(String viewOne, String toDoWhat, final int position2) {
        // Only one character is read for each field: "31" gives source position 3 and flag 1. A
        // source position of 10 or more cannot be expressed.
        int  position1 = Integer.parseInt(viewOne.substring(0,1));
        int  flag = Integer.parseInt(viewOne.substring(1,2));
        switch (toDoWhat){
            case "1":
                Log.i("DeviceConnect",viewOne+ toDoWhat+"绑定设备，无需弹框"+flag);
                // A flag of 1 skips the bind in cases "1" and "2".
                if(flag!=1){
                    // Pairs the online device at the drop target position2 with the dragged
                    // unpaired device at position1.
                    addBindDevices(bindDevices.get(position2).getOnlineDevice().getZiId(),aloneDevices.get(position1).getZiId());
                }
                break;
            case "2":
                Log.i("DeviceConnect",viewOne+ toDoWhat+"绑定设备，需要弹框"+flag);
                if(flag!=1){
                    // The bind is sent only when the dialog's callback reports 1; any other value
                    // leaves both lists unchanged.
                    ConfirmNextDialog nextDialog = new ConfirmNextDialog(this, new Callback() {
                        @Override
                        public void callback(int position) {
                            if (position == 1) {
                                addBindDevices(bindDevices.get(position2).getOnlineDevice().getZiId(),aloneDevices.get(position1).getZiId());
                            }
                        }
                    });
                    nextDialog.setTopTxt("确认绑定");
                    nextDialog.setContent("该设备只能绑定一个设备，绑定新设备后原有的将自动解除绑定");
                    nextDialog.setCancelable(false);
                    nextDialog.show();

                }
                break;
            case "3":
                Log.i("DeviceConnect",viewOne+ toDoWhat+"解除绑定"+flag);
                // Unbinding uses the dragged entry's own online and alone ids at position1.
                // position2 plays no part in it, and a flag of 0 skips the request.
                if(flag!=0){
                    relieveBindDevices(bindDevices.get(position1).getOnlineDevice().getZiId(),bindDevices.get(position1).getAloneDevice().getZiId());
                }
                break;

        }
    }

    /**
     * 查询家庭列表
     */
    public void queryHouses() {
        // autoCreate is sent as "0". A flag of -401 sends code 14, a flag of 1 sends code 268 with
        // the entity, and any other flag or a failed request sends code 269.
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses2", "UpdatePwActivity onSuccess()" + respone);
                HomeListEntity entity = JSON.parseObject(respone, HomeListEntity.class);
                if (-401 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(14);
                    msg.obj = entity;
                    callBackUiThread(msg);
                }else if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(268);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(269);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(269);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
}
