/*
 * Lets the user bind a scene mode and a trigger delay to one lock event type of a device, then
 * saves or clears that binding on the server. initView reads the current binding from the
 * launching intent and shows the delay. onClick opens the mode and repeat pickers, whose results
 * arrive in onActivityResult, and the delay picker; on save it parses the shown delay text back
 * into seconds. sceneModeTriggerSet posts the request and routes the outcome into callBackUiThread
 * as code 71 or 72. On success a LockModellEvent carrying the new binding is posted on EventBus.
 * The fields modelId, modelName and min are shared between onClick, the result handlers and
 * callBackUiThread.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.LockModellEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
*    场景模式联动设置
*
*/
public class ModelBindActivity extends BaseActivity {

    private RelativeLayout modelSelectRl;
    private RelativeLayout repeatTimeRl;
    private RelativeLayout timeSetRl;
    private TextView tv_clear;
    private TextView tv_sure;
    private TextView timeSetTv;
    private TextView modelSelectTv;
    private boolean isModify = false;
    /**
     * Seven-character day string set by the repeat picker result; it stays empty until that result
     * arrives.
     */
    private String week = "";
    private String modelId = "";
    private String modelName = "";
    private String deviceId = "";
    /**
     * Kept as text and compared with "true" in initView to set the checkbox; it defaults to
     * checked when the intent omits it.
     */
    private String autoCloseAfterTrigger = "true";
    private String deviceModel = "0";
    /**
     * Current trigger delay in seconds from the intent: -1 means no binding, 0 shows no delay
     * text, and any positive value is shown as seconds or as minutes and seconds.
     */
    private int modelDelay = -1;

    private TimeSetEntity.ObjEntity mObjEntity;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private String useId;
    private String modelType;


    private CheckBox cb_device_defence;
    /**
     * Sent as the request's type and copied into the posted event so the receiver knows which row
     * to update; ModelBindTypeActivity passes "lock" or "unlock".
     */
    private String lockType = "lock";
    /**
     * Delay in seconds parsed in the save branch of onClick. It must be set before the request,
     * because the success branch in callBackUiThread reads this field, not the request, to fill
     * the posted event.
     */
    private int min = 0;

    private TextView onceTimeTv;

    private int model;

    /**
     * Static picker labels, cleared and refilled on every setTime call so repeated opens don't
     * stack duplicates; the picker's selected index looks up into this same list.
     */
    private static final List<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_bind);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        // Optional extras fall back to the field defaults. modelId, modelName, deviceId and
        // modelDelay must be present, since toString or the int unboxing would throw on null.
        if (getIntent().getExtras().get("autoCloseAfterTrigger") != null) {
            autoCloseAfterTrigger = getIntent().getExtras().get("autoCloseAfterTrigger").toString();
        }

        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }
        if (getIntent().getExtras().get("lockType") != null) {
            lockType = getIntent().getExtras().get("lockType").toString();
        }

        modelId = getIntent().getExtras().get("modelId").toString();
        modelName = getIntent().getExtras().get("modelName").toString();
        deviceId = getIntent().getExtras().get("deviceId").toString();
        // The cast unboxes, so modelDelay must arrive as an int extra.
        modelDelay = (int) getIntent().getExtras().get("modelDelay");

        cb_device_defence = (CheckBox) findViewById(R.id.cb_device_defence);

        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("场景联动");
        mTitleView.setHeadColor(0xff000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxtAndSise16("");

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });


        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelSelectTv = (TextView) findViewById(R.id.tv_model_select);

        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        cb_device_defence.setOnClickListener(this);

        modelSelectTv.setText(modelName);

        // Example: modelDelay 150 gives sec 30 and min 2, so the text is 2, the minute_later
        // string, 30 and the seconds suffix; 45 gives only the seconds form; 120 drops the seconds
        // part.
        if (modelDelay != -1) {
            if (modelDelay != 0) {
                timeSetTv.setVisibility(View.VISIBLE);
                if (modelDelay < 60) {
                    timeSetTv.setText(modelDelay + "秒钟后");
                } else {
                    int sec = modelDelay % 60;
                    // This local min shadows the field, so the field min is not changed here.
                    int min = modelDelay / 60;

                    if (sec == 0){
                        timeSetTv.setText(min + getString(R.string.minute_later));
                    }else {
                        timeSetTv.setText(min + getString(R.string.minute_later) + sec + "秒钟后");
                    }
                }
                // The checkbox is only restored when a non-zero delay exists; otherwise it is left
                // untouched.
                if (autoCloseAfterTrigger.equals("true")) {
                    cb_device_defence.setChecked(true);
                } else {
                    cb_device_defence.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_model_select:
                Intent modelIntent = new Intent(ModelBindActivity.this, SafeModelSelectActivity.class);
                modelIntent.putExtra("configKey", "1");
                modelIntent.putExtra("id", deviceId);
                modelIntent.putExtra("keyName", modelName);
                modelIntent.putExtra("modelId", modelId);
                // Request code 132 is matched in onActivityResult, which reads modelSelect and
                // modelName from the result.
                startActivityForResult(modelIntent, 132);
                break;
            case R.id.rl_repeat_time:
                Intent repeatTimeIntent = new Intent(ModelBindActivity.this, ReapetTimeActivity.class);
                // Only a full seven-character week string is handed to the picker, so the first
                // open starts with no preset.
                if (week.length() == 7) {
                    repeatTimeIntent.putExtra("repeatTime", week);
                }
                startActivityForResult(repeatTimeIntent, 1012);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
            case R.id.tv_clear:
                // Clearing asks for confirmation first. Only callback position 1 sends the
                // request, with an empty mode id and delay -1, the value callBackUiThread treats
                // as a clear.
                final ConfirmDialog dialog = new ConfirmDialog(this,
                        new Callback() {

                            @Override
                            public void callback(int position) {
                                if (position == 1) {
                                    sceneModeTriggerSet("", -1, lockType);
                                }
                            }
                        });
                dialog.setContent("确定清除场景联动设置？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.tv_sure:
                // Saving needs a chosen mode and a non-empty delay text; if either check fails, a
                // toast is shown and no request is sent.
                if (TextUtils.isEmpty(modelId)) {
                    ToastUtil.show(ModelBindActivity.this, "请选择情景模式");
                    return;
                }

                if (TextUtils.isEmpty(timeSetTv.getText().toString())) {
                    ToastUtil.show(ModelBindActivity.this, "请设置缓冲时间");
                    return;
                }

                // The delay is recovered from the visible text by its suffix, so setTime and
                // initView must produce text this chain recognises. Example: "30秒钟后" ends in the
                // three-character seconds suffix, and the remaining "30" parses to min 30.
                String time = (String) timeSetTv.getText();

                min = 0;
                if (time.substring(time.length() - 3, time.length()).equals("秒钟后")) {
                    min = Integer.parseInt(time.substring(0, time.length() - 3));
                } else if (time.substring(time.length() - 3, time.length()).equals(getString(R.string.minute_later))) {
                    min = Integer.parseInt(time.substring(0, time.length() - 3)) * 60;
                } else if (time.substring(time.length() - 7, time.length()).equals("eslater")) {
                    min = Integer.parseInt(time.substring(0, time.length() - 12));
                }
                else{
                    min = Integer.parseInt(time.substring(0, time.length() - 10)) * 60;
                }

                sceneModeTriggerSet(modelId, min, lockType);
                break;
        }
    }

    private void setTime(final TextView tv) {
        options1Items.clear();
        options1Items.add("10秒钟");
        options1Items.add("30秒钟");
        options1Items.add(getString(R.string.time_1m));
        options1Items.add("2分钟");
        options1Items.add(getString(R.string.time_3m));
        options1Items.add(getString(R.string.time_5m));
        options1Items.add(getString(R.string.time_10m));
        options1Items.add(getString(R.string.time_15m));
        options1Items.add(getString(R.string.time_30m));
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String select = options1Items.get(options1);
                tv.setVisibility(View.VISIBLE);
                // The chosen label plus the later string becomes the text that the save branch
                // parses back into seconds.
                tv.setText(select + getString(R.string.later));
            }

        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // sceneModeTriggerSet produces 71 when the server flag is 1 and 72 for a rejection or a
        // network failure.
        switch (msg.what) {
            case 157:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                List<TimeSetEntity.ObjEntity> objEntityList = timeSetEntity.getObj();
                for (int i = 0; i < objEntityList.size(); i++) {
                    if (objEntityList.get(i).getModelType().equals(modelType)) {
                        mObjEntity = objEntityList.get(i);
                    }
                }
                break;
            case 155:
            case 161:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity addModelEntity = (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(ModelBindActivity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, intent);
                }

                finish();
                break;
            case 156:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ModelBindActivity.this, (String) msg.obj);
                break;

            // arg1 carries the validTimeAfter that was sent, so -1 marks a clear rather than a
            // save.
            case 71:
                int validTimeAfter = msg.arg1;
                // The "关闭" EventBusEntity is posted to any subscriber before the binding event.
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                SafeVoiceEntity.DataBean.ModeTriggerBean modeTriggerBean = new SafeVoiceEntity.DataBean.ModeTriggerBean();
                modeTriggerBean.setType(lockType);

                // A clear resets the local selection, posts an empty binding with delay -1 and
                // auto-close "false", and leaves the screen open.
                if (validTimeAfter == -1) {//清除
                    ToastUtil.show(ModelBindActivity.this, "清除成功");
                    modelId = "";
                    modelName = "";
                    modelSelectTv.setText("");
                    timeSetTv.setText("");

                    modeTriggerBean.setModeId("");
                    modeTriggerBean.setModeName("");
                    modeTriggerBean.setValidTimeAfter(-1);
                    modeTriggerBean.setAutoCloseAfterTrigger("false");
                    cb_device_defence.setChecked(false);
                    EventBus.getDefault().post(new LockModellEvent(modeTriggerBean));
                } else {
                    ToastUtil.show(ModelBindActivity.this, "保存成功");
                    modeTriggerBean.setModeId(modelId);
                    modeTriggerBean.setModeName(modelName);
                    // The field min, set by the save branch of onClick, supplies the delay here.
                    modeTriggerBean.setValidTimeAfter(min);
                    modeTriggerBean.setAutoCloseAfterTrigger(cb_device_defence.isChecked() + "");

                    // ModelBindTypeActivity.onEventMainThread handles this event type and updates
                    // its lock or unlock binding according to the type.
                    EventBus.getDefault().post(new LockModellEvent(modeTriggerBean));

                    // After a successful save the screen closes one second later through the
                    // activity handler.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case 72:
            case 162:
                // Shows the server message, or the failure text, as a toast.
                ToastUtil.show(ModelBindActivity.this, (String) msg.obj);
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 132:
                // A result only replaces the selection when modelSelect is non-blank; modelName
                // must then also be present.
                if (data != null && data.getExtras().get("modelSelect") != null && !TextUtils.isEmpty(data.getExtras().get("modelSelect").toString().trim())) {
                    modelId = data.getExtras().get("modelSelect").toString().trim();
                    modelName = data.getExtras().get("modelName").toString().trim();
                    modelSelectTv.setText(modelName);
                }
                break;

            case 1012:
                // A non-blank modelRepeat sets the label and week from the result. A blank one
                // means a single run, shown with the once_time string and week "0000000".
                if (data != null && data.getExtras().get("modelRepeat") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                        onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());

                        week = data.getExtras().get("week").toString().trim();
                    } else {
                        onceTimeTv.setText(getString(R.string.once_time));
                        week = "0000000";
                    }
                }
                break;
        }
    }

    /**
     * Builds the request from the fields, the deviceType intent extra, which must be present, and
     * the checkbox state. A clear passes an empty modeId and -1.
     */
    private void sceneModeTriggerSet(String modeId, int validTimeAfter, String type) {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("deviceId", deviceId);
        requestMap.put("deviceModel", deviceModel);
        requestMap.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        requestMap.put("modeId", modeId);
        requestMap.put("validTimeAfter", validTimeAfter);
        requestMap.put("type", type);
        requestMap.put("autoCloseAfterTrigger", cb_device_defence.isChecked());
        instance.requestPostByAsyBody("subset/sceneModeTrigger/set?", requestMap, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("sceneModeTriggerSet", "ShareDeviceActivity onSuccess()" + result);
                        // fastjson parses the reply; flag 1 means success and sends code 71 with
                        // the sent delay in arg1, so callBackUiThread can tell a clear from a
                        // save.
                        BaseVersion5Entity bVersionBase = JSON.parseObject(
                                result, BaseVersion5Entity.class);
                        if (1 == bVersionBase.getFlag()) {
                            Message msg = getHandler().obtainMessage(71);
                            msg.obj = bVersionBase;
                            msg.arg1 = validTimeAfter;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(72);
                            msg.obj = bVersionBase.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // Network failures reuse code 72, so they show the same kind of toast as a
                        // rejected request.
                        Message msg = getHandler().obtainMessage(72);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }
}
