/*
 * A screen where the user picks one of two device application modes and saves the choice to the
 * server for one device. initView reads the device identifiers from the intent extras, fills a
 * two-entry list and keeps the safeFunction field in step with the adapter's check mark. The title
 * bar's function button calls subsetExtend, which maps the choice to a JSON body and posts it. The
 * result comes back through callBackUiThread as code 169 on success or 170 on failure. On success
 * the screen shows a toast, posts an EventBus event and closes one second later.
 */
package com.mivoria.z1.version5.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafeFunctionSelectActivity extends BaseActivity {

    private String id;
    private String deviceType;
    private String deviceModel;
    private TitleView mTitleView;
    private SwipeMenuRecyclerView myPanelModelListView;
    private SafeFunctionAdapter mAdapter;
    private List<String> customList = new ArrayList<>();
    /**
     * Holds the current choice and is read by subsetExtend at save time. The default is replaced
     * in initView by the intent extra.
     */
    private String safeFunction = "安防报警";
    private String configKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // The extras must contain each of these keys, because get(...).toString() is called on the
        // result with no check.
        id = getIntent().getExtras().get("deviceId").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        // Sets the initial check mark; it must equal a list entry for any row to show as selected.
        safeFunction = getIntent().getExtras().get("safeFunction").toString();
        myPanelModelListView = findViewById(R.id.my_share_list);
        mTitleView = findViewById(R.id.title_model_select);
        mTitleView.setHead("设备应用");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The function button in the title bar saves the current choice.
                subsetExtend();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // The order of these entries sets the positions that the adapter reports on tap.
        customList.add("安防报警");
        customList.add("场景联动");
        mAdapter = new SafeFunctionAdapter(customList, this, 100, safeFunction);
        RecyclerViewNoBugLinearLayoutManager nRecyclerViewNoBugLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        nRecyclerViewNoBugLinearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(nRecyclerViewNoBugLinearLayoutManager);
        myPanelModelListView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // A tap updates the stored choice and redraws the list so the check mark follows
                // it.
                safeFunction = customList.get(pos);
                mAdapter.setIsShowSelcet(safeFunction);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void callBackUiThread(Message msg) {

        switch (msg.what) {
            // 169 is the success code sent by subsetExtend's callback.
            case 169:
                ToastUtil.show(this, "保存成功");
                // Posts an EventBus event carrying this string for any subscriber registered for
                // EventBusEntity.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // The one-second delay lets the toast appear before the screen closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                break;

            // 170 covers both a server-side failure and a failed request; obj holds the text to
            // show.
            case 170:
                ToastUtil.show(this, (String) msg.obj);

                break;
        }
    }

    private void subsetExtend() {
        // The second list entry maps to "scene"; any other value, including the first entry, maps
        // to "alarm".
        String body = "{\"deviceApp\":\"alarm\"}";
        if (safeFunction.equals("场景联动")) {
            body = "{\"deviceApp\":\"scene\"}";
        } else {
            body = "{\"deviceApp\":\"alarm\"}";
        }
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> para = new HashMap<>();
        para.put("deviceId", id);
        para.put("deviceType", deviceType);
        // ziId is read from the extras only at save time, but it must be present or this line
        // throws.
        para.put("ziId", getIntent().getExtras().get("ziId").toString());
        para.put("deviceModel", deviceModel);
        para.put("method", "setDeviceApp");

        // The identifiers and method name go as request parameters, and the JSON string goes as
        // the body.
        mNetWorkUtil.requestPostByAsyBody("subset/extend?", para, body,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                        // Only a flag of 1 counts as success; any other flag shows the server's
                        // msg through code 170.
                        if (1 == baseEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(169);
                            msg.obj = baseEntity;
                            callBackUiThread(msg);

                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = baseEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A failed request shows its result text as the toast.
                        Message msg = getHandler().obtainMessage(170);
                        msg.obj = result;
                        callBackUiThread(msg);

                    }
                });
    }

}
