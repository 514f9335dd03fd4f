/*
 * Shows a camera's firmware version and lets the user start an upgrade. onViewCreated reads the
 * camera bean from the "deviceDetail" argument, shows its stored version and asks Business for the
 * device version through a main-looper Handler. The reply goes to deviceVersion, which updates the
 * labels, the bean and mNewVersion, and shows the upgrade button only when a newer version exists.
 * upgrade sends the request with the host's loading overlay shown. On success it copies
 * mNewVersion into the bean and the labels. Any non-zero reply goes to onError, and the overlay is
 * hidden on success, on error or when the view is destroyed.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;

/**
 * A camera's firmware: shows the version, asks the Lecheng cloud (through the app's Lecheng layer,
 * Business) for a newer one and, when there is one, upgrades on request (the version shown and
 * kept on the camera bean become the new one).
 */
public class DeviceDetailVersionFragment extends Fragment {

    private TextView mCurrentText;
    private TextView mNewText;
    private Button mUpgradeButton;
    private DeviceDetailListData.ResponseData.DeviceListBean mDevice;
    /**
     * Set only by deviceVersion, and null when the check found no upgrade; upgrade later writes it
     * into the bean and the label.
     */
    private String mNewVersion;

    public static DeviceDetailVersionFragment newInstance() {
        return new DeviceDetailVersionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_detail_version, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCurrentText = (TextView) view.findViewById(R.id.tv_lc_current_version);
        mNewText = (TextView) view.findViewById(R.id.tv_lc_new_version);
        mUpgradeButton = (Button) view.findViewById(R.id.bt_lc_upgrade);
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText("设备版本");
        if (getArguments() != null) {
            mDevice = (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
        }
        // Without a bean there is no device id to query, so the view keeps its layout text and
        // neither the click listener nor the request is set up.
        if (mDevice == null) {
            return;
        }
        mCurrentText.setText("当前版本：" + (mDevice.version == null ? "" : mDevice.version));
        mUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade();
            }
        });
        Business.getInstance().getDeviceVersion(mDevice.deviceId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // what 0 means success with a JSONObject in obj; any other value carries the error
                // in obj, turned into text by String.valueOf.
                if (msg.what != 0) {
                    onError(String.valueOf(msg.obj));
                    return;
                }
                JSONObject v = (JSONObject) msg.obj;
                // newVersion is passed only when canBeUpgrade is true, so a reply of version
                // "1.0", canBeUpgrade false and newVersion "1.1" still shows the latest-version
                // text.
                deviceVersion(v.getString("version"), v.getBooleanValue("canBeUpgrade") ? v.getString("newVersion") : null);
            }
        });
    }

    private void deviceVersion(String version, String newVersion) {
        // The reply can arrive after the fragment has left its activity, and its views would then
        // be stale.
        if (!isAdded()) {
            return;
        }
        mCurrentText.setText("当前版本：" + version);
        mDevice.version = version;
        mNewVersion = newVersion;
        if (newVersion == null) {
            mNewText.setText("已是最新版本");
            mUpgradeButton.setVisibility(View.GONE);
        } else {
            mNewText.setText("发现新版本：" + newVersion);
            mUpgradeButton.setVisibility(View.VISIBLE);
        }
    }

    private void upgrade() {
        final DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        host.rlLoading.setVisibility(View.VISIBLE);
        Business.getInstance().upgradeDevice(mDevice.deviceId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    onError(String.valueOf(msg.obj));
                    return;
                }
                // Checked after the error branch because onError does its own check.
                if (!isAdded()) {
                    return;
                }
                host.rlLoading.setVisibility(View.GONE);
                Toast.makeText(getContext(), "设备升级中，请勿断电", Toast.LENGTH_SHORT).show();
                mDevice.version = mNewVersion;
                mCurrentText.setText("当前版本：" + mNewVersion);
                mNewText.setText("已是最新版本");
                mUpgradeButton.setVisibility(View.GONE);
            }
        });
    }

    private void onError(String message) {
        if (!isAdded()) {
            return;
        }
        ((DeviceDetailLCActivity) getActivity()).rlLoading.setVisibility(View.GONE);
        mNewText.setText("检查失败：" + message);
    }

    @Override
    public void onDestroyView() {
        DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        if (host != null) {
            host.rlLoading.setVisibility(View.GONE);
        }
        super.onDestroyView();
    }
}
