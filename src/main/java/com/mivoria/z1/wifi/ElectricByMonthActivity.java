/*
 * Reads a device's identifiers and a chosen month from the launching intent's extras and shows
 * that month's label and total. It then requests the month's electricity readings from the server
 * asynchronously and draws them as a line chart. The request callback parses the JSON reply with
 * fastjson. A flag of 1 goes to callBackUiThread as message 301, which plots the data. Any other
 * flag, or a failed request, goes there as 302, which shows the text in a toast.
 */
package com.mivoria.z1.wifi;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.ElectricMonthEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.LineChartView;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择月份后显示该月用电量的折线图表；上面的数字显示用电量
 */
public class ElectricByMonthActivity extends BaseActivity {

    private TitleView titleView;
    private TextView monthName;
    private TextView monthElctric;
    LineChartView lineChartView;

    private int[] dataArr = new int[]{};

    /**
     * Copied from the intent extras in initView. deviceId, deviceModel and deviceType are later
     * sent as request parameters.
     */
    private String deviceName;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_month);
        initView();
        initListener();
    }

    /**
     * Every extra read here must be present: Bundle.get returns null for a missing key, and
     * calling toString() on it throws, so the activity fails to open.
     */
    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_electric_quantity);
        monthName = (TextView) findViewById(R.id.tv_month_name);
        monthElctric = (TextView) findViewById(R.id.tv_month_electric);
        lineChartView = (LineChartView) findViewById(R.id.line_chart_view);

        //  deviceId 插座Id，deviceModel 插座Model，deviceType 插座类型010，month 传 202010 格式

        deviceName =  getIntent().getExtras().get("deviceName").toString();
        deviceModel =  getIntent().getExtras().get("deviceModel").toString();
        deviceType =  getIntent().getExtras().get("deviceType").toString();
        deviceId =  getIntent().getExtras().get("deviceId").toString();
        addressId =  getIntent().getExtras().get("addressId").toString();

        // The month label gets a unit suffix appended, while the total is shown exactly as the
        // previous screen passed it.
        monthName.setText(getIntent().getExtras().get("monthName").toString() + "电量(度)");
        monthElctric.setText(getIntent().getExtras().get("monthElctric").toString());


        titleView.setHead("用电量");
        titleView.setTitleListener(new OnTitleItemClickListener() {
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

        // Started last because the request reads the device fields assigned just above.
        getElectricQuantityByMonth();

    }

    @Override
    public void callBackUiThread(Message msg) {
        // 301 carries a parsed ElectricMonthEntity whose flag was 1, and 302 carries an error
        // text.
        switch (msg.what) {
            case 301:

                ElectricMonthEntity electricMonthEntity = (ElectricMonthEntity) msg.obj;

                List<ElectricMonthEntity.DataBean> data = electricMonthEntity.getData();
                // Depends on DataBean's own natural ordering, so points are plotted in whatever
                // order its compareTo defines.
                Collections.sort(data);

                // Tracks the largest scaled value for the Y ruler. Starting at 0 means an empty
                // list or all non-positive values leave it at 0.
                int max = 0;
                List<LineChartView.Data> lineData = new ArrayList<>();
                for (ElectricMonthEntity.DataBean status : data) {
                    // This gives hundredths rounded to the nearest int, so "12.34" becomes 1234. A value
                    // that doesn't parse throws and aborts the whole update.
                    int intV = (int) Math.round(Double.parseDouble(status.getValue()) * 100);
                    if (intV > max){
                        max = intV;
                    }

                    lineData.add(new LineChartView.Data(intV));
                }

                lineChartView.setData(lineData);

                if (lineChartView != null) {
                    // round the maximum up to a whole step to derive the Y ruler spacing
                    int rule = 0;
                    // Worked example: max 23456 gives 23456/10000*10000 = 20000, which is below
                    // max, so rule becomes 30000. A max of exactly 1000 falls to the last branch
                    // and stays 1000.
                    if (max > 10000){
                        rule = max / 10000*10000;
                        if (rule < max){
                            rule += 10000;
                        }
                    }else if (max > 1000){
                        rule = max /1000*1000;
                        if (rule < max){
                            rule += 1000;
                        }
                    }else {
                        rule = max/100*100;
                        if (rule < max){
                            rule += 100;
                        }
                    }

                    // One tenth of the rounded ceiling is passed as the Y spacing, for example
                    // 30000 becomes 3000. A max of 0 yields 0.
                    lineChartView.setRulerYSpace(rule /10);
                    lineChartView.setStepSpace(30);
                    lineChartView.setBezierLine(true);
                    lineChartView.setShowTable(true);
                }

                break;
            case 302:

                // The cast works because both error paths store a String: either getMsg() or the
                // onFail message.
                String str2 = (String) msg.obj;
                ToastUtil.show(this, str2);

                break;
        }

    }

    private void initListener() {


    }

    /**
     * month and ziId are read from the extras at request time rather than stored in fields, so
     * both must also be present.
     */
    private synchronized void getElectricQuantityByMonth() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("month", getIntent().getExtras().get("month").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/plug/electricQuantityByMonth?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("electricQuantityByMonth", "onSuccess()" + result);
                ElectricMonthEntity electricMonthEntity = JSON.parseObject(result, ElectricMonthEntity.class);
                // A flag of 1 marks success. Otherwise the server's msg becomes the error text.
                if (1 == electricMonthEntity.getFlag()) {
                    // The message is obtained from the handler but passed straight to
                    // callBackUiThread, not enqueued. It therefore runs on whichever thread
                    // NetWorkUtil uses to call onSuccess.
                    Message message = getHandler().obtainMessage(301);
                    message.obj = electricMonthEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(302);
                    message.obj = electricMonthEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure reuses the 302 path, showing NetWorkUtil's failure text.
                Message message = getHandler().obtainMessage(302);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

}
