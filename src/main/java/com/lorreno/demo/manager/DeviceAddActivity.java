/*
 * Runs the add as a chain of stages that share mRunning: startConfig sets it, starts a
 * once-a-second MSG_TICK countdown on the activity handler and starts DeviceWifiConfig; its
 * success leads to bindLecheng, whose result leads to bindOnCloud, whose result comes back through
 * callBackUiThread as MSG_BOUND or MSG_BIND_FAILED. Every stop (fail, the bound stage, onDestroy)
 * clears mRunning, and callbacks that arrive later see it false and do nothing. The protected
 * hooks (readExtras, softAp, showFirstStage, onNext) let a subclass change the inputs, the Wi-Fi
 * mode and the first screen without touching the chain.
 */
package com.lorreno.demo.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mivoria.AddCompleteAndRenameActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;
import com.mm.android.deviceaddmodule.device_wifi.DeviceWifiConfig;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Adds a reset Lecheng camera: the home Wi-Fi ("ssid", "password") is sent to the camera
 * ("deviceSN", security code "deviceCode") while the countdown runs; once it is online it is
 * bound to the user's Lecheng account and then to the app's cloud (thirdDevice/bindDevice with
 * "houseId", room "deviceAddress", "floor", "deviceType") and the rename page follows. A camera
 * that does not come online in time ends in the failure stage, from which Retry starts again.
 */
public class DeviceAddActivity extends BaseActivity {

    private static final String TAG = "LcDeviceAddActivity";
    /**
     * The three message codes share the activity handler and must stay distinct, since
     * callBackUiThread tells the stages apart only by msg.what.
     */
    private static final int MSG_TICK = 7;
    private static final int MSG_BOUND = 185;
    private static final int MSG_BIND_FAILED = 186;
    /** Seconds the device has to come online. */
    protected static final int CONFIG_SECONDS = 120;

    protected TitleView mTitleView;
    protected ImageView mStageImage;
    protected TextView mStageText;
    protected TextView mDeclareText;
    protected TextView mCountdownText;
    protected Button mNextButton;

    protected String mDeviceSN;
    protected String mDeviceCode;
    protected String mSsid;
    protected String mPassword;
    protected String mDeviceType;
    protected String mDeviceModel = "0";
    protected String mHouseId;
    protected String mAddressId;
    protected String mFloor;

    private DeviceWifiConfig mConfig;
    private int mSec;
    private boolean mRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_device_add);
        readExtras();
        // The Lecheng bind needs a token, so when Business has none the one saved under
        // "accessToken" is used; this runs before showFirstStage so it is in place before any bind
        // starts.
        if (TextUtils.isEmpty(Business.getInstance().getToken())) {
            Business.getInstance().setToken(SharedpreferencesUtil.get("accessToken", ""));
        }
        mTitleView = (TitleView) findViewById(R.id.title_lc_device_add);
        mTitleView.setHead(R.string.add_device);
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
        mStageImage = (ImageView) findViewById(R.id.iv_lc_add_stage);
        mStageText = (TextView) findViewById(R.id.tv_lc_add_stage);
        mDeclareText = (TextView) findViewById(R.id.tv_lc_add_declare);
        mCountdownText = (TextView) findViewById(R.id.tv_lc_add_countdown);
        mNextButton = (Button) findViewById(R.id.bt_lc_add_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
        showFirstStage();
    }

    /** The camera flow's extras. */
    protected void readExtras() {
        Bundle extras = getIntent().getExtras();
        // "ssid", "password", "houseId" and "deviceSN" must be in the extras, since toString is
        // called on them directly; the others have defaults, and a missing "floor" stays null so
        // it is later left out of the cloud request.
        mSsid = extras.get("ssid").toString();
        mPassword = extras.get("password").toString();
        mHouseId = extras.get("houseId").toString();
        mDeviceSN = extras.get("deviceSN").toString();
        mDeviceCode = extras.get("deviceCode") != null ? extras.get("deviceCode").toString() : "";
        mDeviceType = extras.get("deviceType") != null ? extras.get("deviceType").toString() : "020";
        mAddressId = extras.get("deviceAddress") != null ? extras.get("deviceAddress").toString() : "";
        mFloor = extras.get("floor") != null ? extras.get("floor").toString() : null;
    }

    /** Whether the Wi-Fi goes over the device's own hotspot. */
    protected boolean softAp() {
        return false;
    }

    /** The camera starts sending at once. */
    protected void showFirstStage() {
        startConfig();
    }

    /** The button: retry after a failure. */
    protected void onNext() {
        // Ignored while a run is going, so a tap cannot start a second config and countdown next
        // to the first.
        if (!mRunning) {
            startConfig();
        }
    }

    protected void startConfig() {
        mRunning = true;
        mStageImage.setImageResource(R.drawable.icon_search_firststeps);
        mStageText.setText("正在为设备配置网络");
        mDeclareText.setText("请将手机靠近设备，设备将连接到 " + mSsid);
        mNextButton.setVisibility(View.GONE);
        mSec = CONFIG_SECONDS;
        mCountdownText.setText(mSec + "s");
        // Clearing pending ticks first keeps a single countdown chain, so a retry cannot make the
        // seconds fall twice as fast.
        getHandler().removeMessages(MSG_TICK);
        getHandler().sendEmptyMessageDelayed(MSG_TICK, 1000);
        // The config's own timeout equals the countdown, so whichever ends first calls fail; fail
        // stops the config either way.
        mConfig = DeviceWifiConfig.start(mDeviceSN, mSsid, mPassword, softAp(), CONFIG_SECONDS * 1000L,
                new DeviceWifiConfig.Callback() {
                    @Override
                    public void onSuccess(String deviceId) {
                        // A success that comes after a failure, a timeout or onDestroy is dropped
                        // because mRunning is then false.
                        if (mRunning) {
                            bindLecheng();
                        }
                    }

                    @Override
                    public void onTimeout(String deviceId) {
                        fail("设备未能连接网络，请确认设备处于配网状态、Wi-Fi密码正确");
                    }
                });
    }

    private void bindLecheng() {
        mStageImage.setImageResource(R.drawable.icon_search_secondsteps);
        mStageText.setText("设备已联网，正在绑定");
        // The handler runs on the main looper, so its views may be touched directly; what 0 means
        // bound, any other value carries a Business.RetObject whose mMsg becomes the failure text.
        Business.getInstance().bindDevice(mDeviceSN, mDeviceCode, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Drops a bind result that arrives after the page has failed or is being
                // destroyed.
                if (!mRunning) {
                    return;
                }
                if (msg.what == 0) {
                    bindOnCloud();
                } else {
                    fail(((Business.RetObject) msg.obj).mMsg);
                }
            }
        });
    }

    private void bindOnCloud() {
        mStageImage.setImageResource(R.drawable.icon_search_thirdsteps);
        mStageText.setText("正在添加到家庭");
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", mDeviceSN);
        params.put("houseId", mHouseId);
        params.put("code", mDeviceCode);
        params.put("addressId", mAddressId);
        params.put("deviceModel", mDeviceModel);
        params.put("deviceType", mDeviceType);
        if (mFloor != null) {
            params.put("floor", mFloor);
        }
        params.put("isBind", "true");
        // The reply is not used here directly; it is posted to the activity handler, so the stage
        // change and any failure happen in callBackUiThread.
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/bindDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "bindDevice " + result);
                SimpleEntty entity = JSON.parseObject(result, SimpleEntty.class);
                // Only a flag of 1 counts as bound; any other flag sends the server's msg to the
                // failure stage.
                Message msg = getHandler().obtainMessage(entity.getFlag() == 1 ? MSG_BOUND : MSG_BIND_FAILED);
                msg.obj = entity.getMsg();
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(MSG_BIND_FAILED);
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Ends a run: clearing mRunning lets onNext restart and makes late callbacks return, and the
     * config and countdown are stopped so neither can fire into the failure screen.
     */
    protected void fail(String reason) {
        mRunning = false;
        if (mConfig != null) {
            mConfig.stop();
        }
        getHandler().removeMessages(MSG_TICK);
        mStageImage.setImageResource(R.drawable.icon_search_firststeps);
        mStageText.setText(R.string.config_fail);
        mDeclareText.setText(reason);
        mCountdownText.setText("");
        mNextButton.setText("重试");
        mNextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                if (!mRunning) {
                    break;
                }
                // The countdown shows 120s at the start and one less each second; the tick that
                // finds 1 fails instead, so the timeout comes 120 seconds after startConfig.
                if (mSec > 1) {
                    mSec--;
                    mCountdownText.setText(mSec + "s");
                    getHandler().sendEmptyMessageDelayed(MSG_TICK, 1000);
                } else {
                    fail("添加超时");
                }
                break;
            // Success ends the run and the countdown before leaving, so no tick or late callback
            // reaches the finished page; the ids are handed to the rename page and this page
            // closes.
            case MSG_BOUND:
                mRunning = false;
                getHandler().removeMessages(MSG_TICK);
                mStageImage.setImageResource(R.drawable.icon_search_complete);
                mStageText.setText(R.string.complete);
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                Intent intent = new Intent(this, AddCompleteAndRenameActivity.class);
                intent.putExtra("deviceSN", mDeviceSN);
                intent.putExtra("deviceCode", mDeviceCode);
                intent.putExtra("deviceType", mDeviceType);
                intent.putExtra("deviceModel", mDeviceModel);
                intent.putExtra("houseId", mHouseId);
                startActivity(intent);
                finish();
                break;
            case MSG_BIND_FAILED:
                // A failure without a message still gets a general text.
                fail(msg.obj == null ? "添加失败" : msg.obj.toString());
                break;
            default:
                break;
        }
    }

    /** A close event from the adding flow ends this page too. */
    public void onEventMainThread(EventBusEntity event) {
        if ("关闭".equals(event.getMsg())) {
            finish();
        }
    }

    /**
     * Clearing mRunning makes bind results that are still on their way return without touching the
     * views of the destroyed page.
     */
    @Override
    protected void onDestroy() {
        mRunning = false;
        if (mConfig != null) {
            mConfig.stop();
        }
        super.onDestroy();
    }
}
