/*
 * Shows one curtain subdevice, or a curtain paired with its related sheer, and sends it open,
 * stop, close, travel, voice, rename and delete requests. initView copies the device fields from
 * devicesBean and builds the screen: either one set of buttons, or three rows (curtain, sheer,
 * both) when relatedStatus is "1". Every server reply and every EventBus push becomes a Message
 * whose what code picks a branch in callBackUiThread, and that branch updates the views. Pushes
 * pass through UIHandle, while network callbacks call callBackUiThread directly. In paired mode,
 * openFlag (this device) and openFlag1 (the related one) are merged by setBlindDateChanged into
 * one state code, which setBlindState draws.
 */
package com.mivoria.z1.version5.curtainandWindow;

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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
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
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment keeps the device identity in plain fields, set once in initView, and the network
 * calls read them later; addressId, relatedStatus, relatedId and voiceFlag can change after that.
 */
public class Curtain5Fragment extends BaseFragment implements View.OnClickListener {
    private TitleView mTitleView;
    private View fragView;
    private TextView tv_state;
    private TextView firstControl, secondControl, thirdControl;
    private CheckBox childVoiceCb, childPicture;
    private TextView tv_brightness;
    private SeekBar brightNessSb;
    /**
     * deviceModel picks the layout and the commands: "2" shows the travel slider, "5" and "6" hide
     * the voice box and the slider, "4" sends single allOpen/allStop/allClose commands, and "1" or
     * "3" re-adds through CurtainAndWindowClickActivity.
     */
    private String deviceModel, addressName, addressId;
    /**
     * Per the comment in setBlindDateChanged, "0" marks this device as the curtain and "1" as the
     * sheer. The curtain and sheer buttons use it to decide whether to target curtainId or
     * relatedId.
     */
    private String blindType;
    /**
     * "1" means paired and shows the three-row layout. "-1" means unpaired and prompts to add the
     * counterpart, unless the model is "5". Any other value shows the single layout.
     */
    private String relatedStatus;
    private LoadingDialog mLoadingDialog;
    /**
     * curtainId is the id of the device this screen controls. ziId goes with it on every request.
     */
    private String ziId, curtainId;
    /**
     * Created in onCreate, so it is bound to the main looper; the EventBus handlers post through
     * it.
     */
    private UIHandle mHandler;
    /**
     * Used as the prefix of the single-mode state text, so it must follow renames (see case 71).
     */
    private String deviceName = "窗帘";
    /**
     * "1" means voice is on. It changes only after the server confirms, in case 87.
     */
    private String voiceFlag;
    private LinearLayout ll_light_control, ll_show_one;
    private RelativeLayout rl_show_all;
    private TextView aiNameAndState, aiModelName;
    /**
     * Open flag of curtainId in paired mode. The empty start value is not "1", so
     * setBlindDateChanged treats it as closed.
     */
    private String openFlag = "";
    /**
     * Open flag of relatedId in paired mode, filled from pushes or from the last-status reply.
     */
    private String openFlag1 = "";
    /**
     * Id of the paired device. Only the paired and curtain/sheer buttons send commands to it.
     */
    private String relatedId;
    /**
     * Last state code drawn by setBlindState: "1" both open, "2" both closed, "3" curtain open and
     * sheer closed, "4" the reverse.
     */
    private String blindState;
    private TextView chuangControlOne, chuangControlTwo, chuangControlThree;
    private TextView shaControlOne, shaControlTwo, shaControlThree;
    private TextView allControlOne, allControlTwo, allControlThree;
    private ImageView firstControlIv, thirdControlIv;
    private FrameLayout secondControlFl;
    private ImageView localControlIv;
    private TextView childPosition;
    /**
     * Source of every device field. It is set by getInstance or restored from the saved state, and
     * it must be non-null before onCreateView runs.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * The bean is set on the field, not in the arguments; onSaveInstanceState keeps it, so
     * onCreate restores it after the system rebuilds the fragment. Callers must still supply
     * arguments, because initView reads relatedStatus from getArguments().
     */
    public static Curtain5Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        Curtain5Fragment curtainandWindowLightFragment = new Curtain5Fragment();
        // Assigning the field directly means the bean survives only as long as this instance does;
        // a rebuilt fragment gets it back through onSaveInstanceState.
        curtainandWindowLightFragment.devicesBean = devicesBean;
        return curtainandWindowLightFragment;
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. Only the
     * "Curtai4Activity" message acts, and it closes the host activity.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("Curtai4Activity")) {
            getActivity().finish();

        }
    }

    /**
     * Forwards the local-control flag as what 236. Case 236 shows the local-control icon when the
     * payload is "1".
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards a raw JSON push as what 241. Case 241 parses it as a NettyEntity and redraws open
     * state and travel.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only when the system rebuilt the fragment without getInstance. The
        // JSON string written in onSaveInstanceState is then parsed back into a bean.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is matched by unregister in onDestroy, so events keep arriving while
        // the fragment object lives, including when its view is paused.
        EventBus.getDefault().register(this);
        // Built after registering. The handler is tied to the thread running onCreate, so posted
        // events are handled on the main thread.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Saved as a fastjson string under "devicesBean", the same key onCreate reads.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All versions share the activity_curtain4 layout. Both the single and the paired control
        // groups live in it and setPicState toggles them.
        fragView = inflater.from(getActivity()).inflate(R.layout.activity_curtain4, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Reads devicesBean and getArguments() without null checks, so both must be present. Every
     * later method relies on the fields filled here.
     */
    private void initView(View fragView) {
        ziId = devicesBean.getZiId();
        curtainId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        blindType = devicesBean.getBlindType();
        relatedId = devicesBean.getRelatedId();
        // A relatedStatus argument overrides the bean's value, so a caller can open the screen in
        // paired or unpaired mode whatever the bean holds.
        if (getArguments().get("relatedStatus") != null) {
            relatedStatus = getArguments().get("relatedStatus").toString();
        } else {
            relatedStatus = devicesBean.getRelatedStatus();
        }
        tv_state = (TextView) fragView.findViewById(R.id.tv_state);
        childPosition = (TextView) fragView.findViewById(R.id.tv_child_position);
        brightNessSb = (SeekBar) fragView.findViewById(R.id.sb_lightness);
        tv_brightness = (TextView) fragView.findViewById(R.id.tv_brightness);
        ll_light_control = (LinearLayout) fragView.findViewById(R.id.ll_light_control);
        aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) fragView.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) fragView.findViewById(R.id.tv_child_voice);
        // The collect checkbox receives the bean and handles its own clicks; this fragment does
        // not listen to it.
        DeviceCollectCheckBox deviceCollectCheckBox = fragView.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        childPicture = (CheckBox) fragView.findViewById(R.id.iv_child_picture);
        firstControl = (TextView) fragView.findViewById(R.id.tv_first_control);
        secondControl = (TextView) fragView.findViewById(R.id.tv_second_control);
        thirdControl = (TextView) fragView.findViewById(R.id.tv_third_control);
        chuangControlOne = fragView.findViewById(R.id.tv_first_control_chuanglian);
        chuangControlTwo = fragView.findViewById(R.id.tv_second_control_chuanglian);
        chuangControlThree = fragView.findViewById(R.id.tv_third_control_chuanglian);
        shaControlOne = fragView.findViewById(R.id.tv_first_control_shalian);
        shaControlTwo = fragView.findViewById(R.id.tv_second_control_shalian);
        shaControlThree = fragView.findViewById(R.id.tv_third_control_shalian);
        allControlOne = fragView.findViewById(R.id.tv_first_control_all);
        allControlTwo = fragView.findViewById(R.id.tv_second_control_all);
        allControlThree = fragView.findViewById(R.id.tv_third_control_all);
        firstControlIv = (ImageView) fragView.findViewById(R.id.iv_first_control);
        thirdControlIv = (ImageView) fragView.findViewById(R.id.iv_third_control);
        secondControlFl = (FrameLayout) fragView.findViewById(R.id.fl_second_control);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        ll_show_one = (LinearLayout) fragView.findViewById(R.id.ll_show_one);
        rl_show_all = (RelativeLayout) fragView.findViewById(R.id.rl_show_all);

        // childPicture gets no listener. It only reflects state through setChecked and its
        // background.
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        secondControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        chuangControlOne.setOnClickListener(this);
        chuangControlTwo.setOnClickListener(this);
        chuangControlThree.setOnClickListener(this);
        shaControlOne.setOnClickListener(this);
        shaControlTwo.setOnClickListener(this);
        shaControlThree.setOnClickListener(this);
        allControlOne.setOnClickListener(this);
        allControlTwo.setOnClickListener(this);
        allControlThree.setOnClickListener(this);

        mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
        // An empty stored name falls back to the default label, both in the title and in the state
        // text prefix.
        if (devicesBean.getDeviceName().isEmpty()) {
            deviceName = "窗帘";
            mTitleView.setHead("窗帘");
        } else {
            deviceName = devicesBean.getDeviceName();
            mTitleView.setHead(deviceName);
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Bottom-sheet positions: 1 delete, 2 move room, 3 voice help, 4 re-add
                // counterpart, 5 rename, 7 alias screen. Positions 1, 2, 4 and 5 are refused with
                // a toast for a virtual family; 3 and 7 are not.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                // A second confirmation is needed before delete. Only its position
                                // 1 calls subsetDelete, so cancelling sends nothing.
                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        switch (position) {
                                            case 1:
                                                //删除子设备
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
                            case 2:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "009");
                                intent.putExtra("deviceModel", deviceModel);
                                intent.putExtra("addressId", addressId);
                                intent.putExtra("deviceId", curtainId);
                                // Request code 1009 is the one onActivityResult checks to take
                                // back the new room name and addressId.
                                startActivityForResult(intent, 1009);
                                break;
                            case 4: // 重新添加
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                gotoReAddCurtain();

                                break;
                            case 3:
                                // The help screen gets blindType and relatedStatus so it can match
                                // the current pairing; no family check is applied here.
                                Intent intent3 = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent3.putExtra("tag", "009");
                                intent3.putExtra("blindType", blindType);
                                intent3.putExtra("relatedStatus", relatedStatus);
                                startActivity(intent3);
                                break;
                            case 5:
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog dialog3 = new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        switch (position) {
                                            case 1:
                                                // A blank or whitespace-only name closes the dialog
                                                // without a request; other names are sent untrimmed.
                                                if (TextUtils.isEmpty(positioName.trim())) return;
                                                subsetModify(positioName);
                                                break;
                                        }
                                    }
                                });
                                dialog3.setMaxEms(12);
                                // The dialog starts from the current title, which is the stored
                                // name or the default label.
                                dialog3.setOldName(mTitleView.getHead());
                                dialog3.setContent("修改设备名称");
                                dialog3.setCancleBtn(R.string.cancel);
                                dialog3.setSureBtn(R.string.sure);
                                dialog3.setCancelable(false);
                                dialog3.show();
                                break;
                            case 7:
                                Intent mIntent = new Intent(getContext(), DeviceOtherNameActivity.class);
                                mIntent.putExtra("ziId", ziId);
                                mIntent.putExtra("deviceType", devicesBean.getDeviceType());
                                mIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                                mIntent.putExtra("addressId", devicesBean.getAddressId());
                                mIntent.putExtra("deviceId", devicesBean.getId());
                                startActivity(mIntent);
                                break;
                        }
                    }
                });
                // Labels follow the pairing: paired devices get the whole-curtain texts, and
                // unpaired ones get texts for their own kind plus an offer to add the other kind
                // (sheer offers curtain, curtain offers sheer).
                if (relatedStatus.equals("1")) {
                    dialog.setContent(R.string.modify_curtains);
                    dialog.setLearn();
                    dialog.setSureBtnTxt(R.string.delete_curtains);
                } else {
                    if (blindType.equals("1")) {
                        dialog.setContent(R.string.modify_shalian);
                        dialog.setLearnTxt(R.string.add_chuanglian);
                        dialog.setSureBtnTxt(R.string.delete_shalian);
                    } else {
                        dialog.setContent(R.string.modify_chuanglian);
                        dialog.setLearnTxt(R.string.add_shalian);
                        dialog.setSureBtnTxt(R.string.delete_chuanglian);
                    }
                }
                // Models "2" and "5" also get setLearn, whatever the pairing.
                if (deviceModel.equals("2") || deviceModel.equals("5")) {
                    dialog.setLearn();
                }
                dialog.setModifyName("修改设备名称");
                dialog.setCancelable(false);
                // The window is pinned to the bottom at full width, and the gravity and params are
                // set before show().
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Model "2" is the only one that shows the travel slider and percentage label. "5" and "6"
        // also hide the voice checkbox, and other models keep it.
        if (deviceModel.equals("5") || deviceModel.equals("6")) {
            childVoiceCb.setVisibility(View.GONE);
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        } else if (deviceModel.equals("2")) {
            ll_light_control.setVisibility(View.VISIBLE);
            tv_brightness.setVisibility(View.VISIBLE);
        } else {
            ll_light_control.setVisibility(View.GONE);
            tv_brightness.setVisibility(View.GONE);
        }
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Any voiceFlag other than "1", including an empty one, shows voice as off.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // State text stays visible in every mode; its content comes later from cases 241, 242 or
        // 243.
        tv_state.setVisibility(View.VISIBLE);
        // Runs before the status query in onResume and may open the pairing prompt right away.
        setPicState();
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Log.i("Curtain5Fragment", "onProgressChanged()" + progress);
                // Only the label follows the drag; no command is sent until the finger lifts.
                tv_brightness.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("Curtain5Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
                // On release the final position goes out as a travelControl command for curtainId
                // only, never for relatedId. Example: releasing at 40 sends value "40".
                subsetControl("travelControl", curtainId, seekBar.getProgress());

            }
        });

    }


    /**
     * Starts the add flow for the counterpart of this device, passing curtainId as relatedId with
     * isReAddCurtain true. Models "1" and "3" use CurtainAndWindowClickActivity; every other model
     * uses CurtainsStepOneActivity.
     */
    private void gotoReAddCurtain() {
        Intent intent;
        if (deviceModel.equals("1") || deviceModel.equals("3")) {
            intent = new Intent(getContext(), CurtainAndWindowClickActivity.class);
        } else {
            intent = new Intent(getContext(), CurtainsStepOneActivity.class);
        }
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "009");
        // The subtype is the opposite of this device's blindType. Example: a sheer (blindType "1")
        // launches with subtype and largeClass "0", which matches the add-curtain label the menu
        // shows for it.
        if (blindType.equals("1")) {
            intent.putExtra("subtype", "0");
            intent.putExtra("largeClass", "0");
        } else {
            intent.putExtra("subtype", "1");
            intent.putExtra("largeClass", "1");
        }
        intent.putExtra("addressId", addressId);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("isReAddCurtain", true);
        intent.putExtra("relatedId", curtainId);
        startActivity(intent);
    }

    /**
     * Picks the single or the paired layout from relatedStatus and sets the picture background. It
     * reads mTitleView, so it must run after the title is set.
     */
    private void setPicState() {
        // Unpaired devices other than model "5" also get a prompt to add the counterpart on the
        // same window, shown each time initView runs.
        if (relatedStatus.equals("-1") && !deviceModel.equals("5")) {
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);
            // When isBaseZhiKong is true the picture follows blindType; otherwise the curtain
            // picture is always used.
            if (AppIdUtil.isBaseZhiKong()) {
                if (blindType.equals("1")) {
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
                } else {
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                }
            } else {
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
            ConfirmNextDialog dialog = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int position) {
                    // Both answers set relatedStatus to "0" in this fragment only, and position 1
                    // also starts the re-add flow.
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
            // The prompt text is chosen by comparing the title with the default sheer label, not
            // by blindType, so a renamed device always gets the add-sheer text.
            if (mTitleView.getHead().equals("纱帘")) {
                dialog.setContent(R.string.is_add_chuanglian);
            } else {
                dialog.setContent(R.string.is_add_shalian);
            }
            dialog.setTopTxt(R.string.same_window);
            dialog.setCancleBtn(R.string.no_add);
            dialog.setSureBtn(R.string.rec_add);
            dialog.setCancelable(false);
            dialog.show();
        } else if (relatedStatus.equals("1")) {
            ll_show_one.setVisibility(View.GONE);
            rl_show_all.setVisibility(View.VISIBLE);
        } else {
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);
            // Same picture choice as the unpaired prompt branch, but without the prompt.
            if (AppIdUtil.isBaseZhiKong()) {
                if (blindType.equals("1")) {
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
                } else {
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                }
            } else {
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The status is fetched on every resume, so returning from the room, alias or re-add
        // screens redraws open state and travel.
        queryDeviceLastInfo(curtainId, "009");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus stops calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; handleMessage assumes it
     * has not been collected.
     */
    private static class UIHandle extends Handler {
        WeakReference<Curtain5Fragment> weakReference;

        public UIHandle(Curtain5Fragment activity) {
            this.weakReference = new WeakReference<Curtain5Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every posted message goes through the same dispatcher as the network replies.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Asks subset/getLastStatus for this device. Flag 1 goes to case 242 with the parsed entity;
     * any other flag or a failure goes to case 243.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        util.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity simpleEntty = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(242);
                    message.obj = simpleEntty;
                    message.arg1 = R.string.position;
                    // The message is taken from mHandler but handled by a direct call, so it runs
                    // on whatever thread NetWorkUtil uses for its callbacks.
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(243);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(243);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * The loading dialog is shown first, so both outcome branches (63 and 170) have a dialog to
     * dismiss.
     */
    private void subsetDelete() {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        // Delete sends its data as query parameters with an empty JSON body.
        util.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 goes to 63, which closes the screen. Any other flag, or a failure, goes
                // to 170, which closes the loading dialog and shows a toast.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(170);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every control button shakes first, then sends its command. Results arrive only as error
        // toasts (170) or later state pushes.
        switch (v.getId()) {
            case R.id.tv_child_voice://语音
                ShakeUtil.setShake(getContext());
                // A CheckBox toggles itself when clicked, so its check is reset to voiceFlag here;
                // it changes only when case 87 confirms the new value.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                // Confirming asks for the opposite of the current flag: "1" sends
                                // "0", anything else sends "1".
                                if (voiceFlag.equals("1")) {
                                    subseSetVoice("0");
                                } else {
                                    subseSetVoice("1");
                                }
                                break;
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    dialog.setContent(R.string.open_voice);
                } else {
                    dialog.setContent(R.string.close_voice);
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            // Single-layout buttons always target curtainId.
            case R.id.tv_first_control://打开
                ShakeUtil.setShake(getContext());
                subsetControl("open", curtainId, 0);
                break;
            case R.id.tv_second_control://暂停
                ShakeUtil.setShake(getContext());
                subsetControl("stop", curtainId, 0);
                break;
            case R.id.tv_third_control://关闭
                ShakeUtil.setShake(getContext());
                subsetControl("close", curtainId, 0);
                break;
            case R.id.tv_first_control_chuanglian://打开窗帘
                ShakeUtil.setShake(getContext());
                // Curtain-row buttons target this device when it is the curtain (blindType "0"),
                // otherwise the paired id. Example: on a sheer screen, opening the curtain sends
                // open to relatedId.
                if (blindType.equals("0")) {
                    subsetControl("open", curtainId, 0);
                } else {
                    subsetControl("open", relatedId, 0);
                }
                break;
            case R.id.tv_second_control_chuanglian://停止窗帘
                ShakeUtil.setShake(getContext());
                if (blindType.equals("0")) {
                    subsetControl("stop", curtainId, 0);
                } else {
                    subsetControl("stop", relatedId, 0);
                }
                break;
            case R.id.tv_third_control_chuanglian://关闭窗帘
                ShakeUtil.setShake(getContext());
                if (blindType.equals("0")) {
                    subsetControl("close", curtainId, 0);
                } else {
                    subsetControl("close", relatedId, 0);
                }
                break;
            case R.id.tv_first_control_shalian://打开纱帘
                ShakeUtil.setShake(getContext());
                // Sheer-row buttons use the mirror rule: this device when blindType is "1",
                // otherwise relatedId.
                if (blindType.equals("1")) {
                    subsetControl("open", curtainId, 0);
                } else {
                    subsetControl("open", relatedId, 0);
                }
                break;
            case R.id.tv_second_control_shalian://停止纱帘
                ShakeUtil.setShake(getContext());
                if (blindType.equals("1")) {
                    subsetControl("stop", curtainId, 0);
                } else {
                    subsetControl("stop", relatedId, 0);
                }
                break;
            case R.id.tv_third_control_shalian://关闭纱帘
                ShakeUtil.setShake(getContext());
                if (blindType.equals("1")) {
                    subsetControl("close", curtainId, 0);
                } else {
                    subsetControl("close", relatedId, 0);
                }
                break;
            case R.id.tv_first_control_all:
                ShakeUtil.setShake(getContext());
                // Model "4" handles both panels with one command to curtainId. Other models send
                // two separate requests, one per id, and a failure of either shows its own toast.
                if (deviceModel.equals("4")) {
                    subsetControl("allOpen", curtainId, 0);
                } else {
                    subsetControl("open", curtainId, 0);
                    subsetControl("open", relatedId, 0);
                }
                break;
            case R.id.tv_second_control_all:
                ShakeUtil.setShake(getContext());
                if (deviceModel.equals("4")) {
                    subsetControl("allStop", curtainId, 0);
                } else {
                    subsetControl("stop", curtainId, 0);
                    subsetControl("stop", relatedId, 0);
                }
                break;
            case R.id.tv_third_control_all:
                ShakeUtil.setShake(getContext());
                if (deviceModel.equals("4")) {
                    subsetControl("allClose", curtainId, 0);
                } else {
                    subsetControl("close", curtainId, 0);
                    subsetControl("close", relatedId, 0);
                }
                break;
        }
    }

    /**
     * Sends one control command to subset/control with waitReturn "true". The body is "{}" except
     * for travelControl, where it carries the value as a JSON string. Example: vaule 40 gives
     * {"value":"40"}.
     */
    private void subsetControl(String oper, String deviceId, int vaule) {
        AdditionEntity additionEntity = new AdditionEntity();
        String body = "{}";
        if (oper.equals("travelControl")) {
            body = "{" + "\"value\":" + "\"" + String.valueOf(vaule) + "\"" + "}";
        }
        // This shake also fires for the slider, whose callback does not shake itself.
        ShakeUtil.setShake(getContext());
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("oper", oper);
        params.put("waitReturn", "true");
        util.requestPostByAsyBody("subset/control?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A successful reply changes nothing here; the shown state moves only through case
                // 241 pushes or the next 242 status.
                if (1 != simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(170);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * The parameter shadows the field; the field changes only in case 87, which receives this
     * requested value as msg.obj.
     */
    private void subseSetVoice(final String voiceFlag) {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        params.put("voiceFlag", voiceFlag);
        util.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 goes to case 87, which stores the new flag and checks the box; any other
                // flag or a failure goes to 88 with the server text.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(87);
                    message.obj = voiceFlag;
                    callBackUiThread(message);

                } else {
                    Message message = mHandler.obtainMessage(88);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(88);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Central dispatcher keyed by msg.what. Each code fixes the type of msg.obj: a String for the
     * toast codes, and a parsed entity for 242 and 71.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 80:
            case 88:
            case 170:
                // The dialog is null-checked because control errors reach 170 without
                // initLoadDialog ever having run.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The toast text is the server message or the raw failure response passed by the
                // caller.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 72:
            // Rename failures (72) only toast, because subsetModify shows no loading dialog.
            case 77:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 84:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;
            case 63:  // 删除成功
                // 63 comes only from subsetDelete after flag 1. The host closes after
                // delayFinish(1000), so the success toast is visible first.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 71:  // 名称修改成功
                // subsetModify writes the new name into devicesBean before sending 71, so the
                // title and the state prefix both read the updated name.
                deviceName = devicesBean.getDeviceName();
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 1008:
                getActivity().finish();
                break;
            case 83:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                getActivity().finish();
                break;
            case 78:
                LightListEntity deviceTypeListEntity = (LightListEntity) msg.obj;
                break;
            case 236: /// 是否本地操作
                String isOperate = (String) msg.obj;
                // Only the exact payload "1" shows the local-control icon; any other value hides
                // it.
                if (isOperate.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241: /// netty传过来的数据
                // A push can name several devices as a comma list in deviceIds. Example: "a,b"
                // becomes [a, b], and the pairing branches test membership in it. Only deviceType
                // "009" is handled.
                NettyEntity nettyEntity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                String infrared1 = nettyEntity1.getInfrared();
                String cmdType1 = nettyEntity1.getCmdType();
                String deviceIds1 = nettyEntity1.getDeviceIds();
                String[] deviceIdS1 = deviceIds1.split(",");
                List<String> deviceIdToList1 = Arrays.asList(deviceIdS1);
                if (nettyEntity1.getDeviceType() != null && nettyEntity1.getDeviceType().equals("009")) {
                    // When paired, a single push may list both ids in deviceIds, so each flag is
                    // checked on its own before the combined state is redrawn. relatedId is taken
                    // from devicesBean here, as in initView.
                    if (relatedStatus.equals("1")) {
                        relatedId = devicesBean.getRelatedId();
                        if (deviceIdToList1.contains(curtainId)) {
                            if (nettyEntity1.getOpenFlag().equals("1")) {
                                openFlag = "1";
                            } else if (nettyEntity1.getOpenFlag().equals("0")) {
                                openFlag = "0";
                            }
                        }
                        if (deviceIdToList1.contains(relatedId)) {
                            if (nettyEntity1.getOpenFlag().equals("1")) {
                                openFlag1 = "1";
                            } else if (nettyEntity1.getOpenFlag().equals("0")) {
                                openFlag1 = "0";
                            }
                        }
                        setBlindDateChanged();
                    } else {
                        // In single mode only curtainId counts. Open flags other than "1" and "0"
                        // leave the picture and text unchanged.
                        if (deviceIdToList1.contains(curtainId)) {
                            if (nettyEntity1.getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_state.setText(deviceName + "已开启");
                            } else if (nettyEntity1.getOpenFlag().equals("0")) {
                                childPicture.setChecked(false);
                                tv_state.setText(deviceName + "已关闭");
                            }
                        }
                    }
                    // An empty travelControl is shown as fully open (100). Otherwise the value
                    // must be an integer string: "35" sets the slider and label to 35.
                    if (nettyEntity1.getTravelControl().isEmpty()) {
                        brightNessSb.setProgress(100);
                        tv_brightness.setText("100%");
                    } else {
                        brightNessSb.setProgress(Integer.parseInt(nettyEntity1.getTravelControl()));
                        tv_brightness.setText(nettyEntity1.getTravelControl() + "%");
                    }
                }
                break;
            case 87:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                String flag = (String) msg.obj;
                // The flag is the value subseSetVoice asked for: 0 turns voice off and anything
                // else turns it on, keeping the field, the checkbox and the toast in step.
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
            case 242:   // 获取最新信息
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // Paired mode takes openFlag from the reply and openFlag1 from relatedLastInfo. If
                // that is missing it falls back to the bean's relatedBlind flag, and if both are
                // missing openFlag1 keeps its previous value.
                if (relatedStatus.equals("1")) {
                    openFlag = deviceStateEntity.getData().getOpenFlag();
                    if (deviceStateEntity.getData().getRelatedLastInfo() != null) {
                        openFlag1 = deviceStateEntity.getData().getRelatedLastInfo().getOpenFlag();
                    } else {
                        if (devicesBean.getRelatedBlind()!=null&&devicesBean.getRelatedBlind().getOpenFlag() != null) {
                            openFlag1 = devicesBean.getRelatedBlind().getOpenFlag();
                        }
                    }
                    setBlindDateChanged();
                } else {
                    // Unlike the push branch, any value other than "1" here shows closed.
                    if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);
                        tv_state.setText(deviceName + "已开启");
                    } else {
                        childPicture.setChecked(false);
                        tv_state.setText(deviceName + "已关闭");
                    }
                }
                // Same travel rule as the push: empty means 100, otherwise the integer string is
                // shown directly.
                if (deviceStateEntity.getData().getTravelControl().isEmpty()) {
                    brightNessSb.setProgress(100);
                    tv_brightness.setText("100%");
                } else {
                    brightNessSb.setProgress(Integer.parseInt(deviceStateEntity.getData().getTravelControl()));
                    tv_brightness.setText(deviceStateEntity.getData().getTravelControl() + "%");
                }
                break;
            case 243:
                // A failed status query in paired mode shows state "3"; single mode keeps whatever
                // is on screen.
                if (relatedStatus.equals("1")) {
                    setBlindState("3");
                }
                break;
        }
    }

    /**
     * Sends the new name to subset/modify. On flag 1 it updates devicesBean before dispatching 71,
     * and any other flag or a failure dispatches 72 with the message text.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", curtainId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "009");
        params.put("ziId", ziId);
        // The name parameter is left out when empty, although the dialog already refuses blank
        // input.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        util.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion4Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion4Entity.getFlag()) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseVersion4Entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseVersion4Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String response) {
                Message message = mHandler.obtainMessage(72);
                message.obj = response;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Turns the two open flags into a state code. Because the codes describe curtain and sheer,
     * openFlag stands for the curtain when blindType is "0" and for the sheer otherwise. Example:
     * blindType "1", openFlag "1", openFlag1 "0" means sheer open and curtain closed, giving "4".
     */
    private void setBlindDateChanged() {
        if (blindType.equals("0")) {  // 0窗帘  1纱帘
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");//窗帘纱帘都开启
                } else {
                    setBlindState("3");//窗帘开启，纱帘关闭
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("4");//窗帘关闭，纱帘开启
                } else {
                    setBlindState("2");//窗帘纱帘都关闭
                }
            }
        } else {  // 纱帘
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");//窗帘纱帘都开启
                } else {
                    setBlindState("4");//窗帘关闭，纱帘开启
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("3");//窗帘开启，纱帘关闭
                } else {
                    setBlindState("2");//窗帘纱帘都关闭
                }
            }
        }
    }

    /**
     * Stores the code and writes the matching state text; an unknown code clears the text. Only
     * when isBaseZhiKong is false does the picture change, to the closed image for code "2".
     */
    private void setBlindState(String blindState) {
        this.blindState = blindState;
        if (AppIdUtil.isBaseZhiKong()) {
            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            switch (this.blindState) {
                case "1":
                    tv_state.setText("窗帘纱帘已开启");
                    break;
                case "2":
                    tv_state.setText("窗帘纱帘已关闭");
                    break;
                case "3":
                    tv_state.setText("窗帘开启纱帘关闭");
                    break;
                case "4":
                    tv_state.setText("窗帘关闭纱帘开启");
                    break;
                default:
                    tv_state.setText("");
            }
        } else {
            switch (this.blindState) {
                case "1":
                    tv_state.setText("窗帘纱帘已开启");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                    break;
                case "2":
                    tv_state.setText("窗帘纱帘已关闭");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_close));
                    break;
                case "3":
                    tv_state.setText("窗帘开启纱帘关闭");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                    break;
                case "4":
                    tv_state.setText("窗帘关闭纱帘开启");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                    break;
                default:
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
                    tv_state.setText("");
                    break;
            }
        }
    }

    /**
     * 初始化加载提示框
     */
    private void initLoadDialog() {
        // One dialog is created on first use and reused, so every caller that shows it can dismiss
        // the same instance.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the room-change request (1009) is handled. When devicePosition is returned, the
        // label and addressId are updated together, and the result is expected to carry addressId
        // as well.
        if (requestCode == 1009) {
            if (data != null && data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
        }
    }
}
