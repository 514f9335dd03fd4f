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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.devicea2.LearnGuideA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerNameClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.adapter.RGBLightAdapter;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

/**
 * RGB灯
 */
public class RGBLightFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView. initView looks up the child widgets from it.
     */
    private View fragView;
    private RecyclerView verticalRecyclerView;
    private TextView learnTv;
    private ImageView localControlIv;
    private TitleView mTitleView;

    /**
     * Loading dialog created and shown by initLoadDialog. Cases 72, 64 and 233 in callBackUiThread
     * dismiss it only if it exists and is showing, so a null value is tolerated.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Device data for this screen. It is set by getInstance or restored from arguments in
     * onCreate, and initView dereferences it without a null check.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Holds "0" only until initView replaces it with the bean's model. It is sent with every
     * delete and control request, and the value "1" enables the power on/off toggle in the grid
     * click handler.
     */
    private String deviceModel = "0";
    /**
     * Copies taken from the bean in initView. addressId can later be replaced by a result from the
     * room screen, and it is compared against incoming status events in case 241.
     */
    private String ziId, deviceId, addressId;
    /**
     * Created in onCreate, before any view exists, so the event handlers and network callbacks
     * always have a handler to obtain or send messages on.
     */
    private UIHandle mHandler;

    /**
     * Learn-mode flag, toggled from the bottom sheet (type 3) or by tapping the title's "确定" text.
     * The grid click listener reads it on every tap.
     */
    private boolean isLearn = false;

    /**
     * Adapter for the button grid. It reports the tapped button's name, which becomes either the
     * control "oper" or the learn guide key.
     */
    private RGBLightAdapter mVerticalAdapter;

    /**
     * The bean is stored on the field and as JSON in the arguments Bundle, from which onCreate
     * restores it after the system rebuilds the fragment, and initView reads it straight away.
     * Instances must therefore come from here with a non-null bean.
     */
    public static RGBLightFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        RGBLightFragment rgbLightFragment = new RGBLightFragment();
        rgbLightFragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        rgbLightFragment.setArguments(args);
        return rgbLightFragment;
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. This one
     * forwards the local-control flag as a String with what code 236, which toggles the
     * local-control icon.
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
     * Forwards the raw JSON status push with what code 241, and callBackUiThread parses it as a
     * NettyEntity. The message is queued rather than handled inline, so it runs on a later pass of
     * the handler's looper.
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
        // The field is already set when the instance came from getInstance. It is null only after
        // the system recreates the fragment, and then the bean is parsed back from the JSON
        // argument.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is paired with unregister in onDestroy, so both event handlers stay
        // active across view recreation for the fragment's whole life.
        EventBus.getDefault().register(this);
        // Handler is constructed on the thread running onCreate and bound to that thread's Looper.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // the container.
        fragView = View.inflate(getActivity(), R.layout.frgment_rgb_light, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View view) {
        DeviceCollectCheckBox cb = view.findViewById(R.id.tv_device_collect);
        cb.setDevicesBean(devicesBean);
        // Caches the identifiers used by the delete, control, room and learn requests. This must
        // run before any listener below can fire.
        ziId = devicesBean.getZiId();
        deviceId = devicesBean.getId();
        addressId = devicesBean.getAddressId();
        deviceModel = devicesBean.getDeviceModel();

        verticalRecyclerView = view.findViewById(R.id.vertical_RecyclerView);

        learnTv = view.findViewById(R.id.tv_learn);
        localControlIv = view.findViewById(R.id.iv_local_control);
        mTitleView = (TitleView) view.findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                // While learning, the function slot shows the "确定" text instead of the icon.
                // Tapping it restores the icon, hides learnTv and leaves learn mode without
                // opening the sheet.
                if (isLearn) {
                    isLearn = false;
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    learnTv.setVisibility(View.GONE);
                } else {
                    DeviceBottomDialog dialog = new DeviceBottomDialog(getContext(), new Callback() {
                        @Override
                        public void callback(int type) {
                            // Acts on the option picked in the bottom sheet: 1 delete, 3 learn
                            // toggle, 4 room, 5 rename, 7 alias. Type 0, and any code not listed,
                            // does nothing.
                            switch (type) {
                                case 0:
                                    break;
                                case 1:
                                    // Deletion needs a second confirmation, and only that dialog's
                                    // type 1 calls subsetDelete.
                                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                        @Override
                                        public void callback(int type) {
                                            switch (type) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    subsetDelete();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                    });
                                    confirmDialog.setContent(R.string.sure_delete_device);
                                    confirmDialog.setCancleBtn(R.string.cancel);
                                    confirmDialog.setSureBtn(R.string.sure);
                                    confirmDialog.setCancelable(false);
                                    confirmDialog.show();
                                    break;
                                case 7://修改别名
                                    // The alias screen gets ziId from the cached field and the
                                    // other identifiers straight from the bean, so it sees any
                                    // name or subType change already applied by onActivityResult.
                                    Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                    intent1.putExtra("ziId", ziId);
                                    intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                    intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                    intent1.putExtra("addressId", devicesBean.getAddressId());
                                    intent1.putExtra("deviceId", devicesBean.getId());
                                    startActivity(intent1);

                                    break;
                                case 5:
                                    // Renaming is refused with a toast for homes that
                                    // AddressNameUtil.isVirtual flags, and no dialog is shown.
                                    if (AddressNameUtil.isVirtual(ziId)) {
                                        ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                        break;
                                    }
                                    ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(getContext(), new Callback1() {
                                        @Override
                                        public void callback(int type, String positioName) {
                                            switch (type) {
                                                case 1:
                                                    // Blank input is dropped silently, but the untrimmed
                                                    // text is what gets sent. For example, "  Lamp "
                                                    // passes the check and is sent with its spaces.
                                                    if (TextUtils.isEmpty(positioName.trim())) {
                                                        return;
                                                    }
                                                    subsetModify(positioName);
                                                    break;
                                            }
                                        }
                                    });
                                    // The input is limited to 12 ems and pre-filled with the name
                                    // currently in the title.
                                    confirmNameDialog.setMaxEms(12);
                                    confirmNameDialog.setOldName(mTitleView.getHead());
                                    confirmNameDialog.setContent("修改设备名称");
                                    confirmNameDialog.setCancleBtn(R.string.cancel);
                                    confirmNameDialog.setSureBtn(R.string.sure);
                                    confirmNameDialog.setCancelable(false);
                                    confirmNameDialog.show();
                                    break;
                                case 4:
                                    // The device type is fixed as "047" here rather than read from
                                    // the bean. Request code 1009 is what onActivityResult checks
                                    // to apply the room change.
                                    Intent intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", "047");
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceId", deviceId);
                                    intent.putExtra("addressId", addressId);
                                    startActivityForResult(intent, 1009);
                                    break;
                                case 3:
                                    // The same toggle as the title's confirm tap. Entering learn
                                    // mode swaps the more-icon for the "确定" text and shows
                                    // learnTv.
                                    if (isLearn) {
                                        isLearn = false;
                                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                                        mTitleView.setHeadFuntionTxtGone();
                                        learnTv.setVisibility(View.GONE);
                                    } else {
                                        isLearn = true;
                                        mTitleView.setHeadFuntionTxtAndSise16("确定");
                                        mTitleView.setHeadFuntionGone();
                                        learnTv.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }

                        }
                    });

                    // Configures the sheet's title, content, learn entry and the delete button
                    // text before showing it. The sheet cannot be dismissed by back or an outside
                    // tap.
                    dialog.setTop("修改遥控器");
                    dialog.setContent();
                    dialog.setLearn();
                    dialog.setSureBtnTxt("删除设备");

                    dialog.setCancelable(false);
                    // Docks the sheet at the bottom of the screen and stretches it to the full
                    // window width.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                    dialog.show();
                }
            }
        });

        // The adapter receives isLearn's value at construction only. Later toggles change the
        // field, and the click listener below reads that field on each tap.
        mVerticalAdapter = new RGBLightAdapter(getContext(), devicesBean.getDeviceModel(), isLearn);
        // Four buttons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        verticalRecyclerView.setLayoutManager(layoutManager);

        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(layoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        mVerticalAdapter.setmOnItemClickListener(new OnRecyclerNameClickListener() {
            @Override
            public void onClick(View view, String name) {
                // In learn mode the tapped name selects the button to teach. Otherwise the name is
                // sent as the control operation.
                if (isLearn) {
                    toLearnByNmber(name);
                } else {
                    // For model "1" the single "power" button toggles, and the local openFlag is
                    // flipped before the request result arrives. For example, openFlag "1" becomes
                    // "0" and "poweroff" is sent, while any other value, including null, becomes
                    // "1" and "power" is sent. Without lastInfo, "power" is sent unchanged.
                    if (deviceModel.equals("1")) {
                        if (name.equals("power") && devicesBean.getLastInfo() != null) {
                            if (devicesBean.getLastInfo().getOpenFlag() != null && "1".equals(devicesBean.getLastInfo().getOpenFlag())) {
                                devicesBean.getLastInfo().setOpenFlag("0");
                                name = "poweroff";
                            } else {
                                devicesBean.getLastInfo().setOpenFlag("1");
                                name = "power";
                            }
                        }
                    }
                    subsetControl(name);
                }

            }
        });

    }

    /**
     * Opens the learn guide for one button name under request code 1004, passing the same device
     * identifiers as the control request.
     */
    private void toLearnByNmber(String i) {
        Intent intent = new Intent(getContext(), LearnGuideA2Activity.class);
        intent.putExtra("learnGuide", i);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "047");
        intent.putExtra("deviceId", devicesBean.getId());
        intent.putExtra("deviceModel", devicesBean.getDeviceModel());
        startActivityForResult(intent, 1004);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renames the device on the server. On flag 1 it stores the name in the bean first, so that
     * case 71 can copy it into the title. Any other flag, or a failure, shows the server or error
     * message through case 72.
     */
    private void subsetModify(String name) {
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("deviceId", devicesBean.getId());
        bodyMap.put("deviceModel", devicesBean.getDeviceModel());
        bodyMap.put("deviceType", devicesBean.getDeviceType());
        bodyMap.put("ziId", ziId);
        // The rename dialog already rejects blank input, so through that path "name" is always
        // present.
        if (!TextUtils.isEmpty(name)) {
            bodyMap.put("name", name);
        }
        net.requestPostByAsyBody("subset/modify?", bodyMap, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entty = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only a flag of 1 counts as success. Any other value goes through the error path
                // with the server's msg text.
                if (1 == entty.getFlag()) {
                    devicesBean.setDeviceName(name);
                    Message msg = mHandler.obtainMessage(71);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends "close" for the view with id tv_third_control. Every other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_third_control) {
            subsetControl("close");
        }
    }

    /**
     * Handles every result code for this screen. The network callbacks call it directly with a
     * Message obtained from mHandler, which only carries what and obj, while event messages reach
     * it through UIHandle.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 241:
                NettyEntity entity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Applies a push only if the address and type match and this deviceId appears
                // exactly in the comma-separated list. For example, "12,34" matches deviceId "34",
                // but "134" does not.
                if (entity.getAddressId().equals(addressId) &&
                        entity.getDeviceType().equals("047") &&
                        Arrays.asList(entity.getDeviceIds().split(",")).contains(deviceId)) {
                    if (entity.getOpenFlag().equals("1")) {//开
                    } else if (entity.getOpenFlag().equals("0")) {//关
                    } else if (entity.getOpenFlag().equals("2")) {//停
                    }
                }
                break;
            case 242:
                DeviceStateEntity stateEntity = (DeviceStateEntity) msg.obj;
                if (stateEntity.getData().getOpenFlag().equals("1")) {//开

                } else if (stateEntity.getData().getOpenFlag().equals("0")) {//关

                } else if (stateEntity.getData().getOpenFlag().equals("2")) {//停

                }
                break;
            case 72:
            case 64:
            case 233:
                // Error codes close any visible loading dialog and then fall through to the toast,
                // so obj must be a String for every code from 72 through 170.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // falls through to show the message
            case 68:
            case 80:
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // subsetModify has already stored the new name in the bean, so the title is refreshed
            // from there.
            case 71:
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            // After a successful delete, the toast is shown and 1000 is passed to delayFinish.
            case 63:
                ToastUtil.show(getContext(), R.string.Delete_successful);
                delayFinish(1000);
                break;
            case 1008:
                getActivity().finish();
                break;
            case 236://本地控制状态
                // Only the exact string "1" shows the local-control icon. Any other value hides
                // it.
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Deletes the device on the server. Flag 1 leads to case 63, which shows the success toast and
     * calls delayFinish. Any other flag, or a failure, only shows a toast through case 170.
     */
    private void subsetDelete() {
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("deviceId", deviceId);
        bodyMap.put("deviceModel", deviceModel);
        bodyMap.put("deviceType", "047");
        bodyMap.put("ziId", ziId);
        net.requestPostByAsyBody("subset/delete?", bodyMap, "{}", new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Calls ShakeUtil first, then posts the operation. A flag of 1 produces no UI change, and only
     * a failure or a non-1 flag shows a toast through 170.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());

        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("deviceId", deviceId);
        bodyMap.put("deviceModel", deviceModel);
        bodyMap.put("deviceType", "047");
        bodyMap.put("ziId", ziId);
        bodyMap.put("oper", oper);
        net.requestPostByAsyBody("subset/control?", bodyMap, "{}", new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Replaces the field with a new dialog and shows it. Cases 72, 64 and 233 later close it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * Only request 1009 (the room screen) is processed. Each of the three extras groups is applied
     * independently, and each requires non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009) {
            // The presence of "devicePosition" is the trigger, but the new value is read from
            // "addressId". Later 241 pushes are matched against this new address.
            if (data != null && data.getExtras().get("devicePosition") != null) {
                addressId = data.getExtras().get("addressId").toString();
            }
            if (data != null && data.getExtras().get("plugType") != null) {
                devicesBean.setSubType(data.getExtras().get("plugType").toString());
                devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
            }
            // A "deviceName" result also changes subType from "deviceNamePosition" and updates the
            // title immediately.
            if (data != null && data.getExtras().get("deviceName") != null) {
                String deviceName = data.getExtras().get("deviceName").toString();
                devicesBean.setDeviceName(deviceName);
                devicesBean.setSubType(data.getExtras().get("deviceNamePosition").toString());
                mTitleView.setHead(deviceName);
            }
        }
    }

    /**
     * Holds the fragment only weakly, so queued event messages do not keep a destroyed fragment
     * reachable. Each message is forwarded to callBackUiThread on the handler's Looper thread.
     */
    private static class UIHandle extends Handler {
        WeakReference<RGBLightFragment> weakReference;

        public UIHandle(RGBLightFragment activity) {
            this.weakReference = new WeakReference<RGBLightFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resolves the fragment at delivery time, because it may have been collected since the
            // message was queued.
            RGBLightFragment fragment = weakReference.get();
            fragment.callBackUiThread(msg);
        }
    }
}
