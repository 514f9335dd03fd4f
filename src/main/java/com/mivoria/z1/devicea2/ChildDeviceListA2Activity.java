/*
 * Shows the child devices attached to one hub, chosen by the ziId and position extras, and lets
 * the user open, quick-control, add or delete them. onResume asks for fresh data through
 * getZ1Info, and replies come back as numbered messages to callBackUiThread. There, case 17 picks
 * the entry at childPosition into the static mObjEntity, and getStringList orders its devices into
 * mStringList. setData then refreshes ChilidSlideAdapter and the progress and offline banners, and
 * row taps index mStringList with the adapter position minus one. The add menu reports choices to
 * the handler, which routes each type to a popup or a setup screen, while quick commands go
 * through NettyManager when Constans.isLocalControl is set and through sendAirControlOrder
 * otherwise.
 */
package com.mivoria.z1.devicea2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.childdevice.ChilidSlideAdapter;
import com.mivoria.z1.device.curtains.CurtainsActivity;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.device.switcher.SwitcherActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.devicea2.childdevicea2.SmartMic2;
import com.mivoria.z1.devicea2.childdevicea2.ViewPagerDelegate2;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.fana2.FanListA2Activity;
import com.mivoria.z1.devicea2.safedevice.SafeDeviceActivity;
import com.mivoria.z1.devicea2.sweepa2.SweepA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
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
 * 子设备列表
 */

public class ChildDeviceListA2Activity extends BaseActivity implements SwipeItemClickListener{
    /**
     * Swipe list of child devices; its right-side delete menu comes from swipeMenuCreator, and its
     * taps go to onItemClick and mMenuItemClickListener.
     */
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Offline banner; setData shows it unless the entity's online flag is "1", and tapping it
     * opens DeviceLossActivity.
     */
    private LinearLayout noWifiTv;
    private ImageView mAdd;
    private RelativeLayout mAddRl;

    /**
     * Download progress panel. It is shown when loadStatus is "1" or code 210 arrives, and hidden
     * when loadStatus is any value other than "1" and "-1" or when code 127 reports the last item
     * loaded.
     */
    private RelativeLayout mProgressTop;
    private TextView tv_load_back,tv_cancel_load;
    private  HorizontalProgressBarWithNumber mProgressBar;
    private TitleView mTitleView;
    private CoordinatorLayout layout1;
    /**
     * Created anew by openSmartMic on each press of the add button, anchored to layout1.
     */
    private SmartMic2 mSmartMic2;
    private ViewPagerDelegate2 mViewPagerDelegate2 ;

    /**
     * Read from the isShowAll extra. When false, case 17 removes entries whose isOwner is "1"
     * before childPosition is applied, so the position counts only the remaining entries.
     */
    private boolean isShowAll;
    /**
     * Hub id from the intent. It is passed to every child screen and command, and overwritten with
     * mObjEntity's ziId on each row tap.
     */
    private String ziId;
    /**
     * Static, so it holds the last position any instance read from the intent; case 17 uses it as
     * an index into the entity list after any filtering.
     */
    public static int childPosition;
    private String name;
    private boolean isOnline = true;
    /**
     * Static and shared across instances. It starts as an empty entity, is replaced by the
     * deviceDetail extra in initView and by the entry picked in case 17, and keeps its last value
     * when a later reply has no entry at childPosition.
     */
    public static DeviceEntity.ObjEntity mObjEntity = new DeviceEntity.ObjEntity();

    /**
     * getStringList sets these flags whenever the hub has any "008", "009" or "010" entry, even if
     * the matching count is "0". The menu handler and showPositionBottom use them to choose
     * between a first-time setup and adding to existing devices.
     */
    private boolean isAddLight;
    private boolean isAddCurtains;
    private boolean isAddSwitcher;

    /**
     * Chooses which of the two air-conditioner codes a quick tap sends. It starts false in each
     * new activity, so the first tap sends "0101".
     */
    private boolean isOpen=false;
    /**
     * Display-ordered copy of mObjEntity's devices, built by getStringList. Row taps and swipe
     * menus look positions up here with an offset of one; the row buttons in setData use no
     * offset.
     */
    private List<DeviceDetailEntity> mStringList = new ArrayList<>();
    /**
     * IP of the saved module whose mac equals ziId, found in initView.
     */
    private String deviceIp;
    /**
     * Modules read from SharedPreferences by loadDevices before initView runs.
     */
    private List<Module> mModules;
    /**
     * Built once in initView and refreshed by setData through getNewData.
     */
    private ChilidSlideAdapter mChilidSlideAdapter;

    /**
     * 添加菜单中选择的设备类型
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_MENU_SELECTED is handled. msg.obj carries the Chinese label of the device
            // type picked in the SmartMic2 menu, and nothing opens without a network connection.
            switch (msg.what) {
                case ViewPagerDelegate2.MSG_MENU_SELECTED:
                    String deviceName = (String) msg.obj;
                    if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
                        switch (deviceName) {
                            // Sockets ("010") and curtains ("009") first ask for a position in a
                            // popup, after which showPositionBottom opens the matching setup
                            // screen.
                            case "插座":
                                showPositionBottom("010");
                                break;
                            case "灯光":
                                // Lights open the position popup only when the hub already has a
                                // "008" entry. Otherwise addChildDevice adds a first light entry,
                                // and its reply in case 21 sets isAddLight and then shows the
                                // popup.
                                if (isAddLight) {
                                    showLightBottom("008");
                                } else {
                                    addChildDevice(ziId, "008", "未知品牌");
                                }
                                break;
                            // TV, air conditioner, fan and sweeper all go to FanListA2Activity.
                            // The deviceType extra ("004", "001", "003", "005") tells it which
                            // kind, and each gets the hub id and an empty nameTag.
                            case "电视":
                                Intent tvIntent = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                                tvIntent.putExtra("ziId", ziId);
                                tvIntent.putExtra("nameTag", "");
                                tvIntent.putExtra("deviceType", "004");
                                startActivity(tvIntent);
                                break;
                            case "窗帘":
                                showPositionBottom("009");
                                break;
                            case "空调":
                                Intent airIntent = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                                airIntent.putExtra("airStateTag", "0");
                                airIntent.putExtra("ziId", ziId);
                                airIntent.putExtra("nameTag", "");
                                airIntent.putExtra("deviceType", "001");
                                startActivity(airIntent);
                                break;
                            case "风扇":
                                Intent fanIntent = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                                fanIntent.putExtra("ziId", ziId);
                                fanIntent.putExtra("nameTag", "");
                                fanIntent.putExtra("deviceType", "003");
                                startActivity(fanIntent);
                                break;
                            case "扫地机":
                                Intent sweepIntent = new Intent(ChildDeviceListA2Activity.this, FanListA2Activity.class);
                                sweepIntent.putExtra("ziId", ziId);
                                sweepIntent.putExtra("nameTag", "");
                                sweepIntent.putExtra("id", "");
                                sweepIntent.putExtra("deviceType", "005");
                                startActivity(sweepIntent);
                                break;
                        }
                    } else {
                        ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four extras are cast without checks, so callers must supply isShowAll as a Boolean,
        // position as an int, and name and ziId as strings. A missing boolean or int fails on
        // unboxing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_device_a2);
        layout1 =(CoordinatorLayout) findViewById(R.id.layout);
        isShowAll= (Boolean) getIntent().getExtras().get("isShowAll");
        childPosition= (int) getIntent().getExtras().get("position");
        name= (String) getIntent().getExtras().get("name");
        ziId= (String) getIntent().getExtras().get("ziId");

        // Remote control is the default here. Quick commands use NettyManager only after this flag
        // becomes true, and onDestroy closes the connection only in that case.
        Constans.isLocalControl = false;
        // Modules must be loaded before initView, which walks mModules to find the hub's IP.
        mModules = loadDevices();
        initView();

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches on each reply's numeric code, and msg.obj's type depends on the code. It is a
        // DeviceEntity for 17, an AddChildDeviceEntity for 21, a JSON string for 127 and a toast
        // text for 22 and 62; codes 189, 210 and 1008 do not read it.
        switch (msg.what){
            case 17:
                DeviceEntity mDeviceEntity = (DeviceEntity) msg.obj;
                if (msg.obj != null) {
                    // Walks the list forward while removing, and j-- steps back so the element
                    // that slid into slot j is checked too. For isOwner values ["1","1","0"], j=0
                    // removes twice, then keeps "0", leaving one entry.
                    if (!isShowAll) {
                        //如果不显示所有就把自己的删掉
                        if(mDeviceEntity != null && mDeviceEntity.getObj().size() != 0){
                            for (int j = 0; j < mDeviceEntity.getObj().size(); j++) {
                                if(mDeviceEntity.getObj().get(j).getIsOwner()!=null){
                                    if (mDeviceEntity.getObj().get(j).getIsOwner().equals("1")) {
                                        mDeviceEntity.getObj().remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                    }
                    // The entry at childPosition becomes the shared mObjEntity only when the list
                    // is long enough. With 2 entries and childPosition 2, the list is hidden
                    // instead.
                    if(mDeviceEntity.getObj() != null && mDeviceEntity.getObj().size() != 0 && mDeviceEntity.getObj().size()>childPosition){

                        mObjEntity =mDeviceEntity.getObj().get(childPosition);
                        getStringList(mObjEntity);
                    }
                    else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
                // This runs even after the hide above. mObjEntity still holds its earlier value,
                // so if that value has a device list, the list is shown again and redrawn from it.
                if(null != mObjEntity.getList()){
                    mRecyclerView.setVisibility(View.VISIBLE);

                    setData();
                }

                break;
            case 21:
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                // Routes by the type code in the add reply. Fans, TVs, sweepers, curtains and
                // sockets open their setup screens with state tag "0", lights set isAddLight and
                // open the light popup, and "011" opens SafeDeviceActivity with the current
                // entity's address and name. Other codes do nothing.
                switch (addChildDeviceEntity.getObj().getDeviceId()){
                    case "003":
                        Intent intent1 = new Intent(this, FanA2Activity.class);
                        intent1.putExtra("fanStateTag","0");
                        intent1.putExtra("ziId",ziId);
                        intent1.putExtra("id",addChildDeviceEntity.getObj().getId().toString());
                        startActivity(intent1);
                        break;
                    case "004":
                        Intent intent5 = new Intent(this, TvControlActivity.class);
                        intent5.putExtra("tvStateTag","0");
                        intent5.putExtra("ziId",ziId);
                        startActivity(intent5);
                        break;
                    case "005":
                        Intent intent = new Intent(this, SweepActivity.class);
                        intent.putExtra("sweepStateTag","0");
                        intent.putExtra("ziId",ziId);
                        startActivity(intent);
                        break;
                    case "008":
                        isAddLight=true;
                        showLightBottom("008");

                        break;
                    case "009":
                        Intent intent3 = new Intent(this, CurtainsActivity.class);
                        intent3.putExtra("curtainsStateTag","0");
                        intent3.putExtra("ziId",ziId);
                        startActivity(intent3);
                        break;
                    case "010":
                        Intent intent4 = new Intent(this, SwitcherActivity.class);
                        intent4.putExtra("switcherStateTag","0");
                        intent4.putExtra("ziId",ziId);
                        startActivity(intent4);
                        break;
                    case "011":
                        Intent intent2 = new Intent(this, SafeDeviceActivity.class);
                        intent2.putExtra("ziId",ziId);
                        intent2.putExtra("deviceAddress",mObjEntity.getAddressId());
                        intent2.putExtra("devicePosition",mObjEntity.getDeviceAddress().toString());
                        intent2.putExtra("deviceName",mObjEntity.getZiName().toString());
                        startActivity(intent2);
                        break;
                }
                break;
            case 22:
                // Codes 22 and 62 carry a text that is only toasted.
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 127:
                // The progress percent uses integer math. With countNum 3 and loadNum 2, 100000/3
                // is 33333, times 2 is 66666, and over 1000 is 66. Both fields must be numeric
                // strings, and countNum must be non-zero.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                int countNum = Integer.parseInt(nettyEntity.getCountNum());
                int loadNum = Integer.parseInt(nettyEntity.getLoadNum());
                mProgressBar.setProgress((100000 / countNum * loadNum) / 1000);
                Log.i("setProgress", "AirA2Activity callBackUiThread()" + (100 / countNum * loadNum));
                // The integer quotient becomes 1 once loadNum reaches countNum (3/3), so the panel
                // hides on the last item; any loadNum below countNum gives 0.
                if (loadNum / countNum == 1) {
                    mProgressTop.setVisibility(View.GONE);
                }

                break;
            case 62:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 189:
                // Opens the safety-device screen for the current entity with the same extras as
                // the flag-1 row button in setData.
                Intent intent = new Intent(this, SafeDeviceActivity.class);
                intent.putExtra("deviceAddress",mObjEntity.getAddressId());
                intent.putExtra("ziId",ziId);
                intent.putExtra("devicePosition",mObjEntity.getDeviceAddress().toString());
                intent.putExtra("deviceName",mObjEntity.getZiName().toString());
                startActivity(intent);
                break;
            // Code 210 only reveals the progress panel; code 127 updates and hides it.
            case 210:
                mProgressTop.setVisibility(View.VISIBLE);

                break;
            // Sent by onEventMainThread(EventCloseEntity), and closes this screen.
            case 1008:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The add button opens the type menu only with a network connection and when the hub's
        // online flag is "1".
        switch (v.getId()){
            case R.id.bt_device_add:
                if(DensityUtil.isNetworkConnected(this)){

                    if ("1".equals(mObjEntity.getOnlineFlag())) {
                        openSmartMic();
                    }else {
                        ToastUtil.show(this, "设备已离线");
                    }
                }else {
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            case R.id.tv_no_wifi:
                Intent intent = new Intent(this, DeviceLossActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_load_back:
                finish();

                break;
            // Cancel acts only when the entity reports a load error type.
            case R.id.tv_cancel_load:
                if(mObjEntity.getLoadErrorType() != null){
                    cancelDownload();
                }
                break;

        }
    }

    /**
     * Builds a new menu on each press and passes an empty DataBean as its data. The handler given
     * here is the one that handles MSG_MENU_SELECTED.
     */
    private void openSmartMic() {
        mSmartMic2 = new SmartMic2(layout1);
        mViewPagerDelegate2 = new ViewPagerDelegate2();
        DeviceEntityV4.DataBean dataBean = new DeviceEntityV4.DataBean();
        mSmartMic2
                .setDelegate(mViewPagerDelegate2)
                .setMenuList(dataBean,handler).show();
    }




    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so changes made in child screens are fetched again.
        // Without a network only a toast is shown, and the list keeps its last data.
        if(DensityUtil.isNetworkConnected(this)){

            getZ1Info();
        }else {
            ToastUtil.show(this, R.string.net_error);
        }
    }


    /**
     * Builds mStringList in a fixed type order, one pass per type: "001", then "004", "003",
     * "005", "008", "009" and "010". Entries of other types, such as "011", are left out. For
     * types [008, 001, 004] with a non-zero light count, the result is [001, 004, 008]. The shared
     * list is cleared first, so its old contents vanish even when the entity has no list. The
     * parameter shadows the static field.
     */
    private List<DeviceDetailEntity> getStringList(DeviceEntity.ObjEntity mObjEntity){

        mStringList.clear();

        if(mObjEntity.getList()!=null){

            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "001":
                        mStringList.add((mObjEntity.getList().get(j)));
                        break;
                }
            }

            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "004":
                        mStringList.add((mObjEntity.getList().get(j)));
                        break;
                }
            }
            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "003":
                        mStringList.add((mObjEntity.getList().get(j)));
                        break;
                }
            }
            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "005":
                        mStringList.add((mObjEntity.getList().get(j)));
                        break;
                }
            }
            // Lights, curtains and sockets set their flag whenever an entry of that type exists.
            // The entry is listed only when its count string (lightNum, blindNum, plugNum) is not
            // "0", so that count must be non-null whenever such an entry exists.
            isAddLight = false;
            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "008":
                        isAddLight=true;
                        if(!mObjEntity.getLightNum().equals("0")){
                            mStringList.add((mObjEntity.getList().get(j)));
                        }
                        break;

                }
            }

            isAddCurtains = false;
            for(int j=0;j<mObjEntity.getList().size();j++){

                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "009":
                        isAddCurtains=true;
                        if(!mObjEntity.getBlindNum().equals("0")){
                            mStringList.add((mObjEntity.getList().get(j)));
                        }
                        break;
                }
            }

            isAddSwitcher = false;
            for(int j=0;j<mObjEntity.getList().size();j++){
                switch (mObjEntity.getList().get(j).getDeviceType()){

                    case "010":
                        isAddSwitcher=true;
                        if(!mObjEntity.getPlugNum().equals("0")){
                            mStringList.add((mObjEntity.getList().get(j)));
                        }
                        break;
                }
            }

        }

        return mStringList;

    }

    /**
     * Reads the saved module table. module_count gives the number of rows, and row i is stored
     * under id_i, ip_i, mac_i and moduleid_i (row 2 uses ip_2). A count of 0 yields an empty list,
     * and missing keys give -1 for the id and null for the strings.
     */
    private List<Module> loadDevices() {
        List<Module> list = new ArrayList<Module>();
        SharedPreferences preferences = getSharedPreferences("module_list",
                Context.MODE_PRIVATE);

        // load the count
        int count = preferences.getInt("module_count", 0);

        // read the details
        for (int i = 0; i < count; i++) {
            Module device = new Module();
            device.setId(preferences.getInt("id_" + Integer.toString(i), -1));
            device.setIp(preferences.getString("ip_" + Integer.toString(i), null));
            device.setMac(preferences.getString("mac_" + Integer.toString(i), null));
            device.setModuleID(preferences.getString("moduleid_" + Integer.toString(i), null));
            list.add(device);
        }

        return list;
    }
    private void initView() {
        mRecyclerView= (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        noWifiTv = (LinearLayout) findViewById(R.id.tv_no_wifi);
        mProgressTop= (RelativeLayout) findViewById(R.id.rl_progress_top);

        mProgressBar= (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);
        tv_load_back= (TextView) findViewById(R.id.tv_load_back);
        tv_cancel_load= (TextView) findViewById(R.id.tv_cancel_load);
        mAdd= (ImageView) findViewById(R.id.bt_device_add);
        mAddRl= (RelativeLayout) findViewById(R.id.rl_device_add);

        // The title shows the name extra, its function text is hidden, and the back button
        // finishes the screen.
        mTitleView = (TitleView) findViewById(R.id.title_child_device);
        mTitleView.setHead(name);
        mTitleView.setHeadFuntionTxtGone();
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
        // These clicks are handled by this activity's onClick.
        mAdd.setOnClickListener(this);
        noWifiTv.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);
        tv_load_back.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        // The adapter starts with whatever mObjEntity holds now, and setData later feeds it newer
        // entities through getNewData.
        mChilidSlideAdapter = new ChilidSlideAdapter(this,mObjEntity);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mChilidSlideAdapter);
        // Row taps arrive in this activity's onItemClick, and swipe-menu taps in
        // mMenuItemClickListener.
        mRecyclerView.setSwipeItemClickListener(this);


        // When a deviceDetail extra is present, it replaces mObjEntity at once, so the list is
        // drawn before the first reply arrives.
        if(getIntent().getExtras()!=null){
            if ( getIntent().getExtras().get("deviceDetail") != null) {
                mObjEntity = (DeviceEntity.ObjEntity) getIntent().getExtras().get("deviceDetail");
                if(mObjEntity.getList()!= null){
                    setData();
                }
            }
        }

        // Finds the saved module whose mac equals ziId. When Wi-Fi is on and the phone's network
        // name equals the entity's wifiName, NettyManager is set up for that module's IP.
        for(int i=0;i<mModules.size();i++){
            if(mModules.get(i).getMac().equals(ziId)){
                deviceIp = mModules.get(i).getIp();
                WifiManager mWifiManager = (WifiManager)  getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = mWifiManager.getConnectionInfo();
                String ssid = info.getSSID().toString();//获得SSID
                // getSSID returns the network name wrapped in double quotes, and dropping the
                // first and last character removes them, so a quoted MyHome becomes MyHome.
                String wifiName = ssid.substring(1, ssid.length() - 1);
                Log.i("nettymanager", "ChildDeviceListActivity onCreate()" + deviceIp + "===" + wifiName + "===" + mObjEntity.getWifiName());

                if(mWifiManager.isWifiEnabled()){
                    if(wifiName.equals(mObjEntity.getWifiName())){
                        NettyManager.getInstance(deviceIp);
                    }
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The local connection is closed only when local control is on.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }

    }

    /**
     * Syncs the banners and the adapter with mObjEntity, whose loadStatus must be non-null. "1"
     * shows the progress panel, "-1" retries the infrared download with the stored error type when
     * one exists, and any other value hides the panel. The row-button listener is set again on
     * each call.
     */
    private void setData() {
        //是否在下载中
        if (mObjEntity.getLoadStatus().equals("1")) {
            mProgressTop.setVisibility(View.VISIBLE);
        } else if (mObjEntity.getLoadStatus().equals("-1")) {
            if(mObjEntity.getLoadErrorType() != null){
                reloadInfrared(mObjEntity.getLoadErrorType().toString());
            }
        } else {
            mProgressTop.setVisibility(View.GONE);
        }
        //是否在线
        if (mObjEntity.getOnlineFlag() != null && mObjEntity.getOnlineFlag().equals("1")) {
            noWifiTv.setVisibility(View.GONE);
        } else {
            noWifiTv.setVisibility(View.VISIBLE);

        }
        // The adapter receives the whole entity, while mStringList, which the click handlers
        // index, is rebuilt only in case 17.
        mChilidSlideAdapter.getNewData(mObjEntity);
        mChilidSlideAdapter.notifyDataSetChanged();

        mChilidSlideAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onClick(View view, int position, List<String> list, int flag) {
                // Flag 0 is a row's quick button and flag 1 its safety-device button. Here
                // position indexes mStringList directly, without the offset of one used by
                // onItemClick.
                switch (flag) {
                    case 0:
                        // 点击列表按钮
                        if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
                            // Quick commands need the hub online ("1") and a non-empty list, and
                            // the phone vibrates before sending.
                            if (mObjEntity.getOnlineFlag().equals("1")) {
                                setShake();
                                if(mStringList.size()!=0){
                                    // Each type has a fixed command code: fans "0301", TVs "0401",
                                    // sweepers "0506", and air conditioners alternate "0101" and
                                    // "010c". Under local control the code is wrapped by
                                    // ToolsUtil.completeAiInfo and sent through NettyManager;
                                    // otherwise sendAirControlOrder sends it with the hub id.
                                    // Lights and curtains only show a toast, and sockets have no
                                    // case.
                                    switch (mStringList.get(position).getDeviceType()){
                                        case "001":
                                            // isOpen chooses which of the two air-conditioner
                                            // codes is sent; it is flipped after each send.
                                            if(isOpen){
                                                if(Constans.isLocalControl){
                                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                                                    isOpen=false;
                                                }else {
                                                    sendAirControlOrder("010c", ziId);
                                                    isOpen=false;
                                                }
                                            }else {
                                                if(Constans.isLocalControl){
                                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                                                    isOpen=true;
                                                }else {
                                                    sendAirControlOrder("0101", ziId);
                                                    isOpen=true;
                                                }
                                            }

                                            break;
                                        case "003":
                                            if(Constans.isLocalControl){
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                                            }else {
                                                sendAirControlOrder("0301", ziId);
                                            }

                                            break;
                                        case "004":
                                            if(Constans.isLocalControl){
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
                                            }else {
                                                sendAirControlOrder("0401", ziId);
                                            }

                                            break;
                                        case "005":
                                            if(Constans.isLocalControl){
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                                            }else {
                                                sendAirControlOrder("0506", ziId);
                                            }

                                            break;
                                        case "008":
                                            Toast.makeText(ChildDeviceListA2Activity.this, "暂无功能", Toast.LENGTH_SHORT).show();

                                            break;
                                        case "009":
                                            Toast.makeText(ChildDeviceListA2Activity.this, "暂无功能", Toast.LENGTH_SHORT).show();

                                            break;
                                    }

                                }
                            }

                        } else {
                            ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
                        }

                        break;
                    case 1:
                        // With a safety count of "0", the first safety device is added, and the
                        // reply (case 21 with "011") then opens the screen. Otherwise the screen
                        // opens directly with the entity's address, position and name.
                        if(mObjEntity.getSafeNum().equals("0")){
                            addChildDevice(ziId,"011","未知品牌");
                        }else {
                            Intent intent = new Intent(ChildDeviceListA2Activity.this, SafeDeviceActivity.class);
                            intent.putExtra("deviceAddress",mObjEntity.getAddressId());
                            intent.putExtra("ziId",ziId);
                            intent.putExtra("devicePosition",mObjEntity.getDeviceAddress().toString());
                            intent.putExtra("deviceName",mObjEntity.getZiName().toString());
                            startActivity(intent);
                        }

                        break;
                }
            }
        });

    }

    /**
     * Gives a short buzz as feedback for a quick-command tap; Vibrator needs the VIBRATE
     * permission.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};   //第一个是关，第二个是开
        vibrator.vibrate(pattern, -1);   //-1 ：不重复
    }
    /**
     * EventBus 监听事件
     */
    public void onEventMainThread(EventCloseEntity event) {
        // Runs on the main thread under EventBus's onEventMainThread convention, and only posts
        // code 1008, which callBackUiThread turns into finish().
        Log.e("nettyUtil", event.getMsg());

        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);

    }

    /**
     * EventBus 监听事件
     */
    public void onEventMainThread(LoadEvent event) {

        // Forwards the raw JSON progress text as code 127, where it is parsed into the NettyEntity
        // counts.
        String str = event.getMsg();
        Log.e("nettyUtil", str);

        Message msg = new Message();
        msg.what = 127;
        msg.obj = str;
        getHandler().sendMessage(msg);
    }
    @Override
    public void onItemClick(View itemView, int position) {
        if (!DensityUtil.isNetworkConnected(this)) {
            ToastUtil.show(this, R.string.net_error);
        }else {
            // The entity's own hub id replaces the intent's value, so every screen opened below
            // gets it.
            ziId = mObjEntity.getZiId();
            if(mStringList.size()!=0){
                if (mStringList.size() > mObjEntity.getList().size() && mStringList.size() != mObjEntity.getList().size() - 1) {
                    if (DensityUtil.isNetworkConnected(this)) {
                        getZ1Info();
                    } else {
                        ToastUtil.show(this, R.string.net_error);
                    }
                }else {
                    // Each screen gets state tag "1" plus the device's brand, cancelFlag and rid
                    // as strings, and all but air conditioners also get the id. These fields must
                    // be non-null for the types that read them.
                    switch (mStringList.get(position-1).getDeviceType()){
                        case "001":
                            Intent intent1 = new Intent(ChildDeviceListA2Activity.this, AirA2Activity.class);
                            intent1.putExtra("airStateTag", "1");
                            intent1.putExtra("ziId", ziId);
                            intent1.putExtra("airName", mStringList.get(position-1).getDeviceBrand().toString());
                            intent1.putExtra("cancelFlag", mStringList.get(position-1).getCancelFlag().toString());
                            intent1.putExtra("rid", mStringList.get(position-1).getRid().toString());
                            startActivity(intent1);
                            break;
                        case "003":
                            Intent intent = new Intent(ChildDeviceListA2Activity.this, FanA2Activity.class);
                            intent.putExtra("fanStateTag", "1");
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("fanName", mStringList.get(position-1).getDeviceBrand().toString());
                            intent.putExtra("id", mStringList.get(position-1).getId().toString());
                            intent.putExtra("cancelFlag", mStringList.get(position-1).getCancelFlag().toString());
                            intent.putExtra("rid", mStringList.get(position-1).getRid().toString());
                            startActivity(intent);
                            break;
                        case "004":
                            Intent intent2 = new Intent(ChildDeviceListA2Activity.this, TvA2Activity.class);
                            intent2.putExtra("tvStateTag", "1");
                            intent2.putExtra("ziId", ziId);
                            // Both branches pass the same name. Only assistFlag differs: "1" when
                            // the device's flag is "1", and "0" for null or any other value.
                            if(mStringList.get(position-1).getAssistFlag() != null && mStringList.get(position-1).getAssistFlag().equals("1")){

                                intent2.putExtra("tvName", mStringList.get(position-1).getDeviceBrand().toString());
                                intent2.putExtra("assistFlag", "1");
                            }else {
                                intent2.putExtra("tvName", mStringList.get(position-1).getDeviceBrand().toString());
                                intent2.putExtra("assistFlag", "0");
                            }
                            intent2.putExtra("id", mStringList.get(position-1).getId().toString());
                            intent2.putExtra("cancelFlag", mStringList.get(position-1).getCancelFlag().toString());
                            intent2.putExtra("rid", mStringList.get(position-1).getRid().toString());
                            startActivity(intent2);
                            break;
                        case "005":
                            Intent intent3 = new Intent(ChildDeviceListA2Activity.this, SweepA2Activity.class);
                            intent3.putExtra("sweepStateTag", "1");
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("sweepName", mStringList.get(position-1).getDeviceBrand().toString());
                            intent3.putExtra("id", mStringList.get(position-1).getId().toString());
                            intent3.putExtra("cancelFlag", mStringList.get(position-1).getCancelFlag().toString());
                            intent3.putExtra("rid", mStringList.get(position-1).getRid().toString());
                            startActivity(intent3);
                            break;
                        case "008":

                            Intent intent4 = new Intent(ChildDeviceListA2Activity.this, LightNewActivity.class);

                            // lightStateTag is "0" when the hub reports no lights and "1"
                            // otherwise.
                            if(mObjEntity.getLightNum().toString().equals("0")){
                                intent4.putExtra("lightStateTag","0");

                            }else {
                                intent4.putExtra("lightStateTag","1");
                            }

                            intent4.putExtra("ziId", ziId);
                            intent4.putExtra("addressId", mObjEntity.getAddressId());
                            startActivity(intent4);
                            break;
                        case "009":
                            // Curtains and sockets pass the entity's addressId under both
                            // addressId and deviceAddress.
                            Intent intent5 = new Intent(ChildDeviceListA2Activity.this, CurtainNewActivity.class);
                            intent5.putExtra("ziId", ziId);
                            intent5.putExtra("addressId", mObjEntity.getAddressId());
                            intent5.putExtra("deviceAddress", mObjEntity.getAddressId());
                            startActivity(intent5);
                            break;
                        case "010":
                            Intent intent6 = new Intent(ChildDeviceListA2Activity.this, SwitcherNewActivity.class);
                            intent6.putExtra("ziId", ziId);
                            intent6.putExtra("addressId", mObjEntity.getAddressId());
                            intent6.putExtra("deviceAddress", mObjEntity.getAddressId());
                            startActivity(intent6);
                            break;
                    }
                }

            }else {
                if (DensityUtil.isNetworkConnected(this)) {
                    getZ1Info();
                }else {
                    ToastUtil.show(this, R.string.net_error);
                }
            }
        }

    }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes before any checks, so it also closes when a delete is refused.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Deletion applies only to the right-side menu, with a non-empty list no longer than
            // the entity's device list. adapterPosition - 1 is the mStringList index, as in
            // onItemClick.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && mStringList.size() != 0 && (mStringList.size() <= mObjEntity.getList().size() || (mStringList.size() == mObjEntity.getList().size() - 1))) {
                final String deviceType;
                deviceType = mStringList.get(adapterPosition - 1).getDeviceType();
                // Lights, curtains and sockets cannot be deleted here and only show a notice.
                switch (deviceType) {
                    case "008":
                        ToastUtil.show(ChildDeviceListA2Activity.this, R.string.no_delete);
                        return;
                    case "009":
                        ToastUtil.show(ChildDeviceListA2Activity.this, R.string.no_delete);
                        return;
                    case "010":
                        ToastUtil.show(ChildDeviceListA2Activity.this, R.string.no_delete);
                        return;
                    default:
                        break;
                }
                if (DensityUtil.isNetworkConnected(ChildDeviceListA2Activity.this)) {
                    // The dialog cannot be cancelled with the back key, and only callback index 1
                    // deletes. The type is looked up again at confirm time, from mStringList as it
                    // is then.
                    final ConfirmDialog dialog = new ConfirmDialog(ChildDeviceListA2Activity.this, new Callback() {
                        @Override
                        public void callback(int index) {
                            if (index == 1) {
                                // Only the four remote-controlled types are deleted, each by its
                                // own type code together with the hub id.
                                switch (mStringList.get(adapterPosition - 1).getDeviceType()) {
                                    case "001":
                                        deleteChildDevice("001", ziId);
                                        break;
                                    case "003":
                                        deleteChildDevice("003", ziId);
                                        break;
                                    case "004":
                                        deleteChildDevice("004", ziId);
                                        break;
                                    case "005":
                                        deleteChildDevice("005", ziId);
                                        break;
                                }
                            }
                        }
                    });
                    dialog.setContent(R.string.sure_delete_device);
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.sure);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    ToastUtil.show(ChildDeviceListA2Activity.this, R.string.net_error);
                }

            }
        }
    };

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Rows with view type 0 get no menu. Other rows get a red, full-height delete button,
            // whose width comes from dimension x60, and only while the hub's online flag is "1"
            // when the menu is built.
            if (viewType != 0) {
                int width = getResources().getDimensionPixelSize(R.dimen.x60);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                if(mObjEntity.getOnlineFlag().equals("1")) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(ChildDeviceListA2Activity.this)
                            .setBackground(R.color.z1_ff0000)
                            .setText(R.string.delete)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(height);
                    swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
                }
            }
        }
    };

    private void addChildDevice(String ziId, String deviceId,String deviceBrand) {
    }

    private void deleteChildDevice(String deviceId,String ziId) {
    }

    private void sendAirControlOrder(String type, String ziId) {
    }

    private void reloadInfrared(String s) {
    }

    private void cancelDownload() {
    }

    private void getZ1Info() {
    }


    /**
     * Inflates the activity layout only as a parent view for showAtLocation. The popup opens at
     * the bottom for the entity's addressId, and its completion only logs the chosen position.
     */
    private void showLightBottom(final String deviveType) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_child_device_a2, null);
        PositionPopupWindow positionPopupWindow = new PositionPopupWindow(this, mObjEntity.getAddressId() , new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String s, List<String> conditions) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + s + conditions.toString());
            }
        });
        positionPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Once a position is chosen, curtains ("009") and sockets ("010") open their first setup step
     * with the hub id and the entity's addressId. isFirst is "1" only when the hub had no entry of
     * that type. The chosen value s maps to addressId s+1, so "4" becomes "5", except "13", which
     * maps to "0"; s must be a numeric string.
     */
    private void showPositionBottom(final String deviveType) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_child_device_a2, null);
        PositionPopupWindow positionPopupWindow = new PositionPopupWindow(this, mObjEntity.getAddressId() , new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String s, List<String> conditions) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + s + conditions.toString());
                switch (deviveType) {
                    case "009":

                        Intent intent = new Intent(ChildDeviceListA2Activity.this, CurtainsStepOneActivity.class);
                        if (isAddCurtains) {
                            intent.putExtra("isFirst", "0");
                        } else {
                            intent.putExtra("isFirst", "1");
                        }
                        if (s.equals("13")) {
                            intent.putExtra("addressId", "0");
                        } else {
                            intent.putExtra("addressId", String.valueOf(Integer.valueOf(s)+1));
                        }
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", mObjEntity.getAddressId());

                        startActivity(intent);
                        break;
                    case "010":
                        Intent intent1 = new Intent(ChildDeviceListA2Activity.this, SwitcherStepOneActivity.class);
                        if (isAddSwitcher) {
                            intent1.putExtra("isFirst", "0");
                        } else {
                            intent1.putExtra("isFirst", "1");
                        }
                        if (s.equals("13")) {
                            intent1.putExtra("addressId", "0");
                        } else {
                            intent1.putExtra("addressId", String.valueOf(Integer.valueOf(s)+1));
                        }

                        intent1.putExtra("deviceAddress", mObjEntity.getAddressId());
                        intent1.putExtra("ziId", ziId);
                        startActivity(intent1);
                        break;

                }
            }
        });
        positionPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
}
