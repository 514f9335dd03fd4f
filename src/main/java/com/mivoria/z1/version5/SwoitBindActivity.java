/*
 * Shows an account-binding screen whose single button opens WebViewActivity with a fixed
 * "platform" value and forwards the "data" and "ziId" extras it was started with.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class SwoitBindActivity extends BaseActivity {
    private TitleView mTitleView;
    private Button bt_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swoit_bind);
        mTitleView = (TitleView) findViewById(R.id.title_swoit_bind);
        bt_bind = (Button) findViewById(R.id.bt_bind);
        mTitleView.setHead("帐号绑定");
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
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both extras must be present in the starting intent, since they are read without
                // null checks and converted with toString.
                Intent intent = new Intent(SwoitBindActivity.this, WebViewActivity.class);
                intent.putExtra("platform", "skyworth_tv");
                intent.putExtra("data", getIntent().getExtras().get("data").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                startActivity(intent);
                // Finishing after the launch means pressing back in the web view skips this
                // screen.
                SwoitBindActivity.this.finish();

            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
