/*
 * Lets the user choose a system TV channel for a device from a searchable list sorted by pinyin,
 * then opens the learning screen for it. onCreate reads the intent and starts the
 * tvchannel/syslist request. Code 119 converts each result into a SortModel with a first letter,
 * sorts the models, and attaches a SortAdapter. The side bar jumps to a letter's first row, and
 * the search box filters SourceDateList into the adapter. Channels already listed in the intent's
 * dataList are refused on tap. Any EventBusEntity closes the screen.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SystemChannelEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.ClearEditText;
import com.mivoria.z1.version4.devicelist.PinyinComparator;
import com.mivoria.z1.version4.devicelist.SideBar;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChannelListActivity extends BaseActivity {

    private List<SystemChannelEntity.DataBean> stringList;
    private List<SortModel> SourceDateList;
    private ClearEditText mClearEditText;

    //get ziId in the intent
    private String ziId;

    private String id;

    private String rid;
    private String deviceType;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private ListView sortListView;
    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;

    private TitleView mTitleView;
    private List<HouseEntity.DataBean> dataList;


    /**
     * Any EventBusEntity, such as the one posted after a successful bind, is logged and turned
     * into code 1008, which callBackUiThread handles by finishing this screen.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list4);
        // A deviceType extra is required; a missing one makes toString throw a
        // NullPointerException before the view is built.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        initView();
        getTvChannelSysList();
    }


    //获取列表
    private void getTvChannelSysList() {
        NetWorkUtil netWork = NetWorkUtil.instans();
        HashMap<String, String> header = new HashMap<String, String>();
        // The request sends an empty header map; code 119 carries the parsed entity on success,
        // and code 120 carries an error string.
        netWork.requestGetByAsy("tvchannel/syslist?", header, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTvChannelSysList", "onSuccess()" + result);
                SystemChannelEntity entity = JSON.parseObject(result, SystemChannelEntity.class);
                // A flag of 1 means success; any other flag shows the server's msg text instead.
                if (1 == entity.getFlag()) {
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
            public void onFail(String e) {
                Message msg = getHandler().obtainMessage(120);
                msg.obj = e;
                callBackUiThread(msg);
            }
        });
    }

    //初始化
    private void initView() {
        // The channels the device already has, passed in by the caller; the tap handler
        // dereferences it, so a missing dataList extra throws a NullPointerException on the first
        // tap.
        dataList = (List<HouseEntity.DataBean>) getIntent().getSerializableExtra("dataList");
        // ziId is forwarded unchanged to ChannelLearnActivity; the extra must be present or
        // toString throws.
        ziId = getIntent().getExtras().get("ziId").toString();
        stringList = new ArrayList<>();
        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead("选择机顶盒频道");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ChannelListActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //列表尚未加载
                if (adapter == null) {
                    return;
                }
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
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                for (int i = 0; i < dataList.size(); i++) {
                    if (String.valueOf(dataList.get(i).getTvChannelName()).equals(((SortModel) adapter.getItem(position)).getName())) {
                        ToastUtil.show(ChannelListActivity.this, "该频道已设置完成，请设置其它频道！");
                        return;
                    }
                }
                // Only unbound channels reach this point; the learning screen receives the channel
                // id plus the id and deviceModel extras, both of which must be present.
                Intent intent = new Intent(ChannelListActivity.this, ChannelLearnActivity.class);
                intent.putExtra("tvChannelId", ((SortModel) adapter.getItem(position)).getId());
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceId", getIntent().getExtras().get("id").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                startActivity(intent);
            }
        });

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
        // The codes come from the list request (119 and 120) and from onEventMainThread (1008).
        switch (msg.what) {
            case 119:
                stringList = ((SystemChannelEntity) msg.obj).getData();

                // Rebuilding SourceDateList here also resets the search base, so filtering
                // afterwards works on the freshly loaded channels.
                SourceDateList = filledData(stringList);

                // 根据a-z进行排序
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(this, SourceDateList);
                sortListView.setAdapter(adapter);
                break;
            case 120:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Reached only through the handler message sent by onEventMainThread.
            case 1008:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SystemChannelEntity.DataBean> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // An empty response gives an empty list, and the adapter then shows nothing; a null list
        // would throw on size().
        if (date.size() != 0) {
            for (int i = 0; i < date.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(date.get(i).getName());
                sortModel.setId(date.get(i).getId());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i).getName());
                // Only the first pinyin character decides the section. The pinyin must be
                // non-empty, or substring throws.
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
        //列表尚未加载
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty query shows SourceDateList itself rather than a copy, so the sort below acts on
        // the source list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A model matches if its name contains the query anywhere or its pinyin starts
                // with it; for example, the query "卫视" matches every name containing those
                // characters.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
