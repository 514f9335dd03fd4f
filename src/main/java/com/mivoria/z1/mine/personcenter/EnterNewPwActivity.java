/*
 * Collects a new password twice, checks both entries, and reacts to the result of the change. The
 * title bar's function item runs the checks: both fields need at least six characters and must
 * match. Both text watchers share the same rule: the save text is highlighted only while both
 * fields are non-empty, and any typed spaces are removed. callBackUiThread handles code 5 for
 * success, which stores the new password value and closes the screen, and code 6 for failure,
 * which shows the message.
 */
package com.mivoria.z1.mine.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;

public class EnterNewPwActivity extends BaseActivity {
	private TitleView mTitleView;

	private EditText newPwEt;
	private EditText surePwEt;
	private String oldPw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_newpw);
		initView();
	}

	private void initView() {
		// The old password is passed in as the "oldPw" extra by ModifyPwActivity. It is read only
		// when that extra is present.
		if(getIntent().getExtras().get("oldPw") != null) {
			oldPw = getIntent().getExtras().get("oldPw").toString().trim();
		}
		newPwEt = findViewById(R.id.edit_new_pw);
		surePwEt = findViewById(R.id.edit_pw_sure);
		mTitleView = findViewById(R.id.title_input_pw);
		mTitleView.setHead(R.string.modify_password);
		mTitleView.setHeadFuntionTxt(R.string.save);
		// The save text starts dimmed because both fields are empty at first.
		mTitleView.setHeadFuntionTxtColor(false);
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onFunctionText() {
			}
			
			@Override
			public void onFunction() {
				// The checks run in a fixed order and stop at the first failure: the new field's
				// length, then the confirm field's length, then whether the two fields are equal.
				// For example, "abc" in either field gives the six-character error before equality
				// is checked.
				if(TextUtils.isEmpty(newPwEt.getText().toString()) || newPwEt.getText().toString().length()<6) {
					ToastUtil.show(EnterNewPwActivity.this, R.string.password_error_6);
					return;
				}
				if(TextUtils.isEmpty(surePwEt.getText().toString()) || surePwEt.getText().toString().length()<6) {
					ToastUtil.show(EnterNewPwActivity.this, R.string.password_error_6);
					return;
				}
				if(!newPwEt.getText().toString().equals(surePwEt.getText().toString())) {
					ToastUtil.show(EnterNewPwActivity.this, R.string.login_new_different);
					return;
				}
				modifyPw();
			}
			
			@Override
			public void onBack() {
				EnterNewPwActivity.this.finish();
			}
		});
		newPwEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both fields are checked, not only the one being edited, so the save text stays
				// dimmed until both hold text.
				if(TextUtils.isEmpty(newPwEt.getText()) || TextUtils.isEmpty(surePwEt.getText())) {
					mTitleView.setHeadFuntionTxtColor(false);
				}else {
					mTitleView.setHeadFuntionTxtColor(true);
				}
				//禁止输入空格
				if(s.toString().contains(" ")) {
					// Joins the pieces left after splitting on spaces, so "ab c" becomes "abc".
					// The setText call fires this watcher again, and that second pass finds no
					// space and stops. The cursor then goes back to where the change began.
					String[] str = s.toString().split(" ");
					String str1 = "";
					for(int i=0 ; i<str.length ;i++) {
						str1 += str[i];
					}
					newPwEt.setText(str1);
					newPwEt.setSelection(start);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().isEmpty()){
				}
			}
		});
		surePwEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the first field's watcher, so the save text depends on both fields
				// whichever one changes.
				if(TextUtils.isEmpty(newPwEt.getText()) || TextUtils.isEmpty(surePwEt.getText())) {
					mTitleView.setHeadFuntionTxtColor(false);
				}else {
					mTitleView.setHeadFuntionTxtColor(true);
				}
				//禁止输入空格
				if(s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String str1 = "";
					for(int i=0 ; i<str.length ;i++) {
						str1 += str[i];
					}
					surePwEt.setText(str1);
					surePwEt.setSelection(start);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().isEmpty()){
				}
			}
		});
	}

	@Override
	public void callBackUiThread(Message msg) {
		switch (msg.what) {
		case 5:
			ToastUtil.show(this, R.string.modify_success);
			// The new value is stored one second after the success toast and the screen then
			// closes. It is saved as VerificationUtils.hashPassword of the confirm field, which is
			// the same form ModifyPwActivity compares against.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedpreferencesUtil.save("password", VerificationUtils.hashPassword(surePwEt.getText().toString()));
					finish();
				}
			}, 1000);
			break;
		case 6:
			// A server message in msg.obj is shown when present. Otherwise the generic
			// update-failure string is used.
			if(msg.obj!=null){
				ToastUtil.show(this, (String) msg.obj);
			}else{
				ToastUtil.show(this, getResources().getString(R.string.update_fail));
			}
			break;
		default:
			break;
		}
	}

	private void modifyPw() {

	}
}
