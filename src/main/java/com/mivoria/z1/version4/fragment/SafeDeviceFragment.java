/*
 * Shows and edits one security sub-device (the door, infrared, smoke, gas and water detectors, an
 * emergency button, a trigger and a manipulator) inside its host activity. The bean's type and
 * model choose which rows, labels and images appear. A subset/getDetail request then fills in the
 * live state, and that request runs again whenever an EventBusEntity event is posted. Taps open an
 * editing screen or a dialog, or post a setVoice, control, modify or delete request. Each reply is
 * wrapped in a Message and passed to callBackUiThread, which updates the views and dismisses the
 * loading dialog. The fields filled by setInitDate, such as modelId, modelDelay, isSeteModel and
 * addressId, are later read by the click handlers, so a tap before the first detail reply sends
 * their starting values.
 */
package com.mivoria.z1.version4.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.DateTimeUitl;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.NoticeDelayActivity;
import com.mivoria.z1.version4.NoticeTypeActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyTriggerTypeActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;
import com.mivoria.z1.version5.model.SafeFunctionSelectActivity;
import com.mivoria.z1.version5.model.TriggerBindActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: initListener points every tappable row, icon and checkbox at
 * onClick, which dispatches on the view id.
 */
public class SafeDeviceFragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    private TextView tv_device_power;//设备电量
    private TextView defenceTv;//设备布防状态
    private TextView devicePosition;//设备安放位置
    private TextView deviceMessageTv;//设备消息提醒
    private TextView openStateTv;//开关状态
    private TextView triggerOnTv;//联动触发开
    private TextView triggerOffTv;//联动触发关
    private CheckBox mCheckBox;//布防撤防开关
    private TitleView mTitleView;//标题

    private RelativeLayout panelNameRl;//更改关联名字
    private RelativeLayout devicePowerRl;//设备电量
    private RelativeLayout safeFunctionRl;//功能选择按钮
    private RelativeLayout heartbeatRl;//心跳检测业
    private RelativeLayout noticeDelayRl;//提醒延迟按钮
    private RelativeLayout noticeTypeRl;//提醒方式按钮
    private RelativeLayout deviceDefenceRl;//布防按钮
    private RelativeLayout seeTimeRl;//设备详情
    private RelativeLayout safePositionRL;//安防位置
    private RelativeLayout triggerOnRl;//联动触发开按钮
    private RelativeLayout triggerOffRl;//联动触发关按钮
    private RelativeLayout deviceSubtypeRl;//触发器类型选择


    private LinearLayout securityTriggerLl;//安防触发器布局
    private LinearLayout securityManipulatorLl;//安防机械手布局
    private LinearLayout heartbeatLl;//超长心跳布局
    private CheckBox manipulatorOpenCb;//安防机械手开启
    private CheckBox manipulatorReverseCb;//安防机械手反向


    private RelativeLayout safeModelRl;//场景模式
    private TextView tv_safe_model;//场景模式显示
    private TextView tv_heartbeat_time;//心跳时间显示
    private ImageView iv_heartbeat_help;//心跳帮助

    private TextView safePositionTv;//安防位置

    private TextView deviceSubtypeTv;//触发器小类型

    private TextView safeFunctionTv;//安防功能提示

    private TextView deleteTv; //删除按钮

    private ImageView safeImage;//产品图
    private TextView safeTypeNameM;
    private TextView safeTypeName;


    /**
     * Three-digit type code copied from the bean, such as "012" or "053". It picks the branch in
     * initView, gates the trigger and manipulator parts of setInitDate, and is sent with every
     * request.
     */
    private String deviceType;

    private TextView deviceName;//设备名字
    private TextView noticeDelayTv;//提醒延迟
    private TextView localStageTv;//本地布防撤防提示

    private DeviceEntityV4.DataBean.DevicesBean devicesBean;


    /**
     * Server id of this sub-device, sent as deviceId with every request and with every editing
     * screen that gets device extras.
     */
    private String id;
    /**
     * Sent unchanged as ziId with every request and with most launched screens; the room screen is
     * given an empty ziId instead.
     */
    private String ziId;

    private String addressName;

    private String deviceInfrared;
    /**
     * Room id. It starts from the bean, is replaced by each detail reply, and is handed to
     * ModifyRoomActivity so that screen opens on the current room.
     */
    private String addressId;
    /**
     * Read only by the netty confirmation branch of callBackUiThread, which returns early while it
     * is true; a defence tap sets it back to false.
     */
    private boolean isDelete = false;
    /**
     * Holds the most recent dialog made by initLoadDialog. The reply branches, and setInitDate,
     * dismiss whichever dialog is stored here at that moment.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * The bean is held in a field and also copied as JSON into the fragment arguments, so it can
     * be restored when the fragment is recreated. It must be non-null before onCreateView,
     * because initView reads its type, ids and address straight away.
     */
    public static SafeDeviceFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SafeDeviceFragment instans = new SafeDeviceFragment();
        instans.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        instans.setArguments(args);
        return instans;
    }

    /**
     * Created in onCreate. Its obtainMessage supplies the Message objects that carry each reply's
     * what code and payload into callBackUiThread.
     */
    private UIHandle mHandler;
    /**
     * Scene mode bound to this device, taken from the detail reply's mode trigger and passed to
     * ModelBindActivity; it is empty when no trigger is bound.
     */
    private String modelId = "";
    private String modelName = "";
    /**
     * Stays -1 until the first detail reply. After that it holds the trigger's valid-time-after
     * value, or 0 when no trigger is present.
     */
    private int modelDelay = -1;
    /**
     * True while the device is in scene-linkage mode. The setVoice and defence reply branches use
     * it to choose between the scene on/off labels and the arm/disarm strings.
     */
    private boolean isSeteModel = false;
    /**
     * Passed through as a string to ModelBindActivity. It keeps "true" until a detail reply
     * carries a non-empty value, and a later empty value leaves the previous one in place.
     */
    private String autoCloseAfterTrigger = "true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the fragment, getInstance is not run and the bean field is
        // null. The JSON copy in the arguments is parsed back here, before onCreateView needs it.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Pairs with the unregister in onDestroy, so both event handlers stay live for the
        // fragment's whole lifetime and not only while its view exists.
        EventBus.getDefault().register(this);
        // The handler is built here rather than in onCreateView, so it exists before any request
        // is started.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        fragView = View.inflate(getActivity(), R.layout.activity_safe_detail, null);
        // initView must run first, because initListener attaches to the views that initView looks
        // up.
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
        // Matches the register in onCreate; without it, EventBus would keep a reference to this
        // fragment after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under the greenrobot EventBus naming rule, a method named onEventMainThread receives posts
     * on the main thread. This one only logs the event text.
     */
    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil", event.getMsg());
    }


    /**
     * The event's fields are not read: any EventBusEntity post simply triggers a fresh detail
     * request.
     */
    public void onEventMainThread(EventBusEntity event) {
        subsetGetDetail();
    }

    private void initView(View fragView) {
        // Every read from devicesBean here throws if the bean is null, so getInstance or the saved
        // arguments must have supplied it.
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        deviceInfrared = devicesBean.getDeviceInfrared();
        addressId = devicesBean.getAddressId();
        // Resolves the room name from the bean's address id; it is shown once the type branch
        // below has run.
        addressName = AddressNameUtil.getAddressName(addressId);


        tv_device_power = fragView.findViewById(R.id.tv_device_power);
        localStageTv = fragView.findViewById(R.id.tv_local_stage);
        defenceTv = fragView.findViewById(R.id.tv_defence);
        devicePosition = fragView.findViewById(R.id.tv_device_position);
        deviceName = fragView.findViewById(R.id.tv_device_name);
        noticeDelayTv = fragView.findViewById(R.id.tv_notice_delay);
        deviceMessageTv = fragView.findViewById(R.id.tv_device_message);
        mCheckBox = fragView.findViewById(R.id.cb_device_defence);
        manipulatorOpenCb = fragView.findViewById(R.id.cb_manipulator_open);
        manipulatorReverseCb = fragView.findViewById(R.id.cb_manipulator_reverse);
        safePositionTv = fragView.findViewById(R.id.tv_safe_position);
        deviceSubtypeTv = fragView.findViewById(R.id.tv_device_subtype);
        safeFunctionTv = fragView.findViewById(R.id.tv_safe_function);

        openStateTv = fragView.findViewById(R.id.tv_manipulator_open_state);

        triggerOnTv = fragView.findViewById(R.id.tv_trigger_on);
        triggerOffTv = fragView.findViewById(R.id.tv_trigger_off);


        safePositionRL = fragView.findViewById(R.id.rl_safe_position);
        panelNameRl = fragView.findViewById(R.id.rl_panel_name);

        devicePowerRl = fragView.findViewById(R.id.rl_device_power);
        safeFunctionRl = fragView.findViewById(R.id.rl_safe_function);
        heartbeatRl = fragView.findViewById(R.id.rl_heartbeat);
        noticeDelayRl = fragView.findViewById(R.id.rl_notice_delay);
        noticeTypeRl = fragView.findViewById(R.id.rl_notice_type);
        deviceDefenceRl = fragView.findViewById(R.id.rl_device_defence);
        seeTimeRl = fragView.findViewById(R.id.rl_see_time);
        triggerOnRl = fragView.findViewById(R.id.rl_trigger_on);
        triggerOffRl = fragView.findViewById(R.id.rl_trigger_off);
        deviceSubtypeRl = fragView.findViewById(R.id.rl_device_subtype);
        securityTriggerLl = fragView.findViewById(R.id.ll_security_trigger);
        securityManipulatorLl = fragView.findViewById(R.id.ll_security_manipulator);
        heartbeatLl = fragView.findViewById(R.id.ll_no_heartbeat);

        safeModelRl = fragView.findViewById(R.id.rl_safe_model);


        tv_safe_model = fragView.findViewById(R.id.tv_safe_model);
        tv_heartbeat_time = fragView.findViewById(R.id.tv_heartbeat_time);


        deleteTv = fragView.findViewById(R.id.btn_exit);


        safeImage = fragView.findViewById(R.id.iv_safe_image);

        iv_heartbeat_help = fragView.findViewById(R.id.iv_heartbeat_help);


        safeTypeName = fragView.findViewById(R.id.iv_safe_name);
        safeTypeNameM = fragView.findViewById(R.id.tv_panel_name);


        mTitleView = (TitleView) fragView.findViewById(R.id.title_safe_detail);
        mTitleView.setHead(R.string.device_info);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The back arrow finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });


        // The trigger, manipulator and function rows start hidden. Only the "048" and "053"
        // branches below turn any of them back on.
        securityTriggerLl.setVisibility(View.GONE);
        securityManipulatorLl.setVisibility(View.GONE);
        safeFunctionRl.setVisibility(View.GONE);


        // A switch on a String throws NullPointerException on null, so deviceType must be set. An
        // unknown code matches no case and leaves the layout defaults in place. The nested model
        // switches have the same null rule.
        switch (deviceType) {
            case "012":
                //门磁
                switch (devicesBean.getDeviceModel()) {
                    // Model "2" gets its own label and image and shows the heartbeat row. Any
                    // other model falls to default, which uses the generic string resource and the
                    // matching SAFE_BIG_IMG entry.
                    case "2":
                        safeTypeName.setText("门磁探测器");
                        safeImage.setImageResource(R.drawable.pic_magnetism_jd);
                        heartbeatRl.setVisibility(View.VISIBLE);

                        break;
                    default:
                        safeTypeName.setText(R.string.door_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                        break;
                }
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "013":
                //红外
                switch (devicesBean.getDeviceModel()) {
                    case "2":
                        safeTypeName.setText("红外探测器");
                        safeImage.setImageResource(R.drawable.pic_infrared_jd);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.red_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                        break;
                }
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "014":
                //烟感
                switch (devicesBean.getDeviceModel()) {
                    case "2":
                        safeTypeName.setText("烟雾探测器");
                        safeImage.setImageResource(R.drawable.pic_smoke_jd);
                        // Smoke model "2" is one of the few branches that makes the power row
                        // visible; the default branch hides it.
                        devicePowerRl.setVisibility(View.VISIBLE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.smoke_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                        devicePowerRl.setVisibility(View.GONE);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);

                break;
            case "015":
                //燃气
                switch (devicesBean.getDeviceModel()) {
                    // Gas has two specific models, "1" and "2". Both show the heartbeat row; the
                    // power row is hidden for them and for the default.
                    case "1":
                        safeTypeName.setText("可燃气探测器");
                        safeImage.setImageResource(R.drawable.pic_gas_jd);

                        devicePowerRl.setVisibility(View.GONE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        safeTypeName.setText("壁挂燃气探测器");
                        safeImage.setImageResource(R.drawable.pic_wall_hanging_gas_jd);
                        devicePowerRl.setVisibility(View.GONE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.gas_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                        devicePowerRl.setVisibility(View.GONE);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);
                break;
            case "016":
                //水浸
                switch (devicesBean.getDeviceModel()) {
                    case "2":
                        safeTypeName.setText("水浸探测器");
                        safeImage.setImageResource(R.drawable.pic_water_jd);
                        devicePowerRl.setVisibility(View.VISIBLE);
                        heartbeatRl.setVisibility(View.VISIBLE);
                        break;
                    default:
                        safeTypeName.setText(R.string.water_warn);
                        safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);
                        break;
                }
                deviceDefenceRl.setVisibility(View.VISIBLE);
                safeModelRl.setVisibility(View.VISIBLE);

                break;

            // The emergency button sets a fixed title and shows no scene-mode row. Its power and
            // heartbeat rows are hidden.
            case "024":
                //紧急按钮
                mTitleView.setHead("紧急按钮");
                safeTypeName.setText("紧急求助按钮");
                safeImage.setImageResource(R.drawable.pic_sos);
                heartbeatRl.setVisibility(View.GONE);
                devicePowerRl.setVisibility(View.GONE);
                break;
            // The label and image come from the subtype through setSecurityTriggerName. The detail
            // reply later rewrites the subtype and calls it again.
            case "048":
                //安防触发器
                mTitleView.setHead("安防触发器");
                devicePowerRl.setVisibility(View.GONE);

                seeTimeRl.setVisibility(View.GONE);
                securityTriggerLl.setVisibility(View.VISIBLE);
                setSecurityTriggerName();
                break;
            // The manipulator shows its own control block and the function row. setInitDate later
            // decides whether its scene-mode row stays visible.
            case "053":
                //安防机械手
                mTitleView.setHead("安防机械手");
                safeTypeName.setText("安防机械手");
                safeImage.setImageResource(R.drawable.pic_security_manipulator);
                safeModelRl.setVisibility(View.VISIBLE);
                heartbeatRl.setVisibility(View.GONE);
                devicePowerRl.setVisibility(View.GONE);


                securityManipulatorLl.setVisibility(View.VISIBLE);
                safeFunctionRl.setVisibility(View.VISIBLE);

                break;
        }


        // The room text from the bean is shown at once; setInitDate replaces it when the detail
        // reply arrives.
        safePositionTv.setText(addressName);

        // A saved device name overrides the title and the per-type labels chosen above. With no
        // name, the per-type texts remain.
        if (devicesBean.getDeviceName() != null) {

            mTitleView.setHead(devicesBean.getDeviceName());
            safeTypeName.setText(devicesBean.getDeviceName());
            safeTypeNameM.setText(devicesBean.getDeviceName());
        }


        // Starts the asynchronous detail request, whose success path ends in setInitDate.
        subsetGetDetail();


    }

    /**
     * Maps trigger subtypes "0" to "4" to a label, shown in two views, and to an image. Any other
     * value changes nothing, and a null subtype throws in the switch.
     */
    private void setSecurityTriggerName() {

        switch (devicesBean.getSubType()) {
            case "0":
                //燃气触发器
                deviceSubtypeTv.setText("燃气触发器");
                safeTypeName.setText("燃气触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_gas);
                break;
            case "1":
                //烟雾触发器 smoke
                deviceSubtypeTv.setText("烟雾触发器");
                safeTypeName.setText("烟雾触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_smoke);
                break;
            case "2":
                //红外触发器
                deviceSubtypeTv.setText("红外触发器");
                safeTypeName.setText("红外触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_infrared);
                break;
            case "3":
                //门磁触发器
                deviceSubtypeTv.setText("门磁触发器");
                safeTypeName.setText("门磁触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_magnetism);
                break;
            case "4":
                //紧急按钮触发器
                deviceSubtypeTv.setText("紧急按钮触发器");
                safeTypeName.setText("紧急按钮触发器");
                safeImage.setImageResource(R.drawable.pic_trigger_sos);
                break;
            default:
                break;
        }
    }


    /**
     * Applies one successful detail reply to the views and to the fields the click handlers read
     * later. It expects getData(), getTarget(), getLastHeartbeat(), getReminds() and
     * getVoiceFlag() to be non-null, and getKeys() as well for type "048".
     */
    private void setInitDate(SafeVoiceEntity instance) {

        // Server values replace the ones read from the bean, so a later room edit starts from the
        // server's room.
        deviceInfrared = instance.getData().getTarget().getDeviceInfrared();
        addressId = instance.getData().getTarget().getAddressId();
        safePositionTv.setText(AddressNameUtil.getAddressName(instance.getData().getTarget().getAddressId()));
        // The interval gets a minutes suffix; for example 5 becomes "5分钟". That same text is later
        // passed to NoticeDelayActivity as "interval".
        noticeDelayTv.setText(instance.getData().getInterval() + "分钟");

        if (deviceType.equals("048")) {
            // The subtype is written back into the bean, so setSecurityTriggerName and the subtype
            // screen both see the server's value.
            devicesBean.setSubType(instance.getData().getTarget().getSubType());
            setSecurityTriggerName();
            List<SafeVoiceEntity.DataBean.KeysBean> keys = instance.getData().getKeys();
            // Key "key1" labels the trigger-on row and "key2" the trigger-off row; other names are
            // ignored. If a name repeats, the last match wins.
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).getName().equals("key1")) {
                    triggerOnTv.setText(keys.get(i).getLabel());
                }
                if (keys.get(i).getName().equals("key2")) {
                    triggerOffTv.setText(keys.get(i).getLabel());
                }
            }
        }
        if (deviceType.equals("053")) {
            // The open box and its state text both follow the reported power flag. The reverse box
            // follows the reported reverse flag.
            manipulatorOpenCb.setChecked(instance.getData().isPower());
            if (instance.getData().isPower()) {
                openStateTv.setText("当前为开启状态");
            } else {
                openStateTv.setText("当前为关闭状态");
            }
            manipulatorReverseCb.setChecked(instance.getData().isReverse());
        }


        // The heartbeat string is parsed as epoch milliseconds, so a non-numeric value makes
        // Long.parseLong throw. An empty string skips the block and keeps the previous text and
        // long-heartbeat visibility.
        if (!instance.getData().getLastHeartbeat().isEmpty()) {
            String lastHeartbeat = instance.getData().getLastHeartbeat();
            DateTimeUitl.getCurrentWithFormate(lastHeartbeat);
            // getDistanceTime is given the current time first and the last heartbeat second.
            tv_heartbeat_time.setText(DateTimeUitl.getDistanceTime(System.currentTimeMillis(), Long.parseLong(lastHeartbeat)));
            if (instance.getData().isLongHeartbeat()) {
                heartbeatLl.setVisibility(View.VISIBLE);
            } else {
                heartbeatLl.setVisibility(View.GONE);
            }

        }
        // An empty list shows that all reminders are off. Otherwise the known channels are joined
        // into one line.
        if (instance.getData().getReminds().size() == 0) {
            deviceMessageTv.setText("已关闭所有提醒");
        } else {
            List<String> reminds = instance.getData().getReminds();
            String str = "";
            // Each known channel adds its text with a leading space; for example ["app","sms"]
            // gives " APP 短信提醒". Unknown values add nothing, so a list made only of them shows an
            // empty line.
            for (int i = 0; i < reminds.size(); i++) {
                switch (reminds.get(i)) {
                    case "app":
                        str += " APP";
                        break;
                    case "sms":
                        str += " 短信提醒";
                        break;
                }
            }
            deviceMessageTv.setText(str);
        }

        // The linked AI device's name and room are shown only when the reply includes one;
        // otherwise the old text stays.
        if (instance.getData().getAiDevice() != null) {
            deviceName.setText(instance.getData().getAiDevice().getName());
            devicePosition.setText(AddressNameUtil.getAddressName(instance.getData().getAiDevice().getAddressId()));
        }


        // Power flag "1" shows the low-battery string in orange. Any other value, including null,
        // shows the normal string in grey.
        if (instance.getData().getTarget().getPowerFlag() != null && instance.getData().getTarget().getPowerFlag().equals("1")) {
            tv_device_power.setText(R.string.Electric_quantity_low);
            tv_device_power.setTextColor(0xFFF79D28);
        } else {
            tv_device_power.setText(R.string.zheng_chang);
            tv_device_power.setTextColor(0xFF666666);
        }

        // For the manipulator "053", the target's bound-trigger flag chooses between scene linkage
        // and alarm mode. Every other type decides by whether a mode trigger is present. All four
        // paths set modelId, modelName, modelDelay, isSeteModel and the defence labels, which
        // callBackUiThread relies on later.
        if (deviceType.equals("053")) {
            if (instance.getData().getTarget().isModeTriggerBound()) {
                //场景联动
                safeFunctionTv.setText("场景联动");
                safeModelRl.setVisibility(View.VISIBLE);


                if (instance.getData().getModeTrigger() != null) {
                    if (!TextUtils.isEmpty(instance.getData().getModeTrigger().getAutoCloseAfterTrigger())) {
                        autoCloseAfterTrigger = instance.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }


                    modelId = instance.getData().getModeTrigger().getModeId();
                    modelDelay = instance.getData().getModeTrigger().getValidTimeAfter();
                    modelName = instance.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                } else {
                    // With no mode trigger, the id and name are cleared and the delay is reset to 0.
                    modelId = "";
                    modelName = "";
                    modelDelay = 0;
                    tv_safe_model.setText("设置您需要联动的场景模式");
                }
                // Marks scene mode, so later setVoice replies use the scene on/off labels instead
                // of the arm/disarm strings.
                isSeteModel = true;
                defenceTv.setText("场景联动：");
                // In both modes voiceFlag "1" means on. The box is shown either way, and
                // getVoiceFlag() must not be null here.
                if (instance.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
            } else {

                //安防报警
                safeFunctionTv.setText("安防报警");
                // Alarm mode hides the scene row and clears the bound mode, so ModelBindActivity
                // would open with empty values and a delay of 0.
                safeModelRl.setVisibility(View.GONE);
                modelId = "";
                modelName = "";
                modelDelay = 0;
                tv_safe_model.setText("设置您需要联动的场景模式");
                isSeteModel = false;
                defenceTv.setText("布防：");

                if (instance.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_stage);
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_back_stage);
                }
            }
        } else {
            // Non-manipulator types take the mode trigger's values when one is present, and keep
            // the existing autoCloseAfterTrigger if the reply's value is empty.
            if (instance.getData().getModeTrigger() != null) {
                if (!TextUtils.isEmpty(instance.getData().getModeTrigger().getAutoCloseAfterTrigger())) {
                    autoCloseAfterTrigger = instance.getData().getModeTrigger().getAutoCloseAfterTrigger();
                }

                modelId = instance.getData().getModeTrigger().getModeId();
                modelDelay = instance.getData().getModeTrigger().getValidTimeAfter();
                modelName = instance.getData().getModeTrigger().getModeName();
                tv_safe_model.setText(modelName);
                isSeteModel = true;
                defenceTv.setText("场景联动：");
                if (instance.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
            } else {
                modelId = "";
                modelName = "";
                modelDelay = 0;
                tv_safe_model.setText("设置您需要联动的场景模式");
                isSeteModel = false;
                defenceTv.setText("布防：");
                if (instance.getData().getTarget().getVoiceFlag().equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_stage);
                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText(R.string.defence_back_stage);
                }
            }
        }

        // Closes a loading dialog left open by an earlier request, now that the screen reflects
        // the server state.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Gives every interactive view the same listener, this fragment. A view missing here would
     * ignore taps even though onClick handles its id.
     */
    private void initListener() {
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        manipulatorOpenCb.setOnClickListener(this);
        manipulatorReverseCb.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);


        noticeDelayRl.setOnClickListener(this);
        noticeTypeRl.setOnClickListener(this);

        triggerOnRl.setOnClickListener(this);
        triggerOffRl.setOnClickListener(this);
        deviceSubtypeRl.setOnClickListener(this);

        safeFunctionRl.setOnClickListener(this);


        iv_heartbeat_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_exit:
                // Only position 1, the confirm button, starts the delete; cancelling does nothing.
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
                // With setCancelable(false), the dialog can be closed only through its buttons.
                dialog.setCancelable(false);
                dialog.show();

                break;
            case R.id.rl_panel_name:
                //改名
                subsetModifyName();
                break;
            case R.id.cb_device_defence:
                //本地布防按钮
                DeviceControlActivity.safeDefenceType = deviceType;
                isDelete = false;
                // By the time onClick runs, the CheckBox has already toggled itself, so
                // isChecked() is the state the user asked for. The box is put back and changes
                // only when the server agrees. For example, with the box off, a tap makes it true;
                // it is reset to false and "1" is sent, and a success reply carrying "1" sets it
                // true.
                if (mCheckBox.isChecked()) {
                    //设置布防
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");

                } else {
                    //设置撤防
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }


                break;
            case R.id.rl_trigger_on:
                //联动触发开按钮
                intent = new Intent(getContext(), TriggerBindActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("configKey", "1");
                // onActivityResult does not handle code 1012, so nothing here reacts to this
                // screen's result.
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_trigger_off:
                //联动触发关按钮
                intent = new Intent(getContext(), TriggerBindActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("configKey", "2");
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_device_subtype:
                //设备小类型
                intent = new Intent(getContext(), ModifyTriggerTypeActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                // The subtype screen receives the current reminder text as well as the bean's
                // subtype as "lightType".
                intent.putExtra("deviceMessage", deviceMessageTv.getText().toString());
                intent.putExtra("lightType", devicesBean.getSubType());
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_notice_type:
                //提醒方式
                intent = new Intent(getContext(), NoticeTypeActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                // The text passed is what setInitDate built, for example " APP 短信提醒", or the
                // all-off string.
                intent.putExtra("deviceMessage", deviceMessageTv.getText().toString());
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_notice_delay:
                //提醒延迟
                intent = new Intent(getContext(), NoticeDelayActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                // The interval is passed as the displayed text, which includes the minutes suffix
                // added in setInitDate.
                intent.putExtra("interval", noticeDelayTv.getText().toString());
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_safe_model:
                //场景模式
                intent = new Intent(getContext(), ModelBindActivity.class);
                // These values come from the last detail reply; before the first one arrives,
                // modelDelay is still -1.
                intent.putExtra("modelId", modelId);
                intent.putExtra("modelDelay", modelDelay);
                intent.putExtra("modelName", modelName);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                startActivityForResult(intent, 1012);
                break;
            case R.id.cb_manipulator_open:
                //安防机械手是否开启
                if (manipulatorOpenCb.isChecked()) {
                    manipulatorOpenCb.setChecked(false);
                    subsetControl(manipulatorOpenCb, true, "power");
                } else {
                    manipulatorOpenCb.setChecked(true);
                    subsetControl(manipulatorOpenCb, false, "poweroff");
                }
                break;
            case R.id.cb_manipulator_reverse:
                //安防机械手反转

                if (manipulatorReverseCb.isChecked()) {
                    manipulatorReverseCb.setChecked(false);
                    subsetControl(manipulatorReverseCb, true, "reverse_open");
                } else {
                    manipulatorReverseCb.setChecked(true);
                    subsetControl(manipulatorReverseCb, false, "reverse_close");
                }
                break;
            case R.id.rl_safe_function:
                //安防功能设置
                intent = new Intent(getContext(), SafeFunctionSelectActivity.class);
                intent.putExtra("deviceId", id);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                // The current function label, for example "场景联动" or "安防报警", tells the selection
                // screen which mode is active.
                intent.putExtra("safeFunction", safeFunctionTv.getText().toString());
                startActivityForResult(intent, 1012);
                break;
            case R.id.rl_safe_position:
                //安防位置
                intent = new Intent(getContext(), ModifyRoomActivity.class);
                // The room screen gets an empty ziId and code 1009, whose result onActivityResult
                // turns back into a room name.
                intent.putExtra("ziId", "");
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", id);
                startActivityForResult(intent, 1009);


                break;
            case R.id.iv_heartbeat_help:
                //心跳帮助
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("platform", "heartbeat");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the rename dialog prefilled with the current title. Only a confirmed, non-blank name
     * reaches subsetModify.
     */
    private void subsetModifyName() {
        ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int position, String positioName) {

                if (position == 1) {
                    // The blank check uses the trimmed text, while subsetModify receives the text
                    // as typed.
                    if (!TextUtils.isEmpty(positioName.trim())) {
                        subsetModify(positioName);
                    }
                }

            }
        });

        // Limits the input to 12 ems. The old name is read from the title, which initView and the
        // modify-success branch keep in step with the bean.
        dialog.setMaxEms(12);
        dialog.setOldName(mTitleView.getHead());

        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Posts the new name to subset/modify with the device ids. The UI changes only after the
     * success branch of callBackUiThread runs.
     */
    private void subsetModify(final String deviceName) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("deviceId", devicesBean.getId());
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", devicesBean.getDeviceType());
        hashMap.put("ziId", ziId);
        // The name is included only when non-empty; the dialog callback never passes a blank one.
        if (!TextUtils.isEmpty(deviceName)) {
            hashMap.put("name", deviceName);
        }
        // The parameters go in the map and the body is an empty JSON object, the same as the other
        // posts in this class.
        netWorkUtil.requestPostByAsyBody("subset/modify?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity instance = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == instance.getFlag()) {
                    // The bean is updated before the message is built, because the success branch
                    // reads the new name back from the bean.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_MODIFY_SCUCCESS);
                    message.obj = instance;
                    // The Message only carries its what code and payload. It is passed straight to
                    // callBackUiThread instead of being queued on mHandler, so that method runs
                    // inside this callback.
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_MODIFY_FAIL);
                    message.obj = instance.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = mHandler.obtainMessage(UIHandle.SUBSET_MODIFY_FAIL);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }


    /**
     * Builds and shows a fresh dialog on every call and stores it in mLoadingDialog, where the
     * reply branches find it to dismiss it.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep it reachable.
     * handleMessage forwards to callBackUiThread. The codes below are the labels that
     * callBackUiThread switches on.
     */
    private static class UIHandle extends Handler {

        static final int SUBSET_DELETE_FAIL = 170;//subset/delete失败
        static final int SUBSET_DELETE_SUCESS = 63;//subset/delete成功
        static final int SUBSET_GETDETAIL_SUCESS = 198;//subset/getDetail成功
        static final int SUBSET_GETDETAIL_FAIL = 199;//subset/getDetail失败
        static final int SUBSET_SETVOICE_SCUCCESS = 196;//subset/setVoice成功
        static final int SUBSET_SETVOICE_FAIL = 197;//subset/setVoice失败

        /**
         * Code for the netty confirmation branch, which flips the defence box without reading any
         * payload.
         */
        static final int SUBSET_SETVOICE_SCUCCESS_NETTY = 200;

        static final int SUBSET_MODIFY_SCUCCESS = 313;
        static final int SUBSET_MODIFY_FAIL = 314;

        static final int CANCLE_DEFENCE_DEVICE_SUCCESS = 194;//撤防
        static final int CANCLE_DEFENCE_DEVICE_FAIL = 192; //撤防

        WeakReference<SafeDeviceFragment> weakReference;

        public UIHandle(SafeDeviceFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // get() returns the fragment only while it has not been collected.
            weakReference.get().callBackUiThread(msg);

        }
    }

    /**
     * Central reply dispatcher. Each branch dismisses any loading dialog it owns, then updates
     * views or shows a toast; messages with unknown codes do nothing.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            // A successful delete shows a toast and then calls delayFinish with 1000L.
            case UIHandle.SUBSET_DELETE_SUCESS:
            case UIHandle.CANCLE_DEFENCE_DEVICE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000L);
                break;
            // Also reached from subsetControl failures. obj must be a String, either the server
            // message or the network failure text.
            case UIHandle.SUBSET_DELETE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // obj is the parsed SafeVoiceEntity from subsetGetDetail.
            case UIHandle.SUBSET_GETDETAIL_SUCESS:
                //获取该子设备的动作
                setInitDate((SafeVoiceEntity) msg.obj);
                break;
            // A failed detail request is ignored, and the screen keeps the values taken from the
            // bean.
            case UIHandle.SUBSET_GETDETAIL_FAIL:
                break;
            // obj is the voiceFlag that was sent, "1" or "0", so the box is set to the requested
            // state once the server agrees.
            case UIHandle.SUBSET_SETVOICE_SCUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (((String) msg.obj).equals("1")) {
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动开");
                    } else {
                        localStageTv.setText(R.string.defence_stage);
                    }

                } else {
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (isSeteModel) {
                        localStageTv.setText( "场景联动关");
                    } else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                }
                break;
            case UIHandle.SUBSET_SETVOICE_FAIL:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // Ignored while isDelete is true, or when the static defence type belongs to another
            // device type. Otherwise the box is flipped from its current state.
            case UIHandle.SUBSET_SETVOICE_SCUCCESS_NETTY:
                if (isDelete) {
                    return;
                }
                if (!DeviceControlActivity.safeDefenceType.equals(deviceType)) {
                    return;
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The new state is the opposite of the box's current state: off becomes on with
                // the open-up toast, and on becomes off with the close toast.
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);

                    if (isSeteModel) {
                        localStageTv.setText("场景联动开");
                    } else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                } else {
                    mCheckBox.setChecked(false);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动关");
                    } else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }

                break;
            // Reads the name that subsetModify wrote into the bean and puts it in the title and
            // both labels.
            case UIHandle.SUBSET_MODIFY_SCUCCESS:
                mTitleView.setHead(devicesBean.getDeviceName());
                safeTypeName.setText(devicesBean.getDeviceName());
                safeTypeNameM.setText(devicesBean.getDeviceName());
                break;
            case UIHandle.SUBSET_MODIFY_FAIL:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

            // Flips the box the same way as the netty branch, but without the isDelete and type
            // checks.
            case UIHandle.CANCLE_DEFENCE_DEVICE_SUCCESS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动开");
                    } else {
                        localStageTv.setText(R.string.defence_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Open_up_success);
                } else {
                    mCheckBox.setChecked(false);
                    if (isSeteModel) {
                        localStageTv.setText("场景联动关");
                    } else {
                        localStageTv.setText(R.string.defence_back_stage);
                    }
                    ToastUtil.show(getContext(), R.string.Close_off_success);
                }
                break;
        }

    }




    /**
     * Handles the position result codes. When data is not null, getExtras() must not be null
     * either, or the lookup throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                if (data != null && data.getExtras().get("data") != null) {
                    safePositionTv.setText((String) data.getExtras().get("data"));
                }
                break;
            case 1009:
                // toString() accepts an address id of any stored type. Note that the addressId
                // field is not changed here.
                if (data != null && data.getExtras().get("addressId") != null) {
                    String str = data.getExtras().get("addressId").toString();
                    safePositionTv.setText(AddressNameUtil.getAddressName(str));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Called from initView and on every EventBusEntity post. A success reply reaches setInitDate
     * through callBackUiThread.
     */
    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("deviceId", id);
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", deviceType);
        hashMap.put("ziId", ziId);

        netWorkUtil.requestGetByAsy("subset/getDetail?", hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // Logs the raw reply through ToastUtil.i before parsing it.
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity instance = JSON.parseObject(respone, SafeVoiceEntity.class);
                // Flag 1 marks success. Any other flag sends the server message to the fail
                // branch, which ignores it.
                if (1 == instance.getFlag()) {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_GETDETAIL_SUCESS);
                    message.obj = instance;
                    callBackUiThread(message);


                } else {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_GETDETAIL_FAIL);
                    message.obj = instance.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = mHandler.obtainMessage(UIHandle.SUBSET_GETDETAIL_FAIL);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }


    /**
     * desc is the voiceFlag to send, "1" to turn on and "0" to turn off. The loading dialog is
     * shown first and closed by either reply branch.
     */
    private void subseSetVoice(final String desc) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("deviceId", id);
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", deviceType);
        hashMap.put("voiceFlag", desc);
        hashMap.put("ziId", ziId);

        netWorkUtil.requestPostByAsyBody("subset/setVoice?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_SETVOICE_SCUCCESS);
                    // The sent flag goes back as the payload, so the success branch knows which
                    // state the server accepted.
                    message.obj = desc;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_SETVOICE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = mHandler.obtainMessage(UIHandle.SUBSET_SETVOICE_FAIL);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }



    /**
     * Sends one operation key for the manipulator. checkBox and isCheck give the box and the state
     * to set on success, so the caller's put-back only ends when the server agrees.
     */
    private void subsetControl(final CheckBox checkBox, final boolean isCheck, final String key) {
        initLoadDialog();
        // Gives haptic feedback as the request starts.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", id);
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", deviceType);
        hashMap.put("ziId", ziId);
        hashMap.put("oper", key);
        netWorkUtil.requestPostByAsyBody("subset/control?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // This success path does not go through callBackUiThread; it posts to the UI
                    // thread itself. If the fragment is no longer attached, the update is dropped.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            // Sets the tapped box to the state that was requested. The branches
                            // below then adjust the open-state text.
                            checkBox.setChecked(isCheck);
                            if (key.equals("power")) {
                                openStateTv.setText("当前为开启状态");
                            } else
                                 if(key.equals("poweroff")){
                                openStateTv.setText("当前为关闭状态");
                            }else
                                if (key.equals("reverse_open")) {
                                ToastUtil.show(getContext(), "设置反向成功");
                                if (manipulatorOpenCb.isChecked()) {
                                    manipulatorOpenCb.setChecked(false);
                                    openStateTv.setText("当前为关闭状态");
                                } else {
                                    manipulatorOpenCb.setChecked(true);
                                    openStateTv.setText("当前为开启状态");
                                }
                            } else if (key.equals("reverse_close")) {
                                ToastUtil.show(getContext(), "设置反向成功");
                                if (manipulatorOpenCb.isChecked()) {
                                    manipulatorOpenCb.setChecked(false);
                                    openStateTv.setText("当前为关闭状态");
                                } else {
                                    manipulatorOpenCb.setChecked(true);
                                    openStateTv.setText("当前为开启状态");
                                }
                            }
                        }
                    });

                } else {
                    // Failures reuse the delete-fail code, whose branch dismisses the dialog and
                    // shows the message as a toast.
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_DELETE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = mHandler.obtainMessage(UIHandle.SUBSET_DELETE_FAIL);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    /**
     * Posts the delete request. Success goes to the toast-and-delayFinish branch; failure goes to
     * the branch that toasts the message.
     */
    private void subsetDelete() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deviceId", id);
        hashMap.put("deviceModel", devicesBean.getDeviceModel());
        hashMap.put("deviceType", deviceType);
        hashMap.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", hashMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Only flag 1 counts as a successful delete; any other flag keeps the screen open
                // and shows the server message.
                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_DELETE_SUCESS);
                    message.obj = simpleEntty;
                    callBackUiThread(message);


                } else {
                    Message message = mHandler.obtainMessage(UIHandle.SUBSET_DELETE_FAIL);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = mHandler.obtainMessage(UIHandle.SUBSET_DELETE_FAIL);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }
}
