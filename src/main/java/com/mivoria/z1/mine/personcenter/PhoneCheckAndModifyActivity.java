/*
 * Runs a two-step phone-number change screen whose mode comes from the "tag" intent extra:
 * "msgCheck" verifies the account with an SMS code, "pwCheck" verifies it with a password, and any
 * other value submits the new number. A verify step posts to user/mobile/change/check. On success,
 * callBackUiThread restarts this same activity in change mode, passing along the returned
 * checkCode and the area label. The change step posts that checkCode with the new number to
 * user/mobile/change/update, then clears saved session values and opens the login screen. SMS
 * codes can only be requested with an image captcha, whose request string is kept in randomString.
 * Outcomes are routed as Message codes handled in callBackUiThread: 3 when an SMS is sent, 4 for
 * any failure, 7 for a countdown tick and 9 for success.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class PhoneCheckAndModifyActivity extends BaseActivity {
    private EditText mUserPhone, mUserCode;
    private TextView mGetCode;
    private TitleView mTitleView;
    private Button btNext;
    //图片验证码
    private EditText editTextCode;
    //图片验证码
    private ImageView renovateIv;
    private ImageView renovateRefresh;
    private LinearLayout phoneAreaLl;
    private TextView phoneArea;

    private EditText edit_pw;
    private RelativeLayout rl_msg;
    private LinearLayout panePwLl;


    /**
     * Seconds left on the SMS resend countdown. It starts at 60, is first shown when a code is
     * sent, and is set back to 60 once the countdown ends.
     */
    private int sec = 60;
    //dialog
    private LoadingDialog mLoadingDialog;
    /**
     * Random string that the current captcha image was requested with. It is set only after that
     * image loads, so a failed load keeps the previous value (empty before the first success), and
     * getCode sends whatever is stored.
     */
    private String randomString = "";
    /**
     * Mode taken from the intent; initView, onClick, checkUserCode and callBackUiThread all branch
     * on it.
     */
    private String tag = "";
    private TextView tv_declare;
    /**
     * JSON of the most recent check or update request. checkUserCode rebuilds it only for the two
     * verify tags; otherwise it keeps its previous value.
     */
    private String body = "{}";//修改手机号判断参数

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down first hides the keyboard for the focused view, then the event still
        // goes to super so normal dispatch happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initLoadDialog(){
        // A fresh dialog is created on each call, and codes 3 and 4 dismiss it. Only getCode shows
        // it, so the check and update requests run without one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_change_pw);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new captcha is requested on every resume, including the return from the area picker,
        // so the image and randomString are renewed each time the screen comes back.
        picValidateCode();
    }

    private void initView() {
        // The "tag" extra is required: toString is called on it directly, so a launch without it
        // throws here.
        tag = getIntent().getExtras().get("tag").toString();
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        editTextCode = (EditText)findViewById(R.id.editText_code);
        edit_pw = (EditText)findViewById(R.id.edit_pw);
        renovateIv = (ImageView)findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView)findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        panePwLl = (LinearLayout) findViewById(R.id.pane_pw);
        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        tv_declare = (TextView) findViewById(R.id.tv_declare);
        btNext = (Button) findViewById(R.id.bt_forgetpw_next);
        btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mTitleView = (TitleView) findViewById(R.id.title_forgetpw);
        // Only pwCheck swaps the SMS row for the password pane. Any tag other than the two verify
        // values is the change step, which shows the masked current number.
        if (tag.equals("msgCheck")) {
            mTitleView.setHead("帐号验证");
        }else if (tag.equals("pwCheck")) {
            mTitleView.setHead("帐号验证");
            rl_msg.setVisibility(View.GONE);
            panePwLl.setVisibility(View.VISIBLE);
        }else {
            mTitleView.setHead("更换手机");
            tv_declare.setVisibility(View.VISIBLE);
            //设置手机号
            String phone = SharedpreferencesUtil.get("userphone", "");
            setPhone(phone);
        }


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

        // The area label starts from the saved "phoneArea" preference when one exists; otherwise
        // it keeps the layout's text. onActivityResult can replace it later.
        if (!SharedpreferencesUtil.get("phoneArea","").isEmpty()) {
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea",""));
        }

    }

    /**
     * 设置手机号
     * @param pNumber 原手机号
     */
    private void setPhone(String pNumber) {
        // Numbers of six characters or fewer are not masked, and the declare text is then left
        // unset.
        if (TextUtils.isEmpty(pNumber) || pNumber.length() <= 6) {
            return;
        }
        StringBuilder result = new StringBuilder();
        for (int i=0; i<pNumber.length(); i++) {
            char c = pNumber.charAt(i);
            // Indexes 3 through 6 become asterisks, so an 11-digit 12345678901 is shown as
            // 123****8901.
            if (i >= 3 && i <= 6) {
                result.append('*');
            } else {
                result.append(c);
            }
        }
        // The prefix comes from the "phoneArea" extra, which callBackUiThread supplies when it
        // starts the change step.
        tv_declare.setText("更换手机号，下次登录使用新的手机号登录。当前绑定手机号"+getIntent().getExtras().get("phoneArea").toString()+result.toString());
    }

    private void initListener() {
        phoneAreaLl.setOnClickListener(this);
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        // Each watcher drives btNext from its own field only. A non-empty field gives the blue
        // drawable and enables the button; an empty one restores the pale drawable and disables
        // it.
        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    btNext.setEnabled(true);
                }else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    btNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    btNext.setEnabled(true);
                }else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    btNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forgetpw_next :
                // The verify modes call checkUserCode with either the SMS code or the password,
                // and the change step calls mobileChangeUpdate. Only the phone is trimmed; the
                // code and password are passed as typed.
                if (tag.equals("msgCheck")) {
                    checkUserCode(mUserPhone.getText().toString().trim(), mUserCode.getText().toString());
                }else if (tag.equals("pwCheck")) {
                    checkUserCode(mUserPhone.getText().toString().trim(), edit_pw.getText().toString());
                }else {
                    mobileChangeUpdate(mUserPhone.getText().toString().trim(), mUserCode.getText().toString());
                }

                break;
            case R.id.ll_phone_area :
                Intent intent = new Intent(this, PhoneAreaActivity.class);
                intent.putExtra("type","forgetPw");
                // 286 is the request code that onActivityResult matches to read the chosen area
                // back.
                startActivityForResult(intent, 286);
                break;
            case R.id.tv_getcode:
                getCode();
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
        }
    }

    /**
     * 加载验证码图片
     */
    private void picValidateCode() {
        // A new 8-character string is generated per image request and sent as randomStr. getCode
        // later sends the same value back with the typed captcha.
        final String newRandomString = RegisterActivity.getRandomString(8);
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> randomParam = new HashMap<>();
        randomParam.put("randomStr",newRandomString);
        instance.requestGetByAsy("code?", randomParam, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response result) {
                ResponseBody body = result.body();
                try {
                    // The whole response body is decoded into a bitmap. Any exception is only
                    // printed, and the old image and string stay.
                    final byte[] res = body.bytes();
                    Bitmap bmp = BitmapFactory.decodeByteArray(res, 0, res.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The string and the image are replaced in the same runnable, so
                            // randomString changes only when a new image is set.
                            randomString = newRandomString;
                            renovateIv.setImageBitmap(bmp);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

     /**
     * 手机号码变更更新
     */
    private void mobileChangeUpdate(final String username, final String code) {
        String phoneArea = this.phoneArea.getText().toString();
        // Everything up to and including the first "+" is dropped, so a label of "+86" becomes
        // "86". With no "+", indexOf gives -1 and the whole text is kept.
        phoneArea = phoneArea.substring(phoneArea.indexOf("+") + 1, phoneArea.length());
        if (!VerificationUtils.checkPhoneNumber(username, phoneArea)) {
            ToastUtil.show(this, R.string.phone_error);
            return;
        }
        // The checks stop at the first failure with a toast, before any request is sent.
        if (code.isEmpty()) {
            ToastUtil.show(this, "验证码不能为空");
            return;
        }

        JSONObject json = new JSONObject(true);
        json.put("mobile", username);
        json.put("smsCode", code);
        json.put("telAreaCode", phoneArea);
        // checkCode is the value the verify step returned; this call needs that extra to be
        // present.
        json.put("checkCode", getIntent().getExtras().get("checkCode").toString());
        body = json.toJSONString();
        HashMap<String, Object> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsyBody("user/mobile/change/update?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("lihua", "checkUserCode onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {//修改手机号成功
                    // The new number is saved before code 9 is posted, so the stored phone already
                    // holds it when the logout branch runs.
                    SharedpreferencesUtil.save("userphone", username);
                    Message message = getHandler().obtainMessage(9);
                    message.obj = entty.getData();
                    callBackUiThread(message);
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj=entty.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=result;
                callBackUiThread(msg);
            }
        });



    }

    /**
     * 验证该手机号是否用户
     */
    private void checkUserCode(final String username, final String code) {
        String phoneArea = this.phoneArea.getText().toString();
        phoneArea = phoneArea.substring(phoneArea.indexOf("+") + 1, phoneArea.length());
        if (!VerificationUtils.checkPhoneNumber(username, phoneArea)) {
            ToastUtil.show(this, R.string.phone_error);
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.show(this, "验证码不能为空");
            return;
        }

        // checkType is "smsCode" or "password" to match which field the code argument came from.
        if (tag.equals("msgCheck")) {
            JSONObject json = new JSONObject(true);
            json.put("mobile", username);
            json.put("smsCode", code);
            json.put("telAreaCode", phoneArea);
            json.put("checkType", "smsCode");
            body = json.toJSONString();
        } else if(tag.equals("pwCheck")) {
            JSONObject json = new JSONObject(true);
            json.put("mobile", username);
            json.put("password", code);
            json.put("telAreaCode", phoneArea);
            json.put("checkType", "password");
            body = json.toJSONString();
        }
        HashMap<String, Object> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsyBody("user/mobile/change/check?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("lihua", "checkUserCode onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // With flag 1, the response data is forwarded as the checkCode for the change
                // step. Any other flag, or onFail, becomes code 4 carrying the server message or
                // the failure text.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(9);
                    message.obj = entty.getData();
                    callBackUiThread(message);
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj=entty.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=result;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * 获取验证码
     */
    private void getCode() {
      //验证图片验证码
        String checkCode = editTextCode.getText().toString().trim();
        // A captcha answer and a valid phone are both required before the loading dialog appears
        // and the request is sent.
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.show(this, "请输入图片验证码");
            return;
        }
        //验证手机号
        String phoneArea = this.phoneArea.getText().toString();
        if (!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString(), phoneArea)) {
            ToastUtil.show(this, R.string.phone_error);
            return;
        }
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", DifferConstans.APPID_S);
        params.put("code", checkCode);
        params.put("mobile", mUserPhone.getText().toString());
        params.put("randomStr", randomString);
        // The "+" is stripped only for telAreaCode; the phone check above receives the full label
        // text.
        params.put("telAreaCode", phoneArea.substring(phoneArea.indexOf("+") + 1, phoneArea.length()));

        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("UPdatePw", "onSuccess: " + result);
                ResponeEntity entity = JSON.parseObject(result, ResponeEntity.class);
                // Flag 1 starts the countdown through code 3; other flags and onFail both end in
                // code 4.
                if (1 == entity.getFlag()) {
                    getHandler().sendEmptyMessage(3);
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=result;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 3:
                // Shows 60 and schedules the first tick one second later, so the label runs 60, 59
                // … 1 over about a minute while the button stays disabled.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(PhoneCheckAndModifyActivity.this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;
            case 4:
                // Every failure, from sending the SMS or from the check or update calls, also
                // reloads the captcha, so a new image must be read before the next request.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                //去提醒验证码错误
                picValidateCode();
                // The toast shows the attached text when there is one and falls back to the
                // sms_fail string otherwise.
                ToastUtil.show(PhoneCheckAndModifyActivity.this, msg.obj!=null?(String)msg.obj:getResources().getString(R.string.sms_fail));
                break;
            case 7:
                // Ticks continue while sec is above 1. After that the button is restored and sec
                // is reset to 60 for the next send.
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

            case 9:
                // In the verify modes, obj is the flag-1 response data, cast to String, and
                // carried into the next step as checkCode.
                String checkCode = (String) msg.obj;
                if (tag.equals("msgCheck") || tag.equals("pwCheck")) {
                    // Starts a fresh instance with tag "PhoneCheckAndModifyActivity", which
                    // initView treats as the change step, and finishes this one so back does not
                    // return to the verify screen.
                    Intent intent = new Intent(PhoneCheckAndModifyActivity.this, PhoneCheckAndModifyActivity.class);
                    intent.putExtra("checkCode", checkCode);
                    intent.putExtra("phoneArea", phoneArea.getText().toString());
                    intent.putExtra("tag", "PhoneCheckAndModifyActivity");
                    startActivity(intent);
                    finish();

                } else{
                    ToastUtil.show(PhoneCheckAndModifyActivity.this, "修改手机号成功，请用新手机号重新登录");
                    // After a change, the stored session id, token, password and background URL
                    // are cleared and the Netty context is closed. After 1000 ms, LoginActivity
                    // opens with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
                    SharedpreferencesUtil.save("sessionId", "");
                    SharedpreferencesUtil.save("tokenId", "");
                    SharedpreferencesUtil.save("password", "");

                    SharedpreferencesUtil.save("mainBgUrl", "");
                    NettyHandlerUtil.closeCtx();
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(PhoneCheckAndModifyActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 286 is handled, and resultCode is not checked. A returned "phoneArea"
        // extra replaces the label that all three requests read.
        switch (requestCode) {
            case 286:
                if (data != null) {
                    if (data.getExtras().get("phoneArea") != null) {
                        phoneArea.setText(data.getExtras().get("phoneArea").toString());
                    }
                }
                break;
        }
    }
}
