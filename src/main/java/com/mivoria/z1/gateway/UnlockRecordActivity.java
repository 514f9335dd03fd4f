/*
 * Shows a device's unlock records as a paged list grouped by day, loaded from one of two server
 * endpoints depending on whether the launching intent carries a "deviceModel" extra. Either
 * request handler parses the reply and passes a result message straight to callBackUiThread.
 * Message 49 carries one page of records and the total page count, and message 50 carries an error
 * text. Records are deduplicated and split into per-day lists in mDatasRercord, which the adapter
 * displays. The page, isLoadMore and DATA_TYPE fields decide whether a reply replaces the list or
 * is appended to it, and they let a failed load-more be retried.
 */
package com.mivoria.z1.gateway;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.LockLogEntity;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnlockRecordActivity extends BaseActivity {

    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * The day group currently being filled; in append mode new records from the same day are added
     * to it in place.
     */
    private List<LockLogEntity.DataBean.RecordsBean> mDatas;
    private LockLogAdapter mLogAdapter;
    private RelativeLayout mNoRecord;
    /**
     * One-based page number of the last page requested; it goes up on load-more and goes back down
     * when that load fails.
     */
    private int page = 1;
    /**
     * Per-day groups backing the adapter. The adapter receives this same list instance, so it is
     * cleared and added to rather than reassigned.
     */
    private List<List<LockLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    private RelativeLayout ll_no_record;
    private boolean isRefresh;
    /**
     * True while a load-more request is in flight; it keeps onLoadMore from firing a second
     * request for the next page.
     */
    private boolean isLoadMore;
    /**
     * 1000001 means the next result replaces the list, 1000002 means it is appended, and -1 is set
     * once a page has been applied.
     */
    private int DATA_TYPE;

    /**
     * Parses a JSON array string into a list of clz with fastjson.
     */
    private <T> List<T> jsonToList(String jsonString, Class<T> clz) {
        return JSONArray.parseArray(jsonString, clz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_log);
        initView();
        initListener();
        // Replace mode is set for the first page; initView has already created the adapter and
        // recycler that the result will fill.
        DATA_TYPE = 1000001;
        initLoadDialog();
        loadListViewData(page);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Both request methods build messages 49 and 50; 56 shows its text as a toast and 55
        // empties the grouped list.
        switch (msg.what) {
            case 49:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // arg1 holds the server's total page count, so a requested page above it means no
                // more data.
                int pages = msg.arg1;
                // An empty first page shows the no-record view; past the last page only an
                // end-of-list toast is shown.
                if (msg.obj == null || page > pages) {
                    if (page == 1) {
                        ll_no_record.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, "我是有底线的", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ll_no_record.setVisibility(View.GONE);
                    onSuccess((List<LockLogEntity.DataBean.RecordsBean>) msg.obj);
                }
                break;
            case 50:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Undoing the page increment means the next scroll asks for the same page again.
                if (isLoadMore) {
                    isLoadMore = false;
                    page = page - 1;
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 56:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 55:
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
        }
    }


    private void loadListViewData(int page) {
        if (DensityUtil.isNetworkConnected(this)) {
            // Requires intent extras; the presence of "deviceModel" selects the subset endpoint,
            // which also needs "ziId".
            if (getIntent().getExtras().get("deviceModel")!=null){
                subsetDoorLockRecords(page);
            }else{
                findDoorLockRecords(page);
            }
        }
    }

    private void initView() {
        ll_no_record = findViewById(R.id.ll_no_record);
        mTitleView = (TitleView) findViewById(R.id.title_unlock_record);
        mTitleView.clearBackGroud();
        mTitleView.setHead("开锁记录");
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        // vertical
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(manager);
        mDatas = new ArrayList<>();
        mLogAdapter = new LockLogAdapter(this, mDatasRercord);

        mNoRecord = (RelativeLayout) findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // Only one load-more at a time: the flag is cleared in onSuccess or on a failure
                // message.
                if (isLoadMore == false) {
                    isLoadMore = true;
                    page = page + 1;
                    DATA_TYPE = 1000002;
                    if (getIntent().getExtras().get("deviceModel")!=null){
                        subsetDoorLockRecords(page);
                    }else{
                        findDoorLockRecords(page);
                    }
                }
            }
        });
    }

    private synchronized void findDoorLockRecords(final int page) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", page + "");
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        // Sends pageNo and deviceId. The callbacks use obtainMessage only to create the Message,
        // which is then passed straight to callBackUiThread rather than posted through the
        // handler.
        netWorkUtil.requestGetByAsy("thirdDevice/findDoorLockRecords?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDoorLockRecords", "onSuccess()" + respone);
                LockLogEntity lockLogEntity = JSON.parseObject(respone, LockLogEntity.class);
                // A flag of 1 marks success; any other value forwards the server's msg text as a
                // failure.
                if (1 == lockLogEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(49);
                    msg.obj = lockLogEntity.getData().getRecords();
                    msg.arg1 = lockLogEntity.getData().getPages();
                    callBackUiThread(msg);
                } else {
                    Message message = getHandler().obtainMessage(50);
                    message.obj = lockLogEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(50);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }


    /**开锁记录*/
    private synchronized void subsetDoorLockRecords(final int page) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", page + "");
        // Besides pageNo, this endpoint takes fixed paging and type constants plus the ziId and
        // deviceId extras.
        params.put("pageSize", "20");//固定的 一页最大展示20个
        params.put("deviceType", "023");//固定的
        params.put("deviceModel","2");
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        netWorkUtil.requestGetByAsy("subset/doorLock/findDoorLockRecords?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDoorLockRecords", "onSuccess()" + respone);
                LockLogEntity lockLogEntity = JSON.parseObject(respone, LockLogEntity.class);
                if (1 == lockLogEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(49);
                    msg.obj = lockLogEntity.getData().getRecords();
                    msg.arg1 = lockLogEntity.getData().getPages();
                    callBackUiThread(msg);
                } else {
                    Message message = getHandler().obtainMessage(50);
                    message.obj = lockLogEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(50);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }


    private void initLoadDialog() {
        // The dialog is shown before the first request and is dismissed by either result message.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 加载数据的方法
     *
     * @param logEntities
     */
    private void onSuccess(List<LockLogEntity.DataBean.RecordsBean> logEntities) {
        // Drops incoming records already held in any group; this depends on the record type's
        // equals. Counting j downward keeps removals from shifting indices still to be checked.
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = logEntities.size() - 1; j >= 0; j--) {
                if (mDatasRercord.get(i).contains(logEntities.get(j))) {
                    logEntities.remove(logEntities.get(j));
                }
            }
        }
        isLoadMore = false;
        if (logEntities.size() > 0) {
            // The first ten characters of a record's time serve as its day key for grouping.
            String s = logEntities.get(0).getTime().substring(0, 10);
            // If groups exist and the new first record has the same id as the stored first record,
            // the page is treated as already shown and nothing changes.
            if (mDatasRercord.size() != 0 && (mDatasRercord.get(0) == null || logEntities == null
                    || logEntities.size() <= 0
                    || logEntities.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    // Splits the page into consecutive same-day runs. For keys A, A, B: r1 and r2
                    // fill one list; at r3 that list is stored and a new one starts with r3, and
                    // being the last index it is stored too, giving [[r1,r2],[r3]].
                    for (int i = 0; i < logEntities.size(); i++) {
                        if (logEntities.get(i).getTime().substring(0, 10).toString().equals(s)) {
                            mDatas.add(logEntities.get(i));
                        } else {
                            s = logEntities.get(i).getTime().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(logEntities.get(i));
                        }
                        // When every record shares one day, the single list is stored only once,
                        // when its size reaches the page size on the last iteration.
                        if (mDatas.size() == logEntities.size()) {
                            mDatasRercord.add(mDatas);
                        } else {
                            if (i == logEntities.size() - 1) {
                                mDatasRercord.add(mDatas);
                            }
                        }
                    }
                } else {
                    isLoadMore = false;
                    // If the previous page's last group has the same day as the new first record,
                    // those records continue that group, already in the adapter, and only later
                    // days open new groups.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getTime().substring(0, 10).equals(s)) {
                        for (int i = 0; i < logEntities.size(); i++) {
                            if (logEntities.get(i).getTime().substring(0, 10).toString().equals(s)) {
                                mDatas.add(logEntities.get(i));
                            } else {
                                s = logEntities.get(i).getTime().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatas.add(logEntities.get(i));
                                mDatasRercord.add(mDatas);
                            }
                        }
                    } else {
                        // Otherwise a new group is added first and then filled, with each change
                        // of day adding another group.
                        mDatas = new ArrayList<>();
                        mDatasRercord.add(mDatas);
                        for (int i = 0; i < logEntities.size(); i++) {
                            if (logEntities.get(i).getTime().substring(0, 10).toString().equals(s)) {
                                mDatas.add(logEntities.get(i));
                            } else {
                                s = logEntities.get(i).getTime().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatas.add(logEntities.get(i));
                                mDatasRercord.add(mDatas);
                            }
                        }
                    }

                    // When the first-record times of the first two groups compare equal with ==,
                    // the second group is removed; the last group is checked against the one
                    // before it in the same way.
                    if (mDatasRercord.size() >= 2) {
                        if (mDatasRercord.get(0).get(0).getTime() == mDatasRercord.get(1).get(0).getTime()) {
                            mDatasRercord.remove(1);
                        }
                        if (mDatasRercord.get(mDatasRercord.size() - 1).get(0).getTime() == mDatasRercord.get(mDatasRercord.size() - 2).get(0).getTime()) {
                            mDatasRercord.remove(mDatasRercord.size() - 1);
                        }
                    }
                }
                // The adapter reads mDatasRercord directly, so one full refresh covers both modes.
                mLogAdapter.notifyDataSetChanged();
            }
            isRefresh = false;
            isLoadMore = false;

            // After a page is applied, a later result that is not a first load goes to the append
            // branch, because -1 is not 1000001.
            DATA_TYPE = -1;
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

    }

    private void initListener() {

    }
}
