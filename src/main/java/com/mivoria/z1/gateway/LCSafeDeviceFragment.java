/*
 * Shows and edits the details of one security device linked under a gateway, such as an alarm
 * button, a detector or a smart lock. getInstance fixes the device bean. initView then picks the
 * title, picture and visible rows from the device type and starts the server requests. Each
 * request callback wraps its outcome in a Message with a numeric code and passes it to
 * callBackUiThread, which updates the views for that code. Registration with EventBus lasts from
 * onCreate to onDestroy, and every EventBusEntity event fetches the detail again. Clicks open
 * dialogs or other screens, and the room screen's result updates the position label.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Handles all of its own clicks through onClick, which dispatches on the clicked view's id. The
 * fields below hold the device identity, the views, and the scene-linkage state copied from the
 * last detail response.
 */
public class LCSafeDeviceFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private LoadingDialog mLoadingDialog;

    private TitleView mTitleView;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView tv_device_number;
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_power;
    private TextView localStageTv;
    private TextView deviceName;
    private TextView defenceTv;
    private TextView devicePosition;
    private RelativeLayout panelNameRl;
    private RelativeLayout devicePowerRl;
    private RelativeLayout deviceDefenceRl;
    private RelativeLayout deviceOwnerRl;
    private RelativeLayout deviceSafeRl;
    private RelativeLayout deviceStorageRl;
    private RelativeLayout safePositionRL;
    private CheckBox mCheckBox;
    private TextView safePositionTv;
    private String deviceType;
    private String addressId;
    private String deviceId;
    private String addressName;
    private TextView deleteTv;
    /**
     * Source of every device identifier sent to the server. It is read in initView without a null
     * check, and its deviceName is written after a successful rename.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Used to obtain the Message objects that carry result codes into callBackUiThread. Created in
     * onCreate, so it exists before any request starts.
     */
    private UIHandle mHandler;
    private ImageView safeImage;
    private TextView safeTypeName;
    private TextView safeTypeNameM;
    private TextView tv_safe_model;
    /**
     * Filled from the target id in a successful detail response (code 198). It stays empty until
     * then.
     */
    private String targetId = "";
    private boolean isDelete = false;
    /**
     * modelId, modelName and modelDelay start as "", "" and -1, and a detail response sets them. A
     * model-row click before any detail has loaded passes those starting values to
     * ModelBindActivity.
     */
    private String modelId = "";
    private String modelName = "";
    private int modelDelay = -1;
    private RelativeLayout temporaryKeyRl;
    private RelativeLayout keyManagementRl;
    private RelativeLayout unlockRecordRl;
    /**
     * Last successful detail response. While it is null, or lacks data or third-party info, the
     * temporary-key and unlock-record clicks return without opening anything.
     */
    private SafeVoiceEntity voiceEntity;
    private RelativeLayout safeModelRl;
    /**
     * Picks which text localStageTv shows: the scene-linkage on/off text when true, the
     * defence-stage strings when false. initView sets it for the lock type, and the detail
     * response resets it.
     */
    private boolean isSeteModel = false;
    /**
     * Kept as a String and passed as-is to ModelBindActivity. Only a non-empty value from the mode
     * trigger in the detail response replaces the default "true".
     */
    private String autoCloseAfterTrigger = "true";//触发后自动关闭
    /**
     * id goes to the thirdDevice endpoints, the rename request and the room screen. The subset
     * endpoints use devicesBean.getDeviceId() instead, so the two must not be swapped.
     */
    private String id, ziId, deviceInfrared;

    public LCSafeDeviceFragment() {

    }

    /**
     * devicesBean is set here and kept as JSON in the arguments Bundle, from which onCreate
     * restores it after the system rebuilds the fragment. initView reads it without a check, so
     * the fragment must be created through this method. The bean must also supply a non-null
     * deviceType, because a switch on a null String throws.
     */
    public static LCSafeDeviceFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        LCSafeDeviceFragment fragmet = new LCSafeDeviceFragment();
        fragmet.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragmet.setArguments(args);
        return fragmet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing from the arguments happens only when the field is still null. That is the case
        // after the system recreates the fragment through the empty constructor; a fresh instance
        // from getInstance skips it.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy, so the onEventMainThread methods receive events
        // only between these two calls.
        EventBus.getDefault().register(this);
        // Must exist before onCreateView, because initView starts requests whose callbacks call
        // mHandler.obtainMessage.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment container supplies the layout params.
        fragView = View.inflate(getActivity(), R.layout.activity_lc_safe_detail, null);
        // initView has to run first, because initListener attaches listeners to the views that
        // initView looks up.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收所有推送
    public void onEventMainThread(SafeVoiceEvent data) {
        Log.e("nettyUtil", data.getMsg());
    }

    //接收所有推送
    public void onEventMainThread(EventBusEntity data) {
        subsetGetDetail();
    }

    /**
     * Copies the identifiers out of devicesBean, looks up every view, and sets up the page per
     * device type. A stored device name then overrides the default titles, and a device-info
     * request runs last. Only the alarm button with model "1" and the lock type request the subset
     * detail here; every other type gets it only from EventBusEntity events.
     */
    private void initView(View mView) {
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        deviceInfrared = devicesBean.getDeviceInfrared();
        addressId = devicesBean.getAddressId();
        // Turns the address id into the room name shown in the position row. The same lookup is
        // repeated after the room screen returns.
        addressName = AddressNameUtil.getAddressName(addressId);
        iv_user_modifyPw_mac = (TextView) mView.findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_version = (TextView) mView.findViewById(R.id.tv_device_version);
        tv_device_model = (TextView) mView.findViewById(R.id.tv_device_model);
        tv_device_number = (TextView) mView.findViewById(R.id.tv_device_number);
        tv_device_power = (TextView) mView.findViewById(R.id.tv_device_power);
        localStageTv = (TextView) mView.findViewById(R.id.tv_local_stage);
        defenceTv = (TextView) mView.findViewById(R.id.tv_defence);
        devicePosition = (TextView) mView.findViewById(R.id.tv_device_position);
        deviceName = (TextView) mView.findViewById(R.id.tv_device_name);
        mCheckBox = (CheckBox) mView.findViewById(R.id.cb_device_defence);
        safePositionTv = (TextView) mView.findViewById(R.id.tv_safe_position);
        deviceOwnerRl = (RelativeLayout) mView.findViewById(R.id.rl_device_owner);
        deviceSafeRl = (RelativeLayout) mView.findViewById(R.id.rl_device_safe);
        deviceStorageRl = (RelativeLayout) mView.findViewById(R.id.rl_device_storage);
        safePositionRL = (RelativeLayout) mView.findViewById(R.id.rl_safe_position);
        panelNameRl = (RelativeLayout) mView.findViewById(R.id.rl_panel_name);
        devicePowerRl = (RelativeLayout) mView.findViewById(R.id.rl_device_power);
        deviceDefenceRl = (RelativeLayout) mView.findViewById(R.id.rl_device_defence);
        safeModelRl = (RelativeLayout) mView.findViewById(R.id.rl_safe_model);
        keyManagementRl = (RelativeLayout) mView.findViewById(R.id.rl_key_management);
        unlockRecordRl = (RelativeLayout) mView.findViewById(R.id.rl_unlock_record);
        temporaryKeyRl = (RelativeLayout) mView.findViewById(R.id.rl_temporary_key);
        tv_safe_model = (TextView) mView.findViewById(R.id.tv_safe_model);
        deleteTv = mView.findViewById(R.id.btn_exit);
        safeImage = mView.findViewById(R.id.iv_safe_image);
        safeTypeName = mView.findViewById(R.id.iv_safe_name);
        safeTypeNameM = mView.findViewById(R.id.tv_panel_name);
        mTitleView = mView.findViewById(R.id.title_safe_detail);
        // Clears the title bar background and sets black text with a black back icon; back
        // finishes the host activity.
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Each known type sets its own title, label and picture and hides rows that don't apply.
        // Unknown types fall to default and keep the layout's own visibility. Type "015" sets no
        // title, so its title comes only from a stored device name.
        switch (deviceType) {
            case "024":
                // getDeviceModel must be non-null for this type, because equals is called on it
                // directly. Model "1" keeps the defence row and hides the owner, safe and storage
                // rows; other models hide the defence row.
                if (devicesBean.getDeviceModel().equals("1")) {
                    mTitleView.setHead("紧急按钮");
                    safeTypeName.setText("紧急求助按钮");
                    safeImage.setImageResource(R.drawable.pic_sos);
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    deviceOwnerRl.setVisibility(View.GONE);
                    deviceSafeRl.setVisibility(View.GONE);
                    deviceStorageRl.setVisibility(View.GONE);
                    // Only this model requests the subset detail from initView, so its defence
                    // switch state arrives through code 198.
                    subsetGetDetail();
                } else {
                    mTitleView.setHead("无线紧急按钮");
                    safeTypeName.setText("无线紧急按钮");
                    safeImage.setImageResource(R.drawable.pic_panic_button_dh);
                    deviceDefenceRl.setVisibility(View.GONE);
                }
                break;
            case "012":
                mTitleView.setHead("门磁感应器");
                safeTypeName.setText("门磁感应器");
                safeImage.setImageResource(R.drawable.pic_magnetism_dh);
                break;
            case "014":
                mTitleView.setHead("无线烟感探测器");
                safeTypeName.setText("无线烟感探测器");
                safeImage.setImageResource(R.drawable.pic_smoke_dh);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "015":
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "016":
                mTitleView.setHead("无线水浸探测器");
                safeTypeName.setText("无线水浸探测器");
                safeImage.setImageResource(R.drawable.pic_water_immersion_dh);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "025":
                mTitleView.setHead("幕帘式红外探测器");
                safeTypeName.setText("幕帘式红外探测器");
                safeImage.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "013":
                mTitleView.setHead("无线红外探测器");
                safeTypeName.setText("无线红外探测器");
                safeImage.setImageResource(R.drawable.pic_infrared_dh);
                break;
            case "043":
                mTitleView.setHead("位移探测器");
                safeTypeName.setText("位移探测器");
                safeImage.setImageResource(R.drawable.pic_shift_dh_1);
                break;
            case "045":
                mTitleView.setHead("无线遥控器");
                safeTypeName.setText("无线遥控器");
                safeImage.setImageResource(R.drawable.pic_remote_control_dh_1);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            case "044":
                mTitleView.setHead("声光报警器");
                safeTypeName.setText("无线声光报警器");
                safeImage.setImageResource(R.drawable.pic_acousto_optic_dh_1);
                break;
            case "023":
                // Setting the flag before any response makes the lock's switch label use the
                // scene-linkage text from the start. The lock also shows the power, scene-model,
                // unlock-record and temporary-key rows.
                isSeteModel = true;
                mTitleView.setHead("智能门锁");
                safeTypeName.setText("智能门锁");
                safeImage.setImageResource(R.drawable.pic_lock_dh);
                devicePowerRl.setVisibility(View.VISIBLE);
                deviceDefenceRl.setVisibility(View.GONE);
                safeModelRl.setVisibility(View.VISIBLE);
                unlockRecordRl.setVisibility(View.VISIBLE);
                temporaryKeyRl.setVisibility(View.VISIBLE);
                subsetGetDetail();
                break;
            default:
                break;
        }
        // Shows the room name that was looked up from addressId. It is filled for every type,
        // including unknown ones.
        safePositionTv.setText(addressName);
        // A stored name replaces the type-based text in all three views. For example, type "012"
        // with the name "Front door" shows "Front door" rather than the default door-sensor title.
        if (devicesBean.getDeviceName() != null) {
            mTitleView.setHead(devicesBean.getDeviceName());
            safeTypeName.setText(devicesBean.getDeviceName());
            safeTypeNameM.setText(devicesBean.getDeviceName());
        }
        // Runs for every device type. Its code-301 result fills version, number, model, gateway
        // name, gateway room, the switch state and the battery level.
        getDeviceInfo();
    }


    /**
     * Every listener is this fragment, so each click ends in onClick's switch on the view id.
     */
    private void initListener() {
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);
        keyManagementRl.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        temporaryKeyRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // The dialog calls back with which equal to 1 for confirm and 0 for cancel. It
                // cannot be dismissed by tapping outside, because setCancelable is false.
                ConfirmDialog dialogDel = new ConfirmDialog(getContext(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int which) {
                        switch (which) {
                            case 1:
                                isDelete = true;
                                // The alarm button with model "1" is removed through
                                // subset/delete, which reports via codes 63 and 170. Every other
                                // device is unbound through thirdDevice/unBindDevice.
                                if (deviceType.equals("024") && devicesBean.getDeviceModel().equals("1"))
                                    subsetDelete();
                                else
                                    unBindDevice();
                                break;
                            case 0:
                                break;
                        }
                    }
                });
                dialogDel.setContent(R.string.sure_delete_device);
                dialogDel.setCancleBtn(R.string.cancel);
                dialogDel.setSureBtn(R.string.sure);
                dialogDel.setCancelable(false);
                dialogDel.show();
                break;
            case R.id.iv_user_modifyPw_mac:
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the device number shown in the view, which code 301 fills. Until device
                // info arrives, this copies whatever the layout holds.
                cmb.setText(tv_device_number.getText()); //设置内容到剪贴板
                CharSequence content = cmb.getText();  //获取剪贴板内容
                Toast.makeText(getContext(), "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_panel_name:
                subsetModifyName();
                break;
            case R.id.rl_safe_model:
                // Passes the current scene-model values together with the device identifiers.
                // Before a detail response these are the starting values from the fields.
                Intent modelIntent = new Intent(getContext(), ModelBindActivity.class);
                modelIntent.putExtra("modelId", modelId);
                modelIntent.putExtra("modelDelay", modelDelay);
                modelIntent.putExtra("modelName", modelName);
                modelIntent.putExtra("deviceId", devicesBean.getDeviceId());
                modelIntent.putExtra("deviceType", deviceType);
                modelIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                modelIntent.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                startActivityForResult(modelIntent, 1012);
                break;
            case R.id.rl_safe_position:
                // The room screen receives an empty ziId and the id field as deviceId. Its result
                // comes back under request code 1009.
                Intent intent = new Intent(getContext(), ModifyRoomActivity.class);
                intent.putExtra("ziId", "");
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", id);
                startActivityForResult(intent, 1009);
                break;
            case R.id.cb_device_defence:
                // Writes a static field on DeviceControlActivity, so the value is shared with
                // other code in the process, not just this page.
                DeviceControlActivity.safeDefenceType=deviceType;
                isDelete = false;
                // The CheckBox has already toggled itself when onClick runs, so this code undoes
                // that toggle and asks for the new state instead. Example: the box is off and the
                // user taps it, so isChecked is true. The box is reset to off and "1" is sent;
                // code 196 with "1" then checks it. On failure (code 298) the box stays as it was.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                } else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.rl_temporary_key://临时密码
                Intent temporaryKeyIntent = new Intent(getContext(), TemporaryKeyActivity.class);
                // Needs thirdInfo from a loaded detail response; without it the click does
                // nothing.
                if (voiceEntity == null || voiceEntity.getData() == null || voiceEntity.getData().getThirdInfo() == null)
                    return;
                temporaryKeyIntent.putExtra("deviceId", voiceEntity.getData().getThirdInfo().getDeviceId());
                // When the addition block is missing, only isExpire "false" is sent, and the other
                // temporary-key extras are absent.
                if (voiceEntity != null && voiceEntity.getData() != null && voiceEntity.getData().getThirdInfo().getAddition() != null) {
                    temporaryKeyIntent.putExtra("expireData", voiceEntity.getData().getThirdInfo().getAddition().getExpireData());
                    temporaryKeyIntent.putExtra("isExpire", voiceEntity.getData().getThirdInfo().getAddition().getIsExpire());
                    temporaryKeyIntent.putExtra("securityCode", voiceEntity.getData().getThirdInfo().getAddition().getResidueNum());
                    temporaryKeyIntent.putExtra("snapKey", voiceEntity.getData().getThirdInfo().getAddition().getSnapKey());
                } else {
                    temporaryKeyIntent.putExtra("isExpire", "false");
                }
                startActivity(temporaryKeyIntent);
                break;
            case R.id.rl_unlock_record://开锁记录
                Intent unlockIntent = new Intent(getContext(), UnlockRecordActivity.class);
                if (voiceEntity == null || voiceEntity.getData() == null || voiceEntity.getData().getThirdInfo() == null)
                    return;
                // The unlock-record screen gets the third-party device id from the detail
                // response, not the id fields of this fragment.
                unlockIntent.putExtra("deviceId", voiceEntity.getData().getThirdInfo().getDeviceId());
                startActivity(unlockIntent);
                break;
        }
    }

    /**
     * Opens a name dialog limited to 12 ems and pre-filled with the current title. On confirm, a
     * name that is empty after trimming is ignored; any other name is sent untrimmed.
     */
    private void subsetModifyName() {
        ConfirmNameDialog dialogDel = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int which, String name) {
                switch (which) {
                    case 1:
                        if (TextUtils.isEmpty(name.trim()))
                            return;
                        subsetModify(name);
                        break;
                    default:
                        break;
                }
            }
        });
        dialogDel.setMaxEms(12);
        dialogDel.setOldName(mTitleView.getHead());
        dialogDel.setContent("修改设备名称");
        dialogDel.setCancleBtn(R.string.cancel);
        dialogDel.setSureBtn(R.string.sure);
        dialogDel.setCancelable(false);
        dialogDel.show();
    }

    /**
     * 修改设备名称
     */
    private void subsetModify(final String name) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", devicesBean.getDeviceType());
        param.put("ziId", ziId);
        // The dialog path always passes a non-blank name, so the name is always included when
        // called from there.
        if (!TextUtils.isEmpty(name))
            param.put("name", name);
        instans.requestPostByAsyBody("subset/modify?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    devicesBean.setDeviceName(name);
                    Message msg = mHandler.obtainMessage(313);
                    msg.obj = entty;
                    callBackUiThread(msg);

                } else {
                    Message msg = mHandler.obtainMessage(314);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(314);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * Each call creates and shows a new dialog and replaces the reference. The result codes that
     * handle a request dismiss only the latest one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Single dispatcher for all result codes: 313/314 rename, 63/170 delete, 196/298 switch
     * change, 301/302 device info, 198/199 detail, 197 unbind failure. It updates views, so it
     * needs the main thread. The network callbacks call it directly instead of sending through
     * mHandler, so the thread depends on where NetWorkUtil delivers its callbacks.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 313:
                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                safeTypeNameM.setText(devicesBean.getDeviceName());
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 63:
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 192:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 194:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (!mCheckBox.isChecked()) {
                    //修改为开
                    mCheckBox.setChecked(true);
                    if (isSeteModel)
                        localStageTv.setText("场景联动开");
                    else
                        localStageTv.setText(R.string.defence_stage);
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                } else {
                    //修改为关
                    mCheckBox.setChecked(false);
                    if (isSeteModel)
                        localStageTv.setText("场景联动关");
                    else
                        localStageTv.setText(R.string.defence_back_stage);
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }
                break;
            case 298:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 196:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // obj is the flag string that was sent: "1" means on, and any other value means
                // off. The label follows isSeteModel: scene-linkage text when true, defence-stage
                // text when false.
                if (((String) msg.obj).equals("1")) {
                    //修改为开
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel)
                        localStageTv.setText("场景联动开");
                    else
                        localStageTv.setText(R.string.defence_stage);
                } else {
                    //修改为关
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel)
                        localStageTv.setText("场景联动关");
                    else
                        localStageTv.setText(R.string.defence_back_stage);
                }
                break;
            case 301:
                // Fills the rows from the device-info data: version, number and model, plus the
                // name and room of the parent device.
                BaseVersion5Entity entityFind = (BaseVersion5Entity) msg.obj;
                tv_device_version.setText(entityFind.getData().getApVersion());
                tv_device_number.setText(entityFind.getData().getDeviceId());
                tv_device_model.setText(entityFind.getData().getApModel());
                deviceName.setText(entityFind.getData().getParentDeviceName());
                devicePosition.setText(AddressNameUtil.getAddressName(entityFind.getData().getParentDeviceAddressId()));
                //修改为开
                if (entityFind.getData().getOpenFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel)
                        localStageTv.setText("场景联动开");
                    else
                        localStageTv.setText(R.string.defence_stage);
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel)
                        localStageTv.setText("场景联动关");
                    else
                        localStageTv.setText(R.string.defence_back_stage);
                }
                // A null battery value leaves the power text unchanged. Otherwise it shows as a
                // percentage, for example 80 becomes "80%".
                if (entityFind.getData().getElectric() != null)
                    tv_device_power.setText(entityFind.getData().getElectric() + "%");
                break;
            // A failed device-info request leaves the page as it is, with no message.
            case 302:
                break;
            case 198:
                // Requires a non-null target in the response. targetId is read before voiceEntity
                // is stored, so a missing target stops the update before anything is kept.
                targetId = ((SafeVoiceEntity) msg.obj).getData().getTarget().getId();
                voiceEntity = (SafeVoiceEntity) msg.obj;
                // When a mode trigger is present, the device is in scene-linkage mode. The defence
                // row is shown with the scene label, the model fields come from the trigger, and
                // the method returns, so the switch state below is not applied.
                if (voiceEntity.getData().getModeTrigger() != null) {
                    if (!TextUtils.isEmpty(voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger()))
                        autoCloseAfterTrigger = voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    isSeteModel = true;
                    defenceTv.setText("场景联动：");
                    modelId = voiceEntity.getData().getModeTrigger().getModeId();
                    modelDelay = voiceEntity.getData().getModeTrigger().getValidTimeAfter();
                    modelName = voiceEntity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                    return;
                }
                // With no mode trigger, the alarm button with model "1" goes back to defence mode.
                // The model fields are cleared, and the switch follows voiceFlag, where "1" means
                // on. The gateway name and room come from aiDevice when it is present.
                if (deviceType.equals("024") && devicesBean.getDeviceModel().equals("1")) {
                    if (voiceEntity.getData().getAiDevice() != null) {
                        deviceName.setText(voiceEntity.getData().getAiDevice().getName());
                        devicePosition.setText(AddressNameUtil.getAddressName(voiceEntity.getData().getAiDevice().getAddressId()));
                    }
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    modelId = "";
                    modelDelay = 0;
                    modelName = "";
                    tv_safe_model.setText(" 设置您需要联动的场景模式");
                    isSeteModel = false;
                    defenceTv.setText("布防：");
                    //修改为开
                    if (voiceEntity.getData().getTarget().getVoiceFlag().equals("1")) {
                        mCheckBox.setChecked(true);
                        mCheckBox.setVisibility(View.VISIBLE);
                        localStageTv.setText(R.string.defence_stage);
                    } else {
                        mCheckBox.setChecked(false);
                        mCheckBox.setVisibility(View.VISIBLE);
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                } else {
                    // All other types hide the defence row and clear the model fields. Only the
                    // lock type keeps isSeteModel true.
                    deviceDefenceRl.setVisibility(View.GONE);
                    if (deviceType.equals("023"))
                        isSeteModel = true;
                    else
                        isSeteModel = false;
                    defenceTv.setText("布防：");
                    modelId = "";
                    modelDelay = 0;
                    modelName = "";
                    tv_safe_model.setText(" 设置您需要联动的场景模式");
                }
                break;
            case 199:
                break;
            case 197:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent is used. For 1009, the returned
        // addressId is shown as a room name. Only the label changes; the addressId and addressName
        // fields keep their earlier values.
        switch (requestCode) {
            case 1002:
                if (data != null && data.getExtras().get("data") != null) {
                    String roomName = (String) data.getExtras().get("data");
                    safePositionTv.setText(roomName);
                }
                break;
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("addressId") != null) {
                        String addressName = data.getExtras().get("addressId").toString();
                        safePositionTv.setText(AddressNameUtil.getAddressName(addressName));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the device by id within the house id stored in shared preferences, or "" if none is
     * stored. Flag 1 goes to code 301, and anything else goes to code 302, which changes nothing.
     */
    private synchronized void getDeviceInfo() {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceId", id);
        instance.requestGetByAsy("thirdDevice/getDeviceInfo?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("getDeviceInfo", "onSuccess()" + result);
                BaseVersion5Entity entty = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(301);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(302);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(302);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * 修改声音开关
     */
    private void subseSetVoice(final String voiceFlag) {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getDeviceId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", deviceType);
        param.put("voiceFlag", voiceFlag);
        param.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/setVoice?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(196);
                    msg.obj = voiceFlag;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(298);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }


    /**
     * 设置报警开关状态
     */
    private void setApAlarmStatus(final String openFlag) {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", id);
        param.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        param.put("openFlag", openFlag);
        instans.requestPostByAsynewApi("thirdDevice/setApAlarmStatus?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("setApAlarmStatus", "onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(196);
                    msg.obj = openFlag;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(298);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    //解绑设备
    private void unBindDevice() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", id);
        instans.requestPostByAsynewApi("thirdDevice/unBindDevice?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("unBindDevice", "onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    Message msg = mHandler.obtainMessage(197);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(197);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * 获取设备详情
     */
    private void subsetGetDetail() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", devicesBean.getDeviceId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        instans.requestGetByAsy("subset/getDetail?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity entty = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(198);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(199);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(199);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * 删除子集设备
     */
    private void subsetDelete() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceId", devicesBean.getDeviceId());
        param.put("deviceModel", devicesBean.getDeviceModel());
        param.put("deviceType", deviceType);
        param.put("ziId", ziId);
        instans.requestPostByAsyBody("subset/delete?", param, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(63);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgs = mHandler.obtainMessage(170);
                msgs.obj = msg;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * 弱引用Handler，避免内存泄漏
     */
    private static class UIHandle extends Handler {
        WeakReference<LCSafeDeviceFragment> weakReference;

        public UIHandle(LCSafeDeviceFragment mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Passes the message on to the fragment's callBackUiThread, which handles it the same
            // way as a direct call.
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
}
