/*
 * Runs a remote-control screen for a device of type "004". It has a four-sector PieChartView for
 * the direction keys and eight buttons for the other keys. Each press sends a key code through
 * NettyManager when Constans.isLocalControl is set, or otherwise to the "subset/control" endpoint.
 * The push keys in the "yky/selectConnDevicePushkey" reply decide which keys work: they set the
 * m...Tag flags that showControl and the touch handlers read. In learning mode the same presses
 * open TvLearnGuideA2Activity with a learnGuide number, and a LearnWhatEvent carrying that number
 * marks the key as learned. EventBus events and most network replies are turned into Handler
 * messages, so the view work runs in callBackUiThread, chosen by the message's what value.
 */
package com.mivoria.z1.devicea2.tva2;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * getHandler, delayFinish, callBackUiThread and the onClick used by initListener come from
 * BaseActivity or its supertypes. This class only fills in what each message and click does. Three
 * pieces of state decide what every touch does: isLoading, isLearn and the per-key tag flags. A
 * change to one handler usually has to be matched in the fan callbacks, onClick and showControl.
 */
public class TvA2Activity extends BaseActivity {
    /**
     * Set in initView from the intent extra tvStateTag: false for "1" and true for any other
     * value. While it is true, the title back and function buttons do nothing, and onBackPressed
     * posts an EventCloseEntity before finishing. The 0x7F handler clears it once loadNum reaches
     * countNum.
     */
    private boolean isLoading = false;

    //title
    private TitleView mTitleView;

    /**
     * Drawn as four equal sectors. Touches come back through the OnFanItemClickListener set in
     * setPanClick, which reads each FanItem's id (0 to 3) to pick the key.
     */
    private PieChartView chartView;
    /**
     * Icons drawn beside some buttons. showControl dims them to 0.5 alpha together with their
     * button when that key has no push key, and showLearn restores them all to full alpha.
     */
    private ImageView mBackPic, mHomePic, mMenuPic, mVoicePic, mVolAddPic, mVolRedPic;

    /**
     * The four direction views (mUp, mDown, mLeft, mRight) are highlights for the pie sectors.
     * They are made visible on press and INVISIBLE on release. The other eight are the key buttons
     * wired to onClick in initListener.
     */
    private TextView mOpenClose, mVoice, mOk, mHome, mMenu, mUp, mDown, mLeft, mRight, mBack, mVolAdd, mVolReduce;
    /**
     * Check marks for keys learned in learning mode. clearMark and showControl hide them all;
     * showLearn and onResume show only those whose is...Learn flag is set.
     */
    private ImageView mOpenCloseMark, mVoiceMark, mOkMark, mHomeMark, mMenuMark, mUpMark, mDownMark, mLeftMark, mRightMark, mBackMark, mVolAddMark, mVolReduceMark;
    /**
     * Each flag turns true when the push-key list in a 0x8B reply contains that key's code; for
     * example "03" sets mDownTag. The shown code only ever assigns true, so a key seen once stays
     * usable for the life of the activity. The flags gate sending in the fan release handler,
     * enabling in showControl, and the voice check in onClick.
     */
    private boolean mOpenCloseTag, mVoiceTag, mOkTag, mHomeTag, mMenuTag, mUpTag, mDownTag, mLeftTag, mRightTag, mBackTag, mVolAddTag, mVolReduceTag;
    /**
     * Guide overlay. The 0x8B handler shows it after a download completes or when the saved
     * preference ziId+"004" is true. Tapping it in control mode hides it and saves false.
     */
    private RelativeLayout rl_learn_guide;
    /**
     * Child device id from the intent extra "ziId". It goes into every request, the
     * TvLearnGuideA2Activity intents, the Netty connection and the preference key ziId+"004".
     */
    private String ziId;
    private String tvStateTag;
    private String tvName;
    /**
     * Read from the optional intent extra "cancelFlag". Only the value "1" makes initView open the
     * reload dialog.
     */
    private String cancelFlag;
    /**
     * Download progress panel. It is visible while isLoading and after a 0x87 message, and hidden
     * when the 0x7F progress reaches its total.
     */
    private RelativeLayout progressRl;
    private TextView progressTv;
    /**
     * Shows download progress as a whole percentage computed in the 0x7F handler.
     */
    private HorizontalProgressBarWithNumber mProgressBar;
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    /**
     * localControlIv follows LocalControlEvent ("1" shows it). greenCircle pulses with
     * mAlphaAnimation while the reported open flag is "1".
     */
    private ImageView localControlIv, greenCircle;
    /**
     * Visible only in learning mode: showLearn shows it and showControl hides it.
     */
    private LinearLayout learningLl;
    /**
     * tv_cancel_load triggers cancelDownload in control mode. loadBackTv saves the guide
     * preference, posts EventCloseEntity and closes the screen.
     */
    private TextView tv_cancel_load,loadBackTv;
    /**
     * Loaded once in initView and reused for every greenCircle pulse. clearAnimation stops it when
     * the open flag is not "1".
     */
    private AlphaAnimation mAlphaAnimation;

    /**
     * The fan sector from the last touch, 0 to 3. The learning-mode runnable in onUp reads it when
     * it runs; the sending runnable takes it when posted.
     */
    public int mId;
    /**
     * Toggled only from the title function button. It chooses the branch in every fan callback and
     * in onClick, and whether the 0x8B handler and onPushkeyFailed call showLearn or showControl.
     */
    private boolean isLearn = false;
    /**
     * Passed to TvLearnGuideA2Activity as "isTv". It turns false when the push-key list contains
     * "0d", the same key that sets mVoiceTag.
     */
    private boolean isTv = true;
    private LoadingDialog mLoadingDialog;
    /**
     * Passed as-is to ConnectNettyUtil.connectNetty at the end of initView.
     */
    private String deviceIp = "";

    //学习模式，学习成功打钩对号
    private boolean isOpenCloseLearn = false;
    /**
     * Like the other is...Learn flags, this is set to true by the 0xD5 handler when a
     * LearnWhatEvent carries the key's learnGuide number. For example "1" sets this flag and "10"
     * sets isOpenCloseLearn. The shown code never sets them back to false, so marks cleared by
     * clearMark reappear on the next showLearn or onResume in learning mode.
     */
    private boolean isJidingheLearn = false;
    private boolean isOkLearn = false;
    private boolean isHomeLearn = false;
    private boolean isBackLearn = false;
    private boolean isMenuLearn = false;
    private boolean isVolAddLearn = false;
    private boolean isVolReduceLearn = false;
    private boolean isDownLearn = false;
    private boolean isLeftLearn = false;
    private boolean isUpLearn = false;
    private boolean isRightLearn = false;
    private String userId;
    /**
     * Set when the 0x7F progress reaches its total, so that the 0x8B reply which follows shows the
     * guide overlay. Tapping the overlay clears it.
     */
    private boolean isShowLearnGuide = false;

    /**
     * EventBus calls this on the main thread, but the message is still queued as 0xF1 so that
     * callBackUiThread parses it in the same place as the other replies.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 0xF1;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * A LocalControlEvent carries "1" or another value. It is queued as 0xEC, which shows or hides
     * localControlIv.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 0xEC;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * Download progress arrives as JSON with countNum and loadNum. It is queued as 0x7F for the
     * progress bar and the completion step.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 0x7F;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * The message is the learnGuide number of the key just learned, as a string. 0xD5 turns it
     * into the matching is...Learn flag.
     */
    public void onEventMainThread(LearnWhatEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 0xD5;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * Unlike the title back button, the system back key closes the screen even while loading. In
     * that case it first posts the same EventCloseEntity that tv_load_back posts.
     */
    @Override
    public void onBackPressed() {
        if (!isLoading) finish();
        else {
            EventBus.getDefault().post(new EventCloseEntity("关闭"));
            finish();
        }
    }

    /**
     * initView must run before initListener, because initListener registers click listeners on
     * views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_a2);
        initView();
        initListener();
    }

    /**
     * Runs on first open and on every return, for example after TvLearnGuideA2Activity finishes.
     * It refreshes the open state and, in learning mode, shows marks for keys learned while the
     * guide was open. It only turns marks on and never hides them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The intent extra "id" is the device id. A reply with flag 1 comes back as 0xF2 and
        // updates greenCircle.
        queryDeviceLastInfo(getIntent().getExtras().get("id").toString(), "004");
        if (isLearn) {
            if (isOpenCloseLearn) {
                mOpenCloseMark.setVisibility(View.VISIBLE);
            }
            if (isJidingheLearn) {
                mVoiceMark.setVisibility(View.VISIBLE);
            }
            if (isUpLearn) {
                mUpMark.setVisibility(View.VISIBLE);
            }
            if (isDownLearn) {
                mDownMark.setVisibility(View.VISIBLE);
            }
            if (isLeftLearn) {
                mLeftMark.setVisibility(View.VISIBLE);
            }
            if (isRightLearn) {
                mRightMark.setVisibility(View.VISIBLE);
            }
            if (isOkLearn) {
                mOkMark.setVisibility(View.VISIBLE);
            }
            if (isHomeLearn) {
                mHomeMark.setVisibility(View.VISIBLE);
            }
            if (isMenuLearn) {
                mMenuMark.setVisibility(View.VISIBLE);
            }
            if (isBackLearn) {
                mBackMark.setVisibility(View.VISIBLE);
            }
            if (isVolAddLearn) {
                mVolAddMark.setVisibility(View.VISIBLE);
            }
            if (isVolReduceLearn) {
                mVolReduceMark.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Reads the intent extras, binds every view, builds the title menu and the pie, and then takes
     * one of two paths. If loading, it shows the progress panel and waits for LoadEvent. Otherwise
     * it fetches the key list at once. After that it may offer a reload, and it always starts the
     * Netty connection.
     */
    private void initView() {
        tvStateTag = getIntent().getExtras().get("tvStateTag").toString();
        tvName = getIntent().getExtras().get("tvName").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // Any value other than "1", for example "0", means a download is running. The key list is
        // then fetched only after the 0x7F progress completes.
        if (tvStateTag.equals("1")) {
            isLoading = false;
        } else {
            isLoading = true;
        }
        rl_learn_guide = (RelativeLayout) findViewById(R.id.rl_learn_guide);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) findViewById(R.id.iv_online_green_circle);
        learningLl = (LinearLayout) findViewById(R.id.ll_learning);
        //返回后台运行
        loadBackTv = (TextView) findViewById(R.id.tv_load_back);
        //取消后台运行
        tv_cancel_load = (TextView) findViewById(R.id.tv_cancel_load);
        //按钮初始化
        mDown = (TextView) findViewById(R.id.iv_down);
        mLeft = (TextView) findViewById(R.id.iv_left);
        mUp = (TextView) findViewById(R.id.iv_up);
        mRight = (TextView) findViewById(R.id.iv_right);
        mOpenClose = (TextView) findViewById(R.id.tv_tv_open);
        mVoice = (TextView) findViewById(R.id.tv_tv_voice);
        mOk = (TextView) findViewById(R.id.tv_tv_ok);
        mHome = (TextView) findViewById(R.id.tv_tv_home);
        mMenu = (TextView) findViewById(R.id.tv_tv_menu);
        mBack = (TextView) findViewById(R.id.tv_tv_back);
        mVolAdd = (TextView) findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) findViewById(R.id.tv_tv_volreduce);
        mDownMark = (ImageView) findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = (ImageView) findViewById(R.id.tv_tv_voice_mark);
        mOkMark = (ImageView) findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = (ImageView) findViewById(R.id.tv_tv_home_mark);
        mMenuMark = (ImageView) findViewById(R.id.tv_tv_menu_mark);
        mBackMark = (ImageView) findViewById(R.id.tv_tv_back_mark);
        mVolAddMark = (ImageView) findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = (ImageView) findViewById(R.id.tv_tv_volreduce_mark);

        //图标初始化
        mVoicePic = (ImageView) findViewById(R.id.iv_tv_voice);
        mHomePic = (ImageView) findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) findViewById(R.id.iv_tv_menu);
        mBackPic = (ImageView) findViewById(R.id.iv_tv_back);
        mVolAddPic = (ImageView) findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) findViewById(R.id.iv_tv_reduce);

        progressRl = (RelativeLayout) findViewById(R.id.rl_progress_top);
        progressTv = (TextView) findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);

        mTitleView = (TitleView) findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        // An empty name falls back to the fixed title "电视".
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("电视");
        }

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {

                if (!isLoading) finish();

            }

            // clearMark runs even while loading, but nothing else does. In learning mode the
            // button leaves learning: isLearn is set false before the refetch, so the 0x8B reply
            // calls showControl. Outside learning mode it opens the device menu.
            @Override
            public void onFunction() {
                clearMark();
                if (!isLoading) {
                    if (isLearn) {
                        isLearn = false;
                        selectConnDevicePushkey();
                    } else {
                        // Menu positions: 1 asks to confirm deletion, 3 opens VoiceDeclareActivity
                        // with tag "004", and 4 starts learning. Any other position does nothing.
                        final DeviceBottomDialog dialog = new DeviceBottomDialog(TvA2Activity.this, new Callback() {
                            @Override
                            public void callback(int position) {
                                switch (position) {
                                    case 1:
                                        //删除
                                        ConfirmDialog confirmDialog = new ConfirmDialog(TvA2Activity.this, new Callback() {
                                            @Override
                                            public void callback(int position) {
                                                // Only position 1 deletes. Any other position just
                                                // lets the dialog close.
                                                if (position == 1) {
                                                    deleteChildDevice("004", ziId);
                                                }
                                            }
                                        });
                                        confirmDialog.setContent(R.string.sure_delete_device);
                                        confirmDialog.setCancleBtn(R.string.cancel);
                                        confirmDialog.setSureBtn(R.string.sure);
                                        confirmDialog.setCancelable(false);
                                        confirmDialog.show();
                                        break;
                                    case 3:
                                        //语音播报
                                        Intent intent=new Intent(TvA2Activity.this,VoiceDeclareActivity.class);
                                        intent.putExtra("tag","004");
                                        startActivity(intent);

                                        break;
                                    case 4:
                                        //开启学习
                                        isLearn = true;
                                        selectConnDevicePushkey();
                                        break;
                                }
                            }
                        });
                        dialog.setContent();
                        dialog.setContent();
                        dialog.setCancelable(false);
                        // Pins the menu to the bottom of the screen at full width.
                        Window edp = dialog.getWindow();
                        edp.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = edp.getAttributes();
                        params.width = WindowManager.LayoutParams.FILL_PARENT;// 宽度
                        edp.setAttributes(params);
                        dialog.show();
                    }
                }
            }
        });

        chartView = (PieChartView) findViewById(R.id.pieChartView);
        // Four sectors of 90 each make a full circle. The activity Handler is handed to the view
        // together with the data.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, getHandler());
        //正常图片和按钮的作用
        setPanClick();

        // Skipping the fetch while loading means buttons keep their layout state until the 0x7F
        // completion triggers selectConnDevicePushkey two seconds later.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            //获取键值
            selectConnDevicePushkey();
        }
        // The extra is optional and is checked for null first. With "1", position 0 closes the
        // screen and position 1 asks the server to download the key data again through
        // reloadInfrared.
        if (getIntent().getExtras().get("cancelFlag") != null) {
            cancelFlag = getIntent().getExtras().get("cancelFlag").toString();
            if (cancelFlag.equals("1")) {
                ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                TvA2Activity.this.finish();
                                break;
                            case 1:
                                reloadInfrared("004");
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.Data_not_downloaded_reloaded);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
        // Runs on both the loading and the non-loading path, using ziId and deviceIp.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    /**
     * The Netty context is closed only in local control mode, the mode in which key presses go
     * through NettyManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Hides all twelve check marks but keeps the is...Learn flags, so learned marks can be shown
     * again later.
     */
    private void clearMark() {
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mHomeMark.setVisibility(View.GONE);
        mBackMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);

    }

    /**
     * Each sector touch runs in three steps: the click or long-click callback shows that sector's
     * highlight (or opens the learn guide), and onUp hides it. In control mode onUp also sends the
     * key 200 ms later. Sector ids map to views as 0 down, 1 left, 2 up, 3 right.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                // In learning mode each sector opens the learn guide with learnGuide 3, 4, 2 and 5
                // for sectors 0 to 3. These are the same numbers a LearnWhatEvent returns for
                // down, left, up and right. All guides use request code 1004.
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intent.putExtra("learnGuide", 3);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("isTv", isTv);
                            intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            startActivityForResult(intent, 1004);
                            break;

                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            Intent intent2 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intent2.putExtra("learnGuide", 4);
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("isTv", isTv);
                            intent2.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intent2.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            startActivityForResult(intent2, 1004);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            Intent intent3 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intent3.putExtra("learnGuide", 2);
                            intent3.putExtra("ziId", ziId);
                            intent3.putExtra("isTv", isTv);
                            intent3.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intent3.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            startActivityForResult(intent3, 1004);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            Intent intent4 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                            intent4.putExtra("learnGuide", 5);
                            intent4.putExtra("ziId", ziId);
                            intent4.putExtra("isTv", isTv);
                            intent4.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                            intent4.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            startActivityForResult(intent4, 1004);
                            break;
                    }
                } else {
                    // In control mode a sector with its tag set gets its highlight enabled and
                    // shown. A sector without a push key is only disabled, so nothing lights up;
                    // sector 0 is also made unclickable.
                    switch (mId) {
                        case 0:
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 1:
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 2:
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 3:
                            if (!mRightTag) {
                                mRight.setEnabled(false);
                            } else {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem fanItem) {
                mId = fanItem.getId();
                // Long presses are handled only outside learning mode, and only while the
                // PieChartView static flag isLongPressing is set.
                if (!isLearn && PieChartView.isLongPressing) {
                    Log.i("OnTouchListener", "处理长按---处理" + mId);
                    switch (mId) {
                        case 0:
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if (!mRightTag) {
                                mRight.setEnabled(false);
                            } else {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onUp(FanItem fanItem) {
                // A null FanItem keeps the id from the press, so the release acts on the last
                // touched sector.
                if (fanItem != null) mId = fanItem.getId();
                // Learning mode only hides the highlight, after the same 200 ms delay as a normal
                // release, and sends nothing.
                if (isLearn) {
                    final int pressedId = mId;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (pressedId) {
                                case 0:
                                    mDown.setVisibility(View.INVISIBLE);

                                    break;
                                case 1:
                                    mLeft.setVisibility(View.INVISIBLE);

                                    break;
                                case 2:
                                    mUp.setVisibility(View.INVISIBLE);

                                    break;
                                case 3:
                                    mRight.setVisibility(View.INVISIBLE);

                                    break;
                            }
                        }
                    }, 200);

                    return;
                }

                // A release that ends a long press hides the highlight at once and returns, so
                // nothing is sent from this callback.
                if (PieChartView.isLongPressing) {

                    Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                    switch (mId) {
                        case 0:

                            mDown.setVisibility(View.INVISIBLE);

                            break;
                        case 1:

                            mLeft.setVisibility(View.INVISIBLE);

                            break;
                        case 2:

                            mUp.setVisibility(View.INVISIBLE);

                            break;
                        case 3:

                            mRight.setVisibility(View.INVISIBLE);

                            break;
                    }
                    return;
                }


                // The send happens 200 ms after the finger lifts, and the sector is taken when
                // the runnable is posted, so a new touch inside that window does not change it.
                final int pressedId = mId;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                        switch (pressedId) {
                            case 0:

                                // Sending is gated by the sector's tag. For example, sector 0
                                // sends "0403" only when a "03" push key set mDownTag. The local
                                // path wraps the code with ToolsUtil.completeAiInfo for
                                // NettyManager. The remote path goes through controllerDevice,
                                // which also vibrates.
                                if (mDownTag) {

                                    if (Constans.isLocalControl) {
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0403"));
                                    } else {
                                        controllerDevice("0403");
                                    }

                                }
                                // The highlight is hidden whether or not the key was sent.
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:

                                if (mLeftTag) {

                                    if (Constans.isLocalControl) {
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0404"));
                                    } else {
                                        controllerDevice("0404");
                                    }

                                }
                                mLeft.setVisibility(View.INVISIBLE);

                                break;
                            case 2:

                                if (mUpTag) {

                                    if (Constans.isLocalControl) {
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0402"));
                                    } else {
                                        controllerDevice("0402");
                                    }

                                }
                                mUp.setVisibility(View.INVISIBLE);

                                break;
                            case 3:

                                if (mRightTag) {

                                    if (Constans.isLocalControl) {
                                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0405"));
                                    } else {
                                        controllerDevice("0405");
                                    }

                                }
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                }, 200);


            }
        });
    }

    /**
     * The eight key buttons and three panels share this activity's onClick. Pie sectors are
     * handled by the chart listener instead.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    /**
     * The same view ids mean different things by mode. In learning mode each button opens the
     * guide with its learnGuide number: open 10, voice 1, ok 6, home 7, back 8, menu 9, volume up
     * 11, volume down 12. In control mode each sends its key code. Only tv_load_back behaves the
     * same in both modes.
     */
    @Override
    public void onClick(View view) {
        // In learning mode the cancel-download and guide-overlay ids have no case, so tapping them
        // does nothing.
        if (isLearn) {
            switch (view.getId()) {
                case R.id.tv_tv_open:
                    Intent intent0 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent0.putExtra("learnGuide", 10);
                    intent0.putExtra("ziId", ziId);
                    intent0.putExtra("isTv", isTv);
                    intent0.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent0.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent0, 1004);
                    break;
                case R.id.tv_tv_voice:
                    // Voice needs the "0d" push key even in learning mode, where showLearn enables
                    // every button.
                    if (!mVoiceTag) {
                        ToastUtil.show(this, "请先添加机顶盒");
                    } else {
                        Intent intent6 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                        intent6.putExtra("learnGuide", 1);
                        intent6.putExtra("ziId", ziId);
                        intent6.putExtra("isTv", isTv);
                        intent6.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                        intent6.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivityForResult(intent6, 1004);
                    }
                    break;
                case R.id.tv_tv_ok:
                    Intent intent = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent.putExtra("learnGuide", 6);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("isTv", isTv);
                    intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.tv_tv_home:
                    Intent intent2 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent2.putExtra("learnGuide", 7);
                    intent2.putExtra("ziId", ziId);
                    intent2.putExtra("isTv", isTv);
                    intent2.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent2.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent2, 1004);
                    break;

                case R.id.tv_tv_menu:
                    Intent intent5 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent5.putExtra("learnGuide", 9);
                    intent5.putExtra("ziId", ziId);
                    intent5.putExtra("isTv", isTv);
                    intent5.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent5.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent5, 1004);
                    break;

                case R.id.tv_tv_back:
                    Intent intent4 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent4.putExtra("learnGuide", 8);
                    intent4.putExtra("ziId", ziId);
                    intent4.putExtra("isTv", isTv);
                    intent4.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent4.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent4, 1004);
                    break;
                case R.id.tv_tv_voladd:
                    Intent intent7 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent7.putExtra("learnGuide", 11);
                    intent7.putExtra("ziId", ziId);
                    intent7.putExtra("isTv", isTv);
                    intent7.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent7.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent7, 1004);
                    break;
                case R.id.tv_tv_volreduce:
                    Intent intent8 = new Intent(TvA2Activity.this, TvLearnGuideA2Activity.class);
                    intent8.putExtra("learnGuide", 12);
                    intent8.putExtra("ziId", ziId);
                    intent8.putExtra("isTv", isTv);
                    intent8.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                    intent8.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    startActivityForResult(intent8, 1004);
                    break;
                case R.id.tv_load_back:
                    //关闭界面
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;


            }

        } else {
            switch (view.getId()) {
                // Buttons that showControl disabled deliver no clicks, so these cases do not check
                // their tags. Voice is only dimmed, never disabled, so its tag is checked below.
                case R.id.tv_tv_open:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0401"));
                    } else {
                        controllerDevice("0401");
                    }

                    break;
                case R.id.tv_tv_voice:
                    if (!mVoiceTag) {
                        ToastUtil.show(this, "请先添加机顶盒");
                    } else {
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040D"));
                        } else {
                            controllerDevice("040D");
                        }

                    }
                    break;
                case R.id.tv_tv_ok:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0406"));
                    } else {
                        controllerDevice("0406");
                    }

                    break;
                case R.id.tv_tv_home:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0407"));
                    } else {
                        controllerDevice("0407");
                    }

                    break;
                case R.id.tv_tv_menu:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0409"));
                    } else {
                        controllerDevice("0409");
                    }

                    break;
                case R.id.tv_tv_back:
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0408"));
                    } else {
                        controllerDevice("0408");
                    }

                    break;
                case R.id.tv_tv_voladd:
                    Log.i("onLongClick", "TvControlActivity onLongClick()点击音量加");
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040A"));
                    } else {
                        controllerDevice("040A");
                    }

                    break;
                case R.id.tv_tv_volreduce:
                    Log.i("onLongClick", "TvControlActivity onLongClick()点击音量减");
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("040B"));
                    } else {
                        controllerDevice("040B");
                    }

                    break;
                case R.id.tv_load_back:
                    //关闭界面
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    finish();
                    break;
                case R.id.tv_cancel_load:
                    // Cancellation only finishes the screen when the server replies with flag 1.
                    cancelDownload();
                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    // Saving false keeps the overlay hidden on later 0x8B replies unless a
                    // download has just completed.
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "004", false);
                    break;
            }

        }

    }

    /**
     * Posts ziId with device type "004". A reply flag of 1 closes the screen directly from the
     * callback. Any other flag, or a failure, is toasted through 0x18.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("ziId", ziId);
        parmas.put("deviceType", "004");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "TvA2Activity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    finish();
                } else {
                    Message msg = getHandler().obtainMessage(0x18);
                    msg.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Dispatches on msg.what. Each sender fills msg.obj with the type its case expects: a JSON
     * string for 0xF1 and 0x7F, a plain string for 0xD5, 0x18 and 0xEC, a DeviceStateEntity for
     * 0xF2, and a KeyEntity for 0x8B.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case 0xF1:
                // Only events for device type "004" are applied. An open flag of "1" starts the
                // green pulse and toasts. Every other value, such as "0" or "2", hides the pulse.
                NettyEntity netty = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (netty.getDeviceType().equals("004")) {
                    //0-关1-开2-离线3-异常
                    String operateStatus = netty.getOpenFlag();
                    if (operateStatus.equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);

                        ToastUtil.show(TvA2Activity.this, "电视已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;

            case 0xF2:
                // Reply from queryDeviceLastInfo, already parsed. The open flag is shown the same
                // way as in 0xF1.
                if (((DeviceStateEntity) msg.obj).getData().getOpenFlag().equals("1")) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                    ToastUtil.show(TvA2Activity.this, "电视已打开");
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;

            case 0xD5:
                // Unknown numbers match no case and are ignored. Marks are not drawn here; they
                // appear when onResume or showLearn next runs.
                String learnMsg = (String) msg.obj;
                switch (learnMsg) {
                    case "2":
                        isUpLearn = true;
                        break;
                    case "3":
                        isDownLearn = true;
                        break;
                    case "4":
                        isLeftLearn = true;
                        break;
                    case "5":
                        isRightLearn = true;
                        break;
                    case "6":
                        isOkLearn = true;
                        break;
                    case "7":
                        isHomeLearn = true;
                        break;
                    case "8":
                        isBackLearn = true;
                        break;
                    case "9":
                        isMenuLearn = true;
                        break;
                    case "10":
                        isOpenCloseLearn = true;
                        break;
                    case "11":
                        isVolAddLearn = true;
                        break;
                    case "12":
                        isVolReduceLearn = true;
                        break;
                    case "1":
                        isJidingheLearn = true;
                        break;

                }

                break;
            case 0x18:
                ToastUtil.show(TvA2Activity.this, (String) msg.obj);
                break;
            case 0xEC:
                //0-关1-开
                String localMsg = (String) msg.obj;
                if (localMsg.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);

                }

                break;
            case 0x7f:
                // The percentage is loadNum divided by countNum, times 100, truncated: loadNum 30
                // and countNum 120 give 25. Completion needs the ratio to be exactly 1, so loadNum
                // equal to countNum. With countNum 0 the float ratio is NaN or Infinity, never 1,
                // so completion is not reached.
                NettyEntity nettyLoad = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                int countNum = Integer.parseInt(nettyLoad.getCountNum());
                int loadNum = Integer.parseInt(nettyLoad.getLoadNum());
                mProgressBar.setProgress((int) (loadNum / (float) countNum * 100));
                if (loadNum / (float) countNum == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);

                    // The loading dialog covers the two-second wait before the key list is
                    // fetched. The 0x8B handler or onPushkeyFailed dismisses it.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing())
                        initLoadDialog();

                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2000);

                }


                break;

            case 0x87:
                // Sent when a reload request is accepted. It reopens the progress panel that 0x7F
                // fills in.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 0x8b:
                // Turns the push-key list into tag flags, redraws the screen for the current mode,
                // dismisses the loading dialog, and decides whether to show the guide overlay. An
                // empty or null list sets no tags, so showControl disables every key.
                List<KeyEntity.ObjEntity> list = ((KeyEntity) msg.obj).getObj();


                if(list!= null&&list.size() != 0){
                    for (int i = 0; i < list.size(); i++) {

                        Log.i("getPushKey","FanA2Activity callBackUiThread()" +list.get(i).getPushKey() );
                        // The push key match is case-sensitive and expects lowercase hex ("0a",
                        // "0b", "0d"). "0A" would match no case and leave that key disabled.
                        // Entries without a push key are skipped.
                        if (list.get(i).getPushKey() == null) {
                            continue;
                        }
                        switch (list.get(i).getPushKey()) {
                            case "01":
                                mOpenCloseTag = true;
                                break;
                            case "02":
                                mUpTag = true;
                                break;
                            case "03":
                                mDownTag = true;
                                break;
                            case "04":
                                mLeftTag = true;
                                break;
                            case "05":
                                mRightTag = true;
                                break;
                            case "06":
                                mOkTag = true;
                                break;
                            case "07":
                                mHomeTag = true;
                                break;
                            case "08":
                                mBackTag = true;
                                break;
                            case "09":
                                mMenuTag = true;
                                break;
                            case "0a":
                                mVolAddTag = true;
                                break;
                            case "0b":
                                mVolReduceTag = true;
                                break;
                            case "0d":
                                //机顶盒是否被学习过的标志
                                isTv = false;
                                mVoiceTag = true;
                                break;
                        }
                    }
                }

                // isLearn may have changed while the request was in flight. It is read here, when
                // the reply is handled.
                if (isLearn) {
                    showLearn();
                } else {

                    showControl();

                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shown when a download has just completed, or when tv_load_back saved true under
                // ziId+"004".
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "004")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * Switches the screen into learning mode. It shows the learning panel and the marks of learned
     * keys, and enables all eight buttons at full alpha whatever their tags, so that keys without
     * a push key can also be learned.
     */
    private void showLearn() {

        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();

        learningLl.setVisibility(View.VISIBLE);
        if (isOpenCloseLearn) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (isJidingheLearn) {
            mVoiceMark.setVisibility(View.VISIBLE);
        }
        if (isUpLearn) {
            mUpMark.setVisibility(View.VISIBLE);
        }
        if (isDownLearn) {
            mDownMark.setVisibility(View.VISIBLE);
        }
        if (isLeftLearn) {
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if (isRightLearn) {
            mRightMark.setVisibility(View.VISIBLE);
        }
        if (isOkLearn) {
            mOkMark.setVisibility(View.VISIBLE);
        }
        if (isHomeLearn) {
            mHomeMark.setVisibility(View.VISIBLE);
        }
        if (isMenuLearn) {
            mMenuMark.setVisibility(View.VISIBLE);
        }
        if (isBackLearn) {
            mBackMark.setVisibility(View.VISIBLE);
        }
        if (isVolAddLearn) {
            mVolAddMark.setVisibility(View.VISIBLE);
        }
        if (isVolReduceLearn) {
            mVolReduceMark.setVisibility(View.VISIBLE);
        }
        mOpenClose.setAlpha(1);
        mOpenClose.setEnabled(true);
        mVoice.setAlpha(1);
        mVoice.setEnabled(true);
        mOk.setAlpha(1);
        mOk.setEnabled(true);
        mHome.setAlpha(1);
        mHome.setEnabled(true);
        mBack.setAlpha(1);
        mBack.setEnabled(true);
        mMenu.setAlpha(1);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1);
        mVolReduce.setEnabled(true);

        mVoicePic.setAlpha(1);
        mHomePic.setAlpha(1);
        mMenuPic.setAlpha(1);
        mBackPic.setAlpha(1);
        mVolAddPic.setAlpha(1);
        mVolRedPic.setAlpha(1);


    }

    /**
     * Switches the screen into control mode. It hides the learning panel and all marks, then
     * enables or dims each button from its tag. Voice is dimmed but left enabled, so onClick
     * checks mVoiceTag itself. Open and OK have no icon to dim. The sector highlights are not
     * touched here; the fan callbacks handle them per touch.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mHomeMark.setVisibility(View.GONE);
        mBackMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);


        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1);
            mOpenClose.setEnabled(true);
        }

        if (!mVoiceTag) {
            mVoice.setAlpha(.5f);
            mVoicePic.setAlpha(.5f);

        } else {
            mVoice.setAlpha(1);
            mVoicePic.setAlpha(1f);
        }

        if (!mOkTag) {
            mOk.setAlpha(.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1);
            mOk.setEnabled(true);
        }

        if (!mHomeTag) {
            mHome.setAlpha(.5f);
            mHomePic.setAlpha(.5f);

            mHome.setEnabled(false);
        } else {
            mHome.setAlpha(1);
            mHomePic.setAlpha(1f);
            mHome.setEnabled(true);
        }

        if (!mBackTag) {
            mBack.setAlpha(.5f);
            mBackPic.setAlpha(.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1);
            mBackPic.setAlpha(1f);
            mBack.setEnabled(true);
        }

        if (!mMenuTag) {
            mMenu.setAlpha(.5f);
            mMenuPic.setAlpha(.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1);
            mMenuPic.setAlpha(1f);

            mMenu.setEnabled(true);
        }

        if (!mVolAddTag) {
            mVolAdd.setAlpha(.5f);
            mVolAddPic.setAlpha(.5f);
            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1);
            mVolAddPic.setAlpha(1f);

            mVolAdd.setEnabled(true);
        }

        if (!mVolReduceTag) {
            mVolReduce.setAlpha(.5f);
            mVolRedPic.setAlpha(.5f);

            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1);
            mVolRedPic.setAlpha(1f);
            mVolReduce.setEnabled(true);
        }
    }

    /**
     * A new dialog is made on each call. Callers check isShowing first so that a second one is not
     * stacked.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * With the pattern {0, 100} the vibration starts at once and lasts 100 ms; repeat -1 plays it
     * one time.
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100}, -1); //震动100毫秒
    }

    /**
     * Sends the key code as the operation; failures are toasted through 0x18.
     */
    private void controllerDevice(String sendMsg) {
        // Vibrates before the request is sent, so feedback does not wait on the network. The local
        // NettyManager path does not vibrate.
        setShake();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("deviceId", getIntent().getExtras().get("id").toString());
        parmas.put("deviceType", "004");
        parmas.put("ziId", ziId);
        parmas.put("oper", sendMsg);
        // A reply with flag 1 is silent. Only a failed flag or a transport failure shows a toast.
        netWorkUtil.requestPostByAsyBody("subset/control?", parmas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "TvA2Activity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(0x18);
                    message.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * Asks for the device's last status. Only a reply with flag 1 is forwarded, as 0xF2. Other
     * flags and failures are dropped without a toast.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceId", deviceId);
        parmas.put("deviceType", deviceType);
        parmas.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "TvA2Activity onSuccess()" + respone);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(0xF2);
                    message.obj = deviceStateEntity;
                    getHandler().sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Used on first open, on entering or leaving learning mode, and after a download completes. A
     * flag-1 reply goes to 0x8B. Any other outcome goes to onPushkeyFailed with the server or
     * transport message.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceType", "004");
        parmas.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectConnDevicePushkey", "TvA2Activity onSuccess()" + respone);
                KeyEntity keyEntity = JSON.parseObject(respone, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(0x8B);
                    message.obj = keyEntity;
                    getHandler().sendMessage(message);
                } else {
                    onPushkeyFailed(keyEntity.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                onPushkeyFailed(message);
            }
        });
    }

    /**
     * Runs on the Handler so view work happens on its thread. The screen is redrawn only when a
     * loading dialog was showing, because that is the case in which 0x8B would otherwise have done
     * it. A null message skips the toast.
     */
    private void onPushkeyFailed(final String message) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    if (isLearn) showLearn(); else showControl();
                }
                if (message != null) ToastUtil.show(TvA2Activity.this, message);
            }
        });
    }

    /**
     * On success 0x87 shows the progress panel; the LoadEvent progress (0x7F) fills it in.
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        // The server takes ziId under the name macId. The intent extra "rid" goes with it.
        parmas.put("macId", ziId);
        parmas.put("deviceType", deviceType);
        parmas.put("rid", getIntent().getExtras().get("rid").toString());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "TvA2Activity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(0x87);
                    message.obj = simpleEntty;
                    getHandler().sendMessage(message);
                } else {
                    Message message = getHandler().obtainMessage(0x18);
                    message.obj = simpleEntty.getMsg();
                    getHandler().sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * The reply's message is toasted through 0x18; on success the screen closes 2 s later.
     */
    private void deleteChildDevice(String deviceType, String zId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parmas = new HashMap<>();
        // The device id comes from the intent extra "id", as in controllerDevice.
        parmas.put("deviceId", getIntent().getExtras().get("id").toString());
        parmas.put("deviceType", deviceType);
        parmas.put("ziId", zId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", parmas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "TvA2Activity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                Message message = getHandler().obtainMessage(0x18);
                message.obj = simpleEntty.getMsg();
                getHandler().sendMessage(message);
                // The toast is queued before the delayed finish, so the reply's message is shown
                // either way.
                if (1 == simpleEntty.getFlag()) delayFinish(2000);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(0x18);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }
}
