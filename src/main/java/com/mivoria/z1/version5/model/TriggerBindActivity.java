/*
 * Shows the security configuration menu for one device, titled as trigger or release depending on
 * the configKey extra. Two rows open the scene-selection and device-selection screens, each handed
 * the deviceId, deviceModel, deviceType and ziId extras from the launching intent plus configKey
 * as pushKey. The button asks for confirmation and then posts a clear-bind request for the same
 * device and key. On success it shows a toast and, one second later, posts a "关闭" EventBus event;
 * onEventMainThread finishes the screen when it receives that event.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TriggerBindActivity extends BaseActivity{
    private TitleView mTitleView;
    private RelativeLayout modelSelectRl,timeSetRl;
    private String configKey = "1";//1触发，其他为解除
    private Button bt_sure;

    /**
     * Finishes on the "关闭" event that sceneClearbind's success path posts; getMsg must be non-null
     * here, or equals throws.
     */
    public void onEventMainThread(EventBusEntity event) {
        if (event.getMsg().equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_bind);
        initView();
    }

    /**
     * Back simply finishes, without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        // Overwrites the "1" default; the launching intent must carry configKey, and every action
        // here also reads deviceId, deviceModel, deviceType and ziId, throwing if any is missing.
        configKey = getIntent().getExtras().get("configKey").toString();
        bt_sure = (Button)findViewById(R.id.bt_sure);
        mTitleView = (TitleView)findViewById(R.id.title_time_set);
        if(configKey.equals("1"))
            mTitleView.setHead("安防触发配置");
        else
            mTitleView.setHead("安防解除配置");
        mTitleView.setHeadColor(0xff000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Empty function text leaves the title with no action button, which matches the empty
        // onFunction.
        mTitleView.setHeadFuntionTxtAndSise16("");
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
        modelSelectRl = (RelativeLayout)findViewById(R.id.rl_model_select);
        timeSetRl = (RelativeLayout)findViewById(R.id.rl_time_set);
        modelSelectRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);

        bt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_model_select:
                // Empty id, keyName and modelId mean no scene is preselected, and supportType
                // tells the next screen it came from here; it is started with request code 132.
                Intent intent1 = new Intent(TriggerBindActivity.this, TriggerModelSelectActivity.class);
                intent1.putExtra("pushKey", configKey);
                intent1.putExtra("id", "");
                intent1.putExtra("keyName", "");
                intent1.putExtra("modelId","");
                intent1.putExtra("supportType","TriggerBindActivity");
                intent1.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                intent1.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                intent1.putExtra("deviceType",getIntent().getExtras().get("deviceType").toString());
                intent1.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                startActivityForResult(intent1,132);
                break;
            case R.id.rl_time_set:
                // Reads pushKey again from the configKey extra, so it carries the same value as
                // the configKey field.
                Intent intent2 = new Intent(TriggerBindActivity.this, TriggerDeviceActivity.class);
                intent2.putExtra("supportType","TriggerBindActivity");
                intent2.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                intent2.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                intent2.putExtra("deviceType",getIntent().getExtras().get("deviceType").toString());
                intent2.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent2.putExtra("pushKey",getIntent().getExtras().get("configKey").toString());
                startActivityForResult(intent2,1012);
                break;
            case R.id.bt_sure:
                // Clearing all configuration runs only after the user presses the dialog's confirm
                // button (position 1).
                ConfirmDialog mDelDailog =new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            sceneClearbind();
                        }
                    }
                });
                mDelDailog.setContent("是否确定清空所有配置？");
                mDelDailog.setCancleBtn(R.string.cancel);
                mDelDailog.setSureBtn(R.string.sure);
                //点击外部区域不关闭dailog
                mDelDailog.setCancelable(false);
                mDelDailog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    }
    /**
     * Asks the server to clear every scene binding for this device and key; flag 1 maps to 157,
     * while any other flag or a network failure maps to 158 with the text to show.
     */
    private void sceneClearbind() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("pushKey", getIntent().getExtras().get("configKey").toString());

        instans.requestPostByAsynewApi("subset/scene/clearBind?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("sceneClearbind", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 158:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 157:
                ToastUtil.show(this, "清空完成");

                // The close event is posted 1000 ms after the success toast, so the screen
                // finishes a second later.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                    }
                }, 1000);
                break;
        }
    }
    /**
     * Fetches the device's security binding list with the same four device extras; a reply is only
     * logged, and a network failure shows its message through code 158.
     */
    private void getSafetyBindList() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        instans.requestGetByAsy("subset/scene/safetyBindList?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("getSafetyBindList", "onSuccess()" + respone);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
}
