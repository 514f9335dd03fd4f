/*
 * Lets the user choose one of three alarm notification intervals (5, 10 or 30 minutes) for a
 * device and saves the choice to the server. onCreate binds the views and wires row and commit
 * clicks to onClick. The starting choice comes from the "interval" extra, or the ten-minute
 * default, and setIntervalVisible marks it with a tick image. Row taps replace interval and
 * refresh the ticks. Commit runs safetySetinterval, whose callback hands code 196 or 197 to
 * callBackUiThread, which shows the result and closes the screen after a success.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 报警间隔
 */

public class NoticeDelayActivity extends BaseActivity {

    private ImageView oneIv;
    private ImageView twoIv;
    private ImageView threeIv;
    private RelativeLayout oneRl;
    private RelativeLayout twoRl;
    private RelativeLayout threeRl;
    private Button bt_commit;
    private TitleView mTitleView;
    /**
     * Holds the label of the current choice, unit suffix included. It is both the value matched in
     * setIntervalVisible and, once the suffix is cut off, the value sent to the server.
     */
    private String interval = "10分钟";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_delay);
        initView();
        initListener();
    }


    private void initListener() {
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        bt_commit = (Button) findViewById(R.id.bt_commit);
        oneRl = (RelativeLayout) findViewById(R.id.rl_one);
        twoRl = (RelativeLayout) findViewById(R.id.rl_two);
        threeRl = (RelativeLayout) findViewById(R.id.rl_three);
        oneIv = (ImageView) findViewById(R.id.iv_one);
        twoIv = (ImageView) findViewById(R.id.iv_two);
        threeIv = (ImageView) findViewById(R.id.iv_three);
        mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
        mTitleView .setHead("通知间隔");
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

        // Without extras the default "10分钟" stays in interval, but no tick is set here, so the
        // images keep their layout visibility until a row is tapped.
        if (getIntent().getExtras() != null) {
            interval = (String) getIntent().getExtras().get("interval");
            setIntervalVisible(interval);
        }
    }

    /**
     * Shows exactly one tick image for the three known labels. Any other string matches no case
     * and leaves all three images unchanged.
     */
    private void setIntervalVisible(String interval) {

        switch (interval) {
            case "5分钟":
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.GONE);
                threeIv.setVisibility(View.GONE);
                break;
            case "10分钟":
                oneIv.setVisibility(View.GONE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.GONE);
                break;
            case "30分钟":
                oneIv.setVisibility(View.GONE);
                twoIv.setVisibility(View.GONE);
                threeIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Row clicks only change local state. Nothing reaches the server until bt_commit is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                safetySetinterval();
                break;
            case R.id.rl_one:
                interval = "5分钟";
                setIntervalVisible(interval);
                break;
            case R.id.rl_two:
                interval = "10分钟";
                setIntervalVisible(interval);
                break;
            case R.id.rl_three:
                interval = "30分钟";
                setIntervalVisible(interval);
                break;
        }
    }

    /**
     * Handles the result codes built in safetySetinterval. 196 is success and 197 is failure,
     * where msg.obj carries the text to show.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case 196://保存成功
                // Posts the "关闭" event to EventBus subscribers before this screen finishes.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(this, "保存成功");
                // Closing one second later leaves the success toast on screen before the activity
                // goes away.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoticeDelayActivity.this.finish();

                    }
                }, 1000);

                break;
            case 197://保存失败
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
        }
    }

    /**
     * Builds the request from the launching intent's extras, so deviceId, deviceModel, deviceType
     * and ziId must all be present when commit is pressed.
     */
    private void  safetySetinterval(){
        NetWorkUtil util = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        // Cuts the two-character "分钟" suffix so only the number is sent. For example, "30分钟" has
        // length 4, and substring(0, 2) gives "30".
        map.put("interval", interval.substring(0,interval.length()-2));
        // The fixed "{}" body sends no data of its own. All settings travel in map.
        util.requestPostByAsyBody("subset/safety/setInterval?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("safetySetinterval", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 is taken as success. Any other flag is shown using the server's msg
                // text.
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
