/*
 * Hosts three log lists in a pager and lets three radio buttons switch between them. initView sets
 * the title with a back action that finishes the activity. It registers the activity as click
 * listener for the buttons and fills the pager with three LogStateFragment instances created with
 * the arguments "", "ai" and "su".
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备日志
 */
public class DeviceLog4Activity extends BaseActivity {

    private RadioButton deviceAddLogRb;
    private RadioButton deviceStateLogRb;
    private RadioButton deviceControlLogRb;
    private MainViewPager logViewPager;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log4);

        initView();
    }

    private void initView() {
        deviceAddLogRb = findViewById(R.id.rb_log_device_add);
        deviceStateLogRb = findViewById(R.id.rb_log_device_state);
        deviceControlLogRb = findViewById(R.id.rb_log_device_control);
        logViewPager = findViewById(R.id.mvp_device_log);
        mTitleView = this.findViewById(R.id.title_device_log4);
        mTitleView.setHead(R.string.device_log);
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
        // The activity receives these clicks through its onClick override, so BaseActivity must
        // accept it as a click listener.
        deviceAddLogRb.setOnClickListener(this);
        deviceStateLogRb.setOnClickListener(this);
        deviceControlLogRb.setOnClickListener(this);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(LogStateFragment.getInstance(""));
        fragmentList.add(LogStateFragment.getInstance("ai"));
        fragmentList.add(LogStateFragment.getInstance("su"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        logViewPager.setAdapter(new MainActivityAdapter(fragmentManager, fragmentList));
        // A limit of 2 keeps pages up to two positions away alive, so with three pages every
        // fragment stays created while switching.
        logViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        // Button order differs from page order: the add button opens page 1, the state button page
        // 0 and the control button page 2. Passing false switches without the scroll animation.
        switch (view.getId()) {
            case R.id.rb_log_device_add:
                logViewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_log_device_state:
                logViewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_log_device_control:
                logViewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
