/*
 * Shows the completion screen after a device is added. It reads the device type and identifiers
 * from the launching intent, shows a name and picture for that type, and offers fourteen position
 * check boxes that act as a single choice. onCheckedChanged keeps one box checked and stores the
 * chosen box index in addressId, which modifyDevice turns into a server address before posting it
 * with the shown name. The confirm button either closes the screen or, for type "010", fetches the
 * house's voice devices and, if any exist, asks whether to bind one before opening
 * ChooseA1AddDeviceActivity. Network callbacks hand their results to callBackUiThread as message
 * codes: 169/170 for the modify request and 266/267 for the device list.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddLCSafeCompleteActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Button nextConfig;
    private String deviceType;

    private ImageView deviceIcon,cleanIv;
    private TextView deviceName;
    private TextView deviceName1;
    private TextView tv_complete;
    /**
     * Fixed at 14 slots, one per id in positionIds. initView indexes this array up to
     * positionIds.size(), so adding an id without enlarging the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private CheckBox positionCheckBox[] = new CheckBox[14];
    /**
     * The box that is currently checked. onCheckedChanged unchecks it when another box is checked,
     * which is how the boxes behave as a single choice.
     */
    private CompoundButton lastPositionCheckBox;
    private TitleView mTitleView;
    /**
     * Layout ids of the position boxes, with list position equal to box index 0..13.
     * onCheckedChanged uses membership in this list to tell position boxes from any other button.
     */
    private List<Integer> positionIds=new ArrayList<>();;
    /**
     * Index of the selected box as a string, "0" to "13", not the server address; modifyDevice
     * converts it. It starts as deviceAddress, but the default check in initView overwrites it, so
     * "1" becomes "0".
     */
    private String addressId;
    /**
     * Server-side address, used only to pick the initially checked box. With "1", box 0 starts
     * checked.
     */
    private String deviceAddress="1";
    /**
     * Receives the index of the initially checked box in initView.
     */
    private List<String> condition=new ArrayList<>();

    /**
     * Any EventBusEntity delivered here closes the screen after its message is logged, whatever
     * that message says.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lc_success);

        // initView must run after setContentView, because each findViewById call in it needs the
        // inflated layout.
        initView();
        // 设置监听器
        initListener();
    }

    private void initView() {
        // Bundle.get returns null for a missing key, so the launching intent must carry
        // "deviceType" or toString throws NullPointerException.
        deviceType= getIntent().getExtras().get("deviceType").toString();
        addressId = deviceAddress;
        cleanIv = findViewById(R.id.iv_clean);
        // The clear icon and the confirm button both send their clicks to onClick below.
        cleanIv.setOnClickListener(this);
        deviceName = findViewById(R.id.tv_device_name);
        deviceName1 = findViewById(R.id.tv_device_name1);
        tv_complete=findViewById(R.id.tv_complete);
        deviceIcon = findViewById(R.id.iv_device_icon);
        nextConfig = findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);

        mTitleView = ((TitleView) findViewById(R.id.title_switcher_two));
        mTitleView.setHead(R.string.add_device);
        // Only the back action does anything: it closes the screen without sending a request.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });



        // Order matters: a box's position in this list is its index, and onCheckedChanged turns
        // that index into the addressId string.
        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);

        // Listeners are attached before the default box is checked. That way setChecked(true)
        // below already runs onCheckedChanged, which records the box as lastPositionCheckBox and sets
        // addressId to its index.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Server address n for 1..13 selects box n-1, and address "0" selects the last box, index
        // 13. For example, "5" checks positionCheckBox[4]. Any other value leaves every box unchecked
        // and addressId at the server value.
        switch (deviceAddress) {
            case "1":
                positionCheckBox[0].setChecked(true);
                // This stores the same view that onCheckedChanged already saved during setChecked,
                // so lastPositionCheckBox matches the checked box either way.
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;

            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
            case "0":
                positionCheckBox[13].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            default:
        }
        // Each known type code picks a display name and completion picture, and an unmatched code
        // keeps the layout's defaults. The name set here is the text that modifyDevice sends as
        // deviceName, unless the user clears it.
        switch (deviceType) {
            case "054":
                deviceName.setText("智能触控屏");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_complete_touch_panel));
                break;
            case "022":
                // For "022", the optional "deviceModel" extra only chooses the picture: "1" gives
                // the g2 image, while any other value or no value gives the dh image. The name is
                // the same in both branches.
                if (getIntent().getExtras().get("deviceModel") != null && getIntent().getExtras().get("deviceModel").toString().equals("1")) {
                    deviceName.setText("智能报警网关");
                    deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_gateway_g2));
                } else {
                    deviceName.setText("智能报警网关");
                    deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_gateway_dh));
                }
                break;
            case "010":
                // This type gets an empty name, so modifyDevice would send an empty deviceName for
                // it.
                deviceName.setText("");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_wifi_socket_complete));
                break;
            case "024":
                deviceName.setText("无线紧急按钮");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_panic_button_dh));
                break;
            case "014":
                deviceName.setText("无线烟感探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_smoke_dh));
                break;
            case "013":
                deviceName.setText("无线红外探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_infrared_dh));
                break;
            case "016":
                deviceName.setText("无线水浸探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_water_dh));
                break;
            case "012":
                deviceName.setText("门磁感应器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_magnetism_dh));
                break;
            case "023":
                deviceName.setText("智能门锁");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_lock_dh));
                break;
            case "044":
                deviceName.setText("声光报警器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_acousto_optic_dh));
                break;
            case "045":
                deviceName.setText("无线遥控器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_remote_control_dh));
                break;
            case "025":
                deviceName.setText("幕帘式红外探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete_curtain_dh));
                break;
            case "043":
                deviceName.setText("位移探测器");
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_complete__shift_dh));
                break;
            case "000":
                // This case hides the name views and shows the serial from the "deviceSN" extra
                // instead, so that extra must be present here.
                tv_complete.setVisibility(View.GONE);
                deviceName.setVisibility(View.GONE);
                deviceName1.setVisibility(View.VISIBLE);
                deviceName1.setText(getIntent().getExtras().get("deviceSN").toString());
                deviceIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_binding));
                break;
        }

    }

    /*
     * 修改设备的地址和名称
     */
    private void  modifyDevice(String addressId){
        // Reverses the mapping from initView. Box index "13" becomes server address "0", and any
        // other index n becomes n+1; for example, index "4" is posted as "5". A non-numeric
        // addressId makes Integer.valueOf throw NumberFormatException.
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params =new HashMap<>();
        if (addressId.equals("13")){
            params.put("addressId","0");
        }else {
            params.put("addressId",String.valueOf(Integer.valueOf(addressId)+1));
        }
        // The "deviceSN" and "houseId" extras must be in the launching intent, or toString throws.
        params.put("deviceId", getIntent().getExtras().get("deviceSN").toString() );
        params.put("houseId", getIntent().getExtras().get("houseId").toString() );
        // The name is trimmed, so a name of spaces only is sent as an empty string.
        params.put("deviceName", deviceName.getText().toString().trim() );
        // When the parsed flag is 1, the parsed bean goes out as code 169. Any other flag sends
        // code 170 with the server message, and a failed request sends 170 with the failure text.
        util.requestPostByAsynewApi("thirdDevice/modifyDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty bean = JSON.parseObject(result, SimpleEntty.class);

                if(1 == bean.getFlag()){
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = bean;
                    callBackUiThread(msg);
                }else{
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = bean.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(170);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }
    /*
     * 设置监听器
     */
    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only type "010" makes the confirm button fetch the voice-device list; every other type
        // closes the screen at once.
        switch (v.getId()) {
            case R.id.bt_sure_config:
                if (deviceType.equals("010")){
                    getAideviceList("010");
                }else {
                    finish();
                }
                break;
            case R.id.iv_clean:
                // Clears only the shown name. modifyDevice reads this text, so a cleared name
                // would be posted as empty.
                deviceName.setText("");
                break;
        }
    }
    /**
     * Asks for the house's devices of the given type, limited to a fixed set of standard codes.
     * houseId comes from shared preferences, with an empty default, not from the intent.
     */
    private void getAideviceList(String deviceType) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("standardCodes", "A1-L,A2-L,D1-L,B1-L,B3-L");
        params.put("deviceType", deviceType);
        util.requestGetByAsy("device/aiDevice/list?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);
                DeviceSimpleEntity data = JSON.parseObject(result, DeviceSimpleEntity.class);
                // A flag of 1 sends code 266 with the parsed entity. Any other flag sends 267 with
                // the server message.
                if (1 == data.getFlag()) {
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = data;
                    msg.arg1 = 0;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj = data.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Setting what after obtainMessage() gives the same code-267 message as
                // obtainMessage(267), carrying the failure text.
                Message message = getHandler().obtainMessage();
                message.what = 267;
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }
    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches on the codes sent by the two requests above. Codes not listed here are
        // ignored.
        switch (msg.what) {
            case 169:
                Toast.makeText(AddLCSafeCompleteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // finish runs 2000 ms later through the handler, so the success toast shows before
                // the screen closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case 170:
                ToastUtil.show(this, (String)msg.obj);
                break;
            // A list failure shows the message and also closes the screen, unlike 170, which
            // leaves the screen open.
            case 267:
                ToastUtil.show(this, (String)msg.obj);
                finish();
                break;
            case 266:
                DeviceSimpleEntity simpleEntity = ((DeviceSimpleEntity) msg.obj);
                // An empty list closes the screen at once. Otherwise a dialog asks whether to bind
                // a voice device; it is not cancelable, so the user must pick one of its choices.
                if (simpleEntity.getData().size() != 0) {
                    ConfirmNextDialog mConfirmNextDialog = new ConfirmNextDialog(this, new Callback() {
                        @Override
                        public void callback(int i) {
                            // Choice 0 closes the screen. Choice 1 opens ChooseA1AddDeviceActivity
                            // and leaves this screen open underneath.
                            switch (i) {
                                case 0:
                                    finish();
                                    break;
                                case 1:
                                    Intent mIntent = new Intent(AddLCSafeCompleteActivity.this, ChooseA1AddDeviceActivity.class);
                                    Bundle mBundle = new Bundle();
                                    // The cast throws ClassCastException if getData returns a list
                                    // type that is not Serializable.
                                    mBundle.putSerializable("dataBeanList", (Serializable) simpleEntity.getData());
                                    mIntent.putExtras(mBundle);
                                    // addressId, deviceId and subType come from this screen's
                                    // launching intent, not from the addressId field, and each
                                    // must be present or toString throws.
                                    mIntent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                                    mIntent.putExtra("deviceType", "010");
                                    mIntent.putExtra("deviceModel", "4");
                                    mIntent.putExtra("deviceId",  getIntent().getExtras().get("deviceId").toString());
                                    mIntent.putExtra("subType",  getIntent().getExtras().get("subType").toString());
                                    startActivity(mIntent);
                                    break;

                            }
                        }
                    });
                    mConfirmNextDialog.setTopTxt("是否绑定语音管家");
                    mConfirmNextDialog.setContent("绑定语音管家后能够通过语音管家，语音触发情景模式一起执行");
                    mConfirmNextDialog.setCancelable(false);
                    mConfirmNextDialog.show();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int tId = buttonView.getId();
        if (positionIds.contains(tId)) {
            // Unchecking: if no box is still checked, the same box is checked again, so tapping
            // the checked box cannot leave the selection empty.
            if (!isChecked) {
                boolean flag = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        flag = false;
                    }
                }
                if (flag) { // 没有其他选中项时保持当前项选中
                    buttonView.setChecked(true);
                }
            } else {
                // Checking: the previous box is unchecked first, which calls this method again
                // with isChecked false. The new box is already checked by then, so that loop finds
                // it and leaves the old box off. For example, with box 2 checked, checking box 5
                // turns box 2 off and makes box 5 lastPositionCheckBox.
                CompoundButton localCompoundButton = this.lastPositionCheckBox;
                if (localCompoundButton != null) {
                    localCompoundButton.setChecked(false);
                }
                this.lastPositionCheckBox = buttonView;
            }
        }
        // Only a check, never an uncheck, updates addressId, so it names the most recently checked
        // box. The value is the box index: cb_position13 gives "13", which modifyDevice posts as
        // "0".
        switch (tId) {
            case R.id.cb_position0:
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;

        }

    }
}
