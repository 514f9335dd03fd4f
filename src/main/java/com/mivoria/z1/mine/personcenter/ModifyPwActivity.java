/*
 * First step of changing the password: checks the entered current password against the stored
 * value before moving on. Input is limited to 20 characters, a counter shows how many remain, and
 * spaces are removed. When the function item is pressed, the input is passed through
 * VerificationUtils.hashPassword and compared with the "password" entry in shared preferences. A
 * match opens EnterNewPwActivity with the plain old password as "oldPw" and closes this screen.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.view.TitleView;

/**
 * 修改密码
 * */
public class ModifyPwActivity extends BaseActivity {

	private TextView number;
	private EditText editText;

	private TitleView mTitle;
	/**
	 * Maximum length of the input. The counter shows this minus the current length.
	 */
	private int numbers = 20;

	/**
	 * The last text that was within the limit. The watcher restores it when an edit goes past 20
	 * characters.
	 */
	private String textcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
		initData();
	}

	private void initView() {
		this.number = (TextView) findViewById(R.id.number_modifypw);
		this.editText = (EditText) findViewById(R.id.editText_modifypw);
		editText.setText(getIntent().getStringExtra("content"));
		mTitle = (TitleView) findViewById(R.id.title_modifypw);
		mTitle.setHead(R.string.modify_password);
		mTitle.setHeadFuntionTxt(R.string.next);
		// The next text is highlighted at once if the "content" extra filled the field with
		// non-whitespace text.
		if(TextUtils.isEmpty(editText.getText().toString().trim())) {
			mTitle.setHeadFuntionTxtColor(false);
		}else {
			mTitle.setHeadFuntionTxtColor(true);
		}
		mTitle.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onFunctionText() {
				
			}
			
			@Override
			public void onFunction() {
				if(TextUtils.isEmpty(editText.getText().toString())){
					ToastUtil.show(ModifyPwActivity.this, "密码不能为空");
					return;
				}
				// Only the VerificationUtils.hashPassword result is compared, so the stored
				// "password" value must be in that same form, as EnterNewPwActivity saves it.
				if(VerificationUtils.hashPassword(editText.getText().toString()).equals(SharedpreferencesUtil.get("password", ""))) {
					Intent intent = new Intent(new Intent(ModifyPwActivity.this, EnterNewPwActivity.class));
					intent.putExtra("oldPw", editText.getText().toString().trim());
					startActivity(intent);
					finish();
				}else {
					// The length check runs only after a mismatch. So a short input gets the
					// six-character message, and a longer one gets the wrong-old-password message.
					if(editText.getText().toString().length()<6) {
						ToastUtil.show(ModifyPwActivity.this, R.string.password_error_6);
						return;
					}
					ToastUtil.show(ModifyPwActivity.this, R .string.old_pw_wrong);
				}
			}
			
			@Override
			public void onBack() {
				ModifyPwActivity.this.finish();
			}
		});
		textcontent = editText.getText().toString();
	}

	private void initData() {
		numbers = 20;
		// The watcher is attached after initView has set any prefilled text, so that text does not
		// fire it. The counter is computed directly below instead. For example, 5 prefilled
		// characters show "15".
		editText.addTextChangedListener(textWatcher);
		number.setVisibility(View.VISIBLE);
		number.setText((numbers - editText.getText().length()) + "");
	}

	/**
	 * 监听编辑框
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int len = s.length();
			// Going past 20 shows a toast and puts back textcontent. That setText fires the
			// watcher again with a length within the limit, which updates the counter.
			if(len > 20){
				ToastUtil.show(ModifyPwActivity.this.getApplicationContext(), "超过20字符");
			}
			if (len <= 20) {
				number.setText((numbers - len) + "");
				textcontent = s.toString();
			} else {
				editText.setText(textcontent);
				editText.setSelection(textcontent.length());
			}
			if(len != 0) {
				mTitle.setHeadFuntionTxtColor(true);
			}else {
				mTitle.setHeadFuntionTxtColor(false);
			}
			// 禁止输入空格
			if (s.toString().contains(" ")) {
				// Removes every space by joining the pieces around them, so "a b" becomes "ab".
				// The cursor returns to where the edit started, and the setText call fires the
				// watcher once more without spaces.
				String[] str = s.toString().split(" ");
				String str1 = "";
				for (int i = 0; i < str.length; i++) {
					str1 += str[i];
				}
				editText.setText(str1);
				editText.setSelection(start);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) { }
	};


	@Override
	public void callBackUiThread(Message msg) { }
}
