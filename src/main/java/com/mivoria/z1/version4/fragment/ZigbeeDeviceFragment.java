package com.mivoria.z1.version4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * Device page for the ZigBee child types "031"-"038" in the device pagers (DeviceControlActivity,
 * DeviceControlByRoomActivity). Those devices (sensors and switches paired to a ZigBee gateway)
 * are not controlled from the phone: the pager creates this page without device data, and it tells
 * the user that the device reports to and is run by its gateway (its state shows in the device
 * list and its events can drive automations). Back closes the pager.
 */
public class ZigbeeDeviceFragment extends BaseFragment {

    private View fragView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_zigbee_device, container, false);
        TitleView titleView = (TitleView) fragView.findViewById(R.id.title_zigbee_device);
        TextView declareTv = (TextView) fragView.findViewById(R.id.tv_zigbee_declare);
        titleView.setHead("ZigBee设备");
        titleView.clearBackGroud();
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        declareTv.setText("该设备由ZigBee网关直接管理，设备状态会同步到设备列表，\n可在“自动化”中作为触发条件使用。");
        return fragView;
    }
}
