/*
 * Shows and controls one fresh-air unit. It sends control, rename and delete requests for the
 * device, polls the device's last status and next timer on each resume, and updates the view from
 * those replies and from EventBus pushes. Every result is turned into a Message code and handled
 * by callBackUiThread. Network callbacks call it directly, while the two EventBus handlers go
 * through UIHandle. The device bean is the state every request reads, so getInstance or the
 * saved-state restore in onCreate must supply it before onCreateView runs initView, which copies
 * ziId out of it. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.mivoria.z1.version5.fragment;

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
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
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

public class FreshAirFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    /**
     * Gate for the title bar's back and menu actions; they act only while this is false.
     */
    private boolean isLoading = false;
    /**
     * Last power state, from a polled status (case 125) or a push (case 42); it is true only when
     * openFlag is "1".
     */
    private boolean isOpen = false;
    private TextView airTempicon, airWindIcon;
    private RelativeLayout progressRl;
    private ImageView localControlIv;

    private UIHandle mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * ziId is copied from the bean in initView; it keys every request and filters pushed
     * AppControlEvents.
     */
    private String ziId, airName;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    private TextView mOpenClose, mCloseAir, mLeftRight, mUpDown, mSavePower;

    /**
     * Holds the last parsed push; the AppControlEvent handler writes it, and case 42 parses the
     * raw JSON into it again.
     */
    private NettyEntity nettyEntity;
    private TextView tv_timing;
    //定时器查询
    private TextView tv_next_time;
    private TextView tv_next_time_state;
    private TextView tv_next_week;
    private View fragView;

    /**
     * The bean is kept in a field, not in the arguments Bundle; onSaveInstanceState keeps it, so
     * onCreate restores it after the system rebuilds the fragment. initView and every request read
     * it, so the instance must be built here with a non-null bean.
     */
    public static FreshAirFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FreshAirFragment fragment = new FreshAirFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * 局域网控制状态：为 "1" 时显示局域网控制图标，否则隐藏
     *
     * @param event
     */
    public void onEventMainThread(LocalControlEvent event) {
        // Delivered on the main thread by EventBus. The raw flag string is relayed unchanged as
        // code 236, and case 236 decides the icon's visibility from it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Pushes for any device arrive here. Parsing first lets pushes for another ziId be dropped
        // before they reach the handler. The raw JSON is forwarded, not the parsed object, and
        // case 42 parses it again and also checks the device type.
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (!nettyEntity.getZiId().equals(ziId))
            return;
        Message m = new Message();
        m.what = 42;
        m.obj = msg;
        mHandler.sendMessage(m);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when getInstance set no bean; it reads the JSON that onSaveInstanceState
        // wrote under the same key.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registering here keeps both onEventMainThread methods live until onDestroy. The handler
        // is built on the main thread, so its messages are handled on that thread's looper.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // The bean is serialised to JSON under "devicesBean"; when it is null the key is not
            // written, and onCreate's null check on the key covers that case.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. initView must run before initListener, because
        // the listener targets are looked up there.
        fragView = View.inflate(getActivity(), R.layout.activity_fresh_air, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; no refresh is tied to visibility, since refreshing happens in onResume.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View fragView) {
        DeviceCollectCheckBox mCollect = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        mCollect.setDevicesBean(devicesBean);

        airName = devicesBean.getDeviceBrand();
        // ziId must be set before onResume, because both of its queries and every control request
        // send it.
        ziId = devicesBean.getZiId();
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        airTempicon = (TextView) fragView.findViewById(R.id.tv_air_temp_icon);
        airWindIcon = (TextView) fragView.findViewById(R.id.tv_air_wind_icon);

        mOpenClose = (TextView) fragView.findViewById(R.id.tv_fan_open);
        mCloseAir = (TextView) fragView.findViewById(R.id.tv_close_air);
        mLeftRight = (TextView) fragView.findViewById(R.id.tv_right_left);
        mUpDown = (TextView) fragView.findViewById(R.id.tv_up_down);
        mSavePower = (TextView) fragView.findViewById(R.id.tv_save_power);

        tv_timing = (TextView) fragView.findViewById(R.id.tv_timing);

        tv_next_time = (TextView) fragView.findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) fragView.findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) fragView.findViewById(R.id.tv_next_week);


        progressRl = (RelativeLayout) fragView.findViewById(R.id.rl_progress_top);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // An empty device name falls back to a fixed default title; getDeviceName must not return
        // null here, since isEmpty is called on it.
        if(devicesBean.getDeviceName().isEmpty()){
            mTitleView.setHead("新风");
        }else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the hosting activity only while no load is marked as running.
                if (!isLoading)
                    getActivity().finish();
            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int position) {
                            // Positions come from DeviceBottomDialog: 3 renames, 7 opens the alias
                            // screen and 1 asks to delete; other positions do nothing.
                            switch (position) {
                                case 3:
                                    // Renaming is refused for a virtual family, with a toast and
                                    // no dialog.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog nameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int position, String positioName) {
                                            // Position 1 is the confirm button. A name that is
                                            // blank after trimming is ignored, but the untrimmed
                                            // text is what subsetModify sends, so " abc " is sent
                                            // with its spaces.
                                            if (position == 1) {
                                                if (TextUtils.isEmpty(positioName.trim())) {
                                                    return;
                                                } else {
                                                    subsetModify(positioName);
                                                }
                                            }
                                        }
                                    });
                                    // Limits the input to 12 ems and prefills the current title,
                                    // so the user edits the name that is shown.
                                    nameDialog.setMaxEms(12);
                                    nameDialog.setOldName(mTitleView.getHead());
                                    nameDialog.setContent("修改设备名称");
                                    nameDialog.setCancleBtn(R.string.cancel);
                                    nameDialog.setSureBtn(R.string.sure);
                                    nameDialog.setCancelable(false);
                                    nameDialog.show();
                                    break;
                                case 7:
                                    // The alias screen gets the device's keys as extras; unlike
                                    // rename, this path has no virtual-family check.
                                    Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent.putExtra("addressId", devicesBean.getAddressId());
                                    intent.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent);
                                    break;
                                case 1:
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int position) {
                                            // Only the confirm button (position 1) deletes; cancel
                                            // just closes the dialog.
                                            if (position == 1) {
                                                subsetDelete();
                                            }
                                        }
                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                            }
                        }
                    });
                    // Configures the bottom sheet's title and entries before it is shown.
                    dialog.setTop("修改设备名称");
                    dialog.setModifyName();
                    dialog.setContent();
                    dialog.setLearn();
                    dialog.setCancelable(false);
                    // Bottom gravity and a MATCH_PARENT width are written to the window attributes
                    // before show, so the sheet spans the bottom edge.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                    dialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * 修改设备名称
     */
    private void subsetModify(final String deviceName) {
        // Shows the loading dialog; both outcome codes, 71 and 72, dismiss it, so success and
        // failure both close it.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        // The device type is sent as the fixed "049", not the bean's own type; delete and control
        // requests send the same value.
        map.put("deviceType", "049");
        map.put("ziId", ziId);
        // The name is added only when non-empty; the rename dialog already drops names that are
        // blank after trimming.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    // The bean is updated before code 71 runs, because case 71 takes the new title
                    // from the bean, not from the message.
                    devicesBean.setDeviceName(deviceName);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    // Code 72 shows the server or network message as a toast.
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure's text is shown as a toast, the same way as a server-side
                // rejection message.
                Message msg = mHandler.obtainMessage(72);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void initListener() {
        // Wires six controls: tv_fan_open and tv_close_air switch power on and off, three more
        // pick fan speeds and tv_timing opens the timer screen.
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mLeftRight.setOnClickListener(this);
        mUpDown.setOnClickListener(this);
        mSavePower.setOnClickListener(this);
        tv_timing.setOnClickListener(this);
    }

    /**
     * 删除设备子集信息
     */
    private void subsetDelete() {
        // Shows no loading dialog. Code 23 shows a toast and then finishes; code 24 shows the
        // reason and the page stays open.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "049");
        map.put("ziId", ziId);
        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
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

    /**
     * Codes handled: 71/72 rename, 23/24 delete, 262 progress bar, 125 polled status, 236
     * local-control icon, 45 next timer, 42 pushed status. Codes 46, 61, 62 and 126 fall
     * through with no effect. This method touches views, so it must run on the main thread.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                // The dialog is null if no rename has run yet, so the check is needed before
                // dismissing.
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case 23:
                ToastUtil.show(getContext(), "删除成功");
                // Finishing is deferred through the base class's delayFinish with 2000 rather than
                // finishing at once.
                this.delayFinish(2000L);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 262:
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 125:
                // Case 125 expects the DeviceStateEntity that queryDeviceLastInfo put in obj.
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                DeviceStateEntity.DataBean data = deviceStateEntity.getData();
                // Only an openFlag of exactly "1" counts as on. Null data, a null flag or any
                // other value all take the closed branch, which also clears the fan label.
                if (data != null && data.getOpenFlag() != null && data.getOpenFlag().equals("1")) {
                    isOpen = true;
                    // Any non-null temperature shows the same fixed mode label; the numeric value
                    // itself is not displayed.
                    if (data.getTemp() != null) {
                        airTempicon.setText("智能");
                    }
                    if (data.getSpeed() != null) {
                        // Speed is matched by its string form; a value other than low, medium,
                        // high or auto leaves the previous fan text in place.
                        switch (data.getSpeed().toString()) {
                            case "low":
                                airWindIcon.setText("低速风");
                                break;
                            case "medium":
                                airWindIcon.setText("中速风");
                                break;
                            case "high":
                                airWindIcon.setText("高速风");
                                break;
                            case "auto":
                                airWindIcon.setText("自动风");
                                break;
                        }
                    }
                } else {
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airWindIcon.setText("");
                }
                break;
            case 236:
                // obj is the raw flag string relayed from LocalControlEvent.
                String local = (String) msg.obj;
                if (local.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case 45:
                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                // A non-empty min means a relative countdown. Otherwise, when data is present, the
                // absolute weekday and time are shown; with no data, all three timer labels are
                // cleared.
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String action = z1TimeEntity.getData().getCmdType();
                    // min must hold an integer, since parseInt throws NumberFormatException on any
                    // other text.
                    int minu = Integer.parseInt(z1TimeEntity.getData().getMin());
                    // Under an hour only minutes are shown, so 45 yields a 45-minute text. A
                    // cmdType of "1" means switch on; anything else means switch off.
                    if (minu < 60) {
                        if (action.equals("1")) {
                            tv_next_time.setText(minu + "分钟后开启");
                        } else {
                            tv_next_time.setText(minu + "分钟后关闭");
                        }

                    } else {
                        // Splits the minutes into hours and remainder. For example, 135 gives hour
                        // 2 and miling 15, so both parts are shown; 120 gives hour 2 and miling 0,
                        // so only hours are shown.
                        int miling = minu % 60;
                        int hour = minu / 60;
                        if (miling == 0) {
                            if (action.equals("1")) {
                                tv_next_time.setText(hour + "小时后开启");
                            } else {
                                tv_next_time.setText(hour + "小时后关闭");
                            }

                        } else {
                            if (action.equals("1")) {
                                tv_next_time.setText(hour + "小时" + miling + "分钟后开启");
                            } else {
                                tv_next_time.setText(hour + "小时" + miling + "分钟后关闭");
                            }
                        }
                    }
                    // The relative branch clears the weekday label but leaves tv_next_time_state
                    // as it was.
                    tv_next_week.setText("");

                } else if (z1TimeEntity.getData() != null) {
                    // week is compared as a string: "1" maps to Sunday and "2" through "7" map to
                    // Monday through Saturday. Any other value leaves the old weekday text.
                    String week = z1TimeEntity.getData().getWeek().toString();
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
                    tv_next_time.setText(z1TimeEntity.getData().getTime().toString());
                    // The state label follows cmdType: "1" shows the open string and anything else
                    // the close string.
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(R.string.close);
                    }

                } else {
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }
                break;

            case 42:
                // msg.obj holds the raw JSON forwarded by the AppControlEvent handler; it is
                // parsed again here into the shared nettyEntity.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // A push for the same ziId but another device type returns without touching the
                // view.
                if (!nettyEntity.getDeviceType().equals("049"))
                    return;
                // Follows the same on/off display rules as case 125, but openFlag is read here
                // without a null check, so each push must carry it.
                if (nettyEntity.getOpenFlag().equals("1")) {
                    isOpen = true;
                    if (nettyEntity.getTemp() != null) {
                        airTempicon.setText("智能");
                    }
                    if (nettyEntity.getSpeed() != null) {
                        switch (nettyEntity.getSpeed().toString()) {
                            case "low":
                                airWindIcon.setText("低速风");
                                break;
                            case "medium":
                                airWindIcon.setText("中速风");
                                break;
                            case "high":
                                airWindIcon.setText("高速风");
                                break;
                            case "auto":
                                airWindIcon.setText("自动风");
                                break;
                        }
                    }
                } else {
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airWindIcon.setText("");

                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Each control id sends a fixed oper string. tv_right_left sends windSpeedHigh, tv_up_down
        // sends windSpeedMedium and tv_save_power sends windSpeedLow, whatever the field names
        // suggest.
        switch (view.getId()) {
            case R.id.tv_fan_open:
                subsetControl("power");
                break;
            case R.id.tv_close_air:
                subsetControl("poweroff");
                break;
            case R.id.tv_right_left:
                subsetControl("windSpeedHigh");
                break;
            case R.id.tv_load_back:
                // Posts EventCloseEntity to EventBus before finishing, so its subscribers receive
                // it as the activity closes.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
            case R.id.tv_up_down:
                subsetControl("windSpeedMedium");
                break;
            case R.id.tv_cold:
                subsetControl("cold");
                break;
            case R.id.tv_warm:
                subsetControl("heat");
                break;
            case R.id.tv_sleep:
                subsetControl("ventilate");
                break;
            case R.id.tv_save_power:
                subsetControl("windSpeedLow");
                break;
            case R.id.tv_air_wind_speed:
                subsetControl("windSpeedAuto");
                break;
            case R.id.tv_temperature_add:
                subsetControl("tempUp");
                break;
            case R.id.tv_temperature_reduce:
                subsetControl("tempDown");
                break;
            case R.id.tv_timing:
                // Timers are refused for a virtual family; otherwise the timer screen opens with
                // the fixed device type "049".
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                } else {
                    Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("id", devicesBean.getId());
                    intent.putExtra("deviceType", "049");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on each resume, so coming back from the timer or alias screen refreshes
        // the timer and the status.
        queryNextTimer();
        queryDeviceLastInfo(devicesBean.getId(), "049");
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base cleanup, matching the registration in onCreate, so no
        // further events reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void queryNextTimer() {
        // Sends the bean's own device type and model, unlike the control requests, which send the
        // fixed "049". A reply flag of 1 delivers the entity as code 45.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", devicesBean.getId());
        util.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity entty = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(45);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(46);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(46);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * 查询设备状态
     *
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // onResume passes the bean id and "049". A reply flag of 1 delivers the entity as code
        // 125.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        util.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entty = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(125);
                    msg.obj = entty;
                    // arg1 carries a string resource id; case 125 does not read it.
                    msg.arg1 = (R.string.position);
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(126);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(126);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * 发送控制指令
     *
     * @param oper
     */
    private void subsetControl(String oper) {
        // Vibration feedback through ShakeUtil fires before the request is sent, whether or not
        // the request later succeeds.
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "049");
        map.put("ziId", ziId);
        map.put("oper", oper);

        // The parameters go in the map and the body is an empty JSON object. The displayed status
        // is not changed by this reply; the view changes only through a push (case 42) or the next
        // poll (case 125).
        util.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(61);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(62);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(62);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void initLoadDialog() {
        // A new dialog is created only when none exists or the old one is no longer showing, so
        // repeated renames do not stack dialogs.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }

    /**
     * Delivers the two EventBus relays (codes 236 and 42) to the fragment's callBackUiThread on
     * the looper it was created on.
     */
    private static class UIHandle extends Handler {
        WeakReference<FreshAirFragment> weakReference;

        //持有视图的弱引用，避免handler生命周期长于视图时产生内存泄漏
        public UIHandle(FreshAirFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);//在此处执行回调到视图的刷新方法
        }
    }

}
