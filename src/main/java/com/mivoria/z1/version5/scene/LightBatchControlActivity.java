/*
 * Lets the user set the brightness and colour-temperature levels for every light in one scene mode
 * of a house, with one slider and save button per level. The mode and house ids come from the
 * launching intent. The last saved level for each slider is read from shared preferences under a
 * key built from the mode id. Moving a slider only updates the label and the pending value held in
 * a field. Pressing save posts that value to the server and, once the server accepts it, writes it
 * back under the same key so the slider reopens at the saved value.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.chat.utils.SharedPreferencesUtils;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * Acts as the change listener for both seek bars and tells them apart by view id in
 * onProgressChanged.
 */
public class LightBatchControlActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private TextView tvLightNum,tvWarmNum;
    /**
     * Both ids are read once in initData and are sent with every save request; modeId also
     * prefixes the preference keys.
     */
    private String houseId, modeId;
    /**
     * Pending values that the save buttons send; onProgressChanged keeps them in step with the
     * sliders.
     */
    private int lightNum,warmNum;

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_batch_control);
        // initData must run before initView, because initView builds the preference keys from
        // modeId.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        modeId = intent.getStringExtra("modeId");
        houseId = intent.getStringExtra("houseId");
    }

    private void initView() {
        TitleView title_view = findViewById(R.id.title_view);
        title_view.setHead("灯光批量设置");
        title_view.setTitleListener(new OnTitleItemClickListener() {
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
        // The default of 100 means a mode with nothing saved opens with both sliders at full.
        int lightSp = (int) SharedPreferencesUtils.getParam(this, modeId + "_light", 100);
        int warmSp = (int) SharedPreferencesUtils.getParam(this, modeId + "_warm", 100);

        tvLightNum = findViewById(R.id.tv_light_num);
        SeekBar light_seek_bar = findViewById(R.id.light_seek_bar);
        // The listener is attached before setProgress, so the restored value reaches lightNum
        // through onProgressChanged; otherwise saving without touching the slider would send 0
        // instead of the stored level.
        light_seek_bar.setOnSeekBarChangeListener(this);
        light_seek_bar.setMax(100);
        light_seek_bar.setProgress(lightSp);
        tvLightNum.setText(lightSp + "%");
        findViewById(R.id.tv_save_light).setOnClickListener(v -> {
            modifyLight("light", lightNum);
        });

        tvWarmNum = findViewById(R.id.tv_warm_num);
        SeekBar warm_seek_bar = findViewById(R.id.warm_seek_bar);
        warm_seek_bar.setOnSeekBarChangeListener(this);
        warm_seek_bar.setMax(100);
        warm_seek_bar.setProgress(warmSp);
        tvWarmNum.setText( warmSp + "%");
        findViewById(R.id.tv_save_warm).setOnClickListener(v -> {
            // The warm slider is sent with lightType "color", while its preference key uses the
            // "_warm" suffix (see onSuccess).
            modifyLight("color", warmNum);
        });
    }

    /**
     * Sends one level for one light type. type is "light" or "color", and num is 0 to 100 because
     * both seek bars have a max of 100.
     */
    private void modifyLight(String type, int num) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("brightness", String.valueOf(num));
        stringHashMap.put("lightType", type);
        stringHashMap.put("houseId", houseId);
        stringHashMap.put("modeId", modeId);
        // The request is asynchronous, so the result arrives only through ReqCallBack.
        netWorkUtil.requestPostByAsynewApi("scene/batchLight?", stringHashMap,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        try {
                            JSONObject object = JSONObject.parseObject(respone);
                            // Only code 1 counts as success; every other code is treated as a
                            // failure.
                            if (object.getIntValue("code") == 1) {
                                // Any type other than "light" maps to "_warm". So "color" at 40
                                // for mode m1 stores 40 under "m1_warm", which initView reads back
                                // on the next open.
                                String sharedKey = modeId + ("light".equals(type) ? "_light" : "_warm");
                                SharedPreferencesUtils.setParam(LightBatchControlActivity.this, sharedKey, num);
                                // Toasts are posted through runOnUiThread so they run on the main
                                // thread whichever thread delivers the callback.
                                runOnUiThread(() -> {
                                    ToastUtil.show(LightBatchControlActivity.this, "设置成功");
                                });
                            } else {
                                String msg = object.getString("msg");
                                // Falls back to a generic failure text when the server sends no
                                // message or an empty one.
                                if (msg == null || "".equals(msg)) msg = "设置失败";
                                String finalMsg = msg;
                                runOnUiThread(() -> {
                                    ToastUtil.show(LightBatchControlActivity.this, finalMsg);
                                });
                            }
                        } catch (Exception e) {
                            // If parsing fails, the stack trace is printed and the user sees no
                            // toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        runOnUiThread(() -> {
                            ToastUtil.show(LightBatchControlActivity.this, "设置失败");
                        });
                    }
                });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both sliders share this callback, and it also fires when initView calls setProgress, not
        // only when the user drags.
        switch (seekBar.getId()) {
            case R.id.light_seek_bar:
                tvLightNum.setText(progress+"%");
                lightNum = progress;
                break;
            case R.id.warm_seek_bar:
                tvWarmNum.setText(progress+"%");
                warmNum= progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
