/*
 * Runs the remote-control screen for an infrared air conditioner that belongs to the child device
 * id (ziId) passed in the launching intent. On creation it reads the intent extras and decides
 * whether the device's infrared data is still downloading (isLoading); if so it shows a progress
 * overlay, and if an earlier download was cancelled it offers a reload. Button clicks send short
 * command codes, either through NettyManager when Constans.isLocalControl is set or as an HTTP
 * control request. EventBus events and network replies become handler messages, and the message
 * code picks a branch of callBackUiThread, which updates the status display, the download progress
 * and toasts. When the download finishes, a loading dialog stays up while push keys are fetched
 * two seconds later, and it is dismissed on the reply.
 */
package com.mivoria.z1.devicea2.aira2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the current power state (isOpen) and download state (isLoading) as fields, so the title
 * bar, back handling and message branches all read the same flags.
 */
public class AirA2Activity extends BaseActivity {
    private TextView tv_cancel_load;

    private TextView mOpenClose;
    private TextView mLeftRight;
    private TextView mUpDown;
    private TextView mSavePower;
    private TextView mCold;
    private TextView mWarm;
    private TextView mSleep;
    private TextView mAdd;
    private TextView mReduce;
    private TextView mWindSpeed;
    private TextView mTiming;
    private TextView loadBackTv;
    private TextView airTempicon;
    private TextView airTempoC;
    private TextView airWindIcon;
    private ImageView airIconStation;
    private RelativeLayout airTopBg;
    private boolean mOpenCloseTag = false;
    private boolean mLeftRightTag = false;
    private boolean mUpDownTag = false;
    private boolean mSavePowerTag = false;
    private boolean mColdTag = false;
    private boolean mWarmTag = false;
    private boolean mSleepTag = false;
    private boolean mAddTag = false;
    private boolean mReduceTag = false;
    private boolean mWindSpeedTag = false;

    private TextView tv_next_time;
    private TextView tv_next_week;
    private TextView tv_next_time_state;

    private TitleView mTitleView;

    private String airStateTag;//"1": infrared data already loaded
    private String cancelFlag;//"1": loading was cancelled, offer a reload
    private String ziId;
    private String airName;

    private RelativeLayout progressRl;
    private TextView progressTv;

    /**
     * Fed in the 127 branch of callBackUiThread with a value from 0 to 100 derived from the
     * gateway's counts.
     */
    private HorizontalProgressBarWithNumber mProgressBar;
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    /**
     * Overwritten by every status (42) or progress (127) message; it holds only the most recently
     * parsed payload.
     */
    private NettyEntity nettyEntity;
    private RelativeLayout mProgressTop;
    /**
     * Shown or hidden by the 236 branch, depending on whether the pushed local-control flag equals
     * "1".
     */
    private ImageView localControlIv;

    /**
     * EventBus handler, found by its method name. It passes the raw local-control flag string to
     * the handler under code 236 and does not act on it directly, so all view changes happen in
     * callBackUiThread.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent)
    {
        String recMsg = localControlEvent.getMsg();
        Log.e("nettyUtil", recMsg);

        Message msg = new Message();
        msg.what = 236;
        msg.obj = recMsg;
        getHandler().sendMessage(msg);
    }

    /**
     * Forwards each download-progress payload, which is JSON text, under code 127. The 127 branch
     * parses it and ignores payloads whose macId is not this screen's ziId.
     */
    public void onEventMainThread(LoadEvent loadEvent)
    {
        String recMsg = loadEvent.getMsg();
        Log.e("nettyUtil", recMsg);

        Message msg = new Message();
        msg.what = 127;
        msg.obj = recMsg;
        getHandler().sendMessage(msg);
    }

    /**
     * Forwards device-status JSON under code 42. That branch redraws the temperature, mode and
     * wind display from it.
     */
    public void onEventMainThread(SecondEvent secondEvent)
    {
        String recMsg = secondEvent.getMsg();
        Log.e("nettyUtil", recMsg);

        Message msg = new Message();
        msg.what = 42;
        msg.obj = recMsg;
        getHandler().sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view;
        // initListener must come after, because it uses the views initView stored.
        setContentView(R.layout.activity_air_a2);
        initView();
        initListener();
    }

    private void initView() {
        // The intent must carry airStateTag, airName and ziId extras; calling toString on a
        // missing extra throws a NullPointerException, so callers must always put all three.
        airStateTag = getIntent().getExtras().get("airStateTag").toString();
        airName = getIntent().getExtras().get("airName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        mProgressTop = findViewById(R.id.rl_progress_top);
        airTopBg = findViewById(R.id.rl_air_top_bg);
        localControlIv = findViewById(R.id.iv_local_control);
        // "1" means the data is already on the device, so the screen opens ready to use. Any other
        // value marks a download in progress, and the progress overlay below is shown.
        if (airStateTag.equals("1")) {
            isLoading = false;
        } else {
            // Called for its side effect only, and the returned instance is discarded;
            // reloadInfrared makes the same call before starting a new download.
            NettyHandlerUtil.getInstance();
            isLoading = true;
        }

        loadBackTv = findViewById(R.id.tv_load_back);
        tv_cancel_load = findViewById(R.id.tv_cancel_load);
        airTempicon = findViewById(R.id.tv_air_temp_icon);
        airTempoC = findViewById(R.id.tv_air_temp_oc);
        airWindIcon = findViewById(R.id.tv_air_wind_icon);
        airIconStation = findViewById(R.id.iv_air_icon_station);

        mOpenClose = findViewById(R.id.tv_fan_open);
        mLeftRight = findViewById(R.id.tv_right_left);
        mUpDown = findViewById(R.id.tv_up_down);
        mSavePower = findViewById(R.id.tv_save_power);
        mCold = findViewById(R.id.tv_cold);
        mWarm = findViewById(R.id.tv_warm);
        mSleep = findViewById(R.id.tv_sleep);
        mAdd = findViewById(R.id.tv_temperature_add);
        mReduce = findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = findViewById(R.id.tv_air_wind_speed);
        mTiming = findViewById(R.id.tv_timing);
        tv_next_time = findViewById(R.id.tv_next_time);
        tv_next_time_state = findViewById(R.id.tv_next_time_state);
        tv_next_week = findViewById(R.id.tv_next_week);

        // progressRl and mProgressTop both point at the same view, rl_progress_top. The visibility
        // changes go through progressRl, and the click listener is set through mProgressTop.
        progressRl = findViewById(R.id.rl_progress_top);
        progressTv = findViewById(R.id.tv_progress_top);

        mProgressBar = findViewById(R.id.pg_horizontal_fan);
        mTitleView = findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        if (airName != null) {
            mTitleView.setHead(airName);
        } else {
            mTitleView.setHead("\u7a7a\u8c03");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Both title actions are ignored while isLoading is true, so neither the title back button
        // nor the more menu works during a download. The system back key in onBackPressed still
        // closes the screen.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (isLoading == false) {
                    AirA2Activity.this.finish();
                }
            }

            @Override
            public void onFunction() {
                if (isLoading == false) {
                    // The bottom menu reports the chosen item as an int: 1 asks for confirmation
                    // and then deletes the device, 3 opens the voice help screen, and any other
                    // tag does nothing.
                    DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(AirA2Activity.this, new Callback() {
                        @Override
                        public void callback(int tag) {
                            switch (tag) {
                                case 1:
                                    ConfirmDialog confirmDialog = new ConfirmDialog(AirA2Activity.this, new Callback() {
                                        @Override
                                        public void callback(int tag) {
                                            // Only the confirm button's tag 1 triggers the delete;
                                            // cancelling leaves the device untouched.
                                            switch (tag) {
                                                case 1:
                                                    deleteChildDevice("001", ziId);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 3:
                                    Intent intent = new Intent(AirA2Activity.this, VoiceDeclareActivity.class);
                                    // Passes the same device-type code, "001", that this screen
                                    // sends in every request.
                                    intent.putExtra("tag", "001");
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setCancelable(false);
                    // Pins the dialog to the bottom of the screen and stretches it to the full
                    // width, so it shows as a bottom sheet. The window attributes must be changed
                    // before show().
                    Window dialogWindow = deviceBottomDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The overlay is visible exactly while isLoading is true. The 135 and 127 branches later
        // switch it on and off again as downloads start and finish.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }

        // cancelFlag is optional, unlike the other extras, so it is null-checked before toString.
        // Only the value "1" shows the reload prompt.
        if (getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int tag) {
                        // Cancel (tag 0) closes the screen, because it cannot be used without
                        // data; confirm (tag 1) restarts the download.
                        switch (tag) {
                            case 0:
                                finish();
                                break;
                            case 1:
                                reloadInfrared("001");
                                break;
                            default:
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }

        // Runs on every creation, whether the data is loaded or not, and passes the ziId and the
        // deviceIp field.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }
    private String deviceIp = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty channel context is closed only in local-control mode, the only mode in which
        // this screen sends through NettyManager.
        if (Constans.isLocalControl)
        {
            NettyManager.closeCtx();
        }
    }

    private void queryNextTimer() {
    }

    private void queryAirLastStatus() {
    }

    /**
     * Toggled by the power button when it is pressed, and corrected whenever a status (42) message
     * reports the real switch state.
     */
    private boolean isOpen = false;
    private boolean isLoading = false;

    /**
     * The activity itself handles every click, and onClick tells the views apart by resource id.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        mCold.setOnClickListener(this);
        mWarm.setOnClickListener(this);
        mSleep.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mWindSpeed.setOnClickListener(this);
        mTiming.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);

        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Each message code is set by a sender elsewhere in this class: 24 is a toast, 42 is a
        // status push, 139 is the push-key reply, 135 is the reload reply, 127 is download
        // progress and 236 is the local-control flag. Unknown codes are ignored.
        switch (msg.what) {
            case 24:
                // toast text
                ToastUtil.show(AirA2Activity.this, (String) msg.obj);
                break;
            case 42:
                // device status pushed over the second pipe
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // getSwitch must be non-null, because it is converted with toString. Only "1"
                // counts as on; any other value draws the switched-off state.
                if (nettyEntity.getSwitch().toString().equals("1")) {
                    isOpen = true;
                    // Each field is applied only when present, so a partial status keeps the parts
                    // of the display that the last full status set.
                    if (nettyEntity.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + nettyEntity.getTemp().toString());
                    }
                    if (nettyEntity.getModel() != null) {
                        switch (nettyEntity.getModel().toString()) {
                            // Modes 1, 2 and 4 set both the background and the mode icon. Mode 3
                            // only hides the icon and keeps the previous background, and unknown
                            // modes change nothing.
                            case "1":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                break;
                            default:
                                break;
                        }
                    }
                    if (nettyEntity.getSpeed() != null) {
                        // Speeds 0 to 3 each map to a fixed label; any other speed keeps the
                        // previous label.
                        switch (nettyEntity.getSpeed().toString()) {
                            case "0":
                                airWindIcon.setText("\u81ea\u52a8\u98ce");
                                break;
                            case "1":
                                airWindIcon.setText("\u4f4e\u901f\u98ce");
                                break;
                            case "2":
                                airWindIcon.setText("\u4e2d\u901f\u98ce");
                                break;
                            case "3":
                                airWindIcon.setText("\u9ad8\u901f\u98ce");
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // When switched off, the temperature unit, the mode icon and the wind text are
                    // all cleared, so no values from the previous on-state are left showing.
                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("\u5df2\u5173\u95ed");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case 139:
                // push keys of the connected device
                KeyEntity keyEntity = (KeyEntity) msg.obj;
                List<KeyEntity.ObjEntity> objEntities = keyEntity.getObj();
                if (objEntities != null && objEntities.size() != 0) {
                    // The returned keys are only logged; the branch's effect is to close the
                    // loading dialog opened when the download completed.
                    for (int i = 0; i < objEntities.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + objEntities.get(i).getPushKey());
                    }
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 135:
                // A flag of 1 means the gateway accepted the reload, so the overlay comes back and
                // waits for the 127 progress messages; otherwise the server's message is toasted.
                SimpleEntty reloadEntty = (SimpleEntty) msg.obj;
                if (1 == reloadEntty.getFlag()) {
                    isLoading = true;
                    progressRl.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(AirA2Activity.this, reloadEntty.getMsg());
                }
                break;
            case 127:
                // infrared data download progress
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Several devices may report progress on the same event stream, and only the one
                // matching this screen's ziId moves the bar.
                if (nettyEntity.getMacId().equals(ziId)) {
                    String load = nettyEntity.getCountNum();
                    String res = nettyEntity.getLoadNum();
                    // Integer steps: with a count of 40 and 10 loaded, 100000/40 is 2500, times 10
                    // is 25000, and divided by 1000 gives 25 percent. The count must be a non-zero
                    // integer string.
                    int progress = 100000 / Integer.parseInt(load) * Integer.parseInt(res);
                    mProgressBar.setProgress(progress / 1000);
                    Log.i("setProgress", "AirA2Activity callBackUiThread()" + (100 / Integer.parseInt(load) * Integer.parseInt(res)));
                    // Integer division gives 1 once the loaded number reaches the count, for
                    // example 40/40. Before that it gives 0, and the overlay stays up.
                    if ((Integer.parseInt(res) / Integer.parseInt(load)) == 1) {
                        isLoading = false;

                        progressTv.setText(R.string.load_complete);
                        progressRl.setVisibility(View.GONE);
                        // Opens at most one loading dialog, even if several completion messages
                        // arrive.
                        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                            initLoadDialog();
                        }
                        // The push-key request is delayed by 2000 ms after completion and not sent
                        // at once; the dialog stays up meanwhile, and 139 or onPushKeyFailed
                        // dismisses it.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectConnDevicePushkey();
                            }
                        }, 2000);
                    }
                }
                break;
            case 236:
                // local control state
                String localContorlEn = (String)msg.obj;
                // Only the exact string "1" shows the icon; anything else hides it.
                if (localContorlEn.equals("1"))
                {
                    localControlIv.setVisibility(View.VISIBLE);
                } else
                {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the push keys of this ziId. A reply with flag 1 goes to branch 139; any
     * other flag, or a failed request, goes to onPushKeyFailed with the server or transport
     * message.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "001");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "AirA2Activity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(139);
                    msg.obj = keyEntity;
                    getHandler().sendMessage(msg);
                } else {
                    onPushKeyFailed(keyEntity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                onPushKeyFailed(error);
            }
        });
    }

    /**
     * Closes the loading dialog and toasts the error. Both steps go through the handler, not
     * inline, so the views are touched on the handler's thread whichever thread runs the network
     * callback.
     */
    private void onPushKeyFailed(String error) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Both checks are needed, because the dialog may never have been created or may
                // already be closed by branch 139.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
        Message msg = getHandler().obtainMessage(24);
        msg.obj = error;
        getHandler().sendMessage(msg);
    }

    private LoadingDialog mLoadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fan_open:
                // Whether the power code for off or for on is sent depends on the locally tracked
                // isOpen, not on the device. The flag flips as soon as the code is sent, before
                // any reply; a later status message resets it.
                if (isOpen) {
                    // Every control button follows this pattern: in local mode the code is
                    // completed by ToolsUtil and sent through NettyManager, with no vibration;
                    // otherwise controllerDevice vibrates and posts it over HTTP.
                    if (Constans.isLocalControl)
                    {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                    } else {
                        controllerDevice("010c");
                    }
                    isOpen = false;
                } else {
                    if (Constans.isLocalControl)
                    {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                    } else {
                        controllerDevice("0101");
                    }
                    isOpen = true;
                }
                break;
            case R.id.tv_right_left:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0106"));
                }
                else {
                    controllerDevice("0106");
                }
                break;
            case R.id.tv_up_down:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0107"));
                }
                else {
                    controllerDevice("0107");
                }
                break;
            case R.id.tv_save_power:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0109"));
                }
                else {
                    controllerDevice("0109");
                }
                break;
            case R.id.tv_cold:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010d"));
                }
                else {
                    controllerDevice("010d");
                }
                break;
            case R.id.tv_warm:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010e"));
                }
                else {
                    controllerDevice("010e");
                }
                break;
            case R.id.tv_sleep:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010f"));
                }
                else {
                    controllerDevice("010f");
                }
                break;
            case R.id.tv_temperature_add:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0102"));
                }
                else {
                    controllerDevice("0102");
                }
                break;
            case R.id.tv_temperature_reduce:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0103"));
                }
                else {
                    controllerDevice("0103");
                }
                break;
            case R.id.tv_air_wind_speed:
                if (Constans.isLocalControl)
                {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0105"));
                }
                else {
                    controllerDevice("0105");
                }
                break;
            // Posts a close event before finishing, the same event onBackPressed posts while
            // loading, so other screens listening on EventBus can react.
            case R.id.tv_load_back:
                EventBus.getDefault().post(new EventCloseEntity("\u5173\u95ed"));
                finish();
                break;

            case R.id.tv_cancel_load:
                // The screen stays open until the server confirms; see cancelDownload.
                cancelDownload();
                break;
            default:
                break;
        }
    }

    /**
     * The screen closes once the gateway's download is cancelled; a failure or refusal is toasted (24).
     */
    private void cancelDownload() {
        // Identifies the download by ziId plus the "001" device type, and uses
        // requestPostByAsynewApi, the same call as reloadInfrared.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "001");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "AirA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // Only flag 1 closes the screen; otherwise the server's message is toasted through
                // 24 and the screen stays open.
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message msg = getHandler().obtainMessage(24);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(24);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Sends the key code as the operation for the gateway's air conditioner (this screen has no
     * device id); failures are toasted through 24.
     */
    private void controllerDevice(String sendMsg) {
        // Vibrates on every remote press, before the request goes out, so the user gets feedback
        // even if the request later fails.
        setShake();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceType", "001");
        params.put("ziId", ziId);
        // The button's code goes into the query parameters as oper, and the body is an empty JSON
        // object.
        params.put("oper", sendMsg);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "AirA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                // A success reply with flag 1 gives no visible feedback; only a refusal or a
                // transport failure shows a toast.
                if (1 != simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(24);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(24);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * On success 135 shows the progress overlay; LoadEvent messages (127) fill it in.
     */
    private void reloadInfrared(String code) {
        // Makes the same getInstance call initView makes when a download is pending, and then
        // requests a fresh download.
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", code);
        // Needs a rid extra in the launching intent, which initView does not check; this method
        // runs only from the reload prompt shown when cancelFlag is "1".
        params.put("rid", getIntent().getExtras().get("rid").toString());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "AirA2Activity onSuccess()" + result);
                Message msg = getHandler().obtainMessage(135);
                // Parsing is done here, but the flag is checked in branch 135 on the handler side.
                msg.obj = JSON.parseObject(result, SimpleEntty.class);
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(24);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * The reply's message is toasted through 24; on success the screen closes 2 s later.
     */
    private void deleteChildDevice(String code, String ziId)
    {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceType", code);
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "AirA2Activity onSuccess()" + result);
                // The server's message is toasted for success and failure alike, so the user sees
                // the result before the screen closes.
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message msg = getHandler().obtainMessage(24);
                msg.obj = simpleEntty.getMsg();
                getHandler().sendMessage(msg);
                // delayFinish(2000) leaves two seconds for the toast to show before the screen
                // closes, and only when flag is 1.
                if (1 == simpleEntty.getFlag()) delayFinish(2000);
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(24);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen, even during a download. While loading, it first posts the
        // close event, as the load-back button does.
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("\u5173\u95ed"));
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        // Runs each time the screen comes to the front, including the first time after onCreate.
        super.onResume();
        queryNextTimer();
        queryAirLastStatus();
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // In the pattern {0, 100} the first value is the delay and the second is the on time: no
        // delay, then 100 ms of vibration. A repeat index of -1 plays it once.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    /**
     * Creates a new dialog on every call, so callers check whether one is already showing first;
     * mLoadingDialog keeps only the newest for later dismissal.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
