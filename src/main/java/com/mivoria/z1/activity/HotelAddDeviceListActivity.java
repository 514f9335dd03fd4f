/*
 * Shows the device types the server returns for a given ziId as a three-column grid, and opens the
 * screen that continues adding a device when one of them is tapped. onCreate builds the views,
 * then initView calls getDevicemodelList to fetch the list. The network callback wraps the outcome
 * in a Message whose what is 306 for a parsed list or 18 for an error text, and callBackUiThread
 * acts on it. The 306 branch installs the adapter and a click listener that passes only items with
 * a type code and a nonzero post status on to addDevice. addDevice picks the target activity from
 * the deviceVersion extra, the type code and the model code, and forwards the ziId this screen was
 * opened with.
 */
package com.mivoria.z1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.adapter.HotelAddDeviceAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelStepOneActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 宾馆酒店添加设备列表
 */
public class HotelAddDeviceListActivity extends BaseActivity {
    /**
     * Holds the latest parsed server response; the 306 branch of callBackUiThread replaces it each
     * time a list arrives.
     */
    private AllDeviceTypeEntity allDeviceTypeEntity = new AllDeviceTypeEntity();
    /**
     * Taken from the "addList" string-list extra in initView, which makes it null when the
     * launching intent carries no such extra.
     */
    private List<String> addList = new ArrayList<>();

    private RecyclerView verticalRecyclerView, leftRecyclerView;
    private HotelAddDeviceAdapter mVerticalAdapter;

    private TitleView mTitleView;
    /**
     * Backs the grid adapter, so an adapter position is also an index into this list when a tap is
     * resolved in the click listener and in addDevice.
     */
    private List<AllDeviceTypeEntity.DataBean> dataBeanList;
    private PowerfulStickyDecoration decoration;

    /**
     * Filled from the "ziId" extra in initView and forwarded unchanged as the "ziId" extra of
     * every screen that addDevice launches.
     */
    private String addZiId = "";

    private LoadingDialog mLoadingDialog;
    private RelativeLayout a1Rl, lechengRl;

    /**
     * Receiving any EventBusEntity logs its message under the "nettyUtil" tag and closes this
     * screen, whatever the message says.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asx_add_device_list);
        // initView must run before initListener, because initListener attaches click handlers to
        // a1Rl and lechengRl, which are only assigned in initView.
        initView();
        initListener();
    }


    private void initView() {
        addList = getIntent().getStringArrayListExtra("addList");
        // The launching intent must carry a "ziId" extra; toString() accepts an extra of any type,
        // so a number works as well as a string.
        addZiId = getIntent().getExtras().get("ziId").toString();
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);
        leftRecyclerView = (RecyclerView) findViewById(R.id.left_RecyclerView);
        a1Rl = (RelativeLayout) findViewById(R.id.rl_a1);
        lechengRl = (RelativeLayout) findViewById(R.id.rl_lecheng);


        mTitleView = (TitleView) findViewById(R.id.title_asx_add_device);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back arrow has an effect here, and it closes the screen; the function icon and
        // function text callbacks are empty.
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

        // Only the vertical grid is used on this screen, so the left list is hidden before any
        // data arrives.
        leftRecyclerView.setVisibility(View.GONE);
        // The request starts last, after every view is bound, because the 306 handling uses
        // verticalRecyclerView when the response comes back.
        getDevicemodelList();
    }

    private void initListener() {
        a1Rl.setOnClickListener(this);
        lechengRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void callBackUiThread(Message msg) {
        // Code 18 carries a String to show as a toast, and code 306 carries a parsed
        // AllDeviceTypeEntity; any other what value is ignored.
        switch (msg.what) {
            case 18:
                // The text is either the server's msg field from a response whose flag is not 1,
                // or the error string passed to onFail.
                ToastUtil.show(HotelAddDeviceListActivity.this, (String) msg.obj);
                break;
            case 306:
                allDeviceTypeEntity = (AllDeviceTypeEntity) msg.obj;
                dataBeanList = allDeviceTypeEntity.getData();
                // A new adapter and listener are built for every 306 message, so a repeated
                // response rebuilds the grid from the newest list.
                mVerticalAdapter = new HotelAddDeviceAdapter(HotelAddDeviceListActivity.this, dataBeanList);
                // Three columns: for example, 7 device types fill two full rows of 3 and a last
                // row holding 1 item.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                verticalRecyclerView.setLayoutManager(gridLayoutManager);
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(gridLayoutManager);
                verticalRecyclerView.setAdapter(mVerticalAdapter);

                mVerticalAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The tapped item is kept in the dataBean field; the checks below read
                        // from it, while addDevice looks the item up again by position.
                        dataBean = dataBeanList.get(position);
                        // An item reaches addDevice only when its type code is non-empty and its
                        // post status is not 0. For example, type "001" with status 0 only shows
                        // "敬请期待！", and the same type with status 1 opens the add flow.
                        if (!TextUtils.isEmpty(dataBean.getDeviceTypeCode())) {
                            if (dataBean.getPostStatus() == 0) {
                                ToastUtil.show(HotelAddDeviceListActivity.this, "敬请期待！");
                            } else {
                                addDevice(position);
                            }
                        } else {
                            ToastUtil.show(HotelAddDeviceListActivity.this, "敬请期待！");
                        }
                    }
                });
                break;
        }
    }

    private AllDeviceTypeEntity.DataBean dataBean;

    /**
     * Launches the next screen of the add flow for the item at this position. The caller has
     * already checked that the type code is non-empty, which keeps the String switch below away
     * from a null value.
     */
    private void addDevice(int position) {
        String code;
        String deviceType = dataBeanList.get(position).getDeviceTypeCode();
        code = dataBeanList.get(position).getCode();
        String currZiId = addZiId;
        // The extra is read again on every tap and must be present. A value other than "1" or "2"
        // means no screen opens at all.
        String deviceVersion = getIntent().getExtras().get("deviceVersion").toString();
        // 设备版本 1
        if (deviceVersion.equals("1")) {
            // A type code with no case label below falls through the switch and opens nothing.
            switch (deviceType) {
                case "001":
                    // intent is declared under the first case label; the later labels share the
                    // switch block's scope, so they only assign it.
                    Intent intent = new Intent(HotelAddDeviceListActivity.this, AirListActivity.class);
                    intent.putExtra("airStateTag", "0");
                    intent.putExtra("ziId", currZiId);
                    startActivity(intent);
                    break;
                case "003":
                case "004":
                case "005":
                case "006":
                    // Four type codes share one list screen, which tells them apart by the
                    // "deviceType" extra; these codes send no model code.
                    intent = new Intent(HotelAddDeviceListActivity.this, FanListActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("nameTag", "");
                    intent.putExtra("deviceType", deviceType);
                    startActivity(intent);
                    break;
                case "008":
                case "019":
                case "021":
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "009":
                    // For type "009", model code "0" adds the local deviceAddress and "1" omits
                    // it; any other model code opens nothing.
                    if (code.equals("0")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    } else if (code.equals("1")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    }
                    break;
                case "010":
                    // The type extra is written as the literal "010", the same value the case
                    // label matched.
                    intent = new Intent(HotelAddDeviceListActivity.this, SwitcherNewActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "011":
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    // Types "011" to "016" always carry the local deviceAddress, unlike "008",
                    // "019" and "021" above.
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "017":
                case "028":
                case "029":
                    // In version 1 these three types also get an empty "id" extra, which the
                    // version 2 branch does not send.
                    intent = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("nameTag", "");
                    intent.putExtra("id", "");
                    intent.putExtra("deviceType", deviceType);
                    startActivity(intent);
                    break;
                case "018":
                    // For type "018", model code "0" goes to the panel setup step with only the
                    // ziId and the address, while "1" or "2" goes to room selection; any other
                    // code opens nothing.
                    if (code.equals("0")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, YblPanelStepOneActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        startActivity(intent);
                    } else if (code.equals("1") || code.equals("2")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", "018");
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    }
                    break;
                case "026":
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", code);
                    // Type "026" also needs a "subType" extra on this screen's own intent, which
                    // is forwarded as it is.
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    startActivity(intent);
                    break;
            }
        } else if (deviceVersion.equals("2")) { // 设备版本 2
            switch (deviceType) {
                case "001":
                case "003":
                case "004":
                case "005":
                case "006":
                case "017":
                case "028":
                case "029":
                    Intent intent = new Intent(HotelAddDeviceListActivity.this, DeviceList4Activity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("nameTag", "");
                    intent.putExtra("deviceType", deviceType);
                    startActivity(intent);
                    break;
                case "008":
                case "019":
                case "021":
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "009":
                    if (code.equals("0")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    } else if (code.equals("1")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    }
                    break;
                case "010":
                    intent = new Intent(HotelAddDeviceListActivity.this, SwitcherNewActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", "010");
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "011":
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceAddress", Constans.localAddAddressId);
                    intent.putExtra("deviceModel", code);
                    startActivity(intent);
                    break;
                case "018":
                    if (code.equals("0")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, YblPanelStepOneActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        startActivity(intent);
                    } else if (code.equals("1") || code.equals("2")) {
                        intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                        intent.putExtra("ziId", currZiId);
                        intent.putExtra("deviceType", "018");
                        intent.putExtra("deviceAddress", Constans.localAddAddressId);
                        intent.putExtra("deviceModel", code);
                        startActivity(intent);
                    }
                    break;
                case "026":
                    intent = new Intent(HotelAddDeviceListActivity.this, ChooseRoomActivity.class);
                    intent.putExtra("ziId", currZiId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", code);
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Fetches the device types available under the current ziId and reports the result through
     * callBackUiThread as message 306 or 18.
     */
    private void getDevicemodelList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // Reads the same "ziId" extra that initView stored in addZiId.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("device/model/subset/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.i("getDevicemodelList", response);
                // A flag of 1 marks success; any other flag turns the response's msg text into a
                // toast.
                AllDeviceTypeEntity allDeviceTypeEntity = JSON.parseObject(response, AllDeviceTypeEntity.class);
                if (1 == allDeviceTypeEntity.getFlag()) {
                    // getHandler() only supplies the Message object, which is then passed straight
                    // to callBackUiThread on the thread that runs this callback.
                    Message msg = getHandler().obtainMessage(306);
                    msg.obj = allDeviceTypeEntity;
                    callBackUiThread(msg);

                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = allDeviceTypeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String err) {
                // Builds the same what-18 message as the non-success branch, with the failure text
                // as its payload.
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = err;
                callBackUiThread(msg);
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
