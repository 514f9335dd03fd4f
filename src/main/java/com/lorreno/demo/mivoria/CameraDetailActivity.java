/*
 * Shows one camera channel's settings, chosen by the "UUID" extra and looked up through Business,
 * and sends the user's changes back. On creation it fills name, model and location from the
 * ChannelInfo, then posts thirdDevice/deviceList for the stored houseId. A successful list arrives
 * in callBackUiThread as code 301, which sets the version and the alarm-message checkbox and then
 * starts a chain: currentDeviceWifi, breathingLightStatus, frameReverseStatus, getAlarmStatus,
 * where each step starts the next only when its own Handler gets what == 0. Checkbox clicks push
 * the new state to the server or to Business, and the location picker returns through
 * onActivityResult with request code 1009 or 250.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CameraDetailActivity extends BaseActivity {

    private LinearLayout ll_device_detail_top;
    private CheckBox cb_camera_reverse;
    private CheckBox cb_device_light;
    private CheckBox cb_device_check;
    private CheckBox cb_device_alarm;
    private RelativeLayout rl_device_storage;
    private RelativeLayout rl_alarm;
    private TextView deleteDevice;
    private TitleView mTitleView;
    private TextView tv_wifi_name;
    private TextView tv_device_name;
    private TextView tv_device_version;
    private ImageView iv_last_pic;
    private TextView tv_device_address;
    /**
     * Channel key from the launching intent; every Business call here and every child screen gets
     * it.
     */
    private String mChannelUUID = null;

    /**
     * Set once in initView and read by most later methods without a null check, so Business must
     * hold a channel for mChannelUUID.
     */
    private ChannelInfo channel;

    /**
     * Copied from the channel so callBackUiThread can find this camera's entry by deviceId in the
     * server device list.
     */
    private String deviceCode;
    /**
     * Replaced by the text before "的" in the device name, or by the name mapped back in
     * onActivityResult; AddressNameUtil.getAddressId turns it into an id when a picker is
     * launched.
     */
    private String devicePosition = "1";//存放位置,默认为1

    /**
     * Uses greenrobot EventBus's main-thread naming, so it runs only while this activity is
     * registered. The messages "1", "2", "3" and "5" are skipped, and anything else is taken as a
     * new device name: a rename posts the name and then "2", so the label shows the name and
     * ignores the "2".
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (!msg.equals("1") && !msg.equals("3") && !msg.equals("2") && !msg.equals("5")) {
            tv_device_name.setText(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        initView();
        initListener();
    }

    private void initView() {
        mChannelUUID = getIntent().getStringExtra("UUID");
        ll_device_detail_top = (LinearLayout) findViewById(R.id.ll_device_detail_top);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        iv_last_pic = (ImageView) findViewById(R.id.iv_last_pic);
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        cb_camera_reverse = (CheckBox) findViewById(R.id.cb_camera_reverse);
        cb_device_light = (CheckBox) findViewById(R.id.cb_device_light);
        cb_device_check = (CheckBox) findViewById(R.id.cb_device_check);
        cb_device_alarm = (CheckBox) findViewById(R.id.cb_device_alarm);
        rl_device_storage = (RelativeLayout) findViewById(R.id.rl_device_storage);
        rl_alarm = (RelativeLayout) findViewById(R.id.rl_alarm);
        deleteDevice = (TextView) findViewById(R.id.tv_delete_device);
        tv_device_address = (TextView) findViewById(R.id.tv_device_address);

        mTitleView = (TitleView) findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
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

        // The lines below read this channel directly and need it to exist for this UUID.
        channel = Business.getInstance().getChannel(mChannelUUID);
        deviceCode = channel.getDeviceCode();
        // Only the first "的" counts: a device name "客厅的摄像头" has index 2, giving "客厅". A name
        // without "的" leaves devicePosition at "1" and the address label unchanged.
        if (channel.getDeviceName().contains("的")) {
            devicePosition = channel.getDeviceName().substring(0, channel.getDeviceName().indexOf("的"));
            tv_device_address.setText(devicePosition);
        }
        // The title label uses getName while the location comes from getDeviceName; the two values
        // are read separately.
        tv_device_name.setText(channel.getName());
        tv_device_version.setText(channel.getDeviceModel());
        // Starts the server list request, which in turn starts the status chain once it succeeds.
        getLcDeviceList();

    }

    private void initListener() {
        // Passing this works only because the activity is a View.OnClickListener through
        // BaseActivity; all eight views go to onClick below.
        rl_device_storage.setOnClickListener(CameraDetailActivity.this);
        cb_camera_reverse.setOnClickListener(CameraDetailActivity.this);
        cb_device_light.setOnClickListener(CameraDetailActivity.this);
        cb_device_check.setOnClickListener(CameraDetailActivity.this);
        cb_device_alarm.setOnClickListener(CameraDetailActivity.this);
        deleteDevice.setOnClickListener(CameraDetailActivity.this);
        ll_device_detail_top.setOnClickListener(CameraDetailActivity.this);
        tv_device_address.setOnClickListener(CameraDetailActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_storage:
                Intent intent_storage = new Intent(CameraDetailActivity.this, RecoverSDCardActivity.class);
                intent_storage.putExtra("UUID", mChannelUUID);
                startActivity(intent_storage);
                break;
            case R.id.cb_camera_reverse:
                // By the time onClick runs, a CheckBox has already toggled, so isChecked gives the
                // state the user just chose, not the old one.
                if (cb_camera_reverse.isChecked()) {
                    modifyFrameReverseStatus("reverse");//翻转
                } else {
                    modifyFrameReverseStatus("normal"); //正常
                }
                break;
            case R.id.cb_device_light:
                if (cb_device_light.isChecked()) {
                    modifyBreathingLight("on");//on
                } else {
                    modifyBreathingLight("off");//off
                }
                break;
            case R.id.cb_device_check:
                if (cb_device_check.isChecked()) {
                    modifyAlarmPlan(true);//开启
                } else {
                    modifyAlarmPlan(false);//关闭
                }
                break;
            case R.id.cb_device_alarm:
                if (cb_device_alarm.isChecked()) {
                    modifyAlarmStatus("1");//开启
                } else {
                    modifyAlarmStatus("0"); //关闭
                }
                break;
            case R.id.tv_delete_device:
                // Only button position 1 unbinds; any other value closes the dialog and does
                // nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            unBindDevice();
                        }

                    }
                });
                confirmDialog.setContent("是否删除摄像头？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();

                break;
            case R.id.ll_device_detail_top:
                Intent intent = new Intent(this, CameraNameDetailActivity.class);
                intent.putExtra("UUID", mChannelUUID);
                startActivity(intent);
                break;
            case R.id.tv_device_address:
                // With a home list and a non-empty floor list for the current home index, the room
                // picker inside floors opens with code 1009 and device type "102". Otherwise
                // ModifyRoomActivity opens with code 250 and type "020". Both paths end in
                // onActivityResult.
                if (Constans.homeListEntity != null && !TextUtils.isEmpty(Constans.homeListEntity.getData()
                        .get(Constans.deviceNumListPosition).getFloorList())) {
                    Intent intent1 = new Intent(this, ChooseRoomInFloorActivity.class);
                    intent1.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition)
                            .getFloorList());
                    intent1.putExtra("houseTypeName", "房间选择");
                    intent1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    intent1.putExtra("deviceId", channel.getDeviceCode());
                    intent1.putExtra("ziId", "");
                    intent1.putExtra("deviceType", "102");
                    intent1.putExtra("deviceModel", "0");
                    // Both extras carry the same id mapped from the current location name.
                    intent1.putExtra("addressId", AddressNameUtil.getAddressId(devicePosition));
                    intent1.putExtra("deviceAddress", AddressNameUtil.getAddressId(devicePosition));
                    startActivityForResult(intent1, 1009);
                } else {
                    Intent intent1 = new Intent(this, ModifyRoomActivity.class);
                    intent1.putExtra("deviceAddress", AddressNameUtil.getAddressId(devicePosition));
                    intent1.putExtra("deviceId", channel.getDeviceCode());
                    intent1.putExtra("ziId", "");
                    intent1.putExtra("deviceType", "020");
                    intent1.putExtra("deviceModel", "0");
                    intent1.putExtra("addressId", AddressNameUtil.getAddressId(devicePosition));
                    startActivityForResult(intent1, 250);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 企业设备修改告警状态
     */
    private void modifyAlarmStatus(String status) {
        // status is "1" to turn alarm messages on and "0" to turn them off. A server flag of 1
        // yields code 309 and a success toast. Any other flag, or a network failure, yields 298
        // carrying the text to show.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("deviceId", channel.getDeviceCode());
        stringMap.put("alarmStatus", status);
        instans.requestPostByAsynewApi("thirdDevice/modifyAlarmStatus?", stringMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("modifyAlarmStatus", "onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(309);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(298);
                    message.obj = simpleEntty.getMsg();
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

    /**
     * 解绑摄像头设备
     */
    private void unBindDevice() {
        // On flag 1 it sets MainFragment5.isRefreshCamera, posts a "关闭" EventBusEntity and a
        // ChooseHomeEvent "2", then closes this screen. Other flags and network failures go out as
        // code 298 with the message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("deviceId", channel.getDeviceCode());
        instans.requestPostByAsynewApi("thirdDevice/unBindDevice?", stringMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    MainFragment5.isRefreshCamera = true;
                    Log.i("unBindDevice", "onSuccess()" + respone);
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    EventBus.getDefault().post(new ChooseHomeEvent("2"));
                    finish();
                } else {
                    Message message = getHandler().obtainMessage(298);
                    message.obj = simpleEntty.getMsg();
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

    /**
     * 获取当前wifi信息
     */
    private void currentDeviceWifi() {
        // First link of the status chain. Only when what is 0 does it set the Wi-Fi name on the UI
        // thread and start breathingLightStatus; any other result ends the chain, so the later
        // switches keep their layout defaults.
        Business.getInstance().currentDeviceWifi(mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final String obj = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_wifi_name.setText(obj);
                            breathingLightStatus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取物理灯状态
     */
    private void breathingLightStatus() {
        // arg1 of 1 checks the light box and any other value unchecks it, then the chain moves on
        // to frameReverseStatus. A nonzero what ends the chain here.
        Business.getInstance().breathingLightStatus(mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final int arg1 = msg.arg1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (arg1 == 1)
                                cb_device_light.setChecked(true);
                            else
                                cb_device_light.setChecked(false);
                            frameReverseStatus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 重置设备告警计划
     */
    private void modifyAlarmPlan(final boolean isCheck) {
        // The alarm row is shown or hidden only after a successful change; on failure only the
        // failure toast appears, and the row's visibility does not change.
        Business.getInstance().modifyAlarmStatus(isCheck, mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(CameraDetailActivity.this, R.string.toast_alarmplan_modifyalarmstatus_success, Toast.LENGTH_LONG).show();
                    if (isCheck) {
                        rl_alarm.setVisibility(View.VISIBLE);
                    } else {
                        rl_alarm.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(CameraDetailActivity.this, R.string.toast_alarmplan_modifyalarmstatus_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 修改物理灯开关状态
     */
    private void modifyBreathingLight(String able) {
        // able is "on" or "off", taken from the light checkbox's new state.
        Business.getInstance().modifyBreathingLight(able, mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(CameraDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取镜像翻转状态
     */
    private void frameReverseStatus() {
        // arg1 of 1 marks the picture as flipped. After setting the checkbox, it calls
        // getAlarmStatus, the last step.
        Business.getInstance().frameReverseStatus(mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final int obj = msg.arg1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (obj == 1)
                                cb_camera_reverse.setChecked(true);
                            else
                                cb_camera_reverse.setChecked(false);
                            getAlarmStatus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询报警计划开关状态
     */
    private void getAlarmStatus() {
        // Last link of the chain: arg1 of 1 checks the plan box and shows the alarm row, and any
        // other value unchecks it and hides the row.
        Business.getInstance().getAlarmStatus(mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final int arg1 = msg.arg1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (arg1 == 1) {
                                cb_device_check.setChecked(true);
                                rl_alarm.setVisibility(View.VISIBLE);
                            } else {
                                cb_device_check.setChecked(false);
                                rl_alarm.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 重置镜像翻转模式
     */
    private void modifyFrameReverseStatus(String able) {
        // able is "reverse" when the flip box is checked and "normal" otherwise.
        Business.getInstance().modifyFrameReverseStatus(able, mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Toast.makeText(CameraDetailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The network callbacks in this class send their results here with message codes. 309 and 298
     * only show toasts, and 301 updates the view. Other codes, such as 302, fall through, so the
     * status chain starts only after the device list loads.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case 309:
                ToastUtil.show(this, "修改报警消息提醒成功");
                break;
            case 298:
                ToastUtil.show(this, (String) message.obj);
                break;
            case 301:
                LcListEntity lcListEntity = (LcListEntity) message.obj;
                // Walks the whole list. If more than one entry has this deviceCode, the last one
                // sets the version and the checkbox, and an alarmStatus of exactly "1" counts as
                // on.
                for (int i = 0; i < lcListEntity.getData().size(); i++) {
                    if (deviceCode.equals(lcListEntity.getData().get(i).getDeviceId())) {
                        tv_device_version.setText(lcListEntity.getData().get(i).getVersion());
                        if (lcListEntity.getData().get(i).getAlarmStatus().equals("1")) {
                            cb_device_alarm.setChecked(true);
                        } else {
                            cb_device_alarm.setChecked(false);
                        }
                    }
                }
                //依次获取wifi名称、指示灯状态、镜像翻转状态和报警计划状态
                currentDeviceWifi();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker request codes are handled the same way, and resultCode is not checked: any
        // returned intent that has an addressId updates the location.
        if (requestCode == 250 || requestCode == 1009) {
            if (data != null && data.getExtras().get("addressId") != null) {
                // The returned id is turned back into a name and stored in devicePosition, so the
                // next picker launch maps it to the same id again with getAddressId.
                String addressId = data.getExtras().get("addressId").toString();
                devicePosition = AddressNameUtil.getAddressName(addressId);
                tv_device_address.setText(devicePosition);
            }
        }
    }

    /**
     * 查询设备是否消息提醒
     */

    private synchronized void getLcDeviceList() {
        // Asks for every device in the house whose id is saved in shared preferences, with "" when
        // none is stored. Flag 1 sends the parsed list as code 301, and other flags and failures
        // send code 302 with the message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        instans.requestPostByAsynewApi("thirdDevice/deviceList?", stringMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDevices", "onSuccess()" + respone);
                LcListEntity lcListEntity = JSON.parseObject(respone, LcListEntity.class);
                if (1 == lcListEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(301);
                    message.obj = lcListEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(302);
                    message.obj = lcListEntity.getMsg();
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
}
