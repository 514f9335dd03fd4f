package com.mivoria.z1.login.register;

import android.os.Bundle;
import android.os.Message;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class CopyRightActivity extends BaseActivity {
    private TitleView mTitleView;


    /**
     * The screen sends no requests, so no handler messages arrive and this stays empty.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright);
        mTitleView= (TitleView) findViewById(R.id.title_text);
        mTitleView.setHead("用户协议");
        // Only the back action does anything; the title bar's other two actions are left empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
