/*
 * Lets the user pick one entry from a grid of candidates passed in through the intent, then routes
 * that choice to the next screen or to a server request. The route depends on the incoming
 * deviceType and deviceModel and on the tapped entry's own model. initView reads the extras and
 * may start one of two list requests that reshape the grid. It also wires the item click, which
 * records the choice in ziId, deviceVersion, parentThirdDeviceId and the static Constans.localAdd*
 * fields, to the next button that reads them back. The request methods hand their outcomes to
 * callBackUiThread as Message codes, where success codes navigate onward and failure codes show a
 * toast.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Uses BaseActivity's getHandler() to build Message objects and overrides callBackUiThread as the
 * one place where every network outcome is handled.
 */
public class ChooseA1AddDeviceActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Candidate entries shown in the grid. The same list object is handed to the adapter and later
     * cleared, refilled or pruned in place by callBackUiThread. Its first element decides whether
     * the screen works in the "022" parent-device mode.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private RecyclerView deviceNumberRv;
    private ChooseA1Adapter mChooseA1Adapter;
    private Button bt_next;
    /**
     * Set by the most recently tapped grid entry, then read by the next button, the request
     * methods and the navigation in callBackUiThread.
     */
    private String ziId;
    /**
     * Model string of the tapped entry, which selects the outer branch of the next-button switch;
     * it is not assigned when the list's first element has type "022".
     */
    private String deviceVersion;
    private String deviceType;
    /**
     * Becomes "Y" when the tapped entry's model starts with "B", otherwise empty; it is reassigned
     * on each tap, so an earlier choice does not carry over.
     */
    private String subVersion = "";
    private String deviceModel = "";
    /**
     * Id of the tapped entry, filled only in the "022" mode and forwarded under the key
     * parentThirdDeviceId.
     */
    private String parentThirdDeviceId = "";

    /**
     * With greenrobot EventBus, a public method of this name receives posted EventBusEntity events
     * on the main thread while the instance is registered. The string compared here is the same
     * one posted in cases 169 and 291 of callBackUiThread, so subscribers that check it the same
     * way close together.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // msg must be non-null, since equals is called on it.
        if (msg.equals("关闭")) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        // initView looks views up by id, so it has to run after setContentView has inflated the
        // layout.
        initView();
    }

    private void initView() {
        // The list is deserialized from the intent with an unchecked cast, so the sender must have
        // stored a List of DeviceSimpleEntity.DataBean under this key.
        dataBeanList = (List<DeviceSimpleEntity.DataBean>) getIntent().getSerializableExtra("dataBeanList");
        // deviceType and deviceModel are required extras: get() returns null for a missing key,
        // and toString() then throws.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();

        Log.d("打印", "initView: addDevice: " + deviceModel + " -- " + deviceType);

        bt_next = findViewById(R.id.bt_next);
        // The button starts disabled and unclickable with the drawable used for that state; the
        // item click handler enables it and swaps the drawable.
        bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_next.setClickable(false);
        bt_next.setEnabled(false);
        deviceNumberRv = findViewById(R.id.rv_device_number);
        mTitleView = findViewById(R.id.title_device_number);
        // The "010"/"4" combination gets its own heading text. The same combination also sends the
        // next button to subsetBindaidevice instead of the routing switch.
        if(deviceType.equals("010") && deviceModel.equals("4")){
            mTitleView.setHead("绑定语音管家");
        } else {
            mTitleView.setHead(R.string.add_device);
        }
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back action does anything; the other two callbacks are required by the
        // interface and left empty.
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

        // Only these device types fetch the house's appliance list. Its success case 305 removes
        // from the grid every entry whose ziId already hosts a device of the current type. The set
        // excludes "047", so this request and getAideviceList never both run.
        if (deviceType.equals("003") || deviceType.equals("001") ||
                deviceType.equals("004") || deviceType.equals("006")
                || deviceType.equals("057") || deviceType.equals("005")
                ||deviceType.equals("017") || deviceType.equals("028")|| deviceType.equals("029")) {
            getApplicanceList();
        }

        // The adapter receives the same list reference that the callbacks later change before they
        // call notifyDataSetChanged.
        mChooseA1Adapter = new ChooseA1Adapter(ChooseA1AddDeviceActivity.this, dataBeanList);

        // Lays the entries out in three columns; setHasFixedSize tells the RecyclerView that
        // adapter changes do not alter its own size.
        GridLayoutManager manager = new GridLayoutManager(ChooseA1AddDeviceActivity.this, 3);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(manager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);

        // Each tap overwrites the selection fields, so only the last tapped entry counts when the
        // next button is pressed.
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The button is enabled on every tap; there is no path in this screen that
                // disables it again.
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);
                ziId = dataBeanList.get(position).getZiId();
                // Stored in static fields of Constans that outlive this screen; the next button,
                // subsetAdd and callBackUiThread read localAddAddressId back.
                Constans.localAddAddressId = dataBeanList.get(position).getAddressId();
                // floor is used when non-empty. TextUtils.isEmpty also treats null as empty, so a
                // null or "" floor falls back to floorCode.
                if(!TextUtils.isEmpty(dataBeanList.get(position).getFloor())) {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloor();
                }else {
                    Constans.localAddFloorId = dataBeanList.get(position).getFloorCode();
                }
                // The mode comes from the list's first element, not the tapped one. A "022" list
                // records the entry's id, and any other list records its model. A null type on the
                // first element counts as the non-"022" mode.
                if(dataBeanList.get(0).getDeviceType()!=null && dataBeanList.get(0).getDeviceType().equals("022")){
                    parentThirdDeviceId =  dataBeanList.get(position).getId();
                } else {
                    deviceVersion = dataBeanList.get(position).getDeviceModel();
                    // Checks the model's first character: "B12" gives "B" and so "Y", while "A1-L"
                    // gives "A" and so "". The model must be non-null and non-empty, or substring
                    // throws.
                    if (dataBeanList.get(position).getDeviceModel().substring(0, 1).contains("B")){
                        subVersion =  "Y";
                    } else{
                        subVersion =  "";
                    }
                }
            }
        });

        // The order of checks matters. The "010"/"4" binding comes first, then the "022" list
        // mode, and only then the switch on deviceVersion. That switch therefore relies on a
        // non-"022" entry having been tapped, so deviceVersion is set.
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(deviceType.equals("010") && deviceModel.equals("4")){
                    subsetBindaidevice();
                }
                else if(dataBeanList.get(0).getDeviceType()!=null && dataBeanList.get(0).getDeviceType().equals("022")){
                    Intent intent = null;
                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("parentThirdDeviceId", parentThirdDeviceId);
                    startActivity(intent);
                }
                else {
                    Intent intent = null;
                    // A switch on a null string throws, so this depends on the tap having set
                    // deviceVersion. "100", "A1-L" and "A1-D" share the first target table, and
                    // every other model uses the default table. Several types differ between the
                    // two tables: "001" opens AirListActivity here but DeviceList4Activity there.
                    switch (deviceVersion){
                        case "100":
                        case "A1-L":
                        case "A1-D":
                            // A type missing from this inner switch matches no case, so nothing is
                            // started and the screen stays open.
                            switch (deviceType) {
                                case "040":
                                case "049":
                                case "050":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    // deviceAddress carries the address id that the static field
                                    // captured at tap time.
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    startActivity(intent);
                                    break;
                                case "009":
                                    // Model "0" also forwards deviceAddress, model "1" omits it,
                                    // and any other model starts nothing.
                                    if (deviceModel.equals("0")) {
                                        intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                        intent.putExtra("ziId", ziId);
                                        intent.putExtra("deviceType", deviceType);
                                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                        intent.putExtra("deviceModel", deviceModel);
                                        startActivity(intent);
                                    }else if (deviceModel.equals("1")) {
                                        intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                        intent.putExtra("ziId", ziId);
                                        intent.putExtra("deviceType", deviceType);
                                        intent.putExtra("deviceModel", deviceModel);
                                        startActivity(intent);
                                    }
                                    break;
                                case "001": //空调
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, AirListActivity.class);
                                    // AirListActivity is opened with a fixed airStateTag of "0"
                                    // and the tapped ziId only.
                                    intent.putExtra("airStateTag", "0");
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                    break;
                                case "021":
                                case "019":
                                case "053":
                                case "052":
                                case "058":
                                case "008":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    // getStringExtra returns null for a missing key, so
                                    // titleRemark and deviceName are forwarded as null when the
                                    // caller did not set them. version is copied only when
                                    // present, converted with toString().
                                    intent.putExtra("titleRemark", getIntent().getStringExtra("titleRemark"));
                                    intent.putExtra("deviceName", getIntent().getStringExtra("deviceName"));
                                    intent.putExtra("deviceModel", deviceModel);
                                    if (getIntent().getExtras().get("version") != null) {
                                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                                    }
                                    startActivity(intent);
                                    break;
                                case "003":
                                case "004":
                                case "005":
                                case "006": //风扇
                                    // In this table these types open FanListActivity; the default
                                    // table sends them to DeviceList4Activity instead.
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, FanListActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "");
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "017":
                                case "029":
                                case "028":
                                    // nameTag and id are sent as empty strings together with the
                                    // tapped ziId and the type.
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceList4Activity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "");
                                    intent.putExtra("id", "");
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "010":
                                case "011":
                                case "012":
                                case "013":
                                case "014":
                                case "015":
                                case "016":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    startActivity(intent);
                                    break;
                                case "018":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    // For "018", the same static address id is forwarded under
                                    // both deviceAddress and addressId.
                                    intent.putExtra("deviceType", "018");
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    startActivity(intent);
                                    break;
                                case "024":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "042":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    // panelType "2" is added only for "042", in both tables.
                                    intent.putExtra("panelType", "2");
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "041":
                                case "048":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    startActivity(intent);
                                    break;
                                case "026":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    // subType is a required extra for "026"; without it,
                                    // toString() throws before the activity starts.
                                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                                    startActivity(intent);
                                    break;
                            }
                            break;

                        default:
                            // Models outside "100", "A1-L" and "A1-D" land here. This table also
                            // covers "023", "054", "056", "057" and "047", which the first table
                            // does not handle.
                            switch (deviceType) {
                                case "056":
                                    // Both the platform and the data extras must be present to
                                    // take the bind path; otherwise the sync screen opens. Unlike
                                    // the other branches, this one finishes the current screen
                                    // right after starting the next.
                                    if (getIntent().getExtras().get("platform") != null && getIntent().getExtras().get("data") != null) {
                                        intent = new Intent(ChooseA1AddDeviceActivity.this, SwoitBindActivity.class);
                                        intent.putExtra("platform", "skyworth_tv");
                                        intent.putExtra("data", getIntent().getExtras().get("data").toString());
                                    } else {
                                        intent = new Intent(ChooseA1AddDeviceActivity.this, SwoitSyncActivity.class);
                                    }
                                    intent.putExtra("ziId", ziId);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case "047":
                                    // For "047" the screen stays open and the entry is registered
                                    // through subsetAdd; navigation happens later, in case 291.
                                    subsetAdd();
                                    break;
                                case "003":
                                case "004":
                                case "005":
                                case "006": //风扇
                                case "001": //空调
                                case "017":
                                case "029":
                                case "028":
                                case "057":
                                    // In this table fans, "001" and the remaining listed types all
                                    // open DeviceList4Activity with an empty nameTag.
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, DeviceList4Activity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("nameTag", "");
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "042":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("panelType", "2");
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "008":
                                case "009":
                                case "019":
                                case "053":
                                case "021":
                                case "052":
                                case "058":
                                case "023":
                                case "040":
                                case "049":
                                case "050":
                                case "041":
                                case "054":
                                case "048":
                                    // The largest group goes to room selection, forwarding the
                                    // caller's titleRemark, deviceName and optional version along
                                    // with the tapped selection.
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("titleRemark", getIntent().getStringExtra("titleRemark"));
                                    intent.putExtra("deviceName", getIntent().getStringExtra("deviceName"));
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    if (getIntent().getExtras().get("version") != null) {
                                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                                    }
                                    startActivity(intent);
                                    break;
                                case "018":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", "018");
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    if (getIntent().getExtras().get("version") != null) {
                                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                                    }
                                    startActivity(intent);
                                    break;
                                case "011":
                                case "012":
                                case "010":
                                case "013":
                                case "014":
                                case "015":
                                case "016":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("titleRemark", getIntent().getStringExtra("titleRemark"));
                                    intent.putExtra("deviceName", getIntent().getStringExtra("deviceName"));
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                                    if (getIntent().getExtras().get("version") != null) {
                                        intent.putExtra("version", getIntent().getExtras().get("version").toString());
                                    }
                                    startActivity(intent);
                                    break;
                                case "024":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("addressId", Constans.localAddAddressId);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("deviceType", deviceType);
                                    startActivity(intent);
                                    break;
                                case "026":
                                    intent = new Intent(ChooseA1AddDeviceActivity.this, ChooseRoomActivity.class);
                                    intent.putExtra("ziId", ziId);
                                    intent.putExtra("deviceType", deviceType);
                                    intent.putExtra("deviceModel", deviceModel);
                                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                                    startActivity(intent);
                                    break;
                            }
                            break;
                    }
                }
            }
        });

        // For "047" the server list delivered in case 266 replaces the grid contents that the
        // intent supplied.
        if (deviceType.equals("047")) {
            getAideviceList();
        }
    }

    /**
     * Binds the selection to the device named by the required deviceId extra via a POST to
     * subset/bindAiDevice. A flag of exactly 1 posts code 169 with the parsed entity. Any other
     * flag posts 170 with the server message, and a transport failure also posts 170 with its
     * error text, so both failure paths reach the same toast.
     */
    private void subsetBindaidevice() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsynewApi("subset/bindAiDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetBindaidevice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Requests the AI device list for the house id stored in shared preferences (empty when none
     * is stored), filtered by the required standardCodes extra and this screen's type and model. A
     * flag of 1 posts 266 with the whole entity; anything else posts 267 with a message.
     */
    private void getAideviceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("standardCodes", getIntent().getExtras().get("standardCodes").toString());
        map.put("deviceType", deviceType);
        map.put("deviceModel", deviceModel);
        netWorkUtil.requestGetByAsy("device/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList", respone);
                DeviceSimpleEntity simpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                if (1 == simpleEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(266);
                    message.obj = simpleEntity;
                    message.arg1 = 0;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(267);
                    message.obj = simpleEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // obtainMessage() followed by setting what to 267 ends with the same code as
                // obtainMessage(267) on the success branch's failure path.
                Message message1 = getHandler().obtainMessage();
                message1.what = 267;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Fetches the appliances of the stored house with withControlKey and isMerge485 both sent as
     * "false". A flag of 1 posts 305 with the parsed entity, which case 305 uses to prune the
     * grid; otherwise, or on failure, 18 with a message.
     */
    private void getApplicanceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("withControlKey", "false");
        map.put("isMerge485", "false");
        netWorkUtil.requestGetByAsy("appliance/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getApplicanceList5", respone);
                AllDeviceEntity simpleEntity = JSON.parseObject(respone, AllDeviceEntity.class);
                if (1 == simpleEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(305);
                    message.obj = simpleEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(18);
                    message.obj = simpleEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage();
                message1.what = 18;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Registers the selection with deviceType, deviceModel, ziId and the static address id,
     * passing "{}" as the body. A flag of 1 posts 291 with the parsed entity, whose
     * getData().getId() case 291 reads; anything else, or a failure, posts 292 with a message.
     */
    private void subsetAdd() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("addressId", Constans.localAddAddressId);
        netWorkUtil.requestPostByAsyBody("subset/add?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity show = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == show.getFlag()) {
                    Message message = getHandler().obtainMessage(291);
                    message.obj = show;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(292);
                    message.obj = show.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(292);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Dispatches Message codes. 169, 266, 291 and 305 are success paths. 18, 22, 170, 267 and 292
     * show msg.obj as a toast, so each of those messages must carry a String.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 21:
            case 189:
                // Codes 21 and 189 open the light screen with isFirst "1", the current ziId and
                // the static address id, keeping this screen open.
                Intent intent = new Intent(ChooseA1AddDeviceActivity.this, LightNewActivity.class);
                intent.putExtra("isFirst", "1");
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", Constans.localAddAddressId);
                startActivity(intent);
                break;
            case 22:
                ToastUtil.show(ChooseA1AddDeviceActivity.this, (String) msg.obj);
                break;
            case 169:
                // The close event is posted first so subscribed screens finish; this one then
                // opens the room-based control screen and finishes itself. addressId and deviceId
                // must be present in this screen's intent, and addressId is sent under two keys.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent2 = new Intent(ChooseA1AddDeviceActivity.this, DeviceControlByRoomActivity.class);
                intent2.putExtra("ziId", ziId);
                intent2.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent2.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                intent2.putExtra("id", getIntent().getExtras().get("deviceId").toString());
                intent2.putExtra("isFirst", "true");
                intent2.putExtra("plugType","");
                intent2.putExtra("largeClass","");
                startActivity(intent2);
                finish();
                break;
            case 170:
            case 18:
                ToastUtil.show(ChooseA1AddDeviceActivity.this, (String) msg.obj);
                break;
            case 267:
                ToastUtil.show(ChooseA1AddDeviceActivity.this, (String) msg.obj);
                break;
            case 266:
                // Calling clear and then addAll keeps the list object the adapter holds while
                // replacing its contents; a null data list would make addAll throw.
                List<DeviceSimpleEntity.DataBean> data = ((DeviceSimpleEntity) msg.obj).getData();
                dataBeanList.clear();
                dataBeanList.addAll(data);
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            case 305: //获取设备列表成功
                AllDeviceEntity allDeviceEntity = (AllDeviceEntity) msg.obj;
                // For each group, and each of its devices whose type equals the current
                // deviceType, every grid entry with the same ziId is removed. Example: grid ziIds
                // [A, B, A] and one matching device on A. m=2 removes A, m=1 keeps B, and m=0
                // removes A, leaving [B].
                if (allDeviceEntity != null && allDeviceEntity.getData().size() != 0) {
                    for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                        List<AllDeviceEntity.DataBean.DeviceBean> deviceBeanList = allDeviceEntity.getData().get(i).getDevices();
                        if (deviceBeanList != null && deviceBeanList.size() > 0) {
                            for (int j = 0; j < deviceBeanList.size(); j++) {
                                // Every device in a non-empty group must have a non-null type,
                                // since equals is called on it.
                                if (deviceBeanList.get(j).getDeviceType().equals(deviceType)) {
                                    // This local ziId shadows the field, so the user's tapped
                                    // selection is left unchanged here; the device's ziId must be
                                    // non-null.
                                    String ziId = deviceBeanList.get(j).getZiId();
                                    // Walking the indices backwards keeps the ones still to visit
                                    // valid after a removal shifts later elements down.
                                    for (int m = dataBeanList.size() - 1; m >= 0; m--) {
                                        if (ziId.equals(dataBeanList.get(m).getZiId())) {
                                            dataBeanList.remove(m);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The adapter is refreshed even when nothing was removed or the response held no
                // groups.
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            case 291:
                // As in case 169, the close event is posted before navigating. The target screen
                // depends on AppIdUtil.isBaseZhiKong(), and the forwarded id comes from the
                // subsetAdd response data.
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent5;
                if(AppIdUtil.isBaseZhiKong()){
                    intent5 = new Intent(ChooseA1AddDeviceActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent5 = new Intent(ChooseA1AddDeviceActivity.this, DeviceControlActivity.class);
                }
                intent5.putExtra("ziId", ziId);
                intent5.putExtra("musicStateTag", "0");
                intent5.putExtra("id", baseVersion5Entity.getData().getId());
                startActivity(intent5);
                finish();
                break;
            case 292:
                ToastUtil.show(ChooseA1AddDeviceActivity.this, (String) msg.obj);
                break;
        }
    }
}
