package com.mivoria.z1.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

/**
 * Start-up advert: shows the picture stored as "startUpImgUrl" for a few seconds (or until
 * "skip"), then goes on like the welcome screen: to the main screen with a session, else to login.
 */
public class AdinfoActivity extends BaseActivity {
    private static final int MSG_TICK = 1;
    private static final int SECONDS = 3;

    private TextView skipTv;
    private int left = SECONDS;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adinfo);
        ImageView adIv = findViewById(R.id.iv_adinfo);
        skipTv = findViewById(R.id.tv_adinfo_skip);
        ImageLoaderUtil.setImageUrl(SharedpreferencesUtil.get("startUpImgUrl", ""), adIv);
        skipTv.setText(getString(R.string.adinfo_skip, left));
        skipTv.setOnClickListener(v -> goOn());
        getHandler().sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    @Override
    public void callBackUiThread(Message msg) {
        if (msg == null || msg.what != MSG_TICK || done) {
            return;
        }
        left--;
        if (left <= 0) {
            goOn();
        } else {
            skipTv.setText(getString(R.string.adinfo_skip, left));
            getHandler().sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
    }

    private void goOn() {
        if (done) {
            return;
        }
        done = true;
        getHandler().removeMessages(MSG_TICK);
        if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
            SharedpreferencesUtil.save("isShowMobilePlay", "0");
            startActivity(new Intent(this, MainActivity4.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The advert cannot be backed out of; it ends by itself.
    }
}
