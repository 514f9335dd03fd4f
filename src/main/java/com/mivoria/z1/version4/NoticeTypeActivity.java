/*
 * Lets the user choose how alarms reach them: app notification, SMS, both, or none. The choice is
 * then saved to the server. The shared state is reminds, a list holding "app" and/or "sms", where
 * an empty list means no reminders. The list is built from the "deviceMessage" extra and then
 * changed by checkbox clicks, and setIntervalVisible mirrors it onto the three checkboxes after
 * each change. getUserSmsInfo fetches the remaining SMS count into smsSurplus, which decides
 * whether ticking SMS opens a top-up prompt. Commit sends reminds as a JSON array through
 * safetySetreminds, and both network calls report back through callBackUiThread using message
 * codes.
 */
package com.mivoria.z1.version4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.fragment.person.upgrade.UpgradeSmsActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警方式
 */

public class NoticeTypeActivity extends BaseActivity {

    private CheckBox oneIv;
    private CheckBox twoIv;
    private CheckBox threeIv;
    private RelativeLayout oneRl;
    private RelativeLayout twoRl;
    private RelativeLayout threeRl;
    private Button bt_commit;
    private TitleView mTitleView;
    /**
     * Each tag appears at most once, because every add is guarded by contains or follows a clear.
     * The list is sent as the request body on commit.
     */
    private List<String> reminds = new ArrayList<>();
    private TextView messageNumberTv;
    /**
     * Stays "0" until code 284 arrives. Ticking SMS before the count has loaded therefore also
     * shows the top-up dialog.
     */
    private String smsSurplus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_type);
        initView();
        initListener();
    }

    /**
     * The listeners go on the checkboxes themselves, not the surrounding rows. So isChecked in
     * onClick already reflects the state after the tap.
     */
    private void initListener() {
        oneIv.setOnClickListener(this);
        twoIv.setOnClickListener(this);
        threeIv.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        messageNumberTv = (TextView) findViewById(R.id.tv_message_number);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        oneRl = (RelativeLayout) findViewById(R.id.rl_one);
        twoRl = (RelativeLayout) findViewById(R.id.rl_two);
        threeRl = (RelativeLayout) findViewById(R.id.rl_three);
        oneIv = (CheckBox) findViewById(R.id.cb_one);
        twoIv = (CheckBox) findViewById(R.id.cb_two);
        threeIv = (CheckBox) findViewById(R.id.cb_three);
        mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
        mTitleView.setHead("提醒方式");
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
        // The SMS count is requested on every launch, before the extras are read. The empty map
        // sends no parameters.
        getUserSmsInfo();
        if (getIntent().getExtras() != null) {
            String deviceMessage = (String) getIntent().getExtras().get("deviceMessage");
            // With an empty description, setIntervalVisible is skipped and the checkboxes keep
            // their layout state.
            if (deviceMessage.isEmpty()) {
                return;
            }
            // The description is matched by substring, so one string can turn on both app and SMS.
            // For example, text containing "APP" and "短信" yields ["app", "sms"].
            if (deviceMessage.contains("APP")) {
                reminds.add("app");
            }

            if (deviceMessage.contains("短信")) {
                reminds.add("sms");
            }
            // "关闭" overrides any other match and leaves the list empty, which checks only the
            // "none" box.
            if (deviceMessage.contains("关闭")) {
                reminds.clear();
            }
            setIntervalVisible(reminds);
        }
    }

    /**
     * An empty list checks only the third box. Otherwise the third box is cleared, and the first
     * two follow whether "app" and "sms" are in the list.
     */
    private void setIntervalVisible(List<String> reminds) {
        if (reminds.size() == 0) {
            oneIv.setChecked(false);
            twoIv.setChecked(false);
            threeIv.setChecked(true);
            return;
        }
        threeIv.setChecked(false);
        if (reminds.contains("app")) {
            oneIv.setChecked(true);
        } else {
            oneIv.setChecked(false);
        }
        if (reminds.contains("sms")) {
            twoIv.setChecked(true);
        } else {
            twoIv.setChecked(false);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                safetySetreminds();
                break;
            // Clearing the last remaining channel leaves reminds empty, and the refresh below then
            // checks the "none" box automatically.
            case R.id.cb_one: //app通知
                if (!oneIv.isChecked()) {
                    reminds.remove("app");
                } else {
                    if (!reminds.contains("app")) {
                        reminds.add("app");
                    }
                }
                setIntervalVisible(reminds);
                break;
            case R.id.cb_two:
                if (!twoIv.isChecked()) {
                    reminds.remove("sms");

                } else {
                    // The prompt is only a warning. SMS is still added below whether or not the
                    // user goes on to top up.
                    if (smsSurplus.equals("0")) {
                        ConfirmNextDialog confirmNextDialog = new ConfirmNextDialog(this, new Callback() {
                            @Override
                            public void callback(int position) {
                                // Position 1 is the confirm button labelled "立即充值". It opens
                                // UpgradeSmsActivity, and any other position only dismisses the
                                // dialog.
                                if (position == 1) {
                                    Intent intent = new Intent(NoticeTypeActivity.this, UpgradeSmsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        confirmNextDialog.setTopTxt("短信不足告");
                        confirmNextDialog.setContent("警尊敬的客户，目前您帐号下短信剩余0条，为避免影响您错过重要告警提醒，请及时充值。");
                        confirmNextDialog.setCancleBtn("取消");
                        confirmNextDialog.setSureBtn("立即充值");
                        confirmNextDialog.setCancelable(false);
                        confirmNextDialog.show();
                    }

                    if (!reminds.contains("sms")) {
                    reminds.add("sms");
                }
            }
            setIntervalVisible(reminds);

            break;
        // The list is cleared whatever the box's new state, so the refresh always re-checks this
        // box. Tapping "none" can turn it on but never off.
        case R.id.cb_three:    //无提醒
            reminds.clear();
            setIntervalVisible(reminds);
            break;
        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case 196://保存成功
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(this, "保存成功");
                // The one-second delay leaves the success toast visible before the screen closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoticeTypeActivity.this.finish();

                    }
                }, 1000);

                break;
            case 197://保存失败
            // A failed SMS-count fetch only shows its message, and smsSurplus keeps its previous
            // value.
            case 285:
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case 284:
                MessageEntity messageEntity = (MessageEntity) msg.obj;
                // The paid and free counts are added together as integers. For example, "3" and
                // "2" give "5". A total of 0 falls to the purchase prompt text below.
                smsSurplus = String.valueOf(Integer.parseInt(messageEntity.getData().getSmsSurplus()) + Integer.parseInt(messageEntity.getData().getFreeSmsSurplus()));
                if (!smsSurplus.isEmpty() && !smsSurplus.equals("0")) {
                    messageNumberTv.setText("短信剩余" + smsSurplus + "条");
                } else {
                    messageNumberTv.setText("短信剩余0条,请立即购买！");
                }
                break;
        }
    }

    private void getUserSmsInfo() {
        String url = "userSms/getUserSmsInfo?";
        HashMap<String, Object> map = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getUserSmsInfo", "onSuccess()" + respone);

                // A flag of 1 passes the whole parsed entity on under code 284. Anything else
                // passes only its message under code 285.
                MessageEntity entty = JSON.parseObject(respone, MessageEntity.class);
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(284);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(285);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String data) {
                Message msg = getHandler().obtainMessage(285);
                msg.obj = data;
                callBackUiThread(msg);
            }
        });

    }


    /**
     * The device identifiers come from the launching intent's extras and must all be present.
     * reminds goes in the body, so an empty list is sent as "[]".
     */
    private void safetySetreminds() {
        NetWorkUtil util = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        util.requestPostByAsyBody("subset/safety/setReminds?", map, JSONObject.toJSONString(reminds), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("safetySetinterval", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 is success. Any other flag is reported to the user with the server's
                // msg text.
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(196);
                    callBackUiThread(msg);
                } else {

                    Message msg = getHandler().obtainMessage(197);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String data) {
                Message msg = getHandler().obtainMessage(197);
                msg.obj = data;
                callBackUiThread(msg);
            }
        });

    }
}
