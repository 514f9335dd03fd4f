/*
 * Shows one light device and sends its commands, optionally together with a linked colour
 * controller whose id is relatedId. getInstance or onCreate supplies the device bean, and initView
 * copies its ids into string fields, wires the views and shows a prompt when the controller link
 * is flagged. Each onResume fetches the last known state and the next timer. Network replies, and
 * EventBus pushes relayed through mHandler, all end in callBackUiThread, which updates the views
 * by message code. Menu actions open other screens, and onActivityResult applies the position,
 * type or name they return.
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
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;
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
import com.mivoria.z1.ybl.light.YblHandSearchActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description :多路灯单独页
 *
 */
public class LightMultiFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Title bar whose head text is the device name; the rename dialog reads it back as the name to
     * prefill.
     */
    private TitleView mTitleView;
    /**
     * childVoiceCb mirrors voiceFlag, and childPicture's checked state shows on or off. onClick
     * undoes the user's own toggles on both boxes, so their state changes only after a server
     * reply or a push.
     */
    private CheckBox childVoiceCb, childPicture;
    /**
     * tv_switcher_time and tv_next_week show the next timer and are filled only by code 45.
     * tv_brightness and tv_color repeat the two slider values as percentages.
     */
    private TextView firstControl, thirdControl, childPosition, timeControl,tv_brightness,tv_color,
            aiNameAndState, aiModelName, tv_switcher_time, tv_next_week, tv_state;
    /**
     * Created fresh by initLoadDialog, which runs only before the delete and voice requests; until
     * one of those runs the field is null.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Only source of the device's ids and flags. Rename and activity results write a new device
     * name back into it so later status texts use that name.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Created in onCreate. The EventBus handlers send to it, while the network callbacks use it
     * only to obtain Message objects.
     */
    private UIHandle mHandler;
    private View fragView;
    /**
     * String state copied from the bean in initView, and partly updated later by results. An empty
     * relatedId means no colour controller is linked; that hides the colour row and picks
     * power/poweroff instead of allOpen/allClose. relatedStatus "-1" triggers the add-controller
     * prompt.
     */
    private String lightType = "", yblType = "",ziId, lightId, relatedId, addressId, addressName, voiceFlag, deviceModel = "", relatedStatus = "0";
    /**
     * The brightness row shows only for yblType "02" or deviceModel "8". The colour row shows only
     * when relatedId is non-empty.
     */
    private LinearLayout ll_light_control, ll_light_color;
    /**
     * brightNessSb commands the light itself, and colorSb commands the device whose id is
     * relatedId. Both send only when the finger lifts.
     */
    private SeekBar brightNessSb,colorSb;
    /**
     * Made visible or hidden by local-control pushes, message code 236.
     */
    private ImageView localControlIv;

    /**
     * initView reads every id and flag from this bean, so the fragment must be built through this
     * factory, which also keeps the bean as JSON in the arguments Bundle for onCreate to restore
     * after the system rebuilds the fragment. The bean's string fields are compared with equals
     * and isEmpty without null checks, so they must be non-null.
     */
    public static LightMultiFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        LightMultiFragment lightMultiFragment = new LightMultiFragment();
        // Setting the field directly lets onCreate skip the JSON parse on first creation; the
        // argument copy is read only when the field is null.
        lightMultiFragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        lightMultiFragment.setArguments(args);
        return lightMultiFragment;
    }

    /**
     * EventBus推送：本地控制状态
     */
    public void onEventMainThread(LocalControlEvent event) {
        // The message string decides the icon: "1" shows it and any other value hides it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Sending through mHandler hands the string to callBackUiThread under code 236 from
        // handleMessage.
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * EventBus推送：刷新多路灯状态
     */
    public void onEventMainThread(AppControlEvent event) {
        // The message is a JSON string. Code 241 parses it as NettyEntity and applies it only to
        // ids that match this light or its controller.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * @Fields :注册EventBus:目的控制设备推送状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the system recreates the fragment the field starts null, so the bean is rebuilt
        // from the JSON that getInstance stored.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Balanced by unregister in onDestroy. Both event handlers need mHandler, which is
        // assigned just below in the same call.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads devicesBean unguarded, and by this point onCreate has already set it,
        // from the factory or from the arguments.
        fragView = View.inflate(getActivity(), R.layout.activity_lightmulti, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Copies the bean's fields, finds and wires every view, sets visibility from the model and
     * link, and ends with the controller prompt check. It runs on each onCreateView, so a
     * recreated view redoes all of this from the current bean.
     */
    private void initView(View fragView) {
        // Every copied string is later compared with equals or isEmpty, so a null from the bean
        // would throw when the first such check runs.
        deviceModel = devicesBean.getDeviceModel();
        ziId = devicesBean.getZiId();
        lightType = devicesBean.getLightType();
        lightId = devicesBean.getId();
        relatedId = devicesBean.getRelatedId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        voiceFlag = devicesBean.getVoiceFlag();
        yblType = devicesBean.getYblType();
        childPosition = (TextView) fragView.findViewById(R.id.tv_child_position);
        brightNessSb = (SeekBar) fragView.findViewById(R.id.sb_lightness);
        colorSb = (SeekBar) fragView.findViewById(R.id.sb_color);
        tv_brightness = (TextView) fragView.findViewById(R.id.tv_brightness);
        tv_color = (TextView) fragView.findViewById(R.id.tv_color);
        ll_light_control = (LinearLayout) fragView.findViewById(R.id.ll_light_control);
        ll_light_color = (LinearLayout) fragView.findViewById(R.id.ll_light_color);
        aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) fragView.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) fragView.findViewById(R.id.tv_child_voice);
        ((DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect)).setDevicesBean(devicesBean);
        childPicture = (CheckBox) fragView.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) fragView.findViewById(R.id.tv_first_control);
        thirdControl = (TextView) fragView.findViewById(R.id.tv_third_control);
        timeControl = (TextView) fragView.findViewById(R.id.tv_time_control);
        tv_switcher_time = (TextView) fragView.findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) fragView.findViewById(R.id.tv_next_week);
        tv_state = (TextView) fragView.findViewById(R.id.tv_state);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        // Only these five views route clicks to onClick; the sliders use their own listeners
        // below.
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
        // The head function icon opens the device bottom sheet built in onFunction.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Sets the head name and picture before the title listener and the status texts are set
        // up.
        setLightTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // The callback position picks the action. 1 confirms and deletes, 2 changes room,
                // 3 opens voice help, 4 changes type, 5 renames, 6 opens colour temperature or
                // adds a controller, and 7 edits other names.
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                // Virtual homes are refused for delete, type change, rename and
                                // controller setup; room change, voice help and other names skip
                                // this check.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Position 1 is the confirm button; any other value leaves
                                        // the device in place.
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
                            case 2:
                                Intent addressIntent = new Intent(getActivity(), ModifyRoomActivity.class);
                                addressIntent.putExtra("ziId", ziId);
                                addressIntent.putExtra("deviceType", "008");
                                addressIntent.putExtra("deviceModel", deviceModel);
                                addressIntent.putExtra("addressId", addressId);
                                addressIntent.putExtra("deviceId", lightId);
                                // Request 1009 comes back to onActivityResult, which reads
                                // devicePosition and addressId to update the label and the id used
                                // by later intents.
                                startActivityForResult(addressIntent, 1009);
                                break;
                            case 3: {
                                Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent.putExtra("tag", "008");
                                intent.putExtra("lightType", lightType);
                                startActivity(intent);
                                break;
                            }
                            case 4:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                Intent modifyIntent;
                                // The app variant picks which type editor opens. Both get the same
                                // extras and request code 1009, and the result may carry lightType
                                // with lightName, or a deviceName.
                                if (AppIdUtil.isWork()) {
                                    modifyIntent = new Intent(getContext(), ModifyTypeActivity.class);
                                } else {
                                    modifyIntent = new Intent(getContext(), ModifyLightTypeActivity.class);
                                }
                                modifyIntent.putExtra("lightType", lightType);
                                modifyIntent.putExtra("ziId", ziId);
                                modifyIntent.putExtra("deviceType", "008");
                                modifyIntent.putExtra("deviceModel", deviceModel);
                                modifyIntent.putExtra("addressId", addressId);
                                modifyIntent.putExtra("deviceId", lightId);
                                // An empty name is replaced by a fixed default label.
                                // getDeviceName must be non-null for isEmpty here.
                                if (devicesBean.getDeviceName().isEmpty()) {
                                    modifyIntent.putExtra("deviceName", "灯光");
                                } else {
                                    modifyIntent.putExtra("deviceName", devicesBean.getDeviceName());
                                }
                                startActivityForResult(modifyIntent, 1009);
                                break;
                            case 5:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        if (position == 1) {
                                            // Blank or whitespace-only input is ignored. Only the
                                            // check uses the trimmed text, so a non-blank name is
                                            // sent with its spaces intact.
                                            if (TextUtils.isEmpty(positioName.trim())) {
                                                return;
                                            }
                                            subsetModify(positioName);
                                        }
                                    }
                                });
                                // Caps the name input at 12 ems, per the setter's name.
                                confirmNameDialog.setMaxEms(12);//设置最大输入ms数
                                // Prefills the dialog with whatever the title currently shows, so
                                // a name set by an earlier rename appears here.
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                                break;
                            case 6:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // Only deviceModel "8" with a linked controller opens the colour
                                // temperature screen. Any other model, or an empty relatedId,
                                // starts the add-controller flow instead.
                                if (deviceModel.equals("8") && !relatedId.isEmpty()) {
                                    Intent intent1 = new Intent(getContext(), ColorTemperatureActivity.class);
                                    intent1.putExtra("lightType", lightType);
                                    intent1.putExtra("ziId", ziId);
                                    intent1.putExtra("deviceType", "008");
                                    intent1.putExtra("deviceModel", deviceModel);
                                    intent1.putExtra("addressId", addressId);
                                    intent1.putExtra("deviceId", lightId);
                                    startActivity(intent1);
                                } else {
                                    gotoReAddCurtain();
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
                                break;
                            }

                        }
                    }
                });
                deviceBottomDialog.setContent("修改设备位置");
                deviceBottomDialog.setLearnTxt("修改设备类型");
                deviceBottomDialog.setSureBtnTxt(R.string.Delete_light);
                // With no linked controller the option is labelled for adding one. With a
                // controller, setAdd is called, and model "8" relabels the option for colour
                // temperature.
                if (relatedId.isEmpty()) {
                    deviceBottomDialog.setAddTxt("添加调色控制器");
                } else {
                    deviceBottomDialog.setAdd();
                    if (deviceModel.equals("8")) {
                        deviceBottomDialog.setAddTxt("配置设备色温");
                    }
                }
                deviceBottomDialog.setCancelable(false);
                // Window changes are made before show so the sheet opens full width at the bottom
                // of the screen.
                Window window = deviceBottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                deviceBottomDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The address name is looked up from addressId, not taken from the bean's addressName.
        childPosition.setText(AddressNameUtil.getAddressName(addressId));
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only "1" checks the box; "0" or any other value leaves it unchecked.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // The brightness row appears for yblType "02" or model "8", otherwise it and its label are
        // gone. For example, yblType "01" with model "5" hides it.
        if ((!yblType.isEmpty() && yblType.equals("02")) || deviceModel.equals("8")) {
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        } else {
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }
        // The colour row exists only when a controller is linked, which matches colorSb sending to
        // relatedId.
        if (relatedId.isEmpty()) {
            ll_light_color.setVisibility(View.GONE);
        } else {
            ll_light_color.setVisibility(View.VISIBLE);
        }
        //亮度调节
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Updates the label on every change, including setProgress calls from codes 242
                // and 241, so the label also follows values pushed from the device.
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_brightness.setText("亮度" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only on release means one request per drag, not one per step.
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                // subsetControl renames "dimming" to the "brightness" operation on this light's
                // id.
                subsetControl("dimming", seekBar.getProgress());
            }
        });
        colorSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                tv_color.setText("色温" + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                // "color" also becomes a "brightness" operation, but addressed to relatedId, the
                // linked controller.
                subsetControl("color", seekBar.getProgress());
            }
        });
        // Runs last so any controller prompt opens over a fully set-up view.
        setPicState();
    }

    private void setPicState() {
        // The status is read from the bean on each call, and the prompt's reset to "0" stays in
        // the field only. The same bean value is read again when the view is rebuilt.
        relatedStatus = devicesBean.getRelatedStatus();
        if (relatedStatus.equals("-1")) {
            final ConfirmNextDialog intelligentControlDialog = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int position) {
                    // Both buttons clear the flag; only position 1 also starts the add-controller
                    // search.
                    switch (position) {
                        case 0:
                            relatedStatus = "0";
                            break;
                        case 1:
                            relatedStatus = "0";
                            gotoReAddCurtain();
                            break;
                    }
                }
            });
            intelligentControlDialog.setContent("添加调色控制器");
            intelligentControlDialog.setTopTxt("是否继续添加调色控制器？");
            intelligentControlDialog.setCancleBtn(R.string.no_add);
            intelligentControlDialog.setSureBtn(R.string.rec_add);
            intelligentControlDialog.setCancelable(false);
            intelligentControlDialog.show();
        }
    }

    private void setLightTypePic() {
        // Called from initView, from message 232 and after activity results, so it must be safe to
        // run repeatedly; it only sets text and backgrounds.
        tv_state.setVisibility(View.VISIBLE);
        // An empty or null name falls back to the light string resource.
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.light);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        // The work app variant sets no picture here, leaving the layout's default background on
        // childPicture.
        if (!AppIdUtil.isWork()) {
            // Model "7" takes its own picture whatever lightType is.
            if (deviceModel.equals("7")) {//驱蚊器b4
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_b4_mosquito_control));
            } else if (AppIdUtil.isZhiKong()) {
                // Types "0" to "6" use the same drawables in both branches; only type "7" differs.
                // Unknown types fall to the generic light picture, so lightType "9" shows
                // pic_light_open_close.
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
                        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                            mTitleView.setHead(R.string.light);
                        } else {
                            mTitleView.setHead(devicesBean.getDeviceName());
                        }
                        childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                        break;
                }
            } else {
                // Same mapping as the branch above except for type "7". For example, lightType "3"
                // gives icon_lamp_open_close.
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
        // Runs on every return to the fragment, including after the room, type and timer screens
        // close, so state and timer labels are refreshed each time. Both requests are asynchronous
        // and independent.
        super.onResume();
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();

    }

    /**
     * @Fields :注销EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接口描述：查询最近一次设备状态
     * 返回值：DeviceStateEntity
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        // Fetches the last status with id, type, model and home id. Flag 1 sends the parsed entity
        // as code 242; anything else sends the server message as code 243.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map_new = new HashMap<>();
        map_new.put("deviceId", deviceId);
        map_new.put("deviceType", deviceType);
        map_new.put("deviceModel", deviceModel);
        map_new.put("ziId", ziId);
        // The device type comes from the caller, and onResume passes "008".
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", map_new, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity deviceStateEntity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceStateEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = deviceStateEntity;
                    message.arg1 = R.string.position;
                    // The message goes straight to callBackUiThread, not through sendMessage, so
                    // mHandler only supplies the Message object here.
                    callBackUiThread(message);
                } else {
                    // callBackUiThread has no branch for 243, so a failed status query leaves the
                    // current state shown.
                    Message message = mHandler.obtainMessage(243);
                    message.obj = deviceStateEntity.getMsg();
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
     * 接口描述：修改名字
     */
    private void subsetModify(final String deviceName) {
        // Sends the new name as a POST with an empty JSON body. The name key is left out when the
        // text is empty.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map_new_modyfydel = new HashMap<>();
        map_new_modyfydel.put("deviceId", devicesBean.getId());
        map_new_modyfydel.put("deviceModel", devicesBean.getDeviceModel());
        map_new_modyfydel.put("deviceType", devicesBean.getDeviceType());
        map_new_modyfydel.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            map_new_modyfydel.put("name", deviceName);
        }
        netWorkUtil.requestPostByAsyBody("subset/modify?", map_new_modyfydel, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity controlEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == controlEntity.getFlag()) {
                    // The bean is updated before code 313 is dispatched, because 313 reads the
                    // name from the bean to set the title.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(313);
                    message.obj = controlEntity;
                    callBackUiThread(message);
                } else {
                    // Code 314 toasts the server or network message.
                    Message message = mHandler.obtainMessage(314);
                    message.obj = controlEntity.getMsg();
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
     * 接口描述：子设备删除
     */
    private void subsetDelete() {
        // The loading dialog is shown before the request; codes 63 and 64 dismiss it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map_new = new HashMap<>();
        map_new.put("deviceId", lightId);
        map_new.put("deviceModel", deviceModel);
        map_new.put("deviceType", "008");
        map_new.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map_new, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty infoEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == infoEntty.getFlag()) {
                    // Code 63 toasts success and calls delayFinish with 1000; code 64 toasts the
                    // error message.
                    Message message = mHandler.obtainMessage(63);
                    message.obj = infoEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(64);
                    message.obj = infoEntty.getMsg();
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
    public void onClick(View view) {
        // Handles taps on the voice box, picture box, on and off buttons and timer button. A
        // CheckBox toggles itself before its click listener runs, which is why the first two cases
        // restore the old state.
        switch (view.getId()) {
            case R.id.tv_child_voice: {
                ShakeUtil.setShake(getContext());
                // Undoes the tap's toggle so the box keeps matching voiceFlag until the server
                // confirms a change through code 71.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog infoDialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            // Requests the opposite of the current flag: "1" asks for "0",
                            // anything else asks for "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                // The prompt wording follows the current flag, so it always describes the change
                // the confirm button will request.
                if (!voiceFlag.equals("1")) {
                    infoDialog.setContent("开启语音控制？");
                } else {
                    infoDialog.setContent("关闭语音控制？");
                }
                infoDialog.setCancleBtn(R.string.cancel);
                infoDialog.setSureBtn(R.string.sure);
                infoDialog.setCancelable(false);
                infoDialog.show();
                break;
            }
            case R.id.iv_child_picture:
                // Undoes the tap's toggle, so tapping the picture never changes the shown on or
                // off state.
                childPicture.setChecked(!childPicture.isChecked());
                break;
            case R.id.tv_first_control:
                ShakeUtil.setShake(getContext());
                // The numeric argument matters only for dimming and color, so the 100 and 0 here
                // never reach the request body. A linked controller switches the operations to
                // allOpen and allClose.
                if (relatedId.isEmpty()) {
                    subsetControl("power", 100);
                } else {
                    subsetControl("allOpen", 100);
                }
                break;
            case R.id.tv_third_control:
                ShakeUtil.setShake(getContext());
                if (relatedId.isEmpty()) {
                    subsetControl("poweroff", 0);
                } else {
                    subsetControl("allClose", 100);
                }
                break;
            case R.id.tv_time_control:
                // Virtual homes cannot set timers. The timer screen is started without a result,
                // and the next onResume refreshes the timer labels.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(getContext(), SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", lightId);
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;

        }
    }

    /**
     * 接口描述：修改设备语音控制
     */
    private void subseSetVoice(final String flag) {
        // Shows the loading dialog, then posts the requested flag as voiceFlag.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map_new = new HashMap<>();
        map_new.put("deviceId", lightId);
        map_new.put("deviceModel", deviceModel);
        map_new.put("deviceType", "008");
        map_new.put("ziId", ziId);
        map_new.put("voiceFlag", flag);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", map_new, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty infoEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == infoEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    // The requested flag rides along so code 71 can set voiceFlag and the box. For
                    // example, "0" unchecks it and stores "0".
                    message.obj = flag;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = infoEntty.getMsg();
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
     * 接口描述：指令控制
     */
    private void subsetControl(String key, int brightness) {
        // The body stays "{}" except for dimming and color, which send AdditionEntity with the
        // value as a string. For example, progress 40 gives a value of "40".
        String json = "{}";
        if (key.equals("dimming") || key.equals("color")) {
            AdditionEntity additionEntity = new AdditionEntity();
            additionEntity.setValue(String.valueOf(brightness));
            json = JSONObject.toJSONString(additionEntity);
        }
        // Vibrates on every command, including slider releases.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map_new = new HashMap<>();
        // For example, colorSb released at 60 sends oper "brightness" to relatedId with value
        // "60". brightNessSb at 60 sends the same operation to lightId. Other keys pass through
        // unchanged to lightId.
        if (key.equals("color")) {
            key = "brightness";
            map_new.put("deviceId", relatedId);
        } else {
            if (key.equals("dimming")) {
                key = "brightness";
            }
            map_new.put("deviceId", lightId);
        }
        map_new.put("deviceModel", deviceModel);
        map_new.put("deviceType", "008");
        map_new.put("ziId", ziId);
        map_new.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", map_new, json, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A successful reply changes nothing on screen; the views follow the next status
                // push or query. Only failures are reported, through code 170.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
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

    private void gotoReAddCurtain() {
        // Opens the search screen in re-add mode. This light's id goes under the relatedId key,
        // addressId is sent under both addressId and deviceAddress, and the icon is passed empty.
        Intent intent = new Intent(getContext(), YblHandSearchActivity.class);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "008");
        intent.putExtra("addressId", addressId);
        intent.putExtra("lightType", lightType);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("isReAddLight", true);
        intent.putExtra("relatedId", lightId);
        intent.putExtra("deviceAddress", addressId);
        intent.putExtra("icon", "");
        intent.putExtra("subType", devicesBean.getSubType());
        startActivity(intent);
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it in memory. The no-argument
     * Handler constructor binds it to the looper of the thread running onCreate.
     */
    private static class UIHandle extends Handler {
        WeakReference<LightMultiFragment> weakReference;

        public UIHandle(LightMultiFragment lightMultiFragment) {
            weakReference = new WeakReference<LightMultiFragment>(lightMultiFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All handled messages end up in the same dispatcher that the network callbacks call
            // directly.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Updates views by message code. Each branch casts msg.obj to the type its sender put there: a
     * String for the message codes, an entity for the success codes.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 232:
                // Takes the new light type from the reply, then redraws the title and picture with
                // it.
                LightEntity entity = (LightEntity) msg.obj;
                lightType = entity.getObj().getLightType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setLightTypePic();
                ToastUtil.show(getContext(), "修改成功");

                break;
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 242:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // openFlag "1" checks the picture and appends the opened text to the device name;
                // any other value shows it as closed.
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
                // An empty brightness shows as 100. Otherwise the string must be an integer; for
                // example, "35" sets progress 35 and the label to 35%.
                if (deviceStateEntity.getData().getBrightness().isEmpty()) {
                    brightNessSb.setProgress(100);
                    tv_brightness.setText("亮度100%");
                } else {
                    brightNessSb.setProgress(Integer.parseInt(deviceStateEntity.getData().getBrightness()));
                    tv_brightness.setText("亮度" + deviceStateEntity.getData().getBrightness() + "%");
                }
                // The colour slider updates only with a linked controller. A missing related
                // record or an empty brightness both show 100.
                if (!relatedId.isEmpty()) {
                    if (deviceStateEntity.getData().getRelatedLastInfo() == null || deviceStateEntity.getData().getRelatedLastInfo().getBrightness().isEmpty()) {
                        colorSb.setProgress(100);
                        tv_color.setText("色温100%");
                    } else {
                        colorSb.setProgress(Integer.parseInt(deviceStateEntity.getData().getRelatedLastInfo().getBrightness()));
                        tv_color.setText("色温" + deviceStateEntity.getData().getRelatedLastInfo().getBrightness() + "%");
                    }
                }
                break;
            case 63:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 64:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 1008:
                getActivity().finish();
                break;
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Saves the new addressId so later room, type and re-add intents carry it.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case 68:
            case 77:
            case 80:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 45:
                Z1TimeEntity z1TimeEntity = (Z1TimeEntity) msg.obj;
                // A minutes value means a countdown. For example, min 45 gives "45 minutes"; 120
                // gives h 2, m 0, so hours only; 135 gives h 2 and m 15. cmdType "1" ends the text
                // with open, any other value with close.
                if (z1TimeEntity.getData() != null && !TextUtils.isEmpty(z1TimeEntity.getData().getMin())) {
                    //剩余分钟倒计时
                    String cmdType = z1TimeEntity.getData().getCmdType();
                    int min = Integer.parseInt(z1TimeEntity.getData().getMin());
                    if (min < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(min + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(min + "分钟后关闭");
                        }
                    } else {
                        int m = min % 60;
                        int h = min / 60;
                        if (m == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(h + "小时后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(h + "小时" + m + "分钟后关闭");
                            }
                        }
                    }
                    // The countdown has no weekday, so any weekday from an earlier timer is
                    // cleared.
                    tv_next_week.setText("");
                } else if (z1TimeEntity.getData() != null) {
                    //周循环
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
                    // The time string is shown with two leading spaces, followed by the open or
                    // close string resource picked by cmdType.
                    if (z1TimeEntity.getData().getCmdType().toString().equals("1")) {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + z1TimeEntity.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    // No timer data clears both labels.
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");
                }
                break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 241:
                // Only type "008" pushes apply. deviceIds is split on commas, so "12,34" gives
                // ["12", "34"]. Either id, or both, can match, and each match updates on or off
                // plus its own slider.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("008")) {
                    //刷新灯UI开关
                    List<String> lampIds = Arrays.asList(nettyEntity.getDeviceIds().split(","));
                    // A match on the light updates the brightness slider; an empty brightness
                    // shows 100.
                    if (lampIds.contains(lightId)) {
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
                    // With no controller, relatedId is empty, so it matches only when the split
                    // yields an empty element, as an empty deviceIds string does.
                    if (lampIds.contains(relatedId)) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            childPicture.setChecked(true);
                            tv_state.setText(devicesBean.getDeviceName() + "已打开");
                        } else {
                            childPicture.setChecked(false);
                            tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                        }
                        if (nettyEntity.getBrightness().isEmpty()) {
                            colorSb.setProgress(100);
                            tv_color.setText("色温100%");
                        } else {
                            colorSb.setProgress(Integer.parseInt(nettyEntity.getBrightness()));
                            tv_color.setText("色温" + nettyEntity.getBrightness() + "%");
                        }
                    }
                }
                break;
            case 236:
                //本地控制图标
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The flag must be "0" or "1"; "0" turns voice off, and any other integer is
                // treated as on.
                if (Integer.parseInt((String) msg.obj) == 0) {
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
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 313:
                // Reads the name subsetModify stored in the bean before sending this code.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * @Description :查询下一次定时
     */
    private void queryNextTimer() {
        // Uses the bean's own device type and model, unlike the status query, which takes "008".
        // Flag 1 sends the entity as code 45.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceId", lightId);
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + respone);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(respone, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(45);
                    message.obj = z1TimeEntity;
                    callBackUiThread(message);
                } else {
                    // callBackUiThread has no branch for 46, so a failed timer query keeps the
                    // current timer labels.
                    Message message = mHandler.obtainMessage(46);
                    message.obj = z1TimeEntity.getMsg();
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

    private void initLoadDialog() {
        // A new dialog is created and shown on each call, replacing the field, so the success and
        // error branches dismiss only the latest one.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * @Description :修改位置、类型或名称后刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 1009, started by the room and type options. The three checks are
        // independent, so one result can set position, type and name together.
        if (requestCode == 1009) {
            // When data is non-null its extras must be present. A devicePosition extra also
            // requires addressId, which feeds later intents.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
                setLightTypePic();
            }
            // The type editor returns lightType with lightName. The field is updated before
            // setLightTypePic so the picture matches the new type.
            if (data != null && data.getExtras().get("lightType") != null) {
                lightType = data.getExtras().get("lightType").toString();
                devicesBean.setDeviceName(data.getExtras().get("lightName").toString());
                setLightTypePic();
            }
            // A deviceName extra updates both the bean, for later status texts, and the title.
            if (data != null && data.getExtras().get("deviceName") != null) {
                String name = data.getExtras().get("deviceName").toString();
                devicesBean.setDeviceName(name);
                mTitleView.setHead(name);
            }
        }
    }
}
