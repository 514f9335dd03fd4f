package com.mivoria.z1.device.deviceadd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * Shown instead of ConnectWifiActivity when the phone's Wi-Fi is switched off: the gateway can only
 * be paired from a phone on the home Wi-Fi. "去打开Wi-Fi" opens the system Wi-Fi settings; as soon as
 * Wi-Fi is on again (checked on every return) the screen moves on to ConnectWifiActivity with the
 * same extras (houseId, from, addressTypeCode/deviceAddress, floor, titleRemark, deviceType).
 */
public class NoWifiConnectActicity extends BaseActivity {

    private TitleView mTitleView;
    private Button openWifiBtn;

    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wifi_connect);
        mTitleView = (TitleView) findViewById(R.id.title_no_wifi);
        openWifiBtn = (Button) findViewById(R.id.bt_open_wifi);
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
        openWifiBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(NoWifiConnectActicity.this, "请在系统设置中打开Wi-Fi");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            Intent intent = new Intent(this, ConnectWifiActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
