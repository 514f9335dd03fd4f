package com.lorreno.demo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.common.openapi.ClassInstanceManager;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;

/**
 * Renames a camera, or the channel the detail page shows: the same rule as the detail page picks
 * the name (the device's without channels or for a multi-channel device opened from the list,
 * else the checked channel's). Save, on the host's operate bar, renames it in the Lecheng cloud,
 * tells the listener and returns to the detail page.
 */
public class DeviceDetailNameFragment extends Fragment implements IGetDeviceInfoCallBack {

    private EditText mNameEdit;
    private DeviceDetailListData.ResponseData.DeviceListBean mDevice;
    private String mFromWhere;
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
        final DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        host.tvTitle.setText("修改名称");
        if (mDevice == null) {
            return;
        }
        String name = renamesDevice() ? mDevice.name : mDevice.channels.get(mDevice.checkedChannel).channelName;
        mNameEdit.setText(name);
        if (name != null) {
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
        final String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), "请输入设备名称", Toast.LENGTH_SHORT).show();
            return;
        }
        final DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        String channelId = renamesDevice() ? null : mDevice.channels.get(mDevice.checkedChannel).channelId;
        host.rlLoading.setVisibility(View.VISIBLE);
        ClassInstanceManager.newInstance().getDeviceDetailService().modifyDeviceName(mDevice.deviceId, channelId, name,
                new IGetDeviceInfoCallBack.IModifyDeviceName() {
                    @Override
                    public void deviceName(String newName) {
                        if (!isAdded()) {
                            return;
                        }
                        host.rlLoading.setVisibility(View.GONE);
                        if (mModifyNameListener != null) {
                            mModifyNameListener.deviceName(newName);
                        }
                        Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        host.onBackPressed();
                    }
                }, this);
    }

    @Override
    public void onError(Throwable throwable) {
        if (!isAdded()) {
            return;
        }
        ((DeviceDetailLCActivity) getActivity()).rlLoading.setVisibility(View.GONE);
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        DeviceDetailLCActivity host = (DeviceDetailLCActivity) getActivity();
        if (host != null) {
            host.llOperate.setVisibility(View.GONE);
            host.tvOperate.setOnClickListener(null);
        }
        super.onDestroyView();
    }
}
