/*
 * A favourite toggle for one device row. It mirrors the bean's collect flag, and each tap flips
 * that flag and posts the new state to the collectdevice/open endpoint. If the request fails, it
 * rolls the box back. setDevicesBean must be called before taps do anything, because collectDevice
 * returns early without a bean. isCheck and the widget's checked state are kept equal, including
 * from inside the network callbacks.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;

import java.util.HashMap;

public class DeviceCollectCheckBox extends AppCompatCheckBox implements View.OnClickListener {

    private boolean isCheck = false;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    public DeviceCollectCheckBox(Context context) {
        this(context,null);
    }

    public DeviceCollectCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DeviceCollectCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden from construction when the global collect flag is off; a later
        // setDevicesBean(null) hides it as well.
        if (!CommonConstant.isShowCollect) {
            setVisibility(GONE);
        }
        setOnClickListener(this);
    }

    public void setDevicesBean(DeviceEntityV4.DataBean.DevicesBean bean) {
        this.devicesBean = bean;
        if (devicesBean == null) {
            setVisibility(GONE);
            return;
        }
        // Seeds isCheck from the bean so the first tap toggles relative to the state the server
        // reported.
        isCheck = devicesBean.isCollect();
        setChecked(isCheck);
    }

    @Override
    public void onClick(View v) {
        // CompoundButton toggles its checked state before calling the click listener, so
        // isChecked() inside collectDevice already reads the new value; setChecked afterwards only
        // keeps isCheck and the widget aligned.
        isCheck=!isCheck;
        collectDevice();
        setChecked(isCheck);
    }

    private void collectDevice() {
        if (devicesBean == null) return;
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String,String> params=new HashMap<>();
        params.put("deviceId",devicesBean.getId());
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("deviceType",devicesBean.getDeviceType());
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        // Captured in a final local so both callbacks report and revert relative to the value
        // actually sent, even if the box is tapped again before the reply.
        boolean checked = isChecked();
        params.put("open",checked?"true":"false");
        instans.requestPostByAsynewApi("collectdevice/open?",params,new NetWorkUtil.ReqCallBack(){

            @Override
            public void onSuccess(String respone) {
                // post() queues the toast on the view's UI thread, so it runs there whichever
                // thread delivers the callback.
                post(()-> ToastUtil.show(getContext(), checked ?"添加常用设备成功" :"取消常用设备成功"));
            }

            @Override
            public void onFail(String onFailMessage) {
                post(() -> {
                    // Restores the state from before this tap; for example, a failed request sent
                    // with open=true unchecks the box again.
                    isCheck = !checked;
                    setChecked(isCheck);
                });
            }
        });

    }
}
