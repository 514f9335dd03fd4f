/*
 * Loads the security log from the server in pages and shows it grouped by day. Requests go to
 * selectSafetyLog with startNo as an offset. Replies become Message objects with what 49 (a list),
 * 50 (an error text) or 19 (log cleared) and are handed to callBackUiThread, which dismisses the
 * loading dialog and updates the view. onSuccess drops entries already shown and splits the rest
 * by the first ten characters of createDate into day lists inside mDatasRercord, which
 * SafeLogAdapter displays. DATA_TYPE marks a reply as first load (1000001) or load-more (1000002).
 */
package com.mivoria.z1.fragment.message;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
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

public class SafeMessageActivity extends BaseActivity {

    private LoadMoreRecyclerView mLogRecycler;
    private LoadingDialog mLoadingDialog;
    /**
     * The day group being filled; after a merge it is the last group in mDatasRercord, which lets
     * a load-more page add same-day entries to it.
     */
    private List<SafeLogEntity.DataBean> mDatas;
    private SafeLogAdapter mLogAdapter;
    private RelativeLayout mNoRecord;
    private TitleView mTitleView;
    /**
     * Offset sent as startNo: 0 for the first load, then 20, 40 and so on; resetLoadMore steps it
     * back when a load-more fails.
     */
    private int page = 0;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Passed by reference to SafeLogAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord = new ArrayList<>();
    private int DATA_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
        initView();
        // Set after initView and before the request, so the first reply is merged as a fresh load.
        DATA_TYPE = 1000001;
        loadListViewData(page);

    }

    /**
     * 数据获取
     */
    private void loadListViewData(int curpage1) {
        // With no network only a toast is shown and no dialog is opened.
        if (DensityUtil.isNetworkConnected(this)) {
            selectSafetyLog(curpage1);
        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }

    /**
     * 获取安防日志
     */
    private void selectSafetyLog(int curpage) {
        // Each call opens a new dialog and overwrites mLoadingDialog, so only the most recent one
        // is dismissed by the reply handlers.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        String url = "safety/selectSafetyLog?";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("viewFlag", "1");
        hashMap.put("startNo", curpage + "");
        netWorkUtil.requestPostByAsynew(url, hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectSafetyLog", "ShareDeviceActivity onSuccess()" + respone);
                SafeLogEntity jsonEntity = JSON.parseObject(respone, SafeLogEntity.class);
                // flag 1 means success and sends the entry list as what 49; any other flag sends
                // the server's msg text as what 50, the same path as a network failure.
                if (1 == jsonEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(49);
                    msg.obj = jsonEntity.getObj();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(50);
                    msg.obj = jsonEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(50);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(linearLayoutManager);
        mDatas = new ArrayList<>();
        mLogAdapter = new SafeLogAdapter(this, mDatasRercord);
        mNoRecord = findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // isLoadMore stops overlapping load-more requests. It is cleared when a page is
                // handled, and reset together with page when a request fails or brings no list.
                if (!isLoadMore) {
                    isLoadMore = true;
                    // Advancing before the request means a failed request must undo this step,
                    // which resetLoadMore does.
                    page += 20;
                    DATA_TYPE = 1000002;
                    selectSafetyLog(page);
                }
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_device_log);
        mTitleView.setHead(R.string.safe_device_log);
        // The starting intent must carry extras with an isOwner value; missing extras throw here.
        // Only the value "1" shows the clear button.
        if (getIntent().getExtras().get("isOwner").toString().equals("1")) {
            mTitleView.setHeadFuntionTxt("清除");
        } else {
            mTitleView.setHeadFuntionTxtGone();
        }
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                clearSafetyLog();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    /**
     * 清除安防日志
     */
    private void clearSafetyLog() {
        // Clearing sends no parameters; on flag 1 the reply becomes what 19, otherwise what 50.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> hashMap = new HashMap<>();
        String url = "safety/clearSafetyLog?";
        netWorkUtil.requestPostByAsynew(url, hashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("clearSafetyLog", "ShareDeviceActivity onSuccess()" + respone);
                SafeLogEntity jsonEntity = JSON.parseObject(respone, SafeLogEntity.class);
                int flag = jsonEntity.getFlag();
                if (flag == 1) {
                    Message msg = getHandler().obtainMessage(19);
                    msg.obj = jsonEntity.getObj();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(50);
                    msg.obj = jsonEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(50);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 49:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // A null list means nothing came back: on the first load this shows the empty view
                // and hides the clear button; on a load-more it only rolls page back.
                if (msg.obj != null) {
                    List<SafeLogEntity.DataBean> list = (List<SafeLogEntity.DataBean>) msg.obj;
                    onSuccess(list);
                } else {
                    if (DATA_TYPE == 1000001) {
                        mNoRecord.setVisibility(View.VISIBLE);
                        mTitleView.setHeadFuntionTxtGone();
                    }
                    resetLoadMore();
                }

                break;
            case 19:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The local day groups are dropped only after the server confirms the clear.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                mNoRecord.setVisibility(View.VISIBLE);
                mTitleView.setHeadFuntionTxtGone();
                break;
            case 50:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj must be a String here; both request paths put the msg text or the
                // failure message in it.
                ToastUtil.show(this, (String) msg.obj);
                resetLoadMore();
                break;
            default:
                break;
        }
    }

    /**
     * 更新View
     */
    private void onSuccess(List<SafeLogEntity.DataBean> list) {
        //过滤之前数据
        for (int a = 0; a < mDatasRercord.size(); a++) {
            for (int b = 0; b < mDatasRercord.get(a).size(); b++) {
                String id = mDatasRercord.get(a).get(b).getId();
                for (int c = 0; c < list.size(); c++) {
                    if (list.get(c).getId().equals(id)) {
                        list.remove(list.get(c));
                    }
                }
            }
        }
        //插入数据
        if (list.size() > 0) {
            // compareDate starts as the date part of the first remaining entry and moves on each
            // time the date changes while grouping.
            String compareDate = list.get(0).getCreateDate().substring(0, 10);
            // If groups already exist and the page starts with the same id as the first shown
            // entry, the page is treated as already displayed and nothing is merged.
            if (mDatasRercord.size() != 0 && (mDatasRercord.get(0) == null || list == null || list.size() <= 0
                    || list.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {
                // A first load rebuilds mDatasRercord. Worked through for dates A, A, B: entries 0
                // and 1 go into one group, entry 2 closes it and starts a new group, and the last
                // index adds that group, giving [[0, 1], [2]].
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCreateDate().substring(0, 10).toString().equals(compareDate)) {
                            mDatas.add(list.get(i));
                        } else {
                            compareDate = list.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(list.get(i));
                        }
                        // When every entry shares one date, the group reaches list.size(); it is
                        // added here and continue skips the last-index add, so it is not added
                        // twice.
                        if (mDatas.size() == list.size()) {
                            mDatasRercord.add(mDatas);
                            continue;
                        }
                        if (i == list.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }
                } else {
                    isLoadMore = false;
                    // mDatas must be non-empty here. If its last entry has the page's first date,
                    // same-day entries are appended to that group, which is already in
                    // mDatasRercord, and each new date starts a group that is added at once: last
                    // group A plus a page of A, B gives A grown by one and a new group [B].
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(compareDate)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreateDate().substring(0, 10).toString().equals(compareDate)) {
                                mDatas.add(list.get(i));
                            } else {
                                compareDate = list.get(i).getCreateDate().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatas.add(list.get(i));
                                mDatasRercord.add(mDatas);
                            }
                        }
                    } else {
                        // Otherwise an empty group is added first and filled as the loop runs,
                        // with later dates opening new groups the same way.
                        mDatas = new ArrayList<>();
                        mDatasRercord.add(mDatas);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreateDate().substring(0, 10).toString().equals(compareDate)) {
                                mDatas.add(list.get(i));
                            } else {
                                compareDate = list.get(i).getCreateDate().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatas.add(list.get(i));
                                mDatasRercord.add(mDatas);
                            }
                        }
                    }
                }
                // Compares by identity and drops a second group that is the very same list as the
                // first, so one day isn't shown twice.
                if (mDatasRercord.size() >= 2 && mDatasRercord.get(0) == mDatasRercord.get(1)) {
                    mDatasRercord.remove(1);
                }
                mLogAdapter.notifyDataSetChanged();
            }
            isRefresh = false;
            isLoadMore = false;
            // -1 is neither case; the next load-more sets 1000002 before its request.
            DATA_TYPE = -1;
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } else {
            // An empty page after filtering clears the load-more flag but keeps page advanced, so
            // the next load-more asks for the following offset.
            isLoadMore = false;
        }
    }

    /**
     * Only steps back when a load-more was pending: with page at 40, a failure returns it to 20 so
     * the next load-more asks for 40 again; a failed first load leaves page at 0.
     */
    private void resetLoadMore() {
        if (isLoadMore) {
            isLoadMore = false;
            page -= 20;
        }
    }

}
