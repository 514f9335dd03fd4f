/*
 * Edits the user's nickname and saves it to the server. Input is limited to 20 characters, with a
 * remaining-characters counter and a save text highlighted only while the field is non-empty.
 * Saving posts the trimmed name to "userInfo/saveUserInfo?", parses the reply as a
 * NewRecordEntity, and turns it into message 10 or 11 for callBackUiThread. On success the name is
 * stored locally under "userName" and returned to the caller with result code 1006.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NewRecordEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 昵称
 * */
public class NickNameActivity extends BaseActivity {

    private TextView number;
    private EditText editText;

    private TitleView mTitle;
    private int numbers = 20;

    private String textcontent = "";

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture asks KeyboardUtil to hide the keyboard. The event is
        // always passed on afterwards, so views still get it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            KeyboardUtil.hideKeyboard(ev, getCurrentFocus(), this);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initView();
        initData();
    }

    private void initView() {
        this.number = (TextView) findViewById(R.id.number);
        this.editText = (EditText) findViewById(R.id.editText);
        editText.setHint(R.string.Enter_nickname);
        // The caller passes the current nickname as the "content" extra. It prefills the field
        // before the watcher is attached, so the prefill is not counted as an edit.
        editText.setText(getIntent().getStringExtra("content"));
        mTitle = (TitleView) findViewById(R.id.title_nickname);
        mTitle.setHead(R.string.nickname);
        mTitle.setHeadFuntionTxt(R.string.save);
        // Whitespace-only prefill counts as empty here, so the save text starts dimmed.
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
                saveUserInfo();
            }

            @Override
            public void onBack() {
                NickNameActivity.this.finish();
            }
        });
        // Records the prefilled text as the last valid content. initData and the watcher's
        // over-limit restore both rely on it.
        textcontent = editText.getText().toString();
    }

    private void initData() {
        numbers = 20;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        // Both branches give 20 minus the prefill length. For example, "Tom" shows "17".
        if(textcontent.length() == 0) {
            number.setText("20");
        }else {
            number.setText((20 - textcontent.length())+"");
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 监听编辑框
            int len = s.length();
            // An edit that makes the text longer than 20 characters is undone by restoring
            // textcontent with the cursor at its end. The restore fires this watcher again with a
            // valid length, which refreshes the counter.
            if(len > 20){
                ToastUtil.show(NickNameActivity.this, "超过20字符");
            }
            if (len <= 20) {
                number.setText((numbers - len) + "");
                textcontent = s.toString();
            } else {
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }
            // The save text is highlighted for any non-empty text, including spaces only.
            // saveUserInfo trims and rejects such a name.
            if(len != 0) {
                mTitle.setHeadFuntionTxtColor(true);
            }else {
                mTitle.setHeadFuntionTxtColor(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    private void saveUserInfo(){
        String name = this.editText.getText().toString().trim();
        // An empty name after trimming shows a toast and sends nothing.
        if(TextUtils.isEmpty(name)) {
            ToastUtil.show(NickNameActivity.this, R.string.nickname_null);
            return;
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("userName", name);
        instans.requestPostByAsynew("userInfo/saveUserInfo?", requestMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                NewRecordEntity loginEntity = JSON.parseObject(respone, NewRecordEntity.class);
                // A flag of 1 means success, and the reply's obj goes with message 10. Any other
                // flag sends the reply's msg as error text with message 11.
                if (1 == loginEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(10);
                    message.obj = loginEntity.getObj();
                    // The message comes from the handler but is handed straight to
                    // callBackUiThread, not queued through the handler.
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(11);
                    message.obj = loginEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure uses the same code 11 path as a rejected save, with the
                // failure text as the message.
                Message message1 = getHandler().obtainMessage(11);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 10:
                // The closing work is posted to the handler 10 ms later. It trims the field again,
                // stores it under "userName", and returns it to the caller as the "data" extra
                // with result code 1006.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NickNameActivity.this, PersonCenterActivity.class);
                        intent.putExtra("data", editText.getText().toString().trim());
                        SharedpreferencesUtil.save("userName",editText.getText().toString().trim());
                        setResult(1006,intent);
                        finish();
                    }
                }, 10);
                break;
            case 11:
                // msg.obj must be a String for this cast. The case falls through to default, which
                // only breaks.
                ToastUtil.show(NickNameActivity.this, (String) msg.obj);
            default:
                break;
        }
    }
}
