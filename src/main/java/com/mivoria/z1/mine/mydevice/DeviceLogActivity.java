/*
 * Shows a device's log as a paged list of records grouped by calendar day; the groups are held in
 * mDatasRercord and drawn by LogAdapter. onCreate opens a loading dialog and asks for page 1, and
 * scrolling to the end raises page and asks for the next one. Results arrive as message 49, with
 * the records in obj and the page count in arg1. onSuccess then either rebuilds the groups on the
 * first load or merges the page into them on later loads. The title's function text is shown only
 * when the "isOwner" extra is "1".
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogActivity extends BaseActivity {
    private TitleView mTitleView;
    /**
     * 1000001 marks the first load, which rebuilds the groups; 1000002 marks a load-more page,
     * which is merged in; -1 means the last page has been handled.
     */
    private int DATA_TYPE;
    private RelativeLayout mNoRecord;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * The day group currently being filled. After onSuccess it is the last group added, so a later
     * page can extend it if it starts on the same day.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
    /**
     * One inner list per day, in arrival order. This is the list passed to LogAdapter, and each
     * change to it is followed by notifyDataSetChanged.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    private LogAdapter mLogAdapter;
    private LoadingDialog mLoadingDialog;
    /**
     * Set when a load-more request starts and cleared in onSuccess; scroll events that arrive in
     * between are dropped.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
        initView();
        // initLoadDialog must run before loadListViewData, because loadListViewData dismisses
        // mLoadingDialog when offline and would otherwise touch a null field.
        DATA_TYPE = 1000001;
        initLoadDialog();
        loadListViewData(page);
    }

    /**
     * 加载消息列表数据
     */
    private void loadListViewData(int page) {
        if (DensityUtil.isNetworkConnected(this)) {
            getListMessage(page);
        } else {
            // Offline, getListMessage is skipped, so the dialog is closed here instead of on
            // message 49.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 初始化对话框
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        mLogRecycler = (LoadMoreRecyclerView) findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(manager);
        mDatas = new ArrayList<>();
        mLogAdapter = new LogAdapter(this, mDatasRercord);
        mNoRecord = (RelativeLayout) findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    return;
                }
                isLoadMore = true;
                page++;
                DATA_TYPE = 1000002;
                getListMessage(page);
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_device_log);
        mTitleView.setHead(R.string.device_log);
        // The starting intent must carry an "isOwner" extra; with no extras or no such key, this
        // line throws a NullPointerException.
        String isOwner = getIntent().getExtras().get("isOwner").toString();
        if (isOwner.equals("1")) {
            mTitleView.setHeadFuntionTxt(R.string.clear);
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
                truncateListInfo();
            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 49:
                mLoadingDialog.dismiss();
                int totalPage = msg.arg1;
                // Example: with arg1 3 and page raised to 4 by a fourth scroll, onSuccess is
                // skipped and the end-of-list toast appears instead.
                if (msg.obj != null && page <= totalPage) {
                    List<DeviceLogEntity.DataBean.RecordsBean> records = (List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj;
                    onSuccess(records);
                } else {
                    Toast.makeText(DeviceLogActivity.this, "我是有底线的", Toast.LENGTH_LONG).show();
                }
                break;
            case 55:
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
            case 56:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    // 去除已显示的记录，再按日期（createDate 前 10 位）分组
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> records) {
        // Compares every incoming id against every record in every shown day group.
        for (int j = 0; j < mDatasRercord.size(); j++) {
            for (int i = 0; i < mDatasRercord.get(j).size(); i++) {
                String id = mDatasRercord.get(j).get(i).getId();
                for (int k = 0; k < records.size(); k++) {
                    if (records.get(k).getId().equals(id)) {
                        records.remove(records.get(k));
                    }
                }
            }
        }
        if (records.size() > 0) {
            // The first ten characters of createDate form the day key that all loops below
            // compare.
            String day = records.get(0).getCreateDate().substring(0, 10);
            // When groups already exist and the first incoming id equals the first shown id, the
            // page counts as already displayed: only the dialog closes and nothing is regrouped.
            if (mDatasRercord.size() != 0 && (mDatasRercord.get(0) == null || records == null || records.size() <= 0 || records.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {
                // Worked example with days A, A, B: r0 and r1 fill one group; B stores that group
                // and opens [r2]; the last index stores [r2] too, giving [[r0, r1], [r2]]. When
                // all records share one day, the size check stores the single group once, at the
                // last index.
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    for (int i = 0; i < records.size(); i++) {

                        if (records.get(i).getCreateDate().substring(0, 10).toString().equals(day)) {
                            mDatas.add(records.get(i));
                        } else {
                            day = records.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(records.get(i));
                        }

                        if (mDatas.size() == records.size()) {
                            mDatasRercord.add(mDatas);
                        } else if (i == records.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }

                    }
                } else {
                    isLoadMore = false;
                    // If the current group's last record falls on the same day as the page's first
                    // record, the page keeps filling that group, which is already in
                    // mDatasRercord. Each new day starts a group that is added at once.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(day)) {

                        for (int i = 0; i < records.size(); i++) {

                            if (records.get(i).getCreateDate().substring(0, 10).toString().equals(day)) {
                                mDatas.add(records.get(i));
                            } else {
                                day = records.get(i).getCreateDate().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatas.add(records.get(i));
                                mDatasRercord.add(mDatas);
                            }

                        }

                    } else {
                        // Otherwise a fresh group starts, each day change stores the finished
                        // group, and the group still open is stored after the loop.
                        mDatas = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {

                            if (records.get(i).getCreateDate().substring(0, 10).toString().equals(day)) {
                                mDatas.add(records.get(i));
                            } else {
                                day = records.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(records.get(i));
                            }

                        }
                        mDatasRercord.add(mDatas);
                    }

                    // Compares by identity, so only a second reference to the same list object at
                    // the head is removed.
                    if (mDatasRercord.size() >= 2) {
                        if (mDatasRercord.get(0) == mDatasRercord.get(1)) {
                            mDatasRercord.remove(1);
                        }
                    }
                }
                mLogAdapter.notifyDataSetChanged();
            }
            isRefresh = false;
            isLoadMore = false;
            // After -1, a later page handled here takes the merge path unless DATA_TYPE is set to
            // 1000001 again.
            DATA_TYPE = -1;
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } else {
            // When removing duplicates leaves nothing, only the load-more guard is released, so
            // scrolling can ask for the next page.
            isLoadMore = false;
            DATA_TYPE = -1;
        }
    }

    private void truncateListInfo() {

    }

    private void getListMessage(final int page) {
    }
}
