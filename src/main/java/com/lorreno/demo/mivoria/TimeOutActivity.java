/*
 * Screen shown when pairing a sub-device times out, offering to retry or quit. Retry opens
 * LCSafeMatchActivity again with the device extras copied over, but only when "from" names that
 * screen; otherwise it acts like quit. Quit, the title's back arrow and the system Back all post
 * an EventBusEntity, "关闭", to the default EventBus before finishing, so subscribers of that event
 * can react.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.gateway.LCSafeMatchActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * Pairing of a Lecheng sub-device timed out. Shows what to check; Retry opens the pairing screen
 * named by "from" again with the same device ("deviceSN", "deviceCode", "deviceType",
 * "deviceModel", "parentThirdDeviceId", "houseId"), Quit leaves the adding flow.
 */
public class TimeOutActivity extends BaseActivity {

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_time_out);
        mTitleView = (TitleView) findViewById(R.id.title_lc_time_out);
        mTitleView.setHead(R.string.add_device);
        // The title's back arrow quits the adding flow; the title's two function buttons do
        // nothing here.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                quit();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
        findViewById(R.id.bt_lc_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        findViewById(R.id.bt_lc_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    private void retry() {
        Intent intent;
        // Only "LCSafeMatchActivity" can be retried; any other or missing "from" quits instead.
        if ("LCSafeMatchActivity".equals(getIntent().getStringExtra("from"))) {
            intent = new Intent(this, LCSafeMatchActivity.class);
        } else {
            quit();
            return;
        }
        // An extra is copied only when it is present, so the new screen sees the same extras that
        // this one got.
        for (String key : new String[]{"deviceSN", "deviceCode", "deviceType", "deviceModel", "parentThirdDeviceId", "houseId"}) {
            if (getIntent().getStringExtra(key) != null) {
                intent.putExtra(key, getIntent().getStringExtra(key));
            }
        }
        startActivity(intent);
        // Finishing keeps the timeout screen off the back stack behind the new pairing screen.
        finish();
    }

    private void quit() {
        // Subscribers of EventBusEntity on the default bus get this before the screen closes.
        EventBus.getDefault().post(new EventBusEntity("关闭"));
        finish();
    }

    /**
     * System Back quits like the title arrow instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * This screen handles no messages passed back to the UI thread.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
