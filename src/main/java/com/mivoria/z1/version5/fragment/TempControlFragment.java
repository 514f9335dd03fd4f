/*
 * Shows the remote-control screen for one air conditioner (device type "040") and sends its
 * commands to the server. On every onResume, two GET requests fetch the next timer and the last
 * known status. Pushed EventBus events also arrive at this fragment. Each result becomes a Message
 * whose what code picks the screen update in callBackUiThread. Buttons send one "oper" string each
 * through subset/control, and the title menu renames or deletes the device. devicesBean must be
 * set through getInstance or restored state before onCreateView, and EventBus stays registered
 * from onCreate until onDestroy.
 */
package com.mivoria.z1.version5.fragment;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TempControlFragment extends BaseFragment implements View.OnClickListener{

    private View fragView;
    private boolean mOpenCloseTag = false;
    private boolean mLeftRightTag = false;
    private boolean mUpDownTag = false;
    private boolean mSavePowerTag = false;
    private boolean mColdTag = false;
    private boolean mWarmTag = false;
    private boolean mSleepTag = false;
    private boolean mAddTag = false;
    private boolean mReduceTag = false;
    private boolean mWindSpeedTag = false;
    private TextView mOpenClose;//开关机
    private TextView mCloseAir;//关机
    private TextView mLeftRight;//导风
    private TextView mUpDown;//摆风
    private TextView mSavePower;//节能
    private TextView mCold;//制冷
    private TextView mWarm;//制热
    private TextView mSleep;//睡眠
    private TextView mAdd;//温度增加
    private TextView mReduce;//温度减少
    private TextView mWindSpeed;//风速
    private TextView mTiming;//定时
    private TextView airTempoC, airTempicon, airWindIcon;//摄氏度，温度，风速
    private ImageView airIconStation;//右边的图标
    private RelativeLayout airTopBg;
    /**
     * Brand name read from devicesBean in initView.
     */
    private String airName;
    private String airStateTag;
    /**
     * Device this screen controls; every request reads its id and model, and onSaveInstanceState
     * keeps it as JSON.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Device key sent as "ziId" in every request; AppControlEvent pushes are kept only when their
     * macId equals it.
     */
    private String ziId;
    /**
     * Last parsed push; both the AppControlEvent handler and code 42 overwrite it.
     */
    private NettyEntity nettyEntity;
    private boolean isOpen = false;
    /**
     * Created in onCreate; the network callbacks use it only to obtain Messages, and EventBus
     * events are posted through it.
     */
    private UIHandle mHandler;
    private Context context;
    private TitleView mTitleView;
    private TextView tv_next_time, tv_next_time_state, tv_next_week;
    /**
     * True when the screen was opened in a loading state; while true, the title back and menu
     * actions do nothing.
     */
    private boolean isLoading = false;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * String form of the device's cancel flag, built by concatenation, so a flag of 0 becomes "0".
     */
    private String cancelFlag;
    private TextView loadBackTv, tv_cancel_load;
    /**
     * Same view id (rl_progress_top) as progressRl, so both fields refer to one view.
     */
    private RelativeLayout mProgressTop;
    private String deviceIp = "";
    private boolean isInit = false;
    /**
     * Kept so codes 71 and 72 can dismiss it; initLoadDialog replaces it only when it is absent or
     * hidden.
     */
    private LoadingDialog mLoadingDialog;
    private ImageView localControlIv;

    /**
     * devicesBean is set directly on the instance, not passed through arguments;
     * onSaveInstanceState keeps it, so onCreate restores it after the system rebuilds the
     * fragment. initView still reads "loadStatus" and "loadErrorType" from getArguments(), so the
     * caller must also set arguments holding both keys, or view creation throws.
     */
    public static TempControlFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        TempControlFragment tempControlFragment = new TempControlFragment();
        tempControlFragment.devicesBean = devicesBean;
        return tempControlFragment;
    }


    /**
     * Forwards the local-control flag string as code 236, which shows the local-control icon only
     * when the string is "1".
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    //网络请求数据回调
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Parsed here only to filter the push. The raw string is forwarded, and code 42 parses it
        // again.
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getContext() != null) {
            // Keeps only pushes for this device and for device type "040". Pushes without a
            // context object are dropped here.
            if (nettyEntity.getContext().getMacId().equals(ziId) && nettyEntity.getContext().getDeviceType().equals("040")) {
                Message message = new Message();
                message.what = 42;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bean only when the fragment was rebuilt by the system without getInstance,
        // using the JSON that onSaveInstanceState wrote.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration comes before the handler is created, so the event methods depend on
        // mHandler being set by the end of onCreate. onDestroy removes the registration.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stored as a JSON string so the bean needs no Parcelable support. It is skipped when
            // null, which leaves onCreate with nothing to restore.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout parameters are not applied to a
        // container.
        fragView = View.inflate(getActivity(), R.layout.activity_temp_control, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        isInit = true;
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        // Concatenation turns the flag into its text form without a null check on a primitive
        // value.
        cancelFlag = devicesBean.getCancelFlag() + "";


        // Enters loading mode only when all three hold: loadStatus is "1", the fragment is
        // visible, and the failing device type is "040". Any other combination clears isLoading.
        // Both argument keys must be present, or the toString calls fail.
        if (getArguments().get("loadStatus").toString().equals("1") && getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("040")) {
            isLoading = true;
            // Tells other listeners, through CanloopEvent(true), that this screen is loading.
            EventBus.getDefault().post(new CanloopEvent(isLoading));
        } else {
            isLoading = false;
        }

        DeviceCollectCheckBox tv_device_collect = (DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect);
        // The collect checkbox gets the same bean so it can act on this device.
        tv_device_collect.setDevicesBean(devicesBean);

        localControlIv = (ImageView) view.findViewById(R.id.iv_local_control);

        mProgressTop = (RelativeLayout) view.findViewById(R.id.rl_progress_top);
        airTopBg = (RelativeLayout) view.findViewById(R.id.rl_air_top_bg);
        loadBackTv = (TextView) view.findViewById(R.id.tv_load_back);
        tv_cancel_load = (TextView) view.findViewById(R.id.tv_cancel_load);
        airTempicon = (TextView) view.findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) view.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) view.findViewById(R.id.tv_air_wind_icon);
        airIconStation = (ImageView) view.findViewById(R.id.iv_air_icon_station);
        mOpenClose = (TextView) view.findViewById(R.id.tv_fan_open);
        mCloseAir = (TextView) view.findViewById(R.id.tv_close_air);
        mLeftRight = (TextView) view.findViewById(R.id.tv_right_left);
        mUpDown = (TextView) view.findViewById(R.id.tv_up_down);
        mSavePower = (TextView) view.findViewById(R.id.tv_save_power);
        mCold = (TextView) view.findViewById(R.id.tv_cold);
        mWarm = (TextView) view.findViewById(R.id.tv_warm);
        mSleep = (TextView) view.findViewById(R.id.tv_sleep);
        mAdd = (TextView) view.findViewById(R.id.tv_temperature_add);
        mReduce = (TextView) view.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = (TextView) view.findViewById(R.id.tv_air_wind_speed);
        mTiming = (TextView) view.findViewById(R.id.tv_timing);


        tv_next_time = (TextView) view.findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) view.findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        progressRl = (RelativeLayout) view.findViewById(R.id.rl_progress_top);


        progressTv = (TextView) view.findViewById(R.id.tv_progress_top);
        //进度条的实例化
        mProgressBar = (HorizontalProgressBarWithNumber) view.findViewById(R.id.pg_horizontal_fan);

        mTitleView = (TitleView) view.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // An empty device name falls back to the generic title "空调" (air conditioner).
        if (devicesBean.getDeviceName().isEmpty()) {
            mTitleView.setHead("空调");
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back and the menu are blocked while isLoading is true. Nothing in this class
                // sets it back to false after initView.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int position) {
                            // Menu positions: 7 opens the alias screen, 1 asks to confirm
                            // deletion, 3 opens the rename dialog, and 0 does nothing.
                            switch (position) {
                                case 7:
                                    Intent otherIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    otherIntent.putExtra("ziId", ziId);
                                    otherIntent.putExtra("deviceType", devicesBean.getDeviceType());
                                    otherIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    otherIntent.putExtra("addressId", devicesBean.getAddressId());
                                    otherIntent.putExtra("deviceId", devicesBean.getId());
                                    startActivity(otherIntent);
                                    break;
                                case 1:
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int position) {
                                            // The confirm dialog reports 1 for confirm and 0 for
                                            // cancel. Only confirm sends the delete request.
                                            switch (position) {
                                                case 1:
                                                    subsetDelete();
                                                    break;
                                                case 0:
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
                                case 3:

                                    // Devices in a virtual home cannot be renamed; the user sees a
                                    // toast that the operation is not supported.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    } else {
                                        ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int position, final String positioName) {
                                                if (position == 1) {
                                                    // A name that is blank after trimming closes the
                                                    // dialog with no request. The untrimmed text is what
                                                    // gets sent.
                                                    if (TextUtils.isEmpty(positioName.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(positioName);
                                                }
                                            }
                                        });
                                        // Limits the name field to 12 ems and fills it with the
                                        // current title so the user edits the shown name.
                                        confirmNameDialog.setMaxEms(12);
                                        confirmNameDialog.setOldName(mTitleView.getHead());
                                        confirmNameDialog.setContent("修改设备名称");
                                        confirmNameDialog.setCancleBtn(R.string.cancel);
                                        confirmNameDialog.setSureBtn(R.string.sure);
                                        confirmNameDialog.setCancelable(false);
                                        confirmNameDialog.show();
                                    }
                                // Case 3 has no break, so it falls into case 0, which only breaks.
                                // Both paths end the switch.
                                case 0:
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setTop("修改设备名称");
                    deviceBottomDialog.setModifyName();
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setCancelable(false);
                    // Pins the menu to the bottom of the screen at full width, which the dialog's
                    // default attributes do not do.
                    Window dialogWindow = deviceBottomDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * Renames the device on the server. The outcome arrives as code 71 with the entity, or as code
     * 72 with a message. Both codes dismiss the loading dialog this method opens first.
     */
    private void subsetModify(final String deviceName) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "040");
        map.put("ziId", ziId);
        // The "name" key is left out when the name is empty. The rename path already rejects blank
        // names.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The bean is updated before code 71 runs, because 71 reads the new title from
                    // devicesBean.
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
                Message mes = mHandler.obtainMessage(72);
                mes.obj = message;
                callBackUiThread(mes);
            }
        });
    }

    /**
     * All the command buttons, plus the timer, back and progress views, share onClick as their
     * listener, which dispatches on the view id.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        mCold.setOnClickListener(this);
        mWarm.setOnClickListener(this);
        mSleep.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mWindSpeed.setOnClickListener(this);
        mTiming.setOnClickListener(this);
        mProgressTop.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
    }

    /**
     * Deletes the device on the server with no loading dialog. Code 23 shows a success toast and
     * calls delayFinish(2000); code 24 toasts the server or network message.
     */
    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "040");
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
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
                Message mes = mHandler.obtainMessage(24);
                mes.obj = message;
                callBackUiThread(mes);
            }
        });
    }

    /**
     * Single dispatcher for every result code, keyed on msg.what. It is called both from UIHandle
     * and directly from the network callbacks. Codes: 236 local icon, 45 next timer, 125 last
     * status, 42 push, 71/72 rename result, 262 progress bar, 23/24 delete result. Codes 61 and 126 are
     * accepted and ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 236:
                String isCanlon = (String) msg.obj;
                if (isCanlon.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 45:
                int min;
                String weekStr;
                Z1TimeEntity z1TimerMinEntity = (Z1TimeEntity) msg.obj;
                if (z1TimerMinEntity.getData() != null && !TextUtils.isEmpty(z1TimerMinEntity.getData().getMin())) {
                    String tvNextTimeStateStr = z1TimerMinEntity.getData().getCmdType();
                    // The minute count must parse as an integer. An empty string is already routed
                    // to the weekday branch by the check above.
                    min = Integer.parseInt(z1TimerMinEntity.getData().getMin());
                    // Under an hour, only minutes are shown. For example, 45 with cmdType "1"
                    // gives "45分钟后开启" (opens in 45 minutes). Any cmdType other than "1" reads as
                    // "close".
                    if (min < 60) {
                        if (tvNextTimeStateStr.equals("1")) {
                            tv_next_time.setText((min + "") + "分钟后开启");
                        } else {
                            tv_next_time.setText((min + "") + "分钟后关闭");
                        }
                    } else {
                        // For example, 135 minutes gives h = 2 and minute = 15, which shows
                        // "2小时15分钟后开启". Exactly 120 gives minute = 0, which shows "2小时后..." with
                        // no minutes part.
                        int minute = min % 60;
                        int h = min / 60;
                        if (minute == 0) {
                            if (tvNextTimeStateStr.equals("1")) {
                                tv_next_time.setText((h + "") + "小时后开启");
                            } else {
                                tv_next_time.setText((h + "") + "小时后关闭");
                            }
                        } else {
                            if (tvNextTimeStateStr.equals("1")) {
                                tv_next_time.setText((h + "") + "小时" + (minute + "") + "分钟后开启");
                            } else {
                                tv_next_time.setText((h + "") + "小时" + (minute + "") + "分钟后关闭");
                            }
                        }
                    }
                    // A countdown has no weekday, so any weekday left from an earlier weekly timer
                    // is cleared.
                    tv_next_week.setText("");
                } else if (z1TimerMinEntity.getData() != null) {
                    // Weekly timer: "1" maps to Sunday through "7" to Saturday. Any other value
                    // leaves the weekday text unchanged. The clock time and the open/close state
                    // are then shown as they are.
                    weekStr = z1TimerMinEntity.getData().getWeek().toString();
                    switch (weekStr) {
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
                    tv_next_time.setText(z1TimerMinEntity.getData().getTime().toString());
                    if (z1TimerMinEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(R.string.close);
                    }
                } else {
                    // No timer data at all clears all three timer fields.
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }
                break;
            case 125:


                // Returns before touching resources once the fragment is detached, because every
                // branch below needs getContext().
                if (getContext() == null) {
                    return;
                }
                final DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                DeviceStateEntity.DataBean data = deviceStateEntity.getData();
                // Only an openFlag of exactly "1" counts as on. Missing data, a null flag or any
                // other value shows the closed background and "已关闭" (closed), hides the
                // temperature unit and mode icon, clears the fan text, and returns.
                if (data != null && data.getOpenFlag()!=null&&data.getOpenFlag().equals("1")) {
                    isOpen = true;
                } else {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                    return;
                }

                // The temperature is shown with a leading space, and its unit is shown again
                // because the closed state hid it.
                if (data.getTemp() != null) {
                    airTempoC.setVisibility(View.VISIBLE);
                    airTempicon.setText(" " + data.getTemp());
                }

                if (data.getModel() != null) {
                    String model = data.getModel();

                    // Each known mode sets a matching background and icon. Mode "3" hides the icon
                    // but keeps the current background. An unknown mode leaves both as they were.
                    switch (model) {
                        case "ventilate":   //通风的背景
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_wind));
                            break;
                        case "heat":  //制热
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));

                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                            break;
                        case "cold":  //制冷
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));

                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                            break;
                        case "3":
                            airIconStation.setVisibility(View.GONE);


                            break;
                    }
                }

                if (data.getSpeed() != null) {
                    String speed = data.getSpeed().toString();
                    // Maps the speed to high, medium, low or auto fan text. An unknown value keeps
                    // the previous text.
                    switch (speed) {
                        case "high":
                            airWindIcon.setText("高速风");
                            break;
                        case "medium":
                            airWindIcon.setText("中速风");
                            break;
                        case "low":
                            airWindIcon.setText("低速风");
                            break;
                        case "auto":
                            airWindIcon.setText("自动风");
                            break;
                    }
                }

                break;
            case 126:
                break;
            case 42:  //APP 数据回调
                String airSwitch;
                String airSpeed;
                String airModel;

                // The push is parsed again from the raw string that
                // onEventMainThread(AppControlEvent) forwarded.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // With a context, state comes from its lastInfo, and a missing lastInfo gives
                // empty strings, which display as closed. Without a context, the top-level switch,
                // speed and model fields are used.
                if (nettyEntity.getContext() != null) {
                    if (nettyEntity.getContext().getLastInfo() != null) {
                        airSwitch = nettyEntity.getContext().getLastInfo().getOpenFlag();
                        airSpeed = nettyEntity.getContext().getLastInfo().getSpeed();
                        airModel = nettyEntity.getContext().getLastInfo().getModel();
                    } else {
                        airSwitch = "";
                        airSpeed = "";
                        airModel = "";
                    }
                } else {
                    airSwitch = nettyEntity.getSwitch();
                    airSpeed = nettyEntity.getSpeed();
                    airModel = nettyEntity.getModel();
                }

                // Same on/off rule as code 125: only "1" is on, and the closed branch returns
                // before temperature, mode or speed are applied.
                if (airSwitch.toString().equals("1")) {
                    isOpen = true;
                } else {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                    return;
                }

                // Temperature is taken only from context.lastInfo. Top-level pushes carry no
                // temperature, so the shown value stays as it was.
                if (nettyEntity.getContext() != null && nettyEntity.getContext().getLastInfo().getTemp() != null) {
                    airTempoC.setVisibility(View.VISIBLE);
                    airTempicon.setText(" " + nettyEntity.getContext().getLastInfo().getTemp().toString());
                }

                // Same mode and speed mapping as code 125, applied to the push's values.
                if (airModel != null) {
                    String model = airModel.toString();
                    switch (model) {
                        case "ventilate":   //通风的背景
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_wind));
                            break;
                        case "heat":  //制热
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));

                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                            break;
                        case "cold":  //制冷
                            airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));

                            airIconStation.setVisibility(View.VISIBLE);
                            airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                            break;
                        case "3":
                            airIconStation.setVisibility(View.GONE);
                            break;
                    }
                }

                if (airSpeed != null) {
                    String speed = airSpeed.toString();
                    switch (speed) {
                        case "high":
                            airWindIcon.setText("高速风");
                            break;
                        case "medium":
                            airWindIcon.setText("中速风");
                            break;
                        case "low":
                            airWindIcon.setText("低速风");
                            break;
                        case "auto":
                            airWindIcon.setText("自动风");
                            break;
                    }
                }

                break;
            case 61:
                break;
            case 71:
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 262:
                // Reveals the same view that progressRl and mProgressTop both hold.
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the fragment reachable through
     * the handler.
     */
    private static class UIHandle extends android.os.Handler {
        WeakReference<TempControlFragment> weakReference;

        public UIHandle(TempControlFragment activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dereferences the fragment without a null check; the message runs through the same
            // dispatcher as direct calls.
            weakReference.get().callBackUiThread(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each control button sends one fixed oper string. Several buttons send a fan-speed
        // command that differs from their own name, as the inline notes say.
        switch (v.getId()) {

            case R.id.tv_fan_open://开关机
                subsetControl("power");
                break;

            case R.id.tv_close_air://关机
                subsetControl("poweroff");
                break;

            case R.id.tv_right_left: //左右导风，高速风
                subsetControl("windSpeedHigh");
                break;

            case R.id.tv_up_down: //上下摆风，中速风
                subsetControl("windSpeedMedium");
                break;

            case R.id.tv_save_power: //节能设置 低速风
                subsetControl("windSpeedLow");
                break;

            case R.id.tv_cold: //制冷
                subsetControl("cold");
                break;

            case R.id.tv_warm: //制热
                subsetControl("heat");
                break;

            case R.id.tv_sleep: //通风，通风模式
                subsetControl("ventilate");
                break;

            case R.id.tv_air_wind_speed://自动风速
                subsetControl("windSpeedAuto");
                break;

            case R.id.tv_temperature_add: //温度升高
                subsetControl("tempUp");
                break;

            case R.id.tv_temperature_reduce: //温度降低
                subsetControl("tempDown");
                break;

            case R.id.tv_timing:   //定时

                // The timer screen gets the device key, the device id and the fixed type "040".
                // Results come back through queryNextTimer on the next onResume.
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceType", "040");
                startActivity(intent);
                break;

            case R.id.tv_load_back:
                // Posts EventCloseEntity before finishing so other listeners can close too.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, so the screen refreshes after returning from the timer
        // or alias screens.
        queryNextTimer();
        queryDeviceLastInfo(devicesBean.getId(), "040");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Without it, EventBus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * GETs the next scheduled action. Flag 1 leads to code 45. Any other flag, or a failure, leads
     * to code 46, which matches no case, so the timer fields keep their old text.
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", devicesBean.getId());
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity z1TimerMinEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == z1TimerMinEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(45);
                    message.obj = z1TimerMinEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(46);
                    message.obj = z1TimerMinEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {

                Message mes = mHandler.obtainMessage(46);
                mes.obj = message;
                callBackUiThread(mes);
            }
        });
    }

    /**
     * GETs the last reported state. Flag 1 leads to code 125. Other flags and failures lead to
     * code 126, which does nothing.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);

        netWorkUtil.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entty = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(125);
                    message.obj = entty;
                    // arg1 is set, but code 125 never reads it.
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(126);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message mes = mHandler.obtainMessage(126);
                mes.obj = message;
                callBackUiThread(mes);
            }
        });
    }

    /**
     * Vibrates for feedback, then POSTs one command with the key as "oper". Code 61 on success and
     * 62 on failure both leave the screen unchanged. The status area changes only through code 42
     * pushes or the code 125 query.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "040");
        map.put("ziId", ziId);
        map.put("oper", key);

        netWorkUtil.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(61);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(62);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message mes = mHandler.obtainMessage(62);
                mes.obj = message;
                callBackUiThread(mes);
            }
        });
    }

    /**
     * Creates and shows a new dialog only when none exists or the last one is hidden, so repeated
     * renames do not stack dialogs.
     */
    private void initLoadDialog() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }
}
