/*
 * Drives the control screen for a fan attached to the gateway identified by ziId, with device type
 * "003" in every request it makes. Event handlers and network callbacks hand their results to the
 * UI by posting Message codes, which callBackUiThread dispatches. The screen starts in one of two
 * states. In the loading state, key data is still downloading and LoadEvent progress fills a
 * progress overlay. Otherwise it shows the control layout, where buttons send commands locally
 * through NettyManager or remotely over HTTP, or the learn layout, where buttons open
 * LearnGuideA2Activity. selectConnDevicePushkey decides which buttons are enabled and which layout
 * is drawn, so it runs again after every mode switch and after a download completes.
 */
package com.mivoria.z1.devicea2.fana2;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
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
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Clicks on its views arrive in onClick because initListener registers the activity itself as
 * their listener. getHandler() and the callBackUiThread hook are inherited from BaseActivity.
 */
public class FanA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private HorizontalProgressBarWithNumber mProgressBar;
    private LinearLayout fanTopLl;
    private LinearLayout learningLl;
    private ImageView fanBladeIv;
    private RelativeLayout progressRl;
    private RelativeLayout rl_learn_guide;
    private RotateAnimation rotateAnimation;
    private TextView progressTv;
    private TextView openFan;
    private TextView openFanBg;
    private TextView closeFan;
    private TextView closeFanBg;
    private TextView shakeHead;
    private TextView shakeheadbg;
    private TextView windSpeed;
    private TextView windSpeedBg;
    private TextView windType;
    private TextView windTypeBg;
    private TextView timing;
    private TextView timingBg;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    /**
     * True in learn mode. Button taps then open the learning guide instead of sending commands,
     * and key fetch results draw showLearn instead of showControl. Only the title function button
     * and its bottom dialog change it.
     */
    private boolean isLearn = false;
    /**
     * Optional intent extra. The value "1" makes initView offer to download the key data again.
     */
    private String cancelFlag;
    private LoadingDialog mLoadingDialog;
    private ImageView openFanMark;
    private ImageView closeFanMark;
    private ImageView shakeHeadMark;
    private ImageView windSpeedMark;
    private ImageView windTypeMark;
    private ImageView timingMark;
    private ImageView localControlIv;
    /**
     * Each tag is set from a push key in the 0x8b result: "01" open, "02" shake head, "03" wind
     * speed, "04" timing, "05" close, "06" wind type. showControl greys out and disables every
     * button whose tag is still false. Tags are only ever set to true, so they accumulate over
     * repeated fetches.
     */
    private boolean openTag = false;
    private boolean closeTag = false;
    private boolean shakeTag = false;
    private boolean windTag = false;
    private boolean timeTag = false;
    private boolean windTypeTag = false;
    /**
     * True while key data is downloading, that is, when fanStateTag is not "1". While it is true,
     * the title back and function buttons do nothing. It is cleared only when 0x7f progress
     * reaches exactly 100%.
     */
    private boolean isLoading = false;
    /**
     * Learned-item flags set by 0xd5 payloads "1" to "6". This is the same numbering passed as
     * learnGuide to LearnGuideA2Activity. In learn mode they make the matching tick marks visible.
     */
    private boolean isOpenLearn = false;
    private boolean isCloselearn = false;
    private boolean isShakeLearn = false;
    private boolean isSpeedLearn = false;
    private boolean isTypeLearn = false;
    private boolean isTimelearn = false;
    /**
     * Intent extra. "1" means the key data is already present. Any other value starts the screen
     * in the loading state.
     */
    private String fanStateTag;
    private String deviceIp = "";
    private String fanName;
    /**
     * Set when a download completes, so the learn guide overlay appears with the following 0x8b
     * result even if the stored preference is false.
     */
    private boolean isShowLearnGuide = false;
    private String ziId;
    private String userId;
    private AlphaAnimation mAlphaAnimation;
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    /**
     * EventBus calls each onEventMainThread overload on the main thread, chosen by event type.
     * This one and the next three only log the payload string and re-post it as a Message, so all
     * view changes stay in callBackUiThread. AppControlEvent becomes 0xf1, whose payload is parsed
     * as a NettyEntity.
     */
    public void onEventMainThread(AppControlEvent event) {
        String body = event.getMsg();
        Log.e("nettyUtil", body);
        Message bleMsg = new Message();
        bleMsg.what = 0xf1;
        bleMsg.obj = body;
        getHandler().sendMessage(bleMsg);

    }

    /**
     * LocalControlEvent becomes 0xec. A payload of exactly "1" shows the local-control icon, and
     * anything else hides it.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String body = event.getMsg();
        Log.e("nettyUtil", body);
        Message bleMsg = new Message();
        bleMsg.what = 0xec;
        bleMsg.obj = body;
        getHandler().sendMessage(bleMsg);
    }

    /**
     * LoadEvent becomes 0x7f. Its payload is NettyEntity JSON whose countNum and loadNum drive the
     * progress bar.
     */
    public void onEventMainThread(LoadEvent event) {
        String body = event.getMsg();
        Log.e("nettyUtil", body);
        Message bleMsg = new Message();
        bleMsg.what = 0x7f;
        bleMsg.obj = body;
        getHandler().sendMessage(bleMsg);
    }

    /**
     * LearnWhatEvent becomes 0xd5. Its payload "1" to "6" names the item that was just learned.
     */
    public void onEventMainThread(LearnWhatEvent event) {
        String body = event.getMsg();
        Log.e("nettyUtil", body);
        Message bleMsg = new Message();
        bleMsg.what = 0xd5;
        bleMsg.obj = body;
        getHandler().sendMessage(bleMsg);
    }

    /**
     * The system back key always leaves, unlike the title back button, which is ignored while
     * loading. During loading, an EventCloseEntity is posted on EventBus before finishing.
     */
    @Override
    public void onBackPressed() {
        if (isLoading) {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        } else {
            this.finish();
        }
    }

    /**
     * initView must run before initListener, because the listeners are attached to the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fan_a2);
        initView();
        initListener();


    }

    /**
     * The last device status is requested on every resume, including on return from the learning
     * guide. Its 0xf2 reply sets the blade animation. In learn mode, marks for items learned in
     * the meantime are made visible here, because their flags arrive through 0xd5 while the guide
     * is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(this.getIntent().getExtras().get("id").toString(), "003");
        if (isLearn) {
            if (isCloselearn) {
                closeFanMark.setVisibility(View.VISIBLE);
            }
            if (isOpenLearn) {
                openFanMark.setVisibility(View.VISIBLE);
            }
            if (isShakeLearn) {
                shakeHeadMark.setVisibility(View.VISIBLE);
            }
            if (isTypeLearn) {
                windTypeMark.setVisibility(View.VISIBLE);
            }
            if (isTimelearn) {
                timingMark.setVisibility(View.VISIBLE);
            }
            if (isSpeedLearn) {
                windSpeedMark.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Reads the intent extras, binds the views, wires the title bar and picks the starting state.
     * The extras fanStateTag, fanName and ziId must be present: Bundle.get returns null for a
     * missing key, and toString would then throw.
     */
    private void initView() {
        fanStateTag = this.getIntent().getExtras().get("fanStateTag").toString();
        fanName = this.getIntent().getExtras().get("fanName").toString();
        ziId = this.getIntent().getExtras().get("ziId").toString();
        // Only the exact string "1" counts as loaded. Any other value, such as "0", leaves
        // isLoading true and shows the progress overlay below.
        if (fanStateTag.equals("1")) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        openFanMark = (ImageView) findViewById(R.id.tv_fan_open_mark);
        closeFanMark = (ImageView) findViewById(R.id.tv_fan_close_mark);
        timingMark = (ImageView) findViewById(R.id.tv_timing_mark);
        windSpeedMark = (ImageView) findViewById(R.id.tv_wind_speed_mark);
        shakeHeadMark = (ImageView) findViewById(R.id.tv_shake_head_mark);
        windTypeMark = (ImageView) findViewById(R.id.tv_wind_type_mark);
        progressRl = (RelativeLayout) findViewById(R.id.rl_progress_top);
        rl_learn_guide = (RelativeLayout) findViewById(R.id.rl_learn_guide);
        loadBackTv = (TextView) findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) findViewById(R.id.tv_cancel_load);
        openFan = (TextView) findViewById(R.id.tv_fan_open);
        openFanBg = (TextView) findViewById(R.id.tv_fan_open_bg);
        closeFan = (TextView) findViewById(R.id.tv_fan_close);
        closeFanBg = (TextView) findViewById(R.id.tv_fan_close_bg);
        timing = (TextView) findViewById(R.id.tv_timing);
        timingBg = (TextView) findViewById(R.id.tv_timing_bg);
        windSpeed = (TextView) findViewById(R.id.tv_wind_speed);
        windSpeedBg = (TextView) findViewById(R.id.tv_wind_speed_bg);
        shakeHead = (TextView) findViewById(R.id.tv_shake_head);
        shakeheadbg = (TextView) findViewById(R.id.tv_shake_head_bg);
        windType = (TextView) findViewById(R.id.tv_wind_type);
        windTypeBg = (TextView) findViewById(R.id.tv_wind_type_bg);
        fanTopLl = (LinearLayout) findViewById(R.id.ll_fan_top);
        learningLl = (LinearLayout) findViewById(R.id.ll_learning);
        fanBladeIv = (ImageView) findViewById(R.id.iv_fan_blade);
        progressTv = (TextView) findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);
        mTitleView = (TitleView) findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();

        if (fanName != null) {
            mTitleView.setHead(fanName);
        } else {
            mTitleView.setHead(R.string.fan);
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        //动画
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_fan_anim);

        // Title back is ignored while loading, so only onBackPressed can leave during a download.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (!isLoading) {
                    FanA2Activity.this.finish();
                }
            }

            @Override
            public void onFunctionText() {

            }

            // In learn mode, showLearn has replaced the icon with text. A tap leaves learn mode
            // and fetches keys again, and their result draws showControl. Outside learn mode the
            // tap opens the device bottom dialog instead.
            @Override
            public void onFunction() {
                if (!isLoading) {
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                    } else {
                        // Bottom dialog positions: 1 asks for confirmation and then deletes this
                        // device, 3 opens VoiceDeclareActivity with tag "003", and 4 enters learn
                        // mode. Other positions do nothing.
                        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(FanA2Activity.this, new Callback() {
                            @Override
                            public void callback(int position) {

                                switch (position) {
                                    case 1: {

                                        ConfirmDialog confirmDialog = new ConfirmDialog(FanA2Activity.this, new Callback() {
                                            @Override
                                            public void callback(int position1) {
                                                // Only the confirm button (position 1) deletes.
                                                // Cancel just closes the dialog.
                                                if (position1 == 1) {
                                                    deleteChildDevice("003", ziId);
                                                }
                                            }
                                        });
                                        confirmDialog.setContent(R.string.sure_delete_device);
                                        confirmDialog.setCancleBtn(R.string.cancel);
                                        confirmDialog.setSureBtn(R.string.sure);
                                        confirmDialog.setCancelable(false);
                                        confirmDialog.show();
                                        break;
                                    }
                                    case 3: {
                                        Intent intent = new Intent(FanA2Activity.this, VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "003");
                                        startActivity(intent);
                                        break;
                                    }
                                    case 4: {
                                        // isLearn is set before the fetch so that the 0x8b result
                                        // draws showLearn.
                                        isLearn = true;
                                        selectConnDevicePushkey();
                                        break;
                                    }
                                }


                            }
                        });

                        deviceBottomDialog.setContent();
                        deviceBottomDialog.setCancelable(false);
                        // Anchors the dialog to the bottom edge at full screen width. The window
                        // attributes are changed before show.
                        Window mWindow = deviceBottomDialog.getWindow();
                        mWindow.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = mWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        mWindow.setAttributes(lp);
                        deviceBottomDialog.show();
                    }

                }
            }
        });
        // Loading: the overlay stays up and waits for 0x7f progress. Loaded: key data exists, so
        // the push keys are fetched at once.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }
        // The cancelFlag extra is optional, so it is checked for null before toString. On the
        // reload prompt, position 0 closes the screen and position 1 starts reloadInfrared.
        if (this.getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = this.getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                FanA2Activity.this.finish();
                                break;
                            case 1:
                                reloadInfrared("003");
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
        // Opens the Netty link for this gateway each time the activity is created. onDestroy
        // closes it again only in local control mode.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only when local control is active.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * progressRl is registered, but onClick has no case for its id. A tap on the overlay is taken
     * by it and does nothing.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    /**
     * In learn mode, the six buttons open LearnGuideA2Activity with learnGuide 1 open, 2 shake
     * head, 3 wind speed, 4 timing, 5 wind type and 6 close, plus ziId and the device id and model
     * extras. In control mode, each button sends its own command code. tv_load_back behaves the
     * same in both modes.
     */
    @Override
    public void onClick(View view) {
        if (isLearn) {

            switch (view.getId()) {
                case R.id.tv_fan_open: {
                    // Each learned item is reported back through LearnWhatEvent (0xd5), and
                    // onResume then shows its mark. The "id" and "deviceModel" extras must be
                    // present.
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 1);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_timing: {
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 4);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_wind_speed: {
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 3);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_shake_head: {
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 2);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_fan_close: {
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 6);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_wind_type: {
                    Intent fanLearnIntent = new Intent(FanA2Activity.this, LearnGuideA2Activity.class);
                    fanLearnIntent.putExtra("learnGuide", 5);
                    fanLearnIntent.putExtra("ziId", ziId);
                    fanLearnIntent.putExtra("deviceId", this.getIntent().getExtras().get("id").toString());
                    fanLearnIntent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(fanLearnIntent, 1004);
                    break;
                }
                case R.id.tv_load_back: {
                    // Stores true under ziId + "003". That preference makes the learn guide
                    // overlay show with the next key result for this gateway.
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        finish();
                    } else {
                        finish();
                    }

                    break;
                }
            }
        } else {

            switch (view.getId()) {
                // Hiding the guide stores false, so it stays hidden on later visits unless a
                // completed download sets isShowLearnGuide.
                case R.id.rl_learn_guide: {
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "003", false);
                    break;
                }
                // Command codes: 0301 open, 0302 shake head, 0303 wind speed, 0304 timing, 0305
                // close, 0306 wind type. Local control wraps the code with
                // ToolsUtil.completeAiInfo and sends it through NettyManager without vibration.
                // Remote control goes through controllerDevice.
                case R.id.tv_fan_open: {
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0301");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0301");
                    }
                    break;
                }
                case R.id.tv_timing: {
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0304");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0304");
                    }
                    break;
                }
                case R.id.tv_wind_speed: {
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0303");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0303");
                    }
                    break;
                }
                case R.id.tv_shake_head: {
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0302");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0302");
                    }
                    break;
                }
                case R.id.tv_fan_close: {
                    // The blade stops as soon as close is tapped, before any status reply arrives.
                    fanBladeIv.clearAnimation();
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0305");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0305");
                    }
                    break;
                }
                case R.id.tv_wind_type: {
                    if (Constans.isLocalControl) {
                        String sendMsg = ToolsUtil.completeAiInfo("0306");
                        NettyManager.sendBleMsg2Server(sendMsg);
                    } else {
                        controllerDevice("0306");
                    }
                    break;
                }
                // Asks the server to stop the download in progress. The screen closes only if that
                // request reports success.
                case R.id.tv_cancel_load: {

                    cancelDownload();
                    break;
                }
                case R.id.tv_load_back: {
                    SharedpreferencesUtil.save(ziId + "003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        finish();
                    } else {
                        finish();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Called only from controllerDevice, so remote commands vibrate and local Netty commands do
     * not.
     */
    private void setShake() {
        //获取系统震动服务
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // 震动100毫秒，不重复
        vib.vibrate(new long[]{0, 100}, -1);

    }

    /**
     * Each case casts msg.obj to the type its sender stores, so a new sender must match it. That
     * is a String for 0xec, 0x18 and 0xd5, a JSON string for 0xf1 and 0x7f, a DeviceStateEntity
     * for 0xf2 and a KeyEntity for 0x8b. 0x87 reads no payload.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 0xec: {

                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            }
            case 0x87: {
                progressRl.setVisibility(View.VISIBLE);
                break;
            }
            case 0xf1: {
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Messages for other device types are ignored. An openFlag of "1" spins the blade
                // and shows a toast, and any other value stops it.
                if (nettyEntity.getDeviceType().equals("003")) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(FanA2Activity.this, "风扇已打开");
                    } else {
                        fanBladeIv.clearAnimation();
                    }
                }
                break;
            }
            case 0xf2: {
                // Reply to queryDeviceLastInfo. It does the same on/off handling as 0xf1 but shows
                // no toast.
                if (((DeviceStateEntity) msg.obj).getData().getOpenFlag().equals("1")) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
            }
            case 0x18: {
                ToastUtil.show(FanA2Activity.this, (String) msg.obj);
                break;
            }
            case 0x8b: {
                // Example: keys "01" and "05" set openTag and closeTag. In control mode only open
                // and close are then enabled, and the other four buttons are disabled at 0.5
                // alpha. A null or empty list sets no tags, but the layout is still drawn.
                List<KeyEntity.ObjEntity> codkeyEntityList = ((KeyEntity) msg.obj).getObj();
                if (codkeyEntityList != null && codkeyEntityList.size() != 0) {
                    for (int i = 0; i < codkeyEntityList.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + codkeyEntityList.get(i).getPushKey());
                        // Entries without a push key are skipped.
                        if (codkeyEntityList.get(i).getPushKey() == null) {
                            continue;
                        }
                        // A switch on a null String would throw a NullPointerException, which is
                        // why null keys are skipped first. Keys outside "01" to "06" change
                        // nothing.
                        switch (codkeyEntityList.get(i).getPushKey()) {
                            case "01":
                                openTag = true;
                                break;
                            case "02":
                                shakeTag = true;
                                break;
                            case "03":
                                windTag = true;
                                break;
                            case "04":
                                timeTag = true;
                                break;
                            case "05":
                                closeTag = true;
                                break;
                            case "06":
                                windTypeTag = true;
                                break;
                        }
                    }
                }

                // The layout is drawn after the tags are updated, so showControl sees this result.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }

                // Dismisses the loading dialog shown when a download completes. It waited for this
                // key result.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide shows if a download just completed or the stored flag is true. A
                // missing preference is read through SharedpreferencesUtil.get, whose default is
                // its own.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "003")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }

                break;
            }
            case 0xd5: {
                // The numbering matches the learnGuide extras in onClick. Only the flag is set
                // here, and the marks appear in onResume or showLearn.
                switch ((String) msg.obj) {
                    case "1":
                        isOpenLearn = true;
                        break;
                    case "2":
                        isShakeLearn = true;
                        break;
                    case "3":
                        isSpeedLearn = true;
                        break;
                    case "4":
                        isTimelearn = true;
                        break;
                    case "5":
                        isTypeLearn = true;
                        break;
                    case "6":
                        isCloselearn = true;
                        break;
                }
                break;
            }
            case 0x7f: {
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Both counts are parsed as ints and held as floats, so the division is
                // fractional. Example: loadNum 3 and countNum 8 give 0.375, then 37.5, and the
                // cast makes 37%. A non-numeric count throws NumberFormatException.
                float countNum = Integer.parseInt(nettyEntity.getCountNum());
                float loadNum = Integer.parseInt(nettyEntity.getLoadNum());
                mProgressBar.setProgress((int) ((loadNum / countNum) * 100));
                // Completion requires the ratio to be exactly 1.0, which happens when loadNum
                // equals countNum. With countNum 0, the float division gives Infinity or NaN
                // instead of throwing, so this branch is not taken.
                if (loadNum / countNum == 1.0) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A loading dialog covers the gap until the key fetch answers. A new one is
                    // created only if none is showing.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    // Waits 2 seconds after completion before fetching the push keys. The 0x8b
                    // result then dismisses the dialog and draws the control layout.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2 * 1000);

                }
                break;
            }

        }
    }

    /**
     * Sends the key code as the operation; failures are toasted through 0x18.
     */
    private void controllerDevice(String pushKey) {
        // Vibrates before the request, whatever its outcome. The parameters carry the intent's
        // device id, type "003", ziId and the command code as oper. A reply with flag 1 is silent,
        // and anything else is shown as a toast.
        setShake();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", this.getIntent().getExtras().get("id").toString());
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        params.put("oper", pushKey);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(0x18);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Creates and shows a new dialog on each call. Callers check isShowing first so that dialogs
     * do not stack.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * Shows the learning header and the marks of the items learned so far. All six buttons are
     * enabled at full opacity whatever their push-key tags, so each can be opened in the learning
     * guide.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learningLl.setVisibility(View.VISIBLE);


        if (isCloselearn) {
            closeFanMark.setVisibility(View.VISIBLE);
        }
        if (isOpenLearn) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (isShakeLearn) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (isTypeLearn) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        if (isTimelearn) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (isSpeedLearn) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }

        windSpeed.setAlpha(1.0f);
        windSpeed.setEnabled(true);
        shakeHead.setAlpha(1.0f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1.0f);
        openFan.setEnabled(true);
        windType.setAlpha(1.0f);
        windType.setEnabled(true);
        timing.setAlpha(1.0f);
        timing.setEnabled(true);
        closeFan.setAlpha(1.0f);
        closeFan.setEnabled(true);
    }

    /**
     * Restores the more icon, hides the learning header and every mark, then enables only the
     * buttons whose push-key tag is set. A button without a learned key stays at 0.5 alpha and
     * ignores taps.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1.0f);
            windSpeed.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1.0f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1.0f);
            openFan.setEnabled(true);
        }
        if (!closeTag) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1.0f);
            closeFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1.0f);
            timing.setEnabled(true);
        }
        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1.0f);
            windType.setEnabled(true);
        }
    }

    /**
     * Fetches the learned push keys for this gateway and type "003". A reply with flag 1 goes to
     * the UI as 0x8b. Any other flag is passed to onFail with the reply's message, so both failure
     * paths behave alike.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "FanA2Activity onSuccess()" + result);
                KeyEntity keyEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(0x8b);
                    msg.obj = keyEntity;
                    getHandler().sendMessage(msg);
                } else {
                    onFail(keyEntity.getMsg());
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = error;
                getHandler().sendMessage(msg);
                // Even after a failure, the layout for the current mode is drawn and the loading
                // dialog dismissed, so the screen is not stuck behind the dialog. The buttons then
                // follow whatever tags are already set.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isLearn) {
                            showLearn();
                        } else {
                            showControl();
                        }
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the device's last status. A reply with flag 1 becomes 0xf2. Failures and other
     * flags are silent, so the blade keeps its current animation state.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "FanA2Activity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(0xf2);
                    msg.obj = deviceStateEntity;
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * On success 0x87 shows the progress overlay; LoadEvent messages (0x7f) fill it in.
     */
    private void reloadInfrared(String deviceType) {
        // Sends ziId as macId together with the "rid" intent extra, which must be present or
        // toString throws. A rejected reply or a network error is shown as a toast through 0x18.
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", this.getIntent().getExtras().get("rid").toString());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(0x87);
                    msg.obj = simpleEntty;
                    getHandler().sendMessage(msg);
                } else {
                    Message msg = getHandler().obtainMessage(0x18);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * The reply's message is toasted through 0x18; on success the screen closes 2 s later.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // The ziId parameter shadows the field, and the only caller passes the field itself. The
        // device id comes from the intent's "id" extra.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", this.getIntent().getExtras().get("id").toString());
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = simpleEntty.getMsg();
                getHandler().sendMessage(msg);
                if (1 == simpleEntty.getFlag()) delayFinish(2000);
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * The screen closes once the gateway's download is cancelled; a failure is toasted (0x18).
     */
    private void cancelDownload() {
        // Identifies the download by ziId and type "003" only. finish is called directly from the
        // success callback rather than through a handler message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "003");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "FanA2Activity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message msg = getHandler().obtainMessage(0x18);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = error;
                getHandler().sendMessage(msg);
            }
        });
    }
}
