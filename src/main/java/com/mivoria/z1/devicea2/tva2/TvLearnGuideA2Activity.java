/*
 * Guides the user through teaching one TV or set-top-box remote key. It picks the key from the
 * learnGuide extra, shows its label, can play a voice prompt, and posts a key-study request for
 * that key. A one-second countdown driven by handler message 7 then runs while events arrive. A
 * learn event shows a saving dialog and shortens the countdown to 10 s, a second event counts as
 * success, and a fail event opens the failure screen. When the countdown ends, the screen opens
 * the confirm screen if a learn event was seen and otherwise just closes; extras isTv, ziId,
 * deviceId and deviceModel must be present, and subVersion is optional and passed on.
 */
package com.mivoria.z1.devicea2.tva2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.devicea2.SureLearnA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class TvLearnGuideA2Activity extends BaseActivity {
    private boolean isTv;
    private StateButton mStateButton;
    private String userId;
    private String ziId;
    /**
     * Seconds left in the countdown. Each tick of message 7 lowers it by one, and a LearnEvent
     * resets it to 10.
     */
    private int sec = 30;
    /**
     * Set once a LearnEvent arrives; at timeout it decides between opening the confirm screen and
     * simply closing.
     */
    private boolean learningFlag = false;
    private TextView mLearnGuide;
    private TextView tv_guide_device;
    private TextView tv_2_second;
    private TextView tv_press;
    private LoadingDialog mLoadingDialog;
    /**
     * Key index from the learnGuide extra. It selects the key in initView and is passed on to the
     * confirm and failure screens.
     */
    private int learnGuide;
    /**
     * "004" for a TV and "006" otherwise; sent as the type extra to the confirm screen.
     */
    private String deviceType = "";
    private TitleView mTitleView;
    private LinearLayout ll_learn_bg;
    /**
     * The one player for the current voice prompt; it is released on success and in onDestroy.
     */
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learn_guide_new);
        // Obtains the shared Netty handler instance before any learn request is sent; the same
        // call is repeated when the server answers with flag 5003.
        NettyHandlerUtil.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing pending ticks first keeps a single countdown chain; without it each return to
        // the screen would add another chain, and sec would drop more than once a second.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    private void initView() {
        // The cast unboxes the extra, so isTv must be present as a Boolean.
        isTv = (Boolean) this.getIntent().getExtras().get("isTv");
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = this.getIntent().getExtras().get("ziId").toString();
        mLearnGuide = (TextView) findViewById(R.id.tv_learn_guide);
        tv_2_second = (TextView) findViewById(R.id.tv_2_second);
        tv_press = (TextView) findViewById(R.id.tv_press);
        tv_guide_device = (TextView) findViewById(R.id.tv_guide_device);
        mTitleView = (TitleView) findViewById(R.id.title_learn_guide);
        ll_learn_bg = (LinearLayout) findViewById(R.id.ll_learn_bg);
        // The B3 check below runs after this one, so a B3 model shows its own picture even when
        // subVersion is "D".
        if (getIntent().getExtras().get("subVersion") != null) {
            if (getIntent().getExtras().get("subVersion").toString().equals("D")) {
                ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_d1);
            }
        }
        String model = AddressNameUtil.getAiModel(ziId);
        if (model.contains("B3")) {
            ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }
        mTitleView.setHead(R.string.tv_learn_guide);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            public void onBack() {
                TvLearnGuideA2Activity.this.finish();
            }

            public void onFunction() {
            }

            public void onFunctionText() {
            }
        });
        // deviceType follows isTv here. The set-top-box branch keeps the default device text and
        // only changes the title.
        if (isTv) {
            this.deviceType = "004";
            tv_guide_device.setText("提示灯变为红色后，将" + "电视遥控器对");
        } else {
            this.deviceType = "006";
            mTitleView.setHead("机顶盒遥控学习");
        }
        // Without a learnGuide extra no key is chosen and no learn request is sent, so unless a
        // learn event arrives the countdown runs out and the screen closes after about 30 s.
        if (this.getIntent().getExtras().get("learnGuide") != null) {
            // Calling toString before parseInt accepts the extra whether it is stored as an int or
            // a String; a non-numeric value throws NumberFormatException.
            this.learnGuide = Integer.parseInt(this.getIntent().getExtras().get("learnGuide").toString());
            // Each case maps the index to a visible label, the key name sent to the server, and
            // two prompt clips, the first for a TV and the second for a set-top box. Values that
            // match no case, such as 14 to 20, send nothing and leave the default label.
            switch (learnGuide) {
                case 1:
                    setViewAndVoiceDate(getString(R.string.Switch), "power", R.raw.recording_77, R.raw.recording_77);
                    break;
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
                    // For the power key a TV sends "power" and a set-top box sends "powertv"; both
                    // play the same clip.
                    tv_guide_device.setText("提示灯变为红色后，将" + "电视遥控器对");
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
                    // Mute sets its label and request directly and plays one clip for both device
                    // kinds.
                    tv_guide_device.setText("提示灯变为红色后，将" + "电视遥控器对");
                    mLearnGuide.setText("静音");
                    enterLearnState("mute");
                    if (SharedpreferencesUtil.get("voice")) {
                        //初始化
                        mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_7);
                        //播放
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
                    // The channel keys send their request but play no prompt.
                    mLearnGuide.setText("频道+");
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
     * Shows the key label and sends the learn request for the key. Then, only when the "voice"
     * preference is on, it plays recording1 for a TV or recording2 otherwise; for example, key
     * "up" on a set-top box plays recording_82.
     */
    private void setViewAndVoiceDate(String name, String key, int recording1, int recording2) {
        mLearnGuide.setText(name);
        enterLearnState(key);
        if (SharedpreferencesUtil.get("voice")) {
            //初始化
            if (isTv) {
                mediaPlayer01 = MediaPlayer.create(this, recording1);
            } else {
                mediaPlayer01 = MediaPlayer.create(this, recording2);
            }
            //播放
            mediaPlayer01.start();
        }
    }

    /**
     * Posts a key-study request with the same key name in sendMsg, oper and pushKey, and with
     * device type "004" or "006" chosen by isTv. Results go straight to callBackUiThread: flag 1
     * becomes message 61, which has no case there and so changes nothing on screen. Flag 5003
     * re-obtains the Netty instance, and any other flag or a failed request is shown as a toast
     * through message 62.
     */
    private void enterLearnState(final String sendMsg) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("macId", ziId);
        map.put("sendMsg", sendMsg);
        map.put("oper", sendMsg);
        map.put("pushKey", sendMsg);
        if (isTv) {
            map.put("deviceType", "004");
        } else {
            map.put("deviceType", "006");
        }
        // deviceId must be in the extras; it is read again each time a request or an intent is
        // built.
        map.put("deviceId", this.getIntent().getExtras().get("deviceId").toString());
        instans.requestPostByAsynewApi("subset/infrared/keyStudy?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("enterLearnState", "onSuccess: " + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(61);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else if (5003 == simpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {
                    // message.obj carries the server's message text, which case 62 shows.
                    Message message = getHandler().obtainMessage(62);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message0 = getHandler().obtainMessage(62);
                message0.obj = message;
                callBackUiThread(message0);
            }
        });
    }

    /**
     * Turns the event into handler message 29, the success case; the event text is only logged.
     */
    public void onEventMainThread(SecondEvent secondEvent) {
        Log.e("nettyUtil", secondEvent.getMsg());
        Message message = new Message();
        message.what = 29;
        getHandler().sendMessage(message);
    }

    /**
     * Sends handler message 128, which opens the failure screen.
     */
    public void onEventMainThread(LearnFailEvent learnFailEvent) {
        Log.e("nettyUtil", learnFailEvent.getMsg());
        Message message = new Message();
        message.what = 128;
        getHandler().sendMessage(message);
    }

    /**
     * Sends handler message 127, which marks learning as started and shows the saving dialog.
     */
    public void onEventMainThread(LearnEvent learnEvent) {
        Log.e("nettyUtil", learnEvent.getMsg());
        Message message = new Message();
        message.what = 127;
        getHandler().sendMessage(message);
    }

    // 7: countdown tick, 29: SecondEvent, 127: LearnEvent, 128: LearnFailEvent
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case 7:
                // Tracing from the start value 30: the first tick shows 29, and after 29 ticks sec
                // is 1. So the 30th tick, about 30 s after onResume, takes the end branches
                // instead of rescheduling.
                int i = this.sec;
                if (i > 1) {
                    this.sec = i - 1;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, Integer.valueOf(this.sec)));
                    return;
                } else if (this.learningFlag) {
                    // The confirm screen gets the key index, device type, ids and model, plus
                    // subVersion only when it is present.
                    Intent intent = new Intent(this, SureLearnA2Activity.class);
                    intent.putExtra("learnGuide", this.learnGuide);
                    intent.putExtra("type", this.deviceType);
                    intent.putExtra("ziId", this.ziId);
                    intent.putExtra("isTv", this.isTv);
                    intent.putExtra("deviceId", this.getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                    if (this.getIntent().getExtras().get("subVersion") != null) {
                        intent.putExtra("subVersion", this.getIntent().getExtras().get("subVersion").toString());
                    }
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    finish();
                    return;
                }
            // A SecondEvent counts as success: stop the countdown, close the saving dialog, stop the
            // prompt audio and open the confirm screen after 1 s.
            case 29:
                // Removing the pending tick keeps the countdown from also reaching its end branch
                // and opening a screen or finishing on its own during the one-second delay.
                getHandler().removeMessages(7);
                LoadingDialog loadingDialog = this.mLoadingDialog;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                Toast.makeText(this, "学习成功", Toast.LENGTH_SHORT).show();
                if (mediaPlayer01 != null) {
                    mediaPlayer01.release();
                }
                // These extras match those of the timeout path, so the confirm screen gets the
                // same data either way.
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(TvLearnGuideA2Activity.this, SureLearnA2Activity.class);
                        intent.putExtra("learnGuide", TvLearnGuideA2Activity.this.learnGuide);
                        intent.putExtra("type", TvLearnGuideA2Activity.this.deviceType);
                        intent.putExtra("ziId", TvLearnGuideA2Activity.this.ziId);
                        intent.putExtra("isTv", TvLearnGuideA2Activity.this.isTv);
                        intent.putExtra("deviceId", TvLearnGuideA2Activity.this.getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("deviceModel", TvLearnGuideA2Activity.this.getIntent().getExtras().get("deviceModel").toString());
                        if (TvLearnGuideA2Activity.this.getIntent().getExtras().get("subVersion") != null) {
                            intent.putExtra("subVersion", TvLearnGuideA2Activity.this.getIntent().getExtras().get("subVersion").toString());
                        }
                        TvLearnGuideA2Activity.this.startActivity(intent);
                        TvLearnGuideA2Activity.this.finish();
                    }
                }, 1000);
                return;
            case 127:
                // Each LearnEvent makes a new dialog and overwrites the reference, so only the
                // latest one is dismissed later.
                initLoadDialog();
                learningFlag = true;
                // Sets the remaining time to 10 without restarting the tick chain. The running
                // chain shows 9 at its next tick and reaches the end about 10 s later, where
                // learningFlag now opens the confirm screen.
                sec = 10;
                return;
            case 128:
                // The failure screen gets tag "004" for both TV and set-top box, while the confirm
                // screen gets deviceType.
                Intent intent = new Intent(this, AirAutoFailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("tag", "004");
                intent.putExtra("learnGuide", learnGuide);
                intent.putExtra("isTv", isTv);
                intent.putExtra("deviceId", this.getIntent().getExtras().get("deviceId").toString());
                intent.putExtra("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
                if (this.getIntent().getExtras().get("subVersion") != null) {
                    intent.putExtra("subVersion", this.getIntent().getExtras().get("subVersion").toString());
                }
                startActivity(intent);
                finish();
                return;
            case 62:
                // Shows the error text from a failed or rejected request; the countdown keeps
                // running.
                Toast.makeText(this, String.valueOf(message.obj), Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    /**
     * Shows the saving message once a LearnEvent arrives. The dialog is dismissed on success or in
     * onDestroy.
     */
    private void initLoadDialog() {
        this.mLoadingDialog = new LoadingDialog(this);
        this.mLoadingDialog.setMessage(R.string.saving);
        this.mLoadingDialog.show();
    }

    /**
     * Releases the prompt player and dismisses the dialog when the screen goes away, whichever
     * path closed it.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
        LoadingDialog loadingDialog = this.mLoadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
