/*
 * Shows a titled device-selection screen whose only coded behaviour is closing when the title
 * bar's back arrow is tapped.
 */
package com.mivoria.z1.model;

import android.os.Bundle;
import android.os.Message;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class SelectDeviceActivity extends BaseActivity {

    private TitleView mTitleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        initView();
    }

    private void initView() {
        //头部
        mTitleView = (TitleView) findViewById(R.id.title_select_device);
        mTitleView.setHead(R.string.select_device);

        // Only back is handled; the two function callbacks do nothing, and no result is set before
        // finishing.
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
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
