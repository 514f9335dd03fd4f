/*
 * Opens a sweeper's control page by looking the sweeper up in the house's device list and hosting
 * SweepA2Fragment for it. onCreate shows a loading dialog and starts the request. The network
 * callbacks only post message 17 (the parsed list) or 18 (an error text) to the activity's
 * handler. callBackUiThread does all dismissing, matching, toasting and fragment work, and
 * finishes the activity on error or when no match is found.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.SweepA2Fragment;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Sweeper page on an A2 (or Zigbee, version "3") gateway, opened from the home list and the A2
 * child-device list with the sweeper's "id", "ziId", "sweepName", "rid" and "cancelFlag". It is the
 * page the device pager shows for type "005" on an A2 gateway, so it hosts {@link SweepA2Fragment}:
 * the device and its gateway are looked up in appliance/listByAi, and the gateway's code-library
 * download state ("loadStatus", "loadErrorType") and "subVersion" are handed to the fragment.
 */
public class SweepA2Activity extends BaseActivity {

    /**
     * Gateway id from the opening intent; only gateways with this ziId are searched.
     */
    private String ziId;
    /**
     * Sweeper id from the opening intent; when empty, any "005" child of the gateway is accepted.
     */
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

    /**
     * The house comes from shared preferences, not from the intent, so the list covers every
     * gateway of the current house.
     */
    private void getDeviceList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {
                DeviceEntityV4 entity = JSON.parseObject(resp, DeviceEntityV4.class);
                // A flag of 1 means success: the whole entity goes out as 17; any other flag sends
                // the server's msg text as 18, like a failed request.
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

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 17:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                DeviceEntityV4 entity = (DeviceEntityV4) msg.obj;
                DeviceEntityV4.DataBean parent = null;
                DeviceEntityV4.DataBean.DevicesBean bean = null;
                // No break is taken, so when several children match (for example two "005" devices
                // and an empty id), the last one found wins.
                if (entity.getData() != null) {
                    for (DeviceEntityV4.DataBean dataBean : entity.getData()) {
                        if (!ziId.equals(dataBean.getZiId()) || dataBean.getChildren() == null) {
                            continue;
                        }
                        List<DeviceEntityV4.DataBean.DevicesBean> children = dataBean.getChildren();
                        for (DeviceEntityV4.DataBean.DevicesBean child : children) {
                            if (id.equals(child.getId()) || (TextUtils.isEmpty(id) && "005".equals(child.getDeviceType()))) {
                                // parent is set together with bean, so it is non-null whenever
                                // bean is.
                                parent = dataBean;
                                bean = child;
                            }
                        }
                    }
                }
                if (bean == null) {
                    ToastUtil.show(this, "设备不存在或已被删除");
                    finish();
                    return;
                }
                // Fills the gateway id on the child when the list leaves it out, presumably for
                // the fragment's later requests.
                if (bean.getZiId() == null) {
                    bean.setZiId(ziId);
                }
                if (TextUtils.isEmpty(bean.getDeviceBrand()) && !TextUtils.isEmpty(extra("sweepName"))) {
                    bean.setDeviceBrand(extra("sweepName"));
                }
                SweepA2Fragment fragment = SweepA2Fragment.getInstance(bean);
                Bundle bundle = new Bundle();
                // Missing gateway fields fall back to "0" for loadStatus and to "" for the others,
                // so the fragment always gets strings.
                bundle.putString("loadStatus", parent.getLoadStatus() == null ? "0" : parent.getLoadStatus());
                bundle.putString("loadErrorType", parent.getLoadErrorType() == null ? "" : parent.getLoadErrorType());
                bundle.putString("subVersion", parent.getSubVersion() == null ? "" : parent.getSubVersion());
                fragment.setArguments(bundle);
                // The reply can arrive after the activity has saved its state; a plain commit
                // would then throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_device_host, fragment).commitAllowingStateLoss();
                break;
            case 18:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shows either the server's msg or the request's error text, then leaves the page.
                ToastUtil.show(this, (String) msg.obj);
                finish();
                break;
        }
    }
}
