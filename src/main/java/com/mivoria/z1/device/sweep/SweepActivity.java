package com.mivoria.z1.device.sweep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.tv.SweepListActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.SweepA1Fragment;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Sweeper remote on an A1 gateway, opened from the gateway's child-device lists and after a
 * sweeper brand was added (SweepListActivity). It is the same page the device pager shows for type
 * "005" on an A1 gateway, so it hosts {@link SweepA1Fragment} for the one sweeper: the device is
 * looked up by "id" under gateway "ziId" in appliance/listByAi, and "sweepStateTag" ("0" learn
 * mode, otherwise control) is handed to the fragment. Without an "id" the gateway's latest sweeper
 * is shown; when the gateway has none yet, the brand list opens to add one.
 */
public class SweepActivity extends BaseActivity {

    private String ziId;
    private String id;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_host);
        ziId = extra("ziId");
        id = extra("id");
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        getDeviceList();
    }

    private void getDeviceList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {
                DeviceEntityV4 entity = JSON.parseObject(resp, DeviceEntityV4.class);
                Message msg = getHandler().obtainMessage(entity.getFlag() == 1 ? 17 : 18);
                msg.obj = entity.getFlag() == 1 ? entity : entity.getMsg();
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(18);
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * The sweeper with the given id under the gateway, or (no id) the gateway's last sweeper.
     */
    public static DeviceEntityV4.DataBean.DevicesBean findDevice(DeviceEntityV4 entity, String ziId, String id, String deviceType) {
        if (entity == null || entity.getData() == null) {
            return null;
        }
        DeviceEntityV4.DataBean.DevicesBean found = null;
        for (DeviceEntityV4.DataBean dataBean : entity.getData()) {
            if (!TextUtils.isEmpty(ziId) && !ziId.equals(dataBean.getZiId())) {
                continue;
            }
            List<DeviceEntityV4.DataBean.DevicesBean> children = dataBean.getChildren();
            if (children == null) {
                continue;
            }
            for (DeviceEntityV4.DataBean.DevicesBean bean : children) {
                if (!TextUtils.isEmpty(id)) {
                    if (id.equals(bean.getId())) {
                        return bean;
                    }
                } else if (deviceType.equals(bean.getDeviceType())) {
                    found = bean;
                }
            }
        }
        return found;
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 17:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                DeviceEntityV4.DataBean.DevicesBean bean = findDevice((DeviceEntityV4) msg.obj, ziId, id, "005");
                if (bean == null) {
                    Intent intent = new Intent(this, SweepListActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("nameTag", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (bean.getZiId() == null) {
                    bean.setZiId(ziId);
                }
                if (!TextUtils.isEmpty(extra("sweepName")) && TextUtils.isEmpty(bean.getDeviceBrand())) {
                    bean.setDeviceBrand(extra("sweepName"));
                }
                SweepA1Fragment fragment = SweepA1Fragment.getInstance(bean);
                Bundle bundle = new Bundle();
                bundle.putString("sweepStateTag", TextUtils.isEmpty(extra("sweepStateTag")) ? "1" : extra("sweepStateTag"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_device_host, fragment).commitAllowingStateLoss();
                break;
            case 18:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                finish();
                break;
        }
    }
}
