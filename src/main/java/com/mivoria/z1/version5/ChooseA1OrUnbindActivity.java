/*
 * Shows candidate hub devices, passed in through the intent, as a three-column grid so the user
 * can bind the current device to one of them or unbind it through a POST to subset/bindAiDevice.
 * For some device types it first fetches the house's appliance list and drops every hub that
 * already holds a device of the same type. Network callbacks turn each result into a Message code
 * that callBackUiThread handles. prevBindZiId keeps the earlier binding so that a failed request
 * (code 170) can put it back. Back navigation returns result 1009 carrying the current binding.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.switcher.WifiSwitcherDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ChooseA1OrUnbindActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Candidate hubs read from the intent and shown by the adapter; case 305 removes entries from
     * this list and then refreshes the adapter.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private RecyclerView deviceNumberRv;
    private ChooseA1Adapter mChooseA1Adapter;
    private Button bt_next;
    private TextView bt_unbind;
    /**
     * Hub chosen by the last grid tap; stays null until the user taps an item.
     */
    private String ziId;
    private String deviceType;
    private String deviceModel = "";
    /**
     * Current binding from the intent extra "ziId". A value containing "wifi" means no hub is
     * bound, and the empty string is what the request sends to unbind.
     */
    private String bindZiId = "";
    /**
     * Binding before the last request, restored by case 170 when the request fails.
     */
    private String prevBindZiId = "";
    /**
     * Set only when the first list item has type "022".
     */
    private String parentThirdDeviceId = "";
    /**
     * "Y" when the tapped device model starts with "B", otherwise empty.
     */
    private String subVersion = "";
    private String deviceVersion;

    /**
     * Any EventBusEntity delivered here logs its message and closes the activity.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();

    }

    private void initView() {
        dataBeanList = (List<DeviceSimpleEntity.DataBean>) getIntent().getSerializableExtra("dataBeanList");
        // The intent must carry the deviceType, deviceModel and ziId extras; a missing one makes
        // toString throw a NullPointerException.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        bindZiId = getIntent().getExtras().get("ziId").toString();

        bt_unbind = findViewById(R.id.bt_unbind);
        bt_next = findViewById(R.id.bt_next);
        bt_next.setText("确定");
        deviceNumberRv = findViewById(R.id.rv_device_number);
        mTitleView = findViewById(R.id.title_device_number);
        // Type "010" with model "4", or type "023", is the voice-assistant case. The same test
        // gates the confirm button below.
        if ((deviceType.equals("010") && deviceModel.equals("4"))
                || deviceType.equals("023")) {
            mTitleView.setHead("绑定语音管家");
        } else {
            mTitleView.setHead(R.string.add_device);
        }
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Behaves the same as onBackPressed, so both exits report the binding in the same
                // way.
                Intent intent = new Intent(ChooseA1OrUnbindActivity.this, WifiSwitcherDetailActivity.class);
                intent.putExtra("gateWayName", bindZiId);
                setResult(1009, intent);
                finish();
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {

            }
        });

        // Only these device types trigger the appliance fetch that filters out hubs already in
        // use; the other types show the list unfiltered.
        if (deviceType.equals("003") || deviceType.equals("001")
                || deviceType.equals("004") || deviceType.equals("006")
                || deviceType.equals("005") || deviceType.equals("017")
                || deviceType.equals("028") || deviceType.equals("029")) {
            getApplicanceList();
        }
        mChooseA1Adapter = new ChooseA1Adapter(this, dataBeanList);        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(manager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap records the chosen hub, enables the confirm button and stores the item's
                // address and floor in the shared Constans fields.
                ziId = dataBeanList.get(position).getZiId();
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);
                Constans.localAddAddressId = dataBeanList.get(position).getAddressId();
                // Uses the floor value when it is present and falls back to the floor code
                // otherwise.
                if (!TextUtils.isEmpty(dataBeanList.get(position).getFloor())) {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloor();
                } else {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloorCode();
                }
                // The type test reads item 0, not the tapped item, so one branch applies to the
                // whole list. For example, model "B2" gives subVersion "Y" and "A1" gives "".
                // substring(0, 1) needs a model with at least one character.
                if (dataBeanList.get(0).getDeviceType() != null && dataBeanList.get(0).getDeviceType().equals("022")) {
                    parentThirdDeviceId = dataBeanList.get(position).getId();
                } else {
                    deviceVersion = dataBeanList.get(position).getAddition().getDeviceVersion();
                    if (dataBeanList.get(position).getDeviceModel().substring(0, 1).equals("B")) {
                        subVersion = "Y";
                    } else {
                        subVersion = "";
                    }
                }
            }
        });
        bt_unbind.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmNextDialog dialog = new ConfirmNextDialog(ChooseA1OrUnbindActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 1 is the confirm choice. The old binding is saved, and clearing
                        // bindZiId makes the request send an empty ziId, which means unbind.
                        if (position == 1) {
                            prevBindZiId = bindZiId;
                            bindZiId = "";
                            subsetBindaidevice();
                        }
                    }
                });
                dialog.setTopTxt("是否确定解除绑定？");
                dialog.setContent("解除绑定该WiFi设备，将无法使用语音场景模式控制");
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The button only sends a bind for the voice-assistant types; for other types a
                // click does nothing.
                if ((deviceType.equals("010") && deviceModel.equals("4"))
                        || deviceType.equals("023")) {
                    prevBindZiId = bindZiId;
                    bindZiId = ziId;
                    subsetBindaidevice();
                }
            }
        });

        // With no hub bound, unbinding is hidden and confirm stays disabled until a grid tap.
        // Otherwise the adapter marks the hub that is bound now.
        if (bindZiId.contains("wifi")) {
            bt_unbind.setVisibility(View.GONE);
            bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
            bt_next.setClickable(false);
            bt_next.setEnabled(false);
        } else {
            bt_unbind.setVisibility(View.VISIBLE);
            mChooseA1Adapter.setNowZiName(bindZiId);
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1009 with "gateWayName" reports the binding as it stands now, so a
        // successful unbind returns the empty string.
        Intent intent = new Intent(this, WifiSwitcherDetailActivity.class);
        intent.putExtra("gateWayName", bindZiId);
        setResult(1009, intent);
        finish();
    }

    private void subsetBindaidevice() {
        NetWorkUtil asy = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // The intent must also carry a deviceId extra, or building the request throws.
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        // The empty string unbinds, and a hub ziId binds to that hub.
        params.put("ziId", bindZiId);
        asy.requestPostByAsynewApi("subset/bindAiDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetBindaidevice", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty e = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 sends the parsed entity as code 169. Any other flag, like a failed
                // request, sends a message string as code 170, which rolls back bindZiId.
                if (1 == e.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = e;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = e.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }


    private void getApplicanceList() {
        NetWorkUtil asy = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // The house id comes from shared preferences and defaults to the empty string.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("withControlKey", "false");
        params.put("isMerge485", "false");
        asy.requestGetByAsy("appliance/list?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity e = JSON.parseObject(result, AllDeviceEntity.class);
                // A flag of 1 sends the entity as code 305 for filtering. Otherwise the message
                // goes out as code 18.
                if (1 == e.getFlag()) {
                    Message msg = getHandler().obtainMessage(305);
                    msg.obj = e;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = e.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Opens LightNewActivity marked as first use, passing the tapped hub and the address
            // saved at the last tap.
            case 21:
            case 189:
                Intent intent2 = new Intent(this, LightNewActivity.class);
                intent2.putExtra("isFirst", "1");
                intent2.putExtra("ziId", ziId);
                intent2.putExtra("addressId", Constans.localAddAddressId);
                startActivity(intent2);
                break;
            case 22:
                ToastUtil.show(ChooseA1OrUnbindActivity.this, (String) msg.obj);
                break;
            case 169:
                // After a successful bind or unbind, a close event is posted on the default bus
                // before the toast is shown.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // An empty bindZiId means the request just unbound the device. The adapter then
                // gets the "wifi" no-hub marker, and the unbind button is hidden.
                if (bindZiId.isEmpty()) {
                    bt_unbind.setVisibility(View.GONE);
                    ToastUtil.show(ChooseA1OrUnbindActivity.this, "解除绑定成功");
                    mChooseA1Adapter.setNowZiName("wifi");
                } else {
                    bt_unbind.setVisibility(View.VISIBLE);
                    ToastUtil.show(ChooseA1OrUnbindActivity.this, "绑定成功");
                }
                // The activity closes one second after the result toast, through a delayed
                // Runnable on the handler.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 170:
                // Rolls back the optimistic change made before the request, so back navigation
                // still reports the binding that was in place.
                bindZiId = prevBindZiId;
                ToastUtil.show(ChooseA1OrUnbindActivity.this, (String) msg.obj);
                break;
            case 305://获取设备列表，去掉已添加的设备
                AllDeviceEntity mSceneEntity = (AllDeviceEntity) msg.obj;
                // A null or empty response leaves the list unchanged but still refreshes the
                // adapter.
                if (mSceneEntity == null || mSceneEntity.getData().size() == 0) {

                } else {
                    // For each group's devices of the same type as this one, every candidate hub
                    // whose ziId matches that device's hub is removed. getDeviceType and getZiId
                    // must not return null here, or the comparison throws.
                    for (int j = 0; j < mSceneEntity.getData().size(); j++) {
                        List<AllDeviceEntity.DataBean.DeviceBean> routersList = mSceneEntity.getData().get(j).getDevices();
                        if (routersList == null) {

                        } else {
                            if (routersList.size() > 0) {
                                for (int n = 0; n < routersList.size(); n++) {
                                    if (routersList.get(n).getDeviceType().equals(deviceType)) {
                                        String addZiId = routersList.get(n).getZiId();
                                        // Iterates from the end so that a removal does not shift
                                        // items not yet visited. For example, in [A, B, C] with B
                                        // matching, B is removed at k=1, and k=0 still checks A.
                                        for (int k = dataBeanList.size() - 1; k >= 0; k--) {
                                            if (addZiId.equals(dataBeanList.get(k).getZiId())) {
                                                dataBeanList.remove(k);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                mChooseA1Adapter.notifyDataSetChanged();
                break;
        }
    }
}
