/*
 * Guides the user through teaching one sweeper remote key to the hub. On creation it asks the
 * server to start studying the key chosen by the learnGuide extra, shows that key's label and
 * optionally plays a voice prompt. A countdown driven by handler message 7 limits the wait. Device
 * events decide what happens next: success opens the confirmation screen after one second, and
 * failure opens the failure screen. A learning-started event shows a saving dialog and cuts the
 * remaining wait to ten seconds, after which the confirmation screen opens. If the countdown ends
 * with no event, the screen just closes.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.mivoria.z1.devicea2.SureLearnA2Activity;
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

/**
 * A2扫地机学习指引
 *
 */

public class SweepLearnGuideA2Activity extends BaseActivity {
    private StateButton mStateButton;
    private TitleView mTitleView;
    private TextView mLearnGuide,getLearnGuide,tv_2_second,tv_press;
    /**
     * Seconds left, shown on the button. It starts at 30, message 127 resets it to 10, and the
     * countdown ends when a tick finds it at 1.
     */
    private int sec = 30;
    private String ziId,userId;
    private LoadingDialog mLoadingDialog;
    /**
     * Set only by a LearnEvent (message 127). When the countdown runs out, this decides whether
     * the confirmation screen opens or the screen simply closes.
     */
    private boolean learningFlag = false;
    private MediaPlayer mediaPlayer01;
    /**
     * Sent as deviceType in the study request and passed as "type" to the confirmation screen.
     */
    private String deviceType="005";//扫地机
    /**
     * Key index from the intent, 1 to 8. It stays 0 if the extra is absent, and it is forwarded to
     * both follow-up screens.
     */
    private int learnGuide;
    private LinearLayout ll_learn_bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide_new);
        // The returned instance is discarded. The same call is made again when the study request
        // answers with flag 5003.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Removing any pending tick before posting a new one keeps a single tick chain alive, so
        // the countdown does not speed up after the screen resumes. sec is not reset here, so the
        // countdown continues from where it stopped.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7,1000);


    }

    private void initView() {
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        userId=SharedpreferencesUtil.get("userphone","");
        // The launching intent must carry ziId. A missing extra makes toString throw here.
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = (TextView) findViewById(R.id.tv_learn_guide);
        mTitleView = (TitleView) findViewById(R.id.title_learn_guide);
        ll_learn_bg=(LinearLayout)findViewById(R.id.ll_learn_bg);
        // A subVersion of "D" selects the d1 picture. The B3 check runs afterwards, so a B3 model
        // overrides it.
        if (getIntent().getExtras().get("subVersion") != null) {
            if (getIntent().getExtras().get("subVersion").toString().equals("D")) {
                ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_d1);
            } 
        }
        if(AddressNameUtil.getAiModel(ziId).contains("B3")){
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }
        getLearnGuide=(TextView) findViewById(R.id.tv_guide_device);
        tv_2_second=(TextView)findViewById(R.id.tv_2_second);
        tv_press=(TextView)findViewById(R.id.tv_press);
        getLearnGuide.setText("提示灯变为红色后，将扫地机遥控器对");


        mTitleView.setHead(R.string.sweep_learn_guide);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        if (getIntent().getExtras().get("learnGuide") != null) {
            // A non-numeric value throws NumberFormatException. A number outside 1 to 8 matches no
            // case, so no study request is sent and the countdown just closes the screen.
            learnGuide =Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            // Each case sets the key label, sends the matching key name to the server and, when
            // the "voice" preference is on, plays that key's recorded prompt. The direction keys 2
            // to 5 also switch the instruction to a long press and show the two-second hint.
            switch (learnGuide) {
                case 1:
                    mLearnGuide.setText(R.string.Switch);
                    enterLearnState("power");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_22);
                        mediaPlayer01.start();
                    }
                    break;
                case 2:
                    mLearnGuide.setText("向上");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("up");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_24);
                        mediaPlayer01.start();
                    }
                    break;
                case 3:
                    mLearnGuide.setText("向下");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("down");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_25);
                        mediaPlayer01.start();
                    }
                    break;
                case 4:
                    mLearnGuide.setText("向左");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("left");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_26);
                        mediaPlayer01.start();
                    }
                    break;
                case 5:
                    mLearnGuide.setText("向右");
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    enterLearnState("right");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_27);
                        mediaPlayer01.start();
                    }
                    break;
                case 6:
                    mLearnGuide.setText("回充");
                    enterLearnState("charge");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_23);
                        mediaPlayer01.start();
                    }
                    break;
                case 7:
                    mLearnGuide.setText(R.string.Edgeways_mode);
                    enterLearnState("edgewise");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_28);
                        mediaPlayer01.start();
                    }
                    break;
                case 8:
                    mLearnGuide.setText(R.string.Strong_mode);
                    enterLearnState("strong");
                    if (SharedpreferencesUtil.get("voice")){
                        mediaPlayer01= MediaPlayer.create(this, R.raw.recording_29);
                        mediaPlayer01.start();
                    }
                    break;
            }
        }
    }

    /**
     * Posts the study request for one key. The key name fills sendMsg, oper and pushKey, and ziId
     * fills both macId and ziId. The intent must carry deviceId, or toString throws before the
     * request is sent.
     */
    private void enterLearnState(String sendMsg) {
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
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        util.requestPostByAsynewApi("subset/infrared/keyStudy?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("enterLearnState", "onSuccess: " + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 posts message 61, which changes nothing on screen. The actual outcome
                // arrives later through the device events below.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(61);
                    message.obj = entty;
                    callBackUiThread(message);
                } else if(5003==entty.getFlag()){
                    NettyHandlerUtil.getInstance();
                }else {
                    // Any other flag shows the server's msg as a toast. A transport failure below
                    // shows its error text through the same case 62.
                    Message message = getHandler().obtainMessage(62);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messages = getHandler().obtainMessage(62);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }

    /**
     * A learned-key event becomes message 29, the success path.
     */
    public void onEventMainThread(SecondEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 29;
        getHandler().sendMessage(msg);
    }

    /**
     * A learning-failure event becomes message 128, which opens the failure screen.
     */
    public void onEventMainThread(LearnFailEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 128;
        getHandler().sendMessage(msg);
    }

    /**
     * A learning-started event becomes message 127, which shows the saving dialog and shortens the
     * countdown.
     */
    public void onEventMainThread(LearnEvent event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 127;
        getHandler().sendMessage(msg);
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Starting from 30, each tick lowers sec and redraws the button, showing 29 down to 1
            // over 29 ticks. The 30th tick, about 30 seconds after resume, finds sec at 1 and
            // leaves the screen.
            case 7:
                if(sec>1){
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7,1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30,sec));
                }else{
                    // Only a screen that received message 127 goes on to the confirmation screen.
                    // Otherwise a timeout just closes it.
                    if(learningFlag){
                        Intent intent = new Intent(SweepLearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId",ziId);
                        // subVersion is forwarded only when the incoming intent had one.
                        if (getIntent().getExtras().get("subVersion") != null) {
                            intent.putExtra("subVersion",getIntent().getExtras().get("subVersion").toString());
                        }

                        startActivity(intent);
                        finish();
                    }else{
                        finish();
                    }
                }

                break;
            case 29:
                // Stopping the tick chain first keeps the countdown from finishing the screen
                // during the one-second delay below.
                getHandler().removeMessages(7);
                if(mLoadingDialog !=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SweepLearnGuideA2Activity.this, "学习成功");
                if(mediaPlayer01 !=null){
                    mediaPlayer01.release();
                }
                // The one-second delay leaves the success toast visible before the confirmation
                // screen replaces this one.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SweepLearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId",ziId);
                        if (getIntent().getExtras().get("subVersion") != null) {
                            intent.putExtra("subVersion",getIntent().getExtras().get("subVersion").toString());
                        }
                        startActivity(intent);
                        finish();
                    }
                },1000);
                break;
            case 128:
                // The failure screen receives ziId, the fixed tag "005" and learnGuide, so it
                // knows which device and key failed.
                Intent intent = new Intent(SweepLearnGuideA2Activity.this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "005");
                intent.putExtra("learnGuide", learnGuide);
                if (getIntent().getExtras().get("subVersion") != null) {
                    intent.putExtra("subVersion", getIntent().getExtras().get("subVersion").toString());
                }
                startActivity(intent);
                finish();
                break;
            case 127:
                // After this the tick chain needs about ten more ticks. The case 7 branch then
                // opens the confirmation screen, unless message 29 or 128 arrives first.
                initLoadDialog();
                learningFlag = true;
                sec = 10;
                break;
            case 62:
                // msg.obj is the server's msg text or the transport error string from
                // enterLearnState.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


    private void initLoadDialog() {
        // Each call creates a new dialog. It is dismissed on success in case 29 or in onDestroy.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        //显示loadingdialog
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player and dismissing the dialog here covers every exit path, including
        // back and the timeout.
        if(mediaPlayer01 !=null){
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
