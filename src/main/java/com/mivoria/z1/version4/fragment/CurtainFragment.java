/*
 * Shows and controls one curtain device, or a linked pair of curtains on the same window, inside a
 * host activity. The device bean comes from getInstance or from JSON kept in onSaveInstanceState.
 * initView copies its codes and flags into fields and binds the views, then setPicState picks the
 * single or paired layout from relatedStatus. Taps send open, stop or close codes through
 * ExecSendUtil, NettyManager or studyAndControllBlind, chosen by control keys, app id and the
 * local-control flag. EventBus events and other results become Message codes, and callBackUiThread
 * handles them all to update the picture, voice switch and position text.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.new433.curtain.CurtainModifyActivity;
import com.mivoria.z1.new433.curtain.CurtainsReAddOneActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.ExecSendUtil;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class CurtainFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    /**
     * Initialised to an empty string and not changed anywhere in this class.
     */
    private String deviceIp = "";
    /**
     * Source of every device field read in initView. It is set straight on the instance by
     * getInstance and rebuilt from saved JSON in onCreate after the system recreates the fragment.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Raw codes for this device, sent as they are on the ExecSendUtil and studyAndControllBlind
     * paths, and wrapped by ToolsUtil.completeAiInfo for NettyManager.
     */
    private String openCode;
    private String stopCode;
    private String closeCode;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Compared against "1" and "0" to choose titles, pictures, menu text, which code of a linked
     * pair a button sends, and how the two open flags map to a picture state.
     */
    private String blindType;
    private TextView childPosition;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;
    private TextView firstControl;
    private TextView secondControl;
    private TextView thirdControl;
    private TextView chuangControlOne;
    private TextView chuangControlTwo;
    private TextView chuangControlThree;
    private TextView shaControlOne;
    private TextView shaControlTwo;
    private TextView shaControlThree;
    private TextView allControlOne;
    private TextView allControlTwo;
    private TextView allControlThree;
    private String addressName;
    private String addressId;
    private String voiceFlag;
    private String curtainId;
    private LinearLayout ll_show_one;
    private RelativeLayout rl_show_all;
    /**
     * Codes of the related blind. They are filled only when setPicState sees relatedStatus "1" and
     * stay null otherwise, so only the linked-pair buttons inside rl_show_all should read them.
     */
    private String openCodeX;
    private String stopCodeX;
    private String closeCodeX;
    /**
     * Open state of this device, "1" open and "0" closed. It starts at "1" until a report or state
     * query arrives.
     */
    private String openFlag = "1";
    /**
     * Open state of the related blind, kept in the same format. setBlindDateChanged combines it
     * with openFlag.
     */
    private String openFlag1 = "1";
    /**
     * Never assigned in this class. The re-add intent sends curtainId under the "relatedId" key
     * instead.
     */
    private String relatedId;
    /**
     * "1" means a linked pair and "-1" triggers the add-companion prompt; any other value shows
     * the single layout. The value from the arguments takes priority over the one in the bean.
     */
    private String relatedStatus;

    private String ziId;

    //开关图片的显示状态值
    private String blindState;

    private FrameLayout secondControlFl;
    private ImageView firstControlIv;
    private ImageView thirdControlIv;
    private ImageView localControlIv;

    /**
     * EventBus 2 calls methods named onEventMainThread on the main thread for each posted event of
     * the parameter type. Registration happens in onCreate. A message equal to "Curtai4Activity"
     * closes the host activity.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("Curtai4Activity")) {
            getActivity().finish();
        }
    }

    /**
     * Sends the local-control state through callBackUiThread as message 236, so event delivery and
     * other results share one switch.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * Sends the raw JSON device report on as message 241. callBackUiThread parses it there into a
     * NettyEntity.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        callBackUiThread(message);
    }

    /**
     * The bean is set on the field rather than put in arguments. initView still calls
     * getArguments(), so the caller must attach an arguments bundle before the view is created.
     */
    public static CurtainFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        CurtainFragment fragment = new CurtainFragment();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null only when the system rebuilt the fragment with its no-arg constructor.
        // The JSON written by onSaveInstanceState then restores the bean before initView reads it.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            // Serialised with fastjson because the bean travels as a field, not as a Parcelable
            // argument.
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the container's layout params are not applied to the root.
        fragView = View.inflate(getActivity(), R.layout.activity_curtain4, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        // Every field read here comes from devicesBean, which getInstance sets directly on the
        // instance, or onCreate restores from saved state. setPicState, the menu and the click
        // handlers rely on these fields being filled
        // before they run.
        ziId = devicesBean.getZiId();
        curtainId = devicesBean.getId();
        openCode = devicesBean.getOpenCode();
        stopCode = devicesBean.getStopCode();
        closeCode = devicesBean.getCloseCode();
        addressId = devicesBean.getAddressId();
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        blindType = devicesBean.getBlindType();
        // A "relatedStatus" argument overrides the bean's value. Any object stored there is
        // converted to text by string concatenation.
        if (getArguments().get("relatedStatus") != null) {
            relatedStatus = getArguments().get("relatedStatus") + "";
        } else {
            relatedStatus = devicesBean.getRelatedStatus();
        }

        childPosition = view.findViewById(R.id.tv_child_position);
        childVoiceCb = view.findViewById(R.id.tv_child_voice);
        DeviceCollectCheckBox deviceCollect = view.findViewById(R.id.tv_device_collect);
        deviceCollect.setDevicesBean(devicesBean);
        childPicture = view.findViewById(R.id.iv_child_picture);

        firstControl = view.findViewById(R.id.tv_first_control);
        secondControl = view.findViewById(R.id.tv_second_control);
        thirdControl = view.findViewById(R.id.tv_third_control);
        chuangControlOne = view.findViewById(R.id.tv_first_control_chuanglian);
        chuangControlTwo = view.findViewById(R.id.tv_second_control_chuanglian);
        chuangControlThree = view.findViewById(R.id.tv_third_control_chuanglian);
        shaControlOne = view.findViewById(R.id.tv_first_control_shalian);
        shaControlTwo = view.findViewById(R.id.tv_second_control_shalian);
        shaControlThree = view.findViewById(R.id.tv_third_control_shalian);
        allControlOne = view.findViewById(R.id.tv_first_control_all);
        allControlTwo = view.findViewById(R.id.tv_second_control_all);
        allControlThree = view.findViewById(R.id.tv_third_control_all);
        firstControlIv=view.findViewById(R.id.iv_first_control);
        thirdControlIv=view.findViewById(R.id.iv_third_control);
        secondControlFl=view.findViewById(R.id.fl_second_control);
        localControlIv=view.findViewById(R.id.iv_local_control);

        ll_show_one = view.findViewById(R.id.ll_show_one);
        rl_show_all = view.findViewById(R.id.rl_show_all);

        // One listener handles every control. onClick tells them apart by view id.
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


        // setHead here is a default. setPicState later replaces the title according to blindType
        // and relatedStatus.
        mTitleView = view.findViewById(R.id.title_light4);
        mTitleView.setHead(R.string.curtains);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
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
                // Menu actions: 1 asks for confirmation and then deletes by curtainId, 2 opens the
                // modify screen under request code 250 (read back in onActivityResult), 3 opens
                // the voice declaration screen, and 4 starts re-adding the companion curtain.
                DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int i) {
                        switch (i) {
                            case 1: //删除设备

                                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int index) {
                                        if (index == 1) {
                                            delBlindEntity(curtainId);
                                        }
                                    }
                                });

                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();

                                break;
                            case 2://修改设备
                                Intent intent = new Intent(getContext(), CurtainModifyActivity.class);
                                intent.putExtra("blindType", blindType);
                                intent.putExtra("curtainId", curtainId);
                                intent.putExtra("deviceAddress", addressId);
                                startActivityForResult(intent, 250);
                                break;
                            case 3: //语音申明
                                Intent intent2 = new Intent(getContext(), VoiceDeclareActivity.class);

                                intent2.putExtra("tag", "009");
                                intent2.putExtra("blindType", blindType);
                                intent2.putExtra("relatedStatus", relatedStatus);
                                startActivity(intent2);
                                break;
                            case 4://重新添加
                                gotoReAddCurtain();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // In a linked pair the labels speak of both curtains and the learn entry is set
                // through setLearn. Otherwise the labels name this curtain type and offer to add
                // the other type.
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
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                dialog.show();

            }
        });
        childPosition.setText(addressName);
        // Only the exact string "1" checks the voice box. Any other value, or a missing value
        // treated as text, leaves it unchecked.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);

        } else {
            childVoiceCb.setChecked(false);

        }
        // Must run after the views and fields above are set, because it reads relatedStatus,
        // blindType and the title view.
        setPicState();

    }

    /**
     * 跳转到重新添加帘子的Activity
     */
    private void gotoReAddCurtain() {
        // Starts pairing a companion for this curtain. It passes this curtain's codes and id so
        // the new device can be linked to it.
        Intent intent = new Intent(getContext(), CurtainsReAddOneActivity.class);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "009");
        // largeClass is the opposite of this curtain's type: blindType "1" sends "0", and any
        // other type sends "1".
        if (blindType.equals("1")) {
            intent.putExtra("largeClass", "0");
        } else {
            intent.putExtra("largeClass", "1");
        }
        intent.putExtra("isFirst", "0");
        intent.putExtra("addressId", "0");
        intent.putExtra("deviceAddress", addressId);
        // Intent extras are keyed, so this addressId replaces the "0" put two lines above.
        intent.putExtra("addressId", addressId);

        intent.putExtra("relatedId", curtainId);


        intent.putExtra("openCode", openCode);
        intent.putExtra("closeCode", closeCode);
        intent.putExtra("stopCode", stopCode);
        startActivity(intent);
    }

    private void setPicState() {
        // With "-1" the picture and title come from blindType, and then a dialog offers to add the
        // companion. Both answers set relatedStatus to "0", so later logic treats the device as
        // single.
        if (relatedStatus.equals("-1")) {
            if (blindType.equals("1")) {
                mTitleView.setHead(R.string.curtain_sha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
            } else {
                mTitleView.setHead(R.string.curtains);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }

            ConfirmNextDialog dialog = new ConfirmNextDialog(getContext(), new Callback() {
                @Override
                public void callback(int index) {

                    switch (index) {
                        case 0:
                            relatedStatus = "0";
                            break;
                        case 1:
                            relatedStatus = "0";
                            gotoReAddCurtain();
                        default:
                            break;
                    }
                }
            });
            // The prompt wording is chosen by matching the title's shown text against a fixed
            // literal, not by reading blindType.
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
            mTitleView.setHead(R.string.curtains);

            // Reads the related blind's codes for the paired buttons. This branch needs
            // getRelatedBlind() to be present.
            openCodeX = devicesBean.getRelatedBlind().getOpenCode();
            stopCodeX = devicesBean.getRelatedBlind().getStopCode();
            closeCodeX = devicesBean.getRelatedBlind().getCloseCode();

            ll_show_one.setVisibility(View.GONE);
            rl_show_all.setVisibility(View.VISIBLE);

        } else {
            ll_show_one.setVisibility(View.VISIBLE);
            rl_show_all.setVisibility(View.GONE);

            if (blindType.equals("1")) {

                mTitleView.setHead(R.string.curtain_sha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_shalian_open_close));
            } else {

                mTitleView.setHead(R.string.curtains);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtain_open_close));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the latest device state each time the fragment resumes. "009" is the same
        // device type that the re-add, voice-declare and report checks use.
        queryDeviceLastInfo(curtainId, "009");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Static handler holding only a weak reference, so pending messages do not keep the fragment
     * alive. Each message goes to callBackUiThread on the handler's thread.
     */
    private static class UIHandle extends Handler {

        WeakReference<CurtainFragment> weakReference;

        public UIHandle(CurtainFragment activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the fragment has been collected.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * 选择位置
     */
    private void showPositionBottom(final String id, final String tag, String addressId) {
        // The inflated layout is used only as the anchor view for showAtLocation.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_curtains, null);
        PositionPopupWindow positionPopupWindow = new PositionPopupWindow(getContext(), addressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String result, List<String> conditionList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + result + conditionList.toString());
                // Only tag "0" acts. A result of "13" maps to address "0", and any other number is
                // shifted up by one, so "5" becomes "6". Integer.valueOf throws on text that is
                // not a number.
                switch (tag) {
                    case "0":
                        if (result.equals("13")) {
                            updateBlindEntityName("0", id);
                        } else {
                            int newId = Integer.valueOf(result) + 1;
                            updateBlindEntityName(newId + "", id);
                        }
                        break;
                    case "1":

                        break;
                }
            }
        });
        positionPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更新切帘详情
     *
     * @param addressId
     * @param id
     */
    private void updateBlindEntityName(String addressId, String id) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the checkbox flips it at once. The next lines restore it from voiceFlag, so
            // it changes only after the server result arrives as message 87.
            case R.id.tv_child_voice: {
                //语音控制开关
                ShakeUtil.setShake(getContext());
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {

                    childVoiceCb.setChecked(false);
                }

                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int index) {
                        if (index == 1) {
                            // Requests the opposite of the current flag: 0 when voice is on, 1
                            // when it is off.
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0, "id");
                            } else {
                                allowVoiceControll(1, "id");
                            }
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
            }
            break;
            case R.id.tv_first_control: {
                //打开
                ShakeUtil.setShake(getContext());

                // When learned control keys exist, open, stop and close use the first command of
                // keys 0, 1 and 2. Stop and close therefore need at least two and three keys.
                // Without keys, the stored code is sent.
                if (devicesBean.getControlKeys().size() != 0) {
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(), devicesBean.getControlKeys().get(0).getCmds().get(0), ziId);
                } else {
                    // Local control sends the code wrapped by completeAiInfo with "02" through
                    // NettyManager. Otherwise the raw code goes to studyAndControllBlind.
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(openCode, "02"));
                    } else {
                        studyAndControllBlind(openCode);
                    }

                }


            }
            break;


            case R.id.tv_second_control: {
                //停止
                ShakeUtil.setShake(getContext());
                if (devicesBean.getControlKeys().size() != 0) {
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(), devicesBean.getControlKeys().get(1).getCmds().get(0), ziId);
                } else {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(stopCode, "02"));
                    } else {
                        studyAndControllBlind(stopCode);
                    }

                }


            }
            break;
            case R.id.tv_third_control: {
                //关闭
                ShakeUtil.setShake(getContext());
                if (devicesBean.getControlKeys().size() != 0) {
                    ExecSendUtil.getInstance();
                    ExecSendUtil.execSend(getContext(), devicesBean.getControlKeys().get(2).getCmds().get(0), ziId);
                } else {
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(closeCode, "02"));
                    } else {
                        studyAndControllBlind(closeCode);
                    }

                }
            }
            break;
            case R.id.tv_first_control_chuanglian:
                ///联动
                //打开
                setControlType("1", ToolsUtil.completeAiInfo(openCodeX, "02"), openCodeX, ToolsUtil.completeAiInfo(openCode, "02"), openCode);

                break;

            case R.id.tv_second_control_chuanglian: {
                //停止
                //联动
                setControlType("1", ToolsUtil.completeAiInfo(stopCodeX, "02"), stopCodeX, ToolsUtil.completeAiInfo(stopCode, "02"), stopCode);

            }
            break;
            case R.id.tv_third_control_chuanglian: {
                //关闭
                //联动
                setControlType("1", ToolsUtil.completeAiInfo(closeCodeX, "02"), closeCodeX, ToolsUtil.completeAiInfo(closeCode, "02"), closeCode);

            }
            break;
            case R.id.tv_first_control_shalian: {
                //打开
                //联动
                setControlType("0", ToolsUtil.completeAiInfo(openCodeX, "02"), openCodeX, ToolsUtil.completeAiInfo(openCode, "02"), openCode);

            }
            break;
            case R.id.tv_second_control_shalian: {
                //停止
                //联动
                setControlType("0", ToolsUtil.completeAiInfo(stopCodeX, "02"), stopCodeX, ToolsUtil.completeAiInfo(stopCode, "02"), stopCode);

            }
            break;
            case R.id.tv_third_control_shalian: {
                //关闭
                //联动
                setControlType("0", ToolsUtil.completeAiInfo(closeCodeX, "02"), closeCodeX, ToolsUtil.completeAiInfo(closeCode, "02"), closeCode);

            }
            break;
            case R.id.tv_first_control_all: {
                //打开
                //联动全
                setControlType("1", ToolsUtil.completeAiInfo(openCodeX, "02"), openCodeX, ToolsUtil.completeAiInfo(openCode, "02"), openCode);
                setControlType("0", ToolsUtil.completeAiInfo(openCodeX, "02"), openCodeX, ToolsUtil.completeAiInfo(openCode, "02"), openCode);

            }
            break;
            case R.id.tv_second_control_all: {
                //停止
                //联动全
                setControlType("1", ToolsUtil.completeAiInfo(stopCodeX, "02"), stopCodeX, ToolsUtil.completeAiInfo(stopCode, "02"), stopCode);
                setControlType("0", ToolsUtil.completeAiInfo(stopCodeX, "02"), stopCodeX, ToolsUtil.completeAiInfo(stopCode, "02"), stopCode);

            }
            break;
            case R.id.tv_third_control_all: {
                //关闭
                //联动全
                setControlType("1", ToolsUtil.completeAiInfo(closeCodeX, "02"), closeCodeX, ToolsUtil.completeAiInfo(closeCode, "02"), closeCode);
                setControlType("0", ToolsUtil.completeAiInfo(closeCodeX, "02"), closeCodeX, ToolsUtil.completeAiInfo(closeCode, "02"), closeCode);
            }
            break;
            default:
                break;
        }
    }

    /**
     * blindType_1 decides which half of the pair is addressed. On a match the related codes (the X
     * arguments) are used, otherwise this device's codes. Under isBaseZhiKong the raw code goes
     * through ExecSendUtil with ziId. Otherwise the wrapped code goes through NettyManager when
     * local control is on, or the raw code goes to studyAndControllBlind.
     */
    private void setControlType(String blindType_1, String nettyOpenCodeX, String infraredOpenCode, String nettyOpenCode, String infraredOpenCode1) {
        if (AppIdUtil.isBaseZhiKong()) {
            if (blindType.equals(blindType_1)) {

                ExecSendUtil.getInstance();
                ExecSendUtil.execSend(getContext(), infraredOpenCode, ziId);
            } else {
                ExecSendUtil.getInstance();
                ExecSendUtil.execSend(getContext(), infraredOpenCode1, ziId);
            }
        } else {

            if (blindType.equals(blindType_1)) {
                // On this path the vibration happens only for local-control sends, not before
                // studyAndControllBlind.
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(nettyOpenCodeX);
                } else {
                    studyAndControllBlind(infraredOpenCode);
                }

            } else {

                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(nettyOpenCode);
                } else {
                    studyAndControllBlind(infraredOpenCode1);
                }
            }
        }
    }

    /**
     * 切帘控制
     *
     * @param fastOpenCode
     */
    private void studyAndControllBlind(String fastOpenCode) {


    }
    /*************************************************请求后台**************************************************************/

    /**
     * 允许语音控制;0关闭，1打开.
     *
     * @param ctrlFlag
     * @param id
     */
    private void allowVoiceControll(int ctrlFlag, String id) {

    }


    /**
     * 删除切帘
     *
     * @param curtainId
     */
    private void delBlindEntity(String curtainId) {

    }

    /**
     * 查询切帘详情
     */
    private void queryDeviceLastInfo(String curtainId, String deviceType) {

    }

    /***************************************************************UI更新*********************************************************************/

    /**
     * UI线程统一回调
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        String errMsg;
        // Every asynchronous result comes through here and is told apart by msg.what. The codes
        // must match those set by the event handlers and request callbacks.
        switch (msg.what) {

            case 236:
                //本地控制状态
                String state = msg.obj.toString();
                // Only "1" shows the local-control icon. Any other state hides it.
                if (state.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 241:
                //设备控制上报
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                String controlId = nettyEntity.getInfrared();
                String operationType = nettyEntity.getCmdType();
                String deviceIds = nettyEntity.getDeviceIds();
                // deviceIds is a comma-separated list. For example, "12,34" gives ["12","34"], and
                // "34" then matches a curtainId of "34".
                List<String> deviceIdList = Arrays.asList(deviceIds.split(","));
                // Ignores reports for other device types or other rooms. Only "009" devices with
                // the same addressId as this curtain go further.
                if (nettyEntity.getDeviceType() != null && nettyEntity.getDeviceType().equals("009") && nettyEntity.getAddressId().equals(addressId)) {
                    if (relatedStatus.equals("1")) {
                        if (operationType.equals("voiceControll")) {
                            // For voice reports, detailType "0" updates this device's flag and any
                            // other detailType updates the related one. An openFlag that is
                            // neither "1" nor "0" leaves the flags unchanged.
                            if(nettyEntity.getDetailType().equals("0")){
                                if(nettyEntity.getOpenFlag().equals("1")){
                                    openFlag="1";

                                }else if(nettyEntity.getOpenFlag().equals("0")){

                                    openFlag="0";
                                }
                            }else{
                                if(nettyEntity.getOpenFlag().equals("1")){
                                    openFlag1="1";

                                }else if(nettyEntity.getOpenFlag().equals("0")){

                                    openFlag1="0";
                                }
                            }
                            setBlindDateChanged();

                        } else if (operationType.equals("appControll")) {
                            if (blindType.equals("1")) {
                                // The reported infrared code matches either exactly (ignoring
                                // case) or as a part of a stored code. For example, "ab12" matches
                                // a stored "FFAB12". The checks run in order: own open, own close,
                                // related open, related close.
                                if (controlId.equalsIgnoreCase(openCode) || openCode.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag="1";
                                } else if (controlId.equalsIgnoreCase(closeCode) || closeCode.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag="0";
                                } else if (controlId.equalsIgnoreCase(openCodeX) || openCodeX.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag1="1";
                                } else if (controlId.equalsIgnoreCase(closeCodeX) || closeCodeX.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag1="0";
                                }
                            } else if (blindType.equals("0")) {
                                if (controlId.equalsIgnoreCase(openCode) || openCode.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag="1";
                                } else if (controlId.equalsIgnoreCase(closeCode) || closeCode.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag="0";
                                } else if (controlId.equalsIgnoreCase(openCodeX) || openCodeX.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag1="1";
                                } else if (controlId.equalsIgnoreCase(closeCodeX) || closeCodeX.toLowerCase().contains(controlId.toLowerCase())) {
                                    openFlag1="0";
                                }
                            }
                            // Runs even when blindType is neither "1" nor "0", which redraws from
                            // flags that did not change.
                            setBlindDateChanged();
                        }
                    } else {
                        // Single mode changes only the checked state of the picture, and only when
                        // the report lists this curtain's id.
                        if (deviceIdList.contains(curtainId)) {
                            if (nettyEntity.getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                            } else if (nettyEntity.getOpenFlag().equals("0")) {
                                childPicture.setChecked(false);

                            }
                        }
                    }
                }
                break;

            case 242:
                //设备状态
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                if(relatedStatus.equals("1")){
                    // A state query in paired mode sets both flags. A missing related record
                    // counts as open ("1").
                    openFlag=deviceStateEntity.getData().getOpenFlag();

                    if (deviceStateEntity.getData().getRelatedLastInfo() != null){
                        openFlag1 = deviceStateEntity.getData().getRelatedLastInfo().getOpenFlag();
                    }else{
                        openFlag1 = "1";

                    }


                    setBlindDateChanged();
                }else{
                    if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);

                    } else {
                        //关
                        childPicture.setChecked(false);
                    }
                }
                break;
            case 243:
                if(relatedStatus.equals("1")){
                    // Message 243 in paired mode forces the window-curtain-open picture without
                    // touching either flag.
                    setBlindState("3");
                }
                break;

            case 77:
            case 80:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            case 83:
                // Dismisses the loading dialog before finishing, so no dialog is left attached to
                // a closing window.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                getActivity().finish();
                break;

            case 84:
            case 170:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                errMsg = (String) msg.obj;
                ToastUtil.show(getContext(), errMsg);
                break;

            case 1008:
                getActivity().finish();
                break;

            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity entity = (BlindTestEntity) msg.obj;
                // Takes the address from the query result so later report filtering in message 241
                // uses the current room.
                addressId = entity.getObj().getAddressId();

                childPosition.setText(entity.getObj().getAddressName());
                break;
            case 87:
                //语音控制开关结果
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                VoiceControllEntity voiceControllEntity = (VoiceControllEntity) msg.obj;
                // The server's answer becomes the new voiceFlag, which the next toggle tap reads
                // to choose which request to send.
                voiceFlag = voiceControllEntity.getObj().getVoiceFlag();
                if (voiceFlag.equals("1")) {
                    ToastUtil.show(getContext(), R.string.open_voice_success);
                    childVoiceCb.setChecked(true);
                } else {
                    ToastUtil.show(getContext(), R.string.close_voice_success);
                    childVoiceCb.setChecked(false);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Combines the two flags into a picture state: 1 both open, 2 both closed, 3 and 4 one open.
     * For blindType "0", openFlag "1" with openFlag1 "0" gives "3". For type "1" the same flags
     * give "4", so openFlag always describes this device's own blind.
     */
    private void setBlindDateChanged() {
        if (blindType.equals("0")) {
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");
                } else {
                    setBlindState("3");
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("4");
                } else {
                    setBlindState("2");
                }
            }
        } else {
            if (openFlag.equals("1")) {
                if (openFlag1.equals("1")) {
                    setBlindState("1");
                } else {
                    setBlindState("4");
                }
            } else {
                if (openFlag1.equals("1")) {
                    setBlindState("3");
                } else {
                    setBlindState("2");
                }
            }
        }
    }

    private void setBlindState(String stateType) {
        // Stores the last state shown. An unknown stateType keeps the value but leaves the picture
        // unchanged.
        blindState = stateType;
        switch (stateType) {
            case "1"://全开
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_open));
                break;

            case "2"://全关
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_close));
                break;

            case "3"://窗帘开
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_curtains_open));
                break;

            case "4"://纱帘开
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_curtaingauzecurtain_gauze_open));
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the modify screen's request code 250. Position text and addressId change
        // only when the result carries a devicePosition, and that path also expects an addressId
        // extra.
        if (requestCode == 250 && data != null) {
            if (data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
        }
    }
}
