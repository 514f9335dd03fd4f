/*
 * Runs infrared learning of one fan remote key. The "learnGuide" extra picks the key, its prompt
 * text and an optional voice clip, and the key name is posted to the keyStudy endpoint. Results
 * come back as message codes into callBackUiThread: 62 for request errors and server error
 * messages, 127, 29 and 128 from learning, success and failure events, and 7 as a one-second
 * countdown tick started in onResume. Success, or the countdown running out after learning began,
 * opens SureLearnActivity. Failure opens AirAutoFailActivity, and running out without learning
 * just closes the screen.
 */
package com.mivoria.z1.device;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * 告诉用户风扇要实现什么功能，和做出相应的学习
 */
public class LearnGuideActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView mLearnGuide;
    private TextView getLearnGuide;
    /**
     * Seconds left on the countdown. It starts at 30 and drops to 10 once learning is reported.
     */
    private int sec = 30;
    private StateButton mStateButton;
    /**
     * Becomes true on the learning event. It decides whether running out of time moves on to
     * confirmation or just closes.
     */
    private boolean learningFlag = false;
    private MediaPlayer mediaPlayer01;
    private LinearLayout ll_learn_bg;
    /**
     * Sent as deviceType in the request and passed on as "type" or "tag" to the next screens.
     */
    private String deviceType = "003";
    private String userId;
    private LoadingDialog mLoadingDialog;
    private String ziId ;
    private int learnGuide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        NettyHandlerUtil.getInstance();
        initView();
    }

    private void initView() {
        mStateButton = findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        // The launching intent must carry extras with a non-null "ziId", or toString throws here.
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = findViewById(R.id.tv_learn_guide);
        mTitleView = findViewById(R.id.title_learn_guide);
        ll_learn_bg = findViewById(R.id.ll_learn_bg);
        ll_learn_bg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_fs));
        getLearnGuide = findViewById(R.id.tv_guide_device);
        getLearnGuide.setText("提示灯变为红色后，将风扇遥控器对");
        mTitleView.setHead(R.string.fan_learn_guide);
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
        // Without "learnGuide" no request is sent. The countdown then runs 30 ticks of one second
        // and finishes the activity, because learningFlag stays false.
        if (getIntent().getExtras().get("learnGuide") != null) {
            learnGuide = Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            // Values 1 to 7 map to the keys power, oscillation, speedplus, timer, mode, poweroff
            // and speedreduce. Keys 1 and 6 share one clip, and so do 3 and 7. Any other number
            // shows no prompt and sends nothing, and a non-numeric extra makes parseInt throw.
            switch (learnGuide) {
                case 1:
                    mLearnGuide.setText(R.string.open);
                    enterLearnState("power");
                    // The clip plays only when the "voice" preference is on. The player is kept in
                    // mediaPlayer01 so onDestroy can release it.
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_18);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;

                case 2:
                    mLearnGuide.setText(R.string.shake_head);
                    enterLearnState("oscillation");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_19);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;

                case 3:
                    mLearnGuide.setText(R.string.wind_speed_add);
                    enterLearnState("speedplus");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_20);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;

                case 4:
                    mLearnGuide.setText(R.string.time);
                    enterLearnState("timer");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_21);
                        //开始播放
                        mediaPlayer01.start();
                    }

                    break;

                case 5:
                    mLearnGuide.setText(R.string.wind_type);
                    enterLearnState("mode");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_64);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;

                case 6:
                    mLearnGuide.setText(R.string.close);
                    enterLearnState("poweroff");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_18);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;

                case 7:
                    mLearnGuide.setText(R.string.wind_speed_reduce);
                    enterLearnState("speedreduce");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化多媒体类
                        mediaPlayer01 = MediaPlayer.create(LearnGuideActivity.this, R.raw.recording_20);
                        //开始播放
                        mediaPlayer01.start();
                    }
                    break;
            }
        }
    }

    /**
     * 进入红外学习
     */
    private void enterLearnState(String sendMsg){
        // The same key name goes in as sendMsg, oper and pushKey, and ziId fills both macId and
        // ziId. The intent must also carry a "deviceId" extra.
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        params.put("userId", userId);
        params.put("appId", DifferConstans.APPID_S);
        params.put("macId", ziId);
        params.put("ziId", ziId);
        params.put("sendMsg", sendMsg);
        params.put("oper", sendMsg);
        params.put("pushKey", sendMsg);
        params.put("deviceType", deviceType);
        params.put("deviceId",getIntent().getExtras().get("deviceId").toString());
        mNetWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {

                Log.i("enterLearnState", "onSuccess: " + resp);
                SimpleEntty mSimpleEntty = JSON.parseObject(resp, SimpleEntty.class);
                // Flag 1 posts code 61 with the parsed entity. Flag 5003 only requests the Netty
                // instance again and shows nothing. Every other flag posts 62, so the server's
                // message appears as a toast.
                if (1==mSimpleEntty.getFlag()){
                    //红外学习开始

                    Message message = getHandler().obtainMessage(61);
                    message.obj = mSimpleEntty;
                    callBackUiThread(message);
                } else if (5003==mSimpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {
                    Message message = getHandler().obtainMessage(62);
                    message.obj = mSimpleEntty.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String jsonObject) {
                // On failure the raw callback text goes through code 62, so it is shown as a
                // toast.
                Message message = getHandler().obtainMessage(62);
                message.obj = jsonObject;
                callBackUiThread(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice clip player and closes any loading dialog still open, so neither
        // outlives the screen.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 学习失败
            case 128: {
                // Passes the key number with ziId and the device type, so the failure screen knows
                // which key was being learned.
                Intent intent = new Intent(this,AirAutoFailActivity.class);
                intent.putExtra("ziId",ziId);
                intent.putExtra("tag",deviceType);
                intent.putExtra("learnGuide",learnGuide);
                startActivity(intent);
                finish();
                break;
            }
            // 学习中
            case 127:
                // Shortening sec to 10 gives learning about ten more ticks before the countdown
                // moves on to confirmation anyway. For example, if this arrives when sec is 25,
                // the next tick shows 9 and the tenth tick after it opens SureLearnActivity.
                initLoadDialog();
                learningFlag = true;
                sec = 10;
                break;
            // 请求失败
            case 62:
                ToastUtil.show(this,(String) msg.obj);
                break;
            // 学习成功
            case 29:
                // Pending ticks are removed so the countdown cannot also open SureLearnActivity.
                // The one-second delay leaves time for the toast to show before switching screens.
                getHandler().removeMessages(7);
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        // Both this path and the countdown path require "deviceId" and
                        // "deviceModel" extras.
                        intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    }
                },1000);
                break;
            // 倒计时
            case 7:
                // Each tick lowers sec by one and schedules the next. When sec is 1 the countdown
                // stops, so a full run from 30 takes 30 ticks.
                if (sec > 1) {
                    sec -= 1;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    if (learningFlag){
                        Intent intent = new Intent(LearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown tick. It is posted again on every resume, replacing any pending tick.
        getHandler().removeMessages(7);
        // sec is not reset here, so coming back to the screen continues from the seconds that were
        // left.
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    /**
     * 加载框
     */
    private void initLoadDialog() {
        // A new dialog is created each time learning is reported, and it is dismissed on success
        // or in onDestroy.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }

    //学习成功
    public void onEventMainThread(SecondEvent secondEvent) {
        Log.e("nettyUtil",secondEvent.getMsg());
        // Each event handler only logs the message and posts a code (29 success, 128 failure, 127
        // learning). The result is then handled in callBackUiThread like the other codes.
        Message message = new Message();
        message.what = 29;
        getHandler().sendMessage(message);
    }

    //学习失败
    public void onEventMainThread(LearnFailEvent failEvent) {
        Log.e("nettyUtil",failEvent.getMsg());
        Message message = new Message();
        message.what = 128;
        getHandler().sendMessage(message);
    }

    //学习中
    public void onEventMainThread(LearnEvent learnEvent) {
        Log.e("nettyUtil",learnEvent.getMsg());
        Message message = new Message();
        message.what = 127;
        getHandler().sendMessage(message);
    }
}
