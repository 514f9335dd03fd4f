/*
 * Loads a brand list for the deviceType extra from the network, keeps the full list in stringList,
 * and shows a filtered copy in fan through MyAdapter. queryDeviceBrand turns the response into
 * message 119 or 120 for callBackUiThread; 119 stores the list and calls load_brand. Each edit of
 * the search box posts eChanged, which rebuilds fan from stringList. Tapping a row opens
 * FanStepOneActivity for that brand. Message 123 returns result 1009 and closes the screen, and
 * 1008, sent from the event-bus callback, closes it too.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.BrandListA2Entity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.tv.Brand;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FanListA2Activity extends BaseActivity {


    private ListView brandsListView;
    private List<Brand> list;
    public MyAdapter adapter;
    private EditText searchEt;
    private TitleView mTitleView;
    /**
     * Full unfiltered list from the last successful query. It starts empty, so filtering before
     * the response arrives finds nothing.
     */
    private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;
    private String deviceType;
    /**
     * Filtered subset that the adapter shows. It is cleared and refilled in place, so the adapter
     * always reads the same list object.
     */
    private ArrayList<BrandListA2Entity.ObjEntity.BrandListEntity> fan;
    Handler myhandler = new Handler();
    /**
     * Reads the current search text, clears fan, refills it from stringList and refreshes the
     * list. It runs on myhandler after being posted from afterTextChanged.
     */
    Runnable eChanged = new Runnable() {
        public void run() {
            String s = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, s);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // deviceType must be read before initView and queryDeviceBrand, because both use it.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        initView();
        initListener();
        queryDeviceBrand(deviceType);
    }

    /**
     * Sends deviceType and the ziId extra as query parameters. If the flag is 1, the parsed entity
     * goes out as message 119; otherwise the server's msg, or the failure text, goes out as
     * message 120 and is shown as a toast. callBackUiThread never reads arg1 on message 119.
     */
    private void queryDeviceBrand(String deviceType) {
        NetWorkUtil.instans().requestGetByAsy("infrared/yky/brand/list?",
                new HashMap<String, String>() {
                    {
                        put("deviceType", deviceType);
                        put("ziId", getIntent().getExtras().get("ziId").toString());
                    }
                }, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + respone);
                        BrandListA2Entity brandListA2Entity = JSON.parseObject(respone, BrandListA2Entity.class);
                        if (1 == brandListA2Entity.getFlag()) {
                            Message message = getHandler().obtainMessage(119);
                            message.obj = brandListA2Entity;
                            message.arg1 = R.string.position;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(120);
                            message.obj = brandListA2Entity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message message = getHandler().obtainMessage(120);
                        message.obj = error;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * Any event-bus event logs its msg and sends 1008 through the handler, and that finishes the
     * activity.
     */
    public void onEventMainThread(EventBusEntity eventEntity) {
        //成功返回回来 往上抛
        Log.e("nettyUtil", eventEntity.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 120:
                ToastUtil.show(FanListA2Activity.this, (String) msg.obj);
                break;
            case 119://查询品牌成功
                BrandListA2Entity brandListA2Entity = (BrandListA2Entity) msg.obj;
                // Replaces stringList with the server list and reapplies the current search text
                // through load_brand, so text typed before the response still filters.
                List<BrandListA2Entity.ObjEntity.BrandListEntity> brandList = brandListA2Entity.getObj().getBrandList();
                stringList = brandList;
                load_brand();
                break;
            case 123://返回是不是匹配成功 成功的话finish
                // For message 123, msg.obj must be an AddChildDeviceEntity. Its device brand is
                // returned to the caller as deviceName with result code 1009.
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                Intent i = new Intent(FanListA2Activity.this,FanLearnActivity.class);
                i.putExtra("deviceName",addChildDeviceEntity.getObj().getDeviceBrand());
                setResult(1009,i);
                finish();
                break;
            case 1008:
                finish();
                break;

        }
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        fan = new ArrayList<>();
        stringList = new ArrayList<>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        // The title depends on the device code; any code not listed here keeps the layout's
        // default title.
        switch (deviceType) {
            case "001":
                mTitleView.setHead(R.string.select_air_brand);
                break;
            case "005":
                mTitleView.setHead(R.string.select_sweep_brand);
                break;
            case "004":
                mTitleView.setHead(R.string.select_tvone_brand);
                break;
            case "003":
                mTitleView.setHead(R.string.select_fan_brand);
                break;
            case "006":
                mTitleView.setHead(R.string.select_tv_brand);
                break;
        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                FanListA2Activity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // The adapter is backed by fan, so every change to fan must be followed by
        // notifyDataSetChanged.
        adapter = new MyAdapter(this);
        brandsListView.setAdapter(adapter);
    }

    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own run of eChanged. Every run clears fan first, so several
                // quick edits do not pile up duplicate rows.
                myhandler.post(eChanged);
            }
        });
    }

    /**
     * Appends to fan every brand whose name, or its PingYinUtil.getPingYin form, contains data.
     * For example, data "ge" keeps any name whose converted form contains "ge", and empty data
     * keeps every entry because contains("") is true. The match is case-sensitive. Callers must
     * clear fan first, because this method only appends.
     */
    private void getmDataSub(List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList2, String data) {
        int count = stringList2.size();
        for (int i = 0; i < count; i++) {
            if (stringList2.get(i).getBrandName().contains(data) || PingYinUtil.getPingYin(stringList2.get(i).getBrandName()).contains(data)) {
                fan.add(stringList2.get(i));
            }
        }
    }

    /**
     * Rows map one-to-one to entries in fan.
     */
    private class MyAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return fan.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.brandlist_listview_item, null);
            }
            TextView tv_id_name = (TextView) view.findViewById(R.id.name);
            if (position != fan.size()) {
                tv_id_name.setText(fan.get(position).getBrandName());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FanListA2Activity.this, FanStepOneActivity.class);
                    // brandId is passed exactly as getBrandId returns it, while ziId and rid are
                    // converted with toString from this activity's intent.
                    intent.putExtra("brandId", fan.get(position).getBrandId());
                    intent.putExtra("brandName", fan.get(position).getBrandName().toString());
                    intent.putExtra("fanStateTag", "0");
                    intent.putExtra("ziId", FanListA2Activity.this.getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", deviceType);
                    if (FanListA2Activity.this.getIntent().getExtras().get("rid") != null) {
                        intent.putExtra("rid", FanListA2Activity.this.getIntent().getExtras().get("rid").toString());
                    }
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * The dialog callback acts only on type 1. With a non-empty nameTag extra it calls
         * updateConnDevice. Otherwise it calls addChildDevice with the ziId extra and code "003"
         * if the entered name is non-empty, and shows a toast if it is empty. nameTag must be
         * present, because toString is called on it.
         */
        public void showModifyPop(final int adapterPosition, final int i) {
            ConfirmNameDialog dialog = new ConfirmNameDialog(FanListA2Activity.this, new Callback1() {

                @Override
                public void callback(int type, String confimNmae) {
                    if (type == 1) {

                        //修改名称
                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            updateConnDevice(confimNmae);
                        } else {//创建子设备

                            if (!TextUtils.isEmpty(confimNmae)) {
                                addChildDevice(getIntent().getExtras().get("ziId").toString(), "003", confimNmae);
                            } else {
                                ToastUtil.show(FanListA2Activity.this, "品牌不能为空");
                            }
                        }

                    }
                }
            }
            );

            dialog.setMaxEms(10);

            dialog.setHintName(R.string.Enter_brand_name);
            dialog.setContent(R.string.Brand_name);
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            dialog.setCancelable(false);
            dialog.show();
        }

        private void addChildDevice(String id, String deviceType, String brandName) {
        }

        private void updateConnDevice(String confimNmae) {
        }
    }


    public void load_brand() {

        // Fills fan from the whole list, filtered by the current search text.
        fan.clear();
        // The first notify shows the emptied list right away; the second one, after the refill,
        // shows the filtered result.
        adapter.notifyDataSetChanged();
        getmDataSub(stringList, searchEt.getText().toString());
        adapter.notifyDataSetChanged();
    }

    public void onResume(){
        super.onResume();
        // Setting the text goes through the TextWatcher, so eChanged rebuilds fan with an empty
        // filter and every loaded brand is shown again.
        searchEt.setText("");
    }
}
