/*
 * Collects the Wi-Fi name and password before one of three pairing screens, chosen by the
 * "configWifiType" extra. The instruction text and the later destination are both picked from the
 * same three-way test on that extra. Fields are prefilled from the extras, then from the phone's
 * current SSID and the password saved for it. Confirming saves that password again and forwards
 * every incoming extra plus the final ssid and password.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.demo.mivoria.ResetLechengActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * 配置Wi-Fi: the Wi-Fi step before a pairing mode that needs the device prepared first.
 * <ul>
 * <li>"configWifiType" = "apType" (from ModelDecalreActivity / SearchFailActivity): the gateway
 * is put into hotspot mode (long press until the light flashes fast), then ApConfigActivity sends
 * it the Wi-Fi given here ("ssid"/"password" arrive filled in).</li>
 * <li>any other type: ResetLechengActivity continues with all extras plus the Wi-Fi. None of
 * this page's openers passes such a type; Lecheng devices are added through
 * LCDeviceEngine.addDevice.</li>
 * <li>no type (MainActivity4's add button): plain SmartLink pairing through SearchDeviceActivity
 * for the current house.</li>
 * </ul>
 * "下一步" only becomes active once the user confirms the device is ready.
 */
public class ConfigWifiActicity extends BaseActivity {

    private TitleView mTitleView;
    private TextView declareTv;
    private EditText ssidEt;
    private EditText passwordEt;
    private ImageView showPwdIv;
    private CheckBox readyCb;
    private Button nextBtn;
    private String configWifiType;
    private boolean isShowPwd = false;

    /**
     * Closes this page whenever an EventBusEntity arrives on the main thread; the message is only
     * logged.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi);
        initView();
    }

    /**
     * Returns the extra as a string via toString, or null when there are no extras or no value for
     * the key; an empty value stays "" rather than null.
     */
    private String extraOrNull(String key) {
        if (getIntent().getExtras() == null || getIntent().getExtras().get(key) == null) {
            return null;
        }
        return getIntent().getExtras().get(key).toString();
    }

    private void initView() {
        configWifiType = extraOrNull("configWifiType");
        mTitleView = (TitleView) findViewById(R.id.title_config_wifi);
        declareTv = (TextView) findViewById(R.id.tv_config_declare);
        ssidEt = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEt = (EditText) findViewById(R.id.et_wifi_password);
        showPwdIv = (ImageView) findViewById(R.id.iv_show_pwd);
        readyCb = (CheckBox) findViewById(R.id.cb_config_ready);
        nextBtn = (Button) findViewById(R.id.bt_next);
        mTitleView.setHead(R.string.add_device);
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

        // The same three-way test on configWifiType is repeated in goNext, so a new pairing type
        // must be added in both places.
        if ("apType".equals(configWifiType)) {
            declareTv.setText("长按设备上的配网键约5秒，听到提示音且指示灯快速闪烁后松开，设备进入热点配网模式。");
        } else if (!TextUtils.isEmpty(configWifiType)) {
            declareTv.setText("请将摄像机接通电源，长按RESET键约10秒复位，等待设备指示灯绿灯闪烁。");
        } else {
            declareTv.setText("请确认设备已通电，指示灯处于快闪状态，并输入家中Wi-Fi信息。");
        }

        // An empty ssid extra falls back to the phone's connection, which may itself be "" when
        // not on Wi-Fi.
        String ssid = extraOrNull("ssid");
        if (TextUtils.isEmpty(ssid)) {
            ssid = ConnectWifiActivity.currentSsid(this);
        }
        ssidEt.setText(ssid);
        String password = extraOrNull("password");
        // A password extra wins even when it is empty. Only a missing one triggers a lookup;
        // example: ssid "Home" reads the key "wifiPwd_Home", defaulting to "".
        if (password == null && !TextUtils.isEmpty(ssid)) {
            password = SharedpreferencesUtil.get("wifiPwd_" + ssid, "");
        }
        passwordEt.setText(password == null ? "" : password);

        showPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPwd = !isShowPwd;
                passwordEt.setInputType(isShowPwd
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                passwordEt.setSelection(passwordEt.getText().length());
            }
        });
        setNextEnabled(false);
        readyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNextEnabled(isChecked);
            }
        });
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                goNext();
            }
        });
    }

    /**
     * Both enabled and clickable are switched together, keeping the button fully inert until the
     * checkbox is ticked.
     */
    private void setNextEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
        nextBtn.setClickable(enabled);
    }

    private void goNext() {
        String ssid = ssidEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // Only an empty name blocks the step; an empty password is allowed and is saved as "" for
        // that SSID.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.show(this, "请输入Wi-Fi名称");
            return;
        }
        SharedpreferencesUtil.save("wifiPwd_" + ssid, password);
        Intent intent;
        if ("apType".equals(configWifiType)) {
            intent = new Intent(this, ApConfigActivity.class);
        } else if (!TextUtils.isEmpty(configWifiType)) {
            intent = new Intent(this, ResetLechengActivity.class);
        } else {
            intent = new Intent(this, SearchDeviceActivity.class);
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
            // These defaults are set before the caller's extras are copied in, so an incoming
            // houseId or addressTypeCode replaces them.
            intent.putExtra("addressTypeCode", "0");
        }
        if (getIntent().getExtras() != null) {
            // The copy also carries configWifiType and any old ssid and password onward; the two
            // puts at the end replace the latter with the edited values.
            intent.putExtras(getIntent().getExtras());
        }
        // This covers the other two destinations, whose extras hold no houseId unless the caller
        // sent one.
        if (intent.getExtras() == null || intent.getExtras().get("houseId") == null) {
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
        }
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
