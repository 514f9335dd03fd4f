/*
 * Lists a device's cloud devices in a two-column grid under a single sticky header and lets the
 * user run a sync. The device id, type, model and name and the ziId come from intent extras, and
 * on creation subsetExtend("1") fetches the list. For device type 054, the sync button first calls
 * getCode, and the code it returns is passed to subsetExtend as a sync request. When the sync
 * succeeds, subsetExtend("2") fetches the list again and callBackUiThread shows a success toast.
 * Every list update goes through callBackUiThread, which rebuilds dataList in place and refreshes
 * the adapter.
 */
package com.mivoria.z1.version5;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.SyncEquipmentEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.SyncEquipmentAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncEquipmentActivity extends BaseActivity {


    private Button bt_start_config;
    private TitleView mTitleView;
    private TextView roomTypeTv;
    private RecyclerView chooseHouseTypeRv;
    private SyncEquipmentAdapter mAdapter;
    private PowerfulStickyDecoration decoration;
    private String addressTypeCode;
    /**
     * Labels shown by the adapter, which holds this same instance; the list is only cleared and
     * refilled, never reassigned.
     */
    private List<String> dataList = new ArrayList<>();
    private int deviceNamePosition = 0;
    /**
     * Filled from intent extras in initView. deviceId stays null when its extra is absent, and a
     * tap on a grid item overwrites deviceName with that item's label.
     */
    private String deviceId, deviceType, deviceModel, deviceName, ziId;
    /**
     * Null until initLoadDialog first runs; subsetExtend calls it whenever it cannot reuse an idle
     * dialog.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Builds a fresh dialog on each call, shows it and replaces the field's reference.
     */
    private void initLoadDialog() {
        // 创建dialog对象
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    // Called when an EventBusEntity is posted; closes the page on "关闭"
    public void onEventMainThread(EventBusEntity event){
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        // Only the exact close text finishes the page; any other event is just logged.
        if(msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks views up by id, and initListener relies on
        // the button found there.
        setContentView(R.layout.activity_sync_equipment);
        initView();
        initListener();
    }

    private void initView() {
        // The ziId, deviceType, deviceModel and deviceName extras are required; only deviceId is
        // checked for null before toString.
        ziId = getIntent().getExtras().get("ziId").toString();
        if(getIntent().getExtras().get("deviceId") != null) {
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        roomTypeTv.setText("设备");
        roomTypeTv.setTextSize(16);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHead("同步设备信息");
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

        // For the initial load, code 1 makes subsetExtend request the list with an empty JSON
        // body, and no toast follows.
        subsetExtend("1");

        setRecycleView();
    }

    /**
     * Sets up a two-column grid with one sticky group. Every position below dataList's size
     * reports the same group name and header view, and later positions report null. With 4 items,
     * positions 0 to 3 share the header and position 4 gets none.
     */
    private void setRecycleView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (dataList.size() > position) {
                            return "设备";
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (dataList.size() > position) {
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            TextView tv_room_type = (TextView) view.findViewById(R.id.tv_room_type);
                            tv_room_type.setText("设备");
                            return view;
                        } else {
                            return null;
                        }
                    }
                })
                .setCacheEnable(true)
                .resetSpan(chooseHouseTypeRv, gridLayoutManager)
                .setGroupHeight(DensityUtil.dip2px(this, 40)) //设置group高度
                .setDivideHeight(0)
                .setGroupBackground(Color.parseColor("#FAFAFA"))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                })
                .build();
        chooseHouseTypeRv.addItemDecoration(decoration);
        chooseHouseTypeRv.setVisibility(View.VISIBLE);
        // The adapter receives dataList itself, so notifyDataSetChanged after refilling the list
        // is enough to redraw.
        mAdapter = new SyncEquipmentAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, final int position) {
                // Stores the tapped label, such as Kitchen-Lamp, in deviceName, replacing the
                // value read from the intent; position indexes dataList directly.
                deviceName = dataList.get(position);
                deviceNamePosition = position;
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder view, int position) {

            }
        });
    }

    private void initListener() {
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
        bt_start_config.setEnabled(true);
        bt_start_config.setText("同步设备");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only deviceType 054 starts a sync; for any other type, tapping the button does
                // nothing.
                switch (deviceType) {
                    case "054":
                        getCode();
                        break;
                }

            }
        });

    }

    /**
     * Posts a fixed clientId and redirectUri to the auth endpoint. On flag 1, the response data is
     * the code handed to subsetExtend, run through runOnUiThread because that method shows the
     * loading dialog. Other flags and failures become message 4 with the error text.
     */
    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientId","YOUR_CLIENT_ID");
        map.put("redirectUri","https://svr.cocheer.cn/api/v2/third_cloud/auth/YOUR_AUTH_TOKEN");
        NetWorkUtil.instans().requestPostByAsynewApi("auth/getCode?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getCode", "UpdatePwActivity onSuccess()" + respone);
                SimpleEntty obj = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == obj.getFlag()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subsetExtend(obj.getData());
                        }
                    });
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    // "1" and "2" request the cloud device list (initial load / after sync); any other code is an auth code to sync with
    private void subsetExtend(String code) {
        // Shows the existing dialog again when it is idle. When the field is null, or the dialog
        // is already showing, initLoadDialog creates and shows a new one.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }else{
            initLoadDialog();
        }
        String body = "";
        // Only a sync call carries a body with the code, e.g. code abc gives {"code":"abc"}; the
        // list calls made here with the literal 1 or 2 send {}.
        if(!code.isEmpty() && code != "1" && code != "2") {
            body = "{\"code\":\""+code+"\"}";
        }else{
            body = "{}";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The method field picks the server operation: sync for an auth code, getCloudDeviceList
        // for a list load.
        if(!code.isEmpty() && code != "1" && code != "2") {
            map.put("method", "sync");
        }else{
            map.put("method", "getCloudDeviceList");
        }
        NetWorkUtil.instans().requestPostByAsyBody("subset/extend?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + respone);
                // A sync response is not parsed. Success only dismisses the dialog and reloads the
                // list with code 2, which then triggers the success toast.
                if(!code.isEmpty() && code != "1" && code != "2") {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            subsetExtend("2");
                        }
                    });
                }else{
                    SyncEquipmentEntity obj = JSON.parseObject(respone, SyncEquipmentEntity.class);
                    if (1 == obj.getFlag()) {
                        Message msg = getHandler().obtainMessage(169);
                        msg.obj = obj;
                        // On this path code is 1 or 2, so arg1 tells callBackUiThread whether to
                        // show the success toast.
                        msg.arg1 = Integer.parseInt(code);
                        callBackUiThread(msg);
                    } else {
                        // List errors use code 170, which callBackUiThread handles alongside the
                        // other error codes.
                        Message msg = getHandler().obtainMessage(170);
                        msg.obj = obj.getMsg();
                        callBackUiThread(msg);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure on either a sync or a list call is reported the same way, as
                // message 170 with the failure text.
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Error codes 4, 72, 304 and 170 close the loading dialog and toast msg.obj cast to
        // String. Code 169 carries a parsed list response and arg1 1 or 2.
        switch (msg.what){
            case 4:
            case 72:
            case 304:
            case 170:
                if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;
            case 169:
                if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(msg.arg1 == 2) {
                    ToastUtil.show(this, "同步成功");
                }
                SyncEquipmentEntity entity = (SyncEquipmentEntity) msg.obj;
                // A null or empty data list keeps the previous labels; only a non-empty response
                // replaces them.
                if(entity.getData() != null && entity.getData().size() != 0) {
                    dataList.clear();
                    List<SyncEquipmentEntity.DataBean> mList = entity.getData();
                    for (int i = 0; i < mList.size(); i++) {
                        // The label is the alias alone when room is empty, otherwise room and
                        // alias joined by a dash, so room Hall with alias Fan gives Hall-Fan.
                        if(mList.get(i).getRoom().isEmpty()) {
                            dataList.add(mList.get(i).getAlias());
                        }else{
                            dataList.add(mList.get(i).getRoom()+"-"+mList.get(i).getAlias());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
