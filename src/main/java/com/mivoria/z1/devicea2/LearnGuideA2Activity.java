/*
 * Guides the user through teaching the hub one infrared remote key. It shows a prompt for the
 * device type and asks the server to start key study, then waits for push events while a
 * one-second countdown runs. Push events come in through the onEventMainThread overloads and are
 * reposted to the handler as 29 (learned), 127 (learning started) or 128 (failed). Server errors
 * arrive as message 62. The countdown (message 7) and those events share sec and learningFlag, so
 * event 127 decides what happens when the countdown expires. Success, failure and an expired
 * countdown after learning started each hand ziId, deviceId, deviceModel, learnGuide and the
 * device type on to the next screen.
 */
package com.mivoria.z1.devicea2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class LearnGuideA2Activity extends BaseActivity {
    /**
     * Phone number stored in preferences under "userphone", sent to the server as userId.
     */
    private String userId;
    private String ziId;
    private StateButton mStateButton;
    private TextView mLearnGuide;
    private TextView getLearnGuide;
    private TitleView mTitleView;
    /**
     * Numeric key index 1–7, set only for fan-style device types; for the other types it stays 0.
     */
    private int learnGuide;
    /**
     * Seconds left on the countdown shown on mStateButton; starts at 30 and is cut to 10 by
     * message 127.
     */
    private int sec = 30;
    /**
     * Set only by message 127; decides whether the end of the countdown moves on to
     * SureLearnA2Activity or just closes the screen.
     */
    private boolean learningFlag = false;
    private MediaPlayer mediaPlayer01;
    private LoadingDialog mLoadingDialog;
    private LinearLayout ll_learn_bg;
    /**
     * Used when the intent has no deviceType extra; any type not listed in the switches below
     * takes the fan branch.
     */
    private String deviceType = "003";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        // Obtains the shared Netty helper before the views are built and the study request is
        // sent; the same call is made when the server answers with flag 5003.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        // sec is not reset here, so coming back to the screen continues the countdown where it
        // stopped rather than restarting at 30.
        super.onResume();
        // Starts the one-second tick chain handled as message 7. Any pending tick is dropped first
        // so only one chain runs.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    /**
     * Reads the extras and picks the prompt, title and key for the device type; ziId is read with
     * toString and no null check, so the extras must contain it.
     */
    private void initView() {
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = (TextView) this.findViewById(R.id.tv_learn_guide);
        mTitleView = (TitleView) this.findViewById(R.id.title_learn_guide);
        //引导背景
        ll_learn_bg = (LinearLayout) this.findViewById(R.id.ll_learn_bg);
        ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_fs);
        getLearnGuide = (TextView) this.findViewById(R.id.tv_guide_device);
        // Only 028, 029, 057 and 047 get their own prompt and title; every other type, including
        // the default 003, is treated as a fan.
        switch (deviceType) {
            case "028":
                getLearnGuide.setText("指示灯变为红色后，将投影仪遥控器对");
                mTitleView.setHead("投影仪遥控器学习");
                break;
            case "029":
                getLearnGuide.setText("指示灯变为红色后，将净化器遥控器对");
                mTitleView.setHead("净化器遥控学习");
                break;
            case "057":
                getLearnGuide.setText("指示灯变为红色后，将独立空调遥控器对");
                mTitleView.setHead("独立空调遥控学习");
                break;
            case "047":
                getLearnGuide.setText("指示灯变为红色后，将RGB灯带遥控器对");
                mTitleView.setHead("RGB灯带遥控学习");
                break;
            default:
                getLearnGuide.setText("指示灯变为红色后，将风扇遥控器对");
                mTitleView.setHead(R.string.fan_learn_guide);
                break;
        }

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Replaces the default instruction background set above when the hub model for ziId
        // contains B3.
        if (AddressNameUtil.getAiModel(ziId).contains("B3")) {
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }
        // Without a learnGuide extra no key is named and no study request is sent; only the
        // countdown runs, and the screen closes after about 30 seconds.
        if (getIntent().getExtras().get("learnGuide") != null) {
            // These four types pass the key name itself as the extra, for example "volplus", which
            // both labels the prompt and is sent as the key to learn.
            switch (deviceType) {
                case "028":
                case "029":
                case "047":
                case "057":
                    setGuideText(getIntent().getExtras().get("learnGuide").toString());
                    enterLearnState1(getIntent().getExtras().get("learnGuide").toString());
                    break;
                default:
                    // For example learnGuide "3" labels the prompt wind speed up, sends key
                    // "speedplus" and, if voice prompts are on, plays recording_20; values outside
                    // 1–7 set no text and send nothing, and a non-numeric value makes parseInt
                    // throw.
                    learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
                    //指引文字
                    switch (learnGuide) {
                        case 1:
                            mLearnGuide.setText(R.string.open);
                            enterLearnState1("power");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_18);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        case 2:
                            mLearnGuide.setText(R.string.shake_head);
                            enterLearnState1("oscillation");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_19);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        case 3:
                            mLearnGuide.setText(R.string.wind_speed_add);
                            enterLearnState1("speedplus");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_20);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        case 4:
                            mLearnGuide.setText(R.string.time);
                            enterLearnState1("timer");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_21);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        case 5:
                            mLearnGuide.setText(R.string.wind_type);
                            enterLearnState1("mode");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_64);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        // Power off reuses the power-on recording, and case 7 reuses the speed-up
                        // recording from case 3.
                        case 6:
                            mLearnGuide.setText(R.string.close);
                            enterLearnState1("poweroff");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_18);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        case 7:
                            mLearnGuide.setText(R.string.wind_speed_reduce);
                            enterLearnState1("speedreduce");
                            //播放指引语音
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_20);
                                mediaPlayer01.start(); // no need to call prepare();
                                // create uses it
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Maps a key name to the Chinese label shown in the prompt; a name with no case leaves the
     * label unchanged, and "power" and "poweroff" show the same label.
     */
    private void setGuideText(String learnGuide) {
        switch (learnGuide) {
            case "up":
                mLearnGuide.setText("向上");
                break;
            case "down":
                mLearnGuide.setText("向下");
                break;
            case "left":
                mLearnGuide.setText("向左");
                break;
            case "right":
                mLearnGuide.setText("向右");
                break;
            case "ok":
                mLearnGuide.setText("OK");
                break;
            case "menu":
                mLearnGuide.setText("菜单");
                break;
            case "poweroff":
                mLearnGuide.setText("开关");
                break;
            case "exit":
                mLearnGuide.setText("返回");
                break;
            case "volplus":
                mLearnGuide.setText("音量+");
                break;
            case "volminus":
                mLearnGuide.setText("音量-");
                break;
            case "power":
                mLearnGuide.setText("开关");
                break;
            case "mute":
                mLearnGuide.setText("静音");
                break;
            case "zoomplus":
                mLearnGuide.setText("放大");
                break;
            case "zoomminus":
                mLearnGuide.setText("缩小");
                break;
            case "anion":
                mLearnGuide.setText("负离子");
                break;
            case "sterilize":
                mLearnGuide.setText("杀菌");
                break;
            case "childlock":
                mLearnGuide.setText("童锁");
                break;
            case "sleep":
                mLearnGuide.setText("睡眠");
                break;
            case "timer":
                mLearnGuide.setText("定时");
                break;
            case "fanspeed":
                mLearnGuide.setText("风速");
                break;
            case "speed":
                mLearnGuide.setText("风速+");
                break;
            case "brightnessPlus":
                mLearnGuide.setText("亮度+");
                break;
            case "brightnessLess":
                mLearnGuide.setText("亮度-");
                break;
            case "brightnessSpeedPlus":
                mLearnGuide.setText("亮/速度+");
                break;
            case "brightnessSpeedLess":
                mLearnGuide.setText("亮/速度-");
                break;
            case "redPlus":
                mLearnGuide.setText("红色+");
                break;
            case "redLess":
                mLearnGuide.setText("红色-");
                break;
            case "greenPlus":
                mLearnGuide.setText("绿色+");
                break;
            case "greenLess":
                mLearnGuide.setText("绿色-");
                break;
            case "bluePlus":
                mLearnGuide.setText("蓝色+");
                break;
            case "blueLess":
                mLearnGuide.setText("蓝色-");
                break;
            case "modelCycle":
                mLearnGuide.setText("模式循环");
                break;
            case "tempUp":
                mLearnGuide.setText("温度+");
                break;
            case "tempDown":
                mLearnGuide.setText("温度-");
                break;
            case "signal":
                mLearnGuide.setText("输入选择");
                break;
            case "red":
                mLearnGuide.setText("红");
                break;
            case "orange":
                mLearnGuide.setText("橙");
                break;
            case "orangeYellow":
                mLearnGuide.setText("橙黄");
                break;
            case "lemonYellow":
                mLearnGuide.setText("柠檬黄");
                break;
            case "grassGreen":
                mLearnGuide.setText("草绿");
                break;
            case "blackishgreen":
                mLearnGuide.setText("墨绿");
                break;
            case "skyBlue":
                mLearnGuide.setText("天蓝");
                break;
            case "acidBlue":
                mLearnGuide.setText("湖蓝");
                break;
            case "darkBlue":
                mLearnGuide.setText("深蓝");
                break;
            case "bluishViolet":
                mLearnGuide.setText("蓝紫");
                break;
            case "vividBlue":
                mLearnGuide.setText("碧蓝");
                break;
            case "purple":
                mLearnGuide.setText("紫");
                break;
            case "redPurple":
                mLearnGuide.setText("红紫");
                break;
            case "pink":
                mLearnGuide.setText("粉色");
                break;
            case "amber":
                mLearnGuide.setText("琥珀");
                break;
            case "azure":
                mLearnGuide.setText("蔚蓝");
                break;
            case "vermilion":
                mLearnGuide.setText("朱砂红");
                break;
            case "white":
                mLearnGuide.setText("白");
                break;
            case "green":
                mLearnGuide.setText("绿");
                break;
            case "blue":
                mLearnGuide.setText("蓝");
                break;
            case "gradient":
                mLearnGuide.setText("渐变");
                break;
            case "gradient3":
                mLearnGuide.setText("渐变3");
                break;
            case "gradient7":
                mLearnGuide.setText("渐变7");
                break;
            case "jump":
                mLearnGuide.setText("跳变");
                break;
            case "jump3":
                mLearnGuide.setText("跳变3");
                break;
            case "jump7":
                mLearnGuide.setText("跳变7");
                break;
            case "diy1":
                mLearnGuide.setText("DIY1");
                break;
            case "diy2":
                mLearnGuide.setText("DIY2");
                break;
            case "diy3":
                mLearnGuide.setText("DIY3");
                break;
            case "diy4":
                mLearnGuide.setText("DIY4");
                break;
            case "diy5":
                mLearnGuide.setText("DIY5");
                break;
            case "diy6":
                mLearnGuide.setText("DIY6");
                break;
            case "auto":
                mLearnGuide.setText("自动调整");
                break;
            case "reset":
                mLearnGuide.setText("重置");
                break;
            case "windspeedreduction":
                mLearnGuide.setText("风速-");
                break;
            case "strobe":
                mLearnGuide.setText("频闪");
                break;
            case "flash":
                mLearnGuide.setText("白光屏闪");
                break;
            case "smoothGradient":
                mLearnGuide.setText("平滑渐变");
                break;
            case "stop":
                mLearnGuide.setText("暂停");
                break;
            case "speedLess":
                mLearnGuide.setText("速度-");
                break;
            case "speedPlus":
                mLearnGuide.setText("速度+");
                break;
            case "atomize":
                mLearnGuide.setText("雾化");
                break;
        }
    }

    /**
     * 进入学习状态
     *
     * @param sendMsg
     */
    private void enterLearnState1(final String sendMsg) {
        // Posts one study request with the same key name in sendMsg, oper and pushKey, and with
        // ziId in both macId and ziId; results reach the views only through callBackUiThread.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appId", DifferConstans.APPID_S);
        map.put("macId", ziId);
        map.put("ziId", ziId);
        map.put("sendMsg", sendMsg);
        map.put("oper", sendMsg);
        map.put("pushKey", sendMsg);
        map.put("deviceType", deviceType);
        // deviceId must be in the extras, or toString throws before the request is sent.
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        //异步请求:
        util.requestPostByAsynewApi("subset/infrared/keyStudy?",
                map, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("enterLearnState", "onSuccess: " + respone);
                        SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                        // Flag 1 is passed on as message 61, for which callBackUiThread takes no
                        // action, so the screen keeps waiting for the push events.
                        if (1 == entty.getFlag()) {
                            Message message = getHandler().obtainMessage(61);
                            message.obj = entty;
                            callBackUiThread(message);
                        } else if (5003 == entty.getFlag()) {
                            NettyHandlerUtil.getInstance();
                        } else {
                            Message message = getHandler().obtainMessage(62);
                            message.obj = entty.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(62);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * 状态监听（队列处理）
     *
     * @param event
     */
    public void onEventMainThread(SecondEvent event) {
        // The event is queued on the handler as message 29 rather than handled inline, so it is
        // processed after any handler messages already waiting.
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 29;
        getHandler().sendMessage(message);
    }

    /**
     * 状态监听（队列处理）
     *
     * @param event
     */
    public void onEventMainThread(LearnFailEvent event) {
        // Queued as message 128, which opens the failure screen.
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 128;
        getHandler().sendMessage(message);
    }

    public void onEventMainThread(LearnEvent event) {
        // Queued as message 127, which starts the saving dialog and shortens the wait.
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 127;
        getHandler().sendMessage(message);
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7:
                // Worked count: from 30, the ticks lower sec to 29, 28 … 1 over 29 ticks, and the
                // 30th tick finds sec at 1 and ends the wait, so the full wait is about 30
                // seconds, or about 10 seconds after message 127 sets sec to 10.
                if (sec > 1) {
                    sec = sec - 1;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    // The button shows the seconds left through the sec_30 format string.
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // A timeout after learning started still moves on to the confirmation screen
                    // with the same extras as message 29; otherwise the screen simply closes.
                    if (learningFlag) {
                        Intent intent = new Intent(LearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        LearnGuideA2Activity.this.finish();
                    } else {
                        LearnGuideA2Activity.this.finish();
                    }
                }
                break;
            // The tick chain is stopped here, so only the delayed navigation below starts
            // SureLearnA2Activity.
            case 29:
                getHandler().removeMessages(7);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "学习成功");
                // The screen stays up for one second with the success toast before handing on the
                // same extras as the timeout path.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);

                break;
            case 127:
                // Shows the saving dialog, marks learning as started and shortens the remaining
                // wait to 10 seconds; the dialog is dismissed by message 29 or in onDestroy.
                initLoadDialog();
                learningFlag = true;
                sec = 10;
                break;
            case 128:
                //学习失败
                Intent intent = new Intent(this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", deviceType);
                intent.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                // This second learnGuide put replaces the string put above under the same key, so
                // AirAutoFailActivity receives the int field, which is 0 for the string-keyed
                // device types.
                intent.putExtra("learnGuide", learnGuide);
                startActivity(intent);
                finish();
                break;
            case 62:
                // msg.obj holds the server's msg or the failure text passed from enterLearnState1.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


    /**
     * Builds a new dialog each time message 127 arrives; mLoadingDialog keeps only the latest one
     * for dismissal.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice player and closes the saving dialog, if either was created, when the
        // activity is destroyed.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
