/*
 * Lets the user move one device to another room of the current house and sends the choice back to
 * the caller. On start it reads the device identifiers from the launching Intent and fetches the
 * house's room list, which it shows in a two-column grid. Tapping a room stores its code and
 * enables the confirm button. The button then picks, by device type and model, one of three update
 * requests, or for some new devices just returns the chosen code without a request. Every network
 * callback posts a numbered Message to callBackUiThread, which toasts errors, dismisses the
 * loading dialog, or finishes with result code 1009.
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
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.RoomChooseAdapter;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.light.LightTestAndModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyRoomActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private Button bt_start_config;
    /**
     * Rooms from the latest successful list response; replaced as a whole in case 303 and indexed
     * by the adapter's click position.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private RoomChooseAdapter mAdapter;
    private String ziId, deviceId, deviceType, deviceModel;//设备类型编码
    private TextView roomTypeTv;
    /**
     * Shown only by subsetModify, so only the 71, 72, 170 and 304 branches try to dismiss it.
     */
    private LoadingDialog mLoadingDialog;//页面加载圈圈
    /**
     * Room code of the grid item the user last tapped; null until the first tap, which is also
     * what enables the confirm button, so every request sent from the button carries a selected
     * code.
     */
    private String addressTypeCode;
    /**
     * Room the device is in now, taken from the launching Intent; used to mark the current room in
     * the adapter and ignored by the confirm logic.
     */
    private String addressId;

    /**
     * Each call replaces the field with a new dialog and shows it at once.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * If this activity is registered with EventBus, greenrobot's naming rule delivers any
     * EventBusEntity post here on the main thread; whatever the message says, the screen logs it
     * and closes.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type);
        initView();
        initListener();
    }

    private void initView() {
        // The ziId, deviceType, deviceModel and addressId extras are read with toString, so they
        // must be present; only deviceId is optional.
        ziId = getIntent().getExtras().get("ziId").toString();
        // A missing deviceId marks a device not yet saved; the confirm switch tests the same extra
        // to choose between a server update and returning the code locally.
        if (getIntent().getExtras().get("deviceId") != null) {
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        roomTypeTv.setText("选择设备所在的房间");
        roomTypeTv.setTextSize(16);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHead("选择设备位置");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // The grid and its click listener are built only after this request answers (message 303).
        getAddresstypeList();
    }

    private void initListener() {
        bt_start_config.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        // Starts disabled with the grey background; case 303's click handler swaps in the blue
        // background and enables it once a room is picked.
        bt_start_config.setEnabled(false);
        bt_start_config.setText("确定");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Routes by device type code; in every branch the selected room is sent as
                // addressTypeCode.
                switch (deviceType) {
                    // Type 000 uses the aiDevice endpoint, whose reply comes back as message 25 or
                    // 26.
                    case "000":
                        saveUserInfo();
                        break;
                    case "008":
                        // A device with a deviceId is updated on the server; otherwise the picked
                        // code goes straight back to the caller under result 1009 and no request
                        // is sent.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            Intent intent1 = new Intent(ModifyRoomActivity.this, LightTestAndModifyActivity.class);
                            intent1.putExtra("addressId", addressTypeCode);
                            setResult(1009, intent1);
                            finish();
                        }
                        break;
                    case "009":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else if (deviceModel.equals("5") || deviceModel.equals("6")) {
                            Intent intent3 = new Intent(ModifyRoomActivity.this, LightTestAndModifyActivity.class);
                            intent3.putExtra("addressId", addressTypeCode);
                            setResult(1009, intent3);
                            finish();
                        }
                        break;
                    case "010":
                        // Without a deviceId nothing happens, and the button stays enabled.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        }
                        break;
                    case "012":
                    case "013":
                    case "014":
                    case "016":
                        // For types 012, 013, 014 and 016, model 1 goes to the third-party
                        // endpoint and any other model to subset/modify.
                        if (deviceModel.equals("1")) {
                            modifyDevice();
                        } else {
                            subsetModify();
                        }
                        break;
                    case "015":
                        subsetModify();
                        break;
                    case "018":
                        subsetModify();
                        break;
                    case "019":
                    case "052":
                    case "053":
                    case "058":
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        } else {
                            Intent intent2 = new Intent(ModifyRoomActivity.this, ClothesHangerFragment.class);
                            intent2.putExtra("addressId", addressTypeCode);
                            setResult(1009, intent2);
                            finish();
                        }
                        break;
                    case "020":
                    case "051":
                        // Posts ChooseHomeEvent("2") before the third-party request starts, so
                        // subscribers hear of it even if the request later fails.
                        EventBus.getDefault().post(new ChooseHomeEvent("2"));
                        modifyDevice();
                        break;
                    case "021":
                    case "026":
                        subsetModify();
                        break;
                    case "022":
                    case "025":
                        modifyDevice();
                        break;
                    case "023":
                        // Model 2 of type 023 is treated as a subset device; every other model
                        // uses the third-party endpoint.
                        if (deviceModel.equals("2")) {
                            subsetModify();
                        } else {
                            modifyDevice();
                        }
                        break;
                    case "024":
                        subsetModify();
                        break;
                    case "041":
                        subsetModify();
                        break;
                    case "042":
                    case "054":
                        // Like 010, these types do nothing when no deviceId was passed.
                        if (getIntent().getExtras().get("deviceId") != null) {
                            subsetModify();
                        }
                        break;
                    // Any type code not listed above falls back to subset/modify.
                    default:
                        subsetModify();
                        break;
                }
            }
        });
    }

    /**
     * Updates the room through device/aiDevice/updateAddress using only ziId and the chosen code;
     * the device id is not sent.
     */
    private void saveUserInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ziId", ziId);
        params.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("saveUserInfo", "DeviceA2PositionActivity onSuccess()" + respone);
                ModifyDeviceEntity res = JSON.parseObject(respone, ModifyDeviceEntity.class);
                // Flag 1 means success; the chosen code rides in msg.obj so case 25 can return it
                // after the toast.
                if (1 == res.getFlag()) {//更改设备位置成功
                    Message msg = getHandler().obtainMessage(25);
                    msg.obj = addressTypeCode;
                    callBackUiThread(msg);
                } else if (5003 == res.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else {//更改设备位置失败
                    Message msg = getHandler().obtainMessage(26);
                    msg.obj = res.getMsg();
                    callBackUiThread(msg);
                }
            }

            // Transport failures reuse message 26, so they show the same way as a server-side
            // refusal.
            @Override
            public void onFail(String msg) {
                Message msg2 = getHandler().obtainMessage(26);
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }

    /**
     * 修改单个设备的位置
     */
    private void subsetModify() {
        // The dialog is shown before the request so that 71 or 72 can dismiss it; both result
        // paths handle it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // Object-valued map, unlike the other requests, because requestPostByAsyBody takes it
        // together with the literal body "{}"; deviceId may be null here when no extra was given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("addressId", addressTypeCode);
        params.put("ziId", ziId);
        // Full model, type, ziId and room code are sent, so the server can find the subset device
        // by these fields even without an id.
        netWorkUtil.requestPostByAsyBody("subset/modify?", params,"{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity res = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == res.getFlag()) {//位置修改成功
                    // The parsed response itself is passed on, because case 71 reads the new room
                    // id from its data rather than from addressTypeCode.
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = res;
                    callBackUiThread(msg);
                } else {//位置修改失败
                    Message msg = getHandler().obtainMessage(72);
                    msg.obj = res.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg2 = getHandler().obtainMessage(72);
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }

    /**
     * 修改第三方设备位置
     */
    private void modifyDevice() {
        // Used for third-party devices; no loading dialog is shown, so case 169 has nothing to
        // dismiss.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        // houseId comes from shared preferences with "" as the default when none is stored.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynewApi("thirdDevice/modifyDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty res = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == res.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    // Case 169 never reads msg.obj; it returns addressTypeCode instead of this
                    // original addressId.
                    msg.obj = addressId;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = res.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg2 = getHandler().obtainMessage(170);
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }

    /**
     * GET获取房屋类型列表
     */
    private void getAddresstypeList() {
        // Loads the rooms of the current house; results arrive as 303 with the parsed HouseEntity
        // or 304 with an error message.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // With the "" default the stored value is never null here, so the request is sent even
        // when no house is stored.
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // The floor parameter is added only when the selected home (Constans.homeListEntity at
            // Constans.deviceNumListPosition) has a non-empty floor list; the floor value is read
            // from preferences under that home's id as the key.
            if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                params.put("floor", SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""));
            }
            netWorkUtil.requestGetByAsy("house/houseaddress/list?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    ToastUtil.i("getHousetypeList", "onSuccess()" + respone);
                    HouseEntity res = JSON.parseObject(respone, HouseEntity.class);
                    if (1 == res.getFlag()) {
                        Message msg = getHandler().obtainMessage(303);
                        msg.obj = res;
                        callBackUiThread(msg);
                    } else {
                        Message msg = getHandler().obtainMessage(304);
                        msg.obj = res.getMsg();
                        callBackUiThread(msg);
                    }

                }

                @Override
                public void onFail(String msg) {
                    Message msg2 = getHandler().obtainMessage(304);
                    msg2.obj = msg;
                    callBackUiThread(msg2);
                }
            });
        }
    }

    /**
     * Single dispatcher for every numbered result; each request has its own pair of codes: 25/26
     * aiDevice, 71/72 subset, 169/170 third-party, 303/304 room list.
     */
    @Override
    public void callBackUiThread(Message msg) {
        String devicePosition;
        HouseEntity houseEntity;
        BaseVersion5Entity baseVersion5Entity;
        switch (msg.what) {
            case 25://更改设备位置成功
                devicePosition = (String) msg.obj;
                ToastUtil.show(this, "修改成功");
                // The toast stays visible for one second before the activity finishes and returns
                // the position code.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent2 = new Intent(ModifyRoomActivity.this, DeviceDetailActivity.class);
                        intent2.putExtra("devicePosition", devicePosition);
                        setResult(1009, intent2);
                        finish();
                    }
                }, 1000);
                break;
            case 26://更改设备位置失败
                ToastUtil.show(this, (String) msg.obj);
                break;
            // All three failure codes share this path: dismiss the dialog if it is showing, then
            // toast the message string in msg.obj.
            case 170:
            case 72://修改设备位置失败
            case 304://获取房屋类型列表失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Success of subset/modify: the dialog is closed before the screen finishes.
            case 71://修改设备位置成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                Intent intent3 = new Intent(ModifyRoomActivity.this, ClothesHangerFragment.class);
                // The returned room id is turned into a display name by AddressNameUtil; both the
                // name and the raw id go back to the caller.
                intent3.putExtra("devicePosition", AddressNameUtil.getAddressName(baseVersion5Entity.getData().getAddressId().toString()));
                intent3.putExtra("addressId", baseVersion5Entity.getData().getAddressId());
                // The class named in a result Intent does not route it; the caller receives it in
                // onActivityResult with code 1009, as on every success path here.
                setResult(1009, intent3);
                finish();
                break;
            // Third-party success returns the code the user tapped, not the server's reply.
            case 169:
                Intent intent = new Intent(ModifyRoomActivity.this, GatewayDetailActivity.class);
                intent.putExtra("addressId", addressTypeCode);
                setResult(1009, intent);
                finish();
                break;
            case 303://获取房屋类型列表成功
                houseEntity = (HouseEntity) msg.obj;
                // The list is replaced, not merged, so the click positions below index into the
                // same list the adapter was given.
                dataList = houseEntity.getData();
                // Two columns; the adapter is built with false as its third argument and with the
                // device's current room id.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ModifyRoomActivity.this, 2);
                chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
                mAdapter = new RoomChooseAdapter(ModifyRoomActivity.this, dataList, false);
                mAdapter.setAddressId(addressId);
                chooseHouseTypeRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Clicking only records the code and enables confirm; nothing is sent
                        // until the button is pressed.
                        addressTypeCode = dataList.get(position).getAddressTypeCode();
                        bt_start_config.setBackgroundDrawable(ModifyRoomActivity.this.getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        bt_start_config.setEnabled(true);
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

                    }
                });
                break;
        }
    }

    /**
     * Posts the device id, ziId and chosen room to safety/updateSafetyEntity; success reuses
     * message 169 and failure reuses 26.
     */
    private void updateSafetyEntity() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", deviceId);
        params.put("ziId", ziId);
        params.put("addressId", addressTypeCode);
        netWorkUtil.requestPostByAsynew("safety/updateSafetyEntity?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateSafetyEntity", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty res = JSON.parseObject(respone, SimpleEntty.class);
                // On success the whole SimpleEntty goes into msg.obj, which case 169 does not
                // read, so the caller still gets addressTypeCode.
                if (1 == res.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = res;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(26);
                    msg.obj = res.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msg2 = getHandler().obtainMessage(26);
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }
}
