/*
 * Runs two server requests in a fixed order and steers them through callBackUiThread by message
 * code. Ticking the checkbox enables the button, and the button starts subset/study. A 169 result
 * passes the studied data on to subset/add, a 291 result ends the flow, and 170 carries any
 * failure text. The gateway id and model are read once in initView and shared by both requests,
 * while the room is read again from the intent each time it is needed. One loading dialog stays up
 * across both requests and closes only on success or failure.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 433 socket pairing, first step: opened from the socket list (SwitcherNewActivity, "isFirst" "0"),
 * from the home/child-device lists ("isFirst" "1" when the gateway has no socket yet) and from
 * SwitcherTwoActivity, with gateway "ziId", the socket's room "addressId" and the gateway room
 * "deviceAddress" (optional "plugType", "largeClass"). The user puts the socket into pairing
 * (long press until its light flashes) and confirms; subset/study makes the gateway capture the
 * socket's code, subset/add then creates the socket in that room with that code. On success the
 * add flow is closed and the new socket's control page opens.
 */
public class SwitcherStepOneActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView declareTv;
    private CheckBox readyCb;
    private Button nextBtn;
    private LoadingDialog mLoadingDialog;
    private String ziId;
    /**
     * Sent as deviceModel in both requests. It comes from "largeClass", or is "0" when that extra
     * is missing or empty.
     */
    private String deviceModel;

    /**
     * Finishes on every EventBusEntity, whatever its message, so it also ends when it receives the
     * close event that a successful add posts.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_learn);
        initView();
    }

    private void initView() {
        ziId = extra("ziId");
        deviceModel = TextUtils.isEmpty(extra("largeClass")) ? "0" : extra("largeClass");
        mTitleView = (TitleView) findViewById(R.id.title_remote_learn);
        declareTv = (TextView) findViewById(R.id.tv_learn_declare);
        readyCb = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        nextBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead("添加智能插座");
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
        declareTv.setText("1. 将插座插入电源；\n2. 长按插座上的按键约5秒，直到指示灯快速闪烁；\n3. 勾选下方选项后点击下一步。");
        readyCb.setText("指示灯已快速闪烁");
        nextBtn.setText(R.string.next);
        // Stays disabled until the checkbox is ticked; from then on the checkbox listener keeps
        // the button's enabled state equal to the tick.
        nextBtn.setEnabled(false);
        readyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextBtn.setEnabled(isChecked);
            }
        });
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
    }

    /**
     * Creates a new dialog on each call and replaces the reference, so dismissLoading reaches only
     * the latest one.
     */
    private void showLoading() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void subsetStudy() {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        // The same device type is sent to study and to add, so both calls address the socket kind.
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        // Study sends an empty JSON object as its body; the captured code comes back in the
        // response data.
        NetWorkUtil.instans().requestPostByAsyBody("subset/study?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetStudy", "SwitcherStepOneActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // A flag of 1 sends the whole entity to code 169 so the add can use its data. Any
                // other flag sends the server's message text to 170 for a toast.
                Message msg = getHandler().obtainMessage(1 == entity.getFlag() ? 169 : 170);
                msg.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void subsetAdd(BaseVersion5Entity.DataBean data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        // The plug type chosen earlier becomes the subtype. When none was passed it is "0", the
        // value SwitcherTwoActivity's plugTypeOf gives for the plain socket button.
        params.put("subtype", TextUtils.isEmpty(extra("plugType")) ? "0" : extra("plugType"));
        params.put("addressId", addressId());
        // The study result is sent back as the add body, so the server gets back the code it
        // captured. Without data the body falls back to an empty JSON object.
        String body = data == null ? "{}" : JSONObject.toJSONString(data);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "SwitcherStepOneActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                Message msg = getHandler().obtainMessage(1 == entity.getFlag() ? 291 : 170);
                msg.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * The new socket's room is "addressId" when given, else the gateway room "deviceAddress". It
     * is used by the add request and by the control page opened afterwards.
     */
    private String addressId() {
        return TextUtils.isEmpty(extra("addressId")) ? extra("deviceAddress") : extra("addressId");
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                // The dialog stays up here because the add request follows at once; the 291 or 170
                // branch dismisses it.
                subsetAdd(((BaseVersion5Entity) msg.obj).getData());
                break;
            case 291:
                dismissLoading();
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                ToastUtil.show(this, "添加成功");
                // Posted before this page finishes, so the other pages of the add flow that finish
                // on any EventBusEntity close too when they receive it.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // AppIdUtil.isBaseZhiKong() decides which control page opens. Either page gets the
                // gateway, the room and the new socket's id, which is empty when the response has
                // no data.
                Intent intent = new Intent(this, AppIdUtil.isBaseZhiKong() ? DeviceControlByRoomActivity.class : DeviceControlActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressId());
                intent.putExtra("id", entity.getData() == null ? "" : entity.getData().getId());
                startActivity(intent);
                finish();
                break;
            case 170:
                dismissLoading();
                // Failures from either request end here with the dialog closed, and the user stays
                // on this page with the button still enabled.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
