/*
 * Displays a device's temporary key, its expiry and its remaining uses, lets the user copy the
 * key, and opens TemporaryKeySetActivity to create a new one. initView reads the deviceId and
 * optional isExpire extras and shows or hides the key panel from isExpire. The panel is then
 * filled when the set screen returns with request code 1009. The snapKey, expireData and
 * securityCode fields are shared between initView and onActivityResult.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 临时密钥
 */
public class TemporaryKeyActivity extends BaseActivity {

    private TitleView mTitleView;
    private LinearLayout havePasswordLl;
    private TextView temporaryKeyTv;
    private TextView temporaryKeyCopyTv;
    private TextView temporaryKeyTimeTv;
    private TextView temporaryKeyUseTv;
    private Button completeBt;

    private String deviceId = "";
    private String expireData = "";
    private String securityCode = "";
    private String snapKey = "";
    /**
     * Stays true unless the launching intent carries an isExpire extra, so the key panel is hidden
     * by default.
     */
    private boolean isExpire = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempoary_key);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {
    }

    private void initView() {
        if(getIntent().getExtras().get("isExpire") != null) {
            // The extra's text goes through Boolean.valueOf, so only "true" (in any letter case)
            // gives true and anything else gives false.
            isExpire = Boolean.valueOf(getIntent().getExtras().get("isExpire").toString());
        }
        deviceId = getIntent().getExtras().get("deviceId").toString();
        havePasswordLl = (LinearLayout) findViewById(R.id.ll_have_password);
        temporaryKeyTv = (TextView) findViewById(R.id.tv_temporary_key);
        temporaryKeyCopyTv = (TextView) findViewById(R.id.tv_temporary_key_copy);
        temporaryKeyTimeTv = (TextView) findViewById(R.id.tv_temporary_key_time);
        temporaryKeyUseTv = (TextView) findViewById(R.id.tv_temporary_key_use);
        completeBt = (Button) findViewById(R.id.bt_complete);

        mTitleView = (TitleView) findViewById(R.id.title_temporary_key);
        mTitleView.clearBackGroud();
        mTitleView.setHead("临时密钥");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        // The three key fields still hold their initial empty strings here, so securityCode is
        // never "0" and visibility depends on isExpire alone. When the panel is shown now, the key
        // and time are empty and the count reads only "次".
        if(!isExpire && !securityCode.equals("0")) { // 未过期且次数不为0时显示，否则隐藏
            havePasswordLl.setVisibility(View.VISIBLE);
            temporaryKeyTv.setText(snapKey);
            temporaryKeyTimeTv.setText(expireData);
            temporaryKeyTimeTv.setText(expireData);
            temporaryKeyUseTv.setText(securityCode + "次");
        } else {
            havePasswordLl.setVisibility(View.GONE);
        }

        // 复制密钥
        temporaryKeyCopyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The clipboard service is obtained through UniKongApp.getActivity(). The copied
                // text is whatever the key view currently shows, which is empty before any key is
                // set.
                ClipboardManager clipboard = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(temporaryKeyTv.getText());
                CharSequence text = clipboard.getText();
                Toast.makeText(TemporaryKeyActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });

        // 设置临时密钥
        completeBt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                Intent intent = new Intent(TemporaryKeyActivity.this, TemporaryKeySetActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 1009 is the only one onActivityResult reacts to. The set screen
                // receives just the device id.
                startActivityForResult(intent, 1009);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code and the presence of a snapKey extra are checked, not the result
        // code. expireDate and securityCode are then read unconditionally, so the returned intent
        // must carry all three.
        if (requestCode == 1009 && intent != null && intent.getExtras().get("snapKey") != null) {
            snapKey = intent.getExtras().get("snapKey").toString().trim();
            expireData = intent.getExtras().get("expireDate").toString().trim();
            securityCode = intent.getExtras().get("securityCode").toString().trim();
            havePasswordLl.setVisibility(View.VISIBLE);
            temporaryKeyTv.setText(snapKey);
            temporaryKeyTimeTv.setText(expireData);
            temporaryKeyTimeTv.setText(expireData);
            // securityCode holds the bare count from the set screen, e.g. "3", which is shown as
            // "3次".
            temporaryKeyUseTv.setText(securityCode + "次");

        }

    }
}
