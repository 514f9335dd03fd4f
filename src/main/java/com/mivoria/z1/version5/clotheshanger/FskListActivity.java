/*
 * Lets the user try out discovered sub-devices, pick one and register it with the server. initView
 * reads from the Intent extras the candidate list, the target device body, the address and the
 * device type. It gives every candidate default light slots and binds the list to a
 * FskClothesAdapter. Adapter callbacks drive the rest: test taps send subset/test using bodyTest,
 * selecting a row copies its tmpId into body and records it in yblDevices, and edit taps open room
 * or light-type screens whose results are written back into the list. Confirming sends subset/add
 * with body, and callBackUiThread opens the control screen on success.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launching Intent must carry ziId, deviceModel, deviceAddress, body and mNettyEntities: the
 * code calls toString on those extras, or uses the values directly, with no null check. deviceType
 * and floor are optional.
 */
public class FskListActivity extends BaseActivity {


    private SwipeMenuRecyclerView mRecyclerView;

    /**
     * onActivityResult edits entries of mNettyEntities in place and then calls
     * notifyDataSetChanged on this adapter so the rows redraw.
     */
    private FskClothesAdapter mLightAdapter;

    /**
     * 待添加的设备列表
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();

    /**
     * 已选择的设备
     */
    private List<YblEntity> yblDevices = new ArrayList<>();

    /**
     * 底部下一步按钮
     */
    private Button nextButton;
    /**
     * title view
     */
    private TitleView mTitleView;
    /**
     * Serialized as the JSON body of subset/add; each selected row overwrites its tmpId, so the
     * last row selected is the one sent.
     */
    private BaseVersion5Entity.DataBean body;
    /**
     * Built by a JSON round trip rather than by sharing the reference, so setting its tmpId for a
     * test never changes the tmpId held in body.
     */
    private BaseVersion5Entity.DataBean bodyTest;
    /**
     * 修改二级地址的position 和灯的position
     */
    private int modifyPosition;
    /**
     * Both positions stay 0 until onVoiceClick sets them. subsetAdd also reads them for type 008,
     * so it uses the last edited slot, or slot 0 of row 0 if none was edited.
     */
    private int modifyChildPosition;
    private TextView tv_air_declare;
    /**
     * None of the type codes compared below equals this default. Without a deviceType extra, the
     * title falls to the last branch and the test buttons send up/down.
     */
    private String deviceType = "CLOTHES_HANGER";

    private LoadingDialog mLoadingDialog;

    /**
     * Starts from the deviceAddress extra, seeds every light slot, and is sent as addressId by
     * subsetAdd; a 1009 result carrying addressId replaces it.
     */
    private String deviceAddress;

    /***
     * 显示加载框
     */
    private void initLoadDialog() {
        // A new dialog is created on each call and replaces the previous reference, so the 291 and
        // 292 branches can dismiss only the most recent one.
        this.mLoadingDialog = new LoadingDialog(FskListActivity.this);
        this.mLoadingDialog.show();
    }

    /**
     * --------------- 生命周期方法 ---------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_light_list);
        // Called only for its side effect; the returned instance is not kept.
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 170 carries a subsetTest error text, 292 a subsetAdd error text and 291 the parsed
        // subsetAdd success entity. The network callbacks obtain these Messages from getHandler()
        // but pass them straight to this method instead of sending them.
        switch (msg.what) {
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 292://失败
                if (this.mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 291:

                if (this.mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    this.mLoadingDialog.dismiss();
                }
                // Set by subsetAdd's onSuccess only when the response flag is 1.
                BaseVersion5Entity baseEntity = (BaseVersion5Entity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                //添加成功 直接进入主页
                Intent intent;
                // AppIdUtil.isBaseZhiKong() decides whether the room-based or the older control
                // screen opens; both receive the same three extras.
                if(AppIdUtil.isBaseZhiKong()){
                    intent = new Intent(FskListActivity.this, DeviceControlByRoomActivity.class);
                }else {
                    intent = new Intent(FskListActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                // id and addressId come from the server's response data, not from deviceAddress
                // held here.
                intent.putExtra("id",baseEntity.getData().getId());
                intent.putExtra("addressId",baseEntity.getData().getAddressId());
                startActivity(intent);
                this.finish();
                break;
        }
    }

    private void initView() {
        // Optional extra; when it is absent, the CLOTHES_HANGER default remains.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        // body carries the device chosen for subset/add. bodyTest is a separate copy of the same
        // extra and carries the device being tried for subset/test.
        body = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
        bodyTest = JSON.parseObject(JSONObject.toJSONString(body), BaseVersion5Entity.DataBean.class);
        nextButton = findViewById(R.id.bt_restart_config);
        tv_air_declare = findViewById(R.id.tv_air_declare);
        tv_air_declare.setText("尝试以下按钮是否可用，并选择位置");
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        mNettyEntities = (ArrayList) getIntent().getSerializableExtra("mNettyEntities");
        // Wrapped in a new ArrayList so that list changes here do not alter the list object from
        // the extra, although the element objects are still the same ones.
        mNettyEntities = new ArrayList<>(mNettyEntities);
        // Must run after deviceAddress is read, because every slot it creates copies that address.
        this.setInitAddressAndType(mNettyEntities);
        mTitleView = findViewById(R.id.title_air_list);
        // Title text is picked by type code; any other value, including the default, gets the
        // clothes-hanger title.
        if (deviceType.equals("040")) {
            mTitleView.setHead("添加温控系统");
        }else if (deviceType.equals("049")) {
            mTitleView.setHead("添加新风系统");
        }else if (deviceType.equals("050")) {
            mTitleView.setHead("添加地暖系统");
        }else if (deviceType.equals("008")) {
            mTitleView.setHead("添加设备");
        }else if (deviceType.equals("052")) {
            mTitleView.setHead("添加阀门控制器");
        }else if (deviceType.equals("053")) {
            mTitleView.setHead("添加安防机械手");
        }else if (deviceType.equals("058")) {
            mTitleView.setHead("添加沙发");
        }else {
            mTitleView.setHead("添加智能晾衣机");
        }
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        // This text becomes the confirm action; taps on it arrive in onFunction below.
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Same check as the hidden nextButton: registration needs at least one selected
                // row, otherwise a type-specific prompt is shown.
                if (yblDevices.size() > 0) {
                    subsetAdd();//添加设备
                } else {
                    if (deviceType.equals("040")) {
                        ToastUtil.show(FskListActivity.this, "请选择温控系统");
                    }  else if (deviceType.equals("049")) {
                        ToastUtil.show(FskListActivity.this, "请选择新风系统");
                    }  else if (deviceType.equals("050")) {
                        ToastUtil.show(FskListActivity.this, "请选择地暖系统");
                    } else {
                        ToastUtil.show(FskListActivity.this, "请选择设备");
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        mLightAdapter = new FskClothesAdapter(this, mNettyEntities, false, deviceType);
        mRecyclerView = findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL); // vertical
        mRecyclerView.setHasFixedSize(true);
        // With a cache size of 0, rows scrolled off screen are re-bound from mNettyEntities when
        // they come back.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLightAdapter);
        // The bottom button is hidden and disabled, so confirmation normally goes through the
        // title action, though its click listener is still set in initListener.
        nextButton.setVisibility(View.GONE);
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);


    }

    /**
     * Replaces each entity's lights with a fresh list: two slots when getLightCount() is 2, one
     * otherwise, each with deviceAddress and lightType 0. For example, counts 2, 1 and 3 give 2, 1
     * and 1 slots.
     */
    private void setInitAddressAndType(List<YblEntity> mNettyEntities) {
        for (int i = 0; i < mNettyEntities.size(); i++) {//遍历设备
            List<YblEntity.LightsBean> lightsBeans = new ArrayList<>();
            if (mNettyEntities.get(i).getLightCount() == 2) {
                //两路
                YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                lightsBean.setAddressId(deviceAddress);
                lightsBean.setLightType(0);
                lightsBeans.add(lightsBean);
                YblEntity.LightsBean lightsBean1 = new YblEntity.LightsBean();
                lightsBean1.setAddressId(deviceAddress);
                lightsBean1.setLightType(0);
                lightsBeans.add(lightsBean1);
            } else {
                //一路
                YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                lightsBean.setAddressId(deviceAddress);
                lightsBean.setLightType(0);
                lightsBeans.add(lightsBean);
            }
            mNettyEntities.get(i).setLights(lightsBeans);
        }
    }


    /**
     * --------------- 事件方法 ---------------
     */

    private void initListener() {
        // Guards against repeated taps; the logic matches onFunction in the title listener.
        nextButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                if (yblDevices.size() > 0) {
                    subsetAdd();//添加设备
                } else {
                    if (deviceType.equals("040")) {
                        ToastUtil.show(FskListActivity.this, "请选择温控系统");
                    } else if (deviceType.equals("049")) {
                        ToastUtil.show(FskListActivity.this, "请选择新风系统");
                    } else if (deviceType.equals("050")) {
                        ToastUtil.show(FskListActivity.this, "请选择地暖系统");
                    } else {
                        ToastUtil.show(FskListActivity.this, "请选择设备");
                    }
                }
            }
        });

        mLightAdapter.setOnItemLightClickListener(new FskClothesAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(final int position, int lightParam, int lightIndex) {
                // The tmpId is set before the switch, so the test targets the tapped row. For a
                // lightParam other than 0 or 1, the tmpId still changes but no request is sent.
                bodyTest.setTmpId(mNettyEntities.get(position).getTmpId());
                // For types 040, 049, 050, 052, 053 and 058, 0 sends poweroff and 1 sends power;
                // any other type sends up or down. For example, type 052 with lightParam 1 sends
                // power, and the default type with lightParam 0 sends up.
                switch (lightParam) {
                    case 0:
                        ShakeUtil.setShake(getApplicationContext());
                        if (deviceType.equals("040")  || deviceType.equals("049")
                                || deviceType.equals("050")|| deviceType.equals("052")
                                || deviceType.equals("053")|| deviceType.equals("058")) {
                            subsetTest("poweroff");
                        }else {
                            subsetTest("up");
                        }
                        break;
                    case 1:
                        ShakeUtil.setShake(getApplicationContext());
                        if (deviceType.equals("040")  || deviceType.equals("049")
                                || deviceType.equals("050")|| deviceType.equals("052")
                                || deviceType.equals("053")|| deviceType.equals("058")) {
                            subsetTest("power");
                        }else {
                            subsetTest("down");
                        }
                        break;
                }
            }

            @Override
            public void onLightOpenCloseClick(int position, int lightIndex) {
                // Rows without a tmpId are ignored. Each tap appends, so the same row can be added
                // twice; the shown code uses yblDevices only for its size check, while body keeps
                // the last tapped tmpId.
                if (mNettyEntities.get(position).getTmpId() != null) {
                    body.setTmpId(mNettyEntities.get(position).getTmpId());
                    yblDevices.add(mNettyEntities.get(position));
                }
            }

            @Override
            public void onVoiceClick(final int position, int deviceNamePostion, int childPosition) {
                // Stored before any branch, so even the early return below still updates the slot
                // that onActivityResult and subsetAdd will use.
                modifyPosition = position;
                modifyChildPosition = childPosition;
                // Value 2 opens the light-type editor, but only for type 008; other types return.
                // Every other value opens the room editor.
                if (deviceNamePostion == 2) {//修改名称
                    if (!deviceType.equals("008")) {
                        return;
                    }
                    Intent intent = new Intent(FskListActivity.this, ModifyLightTypeActivity.class);
                    // An empty stored name is sent to the editor as the fallback name 灯光.
                    if (mNettyEntities.get(position).getLights().get(childPosition).getDeviceName().isEmpty()) {
                        intent.putExtra("deviceName", "灯光");
                    } else {
                        intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(childPosition).getDeviceName());
                    }
                    intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(childPosition).getLightType());
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", "008");
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    // Both editors use request code 1009, so onActivityResult tells the results
                    // apart only by which extras come back.
                    FskListActivity.this.startActivityForResult(intent, 1009);
                } else {
                    Intent intent = new Intent(FskListActivity.this, ModifyRoomActivity.class);
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("addressId", deviceAddress);
                    FskListActivity.this.startActivityForResult(intent, 1009);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sets light type and address together, and only when a lightType extra is present;
        // deviceAddress is left unchanged here.
        if (requestCode == 250) { //修改地址
            if (data != null && data.getExtras().get("lightType") != null) {
                int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                String addressId = data.getExtras().get("addressId").toString();
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);
                mLightAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1009) {//修改房间或灯光类型
            // The three checks are independent, so one result can update address, light type and
            // name together. The new address also replaces deviceAddress, which subsetAdd sends.
            if (data != null && data.getExtras().get("addressId") != null) {
                deviceAddress = data.getExtras().get("addressId").toString();
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(data.getExtras().get("addressId").toString());
                mLightAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("lightType") != null) {
                int lightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                if (data.getExtras().get("lightName") != null) {
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(data.getExtras().get("lightName").toString());
                }
                mLightAdapter.notifyDataSetChanged();
            }
            if (data != null && data.getExtras().get("deviceName") != null) {
                String deviceName = data.getExtras().get("deviceName").toString();
                // The deviceNamePosition extra is cast straight to Integer, then stored as the
                // slot's lightType and as the subType of both the slot and the entity.
                int lightType = (Integer) data.getExtras().get("deviceNamePosition");
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(deviceName);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(lightType);
                mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(String.valueOf(lightType));
                mNettyEntities.get(modifyPosition).setSubType(String.valueOf(lightType));
                // Only type 026 also copies the new name into the entity's label.
                if(deviceType.equals("026")){
                    mNettyEntities.get(modifyPosition).setYblLabel(deviceName);
                }
                mLightAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the loading dialog, then posts subset/add with query parameters from the extras and
     * the current fields, and body as JSON. Every outcome ends in callBackUiThread with 291 or
     * 292, and both branches dismiss the dialog.
     */
    private void subsetAdd() {
        this.initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("addressId", deviceAddress);
        if (getIntent().getExtras().get("floor") != null){
            map.put("floor",getIntent().getExtras().get("floor").toString());
        }
        // For type 008, the subtype comes from the slot at modifyPosition and modifyChildPosition,
        // not necessarily the selected row.
        if (deviceType.equals("008")){
            map.put("subtype",mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).getLightType());
        }
        netWorkUtil.requestPostByAsyBody("subset/add?", map, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                int flag = entity.getFlag();
                // Flag 1 means success and forwards the whole entity; any other flag forwards only
                // its msg text for the toast.
                if (1 == flag) {
                    Message messager = getHandler().obtainMessage(291);
                    messager.obj = entity;
                    callBackUiThread(messager);
                } else {
                    String msg = entity.getMsg();
                    Message messager = getHandler().obtainMessage(292);
                    messager.obj = msg;
                    callBackUiThread(messager);
                }
            }

            @Override
            public void onFail(String respone) {
                String msg = respone;
                Message messager = getHandler().obtainMessage(292);
                messager.obj = msg;
                callBackUiThread(messager);
            }
        });
    }

    /**
     * Posts subset/test with the oper word and bodyTest, without a loading dialog. Success is
     * silent, and any error text is shown through code 170.
     */
    private void subsetTest(String oper) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/test?", map, JSONObject.toJSONString(bodyTest), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                int flag = entity.getFlag();
                if (1 == flag) {

                } else {
                    String msg = entity.getMsg();
                    Message messager = getHandler().obtainMessage(170);
                    messager.obj = msg;
                    callBackUiThread(messager);
                }
            }

            // Network failure shows the raw response text, the same way a non-1 flag shows the
            // server msg.
            @Override
            public void onFail(String respone) {
                String msg = respone;
                Message messager = getHandler().obtainMessage(170);
                messager.obj = msg;
                callBackUiThread(messager);
            }
        });
    }

}
