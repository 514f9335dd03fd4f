/*
 * Displays and controls one light sub-device of type "008". It reads the device from a
 * DeviceEntityV4 bean, sends on, off, brightness, voice, rename and delete requests through
 * NetWorkUtil, and opens other activities for room, type, timer and sensing settings. Every
 * network callback and every EventBus event becomes a Message whose what code is dispatched by
 * callBackUiThread, the single place that updates the views from results. EventBus events travel
 * through the UIHandle handler, while network callbacks call callBackUiThread directly on whatever
 * thread NetWorkUtil uses for them. onResume refreshes the last known state and the next timer
 * each time the page comes back to the front.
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.Z1TimeEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;
import com.mivoria.z1.new433.light.ResponseActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Built through getInstance, which hands over the device bean. initView reads that bean, so it
 * must be set, or restored from saved state, before onCreateView runs.
 */
public class LightA1Fragment extends BaseFragment implements View.OnClickListener {



    private View fragView;
    private LinearLayout ll_light_control;
    private CheckBox childVoiceCb;
    /**
     * Device being shown. It is set by getInstance and restored from JSON in onCreate after
     * recreation. Its device name is updated in place after a rename or a type change, so later
     * state text such as "已打开" uses the new name.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TextView timeControl, firstControl, thirdControl,
            childPosition, tv_state, tv_switcher_time, tv_next_week;
    private CheckBox childPicture;
    /**
     * Created in onCreate. It dispatches the EventBus messages, and the network callbacks use it
     * only to obtain Message objects.
     */
    private UIHandle     mHandler;
    /**
     * Created anew by initLoadDialog for delete and voice requests; the result cases 63, 64, 71
     * and 72 dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Model code compared against "6", "7", "9" and "11" to choose menu entries, brightness
     * controls, pictures and target activities. It starts empty and is replaced from the bean in
     * initView.
     */
    private String        deviceModel = "";
    private String        addressId, ziId, lightId;
    /**
     * Voice-control state as the server last confirmed it, with "1" meaning on. The voice checkbox
     * is reset to match it, and it changes only in case 71.
     */
    private String voiceFlag;
    private String      addressName;

    private TitleView mTitleView;
    /**
     * Sub-type code that setLightTypePic maps to a picture. It is replaced when a type change
     * returns through onActivityResult or case 232.
     */
    private String             lightType = "";
    /**
     * Compared with "02" in initView to decide whether the brightness row is shown.
     */
    private String             yblType   = "";
    private ImageView          localControlIv;
    private TextView           aiNameAndState, aiModelName;

    private TextView           tv_brightness;
    private SeekBar            brightNessSb;
    /**
     * Assigns the bean straight to the field instead of an arguments Bundle. onSaveInstanceState
     * and onCreate therefore carry it across a recreation as a JSON string.
     */
    public static LightA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        LightA1Fragment fragment = new LightA1Fragment();
        fragment.devicesBean = devicesBean;

        return fragment;
    }

    /**
     * Local-control indicator event: the message string is forwarded with code 236. Case 236 shows
     * the indicator for "1" and hides it for anything else.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * State pushed for devices changed elsewhere: the raw JSON string goes to case 241. That case
     * parses it as a NettyEntity and applies it only if it names this light.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates fragments through the no-argument constructor, so the field set by
        // getInstance is lost. The JSON saved in onSaveInstanceState rebuilds it, but only when no
        // bean is already present.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy, so both onEventMainThread methods receive events
        // for the whole life of the fragment.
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
        // The inflated view is not attached to the container. initView then fills every field from
        // devicesBean, which must be non-null here.
        fragView = View.inflate(getActivity(), R.layout.activity_light4, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        // voiceFlag, yblType and deviceModel are later used with equals or isEmpty, so the bean
        // must supply non-null strings for them.
        deviceModel = devicesBean.getDeviceModel();
        ziId = devicesBean.getZiId();
        lightType = devicesBean.getSubType();
        lightId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        voiceFlag = devicesBean.getVoiceFlag();
        yblType = devicesBean.getYblType();
        childPosition = (TextView) fragView.findViewById(R.id.tv_child_position);
        brightNessSb = (SeekBar) fragView.findViewById(R.id.sb_lightness);
        tv_brightness = (TextView) fragView.findViewById(R.id.tv_brightness);
        ll_light_control = (LinearLayout) fragView.findViewById(R.id.ll_light_control);
        aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) fragView.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) fragView.findViewById(R.id.tv_child_voice);
        // The collect checkbox receives the whole bean and is given no listener here.
        DeviceCollectCheckBox deviceCollectCheckBox = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        childPicture = (CheckBox) fragView.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) fragView.findViewById(R.id.tv_first_control);
        thirdControl = (TextView) fragView.findViewById(R.id.tv_third_control);
        timeControl = (TextView) fragView.findViewById(R.id.tv_time_control);
        tv_switcher_time = fragView.findViewById(R.id.tv_switcher_time);
        tv_next_week = fragView.findViewById(R.id.tv_next_week);
        tv_state = (TextView) fragView.findViewById(R.id.tv_state);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        // All five controls route to onClick, which dispatches on the view id.
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Sets the title and picture before any state loads. It needs tv_state, childPicture and
        // mTitleView, which are all bound above this call.
        setLightTypePic();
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
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Each menu position maps to one action. 1 shows the delete confirmation,
                        // or changes the type for model "11". 2 opens ModifyRoomActivity. 3 opens
                        // VoiceDeclareActivity. 4 changes the type. 5 renames. 6 opens
                        // ResponseActivity for model "9" and ColorTemperatureActivity otherwise. 7
                        // opens DeviceOtherNameActivity.
                        switch (position) {
                            case 1:
                                if (deviceModel.equals("11")) {
                                    modifyType();
                                } else {
                                    showDeleteLight();

                                }
                                break;
                            case 2:
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "008");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressId);
                                intent.putExtra("deviceId", lightId);
                                // Uses request code 1009, so onActivityResult picks up the new
                                // room name and addressId from the result.
                                startActivityForResult(intent, 1009);
                                break;
                            case 4:
                                modifyType();
                                break;
                            case 3:
                                Intent voiceIntent = new Intent(getContext(), VoiceDeclareActivity.class);
                                voiceIntent.putExtra("tag", "008");
                                voiceIntent.putExtra("lightType", lightType);
                                startActivity(voiceIntent);
                                break;
                            case 5:
                                // Renaming is refused for virtual families before the dialog
                                // opens. modifyType, showDeleteLight and the timer button make the
                                // same check.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog nameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        // A request is sent only for the confirm button (position
                                        // 1) with a name that is not blank after trimming. The
                                        // untrimmed text is what gets sent: " Hall " keeps its
                                        // spaces.
                                        if (position == 1) {
                                            if (TextUtils.isEmpty(positioName.trim())) {
                                                return;
                                            }
                                            subsetModify(positioName);
                                        } 
                                    }
                                });
                                //设置最大长度
                                nameDialog.setMaxEms(12);
                                // Pre-fills the dialog with the current title, which case 313
                                // keeps in step with the bean's name.
                                nameDialog.setOldName(mTitleView.getHead());
                                //提示
                                nameDialog.setContent("修改设备名称");
                                nameDialog.setCancleBtn(R.string.cancel);
                                nameDialog.setSureBtn(R.string.sure);

                                nameDialog.setCancelable(false);
                                nameDialog.show();
                                break;
                            case 6:
                                if (deviceModel.equals("9")) {
                                    Intent resIntent = new Intent(getContext(), ResponseActivity.class);
                                    resIntent.putExtra("lightType", lightType);
                                    resIntent.putExtra("ziId", ziId);
                                    resIntent.putExtra("deviceType", "008");
                                    resIntent.putExtra("deviceModel", deviceModel);
                                    resIntent.putExtra("addressId", addressId);
                                    resIntent.putExtra("deviceId", lightId);
                                    startActivity(resIntent);
                                } else {
                                    Intent colorIntent = new Intent(getContext(), ColorTemperatureActivity.class);
                                    colorIntent.putExtra("lightType", lightType);
                                    colorIntent.putExtra("ziId", ziId);
                                    colorIntent.putExtra("deviceType", "008");
                                    colorIntent.putExtra("deviceModel", deviceModel);
                                    colorIntent.putExtra("addressId", addressId);
                                    colorIntent.putExtra("deviceId", lightId);
                                    startActivity(colorIntent);
                                }
                                break;
                            case 7:
                                Intent nameIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                nameIntent.putExtra("lightType", lightType);
                                nameIntent.putExtra("ziId", ziId);
                                nameIntent.putExtra("deviceType", "008");
                                nameIntent.putExtra("deviceModel", deviceModel);
                                nameIntent.putExtra("addressId", addressId);
                                nameIntent.putExtra("deviceId", lightId);
                                startActivity(nameIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The model checks here mirror those in the position switch. Model "7" gets the
                // no-argument sure-button text, model "9" gets the sensing entry, and model "11"
                // gets the type entry at the bottom.
                deviceBottomDialog.setContent("修改设备位置");
                deviceBottomDialog.setLearnTxt("修改设备类型");
                if (deviceModel.equals("7")) {
                    deviceBottomDialog.setSureBtnTxt();
                } else {
                    deviceBottomDialog.setSureBtnTxt(R.string.Delete_light);
                }
                if (deviceModel.equals("9")) {
                    deviceBottomDialog.setAddTxt("设备感应设置");
                }
                if (deviceModel.equals("11")) {
                    deviceBottomDialog.setLearn();
                    deviceBottomDialog.setBottom("修改设备类型");
                }
                deviceBottomDialog.setCancelable(false);
                // Docks the dialog at the bottom and stretches it to full width by editing the
                // window attributes before show().
                Window dialogWindow = deviceBottomDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                deviceBottomDialog.show();
            }
        });
        // The room and controller labels are resolved from ids through AddressNameUtil rather than
        // read from the bean.
        childPosition.setText(AddressNameUtil.getAddressName(addressId));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // The initial checkbox state follows voiceFlag. Only "1" counts as on, so any other value,
        // including empty, shows it off.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }

        // && binds tighter than ||, so the row shows when yblType is "02" or the model is "6" or
        // "9". For example, yblType "" with model "9" still shows it.
        if (!yblType.isEmpty() && yblType.equals("02") || deviceModel.equals("6") || deviceModel.equals("9")) {
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        } else {
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }

        // Dragging only updates the label. The brightness request goes out once, on release, so a
        // drag from 20 to 80 sends a single request with value 80.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_brightness.setText("亮度" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                subsetControl("dimming", seekBar.getProgress());
            }
        });
    }

    /**
     * Chooses the editor by build: ModifyTypeActivity when AppIdUtil.isWork() is true,
     * ModifyLightTypeActivity otherwise. Both get the same extras and return through request 1009.
     */
    private void modifyType() {
        if (AddressNameUtil.isVirtual(ziId)) {
            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
            return;
        }
        Intent intent;
        if (AppIdUtil.isWork()) {
            intent = new Intent(getContext(), ModifyTypeActivity.class);
        } else {
            intent = new Intent(getContext(), ModifyLightTypeActivity.class);

        }
        intent.putExtra("lightType", lightType);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "008");
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("addressId", addressId);
        intent.putExtra("deviceId", lightId);
        // An empty stored name is replaced by "灯光", so the editor never starts with a blank name.
        if (devicesBean.getDeviceName().isEmpty()) {
            intent.putExtra("deviceName", "灯光");
        } else {
            intent.putExtra("deviceName", devicesBean.getDeviceName());
        }
        startActivityForResult(intent, 1009);
    }

    /**
     * The delete request is sent only after the confirm button (position 1); cancelling leaves
     * everything unchanged.
     */
    private void showDeleteLight() {
        if (AddressNameUtil.isVirtual(ziId)) {
            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
            return;
        }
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

    /**
     * Always sets the title from the bean's name, falling back to R.string.light when it is empty.
     * The picture is then chosen only when AppIdUtil.isWork() is false.
     */
    private void setLightTypePic() {
        tv_state.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.light);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        // The if-branch is empty. Non-work builds continue to the picture selection; work builds
        // return here and leave childPicture's background unchanged.
        if (!AppIdUtil.isWork()) {
        }else {
            return;
        }
        // Model "7" gets one fixed picture regardless of lightType.
        if (deviceModel.equals("7")) {
            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_b4_mosquito_control));
        } else {
            // Both branches map lightType "0" to "7" to the same pictures except "7", which uses
            // pic_exhaust here and icon_exhaust_open_close in the other branch. Unknown codes fall
            // back to pic_light_open_close.
            if (AppIdUtil.isZhiKong()) {
                switch (lightType) {
                    case "0":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                        break;
                    case "1":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_tubelamp_open_close));
                        break;
                    case "2":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lightbelt_open_close));
                        break;
                    case "3":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lamp_open_close));
                        break;
                    case "4":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_walllamp_open_close));
                        break;
                    case "5":

                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_chandelier_open_close));
                        break;
                    case "6":

                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_porchlamp_open_close));
                        break;
                    case "7":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_exhaust));
                        break;
                    default:
                        // The default case repeats the title setup from the top of the method
                        // before falling back to the generic picture.
                        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                            mTitleView.setHead(R.string.light);
                        } else {
                            mTitleView.setHead(devicesBean.getDeviceName());
                        }
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                        break;
                }
            } else {
                switch (lightType) {
                    case "0":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                        break;
                    case "1":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_tubelamp_open_close));
                        break;
                    case "2":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lightbelt_open_close));
                        break;
                    case "3":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lamp_open_close));
                        break;
                    case "4":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_walllamp_open_close));
                        break;
                    case "5":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_chandelier_open_close));
                        break;
                    case "6":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_porchlamp_open_close));
                        break;
                    case "7":
                        childPicture.setBackground(getResources().getDrawable(R.drawable.icon_exhaust_open_close));
                        break;
                    default:
                        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                            mTitleView.setHead(R.string.light);
                        } else {
                            mTitleView.setHead(devicesBean.getDeviceName());
                        }
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                        break;
                }
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every resume, so returning from the timer, room or type screens
        // shows fresh state.
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GETs subset/getLastStatus for this device. A flag of 1 becomes code 242, which applies the
     * on/off state and brightness. A server error or a transport failure becomes 243 and is shown
     * as a toast.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity entity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    // The message is obtained from mHandler but passed straight to
                    // callBackUiThread rather than sent. The view updates therefore run inside
                    // this callback, on the thread NetWorkUtil calls it on; the other request
                    // methods do the same.
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(243);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(243);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * POSTs subset/modify with the new name. The name is left out of the parameters when empty,
     * though the rename dialog already blocks blank names.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}",  new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The bean is updated before code 313 because case 313 reads the name back
                    // from the bean for the title. Later state text uses the new name as well.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(313);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(314);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(314);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }



    /**
     * Shows the loading dialog, then POSTs subset/delete. Case 63 dismisses it, shows success and
     * calls delayFinish(1000); case 64 dismisses it and shows the error.
     */
    private void subsetDelete() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(64);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(64);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // A CheckBox toggles itself before its click listener runs, so the box is put back
                // to the confirmed voiceFlag. It changes only in case 71, after the server accepts
                // the new value.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            // Sends the opposite of the current flag: "1" becomes "0", and
                            // anything else becomes "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                // The prompt wording follows the same flag, asking to turn voice on when the flag
                // is not "1".
                if (!voiceFlag.equals("1")) {
                    confirmDialog.setContent("开启语音控制？");
                } else {
                    confirmDialog.setContent("关闭语音控制？");
                }

                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);

                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;


            case R.id.iv_child_picture:
                // Undoes the automatic toggle, so the picture keeps showing the state from the
                // server rather than the tap.
                childPicture.setChecked(!childPicture.isChecked());
                break;
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // Power on passes progress 100, but subsetControl ignores progress unless the key
                // is "dimming", so the body is "{}".
                subsetControl("power", 100);
                break;
            case R.id.tv_third_control:
                ShakeUtil.setShake(getContext());
                subsetControl("poweroff", 0);
                break;
            case R.id.tv_time_control:
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                // The timer screen gets the same ids the requests use; onResume re-reads the next
                // timer when it returns.
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", lightId);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * POSTs subset/setVoice with the requested flag. On success the flag itself, not the response,
     * is passed to case 71, which stores it and updates the checkbox.
     */
    private void subseSetVoice(final String flag) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("voiceFlag", flag);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", params,  "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = flag;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Builds the operation and body. "dimming" becomes oper "brightness" with an AdditionEntity
     * body holding the progress as text: progress 40 gives value "40". Any other key is sent as
     * oper unchanged, with body "{}".
     */
    private void subsetControl(final String key, int progress) {
        String values = "{}";
        String oper = key;
        if (key.equals("dimming")) {
            AdditionEntity additionEntity = new AdditionEntity();
            additionEntity.setValue(String.valueOf(progress));
            values = JSONObject.toJSONString(additionEntity);
            oper = "brightness";
        }
        // Vibrates on every control call, including slider releases. The on and off buttons in
        // onClick vibrate once already before calling here.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, values,  new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                // Success posts nothing, so the displayed on/off state is not changed by this
                // method; only cases 242 and 241 update it. Server errors and failures both go to
                // 170 as a toast.
                if (1 != entity.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Central dispatcher on msg.what. Each case casts msg.obj to the type its sender stored, so a
     * new sender must use the matching code and object type.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            // next timer loaded
            case 45: {
                com.mivoria.z1.database.entity.Z1TimeEntity z1TimeEntity = (com.mivoria.z1.database.entity.Z1TimeEntity) msg.obj;
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    String cmdType = z1TimeEntity.getData().getCmdType();
                    // min must be an integer string, since it is parsed directly here.
                    int min = Integer.parseInt(z1TimeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int minute = min % 60;
                        int hour = min / 60;
                        if (minute == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hour + "小时后开启");
                            } else {
                                tv_switcher_time.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hour + "小时" + minute + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(hour + "小时" + minute + "分钟后关闭");
                            }
                        }
                    }
                    // The relative form clears the weekday label, so only one format is shown.
                    tv_next_week.setText("");
                } else if (z1TimeEntity.getData() != null ) {
                    // Without min, the data holds an absolute weekday and time. Week "1" is 周日
                    // through "7" 周六, and other values leave the label as it was. The time is
                    // followed by the open or close string, chosen by cmdType.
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
                        default:
                            break;
                    }
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    // No data means no pending timer, so both labels are cleared.
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");
                }
            }
            break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            // device deleted
            case 63:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 64:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // voice control switched
            case 71:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                String flag = (String) msg.obj;
                // The flag was sent as "0" or "1". Parsing it makes 0 turn voice off and any other
                // number turn it on, and voiceFlag is then stored as the exact string later
                // compared with "1".
                if (Integer.parseInt(flag) == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case 72:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 169:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Stores the new addressId so later requests and intents carry the updated room,
                // and shows the room name.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case 233:
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // light type changed
            case 232:
                LightEntity lightEntity = (LightEntity) msg.obj;
                // Stores the new type before redrawing, so setLightTypePic picks the matching
                // picture.
                lightType = lightEntity.getObj().getLightType();
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                setLightTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            // These codes carry an error string and only show it as a toast.
            case 68:
            case 77:
            case 80:
            case 46:
            case 243:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // last device state loaded
            case 242: {
                DeviceStateEntity entity = (DeviceStateEntity) msg.obj;
                // openFlag "1" checks the picture and appends "已打开" to the device name; anything
                // else shows it closed. An empty brightness is shown as 100%. Otherwise the string
                // must be an integer: "35" sets the slider to 35 and the label to "亮度35%".
                if (entity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
                if ( entity.getData().getBrightness().isEmpty()) {
                    brightNessSb.setProgress(100);
                    tv_brightness.setText("亮度100%");
                    
                } else {
                    brightNessSb.setProgress(Integer.parseInt(entity.getData().getBrightness()));
                    tv_brightness.setText("亮度" + entity.getData().getBrightness() + "%");
                }

            }

            break;

            // state pushed from another app
            case 241: {
                // Applies pushed state only when deviceType is "008" and lightId equals one entry
                // of the comma-separated deviceIds. "12,34" matches light "34" but not "3". The
                // same on/off and brightness rules as case 242 then apply.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("008")) {
                    if (Arrays.asList(nettyEntity.getDeviceIds().split(",")).contains(lightId)) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_state.setText(devicesBean.getDeviceName() + "已打开");
                        } else {
                            childPicture.setChecked(false);
                            tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                        }
                        if (nettyEntity.getBrightness().isEmpty()) {
                            brightNessSb.setProgress(100);
                            tv_brightness.setText("亮度100%");
                        } else {
                            brightNessSb.setProgress(Integer.parseInt(nettyEntity.getBrightness()));
                            tv_brightness.setText("亮度" + nettyEntity.getBrightness() + "%");
                        }
                    }
                }
            }
            break;
            // local control indicator
            case 236:
                // The event string "1" shows the local-control icon; any other value hides it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 1008:
                getActivity().finish();
                break;
            // device renamed
            case 313:
                // Reads the name that subsetModify's success callback stored in the bean.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * GETs device/timer/queryTimerNext for this light. Flag 1 leads to case 45 with the whole
     * entity; anything else, or a failure, leads to case 46, which shows the message.
     */
    private void queryNextTimer() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceId", lightId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "008");
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                com.mivoria.z1.database.entity.Z1TimeEntity entity = JSON.parseObject(respone, com.mivoria.z1.database.entity.Z1TimeEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(45);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(46);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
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
     * Replaces any earlier dialog reference with a newly shown one, so the result cases dismiss
     * only the latest dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1009 is shared by the room and type editors, so each extra is checked
        // separately, and more than one can apply to a single result.
        if (requestCode == 1009) {
            // A room result must also carry addressId, which replaces the one used by later
            // requests.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                String text = data.getExtras().get("devicePosition").toString();
                childPosition.setText(text);
                addressId = data.getExtras().get("addressId").toString();
                setLightTypePic();
            }
            // A type result must also carry lightName, which becomes the bean's name before the
            // title and picture are redrawn.
            if (data != null && data.getExtras().get("lightType") != null) {
                lightType = data.getExtras().get("lightType").toString();
                devicesBean.setDeviceName(data.getExtras().get("lightName").toString());
                setLightTypePic();
            }
            // A plain name result updates both the bean and the title.
            if (data != null && data.getExtras().get("deviceName") != null) {
                String name = data.getExtras().get("deviceName").toString();
                devicesBean.setDeviceName(name);
                mTitleView.setHead(name);
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it reachable.
     * Only the two onEventMainThread methods send messages through it.
     */
    private static class UIHandle extends Handler {

        WeakReference<LightA1Fragment> weakReference;

        public UIHandle(LightA1Fragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delivers to the same dispatcher that the network callbacks call directly.
            LightA1Fragment activity = weakReference.get();
            activity.callBackUiThread(msg);
        }
    }
}
