/*
 * Shows a remote-control screen for one infrared sub-device and sends each pressed key to the
 * server as a named operation through subset/control. Which keys work comes from
 * subset/getControlKeys: setIsLearned turns the reply into boolean tags. The fragment then draws
 * either control mode, where unlearned keys are dimmed and disabled, or learn mode, where each key
 * opens TvLearnGuideA2Activity and the next unlearned key blinks. Network callbacks call
 * callBackUiThread directly, while EventBus pushes for on/off state, local control and download
 * progress go through UIHandle, so one switch on the message code drives the screen updates.
 * devicesBean must be set by getInstance or restored in onCreate before onCreateView runs, and the
 * arguments bundle must carry the keys that initView and toLearnByNmber read. While a code
 * download runs, isLoading blocks the title buttons; when progress reaches its total, the keys are
 * fetched again and a save-to-library prompt is offered once.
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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.version5.tv.FrequencyChannelActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

//a2--电视

public class TvA2Fragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    private TitleView mTitleView;
    /**
     * ziId is copied from devicesBean in initView. It is then used in every request, as the prefix
     * of the learn-guide preference key, and as an extra for the activities started here. onResume
     * reads it through queryDeviceLastInfo, which works because onCreateView runs before onResume.
     */
    private String userId, ziId;
    /**
     * Created in onCreate. Event handlers send messages through it, and network callbacks only use
     * it to obtain Message objects. The fan and download-complete code use it for postDelayed, and
     * the pie chart also receives it in initView.
     */
    private UIHandle mHandler;
    /**
     * Id of the last fan sector touched, written by each fan callback. As the switches below map
     * them, 0 is down, 1 left, 2 up and 3 right.
     */
    public int mId;
    /**
     * Text copy of devicesBean's cancel flag, taken when the page becomes visible; "1" makes
     * showLoadDiaolog offer a reload.
     */
    private String cancelFlag;
    //布局 学习指引
    private RelativeLayout rl_learn_guide;
    private TextView mFrequencyChannel;
    private TextView mUp, mDown, mLeft, mRight;
    private TextView mOpenClose, mVoice, mNoVoice, mOk, mHome, mMenu, mBack, mSignal;
    private TextView mVolAdd, mVolReduce, mChAdd, mChReduce, numerOne, numerTwo, numerThree, numerFour,
            numerFive, numerSix, numerSeven, numerEight, numerNine, numerZero;
    /**
     * Both belong to the download screens: loadBackTv stores the guide preference and closes the
     * activity, and tv_cancel_load asks the server to cancel the download.
     */
    private TextView loadBackTv, tv_cancel_load;
    /**
     * Filled from the download progress in case 127 as a percentage from 0 to 100.
     */
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Progress panel, visible while loading and hidden at completion. Its click listener is this
     * fragment, but onClick has no case for its id, so a tap on it does nothing.
     */
    private RelativeLayout progressRl;
    private TextView progressTv;
    /**
     * Background views of the keys. They serve as targets for the blinking highlight in learn
     * mode, and clearAlph stops the animation on all of them before a new one starts.
     */
    private TextView mOpenCloseBg, mVoiceBg, mNoVoiceBg, mOkBg, mHomeBg, mMenuBg, mBackBg, mSignalBg,
            mVolAddBg, mVolReduceBg, mChAddBg, mChReduceBg, numerOneBg, numerTwoBg,
            numerThreeBg, numerFourBg, numerFiveBg, numerSixBg, numerSevenBg, numerEightBg,
            numerNineBg, numerZeroBg;
    private LinearLayout learningLl;
    private TextView learnInstruction;
    /**
     * Icons drawn with some keys; controlShowAlph dims each one along with its key, and
     * setLearnAlph restores full opacity.
     */
    private ImageView mVoicePic, mNoVoicePic, mHomePic, mMenuPic, mBackPic, mVolAddPic,
            mVolRedPic, mChAddPic, mChRedPic;
    /**
     * localControlIv follows the local-control state from case 236; greenCircle pulses while the
     * device reports that it is on, from cases 241 and 242.
     */
    private ImageView localControlIv,greenCircle;
    private String tvStateTag;
    //按键学习标志
    private boolean mOpenCloseTag, mVoiceTag, mNoVoiceTag, mHomeTag, mMenuTag, mUpTag,
            mDownTag, mLeftTag, mRightTag, mOkTag;
    /**
     * These tags, with the ones declared just above, start false and only ever become true.
     * setIsLearned sets one per key name in the server reply, and nothing in this class clears
     * them, so a refetch can add learned keys but not remove them.
     */
    private boolean mBackTag, mVolAddTag, mVolReduceTag, mChAddTag, mChReduceTag, mSignalTag,
            numerZeroTag, numerOneTag, numerTwoTag, numerThreeTag, numerFourTag, numerFiveTag,
            numerSixTag, numerSevenTag, numerEightTag, numerNineTag;
    /**
     * 圆型菜单
     */
    private PieChartView chartView;
    /**
     * Loaded once in initView and shared by the green circle and by the learn-mode highlight.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Created only when a download completes and no dialog is already showing; cases 139, 120, 136
     * and 140 dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * True while a code download is in progress. It makes the title's back and function buttons do
     * nothing, and it is posted as a CanloopEvent when it changes.
     */
    private boolean isLoading = false;
    /**
     * Lets the save-to-library prompt after a finished download run at most once per fragment
     * instance. It is cleared before showSavecode is called, even when that call returns early.
     */
    private boolean isShow = true;
    /**
     * Selects learn mode or control mode for key clicks, fan gestures and the layout drawn in case
     * 139.
     */
    private boolean isLearn = false;
    /**
     * Stays true until the server lists a "powerbox" key, which also sets mVoiceTag.
     */
    private boolean isTv = true;

    /**
     * Brand of the device, used as the title when it is not empty.
     */
    private String tvName;

    /**
     * Static and holding only a weak reference, so a queued message does not keep the fragment
     * alive. It is built in onCreate on the main thread and so runs handleMessage on the main
     * looper.
     */
    private static class UIHandle extends Handler {
        WeakReference<TvA2Fragment> weakReference;

        public UIHandle(TvA2Fragment activity) {
            this.weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Device this page controls, changed in place by several methods. The download-complete case
     * resets its cancel flag, subsetModify and onActivityResult set its name, and onActivityResult
     * sets its address id.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * devicesBean is kept in a field, not in the arguments bundle; onSaveInstanceState keeps it,
     * so onCreate restores it after the system rebuilds the fragment. The arguments must still
     * carry "loadStatus", "loadErrorType" and "subVersion", which initView and toLearnByNmber read
     * with toString().
     */
    public static TvA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TvA2Fragment tvA2Fragment = new TvA2Fragment();
        tvA2Fragment.devicesBean = devicesBean;
        return tvA2Fragment;
    }

    /**
     * EventBus delivers events on the main thread to methods named onEventMainThread. The raw push
     * text goes through the handler as code 241, where its device type and id are checked before
     * the on/off indicator changes.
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
     * The state text is forwarded as code 236, where only "1" shows the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * The push is parsed here only to drop any device type other than "004". The raw text is
     * parsed again in case 127 to read the counts.
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String msg = loadEvent.getMsg();
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("004")) {
            Log.e("nettyUtilTv", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Set at the start of initView. Until then showLoadDiaolog does nothing, because
     * setUserVisibleHint may run before the view exists.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when getInstance did not supply a bean, as after the system recreates the
        // fragment; the JSON stored by onSaveInstanceState is parsed back.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration lasts from onCreate to onDestroy, so the three onEventMainThread methods
        // receive events for that whole span.
        EventBus.getDefault().register(this);
        // Made here, before onCreateView, because initView passes it to the pie chart and the
        // event handlers send through it.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Serialised with fastjson so that onCreate can rebuild the bean.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params for the root.
        fragView = View.inflate(getActivity(), R.layout.activity_tv_a2, null);
        // initView must run first, because it looks up every view that initListener attaches
        // listeners to.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Acts only when the page is visible and the view is built. A cancel flag of "1" posts
     * CanloopEvent(true) and shows a dialog that back cannot dismiss: choice 0 finishes the
     * activity and choice 1 calls reloadInfrared. The prompt returns on each visible call until
     * case 127 resets the flag to 0 when a download completes.
     */
    private void showLoadDiaolog(boolean isUserVisible) {
        if (isUserVisible && isInit) {
            // Concatenating with "" turns the flag into text whatever its type; for example, 1
            // becomes "1".
            cancelFlag = devicesBean.getCancelFlag() + "";
            if (cancelFlag.equals("1")) {
                EventBus.getDefault().post(new CanloopEvent(true));
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                getActivity().finish();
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
    }

    @Override
    public void onResume() {
        // Runs on every resume so the on/off indicator matches the latest state. In learn mode the
        // keys are fetched again, because returning from TvLearnGuideA2Activity may mean a key was
        // just learned, and onActivityResult does not handle that request code.
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "004");
        if (isLearn) {
            subsetGetControlKeys();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询设备最新状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceId", deviceId);
        parmas.put("deviceType", deviceType);
        parmas.put("deviceModel", devicesBean.getDeviceModel());
        parmas.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", parmas, new NetWorkUtil.ReqCallBack() {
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
                Message msg = mHandler.obtainMessage(243);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 界面初始化
     *
     * @param fragView
     */
    private void initView(View fragView) {
        // Set first, so the showLoadDiaolog call at the end of this method can act.
        isInit = true;
        tvName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // Loading mode needs all three conditions: loadStatus "1", a visible page and
        // loadErrorType "004". For example, loadStatus "1" with another loadErrorType leaves
        // isLoading false, so the keys are fetched at once. Both values are read with toString(),
        // so the keys must be present in the arguments.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("004")) {
            isLoading = true;
            // Tells other subscribers that loading has started.
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        DeviceCollectCheckBox tvCollect = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        // The collect checkbox receives the same bean object this fragment changes.
        tvCollect.setDevicesBean(devicesBean);
        mFrequencyChannel = (TextView) fragView.findViewById(R.id.tv_channel);
        rl_learn_guide = (RelativeLayout) fragView.findViewById(R.id.rl_learn_guide);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) fragView.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) fragView.findViewById(R.id.tv_learn_instruction);
        learningLl = (LinearLayout) fragView.findViewById(R.id.ll_learning);
        loadBackTv = (TextView) fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) fragView.findViewById(R.id.tv_cancel_load);
        mDown = (TextView) fragView.findViewById(R.id.iv_down);
        mLeft = (TextView) fragView.findViewById(R.id.iv_left);
        mUp = (TextView) fragView.findViewById(R.id.iv_up);
        mRight = (TextView) fragView.findViewById(R.id.iv_right);

        mOk = (TextView) fragView.findViewById(R.id.tv_tv_ok);
        mOpenClose = (TextView) fragView.findViewById(R.id.tv_tv_open);
        mVoice = (TextView) fragView.findViewById(R.id.tv_tv_voice);
        mNoVoice = (TextView) fragView.findViewById(R.id.tv_no_voice);
        mHome = (TextView) fragView.findViewById(R.id.tv_tv_home);
        mMenu = (TextView) fragView.findViewById(R.id.tv_tv_menu);

        mBack = (TextView) fragView.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) fragView.findViewById(R.id.tv_tv_signal);
        mVolAdd = (TextView) fragView.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) fragView.findViewById(R.id.tv_tv_volreduce);
        mChAdd = (TextView) fragView.findViewById(R.id.tv_tv_chadd);
        mChReduce = (TextView) fragView.findViewById(R.id.tv_tv_chreduce);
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
        mChAddBg = (TextView) fragView.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = (TextView) fragView.findViewById(R.id.tv_tv_chreduce_bg);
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

        mVoicePic = (ImageView) fragView.findViewById(R.id.iv_tv_voice);
        mNoVoicePic = (ImageView) fragView.findViewById(R.id.iv_no_voice);
        mHomePic = (ImageView) fragView.findViewById(R.id.iv_tv_home);
        mMenuPic = (ImageView) fragView.findViewById(R.id.iv_tv_menu);

        mBackPic = (ImageView) fragView.findViewById(R.id.iv_tv_back);
        mVolAddPic = (ImageView) fragView.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) fragView.findViewById(R.id.iv_tv_reduce);
        mChAddPic = (ImageView) fragView.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = (ImageView) fragView.findViewById(R.id.iv_tv_ch_reduce);

        progressRl = (RelativeLayout) fragView.findViewById(R.id.rl_progress_top);
        progressTv = (TextView) fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) fragView.findViewById(R.id.pg_horizontal_fan);

        mTitleView = (TitleView) fragView.findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        // An empty brand falls back to a fixed title.
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("电视");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back does nothing while isLoading is true, so the progress screen stays up.
                if (isLoading) {

                } else {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                // The function button also does nothing during a download.
                if (isLoading) {

                } else {

                    // In learn mode the function button acts as save. Clearing isLearn before the
                    // fetch lets case 139 draw control mode, and CanloopEvent(false) is posted.
                    if (isLearn) {
                        isLearn = false;
                        //学习保存
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // Device type "056" gets the short menu with sync, location and alias
                        // entries; every other type gets the full menu.
                        if (devicesBean.getDeviceType().equals("056")) {
                            showSkyworthBottom();
                        } else {
                            showTvBootom();
                        }
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        chartView = (PieChartView) fragView.findViewById(R.id.pieChartView);
        // Four equal sectors of 90 each (4 × 90 = 360) with no image for any sector; the fan
        // callbacks switch on ids 0 to 3.
        double[] items = new double[]{90, 90, 90, 90};
        int[] fanResIds = {0, 0, 0, 0};
        chartView.setFanClickAbleData(items, fanResIds, 0, mHandler);
        setPanClick();
        // During a download only the progress panel shows, and the key fetch waits until case 127
        // sees completion.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }
        // Repeated here because setUserVisibleHint may have fired before isInit was set and then
        // did nothing.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Short bottom menu: position 1 opens device sync, 3 opens the room change for result 1009,
     * and 7 opens alias editing. Other positions do nothing.
     */
    private void showSkyworthBottom() {
        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int position1) {
                switch (position1) {
                    case 1:
                        //同步设备信息
                        Intent i = new Intent(getContext(), SwoitSyncActivity.class);
                        i.putExtra("ziId", ziId);
                        startActivity(i);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("deviceType", devicesBean.getDeviceType());
                        intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent2.putExtra("addressId", devicesBean.getAddressId());
                        intent2.putExtra("deviceId", devicesBean.getId());
                        // 1009 is the request code that onActivityResult checks.
                        startActivityForResult(intent2, 1009);
                        break;
                    case 7:
                        Intent intent4 = new Intent(getContext(), DeviceOtherNameActivity.class);
                        intent4.putExtra("ziId", ziId);
                        intent4.putExtra("deviceType", devicesBean.getDeviceType());
                        intent4.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent4.putExtra("addressId", devicesBean.getAddressId());
                        intent4.putExtra("deviceId", devicesBean.getId());
                        startActivity(intent4);
                        break;

                }
            }
        });
        dialog.setTop("修改设备位置");
        dialog.setContent();
        dialog.setLearn();
        dialog.setModifyName();
        dialog.setBottom("查看同步设备信息");
        dialog.setCancelable(false);
        // Window pinned to the bottom at full width, as with the full menu.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Full bottom menu: 1 deletes after confirmation, 2 saves to the code library, 3 opens voice
     * declaration, 4 enters learn mode, 5 renames and 7 opens alias editing. For a virtual home,
     * positions 1, 2, 4 and 5 only show a toast and return; 3 and 7 run anyway.
     */
    private void showTvBootom() {
        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int position1) {
                switch (position1) {
                    case 1:
                        //删除设备
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // Only the confirm button, reported as 1, deletes.
                        final ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int positionRe) {
                                if (positionRe == 1) {
                                    deleteChildDevice("004", ziId);
                                }
                            }
                        });
                        dialog.setContent(R.string.sure_delete_device);
                        dialog.setCancleBtn(R.string.cancel);
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                    case 2:
                        //保存码库
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        showSavecode();
                        break;
                    case 3:
                        //语音申报
                        Intent intent3 = new Intent(getContext(), VoiceDeclareActivity.class);
                        intent3.putExtra("tag", "004");
                        startActivity(intent3);
                        break;
                    case 4:
                        //开始学习--改变页面布局
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // With isLearn true, the fetched keys reach case 139, which draws the
                        // learn layout.
                        isLearn = true;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                        break;
                    case 5:
                        //修改设备名
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        final ConfirmNameDialog dialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int position, String positioName) {
                                if (position == 1) {
                                    // Input made only of spaces trims to empty and is dropped
                                    // without a message; "   " is an example.
                                    if (TextUtils.isEmpty(positioName.trim())) {
                                        return;
                                    }

                                    subsetModify(positioName);
                                }
                            }
                        });
                        // Name field limited to 12 ems and prefilled with the current title.
                        dialog2.setMaxEms(12);
                        dialog2.setOldName(mTitleView.getHead());
                        dialog2.setContent("修改设备名称");
                        dialog2.setCancleBtn(R.string.cancel);
                        dialog2.setSureBtn(R.string.sure);
                        dialog2.setCancelable(false);
                        dialog2.show();
                        break;
                    case 7:
                        Intent intent4 = new Intent(getContext(), DeviceOtherNameActivity.class);
                        intent4.putExtra("ziId", ziId);
                        intent4.putExtra("deviceType", devicesBean.getDeviceType());
                        intent4.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent4.putExtra("addressId", devicesBean.getAddressId());
                        intent4.putExtra("deviceId", devicesBean.getId());
                        startActivity(intent4);
                        break;

                }
            }
        });
        dialog.setContent("保存到码库");
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Shows nothing when the page is not visible. Case 127 clears isShow before calling this, so a
     * download that finishes on a hidden page never shows the automatic prompt; menu entry 2 still
     * reaches it.
     */
    private synchronized void showSavecode() {
        if (!getUserVisibleHint()) {
            return;
        }
        SaveCodeDialog dialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int position, String positionName, String model) {
                // Only choice 1 saves; a blank name gets a toast and the result is dropped.
                if (position == 1) {
                    if (TextUtils.isEmpty(positionName.trim())) {
                        ToastUtil.show(getContext(), "请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(positionName, model);
                }
            }
        });
        // Brand prefilled as the default library name.
        dialog.setOldName(devicesBean.getDeviceBrand());
        dialog.setCancleBtn("不用了");
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 重新下载红外码
     *
     * @param deviceType
     */
    private void reloadInfrared(final String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("macId", ziId);
        parmas.put("deviceType", deviceType);
        parmas.put("rid", devicesBean.getRid());
        // POST to the download endpoint with ziId as macId, the given type and the bean's rid.
        // Progress does not come back here; it arrives later as LoadEvent pushes, handled as code
        // 127.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 shows the progress panel. A rejected reply or a failure is code 136,
                // which shows the error.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(260);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(136);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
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
     * A tap shows the arrow in onFanClick and, in control mode, sends the command 200 ms after the
     * finger lifts, in onUp. A long press shows the arrow in onFanLongClick and onUp only hides
     * it; the long-press path makes no subsetControl call here. In learn mode a tap opens the
     * learn screen for that direction.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                mId = item.getId();
                // Learn numbers by direction: down 3, left 4, up 2, right 5.
                if (isLearn) {
                    switch (mId) {
                        case 0:  //下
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
                    switch (mId) {
                        case 0:  //下
                            // A learned arrow is shown; an unlearned one is disabled and stays
                            // hidden. Only the down arrow is also made unclickable.
                            if (mDownTag) {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            } else {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            }
                            break;
                        case 1://左
                            if (mLeftTag) {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            } else {
                                mLeft.setEnabled(false);
                            }
                            break;
                        case 2://上
                            if (mUpTag) {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            } else {
                                mUp.setEnabled(false);
                            }
                            break;
                        case 3://右
                            if (mRightTag) {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            } else {
                                mRight.setEnabled(false);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                // PieChartView.isLongPressing is a static flag read from the chart; it and control
                // mode must both hold.
                if (!isLearn && PieChartView.isLongPressing) {//非学习模式，才能执行按住的命令
                    Log.i("OnTouchListener", "处理长按---处理" + mId);
                    switch (mId) {
                        case 0:  //下
                            if (mDownTag) {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            } else {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);
                            }
                            break;
                        case 1://左
                            if (mLeftTag) {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            } else {
                                mLeft.setEnabled(false);
                            }
                            break;
                        case 2://上
                            if (mUpTag) {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            } else {
                                mUp.setEnabled(false);
                            }
                            break;
                        case 3://右
                            if (mRightTag) {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            } else {
                                mRight.setEnabled(false);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onUp(FanItem item) {
                // A null item keeps the previous mId, so the last touched sector is the one
                // hidden.
                if (item != null) {
                    mId = item.getId();
                }
                // 注意 模块出现 = 显示 ； 模块消失 = 点击 ；
                if (isLearn) {
                    // The runnable uses the id captured when it is posted, so a press on another
                    // fan within the 200 ms does not change which arrow is hidden.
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

                } else if (PieChartView.isLongPressing) {//非学习模式，才能执行按住的命令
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

                } else {
                    // Copied for the same reason as in the learn branch above.
                    final int pressedId = mId;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                            switch (pressedId) {
                                case 0://下
                                    // The command is sent only for a learned arrow, but the arrow
                                    // is hidden in every case.
                                    if (mDownTag) {
                                        subsetControl("down");//下
                                    }
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1://左
                                    if (mLeftTag) {
                                        subsetControl("left");
                                    }
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2://上
                                    if (mUpTag) {
                                        subsetControl("up");
                                    }
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3://右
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
        });
    }

    /**
     * Most views route to onClick on this fragment, including the guide and the progress panel;
     * the channel list uses NoDoubleClickListener instead.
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

        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);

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

        //频道列表
        mFrequencyChannel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Both deviceId and id carry the device id; nameTag and deviceType are passed as
                // empty strings.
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
    }

    /**
     * isLearn picks one of two switches. In learn mode each key opens TvLearnGuideA2Activity with
     * its own fixed number. In control mode each key sends an operation name, the same names
     * setIsLearned matches. Ids with no case, such as the progress panel, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (isLearn) {
            switch (v.getId()) {
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    // Dismissing stores false under ziId + "004", while case 139 reads ziId +
                    // device type, so the two keys match only when the device type is "004".
                    SharedpreferencesUtil.save(ziId + "004", false);
                    break;
                case R.id.tv_load_back:
                    // Storing true makes the guide show at the next key fetch. EventCloseEntity is
                    // posted before the activity closes.
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_tv_open:
                    toLearnByNmber(10);
                    break;
                case R.id.tv_tv_voice:
                    // Learning this key needs mVoiceTag already set, and only a "powerbox" entry
                    // from the server sets it.
                    if (mVoiceTag) {
                        toLearnByNmber(1);
                    } else {
                        ToastUtil.show(getContext(), "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber(13);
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
                case R.id.tv_tv_chadd:
                    toLearnByNmber(32);
                    break;
                case R.id.tv_tv_chreduce:
                    toLearnByNmber(33);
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

            }
        } else {
            switch (v.getId()) {
                case R.id.tv_tv_open:
                    // Sends "power"; setIsLearned accepts either "power" or "poweroff" to enable
                    // this key.
                    subsetControl("power");
                    break;
                case R.id.tv_tv_voice:
                    if (mVoiceTag) {
                        subsetControl("powerbox");
                    } else {
                        ToastUtil.show(getContext(), "请先添加机顶盒");
                    }
                    break;
                case R.id.tv_no_voice:
                    subsetControl("mute");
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
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_chadd:
                    subsetControl("chplus");
                    break;
                case R.id.tv_tv_chreduce:
                    subsetControl("chminus");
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
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "004", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                // Dismissing the guide clears isShowLearnGuide and stores false, so later key
                // refetches keep it hidden. Cancel-load is handled only outside learn mode.
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "004", false);
                    break;
            }
        }
    }

    /**
     * A2控制
     */
    private void subsetControl(String order) {
        //震动
        ShakeUtil.setShake(getContext());
        // Vibrates before the request, so the feedback comes even when the send fails. POST
        // subset/control with a "{}" body and the device fields plus the operation.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("deviceId", devicesBean.getId());
        parmas.put("deviceModel", devicesBean.getDeviceModel());
        parmas.put("deviceType", devicesBean.getDeviceType());
        parmas.put("ziId", ziId);
        parmas.put("oper", order);
        netWorkUtil.requestPostByAsyBody("subset/control?", parmas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 shows nothing; other flags and failures show the message through code
                // 170.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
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

    /**
     * Opens the learn screen for one key number with request code 1004. onActivityResult ignores
     * 1004; the learned state is refreshed by onResume, which refetches keys while isLearn is
     * true.
     */
    private void toLearnByNmber(int number) {
        Intent intent = new Intent(getContext(), TvLearnGuideA2Activity.class);
        //学习模块学习标志状态
        intent.putExtra("learnGuide", number);
        intent.putExtra("ziId", ziId);
        intent.putExtra("isTv", true);
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        // subVersion must be present in the arguments.
        intent.putExtra("subVersion", getArguments().get("subVersion").toString());
        startActivityForResult(intent, 1004);

    }

    /**
     * 取消下载指令
     */
    private void cancelDownload() {
        // POST to cancel the download. Flag 1 closes the activity at once; otherwise the message
        // is shown through code 170.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("ziId", ziId);
        parmas.put("deviceType", devicesBean.getDeviceType());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", parmas, new NetWorkUtil.ReqCallBack() {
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
     * Set true when a download completes and false when the guide is dismissed. Case 139 shows the
     * guide if this flag or the stored preference is true.
     */
    private boolean isShowLearnGuide = false;
    /**
     * 更新数据到UI主线程
     */
    private void callBackUiThread(Message msg) {
        // Messages from the event bus arrive here through mHandler. Network results arrive by
        // direct call. Codes with no case here are dropped without feedback.
        switch (msg.what) {
            case 120:
            case 136:
            case 140:
                // A failed key fetch or reload: the dialog of a finished download goes, the error shows.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj must be the error text; each sender of these codes puts a String there.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // Success toast, then delayFinish(2000) from the base class.
            case 23://删除成功
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            case 24://删除失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71://修改名称成功
                // devicesBean already holds the new name, set by subsetModify before it sent code
                // 71.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72://修改名称失败
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 85://保存码库成功
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86://保存码库失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 127://下载进度
                // The push text is parsed again for the total and loaded counts, both numeric
                // strings.
                String msg_Tv = (String) msg.obj;
                NettyEntity nettyEntity = JSON.parseObject(msg_Tv, NettyEntity.class);
                // The counts are parsed as int and widened to float, so the division below is not
                // integer division. For example, 10 of 40 gives 0.25 and a bar at 25; integer
                // division would give 0.
                float countNum = Integer.parseInt(nettyEntity.getCountNum());
                float loadNumSum = Integer.parseInt(nettyEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (100 * (loadNumSum / countNum)));

                // Completion needs the ratio to equal exactly 1, as with 40 of 40.
                if (loadNumSum / countNum == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    // The order matters. The guide flag is set before the keys are refetched, so
                    // case 139 shows the guide, and the fetch is delayed 2000 ms. The cancel flag
                    // goes to 0 so the reload dialog does not return, CanloopEvent(false) is
                    // posted, and the save prompt is offered once.
                    isShowLearnGuide=true;
                    progressRl.setVisibility(View.GONE);
                    // A new loading dialog is made only when none is showing; case 139 or an error
                    // case dismisses it.
                    if (mLoadingDialog == null||!mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subsetGetControlKeys();
                        }
                    }, 2000);
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    if(isShow){
                        isShow=false;
                        showSavecode();
                    }

                }
                break;
            case 139://读取学习键值成功
                // Tags only accumulate, then the layout for the current mode is drawn from them.
                setIsLearned((Key5Entity) msg.obj);

                //学习界面，设置学习界面
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Example: after a download completes, isShowLearnGuide is true, so the guide
                // shows whatever is stored. After it is dismissed for a device of type "004", both
                // values are false and it stays hidden.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + devicesBean.getDeviceType())) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            case 170://控制失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236://本地控制状态
                // Only "1" shows the icon; any other text hides it.
                String state = (String) msg.obj;
                if (state.equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241://设备开关状态推送
                String appNetty = (String) msg.obj;
                NettyEntity nettyEntity1 = JSON.parseObject(appNetty.toString(), NettyEntity.class);
                // The push is applied only when its device type and device id match this device
                // and it carries an open flag. "1" starts the pulsing circle and a toast; any
                // other value stops it.
                if (nettyEntity1.getDeviceType().equals(devicesBean.getDeviceType())) {
                    if (!TextUtils.isEmpty(nettyEntity1.getOpenFlag())) {
                        if (nettyEntity1.getDeviceIds().equals(devicesBean.getId())) {
                            if (nettyEntity1.getOpenFlag().equals("1")) {
                                greenCircle.setVisibility(View.VISIBLE);
                                greenCircle.startAnimation(mAlphaAnimation);
                                ToastUtil.show(getContext(), "电视已打开");
                            } else {
                                greenCircle.setVisibility(View.GONE);
                                greenCircle.clearAnimation();

                            }
                        }
                    }
                }
                break;
            case 242://首页设备信息查询成功
                // Same indicator rule as code 241, from the status query, without the toast.
                if (((DeviceStateEntity) msg.obj).getData().getOpenFlag().equals("1")) {//开机
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case 260://重新下载红外码
                // Reload accepted; the bar then fills from LoadEvent pushes.
                progressRl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置我们需要的按键学习状态-即学习成功后的标志
     */
    private void setIsLearned(Key5Entity key5Entity) {
        // An empty or missing list returns without touching the tags. Names not listed in the
        // switch are ignored, and a repeated name sets the same tag again with no further effect.
        List<Key5Entity.DataBean> dataBeans = key5Entity.getData();
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < dataBeans.size(); i++) {
            String name = dataBeans.get(i).getName();
            switch (name) {
                case "power":
                // Either name enables the power key.
                case "poweroff"://电源
                    mOpenCloseTag = true;
                    break;
                case "powerbox"://电源--机顶盒
                    // A set-top box key also enables the key that sends "powerbox" and clears
                    // isTv.
                    isTv = false;
                    mVoiceTag = true;
                    break;
                case "mute"://静音
                    mNoVoiceTag = true;
                    break;
                case "up"://上
                    mUpTag = true;
                    break;
                case "down"://下
                    mDownTag = true;
                    break;
                case "left"://左
                    mLeftTag = true;
                    break;
                case "right"://右
                    mRightTag = true;
                    break;
                case "ok"://确认
                    mOkTag = true;
                    break;
                case "boot"://home
                    mHomeTag = true;
                    break;
                case "menu"://菜单
                    mMenuTag = true;
                    break;
                case "back"://返回
                    mBackTag = true;
                    break;
                case "volplus"://音量+
                    mVolAddTag = true;
                    break;
                case "volminus"://音量-
                    mVolReduceTag = true;
                    break;
                case "chplus"://频道+
                    mChAddTag = true;
                    break;
                case "chminus"://频道-
                    mChReduceTag = true;
                    break;
                case "signal"://信号源
                    mSignalTag = true;
                    break;
                case "0"://0
                    numerZeroTag = true;
                    break;
                case "1"://1
                    numerOneTag = true;
                    break;
                case "2"://2
                    numerTwoTag = true;
                    break;
                case "3"://3
                    numerThreeTag = true;
                    break;
                case "4"://4
                    numerFourTag = true;
                    break;
                case "5"://5
                    numerFiveTag = true;
                    break;
                case "6"://6
                    numerSixTag = true;
                    break;
                case "7"://7
                    numerSevenTag = true;
                    break;
                case "8"://8
                    numerEightTag = true;
                    break;
                case "9"://9
                    numerNineTag = true;
                    break;
            }
        }
    }

    /**
     * 删除子设备
     */
    private void deleteChildDevice(final String deviceType, final String ziId) {
        // POST subset/delete with the bean's id, model and type and the given ziId. Flag 1 becomes
        // code 23; any other result becomes code 24.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("deviceId", devicesBean.getId());
        parmas.put("deviceModel", devicesBean.getDeviceModel());
        parmas.put("deviceType", devicesBean.getDeviceType());
        parmas.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", parmas, "{}", new NetWorkUtil.ReqCallBack() {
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
                Message msg = mHandler.obtainMessage(24);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 显示学习指引界面
     */
    private void showLearn() {
        // Switches the title function to learn mode. setLearnAlph then enables every key at full
        // opacity so any key can be learned. The first unlearned key in the order of the checks
        // below blinks, starting with power; digits are not in the chain, and when all are
        // learned, power blinks again. Example: with power and up learned, the down arrow blinks.
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();

        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        } else if (!mVoiceTag && !isTv) {
            showTopTxtAndAlpha("机顶盒", mVoiceBg);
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
        } else if (!mChAddTag) {
            showTopTxtAndAlpha("频道+", mChAddBg);
        } else if (!mChReduceTag) {
            showTopTxtAndAlpha("频道-", mChReduceBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("信号源", mSignalBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        } else {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        }
    }

    /**
     * Stops every other highlight first, so only one key blinks at a time. The arrows blink
     * themselves because they have no background view.
     */
    private void showTopTxtAndAlpha(String tip, TextView textView) {
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(tip);
        clearAlph();
        textView.startAnimation(mAlphaAnimation);
    }

    /**
     * Covers every highlight target, digit backgrounds included.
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
     * Undoes the control-mode dimming so that unlearned keys can be tapped to learn them. Digit
     * keys are not touched here or in controlShowAlph.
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
        //透明图片
        mVoicePic.setAlpha(1f);
        mNoVoicePic.setAlpha(1f);
        mHomePic.setAlpha(1f);
        mMenuPic.setAlpha(1f);

        mBackPic.setAlpha(1f);
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
        mChAddPic.setAlpha(1f);
        mChRedPic.setAlpha(1f);
    }

    /**
     * Restores the more icon, hides the learn banner, stops the highlights, then dims keys by
     * their tags.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        clearAlph();
        controlShowAlph();

    }

    /**
     * 控制界面按键透明显示
     */
    private void controlShowAlph() {
        // Rule for each key: unlearned means half opacity and disabled, learned means full opacity
        // and enabled, and an icon drawn with a key follows it.
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }

        // This key is dimmed, but its enabled state is left as it was, so a tap can still reach
        // onClick and its toast for an unlearned key.
        if (!mVoiceTag) {
            mVoice.setAlpha(0.5f);
            mVoicePic.setAlpha(0.5f);
        } else {
            mVoice.setAlpha(1f);
            mVoicePic.setAlpha(1f);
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

        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1f);
            mSignal.setEnabled(true);
        }

    }

    /**
     * 加载中对话框
     */
    private void initLoadDialog() {
        // Replaces any earlier dialog reference; its one caller first checks that none is showing.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    /**
     * 获得学习的数据
     */
    private void subsetGetControlKeys() {
        // Flag 1 goes to case 139. Codes 140 and 120 show the error and leave the button states
        // as they were.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // GET subset/getControlKeys with the bean's id, model and type and ziId.
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceId", devicesBean.getId());
        parmas.put("deviceModel", devicesBean.getDeviceModel());
        parmas.put("deviceType", devicesBean.getDeviceType());
        parmas.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity key5Entity = JSON.parseObject(respone, Key5Entity.class);
                if (1 == key5Entity.getFlag()) {
                    Message message = mHandler.obtainMessage(139);
                    message.obj = key5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(140);
                    message.obj = key5Entity.getMsg();
                    callBackUiThread(message);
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

    /**
     * The name is sent only when it is not empty; the rename dialog already drops blank input. On
     * flag 1 the bean takes the new name before code 71 is sent, because case 71 reads the name
     * from the bean.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("deviceId", devicesBean.getId());
        parmas.put("deviceModel", devicesBean.getDeviceModel());
        parmas.put("deviceType", devicesBean.getDeviceType());
        parmas.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            parmas.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", parmas, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersionEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersionEntity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseVersionEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseVersionEntity.getMsg();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1009 is handled. addressId is read when devicePosition is present, and a
        // returned deviceName replaces both the bean's name and the title.
        if (requestCode == 1009) {//修改 设备位置
            if (data != null) {
                if (data.getExtras().get("devicePosition") != null) {
                    devicesBean.setAddressId(data.getExtras().get("addressId").toString());
                }
            }
            if (data != null) {
                if (data.getExtras().get("deviceName") != null) {
                    String deviceName_default = data.getExtras().get("deviceName").toString();
                    devicesBean.setDeviceName(deviceName_default);
                    mTitleView.setHead(deviceName_default);
                }
            }
        }
    }


    /**
     * 保存到码库
     * <p>
     * infrared/history/add
     */
    private void infraredHistoryAdd(final String name, String model) {
        // POST infrared/history/add with the device id and the chosen name. Flag 1 becomes code
        // 85; any other result or a failure becomes code 86 with the message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceId", devicesBean.getId());
        parmas.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", parmas, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(85);
                    message.obj = name;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(86);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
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

}
