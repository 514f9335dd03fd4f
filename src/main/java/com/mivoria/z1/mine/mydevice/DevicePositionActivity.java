/*
 * Lets the user name where a device sits, using an edit box limited to 20 characters, a label
 * counting the characters left, and eight preset buttons that each fill the box with a fixed
 * string. The intent extras "name" and "ziId" seed the state. initView must run before initData,
 * because initData uses the views initView finds. A TextWatcher keeps textcontent as the last text
 * within the limit and puts it back whenever an edit goes past the limit, while callBackUiThread
 * toasts replies for codes 25 and 26 and, after 25, returns to the caller a second later.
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

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

public class DevicePositionActivity extends BaseActivity {

    private TitleView mTitle;
    private EditText editText;
    private TextView number;
    private StateButton homeSb,hostSb;
    private StateButton bedSb,kitchenSb;
    private StateButton companySb,workSb;
    private StateButton meetingSb,teaSb;
    private String name,ziId;
    /**
     * Character limit behind the remaining count; initData sets it to 20 again before the first
     * count is shown.
     */
    private int numbers = 20;
    /**
     * Last text accepted within the limit; an over-long edit is replaced by it, and initView seeds
     * it with the starting text so the first revert restores the intent's name rather than an
     * empty box.
     */
    private String textcontent = "";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: five characters show "15". A 21st character toasts and puts back
            // textcontent with the cursor at its end; that setText runs this method again with the
            // old length, so the count and textcontent are refreshed by the nested call.
            int len = s.length();
            if (len > 20) {
                ToastUtil.show(getApplicationContext(),"超过20字符");
            }
            if (len <= 20) {
                number.setText(numbers - len + "");
                textcontent = s.toString();
            }else {
                //超出时恢复为之前的内容
                editText.setText(textcontent);
                //设置光标到末尾
                editText.setSelection(textcontent.length());
            }
            // The title's function text is highlighted whenever the box holds any character;
            // unlike the start-up check in initView, spaces alone count here.
            if (len != 0){
                mTitle.setHeadFuntionTxtColor(true);
            } else {
                mTitle.setHeadFuntionTxtColor(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_position);
        initView();
        initData();
    }

    private void initData() {
        numbers = 20;
        // The watcher is attached after initView has put the intent's name in the box, so that
        // starting text is not length-checked, and the next line computes the first count
        // directly; a 6-character name shows "14".
        editText.addTextChangedListener(textWatcher);
        number.setVisibility(View.VISIBLE);
        number.setText(numbers - editText.getText().length() + "");
    }

    private void initView() {
        // Extras may be absent, leaving name and ziId null; the casts assume String values.
        if (getIntent().getExtras() != null) {
            name = (String) getIntent().getExtras().get("name");
            ziId = (String) getIntent().getExtras().get("ziId");
        }

        number = findViewById(R.id.number);
        editText = findViewById(R.id.editText);
        homeSb = findViewById(R.id.sb_home);
        hostSb = findViewById(R.id.sb_host);
        bedSb = findViewById(R.id.sb_bedroom);
        kitchenSb = findViewById(R.id.sb_kitchen);
        companySb = findViewById(R.id.sb_company);
        workSb = findViewById(R.id.sb_work);
        meetingSb = findViewById(R.id.sb_meeting);
        teaSb = findViewById(R.id.sb_tea);

        editText.setText(getIntent().getStringExtra("name"));

        mTitle = findViewById(R.id.title_device_position);
        mTitle.setHead(R.string.device_position);
        mTitle.setHeadFuntionTxt(R.string.save);
        // The watcher is not attached yet, so the starting colour is set here from the trimmed
        // text.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            mTitle.setHeadFuntionTxtColor(false);
        } else {
            mTitle.setHeadFuntionTxtColor(true);
        }
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                saveUserInfo();
            }

            @Override
            public void onFunctionText() {

            }
        });
        textcontent = editText.getText().toString();

        // Every preset button reports to onClick below, which picks the string by view id.
        homeSb.setOnClickListener(this);
        hostSb.setOnClickListener(this);
        bedSb.setOnClickListener(this);
        kitchenSb.setOnClickListener(this);
        companySb.setOnClickListener(this);
        meetingSb.setOnClickListener(this);
        teaSb.setOnClickListener(this);
        workSb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each preset replaces the whole box text; since the watcher is attached by then, the
        // count, textcontent and title colour follow the new text.
        int id = v.getId();
        switch (id){
            case R.id.sb_home:
                editText.setText(R.string.my_home);
                break;
            case R.id.sb_host:
                editText.setText(R.string.host_room);
                break;
            case R.id.sb_bedroom:
                editText.setText(R.string.bedroom);
                break;
            case R.id.sb_kitchen:
                editText.setText(R.string.kitchen);
                break;
            case R.id.sb_company:
                editText.setText(R.string.company);
                break;
            case R.id.sb_meeting:
                editText.setText(R.string.meeting_home);
                break;
            case R.id.sb_tea:
                editText.setText(R.string.tea_home);
                break;
            case R.id.sb_work:
                editText.setText(R.string.work_home);
                break;
        }
    }

    private void saveUserInfo() {
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Code 25 carries a ModifyDeviceEntity whose message is toasted; code 26 carries a plain
        // String.
        switch (msg.what) {
            case 25:
                ModifyDeviceEntity modifyDeviceInfoEntity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this,modifyDeviceInfoEntity.getMsg());
                // Closing waits 1000 ms, leaving the toast on screen before the activity finishes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DevicePositionActivity.this, DeviceDetailActivity.class);
                        // The result carries the name that came in with the intent under "data",
                        // not the edited text, with result code 1002.
                        intent.putExtra("data", name);
                        setResult(1002, intent);
                        finish();
                    }
                }, 1000);
                break;
            case 26:
                ToastUtil.show(this,(String) msg.obj);
                break;
        }
    }
}
