/*
 * Shows the screen that follows adding a device, where the user edits the device's name and picks
 * one of 14 positions before confirming. initView, run from onCreate, finds the views, wires the
 * 14 position boxes to onCheckedChanged and checks the box chosen by deviceAddress.
 * onCheckedChanged keeps one box checked and stores its index in addressId. The confirm button
 * sends the name, the intent's deviceSN, the stored houseId and an address derived from addressId
 * in a POST through NetWorkUtil. The result comes back as message 169 or 170 to callBackUiThread,
 * which shows a toast and, on success, closes the screen two seconds later.
 */
package com.lorreno.demo.mivoria;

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
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: AddCompleteAndRenameActivity
 * @Description: 添加设备完成后修改设备名称界面
 */
public class AddCompleteAndRenameActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * 存储所有 CheckBox 控件
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    /**
     * 上次选中的 CheckBox
     */
    private CompoundButton lastPositionCheckBox;
    /**
     * 清空输入的设备名称
     */
    private ImageView cleanIv;
    /**
     * 设备名称控件
     */
    private TextView deviceName;
    /**
     * 确认按钮
     */
    private Button nextConfig;
    /**
     * 标题
     */
    private TitleView mTitleView;
    /**
     * 选中的位置
     */
    private String addressId;
    /**
     * Ids of the 14 position boxes, in index order. Its size must match positionCheckBox, because
     * initView fills the array by these indices.
     */
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * 默认选中的位置
     */
    private String deviceAddress = "1";

    /**
     * Receives, as a string, the index of the box that initView checks by default. For example,
     * deviceAddress "1" adds "0".
     */
    private List<String> condition = new ArrayList<>();


    /**
     * Logs the event's message under the tag "nettyUtil" and closes this screen, whatever the
     * event holds.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    /**
     * The layout must be set before initView, because initView looks up every view with
     * findViewById and would get null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_camera_name);
        initView();
        initListener();
    }


    /**
     * Binds the views and click handlers, sets the title with a back action that finishes the
     * screen, fills positionCheckBox from positionIds, checks the default position and prefills
     * the name.
     */
    private void initView() {
        // addressId starts as deviceAddress here. The setChecked call in the switch below then
        // fires onCheckedChanged, which replaces it with the checked box's index, so the default
        // "1" becomes "0".
        addressId = deviceAddress;
        cleanIv = (ImageView) findViewById(R.id.iv_clean);
        cleanIv.setOnClickListener(this);
        deviceName = (TextView) findViewById(R.id.edit_device_name);
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.add_device);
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
        // The order matters: entry i becomes positionCheckBox[i], and the switches below map indices
        // to these ids.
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
        // Listeners are attached before the default box is checked, so that checking it runs
        // onCheckedChanged and records lastPositionCheckBox and addressId.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // deviceAddress is 1-based ("1" to "13" select boxes 0 to 12) and "0" selects the last
        // box, 13. For example, "5" checks box 4 and records "4" in condition. Any other value
        // leaves every box unchecked and lastPositionCheckBox null.
        switch (deviceAddress) {
            // setChecked(true) has already run onCheckedChanged, which stores this box as
            // lastPositionCheckBox. The assignment below stores the same view again.
            case "1":
                positionCheckBox[0].setChecked(true);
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
        }
        // The name field is prefilled with a default camera name. modifyDevice sends whatever the
        // field holds when the button is pressed, trimmed.
        deviceName.setText("摄像头");
    }

    private void initListener() {
    }

    /**
     * Builds the form fields for the modify request and posts them. Each outcome is turned into a
     * handler message: 169 carries the parsed entity, and 170 carries a text to show.
     */
    private void modifyDevice(String addressId) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        // The starting intent must carry a "deviceSN" extra. If the intent has no extras bundle,
        // getExtras() returns null and this line throws.
        map.put("deviceId", getIntent().getExtras().get("deviceSN").toString());
        // houseId comes from shared preferences and falls back to an empty string when none is
        // stored.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceName", deviceName.getText().toString().trim());
        // The checked box's index goes out as its address: box 13 as "0", any other box i as i + 1,
        // the mapping initView uses for deviceAddress.
        if (addressId.equals("13")) {
            map.put("addressId", "0");
        } else {
            map.put("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
        }
        // The request goes to the "thirdDevice/modifyDevice?" path. Both callbacks hand their
        // message straight to callBackUiThread.
        util.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 counts as success. Any other flag sends the server's msg text as a
                // 170 message instead.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure is shown the same way as a rejected request, as a 170 message
                // carrying the failure text.
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the clean icon and the confirm button are registered with this handler in initView.
        switch (v.getId()) {
            case R.id.iv_clean:
                deviceName.setText("");
                break;
            case R.id.bt_sure_config:
                // Sends the current addressId, which holds the index of the checked box, for
                // example "4" when cb_position4 is checked.
                modifyDevice(addressId);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 169 means the modify succeeded and 170 carries a String to show. Any other code is
        // ignored.
        switch (msg.what) {
            case 169:
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                // finish runs 2000 ms after the success toast is shown, through the activity's
                // handler.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;

            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // At most one box is kept checked by tracking lastPositionCheckBox. If clearing a box would
        // leave none checked, that box is checked again, so the selection never becomes empty.
        int id = buttonView.getId();
        // Only the 14 position boxes take part in the single-selection handling. Views with other
        // ids also match no case in the switch below.
        if (positionIds.contains(id)) {
            if (!isChecked) {
                // 至少保持一个选中
                int selectedCount = 0;
                // This runs after buttonView has already been cleared, so the count leaves it out.
                // A count of zero means the user cleared the only checked box.
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    buttonView.setChecked(true);
                }
            } else {
                // 单选：取消上次选中的
                if (lastPositionCheckBox != null) {
                    // Clearing the previous box re-enters this method with isChecked false. The
                    // newly checked box already counts as checked there, so the previous box stays
                    // cleared.
                    lastPositionCheckBox.setChecked(false);
                }
                lastPositionCheckBox = buttonView;
            }
        }
        // Records the checked box's zero-based index in addressId. Clearing a box leaves addressId
        // unchanged. For example, checking cb_position12 sets "12", which modifyDevice sends as
        // "13".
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


        }
    }
}
