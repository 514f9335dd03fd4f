/*
 * Lets the user bind a phone number with an SMS code, then moves on to ScanCodeActivity. The phone
 * field is prefilled from the shared preferences key "userphone". The get-code view posts the
 * phone to thirdDevice/userBindSms, and the next button posts phone and code to
 * thirdDevice/userBind. Each network callback wraps its outcome in a Message with code 297–300 and
 * passes it to callBackUiThread, which updates the UI. The sec field and delayed message 7 run a
 * countdown that keeps the get-code view disabled between requests.
 */
package com.lorreno.demo.mivoria;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class LechengLoginActivity extends BaseActivity {

    private TitleView mTitleView;
    private EditText mUserPhone, mUserCode;
    private TextView mGetCode;
    private Button btNext;
    /**
     * Seconds left before another code can be requested. Each success branch displays it and
     * schedules the first tick; case 7 decrements it and resets it to 60. Starting from 60, 59
     * ticks lower the label to 1, and the 60th tick, about 60 s after the request, restores the
     * view.
     */
    private int sec = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecheng_login);

        // 初始化模块
        initView();
        // 监听模块
        initListener();


    }

    private void initView() {
        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        btNext = (Button) findViewById(R.id.bt_forgetpw_next);
        // Pale background to start with; the code watcher switches it to the darker one once text
        // is present. The button stays clickable either way, so userBind checks for an empty code
        // itself.
        btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));

        mTitleView = (TitleView) findViewById(R.id.title_forgetpw);
        mTitleView.setHead(R.string.login);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });

        // get returns an Object, so toString yields the stored phone, or the "" default on first
        // use.
        mUserPhone.setText(SharedpreferencesUtil.get("userphone", "").toString());
    }

    private void initListener() {
        // The activity itself is the click listener, and onClick dispatches on the view id.
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole field after the edit, so deleting the last character restores the
                // pale background. The text is not trimmed here, so a lone space still darkens the
                // button.
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                } else
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forgetpw_next:
                userBind();
                break;

            case R.id.ll_phone_area:
                Intent intentArea = new Intent(LechengLoginActivity.this, PhoneAreaActivity.class);
                intentArea.putExtra("type", "forgetPw");
                // Opens the area picker marked "forgetPw" and expects its result under request
                // code 286.
                startActivityForResult(intentArea, 286);
                break;

            case R.id.tv_getcode:
                // The get-code view goes through userBindSms and its 299/300 messages, not through
                // getUserSms.
                userBindSms();
                break;
        }
    }

    /**
     * 校验短信验证码
     */
    public void checkSms() {
        // A code that is empty after trimming only shows a toast, and nothing is sent.
        String code = mUserCode.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string
                    .toast_userbind_no_idcode, Toast.LENGTH_LONG).show();
        } else
            Business.getInstance().checkUserSms(mUserPhone.getText().toString().trim(), code, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        Intent intent = new Intent(LechengLoginActivity.this,
                                ScanCodeActivity.class);
                        intent.putExtra("ziId", "LechengLoginActivity");
                        intent.putExtra("deviceAddress", "LechengLoginActivity");
                        // The launching intent must carry houseId; if the extra is absent,
                        // toString throws.
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(LechengLoginActivity.this, (String) msg.obj);
                    }
                }
            });
    }

    /**
     * 获取短信验证码
     */
    public void getUserSms() {
        // Business reports through the Handler: what 0 means the SMS was sent, and any other value
        // carries an error string in obj.
        Business.getInstance().getUserSms(mUserPhone.getText().toString().trim(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    ToastUtil.show(LechengLoginActivity.this, R.string.notice_sms);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mGetCode.setEnabled(false);
                    mGetCode.setText(getResources().getString(R.string.sec, sec));
                    // Schedules the first countdown tick one second from now; the label already
                    // shows the current sec.
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                } else {
                    ToastUtil.show(LechengLoginActivity.this, (String) msg.obj);
                }
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 3 and 299 mean an SMS was sent, 4 and 300 that sending failed, 297 and 298 give
        // the bind result, and 7 is a countdown tick.
        switch (msg.what) {
            case 3:
                ToastUtil.show(LechengLoginActivity.this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;

            case 4:
                // If the failure carries no text, falls back to the generic sms_fail string.
                String str = (String) msg.obj != null ? (String) msg.obj : getResources().getString(R.string.sms_fail);
                ToastUtil.show(LechengLoginActivity.this, str);
                break;

            // 倒计时
            case 7:
                // Countdown tick, posted once per second as message 7. Each tick lowers sec and
                // reschedules itself. The tick that brings sec down to 1 shows 1, and the next one
                // re-enables the button and resets sec to 60 for the following request.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;

            case 299:
                ToastUtil.show(LechengLoginActivity.this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;

            case 297:
                CheckBindEntity checkBindEntity = (CheckBindEntity) msg.obj;
                // The user token from the bind response is stored in the Business singleton before
                // the scan screen opens.
                Business.getInstance().setToken(checkBindEntity.getData().getUserToken());
                Intent intent = new Intent(this, ScanCodeActivity.class);
                intent.putExtra("ziId", "LechengLoginActivity");
                intent.putExtra("deviceAddress", "LechengLoginActivity");
                // Same houseId requirement as in checkSms.
                intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                startActivity(intent);
                finish();
                break;

            case 298:
                // obj holds either the server's msg or the raw onFail text.
                ToastUtil.show(LechengLoginActivity.this, (String) msg.obj);
                break;

            case 300:
                ToastUtil.show(LechengLoginActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void userBind() {
        String code = mUserCode.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(getApplicationContext(), R.string
                    .toast_userbind_no_idcode, Toast.LENGTH_LONG).show();
        } else {
            // thirdDevice/userBind
            NetWorkUtil instance = NetWorkUtil.instans();
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", mUserPhone.getText().toString().trim());
            map.put("smsCode", code);
            // Posts phone and smsCode as a map; both values are trimmed from the fields.
            instance.requestPostByAsynewApi("thirdDevice/userBind?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("userBind", "onSuccess()" + respone);
                    CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                    // A flag of 1 means the bind succeeded; any other flag shows the server's msg
                    // through 298.
                    if (1 == checkBindEntity.getFlag()) {
                        Message msg = getHandler().obtainMessage(297);
                        msg.obj = checkBindEntity;
                        // The Message is handed straight to callBackUiThread instead of being sent
                        // through the handler; obtainMessage only supplies the what code and an
                        // object to carry obj.
                        callBackUiThread(msg);
                    } else {
                        Message msg = getHandler().obtainMessage(298);
                        msg.obj = checkBindEntity.getMsg();
                        callBackUiThread(msg);
                    }
                }

                @Override
                public void onFail(String respone) {
                    // Transport failures share code 298 with server refusals, so both only show a
                    // toast.
                    Message msg = getHandler().obtainMessage(298);
                    msg.obj = respone;
                    callBackUiThread(msg);
                }
            });
        }
    }

    /**
     * 用于获取短信验证码
     */
    private void userBindSms() {
        // thirdDevice/userBindSms
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", mUserPhone.getText().toString().trim());
        instance.requestPostByAsynewApi("thirdDevice/userBindSms?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("userBindSms", "onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 leads to 299, which starts the countdown; otherwise 300 shows the
                // server's msg and the view stays enabled.
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(299);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(300);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                // onFail text goes through the same 300 toast path.
                Message msg = getHandler().obtainMessage(300);
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });

    }
}
