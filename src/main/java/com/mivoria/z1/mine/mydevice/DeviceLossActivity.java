/*
 * Shows a device-offline notice under a hard-coded title. The back arrow and the restart-config
 * button both just close the screen. The feedback link opens FeedBackActivity and closes this
 * screen, so going back from the feedback page does not return here. No handler messages are acted
 * on.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.view.TitleView;

public class DeviceLossActivity extends BaseActivity {
    private TitleView mTitleView;
    private TextView feedback;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_loss);
        initView();
    }

    private void initView() {
        feedback = (TextView) findViewById(R.id.tv_feed_back);
        mButton = (Button) findViewById(R.id.bt_restart_config);
        mTitleView = (TitleView) findViewById(R.id.title_loss);
        mTitleView.setHead("设备离线");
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
        // This click is wrapped in a NoDoubleClickListener, and onNoDoubleClick here only finishes
        // the activity.
        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceLossActivity.this, FeedBackActivity.class);
                startActivity(intent);
                // Calling finish after startActivity removes this screen from the back stack
                // behind the feedback page.
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
