/*
 * Runs phone-number sign-up in three network round trips: an image captcha, an SMS code request
 * and the registration itself, followed by an automatic login. Tapping the get-code text leads to
 * getCode, then checkUserName, then getCode1, which sends the image answer with the random string
 * stored when that image arrived. The confirm button leads to updatePassword1 and, on success,
 * login. Every network result comes back as a Message with a numeric what code, which
 * callBackUiThread switches on to toast, count down, chain the next request or open MainActivity4.
 * The fields shared across these steps are randomString, sec and the loading dialog.
 */
package com.mivoria.z1.login.register;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.RegisterEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Random;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Reassigned by initView and again by initLoadDialog; callBackUiThread dismisses whichever
     * instance the field holds last.
     */
    private LoadingDialog mLoadingDialog;
    private EditText mUserPhone;
    private EditText mUserCode;
    private EditText mUserPass;
    private TextView mGetCode;
    private Button mSure;
    private TextView conpyRightTv;

    /**
     * Seconds left before the get-code button is enabled again. Cases 3 and 7 of callBackUiThread
     * count it down and set it back to 60.
     */
    private int sec = 60;
    private EditText editTextCode;
    private ImageView renovateIv;
    /**
     * Random key of the captcha image currently on screen. getCode1 sends it as randomStr next to
     * the typed answer, so it must match the displayed image.
     */
    private String randomString = "";
    private TitleView mTitleView;
    private TextView phoneArea;
    private LinearLayout phoneAreaLl;
    private CheckBox selectUnnorReveal;
    private ImageView renovateRefresh;

    /**
     * Replaces mLoadingDialog with a new instance before showing it, so the later dismiss in
     * callBackUiThread closes this dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Each character is drawn from the 62 letters and digits in base, since nextInt(62) returns 0
     * to 61. Length 8 gives an 8-character string such as one made of 8 picks. A length of 0 or
     * less returns an empty string because the loop never runs.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard helper. The event is still passed to super, so
        // the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);//隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();
    }

    /**
     * The captcha is reloaded on every resume, including the return from PhoneAreaActivity or
     * WebViewActivity, so each visit gets a new image and key.
     */
    @Override
    public void onResume() {
        super.onResume();
        picValidateCode();
    }

    /**
     * Binds the views and installs the text watchers and the confirm-button handler. The confirm
     * button starts disabled and is enabled only when phone, SMS code and password are non-empty
     * and the checkbox is ticked.
     */
    private void initView() {
        editTextCode = (EditText) findViewById(R.id.editText_code);
        renovateIv = (ImageView) findViewById(R.id.iv_renovate);
        renovateRefresh = (ImageView) findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);

        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        mTitleView = (TitleView) findViewById(R.id.title_register);
        mTitleView.setHead(R.string.register_);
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
        // Shows a previously saved area code if one exists; otherwise the layout's default text is
        // kept.
        if(!SharedpreferencesUtil.get("phoneArea","").isEmpty()){
            phoneArea.setText(SharedpreferencesUtil.get("phoneArea",""));
        }
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);

        mLoadingDialog = new LoadingDialog(this);

        mUserPhone = (EditText) findViewById(R.id.edit_username);
        mUserCode = (EditText) findViewById(R.id.edit_code);
        mUserPass = (EditText) findViewById(R.id.edit_pw);
        mGetCode = (TextView) findViewById(R.id.tv_getcode);
        conpyRightTv = (TextView) findViewById(R.id.tv_copyright_statement);
        mSure = (Button) findViewById(R.id.bt_sure);
        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        mSure.setEnabled(false);
        mGetCode.setOnClickListener(this);
        conpyRightTv.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The phone and SMS-code fields reuse the checkbox branch of onClick to recompute the
        // confirm button's state, so one rule covers every field.
        TextWatcher sureWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onClick(selectUnnorReveal);
            }
        };
        mUserPhone.addTextChangedListener(sureWatcher);
        mUserCode.addTextChangedListener(sureWatcher);
        // The password field checks the same four conditions inline in onTextChanged rather than
        // through onClick.
        mUserPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && !TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils
                        .isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                // Removes every space from the password. For example, "ab c" splits into "ab" and
                // "c" and becomes "abc". setText fires this watcher again, but the new text has no
                // space, so this block does not repeat.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    mUserPass.setText(str1);
                    // Puts the cursor back at the edit position. Typing a space at index 2 of
                    // "abc" leaves "abc" with the cursor at 2.
                    mUserPass.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().isEmpty()) {

                }

            }
        });
        // NoDoubleClickListener filters out repeated taps. The checks run in order (phone format
        // for the selected area, SMS code present, password length, checkbox), and only the first
        // failure is toasted.
        mSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(), phoneArea.getText().toString())) {
                    ToastUtil.show(RegisterActivity.this, R.string.phone_error);
                    return;
                } else if (TextUtils.isEmpty(mUserCode.getText().toString())) {
                    ToastUtil.show(RegisterActivity.this, R.string.code_null);
                    return;
                } else if (TextUtils.isEmpty(mUserPass.getText().toString()) || mUserPass.getText().toString().length() < 6) {
                    ToastUtil.show(RegisterActivity.this, R.string.password_error_6);
                } else if (!selectUnnorReveal.isChecked()) {
                    ToastUtil.show(RegisterActivity.this, "需要勾选版权声明");
                } else {
                    updatePassword();
                }
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // The checkbox is handled in onClick together with the views registered in initView.
        selectUnnorReveal.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            // Reached by a real checkbox tap and also directly from sureWatcher, so it must read
            // the checkbox state and not assume a click happened.
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked() && !TextUtils.isEmpty(mUserPass.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText()
                        .toString()) && !TextUtils.isEmpty(mUserPhone.getText().toString())) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }

                break;
            case R.id.ll_phone_area:
                Intent phoneAreaIntent = new Intent(this, PhoneAreaActivity.class);
                phoneAreaIntent.putExtra("type", "register");
                // Request code 286 must match the check in onActivityResult for the chosen area to
                // be applied.
                startActivityForResult(phoneAreaIntent, 286);
                break;
            case R.id.tv_copyright_statement://版权声明
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("platform", "register");
                startActivity(i);
                break;
            case R.id.tv_getcode://获取验证码
                getCode();
                break;
            default:
                break;
        }
    }

    //特殊验证码
    private void picValidateCode() {
        // A new key is generated for each request, but it is copied into randomString only after
        // its image has been decoded and shown. If the request fails, the old key stays paired
        // with the old image.
        final String newRandomString = getRandomString(8);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("randomStr", newRandomString);
        // The body is read as raw bytes and decoded with BitmapFactory; any exception while
        // reading or decoding is only printed.
        util.requestGetByAsy("code?", param, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response result) {
                ResponseBody result1 = result.body();
                try {
                    byte[] b = result1.bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Updating the key and the image together on the UI thread keeps what
                            // the user sees and what getCode1 sends in step.
                            randomString = newRandomString;
                            renovateIv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing changes, so the previous image and randomString remain valid
            // together.
            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Getting text from an EditText returns a String here, so updatePassword1 is the next step.
     */
    private void updatePassword() {
        String phone = mUserPhone.getText().toString();
        String code = mUserCode.getText().toString();

        if (code != null && phone != null) {
            updatePassword1();
        }

    }

    //注册
    private void updatePassword1() {
        // Registers the account: the JSON body carries appId, login name, password and area code,
        // while the SMS code travels in the request headers under smsCode.
        String area = phoneArea.getText().toString();
        JSONObject body = new JSONObject(true);
        body.put("appId", String.valueOf(DifferConstans.APPID_S));
        body.put("loginName", mUserPhone.getText().toString());
        body.put("password", mUserPass.getText().toString());
        // Keeps the digits after the plus sign: "+86" gives "86". Without a plus, indexOf returns
        // -1, so the whole text is kept.
        body.put("telAreaCode", area.substring(area.indexOf("+") +
                1, area.length()));
        String param = body.toJSONString();
        HashMap<String, Object> heards = new HashMap<>();
        heards.put("smsCode", mUserCode.getText().toString());
        NetWorkUtil.instans().requestPostByAsyBody("register/?", heards, param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("devtag", "UpdatePwActivity onSuccess()" + result + "注册成功");

                RegisterEntity ree = JSON.parseObject(result, RegisterEntity.class);
                // Flag 1 means success and leads to case 5, which logs in. Any other flag sends
                // the server message to case 6.
                if (1 == ree.getFlag()) {
                    Message message = getHandler().obtainMessage(5);
                    message.obj = ree;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(6);
                    message.obj = ree.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("devtag", "UpdatePwActivity onFail()" + "注册失败");
                Message message = getHandler().obtainMessage(6);
                message.obj = error;
                callBackUiThread(message);
            }
        });

    }

    /**
     * //获取验证码
     */
    private void getCode() {
        // A number valid for the selected area goes first to the username check. Otherwise an
        // empty field and a malformed number get different toasts.
        if (VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(), phoneArea.getText().toString())) {
            checkUserName(mUserPhone.getText().toString().trim());
        } else if (TextUtils.isEmpty(mUserPhone.getText().toString().trim())) {
            ToastUtil.show(RegisterActivity.this, R.string.phone_error_null);
        } else {
            ToastUtil.show(RegisterActivity.this, R.string.phone_error);
        }
    }

    //获取验证码1
    private void getCode1() {
        // Requires the typed captcha answer before showing the loading dialog, so an empty answer
        // costs no request.
        String iamgeCode = editTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(iamgeCode)) {
            ToastUtil.show(this, "请输入图片验证码");
            return;
        }
        String area = phoneArea.getText().toString();

        initLoadDialog();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appId", DifferConstans.APPID_S);
        paramMap.put("code", iamgeCode);
        paramMap.put("mobile", mUserPhone.getText().toString().trim());
        // randomString identifies which captcha image the answer in code belongs to.
        paramMap.put("randomStr", randomString);
        paramMap.put("telAreaCode", area.substring(area.indexOf("+") + 1, area.length()));
        NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", paramMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("devtag", "UpdatePwActivity onSuccess()" + result);
                ResponeEntity re = JSON.parseObject(result, ResponeEntity.class);
                if (1 == re.getFlag()) {
                    getHandler().sendEmptyMessage(3);
                } else {
                    Message message = getHandler().obtainMessage(4);
                    message.obj = re.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(4);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Checks the phone number with userType "3" before any SMS is sent. Flag 1 leads to message 8,
     * which runs getCode1; a failure goes to case 4, which also reloads the captcha.
     */
    private void checkUserName(String usernmae) {
        final String area = phoneArea.getText().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", DifferConstans.APPID_S);
        map.put("username", usernmae);
        map.put("userType", "3");
        map.put("telAreaCode", area.substring(area.indexOf("+") +
                1, area.length()));
        NetWorkUtil.instans().requestPostByAsynewApi("register/checkUserName?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("devtag", "checkUserName onSuccess()" + result);
                ResponeEntity re = JSON.parseObject(result, ResponeEntity.class);
                if (1 == re.getFlag()) {
                    getHandler().sendEmptyMessage(8);
                } else {
                    Message message = getHandler().obtainMessage(4);
                    message.obj = re.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(4);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 接口返回结果
     */
    @Override
    public void callBackUiThread(Message msg) {
        // Dismisses the loading dialog for every message, whether it was shown or not.
        mLoadingDialog.dismiss();
        switch (msg.what) {
            // Login succeeded: saves the session id, the user id, the phone number and the value
            // returned by VerificationUtils.hashPassword rather than the typed password, then
            // opens MainActivity4 and closes this screen.
            case 1:
                ResponeEntity obj = (ResponeEntity) msg.obj;
                SharedpreferencesUtil.save("sessionId", obj.getData().getSession());
                SharedpreferencesUtil.save("userId", obj.getData().getUserId());
                SharedpreferencesUtil.save("userphone",mUserPhone.getText().toString());
                SharedpreferencesUtil.save("password",VerificationUtils.hashPassword(mUserPass.getText().toString()));
                TextUtils.isEmpty(SharedpreferencesUtil.get(SharedpreferencesUtil.get("userId",""),""));

                startActivity(new Intent(RegisterActivity.this, MainActivity4.class));
                finish();

                break;
            case 2:
                String reMsg = (String) msg.obj;
                ToastUtil.show(this, reMsg);
                break;
            // SMS sent: disables the get-code button, shows 60 and schedules message 7 one second
            // later to start the countdown.
            case 3:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(RegisterActivity.this, R.string.notice_sms);
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec, (sec)));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;
            // The SMS request or username check failed. The captcha is reloaded because the answer
            // just sent may no longer match, and the toast falls back to sms_fail when there is no
            // message.
            case 4:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                picValidateCode();
                String mesg = (String) msg.obj;
                ToastUtil.show(RegisterActivity.this, mesg != null ? mesg : getResources().getString(R.string.sms_fail));

                break;
            // Registration succeeded: after a 1000 ms delay posted on the password view, login
            // runs with the same phone, area and password.
            case 5:
                ToastUtil.show(RegisterActivity.this, R.string.update_success);
                RegisterEntity re = (RegisterEntity) msg.obj;
                mUserPass.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent in = new Intent();
                        in.putExtra("checkCode", mUserCode.getText().toString());
                        login();
                    }
                }, 1000);
                break;
            case 6:
                String mes = (String) msg.obj;
                ToastUtil.show(RegisterActivity.this, mes != null ? mes : getResources().getString(R.string.update_fail));

                break;
            case 7:
                // Each tick lowers sec and schedules the next one while sec > 1. The label reads
                // 60, 59 and so on down to 1; on the tick where sec is 1 the button is restored
                // and sec returns to 60, about 60 seconds in total.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec, (sec)));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            // Username check passed: asks for the SMS code with the current captcha answer.
            case 8:
                getCode1();
                break;
            case 10:
                startActivity(new Intent(RegisterActivity.this,
                        MainActivity4.class));
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Logs in with the registration values, trimmed, with mobileLogin "true" and clientType "1".
     * Flag 1 leads to case 1, which saves the session; anything else goes to case 2, which shows a
     * toast.
     */
    private void login() {
        String userPhone = mUserPhone.getText().toString().trim();
        String area = phoneArea.getText().toString().trim();
        String pw = mUserPass.getText().toString().trim();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("appId", DifferConstans.APPID_S);
        param.put("mobile", userPhone);
        param.put("password", pw);
        param.put("telAreaCode",area .substring(area.indexOf("+") +1 , area.length()));
        param.put("mobileLogin", "true");
        param.put("clientType", "1");
        // Shown here and closed by the dismiss at the top of callBackUiThread when the result
        // arrives.
        mLoadingDialog.show();
        util.requestPostByAsynewApi("login?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ResponeEntity re1 = JSON.parseObject(result, ResponeEntity.class);
                // the login response carries the session id, so only the flag is logged
                Log.i("login111", "onSuccess: " + re1.getFlag());
                if (re1.getFlag() == 1) {
                    Message message = getHandler().obtainMessage(1);
                    message.obj = re1;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(2);
                    message.obj = re1.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(2);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that returns data with a phoneArea extra updates the area label; resultCode
        // is not checked.
        if (requestCode == 286 && data != null) {
            if (data.getExtras().get("phoneArea") != null) {
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }
    }
    private void saveUserInfo() {

    }
}
