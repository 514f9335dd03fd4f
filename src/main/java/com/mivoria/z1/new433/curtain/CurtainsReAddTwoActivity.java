/*
 * Shows the second step (2/2) of an infrared curtain setup. It reads the curtain class, the
 * identifiers and the open, close and stop codes from the launching intent, sets the labels and an
 * optional voice prompt, and passes the open code to studyAndControllBlind. Tapping a curtain row
 * vibrates and passes that row's code. The confirm button takes either the first-time branch or
 * the repeat branch. Results arrive as numbered messages in callBackUiThread, where 165 opens the
 * device control screen and finishes. Any EventBusEntity event, or a CloseActivityEntity naming
 * this class, also closes the screen.
 */
package com.mivoria.z1.new433.curtain;

import android.app.Service;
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

/**
 *
 * @描述：重复配置红外窗帘与上一个相同地址成功后跳转页面
 *
 */


public class CurtainsReAddTwoActivity extends BaseActivity {

    private TextView tv_guide1;
    private TextView closeTv;
    private TextView opneTv;
    private TextView stopTv;
    private RelativeLayout closeRl;
    private RelativeLayout opneRl;
    private RelativeLayout stopRl;
    private ImageView mLearnHelp;
    private Button sureBtn;
    private TitleView mTitleView;
    /**
     * Stays null unless the voice preference is on, which is why onDestroy checks it before
     * calling release.
     */
    private MediaPlayer mediaPlayer01;
    private String ziId;
    private String largeClass;
    private String addressId;
    private String deviceAddress;
    private String openCode;
    private String closeCode;
    private String stopCode;
    private String codePid;
    private int pid;
    /**
     * True only when the isFirst extra's text is exactly "1". It decides whether confirm calls
     * addChildDevice or addBlindEntity.
     */
    private boolean isFirst;
    private CheckBox selectUnnorReveal;
    private TextView tv_top_number;
    /**
     * callBackUiThread dismisses this on codes 165 and 166, but only when it exists and is
     * showing.
     */
    private LoadingDialog mLoadingDialog;//加载

    /***display load dialog**/
    private void initLoadDialog() {
        // Each call builds and shows a new dialog and overwrites the field, so only the latest
        // dialog can be dismissed.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_learn);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * Any EventBusEntity, whatever its text, becomes message 1008 on the base activity's handler.
     * callBackUiThread treats 1008 as finish, and the text is only logged.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    public void onEventMainThread(CloseActivityEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Closes only when the text names this class exactly. equals is called on msg, so the
        // event must carry a non-null message.
        if (msg.equals("CurtainsReAddTwoActivity")) {
            finish();
        }
    }

    private void initView() {
        // The intent must carry largeClass, deviceAddress and isFirst, because a missing key makes
        // toString() throw NullPointerException. Going through toString() accepts either numbers
        // or strings.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        String frist = getIntent().getExtras().get("isFirst").toString();
        if (frist.equals("1")) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        ziId = (String) getIntent().getExtras().get("ziId");
        openCode = (String) getIntent().getExtras().get("openCode");
        closeCode = (String) getIntent().getExtras().get("closeCode");
        stopCode = (String) getIntent().getExtras().get("stopCode");
        // The pid extra must be stored as an Integer. The cast unboxes it, so a missing value
        // throws NullPointerException and any other type throws ClassCastException.
        pid = (int) getIntent().getExtras().get("pid");
        addressId = (String) getIntent().getExtras().get("addressId");
        codePid = (String) getIntent().getExtras().get("codePid");
        tv_guide1 = (TextView) findViewById(R.id.tv_guide1);
        closeTv = (TextView) findViewById(R.id.tv_close_curtains_below);
        opneTv = (TextView) findViewById(R.id.tv_open_curtains_below);
        stopTv = (TextView) findViewById(R.id.tv_stop_curtains_below);
        tv_top_number = (TextView) findViewById(R.id.tv_top_number);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);
        mLearnHelp = (ImageView) findViewById(R.id.iv_learn_help);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        // Class "1" sets the screen-curtain texts for the guide and the three rows and plays
        // recording_66 when voice prompts are on. Any other class keeps the layout's own row texts
        // and plays recording_36.
        if (largeClass.equals("1")) {
            mTitleView.setHead(R.string.add_smart_c);
            tv_guide1.setText(R.string.try_button_c);
            opneTv.setText(R.string.Open_Screen_curtain);
            closeTv.setText(R.string.Close_screen_curtain);
            stopTv.setText(R.string.Stop_screen_curtain);
            if (SharedpreferencesUtil.get("voice")) { //声音录音
                //66设备类型语音提示
                mediaPlayer01 = MediaPlayer.create(CurtainsReAddTwoActivity.this, R.raw.recording_66);
                mediaPlayer01.start();
            }
        } else {
            mTitleView.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) { //声音录音
                //设备类型语音提示
                mediaPlayer01 = MediaPlayer.create(CurtainsReAddTwoActivity.this, R.raw.recording_36);
                mediaPlayer01.start();
            }
        }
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
        // The step indicator is fixed at 2/2. The open code is handed to studyAndControllBlind as
        // soon as the views are ready.
        tv_top_number.setText("2/2");
        studyAndControllBlind(openCode);
    }

    private void initListener() {
        // The activity handles every click. The checkbox is registered too, but onClick has no
        // case for it, so its clicks fall to default.
        sureBtn.setOnClickListener(this);
        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        mLearnHelp.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:///确定按钮
                // The first-time path calls addChildDevice with device type "009" and the brand
                // text "未知品牌". Otherwise addBlindEntity is called directly.
                if (isFirst) {
                    addChildDevice(ziId, "009", "未知品牌");
                } else {
                    addBlindEntity();
                }
                break;
            case R.id.iv_learn_help://点击详情
                // Opens CurtainReAddFailActivity and forwards the raw isFirst extra, so that
                // screen gets the same text this one parsed, along with the address and class
                // identifiers.
                Intent mIntent = new Intent(this, CurtainReAddFailActivity.class);
                mIntent.putExtra("addressId", addressId);
                mIntent.putExtra("ziId", ziId);
                mIntent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                mIntent.putExtra("addressId", addressId);
                mIntent.putExtra("deviceAddress", deviceAddress);
                mIntent.putExtra("largeClass", largeClass);
                startActivity(mIntent);
                break;
            case R.id.tv_close_curtains:
                // Each curtain row vibrates first and then passes its own stored code, so the
                // feedback comes before studyAndControllBlind runs.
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
            default:
                break;
        }
    }

    /**
     * 功能描述 callback interface 了解更新消息返回值
     */
        @Override
        public void callBackUiThread(Message msg) {
            // Dispatches on message codes. 21 runs addBlindEntity and 1008 finishes. 22, 80 and
            // 168 toast msg.obj, which must be a String. 166 hides the loading dialog and toasts.
            // 165 opens device control. Any other code is ignored.
            switch (msg.what) {
                case 21:
                    addBlindEntity();
                    break;
                case 1008:
                    finish();
                    break;
                case 22:
                    ToastUtil.show(this, (String) msg.obj);
                    break;
                case 165:
                    // Guarded because the dialog may never have been created or may already be
                    // closed.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    // msg.obj must be a BlindTestEntity whose getObj() is non-null, since the
                    // related id, name, voice flag and codes are read from it.
                    final BlindTestEntity obj = (BlindTestEntity) msg.obj;
                    // Broadcasts an EventBusEntity with the text "Curtai4Activity". The
                    // EventBusEntity handlers in both shown classes react to any such event
                    // without checking its text.
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                    Intent intent;
                    // When AppIdUtil.isBaseZhiKong() is true, the room-based control screen opens;
                    // otherwise the plain device control screen gets the same extras.
                    if (AppIdUtil.isBaseZhiKong()) {
                        intent = new Intent(CurtainsReAddTwoActivity.this, DeviceControlByRoomActivity.class);
                    } else {
                        intent = new Intent(CurtainsReAddTwoActivity.this, DeviceControlActivity.class);
                    }
    
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("deviceAddress", deviceAddress);
                    intent.putExtra("id", obj.getObj().getRelatedId());
                    intent.putExtra("addressName", obj.getObj().getAddressName());
                    intent.putExtra("voiceFlag", obj.getObj().getVoiceFlag());
                    // Codes returned in the reply go under the X-suffixed keys, kept apart from
                    // the plain code keys below.
                    intent.putExtra("openCodeX", obj.getObj().getOpenCode());
                    intent.putExtra("stopCodeX", obj.getObj().getStopCode());
                    intent.putExtra("closeCodeX", obj.getObj().getCloseCode());
                    intent.putExtra("blindType", largeClass);
                    intent.putExtra("relatedStatus", "1");
                    // The plain openCode, closeCode and stopCode keys take the openCode1,
                    // closeCode1 and stopCode1 extras of the launching intent. Those extras must
                    // be present, or toString() throws.
                    intent.putExtra("openCode", getIntent().getExtras().get("openCode1").toString());
                    intent.putExtra("closeCode", getIntent().getExtras().get("closeCode1").toString());
                    intent.putExtra("stopCode", getIntent().getExtras().get("stopCode1").toString());
                    startActivity(intent);
                    // Finishing after startActivity removes this step from the back stack, so Back
                    // on the control screen does not return here.
                    finish();
                    break;
                case 166:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    ToastUtil.show(this, (String) msg.obj);
                    break;
                case 80:
                    ToastUtil.show(this, (String) msg.obj);
                    break;
                case 168:
                    ToastUtil.show(this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    private void setShake() {
        Vibrator mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern {0, 100} means no initial delay, then 100 ms of vibration. Repeat index -1
        // plays it once.
        mVibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void addBlindEntity() {

    }

    private void addChildDevice(String anZiId, String deviceType, String deviceBrand) {

    }

        private void studyAndControllBlind(String order) {
    
    }

}
