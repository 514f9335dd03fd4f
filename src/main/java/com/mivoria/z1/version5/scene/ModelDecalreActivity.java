/*
 * Shows a help screen for device setup that offers two ways to retry. The button returns to Wi-Fi
 * connection, and the text link starts AP-mode configuration. Each forwards the house, address
 * type and optional floor extras it received, then finishes so this screen leaves the back stack.
 * It also supplies an image getter that loads drawables by resource id, at a size scaled from the
 * 14sp text dimension, for HTML text.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.device.deviceadd.ConnectWifiActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ModelDecalreActivity extends BaseActivity {


    private Button mButton;
    private TitleView mTitleView;
    private TextView tv_fail_result,tv_fail_result1,apConfigTv;

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_declare);
        initView();
    }


    /**
     * Both retry paths read extras from the launching intent. houseId and addressTypeCode must be
     * present, or calling toString on a missing extra throws.
     */
    private void initView() {

        mTitleView = (TitleView) findViewById(R.id.title_wifi_fail);
        mTitleView.setHead("帮助");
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

        mButton = (Button) findViewById(R.id.bt_restart_config);
        apConfigTv=(TextView)findViewById(R.id.tv_ap_config);
        tv_fail_result = (TextView) findViewById(R.id.tv_fail_result);
        tv_fail_result1 = (TextView)findViewById(R.id.tv_fail_result1);


        // NoDoubleClickListener is used here, so a fast second tap does not start
        // ConnectWifiActivity twice.
        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ModelDecalreActivity.this, ConnectWifiActivity.class);
                intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                // Tells ConnectWifiActivity that the user arrived from the search-failure flow.
                intent.putExtra("from", "SearchFailActivity");
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                // floor is optional and is forwarded only when the caller supplied it.
                if (getIntent().getExtras().get("floor")!=null){
                    intent.putExtra("floor",getIntent().getExtras().get("floor").toString());
                }
                ModelDecalreActivity.this.startActivity(intent);
                finish();
            }
        });
        apConfigTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModelDecalreActivity.this, ConfigWifiActicity.class);
                // AP configuration needs ssid and password extras from the caller; the room goes on
                // to ApConfigActivity.
                intent.putExtra("ssid",getIntent().getExtras().get("ssid").toString());
                intent.putExtra("password",getIntent().getExtras().get("password").toString());
                // Marks the configuration as AP mode for ConfigWifiActicity.
                intent.putExtra("configWifiType", "apType");
                intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                intent.putExtra("addressTypeCode",getIntent().getExtras().get("addressTypeCode").toString());
                if (getIntent().getExtras().get("floor")!=null){
                    intent.putExtra("floor",getIntent().getExtras().get("floor").toString());
                }
                ModelDecalreActivity.this.startActivity(intent);
                finish();
            }
        });


    }
    /**
     * Returns a getter whose source strings must be decimal drawable resource ids, since
     * Integer.parseInt throws NumberFormatException on anything else.
     */
    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                double num=1.5;
                Drawable d = null;
                // Icon height is 1.5 times the 14sp text size in pixels; for example, a 28px
                // dimension gives 42px.
                int dimensionPixelSize = (int) (getResources().getDimension(R.dimen.text_14sp)*num);
                d = getResources().getDrawable(Integer.parseInt(source));
                float v=(float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
                // The cast applies to the aspect ratio before multiplying, so the ratio is
                // truncated. A 60x40 drawable gives ratio 1.5, which becomes 1, so its width
                // equals the height. A 30x40 drawable gives 0.75, which becomes 0.
                int i=(int)v * dimensionPixelSize;
                // A computed width of 0, as when the drawable is taller than it is wide, falls
                // back to the intrinsic width, while the height stays at the scaled text size.
                d.setBounds(0, 0, i == 0 ? d.getIntrinsicWidth() : i, dimensionPixelSize);
                return d;
            }
        };

        return imageGetter;
    }
    }
