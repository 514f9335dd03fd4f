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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 系统消息 (message centre), opened from MessageActivity's system/store rows and PersonalActivity.
 * It lists the user's system messages, newest first (sysMsg/list: title, content, createDate);
 * where the server offers no list, it shows the latest message that sysMsg/getUserMsgs reports.
 * Opening the centre marks the messages read (msg/clearUnread) and has the main screen refresh its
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
        getMessageList();
    }

    private void getMessageList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("pageNo", "1");
        params.put("pageSize", "50");
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("sysMsgList", "onSuccess: " + respone);
                List<String> rows = parseList(respone);
                if (rows == null) {
                    getLatestMessage();
                    return;
                }
                Message msg = getHandler().obtainMessage(224);
                msg.obj = rows;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String message) {
                getLatestMessage();
            }
        });
    }

    /**
     * Rows "title\ncontent\ntime" from a list reply; null when the reply carries no list.
     */
    static List<String> parseList(String respone) {
        try {
            JSONObject reply = JSON.parseObject(respone);
            if (reply == null || reply.getIntValue("flag") != 1) {
                return null;
            }
            JSONArray data = reply.getJSONArray("data");
            if (data == null && reply.get("obj") instanceof JSONArray) {
                data = reply.getJSONArray("obj");
            }
            if (data == null) {
                return null;
            }
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                String title = item.getString("title");
                String content = item.getString("content");
                if (TextUtils.isEmpty(content)) {
                    content = item.getString("msgInfo");
                }
                StringBuilder row = new StringBuilder();
                if (!TextUtils.isEmpty(title)) {
                    row.append(title).append('\n');
                }
                row.append(content == null ? "" : content);
                String time = formatTime(item.get("createDate"));
                if (!TextUtils.isEmpty(time)) {
                    row.append('\n').append(time);
                }
                rows.add(row.toString());
            }
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    static String formatTime(Object createDate) {
        if (createDate instanceof Number) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(((Number) createDate).longValue()));
        }
        return createDate == null ? "" : createDate.toString();
    }

    private void getLatestMessage() {
        HashMap<String, String> params = new HashMap<>();
        NetWorkUtil.instans().requestPostByAsynew("sysMsg/getUserMsgs?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                List<String> rows = new ArrayList<>();
                try {
                    JSONObject obj = JSON.parseObject(respone).getJSONObject("obj");
                    String info = obj == null || obj.getJSONObject("sysMsg") == null ? null : obj.getJSONObject("sysMsg").getString("msgInfo");
                    if (!TextUtils.isEmpty(info)) {
                        rows.add(info);
                    }
                } catch (Exception e) {
                    Log.i("getUserMsgs", "unreadable reply " + respone);
                }
                Message msg = getHandler().obtainMessage(224);
                msg.obj = rows;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(224);
                msg.obj = new ArrayList<String>();
                getHandler().sendMessage(msg);
            }
        });
    }

    private void clearUnread() {
        NetWorkUtil.instans().requestPostByAsynewApi("msg/clearUnread?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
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
            emptyTv.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            if (!rows.isEmpty()) {
                clearUnread();
            }
        }
    }
}
