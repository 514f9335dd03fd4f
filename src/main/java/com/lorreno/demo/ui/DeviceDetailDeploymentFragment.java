package com.lorreno.demo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.common.openapi.ClassInstanceManager;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.mivoria.z1.R;

/**
 * Arming of the channel the detail page shows: motion-detection alarms on or off. The box shows
 * the state read from the Lecheng cloud; a tap asks for the other state and the box follows the
 * answer.
 */
public class DeviceDetailDeploymentFragment extends Fragment implements IGetDeviceInfoCallBack.IDeviceAlarmStatusCallBack {

    private CheckBox mCheckBox;
    private TextView mStateText;
    private DeviceDetailListData.ResponseData.DeviceListBean mDevice;
    private boolean mArmed;

    public static DeviceDetailDeploymentFragment newInstance() {
        return new DeviceDetailDeploymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_detail_deployment, container, false);
    }

    private String channelId() {
        if (mDevice.channels != null && mDevice.checkedChannel < mDevice.channels.size()) {
            return mDevice.channels.get(mDevice.checkedChannel).channelId;
        }
        return "0";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCheckBox = (CheckBox) view.findViewById(R.id.cb_lc_deployment);
        mStateText = (TextView) view.findViewById(R.id.tv_lc_deployment_state);
        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText("布防设置");
        if (getArguments() != null) {
            mDevice = (DeviceDetailListData.ResponseData.DeviceListBean) getArguments().getSerializable("deviceDetail");
        }
        mCheckBox.setEnabled(false);
        if (mDevice == null) {
            return;
        }
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the box; it is put back until the cloud answers.
                boolean wanted = mCheckBox.isChecked();
                mCheckBox.setChecked(mArmed);
                mCheckBox.setEnabled(false);
                mStateText.setText(wanted ? "正在布防…" : "正在撤防…");
                ClassInstanceManager.newInstance().getDeviceDetailService()
                        .modifyAlarmStatus(mDevice.deviceId, channelId(), wanted, DeviceDetailDeploymentFragment.this);
            }
        });
        ClassInstanceManager.newInstance().getDeviceDetailService().getAlarmStatus(mDevice.deviceId, channelId(), this);
    }

    @Override
    public void deviceAlarmStatus(boolean armed) {
        if (!isAdded()) {
            return;
        }
        mArmed = armed;
        mCheckBox.setChecked(armed);
        mCheckBox.setEnabled(true);
        mStateText.setText(armed ? "已布防：检测到移动时报警" : "已撤防");
    }

    @Override
    public void onError(Throwable throwable) {
        if (!isAdded()) {
            return;
        }
        mCheckBox.setChecked(mArmed);
        mCheckBox.setEnabled(true);
        mStateText.setText("操作失败：" + throwable.getMessage());
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
