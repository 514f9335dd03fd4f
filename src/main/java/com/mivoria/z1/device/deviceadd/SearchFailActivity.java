/*
 * Shows the failure reasons, then turns each of its three actions into a new screen that starts
 * with the Wi-Fi, house, room, floor and apNet values this screen received, and closes itself.
 * initView reads the apNet flag and the device type once to decide which actions are shown.
 * putCommon is the one place that copies the shared extras, so retry, AP pairing and help all hand
 * on the same data. Any EventBusEntity delivered to onEventMainThread also closes the screen.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.scene.ModelDecalreActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.TuyaEzConfigActivity;

/**
 * 添加失败: where a Wi-Fi pairing run ends when no device joined in time. SearchDeviceActivity
 * (SmartLink gateway, with "titleRemark"/"apNet") and TuyaEzConfigActivity (Wi-Fi socket,
 * "deviceType" "010" with "plugType") open it with the Wi-Fi, house, room and floor they used.
 * It lists the usual causes and offers:
 * <ul>
 * <li>"重试": the same pairing screen again with the same data;</li>
 * <li>"AP配网" (only when the model supports it): ConfigWifiActicity in hotspot mode;</li>
 * <li>"查看帮助": ModelDecalreActivity, which restarts from the Wi-Fi step or switches to AP mode.</li>
 * </ul>
 */
public class SearchFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView reasonTv;
    private Button retryBtn;
    private TextView apConfigTv;
    private TextView helpTv;

    /**
     * Whatever the event carries, its message is only logged and the screen closes; nothing here
     * checks which event it is.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fail);
        initView();
    }

    /**
     * deviceType "010" marks the socket path: retry then goes to TuyaEzConfigActivity and the help
     * link is hidden. Any other value, or none, takes the gateway path.
     */
    private boolean isSocket() {
        return "010".equals(extra("deviceType"));
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_search_fail);
        reasonTv = (TextView) findViewById(R.id.tv_fail_reason);
        retryBtn = (Button) findViewById(R.id.bt_try_again);
        apConfigTv = (TextView) findViewById(R.id.tv_ap_config);
        helpTv = (TextView) findViewById(R.id.tv_fail_help);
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
        reasonTv.setText("1. 请确认设备已通电且处于配网状态\n"
                + "2. 请确认Wi-Fi为2.4G网络，密码输入正确\n"
                + "3. 请将手机和设备尽量靠近路由器\n"
                + "4. Wi-Fi名称和密码请勿包含特殊字符");
        // Without an "apNet" extra the flag is false, so the AP link stays hidden.
        boolean apNet = getIntent().getBooleanExtra("apNet", false);
        apConfigTv.setVisibility(apNet ? View.VISIBLE : View.GONE);
        helpTv.setVisibility(isSocket() ? View.GONE : View.VISIBLE);

        retryBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                retry();
            }
        });
        apConfigTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(SearchFailActivity.this, ConfigWifiActicity.class);
                putCommon(intent);
                intent.putExtra("configWifiType", "apType");
                startActivity(intent);
                // Each action finishes this screen after starting the next one, so going back from
                // the new screen does not land on this failure page again.
                finish();
            }
        });
        helpTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(SearchFailActivity.this, ModelDecalreActivity.class);
                putCommon(intent);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Wi-Fi, house, room and floor as the pairing screens read them.
     */
    private void putCommon(Intent intent) {
        intent.putExtra("ssid", extra("ssid"));
        intent.putExtra("password", extra("password"));
        intent.putExtra("houseId", extra("houseId"));
        intent.putExtra("addressTypeCode", extra("addressTypeCode"));
        // floor and titleRemark are copied only when the caller sent them. The getExtras null
        // check keeps an intent with no extras at all from throwing here.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("floor") != null) {
            intent.putExtra("floor", extra("floor"));
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().get("titleRemark") != null) {
            intent.putExtra("titleRemark", extra("titleRemark"));
        }
        // apNet is passed on with the same false default, so the next screen gets the same AP
        // support the caller reported.
        intent.putExtra("apNet", getIntent().getBooleanExtra("apNet", false));
    }

    private void retry() {
        Intent intent;
        if (isSocket()) {
            intent = new Intent(this, TuyaEzConfigActivity.class);
            putCommon(intent);
            // The socket screen also gets the room code under the name "deviceAddress" and the
            // plug type; the gateway screen gets neither.
            intent.putExtra("deviceAddress", extra("addressTypeCode"));
            intent.putExtra("plugType", extra("plugType"));
        } else {
            intent = new Intent(this, SearchDeviceActivity.class);
            putCommon(intent);
        }
        startActivity(intent);
        finish();
    }

    /**
     * This screen uses no handler messages, so nothing is done here.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
