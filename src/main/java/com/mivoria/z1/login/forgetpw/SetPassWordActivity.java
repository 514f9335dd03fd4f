/*
 * Lets the user set a new password after a reset code was checked, then either returns to the
 * login screen or logs straight in with the new password. Both password fields strip spaces as
 * they are typed and turn the confirm button on only while both are non-empty. A click checks the
 * input, then posts the reset request using the phone, area code and code from the intent extras.
 * Network results come back as handler messages to callBackUiThread, which on reset success waits
 * one second and then picks logout or login().
 */
package com.mivoria.z1.login.forgetpw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SetPassWordActivity extends BaseActivity {
	/**
	 * Message codes for callBackUiThread: 1 and 2 come from login(), 5 and 6 from findbackPw().
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private static final int RESET_SUCCESS = 5;
	private static final int RESET_FAIL = 6;
	private static final String TAG = "UPdatePw";
	private TitleView mTitleView;
	private EditText mUserPass, mUserPassTwice;
	private Button bt_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		initView();
		initListener();
	}

	private void initView() {
		mUserPass = (EditText) findViewById(R.id.edit_userpass);
		mUserPassTwice = (EditText) findViewById(R.id.edit_pw_twice);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		// The button starts with the same drawable the watchers use for the "not ready" state.
		bt_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
		mTitleView = (TitleView) findViewById(R.id.title_set_pw);
		mTitleView.setHead(R.string.set_pw);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {

			}

			@Override
			public void onBack() {
				SetPassWordActivity.this.finish();
			}
		});
	}

	private void initListener() {
		bt_sure.setOnClickListener(this);
		mUserPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each watcher checks both fields, so the button reflects the pair whichever one
				// changed.
				if (!TextUtils.isEmpty(mUserPass.getText())
						&& !TextUtils.isEmpty(mUserPassTwice.getText())) {
					bt_sure.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_round_398dee));
					bt_sure.setEnabled(true);
				} else {
					bt_sure.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_round_9cc6f6));
					bt_sure.setEnabled(false);
				}
				// Removes every space, e.g. "ab c" splits to ["ab","c"] and becomes "abc"; the
				// setText call runs this watcher again, but the new text has no space, so it does
				// not repeat. Text before start is already space-free, so the new length is at
				// least start and setSelection(start) stays in range.
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String withoutSpaces = "";
					for (int i = 0; i < str.length; i++) {
						withoutSpaces += str[i];
					}
					mUserPass.setText(withoutSpaces);
					mUserPass.setSelection(start);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {


				}

			}
		});
		mUserPassTwice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!TextUtils.isEmpty(mUserPassTwice.getText())
						&& !TextUtils.isEmpty(mUserPass.getText())) {
					bt_sure.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_round_398dee));
					bt_sure.setEnabled(true);
				} else {
					bt_sure.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_round_9cc6f6));
					bt_sure.setEnabled(false);
				}
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String withoutSpaces = "";
					for (int i = 0; i < str.length; i++) {
						withoutSpaces += str[i];
					}
					mUserPassTwice.setText(withoutSpaces);
					mUserPassTwice.setSelection(start);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks run in order (first field length, second field length, then equality), and the
		// first failure shows a toast and stops before any request is sent.
		if (v.getId() == R.id.bt_sure) {
			if (TextUtils.isEmpty(mUserPass.getText().toString()) || mUserPass.getText().toString().length() < 6) {
				ToastUtil.show(SetPassWordActivity.this, R.string.password_error_6);
				return;
			}
			if (TextUtils.isEmpty(mUserPassTwice.getText().toString()) || mUserPassTwice.getText().toString().length() < 6) {
				ToastUtil.show(SetPassWordActivity.this, R.string.password_error_6);
				return;
			}
			if (!mUserPass.getText().toString().equals(mUserPassTwice.getText().toString())) {
				ToastUtil.show(SetPassWordActivity.this, R.string.login_new_different);
				return;
			}
			findbackPw();
		}
	}

	private void findbackPw() {
		// The "phoneArea" extra must be present; phone and code are optional and are sent only
		// when a code exists.
		String phoneArea = getIntent().getExtras().get("phoneArea").toString();
		String phoneNum = getIntent().getExtras().get("mUserPhone") != null ? getIntent().getExtras().get("mUserPhone").toString() : null;
		String mUserCode = getIntent().getExtras().get("mUserCode") != null ? getIntent().getExtras().get("mUserCode").toString() : null;
		HashMap<String, String> param = new HashMap<>();
		if (mUserCode != null && mUserCode != null) {
			param.put("checkCode", mUserCode);
			param.put("username", phoneNum);
		}
		param.put("appId", DifferConstans.APPID_S);
		param.put("newPassword", mUserPass.getText().toString());
		// Keeps what follows "+", so "+86" becomes "86"; with no "+", indexOf gives -1 and the
		// whole string is kept.
		param.put("telAreaCode", phoneArea.substring(phoneArea.indexOf("+") + 1, phoneArea.length()));
		param.put("userType", "3");

		// A flag of 1 in the parsed reply posts RESET_SUCCESS; any other flag, or a failed
		// request, produces RESET_FAIL carrying the server message or failure text.
		NetWorkUtil.instans().requestPostByAsynewApi("login/forgetPwd?", param, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "onSuccess: " + result);
				SimpleEntty bean = JSON.parseObject(result, SimpleEntty.class);
				if (1 == bean.getFlag()) {
					getHandler().sendEmptyMessage(RESET_SUCCESS);
				} else {
					Message msg = getHandler().obtainMessage(RESET_FAIL);
					msg.obj = bean.getMsg();
					callBackUiThread(msg);
				}
			}

			@Override
			public void onFail(String result) {
				Message msg = getHandler().obtainMessage(RESET_FAIL);
				msg.obj = result;
				callBackUiThread(msg);
			}
		});
	}

	/**
	 * Logs in with the password just set, reading it from the second field, which matched the
	 * first at click time; this needs the "mUserPhone" extra.
	 */
	private void login() {

		String mPhoneNumber = getIntent().getExtras().get("mUserPhone").toString();
		String phoneArea = getIntent().getExtras().get("phoneArea").toString();
		String mPassword = mUserPassTwice.getText().toString().trim();
		NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
		HashMap<String, String> param = new HashMap<>();
		param.put("appId", DifferConstans.APPID_S);
		param.put("mobile", mPhoneNumber);
		param.put("password", mPassword);
		//截取的手机号区号只要后面的，例如+86,则传给后台86
		param.put("telAreaCode", phoneArea.substring(phoneArea.indexOf("+") + 1, phoneArea.length()));
		param.put("mobileLogin", "true");
		param.put("clientType","1");

		// On flag 1 the whole parsed response goes to LOGIN_SUCCESS so the session data can be
		// stored; otherwise LOGIN_FAIL gets the message.
		mNetWorkUtil.requestPostByAsynewApi("login?", param, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				ResponeEntity bean = JSON.parseObject(result, ResponeEntity.class);
				// the response carries the session, so it is not logged
				Log.i("login111", "onSuccess");
				if (bean.getFlag() == 1) {
					Message msg = getHandler().obtainMessage(LOGIN_SUCCESS);
					msg.obj = bean;
					callBackUiThread(msg);
				} else {
					Message msg = getHandler().obtainMessage(LOGIN_FAIL);
					msg.obj = bean.getMsg();
					callBackUiThread(msg);
				}

			}

			@Override
			public void onFail(String result) {
				Message msg = getHandler().obtainMessage(LOGIN_FAIL);
				msg.obj = result;
				callBackUiThread(msg);

			}
		});

	}


	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
			case LOGIN_SUCCESS:
				ResponeEntity bean = (ResponeEntity) msg.obj;
				// Saves the session, user id, phone and the hashPassword result of the new
				// password before opening the main screen and closing this one.
				SharedpreferencesUtil.save("sessionId",bean.getData().getSession());
				SharedpreferencesUtil.save("userId",bean.getData().getUserId());
				SharedpreferencesUtil.save("userphone",getIntent().getExtras().get("mUserPhone").toString());
				SharedpreferencesUtil.save("password",VerificationUtils.hashPassword(mUserPass.getText().toString()));
				startActivity(new Intent(this, MainActivity4.class));
				finish();
				break;
			case LOGIN_FAIL:
				ToastUtil.show(this, (String) msg.obj);
				break;
			case RESET_SUCCESS:
				ToastUtil.show(this, R.string.modify_success);
				// Waits 1000 ms after the success toast before leaving the screen.
				mUserPass.postDelayed(new Runnable() {
					@Override
					public void run() {
						// When opened with tag "PersonCenterActivity", the stored session, token,
						// password and background URL are blanked and the connection is closed, so
						// the user must sign in again; any other caller logs in automatically.
						if (getIntent().getExtras().get("tag") != null && getIntent().getExtras().get("tag").equals("PersonCenterActivity")) {
							SharedpreferencesUtil.save("sessionId","");
							SharedpreferencesUtil.save("tokenId","");
							SharedpreferencesUtil.save("password","");
							SharedpreferencesUtil.save("mainBgUrl","");
							NettyHandlerUtil.closeCtx();
							Intent intent = new Intent(SetPassWordActivity.this, LoginActivity.class);
							// With CLEAR_TOP, if a LoginActivity is already in the task, the
							// activities above it are removed instead of stacking a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						else{
							login();
						}
					}
				}, 1000);
				break;
			case RESET_FAIL:
				// Falls back to the generic update_fail text when the message carries no string.
				ToastUtil.show(this, (String) msg.obj != null ? (String) msg.obj : getResources().getString(R.string.update_fail));
				break;
			default:
				break;
		}
	}
}
