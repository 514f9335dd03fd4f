/*
 * Shows the device models a house can add, fetched from the server, and sends a tapped model to
 * the next setup screen. onCreate builds the title bar and requests the model list, whose reply
 * reaches callBackUiThread as code 306 and fills an adapter whose item taps call addDevice.
 * addDevice stores the chosen model in dataBean and, by its type code, either opens a room picker
 * or starts one of four server requests; each reply comes back to callBackUiThread under its own
 * message code, which opens the next activity or shows a toast. dataBean, allDeviceTypeEntity and
 * mLoadingDialog are shared between the tap handler and those callbacks. The launching Intent must
 * carry "houseId" and "floorList" extras, since several branches read them through toString().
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.adapter.AddListAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;

public class GatewagAddListActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout a1Rl;
    private RelativeLayout lechengRl;
    private RecyclerView verticalRecyclerView;

    private PowerfulStickyDecoration decoration;
    private AddListAdapter mVerticalAdapter;
    private LoadingDialog mLoadingDialog;

    /**
     * Model picked by the last addDevice call; callBackUiThread cases 266 and 297 and
     * getAideviceList read it later, so a second tap before a reply arrives makes that reply act
     * on the newer model.
     */
    private AllDeviceTypeEntity.DataBean.DeviceModelsBean dataBean;

    /**
     * Full category list from the model-list reply (case 306); addDevice and the sticky header
     * callbacks index into its data by position.
     */
    private AllDeviceTypeEntity allDeviceTypeEntity;

    /**
     * When an EventBusEntity is delivered here, its message is logged and the screen closes,
     * whatever the event carries.
     */
    public void onEventMainThread(EventBusEntity busEntity) {//接收到该信息直接关闭
        Log.e("nettyUtil", busEntity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_add_device_list);
        initView();
        initListener();
    }

    private void initView(){
        verticalRecyclerView=(RecyclerView)findViewById(R.id.vertical_RecyclerView);
        a1Rl=(RelativeLayout)findViewById(R.id.rl_a1);
        lechengRl=(RelativeLayout)findViewById(R.id.rl_lecheng);
        mTitleView=(TitleView)findViewById(R.id.title_asx_add_device);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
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
        // The request is sent once the views exist, because its reply (case 306) binds an adapter
        // to verticalRecyclerView.
        getDevicemodelList();
    }

    /**
     * Fetches every device model category; a flag of 1 hands the parsed entity on as code 306, and
     * any other flag or a failed request hands on a message string as code 18, which is only shown
     * as a toast.
     */
    private void getDevicemodelList() { //获取设备类型列表
        NetWorkUtil.instans().requestGetByAsy("device/devicemodel/category/list?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getDevicemodelList",respone);
                AllDeviceTypeEntity response_devicemodelList = JSON.parseObject(respone, AllDeviceTypeEntity.class);
                if (1 == response_devicemodelList.getFlag()) {
                    // The Message is taken from the handler only as a carrier and passed straight
                    // to callBackUiThread rather than being sent through the handler.
                    Message msg = getHandler().obtainMessage(306);
                    msg.obj = response_devicemodelList;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = response_devicemodelList.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Both rows use the activity as their listener, so taps on them reach onClick below.
     */
    private void initListener(){
        a1Rl.setOnClickListener(this);
        lechengRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 266://获取数据成功
                // Only the device-list requests open the loading dialog, so only their outcomes
                // (266 and 267) need to dismiss it.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Type "010" with model "4" goes straight to room selection and returns before
                // msg.obj is read, so the fetched device list is ignored for that model.
                if (dataBean.getDeviceTypeCode().equals("010") && dataBean.getCode().equals("4")){
                    Intent intent;
                    // An empty "floorList" extra picks the plain room picker; otherwise the
                    // floor-aware picker is used and gets the list passed on.
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())){
                        intent = new Intent(GatewagAddListActivity.this, ChooseRoomActivity.class);
                    }else {
                        intent = new Intent(GatewagAddListActivity.this, ChooseRoomInFloorActivity.class);
                        intent.putExtra("floorList",getIntent().getExtras().get("floorList").toString());
                    }
                    intent.putExtra("houseTypeName", "房间选择");
                    intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    intent.putExtra("deviceModel", dataBean.getCode());
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                    return;
                }
                DeviceSimpleEntity deviceSimpleEntity= (DeviceSimpleEntity) msg.obj;
                // A non-empty list lets the user pick an existing device to attach the new one to;
                // the list is sent as a Serializable extra along with type, model and subType.
                if (deviceSimpleEntity.getData().size() != 0){
                    Intent intent = new Intent(this, ChooseA1AddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBeanList", (Serializable) deviceSimpleEntity.getData());
                    intent.putExtras(bundle);
                    intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    intent.putExtra("deviceModel", dataBean.getCode());
                    intent.putExtra("subType", dataBean.getSubType());
                    startActivity(intent);
                }else {
                    // arg1 tells which request produced this reply: getAideviceList sets 0 and
                    // getLcDeviceList sets 1, so each gets its own "nothing to attach to" toast.
                    if (msg.arg1==0){
                        ToastUtil.show(this,"暂无语音管家，无法添加该设备");
                    }else {
                        ToastUtil.show(this,"暂无网关，无法添加该设备");
                    }
                }
                break;
            // A failed device-list lookup only closes the dialog; the error text in msg.obj is not
            // shown.
            case 267://获取数据失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 18://获取数据失败
            case 298:
            case 308:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 297:
                CheckBindEntity checkBindEntity = (CheckBindEntity) msg.obj;
                // A login screen opens only when both checks fail, i.e. bindStatus is not 1 and no
                // user token came back; for example bindStatus 0 with token "abc" still takes the
                // else branch and stores "abc".
                if (checkBindEntity.getData().getBindStatus()!=1 && TextUtils.isEmpty(checkBindEntity.getData().getUserToken())){
                    Intent intent = new Intent(this, LechengLoginActivity.class);
                    // Fixed placeholder extras for LechengLoginActivity; only houseId carries real
                    // data here.
                    intent.putExtra("ziId", "123");
                    intent.putExtra("deviceAddress", "123");
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                }else {
                    // The returned token is stored in the Business singleton before the next
                    // screen opens, so later calls through Business can use it.
                    Business.getInstance().setToken(checkBindEntity.getData().getUserToken());
                    // Types "022" and "020" continue to room selection; any other type goes to the
                    // QR scan screen with this activity's name as its origin extras.
                    if (dataBean.getDeviceTypeCode().equals("022") || dataBean.getDeviceTypeCode().equals("020")){
                        Intent intent;
                        if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())){
                            intent = new Intent(this, ChooseRoomActivity.class);
                        }else {
                            intent = new Intent(this, ChooseRoomInFloorActivity.class);
                            intent.putExtra("floorList",getIntent().getExtras().get("floorList").toString());
                        }
                        intent.putExtra("houseTypeName", "房间选择");
                        intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        intent.putExtra("deviceModel", dataBean.getCode());
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, ScanCodeActivity.class);
                        intent.putExtra("ziId", "AsxAddDeviceListActivity");
                        intent.putExtra("deviceAddress", "AsxAddDeviceListActivity");
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        startActivity(intent);
                    }
                }
                break;
            case 306:
                // The entity is kept in a field because addDevice looks models up in it by group
                // and child position on every later tap.
                allDeviceTypeEntity= (AllDeviceTypeEntity) msg.obj;
                mVerticalAdapter = new AddListAdapter(this, allDeviceTypeEntity.getData());
                // A vertical linear list is used here; the grid with sticky group headers in
                // setRecycleView is not set up on this path.
                RecyclerViewNoBugLinearLayoutManager linearlayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(linearlayoutManager);
                verticalRecyclerView.setAdapter(mVerticalAdapter);
                // Each child tap passes its group and child indices to addDevice; the other
                // callback arguments are not used.
                mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int wihchChoosePosition, int statePage, String MAC) {
                        addDevice(groupPosition, childPosition);
                    }
                });
                break;
            case 307:
                CheckBindEntity checkBindEntity1 = (CheckBindEntity) msg.obj;
                // Only an isAdd of "1" lets the camera flow go on to the bind check; any other
                // value shows the same toast as an empty attachable-device list.
                if (checkBindEntity1.getData().getIsAdd().equals("1")) {
                    checkUserBind();
                }else {
                    ToastUtil.show(this,"暂无语音管家，无法添加该设备");
                }
                break;
        }
    }

    /**
     * Alternative list setup: a four-column grid with pinned group headers and the same adapter
     * and click routing as case 306.
     */
    private void setRecycleView(){
        GridLayoutManager linearlayoutManager = new GridLayoutManager(this, 4);
        verticalRecyclerView.setLayoutManager(linearlayoutManager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The header label depends on the item's sort value: below 3 the first
                        // label, 3 to 8 the second, 9 to 49 the third, 50 and above the fourth;
                        // for example sort 7 gives the second label.
                        if (allDeviceTypeEntity.getData().size()>position){
                            int sort=allDeviceTypeEntity.getData().get(position).getSort();
                            if (sort<3){
                                return "网关";
                            }else if (sort<9) {
                                return "红外";
                            }else if (sort<50) {
                                return "433";
                            }else {
                                return "大华";
                            }
                        }else {
                            // A position past the end of the data gets no group name, and
                            // getGroupView likewise returns no view for it.
                            return null;
                        }

                    }

                    //设置组布局
                    @Override
                    public View getGroupView(int position) {
                        // Uses the same sort thresholds as getGroupName so the pinned view and the
                        // group name always agree for a position.
                        if (allDeviceTypeEntity.getData().size()>position) {
                            int sort=allDeviceTypeEntity.getData().get(position).getSort();
                            String name;
                            if (sort<3){
                                name="网关";
                            }else if (sort<9) {
                                name="红外";
                            }else if (sort<50) {
                                name="433";
                            }else {
                                name="大华";
                            }
                            //设置组名
                            View pinnedHeaderItem = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            TextView tv=pinnedHeaderItem.findViewById(R.id.tv_room_type);
                            tv.setText(name);

                            return pinnedHeaderItem;
                        } else {
                            return null;
                        }
                    }

                })
                .setCacheEnable(true)
                .resetSpan(verticalRecyclerView,linearlayoutManager)
                //设置组高度
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                //设置分割线高度
                .setDivideHeight(0)
                //设置间距的颜色
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        int sise=allDeviceTypeEntity.getData().size();
                    }
                })
                .build();

        verticalRecyclerView.addItemDecoration(decoration);
        verticalRecyclerView.setVisibility(View.VISIBLE);
        mVerticalAdapter = new AddListAdapter(this, allDeviceTypeEntity.getData());
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View view, int groupPosition, int childPosition, int wihchChoosePosition, int statePage, String MAC) {
                addDevice(groupPosition, childPosition);
            }
        });
    }

    /**
     * Picks the tapped model and chooses the next step from its type code; a model whose
     * postStatus is 0 gets a "coming soon" toast instead of a request on every branch that checks
     * it.
     */
    private void addDevice(int groupPosition, int childPosition){
        dataBean = allDeviceTypeEntity.getData().get(groupPosition).getDeviceModels().get(childPosition );
        if (!TextUtils.isEmpty(dataBean.getDeviceTypeCode())) {
            switch (dataBean.getDeviceTypeCode()) {
                case "011":
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    if (dataBean.getPostStatus()==0){
                        ToastUtil.show(this,"敬请期待！");
                    }else {
                        // For types 011 to 016 the model code picks the request: "1" uses
                        // getLcDeviceList, "0" uses getAideviceList, and any other code does
                        // nothing.
                        if (dataBean.getCode().equals("1")){
                            getLcDeviceList();
                        }else if (dataBean.getCode().equals("0")){
                            getAideviceList(dataBean.getDeviceTypeCode());
                        }
                    }
                    break;
                case "022":
                    // Type "022" skips any device lookup and goes straight to the bind check,
                    // answered as code 297 or 298.
                    checkUserBind();
                    break;
                case "023":
                case "024":
                case "025":
                    if (dataBean.getPostStatus()==0){
                        ToastUtil.show(this,"敬请期待！");
                    }else {
                        getLcDeviceList();
                    }
                    break;
                case "020":
                    // Type "020" first asks whether a camera can be added (code 307), and only on
                    // isAdd "1" runs the same bind check as "022".
                    cameraIscCanAdd();
                    break;
                // Type "000" needs no server lookup and opens room selection at once, also passing
                // the model's titleRemark.
                case "000":
                    Intent intent;
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())){
                        intent = new Intent(this, ChooseRoomActivity.class);
                    }else {
                        intent = new Intent(this, ChooseRoomInFloorActivity.class);
                        intent.putExtra("floorList",getIntent().getExtras().get("floorList").toString());
                    }
                    intent.putExtra("houseTypeName", "房间选择");
                    intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    intent.putExtra("deviceModel", dataBean.getCode());
                    intent.putExtra("titleRemark", dataBean.getTitleRemark());
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                    break;
                default:
                    if (dataBean.getPostStatus()==0){
                        ToastUtil.show(this,"敬请期待！");
                    }else {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    }
                    break;
            }
        } else {
            ToastUtil.show(this,"敬请期待！");
        }
    }
    /**
     * 获取可关联的设备 -乐橙设备
     */
    private synchronized void getLcDeviceList() {
        // Opened before the request so case 266 or 267 can dismiss it when the reply arrives.
        initLoadDialog();

        // The house id comes from shared preferences rather than the Intent, and deviceModel "0"
        // and deviceType "022" are fixed whatever model was tapped.
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/findDevices?", new HashMap<String, String>() {{
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
            put("deviceModel", "0");
            put("deviceType", "022");
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDevices", "onSuccess()" + respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);

                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    msg.arg1=1;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj=deviceSimpleEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = getHandler().obtainMessage(267);
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 获取可关联的设备
     */
    private void getAideviceList(String deviceTypeCode) {
        initLoadDialog();
        NetWorkUtil.instans().requestGetByAsy("device/aiDevice/list?", new HashMap<String, String>() {{
            put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // Reads dataBean when the request is built, so addDevice must already have stored the
            // tapped model.
            put("standardCodes", dataBean.getStandardCodes());
            put("deviceType", deviceTypeCode);
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList", respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);

                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    msg.arg1=0;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj=deviceSimpleEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = getHandler().obtainMessage();
                msg.what = 267;
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 查看摄像头是否可添加
     */
    private void cameraIscCanAdd() {
        NetWorkUtil.instans().requestGetByAsy("thirdDevice/isAdd?", new HashMap<String, String>() {{
            put("houseId", getIntent().getExtras().get("houseId").toString());
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cameraIscCanAdd", "onSuccess()" + respone);
                CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(307);
                    msg.obj = checkBindEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(308);
                    msg.obj = checkBindEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = getHandler().obtainMessage(308);
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 查看此用户是否有绑定过乐橙
     */
    private void checkUserBind(){
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/checkUserBind?", new HashMap<String, String>() {{
            put("houseId", getIntent().getExtras().get("houseId").toString());
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("checkUserBind", "onSuccess()" + respone);
                CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(297);
                    msg.obj = checkBindEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(298);
                    msg.obj = checkBindEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = getHandler().obtainMessage(298);
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 加载框
     */
    private void initLoadDialog() {
        // Each call builds a new dialog and replaces the field, so only the most recently shown
        // dialog can be dismissed by cases 266 and 267.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
