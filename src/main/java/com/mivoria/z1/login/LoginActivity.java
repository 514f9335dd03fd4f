/*
 * Signs a user in on a login screen, either with a phone number and password or through WeChat
 * authorization, then stores the returned session and user ids in shared preferences and opens
 * MainActivity4. Password login checks the fields in login, posts to the "login?" endpoint and
 * sends the outcome into callBackUiThread as message code 1 or 2. WeChat login sends an auth
 * request from wxLogin. onResp turns a successful reply into a WxLoginEvent, onEventMainThread
 * re-sends its code as message 213, and callBackUiThread hands it to quickLogin, whose result
 * comes back as 214, 215, 216 or 2. The loading dialog is shared state: login and quickLogin show
 * it, callBackUiThread dismisses it, and quickLogin will not start while it is showing.
 */
package com.mivoria.z1.login;

import android.content.Intent;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.TokenEntity;
import com.mivoria.z1.database.entity.entitya2.WxLoginEvent;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 自己登录页面
 */
public class LoginActivity extends BaseActivity implements IWXAPIEventHandler {
    private Button mLogin;
    private EditText mUserName;
    private EditText mPassWord;
    private TextView mRegister;
    private TextView mForgetPw;

    /**
     * Shared busy indicator: it is shown before each login request, dismissed in callBackUiThread
     * for every code except 213, and checked by quickLogin so a second WeChat login cannot start
     * while a request is pending.
     */
    private LoadingDialog mLoadingDialog;
    private TitleView mTitle;
    private ImageView cleanPhoneIv;
    private ImageView cleanPasswordIv;

    private RelativeLayout rl_weixin_login;
    private IWXAPI iwxapi; //微信API实例
    private LinearLayout phoneAreaLl;   // 电话区域选择
    /**
     * Holds the area code text chosen in PhoneAreaActivity; login strips everything up to and
     * including the first "+" before sending it.
     */
    private TextView phoneArea;         // 电话区域

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked, so the keyboard helper runs once per
        // touch rather than on every move event; the event is always passed on to super so views
        // still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideKeyboard(ev, v, this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initListener();

        // The WeChat API object must exist before onClick can check for the installed app or
        // wxLogin can send a request; handleIntent passes the launching intent with this activity
        // as the handler for onReq and onResp.
        iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, true); //得到IWXAPI这个对象
        iwxapi.handleIntent(getIntent(), this);
        iwxapi.registerApp(DifferConstans.WX_APP_ID);//将应用的appId注册到微信
        // A token is fetched only when no session id has been saved by an earlier login; an empty
        // stored value counts as missing.
        if (TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))){
            getToken();
        }
    }

    /**
     * Requests a token with the app id and secret and saves the trimmed token string under
     * "tokenId". A failure is routed to callBackUiThread as code 202, which matches no case there,
     * so only the dialog dismissal runs.
     */
    private void getToken() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", DifferConstans.APPID_S);
        map.put("appSecret", DifferConstans.APPSECRET_S);
        util.requestPostByAsynewApi("expose/getTokenAndVers?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getToken", "onSuccess");
                TokenEntity tokenEntity = JSON.parseObject(respone, TokenEntity.class);
                SharedpreferencesUtil.save("tokenId",tokenEntity.getData().getToken().toString().trim());

            }

            @Override
            public void onFail(String respone) {
                Log.i("getToken", "onSuccess: "+respone);
                Message message = getHandler().obtainMessage(202);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each WxLoginEvent posted while this activity is a
     * registered subscriber, such as the one onResp posts. The event message is the authorization
     * code, forwarded as what 213 so that callBackUiThread starts quickLogin.
     */
    public void onEventMainThread(WxLoginEvent event) {
        String msg = event.getMsg();//获取消息
        Log.e("nettyUtil", "WxLoginEvent received");

        Message message = new Message();
        message.what = 213;
        message.obj = msg;
        getHandler().sendMessage(message);

    }

    /**
     * 初始化
     */
    private void initView() {
        phoneArea = (TextView) findViewById(R.id.tv_phone_area);
        phoneAreaLl = (LinearLayout) findViewById(R.id.ll_phone_area);
        cleanPhoneIv = (ImageView) findViewById(R.id.iv_clean_phone);
        cleanPasswordIv = (ImageView) findViewById(R.id.clean_password);
        mUserName = (EditText) findViewById(R.id.edit_username);
        // Prefills the phone number saved by the last login attempt and shows the clear icon when
        // one exists. The text watcher is attached later in initListener, so it would not react to
        // this setText.
        mUserName.setText(SharedpreferencesUtil.get("userphone",""));
        if (!TextUtils.isEmpty(mUserName.getText().toString())){
            cleanPhoneIv.setVisibility(View.VISIBLE);
        }
        mPassWord = (EditText) findViewById(R.id.edit_pw);
        mLogin = (Button) findViewById(R.id.bt_sure);
        // The button starts in the inactive style; the text watchers switch between the two
        // drawables as the fields fill and empty.
        mLogin.setBackgroundDrawable(getResources().getDrawable(com.mivoria.z1.R.drawable.btn_round_9cc6f6));
        mRegister = (TextView) findViewById(R.id.tv_register);
        mForgetPw = (TextView) findViewById(R.id.txt_forget_pw);

        //微信登录
        rl_weixin_login = (RelativeLayout) findViewById(R.id.rl_weixin_login);

        mLoadingDialog = new LoadingDialog(this);

        mTitle = (TitleView) findViewById(R.id.title_login);
        mTitle.setHead(com.mivoria.z1.R.string.login);
        mTitle.setHeadBackGone();
        mTitle.setHeadFuntionTxt("   ");
        // The title bar has no back button and all three callbacks are empty, so taps on it do
        // nothing.
        mTitle.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {

            }
        });
    }

    private void initListener() {
        // All of these route to onClick, where the view id picks the action.
        rl_weixin_login.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPw.setOnClickListener(this);
        cleanPasswordIv.setOnClickListener(this);
        cleanPhoneIv.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);

        mUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while both username and password are non-empty.
                // Each watcher checks its own text plus the other field, so emptying either field
                // disables the button. For example, typing "1" into an empty username while the
                // password holds "abc123" enables it.
                if (s.length() == 0 || TextUtils.isEmpty(mPassWord.getText())) {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(com.mivoria.z1.R.drawable.btn_round_9cc6f6));
                    mLogin.setEnabled(false);
                } else {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(com.mivoria.z1.R.drawable.btn_round_398dee));
                    mLogin.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears on the first non-empty text and hides when the field
                // empties, so the clear action in onClick always has something to remove.
                if(!TextUtils.isEmpty(s) && cleanPhoneIv.getVisibility() == View.GONE){
                    cleanPhoneIv.setVisibility(View.VISIBLE);
                }else if (TextUtils.isEmpty(s)){
                    cleanPhoneIv.setVisibility(View.GONE);
                }
            }
        });

        mPassWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || TextUtils.isEmpty(mUserName.getText())) {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(com.mivoria.z1.R.drawable.btn_round_9cc6f6));
                    mLogin.setEnabled(false);
                } else {
                    mLogin.setBackgroundDrawable(getResources().getDrawable(com.mivoria.z1.R.drawable.btn_round_398dee));
                    mLogin.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s) && cleanPasswordIv.getVisibility() == View.GONE){
                    cleanPasswordIv.setVisibility(View.VISIBLE);
                }else if (TextUtils.isEmpty(s)){
                    cleanPasswordIv.setVisibility(View.GONE);
                }
                /**过滤其他字符，只允许输入字母和数字密码*/

                if( s.toString().isEmpty()){
                    // An empty password stops here, because the pattern below needs at least one
                    // character and would otherwise strip and toast on an empty field.
                    return;
                }
                // Characters other than letters and digits are stripped in place, e.g. "ab#1"
                // becomes "ab1", and the cursor moves to the end. The replace re-enters this
                // watcher, which then finds a matching string and stops.
                if(!s.toString().matches("[A-Za-z0-9]+")){
                    String temp = s.toString();
                    Toast.makeText(LoginActivity.this, R.string.Enter_a_number, Toast.LENGTH_SHORT).show();
                    s.replace(0, temp.length(), temp.replaceAll("[^A-Za-z0-9]", ""));
                    mPassWord.setSelection(s.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_sure://点击登录按钮
                // The network check runs before login, so an offline tap only shows a toast and
                // never opens the loading dialog.
                if (!DensityUtil.isNetworkConnected(this)) {
                    ToastUtil.show(this, R.string.no_network_connection);
                } else {
                    login();
                }
                break;
            case R.id.txt_forget_pw:
                Intent intentform = new Intent(this, ForgetPWActivity.class);
                intentform.putExtra("tag","LoginActivity");
                startActivity(intentform);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.clean_password:
                mPassWord.setText("");
                break;
            case R.id.iv_clean_phone:
                mUserName.setText("");
                break;

            case R.id.ll_phone_area:
                Intent phoneAreaIntent = new Intent(this,PhoneAreaActivity.class);
                phoneAreaIntent.putExtra("type","login");
                // 286 is the request code that onActivityResult checks to take back the chosen
                // area code.
                startActivityForResult(phoneAreaIntent,286);
                break;
            case R.id.rl_weixin_login:
                // The return skips wxLogin when the WeChat app is absent, because the auth request
                // could not be delivered.
                if (!iwxapi.isWXAppInstalled()) {//判断手机上是否安装了微信
                    Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
                    return;
                }
                wxLogin();
                break;
            default:
                break;
        }

    }
    /**
     * 微信登陆
     */
    private void wxLogin() {
        // Asks the WeChat app for an authorization code with the user-info scope; the reply comes
        // back through onResp, not as a return value.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }


    /**
     * 登录接口
     */
    private void login() {
        /**判断账号是否合法*/
        String mobile = mUserName.getText().toString();
        String telAreaCode = phoneArea.getText().toString();
        // The number is saved before validation, so even a rejected entry is prefilled the next
        // time initView runs.
        SharedpreferencesUtil.save("userphone",mUserName.getText().toString());
        // Invalid input is rejected before the password check and before any request, so the
        // dialog is never shown for it.
        if (!VerificationUtils.isMobile(mobile.trim())) {
            ToastUtil.show(LoginActivity.this, R.string.phone_error);
            return;
        }
        String password = mPassWord.getText().toString();
        // A password needs at least six characters and must not be blank after trimming; "abc12"
        // fails on length.
        if (TextUtils.isEmpty(password.trim()) || password.length() < 6) {
            ToastUtil.show(LoginActivity.this, R.string.password_error);
            return;
        }

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", DifferConstans.APPID_S);
        map.put("mobile", mobile);
        map.put("password", password);
        // Keeps only the text after the first "+": "+44" sends "44". With no "+", indexOf returns
        // -1, so the whole text is sent.
        map.put("telAreaCode",telAreaCode.substring(telAreaCode.indexOf("+")+1,telAreaCode.length()));
        map.put("mobileLogin", "true");
        map.put("clientType", "1");
        // Shown just before the request; callBackUiThread dismisses it when code 1 or 2 arrives.
        mLoadingDialog.show();
        util.requestPostByAsynewApi("login?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                /**获取登录信息，并跳转页面*/
                ResponeEntity entity = JSON.parseObject(respone, ResponeEntity.class);
                Log.i("login111", "onSuccess");
                // A flag of 1 passes the whole entity as code 1; any other flag sends only the
                // server message as code 2, which is shown as a toast.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(1);
                    message.obj = entity;
                    callBackUiThread(message);
                }else {
                    Message message = getHandler().obtainMessage(2);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(2);
                message.obj = respone;
                callBackUiThread(message);

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Code 213 leaves the dialog alone so that quickLogin can tell whether another request is
        // still running; every other code marks the end of a request.
        if (msg.what != 213) {
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 1:
                ResponeEntity entity = (ResponeEntity) msg.obj;
                Toast.makeText(LoginActivity.this, R.string.login_success,
                        Toast.LENGTH_SHORT).show();
                SharedpreferencesUtil.save("sessionId", entity.getData().getSession());
                SharedpreferencesUtil.save("userId",entity.getData().getUserId());
                // The password is stored only in the form returned by hashPassword, alongside the
                // session and user ids from the response.
                SharedpreferencesUtil.save("password",VerificationUtils.hashPassword(mPassWord.getText().toString()));
                String userId = SharedpreferencesUtil.get("userId", "");
                TextUtils.isEmpty(SharedpreferencesUtil.get(userId,""));

                Intent intent = new Intent(LoginActivity.this, MainActivity4.class);
                startActivity(intent);
                finish();
                break;
            // The WeChat path stores the session and user ids like code 1 but saves no password.
            case 214:
                ResponeEntity quickEntity = (ResponeEntity) msg.obj;
                Toast.makeText(LoginActivity.this, R.string.login_success,
                        Toast.LENGTH_SHORT).show();
                SharedpreferencesUtil.save("sessionId", quickEntity.getData().getSession());
                SharedpreferencesUtil.save("userId",quickEntity.getData().getUserId());

                Intent mainIntent = new Intent(LoginActivity.this, MainActivity4.class);
                startActivity(mainIntent);
                finish();
                break;
            // Code 2 comes from a failed request in either login path or a rejected password
            // login. Code 215 comes from a WeChat login whose flag is not 1, 1011 or 1013. Both
            // show the text carried in the message.
            case 2:
            case 215:
                if (mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LoginActivity.this, (String) msg.obj);
                break;
            case 213:
                String code = (String) msg.obj;
                quickLogin(code);
                break;
            // Flags 1011 and 1013 from quickLogin arrive here. The wxId, head URL and user name
            // from the response object go to WxRegisterActivity, and this screen stays open behind
            // it.
            case 216:
                ResponeEntity responeEntity = (ResponeEntity) msg.obj;
                Intent registerIntent = new Intent(LoginActivity.this, WxRegisterActivity.class);
                registerIntent.putExtra("wxId",responeEntity.getObj().getWxId());
                registerIntent.putExtra("headUrl",responeEntity.getObj().getHeadUrl());
                registerIntent.putExtra("userName",responeEntity.getObj().getUserName());
                startActivity(registerIntent);
                break;

            default:
                break;
        }
    }


    /**
     * The synchronized modifier and the dialog check together make a second code that arrives
     * during a pending request return without sending anything.
     */
    private synchronized void quickLogin(String code) {
        if (mLoadingDialog.isShowing()){
            return;
        }
        mLoadingDialog.show();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("appId",DifferConstans.APPID_S);
        util.requestPostByAsynewApi("login/quickLogin?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("quickLogin", "onSuccess");
                ResponeEntity entity = JSON.parseObject(respone, ResponeEntity.class);
                // Flag 1 logs in directly, 1011 and 1013 both become code 216, and any other flag
                // becomes 215 with the server message.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(214);
                    message.obj = entity;
                    callBackUiThread(message);
                }else if (1011 == entity.getFlag()){
                    Message message = getHandler().obtainMessage(216);
                    message.obj = entity;
                    callBackUiThread(message);
                }else if (1013 == entity.getFlag()) {//跳转绑定页面
                    Message message = getHandler().obtainMessage(216);
                    message.obj = entity;
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage(215);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(2);
                message.obj = respone;
                callBackUiThread(message);

            }
        });

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("BaseReq",  resp.openId + "---" + resp.transaction + "===" + resp.errCode + "==" + resp.errStr);
        // The code field is read from the SendAuth reply that answers the request sent by wxLogin.
        String code = ((SendAuth.Resp) resp).code;//即为所需的code
        Log.i("BaseReq", "LoginActivity onResp()");
        // Only ERR_OK posts an event; any other error code ends here after the log lines.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//若没有错误，则发送微信登录事件
            getString(R.string.Share_success);
            EventBus.getDefault().post(new WxLoginEvent(code));
        }
    }



    /**
     * 获取电话区域
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires both the 286 request code from the area picker and a "phoneArea" extra.
        // resultCode is not checked, and a missing extra leaves the previous area text in place.
        if(requestCode== 286 && data != null  && data.getExtras().get("phoneArea") !=null){
            phoneArea.setText(data.getExtras().get("phoneArea").toString());
        }
    }

    @Override
    public boolean enableSliding() {
        return false;
    }
}
