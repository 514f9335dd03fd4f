/*
 * Runs a one-key infrared remote-matching flow for an appliance on a hub: onCreate asks the server
 * to put the hub into capture mode, and a captured signal arrives as a KeyMatchEvent that is
 * queued as message 1015 and sent with the current key to a match endpoint. The server reply is
 * turned into a message code that callBackUiThread dispatches. Codes 207 ask for another key and
 * start a new capture round, 205 reports a match, 209 offers air-conditioner candidates and 208
 * reports failure. A match runs subsetAdd, then downloadInfraredByRid, then opens a control
 * screen, with nextkeyEntity and redId carrying the result between these steps.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.KeyMatchEvent;
import com.mivoria.z1.database.entity.entitya2.NextkeyEntity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 描述：风扇一步执行
 */
public class FanStepOneActivity extends BaseActivity {
    private TitleView mTitleView;
    private StateButton mStateButton;
    private TextView mDeclare;
    private LinearLayout mLinearLayoutBg, ll_anim_top;
    /**
     * Device type code from the launching intent; it picks the title, the match endpoint, the key
     * labels and which control screen opens at the end.
     */
    private String deviceType;
    private String ziId;
    private String brandId;
    /**
     * Key the user is asked to press next; it starts at "power" and each 207 reply replaces it
     * with the server's next_cmp_key.
     */
    private String nextKey = "power";
    private TextView tv_learn_guide, lossAuto;
    private boolean isJumpTo = false;
    /**
     * Seconds left on the countdown shown on mStateButton; case 7 lowers it and case 207 puts it
     * back to 30 for each new capture round.
     */
    private int sec = 30;
    /**
     * Case 7 only ticks while this is false; it starts false.
     */
    private boolean isShowDioalog = false;
    /**
     * Latest match reply from case 205 or 207; subsetAdd and downloadInfraredByRid read its rid,
     * so it must be set before either of them runs.
     */
    private NextkeyEntity nextkeyEntity;
    private LoadingDialog mLoadingDialog;
    private AlphaAnimation alphaAnimation;
    /**
     * Captured signal from the latest KeyMatchEvent; keyMatchHttp reads its infrared value, so a
     * signal must have arrived before message 1015 is handled.
     */
    private NettyEntity mKeyMatchEvent;
    /**
     * Counts keyMatch calls in total and is never reset, so the retry limit in keyMatch covers
     * every capture round together.
     */
    private int keyMatchTime = 0;
    /**
     * Id returned by subsetAdd (case 169); passed as "id" to the control screen in case 135.
     */
    private String redId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_step_one);
        // Gets the shared NettyHandlerUtil instance before the first capture request; the 5003
        // retry path in keyMatch calls it again.
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
        // Starts the first capture round at once; the countdown begins separately in onResume.
        keyMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending tick before posting a new one keeps a single countdown chain alive
        // when the screen resumes more than once.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    /**
     * Named by the greenrobot EventBus convention, so it is delivered on the main thread; it hands
     * the work to the handler instead of calling the network directly.
     */
    public void onEventMainThread(KeyMatchEvent event) {
        Log.i("keyMatch", "FanStepOneActivity onEventMainThread()" + event.getMsg());
        mKeyMatchEvent = event.getMsg();
        // Queued through the handler as 1015, unlike the network callbacks, which call
        // callBackUiThread directly.
        Message message = new Message();
        message.what = 1015;
        getHandler().sendMessage(message);
    }

    private void initView() {
        mLinearLayoutBg = findViewById(R.id.ll_anim_top);
        // The three extras are read with toString, so the launching intent must carry deviceType,
        // ziId and brandId or this throws.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        brandId = getIntent().getExtras().get("brandId").toString();
        mStateButton = findViewById(R.id.bt_sec);
        mDeclare = findViewById(R.id.tv_guide_device);
        ll_anim_top = findViewById(R.id.ll_anim_top);
        tv_learn_guide = findViewById(R.id.tv_learn_guide);
        lossAuto = findViewById(R.id.bt_loss_auto);
        mTitleView = findViewById(R.id.title_add_fan_auto);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                FanStepOneActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Sets the title and instruction text per device type; "003" only changes the title and
        // keeps the layout's default text and background, and an unlisted type changes nothing.
        switch (deviceType) {
            case "003":
                mTitleView.setHead("风扇一键匹配");
                break;
            case "001":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                mTitleView.setHead("空调一键匹配");
                mDeclare.setText("指示灯变为红色后，将空调遥控器对");
                break;
            case "057":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_kta2));
                mTitleView.setHead("独立空调一键匹配");
                mDeclare.setText("指示灯变为红色后，将独立空调遥控器对");
                break;
            case "004":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                mTitleView.setHead("电视一键匹配");
                mDeclare.setText("指示灯变为红色后，将电视遥控器对");
                break;
            case "006":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_tva2));
                mTitleView.setHead("机顶盒一键匹配");
                mDeclare.setText("指示灯变为红色后，将机顶盒遥控器对");
                break;
            case "005":
                mLinearLayoutBg.setBackground(getResources().getDrawable(R.drawable.pic_instruction_swapa2));
                mTitleView.setHead("扫地机一键匹配");
                mDeclare.setText("指示灯变为红色后，将扫地机遥控器对");
                break;
            case "028":
                mTitleView.setHead("投影仪一键匹配");
                mDeclare.setText("指示灯变为红色后，将投影仪遥控器对");
                break;
            case "029":
                mTitleView.setHead("净化器一键匹配");
                mDeclare.setText("指示灯变为红色后，将净化器遥控器对");
                break;
        }
        // The three background overrides run in order and the last one that applies wins; an AI
        // model containing both "B3" and "B1" ends up with the TV picture.
        if (SharedpreferencesUtil.get("is_add_baoshi")) {
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_d1);
        }
        if (AddressNameUtil.getAiModel(ziId).contains("B3")) {
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_b3);
        }
        if (AddressNameUtil.getAiModel(ziId).contains("B1")) {
            mLinearLayoutBg.setBackgroundResource(R.drawable.pic_instruction_tv);
        }
    }

    private void initListener() {
        // Only the skip button needs a click handler; the activity itself is the listener and
        // onClick tells views apart by id.
        lossAuto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_loss_auto:
                // The skip text is only set by case 207, so skipping is only possible after the
                // server has asked for a further key and nextkeyEntity holds that reply's rid.
                if (lossAuto.getText().toString().equals("跳过")) {
                    isJumpTo = true;
                    // Skipping saves the device with the rid from the last 207 reply, taking the
                    // same path as a confirmed match.
                    subsetAdd(ziId, deviceType, getIntent().getExtras().get("brandName").toString());
                }
                break;
        }
    }

    /**
     * Handles every result of this screen by message code, both the countdown ticks from the
     * handler and the results that network callbacks hand over directly.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Countdown tick: each tick runs one second after the last and posts the next one
            // while sec is above 1.
            case 7:
                if (!isShowDioalog) {
                    // Starting from 30, the first tick shows 29 and the twenty-ninth shows 1; the
                    // next tick finds sec equal to 1 and closes the screen one second later, about
                    // 31 seconds after onResume.
                    if (sec > 1) {
                        sec--;
                        getHandler().sendEmptyMessageDelayed(7, 1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    } else {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
                break;
            // Match found: the reply is kept so subsetAdd can read its rid, and the device is
            // saved under the brand name from the intent.
            case 205:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                nextkeyEntity = (NextkeyEntity) msg.obj;
                subsetAdd(ziId, deviceType, getIntent().getExtras().get("brandName").toString());
                break;
            // The server needs another key: the skip button appears, the label names the requested
            // key and a new capture round starts.
            case 207:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                lossAuto.setVisibility(View.VISIBLE);
                lossAuto.setText("跳过");
                nextkeyEntity = (NextkeyEntity) msg.obj;
                // Next key requested by the server; a key not listed for the current device type
                // leaves the previous label in place.
                nextKey = nextkeyEntity.getObj().getNext_cmp_key();
                // Only TV, set-top box, fan and sweeper types get a label here; other types keep
                // the old guide text.
                switch (deviceType) {
                    case "006":
                    case "004":
                        switch (nextKey) {
                            case "power":
                                tv_learn_guide.setText(R.string.Switch);
                                break;
                            case "vol+":
                                tv_learn_guide.setText("音量+");
                                break;
                            case "vol-":
                                tv_learn_guide.setText("音量-");
                                break;
                            case "back":
                                tv_learn_guide.setText("返回");
                                break;
                            case "ok":
                                tv_learn_guide.setText(R.string.sure);
                                break;
                            case "signal":
                                tv_learn_guide.setText("输入源");
                                break;
                            case "boot":
                                tv_learn_guide.setText("主页");
                                break;
                            case "recall":
                                tv_learn_guide.setText("回看");
                                break;
                        }
                        break;
                    case "003":
                        switch (nextKey) {
                            case "power":
                                tv_learn_guide.setText("开机");
                                break;
                            case "poweroff":
                                tv_learn_guide.setText("关机");
                                break;
                            case "mode":
                                tv_learn_guide.setText("模式");
                                break;
                            case "timer":
                                tv_learn_guide.setText(R.string.timing);
                                break;
                            case "fanspeed":
                                tv_learn_guide.setText(R.string.wind_speed);
                                break;
                            case "oscillation":
                                tv_learn_guide.setText(R.string.shake_head);
                                break;
                        }
                        break;
                    case "005":
                        switch (nextKey) {
                            case "power":
                                tv_learn_guide.setText("电源");
                                break;
                            case "pause":
                                tv_learn_guide.setText("暂停");
                                break;
                            case "charge":
                                tv_learn_guide.setText("返回充电");
                                break;
                            case "fixedpoint":
                                tv_learn_guide.setText("定点");
                                break;
                            case "auto":
                                tv_learn_guide.setText("自动");
                                break;
                            case "edgewise":
                                tv_learn_guide.setText("沿边");
                                break;
                            case "z":
                                tv_learn_guide.setText("Z字型");
                                break;
                            case "timer":
                                tv_learn_guide.setText(R.string.time);
                                break;
                        }
                        break;
                }
                // Puts the countdown back to 30 without posting a new tick; the tick chain that is
                // already running keeps going and now counts down from 30.
                sec = 30;
                mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                // Replays the fade animation on the instruction panel to show that a new round has
                // started.
                alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(FanStepOneActivity.this, R.anim.alpha_anim);
                ll_anim_top.startAnimation(alphaAnimation);
                // Puts the hub back into capture mode for the next key; this adds to keyMatchTime.
                keyMatch();
                break;
            // Matching failed (flag 7004): posts the "关闭" event, opens the failure screen with the
            // brand and device extras plus "fanStateTag" "0", and closes this screen.
            case 208:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(this, FanAutoFailActivity.class);
                intent.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent.putExtra("fanStateTag", "0");
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", deviceType);
                // rid is optional in the launching intent and is only passed on when present.
                if (getIntent().getExtras().get("rid") != null) {
                    intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
                }
                startActivity(intent);
                finish();
                break;
            // Error codes from subsetAdd (170), downloadInfraredByRid (136) and keyMatchHttp (206)
            // all carry a text message in obj, which is shown as a toast.
            case 170:
            case 136:
            case 206:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // Air-conditioner reply with flag 1: the whole SimpleEntty goes on to
            // AirChoseListActivity as "deviceDetail" so the user can pick a candidate.
            case 209:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                SimpleEntty simpleEntty = (SimpleEntty) msg.obj;
                Intent intent1 = new Intent(this, AirChoseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceDetail", simpleEntty);
                intent1.putExtras(bundle);
                intent1.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent1.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                startActivity(intent1);
                finish();
                break;
            // Device saved: its id is kept for the control screen and the codes for the matched
            // rid are downloaded next.
            case 169:
                BaseVersion5Entity versionOwn = (BaseVersion5Entity) msg.obj;
                redId = versionOwn.getData().getId().toString();
                downloadInfraredByRid();
                break;
            // Codes downloaded: posts the "关闭" event and opens the control screen for the device
            // type.
            case 135:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Fan, projector and purifier use the fan extra names, TV and set-top box share
                // the TV names, and the sweeper has its own; any other type only finishes this
                // screen.
                switch (deviceType) {
                    case "003":
                    case "028":
                    case "029":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        // isBaseZhiKong chooses the room-based control screen over the standard
                        // one; both get the same extras.
                        if (AppIdUtil.isBaseZhiKong()) {
                            Intent intent2 = new Intent(this, DeviceControlByRoomActivity.class);
                            intent2.putExtra("fanStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("fanName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(this, DeviceControlActivity.class);
                            intent2.putExtra("fanStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("fanName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        }
                        break;
                    case "004":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        if (AppIdUtil.isBaseZhiKong()) {
                            Intent intent2 = new Intent(this, DeviceControlByRoomActivity.class);
                            intent2.putExtra("tvStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(this, DeviceControlActivity.class);
                            intent2.putExtra("tvStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        }
                        break;
                    case "005":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        if (AppIdUtil.isBaseZhiKong()) {
                            Intent intent2 = new Intent(this, DeviceControlByRoomActivity.class);
                            intent2.putExtra("sweepStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("sweepName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(this, DeviceControlActivity.class);
                            intent2.putExtra("sweepStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("sweepName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        }
                        finish();
                        break;
                    case "006":
                        EventBus.getDefault().post(new EventBusEntity("关闭"));
                        if (AppIdUtil.isBaseZhiKong()) {
                            Intent intent2 = new Intent(this, DeviceControlByRoomActivity.class);
                            intent2.putExtra("tvStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(this, DeviceControlActivity.class);
                            intent2.putExtra("tvStateTag", "0");
                            intent2.putExtra("ziId", ziId);
                            intent2.putExtra("id", redId);
                            intent2.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                            startActivity(intent2);
                        }
                        finish();
                        break;
                }
                finish();
                break;
            // A captured signal has arrived: the loading dialog stays up until a reply case
            // dismisses it.
            case 1015:
                initLoadDialog();
                keyMatchHttp();
                break;
            default:
                break;
        }
    }

    /**
     * 按rid下载红外码
     */
    private void downloadOnlyTv() {
        // Sends the matched rid with the hub id to the download endpoint; flag 1 yields code 217
        // with the parsed entity and R.string.position in arg1, and any other flag yields 218 with
        // the server message.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadOnlyTv", "ShareDeviceActivity onSuccess()" + respone);
                NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message obtainMessage = getHandler().obtainMessage(217);
                    obtainMessage.obj = normalEntity;
                    obtainMessage.arg1 = R.string.position;
                    callBackUiThread(obtainMessage);
                } else {
                    Message obtainMessage1 = getHandler().obtainMessage(218);
                    obtainMessage1.obj = normalEntity.getMsg();
                    callBackUiThread(obtainMessage1);
                }
            }

            // A network failure sends no message here.
            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * 按rid下载红外码
     */
    private void downloadOnlyBox() {
        // Works like downloadOnlyTv: the same endpoint and parameters, with the result as code 217
        // or 218.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadOnlyBox", "ShareDeviceActivity onSuccess()" + respone);
                NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
                if (1 == normalEntity.getFlag()) {
                    Message obtainMessage = getHandler().obtainMessage(217);
                    obtainMessage.obj = normalEntity;
                    obtainMessage.arg1 = R.string.position;
                    callBackUiThread(obtainMessage);
                } else {
                    Message obtainMessage1 = getHandler().obtainMessage(218);
                    obtainMessage1.obj = normalEntity.getMsg();
                    callBackUiThread(obtainMessage1);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Sends the captured signal, the brand and the key it should match, and turns the reply into a
     * message code for callBackUiThread.
     */
    private void keyMatchHttp() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("bid", brandId);
        // Air-conditioner types always report the "on" key whatever nextKey holds.
        if (deviceType.equals("001") || deviceType.equals("057")) {
            //如果是空调发开机
            params.put("cmd", "on");
        } else {
            params.put("cmd", nextKey);
        }
        // Throws if no KeyMatchEvent has arrived yet; only case 1015 calls this, and that case
        // follows an event.
        params.put("infrared", mKeyMatchEvent.getInfrared());
        // Air conditioner (001, 057), TV (004) and set-top box (006) use the airKeyMatch endpoint;
        // every other type uses keyMatch.
        instans.requestPostByAsynewApi(deviceType.equals("001") || deviceType.equals("004") || deviceType.equals("006") || deviceType.equals("057") ? "infrared/yky/airKeyMatch?" : "infrared/yky/keyMatch?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("keyMatchHttp", "ShareDeviceActivity onSuccess()" + respone);
                // Air-conditioner replies parse as SimpleEntty with flag 1 leading to 209, 7004 to
                // 208 and anything else to 206; TV and set-top box share the air endpoint but are
                // parsed in the other branch.
                if (deviceType.equals("001") || deviceType.equals("057")) {  //如果是空调
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    if (1 == simpleEntty.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(209);
                        obtainMessage.obj = simpleEntty;
                        callBackUiThread(obtainMessage);
                    } else if (7004 == simpleEntty.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(208);
                        obtainMessage.obj = simpleEntty.getMsg();
                        callBackUiThread(obtainMessage);
                    } else {
                        Message obtainMessage = getHandler().obtainMessage(206);
                        obtainMessage.obj = simpleEntty.getMsg();
                        callBackUiThread(obtainMessage);
                    }
                } else {   //其他
                    // Other types parse as NextkeyEntity with 7003 giving 205 (matched), 7002
                    // giving 207 (press another key), 7004 giving 208 (failed) and any other flag
                    // giving 206 with the server message.
                    NextkeyEntity nextkeyEntity = JSON.parseObject(respone, NextkeyEntity.class);
                    if (7003 == nextkeyEntity.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(205);
                        obtainMessage.obj = nextkeyEntity;
                        callBackUiThread(obtainMessage);
                    } else if (7002 == nextkeyEntity.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(207);
                        obtainMessage.obj = nextkeyEntity;
                        callBackUiThread(obtainMessage);
                    } else if (7004 == nextkeyEntity.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(208);
                        obtainMessage.obj = nextkeyEntity.getMsg();
                        callBackUiThread(obtainMessage);
                    } else {
                        Message obtainMessage = getHandler().obtainMessage(206);
                        obtainMessage.obj = nextkeyEntity.getMsg();
                        callBackUiThread(obtainMessage);
                    }
                }
            }

            // A transport failure is shown as a toast through 206 and no new capture round starts.
            @Override
            public void onFail(String message) {
                Message obtainMessage = getHandler().obtainMessage(206);
                obtainMessage.obj = message;
                callBackUiThread(obtainMessage);
            }
        });
    }

    /**
     * Asks the server to put the hub with id ziId into capture mode; the captured signal arrives
     * later as a KeyMatchEvent, not in this reply.
     */
    private void keyMatch() {
        // Counted before the network check, so a call made while offline still uses up an attempt.
        keyMatchTime = keyMatchTime + 1;
        boolean networkConnected = DensityUtil.isNetworkConnected(this);
        if (networkConnected) {
            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap<>();
            params.put("macId", ziId);
            // Flag 1 yields 203, 1004 and any other unlisted flag yield 204, and a transport
            // failure yields 182, each passed to callBackUiThread.
            instans.requestPostByAsynewApi("infrared/cmd/sendKeyMatch?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("keyMatch", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    if (1 == simpleEntty.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(203);
                        obtainMessage.obj = simpleEntty;
                        callBackUiThread(obtainMessage);
                    } else if (5003 == simpleEntty.getFlag()) {
                        NettyHandlerUtil.getInstance();
                        // The count is raised before this check, so from a fresh start calls 1 to
                        // 9 may retry and the tenth stops, at most ten calls; earlier rounds use
                        // up the same budget.
                        if (keyMatchTime < 10) {
                            keyMatch();
                        }
                    } else if (1004 == simpleEntty.getFlag()) {
                        Message obtainMessage = getHandler().obtainMessage(204);
                        obtainMessage.obj = simpleEntty.getMsg();
                        callBackUiThread(obtainMessage);
                    } else {
                        Message obtainMessage = getHandler().obtainMessage(204);
                        obtainMessage.obj = simpleEntty.getMsg();
                        callBackUiThread(obtainMessage);
                    }
                }

                @Override
                public void onFail(String message) {
                    Message obtainMessage = getHandler().obtainMessage(182);
                    obtainMessage.obj = message;
                    callBackUiThread(obtainMessage);
                }
            });
        } else {
            // Without a network the request is skipped and nothing retries on its own.
            ToastUtil.show(this, R.string.net_error);
        }
    }

    /**
     * 加载显示框
     *
     */
    private void initLoadDialog() {
        // Each call makes a new dialog and replaces the field, so only the newest one is reachable
        // by the dismiss checks.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Saves the matched device: the JSON body holds the rid from nextkeyEntity and the brand name,
     * and the query carries the type, hub and address.
     */
    private void subsetAdd(String ziId, String shareId, String deviceBrand) {
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        // Throws if nextkeyEntity is still null; callers reach here only after a 205 or 207 reply
        // has set it.
        dataBean.setRid(nextkeyEntity.getObj().getRid());
        dataBean.setDeviceBrand(deviceBrand);
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");
        // The shareId argument fills deviceType; every caller passes the screen's deviceType.
        params.put("deviceType", shareId);
        params.put("ziId", ziId);
        // The address comes from the shared Constans.localAddAddressId, which has to be set before
        // this screen saves a device.
        params.put("addressId", Constans.localAddAddressId);
        // Flag 1 yields 169 with the parsed entity; any other flag, or a transport failure, yields
        // 170 with a message for the toast.
        instans.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messages = getHandler().obtainMessage(170);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }

    /**
     * 按匹配到的rid下载红外码
     */
    private void downloadInfraredByRid() {
        // Unlike downloadOnlyTv it also sends deviceType; it runs after subsetAdd succeeds and
        // uses the same rid that was saved there.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", nextkeyEntity.getObj().getRid());
        instans.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + respone);
                NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
                // Flag 1 yields 135, which opens the control screen; R.string.position goes in
                // arg1, and case 135 does not read it.
                if (1 == normalEntity.getFlag()) {
                    Message obtainMessage = getHandler().obtainMessage(135);
                    obtainMessage.obj = normalEntity;
                    obtainMessage.arg1 = R.string.position;
                    callBackUiThread(obtainMessage);
                } else {
                    Message obtainMessage1 = getHandler().obtainMessage(136);
                    obtainMessage1.obj = normalEntity.getMsg();
                    callBackUiThread(obtainMessage1);
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure takes the same path as a failure flag: code 136 and a toast.
                Message messages = getHandler().obtainMessage(136);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }
}
