/*
 * Lets the user choose an execution time and a weekly repeat for a house scene model, loads any
 * saved setting for it, and saves the result to the server. initView reads the model number and
 * houseId from the launching intent, then calls selectModelTime, whose reply fills the time and
 * repeat labels through callBackUiThread and setViewDate. Tapping the repeat row opens
 * ReapetTimeActivity, and its answer comes back in onActivityResult; tapping the time row opens an
 * hour-and-minute picker. The title's confirm action sends an update or an add request, and a
 * successful reply hands the chosen time and repeat text back to the caller before closing.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimeSetting5Activity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout modelSelectRl;
    private RelativeLayout repeatTimeRl;
    private TextView onceTimeTv;
    private RelativeLayout timeSetRl;
    private TextView timeSetTv;
    private LoadingDialog mLoadingDialog;
    /**
     * Model number from the "model" extra; it is sent unchanged as modelType when loading saved
     * times.
     */
    private int model;
    /**
     * Starts as the text form of model, but setViewDate replaces it with the saved entry's type,
     * and that value is what add and update send.
     */
    private String modelType;
    private String houseId;
    /**
     * Saved entry whose type and model id match; it stays null when the load finds no match.
     */
    private TimeSetEntity.ObjEntity mObjEntity;
    private String useId;
    /**
     * Set when the confirm action fires and cleared again on an empty time or a failed save; the
     * result intent is only set while it is true.
     */
    private boolean isModify = false;
    /**
     * Seven characters from Monday to Sunday, '1' marking a chosen day; it is sent as "week" only
     * for repeating schedules.
     */
    private String week = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting4);

        initView();
    }

    @Override
    public void onBackPressed() {
        // A result is returned only when a save was started, using the same 0x3f4 code that also
        // serves as the repeat request code.
        if (isModify) {
            Intent intent = new Intent(TimeSetting5Activity.this, ModelDetailActivity.class);
            intent.putExtra("setTime", timeSetTv.getText());
            intent.putExtra("repeatTime", onceTimeTv.getText());
            setResult(0x3f4, intent);
        }
        finish();
    }

    private void initView() {
        // The extra is unboxed from Object, so it must be a present Integer or this throws.
        model = (int) getIntent().getExtras().get("model");
        modelType = String.valueOf(model);
        houseId = getIntent().getExtras().get("houseId").toString();

        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead(R.string.set_time);
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                isModify = true;

                // Update is chosen only when isAdd is true and modelId is non-empty; modelId is
                // read only when isAdd is true, because of short-circuit evaluation.
                boolean isadd = (boolean) getIntent().getExtras().get("isAdd");
                if (isadd && !TextUtils.isEmpty(getIntent().getExtras().get("modelId").toString())) {
                    updateModelTime();
                } else {
                    addModelTime();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                if (isModify) {
                    Intent intent = new Intent(TimeSetting5Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(0x3f4, intent);
                }
                finish();
            }
        });
        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);

        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);

        // The activity is the click listener for all three rows, and onClick routes by view id;
        // rl_model_select has no case, so tapping it does nothing.
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);

        // Runs after the views are bound because the reply writes into timeSetTv and onceTimeTv.
        selectModelTime();
    }

    public void setViewDate(TimeSetEntity.ObjEntity mObjEntity) {
        if (mObjEntity != null) {
            timeSetTv.setText(mObjEntity.getExecTime().toString());
            modelType = mObjEntity.getModelType().toString();
            // An onceFlag of 0 marks a repeating schedule: each weekday flag adds a day name and
            // one character to week, e.g. only weekNum1 and weekNum3 set gives week "1010000" and
            // the Monday and Wednesday strings.
            if (mObjEntity.getOnceFlag() == 0) {
                String str = "";
                if (mObjEntity.getWeekNum1().equals("1")) {
                    str = str + getString(R.string.Monday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum2().equals("1")) {
                    str = str + getString(R.string.Tuesday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum3().equals("1")) {
                    str = str + getString(R.string.Wednesday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum4().equals("1")) {
                    str = str + getString(R.string.Thursday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum5().equals("1")) {
                    str = str + getString(R.string.Friday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum6().equals("1")) {
                    str = str + getString(R.string.Saturday);
                    week = week + "1";
                } else
                    week = week + "0";
                if (mObjEntity.getWeekNum7().equals("1")) {
                    str = str + getString(R.string.Sunday);
                    week = week + "1";
                } else
                    week = week + "0";

                // Day names are joined with no separator.
                onceTimeTv.setText(str);
            } else
                onceTimeTv.setText(getString(R.string.once_time));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repeat_time:
                Intent intent = new Intent(this, ReapetTimeActivity.class);
                // The current days are passed on only once week holds all seven characters; while
                // it is still empty, the repeat screen opens with nothing passed.
                if (week.length() == 7) {
                    intent.putExtra("repeatTime", week);
                }
                startActivityForResult(intent, 0x3f4);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
            default:
                break;
        }
    }

    private void setTime(final TextView textView) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker shows only hours and minutes, so only the time of day from the chosen
                // Date ends up in the label.
                textView.setText(getTime(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)    //设置分割线的颜色
                .setContentSize(21)//滚轮文字大小
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();

        pvTime.setDate(Calendar.getInstance());//弹出前设为当前时间
        pvTime.show();
    }

    /**
     * A 24-hour pattern, so 9:05 in the evening becomes "21:05"; that string is sent as execTime.
     */
    private String getTime(Date date) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return timeFormat.format(date);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 0x9d:
                // 0x9d comes from selectModelTime when its flag is 1; the loop keeps the last
                // entry whose type equals modelType and whose modelId equals the "nullmodelId"
                // extra.
                List<TimeSetEntity.ObjEntity> obj = ((TimeSetEntity) msg.obj).getObj();

                for (int i = 0; i < obj.size(); i++) {
                    if (obj.get(i).getModelType().equals(modelType)
                            && obj.get(i).getModelId().equals(getIntent().getExtras().get("nullmodelId").toString()))
                        mObjEntity = obj.get(i);
                }
                setViewDate(mObjEntity);
                break;
            // A failed load is ignored, which leaves the labels empty.
            case 0x9e:
                break;
            // 0x9b is a successful add; the dialog exists because addModelTime calls
            // initLoadDialog before sending.
            case 0x9b:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity obj1 = (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(TimeSetting5Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(0x3f4, intent);
                }
                finish();
                break;
            // 0x9c is a failed add: the server or network message is shown, and isModify is
            // cleared so backing out does not report unsaved values.
            case 0x9c:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                isModify = false;
                ToastUtil.show(this, (String) msg.obj);
                break;

            // 0xa1 and 0xa2 mirror 0x9b and 0x9c for updateModelTime.
            case 0xa1:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity obj2 = (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(TimeSetting5Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(0x3f4, intent);
                }
                finish();
                break;
            case 0xa2:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                isModify = false;
                ToastUtil.show(this, (String) msg.obj);
                break;

            // 0xde chooses between update and add by isAdd alone, unlike onFunction, which also
            // requires a non-empty modelId.
            case 0xde:
                if ((boolean) getIntent().getExtras().get("isAdd"))
                    updateModelTime();
                else
                    addModelTime();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the existing schedule identified by the "modelId" extra; with no time chosen it
     * shows a toast and sends nothing.
     */
    public void updateModelTime() {
        if (timeSetTv.getText().toString().isEmpty()) {
            isModify = false;
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }
        initLoadDialog();

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("id", getIntent().getExtras().get("modelId").toString());
        // modelType falls back to "1" when it is null.
        if (modelType != null)
            mapRequest.put("modelType", modelType);
        else
            mapRequest.put("modelType", "1");
        mapRequest.put("execTime", timeSetTv.getText().toString());
        // A schedule counts as once only when the label equals the localized once_time text; in
        // that case week is left out, otherwise week goes with onceFlag "0".
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            mapRequest.put("onceFlag", "1");
        } else {
            mapRequest.put("week", week);
            mapRequest.put("onceFlag", "0");
        }
        mapRequest.put("houseId", houseId);

        // The reply JSON is parsed into AddModelEntity; flag 1 is routed to 0xa1 with the entity
        // and anything else to 0xa2 with its message.
        instans.requestPostByAsynewApi("timeManager/updateSceneTime?", mapRequest, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);

                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(0xa1);
                    msg.obj = addModelEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(0xa2);
                    msg.obj = addModelEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(0xa2);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * A new dialog is made on each save, and the success and failure cases dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Same as updateModelTime except that it sends the "nullmodelId" extra as modelId, posts to
     * the add endpoint, and replies with 0x9b or 0x9c.
     */
    public void addModelTime() {

        if (timeSetTv.getText().toString().isEmpty()) {
            isModify = false;
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }

        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("modelId", getIntent().getExtras().get("nullmodelId").toString());
        if (modelType != null)
            mapRequest.put("modelType", modelType);
        else
            mapRequest.put("modelType", "1");
        mapRequest.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            mapRequest.put("onceFlag", "1");
        } else {
            mapRequest.put("week", week);
            mapRequest.put("onceFlag", "0");
        }
        mapRequest.put("houseId", houseId);

        instans.requestPostByAsynewApi("scene/houseScene/addModelTime?", mapRequest, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelTime", "ShareDeviceActivity onSuccess()" + result);

                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(0x9b);
                    msg.obj = addModelEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(0x9c);
                    msg.obj = addModelEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(0x9c);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the 0x3f4 request that carry a "modelRepeat" extra are used.
        if (requestCode == 0x3f4 && data != null && data.getExtras().get("modelRepeat") != null) {
            // A non-blank repeat text becomes the label and the returned "week" extra becomes
            // week; a blank one means once, and week is set to "0000000" so it stays seven
            // characters.
            if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                week = data.getExtras().get("week").toString().trim();
            } else {
                onceTimeTv.setText(getString(R.string.once_time));
                week = "0000000";
            }
        }
    }

    /**
     * Sends a GET with houseId and the model number; flag 1 routes the parsed TimeSetEntity to
     * 0x9d and anything else routes the message to 0x9e.
     */
    private void selectModelTime() {

        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> mapRequest = new HashMap<>();
        mapRequest.put("houseId", houseId);
        mapRequest.put("modelType", String.valueOf(model));
        instans.requestGetByAsy("scene/houseScene/selectModelTime?", mapRequest, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);

                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == timeSetEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(0x9d);
                    msg.obj = timeSetEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(0x9e);
                    msg.obj = timeSetEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(0x9e);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }
}
