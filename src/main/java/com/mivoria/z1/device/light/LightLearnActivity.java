/*
 * Reads which remote key to learn from "studyType", shows a prompt naming that key, and keeps the
 * confirm button disabled until the checkbox is ticked. The confirm tap posts the light's id and
 * studyType. The reply is turned into message 65 or 66 and passed to callBackUiThread, which
 * closes the screen on success and otherwise shows the error while staying open so the user can
 * try again.
 */
package com.mivoria.z1.device.light;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 灯光遥控学习 for one light of the legacy A1 light list (LightActivity): the gateway listens while
 * the user presses the light's remote key ("studyType" "0" on/off, "1" on, "2" off). Once the user
 * confirms the light answered, the result is reported with light/saveLightStudyInfo (the light
 * "id" and studyType), the same way the socket version reports plug/savePlugStudyInfo.
 */
public class LightLearnActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView declareTv;
    private CheckBox doneCb;
    private Button sureBtn;
    private String studyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_learn);
        // The caller must send "studyType": if the extras or that key are missing, toString is
        // called on null and onCreate throws.
        studyType = getIntent().getExtras().get("studyType").toString();
        mTitleView = (TitleView) findViewById(R.id.title_remote_learn);
        declareTv = (TextView) findViewById(R.id.tv_learn_declare);
        doneCb = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        sureBtn = (Button) findViewById(R.id.bt_start_config);
        mTitleView.setHead("灯光遥控学习");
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
        declareTv.setText("提示灯变为红色后，将遥控器对准语音管家，按下遥控器上的" + keyName(studyType) + "，听到提示音后勾选下方选项。");
        // Nothing can be saved until the user ticks that the gateway beeped; unticking disables
        // the button again.
        sureBtn.setEnabled(false);
        doneCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sureBtn.setEnabled(isChecked);
            }
        });
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                saveLightStudyInfo();
            }
        });
    }

    /**
     * Maps studyType to the key named in the prompt: "1" gives 开灯键 and "2" gives 关灯键, while "0"
     * and any other value fall to the combined 开关键.
     */
    static String keyName(String studyType) {
        switch (studyType) {
            case "1":
                return "开灯键";
            case "2":
                return "关灯键";
            default:
                return "开关键";
        }
    }

    private void saveLightStudyInfo() {
        HashMap<String, String> params = new HashMap<>();
        // "id" is read the same way as studyType, so a missing id throws here at confirm time
        // rather than at start.
        params.put("id", getIntent().getExtras().get("id").toString());
        params.put("studyType", studyType);
        NetWorkUtil.instans().requestPostByAsynewApi("light/saveLightStudyInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("saveLightStudyInfo", "LightLearnActivity onSuccess()" + result);
                LightEntity entity = JSON.parseObject(result, LightEntity.class);
                // A reply with flag 1 becomes 65; any other flag becomes 66 carrying the server's
                // msg. A network failure in onFail also becomes 66, with its error text.
                Message msg = getHandler().obtainMessage(1 == entity.getFlag() ? 65 : 66);
                msg.obj = entity.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String errString) {
                Message msg = getHandler().obtainMessage(66);
                msg.obj = errString;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 65 shows a toast and finishes; 66 only shows a toast, leaving the checkbox and button as
        // they were for another try.
        switch (msg.what) {
            case 65:
                ToastUtil.show(this, "学习成功");
                finish();
                break;
            case 66:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
