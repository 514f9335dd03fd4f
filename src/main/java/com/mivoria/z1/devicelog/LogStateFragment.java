/*
 * Shows log records fetched page by page from the device/log/page endpoint, grouped by calendar
 * day for LogAdapter. onCreateView starts the first page request, and the recycler's load-more
 * event requests the next page, with DATA_TYPE telling onSuccess whether to rebuild the groups or
 * extend them. Every response is packed into a Message and passed to callBackUiThread, which
 * detects the last page, reports errors, and otherwise hands the records to onSuccess. onSuccess
 * drops records whose id is already shown, splits the rest into runs of the same date, and the
 * adapter redraws from the shared mDatasRercord list.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.mine.mydevice.DeviceLogEntity;
import com.mivoria.z1.mine.mydevice.LogAdapter;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DateUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogStateFragment extends BaseFragment {


    private View view;

    private LoadMoreRecyclerView mLogRecycler;
    /**
     * 每组数据
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
    /**
     * 1000001 第一次加载 1000002 加载更多 -1 加载完成
     */
    private int  DATA_TYPE;
    private LoadingDialog mLoadingDialog;

    private LogAdapter mLogAdapter;
    private RelativeLayout mNoRecord;
    private int page = 1;
    /**
     * One inner list per day, in the order received. The adapter holds this exact list, so it is
     * changed in place and never replaced.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    /**
     * True while a load-more request is outstanding.
     */
    private boolean isLoadMore;
    private String logType = "";
    private String createDate;

    /**
     * logType filters the request; an empty value also makes onCreateView show the loading dialog.
     */
    public static LogStateFragment getInstance(String logType) {
        LogStateFragment fragment = new LogStateFragment();
        fragment.logType = logType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_state_log, container, false);
        initView(view);
        initListener();
        DATA_TYPE = 1000001;
        // The loading dialog is shown only when logType is empty and is dismissed once the
        // request has been handled, or at once when offline.
        if (logType.isEmpty()){
            initLoadDialog();
        }
        loadListViewData(page);
        return view;
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    /**
     * When offline, no request is sent and only the dialog is closed.
     */
    private void loadListViewData(int page) {
        if (DensityUtil.isNetworkConnected(getContext())) {
            getListMessage(page);
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

    }

    private void initListener() {

    }

    private void initView(View view) {
        mLogRecycler = view.findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager llm = new RecyclerViewNoBugLinearLayoutManager(getContext());
        // 1 = 垂直方向
        llm.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(llm);
        mDatas = new ArrayList<>();
        mLogAdapter = new LogAdapter(getContext(), mDatasRercord);
        mNoRecord = view.findViewById(R.id.ll_no_record);

        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignores scroll-end events while a request is outstanding; the flag is cleared
                // once the response has been handled.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    DATA_TYPE = 1000002;
                    getListMessage(page);
                }
            }
        });
    }

    /**
     * Codes: 49 is a page of records with the server's total in arg1, 50 an error text from the
     * server or network, 55 clears every group, and 56 shows a message.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 49:
                int total = msg.arg1;
                List<DeviceLogEntity.DataBean.RecordsBean> results = (List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj;
                // The end is reached when the page is empty or past total / 10 + 1: with total 35,
                // the last allowed page is 4. A load-more that ends here leaves isLoadMore set, so
                // no further load-more requests are sent.
                if (results.size() == 0 || page > total / 10 + 1) {
                    Toast.makeText(getContext(), "我是有底线的", Toast.LENGTH_LONG).show();
                    if (mDatasRercord.isEmpty()) {
                        mNoRecord.setVisibility(View.VISIBLE);
                    }
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    return;
                }
                onSuccess(results);
                break;
            case 50:
                ToastUtil.show(getContext(), (String) msg.obj);
                // A failed load-more steps page back, so the next scroll-end requests the same
                // page again.
                if (DATA_TYPE == 1000002) {
                    page--;
                }
                isLoadMore = false;
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 55:
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;

            case 56:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

        }
    }

    private void getListMessage(int page) {
        HashMap map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("page", page + "");
        // The host activity's intent must carry a ziId extra; the request asks for 20 records per
        // page.
        map.put("ziId", getActivity().getIntent().getExtras().get("ziId").toString());
        map.put("logType", logType);
        map.put("limit", "20");
        NetWorkUtil.instans().requestGetByAsy("device/log/page?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("getListState","onSuccess: "+page+respone);
                DeviceLogEntity logEntity = JSON.parseObject(respone, DeviceLogEntity.class);
                // A flag of 1 means success; anything else is routed as an error with the server's
                // message.
                if (1 == logEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 49;
                    message.obj = logEntity.getData().getRecords();
                    message.arg1 = logEntity.getData().getTotal();
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 50;
                    message.obj = logEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String e) {
                Message message = Message.obtain();
                message.what = 50;
                message.obj = e;
                callBackUiThread(message);
            }
        });
    }

    //先判断数据是否有重复 如果有则删除 没有则添加
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> results) {
        // Matching is by getId with equals. After a removal, stepping k back keeps the index on
        // the element that shifted into the removed slot.
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String stringId = mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k < results.size(); k++) {
                    if (results.get(k).getId().equals(stringId)) {
                        results.remove(results.get(k));
                        k--;
                    }
                }

            }
        }

        isLoadMore = false;
        if (results.size() > 0) {
            // Dates are compared as the first 10 characters of the formatted time, the yyyy-MM-dd
            // part; time starts as the first new record's date.
            String time = DateUtil.timeStamp2Date(String.valueOf(results.get(0).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0,10);

            // First load rebuilds all groups from scratch: records dated D1, D1, D2 give [[r0,
            // r1], [r2]], and the final group is added once, on the last index.
            if (DATA_TYPE == 1000001) {
                mDatas = new ArrayList<>();
                mDatasRercord.clear();
                for (int i = 0; i < results.size(); i++) {
                    String time2 = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                    if (time2.equals(time)) {
                        mDatas.add(results.get(i));
                    } else {
                        time = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                        mDatasRercord.add(mDatas);
                        mDatas = new ArrayList<>();
                        mDatas.add(results.get(i));
                    }
                    if (mDatas.size() == results.size()) {
                        mDatasRercord.add(mDatas);
                    } else {
                        if (i == results.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }
                }

            } else {
                isLoadMore = false;
                String time2;
                // Load more: if the open group's day matches the first new record, records of that
                // day join it in place, and each later day starts a group that is added to
                // mDatasRercord before it is filled.
                if (mDatas != null && DateUtil.timeStamp2Date(String.valueOf(mDatas.get(mDatas.size() - 1).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10).equals(time)) {
                    for (int i = 0; i < results.size(); i++) {
                        time2 = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                        if (time2.equals(time)) {
                            mDatas.add(results.get(i));
                        } else {
                            time = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                            mDatas = new ArrayList<>();
                            mDatasRercord.add(mDatas);
                            mDatas.add(results.get(i));
                        }
                    }

                } else {
                    // Otherwise the new records form fresh groups, each added when the day
                    // changes, with the last one added at the end.
                    mDatas = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        time2 = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                        if (time2.equals(time)) {
                            mDatas.add(results.get(i));
                        } else {
                            time = DateUtil.timeStamp2Date(String.valueOf(results.get(i).getCreateDate()), "yyyy-MM-dd HH:mm").substring(0, 10);
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(results.get(i));
                        }
                    }
                    if (mDatas.size() > 0) {
                        mDatasRercord.add(mDatas);
                    }
                }
                // Drops a second reference to the same group at index 1, so one group is not
                // listed twice.
                if (mDatasRercord.size() >= 2) {
                    if (mDatasRercord.get(0) == mDatasRercord.get(1)) {
                        mDatasRercord.remove(1);
                    }
                }

            }

            mLogAdapter.notifyDataSetChanged();
            isLoadMore = false;
            // Marks the load as finished; onLoadMore sets 1000002 again for the next page.
            DATA_TYPE = -1;
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }





}
