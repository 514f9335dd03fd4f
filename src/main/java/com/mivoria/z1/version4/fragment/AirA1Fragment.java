/*
 * Drives an air-conditioner control screen in one of three modes chosen by the airStateTag
 * argument: adding a new infrared device, test-controlling one, or normal control of a saved
 * device. initView picks the mode and, in add and test mode, sends an initial search code.
 * setAirStage then shows the matching layout and, in normal mode, asks the server for the next
 * timer and the last known state. Button clicks send raw infrared codes in add or test mode and
 * named operations in normal mode. Network replies and EventBus pushes become a Message with a
 * numeric what code handed to callBackUiThread, which updates the views. The mode flags isAdd and
 * isTestControl are read on all these paths and are cleared once an add succeeds.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.AirControlEvent;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The fragment is also the click listener for every control button; onClick tells them apart by
 * view id, so a new button needs both a registration in initListener and a case there.
 */
public class AirA1Fragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private TitleView mTitleView;
    private TextView mOpenClose;
    private TextView mCloseAir;
    private TextView mLeftRight;
    private TextView mUpDown;
    private TextView mSavePower;
    private TextView mCold;
    private TextView mWarm;
    private TextView mSleep;
    private TextView mAdd;
    private TextView mReduce;
    private TextView mWindSpeed;
    /**
     * Status area holding temperature, mode, wind and sleep indicators; visible only in normal
     * mode.
     */
    private RelativeLayout rl_main_screen;
    /**
     * Button panel; setAirStage keeps it visible in all three modes.
     */
    private RelativeLayout mAirControl;
    /**
     * Sub-device number sent as macId or ziId in every request; read from the activity intent,
     * then replaced by the bean's value in normal mode when a bean exists.
     */
    private String ziId;
    private String userId;
    /**
     * Mode tag from the fragment arguments: "0" adds a device, "2" test-controls, any other value
     * is normal control. Only "1" lets the device brand become the title and lets state updates
     * through while a mode flag is still set.
     */
    private String airStateTag;
    /**
     * The timing text and the three labels after it form the next-timer line, filled by code 45 in
     * callBackUiThread.
     */
    private TextView mTiming;
    private TextView tv_next_time;
    private TextView tv_next_week;
    private TextView tv_next_time_state;
    private FrameLayout mTimingFl;
    /**
     * True while adding; together with isTestControl it decides whether clicks send raw codes and
     * whether state updates are ignored. Both flags are cleared by code 21 after a successful add.
     */
    private boolean isAdd;
    private boolean isTestControl;
    /**
     * Four-character hex code built from a group number in initView; stays null when no code could
     * be built, for example when the group number has four or more hex digits.
     */
    private String sendMsg;
    private TextView mTestTv;
    static int groupNum = 1;
    /**
     * Static, so it outlives the fragment and starts at 0: if a later add screen's intent lacks
     * GroupNum1, the value stored by the previous one is reused.
     */
    static int groupNum1;
    static int groupNum2;
    static int groupNum3;

    /**
     * Background of the status area; its drawable is swapped per mode and for the closed state.
     */
    private RelativeLayout airTopBg;
    private ImageView airIconStation;
    private TextView airTempoC;
    private TextView airTempicon;
    private TextView airWindIcon;
    private ImageView airSleepIcon;
    private boolean isOpen;
    private String airName;
    /**
     * Local-network indicator shown or hidden by code 236.
     */
    private ImageView localControlIv;

    /**
     * Saved device record handed in by getInstance; it may be null, so reads of it are guarded. It
     * is stored as JSON in onSaveInstanceState and parsed back in onCreate.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;//设备实体
    private String deviceIp = "";
    /**
     * Server id of the device, taken from the bean in initView or from the add response; stays
     * empty when neither exists and is then sent empty by the query, control and rename requests.
     */
    private String deviceId = "";

    /**
     * Only sets the bean field; the caller must also supply an arguments bundle holding
     * airStateTag, because initView reads it without a null check.
     */
    public static AirA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        AirA1Fragment fragment = new AirA1Fragment();
        //传值
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    /**
     * 局域网
     */
    public void onEventMainThread(LocalControlEvent event) {
        // EventBus calls this on the main thread because of the onEventMainThread name; the text
        // is forwarded as code 236, where "1" shows the local-network icon and anything else hides
        // it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        callBackUiThread(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bean only when the field is empty, which is the case when the system
        // re-creates the fragment through its constructor instead of getInstance; a bean set by
        // getInstance is kept.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here pairs with unregister in onDestroy; both onEventMainThread handlers
        // receive events for the whole span between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // The bean is written as a fastjson string under the key that onCreate reads back.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView must run before initListener because it assigns
        // every view the listeners are attached to.
        fragView = View.inflate(getActivity(), R.layout.activity_air_condition, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initView(View fragView) {
        // Requires the host activity's extras to contain ziId; a missing extra, or missing
        // arguments on the next line, makes toString throw NullPointerException.
        ziId = getActivity().getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        airStateTag = getArguments().get("airStateTag").toString();
        // Add mode: the group number becomes a four-character hex code with the low byte first.
        // Examples: 5 gives hex 5 and code 0500; 43 gives 2b and code 2b00; 419 gives 1a3, and the
        // three-digit branch takes a3, then 0 and 1, making a301.
        if (airStateTag.equals("0")) {
            isAdd = true;
            if (getActivity().getIntent().getExtras().get("GroupNum1") != null) {
                // The extra is cast to int, so it must have been stored as an Integer.
                groupNum1 = (int) getActivity().getIntent().getExtras().get("GroupNum1");
            }
            // toHexString yields lowercase digits with no padding, which is why the switch pads or
            // reorders by the length of the result.
            String x = Integer.toHexString(groupNum1);
            switch (x.length()) {
                case 1:
                    sendMsg = '0' + x + "00";
                    break;
                case 2:
                    sendMsg = x + "00";
                    break;
                case 3:
                    sendMsg = x.substring(1, 3) + '0' + x.substring(0, 1);
                    break;
                // Values of 4096 and above, and negatives, which print as eight digits, match no
                // case and leave sendMsg as it was.
                default:
                    break;
            }
            // Sends the search code at once; setAirStage below then sends the round command with
            // the same code.
            airAutoSureOrder(sendMsg);
        } else if (airStateTag.equals("2")) {
            isAdd = false;
            isTestControl = true;
            if (getActivity().getIntent().getExtras().get("mGroupList") != null) {
                // Cast to String, so the extra must be stored as a string; any other stored type
                // throws ClassCastException.
                String mGroupList = (String) getActivity().getIntent().getExtras().get("mGroupList");
                int value = -1;
                try {
                    value = Integer.parseInt(mGroupList);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (value != -1) {
                    String x = Integer.toHexString(value);
                    switch (x.length()) {
                        case 1:
                            sendMsg = '0' + x + "00";
                            break;
                        case 2:
                            sendMsg = x + "00";
                            break;
                        case 3:
                            sendMsg = x.substring(1, 3) + '0' + x.substring(0, 1);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Sent even when no code was built, in which case the code value is null.
            airAutoSureOrder(sendMsg);
        } else {
            // Normal mode: the bean's ziId replaces the intent's value when a bean is present.
            if (devicesBean != null) {
                ziId = devicesBean.getZiId();
            }
            isAdd = false;
            isTestControl = false;
        }
        DeviceCollectCheckBox deviceCollectCheckBox = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        // The collect checkbox receives the bean as it is, possibly null.
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        airSleepIcon = fragView.findViewById(R.id.iv_icon_pinxian);
        airTopBg = fragView.findViewById(R.id.rl_air_top_bg);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        airIconStation = fragView.findViewById(R.id.iv_air_icon_station);
        airTempicon = fragView.findViewById(R.id.tv_air_temp_icon);
        airTempoC = fragView.findViewById(R.id.tv_air_temp_oc);
        airWindIcon = fragView.findViewById(R.id.tv_air_wind_icon);
        mTimingFl = fragView.findViewById(R.id.fl_timing);
        mTestTv = fragView.findViewById(R.id.tv_air_top_test);
        rl_main_screen = fragView.findViewById(R.id.rl_main_screen);
        mAirControl = fragView.findViewById(R.id.rl_activity_control);
        mTiming = fragView.findViewById(R.id.tv_timing);
        tv_next_time = fragView.findViewById(R.id.tv_next_time);
        tv_next_time_state = fragView.findViewById(R.id.tv_next_time_state);
        tv_next_week = fragView.findViewById(R.id.tv_next_week);
        mTitleView = fragView.findViewById(R.id.title_aircondition);
        if (devicesBean != null) {//更新设备名称
            deviceId = devicesBean.getId();
            // The brand becomes the title only in mode "1" with a non-empty brand; every other
            // case shows the generic air-conditioner label.
            if (TextUtils.isEmpty(devicesBean.getDeviceBrand()) || !airStateTag.equals("1")) {
                airName = "空调";
            } else {
                airName = devicesBean.getDeviceBrand();
            }
        } else {
            airName = "空调";
        }
        mTitleView.setHead(airName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back finishes the whole host activity rather than removing only this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // In add and test mode the title's function button confirms the device by adding
                // it with type 001; in normal mode it opens the bottom menu.
                if (isAdd) {
                    addChildDevice("001", "空调");
                } else if (isTestControl) {
                    addChildDevice("001", "空调");
                } else {
                    DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int index) {
                            // Menu index 1 asks for confirmation and deletes, 3 opens the voice
                            // help screen, 5 renames, 7 opens the other-names screen; other
                            // indices do nothing.
                            switch (index) {
                                case 1:
                                    ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int index) {
                                            switch (index) {
                                                case 1:
                                                    // Deletes using the field ziId, which in normal mode
                                                    // already holds the bean's value.
                                                    deleteChildDevice("001", ziId);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.setContent(R.string.sure_delete_device);
                                    dialog.setCancleBtn(R.string.cancel);
                                    dialog.setSureBtn(R.string.sure);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    break;
                                case 3:
                                    Intent intent1 = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent1.putExtra("tag", "001");
                                    startActivity(intent1);
                                    break;
                                case 5:
                                    // Renaming is refused for a virtual home, decided by ziId.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    } else {
                                        ConfirmNameDialog dialog3 = new ConfirmNameDialog(getContext(), new Callback1() {
                                            @Override
                                            public void callback(int flag, String name) {
                                                    switch (flag){
                                                        case 1:
                                                            // A blank or whitespace-only name ends here without
                                                            // a request; otherwise the untrimmed name is sent.
                                                            // Flags other than 1 from the dialog are ignored.
                                                            if (TextUtils.isEmpty(name.trim())){
                                                                return;
                                                            }
                                                            subsetModify(name);
                                                            break;
                                                    }
                                            }
                                        });
                                        // Limits the input to 12 ems and pre-fills the current
                                        // title so the user edits the shown name.
                                        dialog3.setMaxEms(12);
                                        dialog3.setOldName(mTitleView.getHead());
                                        dialog3.setContent("修改设备名称");
                                        dialog3.setCancleBtn(R.string.cancel);
                                        dialog3.setSureBtn(R.string.sure);
                                        dialog3.setCancelable(false);
                                        dialog3.show();
                                    }
                                    break;
                                case 7:
                                    Intent intent =  new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent.putExtra("ziId",ziId);
                                    // Each extra from the bean is added only when the bean exists,
                                    // so the target screen may receive only ziId.
                                    if(devicesBean!=null){
                                        intent.putExtra("deviceType",devicesBean.getDeviceType());
                                    }
                                    if(devicesBean!=null){
                                        intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                                    }
                                    if (devicesBean != null) {
                                        intent.putExtra("addressId", devicesBean.getAddressId());
                                    }
                                    if (devicesBean != null) {
                                        intent.putExtra("deviceId", devicesBean.getId());
                                    }

                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setCancelable(false);
                    // Docks the dialog to the bottom and stretches it to full width; the
                    // attributes are written back with setAttributes for the change to apply.
                    Window win = deviceBottomDialog.getWindow();
                    win.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams layoutParams = win.getAttributes();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    win.setAttributes(layoutParams);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Must run after mAirControl, rl_main_screen, mTestTv and mTitleView are found above,
        // since setAirStage changes them; the control buttons found below are needed only by
        // initListener.
        setAirStage();
        mOpenClose = fragView.findViewById(R.id.tv_fan_open);
        mCloseAir = fragView.findViewById(R.id.tv_close_air);
        mLeftRight = fragView.findViewById(R.id.tv_right_left);
        mUpDown = fragView.findViewById(R.id.tv_up_down);
        mSavePower = fragView.findViewById(R.id.tv_save_power);
        mCold = fragView.findViewById(R.id.tv_cold);
        mWarm = fragView.findViewById(R.id.tv_warm);
        mSleep = fragView.findViewById(R.id.tv_sleep);
        mAdd = fragView.findViewById(R.id.tv_temperature_add);
        mReduce = fragView.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = fragView.findViewById(R.id.tv_air_wind_speed);
    }

    private void initListener() {
        // Every button routes to onClick of this fragment, including both the timing frame and the
        // timing text.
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
        mTimingFl.setOnClickListener(this);
        mTiming.setOnClickListener(this);
    }

    /**
     * Posts the search code to infrared/cmd/sendSearchInfo. The code value is read from the field
     * sendMsg, which holds the same value as the parameter at every call in this class. The reply
     * is only logged and a failure is dropped.
     */
    private void airAutoSureOrder(final String sendMsg) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("code", this.sendMsg);
        Log.i("airAutoSureOrder", "AirConditionActivity airAutoSureOrder()" + this.sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendSearchInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("airAutoSureOrder", "onSuccess: " + respone);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * @param deviceType 设备类型
     */

    private void addChildDevice(String deviceType, String deviceBrand) {
        // Registers the device under the home id in Constans.localAddAddressId with model 0. Flag
        // 1 leads to code 21; any other flag and any transport failure lead to code 22, which
        // shows the message as a toast.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");//设备型号
        params.put("deviceType", deviceType);//设备类型
        params.put("ziId", ziId);//子设备编号
        params.put("addressId", Constans.localAddAddressId);//家庭ID
        // While adding, the brand is the label passed in; in test mode it must come from the
        // activity's deviceBrand extra, and a missing extra throws NullPointerException.
        if (isAdd) {
            params.put("deviceBrand", deviceBrand);//设备品牌
        } else {
            params.put("deviceBrand", getActivity().getIntent().getExtras().get("deviceBrand").toString());//设备品牌
        }

        netWorkUtil.requestPostByAsyBody("subset/add?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 21;
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 22;
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 22;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * Deletes the device; deviceId, deviceModel and deviceType come from the bean and are left out
     * when it is null. Code 23 shows a toast and closes the activity two seconds later; code 24
     * has no case in callBackUiThread, so failures show nothing.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        if (devicesBean != null) {
            params.put("deviceId", devicesBean.getId());//设备id
        }
        if (devicesBean != null) {
            params.put("deviceModel", devicesBean.getDeviceModel());//设备型号

        }
        if (devicesBean != null) {
            params.put("deviceType", devicesBean.getDeviceType());//设备类型
        }
        params.put("ziId", ziId);//子设备编号
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 24;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 24;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * Lays out the screen for the current flags; the control panel is visible in all three states,
     * while the status area, the test hint and the title button differ. Code 21 calls it again
     * after an add succeeds, which switches to normal mode and starts both queries.
     */
    private void setAirStage() {
        if (isAdd) {//添加设备
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);
            rl_main_screen.setVisibility(View.GONE);
            mTestTv.setVisibility(View.VISIBLE);
            // Only add mode sends the round command; test mode sent just the search code in
            // initView.
            airAutoSendOrder();
        } else if (isTestControl) {//试控
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);
            rl_main_screen.setVisibility(View.GONE);
            mTestTv.setVisibility(View.VISIBLE);
        } else {//正常控制
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxtGone();
            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
            rl_main_screen.setVisibility(View.VISIBLE);
            mTestTv.setVisibility(View.GONE);
            // Both queries reply through codes 45 and 125. onResume issues the same two requests,
            // so on first display in normal mode each goes out twice.
            queryNextTimer();
            queryAirLastStatus();
        }

    }

    /**
     * 发送空调测试指令
     */

    private void airAutoSendOrder() {
        // Posts sendMsg to infrared/cmd/sendRound; the reply is only logged and a failure is
        // ignored.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("code", sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("airAutoSendOrder", "onSuccess: " + respone);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 查询设备下一次定时任务
     */

    private void queryNextTimer() {
        // Asks for the next scheduled timer of this device. Flag 1 leads to code 45; anything else
        // leads to code 46, which callBackUiThread does not handle, so the timer labels keep their
        // previous text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", deviceId);
        params.put("deviceType", "001");//设备类型
        if (devicesBean != null) {
            params.put("deviceModel", devicesBean.getDeviceModel());//设备型号
        }
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 45;
                    message.obj = z1TimeEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 46;
                    message.obj = z1TimeEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 46;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * 查询最后状态接口
     */

    private void queryAirLastStatus() {
        // Fetches the last known state. Flag 1 leads to code 125, which redraws the status area;
        // anything else leads to code 126, which has no case and changes nothing.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", "001");//设备类型
        if (devicesBean != null) {
            params.put("deviceModel", devicesBean.getDeviceModel());//设备型号

        }
        params.put("ziId", ziId);//设备编号
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + respone);
                AirStateEntity simpleEntty = JSON.parseObject(respone, AirStateEntity.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 125;
                    message.obj = simpleEntty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 126;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 126;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * Single dispatcher for every result in this fragment, keyed by msg.what; network callbacks
     * and event handlers build a Message and call it directly. It changes views, so by Android's
     * rule it must run on the main thread.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 42://netty推送
                // The push is parsed here from the raw text; the event handler has already matched
                // its ziId.
                NettyEntity nettyEntity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // While adding or test-controlling under a tag other than "1", pushed state is
                // ignored; after a successful add both flags are false, so later pushes are
                // applied.
                if (!airStateTag.equals("1") && (isTestControl || isAdd)) {

                } else {
                    // A switch value other than 1 draws the closed state: closed background,
                    // closed label, hidden degree mark and mode icon, and empty wind text.
                    if (nettyEntity1.getSwitch().toString().equals("1")) {
                        isOpen = true;
                        if (nettyEntity1.getTemp() != null) {
                            airTempoC.setVisibility(View.VISIBLE);
                            // The degree label is shown and the temperature text gets a leading
                            // space and the Celsius sign, so 26 becomes " 26℃".
                            airTempicon.setText(" " + nettyEntity1.getTemp().toString() + "℃");
                        }
                        if (nettyEntity1.getModel() != null) {
                            String s = nettyEntity1.getModel().toString();
                            // Modes 1, 2 and 4 each set a background and icon pair; mode 3 hides
                            // the icon but keeps whatever background was there; unknown values
                            // change nothing.
                            switch (s) {
                                case "1":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                    break;
                                case "2":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                    break;
                                case "3":
                                    airIconStation.setVisibility(View.GONE);
                                    break;
                                case "4":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                    break;
                                default:
                                    break;
                            }

                        }
                        if (nettyEntity1.getSpeed() != null) {
                            String s = nettyEntity1.getSpeed().toString();
                            // Speeds 0 to 3 map to auto, low, medium and high wind labels; other
                            // values leave the previous text.
                            switch (s) {
                                case "0":
                                    airWindIcon.setText("自动风");
                                    break;
                                case "1":
                                    airWindIcon.setText("低速风");
                                    break;
                                case "2":
                                    airWindIcon.setText("中速风");
                                    break;
                                case "3":
                                    airWindIcon.setText("高速风");
                                    break;
                                default:

                                    break;
                            }
                        }
                        // The sleep icon is updated only when the push carries both screen and
                        // sleep; its visibility follows the sleep value, 1 showing it and 0 hiding
                        // it.
                        if (nettyEntity1.getScreen() != null && nettyEntity1.getSleep() != null) {
                            String s = nettyEntity1.getSleep().toString();
                            switch (s) {
                                case "0":
                                    airSleepIcon.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    airSleepIcon.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                        isOpen = false;
                        airTempicon.setText("已关闭");
                        airTempoC.setVisibility(View.GONE);
                        airIconStation.setVisibility(View.GONE);
                        airWindIcon.setText("");
                    }
                }
                break;
            case 45:
                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                // A non-empty min means a countdown timer: the minutes are shown as a relative
                // time and the weekday label is cleared. cmdType 1 reads as turning on and any
                // other value as turning off.
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String cmdType = z1TimeEntity.getData().getCmdType();
                    // parseInt throws NumberFormatException if min is not a whole number.
                    int mim = Integer.parseInt(z1TimeEntity.getData().getMin());
                    if (mim < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(mim + "分钟后开启");
                        } else {
                            tv_next_time.setText(mim + "分钟后关闭");
                        }
                    } else {
                        // Sixty minutes and more are split into hours and minutes: 135 gives 2
                        // hours 15 minutes, while 120 gives exactly 2 hours and drops the minute
                        // part.
                        int min = mim % 60;
                        int hour = mim / 60;
                        if (min == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时后开启");
                            } else {
                                tv_next_time.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hour + "小时" + min + "分钟后开启");
                            } else {
                                tv_next_time.setText(hour + "小时" + min + "分钟后关闭");
                            }

                        }

                    }
                    // The state label is not touched in the countdown branch, so it keeps any text
                    // from an earlier weekly reply.
                    tv_next_week.setText("");
                } else if (z1TimeEntity.getData() != null) {
                    // Without min the data is a weekly timer: week 1 is Sunday through 7 Saturday;
                    // the clock time and the on or off state follow.
                    String s = z1TimeEntity.getData().getWeek().toString();
                    switch (s) {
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
                        default:
                            break;
                    }
                    // The time is shown as the server sent it, without formatting.
                    tv_next_time.setText(z1TimeEntity.getData().getTime().toString());
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(getString(R.string.close));
                    }
                } else {
                    // No data clears all three timer labels.
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }


                break;
            case 21:
                // After a successful add: keep the new server id, post a close message on EventBus
                // through delayExec with zero delay, then switch to normal mode so the status and
                // timer queries run with that id.
                BaseVersion5Entity ds = (BaseVersion5Entity) msg.obj;
                deviceId = ds.getData().getId();
                ToastUtil.show(getContext(), ds.getMsg());
                delayExec(() -> {
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    return null;
                }, 0L);
                isAdd = false;
                isTestControl = false;
                setAirStage();
                break;
            case 22:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 125:
                AirStateEntity airStateEntity = (AirStateEntity) msg.obj;
                // Same mode guard as the push case, so both sources of state follow one rule.
                if (!airStateTag.equals("1") && (isTestControl || isAdd)) {

                } else {
                    // The device counts as on only when data and airSwitch exist and airSwitch is
                    // 1; missing data draws the closed state.
                    if (airStateEntity.getData() != null && airStateEntity.getData().getAirSwitch() != null && airStateEntity.getData().getAirSwitch().toString().equals("1")) {
                        isOpen = true;
                        if (airStateEntity.getData().getTemp() != null) {
                            airTempoC.setVisibility(View.VISIBLE);
                            airTempicon.setText(" " + airStateEntity.getData().getTemp().toString() + "℃");
                        }
                        if (airStateEntity.getData().getModel() != null) {
                            String s = airStateEntity.getData().getModel().toString();
                            switch (s) {
                                case "1":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                    break;
                                case "2":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                    break;
                                case "3":
                                    airIconStation.setVisibility(View.GONE);
                                    break;
                                case "4":
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                    break;
                                default:
                                    break;
                            }

                        }
                        if (airStateEntity.getData().getSpeed() != null) {
                            String s = airStateEntity.getData().getSpeed().toString();
                            switch (s) {
                                case "0":
                                    airWindIcon.setText("自动风");
                                    break;
                                case "1":
                                    airWindIcon.setText("低速风");
                                    break;
                                case "2":
                                    airWindIcon.setText("中速风");
                                    break;
                                case "3":
                                    airWindIcon.setText("高速风");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Unlike the push case, the sleep icon here follows airScreen rather than
                        // a sleep field.
                        if (airStateEntity.getData().getAirScreen() != null) {
                            String s = airStateEntity.getData().getAirScreen().toString();
                            switch (s) {
                                case "0":
                                    airSleepIcon.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    airSleepIcon.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                        isOpen = false;
                        airTempicon.setText("已关闭");
                        airTempoC.setVisibility(View.GONE);
                        airIconStation.setVisibility(View.GONE);
                        airWindIcon.setText("");
                    }
                }
                break;
            case 23:
                // Reached only when the delete reply's flag is 1; the activity is finished after
                // 2000 ms.
                ToastUtil.show(getContext(), "删除成功");
                delayExec(() -> {
                    getActivity().finish();
                    return null;
                }, 2000L);
                break;
            case 170:
                // Code 170 comes from subsetControl when the server rejects a command or the
                // request fails.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71:
                // Code 71 shows the name that subsetModify stored in the bean; with no bean the
                // title stays unchanged even though the server accepted the name.
                if (devicesBean != null) {//更新设备名称
                    mTitleView.setHead(devicesBean.getDeviceName());
                }
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 62:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                // Code 236 comes from the local-network event; a text of "1" shows the
                // local-control icon.
                if (((String) msg.obj).equals("1")) {//局域网
                    localControlIv.setVisibility(View.VISIBLE);
                } else localControlIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each control button has two forms: a raw four-character infrared code sent by
        // airAutoTest while adding or test-controlling, and a named operation sent by
        // subsetControl for a saved device.
        switch (v.getId()) {
            case R.id.tv_temperature_add:
                if (isAdd || isTestControl) {
                    airAutoTest("0102");
                } else {
                    subsetControl("tempUp");
                }
                break;
            case R.id.tv_air_wind_speed:
                if (isAdd || isTestControl) {
                    airAutoTest("0105");
                } else {
                    subsetControl("windSpeed");
                }
                break;
            case R.id.tv_temperature_reduce:
                if (isAdd || isTestControl) {
                    airAutoTest("0103");
                } else {
                    subsetControl("tempDown");
                }
                break;
            case R.id.tv_fan_open:
                if (isAdd || isTestControl) {
                    airAutoTest("0101");
                } else {
                    subsetControl("power");
                }

                break;
            case R.id.tv_close_air:
                if (isAdd || isTestControl) {
                    airAutoTest("010c");
                } else {
                    subsetControl("poweroff");
                }
                break;
            case R.id.tv_right_left:
                if (isAdd || isTestControl) {
                    airAutoTest("0106");
                } else {
                    subsetControl("windHorizontal");
                }
                break;
            case R.id.tv_up_down:
                if (isAdd || isTestControl) {
                    airAutoTest("0107");
                } else {
                    subsetControl("windVertical");
                }
                break;
            case R.id.tv_save_power:
                // The save-power button passes the string 0109 as its operation key in both modes.
                if (isAdd || isTestControl) {
                    airAutoTest("0109");
                } else {
                    subsetControl("0109");
                }
                break;
            case R.id.tv_cold:
                if (isAdd || isTestControl) {
                    airAutoTest("010d");
                } else {
                    subsetControl("cold");
                }

                break;
            case R.id.tv_warm:
                if (isAdd || isTestControl) {
                    airAutoTest("010e");
                } else {
                    subsetControl("heat");
                }
                break;
            case R.id.tv_sleep:
                if (isAdd || isTestControl) {
                    airAutoTest("010f");
                } else {
                    subsetControl("sleep");
                }

                break;
            case R.id.tv_timing:
                // The timer screen receives the ziId, the bean id when present, and type 001; its
                // result reaches this screen through onResume.
                Intent intent = new Intent(getContext()
                        , SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                if (devicesBean != null) {
                    intent.putExtra("id", devicesBean.getId());
                }
                intent.putExtra("deviceType", "001");//设备类型
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts one raw infrared code for the ziId to infrared/cmd/controlDevice; used only in add and
     * test modes, and the reply is only logged.
     */
    private void airAutoTest(final String code) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("code", code);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/controlDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("airAutoSendOrder", "onSuccess: " + respone);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * Vibrates first as touch feedback, then posts the operation with fixed type 001 and model 0.
     * Success is silent; a flag other than 1 or a failure becomes code 170 and a toast. deviceId
     * is sent as is, empty if it was never set.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);//设备id
        params.put("deviceModel", "0");//设备型号
        params.put("deviceType", "001");//设备类型
        params.put("ziId", ziId);//子设备编号
        params.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 170;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 170;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * 子设备名称修改
     */
    private void subsetModify(final String deviceName) {
        // Renames the device; the name key is omitted when empty, though the dialog already stops
        // blank names. On flag 1 the bean takes the new name before code 71 redraws the title from
        // it; otherwise code 72 shows the server message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);//设备id
        if (devicesBean != null) {
            params.put("deviceModel", devicesBean.getDeviceModel());//设备型号

        }
        if (devicesBean != null) {
            params.put("deviceType", devicesBean.getDeviceType());//设备类型
        }
        params.put("ziId", ziId);//子设备编号
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    if (devicesBean != null) {
                        devicesBean.setDeviceName(deviceName);
                    }
                    Message message = Message.obtain();
                    message.what = 71;
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 72;
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = Message.obtain();
                message2.what = 72;
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }


    /**
     * Handler that forwards each message to callBackUiThread of the fragment held in a
     * WeakReference, so a queued message does not keep the fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<AirA1Fragment> weakReference;

        public UIHandle(AirA1Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the timer and state on every return to the screen, for example after the timer
        // screen opened from onClick closes.
        queryNextTimer();
        queryAirLastStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no event reaches the views of a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles pushed air-conditioner state: the text is parsed as a NettyEntity and forwarded as
     * code 42 only when its ziId equals this screen's ziId, so pushes for other devices are
     * dropped.
     */
    public void onEventMainThread(AirControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (JSON.parseObject(msg, NettyEntity.class).getZiId().equals(ziId)) {
            Message message = new Message();
            message.what = 42;
            message.obj = msg;
            callBackUiThread(message);
        }

    }
}
