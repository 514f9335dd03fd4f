/*
 * Shows and edits the power timers of one bound child device: two countdown timers (delayed open
 * and delayed close) and three scheduled slots, each with a start time, an end time and a set of
 * weekdays. initData asks the server for the current timers, parses the reply into a TimeEntity
 * and passes it as message 34 to callBackUiThread, which hands it to setTimeShow. setTimeShow
 * fills the views and stores each timer's server id and weekday mask in fields. Later clicks send
 * changes: countdown rows and switches go through setTime1 and updateOnceTimer, scheduled switches
 * through updateTimerSwitch. Scheduled rows open SetTimeActivity, whose result comes back through
 * onActivityResult; every request carries an id field, which holds an empty string until
 * setTimeShow has run.
 */
package com.mivoria.z1.version4.childdevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.TimeEntity;
import com.mivoria.z1.device.airconditioner.SetTimeActivity;
import com.mivoria.z1.device.airconditioner.TimeReserveAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *	开关机时间
 */
public class SwitcherTimeActivity extends BaseActivity {

    /**
     * Clickable rows; each one opens the picker or editor for its timer, routed by view id in
     * onClick.
     */
    private RelativeLayout delayedOpenRl;//延时打开
    private RelativeLayout delayedCloseRl;//延时关闭
    private RelativeLayout thirdRl; //定时开关
    private RelativeLayout fourRl;
    private RelativeLayout fiveRl;

    private TimeReserveAdapter mAdapter;
    private ListView mRecycMsgList;

    private List<TimeEntity> mDatas;
    private TimeEntity mTimeEntity;

    private String ziId;///绑定的子机ID
    private String deviceType;

    /**
     * Text views that show each timer's state. The countdown texts are also parsed back into
     * minutes by updateOnceTimer, and the start and end texts are sent as timeOn and timeOff by
     * updateTimerSwitch.
     */
    private TextView delayedOpenTv;
    private TextView delayedCloseTv;
    private TextView thirdStartTv;
    private TextView thirdEndTv;
    private TextView fourStartTv;
    private TextView fourEndTv;
    private TextView fiveStartTv;
    private TextView fiveEndTv;
    private TextView weekThreeTv;
    private TextView weekFourTv;
    private TextView weekFiveTv;

    /**
     * Switches read by isOpened in onClick and set by setOpened from server data, from picker
     * choices and from SetTimeActivity results; each scheduled slot has one switch for its open
     * time and one for its close time.
     */
    private SwitchView witchOne;  //延时开
    private SwitchView witchTwo;  //延时关
    private SwitchView witchThree;
    private SwitchView witchFour;
    private SwitchView witchFive;
    private SwitchView witchThreeClose;
    private SwitchView witchFourClose;
    private SwitchView witchFiveClose;

    private TitleView mTitleView;
    /**
     * Server ids of the five timers, filled by setTimeShow from the matching sid (B1, B2, A1, A2,
     * A3) and sent back as "id" in every update request for that timer.
     */
    private String delayedOpenId = "";
    private String delayedCloseId = "";
    private String thirdId = "";
    private String fourId = "";
    private String fiveId = "";
    /**
     * Weekday masks of the three scheduled slots, one '1' or '0' per day with Monday first; they
     * are passed to SetTimeActivity as the "week" extra and rebuilt from its result.
     */
    private String weekThree = "";
    private String weekFour = "";
    private String weekFive = "";

    /**
     * Labels for the countdown picker. setTime1 clears and refills this list each time before it
     * shows the picker, and the picker callback looks up the chosen label here by index.
     */
    private static final List<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first: it reads ziId and deviceType from the intent and finds the
        // views, and both initData's request and setTimeShow's view updates depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_reserve);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The "ziId" and "deviceType" extras are required; if either is missing, get returns null
        // and toString throws before the screen is built.
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        delayedOpenRl = (RelativeLayout)findViewById(R.id.rl_delayed_open);
        delayedCloseRl = (RelativeLayout) findViewById(R.id.rl_delayed_close);
        thirdRl = (RelativeLayout) findViewById(R.id.rl_third);
        fourRl =  (RelativeLayout) findViewById(R.id.rl_fourth);
        fiveRl = (RelativeLayout) findViewById(R.id.rl_five);

        delayedOpenTv = (TextView) findViewById(R.id.tv_delayed_open);
        delayedCloseTv = (TextView)findViewById(R.id.tv_delayed_close);
        thirdStartTv = (TextView)findViewById(R.id.tv_start_time_third);
        thirdEndTv = (TextView)findViewById(R.id.tv_end_time_third);
        fourStartTv = (TextView)findViewById(R.id.tv_start_time_four);
        fourEndTv = (TextView)findViewById(R.id.tv_end_time_four);
        fiveStartTv = (TextView)findViewById(R.id.tv_start_time_five);
        fiveEndTv = (TextView)findViewById(R.id.tv_end_time_five);
        weekThreeTv = (TextView)findViewById(R.id.tv_week_three);
        weekFourTv = (TextView) findViewById(R.id.tv_week_four);
        weekFiveTv = (TextView) findViewById(R.id.tv_week_five);

        witchOne = (SwitchView) findViewById(R.id.stv_one);
        witchTwo = (SwitchView) findViewById(R.id.stv_two);
        witchThree = (SwitchView) findViewById(R.id.stv_third);
        witchFour = (SwitchView) findViewById(R.id.stv_four);
        witchFive = (SwitchView) findViewById(R.id.stv_five);
        witchThreeClose = (SwitchView)findViewById(R.id.stv_third_close);
        witchFourClose = (SwitchView)findViewById(R.id.stv_four_close);
        witchFiveClose = (SwitchView)findViewById(R.id.stv_five_close);

        mRecycMsgList = (ListView) findViewById(R.id.time_reserve_list);

        mTitleView = (TitleView) findViewById(R.id.title_time_reserve);
        mTitleView.setHead(R.string.time_reserve);
        mTitleView.setHeadFuntionTxtAndSise16("");
        //返回按钮点击事件
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                SwitcherTimeActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // When AppIdUtil.isWork() is true, all eight switches get the same fixed pair of ARGB
        // colours; otherwise they keep SwitchView's own colours.
        if(AppIdUtil.isWork()){
            witchOne.setColor(0xff24c1da,0xff3ac652);
            witchTwo.setColor(0xff24c1da,0xff3ac652);
            witchThree.setColor(0xff24c1da,0xff3ac652);
            witchFour.setColor(0xff24c1da,0xff3ac652);
            witchFive.setColor(0xff24c1da,0xff3ac652);
            witchThreeClose.setColor(0xff24c1da,0xff3ac652);
            witchFourClose.setColor(0xff24c1da,0xff3ac652);
            witchFiveClose.setColor(0xff24c1da,0xff3ac652);
        }
    }

    //为控件添加监听
    private void initListener() {
        // The activity itself is the click listener for the rows and the switches, so every click
        // ends up in onClick, which tells them apart by view id.
        delayedOpenRl.setOnClickListener(this);
        delayedCloseRl.setOnClickListener(this);
        thirdRl.setOnClickListener(this);
        fourRl.setOnClickListener(this);
        fiveRl.setOnClickListener(this);
        witchOne.setOnClickListener(this);
        witchTwo.setOnClickListener(this);
        witchThree.setOnClickListener(this);
        witchFour.setOnClickListener(this);
        witchFive.setOnClickListener(this);
        witchThreeClose.setOnClickListener(this);
        witchFourClose.setOnClickListener(this);
        witchFiveClose.setOnClickListener(this);
    }

    /**
     * Loads the current timers for this device. The request uses ziId and deviceType from
     * initView, the required "id" extra and, only when it is present, the optional "deviceModel"
     * extra.
     */
    private void initData() {
        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> prams = new HashMap<>();
        prams.put("ziId", ziId);
        prams.put("deviceType", deviceType);
        prams.put("deviceId",getIntent().getExtras().get("id").toString());
        if(getIntent().getExtras().get("deviceModel") != null){
            prams.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        }
        httpUtil.requestGetByAsy("device/timer/selectTimerSwitch?", prams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("selectTimerSwitch", respone);
                // A flag of 1 counts as success and sends the whole entity on as message 34; any
                // other flag sends the server's msg text as message 35, which is shown as a toast.
                TimeEntity timeEntity = JSON.parseObject(respone, TimeEntity.class);
                if(1 == timeEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(34);
                    message.obj = timeEntity;
                    callBackUiThread(message);
                }else {
                    Message message = getHandler().obtainMessage(35);
                    message.obj = timeEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure reuses message 35, so the failure text is shown the same way
                // as a server-side error.
                Message message1 = getHandler().obtainMessage(35);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping either countdown row opens the duration picker for that timer, passing its
            // switch, server id and text view so that the chosen value lands on the right timer.
            case R.id.rl_delayed_close:
                //延时关闭
                setTime1(witchTwo, delayedCloseId, delayedCloseTv);
                break;
            case R.id.rl_delayed_open:
                //延时开启
                setTime1(witchOne, delayedOpenId, delayedOpenTv);
                break;
            case R.id.rl_third:
                //定时打开/关闭
                if (!DensityUtil.isNetworkConnected(this)) {
                    ToastUtil.show(this, R.string.net_error);
                    return;
                }
                // The editor gets the slot's displayed start and end times, its weekday mask and
                // its server id. Request code 1005 and timePosition (3, 4 or 5) tell
                // onActivityResult which slot to refresh.
                Intent intentThird = new Intent(SwitcherTimeActivity.this, SetTimeActivity.class);
                intentThird.putExtra("timePosition", 3);
                intentThird.putExtra("ziId", ziId);
                intentThird.putExtra("startTime",thirdStartTv.getText().toString());
                intentThird.putExtra("endTime",thirdEndTv.getText().toString());
                intentThird.putExtra("week",weekThree);
                intentThird.putExtra("id",thirdId);
                intentThird.putExtra("deviceType",deviceType);
                startActivityForResult(intentThird, 1005);
                break;
            case R.id.rl_fourth:
                //定时打开/关闭
                if (!DensityUtil.isNetworkConnected(this)) {
                    ToastUtil.show(this, R.string.net_error);
                    return;
                }
                Intent intentFour = new Intent(SwitcherTimeActivity.this, SetTimeActivity.class);
                intentFour.putExtra("timePosition", 4);
                intentFour.putExtra("ziId", ziId);
                intentFour.putExtra("startTime",fourStartTv.getText().toString());
                intentFour.putExtra("endTime",fourEndTv.getText().toString());
                intentFour.putExtra("week",weekFour);
                intentFour.putExtra("id",fourId);
                intentFour.putExtra("deviceType",deviceType);
                startActivityForResult(intentFour, 1005);
                break;
            case R.id.rl_five:
                //定时打开/关闭
                if (!DensityUtil.isNetworkConnected(this)) {
                    ToastUtil.show(this, R.string.net_error);
                    return;
                }
                Intent intentFive = new Intent(SwitcherTimeActivity.this, SetTimeActivity.class);
                intentFive.putExtra("timePosition", 5);
                intentFive.putExtra("ziId", ziId);
                intentFive.putExtra("startTime",fiveStartTv.getText().toString());
                intentFive.putExtra("endTime",fiveEndTv.getText().toString());
                intentFive.putExtra("week",weekFive);
                intentFive.putExtra("id",fiveId);
                intentFive.putExtra("deviceType",deviceType);
                startActivityForResult(intentFive, 1005);
                break;
            case R.id.stv_one:
                //延时开开关
                if(!witchOne.isOpened()){
                    updateOnceTimer(delayedOpenId,"0",delayedOpenTv);
                    delayedOpenTv.setText(getString(R.string.Countdown_closure));
                }else{
                    witchOne.setOpened(false);
                    setTime1(witchOne, delayedOpenId, delayedOpenTv);
                }
                break;
            case R.id.stv_two:
                //延时关开关
                if(!witchTwo.isOpened()){
                    updateOnceTimer(delayedCloseId,"0",delayedCloseTv);
                    delayedCloseTv.setText(getString(R.string.Countdown_closure));
                }else{
                    witchTwo.setOpened(false);
                    setTime1(witchTwo, delayedCloseId, delayedCloseTv);
                }
                break;
            // The open and close switches of a slot send the same request. Both switch states and
            // both displayed times go with it, so one tap sends the whole slot, not just the
            // switch that changed.
            case R.id.stv_third:
            case R.id.stv_third_close:
                //定时开/关开关
                updateTimerSwitch(thirdId,witchThree.isOpened(),thirdStartTv,thirdEndTv,witchThreeClose.isOpened());
                break;
            case R.id.stv_four:
            case R.id.stv_four_close:
                //定时开/关开关
                updateTimerSwitch(fourId,witchFour.isOpened(),fourStartTv,fourEndTv,witchFourClose.isOpened());
                break;
            case R.id.stv_five:
            case R.id.stv_five_close:
                //定时开/关开关
                updateTimerSwitch(fiveId,witchFive.isOpened(),fiveStartTv,fiveEndTv,witchFiveClose.isOpened());
                break;
            default:
                break;
        }
    }

    /**
     *  设置延时时间
     */
    private void updateOnceTimer(String sid,String flag,TextView textView){
        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> prams = new HashMap<>();
        prams.put("ziId", ziId);
        prams.put("id", sid);
        prams.put("openFlag", flag);
        // The text was written by setTime1 or setTimeShow, so it is matched against the resource
        // suffixes those methods append. Checking minute_later before hour_later decides which
        // unit the number in front is read in.
        if(flag.equals("1")){
            String string = textView.getText().toString();
            int min = 0;
            // The last three characters are compared with minute_later; if they match, what comes
            // before them is read as minutes. For example, a prefix of 45 gives min 45.
            if(string.substring(string.length() - 3,string.length()).equals(getString(R.string.minute_later))){
                min = Integer.parseInt(string.substring(0,string.length() - 3));
            }else if(string.substring(string.length() - 3,string.length()).equals(getString(R.string.hour_later))){
                int hour = Integer.parseInt(string.substring(0,string.length() - 3));
                min = hour * 60;
            }else if(string.substring(string.length() - 7,string.length()).equals("eslater")){
                int minute = Integer.parseInt(string.substring(0,string.length() - 12));
                min = minute;
            }else{
                // Any other text has its last ten characters removed and the rest read as hours,
                // then multiplied by 60.
                int hour = Integer.parseInt(string.substring(0,string.length() - 10));
                int minute = hour * 60;
                min = minute;
            }
            prams.put("min", min+"");
        }else{
            // Turning a countdown off sends -1 as its minutes, the same value setTimeShow reads as
            // "no countdown running".
            prams.put("min", "-1");
        }
        httpUtil.requestPostByAsynewApi("timeManager/updateDeviceOnceTime?", prams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateOnceTimer", "ShareDeviceActivity onSuccess()" + respone);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(37);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     *  设置定时开启关闭时间
     */
    private void updateTimerSwitch(String sid,boolean flag1,TextView textView1,TextView textView2,boolean flag2){
        NetWorkUtil httpUtil = NetWorkUtil.instans();
        HashMap<String, String> prams = new HashMap<>();
        prams.put("ziId", ziId);
        prams.put("deviceType",deviceType);
        prams.put("id", sid);
        if(flag1){
            prams.put("openEnable", "1");
        }else{
            prams.put("openEnable", "0");
        }
        if(flag2){
            prams.put("closeEnable", "1");
        }else{
            prams.put("closeEnable", "0");
        }
        prams.put("timeOn", textView1.getText().toString());
        prams.put("timeOff", textView2.getText().toString());
        httpUtil.requestPostByAsynewApi("timeManager/updateDeviceTime?", prams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateTimerSwitch", "ShareDeviceActivity onSuccess()" + respone);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(39);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 34:
                setTimeShow((TimeEntity) msg.obj);
                break;
            case 35:
            case 37:
            case 39:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 设置延时时间
     */
    private void setTime(final SwitchView witch, final String sid,final TextView tv) {
        // The setType flags follow the picker's year, month, day, hour, minute, second order, so
        // only the hour and minute columns show, matching the labels 点 and 分.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv.setText(getTime(date));
                updateOnceTimer(sid,"1",tv);
                witch.setOpened(true);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Offers twelve countdown durations. After a choice the text view shows the label plus the
     * later suffix, updateOnceTimer parses that same text into minutes, and only then is the
     * switch marked open.
     */
    private void setTime1(final SwitchView witch, final String sid,final TextView tv) {


        options1Items.clear();
        options1Items.add(getString(R.string.time_1m ));
        options1Items.add(getString(R.string.time_3m ));
        options1Items.add(getString(R.string.time_5m ));
        options1Items.add(getString(R.string.time_10m ));
        options1Items.add(getString(R.string.time_15m));
        options1Items.add(getString(R.string.time_30m));
        options1Items.add(getString(R.string.time_1h));
        options1Items.add(getString(R.string.time_2h));
        options1Items.add(getString(R.string.time_3h));
        options1Items.add(getString(R.string.time_5h ));
        options1Items.add(getString(R.string.time_8h));
        options1Items.add(getString(R.string.time_10h));


        // The callback reads options1Items by index when it fires, so the list must still hold the
        // same labels, in the same order, as when setPicker was called.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = options1Items.get(options1);
                tv.setVisibility(View.VISIBLE);
                // This text is what updateOnceTimer parses, so each label combined with the later
                // suffix must end in one of the suffixes that method recognises.
                tv.setText(tx+getString(R.string.later));
                updateOnceTimer(sid,"1",tv);
                witch.setOpened(true);
            }
        }).setTextColorCenter(Color.BLACK).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    private String getTime(Date date) {
        // A 24-hour pattern in the default locale, so 9:05 in the evening is shown as "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Each inner list of exactly two entries is read as the countdown pair and matched by sid B1
     * or B2. Any other list is read as the scheduled slots from its first three entries, so it
     * must hold at least three. Sids that match no case are skipped.
     */
    private void setTimeShow(TimeEntity timeEntity){
        if(timeEntity.getData() != null){

            for (int i = 0; i<timeEntity.getData().size();i++){

                List<TimeEntity.DataBean> dataList = timeEntity.getData().get(i);
                if(dataList.size() == 2){

                    for(int k = 0;k<2;k++){
                        switch (dataList.get(k).getSid()) {
                            case "B1":  //倒计时开启
                                delayedOpenId = dataList.get(k).getId();

                                // An empty restMin stays at -1 and shows Countdown_closure;
                                // otherwise the value is read as whole minutes remaining.
                                int countDown = -1;
                                if(!dataList.get(k).getRestMin().isEmpty()){
                                    countDown = Integer.parseInt(dataList.get(k).getRestMin());
                                }
                                if(countDown!= -1){
                                    delayedOpenTv.setVisibility(View.VISIBLE);
                                    // Below 60 the text is minutes only, such as 45 plus
                                    // minute_later. A value of 120 gives hours 2 and minutes 0,
                                    // which shows 2 plus hour_later, and 135 shows 2, hour, 15 and
                                    // minute_later.
                                    if(countDown < 60){
                                        delayedOpenTv.setText(countDown+getString(R.string.minute_later));;//"分钟后"
                                    }else{
                                        int minutes = countDown%60;
                                        int hours = countDown/60;
                                        if(minutes == 0){
                                            delayedOpenTv.setText(hours+getString(R.string.hour_later));//小时后
                                        }else{
                                            delayedOpenTv.setText(hours+getString(R.string.hour)+minutes+getString(R.string.minute_later));//小时分分钟后
                                        }
                                    }
                                }else{
                                    delayedOpenTv.setText(getString(R.string.Countdown_closure));
                                }

                                // A flag of "0" closes the switch, and any other value opens it.
                                // The switch is set whether or not a countdown value was present.
                                if(dataList.get(k).getFlag().equals("0")){
                                    witchOne.setOpened(false);
                                }else{
                                    witchOne.setOpened(true);
                                }
                                break;
                            case "B2":  //倒计时关闭
                                delayedCloseId = dataList.get(k).getId();
                                // Same handling as B1, applied to the delayed-close text and
                                // switch.
                                int countDown1 = -1;
                                if(!dataList.get(k).getRestMin().isEmpty()){
                                    countDown1 = Integer.parseInt(dataList.get(k).getRestMin());
                                }
                                if(countDown1 != -1){
                                    delayedCloseTv.setVisibility(View.VISIBLE);
                                    if(countDown1 < 60){
                                        delayedCloseTv.setText(countDown1+getString(R.string.minute_later));
                                    }else{
                                        int minutes = countDown1%60;
                                        int hours = countDown1/60;
                                        if(minutes == 0){
                                            delayedCloseTv.setText(hours+getString(R.string.hour_later));
                                        }else{
                                            delayedCloseTv.setText(hours+getString(R.string.hour)+minutes+getString(R.string.minute_later));
                                        }
                                    }
                                }else{
                                    delayedCloseTv.setText(getString(R.string.Countdown_closure));
                                }
                                if(dataList.get(k).getFlag().equals("0")){
                                    witchTwo.setOpened(false);
                                }else{
                                    witchTwo.setOpened(true);
                                }
                                break;
                        }

                    }
                } else {


                    //固定开关机设置项
                    for(int k = 0;k<3;k++){
                        // Slots A1, A2 and A3 fill rows three, four and five; each gets its id,
                        // start and end text, and both enable switches, where "0" means off and
                        // any other value means on.
                        switch (dataList.get(k).getSid()){
                            case "A1":
                                thirdId = dataList.get(k).getId();
                                thirdStartTv.setText(dataList.get(k).getTimeOn());
                                thirdEndTv.setText(dataList.get(k).getTimeOff());
                                if(dataList.get(k).getOpenEnable().equals("0")){
                                    witchThree.setOpened(false);
                                }else{
                                    witchThree.setOpened(true);
                                }
                                if(dataList.get(k).getCloseEnable().equals("0")){
                                    witchThreeClose.setOpened(false);
                                }else{
                                    witchThreeClose.setOpened(true);
                                }
                                // When weekNum1 is null the whole weekday block is skipped,
                                // leaving the label and mask as they were. Otherwise each of the
                                // seven flags, Monday first, adds '1' or '0' to the current
                                // weekThree value, and each '1' adds that day's name to the label,
                                // so weekdays-only adds "1111100".
                                String week = "";
                                if(dataList.get(k).getWeekNum1() != null){
                                    if(dataList.get(k).getWeekNum1().equals("1")){
                                        week = week + "周一  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum2().equals("1")){
                                        week = week + "周二  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum3().equals("1")){
                                        week = week + "周三  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum4().equals("1")){
                                        week = week + "周四  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum5().equals("1")){
                                        week = week + "周五  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum6().equals("1")){
                                        week = week + "周六  ";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    if(dataList.get(k).getWeekNum7().equals("1")){
                                        week = week + "周天";
                                        weekThree = weekThree + "1";
                                    }else{
                                        weekThree = weekThree + "0";
                                    }
                                    weekThreeTv.setText(week);
                                }
                                break;
                            case "A2":
                                fourId = dataList.get(k).getId();
                                fourStartTv.setText(dataList.get(k).getTimeOn());
                                fourEndTv.setText(dataList.get(k).getTimeOff());
                                if(dataList.get(k).getOpenEnable().equals("0")){
                                    witchFour.setOpened(false);
                                }else{
                                    witchFour.setOpened(true);
                                }
                                if(dataList.get(k).getCloseEnable().equals("0")){
                                    witchFourClose.setOpened(false);
                                }else{
                                    witchFourClose.setOpened(true);
                                }
                                // Same weekday handling as A1, added to weekFour and shown in
                                // weekFourTv.
                                String week2 = "";
                                if(dataList.get(k).getWeekNum1() != null){
                                    if(dataList.get(k).getWeekNum1().equals("1")){
                                        week2 = week2 + "周一  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum2().equals("1")){
                                        week2 = week2 + "周二  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum3().equals("1")){
                                        week2 = week2 + "周三  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum4().equals("1")){
                                        week2 = week2 + "周四  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum5().equals("1")){
                                        week2 = week2 + "周五  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum6().equals("1")){
                                        week2 = week2 + "周六  ";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    if(dataList.get(k).getWeekNum7().equals("1")){
                                        week2 = week2 + "周天";
                                        weekFour = weekFour + "1";
                                    }else{
                                        weekFour = weekFour + "0";
                                    }
                                    weekFourTv.setText(week2);
                                }
                                break;
                            case "A3":
                                fiveId = dataList.get(k).getId();
                                fiveStartTv.setText(dataList.get(k).getTimeOn());
                                fiveEndTv.setText(dataList.get(k).getTimeOff());
                                if(dataList.get(k).getOpenEnable().equals("0")){
                                    witchFive.setOpened(false);
                                }else{
                                    witchFive.setOpened(true);
                                }
                                if(dataList.get(k).getCloseEnable().equals("0")){
                                    witchFiveClose.setOpened(false);
                                }else{
                                    witchFiveClose.setOpened(true);
                                }
                                // Same weekday handling as A1, added to weekFive and shown in
                                // weekFiveTv.
                                String week3 = "";
                                if(dataList.get(k).getWeekNum1() != null){
                                    if(dataList.get(k).getWeekNum1().equals("1")){
                                        week3 = week3 + "周一  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum2().equals("1")){
                                        week3 = week3 + "周二  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum3().equals("1")){
                                        week3 = week3 + "周三  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum4().equals("1")){
                                        week3 = week3 + "周四  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum5().equals("1")){
                                        week3 = week3 + "周五  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum6().equals("1")){
                                        week3 = week3 + "周六  ";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    if(dataList.get(k).getWeekNum7().equals("1")){
                                        week3 = week3 + "周天";
                                        weekFive = weekFive + "1";
                                    }else{
                                        weekFive = weekFive + "0";
                                    }
                                    weekFiveTv.setText(week3);
                                }
                                break;
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        if(requestCode == 1005){
            if(i != null){
                if(i.getExtras().get("timePosition") != null){
                    int timePosition = (int)i.getExtras().get("timePosition");
                    // "week" must hold at least seven characters, index 0 for Monday through index
                    // 6 for Sunday, because each position is read with substring.
                    String week = i.getExtras().get("week").toString();
                    switch (timePosition){
                        case 3:
                            // Both switches of the returned slot are set open, and the start and
                            // end texts are replaced with the returned times.
                            witchThree.setOpened(true);
                            witchThreeClose.setOpened(true);
                            thirdStartTv.setText(i.getExtras().get("startTime").toString());
                            thirdEndTv.setText(i.getExtras().get("endTime").toString());
                            // The mask is cleared and rebuilt from the returned week, so it
                            // matches that value exactly; for example, "0000011" gives the mask
                            // "0000011" and a label naming only Saturday and Sunday.
                            weekThree = "";
                            String week1 = "";
                            if(week.substring(0,1).equals("1")){
                                week1 = week1 + "周一  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(1,2).equals("1")){
                                week1 = week1 + "周二  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(2,3).equals("1")){
                                week1 = week1 + "周三  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(3,4).equals("1")){
                                week1 = week1 + "周四  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(4,5).equals("1")){
                                week1 = week1 + "周五  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(5,6).equals("1")){
                                week1 = week1 + "周六  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            if(week.substring(6,7).equals("1")){
                                week1 = week1 + "周日  ";
                                weekThree = weekThree + "1";
                            }else{
                                weekThree = weekThree + "0";
                            }
                            weekThreeTv.setText(week1);
                            break;
                        case 4:
                            witchFour.setOpened(true);
                            witchFourClose.setOpened(true);
                            fourStartTv.setText(i.getExtras().get("startTime").toString());
                            fourEndTv.setText(i.getExtras().get("endTime").toString());
                            // Same rebuild as slot three, applied to weekFour and weekFourTv.
                            weekFour = "";
                            String week2 = "";
                            if(week.substring(0,1).equals("1")){
                                week2 = week2 + "周一  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(1,2).equals("1")){
                                week2 = week2 + "周二  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(2,3).equals("1")){
                                week2 = week2 + "周三  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(3,4).equals("1")){
                                week2 = week2 + "周四  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(4,5).equals("1")){
                                week2 = week2 + "周五  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(5,6).equals("1")){
                                week2 = week2 + "周六  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            if(week.substring(6,7).equals("1")){
                                week2 = week2 + "周日  ";
                                weekFour = weekFour + "1";
                            }else{
                                weekFour = weekFour + "0";
                            }
                            weekFourTv.setText(week2);
                            break;
                        case 5:
                            witchFive.setOpened(true);
                            witchFiveClose.setOpened(true);
                            fiveStartTv.setText(i.getExtras().get("startTime").toString());
                            fiveEndTv.setText(i.getExtras().get("endTime").toString());
                            // Same rebuild as slot three, applied to weekFive and weekFiveTv.
                            weekFive = "";
                            String week3 = "";
                            if(week.substring(0,1).equals("1")){
                                week3 = week3 + "周一  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(1,2).equals("1")){
                                week3 = week3 + "周二  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(2,3).equals("1")){
                                week3 = week3 + "周三  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(3,4).equals("1")){
                                week3 = week3 + "周四  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(4,5).equals("1")){
                                week3 = week3 + "周五  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(5,6).equals("1")){
                                week3 = week3 + "周六  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            if(week.substring(6,7).equals("1")){
                                week3 = week3 + "周日  ";
                                weekFive = weekFive + "1";
                            }else{
                                weekFive = weekFive + "0";
                            }
                            weekFiveTv.setText(week3);
                            break;
                    }

                }
            }
        }
    }
}
