/*
 * Builds the control screen for one device of type "019" from a DevicesBean, and sends that
 * device's commands and settings to the server. getInstance stores the bean, and onCreate
 * registers with EventBus and creates the UIHandle. initView then copies the bean into string
 * fields, wires the buttons and title menu, and draws state through setClothesModel. Clicks go to
 * onClick, which picks a command from the cached flags and posts it. Every outcome goes through
 * callBackUiThread by message code: EventBus events are queued through mHandler, while request
 * callbacks call it directly. State pushes (code 241) overwrite the same flag fields that onClick
 * reads.
 */
package com.mivoria.z1.version5.fragment;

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
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;


/**
 * 智能晾衣机
 */

public class ClothesHangerFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TitleView mTitleView;
    private String ziId;
    private String deviceId;
    private String addressId;
    /**
     * Device state flags start as empty strings. When lastInfo is missing they stay empty, so each
     * switch in setClothesModel takes its default branch and each toggle in onClick sends the
     * command without the "off" suffix.
     */
    private String deviceModel = "";
    /**
     * Voice control setting, where "1" means on. Set from the bean in initView and afterwards
     * changed only by message 71.
     */
    private String voiceFlag;
    private String openFlag = "";
    private String airdrying = "";
    private String anion = "";
    private String disinfect = "";
    private String light = "";
    private String stoving = "";
    private String voice = "";
    /**
     * Created and shown by initLoadDialog. Messages 64 and 233 dismiss it when it is showing.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Created in onCreate. Both EventBus handlers post through it, and the request callbacks use
     * it only to obtain Message objects.
     */
    private UIHandle mHandler;
    private String addressName;

    /**
     * Shows the device's location name. Set from addressId in initView and replaced by
     * onActivityResult.
     */
    private TextView childPosition;

    private TextView aiNameAndState;

    private TextView aiModelName;
    private CheckBox childVoiceCb;
    private ImageView localControlIv;

    private TextView lightTv;
    private TextView disinfectionTv;
    private TextView airDryingTv;
    private TextView stovingTv;
    private TextView upTv;
    private TextView stopTv;
    private TextView downTv;

    private ImageView iv_clothes_position;
    private ImageView iv_clothes_disinfect;
    private ImageView iv_clothes_dry;
    private ImageView iv_clothes_lighting;
    private TextView tv_model_dry;
    private TextView tv_model_disinfection;

    /**
     * Called by EventBus through the subscriber method name on the main thread, so the compiler
     * sees no caller. Queues the event text as code 236, where "1" shows the local-control icon
     * and any other value hides it.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Queues a JSON state push as code 241. callBackUiThread parses it as a NettyEntity and
     * applies it only when it names this device and type "019".
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * devicesBean is set on the instance and kept as JSON in the fragment arguments, from which
     * onCreate restores it after the system rebuilds the fragment. initView reads it without a
     * null check, so it must be set before the view is created.
     */
    public static ClothesHangerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        ClothesHangerFragment clothesHanger = new ClothesHangerFragment();
        clothesHanger.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        clothesHanger.setArguments(args);
        return clothesHanger;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bean set by getInstance takes precedence. The JSON copy in the arguments is parsed
        // only when the field is still null.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // 注册
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, then returned as the fragment's root view. initView runs
        // immediately, so every view field is bound before onCreateView returns.
        fragView = View.inflate(getActivity(), R.layout.frgment_clothes_hanger, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        // The bean is copied into fields here, and the delete, voice and control requests send
        // these copies. subsetModify, the title text and the alias screen launch read the bean
        // directly.
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        // Without lastInfo the seven flags keep their "" defaults.
        if (devicesBean.getLastInfo() != null) {
            openFlag = devicesBean.getLastInfo().getOpenFlag();
            airdrying = devicesBean.getLastInfo().getAirdrying();
            anion = devicesBean.getLastInfo().getAnion();
            disinfect = devicesBean.getLastInfo().getDisinfect();
            light = devicesBean.getLastInfo().getLight();
            stoving = devicesBean.getLastInfo().getStoving();
            voice = devicesBean.getLastInfo().getVoice();
        }
        // The location label is looked up from addressId rather than stored in the bean.
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        iv_clothes_position = (ImageView) view.findViewById(R.id.iv_clothes_position);
        iv_clothes_disinfect = (ImageView) view.findViewById(R.id.iv_clothes_disinfect);
        iv_clothes_dry = (ImageView) view.findViewById(R.id.iv_clothes_dry);
        iv_clothes_lighting = (ImageView) view.findViewById(R.id.iv_clothes_lighting);
        tv_model_dry = view.findViewById(R.id.tv_model_dry);
        tv_model_disinfection = view.findViewById(R.id.tv_model_disinfection);
        lightTv = view.findViewById(R.id.tv_light);
        disinfectionTv = view.findViewById(R.id.tv_disinfection);
        airDryingTv = view.findViewById(R.id.tv_air_drying);
        stovingTv = view.findViewById(R.id.tv_stoving);
        upTv = view.findViewById(R.id.tv_up);
        stopTv = view.findViewById(R.id.tv_stop);
        downTv = view.findViewById(R.id.tv_down);
        lightTv.setOnClickListener(this);
        disinfectionTv.setOnClickListener(this);
        airDryingTv.setOnClickListener(this);
        stovingTv.setOnClickListener(this);
        upTv.setOnClickListener(this);
        stopTv.setOnClickListener(this);
        downTv.setOnClickListener(this);


        childPosition = view.findViewById(R.id.tv_child_position);
        aiNameAndState = view.findViewById(R.id.tv_ai_state);
        aiModelName = view.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = view.findViewById(R.id.tv_child_voice);

        // The collect checkbox receives the whole bean and handles its own state.
        DeviceCollectCheckBox tv_device_collect = (DeviceCollectCheckBox) view.findViewById(R.id.tv_device_collect);
        tv_device_collect.setDevicesBean(devicesBean);

        localControlIv = view.findViewById(R.id.iv_local_control);
        // Among the header views, only the voice checkbox is routed to onClick.
        childVoiceCb.setOnClickListener(this);

        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // Each menu position maps to one action: 1 deletes, 4 moves the device to another
                // room, 5 renames, 3 opens the voice help screen, and 7 opens the alias screen.
                // Any other position does nothing. Positions 1, 4 and 5 are refused with a toast
                // for a virtual home; 3 and 7 are not.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {

                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            //删除
                            if (AddressNameUtil.isVirtual(ziId)) {
                                ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                return;
                            }
                            // Deletion needs a second confirmation. Only position 1 of this dialog
                            // calls subsetDelete, whose success (code 63) shows a toast and then
                            // calls delayFinish with 1000.
                            ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {

                                @Override
                                public void callback(int position) {
                                    if (position == 1) {
                                        subsetDelete();
                                    }
                                }

                            });
                            dialog.setContent(R.string.sure_delete_device);
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        else if (position == 4) {
                            if (AddressNameUtil.isVirtual(ziId)) {
                                ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                return;
                            }
                            Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("deviceType", "019");
                            intent.putExtra("deviceModel", deviceModel);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("addressId", addressId);
                            // Request code 1009 is matched in onActivityResult, which updates the
                            // location label and addressId from the result.
                            startActivityForResult(intent, 1009);

                        }
                        else if (position == 5) {
                            if (AddressNameUtil.isVirtual(ziId)) {
                                ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                return;
                            }
                            ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {

                                @Override
                                public void callback(int position, String name) {
                                    if (position == 1) {
                                        // A name made only of spaces is dropped. A name with real
                                        // text is sent untrimmed, so " Hall " reaches subsetModify
                                        // with its spaces.
                                        if (TextUtils.isEmpty(name.trim())) {
                                            return;
                                        }
                                        subsetModify(name);
                                    }
                                }

                            });
                            dialog.setMaxEms(12);
                            // Starts from the title text, which message 313 keeps in step with
                            // successful renames.
                            dialog.setOldName(mTitleView.getHead());
                            dialog.setContent("修改设备名称");
                            dialog.setCancleBtn(R.string.cancel);
                            dialog.setSureBtn(R.string.sure);
                            dialog.setCancelable(false);
                            dialog.show();


                        }
                        else if (position == 3) {
                            Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                            intent.putExtra("tag", "019");
                            startActivity(intent);
                        }
                        else if (position == 7) {
                            Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("deviceType", devicesBean.getDeviceType());
                            intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                            intent.putExtra("addressId", devicesBean.getAddressId());
                            intent.putExtra("deviceId", devicesBean.getId());
                            startActivity(intent);

                        }
                    }
                });
                // Sets the menu labels, then pins the window to the bottom of the screen at full
                // width before showing it.
                dialog.setContent();
                dialog.setLearnTxt("修改设备位置");
                dialog.setSureBtnTxt("删除智能晾衣机");
                dialog.setCancelable(false);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();
            }

            @Override
            public void onBack() {
                // Back closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });

        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only the exact string "1" checks the box; "0" or any other value leaves it unchecked.
        if (voiceFlag.equals("1")) {//0.关闭1.打开
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        setClothesModel();
    }

    /**
     * Redraws the device picture from the flag fields and is called again after every matching
     * state push. Both branches set the same position image and the same stoving label, for
     * example stoving "1" gives "烘干模式·风干模式" and anything else gives "风干模式". Only the isZhiKong
     * branch shows or hides the drying, disinfect and lighting overlays. The other branch leaves
     * their visibility unchanged.
     */
    private void setClothesModel() {
        if (AppIdUtil.isZhiKong()) {
            iv_clothes_position.setImageDrawable(getResources().getDrawable(R.drawable.pic_airer_decline));

            // In this branch the drying label is hidden unless airdrying is "1", even when stoving
            // is "1". For example, airdrying "0" with stoving "1" hides a label that already holds
            // the combined text.
            switch (airdrying) {
                case "1":
                    iv_clothes_dry.setVisibility(View.VISIBLE);
                    tv_model_dry.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_clothes_dry.setVisibility(View.GONE);
                    tv_model_dry.setVisibility(View.GONE);
            }

            switch (anion) {
                case "1":
                    break;
                default:
            }

            switch (disinfect) {
                case "1":
                    iv_clothes_disinfect.setVisibility(View.VISIBLE);
                    tv_model_disinfection.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_clothes_disinfect.setVisibility(View.GONE);
                    tv_model_disinfection.setVisibility(View.GONE);
            }

            switch (light) {//0.关闭1.打开
                case "1":
                    iv_clothes_lighting.setVisibility(View.VISIBLE);
                    break;
                default:
                    iv_clothes_lighting.setVisibility(View.GONE);
            }

            switch (stoving) {//0.关闭1.打开
                case "1":
                    tv_model_dry.setText("烘干模式·风干模式");
                    break;
                default:
                    tv_model_dry.setText("风干模式");
            }

            switch (voice) {//0.关闭1.打开
                case "1":
                    break;
                default:
            }
        } else {
            iv_clothes_position.setImageDrawable(getResources().getDrawable(R.drawable.pic_airer_decline));
            switch (stoving) {
                case "1":
                    tv_model_dry.setText("烘干模式·风干模式");
                    break;
                default:
                    tv_model_dry.setText("风干模式");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregistering here stops further events after the fragment is destroyed, since registration
     * happened in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggle buttons choose their command from the cached flag and do not change the flag
     * themselves. For example, with light "1" a tap sends "lightoff", and light stays "1" until a
     * code 241 push reports the new state, so repeated taps send "lightoff" again. The up, stop
     * and down buttons always send the same command.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_light:
                if (light.equals("1")) {//开
                    subsetControl("lightoff");
                } else {
                    subsetControl("light");
                }
                break;
            case R.id.tv_disinfection:
                if (disinfect.equals("1")) {//开
                    subsetControl("disinfectoff");
                } else {
                    subsetControl("disinfect");
                }
                break;
            case R.id.tv_air_drying:
                if (airdrying.equals("1")) {//开
                    subsetControl("airdryingoff");
                } else {
                    subsetControl("airdrying");
                }
                break;
            case R.id.tv_stoving:
                if (stoving.equals("1")) {//开
                    subsetControl("stovingoff");
                } else {
                    subsetControl("stoving");
                }
                break;
            case R.id.tv_up:
                subsetControl("up");
                break;
            case R.id.tv_stop:
                subsetControl("stop");
                break;
            case R.id.tv_down:
                subsetControl("down");
                break;
            case R.id.tv_child_voice:
                // The CheckBox flips itself on click, so it is reset to match voiceFlag. The
                // visible state changes only after the server confirms through message 71.
                ShakeUtil.setShake(getContext());
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {

                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            // Asks for the opposite of the current setting: "1" becomes "0", and
                            // any other value becomes "1".
                            if (voiceFlag.equals("1")) {
                                subseSetVoice("0");
                            } else {
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    dialog.setContent("开启语音控制？");
                } else {
                    dialog.setContent("关闭语音控制？");
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Handles every outcome by message code. Codes 236 and 241 arrive from the EventBus handlers
     * through UIHandle. Codes 63, 71, 72, 170, 313 and 314 come from the request callbacks, which
     * call this method directly rather than queuing the message, so those cases run on whichever
     * thread delivers the callback.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 63:
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 64:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 71://语音控制设置 成功
                String deviceModel = (String) msg.obj;
                // msg.obj is the voiceFlag value that subseSetVoice sent, so "0" turns voice off
                // and "1" turns it on. Field, checkbox and toast are updated together.
                if (Integer.parseInt(deviceModel) == 0) {//0.关闭1.打开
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
            case 80:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 77:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 68:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                String state = (String) msg.obj;
                if (state.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 1008:
                getActivity().finish();
                break;
            case 313:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 241:
                // Updates only when the pushed deviceIds equals this device's id and the type is
                // "019". All seven flags are then replaced from the push, even if some are
                // missing, before setClothesModel redraws.
                NettyEntity entity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (entity.getDeviceIds().equals(deviceId)) {
                    if (entity.getDeviceType().equals("019")) {
                        openFlag = entity.getOpenFlag();
                        airdrying = entity.getAirdrying();
                        anion = entity.getAnion();
                        disinfect = entity.getDisinfect();
                        light = entity.getLight();
                        stoving = entity.getStoving();
                        voice = entity.getVoice();
                        setClothesModel();
                    }
                }
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    /**
     * Sends the identity fields from the bean, and adds "name" only when deviceName is non-empty.
     * On flag 1 the bean's name is updated first, so message 313 can refresh the title from it. A
     * failed flag or a transport error becomes 314, which shows the message as a toast.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entty.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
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
            public void onFail(String errorInfo) {
                Message msg = mHandler.obtainMessage(314);
                msg.obj = errorInfo;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * s is the requested voiceFlag, "0" or "1". On success it is echoed back as message 71, so the
     * field reflects the value the server accepted.
     */
    private void subseSetVoice(final String s) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "019");
        map.put("ziId", ziId);
        map.put("voiceFlag", s);
        util.requestPostByAsyBody("subset/setVoice?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // voiceFlag changes only on flag 1. Failures use code 72, which callBackUiThread
                // shows as a toast.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = s;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                Message msg = mHandler.obtainMessage(72);
                msg.obj = errorInfo;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Uses the cached identity fields with device type "019". Flag 1 becomes message 63 (toast,
     * then delayed close). A rejected flag or a transport error becomes 170, whose text is shown
     * as a toast.
     */
    private void subsetDelete() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "019");
        map.put("ziId", ziId);
        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {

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
            public void onFail(String errorInfo) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorInfo;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * Vibrates before sending the command in "oper". Success is silent: the new state is expected
     * to arrive as a code 241 push. Only a rejected flag or a transport error is reported, as a
     * code 170 toast.
     */
    private void subsetControl(String s) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "019");
        map.put("ziId", ziId);
        map.put("oper", s);
        util.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = errorInfo;
                callBackUiThread(msg);
            }
        });


    }

    /**
     * Creates a new dialog on each call and shows it at once.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
     * memory. It is built in onCreate on the main thread, so its default looper is the main one.
     */
    private static class UIHandle extends Handler {

        WeakReference<ClothesHangerFragment> weakReference;

        public UIHandle(ClothesHangerFragment clothesHangerFragment) {
            weakReference = new WeakReference<ClothesHangerFragment>(clothesHangerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 有消息需要接听后来处理对应的UI刷新就行了 

            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Handles only request 1009 from the room screen, and ignores a null result. When
     * "devicePosition" is present, the label shows it and addressId takes the returned
     * "addressId". Later delete, voice and control requests send that new value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009) {
            if (data == null)
                return;
            if (data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
        }

    }
}
