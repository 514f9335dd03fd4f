/*
 * Shows one learnt remote key and lets the user test it, keep it or learn it again. onCreate runs
 * initView, which reads the extras, derives isTv and the key name through learnKey, titles and
 * labels the page through learnTitle and learnLabel, and wires the three click handlers. A test
 * goes through testKey, whose network callbacks funnel into handler message 169 or 170, and
 * callBackUiThread turns those into toasts. The static helpers keep no state, so the key name
 * computed once in initView is the one labelled and, when no raw code is given, sent as oper.
 */
package com.mivoria.z1.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.sweep.SweepLearnGuideActivity;
import com.mivoria.z1.device.tv.TvLearnGuideActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 学习确认 (A1 gateway). The learn guides (fan, TV/set-top box, sweeper) open it once the gateway
 * reported the key as learnt. It names the key, lets the user press it to check that the device
 * reacts (the learnt key is sent through subset/control, or the raw code from "cmds" through
 * infrared/cmd/controlDevice), and then either keeps it ("保存") or starts the same guide again
 * ("不好用，重新学习").
 * <p>
 * Extras: "learnGuide" (the guide's key number, or the key name itself for the A2 key-name
 * types), "type" (device type code), "ziId", "deviceId", "deviceModel", "isTv" (TV guides) and
 * "cmds" (learnt code, TV guide, optional).
 */
public class SureLearnActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView keyTv;
    private TextView noUseTv;
    private Button sureBtn;

    private String type;
    private String ziId;
    private String learnGuide;
    /**
     * Only matters for the TV-guide types: it picks between power and powertv for guide number 10
     * and is passed back when the TV guide is reopened.
     */
    private boolean isTv;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_learn);
        initView();
    }

    private void initView() {
        type = extra("type");
        ziId = extra("ziId");
        learnGuide = extra("learnGuide");
        // An explicit isTv extra wins. Without one, only type 004 counts as a TV, so the set-top
        // box type 006 does not. The extra must hold a Boolean, because the value is cast
        // directly.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("isTv") != null) {
            isTv = (Boolean) getIntent().getExtras().get("isTv");
        } else {
            isTv = "004".equals(type);
        }
        // Must run after isTv is set, because learnKey reads it for guide number 10.
        key = learnKey(type, learnGuide, isTv);

        mTitleView = (TitleView) findViewById(R.id.title_sure_learn);
        keyTv = (TextView) findViewById(R.id.tv_learn_key);
        noUseTv = (TextView) findViewById(R.id.tv_no_use);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView.setHead(learnTitle(type));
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
        keyTv.setText(learnLabel(key));
        keyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                testKey();
            }
        });
        noUseTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                learnAgain();
            }
        });
        // Keeping the key sends no request from this page; it only confirms with a toast and
        // closes.
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ToastUtil.show(SureLearnActivity.this, "学习成功");
                finish();
            }
        });
    }

    /**
     * Sends the learnt key once so the user can see the device react.
     */
    private void testKey() {
        NetWorkUtil util = NetWorkUtil.instans();
        // A non-empty raw learnt code takes priority: it is posted with ziId as macId, and the
        // return below keeps the subset/control request from also being sent.
        if (!TextUtils.isEmpty(extra("cmds"))) {
            HashMap<String, String> params = new HashMap<>();
            params.put("macId", ziId);
            params.put("code", extra("cmds"));
            util.requestPostByAsynewApi("infrared/cmd/controlDevice?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    onTestReply(respone);
                }

                @Override
                public void onFail(String message) {
                    // Network failures reuse message 170, so the failure text is toasted the same
                    // way as a rejected reply.
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = message;
                    callBackUiThread(msg);
                }
            });
            return;
        }
        // Without a raw code the device is addressed by id, model, type and ziId, and the derived
        // key name goes in as oper; for example, fan guide 3 sends oper speedplus.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", extra("deviceId"));
        params.put("deviceModel", extra("deviceModel"));
        params.put("deviceType", type);
        params.put("ziId", ziId);
        params.put("oper", key);
        util.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                onTestReply(respone);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void onTestReply(String respone) {
        Log.i("SureLearnActivity", "test onSuccess()" + respone);
        SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
        // flag 1 selects 169, which shows a fixed prompt and ignores msg; any other flag selects
        // 170, which toasts the reply's msg as given.
        Message msg = getHandler().obtainMessage(entty.getFlag() == 1 ? 169 : 170);
        msg.obj = entty.getMsg();
        callBackUiThread(msg);
    }

    /**
     * Opens the guide this key came from again, with the same extras, and leaves this page.
     */
    private void learnAgain() {
        Intent intent;
        // 004 and 006 go back to the TV guide with isTv, 005 to the sweeper guide, and every other
        // type, including the key-name types 028, 029, 047 and 057, to LearnGuideActivity.
        switch (type) {
            case "004":
            case "006":
                intent = new Intent(this, TvLearnGuideActivity.class);
                intent.putExtra("isTv", isTv);
                break;
            case "005":
                intent = new Intent(this, SweepLearnGuideActivity.class);
                break;
            default:
                intent = new Intent(this, LearnGuideActivity.class);
                break;
        }
        // The incoming extras are copied first so the explicit puts below overwrite them. The
        // guide gets the type under deviceType, and the copied type extra stays alongside it.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("deviceType", type);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceId", extra("deviceId"));
        intent.putExtra("deviceModel", extra("deviceModel"));
        startActivity(intent);
        // Finishing keeps this confirmation page off the back stack once the guide is open again.
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Messages other than 169 and 170 are ignored.
        switch (msg.what) {
            case 169:
                ToastUtil.show(this, "指令已发送，请确认设备是否响应");
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Any unlisted type, including an empty one, gets the fan title; type must not be null,
     * because a switch on a null String throws.
     */
    public static String learnTitle(String type) {
        switch (type) {
            case "004":
                return "电视遥控学习";
            case "006":
                return "机顶盒遥控学习";
            case "005":
                return "扫地机遥控学习";
            case "028":
                return "投影仪遥控器学习";
            case "029":
                return "净化器遥控学习";
            case "047":
                return "RGB灯带遥控学习";
            case "057":
                return "独立空调遥控学习";
            default:
                return "风扇遥控学习";
        }
    }

    /**
     * The key name the gateway learnt, as the guides send it in subset/infrared/keyStudy: the fan
     * guide numbers 1-7, the sweeper guide 1-8, the TV guide 1-13 and 21-33. A non-numeric
     * learnGuide is already a key name (the A2 key-name types 028, 029, 047, 057).
     */
    public static String learnKey(String type, String learnGuide, boolean isTv) {
        int n;
        try {
            // A number is a guide position and is translated below; anything non-numeric, such as
            // anion, is already a key name and is returned untouched.
            n = Integer.parseInt(learnGuide);
        } catch (NumberFormatException e) {
            return learnGuide;
        }
        switch (type) {
            case "005":
                switch (n) {
                    case 1: return "power";
                    case 2: return "up";
                    case 3: return "down";
                    case 4: return "left";
                    case 5: return "right";
                    case 6: return "charge";
                    case 7: return "edgewise";
                    case 8: return "strong";
                }
                break;
            case "004":
            case "006":
                // Guide numbers 21 to 29 are the digit keys 1 to 9; for example, 23 gives "3".
                // They are checked before the switch, so they never reach it, while 30 maps to "0"
                // inside it.
                if (n >= 21 && n <= 29) {
                    return String.valueOf(n - 20);
                }
                switch (n) {
                    case 1: return "power";
                    case 2: return "up";
                    case 3: return "down";
                    case 4: return "left";
                    case 5: return "right";
                    case 6: return "ok";
                    case 7: return "boot";
                    case 8: return "back";
                    case 9: return "menu";
                    // Guide number 10 is the second power key: plain power when isTv is true,
                    // powertv otherwise.
                    case 10: return isTv ? "power" : "powertv";
                    case 11: return "volplus";
                    case 12: return "volminus";
                    case 13: return "mute";
                    case 30: return "0";
                    case 31: return "signal";
                    case 32: return "chplus";
                    case 33: return "chminus";
                }
                break;
            default:
                // Every type not handled above uses the fan numbering, including a key-name type
                // given a number; for example, type 028 with guide 3 yields speedplus.
                switch (n) {
                    case 1: return "power";
                    case 2: return "oscillation";
                    case 3: return "speedplus";
                    case 4: return "timer";
                    case 5: return "mode";
                    case 6: return "poweroff";
                    case 7: return "speedreduce";
                }
                break;
        }
        // A number outside its type's table, such as sweeper guide 9, comes back unchanged as its
        // own digits.
        return learnGuide;
    }

    public static String learnLabel(String key) {
        // The three power variants share one label, as do back and exit.
        switch (key) {
            case "power":
            case "powertv":
            case "poweroff":
                return "开关";
            case "oscillation": return "摇头";
            case "speedplus": return "风速+";
            case "speedreduce": return "风速-";
            case "timer": return "定时";
            case "mode": return "风类";
            case "up": return "向上";
            case "down": return "向下";
            case "left": return "向左";
            case "right": return "向右";
            case "charge": return "回充";
            case "edgewise": return "沿边模式";
            case "strong": return "强力模式";
            case "ok": return "确定";
            case "boot": return "主页";
            case "back":
            case "exit":
                return "返回";
            case "menu": return "菜单";
            case "volplus": return "音量+";
            case "volminus": return "音量-";
            case "mute": return "静音";
            case "signal": return "信号源";
            case "chplus": return "频道+";
            case "chminus": return "频道-";
            case "zoomplus": return "放大";
            case "zoomminus": return "缩小";
            case "anion": return "负离子";
            case "sterilize": return "杀菌";
            case "childlock": return "童锁";
            case "sleep": return "睡眠";
            case "fanspeed": return "风速";
            // Keys without a label here, such as the TV digits "0" to "9", are shown as the raw
            // key.
            default:
                return key;
        }
    }
}
