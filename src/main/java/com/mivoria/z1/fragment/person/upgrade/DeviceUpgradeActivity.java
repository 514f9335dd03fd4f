/*
 * Shows the device upgrade screen: a title bar whose back action closes the screen, and a text
 * button that opens UpgradeChooseActivity. This screen makes no requests and handles no messages.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class DeviceUpgradeActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView toUpgradeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_upgrade);
        initView();
    }

    private void initView() {

        toUpgradeTv = (TextView) findViewById(R.id.tv_to_upgrade);

        mTitleView = (TitleView) findViewById(R.id.title_device_upgrade);
        mTitleView.setHead(R.string.device_upgrade);
        mTitleView.clearBackGroud();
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

        // The tap goes through NoDoubleClickListener, and onNoDoubleClick is where the next screen
        // is started; each accepted tap starts a new UpgradeChooseActivity.
        toUpgradeTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                Intent intent = new Intent(DeviceUpgradeActivity.this, UpgradeChooseActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Left empty because nothing on this screen sends it a message.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
