/*
 * Lets the user pick one of fourteen camera positions and saves that choice to the server as the
 * device's address. The starting choice comes from the "deviceAddress" intent extra. The check-box
 * listener keeps exactly one box selected and records its index in addressId. The confirm button
 * posts that index, shifted to the server's numbering, through NetWorkUtil. Box index 13 stands
 * for server address 0 and box n for address n + 1, in both directions. A successful reply arrives
 * as message 169 in callBackUiThread, which returns the new address with result code 250 and
 * closes the screen.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.fragment.CurtainFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own check-box listener; onClick overrides a handler declared in BaseActivity
 * and is registered on the confirm button in initView.
 */
public class LcModifyNameActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * The box that is checked now. When another box is checked, this one is unchecked, so only one
     * stays selected.
     */
    private CompoundButton lastPositionCheckBox;
    private TextView tv_curtain_step_two;

    private TitleView mTitleView;
    private Button nextConfig;

    /**
     * Filled in initView in the same order as positionIds, so index i holds the view whose id is
     * positionIds.get(i).
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * Raw position from the intent extra, read once in initView; the "0" default is always
     * overwritten there.
     */
    private String deviceAddress = "0";
    private List<String> condition = new ArrayList<>();
    /**
     * Index of the selected box as a string, "0" to "13". It starts as the raw extra and is
     * replaced by the listener as soon as a default box gets checked.
     */
    private String addressId;

    /**
     * Logs the event text and closes the screen for any EventBusEntity delivered here, whatever
     * its content.
     */
    public void onEventMainThread(EventBusEntity message) {

        Log.e("nettyUtil", message.getMsg());
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there looks in it.
        setContentView(R.layout.activity_curtain_two);
        initView();
        initListener();
    }

    private void initView() {
        // Throws if the extras or the "deviceAddress" key are missing, so callers must pass it;
        // any object type works because toString is used.
        addressId = deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        tv_curtain_step_two = (TextView) findViewById(R.id.tv_curtain_step_two);
        tv_curtain_step_two.setVisibility(View.GONE);
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        // Presses reach onClick below, which only reacts to this button's id.
        nextConfig.setOnClickListener(LcModifyNameActivity.this);
        nextConfig.setText("确定");
        nextConfig.setVisibility(View.VISIBLE);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改摄像头位置信息");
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

        // The listeners are attached before the default is chosen, so the setChecked calls below
        // run onCheckedChanged, which sets addressId and lastPositionCheckBox.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }

        //判断默认勾选哪个框
        switch (deviceAddress) {
            // Server address "0" selects the last box (index 13), and address n from 1 to 13
            // selects box n - 1; for example "5" checks index 4 and the listener turns addressId
            // into "4". For any other value no box is checked and addressId keeps the raw extra.
            case "0":
                positionCheckBox[13].setChecked(true);
                // Same view as positionCheckBox[13]; the listener has already stored it, so this only
                // repeats that.
                lastPositionCheckBox = findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position12);
                condition.add("12");
                break;

        }


    }

    /**
     * 修改设备地址
     */
    private void modifyDevice() {
        // Sends the chosen position for the device named by the "deviceId" extra and the stored
        // houseId. The reply is passed to callBackUiThread as message 169 on success, or 170 with
        // an error text.
        NetWorkUtil requestUtil = NetWorkUtil.instans();
        HashMap<String, String> modifyDeviceMap = new HashMap<>();
        // Like "deviceAddress", the "deviceId" extra must be present or this throws.
        modifyDeviceMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        // An empty houseId is sent when none is stored.
        modifyDeviceMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Converts the box index back to server numbering: "13" becomes "0" and "4" becomes "5".
        // Integer.valueOf throws on a non-numeric addressId.
        if (addressId.equals("13")) {
            modifyDeviceMap.put("addressId", "0");
        } else {
            modifyDeviceMap.put("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
        }
        requestUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", modifyDeviceMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + json);
                // Only flag 1 counts as success; any other flag reports the server's msg under
                // code 170.
                SimpleEntty entty = JSON.parseObject(json, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message handlerMessage = getHandler().obtainMessage(169);
                    // callBackUiThread does not read obj; it rereads the addressId field.
                    handlerMessage.obj = addressId;
                    callBackUiThread(handlerMessage);
                } else {
                    Message handlerMessage = getHandler().obtainMessage(170);
                    handlerMessage.obj = entty.getMsg();
                    callBackUiThread(handlerMessage);
                }
            }

            @Override
            public void onFail(String msg) {
                // Network failures share code 170 with refusals from the server.
                Message handlerMessage = getHandler().obtainMessage(170);
                handlerMessage.obj = msg;
                callBackUiThread(handlerMessage);
            }
        });
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {

        // Only the confirm button is handled. Its press starts the request, and the screen stays
        // as it is until the reply arrives.
        switch (v.getId()) {
            case R.id.bt_sure_config:
                modifyDevice();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message message) {
        // Only 169 is handled here; 170 and any other code fall through with no action in this
        // method.
        switch (message.what) {
            //修改设备信息
            case 169:
                // The intent only carries the extra back through setResult and is never started.
                Intent intent = new Intent(this, CurtainFragment.class);
                // Same conversion as modifyDevice, but stored as an int: box index 13 gives 0, and
                // index 4 gives 5.
                if (addressId.equals("13")) {
                    intent.putExtra("addressId", 0);
                } else {
                    intent.putExtra("addressId", Integer.valueOf(addressId) + 1);
                }
                // The caller receives result code 250 with the new address under "addressId".
                setResult(250, intent);
                finish();
                break;
        }


    }

    /**
     * 多选框单选
     *
     * @param buttonView 多选框
     * @param isChecked  是否被选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Runs both for user taps and for the setChecked calls made here and in initView.
        int id = buttonView.getId();
        if (positionIds.contains(id)) {
            // When the only checked box is tapped off, the scan finds nothing checked and the box
            // is checked again, so a position is always selected. When the uncheck comes from
            // checking another box, that box is already checked, the scan finds it, and the method
            // just returns.
            if (!isChecked) {
                boolean empty = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        empty = false;
                    }
                }
                if (empty) {
                    buttonView.setChecked(true);
                }
                return;
            }
            // Unchecking the previous box re-enters this method with isChecked false. That call
            // returns early because the new box is already checked.
            if (lastPositionCheckBox != null) {
                lastPositionCheckBox.setChecked(false);
            }
            lastPositionCheckBox = buttonView;
        }

        // Stores the index of the newly checked box, for example cb_position7 gives "7". This is
        // the value modifyDevice converts before sending.
        switch (id) {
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
            default:
                break;
        }
    }
}
