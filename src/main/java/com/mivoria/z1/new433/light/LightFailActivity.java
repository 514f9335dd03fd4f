/*
 * Shows a help screen for adding a device, and its back action simply closes it. The confirm
 * button first posts an EventBusEntity carrying "关闭" on the default EventBus. It then opens
 * LightTwoActivity, passing on the four extras this screen received, and closes itself.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * describe: 添加帮助页面
 */
public class LightFailActivity extends BaseActivity{

    private TitleView mTitleView;
    private Button bt_sure_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_fail);
        initView();
    }

    private void initView(){
        bt_sure_fail = (Button)findViewById(R.id.bt_sure_fail);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead("添加帮助");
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
        bt_sure_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before the next screen starts, so any subscriber gets it
                // before LightTwoActivity opens.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent1 = new Intent(LightFailActivity.this,LightTwoActivity.class);
                // All four extras must be present, and each is passed on as a String through
                // toString, whatever type it arrived as.
                intent1.putExtra("isFirst",getIntent().getExtras().get("isFirst").toString());
                intent1.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent1.putExtra("addNum",getIntent().getExtras().get("addNum").toString());
                intent1.putExtra("panelType",getIntent().getExtras().get("panelType").toString());
                startActivity(intent1);
                // Finishing here means going back from LightTwoActivity does not return to this
                // help screen.
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
