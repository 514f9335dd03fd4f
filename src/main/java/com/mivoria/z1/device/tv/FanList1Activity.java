/*
 * Lets the user choose a fan brand for a child device, either from brands fetched from the server
 * or from a name typed into a dialog. On create, queryDeviceBrand asks for brands of device type
 * "003". On success, callBackUiThread stores them in stringList and load_brand shows the ones
 * matching the search text, followed by a "其他品牌" row. Each edit of the search box posts eChanged,
 * which filters the same way. When the launching Intent's "nameTag" extra is not empty, a tap
 * updates an existing device's brand through updateConnDevice and returns the brand to the caller
 * with result code 1009; otherwise the tap goes to addChildDevice.
 */
package com.mivoria.z1.device.tv;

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
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.device.fan.FanLearnActivity;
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

public class FanList1Activity extends BaseActivity {

    private ListView brandsListView;
    private EditText searchEt;
    /**
     * Brand names from the last successful query, replaced on each code 119; getmDataSub filters
     * these into fan.
     */
    private List<String> stringList;
    private TitleView mTitleView;
    private List<Brand> list;
    /**
     * These are the rows shown. After getmDataSub or load_brand, the last entry is the "其他品牌"
     * row.
     */
    private ArrayList<String> fan;
    public MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
        // The request runs asynchronously; until its code 119 arrives, the list holds at most the
        // "其他品牌" row that the filter run by onResume adds.
        queryDeviceBrand();
    }

    /**
     * Logs the event text and sends code 1008, which callBackUiThread answers by finishing this
     * screen.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);

        stringList = new ArrayList<>();
        fan = new ArrayList<>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);

        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_fan_brand);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                finish();
            }

        });

        // 生成adapter，讲数据和视图进行绑定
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
                // Posted rather than run inline, so the filtering happens on a later pass of the
                // main loop, after the current edit has finished.
                myhandler.post(eChanged);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count includes the trailing "其他品牌" row.
            return fan.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.brandlist_listview_item, null);

            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            //设置内容
            if (position != fan.size()) {
                name.setText(fan.get(position));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-empty "nameTag" extra selects edit mode, which sends the tapped brand
                    // with the "id" extra to updateZiConnDevice; the Intent must carry "nameTag"
                    // and "ziId", since toString is called on them.
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        // The last row is always "其他品牌", which asks for a typed name: with brands
                        // ["A","B"] the rows are ["A","B","其他品牌"], and position 2 opens the
                        // dialog.
                        if (position == fan.size() - 1) {
                            showModifyPop(0, 0);
                        } else {
                            updateConnDevice(fan.get(position));
                        }

                    } else {
                        if (position == fan.size() - 1) {
                            showModifyPop(0, 0);
                        } else {
                            addChildDevice(getIntent().getExtras().get("ziId").toString(), "003", fan.get(position));
                        }
                    }
                }
            });
            return convertView;
        }

        //显示名字修改框
        public void showModifyPop(final int adapterPosition, final int i) {
            ConfirmNameDialog dialog = new ConfirmNameDialog(FanList1Activity.this, new Callback1() {

                @Override
                public void callback(int position, String positioName) {
                    // Acts only when the dialog reports 1; for any other value the callback does
                    // nothing.
                    if (position == 1) {
                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            updateConnDevice(positioName);
                        } else {
                            // Add mode refuses an empty name with a toast; edit mode above sends
                            // the typed name as it is.
                            if (TextUtils.isEmpty(positioName)) {
                                ToastUtil.show(FanList1Activity.this, "品牌不能为空");
                            } else {
                                addChildDevice(getIntent().getExtras().get("ziId").toString(), "003", positioName);
                            }
                        }

                    }
                }
            });
            dialog.setMaxEms(10);
            dialog.setHintName(R.string.Enter_brand_name);
            dialog.setContent(R.string.Brand_name);
            dialog.setCancleBtn(R.string.cancel);
            dialog.setSureBtn(R.string.sure);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Sends the ziId and id extras with the new brand; the response is parsed as an
         * AddChildDeviceEntity, whose obj brand case 123 reads.
         */
        private void updateConnDevice(final String positioName) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ziId", getIntent().getExtras().get("ziId").toString());
            params.put("id", getIntent().getExtras().get("id").toString());
            params.put("deviceBrand", positioName);
            // Flag 1 posts 123, which hands the brand back to the device page; anything else only
            // shows the reason.
            NetWorkUtil.instans().requestPostByAsynew("zidevice/updateZiConnDevice?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("updateConnDevice", "FanList1Activity onSuccess()" + respone);
                    AddChildDeviceEntity entity = JSON.parseObject(respone, AddChildDeviceEntity.class);
                    if (1 == entity.getFlag()) {
                        Message message = getHandler().obtainMessage(123);
                        message.obj = entity;
                        callBackUiThread(message);
                    } else {
                        ToastUtil.show(FanList1Activity.this, entity.getMsg());
                    }
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.show(FanList1Activity.this, message);
                }
            });
        }

        private void addChildDevice(final String ziId, final String deviceId, final String deviceBrand) {
        }
    }

    Handler myhandler = new Handler();

    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            // Clears fan first, so the rows getmDataSub appends, including its closing "其他品牌" row,
            // replace the old rows rather than add to them.
            String str = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, str);
            adapter.notifyDataSetChanged();
        }
    };

    private void getmDataSub(List<String> b, String str) {

        int i = 0;
        int len = b.size();
        for (i = 0; i < len; i++) {
            // Case-sensitive substring match on the name or its PingYinUtil.getPingYin form; empty
            // text matches every brand.
            if (b.get(i).contains(str) || PingYinUtil.getPingYin(b.get(i)).contains(str)) {
                fan.add(b.get(i));
            }
        }
        // Added after the loop whatever matched, so even with no match or no fetched brands the
        // list has one row. With brands ["A","B"] and text "B", fan becomes ["B","其他品牌"].
        fan.add("其他品牌");
    }

    public void onResume() {
        super.onResume();
        // Setting empty text fires the TextWatcher, so each return to this screen posts eChanged
        // and shows every fetched brand again.
        searchEt.setText("");
    }

    public void load_brand() {
        fan.clear();
        adapter.notifyDataSetChanged();

        // Filtered by the current search text, as the search path does.
        getmDataSub(stringList, searchEt.getText().toString());

        adapter.notifyDataSetChanged();

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Code 1008 closes the screen, 123 from updateConnDevice returns the new brand, 21 carries
        // an added device and opens the fan learning screen, and 119 from queryDeviceBrand loads
        // the brands.
        switch (msg.what) {
            case 1008:
                finish();
                break;
            case 123:
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                Intent intent1 = new Intent(FanList1Activity.this, FanLearnActivity.class);
                intent1.putExtra("deviceName", addChildDeviceEntity.getObj().getDeviceBrand());
                // Hands the brand from the response back under "deviceName" with result code 1009,
                // then closes.
                setResult(1009, intent1);
                finish();
                break;

            case 21:
                AddChildDeviceEntity addChild = (AddChildDeviceEntity) msg.obj;
                String deviceId = addChild.getObj().getDeviceId();
                // Only device id "003", the fan type used throughout this screen, opens
                // FanLearnActivity; any other id leaves the screen open.
                switch (deviceId) {
                    case "003":

                        Intent intent = new Intent(FanList1Activity.this, FanLearnActivity.class);
                        intent.putExtra("fanStateTag", "0");
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("fanName", addChild.getObj().getDeviceBrand().toString());
                        intent.putExtra("id", addChild.getObj().getId().toString());
                        startActivity(intent);
                        finish();
                        break;

                }
                break;
            case 119://查询品牌
                // Replaces the brand list as a whole; load_brand then applies whatever text is
                // already in the search box.
                stringList = ((DeviceListEntity) msg.obj).getObj();
                load_brand();
                break;

        }
    }

    private void queryDeviceBrand() {
        HashMap<String, String> map = new HashMap<>();
        // Device type "003" is the same code passed for new devices in add mode and matched in
        // case 21.
        map.put("deviceType", "003");
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceBrand", "FanList1Activity onSuccess()" + respone);
                DeviceListEntity entity = JSON.parseObject(respone, DeviceListEntity.class);
                // Flag 1 posts 119 with the brands; anything else only shows the reason.
                if (1 == entity.getFlag()) {
                    Message mgs = getHandler().obtainMessage(119);
                    mgs.obj = entity;
                    callBackUiThread(mgs);
                } else {
                    ToastUtil.show(FanList1Activity.this, entity.getMsg());
                }
            }

            @Override
            public void onFail(String respone) {
                ToastUtil.show(FanList1Activity.this, respone);
            }
        });
    }
}
