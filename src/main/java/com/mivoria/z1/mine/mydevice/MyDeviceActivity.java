/*
 * Shows the my-device screen: a vertical list of three fixed device names, with a title bar whose
 * back action closes the screen. Rows come from MydeviceAdapter, and a tap on any row opens
 * DeviceDetailActivity with no extras, so the detail screen is not told which row was chosen.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.OrientationHelper;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :我的设备
 */
public class MyDeviceActivity extends BaseActivity {
    private boolean isLoadMore;
    private LoadMoreRecyclerView mRecycMsgList;
    private LinearLayout mNoRecord;
    private MydeviceAdapter mAdapter;
    private List<String> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevice);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        TitleView mTitleView = (TitleView) findViewById(R.id.title_mydevice);
        mTitleView.setHead(R.string.my_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }
        });
        mRecycMsgList = (LoadMoreRecyclerView) findViewById(R.id.mydevice_list);
        // The names are added before the adapter is built; the adapter reads this same list by
        // reference, so later changes to mDatas need a notify call to show.
        mDatas = new ArrayList<>();
        mDatas.add("Smart Home Z1");
        mDatas.add("Smart Home Z2");
        mDatas.add("Smart Home Z3");
        mAdapter = new MydeviceAdapter(this, mDatas);
        mNoRecord = (LinearLayout) findViewById(R.id.ll_no_record);
        final RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        // Declares that the list view's own size does not depend on adapter content, so item
        // changes need not relayout the RecyclerView itself.
        mRecycMsgList.setHasFixedSize(true);
        mRecycMsgList.setLayoutManager(manager);
        mRecycMsgList.setAdapter(mAdapter);
        // Setting the listener after setAdapter is fine because MydeviceAdapter checks the
        // listener field when a row is tapped, not when it is bound.
        mAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position, List<String> item, int type) {

                // The position, item list and type passed in are ignored; every row opens the same
                // screen.
                Intent intent = new Intent(MyDeviceActivity.this, DeviceDetailActivity.class);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });


    }


    /**
     * This screen handles no messages; the override only satisfies BaseActivity.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

}
