/*
 * Runs a 120-second pairing wait for a security device. It reads the device identifiers from the
 * launching intent, shows an illustration chosen by device type, and counts down one second at a
 * time through handler message 7. When the countdown ends it calls the bindDevice API: a flag of 1
 * in the reply leads through message 185 to the completion screen, and any other reply or a failed
 * request leads through message 186 to the timeout screen. Both outcomes, and a confirmed early
 * exit, post the same "关闭" EventBus event and finish this activity. The sec field is shared by the
 * countdown, the back handling and the exit dialog.
 */
package com.mivoria.z1.gateway;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.mivoria.TimeOutActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 乐橙安防配网
 */

public class LCSafeMatchActivity extends BaseActivity {

    private TitleView mTitleView;
    private String deviceSN;
    private String deviceCode;
    private String deviceType;
    private String deviceModel;
    private ImageView lcSafePic;
    private CheckBox selectUnnorReveal;
    private StateButton mStateButton;
    /**
     * Seconds left in the countdown, starting at 120. The timer only decrements while sec is
     * between 2 and 120, so setting it to 121 stops further ticks without starting a bind.
     */
    private int sec = 120;
    private String parentThirdDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecheng_safe_match);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // All five of these extras must be present in the launching intent; a missing key makes
        // get() return null and toString() throw.
        deviceSN = getIntent().getExtras().get("deviceSN").toString();
        parentThirdDeviceId=getIntent().getExtras().get("parentThirdDeviceId").toString();
        deviceCode = getIntent().getExtras().get("deviceCode").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        lcSafePic = (ImageView) findViewById(R.id.pic_one);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_stepone);
        mTitleView.setHead(R.string.add_device);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Back from the title bar follows the same rule as the system back key: while sec is
        // positive, the user is asked to confirm before leaving.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if(sec>0){
                    showIsFinishThis();
                }else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        selectUnnorReveal.setOnClickListener(this);
        // Chooses the pairing illustration from the device-type code; a code not listed here
        // leaves the ImageView as it was inflated from the layout.
        switch (deviceType) {
            case "022":
                //网关
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_gateway_dh));
                break;
            case "012":
                //磁门
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_magnetism_dh));
                break;
            case "016":
                //水浸
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_water_dh));
                break;
            case "023":
                //门锁
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_gate_lock_dh));
                break;
            case "024":
                //紧急按钮
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_panic_button_dh));
                break;
            case "025":
                //幕帘
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_curtain_dh));
                break;
            case "013":
                //红外
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_infrared_dh));
                break;
            case "014":
                //烟感
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_matching_smoke_dh));
                break;
            case "043":
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_shift_dh));
                break;
            case "044":
                //声光报警
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_acousto_optic_dh));
                break;
            case "045":
                //遥控
                lcSafePic.setImageDrawable(getResources().getDrawable(R.drawable.pic_remote_control_dh));
                break;
        }
        // Starts the countdown; the first tick arrives one second after the view is set up.
        getHandler().sendEmptyMessageDelayed(7, 1000L);

    }

    @Override
    public void onBackPressed() {
        if(sec>0){
            showIsFinishThis();
        }else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }

    @Override
    public void callBackUiThread(Message message) {

        switch (message.what) {
            // Each tick lowers sec by one and schedules the next. Starting from 120, the 119th
            // tick sets sec to 1, and the following tick, about 120 seconds after start, calls
            // bindDevice instead of rescheduling, so the bind request goes out once. A sec of 121,
            // set by the exit dialog, matches neither branch and ends the chain.
            case 7:
                //定时器
                if (sec > 1 && sec < 121) {
                    sec = sec - 1;
                    //继续下一秒的倒计时并更新倒计时UI
                    getHandler().sendEmptyMessageDelayed(7, 1000L);
                    mStateButton.setText(getResources().getString(R.string.sec_30,sec));
                } else if (sec <= 1) {
                    bindDevice();
                }
                break;
            // Bind succeeded: the close event is posted before the completion screen opens, and
            // the four device identifiers are handed on to it.
            case 185:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent1 = new Intent(this, AddLCSafeCompleteActivity.class);
                intent1.putExtra("deviceSN",deviceSN);
                intent1.putExtra("deviceCode", deviceCode);
                intent1.putExtra("deviceType",deviceType);
                intent1.putExtra("deviceModel",deviceModel);
                startActivity(intent1);
                finish();
                break;
            case 186:
                //添加失败页面
                gotoTimeOutActivity();
                break;
        }
    }

    /**
     * Builds the bind request from the intent values, the stored house id and the address id held
     * in Constans, then posts it. The reply is parsed with fastjson and routed into
     * callBackUiThread as message 185 for flag 1 or 186 otherwise, and a transport failure also
     * becomes 186.
     */
    private void bindDevice() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paras = new HashMap<>();
        paras.put("deviceId", deviceSN);
        paras.put("houseId", SharedpreferencesUtil.get("houseId",""));
        paras.put("code", deviceCode);
        paras.put("addressId", Constans.localAddAddressId);
        paras.put("deviceModel", deviceModel);
        paras.put("deviceType", deviceType);
        paras.put("onlySendAdd","false");
        paras.put("parentThirdDeviceId",parentThirdDeviceId);
        // A floor is sent only when the current home in Constans.homeListEntity, picked by
        // deviceNumListPosition, has a non-empty floor list. The value comes from the first source
        // that has one: the floor extra of the intent, then Constans.localAddFloorId, then the
        // preference stored under the current home's id, which falls back to an empty string.
        if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
            if (getIntent().getExtras().get("floor") != null) {
                //选择楼层时的楼层id
                paras.put("floor", getIntent().getExtras().get("floor").toString());
                //最上次楼层id
            } else if (!TextUtils.isEmpty(Constans.localAddFloorId)) {
                paras.put("floor", Constans.localAddFloorId);
            } else {
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                    paras.put("floor", SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""));
                }
            }

        }
        netWorkUtil.requestPostByAsynewApi("thirdDevice/bindDevice?", paras, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("bindDevice", "onSuccess()" + response);
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(185);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(186);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String string) {
                Message message = getHandler().obtainMessage(186);
                message.obj = string;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Asks before leaving mid-pairing, and the dialog is made non-cancelable so the user must pick
     * a button. Only code 1 exits: it posts the close event, sets sec to 121 so that a tick still
     * queued will not bind, and finishes.
     */
    private void showIsFinishThis() {
        ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
            @Override
            public void callback(int code) {
                if (code == 1) {
                    EventBus.getDefault().post(new EventBusEntity("关闭"));
                    sec = 121;
                    finish();
                }
            }
        });
        dialog.setContent("您还未完成配置，如果退出，您将可能重新开始配置流程");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();

    }

    //跳转到超时页面
    private void gotoTimeOutActivity() {
        // Passes the device identifiers, an empty houseId and a from tag naming this activity to
        // the timeout screen, then closes this one.
        EventBus.getDefault().post(new EventBusEntity("关闭"));
        Intent intent = new Intent(this, TimeOutActivity.class);
        intent.putExtra("deviceSN", deviceSN);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceType",deviceType);
        intent.putExtra("deviceModel",deviceModel);
        intent.putExtra("houseId", "");
        intent.putExtra("parentThirdDeviceId", parentThirdDeviceId);
        intent.putExtra("from","LCSafeMatchActivity");
        startActivity(intent);
        finish();
    }


}
