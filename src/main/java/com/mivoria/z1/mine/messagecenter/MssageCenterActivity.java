/*
 * Loads the account's message summary once from onCreate, turns it into at most one list row, and
 * shows either that row or the empty text. The network callback only builds the row list and sends
 * it as message 224 through the activity's handler. callBackUiThread then binds the list and, when
 * a row is shown, calls clearUnread, whose success sets the static MainActivity4.isRefreshMessage
 * flag. A failed load sends an empty list the same way, so both paths end in the same UI branch.
 */
package com.mivoria.z1.mine.messagecenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息 (message centre), opened from MessageActivity's system/store rows and PersonalActivity.
 * It shows what sysMsg/getUserMsgs (the message summary the app reads everywhere, entity
 * MessageAllEntity) reports for the account: the latest system message and how many are unread.
 * Showing them marks the messages read (msg/clearUnread) and has the main screen refresh its
 * message badge.
 */
public class MssageCenterActivity extends BaseActivity {

    private TitleView mTitleView;
    private ListView messageLv;
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        mTitleView = (TitleView) findViewById(R.id.title_message_center);
        messageLv = (ListView) findViewById(R.id.lv_system_message);
        emptyTv = (TextView) findViewById(R.id.tv_message_empty);
        mTitleView.setHead("系统消息");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        getLatestMessage();
    }

    private void getLatestMessage() {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/getUserMsgs?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getUserMsgs", "onSuccess: " + respone);
                List<String> rows = new ArrayList<>();
                MessageAllEntity entity = JSON.parseObject(respone, MessageAllEntity.class);
                // A row is made only when the parse gives flag 1 and a system message with
                // non-empty text; any other reply leaves rows empty, exactly like a failed
                // request.
                if (entity != null && entity.getFlag() == 1 && entity.getObj() != null && entity.getObj().getSysMsg() != null
                        && !TextUtils.isEmpty(entity.getObj().getSysMsg().getMsgInfo())) {
                    MessageAllEntity.ObjEntity.SysMsgBean sysMsg = entity.getObj().getSysMsg();
                    // The unread count is appended only when positive: text "Hi" with num 3
                    // becomes "Hi\n未读 3 条", two lines in one row, while num 0 shows just "Hi".
                    rows.add(sysMsg.getNum() > 0 ? sysMsg.getMsgInfo() + "\n未读 " + sysMsg.getNum() + " 条" : sysMsg.getMsgInfo());
                }
                Message msg = getHandler().obtainMessage(224);
                msg.obj = rows;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(224);
                // A failed request is shown as an empty list, so the empty text appears and
                // nothing is marked read.
                msg.obj = new ArrayList<String>();
                getHandler().sendMessage(msg);
            }
        });
    }

    private void clearUnread() {
        NetWorkUtil.instans().requestPostByAsynewApi("msg/clearUnread?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // Only a successful clear raises the flag; on failure nothing happens beyond the
                // log line.
                MainActivity4.isRefreshMessage = true;
            }

            @Override
            public void onFail(String message) {
                Log.i("clearUnread", "onFail " + message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        if (msg.what == 224) {
            List<String> rows = (List<String>) msg.obj;
            messageLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
            // The empty text and the list are exclusive: no rows show it, one row hides it.
            emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            // Clearing unread is tied to a message actually being shown, so an empty or failed
            // load never marks messages read.
            if (!rows.isEmpty()) {
                clearUnread();
            }
        }
    }
}
