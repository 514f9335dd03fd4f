/*
 * Lets the user pick one child device type under a parent device and then opens the matching setup
 * screen. On creation it builds the title bar, requests the child types for the parent model and
 * type read from the launching intent, and wires the next button. The request result reaches
 * callBackUiThread as message 303 or 304, which fills a three-column grid or shows a toast.
 * Tapping an item only moves the selection; the next button reads the selected record and forwards
 * the intent extras to one of three screens depending on its type code and code.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.curtainandWindow.Window2TestActivity;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Choose485ChildActivity extends BaseActivity {
    /*
     *头部
     */
    private TitleView mTitleView;
    private Button bt_start_config;
    private Child485Adapter mAdapter;
    /**
     * Index into dataList of the selected item; it starts at 0 and matches the adapter's default
     * mark, so pressing next without tapping uses the first item.
     */
    private int nowPosition;
    /**
     * Replaced wholesale when message 303 arrives; the next button reads whichever list is
     * current.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private RecyclerView chooseHouseTypeRv;
    /**
     * Kept on the activity and not cleared here, so each press on the light route adds a new
     * entity to whatever the set already holds before it is sent along.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_485_child);
        // initView also starts the list request; the grid appears later, when its result reaches
        // callBackUiThread.
        initView();
        initListener();
    }

    /**
     * Any event of this type logs its message and closes this screen, whatever the message says.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }


    private void initView() {
        bt_start_config = findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = findViewById(R.id.rv_choose_house_type);

        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("添加设备");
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
        getListByParentid();
    }


    private void initListener() {
        bt_start_config.setText(R.string.next);
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // A postStatus other than "1" blocks every route and shows a toast instead; equals
                // is called on the value, so it must not be null.
                if (dataList.get(nowPosition).getPostStatus().equals("1")) {
                    // Type "008" with code "6" or "7" goes to the light list; "009" goes to
                    // Window2TestActivity; every other type goes to the detail picker.
                    if (dataList.get(nowPosition).getDeviceTypeCode().equals("008") && (dataList.get(nowPosition).getCode().equals("6") || dataList.get(nowPosition).getCode().equals("7"))) {
                        // The single entity stands for one light with id "1", matching the
                        // deviceCount of "1" sent below.
                        YblEntity entity = new YblEntity();
                        entity.setLightCount(1);
                        entity.setYblId("1");
                        mNettyEntities.add(entity);
                        Intent intent = new Intent(Choose485ChildActivity.this, Light485ListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        // Every extra read here with toString() must be present in the launching
                        // intent, or the call throws NullPointerException.
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("deviceModel", "6");
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("code", getIntent().getExtras().get("code").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                        intent.putExtra("deviceCount", "1");
                        startActivity(intent);
                    } else if (dataList.get(nowPosition).getDeviceTypeCode().equals("009")) {
                        Intent intent = new Intent(Choose485ChildActivity.this, Window2TestActivity.class);
                        // For "009" the selected record's code becomes deviceModel, and the
                        // parent's code, address number and device id travel inside the serialized
                        // body entity rather than as separate extras.
                        intent.putExtra("deviceModel", dataList.get(nowPosition).getCode());
                        intent.putExtra("deviceType", "009");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("subtype", "10");
                        intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("isReAddCurtain", false);
                        BaseVersion5Entity.DataBean entity = new BaseVersion5Entity.DataBean();
                        entity.setCode(getIntent().getExtras().get("code").toString());
                        entity.setAddressNo(getIntent().getExtras().get("addressNo").toString());
                        entity.setParentId(getIntent().getExtras().get("deviceId").toString());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body", entity);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Choose485ChildActivity.this, Choose485ChildDetailActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        // The next screen receives the whole selected record serialized plus its
                        // type code, while deviceType is fixed at "042".
                        intent.putExtra("deviceType", "042");
                        intent.putExtra("deviceTypeCode", dataList.get(nowPosition).getDeviceTypeCode());
                        intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                        intent.putExtra("dataList", (Serializable) dataList.get(nowPosition));
                        intent.putExtra("code", getIntent().getExtras().get("code").toString());
                        intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intent.putExtra("addressNo", getIntent().getExtras().get("addressNo").toString());
                        // These two extras are optional and are forwarded only when the launching
                        // intent has them.
                        if (getIntent().getExtras().get("sendSetAddress") != null) {
                            intent.putExtra("sendSetAddress", getIntent().getExtras().get("sendSetAddress").toString());
                        }
                        if (getIntent().getExtras().get("deviceModel") != null) {
                            intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        }
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.show(Choose485ChildActivity.this, "暂未开放");
                }


            }
        });

    }

    private void getListByParentid() {
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> queryMap = new HashMap<>();
        // The launching intent's deviceModel and deviceType are sent as the parent model and type
        // of the query.
        queryMap.put("parentDeviceModel", getIntent().getExtras().get("deviceModel").toString());
        queryMap.put("parentDeviceType", getIntent().getExtras().get("deviceType").toString());
        netUtil.requestGetByAsy("device/model/listByParentType?", queryMap, new NetWorkUtil.ReqCallBack() {

            @Override

            public void onSuccess(String result) {
                ToastUtil.i("getListByParentid", "onSuccess()" + result);
                HouseEntity entity = JSON.parseObject(result, HouseEntity.class); //解析json数据
                // A flag of 1 carries the parsed entity to message 303; any other flag sends the
                // entity's msg to 304 for a toast.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(303);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(304);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override

            public void onFail(String msg) {
                //错误信息处理，这个一般是UI显示一些错误信息之类的
                Message message = getHandler().obtainMessage(304);
                // Failures use the same 304 path, so the user sees the failure text as a toast.
                message.obj = msg;
                callBackUiThread(message);
            }

        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles the two outcomes posted by the list request; other what values fall through with
        // no effect.
        switch (msg.what) {
            case 303:
                dataList = ((HouseEntity) msg.obj).getData();
                // Each 303 message builds a new three-column layout manager and adapter over the
                // new list.
                GridLayoutManager layoutManager = new GridLayoutManager(Choose485ChildActivity.this, 3);
                chooseHouseTypeRv.setLayoutManager(layoutManager);
                mAdapter = new Child485Adapter(Choose485ChildActivity.this, dataList);
                chooseHouseTypeRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The activity keeps the index for the next button and pushes it to the
                        // adapter, which rebinds to move the mark.
                        nowPosition = position;
                        mAdapter.setNowPosition(nowPosition);
                    }

                });
                break;
            case 304:
                ToastUtil.show(Choose485ChildActivity.this, (String) msg.obj);
                break;
        }
    }


}
