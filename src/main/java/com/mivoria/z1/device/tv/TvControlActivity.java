package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.TvA1Fragment;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * TV remote on an A1 gateway, opened from the gateway's child-device lists ("tvStateTag" "0" opens
 * learn mode, "1" control) and used as the result Intent of the TV brand lists. It is the page the
 * device pager shows for type "004" on an A1 gateway, so it hosts {@link TvA1Fragment} for the TV
 * with "id" under gateway "ziId" (looked up in appliance/listByAi; without an id the gateway's latest
 * TV). "tvName"/"assistFlag" name the TV until the server data is shown. When the gateway has no TV
 * yet, the TV brand list opens to add one.
 */
public class TvControlActivity extends BaseActivity {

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

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 17:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                DeviceEntityV4.DataBean.DevicesBean bean = SweepActivity.findDevice((DeviceEntityV4) msg.obj, ziId, id, "004");
                if (bean == null) {
                    Intent intent = new Intent(this, TvListOneActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("nameTag", "");
                    startActivity(intent);
                    finish();
                    return;
                }
                if (bean.getZiId() == null) {
                    bean.setZiId(ziId);
                }
                if (!TextUtils.isEmpty(extra("tvName")) && TextUtils.isEmpty(bean.getDeviceBrand())) {
                    bean.setDeviceBrand(extra("tvName"));
                }
                if (bean.getAssistFlag() == null) {
                    bean.setAssistFlag(TextUtils.isEmpty(extra("assistFlag")) ? "0" : extra("assistFlag"));
                }
                TvA1Fragment fragment = TvA1Fragment.getInstance(bean);
                Bundle bundle = new Bundle();
                bundle.putString("tvStateTag", TextUtils.isEmpty(extra("tvStateTag")) ? "1" : extra("tvStateTag"));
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
