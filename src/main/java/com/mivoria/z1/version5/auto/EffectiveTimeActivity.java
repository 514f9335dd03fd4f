/*
 * Loads an effective-time bean from the intent or starts a blank one, fills in defaults, and
 * splits its "HH:mm-HH:mm" time into startTime and endTime, which the checkbox, the two time
 * pickers and save() all read and write. The repeat row hands the whole bean to RepeatTypeActivity
 * and merges the repeat type and weekday flags it returns into that same bean. save() rejects
 * windows whose end is not after the start, writes the joined time back and returns the bean.
 * initData() must run before initView(), because the views are set up from the parsed times and
 * the bean's repeat type.
 */
package com.mivoria.z1.version5.auto;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.Locale;

/**
 * 有效时间: the period in which an automation may run. AutomationActivity opens it with the current
 * "mEffectiveTimeBean" (absent for a new automation). The user sets the daily window (start and end
 * time, or all day) and the repeat (RepeatTypeActivity, opened with the same bean, answers with the
 * chosen repeat type and weekdays); "保存" returns result 1012 with the edited "mEffectiveTimeBean"
 * (time as "HH:mm-HH:mm", repeatType "1" weekdays / "3" every day / "4" work days / "5" holidays /
 * "6" Monday to Friday, week1..week7 "1"/"0").
 */
public class EffectiveTimeActivity extends BaseActivity {

    /**
     * Compared against start + "-" + end to decide whether the all-day box is shown checked.
     */
    private static final String ALL_DAY = "00:00-23:59";

    private TitleView mTitleView;
    private CheckBox allDayCb;
    private TextView startTv;
    private TextView endTv;
    private TextView repeatTv;
    private AutomationEntity.DataBean.EffectiveTimeBean mEffectiveTimeBean;
    /**
     * These defaults are kept when the bean has no time or a time without "-", so a new automation
     * starts as all day.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effective_time);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("mEffectiveTimeBean") != null) {
            mEffectiveTimeBean = (AutomationEntity.DataBean.EffectiveTimeBean) getIntent().getSerializableExtra("mEffectiveTimeBean");
        } else {
            mEffectiveTimeBean = new AutomationEntity.DataBean.EffectiveTimeBean();
        }
        // Repeat type "3" (every day) is the default; repeatName() switches on this value, which
        // must not be null.
        if (TextUtils.isEmpty(mEffectiveTimeBean.getRepeatType())) {
            mEffectiveTimeBean.setRepeatType("3");
        }
        // Only week1 is tested: a bean with week1 set is taken to carry the other six flags too.
        if (mEffectiveTimeBean.getWeek1() == null) {
            mEffectiveTimeBean.setWeek1("0");
            mEffectiveTimeBean.setWeek2("0");
            mEffectiveTimeBean.setWeek3("0");
            mEffectiveTimeBean.setWeek4("0");
            mEffectiveTimeBean.setWeek5("0");
            mEffectiveTimeBean.setWeek6("0");
            mEffectiveTimeBean.setWeek7("0");
        }
        String time = mEffectiveTimeBean.getTime();
        // Splits at the first "-": "08:30-18:00" gives startTime "08:30" and endTime "18:00".
        if (!TextUtils.isEmpty(time) && time.contains("-")) {
            startTime = time.substring(0, time.indexOf('-'));
            endTime = time.substring(time.indexOf('-') + 1);
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_effective_time);
        allDayCb = (CheckBox) findViewById(R.id.cb_effective_all_day);
        startTv = (TextView) findViewById(R.id.tv_effective_start);
        endTv = (TextView) findViewById(R.id.tv_effective_end);
        repeatTv = (TextView) findViewById(R.id.tv_effective_repeat);
        mTitleView.setHead("有效时间");
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                save();
            }

            @Override
            public void onFunctionText() {
                save();
            }
        });
        // Set before the listener is attached, so opening the screen does not reset the times.
        allDayCb.setChecked(ALL_DAY.equals(startTime + "-" + endTime));
        allDayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking leaves the current times as they are; only checking forces
                // 00:00-23:59.
                if (isChecked) {
                    startTime = "00:00";
                    endTime = "23:59";
                }
                showTimes();
            }
        });
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        repeatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EffectiveTimeActivity.this, RepeatTypeActivity.class);
                intent.putExtra("mEffectiveTimeBean", mEffectiveTimeBean);
                startActivityForResult(intent, 1012);
            }
        });
        showTimes();
        showRepeat();
    }

    private void pickTime(final boolean isStart) {
        String current = isStart ? startTime : endTime;
        // Reads fixed character positions, so the time must be zero-padded "HH:mm": "07:05" gives
        // hour 7 and minute 5.
        int hour = Integer.parseInt(current.substring(0, 2));
        int minute = Integer.parseInt(current.substring(3, 5));
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String value = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
                if (isStart) {
                    startTime = value;
                } else {
                    endTime = value;
                }
                // Keeps the box in step with the picked times: 00:00 and 23:59 check it, any other
                // pair unchecks it; checking it here fires the listener, which sets the same
                // all-day values again.
                allDayCb.setChecked(ALL_DAY.equals(startTime + "-" + endTime));
                showTimes();
            }
        }, hour, minute, true).show();
    }

    private void showTimes() {
        startTv.setText("开始时间  " + startTime);
        endTv.setText("结束时间  " + endTime);
    }

    /**
     * Static and package-visible so other screens can label a bean the same way; the bean must
     * have a non-null repeat type, since a switch on null throws NullPointerException.
     */
    static String repeatName(AutomationEntity.DataBean.EffectiveTimeBean bean) {
        switch (bean.getRepeatType()) {
            case "1":
                StringBuilder days = new StringBuilder();
                String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周天"};
                String[] flags = {bean.getWeek1(), bean.getWeek2(), bean.getWeek3(), bean.getWeek4(),
                        bean.getWeek5(), bean.getWeek6(), bean.getWeek7()};
                for (int i = 0; i < flags.length; i++) {
                    if ("1".equals(flags[i])) {
                        days.append(names[i]);
                    }
                }
                // Day names are joined with no separator in Monday-to-Sunday order, so week1 and
                // week3 set gives "周一周三"; with no day set it reads 自定义.
                return days.length() == 0 ? "自定义" : days.toString();
            case "2":
                return "执行一次";
            case "4":
                return "法定工作日";
            case "5":
                return "法定节假日";
            case "6":
                return "周一到周五";
            // Covers "3" and any unknown code.
            default:
                return "每天";
        }
    }

    private void showRepeat() {
        repeatTv.setText("重复  " + repeatName(mEffectiveTimeBean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RepeatTypeActivity answers with a trigger-conditions bean; a cancelled or empty result
        // leaves the repeat untouched.
        if (requestCode == 1012 && data != null && data.getExtras() != null
                && data.getExtras().getSerializable("triggerConditionsBean") != null) {
            AutomationEntity.DataBean.TriggerConditionsBean bean =
                    (AutomationEntity.DataBean.TriggerConditionsBean) data.getExtras().getSerializable("triggerConditionsBean");
            if (!TextUtils.isEmpty(bean.getRepeatType())) {
                mEffectiveTimeBean.setRepeatType(bean.getRepeatType());
            }
            // Weekday flags are copied only for the custom type "1"; other types keep whatever
            // flags the bean already had.
            if ("1".equals(bean.getRepeatType())) {
                mEffectiveTimeBean.setWeek1(bean.getWeek1());
                mEffectiveTimeBean.setWeek2(bean.getWeek2());
                mEffectiveTimeBean.setWeek3(bean.getWeek3());
                mEffectiveTimeBean.setWeek4(bean.getWeek4());
                mEffectiveTimeBean.setWeek5(bean.getWeek5());
                mEffectiveTimeBean.setWeek6(bean.getWeek6());
                mEffectiveTimeBean.setWeek7(bean.getWeek7());
            }
            showRepeat();
        }
    }

    private void save() {
        // String comparison works because both times are zero-padded "HH:mm": "08:30" before
        // "18:00" passes, while equal times or "22:00" to "06:00" are rejected, so a window cannot
        // cross midnight.
        if (startTime.compareTo(endTime) >= 0) {
            ToastUtil.show(this, "结束时间需晚于开始时间");
            return;
        }
        mEffectiveTimeBean.setTime(startTime + "-" + endTime);
        Intent intent = new Intent();
        intent.putExtra("mEffectiveTimeBean", mEffectiveTimeBean);
        setResult(1012, intent);
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
