/*
 * Runs the forgot-password phone check: the user picks an area code, types a phone number and the
 * image captcha, requests an SMS code, then submits that code. Tapping get-code first asks the
 * server whether the number is registered (message 8), which leads to getCode sending the SMS
 * (message 3), and that starts a countdown driven by message 7. Tapping next verifies the SMS code
 * on the server (message 9) and then opens SetPassWordActivity. Network results reach
 * callBackUiThread as Message codes, and every failure becomes code 4. The randomString field ties
 * the captcha image shown on screen to the later SMS request.
 */
package com.mivoria.z1.login.forgetpw;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ForgetPWActivity extends BaseActivity {

    private EditText mUserPhone;
    private EditText mUserCode;
    private Button btNext;
    private TitleView mTitleView;
    /**
     * Seconds left before get-code can be tapped again; it counts down from 60 and is reset to 60
     * once the countdown ends.
     */
    private int sec = 60;
    private TextView mGetCode;
    private LoadingDialog mLoadingDialog;
    private EditText editTextCode;
    private ImageView renovateIv;
    /**
     * Token of the captcha image currently shown, sent as randomStr with the SMS request; it stays
     * empty until the first image has loaded.
     */
    private String randomString = "";
    private ImageView renovateRefresh;
    private TextView phoneArea;
    private LinearLayout phoneAreaLl;

    /**
     * Builds a new dialog on every call and replaces the reference, so only the newest dialog is
     * dismissed by messages 3 and 4.
     */
    private void initLoadDialog(){
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hands each touch-down to KeyboardUtil together with the focused view, then always
        // continues normal dispatch so touches still reach their targets.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(event, getCurrentFocus(), ForgetPWActivity.this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches a fresh captcha on every resume, including the return from PhoneAreaActivity, so
        // randomString changes each time the screen comes back.
        picValidateCode();
    }

    private void initView() {
        editTextCode = (EditText) findViewById(R.id.editText_code);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        btNext = (Button) findViewById(R.id.bt_forgetpw_next);
        // Next starts with the 9cc6f6 background; the text watcher swaps it to 398dee while the
        // SMS code field is non-empty. Only the look changes, and the button stays clickable
        // either way.
        btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mTitleView = (TitleView) findViewById(R.id.title_forgetpw);
        mTitleView.setHead(R.string.phone_vertify);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // Restores the last stored area code when one exists; otherwise the layout's default text
        // stays.
        if(!SharedpreferencesUtil.get("phoneArea","").isEmpty()){
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea",""));
        }

        // Requires the launching intent to carry extras. When tag is PersonCenterActivity, the
        // stored phone number is filled in and locked, and onClick also ignores taps on the area
        // picker in this mode.
        if(getIntent().getExtras().get("tag") != null && getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
            mUserPhone.setText(SharedpreferencesUtil.get("userphone",""));
            mUserPhone.setEnabled(false);
            mUserPhone.setFocusable(false);
        }
    }

    private void initListener() {
        phoneAreaLl.setOnClickListener(this);
        btNext.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts to any length change, including a deletion back to empty, so the button
                // colour follows the field.
                if (s.length() != 0) {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                } else {
                    btNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_phone_area:
                if(getIntent().getExtras().get("tag") != null && getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
                }else{
                    Intent it= new Intent(ForgetPWActivity.this, PhoneAreaActivity.class);
                    it.putExtra("type","forgetPw");
                    // Request code 286 must match the check in onActivityResult, which applies the
                    // chosen area code.
                    startActivityForResult(it,286);
                }
                break;
            case R.id.bt_forgetpw_next:
                // The phone number is trimmed but the SMS code is sent as typed, spaces included.
                checkUserCode(mUserPhone.getText().toString().trim(), mUserCode.getText().toString());
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            case R.id.tv_getcode:
                // A valid number goes on to the registration check. An invalid one gets one of two
                // toasts: one for an empty field and one for a malformed number.
                if(VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(),phoneArea.getText().toString())){
                    checkUserName(mUserPhone.getText().toString().trim());
                }else if (TextUtils.isEmpty(mUserPhone.getText().toString().trim())){
                    ToastUtil.show(ForgetPWActivity.this, R.string.phone_error_null);
                }else{
                    ToastUtil.show(ForgetPWActivity.this, R.string.phone_error);
                }

              break;
            default:
                break;
        }

    }

    /**
     * 检查手机号是否存在
     */
    private void checkUserName(String mob) {
        // The area text is used for both the validity check and the telAreaCode parameter.
        String area = phoneArea.getText().toString();

        // userType 3 is sent to the registration check along with the app id.
        final int typeLogin = 3;
        final String APP_ID = DifferConstans.APPID_S;
        String url = "register/isRegistered?";
        HashMap<String, String> checkUserPhoneParams = new HashMap<String, String>();
        checkUserPhoneParams.put("appId", APP_ID);
        checkUserPhoneParams.put("username", mob);
        checkUserPhoneParams.put("userType", String.valueOf(typeLogin));
        // Keeps only what follows the first "+": for "+86", indexOf gives 0 and the substring from
        // 1 is "86". With no "+", indexOf gives -1 and the whole text is sent.
        checkUserPhoneParams.put("telAreaCode",area.substring(area.indexOf("+") + 1, area.length()));
        NetWorkUtil.instans().requestPostByAsynewApi(url, checkUserPhoneParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String successInfo) {
                Log.i("devlog","checkUserName onSuccess()"+successInfo);
                SimpleEntty sp = JSON.parseObject(successInfo,
                        SimpleEntty.class);
                // A flag of 1 passes the parsed entity on to message 8, which reads its data field
                // to decide. Any other flag sends the server's message text to the failure path.
                if (1 == sp.getFlag()) {
                    Message msg = getHandler().obtainMessage(8);
                    msg.obj = sp;
                    callBackUiThread(msg);
                } else {
                    // 执行失败
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj=sp.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String failInfo) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=failInfo;
                callBackUiThread(msg);


            }
        });
    }

    /**
     * 图片验证码
     */
    private void picValidateCode() {
        // A new 8-character token is generated for every image request; the server pairs the image
        // it returns with this token.
        final String newRandomString = RegisterActivity.getRandomString(8);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> picAuthCodePar = new HashMap<>();
        picAuthCodePar.put("randomStr", newRandomString);
        String url = "code?";
        util.requestGetByAsy(url, picAuthCodePar, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    byte[] btl = body.bytes();//图片流作为一个字节数据返回
                    // The response body is read in full and decoded as an image.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(btl, 0, btl.length);
                    ForgetPWActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The token is swapped only here, together with the image on the UI
                            // thread. The stored token and the picture on screen therefore always
                            // belong to the same request.
                            randomString = newRandomString;
                            renovateIv.setImageBitmap(bitmap);//在这里执行UI操作
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the previous image and token stay in place.
            @Override
            public void onFail(String failInfo) {

            }
        });

    }

    /**
     * 检测手机验证码合法性
     */
    private void checkUserCode(final String mobile, String code) {
        String area = phoneArea.getText().toString();
        // Checks the number locally before any request; an invalid number gets a toast and nothing
        // is sent.
        if (VerificationUtils.checkPhoneNumber(mobile,area)) {

        } else {
            ToastUtil.show(ForgetPWActivity.this, R.string.phone_error);
            return;
        }
        HashMap<String, String> checkCodeParam = new HashMap<String, String>();
        checkCodeParam.put("mobile", mobile);
        checkCodeParam.put("code", code);
        // Same area code derivation as in checkUserName.
        checkCodeParam.put("telAreaCode",area.substring(area.indexOf("+") + 1, area.length()));
        NetWorkUtil util = NetWorkUtil.instans();
        String url = "sms/check?";
        Log.i("devlogTAG", "UpdatePwActivity checkUserCode()" + url+checkCodeParam);
        util.requestPostByAsynewApi(url, checkCodeParam, new NetWorkUtil.ReqCallBack() {


            @Override
            public void onSuccess(String successInfo) {
                Log.i("devlog","checkUserCode onSuccess()"+successInfo);
                ResponeEntity respone = JSON.parseObject(successInfo, ResponeEntity.class);
                // Success goes straight to the handler as message 9, while failures call
                // callBackUiThread directly with message 4.
                if (respone.getFlag()== 1) {
                    getHandler().sendEmptyMessage(9);
                } else {
                    // 执行失败
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj = respone.getMsg();
                    callBackUiThread(msg);

                }
            }

            @Override
            public void onFail(String failInfo) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=failInfo;
                callBackUiThread(msg);

            }
        });
    }


    /**
     * 获取验证码的接口
     */
    private void getCode() {
        // The captcha text the user typed; it must not be empty before the SMS request is built.
        String canshu = editTextCode.getText().toString().trim();
        if(TextUtils.isEmpty(canshu)){
            ToastUtil.show(ForgetPWActivity.this, "请输入图片验证码");
            return;
        }else{

        }
        String area = phoneArea.getText().toString();
        // Rechecked here because the number field may have changed after the registration check.
        if (VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(),area)) {

        } else {
            ToastUtil.show(ForgetPWActivity.this, R.string.phone_error);
            return;
        }
        //出现loading 窗口
        initLoadDialog();
        HashMap<String, String> getCodeParams = new HashMap<>();
        getCodeParams.put("appId", DifferConstans.APPID_S);
        getCodeParams.put("code", canshu);
        getCodeParams.put("mobile", mUserPhone.getText().toString().trim());
        // Sends the token of the image currently shown, so the server can match the typed captcha
        // to that image.
        getCodeParams.put("randomStr", randomString);
        getCodeParams.put("telAreaCode",area.substring(area.indexOf("+") + 1, area.length()));
        // This request is sent with GET, unlike the POST used for the registration and code
        // checks.
        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", getCodeParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String successInfo) {
                Log.i("UPdatePw", "onSuccess: "+successInfo);
                ResponeEntity respone = JSON.parseObject(successInfo,
                        ResponeEntity.class);
                if (1 == respone.getFlag()) {
                    // 成功
                    getHandler().sendEmptyMessage(3);
                } else {
                    // 执行失败
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj = respone.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String failInfo) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj=failInfo;
                callBackUiThread(msg);

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Message codes used here: 7 for a countdown tick, 3 for SMS sent, 9 for SMS code
        // accepted, 4 for any failure, and 8 for the registration check result.
        switch (msg.what) {
            case 7:
                // 倒计时
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, sec));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            // Disables get-code and shows the full count before the first tick, so the user cannot
            // ask for another SMS during the countdown.
            case 3:
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismiss();
                ToastUtil.show(ForgetPWActivity.this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;
            case 9:
                Intent intent = new Intent(ForgetPWActivity.this,
                        SetPassWordActivity.class);
                // Passes the phone number, the verified SMS code and the area text on to the
                // password screen.
                intent.putExtra("mUserPhone", mUserPhone.getText().toString().trim());
                intent.putExtra("mUserCode", mUserCode.getText().toString());
                intent.putExtra("phoneArea",phoneArea.getText().toString());
                // Forwards where the flow started so the next screen gets the same tag. finish()
                // then takes this screen off the stack.
                if(getIntent().getExtras().get("tag") != null && getIntent().getExtras().get("tag").equals("PersonCenterActivity")){
                    intent.putExtra("tag","PersonCenterActivity");
                }else{
                    intent.putExtra("tag","LoginActivity");
                }
                startActivity(intent);
                finish();
                break;
            case 4:
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismiss();
                // Every failure fetches a new captcha, so the user must type the code from a fresh
                // image before trying again.
                picValidateCode();
                // Shows the server or network message when one was attached, and otherwise the
                // generic SMS failure text.
                ToastUtil.show(ForgetPWActivity.this,null!=(String) msg.obj?(String) msg.obj:getResources().getString(R.string.sms_fail));
                break;
            case 8:
                SimpleEntty sp = (SimpleEntty)msg.obj;
                // The server's data field is compared with the string "true". Only then is the SMS
                // requested; any other value is treated as an unregistered number.
                if (sp.getData().equals("true")) {
                    getCode();
                }else{
                    ToastUtil.show(ForgetPWActivity.this, "用户名未注册");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the area picker that carry data are used; resultCode is not checked,
        // and the area code changes only when the phoneArea extra is present.
        if (requestCode==286&&null!=data) {
            if(null!=data.getExtras().get("phoneArea"))
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
        }

    }
}
