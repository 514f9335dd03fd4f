/*
 * Shows the remote-control screen for a sweeping-robot sub-device of type "005" and switches it
 * between a learn mode and a control mode. Eight boolean tags are filled from the server's list of
 * learned keys (subset/getControlKeys, handled as message 31). They decide which button blinks,
 * which carries a learned mark, and which is dimmed or ignored, while isLearn picks whether
 * showLearn or showControl redraws the screen after each key query. In control mode a tap, or a
 * held pie-chart sector, sends a command through NettyManager when Constans.isLocalControl is set,
 * or else as an oper string to subset/control. In learn mode each key opens
 * SweepLearnGuideActivity with a key number, and the result marks that key. Server replies and
 * EventBus events all end in callBackUiThread, keyed by Message.what codes, and onCreate must run
 * before onCreateView because mHandler is handed to the chart there.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.device.tv.SweepListActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the click listener for the four text keys and the continue-learn bar; pie-chart
 * sectors use a separate listener installed by setPanClick.
 */
public class SweepA1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * One animation instance, loaded in initView and started on whichever learn target is next and
     * on the online indicator; clearAlph stops it on the learn targets.
     */
    private AlphaAnimation mAlphaAnimation;
    /**
     * Device record for this screen. Every request reads its id and model from it and initView
     * dereferences it, so it must come from getInstance or from the saved state restored in
     * onCreate before the view is built.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private View fragView;
    private String deviceIp = "";
    private ImageView localControlIv;
    /**
     * Online indicator, shown and animated when message 241 or 242 reports an openFlag of "1".
     */
    private ImageView greenCircle;
    private String userId;
    /**
     * True while the screen is in learn mode. It is set from the sweepStateTag argument, the title
     * save button, bottom-menu option 4 and the continue-learn bar, each change is followed by a
     * CanloopEvent post, and onClick and the chart listener branch on it.
     */
    private boolean isLearn;
    private String sweepName;
    /**
     * Copied from devicesBean in initView and sent with every subset request and to each launched
     * activity.
     */
    private String ziId;
    private TitleView mTitleView;
    private PieChartView chartView;
    private TextView learnInstruction;
    private TextView learnComplete;
    /**
     * learningLl holds the learn instruction text; sweepContinueLearnLl is hidden by both
     * showLearn and showControl, and only its click is wired here.
     */
    private LinearLayout learningLl;
    private LinearLayout sweepContinueLearnLl;

    /**
     * Key views. The four directions are overlays made visible while a chart sector is pressed and
     * made invisible again on release; the other four are tappable keys that control mode dims
     * when not learned.
     */
    private TextView mDown,
            mLeft,
            mUp,
            mRight,
            mOpenClose,
            mOk,
            mAlong,
            mStrong;
    /**
     * Backgrounds that blink when their key is the next one to learn; for the four directions the
     * overlay itself blinks instead.
     */
    private TextView mOpenCloseBg, mOkBg, mAlongBg, mStrongBg;
    /**
     * Learned check marks, turned on by learnShowMark and onActivityResult and turned off only by
     * clearMark.
     */
    private ImageView mDownMark, mLeftMark, mUpMark, mRightMark, mOpenCloseMark,
            mOkMark, mAlongMark, mStrongMark;

    /**
     * Created in onCreate. It queues the EventBus messages, the delayed release runnables and the
     * long-press repeat, and it supplies the Message objects used for network replies.
     */
    private UIHandle mHandler;

    /**
     * The bean is set directly on the field, not through the arguments Bundle, which the caller
     * replaces; onSaveInstanceState keeps it, so onCreate restores it after the system rebuilds
     * the fragment.
     */
    public static SweepA1Fragment getInstance(DeviceEntityV4.DataBean.DevicesBean dataBean) {
        SweepA1Fragment ia = new SweepA1Fragment();
        ia.devicesBean = dataBean;
        return ia;
    }

    /**
     * Learned state of each key. setIsLearned only ever sets them to true and no shown code resets
     * them, so a key stays learned for the life of this fragment instance. Control mode gates
     * sending on them and learn mode uses them to choose the next key.
     */
    private boolean mDownTag, mLeftTag, mUpTag, mRightTag, mOpenCloseTag, mOkTag,
            mAlongTag, mStrongTag;

    /**
     * Sector id of the last chart event (0 down, 1 left, 2 up, 3 right), overwritten on every
     * click, long click and release.
     */
    public int mId;

    /**
     * EventBus delivers this on the main thread; the JSON text is re-sent to mHandler as message
     * 241, so parsing and the indicator update run later from the handler queue rather than inside
     * the EventBus dispatch.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message msg1 = new Message();
        msg1.what = 241;
        msg1.obj = msg;
        mHandler.sendMessage(msg1);
    }

    /**
     * Same route as message 236; a text of "1" shows the local-control icon and any other text
     * hides it.
     */
    public void onEventMainThread(LocalControlEvent localControlEvent) {
        String msg = localControlEvent.getMsg();
        Log.e("nettyUtil", msg);
        Message msg1 = new Message();
        msg1.what = 236;
        msg1.obj = msg;
        mHandler.sendMessage(msg1);
    }

    /**
     * The bean is restored only when the field is still null, so a bean already set by getInstance
     * wins. mHandler is created here so it already exists when onCreateView passes it to the
     * chart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns null for a missing key, so a first creation with a saved Bundle but no
        // bean entry leaves devicesBean untouched.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    /**
     * Stores the bean as JSON under "devicesBean", the key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    /**
     * The layout is inflated without a parent. initView must run before initListener because the
     * listeners attach to views that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_sweep_control,
                null);
        initView(fragView);
        initListener();
        return fragView;
    }

    /**
     * Reads the stored user phone, the device ids and the required "sweepStateTag" argument; a
     * missing argument or bean makes this throw. On a first build all tags are false, so learn
     * mode starts by blinking the power key and control mode dims all four text keys until
     * queryStudyValue's reply redraws with real tags.
     */
    private void initView(View fragView) {
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = devicesBean.getZiId();
        // Only "0" selects learn mode; any other value, such as "1", selects control mode.
        String sweepStateTag = getArguments().get("sweepStateTag").toString();
        if (sweepStateTag.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }

        // Announces the starting mode to EventBus subscribers; every later change of isLearn posts
        // the same event.
        EventBus.getDefault().post(new CanloopEvent(isLearn));
        DeviceCollectCheckBox viewById = (DeviceCollectCheckBox) fragView
                .findViewById(R.id.tv_device_collect);
        viewById.setDevicesBean(devicesBean);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);
        greenCircle = (ImageView) fragView.findViewById(R.id.iv_online_green_circle);
        learnInstruction = (TextView) fragView.findViewById(R.id.tv_learn_instruction);
        learnComplete = (TextView) fragView.findViewById(R.id.tv_learn_complete);
        learningLl = (LinearLayout) fragView.findViewById(R.id.ll_learning);
        sweepContinueLearnLl = (LinearLayout) fragView.findViewById(R.id
                .ll_sweep_continue_learn);

        mDown = (TextView) fragView.findViewById(R.id.iv_down);
        mLeft = (TextView) fragView.findViewById(R.id.iv_left);
        mUp = (TextView) fragView.findViewById(R.id.iv_up);
        mRight = (TextView) fragView.findViewById(R.id.iv_right);
        mOpenClose = (TextView) fragView.findViewById(R.id.tv_sweep_open);
        mOk = (TextView) fragView.findViewById(R.id.tv_sweep_ok);
        mAlong = (TextView) fragView.findViewById(R.id.tv_along);
        mStrong = (TextView) fragView.findViewById(R.id.tv_strong);
        mOpenCloseBg = (TextView) fragView.findViewById(R.id.tv_sweep_open_bg);
        mOkBg = (TextView) fragView.findViewById(R.id.tv_sweep_ok_bg);
        mAlongBg = (TextView) fragView.findViewById(R.id.tv_along_bg);
        mStrongBg = (TextView) fragView.findViewById(R.id.tv_strong_bg);
        mDownMark = (ImageView) fragView.findViewById(R.id.iv_down_bg);
        mLeftMark = (ImageView) fragView.findViewById(R.id.iv_left_bg);
        mUpMark = (ImageView) fragView.findViewById(R.id.iv_up_bg);
        mRightMark = (ImageView) fragView.findViewById(R.id.iv_right_bg);
        mOpenCloseMark = (ImageView) fragView.findViewById(R.id.tv_sweep_open_mark);
        mOkMark = (ImageView) fragView.findViewById(R.id.tv_sweep_ok_mark);
        mAlongMark = (ImageView) fragView.findViewById(R.id.tv_along_mark);
        mStrongMark = (ImageView) fragView.findViewById(R.id.tv_strong_mark);
        chartView = (PieChartView) fragView.findViewById(R.id.pieChartView);
        // Four equal values, one per direction sector; their ids 0 to 3 come back through the
        // listener set by setPanClick. The chart also receives mHandler, which is why it is
        // created in onCreate.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0,
                0, 0}, 0, mHandler);
        setPanClick();
        mTitleView = (TitleView) fragView.findViewById(R.id
                .title_sweep);
        // The title falls back to the fixed name when the brand is null or empty.
        if (TextUtils.isEmpty(devicesBean.getDeviceBrand())) {
            sweepName = "扫地机";
        } else {
            sweepName = devicesBean.getDeviceBrand();
        }

        mTitleView.setHead(sweepName);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                clearAlph();
                clearMark();
                // In learn mode this title button is "save". Leaving learn mode shows control
                // mode at once and redraws it from a fresh key query. isLearn is changed before the
                // query because the reply (message 31) reads it to choose showLearn or showControl.
                // clearAlph and clearMark run first so blinking and learned marks from learn mode
                // don't carry over.
                if (isLearn) {
                    isLearn = false;
                    showControl();
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                } else {
                    // Outside learn mode the same title button opens the bottom menu. Positions 1,
                    // 2, 3, 4, 5 and 7 are handled, and any other position does nothing.
                    final DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new
                            com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int position) {
                            switch (position) {
                                case 1:
                                    // Deletion needs a second confirmation; only position 1 of the
                                    // confirm dialog calls deleteChildDevice.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                                            new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                                @Override
                                                public void callback(int position) {
                                                    if (position == 1) {
                                                        deleteChildDevice("005", ziId);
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
                                    // Request 1009 comes back to onActivityResult, which takes a
                                    // "deviceName" extra as the new title.
                                    Intent intent = new Intent(getContext(), SweepListActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "name");
                                    intent.putExtra("id", devicesBean.getId());
                                    intent.putExtra("deviceType", "005");
                                    startActivityForResult(intent, 1009);
                                    break;
                                case 3:
                                    Intent intent1 = new Intent(getContext(), VoiceDeclareActivity.class);
                                    intent1.putExtra("tag", "005");
                                    startActivity(intent1);
                                    break;
                                case 4:
                                    // This only sets the flag and starts a key query. The screen
                                    // switches to learn mode when message 31 arrives and calls
                                    // showLearn, which is why clearAlph and clearMark already ran
                                    // above.
                                    isLearn = true;
                                    queryStudyValue();
                                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                                    break;
                                case 5:
                                    // Virtual homes are refused with a toast before the rename
                                    // dialog opens.
                                    if (AddressNameUtil.isVirtual(ziId)){
                                        ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                        return;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(),
                                            new Callback1() {
                                                @Override
                                                public void callback(int position, String positioName) {
                                                    if (position == 1) {
                                                        //确认处理
                                                        if (TextUtils.isEmpty(positioName.trim())) {
                                                            return;
                                                        } else {
                                                            subsetModify(positioName);
                                                        }
                                                    }
                                                }
                                            });
                                    // Limits the input length and pre-fills the field with the
                                    // current title.
                                    confirmNameDialog.setMaxEms(12);
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 7:
                                    //设备别名
                                    Intent intent2 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent2.putExtra("ziId", ziId);
                                    intent2.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent2.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent2.putExtra("addressId", devicesBean.getAddressId());
                                    intent2.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    });
                    deviceBottomDialog.setContent();
                    deviceBottomDialog.setCancelable(false);
                    // The dialog window is anchored to the bottom and widened to the full screen
                    // width before it is shown.
                    Window window = deviceBottomDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(attributes);
                    deviceBottomDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The animation must be loaded before showLearn below, since showLearnInstruction starts
        // it on the next key to learn.
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim
                        .alpha_anim_device);

        // Draws the mode at once from the current tags; the reply to the following query redraws
        // it with the server's learned keys.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        queryStudyValue();
    }
    /**
     * POSTs the device identity and the given ziId to subset/delete. Flag 1 becomes message 23,
     * which toasts success and calls delayFinish with 2000; any other flag or a failed request
     * becomes message 24, which toasts the server or error text. The Message is passed straight to
     * callBackUiThread, not queued on mHandler.
     */
    private void deleteChildDevice(String type, String zi) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", zi);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" +
                                respone);
                        SimpleEntty share = JSON.parseObject(respone, SimpleEntty.class);
                        if (1 == share.getFlag()) {
                            Message msg = mHandler.obtainMessage(23);
                            msg.obj = share;
                            callBackUiThread(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(24);
                            msg.obj = share.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message msg = mHandler.obtainMessage(24);
                        msg.obj = res;
                        callBackUiThread(msg);
                    }
                });
    }
    /**
     * Hides the completion text and all eight learned marks, so marks from one learn session don't
     * carry into control mode or the next session.
     */
    private void clearMark() {
        learnComplete.setVisibility(View.GONE);
        mOpenCloseMark.setVisibility(View.GONE);
        mUpMark.setVisibility(View.GONE);
        mDownMark.setVisibility(View.GONE);
        mLeftMark.setVisibility(View.GONE);
        mRightMark.setVisibility(View.GONE);
        mOkMark.setVisibility(View.GONE);
        mStrongMark.setVisibility(View.GONE);
        mAlongMark.setVisibility(View.GONE);
    }

    /**
     * Stops blinking on every target showLearnInstruction can start: the four backgrounds and the
     * four direction overlays.
     */
    private void clearAlph() {
        mAlongBg.clearAnimation();
        mStrongBg.clearAnimation();
        mOkBg.clearAnimation();
        mRight.clearAnimation();
        mLeft.clearAnimation();
        mDown.clearAnimation();
        mUp.clearAnimation();
        mOpenCloseBg.clearAnimation();
    }

    /**
     * The title button becomes the more-menu icon, both learn panels hide, and controlShowAlph
     * dims the unlearned text keys.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        controlShowAlph();
    }

    /**
     * Each text key is half transparent and disabled until its tag is set, and a disabled view
     * receives no clicks, so onClick never sends for an unlearned key. Directions are not handled
     * here; onUp checks their tags before sending.
     */
    private void controlShowAlph() {
        if (!mOpenCloseTag) {
            mOpenClose.setAlpha(0.5f);
            mOpenClose.setEnabled(false);
        } else {
            mOpenClose.setAlpha(1.0f);
            mOpenClose.setEnabled(true);
        }
        if (!mAlongTag) {
            mAlong.setAlpha(0.5f);
            mAlong.setEnabled(false);
        } else {
            mAlong.setAlpha(1.0f);
            mAlong.setEnabled(true);
        }
        if (!mOkTag) {
            mOk.setAlpha(0.5f);
            mOk.setEnabled(false);
        } else {
            mOk.setAlpha(1.0f);
            mOk.setEnabled(true);
        }
        if (!mStrongTag) {
            mStrong.setAlpha(0.5f);
            mStrong.setEnabled(false);
        } else {
            mStrong.setAlpha(1.0f);
            mStrong.setEnabled(true);
        }
    }

    /**
     * The title button becomes the save text, every text key is enabled so any key can be learned
     * again, the learned marks are shown, and then the next key to learn starts blinking.
     */
    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        learnComplete.setVisibility(View.GONE);
        learningLl.setVisibility(View.VISIBLE);
        sweepContinueLearnLl.setVisibility(View.GONE);
        setLearnAlph();
        learnShowMark();

        showLearnInstruction();
    }

    /**
     * Walks the keys in a fixed order (power, up, down, left, right, charge, edgewise, strong) and
     * blinks the first one whose tag is false, with its label in learnInstruction. For example,
     * with power and up learned, the down overlay blinks with its label. When all eight tags are
     * set, the panel hides and learnComplete shows.
     */
    private void showLearnInstruction() {
        if (!mOpenCloseTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Switch);
            mOpenCloseBg.startAnimation(mAlphaAnimation);
        } else if (!mUpTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向上");
            mUp.startAnimation(mAlphaAnimation);
        } else if (!mDownTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向下");
            mDown.startAnimation(mAlphaAnimation);
        } else if (!mLeftTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向左");
            mLeft.startAnimation(mAlphaAnimation);
        } else if (!mRightTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("向右");
            mRight.startAnimation(mAlphaAnimation);
        } else if (!mOkTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText("回充");
            mOkBg.startAnimation(mAlphaAnimation);
        } else if (!mAlongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Edgeways_mode);
            mAlongBg.startAnimation(mAlphaAnimation);
        } else if (!mStrongTag) {
            clearAlph();
            learningLl.setVisibility(View.VISIBLE);
            learnInstruction.setText(R.string.Strong_mode);
            mStrongBg.startAnimation(mAlphaAnimation);
        } else {
            learningLl.setVisibility(View.GONE);
            learnComplete.setVisibility(View.VISIBLE);
            clearAlph();
        }
    }

    /**
     * Undoes controlShowAlph so unlearned keys can be tapped to start learning them.
     */
    private void setLearnAlph() {
        mOpenClose.setAlpha(1.0f);
        mOpenClose.setEnabled(true);
        mAlong.setAlpha(1.0f);
        mAlong.setEnabled(true);
        mOk.setAlpha(1.0f);
        mOk.setEnabled(true);
        mStrong.setAlpha(1.0f);
        mStrong.setEnabled(true);
    }

    /**
     * Only turns marks on; a key whose tag is false keeps whatever visibility its mark already
     * had.
     */
    private void learnShowMark() {
        if (mOpenCloseTag) {
            mOpenCloseMark.setVisibility(View.VISIBLE);
        }
        if (mAlongTag) {
            mAlongMark.setVisibility(View.VISIBLE);
        }
        if (mOkTag) {
            mOkMark.setVisibility(View.VISIBLE);
        }
        if (mStrongTag) {
            mStrongMark.setVisibility(View.VISIBLE);
        }
        if (mDownTag) {
            mDownMark.setVisibility(View.VISIBLE);
        }
        if (mLeftTag) {
            mLeftMark.setVisibility(View.VISIBLE);
        }
        if (mUpTag) {
            mUpMark.setVisibility(View.VISIBLE);
        }
        if (mRightTag) {
            mRightMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GETs subset/getControlKeys for this device. Flag 1 becomes message 31, which updates the
     * tags and redraws the mode isLearn holds at that moment; any other flag or a failure becomes
     * message 32, which callBackUiThread has no branch for, so the current drawing stays.
     */
    private void queryStudyValue() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> sMap = new HashMap<>();
        sMap.put("deviceId", devicesBean.getId());
        sMap.put("deviceModel", devicesBean.getDeviceModel());
        sMap.put("deviceType", "005");
        sMap.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getControlKeys?", sMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                Key5Entity share = JSON.parseObject(respone, Key5Entity.class);
                if (1 == share.getFlag()) {
                    Message msg = mHandler.obtainMessage(31);
                    msg.obj = share;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(32);
                    msg.obj = share.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String res) {
                Message msg = mHandler.obtainMessage(32);
                msg.obj = res;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Only these five views use onClick; the direction sectors are handled by the chart listener
     * from setPanClick.
     */
    private void initListener() {
        mOpenClose.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrong.setOnClickListener(this);
        mAlong.setOnClickListener(this);
        sweepContinueLearnLl.setOnClickListener(this);
    }

    /**
     * Sectors are 0 down, 1 left, 2 up, 3 right. In learn mode a click shows the overlay and opens
     * the learn guide, and the release hides the overlay after 200 ms. In control mode a click
     * only updates enabled state; a long press starts a repeating send when
     * PieChartView.isLongPressing is set, and the release either cancels that repeat or sends one
     * command after 200 ms.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                mId = item.getId();
                if (isLearn) {
                    switch (mId) {
                        case 0:
                            mDown.setVisibility(View.VISIBLE);
                            // Guide numbers follow toLearnByNmber's numbering: 3 down, 4 left, 2
                            // up, 5 right. The number returns through request 1004 and
                            // onActivityResult shows the matching mark, so 3 shows mDownMark.
                            toLearnByNmber(3);
                            break;
                        case 1:
                            mLeft.setVisibility(View.VISIBLE);
                            toLearnByNmber(4);
                            break;
                        case 2:
                            mUp.setVisibility(View.VISIBLE);
                            toLearnByNmber(2);
                            break;
                        case 3:
                            mRight.setVisibility(View.VISIBLE);
                            toLearnByNmber(5);
                            break;
                    }
                } else {
                    Log.i("OnTouchListener", "点击---处理" + mId);
                    switch (mId) {
                        case 0:
                            // An unlearned direction is only disabled here; the send itself waits
                            // for onUp, which checks the same tag again.
                            if (!mDownTag) {
                                mDown.setClickable(false);
                                mDown.setEnabled(false);

                            } else {
                                mDown.setEnabled(true);
                                mDown.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if (!mLeftTag) {
                                mLeft.setEnabled(false);
                            } else {
                                mLeft.setEnabled(true);
                                mLeft.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (!mUpTag) {
                                mUp.setEnabled(false);
                            } else {
                                mUp.setEnabled(true);
                                mUp.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if (!mRightTag) {
                                mRight.setEnabled(false);
                            } else {
                                mRight.setEnabled(true);
                                mRight.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFanLongClick(FanItem item) {
                mId = item.getId();
                if (!isLearn) {
                    // Long presses are handled only while the static
                    // PieChartView.isLongPressing flag is set. Otherwise a long press does
                    // nothing here, and the release goes through the delayed tap path in onUp.
                    if (PieChartView.isLongPressing) {
                        Log.i("OnTouchListener", "处理长按---处理" + mId);
                        switch (mId) {
                            case 0:
                                //向下------长按/抬起
                                if (!mDownTag) {
                                    mDown.setClickable(false);
                                    mDown.setEnabled(false);
                                } else {
                                    mDown.setEnabled(true);
                                    mDown.setVisibility(View.VISIBLE);
                                    // Direction codes are 0503 down, 0504 left, 0502 up and 0505
                                    // right, the same codes onUp sends for a single tap.
                                    longPressSao("0503");
                                }
                                break;
                            case 1:
                                if (!mLeftTag) {
                                    mLeft.setEnabled(false);
                                } else {
                                    mLeft.setEnabled(true);
                                    mLeft.setVisibility(View.VISIBLE);
                                    longPressSao("0504");
                                }
                                break;
                            case 2:
                                if (!mUpTag) {
                                    mUp.setEnabled(false);
                                } else {
                                    mUp.setEnabled(true);
                                    mUp.setVisibility(View.VISIBLE);
                                    longPressSao("0502");
                                }
                                break;
                            case 3:
                                if (!mRightTag) {
                                    mRight.setEnabled(false);
                                } else {
                                    mRight.setEnabled(true);
                                    mRight
                                            .setVisibility(View.VISIBLE);
                                    longPressSao("0505");
                                }
                                break;
                        }
                    }

                }
            }

            @Override
            public void onUp(FanItem item) {
                mId = item.getId();
                if (isLearn) {
                    // The id is taken when the runnable is posted, so it acts on the sector
                    // released, even if another is touched within those 200 ms.
                    final int pressedId = mId;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (pressedId) {
                                case 0:
                                    mDown.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    mLeft.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    mUp.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    mRight.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    }, 200);
                } else {
                    // Ends a long press. cancleLongPress removes the single longPressRepeat, so it
                    // stops whichever direction was started, whatever sector id this release
                    // carries.
                    if(PieChartView.isLongPressing){
                        Log.i("OnTouchListener", "处理长按---处理抬起" + mId);
                        switch (mId) {
                            case 0:
                                //向下------长按/抬起
                                mDown.setVisibility(View.INVISIBLE);
                                cancleLongPress("0503");
                                break;
                            case 1:
                                mLeft.setVisibility(View.INVISIBLE);
                                cancleLongPress("0504");
                                break;
                            case 2:
                                mUp.setVisibility(View.INVISIBLE);
                                cancleLongPress("0502");
                                break;
                            case 3:
                                mRight.setVisibility(View.INVISIBLE);
                                cancleLongPress("0505");
                                break;
                        }
                    }else{
                        // Capturing the id keeps the delayed send tied to this release. A tap on
                        // an unlearned direction sends nothing and only hides the overlay.
                        final int pressedId = mId;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("OnTouchListener", "点击---处理抬起" + pressedId);
                                switch (pressedId) {
                                    case 0:
                                        //向下------抬起
                                        if (mDownTag) {
                                            // Local control vibrates and sends the code through
                                            // NettyManager; otherwise subset/control gets the oper
                                            // name, and subsetControl does its own vibration.
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0503"));
                                            } else {
                                                subsetControl("down");
                                            }
                                        }
                                        mDown.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        if (mLeftTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0504"));
                                            } else {
                                                subsetControl("left");
                                            }
                                        }
                                        mLeft.setVisibility(View.INVISIBLE);
                                        break;
                                    case 2:
                                        if (mUpTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0502"));
                                            } else {
                                                subsetControl("up");
                                            }
                                        }
                                        mUp.setVisibility(View.INVISIBLE);
                                        break;
                                    case 3:
                                        if (mRightTag) {
                                            if (Constans.isLocalControl) {
                                                ShakeUtil.setShake(getContext());
                                                NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0505"));
                                            } else {
                                                subsetControl("right");
                                            }
                                        }
                                        mRight.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    /** The held direction's repeat (longPressSao), stopped by cancleLongPress. */
    private Runnable longPressRepeat;

    /**
     * Removing the pending repeat before its next 300 ms tick means nothing more is sent after the
     * release.
     */
    private void cancleLongPress(String cancle) {
        mHandler.removeCallbacks(longPressRepeat);
    }

    /**
     * Holding a direction ("0502" up to "0505" right) sends it as a tap on release would, now and
     * every 300 ms until the release calls cancleLongPress.
     */
    private void longPressSao(final String look) {
        // Maps a code to its oper name from the last two digits, for example "0503" gives 3 − 2 =
        // index 1, which is "down". Callers pass only 0502 to 0505, which give indices 0 to 3.
        final String oper = new String[]{"up", "down", "left", "right"}[Integer.parseInt(look.substring(2)) - 2];
        // Drops any repeat still pending from an earlier long press, so only one repeat runs at a
        // time.
        mHandler.removeCallbacks(longPressRepeat);
        longPressRepeat = new Runnable() {
            @Override
            public void run() {
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(look));
                } else {
                    subsetControl(oper);
                }
                // Reschedules itself, so sending goes on every 300 ms until cancleLongPress
                // removes it.
                mHandler.postDelayed(this, 300);
            }
        };
        // The first send happens immediately rather than 300 ms later.
        longPressRepeat.run();
    }

    /**
     * Opens the learn guide for one key with request 1004. Numbers 1 to 8 mean power, up, down,
     * left, right, charge, edgewise and strong, the same numbering onActivityResult uses to pick a
     * mark.
     */
    private void toLearnByNmber(int number) {
        Intent intent5 = new Intent(getContext(), SweepLearnGuideActivity.class);
        intent5.putExtra("learnGuide", number);
        intent5.putExtra("ziId", ziId);
        intent5.putExtra("deviceType", "005");
        intent5.putExtra("deviceId", devicesBean.getId());
        intent5.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent5, 1004);
    }

    /**
     * In learn mode the four text keys open guide numbers 1, 6, 7 and 8. In control mode they send
     * codes 0506, 0501, 0507 and 0508 locally, or the opers power, charge, edgewise and strong to
     * the server; those keys get here only when controlShowAlph has enabled them.
     */
    @Override
    public void onClick(View view) {
        if (isLearn) {
            switch (view.getId()) {
                case R.id.tv_sweep_open:
                    toLearnByNmber(1);
                    break;
                case R.id.tv_sweep_ok:
                    toLearnByNmber(6);
                    break;
                case R.id.tv_along:
                    toLearnByNmber(7);
                    break;
                case R.id.tv_strong:
                    toLearnByNmber(8);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.tv_sweep_open:
                    //开关机
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0506"));
                    } else {
                        subsetControl("power");
                    }
                    break;
                case R.id.tv_sweep_ok:
                    //自动回冲
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0501"));
                    } else {
                        subsetControl("charge");
                    }
                    break;
                case R.id.tv_along:
                    //边扫
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0507"));
                    } else {
                        subsetControl("edgewise");
                    }
                    break;
                case R.id.tv_strong:
                    //强力
                    if (Constans.isLocalControl) {
                        ShakeUtil.setShake(getContext());
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0508"));
                    } else {
                        subsetControl("strong");
                    }
                    break;
                case R.id.ll_sweep_continue_learn:
                    // Enters learn mode the same way as bottom-menu option 4: the redraw waits for
                    // message 31.
                    isLearn = true;
                    queryStudyValue();
                    EventBus.getDefault().post(new CanloopEvent(isLearn));
                    break;
            }
        }
    }

    /**
     * POSTs the oper name to subset/control after a vibration. A flag-1 reply shows nothing; any
     * other flag or a failed request becomes message 170, which toasts the text.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> sMap = new HashMap<>();
        sMap.put("deviceId", devicesBean.getId());
        sMap.put("deviceModel", devicesBean.getDeviceModel());
        sMap.put("deviceType", "005");
        sMap.put("ziId", ziId);
        sMap.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", sMap, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("subsetControl", "ShareDeviceActivity onSuccess()" +
                                respone);
                        SimpleEntty share = JSON.parseObject(respone, SimpleEntty.class);
                        if (1 == share.getFlag()) {
                        } else {
                            Message msg = mHandler.obtainMessage(170);
                            msg.obj = share.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message msg = mHandler.obtainMessage(170);
                        msg.obj = res;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * Holds the fragment only through a WeakReference. Runnables posted with postDelayed run
     * directly and skip handleMessage, so only sent messages, here 241 and 236, arrive in
     * handleMessage.
     */
    private static class UIHandle extends Handler {
        WeakReference<SweepA1Fragment> weakReference;

        public UIHandle(SweepA1Fragment sweepA1Fragment) {
            weakReference = new WeakReference<>(sweepA1Fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SweepA1Fragment sweepA1Fragment = weakReference.get();
            sweepA1Fragment.callBackUiThread(msg);
        }
    }

    /**
     * One dispatch on Message.what for both handler messages and network replies: 23 delete done,
     * 24, 170 and 62 toast text, 31 learned keys, 71 and 72 rename result, 241 and 242 online
     * indicator, 236 local-control icon. Any other code, such as 32 or 243, does nothing.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;

            case 170:
            case 24:
            case 62:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 31:
                Key5Entity share = (Key5Entity) msg.obj;
                // The tags are updated before the redraw so showLearn or showControl reads the new
                // state.
                setIsLearned(share);
                if (isLearn) {
                    showLearn();
                } else {
                    showControl();
                }
                break;
            // Takes the title from the bean, whose name subsetModify set just before sending this
            // message.
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 72:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // Reacts only to entries for device type "005" that carry a non-empty openFlag; "1"
            // lights and animates the indicator and toasts, and any other value hides it.
            case 241://客户端的控制音信响应
                String msg1 = msg.obj.toString();
                NettyEntity nettyEntity = JSON.parseObject(msg1,
                        NettyEntity.class);
                if (nettyEntity.getDeviceType().equals("005") && !TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                    if (nettyEntity.getOpenFlag().equals("1")) {
                        greenCircle.setVisibility(View.VISIBLE);
                        greenCircle.startAnimation(mAlphaAnimation);
                        ToastUtil.show(getContext(), "扫地机已打开");
                    } else {
                        greenCircle.setVisibility(View.GONE);
                        greenCircle.clearAnimation();
                    }
                }
                break;
            case 242:
                // Status reply from queryDeviceLastInfo; it follows the same indicator rule as
                // 241, without the toast.
                DeviceStateEntity entity = (DeviceStateEntity) msg.obj;
                if (entity.getData().getOpenFlag().equals("1")) {
                    greenCircle.setVisibility(View.VISIBLE);
                    greenCircle.startAnimation(mAlphaAnimation);
                } else {
                    greenCircle.setVisibility(View.GONE);
                    greenCircle.clearAnimation();
                }
                break;
            // The text comes from a LocalControlEvent through onEventMainThread.
            case 236://局域网控制
                String msg3 = (String) msg.obj;
                if (msg3.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * The name is sent only when non-empty. On flag 1 the bean's name is updated first, then
     * message 71 sets the title from the bean; any other flag or a failed request becomes message
     * 72 and toasts the text.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> sMap = new HashMap<>();
        sMap.put("deviceId", devicesBean.getId());
        sMap.put("deviceModel", devicesBean.getDeviceModel());
        sMap.put("deviceType", devicesBean.getDeviceType());
        sMap.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) sMap.put("name", deviceName);
        netWorkUtil.requestPostByAsyBody("subset/modify?", sMap, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("subsetModify", "ShareDeviceActivity onSuccess()" +
                                respone);
                        BaseVersion5Entity share = JSON.parseObject(respone, BaseVersion5Entity.class);
                        if (1 == share.getFlag()) {
                            devicesBean.setDeviceName(deviceName);
                            Message msg = mHandler.obtainMessage(71);
                            msg.obj = share;
                            callBackUiThread(msg);
                        } else {
                            Message msg = mHandler.obtainMessage(72);
                            msg.obj = share.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String res) {
                        Message msg = mHandler.obtainMessage(72);
                        msg.obj = res;
                        callBackUiThread(msg);
                    }
                });
    }

    // Marks every key the server reports as already learned.
    private void setIsLearned(Key5Entity share) {
        List<Key5Entity.DataBean> data = share.getData();
        // A missing or empty list leaves every tag unchanged, so a reply can never clear a key's
        // learned state.
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                // Names outside these eight are ignored; a null name makes the string switch
                // throw.
                switch (data.get(i).getName()) {
                    case "power":
                        mOpenCloseTag = true;
                        break;
                    case "charge":
                        mOkTag = true;
                        break;
                    case "edgewise":
                        mAlongTag = true;
                        break;
                    case "strong":
                        mStrongTag = true;
                        break;
                    case "down":
                        mDownTag = true;
                        break;
                    case "left":
                        mLeftTag = true;
                        break;
                    case "up":
                        mUpTag = true;
                        break;
                    case "right":
                        mRightTag = true;
                        break;
                }
            }
        }
    }

    /**
     * Refreshes the online indicator each time the screen resumes. In learn mode it also
     * re-queries the keys, which is how a key learned in SweepLearnGuideActivity gets its tag and
     * the blinking moves on to the next key.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(devicesBean.getId(), "005");
        if (isLearn) {
            queryStudyValue();
        }
    }

    /**
     * Pairs with the register call in onCreate so no further events reach this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * GETs subset/getLastStatus. Flag 1 becomes message 242, which reads getData().getOpenFlag();
     * any other flag or a failed request becomes message 243, which callBackUiThread has no branch
     * for, so the indicator is left as it is.
     */
    private void queryDeviceLastInfo(String id, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> sMap = new HashMap<>();
        sMap.put("deviceId", id);
        sMap.put("deviceType", deviceType);
        sMap.put("deviceModel", devicesBean.getDeviceModel());
        sMap.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", sMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity share = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == share.getFlag()) {
                    Message msg = mHandler.obtainMessage(242);
                    msg.obj = share;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(243);
                    msg.obj = share.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String res) {
                Message msg = mHandler.obtainMessage(243);
                msg.obj = res;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Request 1004 shows the mark for the returned "learnGuide" number, and the tag itself is set
     * later by the key query in onResume. Request 1009 replaces the title and sweepName with the
     * trimmed "deviceName" extra. Both cases need a non-null data Intent carrying the extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1004:
                //学习
                if (data != null && data.getExtras().get("learnGuide") != null) {
                    // The extra must be an Integer; a number outside 1 to 8 changes nothing.
                    int learnGuide = (Integer) data.getExtras().get("learnGuide");
                    switch (learnGuide) {
                        case 1:
                            mOpenCloseMark.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mUpMark.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mDownMark.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            mLeftMark.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            mRightMark.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            mOkMark.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            mAlongMark.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            mStrongMark.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                break;
            case 1009:
                //修改名称
                if (data != null && null != data.getExtras().get("deviceName")) {
                    sweepName = data.getExtras().get("deviceName").toString().trim();
                    mTitleView.setHead(sweepName);
                }
                break;
        }
    }
}
