/*
 * Shows one device's details and lets the user change its settings. onCreate takes the ziId, name,
 * position, icon and owner flag from the launching intent, and each onResume fetches the full
 * record from the server, which setDeviceInfo turns into texts, switch states and visible rows.
 * Taps go to onClick, which checks the virtual flag, the network and the device's online state
 * before it sends a request or opens another screen with extras. Each network callback wraps its
 * outcome in a Message whose what code picks a case in callBackUiThread; that case updates
 * switches, dismisses the loading dialog or shows a toast. detailEntity, isVirtual and the voice
 * fields hold state that the detail load writes and the click handlers read.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.LockEvent;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.devicelog.DeviceLog4Activity;
import com.mivoria.z1.fragment.person.upgrade.DeviceUpgradeActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.adapter.DeviceTagAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:设备详情页
 */
public class DeviceDetailActivity extends BaseActivity {
    private TextView deviceHardVersion;
    private RecyclerView deviceTagRc;
    private RelativeLayout deviceNameRl;
    private RelativeLayout devicePositionRl;
    /**
     * Firmware version from the latest detail response. It stays null until the first successful
     * load, and until then a tap on the firmware row does nothing.
     */
    private String nowVersion;
    private ImageView deviceIcon;
    private TextView deviceNameTv;
    private TextView devicePositionTv;
    private RelativeLayout deviceLogRl;
    private TextView deviceOwner;
    private TextView deviceSolidVersion;
    private TextView deleteDeviceTv;
    private TextView deviceMac;
    private TextView deviceMacTxt;
    private TextView deviceWifi;
    private TextView updateSolidTv;
    /**
     * Read from the stored "userphone" preference in initView and sent as userId with every detail
     * query.
     */
    private String userId;
    /**
     * Device identifier taken from the intent extras. It is the key in every request this screen
     * sends, and setDeviceInfo also shows it as the MAC text that the copy button copies.
     */
    private String ziId;
    private TitleView mTitle;
    private ImageView noWifiBg;
    private LinearLayout noWifiTv;
    private RelativeLayout deviceShareRl;
    private RelativeLayout deviceVoiceRl;
    /**
     * "1" when the server reports a new firmware, otherwise "0". setDeviceInfo refreshes it only
     * when isOwner is 1, and it is forwarded to SolidVersionActivity as isNewOtaFlag.
     */
    private String IsNewOtaFlag = "0";
    private String subVersion = "";//小版本
    private String standardCode = "";//设备标识
    /**
     * 1 means the current user owns the device. Sharing, the firmware screen and the red update
     * marker depend on it, and it is forwarded to the log and voice screens.
     */
    private int isOwner;//设备主人
    private RelativeLayout deviceLockRl;//童锁
    private CheckBox lockVoiceCb;
    private String childControl;
    /**
     * Static, so its value is shared by every instance of this activity and outlives each one.
     * setDeviceInfo, cases 43, 110 and 111 write it. When true, setDeviceInfo shows the
     * volume-closed text whatever the volume value.
     */
    static boolean childControlLock;
    private CheckBox nightLightCb;
    private Bitmap bitmap;
    private RelativeLayout resetRl;
    private RelativeLayout deviceVoiceSetRl;//免打扰勿扰按钮
    private TextView mVoiceStageSetTv;//（免打扰勿扰Text）
    private TextView mVoiceHigh;
    private TextView mVoiceStageTimeTv;
    private CheckBox voiceSetCb;
    /**
     * "0" or "1". It falls back to "0" when the server sends no value or no data, and it is passed
     * to both voice screens.
     */
    private String voiceSwitch;
    /**
     * Raw volume value from the server. setVoiceControl copies it here, it may become the volume
     * text, and DeviceVoiceActivity receives it as voiceControl.
     */
    private String voiceControl;
    private TextView mVoiceStageTv;
    /**
     * Starts at "6" and is replaced by the no-disturb preVolume when the server sends a non-empty
     * one. It is forwarded only when the no-disturb volume text is filled; otherwise the literal
     * "6" is sent.
     */
    private String voiceControlRe = "6";
    /**
     * Id of the no-disturb record. It stays empty until a detail response carries one, and while
     * empty a tap on the no-disturb switch opens the setup screen instead of toggling.
     */
    private String voiceId = "";
    /**
     * Frequent-offline banner. setDeviceInfo shows it only for an online device the server flags
     * as frequently offline. A tap asks to ignore the warning, and case 112 hides the banner once
     * the server accepts.
     */
    private LinearLayout ll_frequentOffline;
    private RelativeLayout rl_device_solid_version;

    /**
     * ziId and deviceVersion are read only when the extras carry a ziId. deviceVersion then
     * selects the fallback icon in initView and is forwarded to SolidVersionActivity. isOwner is
     * read below in every case as a boxed int extra.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("ziId") != null) {
                ziId = getIntent().getExtras().get("ziId").toString();
                deviceVersion = getIntent().getExtras().get("deviceVersion").toString();
            }
        }
        isOwner = (int) getIntent().getExtras().get("isOwner");
        // The server detail is not fetched here. onResume, which the platform calls after
        // onCreate, makes the first queryDeviceDetail call, so until that response arrives the
        // screen shows only the intent values set in initView.
        initView();
        initListener();
    }

    private RelativeLayout rl_device_night_light;
    /**
     * Holds the dialog most recently made by initLoadDialog. The result cases dismiss only this
     * reference, and the null checks cover results that arrive before any dialog was created.
     */
    private LoadingDialog mLoadingDialog;
    private TextView tv_night_light_state;
    private boolean isShowAll;

    /**
     * Binds every view and fills the title, name and position from the intent extras, so the
     * header has content before the server detail arrives. The deviceName and devicePosition
     * extras are read directly.
     */
    private void initView() {
        userId = SharedpreferencesUtil.get("userphone", "");
        rl_device_night_light = findViewById(R.id.rl_device_night_light);
        rl_device_solid_version = findViewById(R.id.rl_device_solid_version);
        deviceIcon = findViewById(R.id.iv_device_icon);
        mVoiceHigh = findViewById(R.id.tv_voice_high);
        updateSolidTv = findViewById(R.id.tv_red_to_update_solid);
        lockVoiceCb = findViewById(R.id.cb_voice_lock);
        nightLightCb = findViewById(R.id.cb_voice_night_light);
        voiceSetCb = findViewById(R.id.cb_voice_set);
        noWifiTv = findViewById(R.id.tv_no_wifi);
        ll_frequentOffline = findViewById(R.id.ll_frequentOffline);
        deviceOwner = findViewById(R.id.tv_device_owner);
        deviceHardVersion = findViewById(R.id.tv_device_hard_version);
        deviceSolidVersion = findViewById(R.id.tv_device_solid_version);
        deviceMac = findViewById(R.id.iv_user_modifyPw_mac);
        deviceMacTxt = findViewById(R.id.tv_device_mac);
        deviceWifi = findViewById(R.id.tv_wifi_name);
        tv_night_light_state = findViewById(R.id.tv_night_light_state);
        deviceLogRl = findViewById(R.id.rl_device_log);
        deviceVoiceRl = findViewById(R.id.rl_device_voice);
        deviceVoiceSetRl = findViewById(R.id.rl_device_voice_set);
        deviceLockRl = findViewById(R.id.rl_device_lock);
        deviceLockDeclRl = findViewById(R.id.rl_lock_declare);
        resetRl = findViewById(R.id.rl_reset);
        deviceNameRl = findViewById(R.id.rl_device_detail_top);
        devicePositionRl = findViewById(R.id.rl_device_position);
        deviceShareRl = findViewById(R.id.rl_device_share);
        deviceNameTv = findViewById(R.id.tv_device_name);
        devicePositionTv = findViewById(R.id.tv_device_address);
        deleteDeviceTv = findViewById(R.id.tv_delete_device);
        mTitle = findViewById(R.id.title_device_detail);
        mTitle.setHead(getIntent().getExtras().get("deviceName").toString());
        deviceNameTv.setText(getIntent().getExtras().get("deviceName").toString());
        devicePositionTv.setText(getIntent().getExtras().get("devicePosition").toString());

        mVoiceStageTv = findViewById(R.id.tv_voice_stage);
        mVoiceStageSetTv = findViewById(R.id.tv_voice_stage_set);
        mVoiceStageTimeTv = findViewById(R.id.tv_voice_stage_time);

        deviceTagRc = findViewById(R.id.rc_device_tag);

        // Only the back action does anything here: it finishes the activity. The two function
        // callbacks are left empty.
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // The icon is set only when a network is present. Without one, the layout's default image
        // stays and a network-error toast is shown. A later detail response with a non-empty icon
        // URL still replaces the image.
        if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
            // An icon URL passed by the caller is loaded through the shared ImageLoader with the
            // application's display options.
            if (getIntent().getExtras().get("deviceIcon") != null) {
                ImageLoader.getInstance().displayImage(getIntent().getExtras().get("deviceIcon").toString(), deviceIcon, UniKongApp.getHiApp().getImageLoaderOption());
            } else {
                // Fallback without a URL: deviceVersion "2" picks pic_a2. The hard-version text
                // compared next still holds the layout's value, because setDeviceInfo has not yet
                // filled it at this point.
                if (deviceVersion != null && deviceVersion.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.pic_a2);
                } else if (deviceHardVersion.getText().equals("A1联机版")) {
                    deviceIcon.setImageResource(R.drawable.pic_z1_online);
                } else {
                    deviceIcon.setImageResource(R.drawable.pic_a1);
                }
            }
        } else {
            ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
        }
    }


    /**
     * Sends the taps of most rows and switches to this activity's onClick. Only the delete text
     * gets its own NoDoubleClickListener with the delete confirmation flow.
     */
    private void initListener() {
        ll_frequentOffline.setOnClickListener(this);
        deviceMac.setOnClickListener(this);
        deviceHardVersion.setOnClickListener(this);
        lockVoiceCb.setOnClickListener(this);
        nightLightCb.setOnClickListener(this);
        voiceSetCb.setOnClickListener(this);
        deviceNameRl.setOnClickListener(this);
        devicePositionRl.setOnClickListener(this);
        deviceShareRl.setOnClickListener(this);
        deleteDeviceTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Delete needs a network and a non-virtual device. Each failed check shows a toast
                // and sends no request.
                if (DensityUtil.isNetworkConnected(getApplicationContext())) {
                    if (isVirtual) {
                        ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                    } else {
                        // An upgradeStatus extra of "3" or "5" adds a second confirmation. For
                        // "3", the first dialog warns about the failed upgrade; choosing position
                        // 1 opens the second warning, and position 1 there calls deleteDevice. Any
                        // other choice at either step stops the flow.
                        if (getIntent().getExtras().get("upgradeStatus") != null && !getIntent().getExtras().get("upgradeStatus").toString().isEmpty() &&
                                (getIntent().getExtras().get("upgradeStatus").toString().equals("3") || getIntent().getExtras().get("upgradeStatus").toString().equals("5"))) {
                            // The dialogs are built on UniKongApp.getActivity() and are not
                            // cancelable, so the user has to pick a button. Only position 1 moves
                            // the flow on.
                            ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                @Override
                                public void callback(int position) {
                                    if (position == 1) {
                                        ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                            @Override
                                            public void callback(int position) {
                                                if (position == 1) {
                                                    deleteDevice();
                                                }
                                            }
                                        });
                                        dialog.setContent("请尝试重新升级直到成功为止，否则该网关只能返厂维修，确定要删除吗？");
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.sure);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }
                                }
                            });
                            dialog.setContent("升级失败之后请继续尝试重新升级，否则该网关将无法继续使用，确定要删除吗？");
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // Any other status, or no upgradeStatus extra, needs only this single
                            // confirmation before deleteDevice.
                            ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                                @Override
                                public void callback(int position) {
                                    if (position == 1) {
                                        deleteDevice();
                                    }
                                }
                            });
                            dialog.setContent(R.string.sure_delete_device);
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                } else {
                    ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                }
            }
        });
        noWifiTv.setOnClickListener(this);
        deviceLogRl.setOnClickListener(this);
        deviceVoiceRl.setOnClickListener(this);
        deviceVoiceSetRl.setOnClickListener(this);
        resetRl.setOnClickListener(this);
        rl_device_solid_version.setOnClickListener(this);
    }

    /**
     * GET request with ziId and userId. Flag -401 becomes case 14 (logged in elsewhere), flag 1
     * becomes case 43 carrying the whole entity, and other flags become case 44 with the server
     * message. A transport failure also goes to 44 with its text.
     */
    private void queryDeviceDetail() {
        // Called on every onResume and again after the lock events in cases 110 and 111, so each
        // call replaces detailEntity with fresh data.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        String url = "device/aiDevice/detail?";
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("userId", userId);
        mNetWorkUtil.requestGetByAsy(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceDetail", "ShareDeviceActivity onSuccess()" + respone);
                Message message = null;
                Z1DetailEntity entity = JSON.parseObject(respone, Z1DetailEntity.class);
                if (-401 == entity.getFlag()) {
                    message = getHandler().obtainMessage(14);
                    message.obj = entity;
                    callBackUiThread(message);
                } else if (1 == entity.getFlag()) {
                    message = getHandler().obtainMessage(43);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    message = getHandler().obtainMessage(44);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String msg) {
                Message message = null;
                message = getHandler().obtainMessage(44);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * POST with only ziId. Flag 1 leads to case 19 (toast, then finish); any other flag or a
     * transport failure leads to case 20, which shows the message.
     */
    private void deleteDevice() {
        final NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        String url = "device/aiDevice/delete?";
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);

        mNetWorkUtil.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ResponeEntity entity = JSON.parseObject(respone, ResponeEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(19);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(20);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(20);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Starts as an empty entity, so getData() returns null before the first load. The online
     * checks in onClick then take the offline branch instead of dereferencing a missing response.
     */
    private Z1DetailEntity detailEntity = new Z1DetailEntity();

    /**
     * Single dispatcher for every result on this screen. Codes: 14 session lost, 19/20 delete,
     * 43/44 detail, 108/109 child lock, 116/109 no-disturb, 110/111 lock events, 211/212 night
     * light, 266/267 reset, 112/113 ignore frequent offline. Result cases that follow a setting
     * request dismiss the loading dialog first.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Clears the stored session and token ids and closes the Netty context. One second
            // later it opens LoginActivity and finishes this screen.
            case 14:
                SharedpreferencesUtil.save("sessionId", "");//清空登录状态
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(DeviceDetailActivity.this, "用户在其他手机登陆");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent i = new Intent(DeviceDetailActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 1000);
                break;
            // The delete succeeded. After a toast, the screen finishes 1000 ms later on the
            // handler, and the parsed entity is not used.
            case 19:
                ResponeEntity entity = (ResponeEntity) msg.obj;
                ToastUtil.show(DeviceDetailActivity.this, "删除成功");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 20:
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
            case 43:
                // Each successful detail response replaces detailEntity. onClick reads the device's
                // online state from it.
                detailEntity = (Z1DetailEntity) msg.obj;
                // The virtual flag comes from the record's own flag or from the "wifi_virtual"
                // wifi name. Either one blocks nearly every action in onClick.
                if (detailEntity.getData() != null) {
                    isVirtual = detailEntity.getData().isVirtual();
                    if ("wifi_virtual".equals(detailEntity.getData().getWifiName())) {
                        isVirtual = true;
                    }
                    setDeviceInfo(detailEntity);
                } else {
                    // A success with no data still resets the voice state: voiceSwitch "0", child
                    // lock marked on, and the closed-volume text shown.
                    voiceSwitch = "0";
                    childControlLock = true;
                    mVoiceHigh.setVisibility(View.GONE);
                    mVoiceStageTv.setText("音量已关闭");
                }
                break;
            case 44:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
            // obj is the lock value given to childLockSwitch, so "1" leaves the switch checked and
            // any other value unchecks it.
            case 108:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (((String) msg.obj).equals("1")) {
                    lockVoiceCb.setChecked(true);
                } else {
                    lockVoiceCb.setChecked(false);
                }
                break;
            // Reached through onEventMainThread. After the switch and the static lock flag are
            // updated, the detail is fetched again so the volume display follows the new lock
            // state.
            case 110:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                lockVoiceCb.setChecked(true);
                childControlLock = true;
                queryDeviceDetail();
                break;
            case 111:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                lockVoiceCb.setChecked(false);
                childControlLock = false;
                queryDeviceDetail();
                break;
            // obj is the open value sent by setNoDisturb, so the switch ends in the state the
            // server accepted.
            case 116:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (((String) msg.obj).equals("1")) {
                    voiceSetCb.setChecked(true);
                } else {
                    voiceSetCb.setChecked(false);
                }
                break;
            // Shared failure case for the child lock and no-disturb requests. The switch keeps the
            // state onClick restored, because onClick undid the tap's own toggle before sending.
            case 109:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
            // Flips the switch because onClick restored its state before the request. Example: the
            // light was off, the tap checked the box, onClick unchecked it and sent "1"; on
            // success the box is unchecked here, so it becomes checked and the text reads that the
            // light is on.
            case 211:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (nightLightCb.isChecked()) {
                    tv_night_light_state.setText("夜灯已关闭");
                    nightLightCb.setChecked(false);
                } else {
                    tv_night_light_state.setText("夜灯已打开");
                    nightLightCb.setChecked(true);
                }
                break;
            case 212:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
            // Reset confirmed by the server. Only a toast is shown; the record is not fetched
            // again here.
            case 266:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "重置成功");
                break;
            case 267:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
            // The server accepted ignoring the warning, so the banner is hidden without a new
            // detail query.
            case 112:
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                ll_frequentOffline.setVisibility(View.GONE);
                break;
            case 113:
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                ToastUtil.show(DeviceDetailActivity.this, (String) msg.obj);
                break;
        }
    }


    /**
     * A CheckBox changes its checked state before its click listener runs, so in the switch cases
     * isChecked() already shows the state the user asked for. Each switch branch first undoes that
     * change and lets the server result set the final state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The upgrade screen opens only when the hard-version text, which setDeviceInfo fills
            // from standardName, equals the single-unit A1 model name. Other models do nothing.
            case R.id.tv_device_hard_version:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    if (deviceHardVersion.getText().equals("A1单机版")) {
                        Intent intent = new Intent(UniKongApp.getActivity(), DeviceUpgradeActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.cb_voice_lock:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        // The online state is the string "1" in the last detail response. Before
                        // any response, getData() is null and the offline branch runs.
                        if (detailEntity.getData() != null && detailEntity.getData().getOnline().equals("1")) { //终端在线状态
                            // Example: lock off, the tap checks the box. The box is unchecked
                            // again, the loading dialog opens, and "1" is sent; case 108 then
                            // checks it when the server accepts.
                            if (lockVoiceCb.isChecked()) {
                                lockVoiceCb.setChecked(false);
                                initLoadDialog();
                                childLockSwitch("1");
                            } else {
                                lockVoiceCb.setChecked(true);
                                initLoadDialog();
                                childLockSwitch("0");
                            }
                        } else {
                            // Offline: flipping back restores the state before the tap, and no
                            // request is sent.
                            if (lockVoiceCb.isChecked()) {
                                lockVoiceCb.setChecked(false);
                            } else {
                                lockVoiceCb.setChecked(true);
                            }
                            ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                        }

                    } else {
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                        } else {
                            lockVoiceCb.setChecked(true);
                        }
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }

                break;
            case R.id.cb_voice_night_light:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        if (detailEntity.getData() != null && detailEntity.getData().getOnline().equals("1")) {
                            // Same pattern as the lock: a box checked by the tap is unchecked
                            // again and "1" (light on) is sent. Case 211 flips it after a
                            // successful response.
                            if (nightLightCb.isChecked()) {
                                nightLightCb.setChecked(false);
                                initLoadDialog();
                                nightLight("1");
                            } else {
                                nightLightCb.setChecked(true);
                                initLoadDialog();
                                nightLight("0");
                            }
                        } else {
                            if (nightLightCb.isChecked()) {
                                nightLightCb.setChecked(false);
                            } else {
                                nightLightCb.setChecked(true);
                            }
                            ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                        }
                    } else {
                        if (nightLightCb.isChecked()) {
                            nightLightCb.setChecked(false);
                        } else {
                            nightLightCb.setChecked(true);
                        }
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            case R.id.iv_user_modifyPw_mac:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    // Copies the MAC text, which setDeviceInfo sets to ziId, through the legacy
                    // text clipboard API, then shows a confirmation toast.
                    ClipboardManager mClipboardManager = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    mClipboardManager.setText(deviceMacTxt.getText());
                    mClipboardManager.getText();
                    Toast.makeText(DeviceDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.cb_voice_set:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        // With no no-disturb volume shown or no record id, the switch cannot be
                        // toggled directly. The tap's change is undone and, when the device is
                        // online, the setup screen opens with volume "1", previous volume "6" and
                        // the period 00:00 - 20:00.
                        if (mVoiceStageSetTv.getText().toString().isEmpty() || voiceId.isEmpty()) {
                            voiceSetCb.setChecked(!voiceSetCb.isChecked());
                            if (detailEntity.getData() != null && !TextUtils.isEmpty(detailEntity.getData().getOnline()) && detailEntity.getData().getOnline().equals("1")) {//终端在线状态
                                Intent voiceSet = new Intent(DeviceDetailActivity.this, DeviceVoiceSetActivity.class);
                                voiceSet.putExtra("ziId", ziId);
                                voiceSet.putExtra("isOwner", isOwner);
                                voiceSet.putExtra("voiceSwitch", voiceSwitch);
                                voiceSet.putExtra("voiceId", voiceId);
                                voiceSet.putExtra("voiceControl", "1");
                                voiceSet.putExtra("voiceControlRe", "6");
                                voiceSet.putExtra("voiceTime", "00:00 - 20:00");
                                startActivity(voiceSet);
                            } else {
                                ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                            }
                            return;
                        }
                        // Reached only when both the volume text and voiceId are present. Then, as
                        // with the lock, the tap's change is undone and setNoDisturb sends the
                        // requested state. setNoDisturb opens its own loading dialog.
                        if (detailEntity.getData().getOnline().equals("1")) {//终端在线状态
                            if (voiceSetCb.isChecked()) {
                                voiceSetCb.setChecked(false);
                                setNoDisturb("1");
                            } else {
                                voiceSetCb.setChecked(true);
                                setNoDisturb("0");
                            }
                        } else {
                            if (voiceSetCb.isChecked()) {
                                voiceSetCb.setChecked(false);
                            } else {
                                voiceSetCb.setChecked(true);
                            }
                            ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                        }

                    } else {
                        if (voiceSetCb.isChecked()) {
                            voiceSetCb.setChecked(false);
                        } else {
                            voiceSetCb.setChecked(true);
                        }
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            // Rename screen gets the current name and ziId. Its result comes back under request
            // code 1001 in onActivityResult.
            case R.id.rl_device_detail_top:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        Intent intent = new Intent(DeviceDetailActivity.this, RenameDeviceActivity.class);
                        intent.putExtra("name", deviceNameTv.getText().toString());
                        intent.putExtra("ziId", ziId);
                        startActivityForResult(intent, 1001);
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            case R.id.rl_device_log:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        Intent intent = new Intent(DeviceDetailActivity.this, DeviceLog4Activity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isOwner", isOwner);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;

            case R.id.rl_device_position:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    // When the current home entry (Constans.homeListEntity at
                    // Constans.deviceNumListPosition) has a non-empty floor list, room choice goes
                    // through the floor picker. Otherwise ModifyRoomActivity gets an address id
                    // looked up from the displayed position text. Both return under request code
                    // 1009.
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                        Intent intent = new Intent(DeviceDetailActivity.this, ChooseRoomInFloorActivity.class);
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                        intent.putExtra("houseTypeName", "房间选择");
                        intent.putExtra("deviceType", "100");
                        intent.putExtra("deviceModel", "0");
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("ziId", ziId);
                        startActivityForResult(intent, 1009);
                    } else {
                        Intent intent = new Intent(UniKongApp.getActivity(), ModifyRoomActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", "000");
                        intent.putExtra("deviceModel", "0");
                        intent.putExtra("addressId", AddressNameUtil.getAddressId(devicePositionTv.getText().toString()));
                        intent.putExtra("deviceId", ziId);
                        startActivityForResult(intent, 1009);
                    }
                }
                break;
            case R.id.rl_device_share:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        // Only the owner (isOwner 1) can open the share screen. Other users get a
                        // toast instead.
                        if (isOwner == 1) {
                            Intent intent = new Intent(DeviceDetailActivity.this, ShareDeviceActivity.class);
                            intent.putExtra("ziId", ziId);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(DeviceDetailActivity.this, "您没有分享的权限");
                        }
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            // Opens the help screen for a device without a connection. No extras are passed.
            case R.id.tv_no_wifi:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    Intent intentNoWifi = new Intent(DeviceDetailActivity.this, DeviceLossActivity.class);
                    startActivity(intentNoWifi);
                }
                break;
            case R.id.rl_device_voice:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        // The volume screen opens only for an online device. It receives the last
                        // voiceControl and voiceSwitch values read from the detail.
                        if (detailEntity.getData() != null && !TextUtils.isEmpty(detailEntity.getData().getOnline()) && detailEntity.getData().getOnline().equals("1")) {//终端在线状态
                            Intent voice = new Intent(DeviceDetailActivity.this, DeviceVoiceActivity.class);
                            voice.putExtra("ziId", ziId);
                            voice.putExtra("isOwner", isOwner);
                            voice.putExtra("voiceControl", voiceControl);
                            voice.putExtra("voiceSwitch", voiceSwitch);
                            startActivity(voice);
                        } else {
                            ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                        }
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            case R.id.rl_device_voice_set:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    /****    判断网络  *****/
                    if (DensityUtil.isNetworkConnected(DeviceDetailActivity.this)) {
                        if (detailEntity.getData() != null && !TextUtils.isEmpty(detailEntity.getData().getOnline()) && detailEntity.getData().getOnline().equals("1")) {//终端在线状态
                            Intent voiceSet = new Intent(DeviceDetailActivity.this, DeviceVoiceSetActivity.class);
                            voiceSet.putExtra("ziId", ziId);
                            voiceSet.putExtra("isOwner", isOwner);
                            voiceSet.putExtra("voiceSwitch", voiceSwitch);
                            voiceSet.putExtra("voiceId", voiceId);
                            // An empty no-disturb volume text means no record was loaded, so the
                            // same defaults as the switch case are sent. Otherwise the shown
                            // volume, voiceControlRe and the shown period are forwarded.
                            if (mVoiceStageSetTv.getText().toString().isEmpty()) {
                                voiceSet.putExtra("voiceControl", "1");
                                voiceSet.putExtra("voiceControlRe", "6");
                                voiceSet.putExtra("voiceTime", "00:00 - 20:00");
                            } else {
                                voiceSet.putExtra("voiceControl", mVoiceStageSetTv.getText().toString());
                                voiceSet.putExtra("voiceControlRe", voiceControlRe);
                                voiceSet.putExtra("voiceTime", mVoiceStageTimeTv.getText().toString());
                            }
                            startActivity(voiceSet);
                        } else {
                            ToastUtil.show(DeviceDetailActivity.this, "设备不在线，设置失败");
                        }
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, R.string.net_error);
                    }
                }
                break;
            case R.id.rl_reset:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    // Factory reset asks for confirmation first; position 1 calls aideviceReset.
                    ConfirmDialog dialog = new ConfirmDialog(DeviceDetailActivity.this, new Callback() {
                        @Override
                        public void callback(int position) {
                            if (position == 1) {
                                aideviceReset();
                            }
                        }
                    });
                    dialog.setContent("是否确定恢复出厂设置？");
                    dialog.setCancleBtn(R.string.cancel);
                    dialog.setSureBtn(R.string.sure);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            case R.id.rl_device_solid_version:
                if (isVirtual) {
                    ToastUtil.show(DeviceDetailActivity.this, "虚拟家庭不支持该操作");
                } else {
                    // Owner only. A tap is ignored while nowVersion is null, that is, before the
                    // first successful detail load. The subVersion, standardCode and OTA flag
                    // passed along come from that same load.
                    if (isOwner == 1) {
                        if (nowVersion != null) {
                            Intent intentSolid = new Intent(DeviceDetailActivity.this, SolidVersionActivity.class);
                            intentSolid.putExtra("deviceVersion", deviceVersion);
                            intentSolid.putExtra("nowVersion", nowVersion);
                            intentSolid.putExtra("ziId", ziId);
                            intentSolid.putExtra("isNewOtaFlag", IsNewOtaFlag);
                            intentSolid.putExtra("subVersion", subVersion);
                            intentSolid.putExtra("standardCode", standardCode);
                            startActivity(intentSolid);
                        }
                    } else {
                        ToastUtil.show(DeviceDetailActivity.this, "您没有升级权限");
                    }
                }
                break;
            // This banner click has no virtual-device or network check. Confirming with position 1
            // calls ignoreFrequentOffline.
            case R.id.ll_frequentOffline:
                final ConfirmDialog dialog = new ConfirmDialog(DeviceDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            ignoreFrequentOffline();
                        }
                    }
                });
                dialog.setContent("是否忽略本段时间频繁检测？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * The detail is fetched on every resume, so changes made on the rename, room, voice or
     * firmware screens appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceDetail();
    }

    private RelativeLayout deviceLockDeclRl;

    /**
     * Each call makes a new dialog and overwrites mLoadingDialog. Only the newest dialog is
     * dismissed by the result cases.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(DeviceDetailActivity.this);
        mLoadingDialog.setMessage("设置中…");
        mLoadingDialog.show();
    }

    /**
     * Sends the record id, ziId, the requested open value and the currently shown volume text.
     * Success goes to case 116 with open, so the switch takes the accepted state; a server flag
     * other than 1 or a failure goes to 109.
     */
    private void setNoDisturb(final String open) {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", voiceId);
        params.put("ziId", ziId);
        params.put("open", open);
        params.put("volume", mVoiceStageSetTv.getText().toString());
        instans.requestPostByAsynewApi("aiDevice/config/setNoDisturb?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("setNoDisturb", "ShareDeviceActivity onSuccess()" + respone);
                Message message = null;
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    message = getHandler().obtainMessage(116);
                    message.obj = open;
                    callBackUiThread(message);
                } else {
                    message = getHandler().obtainMessage(109);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = null;
                message = getHandler().obtainMessage(109);
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    /****
     * 童锁开关
     *****/
    private void childLockSwitch(final String sendMsg) {
        // The lock value and ziId travel as parameters with an empty JSON object "{}" as the
        // request body. The caller has already opened the loading dialog. Flag 1 goes to case 108
        // with the sent value, and anything else goes to 109.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("lock", sendMsg);
        params.put("ziId", ziId);
        instans.requestPostByAsyBody("device/aiDevice/childLockSwitch?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("childLockSwitch", "ShareDeviceActivity onSuccess()" + respone);
                Message message = null;
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    message = getHandler().obtainMessage(108);
                    message.obj = sendMsg;
                    callBackUiThread(message);
                } else {
                    message = getHandler().obtainMessage(109);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = null;
                message = getHandler().obtainMessage(109);
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    /****
     * 重置出厂设置
     *****/
    private void aideviceReset() {
        // Opens its own loading dialog and sends a GET with ziId. Flag 1 goes to case 266; other
        // flags and failures go to 267 with their message. The arg1 set on success is not read by
        // case 266.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        instans.requestGetByAsy("device/aiDevice/reset?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("aideviceReset", respone);
                Message message = null;
                DeviceSimpleEntity entity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                if (1 == entity.getFlag()) {
                    message = getHandler().obtainMessage(266);
                    message.obj = entity;
                    message.arg1 = 0;
                    callBackUiThread(message);
                } else {
                    message = getHandler().obtainMessage(267);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage();
                message.what = 267;
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    /****
     * 忽略频繁检测
     *****/
    private void ignoreFrequentOffline() {
        // Opens its own loading dialog and posts ziId. Flag 1 goes to case 112, which hides the
        // banner; other flags and failures go to 113 with their message.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        instans.requestPostByAsynewApi("device/aiDevice/ignoreFrequentOffline?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("ignoreFrequentOffline", "onSuccess: " + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                Message msg = null;
                if (1 == entty.getFlag()) {
                    msg = getHandler().obtainMessage(112);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    msg = getHandler().obtainMessage(113);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(113);
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    /*********************
     * 夜灯开关
     *********************/
    private void nightLight(final String sendMsg) {
        // open "1" turns the light on. The caller opens the loading dialog. For flag 5003
        // NettyHandlerUtil.getInstance() is called and the message then goes to case 212.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("open", sendMsg);
        instans.requestPostByAsynewApi("device/aiDevice/nightLightSwitch?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("nightLight", "onSuccess: " + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                Message msg = null;
                // Flag 1 goes to case 211, which flips the switch. Any other flag, and a transport
                // failure, goes to case 212, which shows the message and leaves the restored
                // switch state alone.
                if (1 == entty.getFlag()) {
                    msg = getHandler().obtainMessage(211);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else if (5003 == entty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                    msg = getHandler().obtainMessage(212);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                } else {
                    msg = getHandler().obtainMessage(212);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = null;
                message = getHandler().obtainMessage(212);
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    /**
     * Tag list from the latest detail response, shown by the grid adapter below. It is replaced
     * only when the response carries at least one tag.
     */
    private List<Z1DetailEntity.DataBean.TagsBean> dataList = new ArrayList<>();
    /**
     * False until a detail response says otherwise. It is rewritten from the record on each
     * successful load, and every onClick action except the frequent-offline banner checks it, as
     * does delete.
     */
    private boolean isVirtual = false;
    private DeviceTagAdapter mAdapter;

    /****
     * 设置设备信息
     *****/
    private void setDeviceInfo(final Z1DetailEntity detailEntity) {
        // The MAC row shows ziId. The online state decides first whether the no-connection hint
        // and the lock explanation row are visible.
        deviceMacTxt.setText(ziId);
        if (detailEntity.getData().getOnline().equals("1")) {
            noWifiTv.setVisibility(View.GONE);
            deviceLockDeclRl.setVisibility(View.VISIBLE);
        } else {
            noWifiTv.setVisibility(View.VISIBLE);
            deviceWifi.setText(R.string.Unconnected);
            deviceLockDeclRl.setVisibility(View.GONE);
        }
        // From here every value comes from the new response. Firmware, owner name, standard code
        // and subVersion are stored for the firmware row and the upgrade screen.
        if (detailEntity.getData() != null) {
            subVersion = detailEntity.getData().getSubVersion();
            standardCode = detailEntity.getData().getStandardCode();
            deviceOwner.setText(detailEntity.getData().getOwnerUserName()); //设置当前主人
            if (!TextUtils.isEmpty(detailEntity.getData().getIcon())) {
                ImageLoader.getInstance().displayImage(detailEntity.getData().getIcon(), deviceIcon, UniKongApp.getHiApp().getImageLoaderOption());
            }
            // standardName becomes the hard-version text, which the hard-version click compares
            // against the A1 single-unit model name.
            deviceHardVersion.setText(detailEntity.getData().getStandardName());
            deviceSolidVersion.setText(detailEntity.getData().getFirmwareVersion());
            nowVersion = detailEntity.getData().getFirmwareVersion();
            if (detailEntity.getData().getOnline().equals("1")) {
                noWifiTv.setVisibility(View.GONE);
                if (detailEntity.getData().getWifiName() != null) {
                    deviceWifi.setText(detailEntity.getData().getWifiName());
                }
                // The frequent-offline banner only changes while the device is online. When
                // offline, it keeps its previous visibility.
                if (detailEntity.getData().isFrequentOffline()) {
                    ll_frequentOffline.setVisibility(View.VISIBLE);
                } else
                    ll_frequentOffline.setVisibility(View.GONE);
            } else {
                noWifiTv.setVisibility(View.VISIBLE);
                deviceWifi.setText("未连接");
            }
            // Only "0" and "1" change the lock switch and the static flag. Other values leave both
            // as they were.
            if (detailEntity.getData().getChildControl() != null) {
                switch (detailEntity.getData().getChildControl()) {
                    case "0":
                        childControl = "0";
                        lockVoiceCb.setChecked(false);
                        childControlLock = false;
                        break;
                    case "1":
                        childControl = "1";
                        lockVoiceCb.setChecked(true);
                        childControlLock = true;
                        break;
                }
            }
            // Models named "小水滴", code "YK1", or codes containing "B3" or "B4" hide the volume,
            // no-disturb, lock and lock-explanation rows. Rows hidden here are not shown again by
            // a later response.
            if (detailEntity.getData().getStandardName().equals("小水滴") || detailEntity.getData().getStandardCode().equals("YK1") || detailEntity.getData().getStandardCode().contains("B3") || detailEntity.getData().getStandardCode().contains("B4")) {
                deviceVoiceRl.setVisibility(View.GONE);
                deviceVoiceSetRl.setVisibility(View.GONE);
                deviceLockRl.setVisibility(View.GONE);
                deviceLockDeclRl.setVisibility(View.GONE);
            }

            // The night-light row exists only for the A2-L and D1-L codes.
            if (detailEntity.getData().getStandardCode().equals("A2-L") || detailEntity.getData().getStandardCode().equals("D1-L")) {
                rl_device_night_light.setVisibility(View.VISIBLE);
            } else {
                rl_device_night_light.setVisibility(View.GONE);
            }

            // Volume display: a lock on shows the closed text. Otherwise voiceSwitch "1" shows the
            // value, for example "5" with the high marker. Any other case ends with the closed
            // text, though voiceControl is still stored for DeviceVoiceActivity.
            if (detailEntity.getData().getVoiceControl() != null && childControlLock) {
                setVoiceControl(detailEntity);
                mVoiceHigh.setVisibility(View.GONE);
                mVoiceStageTv.setText("音量已关闭");
            } else if (detailEntity.getData().getVoiceControl() != null && "1".equals(detailEntity.getData().getVoiceSwitch())) {
                mVoiceHigh.setVisibility(View.VISIBLE);
                setVoiceControl(detailEntity);
                mVoiceStageTv.setText(voiceControl);
            } else {
                if (detailEntity.getData().getVoiceControl() != null) {
                    setVoiceControl(detailEntity);
                    mVoiceStageTv.setText(voiceControl);
                }
                mVoiceHigh.setVisibility(View.GONE);
                mVoiceStageTv.setText("音量已关闭");
            }

            // When a no-disturb record exists, its id, volume, period and open state fill the row.
            // Without one, voiceId keeps its previous value, which starts empty, and the switch
            // keeps opening the setup screen.
            if (detailEntity.getData().getNoDisturb() != null) {
                voiceId = detailEntity.getData().getNoDisturb().getId();
                mVoiceStageSetTv.setText(detailEntity.getData().getNoDisturb().getVolume());
                // An empty preVolume keeps the current voiceControlRe, which starts at "6".
                if (!detailEntity.getData().getNoDisturb().getPreVolume().isEmpty()) {
                    voiceControlRe = detailEntity.getData().getNoDisturb().getPreVolume();
                }
                mVoiceStageTimeTv.setText(detailEntity.getData().getNoDisturb().getStartTime() + " - " + detailEntity.getData().getNoDisturb().getEndTime());
                if (detailEntity.getData().getNoDisturb().getOpen().equals("1")) {
                    voiceSetCb.setChecked(true);
                } else {
                    voiceSetCb.setChecked(false);
                }
            }
            // Values other than "0" and "1" leave voiceSwitch unchanged, and a missing value
            // resets it to "0".
            if (detailEntity.getData().getVoiceSwitch() != null) {
                switch (detailEntity.getData().getVoiceSwitch()) {
                    case "0":
                        voiceSwitch = "0";
                        break;
                    case "1":
                        voiceSwitch = "1";
                        break;
                }
            } else {
                voiceSwitch = "0";
            }

            // The night-light switch and its text follow lightFlag. Anything but "1", including a
            // missing flag, counts as off.
            if (detailEntity.getData().getLightFlag() != null && detailEntity.getData().getLightFlag().equals("1")) {
                nightLightCb.setChecked(true);
                tv_night_light_state.setText("夜灯已打开");
            } else {
                nightLightCb.setChecked(false);
                tv_night_light_state.setText("夜灯已关闭");
            }
            // The red update marker and IsNewOtaFlag change only for the owner. For other users
            // the marker keeps its layout visibility.
            if (isOwner == 1) {
                if (detailEntity.getData().getIsNewOtaFlag() != null && detailEntity.getData().getIsNewOtaFlag().equals("1")) {
                    updateSolidTv.setVisibility(View.VISIBLE);
                    IsNewOtaFlag = "1";
                } else {
                    updateSolidTv.setVisibility(View.GONE);
                    IsNewOtaFlag = "0";
                }
            }

            // With no tags the method returns here, after every other field is set, and any
            // adapter from an earlier response stays attached. Otherwise a four-column grid shows
            // the tags.
            if (detailEntity.getData().getTags() == null || detailEntity.getData().getTags().size() == 0) {
                return;
            }
            dataList = detailEntity.getData().getTags();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            deviceTagRc.setLayoutManager(gridLayoutManager);
            mAdapter = new DeviceTagAdapter(this, dataList, false);
            deviceTagRc.setAdapter(mAdapter);
        }
    }

    /**
     * Set in onCreate from the extras. It picks the fallback icon and is forwarded to
     * SolidVersionActivity.
     */
    private String deviceVersion;

    /****
     * 音量变化
     *****/
    private void setVoiceControl(Z1DetailEntity detailEntity) {
        // Copies the response's volume value into voiceControl, which both the volume text and
        // DeviceVoiceActivity use.
        voiceControl = detailEntity.getData().getVoiceControl();
    }

    /**
     * Receives lock results as LockEvent objects. The exact message "打开成功" sends 110 (lock on)
     * through the handler; any other message sends 111 (lock off). Both cases fetch the detail
     * again.
     */
    public void onEventMainThread(LockEvent eventBusEvent) {
        String msg = eventBusEvent.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("打开成功")) {
            Message message = new Message();
            message.what = 110;
            getHandler().sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 111;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 1001 carries the new name under "data" from the rename screen. 1009 carries a position id
     * under "devicePosition", which AddressNameUtil turns into a display name. A null data intent
     * changes nothing, and onResume refreshes the detail anyway.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (data != null) {
                    if (data.getExtras().get("data") != null) {
                        deviceNameTv.setText((String) data.getExtras().get("data"));
                    }
                }
                break;
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("devicePosition") != null) {
                        devicePositionTv.setText(AddressNameUtil.getAddressName(data.getExtras().get("devicePosition").toString()));
                    }
                }
                break;

            default:
                break;
        }

    }
}
