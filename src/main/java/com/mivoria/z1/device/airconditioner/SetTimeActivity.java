/*
 * Edits one timer entry, made of a start time, an end time and the weekdays it repeats on, and
 * saves it to the server. initView fills the views from the "ziId", "id", "startTime", "endTime"
 * and "week" intent extras. Clicking a day toggle or picking a time sets isUpadate, and the title
 * bar's save action submits only once that flag is set. updateTimerSwitch builds a seven-character
 * week mask with setRepeatWeek and posts the form to timeManager/updateDeviceTime. The reply goes
 * through callBackUiThread, which on success returns the edited values to the caller with result
 * code 1004 one second later.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * des:时间预约
 */
public class SetTimeActivity extends BaseActivity {

    private TitleView mTitleView;
    private ToggleButton mondayTog;
    private ToggleButton tuesdayTog;
    private ToggleButton wednesdayTog;
    private ToggleButton thursdayTog;
    private ToggleButton fridayTog;
    private ToggleButton saturdayTog;
    private ToggleButton sundayTog;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private RelativeLayout startTime;
    private RelativeLayout endTime;
    /**
     * Stays false until a day toggle is clicked or a time is picked. While it is false, pressing
     * save sends nothing and shows nothing.
     */
    private boolean isUpadate = false;
    private String ziId;
    /**
     * The id, like ziId, is copied from the extras and sent unchanged with each update. The id is
     * also put back into the result intent.
     */
    private String id;
    /**
     * One character per day, Monday first, with '1' for a checked day. It is cleared to "" when
     * validation fails, and on success it is returned as the "week" extra.
     */
    private String repeatWeek = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        initView();
        initListner();
    }

    private void initView() {
        // Each of these extras is read through toString, so the caller must supply every key.
        ziId = this.getIntent().getExtras().get("ziId").toString();
        id = this.getIntent().getExtras().get("id").toString();

        mondayTog = this.findViewById(R.id.tog_btn_monday);
        tuesdayTog = this.findViewById(R.id.tog_btn_tuesday);
        wednesdayTog = this.findViewById(R.id.tog_btn_wednesday);
        thursdayTog = this.findViewById(R.id.tog_btn_thursday);
        fridayTog = this.findViewById(R.id.tog_btn_friday);
        saturdayTog = this.findViewById(R.id.tog_btn_saturday);
        sundayTog = this.findViewById(R.id.tog_btn_sunday);
        startTimeTv = this.findViewById(R.id.tv_start_time);
        endTimeTv = this.findViewById(R.id.tv_end_time);
        startTime = this.findViewById(R.id.rl_top_open);
        endTime = this.findViewById(R.id.rl_time_close);

        mTitleView = this.findViewById(R.id.title_time_save);
        mTitleView.setHead(R.string.time_reserve);
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // With no changes, save does nothing and the screen stays open.
                if (isUpadate) {
                    updateTimerSwitch();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                SetTimeActivity.this.finish();
            }
        });

        // These texts are sent as timeOn and timeOff exactly as shown, unless the user picks a new
        // time, which replaces the text with HH:mm.
        startTimeTv.setText(this.getIntent().getExtras().get("startTime").toString());
        endTimeTv.setText(this.getIntent().getExtras().get("endTime").toString());
        String week = this.getIntent().getExtras().get("week").toString();
        // Position 0 stands for Monday and position 6 for Sunday, and '1' checks the matching
        // toggle. For example, "1000001" checks Monday and Sunday. A blank string leaves every
        // toggle unchecked.
        if (!week.trim().equals("")) {
            if (week.substring(0, 1).equals("1")) {
                mondayTog.setChecked(true);
            }
            if (week.substring(1, 2).equals("1")) {
                tuesdayTog.setChecked(true);
            }
            if (week.substring(2, 3).equals("1")) {
                wednesdayTog.setChecked(true);
            }
            if (week.substring(3, 4).equals("1")) {
                thursdayTog.setChecked(true);
            }
            if (week.substring(4, 5).equals("1")) {
                fridayTog.setChecked(true);
            }
            if (week.substring(5, 6).equals("1")) {
                saturdayTog.setChecked(true);
            }
            if (week.substring(6, 7).equals("1")) {
                sundayTog.setChecked(true);
            }
        }
    }

    private void updateTimerSwitch() {
        // The mask is rebuilt from the toggles just before sending, so it reflects their current
        // state rather than the value that came in through the extras.
        setRepeatWeek();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // deviceType is always sent as "001", and openEnable and closeEnable are always "1",
        // whatever the caller passed.
        params.put("deviceType", "001");
        params.put("id", id);
        params.put("openEnable", "1");
        params.put("closeEnable", "1");
        params.put("timeOn", startTimeTv.getText().toString());
        params.put("timeOff", endTimeTv.getText().toString());
        // The mask must be seven characters long and contain at least one '1'. For "0000000" the
        // user sees a toast, repeatWeek is cleared and no request goes out.
        if (repeatWeek.length() == 7) {
            if (repeatWeek.equals("0000000")) {
                ToastUtil.show(this, "请至少选择一个重复时间");
                repeatWeek = "";
                return;
            }
            params.put("week", repeatWeek);
        } else {
            repeatWeek = "";
            ToastUtil.show(this, "重复时间有误");
            return;
        }
        // Success is handed on as message 38 carrying the parsed TimeEntity, failure as 39
        // carrying the error text, which callBackUiThread shows.
        instans.requestPostByAsynewApi("timeManager/updateDeviceTime?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String messString) {
                Log.i("sampleTAG", "ShareDeviceActivity onSuccess()" + messString);
                // The body is parsed into a TimeEntity by fastjson and attached to the message.
                // callBackUiThread uses only the message code, not this object.
                TimeEntity timerBean = JSON.parseObject(messString, TimeEntity.class);
                Message message = getHandler().obtainMessage(38);
                message.obj = timerBean;
                callBackUiThread(message);
            }

            @Override
            public void onFail(String erroString) {
                Message message = getHandler().obtainMessage(39);
                message.obj = erroString;
                callBackUiThread(message);
            }
        });
    }

    //获取重复时间
    private void setRepeatWeek() {
        // Starts empty on every call and appends one digit per toggle, Monday through Sunday. For
        // example, with Monday and Wednesday checked the result is "1010000".
        repeatWeek = "";
        if (mondayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (tuesdayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (wednesdayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (thursdayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (fridayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (saturdayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
        if (sundayTog.isChecked()) {
            repeatWeek = repeatWeek + "1";
        } else {
            repeatWeek = repeatWeek + "0";
        }
    }

    private void initListner() {
        // The two time rows and the seven day toggles all route to onClick, which tells them apart
        // by view id.
        endTime.setOnClickListener(this);
        mondayTog.setOnClickListener(this);
        tuesdayTog.setOnClickListener(this);
        wednesdayTog.setOnClickListener(this);
        thursdayTog.setOnClickListener(this);
        fridayTog.setOnClickListener(this);
        saturdayTog.setOnClickListener(this);
        sundayTog.setOnClickListener(this);
        startTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Day toggles only mark the form as changed. Their checked state is read later, by
        // setRepeatWeek.
        switch (v.getId()) {
            case R.id.tog_btn_monday:
                isUpadate = true;
                break;
            case R.id.tog_btn_tuesday:
                isUpadate = true;
                break;
            case R.id.tog_btn_wednesday:
                isUpadate = true;
                break;
            case R.id.tog_btn_thursday:
                isUpadate = true;
                break;
            case R.id.tog_btn_friday:
                isUpadate = true;
                break;
            case R.id.tog_btn_saturday:
                isUpadate = true;
                break;
            case R.id.tog_btn_sunday:
                isUpadate = true;
                break;
            // Each time row opens a picker that writes into its own text view: the open row into
            // the start time, the close row into the end time.
            case R.id.rl_top_open:
                setTime(startTimeTv);
                break;
            case R.id.rl_time_close:
                setTime(endTimeTv);
                break;
            default:
        }
    }

    @Override
    public void callBackUiThread(Message message) {
        // On success the result is set 1000 ms after the toast. The "timePosition" extra is cast
        // to Integer, so the caller must have put it as an int.
        if (message.what == 38) {
            ToastUtil.show(this, "保存成功");
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SetTimeActivity.this, SwitcherTimeActivity.class);
                    intent.putExtra("timePosition", ((Integer) getIntent().getExtras().get("timePosition")).intValue());
                    intent.putExtra("startTime", startTimeTv.getText().toString());
                    intent.putExtra("endTime", endTimeTv.getText().toString());
                    intent.putExtra("week", repeatWeek);
                    intent.putExtra("id", id);
                    setResult(1004, intent);
                    finish();
                }
            }, 1000);
        } else if (message.what == 39) {
            ToastUtil.show(this, (String) message.obj);
        }
    }

    /**
     * The type array switches on only the hour and minute columns; the flags run from year to
     * second. A selection writes HH:mm into the given text view and marks the form as changed.
     */
    private void setTime(final TextView textView) {
        TimePickerView pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
                isUpadate = true;
            }
        }).setType(new boolean[]{false, false, false, true, true, false})//分别对应年月日时分秒，默认全部显示
                .setLabel("", "", "", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
        // The picker opens at the current clock time, not at the time already shown in the text
        // view.
        pvCustomLunar.setDate(Calendar.getInstance());
        pvCustomLunar.show();
    }

    /**
     * Formats in 24-hour, zero-padded style, so 7:05 PM becomes "19:05". A new SimpleDateFormat is
     * built on each call using the default locale.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

}
