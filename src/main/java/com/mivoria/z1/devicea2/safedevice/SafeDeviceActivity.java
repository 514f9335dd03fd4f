/*
 * Lists the security sensors paired to one A2 gateway. onResume calls getSafeList, which fetches
 * every appliance of the house (houseId from shared preferences) and posts what 17 with the parsed
 * entity or 18 with a message. Case 17 rebuilds safeList from the children of the gateway whose
 * ziId matches and whose type is in SAFE_TYPES, then builds the row strings and a new adapter from
 * it. Item clicks read safeList by position, so it must stay in the same order as the rows. The
 * title button opens ScanCodeActivity and a row opens SafeDeviceDetailActivity with the sensor's
 * fields.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安防设备 of one A2 gateway: the sensors (door, PIR, smoke, gas, water, SOS, siren ...) paired to
 * gateway "ziId", opened from the A2 child-device list with the gateway's room ("deviceAddress"),
 * its room name ("devicePosition") and name ("deviceName"). The list comes from appliance/listByAi
 * and is refreshed whenever the screen returns. A sensor opens SafeDeviceDetailActivity; the title
 * button adds a sensor through ScanCodeActivity in the gateway's room.
 */
public class SafeDeviceActivity extends BaseActivity {

    /**
     * The nine type codes this screen counts as security devices; isSafeType is a plain membership
     * test over them.
     */
    private static final String[] SAFE_TYPES = {"011", "012", "013", "014", "015", "016", "024", "048", "053"};

    private TitleView mTitleView;
    private ListView safeLv;
    private TextView emptyTv;
    private String ziId;
    /**
     * Rows are built from this list in the same order, so a row position indexes it directly.
     */
    private final List<DeviceEntityV4.DataBean.DevicesBean> safeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_device);
        ziId = extra("ziId");
        mTitleView = (TitleView) findViewById(R.id.title_safe_device);
        safeLv = (ListView) findViewById(R.id.lv_safe_device);
        emptyTv = (TextView) findViewById(R.id.tv_safe_empty);
        String name = extra("deviceName");
        // A null or empty name gives the bare "安防设备"; otherwise the name is prefixed to "的安防设备".
        mTitleView.setHead(TextUtils.isEmpty(name) ? "安防设备" : name + "的安防设备");
        mTitleView.setHeadFuntionTxt("添加");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            // Both title callbacks open the add screen, so either kind of title button adds a
            // sensor.
            @Override
            public void onFunction() {
                addSafeDevice();
            }

            @Override
            public void onFunctionText() {
                addSafeDevice();
            }
        });
        safeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(safeList.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched on every return, including when ScanCodeActivity or the detail screen closes.
        getSafeList();
    }

    /**
     * Exact string match; a null deviceType matches nothing and returns false.
     */
    static boolean isSafeType(String deviceType) {
        for (String type : SAFE_TYPES) {
            if (type.equals(deviceType)) {
                return true;
            }
        }
        return false;
    }

    private void addSafeDevice() {
        Intent intent = new Intent(this, ScanCodeActivity.class);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceAddress", extra("deviceAddress"));
        // Type "011", model "0" and an empty floor are always sent as the starting values; only
        // ziId, the gateway's room and houseId vary.
        intent.putExtra("deviceType", "011");
        intent.putExtra("deviceModel", "0");
        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
        intent.putExtra("floor", "");
        startActivity(intent);
    }

    private void openDetail(DeviceEntityV4.DataBean.DevicesBean bean) {
        // A missing addressId becomes "0", and a missing room name is looked up from that id; the
        // resulting name is sent as both "addressName" and "devicePosition".
        String addressId = bean.getAddressId() == null ? "0" : bean.getAddressId();
        String addressName = bean.getAddressName() == null ? AddressNameUtil.getAddressName(addressId) : bean.getAddressName();
        Intent intent = new Intent(this, SafeDeviceDetailActivity.class);
        intent.putExtra("deviceType", bean.getDeviceType());
        intent.putExtra("id", bean.getId());
        intent.putExtra("ziId", ziId);
        // A null infrared value is sent as an empty string.
        intent.putExtra("deviceInfrared", bean.getDeviceInfrared() == null ? "" : bean.getDeviceInfrared());
        intent.putExtra("addressId", addressId);
        intent.putExtra("addressName", addressName);
        intent.putExtra("devicePosition", addressName);
        intent.putExtra("deviceName", nameOf(bean));
        startActivity(intent);
    }

    /**
     * Tries deviceName, then name, then the type's display name; empty strings count as missing
     * because TextUtils.isEmpty is used.
     */
    static String nameOf(DeviceEntityV4.DataBean.DevicesBean bean) {
        if (!TextUtils.isEmpty(bean.getDeviceName())) {
            return bean.getDeviceName();
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            return bean.getName();
        }
        return AddressNameUtil.getDeviceTypeName(bean.getDeviceType());
    }

    private void getSafeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        NetWorkUtil.instans().requestGetByAsy("appliance/listByAi?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {
                DeviceEntityV4 entity = JSON.parseObject(resp, DeviceEntityV4.class);
                // Flag 1 carries the whole entity as 17; any other flag carries only the server's
                // msg as 18.
                Message msg = getHandler().obtainMessage(entity.getFlag() == 1 ? 17 : 18);
                msg.obj = entity.getFlag() == 1 ? entity : entity.getMsg();
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(18);
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 17:
                // Cleared first so each refresh replaces the list instead of appending to it.
                safeList.clear();
                DeviceEntityV4 entity = (DeviceEntityV4) msg.obj;
                if (entity.getData() != null) {
                    for (DeviceEntityV4.DataBean dataBean : entity.getData()) {
                        // Only the gateway whose ziId equals this screen's ziId is read; gateways
                        // without a ziId or without children are skipped.
                        if (ziId.equals(dataBean.getZiId()) && dataBean.getChildren() != null) {
                            for (DeviceEntityV4.DataBean.DevicesBean bean : dataBean.getChildren()) {
                                if (isSafeType(bean.getDeviceType())) {
                                    safeList.add(bean);
                                }
                            }
                        }
                    }
                }
                List<String> rows = new ArrayList<>();
                for (DeviceEntityV4.DataBean.DevicesBean bean : safeList) {
                    // The room name is added in full-width brackets: a sensor named "Door" in room
                    // "Kitchen" shows "Door（Kitchen）", and with no room just "Door".
                    String position = bean.getAddressName() == null ? "" : "（" + bean.getAddressName() + "）";
                    rows.add(nameOf(bean) + position);
                }
                // A new adapter on every refresh keeps the rows matched to the rebuilt safeList.
                safeLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
                // The empty text also appears when the gateway is not found in the response.
                emptyTv.setVisibility(safeList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 18:
                // On failure safeList and the shown rows are left as they were, so rows and clicks
                // still match.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
