/*
 * Shows and edits one door-lock sub-device behind a gateway. It loads the device detail from the
 * server, fills the labels, checkboxes and cached scene-trigger fields from it, and sends each
 * change the user makes back as its own request. Every request method builds a map from
 * devicesBean, deviceType and ziId. Its callback wraps the outcome in a Message whose what code
 * picks a branch in callBackUiThread, where the views and cached trigger values are updated.
 * devicesBean must be set (by getInstance, or restored from the arguments in onCreate) before
 * onCreateView runs, and EventBus events or screen results can trigger a refresh.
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
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.model.ModelBindTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The fragment is itself the click listener for the rows and checkboxes wired in initListener, so
 * those taps all go through the switch in onClick.
 */
public class SwoitLockFragment extends BaseFragment implements View.OnClickListener{

    private View fragView;
    private TextView tv_device_version;
    private TextView tv_device_model;
    private TextView tv_device_number;
    private TextView tv_device_power;
    private TextView defenceTv;
    private TextView devicePosition;
    private TextView deviceName;
    private CheckBox mCheckBox;
    private CheckBox doorbellCb;
    private CheckBox opendoorCb;
    private CheckBox alarmCb;
    private TitleView mTitleView;
    private TextView deleteTv;
    private ImageView safeImage;
    private RelativeLayout  safePositionRL;
    private RelativeLayout  deviceOwnerRl;
    private RelativeLayout  devicePowerRl;
    private RelativeLayout  deviceDefenceRl;
    private RelativeLayout  safeModelRl;
    private RelativeLayout  keyManagementRl;
    private RelativeLayout  unlockRecordRl;
    private RelativeLayout  temporaryKeyRl;
    private RelativeLayout  panelPostionRl;
    private TextView tv_safe_model;
    private TextView localStageTv;
    private TextView panelName;
    private String id;
    private String ziId;
    private String deviceInfrared;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private SafeVoiceEntity voiceEntity;
    private String deviceType;
    /**
     * Filled from the detail response's target id when the response carries a target; otherwise it
     * stays empty.
     */
    private String targetId="";
    private boolean isDelete=false;
    /**
     * The mode-trigger id, name and delay cached from the last detail response and passed
     * unchanged to ModelBindTypeActivity. The delay is -1 until a response arrives, and a response
     * without a mode trigger sets it to 0.
     */
    private String  modelId="";
    private String  modelName="";
    /**
     * The lock-trigger counterparts of modelId, modelName and modelDelay, with the same -1 start
     * and reset to 0 when a response has no lock trigger.
     */
    private String  lockModelId="";
    private String  lockModelName="";
    private int  modelDelay=-1;
    private int  lockModelDelay=-1;
    /**
     * Chooses the wording case 196 writes into localStageTv: the scene-linkage texts when true, or
     * the defence_stage and defence_back_stage strings when false.
     */
    private boolean  isSeteModel=true;
    /**
     * Kept as strings because they are copied from the detail response and passed on as string
     * extras. The mode value starts at "true" and the lock value at "false", and a response
     * overwrites either one only with a non-empty value.
     */
    private String autoCloseAfterTrigger ="true";
    private String lockAutoCloseAfterTrigger ="false";
    /**
     * initLoadDialog replaces this with a new dialog on each call. Result branches dismiss it only
     * if it is still showing, so a missing or closed dialog is harmless.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Starts from devicesBean and is replaced by the result of request 1009. The next room change
     * therefore opens with the room chosen last.
     */
    private String addressId;
    private TextView safePositionTv;
    private String addressName;
    private TextView safeTypeName;

    /**
     * devicesBean is stored in a field and as JSON in the arguments Bundle, from which onCreate
     * restores it after the system rebuilds the fragment. The caller must pass a non-null bean,
     * because initView reads it unchecked.
     */
    public static SwoitLockFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SwoitLockFragment fragment = new SwoitLockFragment();
        fragment.devicesBean=devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system recreates the fragment, the field set by getInstance is empty, so the
        // bean is parsed back from the JSON argument. A bean already present in the field is kept
        // as is.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration is paired with unregister in onDestroy. Between the two, each posted
        // EventBusEntity reloads the device detail.
        EventBus.getDefault().register(this);

        // Must exist before any request is sent, because every request callback obtains its
        // Message from mHandler.
        mHandler=new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads devicesBean right away, so onCreate must already have set or restored it.
        fragView= View.inflate(getActivity(), R.layout.activity_swoit_lock,null);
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
    /**
     * By greenrobot EventBus naming convention this runs on the main thread for each posted
     * SafeVoiceEvent. It only logs the event's message and leaves the views unchanged.
     */
    public void onEventMainThread(SafeVoiceEvent event) {

        Log.e("nettyUtil",event.getMsg());

    }

    /**
     * Any EventBusEntity posted on the default bus, whatever it contains, starts a new detail
     * request. Its response redraws the screen through case 198.
     */
    public void onEventMainThread(EventBusEntity event) {

       subsetGetDetail();

    }

    /**
     * Copies the identity fields out of devicesBean, binds every view and sets up the title bar.
     * For device type "023" it also fills the names and image and starts the first detail load;
     * for other types the title stays unset and no request is sent from here.
     */
    private void initView(View inflate) {

        deviceType=devicesBean.getDeviceType();
        id=devicesBean.getId();
        ziId=devicesBean.getZiId();
        deviceInfrared=devicesBean.getDeviceInfrared();

        addressId=devicesBean.getAddressId();
        // The place label is resolved from the address id the fragment was created with. Case 1009
        // updates both the label and addressId.
        addressName= AddressNameUtil.getAddressName(addressId);

        tv_device_version=(TextView)inflate.findViewById(R.id.tv_device_version);
        tv_device_model=(TextView)inflate.findViewById(R.id.tv_device_model);
        tv_device_number=(TextView)inflate.findViewById(R.id.tv_device_number);
        tv_device_power=(TextView)inflate.findViewById(R.id.tv_device_power);
        localStageTv=(TextView)inflate.findViewById(R.id.tv_local_stage);
        defenceTv=(TextView)inflate.findViewById(R.id.tv_defence);
        devicePosition=(TextView)inflate.findViewById(R.id.tv_device_position);
        deviceName=(TextView)inflate.findViewById(R.id.tv_device_name);
        mCheckBox=(CheckBox)inflate.findViewById(R.id.cb_device_defence);
        safePositionTv=(TextView)inflate.findViewById(R.id.tv_safe_position);
        deviceOwnerRl=(RelativeLayout)inflate.findViewById(R.id.rl_device_owner);
        safePositionRL=(RelativeLayout)inflate.findViewById(R.id.rl_safe_position);
        devicePowerRl=(RelativeLayout)inflate.findViewById(R.id.rl_device_power);
        deviceDefenceRl=(RelativeLayout)inflate.findViewById(R.id.rl_device_defence);
        safeModelRl=(RelativeLayout)inflate.findViewById(R.id.rl_safe_model);
        keyManagementRl=(RelativeLayout)inflate.findViewById(R.id.rl_key_management);
        unlockRecordRl=(RelativeLayout)inflate.findViewById(R.id.rl_unlock_record);
        temporaryKeyRl=(RelativeLayout)inflate.findViewById(R.id.rl_temporary_key);
        tv_safe_model=(TextView)inflate.findViewById(R.id.tv_safe_model);
        deleteTv=(TextView)inflate.findViewById(R.id.btn_exit);
        safeImage=(ImageView)inflate.findViewById(R.id.iv_safe_image);
        safeTypeName=(TextView)inflate.findViewById(R.id.iv_safe_name);
        doorbellCb=(CheckBox)inflate.findViewById(R.id.cb_doorbell);
        opendoorCb=(CheckBox)inflate.findViewById(R.id.cb_open_door);
        alarmCb=(CheckBox)inflate.findViewById(R.id.cb_alarm);
        panelPostionRl=(RelativeLayout)inflate.findViewById(R.id.rl_panel_position);
        panelName=(TextView)inflate.findViewById(R.id.tv_panel_position);
        mTitleView=(TitleView)inflate.findViewById(R.id.title_safe_detail);

        // The title bar gets a black head and the dark back icon. Only the back action does
        // anything, and it finishes the hosting activity.
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

                getActivity().finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });

        // deviceType must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (deviceType){

            case  "023":
                isSeteModel=true;
                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                panelName.setText(devicesBean.getDeviceName());
                safeImage.setImageResource(R.drawable.pic_lock_k2m);
                // The detail request starts only after every view is bound, because case 198
                // writes into those views.
                subsetGetDetail();
                break;

        }
        // Runs for every device type and shows the place name resolved from the starting
        // addressId.
        safePositionTv.setText(addressName);


    }

    /**
     * Registers the fragment on the ten views whose ids onClick switches on.
     */
    private void initListener() {

        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        temporaryKeyRl.setOnClickListener(this);
        doorbellCb.setOnClickListener(this);
        opendoorCb.setOnClickListener(this);
        alarmCb.setOnClickListener(this);
        panelPostionRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Deleting needs confirmation, and the dialog cannot be dismissed with back. Button
            // index 1 sends the delete request and index 0 does nothing.
            case R.id.btn_exit:
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                new Callback() {
                    @Override
                    public void callback(int index) {
                        switch (index) {
                        case 0:
                            break;
                        case 1:
                            isDelete=true;
                            subsetDelete();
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

            // A CheckBox has already toggled itself when onClick runs, so isChecked() gives the
            // state the user asked for. The code restores the old state and sends the requested
            // state as "1" or "0"; the box moves only when case 196 applies the confirmed flag.
            // Example: an unchecked box is tapped, isChecked() is true, the box goes back to
            // unchecked and "1" is sent, and on success 196 checks it.
            case R.id.cb_device_defence:
                DeviceControlActivity.safeDefenceType=deviceType;
                isDelete=false;
                if (mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                }else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.iv_user_modifyPw_mac:
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_device_number.getText());
                cmb.getText();
                Toast.makeText(getContext(), "复制成功！", Toast.LENGTH_SHORT).show();
                break;
            // Opens the room picker with the current addressId under request code 1009.
            // onActivityResult reads the new address id back under the same code.
            case R.id.rl_safe_position:
                Intent intent = new Intent(getContext(), ModifyRoomActivity.class);
                intent.putExtra("ziId",ziId);
                intent.putExtra("deviceType",deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("addressId",addressId);
                intent.putExtra("deviceId", devicesBean.getDeviceId());
                startActivityForResult(intent, 1009);
                break;
            // Passes both the mode-trigger and lock-trigger values cached from the last detail
            // response. Before any response these are the starting values: empty ids, delay -1,
            // and "true"/"false" for auto-close.
            case R.id.rl_safe_model:

                Intent model_intent = new Intent(getContext(), ModelBindTypeActivity.class);
                model_intent.putExtra("modelId",modelId);
                model_intent.putExtra("modelDelay",modelDelay);
                model_intent.putExtra("modelName",modelName);
                model_intent.putExtra("autoCloseAfterTrigger",autoCloseAfterTrigger);
                model_intent.putExtra("lockModelId",lockModelId);
                model_intent.putExtra("lockModelName",lockModelName);
                model_intent.putExtra("lockModelDelay",lockModelDelay);
                model_intent.putExtra("lockAutoCloseAfterTrigger",lockAutoCloseAfterTrigger);
                model_intent.putExtra("deviceId",devicesBean.getDeviceId());
                model_intent.putExtra("deviceType",deviceType);
                model_intent.putExtra("deviceModel",devicesBean.getDeviceModel());
                startActivityForResult(model_intent, 1012);
                break;
            // Uses the target id and model from the detail response rather than devicesBean, and
            // ziId from its aiDevice. The record screen therefore cannot open before a response
            // with a target has been applied.
            case R.id.rl_unlock_record:

                Intent unlock_intent = new Intent(getContext(), UnlockRecordActivity.class);
                // details may not have been loaded yet
                if(voiceEntity!=null&&voiceEntity.getData()!=null&&voiceEntity.getData().getTarget()!=null) {
                    unlock_intent.putExtra("deviceId", voiceEntity.getData().getTarget().getId());
                    unlock_intent.putExtra("deviceModel", voiceEntity.getData().getTarget().getDeviceModel());
                    unlock_intent.putExtra("ziId", voiceEntity.getData().getAiDevice().getZiId());
                    startActivity(unlock_intent);
                }
                break;
            // Temporary keys use devicesBean's device id, and isExpire is passed as the string
            // "false", not a boolean.
            case R.id.rl_temporary_key:

                Intent temporaryKey_intent = new Intent(getContext(), SwoitTemporaryKeyActivity.class);
                temporaryKey_intent.putExtra("deviceId", devicesBean.getDeviceId());
                temporaryKey_intent.putExtra("ziId",ziId);
                temporaryKey_intent.putExtra("isExpire", "false");
                startActivity(temporaryKey_intent);
                break;
            // Uses the same restore-then-request pattern as the defence checkbox; the confirmed
            // flag comes back in case 153.
            case R.id.cb_open_door:
                isDelete=false;
                if (opendoorCb.isChecked()){
                    opendoorCb.setChecked(false);
                    setUnlockNotifySwitch("1");
                }else {
                    opendoorCb.setChecked(true);
                    setUnlockNotifySwitch("0");
                }
                break;
            // Uses the same pattern for the doorbell box, with the confirmed flag handled in case
            // 149.
            case R.id.cb_doorbell:
                if (doorbellCb.isChecked()){
                    doorbellCb.setChecked(false);
                    setCallNotifySwitch("1");
                }else {
                    doorbellCb.setChecked(true);
                    setCallNotifySwitch("0");
                }
                break;
            // Uses the same pattern for the alarm box, with the confirmed flag handled in case
            // 161.
            case R.id.cb_alarm:
                isDelete=false;
                if (alarmCb.isChecked()){
                    alarmCb.setChecked(false);
                    setAlarmNotifySwitch("1");
                }else {
                    alarmCb.setChecked(true);
                    setAlarmNotifySwitch("0");
                }
                break;
            case R.id.rl_panel_position:
               subsetModifyName();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for a new device name, prefilled with the current title and limited to 12 ems. On
     * confirm (position 1), input that is blank after trimming is dropped; otherwise the untrimmed
     * text goes to subsetModify. Example: "   " is ignored, while " Door " is sent as " Door ".
     */
    private  void subsetModifyName() {

        ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(),
                new Callback1() {

                    @Override
                    public void callback(int position, String positioName) {

                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                if(TextUtils.isEmpty(positioName.trim())){
                                    return;
                                }
                                subsetModify(positioName);
                                break;

                        }
                    }
                });
        dialog.setMaxEms(12);
        dialog.setOldName(mTitleView.getHead());
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the rename request, adding the name key only when the text is non-empty. On flag 1 the
     * new name is stored in devicesBean before message 313, because case 313 reads it from there.
     * Any other flag, or a failure, posts 314 with the message text.
     */
    private  void subsetModify(final  String deviceName) {

        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",devicesBean.getDeviceType());
        map.put("ziId",ziId);
        if(!TextUtils.isEmpty(deviceName)){
            map.put("name",deviceName);
        }

        util.requestPostByAsyBody("subset/modify?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subsetModify","ShareDeviceActivity onSuccess()"+respone);

                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);

                if (1 == entty.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message =mHandler.obtainMessage(313);
                    message.obj = entty;
                    callBackUiThread(message);
                }else {
                    Message message =
                            mHandler.obtainMessage(314);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(314);
                message.obj = respone;
                callBackUiThread(message);
            }

        });
    }
    /**
     * Creates and shows a new loading dialog for each switch request. It is dismissed by the 196,
     * 153, 149 and 161 branches, and by the shared failure branch.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Holds the fragment through a WeakReference, so a message waiting in the queue does not keep
     * the fragment in memory. handleMessage forwards to callBackUiThread; the request callbacks
     * here use it only to obtain messages, which they pass straight to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<SwoitLockFragment> weakReference;
        public UIHandle(SwoitLockFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
    private UIHandle mHandler;
    /**
     * Dispatches one request outcome per what code. Depending on the code, msg.obj holds the
     * parsed entity, the flag that was sent, or an error text, so each branch casts it to the type
     * its sender put there.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 198:
                // device detail loaded

                voiceEntity= (SafeVoiceEntity) msg.obj;
                // Fills the model label from data.apModel, the name from aiDevice, and the
                // position from aiDevice's address id resolved to a place name.
                tv_device_model.setText(voiceEntity.getData().getApModel());
                deviceName.setText(voiceEntity.getData().getAiDevice().getName());
                devicePosition.setText(AddressNameUtil.getAddressName(voiceEntity.getData().getAiDevice().getAddressId()));

                if (voiceEntity.getData().getTarget() != null) {
                    targetId=voiceEntity.getData().getTarget().getId();
                }

                // When a mode trigger exists, the defence row is shown and the trigger's id, name,
                // delay and auto-close value are cached for the scene screen. The mode name is
                // shown, and if a target exists its modeTriggerFlag sets the checkbox and the on
                // or off label.
                if (voiceEntity.getData().getModeTrigger() != null) {

                    if(!TextUtils.isEmpty(voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger())) {

                        autoCloseAfterTrigger = voiceEntity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }

                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    isSeteModel=true;
                    defenceTv.setText("场景联动：");
                    modelId=voiceEntity.getData().getModeTrigger().getModeId();
                    modelDelay=voiceEntity.getData().getModeTrigger().getValidTimeAfter();
                    modelName=voiceEntity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                    if (voiceEntity.getData().getTarget() != null) {

                        boolean modeTriggerFlag = voiceEntity.getData().getTarget().isModeTriggerFlag();
                        if (modeTriggerFlag) {
                            mCheckBox.setChecked(true);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动开");
                        } else {
                            mCheckBox.setChecked(false);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动关");
                        }
                    }
                }else {

                    // Without a mode trigger the row is hidden. isSeteModel stays true for "023"
                    // and becomes false for any other type, which changes the wording case 196
                    // uses.
                    deviceDefenceRl.setVisibility(View.GONE);
                    if(deviceType.equals("023")){

                        isSeteModel=true;

                    }else{
                        isSeteModel=false;

                    }
                    // With no mode trigger, the id, name and delay are reset (delay 0, not the initial
                    // -1).
                    modelId="";
                    modelName="";
                    modelDelay=0;

                    tv_safe_model.setText("");
                }


                // The lock trigger keeps its own id, name, delay and auto-close value.
                // lockAutoCloseAfterTrigger starts at "false" and changes only when a non-empty
                // value arrives. tv_safe_model is cleared unless only the mode trigger is present.
                if (voiceEntity.getData().getLockModeTrigger() != null) {
                    if(!TextUtils.isEmpty(voiceEntity.getData().getLockModeTrigger().getAutoCloseAfterTrigger())) {

                        lockAutoCloseAfterTrigger = voiceEntity.getData().getLockModeTrigger().getAutoCloseAfterTrigger();
                    }
                    deviceDefenceRl.setVisibility(View.VISIBLE);
                    isSeteModel=true;
                    defenceTv.setText("场景联动：");
                    lockModelId=voiceEntity.getData().getLockModeTrigger().getModeId();
                    lockModelDelay=voiceEntity.getData().getLockModeTrigger().getValidTimeAfter();
                    lockModelName=voiceEntity.getData().getLockModeTrigger().getModeName();
                    tv_safe_model.setText("");
                    if (voiceEntity.getData().getTarget() != null) {

                        boolean modeTriggerFlag = voiceEntity.getData().getTarget().isModeTriggerFlag();
                        if (modeTriggerFlag) {
                            mCheckBox.setChecked(true);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动开");
                        } else {
                            mCheckBox.setChecked(false);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动关");
                        }
                    }
                }else {

                    // Example: with a mode trigger but no lock trigger, hasModeTrigger is true, so
                    // the row and the mode name written above stay, isSeteModel is true, and the
                    // lock id, name and delay become "", "" and 0. With neither trigger, the row
                    // is hidden, the text is cleared, and isSeteModel is true only for "023".
                    boolean hasModeTrigger = voiceEntity.getData().getModeTrigger() != null;
                    if(!hasModeTrigger) deviceDefenceRl.setVisibility(View.GONE);
                    if(deviceType.equals("023") || hasModeTrigger){

                        isSeteModel=true;

                    }else{
                        isSeteModel=false;

                    }

                    lockModelId="";
                    lockModelName="";
                    lockModelDelay=0;

                    if(!hasModeTrigger) tv_safe_model.setText("");
                }

                // Each switch value "1" checks its box and any other value unchecks it. These
                // strings must be non-null whenever notifySwitch is present, since equals is
                // called on them.
                if (voiceEntity.getData().getNotifySwitch() != null) {

                    String unlockNotify = voiceEntity.getData().getNotifySwitch().getUnlockNotifySwitch();
                    if(unlockNotify.equals("1")){

                        opendoorCb.setChecked(true);
                    }else {

                        opendoorCb.setChecked(false);
                    }
                    String callNotifySwitch = voiceEntity.getData().getNotifySwitch().getCallNotifySwitch();
                    if(callNotifySwitch.equals("1")){

                        doorbellCb.setChecked(true);
                    }else {

                        doorbellCb.setChecked(false);
                    }
                    String alarmNotifySwitch = voiceEntity.getData().getNotifySwitch().getAlarmNotifySwitch();
                    if(alarmNotifySwitch.equals("1")){

                        alarmCb.setChecked(true);
                    }else {

                        alarmCb.setChecked(false);
                    }
                }


                break;

            case 63:
                // device deleted
                ToastUtil.show(getContext(), R.string.Delete_successful);

                delayFinish(1000);
                break;

            case 192:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);

                delayFinish(1000);
                break;

            // 170 is posted by subsetDelete, and 298 by the three notify switches and the
            // scene-trigger request. msg.obj is the server's msg or the onFail text, and the
            // checkboxes keep the state onClick restored.
            case 170:
            case 197:
            case 298:
                // request failed, show the message
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),  (String)msg.obj);
                break;

            case 196:
                // scene trigger flag set
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the flag that was sent, not state read back from the server: "1"
                // checks the box. isSeteModel picks between the scene-linkage wording and the
                // defence_stage strings.
                if(((String)msg.obj).equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if(isSeteModel){
                        localStageTv.setText("场景联动开");
                    }else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                }else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if(isSeteModel){
                        localStageTv.setText("场景联动关");
                    }else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }

                break;

            case 194:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(!mCheckBox.isChecked()){
                    mCheckBox.setChecked(true);
                    if(isSeteModel){
                        localStageTv.setText("场景联动开");
                    }else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);

                }else {
                    mCheckBox.setChecked(false);
                    if(isSeteModel){
                        localStageTv.setText("场景联动关");
                    }else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }
                break;

            case 153:
                // unlock notify switch set

                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is the flag setUnlockNotifySwitch sent, applied only after the server
                // returned flag 1.
                String state7= (String) msg.obj;
                if(state7.equals("1")){

                    opendoorCb.setChecked(true);
                }else {

                    opendoorCb.setChecked(false);
                }

                break;

            case 149:
                // call notify switch set
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Holds the flag setCallNotifySwitch sent, applied the same way as case 153.
                String state8= (String) msg.obj;
                if(state8.equals("1")){

                    doorbellCb.setChecked(true);
                }else {

                    doorbellCb.setChecked(false);
                }

                break;

            case 161:
                // alarm notify switch set
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Holds the flag setAlarmNotifySwitch sent, applied the same way as case 153.
                String state9= (String) msg.obj;
                if(state9.equals("1")){

                    alarmCb.setChecked(true);
                }else {

                    alarmCb.setChecked(false);
                }

                break;

            // Reads the name that subsetModify stored into devicesBean before posting 313, and
            // updates the title, type name and panel label together.
            case 313:
                // device renamed

                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                panelName.setText(devicesBean.getDeviceName());

                break;

            // Rename failure: shows the server's msg or the failure text, and leaves devicesBean
            // and the labels unchanged.
            case 314:

                ToastUtil.show(getContext(),  (String)msg.obj);
                break;

            default:
                break;
        }
    }


    /**
     * Shows the loading dialog and posts unlockNotifySwitch with the device identity. Server flag
     * 1 posts 153 carrying the sent flag; any other flag, or a failure, posts 298 with the message
     * text.
     */
    private  void   setUnlockNotifySwitch(final  String flag){

        initLoadDialog();
        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("unlockNotifySwitch",flag);
        map.put("ziId",ziId);

        util.requestPostByAsyBody("subset/doorLock/setUnlockNotifySwitch?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);

                if (1 == entty.getFlag()) {

                    Message message =mHandler.obtainMessage(153);
                    message.obj = flag;
                    callBackUiThread(message);

                }else {
                    Message message =
                            mHandler.obtainMessage(298);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(298);
                message.obj = respone;
                callBackUiThread(message);
            }

        });

    }



    /**
     * Same request shape with callNotifySwitch. Success posts 149 with the sent flag; otherwise
     * 298.
     */
    private  void   setCallNotifySwitch(final  String flag){

        initLoadDialog();
        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("callNotifySwitch",flag);
        map.put("ziId",ziId);

        util.requestPostByAsyBody("subset/doorLock/setCallNotifySwitch?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);

                if (1 == entty.getFlag()) {

                    Message message =mHandler.obtainMessage(149);
                    message.obj = flag;
                    callBackUiThread(message);

                }else {
                    Message message =
                            mHandler.obtainMessage(298);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(298);
                message.obj = respone;
                callBackUiThread(message);
            }

        });

    }

    /**
     * Same request shape with alarmNotifySwitch. Success posts 161 with the sent flag; otherwise
     * 298.
     */
    private  void   setAlarmNotifySwitch(final  String flag){

        initLoadDialog();
        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("alarmNotifySwitch",flag);
        map.put("ziId",ziId);

        util.requestPostByAsyBody("subset/doorLock/setAlarmNotifySwitch?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {

                    Message message =mHandler.obtainMessage(161);
                    message.obj = flag;
                    callBackUiThread(message);

                }else {
                    Message message =
                            mHandler.obtainMessage(298);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(298);
                message.obj = respone;
                callBackUiThread(message);
            }

        });

    }

    /**
     * Picks the branch by requestCode alone. 1002 writes the returned "data" text into the place
     * label, 1009 updates addressId and its resolved name, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode){

            case 1002:
                if (data !=null){
                    if (data.getExtras().get("data") !=null){
                        String data1 = (String) data.getExtras().get("data");
                        safePositionTv.setText(data1);
                    }
                }
                break;

            case 1009:
                //修改房间位置回调
                if (data !=null){
                    if (data.getExtras().get("addressId") !=null){
                        // toString() accepts the extra whatever type it was stored as, so the id
                        // is kept as a String for the next room request.
                        String data1 = data.getExtras().get("addressId").toString();
                        addressId=data1;
                        safePositionTv.setText(AddressNameUtil.getAddressName(data1));
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the loading dialog and posts modeTriggerFlag "1" or "0" with the device identity.
     * Server flag 1 posts 196 carrying the sent flag; any other flag, or a failure, posts 298 with
     * the message text.
     */
    private  void   subseSetVoice(final  String flag){

        initLoadDialog();
        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("modeTriggerFlag",flag);
        map.put("ziId",ziId);

        util.requestPostByAsyBody("subset/setModeTriggerFlag?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);

                if (1 == entty.getFlag()) {

                    Message message =mHandler.obtainMessage(196);
                    message.obj = flag;
                    callBackUiThread(message);

                }else {
                    Message message =
                            mHandler.obtainMessage(298);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(298);
                message.obj = respone;
                callBackUiThread(message);
            }

        });
    }


    /**
     * Sends a GET with a String-valued map. Flag 1 posts 198 with the whole parsed
     * SafeVoiceEntity. Any other flag, or a failure, posts 199 with the text, which reaches
     * callBackUiThread's default branch and leaves the views as they are.
     */
    private  void  subsetGetDetail() {

        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("ziId",ziId);

        util.requestGetByAsy("subset/getDetail?",map ,new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail","onSuccess()"+respone);
                SafeVoiceEntity entty = JSON.parseObject(respone, SafeVoiceEntity.class);

                if(1==entty.getFlag()){
                    Message message= mHandler.obtainMessage(198);
                    message.obj=entty;
                    callBackUiThread(message);

                }else {
                    Message message= mHandler.obtainMessage(199);
                    message.obj= entty.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String respone) {

                Message message= mHandler.obtainMessage(199);
                message.obj=respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Posts the delete request with the device identity. Flag 1 posts 63 with the parsed entity;
     * any other flag, or a failure, posts 170 with the message text.
     */
    private  void  subsetDelete() {//subset/delete

        NetWorkUtil util=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",devicesBean.getDeviceId());
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("deviceType",deviceType);
        map.put("ziId",ziId);

        util.requestPostByAsyBody("subset/delete?",map,"{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subsetDelete","ShareDeviceActivity onSuccess()"+respone);

                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);

                if (1 == entty.getFlag()) {

                    Message message =mHandler.obtainMessage(63);
                    message.obj = entty;
                    callBackUiThread(message);

                }else {
                    Message message =
                            mHandler.obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }

            }
            @Override
            public void onFail(String respone) {

                Message message =mHandler.obtainMessage(170);
                message.obj = respone;
                callBackUiThread(message);
            }

        });
    }

}
