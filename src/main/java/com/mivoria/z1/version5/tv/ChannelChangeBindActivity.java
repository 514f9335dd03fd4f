/*
 * Shows the channels already set up for one device and, when one is tapped, binds that channel to
 * the hardware channel passed in the intent. Both server calls follow the same pattern. The
 * network callback parses the JSON, puts the result in a Message from getHandler(), and passes it
 * straight to callBackUiThread, which switches on the message code. A list load fills dataList and
 * the adapter. A successful bind posts an EventBusEntity and finishes the screen. Any
 * EventBusEntity received here reloads the list.
 */
package com.mivoria.z1.version5.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ChannelChangeBindActivity extends BaseActivity {


    private RecyclerView frequencyChannelRv;
    private TitleView mTitleView;
    /**
     * Rows from the latest successful list response; the row click handler indexes into this list
     * by adapter position, so it must stay the same list the adapter was built with.
     */
    private List<HouseEntity.DataBean> dataList;
    private ChannelChangeBindAdapter mAdapter;


    /**
     * Every EventBusEntity, whatever its message text, triggers a fresh tvchannel/list request,
     * and the adapter is rebuilt when the response arrives.
     */
    public void onEventMainThread(EventBusEntity event) {
        getTvChannelList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_change_bind);
        initView();
    }

    private void initView() {
        frequencyChannelRv = (RecyclerView) findViewById(R.id.rv_channel_bind);
        mTitleView = (TitleView) findViewById(R.id.title_frequency_channel);
        mTitleView.setHead("快捷频道");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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
        // The first list load starts here, once the title bar is set up; the RecyclerView gets its
        // layout manager and adapter only when code 303 arrives.
        getTvChannelList();

    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes come from the network callbacks below: 303 and 304 are list success and failure,
        // 169 and 170 are bind success and failure.
        switch (msg.what) {
            case 303:
                // On each successful load, a new layout manager and a new adapter are created, so
                // a reload replaces the previous list entirely rather than updating it in place.
                dataList = ((HouseEntity) msg.obj).getData();
                //将recyclerview展示为列表样式
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(ChannelChangeBindActivity.this);
                frequencyChannelRv.setLayoutManager(layoutManager);
                mAdapter = new ChannelChangeBindAdapter(ChannelChangeBindActivity.this, dataList, false);
                frequencyChannelRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                    }

                    @Override
                    public void onClick(View v, final int position) {
                        // The tapped row's server id becomes userChannelId; for example, tapping
                        // position 2 binds dataList.get(2).getId(), sent as a string.
                        tvchannelBind(String.valueOf(dataList.get(position).getId()));
                    }
                });
                break;
            case 304:
            // Both failure codes expect msg.obj to be a String, either the server's msg field or
            // the onFail error text.
            case 170:
                ToastUtil.show(ChannelChangeBindActivity.this, (String) msg.obj);

                break;
            case 169:
                // Other screens' onEventMainThread(EventBusEntity) handlers react to this post;
                // ChannelListActivity, for instance, finishes on it. This screen then closes as
                // well.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            default:
                break;
        }
    }

    //无线遥控频道绑定电视频道(v5)
    private void tvchannelBind(String ziId) {
        NetWorkUtil netWork = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The intent must carry a hardwareChannel extra; if it is missing, get returns null and
        // toString throws a NullPointerException when the row is tapped.
        String hardwareChannel = getIntent().getExtras().get("hardwareChannel").toString();
        params.put("hardwareChannel", hardwareChannel);
        params.put("userChannelId", ziId);
        // Sends hardwareChannel and userChannelId to tvchannel/bind with an empty JSON object as
        // the body string.
        netWork.requestPostByAsyBody("tvchannel/bind?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("tvchannelBind", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // Only a flag of 1 counts as success; any other flag shows the server's msg text
                // through code 170.
                if (1 == baseVersion5Entity.getFlag()) {
                    // The handler only supplies the Message object here; the message is handed
                    // directly to callBackUiThread on the callback's thread and is not sent
                    // through the handler.
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String e) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = e;
                callBackUiThread(msg);
            }
        });


    }

    //查询设备的频道列表
    private void getTvChannelList() {

        NetWorkUtil netWork = NetWorkUtil.instans();
        HashMap<String, String> header = new HashMap<String, String>();
        // The device id comes from the intent's id extra and is sent as a deviceId header. A
        // missing extra throws before any request is made.
        String deviceId = getIntent().getExtras().get("id").toString();
        header.put("deviceId", deviceId);
        netWork.requestGetByAsy("tvchannel/list?", header, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getTvChannelList", "onSuccess()" + result);
                HouseEntity houseEntity = JSON.parseObject(result, HouseEntity.class);
                if (1 == houseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(303);
                    msg.obj = houseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(304);
                    msg.obj = houseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String e) {
                Message msg = getHandler().obtainMessage(304);
                msg.obj = e;
                callBackUiThread(msg);
            }
        });

    }
}
