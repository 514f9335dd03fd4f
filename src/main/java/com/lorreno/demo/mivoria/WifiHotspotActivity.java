package com.lorreno.demo.mivoria;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.lorreno.demo.manager.DeviceAddActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.utils.SharedpreferencesUtil;

/**
 * Adds a reset Lecheng gateway over its own hotspot (soft-AP): first the person joins the phone to
 * the gateway's hotspot, then the home Wi-Fi ("ssid", "mPwd") is handed to the gateway ("devId",
 * security code "scCode"), which comes online and is bound like a camera (type "023", model
 * "devType").
 */
public class WifiHotspotActivity extends DeviceAddActivity {

    @Override
    protected void readExtras() {
        Bundle extras = getIntent().getExtras();
        mDeviceSN = extras.get("devId").toString();
        mDeviceCode = extras.get("scCode") != null ? extras.get("scCode").toString() : "";
        mSsid = extras.get("ssid").toString();
        mPassword = extras.get("mPwd") != null ? extras.get("mPwd").toString() : "";
        mDeviceModel = extras.get("devType") != null ? extras.get("devType").toString() : "1";
        mDeviceType = "023";
        mHouseId = SharedpreferencesUtil.get("houseId", "");
        mAddressId = "";
        mFloor = null;
    }

    @Override
    protected boolean softAp() {
        return true;
    }

    /** The gateway's hotspot name: its serial number's last six characters. */
    private String hotspotName() {
        String tail = mDeviceSN.length() > 6 ? mDeviceSN.substring(mDeviceSN.length() - 6) : mDeviceSN;
        return "Gateway-" + tail;
    }

    @Override
    protected void showFirstStage() {
        mTitleView.setHead("连接网关热点");
        mStageImage.setImageResource(R.drawable.icon_search_firststeps);
        mStageText.setText("请连接网关热点");
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String current = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        mDeclareText.setText("前往手机设置，连接名为 " + hotspotName() + " 的Wi-Fi后返回本页"
                + (current.isEmpty() ? "" : "\n当前连接：" + current));
        mNextButton.setText("已连接，下一步");
        mNextButton.setVisibility(View.VISIBLE);
    }
}
