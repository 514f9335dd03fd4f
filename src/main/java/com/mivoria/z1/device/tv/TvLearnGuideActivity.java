/*
 * Runs one infrared key-learning step for a TV or set-top box remote and sends the user to a
 * confirm screen or a failure screen. initView reads the launch extras, picks the key from the
 * learnGuide code, shows its label, may play a voice prompt, and posts a keyStudy request.
 * Incoming SecondEvent, LearnEvent and LearnFailEvent objects each post a handler message.
 * callBackUiThread handles those messages together with the once-per-second countdown, so the sec,
 * learningFlag and cmds fields link the events to the moment and target of navigation.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.SureLearnActivity;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * 学习界面
 */
public class TvLearnGuideActivity extends BaseActivity {

    private boolean isTv;//判断是电视还是机顶盒的标记
    private StateButton mStateButton; //秒
    private TextView tv_press, tv_2_second, tv_guide_device;
    private TextView mLearnGuide;
    private String userId;
    private String ziId;
    /**
     * Seconds left on the countdown. It starts at 30 and is set to 10 when a LearnEvent arrives.
     */
    private int sec = 30;//秒表
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private MediaPlayer mediaPlayer01;
    /**
     * Raw learnGuide extra. It picks the key in initView and is sent on to the next screen
     * unchanged.
     */
    private int learnGuide;
    /**
     * Set by message 127. When the countdown expires, this chooses SureLearnActivity over a plain
     * finish.
     */
    private boolean learningFlag = false;
    /**
     * Last command text from a SecondEvent, not counting the success message. It is passed on as
     * the cmds extra only when non-empty.
     */
    private CharSequence cmds = "";//事件的指令
    private String deviceType;//设备类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_guide);
        // Gets the NettyHandlerUtil instance before initView sends the learn request.
        // enterLearnState gets it again when the server returns flag 5003.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown. Each message 7 lowers sec by one and posts itself again one second
        // later (see callBackUiThread). A pending tick is cleared first, so only one chain runs.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    private void initView() {

        // The launch intent must carry isTv and ziId. deviceId and deviceModel are read later in
        // the same way. Calling toString on a missing key throws, so the screen can't start
        // without them.
        isTv = (boolean) getIntent().getExtras().get("isTv");

        mStateButton = (StateButton) findViewById(R.id.bt_sec);//秒表
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        mLearnGuide = (TextView) findViewById(R.id.tv_learn_guide);//学习向导名称
        tv_2_second = (TextView) findViewById(R.id.tv_2_second);
        tv_press = (TextView) findViewById(R.id.tv_press);
        tv_guide_device = (TextView) findViewById(R.id.tv_guide_device);
        //标题栏
        mTitleView = (TitleView) findViewById(R.id.title_learn_guide);
        mTitleView.setHead(R.string.tv_learn_guide);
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
        //根据标记判断是电视还是机顶盒
        if (isTv) {
            // Type codes 004 (TV) and 006 (set-top box) are sent on as the type extra.
            // enterLearnState sends the same codes.
            deviceType = "004";
            tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
        } else {
            deviceType = "006";
            mTitleView.setHead("机顶盒遥控学习");
        }
        //根据跳转到自动学习界面携带的值进行相应指令的学习
        if (getIntent().getExtras().get("learnGuide")!=null){
            learnGuide =Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
            switch (learnGuide) {
                case 1:
                    tv_guide_device.setText("提示灯变为红色后，将机顶盒遥控器对");
                    setViewAndVoiceDate(getString(R.string.Switch), "power", R.raw.recording_77, R.raw.recording_77);
                    break;


                // Cases 2–5, 11 and 12 show the long-press text and the two-second hint, because
                // these keys are learned by holding them.
                case 2:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向上", "up", R.raw.recording_8, R.raw.recording_82);
                    break;
                case 3:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向下", "down", R.raw.recording_9, R.raw.recording_83);
                    break;
                case 4:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向左", "left", R.raw.recording_10, R.raw.recording_84);
                    break;
                case 5:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("向右", "right", R.raw.recording_11, R.raw.recording_85);
                    break;
                case 6:
                    setViewAndVoiceDate(getString(R.string.sure), "ok", R.raw.recording_12, R.raw.recording_81);
                    break;
                case 7:
                    setViewAndVoiceDate(getString(R.string.main_page), "boot", R.raw.recording_13, R.raw.recording_79);
                    break;
                case 8:
                    setViewAndVoiceDate("返回", "back", R.raw.recording_15, R.raw.recording_80);
                    break;
                case 9:
                    setViewAndVoiceDate("菜单", "menu", R.raw.recording_14, R.raw.recording_78);
                    break;
                case 10:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
                    // The TV power key is sent as power and the set-top box one as powertv. Both
                    // play the same clip.
                    if (isTv) {
                        setViewAndVoiceDate("开关", "power", R.raw.recording_6, R.raw.recording_6);
                    } else {
                        setViewAndVoiceDate("开关", "powertv", R.raw.recording_6, R.raw.recording_6);
                    }
                    break;
                case 11:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("音量+", "volplus", R.raw.recording_16, R.raw.recording_86);
                    break;
                case 12:
                    tv_press.setText(R.string.long_click);
                    tv_2_second.setVisibility(View.VISIBLE);
                    setViewAndVoiceDate("音量-", "volminus", R.raw.recording_17, R.raw.recording_87);
                    break;
                case 13:
                    tv_guide_device.setText("提示灯变为红色后，将电视遥控器对");
                    mLearnGuide.setText("静音");
                    // Mute skips setViewAndVoiceDate, so its single clip plays whichever device
                    // type is set.
                    enterLearnState("mute");
                    if (SharedpreferencesUtil.get("voice")) {
                        mediaPlayer01 = MediaPlayer.create(TvLearnGuideActivity.this, R.raw.recording_7);
                        mediaPlayer01.start();
                    }
                    break;
                case 21:
                    setViewAndVoiceDate("1", "1", R.raw.recording_67, R.raw.recording_88);
                    break;
                case 22:
                    setViewAndVoiceDate("2", "2", R.raw.recording_68, R.raw.recording_89);
                    break;
                case 23:
                    setViewAndVoiceDate("3", "3", R.raw.recording_69, R.raw.recording_90);
                    break;
                case 24:
                    setViewAndVoiceDate("4", "4", R.raw.recording_70, R.raw.recording_91);
                    break;
                case 25:
                    setViewAndVoiceDate("5", "5", R.raw.recording_71, R.raw.recording_92);
                    break;
                case 26:
                    setViewAndVoiceDate("6", "6", R.raw.recording_72, R.raw.recording_93);
                    break;
                case 27:
                    setViewAndVoiceDate("7", "7", R.raw.recording_73, R.raw.recording_94);
                    break;
                case 28:
                    setViewAndVoiceDate("8", "8", R.raw.recording_74, R.raw.recording_95);
                    break;
                case 29:
                    setViewAndVoiceDate("9", "9", R.raw.recording_75, R.raw.recording_96);
                    break;
                case 30:
                    setViewAndVoiceDate("0", "0", R.raw.recording_76, R.raw.recording_97);
                    break;
                case 31:
                    setViewAndVoiceDate("信号源", "signal", R.raw.recording_98, R.raw.recording_99);
                    break;
                case 32:
                    mLearnGuide.setText("频道+");
                    // Channel up and down send the request with no voice prompt.
                    enterLearnState("chplus");
                    break;
                case 33:
                    mLearnGuide.setText("频道-");
                    enterLearnState("chminus");
                    break;

            }
        }

    }

    /**
     * 设置界面的文字和根据文字的修改声音
     *
     * @param loadTitle      展示的学习按键名称
     * @param oper           请求的指定名称
     * @param tvRawId        展示的文字(tv)的语音id
     * @param mechineRawId   展示的文字(mechine)的语音id
     */

    private void setViewAndVoiceDate(String loadTitle, String oper, int tvRawId, int mechineRawId) {

        // The label is set and the request sent before any sound plays. The voice preference only
        // gates the audio.
        mLearnGuide.setText(loadTitle);
        enterLearnState(oper);
        if (SharedpreferencesUtil.get("voice")) {
            // The clip is chosen by device type. For example, learnGuide 2 plays recording_8 on a
            // TV and recording_82 on a set-top box.
            if (isTv) {
                mediaPlayer01 = MediaPlayer.create(TvLearnGuideActivity.this, tvRawId);
            } else {
                mediaPlayer01 = MediaPlayer.create(TvLearnGuideActivity.this, mechineRawId);
            }
            mediaPlayer01.start();

        }

    }

    /**
     * 进入学习状态
     *
     * @param sendMsg 要学习的按键指令
     */
    private void enterLearnState(final String sendMsg) {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil util = NetWorkUtil.instans();
        map.put("userId", userId);//用户ID
        map.put("macId", ziId);//子网关id

        // The same key name goes into sendMsg, oper and pushKey.
        map.put("sendMsg", sendMsg);
        map.put("oper", sendMsg);
        map.put("pushKey", sendMsg);
        // Worked out again from isTv, so it always matches the deviceType field set in initView.
        if (isTv) {
            map.put("deviceType", "004");//设备类型
        } else {
            map.put("deviceType", "006");//设备类型
        }
        // The deviceId extra is required here as well. It is read fresh from the intent on each
        // request.
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());//设备id

        String url = "subset/infrared/keyStudy?";
        // Asynchronous POST to the relative keyStudy path. Success and failure both come back
        // through ReqCallBack.
        util.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("enterLearnState", "onSuccess: " + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                int flag = simpleEntty.getFlag();//错误编码
                // Only flag 5003 is acted on. Other results change nothing, so the
                // screen relies on the countdown and the events below.
                if (5003 == flag) {
                    NettyHandlerUtil.getInstance();
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request only shows the error text. The countdown keeps running and ends
                // the screen on timeout.
                Toast.makeText(TvLearnGuideActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*
     * 收到指令发来的内容
     */
    public void onEventMainThread(SecondEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Every message except the success text is kept as the learned command. For example, a
        // SecondEvent carrying "学习成功" leaves cmds as it was but still triggers message 29.
        if (!msg.equals("学习成功")){
            cmds =msg;
        }
        // Each event handler only posts a message code, so all screen changes and navigation
        // happen in callBackUiThread, in order.
        Message message = new Message();
        message.what = 29;
        getHandler().sendMessage(message);
    }

    /*
     * 学习失败
     */
    public void onEventMainThread(LearnFailEvent event) {
        Log.e("nettyUtil", event.getMsg());
        // Code 128 makes callBackUiThread open the failure screen.
        Message message = new Message();
        message.what = 128;
        getHandler().sendMessage(message);
    }

    /*
     * 收到学习事件，显示保存弹窗
     */
    public void onEventMainThread(LearnEvent event) {
        Log.e("nettyUtil", event.getMsg());
        // Code 127 makes callBackUiThread show the saving dialog and shorten the countdown.
        Message message = new Message();
        message.what = 127;
        getHandler().sendMessage(message);
    }


    @Override
    public void callBackUiThread(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 7:
                // From 30, the ticks show 29 down to 1. The tick that finds sec at 1 posts no new
                // tick and acts on learningFlag, about 30 seconds after onResume.
                if (sec > 1) {
                    sec = sec - 1;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else if (learningFlag) {
                    intent = new Intent(this, SureLearnActivity.class);
                    intent.putExtra("learnGuide", learnGuide);
                    intent.putExtra("ziId", ziId);//子网关
                    intent.putExtra("isTv", isTv);
                    intent.putExtra("type", deviceType);
                    intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                    // cmds starts empty, so the extra is left out when no command text came.
                    if (!TextUtils.isEmpty(cmds)){
                        intent.putExtra("cmds", cmds);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case 127:
                // Setting sec to 10 gives about ten more ticks before the countdown navigates.
                // From sec 25 this cuts the wait; from sec 4 it makes it longer.
                initLoadDialog();
                learningFlag = true;
                // The value is overwritten, so a second LearnEvent restarts the ten-second wait.
                sec = 10;
                break;
            case 128:
                // Uses the air-conditioner failure screen. The tag extra is 004 for both TVs and
                // set-top boxes.
                intent = new Intent(this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);//子网关id
                intent.putExtra("tag", "004");
                intent.putExtra("learnGuide", learnGuide);
                intent.putExtra("isTv", isTv);
                intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                startActivity(intent);
                finish();
                break;
            case 29:
                // Clears the pending tick so the countdown can't finish or navigate again while
                // the delayed navigation below is waiting.
                getHandler().removeMessages(7);
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                if (mediaPlayer01 != null) {
                    mediaPlayer01.release();
                }
                // Navigation runs one second later through the same handler and carries the same
                // extras as the countdown path in case 7.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TvLearnGuideActivity.this, SureLearnActivity.class);
                        intent.putExtra("learnGuide", learnGuide);
                        intent.putExtra("type", deviceType);
                        intent.putExtra("ziId", ziId);//子网关id
                        intent.putExtra("isTv", isTv);
                        intent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        if (!TextUtils.isEmpty(cmds)){
                            intent.putExtra("cmds", cmds);
                        }
                        startActivity(intent);
                        finish();

                    }
                },1000);
                break;
        }
    }

    /**
     * Shows the saving dialog and keeps it in mLoadingDialog, so message 29 and onDestroy can
     * dismiss it.
     */
    private void initLoadDialog() {
        //保存中的弹窗
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.save);
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the voice player and closes any dialog still open when the activity ends,
        // whichever path finished it.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
