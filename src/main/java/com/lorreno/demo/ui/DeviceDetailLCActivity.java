package com.lorreno.demo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.common.openapi.IGetDeviceInfoCallBack;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;

/**
 * Host of a camera's detail pages. Opened with the camera ("deviceDetail", a DeviceListBean,
 * optionally "list" when it came from a device list) and the app cloud's ids ("id", "deviceId",
 * "addressId"), it shows DeviceDetailLockFragment, which puts its sub-pages (name, version,
 * arming) on top in fr_content; Back pops them before leaving. The pages use the title, the
 * operate bar and the loading cover through the public fields. The result carries
 * "DHDEVICE_UNBIND" after an unbind (set by the page) or the new name under "DEVICE_NAME".
 */
public class DeviceDetailLCActivity extends BaseActivity implements IGetDeviceInfoCallBack.IModifyDeviceName {

    public TextView tvTitle;
    public LinearLayout llOperate;
    public RelativeLayout rlLoading;
    /** The button of the operate bar, for the page that shows the bar. */
    public TextView tvOperate;

    private String mNewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_lc);
        tvTitle = (TextView) findViewById(R.id.tv_lc_detail_title);
        llOperate = (LinearLayout) findViewById(R.id.ll_lc_operate);
        rlLoading = (RelativeLayout) findViewById(R.id.rl_lc_loading);
        tvOperate = (TextView) findViewById(R.id.bt_lc_operate);
        findViewById(R.id.iv_lc_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            if (getIntent().getExtras() != null) {
                arguments.putAll(getIntent().getExtras());
            }
            DeviceDetailLockFragment fragment = DeviceDetailLockFragment.newInstance();
            fragment.setArguments(arguments);
            fragment.setModifyNameListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fr_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /** A page renamed the camera; the caller learns it from the result. */
    @Override
    public void deviceName(String newName) {
        mNewName = newName;
        Intent intent = new Intent();
        intent.putExtra("DEVICE_NAME", newName);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            tvTitle.setText(R.string.lc_demo_device_detail_title);
        } else {
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
