/*
 * Shows a searchable list of air-conditioner brands and hands the tapped brand to
 * AddByHandActivity. load_brand fills two parallel lists from BrandList.arc, with a "全部品牌" row
 * placed first: arr holds the row labels and mGroupList holds each row's group_list. MyAdapter
 * draws the rows from arr. Each edit of the search box posts eChanged, which refills both lists
 * through getmDataSub with only the brands whose name or PingYinUtil.getPingYin form contains the
 * text. A tap copies the row's group_list and name into the static Device fields before starting
 * the next screen, and an EventBusEntity event closes the screen.
 */
package com.mivoria.z1.device.tv;

import com.mivoria.z1.version4.devicelist.SideBar;
import com.ds.remote.Device;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class AirListActivity extends BaseActivity {

    private ListView brandsListView;
    private EditText searchEt;
    private SideBar sideBar;
    private TitleView mTitleView;
    /**
     * Brand table set by load_brand; getmDataSub takes the name and group_list of a match from
     * here, at the index it matched in its own argument.
     */
    private List<Brand> list;
    /**
     * Parallel to arr: entry i is the group_list of the row labelled arr.get(i), and every fill
     * adds to both, so their sizes stay equal.
     */
    private List<String> mGroupList;
    public ArrayList<String> arr;
    public MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        initView();
        initListener();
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
        mGroupList = new ArrayList<String>();
        brandsListView = (ListView) findViewById(R.id.listview_brand_list);

        mTitleView = (TitleView) findViewById(R.id.title_brand_list);
        mTitleView.setHead(R.string.select_air_brand);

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
        sideBar = (SideBar) findViewById(R.id.side_bar);


        arr = new ArrayList<String>();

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
                // The rebuild is posted rather than run here, so it happens on a later pass of the
                // main loop and onResume can drop it with removeCallbacks.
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
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the brand; getView reads row labels from arr directly.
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
            //设置内容
            ((TextView) convertView.findViewById(R.id.name)).setText(arr.get(position));
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Both lists have the same size, so this holds for every shown row; if it did
                    // not, the static fields would keep the brand from an earlier tap.
                    if (position < mGroupList.size()) {
                        Device.tmp_group_list = mGroupList.get(position);
                        Device.tmp_brand = arr.get(position);
                    }
                    Intent intent = new Intent(v.getContext(), AddByHandActivity.class);
                    intent.putExtra("tmp_brand", Device.tmp_brand);
                    intent.putExtra("tmp_group_list", Device.tmp_group_list);
                    // The launching Intent must carry a ziId extra, since toString is called on it
                    // here.
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    Handler myhandler = new Handler();

    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            // Rebuilds both lists from a fresh BrandList using the current search text; the result
            // has no "全部品牌" row, which only load_brand adds.
            String str = searchEt.getText().toString();
            mGroupList.clear();
            arr.clear();
            BrandList bl = new BrandList();
            getmDataSub(bl.arc, str);
            adapter.notifyDataSetChanged();
        }
    };

    private void getmDataSub(List<Brand> b, String str) {

        int i = 0;
        int len = b.size();
        for (i = 0; i < len; i++) {
            // Case-sensitive substring match on the name or its PingYinUtil.getPingYin form; empty
            // text matches every brand, so clearing the box lists all brands.
            if (b.get(i).getName().contains(str) || PingYinUtil.getPingYin(b.get(i).getName()).contains(str)) {
                Brand br = list.get(i);
                arr.add(br.name);
                mGroupList.add(br.group_list);

            }
        }
    }

    public void onResume() {
        super.onResume();
        load_brand();
        // setText here fires the TextWatcher, which posts eChanged; removing that callback
        // straight after keeps the full list from load_brand, with its "全部品牌" row, instead of a
        // search result.
        searchEt.setText("");
        myhandler.removeCallbacks(eChanged);


    }

    public void load_brand() {
        mGroupList.clear();
        arr.clear();
        adapter.notifyDataSetChanged();
        BrandList bl = new BrandList();
        list = null;
        Brand br = new Brand();
        br.name = "全部品牌";
        list = bl.arc;
        StringBuilder sb = new StringBuilder();
        // Builds the group_list of the "全部品牌" row from every index 0 to 549, each followed by a
        // comma: "0,1,2,…,549,".
        for (int i = 0; i < 550; i++)
            sb.append(String.format("%d,", i));
        br.group_list = sb.toString();
        int i = 0;
        // The "全部品牌" row goes in at position 0, then each brand from list in order.
        arr.add(br.name);
        mGroupList.add(br.group_list);
        while (i < list.size()) {
            Brand b = list.get(i);
            arr.add(b.name);
            mGroupList.add(b.group_list);
            i++;
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    public void callBackUiThread(Message msg) {
        if (msg.what == 1008) {
            finish();
        }
    }

}
