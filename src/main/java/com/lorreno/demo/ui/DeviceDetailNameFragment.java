/*
 * Lets the user edit a camera's name inside DeviceDetailLCActivity and sends the new name to the
 * app's cloud. onViewCreated reads the camera and the "list" argument, fills the edit and takes
 * over the host's operate bar for a Save button. save() posts the name; the reply goes to
 * renamed() or failed(), both of which hide the host's loading cover. onDestroyView leaves the
 * operate bar hidden and without a click handler, and hides the cover, so the detail page
 * underneath gets them back as they were.
 */
package com.lorreno.demo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.HashMap;

/**
 * Renames a camera: the edit starts with the name the detail page shows (the device's without
 * channels or for a multi-channel device opened from the list, else the checked channel's). Save,
 * on the host's operate bar, renames the device in the family on the app's cloud
 * (thirdDevice/modifyDevice, as the camera name page does), tells the listener and returns to the
 * detail page.
 */
public class DeviceDetailNameFragment extends Fragment {

    private EditText mNameEdit;
    private DeviceDetailListData.ResponseData.DeviceListBean mDevice;
    /**
     * Value of the "list" argument; only the exact text "list" changes which name is edited.
     */
    private String mFromWhere;
    /**
     * Told the new name after a successful save, even when the page has already left by then.
     */
    private IGetDeviceInfoCallBack.IModifyDeviceName mModifyNameListener;

    public static DeviceDetailNameFragment newInstance() {
        return new DeviceDetailNameFragment();
    }

    public void setModifyNameListener(IGetDeviceInfoCallBack.IModifyDeviceName listener) {
        mModifyNameListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_detail_name, container, false);
    }

    private boolean renamesDevice() {
        // Device name when there are no channels, or when there are several and the page was
        // opened from the list; otherwise the checked channel's name. Example: one channel opened
        // from the list edits the channel name, and so do three channels opened from elsewhere.
        int n = mDevice.channels == null ? 0 : mDevice.channels.size();
        return n == 0 || (n > 1 && "list".equals(mFromWhere));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNameEdit = (EditText) view.findViewById(R.id.et_lc_device_name);
        if (getArguments() != null) {
            mDevice = (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
            mFromWhere = getArguments().getString("list");
        }
        // The host must be DeviceDetailLCActivity; the page uses its title, operate bar and
        // loading cover.
        final DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        host.tvTitle.setText("修改名称");
        // Without a camera the edit stays empty and no Save button appears.
        if (mDevice == null) {
            return;
        }
        String name = renamesDevice() ? mDevice.name : mDevice.channels.get(mDevice.checkedChannel).channelName;
        mNameEdit.setText(name);
        if (name != null) {
            // Puts the cursor after the name.
            mNameEdit.setSelection(name.length());
        }
        host.llOperate.setVisibility(View.VISIBLE);
        host.tvOperate.setText("保存");
        host.tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed, so a name made only of spaces counts as empty and is refused.
        final String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), "请输入设备名称", Toast.LENGTH_SHORT).show();
            return;
        }
        final DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        // The cover stays until renamed() or failed() hides it.
        host.rlLoading.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        // The request carries the device serial, the house from preferences and the name; no
        // channel is part of it.
        map.put("deviceId", mDevice.deviceId);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceName", name);
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 is success; any other flag shows the reply's message.
                if (1 == entty.getFlag()) {
                    renamed(name);
                } else {
                    failed(entty.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                failed(message);
            }
        });
    }

    private void renamed(String name) {
        // The listener hears of the rename before the check for being added, so the caller's
        // result is set even if the page has gone.
        if (mModifyNameListener != null) {
            mModifyNameListener.deviceName(name);
        }
        if (!isAdded()) {
            return;
        }
        DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        host.rlLoading.setVisibility(View.GONE);
        Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
        // Goes through the host's Back handling, which pops this page and restores the detail
        // title.
        host.onBackPressed();
    }

    private void failed(String message) {
        // A reply that arrives after the page has left is ignored.
        if (!isAdded()) {
            return;
        }
        ((DeviceDetailLCActivity) getActivity()).rlLoading.setVisibility(View.GONE);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Undoes the changes this page made to the host's views; the null check covers a page
        // already detached.
        DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        if (host != null) {
            host.llOperate.setVisibility(View.GONE);
            host.tvOperate.setOnClickListener(null);
            host.rlLoading.setVisibility(View.GONE);
        }
        super.onDestroyView();
    }
}
