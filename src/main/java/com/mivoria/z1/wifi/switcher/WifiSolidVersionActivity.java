/*
 * Shows whether newer firmware exists for a Wi-Fi sub-device and lets the user confirm an upgrade.
 * initView reads the device id, model, type and address from the intent, and getUpgradeInfo then
 * queries the server with them plus ziId. Replies come back through callBackUiThread by message
 * number: 220 decides whether the new-version row and the update button show, 221 reports a failed
 * query, and 169/170 report the upgrade confirmation. Tapping the update text opens a confirmation
 * dialog whose confirm choice posts the upgrade request.
 */
package com.mivoria.z1.wifi.switcher;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.SolidEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class WifiSolidVersionActivity extends BaseActivity {


    private TitleView mTitleView;
    private RelativeLayout newVersion;
    private TextView toUpadate;
    private LoadingDialog mLoadingDialog;
    private boolean isUpadate = false;//  是否升级 false不升级 true升级
    private String subVersion = "";//已选 最新固件
    /**
     * Last version reply, set on 220; setViewDate reads the offered version name from it.
     */
    private SolidEntity mSolidEntity;
    private SolidEntity.ObjBean mViewDate;
    private String deviceType;
    private String deviceModel;
    private String deviceId;
    private String addressId;
    private TextView nowVersion,newVersionName;
    private String deviceName;
    /**
     * Creates and shows the loading dialog that cases 220 and 221 dismiss.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面布局
        setContentView(R.layout.activity_wifi_solid_version);
        initView();//初始化控件
        getUpgradeInfo();

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        // deviceModel, deviceType, deviceId and deviceAddress must be in the extras, since each is
        // read with toString.
        deviceModel=getIntent().getExtras().get("deviceModel").toString();
        deviceType=getIntent().getExtras().get("deviceType").toString();
        deviceId=getIntent().getExtras().get("deviceId").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();//设备位置
        mTitleView = (TitleView) findViewById(R.id.title_solid_version);
        mTitleView.setHead("查看固件升级");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        newVersion = (RelativeLayout) findViewById(R.id.rl_new_version);
        nowVersion = (TextView) findViewById(R.id.tv_now_version);
        newVersionName = (TextView) findViewById(R.id.tv_new_version_name);
        toUpadate = (TextView) findViewById(R.id.tv_to_update);
        // The activity itself receives the click, and onClick matches it on tv_to_update.
        toUpadate.setOnClickListener(this);

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 220:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mSolidEntity = (SolidEntity) msg.obj;

                // A reply without obj hides the row; otherwise setViewDate compares the versions.
                if (mSolidEntity.getObj() != null) {
                    setViewDate(mSolidEntity.getObj());
                } else {
                    newVersion.setVisibility(View.GONE);
                }

                break;
            case 221://最新版本查询失败
                // The null check lets 221 run even when no loading dialog was created.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // The reply obj is not read here; a fixed text is shown.
            case 169://确认升级成功
                ToastUtil.show(this, "已确认升级");
                break;
            case 170://确认升级失败
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 判断是否有最新版本
     *
     * @param item
     */
    private void setViewDate(SolidEntity.ObjBean item) {
        // Versions are compared part by part, numerically where a part is a number, so 1.10
        // against a current 1.9 counts as newer and the row is shown. isNewOtaFlag
        // must equal the String "1" to force the row; any other value, including a non-String 1,
        // leaves the version test in charge.
        mViewDate = item;
        //版本号 前 小于等于 新的时 不需要升级
        if (UpdateAppUtils.compareVersion(item.getVersionName(), getIntent().getExtras().get("nowVersion").toString()
        ) <= 0 && !getIntent().getExtras().get("isNewOtaFlag").equals("1")) {
            // Reached when the offered version is not newer and no forced flag is set, so both the
            // row and the button hide; nowVersion and isNewOtaFlag must be in the extras, or the
            // comparison throws NullPointerException.
            newVersion.setVisibility(View.GONE);
            toUpadate.setVisibility(View.GONE);
        } else {
            newVersion.setVisibility(View.VISIBLE);
            // Reads the name from mSolidEntity, which holds this same item when called from case
            // 220.
            newVersionName.setText( mSolidEntity.getObj().getVersionName());
            toUpadate.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Only the update text is handled here.
        if (i == R.id.tv_to_update) {
            //弹出升级框
            final ConfirmDialog mLogoutDialog = new ConfirmDialog(WifiSolidVersionActivity.this,
                    new Callback() {
                        @Override
                        public void callback(int which) {
                            switch (which) {
                                // 1 is the confirm choice; any other value sends no request.
                                case 1:
                                    confirmUpgrade();


                                    break;
                            }
                        }
                    });
            mLogoutDialog.setContent("是否升级？");
            mLogoutDialog.setCancleBtn(R.string.cancel);
            mLogoutDialog.setSureBtn(R.string.sure);
            mLogoutDialog.setCancelable(false);
            mLogoutDialog.show();

        }
    }

    //请求网关升级信息
    private void getUpgradeInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parms = new HashMap<>();
        parms.put("deviceId", deviceId);
        parms.put("deviceModel", deviceModel);
        parms.put("deviceType", deviceType);

        // ziId must be in the extras, since it is read with toString.
        parms.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/wifi/upgradeInfo?", parms, new NetWorkUtil
                .ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getUpgradeInfo", "onSuccess()" + result);// 请求成功

            }

            @Override
            public void onFail(String error) {
                // A failure posts 221 with the error text, which is shown as a toast.
                Message message = getHandler().obtainMessage(221);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

    //确认网关升级
    private void confirmUpgrade() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parms = new HashMap<>();

        parms.put("deviceId", deviceId);
        parms.put("deviceModel", deviceModel);
        parms.put("deviceType", deviceType);

        // Same parameters as the info query, sent through the POST variant.
        parms.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestPostByAsynewApi("subset/wifi/confirmUpgrade?", parms, new NetWorkUtil
                .ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + result);

                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty
                        .class);
                // Flag 1 posts 169; any other flag, or a network failure, posts 170 with the
                // message for a toast.
                if (1 == simpleEntty.getFlag()) {

                    Message message = getHandler().obtainMessage(169);
                    message.obj = deviceName;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(170);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }


}
