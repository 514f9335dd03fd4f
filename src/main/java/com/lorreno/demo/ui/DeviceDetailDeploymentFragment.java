package com.lorreno.demo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;

/**
 * Arming of the channel the detail page shows: its alarm plan on or off, through the app's Lecheng
 * layer (Business.getAlarmStatus / modifyAlarmStatus, as the camera settings page does). The box
 * shows the state read from the Lecheng cloud; a tap asks for the other state and the box follows
 * the answer.
 */
public class DeviceDetailDeploymentFragment extends Fragment {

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

    /** The channel as Business names it: "deviceId:channelId". */
    private String uuid() {
        String channelId = "0";
        if (mDevice.channels != null && mDevice.checkedChannel < mDevice.channels.size()) {
            channelId = mDevice.channels.get(mDevice.checkedChannel).channelId;
        }
        return mDevice.deviceId + ":" + channelId;
    }

    /** Business answers here: what 0 with arg1 1 (armed) or 0, else obj the error text. */
    private final Handler mAnswer = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                deviceAlarmStatus(msg.arg1 == 1);
            } else {
                onError(String.valueOf(msg.obj));
            }
        }
    };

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
                Business.getInstance().modifyAlarmStatus(wanted, uuid(), mAnswer);
            }
        });
        Business.getInstance().getAlarmStatus(uuid(), mAnswer);
    }

    private void deviceAlarmStatus(boolean armed) {
        if (!isAdded()) {
            return;
        }
        mArmed = armed;
        mCheckBox.setChecked(armed);
        mCheckBox.setEnabled(true);
        mStateText.setText(armed ? "已布防：检测到移动时报警" : "已撤防");
    }

    private void onError(String message) {
        if (!isAdded()) {
            return;
        }
        mCheckBox.setChecked(mArmed);
        mCheckBox.setEnabled(true);
        mStateText.setText("操作失败：" + message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
