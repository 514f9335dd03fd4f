/*
 * Builds a menu screen whose rows each open another screen: either a native activity, or
 * WebViewActivity with a "platform" extra. When the activity is itself started with a non-empty
 * "platform" extra, it skips the layout, forwards that extra to WebViewActivity and closes. setRow
 * wires one row to a Runnable through NoDoubleClickListener. openWeb builds the web intent that
 * both the rows and the forwarding path use.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 服务中心, opened from the "me" pages. It leads to after-sales service (AfterSeviceActivity), the
 * product manuals (InstructionActivity), the help pages and the voice-assistant guides
 * (WebViewActivity). Opened with "platform" "lecheng" (the "buy online" row of PersonFragment) it
 * goes straight to the Lecheng cloud-service shop page.
 */
public class SeviceCenterActivity extends BaseActivity {

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra("platform");
        // This check must run before setContentView. A null or empty extra falls through to the
        // menu. The return after finish() stops the rest of onCreate from reaching views that were
        // never inflated.
        if (platform != null && !platform.isEmpty()) {
            openWeb(platform);
            finish();
            return;
        }
        setContentView(R.layout.activity_service_center_menu);
        mTitleView = (TitleView) findViewById(R.id.title_service_center);
        mTitleView.setHead("服务中心");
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
        setRow(R.id.tv_after_service, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SeviceCenterActivity.this, AfterSeviceActivity.class));
            }
        });
        setRow(R.id.tv_instruction, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SeviceCenterActivity.this, InstructionActivity.class));
            }
        });
        setRow(R.id.tv_help_document, new Runnable() {
            @Override
            public void run() {
                openWeb("manager");
            }
        });
        setRow(R.id.tv_voice_guide, new Runnable() {
            @Override
            public void run() {
                openWeb("model");
            }
        });
        setRow(R.id.tv_buy_online, new Runnable() {
            @Override
            public void run() {
                openWeb("lecheng");
            }
        });
    }

    /**
     * The found view is cast to TextView, so each id passed here must name a TextView in the menu
     * layout. The action runs only from inside NoDoubleClickListener's onNoDoubleClick.
     */
    private void setRow(int id, final Runnable action) {
        TextView row = (TextView) findViewById(id);
        row.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                action.run();
            }
        });
    }

    /**
     * The key is passed on unchanged; for example, openWeb("manager") starts WebViewActivity with
     * platform set to "manager", and that activity decides which page the key shows.
     */
    private void openWeb(String platform) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("platform", platform);
        startActivity(intent);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
