/*
 * Drives a screen that controls an infrared air conditioner child device, identified by the ziId
 * extra. initData reads the airStateTag extra to pick one of three modes: add flow, test control
 * or normal control. In the first two it turns a group number into a four-hex-digit code and posts
 * it to server endpoints. Buttons send a fixed four-digit command either over the LAN through
 * NettyManager or through sendAirControlOrder. Push and LAN-state events arrive through EventBus
 * and are re-sent as handler messages 42 and 236, which callBackUiThread turns into UI changes.
 * isOpen is shared by those pushes and the power button.
 */
package com.mivoria.z1.device.airconditioner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 空调操控界面
 */
public class AirConditionActivity extends BaseActivity {

    /**
     * Phone number read from shared preferences under key "userphone" in initData.
     */
    private String userId;

    /**
     * Power state as last known. Push message 42 sets it, and the power button flips it, so it
     * decides whether the next press sends 010c (switch off) or 0101 (switch on).
     */
    private boolean isOpen;
    /**
     * True in the add flow (airStateTag "0"). Together with isTestControl it picks the layout in
     * setAirStage and the title action in onFunction. Both are cleared after message 21.
     */
    private boolean isAdd;
    /**
     * True only for airStateTag "2". While it or isAdd is set, push message 42 is ignored unless
     * airStateTag is "1".
     */
    private boolean isTestControl;

    /**
     * Shown as the title. It falls back to "空调" when the airName extra is empty.
     */
    private String airName;
    private TitleView mTitleView;
    private ImageView airSleepIcon, airIconStation,localControlIv;

    private RelativeLayout mAirControl, airTopBg;

    private String ziId; //空调得ziId
    /**
     * Four-hex-digit group code built in initData. It stays null when no case builds it, and
     * airAutoSendOrder also posts it.
     */
    private String sendMsg;
    /**
     * These are static, so their values outlive one activity instance. They are read from extras
     * only in the add flow, where a missing extra keeps the previous value. Only groupNum1 is
     * encoded into sendMsg.
     */
    static int groupNum = 1;
    static int groupNum1;
    static int groupNum2;
    static int groupNum3;

    private TextView mOpenClose,
            mLeftRight,
            mUpDown,
            mSavePower,
            mCold,
            mWarm,
            mSleep,
            mAdd,
            mReduce,
            mWindSpeed,
            mTiming, airTempicon, airTempoC, airWindIcon, mTestTv, tv_next_week, tv_next_time, tv_next_time_state;
    /**
     * Main status area, visible only in normal control mode.
     */
    private RelativeLayout rl_main_screen;
    private FrameLayout mTimingFl;
    /**
     * Never reassigned in this class, so connectNetty receives this initial value.
     */
    private String deviceIp = "";

    /**
     * Called from the normal-mode branch of setAirStage and from every onResume.
     */
    private void queryNextTimer() {
       
    }

    private void queryAirLastStatus() {
        
    }

    /**
     * 局域网控制状态变化，转到主线程处理
     *
     * @param event
     */
    public void onEventMainThread(LocalControlEvent event) {
        // EventBus runs onEventMainThread handlers on the main thread. The text is still wrapped
        // in a message so that callBackUiThread's case 236 handles it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        // 236 must match the case in callBackUiThread. There, "1" shows the LAN icon and any other
        // value hides it.
        message.what = 236;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition);
        // initData has to run first because it binds the views that initListener registers. In the
        // other order the listeners would be set on null fields.
        initData();
        initListener();
    }

    private void initData() {
        userId = SharedpreferencesUtil.get("userphone", "");
        //拿到ziId
        ziId = getIntent().getExtras().get("ziId").toString();
        //airStateTag=0 添加流程，airStateTag=2 测试控制，其他为正常控制
        String airStateTag = (String) getIntent().getExtras().get("airStateTag");
        // equals is called on the extra itself, so a launch without airStateTag throws here.
        if (airStateTag.equals("0")) {
            isAdd = true;
            // Extras come back boxed, and the (int) cast unboxes an Integer. Each group key is
            // optional.
            if (getIntent().getExtras().get("GroupNum") != null) {
                groupNum = (int) getIntent().getExtras().get("GroupNum");
            }
            if (getIntent().getExtras().get("GroupNum1") != null) {
                groupNum1 = (int) getIntent().getExtras().get("GroupNum1");
            }
            if (getIntent().getExtras().get("GroupNum2") != null) {
                groupNum2 = (int) getIntent().getExtras().get("GroupNum2");
            }
            if (getIntent().getExtras().get("GroupNum3") != null) {
                groupNum3 = (int) getIntent().getExtras().get("GroupNum3");
            }
            //组号转成16进制，按长度拼成4位指令码
            String hexGroup1 = Integer.toHexString(groupNum1);
            int length = hexGroup1.length();
            // The length picks the layout: low byte first, then high byte. Example: 5 gives "5"
            // and then "0500". 42 gives "2a" and then "2a00". 300 gives "12c", then "2c" + "0" +
            // "1", which is "2c01". Values of 4096 or more, or negative values, match no case and
            // leave sendMsg unchanged.
            switch (length) {
                case 1:
                    sendMsg = "0" + hexGroup1 + "00";
                    break;
                case 2:
                    sendMsg = hexGroup1 + "00";
                    break;
                case 3:
                    sendMsg = hexGroup1.substring(1, 3) + "0" + hexGroup1.substring(0, 1);
                    break;
            }
            // The request is asynchronous, so initData carries on binding views without waiting
            // for the server.
            airAutoSureOrder(sendMsg);
        } else if (airStateTag.equals("2")) {
            isAdd = false;
            isTestControl = true;
            // mGroupList is read as a decimal string, unlike the integer GroupNum extras of the
            // add flow.
            if (getIntent().getExtras().get("mGroupList") != null) {
                String groupList = (String) getIntent().getExtras().get("mGroupList");
                // -1 marks a missing or non-numeric group list. In that case no code is built
                // here.
                int parseInt = -1;
                try {
                    parseInt = Integer.parseInt(groupList);
                } catch (NumberFormatException e) {
                    // A bad string only logs the stack trace. parseInt stays -1 and the block
                    // below is skipped.
                    e.printStackTrace();
                }
                if (parseInt != -1) {
                    //转成16进制，按长度拼成4位指令码
                    String hexGroup = Integer.toHexString(parseInt);
                    // Same encoding as the add flow. For example, "17" parses to 17, which is hex
                    // "11", so the code is "1100".
                    int length = hexGroup.length();
                    switch (length) {
                        case 1:
                            sendMsg = "0" + hexGroup + "00";
                            break;
                        case 2:
                            sendMsg = hexGroup + "00";
                            break;
                        case 3:
                            sendMsg = hexGroup.substring(1, 3) + "0" + hexGroup.substring(0, 1);
                            break;
                    }
                }
            }
            // This runs only when a code is held.
            if (sendMsg != null) {
                airAutoSureOrder(sendMsg);
            }
        } else {
            // Normal control sends no search code. setAirStage instead queries the timer and the
            // last status.
            isAdd = false;
            isTestControl = false;
        }
        // Views are bound after the mode is chosen but before setAirStage, which reads
        // mAirControl, rl_main_screen, mTestTv and mTitleView.
        airSleepIcon = (ImageView) findViewById(R.id.iv_icon_pinxian);
        airTopBg = (RelativeLayout) findViewById(R.id.rl_air_top_bg);
        //局域网下，显示图标
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        airIconStation = (ImageView) findViewById(R.id.iv_air_icon_station);
        airTempicon = (TextView) findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) findViewById(R.id.tv_air_temp_oc);
        airWindIcon = (TextView) findViewById(R.id.tv_air_wind_icon);
        mTimingFl = (FrameLayout) findViewById(R.id.fl_timing);
        mTestTv = (TextView) findViewById(R.id.tv_air_top_test);
        rl_main_screen = (RelativeLayout) findViewById(R.id.rl_main_screen);
        mAirControl = (RelativeLayout) findViewById(R.id.rl_activity_control);
        mTiming = (TextView) findViewById(R.id.tv_timing);
        tv_next_time = (TextView) findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);
        mTitleView = (TitleView) findViewById(R.id.title_aircondition);
        // toString is called on the extra, so airName must be present. Only an empty value falls
        // back to the default name.
        if (TextUtils.isEmpty(getIntent().getExtras().get("airName").toString())) {
            airName = "空调";
        } else {
            airName = getIntent().getExtras().get("airName").toString();
        }
        mTitleView.setHead(airName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                AirConditionActivity.this.finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // In the add and test modes the title shows a confirm text, and pressing it
                // registers the device with tag "001".
                if (isAdd) { //添加子设备流程
                    String tag = "001";
                    addChildDevice(tag, "空调");
                } else if (isTestControl) {
                    String tag = "001";
                    addChildDevice(tag, "空调");
                } else {
                    // Normal mode opens a bottom sheet instead. Position 1 asks to delete,
                    // position 3 opens the voice help screen, and other positions do nothing here.
                    DeviceBottomDialog dialog = new DeviceBottomDialog(AirConditionActivity.this, new Callback() {
                        @Override
                        public void callback(int position) {
                            if (position == 1) {
                                ConfirmDialog dialog = new ConfirmDialog(AirConditionActivity.this, new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // The device is deleted only when the confirm dialog
                                        // reports position 1.
                                        if (position == 1) {
                                            //删除子设备
                                            String tag = "001";
                                            deleteChildDevice(tag, ziId);
                                        }
                                    }
                                });
                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                // The dialog cannot be cancelled, so the user has to pick one of
                                // its buttons.
                                dialog.setCancelable(false);
                                dialog.show();

                            } else if (position == 3) {
                                Intent intent = new Intent(AirConditionActivity.this, VoiceDeclareActivity.class);
                                intent.putExtra("tag", "001");
                                startActivity(intent);
                            }

                        }
                    });
                    dialog.setContent();
                    dialog.setLearn();
                    dialog.setCancelable(false);
                    // Docks the sheet at the bottom and stretches it to the full screen width.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                    dialog.show();
                }

            }
        });
        // Must follow the view binding above. In the add flow it also posts sendMsg, which was
        // already built earlier in this method.
        setAirStage();
        mOpenClose = (TextView) findViewById(R.id.tv_fan_open);
        mLeftRight = (TextView) findViewById(R.id.tv_right_left);
        mUpDown = (TextView) findViewById(R.id.tv_up_down);
        mSavePower = (TextView) findViewById(R.id.tv_save_power);
        mCold = (TextView) findViewById(R.id.tv_cold);
        mWarm = (TextView) findViewById(R.id.tv_warm);
        mSleep = (TextView) findViewById(R.id.tv_sleep);
        mAdd = (TextView) findViewById(R.id.tv_temperature_add);
        mReduce = (TextView) findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = (TextView) findViewById(R.id.tv_air_wind_speed);

        //连接netty
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    /**
     * The activity itself is passed as the listener, so each tap reaches onClick's switch on the
     * view id.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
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
     * Posts macId (ziId) and the group code to the sendSearchInfo endpoint. Success is only logged
     * and failure is ignored, so the screen never learns whether the search was accepted.
     */
    private void airAutoSureOrder(String sendMsg) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> values = new HashMap<>();
        values.put("macId", ziId);
        values.put("code", sendMsg);
        Log.i("airAutoSureOrder", "AirConditionActivity airAutoSureOrder()"+sendMsg);
        mNetWorkUtil.requestPostByAsynewApi(
                "infrared/cmd/sendSearchInfo?",
                values,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("airAutoSureOrder", "onSuccess: "+response);
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }

    /**
     * Called with tag "001" from the title action in the add and test modes.
     */
    private void addChildDevice(String tag, String deviceName) {


    }

    private void deleteChildDevice(String tag, String ziId) {
    }


    /**
     * Chooses the layout from the mode flags. Message 21 calls it again after the flags are
     * cleared, which switches the screen into normal mode and starts the timer and status queries.
     */
    private void setAirStage() {
        if (isAdd) {
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);
            rl_main_screen.setVisibility(View.GONE);
            mTestTv.setVisibility(View.VISIBLE);
            // Only the add flow also posts to sendRound. Test control only changes the layout.
            airAutoSendOrder();
        } else if (isTestControl) {
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxt(R.string.sure);
            rl_main_screen.setVisibility(View.GONE);
            mTestTv.setVisibility(View.VISIBLE);

        } else {
            mAirControl.setVisibility(View.VISIBLE);
            mTitleView.setHeadFuntionTxtGone();
            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
            rl_main_screen.setVisibility(View.VISIBLE);
            mTestTv.setVisibility(View.GONE);
            queryNextTimer();
            queryAirLastStatus();
        }
    }

    /**
     * Same parameters as airAutoSureOrder but posted to sendRound. It reads the sendMsg field, so
     * it sends whatever initData left there, which may be null.
     */
    private void airAutoSendOrder() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> values = new HashMap<>();
        values.put("macId", ziId);
        values.put("code", sendMsg);
        mNetWorkUtil.requestPostByAsynewApi(
                "infrared/cmd/sendRound?",
                values,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                       Log.i("airAutoSendOrder", "onSuccess: "+response);

                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Constans.isLocalControl is a shared static flag. The LAN channel is closed only when it
        // is set.
        if (Constans.isLocalControl) { //如果是局域网控制，退出界面，和服务器进行关闭连接
            NettyManager.closeCtx();
        }
    }

    /**
     * Runs on the UI thread for each handler message code. Codes 42 and 236 come from the two
     * onEventMainThread methods in this class.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 21://添加子设备
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                ToastUtil.show(this, addChildDeviceEntity.getMsg());
                //子设备添加成功，通知其他界面
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                    }
                }, 0);
                // Clearing both flags moves the screen to normal control, so later 42 pushes
                // update the status views.
                isAdd = false;
                isTestControl = false;
                setAirStage();
                break;
            case 236://局域网控制状态
                String data = (String) msg.obj;
                if (data.equals("1")){
                    localControlIv.setVisibility(View.VISIBLE);
                }else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 22://提示信息
                String result = (String) msg.obj;
                ToastUtil.show(AirConditionActivity.this, result);
                break;
            case 62://提示信息
                String result2 = (String) msg.obj;
                ToastUtil.show(AirConditionActivity.this, result2);
                break;
            case 42://推送
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                //只在正常控制时刷新空调状态
                if (getIntent().getExtras().get("airStateTag").equals("1") || (!isTestControl && !isAdd)) {
                    // getSwitch is converted to text without a null check, so the push must
                    // contain a switch value. "1" means on, and anything else shows the closed
                    // state.
                    if (nettyEntity.getSwitch().toString().equals("1")) {
                        isOpen = true;
                        if (nettyEntity.getTemp() != null) { //空调温度
                            airTempoC.setVisibility(View.VISIBLE);
                            airTempicon.setText(" " + nettyEntity.getTemp().toString() + "℃");
                        }
                        if (nettyEntity.getModel() != null) {
                            // Mode "3" hides the icon but keeps the current background. Unknown
                            // values change nothing.
                            switch (nettyEntity.getModel().toString()) {//模式  1：制冷 2除湿 4制热
                                case "1": //更换顶部背景色，更换空调状态图片和mode 相匹配
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_cold));
                                    break;
                                case "2": //除湿
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_chushi));
                                    break;
                                case "3": //按照默认顶部样式
                                    airIconStation.setVisibility(View.GONE);
                                    break;
                                case "4": //制热
                                    airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_heating_back));
                                    airIconStation.setVisibility(View.VISIBLE);
                                    airIconStation.setImageDrawable(getResources().getDrawable(R.drawable.icon_hot));
                                    break;
                            }
                        }
                        if (nettyEntity.getSpeed() != null) {
                            // Unknown speed values leave the previous wind text on screen.
                            switch (nettyEntity.getSpeed().toString()) { //风速  0：自动 1：低速风 2 中速风 3：高速风
                                case "0": //自动
                                    airWindIcon.setText("自动风");
                                    break;
                                case "1": //低速风
                                    airWindIcon.setText("低速风");
                                    break;
                                case "2": //中速风
                                    airWindIcon.setText("中速风");
                                    break;
                                case "3": //高速风
                                    airWindIcon.setText("高速风");
                                    break;
                            }
                        }
                        if (nettyEntity.getSleep() != null) {
                            switch (nettyEntity.getSleep().toString()) { //0：无平线 1：平线
                                case "0":
                                    airSleepIcon.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    airSleepIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        // The closed state resets the background, temperature, mode icon and wind
                        // text in one step, and records isOpen as false.
                        airTopBg.setBackground(getResources().getDrawable(R.drawable.pic_close_back));
                        isOpen = false;
                        airTempicon.setText("已关闭");
                        airTempoC.setVisibility(View.GONE);
                        airIconStation.setVisibility(View.GONE);
                        airWindIcon.setText("");
                    }
                }
                break;
            case 45: //定时
                Z1TimeEntity Z1TimeEntity = (Z1TimeEntity) msg.obj;
                // A non-empty min field means a countdown timer, and anything else means a weekly
                // timer. parseInt throws on non-numeric text.
                if (Z1TimeEntity.getData() != null && !TextUtils.isEmpty(Z1TimeEntity.getData().getMin())) {
                    int minutes;
                    int hours;
                    String cmdType = Z1TimeEntity.getData().getCmdType();
                    int min = Integer.parseInt(Z1TimeEntity.getData().getMin());
                    // Example: min 45 gives "45分钟后开启" when cmdType is "1". min 120 gives "2小时后…".
                    // min 135 gives 135 / 60 = 2 and 135 % 60 = 15, so "2小时15分钟后…".
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }

                    } else {
                        minutes = min % 60;
                        hours = min / 60;
                        if (minutes == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hours + "小时后开启");
                            } else {
                                tv_next_time.setText(hours + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(hours + "小时" + minutes + "分钟后开启");
                            } else {
                                tv_next_time.setText(hours + "小时" + minutes + "分钟后关闭");
                            }
                        }
                    }
                    // The countdown branch clears the week text but leaves tv_next_time_state as
                    // it was.
                    tv_next_week.setText("");
                } else {
                    if (Z1TimeEntity.getData() != null) {
                        // Week numbers start on Sunday: "1" is 周日 and "7" is 周六. Other values keep
                        // the old week text.
                        switch (Z1TimeEntity.getData().getWeek().toString()) {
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
                        tv_next_time.setText(Z1TimeEntity.getData().getTime().toString());
                        if (Z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                            tv_next_time_state.setText(R.string.open);
                        } else {
                            tv_next_time_state.setText(getString(R.string.close));
                        }
                    } else {
                        tv_next_week.setText("");
                        tv_next_time.setText("");
                        tv_next_time_state.setText("");
                    }
                }
                break;

        }
    }

    /**
     * Every button follows the same pattern. In LAN mode its four-digit code is completed by
     * ToolsUtil and sent through NettyManager, and otherwise it goes to sendAirControlOrder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fan_open://开机或关机
                // isOpen is flipped as soon as the command is sent, without waiting for
                // confirmation. The next 42 push overwrites it with the state the device reports.
                if (isOpen) {
                    if (Constans.isLocalControl) {
                        //局域网下，发送局域网数据
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010c"));
                    } else {
                        sendAirControlOrder("010c");
                    }
                    isOpen = false;
                } else {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
                    } else {
                        sendAirControlOrder("0101");
                    }
                    isOpen = true;
                }
                break;
            case R.id.tv_right_left:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0106"));
                } else {
                    sendAirControlOrder("0106");
                }
                break;
            case R.id.tv_up_down:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0107"));
                } else {
                    sendAirControlOrder("0107");
                }
                break;
            case R.id.tv_save_power:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0109"));
                } else {
                    sendAirControlOrder("0109");
                }
                break;
            case R.id.tv_cold:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010d"));
                } else {
                    sendAirControlOrder("010d");
                }
                break;
            case R.id.tv_warm:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010e"));
                } else {
                    sendAirControlOrder("010e");
                }
                break;
            case R.id.tv_sleep:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("010f"));
                } else {
                    sendAirControlOrder("010f");
                }
                break;
            case R.id.tv_temperature_add:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0102"));
                } else {
                    sendAirControlOrder("0102");
                }
                break;
            case R.id.tv_temperature_reduce:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0103"));
                } else {
                    sendAirControlOrder("0103");
                }
                break;
            case R.id.tv_air_wind_speed:
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0105"));
                } else {
                    sendAirControlOrder("0105");
                }
                break;
        }

    }

    /**
     * 发送空调控制指令
     *
     * @param outCodeStr:主码指令
     */
    private void sendAirControlOrder(final String outCodeStr) {
        setShake();
    }

    /**
     * 设置震动
     */
    private void setShake() {
        // getSystemService returns an Object, hence the cast to Vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100}, -1); // 第一个参数为等待指定时间后开始震动，震动时间为第二个参数。
    }


    /**
     * The queries run on every resume, whatever the mode. In normal mode the first display
     * therefore queries twice, once from setAirStage and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        NettyHandlerUtil.getInstance();
        queryNextTimer();
        queryAirLastStatus();
    }

    /**
     * 通知Ui更新
     *
     * @param secondEvent 推送数据
     */
    public void onEventMainThread(SecondEvent secondEvent) {
        String msg = secondEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 42;
        message.obj = msg;
        getHandler().sendMessage(message);
    }
}
