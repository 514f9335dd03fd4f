/*
 * Lets the user pick a plug type, then starts one of two pairing pages depending on isWifiSocket.
 * That check runs both when the screen is built and again when Next is pressed. The radio listener
 * keeps plugType in step with the checked button, and goNext passes that value on in either
 * branch. For Wi-Fi sockets the entered password is saved under the network name and filled in
 * again the next time the same network is shown.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.TuyaEzConfigActivity;

/**
 * 添加插座: the first step of adding a socket ("010") from the room picker. The user says what is
 * plugged in (plug type: socket, desk lamp, kitchen appliance, wall socket, kettle, heater, ...),
 * which becomes the socket's subtype and its voice name.
 * <ul>
 * <li>Wi-Fi socket (model "4", added without a gateway: "ziId" empty): the home Wi-Fi is entered
 * here and TuyaEzConfigActivity pairs it ("ssid", "password", room "deviceAddress", "floor",
 * "plugType").</li>
 * <li>433 socket on gateway "ziId": SwitcherStepOneActivity learns it ("largeClass" model and plug
 * type passed on).</li>
 * </ul>
 */
public class SwitcherTwoActivity extends BaseActivity {

    private TitleView mTitleView;
    private RadioGroup plugRg;
    private LinearLayout wifiLl;
    private EditText ssidEt;
    private EditText passwordEt;
    private Button nextBtn;
    /**
     * Starts as "0", the value plugTypeOf gives for the default socket button, so it holds a valid
     * code even before any check event.
     */
    private String plugType = "0";

    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_two);
        initView();
    }

    /**
     * Any one condition is enough. A gateway id with deviceModel "4" still counts as Wi-Fi, and a
     * missing or empty ziId counts as Wi-Fi whatever the model.
     */
    private boolean isWifiSocket() {
        return "4".equals(extra("deviceModel")) || "4".equals(extra("largeClass")) || TextUtils.isEmpty(extra("ziId"));
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        plugRg = (RadioGroup) findViewById(R.id.rg_plug_type);
        wifiLl = (LinearLayout) findViewById(R.id.ll_switcher_wifi);
        ssidEt = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEt = (EditText) findViewById(R.id.et_wifi_password);
        nextBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead("添加插座");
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
        plugRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                plugType = plugTypeOf(checkedId);
            }
        });
        // Checked after the listener is attached, so plugType is set through plugTypeOf; checking
        // before attaching it would skip that callback.
        plugRg.check(R.id.rb_plug_socket);
        if (isWifiSocket()) {
            wifiLl.setVisibility(View.VISIBLE);
            // Fills in the current network name from ConnectWifiActivity. A saved password is
            // looked up only when that name is non-empty, because the key is built from it.
            String ssid = ConnectWifiActivity.currentSsid(this);
            ssidEt.setText(ssid);
            if (!TextUtils.isEmpty(ssid)) {
                passwordEt.setText(SharedpreferencesUtil.get("wifiPwd_" + ssid, ""));
            }
        } else {
            wifiLl.setVisibility(View.GONE);
        }
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                goNext();
            }
        });
    }

    /**
     * Maps a checked radio id to the plug type codes "1" to "7". The socket button and any other
     * id, including -1 from a cleared RadioGroup, give "0".
     */
    static String plugTypeOf(int checkedId) {
        if (checkedId == R.id.rb_plug_lamp) {
            return "1";
        } else if (checkedId == R.id.rb_plug_kitchen) {
            return "2";
        } else if (checkedId == R.id.rb_plug_wall) {
            return "3";
        } else if (checkedId == R.id.rb_plug_kettle) {
            return "4";
        } else if (checkedId == R.id.rb_plug_heater) {
            return "5";
        } else if (checkedId == R.id.rb_plug_oven) {
            return "6";
        } else if (checkedId == R.id.rb_plug_sterilizer) {
            return "7";
        }
        return "0";
    }

    private void goNext() {
        Intent intent;
        if (isWifiSocket()) {
            String ssid = ssidEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            // An empty network name stops here with a toast; nothing is saved or started.
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.show(this, "请先连接Wi-Fi");
                return;
            }
            // Saved before pairing starts, even when empty, so the next visit on this network
            // fills in what was last typed.
            SharedpreferencesUtil.save("wifiPwd_" + ssid, password);
            intent = new Intent(this, TuyaEzConfigActivity.class);
            intent.putExtra("ssid", ssid);
            intent.putExtra("password", password);
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
            intent.putExtra("deviceAddress", extra("deviceAddress"));
            // Both extras carry the same room value taken from "deviceAddress".
            intent.putExtra("addressTypeCode", extra("deviceAddress"));
            intent.putExtra("floor", extra("floor"));
            intent.putExtra("plugType", plugType);
        } else {
            intent = new Intent(this, SwitcherStepOneActivity.class);
            // Marks this as the first socket on the gateway and passes the room under both names,
            // so SwitcherStepOneActivity finds it whichever extra it reads.
            intent.putExtra("isFirst", "1");
            intent.putExtra("ziId", extra("ziId"));
            intent.putExtra("addressId", extra("deviceAddress"));
            intent.putExtra("deviceAddress", extra("deviceAddress"));
            // The model falls back to "deviceModel" when "largeClass" is empty, because
            // SwitcherStepOneActivity reads its model only from "largeClass".
            intent.putExtra("largeClass", TextUtils.isEmpty(extra("largeClass")) ? extra("deviceModel") : extra("largeClass"));
            intent.putExtra("plugType", plugType);
            intent.putExtra("floor", extra("floor"));
        }
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
