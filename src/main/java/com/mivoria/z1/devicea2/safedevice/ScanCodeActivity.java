package com.mivoria.z1.devicea2.safedevice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.deviceadd.SearchH3eDeviceActivity;
import com.mivoria.z1.gateway.LCSafeMatchActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.LockStepOneActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码添加: reads the QR code printed on a device and hands it to the add screen for that device.
 * The code is read by the phone's barcode scanner app (the standard
 * "com.google.zxing.client.android.SCAN" request, result in "SCAN_RESULT"); it can also be typed.
 * <ul>
 * <li>"deviceType" "000" (B3E voice gateway, from the room picker): the code is the gateway id →
 * SearchH3eDeviceActivity ("result", room, house, floor).</li>
 * <li>Lecheng devices (paired under the Lecheng gateway "parentThirdDeviceId" the gateway list
 * gave, or opened from the Lecheng account screens, whose "ziId" is a marker such as
 * "AsxAddDeviceListActivity"): the code holds serial number (SN) and safety code (SC) →
 * LCSafeMatchActivity under that gateway.</li>
 * <li>a door lock ("023") on a Z1 gateway has no code: it is paired from its keypad
 * ("手动配对" → LockStepOneActivity → YblPanelStepTwoActivity).</li>
 * <li>other sensors (doors, PIR, smoke, gas, water, SOS ... on a Z1 gateway "ziId") →
 * SafeDevicePositionActivity with the scan result ("addType" "1", "result_type",
 * "result_string") or the typed code ("addType" "2", "rawCode"). Those sensors can also be paired
 * without a code by pressing their button ("手动配对" → YblPanelStepTwoActivity).</li>
 * </ul>
 */
public class ScanCodeActivity extends BaseActivity {

    private static final int REQUEST_SCAN = 1101;
    /** Scan-result keys SafeDevicePositionActivity reads. */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private TitleView mTitleView;
    private TextView declareTv;
    private Button scanBtn;
    private EditText codeEt;
    private Button codeSureBtn;
    private TextView manualPairTv;

    /** The add flow posts "关闭" when the device was added: this step closes with it. */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        if ("关闭".equals(event.getMsg())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        initView();
    }

    private boolean isGatewayAdd() {
        return "000".equals(extra("deviceType"));
    }

    /**
     * Lecheng sub-devices: paired under a Lecheng gateway (the room picker passes the gateway's id
     * as "parentThirdDeviceId"; the model code alone does not tell, e.g. a lock "0" or an SOS
     * button "0" are Lecheng ones, an SOS button "1" is not), or opened from the Lecheng screens,
     * which pass their own class name instead of a Z1 gateway id.
     */
    private boolean isLecheng() {
        String ziId = extra("ziId");
        // also the KuQi touch panel ("054"): a Wi-Fi panel of its own cloud, bound the same way by
        // the serial number and code on it (AddLCSafeCompleteActivity has its "智能触控屏" page)
        return !TextUtils.isEmpty(extra("parentThirdDeviceId")) || "054".equals(extra("deviceType"))
                || ziId.endsWith("Activity") || "123".equals(ziId);
    }

    /** A door lock on a Z1 gateway: nothing to scan, it is paired from its keypad. */
    private boolean isGatewayLock() {
        return "023".equals(extra("deviceType")) && !isLecheng();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_scan_code);
        declareTv = (TextView) findViewById(R.id.tv_scan_declare);
        scanBtn = (Button) findViewById(R.id.bt_scan);
        codeEt = (EditText) findViewById(R.id.et_device_code);
        codeSureBtn = (Button) findViewById(R.id.bt_code_sure);
        manualPairTv = (TextView) findViewById(R.id.tv_manual_pair);
        mTitleView.setHead("扫码添加");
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
        if (isGatewayAdd()) {
            declareTv.setText("请扫描语音管家底部的二维码");
        } else if (isLecheng()) {
            declareTv.setText("请扫描设备机身或包装上的二维码");
        } else if (isGatewayLock()) {
            declareTv.setText("门锁无需扫码，请点击“手动配对”，按门锁说明录入远程用户");
            scanBtn.setVisibility(View.GONE);
            codeEt.setVisibility(View.GONE);
            codeSureBtn.setVisibility(View.GONE);
        } else {
            declareTv.setText("请扫描传感器背面的二维码，或按传感器按键手动配对");
        }
        manualPairTv.setVisibility(isGatewayAdd() || isLecheng() ? View.GONE : View.VISIBLE);

        scanBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startScan();
            }
        });
        codeSureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(ScanCodeActivity.this, "请输入设备编码");
                    return;
                }
                onCode(code, false);
            }
        });
        manualPairTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // a lock's first step shows how to enter remote-user mode, then pairs the same way
                Intent intent = new Intent(ScanCodeActivity.this, isGatewayLock() ? LockStepOneActivity.class : YblPanelStepTwoActivity.class);
                intent.putExtra("panelType", "2");
                intent.putExtra("ziId", extra("ziId"));
                intent.putExtra("addressId", extra("deviceAddress"));
                intent.putExtra("deviceAddress", extra("deviceAddress"));
                intent.putExtra("deviceModel", TextUtils.isEmpty(extra("deviceModel")) ? "0" : extra("deviceModel"));
                intent.putExtra("deviceType", extra("deviceType"));
                intent.putExtra("floor", extra("floor"));
                startActivity(intent);
            }
        });
    }

    private void startScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            codeEt.requestFocus();
            ToastUtil.show(this, "未找到扫码工具，请手动输入设备编码");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("SCAN_RESULT"))) {
            onCode(data.getStringExtra("SCAN_RESULT").trim(), true);
        } else if (resultCode == Activity.RESULT_OK) {
            ToastUtil.show(this, "解析二维码失败");
        }
    }

    /**
     * Splits a Lecheng code such as "SN:5K01234PAJ,DT:TP1,SC:L2ABCD" or "{SN:...,SC:...}" into its
     * fields. A code without keys is taken as the serial number alone.
     */
    public static Map<String, String> parseLechengCode(String code) {
        Map<String, String> map = new HashMap<>();
        String body = code.trim();
        if (body.startsWith("{") && body.endsWith("}")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String part : body.split("[,;\\n\\r]")) {
            int i = part.indexOf(':');
            if (i > 0) {
                String key = part.substring(0, i).trim().replace("\"", "").toUpperCase();
                String value = part.substring(i + 1).trim().replace("\"", "");
                map.put(key, value);
            }
        }
        if (!map.containsKey("SN")) {
            map.put("SN", body);
        }
        return map;
    }

    private void onCode(String code, boolean scanned) {
        Intent intent;
        if (isGatewayAdd()) {
            intent = new Intent(this, SearchH3eDeviceActivity.class);
            intent.putExtra("result", code.toUpperCase());
            intent.putExtra("addressTypeCode", TextUtils.isEmpty(extra("addressTypeCode")) ? "0" : extra("addressTypeCode"));
            intent.putExtra("houseId", TextUtils.isEmpty(extra("houseId")) ? SharedpreferencesUtil.get("houseId", "") : extra("houseId"));
            if (getIntent().getExtras() != null && getIntent().getExtras().get("floor") != null) {
                intent.putExtra("floor", extra("floor"));
            }
        } else if (isLecheng()) {
            Map<String, String> fields = parseLechengCode(code);
            intent = new Intent(this, LCSafeMatchActivity.class);
            intent.putExtra("deviceSN", fields.get("SN"));
            intent.putExtra("deviceCode", fields.containsKey("SC") ? fields.get("SC") : "");
            intent.putExtra("deviceType", extra("deviceType"));
            intent.putExtra("deviceModel", TextUtils.isEmpty(extra("deviceModel")) ? "1" : extra("deviceModel"));
            intent.putExtra("parentThirdDeviceId", extra("parentThirdDeviceId"));
            intent.putExtra("houseId", extra("houseId"));
            intent.putExtra("deviceAddress", extra("deviceAddress"));
            intent.putExtra("floor", extra("floor"));
        } else {
            if (code.length() < 6) {
                ToastUtil.show(this, "设备编码不正确");
                return;
            }
            intent = new Intent(this, SafeDevicePositionActivity.class);
            if (scanned) {
                intent.putExtra("addType", "1");
                intent.putExtra(RESULT_TYPE, RESULT_SUCCESS);
                intent.putExtra(RESULT_STRING, code);
            } else {
                intent.putExtra("addType", "2");
                intent.putExtra("rawCode", code);
            }
            intent.putExtra("ziId", extra("ziId"));
            intent.putExtra("deviceAddress", extra("deviceAddress"));
            intent.putExtra("deviceType", extra("deviceType"));
            intent.putExtra("floor", extra("floor"));
        }
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
