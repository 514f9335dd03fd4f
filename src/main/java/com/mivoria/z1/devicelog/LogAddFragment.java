/*
 * Shows records as date groups in a RecyclerView with paging, requested through getListMessage.
 * onCreateView inflates the layout, binds a LogAdapter to the shared group list and loads page 1
 * only when the device reports a network connection. Reaching the end of the list advances page
 * and requests again in append mode. UIHandle forwards handler messages to callBackUiThread, which
 * passes list batches to onSuccess. onSuccess removes records already shown, rebuilds or extends
 * the groups keyed by the first ten characters of createDate, and resets the paging flags.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogAddFragment extends BaseFragment {
    private View view;
    private RelativeLayout mNoRecord;
    /**
     * Current page number; starts at 1, is incremented only by onLoadMore and is compared with
     * msg.arg1 for each list message.
     */
    private int page = 1;

    private LogAdapter mLogAdapter;
    /**
     * The same instance is given to LogAdapter, so it is mutated in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    /**
     * The group currently being filled; in append mode it is usually the last entry of
     * mDatasRercord.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
    /**
     * 1000001 makes onSuccess rebuild all groups; any other value appends. onSuccess resets it to
     * -1, so a batch not preceded by a new request is appended.
     */
    private int DATA_TYPE;
    private boolean isLoadMore;
    private boolean isRefresh;
    private LoadMoreRecyclerView mLogRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_state_log, container, false);
        initView(view);
        initListener();
        // Set before the first load so the first batch rebuilds the groups.
        DATA_TYPE = 1000001;
        loadListViewData(page);
        return view;
    }

    /**
     * Passes the field page rather than i; the two are equal at the only call, in onCreateView.
     * With no connection nothing is requested.
     */
    private void loadListViewData(int i) {
        //判断是否有网络
        boolean networkConnected = DensityUtil.isNetworkConnected(getContext());
        if (networkConnected) {
            getListMessage(page);
        }
    }

    private void initView(View view) {
        mLogRecycler = view.findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager0 = new RecyclerViewNoBugLinearLayoutManager(getContext());
        mLinearLayoutManager0.setOrientation(RecyclerView.VERTICAL);
        mLogRecycler.setLayoutManager(mLinearLayoutManager0);
        mDatas = new ArrayList<>();
        // The adapter keeps a reference to mDatasRercord, so clearing or adding groups needs a
        // notify call afterwards.
        mLogAdapter = new LogAdapter(getContext(), mDatasRercord);
        mNoRecord = view.findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request and never rolled back. The flag blocks
                // further requests until onSuccess clears it, which happens whenever a batch
                // reaches it.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    DATA_TYPE = 1000002;
                    // Calls getListMessage directly, so the connectivity check in loadListViewData
                    // does not apply to later pages.
                    getListMessage(page);
                }
            }
        });
    }


    /**
     * 此方法用于更新ui操作
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // Codes other than 49, 55 and 56 are ignored.
        switch (msg.what) {
            case 49://日志列表
                // arg1 is compared with page: page 3 with arg1 2 shows a toast and skips
                // onSuccess, leaving isLoadMore true so onLoadMore requests nothing more. Page 2
                // with arg1 2 is processed.
                int recordCount = msg.arg1;
                if (msg.obj == null || page > recordCount) {
                    Toast.makeText(getContext(),"我是有底线的",Toast.LENGTH_LONG).show();
                } else {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                }

                break;
            case 55:
                // Clears every group; the adapter shares this list, so it is notified immediately.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
            case 56:
                // msg.obj must be a String or the cast throws ClassCastException.
                String obj = (String) msg.obj;
                ToastUtil.show(getContext(), obj);
                break;
        }
    }

    /**
     * 后台返回数据
     *
     * @param list
     */
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> list) {
        // Drops from the batch each record whose id is already shown, editing the message's list
        // in place. m-- re-examines the slot that the next element shifted into, so a batch [a, a,
        // b] checked against shown id a becomes [b].
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String id1 = mDatasRercord.get(i).get(j).getId();
                for (int m = 0; m < list.size(); m++) {
                    if (list.get(m).getId().equals(id1)) {
                        list.remove(list.get(m));
                        m--;
                    }
                }
            }
        }
        if (list.size() > 0) {
            // Group key: the first ten characters of createDate; a shorter string makes substring
            // throw StringIndexOutOfBoundsException.
            String category = list.get(0).getCreateDate().substring(0, 10);
            // && binds tighter than ||, so the batch is processed when there are no groups yet, or
            // when the first group is non-null and its first id differs from the batch's first id.
            // A batch starting with the record already at the top is ignored.
            if (mDatasRercord.size() == 0 || mDatasRercord.get(0) != null && list != null
                    && list.size() > 0 && !list.get(0).getId().equals(mDatasRercord.get(0).get(0).getId())) {
                // Rebuild: with dates A, A, B the loop yields [[r0, r1], [r2]], the last group
                // being added because i reached the last index. With all dates equal, the single
                // group is added once its size equals the batch size.
                if (DATA_TYPE == 1000001) {
                    isRefresh = false;
                    mDatas = new ArrayList<>();
                    mDatasRercord.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCreateDate().substring(0, 10).toString().equals(category)) {
                            mDatas.add(list.get(i));
                        } else {
                            category = list.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(list.get(i));
                        }
                        if (mDatas.size() == list.size()) {
                            mDatasRercord.add(mDatas);
                        } else if (i == list.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }
                } else {
                    isLoadMore = false;
                    // When the batch starts on the same date as the last shown record, that group
                    // keeps growing in place. Each new date then opens a group that is added
                    // before it is filled.
                    if (mDatas != null && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(category)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreateDate().substring(0, 10).toString().equals(category)) {
                                mDatas.add(list.get(i));
                            } else {
                                category = list.get(i).getCreateDate().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatasRercord.add(mDatas);
                                mDatas.add(list.get(i));
                            }
                        }
                    } else {
                        // A different first date starts a new group straight away.
                        mDatas = new ArrayList<>();
                        mDatasRercord.add(mDatas);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreateDate().substring(0, 10).toString().equals(category)) {
                                mDatas.add(list.get(i));
                            } else {
                                category = list.get(i).getCreateDate().substring(0, 10).toString();
                                mDatas = new ArrayList<>();
                                mDatasRercord.add(mDatas);
                                mDatas.add(list.get(i));
                            }
                        }
                    }
                    // Identity check: a group list appearing at both index 0 and index 1 is
                    // removed from index 1 so it is not listed twice.
                    if (mDatasRercord.size() >= 2) {
                        if (mDatasRercord.get(0) == mDatasRercord.get(1)) {
                            mDatasRercord.remove(1);
                        }
                    }

                }

                mLogAdapter.notifyDataSetChanged();
            }
        }
        // Reached whether or not any record survived deduplication.
        isRefresh = false;
        isLoadMore = false;
        DATA_TYPE = -1;

    }

    private void getListMessage(final int  page) {

    }

    private static class UIHandle extends Handler {

        WeakReference<LogAddFragment> weakReference;

        /**
         * Holds the fragment only weakly, so a pending message does not keep it from being garbage
         * collected.
         */
        public UIHandle(LogAddFragment activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The implicit Handler() super constructor binds to the creating thread's Looper, so
            // messages run there. callBackUiThread updates views, so that thread must be the main
            // thread.
            weakReference.get().callBackUiThread(msg);
        }
    }

    private void initListener() {

    }
}
