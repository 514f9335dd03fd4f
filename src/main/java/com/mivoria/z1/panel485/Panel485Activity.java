/*
 * Shows and manages one 485 converter sub-device. On every resume, and on each EventBusEntity
 * event, it fetches the device detail from subset/getDetail and fills in the name, room, backlight
 * switch and child-address list. User actions send subset/control (backlight), subset/modify
 * (rename) and subset/delete requests, or open Panel485SetCodeActivity to add a child and
 * ModifyRoomActivity to change the room. Each network callback builds a Message whose what code
 * picks a branch in callBackUiThread, where the views are updated. The detail response supplies
 * code, deviceId, addressId and codeList, which are then forwarded to the add-child and room
 * screens, so those keep their defaults until the first detail arrives.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every request reads the intent extras id and ziId, and initView reads deviceModel, each with
 * get(...).toString(), so the launching intent must carry them or a NullPointerException is
 * thrown.
 */
public class Panel485Activity extends BaseActivity {
    private ImageView safeImage;
    private TextView safeTypeName, devicePositionTv, safeTypeNameM;
    private TitleView mTitleView;
    private RecyclerView verticalRecyclerView;
    /**
     * Passed to the adapter when it is built and afterwards only cleared and refilled in place,
     * followed by notifyDataSetChanged, so the list reference must never be replaced.
     */
    private List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> addressNoInfoListBeans = new ArrayList<>();
    private AddressNoAdapter mVerticalAdapter;
    private boolean isDelete = false;
    private Button bt_add;
    private CheckBox mCheckBox;
    private TextView deleteTv, tv_local_stage;
    private LoadingDialog mLoadingDialog;
    /**
     * Filled from the detail target in callBackUiThread case 198 and forwarded to the add-child
     * screen; empty until the first successful detail response.
     */
    private String code = "";
    private String deviceId = "";
    private String deviceModel;
    /**
     * One addressNo per child in the last detail response, sent to the add-child screen; its size
     * also decides whether the title add action is hidden.
     */
    private ArrayList<String> codeList = new ArrayList<>();
    private RelativeLayout devicePositionRl, panelNameRl;
    /**
     * Starts as "1" and is replaced by the detail response or by the room picked in
     * ModifyRoomActivity, whichever comes last.
     */
    private String addressId = "1";
    /**
     * Default display name, replaced by the deviceName extra if present and by a successfully
     * saved rename.
     */
    private String deviceNameM = "485转换器";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_panel_485);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        subsetGetDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the event text and sends a what-200 message through the handler queue, unlike the
     * network callbacks, which call callBackUiThread directly.
     */
    public void onEventMainThread(SafeVoiceEvent safeVoiceEvent) {
        Log.e("nettyUtil", safeVoiceEvent.getMsg());
        Message message = getHandler().obtainMessage(200);
        getHandler().sendMessage(message);
    }

    /**
     * Any EventBusEntity event triggers a full detail reload, whatever its contents.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        subsetGetDetail();
    }


    private void initView() {
        // Must run before anything else in initView, because the adapter setup, image choice and
        // every request depend on deviceModel.
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        bt_add = findViewById(R.id.bt_add);
        mCheckBox = findViewById(R.id.cb_bg_light);
        deleteTv = findViewById(R.id.btn_exit);
        tv_local_stage = findViewById(R.id.tv_local_stage);
        verticalRecyclerView = findViewById(R.id.vertical_RecyclerView);
        safeImage = findViewById(R.id.iv_safe_image);
        safeTypeName = findViewById(R.id.iv_safe_name);
        safeTypeNameM = findViewById(R.id.tv_panel_name);
        devicePositionTv = findViewById(R.id.tv_device_address);
        devicePositionRl = findViewById(R.id.rl_device_position);
        panelNameRl = findViewById(R.id.rl_panel_name);
        mTitleView = findViewById(R.id.title_safe_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("485转换器");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                toAddChildDevice();
            }

            @Override
            public void onFunctionText() {
            }
        });
        // A vertical list of child addresses whose rows come from addressNoInfoListBeans.
        mVerticalAdapter = new AddressNoAdapter(this, addressNoInfoListBeans);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(layoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        // Model "1" swaps in the 12V image; any other model keeps the layout's default image.
        if (deviceModel.equals("1")) {
            safeImage.setImageResource(R.drawable.icon_485_12v);
        }

        // When the caller passes a name, it overrides the default title and both name labels;
        // otherwise the title stays at the default text set above.
        if (getIntent().getExtras().get("deviceName") != null) {
            deviceNameM = getIntent().getExtras().get("deviceName").toString();
            mTitleView.setHead(deviceNameM);
            safeTypeName.setText(deviceNameM);
            safeTypeNameM.setText(deviceNameM);
        }
    }

    /**
     * Shared by the bottom add button and the title add action; sends the converter's current ids,
     * room and taken codes so the next screen can configure a new child.
     */
    private void toAddChildDevice() {
        Intent intent = new Intent(Panel485Activity.this, Panel485SetCodeActivity.class);
        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
        intent.putExtra("deviceType", "042");
        intent.putExtra("largeClass", "5");

        // Fixed values for this flow; the same addressId is sent both as deviceAddress and as
        // addressId.
        intent.putExtra("isFirst", "1");
        intent.putExtra("deviceAddress", addressId);
        intent.putExtra("plugType", "0");

        intent.putExtra("addressId", addressId);
        intent.putExtra("code", code);
        // If the detail has not loaded yet, this is an empty list and code and deviceId are empty
        // strings.
        intent.putStringArrayListExtra("codeList",codeList);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceModel", deviceModel);
        startActivity(intent);
    }

    private void initListener() {
        deleteTv.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        devicePositionRl.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                toAddChildDevice();
                break;
            case R.id.btn_exit:
                // The dialog reports 1 for the confirm button; any other position leaves the
                // device untouched.
                final ConfirmNextDialog confirmNextDialog = new ConfirmNextDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            isDelete = true;
                            subsetDelete();
                        }
                    }
                });
                confirmNextDialog.setTopTxt("确定是否删除？");
                confirmNextDialog.setContent("是否删除？删除该设备后，连接的全部设备也会删除？");
                confirmNextDialog.setCancleBtn(com.mivoria.z1.R.string.cancel);
                confirmNextDialog.setSureBtn(com.mivoria.z1.R.string.sure);
                confirmNextDialog.setCancelable(false);
                confirmNextDialog.show();
                break;
            case R.id.cb_bg_light:
                // The click fires after the CheckBox has toggled, so isChecked is already the new
                // state; the label is updated at once, and case 170 undoes both if the request
                // fails.
                if (mCheckBox.isChecked()) {
                    subsetControl("back_light_open");
                    tv_local_stage.setText("背光灯已打开");
                } else {
                    subsetControl("back_light_close");
                    tv_local_stage.setText("背光灯已关闭");
                }
                break;
            case R.id.rl_device_position:
                // The result comes back through onActivityResult under request code 1009.
                Intent intent = new Intent(UniKongApp.getActivity(), ModifyRoomActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "042");
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 1009);
                break;
            case R.id.rl_panel_name:
                subsetModifyName();
                break;
        }
    }

    private void subsetModifyName() {
        ConfirmNameDialog confirmDialog = new ConfirmNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                if (position == 1) {
                    // A name of only spaces is ignored; a non-blank name is sent untrimmed, so "
                    // Hall " keeps its spaces.
                    if (TextUtils.isEmpty(positioName.trim()))
                        return;
                    subsetModify(positioName);
                }
            }
        });
        // Limits the input width to 12 ems and pre-fills it with the current title text.
        confirmDialog.setMaxEms(12);
        confirmDialog.setOldName(mTitleView.getHead());
        confirmDialog.setContent("修改设备名称");
        confirmDialog.setCancleBtn(com.mivoria.z1.R.string.cancel);
        confirmDialog.setSureBtn(com.mivoria.z1.R.string.sure);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server id comes from the id extra, not from the deviceId field filled by the detail
        // response.
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        // The name key is left out when it is empty; from subsetModifyName it is always non-empty.
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }

        netWorkUtil.requestPostByAsyBody("subset/modify?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity simple = JSON.parseObject(respone, BaseVersion5Entity.class);
                // A flag of 1 means success; the new name is stored before what 313 runs so that
                // branch can copy it into the title and both labels.
                if (1 == simple.getFlag()) {
                    deviceNameM = deviceName;
                    //跟新名称
                    Message message = getHandler().obtainMessage(313);
                    message.obj = simple;
                    callBackUiThread(message);
                } else {
                    // On a non-success flag or a transport failure, what 314 only shows the server
                    // or failure text; the labels keep the old name.
                    Message message = getHandler().obtainMessage(314);
                    message.obj = simple.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String fail) {
                Message message = getHandler().obtainMessage(314);
                message.obj = fail;
                callBackUiThread(message);
            }
        });
    }

    private void subsetControl(String oper) {
        // Runs before the request, on every toggle.
        ShakeUtil.setShake(this);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("oper", oper);
        // Both flags are sent as strings, as the request body takes an Object map.
        params.put("waitReturn", "true");
        params.put("sync", "true");
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simple = JSON.parseObject(respone, SimpleEntty.class);
                // Success needs no UI work because the switch and label were already changed in
                // onClick; only a failure reaches case 170.
                if (1 != simple.getFlag()) {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = simple.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String fail) {
                Message message = getHandler().obtainMessage(170);
                message.obj = fail;
                callBackUiThread(message);
            }
        });
    }

    private void initLoadDialog() {
        // Creates and shows a new loading dialog; cases 192 and 298 dismiss it only if one exists
        // and is showing.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 192:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.Delete_successful);

                // Waits 1000 ms so the success toast can be seen before the screen closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 198:
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                // These values feed the add-child and room screens and replace the defaults set at
                // construction.
                code = safeVoiceEntity.getData().getTarget().getCode();
                deviceId = safeVoiceEntity.getData().getTarget().getId();
                addressId = safeVoiceEntity.getData().getTarget().getAddressId();
                devicePositionTv.setText(AddressNameUtil.getAddressName(addressId));
                // backLight is compared as the text "true"; any other value, such as "false",
                // shows the switch off.
                if (safeVoiceEntity.getData().getBackLight().equals("true")) {
                    mCheckBox.setChecked(true);
                    tv_local_stage.setText("背光灯已打开");
                } else {
                    mCheckBox.setChecked(false);
                    tv_local_stage.setText("背光灯已关闭");
                }
                List<SafeVoiceEntity.DataBean.AddressNoInfoListBean> addressNoInfoList = safeVoiceEntity.getData().getAddressNoInfoList();
                // An empty child list reveals bt_add and the title add action, and empties the
                // adapter list and codeList.
                if (addressNoInfoList.size() == 0) {
                    bt_add.setVisibility(View.VISIBLE);
                    mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
                    codeList.clear();
                    addressNoInfoListBeans.clear();
                    mVerticalAdapter.notifyDataSetChanged();
                } else {
                    codeList.clear();
                    for (int i = 0; i < addressNoInfoList.size(); i++) {
                        codeList.add(addressNoInfoList.get(i).getAddressNo());
                    }
                    // At 16 or more children the title add action is hidden; for example 16
                    // entries hide it, while 15 leave it as it was. bt_add is hidden whenever any
                    // child exists.
                    if (codeList.size() >= 16) {
                        mTitleView.setHeadFuntionGone();
                    }
                    bt_add.setVisibility(View.GONE);
                    addressNoInfoListBeans.clear();
                    addressNoInfoListBeans.addAll(addressNoInfoList);
                    mVerticalAdapter.notifyDataSetChanged();
                }

                break;
            case 298:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 313:
                mTitleView.setHead(deviceNameM);
                safeTypeName.setText(deviceNameM);
                safeTypeNameM.setText(deviceNameM);
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                // Undoes the optimistic toggle: a user who checked the box sees it unchecked again
                // and the label reads closed.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                tv_local_stage.setText(mCheckBox.isChecked() ? "背光灯已打开" : "背光灯已关闭");
                break;
            case 199:
            case 314:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a room result that carries an addressId extra updates the field and the label; a
        // cancelled screen with null data is ignored.
        if (requestCode == 1009 && data != null && data.getExtras().get("addressId") != null) {
            addressId = data.getExtras().get("addressId").toString();
            devicePositionTv.setText(AddressNameUtil.getAddressName(addressId));
        }
    }

    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simple = JSON.parseObject(respone, SimpleEntty.class);
                // On success the screen closes right away, without the toast and delay of case
                // 192.
                if (1 == simple.getFlag()) {
                    finish();
                } else {
                    // A rejected delete or a transport failure reports the message through case
                    // 298, which also dismisses any loading dialog.
                    Message message = getHandler().obtainMessage(298);
                    message.obj = simple.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String fail) {
                Message message = getHandler().obtainMessage(298);
                message.obj = fail;
                callBackUiThread(message);
            }
        });
    }

    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // The GET call takes a String map, unlike the POST requests, which take Object values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", getIntent().getExtras().get("id").toString());
        params.put("deviceModel", deviceModel);
        params.put("deviceType", "042");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity simple = JSON.parseObject(respone, SafeVoiceEntity.class);
                // Flag 1 passes the whole parsed entity to case 198; otherwise its message, or the
                // failure text, is shown by case 199.
                if (1 == simple.getFlag()) {
                    Message message = getHandler().obtainMessage(198);
                    message.obj = simple;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(199);
                    message.obj = simple.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String fail) {
                Message message = getHandler().obtainMessage(199);
                message.obj = fail;
                callBackUiThread(message);
            }
        });
    }
}
