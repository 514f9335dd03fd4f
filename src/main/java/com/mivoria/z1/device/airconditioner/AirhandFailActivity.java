/*
 * Shows a form with a brand field and a device category field, filling the brand from the
 * "tmp_brand" intent extra and the category from a device type code in the "deviceType" extra.
 * onCreate inflates the layout and hands off to initView, which wires the title bar and the submit
 * button. Going back posts an EventBusEntity on the default EventBus and then finishes. Submitting
 * shows a toast and finishes one second later.
 */
package com.mivoria.z1.device.airconditioner;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

public class AirhandFailActivity extends BaseActivity {

    /**
     * Device type code from the "deviceType" extra, or "001" when that extra is absent; it picks
     * the category label shown in et_category.
     */
    private String deviceType;
    private EditText mEditText;
    private TitleView mTitleView;
    private Button commit;
    private EditText et_category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_hand_fail);
        initView();
    }

    private void initView() {
        // When no type is passed, the code falls back to "001", which gets the first label in the
        // switch below.
        if (this.getIntent().getExtras().get("deviceType") != null) {
            deviceType = this.getIntent().getExtras().get("deviceType").toString();
        } else {
            deviceType = "001";
        }
        mEditText = findViewById(R.id.et_brand);
        et_category = findViewById(R.id.et_category);
        mTitleView = findViewById(R.id.title_hand_fail);
        mTitleView.setHead(R.string.add_fail);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                // Subscribers registered on the default EventBus receive this entity before this
                // screen finishes.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                AirhandFailActivity.this.finish();
            }

        });

        commit = findViewById(R.id.bt_restart_config);
        // The activity itself is the click listener, and onClick below reacts only to this
        // button's id.
        commit.setOnClickListener(this);
        if (this.getIntent().getExtras().get("tmp_brand") != null) {
            mEditText.setText(this.getIntent().getExtras().get("tmp_brand").toString());

        }
        // A code with no case, for example "002", leaves the category field as the layout set it.
        // Only "003" takes its label from a string resource; the others use literal text.
        switch (deviceType) {
            case "001":
                et_category.setText("空调");
                break;
            case "003":
                et_category.setText(R.string.fan);
                break;
            case "004":
                et_category.setText("电视");
                break;
            case "005":
                et_category.setText("扫地机");
                break;
            case "006":
                et_category.setText("机顶盒");
                break;
            case "028":
                et_category.setText("投影仪");
                break;
            case "029":
                et_category.setText("净化器");
                break;
        }

    }

    @Override
    public void callBackUiThread(Message message) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_restart_config) {
            ToastUtil.show(this, "已提交");
            // The finish runs 1000 ms after the toast, through the handler returned by getHandler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AirhandFailActivity.this.finish();
                }
            }, 1000);
        }
    }
}
