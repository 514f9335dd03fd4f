/*
 * Lets the user cancel their account, either by handing off to PhoneCheckAndModifyActivity for an
 * SMS check or by confirming in a dialog and then posting straight to the user/delete endpoint.
 * The network callback turns the reply into handler messages and passes them to callBackUiThread.
 * Message 169 means the server returned flag 1, and 170 covers any other flag as well as a
 * transport failure. On success the stored session, token, password and background values are
 * blanked and the Netty context is closed. After one second the login screen opens. The stored
 * phone number is shown with its middle digits masked.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

public class UserDeleteActivity extends BaseActivity {

    /**
     * Label for the masked phone number; setPhone writes to it only when the stored number is
     * longer than six characters.
     */
    private TextView number;
    private Button bt_msg;
    private Button bt_pw;
    private TitleView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_delete);
        // initView must run before initData, because initData goes through setPhone, which writes
        // to the number view found in initView.
        initView();
        initData();
    }

    private void initView() {
        number = findViewById(R.id.number);
        bt_msg = findViewById(R.id.bt_msg);
        bt_pw = findViewById(R.id.bt_pw);
        mTitle = this.findViewById(R.id.title_nickname);
        mTitle.setHead("注销帐号");
        mTitle.setTitleListener(new OnTitleItemClickListener() {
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

        // The SMS path only starts PhoneCheckAndModifyActivity with tag "msgCheck"; this activity
        // does not delete anything on that path.
        bt_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(UserDeleteActivity.this, PhoneCheckAndModifyActivity.class);
                intent.putExtra("tag", "msgCheck");
                startActivity(intent);
            }
        });

        bt_pw.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only callback position 1 is taken as confirmation and triggers userDelete; any
                // other position leaves the account untouched.
                ConfirmDialog dialog = new ConfirmDialog(UserDeleteActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            userDelete();
                        }
                    }
                });
                dialog.setContent("确定是否注销帐号");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // Not cancelable, so the user has to answer through the dialog's own buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    // 注销帐号
    private void userDelete(){
        // The request carries an empty parameter map and an empty JSON object as its body.
        Map<String,String> keyValues = new HashMap<>();
        String url = "user/delete?";
        NetWorkUtil.instans().requestPostByAsyBody(url, keyValues, "{}",new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("tvchannelDel","ShareDeviceActivity onSuccess()"+respone);
                // The reply is parsed with fastjson. On flag 1 the whole entity rides on message
                // 169; on any other flag only the server's msg text rides on 170.
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if(1 == entity.getFlag()){
                    Message message = getHandler().obtainMessage(169);
                    message.obj = entity;
                    callBackUiThread(message);
                }else{
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure reuses message 170, so it reaches the same toast as a
                // refusal from the server.
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    private void initData() {
        // Falls back to an empty string when nothing is stored; setPhone then leaves the label as
        // the layout defines it.
        String userPhone = SharedpreferencesUtil.get("userphone","");
        setPhone(userPhone);
    }

    private void setPhone(String pNumber) {
        if (!TextUtils.isEmpty(pNumber)) {
            // Masks indices 3 to 6. For example, "13812345678" becomes "138****5678", and a
            // 7-character "1234567" becomes "123****". Numbers of six or fewer characters are not
            // shown at all.
            if (pNumber.length() > 6) {
                StringBuilder newStr = new StringBuilder();
                for (int i = 0; i < pNumber.length(); i++) {
                    char oneChar = pNumber.charAt(i);
                    if (i >= 3 && i <= 6) {
                        newStr.append('*');
                    } else {
                        newStr.append(oneChar);
                    }
                }
                number.setText("将" + newStr.toString() + "所绑定的帐号注销");
            }
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 11:
            // Codes 11 and 170 both expect a String in obj, which is shown as a toast.
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 169:
                ToastUtil.show(this, "注销成功");
                // Stored credentials are cleared by overwriting them with empty strings before the
                // Netty context is closed.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                SharedpreferencesUtil.save("password", "");
                SharedpreferencesUtil.save("mainBgUrl", "");
                NettyHandlerUtil.closeCtx();
                // The one-second delay keeps the success toast on screen before leaving. CLEAR_TOP
                // removes any activities above an existing LoginActivity in the task.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(UserDeleteActivity.this, LoginActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 1000);
                break;
            case 10:
                // Returns result code 1006 with an intent naming PersonCenterActivity, then closes
                // this screen.
                setResult(1006,new Intent(UserDeleteActivity.this, PersonCenterActivity.class));
                finish();
                break;
        }
    }
}
