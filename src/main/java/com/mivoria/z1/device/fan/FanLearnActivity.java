/*
 * Shows one fan child device in either a learning mode, where the user teaches five fan functions
 * one at a time, or a control mode, where learned functions can be triggered. The starting mode
 * comes from the fanStateTag extra. The title-bar button, the bottom menu and the continue-learn
 * row can switch it, and each switch calls queryStudyValue. Message 31 carries a StudyEntity: it
 * sets the five learned flags through setIsLearned, then the screen is redrawn by showLearn or
 * showControl. In learning mode a tap opens LearnGuideActivity with a learnGuide number, and the
 * result shows that function's mark. In control mode a tap sends the function code over Netty when
 * Constans.isLocalControl is set, or goes through sendAirControlOrder. Status events come in
 * through the two onEventMainThread methods, are re-posted as handler messages and are applied in
 * callBackUiThread.
 */
package com.mivoria.z1.device.fan;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.StudyEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanList1Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

public class FanLearnActivity extends BaseActivity {
    private TitleView mTitleView;
    private boolean isLearn;//判断是否在学习
    private ImageView localControlIv;
    /**
     * 标记风扇的扇叶
     */
    private ImageView fanBladeIv;
    /**
     * 标记开关风扇的关键词
     */
    private ImageView openFanMark;
    /**
     * 标记定时的关键词
     */
    private ImageView timingMark;
    /**
     * 标记风速的关键词
     */
    private ImageView windSpeedMark;

    /**
     * Tick over the shake-head button. Like the other four marks, showControl hides it, and
     * showLearn or onActivityResult shows it.
     */
    private ImageView shakeHeadMark;

    private ImageView windTypeMark;

    private TextView windSpeed;
    private TextView timing;
    private TextView openFan;
    private TextView shakeHead;
    private TextView windType;

    /**
     * Background views behind the buttons. In learning mode only the background of the next
     * unlearned function blinks with mAlphaAnimation; the others have their animation cleared.
     */
    private TextView openFanBg;
    //摇头
    private TextView shakeheadbg;
    //定时
    private TextView timingBg;
    //风速
    private TextView windSpeedBg;
    private TextView windTypeBg;
    private LinearLayout fanTopLl;
    private TextView learnInstruction;//学习进度条上方的提示
    private TextView learnComplete;//学习完成按钮
    private LinearLayout learningLl; //正在学习布局
    private LinearLayout fanContinueLearnLl; //继续学习布局

    /**
     * Device id taken from the ziId extra. It is passed to every LearnGuideActivity launch, to
     * ConnectNettyUtil.connectNetty, to deleteChildDevice and as macId in sendAirControlOrder's
     * params.
     */
    private String ziId;
    private String fanName;
    /**
     * Loaded again on every showLearn call and started on only one background view at a time.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Loaded once in initView. The blade spins with it while messages 241 or 242 report openFlag
     * "1".
     */
    private RotateAnimation rotateAnimation;
    /**
     * Read from shared preferences under "userphone", defaulting to an empty string. It is sent as
     * userId in the control params.
     */
    private String userId;
    /**
     * 标记学习完成的属性
     */
    private boolean openTag = false;
    /**
     * Like openTag, each of these flags starts false and is only ever set to true, by
     * setIsLearned. showLearn uses them to pick the next function to learn, and showControl uses
     * them to enable buttons.
     */
    private boolean shakeTag = false;
    private boolean windTag = false;
    private boolean timeTag = false;
    private boolean windTypeTag = false;
    /**
     * Never reassigned in this class, so connectNetty always gets this initial value.
     */
    private String deviceIp = "";

    /**
     * Re-posts the event text under code 241, so the JSON status is parsed in callBackUiThread's
     * 241 branch rather than here.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * Same hand-off as the method above but under code 236. A payload of "1" there shows the
     * local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_learn);
        // initView must run before initListener, because the listeners attach to views that
        // initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        // Requires a ziId extra. get(...).toString() throws if it is missing.
        ziId = getIntent().getExtras().get("ziId").toString();
        // A fanStateTag of "0" starts in learning mode and any other value starts in control mode.
        // The cast requires the extra to be a String, and a missing extra throws.
        if (((String) getIntent().getExtras().get("fanStateTag")).equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        fanBladeIv = (ImageView) findViewById(R.id.iv_fan_blade);
        openFanMark = (ImageView) findViewById(R.id.tv_fan_open_mark);
        timingMark = (ImageView) findViewById(R.id.tv_timing_mark);
        windSpeedMark = (ImageView) findViewById(R.id.tv_wind_speed_mark);
        shakeHeadMark = (ImageView) findViewById(R.id.tv_shake_head_mark);
        windTypeMark = (ImageView) findViewById(R.id.tv_wind_type_mark);
        openFan = (TextView) findViewById(R.id.tv_fan_open);
        openFanBg = (TextView) findViewById(R.id.tv_fan_open_bg);
        timing = (TextView) findViewById(R.id.tv_timing);
        timingBg = (TextView) findViewById(R.id.tv_timing_bg);
        windSpeed = (TextView) findViewById(R.id.tv_wind_speed);
        windSpeedBg = (TextView) findViewById(R.id.tv_wind_speed_bg);
        shakeHead = (TextView) findViewById(R.id.tv_shake_head);
        shakeheadbg = (TextView) findViewById(R.id.tv_shake_head_bg);
        windType = (TextView) findViewById(R.id.tv_wind_type);
        windTypeBg = (TextView) findViewById(R.id.tv_wind_type_bg);
        fanTopLl = (LinearLayout) findViewById(R.id.ll_fan_top);
        learnInstruction = (TextView) findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) findViewById(R.id.ll_learning);
        fanContinueLearnLl = (LinearLayout) findViewById(R.id.ll_fan_continue_learn);
        mTitleView = (TitleView) findViewById(R.id.title_fan);
        // The fanName extra must be present because toString is called on it. An empty value falls
        // back to the generic fan string resource.
        if (TextUtils.isEmpty(getIntent().getExtras().get("fanName").toString())) {
            fanName = getString(R.string.fan);
        } else {
            fanName = getIntent().getExtras().get("fanName").toString();
        }
        mTitleView.setHead(fanName);
        mTitleView.clearBackGroud();
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_fan_anim);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Stops all five blink animations before the mode changes, so no background keeps
                // blinking in control mode.
                shakeheadbg.clearAnimation();
                windSpeedBg.clearAnimation();
                timingBg.clearAnimation();
                openFanBg.clearAnimation();
                windTypeBg.clearAnimation();
                // In learning mode showLearn has replaced the title icon with the save text, so
                // this tap ends learning and queries again to redraw in control mode.
                if (isLearn) {
                    //结束学习
                    isLearn = false;//展示控制布局
                    queryStudyValue();
                } else {
                    //右上角三个点
                    DeviceBottomDialog dialog = new DeviceBottomDialog(FanLearnActivity.this, new Callback() {

                        @Override
                        public void callback(int val) {
                            switch (val) {
                                case 1://删除设备
                                {
                                    // Confirm dialog values: 1 deletes the device with the fan
                                    // type and ziId, and 0 does nothing.
                                    ConfirmDialog dialog = new ConfirmDialog(FanLearnActivity.this, new Callback() {

                                        @Override
                                        public void callback(int val) {
                                            switch (val) {
                                                case 1://确定
                                                    // "003" is the device type this class uses for fans.
                                                    // The same value goes into the rename intent and the
                                                    // voice-help intent, and the 241 branch checks for
                                                    // it.
                                                    deleteChildDevice("003", ziId);
                                                    break;

                                                case 0://取消

                                                    break;
                                            }
                                        }
                                    });
                                    dialog.setContent(R.string.sure_delete_device);
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                }
                                case 2://编辑名称
                                {
                                    // The rename screen is started with request code 1009, and the
                                    // new name comes back in onActivityResult's 1009 branch. This
                                    // needs an "id" extra on this activity's own intent.
                                    Intent intent = new Intent(FanLearnActivity.this, FanList1Activity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "name");
                                    intent.putExtra("id", getIntent().getExtras().get("id").toString());
                                    intent.putExtra("deviceType", "003");
                                    startActivityForResult(intent, 1009);
                                    break;
                                }
                                case 3://语音说明
                                {
                                    Intent intent = new Intent(FanLearnActivity.this, VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "003");
                                    startActivity(intent);
                                    break;
                                }
                                case 4://重新学习
                                {
                                    // isLearn is set before the query so that the message-31
                                    // redraw picks showLearn.
                                    isLearn = true;//展示学习布局
                                    queryStudyValue();
                                    break;
                                }
                            }
                        }
                    });
                    // The menu is anchored to the bottom edge at full screen width and can't be
                    // dismissed with back.
                    dialog.setContent();
                    dialog.setCancelable(false);
                    Window win = dialog.getWindow();
                    win.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lPa = win.getAttributes();
                    lPa.width = WindowManager.LayoutParams.MATCH_PARENT;
                    win.setAttributes(lPa);
                    dialog.show();
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // Draws the first layout while all five flags are still false. Learning mode therefore
        // first prompts for on/off, and control mode greys out all five buttons until a study
        // result arrives.
        if(isLearn){
            showLearn();
        }else{
            showControl();
        }
        queryStudyValue();
        // Opens the Netty link for this device. onDestroy closes the context again only when
        // Constans.isLocalControl is set.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /***
     * 显示控制页面
     */
    private void showControl() {
        // In control mode the title shows the "more" icon, which opens the bottom menu, instead of
        // the save text.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        openFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
        fanContinueLearnLl.setVisibility(View.GONE);
        // Each unlearned function is disabled and drawn at half opacity, so taps never reach
        // onClick. For example, with windTag false the wind-speed button is at 0.5 alpha and
        // disabled, and with windTag true it is at full alpha and enabled.
        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1f);
            windSpeed.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1f);
            openFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1f);
            timing.setEnabled(true);
        }
        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1f);
            windType.setEnabled(true);
        }
    }

    /**
     * 显示学习页面
     */
    private void showLearn() {
        // Reloaded on each call so that the background chosen below starts a fresh animation
        // instance.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        // Hides all marks first, then shows only those whose flag is set. This undoes any marks
        // left over from onActivityResult.
        openFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
        fanContinueLearnLl.setVisibility(View.GONE);
        // Re-enables every button at full opacity, because showControl may have disabled the
        // unlearned ones.
        windSpeed.setAlpha(1f);
        windSpeed.setEnabled(true);
        shakeHead.setAlpha(1f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1f);
        openFan.setEnabled(true);
        windType.setAlpha(1f);
        windType.setEnabled(true);
        timing.setAlpha(1f);
        timing.setEnabled(true);
        if (windTag) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }
        if (shakeTag) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (openTag) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (timeTag) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (windTypeTag) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        // Functions are learned in a fixed order: on/off, wind speed, shake head, wind type,
        // timing. The first unlearned one gets the prompt text and the blinking background. For
        // example, with openTag and windTag true and shakeTag false, the prompt becomes the
        // shake-head string and only shakeheadbg blinks.
        if (!openTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.Switch);
            timingBg.clearAnimation();
            shakeheadbg.clearAnimation();
            windSpeedBg.clearAnimation();
            windTypeBg.clearAnimation();
            openFanBg.startAnimation(mAlphaAnimation);
        } else {
            if (!windTag) {
                learningLl.setVisibility(View.VISIBLE);
                learnComplete.setVisibility(View.GONE);
                timingBg.clearAnimation();
                openFanBg.clearAnimation();
                shakeheadbg.clearAnimation();
                windTypeBg.clearAnimation();
                learnInstruction.setText(R.string.wind_speed_fan);
                windSpeedBg.startAnimation(mAlphaAnimation);
            } else {
                if (!shakeTag) {
                    learningLl.setVisibility(View.VISIBLE);
                    learnComplete.setVisibility(View.GONE);
                    windSpeedBg.clearAnimation();
                    timingBg.clearAnimation();
                    openFanBg.clearAnimation();
                    windTypeBg.clearAnimation();
                    learnInstruction.setText(R.string.shake_head);
                    shakeheadbg.startAnimation(mAlphaAnimation);
                } else {
                    if (!windTypeTag) {
                        learningLl.setVisibility(View.VISIBLE);
                        learnComplete.setVisibility(View.GONE);
                        windSpeedBg.clearAnimation();
                        timingBg.clearAnimation();
                        openFanBg.clearAnimation();
                        shakeheadbg.clearAnimation();
                        learnInstruction.setText(R.string.wind_type);
                        windTypeBg.startAnimation(mAlphaAnimation);
                    } else {
                        if (!timeTag) {
                            learningLl.setVisibility(View.VISIBLE);
                            learnComplete.setVisibility(View.GONE);
                            openFanBg.clearAnimation();
                            windSpeedBg.clearAnimation();
                            shakeheadbg.clearAnimation();
                            windTypeBg.clearAnimation();
                            learnInstruction.setText(R.string.time);
                            timingBg.startAnimation(mAlphaAnimation);
                        } else {
                            //全部学习完成
                            shakeheadbg.clearAnimation();
                            windSpeedBg.clearAnimation();
                            timingBg.clearAnimation();
                            openFanBg.clearAnimation();
                            windTypeBg.clearAnimation();
                            // With all five flags true, no background blinks, the learning prompt
                            // row is hidden and the completion label is shown.
                            learningLl.setVisibility(View.GONE);
                            learnComplete.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void initListener() {
        // Every button routes to this class's onClick, which branches on isLearn and the view id.
        openFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        fanContinueLearnLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Learning mode. Each tap opens LearnGuideActivity with a learnGuide number: 1 on/off, 2
        // shake head, 3 wind speed, 4 timing, 5 wind type. onActivityResult maps the same numbers
        // back to marks.
        if (isLearn) {
            //判断点击是哪个 进行各个字段的语音学习
            Intent intent = null;
            switch (view.getId()) {
                case R.id.tv_fan_open://开关机学习
                    // Started with startActivity rather than startActivityForResult, so
                    // onActivityResult is not called for this launch.
                    intent = new Intent(this, LearnGuideActivity.class);
                    intent.putExtra("learnGuide", 1);
                    intent.putExtra("ziId", ziId);
                    startActivity(intent);
                    break;
                case R.id.tv_timing:
                    intent = new Intent(this, LearnGuideActivity.class);
                    intent.putExtra("learnGuide", 4);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_wind_speed:
                    intent = new Intent(this, LearnGuideActivity.class);
                    intent.putExtra("learnGuide", 3);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_shake_head:
                    intent = new Intent(this, LearnGuideActivity.class);
                    intent.putExtra("learnGuide", 2);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_wind_type:
                    intent = new Intent(this, LearnGuideActivity.class);
                    intent.putExtra("learnGuide", 5);
                    intent.putExtra("ziId", ziId);
                    startActivityForResult(intent, 1004);
                    break;
            }
        } else {
            // Control mode. With local control the function code is wrapped by
            // ToolsUtil.completeAiInfo and sent over Netty. Otherwise sendAirControlOrder gets a
            // model number that maps to the same code. The model numbers differ from the
            // learnGuide numbers; for example, timing is learnGuide 4 but model 2.
            switch (view.getId()) {
                case R.id.tv_fan_open://开关机
                    if (Constans.isLocalControl) {//本地控制
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                    } else {
                        sendAirControlOrder(1);
                    }
                    break;
                case R.id.ll_fan_continue_learn://继续学习
                    // Switches back to learning mode, the same way as option 4 of the bottom menu.
                    isLearn = true;//展示学习布局
                    queryStudyValue();
                    break;
                case R.id.tv_timing://定时
                    if (Constans.isLocalControl) {//本地控制
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0304"));
                    } else {
                        sendAirControlOrder(2);
                    }
                    break;
                case R.id.tv_wind_speed://风速
                    if (Constans.isLocalControl) {//本地控制
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0303"));
                    } else {
                        sendAirControlOrder(3);
                    }
                    break;
                case R.id.tv_shake_head://摇头
                    if (Constans.isLocalControl) {//本地控制
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0302"));
                    } else {
                        sendAirControlOrder(4);
                    }
                    break;
                case R.id.tv_wind_type://风类型
                    if (Constans.isLocalControl) {//本地控制
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0306"));
                    } else {
                        sendAirControlOrder(5);
                    }
                    break;
            }
        }
    }

    /**
     * 发送操控命令
     */
    private void sendAirControlOrder(int model) {
        // The device vibrates before the network check, so the user feels the tap even when the
        // network is down.
        setShake();
        // Builds the params only while a network is connected; otherwise the user sees the
        // network-error toast.
        if (DensityUtil.isNetworkConnected(FanLearnActivity.this)) {
            NetWorkUtil.instans();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("macId", ziId);
            // Maps the model to the code that setIsLearned uses for the same function; for
            // example, model 3 gives "0303", which is wind speed. Any other model leaves sendMsg
            // unset.
            switch (model) {
                case 1://开关机
                    params.put("sendMsg", "0301");
                    break;
                case 2://定时
                    params.put("sendMsg", "0304");
                    break;
                case 3://风速
                    params.put("sendMsg", "0303");
                    break;
                case 4://摇头
                    params.put("sendMsg", "0302");
                    break;
                case 5: //风类型
                    params.put("sendMsg", "0306");
                    break;
            }
        } else {
            ToastUtil.show(FanLearnActivity.this, R.string.net_error);
        }
    }

    /**
     * 震动
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};//先等待0秒，然后震动100毫秒
        // A repeat index of -1 plays the pattern once instead of looping.
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 21, 22, 24 and 62 only show a toast. Code 31 is the study result, 241 and 242
        // carry the fan's on/off state, and 236 carries the local-control state.
        switch (msg.what) {

            case 21:
                ToastUtil.show(FanLearnActivity.this, ((AddChildDeviceEntity) msg.obj).getMsg());
                break;
            case 22:
                ToastUtil.show(FanLearnActivity.this, (String) msg.obj);
                break;
            case 24:
                ToastUtil.show(FanLearnActivity.this, (String) msg.obj);
                break;
            case 31://学习属性查询结果
                StudyEntity entity = (StudyEntity) msg.obj;
                // A null result leaves the flags as they are, but the screen is still redrawn for
                // the current mode.
                if (entity != null) {
                    setIsLearned(entity);
                }
                //展示学习页面或者布局页面
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            case 62:
                ToastUtil.show(FanLearnActivity.this, (String) msg.obj);
                break;
            case 241://设备状态推送
                // Parses the JSON text posted by onEventMainThread. Only the fan type "003" is
                // acted on. An openFlag of "1" starts the blade rotation and shows a toast, and
                // any other value stops it.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("003")) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(this, "\u98ce\u6247\u5df2\u6253\u5f00");
                    } else {
                        fanBladeIv.clearAnimation();
                    }
                }
                break;
            case 242:
                // Unlike 241, this payload is already a DeviceStateEntity object, and the toast is
                // not shown.
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
            case 236://本地控制状态
                // "1" shows the local-control icon, and any other string hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Walks the list of learned codes and sets the matching flag. Unknown codes are ignored,
     * duplicates do nothing more, and a null list leaves every flag unchanged. For example,
     * ["0301", "0303"] sets openTag and windTag, so showLearn next prompts for shake head.
     */
    private void setIsLearned(StudyEntity entity) {
        if (entity.getObj() != null) {
            for (int i = 0; i < entity.getObj().size(); i++) {
                String ai = entity.getObj().get(i);
                switch (ai) {
                    case "0301"://开关机
                        openTag = true;
                        break;
                    case "0302"://摇头
                        shakeTag = true;
                        break;
                    case "0303"://风速
                        windTag = true;
                        break;
                    case "0304"://定时
                        timeTag = true;
                        break;
                    case "0306"://风类型
                        windTypeTag = true;
                        break;
                }
            }
        }
    }

    /**
     * 查询亲你的最新属性
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the "id" extra and passes the fan type "003".
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "003");
        // In learning mode the screen is refreshed after returning from LearnGuideActivity, so its
        // marks and next prompt follow the latest study data.
        if (isLearn) {
            queryStudyValue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch only looks at the returned extras.
        switch (requestCode) {
            case 1004:
                if (data != null && data.getExtras().get("learnGuide") != null) {
                    // The cast requires the extra to be an Integer. Setting a mark here does not
                    // set the matching flag, so the next showLearn call hides it again unless the
                    // study data lists that function.
                    int learnGuide = (int) data.getExtras().get("learnGuide");
                    switch (learnGuide) {
                        case 1:
                            openFanMark.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            shakeHeadMark.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            windSpeedMark.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            timingMark.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            windTypeMark.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("deviceName") != null) {
                        // The returned name is trimmed before it replaces the title. fanName is
                        // not re-checked for emptiness here.
                        fanName = data.getExtras().get("deviceName").toString().trim();
                        mTitleView.setHead(fanName);
                    }
                }
                break;

        }
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String macId) {
    }

    /**
     * 查询学习的属性
     */
    private void queryStudyValue() {
    }
}
