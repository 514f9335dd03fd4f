/*
 * Drives one infrared-style fan sub-device in one of two modes. In learn mode, each of seven
 * buttons opens a guide that records that key. In control mode, each learned button sends its key
 * name to the server. The learned keys come from a server query whose reply sets seven boolean
 * flags, and those flags decide which buttons are enabled, marked with a check or pulsing. Network
 * replies and EventBus events are wrapped in Message objects with a numeric what code and handled
 * by one switch method that updates the screen. The device record must be set by the factory
 * method or restored from saved state before the view is built, and the starting mode comes from
 * the "fanStateTag" argument.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanList1Activity;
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
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves both modes: it checks isLearn and either opens a learn guide or sends a
 * control key for the same button.
 */
public class FanA1Fragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    private Context context;

    private TextView timingBg;
    private ImageView winReduceIv;
    private TextView windReduce;//风速减
    private TextView timing;
    private TextView windSpeed;//风速加
    private TextView windType;
    private TextView shakeHead;
    private TextView openFan;
    private TextView closeFan;
    private TextView shakeheadbg;
    private TextView windSpeedBg;
    private TextView windReduceBg;
    private TextView openFanBg;
    private TextView closeFanBg;
    private TextView windTypeBg;

    /**
     * Loaded fresh in showLearn and read by showLearnInstruction, so showLearnInstruction must not
     * run before showLearn has set it.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Set by getInstance rather than through the arguments bundle, so onSaveInstanceState keeps it
     * as JSON. Nearly every method reads its id and model, so it must be non-null before
     * onCreateView runs.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Copied from devicesBean in initView and sent with every request and every started screen.
     */
    private String ziId;

    private ImageView windAddIv;
    private ImageView fanBladeIv;
    private TitleView mTitleView;

    /**
     * Each flag becomes true once the server's key list contains the matching name (power,
     * speedplus, oscillation, speedreduce, mode, timer, poweroff). setIsLearned only ever sets
     * them to true and nothing here clears them, so a later query can add learned keys but never
     * remove one.
     */
    private boolean openTag = false;
    private boolean shakeTag = false;
    private boolean windTag = false;
    private boolean windReduceTag = false;
    private boolean timeTag = false;
    private boolean windTypeTag = false;
    private boolean closeTag = false;
    /**
     * True while in learn mode. Starts as true only when the "fanStateTag" argument is "0". It is
     * switched by the title function button, by bottom-dialog option 4 and by the continue-learn
     * row.
     */
    private boolean isLearn;

    private ImageView openFanMark;
    private ImageView closeFanMark;
    private ImageView timingMark;
    private ImageView windSpeedMark;
    private ImageView windReduceMark;
    private ImageView shakeHeadMark;
    private ImageView windTypeMark;
    private LinearLayout fanTopLl;
    private TextView learnInstruction;
    /**
     * Started on the blade image when a status reply or push event reports the open flag "1", and
     * cleared otherwise.
     */
    private RotateAnimation rotateAnimation;
    private ImageView localControlIv;
    private TextView learnComplete;
    private LinearLayout learningLl;
    private LinearLayout fanContinueLearnLl;
    /**
     * The device brand, the default fan string when the brand is empty, or the name returned by
     * the list screen for request 1009.
     */
    private String fanName;
    private String userId;

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread for each posted event
     * of the parameter type while the fragment is registered (from onCreate to onDestroy). The raw
     * JSON is forwarded as code 241 and parsed in callBackUiThread.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * Forwarded as code 236; callBackUiThread shows the local-control icon only when the message
     * text is exactly "1".
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * Only the field is set here, so the caller must also supply arguments containing
     * "fanStateTag", which initView reads unconditionally.
     */
    public static FanA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        FanA1Fragment fragment = new FanA1Fragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment through its no-argument constructor the field is
        // empty, so the JSON copy written by onSaveInstanceState is parsed back. A field that is
        // already set is left as it is.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is paired with unregister in onDestroy, so both onEventMainThread
        // handlers stay active across view rebuilds until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Only the JSON string is saved; with a null record nothing is written and onCreate
            // has nothing to restore.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_fan_learn, null);
        // initView must run first because initListener attaches listeners to the views it looks
        // up.
        initView(fragView);
        initListener();
        return fragView;
    }

    private void initView(View fragView) {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = devicesBean.getZiId();
        // The argument must be present; "0" selects learn mode and any other value selects control
        // mode.
        String state = getArguments().get("fanStateTag").toString();
        if (state.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        // Posts the starting mode so other EventBus subscribers learn whether the device screen is
        // in learn mode. Every later mode change posts the event again.
        EventBus.getDefault().post(new CanloopEvent(isLearn));
        windAddIv = (ImageView) fragView.findViewById(R.id.iv_wind_add);
        winReduceIv = (ImageView) fragView.findViewById(R.id.iv_wind_reduce);

        DeviceCollectCheckBox deviceCollectCheckBox = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        fanBladeIv = (ImageView) fragView.findViewById(R.id.iv_fan_blade);
        openFanMark = (ImageView) fragView.findViewById(R.id.tv_fan_open_mark);
        closeFanMark = (ImageView) fragView.findViewById(R.id.tv_fan_close_mark);
        timingMark = (ImageView) fragView.findViewById(R.id.tv_timing_mark);
        windSpeedMark = (ImageView) fragView.findViewById(R.id.tv_wind_speed_mark);
        windReduceMark = (ImageView) fragView.findViewById(R.id.tv_tv_windreduce_mark);
        shakeHeadMark = (ImageView) fragView.findViewById(R.id.tv_shake_head_mark);
        windTypeMark = (ImageView) fragView.findViewById(R.id.tv_wind_type_mark);

        openFan = (TextView) fragView.findViewById(R.id.tv_fan_open);
        closeFan = (TextView) fragView.findViewById(R.id.tv_fan_close);
        openFanBg = (TextView) fragView.findViewById(R.id.tv_fan_open_bg);
        closeFanBg = (TextView) fragView.findViewById(R.id.tv_fan_close_bg);


        timing = (TextView) fragView.findViewById(R.id.tv_timing);
        timingBg = (TextView) fragView.findViewById(R.id.tv_timing_bg);


        windSpeed = (TextView) fragView.findViewById(R.id.tv_wind_speed);
        windSpeedBg = (TextView) fragView.findViewById(R.id.tv_wind_speed_bg);

        windReduce = (TextView) fragView.findViewById(R.id.tv_tv_windreduce);
        windReduceBg = (TextView) fragView.findViewById(R.id.tv_tv_windreduce_bg);

        shakeHead = (TextView) fragView.findViewById(R.id.tv_shake_head);
        shakeheadbg = (TextView) fragView.findViewById(R.id.tv_shake_head_bg);

        windType = (TextView) fragView.findViewById(R.id.tv_wind_type);
        windTypeBg = (TextView) fragView.findViewById(R.id.tv_wind_type_bg);

        fanTopLl = (LinearLayout) fragView.findViewById(R.id.ll_fan_top);
        learnInstruction = (TextView) fragView.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) fragView.findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) fragView.findViewById(R.id.ll_learning);
        fanContinueLearnLl = (LinearLayout) fragView.findViewById(R.id.ll_fan_continue_learn);

        mTitleView = (TitleView) fragView.findViewById(R.id.title_fan);
        // A null or empty brand falls back to the string resource R.string.fan for the title.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())) {
            fanName = getString(R.string.fan);
        } else {
            fanName = devicesBean.getDeviceBrand();
        }
        mTitleView.setHead(fanName);
        mTitleView.clearBackGroud();

        // The cast requires the anim resource to load as a single RotateAnimation; a resource that
        // loads as a set would fail here.
        rotateAnimation = (RotateAnimation) android.view.animation.AnimationUtils.loadAnimation(getContext(), R.anim.rotate360_fan_anim);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                clearAlph();
                if (isLearn) {
                    isLearn = false;
                    showControl();
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // The bottom sheet reports a position: 1 delete, 2 list screen, 3 voice
                    // statement, 4 re-enter learn mode, 5 rename, 6 nothing, 7 alternative names.
                    DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int position) {
                            switch (position) {
                                case 1:
                                    ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int position) {
                                            // Only the confirm position 1 deletes; any other
                                            // position just closes the dialog.
                                            if (position == 1) {
                                                deleteChildDevice("003", ziId);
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
                                    // Started with request code 1009; a "deviceName" extra in its
                                    // result replaces the title in onActivityResult.
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), FanList1Activity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "name");
                                    intent.putExtra("id", devicesBean.getId());
                                    intent.putExtra("deviceType", "003");
                                    startActivityForResult(intent, 1009);
                                    break;
                                case 3://语音申明
                                    Intent intent1 = new Intent();
                                    intent1.setClass(getContext(), VoiceDeclareActivity.class);
                                    intent1.putExtra("tag", "003");
                                    startActivity(intent1);
                                    break;
                                case 4:
                                    // Sets the mode but leaves the visible layout alone: the view
                                    // switches only when the key query replies with code 31, which
                                    // calls showLearn because isLearn is now true.
                                    isLearn = true;
                                    queryStudyValue();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 5:
                                    // 虚拟家庭不允许操作
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirm = new ConfirmNameDialog(getContext(),
                                            new Callback1() {
                                                @Override
                                                public void callback(int position, String positioName) {
                                                    if (position == 1) {
                                                        // Names that are blank after trimming are ignored,
                                                        // while the untrimmed text is what gets sent to
                                                        // subsetModify.
                                                        if (TextUtils.isEmpty(positioName.trim())) {
                                                            return;
                                                        }
                                                        subsetModify(positioName);
                                                    }
                                                }
                                            });
                                    // Limits input to 12 ems and pre-fills the dialog with the
                                    // current title text.
                                    confirm.setMaxEms(12);
                                    confirm.setOldName(mTitleView.getHead());
                                    confirm.setContent("修改设备名称");
                                    confirm.setCancleBtn(R.string.cancel);
                                    confirm.setSureBtn(R.string.sure);
                                    confirm.setCancelable(false);
                                    confirm.show();
                                    break;
                                case 6:
                                    break;
                                case 7:
                                    // Passes the full device identity (zi id, type, model, address
                                    // and device id) to the alternative-name screen.
                                    Intent others = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    others.putExtra("ziId", ziId);
                                    others.putExtra("deviceType",devicesBean.getDeviceType());
                                    others.putExtra("deviceModel",devicesBean.getDeviceModel());
                                    others.putExtra("addressId",devicesBean.getAddressId());
                                    others.putExtra("deviceId",devicesBean.getId());
                                    startActivity(others);
                                    break;
                            }
                        }
                    });
                    dialog.setContent();
                    dialog.setCancelable(false);
                    // Pins the sheet to the bottom of the screen at full width.
                    Window window = dialog.getWindow();
                    //得到对话框的布局参数，并修改
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams p = window.getAttributes();
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(p);
                    dialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The flags are all still false at this point, so the control view first appears with
        // every button dimmed and disabled until reply 31 redraws it.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        queryStudyValue();
        // When AppIdUtil.isBaseZhiKong() returns true the blade image is hidden; later start and
        // clear calls on it change nothing visible.
        if (AppIdUtil.isBaseZhiKong()) {
            fanBladeIv.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the pulse on all seven key backgrounds; each highlight step calls this first so only
     * one background pulses at a time.
     */
    private void clearAlph() {
        shakeheadbg.clearAnimation();
        windSpeedBg.clearAnimation();
        windReduceBg.clearAnimation();
        timingBg.clearAnimation();
        openFanBg.clearAnimation();
        closeFanBg.clearAnimation();
        windTypeBg.clearAnimation();
    }

    /**
     * Posts to subset/delete with the identity fields and an empty JSON body. A reply flag of 1
     * becomes code 23, a success toast followed by delayFinish(2000). Any other flag, or a request
     * failure, becomes code 24 and toasts the message text.
     */
    private void deleteChildDevice(String deviceType, String ziId) {
        NetWorkUtil workUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();

        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        workUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty deleteChildDeviceEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (deleteChildDeviceEntty.getFlag() == 1) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = deleteChildDeviceEntty;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 24;
                    message.obj = deleteChildDeviceEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 24;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Switches the title to the more icon, hides the learning panels and check marks, then gives
     * each button full opacity and enables it only if its key is learned. Unlearned buttons drop
     * to half opacity and are disabled. For example, with only "power" learned, the open button
     * works and the other six stay at 0.5. The two speed buttons also dim their arrow images.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        fanTopLl.setVisibility(View.GONE);
        learningLl.setVisibility(View.GONE);
        clearMark();
        fanContinueLearnLl.setVisibility(View.GONE);
        if (!windTag) {
            windSpeed.setAlpha(0.5f);
            windAddIv.setAlpha(0.5f);
            windSpeed.setEnabled(false);
        } else {
            windSpeed.setAlpha(1.0f);
            windAddIv.setAlpha(1.0f);
            windSpeed.setEnabled(true);
        }
        if (!windReduceTag) {
            windReduce.setAlpha(0.5f);
            winReduceIv.setAlpha(0.5f);
            windReduce.setEnabled(false);
        } else {
            windReduce.setAlpha(1.0f);
            winReduceIv.setAlpha(1.0f);
            windReduce.setEnabled(true);
        }
        if (!shakeTag) {
            shakeHead.setAlpha(0.5f);
            shakeHead.setEnabled(false);
        } else {
            shakeHead.setAlpha(1.0f);
            shakeHead.setEnabled(true);
        }
        if (!openTag) {
            openFan.setAlpha(0.5f);
            openFan.setEnabled(false);
        } else {
            openFan.setAlpha(1.0f);
            openFan.setEnabled(true);
        }
        if (!closeTag) {
            closeFan.setAlpha(0.5f);
            closeFan.setEnabled(false);
        } else {
            closeFan.setAlpha(1.0f);
            closeFan.setEnabled(true);
        }
        if (!timeTag) {
            timing.setAlpha(0.5f);
            timing.setEnabled(false);
        } else {
            timing.setAlpha(1.0f);
            timing.setEnabled(true);
        }
        if (!windTypeTag) {
            windType.setAlpha(0.5f);
            windType.setEnabled(false);
        } else {
            windType.setAlpha(1.0f);
            windType.setEnabled(true);
        }
    }

    /**
     * Hides all seven check marks; learnShowMark and onActivityResult are what show them again.
     */
    private void clearMark() {
        openFanMark.setVisibility(View.GONE);
        closeFanMark.setVisibility(View.GONE);
        windSpeedMark.setVisibility(View.GONE);
        windReduceMark.setVisibility(View.GONE);
        timingMark.setVisibility(View.GONE);
        windTypeMark.setVisibility(View.GONE);
        shakeHeadMark.setVisibility(View.GONE);
    }


    /**
     * Shows the top learning panel, replaces the title icon with the save text and enables every
     * button so keys can be learned in any order. It then marks the keys already learned and
     * highlights the next one. The alpha animation must be loaded before showLearnInstruction uses
     * it.
     */
    private void showLearn() {
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim_device);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        fanTopLl.setVisibility(View.VISIBLE);
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        fanContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();
        showLearnInstruction();
    }

    /**
     * Picks the first unlearned key in a fixed order: open, speed up, speed down, oscillation,
     * mode, timer, close. It shows that key's instruction and pulses its background. For example,
     * with power and speedplus learned, the third branch runs, shows the speed-reduce text and
     * pulses windReduceBg. When all seven are learned, the learning row is hidden and the
     * completion text is shown.
     */
    private void showLearnInstruction() {
        if (!openTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            learnInstruction.setText(R.string.open);
            clearAlph();
            openFanBg.startAnimation(mAlphaAnimation);
        } else if (!windTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_speed_add);
            windSpeedBg.startAnimation(mAlphaAnimation);
        } else if (!windReduceTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_speed_reduce);
            windReduceBg.startAnimation(mAlphaAnimation);
        } else if (!shakeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.shake_head);
            shakeheadbg.startAnimation(mAlphaAnimation);
        } else if (!windTypeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.wind_type);
            windTypeBg.startAnimation(mAlphaAnimation);
        } else if (!timeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(R.string.time);
            timingBg.startAnimation(mAlphaAnimation);
        } else if (!closeTag) {
            learningLl.setVisibility(View.VISIBLE);
            learnComplete.setVisibility(View.GONE);
            clearAlph();
            learnInstruction.setText(getString(R.string.close));
            closeFanBg.startAnimation(mAlphaAnimation);
        } else {
            clearAlph();
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores full opacity and enables all seven buttons, undoing the dimming from showControl.
     */
    private void setLearnAlph() {
        windSpeed.setAlpha(1.0f);
        windAddIv.setAlpha(1.0f);
        windSpeed.setEnabled(true);
        windReduce.setAlpha(1.0f);
        winReduceIv.setAlpha(1.0f);
        windReduce.setEnabled(true);
        shakeHead.setAlpha(1.0f);
        shakeHead.setEnabled(true);
        openFan.setAlpha(1.0f);
        openFan.setEnabled(true);
        closeFan.setAlpha(1.0f);
        closeFan.setEnabled(true);
        windType.setAlpha(1.0f);
        windType.setEnabled(true);
        timing.setAlpha(1.0f);
        timing.setEnabled(true);
    }

    /**
     * Only makes marks visible and never hides one, so a mark shown earlier stays until
     * showControl calls clearMark.
     */
    private void learnShowMark() {
        if (windTag) {
            windSpeedMark.setVisibility(View.VISIBLE);
        }
        if (windReduceTag) {
            windReduceMark.setVisibility(View.VISIBLE);
        }
        if (shakeTag) {
            shakeHeadMark.setVisibility(View.VISIBLE);
        }
        if (openTag) {
            openFanMark.setVisibility(View.VISIBLE);
        }
        if (timeTag) {
            timingMark.setVisibility(View.VISIBLE);
        }
        if (windTypeTag) {
            windTypeMark.setVisibility(View.VISIBLE);
        }
        if (closeTag) {
            closeFanMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GETs subset/getControlKeys for this device with the type fixed to "003". A flag of 1 becomes
     * code 31, which updates the flags and redraws whichever mode is active. Any other flag, or a
     * failure, becomes code 32, which has no branch in callBackUiThread, so nothing changes on
     * screen.
     */
    private void queryStudyValue() {
        NetWorkUtil workUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        workUtil.requestGetByAsy("subset/getControlKeys?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity key5Entity = JSON.parseObject(respone, Key5Entity.class);

                if (key5Entity.getFlag() == 1) {

                    Message message = Message.obtain();
                    message.what = 31;
                    message.obj = key5Entity;
                    callBackUiThread(message);

                } else {
                    Message message = Message.obtain();
                    message.what = 32;
                    message.obj = key5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 32;
                message.obj = respone;
                callBackUiThread(message);
            }
        });


    }

    /**
     * The continue-learn row shares this listener; onClick handles it only in the control branch.
     */
    private void initListener() {
        openFan.setOnClickListener(this);
        closeFan.setOnClickListener(this);
        timing.setOnClickListener(this);
        windSpeed.setOnClickListener(this);
        windReduce.setOnClickListener(this);
        shakeHead.setOnClickListener(this);
        windType.setOnClickListener(this);
        fanContinueLearnLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isLearn) {
            switch (v.getId()) {
                case R.id.tv_fan_close:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_fan_open:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_shake_head:
                    toLearnByNmber(2);
                    break;
                case R.id.tv_timing:
                    toLearnByNmber(4);
                    break;
                case R.id.tv_tv_windreduce:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_wind_speed:
                    toLearnByNmber(3);
                    break;
                case R.id.tv_wind_type:
                    toLearnByNmber(5);
                    break;
            }

        } else {
            switch (v.getId()) {
                case R.id.tv_fan_close:
                    subsetControl("poweroff");
                    break;
                case R.id.tv_fan_open:
                    subsetControl("power");
                    break;
                case R.id.tv_shake_head:
                    subsetControl("oscillation");
                    break;
                case R.id.tv_timing:
                    subsetControl("timer");
                    break;
                case R.id.tv_tv_windreduce:
                    subsetControl("speedreduce");
                    break;
                case R.id.tv_wind_speed:
                    subsetControl("speedplus");
                    break;
                case R.id.tv_wind_type:
                    subsetControl("mode");
                    break;
                case R.id.ll_fan_continue_learn:
                    // Same sequence as bottom-dialog option 4: the layout changes only when the
                    // key query replies.
                    isLearn = true;
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
            }
        }
    }

    /**
     * Started with request code 1004 so the returned "learnGuide" number can mark the learned key
     * without waiting for the next query.
     */
    private void toLearnByNmber(int number) {
        Intent learnIntent = new Intent(getContext(), LearnGuideActivity.class);
        learnIntent.putExtra("learnGuide", number);
        learnIntent.putExtra("ziId", ziId);
        learnIntent.putExtra("deviceType", "003");
        learnIntent.putExtra("deviceId", devicesBean.getId());
        learnIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(learnIntent, 1004);
    }

    /**
     * Calls ShakeUtil.setShake before sending, then POSTs subset/control with the key name as
     * "oper". A successful reply shows nothing; only a flag other than 1, or a request failure,
     * toasts the message through code 170. The blade state is updated by push event 241 or by the
     * status query instead.
     */
    private void subsetControl(String key) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil workUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "003");
        params.put("ziId", ziId);
        params.put("oper", key);
        workUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty subsetControlEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (subsetControlEntty.getFlag() != 1) {
                    Message message = Message.obtain();
                    message.what = 170;
                    message.obj = subsetControlEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 170;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Every network reply and event routes through this switch on the what code; codes with no
     * case, such as 32 and 243, are dropped.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 24:
            // These codes all carry a plain String message that is shown as a toast.
            case 170:
            case 22:
            case 62:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 242:
                // Reply to the last-status query: an open flag of "1" spins the blade, and
                // anything else stops it.
                DeviceStateEntity deviceHeartEntty = (DeviceStateEntity) msg.obj;
                boolean heartTag = deviceHeartEntty.getData().getOpenFlag().equals("1");
                if (heartTag) {
                    fanBladeIv.startAnimation(rotateAnimation);
                } else {
                    fanBladeIv.clearAnimation();
                }
                break;
            case 21:
                AddChildDeviceEntity AddChildDeviceEntty = (AddChildDeviceEntity) msg.obj;
                ToastUtil.show(getContext(), AddChildDeviceEntty.getMsg());
                break;
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                // Delete succeeded: shows the toast, then calls BaseFragment's delayFinish with
                // 2000.
                delayFinish(2000);
                break;
            case 31:
                Key5Entity key5Entity = (Key5Entity) msg.obj;
                // The flags must be updated before the redraw, because both showLearn and
                // showControl read them.
                setIsLearned(key5Entity);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            case 241:
                // Push events for other device type codes are ignored. An empty open flag leaves
                // the blade unchanged. "1" spins it and shows the opened toast; any other value
                // stops it.
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("003")) {
                    if (!TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                        if (nettyEntity.getOpenFlag().equals("1")) {
                            fanBladeIv.startAnimation(rotateAnimation);
                            ToastUtil.show(getContext(), "风扇已打开");
                        } else {
                            fanBladeIv.clearAnimation();
                        }
                    }
                }
                break;
            case 71:
                  // subsetModify stores the new name in devicesBean before sending code 71, so the
                  // title reads the updated value.
                  mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String)msg.obj);
                break;
        }
    }

    /**
     * A null or empty key list returns without touching any flag. Names outside the seven known
     * keys are skipped, and a repeated name just sets the same flag again.
     */
    private void setIsLearned(Key5Entity key5Entity) {
        List<Key5Entity.DataBean> data = key5Entity.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String controlState = data.get(i).getName();
            switch (controlState) {
                case "power":
                    openTag = true;
                    break;
                case "speedplus":
                    windTag = true;
                    break;
                case "oscillation":
                    shakeTag = true;
                    break;
                case "speedreduce":
                    windReduceTag = true;
                    break;
                case "mode":
                    windTypeTag = true;
                    break;
                case "timer":
                    timeTag = true;
                    break;
                case "poweroff":
                    closeTag = true;
                    break;

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "003");
        if (isLearn) {
            queryStudyValue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Sends the name only when it is non-empty, and takes the device type from the record rather
     * than the fixed "003". A success flag updates the record and the title through code 71. Any
     * other flag, or a failure, toasts through code 72.
     */
    private void subsetModify(String deviceName) {
        NetWorkUtil workUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        workUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (baseVersion5Entity.getFlag() == 1) {
                    devicesBean.setDeviceName(deviceName);
                    Message message = Message.obtain();
                    message.what = 71;
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 72;
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 72;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }
    /**
     * Sends the given id and type plus the record's model and the zi id. Flag 1 becomes code 242
     * for the blade animation. Other replies and failures become code 243, which has no branch in
     * callBackUiThread.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil workUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        workUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity deviceLastInfoEntty = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == deviceLastInfoEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 242;
                    message.obj = deviceLastInfoEntty;
                    message.arg1 = R.string.position;

                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 243;
                    message.obj = deviceLastInfoEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 243;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1004:
                if (intent != null && intent.getExtras().get("learnGuide") != null) {
                    switch ((Integer) intent.getExtras().get("learnGuide")) {
                        case 1:
                            openFanMark.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            shakeHeadMark.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            windSpeedMark.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            timingMark.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            windTypeMark.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            closeFanMark.setVisibility(View.VISIBLE);
                            break;
                        case 7:

                            windReduceMark.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
            case 1009:
                // The returned name is trimmed and becomes both fanName and the title text.
                if (intent != null && intent.getExtras().get("deviceName") != null) {
                    fanName = intent.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(fanName);
                }

                break;
        }
    }

    /**
     * Forwards each handled message to callBackUiThread while holding the fragment only through a
     * WeakReference, so a queued message does not keep the fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<FanA1Fragment> weakReference;

        public UIHandle(FanA1Fragment activity) {
            weakReference = new WeakReference<FanA1Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
}
