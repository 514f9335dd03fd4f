/*
 * Holds the room and floor chosen for a device being added and passes them on to the next add
 * step. addressTypeCode starts from a numeric "deviceAddress" or "addressId" extra. It is
 * replaced, together with floor, whenever the room grid posts AddHouseEvent, and the same values
 * are also written to Constans static fields. goNext switches on deviceType to open a pairing
 * screen, start the LCDeviceEngine add flow, or send a subset/add request directly. Both network
 * requests hand their result to callBackUiThread as codes 291/292 (subset/add) or 169/170
 * (bindDevice). The broadcast receiver that triggers bindDevice is registered in onCreate and
 * removed in onDestroy.
 */
package com.mivoria.z1.version5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.createfamily.floor.ItemRoomChooseFragment;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.device.deviceadd.NoWifiConnectActicity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainOneActivity;
import com.mivoria.z1.new433.light.LightTwoActivity;
import com.mivoria.z1.new433.switcher.SwitcherTwoActivity;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.clotheshanger.ClothesHangerStepOneActivity;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.light.LightT3TypeActivity;
import com.mivoria.z1.version5.light.ModifyTriggerTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.YblHandSearchActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepOneActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 房间选择 for a house without floors: the room a new device goes into, then on to that device's
 * add flow. It is ChooseRoomInFloorActivity's counterpart (that one is used when the house has a
 * floor list, this one when "floorList" is empty, and by the gateway-first flows of
 * ChooseA1AddDeviceActivity and HotelAddDeviceListActivity). The room grid is the same
 * {@link ItemRoomChooseFragment} page, hosted here for the house without a floor code; tapping a
 * room posts AddHouseEvent, which enables "下一步". A room already chosen by the caller
 * ("deviceAddress"/"addressId") is preselected.
 * <p>
 * "下一步" routes by "deviceType"/"deviceModel" as ChooseRoomInFloorActivity does (voice gateway →
 * Wi-Fi pairing, Lecheng devices → Lecheng SDK / code scan, sensors → code scan, sockets →
 * SwitcherTwoActivity, 433 lights → LightTwoActivity, T3/T5 panels → LightT3TypeActivity, YBL
 * lights → YblHandSearchActivity, curtains → CurtainOneActivity, window openers →
 * CurtainAndWindowClickActivity, clothes hangers → ClothesHangerStepOneActivity/FSKSearchActivity,
 * scene panels → YblPanelStepOneActivity, trigger cards and 485 panels → YblPanelStepTwoActivity,
 * security triggers → ModifyTriggerTypeActivity (their type, then YblPanelStepTwoActivity)), and
 * adds the devices that need no pairing step (multi-controller, temperature panel, fresh air, floor
 * heating, valve, sofa) directly with subset/add before opening their control page. Devices added
 * through the Lecheng SDK come back by the "goMainbind" broadcast and are bound here.
 */
public class ChooseRoomActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button bt_start_config;
    /**
     * Room type code as a digit string; it stays "" until a room is preset or tapped, and "下一步" is
     * disabled until then. Each target screen receives it under its own key: deviceAddress,
     * addressId or addressTypeCode.
     */
    private String addressTypeCode = "";
    /**
     * Stays "" for a preset room; only a tapped room whose first entry carries a floor code sets
     * it.
     */
    private String floor = "";
    private String deviceType = "";
    private String deviceModel = "";
    /**
     * Passed through unchanged to every next screen and to both requests.
     */
    private String ziId = "";
    /**
     * Kept so onDestroy unregisters the same instance that registReceiver registered.
     */
    private LcBindReceiver lcBindReceiver;

    /**
     * The add flow closes every step when a device was added ("关闭"); other messages, such as
     * "可以刷新了" after each LAN scan, leave this step open.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        if ("关闭".equals(event.getMsg())) {
            finish();
        }
    }

    /**
     * A room was tapped in the grid: its type code becomes the device's room.
     */
    public void onEventMainThread(AddHouseEvent event) {
        // Chained assignment: the event's getPosotion value, as a string, goes into both
        // Constans.localAddAddressId and addressTypeCode, so position 3 becomes "3".
        Constans.localAddAddressId = addressTypeCode = String.valueOf(event.getPosotion());
        // A null or empty list, or a missing floor code, leaves floor at its earlier value, which
        // is then written to Constans unchanged.
        if (event.getMsg() != null && !event.getMsg().isEmpty() && event.getMsg().get(0).getFloorCode() != null) {
            floor = event.getMsg().get(0).getFloorCode();
        }
        Constans.localAddFloorId = floor;
        setNextEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room);
        initView();
        registReceiver();
    }

    private void initView() {
        deviceType = extra("deviceType");
        deviceModel = extra("deviceModel");
        ziId = extra("ziId");
        // The room grid reads the house from this screen's intent.
        if (TextUtils.isEmpty(extra("houseId"))) {
            getIntent().putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
        }
        mTitleView = (TitleView) findViewById(R.id.title_choose_room);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        // Uses the caller's houseTypeName as the title when given, otherwise the default heading.
        mTitleView.setHead(TextUtils.isEmpty(extra("houseTypeName")) ? "房间选择" : extra("houseTypeName"));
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
        // Prefers a numeric deviceAddress and falls back to addressId. Example: deviceAddress
        // "abc" with addressId "5" gives "5", and the button starts enabled.
        String preset = !TextUtils.isEmpty(extra("deviceAddress")) && TextUtils.isDigitsOnly(extra("deviceAddress"))
                ? extra("deviceAddress") : extra("addressId");
        // Checked again because the fallback addressId may itself be empty or non-numeric; in that
        // case the user must tap a room first.
        if (!TextUtils.isEmpty(preset) && TextUtils.isDigitsOnly(preset)) {
            addressTypeCode = preset;
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
        // commitAllowingStateLoss lets the grid be attached even if the activity's state has
        // already been saved, at the cost of the transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_room_choose, ItemRoomChooseFragment.getInstance("", 0))
                .commitAllowingStateLoss();
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                goNext();
            }
        });
    }

    /**
     * Sets enabled and clickable together, so a disabled button ignores taps either way.
     */
    private void setNextEnabled(boolean enabled) {
        bt_start_config.setEnabled(enabled);
        bt_start_config.setClickable(enabled);
    }

    private void registReceiver() {
        lcBindReceiver = new LcBindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("goMainbind");
        // Registered as not exported, so broadcasts from other apps do not reach it; the
        // LCDeviceEngine result arrives through this action.
        ContextCompat.registerReceiver(this, lcBindReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set just before registration, so a non-null value means a receiver is
        // registered and can be unregistered.
        if (lcBindReceiver != null) {
            unregisterReceiver(lcBindReceiver);
        }
    }

    /**
     * Shared by every type that adds by code scan: the room goes under "deviceAddress", the icon
     * is empty, and floor and parentThirdDeviceId are passed on.
     */
    private Intent scanIntent() {
        Intent intent = new Intent(this, ScanCodeActivity.class);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceAddress", addressTypeCode);
        intent.putExtra("icon", "");
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
        intent.putExtra("parentThirdDeviceId", extra("parentThirdDeviceId"));
        intent.putExtra("floor", floor);
        return intent;
    }

    private void goNext() {
        Intent intent;
        // Types not listed below fall through to the default toast and nothing is opened.
        switch (deviceType) {
            case "000":
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    // With Wi-Fi on, a titleRemark containing "B3E" goes to code scan and any
                    // other goes to ConnectWifiActivity; with Wi-Fi off only NoWifiConnectActicity
                    // also gets deviceAddress. The extras after this apply to all three targets.
                    intent = new Intent(this, extra("titleRemark").contains("B3E") ? ScanCodeActivity.class : ConnectWifiActivity.class);
                } else {
                    intent = new Intent(this, NoWifiConnectActicity.class);
                    intent.putExtra("deviceAddress", addressTypeCode);
                }
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("from", "AsxAddDeviceListActivity");
                intent.putExtra("addressTypeCode", addressTypeCode);
                intent.putExtra("floor", floor);
                // Forwards the caller's apNet flag, false when it is absent.
                intent.putExtra("apNet", getIntent().getBooleanExtra("apNet", false));
                intent.putExtra("titleRemark", extra("titleRemark"));
                intent.putExtra("deviceType", "000");
                startActivity(intent);
                break;
            case "010":
                intent = new Intent(this, SwitcherTwoActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "010");
                // deviceModel is sent twice, as largeClass and as deviceModel.
                intent.putExtra("largeClass", deviceModel);
                intent.putExtra("deviceAddress", addressTypeCode);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("icon", "");
                intent.putExtra("floor", floor);
                startActivity(intent);
                break;
            case "011":
            case "012":
            case "013":
            case "014":
            case "015":
            case "016":
            case "024":
            case "025":
            case "053":
            case "054":
                startActivity(scanIntent());
                break;
            case "023":
                // Only model "1" of this type uses the LCDeviceEngine add flow; every other model
                // goes to code scan.
                if ("1".equals(deviceModel)) {
                    startLechengAdd();
                } else {
                    startActivity(scanIntent());
                }
                break;
            case "020":
            case "022":
            case "051":
                startLechengAdd();
                break;
            case "008":
                // Each branch assigns intent, so the startActivity below always has a target.
                // Models "0"/"1" go to LightTwoActivity with the model as panelType, "3"/"4" go to
                // LightT3TypeActivity, and any other model, including "", goes to the hand search
                // with the room under "deviceAddress".
                switch (deviceModel) {
                    case "0":
                    case "1":
                        intent = new Intent(this, LightTwoActivity.class);
                        intent.putExtra("panelType", deviceModel);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceModel", deviceModel);
                        intent.putExtra("addressId", addressTypeCode);
                        break;
                    case "3":
                    case "4":
                        intent = new Intent(this, LightT3TypeActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("addressId", addressTypeCode);
                        intent.putExtra("deviceModel", deviceModel);
                        break;
                    default:
                        intent = new Intent(this, YblHandSearchActivity.class);
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceAddress", addressTypeCode);
                        intent.putExtra("deviceModel", deviceModel);
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("titleRemark", extra("titleRemark"));
                        intent.putExtra("deviceName", extra("deviceName"));
                        // version is forwarded only when the caller supplied one.
                        if (!TextUtils.isEmpty(extra("version"))) {
                            intent.putExtra("version", extra("version"));
                        }
                        break;
                }
                startActivity(intent);
                break;
            case "009":
                intent = new Intent(this, CurtainOneActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressTypeCode);
                startActivity(intent);
                break;
            case "021":
                intent = new Intent(this, CurtainAndWindowClickActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "021");
                intent.putExtra("addressId", addressTypeCode);
                intent.putExtra("deviceModel", deviceModel);
                startActivity(intent);
                break;
            case "019":
                // Model "0" goes to step one with the room under addressTypeCode; any other model
                // goes to the FSK search, which also gets floor.
                if ("0".equals(deviceModel)) {
                    intent = new Intent(this, ClothesHangerStepOneActivity.class);
                    intent.putExtra("addressTypeCode", addressTypeCode);
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("ziId", ziId);
                } else {
                    intent = new Intent(this, FSKSearchActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceAddress", addressTypeCode);
                    intent.putExtra("deviceModel", deviceModel);
                    intent.putExtra("deviceType", "019");
                    intent.putExtra("floor", floor);
                }
                startActivity(intent);
                break;
            case "018":
                intent = new Intent(this, YblPanelStepOneActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceAddress", addressTypeCode);
                // An empty model is sent as "0".
                intent.putExtra("deviceModel", TextUtils.isEmpty(deviceModel) ? "0" : deviceModel);
                startActivity(intent);
                break;
            case "048":
                // a security trigger gets its type first; that screen goes on to the pairing
                // (YblPanelStepTwoActivity, which needs the type as "subType")
                intent = new Intent(this, ModifyTriggerTypeActivity.class);
                // The fixed lightType value is sent to the type screen together with the room as
                // addressId.
                intent.putExtra("lightType", "254");
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", addressTypeCode);
                startActivity(intent);
                break;
            case "041":
            case "042":
                intent = new Intent(this, YblPanelStepTwoActivity.class);
                // These panel types are sent with panelType "2" and the room under both addressId
                // and deviceAddress.
                intent.putExtra("panelType", "2");
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressTypeCode);
                intent.putExtra("deviceAddress", addressTypeCode);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("floor", floor);
                if (!TextUtils.isEmpty(extra("version"))) {
                    intent.putExtra("version", extra("version"));
                }
                startActivity(intent);
                break;
            case "026":
            case "040":
            case "049":
            case "050":
            case "052":
            case "058":
                // These six types have no pairing screen; the device is created by the subset/add
                // request and its result is handled in callBackUiThread.
                subsetAdd();
                break;
            default:
                ToastUtil.show(this, "敬请期待！");
                break;
        }
    }

    /**
     * Lecheng devices are paired by the Lecheng add module; it reports the device back with the
     * "goMainbind" broadcast.
     */
    private void startLechengAdd() {
        try {
            CommonParam commonParam = new CommonParam();
            // The engine is configured with the environment and the app credentials from
            // DifferConstans. Because init and addDevice sit in separate try blocks, an init
            // failure shows a toast but addDevice is still attempted.
            commonParam.setEnvirment(DifferConstans.SERVER_BACKUP4);
            commonParam.setContext(getApplication());
            commonParam.setAppId(DifferConstans.LECHENG_APPID);
            commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);
            // the token the home page stored, or the one of a Lecheng account bound just now
            String token = SharedpreferencesUtil.get("accessToken", "");
            // Falls back to Business's token when no accessToken is stored.
            LCDeviceEngine.newInstance().init(commonParam, TextUtils.isEmpty(token) ? Business.getInstance().getToken() : token);
        } catch (Throwable e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        try {
            // The added device is not returned here; it arrives later in LcBindReceiver through
            // the "goMainbind" broadcast. Failures here are only logged.
            LCDeviceEngine.newInstance().addDevice(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Devices with no pairing step of their own are created directly in the chosen room.
     */
    private void subsetAdd() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        map.put("floor", floor);
        // The caller's subType is sent under the lower-case key "subtype", and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(extra("subType"))) {
            map.put("subtype", extra("subType"));
        }
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ChooseRoomActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // flag 1 yields 291 carrying the entity; any other flag yields 292 carrying the
                // entity's msg text. Example: a response with flag 0 and msg "x" ends in a toast
                // "x".
                Message message = getHandler().obtainMessage(1 == entity.getFlag() ? 291 : 292);
                message.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
                callBackUiThread(message);
            }

            @Override
            public void onFail(String message) {
                // A failed request reuses 292, so callBackUiThread handles it as a server refusal
                // and shows the message.
                Message msg = getHandler().obtainMessage(292);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Binds a device the Lecheng add module reported, in the chosen room.
     */
    private void bindDevice(String deviceCode, String code) {
        // The serial number is sent as deviceId, together with the house, room, floor and type;
        // isBind is always "true", and parentThirdDeviceId is added only when given.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceCode);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("code", code);
        params.put("addressId", addressTypeCode);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("floor", floor);
        params.put("isBind", "true");
        if (!TextUtils.isEmpty(extra("parentThirdDeviceId"))) {
            params.put("parentThirdDeviceId", extra("parentThirdDeviceId"));
        }
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/bindDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("bindDevice", "onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // flag 1 yields 169 and any other flag yields 170; both carry the response msg,
                // which is shown only for 170.
                Message msg = getHandler().obtainMessage(simpleEntty.getFlag() == 1 ? 169 : 170);
                msg.obj = simpleEntty.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Log.i("bindDevice", "onFail()" + message);
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 291:
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                // Posting "关闭" first closes every open add step, this one included through
                // onEventMainThread. The control page then opens with the new device's id, or ""
                // when the response has no data.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // AppIdUtil.isBaseZhiKong() chooses DeviceControlByRoomActivity; otherwise
                // DeviceControlActivity is used.
                Intent intent = new Intent(this, AppIdUtil.isBaseZhiKong() ? DeviceControlByRoomActivity.class : DeviceControlActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressTypeCode);
                intent.putExtra("id", entity.getData() == null ? "" : entity.getData().getId());
                startActivity(intent);
                finish();
                break;
            case 292:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 169:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // After a bind, the add steps are closed and a ChooseHomeEvent carrying "2" is
                // posted; no control page is opened.
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                finish();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Lecheng add module result: serial number plus either the device code or, when set, the
     * encrypted password.
     */
    public class LcBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As an inner class it can call bindDevice, which uses this activity's chosen room and
            // floor. Either value is sent to the server under "code".
            String encryptPwd = intent.getStringExtra("encryptPwd");
            if (TextUtils.isEmpty(encryptPwd)) {
                bindDevice(intent.getStringExtra("sn"), intent.getStringExtra("code"));
            } else {
                bindDevice(intent.getStringExtra("sn"), encryptPwd);
            }
        }
    }
}
