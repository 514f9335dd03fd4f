/*
 * Guides the user through teaching one sweeper remote key to the infrared hub. The key chosen by
 * the learnGuide extra is sent to keyStudy, a voice prompt may play, and a countdown on the button
 * gives the user time to press the key. onResume starts the countdown tick (what 7) on the shared
 * handler. The three event handlers turn learning-started, learned and failed events into what
 * codes 127, 29 and 128 for callBackUiThread. A start event shortens the countdown to ten seconds;
 * success, or expiry after a start, opens SureLearnActivity; failure opens AirAutoFailActivity;
 * expiry with no start just closes the page.
 */
package com.mivoria.z1.device.sweep;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.device.SureLearnActivity;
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
import java.util.Map;

/**
 * 扫地机学习引导页面
 */
public class SweepLearnGuideActivity extends BaseActivity {
    private StateButton mStateButton;//倒计时按钮
    private String userId;
    /**
     * Sent as deviceType in the learn request; the same code "005" is passed as type or tag to the
     * next screens.
     */
    private String deviceType="005";//设备代码
    private String ziId;//芝巢ID
    private TextView mLearnGuide;//引导文字
    private TitleView mTitleView;


    private LinearLayout ll_learn_bg;
    private MediaPlayer mediaPlayer01;
    /**
     * Key index from the learnGuide extra, 1 to 8, forwarded unchanged to the success and failure
     * screens; it stays 0 if the extra is absent.
     */
    private int learnGuide;

    private TextView guideDevice;//设备名称
    private TextView tv_2_second;
    private TextView tv_press;

    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_learn_guide);

        NettyHandlerUtil.getInstance();

        initView();
    }

    @Override
    public void onResume() {
        super. onResume();

        // Clearing any pending tick first keeps a single countdown chain: without it each return
        // to the page would queue another tick, and the count would drop by two or more per
        // second.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed( 7,1000);
    }

    /**
     * 初始化页面
     *
     */
    private void initView() {
        mStateButton=(StateButton) findViewById( R.id.bt_sec);

        //              从缓存中获取数据
        userId= SharedpreferencesUtil.get( "userphone", "");
        // ziId is required: a missing extra makes toString throw, and the value is later sent both
        // as macId and as ziId.
        ziId=getIntent().getExtras().get( "ziId").toString();
        mLearnGuide=(TextView) findViewById( R.id.tv_learn_guide);
        mTitleView=(TitleView) findViewById( R.id.title_learn_guide);
        ll_learn_bg=(LinearLayout) findViewById( R.id.ll_learn_bg);
        ll_learn_bg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swap));
        guideDevice=(TextView) findViewById( R.id.tv_guide_device);
        tv_2_second= (TextView) findViewById(R.id.tv_2_second);
        tv_press= (TextView) findViewById(R.id.tv_press);

        guideDevice.setText("提示灯变为红色后，将扫地机遥控器对");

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

        // Without a learnGuide extra the page shows its layout but sends no learn request and
        // plays no prompt; the countdown started in onResume still runs and closes the page.
        if (getIntent().getExtras().get("learnGuide") == null) {
            return;
        }
        learnGuide=Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());


        // Each case sets the key label and sends its key name to the server. Cases 2 to 5 are
        // directional keys that must be held, so they swap in the long-press text and show the
        // two-second hint. A voice prompt plays only when the voice preference is on, and any
        // other value sends nothing.
        switch ( learnGuide){
            case 1:
                mLearnGuide.setText(R.string.Switch);
                enterLearnState("power");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_22);
                    mediaPlayer01.start();
                }
                break;

            case 2:
                mLearnGuide.setText("向上");
                tv_press.setText(R.string.long_click);
                tv_2_second.setVisibility(View.VISIBLE);
                enterLearnState("up");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_24);
                    mediaPlayer01.start();
                }
                break;
            case 3:
                mLearnGuide.setText("向下");
                tv_press.setText(R.string.long_click);
                tv_2_second.setVisibility(View.VISIBLE);
                enterLearnState("down");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_25);
                    mediaPlayer01.start();
                }
                break;
            case 4:
                mLearnGuide.setText("向左");
                tv_press.setText(R.string.long_click);
                tv_2_second.setVisibility(View.VISIBLE);
                enterLearnState("left");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_26);
                    mediaPlayer01.start();
                }
                break;
            case 5:
                mLearnGuide.setText("向右");
                tv_press.setText("长按");
                tv_2_second.setVisibility(View.VISIBLE);
                enterLearnState("right");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_27);
                    mediaPlayer01.start();
                }
                break;
            case 6:
                mLearnGuide.setText("回充");
                enterLearnState("charge");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_23);
                    mediaPlayer01.start();
                }
                break;
            case 7:
                mLearnGuide.setText(R.string.Edgeways_mode);
                enterLearnState("edgewise");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_28);
                    mediaPlayer01.start();
                }
                break;
            case 8:
                mLearnGuide.setText(R.string.Strong_mode);
                enterLearnState("strong");
                //判断录音是否打开
                if (SharedpreferencesUtil.get("voice")) {
                    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_29);
                    mediaPlayer01.start();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 发送学习指令
     * @param sendMsg 指令名称
     */
    private void enterLearnState(final String sendMsg) {
        // Builds the keyStudy request: the same key name goes under sendMsg, oper and pushKey, and
        // ziId goes under both macId and ziId. deviceId is read from the extras here, so a missing
        // deviceId throws before any request is made.
        NetWorkUtil util=NetWorkUtil.instans();
        Map<String,String> map =new HashMap<>();
        map.put( "userId", userId);
        map.put( "appId", DifferConstans.APPID_S);
        map.put("macId",ziId);
        map.put("ziId",ziId);

        map.put("sendMsg",sendMsg);
        map.put("oper",sendMsg);
        map.put("pushKey",sendMsg);
        map.put("deviceType", deviceType);
        map.put("deviceId",getIntent().getExtras().get("deviceId").toString());

        // Success only logs; the page moves on only through the events handled below and through
        // the countdown.
        util.requestPostByAsynewApi("subset/infrared/keyStudy?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("enterLearnState","onSuccess: "+respone);
            }

            @Override
            public void onFail(final String message) {
                // The failure callback posts to the handler so the toast is shown on the handler's
                // thread rather than on the callback's thread.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(SweepLearnGuideActivity.this, message);
                    }
                });
            }
        });
    }


    /**
     * Learning succeeded: forwards what 29, so callBackUiThread moves on to the confirmation
     * screen.
     */
    public void onEventMainThread(SecondEvent event){
        Log.e("nettyUtil",event.getMsg());
        Message msg=new Message();
        msg.what=29;
        getHandler().sendMessage(msg);
    }
    /**
     * Learning failed: forwards what 128, which opens the failure screen.
     */
    public void onEventMainThread(  LearnFailEvent event){
        Log.e("nettyUtil",event.getMsg());
        Message msg=new Message();
        msg.what=128;
        getHandler().sendMessage(msg);
    }
    //根据事件处理消息，发送什么事件，响应什么事
    public void onEventMainThread(LearnEvent event){
        // Learning started: forwards what 127, which shows the saving dialog and resets the
        // countdown.
        Log.e("nettyUtil",event.getMsg());
        Message msg=new Message();
        msg.what=127;
        getHandler().sendMessage(msg);

    }
    @Override
    public void callBackUiThread( Message msg) {
        switch ( msg.what) {
            //学习成功
            case 29:
                // The dialog exists only if a start event (127) arrived first, hence the null
                // check.
                if (mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show( this, "学习成功");
                if (mediaPlayer01!=null){
                    mediaPlayer01.release();
                }
                // The one-second delay lets the success toast be seen before this page finishes;
                // the extras match those sent when the countdown expires after a start.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent ent = new Intent( SweepLearnGuideActivity.this,SureLearnActivity.class);
                        ent.putExtra("learnGuide",learnGuide);
                        ent.putExtra( "type", "005");
                        ent.putExtra( "ziId",ziId);
                        ent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                        ent.putExtra("deviceModel", getIntent().getExtras().get( "deviceModel").toString());
                        startActivity(ent);
                        finish();
                    }
                },1000);
                break;
            //倒数30s
            case 7:
                // Worked example: sec starts at 30, and each tick lowers it by one and
                // reschedules. The 29th tick shows 1, and the 30th reaches the branches below
                // about 30 seconds after onResume.
                if (sec > 1){
                    sec--;
                    getHandler().sendEmptyMessageDelayed( 7, 1000);
                    mStateButton.setText( getResources().getString( R.string.sec_30, sec));

                }else if (learningFlag){
                    Intent ent=new Intent( this, SureLearnActivity.class);
                    ent.putExtra("learnGuide",learnGuide);
                    ent.putExtra( "type", "005");
                    ent.putExtra( "ziId",ziId);
                    ent.putExtra("deviceId",getIntent().getExtras().get("deviceId").toString());
                    ent.putExtra("deviceModel", getIntent().getExtras().get( "deviceModel").toString());
                    startActivity(ent);
                    finish();
                }else{
                    finish();
                }
                break;
            //学习开始
            case 127:
                // A start event sets learningFlag and resets the remaining time to 10, so the
                // running tick chain now counts down from 10 instead of from what was left of 30.
                initLoadDialog();
                learningFlag=true;
                sec=10;
                break;

            //学习失败页面跳转
            case 128:
                // The failure screen receives ziId, the "005" tag and the learnGuide index.
                Intent ent=new Intent( this, AirAutoFailActivity.class);
                ent.putExtra( "ziId", ziId);
                ent.putExtra("tag", "005");
                ent.putExtra("learnGuide",learnGuide);
                startActivity(ent);
                finish();
                break;
        }
    }
    /**
     * Set only by the start event; decides whether countdown expiry opens the confirmation screen
     * or just finishes.
     */
    private boolean learningFlag=false;
    /**
     * Seconds left on the countdown button: 30 at first, reset to 10 by a start event.
     */
    private int sec=30;



    /**
     * Creates a new saving dialog on each start event; the field keeps only the latest one, which
     * is what success and onDestroy dismiss.
     */
    private void initLoadDialog() {
        mLoadingDialog=new LoadingDialog(this);
        mLoadingDialog.setMessage(R.string.saving);
        mLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice player and dismisses the dialog in case the page closes during
        // playback or while saving.
        if (mediaPlayer01!=null){
            mediaPlayer01.release();
        }

        if (mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }
}
