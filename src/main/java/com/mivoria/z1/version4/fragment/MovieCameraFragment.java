/*
 * Remote-control screen for one "028" device: it loads the device's learned keys from the server,
 * enables or dims each button to match, and sends taps as subset/control requests. Server replies,
 * EventBus pushes and delayed chart actions all end in callBackUiThread, which switches on an
 * integer message code and updates the views. The isLearn flag switches the same buttons between
 * sending commands and opening LearnGuideA2Activity to record a key. The isLoading flag marks a
 * running download: it blocks the title menu and back button, and message 127 reports progress
 * until the download completes and the keys are fetched again. onCreate must run before any event
 * or request, because it creates mHandler and restores devicesBean, which every request reads.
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
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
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
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that every button and panel registered in initListener shares
 * one onClick, which branches first on isLearn and then on the view id. The four arrows are not
 * registered there; they are driven through the PieChartView fan callbacks in setPanClick.
 */
public class MovieCameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Device record that supplies the id, model, type, ziId, rid, brand and cancel flag for every
     * request. It is set by getInstance or rebuilt from saved JSON in onCreate, and onResume reads
     * its id at once, so it must be present before the fragment resumes.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Created in onCreate. Event handlers and delayed runnables send work through it, while
     * network callbacks only use it to obtain a Message and then call callBackUiThread directly.
     */
    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * One animation instance shared by the online green circle and the learn-mode highlight;
     * clearAlph removes it from each highlight target before showTopTxtAndAlpha starts it on a
     * single view.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Arrow overlays for the fan segments: id 0 is down, 1 is left, 2 is up and 3 is right. A
     * press makes them visible and a release hides them again.
     */
    private TextView mDown;
    private TextView mUp;
    private TextView mRight;
    private TextView mLeft;

    /**
     * Buttons wired to onClick in initListener; each maps to one key name that is shared by
     * subsetControl, toLearnByNmber and setIsLearned.
     */
    private TextView mOpenClose;
    private TextView mNoVoice;
    private TextView mOk;
    private TextView mMenu;
    private TextView mBack;
    private TextView mSignal;
    private TextView mAuto;
    private TextView mReset;

    private TextView mVolAdd;
    private TextView mVolReduce;

    private TextView mChAdd;
    private TextView mChReduce;

    /**
     * Background views used as highlight targets in learn mode. The arrows have no background
     * view, so showLearn animates the arrow itself.
     */
    private TextView mOpenCloseBg;
    private TextView mNoVoiceBg;
    private TextView mOkBg;
    private TextView mMenuBg;
    private TextView mBackBg;
    private TextView mSignalBg;
    private TextView mAutoBg;
    private TextView mResetBg;

    private TextView mVolAddBg;
    private TextView mVolReduceBg;
    private TextView mChAddBg;
    private TextView mChReduceBg;
    /**
     * Icons next to the volume and zoom buttons; they are dimmed and restored together with their
     * buttons.
     */
    private ImageView mVolAddPic;
    private ImageView mVolRedPic;
    private ImageView mChAddPic;
    private ImageView mChRedPic;

    /**
     * Learned-key flags filled by setIsLearned from the server key list. Within this class they
     * are only ever set to true, so a key stays enabled until the fragment is recreated.
     */
    private boolean mOpenCloseTag;//分别对应设备学习好的功能
    private boolean mNoVoiceTag;
    private boolean mOkTag;
    private boolean mMenuTag;
    private boolean mBackTag;
    private boolean mSignalTag;
    private boolean mAutoTag;
    private boolean mResetTag;
    private boolean mVolAddTag;
    private boolean mVolReduceTag;
    private boolean mChAddTag;
    private boolean mChReduceTag;
    private boolean mUpTag;//分别对应设备学习好的功能  方向键版
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mRightTag;
    /**
     * Id of the fan segment last touched. onUp falls back to it when the chart reports a release
     * with no segment.
     */
    public int mId;

    /**
     * True while a download runs. It blocks the title menu and back, keeps the progress panel
     * visible and defers the key fetch; message 127 clears it when the progress reaches the total.
     */
    private boolean isLoading = false;
    /**
     * Set only from whether the arguments contain mcStateTag; its value is ignored. When set,
     * initView opens the save-code dialog straight away.
     */
    private boolean isShow = false;
    /**
     * Learn-mode switch. Message 139 reads it to choose between showLearn and showControl, and
     * onResume reads it to refresh the keys after a learn screen returns.
     */
    private boolean isLearn = false;
    private boolean isTv = true;
    /**
     * Set when a download completes, so the next key result shows the learn guide overlay whatever
     * the stored preference says.
     */
    private boolean isShowLearnGuide = false;
    /**
     * Created when a download completes and dismissed when the key list (139) or a key error
     * (120/140) arrives.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * Four-segment fan that carries the arrow keys.
     */
    private PieChartView chartView;

    private View fragView;

    /**
     * Download progress panel; message 127 shows it and fills mProgressBar, and hides it again on
     * completion.
     */
    private RelativeLayout progressRl;
    private TextView tv_cancel_load;
    private TextView loadBackTv;
    private TextView progressTv;

    private HorizontalProgressBarWithNumber mProgressBar;

    /**
     * Device brand from the bean, shown as the title unless it is empty.
     */
    private String tvName;
    /**
     * Sent with almost every request. It also prefixes the preference key ziId + "028" that
     * decides whether the learn guide is shown.
     */
    private String ziId;
    private LinearLayout learningLl;
    private RelativeLayout rl_learn_guide;
    private ImageView localControlIv;
    private ImageView greenCircle;
    private String userId;
    private TextView learnInstruction;
    /**
     * Text form of the bean's cancel flag; a value of "1" makes showLoadDiaolog offer a reload.
     */
    private String cancelFlag;


    /**
     * The bean is stored on the field directly; onSaveInstanceState keeps it, so onCreate restores
     * it after the system rebuilds the fragment. initView also reads loadStatus, loadErrorType and
     * mcStateTag from getArguments(), which the caller must set separately.
     */
    public static MovieCameraFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        MovieCameraFragment fragment = new MovieCameraFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * Netty
     *
     * @param mAppControlEvent
     */
    public void onEventMainThread(AppControlEvent mAppControlEvent) {
        // The raw push text is forwarded as message 241; parsing and the device-id filter happen
        // later in callBackUiThread.
        String result = mAppControlEvent.getMsg();
        Log.e("nettyUtil", result);
        // sendMessage queues the work on the handler instead of running it inside the event
        // callback.
        Message message = new Message();
        message.what = 241;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    /**
     * Netty
     *
     * @param mLocalControlEvent
     */
    public void onEventMainThread(LocalControlEvent mLocalControlEvent) {
        // Forwarded as message 236, where the payload "1" shows the local-control icon and
        // anything else hides it.
        String result = mLocalControlEvent.getMsg();
        Log.e("nettyUtil", result);
        Message message = new Message();
        message.what = 236;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    /**
     * Every download event is parsed here, but only those whose device type is "028" become
     * progress message 127; events for other device types are dropped.
     */
    public void onEventMainThread(LoadEvent mLoadEvent) {
        String result = mLoadEvent.getMsg();
        NettyEntity eity2 = JSON.parseObject(result, NettyEntity.class);
        if (eity2.getDeviceType().equals("028")) {
            Log.e("nettyUtilTv", result);
            Message message = new Message();
            message.what = 127;
            message.obj = result;
            mHandler.sendMessage(message);
        }
    }


    /**
     * The bean is rebuilt from saved JSON only when getInstance did not already set it.
     * Registering with EventBus and creating the handler happen in the same main-thread call, so
     * no event can arrive between them.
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

    /**
     * Saves the bean as JSON under "devicesBean", the key that onCreate reads back, so a rebuilt
     * fragment keeps its device.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    /**
     * The layout is inflated without a parent. initView must run before initListener because the
     * listeners are attached to views that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_movie_camera, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Called by the pager when the fragment is shown or hidden. Re-checking the cancel flag here
     * prompts for a reload each time the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showLoadDiaolog(getUserVisibleHint());
    }

    private String tvStateTag;
    /**
     * Set by initView. It keeps showLoadDiaolog from touching the bean or the context when the
     * pager calls setUserVisibleHint before the view exists.
     */
    private boolean isInit = false;

    /**
     * Acts only when the page is visible and initialised. With a cancel flag of "1" it posts
     * CanloopEvent(true) and shows a dialog that cannot be dismissed by back: choice 0 finishes
     * the activity and choice 1 calls reloadInfrared("028"). A finished download sets the bean's
     * flag to 0 in the 127 branch, so later visits do not prompt.
     */
    private void showLoadDiaolog(boolean toUser) {
        if (toUser && isInit) {
            //弹出提示
            cancelFlag = "" + devicesBean.getCancelFlag();
            if (cancelFlag.equals("1")) {
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int which) {
                        switch (which) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("028");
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

    /**
     * The last device status is fetched on every resume so the green circle follows the device's
     * on/off state (message 242).
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "028");


        // After returning from LearnGuideA2Activity in learn mode, fetching the keys again lets a
        // newly learned key lose its place in the highlight order.
        if (isLearn) {
            subsetGetControlKeys();
        }

    }

    /**
     * Unregistering stops further events. Clearing the handler also drops the pending 200 ms arrow
     * runnables and the 2000 ms key fetch, so they cannot touch views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * GET subset/getLastStatus for this device. Flag 1 produces message 242 carrying the entity;
     * any other flag or a failure produces 243 carrying the message text. callBackUiThread has no
     * branch for 243, so such a reply leaves the screen unchanged.
     */
    private void queryDeviceLastInfo(String deviceId,String deviceType) {
        NetWorkUtil util =  NetWorkUtil.instans();
        HashMap<String,String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        util.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(243);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Reads the arguments, looks up every view, sets up the title bar and fan, and then either
     * shows the progress panel or fetches the keys. The arguments must contain loadStatus and
     * loadErrorType, because both are read through toString.
     */
    private void initView(View vieww) {

        isInit = true;
        tvName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // Loading mode needs all three conditions: loadStatus "1", a visible page and
        // loadErrorType "028". For example, loadStatus "1" with loadErrorType "028" on a visible
        // page sets isLoading and posts CanloopEvent(true); the same arguments on a hidden page
        // leave isLoading false.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint()) {
            if (getArguments().get("loadErrorType").toString().equals("028")) {
                isLoading = true;
                EventBus.getDefault().post(new CanloopEvent(isLoading));
            } else {
                isLoading = false;
            }
        } else {
            isLoading = false;
        }
        if (getArguments().get("mcStateTag") != null) {
            isShow = true;
        } else {
            isShow = false;
        }

        // The collect checkbox receives the same bean, so it acts on this device.
        DeviceCollectCheckBox mDeviceCollectCheckBox = (DeviceCollectCheckBox) vieww.findViewById(R.id.tv_device_collect);
        mDeviceCollectCheckBox.setDevicesBean(devicesBean);

        rl_learn_guide = (RelativeLayout) vieww.findViewById(R.id.rl_learn_guide);
        localControlIv = (ImageView) vieww.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) vieww.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) vieww.findViewById(R.id.tv_learn_instruction);

        learningLl = (LinearLayout) vieww.findViewById(R.id.ll_learning);
        loadBackTv = (TextView) vieww.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) vieww.findViewById(R.id.tv_cancel_load);

        mDown = (TextView) vieww.findViewById(R.id.iv_down);
        mLeft = (TextView) vieww.findViewById(R.id.iv_left);
        mUp = (TextView) vieww.findViewById(R.id.iv_up);
        mRight = (TextView) vieww.findViewById(R.id.iv_right);
        mOpenClose = (TextView) vieww.findViewById(R.id.tv_tv_open);
        mNoVoice = (TextView) vieww.findViewById(R.id.tv_no_voice);
        mOk = (TextView) vieww.findViewById(R.id.tv_tv_ok);
        mMenu = (TextView) vieww.findViewById(R.id.tv_tv_menu);
        mBack = (TextView) vieww.findViewById(R.id.tv_tv_back);
        mSignal = (TextView) vieww.findViewById(R.id.tv_tv_signal);
        mAuto = (TextView) vieww.findViewById(R.id.tv_auto);
        mReset = (TextView) vieww.findViewById(R.id.tv_reset);
        mVolAdd = (TextView) vieww.findViewById(R.id.tv_tv_voladd);
        mVolReduce = (TextView) vieww.findViewById(R.id.tv_tv_volreduce);
        mChAdd = (TextView) vieww.findViewById(R.id.tv_tv_chadd);
        mChReduce = (TextView) vieww.findViewById(R.id.tv_tv_chreduce);

        mOpenCloseBg = (TextView) vieww.findViewById(R.id.tv_tv_open_bg);
        mNoVoiceBg = (TextView) vieww.findViewById(R.id.tv_no_voice_bg);
        mOkBg = (TextView) vieww.findViewById(R.id.tv_tv_ok_bg);
        mMenuBg = (TextView) vieww.findViewById(R.id.tv_tv_menu_bg);
        mBackBg = (TextView) vieww.findViewById(R.id.tv_tv_back_bg);
        mSignalBg = (TextView) vieww.findViewById(R.id.tv_tv_signal_bg);
        mAutoBg = (TextView) vieww.findViewById(R.id.tv_auto_bg);
        mResetBg = (TextView) vieww.findViewById(R.id.tv_reset_bg);

        mVolAddBg = (TextView) vieww.findViewById(R.id.tv_tv_voladd_bg);
        mVolReduceBg = (TextView) vieww.findViewById(R.id.tv_tv_volreduce_bg);
        mChAddBg = (TextView) vieww.findViewById(R.id.tv_tv_chadd_bg);
        mChReduceBg = (TextView) vieww.findViewById(R.id.tv_tv_chreduce_bg);

        mVolAddPic = (ImageView) vieww.findViewById(R.id.iv_tv_add);
        mVolRedPic = (ImageView) vieww.findViewById(R.id.iv_tv_reduce);
        mChAddPic = (ImageView) vieww.findViewById(R.id.iv_tv_ch_add);
        mChRedPic = (ImageView) vieww.findViewById(R.id.iv_tv_ch_reduce);

        progressRl = (RelativeLayout) vieww.findViewById(R.id.rl_progress_top);
        progressTv = (TextView) vieww.findViewById(R.id.tv_progress_top);
        mProgressBar = (HorizontalProgressBarWithNumber) vieww.findViewById(R.id.pg_horizontal_fan);


        mTitleView = (TitleView) vieww.findViewById(R.id.title_tv);
        mTitleView.clearBackGroud();
        // An empty brand falls back to a fixed default title.
        if (!tvName.isEmpty()) {
            mTitleView.setHead(tvName);
        } else {
            mTitleView.setHead("投影仪");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once here and reused for the green circle and the learn highlight.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // While a download runs, the title function button does nothing.
                if (!isLoading) {
                    // In learn mode the function button leaves learn mode: the flag is cleared
                    // before the fetch, so the resulting 139 message calls showControl.
                    // CanloopEvent(false) is then posted.
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));

                    } else {
                        // Bottom sheet choices: 1 deletes the device, 2 saves to the code library,
                        // 3 opens the voice help, 4 enters learn mode, 5 renames the device and 7
                        // opens the other-names screen. Any other position does nothing.
                        final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new
                                Callback() {
                                    @Override
                                    public void callback(int position) {
                                        switch (position) {
                                            case 1:
                                                // In a virtual home, deleting, saving, learning and
                                                // renaming are refused with a toast; the voice help
                                                // and other-names screens remain available.
                                                if (AddressNameUtil.isVirtual(ziId)) {
                                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                                    return;
                                                }
                                                ConfirmDialog dialog22 = new ConfirmDialog(getContext(), new Callback
                                                        () {
                                                    @Override
                                                    public void callback(int which) {
                                                        // Only the confirming button (1) deletes; any other
                                                        // choice just closes the dialog.
                                                        if (which == 1) {
                                                            deleteChildDevice("028", ziId);
                                                        }
                                                    }
                                                });
                                                dialog22.setContent(R.string.sure_delete_device);
                                                dialog22.setCancleBtn(R.string.cancel);
                                                dialog22.setSureBtn(R.string.sure);
                                                dialog22.setCancelable(false);
                                                dialog22.show();
                                                break;
                                            case 2:

                                                if (AddressNameUtil.isVirtual(ziId)) {
                                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                                    return;
                                                }
                                                showSavecode();

                                                break;
                                            case 3:
                                                Intent videoIntent = new Intent(getContext(), VoiceDeclareActivity
                                                        .class);
                                                videoIntent.putExtra("tag", "028");
                                                startActivity(videoIntent);
                                                break;
                                            case 4:
                                                if (AddressNameUtil.isVirtual(ziId)) {
                                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                                    return;
                                                }
                                                // The flag is set before the fetch so that the 139
                                                // reply paints learn mode through showLearn.
                                                isLearn = true;
                                                subsetGetControlKeys();
                                                EventBus.getDefault().post(new CanloopEvent(isLearn));
                                                break;
                                            case 5:
                                                if (AddressNameUtil.isVirtual(ziId)) {
                                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                                    return;
                                                }
                                                ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new
                                                        Callback1() {
                                                            @Override
                                                            public void callback(int which, String result) {
                                                                if (which == 1) {
                                                                    // A name of only blank characters is silently
                                                                    // ignored. The untrimmed text is what gets sent, so
                                                                    // " TV " is saved with its spaces.
                                                                    if (TextUtils.isEmpty(result.trim())) {
                                                                        return;
                                                                    }
                                                                    subsetModify(result);
                                                                }

                                                            }
                                                        });
                                                // The rename dialog is limited to 12 ems and
                                                // pre-filled with the current title.
                                                dialog.setMaxEms(12);
                                                dialog.setOldName(mTitleView.getHead());
                                                dialog.setContent("修改设备名称");
                                                dialog.setCancleBtn(R.string.cancel);
                                                dialog.setSureBtn(R.string.sure);
                                                dialog.setCancelable(false);
                                                dialog.show();
                                                break;

                                            case 7:
                                                Intent others = new Intent(getContext(), DeviceOtherNameActivity
                                                        .class);
                                                others.putExtra("ziId", ziId);
                                                others.putExtra("deviceType", devicesBean.getDeviceType());
                                                others.putExtra("deviceModel", devicesBean.getDeviceModel());
                                                others.putExtra("addressId", devicesBean.getAddressId());
                                                others.putExtra("deviceId", devicesBean.getId());
                                                startActivity(others);
                                                break;
                                        }
                                    }
                                });
                        // Label for the save-to-library entry of the bottom sheet.
                        deviceBottomDialog.setContent("保存到码库");

                        deviceBottomDialog.setCancelable(false);
                        // The bottom sheet is pinned to the bottom edge and stretched to the full
                        // screen width.
                        Window window = deviceBottomDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);   //dialog在底部
                        WindowManager.LayoutParams wl = window.getAttributes();
                        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;  //dialog在水平宽度铺满屏幕
                        window.setAttributes(wl);
                        deviceBottomDialog.show();
                    }
                }

            }

            @Override
            public void onBack() {
                // Back is blocked while a download runs; otherwise it finishes the host activity.
                if (!isLoading) {
                    getActivity().finish();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        chartView = (PieChartView) vieww.findViewById(R.id.pieChartView);
        // Four equal values give four equal segments, matching fan ids 0 to 3. The handler is
        // handed to the chart together with the data.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);

        setPanClick();

        // During a download the key fetch is skipped; message 127 fetches the keys 2000 ms after
        // the progress completes.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }

        // Opens the save-code dialog when the arguments contain mcStateTag.
        if (isShow) {
            showSavecode();
        }
        // Runs the cancel-flag check again now that isInit is true, which covers a
        // setUserVisibleHint call that came before the view was created.
        showLoadDiaolog(getUserVisibleHint());

    }


    /**
     * On confirmation with a non-blank name, infraredHistoryAdd is called. It sends only that name
     * and the device id, so the dialog's second value is not part of the request.
     */
    private void showSavecode() {
        SaveCodeDialog dialog3 = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int which, String result1, String result2) {
                if (which == 1) {
                    if (TextUtils.isEmpty(result1.trim())) {
                        ToastUtil.show(getContext(), "请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(result1, result2);
                }
            }
        });
        dialog3.setOldName(devicesBean.getDeviceBrand());
        dialog3.setCancleBtn("不用了");
        dialog3.setSureBtn(R.string.sure);
        dialog3.setCancelable(false);
        dialog3.show();
    }

    /**
     * Starts the download again. On success, message 260 shows the progress panel, and progress
     * then arrives as message 127. A rejected reply or a failure shows its error (136).
     */
    private void reloadInfrared(final String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The download is keyed by ziId sent as macId, together with the device type and the
        // bean's rid.
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        util.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);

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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(136);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


    /**
     * 大按钮图标的变化
     */
    private void setPanClick() {
        // Click and long press only reveal or enable an arrow; the command itself is sent from
        // onUp after a 200 ms delay. In learn mode a click opens the learn screen for that arrow
        // instead.
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem fanItem) {
                // Stored so that onUp can fall back to it when the release carries no segment.
                mId = fanItem.getId();

                if (isLearn) {
                    switch (mId) {
                        case 0:
                            // The arrow is shown while the learn screen opens and hidden by the
                            // delayed runnable in onUp.
                            mDown.setVisibility(View.VISIBLE);
                            toLearnByNmber("down");
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber("left");

                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber("up");

                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber("right");

                            break;
                    }
                } else {
                    switch (mId) {
                        case 0:
                            // An arrow that has not been learned is disabled and stays hidden, so
                            // the press shows no feedback. Only the down arrow is also made
                            // unclickable.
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


            //长按
            @Override
            public void onFanLongClick(FanItem fanItem) {

                // Same show-or-disable rule as a plain click, keyed on the learned flag of the
                // pressed arrow.
                mId = fanItem.getId();
                if (!isLearn) {
                    // Long presses affect the arrows only when PieChartView.isLongPressing is
                    // set and learn mode is off.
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


            }

            @Override
            public void onUp(FanItem fanItem) {
                // A release reported without a segment reuses the id stored by the last click or
                // long press.
                if (fanItem != null) {
                    mId = fanItem.getId();
                }

                if (isLearn) {
                    // The id is captured so that a later press, which overwrites mId, cannot
                    // change which arrow this runnable hides.
                    final int pressedId = mId;
                    // The 200 ms delay keeps the pressed arrow visible briefly before it is
                    // hidden.
                    mHandler.postDelayed(new Runnable() {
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
                    // Releasing after a long press hides the arrow at once, and this branch sends
                    // no command.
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


                    } else {

                        final int pressedId = mId;
                        // For a plain tap the key is sent after 200 ms, and only if learned; the
                        // arrow is hidden either way. For example, a tap on segment 2 with mUpTag
                        // true sends oper "up", while the same tap with mUpTag false only hides
                        // the arrow.
                        mHandler.postDelayed(new Runnable() {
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


    /**
     * The progress panel gets a listener even though onClick has no branch for its id; a listener
     * makes the view clickable, so taps on the panel are not passed to the views beneath it.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mNoVoice.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSignal.setOnClickListener(this);
        mAuto.setOnClickListener(this);
        mReset.setOnClickListener(this);

        mVolAdd.setOnClickListener(this);
        mVolReduce.setOnClickListener(this);
        mChAdd.setOnClickListener(this);
        mChReduce.setOnClickListener(this);

        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);

        rl_learn_guide.setOnClickListener(this);

    }

    /**
     * Each button maps to the same key name in both modes: learn mode passes it to toLearnByNmber
     * and control mode sends it with subsetControl. The names must match those read in
     * setIsLearned, or a learned key stays dimmed.
     */
    @Override
    public void onClick(View v) {

        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_tv_open:
                    toLearnByNmber("power");
                    break;
                case R.id.tv_no_voice:
                    toLearnByNmber("mute");

                    break;
                case R.id.tv_tv_ok:
                    toLearnByNmber("ok");
                    break;
                case R.id.tv_tv_menu:
                    toLearnByNmber("menu");
                    break;
                case R.id.tv_tv_back:
                    toLearnByNmber("exit");
                    break;
                case R.id.tv_tv_signal:
                    toLearnByNmber("signal");
                    break;
                case R.id.tv_auto:
                    toLearnByNmber("auto");
                    break;
                case R.id.tv_reset:

                    // In learn mode tv_cancel_load has no branch, so a download cannot be
                    // cancelled from here.
                    toLearnByNmber("reset");

                    break;

                case R.id.tv_tv_voladd:
                    toLearnByNmber("volplus");

                    break;
                case R.id.tv_tv_volreduce:
                    toLearnByNmber("volminus");

                    break;
                case R.id.tv_tv_chadd:
                    toLearnByNmber("zoomplus");

                    break;
                case R.id.tv_tv_chreduce:
                    toLearnByNmber("zoomminus");

                    break;
                // Hiding the guide stores false under ziId + "028" (for example "abc028" for a
                // ziId of "abc"), so the next 139 result keeps it hidden unless a download has
                // just completed.
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "028", false);
                    break;
                // Stores true under the same preference key, so the guide appears when this device
                // is opened again, then posts the close event and finishes the activity.
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "028", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_tv_open:
                    // The green circle is visible only after a status (242) or push (241) reported
                    // the device as on, so the power button sends poweroff then and power
                    // otherwise.
                    if(greenCircle.getVisibility()==View.VISIBLE){
                        subsetControl("poweroff");
                    }else{
                        subsetControl("power");
                    }
                    break;
                case R.id.tv_no_voice:
                    subsetControl("mute");

                    break;

                case R.id.tv_tv_ok:
                    subsetControl("ok");
                    break;
                case R.id.tv_tv_menu:
                    subsetControl("menu");
                    break;
                case R.id.tv_tv_back:
                    subsetControl("exit");
                    break;
                case R.id.tv_tv_signal:
                    subsetControl("signal");
                    break;
                case R.id.tv_auto:
                    subsetControl("auto");
                    break;
                case R.id.tv_reset:

                    subsetControl("reset");

                    break;
                case R.id.tv_tv_voladd:
                    subsetControl("volplus");
                    break;
                case R.id.tv_tv_volreduce:
                    subsetControl("volminus");
                    break;
                case R.id.tv_tv_chadd:
                    subsetControl("zoomplus");
                    break;
                case R.id.tv_tv_chreduce:
                    subsetControl("zoomminus");
                    break;

                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId + "028", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;

                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "028", false);
                    break;

            }
        }

    }


    /**
     * 修改设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        util.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(72);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


    /**
     * The phone vibrates before the request, so it vibrates even when the request later fails. The
     * device type is fixed at "028", unlike rename and delete, which send the bean's own type.
     */
    private void subsetControl(final String keyName) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "028");
        params.put("ziId", ziId);
        params.put("oper", keyName);
        util.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A successful reply shows nothing; only a rejected reply or a failure produces
                // 170, which shows the error text.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Opens the learn screen for one key name with request code 1004. The new key appears through
     * onResume, which fetches the keys again while isLearn is still set.
     */
    private void toLearnByNmber(String learnGuide) {
        Intent learnCode = new Intent(getContext(), LearnGuideA2Activity.class);
        learnCode.putExtra("learnGuide", learnGuide);
        learnCode.putExtra("ziId", ziId);
        learnCode.putExtra("deviceId", devicesBean.getId());
        learnCode.putExtra("deviceModel", devicesBean.getDeviceModel());
        learnCode.putExtra("deviceType", "028");
        startActivityForResult(learnCode, 1004);
    }


    /**
     * The activity closes only after the server accepts the cancel. A failure shows its error
     * (170).
     */
    private void cancelDownload() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "028");

        // POST infrared/yky/cancelDownload, identified only by ziId and the device type.
        util.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(170);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


    /**
     * 回调更新UI
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // A reply that arrives after the fragment left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        // Unknown codes, including 243, fall through without effect. The network callbacks call
        // this method directly; the handler routes only the EventBus codes (127, 236, 241) and
        // goes through here too.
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
            case 71:
                // The title is read from the bean, which subsetModify updated before sending code
                // 71.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
            case 170:
                String errorMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errorMsg);
                break;
            // The success toast shows first, then delayFinish(2000) is called.
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;


            // A rejected or failed delete only shows the error text; the screen stays open.
            case 24:
                errorMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errorMsg);
                break;
            case 242:
                // An openFlag of "1" shows the green circle and starts the shared pulse; any other
                // value hides it and clears the animation.
                if (((DeviceStateEntity) msg.obj).getData().getOpenFlag().equals("1")) {//判断设备是打开还是关闭
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;

            case 236:
                // The local-control push payload "1" shows the icon; any other value hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }

                break;
            case 241:
                // Pushes with no context or an empty device type are ignored, and a push for
                // another device id leaves the method at once. Only a "028" push with a non-empty
                // open flag updates the circle and shows the on or off toast.
                NettyEntity nettyEntity2 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                if (nettyEntity2.getContext() != null) {
                    if(!TextUtils.isEmpty(nettyEntity2.getContext().getDeviceType())) {
                        if (!nettyEntity2.getContext().getDeviceId().equals(devicesBean.getId())) {
                            return;
                        }
                        if (nettyEntity2.getContext().getDeviceType() != null && nettyEntity2.getContext().getDeviceType().equals("028")) {
                            if (!TextUtils.isEmpty(nettyEntity2.getContext().getLastInfo().getOpenFlag())) {
                                if (nettyEntity2.getContext().getLastInfo().getOpenFlag().equals("1")) {//判断设备是打开还是关闭
                                    greenCircle.setVisibility(View.VISIBLE);
                                    greenCircle.startAnimation(mAlphaAnimation);
                                    ToastUtil.show(getContext(), "投影仪已打开");
                                } else {
                                    greenCircle.setVisibility(View.GONE);
                                    greenCircle.clearAnimation();
                                    ToastUtil.show(getContext(), "投影仪已关闭");
                                }
                            }

                        }
                    }
                }
                break;
            case 127:
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                // Both counts are parsed as whole numbers and divided as floats. With countNum
                // "40" and loadNum "10" the bar shows (int)(0.25 * 100) = 25; at loadNum "40" the
                // ratio is exactly 1 and completion runs. A countNum of "0" gives NaN, so the bar
                // shows 0 and completion never runs.
                float all = Integer.parseInt(nettyEntity.getCountNum());
                float lodered = Integer.parseInt(nettyEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (lodered / all * 100));
                if (lodered / all == 1) {
                    // On completion: loading is cleared, the panel is hidden, a loading dialog
                    // covers the wait, and the keys are fetched after 2000 ms. The bean's cancel
                    // flag is reset to 0 so showLoadDiaolog stops prompting, and
                    // CanloopEvent(false) is posted.
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // Skips creating a second dialog when one is already showing.
                    if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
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
                }
                break;
            case 139:
                // Learned flags are merged first so that showLearn and showControl work from the
                // latest list. The learn guide appears when a download has just completed or the
                // stored preference is true.
                setIsLearned((Key5Entity) msg.obj);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(isShowLearnGuide || SharedpreferencesUtil.get(ziId + "028")){
                    rl_learn_guide.setVisibility(View.VISIBLE);
                }else{
                    rl_learn_guide.setVisibility(View.GONE);

                }
                break;
            case 260:
                // The reload request was accepted, so the progress panel appears before the first
                // 127 progress event arrives.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;

            case 86:
                errorMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errorMsg);
                break;
        }
    }

    /**
     * Sets the learned flag for each key name found in the list. A null or empty list returns
     * without change, so flags from an earlier fetch remain. Either power or poweroff enables the
     * power button, unknown names are skipped, and repeated names have no further effect.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> list = key5Entity.getData();
        if(list==null || list.size()==0){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getName()) {

                case "power":
                case "poweroff":
                    mOpenCloseTag = true;
                    break;
                case "mute":
                    mNoVoiceTag = true;
                    break;
                case "ok":
                    mOkTag = true;
                    break;
                case "exit":
                    mBackTag = true;
                    break;
                case "menu":
                    mMenuTag = true;
                    break;
                case "signal":
                    mSignalTag = true;
                    break;
                case "auto":
                    mAutoTag = true;
                    break;
                case "reset":
                    mResetTag = true;
                    break;
                case "volplus":
                    mVolAddTag = true;
                    break;
                case "volminus":
                    mVolReduceTag = true;
                    break;
                case "zoomplus":
                    mChAddTag = true;
                    break;
                case "zoomminus":
                    mChReduceTag = true;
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
    /**
     * 删除子设备
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);

        util.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(24);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Hides the title function, shows the learning strip and re-enables every button at full alpha
     * so unlearned keys can be tapped. It then highlights the first unlearned key in a fixed
     * order: power, up, down, left, right, OK, menu, back, volume up and down, zoom up and down,
     * input, reset, auto, mute. For example, with power and up learned but down not, the text
     * reads "向下" and the down arrow pulses; when every key is learned, power is highlighted again.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();

        learningLl.setVisibility(View.VISIBLE);

        setLearnAlph();

        if (!mOpenCloseTag) {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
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
        } else if (!mMenuTag) {
            showTopTxtAndAlpha("菜单", mMenuBg);
        } else if (!mBackTag) {
            showTopTxtAndAlpha("返回", mBackBg);
        } else if (!mVolAddTag) {
            showTopTxtAndAlpha("音量+", mVolAddBg);
        } else if (!mVolReduceTag) {
            showTopTxtAndAlpha("音量-", mVolReduceBg);
        } else if (!mChAddTag) {
            showTopTxtAndAlpha("大小+", mChAddBg);
        } else if (!mChReduceTag) {
            showTopTxtAndAlpha("大小-", mChReduceBg);
        } else if (!mSignalTag) {
            showTopTxtAndAlpha("输入选择", mSignalBg);
        } else if (!mResetTag) {
            showTopTxtAndAlpha("重置", mResetBg);
        } else if (!mAutoTag) {
            showTopTxtAndAlpha("自动调整", mAutoBg);
        } else if (!mNoVoiceTag) {
            showTopTxtAndAlpha("静音", mNoVoiceBg);
        } else {
            showTopTxtAndAlpha(getString(R.string.Switch), mOpenCloseBg);
        }
    }

    /**
     * Clearing before starting ensures that only one view pulses at a time.
     */
    private void showTopTxtAndAlpha(final String txt, final TextView clearView) {
        learningLl.setVisibility(View.VISIBLE);
        learnInstruction.setText(txt);
        clearAlph();
        clearView.startAnimation(mAlphaAnimation);
    }

    /**
     * Covers all 16 views that showLearn can highlight: 12 background views and the 4 arrows. The
     * green circle is not in the list, so its pulse is left running.
     */
    private void clearAlph() {
        mVolReduceBg.clearAnimation();
        mVolAddBg.clearAnimation();
        mChReduceBg.clearAnimation();
        mChAddBg.clearAnimation();
        mBackBg.clearAnimation();
        mSignalBg.clearAnimation();
        mAutoBg.clearAnimation();
        mResetBg.clearAnimation();
        mMenuBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mNoVoiceBg.clearAnimation();
    }

    /**
     * Undoes the dimming from controlShowAlph so that learn mode can reach keys that have not been
     * learned yet.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1);
        mOpenClose.setEnabled(true);
        mNoVoice.setAlpha(1);
        mNoVoice.setEnabled(true);
        mOk.setAlpha(1);
        mOk.setEnabled(true);
        mBack.setAlpha(1);
        mBack.setEnabled(true);
        mSignal.setAlpha(1);
        mSignal.setEnabled(true);
        mAuto.setAlpha(1);
        mAuto.setEnabled(true);
        mReset.setAlpha(1);
        mReset.setEnabled(true);


        mMenu.setAlpha(1);
        mMenu.setEnabled(true);
        mVolAdd.setAlpha(1);
        mVolAdd.setEnabled(true);
        mVolReduce.setAlpha(1);
        mVolReduce.setEnabled(true);
        mChAdd.setAlpha(1);
        mChAdd.setEnabled(true);
        mChReduce.setAlpha(1);
        mChReduce.setEnabled(true);
        mVolAddPic.setAlpha(1f);
        mVolRedPic.setAlpha(1f);
        mChAddPic.setAlpha(1f);
        mChRedPic.setAlpha(1f);
    }

    /**
     * Restores the menu icon, hides the learning strip, stops any learn highlight and then dims
     * the keys that have not been learned.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();

        learningLl.setVisibility(View.GONE);

        clearAlph();

        controlShowAlph();


    }


    /**
     * Each learned key gets full alpha and is enabled; each unlearned key is set to alpha 0.5 and
     * disabled. The volume and zoom icons follow their buttons. The arrows are not handled here;
     * setPanClick checks their flags on each press.
     */
    private void controlShowAlph() {

        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1);
            mOpenClose.setEnabled(true);
        }
        if (!mNoVoiceTag) {
            mNoVoice.setAlpha(0.5f);
            mNoVoice.setEnabled(false);
        } else {
            mNoVoice.setAlpha(1);
            mNoVoice.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1);
            mOk.setEnabled(true);
        }
        if (!mBackTag) {
            mBack.setAlpha(0.5f);
            mBack.setEnabled(false);
        } else {
            mBack.setAlpha(1);
            mBack.setEnabled(true);
        }
        if (!mMenuTag) {
            mMenu.setAlpha(0.5f);
            mMenu.setEnabled(false);
        } else {
            mMenu.setAlpha(1);
            mMenu.setEnabled(true);
        }
        if (!mVolAddTag) {
            mVolAdd.setAlpha(0.5f);
            mVolAddPic.setAlpha(0.5f);
            mVolAdd.setEnabled(false);
        } else {
            mVolAdd.setAlpha(1);
            mVolAddPic.setAlpha(1f);
            mVolAdd.setEnabled(true);
        }
        if (!mVolReduceTag) {
            mVolReduce.setAlpha(0.5f);
            mVolRedPic.setAlpha(0.5f);
            mVolReduce.setEnabled(false);
        } else {
            mVolReduce.setAlpha(1);
            mVolRedPic.setAlpha(1f);
            mVolReduce.setEnabled(true);
        }
        if (!mChAddTag) {
            mChAdd.setAlpha(0.5f);
            mChAddPic.setAlpha(0.5f);
            mChAdd.setEnabled(false);
        } else {
            mChAdd.setAlpha(1);
            mChAddPic.setAlpha(1f);
            mChAdd.setEnabled(true);
        }
        if (!mChReduceTag) {
            mChReduce.setAlpha(0.5f);
            mChRedPic.setAlpha(0.5f);
            mChReduce.setEnabled(false);
        } else {
            mChReduce.setAlpha(1);
            mChRedPic.setAlpha(1f);
            mChReduce.setEnabled(true);
        }

        if (!mSignalTag) {
            mSignal.setAlpha(0.5f);
            mSignal.setEnabled(false);
        } else {
            mSignal.setAlpha(1);
            mSignal.setEnabled(true);
        }
        if (!mResetTag) {
            mReset.setAlpha(0.5f);
            mReset.setEnabled(false);
        } else {
            mReset.setAlpha(1);
            mReset.setEnabled(true);
        }
        if (!mAutoTag) {
            mAuto.setAlpha(0.5f);
            mAuto.setEnabled(false);
        } else {
            mAuto.setAlpha(1);
            mAuto.setEnabled(true);
        }
    }


    /**
     * A new dialog is created each time; the 127 branch calls this only when no dialog is showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Static, holding the fragment only through a weak reference, so queued messages do not keep
     * the fragment alive. It is created on the main thread in onCreate, so handled messages run on
     * the main thread and go through callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<MovieCameraFragment> weakReference;

        public UIHandle(MovieCameraFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * GET subset/getControlKeys. Flag 1 produces 139 with the key list, a rejected reply produces
     * 140 with its text and a failure produces 120; all three also dismiss the loading dialog.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "028");
        params.put("ziId", ziId);
        util.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(120);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 码库保存
     */
    private void infraredHistoryAdd(final String name, String data) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("name", name);
        util.requestPostByAsynewApi("infrared/history/add?", params, new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(86);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }


}
