/*
 * Runs a remote-control page for an infrared set-top box of device type "006", bound to the
 * devicesBean given to getInstance. In control mode a key or pie-chart sector sends a key name to
 * subset/control; in learning mode it opens TvLearnGuideA2Activity with a fixed number for that
 * key. A subset/getControlKeys reply sets per-key learned flags, and the page is then redrawn in
 * learning or control form. Network callbacks call callBackUiThread directly, while EventBus
 * payloads and delayed work pass through the UIHandle to the same method, so that one switch
 * applies server replies, open state and infrared download progress to the views. isLoading covers
 * a running download: it blocks the title bar and defers the first key fetch until progress
 * reaches 100%.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is also the single click listener for the remote keys it shows: onClick branches
 * first on isLearn and then on the view id.
 */
public class TvA2BoxFragment extends BaseFragment implements View.OnClickListener {

    private View fragView;

    /**
     * Shown only while the last LocalControlEvent payload was "1" (code 236), and hidden for any
     * other payload.
     */
    private ImageView localControlIv;
    /**
     * Four-sector touch pad for the direction keys. setPanClick treats sector ids 0 to 3 as down,
     * left, up and right.
     */
    private PieChartView chartView;
    /** 标题 */
    private TitleView mTitleView;
    /** 开关 */
    private TextView mOpenClose;
    /** 电视机顶盒 */
    private TextView mVoice;
    /** 静音 */
    private TextView mNoVoice;
    /** 向上 */
    private TextView mUp;
    /** 向左 */
    private TextView mLeft;
    /** 向右 */
    private TextView mRight;
    /** 向下 */
    private TextView mDown;
    /** OK */
    private TextView mOk;
    /** HOME */
    private TextView mHome;
    /** 菜单 */
    private TextView mMenu;
    /** 返回  */
    private TextView mBack;
    /** 信号源 */
    private TextView mSignal;
    /** 音量+ */
    private TextView mVolAdd;
    /** 音量- */
    private TextView mVolReduce;
    /**
     * Digit keys. In control mode each one sends its own digit as the oper string, "1" to "9" and
     * "0".
     */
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
    /** 开关 */
    private TextView mOpenCloseBg;
    /** 电视机顶盒 */
    private TextView mVoiceBg;
    /** 静音 */
    private TextView mNoVoiceBg;
    /** OK */
    private TextView mOkBg;
    /** HOME */
    private TextView mHomeBg;
    /** 菜单 */
    private TextView mMenuBg;
    /** 返回  */
    private TextView mBackBg;
    /** 信号源 */
    private TextView mSignalBg;
    /** 音量+ */
    private TextView mVolAddBg;
    /** 音量- */
    private TextView mVolReduceBg;
    /**
     * Backgrounds of the digit keys. Only these pulse in learning mode; the digit TextViews above
     * carry the alpha and enabled state.
     */
    private TextView numerOneBg;
    private TextView numerTwoBg;
    private TextView numerThreeBg;
    private TextView numerFourBg;
    private TextView numerFiveBg;
    private TextView numerSixBg;
    private TextView numerSevenBg;
    private TextView numerEightBg;
    private TextView numerNineBg;
    private TextView numerZeroBg;

    /** 开关 */
    private ImageView mOpenCloseMark;
    /** 电视机顶盒 */
    private ImageView mVoiceMark;
    /** 静音 */
    private ImageView mNoVoicePic;
    /** 向上 */
    private ImageView mUpMark;
    /** 向左 */
    private ImageView mLeftMark;
    /** 向右 */
    private ImageView mRightMark;
    /** 向下 */
    private ImageView mDownMark;
    /** OK */
    private ImageView mOkMark;
    /**
     * Icons beside some keys. controlShowAlph dims them together with their key, and setLearnAlph
     * restores them to full alpha.
     */
    private ImageView mVoicePic;
    private ImageView mHomePic;
    private ImageView mMenuPic;
    private ImageView mBackPic;
    private ImageView mVolAddPic;
    private ImageView mVolRedPic;
    private ImageView mHomeMark;
    private ImageView mMenuMark;
    private ImageView mBackMark;
    private ImageView mSignalMark;
    private ImageView mVolAddMark;
    private ImageView mVolReduceMark;
    /**
     * Download progress overlay. It shows at start while isLoading, after an accepted reload (260)
     * and on each progress message (127), and hides when progress completes.
     */
    private RelativeLayout progressRl;
    /**
     * Pulsing mark of an open device. Both the polled status (242) and pushed device messages
     * (241) drive it.
     */
    private ImageView greenCircle;
    /**
     * A single animation instance loaded in initView. It is started on greenCircle and on
     * whichever key showLearn highlights.
     */
    private AlphaAnimation mAlphaAnimation;
    private TextView progressTv;
    /**
     * Guide overlay. Case 139 shows it when isShowLearnGuide is set or when the preference under
     * ziId + "006" is true.
     */
    private RelativeLayout rl_learn_guide;
    private TextView learnInstruction;
    private TextView mFrequencyChannel;
    /**
     * True while an infrared download runs. It makes the title bar ignore back and menu, and it
     * makes initView skip the first key fetch. Case 127 clears it at 100%.
     */
    private boolean isLoading = false ;
    /**
     * String form of devicesBean.getCancelFlag(), recomputed each time showLoadDiaolog passes its
     * guard.
     */
    private String cancelFlag;
    private String userId;

    /** 各按键是否已学习 */
    private boolean mOpenCloseTag;
    private boolean mVoiceTag;
    private boolean mNoVoiceTag;
    private boolean mUpTag;
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    private boolean mOkTag;
    private boolean mHomeTag;
    private boolean mMenuTag;
    private boolean mBackTag;
    private boolean mSignalTag;
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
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

    /**
     * devicesBean lives in a field, not in the arguments Bundle (onSaveInstanceState keeps it, so
     * onCreate restores it after the system rebuilds the fragment), and nearly every method
     * dereferences it, so create the fragment through this method. The caller must also set
     * arguments with "loadStatus" and "subVersion". It must add "loadErrorType" when loadStatus is
     * "1" and the page is visible.
     */
    public static TvA2BoxFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TvA2BoxFragment fragment = new TvA2BoxFragment();
        // The bean is set right after construction and before any lifecycle call, so onCreate sees
        // it non-null and skips the restore from saved state.
        fragment.devicesBean = devicesBean;
        return fragment;
    }
    /**
     * Lets the save-code offer after a completed download happen at most once per fragment
     * instance. Case 127 clears it even when showSavecode then returns early.
     */
    private boolean isShow = true;
    /**
     * Besides being read everywhere, the bean is changed in two places: setCancelFlag(0) after a
     * download and setDeviceName after a rename. onSaveInstanceState keeps those changes.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * Chooses learning or control behaviour in onClick, the pie-chart listener, case 139 and
     * onResume. Only the title bar menu changes it.
     */
    private boolean isLearn = false;

    // 接收客户端或者广播的消息-----------------------------------------------------------------------
    public void onEventMainThread(final AppControlEvent event) {

        // EventBus calls onEventMainThread methods on the main thread. The pushed payload goes on
        // as code 241, so it passes through the same switch as network results.
        String msgData=event.getMsg();
        Log.e("nettyUtil",msgData);
        // The event handlers create fresh Messages with the codes that callBackUiThread switches
        // on: 241 here, 236 and 127 below.
        Message msg = new Message();
        msg.what = 241;
        msg.obj = msgData;
        mHandler.sendMessage(msg);
    }

    public  void onEventMainThread(LearnWhatEvent event) {

    }

    public void onEventMainThread(final LocalControlEvent event) {
        // Case 236 compares this payload with "1" to show or hide the local-control icon.
        String msgData=event.getMsg();
        Log.e("nettyUtil",msgData);
        Message msg = new Message();
        msg.what = 236;
        msg.obj = msgData;
        mHandler.sendMessage(msg);
    }

    public  void onEventMainThread(LoadEvent event) {
        String msgData=event.getMsg();
        NettyEntity nettyEntity =JSON.parseObject(msgData,NettyEntity.class);
        // Only payloads whose deviceType is "006" or "004" are forwarded as progress code 127.
        // Download messages for other types are dropped here, and getDeviceType() must be non-null
        // for the check to run.
        if (nettyEntity.getDeviceType().equals("006") || nettyEntity.getDeviceType().equals("004")) {
            Log.e("nettyUtilTv",msgData);
            Message msg = new Message();
            msg.what = 127;
            msg.obj = msgData;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved JSON is used only when getInstance did not supply the bean, which is the case
        // after the system rebuilds the fragment with its no-argument constructor.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered from onCreate until onDestroy, so events keep arriving for that whole span
        // and not only while the view is shown.
        EventBus.getDefault().register(this);
        // Created here, before onCreateView, because initView hands mHandler to the pie chart and
        // the network code obtains every result message from it.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Serialized with fastjson under "devicesBean", the same key that onCreate parses
            // back.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container does not supply layout params for the root of
        // activity_tv_a2_box.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_a2_box, null);
        // initView must run before initListener, since initListener registers on the views that
        // initView looks up.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can change before the view exists. showLoadDiaolog does nothing
        // until initView has set isInit, and initView makes the first call itself.
        showLoadDiaolog(getUserVisibleHint());
    }

    private void showLoadDiaolog(boolean vi) {
        // Both conditions are needed: the page must be the visible one and its views must already
        // be built.
        if( vi && isInit){
            // Prefixing "" turns the numeric flag into text, so 1 becomes "1". The dialog appears
            // only for "1", and case 127 sets the flag back to 0 once a download completes.
            cancelFlag = "" + devicesBean.getCancelFlag();

            if (cancelFlag.equals("1")) {
                // Posts true before the dialog opens, just as entering learning mode or starting
                // in loading mode does.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int number) {
                        switch (number) {
                            case 0://取消
                                // Cancel closes the whole host activity, not just this page.
                                getActivity().finish();
                                break;
                            case 1://重新加载
                                reloadInfrared("006");
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the open state is polled again after returning from any
        // activity this page started.
        queryDeviceLastInfo(devicesBean.getId(),"006");
        // In learning mode the keys are fetched again, so a key learned in TvLearnGuideA2Activity
        // shows as learned when this page comes back.
        if (isLearn) {
            subsetGetControlKeys();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 获取当前设备状态 */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // Flag 1 leads to case 242, which reads getData().getOpenFlag(). Code 243 has no case in
        // callBackUiThread, so a rejected reply or a failure leaves the screen as it is.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("deviceId", deviceId);
        mMap.put("deviceType", deviceType);
        mMap.put("deviceModel", devicesBean.getDeviceModel());
        mMap.put("ziId", ziId);
        mNetWorkUtil.requestGetByAsy("subset/getLastStatus?", mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entty = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(242);
                    msg.obj = entty;
                    msg.arg1 = R.string.position;
                    // Passed straight to callBackUiThread instead of being sent through mHandler,
                    // so the UI code runs on whatever thread NetWorkUtil delivers its callbacks
                    // on. Every request method in this class follows the same pattern.
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(243);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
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

    /**
     * Brand used as the page title. initView falls back to a literal title when it is empty.
     */
    private String tvName;
    private String tvStateTag;
    /**
     * Bar that names the next key to learn. Only learning mode shows it.
     */
    private LinearLayout learningLl;
    /**
     * Created only when a download completes (case 127). Case 139 or a failed key fetch (120, 136,
     * 140) dismisses it.
     */
    private LoadingDialog mLoadingDialog;
    private TextView loadBackTv;
    /**
     * The bean's ziId, copied in initView. It goes into every request, is checked by
     * AddressNameUtil.isVirtual, and prefixes the learn-guide preference key.
     */
    private String ziId;
    private HorizontalProgressBarWithNumber mProgressBar;

    private boolean isTv = true;
    /**
     * Main-thread handler from onCreate. Delayed runnables and EventBus payloads go through it,
     * and the pie chart also receives it.
     */
    private UIHandle mHandler;
    private boolean isOpenCloseLearn = false;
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
    /**
     * Cancels the download, but only in control mode; onClick has no learning-mode case for this
     * view.
     */
    private TextView tv_cancel_load;
    /**
     * Set when a download reaches 100%, so the key fetch that follows shows the guide. Tapping the
     * guide in control mode clears it.
     */
    private boolean isShowLearnGuide = false;
    /**
     * Set at the start of initView, which lets showLoadDiaolog tell whether the views exist yet.
     */
    private boolean isInit = false;

    private void initView(View view) {
        // Set first so that the showLoadDiaolog call at the end of this method can act.
        isInit = true;

        // The brand must be non-null, because isEmpty is called on it below.
        tvName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        String loadStatus = getArguments().get("loadStatus").toString();
        // With loadStatus "1" on the visible page and loadErrorType "006", the page starts
        // loading: isLoading is true, the overlay shows and no key fetch is made. Any other mix,
        // for example loadStatus "1" with loadErrorType "004", starts in control form.
        if (loadStatus.equals("1") && getUserVisibleHint()
                && getArguments().get("loadErrorType").toString().equals("006")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        DeviceCollectCheckBox checkBox=view.findViewById(R.id.tv_device_collect);
        checkBox.setDevicesBean(devicesBean);
        mFrequencyChannel = view.findViewById(R.id.tv_channel);
        rl_learn_guide = view.findViewById(R.id.rl_learn_guide);

        localControlIv = view.findViewById(R.id.iv_local_control);
        greenCircle =  view.findViewById(R.id.iv_online_green_circle);
        learnInstruction =  view.findViewById(R.id.tv_learn_instruction);
        learningLl =  view.findViewById(R.id.ll_learning);
        loadBackTv =  view.findViewById(R.id.tv_load_back);
        tv_cancel_load = view.findViewById(R.id.tv_cancel_load);

        // The four direction TextViews also act as pressed highlights for the pie chart.
        // setPanClick shows them on press and hides them on release, and showLearn pulses them.
        mDown =  view.findViewById(R.id.iv_down);
        mLeft =  view.findViewById(R.id.iv_left);
        mUp =  view.findViewById(R.id.iv_up);
        mRight =  view.findViewById(R.id.iv_right);

        mOpenClose =  view.findViewById(R.id.tv_tv_open);
        mVoice =  view.findViewById(R.id.tv_tv_voice);
        mNoVoice =  view.findViewById(R.id.tv_no_voice);

        mOk =  view.findViewById(R.id.tv_tv_ok);

        mHome =  view.findViewById(R.id.tv_tv_home);
        mMenu =  view.findViewById(R.id.tv_tv_menu);
        mBack =  view.findViewById(R.id.tv_tv_back);

        mSignal =  view.findViewById(R.id.tv_tv_signal);
        mVolAdd =  view.findViewById(R.id.tv_tv_voladd);
        mVolReduce =  view.findViewById(R.id.tv_tv_volreduce);
        numerOne =  view.findViewById(R.id.tv_tv_one);
        numerTwo =  view.findViewById(R.id.tv_tv_two);
        numerThree =  view.findViewById(R.id.tv_tv_three);
        numerFour =  view.findViewById(R.id.tv_tv_four);
        numerFive =  view.findViewById(R.id.tv_tv_five);
        numerSix =  view.findViewById(R.id.tv_tv_six);
        numerSeven =  view.findViewById(R.id.tv_tv_seven);
        numerEight =  view.findViewById(R.id.tv_tv_eight);
        numerNine =  view.findViewById(R.id.tv_tv_nine);
        numerZero =  view.findViewById(R.id.tv_tv_zero);

        // These backgrounds take the pulsing animation in learning mode, while the keys above take
        // the alpha and enabled state.
        mOpenCloseBg = view.findViewById(R.id.tv_tv_open_bg);
        mVoiceBg = view.findViewById(R.id.tv_tv_voice_bg);
        mNoVoiceBg = view.findViewById(R.id.tv_no_voice_bg);
        mOkBg = view.findViewById(R.id.tv_tv_ok_bg);
        mHomeBg = view.findViewById(R.id.tv_tv_home_bg);
        mMenuBg = view.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = view.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = view.findViewById(R.id.tv_tv_signal_bg);
        mVolAddBg = view.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = view.findViewById(R.id.tv_tv_volreduce_bg);
        numerOneBg = view.findViewById(R.id.tv_tv_one_bg);
        numerTwoBg = view.findViewById(R.id.tv_tv_two_bg);
        numerThreeBg = view.findViewById(R.id.tv_tv_three_bg);
        numerFourBg = view.findViewById(R.id.tv_tv_four_bg);
        numerFiveBg = view.findViewById(R.id.tv_tv_five_bg);
        numerSixBg = view.findViewById(R.id.tv_tv_six_bg);
        numerSevenBg = view.findViewById(R.id.tv_tv_seven_bg);
        numerEightBg = view.findViewById(R.id.tv_tv_eight_bg);
        numerNineBg = view.findViewById(R.id.tv_tv_nine_bg);
        numerZeroBg = view.findViewById(R.id.tv_tv_zero_bg);

        mVoicePic = view.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = view.findViewById(R.id.iv_no_voice);
        mHomePic = view.findViewById(R.id.iv_tv_home);
        mMenuPic = view.findViewById(R.id.iv_tv_menu);
        mBackPic = view.findViewById(R.id.iv_tv_back);
        mVolAddPic = view.findViewById(R.id.iv_tv_add);
        mVolRedPic = view.findViewById(R.id.iv_tv_reduce);

        progressRl = view.findViewById(R.id.rl_progress_top);
        progressTv = view.findViewById(R.id.tv_progress_top);

        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);
        mTitleView =  view.findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        // Falls back to the literal title when the brand is empty.
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("电视");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once here. The same instance is later started on greenCircle and on the
        // highlighted key.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back and the menu both do nothing while isLoading, so during a download only the
                // overlay's own controls act.
                if(!isLoading){
                    getActivity().finish();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // In learning mode the menu action leaves learning. The flag drops first, so
                    // the refetched keys come back through case 139 into showControl, and
                    // CanloopEvent(false) is posted.
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // The bottom dialog reports a number per choice: 4 learn, 3 voice control,
                        // 2 save to code library, 5 rename, 1 delete, 7 DeviceOtherNameActivity.
                        // Any other number does nothing.
                        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int number) {
                                switch (number) {
                                    case 4://学习红外
                                        // Virtual families are refused learning, saving, renaming
                                        // and deleting. Options 3 and 7 have no such check.
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // The flag is set before the fetch, so the reply lands in
                                        // showLearn rather than showControl.
                                        isLearn = true;
                                        subsetGetControlKeys();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 3://语音控制
                                        Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag","006");
                                        startActivity(intent);
                                        break;
                                    case 2://保存到码库
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                        break;
                                    case 5://修改名称
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmNameDialog saveCodeDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int number, String oldName) {
                                                switch (number) {
                                                    case 1://修改设备名称
                                                        // A name made only of spaces is dropped with no
                                                        // message. A name with spaces around it is sent
                                                        // untrimmed.
                                                        if (TextUtils.isEmpty(oldName.trim())) {
                                                            return;
                                                        }
                                                        subsetModify(oldName);
                                                        break;
                                                }
                                            }
                                        });
                                        saveCodeDialog.setMaxEms(12);
                                        // Pre-fills the current title, which after a rename is the
                                        // new name applied by case 71.
                                        saveCodeDialog.setOldName(mTitleView.getHead());
                                        saveCodeDialog.setContent("修改设备名称");
                                        saveCodeDialog.setCancleBtn(R.string.cancel);
                                        saveCodeDialog.setSureBtn(R.string.sure);
                                        saveCodeDialog.setCancelable(false);
                                        saveCodeDialog.show();
                                        break;
                                    case 1://删除
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int number) {
                                                switch (number) {
                                                    case 1://确认删除
                                                        // Passes the field ziId, which deleteChildDevice
                                                        // receives as its own parameter of the same name.
                                                        deleteChildDevice("006", ziId);
                                                        break;
                                                }
                                            }
                                        });
                                        confirmDialog.setContent(R.string.sure_delete_device);
                                        confirmDialog.setCancleBtn(R.string.cancel);
                                        confirmDialog.setSureBtn(R.string.sure);
                                        confirmDialog.setCancelable(false);
                                        confirmDialog.show();
                                        break;
                                    case  7:
                                        // Option 7 hands the device identity fields to
                                        // DeviceOtherNameActivity, with no virtual-family check.
                                        Intent itt = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        itt.putExtra("ziId", ziId);
                                        itt.putExtra("deviceType", devicesBean.getDeviceType());
                                        itt.putExtra("deviceModel", devicesBean.getDeviceModel());
                                        itt.putExtra("addressId", devicesBean.getAddressId());
                                        itt.putExtra("deviceId", devicesBean.getId());
                                        startActivity(itt);
                                        break;
                                }
                            }
                        });
                        deviceBottomDialog.setContent("保存到码库");
                        deviceBottomDialog.setCancelable(false);
                        // The window is pinned to the bottom and stretched to full width before
                        // the dialog is shown.
                        Window window = deviceBottomDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        deviceBottomDialog.show();
                    }
                }
            }
        });

        chartView = view.findViewById(R.id.pieChartView);
        // Four equal sector weights of 90, summing to 360. The handler passed here must already
        // exist, which onCreate guarantees.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[] {0, 0, 0, 0}, 0.0, mHandler);
        // The sector listeners are registered before the first key fetch below can come back.
        setPanClick();
        // While loading, the key fetch waits for the end of the download, which case 127
        // schedules; otherwise keys are fetched at once.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }
        // First check for the reload dialog, because setUserVisibleHint may have run before isInit
        // was set.
        showLoadDiaolog(getUserVisibleHint());
    }

    private synchronized void showSavecode() {
        // Only the visible page offers to save. A background page that finishes a download shows
        // nothing, yet its isShow is already spent.
        if (!getUserVisibleHint()) {
            return;
        }
        // Only callback number 1 saves; any other number closes without saving.
        SaveCodeDialog saveCodeDialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int number, String oldName, String model) {
                switch (number) {
                    case 1://保存码库
                        // An empty or blank name is refused with a toast and not sent.
                        if (TextUtils.isEmpty(oldName.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(oldName, model);
                        break;
                }
            }
        });
        // Defaults the library name to the device brand.
        saveCodeDialog.setOldName(devicesBean.getDeviceBrand());
        saveCodeDialog.setCancleBtn("不用了");
        saveCodeDialog.setSureBtn(R.string.sure);
        saveCodeDialog.setCancelable(false);
        saveCodeDialog.show();
    }

    private void clearMark() {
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
        mVolAddMark.setVisibility(View.GONE);
        mVolReduceMark.setVisibility(View.GONE);
    }

    /**
     * Id of the last touched sector: 0 down, 1 left, 2 up, 3 right. The click, long-click and
     * release callbacks all share it.
     */
    public int mId;

    /** 重新加载红外码 */
    private void reloadInfrared(String deviceType) {
        // A reply with flag 1 shows the progress bar through code 260; a rejected reply or a
        // failure shows its error through code 136. Progress then advances only through
        // LoadEvent messages (case 127).
        NettyHandlerUtil.getInstance();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        // The ziId travels as "macId" in this request, while other requests name it "ziId".
        mMap.put("macId", ziId);
        mMap.put("deviceType", deviceType);
        mMap.put("rid", devicesBean.getRid());
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(260);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(136);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(136);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * One touch on a sector gives onFanClick or onFanLongClick on press, then onUp on release. A
     * plain tap sends its key from onUp after 200 ms; a long press sends nothing and only clears
     * the highlight.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                mId = item.getId();
                // In learning mode a press shows the sector's arrow and opens the learn guide with
                // that direction's number. onUp hides the arrow later.
                if (isLearn) {
                    switch (mId) {
                        case 0://下
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber(3);
                            break;
                        case 1://左
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber(4);
                            break;
                        case 2://上
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber(2);
                            break;
                        case 3://右
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber(5);
                            break;
                    }
                } else {
                    // In control mode an unlearned direction is disabled and left hidden, so onUp
                    // sends nothing for it. A learned direction is enabled and highlighted.
                    switch (mId) {
                        case 0://下
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://左
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2://上
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3://右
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
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                // Long presses do nothing in learning mode or when PieChartView.isLongPressing
                // is false. That flag is static, so every PieChartView shares it.
                if(isLearn){
                }else if (!PieChartView.isLongPressing){
                }else {
                    Log.i("OnTouchListener", "处理长按---处理" + mId);
                    // Same enabling and highlighting as a tap. Whether a key is sent is decided in
                    // onUp.
                    switch (mId) {
                        case 0://下
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://左
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2://上
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3://右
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
            public void onUp(FanItem item) {
                // A null item keeps the previous mId, so the release applies to the last pressed
                // sector.
                if (item != null) {
                    mId = item.getId();
                }
                if(isLearn){
                    // Copied into a final local so that a new touch changing mId within the 200 ms
                    // delay cannot change which arrow this runnable hides.
                    final int pressedId = mId;
                    // Posted on mHandler, so it runs on the main thread 200 ms after release.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (pressedId) {
                                case 0://下
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1://左
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2://上
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3://右
                                    mRight.setVisibility(View.INVISIBLE);
                                    break;
                                default:
                            }
                        }
                    }, 200);
                }else {
                    // A plain tap: after 200 ms the key is sent only if it is learned, and the
                    // arrow is hidden either way. For example, sector 2 with mUpTag true sends
                    // "up".
                    if (!PieChartView.isLongPressing) {
                        final int pressedId = mId;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                                switch (pressedId) {
                                    case 0://下
                                        if (mDownTag) subsetControl("down");
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1://左
                                        if (mLeftTag) subsetControl("left");
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2://上
                                        if (mUpTag) subsetControl("up");
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3://右
                                        if (mRightTag) subsetControl("right");
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                    default:
                                }
                            }
                        }, 200);
                    } else {
                        // Releasing a long press hides the arrow at once and sends no key.
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                        switch (mId) {
                            case 0://下
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1://左
                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 2://上
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 3://右
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                            default:
                        }
                    }
                }
            }
        });
    }


    /**
     * All remote keys share this fragment as listener, so a new key needs both a registration here
     * and a case in each branch of onClick.
     */
    private void initListener() {
        //开关
        mOpenClose.setOnClickListener(this);
        //电视机顶盒
        mVoice.setOnClickListener(this);
        //静音
        mNoVoice.setOnClickListener(this);
        //OK
        mOk.setOnClickListener(this);

        //HOME
        mHome.setOnClickListener(this);
        //菜单
        mMenu.setOnClickListener(this);
        //返回
        mBack.setOnClickListener(this);
        //信号源
        mSignal.setOnClickListener(this);
        //音量+
        mVolAdd.setOnClickListener(this);
        //音量-
        mVolReduce.setOnClickListener(this);

        //返回按钮
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        // progressRl gets a listener with no matching case in onClick. Because it is clickable,
        // the overlay takes the taps and the keys underneath do not react while it shows.
        progressRl.setOnClickListener(this);
        // Handled only in control mode; in learning mode a tap on the guide does nothing.
        rl_learn_guide.setOnClickListener(this);
        //数字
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

        // Has its own listener outside onClick, so it behaves the same in both modes.
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent frequencyIntent=new Intent(getContext(), FrequencyChannelActivity.class);
                // deviceId and id both carry the device id, while nameTag and deviceType are sent
                // empty.
                frequencyIntent.putExtra("deviceId", devicesBean.getId());
                frequencyIntent.putExtra("ziId", ziId);
                frequencyIntent.putExtra("nameTag", "");
                frequencyIntent.putExtra("id", devicesBean.getId());
                frequencyIntent.putExtra("deviceType", "");
                frequencyIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                startActivity(frequencyIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One view id maps to a learn-guide number in learning mode and to a key name in control
        // mode. For example, tv_tv_ok opens the guide with 6 or sends "ok".
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_open://        开关
                    toLearnByNmber(10);
                    break;
                case R.id.tv_tv_voice://        电视机顶盒
                    toLearnByNmber(1);
                    break;
                case R.id.tv_no_voice://        静音
                    toLearnByNmber(13);
                    break;
                case R.id.tv_tv_ok://  OK
                    toLearnByNmber(6);
                    break;
                case R.id.tv_tv_home://        HOME
                    toLearnByNmber(7);
                    break;
                case R.id.tv_tv_menu://        菜单
                    toLearnByNmber(9);
                    break;
                case R.id.tv_tv_back://        返回
                    toLearnByNmber(8);
                    break;
                case R.id.tv_tv_voladd://        音量+
                    toLearnByNmber(11);
                    break;
                case R.id.tv_tv_volreduce://        音量-
                    toLearnByNmber(12);
                    break;
                case R.id.tv_load_back:         //返回按钮
                    // Both modes store true under ziId + "006" (ziId "A1" gives the key "A1006"),
                    // post EventCloseEntity and close the activity.
                    SharedpreferencesUtil.save(ziId+"006", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();

                    break;
                case R.id.tv_tv_one:        //数字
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
                case R.id.tv_tv_signal:       //     信号源
                    toLearnByNmber(31);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_tv_open:        //开关
                    // Names sent as oper must match the names setIsLearned reads from
                    // getControlKeys, such as "powertv" for the switch and "boot" for HOME.
                    subsetControl("powertv");
                    break;
                case R.id.tv_tv_voice:        //电视机顶盒
                    subsetControl("power");
                    break;
                case R.id.tv_no_voice:        //静音
                    subsetControl("mute");
                    break;
                case R.id.tv_tv_ok:          //OK
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_home:        //HOME
                    subsetControl("boot");
                    break;
                case R.id.tv_tv_menu:        //菜单
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("back");
                    break;
                case R.id.tv_tv_voladd:        //音量+
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:        //音量-
                    subsetControl("volminus");
                    break;
                case R.id.tv_load_back:         //返回按钮
                    SharedpreferencesUtil.save(ziId+"006", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:         //取消加载
                    cancelDownload();
                    break;
                case R.id.tv_tv_one:        //数字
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
                case R.id.tv_tv_signal:       //     信号源
                    subsetControl("signal");
                    break;
                case R.id.rl_learn_guide:
                    // Hides the guide and stores false under the same key, so later key fetches
                    // show it again only after a new download completes.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId+"006", false);
                    break;
                default:
            }
        }
    }

    private void sentControlOrder(String order) {
        if (Constans.isLocalControl) {
            ShakeUtil.setShake(getContext());
            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(order));
        }
    }
    /**
     * Vibrates, then posts the key name as "oper" for device type "006". Only failures reach the
     * UI, as a code-170 toast; a flag-1 reply shows nothing.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("deviceId", devicesBean.getId());
        mMap.put("deviceModel", devicesBean.getDeviceModel());
        mMap.put("deviceType", "006");
        mMap.put("ziId", ziId);
        mMap.put("oper", key);
        mNetWorkUtil.requestPostByAsyBody("subset/control?", mMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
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

    /**
     * Opens the learn guide for one key with the device identity, and always sends isTv as false.
     */
    private void toLearnByNmber(int number) {
        Intent intent = new Intent(getContext(), TvLearnGuideA2Activity.class);
        intent.putExtra("learnGuide", number);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", false);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        // toString is called on the "subVersion" argument, so it must be present.
        intent.putExtra("subVersion", getArguments().get("subVersion").toString());
        // Started for a result with request code 1004. When this page resumes in learning mode,
        // onResume fetches the keys again.
        startActivityForResult(intent, 1004);
    }

    /**
     * Asks the server to stop the download for this ziId and device type "006", and closes the
     * activity on success. A failure shows its error (170).
     */
    private void cancelDownload() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("ziId", ziId);
        mMap.put("deviceType", "006");
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    getActivity().finish();
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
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


    /**
     * Single result switch for the page. The network callbacks call it directly and UIHandle calls
     * it for queued messages. Codes: 120/136/140 errors, 23/24 delete, 170 key or cancel error,
     * 236 local icon, 241 pushed state, 242 polled state, 71/72 rename, 85/86 save, 260 reload
     * accepted, 139 keys, 127 download progress. Any other code is ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 120:
            case 136:
            case 140:
                // A failed key fetch or reload: the dialog of a finished download goes, the error shows.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 23://删除成功
                ToastUtil.show(getContext(), "删除成功");
                // Shows the toast, then closes through BaseFragment.delayFinish after a delay of
                // 2000.
                delayFinish(2000);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                // Any payload other than "1" hides the icon.
                if(((String)msg.obj).equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241:
                NettyEntity nettyEntity =JSON.parseObject(msg.obj.toString(),NettyEntity.class);
                // Only pushes for type "006" with a non-empty openFlag change the mark. Unlike
                // 242, an open device here also raises a toast.
                if(nettyEntity.getDeviceType().equals("006")){
                    if(!TextUtils.isEmpty(nettyEntity.getOpenFlag())){
                        if(nettyEntity.getOpenFlag().equals("1")){
                            greenCircle.setVisibility(View.VISIBLE);
                            greenCircle.startAnimation(mAlphaAnimation);
                            ToastUtil.show(getContext(), "机顶盒已打开");
                        }else {
                            greenCircle.setVisibility(View.GONE);
                            greenCircle.clearAnimation();
                        }
                    }
                }
                break;
            case 242://接收设备状态
               // No empty check here: a flag-1 status reply must carry getData() with a non-null
               // openFlag.
               if(((DeviceStateEntity) msg.obj).getData().getOpenFlag().equals("1")){
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
               }else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
               }
                break;
            case 71:
                // Reads the title back from the bean, which subsetModify updated before sending
                // code 71.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 260://收到重新加载指令
                // The bar appears now, but its value moves only when LoadEvent messages arrive as
                // code 127.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 139:
                Key5Entity key5Entity = (Key5Entity) msg.obj;
                // The flags are set before drawing, because showLearn and showControl both read
                // them.
                setIsLearned(key5Entity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // The guide shows after a completed download or while the stored flag is true. For
                // example, once tv_load_back has stored true, every later key fetch shows the
                // guide until it is tapped away.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId+"006")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;

            case 127:
                NettyEntity nettyEntity1 =JSON.parseObject(msg.obj.toString(),NettyEntity.class);
                String countNum = nettyEntity1.getCountNum();
                String loadNum = nettyEntity1.getLoadNum();
                // Both counts are parsed with parseInt, so a missing or non-numeric value throws
                // NumberFormatException.
                float countNum1 = Integer.parseInt(countNum);
                float loadNum1 = Integer.parseInt(loadNum);
                progressRl.setVisibility(View.VISIBLE);
                // Percent is load over count times 100, truncated: 3 of 12 gives 25, and 7 of 9
                // gives 77. A count of 0 gives NaN, which casts to a bar of 0.
                mProgressBar.setProgress((int) ((loadNum1/countNum1) *100));
                // Completion needs exact float equality, which holds when load equals count, as in
                // 12 of 12.
                if (loadNum1 / countNum1 == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;

                    progressRl.setVisibility(View.GONE);
                    if(mLoadingDialog == null || !mLoadingDialog.isShowing()){
                        // Keeps a loading dialog that is already showing; otherwise creates a new
                        // one, which case 139 dismisses.
                        initLoadDialog();
                    }
                    // Keys are fetched 2000 ms later. Because isShowLearnGuide is now true, the
                    // reply redraws the page with the guide shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();
                        }
                    }, 2000);
                    devicesBean.setCancelFlag(0);//加载完成后把标识设置为0
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    // The save-code offer is made once per fragment instance.
                    if(isShow){
                        isShow = false;
                        showSavecode();
                    }
                }
                break;
        }
    }

    /** 重命名 */
    private void subsetModify(String deviceName) {
        // Sends the bean's own device type rather than the fixed "006", and adds the name only
        // when it is non-empty. On flag 1 the bean's name is updated before code 71 so the title
        // can read it; a rejection or failure gives a code-72 toast.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("deviceId", devicesBean.getId());
        mMap.put("deviceModel", devicesBean.getDeviceModel());
        mMap.put("deviceType", devicesBean.getDeviceType());
        mMap.put("ziId", ziId);
        if(!TextUtils.isEmpty(deviceName)){
            mMap.put("name",deviceName);
        }
        mNetWorkUtil.requestPostByAsyBody("subset/modify?", mMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()"  + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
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
     * Marks a key as learned for each entry name in the reply. Names outside the switch are
     * ignored, and a null or empty list changes nothing. No flag is ever set back to false here,
     * so a key once reported stays learned for the fragment's life.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> listKeys = key5Entity.getData();
        if (listKeys != null && listKeys.size() != 0) {
            for (int i = 0; i < listKeys.size(); i++) {
                String key = listKeys.get(i).getName();
                switch(key){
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
                    case "boot":
                        mHomeTag = true;
                        break;
                    case "ok":
                        mOkTag = true;
                        break;
                    case "powertv":
                        mOpenCloseTag = true;
                        break;
                    case "mute":
                        mNoVoiceTag = true;
                        break;
                    case "power":
                        // A learned "power" key also clears isTv.
                        isTv = false;
                        mVoiceTag = true;
                        break;
                    case "menu":
                        mMenuTag = true;
                        break;
                    case "back":
                        mBackTag = true;
                        break;
                    case "volplus":
                        mVolAddTag = true;
                        break;
                    case "volminus":
                        mVolReduceTag = true;
                        break;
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
                    case "signal":
                        mSignalTag = true;
                        break;
                }
            }
        }
    }

    private void setIsLearned(KeyEntity key5Entity) {
        List<KeyEntity.ObjEntity> listKeys = key5Entity.getObj();
        if (listKeys != null && listKeys.size() != 0) {
            for (int i = 0; i < listKeys.size(); i++) {
                String key = listKeys.get(i).getPushKey();
                // Entries without a push key are skipped.
                if (key == null) {
                    continue;
                }
                switch(key){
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
                    case "07":
                        mHomeTag = true;
                        break;
                    case "06":
                        mOkTag = true;
                        break;
                    case "01":
                        mOpenCloseTag = true;
                        break;
                    case "0c":
                        mNoVoiceTag = true;
                        break;
                    case "0d":
                        isTv = false;
                        mVoiceTag = true;
                        break;
                    case "09":
                        mMenuTag = true;
                        break;
                    case "08":
                        mBackTag = true;
                        break;
                    case "0a":
                        mVolAddTag = true;
                        break;
                    case "0b":
                        mVolReduceTag = true;
                        break;
                    case "10":
                        numerZeroTag = true;
                        break;
                    case "11":
                        numerOneTag = true;
                        break;
                    case "12":
                        numerTwoTag = true;
                        break;
                    case "13":
                        numerThreeTag = true;
                        break;
                    case "14":
                        numerFourTag = true;
                        break;
                    case "15":
                        numerFiveTag = true;
                        break;
                    case "16":
                        numerSixTag = true;
                        break;
                    case "17":
                        numerSevenTag = true;
                        break;
                    case "18":
                        numerEightTag = true;
                        break;
                    case "19":
                        numerNineTag = true;
                       break;
                }
            }
        }
    }


    /** 删除子集设备 */
    private void deleteChildDevice(String deviceType, String ziId) {
        // Sends the bean's device type with the given ziId. Flag 1 gives code 23 (toast, then a
        // delayed close); a rejection or failure gives 24 with the message.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("deviceId", devicesBean.getId());
        mMap.put("deviceModel", devicesBean.getDeviceModel());
        mMap.put("deviceType", devicesBean.getDeviceType());
        mMap.put("ziId", ziId);
        mNetWorkUtil.requestPostByAsyBody("subset/delete?", mMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(23);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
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

    /** 显示学习view */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        // All non-direction keys are first made opaque and enabled, so any of them can be tapped
        // to learn, including keys already learned.
        setLearnAlph();
        // Highlights the first unlearned key in a fixed order: switch, set-top box, up, down,
        // left, right, OK, HOME, menu, back, volume up and down, digits 1 to 9 then 0, signal,
        // mute. For example, with only the switch learned, the set-top box background pulses under
        // the label "机顶盒".
        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch),mOpenCloseBg);
        } else if (!mVoiceTag) {
            showTopTxtAndAlpha("机顶盒",mVoiceBg);
        } else if (!mUpTag) {
            showTopTxtAndAlpha("向上",mUp);
        } else if (!mDownTag) {
            showTopTxtAndAlpha("向下",mDown);
        } else if (!mLeftTag) {
            showTopTxtAndAlpha("向左",mLeft);
        } else if (!mRightTag) {
            showTopTxtAndAlpha("向右",mRight);
        } else if (!mOkTag) {
            showTopTxtAndAlpha("OK",mOkBg);
        } else if (!mHomeTag) {
            showTopTxtAndAlpha("HOME",mHomeBg);
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单",mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回",mBackBg);
        } else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+",mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-",mVolReduceBg);
        } else if (!numerOneTag) {
            showTopTxtAndAlpha("1",numerOneBg);
        } else if (!numerTwoTag) {
            showTopTxtAndAlpha("2",numerTwoBg);
        } else if (!numerThreeTag) {
            showTopTxtAndAlpha("3",numerThreeBg);
        } else if (!numerFourTag) {
            showTopTxtAndAlpha("4",numerFourBg);
        } else if (!numerFiveTag) {
            showTopTxtAndAlpha("5",numerFiveBg);
        } else if (!numerSixTag) {
            showTopTxtAndAlpha("6",numerSixBg);
        } else if (!numerSevenTag) {
            showTopTxtAndAlpha("7",numerSevenBg);
        } else if (!numerEightTag) {
            showTopTxtAndAlpha("8",numerEightBg);
        } else if (!numerNineTag) {
            showTopTxtAndAlpha("9",numerNineBg);
        } else if (!numerZeroTag) {
            showTopTxtAndAlpha("0",numerZeroBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源",mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音",mNoVoiceBg);
        } else {
            // When every key is learned, the switch is highlighted again.
            showTopTxtAndAlpha(getString(R.string.Switch),mOpenCloseBg);
        }
    }

    private void showTopTxtAndAlpha(String txt,TextView alphView) {
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(txt);
        // Clearing first leaves only one key pulsing.
        clearAlph();
        alphView.startAnimation(mAlphaAnimation);
    }

    private void clearAlph() {
        // Covers every view that showLearn can highlight, so no earlier highlight keeps pulsing.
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

    private void learnShowMark() {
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
        if (mSignalTag) {
            mSignalMark.setVisibility(View.VISIBLE);
        }
        if (isVolAddLearn) {
            mVolAddMark.setVisibility(View.VISIBLE);
        }
        if (isVolReduceLearn) {
            mVolReduceMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the four direction views alone, since the pie chart manages them on touch.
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
        mVoicePic.setAlpha(1f);
        mNoVoicePic.setAlpha(1f);
        mHomePic.setAlpha(1f);
        mMenuPic.setAlpha(1f);
        mBackPic.setAlpha(1f);
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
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

    /** 显示控制view */
    private void showControl() {
        // Restores the menu icon and hides the learning bar and highlights before the learned
        // state is applied.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        clearAlph();
        controlShowAlph();
    }




    /**
     * Unlearned keys become half transparent and disabled, learned keys opaque and enabled, with
     * the matching icon where one exists. A disabled view performs no click, so onClick never
     * sends an unlearned key. Directions are gated in setPanClick instead.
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
     * Always creates a fresh dialog; the caller in case 127 first checks that none is showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Fetches the learned keys for type "006". Flag 1 gives code 139, which sets the flags and
     * redraws. A rejection gives 140 and a failure gives 120; both dismiss the loading dialog and
     * show the message.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("deviceId", devicesBean.getId());
        mMap.put("deviceModel", devicesBean.getDeviceModel());
        mMap.put("deviceType","006");
        mMap.put("ziId", ziId);

        mNetWorkUtil.requestGetByAsy("subset/getControlKeys?", mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity entity = JSON.parseObject(respone, Key5Entity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(139);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(140);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(120);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /** 保存到码库 */
    private void infraredHistoryAdd(String name, String model) {
        // Posts the device id and the chosen name. Flag 1 gives code 85 and a "saved" toast; a
        // rejection or failure gives 86 with the message.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("deviceId", devicesBean.getId());
        mMap.put("name", name);
        mNetWorkUtil.requestPostByAsynewApi("infrared/history/add?", mMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(85);
                    msg.obj = name;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(86);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(86);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * Holds the fragment through a WeakReference and hands every message to callBackUiThread. It
     * is built in onCreate on the main thread, so it runs on the main looper.
     */
    private static class UIHandle extends Handler {
        WeakReference<TvA2BoxFragment> weakReference;

        public UIHandle(TvA2BoxFragment activity) {
            weakReference = new WeakReference<TvA2BoxFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            weakReference.get().callBackUiThread(msg);
        }
    }
}
