/*
 * Shows pairing instructions, keeps the next button disabled until the user ticks that the beep
 * was heard, then starts FSKSearchActivity with the gateway, room, model and floor this screen was
 * opened with. The search screen is started without finishing this one; finish() is called only
 * from back and from onEventMainThread.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.view.TitleView;

/**
 * 添加晾衣架, first step: opened by the room pickers for clothes hanger model "0" with gateway
 * "ziId" and room "addressTypeCode". It tells the user how to put the hanger into pairing
 * (press and hold the remote's lamp key until the hanger beeps) and, once confirmed, hands over to
 * FSKSearchActivity, which has the gateway search for it ("deviceType" "019").
 */
public class ClothesHangerStepOneActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView declareTv;
    private CheckBox readyCb;
    private Button nextBtn;

    /**
     * Any event closes the step whatever its message says; the message is only logged.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen shares the remote-learn layout, so the views are looked up by that layout's
        // ids and their texts are set below.
        setContentView(R.layout.activity_remote_learn);
        mTitleView = (TitleView) findViewById(R.id.title_remote_learn);
        declareTv = (TextView) findViewById(R.id.tv_learn_declare);
        readyCb = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        nextBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead("添加晾衣架");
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
        declareTv.setText("1. 确认晾衣架已通电；\n2. 长按晾衣架遥控器上的照明键约5秒，听到“嘀”声后松开，晾衣架进入配对状态；\n3. 勾选下方选项后点击下一步开始搜索。");
        readyCb.setText("已听到提示音");
        nextBtn.setText(R.string.next);
        // Starts disabled; the checkbox listener is the only thing that enables it, and unticking
        // disables it again.
        nextBtn.setEnabled(false);
        readyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextBtn.setEnabled(isChecked);
            }
        });
        nextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ClothesHangerStepOneActivity.this, FSKSearchActivity.class);
                intent.putExtra("ziId", extra("ziId"));
                // The room code is passed on under the name "deviceAddress".
                intent.putExtra("deviceAddress", extra("addressTypeCode"));
                // An empty or missing model falls back to "0".
                intent.putExtra("deviceModel", TextUtils.isEmpty(extra("deviceModel")) ? "0" : extra("deviceModel"));
                intent.putExtra("deviceType", "019");
                // An unset floor is sent as an empty string rather than null.
                intent.putExtra("floor", Constans.localAddFloorId == null ? "" : Constans.localAddFloorId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
