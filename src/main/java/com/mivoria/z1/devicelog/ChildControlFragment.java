/*
 * Shows records as date groups in a RecyclerView with paging. onCreateView inflates the layout and
 * binds a LogAdapter to the shared list of groups. It then shows a loading dialog and calls
 * loadListViewData for page 1. Reaching the end of the list advances page and switches DATA_TYPE
 * to append mode. Results arrive through callBackUiThread as Message codes; onSuccess drops
 * records already shown, rebuilds or extends the groups keyed by the first ten characters of each
 * createDate, then resets the paging flags.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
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
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ChildControlFragment extends BaseFragment {
    private View view;
    private RelativeLayout mNoRecord;
    private LoadingDialog mLoadingDialog;
    /**
     * Page number used for loading; starts at 1, is only ever incremented by onLoadMore and is
     * compared with msg.arg1 in callBackUiThread.
     */
    private int page = 1;

    private LogAdapter mLogAdapter;
    /**
     * One inner list per date key. The same instance is handed to LogAdapter, so it is mutated in
     * place and each change is followed by notifyDataSetChanged rather than being replaced.
     */
    private List<List<DeviceLogEntity.DataBean.RecordsBean>> mDatasRercord = new ArrayList<>();
    /**
     * The group that new records are appended to; in append mode it is normally the last element
     * of mDatasRercord, so adding to it extends that group on screen.
     */
    private List<DeviceLogEntity.DataBean.RecordsBean> mDatas;
    /**
     * Selects the branch in onSuccess: 1000001 rebuilds all groups, any other value appends. It is
     * set to 1000001 on creation, 1000002 by onLoadMore and -1 after every processed batch, so a
     * batch arriving without a new load request is treated as an append.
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
        // Set before the first load so the first batch takes the rebuild branch in onSuccess.
        DATA_TYPE = 1000001;
        //加载状态
        initLoadDialog();
        loadListViewData(page);
        return view;
    }

    private void loadListViewData(int i) {
        //判断是否有网络
        DensityUtil.isNetworkConnected(getContext());
    }

    private void initView(View view) {
        mLogRecycler = view.findViewById(R.id.log_recyclerview);
        RecyclerViewNoBugLinearLayoutManager mLinearLayoutManager0 = new RecyclerViewNoBugLinearLayoutManager(getContext());
        mLinearLayoutManager0.setOrientation(RecyclerView.VERTICAL);
        mLogRecycler.setLayoutManager(mLinearLayoutManager0);
        mDatas = new ArrayList<>();
        // The adapter receives mDatasRercord itself, so every later change to the groups must be
        // followed by a notify call to keep the list on screen in step.
        mLogAdapter = new LogAdapter(getContext(), mDatasRercord);
        mNoRecord = view.findViewById(R.id.ll_no_record);
        mLogRecycler.setAdapter(mLogAdapter);
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // The flag stops repeated scroll callbacks from advancing page more than once per
                // batch. onSuccess clears it whenever a batch reaches it; an end-of-list batch
                // leaves it set, with page already advanced.
                if (!isLoadMore) {
                    isLoadMore = true;
                    page++;
                    DATA_TYPE = 1000002;
                    loadListViewData(page);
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
                mLoadingDialog.dismiss();
                // arg1 is compared with the current page: with page 3 and arg1 2 the batch is
                // refused with a toast, while with page 2 and arg1 2 it goes to onSuccess. msg.obj
                // must hold a list of RecordsBean for the unchecked cast.
                int recordCount = msg.arg1;
                if (msg.obj == null || page > recordCount) {
                    Toast.makeText(getContext(),"我是有底线的",Toast.LENGTH_LONG).show();
                } else {
                    onSuccess((List<DeviceLogEntity.DataBean.RecordsBean>) msg.obj);
                }

                break;
            case 55:
                // Empties every group at once; the adapter shares this list, so it is notified
                // right after.
                mDatasRercord.clear();
                mLogAdapter.notifyDataSetChanged();
                break;
            case 56:
                // msg.obj must be a String here, or the cast throws ClassCastException.
                String obj = (String) msg.obj;
                ToastUtil.show(getContext(), obj);
                break;
        }
    }

    /**
     * 用于loading效果
     */

    private void initLoadDialog() {
        // The dialog is shown at once and later dismissed by case 49 or by onSuccess.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }


    /**
     * 后台返回数据
     *
     * @param list
     */
    private void onSuccess(List<DeviceLogEntity.DataBean.RecordsBean> list) {
        // Removes from the incoming batch every record whose id is already shown, editing the
        // message's list in place. m-- re-checks the same index after a removal because the next
        // element shifts into it. With shown id a and batch [a, a, b], both a entries are removed
        // and [b] remains.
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
            // The first ten characters of createDate form the group key; a shorter date string
            // makes substring throw StringIndexOutOfBoundsException.
            String category = list.get(0).getCreateDate().substring(0, 10);
            // Skips the batch, only hiding the dialog, when groups already exist and the first
            // group is null or starts with the same id as the batch's first record.
            if (mDatasRercord.size() != 0 && (mDatasRercord.get(0) == null || list == null
                    || list.size() <= 0 || list.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } else {
                // Rebuild: clears all groups and regroups the batch in order. With dates A, A, B,
                // records 0 and 1 fill one group; record 2 closes it and opens a new one, which is
                // added too because it is the last index, giving [[r0, r1], [r2]]. When every
                // record shares one date, the size check adds the single group once it reaches the
                // batch size.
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
                    // If the batch's first date matches the last record in the current group, the
                    // loop keeps filling that group, which already sits in mDatasRercord. Each
                    // later date opens a new group that is added before it is filled.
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
                        // Otherwise the first record of the batch starts a new group straight
                        // away.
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
                    // Compares by identity: if the first two entries are the same list object, the
                    // second reference is dropped so the group is not shown twice.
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
        // Hides the dialog here because the rebuild and append paths only notify the adapter and
        // don't dismiss it themselves.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initListener() {

    }

}
