/*
 * Edits the timer trigger condition of an automation and returns it to the caller. The screen
 * holds one TriggerConditionsBean, taken from the "triggerCondition" extra or defaulted to a
 * single run at 18:00, and shows its time and repeat type through setViewDate. Tapping the repeat
 * row opens RepeatTypeActivity with request code 1012, and onActivityResult copies the returned
 * repeat settings into the held bean and redraws it. Tapping the time row opens an hour/minute
 * picker that writes "HH:mm" to both the label and the bean. The title's function action sends the
 * bean back with result code 1012 and finishes.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自动化  条件设置 时间设置
 */
public class AutoTimeSetActivity extends BaseActivity {
    private RelativeLayout modelSelectRl,repeatTimeRl,timeSetRl;
    private TextView onceTimeTv,timeSetTv;
    /**
     * Time last chosen in the picker, set by getTime; while null the picker opens at the current
     * time.
     */
    private Date lastDate;

    private TitleView mTitleView;

    private boolean isModify = false;

    /**
     * Weekday flags built by setViewDate for repeat type "1", one '0' or '1' per day from Monday
     * to Sunday; each such call appends seven characters.
     */
    private String week = "";
    private String repeatType;
    private LoadingDialog mLoadingDialog;
    private String useId;
    private TimeSetEntity.DataBean mObjEntity;

    /**
     * Starts as an empty bean so that defaults can be filled in when no condition is passed in;
     * otherwise initView replaces it with the incoming extra.
     */
    private AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean =new AutomationEntity.DataBean.TriggerConditionsBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_time_set);

        initView();

    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("定时");
        // Tapping this text triggers onFunction below, which is where the result is sent back.
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {//返回
                finish();
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
                isModify = true;
                if(isModify){

                    // The caller reads the edited bean under the "triggerConditionsBean" key and
                    // must check for result code 1012.
                    Intent intent = new Intent(AutoTimeSetActivity.this, AutomationActivity.class);
                    intent.putExtra("triggerConditionsBean",mTriggerConditionsBean);
                    setResult(1012, intent);
                    finish();


                }
            }
        });

        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);

        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);

        // getExtras() is null when the activity was started without extras, so it is checked
        // before the extra itself is read.
        if(getIntent().getExtras()!=null&&getIntent().getSerializableExtra("triggerCondition")!=null){
            mTriggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
            setViewDate(mTriggerConditionsBean);
        }else {
            // Repeat type "2" is shown as a single run ("单次") in setViewDate.
            mTriggerConditionsBean.setRepeatType("2");
            mTriggerConditionsBean.setTime("18:00");
            setViewDate(mTriggerConditionsBean);
        }




    }


    /**
     * Writes the time text, then turns the repeat type code into a label. For example, type "1"
     * with week1 and week3 equal to "1" shows the Monday and Wednesday names joined together and
     * appends "1010000" to week. Codes other than "1" to "6" leave the label unchanged.
     */
    public void setViewDate(AutomationEntity.DataBean.TriggerConditionsBean mObjEntity){
        timeSetTv.setText(mObjEntity.getTime());

        repeatType = mObjEntity.getRepeatType();
        switch (repeatType){

            case "1":
                if(mObjEntity!=null){
                    String dayNumTv = "";
                    // Each weekday getter must return a non-null value here, because equals is
                    // called on it.
                    if(mObjEntity.getWeek1().equals("1")){
                        dayNumTv += getString(R.string.Monday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek2().equals("1")){
                        dayNumTv += getString(R.string.Tuesday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek3().equals("1")){
                        dayNumTv += getString(R.string.Wednesday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek4().equals("1")){
                        dayNumTv += getString(R.string.Thursday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek5().equals("1")){
                        dayNumTv +=  getString(R.string.Friday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek6().equals("1")){
                        dayNumTv += getString(R.string.Saturday);
                        week+="1";
                    }else week+="0";
                    if(mObjEntity.getWeek7().equals("1")){
                        dayNumTv += getString(R.string.Sunday);
                        week+="1";
                    }else week+="0";
                    onceTimeTv.setText(dayNumTv);
                }
                break;
            case "2":
                onceTimeTv.setText("单次");
                break;
            case "3":
                onceTimeTv.setText("每天");
                break;
            case "4":
                onceTimeTv.setText("法定工作日");
                break;
            case "5":
                onceTimeTv.setText("法定节假日");
                break;
            case "6":
                onceTimeTv.setText("周一到周五");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repeat_time:
                // The current bean is passed so the repeat screen can start from the present
                // settings; its answer comes back in onActivityResult under request code 1012.
                Intent intents = new Intent(this,RepeatTypeActivity.class);
                intents.putExtra("triggerConditionsBean",mTriggerConditionsBean);
                startActivityForResult(intents,1012);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
        }
    }

    private void setTime(final TextView textView) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // getTime is called twice, and both calls store the same date in lastDate and give
                // the same text.
                textView.setText(getTime(date));
                mTriggerConditionsBean.setTime(getTime(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLabel("","","", getString(R.string.hour), getString(R.string.Minute), "").isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        // Opens the picker at the last chosen time, so a second visit shows the earlier choice.
        if (lastDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDate);
            pvTime.setDate(cal);
        }
        else pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Besides formatting, this records the date in lastDate for the next time the picker opens;
     * the pattern is 24-hour, so 9:05 pm becomes "21:05".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        lastDate = date;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // The message code is read but no branch acts on it.
        int status = msg.what;

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the repeat type and weekday flags are taken from the returned bean; the time chosen
        // on this screen is kept, and type is set to "timer".
        if(requestCode ==1012&&data!=null&&(data.getExtras().get("triggerConditionsBean")!=null)){
            AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) data.getExtras().getSerializable("triggerConditionsBean");
            mTriggerConditionsBean.setType("timer");
            mTriggerConditionsBean.setRepeatType(triggerConditionsBean.getRepeatType());
            // Weekday flags are copied only for repeat type "1"; for other types the flags the
            // bean already had stay as they were.
            if(triggerConditionsBean.getRepeatType().equals("1")){
                mTriggerConditionsBean.setWeek1(triggerConditionsBean.getWeek1());
                mTriggerConditionsBean.setWeek2(triggerConditionsBean.getWeek2());
                mTriggerConditionsBean.setWeek3(triggerConditionsBean.getWeek3());
                mTriggerConditionsBean.setWeek4(triggerConditionsBean.getWeek4());
                mTriggerConditionsBean.setWeek5(triggerConditionsBean.getWeek5());
                mTriggerConditionsBean.setWeek6(triggerConditionsBean.getWeek6());
                mTriggerConditionsBean.setWeek7(triggerConditionsBean.getWeek7());
            }


            setViewDate(mTriggerConditionsBean);


        }
    }

}
