/*
 * Lists the hardware channels of one TV device and lets the user open ChannelChangeBindActivity
 * for any of them. The device id comes from the launching intent's id extra. getTvChannelList
 * fetches the channels bound to hardware and hands the result to callBackUiThread, which sets up
 * the RecyclerView with a ChannelBindAdapter. The list is fetched on creation and again for each
 * EventBusEntity delivered to onEventMainThread.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.List;

public class ChannelBindActivity extends BaseActivity{
    private RecyclerView                 frequencyChannelRv;
    private TitleView                    mTitleView;
    private List<HouseEntity.DataBean>           dataList;
    private ChannelBindAdapter mAdapter;

    /**
     * Reloads the list for any EventBusEntity, without reading the event's contents.
     */
    public void onEventMainThread(EventBusEntity eventEntity) {
        getTvChannelList();//刷新列表数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_bind);
        initView();
    }

    private void initView() {
        frequencyChannelRv = findViewById(R.id.rv_channel_bind);
        mTitleView= findViewById(R.id.title_frequency_channel);
        mTitleView.setHead("频道设置");
        mTitleView.clearBackGroud();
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
        getTvChannelList();
    }

    /**
     * Code 303 carries the parsed HouseEntity and builds a new layout manager and adapter each
     * time it arrives; 304 and 170 carry a text shown as a toast.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case 303:
                HouseEntity homeEntity = (HouseEntity) msg.obj;
                dataList = homeEntity.getData();
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(ChannelBindActivity.this);
                frequencyChannelRv.setLayoutManager(layoutManager);
                 mAdapter = new ChannelBindAdapter(ChannelBindActivity.this, dataList,false);
                frequencyChannelRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The adapter reports positions 0 to 9, so position 2 becomes
                        // hardwareChannel "3". The launching intent must carry ziId, id and
                        // deviceModel extras, since toString on a missing one throws. nameTag and
                        // deviceType are passed empty.
                        Intent intent = new Intent(ChannelBindActivity.this,ChannelChangeBindActivity.class);
                        intent.putExtra("hardwareChannel",String.valueOf(position +1));
                        intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("nameTag","");
                        intent.putExtra("id",getIntent().getExtras().get("id").toString());
                        intent.putExtra("deviceModel",getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("deviceType","");
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder view, int position) {

                    }
                });
                break;
            case 304:
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * onlyHardwareBind=true limits the request to hardware-bound channels. Messages are taken from
     * the handler only to carry the code and object. They are passed to callBackUiThread directly
     * rather than posted, so they run on the thread that calls the callback.
     */
    private void getTvChannelList() {
        NetWorkUtil instans=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("id").toString());
        map.put("onlyHardwareBind","true");
        instans.requestGetByAsy("tvchannel/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getTvChannelList","onSuccess()"+respone);
                HouseEntity entity = JSON.parseObject(respone, HouseEntity.class);
                // A flag of 1 is success; otherwise the server's msg text goes to the toast branch
                // as code 304.
                if (1== entity.getFlag()){
                    Message message = getHandler().obtainMessage(303);
                    message.obj= entity;
                    callBackUiThread(message);
                }else {
                    Message message = getHandler().obtainMessage(304);
                    message.obj= entity.getMsg();
                    callBackUiThread(message);
                }
            }
            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(304);
                message.obj=respone;
                callBackUiThread(message);
            }
        });
    }
}
