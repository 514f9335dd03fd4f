/*
 * Shows the child devices of one gateway in a swipeable list and routes taps, swipes and server
 * replies to the matching device screens or commands. onCreate reads the launch extras and loads
 * saved modules, then initView wires the list, takes the entity passed in the intent and opens a
 * local NettyManager channel when the phone is on the gateway's Wi-Fi. Server results arrive in
 * callBackUiThread. Case 17 replaces the static mObjEntity and rebuilds mStringList through
 * getStringList, and setData then hands the entity to the adapter. Adapter taps, row clicks and
 * swipe-delete all index into mStringList, so they depend on it matching the adapter's rows.
 * Commands go through NettyManager when Constans.isLocalControl is set, otherwise through
 * sendAirControlOrder.
 */
package com.mivoria.z1.device.childdevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.airconditioner.AirConditionActivity;
import com.mivoria.z1.device.curtains.CurtainsActivity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.device.switcher.SwitcherActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceLossActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.new433.curtain.CurtainNewActivity;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick overrides a BaseActivity method, and BaseActivity must implement View.OnClickListener
 * because initView passes this activity to setOnClickListener. The SwipeItemClickListener
 * interface supplies onItemClick for whole-row taps.
 */
public class ChildDeviceListActivity extends BaseActivity implements SwipeItemClickListener {
    private SwipeMenuRecyclerView mRecyclerView;
    private ChilidSlideA1Adapter mChilidSlideAdapter;
    private RelativeLayout mAddRl;
    private ImageView mAdd;
    private LinearLayout noWifiTv;
    /**
     * Static, so it is shared by every instance and outlives the activity. initView,
     * callBackUiThread case 17 and the swipe menu creator all read or replace this single object.
     */
    public static DeviceEntity.ObjEntity mObjEntity = new DeviceEntity.ObjEntity();
    /**
     * Tracks the toggle state for type "001" taps. It starts false, so the first tap sends "0101"
     * and the next sends "010c".
     */
    private boolean isOpen = false;
    /**
     * getStringList sets this when the entity list holds a "010" entry. showPositionBottom reads
     * it to choose the isFirst extra.
     */
    private boolean isAddSwitcher;
    /**
     * Same pattern as isAddSwitcher, for "009" entries.
     */
    private boolean isAddCurtains;
    /**
     * Set by getStringList for "008" entries, and also set to true in callBackUiThread case 21
     * before showLightBottom is called.
     */
    private boolean isAddLight;
    private SmartMic1 mSmartMic1;
    private boolean isOnline = true;
    private TitleView mTitleView;
    private String name;
    private ViewPagerDelegate mViewPagerDelegate;
    private CoordinatorLayout layout1;
    /**
     * IP of the saved module whose MAC equals ziId. If several modules match, the last match wins.
     */
    private String deviceIp;
    /**
     * Loaded from SharedPreferences in onCreate. It must be filled before initView, which loops
     * over it.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> mModules;
    /**
     * Index into the filtered device list from callBackUiThread case 17. It is static like
     * mObjEntity and is taken from the "position" extra.
     */
    public static int childPosition = 0;
    private String ziId;
    /**
     * When false, devices whose isOwner is "1" are removed before childPosition is applied, so the
     * index refers to the filtered list.
     */
    private boolean isShowAll;
    /**
     * Display order of the rows, rebuilt in place by getStringList. Adapter positions from taps
     * and swipes index into this list.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_device);
        layout1 = (CoordinatorLayout) findViewById(R.id.layout);
        // The extras bundle and the "isShowAll" and "position" keys must be present, because
        // casting a null to boolean or int throws NullPointerException.
        isShowAll = (boolean) getIntent().getExtras().get("isShowAll");
        childPosition = (int) getIntent().getExtras().get("position");
        name = (String) getIntent().getExtras().get("name");
        ziId = (String) getIntent().getExtras().get("ziId");
        // Local control is cleared at start-up, so commands go to the server until something sets
        // this flag. onDestroy closes the Netty context only while the flag is true.
        Constans.isLocalControl = false;
        // Must come before initView, which matches ziId against these modules to find the gateway
        // IP.
        mModules = loadDevices();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared Netty channel only in local mode, so server-only sessions leave
        // NettyManager alone.
        if (Constans.isLocalControl){
            NettyManager.closeCtx();
        }
    }

    /**
     * Event-bus callback that logs the event text and forwards it to the BaseActivity handler as
     * message 1008.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);
    }

    private void initView() {
        noWifiTv = (LinearLayout) findViewById(R.id.tv_no_wifi);
        mAdd = (ImageView) findViewById(R.id.bt_device_add);
        mAddRl = (RelativeLayout) findViewById(R.id.rl_device_add);
        mTitleView = (TitleView) findViewById(R.id.title_child_device);
        mTitleView.setHead(name);
        mTitleView.setHeadFuntionTxtGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                // Back simply finishes the activity. onDestroy then handles closing the local
                // channel.
                finish();
            }
        });
        // Both the add button and the offline bar dispatch to onClick, which switches on the view
        // id.
        mAdd.setOnClickListener(this);
        noWifiTv.setOnClickListener(this);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        // The adapter is built with whatever static entity exists now. When a newer one replaces
        // it, setData pushes it through getNewData.
        mChilidSlideAdapter = new ChilidSlideA1Adapter(this, mObjEntity);
        // Uses the project's own LinearLayoutManager subclass instead of the stock one.
        LinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);//创建布局管理
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 为SwipeRecyclerView的Item创建菜单就两句话，不错就是这么简单：
        // 设置菜单创建器。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mChilidSlideAdapter);
        // Whole-row taps come back through onItemClick. Taps on the adapter's inner views go to
        // the listener set in setData.
        mRecyclerView.setSwipeItemClickListener(this);
        // A "deviceDetail" extra replaces the static entity and refreshes the adapter at once.
        // mStringList is not rebuilt here; only callBackUiThread case 17 does that.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("deviceDetail") != null) {
            mObjEntity = (DeviceEntity.ObjEntity) getIntent().getExtras().get("deviceDetail");
            if (mObjEntity != null) {
                setData();
            }
        }
        // Finds the module saved for this gateway by comparing its MAC with ziId. The loop does
        // not break, so every matching module is processed.
        for (int i = 0; i < mModules.size(); i++) {
            if (mModules.get(i).getMac().equals(ziId)) {
                deviceIp = mModules.get(i).getIp();
                WifiManager nowWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Android reports a known SSID wrapped in double quotes. The substring strips the
                // first and last characters, so "\"HomeNet\"" becomes HomeNet before the
                // comparison below.
                String nowwifiName = nowWifiManager.getConnectionInfo().getSSID().toString();
                nowwifiName = nowwifiName.substring(1, nowwifiName.length() - 1);
                Log.i("nettymanager", "ChildDeviceListActivity onCreate()" + deviceIp + "===" + nowwifiName + "===" + mObjEntity.getWifiName());
                // 判断wifi是否打开且连接的是网关所在的wifi
                if (nowWifiManager.isWifiEnabled() &&
                        nowwifiName.equals(mObjEntity.getWifiName())) {
                    // Starts the local channel only when Wi-Fi is on and the phone is on the same
                    // network the gateway reported. Otherwise control stays on the server path.
                    NettyManager.getInstance(deviceIp);
                }
            }
        }
    }

    private void setData() {
        // An online flag of "1" hides the offline bar. Any other value, including null, shows it.
        if (mObjEntity.getOnlineFlag() != null && mObjEntity.getOnlineFlag().equals("1")) {
            noWifiTv.setVisibility(View.GONE);
        } else {
            noWifiTv.setVisibility(View.VISIBLE);
        }
        // Hands the current static entity to the adapter and redraws. The listener below is
        // replaced on every call, so it always reads the latest mObjEntity.
        mChilidSlideAdapter.getNewData(mObjEntity);
        mChilidSlideAdapter.notifyDataSetChanged();
        mChilidSlideAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int postion, List<String> photos, int index) {
                // Commands need a network connection and an online gateway. Each tap on an online
                // gateway vibrates before dispatching on the row's device type.
                if (DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)) {
                    if (mObjEntity.getOnlineFlag().equals("1")) {
                        setShake();
                        // postion comes from the adapter and indexes mStringList, so the two must
                        // list rows in the same order.
                        switch (mStringList.get(postion).getDeviceType()) {
                            case "001":
                                // "001" alternates between two commands, with isOpen holding which
                                // one comes next. Each command goes through the local Netty
                                // channel when isLocalControl is set, otherwise through
                                // sendAirControlOrder with ziId.
                                if (isOpen) {
                                    if (Constans.isLocalControl){
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                                    } else {
                                        sendAirControlOrder("010c", ziId);
                                    }
                                    isOpen = false;
                                } else {
                                    if (Constans.isLocalControl){
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                                    } else {
                                        sendAirControlOrder("0101", ziId);
                                    }
                                    isOpen = true;
                                }
                                break;
                            // "003", "004" and "005" each send one fixed command, using the same
                            // local-or-server choice as "001".
                            case "003":
                                if (Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                                } else {
                                    sendAirControlOrder("0301", ziId);
                                }
                                break;
                            case "004":
                                if (Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
                                } else {
                                    sendAirControlOrder("0401", ziId);
                                }
                                break;
                            case "005":
                                if (Constans.isLocalControl){
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                                } else {
                                    sendAirControlOrder("0506", ziId);
                                }
                                break;
                            // Types "008" and "009" only show a short toast. Any type not listed,
                            // such as "010", does nothing after the vibration.
                            case "008":
                                Toast.makeText(ChildDeviceListActivity.this, "暂无功能", Toast.LENGTH_SHORT).show();
                                break;
                            case "009":
                                Toast.makeText(ChildDeviceListActivity.this, "暂无功能", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    ToastUtil.show(ChildDeviceListActivity.this, R.string.net_error);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void callBackUiThread(android.os.Message msg) {
        switch (msg.what) {
            // Handles the device-list reply. It picks the gateway at childPosition, rebuilds the
            // rows and refreshes the adapter.
            case 17://获取设备列表
                DeviceEntity mDeviceEntity = (DeviceEntity) msg.obj;
                if (msg.obj != null) {
                    // Drops owner-flagged devices when isShowAll is false. i-- re-checks the slot
                    // that moved down after each removal: for [A(isOwner "1"), B(isOwner "0")], A
                    // is removed at 0, i returns to 0, and B is then checked and kept.
                    if (!isShowAll && mDeviceEntity != null && mDeviceEntity.getObj().size() != 0) {
                        for (int i = 0; i < mDeviceEntity.getObj().size(); i++) {
                            if (mDeviceEntity.getObj().get(i).getIsOwner() != null) {
                                if (mDeviceEntity.getObj().get(i).getIsOwner().equals("1")) {
                                    mDeviceEntity.getObj().remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    // childPosition must fall inside the filtered list. If the list is too short,
                    // the rows are hidden and the previous mObjEntity stays in place.
                    if (mDeviceEntity.getObj() != null && mDeviceEntity.getObj().size() != 0
                            && mDeviceEntity.getObj().size() > childPosition) {
                        mObjEntity = mDeviceEntity.getObj().get(childPosition);
                        getStringList(mObjEntity);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
                // Visibility follows the entity's own list. When msg.obj is null this check still
                // runs on the previously held entity.
                if(mObjEntity.getList()!=null){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    setData();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            // Handles the reply after adding a child device. The new device's type picks the setup
            // screen, and each screen gets state tag "0", unlike the "1" sent from onItemClick for
            // existing devices.
            case 21://给Z1网关添加子设备
                AddChildDeviceEntity mAddChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                String deviceId = mAddChildDeviceEntity.getObj().getDeviceId();
                Intent intent;
                switch (deviceId) {
                    // Only the fan flow also receives the new record id from the reply.
                    case "003"://电风扇
                        intent = new Intent(ChildDeviceListActivity.this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("id", mAddChildDeviceEntity.getObj().getId().toString());
                        startActivity(intent);
                        break;
                    case "004"://电视机
                        intent = new Intent(ChildDeviceListActivity.this, TvControlActivity.class);
                        intent.putExtra("tvStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                    case "005"://扫地机
                        intent = new Intent(ChildDeviceListActivity.this, SweepActivity.class);
                        intent.putExtra("sweepStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                    // Lights set isAddLight and go through showLightBottom instead of starting an
                    // activity. Types not listed here leave the screen unchanged.
                    case "008"://智能灯
                        isAddLight = true;
                        showLightBottom("008");
                        break;
                    case "009"://智能窗帘
                        intent = new Intent(ChildDeviceListActivity.this, CurtainsActivity.class);
                        intent.putExtra("curtainsStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                    case "010"://智能插座
                        intent = new Intent(ChildDeviceListActivity.this, SwitcherActivity.class);
                        intent.putExtra("switcherStateTag", "0");
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                }
                break;
            case 62:
                // Message 62 carries a ready-made String, which is shown as a toast.
                ToastUtil.show(ChildDeviceListActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void openSmartMic() {

    }

    private void showPositionBottom(final String deviveType) {
        // The inflated view only serves as an anchor for placing the popup at the bottom of the
        // screen.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_child_device_a2, null);
        new PositionPopupWindow(this, mObjEntity.getAddressId(), new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String addressId, List<String> name) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + addressId + name.toString());
                switch (deviveType) {
                    case "009"://窗帘
                        Intent curtainsStepOneIntent = new Intent(ChildDeviceListActivity.this, CurtainsStepOneActivity.class);
                        // isFirst is "0" when the gateway already has a curtain entry and "1" when
                        // it has none.
                        if (isAddCurtains) {
                            curtainsStepOneIntent.putExtra("isFirst", "0");
                        } else {
                            curtainsStepOneIntent.putExtra("isFirst", "1");
                        }
                        // The chosen address is advanced by one, and "13" wraps to "0". For
                        // example "5" becomes "6" and "13" becomes "0". Any other value must parse
                        // as an integer, or Integer.valueOf throws NumberFormatException.
                        if (addressId.equals("13")) {
                            curtainsStepOneIntent.putExtra("addressId", "0");
                        } else {
                            curtainsStepOneIntent.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
                        }
                        curtainsStepOneIntent.putExtra("ziId", ziId);
                        curtainsStepOneIntent.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(curtainsStepOneIntent);
                        break;
                    case "010":
                        Intent switcherStepOneIntent = new Intent(ChildDeviceListActivity.this, SwitcherStepOneActivity.class);
                        // Same isFirst rule as the curtain branch, based on isAddSwitcher.
                        if (isAddSwitcher) {
                            switcherStepOneIntent.putExtra("isFirst", "0");
                        } else {
                            switcherStepOneIntent.putExtra("isFirst", "1");
                        }
                        if (addressId.equals("13")) {
                            switcherStepOneIntent.putExtra("addressId", "0");
                        } else {
                            switcherStepOneIntent.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
                        }
                        switcherStepOneIntent.putExtra("ziId", ziId);
                        switcherStepOneIntent.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(switcherStepOneIntent);
                        break;
                }
            }
        }).showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_device_add://添加设备
                // Adding requires network and an online gateway (flag "1"). Otherwise a toast
                // explains which condition failed.
                if(DensityUtil.isNetworkConnected(this)){
                    if (mObjEntity.getOnlineFlag().equals("1")) {
                        //添加设备
                        openSmartMic();
                    } else {
                        ToastUtil.show(this, "设备已离线");
                    }
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }

                break;
            case R.id.tv_no_wifi://游离设备
                // The offline bar opens the screen that lists devices separated from their
                // gateway.
                intent = new Intent(ChildDeviceListActivity.this, DeviceLossActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes gateway data on every return to the screen when the network is up. Otherwise
        // it shows the network error toast.
        if(DensityUtil.isNetworkConnected(this)){
            getZ1Info();
        }else{
            ToastUtil.show(this, R.string.net_error);
        }
    }

    private void getZ1Info(){
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if(DensityUtil.isNetworkConnected(this)){
            Intent intent;
            // ziId is overwritten from the current entity before it is passed to any device
            // screen.
            ziId = mObjEntity.getZiId();
            // Rows open only when mStringList is non-empty and no longer than the entity's full
            // list. Otherwise it refreshes through getZ1Info instead.
            if (mStringList.size() != 0 && (mStringList.size() <= mObjEntity.getList().size()
                    || mStringList.size() == mObjEntity.getList().size() - 1)) {
                // Each type opens its control screen with state tag "1". Types "001" to "005" pass
                // the row's brand, and all of those except "001" also pass the row's id.
                switch (mStringList.get(position).getDeviceType()) {
                    case "001":
                        intent = new Intent(ChildDeviceListActivity.this, AirConditionActivity.class);
                        intent.putExtra("airStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("airName", mStringList.get(position).getDeviceBrand().toString());
                        startActivity(intent);
                        break;
                    case "003":
                        intent = new Intent(ChildDeviceListActivity.this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("fanName", mStringList.get(position).getDeviceBrand().toString());
                        intent.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent);
                        break;
                    case "004":
                        intent = new Intent(ChildDeviceListActivity.this, TvControlActivity.class);
                        intent.putExtra("tvStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        // TV rows with assistFlag "1" show the assist brand and forward that flag.
                        // All others, including a null flag, use the device brand and "0".
                        if (mStringList.get(position).getAssistFlag() != null && mStringList.get(position).getAssistFlag().equals("1")) {
                            intent.putExtra("tvName", mStringList.get(position).getAssistBrand().toString());
                            intent.putExtra("assistFlag", "1");
                        } else {
                            intent.putExtra("tvName", mStringList.get(position).getDeviceBrand().toString());
                            intent.putExtra("assistFlag", "0");
                        }
                        intent.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent);
                        break;
                    case "005":
                        intent = new Intent(ChildDeviceListActivity.this, SweepActivity.class);
                        intent.putExtra("sweepStateTag", "1");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("sweepName", mStringList.get(position).getDeviceBrand().toString());
                        intent.putExtra("id", mStringList.get(position).getId().toString());
                        startActivity(intent);
                        break;
                    // Types "008", "009" and "010" pass the gateway's addressId rather than a
                    // per-row id.
                    case "008":
                        intent = new Intent(ChildDeviceListActivity.this, LightNewActivity.class);
                        intent.putExtra("addressId", mObjEntity.getAddressId());
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                    case "009":
                        intent = new Intent(ChildDeviceListActivity.this, CurtainNewActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent);
                        break;
                    case "010":
                        intent = new Intent(ChildDeviceListActivity.this, SwitcherNewActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", mObjEntity.getAddressId());
                        startActivity(intent);
                        break;
                }
            } else {
                if(DensityUtil.isNetworkConnected(this)){
                    getZ1Info();
                }else{
                    ToastUtil.show(this, R.string.net_error);
                }
            }
        }else{
            ToastUtil.show(this, R.string.net_error);
        }
    }



    /**
     *  右滑删除
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only the right-side menu acts, and it uses the same list consistency check as
            // onItemClick. Left swipes and out-of-step data are ignored.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && mStringList.size() != 0 &&
                    (mStringList.size() <= mObjEntity.getList().size() || mStringList.size() == mObjEntity.getList().size() - 1)) {
                // Light, curtain and switcher rows are never deleted from here. A toast explains
                // this and the method returns before any dialog appears.
                if (mStringList.get(adapterPosition).getDeviceType().equals("008")
                        || mStringList.get(adapterPosition).getDeviceType().equals("009")
                        || mStringList.get(adapterPosition).getDeviceType().equals("010")) {
                    ToastUtil.show(ChildDeviceListActivity.this, R.string.no_delete);
                    return;
                }
                if(DensityUtil.isNetworkConnected(ChildDeviceListActivity.this)){
                    // adapterPosition is final so the dialog callback reads the same row after the
                    // user answers. Callback position 1 is the confirm button, and any other
                    // position does nothing.
                    final ConfirmDialog deleteDialog = new ConfirmDialog(ChildDeviceListActivity.this, new Callback() {
                        @Override
                        public void callback(int position) {
                            switch (position) {
                                case 1:
                                    //点击确实回调方法
                                    switch (mStringList.get(adapterPosition).getDeviceType()) {
                                        //空调
                                        case "001":
                                            deleteChildDevice("001", ziId);
                                            break;
                                        //电扇
                                        case "003":
                                            deleteChildDevice("003", ziId);
                                            break;
                                        //电视
                                        case "004":
                                            deleteChildDevice("004", ziId);
                                            break;
                                        //扫地机
                                        case "005":
                                            deleteChildDevice("005", ziId);
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    deleteDialog.setContent(R.string.sure_delete_device);
                    deleteDialog.setCancleBtn(R.string.cancel);
                    deleteDialog.setSureBtn(R.string.sure);
                    // The dialog cannot be dismissed with back or an outside tap, so the user must
                    // choose cancel or confirm.
                    deleteDialog.setCancelable(false);
                    deleteDialog.show();
                }else{
                    ToastUtil.show(ChildDeviceListActivity.this, R.string.net_error);
                }
            }

        }
    };

    /**
     * Rebuilds mStringList in the fixed type order 001, 004, 003, 005, 008, 009, 010, with one
     * full pass per type so entries of a type keep their original order. Types outside this set
     * never appear. For a list of [003 a, 001 b, 008 c] with lightNum "0", the result is [b, a]
     * and isAddLight is true.
     */
    private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity obj){
        mStringList.clear();
        // A null list leaves mStringList empty and the three add flags unchanged, because the
        // flags are reset only inside this block.
        if (obj.getList() != null) {
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "001":
                        mStringList.add(obj.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "004":
                        mStringList.add(obj.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "003":
                        mStringList.add(obj.getList().get(i));
                        break;
                }
            }
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "005":
                        mStringList.add(obj.getList().get(i));
                        break;
                }
            }
            // Each flag is reset and then set by the presence of its type. The row itself is added
            // only when the matching count (lightNum, blindNum or plugNum) is not "0".
            isAddLight = false;
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "008":
                        isAddLight = true;
                        if(!obj.getLightNum().equals("0")){
                            mStringList.add(obj.getList().get(i));
                        }
                        break;
                }
            }
            isAddCurtains = false;
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "009":
                        isAddCurtains = true;
                        if(!obj.getBlindNum().equals("0")){
                            mStringList.add(obj.getList().get(i));
                        }
                        break;
                }
            }
            isAddSwitcher = false;
            for (int i = 0; i < obj.getList().size(); i++) {
                switch (obj.getList().get(i).getDeviceType()) {
                    case "010":
                        isAddSwitcher = true;
                        if(!obj.getPlugNum().equals("0")){
                            mStringList.add(obj.getList().get(i));
                        }
                        break;
                }
            }
        }
        // Returns the field itself, not a copy, so callers and the adapter's position lookups see
        // the same list.
        return mStringList;
    }

    /**
     * 左滑删除按钮
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Menu width comes from the x60 dimension resource, and the height fills the row.
            int width = getResources().getDimensionPixelSize(R.dimen.x60);
            // The delete item is added only for an online gateway. Offline rows therefore swipe
            // open no menu at all.
            if (mObjEntity.getOnlineFlag().equals("1")) {
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(ChildDeviceListActivity.this)
                            .setBackground(R.color.z1_ff0000)
                            .setText(R.string.delete)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void setShake(){
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // With pattern {0, 100} the phone waits 0 ms, vibrates for 100 ms once, and does not
        // repeat because the index is -1.
        vibrator.vibrate(new long[]{0, 100}, -1);//开启手机振动
        // 第一个长整形数组参数：
        //     The pattern of alternating on-off timings, starting with an off-timing. All timings are in milliseconds.
        //     开关定时交替模式，开始为关。所有时序都以毫秒为单位。
        // 第二个参数：repeat——The index into pattern at which to repeat, or -1 if you don't want to repeat
        //                         重复的图案索引，如果不想重复，则重复为-1
    }

    private void sendAirControlOrder(String para, String ziId){
    }

    private void deleteChildDevice(String deviceType, String ziId) {
    }

    private void addChildDevice(String ziId, String deviceType, String addressId) {
    }

    /**
     * Reads the modules saved in the private "module_list" preferences, indexed by position. For
     * module_count 2 it reads id_0, ip_0, mac_0, moduleid_0, then the same keys with _1.
     */
    private List<Module> loadDevices() {
        List<Module> modules = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("module_list", MODE_PRIVATE);
        // A missing count gives 0 and an empty list. Missing entries become id -1 and null
        // strings, so initView meets a null MAC for any slot saved without one.
        int count = sharedPreferences.getInt("module_count", 0);
        for (int i = 0; i < count; i++) {
            Module module = new Module();
            module.setId(sharedPreferences.getInt("id_" + i, -1));
            module.setIp(sharedPreferences.getString("ip_" + i, null));
            module.setMac(sharedPreferences.getString("mac_" + i, null));
            module.setModuleID(sharedPreferences.getString("moduleid_" + i, null));
            modules.add(module);
        }

        return modules;
    }

    private void showLightBottom(final String deviveType) {
    }
}
