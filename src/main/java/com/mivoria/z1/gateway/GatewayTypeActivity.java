/*
 * Lets the user pick one of three gateway models and then opens a room picker to continue adding
 * it. The start button stays grey and disabled until a check box is tapped. Each tap records a
 * model code in addNum, ticks only that box and enables the button. The button then opens the
 * floor-aware or the plain room picker, depending on whether the incoming intent carries a
 * non-empty floor list. The screen closes itself on any EventBusEntity event.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.view.TitleView;

/**
 * 选择型号
 */
public class GatewayTypeActivity extends BaseActivity {

    private TitleView mTitleView;
    private ImageView panelOneIv;
    private ImageView panelTwoIv;
    private ImageView panelThreeIv;
    private CheckBox cb_position0;
    private CheckBox cb_position1;
    private CheckBox cb_position2;
    private Button nextConfig;
    private String addNum;

    /**
     * Any EventBusEntity closes this screen regardless of its message; the message is only logged.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        finish();
    }

    /**
     * Nothing in this screen builds messages, so no codes are handled.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three boxes act as one radio group by hand. Each case stores its model code in
            // addNum, ticks its own box, clears the other two and enables the button. For example,
            // tapping box 1 leaves addNum as "2".
            case R.id.cb_position0:
                addNum = "1";
                cb_position0.setChecked(true);
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position1:
                addNum = "2";
                cb_position1.setChecked(true);
                cb_position0.setChecked(false);
                cb_position2.setChecked(false);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
            case R.id.cb_position2:
                addNum = "1";
                cb_position1.setChecked(false);
                cb_position0.setChecked(false);
                cb_position2.setChecked(true);
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_type);
        initView();
        initListener();
    }

    private void initListener() {
        cb_position0.setOnClickListener(this);
        cb_position1.setOnClickListener(this);
        cb_position2.setOnClickListener(this);
    }

    private void initView() {
        cb_position0 = (CheckBox) findViewById(R.id.cb_position0);
        cb_position1 = (CheckBox) findViewById(R.id.cb_position1);
        cb_position2 = (CheckBox) findViewById(R.id.cb_position2);
        panelOneIv = (ImageView) findViewById(R.id.iv_panel_one);
        panelTwoIv = (ImageView) findViewById(R.id.iv_panel_two);
        panelThreeIv = (ImageView) findViewById(R.id.iv_panel_three);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // Grey, unclickable and disabled at first. Only the check box cases enable it, and each of
        // them sets addNum first, so addNum is always set before the next step can run.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intentGo;
                // A null floor list and an empty one both take the plain ChooseRoomActivity path.
                // Only a non-empty list is forwarded to ChooseRoomInFloorActivity.
                if (getIntent().getExtras().get("floorList") != null && !TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                    intentGo = new Intent(GatewayTypeActivity.this, ChooseRoomInFloorActivity.class);
                    intentGo.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                } else {
                    intentGo = new Intent(GatewayTypeActivity.this, ChooseRoomActivity.class);
                }
                intentGo.putExtra("houseTypeName", "房间选择");
                // Both pickers receive type "022", the chosen model code and the house id. The
                // incoming intent must carry houseId, or toString throws. The picker is started
                // without a request code, so nothing comes back through onActivityResult.
                intentGo.putExtra("deviceType", "022");
                intentGo.putExtra("deviceModel", addNum);
                intentGo.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                startActivity(intentGo);
            }
        });

        mTitleView = (TitleView) findViewById(R.id.title_light_one);
        mTitleView.setHead("选择网关类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                GatewayTypeActivity.this.finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });
    }
}
