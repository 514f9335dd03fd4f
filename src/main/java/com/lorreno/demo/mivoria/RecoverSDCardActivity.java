/*
 * Shows a single storage entry that formats the device's SD card once the user confirms. A tap
 * opens a non-cancelable ConfirmDialog, and only a callback position of 1 calls recoverSDCard.
 * That method asks Business to format the card identified by the UUID extra and shows a toast for
 * the outcome reported through its Handler.
 */
package com.lorreno.demo.mivoria;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.view.TitleView;

public class RecoverSDCardActivity extends BaseActivity {

    private TextView tv_recover_sdcard;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_sdcard);

        initView();

    }

    private void initView() {

        tv_recover_sdcard = (TextView) findViewById(R.id.tv_recover_sdcard);
        mTitleView = (TitleView) findViewById(R.id.title_recover_sdcard);
        mTitleView.setHead("本地存储");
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

        tv_recover_sdcard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(RecoverSDCardActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // Only position 1 starts formatting; any other position does nothing.
                        if (position == 1) {
                            recoverSDCard();
                        }
                    }
                });

                // Warns that every file on the card is erased and that the operation cannot be
                // stopped once started.
                confirmDialog.setContent("格式化将会清空存储卡内所有数据，且该操作一旦开始不可以取消");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn("格式化");
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        });


    }

    private void recoverSDCard() {

        // The launching intent must carry the UUID extra; without it, toString throws before any
        // request is made.
        Business.getInstance().recoverSDCard(getIntent().getExtras().get("UUID").toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 counts as success; every other value shows the failure toast.
                if (msg.what == 0) {
                    Toast.makeText(RecoverSDCardActivity.this, "格式化完成", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RecoverSDCardActivity.this, "格式化失败", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Results come back through the Handler given to Business, so no messages are handled here.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
