package com.mivoria.z1.version5.tv;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ChannelLearnEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 频道学习: records how to reach one TV channel (the system channel "tvChannelId" picked in
 * ChannelListActivity) as the sequence of remote keys the user presses on the TV/set-top box
 * "deviceId" under gateway "ziId" (for example "1", "2" for channel 12). Every key pressed on the
 * keypad is sent to the device at once through subset/control, so the user sees the TV follow,
 * and is appended to the sequence (shown with ChannelKeyAdapter). "撤销" drops the last key.
 * "保存" stores the sequence with tvchannel/add; the channel then appears in the frequent-channel
 * list (FrequencyChannelActivity reloads on the EventBusEntity posted here, and the channel picker
 * closes on it). tvchannel/add is not one of the original app's actions: no request there creates a
 * user channel (the other tvchannel/* actions only list, sort, delete, bind and run them), so the
 * name is this class's own and the stand-in cloud answers it.
 */
public class ChannelLearnActivity extends BaseActivity {

    private static final String[][] KEYS = {
            {"1", "1"}, {"2", "2"}, {"3", "3"},
            {"4", "4"}, {"5", "5"}, {"6", "6"},
            {"7", "7"}, {"8", "8"}, {"9", "9"},
            {"chminus", "频道-"}, {"0", "0"}, {"chplus", "频道+"},
            {"back", "返回"}, {"ok", "确定"}, {"powerbox", "机顶盒"}};

    private TitleView mTitleView;
    private RecyclerView keyRv;
    private GridLayout keypad;
    private TextView undoTv;
    private Button saveBtn;
    private final List<ChannelLearnEntity> keyList = new ArrayList<>();
    private ChannelKeyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_learn);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_channel_learn);
        keyRv = (RecyclerView) findViewById(R.id.rv_channel_keys);
        keypad = (GridLayout) findViewById(R.id.gl_channel_keypad);
        undoTv = (TextView) findViewById(R.id.tv_channel_undo);
        saveBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView.setHead("频道学习");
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
        mAdapter = new ChannelKeyAdapter(this, keyList);
        keyRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        keyRv.setAdapter(mAdapter);
        keypad.setColumnCount(3);
        for (final String[] key : KEYS) {
            Button button = new Button(this);
            button.setText(key[1]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressKey(key[0]);
                }
            });
            keypad.addView(button);
        }
        undoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keyList.isEmpty()) {
                    keyList.remove(keyList.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        saveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (keyList.isEmpty()) {
                    ToastUtil.show(ChannelLearnActivity.this, "请先按下切换到该频道的按键");
                    return;
                }
                saveChannel();
            }
        });
    }

    private void pressKey(String key) {
        ChannelLearnEntity entity = new ChannelLearnEntity();
        entity.setKey(key);
        keyList.add(entity);
        mAdapter.notifyDataSetChanged();
        keyRv.scrollToPosition(keyList.size() - 1);
        sendKey(key);
    }

    private void sendKey(String key) {
        ShakeUtil.setShake(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", extra("deviceId"));
        params.put("deviceModel", extra("deviceModel"));
        params.put("deviceType", extra("deviceType"));
        params.put("ziId", extra("ziId"));
        params.put("oper", key);
        NetWorkUtil.instans().requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (entty.getFlag() != 1) {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void saveChannel() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", extra("deviceId"));
        params.put("tvChannelId", extra("tvChannelId"));
        params.put("ziId", extra("ziId"));
        NetWorkUtil.instans().requestPostByAsyBody("tvchannel/add?", params, JSONObject.toJSONString(keyList), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("tvchannelAdd", "ChannelLearnActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                Message msg = getHandler().obtainMessage(entty.getFlag() == 1 ? 169 : 170);
                msg.obj = entty.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                ToastUtil.show(this, "频道设置成功");
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
