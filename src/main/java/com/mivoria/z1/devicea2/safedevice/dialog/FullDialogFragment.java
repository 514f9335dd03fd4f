/*
 * Shows a full-screen dialog that lists safety log entries grouped by calendar day, with an alert
 * icon when an entry's device type is "014", "015" or "016". The two-argument constructor supplies
 * the entry list and also stores it as JSON in the arguments, so onCreate can rebuild it after
 * recreation. onViewCreated finds the views. onStart then builds a layout manager and a
 * SafeLogAdapter over mDatasRercord before onSuccess fills that list of per-day lists. The cancel
 * image dismisses the dialog, and eixtDioalog dismisses it only while it is showing.
 */
package com.mivoria.z1.devicea2.safedevice.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.fragment.message.SafeLogAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏dialog样式
 */
public class FullDialogFragment extends BaseDialogFragment {
    private SafeLogAdapter mLogAdapter;
    Toolbar toolbar;
    ImageView dialog_cancel_ok, iv_alert_color;
    LoadMoreRecyclerView mLogRecycler;
    private boolean isRefresh, isLoadMore;
    /**
     * The day group currently being filled. Once added, it is one of the lists inside
     * mDatasRercord, so later additions to it show up there too.
     */
    private List<SafeLogEntity.DataBean> mDatas;
    /**
     * 1000001 selects the rebuild branch in onSuccess. onSuccess sets it to -1 after any non-empty
     * input, so every later call takes the append branch.
     */
    private int DATA_TYPE = 1000001;
    /**
     * One inner list per day, in the order the entries arrive. The adapter is built over this
     * field, and onSuccess only clears it and adds to it.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord = new ArrayList<>();
    private Context context;
    private List<SafeLogEntity.DataBean> mObjBeans;

    public FullDialogFragment() {

    }

    /**
     * onStart dereferences mObjBeans, so only this constructor gives a usable dialog. The list is
     * also kept as JSON in the arguments Bundle, from which onCreate restores it, with the activity
     * as context, after the system rebuilds the dialog.
     */
    public FullDialogFragment(Context context, List<SafeLogEntity.DataBean> obj) {
        this.mObjBeans = obj;
        this.context = context;
        Bundle args = new Bundle();
        args.putString("mObjBeans", JSON.toJSONString(obj));
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mObjBeans is null after the system rebuilds the fragment through the no-argument
        // constructor. In that case the list is parsed back from the saved JSON, and the activity
        // becomes the context.
        if (mObjBeans == null && getArguments() != null) {
            mObjBeans = JSON.parseArray(getArguments().getString("mObjBeans"), SafeLogEntity.DataBean.class);
            context = getActivity();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.main_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        dialog_cancel_ok = view.findViewById(R.id.dialog_cancel_ok);
        mLogRecycler = view.findViewById(R.id.log_recyclerview);
        iv_alert_color = view.findViewById(R.id.iv_alert_color);
    }


    @Override
    public void onStart() {
        super.onStart();
        //设置动画
        mWindow.setWindowAnimations(R.style.CustomDialog);

        // Runs on every onStart, so a new layout manager and adapter are set each time, while
        // mDatasRercord keeps the groups built by earlier calls.
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        mLogRecycler.setLayoutManager(manager);
        mDatas = new ArrayList<>();
        mLogAdapter = new SafeLogAdapter(context, mDatasRercord);
        mLogRecycler.setAdapter(mLogAdapter);
        // onSuccess removes already-stored entries from this same list, so the icon loop below
        // sees the list after that removal.
        onSuccess(mObjBeans);

        // Any entry of type "014", "015" or "016" sets the alert image; other types leave the
        // image from the layout. A null device type throws NullPointerException in the string
        // switch.
        for (int i = 0; i < mObjBeans.size(); i++) {
            String safetyType = mObjBeans.get(i).getDeviceType();
            switch (safetyType) {
                case "014":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
                case "015":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
                case "016":
                    iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                    break;
            }

        }


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Sets up the system bars: the toolbar is passed as the title bar, status bar icons are
        // dark, the navigation bar uses colorPrimary, and keyboard handling is enabled.
        mImmersionBar.titleBar(toolbar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void setListener() {
        dialog_cancel_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    public void eixtDioalog() {
        // The showing check makes this a no-op when the dialog was never shown or has already been
        // dismissed.
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onSuccess(List<SafeLogEntity.DataBean> logEntities) {

        // Drops from the incoming list each entry whose id already appears in a stored day group.
        // The list is changed in place, and a null id throws NullPointerException.
        for (int i = 0; i < mDatasRercord.size(); i++) {
            for (int j = 0; j < mDatasRercord.get(i).size(); j++) {
                String id = mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k < logEntities.size(); k++) {
                    if (logEntities.get(k).getId().equals(id)) {
                        logEntities.remove(logEntities.get(k));
                    }
                }
            }
        }

        // An empty remainder returns early, leaving mDatasRercord, DATA_TYPE and the flags
        // untouched.
        if (null == logEntities || logEntities.size() <= 0) {
            return;
        }
        // The day key is the first ten characters of createDate, so each createDate must be at
        // least ten characters long.
        String date = logEntities.get(0).getCreateDate().substring(0, 10);
        // Groups change only when nothing is stored yet, or when the first new entry's id differs
        // from the first stored entry's id.
        if (mDatasRercord.size() == 0 || (null != mDatasRercord.get(0) && null != logEntities && logEntities.size() > 0 && !logEntities.get(0).getId().equals(mDatasRercord.get(0).get(0).getId()))) {
            // Rebuild clears the stored groups and splits entries into runs of the same day. For
            // days A, A, B: entries 0 and 1 fill mDatas. Entry 2 starts day B, so [e0, e1] is
            // added and mDatas becomes [e2], which the last-index check then adds, giving [[e0,
            // e1], [e2]]. Days A, B, A give three groups.
            if (DATA_TYPE == 1000001) {
                isRefresh = false;
                mDatas = new ArrayList<>();
                mDatasRercord.clear();
                for (int i = 0; i < logEntities.size(); i++) {

                    if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                        mDatas.add(logEntities.get(i));
                    } else {
                        date = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                        mDatasRercord.add(mDatas);
                        mDatas = new ArrayList<>();
                        mDatas.add(logEntities.get(i));
                    }
                    if (mDatas.size() == logEntities.size()) {
                        mDatasRercord.add(mDatas);
                    } else {
                        if (i == logEntities.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }
                }
            } else {
                // Append: if the current group's last day matches the first new entry, the entries
                // continue that group. Each later day starts a new list, which is added to
                // mDatasRercord before it is filled.
                isLoadMore = false;
                if (null != mDatas && mDatas.get(mDatas.size() - 1).getCreateDate().substring(0, 10).equals(date)) {
                    for (int i = 0; i < logEntities.size(); i++) {
                        if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                            mDatas.add(logEntities.get(i));
                        } else {
                            date = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                            mDatas = new ArrayList<>();
                            mDatasRercord.add(mDatas);
                            mDatas.add(logEntities.get(i));
                        }
                    }
                } else {
                    // Otherwise a fresh group is started. Each finished day group is added when
                    // the day changes, and the last group after the loop.
                    mDatas = new ArrayList<>();
                    for (int i = 0; i < logEntities.size(); i++) {
                        if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(date)) {
                            mDatas.add(logEntities.get(i));
                        } else {
                            date = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(logEntities.get(i));
                        }
                    }
                    mDatasRercord.add(mDatas);
                }
            }
            mLogAdapter.notifyDataSetChanged();
        }
        // Reached for any non-empty input, even when the id check skipped the update.
        DATA_TYPE = -1;
        isRefresh = false;
        isLoadMore = false;
    }
}
