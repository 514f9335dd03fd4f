/*
 * Lets the user pick how to verify their identity before changing their phone number, and shows
 * the stored phone number with its middle digits masked. onCreate builds the views, then initData
 * reads the number saved under "userphone" and passes it to setPhone for display. Each of the two
 * buttons opens PhoneCheckAndModifyActivity with a "tag" extra that names the chosen check.
 * callBackUiThread either finishes with result code 1006 or shows an error text.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/**
 * 修改手机（选方式）
 * */
public class ChangePhoneActivity extends BaseActivity {

    private TextView number;
    private Button bt_msg;
    private Button bt_pw;
    private TitleView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
        initData();
    }

    private void initView() {
        this.number = (TextView) findViewById(R.id.number);
        this.bt_msg = (Button) findViewById(R.id.bt_msg);
        this.bt_pw = (Button) findViewById(R.id.bt_pw);
        mTitle = (TitleView) findViewById(R.id.title_nickname);
        mTitle.setHead("选择身份验证方式");
        // The back item only closes this screen, and the two function items do nothing here.
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ChangePhoneActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // NoDoubleClickListener is used so a quick second tap does not open the check screen
        // twice.
        bt_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChangePhoneActivity.this, PhoneCheckAndModifyActivity.class);
                // PhoneCheckAndModifyActivity reads "msgCheck" or "pwCheck" from this extra to
                // know which kind of check to run.
                intent.putExtra("tag", "msgCheck");
                startActivity(intent);
            }
        });
        bt_pw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChangePhoneActivity.this, PhoneCheckAndModifyActivity.class);
                intent.putExtra("tag", "pwCheck");
                startActivity(intent);
            }
        });

    }

    private void initData() {
        // An empty string is the fallback, so when no phone number is stored, setPhone leaves the
        // label unchanged.
        String phone = SharedpreferencesUtil.get("userphone", "");
        setPhone(phone);
    }


    /**
     * Masks the characters at indices 3 to 6. For example, "12345678901" becomes "123****8901",
     * and a 7-character value "1234567" becomes "123****". Values that are empty or six characters
     * or fewer are not shown at all.
     */
    private void setPhone(String phone){
        if(!TextUtils.isEmpty(phone)&&phone.length()>6){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i< phone.length(); i++) {
                char a = phone.charAt(i);
                if(i>=3 && i<=6) {
                    sb.append('*');
                } else {
                    sb.append(a);
                }
            }
            number.setText("当前手机号码：" + sb.toString());
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Code 10 reports success. The caller receives result code 1006 and this screen
            // closes.
            case 10:
                setResult(1006, new Intent(this, PersonCenterActivity.class));
                finish();
                break;
            case 11:
                // msg.obj must be a String here, or the cast fails. After this case the code falls
                // through to default, which only breaks.
                ToastUtil.show(this, (String) msg.obj);
            default:
                break;
        }
    }
}
