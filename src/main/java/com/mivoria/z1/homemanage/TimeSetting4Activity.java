/*
 * Edits the execution time and weekly repeat of a scene model and saves them to the server.
 * initView reads the launch extras, wires the title bar and rows, and pre-fills the screen from an
 * optional TimeSetEntity.DataBean. The shared state is the shown time and repeat text, the
 * seven-character week mask, and the isModify flag. A time row opens an hour/minute picker, and a
 * repeat row opens ReapetTimeActivity, whose answer comes back in onActivityResult. The title's
 * function button posts either an update or an add request, and callBackUiThread then closes the
 * screen with result 1012 or shows the server's message.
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

public class TimeSetting4Activity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout modelSelectRl, repeatTimeRl, timeSetRl;

    private LoadingDialog mLoadingDialog;

    private TextView onceTimeTv, timeSetTv;
    /**
     * Weekday mask, Monday first, one '0'/'1' per day, so Monday plus Wednesday is "1010000"; it
     * stays empty until setViewDate fills a recurring entry or the repeat screen answers.
     */
    private String week = "";
    /**
     * modelType starts from the "model" extra but is replaced by the entity's type when one is
     * passed in; houseId and execType come only from the extras, and useId is never assigned here.
     */
    private String modelType, houseId, useId, execType;

    /**
     * True from the moment a save is requested until a refusal or failure clears it; while true,
     * leaving the screen reports the shown values to the caller.
     */
    private boolean isModify = false;
    private TimeSetEntity.DataBean mObjEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting4);
        initView();
    }

    /**
     * If a save is still pending (isModify true), the result carries the current time and repeat
     * text; otherwise the activity finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (isModify) {
            Intent intent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
            intent.putExtra("setTime", timeSetTv.getText());
            intent.putExtra("repeatTime", onceTimeTv.getText());
            setResult(1012,intent);
        }
        finish();
    }

    /**
     * Every extra read with get(...).toString() here must be present, because a missing key yields
     * null and toString() on it throws.
     */
    private void initView() {
        modelType = getIntent().getExtras().get("model").toString();
        houseId = getIntent().getExtras().get("houseId").toString();
        execType = getIntent().getExtras().get("execType").toString();
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead(R.string.set_time);
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (isModify) {
                    Intent intent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012,intent);
                }
                finish();
            }

            @Override
            public void onFunction() {
                isModify = true;
                // Sets the flag before the request so a success (155/161) hands the shown time and
                // repeat text back to the caller. A failed or refused save clears it again.
                if ((Boolean) getIntent().getExtras().get("isAdd") && !TextUtils.isEmpty(getIntent().getExtras().get("modelId").toString())) {
                    updateModelTime();
                } else {
                    addModelTime();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        // The activity itself is the click listener, so onClick dispatches on view id;
        // modelSelectRl is registered, but onClick has no case for it.
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);

        // Null when the screen is opened without an existing entry, in which case setViewDate
        // leaves the time, repeat text and week mask at their layout and field defaults.
        mObjEntity = (TimeSetEntity.DataBean) getIntent().getSerializableExtra("mObjEntity");
        setViewDate(mObjEntity);

    }

    /**
     * Builds the visible weekday list and the week mask in one pass, in Monday-to-Sunday order.
     * For example, weekNum1 = "1", weekNum3 = "1" and the rest "0" gives text Monday+Wednesday and
     * week "1010000". The mask is appended to, not reset, so a second call on the same instance
     * would make it 14 characters long. A once-only entry (onceFlag not 0) shows the once_time
     * text and leaves week untouched.
     */
    public void setViewDate(TimeSetEntity.DataBean mObjEntity) {
        if (mObjEntity != null) {
            timeSetTv.setText(mObjEntity.getExecTime().toString());
            modelType = mObjEntity.getModelType().toString();
            if (mObjEntity.getOnceFlag() == 0) {
                String showweek = "";
                if (mObjEntity.getWeekNum1().equals("1")) {
                    showweek += getString(R.string.Monday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum2().equals("1")) {
                    showweek += getString(R.string.Tuesday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum3().equals("1")) {
                    showweek += getString(R.string.Wednesday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum4().equals("1")) {
                    showweek += getString(R.string.Thursday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum5().equals("1")) {
                    showweek += getString(R.string.Friday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum6().equals("1")) {
                    showweek += getString(R.string.Saturday);
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum7().equals("1")) {
                    showweek += getString(R.string.Sunday);
                    week += "1";
                } else {
                    week += "0";
                }
                onceTimeTv.setText(showweek);
            } else {
                //设置显示单次时间
                onceTimeTv.setText(getString(R.string.once_time));
            }
        }
    }

    /**
     * The repeat screen receives the current mask only when it is exactly seven characters, so for
     * a new or once-only entry it opens with no preset days.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_repeat_time:
                Intent intent3 = new Intent(TimeSetting4Activity.this, ReapetTimeActivity.class);
                if (week.length() == 7) {
                    intent3.putExtra("repeatTime", week);
                }
                startActivityForResult(intent3, 1012);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
        }
    }

    /**
     * The picker shows only hour and minute columns, and it always opens at the current clock
     * time, not at the time already shown.
     */
    private void setTime(final TextView textView) {
        TimePickerView mDialogTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        Calendar calendar = Calendar.getInstance();
        mDialogTimePicker.setDate(calendar);
        mDialogTimePicker.show();
    }

    /**
     * Formats in 24-hour form with leading zeros, so 9:05 pm becomes "21:05"; this string is sent
     * as execTime.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Outcome codes: 155/156 come from addModelTime and 161/162 from updateModelTime. The dialog
     * dismissed here is the one initLoadDialog creates before each request, so these cases assume
     * a request was started first.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 155://模式修改/添加成功
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity obj = (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;
            // Refusal or network failure: the flag is reset so backing out afterwards returns no
            // result, and msg.obj holds the server's msg or the raw failure text.
            case 156:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                isModify = false;
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 161://模式修改/添加成功
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity objs = (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;
            case 162:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                isModify = false;
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Code 222 picks update or add from "isAdd" alone, without the non-empty "modelId"
            // check that onFunction applies.
            case 222:
                if ((Boolean) getIntent().getExtras().get("isAdd")) {
                    updateModelTime();
                } else {
                    addModelTime();
                }
                break;
        }
    }

    /**
     * Refuses an empty time before any dialog or request, clearing isModify so a later back press
     * sends nothing. The entry is once-only exactly when the repeat text equals the once_time
     * string, and then no week key is sent; otherwise the mask goes with onceFlag "0". A flag of 1
     * in the parsed reply becomes message 161, and anything else becomes 162 with the reply's msg.
     */
    public void updateModelTime() {
        if (timeSetTv.getText().toString().isEmpty()) {
            isModify = false;
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }
        initLoadDialog();
        NetWorkUtil mNetWorkUtils = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getExtras().get("timeId").toString());
        // modelType falls back to "1" when neither the extras nor the entity supplied one.
        if (modelType != null) {
            map.put("modelType", modelType);
        } else {
            map.put("modelType", "1");
        }
        map.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            map.put("onceFlag", "1");
        } else {
            map.put("week", week);
            map.put("onceFlag", "0");
        }
        map.put("houseId", houseId);
        mNetWorkUtils.requestPostByAsynewApi("timeManager/updateSceneTime?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                AddModelEntity entity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(161);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(162);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(162);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * A new dialog is created for each request, and callBackUiThread dismisses whichever one is
     * current.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Works like updateModelTime but keys on "modelId", sends an explicit empty week for once-only
     * entries, and reports through 155/156.
     */
    public void addModelTime() {
        if (timeSetTv.getText().toString().isEmpty()) {
            isModify = false;
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }
        initLoadDialog();
        NetWorkUtil mNetWorkUtils = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("modelId", getIntent().getExtras().get("modelId").toString());
        if (modelType != null) {
            map.put("modelType", modelType);
        } else {
            map.put("modelType", "1");
        }
        map.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            map.put("onceFlag", "1");
            map.put("week", "");
        } else {
            map.put("week", week);
            map.put("onceFlag", "0");
        }
        map.put("houseId", houseId);
        // "group" adds the groupId extra and "single" adds ziId; any other execType sends neither
        // target key.
        if (execType.equals("group")) {
            map.put("groupId", getIntent().getExtras().get("groupId").toString());
        } else if (execType.equals("single")) {
            map.put("ziId", getIntent().getExtras().get("ziId").toString());
        }
        mNetWorkUtils.requestPostByAsynewApi("scene/houseScene/addModelTime?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addModelTime", "ShareDeviceActivity onSuccess()" + respone);
                AddModelEntity entity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(155);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(156);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(156);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Only request 1012 with data is handled. A non-blank "modelRepeat" sets the text and takes
     * the mask from the "week" extra, and a blank one switches to once-only with the all-clear
     * mask "0000000". If "modelRepeat" is absent, nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1012 && data != null) {
            if (data.getExtras().get("modelRepeat") != null) {
                if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                    onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                    week = data.getExtras().get("week").toString().trim();
                } else {
                    onceTimeTv.setText(getString(R.string.once_time));
                    week = "0000000";
                }
            }
        }
    }

    //根据模式对时间进行检索
    private void selectModelTime() {
        NetWorkUtil mNetWorkUtils = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("modelType", modelType);
        mNetWorkUtils.requestGetByAsy("scene/houseScene/selectModelTime?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(157);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(158);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(158);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }


}
