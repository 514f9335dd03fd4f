/*
 * Lets the user pick a version of a device model, then looks up the AI devices that model needs
 * before moving on to adding it. initView reads a DeviceModelsBean from the intent, shows its
 * version list in a three-column grid and keeps Next disabled until a version is tapped. Next
 * sends a GET to device/aiDevice/list with the house id, the model's standard codes, type, model
 * and the chosen version. The response comes back to callBackUiThread under what 266, or 267 for a
 * server rejection or network failure. Under 266 a non-empty list opens ChooseA1AddDeviceActivity;
 * an empty one shows a toast.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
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
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.ChooseVersionAdapter;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择设备版本
 */
public class ChooseVersionActivity extends BaseActivity {

    private RecyclerView deviceNumberRv;
    private TitleView mTitleView;
    private ChooseVersionAdapter mChooseA1Adapter;
    private List<AllDeviceTypeEntity.DataBean.DeviceModelsBean.VersionListBean> dataBeanList = new ArrayList<>();
    /**
     * Both are copied from the model bean in initView and reused as query parameters and as extras
     * for the next screen; deviceType starts as null, deviceModel as an empty string.
     */
    private String deviceType,deviceModel="";
    private TextView tv_choose_version;
    private Button bt_next;
    /**
     * Holds the value of the last tapped version. It is empty until a tap, and while empty the
     * request leaves out the "version" key.
     */
    private String chooseValue="";
    private AllDeviceTypeEntity.DataBean.DeviceModelsBean deviceModelsBean;



    /**
     * Closes this screen when the event text equals "关闭". Any other message is only logged.
     */
    public void onEventMainThread(EventBusEntity event) {

        final String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();
    }

    private void initView() {

        // The screen requires a DeviceModelsBean serialized under the "dataBeanList" extra,
        // because every field below is read from it.
        deviceModelsBean=(AllDeviceTypeEntity.DataBean.DeviceModelsBean) getIntent().getSerializableExtra("dataBeanList");

        // The adapter is built on this same list, so the position passed to the click callback
        // indexes straight into it.
        dataBeanList=deviceModelsBean.getVersionList();

        deviceType = deviceModelsBean.getDeviceTypeCode();
        deviceModel = deviceModelsBean.getCode();



        tv_choose_version=findViewById(R.id.tv_device_number);
        bt_next=findViewById(R.id.bt_next);
        // Next starts with the light background, unclickable and disabled; only a grid tap changes
        // that.
        bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_next.setClickable(false);
        bt_next.setEnabled(false);

        deviceNumberRv = findViewById(R.id.rv_device_number);
        mTitleView = findViewById(R.id.title_device_number);
        mTitleView.setHead(R.string.add_device);
        tv_choose_version.setText("请选择设备版本");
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
        mChooseA1Adapter = new ChooseVersionAdapter(this, dataBeanList);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(manager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Any tap enables Next and switches to the darker background. No later step
                // disables it again, so it stays enabled for the rest of the screen's life.
                bt_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);

                // Each tap replaces the earlier choice, so only the last tapped version is sent.
                chooseValue=dataBeanList.get(position).getValue();

            }
        });
        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                getAideviceList();

            }
        });
    }

    /**
     * 获取语音管家和网关列表
     */
    private void getAideviceList() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The house id comes from shared preferences, with an empty string as the default.
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        params.put("standardCodes", deviceModelsBean.getStandardCodes());
        params.put("deviceType", deviceType);
        params.put("deviceModel", deviceModel);
        // The version is sent only after one was picked; otherwise the key is omitted.
        if (!chooseValue.isEmpty()){
            params.put("version", chooseValue);
        }

        instans.requestGetByAsy("device/aiDevice/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                ToastUtil.i("getAideviceList", respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone,DeviceSimpleEntity.class);
                // Only a flag of 1 counts as success. arg1 is set to 0, which callBackUiThread
                // reads to choose the "no voice butler" toast when the list is empty.
                if (1 == deviceSimpleEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(266);
                    message.obj = deviceSimpleEntity;
                    message.arg1 = 0;
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage(267);
                    message.obj = deviceSimpleEntity.getMsg();
                    callBackUiThread(message);

                }
            }
            @Override
            public void onFail(String message) {

                // A transport failure uses the same code 267 as a server rejection, so both show
                // their message as a toast.
                Message message1 = getHandler().obtainMessage();
                message1.what = 267;
                message1.obj = message;
                callBackUiThread(message1);

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

        // Under 266 the message carries a DeviceSimpleEntity; under 267 it carries a String to
        // show.
        switch (msg.what) {
            case 266:

                DeviceSimpleEntity bean = (DeviceSimpleEntity) msg.obj;

                // A non-empty device list moves on to the next screen. An empty one shows a toast
                // chosen by arg1, for example arg1 0 gives "暂无语音管家，无法添加该设备".
                if (bean.getData().size() != 0) {

                    Intent intent = new Intent(ChooseVersionActivity.this, ChooseA1AddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable so it can go into the Bundle under the same
                    // "dataBeanList" key this screen read its own input from.
                    bundle.putSerializable("dataBeanList", (Serializable) bean.getData());
                    intent.putExtras(bundle);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("deviceModel", deviceModel);
                    // Standard codes, title remark and name come from the model bean received in
                    // initView. The version is the last tapped value.
                    intent.putExtra("standardCodes", deviceModelsBean.getStandardCodes());
                    intent.putExtra("version", chooseValue);
                    intent.putExtra("titleRemark", deviceModelsBean.getTitleRemark());
                    intent.putExtra("deviceName", deviceModelsBean.getName());
                    startActivity(intent);
                } else {
                    if (msg.arg1==0){
                        ToastUtil.show(this, "暂无语音管家，无法添加该设备");
                    }else {
                        ToastUtil.show(this, "暂无网关，无法添加该设备");
                    }


                }

                break;

            case 267:
                ToastUtil.show(this, (String) msg.obj);
                break;

        }

    }
}
