/*
 * Creates or edits a timed scene entry, made of a mode, a time of day and either a one-off flag or
 * a weekly repeat mask, and posts it to the server. The intent's flag extra selects edit mode, in
 * which the passed entity fills the form and supplies the id to update. Mode and repeat days come
 * back from ModelSelectActivity (request 132) and ReapetTimeActivity (request 1012) through
 * onActivityResult, which keeps modelType and week in step with the visible labels. The title's
 * function button sends the form. The network callbacks pass outcomes to callBackUiThread, which
 * dismisses the loading dialog and then either finishes or shows the error.
 */
package com.mivoria.z1.model;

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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TimeSettingActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout modelSelectRl,timeSetRl,repeatTimeRl;
    private TextView timeSetTv,onceTimeTv,modelSelectTv;
    /**
     * Seven-character Monday-first '1'/'0' mask, or empty until edit data or a repeat choice fills
     * it. It is passed to ReapetTimeActivity only at exactly seven characters, and sent to the
     * server only for repeating entries.
     */
    private String week = "";
    private LoadingDialog mLoadingDialog;
    /**
     * Mode code "1" to "4" matching the mode labels. It stays null until edit data or a mode
     * choice sets it, and in that case saving sends "1".
     */
    private String modelType;

    //编辑和增加
    private boolean isModify;
    /**
     * Entry being edited; non-null only in edit mode, where it drives the form prefill.
     */
    private TimeSetEntity.ObjEntity mObjEntity;
    /**
     * Server id of the edited entry, sent as id by updateModelTime; unset when adding.
     */
    private String useId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting);
        initView();
    }

    /**
     * callBackUiThread dismisses this dialog, so each save creates and shows it before it issues
     * its request.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Requires a boolean flag extra, plus an mDatas entity in edit mode. With no extras at all,
     * getExtras() returns null and the lookup fails.
     */
    private void initView() {
        //编辑
        isModify = (boolean) getIntent().getExtras().get("flag");
        if (isModify){
            mObjEntity = (TimeSetEntity.ObjEntity) getIntent().getExtras().get("mDatas");
            useId = mObjEntity.getId().toString();
        }

        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelSelectTv = (TextView) findViewById(R.id.tv_model_select);

        //头部
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead(R.string.time_set);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            // The confirm button updates the existing entry in edit mode and adds a new one
            // otherwise.
            @Override
            public void onFunction() {
                if (isModify){
                    updateModelTime();
                }else{
                    addModelTime();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        //编辑
        if (mObjEntity!=null){
            // Prefill from the edited entry: the time text, the mode code and label, and, for
            // repeating entries, the day label and mask.
            timeSetTv.setText(mObjEntity.getExecTime().toString());
            modelType = mObjEntity.getModelType().toString();
            // A code outside "1" to "4" leaves the mode label at its layout text, while modelType
            // still holds that code.
            switch (modelType){
//                1回家模式 2离家 3睡眠 4起床
                case "1":
                    modelSelectTv.setText("回家模式");
                    break;
                case "2":
                    modelSelectTv.setText("离家模式");
                    break;
                case "3":
                    modelSelectTv.setText("睡眠模式");
                    break;
                case "4":
                    modelSelectTv.setText("起床模式");
                    break;
            }
            // For onceFlag 0, the seven weekNum fields build both the visible day list and week,
            // and any value other than "1" counts as not selected. For example, weekNum1 and
            // weekNum7 equal to "1" give "1000001". For other onceFlag values, week stays empty.
            if (mObjEntity.getOnceFlag()==0){
                String setWeek="";
                //1代表是，其他代表否
                if (mObjEntity.getWeekNum1().equals("1")){
                    setWeek=setWeek+"周一  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum2().equals("1")){
                    setWeek=setWeek+"周二  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum3().equals("1")){
                    setWeek=setWeek+"周三  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum4().equals("1")){
                    setWeek=setWeek+"周四  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum5().equals("1")){
                    setWeek=setWeek+"周五  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum6().equals("1")){
                    setWeek=setWeek+"周六  ";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                if (mObjEntity.getWeekNum7().equals("1")){
                    setWeek=setWeek+"周天";
                    week=week+"1";
                }else{
                    week=week+"0";
                }
                onceTimeTv.setText(setWeek);
            }
        }

    }
    /**
     * Opens the time picker in place, or launches the mode or repeat-day chooser for a result; the
     * current mode label is passed as modelNow.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
            case R.id.rl_model_select:
                Intent intent=new Intent(TimeSettingActivity.this,ModelSelectActivity.class);
                intent.putExtra("modelNow", modelSelectTv.getText().toString().trim());
                startActivityForResult(intent, 132);
                break;
            case R.id.rl_repeat_time:
                Intent intent1=new Intent(TimeSettingActivity.this,ReapetTimeActivity.class);
                // Only a full mask is passed on. Otherwise ReapetTimeActivity starts with no
                // extras and keeps its layout's default checkmarks.
                if(week.length()==7){
                    intent1.putExtra("repeatTime", week);
                }
                startActivityForResult(intent1, 1012);
                break;
        }
    }

    /**
     * 设置时间
     */
    private void setTime(final TextView mView) {
        // Shows a picker limited to hour and minute columns and writes the choice into mView as
        // HH:mm; the date part of the chosen Date is not used.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mView.setText(getTime(date));

            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xffffff) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        pvTime.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        pvTime.show();
    }

    /**
     * 格式化选择的时间
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // 24-hour and zero-padded, so 9:05 in the evening becomes "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * 155 and 156 are add success and failure; 161 and 162 are update success and failure. Success
     * closes the screen. Failure keeps it open and shows the server message or the network error.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case 155:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                AddModelEntity mEntityuseri = (AddModelEntity) msg.obj;
                break;
            case 156:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(TimeSettingActivity.this, (String) msg.obj);
                break;
            case 161:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                AddModelEntity mEntity = (AddModelEntity) msg.obj;
                break;
            case 162:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(TimeSettingActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * Sends the edited entry with its id, and modelType falls back to "1" when unset. When the
     * repeat label equals the once_time string, onceFlag is "1" and week is omitted; otherwise
     * week is sent with onceFlag "0".
     */
    private void updateModelTime() {
        initLoadDialog();
        NetWorkUtil mNetworkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id",useId);
        if (modelType!=null){
            param.put("modelType", modelType);
        }else{
            param.put("modelType", "1");

        }
        param.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))){
            param.put("onceFlag","1");
        }else{
            param.put("week", week);
            param.put("onceFlag","0");
        }
        //timeManager/updateSceneTime 接口地址
        String path ="timeManager/updateSceneTime?";
        // A reply with flag 1 counts as success; any other flag, or a transport failure, is
        // reported with code 162.
        mNetworkUtil.requestPostByAsynewApi(path, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()"+result);
                AddModelEntity	 mEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(161);
                    msg.obj = mEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(162);
                    msg.obj = mEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(162);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Builds the same parameters as updateModelTime, minus the id, and posts them to the add
     * endpoint, reporting results with codes 155 and 156.
     */
    private void addModelTime() {
        initLoadDialog();
        NetWorkUtil mNetworkUtil = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<String, String>();
        if (modelType!=null){
            param.put("modelType", modelType);
        }else{
            param.put("modelType", "1");

        }
        param.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))){
            param.put("onceFlag","1");
        }else{
            param.put("week", week);
            param.put("onceFlag","0");
        }
        //scene/houseScene/addModelTime 接口地址
        String path ="scene/houseScene/addModelTime?";
        mNetworkUtil.requestPostByAsynewApi(path, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelTime", "ShareDeviceActivity onSuccess()"+result);
                AddModelEntity	 mEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(155);
                    msg.obj = mEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(156);
                    msg.obj = mEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(156);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Dispatches on request code only and ignores resultCode. A null intent, as when a chooser
     * closes without setting one, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 132:
                if (data!=null){
                    if (data.getExtras().get("modelSelect") != null) {
                        modelSelectTv.setText(data.getExtras().get("modelSelect").toString().trim());
                        // Maps the returned label back to a code, mirroring the prefill switch. An
                        // unknown label updates the text but keeps the previous modelType.
                        switch (data.getExtras().get("modelSelect").toString().trim()){
                            case "回家模式":
                                modelType = "1";
                                break;
                            case "离家模式":
                                modelType = "2";
                                break;
                            case "睡眠模式":
                                modelType = "3";
                                break;
                            case "起床模式":
                                modelType = "4";
                                break;
                        }
                    }
                }
                break;
            case 1012:
                if (data!=null) {
                    if (data.getExtras().get("modelRepeat") != null) {
                        // A non-empty day list means the entry repeats, so the label and mask come
                        // from the result. An empty list means no day was ticked: the label
                        // becomes the once_time text, which makes saving send onceFlag "1", and
                        // the mask resets to "0000000" so reopening the chooser still passes a
                        // full mask.
                        if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())){
                            onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                            week = data.getExtras().get("week").toString().trim();
                        }else{
                            onceTimeTv.setText(R.string.once_time);
                            week = "0000000";
                        }
                    }

                }
                break;
        }
    }

}
