/*
 * Binds a WeChat identity (user name, head image URL and wxId, all read from the launching
 * intent's extras) to a phone number through quick registration. Each onResume loads a captcha
 * image tied to a fresh random string. The user types that image code to request an SMS code,
 * which starts a 60-second countdown on the get-code button, and then submits phone, SMS code and
 * area code with the WeChat data. Network callbacks turn each result into a Message whose what
 * value callBackUiThread switches on, after it first dismisses the loading dialog. The fields
 * randomString, sec and mLoadingDialog are shared between the request methods and that dispatcher.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.RegisterEntity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.PhoneAreaActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class WxRegisterActivity extends BaseActivity {

    private TitleView mTitleView;//标题栏
    private EditText mUserPhone,mUserCode;//用户名输入框
    private TextView mGetCode;//获取验证码
    private Button mSure;//创建账号
    private LoadingDialog mLoadingDialog;//加载框
    private CheckBox selectUnnorReveal;//用户协议
    private TextView conpyRightTv;//协议

    /**
     * Seconds left on the SMS countdown; message 7 lowers it once per second and resets it to 60
     * when the countdown ends, so each new SMS request starts from 60.
     */
    private int sec = 60;//定时用时
    private TextView phoneArea;
    private LinearLayout phoneAreaLl;
    private ImageView renovateIv;
    /**
     * Random string that the captcha image on screen was generated for; it changes only when a new
     * image arrives, so getCode1 always sends the string that matches the picture the user read.
     * It stays empty until the first image loads.
     */
    private String randomString="";
    private EditText editTextCode;
    private ImageView renovateRefresh;

    private TextView wxUserNameTv;
    private CircleImageView civ_personl;
    /**
     * 初始化加载框
     */
    private void initLoadDialog() {
        // Replaces mLoadingDialog with a new shown dialog; callBackUiThread dismisses whatever
        // instance the field holds when a result arrives.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_register);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the area picker closes, so the
        // image and randomString are renewed each time and an image code typed earlier no longer
        // matches.
        picValidateCode();//获取图形验证码接口拼接
    }

    private void initView() {
        phoneArea = findViewById(R.id.tv_phone_area);
        phoneAreaLl = findViewById(R.id.ll_phone_area);
        editTextCode = findViewById(R.id.editText_code);
        renovateIv = findViewById(R.id.iv_renovate);
        renovateRefresh = findViewById(R.id.iv_renovate_refresh);
        renovateRefresh.setOnClickListener(this);
        mTitleView = findViewById(R.id.title_register);
        mTitleView.setHead("绑定手机");
        mTitleView.setTitleListener(new OnTitleItemClickListener(){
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

        wxUserNameTv = findViewById(R.id.tv_user);
        civ_personl = findViewById(R.id.civ_personl);

        //创建同意条款CheckBox
        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        // A dialog exists from the start because quickRegist never calls initLoadDialog, yet
        // callBackUiThread dismisses mLoadingDialog unconditionally for its results.
        mLoadingDialog = new LoadingDialog(this);
        mUserPhone = findViewById(R.id.edit_username);//手机
        mUserCode = findViewById(R.id.edit_code);//验证码
        mGetCode = findViewById(R.id.tv_getcode);//获取验证码按钮
        conpyRightTv = findViewById(R.id.tv_copyright_statement);//“用户及隐私保护协议”
        mSure = findViewById(R.id.bt_sure);//注册
        mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        // The create button starts disabled with the pale background; the text watchers and the
        // checkbox click enable it only when phone and SMS code are both non-empty and the
        // agreement box is ticked.
        mSure.setEnabled(false);
        mSure.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        conpyRightTv.setOnClickListener(this);
        phoneAreaLl.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
        // The extras userName, headUrl and wxId are read here and again in quickRegist, so the
        // launching intent must carry them.
        wxUserNameTv.setText(getIntent().getExtras().get("userName").toString());
        if (SharedpreferencesUtil.get("usericon","").toString()!=null){
            ImageLoader.getInstance().displayImage(getIntent().getExtras().get("headUrl").toString(),  civ_personl, UniKongApp.getHiApp().getImageLoaderOption());
        }
        //用户名输入限制
        mUserPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Recomputes the button state on every edit of the phone field, using the same
                // three conditions as the SMS-code watcher and the checkbox handler.
                if(!s.toString().isEmpty() &&!TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()){
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                }else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }

                //去掉输入中的空格
                if(s.toString().contains(" ")){
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for(int i = 0; i < str.length; i++){
                        str1 += str[i];
                    }
                    mUserPhone.setText(str1);
                    mUserPhone.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()){

                }

            }
        });


        //验证码限制
        mUserCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(!s.toString().isEmpty() &&!TextUtils.isEmpty(mUserPhone.getText().toString()) && !TextUtils.isEmpty(mUserCode.getText().toString()) && selectUnnorReveal.isChecked()){
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                }else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }

                //去掉输入中的空格
                if(s.toString().contains(" ")){
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for(int i = 0; i < str.length; i++){
                        str1 += str[i];
                    }
                    mUserCode.setText(str1);
                    mUserCode.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()){

                }

            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        selectUnnorReveal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_sure://注册点击事件
                // Checks run in order: phone format for the selected area, then a non-empty SMS
                // code, then the agreement box; only when all pass is the registration sent.
                if(!VerificationUtils.checkPhoneNumber(mUserPhone.getText().toString().trim(),phoneArea.getText().toString())){
                    ToastUtil.show(this, R.string.phone_error);//手机号错误，请重新输入
                }else if (TextUtils.isEmpty(mUserCode.getText().toString())){
                    ToastUtil.show(this, R.string.code_null);
                }else if(!selectUnnorReveal.isChecked()){
                    ToastUtil.show(this,"需要勾选版权声明");
                }else{
                    quickRegist();
                }
                break;
            case R.id.iv_renovate_refresh:
                picValidateCode();
                break;
            case R.id.iv_select_unnor_reveal://勾选点击事件
                // The text watchers run only on text changes, so ticking or unticking the box must
                // recompute the button state here with the same conditions.
                if (selectUnnorReveal.isChecked()&&!TextUtils.isEmpty(mUserCode.getText().toString()) && !TextUtils.isEmpty(mUserPhone.getText().toString())) {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mSure.setClickable(true);
                    mSure.setEnabled(true);
                } else {
                    mSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                    mSure.setClickable(false);
                    mSure.setEnabled(false);
                }
                break;
            case R.id.tv_getcode://获取验证码点击事件
                getCode1();
                break;
            case R.id.tv_copyright_statement://跳转到协议页面
                Intent goUserProtocalIntent = new Intent(this, WebViewActivity.class);
                goUserProtocalIntent.putExtra("platform", "register");
                startActivity(goUserProtocalIntent);
                break;
            case R.id.ll_phone_area:
                Intent phoneAreaIntent = new Intent(this, PhoneAreaActivity.class);
                phoneAreaIntent.putExtra("type", "register");
                // Request code 286 is the one onActivityResult checks to read the chosen area
                // back.
                startActivityForResult(phoneAreaIntent, 286);
                break;
            default:
                break;
        }
    }

    /**
     * 获取图形验证码接口拼接
     */
    private void picValidateCode() {
        // A new random string is made for every image request but stored in randomString only
        // after the image decodes, so a failed request leaves the old pair intact.
        final String newRandomString = RegisterActivity.getRandomString(8);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params=new HashMap<>();
        params.put("randomStr",newRandomString);
        instans.requestGetByAsy("code?",params,new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(final Response okHttpRes) {
                ResponseBody responseBody = okHttpRes.body();
                try {
                    byte[] byteStream = responseBody.bytes();
                    // The response bytes are decoded into a Bitmap here, and the field and the
                    // image are then updated together in one runOnUiThread task so they never
                    // disagree.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(byteStream, 0, byteStream.length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            randomString = newRandomString;
                            renovateIv.setImageBitmap(bitmap);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the previous image stays shown, and randomStr keeps its value.
            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * 快速注册接口拼接
     */
    private void quickRegist() {
        String  phoneAreaTv = phoneArea.getText().toString();
        // Takes the text after the first '+', e.g. "+86" gives "86"; without a '+', indexOf
        // returns -1 and the whole text is used.
        String substring = phoneAreaTv.substring(phoneAreaTv.indexOf("+")+1, phoneAreaTv.length());
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params=new HashMap<>();
        params.put("telAreaCode",substring);
        params.put("appId",DifferConstans.APPID_S);
        params.put("checkCode",mUserCode.getText().toString());
        params.put("username",mUserPhone.getText().toString());//用户手机号
        params.put("nickName", getIntent().getExtras().get("userName").toString());
        params.put("headUrl",  getIntent().getExtras().get("headUrl").toString());
        params.put("wxId",  getIntent().getExtras().get("wxId").toString());
        // Flag 1 sends message 214 carrying the entity, any other flag sends 215 with the server
        // message, and a transport failure sends 2, which callBackUiThread has no case for, so
        // only the dialog dismissal happens.
        instans.requestPostByAsynewApi("login/quickRegist?",params,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String okHttpRes) {
                Log.i("quickRegist", "onSuccess");
                ResponeEntity entity = JSON.parseObject(okHttpRes, ResponeEntity.class);
                if(1==entity.getFlag()) {
                    Message message = getHandler().obtainMessage(214);
                    message.obj = entity;
                    callBackUiThread(message);
                }else {
                    Message message = getHandler().obtainMessage(215);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message message = getHandler().obtainMessage(2);
                message.obj = errorMsg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 获取验证码接口
     * 需先输入图形验证码
     */
    private void getCode1() {
        // An image code is required before any SMS request; the loading dialog is shown only after
        // this check passes.
        String imgCode=editTextCode.getText().toString().trim();
        if(TextUtils.isEmpty(imgCode)){
            ToastUtil.show(this,"请输入图片验证码");
        }else{
            initLoadDialog();
            String  phoneAreaTv = phoneArea.getText().toString();
            String substring = phoneAreaTv.substring(phoneAreaTv.indexOf("+")+1, phoneAreaTv.length());
            HashMap<String, String> params=new HashMap<>();
            params.put("appId",DifferConstans.APPID_S);
            params.put("code",imgCode);
            params.put("mobile",mUserPhone.getText().toString());
            // The server checks code against this random string, so it must be the one the
            // displayed image was issued for.
            params.put("randomStr",randomString);
            params.put("telAreaCode",substring);
            NetWorkUtil.instans().requestGetByAsy("sms/sendCode?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String okHttpRes) {
                    Log.i("getCode1", "UpdatePwActivity onSuccess()" + okHttpRes);
                    ResponeEntity entity = JSON.parseObject(okHttpRes, ResponeEntity.class);
                    if(1==entity.getFlag()) {
                        // Success goes through the handler as message 3; both kinds of failure
                        // call callBackUiThread directly with message 4 and the error text.
                        getHandler().sendEmptyMessage(3);
                    }else{
                        Message message = getHandler().obtainMessage(4);
                        message.obj = entity.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    Message message = getHandler().obtainMessage(4);
                    message.obj = errorMsg;
                    callBackUiThread(message);
                }
            });
        }


    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dismissing first means every result, success or failure, closes the loading dialog
        // before its case runs.
        mLoadingDialog.dismiss();
        switch (msg.what) {
            case 5://修改成功
                ToastUtil.show(this, R.string.update_success);
                // Message 5 carries a RegisterEntity whose login name and id are saved as phone,
                // session id and user name.
                RegisterEntity entity = (RegisterEntity) msg.obj;
                SharedpreferencesUtil.save("userphone",entity.getObj().getLoginName());
                SharedpreferencesUtil.save("sessionId",entity.getObj().getId());
                SharedpreferencesUtil.save("userName",entity.getObj().getLoginName());
                break;
            case 6://修改失败
                // Shows the server message when present, else the generic update-failure text.
                ToastUtil.show(this,(String)msg.obj!=null?(String)msg.obj:getResources().getString(R.string.update_fail));
                break;
            case 3://验证码生成成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.notice_sms);
                // Disables the get-code button and shows the starting value of sec, then schedules
                // the first message 7 one second later to drive the countdown.
                mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
                mGetCode.setEnabled(false);
                mGetCode.setText(getResources().getString(R.string.sec,sec));
                getHandler().sendEmptyMessageDelayed(7, 1000);
                break;
            case 4://验证码失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // A failed SMS request fetches a new captcha so the next attempt uses a fresh
                // image and random string.
                picValidateCode();//获取图形验证码接口拼接
                ToastUtil.show(this,(String)msg.obj!=null?(String)msg.obj:getResources().getString(R.string.sms_fail));
                break;
            case 7://时间计算
                // Each tick lowers sec by one and schedules the next tick. Counting from 60, the
                // tick that finds sec at 1 stops the chain, which is 59 decrements and about 60
                // seconds.
                if (sec>1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mGetCode.setText(getResources().getString(R.string.sec,sec));
                } else {
                    mGetCode.setText(R.string.get_code);
                    mGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee));
                    mGetCode.setEnabled(true);
                    sec = 60;
                }
                break;
            case 8:
                getCode1();
                break;
            case 214://快速创建账号接口
                ResponeEntity responeEntity= (ResponeEntity) msg.obj;
                Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
                // Stores session id and user id from the response; an intent extra named tag, if
                // present, sends the user to the person center instead of the main screen, and
                // this activity then closes.
                SharedpreferencesUtil.save("sessionId",responeEntity.getData().getSession());
                SharedpreferencesUtil.save("userId",responeEntity.getData().getUserId());
                if(getIntent().getExtras()!=null&&getIntent().getExtras().get("tag")!=null){
                    startActivity(new Intent(this, PersonCenterActivity.class));
                }else {
                    startActivity(new Intent(this, MainActivity4.class));
                }
                finish();
                break;
            case 215:
                // Shows the server's message for a quick registration that returned a flag other
                // than 1.
                ToastUtil.show(this,(String)msg.obj);
                break;
            case 10:
                // Opens the main screen and closes this activity.
                startActivity(new Intent(this, MainActivity4.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 286) {
            // The area label changes only when the picker returns a phoneArea extra; cancelling
            // keeps the previous area.
            if (data != null && data.getExtras().get("phoneArea") != null) {
                phoneArea.setText(data.getExtras().get("phoneArea").toString());
            }
        }
    }
}
