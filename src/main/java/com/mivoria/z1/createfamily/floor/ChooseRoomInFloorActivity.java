/*
 * Lets the user pick a floor and a room for a device, then sends them to the next step for that
 * device. The floors come from the comma-separated floorList extra and are shown as vertical tabs,
 * one ItemRoomChooseFragment page per floor. Picking a room arrives as an AddHouseEvent, which
 * sets addressTypeCode and floor and enables the next button. The button's handler switches on
 * deviceType and deviceModel to open a setup screen, send a position-update request, or start the
 * LCDeviceEngine add flow. Request results come back as Message codes to callBackUiThread, and a
 * "goMainbind" broadcast passes a serial number and code to bindDevice.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.fastjson.JSON;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightTwoActivity;
import com.mivoria.z1.new433.switcher.SwitcherTwoActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.clotheshanger.ClothesHangerStepOneActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.new433.curtain.CurtainOneActivity;
import com.mivoria.z1.version5.light.LightT3TypeActivity;
import com.mivoria.z1.version5.weidget.YViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;
import com.mivoria.z1.ybl.light.YblHandSearchActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class ChooseRoomInFloorActivity extends BaseActivity {

    /**
     * One HouseEntity per floor code from floorList, sorted, and used directly by
     * ItemFragmentAdapter for page count, titles and fragments, so it must not change after the
     * adapter is set.
     */
    private List<HouseEntity> dataList;
    private VerticalTabLayout tabLayout;
    private YViewPager viewPager;
    private TextView roomTypeTv;
    private TitleView mTitleView;
    private Button bt_start_config;
    /**
     * Empty until an AddHouseEvent arrives, then holds the chosen floor code that is sent in every
     * request and forwarded intent.
     */
    private String floor = "";
    /**
     * Created and registered in initView and unregistered in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private LcBindReceiver lcBindReceiver = null;
    /**
     * ziId and houseId are optional extras and stay null when absent; addressTypeCode is the
     * chosen room position as a string, null until a room is picked; floorList is the raw
     * comma-separated floor codes.
     */
    private String ziId, addressTypeCode,houseId,floorList;

    /**
     * deviceType and deviceModel are read once from required extras and decide which branch the
     * next button takes.
     */
    private String deviceType;
    private String deviceModel;

    /**
     * 收到事件后关闭页面
     *
     * @param event
     */
    public void onEventMainThread(EventBusEntity event) {
        // Any EventBusEntity closes this page, whatever its message; bindDevice posts one with the
        // message 关闭 just before finishing.
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    /**
     * 选中房间后记录位置并启用下一步按钮
     *
     * @param event
     */
    public void onEventMainThread(AddHouseEvent event) {
        // The room position becomes the address id as a decimal string, for example position 3
        // gives "3", and it is also copied into Constans so other screens can read the same
        // choice.
        Constans.localAddAddressId = addressTypeCode = String.valueOf(event.getPosotion());
        // The floor is taken from the first entity in the event's list, so an event must carry at
        // least one entity or get(0) throws.
        Constans.localAddFloorId = floor = event.getMsg().get(0).getFloorCode();
        // The button is enabled only here, so by the time any click branch runs, a room has been
        // chosen and addressTypeCode and floor are set.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
        bt_start_config.setEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor_room_type);
        // initView must run before initListener, because the listener is attached to
        // bt_start_config, which initView looks up.
        initView();
        initListener();
    }


    private void initView() {
        // ziId is optional here, but several click branches read the ziId extra again with
        // toString and need it to be present.
        if (getIntent().getExtras().get("ziId") != null) {
            ziId = getIntent().getExtras().get("ziId").toString();
        }
        // deviceType and deviceModel are required: calling toString on a missing extra throws a
        // NullPointerException before the page is built.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();

        if (getIntent().getExtras().get("houseId") != null) {
            houseId = getIntent().getExtras().get("houseId").toString();
        }
        // floorList is required and holds floor codes separated by commas.
        floorList=getIntent().getExtras().get("floorList").toString();

        dataList = new ArrayList<>();
        tabLayout = (VerticalTabLayout) findViewById(R.id.tab_layout);
        viewPager = (YViewPager) findViewById(R.id.view_pager);
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        // houseTypeName is also required, for the same toString reason.
        roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionTxtAndSise16("");
        // The button starts disabled, with the lighter drawable, until an AddHouseEvent switches
        // it to the active drawable.
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);
        bt_start_config.setText("下一步");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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


        // Splitting gives one entry per floor code, for example "2,1,3" gives "2", "1", "3";
        // trailing empty pieces are dropped by String.split, and an empty floorList still gives
        // one entry, the empty string, so one tab.
        List<String> groupList = Arrays.asList(floorList.split(","));
        for (int i = 0; i < groupList.size(); i++) {
            HouseEntity entity = new HouseEntity();
            entity.setFloorCode(groupList.get(i));
            dataList.add(entity);
        }

        // The order of the tabs follows HouseEntity's own compareTo, so the order in floorList
        // does not decide tab order.
        Collections.sort(dataList);
        ItemFragmentAdapter adapter = new ItemFragmentAdapter(getSupportFragmentManager());
        // The adapter has to be on the pager before setupWithViewPager, so the tab layout can
        // build one tab per page from getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        /**
         * 乐橙SDK账号绑定 广播注册
         */
        registReceiver();

    }

    /**
     * 注册广播 绑定BroadcastReceiverTAG
     */
    private void registReceiver() {
        // The receiver listens only for the action "goMainbind"; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching it.
        lcBindReceiver = new LcBindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("goMainbind");
        ContextCompat.registerReceiver(this, lcBindReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView; the receiver can call bindDevice only
        // while the activity is alive.
        unregisterReceiver(lcBindReceiver);
    }


    private void initListener() {
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Types not listed fall through and the click does nothing; the nested switches on
                // deviceModel also ignore models they don't list, for example deviceType "009"
                // with model "2" opens nothing.
                switch (deviceType) {
                    case "009":
                        switch (deviceModel) {
                            case "1":
                                Intent intent = new Intent(ChooseRoomInFloorActivity.this, CurtainOneActivity.class);
                                // This branch reads ziId from the extras again with toString, so
                                // it needs that extra; branches that use the ziId field instead
                                // pass null when it is absent.
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("addressId", addressTypeCode);
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceType", deviceType);
                                startActivity(intent);
                                break;
                        }

                        break;
                    case "041":
                        // Panel setup gets the room id under both addressId and deviceAddress, a
                        // fixed panelType of "2", and the chosen floor.
                        Intent panelIntent = new Intent(ChooseRoomInFloorActivity.this, YblPanelStepTwoActivity.class);
                        panelIntent.putExtra("panelType", "2");
                        panelIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        panelIntent.putExtra("addressId", addressTypeCode);
                        panelIntent.putExtra("deviceAddress", addressTypeCode);
                        panelIntent.putExtra("deviceModel", deviceModel);
                        panelIntent.putExtra("deviceType", "041");
                        panelIntent.putExtra("floor", floor);
                        startActivity(panelIntent);
                        break;

                    case "008":
                        // Models "0" and "1" open the same LightTwoActivity and differ only in the
                        // panelType they pass.
                        switch (deviceModel) {
                            case "0":
                                Intent intent = new Intent(ChooseRoomInFloorActivity.this, LightTwoActivity.class);
                                intent.putExtra("panelType", "0");
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressTypeCode);
                                startActivity(intent);
                                break;
                            case "1":
                                intent = new Intent(ChooseRoomInFloorActivity.this, LightTwoActivity.class);
                                intent.putExtra("panelType", "1");
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressTypeCode);
                                startActivity(intent);
                                break;
                            case "2":
                                // Model "2" passes the ziId field, not the extra, and sends the
                                // room only as deviceAddress.
                                intent = new Intent(ChooseRoomInFloorActivity.this, YblHandSearchActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceAddress", addressTypeCode);
                                startActivity(intent);
                                break;
                            case "3":
                                intent = new Intent(ChooseRoomInFloorActivity.this, LightT3TypeActivity.class);
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("addressId", addressTypeCode);
                                intent.putExtra("deviceModel", deviceModel);
                                startActivity(intent);


                                break;
                        }

                        break;
                    case "013":
                    case "016":
                    case "012":
                    case "015":
                    case "014":
                    case "024":
                    case "025":
                        // These seven types share one scan-page intent; this branch requires the
                        // parentThirdDeviceId extra, which it reads with toString.
                        Intent intent2 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("deviceAddress", addressTypeCode);
                        intent2.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                        intent2.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent2.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                        // houseId comes from shared preferences, with "" as the default, not from
                        // the houseId extra that initView read.
                        intent2.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent2.putExtra("floor", floor);
                        startActivity(intent2);
                        break;
                    case "023":
                        // Model "1" starts the LCDeviceEngine add flow; any other model goes to
                        // the scan page.
                        if (deviceModel.equals("1")) {
                            /**
                             * 乐橙设备
                             */
                            try {
                                // The engine is set up from CommonParam and the stored accessToken
                                // before addDevice. A Throwable here only shows its message as a
                                // toast, and addDevice is still attempted.
                                CommonParam commonParam = new CommonParam();
                                commonParam.setEnvirment(DifferConstans.SERVER_BACKUP4);
                                commonParam.setContext(getApplication());
                                commonParam.setAppId(DifferConstans.LECHENG_APPID);//这个是固定的;乐橙开放平台给的appId
                                commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);//这个是固定的；乐橙开放平台给的secret
                                LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));
                            } catch (Throwable e) {
                                Toast.makeText(ChooseRoomInFloorActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }


                            try {
                                // This call does not bind anything on the server; bindDevice runs
                                // only when a "goMainbind" broadcast reaches LcBindReceiver.
                                LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent3 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("deviceAddress", addressTypeCode);
                            intent3.putExtra("icon", "");
                            intent3.putExtra("deviceType", deviceType);
                            intent3.putExtra("deviceModel", deviceModel);
                            intent3.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            // Unlike the shared scan branch above, parentThirdDeviceId is optional
                            // here and is forwarded only when present.
                            if (getIntent().getExtras().get("parentThirdDeviceId") != null)
                                intent3.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                            intent3.putExtra("floor", floor);
                            startActivity(intent3);
                        }
                        break;
                    case "011":
                        // This branch sends the same extras as the seven-type scan branch and also
                        // needs parentThirdDeviceId.
                        Intent scanIntent = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                        scanIntent.putExtra("ziId", ziId);
                        scanIntent.putExtra("deviceAddress", addressTypeCode);
                        scanIntent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                        scanIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        scanIntent.putExtra("parentThirdDeviceId", getIntent().getExtras().get("parentThirdDeviceId").toString());
                        scanIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        scanIntent.putExtra("floor", floor);
                        startActivity(scanIntent);
                        break;
                    //乐橙
                    case "020":
                    case "022":
                        // This branch uses the same init-then-add sequence as model "1" of type
                        // "023", with the same toast on init failure.
                        try {
                            CommonParam commonParam = new CommonParam();
                            commonParam.setEnvirment(DifferConstans.SERVER_BACKUP4);
                            commonParam.setContext(getApplication());
                            commonParam.setAppId(DifferConstans.LECHENG_APPID);//这个是固定的;乐橙开放平台给的appId
                            commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);//这个是固定的；乐橙开放平台给的secret
                            LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));
                        } catch (Throwable e) {
                            Toast.makeText(ChooseRoomInFloorActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                        try {
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "051":
                        try {
                            // Type "051" calls addDevice without the init step that the other
                            // engine branches run first.
                            LCDeviceEngine.newInstance().addDevice(ChooseRoomInFloorActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "054":
                        // This scan branch sends no parentThirdDeviceId.
                        Intent scanCodeIntent = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                        scanCodeIntent.putExtra("ziId", ziId);
                        scanCodeIntent.putExtra("deviceAddress", addressTypeCode);
                        scanCodeIntent.putExtra("deviceType", deviceType);
                        scanCodeIntent.putExtra("deviceModel", deviceModel);
                        scanCodeIntent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        scanCodeIntent.putExtra("floor", floor);
                        startActivity(scanCodeIntent);
                        break;
                    case "019":
                        // Only model "0" is handled; the room is passed as addressTypeCode, not
                        // addressId.
                        switch (deviceModel) {
                            case "0":
                                Intent i = new Intent(ChooseRoomInFloorActivity.this, ClothesHangerStepOneActivity.class);
                                i.putExtra("addressTypeCode", addressTypeCode);
                                i.putExtra("deviceModel", deviceModel);
                                i.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                startActivity(i);
                                break;
                        }
                        break;
                    case "021":
                        // Only model "0" is handled; it opens CurtainAndWindowClickActivity.
                        switch (deviceModel) {
                            case "0":
                                Intent i = new Intent(ChooseRoomInFloorActivity.this, CurtainAndWindowClickActivity.class);
                                i.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                i.putExtra("deviceType", deviceType);
                                i.putExtra("addressId", addressTypeCode);
                                i.putExtra("deviceModel", deviceModel);
                                startActivity(i);

                                break;
                        }
                        break;
                    case "100":
                        // Types "100", "101" and "102" open no screen. They send a position update
                        // and finish only when callBackUiThread handles a success code.
                        saveUserInfo();
                        break;
                    case "101":
                        modifyDevice();
                        break;
                    case "102":
                        // The ChooseHomeEvent is posted before the request is sent, so subscribers
                        // get it even if modifyDevice later fails.
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        modifyDevice();
                        break;
                    case "000":
                        // Which page opens depends on whether Wi-Fi is switched on right now, not
                        // on whether it is connected.
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        if (wifiManager.isWifiEnabled()) {
                            Intent intent1;
                            // "titleRemark" is optional. A remark containing "B3E" goes to the
                            // scan page instead of the Wi-Fi connect page.
                            if (getIntent().getExtras().get("titleRemark") != null && getIntent().getExtras().get("titleRemark").toString().contains("B3E")) {
                                intent1 = new Intent(ChooseRoomInFloorActivity.this, ScanCodeActivity.class);
                            } else {
                                intent1 = new Intent(ChooseRoomInFloorActivity.this, ConnectWifiActivity.class);
                            }
                            intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent1.putExtra("from", "AsxAddDeviceListActivity");
                            intent1.putExtra("addressTypeCode", addressTypeCode);
                            intent1.putExtra("floor", floor);
                            // apNet defaults to false when the extra is absent, and it is
                            // forwarded only on the Wi-Fi-enabled path.
                            intent1.putExtra("apNet", getIntent().getBooleanExtra("apNet", false));
                            if (getIntent().getExtras().get("titleRemark") != null) {
                                intent1.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            }
                            // Both paths pass a fixed deviceType of "000" rather than the field.
                            intent1.putExtra("deviceType", "000");

                            startActivity(intent1);
                        } else {
                            // The no-Wi-Fi page also gets the room under deviceAddress, and it
                            // gets no apNet flag.
                            Intent intent1 = new Intent(ChooseRoomInFloorActivity.this, NoWifiConnectActicity.class);
                            intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent1.putExtra("from", "AsxAddDeviceListActivity");
                            intent1.putExtra("addressTypeCode", addressTypeCode);
                            intent1.putExtra("deviceAddress", addressTypeCode);
                            intent1.putExtra("floor", floor);
                            if (getIntent().getExtras().get("titleRemark") != null) {
                                intent1.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                            }
                            intent1.putExtra("deviceType", "000");

                            startActivity(intent1);
                        }

                        break;
                    case "010":
                        // A deviceId extra means an existing device is being moved, so
                        // subsetModify runs and the setup screen is skipped.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                            return;
                        }

                        // A new device opens SwitcherTwoActivity with an empty ziId, and
                        // deviceModel is passed both as largeClass and as deviceModel.
                        Intent intent3 = new Intent(ChooseRoomInFloorActivity.this, SwitcherTwoActivity.class);
                        intent3.putExtra("ziId", "");
                        intent3.putExtra("deviceType", "010");
                        intent3.putExtra("largeClass", getIntent().getExtras().get("deviceModel").toString());
                        intent3.putExtra("deviceAddress", addressTypeCode);
                        intent3.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent3.putExtra("icon", "");
                        intent3.putExtra("floor", floor);

                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    /**
     * 对子设备进行位置修改
     */
    private void subsetModify() {
        // The request body is built by string concatenation: floor "2" gives {"floor":"2"}. The
        // floor value is inserted as it is, without escaping.
        String requestStr = "{\"floor\":\"" + floor + "\"}";
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // deviceId is put in as the raw extra object, since this map holds Object values, unlike
        // the String maps in modifyDevice and saveUserInfo.
        params.put("deviceId", getIntent().getExtras().get("deviceId"));
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("addressId", addressTypeCode);
        params.put("ziId", ziId);
        params.put("floor", floor);

        // A flag of 1 goes to code 71 with the whole parsed entity, any other flag goes to 72 with
        // the server message, and a transport failure also goes to 72.
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, requestStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);

                if (1 == baseVersion5Entity.getFlag()) {
                    // The handler only supplies the Message; callBackUiThread is called directly
                    // with it, not sent through the handler queue.
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(72);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(72);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        // The codes come in pairs, each a success and a failure: 25 and 26 from saveUserInfo, 169
        // and 170 from modifyDevice, 71 and 72 from subsetModify. Any other code is ignored.
        switch (msg.what) {
            case 25:
                // For code 25, msg.obj is the addressTypeCode string that saveUserInfo set.
                final String position = (String) msg.obj;
                ToastUtil.show(this, "修改成功");
                // After a 1000 ms delay the page returns result 1009 with devicePosition set to
                // the room id, and then it finishes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ChooseRoomInFloorActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("devicePosition", position);
                        setResult(1009, intent);
                        finish();
                    }
                },1000);


                break;
            case 26:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 169:
                // Result 1009 carries only addressId, the room id the user chose, not any value
                // from the server.
                Intent intent4 = new Intent(ChooseRoomInFloorActivity.this, GatewayDetailActivity.class);
                intent4.putExtra("addressId",
                        addressTypeCode);
                setResult(1009, intent4);
                finish();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 71:
                // For code 71, msg.obj is the parsed BaseVersion5Entity, so the server's returned
                // addressId decides the result, not the local choice.
                BaseVersion5Entity baseVersion5Entity1 = (BaseVersion5Entity) msg.obj;
                Intent intent5 = new Intent(ChooseRoomInFloorActivity.this, WifiSwitcherDetailActivity.class);
                intent5.putExtra("devicePosition",
                        AddressNameUtil.getAddressName(baseVersion5Entity1.getData().getAddressId().toString()));
                intent5.putExtra("addressId",
                        baseVersion5Entity1.getData().getAddressId());
                setResult(1009, intent5);
                finish();
                break;
            case 72:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


    /**
     * 修改设备
     */
    private void modifyDevice() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The deviceId extra is required here; types "101" and "102" reach this method without
        // checking for it.
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        // houseId comes from shared preferences, with "" as the default.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("addressId", addressTypeCode);
        params.put("floor", floor);
        netWorkUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);

                // A flag of 1 gives code 169 with the room id, and any other flag or a failure
                // gives 170 with a message to show.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = addressTypeCode;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }

        });

    }

    private void saveUserInfo() {


        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // ziId may be null when the extra was absent, and it is sent as given.
        params.put("ziId", ziId);
        params.put("addressId", addressTypeCode);
        params.put("floor", floor);

        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + respone);
                ModifyDeviceEntity modifyDeviceEntity = JSON.parseObject(respone, ModifyDeviceEntity.class);

                // A flag of 1 gives code 25. A flag of 5003 only calls
                // NettyHandlerUtil.getInstance(), with no toast and no finish. Any other flag, or
                // onFail, gives code 26 with the message.
                if (1 == modifyDeviceEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(25);
                    msg.obj = addressTypeCode;
                    callBackUiThread(msg);
                } else if (5003 == modifyDeviceEntity.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {
                    Message msg = getHandler().obtainMessage(26);
                    msg.obj = modifyDeviceEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(26);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * 绑定乐橙设备
     *
     * @param deviceCode 设备序列号
     * @param code       设备验证码或加密密码
     */
    private void bindDevice(String deviceCode, String code) {
        NetWorkUtil request = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The device serial is sent as deviceId and the code as code, together with the current
        // room, floor, type and model. isBind is always the string "true".
        params.put("deviceId", deviceCode);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("code", code);
        params.put("addressId", addressTypeCode);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("floor", floor);
        params.put("isBind", "true");

        request.requestPostByAsynewApi("thirdDevice/bindDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String respone) {
                Log.i("bindDevice", "onSuccess()" + respone);
                // The response is handled with runOnUiThread, so the toast and finish run on the
                // main thread whatever thread the callback comes on.
                ChooseRoomInFloorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                        // A flag other than 1 only shows the server message; the events below are
                        // still posted and the page still finishes.
                        if (simpleEntty.getFlag() != 1) {
                            Toast.makeText(ChooseRoomInFloorActivity.this.getApplicationContext(), simpleEntty.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        // The two events go to EventBus subscribers before finish is called.
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        finish();
                    }
                });

            }

            @Override
            public void onFail(final String message) {
                // A network failure is logged and shown as a toast. The page stays open.
                Log.i("bindDevice", "onFail()" + message);
                ChooseRoomInFloorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChooseRoomInFloorActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }


    /**
     * Gives one page per floor in dataList, in sorted order, so tab i and page i always show the
     * same floor.
     */
    class ItemFragmentAdapter extends FragmentPagerAdapter {

        public ItemFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the floor code followed by 层, for example "2" gives "2层".
            return dataList.get(position).getFloorCode() + "层";
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its floor code and its page index.
            return ItemRoomChooseFragment.getInstance(dataList.get(position).getFloorCode(), position);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }
    }

    /**
     * 乐橙广播接收器
     */
    public class LcBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("goMainbind", intent.getStringExtra("sn"));
            Log.i("goMainbind", intent.getStringExtra("code"));
            Log.i("goMainbind", intent.getStringExtra("encryptPwd"));

            // An empty encryptPwd means the plain code is used; otherwise encryptPwd is sent in
            // its place as bindDevice's code argument. encryptPwd must be present, since isEmpty
            // is called on it.
            if (intent.getStringExtra("encryptPwd").isEmpty()) {
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("code"));
            } else {
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("encryptPwd"));
            }

        }
    }
}
