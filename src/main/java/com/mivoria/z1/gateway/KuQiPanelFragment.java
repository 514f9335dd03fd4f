/*
 * Shows and edits the details of one device, built from a device bean handed to getInstance.
 * Creation restores the bean, registers with EventBus and makes the message handler. View creation
 * binds the widgets, fills in the name and room label, then asks the server for the device detail.
 * Clicks open a rename dialog, a delete confirmation, or the room and sync screens, and both
 * screens report back under request code 1009. Each network callback wraps its outcome in a
 * Message with a numeric code and passes it to callBackUiThread, which updates labels or shows a
 * toast.
 */
package com.mivoria.z1.gateway;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.SyncEquipmentActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class KuQiPanelFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private RelativeLayout rl_device_detail_top;
    private TextView tv_device_model;
    private TextView tv_wifi_name;
    private TextView tv_device_version;
    private TextView tv_device_number;
    private TextView iv_user_modifyPw_mac;
    private TextView tv_device_name;
    private TextView tv_device_address;
    private ImageView iv_last_pic;
    private TextView deleteDevice;
    /**
     * Used only as a Message factory by the request callbacks. The messages it builds are passed
     * straight to callBackUiThread and are never sent through it.
     */
    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * These strings are copied from devicesBean in initView and feed the requests and intents.
     * deviceName follows successful renames through code 169, addressId follows room changes
     * returned to onActivityResult, and the rest stay fixed.
     */
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;
    private RelativeLayout rl_device_synchro;
    /**
     * Source of every device field here. A successful rename writes the new name back into it, so
     * the sync screen, which reads getDeviceName, gets the updated value.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;

    /**
     * greenrobot EventBus calls this on the main thread for each posted ChooseHomeEvent while the
     * fragment is registered, from onCreate to onDestroy. Only the label changes; the deviceName
     * field keeps its old value.
     */
    public void onEventMainThread(ChooseHomeEvent updataDeviceEvent) {
        String msg = updataDeviceEvent.getMsg();
        Log.e("nettyUtil", msg);
        // The messages "1", "2", "3" and "5" are ignored, and any other text is taken as a new
        // device name. For example, "Kitchen" replaces the label, while "3" leaves it as it is.
        if (!msg.equals("1") && !msg.equals("3") && !msg.equals("2") && !msg.equals("5")) {
            tv_device_name.setText(msg);
        }
    }

    /**
     * The bean is set on the instance and kept as JSON in the arguments Bundle, from which
     * onCreate restores it after the system rebuilds the fragment. initView reads it, so it must
     * be non-null before onCreateView runs.
     */
    public static KuQiPanelFragment getInstance(DeviceEntityV4.DataBean.DevicesBean bean) {
        KuQiPanelFragment fragment = new KuQiPanelFragment();
        fragment.devicesBean = bean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(bean));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null field means getInstance set it on this same instance. Otherwise the bean is
        // parsed back from the JSON string stored in the arguments.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration is undone in onDestroy, not onDestroyView, so events can still arrive after
        // the view has been torn down.
        EventBus.getDefault().register(this);
        // The handler must exist before onCreateView, because initView starts the detail request,
        // whose callbacks call obtainMessage on it.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container passed in is not used.
        fragView = View.inflate(getActivity(), R.layout.activity_kuqi_detail, null);
        initView(fragView);

        initListener();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {

        // These reads need devicesBean to be non-null, which getInstance or the arguments restored
        // in onCreate provide.
        deviceName = devicesBean.getDeviceName();
        deviceModel = devicesBean.getDeviceModel();
        deviceType = devicesBean.getDeviceType();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();

        rl_device_detail_top = (RelativeLayout) view.findViewById(R.id.rl_device_detail_top);
        rl_device_synchro = (RelativeLayout) view.findViewById(R.id.rl_device_synchro);
        iv_user_modifyPw_mac = (TextView) view.findViewById(R.id.iv_user_modifyPw_mac);
        tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
        tv_device_version = (TextView) view.
                findViewById(R.id.tv_device_version);
        tv_device_model = (TextView) view
                .findViewById(R.id.tv_device_model);
        tv_device_number = (TextView) view.
                findViewById(R.id.tv_device_number);
        tv_wifi_name = (TextView) view
                .findViewById(R.id.tv_wifi_name);
        deleteDevice = (TextView) view
                .findViewById(R.id.tv_delete_device);
        tv_device_address = (TextView) view
                .findViewById(R.id.tv_device_address);
        iv_last_pic = (ImageView) view.findViewById(R.id.iv_last_pic);

        mTitleView = (TitleView) view.findViewById(R.id.title_device_detail);
        mTitleView.setHead("设备详情");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                // Back finishes the whole host activity; it does not pop only this fragment.
                getActivity().finish();
            }
        });


        tv_device_name.setText(deviceName);
        // AddressNameUtil turns the stored addressId into the room name that is shown.
        // onActivityResult repeats this after a room change.
        tv_device_address.setText(AddressNameUtil.getAddressName(addressId));

        // The request goes last so that tv_device_number is already bound when its result arrives.
        subsetGetDetail();

    }

    private void initListener() {

        // All five views share the onClick switch below, which dispatches on the view id.
        deleteDevice.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        iv_user_modifyPw_mac.setOnClickListener(this);
        rl_device_detail_top.setOnClickListener(this);
        rl_device_synchro.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_detail_top:

                final RenameNameDialog dialog = new RenameNameDialog(getContext(), new Callback1() {
                    @Override
                    public void callback(int position, String positioName) {
                        // Only position 1 leads to a request; any other position closes the dialog
                        // without changes.
                        if (position == 1) {

                            // A name made only of spaces, such as "   ", trims to empty and is
                            // dropped. " Hall " passes, but it is sent untrimmed.
                            if (TextUtils.isEmpty(positioName.trim())) {
                                return;
                            }

                            subsetModify(positioName);
                        }
                    }
                });
                // The current name is shown as the hint. Input is limited by setMaxEms(10), and
                // the dialog cannot be cancelled from outside its buttons.
                dialog.setHintName(deviceName);
                dialog.setContent("修改设备名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_device_synchro:
                Intent intent = new Intent(getContext(), SyncEquipmentActivity.class);
                intent.putExtra("subtype", devicesBean.getSubType());
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceAddress", addressId);
                intent.putExtra("deviceModel", devicesBean.getDeviceModel());
                intent.putExtra("ziId", "");
                intent.putExtra("deviceName", devicesBean.getDeviceName());
                intent.putExtra("deviceType", deviceType);
                // This uses the same request code 1009 as the room screen, so onActivityResult
                // handles a returned addressId from either screen in the same way.
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_delete_device:
                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // The device is deleted only when the confirm button reports position 1.
                        if (position == 1) {
                            subsetDelete();
                        }
                    }
                });
                dialog1.setContent("是否删除设备？");
                dialog1.setCancleBtn(R.string.cancel);
                dialog1.setSureBtn(R.string.sure);
                dialog1.setCancelable(false);
                dialog1.show();


                break;
            case R.id.tv_device_address:
                Intent intent1 = new Intent(getContext(), ModifyRoomActivity.class);
                intent1.putExtra("ziId", "");
                intent1.putExtra("deviceType", deviceType);
                intent1.putExtra("deviceModel", deviceModel);

                intent1.putExtra("addressId", addressId);
                intent1.putExtra("deviceId", deviceId);
                startActivityForResult(intent1, 1009);
                break;
        }

    }

    /**
     * Deletes the device on the server. The result comes back as code 63 on success, or code 170
     * carrying a message on refusal or failure.
     */
    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);

        // The map and a literal "{}" body are handed to requestPostByAsyBody. How they are encoded
        // is decided inside NetWorkUtil.
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty devicesEntity = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 counts as success. Any other flag sends the server's msg text to the
                // toast branch.
                if (1 == devicesEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = devicesEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = devicesEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String respone) {

                // On failure, the raw failure string is what the user sees in the toast.
                Message message = mHandler.obtainMessage(170);
                message.obj = respone;
                callBackUiThread(message);
            }
        });


    }

    /**
     * Holds the fragment only through a WeakReference, so a pending message does not keep the
     * fragment reachable. Each message is forwarded to callBackUiThread.
     */
    private static class UIHandle extends Handler {

        WeakReference<KuQiPanelFragment> weakReference;

        public UIHandle(KuQiPanelFragment fragment) {
            weakReference = new WeakReference<KuQiPanelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Dispatches on msg.what and casts msg.obj to the type each code carries. The request
     * callbacks call this directly, so it runs on whichever thread NetWorkUtil delivers them on.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 63:

                ToastUtil.show(getContext(), R.string.Delete_successful);
                // The deletion toast shows first, then 1000 ms is passed to delayFinish, which is
                // inherited from BaseFragment.
                delayFinish(1000L);

                break;

            case 169:
                // The chained assignment updates the deviceName field as well as the label, so the
                // next rename dialog hints the new name.
                String modifyDeiceName = deviceName = (String) msg.obj;
                tv_device_name.setText(modifyDeiceName);
                break;
            case 198: {
                SafeVoiceEntity entity = (SafeVoiceEntity) msg.obj;
                // Detail code 198 fills only the serial number from the SafeVoiceEntity data.
                tv_device_number.setText(entity.getData().getSn());
                break;
            }
            case 301: {
                // Code 301 expects a BaseVersion5Entity and fills the Wi-Fi name, version, number
                // and model from its data.
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                tv_wifi_name.setText(entity.getData().getWifiName());
                tv_device_version.setText(entity.getData().getVersion());//version
                tv_device_number.setText(entity.getData().getDeviceId());
                tv_device_model.setText(entity.getData().getThirdDeviceModel());
                // The image changes only when the model contains "G1". For example, "XG1" switches
                // to the gateway image, and "K2" keeps the layout's image.
                if (entity.getData().getThirdDeviceModel().contains("G1")) {
                    iv_last_pic.setImageResource(R.drawable.icon_gateway_dh);
                }
                break;
            }
            // These codes all carry a String in obj, which is shown as the toast text.
            case 64:
            case 170:
            case 199:
            case 298:
                String failed = (String) msg.obj;
                ToastUtil.show(getContext(), failed);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1009:
                // The room label and the addressId the next screens get are refreshed here. The
                // result code is not checked, so any return that carries the extra applies.
                if (data != null && data.getExtras().get("addressId") != null) {
                    // toString lets an extra of any type be stored as the address id, for example
                    // an Integer 12 becomes "12".
                    addressId = data.getExtras().get("addressId").toString();
                    tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
                }

                break;
        }
    }

    /**
     * Fetches the device detail with a GET. Flag 1 gives code 198 with the whole entity, and any
     * other flag or a failure gives code 199 with a message.
     */
    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);

        netWorkUtil.requestGetByAsy("subset/getDetail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // The raw response is logged through ToastUtil.i before it is parsed.
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity devicesEntity = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == devicesEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(198);
                    message.obj = devicesEntity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(199);
                    message.obj = devicesEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = mHandler.obtainMessage(199);
                message.obj = respone;
                callBackUiThread(message);
            }
        });


    }

    /**
     * The parameter hides the deviceName field. The field changes only when the success message
     * 169 is handled.
     */
    private void subsetModify(final String deviceName) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", deviceType);
        // Unlike the other requests, this one also sends ziId with the fixed value
        // wifi_virtual_gateway.
        map.put("ziId", "wifi_virtual_gateway");

        // The dialog already rejects names that are empty after trimming. This check still leaves
        // out the name key whenever an empty name reaches here.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }


        netWorkUtil.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity devicesEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == devicesEntity.getFlag()) {
                    // The bean is updated before the label, so later reads of devicesBean, such as
                    // the sync intent, see the new name.
                    devicesBean.setDeviceName(deviceName);//更新数据
                    Message message = mHandler.obtainMessage(169);
                    message.obj = deviceName;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = devicesEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {

                Message message = mHandler.obtainMessage(170);
                message.obj = respone;
                callBackUiThread(message);
            }
        });

    }
}
