/*
 * Shows the first step of adding a lock-type panel, with a title bar and one button that moves to
 * the second panel step. The button forwards the device extras it received, plus a fixed panel
 * type, to YblPanelStepTwoActivity and finishes this screen.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class LockStepOneActivity extends BaseActivity{

    private Button nextConfig;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_step_one);

        initView();
        initListener();
    }

    @Override
    public void callBackUiThread(Message mMsg) {

    }

    private void initView() {
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        // A view keeps a single click listener, so the listener set a few lines later replaces
        // this one and the button never reaches onClick.
        nextConfig.setOnClickListener(this);
        // Puts the button in its active look and makes it clickable and enabled before its
        // listener is set.
        setNextVisible();
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LockStepOneActivity.this, YblPanelStepTwoActivity.class);
                // The panel type is fixed at "2" for this flow; the other five extras are copied
                // without null checks, so each must be on the incoming intent.
                intent.putExtra("panelType", "2");
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                startActivity(intent);
                // Finishing removes this step from the back stack, so back from step two does not
                // return here.
                finish();
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_panel_one);
        mTitleView.setHead("添加设备");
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
    public void onClick(View v) {
        // No view ids are handled here; the start button's clicks go to its own listener.
        switch (v.getId()) {

        }
    }

    private void setNextVisible() {
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
        nextConfig.setClickable(true);
        nextConfig.setEnabled(true);
    }

    private void initListener() {

    }

}
