/*
 * Shows a searchable list of TV brands fetched from the server, grouped and indexed by the first
 * pinyin letter of each name. queryDeviceBrand posts the request, and a successful reply with flag
 * 1 reaches callBackUiThread as code 119. That step prepends an extra "其他" entry, converts the
 * names to SortModel rows, sorts them with PinyinComparator and installs a SortAdapter. After
 * that, the side bar jumps to the first row of a touched letter and the search box narrows the
 * rows through filterData. Codes 21, 123 and 1008 either open the next screen or return a result,
 * and each of them finishes this one.
 */
package com.mivoria.z1.device.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.DeviceListEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SideBar;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TvListActivity extends BaseActivity {

    private TitleView mTitleView;
    private ListView sortListView;
    private ClearEditText mClearEditText;
    private String ziId,rid;
    private TextView tv_below_et;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Full sorted list built in case 119; filterData always filters from this list, never from the
     * adapter's current rows, so clearing the search brings every brand back.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private EditText searchEt;
    private List<String> stringList;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list1);
        initView();
        queryDeviceBrand();
    }

    private void queryDeviceBrand() {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        final HashMap<String, String> param = new HashMap<>();
        // The device type sent here differs from the "004" passed on item clicks and matched in
        // case 21.
        param.put("deviceType", "006");
        netWorkUtil.requestPostByAsynew("zidevice/queryDeviceBrand?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceBrand", "ShareDeviceActivity onSuccess()" + respone);
                DeviceListEntity allDevice = JSON.parseObject(respone, DeviceListEntity.class);
                // Only flag 1 counts as success; any other flag shows the server's message through
                // code 120, and a transport failure shows the error text the same way.
                if (1 == allDevice.getFlag()) {
                    Message msg = getHandler().obtainMessage(119);
                    msg.obj = allDevice;
                    msg.arg1 = R.string.position ;
                    // callBackUiThread is called directly from the network callback instead of
                    // being sent through the handler.
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(120);
                    msg.obj = allDevice.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(120);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    // Any bus event closes this screen
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        Message msg1 = new Message();
        msg1.what = 1008;
        getHandler().sendMessage(msg1);
    }

    private void initView() {
        // The launching intent must carry a "ziId" extra, because get(...).toString() is called on
        // it without a null check; later clicks read the same extra again from the intent.
        ziId = getIntent().getExtras().get("ziId").toString();
        tv_below_et = findViewById(R.id.tv_below_et);
        searchEt = findViewById(R.id.et_search);
        stringList = new ArrayList<>();
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_tv_brand);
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
        // A non-empty "nameTag" extra hides the text below the search box; the extra must be
        // present, since toString() is called on it.
        if (!TextUtils.isEmpty(getIntent().getExtras().get("nameTag").toString())) {
            tv_below_et.setVisibility(View.GONE);
        }
        tv_below_et.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                addChildDevice(getIntent().getExtras().get("ziId").toString(), "004", "");
            }
        });
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letter touches before the brand list has loaded are ignored, because the adapter
                // is only created in case 119.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The list scrolls only when the adapter reports a row for that letter; -1 leaves
                // the list where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current, possibly filtered, rows, so the
                // brand is read from the adapter and not from SourceDateList.
                addChildDevice(getIntent().getExtras().get("ziId").toString(), "004", ((SortModel) adapter.getItem(position)).getName());
            }
        });

        // This uses the same view id as searchEt, so both fields refer to one search box.
        mClearEditText = (ClearEditText) findViewById(R.id.et_search);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 119:
                DeviceListEntity listEntity= (DeviceListEntity) msg.obj;
                // The server list replaces stringList, and "其他" is inserted at index 0 before
                // conversion, so it is sorted along with the real brands rather than pinned to the
                // top.
                stringList=listEntity.getObj();
                stringList.add(0,"其他");
                SourceDateList = filledData(stringList);
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(this, SourceDateList);
                sortListView.setAdapter(adapter);
                break;
            case 120:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 21:
                AddChildDeviceEntity obj1=(AddChildDeviceEntity) msg.obj;
                // Only a device id of "004" is handled; any other id leaves this screen open and
                // does nothing.
                switch (obj1.getObj().getDeviceId()){
                    case "004":
                        Intent intent1;
                        // The flag from AppIdUtil.isBaseZhiKong() chooses which control screen
                        // opens; both receive the same extras.
                        if (AppIdUtil.isBaseZhiKong()) {
                            intent1 = new Intent(this, DeviceControlByRoomActivity.class);
                        } else {
                            intent1 = new Intent(this, DeviceControlActivity.class);
                        }
                        intent1.putExtra("tvStateTag", "0");
                        intent1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        // An assist flag of "1" sends the assist brand as tvName with assistFlag
                        // "1"; any other value sends the device brand with assistFlag "0".
                        if(obj1.getObj().getAssistFlag().toString().equals("1")){
                            intent1.putExtra("tvName", obj1.getObj().getAssistBrand().toString());
                            intent1.putExtra("assistFlag", "1");
                        }else{
                            intent1.putExtra("tvName", obj1.getObj().getDeviceBrand().toString());
                            intent1.putExtra("assistFlag", "0");
                        }
                        intent1.putExtra("id", obj1.getObj().getId().toString());
                        startActivity(intent1);
                        // The close event is posted before this screen finishes; subscribers with
                        // onEventMainThread(EventBusEntity), such as the one above, answer it with
                        // code 1008 and finish.
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        finish();
                        break;
                }

                break;
            case 123:
                AddChildDeviceEntity obj=(AddChildDeviceEntity) msg.obj;
                // Returns the assist brand to the caller as "deviceName" under result code 1009
                // instead of starting a new screen.
                Intent intent =new Intent(this, TvControlActivity.class);
                intent.putExtra("deviceName",obj.getObj().getAssistBrand());
                setResult(1009,intent);
                finish();
                break;
            case 1008:
                finish();
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<String> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // An empty input list returns an empty result, so the adapter shows no rows.
        if(date.size()!=0){
            for (int i = 0; i < date.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i));
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i));
                // The sort letter is the upper-cased first pinyin character; for example, "abc"
                // gives "A", while a first character such as "3" fails the [A-Z] test and gives
                // "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }

        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Text typed before the brand list has loaded is ignored; the list is filtered on the next
        // change after case 119.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses SourceDateList itself rather than a copy, so the sort below
            // reorders that list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A name matches when it contains the text or when its pinyin starts with it; both
                // tests are case-sensitive, so "A" does not match a pinyin that starts with "a".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Results are sorted again before display so that the side bar's letter positions stay
        // valid for the filtered rows.
        adapter.updateListView(filterDateList);
    }

    private void addChildDevice(String ziid,String type,String brand){
    }

}
