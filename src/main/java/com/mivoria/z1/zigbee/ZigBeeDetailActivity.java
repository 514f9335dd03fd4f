/*
 * Shows a ZigBee child device's details from the launch extras, then fills in its model, a missing
 * name and its online state from a house-wide device list fetched once at start. Rename, room
 * change and delete each start an asynchronous request or another screen. Network callbacks post
 * messages to the base activity's handler, and callBackUiThread updates the views: 17 for the
 * device list, 71 after a rename, 72 after a delete and 170 for any failure. A successful rename
 * or delete posts ChooseHomeEvent "2" on the EventBus, and a delete also closes this screen.
 */
package com.mivoria.z1.zigbee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 设备详情 of a device on a ZigBee gateway (gateway version "3"), opened from the home list for the
 * ZigBee children that have no control page of their own, with the device "id", its
 * "deviceType", gateway "ziId", room ("addressId", "addressName"/"devicePosition"), "deviceName"
 * and "ZigBeeType". It shows name, kind, room and online state (the device's model and state are
 * read from appliance/listByAi), and lets the user rename it (subset/modify), move it to another
 * room (ModifyRoomActivity) or delete it (subset/delete).
 */
public class ZigBeeDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView nameTv;
    private TextView typeTv;
    private TextView positionTv;
    private TextView stateTv;
    private TextView deleteTv;
    /**
     * Created only by subsetDelete, so it stays null until a delete is tried; this is why
     * callBackUiThread checks it for null.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Comes from the extras; it must match a child's id in the device list for the fetched details
     * to apply.
     */
    private String id;
    private String ziId;
    private String deviceType;
    /**
     * Starts as "0" and is replaced by the model from the device list once that is found; rename,
     * delete and the room screen send whatever value it holds at that moment.
     */
    private String deviceModel = "0";
    private String addressId;
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_detail);
        initView();
        getDeviceInfo();
    }

    private void initView() {
        id = extra("id");
        ziId = extra("ziId");
        deviceType = extra("deviceType");
        addressId = extra("addressId");
        deviceName = extra("deviceName");
        mTitleView = (TitleView) findViewById(R.id.title_zigbee_detail);
        nameTv = (TextView) findViewById(R.id.tv_zigbee_name);
        typeTv = (TextView) findViewById(R.id.tv_zigbee_type);
        positionTv = (TextView) findViewById(R.id.tv_zigbee_position);
        stateTv = (TextView) findViewById(R.id.tv_zigbee_state);
        deleteTv = (TextView) findViewById(R.id.btn_exit);
        mTitleView.setHead(R.string.device_info);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        String typeName = AddressNameUtil.getDeviceTypeName(deviceType);
        // Falls back to a generic label when the type has no known name.
        typeTv.setText("设备类型  " + (TextUtils.isEmpty(typeName) ? "ZigBee设备" : typeName));
        showName();
        // The room text uses addressName first and devicePosition when that is empty.
        String position = extra("addressName");
        if (TextUtils.isEmpty(position)) {
            position = extra("devicePosition");
        }
        positionTv.setText("设备位置  " + position);
        // A placeholder shown until the device list answer arrives.
        stateTv.setText("设备状态  --");

        nameTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rename();
            }
        });
        positionTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // ModifyRoomActivity returns the new room to onActivityResult under request code
                // 1009.
                Intent intent = new Intent(ZigBeeDetailActivity.this, ModifyRoomActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceId", id);
                intent.putExtra("addressId", addressId);
                startActivityForResult(intent, 1009);
            }
        });
        deleteTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(ZigBeeDetailActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // Only a callback with position 1 starts the delete; any other value does
                        // nothing here.
                        if (position == 1) {
                            subsetDelete();
                        }
                    }
                });
                dialog.setContent("确定删除该设备吗？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void showName() {
        // An empty name shows the type's name in its place.
        nameTv.setText("设备名称  " + (TextUtils.isEmpty(deviceName) ? AddressNameUtil.getDeviceTypeName(deviceType) : deviceName));
    }

    private void rename() {
        ConfirmNameDialog dialog = new ConfirmNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String value) {
                if (position == 1) {
                    // Names made only of whitespace are rejected before any request is sent; the
                    // trimmed text is what gets saved.
                    if (TextUtils.isEmpty(value.trim())) {
                        ToastUtil.show(ZigBeeDetailActivity.this, "名称不能为空");
                        return;
                    }
                    subsetModify(value.trim());
                }
            }
        });
        // The edit field starts from the current name, which may be one fetched from the device
        // list.
        dialog.setMaxEms(12);
        dialog.setOldName(deviceName);
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getDeviceInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The whole house's devices are fetched, using the stored houseId or an empty one;
        // callBackUiThread then searches the list for this id.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {
                DeviceEntityV4 entity = JSON.parseObject(resp, DeviceEntityV4.class);
                // A flag other than 1 is dropped without a message, so the status stays at its
                // placeholder.
                if (entity.getFlag() == 1) {
                    Message msg = getHandler().obtainMessage(17);
                    msg.obj = entity;
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failure is only logged; the screen keeps the values from the extras.
                Log.i("ZigBeeDetailActivity", "getDeviceInfo onFail " + errorMsg);
            }
        });
    }

    private void subsetModify(final String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("name", name);
        NetWorkUtil.instans().requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 sends 71 with the name that was sent, so the view shows it; otherwise 170
                // carries the server's message for the toast.
                Message msg = getHandler().obtainMessage(entty.getFlag() == 1 ? 71 : 170);
                msg.obj = entty.getFlag() == 1 ? name : entty.getMsg();
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String message) {
                // A transport failure also goes to 170, whose toast shows this message.
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }

    private void subsetDelete() {
        // A new loading dialog is made for each delete; both 72 and 170 dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 sends 72, which closes the screen; any other flag sends 170 with the
                // server's message.
                Message msg = getHandler().obtainMessage(entty.getFlag() == 1 ? 72 : 170);
                msg.obj = entty.getMsg();
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                getHandler().sendMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the room screen's result with extras is read; a result with no data leaves the room
        // unchanged.
        if (requestCode == 1009 && data != null && data.getExtras() != null) {
            if (data.getExtras().get("addressId") != null) {
                // An addressId result updates the id sent on the next room change and shows that
                // room's name; a devicePosition result only changes the text.
                addressId = data.getExtras().get("addressId").toString();
                positionTv.setText("设备位置  " + AddressNameUtil.getAddressName(addressId));
            } else if (data.getExtras().get("devicePosition") != null) {
                positionTv.setText("设备位置  " + data.getExtras().get("devicePosition").toString());
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 17:
                DeviceEntityV4 entity = (DeviceEntityV4) msg.obj;
                if (entity.getData() == null) {
                    return;
                }
                // Each group's children are compared with this id; groups without children are
                // skipped.
                for (DeviceEntityV4.DataBean dataBean : entity.getData()) {
                    if (dataBean.getChildren() == null) {
                        continue;
                    }
                    for (DeviceEntityV4.DataBean.DevicesBean bean : dataBean.getChildren()) {
                        if (id.equals(bean.getId())) {
                            // A blank model in the list keeps the earlier value.
                            if (!TextUtils.isEmpty(bean.getDeviceModel())) {
                                deviceModel = bean.getDeviceModel();
                            }
                            // A name from the extras wins; the fetched name is used only when none
                            // was passed.
                            if (TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(bean.getDeviceName())) {
                                deviceName = bean.getDeviceName();
                                showName();
                            }
                            stateTv.setText("设备状态  " + (bean.isOnline() ? "在线" : "离线"));
                        }
                    }
                }
                break;
            case 71:
                // The name sent in subsetModify comes back here, so later renames start from it.
                deviceName = (String) msg.obj;
                showName();
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                ToastUtil.show(this, "修改成功");
                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "删除成功");
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                // The screen closes right after the success toast.
                finish();
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shows either the server's message or the network error text.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
