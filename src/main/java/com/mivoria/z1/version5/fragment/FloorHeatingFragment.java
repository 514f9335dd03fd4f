/*
 * Shows and controls one sub-device of type "050". It displays the device's on/off state and
 * temperature, sends power, power-off and temperature commands, shows its next timer, and lets the
 * user rename or delete it. onResume fetches the last status and the next timer over HTTP. Each
 * network callback, and each EventBus push that passes the ziId filter, ends in callBackUiThread,
 * which switches on the message's what code to update the views. devicesBean must be set before
 * the view is built, because initView copies ziId from it and every request and the push filter
 * read that copy.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

public class FloorHeatingFragment extends BaseFragment implements View.OnClickListener{

    private Context context;
    private View fragView;
    private TextView airTempicon;
    private TextView airTempoC;
    /**
     * mOpenClose sends "power", mCloseAir sends "poweroff", and mTiming opens the timer screen;
     * see onClick.
     */
    private TextView mOpenClose, mCloseAir, mTiming;
    /**
     * Overwritten by every AppControlEvent, then parsed again in case 42 of callBackUiThread.
     */
    private NettyEntity nettyEntity;
    private boolean isOpen = false;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String deviceIp = "";

    private TitleView mTitleView;
    private RelativeLayout airTopBg;
    private LoadingDialog mLoadingDialog;
    private SeekBar brightNessSb;
    private String airName;
    private String ziId;
    /**
     * tv_next_time, tv_next_time_state and tv_next_week are filled only by case 45. tv_seek is the
     * floating setpoint label shown while the slider moves.
     */
    private TextView tv_next_time, tv_next_time_state, tv_next_week, tv_seek;
    private boolean isInit = false;
    /**
     * Created in onCreate on the main thread. Only the EventBus handlers post to it; the network
     * callbacks call callBackUiThread directly.
     */
    private UIHandle mHandler;
    /**
     * The current setpoint as a whole-degree string in the range 16 to 35. The slider and case 125
     * write it, and slider release sends it. The default "16" matches slider progress 0.
     */
    private String thisProgress = "16";

    /**
     * devicesBean is set as a field, not as arguments; onSaveInstanceState keeps it, so onCreate
     * restores it after the system rebuilds the fragment. initView, onResume and every request
     * dereference it, so create the fragment through this method.
     */
    public static FloorHeatingFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FloorHeatingFragment fragment = new FloorHeatingFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    public FloorHeatingFragment() {
    }

    /**
     * main thread.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        // Posted as what 236, which callBackUiThread casts to a String and otherwise ignores.
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * main thread
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        // This parse serves only the ziId filter, so pushes for other devices never reach the
        // handler. Before initView sets ziId, equals(null) is false and the push is dropped.
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (!nettyEntity.getZiId().equals(ziId)) {
            return;
        }

        Message message = new Message();
        message.what = 42;
        message.obj = msg;
        mHandler.sendMessage(message);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only when the system rebuilt the fragment through the no-arg
        // constructor. In that case the JSON saved by onSaveInstanceState is parsed back.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy. Pushes can therefore arrive before
        // onCreateView; they are dropped because ziId is still null.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params on the root come from the layout file alone.
        fragView = View.inflate(getActivity(), R.layout.activity_floor_heating, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        ((DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect)).setDevicesBean(devicesBean);
        isInit = true;
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        airTopBg = (RelativeLayout) view.findViewById(R.id.rl_air_top_bg);
        brightNessSb = (SeekBar) view.findViewById(R.id.sb_lightness);
        airTempicon = (TextView) view.findViewById(R.id.tv_air_temp_icon);
        airTempoC = (TextView) view.findViewById(R.id.tv_air_temp_oc);
        mOpenClose = (TextView) view.findViewById(R.id.tv_first_control);
        mCloseAir = (TextView) view.findViewById(R.id.tv_third_control);
        mTiming = (TextView) view.findViewById(R.id.tv_timing);
        tv_next_time = (TextView) view.findViewById(R.id.tv_next_time);
        tv_next_time_state = (TextView) view.findViewById(R.id.tv_next_time_state);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        tv_seek = (TextView) view.findViewById(R.id.tv_seek);
        mTitleView = (TitleView) view.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // getDeviceName must not be null. An empty name falls back to a fixed default title.
        if (devicesBean.getDeviceName().isEmpty()) {
            mTitleView.setHead("地暖");
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 1 asks for confirmation and then deletes, position 3 renames,
                        // and position 7 opens DeviceOtherNameActivity with the device's
                        // identifiers.
                        switch (position) {
                            case 1: {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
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
                            }
                            break;
                            case 3: {
                                // Renaming is refused for a virtual family, decided by
                                // AddressNameUtil from ziId.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        if (position == 1) {
                                            // A blank or whitespace-only name is ignored. The trim
                                            // applies only to this check, and the untrimmed text
                                            // is what gets sent.
                                            if (TextUtils.isEmpty(positioName.trim())) {
                                                return;
                                            }

                                            subsetModify(positioName);
                                        }
                                    }
                                });
                                // Limits the name field, and the dialog starts with the current
                                // title as the old name.
                                confirmNameDialog.setMaxEms(12);
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                            }
                            break;
                            case 7: {
                                Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", devicesBean.getDeviceType());
                                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent.putExtra("addressId", devicesBean.getAddressId());
                                intent.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                });
                deviceBottomDialog.setTop("修改设备名称");
                deviceBottomDialog.setModifyName();
                deviceBottomDialog.setContent();
                deviceBottomDialog.setLearn();
                deviceBottomDialog.setCancelable(false);
                // The window is pinned to the bottom at full width. This must happen after
                // construction and before show.
                Window window = deviceBottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                deviceBottomDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean b) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_seek.setVisibility(View.VISIBLE);
                // Integer division gives about 5.263 progress steps per degree. Progress 50 gives
                // 16 + 50000 / 5263 = 16 + 9 = "25", and progress 99 gives 34. Progress 100 is
                // fixed to 35.
                if (progress == 100) {
                    thisProgress = "35";
                } else {
                    thisProgress = 16 + (progress * 1000 / 5263) + "";
                }

                tv_seek.setText(thisProgress + "℃");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_seek.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                tv_seek.setVisibility(View.INVISIBLE);
                // Only the release sends a command, so a drag issues one request such as
                // "tempSet25" rather than one per step.
                subsetControl("tempSet" + thisProgress);
            }
        });
    }

    /**
     * Shows the loading dialog, posts the new name, and reports through what 71 on success or 72
     * on failure. Both cases dismiss the dialog.
     */
    private void subsetModify(String deviceName) {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "050");
        map.put("ziId", ziId);
        // An empty name leaves the "name" key out of the request entirely.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        instans.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // Updated before message 71 so that case 71 can read the new name.
                    // onSaveInstanceState also keeps it.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(72);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mCloseAir.setOnClickListener(this);
        mTiming.setOnClickListener(this);
    }

    /**
     * Sends no loading dialog. On success it goes to what 23; any other flag or a failure goes to
     * what 24 with the message.
     */
    private void subsetDelete() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "050");
        map.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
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
                Message message1 = mHandler.obtainMessage(24);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Acts as the single dispatcher for both network results and EventBus pushes, keyed by
     * msg.what. The codes 61, 62, 126, 46 and 236 produce no UI change.
     */
    private void callBackUiThread(Message msg) {
        int what = msg.what;
        switch (what) {
            // Control results are not shown. The display changes only through a later status fetch
            // or an AppControlEvent push.
            case 61:

                break;
            case 62:

                break;
            case 71:
                // Closes the dialog that initLoadDialog opened in subsetModify.
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                // Shows a success toast, then calls delayFinish with 2000.
                delayFinish(2000);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 125: {
                // Returns early when the fragment is no longer attached to a context.
                if (getContext() == null) {
                    return;
                }
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                DeviceStateEntity.DataBean data = stateEntity.getData();
                // The device is shown as off unless openFlag is exactly "1", so missing data also
                // counts as off.
                if (data == null || data.getOpenFlag() == null || !data.getOpenFlag().equals("1")) {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                    if (data.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        // Keeps the setpoint in step with what the device reports.
                        thisProgress = data.getTemp();
                        airTempicon.setText(" " + data.getTemp());
                        // This inverts the slider mapping, rounding up so the progress maps back to
                        // the same temp. A reported temp of 25 gives ((25 - 16) * 5263 + 999) / 1000
                        // = 48. The temp must be an integer string, or parseInt throws.
                        int progress = ((Integer.parseInt(thisProgress) - 16) * 5263 + 999) / 1000;
                        // setProgress fires onProgressChanged when the value changes. That call
                        // shows tv_seek and recomputes thisProgress, and thanks to the rounding it
                        // gets the same value back. The next two lines then restore the label and
                        // hide it again.
                        brightNessSb.setProgress(progress);
                        tv_seek.setText(thisProgress + "℃");
                        tv_seek.setVisibility(View.INVISIBLE);
                    }
                }
            }

            break;
            case 126:
                break;
            case 45: {
                Z1TimeEntity timeEntity = (Z1TimeEntity) msg.obj;
                // A non-empty min means a relative countdown. Otherwise a weekday and a clock time
                // are shown. min must be an integer string.
                if (timeEntity.getData() != null && !TextUtils.isEmpty(timeEntity.getData().getMin())) {
                    String cmdType = timeEntity.getData().getCmdType();
                    int min = Integer.parseInt(timeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_next_time.setText(min + "分钟后开启");
                        } else {
                            tv_next_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        // For example, min 135 gives h = 2 and i = 15, so the text reads
                        // "2小时15分钟后开启" when cmdType is "1". min 120 drops the minutes part.
                        int i = min % 60;
                        int h = min / 60;
                        if (i == 0) {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(h + "小时后开启");
                            } else {
                                tv_next_time.setText(h + "小时后关闭");
                            }

                        } else {
                            if (cmdType.equals("1")) {
                                tv_next_time.setText(h + "小时" + i + "分钟后开启");
                            } else {
                                tv_next_time.setText(h + "小时" + i + "分钟后关闭");
                            }

                        }
                    }
                    // In this branch the week label is cleared, but tv_next_time_state is left as
                    // it was.
                    tv_next_week.setText("");
                } else if (timeEntity.getData() != null) {
                    // week "1" is Sunday
                    switch (timeEntity.getData().getWeek().toString()) {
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
                    // The time text is shown as given. The state label shows open for cmdType "1"
                    // and close for any other value.
                    tv_next_time.setText(timeEntity.getData().getTime().toString());
                    if (timeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_next_time_state.setText(R.string.open);
                    } else {
                        tv_next_time_state.setText(R.string.close);
                    }

                } else {
                    // When there is no timer data, all three timer labels are cleared.
                    tv_next_week.setText("");
                    tv_next_time.setText("");
                    tv_next_time_state.setText("");
                }

            }

            break;
            case 46:
                break;
            case 236:
                String netty_data = (String) msg.obj;

                break;
            case 42: {
                // Parsed again because this code also handles the message text. Pushes for any
                // deviceType other than "050" are ignored.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (!nettyEntity.getDeviceType().equals("050")) {
                    return;
                }
                // Unlike case 125, this updates only the state and the text. It does not move the
                // slider or change thisProgress.
                if (nettyEntity.getOpenFlag().equals("1")) {
                    isOpen = true;
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                    if (nettyEntity.getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + nettyEntity.getTemp().toString());
                    }
                } else {
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                }
            }

            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two power buttons send their oper keys through subsetControl.
            case R.id.tv_first_control: {
                subsetControl("power");
            }
            break;
            case R.id.tv_third_control: {
                subsetControl("poweroff");
            }
            break;
            case R.id.tv_timing: {
                // Timers are refused for a virtual family. Otherwise SwitcherTimeActivity opens
                // with type "050".
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent12 = new Intent(getContext(), SwitcherTimeActivity.class);
                intent12.putExtra("ziId", ziId);
                intent12.putExtra("id", devicesBean.getId());
                intent12.putExtra("deviceType", "050");
                startActivity(intent12);
            }
            break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the timer or rename screens refreshes both the
        // timer and the state.
        queryNextTimer();
        queryDeviceLastInfo(devicesBean.getId(), "050");
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * check nexttimer
     */
    private void queryNextTimer() {
        // This query takes deviceType from devicesBean, while the other requests use a fixed
        // "050". Flag 1 leads to what 45; anything else leads to 46, which shows nothing.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", devicesBean.getId());
        instans.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(45);
                    message.obj = z1TimeEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(46);
                    message.obj = z1TimeEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(46);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // Flag 1 sends the parsed DeviceStateEntity to case 125. Any other flag or a failure goes
        // to 126, which shows nothing.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        instans.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity aircondition = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == aircondition.getFlag()) {
                    Message message = mHandler.obtainMessage(125);
                    message.obj = aircondition;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(126);
                    message.obj = aircondition.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(126);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void subsetControl(String key) {
        // Calls ShakeUtil.setShake before each command. The oper values used are "power",
        // "poweroff" and "tempSet" followed by the setpoint, for example "tempSet30".
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "050");
        map.put("ziId", ziId);
        map.put("oper", key);
        instans.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(61);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(62);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(62);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep it alive. It forwards each
     * message to callBackUiThread. The no-arg Handler binds to the looper of the thread that
     * constructs it, which is the thread running onCreate.
     */
    private static class UIHandle extends Handler {
        WeakReference<FloorHeatingFragment> weakReference;

        public UIHandle(FloorHeatingFragment activity) {
            weakReference = new WeakReference<FloorHeatingFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Loading
     */
    private void initLoadDialog() {
        // A new dialog is made only when none is showing, so repeated renames do not stack
        // dialogs.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }

}
