/*
 * Shows the details of one Wi-Fi plug-type device and lets the user rename its use type, move it
 * to another room, bind it to a voice hub, reset it or delete it. The launch intent supplies the
 * device identifiers, and getDeviceInfo then fills the remaining views from the server. Each
 * network call reports back through callBackUiThread with a message code: success and failure
 * codes per request, plus 63 and 169 for deletion and reset. Screens started for result all use
 * request code 1009 and return through onActivityResult. That method copies the new address or
 * plug type into the shared fields and may trigger a fresh detail request.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.version5.ChooseA1OrUnbindActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

public class WifiSwitcherDetailActivity extends BaseActivity{

    /**
     * Plug subtype code, empty until the detail response or a returned result sets it. setPlugName
     * maps it to a label, and it is handed back to the caller on back press.
     */
    private  String plugType="";
    /**
     * Starts as the intent's ziId and is replaced by the detail response's ziId. The bind-hub flow
     * passes on this refreshed value.
     */
    private String bindZiId = "";
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;
    /**
     * Stays empty until a detail response arrives, so an early back press returns an empty gateway
     * name.
     */
    private String gatewayName = "";
    private RelativeLayout rl_device_detail_top;
    private RelativeLayout rl_device_night_light;
    private RelativeLayout rl_device_storage;
    private RelativeLayout rl_device_wifi;
    private RelativeLayout rl_device_bind;
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_name;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView tv_device_number;
    private TextView tv_wifi_name;
    private TextView tv_bind_name;
    private TextView tv_is_bind;
    private TextView deleteDevice;
    private TextView tv_device_address;

    private TitleView mTitleView;

    /**
     * Holds the last successful detail response, assigned in case 301.
     */
    private BaseVersion5Entity obj;
    /**
     * EventBus handler for room or home choices. The codes "1", "2", "3" and "5" are ignored, and
     * any other text becomes the displayed device name. A null message would throw on equals.
     */
    public void onEventMainThread(ChooseHomeEvent chooseHomeEvent) {
        String msg =  chooseHomeEvent.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("1")||msg.equals("3")||msg.equals("2")||msg.equals("5")) {
        } else {
            tv_device_name.setText(msg);
        }
    }


    /**
     * Views must be found before listeners are attached, so initView has to run before
     * initListener.
     */
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_wifi_switcher);

        initView();
        initListener();

    }

    /**
     * Reads the launch extras, binds the views and title bar, then requests the device details.
     * getDeviceInfo comes last because it needs deviceId, deviceModel and deviceType set, and its
     * response writes into views that must already exist.
     */
    private void initView() {

        // Each of these six extras must be present and non-null, since toString is called on the
        // result of get.
        bindZiId = getIntent().getExtras().get("ziId").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        rl_device_detail_top = (RelativeLayout)findViewById(R.id.rl_device_detail_top);
        rl_device_night_light = (RelativeLayout)findViewById(R.id.rl_device_night_light);
        rl_device_storage = (RelativeLayout)findViewById(R.id.rl_device_storage);
        rl_device_wifi = (RelativeLayout)findViewById(R.id.rl_device_wifi);
        rl_device_bind = (RelativeLayout)findViewById(R.id.rl_device_bind);

        iv_user_modifyPw_mac = (TextView)findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_version = (TextView)findViewById(R.id.tv_device_version);
        tv_device_model = (TextView)findViewById(R.id.tv_device_model);
        tv_device_number = (TextView)findViewById(R.id.tv_device_number);
        tv_wifi_name = (TextView)findViewById(R.id.tv_wifi_name);
        tv_bind_name = (TextView)findViewById(R.id.tv_bind_name);
        tv_is_bind = (TextView)findViewById(R.id.tv_is_bind);
        deleteDevice = (TextView)findViewById(R.id.tv_delete_device);
        tv_device_address = (TextView)findViewById(R.id.tv_device_address);

        mTitleView = (TitleView)this.findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {// 初始化顶部Title栏
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                // Returns the current room name and its id, looked up from the displayed name,
                // with result code 1009. Unlike onBackPressed, this path does not include plugType
                // or plugName.
                Intent intent = new Intent(WifiSwitcherDetailActivity.this,SwitchFragment.class);
                intent.putExtra("devicePosition",tv_device_address.getText().toString());
                intent.putExtra("addressId",AddressNameUtil.getAddressId(tv_device_address.getText().toString()));
                intent.putExtra("gatewayName",gatewayName);
                setResult(1009,intent);
                finish();
            }
        });
        tv_device_name.setText(deviceName);
        // The stored addressId is converted to a display name. The reverse lookup in the back
        // handlers turns that name back into an id.
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        getDeviceInfo();
        }

    /**
     * Hands the caller the room, the plug type code, the displayed plug label and the gateway
     * name, so the list can update without a reload.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(WifiSwitcherDetailActivity.this,SwitchFragment.class);
        intent.putExtra("devicePosition",tv_device_address.getText().toString());
        intent.putExtra("addressId",AddressNameUtil.getAddressId(tv_device_address.getText().toString()));
        intent.putExtra("plugType",plugType);
        intent.putExtra("plugName",tv_wifi_name.getText().toString());
        intent.putExtra("gatewayName",gatewayName);
        setResult(1009,intent);
        finish();
    }

    /**
     * Maps a subtype code to its label. For example "3" shows R.string.bi_cha and "7" shows
     * literal text, while any unlisted code such as "9" falls to the same label as "0". A switch
     * on a null String throws, so plugType must be non-null here.
     */
    private void setPlugName(String plugType) {
        switch (plugType) {
            case "0":tv_wifi_name.setText(R.string.chazuo);
                break;
            case "1":tv_wifi_name.setText(R.string.tai_deng);
                break;
            case "2":tv_wifi_name.setText(R.string.chu_dian);
                break;
            case "3":tv_wifi_name.setText(R.string.bi_cha);
                break;
            case "4":tv_wifi_name.setText(R.string.reshui_hu);
                break;
            case "5":tv_wifi_name.setText(R.string.qunuan_qi);
                break;
            case "6":tv_wifi_name.setText(R.string.dianwen_xiang);
                break;
            case "7":tv_wifi_name.setText("紫外消毒灯");
                break;
            default:tv_wifi_name.setText(R.string.chazuo);
                break;
        }
    }

    /**
     * The activity itself handles every click, dispatching on view id in onClick.
     */
    private void initListener() {
        deleteDevice.setOnClickListener(WifiSwitcherDetailActivity.this);
        tv_device_address.setOnClickListener(WifiSwitcherDetailActivity.this);
        iv_user_modifyPw_mac.setOnClickListener(WifiSwitcherDetailActivity.this);
        rl_device_detail_top.setOnClickListener(WifiSwitcherDetailActivity.this);
        rl_device_night_light.setOnClickListener(WifiSwitcherDetailActivity.this);
        rl_device_storage.setOnClickListener(WifiSwitcherDetailActivity.this);
        rl_device_wifi.setOnClickListener(WifiSwitcherDetailActivity.this);
        rl_device_bind.setOnClickListener(WifiSwitcherDetailActivity.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_modifyPw_mac: {
                // Copies the device number shown in tv_device_number, which case 301 fills with
                // the third-party device id.
                ClipboardManager Copy = (ClipboardManager) UniKongApp
                        .getActivity().getSystemService(
                                Context.CLIPBOARD_SERVICE);
                Copy.setText(tv_device_number.getText());
                CharSequence msg = Copy.getText();
                Toast.makeText(WifiSwitcherDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            // Binding starts by fetching the house's devices of type "010". The result code 266
            // decides whether the chooser screen opens.
            case R.id.rl_device_bind: {
                getAideviceList("010");
                break;
            }
            // Factory reset runs only after the user confirms with button 1, and the dialog cannot
            // be dismissed any other way.
            case R.id.rl_device_night_light: {
                ConfirmDialog dialog = new ConfirmDialog(WifiSwitcherDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int which_button) {
                        switch (which_button) {
                            case 1://确定
                                resetFactory();
                                break;
                            case 0://取消

                                break;

                        }

                    }
                });
                dialog.setContent("恢复出厂设置会删除设备，后续需使用需重新添加设备，是否确定恢复出厂设置？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            }
            case R.id.rl_device_storage: {
                ToastUtil.show(WifiSwitcherDetailActivity.this, "已经是最新固件");
                break;
            }
            // Opens the plug-type editor. Its result carries plugType and plugName back to
            // onActivityResult, which relabels the device.
            case R.id.rl_device_wifi: {
                Intent intent = new Intent(this, SwitcherModifyActivity.class);
                intent.putExtra("plugType",plugType);
                // These values are read again from the launch intent rather than from the fields.
                // So this switcherId is the original deviceId even after other screens have
                // returned results.
                intent.putExtra(
                        "switcherId",
                        getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceAddress", addressId);
                intent.putExtra("largeClass",getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                startActivityForResult(intent, 1009);
                break;
            }
            // Deletion also needs explicit confirmation. Button 1 triggers subsetDelete and button
            // 0 does nothing.
            case R.id.tv_delete_device://删除设备
                final ConfirmDialog dialog = new ConfirmDialog(WifiSwitcherDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int which_button) {
                        switch (which_button) {
                            case 1://确定
                                subsetDelete();
                                break;
                            case 0://取消

                                break;

                        }

                    }
                });
                dialog.setContent("是否删除设备？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.tv_device_address: {
                // Depends on the shared static home list and the selected index being populated
                // beforehand. A home with a non-empty floor list gets the floor-aware room picker,
                // and one without gets the flat room editor.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                    Intent intent = new Intent(WifiSwitcherDetailActivity.this, ChooseRoomInFloorActivity.class);
                    intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    intent.putExtra("houseTypeName", "房间选择");
                    intent.putExtra("houseId",SharedpreferencesUtil.get("houseId",""));
                    intent.putExtra("ziId","");
                    // The floor picker receives the fixed type "010", while the flat editor below
                    // passes the deviceType field.
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("deviceId", deviceId);
                    startActivityForResult(intent, 1009);
                } else {
                    Intent intent = new Intent(this, ModifyRoomActivity.class);
                    intent.putExtra("ziId","");
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("deviceId", deviceId);
                    startActivityForResult(intent, 1009);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取绑定设备列表
     *
     * @param deviceTypeCode
     */
    private void getAideviceList(String deviceTypeCode) {
        // Queries the current house's devices of the given type with an empty standardCodes
        // filter. Success posts 266 with the parsed entity, and a server flag other than 1 or a
        // transport failure posts 267 with the error text.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId",SharedpreferencesUtil.get("houseId",""));
        map.put("standardCodes","");
        map.put("deviceType",deviceTypeCode);
        util.requestGetByAsy("device/aiDevice/list?",map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList",respone);
                DeviceSimpleEntity obj = JSON.parseObject(respone, DeviceSimpleEntity.class);
                // A flag of 1 means success. Any other value sends the server's message to a toast
                // via 267.
                if (1 == obj.getFlag()) {
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = obj;
                    msg.arg1 = 0;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage();
                msg.what = 267;
                msg.obj = message;
                callBackUiThread(msg);
            }

        });
    }

    /*删除插座--插座后台删除*/
    private void subsetDelete() {
        // Asks the server to delete this device with type fixed to "010", passing the map as
        // parameters and "{}" as body. Success posts 63, which broadcasts the deletion and closes
        // the screen, and any failure posts 170.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId",deviceId);
        map.put("deviceModel",deviceModel);
        map.put("deviceType","010");

        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty obj = JSON.parseObject(respone, SimpleEntty.class);
                if ( 1 == obj.getFlag()) {
                    Message msg = getHandler().obtainMessage(63);
                    msg.obj = obj;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = obj.getMsg();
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

    /**
     * 解绑设备
     */
    private void unBindDevice() {
        // Unbinds by deviceId alone. On success it finishes directly without posting an event, and
        // on failure it reports code 298.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);

        util.requestPostByAsynewApi("thirdDevice/unBindDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("unBindDevice", "onSuccess()" + respone);
                BaseVersion5Entity obj = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == obj.getFlag()) {
                    finish();
                } else {
                    Message msg = getHandler().obtainMessage(298);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(298);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Dispatches on the message codes set by the network callbacks. 63 and 169 post the same
     * "插座已删除" event, so listeners treat delete and reset alike. 302 shows its text in a toast,
     * as 298 does.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 63://删除插座成功
                EventBus.getDefault().post(new EventBusEntity("插座已删除"));
                finish();
                break;
            case 302://获取设备详情失败
            case 298://解绑设备失败
                ToastUtil.show(WifiSwitcherDetailActivity.this, (String)msg.obj);
                break;
            case 169://恢复出厂设置成功
                EventBus.getDefault().post(new EventBusEntity("插座已删除"));
                finish();
                break;
            case 170://删除或恢复出厂设置失败
                ToastUtil.show(WifiSwitcherDetailActivity.this, (String)msg.obj);
                break;
            case 301://获取插座详情成功获取设备详情成功
                // Fills the detail views. The model field displays the device IP, the version
                // field is cleared, and the gateway name and ziId are kept for later back and bind
                // flows.
                obj = (BaseVersion5Entity)msg.obj;
                tv_device_number.setText(obj.getData().getThirdDeviceId());
                tv_device_model.setText(obj.getData().getIp());
                tv_device_version.setText("");
                gatewayName = obj.getData().getGatewayName();
                tv_bind_name.setText(gatewayName);
                bindZiId = obj.getData().getZiId();
                // Binding state is inferred from the ziId text. A ziId containing "wifi" shows 未绑定
                // and any other value shows 已绑定. A null ziId from the response would throw here.
                if (!bindZiId.contains("wifi")){
                    tv_is_bind.setText("已绑定");
                } else {
                    tv_is_bind.setText("未绑定");
                }
                // The subtype from the server replaces any earlier plugType and relabels the plug
                // row.
                plugType = obj.getData().getSubType();
                setPlugName(plugType);
                break;
            case 266://获取绑定设备列表成功
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity)msg.obj;
                // Opens the hub chooser only when at least one candidate exists. It passes the
                // list as a Serializable plus this device's ids, the refreshed bindZiId and fixed
                // type "010", model "4". An empty list just shows a toast.
                if (deviceSimpleEntity.getData().size() != 0) {
                    Intent intent = new Intent(this, ChooseA1OrUnbindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBeanList",(Serializable) deviceSimpleEntity.getData());
                    intent.putExtras(bundle);
                    intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceModel", "4");
                    intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("subType",plugType);
                    intent.putExtra("ziId",bindZiId);
                    startActivityForResult(intent, 1009);
                } else {
                    ToastUtil.show(WifiSwitcherDetailActivity.this, "暂无可绑定的语音管家");
                }
                break;
            case 267:
                ToastUtil.show(WifiSwitcherDetailActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // All screens started here return with request code 1009. The three checks below are
        // independent, so one result can update room, plug type and details together.
        if (requestCode == 1009) {
            if(intent!=null&&intent.getExtras().get("addressId")!=null){
                addressId = intent.getExtras().get("addressId").toString();
                tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
            }
            // A returned plugType must come with a plugName, since plugName is read with toString.
            // The name sets both text views, and setPlugName then overwrites the plug row with the
            // label for the code.
            if(intent!=null&&intent.getExtras().get("plugType")!=null){
                plugType = intent.getExtras().get("plugType").toString();
                tv_wifi_name.setText(intent.getExtras().get("plugName").toString());
                tv_device_name.setText(intent.getExtras().get("plugName").toString());
                setPlugName(plugType);
            }
            // Only the key "gateWayName" in the result triggers a fresh detail request, which
            // refreshes gateway, bind state and plug type.
            if(intent!=null&&intent.getExtras().get("gateWayName")!=null){
            getDeviceInfo();
            }
        }
    }

    /*获取三方设备详情*/
    private synchronized void getDeviceInfo() {
        // Queries the server for this device's details using the three launch values. Success
        // posts 301 with the whole entity, and a non-1 flag or failure posts 302 with the message
        // text.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType",deviceType);

        util.requestGetByAsy("subset/info?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getDeviceInfo", "onSuccess()" + respone);
                BaseVersion5Entity obj = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == obj.getFlag()) {
                    Message msg = getHandler().obtainMessage(301);
                    msg.obj = obj;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(302);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(302);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 恢复出厂设置
     */
    private void resetFactory() {
        // Sends a factory reset request that includes the ziId taken from the launch intent, not
        // the value refreshed into bindZiId. Success posts 169, which is handled like a deletion,
        // and failure posts 170.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());

        util.requestPostByAsynewApi("subset/wifi/resetFactory?",
                map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                        SimpleEntty obj = JSON.parseObject(respone, SimpleEntty.class);
                        if (1 == obj.getFlag()) {
                            Message msg = getHandler().obtainMessage(169);
                            // The device name is attached to the success message, though case 169
                            // does not read it.
                            msg.obj = deviceName;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = obj.getMsg();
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
}
