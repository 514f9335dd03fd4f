package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * 连接Wi-Fi: asks for the Wi-Fi the new voice gateway ("000") is to join. The SSID is taken from
 * the phone's current connection (and can be edited), the password is typed (and remembered per
 * SSID). "下一步" hands both to SearchDeviceActivity (SmartLink). "apNet" (the model can also
 * pair through its own hotspot) travels along, so that a failed SmartLink run offers AP pairing on
 * SearchFailActivity. The caller's house, room ("addressTypeCode", "0" when none was chosen),
 * floor and "titleRemark" travel along too.
 * Closes itself on the add flow's EventBusEntity.
 */
public class ConnectWifiActivity extends BaseActivity {

    private static final String PWD_KEY = "wifiPwd_";

    private TitleView mTitleView;
    private EditText ssidEt;
    private EditText passwordEt;
    private ImageView showPwdIv;
    private Button nextBtn;
    private boolean isShowPwd = false;
    private BroadcastReceiver mWifiReceiver;

    /**
     * The add flow posts this once the device is bound (or the flow is left), which closes every
     * add screen still open.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        initView();
        registerWifiReceiver();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_connect_wifi);
        ssidEt = (EditText) findViewById(R.id.et_wifi_ssid);
        passwordEt = (EditText) findViewById(R.id.et_wifi_password);
        showPwdIv = (ImageView) findViewById(R.id.iv_show_pwd);
        nextBtn = (Button) findViewById(R.id.bt_next);
        mTitleView.setHead(R.string.connect_wifi);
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
        fillCurrentWifi();
        showPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPwd = !isShowPwd;
                passwordEt.setInputType(isShowPwd
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEt.setSelection(passwordEt.getText().length());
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
     * Current SSID without the quotes Android puts around it; empty when the phone is on no Wi-Fi.
     */
    public static String currentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    private void fillCurrentWifi() {
        String ssid = currentSsid(this);
        if (!TextUtils.isEmpty(ssid)) {
            ssidEt.setText(ssid);
            passwordEt.setText(SharedpreferencesUtil.get(PWD_KEY + ssid, ""));
        }
    }

    private void registerWifiReceiver() {
        mWifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Follows the phone onto another network while the user is still typing.
                if (TextUtils.isEmpty(ssidEt.getText().toString().trim())) {
                    fillCurrentWifi();
                }
            }
        };
        registerReceiver(mWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
        }
    }

    private String extraOrNull(String key) {
        if (getIntent().getExtras() == null || getIntent().getExtras().get(key) == null) {
            return null;
        }
        return getIntent().getExtras().get(key).toString();
    }

    private void goNext() {
        String ssid = ssidEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.show(this, "请先连接Wi-Fi");
            return;
        }
        SharedpreferencesUtil.save(PWD_KEY + ssid, password);

        String houseId = extraOrNull("houseId");
        if (TextUtils.isEmpty(houseId)) {
            houseId = SharedpreferencesUtil.get("houseId", "");
        }
        String addressTypeCode = extraOrNull("addressTypeCode");
        if (TextUtils.isEmpty(addressTypeCode)) {
            addressTypeCode = extraOrNull("deviceAddress");
        }
        if (TextUtils.isEmpty(addressTypeCode)) {
            addressTypeCode = "0";
        }
        boolean apNet = getIntent().getBooleanExtra("apNet", false);
        Intent intent = new Intent(this, SearchDeviceActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("houseId", houseId);
        intent.putExtra("addressTypeCode", addressTypeCode);
        intent.putExtra("apNet", apNet);
        if (extraOrNull("floor") != null) {
            intent.putExtra("floor", extraOrNull("floor"));
        }
        if (extraOrNull("titleRemark") != null) {
            intent.putExtra("titleRemark", extraOrNull("titleRemark"));
        }
        if (extraOrNull("from") != null) {
            intent.putExtra("from", extraOrNull("from"));
        }
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
