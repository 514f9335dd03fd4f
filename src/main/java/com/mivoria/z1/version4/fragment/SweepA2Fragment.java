/*
 * Runs the remote-control page for one device of type "005" inside a pager of device pages. It
 * shows which keys have been learned and enables or blinks the matching buttons. Key presses go
 * out over the Netty link when Constans.isLocalControl is set, or otherwise as subset/control HTTP
 * requests. Network callbacks and EventBus events all end in callBackUiThread, keyed by integer
 * codes; event data passes through the UIHandle handler first. Boolean fields hold the state: one
 * tag per learned key, one flag per key learned in this session, and isLearn, isLoading and
 * isInit, which decide what each click does. devicesBean must be set by getInstance, or restored
 * in onCreate, before any view or request code runs.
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
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.KeyEntity;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.sweepa2.SweepLearnGuideA2Activity;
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
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 扫地机Fragment<br>
 * 设备：A2<br>
 */
public class SweepA2Fragment extends BaseFragment implements View.OnClickListener {
    private TitleView mTitleView;
    /**
     * Sector id from the latest fan callback. Each of the three fan callbacks overwrites it before
     * branching, so it reflects only the most recent touch.
     */
    public int mId;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Created only when a download reaches its full count, to cover the wait before the keys are
     * fetched. It is dismissed by the next key fetch, whether that succeeds (139) or fails (140),
     * or by a reload failure (136).
     */
    private LoadingDialog mLoadingDialog;

    /**
     * One blink animation, loaded in initView. It is started on the online indicator and on
     * whichever button showLearnInstruction picks as the next key to learn.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Created in onCreate. The EventBus handlers queue messages on it. The network callbacks only
     * use its obtainMessage to build a message, which they then pass straight to callBackUiThread.
     */
    private UIHandle mHandler;
    private PieChartView chartView;
    /**
     * 是否在学习
     */
    private boolean isLearn = false;
    /**
     * True while a code-library download runs for this page. While it is set, the title back and
     * function buttons do nothing. It is cleared when progress reaches the full count.
     */
    private boolean isLoading = false;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * String form of the bean's cancel flag. The value "1" makes showLoadDiaolog offer a reload.
     * The bean's flag is set to 0 once a download completes, so the offer then stops.
     */
    private String cancelFlag;
    /**
     * Brand taken from the bean and shown as the title. An empty brand falls back to the fixed
     * default title.
     */
    private String sweepName;
    private String ziId;
    private String userId;

    private TextView mDown;
    private TextView mLeft;
    private TextView mUp;
    private TextView mRight;
    private View fragView;
    private TextView mOpenClose;
    private TextView mOk;
    private TextView mAlong;
    private TextView mStrong;
    private TextView mOpenCloseBg;
    private TextView mOkBg;
    private TextView mAlongBg;
    private TextView mStrongBg;
    private ImageView mDownMark;
    private ImageView mLeftMark;
    private ImageView mUpMark;
    private ImageView mRightMark;
    private ImageView mOpenCloseMark;
    private ImageView mOkMark;
    private ImageView mAlongMark;
    private ImageView mStrongMark;
    /**
     * One tag per key that the server reports as learned (push keys "01" to "08", handled in code
     * 139). They are only ever set to true in this class, so a later fetch can add keys but never
     * remove one.
     */
    private boolean mDownTag;
    private boolean mLeftTag;
    private boolean mUpTag;
    private boolean mRightTag;
    private boolean mOpenCloseTag;
    private boolean mOkTag;
    private boolean mAlongTag;
    private boolean mStrongTag;

    /**
     * Lets the save-to-library dialog open after a completed download only once per fragment
     * instance. It is set to false the first time that dialog shows.
     */
    private boolean isShow = true;
    /**
     * Set by learn results (code 213) and read by learnShowMark to show a mark on each key learned
     * in this session. Nothing in this class resets them to false.
     */
    private boolean isOpenLearn = false;//开关学习
    private boolean isAlongLearn = false;//顺边
    private boolean isOkLearn = false;//回充
    private boolean isUpLearn = false;
    private boolean isDownlearn = false;
    private boolean isLeftLearn = false;
    private boolean isRightLearn = false;
    private boolean isStrongLearn = false;//加强

    private LinearLayout fanTopLl;
    private LinearLayout fanContinueLearnLl;
    /**
     * Set when a download completes, so that the next key fetch shows the learn guide overlay.
     * Tapping the overlay clears it.
     */
    private boolean isShowLearnGuide = false;
    /**
     * Becomes true at the start of initView. Until then showLoadDiaolog does nothing, because
     * setUserVisibleHint can be called before the views exist.
     */
    private boolean isInit = false;

    private ImageView localControlIv;
    private ImageView greenCircle;
    private RelativeLayout rl_learn_guide;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private TextView learnInstruction;
    private LinearLayout learningLl;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    private TextView tv_tv_ok;

    /**
     * The device bean is set through this factory, and restored in onCreate from the state that
     * onSaveInstanceState keeps when the system rebuilds the fragment. initView and every request
     * read it, so the fragment must not be used before it is set.
     */
    public static SweepA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SweepA2Fragment sweepA2Fragment = new SweepA2Fragment();
        // No arguments Bundle is attached here. initView still reads "loadStatus" and
        // "loadErrorType" from getArguments(), so the caller must set both entries.
        sweepA2Fragment.devicesBean = devicesBean;
        return sweepA2Fragment;
    }

    //学习状态
    public void onEventMainThread(LearnWhatEvent event) {
        // Every page of the room pager gets the event; only the one in learn mode sent it.
        if (!isLearn) return;
        // The learn result flag goes through the handler as code 213, and callBackUiThread then
        // sets the learned-this-session flag for that key.
        Message message = new Message();
        message.what = 213;
        message.obj = event.getMsg();
        mHandler.sendMessage(message);
    }

    //服务断电控制
    public void onEventMainThread(AppControlEvent event) {
        // Device on/off pushes arrive as JSON and become code 241. The device type filter ("005")
        // is applied later in callBackUiThread, not here.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    //接收长连接本地控制
    public void onEventMainThread(LocalControlEvent event) {
        // The raw value is passed on as code 236. "1" shows the local-control icon and any other
        // value hides it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    //处理数据加载
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        // Unlike the other handlers, this one parses the JSON here. It forwards only progress for
        // device type "005"; progress for any other type is dropped on this page.
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("005")) {
            Log.e("nettyUtilSweep", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bean only when the factory did not set it, as happens when the system
        // recreates the fragment from saved state. The JSON is read under the same "devicesBean"
        // key that onSaveInstanceState writes.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is paired with unregistering in onDestroy, so events keep arriving
        // while this page is off screen in the pager. The handlers filter by isLearn or by device
        // type where they need to.
        EventBus.getDefault().register(this);
        // onCreate runs on the main thread, so UIHandle binds to the main looper and the messages
        // it receives are handled there.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // The bean is kept as a JSON string so that onCreate can parse it back without the
            // bean type being Parcelable.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. initView must run before initListener, because
        // the listeners are attached to views that initView looks up.
        fragView = View.inflate(getActivity(), R.layout.activity_sweep_a2, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint() is read after super has stored the new value, so the reload prompt
        // is checked each time this page becomes the visible one.
        showLoadDiaolog(getUserVisibleHint());
    }

    private void showLoadDiaolog(boolean isVisibleToUser) {
        //  viewpager创建时调用1次,左右滑动时每次都会调用
        //showLoadDiaolog用作切换当前页时,提示弹窗,
        if (isVisibleToUser && isInit) {//初始化完毕
            // Concatenating with "" turns the numeric flag into text, so a flag of 1 compares
            // equal to "1".
            cancelFlag = "" + devicesBean.getCancelFlag();
            if (cancelFlag.equals("1")) {
                //调用Dialog显示 reload 显示
                EventBus.getDefault().post(new CanloopEvent(true));
                // This dialog cannot be cancelled by the back key. Position 0 closes the host
                // activity. Position 1 calls reloadInfrared, whose progress later arrives as
                // LoadEvent messages and code 127.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                //退出
                                getActivity().finish();
                                break;
                            case 1:
                                //重新加载
                                reloadInfrared("005");
                                break;
                        }
                    }
                });
                confirmDialog.setContent(R.string.Data_not_downloaded_reloaded);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the online indicator through getLastStatus (code 242). In learn
        // mode it also refetches the keys and shows a mark on each key learned so far, for example
        // after returning from a learn guide activity.
        queryDeviceLastInfo(devicesBean.getId(), "005");
        if (isLearn) {
            selectConnDevicePushkey();
            learnShowMark();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 上次状态的命令
     *
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Depends on ziId, which initView sets. onResume follows onCreateView in the normal
        // lifecycle, so the value is present by the time this runs.
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    // A flag of 1 hands the state to code 242, which sets the online indicator.
                    // Any other flag, or a network failure, becomes code 243, which changes
                    // nothing, so the indicator keeps its last state.
                    Message msg = mHandler.obtainMessage(242);
                    msg.obj = deviceStateEntity;
                    msg.arg1 = R.string.position;//针对不同的页面做不同的处理
                    callBackUiThread(msg);
                } else {//请求失败
                    Message msg = mHandler.obtainMessage(243);
                    msg.obj = deviceStateEntity.getMsg();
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


    private void initView(View view) {
        // Marks the page as built. showLoadDiaolog, which runs at the end of this method and from
        // setUserVisibleHint, acts only once this is true.
        isInit = true;
        sweepName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        Object loadStatus = getArguments().get("loadStatus");
        Object loadErrorType = getArguments().get("loadErrorType");
        // Both arguments must be present, because toString() is called on them. The page starts in
        // loading mode only if loadStatus is "1", this page is the visible one, and loadErrorType
        // is "005". For example, loadStatus "1" with another type in loadErrorType leaves
        // isLoading false.
        if (loadStatus.toString().equals("1") && getUserVisibleHint() && loadErrorType.toString().equals("005")) {
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }
        DeviceCollectCheckBox deviceCollectCheckBox = (DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        rl_learn_guide = (RelativeLayout) view.findViewById(R.id.rl_learn_guide);
        tv_tv_ok = (TextView) view.findViewById(R.id.tv_tv_ok);
        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) view.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) view.findViewById(R.id.tv_learn_instruction);
        learningLl = (LinearLayout) view.findViewById(R.id.ll_learning);
        loadBackTv = (TextView) view.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) view.findViewById(R.id.tv_cancel_load);
        mDown = (TextView) view.findViewById(R.id.iv_down);
        mLeft = (TextView) view.findViewById(R.id.iv_left);
        mUp = (TextView) view.findViewById(R.id.iv_up);
        mRight = (TextView) view.findViewById(R.id.iv_right);
        mOpenClose = (TextView) view.findViewById(R.id.tv_sweep_open);
        mOk = (TextView) view.findViewById(R.id.tv_sweep_ok);
        mAlong = (TextView) view.findViewById(R.id.tv_along);
        mStrong = (TextView) view.findViewById(R.id.tv_strong);

        mOpenCloseBg = (TextView) view.findViewById(R.id.tv_sweep_open_bg);
        mOkBg = (TextView) view.findViewById(R.id.tv_sweep_ok_bg);
        mAlongBg = (TextView) view.findViewById(R.id.tv_along_bg);
        mStrongBg = (TextView) view.findViewById(R.id.tv_strong_bg);

        mDownMark = (ImageView) view.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) view.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) view.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) view.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) view.findViewById(R.id.tv_sweep_open_mark);
        mOkMark = (ImageView) view.findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = (ImageView) view.findViewById(R.id.tv_along_mark);
        mStrongMark = (ImageView) view.findViewById(R.id.tv_strong_mark);


        chartView = (PieChartView) view.findViewById(R.id.pieChartView);
        // Sets up four sectors of 90 each. The listeners in setPanClick treat item ids 0, 1, 2 and
        // 3 as the mDown, mLeft, mUp and mRight buttons.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();

        progressRl = (RelativeLayout) view.findViewById(R.id.rl_progress_top);
        progressTv = (TextView) view.findViewById(R.id.tv_progress_top);

        mProgressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.pg_horizontal_fan);
        mTitleView = (TitleView) view.findViewById(R.id.title_sweep_a2);
        mTitleView.clearBackGroud();
        // An empty brand shows the default title instead.
        if (!sweepName.isEmpty()) {
            mTitleView.setHead(sweepName);
        } else {
            mTitleView.setHead("扫地机");
        }

        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);//渐变动画,闪烁

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back is ignored while a download runs, so the page stays open until the download
                // completes or tv_cancel_load cancels it.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    if (isLearn) {
                        // isLearn is cleared before the key fetch, so that code 139 then calls
                        // showControl and restores the normal buttons, hiding the learn panel and
                        // the marks.
                        isLearn = false;
                        selectConnDevicePushkey();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // Bottom menu positions: 1 deletes the device, 2 saves to the code
                        // library, 3 opens VoiceDeclareActivity, 4 enters learn mode, 5 renames
                        // the device, and 7 opens the alias screen. Any other position does
                        // nothing. Positions 1, 2, 4 and 5 refuse virtual homes with a toast; 3
                        // and 7 do not check.
                        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int position) {
                                switch (position) {
                                    case 1:
                                        //删除设备
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int position) {
                                                switch (position) {
                                                    case 1:
                                                        //点击确定
                                                        deleteChildDevice("005", ziId);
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
                                    case 2:
                                        //保存到码库
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                        break;
                                    case 3:
                                        //语音声明
                                        Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "005");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        //进入学习
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // isLearn is set before the fetch, so that code 139 calls
                                        // showLearn rather than showControl.
                                        isLearn = true;
                                        selectConnDevicePushkey();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 5:
                                        //修改设备名称
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmNameDialog nameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int position, String positioName) {
                                                switch (position) {
                                                    case 1:
                                                        //点击确定
                                                        if (TextUtils.isEmpty(positioName.trim())) {
                                                            return;
                                                        }
                                                        subsetModify(positioName);
                                                        break;
                                                }
                                            }
                                        });
                                        // The name is limited to 12 ems, and the field is
                                        // prefilled with the current title.
                                        nameDialog.setMaxEms(12);
                                        nameDialog.setOldName(mTitleView.getHead());
                                        nameDialog.setContent("修改设备名称");
                                        nameDialog.setCancleBtn(R.string.cancel);
                                        nameDialog.setSureBtn(R.string.sure);
                                        nameDialog.setCancelable(false);
                                        nameDialog.show();
                                        break;
                                    case 7:
                                        //设备别名
                                        Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        // The alias screen receives ziId plus the device type,
                                        // model, address id and device id from the bean.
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
                        dialog.setContent("保存到码库");
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);//贴底部弹出
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;//充满全屏
                        window.setAttributes(params);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        if (isLoading) {//数据下载中
            // While a download runs, only the progress area shows and no keys are fetched yet.
            // Code 127 fetches them 2000 ms after completion. Otherwise the keys are fetched now.
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }
        // Runs the reload check now that isInit is true. This covers the case where the visibility
        // hint arrived before the view existed.
        showLoadDiaolog(getUserVisibleHint());
    }

    private void showSavecode() {
        // Used from the bottom menu, and once after a download completes. Confirming with a blank
        // name shows a toast and sends nothing. Otherwise infraredHistoryAdd posts the name, and
        // codes 85 and 86 report the outcome.
        SaveCodeDialog dialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int position, String name, String model) {
                switch (position) {
                    case 1:
                        //点击确定
                        if (TextUtils.isEmpty(name.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(name, model);
                        break;
                }
            }
        });
        dialog.setOldName(devicesBean.getDeviceBrand());
        dialog.setCancleBtn("不用了");
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 重新下载码库
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The download request identifies the device by macId, set to ziId, together with the
        // bean's rid and the given device type.
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        // A successful response with flag 1 shows the progress area through code 261; a rejected
        // one or a failure shows its error through 136. Progress then arrives as LoadEvent
        // messages.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(261);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(136);
                    msg.obj = simpleEntty.getMsg();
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
     * Only the four side buttons and the load and guide views use this fragment as their click
     * listener. The four direction buttons are driven by the PieChartView fan callbacks instead.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrong.setOnClickListener(this);
        mAlong.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        tv_tv_ok.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    private void setPanClick() {
        // Fan touches arrive as three callbacks: click, long click and release (onUp). Outside
        // learn mode, a click or long click only shows or disables the direction button; the
        // command is sent on a short release. After a long press, the release only hides the
        // button. The static PieChartView.isLongPressing flag tells the two cases apart.
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                mId = item.getId();
                // In learn mode, a tap shows the button and opens the learn guide for that
                // direction: sector 0 opens guide 3, 1 opens 4, 2 opens 2, and 3 opens 5. These
                // are the same numbers that the push keys and code 213 use for up (2), down (3),
                // left (4) and right (5).
                if (isLearn) {//学习状态下点击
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
                    }
                } else {//点击交互
                    if (!PieChartView.isLongPressing) {
                        Log.i("OnTouchListener", "点击---处理" + mId);
                        switch (mId) {
                            case 0:
                                // A learned direction (tag true) is enabled and shown as press
                                // feedback. An unlearned one is disabled and stays hidden, and the
                                // release handler sends nothing for it.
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
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                // Runs only for a long press outside learn mode, and applies the same show or
                // disable rule as a click. No command is sent for a long press.
                if (!isLearn && PieChartView.isLongPressing) {//长按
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
            public void onUp(FanItem item) {
                mId = item.getId();
                if (isLearn) {//学习隐藏view
                    // The runnable hides the button of the sector released, 200 ms later, even if
                    // another fan touch lands in between.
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
                } else {//交互
                    // A short release waits 200 ms, then sends a command only if the key is
                    // learned. With local control the phone vibrates and a code goes over Netty;
                    // otherwise subsetControl posts an operation. Sector 0 sends "0503" or "down",
                    // 1 sends "0504" or "left", 2 sends "0502" or "up", and 3 sends "0505" or
                    // "right". The button is hidden in every case.
                    if (!PieChartView.isLongPressing) {
                        final int pressedId = mId;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                                switch (pressedId) {
                                    case 0:
                                        if (mDownTag) {
                                            if (Constans.isLocalControl)  {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                            } else  {

                                                subsetControl("down");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if(Constans.isLocalControl)  {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                            } else  {

                                                subsetControl("left");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if(Constans.isLocalControl)  {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));
                                            } else  {

                                                subsetControl("up");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if(Constans.isLocalControl)  {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                            } else  {

                                                subsetControl("right");
                                            }
                                        }
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            }
                        }, 200);
                    } else {
                        // After a long press, the release hides the button at once and sends
                        // nothing.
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
                    }

                }
            }
        });
    }

    private void toLearnByNmber(int guide) {
        // Opens the learn guide for one key number, passing the device identity, and starts it for
        // a result with request code 1004. When the user returns, onResume refetches the keys and
        // shows the learn marks while isLearn is still true.
        Intent intent = new Intent(getContext(), SweepLearnGuideA2Activity.class);
        intent.putExtra("learnGuide", guide);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "005");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onClick(View v) {
        // In learn mode, the side buttons open their learn guides: 1 open/close, 6 recharge, 7
        // along and 8 strong. tv_cancel_load responds only outside learn mode.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_sweep_open://开关
                    toLearnByNmber(1);
                    break;
                case R.id.tv_sweep_ok://回充
                    toLearnByNmber(6);
                    break;
                case R.id.tv_along://顺边
                    toLearnByNmber(7);
                    break;
                case R.id.tv_strong://加强
                    toLearnByNmber(8);
                    break;
                case R.id.rl_learn_guide:
                    // Tapping the overlay hides it and stores false under ziId + "005", so later
                    // key fetches keep it hidden until another download completes.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "005", false);
                    break;
                case R.id.tv_load_back:
                    // Stores true under ziId + "005", so the guide overlay shows on the next key
                    // fetch for this device. It then posts EventCloseEntity and closes the host
                    // activity.
                    SharedpreferencesUtil.save(ziId + "005", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_sweep_ok://回充
                    // Outside learn mode, each side button sends its command at once. With local
                    // control the phone vibrates and a code goes over Netty: "0501" recharge,
                    // "0506" open/close, "0507" along, "0508" strong. Otherwise subsetControl
                    // posts "charge", "power", "edgewise" or "strong". showControl disables the
                    // buttons for unlearned keys, so their clicks never reach here.
                    if(Constans.isLocalControl)  {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                    } else  {

                        subsetControl("charge");
                    }
                    break;
                case R.id.tv_sweep_open://开关
                    if(Constans.isLocalControl)  {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                    } else  {

                        subsetControl("power");
                    }
                    break;
                case R.id.tv_along://顺边
                    if(Constans.isLocalControl)  {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                    } else  {
                        subsetControl("edgewise");
                    }
                    break;
                case R.id.tv_strong://加强
                    if(Constans.isLocalControl)  {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                    } else  {

                        subsetControl("strong");
                    }
                    break;
                case R.id.tv_load_back:
                    // Stores true under the same key as the learn-mode branch, so the guide shows
                    // on the next key fetch, then posts EventCloseEntity and closes the activity.
                    SharedpreferencesUtil.save(ziId + "005", true);
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId + "005", false);
                    break;
            }
        }
    }

    /**
     * The activity closes only when cancellation succeeds. A failed request shows its error (170).
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Cancels by ziId and type "005" only, without the rid that reloadInfrared sends.
        params.put("ziId", ziId);
        params.put("deviceType", "005");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                // The activity is closed only when the response flag is 1; a refusal shows its
                // message (170).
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
     * Handles every code this page uses. Network callbacks call it directly; EventBus data reaches
     * it through UIHandle. Codes: 23/24 delete, 71/72 rename, 85/86 save to library, 127 download
     * progress, 136/140 reload or key-fetch failure, 139 key list, 170 control or cancel failure,
     * 213 learn result, 236 local control, 241/242 on/off state, 243 status failure, 261 reload
     * accepted. Any other code is ignored.
     */
    private void callBackUiThread(Message msg) {
        // Code 243 is matched but does nothing.
        switch (msg.what) {
            case 136:
            case 140:
                // A failed key fetch or reload: the dialog of a finished download goes, the error shows.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 261://重新下载请求成功,显示下载进度
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 170://此处只处理失败提示
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 242:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // An openFlag of "1" shows the online circle and starts its blink. Any other value
                // hides the circle and stops the blink.
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {//设备处于开机状态
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            case 243:
                break;
            case 23://删除成功
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71://修改名称成功
                // devicesBean already holds the new name, because subsetModify sets it before
                // raising this code.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 85:
                ToastUtil.show(getContext(), "保存成功");
                break;
            case 86://保存到码库失败
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 127://下载进度
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Both counts are parsed as ints and divided as floats, so 30 of 120 sets the bar
                // to 25. Because the division is done in floats, a total of 0 gives a non-finite
                // ratio rather than throwing.
                float countNum = Integer.parseInt(nettyEntity.getCountNum());
                float loadNum = Integer.parseInt(nettyEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (loadNum / countNum * 100));
                // Completion means the two counts are exactly equal, for example 120 of 120. On
                // that step the loading state ends and a loading dialog covers the 2000 ms wait
                // before the keys are fetched. The bean's cancel flag is cleared, so the reload
                // prompt stops, and CanloopEvent(false) is posted. The save-to-library dialog then
                // opens, but only once per fragment.
                if ((loadNum / countNum) == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
                        initLoadDialog();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectConnDevicePushkey();
                        }
                    }, 2000);
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                    if (isShow) {
                        isShow = false;
                        showSavecode();
                    }
                }
                break;

            case 139:
                KeyEntity keyEntity = (KeyEntity) msg.obj;
                List<KeyEntity.ObjEntity> list = keyEntity.getObj();
                // A null or empty list leaves every tag as it was. Entries with an unknown push
                // key are ignored.
                if (null != list && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + list.get(i).getPushKey());
                        String pushKet = list.get(i).getPushKey();
                        // Entries without a push key are skipped.
                        if (pushKet == null) {
                            continue;
                        }
                        switch (pushKet) {
                            case "01":
                                mOkTag = true;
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
                                mOpenCloseTag = true;
                                break;
                            case "07":
                                mAlongTag = true;
                                break;
                            case "08":
                                mStrongTag = true;
                                break;
                        }
                    }
                }
                // The same key list drives both modes: showLearn when isLearn is set, and
                // showControl otherwise.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The guide overlay shows after a completed download, or when the stored value for
                // ziId + "005" is true. tv_load_back sets that value to true and tapping the
                // overlay sets it to false.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId + "005")) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }

                break;
            case 213://接收到学习后处理逻辑
                String flag = (String) msg.obj;
                // Flags "1" to "8" match the guide numbers that toLearnByNmber sends: 1
                // open/close, 2 up, 3 down, 4 left, 5 right, 6 recharge, 7 along, 8 strong. The
                // marks appear only when learnShowMark runs, which happens in onResume.
                switch (flag) {
                    case "1":
                        isOpenLearn = true;
                        break;
                    case "2":
                        isUpLearn = true;
                        break;
                    case "3":
                        isDownlearn = true;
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
                        isAlongLearn = true;
                        break;
                    case "8":
                        isStrongLearn = true;
                        break;
                }
                break;
            case 236://本地控制
                // Any value other than "1" hides the local-control icon.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241:
                NettyEntity nettyEntity2 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Applies the same rule as code 242, but from a pushed message. It acts only for
                // type "005" with a non-empty openFlag, so pushes for other device types leave the
                // indicator as it is.
                if (nettyEntity2.getDeviceType().equals("005") && !TextUtils.isEmpty(nettyEntity2.getOpenFlag())) {
                    if (nettyEntity2.getOpenFlag().equals("1")) {//设备处于开机状态
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
        }
    }

    //修改子设备名称
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);

        // The name parameter is added only when it is non-empty. On success, the bean is updated
        // before code 71 reads the name back for the title.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity simpleEntty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == simpleEntty.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = simpleEntty.getMsg();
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
     * Creates a new dialog on each call. Its only caller checks first that no loading dialog is
     * showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * 子类删除
     *
     * @param deviceType
     * @param ziId
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        // The ziId parameter shadows the field of the same name. The only caller passes that
        // field. The other parameters come from the bean.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(23);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = simpleEntty.getMsg();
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

    /**
     * Hides the title function icon and shows the learn panel. It enables the four side buttons at
     * full opacity, so each can open its guide even when unlearned, then blinks the next key to
     * learn.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }

    /**
     * Picks the first unlearned key in the order open/close, up, down, left, right, recharge,
     * along, strong, and blinks it with its name. For example, with open/close and up learned, it
     * blinks the down button. When all eight keys are learned, it falls back to blinking
     * open/close.
     */
    private void showLearnInstruction() {
        if (!mOpenCloseTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        } else if (!mUpTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向上");
            mUp.startAnimation(mAlphaAnimation);
        } else if (!mDownTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向下");
            mDown.startAnimation(mAlphaAnimation);
        } else if (!mLeftTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向左");
            mLeft.startAnimation(mAlphaAnimation);
        } else if (!mRightTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向右");
            mRight.startAnimation(mAlphaAnimation);
        } else if (!mOkTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("回充");
            mOkBg.startAnimation(mAlphaAnimation);
        } else if (!mAlongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Edgeways_mode);
            mAlongBg.startAnimation(mAlphaAnimation);
        } else if (!mStrongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Strong_mode);
            mStrongBg.startAnimation(mAlphaAnimation);
        } else {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        }
    }

    /**
     * Stops the blink on all eight views that showLearnInstruction may animate, so only one view
     * blinks at a time.
     */
    private void clearAlph() {
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();

        mOkBg.clearAnimation();
        mAlongBg.clearAnimation();
        mOpenCloseBg.clearAnimation();
        mStrongBg.clearAnimation();
    }

    private void setLearnAlph() {
        mOpenClose.setAlpha(1f);
        mOpenClose.setEnabled(true);
        mAlong.setAlpha(1f);
        mAlong.setEnabled(true);
        mOk.setAlpha(1f);
        mOk.setEnabled(true);
        mStrong.setAlpha(1f);
        mStrong.setEnabled(true);

    }

    private void learnShowMark() {
        // Marks are shown only here, for keys learned in this session; clearMark, called from
        // showControl, removes them.
        if (isOpenLearn) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (isUpLearn) {
            mUpMark.setVisibility(View.VISIBLE);
        }
        if (isDownlearn) {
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
        if (isAlongLearn) {
            mAlongMark.setVisibility(View.VISIBLE);
        }
        if (isStrongLearn) {
            mStrongMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves learn mode: stops the blinks, hides the marks and restores the menu icon. Any side
     * button whose key is unlearned is dimmed to 0.5 and disabled. The direction buttons are gated
     * in the fan callbacks instead.
     */
    private void showControl() {
        clearAlph();
        clearMark();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);

        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1f);
            mOpenClose.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1f);
            mOk.setEnabled(true);
        }
        if (!mAlongTag) {
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        } else {
            mAlong.setAlpha(1f);
            mAlong.setEnabled(true);
        }
        if (!mStrongTag) {
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        } else {
            mStrong.setAlpha(1f);
            mStrong.setEnabled(true);
        }
    }

    private void clearMark() {
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mStrongMark.setVisibility(View.GONE);
        mAlongMark.setVisibility(View.GONE);
    }

    private void selectConnDevicePushkey() {
        // Fetches the learned keys for ziId and type "005". A flag of 1 leads to code 139. Any
        // other flag, or a failure, leads to code 140, which also dismisses a showing loading
        // dialog.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "005");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectConnDevicePushkey", "ShareDeviceActivity onSuccess()" + respone);
                KeyEntity keyEntity = JSON.parseObject(respone, KeyEntity.class);
                if (1 == keyEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(139);
                    msg.obj = keyEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(140);
                    msg.obj = keyEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(140);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 交互控制
     *
     * @param oper
     */
    private void subsetControl(String oper) {
        // The phone vibrates before the request is sent, so the user gets feedback even if the
        // request then fails. Success shows nothing; only a flag other than 1, or a failure, shows
        // a toast through code 170.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "005");
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty deviceEntity = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != deviceEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = deviceEntity.getMsg();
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
     * 添加到码库 反馈结果接口
     *
     * @param name 码库名称
     */
    private void infraredHistoryAdd(final String name, String fullVesion) {
        // Saves the library entry for the bean's device id under the given name. Code 85 reports
        // success with a toast, and code 86 shows the error.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("name", name);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = mHandler.obtainMessage(85);
                    msg.obj = name;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(86);
                    msg.obj = simpleEntty.getMsg();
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
     * Holds the fragment through a weak reference, so a queued message does not keep the fragment
     * reachable. It is built without a Looper argument, so it uses the looper of the thread that
     * creates it in onCreate.
     */
    private static class UIHandle extends Handler {
        WeakReference<SweepA2Fragment> weakReference;

        public UIHandle(SweepA2Fragment activity) {
            this.weakReference = new WeakReference<SweepA2Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

}
