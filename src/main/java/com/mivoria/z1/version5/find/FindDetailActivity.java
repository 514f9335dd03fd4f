/*
 * Shows one of two server-fed article lists, picked by the "platform" intent extra, and opens a
 * tapped article in WebViewActivity. initView sets the title, starts the matching asynchronous
 * request, then wires up the RecyclerView. Both request callbacks parse the response into a
 * FindEntity and hand a Message to callBackUiThread. That method either refills the records list
 * shared with FindDetailAdapter and tells the adapter to redraw, or shows a toast.
 */
package com.mivoria.z1.version5.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.FindEntity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private String platform;
    private RecyclerView mRecyclerView;
    private FindDetailAdapter findDetailAdapter;
    /**
     * This exact list instance is passed to FindDetailAdapter, so it is only changed in place
     * (clear/addAll) and never reassigned; otherwise the adapter would keep drawing the old list.
     */
    private List<FindEntity.DataBean.RecordsBean> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        initView();
    }

    private void initView() {
        // The "platform" extra must be present. "latest" and "pdg" each choose a title and an
        // endpoint; any other value leaves the default title and starts no request, so the list
        // stays empty.
        platform = getIntent().getExtras().get("platform").toString();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTitleView = findViewById(R.id.title_find_detail);
        if (platform.equals("latest")) {
            mTitleView.setHead("最新发布");
            // The request is started before the adapter is attached. Its results reach the UI only
            // through callBackUiThread, which reads findDetailAdapter.
            getLatest();
        } else if (platform.equals("pdg")) {
            mTitleView.setHead("产品教程");
            getPdg();
        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                FindDetailActivity.this.finish();
            }
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });

        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads the same records list, so the refill in callBackUiThread followed by
        // notifyDataSetChanged is enough to update the rows.
        findDetailAdapter = new FindDetailAdapter(this, records);
        mRecyclerView.setAdapter(findDetailAdapter);
        findDetailAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                Intent intent = new Intent(FindDetailActivity.this, WebViewActivity.class);
                intent.putExtra("platform", "find");
                intent.putExtra("linkUrl", records.get(position).getLinkUrl());
                intent.putExtra("title", records.get(position).getTitle());
                startActivity(intent);
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 226 carries a parsed FindEntity and replaces the list; 158 carries a String that is
        // shown as a toast; any other code is ignored.
        switch (msg.what) {
            case 226:
                FindEntity findEntity = (FindEntity) msg.obj;
                // Clearing first makes each response replace the rows instead of appending to
                // them, so a repeated request does not duplicate entries.
                records.clear();
                records.addAll(findEntity.getData().getRecords());
                findDetailAdapter.notifyDataSetChanged();
                break;
            case 158:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }

    }

    private void getLatest() {
        NetWorkUtil instance = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<String, String>();
        // Both endpoints send the same query: current "0" and size "20".
        params.put("current", "0");
        params.put("size", "20");
        instance.requestGetByAsy("cms/article/more/latest?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String resp) {
                ToastUtil.i("getLatest", resp);
                FindEntity findEntity = JSON.parseObject(resp, FindEntity.class);
                // Only a flag of 1 counts as success. Any other flag sends the server's msg text
                // down the toast path instead.
                if (1 == findEntity.getFlag()) {
                    // The handler is only used to get a Message object; callBackUiThread is called
                    // directly from the callback rather than posted through the handler queue.
                    Message msg = getHandler().obtainMessage(226);
                    msg.obj = findEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = findEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String resp) {
                // On a transport failure, the callback's resp string itself becomes the toast
                // text.
                Message msg = getHandler().obtainMessage(158);
                msg.obj = resp;
                callBackUiThread(msg);
            }

        });
    }

    private void getPdg() {
        NetWorkUtil instance = NetWorkUtil.instans();
        Map<String, String> params = new HashMap<String, String>();
        params.put("current", "0");
        params.put("size", "20");
        // Identical to getLatest except for the endpoint path and the log tag.
        instance.requestGetByAsy("cms/article/more/pdg?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String resp) {
                ToastUtil.i("getPdg", resp);
                FindEntity findEntity = JSON.parseObject(resp, FindEntity.class);
                if (1 == findEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(226);
                    msg.obj = findEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = findEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String resp) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = resp;
                callBackUiThread(msg);
            }

        });
    }


}
