/*
 * Runs the second step of adding a curtain or screen-curtain device. It reads the device's codes
 * and flags from the launching intent, labels the screen, and can play a voice prompt. The user
 * then taps open, close or stop to try each code before confirming. onCreate calls initView before
 * initListener, because the listeners attach to views that initView looks up. Handler messages
 * delivered to callBackUiThread decide what happens next: code 165 opens a device control screen
 * and finishes this one. An EventBusEntity event or a close event naming this class also finishes
 * the activity.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CloseActivityEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

public class CurtainsStepTwoActivity extends BaseActivity {
    private TitleView mTitleView;

    private ImageView mLearnHelp;
    private RelativeLayout closeRl;
    private RelativeLayout opneRl;
    private RelativeLayout stopRl;
    private TextView closeTv;
    private TextView opneTv;
    private TextView stopTv;
    private TextView tv_guide1;


    /**
     * Not used here beyond being forwarded unchanged to the help screen and the control screen.
     */
    private String deviceAddress;

    /**
     * True only when the "isFirst" extra's string form is exactly "1"; it picks which confirm path
     * runs in onClick.
     */
    private boolean isFirst;

    private String ziId;
    private String addressId;


    private Button sureBtn;

    /**
     * The open, close and stop codes come from the intent and are passed to studyAndControllBlind
     * when the matching button is tapped.
     */
    private String openCode;
    private String closeCode;
    private String stopCode;
    private int pid;
    private String codePid;


    /**
     * The value "1" selects the screen-curtain texts and prompt; the value is also forwarded as
     * blindType to the control screen.
     */
    private String largeClass;//判断c转屏是哪一个

    private CheckBox selectUnnorReveal;
    /**
     * Cases 165 and 166 check this for null and for showing, so they work whether or not
     * initLoadDialog ever ran.
     */
    private LoadingDialog mLoadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_learn);
        initView();
        initListener();
    }

    /**
     * Stays null when the "voice" preference is off, which is why onDestroy checks it before
     * releasing.
     */
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * Every EventBusEntity, whatever its text, is turned into handler message 1008, which
     * callBackUiThread answers by finishing the activity.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        Message m = new Message();
        m.what = 1008;
        getHandler().sendMessage(m);
    }

    public void onEventMainThread(CloseActivityEntity msg) {
        String message = msg.getMsg();
        Log.e("nettyUtil", message);

        // Only a close event naming this exact class finishes it, so close events carrying other
        // names are ignored here.
        if (message.equals("CurtainsStepTwoActivity")) {
            finish();
        }
    }


    private void initView() {
        // The extras bundle and the largeClass, deviceAddress and isFirst keys must be present,
        // since toString is called on each value directly.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        if (getIntent().getExtras().get("isFirst").toString().equals("1")) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        ziId = (String) getIntent().getExtras().get("ziId");
        openCode = (String) getIntent().getExtras().get("openCode");
        closeCode = (String) getIntent().getExtras().get("closeCode");
        stopCode = (String) getIntent().getExtras().get("stopCode");
        // The pid extra must be an Integer, because the cast unboxes it and fails on null or on
        // another type.
        pid = (int) getIntent().getExtras().get("pid");
        addressId = (String) getIntent().getExtras().get("addressId");
        codePid = (String) getIntent().getExtras().get("codePid");

        tv_guide1 = (TextView) findViewById(R.id.tv_guide1);

        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        closeTv = (TextView) findViewById(R.id.tv_close_curtains_below);
        opneTv = (TextView) findViewById(R.id.tv_open_curtains_below);
        stopTv = (TextView) findViewById(R.id.tv_stop_curtains_below);


        mLearnHelp = (ImageView) findViewById(R.id.iv_learn_help);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);


        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // For "1" the header, guide text and all three button labels are replaced; any other value
        // only sets the header and keeps the layout's own labels.
        if (largeClass.equals("1")) {
            //c转屏
            mTitleView.setHead(R.string.add_smart_c_screen);
            tv_guide1.setText(R.string.try_button_c);
            opneTv.setText(R.string.Open_Screen_curtain);
            closeTv.setText(R.string.Close_screen_curtain);
            stopTv.setText(R.string.Stop_the_curtain);

            if (SharedpreferencesUtil.get("voice")) {
                //c转屏
                mediaPlayer01 = MediaPlayer
                        .create(CurtainsStepTwoActivity.this, R.raw.recording_66);
                mediaPlayer01.start();
            }
        } else {
            mTitleView.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(CurtainsStepTwoActivity.this, R.raw.recording_36);
                mediaPlayer01.start();
            }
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
        // The open code is sent once as soon as the view is set up, before the user taps anything.
        studyAndControllBlind(openCode);

    }

    private void initListener() {
        // The activity itself is the listener, and onClick dispatches on the view id.
        sureBtn.setOnClickListener(this);
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        mLearnHelp.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //确定
            case R.id.bt_sure_config:
                // On a first add, the child device is registered with type "009" and a fixed brand
                // string; otherwise the code goes straight to the entity step.
                if (isFirst) {
                    addChildDevice(ziId, "009", "未知品牌");
                } else {
                    addBlindEntity();
                }

                break;
            //帮助
            case R.id.iv_learn_help:
                //跳转帮助界面
                Intent intent = new Intent(CurtainsStepTwoActivity.this, CurtainFailActivity.class);
                // The identifiers and the raw isFirst string are forwarded so the help screen
                // receives the same context this screen was given.
                intent.putExtra("addressId", addressId);
                intent.putExtra("ziId", ziId);
                intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceAddress", deviceAddress);
                intent.putExtra("largeClass", largeClass);
                startActivity(intent);
                break;
            // Each curtain button gives a short vibration, then sends its own code; for example,
            // tapping stop sends stopCode.
            case R.id.tv_close_curtains:
                setShake();
                studyAndControllBlind(closeCode);
                break;
            case R.id.tv_open_curtains:
                setShake();
                studyAndControllBlind(openCode);
                break;
            case R.id.tv_stop_curtains:
                setShake();
                studyAndControllBlind(stopCode);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Message 21 continues into addBlindEntity, chaining the first-add path on to the same
            // step used when isFirst is false.
            case 21:
                addBlindEntity();
                break;
            // Messages 22, 80 and 168 only show text, so msg.obj must be a String for them.
            case 22:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 80:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 168:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Message 166 hides the loading dialog first so the toast is not left behind a
            // spinner.
            case 166:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 165:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Here msg.obj must be a BlindTestEntity; the id, name, voice flag and all three
                // codes sent onward come from its getObj(), not from this screen's own extras.
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // This posts an EventBusEntity, the event type that onEventMainThread above turns
                // into a finish, before this screen navigates away.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // AppIdUtil chooses between the room-based control screen and the plain one; both
                // receive the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceAddress", deviceAddress);
                intent.putExtra("id", blindTestEntity.getObj().getId());
                intent.putExtra("addressName", blindTestEntity.getObj().getAddressName());
                intent.putExtra("voiceFlag", blindTestEntity.getObj().getVoiceFlag());
                intent.putExtra("openCode", blindTestEntity.getObj().getOpenCode());
                intent.putExtra("stopCode", blindTestEntity.getObj().getStopCode());
                intent.putExtra("closeCode", blindTestEntity.getObj().getCloseCode());
                intent.putExtra("blindType", largeClass);//主要是的判断是c屏还是遮阳布
                // relatedStatus is always sent as "-1" from this screen.
                intent.putExtra("relatedStatus", "-1");
                startActivity(intent);
                // Finishing right after startActivity keeps this step out of the back stack, so
                // Back from the control screen does not return here.
                finish();
                break;
            case 1008:
                finish();
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) this
                .getSystemService(Context.VIBRATOR_SERVICE);
        // In the pattern {0, 100}, the vibration starts with no delay and lasts 100 ms; a repeat
        // index of -1 plays it once.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }


    private void addBlindEntity() {
    }

    private void addChildDevice(String ziId, String deviceType, String deviceBrand) {

    }

    private void studyAndControllBlind(String order) {

    }
}
