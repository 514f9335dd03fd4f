/*
 * Shows a searchable list of infrared brands fetched from the server for the device named by the
 * "ziId" intent extra, and sends a picked brand on to the fan matching screen. The brand request
 * answers through numbered messages handled in callBackUiThread. Code 119 stores the full list in
 * stringList and rebuilds the filtered name list fan, which MyAdapter renders directly. Each edit
 * of the search box posts eChanged, which refilters stringList into fan. The last row of fan is a
 * fixed extra entry that opens a dialog for typing a brand name instead of picking one.
 */
package com.mivoria.z1.devicea2.tva2;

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
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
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

public class TvListA2Activity extends BaseActivity {

    private ListView brandsListView;
    /**
     * Created when the activity is constructed, so posted runnables such as eChanged run on that
     * thread after the current text-change callback returns.
     */
    Handler myhandler = new Handler();
    public MyAdapter adapter;
    private TitleView mTitleView;
    private EditText searchEt;
    private List<Brand> list;
    /**
     * Names shown in the list, in stringList order, followed by one fixed trailing entry;
     * MyAdapter takes its row count and row text from here.
     */
    private ArrayList<String> fan;
    /**
     * Full brand list from the server. It is replaced as a whole on each successful response and
     * serves both as the filter source and for looking up a picked brand's id.
     */
    private List<BrandListA2Entity.ObjEntity.BrandListEntity> stringList;

    /**
     * Clearing fan first matters because getmDataSub only appends. Without the clear, rows for the
     * previous text would stay and the trailing entry would repeat.
     */
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            String data = searchEt.getText().toString();
            fan.clear();
            getmDataSub(stringList, data);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
        // Issued after initView so that stringList, fan and adapter already exist when a response
        // is handled.
        queryDeviceBrand();

    }

    private void queryDeviceBrand() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceType", "004");
        // The starting intent must carry "ziId": Bundle.get returns null for a missing key, and
        // toString on it would throw.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("infrared/yky/brand/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + s);
                BrandListA2Entity brandListEntity = JSON.parseObject(s, BrandListA2Entity.class);

                // A flag of 1 sends code 119 with the parsed entity. Any other flag, like a
                // failure in onFail, sends code 120 with a text for a toast.
                if (1 == brandListEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(119);
                    message.obj = brandListEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(120);
                    message.obj = brandListEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String s) {
                Message message = getHandler().obtainMessage(120);
                message.obj = s;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Every event of this type, whatever its content, is logged and turned into code 1008, which
     * closes the screen.
     */
    public void onEventMainThread(EventBusEntity event) {

        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        stringList = new ArrayList<>();
        fan = new ArrayList<>();
        brandsListView = findViewById(R.id.listview_brand_list);
        mTitleView = findViewById(R.id.title_brand_list);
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

        adapter = new MyAdapter(this);
        brandsListView.setAdapter(adapter);

    }

    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting defers the refilter to the next handler turn instead of running it
                // inside the watcher callback.
                myhandler.post(eChanged);
            }
        });
    }

    /**
     * Appends to fan each brand whose name, or the PingYinUtil conversion of it, contains key,
     * then one fixed trailing entry. An empty key matches every brand because String.contains("")
     * is true. With brands A, B and C and empty text, fan becomes A, B, C plus the trailing entry,
     * four rows. With no match it holds only the trailing entry.
     */
    private void getmDataSub(List<BrandListA2Entity.ObjEntity.BrandListEntity> list, String key) {
        int s = list.size();

        for (int i = 0; i < s; i++) {
            if (list.get(i).getBrandName().contains(key) || PingYinUtil.getPingYin(list.get(i).getBrandName()).contains(key)) {

                fan.add(list.get(i).getBrandName());

            }
        }
        fan.add("其他品牌");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the text fires afterTextChanged, so coming back to this screen reposts eChanged
        // and shows the unfiltered list again.
        searchEt.setText("");
    }

    /**
     * Rebuilds fan from stringList with the current search text; called for code 119 after a new
     * list has been stored.
     */
    public void load_brand() {
        fan.clear();
        adapter.notifyDataSetChanged();
        getmDataSub(stringList, searchEt.getText().toString());

        adapter.notifyDataSetChanged();


    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Sent by onEventMainThread.
            case 1008:

                finish();
                break;
            case 120:
                ToastUtil.show(TvListA2Activity.this, String.valueOf(msg.obj));
                break;
            case 119:
                BrandListA2Entity brandListEntitya2 = (BrandListA2Entity) msg.obj;
                // Replaces the whole brand list, then rebuilds the visible rows from it with the
                // current search text.
                stringList = brandListEntitya2.getObj().getBrandList();


                load_brand();

                break;
            // Returns the created device's brand as "deviceName" with result code 1009 to the
            // caller, then closes.
            case 123:
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                Intent countIntent = new Intent(TvListA2Activity.this, FanLearnActivity.class);
                countIntent.putExtra("deviceName", addChildDeviceEntity.getObj().getDeviceBrand());
                setResult(1009, countIntent);
                finish();
                break;

            case 21:
                AddChildDeviceEntity addChildDevice = (AddChildDeviceEntity) msg.obj;
                // Only a device id of "003" is handled. It opens fan matching in state "0" with
                // the new device's id and brand, passes on ziId, and closes this screen. Other ids
                // do nothing.
                switch (addChildDevice.getObj().getDeviceId()) {
                    case "003":
                        Intent intent2 = new Intent(TvListA2Activity.this, FanMatchA2Activity.class);
                        intent2.putExtra("fanStateTag", "0");
                        intent2.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent2.putExtra("fanName", addChildDevice.getObj().getDeviceBrand().toString());
                        intent2.putExtra("id", addChildDevice.getObj().getId().toString());
                        startActivity(intent2);
                        finish();
                        break;

                }
                break;


        }
    }


    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {

            // The count includes the trailing entry, so it is at least 1 once fan has been built.
            return fan.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the brand name; the click handling reads
            // names from fan.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled through convertView. The text and click listener are set again
                // on every call, so a reused row takes on the current position's brand.
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);

            }
            TextView name = convertView.findViewById(R.id.name);
            if (position != fan.size()) {
                name.setText(fan.get(position));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-empty "nameTag" extra selects edit mode, an empty one add mode. The
                    // extra must be present, since toString is called on it.
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                        //修改
                        if(position == fan.size() -1){
                            showModifyPop(0, 0);
                            return;
                        }
                        updateConnDevice(fan.get(position));


                    } else {
                        //添加
                        if (position == fan.size() - 1) {
                            showModifyPop(0, 0);
                            return;
                        }

                        // Finds the brand id by name in stringList, taking the first brand with an
                        // equal name. If none matches, the match screen starts without a "brandId"
                        // extra.
                        Intent intent1 = new Intent(TvListA2Activity.this, FanMatchA2Activity.class);
                        String brandName = fan.get(position);
                        for (BrandListA2Entity.ObjEntity.BrandListEntity brand : stringList) {
                            if (brandName.equals(brand.getBrandName())) {
                                intent1.putExtra("brandId", brand.getBrandId().toString());
                                break;
                            }
                        }
                        startActivity(intent1);

                    }

                }
            });

            return convertView;
        }

        private void updateConnDevice(String deviceBrand) {


        }

        /**
         * Opens a dialog for a brand name, limited to 10 ems, that cannot be dismissed by
         * cancelling. Only a callback with type 1 acts on the name. In edit mode it goes to
         * updateConnDevice. In add mode an empty name is rejected with a toast, otherwise it goes
         * to addChildDevice as device type "003".
         */
        public void showModifyPop(final int adapterPosition, final int index) {
            ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(TvListA2Activity.this, new Callback1() {
                @Override
                public void callback(int type, String name) {
                    if (type == 1) {
                        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
                            //修改
                            updateConnDevice(name);


                        } else {
                            //添加
                            if (TextUtils.isEmpty(name)) {
                                ToastUtil.show(TvListA2Activity.this, "品牌不能为空");
                                return;
                            }
                            addChildDevice(getIntent().getExtras().get("ziId").toString(), "003", name);

                        }
                    }
                }
            });
            confirmNameDialog.setMaxEms(10);
            confirmNameDialog.setHintName(R.string.Enter_brand_name);
            confirmNameDialog.setContent(R.string.Brand_name);
            confirmNameDialog.setCancleBtn(R.string.cancel);
            confirmNameDialog.setSureBtn(R.string.sure);
            // Forces the user to leave through the dialog's own buttons, so the callback decides
            // the outcome.
            confirmNameDialog.setCancelable(false);
            confirmNameDialog.show();
        }


        /**
         * Called from the add-mode branch of showModifyPop with the ziId extra, device type "003"
         * and the typed name.
         */
        private void addChildDevice(String ziId, String deviceType, String deviceBrand) {


        }
    }
}
