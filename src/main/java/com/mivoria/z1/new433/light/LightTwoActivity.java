package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.light.LightClickActivity;
import com.mivoria.z1.view.TitleView;

/**
 * First step of adding a 433 wall-switch panel (models "0" and "1", given as "panelType"): the user
 * picks how many gangs (1, 2 or 3) the panel has, then LightClickActivity shows how to put that
 * panel into pairing and learns it. The room picker opens it with "ziId", "deviceModel" and the
 * room ("addressId"); the failure help page (LightFailActivity) reopens it to start over with the
 * gang count already chosen ("addNum") and the room taken from the running add flow.
 * It plays for models 0/1 the part LightT3TypeActivity plays for the T3/T5 panels.
 */
public class LightTwoActivity extends BaseActivity {

    private TitleView mTitleView;
    private RadioGroup gangRg;
    private Button nextBtn;
    private String lightNumber = "";

    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_two);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_light_two);
        gangRg = (RadioGroup) findViewById(R.id.rg_light_number);
        nextBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead(R.string.Select_smart_switch_panel_type);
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
        gangRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_light_one) {
                    lightNumber = "1";
                } else if (checkedId == R.id.rb_light_two) {
                    lightNumber = "2";
                } else if (checkedId == R.id.rb_light_three) {
                    lightNumber = "3";
                }
                nextBtn.setEnabled(!TextUtils.isEmpty(lightNumber));
            }
        });
        nextBtn.setEnabled(false);
        switch (extra("addNum")) {
            case "1":
                gangRg.check(R.id.rb_light_one);
                break;
            case "2":
                gangRg.check(R.id.rb_light_two);
                break;
            case "3":
                gangRg.check(R.id.rb_light_three);
                break;
        }
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(lightNumber)) {
                    return;
                }
                String deviceModel = TextUtils.isEmpty(extra("deviceModel")) ? extra("panelType") : extra("deviceModel");
                String addressId = extra("addressId");
                if (TextUtils.isEmpty(addressId)) {
                    addressId = TextUtils.isEmpty(Constans.localAddAddressId) ? "0" : Constans.localAddAddressId;
                }
                Intent intent = new Intent(LightTwoActivity.this, LightClickActivity.class);
                intent.putExtra("ziId", extra("ziId"));
                intent.putExtra("addressId", addressId);
                intent.putExtra("deviceModel", TextUtils.isEmpty(deviceModel) ? "0" : deviceModel);
                intent.putExtra("lightNumber", lightNumber);
                startActivity(intent);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
