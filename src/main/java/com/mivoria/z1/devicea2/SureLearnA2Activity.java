/*
 * Confirms one key learnt through an A2 learn guide. initView reads the extras once into type,
 * ziId, isTv and key, then wires three taps that share them: the key label posts key as "oper" to
 * subset/control and toasts the outcome (what 169 or 170), the confirm button posts a
 * LearnWhatEvent and closes, and the "no use" text restarts the matching guide and closes. The
 * title, key and label all come from static helpers of SureLearnActivity, called with the same
 * type.
 */
package com.mivoria.z1.devicea2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.LearnWhatEvent;
import com.mivoria.z1.device.SureLearnActivity;
import com.mivoria.z1.devicea2.sweepa2.SweepLearnGuideA2Activity;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 学习确认 (A2 gateway). Same job as {@link SureLearnActivity} for the A2 learn guides (fan and the
 * key-name types 028/029/047/057, TV/set-top box, sweeper): it names the learnt key, sends it
 * once on request through subset/control so the user can check the device, keeps it, or reopens
 * the A2 guide it came from. "subVersion" is forwarded to the guide again; the sweeper guide sends
 * no deviceId/deviceModel, so those are optional here.
 */
public class SureLearnA2Activity extends BaseActivity {

    private TitleView mTitleView;
    private TextView keyTv;
    private TextView noUseTv;
    private Button sureBtn;

    /**
     * Device type code from the "type" extra; it picks the title, the learnt key, the "deviceType"
     * of the test command and which guide learnAgain opens.
     */
    private String type;
    private String ziId;
    /**
     * An explicit "isTv" extra wins; without it only type "004" counts as TV.
     */
    private boolean isTv;
    /**
     * Computed once, so the label the user taps and the "oper" actually sent are the same value.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_learn);
        initView();
    }

    private void initView() {
        type = extra("type");
        ziId = extra("ziId");
        // The null check comes before the cast because unboxing a missing (null) Boolean extra
        // would throw a NullPointerException.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("isTv") != null) {
            isTv = (Boolean) getIntent().getExtras().get("isTv");
        } else {
            isTv = "004".equals(type);
        }
        key = SureLearnActivity.learnKey(type, extra("learnGuide"), isTv);

        mTitleView = (TitleView) findViewById(R.id.title_sure_learn);
        keyTv = (TextView) findViewById(R.id.tv_learn_key);
        noUseTv = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView.setHead(SureLearnActivity.learnTitle(type));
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
        keyTv.setText(SureLearnActivity.learnLabel(key));
        keyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                testKey();
            }
        });
        noUseTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                learnAgain();
            }
        });
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ToastUtil.show(SureLearnA2Activity.this, "学习成功");
                // The event carries the same "learnGuide" extra this screen was opened with and
                // goes out on the default EventBus before the screen closes.
                EventBus.getDefault().post(new LearnWhatEvent(extra("learnGuide")));
                finish();
            }
        });
    }

    private void testKey() {
        // Every field travels as a query parameter; the request body is the fixed "{}".
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", extra("deviceId"));
        params.put("deviceModel", extra("deviceModel"));
        params.put("deviceType", type);
        params.put("ziId", ziId);
        params.put("oper", key);
        NetWorkUtil.instans().requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("SureLearnA2Activity", "test onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 gives 169, anything else 170 with the server's msg; a network
                // failure gives 170 with its error text, so case 170 always has a string to show.
                Message msg = getHandler().obtainMessage(entty.getFlag() == 1 ? 169 : 170);
                msg.obj = entty.getMsg();
                // The message is handed straight to callBackUiThread instead of being sent through
                // the handler.
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void learnAgain() {
        Intent intent;
        // "004" and "006" share the TV guide and are the only ones given isTv, "005" goes to the
        // sweeper guide, and any other code (for example "028") to the generic A2 guide.
        switch (type) {
            case "004":
            case "006":
                intent = new Intent(this, TvLearnGuideA2Activity.class);
                intent.putExtra("isTv", isTv);
                break;
            case "005":
                intent = new Intent(this, SweepLearnGuideA2Activity.class);
                break;
            default:
                intent = new Intent(this, LearnGuideA2Activity.class);
                break;
        }
        // All incoming extras are copied first, so "subVersion" and the rest reach the guide
        // again; the four puts after it then overwrite those keys, and "deviceType" is added
        // because this screen received the code as "type".
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("deviceType", type);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceId", extra("deviceId"));
        intent.putExtra("deviceModel", extra("deviceModel"));
        startActivity(intent);
        // Closing here keeps this screen from staying under the reopened guide.
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                ToastUtil.show(this, "指令已发送，请确认设备是否响应");
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
