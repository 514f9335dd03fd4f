/*
 * Shows a failure screen for a learning or recognition attempt and offers a restart. The "tag"
 * extra chooses both the background picture and the screen the restart button opens. That button
 * copies the extras the chosen screen needs from this activity's own intent, and whatever the tag,
 * a tap on it closes this screen.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.LearnGuideActivity;
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AirAutoFailActivity extends BaseActivity {
    private LinearLayout mLinearLayoutBg;
    private TitleView mTitleView;
    private String tag;
    private Button restart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_auto_fail);
        initView();
    }

    private void initView() {
        // Requires a "tag" extra; the same value picks the background here and the restart target
        // below.
        tag = getIntent().getExtras().get("tag").toString();
        mLinearLayoutBg = (LinearLayout) findViewById(R.id.ll_fan_auto_fail);

        mTitleView = (TitleView) findViewById(R.id.title_add_air_auto_fail);
        mTitleView.setHead(R.string.add_fail);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }
        });

        // Tags "003", "028" and "029" match no case here and keep the layout's own background;
        // "006" shares the "004" picture.
        switch (tag) {
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kt));
                break;
            case "006":
            case "004":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tv));
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swap));
                break;
        }

        restart = (Button) findViewById(R.id.bt_restart);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch needs particular extras on this activity's intent. "001" needs only
                // ziId, as AddAirAutoActivity sends. "003", "028" and "029" also need learnGuide,
                // deviceId and deviceModel, and forward the tag as deviceType. "004" and "005"
                // parse learnGuide as an int, so a non-numeric value throws, and "004" also casts
                // isTv to boolean, which fails if it is absent.
                switch (tag) {
                    case "001":
                        Intent intent = new Intent(AirAutoFailActivity.this, AddAirAutoActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        startActivity(intent);
                        break;
                    case "003":
                    case "028":
                    case "029":
                        Intent intentStar = new Intent(AirAutoFailActivity.this, LearnGuideActivity.class);
                        intentStar.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intentStar.putExtra("learnGuide", getIntent().getExtras().get("learnGuide").toString());
                        intentStar.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intentStar.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intentStar.putExtra("deviceType", tag);
                        startActivity(intentStar);
                        break;
                    case "004":
                        Intent intentTv = new Intent(AirAutoFailActivity.this, TvLearnGuideActivity.class);
                        intentTv.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intentTv.putExtra("learnGuide", Integer.parseInt(getIntent().getExtras().get("learnGuide").toString()));
                        intentTv.putExtra("isTv", (boolean) getIntent().getExtras().get("isTv"));
                        intentTv.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intentTv.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivity(intentTv);
                        break;
                    case "005":
                        Intent intenSweep = new Intent(AirAutoFailActivity.this, SweepLearnGuideActivity.class);
                        intenSweep.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intenSweep.putExtra("learnGuide", Integer.parseInt(getIntent().getExtras().get("learnGuide").toString()));
                        intenSweep.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                        intenSweep.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intenSweep.putExtra("deviceType", tag);
                        startActivity(intenSweep);
                        break;
                }
                // Runs for every tag, so a tag with no branch, such as "006", only closes the
                // screen.
                finish();
            }
        });
    }

    /**
     * Messages posted to this activity's handler are all ignored.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
