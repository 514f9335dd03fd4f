/*
 * Shows one gateway's details and lets the user copy its number, rename it, move it to another
 * room or unbind it. initView reads the device's name, model, type, id and room from the launching
 * intent and shows them. It then asks the server for fuller info. Each network callback wraps its
 * outcome in a Message with a numeric code and hands it to callBackUiThread, which updates views
 * or shows a toast. The deviceName and addressId fields are rewritten after a rename or room
 * change, so later dialogs and room pickers start from the current values.
 */
package com.mivoria.z1.gateway;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 设备详情
 */
public class GatewayDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_name;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView tv_device_number;
    private RelativeLayout rl_device_detail_top;
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;
    private TextView tv_wifi_name;
    private TextView deleteDevice;
    private TextView tv_device_address;
    private ImageView iv_last_pic;


    /**
     * Event-bus handler: any message other than "1", "2", "3" or "5" is taken as a new device name
     * and shown. Those four values are ignored here.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (!msg.equals("1") && !msg.equals("3") && !msg.equals("2") && !msg.equals("5")) {
            tv_device_name.setText(msg);
        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes: 169 means the rename succeeded (obj is the new name). 170 means the rename failed
        // and 298 means the unbind failed (obj is the text to toast). 301 means device info loaded
        // (obj is the parsed entity). Code 302, which getDeviceInfo sends on failure, has no case,
        // so it shows nothing.
        switch (msg.what) {
            case 169:
                // Keeping the field in step means the next rename dialog hints the new name.
                deviceName = (String) msg.obj;
                tv_device_name.setText(deviceName);
                break;
            case 298:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 301:
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                tv_wifi_name.setText(baseVersion5Entity.getData().getWifiName());
                tv_device_version.setText(baseVersion5Entity.getData().getVersion());
                tv_device_number.setText(baseVersion5Entity.getData().getDeviceId());
                tv_device_model.setText(baseVersion5Entity.getData().getThirdDeviceModel());
                // Only a model string containing "G1" swaps the picture; any other model leaves
                // the view's current image in place.
                if (baseVersion5Entity.getData().getThirdDeviceModel().contains("G1")) {
                    iv_last_pic.setImageResource(R.drawable.icon_gateway_dh);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_modifyPw_mac:
                // Copies whatever the number view currently shows. That is the device id filled in
                // by code 301; before that reply arrives, it is whatever text the view starts
                // with.
                ClipboardManager myClipboard = (ClipboardManager) UniKongApp.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                myClipboard.setText(tv_device_number.getText());
                myClipboard.getText();
                Toast.makeText(GatewayDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_device_detail_top:
                RenameNameDialog renameNameDialog = new RenameNameDialog(GatewayDetailActivity.this, new Callback1() {
                    @Override
                    public void callback(int position, String positioName) {
                        // Position 1 is the save button. A name that is empty after trimming is
                        // dropped, so no request is sent. Otherwise the untrimmed text is what
                        // gets sent.
                        if (position == 1) {
                            if (TextUtils.isEmpty(positioName.trim())) {
                                return;
                            }
                            modifyDevice(positioName);
                        }
                    }
                });
                renameNameDialog.setHintName(deviceName);
                renameNameDialog.setContent("修改设备名称");
                renameNameDialog.setMaxEms(10);
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
                break;
            case R.id.tv_delete_device:
                ConfirmDialog confirmDialog = new ConfirmDialog(GatewayDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // Only the confirm button (position 1) unbinds; cancelling does nothing.
                        if (position == 1) {
                            unBindDevice();
                        }
                    }
                });
                confirmDialog.setContent("是否删除网关？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();

                break;
            case R.id.tv_device_address:
                // The current home is the entry of Constans.homeListEntity at
                // Constans.deviceNumListPosition. If it has floors, the floor-aware room picker
                // opens with that floor list and the stored house id; otherwise the plain room
                // editor opens. Both receive the current addressId and deviceId and use request
                // code 1009, which onActivityResult checks.
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                    Intent intenta = new Intent(GatewayDetailActivity.this, ChooseRoomInFloorActivity.class);
                    intenta.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    intenta.putExtra("houseTypeName", "房间选择");
                    intenta.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intenta.putExtra("ziId", "");
                    // This branch passes the fixed type "101", while the else branch passes the
                    // deviceType read from the intent.
                    intenta.putExtra("deviceType", "101");
                    intenta.putExtra("deviceModel", deviceModel);
                    intenta.putExtra("addressId", addressId);
                    intenta.putExtra("deviceId", deviceId);
                    startActivityForResult(intenta, 1009);
                } else {
                    Intent intenta = new Intent(GatewayDetailActivity.this, ModifyRoomActivity.class);
                    intenta.putExtra("ziId", "");
                    intenta.putExtra("deviceType", deviceType);
                    intenta.putExtra("deviceModel", deviceModel);
                    intenta.putExtra("addressId", addressId);
                    intenta.putExtra("deviceId", deviceId);
                    startActivityForResult(intenta, 1009);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_detail);
        // initView must run first: it assigns the views that initListener registers click handlers
        // on, and it starts the info request.
        initView();
        initListener();
    }

    /**
     * Sends a POST with only the deviceId. A flag of 1 closes this screen. Any other flag, or a
     * transport failure, is reported as code 298 and toasted, and the screen stays open.
     */
    private void unBindDevice() {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil instans = NetWorkUtil.instans();
        map.put("deviceId", deviceId);
        instans.requestPostByAsynewApi("thirdDevice/unBindDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("unBindDevice", "onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    finish();
                } else {
                    Message message = getHandler().obtainMessage(298);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(298);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the room pickers (1009) are handled. A null data intent, or one without
        // an addressId extra, leaves the shown room unchanged.
        if (requestCode == 1009 && data != null) {
            if (data.getExtras().get("addressId") != null) {
                // Stored in the field so the next room picker starts from the chosen room.
                addressId = data.getExtras().get("addressId").toString();
                // The same id-to-name lookup that initView uses for the first display.
                tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
            }
        }
    }

    private void initListener() {
        deleteDevice.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        rl_device_detail_top.setOnClickListener(this);
    }

    private void initView() {
        // The launching intent must carry deviceName, deviceModel, deviceType, deviceId and
        // addressId. Calling toString on a missing one throws, so the screen cannot open without
        // all five.
        Bundle extras = getIntent().getExtras();
        deviceName = extras.get("deviceName").toString();
        deviceModel = extras.get("deviceModel").toString();
        deviceType = extras.get("deviceType").toString();
        deviceId = extras.get("deviceId").toString();
        addressId = extras.get("addressId").toString();
        rl_device_detail_top = (RelativeLayout) findViewById(R.id.rl_device_detail_top);
        iv_user_modifyPw_mac = (TextView) findViewById(R.id.iv_user_modifyPw_mac); //物理地址
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        tv_device_model = (TextView) findViewById(R.id.tv_device_model);
        tv_device_number = (TextView) findViewById(R.id.tv_device_number);
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        deleteDevice = (TextView) findViewById(R.id.tv_delete_device);//删除设备
        tv_device_address = (TextView) findViewById(R.id.tv_device_address);//所在房间
        iv_last_pic = (ImageView) findViewById(R.id.iv_last_pic);//设备图

        mTitleView = (TitleView) findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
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
        tv_device_name.setText(deviceName);
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        // Started last, after the views exist, because its success path fills them.
        getDeviceInfo();
    }

    /**
     * Sends a GET with the stored houseId ("" when none is stored) and this deviceId. Flag 1
     * passes the parsed entity on as code 301 for display; other flags and failures become code
     * 302.
     */
    private synchronized void getDeviceInfo() {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil instans = NetWorkUtil.instans();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceId", deviceId);
        instans.requestGetByAsy("thirdDevice/getDeviceInfo?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getDeviceInfo", "onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    //解析,显示
                    Message message = getHandler().obtainMessage(301);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(302);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(302);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * 重命名
     *
     * @param newName
     */
    private void modifyDevice(final String newName) {
        // POSTs deviceId, houseId and the new name. On flag 1 the UI uses newName as typed, not
        // any value from the response. Other flags and failures become code 170 and are toasted.
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil instans = NetWorkUtil.instans();
        map.put("deviceId", deviceId);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceName", newName);
        instans.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = newName;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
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
}
