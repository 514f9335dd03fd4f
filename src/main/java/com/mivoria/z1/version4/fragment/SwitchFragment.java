/*
 * Shows and controls one switch-type child device, always addressed as device type "010" in
 * requests. The fragment copies ids and flags out of a DevicesBean in initView, refreshes the last
 * on/off state and the next timer on every resume, and sends on/off, voice, rename and delete
 * requests through NetWorkUtil. Every network result and every EventBus event is packed into a
 * Message whose what code picks a branch in callBackUiThread, which updates the views or finishes
 * the host activity. Fields such as switcherId, ziId, addressId, plugType and voiceFlag are shared
 * across these paths and are rewritten by results, so later requests use the newest values.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VoiceControllEntity;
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
import com.mivoria.z1.mine.aboutversion.customview.DviceOffLineDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.wifi.switcher.ElectricQuantityActivity;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Acts as the click listener for six views bound in initView; onClick tells them apart by view id.
 */
public class SwitchFragment extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private View fragView;
    private LoadingDialog mLoadingDialog;
    private TextView tv_switcher_time;
    private TextView tv_next_week;
    private TextView tv_state;
    /**
     * switcherId is the bean id, sent as deviceId in every request and compared against pushed
     * events so that messages for other devices are dropped. voiceFlag holds "1" when voice
     * control is on; any other value is treated as off, and it is rewritten by results 71 and 87.
     */
    private String switcherId, voiceFlag;
    private TextView childPosition;
    private TextView aiNameAndState;
    private TextView aiModelName;
    private CheckBox childVoiceCb;
    private CheckBox childPicture;
    private TextView firstControl;
    private TextView thirdControl;
    private TextView timeControl;
    /**
     * Drives the picture and sometimes the title chosen in setSwitchTypePic; it is replaced by
     * result 234 and by the plugType extra in onActivityResult.
     */
    private String plugType;
    private String largeClass;
    private TextView electricQuantityTv;
    private FrameLayout fl_electric_quantity;
    private ImageView localControlIv;
    /**
     * Set by getInstance or restored from the arguments JSON in onCreate; initView, onResume and
     * the request builders read it without a null check.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Defaults to the empty string so that requests still carry a ziId value when the bean has
     * none.
     */
    private String ziId = "";

    /**
     * Starts from the bean and is rewritten by result 169 and by onActivityResult, so the detail,
     * metering and room screens always receive the latest position.
     */
    private String addressId;
    private String addressName;

    /**
     * The bean is stored on the instance and as JSON in the arguments, from which onCreate
     * restores it after the system rebuilds the fragment. initView dereferences it at once, so
     * callers must pass a non-null bean.
     */
    public static SwitchFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SwitchFragment fragment = new SwitchFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back, or a recreated fragment is left without
        // a bean.
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Greenrobot EventBus delivers onEventMainThread handlers on the main thread. This one
     * forwards the event text as code 236, where "1" shows the local-control icon and anything
     * else hides it.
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
     * Forwards the raw event text as code 241, where it is parsed as a NettyEntity. It is applied
     * only when its device id matches switcherId and its type is "010".
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        callBackUiThread(message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is parsed from JSON only when the field is still null, which happens when the
        // system rebuilds the fragment through its no-argument constructor. A fragment made by
        // getInstance keeps the instance it was given.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }

        // Paired with the unregister call in onDestroy; both handlers stay subscribed for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_switcher4, null);
        // All view fields are bound in initView, and callBackUiThread writes to them, so results
        // can only be shown once this step has run.
        initView(fragView);
        return fragView;
    }

    /**
     * Copies ids out of the bean, binds and wires the views, sets the title and picture, and
     * applies the cached voice, metering and on/off state. The query started in onResume later
     * overwrites the on/off state.
     */
    private void initView(View fragView) {
        // A null ziId keeps the "" default instead of storing null.
        if (devicesBean.getZiId() != null) {
            ziId = devicesBean.getZiId();
        }
        switcherId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        // The position text is looked up from the address id here; later changes arrive as
        // ready-made text through result 169 or onActivityResult.
        addressName = AddressNameUtil.getAddressName(addressId);
        voiceFlag = devicesBean.getVoiceFlag();
        plugType = devicesBean.getPlugType();
        largeClass = devicesBean.getLargeClass();

        tv_switcher_time = (TextView) fragView.findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) fragView.findViewById(R.id.tv_next_week);
        tv_state = (TextView) fragView.findViewById(R.id.tv_state);
        childPosition = (TextView) fragView.findViewById(R.id.tv_child_position);

        aiNameAndState = (TextView) fragView.findViewById(R.id.tv_ai_state);
        aiModelName = (TextView) fragView.findViewById(R.id.tv_ai_modelname);
        childVoiceCb = (CheckBox) fragView.findViewById(R.id.tv_child_voice);
        DeviceCollectCheckBox collectCheckBox = (DeviceCollectCheckBox) fragView.findViewById(R.id.tv_device_collect);
        collectCheckBox.setDevicesBean(devicesBean);
        childPicture = (CheckBox) fragView.findViewById(R.id.iv_child_picture);

        firstControl = (TextView) fragView.findViewById(R.id.tv_first_control);
        // The view with id tv_second_control is stored as thirdControl; onClick sends "poweroff"
        // for it.
        thirdControl = (TextView) fragView.findViewById(R.id.tv_second_control);
        timeControl = (TextView) fragView.findViewById(R.id.tv_time_control);
        electricQuantityTv = (TextView) fragView.findViewById(R.id.tv_electric_quantity);//耗电量
        fl_electric_quantity = (FrameLayout) fragView.findViewById(R.id.fl_electric_quantity);
        localControlIv = (ImageView) fragView.findViewById(R.id.iv_local_control);

        // Each listener points at onClick, which dispatches on the clicked view's id.
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        electricQuantityTv.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
        // An empty device name falls back to the R.string.chazuo title. setSwitchTypePic, called
        // just below, may replace this head for some plug types, so it has to run after the
        // default is set.
        if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
            mTitleView.setHead(R.string.chazuo);
        } else {
            mTitleView.setHead(devicesBean.getDeviceName());
        }
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        setSwitchTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // Devices that support metering open the detail screen with request code 1009. All
                // others get the bottom action dialog, whose room and type actions use the same
                // request code.
                if (devicesBean.isElectricquantity()) {
                    Intent houseIntent = new Intent(getContext(), WifiSwitcherDetailActivity.class);
                    houseIntent.putExtra("ziId", ziId);
                    houseIntent.putExtra("deviceName", devicesBean.getDeviceName());
                    houseIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                    houseIntent.putExtra("deviceType", "010");
                    houseIntent.putExtra("deviceId", switcherId);
                    houseIntent.putExtra("addressId", addressId);
                    startActivityForResult(houseIntent, 1009);
                } else {
                    showFunctionDialog();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        aiModelName.setText(devicesBean.getModelName());
        // Only the exact string "1" checks the voice box; every other value unchecks it.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        // Metering devices show the electric-quantity frame instead of the voice checkbox. They
        // also pop the offline dialog when the bean says offline and the fragment is currently
        // marked visible to the user.
        if (devicesBean.isElectricquantity()) {
            //支持耗电量
            fl_electric_quantity.setVisibility(View.VISIBLE);
            childVoiceCb.setVisibility(View.GONE);
            if (!devicesBean.isOnline() && getUserVisibleHint()) {
                showOfflineDialog();
            }
        } else {
            //不支持耗电量
            childVoiceCb.setVisibility(View.VISIBLE);
            fl_electric_quantity.setVisibility(View.GONE);
        }

        // Applies the state cached in the bean so the switch looks right before the network query
        // returns. A missing lastInfo or openFlag leaves the checkbox at its layout default and
        // tv_state unchanged.
        if (devicesBean.getLastInfo() != null) {
            if (null != devicesBean.getLastInfo().getOpenFlag()) {
                String state = devicesBean.getLastInfo().getOpenFlag();
                // "1" means on; any other non-null value is shown as off. The state text is the
                // device name followed by a fixed suffix.
                if (state.equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
            }
        }
    }

    /**
     * The dialog reports a position code. Code 1 deletes after a confirmation, 2 opens the room
     * screen, 3 the voice instructions, 4 the type editor, 5 renames, and 7 opens the alias
     * screen. Codes 6 and anything else do nothing. Codes 1, 4 and 5 stop with a toast when ziId
     * belongs to a virtual home.
     */
    private void showFunctionDialog() {
        DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
            @Override
            public void callback(int positioName) {
                switch (positioName) {
                    case 1: {
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // The delete request is sent only when the confirmation dialog returns
                        // position 1; any other position just closes it.
                        ConfirmDialog dialog2 = new ConfirmDialog(getContext(), new Callback() {
                            @Override
                            public void callback(int position) {
                                if (position == 1) {
                                    subsetDelete();
                                }
                            }
                        });
                        dialog2.setContent(R.string.sure_delete_device);
                        dialog2.setCancleBtn(R.string.cancel);
                        dialog2.setSureBtn(R.string.sure);
                        dialog2.setCancelable(false);
                        dialog2.show();
                        break;
                    }
                    case 2:
                        // Started for result 1009, so the new position comes back through
                        // onActivityResult as devicePosition and addressId extras.
                        Intent intent3 = new Intent(getActivity(), ModifyRoomActivity.class);
                        intent3.putExtra("ziId", ziId);
                        intent3.putExtra("deviceType", "010");
                        intent3.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent3.putExtra("addressId", addressId);
                        intent3.putExtra("deviceId", switcherId);
                        startActivityForResult(intent3, 1009);
                        break;
                    case 3:
                        Intent intent4 = new Intent(getContext(), VoiceDeclareActivity.class);
                        intent4.putExtra("tag", "010");
                        intent4.putExtra("plugType", plugType);
                        startActivity(intent4);
                        break;
                    case 4:
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // Also uses request 1009; the type editor returns plugType and plugName,
                        // which onActivityResult applies and then redraws the picture.
                        Intent houseIntent = new Intent(getContext(), SwitcherModifyActivity.class);
                        houseIntent.putExtra("plugType", plugType);
                        houseIntent.putExtra("switcherId", switcherId);
                        houseIntent.putExtra("deviceAddress", addressId);
                        // The extra named largeClass carries the device model value, not the
                        // largeClass field.
                        houseIntent.putExtra("largeClass", devicesBean.getDeviceModel());
                        houseIntent.putExtra("ziId", ziId);
                        startActivityForResult(houseIntent, 1009);
                        break;
                    case 5: {
                        if (AddressNameUtil.isVirtual(ziId)) {
                            ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                            return;
                        }
                        // Position 1 means the user confirmed. A name that is empty after trimming
                        // is ignored, so no request is sent. The untrimmed text is what gets sent
                        // to the server.
                        ConfirmNameDialog dialog2 = new ConfirmNameDialog(getContext(), new Callback1() {
                            @Override
                            public void callback(int position, String positioName) {
                                if (position == 1) {
                                    //修改设备名称
                                    if (TextUtils.isEmpty(positioName.trim())) {
                                        return;
                                    }
                                    subsetModify(positioName);

                                }
                            }
                        });
                        // The input is limited to 12 ems and pre-filled with the current title
                        // text rather than the bean's name.
                        dialog2.setMaxEms(12);
                        dialog2.setOldName(mTitleView.getHead());
                        dialog2.setContent("修改设备名称");
                        dialog2.setCancleBtn(R.string.cancel);
                        dialog2.setSureBtn(R.string.sure);
                        dialog2.setCancelable(false);
                        dialog2.show();
                        break;
                    }
                    case 7:
                        Intent intent = new Intent(getContext(), DeviceOtherNameActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", devicesBean.getDeviceType());
                        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                        intent.putExtra("addressId", devicesBean.getAddressId());
                        intent.putExtra("deviceId", devicesBean.getId());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog's three text setters relabel its rows before it is shown.
        dialog.setContent("修改设备位置");
        dialog.setLearnTxt("修改设备类型");
        dialog.setSureBtnTxt(R.string.Delete_socket);
        dialog.setCancelable(false);
        // Bottom gravity plus a MATCH_PARENT width make the dialog span the full screen width
        // along the bottom edge.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * The callback ignores its position, so the dialog is purely informational.
     */
    private void showOfflineDialog() {
        DviceOffLineDialog offLineDialog = new DviceOffLineDialog(getActivity(), new Callback() {
            @Override
            public void callback(int position) {

            }
        });
        // The transparent window background lets only the dialog's own layout show, without the
        // default framed background.
        offLineDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!offLineDialog.isShowing())
            offLineDialog.show();
    }

    /**
     * Picks the drawable behind the on/off checkbox, first by app flavour (AppIdUtil.isWork,
     * isZhiKong, or neither), then by plugType, and for some cases by device model. It is run
     * again whenever plugType changes. For example, in the isZhiKong flavour, plugType "0" with
     * model "1" gives pic_wallsocket_t2. An unrecognised plugType with model "4" gives
     * pic_wifi_socket and also resets the title to the device name.
     */
    private void setSwitchTypePic() {
        // The isWork flavour uses one picture for every plug type and never reads plugType.
        if (AppIdUtil.isWork()) {
            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
            tv_state.setVisibility(View.VISIBLE);
        } else if (AppIdUtil.isZhiKong()) {
            tv_state.setVisibility(View.VISIBLE);
            // plugType must not be null here, because a switch on a String calls its hashCode.
            switch (plugType) {
                case "0":
                    // Only model values "0", "1", "2" and "4" get their own picture; any other
                    // model falls back to pic_plug_t4_open_close.
                    switch (devicesBean.getDeviceModel()) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t1));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wifi_socket));
                            break;
                        default:
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                            break;
                    }
                    break;
                case "1":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_desklamp_open_close));
                    break;
                case "2":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_kitchen_electricity_open_close));
                    break;
                case "3":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                    break;
                case "4":
                    // plugType "4" replaces the title with R.string.reshui_hu whatever the stored
                    // device name is.
                    mTitleView.setHead(R.string.reshui_hu);
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kettle_open_close));
                    break;
                case "5":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_heater_open_close));
                    break;
                case "6":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_dwx_open_close));

                    break;
                case "7":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_sterilizing_open_close));
                    break;
                // An unrecognised plugType restores the device-name title, which undoes a fixed
                // title set earlier by type "4", and then chooses the picture by model as in case
                // "0".
                default: {
                    if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                        mTitleView.setHead(R.string.chazuo);
                    } else {
                        mTitleView.setHead(devicesBean.getDeviceName());
                    }
                    switch (devicesBean.getDeviceModel()) {
                        case "0":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t1));
                            break;
                        case "1":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wallsocket_t2));
                            break;
                        case "2":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                            break;
                        case "4":
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_wifi_socket));
                            break;
                        default:
                            childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                            break;
                    }
                    break;
                }
            }
        } else {
            // In other flavours only plugType decides the picture, and tv_state visibility is left
            // as the layout set it.
            switch (plugType) {
                case "0":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                    break;
                case "1":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_desklamp_open_close));
                    break;
                case "2":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_kitchen_electricity_open_close));
                    break;
                case "3":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                    break;
                case "4":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kettle_open_close));
                    break;
                case "5":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_heater_open_close));
                    break;
                case "6":
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_dwx_open_close));
                    break;
                case "7":
                    // plugType "7" sets a fixed title that replaces the device name.
                    mTitleView.setHead("紫外消毒灯");
                    childPicture.setBackground(getResources().getDrawable(R.drawable.icon_sterilizing_open_close));
                    break;
                // Any other plug type restores the device-name title, with the same empty-name
                // fallback used in initView.
                default:
                    if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                        mTitleView.setHead(R.string.chazuo);
                    } else {
                        mTitleView.setHead(devicesBean.getDeviceName());
                    }
                    childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                    break;
            }
        }
    }

    /**
     * Both queries run on every resume, so coming back from the timer or detail screens shows
     * fresh status and timer data.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The switch state comes back as code 242, and the timer as code 45.
        queryDeviceLastInfo(switcherId, "010", devicesBean.getDeviceModel());
        queryNextTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop being delivered once the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询设备最后状态
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType, String deviceModle) {
        // Sends a GET to subset/getLastStatus. A flag of 1 posts the parsed entity as 242, which
        // sets the checkbox and state text from data.openFlag. A failure or any other flag posts
        // 243, which has no case in callBackUiThread, so the view stays as it was.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        // The model is read from the bean, not from the deviceModle parameter.
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 243;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity deviceStatusEntity = JSON.parseObject(result, DeviceStateEntity.class);

                if (1 == deviceStatusEntity.getFlag()) {

                    Message message = Message.obtain();
                    message.what = 242;
                    message.obj = deviceStatusEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 243;
                    message.obj = deviceStatusEntity.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * 设备编辑
     */
    private void subsetModify(final String deviceName) {
        // Sends a POST to subset/modify with an empty JSON body and the fields in params. The name
        // is added only when it is non-empty. A flag of 1 posts 313; a failure or any other flag
        // posts 314, which shows the server message as a toast.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 314;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);

                if (1 == baseVersion5Entity.getFlag()) {
                    // The bean is updated before posting 313, because that case reads the title
                    // back from devicesBean. Swapping the order would show the old name.
                    devicesBean.setDeviceName(deviceName);
                    Message message = Message.obtain();
                    message.what = 313;
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 314;
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * 设备删除
     */
    private void subsetDelete() {
        // Shows the loading dialog first, because both result codes 83 and 84 dismiss
        // mLoadingDialog.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        // A flag of 1 posts 83, which closes the loading dialog and finishes the host activity. A
        // failure or any other flag posts 84, which closes the dialog and toasts the message.
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 84;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 83;
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 84;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * Central dispatcher for every network callback and EventBus event in this fragment, switching
     * on message.what. Codes without a case, such as 67, 46 and 243, are ignored. It writes to
     * views directly, so it must be called on a thread where Android allows view updates.
     */
    private void callBackUiThread(Message message) {
        switch (message.what) {
            case 242: {
                DeviceStateEntity entity = (DeviceStateEntity) message.obj;
                // The same rule as in initView: "1" means on, and anything else means off. The
                // state text is rebuilt from the current device name.
                if (entity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                    tv_state.setText(devicesBean.getDeviceName() + "已打开");
                } else {
                    childPicture.setChecked(false);
                    tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                }
                break;
            }
            case 84: {            //设备删除 结果
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // For 84, obj is either the raw failure text or the server's msg; both are shown
                // as they are.
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            case 313: {
                // The new name was already stored in the bean by subsetModify, so the title simply
                // reads it back.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            }
            case 314: {
                // Rename failures only toast; the title keeps the old name because the bean was
                // not changed.
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            // Control failures from subsetControl, including flag 5003, end here as a plain toast.
            case 68: {
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            case 77: {
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            case 1008: {
                getActivity().finish();
                break;
            }

            case 83: {            //设备删除 结果
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // After a confirmed delete the whole host activity closes, since the device no
                // longer exists.
                getActivity().finish();
                break;
            }
            case 78: {
                LightListEntity entity1 = (LightListEntity) message.obj;
                break;
            }
            // Codes 72 (a voice request failure) and 170 share the same handling: dismiss the
            // loader, then toast obj as a String.
            case 72:
            case 170: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            case 87: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Takes the flag from the response object, so voiceFlag follows the server's
                // answer rather than the value that was requested.
                voiceFlag = ((VoiceControllEntity) message.obj).getObj().getVoiceFlag();
                if (voiceFlag.equals("1")) {
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                } else {
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                }
                break;
            }
            // For 71, obj is the flag subseSetVoice asked for. Parsing "0" gives 0, which turns
            // voice off; any other number turns it on. Keeping voiceFlag in step means the next
            // click offers the opposite action.
            case 71: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (Integer.parseInt((String) message.obj) == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                    ToastUtil.show(getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            }
            // Code 45 carries the next-timer answer. A non-empty min field means a countdown,
            // other data means a weekly timer, and no data clears both texts.
            case 45: {
                Z1TimeEntity entity = (Z1TimeEntity) message.obj;
                if (entity.getData() != null && !TextUtils.isEmpty(entity.getData().getMin())) {    //min不为空为倒计时
                    String cmdType = entity.getData().getCmdType();
                    int time = Integer.parseInt(entity.getData().getMin());
                    // For a countdown, cmdType "1" means the device will open, and anything else
                    // means it will close.
                    if (time < 60) {
                        if (cmdType.equals("1")) {
                            tv_switcher_time.setText(time + "分钟后开启");
                        } else {
                            tv_switcher_time.setText(time + "分钟后关闭");
                        }
                    } else {
                        // Minutes of 60 or more are split into hours and minutes. For example, 125
                        // gives hour 2 and minite 5, shown as hours plus minutes. 120 gives minite
                        // 0, so only "2" hours are shown. 45 stays below 60 and is shown as
                        // minutes only.
                        int minite = time % 60;
                        int hour = time / 60;
                        if (minite == 0) {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hour + "小时后开启");
                            } else {
                                tv_switcher_time.setText(hour + "小时后关闭");
                            }
                        } else {
                            if (cmdType.equals("1")) {
                                tv_switcher_time.setText(hour + "小时" + minite + "分钟后开启");
                            } else {
                                tv_switcher_time.setText(hour + "小时" + minite + "分钟后关闭");
                            }
                        }
                    }
                    // A countdown has no weekday, so the weekday text is cleared.
                    tv_next_week.setText("");
                } else if (entity.getData() != null) {
                    // The week value maps "1" to Sunday through "7" to Saturday. Any other value
                    // leaves the previous weekday text in place.
                    switch (entity.getData().getWeek().toString()) {
                        case "1":
                            tv_next_week.setText(R.string.Sunday);
                            break;
                        case "2":
                            tv_next_week.setText(R.string.Monday);
                            break;
                        case "3":
                            tv_next_week.setText(R.string.Tuesday);
                            break;
                        case "4":
                            tv_next_week.setText(R.string.Wednesday);
                            break;
                        case "5":
                            tv_next_week.setText(R.string.Thursday);
                            break;
                        case "6":
                            tv_next_week.setText(R.string.Friday);
                            break;
                        case "7":
                            tv_next_week.setText(R.string.Saturday);
                            break;
                    }
                    // The timer's time string is shown with a leading space and the R.string.open
                    // or R.string.close word, chosen by cmdType "1" or other.
                    if (entity.getData().getCmdType().toString().equals("1")) {
                        tv_switcher_time.setText("  " + entity.getData().getTime().toString() + getString(R.string.open));
                    } else {
                        tv_switcher_time.setText("  " + entity.getData().getTime().toString() + getString(R.string.close));
                    }
                } else {
                    tv_switcher_time.setText("");
                    tv_next_week.setText("");
                }
                break;
            }
            case 169: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) message.obj;
                // Stores the new address id so later screens receive it, and shows the address
                // name from the same response.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName().toString());
                break;
            }
            case 234: {
                // plugType is updated before setSwitchTypePic runs, because that method reads the
                // field to pick the picture.
                plugType = ((LightEntity) message.obj).getObj().getPlugType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setSwitchTypePic();
                ToastUtil.show(getContext(), "修改成功");
                break;
            }
            case 235: {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) message.obj);
                break;
            }
            case 236: {
                // A message of "1" shows the local-control icon; any other text hides it.
                if (((String) message.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;

            }
            // The pushed text has two shapes. One has a nested context holding deviceId,
            // deviceType and lastInfo. The other has flat deviceIds, deviceType and openFlag
            // fields. A payload with neither deviceType is ignored.
            case 241: {        //设备状态下发
                NettyEntity nettyEntity = JSON.parseObject(message.obj.toString(), NettyEntity.class);

                if (nettyEntity.getContext() != null && !TextUtils.isEmpty(nettyEntity.getContext().getDeviceType())) {
                    // Events for any other device return early, before any view is touched.
                    if (!nettyEntity.getContext().getDeviceId().equals(switcherId)) {
                        return;
                    }

                    if (nettyEntity.getContext().getDeviceType() != null && nettyEntity.getContext().getDeviceType().equals("010")) {
                        // An empty openFlag leaves the current state unchanged. "1" turns the
                        // picture on, and any other value turns it off.
                        if (!TextUtils.isEmpty(nettyEntity.getContext().getLastInfo().getOpenFlag())) {
                            if (nettyEntity.getContext().getLastInfo().getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_state.setText(devicesBean.getDeviceName() + "已打开");

                            } else {
                                childPicture.setChecked(false);
                                tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                            }

                        }
                    }
                } else if (!TextUtils.isEmpty(nettyEntity.getDeviceType())) {
                    // In the flat shape the deviceIds string has to equal switcherId exactly for
                    // the event to apply.
                    if (!nettyEntity.getDeviceIds().equals(switcherId)) {
                        return;
                    }
                    if (nettyEntity.getDeviceType() != null && nettyEntity.getDeviceType().equals("010")) {
                        if (!TextUtils.isEmpty(nettyEntity.getOpenFlag())) {
                            if (nettyEntity.getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_state.setText(devicesBean.getDeviceName() + "已打开");
                            } else {
                                childPicture.setChecked(false);
                                tv_state.setText(devicesBean.getDeviceName() + "已关闭");
                            }

                        }
                    }

                }

                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every view registered in initView is handled here, tested by its id.
        switch (v.getId()) {
            case R.id.tv_child_voice://语音控制
                ShakeUtil.setShake(getContext());
                // A CheckBox flips itself before onClick runs, so it is reset to the stored flag
                // here. The box only changes once the server confirms through code 71.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 1 confirms. The request asks for the opposite of the current
                        // flag: "0" when it is "1", and "1" otherwise.
                        if (position == 1) {
                            if (voiceFlag.equals("1")) {
                                //关闭语音
                                subseSetVoice("0");
                            } else {
                                //打开语音
                                subseSetVoice("1");
                            }
                        }
                    }
                });
                // The prompt text follows the same rule, offering to turn voice on unless the flag
                // is exactly "1".
                if (!voiceFlag.equals("1")) {
                    dialog1.setContent("开启语音控制？");
                } else {
                    dialog1.setContent("关闭语音控制？");
                }
                dialog1.setCancleBtn(R.string.cancel);
                dialog1.setSureBtn(R.string.sure);
                dialog1.setCancelable(false);
                dialog1.show();
                break;
            case R.id.tv_electric_quantity:    //计量
                // Opens the metering screen with the same device identifiers that the detail
                // screen receives in the title handler.
                Intent houseIntent = new Intent(getContext(), ElectricQuantityActivity.class);
                houseIntent.putExtra("ziId", ziId);
                houseIntent.putExtra("deviceName", devicesBean.getDeviceName());
                houseIntent.putExtra("deviceModel", devicesBean.getDeviceModel());
                houseIntent.putExtra("deviceType", "010");
                houseIntent.putExtra("deviceId", switcherId);
                houseIntent.putExtra("addressId", addressId);
                startActivity(houseIntent);
                break;
            case R.id.iv_child_picture:
                // Undoes the automatic toggle, so tapping the picture never changes the shown
                // state by itself; only server status updates do.
                childPicture.setChecked(!childPicture.isChecked());
                break;
            case R.id.tv_first_control://开   //wifi插座
                ShakeUtil.setShake(getContext());
                // "power" and "poweroff" are passed as the oper parameter of subsetControl.
                subsetControl("power");
                break;
            case R.id.tv_second_control://关   //wifi插座
                ShakeUtil.setShake(getContext());
                subsetControl("poweroff");
                break;
            case R.id.tv_time_control://定时
                // Timers cannot be edited for a virtual home; the user gets a toast and no screen
                // opens.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent1 = new Intent(getContext(), SwitcherTimeActivity.class);
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("id", devicesBean.getId());
                intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent1.putExtra("deviceType", "010");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a POST to subset/control with an empty JSON body and the chosen oper. Success posts
     * 67, which has no case in callBackUiThread. Any failure, including flag 5003, posts 68, which
     * toasts. The shown on/off state is changed only later, by 242 or 241 messages.
     */
    private void subsetControl(final String key) {
        ShakeUtil.setShake(getContext());

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("oper", key);

        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 68;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == simpleEntty.getFlag()) {

                    Message message = Message.obtain();
                    message.what = 67;
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else if (5003 == simpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                    Message message = Message.obtain();
                    message.what = 68;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 68;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * 查询下一次定时
     */
    private void queryNextTimer() {
        // Sends a GET to device/timer/queryTimerNext. A flag of 1 posts the parsed Z1TimeEntity as
        // 45. Failures and other flags post 46, which has no case, so the timer texts keep their
        // previous values.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // Unlike the other requests, the device type here comes from the bean instead of the fixed
        // "010".
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceId", switcherId);
        netWorkUtil.requestGetByAsy("device/timer/queryTimerNext?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 46;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("queryNextTimer", "ShareDeviceActivity onSuccess()" + result);
                Z1TimeEntity z1TimeEntity = JSON.parseObject(result, Z1TimeEntity.class);
                if (1 == z1TimeEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 45;
                    message.obj = z1TimeEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 46;
                    message.obj = z1TimeEntity.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * The parameter hides the voiceFlag field. The field changes only when code 71 handles a
     * success, so a failed request leaves the old flag in place.
     */
    private void subseSetVoice(final String voiceFlag) {
        // Result codes 71 and 72 both dismiss mLoadingDialog, which is why the dialog is created
        // before the request is sent.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", switcherId);
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        params.put("voiceFlag", voiceFlag);
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onFail(String result) {
                Message message = Message.obtain();
                message.what = 72;
                message.obj = result;
                callBackUiThread(message);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 71;
                    // The requested flag, not the server's response, is passed on, and case 71
                    // parses it as an int.
                    message.obj = voiceFlag;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 72;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

        });
    }

    /**
     * Creates a new dialog on every call and replaces the field, so result handlers dismiss only
     * the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1009 is handled. It is shared by the detail screen, the room screen and the
        // type editor, so each group of extras is checked on its own.
        if (requestCode == 1009) {

            // When devicePosition is present, addressId must be present too, since its value is
            // read without a null check.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                childPosition.setText(data.getExtras().get("devicePosition").toString());
                addressId = data.getExtras().get("addressId").toString();
            }
            if (data != null && data.getExtras().get("plugType") != null) {
                // When plugType is present, plugName must be present too. The name is stored in
                // the bean first, so the title and setSwitchTypePic use it; for plug types with a
                // fixed title, setSwitchTypePic then overrides the name.
                plugType = data.getExtras().get("plugType").toString();
                devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
                if (TextUtils.isEmpty(devicesBean.getDeviceName())) {
                    mTitleView.setHead(R.string.chazuo);
                } else {
                    mTitleView.setHead(devicesBean.getDeviceName());
                }
                setSwitchTypePic();
            }
            // A returned gatewayName replaces the name-and-state text that initView looked up from
            // ziId.
            if (data != null && data.getExtras().get("gatewayName") != null) {
                aiNameAndState.setText(data.getExtras().get("gatewayName").toString());
            }
        }
    }
}
