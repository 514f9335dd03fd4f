/*
 * Shows and controls one valve-controller sub-device of type "052", using the DevicesBean passed
 * to getInstance. On each resume it fetches the device's last open/closed status and its next
 * timer from the server. It also sends power, poweroff and reverse commands, and handles rename,
 * delete and room changes through NetWorkUtil. Each reply is packed into a Message with an integer
 * code, as are the EventBus events that arrive through UIHandle. callBackUiThread switches on
 * those codes and does most of the screen updates: the check box, the status text, the timer text
 * and the title. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * the handler created in onCreate must exist before any event or reply is handled.
 */
package com.mivoria.z1.version5.fragment;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightListEntity;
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
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 安全阀
 */

public class SafetyValveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced in initView by the bean's model. The delete and control requests and the
     * room-change intent send this cached value.
     */
    private String deviceModel = "0";
    /**
     * Source of the ids cached below. subsetModify writes the new name back into it, and the title
     * reads that name when a rename succeeds.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String ziId;
    private String deviceId;
    /**
     * Copied from the bean in initView and replaced by onActivityResult after a room change. The
     * 241 case compares pushed events against the current value.
     */
    private String addressId;
    private String addressName;
    private View fragView;
    /**
     * Bound in initView to the third, second and first control views. onClick maps those views by
     * id to opening the timer screen, "poweroff" and "power".
     */
    private TextView closeWindow;
    private TextView stopWindow;
    private TextView openWindow;
    /**
     * Acts as a Message factory (obtainMessage) for network replies and as the queue that EventBus
     * events are posted through.
     */
    private UIHandle mHandler;
    /**
     * Stays null until a "reverse" command calls initLoadDialog. After that it holds the most
     * recently created dialog.
     */
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    /**
     * Mirrors the valve's open state. Code sets it from status replies and pushed events, and
     * onClick undoes the user's own taps.
     */
    private CheckBox childPicture;

    private TextView childPosition;
    private TextView aiNameAndState;
    private CheckBox childVoiceCb;
    /**
     * Made visible only while a LocalControlEvent reports status "1".
     */
    private ImageView localControlIv;

    /**
     * devicesBean is set on the field and kept as JSON in the arguments, from which onCreate
     * restores it after the system rebuilds the fragment, and initView dereferences it at once, so
     * it must not be null.
     */
    public static SafetyValveFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {

        SafetyValveFragment f = new SafetyValveFragment();
        f.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        f.setArguments(args);
        return f;
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread. The raw status
     * string is queued under code 236 so that callBackUiThread does the view work.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);

        Message m = new Message();
        m.what = 236;
        m.obj = msg;

        mHandler.sendMessage(m);
    }

    /**
     * The message is a JSON string. It is forwarded unparsed under code 241, and callBackUiThread
     * filters it by address, type and device id.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);

        Message m = new Message();
        m.what = 241;
        m.obj = msg;

        mHandler.sendMessage(m);
    }

    /**
     * Besides showing the state, this text is read back by the reverse-success path in
     * subsetControl to decide which way to flip. Its exact wording therefore has to match the
     * strings compared there.
     */
    private TextView tv_window_state;
    private TextView tv_switcher_time;
    private TextView tv_next_week;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is already set for instances built by getInstance. It is null only when the
        // system re-creates the fragment, so the bean is then parsed back from its JSON argument.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        // Handler's no-argument constructor binds to the current thread's looper. Creating it in
        // onCreate ties it to the main thread.
        mHandler = new UIHandle(this);
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it reachable, and hands every
     * message to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<SafetyValveFragment> weakReference;

        public UIHandle(SafetyValveFragment activity) {
            weakReference = new WeakReference<SafetyValveFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        fragView = View.inflate(getActivity(), R.layout.frgment_safety_valve, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        DeviceCollectCheckBox collectCheckBox = view.findViewById(R.id.tv_device_collect);
        collectCheckBox.setDevicesBean(devicesBean);
        // The device identity fields are cached here, before any view is bound. onResume and the
        // click handlers depend on them.
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        addressName = AddressNameUtil.getAddressName(addressId);

        openWindow = view.findViewById(R.id.tv_first_control);
        stopWindow = view.findViewById(R.id.tv_second_control);
         closeWindow = view.findViewById(R.id.tv_third_control);
        childPicture = view.findViewById(R.id.iv_child_picture);

        tv_window_state = view.findViewById(R.id.tv_window_state);
        tv_switcher_time = view.findViewById(R.id.tv_switcher_time);
        tv_next_week = view.findViewById(R.id.tv_next_week);
        openWindow.setOnClickListener(this);
        stopWindow.setOnClickListener(this);
        closeWindow.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        childPosition = view.findViewById(R.id.tv_child_position);
        aiNameAndState = view.findViewById(R.id.tv_ai_state);
        childVoiceCb = view.findViewById(R.id.tv_child_voice);
        localControlIv = view.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);


        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The bottom sheet reports a position code. Code 1 confirms and deletes, 3
                // renames, 4 sends "reverse", 5 opens the room picker for a result, and 7 opens
                // the alias screen. Any other code does nothing.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {

                        switch (position) {
                            case 1:
                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Only position 1 from the confirm dialog leads to
                                        // deletion. Any other choice just closes it.
                                        if (position == 1)
                                            subsetDelete();
                                    }
                                });
                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();
                                break;
                            case 3:
                                // Renaming is refused with a toast for a virtual home, as checked
                                // by AddressNameUtil.isVirtual.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }

                                ConfirmNameDialog dialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        if (position == 1) {
                                            // A name that is blank after trimming is ignored
                                            // without a message. The untrimmed text is what
                                            // subsetModify sends.
                                            if (TextUtils.isEmpty(positioName.trim())) {
                                                return;
                                            }
                                            subsetModify(positioName);
                                        }
                                    }
                                });
                                // Input is limited to 12 ems and prefilled with the title
                                // currently shown, which reflects earlier renames.
                                dialog2.setMaxEms(12);
                                dialog2.setOldName(mTitleView.getHead());
                                dialog2.setContent("修改设备名称");
                                dialog2.setCancleBtn(R.string.cancel);
                                dialog2.setSureBtn(R.string.sure);
                                dialog2.setCancelable(false);
                                dialog2.show();
                                break;
                            case 4:
                                subsetControl("reverse");
                                break;
                            case 5:
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "052");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("addressId", addressId);
                                // Request code 1009 is matched in onActivityResult, which takes
                                // the new position and addressId from the result.
                                startActivityForResult(intent, 1009);
                                break;
                            case 7:
                                Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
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
                dialog.setContent();
                dialog.setModifyName("修改设备位置");
                dialog.setTop("修改设备名称");
                dialog.setLearnTxt("设置设备反向");
                dialog.setSureBtnTxt("删除设备");
                dialog.setCancelable(false);
                // The dialog's window is pinned to the bottom of the screen and stretched to full
                // width before it is shown.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();

            }

            @Override
            public void onFunctionText() {

            }
        });


        childPosition.setText(addressName);

        // Text for this view comes from AddressNameUtil.getAiNameAndState for the current ziId.
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, including a return from SwitcherTimeActivity, so the
        // status and timer texts reflect any change made there.
        queryDeviceLastInfo(deviceId, "052");
        queryNextTimer();
    }


    //查询最后控制数据
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        // A reply with flag 1 becomes code 242 carrying the whole entity. Anything else, including
        // a transport failure, becomes code 243 carrying the message text.
        instans.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message m = mHandler.obtainMessage(242);
                    m.obj = entity;
                    m.arg1 = R.string.position;
                    // The message is passed straight to callBackUiThread rather than sent through
                    // the handler. It therefore runs on whichever thread NetWorkUtil uses for this
                    // callback.
                    callBackUiThread(m);
                } else {
                    Message m = mHandler.obtainMessage(243);
                    m.obj = entity.getMsg();
                    callBackUiThread(m);
                }
            }

            @Override
            public void onFail(String message) {
                Message m = mHandler.obtainMessage(243);
                m.obj = message;
                callBackUiThread(m);
            }
        });
    }

    /*
     *查询下一定时器
     */

    private void queryNextTimer() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", deviceId);
        // A reply with flag 1 becomes code 45 carrying the timer entity. A non-1 flag or a failure
        // becomes code 46 with a text that is toasted.
        instans.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {


            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity entity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == entity.getFlag()) {
                    Message m = mHandler.obtainMessage(CALLBACK_DEVICE_NEXT_SUCCESS);
                    m.obj = entity;
                    callBackUiThread(m);
                } else {
                    Message m = mHandler.obtainMessage(CALLBACK_DEVICE_NEXT_FAIL);
                    m.obj = entity.getMsg();
                    callBackUiThread(m);
                }
            }

            @Override
            public void onFail(String message) {
                Message m = mHandler.obtainMessage(CALLBACK_DEVICE_NEXT_FAIL);
                m.obj = message;
                callBackUiThread(m);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. After this, no LocalControlEvent or
        // AppControlEvent reaches the fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_first_control:
                subsetControl("power");
                break;
            case R.id.tv_second_control:
                subsetControl("poweroff");
                break;
            case R.id.tv_third_control:
                // Opening the timer screen is refused for a virtual home, as the rename menu item
                // is.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", deviceId);
                intent.putExtra("deviceType", "052");
                startActivity(intent);
                break;
            case R.id.iv_child_picture:
                // CompoundButton flips its checked state before the click listener runs. Flipping
                // it back keeps the box showing only the state set from server replies and events.
                childPicture.setChecked(!childPicture.isChecked());
                break;
        }
    }


    /**
     * Message codes for callBackUiThread. Other codes (68, 77, 78, 80, 233, 236, 241, 242, 1008)
     * are used there as bare literals, so a new code must not collide with any of them.
     */
    private final int CALLBACK_DEVICE_NEXT_SUCCESS = 45;
    private final int CALLBACK_DEVICE_NEXT_FAIL = 46;


    private final int CALLBACK_CONTROL_DELETE_SUCCESS = 63;
    private final int CALLBACK_DEVICE_LAST_FAIL = 64;
    private final int CALLBACK_CONTROL_FAIL = 170;


    private final int CALLBACK_DEVICE_MODIFY_SUCCESS = 313;
    private final int CALLBACK_DEVICE_MODIFY_FAIL = 314;

    /**
     * Central switch on msg.what. The EventBus paths reach it through the handler, and the network
     * callbacks call it directly. Failure codes toast the String in msg.obj, so callers must put
     * text there.
     */
    private void callBackUiThread(Message msg) {

        switch (msg.what) {

            case CALLBACK_DEVICE_MODIFY_SUCCESS:
                // subsetModify has already stored the new name in devicesBean before posting this
                // code, so the title shows the new name.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case CALLBACK_DEVICE_MODIFY_FAIL:
            case CALLBACK_DEVICE_NEXT_FAIL:
            case 68:
            case 77:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case CALLBACK_DEVICE_NEXT_SUCCESS:
                Z1TimeEntity entity = (Z1TimeEntity) msg.obj;
                // A non-empty min means a relative countdown. A present data object without min
                // means an absolute weekday and time instead.
                if (entity.getData() != null && !TextUtils.isEmpty(entity.getData().getMin())) {
                    String cmdType = entity.getData().getCmdType();
                    int min = Integer.parseInt(entity.getData().getMin());

                    // Under an hour the minutes are shown as they are. cmdType "1" selects the
                    // "opens in" wording, and any other value selects "closes in".
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }

                    } else {
                        // Example: min = 135 gives rightMin = 2 and pointMin = 15, so "2小时15分钟后…"
                        // is shown. min = 120 gives pointMin = 0, so only "2小时后…" is shown.
                        int pointMin = min % 60;
                        int rightMin = min / 60;

                        if (pointMin == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(rightMin + "小时后开启");
                            } else {
                                tv_switcher_time.setText(rightMin + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(rightMin + "小时" + pointMin + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(rightMin + "小时" + pointMin + "分钟后关闭");
                            }
                        }

                    }
                    // The weekday text is cleared because a countdown does not use it.
                    tv_next_week.setText("");
                } else if (entity.getData() != null) {
                    // Week values run 1 = Sunday through 7 = Saturday, the same numbering as
                    // java.util.Calendar's DAY_OF_WEEK. Any other value leaves the previous
                    // weekday text in place.
                    switch (entity.getData().getWeek().toString()) {
                        case "7":
                            tv_next_week.setText("周六");
                            break;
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
                    }


                    if (entity.getData().getCmdType().toString().equals("1")) {
                        // Two leading spaces separate the time from the weekday text.
                        // R.string.open or R.string.close is appended after the time.
                        tv_switcher_time.setText("  " + entity.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + entity.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    // With no timer data at all, both texts are cleared so that an earlier timer
                    // is not left on screen.
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");

                }


                break;

            case CALLBACK_CONTROL_DELETE_SUCCESS:
                // Delete-success path: the toast is shown and delayFinish is called with 1000L.
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000L);
                break;
            case CALLBACK_DEVICE_LAST_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 80:
            case CALLBACK_CONTROL_FAIL:
                // This path can be reached before any loading dialog exists, as with a failed
                // power or poweroff command, hence the null check.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 1008:
                // Code 1008 finishes the host activity.
                getActivity().finish();
                break;
            case 78:
                LightListEntity listEntity = (LightListEntity) msg.obj;
                break;
            case 236:
                String status = (String) msg.obj;
                // Only the exact string "1" shows the local-control icon. Every other status hides
                // it.
                if (status.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 241:
                // The event applies only if it has the same addressId, type "052", and the
                // comma-separated deviceIds contain this deviceId as a whole element. Example:
                // "a1,b2" matches deviceId "b2" but not "b".
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getAddressId().equals(addressId)
                        && nettyEntity.getDeviceType().equals("052") && Arrays.asList(nettyEntity.getDeviceIds().split(",")).contains(deviceId)) {

                    // Open flags other than "1" and "0" leave the current state unchanged.
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);
                        tv_window_state.setText("阀门控制器已开启");
                    } else if (nettyEntity.getOpenFlag().equals("0")) {
                        childPicture.setChecked(false);
                        tv_window_state.setText("阀门控制器已关闭");
                    }
                }

                //返回开关状态
                break;
            case 242:
                // Status reply from queryDeviceLastInfo. It uses the same flag-to-state mapping as
                // the pushed 241 events.
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                //返回设备状态
                if (stateEntity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_window_state.setText("阀门控制器已开启");


                } else if (stateEntity.getData().getOpenFlag().equals("0")) {
                    childPicture.setChecked(false);
                    tv_window_state.setText("阀门控制器已关闭");


                }

                break;
        }
    }


    /**
     * POST with the parameters in the map and an empty JSON body. The name is added only when
     * non-empty, so an empty name sends a request without a name field.
     */
    private void subsetModify(String deviceName) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }

        instans.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The bean is updated before code 313 is dispatched, because that case reads
                    // the title from devicesBean.
                    devicesBean.setDeviceName(deviceName);
                    Message m = mHandler.obtainMessage(CALLBACK_DEVICE_MODIFY_SUCCESS);
                    m.obj = entity;
                    callBackUiThread(m);
                } else {
                    Message m = mHandler.obtainMessage(CALLBACK_DEVICE_MODIFY_FAIL);
                    m.obj = entity.getMsg();
                    callBackUiThread(m);
                }
            }

            @Override
            public void onFail(String message) {
                Message m = mHandler.obtainMessage(CALLBACK_DEVICE_MODIFY_FAIL);
                m.obj = message;
                callBackUiThread(m);
            }
        });
    }

    /**
     * 删除设备
     */
    private void subsetDelete() {
        // On flag 1 the delete-success code leads to a toast and the delayed finish. A non-1 flag
        // or a failure uses code 170, the same as a failed control command.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "052");
        map.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message m = mHandler.obtainMessage(CALLBACK_CONTROL_DELETE_SUCCESS);
                    m.obj = entty;
                    callBackUiThread(m);
                } else {
                    Message m = mHandler.obtainMessage(CALLBACK_CONTROL_FAIL);
                    m.obj = entty.getMsg();
                    callBackUiThread(m);
                }
            }

            @Override
            public void onFail(String message) {
                Message m = mHandler.obtainMessage(CALLBACK_CONTROL_FAIL);
                m.obj = message;
                callBackUiThread(m);
            }
        });
    }

    /**
     * 控制
     *
     * @param key
     */
    private void subsetControl(final String key) {
        // Only "reverse" shows a loading dialog. The power and poweroff commands run without one.
        if (key.equals("reverse")) {
            initLoadDialog();
        }
        ShakeUtil.setShake(getContext());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "052");
        map.put("ziId", ziId);
        // The command name is sent as "oper", one of "power", "poweroff" or "reverse".
        map.put("oper", key);
        instans.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    // getActivity() is null once the fragment is detached. The success UI update
                    // is then skipped, and runOnUiThread moves it onto the main thread.
                    final Activity activity = getActivity();
                    if (key.equals("reverse") && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                ToastUtil.show(activity, "设置反向成功");
                                // Success flips the shown state by comparing the status text. If
                                // neither string is shown yet, for example before the first status
                                // reply, nothing changes. A successful power or poweroff changes
                                // no view here; the shown state changes only with the next 241 or
                                // 242 update.
                                if (tv_window_state.getText().equals("阀门控制器已关闭")) {

                                    childPicture.setChecked(true);
                                    tv_window_state.setText("阀门控制器已开启");

                                } else if (tv_window_state.getText().equals("阀门控制器已开启")) {
                                    childPicture.setChecked(false);
                                    tv_window_state.setText("阀门控制器已关闭");
                                }
                            }
                        });
                    }
                } else {
                    // Failure code 170 dismisses the loading dialog, if one is showing, and toasts
                    // the server's message.
                    Message m = mHandler.obtainMessage(CALLBACK_CONTROL_FAIL);
                    m.obj = entty.getMsg();
                    callBackUiThread(m);
                }
            }

            @Override
            public void onFail(String message) {
                Message m = mHandler.obtainMessage(CALLBACK_CONTROL_FAIL);
                m.obj = message;
                callBackUiThread(m);
            }
        });
    }


    private void initLoadDialog() {
        // Each call builds a new dialog and replaces the field. Only the latest one can be
        // dismissed through mLoadingDialog.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009) {
            // A result counts only if it carries devicePosition, and it is then expected to carry
            // addressId too. Updating addressId makes later 241 events match against the new room.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
        }
    }

}
