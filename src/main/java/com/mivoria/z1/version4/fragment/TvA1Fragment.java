/*
 * A TV remote-control screen for one device. It fetches which keys have been learned, then works
 * in one of two modes: in control mode it sends key operations over HTTP, and in learn mode it
 * guides the user through teaching keys that are not yet learned. The per-key boolean tags filled
 * by setIsLearned are the state shared by showLearn, showControl, the direction pad and the volume
 * long-press, so every successful key fetch ends by redrawing whichever mode isLearn names.
 * Network replies and EventBus events are all reduced to a numeric code and handled in
 * callBackUiThread. onCreate must run before onCreateView, because the handler it builds is given
 * to the pie chart and used by every request.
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
import com.mivoria.z1.database.entity.SimpleEntty;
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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment whose isLearn flag decides what every key does. A tap either posts subset/control
 * with the key's operation name, or opens TvLearnGuideActivity with the key's learn number and
 * waits for its result under request code 1004. Every mode change posts a CanloopEvent carrying
 * the new flag. The tags start false and are only ever turned on, so a freshly built fragment
 * shows every key dimmed until the first key list arrives.
 */
public class TvA1Fragment extends BaseFragment implements View.OnClickListener {

    //    设备详情传递的对象
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * Read from shared preferences in initView.
     */
    private String userId;
    /**
     * Sent as ziId with every request and passed to each launched activity. It is copied from the
     * bean in initView, and AddressNameUtil.isVirtual(ziId) decides whether renaming is refused.
     */
    private String ziId;

    /**
     * True while in learn mode. It is set from the "tvStateTag" argument ("0" means learn) and
     * flipped by the title function button, menu position 4 and the continue-learn row. The
     * delayed volume checks read it when they fire, not when they are posted, so entering learn
     * mode within 200 ms of a press stops that press from becoming a long press.
     */
    private boolean isLearn;
    /**
     * Title text: the device brand, the default TV label when the brand is empty, or the trimmed
     * name returned under request 1009.
     */
    private String tvName;
    private TextView mFrequencyChannel;
    private String deviceIp = "";


    private TitleView mTitleView;
    private TextView mDown;
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;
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
    private TextView mChAdd;
    private TextView mChReduce;
    private TextView numerOne;
    private TextView numerTwo;
    private TextView numerThree;
    private TextView numerFour;
    private TextView numerFive;
    private TextView numerSix;
    private TextView numerSeven;
    private TextView numerEight;
    private TextView numerNine;
    private TextView numerZero;
    private LinearLayout learningLl;
    private TextView jidingheVisible;
    private TextView tvVisible;
    private TextView mChReduceBg;
    private TextView mChAddBg;
    private TextView mVolAddBg;
    private TextView mVolReduceBg;
    private ImageView mChAddMark;
    private ImageView mChReduceMark;
    private TextView mSignalBg;
    private ImageView mSignalMark;
    private TextView mBackBg;
    private ImageView mBackMark;
    private TextView mMenuBg;
    private ImageView mMenuMark;
    private TextView mHomeBg;
    private ImageView mHomeMark;
    private TextView mOkBg;
    private ImageView mOkMark;
    private TextView mNoVoiceBg;
    private ImageView mNoVoiceMark;
    private TextView mVoiceBg;
    private ImageView mVoiceMark;
    private TextView mOpenCloseBg;
    private ImageView mOpenCloseMark;
    private ImageView mLeftMark;
    private ImageView mUpMark;
    private ImageView mRightMark;
    private ImageView mDownMark;
    private ImageView numerOneMark;
    private ImageView numerTwoMark;
    private ImageView numerThreeMark;
    private ImageView numerFourMark;
    private ImageView numerFiveMark;
    private ImageView numerSixMark;
    private TextView numerOneBg;
    private TextView numerTwoBg;
    private TextView numerThreeBg;
    private TextView numerFourBg;
    private TextView numerFiveBg;
    private TextView numerSixBg;
    private TextView numerSevenBg;
    private TextView numerEightBg;
    private ImageView numerSevenMark;
    private ImageView numerEightMark;
    private TextView numerNineBg;
    private ImageView numerNineMark;
    private TextView numerZeroBg;
    private ImageView numerZeroMark;
    private ImageView mVolReduceMark;
    private ImageView mVolAddMark;
    private ImageView mVoicePic;
    private ImageView mNoVoicePic;
    private ImageView mHomePic;
    private ImageView mMenuPic;
    private ImageView mBackPic;
    private ImageView mVolAddPic;
    private ImageView mVolRedPic;
    private ImageView mChAddPic;
    private ImageView mChRedPic;
    private ImageView localControlIv;
    private ImageView greenCircle;
    private TextView learnInstruction;
    private TextView learnComplete;
    /**
     * Last fan id reported by the pie chart. The switches in setPanClick treat 0 as down, 1 as
     * left, 2 as up and 3 as right. It is overwritten on each click, long click and release, which
     * is why the delayed runnables in onUp copy it into a local before posting.
     */
    public int mId;

    /**
     * Learned flags, one per key. setIsLearned sets a flag true when the server lists that key's
     * operation name. They drive dimming in controlShowAlph, check marks in learnShowMark, the
     * next-key choice in showLearn and the send guards in onUp; nothing in this class sets them
     * back to false.
     */
    private boolean mChAddTag;
    private boolean mChReduceTag;
    private boolean mSignalTag;
    private boolean mBackTag;
    private boolean mMenuTag;
    private boolean mHomeTag;
    private boolean mOkTag;
    private boolean mNoVoiceTag;
    private boolean mVoiceTag;
    private boolean mOpenCloseTag;
    private boolean numerOneTag;
    private boolean numerTwoTag;
    private boolean numerThreeTag;
    private boolean numerFourTag;
    private boolean numerFiveTag;
    private boolean numerSixTag;
    private boolean numerSevenTag;
    private boolean numerEightTag;
    private boolean numerNineTag;
    private boolean numerZeroTag;
    private boolean mVolReduceTag;
    private boolean mVolAddTag;
    private boolean mLeftTag;
    private boolean mUpTag;
    private boolean mRightTag;
    private boolean mDownTag;
    private LinearLayout tvContinueLearnLl;
    /**
     * One animation instance shared by the pulsing learn prompt and the online indicator.
     * showTopTxtAndAlpha clears every key's animation before starting it on a new view, so only
     * one key pulses at a time.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * False when assistFlag is "1" or when the key list contains "powerbox", true otherwise.
     */
    private boolean isTv;
    private String mSignalOrder = "";

    /**
     * Four-sector direction pad. Its callbacks, set in setPanClick, are the only path that sends
     * up, down, left and right.
     */
    private PieChartView chartView;
    private int longId;


    /**
     * Built in onCreate. It runs the delayed long-press checks, the 300 ms repeat and the delayed
     * arrow releases, carries EventBus results to callBackUiThread, and creates the result
     * messages the network callbacks fill in.
     */
    private UIHandle mHandler;

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it reachable.
     * Every message, whatever its what code, is passed to callBackUiThread, so the meaning of each
     * code is decided there alone.
     */
    private static class UIHandle extends Handler {
        WeakReference<TvA1Fragment> weakReference;

        public UIHandle(TvA1Fragment activity) {
            this.weakReference = new WeakReference<TvA1Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    weakReference.get().callBackUiThread(msg);
                    break;
            }
        }
    }

    /**
     * The device bean is kept in this field (and in the saved state, from which onCreate restores
     * it after the system rebuilds the fragment) and initView dereferences it, so the fragment
     * must be built through this method. The caller must also supply arguments containing
     * "tvStateTag".
     */
    public static TvA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TvA1Fragment fragment = new TvA1Fragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread for each matching posted event.
     * This text is forwarded as code 241, which callBackUiThread parses as JSON holding deviceType
     * and openFlag.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Same route for a LocalControlEvent, as code 236. The text is compared with "1" to show or
     * hide the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private View fragView;


    /**
     * Restores devicesBean from the JSON written by onSaveInstanceState only when the field is
     * still null. That is the case after the system recreates the fragment through its no-argument
     * constructor instead of getInstance. EventBus registration here pairs with the unregister in
     * onDestroy. The handler is built here because onCreateView runs afterwards and needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are set on the views
        // initView looks up.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_control, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Reads the mode and device data, binds views, wires the title button, draws the current mode
     * with the tags as they stand (all false on a new fragment), and only then requests the
     * learned keys. The code-31 reply redraws the same mode with real tags.
     */
    private void initView(View view) {
//        userId 取自本地保存的手机号，不是来自dataBean里的userid
        userId = SharedpreferencesUtil.get("userphone", "");
        // devicesBean must be non-null here; it comes from getInstance or from the saved state
        // restored in onCreate.
        ziId = devicesBean.getZiId();
        // An assistFlag of "1" sets isTv false; any other value sets it true.
        if (devicesBean.getAssistFlag().equals("1")) {
            isTv = false;
        } else {
            isTv = true;
        }
//        点进来了Tv,应该是查询或者学习模式
        if (getArguments().get("tvStateTag").toString().equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        // Announces the starting mode to other EventBus subscribers. Every later mode change in
        // this class posts the same event type with the new flag.
        EventBus.getDefault().post(new CanloopEvent(isLearn));

        ((DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect)).setDevicesBean(devicesBean);
        mFrequencyChannel = (TextView) view.findViewById(R.id.tv_channel);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) view.findViewById(R.id.iv_online_green_circle);


        learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) view.findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) view.findViewById(R.id.ll_learning);
        tvContinueLearnLl = (LinearLayout) view.findViewById(R.id.ll_tv_continue_learn);
        jidingheVisible = (TextView) view.findViewById(R.id.tv_jidinghe_visible);
        tvVisible = (TextView) view.findViewById(R.id.tv_tv_visible);


        mDown = (TextView) view.findViewById(R.id.iv_down);
        mLeft = (TextView) view.findViewById(R.id.iv_left);
        mUp = (TextView) view.findViewById(R.id.iv_up);
        mRight = (TextView) view.findViewById(R.id.iv_right);
        mOpenClose = (TextView) view.findViewById(R.id.tv_tv_open);
        mVoice = (TextView) view.findViewById(R.id.tv_tv_voice);
        mNoVoice = (TextView) view.findViewById(R.id.tv_no_voice);
        mOk = (TextView) view.findViewById(R.id.tv_tv_ok);
        mHome = (TextView) view.findViewById(R.id.tv_tv_home);
        mMenu = (TextView) view.findViewById(R.id.tv_tv_menu);
        mBack = (TextView) view.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) view.findViewById(R.id.tv_tv_signal);
        mVolAdd = (TextView) view.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) view.findViewById(R.id.tv_tv_volreduce);
        mChAdd = (TextView) view.findViewById(R.id.tv_tv_chadd);
        mChReduce = (TextView) view.findViewById(R.id.tv_tv_chreduce);
        numerOne = (TextView) view.findViewById(R.id.tv_tv_one);
        numerTwo = (TextView) view.findViewById(R.id.tv_tv_two);
        numerThree = (TextView) view.findViewById(R.id.tv_tv_three);
        numerFour = (TextView) view.findViewById(R.id.tv_tv_four);
        numerFive = (TextView) view.findViewById(R.id.tv_tv_five);
        numerSix = (TextView) view.findViewById(R.id.tv_tv_six);
        numerSeven = (TextView) view.findViewById(R.id.tv_tv_seven);
        numerEight = (TextView) view.findViewById(R.id.tv_tv_eight);
        numerNine = (TextView) view.findViewById(R.id.tv_tv_nine);
        numerZero = (TextView) view.findViewById(R.id.tv_tv_zero);
        mOpenCloseBg = (TextView) view.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = (TextView) view.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = (TextView) view.findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) view.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = (TextView) view.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = (TextView) view.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) view.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) view.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = (TextView) view.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) view.findViewById(R.id.tv_tv_volreduce_bg);
        mChAddBg = (TextView) view.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = (TextView) view.findViewById(R.id.tv_tv_chreduce_bg);
        numerOneBg = (TextView) view.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = (TextView) view.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = (TextView) view.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = (TextView) view.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = (TextView) view.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = (TextView) view.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = (TextView) view.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = (TextView) view.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = (TextView) view.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = (TextView) view.findViewById(R.id.tv_tv_zero_bg);
        mDownMark = (ImageView) view.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) view.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) view.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) view.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) view.findViewById(R.id.tv_tv_open_mark);
        mVoiceMark = (ImageView) view.findViewById(R.id.tv_tv_voice_mark);
        mNoVoiceMark = (ImageView) view.findViewById(R.id.tv_no_voice_mark);
        mOkMark = (ImageView) view.findViewById(R.id.tv_tv_ok_mark);
        mHomeMark = (ImageView) view.findViewById(R.id.tv_tv_home_mark);
        mMenuMark = (ImageView) view.findViewById(R.id.tv_tv_menu_mark);
        mBackMark = (ImageView) view.findViewById(R.id.tv_tv_back_mark);
        mSignalMark = (ImageView) view.findViewById(R.id.tv_tv_signal_mark);
        mVolAddMark = (ImageView) view.findViewById(R.id.tv_tv_voladd_mark);
        mVolReduceMark = (ImageView) view.findViewById(R.id.tv_tv_volreduce_mark);
        mChAddMark = (ImageView) view.findViewById(R.id.tv_tv_chadd_mark);
        mChReduceMark = (ImageView) view.findViewById(R.id.tv_tv_chreduce_mark);
        numerOneMark = (ImageView) view.findViewById(R.id.tv_tv_one_mark);
        numerTwoMark = (ImageView) view.findViewById(R.id.tv_tv_two_mark);
        numerThreeMark = (ImageView) view.findViewById(R.id.tv_tv_three_mark);
        numerFourMark = (ImageView) view.findViewById(R.id.tv_tv_four_mark);
        numerFiveMark = (ImageView) view.findViewById(R.id.tv_tv_five_mark);
        numerSixMark = (ImageView) view.findViewById(R.id.tv_tv_six_mark);
        numerSevenMark = (ImageView) view.findViewById(R.id.tv_tv_seven_mark);
        numerEightMark = (ImageView) view.findViewById(R.id.tv_tv_eight_mark);
        numerNineMark = (ImageView) view.findViewById(R.id.tv_tv_nine_mark);
        numerZeroMark = (ImageView) view.findViewById(R.id.tv_tv_zero_mark);

        mVoicePic = (ImageView) view.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = (ImageView) view.findViewById(R.id.iv_no_voice);
        mHomePic = (ImageView) view.findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) view.findViewById(R.id.iv_tv_menu);
        mBackPic = (ImageView) view.findViewById(R.id.iv_tv_back);
        mVolAddPic = (ImageView) view.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) view.findViewById(R.id.iv_tv_reduce);
        mChAddPic = (ImageView) view.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = (ImageView) view.findViewById(R.id.iv_tv_ch_reduce);
        chartView = (PieChartView) view.findViewById(R.id.pieChartView);
        // Four sectors of 90 each add up to 360, so the pad is split into four equal quarters. The
        // handler is passed along, and any message the chart sends through it ends in
        // callBackUiThread.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView = (TitleView) view.findViewById(R.id.title_tv);
        // An empty or null brand falls back to the default TV label.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand()))
            tvName = "电视";
        else
            tvName = devicesBean.getDeviceBrand();
        mTitleView.setHead(tvName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Both branches change mode or open a dialog, so the pulse and the check marks
                // from the previous view are cleared first.
                clearAlph();
                clearMark();
                // In learn mode this button shows the save text set by showLearn. Pressing it
                // leaves learn mode, refetches the keys and redraws the control view right away;
                // the fetch reply redraws it again with fresh tags.
                if (isLearn) {
                    isLearn = false;
                    subsetGetControlKeys();
                    showControl();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // In control mode the same button opens the device menu at the bottom of the
                    // screen. The callback's position picks the action, and positions not listed
                    // do nothing.
                    DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int position) {
                            switch (position) {
                                case 1:// 删除设备
                                    ConfirmDialog confirm = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int position) {
                                            // Only position 1 of the confirm dialog deletes; any
                                            // other position closes it without a request.
                                            if (position == 1) {
                                                deleteChildDevice("004", ziId);
                                            }
                                        }
                                    });
                                    confirm.setContent(R.string.sure_delete_device);
                                    confirm.setCancleBtn(R.string.cancel);
                                    confirm.setSureBtn(R.string.sure);
                                    confirm.setCancelable(false);
                                    confirm.show();
                                    break;
                                case 3:// 语音说明
                                    Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "004");
                                    startActivity(intent);
                                    break;
                                case 4:// 学习模式
                                    // Unlike the continue-learn row, this path switches the view
                                    // at once with the current tags and then refetches, so the
                                    // learn view is drawn twice.
                                    isLearn = true;
                                    showLearn();
                                    subsetGetControlKeys();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 5:// 修改设备名称
                                    // Virtual homes are refused with a toast before the name
                                    // dialog opens.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int position, String positioName) {
                                            if (position == 1) {
                                                // A name made only of spaces is dropped. Otherwise
                                                // the untrimmed text is what subsetModify sends.
                                                if (TextUtils.isEmpty(positioName.trim())) {
                                                    return;
                                                }
                                                subsetModify(positioName);
                                            }
                                        }
                                    });
                                    // Limits the input to 12 ems and pre-fills the current title
                                    // as the old name.
                                    confirmDialog.setMaxEms(12);
                                    confirmDialog.setOldName(mTitleView.getHead());
                                    confirmDialog.setContent("修改设备名称");
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 7:// 修改设备其它名称
                                    // Opens the alias screen with the device identity fields it
                                    // needs, taken from the bean.
                                    Intent intent2 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent2.putExtra("ziId", ziId);
                                    intent2.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent2.putExtra("addressId", devicesBean.getAddressId());
                                    intent2.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent2);
                                    break;

                            }
                        }

                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setCancelable(false);
                    // The window is pinned to the bottom and widened to the full screen width
                    // before show, so these settings apply to the first layout.
                    Window window = deviceBottomDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams wl = window.getAttributes();
                    // 设置宽度充满屏幕
                    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(wl);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }

        });
        // Draws the starting mode before any key data exists, so in control mode every key is
        // dimmed until the reply arrives.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        // The fetch runs after the first draw. Its code-31 reply sets the tags and redraws
        // whichever mode is current when it lands.
        subsetGetControlKeys();
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // Posts the device id, model, type and ziId to subset/delete. Flag 1 becomes code 23,
        // which shows a toast and calls delayFinish(2000). Any other flag, or a transport failure,
        // becomes code 24 with the server's or the transport's message, and that text is shown as
        // a toast.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> mapBody = new HashMap<>();
        mapBody.put("deviceId", devicesBean.getId());
        mapBody.put("deviceModel", devicesBean.getDeviceModel());
        mapBody.put("deviceType", devicesBean.getDeviceType());
        mapBody.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", mapBody, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(23);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(24);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Hides the learn-complete text and every check mark. Only learnShowMark and onActivityResult
     * show marks again, so after this call the marks reflect nothing until one of them runs.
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
        mChAddMark.setVisibility(View.GONE);
        mChReduceMark.setVisibility(View.GONE);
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
     * Stops the pulse on each view that showLearn can animate. For most keys that is the
     * background view, but for the four directions it is the arrow view itself.
     */
    private void clearAlph() {
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mChReduceBg.clearAnimation();
        mChAddBg.clearAnimation();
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
     * Control mode: the title shows the more icon instead of the save text, both learn panels
     * hide, and unlearned keys are dimmed and disabled.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        tvContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * Each key is shown at full alpha and enabled only when its tag is set; otherwise it gets
     * alpha 0.5 and is disabled. Keys with a separate icon dim the icon too. A disabled view gets
     * neither clicks nor touch-listener calls from the framework, so an unlearned volume key
     * cannot start a long press either. The four arrows are handled in setPanClick, not here.
     */
    private void controlShowAlph() {
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }

        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
            mVoice.setEnabled(false);
        } else {
            mVoice.setAlpha(1f);
            mVoicePic.setAlpha(1f);
            mVoice.setEnabled(true);
        }

        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoicePic.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1f);
            mNoVoicePic.setAlpha(1f);
            mNoVoice.setEnabled(true);
        }

        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
        }
        if (!mHomeTag) {
            mHome.setAlpha(0.5f);
            mHomePic.setAlpha(0.5f);
            mHome.setEnabled(false);
        } else {
            mHome.setAlpha(1f);
            mHomePic.setAlpha(1f);
            mHome.setEnabled(true);
        }

        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBackPic.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1f);
            mBackPic.setAlpha(1f);
            mBack.setEnabled(true);
        }

        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenuPic.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1f);
            mMenuPic.setAlpha(1f);
            mMenu.setEnabled(true);
        }

        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1f);
            mVolAddPic.setAlpha(1f);
            mVolAdd.setEnabled(true);
        }

        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);
            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1f);
            mVolRedPic.setAlpha(1f);
            mVolReduce.setEnabled(true);
        }

        if (!mChAddTag) {
            mChAdd.setAlpha(0.5f);
            mChAddPic.setAlpha(0.5f);
            mChAdd.setEnabled(false);
        } else {
            mChAdd.setAlpha(1f);
            mChAddPic.setAlpha(1f);
            mChAdd.setEnabled(true);
        }

        if (!mChReduceTag) {
            mChReduce.setAlpha(0.5f);
            mChRedPic.setAlpha(0.5f);
            mChReduce.setEnabled(false);
        } else {
            mChReduce.setAlpha(1f);
            mChRedPic.setAlpha(1f);
            mChReduce.setEnabled(true);
        }

        if (!numerOneTag) {
            numerOne.setAlpha(0.5f);
            numerOne.setEnabled(false);
        } else {
            numerOne.setAlpha(1f);
            numerOne.setEnabled(true);
        }
        if (!numerTwoTag) {
            numerTwo.setAlpha(0.5f);
            numerTwo.setEnabled(false);
        } else {
            numerTwo.setAlpha(1f);
            numerTwo.setEnabled(true);
        }
        if (!numerThreeTag) {
            numerThree.setAlpha(0.5f);
            numerThree.setEnabled(false);
        } else {
            numerThree.setAlpha(1f);
            numerThree.setEnabled(true);
        }
        if (!numerFourTag) {
            numerFour.setAlpha(0.5f);
            numerFour.setEnabled(false);
        } else {
            numerFour.setAlpha(1f);
            numerFour.setEnabled(true);
        }
        if (!numerFiveTag) {
            numerFive.setAlpha(0.5f);
            numerFive.setEnabled(false);
        } else {
            numerFive.setAlpha(1f);
            numerFive.setEnabled(true);
        }
        if (!numerSixTag) {
            numerSix.setAlpha(0.5f);
            numerSix.setEnabled(false);
        } else {
            numerSix.setAlpha(1f);
            numerSix.setEnabled(true);
        }
        if (!numerSevenTag) {
            numerSeven.setAlpha(0.5f);
            numerSeven.setEnabled(false);
        } else {
            numerSeven.setAlpha(1f);
            numerSeven.setEnabled(true);
        }
        if (!numerEightTag) {
            numerEight.setAlpha(0.5f);
            numerEight.setEnabled(false);
        } else {
            numerEight.setAlpha(1f);
            numerEight.setEnabled(true);
        }
        if (!numerNineTag) {
            numerNine.setAlpha(0.5f);
            numerNine.setEnabled(false);
        } else {
            numerNine.setAlpha(1f);
            numerNine.setEnabled(true);
        }
        if (!numerZeroTag) {
            numerZero.setAlpha(0.5f);
            numerZero.setEnabled(false);
        } else {
            numerZero.setAlpha(1f);
            numerZero.setEnabled(true);
        }
        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1f);
            mSignal.setEnabled(true);
        }
    }

    /**
     * Learn mode. Every key is enabled at full alpha, learned keys get check marks, and the first
     * unlearned key in a fixed order pulses under its label. The order is power, up, down, left,
     * right, OK, home, menu, back, volume up, volume down, channel up, channel down, signal, mute.
     * For example, with power and up learned but down not, the down arrow pulses and the down
     * label is shown. Digits and the voice key never pulse. When all fifteen listed keys are
     * learned, the complete text replaces the prompt and the pulse stops.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        tvContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else {
            if (!mUpTag) {
                showTopTxtAndAlpha("向上", mUp);
            } else {
                if (!mDownTag) {
                    showTopTxtAndAlpha("向下", mDown);
                } else {
                    if (!mLeftTag) {
                        showTopTxtAndAlpha("向左", mLeft);
                    } else {
                        if (!mRightTag) {
                            showTopTxtAndAlpha("向右", mRight);
                        } else {
                            if (!mOkTag) {
                                showTopTxtAndAlpha("OK", mOkBg);
                            } else {
                                if (!mHomeTag) {
                                    showTopTxtAndAlpha("HOME", mHomeBg);
                                } else {
                                    if (!mMenuTag) {
                                        showTopTxtAndAlpha("菜单", mMenuBg);
                                    } else {
                                        if (!mBackTag) {
                                            showTopTxtAndAlpha("返回", mBackBg);
                                        } else {
                                            if (!mVolAddTag) {
                                                showTopTxtAndAlpha("音量+", mVolAddBg);
                                            } else {
                                                if (!mVolReduceTag) {
                                                    showTopTxtAndAlpha("音量-", mVolReduceBg);
                                                } else {
                                                    if (!mChAddTag) {
                                                        showTopTxtAndAlpha("频道+", mChAddBg);
                                                    } else {
                                                        if (!mChReduceTag) {
                                                            showTopTxtAndAlpha("频道-", mChReduceBg);
                                                        } else {
                                                            if (!mSignalTag) {
                                                                showTopTxtAndAlpha("信号源", mSignalBg);
                                                            } else {
                                                                if (!mNoVoiceTag) {
                                                                    showTopTxtAndAlpha("静音", mNoVoiceBg);
                                                                } else {
                                                                    // 所有按键都已学习
                                                                    learningLl.setVisibility(View.GONE);
                                                                    learnComplete.setVisibility(View.VISIBLE);
                                                                    clearAlph();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the prompt panel with the given label and stops any earlier pulse, then starts the
     * shared animation on the given view, so exactly one key pulses.
     */
    private void showTopTxtAndAlpha(String text, TextView textView) {
        learningLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learnInstruction.setText(text);
        clearAlph();
        textView.startAnimation(mAlphaAnimation);
    }

    /**
     * Undoes the dimming from controlShowAlph, so in learn mode any key can be tapped to learn or
     * relearn it whether or not its tag is set.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mVoice.setAlpha(1f);
        mVoice.setEnabled(true);
        mNoVoice.setAlpha(1f);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mHome.setAlpha(1f);
        mHome.setEnabled(true);
        mBack.setAlpha(1f);
        mBack.setEnabled(true);
        mSignal.setAlpha(1f);
        mSignal.setEnabled(true);
        mMenu.setAlpha(1f);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1f);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1f);
        mVolReduce.setEnabled(true);
        mChAdd.setAlpha(1f);
        mChAdd.setEnabled(true);
        mChReduce.setAlpha(1f);
        mChReduce.setEnabled(true);
        mNoVoicePic.setAlpha(1f);
        mHomePic.setAlpha(1f);
        mMenuPic.setAlpha(1f);
        mBackPic.setAlpha(1f);
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
        mChAddPic.setAlpha(1f);
        mChRedPic.setAlpha(1f);
        numerOne.setAlpha(1f);
        numerOne.setEnabled(true);
        numerTwo.setAlpha(1f);
        numerTwo.setEnabled(true);
        numerThree.setAlpha(1f);
        numerThree.setEnabled(true);
        numerFour.setAlpha(1f);
        numerFour.setEnabled(true);
        numerFive.setAlpha(1f);
        numerFive.setEnabled(true);
        numerSix.setAlpha(1f);
        numerSix.setEnabled(true);
        numerSeven.setAlpha(1f);
        numerSeven.setEnabled(true);
        numerEight.setAlpha(1f);
        numerEight.setEnabled(true);
        numerNine.setAlpha(1f);
        numerNine.setEnabled(true);
        numerZero.setAlpha(1f);
        numerZero.setEnabled(true);
    }

    /**
     * Only shows the marks whose tags are set and never hides any. This is why callers that switch
     * modes call clearMark first.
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
        if (mChAddTag) {
            mChAddMark.setVisibility(View.VISIBLE);
        }
        if (mChReduceTag) {
            mChReduceMark.setVisibility(View.VISIBLE);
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
     * Sends a GET to subset/getControlKeys with the fixed type "004". With flag 1, the parsed
     * Key5Entity is passed as code 31, which sets the tags and redraws the current mode. Any other
     * flag, or a failure, becomes code 32; callBackUiThread ignores that code, so the tags and the
     * view stay as they were.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "004");
        map.put("ziId", ziId);
        instans.requestGetByAsy("subset/getControlKeys?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity keysEntity = JSON.parseObject(respone, Key5Entity.class);
                if (1 == keysEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(31);
                    message.obj = keysEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(32);
                    message.obj = keysEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(32);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * All the keys share onClick, which branches on isLearn. The direction pad is wired in
     * setPanClick instead, and the two volume keys also get touch listeners for holding.
     */
    private void initListener() {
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
        mChAdd.setOnClickListener(this);
        mChReduce.setOnClickListener(this);
        // The continue-learn row shares onClick, but its case is only reached outside learn mode.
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
        // The channel row opens FrequencyChannelActivity. The device id is passed twice, as
        // deviceId and as id, with empty nameTag and deviceType. NoDoubleClickListener drops rapid
        // repeat taps, so one activity is started per tap.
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


        // Long-press handling for volume up. ACTION_DOWN posts a check that runs 200 ms later; if
        // no ACTION_UP (or ACTION_CANCEL, when the page's scroll takes the finger) has set isUp by
        // then and learn mode is off, the long-press code "040A" is sent. Returning false leaves the event to the normal
        // click listener, so a short tap still reaches onClick and sends "volplus".
        mVolAdd.setOnTouchListener(new View.OnTouchListener() {
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            Runnable check;   // this press's pending 200 ms check

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long l = System.currentTimeMillis();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + l);
                    // The runnable is stored in check before posting, so the release removes
                    // exactly this press's pending check.
                    mHandler.postDelayed(check = new Runnable() {
                        @Override
                        public void run() {
                            // Both flags are read when the check fires, 200 ms after the down
                            // event, not when it is posted.
                            if (!isUp && !isLearn) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                longPressTv("040A");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long ll = event.getEventTime() - event.getDownTime();   // how long the key was held
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + ll);
                    // Example: the finger goes down at 0 ms and lifts at 350 ms. The check fired
                    // at 200 ms, sending volplus at once and scheduling a repeat for 500 ms. The
                    // release at 350 ms removes that repeat, and since 350 ≥ 200 the release
                    // counts as long.
                    if (ll >= 200) {
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()长按");
                        isLongClickModule = true;
                    } else {
                        Log.i("OnTouchListenerUp", "TvControlActivity onTouch()非长按");
                        isLongClickModule = false;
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
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("OnTouchListenerOut", "TvControlActivity onTouch()");
                    cancleLongPress("040A");//点到外面也算抬起
                }
                return false;
            }
        });

        // Volume down uses the same 200 ms timing with "040B", which longPressTv turns into
        // volminus.
        mVolReduce.setOnTouchListener(new View.OnTouchListener() {
            boolean isLongClickModule = false;
            boolean isLongClicking = false;
            boolean isUp = false;
            Runnable check;   // this press's pending 200 ms check

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long l = System.currentTimeMillis();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isUp = false;
                    Log.i("OnTouchListenerDown", "TvControlActivity onTouch()" + l);
                    mHandler.postDelayed(check = new Runnable() {
                        @Override
                        public void run() {
                            if (!isUp && !isLearn) {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我开始长按了");
                                longPressTv("040B");
                            } else {
                                Log.i("OnTouchListenerDown", "TvControlActivity onTouch()我已经抬起了");
                            }
                        }
                    }, 200);

                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isUp = true;
                    long ll = event.getEventTime() - event.getDownTime();   // how long the key was held
                    Log.i("OnTouchListenerUp", "TvControlActivity onTouch()" + ll);
                    // Held time is event time minus down time, both from the event, so the result
                    // does not depend on when the listener ran.
                    if (ll >= 200) {
                        isLongClickModule = true;
                    } else {
                        isLongClickModule = false;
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

    /**
     * The direction pad has three callbacks: click, long click and release. In learn mode a click
     * shows the arrow and opens the guide, and the release hides the arrow 200 ms later. In
     * control mode the key is sent on release after 200 ms. The exception is when the chart's
     * static isLongPressing flag is set: then the long click starts a repeat and the release stops
     * it.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (isLearn) {
                    // Fan id to learn number: 0 gives 3 (down), 1 gives 4 (left), 2 gives 2 (up),
                    // 3 gives 5 (right). onActivityResult maps the same numbers back to the
                    // arrows' check marks.
                    switch (mId) {
                        case 0:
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
                        default:
                            break;
                    }
                } else {//查询状态
                    Log.i("OnTouchListener", "点击---处理" + mId);
                    // A plain click only shows a learned arrow or disables an unlearned one; the
                    // actual send waits for onUp.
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
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem fanItem) {
                mId = fanItem.getId();
                if (!isLearn) {
                    // The long-click branch acts only while the chart's static flag is set; onUp
                    // reads the same flag to decide between stopping a repeat and sending once.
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
                                    // Each learned direction starts its repeat with a code that
                                    // longPressTv decodes from its last two digits, for example
                                    // "0403" gives 3 − 2 = 1, which is down.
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
                            default:
                                break;
                        }
                    }
                } else
                    return;
            }

            @Override
            public void onUp(FanItem fanItem) {
                // The release can arrive without a fan item; in that case the id from the press is
                // kept.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }
                // In learn mode the release only hides the arrow; the guide activity was already
                // started by the click.
                if (isLearn) {
                    // The runnable uses the id taken when it is posted, so a second press within
                    // 200 ms does not change which arrow gets hidden.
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
                                default:
                                    break;
                            }
                        }
                    }, 200);
                } else {
                    // Long-press release: the arrow hides at once and the shared repeat is
                    // cancelled, so nothing more is sent.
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
                            default:
                                break;
                        }
                    } else {
                        // Short release: the id is copied for the same reason as in the learn
                        // branch. After 200 ms the operation is sent only if the arrow's tag is
                        // set, but the arrow hides either way.
                        final int pressedId = mId;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                                switch (pressedId) {
                                    case 0:
                                        if (mDownTag)
                                            subsetControl("down");
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag)
                                            subsetControl("left");
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag)
                                            subsetControl("up");
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag)
                                            subsetControl("right");
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                    default:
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
//        处理学习模式
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_open:// 开关
                    toLearnByNmber(10);//学习开关
                    break;
                case R.id.tv_tv_voice:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_no_voice:// 静音
                    toLearnByNmber(13);
                    break;
                case R.id.tv_tv_ok:// 确定
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_home:// 首页
                    toLearnByNmber(7);
                    break;
                case R.id.tv_tv_menu:// 菜单
                    toLearnByNmber(9);
                    break;
                case R.id.tv_tv_back:// 返回
                    toLearnByNmber(8);
                    break;
                case R.id.tv_tv_signal:// 信号源
                    toLearnByNmber(31);
                    break;
                case R.id.tv_tv_voladd:// 音量加
                    toLearnByNmber(11);
                    break;
                case R.id.tv_tv_volreduce:// 音量减
                    toLearnByNmber(12);
                    break;
                case R.id.tv_tv_chadd:// 频道加
                    toLearnByNmber(32);
                    break;
                case R.id.tv_tv_chreduce:// 频道减
                    toLearnByNmber(33);
                    break;
                case R.id.tv_tv_one:// 数字1
                    toLearnByNmber(21);
                    break;
                case R.id.tv_tv_two:// 数字2
                    toLearnByNmber(22);
                    break;
                case R.id.tv_tv_three:// 数字3
                    toLearnByNmber(23);
                    break;
                case R.id.tv_tv_four:// 数字4
                    toLearnByNmber(24);
                    break;
                case R.id.tv_tv_five:// 数字5
                    toLearnByNmber(25);
                    break;
                case R.id.tv_tv_six:// 数字6
                    toLearnByNmber(26);
                    break;
                case R.id.tv_tv_seven:// 数字7
                    toLearnByNmber(27);
                    break;
                case R.id.tv_tv_eight:// 数字8
                    toLearnByNmber(28);
                    break;
                case R.id.tv_tv_nine:// 数字9
                    toLearnByNmber(29);
                    break;
                case R.id.tv_tv_zero:// 数字0
                    toLearnByNmber(30);
                    break;
                default:
                    break;
            }
        } else {// 没在学习
            // Control mode: each key sends its operation name, using the same names that
            // setIsLearned matches. For example, home sends "boot" and the voice key sends
            // "powerbox". Disabled keys never reach this point.
            switch (v.getId()) {
                case R.id.ll_tv_continue_learn:// 继续学习
                    // Sets the flag and refetches the keys. The view switches to learn mode only
                    // when the code-31 reply runs showLearn, so on a failed fetch the screen stays
                    // in control layout while taps already follow learn mode.
                    isLearn = true;
                    subsetGetControlKeys();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
                case R.id.tv_tv_open:// 开关
                    subsetControl("power");
                    break;
                case R.id.tv_tv_voice:
                    subsetControl("powerbox");
                    break;
                case R.id.tv_no_voice:// 静音
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_ok:// 确定
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_home:// 首页
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_menu:// 菜单
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:// 返回
                    subsetControl("back");
                    break;
                case R.id.tv_tv_signal:// 信号源
                    subsetControl("signal");
                    break;
                case R.id.tv_tv_voladd:// 音量加
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:// 音量减
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_chadd:// 频道加
                    subsetControl("chplus");
                    break;
                case R.id.tv_tv_chreduce:// 频道减
                    subsetControl("chminus");
                    break;
                case R.id.tv_tv_one:// 数字1
                    subsetControl("1");
                    break;
                case R.id.tv_tv_two:// 数字2
                    subsetControl("2");
                    break;
                case R.id.tv_tv_three:// 数字3
                    subsetControl("3");
                    break;
                case R.id.tv_tv_four:// 数字4
                    subsetControl("4");
                    break;
                case R.id.tv_tv_five:// 数字5
                    subsetControl("5");
                    break;
                case R.id.tv_tv_six:// 数字6
                    subsetControl("6");
                    break;
                case R.id.tv_tv_seven:// 数字7
                    subsetControl("7");
                    break;
                case R.id.tv_tv_eight:// 数字8
                    subsetControl("8");
                    break;
                case R.id.tv_tv_nine:// 数字9
                    subsetControl("9");
                    break;
                case R.id.tv_tv_zero:// 数字0
                    subsetControl("0");
                    break;
            }
        }
    }

    /**
     * Starts the guide for one key under request code 1004, with isTv always sent as true whatever
     * the field holds. The result comes back through onActivityResult, and the following onResume
     * refetches the keys.
     */
    private void toLearnByNmber(int number) {
        Intent intent = new Intent(getContext(), TvLearnGuideActivity.class);
        intent.putExtra("learnGuide", number);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", true);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    /**
     * Central dispatcher for all result codes. 236 is local-control state, 241 is a pushed on/off
     * report, 242 is the queried device state, 31 is the learned-key list, 23 is delete success
     * and 71 is rename success. 24, 62, 101, 170 and 72 carry an error text in msg.obj, which must be
     * a String for the cast. Codes 32 and 243 fall to the default branch and show nothing.
     */
    private void callBackUiThread(Message msg) {
        // 处理请求回调
        switch (msg.what) {
            case 236:// 本地控制状态
                // msg.obj must be a String; only exactly "1" shows the icon.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241:// netty上报的开关状态
                // Reports for other device types, or with an empty openFlag, are ignored. "1"
                // shows the pulsing online indicator and a toast; any other value hides it and
                // stops the pulse.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("004") && !TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(getContext(), "电视已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            case 23:// 删除成功
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            case 24:
            case 62:
            case 101:
            case 170:
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 31:// 获取已学习按键成功
                // The tags are set before the redraw so that the mode views read the fresh state.
                // The mode drawn is whatever isLearn holds when the reply lands, not when the
                // request was made.
                setIsLearned((Key5Entity) msg.obj);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            case 71:// 修改名称成功
                // Reads the name from the bean, which subsetModify updated before it dispatched
                // this code.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 242:// 设备最新状态
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                // Same indicator as code 241 but without the toast; the entity's data and its
                // openFlag must both be present.
                if (stateEntity.getData().getOpenFlag().equals("1")) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the tag for each listed name it recognizes. Unknown names are skipped, an empty or null
     * list changes nothing, and a duplicate name sets the same tag again. Both "power" and
     * "poweroff" mark the single power key.
     */
    private void setIsLearned(Key5Entity keysEntity) {
        List<Key5Entity.DataBean> data = keysEntity.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String keyName = data.get(i).getName();
            switch (keyName) {
                case "volplus":
                    mVolAddTag = true;
                    break;
                case "volminus":
                    mVolReduceTag = true;
                    break;
                case "chplus":
                    mChAddTag = true;
                    break;
                case "chminus":
                    mChReduceTag = true;
                    break;
                case "powerbox":
                    mVoiceTag = true;
                    // A listed "powerbox" key also switches isTv to false, whatever assistFlag
                    // said.
                    isTv = false;
                    break;
                case "mute":
                    mNoVoiceTag = true;
                    break;
                case "boot":
                    mHomeTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
                    break;
                case "back":
                    mBackTag = true;
                    break;
                case "signal":
                    mSignalTag = true;
                    break;
                case "power":
                case "poweroff":
                    mOpenCloseTag = true;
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
                case "0":
                    numerZeroTag = true;
                    break;
                case "ok":
                    mOkTag = true;
                    break;
                case "up":
                    mUpTag = true;
                    break;
                case "down":
                    mDownTag = true;
                    break;
                case "left":
                    mLeftTag = true;
                    break;
                case "right":
                    mRightTag = true;
                    break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "004");
        if (isLearn)
            subsetGetControlKeys();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate, so the bus stops delivering events to a destroyed
        // fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询设备状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // Sends a GET to subset/getLastStatus. Flag 1 gives code 242 with the parsed entity, which
        // sets the online indicator. Any other flag, or a failure, gives code 243, which falls to
        // the default branch and shows nothing.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        instans.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(243);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(243);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1004 shows the check mark for the key named by the returned learnGuide number
        // right away, before the refetch in onResume confirms it. Example: volume up opened the
        // guide with 11, the result returns 11, and mVolAddMark appears. The extra must be an
        // Integer for the cast, and numbers not listed show nothing.
        switch (requestCode) {
            case 1004:
                if (data != null && data.getExtras().get("learnGuide") != null) {
                    int number = (int) data.getExtras().get("learnGuide");
                    switch (number) {
                        case 1:
                            mVoiceMark.setVisibility(View.VISIBLE);
                            break;
                        case 11:// 音量加
                            mVolAddMark.setVisibility(View.VISIBLE);
                            break;
                        case 12:// 音量减
                            mVolReduceMark.setVisibility(View.VISIBLE);
                            break;
                        case 2://上
                            mUpMark.setVisibility(View.VISIBLE);
                            break;
                        case 4://左
                            mLeftMark.setVisibility(View.VISIBLE);
                            break;
                        case 3://下
                            mDownMark.setVisibility(View.VISIBLE);
                            break;
                        case 5://右
                            mRightMark.setVisibility(View.VISIBLE);
                            break;
                        case 6://确定
                            mOkMark.setVisibility(View.VISIBLE);
                            break;
                        case 7://首页
                            mHomeMark.setVisibility(View.VISIBLE);
                            break;
                        case 9://菜单
                            mMenuMark.setVisibility(View.VISIBLE);
                            break;
                        case 8://返回
                            mBackMark.setVisibility(View.VISIBLE);
                            break;
                        case 31://信号源
                            mSignalMark.setVisibility(View.VISIBLE);
                            break;
                        case 32://频道加
                            mChAddMark.setVisibility(View.VISIBLE);
                            break;
                        case 33://频道减
                            mChReduceMark.setVisibility(View.VISIBLE);
                            break;
                        case 21:// 数字一
                            numerOneMark.setVisibility(View.VISIBLE);
                            break;
                        case 22:// 数字二
                            numerTwoMark.setVisibility(View.VISIBLE);
                            break;
                        case 23:// 数字三
                            numerThreeMark.setVisibility(View.VISIBLE);
                            break;
                        case 24:// 数字四
                            numerFourMark.setVisibility(View.VISIBLE);
                            break;
                        case 25:// 数字五
                            numerFiveMark.setVisibility(View.VISIBLE);
                            break;
                        case 26:// 数字六
                            numerSixMark.setVisibility(View.VISIBLE);
                            break;
                        case 27:// 数字七
                            numerSevenMark.setVisibility(View.VISIBLE);
                            break;
                        case 28:// 数字八
                            numerEightMark.setVisibility(View.VISIBLE);
                            break;
                        case 29:// 数字九
                            numerNineMark.setVisibility(View.VISIBLE);
                            break;
                        case 30:// 数字零
                            numerZeroMark.setVisibility(View.VISIBLE);
                            break;
                        case 10:// 开关
                            mOpenCloseMark.setVisibility(View.VISIBLE);
                            break;
                        case 13:// 静音
                            mNoVoiceMark.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
            case 1009:// 修改设备名称
                // Request 1009 sets the title to the trimmed deviceName extra, without touching
                // the bean.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    tvName = data.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(tvName);
                }
                break;
        }
    }

    /**
     * 修改设备名称
     *
     * @param deviceName
     */
    private void subsetModify(final String deviceName) {
        // Posts to subset/modify, adding name only when it is not empty. On flag 1 the bean's name
        // is updated before code 71 is dispatched, because case 71 reads the title from the bean.
        // A failure or any other flag gives code 72, shown as a toast.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("name", deviceName);

        instans.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 电视控制
     *
     * @param oper
     */
    private void subsetControl(String oper) {
        // ShakeUtil.setShake runs on every send, including each 300 ms repeat of a held key.
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "004");
        map.put("ziId", ziId);
        map.put("oper", oper);
        instans.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A successful send is silent; only a flag other than 1, or a transport failure,
                // reaches the user, as a code-170 toast.
                if (1 != entty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /** The held key's repeat (longPressTv), stopped by cancleLongPress. */
    private Runnable longPressRepeat;

    /**
     * Removes the one shared repeat, whichever key started it. If no repeat is pending, it does
     * nothing.
     */
    private void cancleLongPress(String s) {
        mHandler.removeCallbacks(longPressRepeat);
    }

    /**
     * Holding volume ("040A"/"040B") or a direction ("0402" up to "0405" right) sends that key's
     * own operation now and every 300 ms until the release calls cancleLongPress.
     */
    private void longPressTv(String s) {
        // Example: "0404" gives substring "04", and 4 − 2 = 2 selects left. "040A" and "040B" are
        // matched first because "0A" and "0B" are not decimal numbers.
        final String oper = "040A".equals(s) ? "volplus" : "040B".equals(s) ? "volminus"
                : new String[]{"up", "down", "left", "right"}[Integer.parseInt(s.substring(2)) - 2];
        // Removes any earlier repeat, so only one key repeats at a time even if two long presses
        // overlap.
        mHandler.removeCallbacks(longPressRepeat);
        longPressRepeat = new Runnable() {
            @Override
            public void run() {
                subsetControl(oper);
                // The runnable posts itself again; only cancleLongPress removing longPressRepeat
                // ends the loop.
                mHandler.postDelayed(this, 300);
            }
        };
        // The first send happens immediately, and the next ones follow every 300 ms.
        longPressRepeat.run();
    }


}
