/*
 * Shows and edits the light and motion sensing settings of one sub-device, identified by the
 * deviceId, deviceModel, deviceType and ziId extras of the launching intent. On start it asks
 * subset/getDetail for the current settings and fills the switches, seek bars and delay labels
 * from the reply. Each user change, whether a checkbox tap, a finished seek bar drag or a picker
 * choice, posts an oper and an optional value to subset/control. Sampling and factory reset go to
 * subset/extend instead. Every network callback builds a Message with a what code from getHandler
 * and hands it to callBackUiThread, which dismisses the loading dialog, updates views or shows the
 * server's message.
 */
package com.mivoria.z1.new433.light;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Views are bound once in initView, and all clicks are routed to onClick, which initListener
 * registers with this as the listener.
 */
public class ResponseActivity extends BaseActivity {
    private TitleView mTitleView;
    private CheckBox lightCb, actionCb;
    private TextView lightTv, actionTv, delayFirstTv, delaySecondTv, getSamplingTv, delayBrightnessTv;
    private SeekBar lightSb, actionSb;
    private RelativeLayout recoveryRl;
    private RelativeLayout rl_delay_first, rl_delay_brightness, rl_delay_second;
    /**
     * Holds only the most recently shown loading dialog, since initLoadDialog replaces it on each
     * control or extend request; result cases 169, 170, 199 and 241 dismiss it if it is showing.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Read once from the intent extras in initView and sent with every request, while ziId is
     * instead re-read from the extras on each request.
     */
    private String deviceId, deviceModel, deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_setting);
        // initView must run before initListener, because the listeners are attached to the views
        // it binds; initView also starts the detail request.
        initView();
        initListener();
    }

    private void initView() {
        // Each extra must be present: missing extras, or a missing key, makes get(...) or
        // getExtras() return null and the call throws a NullPointerException.
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        recoveryRl = findViewById(R.id.rl_recovery);
        rl_delay_first = findViewById(R.id.rl_delay_first);
        rl_delay_brightness = findViewById(R.id.rl_delay_brightness);
        rl_delay_second = findViewById(R.id.rl_delay_second);
        lightTv = findViewById(R.id.tv_light);
        actionTv = findViewById(R.id.tv_action);
        delayFirstTv = findViewById(R.id.tv_delay_first);
        delaySecondTv = findViewById(R.id.tv_delay_second);
        getSamplingTv = findViewById(R.id.tv_getSampling);
        delayBrightnessTv = findViewById(R.id.tv_delay_brightness);

        lightSb = findViewById(R.id.sb_light);
        actionSb = findViewById(R.id.sb_action);
        lightCb = findViewById(R.id.cb_response_light);
        actionCb = findViewById(R.id.cb_response_action);
        mTitleView = findViewById(R.id.title_response);
        mTitleView.setHead("感应设置");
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
        // Fetches the current settings without a loading dialog; its reply (case 198) fills the
        // views bound above, so it is issued after all findViewById calls.
        subsetGetDetail();
    }

    private void initListener() {
        lightCb.setOnClickListener(this);
        actionCb.setOnClickListener(this);
        recoveryRl.setOnClickListener(this);
        rl_delay_first.setOnClickListener(this);
        rl_delay_second.setOnClickListener(this);
        rl_delay_brightness.setOnClickListener(this);
        getSamplingTv.setOnClickListener(this);
        lightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Light seek bar steps are units of 30, e.g. progress 5 shows 150. Only a drag sets
                // the label: a loaded value keeps its exact label, e.g. 160 on progress 5.
                if (fromUser) {
                    lightTv.setText((progress * 30) + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the drag ends, so intermediate positions make no
                // request; for example, releasing at progress 4 sends "120".
                subsetControl("light_source", seekBar.getProgress() * 30 + "");
            }
        });
        actionSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic setProgress as well, so the label follows any progress
                // change; for example, progress 35 shows "35%".
                actionTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sensitivity is sent as the raw progress, unlike the light value, which is scaled
                // by 30.
                subsetControl("motion_sensitivity", seekBar.getProgress() + "");
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_response_light:
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state: a tap that checks it sends light_sensation_open with an empty value,
                // and thus a {} body.
                if (lightCb.isChecked()) {
                    subsetControl("light_sensation_open", "");
                } else {
                    subsetControl("light_sensation_close", "");
                }
                break;
            case R.id.cb_response_action:
                if (actionCb.isChecked()) {
                    subsetControl("motion_open", "");
                } else {
                    subsetControl("motion_close", "");
                }
                break;
            case R.id.rl_delay_first:
                setTime(delayFirstTv, "delay_first", "分钟");
                break;
            case R.id.rl_delay_second:
                setTime(delaySecondTv, "delay_second", "分钟");
                break;
            case R.id.rl_delay_brightness:
                setTime(delayBrightnessTv, "delay_brightness", "%");
                break;
            case R.id.rl_recovery:
                // Only position 1 from the dialog triggers resetFactory; any other position leads
                // to no request.
                final ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            subsetExtend("resetFactory");
                        }
                    }
                });
                dialog.setContent("是否恢复默认值？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.tv_getSampling:
                // The sampled value comes back in case 169 with arg1 set to 1 and is written to
                // the light label and seek bar.
                subsetExtend("getSampling");
                break;
            default:
                break;
        }
    }


    /**
     * Builds a one-column picker of whole numbers held as strings. On selection it writes the
     * value plus the unit suffix to textView and sends order with the bare number. For example,
     * picking index 15 for delay_first shows "15分钟" and sends subsetControl("delay_first", "15").
     */
    private void setTime(final TextView textView, final String order, final String type) {
        final List<String> options1Items = new ArrayList<>();
        options1Items.clear();
        // 60 entries give 0 to 59 for both delay pickers, and delay_brightness widens this to 100
        // entries, 0 to 99, matching its % unit.
        int size = 60;
        if (order.equals("delay_brightness")) {
            size = 100;
        }
        for (int j = 0; j < size; j++) {
            options1Items.add(j + "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = options1Items.get(options1);
                // The label is made visible here, so a hidden label appears once a value is
                // chosen.
                textView.setVisibility(View.VISIBLE);
                textView.setText(tx + type);
                subsetControl(order, tx);
            }
        })
                .setTextColorCenter(Color.BLACK)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes: 169 is extend success, 170 is control or extend failure, 198 is detail success,
        // 199 is detail failure and 241 is control success.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // arg1 1 marks getSampling: the returned data string becomes the light label and
                // the progress is value/30, so "95" gives progress 3 while the label keeps 95.
                // Otherwise the call was resetFactory, so the detail is fetched again to show the
                // restored values.
                if (msg.arg1 == 1) {
                    SimpleEntty entty = (SimpleEntty) msg.obj;
                    lightTv.setText(entty.getData());
                    lightSb.setProgress(Integer.parseInt(entty.getData()) / 30);
                } else {
                    subsetGetDetail();
                }
                break;
            case 170:
            case 199:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj holds either the server's msg text or the failure message from the
                // network layer.
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case 198:
                // This is the only result case that leaves the loading dialog alone, as the detail
                // request never opens one itself; a null setting means nothing is updated.
                final SafeVoiceEntity.DataBean.SettingBean bean = ((SafeVoiceEntity) msg.obj).getData().getSetting();
                if (bean != null) {
                    // Any value other than "0", for motion and for light sensation alike, counts
                    // as on.
                    if (bean.getMotion().equals("0")) {
                        actionCb.setChecked(false);
                    } else {
                        actionCb.setChecked(true);
                    }
                    if (bean.getLightSensation().equals("0")) {
                        lightCb.setChecked(false);
                    } else {
                        lightCb.setChecked(true);
                    }
                    actionTv.setText(bean.getMotionSensitivity() + "%");
                    // Setting the progress here also rewrites actionTv through the seek bar
                    // listener.
                    actionSb.setProgress(Integer.parseInt(bean.getMotionSensitivity()));
                    lightTv.setText(bean.getLightSource());
                    // The light label keeps the exact server value, while the bar is rounded down
                    // to a step of 30.
                    lightSb.setProgress(Integer.parseInt(bean.getLightSource()) / 30);
                    delayFirstTv.setText(bean.getDelayFirst() + "分钟");
                    delaySecondTv.setText(bean.getDelaySecond() + "分钟");
                    delayBrightnessTv.setText(bean.getDelayBrightness() + "%");
                }
                break;
            case 241:
                // A successful control call needs no view update, since the views already show the
                // chosen value; only the dialog is closed.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    //控制开关及参数
    private void subsetControl(String oper, String jsonParms) {
        // A new loading dialog is shown before the request and is closed by case 241 or 170.
        initLoadDialog();
        // A non-empty value is wrapped in an AdditionEntity and serialized by fastjson; an empty
        // value, as sent by the open and close operations, becomes the empty JSON object {}.
        if (!jsonParms.isEmpty()) {
            AdditionEntity entity = new AdditionEntity();
            entity.setValue(jsonParms);
            jsonParms = JSONObject.toJSONString(entity);
        } else {
            jsonParms = "{}";
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        // ziId goes into the query map together with the three device identifiers and oper, while
        // the value travels only in the body.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("oper", oper);
        util.requestPostByAsyBody("subset/control?", map, jsonParms, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 means success; any other flag, or onFail, reports the message through
                // case 170.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(241);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }


            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });


    }

    //获取设备详情
    private void subsetGetDetail() {

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        // On flag 1 the whole parsed entity goes to case 198; otherwise the msg text, or the
        // failure message, goes to case 199.
        util.requestGetByAsy("subset/getDetail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity entty = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(198);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(199);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(199);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    //扩展操作：取样或恢复默认值
    private void subsetExtend(final String method) {
        // method is either getSampling or resetFactory from onClick; the body is always the empty
        // JSON object, and the method name travels in the query map.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("deviceModel", deviceModel);
        map.put("method", method);
        util.requestPostByAsyBody("subset/extend?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = entty;
                    // arg1 tells case 169 whether to show the sampled value (1) or re-fetch the
                    // settings after a reset (0).
                    if (method.equals("getSampling")) {
                        message.arg1 = 1;
                    } else {
                        message.arg1 = 0;
                    }
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }
}
