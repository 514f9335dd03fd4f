/*
 * Shows the reset steps a device needs before network setup, then forwards the Wi-Fi credentials
 * and device extras to the next screen. The deviceModel and configWifiType extras choose between
 * the gateway and camera layouts and their instruction text. The start button stays disabled until
 * one of the two confirmation checkboxes is ticked. devType "1" leads to WifiHotspotActivity;
 * every other value leads to DeviceAddActivity. Both paths finish this activity.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.demo.manager.DeviceAddActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ResetLechengActivity extends BaseActivity {
    private TitleView mTitleView;
    private Button startConfig;
    private RelativeLayout rl_camera,rl_gateway;
    private LinearLayout ll_camera,ll_gateway;
    private CheckBox selectUnnorReveal,selectUnnorReveal1;
    private TextView apSmartTv,tv_ap_smart_declare,tv_ap_smart_declare1,tv_gateway;
    private ImageView iv_gateway_pic;


    /**
     * Stays "0" when no deviceModel extra is given; only "1" selects the gateway path.
     */
    private String devType = "0";//1是网关
    /**
     * A required extra. Only "022" is treated specially; any other value is forwarded as
     * deviceType "020".
     */
    private String configWifiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_lecheng);

        initView();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // getExtras() must be non-null here, and deviceModel is optional.
        if(getIntent().getExtras().get("deviceModel")!=null){
            devType=getIntent().getExtras().get("deviceModel").toString();
        }
        // Unlike deviceModel, configWifiType is required; if it is absent, toString throws.
        configWifiType=getIntent().getExtras().get("configWifiType").toString();

        iv_gateway_pic= (ImageView) findViewById(R.id.iv_gateway_pic);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal1 = (CheckBox) findViewById(R.id.iv_select_unnor_reveal1);
        rl_camera= (RelativeLayout) findViewById(R.id.rl_camera);
        rl_gateway= (RelativeLayout) findViewById(R.id.rl_gateway);
        ll_camera= (LinearLayout) findViewById(R.id.ll_camera);
        ll_gateway= (LinearLayout) findViewById(R.id.ll_gateway);
        tv_gateway= (TextView) findViewById(R.id.tv_gateway);

        //标题栏添加标题
        mTitleView = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.add_device);

        startConfig = (Button) findViewById(R.id.bt_start_config);
        // The anonymous listener set below replaces this one, so start button taps run that
        // handler, not onClick.
        startConfig.setOnClickListener(this);
        startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        // Starts out disabled; onClick enables it once a checkbox is ticked.
        startConfig.setClickable(false);
        startConfig.setEnabled(false);

        startConfig.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = null;

                // For example, deviceModel "1" goes to the hotspot screen, while a missing
                // deviceModel goes to DeviceAddActivity.
                if (devType.equals("1")) {
                    intent = new Intent(ResetLechengActivity.this, WifiHotspotActivity.class);

                    // Renames the extras for the hotspot screen: deviceSN becomes devId, password
                    // becomes mPwd and deviceCode becomes scCode. All four, plus ssid, must be
                    // present.
                    intent.putExtra("devId", getIntent().getExtras().get("deviceSN").toString());
                    intent.putExtra("devType", devType);
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("mPwd", getIntent().getExtras().get("password").toString());
                    intent.putExtra("scCode", getIntent().getExtras().get("deviceCode").toString());

                } else {
                    intent = new Intent(ResetLechengActivity.this, DeviceAddActivity.class);
                    intent.putExtra("ssid", getIntent().getExtras().get("ssid").toString());
                    intent.putExtra("password", getIntent().getExtras().get("password").toString());
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    intent.putExtra("deviceSN",getIntent().getExtras().get("deviceSN").toString());
                    // floor, deviceAddress and deviceCode are optional and are copied only when
                    // present; ssid, password, houseId and deviceSN are required.
                    if (getIntent().getExtras().get("floor") != null) {
                        intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                    }


                    // For example, configWifiType "022" forwards "022", while "021" or any other
                    // value forwards "020".
                    if(configWifiType.equals("022")){
                        intent.putExtra("deviceType", "022");
                    }else {
                        intent.putExtra("deviceType", "020");
                    }

                    if (getIntent().getExtras().get("deviceAddress") != null) {
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                    }

                    if (getIntent().getExtras().get("deviceCode") != null) {
                        intent.putExtra("deviceCode", getIntent().getExtras().get("deviceCode").toString());
                    }
                }
                startActivity(intent);


                // Finishing here means going back from the next screen does not return to the
                // reset steps.
                finish();
            }
        });

        //标题栏添加回调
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

        // Both checkboxes use the activity's onClick, which enables or disables the start button.
        selectUnnorReveal.setOnClickListener(this);
        selectUnnorReveal1.setOnClickListener(this);

        apSmartTv = (TextView) findViewById(R.id.tv_ap_smart_top);
        tv_ap_smart_declare = (TextView) findViewById(R.id.tv_ap_smart_declare);
        tv_ap_smart_declare1 = (TextView) findViewById(R.id.tv_ap_smart_declare1);

        // The gateway layout shows the 6 s pairing text. Camera models with configWifiType "022"
        // get the same gateway views with the 5 s text, and all other cases keep the layout's
        // default visibility and text.
        if (devType.equals("1")) {//网关
            iv_gateway_pic.setImageResource(R.drawable.pic_add_gateway_g2);
            tv_gateway.setText("已听到热点已开启提示");
            tv_ap_smart_declare.setText("长按配对键6s后松开，设备蓝灯慢闪后，听到 “设备热点已开启”后点击“下一步”");
            tv_ap_smart_declare1.setText("请确保该网关没有在乐橙等第三方app上添加过”");

            rl_gateway.setVisibility(View.VISIBLE);
            rl_camera.setVisibility(View.GONE);
            ll_camera.setVisibility(View.GONE);
            ll_gateway.setVisibility(View.VISIBLE);
        } else{
            if (configWifiType.equals("022")){
                tv_ap_smart_declare.setText("长按配对键5s后松开，听到“开始无线配对”后点击“下一步”");

                tv_ap_smart_declare1.setText("请确保该网关没有在乐橙等第三方app上添加过”");
                rl_gateway.setVisibility(View.VISIBLE);
                rl_camera.setVisibility(View.GONE);
                ll_camera.setVisibility(View.GONE);
                ll_gateway.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_unnor_reveal:
                // isChecked is read after the tap has toggled the box, so it reflects the new
                // state. Each checkbox sets the button on its own, and the last tap wins: ticking
                // one box and then unticking the other leaves the button disabled.
                if (selectUnnorReveal.isChecked()) {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                } else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;

            case R.id.iv_select_unnor_reveal1:
                if (selectUnnorReveal1.isChecked()) {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    startConfig.setClickable(true);
                    startConfig.setEnabled(true);
                } else {
                    startConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    startConfig.setClickable(false);
                    startConfig.setEnabled(false);
                }
                break;
        }
    }

    /**
     * No messages are handled; this screen only starts the next activity.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
