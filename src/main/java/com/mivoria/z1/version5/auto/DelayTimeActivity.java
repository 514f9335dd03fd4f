package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.NumberPicker;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * 延时: the wait inserted between two actions of an automation. AutomationActivity opens it to add
 * a delay ("isAdd" true) or to change the delay in action row "id" ("isAdd" false). The user picks
 * minutes and seconds; "保存" returns result 1012 with "delayTime" as the total seconds followed by
 * the unit character ("90秒"), "isAdd" and "id", which AutomationActivity turns into a delay
 * action of that many milliseconds.
 */
public class DelayTimeActivity extends BaseActivity {

    private TitleView mTitleView;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_time);
        mTitleView = (TitleView) findViewById(R.id.title_delay_time);
        minutePicker = (NumberPicker) findViewById(R.id.np_delay_minute);
        secondPicker = (NumberPicker) findViewById(R.id.np_delay_second);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        minutePicker.setValue(0);
        secondPicker.setValue(5);
        mTitleView.setHead("延时");
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                save();
            }

            @Override
            public void onFunctionText() {
                save();
            }
        });
    }

    private void save() {
        int seconds = minutePicker.getValue() * 60 + secondPicker.getValue();
        if (seconds <= 0) {
            ToastUtil.show(this, "请设置延时时间");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("delayTime", seconds + "秒");
        intent.putExtra("isAdd", getIntent().getBooleanExtra("isAdd", true));
        if (getIntent().getExtras() != null && getIntent().getExtras().get("id") != null) {
            intent.putExtra("id", getIntent().getExtras().get("id").toString());
        }
        intent.putExtra("supportType", getIntent().getStringExtra("supportType"));
        setResult(1012, intent);
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
