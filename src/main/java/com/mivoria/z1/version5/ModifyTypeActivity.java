/*
 * Lets the user pick a type label for a device from a four-column grid, or type a custom name, and
 * then either saves the choice on the server or hands it back to the calling screen with result
 * code 1009. The entries in the grid depend on the deviceType extra. initView reads the extras and
 * fills dataList, and setRecycleView binds the grid so that a tap records the label and its
 * subtype index in deviceName and deviceNamePosition. initListener's confirm button is enabled
 * only after a tap, and it branches on deviceType into a returned result or one of three server
 * calls: saveUserInfo, subsetModify and modifyDevice. Each call reports its outcome as a numbered
 * Message to callBackUiThread, which shows a toast or sets the result and finishes.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.DeviceTypeChooseAdapter;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.light.LightTestAndModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.light.YblLightListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加设备时选择类型界面
 */
public class ModifyTypeActivity extends BaseActivity {

    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private DeviceTypeChooseAdapter mAdapter;
    private RecyclerView chooseHouseTypeRv;
    private RelativeLayout rl_light_type;
    private TextView roomTypeTv;
    private Button bt_start_config;
    private PowerfulStickyDecoration decoration;
    private String ziId;
    private String deviceId;
    private String deviceModel;
    private String deviceName;
    private String deviceType;
    /**
     * Stays null when there is no addressId extra. saveUserInfo and modifyDevice send this field
     * as it is, while subsetModify and the model "3" curtain path read the extra directly, so
     * those two paths need the extra to be present.
     */
    private String addressTypeCode;
    /**
     * Subtype index sent to the server as "subtype" and returned to callers. It starts at 0,
     * follows the tapped list position, and is set to 254 for the "控制器" entry of the 026/021
     * branch and for any custom name typed in the dialog.
     */
    private int deviceNamePosition = 0;

    /**
     * Labels shown in the grid, filled once in initView. A label's index is the starting point for
     * deviceNamePosition, and the 026/021 branch looks the chosen name up again with indexOf.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * Creates and shows a new dialog on every call; only subsetModify calls it, and
     * callBackUiThread dismisses it on codes 71, 72, 170 and 304.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Logs the message of any EventBusEntity it receives and then closes the screen, whatever the
     * event carries.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    /**
     * initView must run first: it finds rl_light_type and bt_start_config, which initListener then
     * wires up. It also fills dataList before the adapter is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_type);
        initView();
        initListener();
    }

    private void initView() {
        // ziId, deviceType, deviceModel and deviceName must be present in the extras, because
        // toString() on a missing one throws. deviceId is optional, and its presence decides
        // between saving on the server and handing the choice back as a result. The optional
        // addressId is the device's room, which the address and device updates send back as is.
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras().get("deviceId") != null) {
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        if (getIntent().getExtras().get("addressId") != null) {
            addressTypeCode = getIntent().getExtras().get("addressId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        roomTypeTv.setText("选择设备的类型");
        roomTypeTv.setTextSize(16);
        rl_light_type = (RelativeLayout) findViewById(R.id.rl_light_type);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);

        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // Only deviceType "026" gets its own heading; every other type, the curtain type "009"
        // included, shows the panel heading.
        if (deviceType.equals("026")) {
            mTitleView.setHead("添加多功能控制器");
        } else {
            mTitleView.setHead("添加智能面板");
        }
        mTitleView.setHeadColor(Color.BLACK);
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
        // "009" offers just two curtain entries and hides the custom-name row, so a custom name
        // cannot be entered for it. "026" offers eight device entries, and every other type falls
        // through to the eight lighting entries.
        if (deviceType.equals("009")) {
            dataList.add("窗帘");
            dataList.add("纱帘");
            rl_light_type.setVisibility(View.GONE);
        } else if (deviceType.equals("026")) {
            dataList.add("控制器");
            dataList.add("窗帘");
            dataList.add("纱帘");
            dataList.add("开窗器");
            dataList.add("车库门");
            dataList.add("电动门");
            dataList.add("投影升降机");
            dataList.add("幕布升降机");
        } else {
            dataList.add("灯光");
            dataList.add("筒灯");
            dataList.add("灯带");
            dataList.add("射灯");
            dataList.add("壁灯");
            dataList.add("吊灯");
            dataList.add("廊灯");
            dataList.add("排气扇");
        }
        setRecycleView();
    }

    private void setRecycleView() {
        // Four columns, so each list of eight labels fills two rows.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        chooseHouseTypeRv.setLayoutManager(manager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Every position inside the list returns the same group name, so the
                        // decoration draws one sticky header over the whole grid. Positions past
                        // the end return null and get no header.
                        if (dataList.size() > position) {
                            return !deviceType.equals("009") && !deviceType.equals("026") ? "选择灯光面板的类型" : "选择设备的类型";
                        }
                        return null;

                    }

                    @Override
                    public View getGroupView(int position) {
                        if (dataList.size() > position) {
                            // The inner size check repeats the outer one, so typeName is always
                            // one of the two headings here and never the empty string.
                            String typeName = dataList.size() > position ? (!deviceType.equals("009") && !deviceType.equals("026") ? "选择灯光面板的类型" : "选择设备的类型") : "";
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            TextView textView = (TextView) view.findViewById(R.id.tv_room_type);
                            textView.setText(typeName);
                            return view;
                        } else {
                            return null;
                        }
                    }
                })
                .setCacheEnable(true)
                .resetSpan(chooseHouseTypeRv, manager) //布局是GridLayoutManager时调用，解决分割线和跨行跨列的问题
                .setGroupHeight(DensityUtil.dip2px(this, 40)) //对应组高度
                .setDivideHeight(0) //分割线
                .setGroupBackground(0xfffafafa) //组背景色
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {

                    }
                })
                .build();
        chooseHouseTypeRv.addItemDecoration(decoration);
        chooseHouseTypeRv.setVisibility(View.VISIBLE);

        mAdapter = new DeviceTypeChooseAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        // Preselects the current name. When the caller passes an empty deviceName, the first label
        // of the list for that type is used instead. This does not update deviceName or
        // deviceNamePosition, and the confirm button stays disabled until a real tap.
        if (deviceName.isEmpty()) {
            if (deviceType.equals("009")) {
                mAdapter.setAddressId("窗帘");
            } else if (deviceType.equals("026")) {
                mAdapter.setAddressId("控制器");
            } else {
                mAdapter.setAddressId("灯光");
            }
        } else {
            mAdapter.setAddressId(deviceName);
        }
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onLongClick(RecyclerView.ViewHolder view, int position) {

            }

            @Override
            public void onClick(View view, final int position) {
                // Records the tapped label and its subtype index. The confirm handler later reads
                // both, and some branches remap the index further.
                deviceName = dataList.get(position);
                if (deviceType.equals("009")) {
                    // The "009" list has two entries, so both positions 0 and 1 are kept as they
                    // are.
                    if (position < 2) {
                        deviceNamePosition = position;
                    } else {
                        deviceNamePosition = position + 1;
                    }
                } else {
                    deviceNamePosition = position;
                }

                // Enables confirmation only now; initListener disabled the button, so at least one
                // tap is needed before any save or result.
                bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                bt_start_config.setEnabled(true);
            }
        });
    }


    private void initListener() {
        // A View keeps a single click listener, so the NoDoubleClickListener set further down in
        // this method replaces this one.
        rl_light_type.setOnClickListener(this);
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_start_config.setEnabled(false);
        bt_start_config.setText("确定");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Branches on deviceType. A type not listed below does nothing, and the screen
                // stays open.
                switch (deviceType) {
                    case "000":
                        saveUserInfo();
                        break;
                    case "008":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            // The class named in the Intent is not started. setResult only hands
                            // the extras back to the caller with code 1009, so the caller reads
                            // deviceName and deviceNamePosition from it.
                            Intent intent = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("deviceNamePosition", deviceNamePosition);
                            setResult(1009, intent);
                            finish();
                        }
                        break;
                    case "009":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            // Model "3" curtains continue to a new screen instead of returning a
                            // result, and they pass the subtype as a String. The addressId and
                            // deviceModel extras are read with toString here, so they must be
                            // present.
                            if (deviceModel.equals("3")) {
                                Intent intent = new Intent(ModifyTypeActivity.this, CurtainAndWindowClickActivity.class);
                                intent.putExtra("deviceName", deviceName);
                                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                intent.putExtra("deviceType", deviceType);
                                intent.putExtra("subtype", String.valueOf(deviceNamePosition));
                                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                                intent.putExtra("deviceName", deviceName);
                                intent.putExtra("deviceNamePosition", deviceNamePosition);
                                setResult(1009, intent);
                            }
                            // Finishes on both branches, so the curtain screen replaces this one
                            // in the back stack.
                            finish();
                        }
                        break;
                    case "010":
                        // For "010", confirmation does something only when a deviceId extra
                        // exists; otherwise the tap has no effect.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        }
                        break;
                    case "012":
                    case "013":
                    case "014":
                    case "015":
                    case "016":
                        // For types "012" to "016", model "1" goes to modifyDevice, which only
                        // moves the device to addressTypeCode. Every other model goes to
                        // subsetModify, which also sends the subtype and the name.
                        if (deviceModel.equals("1")) {
                            modifyDevice();
                        } else {
                            subsetModify();
                        }
                        break;
                    case "018":
                        subsetModify();
                        break;
                    case "022":
                    case "023":
                    case "024":
                    case "025":
                        modifyDevice();
                        break;
                    case "019":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            Intent intent = new Intent(ModifyTypeActivity.this, ClothesHangerFragment.class);
                            intent.putExtra("addressId", addressTypeCode);
                            setResult(1009, intent);
                            finish();
                        }
                        break;
                    case "026":
                    case "021":
                        //智能面板  控制器 单独处理
                        int picked = dataList.indexOf(deviceName);
                        if (picked == 0) {
                            deviceNamePosition = 254;
                            deviceName = "控制器";
                        } else if (picked > 0 && picked < 5) {
                            deviceNamePosition = picked - 1;
                        }
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            Intent intent = new Intent(ModifyTypeActivity.this, YblLightListActivity.class);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("deviceNamePosition", deviceNamePosition);
                            setResult(1009, intent);
                            finish();
                        }
                        break;
                }
            }
        });
        rl_light_type.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                final RenameNameDialog dialog = new RenameNameDialog(ModifyTypeActivity.this, new Callback1() {
                    @Override
                    public void callback(int position, String positioName) {
                        // Continues only for callback position 1 with non-blank text. The blank
                        // check uses the trimmed text, but the text is sent or returned untrimmed.
                        if (position == 1) {
                            if (TextUtils.isEmpty(positioName.trim()))
                                return;
                            deviceNamePosition = 254;
                            if (getIntent().getExtras().get("deviceId") != null) {
                                deviceName = positioName;
                                subsetModify();
                            } else {
                                Intent intent = new Intent(ModifyTypeActivity.this, LightTestAndModifyActivity.class);
                                // This path returns deviceNamePosition as the String "254", while
                                // the other result paths put an int, so the caller has to accept
                                // both extra types.
                                intent.putExtra("deviceNamePosition", deviceNamePosition + "");
                                intent.putExtra("deviceName", positioName);
                                setResult(1009, intent);
                                finish();
                            }
                        }
                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置设备类型名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }


    //修改地址
    private void saveUserInfo() {
        // Sends only ziId and addressId to the address endpoint, without showing the loading
        // dialog. The response flag selects message 25 on success and 26 on any other flag or on a
        // failed request.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);

        map.put("addressId", addressTypeCode);
        util.requestPostByAsynewApi("device/aiDevice/updateAddress?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + respone);
                ModifyDeviceEntity entity = JSON.parseObject(respone, ModifyDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(25);
                    message.obj = addressTypeCode;
                    callBackUiThread(message);
                } else if (5003 == entity.getFlag()) {
                    // Flag 5003 only calls NettyHandlerUtil.getInstance(). No message is posted,
                    // so the screen shows no toast and stays open.
                    NettyHandlerUtil.getInstance();

                } else {
                    Message message = getHandler().obtainMessage(26);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(26);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Saves the type choice for an existing device. It shows the loading dialog first; message 71
     * carries the parsed entity on flag 1, and message 72 carries the server or failure text
     * otherwise.
     */
    private void subsetModify() {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        // Reads the addressId extra directly, so calling this method without that extra throws
        // before the request is sent.
        map.put("addressId", getIntent().getExtras().get("addressId").toString());
        // Sent as a boxed int: 254 for a controller or custom name, otherwise the index derived
        // from the tapped label.
        map.put("subtype", deviceNamePosition);
        map.put("ziId", ziId);
        // The name is left out when empty. That happens only if the caller passed an empty
        // deviceName and no item was tapped, which the disabled button normally prevents.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(71);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(72);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(72);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    //提交修改的位置信息
    private void modifyDevice() {
        // Moves the device to addressTypeCode within the house stored in shared preferences, with
        // no loading dialog. Flag 1 posts message 169; anything else, or a failed request, posts
        // 170.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        // Falls back to an empty houseId when none is stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("addressId", addressTypeCode);
        util.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message4 = getHandler().obtainMessage(169);
                    message4.obj = deviceName;
                    callBackUiThread(message4);
                } else {
                    Message message1 = getHandler().obtainMessage(170);
                    message1.obj = entty.getMsg();
                    callBackUiThread(message1);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void updateSafetyEntity() {
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the codes posted by the three request methods. Success codes set result 1009 and
        // finish; failure codes 26, 72, 170 and 304 only toast msg.obj and leave the screen open
        // so the user can try again.
        switch (msg.what) {
            case 25:
                final String deviceNameNen = (String) msg.obj;
                ToastUtil.show(this, "修改成功");
                // Waits one second so the success toast is visible before the screen closes. The
                // result's devicePosition carries the addressTypeCode that saveUserInfo put into
                // msg.obj.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ModifyTypeActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("devicePosition", deviceNameNen);
                        setResult(1009, intent);
                        finish();
                    }
                }, 1000);
                break;
            case 26:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entty = (BaseVersion5Entity) msg.obj;
                Intent intent1 = new Intent(this, ClothesHangerFragment.class);
                // The address id from the server response is converted to a display name for
                // devicePosition and is also returned raw as addressId. entty.getData() must be
                // non-null here.
                intent1.putExtra("devicePosition", AddressNameUtil.getAddressName(entty.getData().getAddressId().toString()));
                intent1.putExtra("deviceNamePosition", deviceNamePosition);
                intent1.putExtra("addressId", entty.getData().getAddressId());
                // Prefers the response's deviceName and falls back to its name field when
                // deviceName is empty.
                if (entty.getData().getDeviceName().isEmpty()) {
                    intent1.putExtra("deviceName", entty.getData().getName());
                } else {
                    intent1.putExtra("deviceName", entty.getData().getDeviceName());
                }
                setResult(1009, intent1);
                finish();
                break;
            case 169:
                // Returns only the address that was sent; the deviceName placed in msg.obj by
                // modifyDevice is not read here.
                Intent intent4 = new Intent(this, GatewayDetailActivity.class);
                intent4.putExtra("addressId", addressTypeCode);
                setResult(1009, intent4);
                finish();
                break;
            case 72:
            case 170:
            case 304:
                // The dialog check is needed because only subsetModify shows a dialog, while 170
                // comes from modifyDevice, which never shows one.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

}
