/*
 * A brand picker for the sweeper device type "005". It fetches brand names from the server,
 * filters them by the search box, and lists them with a trailing "other brand" row. On start and
 * on every resume it posts a brand query, and the reply (119) replaces stringList and refills the
 * filtered list sweep that MyAdapter draws. Tapping a row, or confirming a typed name in the
 * dialog, goes one of two ways. With a non-empty "nameTag" extra it updates an existing connected
 * device's brand and returns it as result 1009. Otherwise it adds a child device and, on success,
 * opens SweepActivity.
 */
package com.mivoria.z1.device.tv;

import com.mivoria.z1.version4.devicelist.SideBar;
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
import com.mivoria.z1.device.sweep.SweepActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweepListActivity extends BaseActivity {
    private ListView brandsListView;

    private TitleView mTitleView;
    /**
     * Unused by the shown code; the full brand list lives in stringList instead.
     */
    private List<Brand> list;
    private List<String> mGroupList;
    private SideBar sideBar;
    private EditText searchEt;
    /**
     * Unfiltered brand names from the last successful query; filtering always reads from here into
     * sweep.
     */
    private List<String> stringList;

    /**
     * The filtered subset shown by the adapter, rebuilt from stringList on each search or reload.
     */
    public ArrayList<String> sweep;

    public MyAdapter adapter;

    Handler myhandler = new Handler();

    /**
     * Refilters against the current search text: clears sweep, re-adds matching brands from
     * stringList, then refreshes the list.
     */
    Runnable eChanged = new Runnable() {

        @Override
        public void run() {
            String str = searchEt.getText().toString();
            sweep.clear();
            getmDataSub(stringList, str);
            adapter.notifyDataSetChanged();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
        queryDeviceBrand();
    }

    private void queryDeviceBrand(){
        // Only deviceType "005" brands are requested; a reply with flag 1 becomes message 119
        // carrying the whole entity, and any other flag or a network failure becomes 120 with a
        // text shown as a toast.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("deviceType","005");
        NetWorkUtil.instans().requestPostByAsynew("zidevice/queryDeviceBrand?",map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + respone);
                DeviceListEntity deviceListEntity = JSON.parseObject(respone, DeviceListEntity.class);
                if (1 == deviceListEntity.getFlag()) {
                    // callBackUiThread is invoked directly here rather than through the handler,
                    // so the message is handled in whatever context this callback runs.
                    Message message = getHandler().obtainMessage(119);
                    message.obj = deviceListEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(120);
                    message.obj = deviceListEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msgs = getHandler().obtainMessage(120);
                msgs.obj = message;
                callBackUiThread(msgs);
            }
        });
    }

    /**
     * Any event of this type closes the screen: it is turned into message 1008, which
     * callBackUiThread handles by calling finish().
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);

    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);

        mGroupList = new ArrayList<String>();
        stringList = new ArrayList<String>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_sweep_brand);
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

        sideBar = (SideBar) findViewById(R.id.side_bar);
        // sweep must exist before the adapter is created, since getCount and getView read it
        // directly.
        sweep = new ArrayList<String>();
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
                // Each edit posts the refilter to the handler instead of filtering inline, so it
                // runs after the watcher returns.
                myhandler.post(eChanged);
            }
        });
    }


    /**
     * A brand matches if the raw string contains strs or its PingYinUtil form does, with no case
     * folding. An empty strs matches every entry, so with stringList ["A","B"] and an empty box
     * sweep becomes ["A","B"] and the list has 3 rows. Matches are appended, so callers clear
     * sweep first or get duplicates.
     */
    private void getmDataSub(List<String> mDataSubs, String strs) {
        int length = mDataSubs.size();
        for (int i = 0; i < length; i++) {
            if (mDataSubs.get(i).contains(strs) || PingYinUtil.getPingYin(mDataSubs.get(i)).contains(strs)) {
                sweep.add(mDataSubs.get(i));
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Together with onCreate, this means a fresh launch sends the brand query twice.
        queryDeviceBrand();
        // Clearing the box also fires the text watcher, which posts eChanged and refilters over
        // whatever stringList holds at that moment.
        searchEt.setText("");
    }


    /**
     * Shows the list filtered by the current search text.
     */
    public void load_brand() {
        sweep.clear();
        adapter.notifyDataSetChanged();
        // Filters with the current search text, so a reply arriving after the user typed still
        // shows only matching brands.
        getmDataSub(stringList, searchEt.getText().toString());
        adapter.notifyDataSetChanged();


    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 21:
                AddChildDeviceEntity addChild = (AddChildDeviceEntity)msg.obj;
                String deviceId = addChild.getObj().getDeviceId();
                // Only a returned deviceId of "005" leads anywhere; any other id leaves the screen
                // open with nothing shown.
                switch (deviceId) {
                    case "005":
                        Intent it = new Intent(SweepListActivity.this, SweepActivity.class);
                        it.putExtra("sweepStateTag", "0");
                        // Reads the "ziId" and id values as strings; the started SweepActivity
                        // gets sweepStateTag "0" and this screen then finishes.
                        it.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        it.putExtra("sweepName", addChild.getObj().getDeviceBrand().toString());
                        it.putExtra("id", addChild.getObj().getId().toString());//设备ID
                        startActivity(it);
                        finish();
                        break;
                }
                break;
            //链接
            case 123:
                // Reply of a successful updateConnDevice: the chosen brand goes back to the caller
                // as "deviceName" with result code 1009.
                AddChildDeviceEntity addChildDeviceEntity = (AddChildDeviceEntity) msg.obj;
                Intent it = new Intent(SweepListActivity.this, SweepActivity.class);
                it.putExtra("deviceName", addChildDeviceEntity.getObj().getDeviceBrand());
                setResult(1009, it);
                finish();
                break;
            case 1008:  //监听到关闭控制
                finish();
                break;
            case 120:
            case 22:
                ToastUtil.show(SweepListActivity.this, (String) msg.obj);
                break;
            case 119:
                // The new list replaces stringList wholesale, and load_brand rebuilds sweep from
                // it.
                DeviceListEntity deviceListEntity = (DeviceListEntity) msg.obj;
                stringList = deviceListEntity.getObj();
                load_brand();
                break;
        }
    }

    public void showModifyPop(int isStr, int initialNum) {
        ConfirmNameDialog dialog = new ConfirmNameDialog(SweepListActivity.this, new Callback1() {
            @Override
            public void callback(int what, String positioName) {
                // what == 1 is the confirm path; any other value leaves the dialog result unused.
                if (what == 1) {
                    //有传递值过来 添到已连接   没有传递值 添加到子设备
                    if(!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())){
                        updateConnDevice(positioName);
                    }else{
                        if (TextUtils.isEmpty(positioName)){
                            ToastUtil.show(SweepListActivity.this,"品牌不能为空");
                        }else{
                            subsetAdd(getIntent().getExtras().get("ziId").toString(), "005",positioName);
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
    //添加子设备
    private void subsetAdd(String ziId,String mType,String mCode){
        // The request map carries a fixed deviceModel "0" and the addressId held in
        // Constans.localAddAddressId, and is posted with an empty JSON body "{}". Flag 1 yields
        // message 21, anything else 22 with the server text.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceModel", "0");
        map.put("deviceType",mType);
        map.put("deviceBrand", mCode);
        map.put("ziId", ziId);
        map.put("addressId", Constans.localAddAddressId);
        NetWorkUtil.instans().requestPostByAsyBody("subset/add?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                AddChildDeviceEntity addChild = JSON.parseObject(respone, AddChildDeviceEntity.class);
                if (1 == addChild.getFlag()) {
                    Message message = getHandler().obtainMessage(21);
                    message.obj = addChild;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(22);
                    message.obj = addChild.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msgs = getHandler().obtainMessage(22);
                msgs.obj = message;
                callBackUiThread(msgs);
            }
        });
    }

    private void updateConnDevice(String mUnionCode){
        // Sends the current "ziId" and "id" extras plus the chosen brand.
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("id", getIntent().getExtras().get("id").toString());
        params.put("deviceBrand", mUnionCode);
        // Flag 1 posts 123, which hands the brand back to the device page; anything else only
        // shows the reason.
        NetWorkUtil.instans().requestPostByAsynew("zidevice/updateZiConnDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateConnDevice", "SweepListActivity onSuccess()" + respone);
                AddChildDeviceEntity entity = JSON.parseObject(respone, AddChildDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(123);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    ToastUtil.show(SweepListActivity.this, entity.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.show(SweepListActivity.this, message);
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

        public int getCount() {
            // One row more than sweep for the trailing "other brand" entry, so an empty filter
            // result still shows that row.
            return sweep.size() + 1;
        }

        /**
         * Returns the position itself, not the brand name.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled; the text and click listener below are reset on every bind so a
            // reused view never keeps an old position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.brandlist_listview_item, null);
            }

            TextView tvDescription = (TextView) convertView.findViewById(R.id.name);
            // Index sweep.size() is the extra last row; every lower index is a brand from sweep.
            if (position == sweep.size()) {
                tvDescription.setText("其他品牌");
            } else {
                tvDescription.setText(sweep.get(position));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //有传递值过来 添到已连接   没有传递值 添加到子设备
                    if(!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())){
                        // The last row opens the free-text dialog; any brand row sends that brand
                        // directly through the same nameTag choice used by showModifyPop.
                        if (position == sweep.size()) {
                            showModifyPop(0, 0);
                        } else {
                            updateConnDevice(sweep.get(position));
                        }
                    }else{
                        if (position == sweep.size()) {
                            showModifyPop(0, 0);
                        } else {
                            subsetAdd(getIntent().getExtras().get("ziId").toString(), "005",sweep.get(position));
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
