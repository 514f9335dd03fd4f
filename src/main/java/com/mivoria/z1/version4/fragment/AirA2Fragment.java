/*
 * Shows one infrared-controlled air conditioner with its power, mode, temperature, fan speed and
 * next timer, and sends control, rename, delete and default-state requests for it. Server replies
 * and EventBus pushes are turned into a Message with an integer what code and handed to
 * callBackUiThread, whose switch is where views change and toasts appear. devicesBean is set by
 * getInstance or restored in onCreate, and it supplies the ids the requests carry. initView must
 * run before showLoadDiaolog or callBackUiThread touch any view. onResume re-reads the last status
 * on every resume, and also the timer and details for device type 001. LoadEvent pushes drive the
 * download progress strip and the isLoading flag, which blocks the title buttons.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AirStateEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SwoitSyncActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Request results come in pairs of what codes: a success code carries the parsed reply entity and
 * a failure code carries the error text. For example, 45/46 are the next timer, 125/126 the last
 * status, 198/199 the details and 23/24 delete. Code 72 is shared by the rename and default-state
 * failures.
 */
public class AirA2Fragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private TitleView mTitleView;

    private TextView mOpenClose;
    private TextView mCloseAir;
    private TextView mLeftRight;
    private TextView mUpDown;
    private TextView mAdd;
    private TextView mReduce;
    private TextView mTiming;
    private TextView tv_next_week;
    private TextView tv_next_time;
    private TextView tv_next_time_state;
    private TextView mSavePower;
    private TextView mCold;
    private TextView mWarm;
    private TextView mSleep;
    private TextView airTempicon;
    private TextView airTempoC;
    private ImageView airIconStation;
    private TextView airWindIcon;
    private TextView mWindSpeed;
    private LoadingDialog mLoadingDialog;
    private ImageView localControlIv;
    private RelativeLayout progressRl;
    private RelativeLayout airTopBg;

    /**
     * Device record that supplies the ids, type, model and brand for the whole screen. initView
     * and onResume dereference it directly, so it must be set by getInstance or restored from
     * saved state before the view is created.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String airName;
    /**
     * String form of the bean's cancel flag, rebuilt from devicesBean each time it is checked. A
     * value of "1" makes showLoadDiaolog offer a reload, and case 127 sets the bean's flag to 0
     * when a download completes.
     */
    private String cancelFlag;
    /**
     * Taken from devicesBean.getZiId() in initView. It is sent as macId by reloadInfrared,
     * compared with the macId of pushed events in the AppControlEvent handler and in case 127, and
     * passed to AddressNameUtil.isVirtual before guarded actions.
     */
    private String ziId;
    private String airStateTag;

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
    /**
     * Set to true or false by cases 42 and 125 as they render the on or off look.
     */
    private boolean isOpen = false;
    /**
     * True while an infrared data download is running. initView sets it from the arguments and
     * case 127 clears it on completion. While it is true, the title back and more buttons do
     * nothing.
     */
    private boolean isLoading = false;
    private TextView progressTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    private View fragView;
    private RelativeLayout mProgressTop;
    private TextView loadBackTv;
    private TextView tv_cancel_load;
    /**
     * Last parsed push payload, shared by the event handlers and callBackUiThread. Case 127 reads
     * the value the LoadEvent handler has just assigned, because that handler parses before it
     * dispatches and the dispatch is a direct call.
     */
    private NettyEntity nettyEntity;
    private String deviceIp = "";
    /**
     * Becomes true in initView. showLoadDiaolog ignores visibility changes until then, since
     * setUserVisibleHint can arrive before the view exists.
     */
    private boolean isInit = false;
    /**
     * Default power-on settings as name/value pairs. Case 198 fills them from the server; if the
     * list is still empty when the default-state item is opened, it is seeded with mode cold and
     * temperature 26. The dialog edits the list, and it is posted as the body of
     * subset/openInit/set.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = new ArrayList<>();
    /**
     * Whether the device offers a default power-on state, taken from the abilities in case 198.
     * When true, the air-conditioner menu gets the "set default state" text through setLearnTxt;
     * otherwise setLearn is called.
     */
    private boolean openInit = false;

    /**
     * Runs on the main thread, following the EventBus onEventMainThread convention. The message is
     * passed on unfiltered as what 236, where "1" shows the local control icon.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg1 = localControlEvent.getMsg();
        Log.e("nettyUtil", msg1);
        Message message = new Message();
        message.what = 236;
        message.obj = msg1;
        callBackUiThread(message);
    }

    /**
     * Download progress pushes. Only device type "001" is forwarded as what 127, and the device id
     * is checked there, not here. nettyEntity is assigned even when the type does not match.
     */
    public void onEventMainThread(LoadEvent loadEvent) {
        String msg = loadEvent.getMsg();
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getDeviceType().equals("001")) {
            Log.e("nettyUtilAir", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            callBackUiThread(message);
        }
    }

    /**
     * Control-state pushes for this screen. They are forwarded as what 42 only when the payload
     * has a context whose macId equals ziId and whose device type is "001". Case 42 parses the
     * forwarded string again.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        if (nettyEntity.getContext() != null && nettyEntity.getContext().getMacId().equals(ziId) && nettyEntity.getContext().getDeviceType().equals("001")) {
            Message message = new Message();
            message.what = 42;
            message.obj = msg;
            callBackUiThread(message);
        }
    }

    /**
     * devicesBean is stored on the instance, not in the arguments bundle, which the caller
     * replaces; onSaveInstanceState keeps it, so onCreate restores it after the system rebuilds
     * the fragment. The caller must still set arguments with "loadStatus" and "loadErrorType",
     * which initView reads.
     */
    public static AirA2Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean data) {
        AirA2Fragment airA2Fragment = new AirA2Fragment();
        airA2Fragment.devicesBean = data;
        return airA2Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a bean supplied through getInstance. Only a fragment rebuilt by the
        // system, whose field starts empty, falls back to the JSON saved under "devicesBean".
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registered here and unregistered in onDestroy, so the three onEventMainThread handlers
        // stay active from creation to destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Stores the bean as a fastjson string so onCreate can parse it back into a
            // DevicesBean. Nothing is written when the bean is null.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the XML root are not resolved
        // against the container.
        fragView = View.inflate(getActivity(), R.layout.activity_air_a2, null);
        // initView runs first because initListener uses the views it finds.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The cancel-flag check is repeated whenever visibility changes, so a pending reload
        // prompt appears when this page is shown.
        showLoadDiaolog(isVisibleToUser);
    }

    private void showLoadDiaolog(boolean isVisibleToUser) {
        // Acts only when the page is visible and initView has run; if either is missing, nothing
        // happens.
        if (isVisibleToUser && isInit) {
            // Re-read from devicesBean rather than the field, so once case 127 has set the bean's
            // flag to 0 the prompt no longer appears.
            cancelFlag = "" + devicesBean.getCancelFlag();
            if (cancelFlag.equals("1")) {
                // Posted before the dialog opens, announcing over EventBus that loading is active.
                EventBus.getDefault().post(new CanloopEvent(true));
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int i) {
                        // A callback value of 0 finishes the host activity, and 1 requests the
                        // download again for type "001". Other values do nothing.
                        if (i == 0) {
                            getActivity().finish();
                        } else if (i == 1) {
                            reloadInfrared("001");
                        }
                    }
                });
                dialog.setContent(R.string.Data_not_downloaded_reloaded);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // Not cancelable, so the back key does not dismiss it and one of its buttons has
                // to be chosen.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    private void initView(View view) {
        // Set before anything else so that the showLoadDiaolog call near the end of this method
        // passes its guard.
        isInit = true;
        airName = devicesBean.getDeviceBrand();
        ziId = devicesBean.getZiId();
        cancelFlag = "" + devicesBean.getCancelFlag();


        // Both arguments are read with toString(), so "loadStatus" and "loadErrorType" must be
        // present. Loading is assumed only when the status is "1", the error type is "001" and the
        // page is visible. Every other combination leaves isLoading false.
        if (getArguments().get("loadStatus").toString().equals("1")) {
            {
                if (getUserVisibleHint() && getArguments().get("loadErrorType").toString().equals("001")) {
                    isLoading = true;
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                } else {
                    isLoading = false;
                }
            }
        } else {
            isLoading = false;

        }
        ((DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect)).setDevicesBean(devicesBean);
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
        mCloseAir = view.findViewById(R.id.tv_close_air);
        mLeftRight = view.findViewById(R.id.tv_right_left);
        mUpDown = view.findViewById(R.id.tv_up_down);
        mSavePower = view.findViewById(R.id.tv_save_power);
        mCold = view.findViewById(R.id.tv_cold);
        mWarm = view.findViewById(R.id.tv_warm);
        mSleep = view.findViewById(R.id.tv_sleep);
        mAdd = view.findViewById(R.id.tv_temperature_add);
        mReduce = view.findViewById(R.id.tv_temperature_reduce);
        mWindSpeed = view.findViewById(R.id.tv_air_wind_speed);
        mTiming = view.findViewById(R.id.tv_timing);
        tv_next_time = view.findViewById(R.id.tv_next_time);
        tv_next_time_state = view.findViewById(R.id.tv_next_time_state);
        tv_next_week = view.findViewById(R.id.tv_next_week);
        // rl_progress_top is looked up twice: mProgressTop receives the click listener, and
        // progressRl is the reference shown and hidden.
        progressRl = view.findViewById(R.id.rl_progress_top);
        progressTv = view.findViewById(R.id.tv_progress_top);
        mProgressBar = view.findViewById(R.id.pg_horizontal_fan);

        mTitleView = view.findViewById(R.id.title_aircondition);
        mTitleView.clearBackGroud();
        // Falls back to a fixed title when the brand is null or empty.
        if (airName != null && !airName.isEmpty()) {
            mTitleView.setHead(airName);
        } else {
            mTitleView.setHead("空调");
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back does nothing while a download runs. The page then stays until case 127 ends
                // loading, or the load-back or cancel button closes it.
                if (!isLoading) {
                    getActivity().finish();
                }

            }

            @Override
            public void onFunction() {
                if (!isLoading) {
                    // Device type "056" gets a menu with sync, room and alias entries. Every other
                    // type gets the air-conditioner menu with delete, voice, default-state, rename
                    // and alias entries.
                    if (devicesBean.getDeviceType().equals("056")) {
                        showSkyworthBottom();
                    } else {
                        showAirBootom();
                    }

                }

            }

            @Override
            public void onFunctionText() {
            }
        });
        // With error type "0" the cancel-flag prompt is checked here as well. A
        // setUserVisibleHint(true) that arrived earlier was ignored while isInit was false.
        if (getArguments().get("loadErrorType").toString().equals("0")) {
            showLoadDiaolog(getUserVisibleHint());
        }
        // The progress strip follows the isLoading value decided above. Afterwards, cases 127 and
        // 262 show it and case 127 hides it again on completion.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);

        } else {
            progressRl.setVisibility(View.GONE);

        }
    }

    private void showAirBootom() {
        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int position) {
                // Positions handled: 1 delete, 3 voice declaration, 4 default state, 5 rename, 7
                // alias. Any other position is ignored.
                switch (position) {
                    case 1:
                        // Delete and rename are refused with a toast for a virtual home, as the
                        // timer is in onClick.
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int flag) {
                                if (flag == 1) {
                                    // Deletion starts only after a second confirmation returns 1.
                                    // The reply comes back as 23 or 24.
                                    deleteChildDevice(devicesBean.getDeviceType(), ziId);
                                }
                            }
                        });
                        dialog1.setContent(R.string.sure_delete_device);
                        dialog1.setCancleBtn(R.string.cancel);
                        dialog1.setSureBtn(R.string.sure);
                        dialog1.setCancelable(false);
                        dialog1.show();

                        break;
                    case 3:
                        Intent voiceDeclareIntent = new Intent(getContext(), VoiceDeclareActivity.class);
                        // Passes "001", the same device type string this screen uses for its
                        // downloads and event filters.
                        voiceDeclareIntent.putExtra("tag", "001");
                        startActivity(voiceDeclareIntent);
                        break;
                    case 4:
                        // When no defaults came from subset/getDetail, two entries are seeded
                        // (mode cold, temperature 26) so the dialog has values to show. The seeded
                        // list stays in the field and is reused the next time the dialog opens.
                        if (settings.size() == 0) {
                            NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                            settingsBean.setName("mode");
                            settingsBean.setValue("cold");
                            NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBeanTem = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                            settingsBeanTem.setName("temperature");
                            settingsBeanTem.setValue("26");
                            settings.add(settingsBean);
                            settings.add(settingsBeanTem);

                        }
                        // The dialog receives the live settings list, type "001" and the device
                        // model. On confirm, its chosen mode and value are copied into that list.
                        ConfirmValueDialog dialog3 = new ConfirmValueDialog(getActivity(), settings, "001", devicesBean.getDeviceModel(), new Callback4() {
                            @Override
                            public void callback(int position, String value, String mode, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> stateBeans) {
                                if (position == 1) {
                                    for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean sb : settings) {
                                        // Entries named mode or function take the chosen mode, and
                                        // every other entry takes the chosen value. For example,
                                        // picking heat and 24 turns mode=cold, temperature=26 into
                                        // mode=heat, temperature=24.
                                        if (sb.getName().equals("mode") || sb.getName().equals("function")) {
                                            sb.setValue(mode);
                                        } else {
                                            sb.setValue(value);
                                        }
                                    }
                                    // Posted only after the list is updated, because
                                    // subsetOpeninitSet serializes the field itself as the request
                                    // body.
                                    subsetOpeninitSet();
                                }
                            }
                        });
                        dialog3.setTopTxt("设置默认状态");
                        dialog3.setContent("温度");
                        dialog3.setCancleBtn(R.string.cancel);
                        dialog3.setSureBtn(R.string.save);
                        dialog3.setCancelable(false);
                        dialog3.show();
                        break;
                    case 5:
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        ConfirmNameDialog dialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int flag, String name) {
                                if (flag == 1) {
                                    // A blank or whitespace-only name is dropped without a
                                    // request. A name with text is sent as typed, surrounding
                                    // spaces included.
                                    if (TextUtils.isEmpty(name.trim())) {
                                        return;
                                    }
                                    subsetModify(name);
                                }
                            }
                        });
                        // Passes 12 to setMaxEms and the current title as the old name.
                        dialog2.setMaxEms(12);
                        dialog2.setOldName(mTitleView.getHead());
                        dialog2.setContent("修改设备名称");
                        dialog2.setCancleBtn(R.string.cancel);
                        dialog2.setSureBtn(R.string.sure);
                        dialog2.setCancelable(false);
                        dialog2.show();
                        break;
                    case 7:
                        // The alias screen receives five identifiers: ziId, type, model, address
                        // id and device id.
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
            }
        });
        deviceBottomDialog.setContent();
        // The label depends on openInit from the last details reply, so setLearn is used until a
        // 198 reply has set openInit.
        if (openInit) {
            deviceBottomDialog.setLearnTxt("设置默认状态");

        } else {
            deviceBottomDialog.setLearn();

        }
        deviceBottomDialog.setContent(airName);
        deviceBottomDialog.setCancelable(false);
        // Anchors the dialog window at the bottom edge with match-parent width before showing it.
        Window dialogWindow = deviceBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); /*底部显示*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   /*宽度满屏*/
        dialogWindow.setAttributes(lp);
        deviceBottomDialog.show();
    }

    private void showSkyworthBottom() {
        DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int position) {
                Intent intent;
                // This menu handles 1 sync info, 3 change room and 7 alias. It has no delete,
                // rename or default-state entry.
                switch (position) {
                    case 1:
                        intent = new Intent(getContext(), SwoitSyncActivity.class);
                        intent.putExtra("ziId", devicesBean.getZiId());
                        startActivity(intent);

                        break;
                    case 3:
                        intent = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent.putExtra("ziId", devicesBean.getZiId());
                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent.putExtra("addressId", devicesBean.getAddressId());
                        intent.putExtra("deviceId", devicesBean.getId());
                        // The room screen is opened for a result with request code 1009.
                        startActivityForResult(intent, 1009);
                        break;
                    case 7:
                        intent = new Intent(getContext(), DeviceOtherNameActivity.class);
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
            }
        });
        deviceBottomDialog.setTop("修改设备位置");
        deviceBottomDialog.setContent();
        deviceBottomDialog.setLearn();
        deviceBottomDialog.setModifyName();
        deviceBottomDialog.setBottom("查看同步设备信息");

        deviceBottomDialog.setCancelable(false);
        Window dialogWindow = deviceBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); /*底部显示*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   /*宽度满屏*/
        dialogWindow.setAttributes(lp);
        deviceBottomDialog.show();

    }

    /**
     * Registering rl_progress_top makes the strip take taps, and onClick's default branch ignores
     * them, so touches do not reach the views underneath.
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
     * Removes the device on the server. Success becomes 23, which closes the screen after a toast.
     * A rejected reply or a transport failure becomes 24 with its text.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // Sent with "{}" as the body string, as subsetControl and subsetModify also do.
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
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
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 24;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Asks the server to start the infrared data download again for this device, after the user
     * confirms the prompt in showLoadDiaolog.
     */
    private void reloadInfrared(String deviceType) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", devicesBean.getRid());
        // Success with flag 1 goes to 262. A rejected reply or a failure reaches 136, which shows
        // the error.
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                Message msg = Message.obtain();
                if (1 == simpleEntty.getFlag()) {
                    msg.what = 262;
                    msg.obj = simpleEntty;
                } else {
                    msg.what = 136;
                    msg.obj = simpleEntty.getMsg();
                }
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 136;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Saves the default power-on state, with the settings list serialized by fastjson as the body.
     * Acceptance goes to 73 for a saved toast. Rejection or failure goes to 72, which shows the
     * error text.
     */
    private void subsetOpeninitSet() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/openInit/set?", params, JSONObject.toJSONString(settings), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("sceneModeTriggerSet", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 73;
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 72;
                    msg.obj = simpleEntty.getMsg();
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

    @Override
    public void onClick(View v) {
        // Each control button sends one oper string through subsetControl, chosen by view id
        // alone. The sleep button sends dehumidification, and the save-power button sends "0109".
        switch (v.getId()) {
            case R.id.tv_close_air:
                subsetControl("poweroff");
                break;

            case R.id.tv_fan_open:
                subsetControl("power");
                break;

            case R.id.tv_right_left:
                subsetControl("windHorizontal");
                break;

            case R.id.tv_up_down:
                subsetControl("windVertical");
                break;


            case R.id.tv_temperature_add:
                subsetControl("tempUp");
                break;

            case R.id.tv_temperature_reduce:
                subsetControl("tempDown");
                break;

            case R.id.tv_air_wind_speed:
                subsetControl("windSpeed");
                break;

            // Timer editing is refused for a virtual home. Otherwise SwitcherTimeActivity gets the
            // ids, and onResume refreshes the next-timer line on return.
            case R.id.tv_timing:
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", devicesBean.getId());
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("deviceType", devicesBean.getDeviceType());

                startActivity(intent);
                break;

            case R.id.tv_save_power:
                subsetControl("0109");
                break;

            case R.id.tv_cold:
                subsetControl("cold");
                break;

            case R.id.tv_warm:
                subsetControl("heat");
                break;

            case R.id.tv_sleep:
                subsetControl("dehumidification");
                break;
            case R.id.tv_load_back:
                // Announces the close over EventBus with EventCloseEntity, then finishes the
                // activity even while loading.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
            case R.id.tv_cancel_load:
                cancelDownload();
                break;
            default:
                break;
        }
    }

    /**
     * The activity finishes only when the server accepts the cancel. A failed request shows its
     * error (170) and leaves the page and progress showing.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // The device type is fixed at "001" here, whatever devicesBean reports.
        params.put("deviceType", "001");
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    getActivity().finish();
                } else {
                    // A rejected cancel reuses onFail, so it shows as a 170 toast just like a
                    // transport error.
                    onFail(simpleEntty.getMsg());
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
        // Timer and details are fetched only for device type "001". The last status is fetched for
        // every type, so the display is refreshed each time the page resumes.
        if (devicesBean.getDeviceType().equals("001")) {
            queryNextTimer();
            subsetGetDetail();
        }
        queryAirLastStatus();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the device details. A flag of 1 goes to 198, which updates openInit and settings;
     * anything else goes to 199 as a toast.
     */
    private void subsetGetDetail() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity safeVoiceEntity = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == safeVoiceEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 198;
                    msg.obj = safeVoiceEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 199;
                    msg.obj = safeVoiceEntity.getMsg();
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
     * Asks for the next scheduled timer. Case 45 renders it; failures go to 46, which leaves the
     * timer views unchanged.
     */
    private void queryNextTimer() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());

        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 45;
                    msg.obj = z1TimeEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 46;
                    msg.obj = z1TimeEntity.getMsg();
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
     * Fetches the last known power, mode, temperature and speed. Case 125 renders it and 126 is
     * ignored, so a failed query keeps what the screen already shows.
     */
    private void queryAirLastStatus() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryAirLastStatus", "ShareDeviceActivity onSuccess()" + respone);
                AirStateEntity airStateEntity = JSON.parseObject(respone, AirStateEntity.class);
                if (1 == airStateEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 125;
                    msg.obj = airStateEntity;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 126;
                    msg.obj = airStateEntity.getMsg();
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
     * Sends one control command named by action. A reply with flag 1 dispatches nothing, so the
     * display changes only when a 42 push or a later 125 status arrives. A rejection or failure
     * becomes a 170 toast.
     */
    private void subsetControl(String action) {
        // ShakeUtil.setShake runs on every tap, before the request and whatever its outcome.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        params.put("oper", action);

        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                final SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 170;
                    msg.obj = simpleEntty.getMsg();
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

    private void subsetModify(String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        // The name key is omitted when the name is empty. The rename dialog already drops blank
        // input before calling this.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    // The bean is updated before dispatching 71, because case 71 reads the title
                    // from devicesBean rather than from the message.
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
            public void onFail(String message) {
                Message msg = Message.obtain();
                msg.what = 72;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Creates and shows a new LoadingDialog only when one already exists and is not showing. With
     * a null field or a dialog already visible, it does nothing.
     */
    private void initLoadDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }

    /**
     * Handler that passes each message to callBackUiThread on a fragment held through a
     * WeakReference, so the handler itself does not keep the fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<AirA2Fragment> weakReference;

        public UIHandle(AirA2Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Central dispatcher for results: each what code maps to one UI update or toast, and unlisted
     * codes fall to default. It touches views directly, so it needs initView to have run and must
     * be on the main thread.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 23: {
                ToastUtil.show(getContext(), "删除成功");
                // Finishing is deferred by passing 2000L to delayExec, so the success toast is on
                // screen before the activity closes.
                delayExec(() -> {
                    getActivity().finish();
                    return null;
                }, 2000L);

            }
            break;
            // 24 and 72 carry the error text from delete, rename and default-state failures and
            // show it as a toast.
            case 24:
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 42:
                String flag = "";
                String speed = "";
                String model = "";
                // msg.obj is the raw JSON string. It is parsed again here and replaces
                // nettyEntity.
                nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                // The top-level switch, speed and model fields are used when there is no context
                // or the device model is "2"; otherwise values come from context.lastInfo.
                // Temperature is read only from context.lastInfo, so a model-2 push that has a
                // context still shows one.
                if (nettyEntity.getContext() == null || devicesBean.getDeviceModel().equals("2")) {
                    flag = nettyEntity.getSwitch();
                    speed = nettyEntity.getSpeed();
                    model = nettyEntity.getModel();
                } else {
                    flag = nettyEntity.getContext().getLastInfo().getOpenFlag();
                    speed = nettyEntity.getContext().getLastInfo().getSpeed();
                    model = nettyEntity.getContext().getLastInfo().getModel();
                }
                // Only "1" counts as on. Any other flag, such as "0", renders the closed look in
                // the else branch.
                if (flag.toString().equals("1")) {
                    isOpen = true;
                    if (nettyEntity.getContext() != null && nettyEntity.getContext().getLastInfo().getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + nettyEntity.getContext().getLastInfo().getTemp().toString());

                    }
                    // Model codes: 1 sets the cooling background and icon, 2 dehumidify, 4
                    // heating. Code 3 only hides the mode icon and keeps the previous background.
                    // Unknown codes leave both as they were.
                    if (model != null) {
                        switch (model.toString()) {
                            case "1":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                                break;
                        }
                    }
                    // Speed codes 0 to 3 set the auto, low, medium and high fan labels. Other
                    // codes keep the previous label.
                    if (speed != null) {
                        switch (speed.toString()) {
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
                        }

                    }

                } else {
                    // Closed look: closed background, the text 已关闭 in place of the temperature,
                    // unit and mode icon hidden, and the fan label cleared.
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));

                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }
                break;
            case 45: {

                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                // Two layouts: a countdown when data has a non-empty min field, otherwise a
                // weekday plus a clock time.
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String week1 = z1TimeEntity.getData().getCmdType();
                    // min must parse as an integer, or parseInt throws.
                    int mins = Integer.parseInt(z1TimeEntity.getData().getMin());
                    // Under an hour the text shows minutes. For example, 45 gives "45分钟后开启" when
                    // cmdType is "1", and 关闭 replaces 开启 for any other cmdType.
                    if (mins < 60) {
                        if (week1.equals("1")) {
                            tv_next_time.setText(mins + "分钟后开启");
                        } else {
                            tv_next_time.setText(mins + "分钟后关闭");
                        }
                    } else {
                        // From 60 up, minutes are split into hours and a remainder. For example,
                        // 135 gives h=2 and i=15, so "2小时15分钟后…"; 120 gives i=0, so just "2小时后…".
                        int i = mins % 60;
                        int h = mins / 60;
                        if (i == 0) {
                            if (week1.equals("1")) {
                                tv_next_time.setText(h + "小时后开启");
                            } else {
                                tv_next_time.setText(h + "小时后关闭");
                            }
                        } else {
                            if (week1.equals("1")) {
                                tv_next_time.setText(h + "小时" + i + "分钟后开启");
                            } else {
                                tv_next_time.setText(h + "小时" + i + "分钟后关闭");
                            }
                        }
                    }

                    // The countdown has no weekday, so that field is cleared. tv_next_time_state
                    // is not set on this path and keeps its earlier text.
                    tv_next_week.setText("");
                } else {
                    if (z1TimeEntity.getData() != null) {
                        // Week codes start on Sunday: 1 is 周日 and 7 is 周六, with the days in order
                        // between. Other codes leave the weekday text unchanged.
                        switch (z1TimeEntity.getData().getWeek().toString()) {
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
                        // cmdType "1" labels the entry as opening, and anything else as closing.
                        if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                            tv_next_time_state.setText(R.string.open);
                        } else {
                            tv_next_time_state.setText(getString(R.string.close));
                        }
                    } else {
                        // With no timer data, all three timer fields are cleared.
                        tv_next_week.setText("");
                        tv_next_time.setText("");
                        tv_next_time_state.setText("");
                    }
                }
            }
            break;
            // A failed timer query changes nothing on screen.
            case 46:
                break;

            case 71: {
                // Title refresh after a successful rename. No toast is shown for this case.
                mTitleView.setHead(devicesBean.getDeviceName());
            }
            break;
            case 73: {
                // Toast after the server accepts the default state.
                ToastUtil.show(getContext(), "保存成功");
            }
            break;
            case 125: {
                AirStateEntity airStateEntity = (AirStateEntity) msg.obj;
                // The device counts as on only when data and its openFlag are present and the flag
                // equals "1". A missing data block or flag shows the closed look.
                if (airStateEntity.getData() != null && airStateEntity.getData().getOpenFlag() != null && airStateEntity.getData().getOpenFlag().equals("1")) {
                    isOpen = true;
                    // Rendering matches case 42, with values taken from the status data. The
                    // temperature is shown only when present, and the model and speed codes are
                    // the same.
                    if (airStateEntity.getData().getTemp() != null) {
                        airTempoC.setVisibility(View.VISIBLE);
                        airTempicon.setText(" " + airStateEntity.getData().getTemp().toString());

                    }
                    if (airStateEntity.getData().getModel() != null) {
                        switch (airStateEntity.getData().getModel().toString()) {
                            case "1":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_refrigeration_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_cold));
                                break;
                            case "2":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_dehumidify_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_chushi));
                                break;
                            case "3":
                                airIconStation.setVisibility(View.GONE);
                                break;
                            case "4":
                                airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_heating_back));
                                airIconStation.setVisibility(View.VISIBLE);
                                airIconStation.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_hot));
                                break;
                        }
                    }
                    if (airStateEntity.getData().getSpeed() != null) {
                        switch (airStateEntity.getData().getSpeed().toString()) {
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
                        }

                    }

                } else {
                    // Same closed look as case 42 renders.
                    airTopBg.setBackground(getContext().getResources().getDrawable(R.drawable.pic_close_back));
                    isOpen = false;
                    airTempicon.setText("已关闭");
                    airTempoC.setVisibility(View.GONE);
                    airIconStation.setVisibility(View.GONE);
                    airWindIcon.setText("");
                }


                break;
            }
            case 127:
                // Pushes for other type-001 devices are skipped by comparing macId with ziId.
                if (nettyEntity.getMacId().equals(ziId)) {
                    // countNum and loadNum arrive as strings. They must parse as integers, and
                    // countNum must not be 0, or this case throws.
                    final int countNum = Integer.parseInt(nettyEntity.getCountNum());
                    final int loadNum = Integer.parseInt(nettyEntity.getLoadNum());
                    progressRl.setVisibility(View.VISIBLE);
                    // Scales progress to 0–100 in integer steps. For example, countNum 400 and
                    // loadNum 100 give 100000/400 = 250, then 250*100 = 25000, then /1000 = 25.
                    // With countNum 300 and loadNum 150, the truncated 333 gives 49 instead of 50.
                    int num = 100000 / countNum * loadNum / 1000;
                    mProgressBar.setProgress(num);

                    // Integer division makes loadNum/countNum equal 1 for any loadNum from
                    // countNum up to 2*countNum-1, so the download counts as finished once loadNum
                    // reaches countNum.
                    if (loadNum / countNum == 1) {
                        isLoading = false;
                        progressTv.setText(R.string.load_complete);
                        progressRl.setVisibility(View.GONE);
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        } else {
                            initLoadDialog();
                        }
                        // Setting the bean's cancel flag to 0 stops showLoadDiaolog from offering
                        // a reload next time the page is shown. CanloopEvent(false) then announces
                        // over EventBus that loading has ended.
                        devicesBean.setCancelFlag(0);
                        EventBus.getDefault().post(new CanloopEvent(isLoading));
                    }

                }
                break;
            case 126:
                break;
            // 136 carries download errors, and 170 carries control or cancel errors. Both show the
            // text as a toast.
            case 136:
            case 170: {
                ToastUtil.show(getContext(), (String) msg.obj);
            }
            break;
            case 198: {
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                // data is dereferenced directly, so a flag-1 reply must include it. openInit
                // changes only when abilities are present and keeps its previous value otherwise.
                if (safeVoiceEntity.getData().getAbilities() != null) {
                    openInit = safeVoiceEntity.getData().getAbilities().isOpenInit();
                }
                // The server list replaces settings only when it is non-empty. An empty or missing
                // list keeps what is already there, seeded defaults included.
                if (safeVoiceEntity.getData().getOpenInit() != null && safeVoiceEntity.getData().getOpenInit().size() != 0) {
                    settings.clear();
                    for (SafeVoiceEntity.DataBean.KeysBean keysBean : safeVoiceEntity.getData().getOpenInit()) {
                        NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean = new NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean();
                        settingsBean.setName(keysBean.getName());
                        settingsBean.setValue(keysBean.getValue());
                        settings.add(settingsBean);
                    }
                }
            }
            break;
            // Detail failures show their text, whereas timer (46) and status (126) failures stay
            // silent.
            case 199:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                String type = (String) msg.obj;
                // The local control icon shows for "1" and is hidden for any other value.
                if (type.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            // The server accepted the reload, so the progress strip is shown and later 127 pushes
            // fill it.
            case 262:
                progressRl.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
