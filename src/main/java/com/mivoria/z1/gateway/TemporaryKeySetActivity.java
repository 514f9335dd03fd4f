/*
 * Lets the user pick an expiry time and a use count for a device's temporary key, requests the key
 * from the server, and returns it to the caller. onClick routes the three registered views: the
 * two pickers write their choices into onceTimeTv and timeSetTv, and the complete button calls
 * getDeviceSnapKey, which reads those texts back as request parameters. The response becomes
 * message 301 or 302 for callBackUiThread. On 301 it sets result 1009 with the key and finishes;
 * on 302 it shows the error and allows another request.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 临时密钥设置
 */
public class TemporaryKeySetActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout repeatTimeRl;
    private TextView onceTimeTv;
    private RelativeLayout timeSetRl;
    private TextView timeSetTv;
    private Button completeBt;
    private LoadingDialog mLoadingDialog;
    /**
     * Set before a request starts and cleared only on failure, so further taps on complete are
     * ignored while a request is pending. After success the activity finishes instead of clearing
     * it.
     */
    private volatile boolean mRequesting = false;

    private String deviceId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempoary_key_set);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // On success, the server's snapKey and expireDate are passed back under the extra
            // names that TemporaryKeyActivity reads in onActivityResult.
            case 301:
                if(mLoadingDialog != null) mLoadingDialog.dismiss();
                LockKeyEntity response301 = (LockKeyEntity) msg.obj;
                Intent intent01 = new Intent(TemporaryKeySetActivity.this, TemporaryKeyActivity.class);
                intent01.putExtra("snapKey", response301.getData().getSnapKey());
                intent01.putExtra("expireDate", response301.getData().getExpireDate());
                // The use count is the picker label minus its last character, e.g. "3次" becomes
                // "3". This matches the number parameter sent in the request.
                intent01.putExtra("securityCode", timeSetTv.getText().toString().substring(0,timeSetTv.getText().toString().length() - 1));
                // The result code is also 1009, but the caller matches only on its request code.
                setResult(1009, intent01);
                // An EventBus event carrying "关闭" is posted before finishing, for any subscriber
                // listening for it.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case 302: // 临时密钥获取失败
                if(mLoadingDialog != null) mLoadingDialog.dismiss();
                // Clearing the flag here lets the user tap complete again after an error.
                mRequesting = false;
                String msg302 = (String) msg.obj;
                ToastUtil.show(TemporaryKeySetActivity.this, msg302);
                break;
        }
    }

    // 初始化布局控件
    private void initView() {
        // deviceId comes from TemporaryKeyActivity's intent and is sent unchanged as a request
        // parameter.
        deviceId = getIntent().getExtras().get("deviceId").toString();
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        completeBt = (Button) findViewById(R.id.bt_complete);
        // These registrations pass the activity itself, so its onClick dispatches on the clicked
        // view's id.
        repeatTimeRl.setOnClickListener(TemporaryKeySetActivity.this);
        timeSetRl.setOnClickListener(TemporaryKeySetActivity.this);
        completeBt.setOnClickListener(TemporaryKeySetActivity.this);

        mTitleView = (TitleView) findViewById(R.id.title_temporary_key);
        mTitleView.clearBackGroud();
        mTitleView.setHead("设置临时密钥");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_repeat_time: // 选择截止时间
                setTime(onceTimeTv);
                break;
            case R.id.rl_time_set: // 选择使用次数
                setTime1(timeSetTv);
                break;
            case R.id.bt_complete: // 完成
                getDeviceSnapKey();
                break;
        }
    }

    /**
     * 初始化加载进度条
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    // 获取临时密钥
    private synchronized void getDeviceSnapKey() {
        // Both pickers must have been confirmed first; an empty text means that picker never wrote
        // a value.
        if(onceTimeTv.getText().toString().isEmpty()) {
            ToastUtil.show(this, "请设置截止时间");
            return;
        }
        if(timeSetTv.getText().toString().isEmpty()) {
            ToastUtil.show(this, "请设置使用次数");
            return;
        }

        // This check comes after validation, so a rejected tap never sets the flag. Because the
        // method is synchronized and the flag is set inside it, at most one request is
        // outstanding.
        if(mRequesting) {
            return;
        }
        mRequesting = true;
        initLoadDialog();

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        // houseId is read from shared preferences with an empty default, so the request still goes
        // out if none is stored.
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        // expirationDate is the formatted text written by setTime, not a raw timestamp.
        params.put("expirationDate", onceTimeTv.getText().toString());
        params.put("deviceId", deviceId);
        params.put("number", timeSetTv.getText().toString().substring(0, timeSetTv.getText().toString().length() - 1));
        String url = "thirdDevice/getDeviceSnapKey?";
        util.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("getDeviceSnapKey", "onSuccess()" + response);
                LockKeyEntity lockKeyEntity = JSON.parseObject(response, LockKeyEntity.class);
                // A flag of 1 marks success. Any other value sends the server's msg text down the
                // failure branch.
                if(1 == lockKeyEntity.getFlag()) {
                    // The message is obtained from getHandler() but passed straight to
                    // callBackUiThread instead of being sent. It therefore runs on whichever
                    // thread invokes this callback.
                    Message msg = getHandler().obtainMessage(301);
                    msg.obj = lockKeyEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(302);
                    msg.obj = lockKeyEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // A network failure shares the 302 path with a rejected response, so both dismiss
                // the dialog and reset mRequesting.
                Message msg = getHandler().obtainMessage(302);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /** 创建截止时间选择器 */
    private void setTime(final TextView textView) {
        // The first four labels come from string resources and the rest are literals. Every label
        // needs a number followed by the two-character unit 分钟 or 小时, because the select callback
        // parses it that way.
        final List<String> options1Items = new ArrayList<>();
        options1Items.clear();
        options1Items.add(getString(R.string.time_5m));
        options1Items.add(getString(R.string.time_10m));
        options1Items.add(getString(R.string.time_15m));
        options1Items.add(getString(R.string.time_30m));
        options1Items.add("45分钟");
        options1Items.add("1小时");
        options1Items.add("2小时");
        options1Items.add("3小时");
        options1Items.add("5小时");
        options1Items.add("8小时");
        options1Items.add("12小时");
        options1Items.add("24小时");

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            //选中回调
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String timeString = options1Items.get(options1);
                textView.setVisibility(View.VISIBLE);
                // The expiry is the current epoch time in seconds plus the chosen duration.
                long currentTime = System.currentTimeMillis() / 1000;
                // Dropping the last two characters leaves the number, e.g. "45分钟" gives 45 and
                // "12小时" gives 12.
                long resultTime = Integer.parseInt(timeString.substring(0, timeString.length() - 2)); // 获取时长
                if(timeString.contains("分钟")) {
                    // Minutes become seconds: 45 minutes adds 45 * 60 = 2700.
                    currentTime += resultTime * 60; // 分钟
                } else if(timeString.contains("小时")) {
                    // Hours become seconds: 2 hours adds 2 * 3600 = 7200. A label with neither
                    // unit leaves the current time unchanged.
                    currentTime += resultTime * 60 * 60; // 小时
                }
                // The formatted time is shown here and later sent as expirationDate by
                // getDeviceSnapKey.
                textView.setText(DateTimeUitl.toTimeFullString(currentTime));
            }
        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();

    }

    /** 创建密码使用次数的选择器 */
    private void setTime1(final TextView textView) {
        // Labels run from "1次" to "10次". The trailing 次 is stripped wherever the count is sent or
        // returned.
        final List<String> options1Items = new ArrayList<>();
        options1Items.clear();
        options1Items.add("1次");
        options1Items.add("2次");
        options1Items.add("3次");
        options1Items.add("4次");
        options1Items.add("5次");
        options1Items.add("6次");
        options1Items.add("7次");
        options1Items.add("8次");
        options1Items.add("9次");
        options1Items.add("10次");

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            //选中回调
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String timeString = options1Items.get(options1);
                textView.setVisibility(View.VISIBLE);
                // The full label, unit included, is stored in the view. getDeviceSnapKey and
                // callBackUiThread both remove its last character, so "10次" becomes "10".
                textView.setText(timeString);
            }
        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

}
