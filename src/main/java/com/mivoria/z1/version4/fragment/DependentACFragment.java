/*
 * Drives the remote-control screen for one air conditioner of device type "057", built from the
 * devicesBean handed to getInstance and from the arguments Bundle. Every server reply from
 * NetWorkUtil and every EventBus event is wrapped in a Message whose what code is passed straight
 * to callBackUiThread. That method is the one place that changes views and shared state such as
 * isOpen, isLoading and the learned-key tags. The isLearn flag gives the four buttons two modes:
 * in control mode they send subset/control commands, and in learn mode they open
 * LearnGuideA2Activity while the tags decide which button blinks. onCreate restores devicesBean
 * and registers with EventBus, onCreateView runs initView before initListener, onResume refreshes
 * the server state, and onDestroy unregisters.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Context;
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
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.SaveCodeDialog;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空调
 *
 */
public class DependentACFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Reply code for a reload that the server refused or that failed; callBackUiThread shows its
     * text in the same toast case as 170.
     */
    private static final int REQUEST_LOAD = 136;
    private String deviceIp = "";

    //标记视图是否已初始化
    private boolean isInit = false;

    private ImageView localControlIv;

    private Context context;

    /**
     * Text form of devicesBean's cancel flag; the value "1" makes showLoadDiaolog offer to reload
     * the data.
     */
    private String cancelFlag;
    private TextView tv_cancel_load;

    /**
     * Looked up from the same id, rl_progress_top, as progressRl, so both fields name one view:
     * the click listener is set through this field and the visibility through progressRl.
     */
    private RelativeLayout mProgressTop;
    private TextView progressTv;
    private RelativeLayout progressRl;
    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout airTopBg;
    private TextView airTempicon;
    private TextView airTempoC;
    private TextView airWindIcon;
    private ImageView airIconStation;
    private TextView loadBackTv;
    private TextView mOpenClose;
    private TextView mAdd;
    private TextView mReduce;
    private TextView mWindSpeed;

    private TextView mOpenCloseBg;
    private TextView mAddBg;
    private TextView mReduceBg;
    private TextView mWindSpeedBg;

    private LinearLayout fanTopLl;
    private TextView learnInstruction;
    private TextView tv_next_time;
    private TextView tv_next_time_state;
    private TextView tv_next_week;

    /**
     * True while the fragment is in learn mode. Menu option 4 sets it and the title function
     * button clears it, each followed by a fresh subsetGetControlKeys call so that case 139
     * redraws the matching mode.
     */
    private boolean isLearn = false;
    /**
     * Learned-key tags, one per button. setIsLearned only ever sets them to true and nothing in
     * the class resets them, so a key stays marked as learned for the fragment's lifetime.
     */
    private boolean mOpenCloseTag = false;
    private boolean mAddTag = false;
    private boolean mReduceTag = false;
    private boolean mWindSpeedTag = false;

    private AlphaAnimation mAlphaAnimation;
    private TitleView mTitleView;

    private String ziId;
    //标记记录的是开关状态，true为开启
    private boolean isOpen = false;
    /**
     * True while a data download is in progress. initView sets it from the arguments and case 127
     * clears it when the load completes; while it is true, the title's back and menu actions do
     * nothing.
     */
    private boolean isLoading = false;

    private LoadingDialog mLoadingDialog;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Last parsed socket message, written by the LoadEvent and AppControlEvent handlers and by
     * case 42. Case 127 reads this field instead of msg.obj, so it relies on the LoadEvent handler
     * having parsed it just before its synchronous callBackUiThread call.
     */
    private NettyEntity nettyEntity;
    private View fragView;
    private String airName;

    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = new ArrayList<>();
    private String airStateTag;
    private boolean openInit = false;

    //是否显示红外学习
    private boolean showInfraredStudy = false;

    /**
     * LocalControlEvent
     *
     * @param localControlEvent
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        // The message text goes to case 236, where "1" shows the local-control icon and any other
        // text hides it; no device or ziId check is made on this path.
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * netty 加载进度
     *
     * @param loadEvent
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String msg = loadEvent.getMsg();
        // Parsed into the shared field before the type check, so a message for another device type
        // still replaces nettyEntity.
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        // Only device type "057" reaches case 127, which then also compares the message's macId
        // with ziId.
        if (nettyEntity.getDeviceType().equals("057")) {
            Log.e("nettyUtilAir", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            callBackUiThread(message);
        }
    }

    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        // Dropped when the message has no context or its macId belongs to another device; a
        // matching "057" message is parsed again by case 42 to show the power state.
        if (nettyEntity.getContext() != null && nettyEntity.getContext().getMacId().equals(ziId)) {
            if (nettyEntity.getContext().getDeviceType().equals("057")) {
                Message message = new Message();
                message.what = 42;
                message.obj = msg;
                callBackUiThread(message);
            }
        }
    }

    /**
     * devicesBean is kept in a field, not in the arguments Bundle, which callers replace with the
     * arguments that initView reads; onSaveInstanceState keeps it, so onCreate restores it after
     * the system rebuilds the fragment. Methods in this class dereference devicesBean without a
     * null check.
     */
    public static DependentACFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        DependentACFragment dependentAirFragment = new DependentACFragment();
        dependentAirFragment.devicesBean = devicesBean;
        return dependentAirFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores devicesBean only when the system rebuilt the fragment without getInstance,
        // using the JSON that onSaveInstanceState wrote under the same key.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events for the whole life of the fragment, including the time before onCreateView has
        // looked up the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stored as fastjson text; onCreate parses it back into the same class.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to container here.
        fragView = View.inflate(getActivity(), R.layout.activity_ac, null);
        initView(fragView);
        // Must come after initView, because the listeners go on views that initView looks up.
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists; showLoadDiaolog waits for isInit before
        // doing anything.
        showLoadDiaolog(isVisibleToUser);
    }

    /**
     * 显示重新下载弹窗
     *
     * @param isVisibleToUser
     */
    private void showLoadDiaolog(boolean isVisibleToUser) {
        // isInit is only set by initView, so a visibility change that arrives before onCreateView
        // shows nothing.
        if (isVisibleToUser && isInit) {
            // Read from devicesBean again on each call, so after case 127 sets the flag to 0 the
            // reload dialog no longer appears. Appending "" turns the flag into text so it can be
            // compared with "1".
            cancelFlag = devicesBean.getCancelFlag() + "";
            if (cancelFlag.equals("1")) {
                // The CanloopEvent carrying true is posted before the dialog is shown.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog dialog = new ConfirmDialog(getContext(), position ->
                {
                    switch (position) {
                        case 0: //取消
                            // Choice 0 finishes the hosting activity; choice 1 asks the server for
                            // the download again through reloadInfrared with type "057".
                            getActivity().finish();
                            break;

                        case 1: //确认
                            String deviceType = "057";
                            reloadInfrared(deviceType);
                            break;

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
     * 视图初始化
     *
     * @param view
     */
    private void initView(View view) {
        isInit = true;
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        cancelFlag = devicesBean.getCancelFlag() + "";
        //红外远控是否有正在加载的数据 加载中1 返回上一页 再次进来显示加载的进度
        if ((getArguments().get("loadStatus").toString()).equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("057")) {
            // Reached only when loadStatus is "1", the fragment is visible and loadErrorType is
            // "057". The arguments must hold both keys, because each value is read with toString.
            // The CanloopEvent then carries true.
            isLoading = true;
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }

        DeviceCollectCheckBox cbCollect = (DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect);
        cbCollect.setDevicesBean(devicesBean);

        localControlIv = view.findViewById(R.id.iv_local_control);
        mProgressTop = view.findViewById(R.id.rl_progress_top);
        airTopBg = view.findViewById(R.id.rl_air_top_bg);
        loadBackTv = view.findViewById(R.id.tv_load_back);
        tv_cancel_load = view.findViewById(R.id.tv_cancel_load);
        airTempicon = view.findViewById(R.id.tv_air_temp_icon);
        airTempoC = view.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = view.findViewById(R.id.tv_air_wind_icon);
        airIconStation = view.findViewById(R.id.iv_air_icon_station);
        mOpenClose = view.findViewById(R.id.tv_fan_open);
        mAdd = view.findViewById(R.id.tv_temperature_add);
        mReduce = view.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = view.findViewById(R.id.tv_air_wind_speed);
        mOpenCloseBg = view.findViewById(R.id.tv_fan_open_bg);
        mAddBg = view.findViewById(R.id.tv_temperature_add_bg);
        mReduceBg = view.findViewById(R.id.tv_temperature_reduce_bg);
        mWindSpeedBg = view.findViewById(R.id.tv_air_wind_speed_bg);

        fanTopLl = view.findViewById(R.id.ll_fan_top);
        learnInstruction = view.findViewById(R.id.tv_learn_instruction);
        tv_next_time = view.findViewById(R.id.tv_next_time);
        tv_next_time_state = view.findViewById(R.id.tv_next_time_state);
        tv_next_week = view.findViewById(R.id.tv_next_week);
        progressRl = view.findViewById(R.id.rl_progress_top);
        progressTv = view.findViewById(R.id.tv_progress_top);
        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);
        mTitleView = view.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // An empty or missing brand falls back to the fixed title "空调".
        if (airName != null && !airName.isEmpty()) {
            mTitleView.setHead(airName);
        } else {
            mTitleView.setHead("空调");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // While a download runs, back does nothing; the user must wait for completion or
                // use the cancel button.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // In learn mode this button leaves learn mode. Clearing isLearn before the request
                // makes the reply to subsetGetControlKeys go to showControl. Outside learn mode it
                // opens the bottom menu.
                if (!isLoading) {
                    if (isLearn) {
                        isLearn = false;
                        subsetGetControlKeys();
                        EventBus.getDefault().post(new CanloopEvent(isLearn));
                    } else {
                        showAirBootom();
                    }
                }
            }
        });
        // A loadErrorType of "0" also runs the reload check, so a cancel flag of "1" brings up the
        // dialog as soon as the view is built and visible.
        if (getArguments().get("loadErrorType").toString().equals("0")) {
            showLoadDiaolog(getUserVisibleHint());
        }
        // The progress bar follows isLoading as computed above; case 262 and case 127 change it
        // later.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }

    }

    private void showAirBootom() {
        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), position ->
        {
            switch (position) {
                case 1: //删除
                    // Delete, save to code library, rename and learn all stop here with a toast
                    // when AddressNameUtil reports ziId as virtual; the alias option (7) has no
                    // such check.
                    if (AddressNameUtil.isVirtual(ziId)) {
                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        return;
                    }
                    ConfirmDialog dialog2 = new ConfirmDialog(getContext(), position12 ->
                    {
                        switch (position12) {
                            case 0: //取消
                                break;

                            case 1: //确认
                                // Deletion runs only after the second dialog returns 1; it sends
                                // the device's own type, not the fixed "057".
                                deleteChildDevice(devicesBean.getDeviceType(), ziId);
                                break;

                        }
                    });
                    dialog2.setContent(R.string.sure_delete_device);
                    dialog2.setCancleBtn(R.string.cancel);
                    dialog2.setSureBtn(R.string.sure);
                    dialog2.setCancelable(false);
                    dialog2.show();
                    break;

                case 2: //保存到码库
                    if (AddressNameUtil.isVirtual(ziId)) {
                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        return;
                    }
                    showSavecode();
                    break;

                case 3://修改名称
                    if (AddressNameUtil.isVirtual(ziId)) {
                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        return;
                    }
                    ConfirmNameDialog dialog3 = new ConfirmNameDialog(getContext(), (position1, positioName1) ->
                    {
                        switch (position1) {
                            case 0: //取消

                                break;
                            case 1: //确认
                                // A blank or whitespace-only name sends no request.
                                if (TextUtils.isEmpty(positioName1.trim())) {
                                    return;
                                }
                                subsetModify(positioName1);

                                break;

                        }
                    });
                    dialog3.setMaxEms(12);
                    dialog3.setOldName(mTitleView.getHead());
                    dialog3.setContent("修改设备名称");
                    dialog3.setCancleBtn(R.string.cancel);
                    dialog3.setSureBtn(R.string.sure);
                    dialog3.setCancelable(false);
                    dialog3.show();
                    break;
                case 4://学习指令
                    if (AddressNameUtil.isVirtual(ziId)) {
                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                        return;
                    }
                    // Learn mode only shows once the key list returns: case 139 sees isLearn and
                    // calls showLearn.
                    isLearn = true;
                    subsetGetControlKeys();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
                case 7://别名
                    // Opens the alias screen with the device identifiers; this option skips the
                    // virtual check.
                    Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", devicesBean.getDeviceType());
                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                    intent.putExtra("addressId", devicesBean.getAddressId());
                    intent.putExtra("deviceId", devicesBean.getId());
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        });
        dialog.setTop("修改设备名称");
        // setLearn is called only when showInfraredStudy is false. That flag comes from the detail
        // reply in case 198, so it keeps its default until that reply arrives.
        if (!showInfraredStudy) {
            dialog.setLearn();
        }
        dialog.setContent("保存到码库");
        dialog.setModifyName();

        dialog.setCancelable(false);
        // The dialog window is pinned to the bottom of the screen and stretched to full width
        // before show.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mWindSpeed.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
    }


    private void showSavecode() {
        SaveCodeDialog dialog2 = new SaveCodeDialog(getContext(), (position, positionName, model) ->
        {
            switch (position) {
                case 0: //取消
                    break;

                case 1: //确认
                    // A blank name toasts a prompt, and no request is sent.
                    if (TextUtils.isEmpty(positionName.trim())) {
                        ToastUtil.show(getContext(), "请输入码库名称");
                        return;
                    }
                    infraredHistoryAdd(positionName, model);
                    break;
            }
        });
        dialog2.setOldName(devicesBean.getDeviceBrand());
        dialog2.setCancleBtn("不用了");
        dialog2.setSureBtn(R.string.sure);
        dialog2.setCancelable(false);
        dialog2.show();

    }

    /**
     * Sends deviceId and the entered name. Success posts 85 with the name; a refused reply or a
     * network failure posts 86 with the error text. Both cases end in a toast.
     */
    private void infraredHistoryAdd(String name, String model) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("name", name);


        String URL = "infrared/history/add?";
        netWorkUtil.requestPostByAsynewApi(URL, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryModify", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 85;
                    msg.obj = name;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 86;
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 86;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Removes the device on the server. Success (flag 1) posts 23, which toasts and then closes
     * the activity; a refused reply or a failure posts 24, which toasts the message.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        String URL = "subset/delete?";
        String params2 = "{}";
        netWorkUtil.requestPostByAsyBody(URL, params, params2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 24;
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 24;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 重新下载
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        // The device's ziId is sent here under the key macId, while the other requests in this
        // class use the key ziId.
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());

        String URL = "infrared/yky/download?";
        netWorkUtil.requestPostByAsynewApi(URL, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // A reply with flag 1 posts 262, which only shows the progress bar, and LoadEvent
                // messages (127) then move it. A rejected reply or a network failure posts
                // REQUEST_LOAD, which shows the error.
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                Message msg = Message.obtain();
                if (1 == entty.getFlag()) {
                    msg.what = 262;
                    msg.obj = entty;
                } else {
                    msg.what = REQUEST_LOAD;
                    msg.obj = entty.getMsg();
                }
                callBackUiThread(msg);

            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = REQUEST_LOAD;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Marks each button whose key name appears in the server's list. Example: data names power and
     * tempDown, so mOpenCloseTag and mReduceTag become true while mAddTag and mWindSpeedTag keep
     * their earlier values. A null or empty list changes nothing, and unknown names are ignored.
     */
    private void setIsLearned(Key5Entity keyEntity) {
        List<Key5Entity.DataBean> data = keyEntity.getData();
        if (data != null && data.size() != 0) {
            String name;
            for (int i = 0; i < data.size(); i++) {
                name = data.get(i).getName();
                switch (name) {
                    // Either power key name counts for the single open/close button.
                    case "power":
                    case "poweroff":
                        mOpenCloseTag = true;
                        break;
                    case "tempUp":
                        mAddTag = true;
                        break;
                    case "tempDown":
                        mReduceTag = true;
                        break;
                    case "fanspeed":
                        mWindSpeedTag = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads a fresh alpha animation each time, then shows the learn bar and starts the prompt. The
     * animation must be loaded first, because showLearnInstruction starts it on a button
     * background.
     */
    private void showLearn() {
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        setLearnAlph();
        showLearnInstruction();
    }

    /**
     * 学习中的提示
     */
    private void showLearnInstruction() {
        // Prompts for the first unlearned key in the fixed order open/close, temperature up,
        // temperature down, fan speed, stopping earlier animations before starting the new one.
        // Example: with power and tempUp learned, the text becomes "温度-" and mReduceBg blinks.
        if (!mOpenCloseTag) {
            clearAlph();
            learnInstruction.setText("开关");
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        } else if (!mAddTag) {
            clearAlph();
            learnInstruction.setText("温度+");
            mAddBg.startAnimation(mAlphaAnimation);
        } else if (!mReduceTag) {
            clearAlph();
            learnInstruction.setText("温度-");
            mReduceBg.startAnimation(mAlphaAnimation);
        } else if (!mWindSpeedTag) {
            clearAlph();
            learnInstruction.setText("风速");
            mWindSpeedBg.startAnimation(mAlphaAnimation);
        } else {
            // With all four keys learned, the prompt goes back to the open/close button; this
            // branch does not clear other animations first.
            learnInstruction.setText("开关");
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        }
    }

    /**
     * Stops the blink on all four button backgrounds.
     */
    private void clearAlph() {
        mOpenCloseBg.clearAnimation();
        mAddBg.clearAnimation();
        mReduceBg.clearAnimation();
        mWindSpeedBg.clearAnimation();
    }

    /**
     * Undoes showLearn: stops the animations, brings back the more icon and hides the learn bar.
     */
    private void showControl() {
        clearAlph();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
    }

    private void setLearnAlph() {

    }

    /**
     * Forwards each message it handles to callBackUiThread through a weak reference, so the
     * handler does not keep the fragment reachable.
     */
    private static class UIHandle extends Handler {

        WeakReference<DependentACFragment> weakReference;

        public UIHandle(DependentACFragment activity) {
            weakReference = new WeakReference<DependentACFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DependentACFragment dependentAirFragment = weakReference.get();
            dependentAirFragment.callBackUiThread(msg);
        }
    }

    /**
     * Single dispatcher for every result, keyed by msg.what. Codes without a case here, such as
     * 46, 120, 126 and 140, change nothing.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 139:
                // Reply to subsetGetControlKeys. The tags are updated first, then isLearn chooses
                // between the learn view and the control view, and any loading dialog that is
                // showing is closed.
                Key5Entity keyEntity = (Key5Entity) msg.obj;
                setIsLearned(keyEntity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            case 42:
                // Parses the AppControlEvent JSON again. An openFlag of "1" in the context's last
                // info counts as open; any other value is shown as closed.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getContext() != null && nettyEntity.getContext().getLastInfo().getOpenFlag().equals("1")) {
                    isOpen = true;//开关的状态
                    airTempicon.setText("已开启");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                } else {
                    // Only the closed branch sets the top background here; the open branch leaves
                    // it as it was.
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;

            case 125:
                // Reply to queryAirLastStatus; a missing data block or openFlag is shown as
                // closed. Both branches set the same background and hide the temperature and
                // station views.
                AirStateEntity zigbeeHCMEntity = (AirStateEntity) msg.obj;
                if (zigbeeHCMEntity.getData() != null && zigbeeHCMEntity.getData().getOpenFlag() != null
                        && zigbeeHCMEntity.getData().getOpenFlag().equals("1")) {
                    isOpen = true;//开关的状态
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    airTempicon.setText("已开启");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");

                } else {

                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;


            case 45:
                // Next-timer reply. When min is present, it is shown as a countdown; otherwise, if
                // data exists, the weekday, time and action are shown.
                Z1TimeEntity timerEntity = (Z1TimeEntity) msg.obj;
                if (timerEntity.getData() != null && !TextUtils.isEmpty(timerEntity.getData().getMin())) {
                    //cmdType(1开启,2关闭),time(110),min(12)

                    String cmdType = timerEntity.getData().getCmdType();
                    // Split into hours and minutes once it reaches 60.
                    int min = Integer.parseInt(timerEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }

                    } else {
                        // Example: min 135 gives hour 2 and min2 15, so the text is "2小时15分钟后"
                        // plus open or close. Min 120 gives min2 0, so only "2小时后" is shown.
                        int min2 = min % 60;
                        int hour = min / 60;
                        if (min2 == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时后开启");
                            } else {
                                tv_next_time.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时" + min2 + "分钟后开启");
                            } else {
                                tv_next_time.setText(hour + "小时" + min2 + "分钟后关闭");
                            }

                        }
                    }
                    // In the countdown form, the weekday text is cleared.
                    tv_next_week.setText("");
                } else if (timerEntity.getData() != null) {

                    //cmdType(1开启,2关闭),time(110),week(1,2,3,4,5,6,7)
                    //( week 1表示周日,2表示周一,3表示周二,4表示周三,5表示周四,6表示周五,7表示周六)
                    String week = timerEntity.getData().getWeek().toString();
                    // A week value outside "1" to "7" leaves the previous weekday text in place.
                    switch (week) {
                        case "1":
                            tv_next_week.setText("周日");
                            break;
                        case "2":
                            tv_next_week.setText("周一");
                            break;
                        case "3":
                            tv_next_week.setText("周二");
                            break;
                        case "4":
                            tv_next_week.setText("周三");
                            break;
                        case "5":
                            tv_next_week.setText("周四");
                            break;
                        case "6":
                            tv_next_week.setText("周五");
                            break;
                        case "7":
                            tv_next_week.setText("周六");
                            break;

                    }

                    tv_next_time.setText(timerEntity.getData().getTime().toString());

                    // A cmdType of "1" shows the open string, and any other value shows the close
                    // string.
                    if (timerEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(getString(R.string.close));
                    }
                } else {

                    // With no data at all, the three timer views are cleared.
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }

                break;

            case 127:
                // Uses the shared nettyEntity set by the LoadEvent handler and ignores progress
                // for any other macId; countNum and loadNum are parsed as integers.
                if (nettyEntity.getMacId().equals(ziId)) {
                    int sum = Integer.parseInt(nettyEntity.getCountNum());
                    int rate = Integer.parseInt(nettyEntity.getLoadNum());
                    progressRl.setVisibility(View.VISIBLE);
                    // Scaled to a value from 0 to 100 in integer steps. Example: countNum 200 and
                    // loadNum 50 give 100000 / 200 = 500, times 50 = 25000, divided by 1000 = 25.
                    // Dividing first drops the remainder, so countNum 3 and loadNum 2 give 33333
                    // times 2 = 66666, then 66.
                    mProgressBar.setProgress(100000 / sum * rate / 1000);
                    // Integer division makes rate / sum equal 1 for any rate from sum up to 2 *
                    // sum - 1, so the load counts as finished once loadNum reaches countNum.
                    if (rate / sum == 1) {
                        isLoading = false;
                        progressTv.setText(R.string.load_complete);
                        progressRl.setVisibility(View.GONE);
                        // Reached whenever mLoadingDialog is null or not showing; initLoadDialog
                        // itself only acts when a dialog object already exists and is hidden.
                        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                            initLoadDialog();
                        }
                        // Setting the flag to 0 keeps showLoadDiaolog from offering the reload
                        // again for this devicesBean.
                        devicesBean.setCancelFlag(0);
                        EventBus.getDefault().post(new CanloopEvent(isLoading));
                    }
                }
                break;
            case 73:
                ToastUtil.show(getContext(), "保存成功");
                break;

            case 236:
                // Message text from LocalControlEvent; only exactly "1" shows the icon.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case 262:
                // A reload the server accepted only reveals the progress bar; the progress values
                // arrive later through case 127.
                progressRl.setVisibility(View.VISIBLE);
                break;

            case 23:
                ToastUtil.show(getContext(), "删除成功");
                // The toast is shown first; finishing the activity is handed to delayExec with
                // 2000 as its second argument.
                delayExec(() ->
                {
                    getActivity().finish();
                    return null;
                }, 2000);

                break;
            case 24:

                ToastUtil.show(getContext(), (String) msg.obj);
                break;


            case 85:

                ToastUtil.show(getContext(), "保存成功");

                break;
            case 86:

                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case 198:


                SafeVoiceEntity detailEntity = (SafeVoiceEntity) msg.obj;
                // Detail reply. The infrared-study switch is copied into showInfraredStudy, which
                // decides the menu setup in showAirBootom; a missing data block keeps the old
                // value.
                if (detailEntity.getData() != null) {

                    if (detailEntity.getData().isShowInfraredStudy()) {

                        showInfraredStudy = true;
                    } else {
                        showInfraredStudy = false;
                    }
                }

                break;

            case 199:

                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case 71:
                // Reads the name from devicesBean, which subsetModify updates before it posts 71.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;

            // Reload errors, control errors and cancel errors all end in a toast of the error
            // text.
            case REQUEST_LOAD:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // isLearn decides what the four buttons do, while back and cancel act the same in both
        // modes. The progress view also has this listener but matches no case, so tapping it does
        // nothing.
        if (isLearn) {
            switch (view.getId()) {
                case R.id.tv_load_back:
                    // Posts an EventCloseEntity before finishing the activity.
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.tv_fan_open:
                    // These key names are the same names setIsLearned looks for, so a key learned
                    // through the guide marks its button once the key list is fetched again.
                    toLearnByNmber("power");
                    break;
                case R.id.tv_temperature_add:
                    toLearnByNmber("tempUp");
                    break;
                case R.id.tv_temperature_reduce:
                    toLearnByNmber("tempDown");
                    break;
                case R.id.tv_air_wind_speed:
                    toLearnByNmber("fanspeed");
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.tv_load_back:
                    EventBus.getDefault().post(new EventCloseEntity("关闭"));
                    getActivity().finish();
                    break;
                case R.id.tv_cancel_load:
                    cancelDownload();
                    break;
                case R.id.tv_fan_open://开关
                    // Each button sends its key name as oper; only a failure is reported back.
                    subsetControl("power");
                    break;
                case R.id.tv_temperature_add:
                    subsetControl("tempUp");
                    break;
                case R.id.tv_temperature_reduce:
                    subsetControl("tempDown");
                    break;
                case R.id.tv_air_wind_speed:
                    subsetControl("fanspeed");
                    break;
            }
        }
    }

    /**
     * 跳转到对应的学习指令内
     *
     * @param s
     */
    private void toLearnByNmber(String s) {
        // Starts the learn guide for one key, passing the device identifiers and the fixed type
        // "057". On return, onResume fetches the key list again while isLearn is still true, which
        // refreshes the tags.
        Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
        intent.putExtra("learnGuide", s);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "057");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }

    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        // Sends ziId under its own key, unlike reloadInfrared, which sends it as macId.
        params.put("ziId", ziId);
        params.put("deviceType", "057");

        String URL = "infrared/yky/cancelDownload?";
        netWorkUtil.requestPostByAsynewApi(URL, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                // Only a successful cancel closes the activity; a refused or failed request shows
                // its error (170).
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the learn guide. The detail is fetched
        // only for type "057", the last power state always, and the key list only in learn mode.
        if (devicesBean.getDeviceType().equals("057")) {
            subsetGetDetail();
        }
        queryAirLastStatus();

        if (isLearn) {
            subsetGetControlKeys();
        }

    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; after this call no more events reach the
        // handlers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the keys the device has. Flag 1 posts 139 with the entity; a refusal posts 140 and a
     * network failure posts 120.
     */
    private void subsetGetControlKeys() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> parmeters = new HashMap<>();
        parmeters.put("deviceId", devicesBean.getId());
        parmeters.put("deviceModel", devicesBean.getDeviceModel());
        parmeters.put("deviceType", devicesBean.getDeviceType());
        parmeters.put("ziId", ziId);
        String URL = "subset/getControlKeys?";
        netWorkUtil.requestGetByAsy(URL, parmeters, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity keyEntity = JSON.parseObject(respone, Key5Entity.class);
                // Only a reply with flag 1 is passed on as a key list for case 139 to read.
                if (1 == keyEntity.getFlag()) {
                    Message msg = Message.obtain();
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
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 120;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Fetches the device detail. Flag 1 posts 198 with the entity; other replies and failures post
     * 199 with the text to toast.
     */
    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> parmeters = new HashMap<>();
        parmeters.put("deviceId", devicesBean.getId());
        parmeters.put("deviceModel", devicesBean.getDeviceModel());
        parmeters.put("deviceType", devicesBean.getDeviceType());
        parmeters.put("ziId", ziId);
        String URL = "subset/getDetail?";
        netWorkUtil.requestGetByAsy(URL, parmeters, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity infraredHistoryListEntity = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == infraredHistoryListEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 198;
                    msg.obj = infraredHistoryListEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 199;
                    msg.obj = infraredHistoryListEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 199;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Asks for the device's next timer. Flag 1 posts 45 with the entity; refusals and failures
     * post 46.
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());


        String URL = "device/timer/queryTimerNext?";
        netWorkUtil.requestGetByAsy(URL, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity timerEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == timerEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 45;
                    msg.obj = timerEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 46;
                    msg.obj = timerEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 46;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Fetches the last known device status. Flag 1 posts 125 with the entity and the id of
     * R.string.position in arg1; other results post 126.
     */
    private void queryAirLastStatus() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);

        String URL = "subset/getLastStatus?";
        netWorkUtil.requestGetByAsy(URL, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + respone);
                AirStateEntity zigbeeHCMEntity = JSON.parseObject(respone, AirStateEntity.class);

                if (1 == zigbeeHCMEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 125;
                    msg.obj = zigbeeHCMEntity;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 126;
                    msg.obj = zigbeeHCMEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 126;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Sends one key press, given as oper, to subset/control along with the device identifiers.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        params.put("oper", oper);
        String URL = "subset/control?";
        String params2 = "{}";
        netWorkUtil.requestPostByAsyBody(URL, params, params2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A successful reply posts nothing; a refused reply or a network failure posts 170
                // with its text.
                if (1 != entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 170;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);

        // The name is left out of the request when it is empty.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }

        String URL = "subset/modify?";
        String params2 = "{}";
        netWorkUtil.requestPostByAsyBody(URL, params, params2, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // devicesBean is updated before 71 is posted, because case 71 reads the new
                    // title from it; a refusal or failure posts 72 with the error text.
                    devicesBean.setDeviceName(deviceName);
                    Message msg = Message.obtain();
                    msg.what = 71;
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 72;
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 72;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Creates and shows a new LoadingDialog only when the old one exists and is not showing; while
     * mLoadingDialog is null it does nothing.
     */
    private void initLoadDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }

    }

}
