/*
 * Pairs a Wi-Fi plug through a pairing model, then registers it as a sub-device on the server.
 * onCreate asks the server for a pairing token. A 301 reply stores the token and starts the model
 * with the SSID and password from the intent, plus a one-second tick on message 7. The tick fills
 * a 100-step progress ring and, from second 15, polls the token's device list every five seconds.
 * The first non-empty list stops the tick and posts the first device to subset/add, whose success
 * opens the completion screen; if no device appears by the end of the count, the search-fail
 * screen opens with the intent's details. Model events arrive separately on mSafeHandler and only
 * log, toast or set the stage text.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.database.entity.entity5.TuyaDeviceEntity;
import com.mivoria.z1.device.deviceadd.SearchFailActivity;
import com.mivoria.z1.device.deviceadd.SearchWaitActivity;
import com.mivoria.z1.fragment.scene.CircularProgressBar;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class TuyaEzConfigActivity extends BaseActivity {

    private static final String TAG = "ApConfigActivity1111";
    private ImageView apStageIv;
    private TextView apStageTv;
    private TextView progressTv;
    private Button mButtonNext;
    private Button mButtonTryAgain;
    private TextView apTopTv;
    private TitleView mTitleView;
    private CircularProgressBar circularProgressBar;
    /**
     * Token reply from getDeviceToken, set on 301; getDeviceListOfToken reads its data token, and
     * polling only starts after 301 has been handled.
     */
    private LockKeyEntity lockKeyEntity;
    /**
     * Latest device-list reply, set on 311 just before subsetAdd reads its first successful
     * device.
     */
    private TuyaDeviceEntity tuyaDeviceEntity;
    /**
     * App-side pairing token from the 301 reply, handed to the model in initConfigDevice.
     */
    private String tuyaToken = "";
    /**
     * Tick counter for message 7: 1 to 100 while searching, 100 opens the fail screen on the next
     * tick, and 101 (set once a device is found) matches neither branch, so the tick stops.
     */
    private int sec = 0;


    protected EditText mSsidEditText;

    protected EditText mPasswordEditText;

    protected ImageView mStartButton;

    private TextView mStatusTextView;

    /**
     * Runs the pairing and reports its events to mSafeHandler; created in onCreate and released in
     * onDestroy.
     */
    private DeviceBindModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tuya_config);

        initView();

        initListener();

        // initConfigDevice uses mModel when the 301 reply is handled, so the model created below
        // must be in place by then.
        getDeviceToken();// 请求接口 获取第一个重要的token
        //设备添加model
        mModel = new DeviceBindModel(this, mSafeHandler);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除事件（配网）；
        mModel.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_next) {
            Log.i(TAG, "ApConfigActivity onClick()点击了");
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    private void initView() {

        mStatusTextView = (TextView) findViewById(R.id.textView2);
        // Underlines the status text by setting the flag on its own Paint, with anti-aliasing
        // turned on.
        Paint paint = mStatusTextView.getPaint();
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);
        apStageIv = (ImageView) findViewById(R.id.iv_ap_stage);
        apStageTv = (TextView) findViewById(R.id.tv_ap_stage);
        progressTv = (TextView) findViewById(R.id.tv_progress_text);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonTryAgain = (Button) findViewById(R.id.button_try_again);
        apTopTv = (TextView) findViewById(R.id.tv_ap_top);
        // INVISIBLE rather than GONE, so the hidden top hint still keeps its layout space.
        apTopTv.setVisibility(View.INVISIBLE);

        mSsidEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_ssid);
        //密码
        mPasswordEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_password);
        //按钮
        mStartButton = (ImageView) findViewById(R.id.button_hiflying_smartlinker_start);

        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressbar_circle);

        mTitleView = (TitleView) findViewById(R.id.title_wifi_connect);
        mTitleView.setHead("连接设备");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                //退出当前页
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

    private void initListener() {

        mButtonTryAgain.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });


    }

    //获取设备token
    private void getDeviceToken() {

        // houseId falls back to "" when none is stored. A flag of 1 posts 301 with the whole
        // entity. Any other flag, or a network failure, posts 302 with the message, which is
        // shown as a toast; pairing does not start then.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parms = new HashMap<>();
        parms.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestGetByAsy("thirdDevice/tuya/getDeviceToken?", parms, new
                NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("getDeviceToken", "onSuccess()" + result);// 请求成功
                        LockKeyEntity deviceTokenEntity = JSON.parseObject(result, LockKeyEntity.class);
                        if (1 == deviceTokenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(301);
                            message.obj = deviceTokenEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(302);
                            message.obj = deviceTokenEntity.getMsg();
                            callBackUiThread(message);
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        Message message = getHandler().obtainMessage(302);
                        message.obj = error;
                        callBackUiThread(message);
                    }
                });
    }

    //查询设备列表
    private void getDeviceListOfToken() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parms = new HashMap<>();
        // Asks which devices have registered under the pairing token; lockKeyEntity must already
        // hold the 301 reply.
        parms.put("token", lockKeyEntity.getData().getToken());
        netWorkUtil.requestGetByAsy("thirdDevice/tuya/deviceListOfToken?", parms, new
                NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("getDeviceListOfToken", "onSuccess()" + result);// 请求成功
                        TuyaDeviceEntity tuyaDeviceEntity = JSON.parseObject
                                (result, TuyaDeviceEntity.class);
                        // Flag 1 posts 311 with the whole reply; otherwise, and on network
                        // failure, 312 carries the message. callBackUiThread has no 312 case, so a
                        // failed poll is dropped and the next tick simply polls again.
                        if (1 == tuyaDeviceEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(311);
                            message.obj = tuyaDeviceEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(312);
                            message.obj = tuyaDeviceEntity.getMsg();
                            callBackUiThread(message);
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        Message message = getHandler().obtainMessage(312);
                        message.obj = error;
                        callBackUiThread(message);
                    }
                });
    }

    //从涂鸦服务器延接子设备
    private synchronized void subsetAdd() {

        // Builds the JSON body from the first successfully paired device, adding floor only when
        // the intent carries it.
        TuyaDeviceEntity.DataBean.SuccessDevicesBean successDevicesBean =
                new TuyaDeviceEntity.DataBean.SuccessDevicesBean();

        if (getIntent().getExtras().get("floor") != null) {
            successDevicesBean.setFloor(getIntent().getExtras().get("floor").toString());//楼层
        }
        // Only index 0 is used; case 311 calls this only after checking that the list is
        // non-empty.
        successDevicesBean.setDeviceId(tuyaDeviceEntity.getData().getSuccessDevices().get(0)
                .getId());//设备ID
        String jsonBody = JSONObject.toJSONString(successDevicesBean);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parms = new HashMap<>();
        //设备型号
        parms.put("deviceModel", "4");
        // Type 010 and model 4 are fixed and match the values passed on to the completion screen
        // in case 169.
        parms.put("deviceType", "010");
        // plugType and deviceAddress must be in the extras; calling toString on a missing one
        // throws NullPointerException.
        parms.put("subtype", getIntent().getExtras().get("plugType").toString());
        parms.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        parms.put("addressId", getIntent().getExtras().get("deviceAddress").toString());
        netWorkUtil.requestPostByAsyBody("subset/add?", parms, jsonBody, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity
                        .class);
                // Flag 1 posts 169 with the reply, whose data id becomes the new device id;
                // anything else, or a failure, posts 170 with text shown as a toast.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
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


    /**
     * Receives pairing events from mModel; these message numbers are separate from those in
     * callBackUiThread, so 7 here is a found-device event, not the progress tick.
     */
    private SafeHandler mSafeHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3://激活成功
                case 5: {
                    Log.i(TAG, "active_success");

                    // Both 3 and 5 carry a Result wrapping the activated DeviceBean.
                    Result result = (Result<DeviceBean>) msg.obj;
                    DeviceBean deviceBeanResult = (DeviceBean) result.getObj();
                    ToastUtil.show(TuyaEzConfigActivity.this, "ec激活成功");
                    apStageTv.setText("ec激活成功");

                    break;
                }
                case 2:
                    Log.i(TAG, "ec_active_error");
                    break;
                case 4:
                    Log.i(TAG, "ap_active_error");
                    break;
                case 6:
                    ToastUtil.show(TuyaEzConfigActivity.this, "网络错误异常情况");
                    apStageTv.setText("网络错误异常情况");
                    break;
                case 8: {
                    Log.i(TAG, "bind_device_success");

                    ToastUtil.show(TuyaEzConfigActivity.this, "绑定成功");
                    apStageTv.setText("绑定成功");

                    break;
                }


                case 7: {
                    Log.i(TAG, "device_find");

                    ToastUtil.show(TuyaEzConfigActivity.this, "发现设备");
                    apStageTv.setText("发现设备");

                    break;
                }


            }
        }
    };


    @Override
    public void callBackUiThread(Message msg) {
        // Handles the network replies and the progress tick, each identified by its message
        // number.
        switch (msg.what) {
            case 15: {
                BindDeviceEntity baseVersion5Entity = (BindDeviceEntity) msg.obj;
                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable
                        .icon_search_complete));
                apStageTv.setText(R.string.complete);
                // The one-second delay leaves the completed state on screen before moving to
                // SearchWaitActivity and closing this one.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(TuyaEzConfigActivity.this, SearchWaitActivity
                                .class));
                        finish();
                    }
                }, 1000);
                break;
            }
            case 7://进度计时
                // Example: the first tick lands one second after initConfigDevice and shows 1%;
                // polls run at 15, 20 and so on up to 100, eighteen in all; the tick that finds
                // sec at 100 opens the fail screen about 101 seconds in.
                if (sec < 100) {// 100秒倒计时
                    sec++;
                    // The next tick is queued before polling, so the count keeps running whatever
                    // the poll returns.
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    circularProgressBar.setProgress(sec);
                    progressTv.setText(sec + "%");
                    if (sec > 10 && sec % 5 == 0) {//10秒以上 每5秒查询一次
                        getDeviceListOfToken();
                    }
                } else if (sec == 100) {
                    // Posts a close event on EventBus, then passes the pairing details to the fail
                    // screen so that a retry can reuse them.
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    Intent setting = new Intent(this, SearchFailActivity.class);
                    // ssid, password, houseId and plugType must be in the extras, since each is
                    // read with toString.
                    setting.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    setting.putExtra("password", getIntent().getExtras().get("password").toString
                            ());
                    setting.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    // addressTypeCode falls back to deviceAddress; if neither is present the extra
                    // is left out.
                    if (getIntent().getExtras().get("addressTypeCode") != null) {
                        //户型
                        setting.putExtra("addressTypeCode", getIntent().getExtras().get
                                ("addressTypeCode").toString());
                    } else {
                        if (getIntent().getExtras().get("deviceAddress") != null) {
                            setting.putExtra("addressTypeCode", getIntent().getExtras().get
                                    ("deviceAddress").toString());
                        }
                    }
                    if (getIntent().getExtras().get("floor") != null) {
                        setting.putExtra("floor", getIntent().getExtras().get("floor").toString
                                ());
                    }
                    setting.putExtra("deviceType", "010");
                    setting.putExtra("plugType", getIntent().getExtras().get("plugType")
                            .toString());
                    setting.putExtra("ziId", "");
                    startActivity(setting);
                    finish();
                }

                break;

            case 169://子设备新增成功
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;

                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable
                        .icon_search_thirdsteps));
                apStageTv.setText("设备初始化");
                // Same close event as on failure, sent before the completion screen opens.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent setting = new Intent(this, AddLCSafeCompleteActivity.class);
                // The new id comes from the data of the subset/add reply.
                setting.putExtra("deviceId", baseVersion5Entity.getData().getId());
                setting.putExtra("deviceSN", "");
                setting.putExtra("deviceCode", "");
                setting.putExtra("subType", getIntent().getExtras().get("plugType").toString());
                setting.putExtra("deviceType", "010");
                setting.putExtra("deviceModel", "4");
                setting.putExtra("addressId", getIntent().getExtras().get("deviceAddress")
                        .toString());
                startActivity(setting);
                finish();

                break;
            // All three cases carry a String, which is shown as a toast.
            case 16:
            case 170://子设备新增失败
            case 302://获取token失败
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 301:
                // Store the reply first: getDeviceListOfToken later reads its token, while the app
                // token goes to the model.
                lockKeyEntity = (LockKeyEntity) msg.obj;

                tuyaToken = lockKeyEntity.getData().getDeviceTokenToApp();

                initConfigDevice();
                break;

            case 311:
                tuyaDeviceEntity = (TuyaDeviceEntity) msg.obj;
                // An empty list leaves the tick running, so later polls can try again.
                if (tuyaDeviceEntity.getData().getSuccessDevices().size() != 0) {
                    apStageIv.setImageDrawable(getResources().getDrawable(R.drawable
                            .icon_search_secondsteps));
                    apStageTv.setText("注册设备到云端");
                    // Setting 101 stops the tick before registration, so no further poll and no
                    // fail screen can follow.
                    sec = 101;
                    subsetAdd();//添加子设备

                }
                break;
        }
    }


    // <editor-fold defaultstate="collapsed" desc="EZ模式">
    private void initConfigDevice() {

        // ssid and password come from the intent extras and must be present.
        mModel.setEC(getIntent().getExtras().get("ssid").toString(), getIntent().getExtras().get
                ("password").toString(), tuyaToken);
        startSearch();
        // Starts the progress tick one second after the model starts.
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }


    public void startSearch() {
        mModel.start();
        startLoop();
    }

    private void startLoop() {

    }


    // </editor-fold>

}
