/*
 * Shows the detail screen for one device inside DeviceDetailLCActivity and opens the pages that
 * rename, upgrade, relocate, re-network or unbind it. The screen covers name, picture, version,
 * Wi-Fi, room, battery levels, linked gateway and a scene-linkage switch. onViewCreated fills the
 * upper rows from the serialized DeviceListBean in the fragment arguments and from ids in the
 * activity intent, then subsetGetDetail loads the lower rows from the server. Each NetWorkUtil
 * reply is parsed with fastjson, wrapped in a Message whose what code names the outcome, and
 * handed to callBackUiThread, the one place that applies those codes to the views. Child pages are
 * either fragments stacked into fr_content that share this fragment's arguments, or activities
 * whose results return to onActivityResult by request code.
 */
package com.lorreno.demo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.common.openapi.ClassInstanceManager;
import com.common.openapi.DeviceDetailService;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceDetailListData;
import com.common.openapi.entity.DeviceLocalCacheData;
import com.common.openapi.entity.DeviceUnBindData;
import com.lorreno.demo.tools.DialogUtils;
import com.lorreno.demo.tools.MediaPlayHelper;
import com.lorreno.demo.mivoria.RecoverSDCardActivity;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;
import com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.gateway.UnlockRecordActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1OrUnbindActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.model.ModelBindActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Acts as its own click listener and as the callback for the device service's unbind, local-cache
 * and rename results; onError is the single error method those callback interfaces share.
 */
public class DeviceDetailLockFragment extends Fragment implements View.OnClickListener
        , IGetDeviceInfoCallBack.IUnbindDeviceCallBack
        , IGetDeviceInfoCallBack.IDeviceCacheCallBack
        , IGetDeviceInfoCallBack.IModifyDeviceName {

    private RelativeLayout rlDeviceDetail;
    private RelativeLayout rlDetailVersion;
    private RelativeLayout rlDeployment;
    private RelativeLayout rlDetele;
    private RelativeLayout rlCurWifi;
    private RelativeLayout rl_device_storage;
    private TextView tvDeviceName;
    private ImageView ivDevicePic;
    private TextView tvDeviceVersion;
    private TextView tvCurrentWifi;

    /**
     * Assigned only once onViewCreated has found both arguments and a device bean, so it stays
     * null when either is missing.
     */
    private DeviceDetailService deviceDetailService;

    /**
     * Holds the last Wi-Fi info that reported an enabled link, or the info returned with result
     * code 209. It stays null until one of those arrives and is passed as-is to the network-change
     * flow.
     */
    private CurWifiInfo wifiInfo;
    private IGetDeviceInfoCallBack.IModifyDeviceName modifyNameListener;
    /**
     * Cast from the host in onCreate, so this fragment can only be hosted by
     * DeviceDetailLCActivity; any other host throws ClassCastException there.
     */
    private DeviceDetailLCActivity deviceDetailActivity;
    private DeviceDetailListData.ResponseData.DeviceListBean deviceListBean;
    /**
     * Holds the "list" string argument; together with the channel count it decides whether the
     * whole device or its checked channel is shown and renamed.
     */
    private String fromWhere;

    private static final String TAG = "DeviceDetailLockFragment";

    /**
     * The same Bundle is handed unchanged to every child fragment, so they all read the same
     * "deviceDetail" bean.
     */
    private Bundle arguments;

    private TextView localStageTv;
    private TextView tv_device_address;
    private TextView tv_electric,tv_bind_ai,tv_safe_model;
    private CheckBox mCheckBox;
    private RelativeLayout safeModelRl,unlockRecordRl;
    private RelativeLayout rl_bind_ai;
    private UIHandle mHandler;
    /**
     * Replaced in onViewCreated by the intent's "addressId" extra and again by room results 250
     * and 1009. It is sent to the room and binding pages as the current address.
     */
    private String devicePosition = "1";
    private String deviceId;
    /**
     * Empty until a detail reply carries a target; it is then sent as "ziId" to the
     * gateway-binding page.
     */
    private String bindZiId = "";
    private String modelId = "";
    private String modelName = "";
    /**
     * Keeps -1, with empty modelId and modelName, until a detail reply arrives. A reply without a
     * mode trigger sets it to 0 instead.
     */
    private int modelDelay = -1;
    /**
     * Defaults to "true" and is overwritten only by a non-empty value from the detail reply.
     */
    private  String autoCloseAfterTrigger ="true";

    /**
     * Sets no arguments; the caller must supply a Bundle with "deviceDetail" via setArguments,
     * otherwise onViewCreated stops right after setting the title.
     */
    public static DeviceDetailLockFragment newInstance() {
        return new DeviceDetailLockFragment();
    }

    /**
     * Follows greenrobot EventBus's onEventMainThread naming, so any posted EventBusEntity reaches
     * this method on the main thread and reloads the server detail. That includes the one this
     * fragment posts after a successful unbind.
     */
    public void onEventMainThread(EventBusEntity event) {
        subsetGetDetail();
    }
    /**
     * The host cast needs the attached activity, which onCreate has. Registering here pairs with
     * the unregister in onDestroy. mHandler must exist before any request runs, because every
     * callback obtains its Message from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceDetailActivity = (DeviceDetailLCActivity) getActivity();
        deviceDetailActivity.llOperate.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
        arguments = getArguments();
        mHandler=new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_detail_lock, container, false);
    }

    /**
     * Stores the outer listener to which deviceName forwards each confirmed new name.
     */
    public void setModifyNameListener(IGetDeviceInfoCallBack.IModifyDeviceName listener) {
        this.modifyNameListener = listener;
    }

    /**
     * Binds the views and sets the title in every case, then fills the rows only when the
     * arguments hold a device bean. The server detail is loaded last, once the intent ids are
     * read.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlDeviceDetail = (RelativeLayout) view.findViewById(R.id.rl_device_detail);
        rlDetailVersion = (RelativeLayout) view.findViewById(R.id.rl_detail_version);
        rlDeployment = (RelativeLayout) view.findViewById(R.id.rl_deployment);
        rlDetele = (RelativeLayout) view.findViewById(R.id.rl_detele);

        tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
        ivDevicePic = (ImageView) view.findViewById(R.id.iv_device_pic);
        tvDeviceVersion = (TextView) view.findViewById(R.id.tv_device_version);
        tvCurrentWifi = (TextView) view.findViewById(R.id.tv_current_wifi);
        rlCurWifi = (RelativeLayout) view.findViewById(R.id.rl_cur_wifi);
        localStageTv=(TextView) view.findViewById(R.id.tv_local_stage);
        tv_device_address=(TextView)view.findViewById(R.id.tv_device_address);
        tv_electric=(TextView)view.findViewById(R.id.tv_electric);
        tv_bind_ai=(TextView)view.findViewById(R.id.tv_bind_ai);
        tv_safe_model=(TextView)view.findViewById(R.id.tv_safe_model);
        rl_device_storage = (RelativeLayout) view.findViewById(R.id.rl_device_storage);
        unlockRecordRl=(RelativeLayout) view.findViewById(R.id.rl_unlock_record);
        safeModelRl=(RelativeLayout) view.findViewById(R.id.rl_safe_model);
        rl_bind_ai=(RelativeLayout) view.findViewById(R.id.rl_bind_ai);
        mCheckBox=(CheckBox) view.findViewById(R.id.cb_device_defence);

        rlDeployment.setOnClickListener(this);
        rlDetele.setOnClickListener(this);
        rlDeviceDetail.setOnClickListener(this);
        rlCurWifi.setOnClickListener(this);
        tv_device_address.setOnClickListener(this);
        rl_device_storage.setOnClickListener(this);
        unlockRecordRl.setOnClickListener(this);
        rl_bind_ai.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        safeModelRl.setOnClickListener(this);

        ((DeviceDetailLCActivity) getActivity()).tvTitle.setText(getResources().getString(R.string.lc_demo_device_detail_title));

        // Without arguments or a bean, the rows keep their layout defaults, deviceDetailService
        // stays null and no detail request is made.
        if (arguments == null) {
            return;
        }

        deviceListBean = (DeviceDetailListData.ResponseData.DeviceListBean) arguments.getSerializable("deviceDetail");
        fromWhere = arguments.getString("list");

        if (deviceListBean == null) {
            return;
        }

        deviceDetailService = ClassInstanceManager.newInstance().getDeviceDetailService();

        // Chooses what the top row represents. With 3 channels opened from "list", it shows the
        // whole device with Wi-Fi. With 3 channels opened from elsewhere, it shows the checked
        // channel with its cached picture and hides version, Wi-Fi and delete. With 1 channel, it
        // shows that channel plus version and Wi-Fi. With no channels, it shows the device, with
        // Wi-Fi only when its ability string contains "WLAN".
        if (deviceListBean.channels != null && deviceListBean.channels.size() > 1) {
            if ("list".equals(fromWhere)) {
                tvDeviceName.setText(deviceListBean.name);
                tvDeviceVersion.setText(deviceListBean.version);
                rlDeployment.setVisibility(View.GONE);
                rlCurWifi.setVisibility(View.VISIBLE);
                getCurrentWifiInfo();
            } else {
                // Indexes channels by checkedChannel, so that field must be a valid position in
                // the list.
                tvDeviceName.setText(deviceListBean.channels.get(deviceListBean.checkedChannel).channelName);
                getDeviceLocalCache();
                rlDetailVersion.setVisibility(View.GONE);
                rlCurWifi.setVisibility(View.GONE);
                rlDetele.setVisibility(View.GONE);
            }
        } else if (deviceListBean.channels != null && deviceListBean.channels.size() == 1) {
            tvDeviceName.setText(deviceListBean.channels.get(deviceListBean.checkedChannel).channelName);
            getDeviceLocalCache();
            tvDeviceVersion.setText(deviceListBean.version);
            // A deviceSource of 2 hides the delete row for single-channel devices.
            if (deviceListBean.deviceSource == 2) rlDetele.setVisibility(View.GONE);
            rlCurWifi.setVisibility(View.VISIBLE);
            getCurrentWifiInfo();
        } else {
            tvDeviceName.setText(deviceListBean.name);
            tvDeviceVersion.setText(deviceListBean.version);
            rlDeployment.setVisibility(View.GONE);
            if (deviceListBean.ability.contains("WLAN")) {
                rlCurWifi.setVisibility(View.VISIBLE);
                getCurrentWifiInfo();
            } else {
                rlCurWifi.setVisibility(View.GONE);
            }
        }

        // Makes the version row clickable only when the relevant status isn't "offline". For an
        // empty list that is the device status; otherwise it is the checked channel's status. A
        // null channel list fails both tests, so it reaches the last branch and the row becomes
        // clickable.
        if (deviceListBean.channels != null && deviceListBean.channels.size() == 0) {
            if ("offline".equals(deviceListBean.status)) {
                rlCurWifi.setVisibility(View.GONE);
            } else {
                rlDetailVersion.setOnClickListener(this);
            }
        } else if (deviceListBean.channels != null && "offline".equals(deviceListBean.channels.get(deviceListBean.checkedChannel).status)) {
            rlCurWifi.setVisibility(View.GONE);
        } else {
            rlDetailVersion.setOnClickListener(this);
        }
        // Two different intent extras are in use: "deviceId" feeds the room page and the server
        // unbind, while "id" feeds the subset detail, linkage and binding requests. Both keys, and
        // "addressId", must be present, or toString throws.
        deviceId=getActivity().getIntent().getExtras().get("deviceId").toString();
        devicePosition = getActivity().getIntent().getExtras().get("addressId").toString();
        tv_device_address.setText(AddressNameUtil.getAddressName(devicePosition));
        subsetGetDetail();
    }

    /**
     * Requests the locally cached data for this device, adding a channel id only when channels
     * exist. The reply comes back through deviceCache on this fragment.
     */
    private void getDeviceLocalCache() {
        DeviceLocalCacheData data = new DeviceLocalCacheData();
        data.setDeviceId(deviceListBean.deviceId);
        if (deviceListBean.channels != null && deviceListBean.channels.size() > 0)
            data.setChannelId(deviceListBean.channels.get(deviceListBean.checkedChannel).channelId);
        ClassInstanceManager.newInstance().getDeviceLocalCacheService()
                .findLocalCache(data, this);
    }

    /**
     * Shows a progress dialog and dismisses it on both reply paths. A reply that arrives after the
     * fragment is detached, or with null info, is dropped. The SSID and wifiInfo are updated only
     * when the link is enabled; otherwise the row shows but keeps its earlier text.
     */
    private void getCurrentWifiInfo() {
        DialogUtils.show(getActivity());
        deviceDetailService.currentDeviceWifi(deviceListBean.deviceId, new IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack() {
            @Override
            public void deviceCurrentWifiInfo(CurWifiInfo curWifiInfo) {
                DialogUtils.dismiss();
                if (!isAdded() || curWifiInfo == null) return;
                rlCurWifi.setVisibility(View.VISIBLE);
                if (curWifiInfo.isLinkEnable()) {
                    wifiInfo = curWifiInfo;
                    tvCurrentWifi.setText(wifiInfo.getSsid());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                DialogUtils.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides this fragment and adds the rename page on top in fr_content. It goes on the back stack
     * so Back removes it and shows this one again. Registering this as its listener routes the
     * confirmed name into deviceName. commitAllowingStateLoss lets the commit run even after the
     * activity has saved state, at the price of losing it if that state is restored.
     */
    public void gotoModifyNamePage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) return;
        DeviceDetailNameFragment fragment = DeviceDetailNameFragment.newInstance();
        fragment.setArguments(arguments);
        fragment.setModifyNameListener(this);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(this).add(R.id.fr_content, fragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the same hide-add-back-stack pattern as the rename page, but with the version page and
     * no listener.
     */
    public void gotoUpdatePage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) return;
        DeviceDetailVersionFragment fragment = DeviceDetailVersionFragment.newInstance();
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(this).add(R.id.fr_content, fragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the deployment page with the same stacking pattern.
     */
    public void gotoDeploymentPage(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) return;
        DeviceDetailDeploymentFragment fragment = DeviceDetailDeploymentFragment.newInstance();
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(this).add(R.id.fr_content, fragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Dispatches in two stages. The if chain covers the upper rows and the switch covers the
     * linkage switch, gateway binding, scene mode and unlock record. No id appears in both, so
     * each click runs at most one action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_device_detail) {
            gotoModifyNamePage(getActivity());
        } else if (id == R.id.rl_cur_wifi) {
            // Passes only id, name and status, plus wifiInfo, which may still be null when no
            // linked Wi-Fi was reported.
            DHDevice dhDevice = new DHDevice();
            dhDevice.setDeviceId(deviceListBean.deviceId);
            dhDevice.setName(deviceListBean.name);
            dhDevice.setStatus(deviceListBean.status);
            LCDeviceEngine.newInstance().deviceOnlineChangeNet(getActivity(), dhDevice, wifiInfo);
        } else if (id == R.id.rl_deployment) {
            gotoDeploymentPage(getActivity());
        } else if (id == R.id.rl_detail_version) {
            gotoUpdatePage(getActivity());
        } else if (id == R.id.rl_detele) {
            // Only callback position 1 starts the server unbind; any other position does nothing
            // here.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                @Override
                public void callback(int position) {
                    if (position==1){
                        unBindDevice();
                    }
                }
            });
            dialog.setContent(R.string.sure_delete_device);
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            dialog.setCancelable(false);
            dialog.show();
        } else if (id == R.id.tv_device_address) {
            // Sends devicePosition as both "deviceAddress" and "addressId". Request code 250 lets
            // onActivityResult update the room label.
            Intent intent = new Intent(getActivity(),ModifyRoomActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("ziId", "");
            intent.putExtra("deviceType","020");
            intent.putExtra("deviceModel", "1");
            intent.putExtra("deviceAddress", devicePosition);
            intent.putExtra("addressId",devicePosition);
            startActivityForResult(intent,250);
        } else if (id == R.id.rl_device_storage) {
            Intent intent = new Intent(getContext(), RecoverSDCardActivity.class);
            intent.putExtra("UUID", deviceListBean.deviceId);
            startActivity(intent);
        }
        switch (v.getId()) {
            case R.id.cb_device_defence:
                // CheckBox toggles itself before OnClickListener runs, so isChecked already shows
                // the new state. The code puts the old state back and asks the server for the new
                // one. For example, tapping an unchecked box makes isChecked true, so the box is
                // reset to false and "1" is sent. It turns checked only when code 196 confirms
                // "1".
                if (mCheckBox.isChecked()){
                    mCheckBox.setChecked(false);
                    subseSetVoice("1");
                }else {
                    mCheckBox.setChecked(true);
                    subseSetVoice("0");
                }
                break;
            case R.id.rl_bind_ai:
                // Looks up gateways that can be bound; a non-empty list opens the chooser through
                // code 266.
                getAideviceList("023");
                break;
            case R.id.rl_safe_model:
                // Sends the scene-trigger values from the last detail reply, or the field defaults
                // if none has arrived. Request code 1012 identifies the result.
                Intent safeModelIntent = new Intent(getContext(), ModelBindActivity.class);
                safeModelIntent.putExtra("modelId",modelId);
                safeModelIntent.putExtra("modelDelay",modelDelay);
                safeModelIntent.putExtra("modelName",modelName);
                safeModelIntent.putExtra("autoCloseAfterTrigger",autoCloseAfterTrigger);
                safeModelIntent.putExtra("deviceId", getActivity().getIntent().getExtras().get("id").toString());
                safeModelIntent.putExtra("deviceType", "023");
                safeModelIntent.putExtra("deviceModel", "1");
                startActivityForResult(safeModelIntent, 1012);
                break;
            case R.id.rl_unlock_record:
                Intent intent1= new Intent(getContext(), UnlockRecordActivity.class);
                intent1.putExtra("deviceId", deviceListBean.deviceId);
                startActivity(intent1);
                break;
        }
    }


    /**
     * Runs when the device service reports an unbind. It then calls the service's unbind for the
     * same deviceId with this fragment as callback again, hides the host's loading view, shows the
     * success toast, and finishes the host with RESULT_OK and DHDEVICE_UNBIND set to true.
     */
    @Override
    public void unBindDevice(boolean unbindDevice) {
        if (!isAdded()) return;
        DeviceUnBindData unBindData = new DeviceUnBindData();
        unBindData.data.deviceId = deviceListBean.deviceId;
        deviceDetailService.unBindDevice(unBindData, this);
        deviceDetailActivity.rlLoading.setVisibility(View.GONE);
        Toast.makeText(getContext(), getResources().getString(R.string.lc_demo_device_unbind_success), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("DHDEVICE_UNBIND", true);
        deviceDetailActivity.setResult(Activity.RESULT_OK, intent);
        deviceDetailActivity.finish();

    }

    /**
     * Drops the reply if the fragment is detached. The picture is replaced only when the cached
     * path yields a drawable, so a missing file keeps the layout image.
     */
    @Override
    public void deviceCache(DeviceLocalCacheData deviceLocalCacheData) {
        if (!isAdded()) return;
        BitmapDrawable bitmapDrawable = MediaPlayHelper.picDrawable(deviceLocalCacheData.getPicPath());
        if (bitmapDrawable != null) {
            ivDevicePic.setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * Shared error path for the service callbacks: it hides the host's loading view and logs every
     * error. Only messages other than "null point" are shown as a toast.
     */
    @Override
    public void onError(Throwable throwable) {
        if (!isAdded()) return;
        deviceDetailActivity.rlLoading.setVisibility(View.GONE);
        LogUtil.errorLog(TAG, "error", throwable);
        if (!"null point".equals(throwable.getMessage())) {
            if (isAdded()) {
                Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Code 209 with RESULT_OK replaces the Wi-Fi info and SSID. Codes 250 (room page) and 1009
     * (gateway chooser) update the room whenever an "addressId" extra comes back, whatever the
     * result code. data.getExtras() must then be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 209
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CurWifiInfo mWifiInfo = (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
                if (mWifiInfo != null) {
                    wifiInfo = mWifiInfo;
                    tvCurrentWifi.setText(mWifiInfo.getSsid());
                }
            }
        }
        // Stores the new address in devicePosition as well, so later room or binding launches send
        // the updated value.
        if ((requestCode == 250 || requestCode == 1009) && data != null && data.getExtras().get("addressId")!= null){
            String addressId = data.getExtras().get("addressId").toString();
            devicePosition = addressId;
            tv_device_address.setText(AddressNameUtil.getAddressName(addressId));
        }
    }

    /**
     * Writes the new name to the same object whose name onViewCreated displayed. With no channels,
     * or several channels opened from "list", bean.name changes; otherwise the checked channel's
     * channelName changes. For example, a 1-channel device renamed to "Door" updates
     * channels[checkedChannel].channelName.
     */
    @Override
    public void deviceName(String deviceName) {
        tvDeviceName.setText(deviceName);
        if (deviceListBean.channels == null || deviceListBean.channels.size() == 0 || (deviceListBean.channels.size() > 1 && "list".equals(fromWhere))) {
            deviceListBean.name = deviceName;
        } else {
            deviceListBean.channels.get(deviceListBean.checkedChannel).channelName = deviceName;
        }
        if (modifyNameListener != null) modifyNameListener.deviceName(deviceName);
    }

    /**
     * Balances the register in onCreate, so the EventBus no longer holds this fragment after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the subset detail for the intent's "id" with fixed model "1", type "023" and an
     * empty ziId. A reply with flag 1 carries the entity under code 198. Any other reply, or a
     * failed request, carries a message string under code 199.
     */
    private void subsetGetDetail(){
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceId",getActivity().getIntent().getExtras().get("id").toString());
        map.put("deviceModel", "1");
        map.put("deviceType", "023");
        map.put("ziId", "");
        netWorkUtil.requestGetByAsy("subset/getDetail?",map,new NetWorkUtil.ReqCallBack(){
            @Override
            public void onSuccess(String respone) {
                // The Message is passed straight to callBackUiThread instead of being sent to
                // mHandler. The views are therefore updated on whichever thread NetWorkUtil calls
                // onSuccess on.
                ToastUtil.i("subsetGetDetail","onSuccess()"+respone);
                SafeVoiceEntity entity= JSON.parseObject(respone,SafeVoiceEntity.class);
                if (1==entity.getFlag()){
                    Message msg = mHandler.obtainMessage(198);
                    msg.obj=entity;
                    callBackUiThread(msg);
                }else {
                    Message msg = mHandler.obtainMessage(199);
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgFail = mHandler.obtainMessage(199);
                msgFail.obj=msg;
                callBackUiThread(msgFail);
            }
        });
    }

    /**
     * Posts the server unbind for the intent's "deviceId". On flag 1 it broadcasts a close
     * EventBusEntity and a ChooseHomeEvent("2") and finishes the host. Server refusals and
     * failures become code 197 toasts.
     */
    private void unBindDevice(){
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceId", deviceId);
        netWorkUtil.requestPostByAsynewApi("thirdDevice/unBindDevice?",map,new NetWorkUtil.ReqCallBack(){
            @Override
            public void onSuccess(String respone) {
                Log.i("unBindDevice","onSuccess()"+respone);
                BaseVersion5Entity entity= JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1==entity.getFlag()){
                    // This fragment is itself subscribed to EventBusEntity, so this post also
                    // triggers one more subsetGetDetail before the activity finishes.
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    EventBus.getDefault().post(new ChooseHomeEvent("2"));
                    getActivity().finish();
                }else {
                    Message msg = mHandler.obtainMessage(197);
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgFail = mHandler.obtainMessage(197);
                msgFail.obj=msg;
                callBackUiThread(msgFail);
            }
        });
    }

    /**
     * Lists the bindable gateways in the house stored under "houseId" (empty string if unset),
     * limited to the fixed standardCodes list and the given device type. Success with flag 1
     * yields code 266 with the entity. Other replies and failures yield code 267 with the message.
     */
    private void getAideviceList(String mDeviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("standardCodes", "A1-L,A2-L,D1-L,B1-L,B3-L,B3-L-A");
        map.put("deviceType", mDeviceType);
        netWorkUtil.requestGetByAsy("device/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList", respone);
                DeviceSimpleEntity entity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = mHandler.obtainMessage(266);
                    msg.obj = entity;
                    msg.arg1 = 0;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(267);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgFail = mHandler.obtainMessage();
                msgFail.what = 267;
                msgFail.obj = msg;
                callBackUiThread(msgFail);
            }
        });
    }


    /**
     * 处理请求结果消息。
     */
    private void callBackUiThread(Message msg){
        // Each request reports through one what code. 196 is a confirmed linkage flag, 198 a
        // detail entity, 266 a gateway list, and 197, 199 and 298 carry a message string to toast.
        switch (msg.what){
            case 196:
                // msg.obj is the flag subseSetVoice sent: "1" checks the box with the linkage-on
                // label, and anything else unchecks it with the off label.
                if (((String)msg.obj).equals("1")){
                    mCheckBox.setChecked(true);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动开");
                }else{
                    mCheckBox.setChecked(false);
                    mCheckBox.setVisibility(View.VISIBLE);
                    localStageTv.setText("场景联动关");
                }
                break;
            case 298:
            case 197:
            case 199:
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 198:
                SafeVoiceEntity entity=(SafeVoiceEntity)msg.obj;
                // Reads only the first battery entry, so the reply must hold thirdInfo and at
                // least one electricity entry. For example, alkaline 80 and lithium 60 produce
                // "碱性电池80%、锂电池60%".
                SafeVoiceEntity.DataBean.ThirdInfoBean.ElectricitysBean electricitysBean=entity.getData().getThirdInfo().getElectricitys().get(0);
                tv_electric.setText("碱性电池"+electricitysBean.getAlkElec()+"%、锂电池"+electricitysBean.getLitElec()+"%");

                if (entity.getData().getTarget() != null) {
                    bindZiId = entity.getData().getTarget().getZiId();
                }
                tv_bind_ai.setText(entity.getData().getThirdInfo().getGatewayName());
                if (entity.getData().getModeTrigger() != null){
                    // An empty trigger value keeps the previous autoCloseAfterTrigger. modelId,
                    // delay and name are always replaced whenever a mode trigger is present.
                    if (!TextUtils.isEmpty(entity.getData().getModeTrigger().getAutoCloseAfterTrigger())){
                        autoCloseAfterTrigger = entity.getData().getModeTrigger().getAutoCloseAfterTrigger();
                    }
                    modelId = entity.getData().getModeTrigger().getModeId();
                    modelDelay = entity.getData().getModeTrigger().getValidTimeAfter();
                    modelName = entity.getData().getModeTrigger().getModeName();
                    tv_safe_model.setText(modelName);
                    // The switch state is set from the target's modeTriggerFlag only when a mode
                    // trigger exists. A reply with a target but no trigger leaves the switch as it
                    // was.
                    if (entity.getData().getTarget() != null){
                        if (entity.getData().getTarget().isModeTriggerFlag() == true){
                            mCheckBox.setChecked(true);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动开");
                        }else{
                            mCheckBox.setChecked(false);
                            mCheckBox.setVisibility(View.VISIBLE);
                            localStageTv.setText("场景联动关");
                        }
                    }
                }else {
                    // With no mode trigger, the row shows a prompt and the delay and name reset to
                    // 0 and "". modelId keeps its earlier value.
                    tv_safe_model.setText(" 设置您需要联动的场景模式");
                    modelDelay = 0;
                    modelName = "";
                }
                break;
            case 266:
                DeviceSimpleEntity entity1 = (DeviceSimpleEntity) msg.obj;
                // entity1.getData() must be a Serializable list for the bundle cast. Request code
                // 1009 brings the chosen address back to onActivityResult.
                if (entity1.getData().size() != 0){
                    //存在可绑定的设备时进入选择页
                    Intent intent = new Intent(getContext(), ChooseA1OrUnbindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBeanList", (Serializable) entity1.getData());
                    intent.putExtras(bundle);
                    intent.putExtra("addressId",devicePosition);
                    intent.putExtra("deviceType", "023");
                    intent.putExtra("deviceModel","1");
                    intent.putExtra("deviceId",getActivity().getIntent().getExtras().get("id").toString());
                    intent.putExtra("subType","0");
                    intent.putExtra("ziId", bindZiId);
                    startActivityForResult(intent, 1009);

                }else{
                    ToastUtil.show(getContext(),"暂无可绑定的语音管家");
                }
                break;
        }
    }



    /**
     * Posts the linkage flag for the intent's "id": "1" turns linkage on and "0" turns it off,
     * matching the labels in code 196. The parameters go in the map, with an empty JSON object as
     * the body.
     */
    private void subseSetVoice(String flag){
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,Object> map=new HashMap<>();
        map.put("deviceId",getActivity().getIntent().getExtras().get("id").toString());
        map.put("deviceModel", "1");
        map.put("deviceType", "023");
        map.put("modeTriggerFlag", flag);
        map.put("ziId", "");
        netWorkUtil.requestPostByAsyBody("subset/setModeTriggerFlag?",map,"{}",new NetWorkUtil.ReqCallBack(){
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);
                SimpleEntty entty=JSON.parseObject(respone,SimpleEntty.class);
                if (1==entty.getFlag()){
                    Message msg = mHandler.obtainMessage(196);
                    // Returns the requested flag rather than any value from the reply, so the
                    // switch shows what was asked for once the server answers with flag 1.
                    msg.obj = flag;
                    callBackUiThread(msg);
                }else {
                    Message msg = mHandler.obtainMessage(298);
                    msg.obj=entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgFail = mHandler.obtainMessage(298);
                msgFail.obj=msg;
                callBackUiThread(msgFail);
            }
        });
    }

    /**
     * Holds the fragment only weakly, so a message still queued in this Handler does not keep a
     * destroyed fragment in memory.
     */
    private static class UIHandle extends Handler {

        WeakReference<DeviceDetailLockFragment> weakReference;

        public UIHandle(DeviceDetailLockFragment fragment){
            weakReference =new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards any delivered message to the same callBackUiThread switch the network
            // callbacks use, now on the Handler's thread.
            weakReference.get().callBackUiThread(msg);
        }
    }
}
