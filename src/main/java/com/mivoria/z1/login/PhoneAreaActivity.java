/*
 * Shows a searchable, letter-indexed list of countries and their dialling area codes, and returns
 * the chosen one to the screen that opened it. onCreate builds the views and, when a network is
 * reported, posts a request; the reply reaches callBackUiThread as a Message, where code 119
 * refills SourceDateList through filledData and sorts it with pinyinComparator, and code 120 shows
 * a toast. Each edit of the search box runs filterData, which replaces filterDateList and hands it
 * to the adapter. A tap reads the row from whichever list the adapter is showing, builds an Intent
 * whose target class depends on the "type" extra, sets it as the result and finishes.
 */
package com.mivoria.z1.login;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AreaEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.homemanage.HomeGroupActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.login.SortAreaAdapter;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.mine.mydevice.ShareDeviceActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.view.SideAreaBar;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhoneAreaActivity extends BaseActivity {

    private SideAreaBar sideBar;
    private TextView dialog;
    private SortAreaAdapter adapter;
    private ClearEditText mClearEditText;
    private TitleView mTitleView;
    private ListView sortListView;
    private CharacterParser characterParser;
    /**
     * Backing list given to the adapter at construction; callBackUiThread refills this same
     * instance in place, so the adapter sees the new rows once notifyDataSetChanged is called.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private PinyinComparator pinyinComparator;
    /**
     * Null until the first text change; afterwards it is either a new list of matches or, for
     * empty search text, the very SourceDateList instance.
     */
    private List<SortModel> filterDateList;
    private String deviceType;
    private String rid;
    private EditText searchEt;
    private List<AreaEntity.DataBean> stringList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_brand_area);
        initView();
        // Without a connection no request is sent, so the list stays empty for this instance.
        if (DensityUtil.isNetworkConnected(UniKongApp.getActivity())) {
            getTelAreaCodes();
        }
    }

    private void getTelAreaCodes() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mapP = new HashMap<>();
        mapP.put("appId", DifferConstans.APPID_S);
        mapP.put("appSecret", DifferConstans.APPSECRET_S);
        // Neither callback touches views directly; each wraps its outcome in a Message from
        // getHandler() and passes it to callBackUiThread, which updates the list or shows a toast.
        instans.requestPostByAsynewApi("expose/getTelAreaCodes?", mapP, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTelAreaCodes", "onSuccess: " + result);
                AreaEntity entity = JSON.parseObject(result, AreaEntity.class);
                // A flag of 1 marks success; any other flag sends the server's message text down
                // the 120 path instead.
                if (1 == entity.getFlag()) {
                    // 119 carries the parsed entity. 120 carries the error text, which
                    // callBackUiThread shows as a toast.
                    Message msg = getHandler().obtainMessage(119);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(120);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure also takes the 120 path, so the raw failure text becomes the
                // toast.
                Log.i("getTelAreaCodes", "onSuccess: " + result);
                Message msg = getHandler().obtainMessage(120);
                msg.obj =result;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * Logs the event's message and posts code 1008 to the activity handler; nothing else in the
     * event is read.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);
    }

    private void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        stringList = new ArrayList<AreaEntity.DataBean>();
        mTitleView = findViewById(R.id.title_brand_list);
        mTitleView.setHead("选择国家和地区");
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
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideAreaBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);


        // The adapter is assigned further down in initView, before any touch can arrive.
        // getPositionForSection gives the first row with that section letter, or -1 when no row
        // has it, in which case the list does not move.
        sideBar.setOnTouchingLetterChangedListener(new SideAreaBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Every branch calls getExtras(), so the activity expects extras carrying "type";
                // any value other than the five named ones falls back to LoginActivity.
                if (getIntent().getExtras().get("type").toString().equals("login")) {
                    intent = new Intent(PhoneAreaActivity.this, LoginActivity.class);
                } else if (getIntent().getExtras().get("type").toString().equals("register")) {
                    intent = new Intent(PhoneAreaActivity.this, RegisterActivity.class);
                } else if (getIntent().getExtras().get("type").toString().equals("forgetPw")) {
                    intent = new Intent(PhoneAreaActivity.this, ForgetPWActivity.class);
                } else if (getIntent().getExtras().get("type").toString().equals("shareDevice")) {
                    intent = new Intent(PhoneAreaActivity.this, ShareDeviceActivity.class);
                } else if (getIntent().getExtras().get("type").toString().equals("shareHome")) {
                    intent = new Intent(PhoneAreaActivity.this, HomeGroupActivity.class);
                } else {
                    intent = new Intent(PhoneAreaActivity.this, LoginActivity.class);
                }
                // The position indexes the list the adapter currently shows: the filtered list
                // once it holds entries, else the full list. The extra is the name, a space, a
                // plus sign and the code, so a name N with code 44 gives "N +44".
                if (filterDateList == null || filterDateList.size() == 0) {
                    intent.putExtra("phoneArea", SourceDateList.get(position).getName() + " +" + SourceDateList.get(position).getId());
                } else {
                    intent.putExtra("phoneArea", filterDateList.get(position).getName() + " +" + filterDateList.get(position).getId());
                }
                // The caller receives result code 286 together with the "phoneArea" extra in its
                // onActivityResult.
                setResult(286, intent);
                finish();
            }
        });
        adapter = new SortAreaAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.et_search);
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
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
                // Only a non-null, non-empty data list replaces the rows; otherwise whatever was
                // shown stays.
                stringList = ((AreaEntity) msg.obj).getData();
                if (stringList != null && stringList.size() != 0) {
                    SourceDateList.clear();
                    SourceDateList.addAll(filledData(stringList));
                    Collections.sort(SourceDateList, pinyinComparator);//根据a-z进行排序源数据
                    adapter.notifyDataSetChanged();
                }
                break;
            case 120:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;

        }
    }

    //为ListView填充数据
    private List<SortModel> filledData(List<AreaEntity.DataBean> date) {

        // Each entry becomes one SortModel holding the country name, the area code as its id, and
        // a section label used by the side bar and the comparator.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        if (date.size() != 0) {
            for (int i = 0; i < date.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).getCountryName());
                sortModel.setId(date.get(i).getAreaCode());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i).getCountryName());
                // The label is the upper-cased first character of the name's pinyin spelling, e.g.
                // a spelling starting with "z" gives "Z". When getCommonFlag is "1" the entry gets
                // the common-section label instead, regardless of its spelling.
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (date.get(i).getCommonFlag().equals("1")) {
                    sortModel.setSortLetters("常用");
                } else {
                    sortModel.setSortLetters(sortString.toUpperCase());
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
        // For empty text the field is pointed at SourceDateList itself, not a copy, so the sort
        // below reorders the source list too. Otherwise an entry matches when its name contains
        // the text or its pinyin spelling starts with it, compared case as typed.
        filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
                ) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // updateListView swaps the adapter's data for this list, which is why the click handler
        // indexes filterDateList while it has entries.
        adapter.updateListView(filterDateList);
    }
}
