/*
 * Drives a remote-control page for one infrared subdevice of type "003", whose buttons send power,
 * power-off, oscillation, speed up, speed down, timer and mode commands, and which also hosts a
 * key-learning mode and an infrared data download. Every network reply and EventBus event is
 * turned into a Message and passed to callBackUiThread, which changes the views according to
 * msg.what. The key list from selectConnDevicePushkey sets the per-key tags, and those tags then
 * drive either showControl or showLearn, depending on isLearn. The order of calls matters:
 * devicesBean must be set before onCreate, initView must run before initListener, and the EventBus
 * registration in onCreate is paired with the unregister in onDestroy.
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
import android.view.animation.RotateAnimation;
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
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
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
 * Implements View.OnClickListener so that one onClick serves every button. onClick first branches
 * on isLearn and then on the view id.
 */
public class FanA2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Selects learn mode over control mode. It is set by menu flag 4 and cleared by the title
     * function button. It decides the onClick branch, whether message 139 builds the learn or the
     * control layout, and whether LearnWhatEvent is accepted at all.
     */
    private boolean isLearn = false;
    private TitleView mTitleView;
    private View fragView;
    private TextView tv_cancel_load;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * fanBladeIv runs rotateAnimation while the last reported openFlag is "1". When
     * AppIdUtil.isBaseZhiKong() is true, both fan images are hidden and fan1006Iv is shown in
     * their place.
     */
    private ImageView fanIv,fanBladeIv;
    private ImageView localControlIv,fan1006Iv;
    private LinearLayout fanTopLl, learningLl;
    /**
     * Holds the device brand from devicesBean. It becomes the title when not empty, and it is the
     * default name in the save-to-code-library dialog.
     */
    private String fanName;
    private TextView windSpeed, windReduce, shakeHead, progressTv, openFan, closeFan, timing, learnInstruction, learnComplete, loadBackTv, windType;
    /**
     * These background views pulse with mAlphaAnimation in learn mode to point at the next key to
     * learn. The text views above them are the clickable ones.
     */
    private TextView windSpeedBg, windReduceBg, shakeheadbg, openFanBg, closeFanBg, timingBg,windTypeBg;

    private RelativeLayout progressRl, rl_learn_guide;

    /**
     * Check marks shown by learnShowMark for keys learned in this session. showControl hides them
     * again through clearMark.
     */
    private ImageView windSpeedMark, shakeHeadMark, openFanMark, closeFanMark, timingMark, windTypeMark;
    private LinearLayout fanContinueLearnLl;
    /**
     * Must be non-null before initView, onResume or any request runs. It supplies the id, model,
     * type, ziId, rid, cancelFlag and name used by every call in this class.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from devicesBean in initView. It is sent to most requests, is the macId of a reload,
     * and prefixes the preference key ziId+"003" that controls the learn guide.
     */
    private String ziId;

    private AlphaAnimation mAlphaAnimation;
    private RotateAnimation rotateAnimation;

    /**
     * One flag per key the device already has, set in message 139 from push keys "01" to "07".
     * They are only ever set to true here, so a later fetch can add keys but never takes one away.
     * showControl and showLearnInstruction read them.
     */
    private  boolean openTag = false,closeTag = false,shakeTag = false
            ,windTag = false,windReduceTag = false,timeTag = false,windTypeTag = false;
    private ImageView windAddIv,winReduceIv;
    /**
     * True while an infrared data download is shown. While it is true, the title back and function
     * buttons do nothing. Message 127 clears it when progress reaches the whole count.
     */
    private boolean isLoading = false;
    /**
     * The string form of devicesBean.getCancelFlag(). A value of "1" makes showLoadDiaolog offer a
     * reload.
     */
    private String cancelFlag;
    /**
     * Lets the save-to-code-library dialog be offered only once per fragment instance after a
     * finished download.
     */
    private boolean isShow = true;
    /**
     * Set by message 213 when a learn result arrives, and read by learnShowMark in onResume to
     * show the check marks.
     */
    private boolean isOpenLearn = false,isCloselearn = false,isShakeLearn = false,isSpeedLearn = false,isTypeLearn = false
            ,isTimelearn = false;

    /**
     * devicesBean is kept in a field, not in the arguments; onSaveInstanceState keeps it, so
     * onCreate restores it after the system rebuilds the fragment. The caller must also supply
     * arguments holding loadStatus and loadErrorType, because initView reads both.
     */
    public static FanA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FanA2Fragment sf = new FanA2Fragment();
        sf.devicesBean = devicesBean;
        return sf;
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. This handler forwards the
     * app-control payload as message 241, which checks the device type and openFlag and then
     * starts or stops the blade animation.
     */
    public void onEventMainThread(AppControlEvent event) {
        String appControl = event.getMsg();
        Log.e("nettyUtil", appControl);
        Message msg = new Message();
        msg.what = 241;
        msg.obj = appControl;
        callBackUiThread(msg);
    }

    /**
     * Forwards a local-control state as message 236. A payload of "1" shows localControlIv; any
     * other value hides it.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String localControl = event.getMsg();
        Log.e("nettyUtil", localControl);
        Message msg = new Message();
        msg.what = 236;
        msg.obj = localControl;
        callBackUiThread(msg);
    }

    public void onEventMainThread(LoadEvent event) {
        String loadMsg = event.getMsg();
        // Parses the payload here only to filter it. Progress for another device type is dropped,
        // so only downloads for "003" move this page's progress bar. Message 127 parses the same
        // string again to read the counts.
        if (JSON.parseObject(loadMsg, NettyEntity.class).getDeviceType().equals("003")) {
            Log.e("nettyUtilFan", loadMsg);
            Message msg = new Message();
            msg.what = 127;
            msg.obj = loadMsg;
            callBackUiThread(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the field is empty. An instance made by getInstance keeps its bean;
        // one rebuilt by the system has a null field and reads back the JSON that
        // onSaveInstanceState wrote.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here rather than in onCreateView, so events for this page are received for as
        // long as the fragment lives, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stored as a fastjson string under the key "devicesBean", the same key onCreate
            // reads.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    public void onEventMainThread(LearnWhatEvent event) {
        // Every page of the room pager gets the event; only the one in learn mode sent it.
        if (!isLearn) return;
        Message msg = new Message();
        msg.what = 213;
        msg.obj = event.getMsg();
        callBackUiThread(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. initView has to run before initListener because the listeners
        // are attached to the views that initView finds.
        fragView = View.inflate(getActivity(), R.layout.activity_fan_a2, null);

        initView(fragView);
        initListener();
        return fragView;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView. That is why showLoadDiaolog checks isInit
        // and why initView calls it a second time.
        showLoadDiaolog(getUserVisibleHint());
    }
    /**
     * Runs only when the page is visible and initView has already set up the views and fields. A
     * cancelFlag of "1" posts CanloopEvent(true) and then shows a modal dialog: flag 0 finishes
     * the host activity and flag 1 starts reloadInfrared("003").
     */
    private void showLoadDiaolog(boolean isVisibleToUser){
        if (isVisibleToUser && isInit) {
            // Appending an empty string turns any value into a string before the comparison.
            // Message 127 sets the bean's flag to 0, so once a download completes this prompt no
            // longer appears.
            cancelFlag = devicesBean.getCancelFlag()+"";
            if (cancelFlag.equals("1")) {
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog cd = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (flag == 0) {
                            //取消
                            getActivity().finish();
                        } else if (flag == 1) {
                            //确定,重新载入
                            reloadInfrared("003");
                        }
                    }
                });
                cd.setContent(R.string.Data_not_downloaded_reloaded);
                cd.setCancleBtn(R.string.cancel);
                cd.setSureBtn(R.string.sure);
                cd.setCancelable(false);
                cd.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the on/off status every time the page resumes, including on return from
        // LearnGuideA2Activity. A success arrives as 242, which starts or stops the blade.
        queryDeviceLastInfo(devicesBean.getId(), "003");
        // In learn mode the push keys are fetched again, so newly learned keys set their tags and
        // move the highlight. After that, the marks for results received as 213 are shown.
        if (isLearn) {
            selectConnDevicePushkey();
            learnShowMark();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so this instance stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a GET to subset/getLastStatus with the id, type, model and ziId. A reply with flag 1
     * is posted as 242 carrying the whole DeviceStateEntity. Any other reply, or a failure, is
     * posted as 243 with the text.
     */
    private void queryDeviceLastInfo(String deviceId, String devceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", devceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(result, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 242;
                    msg.obj = deviceStateEntity;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 243;
                    msg.obj = deviceStateEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 243;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Set at the very start of initView and never cleared. It stops showLoadDiaolog from reading
     * devicesBean-derived state before the views exist.
     */
    private boolean isInit = false;

    /**
     * Reads the bean and the arguments, finds every view, sets the title and its listener, and
     * then either shows the download overlay or fetches the key list.
     */
    private void initView(View fragView) {
        isInit = true;
       fanName  = devicesBean.getDeviceBrand();
       ziId = devicesBean.getZiId();
        // Both argument keys must be present, because toString is called on each value.
        Object loadlingStatus = getArguments().get("loadStatus");
        Object loadErrType = getArguments().get("loadErrorType");
        // Loading counts only when loadStatus is "1", the page is visible, and loadErrorType is
        // "003". For example, loadStatus "1" with loadErrorType "003" on the visible page shows
        // the overlay and delays the key fetch; the same status on a hidden page or for another
        // type does neither.
        if (loadlingStatus.toString().equals("1") && getUserVisibleHint() && loadErrType.toString().equals("003")){
            isLoading = true;
            // Broadcasts the loading state with the same flag that message 127 later posts as
            // false.
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        }
        else {
            isLoading = false;
        }
        DeviceCollectCheckBox deviceCollectCheckBox = fragView.findViewById(R.id.tv_device_collect);
        // The collect check box receives the whole bean to act on.
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        openFanMark = fragView.findViewById(R.id.tv_fan_open_mark);
        closeFanMark = fragView.findViewById(R.id.tv_fan_close_mark);
        timingMark = fragView.findViewById(R.id.tv_timing_mark);
        windSpeedMark = fragView.findViewById(R.id.tv_wind_speed_mark);
        shakeHeadMark = fragView.findViewById(R.id.tv_shake_head_mark);
        windTypeMark = fragView.findViewById(R.id.tv_wind_type_mark);
        windAddIv = fragView.findViewById(R.id.iv_wind_add);
        winReduceIv = fragView.findViewById(R.id.iv_wind_reduce);
        progressRl = fragView.findViewById(R.id.rl_progress_top);
        rl_learn_guide = fragView.findViewById(R.id.rl_learn_guide);
        loadBackTv = fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = fragView.findViewById(R.id.tv_cancel_load);
        openFan = fragView.findViewById(R.id.tv_fan_open);
        openFanBg = fragView.findViewById(R.id.tv_fan_open_bg);
        closeFan = fragView.findViewById(R.id.tv_fan_close);
        closeFanBg = fragView.findViewById(R.id.tv_fan_close_bg);
        timing = fragView.findViewById(R.id.tv_timing);
        timingBg = fragView.findViewById(R.id.tv_timing_bg);
        windSpeed = fragView.findViewById(R.id.tv_wind_speed);
        windSpeedBg = fragView.findViewById(R.id.tv_wind_speed_bg);
        windReduce = fragView.findViewById(R.id.tv_tv_windreduce);
        windReduceBg = fragView.findViewById(R.id.tv_tv_windreduce_bg);
        shakeHead = fragView.findViewById(R.id.tv_shake_head);
        shakeheadbg = fragView.findViewById(R.id.tv_shake_head_bg);
        windType = fragView.findViewById(R.id.tv_wind_type);
        windTypeBg = fragView.findViewById(R.id.tv_wind_type_bg);
        fanTopLl = fragView.findViewById(R.id.ll_fan_top);
        learnInstruction = fragView.findViewById(R.id.tv_learn_instruction);
        learningLl = fragView.findViewById(R.id.ll_learning);
        fanBladeIv = fragView.findViewById(R.id.iv_fan_blade);
        fanIv = fragView.findViewById(R.id.iv_fan);
        fan1006Iv = fragView.findViewById(R.id.iv_fan1006);
        progressTv = fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = fragView.findViewById(R.id.pg_horizontal_fan);

        mTitleView = fragView.findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();
        // An empty brand falls back to the fan string resource for the title.
        if (!fanName.isEmpty()){
            mTitleView.setHead(fanName);
        }else {
            mTitleView.setHead(R.string.fan);
        }

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once and reused by messages 241 and 242 whenever the blade should spin.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate360_fan_anim);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back is ignored while a download is running, so the page cannot be left through
                // the title bar mid-download.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // In learn mode the function button leaves learn mode. isLearn is cleared first,
                // so the key fetch it starts comes back as 139 and builds the control layout.
                // Outside learn mode the button opens the bottom menu.
                if (!isLoading) {
                    if (isLearn){
                        isLearn = false;
                        selectConnDevicePushkey();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    }else {
                        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int flag) {
                                // Menu flags: 1 deletes after a confirm, 2 saves to the code
                                // library, 3 opens VoiceDeclareActivity, 4 enters learn mode, 5
                                // renames, and 7 opens DeviceOtherNameActivity. Flags 1, 2, 4 and
                                // 5 are refused with a toast when AddressNameUtil.isVirtual(ziId)
                                // is true.
                                switch (flag){
                                    case 1:
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmDialog cd = new ConfirmDialog(getContext(), new Callback() {
                                            @Override
                                            public void callback(int flag) {
                                                // Only the confirm button, flag 1, deletes the
                                                // device. Success arrives as 23 and failure as 24.
                                                if (flag == 1) {
                                                    deleteChildDevice("003",ziId);
                                                }
                                            }
                                        });
                                        cd.setContent(R.string.sure_delete_device);
                                        cd.setCancleBtn(R.string.cancel);
                                        cd.setSureBtn(R.string.sure);
                                        cd.setCancelable(false);
                                        cd.show();
                                        break;
                                    case 3:
                                        Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent.putExtra("tag","003");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                            return;
                                        }
                                        // isLearn must be true before the fetch is made, so that
                                        // the 139 reply calls showLearn rather than showControl.
                                        isLearn = true;
                                       selectConnDevicePushkey();
                                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        break;
                                    case 2:
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                            return;
                                        }
                                        showSavecode();
                                        break;
                                    case 5:
                                        if (AddressNameUtil.isVirtual(ziId)){
                                            ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                            return;
                                        }
                                        ConfirmNameDialog cnd = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int weakPosition, String Name) {
                                                // Position 1 is the confirm button. A name that is
                                                // empty or only whitespace is dropped. Any other
                                                // name is sent as typed, without trimming, so "  Fan
                                                // " is sent with its spaces.
                                                if (weakPosition==1){
                                                    if (TextUtils.isEmpty(Name.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(Name);
                                                }
                                            }
                                        });
                                        // The field is limited to 12 ems and starts out holding
                                        // the current title.
                                        cnd.setMaxEms(12);
                                        cnd.setOldName(mTitleView.getHead());
                                        cnd.setContent("修改设备名称");
                                        cnd.setCancleBtn(R.string.cancel);
                                        cnd.setSureBtn(R.string.sure);
                                        cnd.setCancelable(false);
                                        cnd.show();
                                        break;
                                    case 7:
                                        Intent deviceOtherNameIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        deviceOtherNameIntent.putExtra("ziId", ziId);
                                        deviceOtherNameIntent.putExtra("deviceType", devicesBean.getDeviceType());
                                        deviceOtherNameIntent.putExtra("deviceModel",  devicesBean.getDeviceModel());
                                        deviceOtherNameIntent.putExtra("addressId", devicesBean.getAddressId());
                                        deviceOtherNameIntent.putExtra("deviceId", devicesBean.getId());
                                        startActivity(deviceOtherNameIntent);
                                        break;

                                }
                            }
                        });
                        deviceBottomDialog.setContent("保存到码库");
                        deviceBottomDialog.setCancelable(false);
                        // The menu window is placed at the bottom of the screen and stretched to
                        // full width through its layout attributes.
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
        // While loading, the overlay stays up and the key fetch waits until message 127 reports
        // completion. Otherwise the keys are fetched now to build the control layout.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            selectConnDevicePushkey();
        }

        // Tried here as well because setUserVisibleHint may have run while isInit was still false.
        showLoadDiaolog(getUserVisibleHint());
        if(AppIdUtil.isBaseZhiKong()){
            fan1006Iv.setVisibility(View.VISIBLE);
            fanIv.setVisibility(View.GONE);
            fanBladeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Offers to save the current codes under a name, pre-filled with the brand. Position 1
     * confirms; a blank name shows a toast and sends nothing. Success arrives as 85 and failure as
     * 86.
     */
    private void showSavecode() {

        SaveCodeDialog saveCodeDialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int pos, String codeName, String id) {
                if (pos == 1) {
                    if (TextUtils.isEmpty(codeName.trim())) {
                        ToastUtil.show(getContext(),"请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(codeName, id);
                }
            }
        });
        saveCodeDialog.setOldName(fanName);
        saveCodeDialog.setCancleBtn("不用了");
        saveCodeDialog.setSureBtn(R.string.sure);
        saveCodeDialog.setCancelable(false);
        saveCodeDialog.show();
    }

    /**
     * On a successful request, 259 shows the progress overlay, and later LoadEvent messages fill
     * it in. A rejected reply or a failure shows its error (136).
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The ziId goes out as macId, and the rid comes from the bean.
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                Message msg = Message.obtain();
                if (1 == simpleEntty.getFlag()) {
                    msg.what = 259;
                    msg.obj = simpleEntty;
                } else {
                    msg.what = 136;
                    msg.obj = simpleEntty.getMsg();
                }
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 136;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Every listener is this fragment. progressRl gets a listener even though onClick has no case
     * for it, which makes it clickable, so taps on the overlay are consumed and do not reach the
     * buttons beneath it.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    /**
     * Set when a download completes and cleared when the guide is tapped. Together with the stored
     * ziId+"003" flag, it decides whether message 139 shows the learn guide.
     */
    private boolean isShowLearnGuide = false;

    @Override
    public void onClick(View v) {

        // In learn mode a key button opens the learn guide with its number instead of sending a
        // command. tv_cancel_load is handled only in the control branch.
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_fan_open:
                    //开学习指导
                    toLearnByNmber(1);
                    break;
                case R.id.tv_fan_close:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_shake_head:
                    toLearnByNmber(2);
                    break;
                case R.id.tv_wind_speed:
                    toLearnByNmber(3);
                    break;
                case R.id.tv_tv_windreduce:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_timing:
                    toLearnByNmber(4);
                    break;
                case R.id.tv_wind_type:
                    toLearnByNmber(5);
                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    // Storing false keeps the guide hidden on later key fetches unless a download
                    // has just finished.
                    SharedpreferencesUtil.save(ziId+"003", false);
                    break;
                case R.id.tv_load_back:
                    // Storing true makes the next 139 show the guide again for this ziId.
                    SharedpreferencesUtil.save(ziId+"003", true);
                    if (isLoading) {
                        // When a download is in progress, an EventCloseEntity is posted before the
                        // activity finishes.
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                    break;
            }
        } else {
            switch (v.getId()){
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save(ziId+"003", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }

                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide = false;
                    SharedpreferencesUtil.save(ziId+"003", false);
                    break;
                case R.id.tv_shake_head:
                    // Read at click time. When local control is on, the phone vibrates and a code
                    // goes out through NettyManager. Otherwise subsetControl sends the named
                    // operation to the server.
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0302"));
                    }else {
                        subsetControl("oscillation");
                    }

                    break;
                case R.id.tv_wind_speed:
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0303"));
                    }else {
                        subsetControl("speedplus");
                    }

                    break;
                case R.id.tv_tv_windreduce:
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0307"));
                    }else {
                        subsetControl("speedreduce");
                    }

                    break;
                case R.id.tv_fan_open:
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0301"));
                    }else{
                        subsetControl("power");
                    }

                    break;
                case R.id.tv_fan_close:
                    // The blade stops at once on power-off, before any reply. Power-on does not
                    // start it; the blade waits for a 241 or 242 that reports openFlag "1".
                    fanBladeIv.clearAnimation();
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0305"));
                    }else {
                        subsetControl("poweroff");
                    }

                    break;
                case R.id.tv_timing:
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0304"));
                    }else {
                        subsetControl("timer");
                    }
                    break;
                case R.id.tv_wind_type:
                    if (Constans.isLocalControl){
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0306"));
                    }else {
                        subsetControl("mode");
                    }
                    break;
            }
        }
    }

    /**
     * Passes the key number as learnGuide, along with the ids the guide needs, and starts the
     * activity with request code 1004. Learned keys are picked up when onResume fetches the key
     * list again.
     */
    private void toLearnByNmber(int i) {
        Intent intent2 = new Intent(getContext(), LearnGuideA2Activity.class);
        intent2.putExtra("learnGuide", i);
        intent2.putExtra("ziId", ziId);
        intent2.putExtra("deviceType", "003");
        intent2.putExtra("deviceId", devicesBean.getId());
        intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent2, 1004);
    }

    /**
     * The activity finishes only when the server accepts the cancel. A refusal or a failure shows
     * its error (170).
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "003");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    getActivity().finish();
                } else {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Every reply and event in this class ends up here, keyed by msg.what: 242/243 status, 139/140
     * keys, 259/136 reload, 127 progress, 213 learned key, 236 local icon, 241 app control, 23/24
     * delete, 71/72 rename, 85/86 save, and 170 control or cancel errors.
     */
    private void callBackUiThread(Message msg) {
        // Codes with no case here, such as 243, are ignored, so those failures change nothing on
        // screen.
        switch (msg.what) {
            case 136:
            case 140:
                // A failed key fetch or reload: the dialog of a finished download goes, the error shows.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 23:
                ToastUtil.show(getContext(),"删除成功");
                // After the success toast the page closes through delayFinish(2000).
                delayFinish(2000);
                break;
            case 24:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case 71:
                // subsetModify stores the new name in the bean before posting 71, so the title
                // reads the updated name.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case 85:
                ToastUtil.show(getContext(),"保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 259:
                // The server accepted the reload. The overlay appears, and later LoadEvent
                // messages fill in its progress.
                progressRl.setVisibility(View.VISIBLE);
                break;

            case 127://接收指令
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                // Both counts must be decimal integer strings. The percentage is truncated by the
                // int cast: countNum "8" with loadNum "3" gives 3/8 = 0.375, which shows as 37.
                int totalFlag = Integer.parseInt(nettyEntity.getCountNum());
                int pFlag = Integer.parseInt(nettyEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (100 * ((float) pFlag / (float) totalFlag)));

                // The download is complete only when the ratio equals exactly 1.0f, meaning
                // loadNum equals countNum; for example, 8 of 8. At that point loading ends, the
                // overlay hides, and the guide is marked to show.
                if (((float) pFlag / (float) totalFlag) == 1.0f) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide = true;
                    progressRl.setVisibility(View.GONE);
                    // A loading dialog is opened only if none is already showing. The 139 reply to
                    // the key fetch below dismisses it, or a 140 failure does.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

                    }else {
                        initLoadDialog();
                    }

                    // The key fetch runs after delayExec(…, 2000) to rebuild the layout with the
                    // newly downloaded keys.
                    delayExec(()-> {selectConnDevicePushkey();return null;},2000);
                        // Clearing the flag stops showLoadDiaolog from offering another reload on
                        // later visibility changes. The CanloopEvent then carries isLoading as
                        // false.
                        devicesBean.setCancelFlag(0);
                        EventBus.getDefault().post(new CanloopEvent(isLoading));
                        if (isShow) {
                            isShow = false;
                            showSavecode();
                        }

                }
                break;

            case 139:
                // A null or empty key list leaves every tag as it was, but the layout, the dialog
                // and the guide steps below still run.
                List<KeyEntity.ObjEntity> obj = ((KeyEntity) msg.obj).getObj();
                if (obj == null || obj.size() == 0) {
                } else {
                    for (int i = 0; i < obj.size(); i++) {
                        Log.i("getPushKey", "FanA2Activity callBackUiThread()" + obj.get(i).getPushKey());
                        String pushKey = obj.get(i).getPushKey();
                        // Entries without a push key are skipped.
                        if (pushKey == null) {
                            continue;
                        }
                        switch (pushKey) {
                            case "01":
                               openTag = true;
                                break;
                            case "02":
                                shakeTag = true;
                                break;
                            case "03":
                                windTag = true;
                                break;
                            case "04":
                                timeTag = true;
                                break;
                            case "05":
                                closeTag = true;
                                break;
                            case "06":
                                windTypeTag = true;
                                break;
                            case "07":
                                windReduceTag = true;
                                break;
                        }
                    }
                }

                // The tags have already been updated above, so the layout that is built reflects
                // the latest keys.
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }

                // Closes the dialog opened when a download completed.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The guide shows after a finished download, or while the stored ziId+"003" flag
                // is true. Tapping the guide stores false; leaving with back stores true.
                if (isShowLearnGuide || SharedpreferencesUtil.get(ziId+"003") ) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }

                break;
            case 213:
                // The learnGuide numbers from onClick: "1" open, "2" shake, "3" speed up, "4"
                // timer, "5" wind type, "6" close. The marks show in onResume.
                switch ((String) msg.obj) {
                    case "1":
                        isOpenLearn = true;
                        break;
                    case "2":
                        isShakeLearn = true;
                        break;
                    case "3":
                        isSpeedLearn = true;
                        break;
                    case "4":
                        isTimelearn = true;
                        break;
                    case "5":
                        isTypeLearn = true;
                        break;
                    case "6":
                        isCloselearn = true;
                        break;
                }
                break;
            case 236:
                // The payload must be a non-null string. "1" shows the local control icon and
                // anything else hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 170:
                ToastUtil.show(getContext(),(String) msg.obj);
                break;
            case 242:
                DeviceStateEntity deviceStateEntity1 = (DeviceStateEntity) msg.obj;
                // The reply from getLastStatus drives the blade: openFlag "1" spins it and any
                // other value stops it.
                if (deviceStateEntity1.getData().getOpenFlag().equals("1")){
                    fanBladeIv.startAnimation(rotateAnimation);
                }else {
                    fanBladeIv.clearAnimation();
                }
                break;

            case 241:
                NettyEntity nettyEntity1 = JSON.parseObject(msg.obj.toString(),NettyEntity.class);
                // Ignores payloads for other device types. An empty openFlag leaves the blade as
                // it is; "1" spins it and shows a toast, and any other value stops it.
                if (nettyEntity1.getDeviceType().equals("003")){
                    if (!TextUtils.isEmpty(nettyEntity1.getOpenFlag())){
                        if (nettyEntity1.getOpenFlag().equals("1")){
                            fanBladeIv.startAnimation(rotateAnimation);
                            ToastUtil.show(getContext(),"风扇已打开");
                        }else{
                            fanBladeIv.clearAnimation();
                        }
                    }
                }

        }
    }

    /**
     * Creates a new dialog on each call and keeps it in mLoadingDialog, so that messages 136, 139
     * and 140 can dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Posts to subset/modify with an empty JSON body. The name is added only when non-empty. Flag
     * 1 updates the bean's name and posts 71; a refusal or failure posts 72 with its text.
     */
    private void subsetModify(String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message msg = Message.obtain();
                    msg.what = 71;
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 72;
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 72;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * The ziId parameter hides the field, but the caller passes the field's value. The type sent
     * comes from the bean. Success posts 23 and anything else posts 24.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 24;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 24;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Shows the top bar and the learning area, then enables every key with full opacity so that
     * any key can be tapped to learn. Finally it highlights the first key that has not been
     * learned.
     */
    private void showLearn() {
        // Loaded again on each call. The new instance is the one showLearnInstruction starts on
        // the chosen background.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);

        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }

    /**
     * Checks the keys in a fixed order: open, close, shake, speed up, speed down, wind type,
     * timer. The first missing key gets its instruction text and a pulsing background. For
     * example, if open and close are learned but shake is not, the shake text shows and
     * shakeheadbg pulses. If every key is present, the open key is highlighted again.
     */
    private void showLearnInstruction() {
        if (!openTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!closeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        }  else if (!shakeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.shake_head);
            shakeheadbg.startAnimation(mAlphaAnimation);
        }
    else if (!windTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_speed_add);
            windSpeedBg.startAnimation(mAlphaAnimation);
        }
    else if (!windReduceTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_speed_reduce);
            windReduceBg.startAnimation(mAlphaAnimation);
        }
    else if (!windTypeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.wind_type);
            windTypeBg.startAnimation(mAlphaAnimation);
        }
    else if (!timeTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        }
        else {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        }
    }

    /**
     * Stops the pulse on all seven backgrounds, so that only the background started next is
     * animated.
     */
    private void clearAlph(){
        shakeheadbg.clearAnimation();
        windSpeedBg.clearAnimation();
        windReduceBg.clearAnimation();
        timingBg.clearAnimation();
        openFanBg.clearAnimation();
        closeFanBg.clearAnimation();
        windTypeBg.clearAnimation();

    }

    /**
     * Shows a check mark for each learn result that arrived as 213. The marks stay until
     * showControl calls clearMark.
     */
    private void learnShowMark() {
        if (isCloselearn) closeFanMark.setVisibility(View.VISIBLE);
        if (isOpenLearn) openFanMark.setVisibility(View.VISIBLE);
        if (isShakeLearn) shakeHeadMark.setVisibility(View.VISIBLE);
        if (isTypeLearn) windTypeMark.setVisibility(View.VISIBLE);
        if (isTimelearn) timingMark.setVisibility(View.VISIBLE);
        if (isSpeedLearn) windSpeedMark.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the dimming and disabling that showControl applies to missing keys, so every key can
     * be tapped in learn mode.
     */
    private void setLearnAlph() {
        windSpeed.setAlpha(1);
        windAddIv.setAlpha(1);
        windSpeed.setEnabled(true);

        windReduce.setAlpha(1);
        winReduceIv.setAlpha(1);
        windReduce.setEnabled(true);

        shakeHead.setAlpha(1);
        shakeHead.setEnabled(true);

        openFan.setAlpha(1);
        openFan.setEnabled(true);

        windType.setAlpha(1);
        windType.setEnabled(true);

        timing.setAlpha(1);
        timing.setEnabled(true);

        closeFan.setAlpha(1);
        closeFan.setEnabled(true);
    }

    /**
     * Leaves learn mode visually: pulses and marks are cleared, the menu icon returns, and the
     * learn areas are hidden. Each key whose tag is false is dimmed to 0.5 alpha and disabled. For
     * example, with only push keys "01" and "05" received, only open and close stay usable.
     */
    private void showControl() {
        clearAlph();
        clearMark();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);

        learningLl.setVisibility(View.GONE);
        // The speed buttons dim their arrow icon along with the text.
        if (!windTag) {
            windSpeed.setAlpha(.5f);
            windAddIv.setAlpha(.5f);
            windSpeed.setEnabled(false);
        }else{
            windSpeed.setAlpha(1);
            windAddIv.setAlpha(1);
            windSpeed.setEnabled(true);
        }
        if (!windReduceTag) {
            windReduce.setAlpha(.5f);
            winReduceIv.setAlpha(.5f);
            windReduce.setEnabled(false);
        }else{
            windReduce.setAlpha(1);
            winReduceIv.setAlpha(1);
            windReduce.setEnabled(true);
        }

        if (!shakeTag) {
            shakeHead.setAlpha(.5f);
            shakeHead.setEnabled(false);
        }else {
            shakeHead.setAlpha(1);
            shakeHead.setEnabled(true);
        }

        if (!openTag) {
            openFan.setAlpha(.5f);
            openFan.setEnabled(false);
        }else {
            openFan.setAlpha(1);
            openFan.setEnabled(true);
        }

        if (!closeTag) {
            closeFan.setAlpha(.5f);
            closeFan.setEnabled(false);
        }else {
            closeFan.setAlpha(1);
            closeFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(.5f);
            timing.setEnabled(false);
        }else {
            timing.setAlpha(1);
            timing.setEnabled(true);
        }

        if (!windTypeTag) {
            windType.setAlpha(.5f);
            windType.setEnabled(false);
        }else {
            windType.setAlpha(1);
            windType.setEnabled(true);
        }


    }

    private void clearMark() {
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep the fragment
     * alive. handleMessage passes each message to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<FanA2Fragment> weakReference;

        public UIHandle(FanA2Fragment fanActivity) {
            weakReference = new WeakReference<FanA2Fragment>(fanActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * The dialog opened at download completion. It is dismissed by 136, 139 or 140.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Posts the type and ziId to yky/selectConnDevicePushkey. Flag 1 posts 139 with the KeyEntity;
     * a refusal or failure posts 140 with its text. It is called from initView, from onResume in
     * learn mode, from the learn toggles, and after a download.
     */
    private void selectConnDevicePushkey() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsynew("yky/selectConnDevicePushkey?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectConnDevicePushkey", "ShareDeviceActivity onSuccess()" + result);
                KeyEntity baseEntity = JSON.parseObject(result, KeyEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 139;
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 140;
                    msg.obj = baseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 140;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Vibrates, then posts the operation name (such as "power" or "timer") with the device ids. A
     * successful reply changes nothing here; a refusal or failure is posted as 170 and shown as a
     * toast.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        params.put("oper", key);

        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                } else {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Saves the current codes under codeName for this device id. Flag 1 posts 85, which shows the
     * saved toast; anything else posts 86 with the error text.
     */
    private void infraredHistoryAdd(String codeName, String id) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("name", codeName);
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 85;
                    msg.obj = codeName;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 86;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 86;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }
}
