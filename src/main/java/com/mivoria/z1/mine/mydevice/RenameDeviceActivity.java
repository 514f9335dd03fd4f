/*
 * Lets the user edit a device name of at most 20 characters and saves it to the server, then
 * returns the new name to the caller. The current name and device id arrive as extras; a counter
 * shows how many characters remain, and the colour of the title's save text follows whether the
 * field is empty. Save posts ziId and ziName to device/aiDevice/updateName, and the reply becomes
 * message 25 on success or 26 on failure, handled in callBackUiThread. On 25 the screen shows a
 * toast, waits one second, sets result 1001 with the name under data and finishes.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * Description :添加设备重命名设备
 */
public class RenameDeviceActivity extends BaseActivity {

    private EditText editText;
    private TextView number;
    private TitleView mTitle;
    private String ziId;
    private String name;
    /**
     * 总字数
     **/
    private int numbers = 20;
    /**
     * Last accepted text, never longer than 20 characters after an edit; the watcher puts it back
     * when an edit goes over the limit.
     */
    private String textcontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        // initView must run before initData, because initData reads the counter view and
        // textcontent that initView sets.
        initView();
        initData();
    }

    private void initView() {
        if (getIntent().getExtras() != null) {
            name = (String) getIntent().getExtras().get("name");
            ziId = (String) getIntent().getExtras().get("ziId");
        }

        number = (TextView) findViewById(R.id.number);
        editText = (EditText) findViewById(R.id.editText);
        editText.setHint(R.string.enter_name_device);
        // getStringExtra returns null when the extra is absent, and setText(null) leaves the field
        // empty.
        editText.setText(getIntent().getStringExtra("name"));
        mTitle = (TitleView) findViewById(R.id.title_nickname);
        mTitle.setHead(R.string.modify_device_name);
        mTitle.setHeadFuntionTxt(R.string.save);
        // The save text colour is set from the prefilled name so it matches before any typing.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mTitle.setHeadFuntionTxtColor(false);
        } else {
            mTitle.setHeadFuntionTxtColor(true);
        }
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                saveUserInfo();
            }
        });
        // textcontent starts as the prefilled name so the counter and the over-limit restore both
        // work from the initial text.
        textcontent = editText.getText().toString();
    }


    private void initData() {
        numbers = 20;
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        // Remaining count is 20 minus the current length; for example, a 7-character name shows
        // 13.
        number.setText((numbers - textcontent.length()) + "");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int len = s.length();

            // Only warns; the actual rejection of the edit happens in the else branch below.
            if (len > 20) {
                ToastUtil.show(RenameDeviceActivity.this, "超过20字符");
            }

            // Within the limit the counter updates and the text is remembered. Over it, for
            // example when a paste brings the length to 23, the last accepted text is put back and
            // the cursor is moved to its end.
            if (len <= 20) {
                number.setText((numbers - len) + "");
                textcontent = s.toString();
            } else {
                // This setText fires onTextChanged again with the restored text, which is within
                // the limit, so that nested pass refreshes the counter and stops.
                editText.setText(textcontent);
                editText.setSelection(textcontent.length());
            }

            if (len != 0) {
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }
        }

        @Override
        public void afterTextChanged(Editable p1) {

        }
    };


    /**
     * 修改设备名称
     */
    private void saveUserInfo() {
        // name is overwritten with the trimmed text, and the success path later returns this value
        // to the caller.
        name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, R.string.nickname_null);
            return;
        } else {
            NetWorkUtil util = NetWorkUtil.instans();
            HashMap<String, String> params = new HashMap<>();
            params.put("ziId", ziId);
            params.put("ziName", name);
            // The request is asynchronous. Both callbacks obtain a Message from the base handler
            // but call callBackUiThread directly instead of sending it, so the UI code runs on
            // whatever thread NetWorkUtil uses for its callbacks.
            util.requestPostByAsynewApi("device/aiDevice/updateName?", params,
                    new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            ModifyDeviceEntity obj = JSON.parseObject(response, ModifyDeviceEntity.class);
                            // A flag of 1 means the rename succeeded; any other flag sends the
                            // server's msg text as message 26.
                            if (1 == obj.getFlag()) {
                                Message message = getHandler().obtainMessage(25);
                                message.obj = obj;
                                callBackUiThread(message);
                            } else {
                                Message message = getHandler().obtainMessage(26);
                                message.obj = obj.getMsg();
                                callBackUiThread(message);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Request failures reuse message 26, carrying the failure text.
                            Message message = getHandler().obtainMessage(26);
                            message.obj = msg;
                            callBackUiThread(message);
                        }
                    }
            );
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 25: {
                final ModifyDeviceEntity obj = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this, "修改成功");
                // After 1000 ms the new name goes back under data with result code 1001; the
                // DeviceDetailActivity class in the Intent is not started, the Intent only carries
                // the result.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RenameDeviceActivity.this, DeviceDetailActivity.class);
                        intent.putExtra("data", name);
                        setResult(1001, intent);
                        finish();
                    }
                }, 1000);
                break;
            }
            case 26: {
                ToastUtil.show(this, (String) msg.obj);
                break;
            }
            default:
        }

    }

}
