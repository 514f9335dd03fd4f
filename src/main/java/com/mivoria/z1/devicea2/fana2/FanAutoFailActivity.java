/*
 * Shows an add-failed screen whose background image depends on the deviceType extra. A restart
 * button reopens FanStepOneActivity, passing on the brand, ziId, deviceType and optional rid
 * extras from the intent that started this screen. The layout is set in onCreate before initView
 * looks up its views.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class FanAutoFailActivity extends BaseActivity {

    private Button restart;
    private TitleView mTitleView;
    private String deviceType;
    private LinearLayout mLinearLayoutBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto_fail);
        initView();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    private void initView() {
        // deviceType is read with toString, so the launching intent must carry a non-null
        // deviceType; the switch below also needs it non-null.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        mLinearLayoutBg = (LinearLayout) findViewById(R.id.ll_fan_auto_fail);
        mTitleView = (TitleView) findViewById(R.id.title_add_air_auto_fail);
        mTitleView.setHead(R.string.add_fail);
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

        // Only the codes "001", "004", "005" and "006" set a background. "004" and "006" share one
        // image, and any other code keeps the layout's own background.
        switch (deviceType) {
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swapa2));
                break;
            case "004":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                break;
            case "006":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                break;
        }

        restart = (Button) findViewById(R.id.bt_restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FanAutoFailActivity.this, FanStepOneActivity.class);
                // Each extra is copied as a string from this activity's intent, so brandId,
                // brandName and ziId must be present. fanStateTag is always reset to "0".
                intent.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent.putExtra("fanStateTag", "0");
                intent.putExtra("ziId", FanAutoFailActivity.this.getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                // rid is optional and is passed on only when the launching intent carried one.
                if (getIntent().getExtras().get("rid") != null) {
                    intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
                }
                startActivity(intent);
                // Finishing here keeps this failure page off the back stack, so Back from step one
                // does not return to it.
                FanAutoFailActivity.this.finish();
            }
        });
    }
}
