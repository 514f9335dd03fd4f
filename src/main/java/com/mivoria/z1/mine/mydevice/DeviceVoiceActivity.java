/*
 * Shows and changes a device's volume through a master on/off checkbox, a seek bar in steps of
 * ten, and five stage rows. The current level lives in voiceControl as a string, and setVolumeShow
 * draws it into the stage label, bar, warning text and tick marks. Level changes go through
 * volumeControl and the master switch through volumeSwitch; each posts to a server endpoint with
 * ziId and turns the parsed reply into a code handled by callBackUiThread. The two
 * onEventMainThread methods turn VolumeEvent and ChangeVolumeEvent reports into handler messages
 * 114, 115 and 118, which switch the layout on or off or redraw the level.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class DeviceVoiceActivity extends BaseActivity {


    private TitleView mTitleView;
    private CheckBox lockVoiceCb;
    private TextView mVoiceHigh;
    private LoadingDialog mLoadingDialog;
    /**
     * Current level as a decimal string, "1" to "10", or "0" while the opening intent carried none.
     * Integer.parseInt reads it in initView and setVolumeShow, so it must always hold digits.
     */
    private String voiceControl = "0";
    /**
     * Master switch as "1" (on) or "0" (off); initView forces "0" while
     * DeviceDetailActivity.childControlLock is set, and messages 114 and 115 update it.
     */
    private String voiceSwitch = "";
    private RelativeLayout ll_device_version, stageOneRl, stageTwoRl,
                           stageThreeRl, stageFourRl, stageFiveRl;
    /**
     * Tick marks for stage rows one to five; setVolumeShow makes at most one visible, matching
     * levels "1" to "5".
     */
    private ImageView stageOneIv, stageTwoIv, stageThreeIv, stageFourIv, stageFiveIv;
    private TextView tv_voice_stage, tv_week_voice;
    private TextView tv_choose;
    /**
     * ziId identifies the device in every request body; userId is read from the "userphone"
     * preference.
     */
    private String userId, ziId;
    private SeekBar deviceVoiceBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_voice);
        initView();
        initListener();
    }


    /**
     * A new dialog is built and shown on each call, and mLoadingDialog keeps only the newest, so
     * each dismiss below closes that one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(DeviceVoiceActivity.this);
        mLoadingDialog.setMessage("设置中…");
        mLoadingDialog.show();
    }

    /**
     * Must run after initView, which finds these views; every click lands in onClick.
     */
    private void initListener() {
        stageOneRl.setOnClickListener(this);
        stageTwoRl.setOnClickListener(this);
        stageThreeRl.setOnClickListener(this);
        stageFourRl.setOnClickListener(this);
        stageFiveRl.setOnClickListener(this);
        lockVoiceCb.setOnClickListener(this);

    }

    /**
     * Reports on the master switch: the open-success text becomes message 114 and the
     * close-success text 115, both handled in callBackUiThread; any other text is only logged.
     */
    public void onEventMainThread(VolumeEvent booleanEvent) {
        String msg = booleanEvent.getMsg();
        Log.e("nettyUtil",msg);
        if (msg.equals("打开成功")) {
            Message message = new Message();
            message.what = 114;
            getHandler().sendMessage(message);
        } else if (msg.equals("关闭成功")) {
            Message message = new Message();
            message.what = 115;
            getHandler().sendMessage(message);
        }
    }

    /**
     * Any volume-change report becomes message 118, which redraws from the stored voiceControl
     * rather than from data in the event.
     */
    public void onEventMainThread(ChangeVolumeEvent changeVolumeEvent) {
        Log.e("nettyUtil",changeVolumeEvent.getMsg());
        Message message = new Message();
        message.what = 118;
        getHandler().sendMessage(message);
    }

    private void initView() {
        // getExtras is dereferenced without a null check, so this screen needs extras; without a
        // "voiceControl" extra the level stays "0".
        if (getIntent().getExtras().get("voiceControl") != null) {
            voiceControl = (getIntent().getExtras().get("voiceControl")).toString();
        }
        // With the child lock on, the switch is drawn as off whatever the intent says; otherwise a
        // "voiceSwitch" extra is required, as toString on a missing one throws
        // NullPointerException.
        if (DeviceDetailActivity.childControlLock) {
            voiceSwitch = "0";
        } else {
            voiceSwitch = (getIntent().getExtras().get("voiceSwitch")).toString();
        }
        tv_week_voice = findViewById(R.id.tv_week_voice);
        deviceVoiceBar = findViewById(R.id.pg_device_voice);


        userId = SharedpreferencesUtil.get("userphone", "");
        // The "ziId" extra is likewise required.
        ziId = (getIntent().getExtras().get("ziId")).toString();

        mVoiceHigh = findViewById(R.id.tv_voice_high);
        tv_choose = findViewById(R.id.tv_choose);
        ll_device_version = findViewById(R.id.ll_device_version);
        tv_voice_stage = findViewById(R.id.tv_voice_stage);

        lockVoiceCb = findViewById(R.id.cb_voice_lock);
        stageOneRl = findViewById(R.id.rl_stage_one);
        stageTwoRl = findViewById(R.id.rl_stage_two);
        stageThreeRl = findViewById(R.id.rl_stage_three);
        stageFourRl = findViewById(R.id.rl_stage_four);
        stageFiveRl = findViewById(R.id.rl_stage_five);

        stageOneIv = findViewById(R.id.ImageView01);
        stageTwoIv = findViewById(R.id.ImageView02);
        stageThreeIv = findViewById(R.id.ImageView03);
        stageFourIv = findViewById(R.id.ImageView04);
        stageFiveIv = findViewById(R.id.ImageView05);

        mTitleView = findViewById(R.id.title_device_voice);
        mTitleView.setHead(R.string.voice_device);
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
        // "1" shows the level controls and draws the level, "0" hides them and shows the closed
        // text; any other value leaves the layout as inflated.
        switch (voiceSwitch) {
            case "1":
                tv_choose.setVisibility(View.VISIBLE);
                ll_device_version.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                lockVoiceCb.setChecked(true);
                setVolumeShow();
                break;
            case "0":
                tv_choose.setVisibility(View.GONE);
                ll_device_version.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                lockVoiceCb.setChecked(false);
                break;
            default:
                break;
        }

        // The bar runs in tens per level: "7" gives 70, and the initial "0" gives 0.
        deviceVoiceBar.setProgress(Integer.parseInt(voiceControl) * 10);
        deviceVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // The warning text appears from 70 up, the same threshold as level 7 in
                // setVolumeShow.
                if (progress < 70) {
                    tv_week_voice.setVisibility(View.INVISIBLE);
                } else {
                    tv_week_voice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps down to a multiple of ten and that level is sent: 47
                // becomes 40 and level "4", 100 stays level "10", and anything under 20, even 0,
                // becomes 10 and level "1", so a drag never sets a level below 1.
                int progress = seekBar.getProgress();
                if (progress < 20) {
                    deviceVoiceBar.setProgress(10);
                    volumeControl("11", "1");
                } else if (progress < 30) {
                    deviceVoiceBar.setProgress(20);
                    volumeControl("12", "2");
                } else if (progress < 40) {
                    deviceVoiceBar.setProgress(30);
                    volumeControl("13", "3");
                } else if (progress < 50) {
                    deviceVoiceBar.setProgress(40);
                    volumeControl("14", "4");
                } else if (progress < 60) {
                    deviceVoiceBar.setProgress(50);
                    volumeControl("15", "5");
                } else if (progress < 70) {
                    deviceVoiceBar.setProgress(60);
                    volumeControl("16", "6");
                } else if (progress < 80) {
                    deviceVoiceBar.setProgress(70);
                    volumeControl("17", "7");
                } else if (progress < 90) {
                    deviceVoiceBar.setProgress(80);
                    volumeControl("18", "8");
                } else if (progress < 100) {
                    deviceVoiceBar.setProgress(90);
                    volumeControl("19", "9");
                } else {
                    deviceVoiceBar.setProgress(100);
                    volumeControl("1a", "10");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The checkbox has already toggled itself when onClick runs, so isChecked is the
            // requested state; every branch puts it back, and it only changes for good when
            // message 114 or 115 arrives.
            case R.id.cb_voice_lock:
                if (DensityUtil.isNetworkConnected(this)) {
                    // Under the child lock nothing is sent: the dialog shows the close-lock text
                    // with only the confirm button, and its callback does nothing.
                    if (DeviceDetailActivity.childControlLock) {
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                        } else {
                            lockVoiceCb.setChecked(true);
                        }
                        ConfirmDialog dialog = new ConfirmDialog(DeviceVoiceActivity.this, new Callback() {
                            @Override
                            public void callback(int b) {

                            }
                        });
                        dialog.setContent(R.string.close_lock_manually);
                        dialog.setCancleGone();
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        // Checked now means the user asked to turn volume on, so "1" is sent;
                        // unchecked sends "0".
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                            initLoadDialog();
                            volumeSwitch("1");
                        } else {
                            lockVoiceCb.setChecked(true);
                            initLoadDialog();
                            volumeSwitch("0");
                        }
                    }
                } else {
                    // Offline, the toggle is undone and only the network-error toast shows.
                    if (lockVoiceCb.isChecked()) {
                        lockVoiceCb.setChecked(false);
                    } else {
                        lockVoiceCb.setChecked(true);
                    }
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            // Each stage row sets voiceControl and then calls volumeControl, which, when online,
            // overwrites voiceControl with its second argument; the row's own value remains only
            // when offline, e.g. row two leaves "2" online and "1" offline.
            case R.id.rl_stage_one:
                voiceControl = "1";
                volumeControl("1a", voiceControl);
                break;

            case R.id.rl_stage_two:
                voiceControl = "1";
                volumeControl("13", "2");
                break;
            case R.id.rl_stage_three:
                voiceControl = "2";
                volumeControl("17", "3");
                break;
            case R.id.rl_stage_four:
                voiceControl = "3";
                volumeControl("1b", "4");
                break;
            case R.id.rl_stage_five:
                voiceControl = "5";
                volumeControl("1e", "5");
                break;
            default:
                break;
        }
    }

    /**
     * 主控制 音量调节
     */
    private void volumeControl(String message,String voiceC) {
        NettyHandlerUtil.getInstance();
        // Offline, nothing is sent and voiceControl keeps its value; online, the loading dialog
        // opens and voiceControl takes the new level before the server answers, so the redraw on
        // message 118 shows the requested level.
        if (DensityUtil.isNetworkConnected(this)){
            initLoadDialog();
            voiceControl = voiceC;
            // The request body holds the new level under "volume" and the device's ziId.
            HashMap<String, String> map = new HashMap<>();
            map.put("volume", voiceC);
            map.put("ziId", ziId);
            NetWorkUtil.instans().requestPostByAsynewApi("device/aiDevice/changeVolume?", map,
                    new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i("volumeControl", "onSuccess: " + result);
                            SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                            // Flag 1 in the parsed reply means success and goes out as 116 with
                            // the entity; any other flag goes out as 117 with the server's
                            // message, and a transport failure as 117 with the error text.
                            if (1 == simpleEntty.getFlag()) {
                                Message message = getHandler().obtainMessage(116);
                                message.obj = simpleEntty;
                                callBackUiThread(message);
                            } else {
                                Message message = getHandler().obtainMessage(117);
                                message.obj = simpleEntty.getMsg();
                                callBackUiThread(message);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            Message message = getHandler().obtainMessage(117);
                            message.obj = error;
                            callBackUiThread(message);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    /**
     * 音量总开关
     *
     */
    private void volumeSwitch(String open) {
        // Unlike volumeControl, this does no connectivity check and opens no dialog itself;
        // onClick does both before calling it. "1" opens and "0" closes.
        HashMap<String, String> map = new HashMap<>();
        map.put("open", open);
        map.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsynewApi("device/aiDevice/volumeSwitch?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("volumeSwitch", "onSuccess: " + result);
                        SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                        // Flag 1 becomes 112, anything else 113 with the server's message, and a
                        // failure 113 with the error text.
                        if (1 == simpleEntty.getFlag()) {
                            Message message = getHandler().obtainMessage(112);
                            message.obj = simpleEntty;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(113);
                            message.obj = simpleEntty.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message message = getHandler().obtainMessage(113);
                        message.obj = error;
                        callBackUiThread(message);
                    }
                });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 112 and 116 fall to default here; after a successful request the dialog is closed
        // and the screen redrawn when the device's report arrives as 114, 115 or 118.
        switch (msg.what) {
            // A refused or failed switch request closes the dialog and toasts the text; the
            // checkbox already holds its prior state, as onClick put it back.
            case 113:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 114:
                // Same layout as the "1" case in initView, with the checkbox now checked for good.
                voiceSwitch= "1";
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                tv_choose.setVisibility(View.VISIBLE);
                ll_device_version.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                lockVoiceCb.setChecked(true);
                setVolumeShow();
                break;

            case 115:
                // Mirror of the "0" case in initView.
                voiceSwitch= "0";
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                tv_choose.setVisibility(View.GONE);
                ll_device_version.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                lockVoiceCb.setChecked(false);
                break;
            case 118:
                setVolumeShow();
                break;
            // A refused or failed level request closes the dialog and toasts the text;
            // voiceControl keeps the level set before the request.
            case 117:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }

    }

    /**
     * Draws voiceControl: warning text from level 7, the number in the stage label, the bar at ten
     * times the level, and it closes any loading dialog, which is how message 118 ends a level
     * change.
     */
    private void setVolumeShow() {
        if (Integer.parseInt(voiceControl) < 7){
            tv_week_voice.setVisibility(View.INVISIBLE);
        } else {
            tv_week_voice.setVisibility(View.VISIBLE);
        }
        tv_voice_stage.setText(voiceControl + "");
        // The bar follows the level too, as initView places it, so a stage row moves it.
        deviceVoiceBar.setProgress(Integer.parseInt(voiceControl) * 10);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Only "1" to "5" move the tick marks; levels "6" to "10" from the bar leave them as they
        // were, e.g. "8" shows 8 and bar 80 with the old tick still set.
        switch (voiceControl) {
            case "1":
                stageOneIv.setVisibility(View.VISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);
                break;
            case "2":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.VISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);
                break;
            case "3":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.VISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);
                break;
            case "4":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.VISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);
                break;
            case "5":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
