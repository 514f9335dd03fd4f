/*
 * Shows the remote-control screen for one infrared device of type "029" and drives it through HTTP
 * requests and EventBus pushes. Each server reply or push becomes a Message, and its what code
 * picks a branch in callBackUiThread, which updates the views. A key list fetched from the server
 * sets a learned flag per key. In control mode, unlearned keys are dimmed and disabled. In learn
 * mode, every key opens a learning screen and the next unlearned key blinks. While the code set is
 * still downloading, a progress panel stands in for the key fetch until the pushed count reaches
 * its total.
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
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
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
 * One instance serves one device bean. The fragment acts as the EventBus subscriber and as the
 * click listener for every key view.
 */
public class AirCleanerFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Key buttons. Each one maps to the same key name, such as "power", in onClick and in
     * setIsLearned.
     */
    private TextView openFan,closeFan,timing,childlock,auto,atomize,sleep,
    anion,sterilize,windAdd,windReduce,loadBackTv,tv_cancel_load,learnInstruction;
    /**
     * Background views behind the keys. In learn mode the next key to learn blinks through its
     * background, and clearAlph stops all of them.
     */
    private TextView openFanBg,closeFanBg,timingBg,childlockBg,autoBg,atomizeBg,sleepBg,
            anionBg,sterilizeBg,windAddBg,windReduceBg;
    private View fragView;
    /**
     * Device this screen controls. It is set by getInstance or restored in onCreate, and most
     * requests read it, so it must be non-null before onCreateView runs.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from the bean in initView. It goes with most requests and forms the preference key
     * ziId+"029".
     */
    private String ziId;
    private TitleView mTitleView;
    /**
     * Learned flags, one per key, raised by setIsLearned from the server key list. showControl
     * dims every key whose flag is false, and showLearnInstruction walks the flags to pick the
     * next key to learn.
     */
    private boolean openTag=false,closeTag=false,timeTag=false,childlockTag=false,
            autoTag=false,atomizeTag=false,sleepTag=false,anionTag=false,sterilizeTag,windAddTag,windReduceTag;
    /**
     * Blink animation. showLearn loads it before showLearnInstruction starts it on a background
     * view.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Dialog shown by initLoadDialog when a download completes. It is dismissed once the key list
     * (139) or a key-fetch error (120, 140) arrives.
     */
    private LoadingDialog mLoadingDialog;
    private LinearLayout fanTopLl,learningLl;
    /**
     * True in learn mode. onClick then opens learning screens instead of sending commands, and a
     * key-list reply shows the learn views.
     */
    private boolean isLearn=false;
    private ImageView localControlIv,windAddIv,windReduceIv,fanBladeIv;
    /**
     * Text form of the bean's cancel flag. The value "1" makes showLoadDiaolog offer to reload the
     * code set.
     */
    private String cancelFlag;
    /**
     * isLoading marks a download in progress and blocks the title back and function buttons.
     * isShow is true when the arguments carry acStateTag. isShowLearnGuide is raised after a
     * download completes so that the learn guide shows.
     */
    private boolean isLoading=false,isShow=false,isShowLearnGuide=false;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout progressRl,rl_learn_guide;
    /**
     * Device brand, used as the title when it is not empty.
     */
    private String fanName;
    /**
     * Spinning blade animation. It starts when the device reports on and is cleared when it
     * reports off.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Set by initView. showLoadDiaolog does nothing until this is true, because setUserVisibleHint
     * can be called before the view is built.
     */
    private boolean isInit=false;

    /**
     * The device is handed over directly rather than through arguments, which the caller replaces;
     * onSaveInstanceState keeps it, so onCreate restores it after the system rebuilds the
     * fragment. Arguments must still carry "loadStatus" and "loadErrorType", because initView
     * calls toString on both.
     */
    public static AirCleanerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean1){
        AirCleanerFragment airCleanerFragment=new AirCleanerFragment();
        airCleanerFragment.devicesBean=devicesBean1;
        return airCleanerFragment;
    }


    /**
     * EventBus delivers this on the main thread. The raw push text goes to callBackUiThread as
     * code 241, which parses it and filters it by device.
     */
    public void onEventMainThread(AppControlEvent appControl) {
        String msg = appControl.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * A local-control push carries a flag string. Code 236 shows the local-control icon only when
     * the flag is "1".
     */
    public void onEventMainThread(LocalControlEvent localControl) {
        String msg = localControl.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * Learning pushes are received here but cause no action, so they do not change this screen.
     */
    public void onEventMainThread(LearnWhatEvent learnWhat) {

    }

    /**
     * Download progress pushes arrive for every device type. Only those whose type is "029" reach
     * the progress branch (127).
     */
    public void onEventMainThread(LoadEvent loadEvent){
        String msg = loadEvent.getMsg();
        NettyEntity nettyEntity= JSON.parseObject(msg, NettyEntity.class);
        if(nettyEntity.getDeviceType().equals("029")){
            Log.e("nettyUtilFan", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            callBackUiThread(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bean is rebuilt from the JSON saved in onSaveInstanceState only when getInstance did
        // not supply one.
        super.onCreate(savedInstanceState);
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // The bean is stored as a fastjson string under "devicesBean", the key onCreate reads
            // back.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. initView must run before initListener, because
        // initListener uses the views that initView finds.
        fragView=View.inflate(getActivity(), R.layout.activity_air_cleaner,null);
        initView(fragView);
        initListener();
        return fragView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs each time visibility changes, so the reload prompt can appear again when the
        // page becomes visible.
        showLoadDiaolog(getUserVisibleHint());
    }
    /**
     * Offers to reload the code set when the page is visible, the views exist and the bean's
     * cancel flag reads "1". Cancel (0) closes the activity and sure (1) calls reloadInfrared. The
     * prompt is not cancelable, so the user must pick one of the two.
     */
    private void showLoadDiaolog(boolean isVisibleToUser){
        if(isVisibleToUser&&isInit){
            // Concatenating with an empty string turns the flag into text, whatever type the
            // getter returns. For example, an int 1 becomes "1".
            cancelFlag=""+devicesBean.getCancelFlag();
            if(cancelFlag.equals("1")){
                // Posts CanloopEvent(true) before the prompt, the same flag value posted when
                // loading or learning begins.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("029");
                                break;
                            default:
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
        // Refreshes the on/off state each time the page resumes; code 242 spins or stops the
        // blade. In learn mode it also refetches keys, so a key just taught on the learning screen
        // is marked learned and the blink moves on.
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(),"029");
        if(isLearn){
            subsetGetControlKeys();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the device's last reported state. Flag 1 sends the entity as code 242. A refusal or
     * a failure sends 243, which has no case in callBackUiThread and so shows nothing.
     */
    private void queryDeviceLastInfo(String deviceId,String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId) ;
        params.put("deviceType", deviceType) ;
        params.put("deviceModel", devicesBean.getDeviceModel()) ;
        params.put("ziId", ziId) ;

        // The parameters go out with a GET request to the getLastStatus path.
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()"+respone);

                DeviceStateEntity deviceInfoEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceInfoEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 242;
                    msg.obj = deviceInfoEntity;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 243;
                    msg.obj = deviceInfoEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 243;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    private void initView(View fragView){
        // Set first, so the showLoadDiaolog call at the end of this method can act.
        isInit=true;
        fanName=devicesBean.getDeviceBrand();
        ziId=devicesBean.getZiId();
        // Loading mode needs all three conditions: loadStatus "1", the page visible, and
        // loadErrorType "029". For example, loadStatus "1" on a page that is not yet visible
        // leaves isLoading false, and the keys are fetched instead.
        if(getArguments().get("loadStatus").toString().equals("1")&&getUserVisibleHint()&&getArguments().get("loadErrorType").toString().equals("029")){
            isLoading=true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        }else {
            isLoading=false;
        }
        // Only the presence of acStateTag matters, not its value.
        if(getArguments().get("acStateTag")!=null){
            isShow=true;
        }else {
          isShow=false;
        }
        DeviceCollectCheckBox deviceCollectCheckBox=fragView.findViewById(R.id.tv_device_collect);
        // The collect checkbox receives the bean directly.
        deviceCollectCheckBox.setDevicesBean(devicesBean);

        localControlIv=fragView.findViewById(R.id.iv_local_control);
        windAddIv=fragView.findViewById(R.id.iv_wind_add);
        windReduceIv=fragView.findViewById(R.id.iv_wind_reduce);
        progressRl=fragView.findViewById(R.id.rl_progress_top);
        rl_learn_guide=fragView.findViewById(R.id.rl_learn_guide);
        loadBackTv=fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load=fragView.findViewById(R.id.tv_cancel_load);
        openFan=fragView.findViewById(R.id.tv_fan_open);
        closeFan=fragView.findViewById(R.id.tv_fan_close);
        timing=fragView.findViewById(R.id.tv_timing);
        childlock=fragView.findViewById(R.id.tv_childlock);
        auto=fragView.findViewById(R.id.tv_auto);
        atomize=fragView.findViewById(R.id.tv_atomize);
        sleep=fragView.findViewById(R.id.tv_sleep);
        anion=fragView.findViewById(R.id.tv_anion);
        sterilize=fragView.findViewById(R.id.tv_sterilize);
        windAdd=fragView.findViewById(R.id.tv_wind_add);
        windReduce=fragView.findViewById(R.id.tv_wind_reduce);

        openFanBg=fragView.findViewById(R.id.tv_fan_open_bg);
        closeFanBg=fragView.findViewById(R.id.tv_fan_close_bg);
        timingBg=fragView.findViewById(R.id.tv_timing_bg);
        childlockBg=fragView.findViewById(R.id.tv_childlock_bg);
        autoBg=fragView.findViewById(R.id.tv_auto_bg);
        atomizeBg=fragView.findViewById(R.id.tv_atomize_bg);
        sleepBg=fragView.findViewById(R.id.tv_sleep_bg);
        anionBg=fragView.findViewById(R.id.tv_anion_bg);
        sterilizeBg=fragView.findViewById(R.id.tv_sterilize_bg);
        windAddBg=fragView.findViewById(R.id.tv_wind_add_bg);
        windReduceBg=fragView.findViewById(R.id.tv_wind_reduce_bg);




        fanTopLl=fragView.findViewById(R.id.ll_fan_top);
        learnInstruction=fragView.findViewById(R.id.tv_learn_instruction);
        learningLl=fragView.findViewById(R.id.ll_learning);
        fanBladeIv=fragView.findViewById(R.id.iv_fan_blade);

        progressTv=fragView.findViewById(R.id.tv_progress_top);
        mProgressBar=fragView.findViewById(R.id.pg_horizontal_fan);


        mTitleView= (TitleView) fragView.findViewById(R.id.title_fan);
        mTitleView.clearBackGroud();
        // The brand is used as the title, and an empty brand falls back to a fixed default title.
        if(!fanName.isEmpty())
        mTitleView.setHead(fanName);
        else
            mTitleView.setHead("净化器");

        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Loaded once here and reused by codes 241 and 242 to spin the blade.
        rotateAnimation= (RotateAnimation) AnimationUtils.loadAnimation(getContext(),R.anim.rotate360_fan_anim);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While a download runs, the title back button is ignored; the load panel's own
                // back button still closes the screen.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                // In learn mode the function button exits learning: isLearn becomes false and the
                // key refetch makes case 139 call showControl. Outside learn mode it opens the
                // device menu.
                if(!isLoading) {
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        // Menu positions: 1 deletes after a confirm, 2 calls showSavecode, 3 opens
                        // VoiceDeclareActivity, 4 enters learn mode, 5 renames, 7 opens
                        // DeviceOtherNameActivity, and any other position does nothing. Positions
                        // 1, 2, 4 and 5 show a refusal toast instead when
                        // AddressNameUtil.isVirtual(ziId) is true.
                        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int position) {
                                switch (position) {
                                    case 1:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                                @Override
                                                public void callback(int position) {
                                                    // Only the sure button (1) deletes the device.
                                                    if (position == 1) {
                                                        deleteChildDevice("029", ziId);
                                                    }
                                                }
                                            });
                                            confirmDialog.setContent(R.string.sure_delete_device);
                                            confirmDialog.setCancleBtn(R.string.cancel);
                                            confirmDialog.setSureBtn(R.string.sure);
                                            confirmDialog.setCancelable(false);
                                            confirmDialog.show();
                                        }
                                        break;
                                    case 2:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            showSavecode();
                                        }
                                        break;
                                    case 3:
                                        Intent intent1 = new Intent(getContext(), VoiceDeclareActivity.class);
                                        intent1.putExtra("tag", "029");
                                        startActivity(intent1);
                                        break;
                                    case 4:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            // Entering learn mode refetches keys, so case 139
                                            // calls showLearn with the current flags.
                                            isLearn = true;
                                            subsetGetControlKeys();
                                            EventBus.getDefault().post(new CanloopEvent(isLearn));
                                        }
                                        break;
                                    case 5:
                                        if (AddressNameUtil.isVirtual(ziId)) {
                                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        } else {
                                            ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                                @Override
                                                public void callback(int position, String cusName) {
                                                    switch (position) {
                                                        case 1:
                                                            // A blank or whitespace-only name is dropped without
                                                            // a message, and no request is sent.
                                                            if (TextUtils.isEmpty(cusName.trim())) {
                                                                return;
                                                            }
                                                            subsetModify(cusName);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                            confirmNameDialog.setMaxEms(12);
                                            // Prefills the current title, which may be the brand
                                            // or the default title.
                                            confirmNameDialog.setOldName(mTitleView.getHead());
                                            confirmNameDialog.setContent("修改设备名称");
                                            confirmNameDialog.setCancleBtn(R.string.cancel);
                                            confirmNameDialog.setSureBtn(R.string.sure);
                                            confirmNameDialog.setCancelable(false);
                                            confirmNameDialog.show();
                                        }
                                        break;
                                    case 7:
                                        Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                        intent.putExtra("ziId", ziId);
                                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                        intent.putExtra("addressId", devicesBean.getAddressId());
                                        intent.putExtra("deviceId", devicesBean.getId());
                                        startActivity(intent);
                                        break;
                                }
                            }
                        });
                        deviceBottomDialog.setContent("保存到码库");
                        deviceBottomDialog.setCancelable(false);
                        // Places the menu at the bottom of the window and stretches it to full
                        // width.
                        Window dialogWindow = deviceBottomDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取窗口属性
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialogWindow.setAttributes(lp);
                        deviceBottomDialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // While loading, keys are not fetched here; the progress branch (127) fetches them after
        // the download completes.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
            subsetGetControlKeys();
        }
        // Opens the save dialog at start when acStateTag was present.
        if(isShow){
            showSavecode();
        }

        // The first call with isInit true, so a visible page may get the reload prompt here.
        showLoadDiaolog(getUserVisibleHint());
    }

    /**
     * Opens the save-to-library dialog with the brand prefilled. Sure (1) with a non-blank name
     * calls infraredHistoryAdd, while a blank name only shows a toast.
     */
    private void showSavecode(){
        SaveCodeDialog saveCodeDialog = new SaveCodeDialog(getContext(), new Callback3() {
            @Override
            public void callback(int position, String cusName, String saveType) {
                switch (position) {
                    case 1:
                        if (TextUtils.isEmpty(cusName.trim())) {
                            ToastUtil.show(getContext(), "请输入码库名称");
                            return;
                        }
                        infraredHistoryAdd(cusName, saveType);

                        break;
                    default:
                        break;
                }
            }
        });
        saveCodeDialog.setOldName(devicesBean.getDeviceBrand());
        saveCodeDialog.setCancleBtn("不用了");
        saveCodeDialog.setSureBtn(R.string.sure);
        saveCodeDialog.setCancelable(false);
        saveCodeDialog.show();
    }

    /**
     * Asks the server to download the code set again. A success reply with flag 1 sends code
     * 259, which shows the progress panel; progress then comes from LoadEvent pushes. A rejected
     * reply or a failure shows its error (136).
     */
    private void reloadInfrared(String deviceType){
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The macId parameter carries the ziId, and rid comes from the bean.
        params.put("macId", ziId) ;
        params.put("deviceType", deviceType) ;
        params.put("rid", devicesBean.getRid()) ;

        // A flag-1 reply does not set isLoading; only the pushed progress later ends it.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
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
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 136;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    private void initListener(){
        // All keys, both load-panel buttons, the progress panel and the learn guide route to
        // onClick. The progress panel has no case there, so its clicks reach the default branch.
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        atomize.setOnClickListener(this);
        anion.setOnClickListener(this);
        sterilize.setOnClickListener(this);
        windAdd.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        sleep.setOnClickListener(this);
        auto.setOnClickListener(this);
        childlock.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        progressRl.setOnClickListener(this);
        rl_learn_guide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Learn mode turns each key tap into a learning screen for the same key name that control
        // mode would send. tv_cancel_load has no case in this branch, so cancelling a download
        // works only outside learn mode.
        if(isLearn){
            switch (v.getId()){
                case R.id.tv_fan_open:
                    toLearnByNmber("power");
                    break;
                case R.id.tv_fan_close:
                    toLearnByNmber("poweroff");
                    break;
                case R.id.tv_timing:
                    toLearnByNmber("timer");
                    break;
                case R.id.tv_childlock:
                    toLearnByNmber("childlock");
                    break;
                case R.id.tv_auto:
                    toLearnByNmber("auto");
                    break;
                case R.id.tv_atomize:
                    toLearnByNmber("atomize");
                    break;
                case R.id.tv_anion:
                    toLearnByNmber("anion");
                    break;
                case R.id.tv_sleep:
                    toLearnByNmber("sleep");
                    break;

                case R.id.tv_wind_add:
                    toLearnByNmber("speed");
                    break;
                case R.id.tv_wind_reduce:
                    toLearnByNmber("windspeedreduction");
                    break;
                case R.id.tv_sterilize:
                    toLearnByNmber("sterilize");
                    break;
                case R.id.rl_learn_guide:
                    // Tapping the guide hides it and stores false under ziId+"029". Case 139 then
                    // shows it only after another completed download or after a later save of
                    // true.
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide=false;
                    SharedpreferencesUtil.save( ziId+ "029", false);
                    break;

                case R.id.tv_load_back:
                    // Saves true, so the learn guide shows on the next key-list reply. While
                    // loading it also posts EventCloseEntity before closing the activity.
                    SharedpreferencesUtil.save( ziId+ "029", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }else {
            // Keys disabled by showControl never reach this switch, because a disabled view does
            // not deliver clicks.
            switch (v.getId()){
                case R.id.tv_fan_open:
                    subsetControl("power");
                    break;
                case R.id.tv_fan_close:
                    subsetControl("poweroff");
                    break;
                case R.id.tv_timing:
                    subsetControl("timer");
                    break;
                case R.id.tv_childlock:
                    subsetControl("childlock");
                    break;
                case R.id.tv_auto:
                    subsetControl("auto");
                    break;
                case R.id.tv_atomize:
                    subsetControl("atomize");
                    break;
                case R.id.tv_anion:
                    subsetControl("anion");
                    break;
                case R.id.tv_sleep:
                    subsetControl("sleep");
                    break;
                case R.id.tv_wind_add:
                    subsetControl("speed");
                    break;
                case R.id.tv_wind_reduce:
                    subsetControl("windspeedreduction");
                    break;
                case R.id.tv_sterilize:
                    subsetControl("sterilize");
                    break;
                case R.id.rl_learn_guide:
                    rl_learn_guide.setVisibility(View.GONE);
                    isShowLearnGuide=false;
                    SharedpreferencesUtil.save( ziId+ "029", false);
                    break;
                case R.id.tv_load_back:
                    SharedpreferencesUtil.save( ziId+ "029", true);
                    if (isLoading) {
                        EventBus.getDefault().post(new EventCloseEntity("关闭"));
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.tv_cancel_load:
                    // The load panel's cancel button stops the running download through the
                    // server.
                    cancelDownload();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Opens the learning screen for one key name, together with the device identity; 1004 is the
     * request code. On return, onResume refetches keys while in learn mode.
     */
    private void toLearnByNmber(String number) {
        Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
        intent.putExtra("learnGuide", number);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType",  "029");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());

        startActivityForResult(intent, 1004);

    }

    /**
     * Renames the device on the server. An empty name is left out of the parameters. On flag 1 the
     * bean's name is updated before code 71 is sent, because case 71 reads the title from the
     * bean. A refusal or a failure shows its text (72).
     */
    private void subsetModify(String deviceName){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId()) ;
        params.put("deviceModel", devicesBean.getDeviceModel()) ;
        params.put("deviceType", devicesBean.getDeviceType()) ;

        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name",deviceName) ;
        }


        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()"+respone);

                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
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
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 72;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Sends one key press by name. ShakeUtil.setShake runs first, before the request goes out.
     * Success is silent; a flag other than 1, or a failure, shows its text as code 170.
     */
    private void subsetControl(String key){
        ShakeUtil.setShake(getContext());

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId()) ;
        params.put("deviceModel", devicesBean.getDeviceModel()) ;
        // The type is fixed to "029" here, while subsetModify and deleteChildDevice send the
        // bean's own type.
        params.put("deviceType", "029") ;

        params.put("ziId", ziId) ;
        params.put("oper", key) ;


        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty controlEntity = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != controlEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = controlEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Cancels the running download. A reply with flag 1 closes the screen; a refusal or a failure
     * shows its error (170).
     */
    private void cancelDownload(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId) ;
        params.put("deviceType", "029") ;

        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()"+respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // On success the activity closes directly, without a message code.
                    getActivity().finish();
                } else {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * The single switch that all replies and pushes pass through, keyed by message code. It
     * updates views, which Android allows only on the main thread. Codes with no case, such as
     * 243, do nothing.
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
            case 23:
                // Delete succeeded: shows a toast, then closes the activity after the 2000 delay
                // passed to delayExec.
                ToastUtil.show(getContext(), "删除成功");
                delayExec(()->{
                    getActivity().finish();
                    return null;
                },2000);

                break;
            case 24:
                // Codes 24, 72, 86 and 170 each show the server or network text as a toast.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71:
                // The bean already holds the new name, set in subsetModify's success callback.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:

                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 85:
                ToastUtil.show(getContext(),"保存成功");
                break;
            case 86:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 127:
                // Progress push: the percent is loadNum divided by countNum, times 100, truncated.
                // For example, 30 of 120 gives 25. The panel is made visible on every push.
                NettyEntity powerEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                int countNum= Integer.parseInt(powerEntity.getCountNum());
                int loadNum= Integer.parseInt(powerEntity.getLoadNum());
                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int)(100*((float)loadNum/(float)countNum)));
                // Only an exact ratio of 1 counts as complete. It then leaves loading mode, marks
                // the guide to show, hides the panel and shows a loading dialog unless one is
                // already up. It fetches keys after the 2000 delay, after which 139 dismisses the
                // dialog. Finally it zeroes the cancel flag so the reload prompt stops appearing.
                if(loadNum/(float)countNum==1){
                    isLoading=false;
                    progressTv.setText(R.string.load_complete);
                    isShowLearnGuide=true;
                    progressRl.setVisibility(View.GONE);
                    if(mLoadingDialog==null||!mLoadingDialog.isShowing()){
                        initLoadDialog();
                    }
                    delayExec(()->{
                        subsetGetControlKeys();
                        return null;
                    },2000);
                    devicesBean.setCancelFlag(0);
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                }
                break;
            case 139:
                // The reply sets the flags first, then the mode decides between the learn views
                // and the control views.
                Key5Entity keyEntity = (Key5Entity)msg.obj;
                setIsLearned(keyEntity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // The guide shows after a fresh download, or when the stored value for ziId+"029"
                // is true.
                if(isShowLearnGuide||SharedpreferencesUtil.get(ziId+ "029")){
                    rl_learn_guide.setVisibility(View.VISIBLE);
                }else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                String localFlag = (String) msg.obj;
                // Any value other than "1" hides the local-control icon.
                if (localFlag.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241:
                String data2 = msg.obj.toString();
                NettyEntity appControl = JSON.parseObject(data2, NettyEntity.class);
                // Pushes with no context or a missing or empty device type are ignored.
                if(appControl.getContext()==null||TextUtils.isEmpty(appControl.getContext().getDeviceType())){
                    return;
                }
                if(!appControl.getContext().getDeviceId().equals(devicesBean.getId())){
                    return;//不是本设备上传的数据
                }

                // Only "029" pushes with a non-empty open flag change the blade. "1" spins it and
                // toasts that the cleaner is on; any other value stops it and toasts that it is
                // off.
                if (appControl.getContext().getDeviceType()!=null && appControl.getContext().getDeviceType().equals("029") && !TextUtils.isEmpty(appControl.getContext().getLastInfo().getOpenFlag())) {
                    if (appControl.getContext().getLastInfo().getOpenFlag().equals("1")) {
                        fanBladeIv.startAnimation(rotateAnimation);
                        ToastUtil.show(getContext(),"净化器已打开");
                    } else {
                        fanBladeIv.clearAnimation();
                        ToastUtil.show(getContext(),"净化器已关闭");
                    }
                }


                break;
            case 242:
                DeviceStateEntity deviceInfoEntity = (DeviceStateEntity) msg.obj;
                // Same blade rule as code 241 but without a toast. A null open flag counts as off,
                // since "1".equals(null) is false.
                String temp = deviceInfoEntity.getData().getOpenFlag();
                if("1".equals(temp)){
                    fanBladeIv.startAnimation(rotateAnimation);
                }else {
                    fanBladeIv.clearAnimation();
                }
                break;
            case 259:
                // The reload was accepted, so the progress panel is shown. isLoading is not
                // changed here.
                progressRl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Replaces the field with a new dialog and shows it.
     */
    private void initLoadDialog(){
        mLoadingDialog=new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    /**
     * Fetches the keys already learned for this device. Flag 1 sends 139. A refusal sends 140 and
     * a network failure sends 120; both dismiss the loading dialog and toast.
     */
    private void subsetGetControlKeys() {//拿绑定的遥控所有键
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "029");
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()"+respone);

                Key5Entity keyEntity = JSON.parseObject(respone,  Key5Entity.class);
                if (1 == keyEntity.getFlag()) {
                    final Message msg = Message.obtain();
                    msg.what = 139;
                    msg.obj = keyEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 140;
                    msg.obj = keyEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 120;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Raises the flag for each known key name in the list. Unknown names are skipped, and a null
     * or empty list changes nothing. No code in this class sets a flag back to false, so a key
     * once reported stays learned while the fragment lives.
     */
    private void setIsLearned(Key5Entity keyEntity){
        List<Key5Entity.DataBean> list=keyEntity.getData();
        if(list!=null&&list.size()!=0){
            for(int i=0;i<list.size();i++){
                switch (list.get(i).getName()){
                    case "power":
                        openTag=true;
                        break;
                    case "poweroff":
                        closeTag=true;
                        break;
                    case "timer":
                        timeTag=true;
                        break;
                    case "childlock":
                        childlockTag=true;
                        break;
                    case "auto":
                        autoTag=true;
                        break;
                    case "atomize":
                        atomizeTag=true;
                        break;
                    case "sleep":
                        sleepTag=true;
                        break;
                    case "anion":
                        anionTag=true;
                        break;
                    case "sterilize":
                        sterilizeTag=true;
                        break;
                    case "speed":
                        windAddTag=true;
                        break;
                    case "windspeedreduction":
                        windReduceTag=true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Deletes the device on the server using the bean's own type. Flag 1 sends 23, which toasts
     * and then closes the activity; a refusal or a failure sends 24 with its text.
     */
    private void deleteChildDevice(String deviceType, String ziId) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId()) ;
        params.put("deviceModel", devicesBean.getDeviceModel()) ;
        params.put("deviceType", devicesBean.getDeviceType()) ;

        params.put("ziId", ziId) ;

        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty deleteEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == deleteEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = deleteEntty;
                    callBackUiThread(msg);
                } else {

                    Message msg = Message.obtain();
                    msg.what = 24;
                    msg.obj = deleteEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 24;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }
    /**
     * Handler that holds the fragment through a weak reference, so a queued message does not keep
     * it reachable, and passes each message to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<AirCleanerFragment> weakReference;

        public UIHandle(AirCleanerFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Switches to the learn views. It loads the blink animation, sets the save text in the title
     * and hides the function icon, shows the learning bars, enables every key, then blinks the
     * next key to learn.
     */
    private void showLearn(){
        mAlphaAnimation= (AlphaAnimation) AnimationUtils.loadAnimation(getContext(),R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learningLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }
    /**
     * Blinks and labels the first unlearned key, in this fixed order: power, power off, speed up,
     * speed down, child lock, auto, timer, atomize, sleep, anion, sterilize. For example, with
     * only power and power off learned, speed up blinks. When every key is learned, it falls back
     * to power.
     */
    private void  showLearnInstruction(){
        if(!openTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        }else if(!closeTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        } else if(!windAddTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("风速+");
            windAddBg.startAnimation(mAlphaAnimation);
        }else if(!windReduceTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("风速-");
            windReduceBg.startAnimation(mAlphaAnimation);
        }else if(!childlockTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("童锁");
            childlockBg.startAnimation(mAlphaAnimation);
        }else if(!autoTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("自动");
            autoBg.startAnimation(mAlphaAnimation);
        }else if(!timeTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        }else if(!atomizeTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("雾化");
            atomizeBg.startAnimation(mAlphaAnimation);
        }else if(!sleepTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("睡眠");
            sleepBg.startAnimation(mAlphaAnimation);
        }else if(!anionTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("负离子");
            anionBg.startAnimation(mAlphaAnimation);
        }else if(!sterilizeTag){
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("杀菌");
            sterilizeBg.startAnimation(mAlphaAnimation);
        }else {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.open);
            openFanBg.startAnimation(mAlphaAnimation);
        }
    }

    /**
     * Stops the blink on every background view, so that only one key blinks at a time.
     */
    private void clearAlph(){
        timingBg.clearAnimation();
        atomizeBg.clearAnimation();
        anionBg.clearAnimation();
        sterilizeBg.clearAnimation();
        windAddBg.clearAnimation();
        windReduceBg.clearAnimation();
        sleepBg.clearAnimation();
        autoBg.clearAnimation();
        childlockBg.clearAnimation();
        openFanBg.clearAnimation();
        closeFanBg.clearAnimation();
    }

    /**
     * In learn mode every key is fully opaque and enabled, including keys that showControl
     * disabled, so any key can be taught.
     */
    private void setLearnAlph(){
        windAddIv.setAlpha(1f);
        windReduceIv.setAlpha(1f);

        openFan.setAlpha(1f);
        openFan.setEnabled(true);
        timing.setAlpha(1f);
        timing.setEnabled(true);
        atomize.setAlpha(1f);
        atomize.setEnabled(true);
        anion.setAlpha(1f);
        anion.setEnabled(true);
        sterilize.setAlpha(1f);
        sterilize.setEnabled(true);
        windAdd.setAlpha(1f);
        windAdd.setEnabled(true);
        windReduce.setAlpha(1f);
        windReduce.setEnabled(true);
        sleep.setAlpha(1f);
        sleep.setEnabled(true);
        auto.setAlpha(1f);
        auto.setEnabled(true);
        childlock.setAlpha(1f);
        childlock.setEnabled(true);
        closeFan.setAlpha(1f);
        closeFan.setEnabled(true);
    }


    /**
     * Leaves the learn views and applies the flags. Each unlearned key is half transparent and
     * disabled, and each learned key is opaque and enabled. The speed icons follow their keys.
     */
    private void showControl(){
        clearAlph();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        if(!openTag){
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        }else {
            openFan.setAlpha(1f);
            openFan.setEnabled(true);
        }
        if(!closeTag){
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        }else {
            closeFan.setAlpha(1f);
            closeFan.setEnabled(true);
        }
        if(!timeTag){
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        }else {
            timing.setAlpha(1f);
            timing.setEnabled(true);
        }
        if(!atomizeTag){
            atomize.setAlpha(0.5f);
            atomize.setEnabled(false);
        }else {
            atomize.setAlpha(1f);
            atomize.setEnabled(true);
        }
        if(!anionTag){
            anion.setAlpha(0.5f);
            anion.setEnabled(false);
        }else {
            anion.setAlpha(1f);
            anion.setEnabled(true);
        }
        if(!sterilizeTag){
            sterilize.setAlpha(0.5f);
            sterilize.setEnabled(false);
        }else {
            sterilize.setAlpha(1f);
            sterilize.setEnabled(true);
        }
        if(!windAddTag){
            windAdd.setAlpha(0.5f);
            windAddIv.setAlpha(0.5f);
            windAdd.setEnabled(false);
        }else {
            windAdd.setAlpha(1f);
            windAddIv.setAlpha(1f);
      windAdd.setEnabled(true);
        }
        if(!windReduceTag){
            windReduce.setAlpha(0.5f);
            windReduceIv.setAlpha(0.5f);
            windReduce.setEnabled(false);
        }else {
            windReduce.setAlpha(1f);
            windReduceIv.setAlpha(1f);
            windReduce.setEnabled(true);
        }
        if(!sleepTag){
            sleep.setAlpha(0.5f);
            sleep.setEnabled(false);
        }else {
            sleep.setAlpha(1f);
            sleep.setEnabled(true);
        }
        if(!autoTag){
            auto.setAlpha(0.5f);
            auto.setEnabled(false);
        }else {
            auto.setAlpha(1f);
            auto.setEnabled(true);
        }
        if(!childlockTag){
            childlock.setAlpha(0.5f);
            childlock.setEnabled(false);
        }else {
            childlock.setAlpha(1f);
            childlock.setEnabled(true);
        }
    }
    /**
     * Saves the current code set to the library under the given name, sending deviceId and name.
     * Flag 1 sends 85, which shows a success toast. A refusal or a failure sends 86 with its text.
     */
    private void infraredHistoryAdd(String mcbName, String saveModel){

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId()) ;
        params.put("name", mcbName) ;
        netWorkUtil.requestPostByAsynewApi("infrared/history/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 85;
                    msg.obj = mcbName;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 86;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String erro) {
                Message msg = Message.obtain();
                msg.what = 86;
                msg.obj = erro;
                callBackUiThread(msg);
            }
        });
    }



}
