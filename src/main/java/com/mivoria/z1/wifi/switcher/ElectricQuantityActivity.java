/*
 * Shows an electricity summary for one device. Device identifiers come from the intent extras, the
 * current year comes from the device clock, and the summary is requested asynchronously. When the
 * reply's flag is 1, callBackUiThread fills today's, current, power, voltage and total readings as
 * text. It also lists the status entries through ElectricAllAdapter. Tapping a row opens
 * ElectricByMonthActivity, forwarding the device extras along with that row's date, value and
 * displayed month name. Errors are shown as a toast.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.ElectricQuantityEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.wifi.ElectricByMonthActivity;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 插座用电量详情页面
 */
public class ElectricQuantityActivity extends BaseActivity {

    private TitleView mtTitleView;
    private RecyclerView verticalRecyclerView;
    private TextView yearTv, todayTv, curCurrentTv, curPowerTv, curVoltageTv, tatalTv;

    /**
     * Kept as a field because the row click handler reads it later to look up the tapped entry's
     * date and value. Each successful reply replaces it.
     */
    private ElectricQuantityEntity electricQuantityEntity;

    /**
     * Copied from the extras. They serve both as request parameters and as extras forwarded to the
     * month screen.
     */
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_quantity);
        initView();
        initListener();
    }

    /**
     * Each extra read here, and ziId read later, must be present, or toString() on the null value
     * throws.
     */
    private void initView() {

        deviceName =  getIntent().getExtras().get("deviceName").toString();
        deviceModel =  getIntent().getExtras().get("deviceModel").toString();
        deviceType =  getIntent().getExtras().get("deviceType").toString();
        deviceId =  getIntent().getExtras().get("deviceId").toString();
        addressId =  getIntent().getExtras().get("addressId").toString();

        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);
        yearTv = (TextView) findViewById(R.id.tv_year);
        todayTv = (TextView) findViewById(R.id.tv_today);
        curCurrentTv = (TextView) findViewById(R.id.tv_curCurrent);
        curPowerTv   = (TextView) findViewById(R.id.tv_curPower);
        curVoltageTv = (TextView) findViewById(R.id.tv_curVoltage);
        tatalTv = (TextView) findViewById(R.id.tv_total);

        mtTitleView = (TitleView) findViewById(R.id.title_electric_quantity);
        mtTitleView.setHead("用电量");
        mtTitleView.setTitleListener(new OnTitleItemClickListener() {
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

        // The year label uses the device's calendar, not any value from the server.
        Calendar calendar = Calendar.getInstance();
        yearTv.setText(calendar.get(Calendar.YEAR) + "");

        // Issued after the identifiers are assigned, since the request parameters are built from
        // them.
        getElectricQuantity();

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 301:

                // Stored before the listener is attached, so clicks always index the list of the
                // latest reply.
                electricQuantityEntity = (ElectricQuantityEntity) msg.obj;

                todayTv.setText(electricQuantityEntity.getData().getToday());
                curCurrentTv.setText(electricQuantityEntity.getData().getCurCurrent());
                curPowerTv.setText(electricQuantityEntity.getData().getCurPower());
                curVoltageTv.setText(electricQuantityEntity.getData().getCurVoltage());
                tatalTv.setText(electricQuantityEntity.getData().getTotal());


                // Every successful reply builds a new adapter and layout manager, replacing
                // whatever the list showed before.
                ElectricAllAdapter electricAllAdapter = new ElectricAllAdapter(this, electricQuantityEntity.getData().getStatus());

                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                // Tells RecyclerView that adapter content changes won't resize the list view
                // itself.
                verticalRecyclerView.setHasFixedSize(true);
                //设置布局管理器
                verticalRecyclerView.setLayoutManager(layoutManager);
                //设置适配器
                verticalRecyclerView.setAdapter(electricAllAdapter);

                // Attaching the listener after setAdapter still works, because the adapter reads
                // its listener field only when a row is tapped.
                electricAllAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int type, int flag,String monthName) {

                        Intent intent = new Intent(ElectricQuantityActivity.this, ElectricByMonthActivity.class);
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("deviceModel", deviceModel);
                        // The month screen always receives the fixed "010" here, not the
                        // deviceType from this screen's extras, and sends it on as its request
                        // parameter.
                        intent.putExtra("deviceType", "010");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("addressId", addressId);

                        // groupPosition indexes the same status list the adapter displays. Its
                        // date string, for example "202010", becomes the month screen's month
                        // request parameter.
                        intent.putExtra("month", electricQuantityEntity.getData().getStatus().get(groupPosition).getDate());
                        // Becomes the headline total on the month screen, shown exactly as this
                        // value's text.
                        intent.putExtra("monthElctric", electricQuantityEntity.getData().getStatus().get(groupPosition).getValue());
                        intent.putExtra("monthName", monthName);
                        // ziId is forwarded unchanged from this screen's own extras, because the
                        // month request needs it as well.
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());

                        startActivity(intent);
                    }
                });

                break;
            case 302:

                // String.valueOf turns a null message into the text "null" instead of throwing.
                String str2 = String.valueOf(msg.obj);
                ToastUtil.show(this, str2);

                break;
        }

    }

    private void initListener() {


    }

    private void getElectricQuantity() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        // ziId is read from the extras at call time rather than from a field.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/plug/electricQuantity?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getElectricQuantity", "onSuccess()" + result);

                ElectricQuantityEntity electricQuantityEntity = JSON.parseObject(result, ElectricQuantityEntity.class);
                // A flag of 1 marks success. Any other flag shows the server's msg.
                if (1 == electricQuantityEntity.getFlag()) {
                    // The obtained message is handed directly to callBackUiThread rather than sent
                    // through the handler.
                    Message message = getHandler().obtainMessage(301);
                    message.obj = electricQuantityEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(302);
                    message.obj = electricQuantityEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed request takes the same 302 toast path with NetWorkUtil's failure text.
                Message message = getHandler().obtainMessage(302);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

}
