/*
 * Loads a device's colour-temperature modes from the server and shows the warm, white and
 * warm_white modes on pairs of brightness and colour-temperature sliders. When the title bar's
 * save is pressed, it posts the edited modes back. Loading runs once while the screen is built and
 * again after each successful save. Its result, code 198, rebuilds bodyData, the one list that
 * both the slider listeners and the save request work on. Sliders change bodyData only on release,
 * through setModeAttr, which writes values as decimal strings into the entries subsetmodeSave
 * serializes. Network outcomes arrive as Message codes in callBackUiThread: 241 and 170 for
 * saving, 198 and 199 for loading.
 */
package com.mivoria.z1.new433.light;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ColorTemperatureEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 色温页面
 */

public class ColorTemperatureActivity extends BaseActivity {

    private TitleView mTitleView;
    private SeekBar warmBrightnessSb, warmColorTempSb, whiteBrightnessSb, whiteColorTempSb, wwBrightnessSb, wwColorTempSb;
    private TextView warmBrightnessTv, warmColorTempTv, whiteBrightnessTv, whiteColorTempTv, wwBrightnessTv, wwColorTempTv;
    /**
     * Read from the launching intent and sent as query parameters on both the list and the save
     * request.
     */
    private String deviceId, deviceModel, deviceType;
    private LoadingDialog mLoadingDialog;
    /**
     * Raw server list from the latest successful load; it is only read inside case 198 while
     * bodyData is rebuilt.
     */
    private List<ColorTemperatureEntity.DataBean> data = new ArrayList<>();
    /**
     * One entry per recognised mode name, in the order the server listed them. The slider
     * listeners look up the entry for their mode by name.
     */
    private List<ColorTemperatureEntity.DataBean> bodyData = new ArrayList<>();//保存时传的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_temperature);
        initView();
        initListener();
    }

    private void initView() {
        // All three extras must be present, because toString is called on whatever get returns for
        // each key.
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();

        warmBrightnessTv = findViewById(R.id.tv_warm_brightness);
        warmColorTempTv = findViewById(R.id.tv_warm_colorTemp);
        whiteBrightnessTv = findViewById(R.id.tv_white_brightness);
        whiteColorTempTv = findViewById(R.id.tv_white_colorTemp);
        wwBrightnessTv = findViewById(R.id.tv_warm_white_brightness);
        wwColorTempTv = findViewById(R.id.tv_warm_white_colorTemp);

        warmBrightnessSb = findViewById(R.id.sb_warm_brightness);
        warmColorTempSb = findViewById(R.id.sb_warm_colorTemp);
        whiteBrightnessSb = findViewById(R.id.sb_white_brightness);
        whiteColorTempSb = findViewById(R.id.sb_white_colorTemp);
        wwBrightnessSb = findViewById(R.id.sb_warm_white_brightness);
        wwColorTempSb = findViewById(R.id.sb_warm_white_colorTemp);

        mTitleView = (TitleView) findViewById(R.id.title_response);
        mTitleView.setHead("配置设备色温");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Saves whatever bodyData holds at this moment, so only sliders released since the
                // last load carry new values.
                subsetmodeSave();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // The load starts only after every view is bound, because case 198 writes straight into
        // these TextViews and SeekBars.
        subsetGetDetail();
    }

    private void initListener() {
        warmBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmBrightnessTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the released position is stored, so the calls to setProgress in case 198 never
            // write back into bodyData. bodyData stays empty until the first detail load succeeds,
            // and a release before then stores nothing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setModeAttr("warm", 0, seekBar.getProgress());
            }
        });

        warmColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmColorTempTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The warm entry is found by name, wherever it sits in the server list.
                setModeAttr("warm", 1, seekBar.getProgress());
            }
        });

        whiteBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whiteBrightnessTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The white entry is found by name, so a cold entry before it does not shift it.
                setModeAttr("white", 0, seekBar.getProgress());
            }
        });
        whiteColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whiteColorTempTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setModeAttr("white", 1, seekBar.getProgress());
            }
        });

        wwBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wwBrightnessTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The warm_white entry is found by name; if the server omits it, nothing is stored.
                setModeAttr("warm_white", 0, seekBar.getProgress());
            }
        });
        wwColorTempSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wwColorTempTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setModeAttr("warm_white", 1, seekBar.getProgress());
            }
        });
    }

    /**
     * Updates the first bodyData entry whose name matches, writing the progress as a string into
     * attrs at index attr (0 is brightness, 1 is colour temperature). For example, releasing the
     * warm colour slider at 55 sets that entry's attrs[1] value to "55". If no entry has the name,
     * nothing changes, and that entry's attrs must hold at least attr + 1 items.
     */
    private void setModeAttr(String name, int attr, int progress) {
        for (ColorTemperatureEntity.DataBean bean : bodyData) {
            if (name.equals(bean.getName())) {
                bean.getAttrs().get(attr).setValue(progress + "");
                return;
            }
        }
    }

    /**
     * Builds and shows a new dialog on each call; callBackUiThread dismisses it only through this
     * field when a result comes back.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(ColorTemperatureActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 241:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this,"保存成功");

                // Reloads after a save, so the sliders and bodyData reflect what the server now
                // stores.
                subsetGetDetail();
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this, String.valueOf(msg.obj));
                break;
            case 198:
                ColorTemperatureEntity colorTemperatureEntity = (ColorTemperatureEntity) msg.obj;
                // A null or empty list returns before anything is cleared, so the previous
                // bodyData stays and a later save posts it again.
                if (colorTemperatureEntity.getData() == null || colorTemperatureEntity.getData().size()==0) {
                    return;
                }
                // Both lists are cleared first, so a reload after saving rebuilds the entries
                // instead of appending duplicates, which setModeAttr would never reach.
                bodyData.clear();
                data.clear();
                data.addAll(colorTemperatureEntity.getData());
                // Entries keep the server's order. Example: a list of cold then warm, with warm
                // attrs "40" and "70", gives bodyData [cold, warm], the warm labels "40%" and
                // "70%", and the sliders at 40 and 70.
                for (int i = 0; i < data.size(); i++) {//warm cold white
                    switch (data.get(i).getName()){
                        case "warm":
                            ColorTemperatureEntity.DataBean dataBean1 = new ColorTemperatureEntity.DataBean();
                            dataBean1.setName(data.get(i).getName());
                            dataBean1.setAttrs(data.get(i).getAttrs());
                            // The id is set only when the server supplied one; otherwise the new
                            // bean keeps its default id.
                            if (data.get(i).getId() != null) {
                                dataBean1.setId(data.get(i).getId());
                            }
                            bodyData.add(dataBean1);

                            // For each shown mode, attrs index 0 is brightness and index 1 is
                            // colour temperature, and both must be integer strings because they go
                            // through parseInt.
                            String warmBrightness = data.get(i).getAttrs().get(0).getValue();
                            warmBrightnessTv.setText(warmBrightness+"%");
                            warmBrightnessSb.setProgress(Integer.parseInt(warmBrightness));
                            String warmColorTemp = data.get(i).getAttrs().get(1).getValue();
                            warmColorTempTv.setText(warmColorTemp+"%");
                            warmColorTempSb.setProgress(Integer.parseInt(warmColorTemp));
                            break;
                        // The cold mode has no sliders, but it is kept in bodyData so the save
                        // request sends it back as loaded.
                        case "cold":
                            ColorTemperatureEntity.DataBean dataBean2 = new ColorTemperatureEntity.DataBean();
                            dataBean2.setName(data.get(i).getName());
                            dataBean2.setAttrs(data.get(i).getAttrs());
                            if (data.get(i).getId() != null) {
                                dataBean2.setId(data.get(i).getId());
                            }
                            bodyData.add(dataBean2);
                            break;
                        case "white":
                            ColorTemperatureEntity.DataBean dataBean3 = new ColorTemperatureEntity.DataBean();
                            dataBean3.setName(data.get(i).getName());
                            dataBean3.setAttrs(data.get(i).getAttrs());
                            if (data.get(i).getId() != null) {
                                dataBean3.setId(data.get(i).getId());
                            }
                            bodyData.add(dataBean3);

                            String whiteBrightness = data.get(i).getAttrs().get(0).getValue();
                            whiteBrightnessTv.setText(whiteBrightness+"%");
                            whiteBrightnessSb.setProgress(Integer.parseInt(whiteBrightness));
                            String whiteColorTemp = data.get(i).getAttrs().get(1).getValue();
                            whiteColorTempTv.setText(whiteColorTemp+"%");
                            whiteColorTempSb.setProgress(Integer.parseInt(whiteColorTemp));
                            break;
                        case "warm_white":
                            ColorTemperatureEntity.DataBean dataBean4 = new ColorTemperatureEntity.DataBean();
                            dataBean4.setName(data.get(i).getName());
                            dataBean4.setAttrs(data.get(i).getAttrs());
                            if (data.get(i).getId() != null) {
                                dataBean4.setId(data.get(i).getId());
                            }
                            bodyData.add(dataBean4);

                            String wwBrightness = data.get(i).getAttrs().get(0).getValue();
                            wwBrightnessTv.setText(wwBrightness+"%");
                            wwBrightnessSb.setProgress(Integer.parseInt(wwBrightness));
                            String wwColorTemp = data.get(i).getAttrs().get(1).getValue();
                            wwColorTempTv.setText(wwColorTemp+"%");
                            wwColorTempSb.setProgress(Integer.parseInt(wwColorTemp));
                            break;
                    }
                }

                // Names other than the four cases are neither shown nor included in bodyData, so a
                // save does not send them.
                break;
            case 199:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ColorTemperatureActivity.this, String.valueOf(msg.obj));
                break;

            default:
                break;
        }
    }

    /**
     * Posts the whole bodyData list, serialized by fastjson into a JSON array, as the request
     * body. The device identifiers go as parameters.
     */
    private void subsetmodeSave() {
        initLoadDialog();

        String body = JSONObject.toJSONString(bodyData);
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);

        mNetWorkUtil.requestPostByAsyBody("subsetmode/save?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String respone) {
                Log.i("subsetmodeSave", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 means success; any other flag, or a transport failure, ends in code
                // 170 with the server's or the transport's message.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(241);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Requests the mode list for the device without showing the loading dialog. A flag of 1 passes
     * the parsed entity on as code 198; otherwise, or on failure, code 199 carries the message
     * text.
     */
    private void subsetGetDetail() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);

        mNetWorkUtil.requestGetByAsy("subsetmode/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(final String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                ColorTemperatureEntity detailEntty = JSON.parseObject(respone, ColorTemperatureEntity.class);

                if (1 == detailEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(198);
                    msg.obj = detailEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(199);
                    msg.obj = detailEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(199);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
}
