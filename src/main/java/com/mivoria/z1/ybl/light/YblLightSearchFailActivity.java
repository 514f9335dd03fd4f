/*
 * Shows the screen reached after a light search fails, reshaping its hints, title and buttons from
 * the "from" extra of the launching intent, and offering two ways forward. The restart button and
 * the switch-mode row each build a new search intent, copy device extras onto it, start it and
 * finish this screen so it leaves the back stack. Every handler re-reads the same intent extras
 * rather than caching them, and "from" must be present because each reader calls toString() on it.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.view.TitleView;

/**
 * Expects extras "from", "ziId" and "deviceAddress" on the launching intent; the restart button
 * also needs "deviceType".
 */
public class YblLightSearchFailActivity extends BaseActivity {

    private Button mButton;
    private TitleView mTitleView;
    private LinearLayout lightFailBgLl;
    private TextView threeTv,changeHandTv;
    private LinearLayout changeAutoLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_search_fail);
        // Views must be bound before anything reads them, so initView runs right after the layout
        // is set.
        initView();
    }

    @Override
    public void callBackUiThread(Message mMsg) {

    }

    private void initView() {
        lightFailBgLl = (LinearLayout) findViewById(R.id.ll_light_fail_bg);
        threeTv = (TextView) findViewById(R.id.tv_three);
        changeHandTv = (TextView) findViewById(R.id.tv_ap_config);
        changeAutoLl = (LinearLayout) findViewById(R.id.ll_change_auto);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_fail);
        mTitleView.setHead("搜索失败");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Both branches finish, so back from the title bar closes the screen for any
                // "from" value.
                if (getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")) {
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        mButton = (Button) findViewById(R.id.bt_restart_config);

        // The "from" checks run in order and each can change visibility set by an earlier one; the
        // "deviceModel" check comes last and so wins.
        if (getIntent().getExtras().get("from").toString().equals("YblHandSearchActivity")) {
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        // The "009" and "010" sources get identical treatment: new button text and hint, with the
        // third hint and the switch row shown.
        if (getIntent().getExtras().get("from").toString().equals("009")) {
            changeHandTv.setText("尝试手动搜索");
            threeTv.setText("3.如你的设备未绑定或无开关面板，可切换自动搜索进行匹配，若已绑定开关面板，可切换手动添加。");
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        if (getIntent().getExtras().get("from").toString().equals("010")) {
            changeHandTv.setText("尝试手动搜索");
            threeTv.setText("3.如你的设备未绑定或无开关面板，可切换自动搜索进行匹配，若已绑定开关面板，可切换手动添加。");
            threeTv.setVisibility(View.VISIBLE);
            changeAutoLl.setVisibility(View.VISIBLE);
        }

        // For the help source the screen acts as a help page: the restart button is removed, the
        // title changes and the background is made INVISIBLE, which keeps its layout space.
        if (getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")) {
            threeTv.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.GONE);
            mTitleView.setHead("添加帮助");
            lightFailBgLl.setVisibility(View.INVISIBLE);
        }

        // The null check guards the optional extra; with "from" equal to "009" and "deviceModel"
        // equal to "8", the switch row is first made visible and then hidden here.
        if (getIntent().getExtras().get("deviceModel") != null) {
            if (getIntent().getExtras().get("deviceModel").toString().equals("8")) {
                changeAutoLl.setVisibility(View.GONE);
            }
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // Picks the screen to retry with: the hand search source goes back to hand search,
                // "FskListActivity" goes to FSKSearchActivity with "floor" carried over when
                // present, and anything else goes to the light search.
                if (getIntent().getExtras().get("from").toString().equals("YblHandSearchActivity")) {
                    intent = new Intent(YblLightSearchFailActivity.this, YblHandSearchActivity.class);
                } else if (getIntent().getExtras().get("from").toString().equals("FskListActivity")) {
                    intent = new Intent(YblLightSearchFailActivity.this, FSKSearchActivity.class);
                    if (getIntent().getExtras().get("floor") != null)
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                } else {
                    intent = new Intent(YblLightSearchFailActivity.this, YblLightSearchActivity.class);
                }
                // These three extras are copied without a null check, so each must be on the
                // incoming intent; the ones below are copied only when present.
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                if (getIntent().getExtras().get("deviceModel") != null) {
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                }
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                if (getIntent().getExtras().get("version") != null) {
                    intent.putExtra("version", getIntent().getExtras().get("version").toString());
                }
                // Only the presence of "isReAddLight" is tested, not its value; the flag is
                // forwarded as true and then "relatedId" and "lightType" are required as well.
                if (getIntent().getExtras().get("isReAddLight") != null) {
                    intent.putExtra("isReAddLight", true);
                    intent.putExtra("relatedId", getIntent().getExtras().get("relatedId").toString());
                    intent.putExtra("lightType", getIntent().getExtras().get("lightType").toString());
                }
                startActivity(intent);
                finish();
            }
        });

        changeAutoLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent;
                // This row sends "009" and "010" to hand search and every other source to light
                // search, which is the reverse pairing of the restart button for the hand search
                // source.
                if (getIntent().getExtras().get("from").toString().equals("009") || getIntent().getExtras().get("from").toString().equals("010")){
                    intent = new Intent(YblLightSearchFailActivity.this, YblHandSearchActivity.class);
                } else {
                    intent = new Intent(YblLightSearchFailActivity.this, YblLightSearchActivity.class);
                }
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                // Unlike the restart button, "deviceType" is optional here and is forwarded only
                // when present.
                if (getIntent().getExtras().get("deviceType") != null) {
                    intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                }
                if (getIntent().getExtras().get("deviceModel") != null) {
                    intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                }
                if (getIntent().getExtras().get("subType") != null) {
                    intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                }
                if (getIntent().getExtras().get("version") != null) {
                    intent.putExtra("version", getIntent().getExtras().get("version").toString());
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both branches finish without calling super, so the system back key behaves the same as
        // the title bar back button.
        if (getIntent().getExtras().get("from").toString().equals("YblHandSearchHelp")) {
            finish();
        } else {
            finish();
        }
    }
}
