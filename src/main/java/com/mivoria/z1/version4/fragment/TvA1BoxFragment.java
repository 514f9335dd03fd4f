/*
 * Drives a remote-control screen for a type "006" sub-device, which the toasts call a set-top box,
 * in one of two modes chosen by isLearn. In learning mode, tapping a key opens
 * TvLearnGuideActivity to record it; in control mode, tapping a learned key posts its operation
 * name to subset/control. Both modes rest on a set of boolean learned-key flags:
 * subsetGetControlKeys fetches the key list, its reply returns to callBackUiThread as message 31,
 * setIsLearned sets the matching flags, and showLearn or showControl redraws the buttons from
 * them. EventBus events and HTTP callbacks both become Messages that callBackUiThread switches on
 * to update the online circle, the local-control icon, the title or a toast. Holding a volume key
 * or a direction wedge repeats its operation every 300 ms through one shared Runnable,
 * longPressRepeat, until the release removes it. devicesBean must be set and a "tvStateTag"
 * argument supplied before onCreateView, since initView and every request read them.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SignalEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.StudyValueEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 机顶盒控制界面
 */
public class TvA1BoxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handler that holds the fragment only through a WeakReference, so a message still queued does
     * not keep the fragment reachable on its own. onCreate builds it with the no-argument Handler
     * constructor, which binds it to the looper of the calling thread, the main thread, so
     * messages sent through it are handled where views may be touched.
     */
    private static class UIHandle extends Handler {

        WeakReference<TvA1BoxFragment> weakReference;

        public UIHandle(TvA1BoxFragment activity) {
            weakReference = new WeakReference<TvA1BoxFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages sent by the two onEventMainThread methods reach callBackUiThread here. The
            // HTTP callbacks call callBackUiThread directly instead, so the same message codes are
            // handled on both routes.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Serves several roles. It builds the Messages given to callBackUiThread, and it schedules the
     * 200 ms long-press checks, the 300 ms key repeat and the 200 ms pie release handling. It is
     * also handed to the pie chart in initView. It is created in onCreate, which runs before
     * onCreateView, so it exists by the time initView passes it on.
     */
    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * Main keys of the remote. initListener routes their taps to onClick. controlShowAlph dims and
     * disables the ones not yet learned, and setLearnAlph re-enables them all in learning mode.
     */
    private TextView mOpenClose;
    private TextView mVoice;
    private TextView mNoVoice;
    private TextView mOk;
    private TextView mHome;
    private TextView mMenu;
    private TextView mBack;
    private TextView mSignal;
    private TextView mVolAdd;
    private TextView mVolReduce;
    private TextView mFrequencyChannel;

    /**
     * Digit keys. In control mode a tap sends the digit itself as the operation. In learning mode
     * it opens the guide with 21 to 29 for one to nine and 30 for zero.
     */
    private TextView numerZero;
    private TextView numerOne;
    private TextView numerTwo;
    private TextView numerThree;
    private TextView numerFour;
    private TextView numerFive;
    private TextView numerSix;
    private TextView numerSeven;
    private TextView numerEight;
    private TextView numerNine;

    /**
     * Starts true unless the device's assistFlag is "1", and setIsLearned clears it when the key
     * list contains "power". It is read only by setIsLearned(StudyValueEntity), where it decides
     * whether push key "0401" marks mOpenCloseTag or mVoiceTag.
     */
    private boolean isTv;
    /**
     * Set only by setIsLearned(JSONObject), to the first command string of the "signal" entry.
     */
    private String mSignalOrder = "";
    /**
     * Copied from devicesBean in initView and sent as "ziId" with every request this screen makes.
     * The rename path also checks it with AddressNameUtil.isVirtual first.
     */
    private String ziId;
    /**
     * Read from shared preferences under "userphone" in initView, falling back to an empty string
     * when absent.
     */
    private String userId;
    private int longId;
    private ImageView localControlIv;
    private ImageView greenCircle;
    private String deviceIp = "";
    /**
     * Learned-key flags, one per key. Only the setIsLearned overloads write them, and always to
     * true, so once set a flag stays true for the life of this fragment instance. controlShowAlph
     * turns them into enabled or dimmed keys, learnShowMark turns them into check marks, and
     * showLearn uses them to pick the next key to prompt.
     */
    private boolean mOpenCloseTag;
    private boolean mVoiceTag;
    private boolean mNoVoiceTag;
    private boolean mOkTag;
    private boolean mHomeTag;
    private boolean mBackTag;
    private boolean mSignalTag;
    private boolean mMenuTag;
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
    private boolean numerZeroTag;
    private boolean numerOneTag;
    private boolean numerTwoTag;
    private boolean numerThreeTag;
    private boolean numerFourTag;
    private boolean numerFiveTag;
    private boolean numerSixTag;
    private boolean numerSevenTag;
    private boolean numerEightTag;
    private boolean numerNineTag;
    /**
     * Current mode: true for learning, false for control. It starts from the "tvStateTag" argument
     * and is changed by the title button, more-menu option 4 and the continue-learn row; each
     * change is followed by a CanloopEvent carrying the new value. The long-press runnables read
     * it when they fire, not when the press starts.
     */
    private boolean isLearn;
    /**
     * Learning-mode widgets. learnInstruction names the key to learn next, learningLl holds that
     * prompt, and learnComplete replaces the prompt once every key is learned.
     */
    private TextView learnInstruction;
    private TextView learnComplete;
    private LinearLayout learningLl;
    private LinearLayout tvContinueLearnLl;
    /**
     * Title text: the device brand, or "电视" when the brand is empty. A 1009 activity result can
     * replace it.
     */
    private String tvName;
    private View fragView;
    private TextView jidingheVisible;
    private TextView tvVisible;
    /**
     * Direction pad drawn as four wedges. setPanClick maps the fan ids it reports as 0 down, 1
     * left, 2 up and 3 right.
     */
    private PieChartView chartView;
    /**
     * Direction highlight views. They are made visible while a wedge is pressed and set INVISIBLE
     * after release. The learning blink and clearAlph act on these views directly, because the
     * directions have no separate background view.
     */
    private TextView mUp;
    private TextView mDown;
    private TextView mLeft;
    private TextView mRight;
    /**
     * Check marks for learned direction wedges, shown in learning mode.
     */
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mRightMark;
    private ImageView mUpMark;
    /**
     * Background views behind each key. showTopTxtAndAlpha blinks the one for the key being
     * prompted, and clearAlph stops all of them.
     */
    private TextView mOpenCloseBg;
    private TextView mVoiceBg;
    private TextView mNoVoiceBg;
    private TextView mOkBg;
    private TextView mHomeBg;
    private TextView mMenuBg;
    private TextView mBackBg;
    private TextView mSignalBg;
    private TextView mVolAddBg;
    private TextView mVolReduceBg;
    private TextView numerZeroBg;
    private TextView numerOneBg;
    private TextView numerTwoBg;
    private TextView numerThreeBg;
    private TextView numerFourBg;
    private TextView numerFiveBg;
    private TextView numerSixBg;
    private TextView numerSevenBg;
    private TextView numerEightBg;
    private TextView numerNineBg;
    /**
     * Check marks for learned keys. learnShowMark and a 1004 activity result show them, and
     * clearMark hides them all at once.
     */
    private ImageView mOpenCloseMark;
    private ImageView mVoiceMark;
    private ImageView mNoVoiceMark;
    private ImageView mOkMark;
    private ImageView mHomeMark;
    private ImageView mMenuMark;
    private ImageView mBackMark;
    private ImageView mSignalMark;
    private ImageView mVolAddMark;
    private ImageView mVolReduceMark;
    private ImageView numerZeroMark;
    private ImageView numerOneMark;
    private ImageView numerTwoMark;
    private ImageView numerThreeMark;
    private ImageView numerFourMark;
    private ImageView numerFiveMark;
    private ImageView numerSixMark;
    private ImageView numerSevenMark;
    private ImageView numerEightMark;
    private ImageView numerNineMark;

    /**
     * Icons drawn beside some keys. controlShowAlph dims each one together with its key, so the
     * whole button reads as unavailable.
     */
    private ImageView mVoicePic;
    private ImageView mNoVoicePic;
    private ImageView mHomePic;
    private ImageView mMenuPic;
    private ImageView mBackPic;
    private ImageView mVolRedPic;
    private ImageView mVolAddPic;
    /**
     * Loaded once in initView and reused both for the blinking learning prompt and for the
     * online-status circle.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Learned flags for the four directions, set like the others. setPanClick checks them at
     * release time before sending a direction.
     */
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    private boolean mUpTag;
    /**
     * The device this screen controls. Every request reads its id and model, and subsetModify
     * updates its name, so onSaveInstanceState saves the renamed value. It must be non-null before
     * onCreateView.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * The bean is stored on the field directly, not in the arguments; onSaveInstanceState keeps
     * it, so onCreate restores it after the system rebuilds the fragment. The caller must still
     * call setArguments with a "tvStateTag" entry, because initView reads it unconditionally; "0"
     * opens the screen in learning mode.
     */
    public static TvA1BoxFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TvA1BoxFragment fragment = new TvA1BoxFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    //接收指令
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Code 241 makes callBackUiThread parse the text as a NettyEntity and react only when its
        // device type is "006". EventBus already runs this method on the main thread, but the
        // message still goes through mHandler, so it is handled on a later pass of the main loop
        // rather than inside the post.
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    //接收指令
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Code 236 makes callBackUiThread show the local-control icon when the text is exactly "1"
        // and hide it for any other text.
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilds comes through the no-argument constructor, so this field
        // is null; the bean is then parsed back from the JSON string that onSaveInstanceState
        // stored. A bean already set by getInstance is left as it is.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Stays registered until onDestroy unregisters it, so both event handlers run for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
        // Must exist before initView runs, because the pie chart receives it there and every reply
        // Message is obtained from it.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stored as a JSON string so onCreate can restore it with JSON.parseObject. Nothing is
            // saved while the bean is null.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container. initView must run before initListener, because initListener uses the views
        // that initView looks up.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_control_box, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initView(View fragView) {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = devicesBean.getZiId();
        // An assistFlag of "1" makes isTv false and any other value makes it true; setIsLearned
        // may still clear it later.
        if (devicesBean.getAssistFlag().equals("1")) {
            isTv = false;
        } else {
            isTv = true;
        }
        // Any value other than "0" opens control mode.
        if (getArguments().get("tvStateTag").toString().equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        // Broadcasts the starting mode. Subscribers to CanloopEvent also see every later change,
        // since each switch of isLearn posts another event.
        EventBus.getDefault().post(new CanloopEvent(isLearn));
        DeviceCollectCheckBox collectCheckBox = fragView.findViewById(R.id.tv_device_collect);
        collectCheckBox.setDevicesBean(devicesBean);
        mFrequencyChannel = (TextView) fragView.findViewById(R.id.tv_channel);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) fragView.findViewById(R.id.iv_online_green_circle);
        learnInstruction = fragView.findViewById(R.id.tv_learn_instruction);
        learnComplete = fragView.findViewById(R.id.tv_learn_complete);
        learningLl = fragView.findViewById(R.id.ll_learning);
        tvContinueLearnLl = (LinearLayout) fragView.findViewById(R.id.ll_tv_continue_learn);
        jidingheVisible = (TextView) fragView.findViewById(R.id.tv_jidinghe_visible);
        tvVisible = (TextView) fragView.findViewById(R.id.tv_tv_visible);
        mDown = (TextView) fragView.findViewById(R.id.iv_down);
        mLeft = (TextView) fragView.findViewById(R.id.iv_left);
        mUp = (TextView) fragView.findViewById(R.id.iv_up);
        mRight = (TextView) fragView.findViewById(R.id.iv_right);
        mOpenClose = (TextView) fragView.findViewById(R.id.tv_tv_open);
        mVoice = (TextView) fragView.findViewById(R.id.tv_tv_voice);
        mNoVoice = (TextView) fragView.findViewById(R.id.tv_no_voice);
        mOk = (TextView) fragView.findViewById(R.id.tv_tv_ok);
        mHome = (TextView) fragView.findViewById(R.id.tv_tv_home);
        mMenu = (TextView) fragView.findViewById(R.id.tv_tv_menu);
        mBack = (TextView) fragView.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) fragView.findViewById(R.id.tv_tv_signal);
        mVolAdd = (TextView) fragView.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) fragView.findViewById(R.id.tv_tv_volreduce);
        numerOne = (TextView) fragView.findViewById(R.id.tv_tv_one);
        numerTwo = (TextView) fragView.findViewById(R.id.tv_tv_two);
        numerThree = (TextView) fragView.findViewById(R.id.tv_tv_three);
        numerFour = (TextView) fragView.findViewById(R.id.tv_tv_four);
        numerFive = (TextView) fragView.findViewById(R.id.tv_tv_five);
        numerSix = (TextView) fragView.findViewById(R.id.tv_tv_six);
        numerSeven = (TextView) fragView.findViewById(R.id.tv_tv_seven);
        numerEight = (TextView) fragView.findViewById(R.id.tv_tv_eight);
        numerNine = (TextView) fragView.findViewById(R.id.tv_tv_nine);
        numerZero = (TextView) fragView.findViewById(R.id.tv_tv_zero);
        mOpenCloseBg = (TextView) fragView.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = (TextView) fragView.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = (TextView) fragView.findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) fragView.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = (TextView) fragView.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = (TextView) fragView.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) fragView.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) fragView.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = (TextView) fragView.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) fragView.findViewById(R.id.tv_tv_volreduce_bg);
        numerOneBg = (TextView) fragView.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = (TextView) fragView.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = (TextView) fragView.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = (TextView) fragView.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = (TextView) fragView.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = (TextView) fragView.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = (TextView) fragView.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = (TextView) fragView.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = (TextView) fragView.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = (TextView) fragView.findViewById(R.id.tv_tv_zero_bg);

        mDownMark = (ImageView) fragView.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) fragView.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) fragView.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) fragView.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) fragView.findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = (ImageView) fragView.findViewById(R.id.tv_tv_voice_mark);
        mNoVoiceMark = (ImageView) fragView.findViewById(R.id.tv_no_voice_mark);
        mOkMark = (ImageView) fragView.findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = (ImageView) fragView.findViewById(R.id.tv_tv_home_mark);
        mMenuMark = (ImageView) fragView.findViewById(R.id.tv_tv_menu_mark);
        mBackMark = (ImageView) fragView.findViewById(R.id.tv_tv_back_mark);
        mSignalMark = (ImageView) fragView.findViewById(R.id.tv_tv_signal_mark);
        mVolAddMark = (ImageView) fragView.findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = (ImageView) fragView.findViewById(R.id.tv_tv_volreduce_mark);
        numerOneMark = (ImageView) fragView.findViewById(R.id.tv_tv_one_mark);
        numerTwoMark = (ImageView) fragView.findViewById(R.id.tv_tv_two_mark);
        numerThreeMark = (ImageView) fragView.findViewById(R.id.tv_tv_three_mark);
        numerFourMark = (ImageView) fragView.findViewById(R.id.tv_tv_four_mark);
        numerFiveMark = (ImageView) fragView.findViewById(R.id.tv_tv_five_mark);
        numerSixMark = (ImageView) fragView.findViewById(R.id.tv_tv_six_mark);
        numerSevenMark = (ImageView) fragView.findViewById(R.id.tv_tv_seven_mark);
        numerEightMark = (ImageView) fragView.findViewById(R.id.tv_tv_eight_mark);
        numerNineMark = (ImageView) fragView.findViewById(R.id.tv_tv_nine_mark);
        numerZeroMark = (ImageView) fragView.findViewById(R.id.tv_tv_zero_mark);

        mVoicePic = (ImageView) fragView.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = (ImageView) fragView.findViewById(R.id.iv_no_voice);
        mHomePic = (ImageView) fragView.findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) fragView.findViewById(R.id.iv_tv_menu);
        mBackPic = (ImageView) fragView.findViewById(R.id.iv_tv_back);
        mVolAddPic = (ImageView) fragView.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) fragView.findViewById(R.id.iv_tv_reduce);

        chartView = (PieChartView) fragView.findViewById(R.id.pieChartView);
        // Gives the chart four wedges of equal value, 90 each, plus the handler it can post to.
        // setPanClick must follow so the wedges have a listener.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90},
                new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();

        //初始化透明度动画
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView = fragView.findViewById(R.id.title_tv);
        //设置标题栏
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())) {
            tvName = "电视";
        } else {
            tvName = devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(tvName);
        mTitleView.clearBackGroud();
        // The function button on the right of the title means save in learning mode and more in
        // control mode. showLearn and showControl swap its text and icon to match, and onFunction
        // checks isLearn to decide what to do.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the whole host activity.
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Stops any blinking prompt and hides every check mark first. Both belong to
                // learning mode and would otherwise stay on screen in control mode.
                clearAlph();
                clearMark();
                //点击保存
                if (isLearn) {
                    //保存
                    isLearn = false;
                    //获取控制键列表
                    subsetGetControlKeys();
                    // showControl runs at once with the flags known now. When the key list fetched
                    // just above arrives as message 31, isLearn is already false, so
                    // callBackUiThread calls showControl again with the fresh flags.
                    showControl();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    //点击更多
                    DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int position) {
                            //1删除设备，3语音播报，4学习，5修改名称，7设备别称
                            switch (position) {
                                case 1:
                                    //删除
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int position) {
                                            // The confirm dialog reports 1 for its sure button;
                                            // any other value leaves the device in place.
                                            if (position == 1) {
                                                deleteChildDevice("006", ziId);
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    // Not cancelable, so back does not close it and one of its
                                    // buttons must answer.
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 3:
                                    //播放语音
                                    Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "006");
                                    startActivity(intent);
                                    break;
                                case 4:
                                    //学习
                                    isLearn = true;
                                    // Draws learning mode from the flags already held. The fetch
                                    // that follows redraws it when message 31 arrives.
                                    showLearn();
                                    //获取控制键列表
                                    subsetGetControlKeys();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 5:
                                    //修改名称
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        // A virtual home cannot be renamed, so a toast is shown
                                        // instead of the dialog and the callback returns.
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int position, String positioName) {
                                            //1为确定
                                            if (position == 1) {
                                                // Blank or spaces-only input is dropped without a
                                                // request. Otherwise the text goes to subsetModify
                                                // exactly as typed, untrimmed.
                                                if (TextUtils.isEmpty(positioName.trim())) {
                                                    return;
                                                }
                                                subsetModify(positioName);
                                            }
                                        }
                                    });

                                    // Limits the name field to 12 ems and prefills it with the
                                    // current title text.
                                    confirmNameDialog.setMaxEms(12);
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 7:
                                    //语音别称修改
                                    Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    // The alias screen gets the ids and type it needs from
                                    // devicesBean.
                                    intent1.putExtra("ziId", ziId);
                                    intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent1.putExtra("addressId", devicesBean.getAddressId());
                                    intent1.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent1);
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setCancelable(false);
                    // The dialog window is placed at the bottom edge and stretched to the full
                    // screen width before it is shown.
                    Window window = deviceBottomDialog.getWindow();
                    //设置生效的位置
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(attributes);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // On a first display every learned flag is still false. Control mode therefore shows all
        // keys dimmed and disabled, and learning mode prompts mOpenClose first. The fetch below
        // replaces this with the server's key list.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        //获取控制键列表
        subsetGetControlKeys();
    }

    //删除子设备
    private void deleteChildDevice(String deviceType, String ziId) {
        // Posts subset/delete with an empty JSON body and the device identifiers as parameters. A
        // reply with flag 1 becomes message 23 (a toast and a delayFinish call). Any other reply,
        // or a failed request, becomes message 24 (a toast with the server or error text). The
        // Messages are obtained from mHandler but passed straight to callBackUiThread, so they run
        // on whichever thread NetWorkUtil calls back on.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", devicesBean.getDeviceType());
        hashMap.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(23);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(24);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messaged = mHandler.obtainMessage(24);
                messaged.obj = message;
                callBackUiThread(messaged);
            }
        });
    }

    /**
     * Hides learnComplete and every key and direction mark. It is called only when leaving
     * learning mode from the title button; learnShowMark never hides marks, so without this they
     * would stay visible.
     */
    private void clearMark() {
        learnComplete.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mHomeMark.setVisibility(View.GONE);
        mBackMark.setVisibility(View.GONE);
        mSignalMark.setVisibility(View.GONE);
        mMenuMark.setVisibility(View.GONE);
        mVoiceMark.setVisibility(View.GONE);
        mNoVoiceMark.setVisibility(View.GONE);
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);
        numerOneMark.setVisibility(View.GONE);
        numerTwoMark.setVisibility(View.GONE);
        numerThreeMark.setVisibility(View.GONE);
        numerFourMark.setVisibility(View.GONE);
        numerFiveMark.setVisibility(View.GONE);
        numerSixMark.setVisibility(View.GONE);
        numerSevenMark.setVisibility(View.GONE);
        numerEightMark.setVisibility(View.GONE);
        numerNineMark.setVisibility(View.GONE);
        numerZeroMark.setVisibility(View.GONE);
    }

    /**
     * Stops the blinking on every key background and on the four direction views.
     * showTopTxtAndAlpha calls it before starting a new blink, so only one key blinks at a time,
     * and showLearn calls it when nothing is left to learn.
     */
    private void clearAlph() {
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mBackBg.clearAnimation();
        mSignalBg.clearAnimation();
        mMenuBg.clearAnimation();
        mHomeBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mVoiceBg.clearAnimation();
        mNoVoiceBg.clearAnimation();
        numerOneBg.clearAnimation();
        numerTwoBg.clearAnimation();
        numerThreeBg.clearAnimation();
        numerFourBg.clearAnimation();
        numerFiveBg.clearAnimation();
        numerSixBg.clearAnimation();
        numerSevenBg.clearAnimation();
        numerEightBg.clearAnimation();
        numerNineBg.clearAnimation();
        numerZeroBg.clearAnimation();
    }

    /**
     * Control mode: the title button shows the more icon, the learning rows are hidden, and each
     * key is dimmed or enabled according to its learned flag.
     */
    private void showControl() {
        //控制界面
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        tvContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    private void controlShowAlph() {
        // Every key follows the same rule: not learned gives alpha 0.5 and disabled, learned gives
        // alpha 1.0 and enabled. A disabled view delivers no clicks, and Android also skips the
        // OnTouchListener of a disabled view, so an unlearned volume key can neither send nor
        // start the repeat. The direction wedges are not handled here; setPanClick checks their
        // flags itself.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }
        // Keys that have an icon dim the icon as well, so the whole button looks unavailable.
        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
            mVoice.setEnabled(false);
        } else {
            mVoice.setAlpha(1.0f);
            mVoicePic.setAlpha(1.0f);
            mVoice.setEnabled(true);
        }
        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1.0f);
            mNoVoicePic.setAlpha(1.0f);
            mNoVoice.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);
        }
        if (!mHomeTag) {
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);
        } else {
            mHome.setAlpha(1.0f);
            mHomePic.setAlpha(1.0f);
            mHome.setEnabled(true);
        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1.0f);
            mBackPic.setAlpha(1.0f);
            mBack.setEnabled(true);
        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1.0f);
            mMenuPic.setAlpha(1.0f);
            mMenu.setEnabled(true);
        }
        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1.0f);
            mVolAddPic.setAlpha(1.0f);
            mVolAdd.setEnabled(true);
        }
        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);
            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1.0f);
            mVolRedPic.setAlpha(1.0f);
            mVolReduce.setEnabled(true);
        }
        if (!numerOneTag) {
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);
        } else {
            numerOne.setAlpha(1.0f);
            numerOne.setEnabled(true);
        }
        if (!numerTwoTag) {
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);
        } else {
            numerTwo.setAlpha(1.0f);
            numerTwo.setEnabled(true);
        }
        if (!numerThreeTag) {
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);
        } else {
            numerThree.setAlpha(1.0f);
            numerThree.setEnabled(true);
        }
        if (!numerFourTag) {
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);
        } else {
            numerFour.setAlpha(1.0f);
            numerFour.setEnabled(true);
        }
        if (!numerFiveTag) {
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);
        } else {
            numerFive.setAlpha(1.0f);
            numerFive.setEnabled(true);
        }
        if (!numerSixTag) {
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);
        } else {
            numerSix.setAlpha(1.0f);
            numerSix.setEnabled(true);
        }
        if (!numerSevenTag) {
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);
        } else {
            numerSeven.setAlpha(1.0f);
            numerSeven.setEnabled(true);
        }
        if (!numerEightTag) {
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);
        } else {
            numerEight.setAlpha(1.0f);
            numerEight.setEnabled(true);
        }
        if (!numerNineTag) {
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);
        } else {
            numerNine.setAlpha(1.0f);
            numerNine.setEnabled(true);
        }
        if (!numerZeroTag) {
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);
        } else {
            numerZero.setAlpha(1.0f);
            numerZero.setEnabled(true);
        }
        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1.0f);
            mSignal.setEnabled(true);
        }
    }

    /**
     * Learning mode. After the title and rows are switched, every key is made tappable and learned
     * keys get their marks. The chain below then picks the first unlearned key in a fixed order:
     * mOpenClose, mVoice, up, down, left, right, OK, HOME, menu, back, volume up, volume down,
     * digits 1 to 9, 0, signal, mute. For example, with only mOpenCloseTag and mVoiceTag set, the
     * prompt reads "向上" and mUp blinks.
     */
    private void showLearn() {
        //学习界面
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        tvContinueLearnLl.setVisibility(View.GONE);
        // Undoes controlShowAlph, so learned and unlearned keys alike can be tapped to open the
        // guide.
        setLearnAlph();
        learnShowMark();

        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mVoiceTag) {
            showTopTxtAndAlpha(getString(R.string.tv2), mVoiceBg);
        } else if (!mUpTag) {
            showTopTxtAndAlpha("向上", mUp);
        } else if (!mDownTag) {
            showTopTxtAndAlpha("向下", mDown);
        } else if (!mLeftTag) {
            showTopTxtAndAlpha("向左", mLeft);
        } else if (!mRightTag) {
            showTopTxtAndAlpha("向右", mRight);
        } else if (!mOkTag) {
            showTopTxtAndAlpha("OK", mOkBg);
        } else if (!mHomeTag) {
            showTopTxtAndAlpha("HOME", mHomeBg);
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单", mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回", mBackBg);
        } else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+", mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-", mVolReduceBg);
        } else if (!numerOneTag) {
            showTopTxtAndAlpha("1", numerOneBg);
        } else if (!numerTwoTag) {
            showTopTxtAndAlpha("2", numerTwoBg);
        } else if (!numerThreeTag) {
            showTopTxtAndAlpha("3", numerThreeBg);
        } else if (!numerFourTag) {
            showTopTxtAndAlpha("4", numerFourBg);
        } else if (!numerFiveTag) {
            showTopTxtAndAlpha("5", numerFiveBg);
        } else if (!numerSixTag) {
            showTopTxtAndAlpha("6", numerSixBg);
        } else if (!numerSevenTag) {
            showTopTxtAndAlpha("7", numerSevenBg);
        } else if (!numerEightTag) {
            showTopTxtAndAlpha("8", numerEightBg);
        } else if (!numerNineTag) {
            showTopTxtAndAlpha("9", numerNineBg);
        } else if (!numerZeroTag) {
            showTopTxtAndAlpha("0", numerZeroBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源", mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        } else {
            // Every flag is set: the prompt row is replaced by learnComplete and no key blinks.
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }

    }

    /**
     * Shows the prompt row with txt and moves the single blink onto textView. clearAlph runs first
     * so the previously prompted key stops blinking.
     */
    private void showTopTxtAndAlpha(String txt, TextView textView) {
        learningLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learnInstruction.setText(txt);
        clearAlph();
        textView.startAnimation(mAlphaAnimation);
    }

    /**
     * 学习界面控制键透明度
     */
    private void setLearnAlph() {
        //学习过程中所有按键的透明度都设为1
        mOpenClose.setAlpha(1.0f);
        // Enabling matters as much as alpha. controlShowAlph disabled every unlearned key, and a
        // disabled view delivers no click, so without this such a key could not be tapped to learn
        // it.
        mOpenClose.setEnabled(true);
        mVoice.setAlpha(1.0f);
        mVoice.setEnabled(true);
        mNoVoice.setAlpha(1.0f);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1.0f);
        mOk.setEnabled(true);
        mHome.setAlpha(1.0f);
        mHome.setEnabled(true);
        mBack.setAlpha(1.0f);
        mBack.setEnabled(true);
        mSignal.setAlpha(1.0f);
        mSignal.setEnabled(true);
        mMenu.setAlpha(1.0f);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1.0f);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1.0f);
        mVolReduce.setEnabled(true);
        mNoVoicePic.setAlpha(1.0f);
        mHomePic.setAlpha(1.0f);
        mMenuPic.setAlpha(1.0f);
        mBackPic.setAlpha(1.0f);
        mVolAddPic.setAlpha(1.0f);
        mVolRedPic.setAlpha(1.0f);
        numerOne.setAlpha(1.0f);
        numerOne.setEnabled(true);
        numerTwo.setAlpha(1.0f);
        numerTwo.setEnabled(true);
        numerThree.setAlpha(1.0f);
        numerThree.setEnabled(true);
        numerFour.setAlpha(1.0f);
        numerFour.setEnabled(true);
        numerFive.setAlpha(1.0f);
        numerFive.setEnabled(true);
        numerSix.setAlpha(1.0f);
        numerSix.setEnabled(true);
        numerSeven.setAlpha(1.0f);
        numerSeven.setEnabled(true);
        numerEight.setAlpha(1.0f);
        numerEight.setEnabled(true);
        numerNine.setAlpha(1.0f);
        numerNine.setEnabled(true);
        numerZero.setAlpha(1.0f);
        numerZero.setEnabled(true);
    }

    /**
     * Only turns marks on and never hides one, so the visible marks grow with the flags until
     * clearMark hides them all.
     */
    private void learnShowMark() {
        if (mOpenCloseTag) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (mVoiceTag) {
            mVoiceMark.setVisibility(View.VISIBLE);
        }
        if (mNoVoiceTag) {
            mNoVoiceMark.setVisibility(View.VISIBLE);
        }
        if (mOkTag) {
            mOkMark.setVisibility(View.VISIBLE);
        }
        if (mHomeTag) {
            mHomeMark.setVisibility(View.VISIBLE);
        }
        if (mBackTag) {
            mBackMark.setVisibility(View.VISIBLE);
        }
        if (mSignalTag) {
            mSignalMark.setVisibility(View.VISIBLE);
        }
        if (mMenuTag) {
            mMenuMark.setVisibility(View.VISIBLE);
        }
        if (mVolAddTag) {
            mVolAddMark.setVisibility(View.VISIBLE);
        }
        if (mVolReduceTag) {
            mVolReduceMark.setVisibility(View.VISIBLE);
        }
        if (mDownTag) {
            mDownMark.setVisibility(View.VISIBLE);
        }
        if (mLeftTag) {
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if (mUpTag) {
            mUpMark.setVisibility(View.VISIBLE);
        }
        if (mRightTag) {
            mRightMark.setVisibility(View.VISIBLE);
        }
        if (numerOneTag) {
            numerOneMark.setVisibility(View.VISIBLE);
        }
        if (numerTwoTag) {
            numerTwoMark.setVisibility(View.VISIBLE);
        }
        if (numerThreeTag) {
            numerThreeMark.setVisibility(View.VISIBLE);
        }
        if (numerFourTag) {
            numerFourMark.setVisibility(View.VISIBLE);
        }
        if (numerFiveTag) {
            numerFiveMark.setVisibility(View.VISIBLE);
        }
        if (numerSixTag) {
            numerSixMark.setVisibility(View.VISIBLE);
        }
        if (numerSevenTag) {
            numerSevenMark.setVisibility(View.VISIBLE);
        }
        if (numerEightTag) {
            numerEightMark.setVisibility(View.VISIBLE);
        }
        if (numerNineTag) {
            numerNineMark.setVisibility(View.VISIBLE);
        }
        if (numerZeroTag) {
            numerZeroMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取控制键
     */
    private void subsetGetControlKeys() {
        // Fetches the device's learned key list with a GET to subset/getControlKeys, with the type
        // fixed to "006". A reply with flag 1 becomes message 31, which sets the flags and redraws
        // whichever mode isLearn holds at that moment. Any other reply, or a failed request,
        // becomes message 32, which has no case in callBackUiThread, so the screen keeps its
        // current state.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", "006");
        hashMap.put("ziId", ziId);
        instans.requestGetByAsy("subset/getControlKeys?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                // setIsLearned only ever sets flags to true. So when two replies are in flight, as
                // when initView and onResume both fetch on a first display in learning mode, the
                // result is the same whichever arrives first.
                Key5Entity simpleEntty = JSON.parseObject(respone, Key5Entity.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(31);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(32);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messaged = mHandler.obtainMessage(32);
                messaged.obj = message;
                callBackUiThread(messaged);
            }
        });
    }

    private void initListener() {
        // Every key and the continue-learn row share onClick, which branches on isLearn.
        mOpenClose.setOnClickListener(this);
        mVoice.setOnClickListener(this);
        mNoVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSignal.setOnClickListener(this);
        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        tvContinueLearnLl.setOnClickListener(this);
        numerOne.setOnClickListener(this);
        numerTwo.setOnClickListener(this);
        numerThree.setOnClickListener(this);
        numerFour.setOnClickListener(this);
        numerFive.setOnClickListener(this);
        numerSix.setOnClickListener(this);
        numerSeven.setOnClickListener(this);
        numerEight.setOnClickListener(this);
        numerNine.setOnClickListener(this);
        numerZero.setOnClickListener(this);
        // The channel screen receives the device id under both "deviceId" and "id", with empty
        // "nameTag" and "deviceType" extras.
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), FrequencyChannelActivity.class);
                intent.putExtra("deviceId", devicesBean.getId());
                intent.putExtra("ziId", ziId);
                intent.putExtra("nameTag", "");
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "");
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                startActivity(intent);
            }
        });

        // Volume-up hold detection. Returning false keeps the view's own touch handling, so an
        // ordinary release still reaches onClick as a tap. If the key is held past 200 ms in
        // control mode, the pending check calls longPressTv("040A"), which sends "volplus" at once
        // and then every 300 ms. Held for 650 ms, the repeated sends fall at about 200 and 500 ms
        // before the release removes the repeat.
        mVolAdd.setOnTouchListener(new View.OnTouchListener() {
            // These fields live inside the anonymous listener, so each volume key keeps its own
            // isUp and its own pending check.
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            Runnable check;   // this press's pending 200 ms check

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long start = System.currentTimeMillis();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Reset at each press; the check reads it 200 ms later to tell a hold from a
                    // release.
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + start);
                    // If no ACTION_UP (or ACTION_CANCEL, when the page's scroll takes the finger)
                    // has arrived 200 ms after the press, the runnable treats the touch as a long
                    // press, outside learn mode only.
                    mHandler.postDelayed(check = new Runnable() {
                        @Override
                        public void run() {
                            // isLearn is read when the check fires, so a hold in learning mode
                            // never starts the repeat.
                            if (isUp == false && !isLearn) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                //长按事件
                                longPressTv("040A");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200L);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long time = event.getEventTime() - event.getDownTime();   // how long the key was held
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + time);
                    // A press down at 0 ms and up at 150 ms gives 150, a short press; up at 350 ms
                    // gives 350, which counts as long.
                    if (time < 200L) {
                        isLongClickModule = false;
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()非长按");
                    } else {
                        isLongClickModule = true;
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()长按");
                    }
                    // every release, a short one too: drop this press's pending check, and stop the repeat it started
                    mHandler.removeCallbacks(check);
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()取消长按控制");
                    cancleLongPress("040A");
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
                // The volume-up listener also stops the repeat on ACTION_OUTSIDE; the volume-down
                // listener has no such branch.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("OnTouchListenerOut", "TvControlActivity onTouch()");
                    cancleLongPress("040A");
                }
                return false;
            }
        });
        // Volume-down twin of the listener above. It uses key "040B", which longPressTv turns into
        // "volminus".
        mVolReduce.setOnTouchListener(new View.OnTouchListener() {
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            Runnable check;   // this press's pending 200 ms check

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long start = System.currentTimeMillis();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + start);
                    mHandler.postDelayed(check = new Runnable() {
                        @Override
                        public void run() {
                            if (isUp == false && !isLearn) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                //长按事件
                                longPressTv("040B");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200L);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long time = event.getEventTime() - event.getDownTime();   // how long the key was held
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + time);
                    if (time < 200L) {
                        isLongClickModule = false;
                    } else {
                        isLongClickModule = true;
                    }
                    // every release, a short one too: drop this press's pending check, and stop the repeat it started
                    mHandler.removeCallbacks(check);
                    cancleLongPress("040B");
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
                return false;
            }
        });
    }

    /** The held key's repeat (longPressTv), stopped by cancleLongPress. */
    private Runnable longPressRepeat;

    /**
     * Stops the key repeat by removing longPressRepeat from mHandler. Only one repeat exists at a
     * time, so the key passed in does not change what is stopped, and a call with no repeat
     * pending changes nothing.
     */
    private void cancleLongPress(String tvKey) {
        mHandler.removeCallbacks(longPressRepeat);
    }

    /**
     * Holding volume ("040A"/"040B") or a direction ("0402" up to "0405" right) sends that key's
     * own operation now and every 300 ms until the release calls cancleLongPress.
     */
    private void longPressTv(String tvKey) {
        // "040A" maps to "volplus" and "040B" to "volminus"; any other key uses its last two
        // digits as a direction index. For "0404", substring(2) is "04", parseInt gives 4, and 4
        // minus 2 gives index 2, which is "left".
        final String oper = "040A".equals(tvKey) ? "volplus" : "040B".equals(tvKey) ? "volminus"
                : new String[]{"up", "down", "left", "right"}[Integer.parseInt(tvKey.substring(2)) - 2];
        // Removes any repeat still running before replacing the field, so two holds in a row never
        // leave two chains posting.
        mHandler.removeCallbacks(longPressRepeat);
        longPressRepeat = new Runnable() {
            @Override
            public void run() {
                subsetControl(oper);
                // Reposts itself 300 ms after each send until cancleLongPress removes it.
                mHandler.postDelayed(this, 300);
            }
        };
        // The first send happens immediately on the caller's thread, not after 300 ms.
        longPressRepeat.run();
    }

    private void setPanClick() {
        //这里处理圆弧点击事件
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                // The id is kept in mId so onUp can fall back to it when the chart reports no
                // item.
                mId = fanItem.getId();
                // Learning mode opens the guide for the touched direction with 3 for down, 4 for
                // left, 2 for up and 5 for right; onActivityResult turns the same numbers into
                // marks.
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            // The highlight appears at the press; onUp hides it 200 ms after
                            // release.
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber(3);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber(4);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber(2);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber(5);
                            break;
                    }
                } else {
                    // In control mode a press only enables and shows the highlight of a learned
                    // wedge. The command is sent from onUp, 200 ms after release, so a press that
                    // turns into a long press does not also send a single step.
                    Log.i("OnTouchListener", "点击---处理" + mId);
                    switch (mId) {
                        case 0:
                            // An unlearned wedge is only disabled; nothing is sent for it.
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
                // Starts the repeat only in control mode, only while PieChartView.isLongPressing
                // is set, and only for a learned wedge. The keys passed map to down, left, up and
                // right in longPressTv.
                if (!isLearn) {
                    if (PieChartView.isLongPressing) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0:
                                if (!mDownTag) {
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                } else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                    longPressTv("0403");
                                }
                                break;
                            case 1:
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                } else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                    longPressTv("0404");
                                }
                                break;
                            case 2:
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                } else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
                                    longPressTv("0402");
                                }
                                break;
                            case 3:
                                if (!mRightTag) {
                                    mRight.setEnabled(false);
                                } else {
                                    mRight.setEnabled(true);
                                    mRight.setVisibility(View.VISIBLE);
                                    longPressTv("0405");
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onUp(FanItem fanItem) {
                // A null item keeps the id recorded at the press.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                if (isLearn) {
                    // The id is copied so the delayed runnable hides the wedge that was actually
                    // released, even if another press changes mId within the 200 ms.
                    final int pressedId = mId;
                    mHandler.postDelayed(new Runnable() {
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
                } else {
                    // End of a long press: the highlight is hidden and the repeat stops at once,
                    // with no extra single send.
                    if (PieChartView.isLongPressing) {
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                        switch (mId) {
                            case 0:
                                mDown.setVisibility(View.INVISIBLE);
                                cancleLongPress("0403");
                                break;
                            case 1:
                                mLeft.setVisibility(View.INVISIBLE);
                                cancleLongPress("0404");
                                break;
                            case 2:
                                mUp.setVisibility(View.INVISIBLE);
                                cancleLongPress("0402");
                                break;
                            case 3:
                                mRight.setVisibility(View.INVISIBLE);
                                cancleLongPress("0405");
                                break;
                        }
                    } else {
                        final int pressedId = mId;
                        // Short tap: 200 ms after release the direction is sent once if it is
                        // learned, and the highlight is hidden either way. For example, tapping
                        // wedge 2 while mUpTag is false sends nothing and only hides mUp.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                                switch (pressedId) {
                                    case 0:
                                        if (mDownTag) {
                                            subsetControl("down");
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            subsetControl("left");
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            subsetControl("up");
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            subsetControl("right");
                                        }
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Learning mode opens the guide with one number per key, and onActivityResult maps the
        // same numbers back to marks when the guide returns. Views without a case here, such as
        // the continue-learn row, do nothing in this mode.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_open:
                    toLearnByNmber(10);
                    break;
                case R.id.tv_tv_voice:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_tv_ok:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_home:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_tv_menu:
                    toLearnByNmber(9);
                    break;
                case R.id.tv_tv_back:
                    toLearnByNmber(8);
                    break;
                case R.id.tv_tv_signal:
                    toLearnByNmber(31);
                    break;
                case R.id.tv_tv_voladd:
                    toLearnByNmber(11);
                    break;
                case R.id.tv_tv_volreduce:
                    toLearnByNmber(12);
                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber(13);
                    break;
                case R.id.tv_tv_one:
                    toLearnByNmber(21);
                    break;
                case R.id.tv_tv_two:
                    toLearnByNmber(22);
                    break;
                case R.id.tv_tv_three:
                    toLearnByNmber(23);
                    break;
                case R.id.tv_tv_four:
                    toLearnByNmber(24);
                    break;
                case R.id.tv_tv_five:
                    toLearnByNmber(25);
                    break;
                case R.id.tv_tv_six:
                    toLearnByNmber(26);
                    break;
                case R.id.tv_tv_seven:
                    toLearnByNmber(27);
                    break;
                case R.id.tv_tv_eight:
                    toLearnByNmber(28);
                    break;
                case R.id.tv_tv_nine:
                    toLearnByNmber(29);
                    break;
                case R.id.tv_tv_zero:
                    toLearnByNmber(30);
                    break;
                default:
                    break;
            }
        } else {
            // Control mode sends the key's operation name. Each name is the one that
            // setIsLearned(Key5Entity) matches to set that key's flag; for example, mVoice sends
            // "power" and "power" sets mVoiceTag. This keeps each key's flag paired with its
            // command.
            switch (v.getId()) {
                //按键控制
                case R.id.tv_tv_open:
                    subsetControl("powertv");
                    break;
                case R.id.tv_tv_voice:
                    subsetControl("power");
                    break;
                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_home:
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_no_voice:
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_one:
                    subsetControl("1");
                    break;
                case R.id.tv_tv_two:
                    subsetControl("2");
                    break;
                case R.id.tv_tv_three:
                    subsetControl("3");
                    break;
                case R.id.tv_tv_four:
                    subsetControl("4");
                    break;
                case R.id.tv_tv_five:
                    subsetControl("5");
                    break;
                case R.id.tv_tv_six:
                    subsetControl("6");
                    break;
                case R.id.tv_tv_seven:
                    subsetControl("7");
                    break;
                case R.id.tv_tv_eight:
                    subsetControl("8");
                    break;
                case R.id.tv_tv_nine:
                    subsetControl("9");
                    break;
                case R.id.tv_tv_zero:
                    subsetControl("0");
                    break;
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;
                case R.id.ll_tv_continue_learn:
                    // Only the mode changes here. showLearn runs when the key list requested next
                    // arrives as message 31 and callBackUiThread finds isLearn true.
                    isLearn = true;
                    subsetGetControlKeys();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
            }
        }
    }

    /**
     * When Constans.isLocalControl is set, shakes and sends the completed order string through
     * NettyManager; otherwise hands off to sendAirControlOrder.
     */
    private void sentControlOrder(String sendOrder) {
        if (Constans.isLocalControl) {
            ShakeUtil.setShake(getContext());
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(sendOrder));
        } else {
            sendAirControlOrder(sendOrder);
        }
    }

    private void toLearnByNmber(int id) {
        // Opens TvLearnGuideActivity for one key, identified by the number in "learnGuide", with
        // request code 1004; the "isTv" extra is always false. The guide's result comes back
        // through onActivityResult case 1004.
        Intent intent = new Intent(getContext(), TvLearnGuideActivity.class);
        intent.putExtra("learnGuide", id);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", false);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    /**
     * Only triggers ShakeUtil.setShake with the current context.
     */
    private void sendAirControlOrder(String sendOrder) {
        ShakeUtil.setShake(getContext());
    }

    /**
     * Single dispatcher for the message codes produced by the event handlers and the request
     * callbacks. Codes without a case, such as 32 and 243, are dropped.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 241:
                //子设备状态推送
                NettyEntity nettyEntity = null;
                // Case 241 carries the raw event text. It is parsed here and used only when the
                // device type is "006".
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("006")) {
                    // An empty openFlag leaves the circle as it is. "1" shows and blinks the
                    // circle with a toast, and any other value hides it.
                    if (!TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            //播放绿色圈圈
                            greenCircle.setVisibility(View.VISIBLE);
                            greenCircle.startAnimation(mAlphaAnimation);
                            ToastUtil.show(getContext(), "机顶盒已打开");
                        } else {
                            greenCircle.setVisibility(View.GONE);
                            greenCircle.clearAnimation();
                        }
                    }
                }
                break;
            // Code 24 comes from a delete that did not succeed. It shares this plain-text toast
            // with 62, and 101, 170 and 72 do the same in their own cases.
            case 24:
            case 62:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 101:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            case 242:
                // Case 242 is the reply from queryDeviceLastInfo. It updates the circle like 241
                // but shows no toast, and it has no empty check on openFlag.
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    //播放绿色圈圈
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case 236:
                // Exactly "1" shows the local-control icon; any other text hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 71:
                // subsetModify has already stored the new name in devicesBean, so the title reads
                // it from there.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 31:
                // Sets the flags from the key list, then redraws whichever mode is current.
                setIsLearned((Key5Entity) msg.obj);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
        }
    }

    /**
     * Posts subset/modify with the device identifiers and, when not empty, the new name. On flag 1
     * the name is written into devicesBean before message 71 updates the title. Other replies and
     * failed requests go to message 72 and are shown as a toast.
     */
    private void subsetModify(String positioName) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", devicesBean.getDeviceType());
        hashMap.put("ziId", ziId);
        if (!TextUtils.isEmpty(positioName)) {
            hashMap.put("name", positioName);
        }
        instans.requestPostByAsyBody("subset/modify?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersionEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersionEntity.getFlag()) {
                    // Must be written before message 71 is handled, because case 71 takes the
                    // title from devicesBean.
                    devicesBean.setDeviceName(positioName);
                    Message messaged = mHandler.obtainMessage(71);
                    messaged.obj = baseVersionEntity;
                    callBackUiThread(messaged);
                } else {
                    Message messaged = mHandler.obtainMessage(72);
                    messaged.obj = baseVersionEntity.getMsg();
                    callBackUiThread(messaged);
                }
            }

            @Override
            public void onFail(String message) {
                Message messaged = mHandler.obtainMessage(72);
                messaged.obj = message;
                callBackUiThread(messaged);
            }
        });
    }

    /**
     * Last wedge id reported by the pie chart, shared by the three fan callbacks.
     */
    public int mId;

    /**
     * Sets a flag for each key name in the reply. Names it does not know are ignored, and flags
     * already true stay true. An absent or empty list returns at once and leaves every flag as it
     * was.
     */
    private void setIsLearned(Key5Entity simpleEntty) {
        List<Key5Entity.DataBean> dataBeans = simpleEntty.getData();
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < dataBeans.size(); i++) {
            String name = dataBeans.get(i).getName();
            switch (name) {
                case "0":
                    numerZeroTag = true;
                    break;
                case "1":
                    numerOneTag = true;
                    break;
                case "2":
                    numerTwoTag = true;
                    break;
                case "3":
                    numerThreeTag = true;
                    break;
                case "4":
                    numerFourTag = true;
                    break;
                case "5":
                    numerFiveTag = true;
                    break;
                case "6":
                    numerSixTag = true;
                    break;
                case "7":
                    numerSevenTag = true;
                    break;
                case "8":
                    numerEightTag = true;
                    break;
                case "9":
                    numerNineTag = true;
                    break;
                case "back":
                    mBackTag = true;
                    break;
                case "boot":
                    mHomeTag = true;
                    break;
                case "down":
                    mDownTag = true;
                    break;
                case "left":
                    mLeftTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
                    break;
                case "mute":
                    mNoVoiceTag = true;
                    break;
                case "ok":
                    mOkTag = true;
                    break;
                // Unlike the other names, "power" changes two fields: it marks mVoiceTag and makes
                // isTv false. mOpenCloseTag comes from "powertv" instead.
                case "power":
                    isTv = false;
                    mVoiceTag = true;
                    break;
                case "powertv":
                    mOpenCloseTag = true;
                    break;
                case "right":
                    mRightTag = true;
                    break;
                case "signal":
                    mSignalTag = true;
                    break;
                case "up":
                    mUpTag = true;
                    break;
                case "volminus":
                    mVolReduceTag = true;
                    break;
                case "volplus":
                    mVolAddTag = true;
                    break;
            }
        }
    }

    /**
     * Variant keyed by a JSONObject: a key counts as learned when JSONObject.isNull is false,
     * meaning it is present and not JSON null. Its names differ from the list version. Here
     * "power" and "poweroff" both mark mOpenCloseTag, "powerbox" marks mVoiceTag, and volume uses
     * "vol+" and "vol-". A "recall" key changes nothing.
     */
    private void setIsLearned(JSONObject simpleEntty) {
        if (!simpleEntty.isNull("0")) {
            numerZeroTag = true;
        }
        if (!simpleEntty.isNull("1")) {
            numerOneTag = true;
        }
        if (!simpleEntty.isNull("2")) {
            numerTwoTag = true;
        }
        if (!simpleEntty.isNull("3")) {
            numerThreeTag = true;
        }
        if (!simpleEntty.isNull("4")) {
            numerFourTag = true;
        }
        if (!simpleEntty.isNull("5")) {
            numerFiveTag = true;
        }
        if (!simpleEntty.isNull("6")) {
            numerSixTag = true;
        }
        if (!simpleEntty.isNull("7")) {
            numerSevenTag = true;
        }
        if (!simpleEntty.isNull("8")) {
            numerEightTag = true;
        }
        if (!simpleEntty.isNull("9")) {
            numerNineTag = true;
        }
        if (!simpleEntty.isNull("back")) {
            mBackTag = true;
        }
        if (!simpleEntty.isNull("boot")) {
            mHomeTag = true;
        }
        if (!simpleEntty.isNull("down")) {
            mDownTag = true;
        }
        if (!simpleEntty.isNull("left")) {
            mLeftTag = true;
        }
        if (!simpleEntty.isNull("menu")) {
            mMenuTag = true;
        }
        if (!simpleEntty.isNull("mute")) {
            mNoVoiceTag = true;
        }
        if (!simpleEntty.isNull("ok")) {
            mOkTag = true;
        }
        if (!simpleEntty.isNull("power")) {
            mOpenCloseTag = true;
        }
        if (!simpleEntty.isNull("poweroff")) {
            mOpenCloseTag = true;
        }
        if (!simpleEntty.isNull("powerbox")) {
            mVoiceTag = true;
        }
        if (!simpleEntty.isNull("recall")) {

        }
        if (!simpleEntty.isNull("right")) {
            mRightTag = true;
        }
        // For "signal", the first entry of its cmds list is kept in mSignalOrder. getJSONObject
        // throws JSONException when the value is not an object; that exception is caught here, and
        // the flag set just above stays set.
        if (!simpleEntty.isNull("signal")) {
            mSignalTag = true;
            try {
                SignalEntity signalEntity = JSON.parseObject(String.valueOf(simpleEntty.getJSONObject("signal")), SignalEntity.class);
                mSignalOrder = signalEntity.getCmds().get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!simpleEntty.isNull("up")) {
            mUpTag = true;
        }
        if (!simpleEntty.isNull("vol-")) {
            mVolReduceTag = true;
        }
        if (!simpleEntty.isNull("vol+")) {
            mVolAddTag = true;
        }
    }

    /**
     * Variant keyed by a pushed study result: only the signal's push key is read, and a missing
     * obj changes nothing. Codes without a case fall to default and are ignored.
     */
    private void setIsLearned(StudyValueEntity simpleEntty) {
        if (simpleEntty.getObj() != null) {
            String pushKey = simpleEntty.getObj().getSignal().getPushKey();
            switch (pushKey) {
                case "0401":
                    // With isTv true (assistFlag not "1" and no "power" key seen), "0401" marks
                    // mOpenCloseTag; otherwise it marks mVoiceTag.
                    if (isTv) {
                        mOpenCloseTag = true;
                    } else {
                        mVoiceTag = true;
                    }
                    break;
                case "0402":
                    mUpTag = true;
                    break;
                case "0403":
                    mDownTag = true;
                    break;
                case "0404":
                    mLeftTag = true;
                    break;
                case "0405":
                    mRightTag = true;
                    break;
                case "0406":
                    mOkTag = true;
                    break;
                case "0407":
                    mHomeTag = true;
                    break;
                case "0408":
                    mBackTag = true;
                    break;
                case "0409":
                    mMenuTag = true;
                    break;
                case "040A":
                    mVolAddTag = true;
                    break;
                case "040B":
                    mVolReduceTag = true;
                    break;
                case "040C":
                    mVoiceTag = true;
                    break;
                case "040D":
                    mOpenCloseTag = true;
                    break;
                case "0410":
                    numerZeroTag = true;
                    break;
                case "0411":
                    numerOneTag = true;
                    break;
                case "0412":
                    numerTwoTag = true;
                    break;
                case "0413":
                    numerThreeTag = true;
                    break;
                case "0414":
                    numerFourTag = true;
                    break;
                case "0415":
                    numerFiveTag = true;
                    break;
                case "0416":
                    numerSixTag = true;
                    break;
                case "0417":
                    numerSevenTag = true;
                    break;
                case "0418":
                    numerEightTag = true;
                    break;
                case "0419":
                    numerNineTag = true;
                    break;
                case "041A":
                    mSignalTag = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the online circle on every resume.
        queryDeviceLastInfo(devicesBean.getId(), "006");
        // In learning mode the key list is fetched again on every resume, including the return
        // from TvLearnGuideActivity. The flags and the prompt therefore follow whatever the server
        // reports once message 31 arrives.
        if (isLearn) {
            //重新获取控制键学习状态
            subsetGetControlKeys();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param id 设备id
     */
    private void queryDeviceLastInfo(String id, String type) {
        // Sends a GET to subset/getLastStatus. A reply with flag 1 becomes message 242, which
        // shows or hides the online circle. Any other reply, or a failed request, becomes 243,
        // which has no case in callBackUiThread.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceId", id);
        hashMap.put("deviceType", type);
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("ziId", ziId);
        instans.requestGetByAsy("subset/getLastStatus?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(243);
                    message.obj = deviceStateEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messaged = mHandler.obtainMessage(243);
                messaged.obj = message;
                callBackUiThread(messaged);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases act only when data is non-null and carries the expected extra; otherwise
        // nothing happens.
        switch (requestCode) {
            case 1009:
                // A returned "deviceName" is trimmed and becomes the title text.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    tvName = data.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(tvName);
                }
                break;
            case 1004:
                //学习界面返回
                if (data != null && data.getExtras().get("learnGuide") != null) {
                    // The guide returns the number it was opened with, and the switch shows that
                    // key's mark at once, before onResume's refetch updates the flag. The numbers
                    // are those used when opening the guide: 1 to 13 for the main keys and
                    // directions, 21 to 30 for digits one to nine and zero, and 31 for signal.
                    int serializable = (int) data.getExtras().get("learnGuide");
                    //符号控制
                    switch (serializable) {
                        case 1:
                            mVoiceMark.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mUpMark.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mDownMark.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mLeftMark.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mRightMark.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            mOkMark.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            mHomeMark.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            mBackMark.setVisibility(View.VISIBLE);
                            break;
                        case 9:
                            mMenuMark.setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            mOpenCloseMark.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            mVolAddMark.setVisibility(View.VISIBLE);
                            break;
                        case 12:
                            mVolReduceMark.setVisibility(View.VISIBLE);
                            break;
                        case 13:
                            mNoVoiceMark.setVisibility(View.VISIBLE);
                            break;
                        case 21:
                            numerOneMark.setVisibility(View.VISIBLE);
                            break;
                        case 22:
                            numerTwoMark.setVisibility(View.VISIBLE);
                            break;
                        case 23:
                            numerThreeMark.setVisibility(View.VISIBLE);
                            break;
                        case 24:
                            numerFourMark.setVisibility(View.VISIBLE);
                            break;
                        case 25:
                            numerFiveMark.setVisibility(View.VISIBLE);
                            break;
                        case 26:
                            numerSixMark.setVisibility(View.VISIBLE);
                            break;
                        case 27:
                            numerSevenMark.setVisibility(View.VISIBLE);
                            break;
                        case 28:
                            numerEightMark.setVisibility(View.VISIBLE);
                            break;
                        case 29:
                            numerNineMark.setVisibility(View.VISIBLE);
                            break;
                        case 30:
                            numerZeroMark.setVisibility(View.VISIBLE);
                            break;
                        case 31:
                            mSignalMark.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Sends one operation for this device: a shake, then a POST to subset/control with "oper" and
     * the type "006".
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", "006");
        hashMap.put("ziId", ziId);
        hashMap.put("oper", oper);
        instans.requestPostByAsyBody("subset/control?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Success needs no UI change, so only a flag other than 1 produces message 170 and
                // its toast.
                if (1 != simpleEntty.getFlag()) {
                    Message messaged = mHandler.obtainMessage(170);
                    messaged.obj = simpleEntty.getMsg();
                    callBackUiThread(messaged);
                }
            }

            @Override
            public void onFail(String message) {
                Message messaged = mHandler.obtainMessage(170);
                messaged.obj = message;
                callBackUiThread(messaged);
            }
        });
    }

}
