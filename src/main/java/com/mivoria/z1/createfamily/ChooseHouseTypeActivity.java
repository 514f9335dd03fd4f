/*
 * Lets the user pick a house type from a server list before moving on to room setup. initView
 * wires the title bar and calls getHousetypeList, whose callback passes code 303 with the parsed
 * list, or 304 with an error text, to callBackUiThread. On 303 a two-column grid is built. Tapping
 * an item records nowPosition, highlights it through the adapter and enables the next button. The
 * next button starts ChooseRoomTypeActivity with the chosen type's code and name, the incoming
 * houseName, and category "1".
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseHouseTypeActivity extends BaseActivity {
    private RecyclerView chooseHouseTypeRv;
    /**
     * Starts empty and is replaced by the parsed list on 303.
     */
    private List<HouseEntity.DataBean> dataList = new ArrayList<>();
    private HouseAdapter mAdapter;
    private Button bt_start_config;

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type);

        initView();
        initListener();
    }

    /**
     * When called with an event, logs the event's message and closes this screen.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil",event.getMsg());
        finish();
    }

    private void initView() {
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView
                .setTitleListener(new OnTitleItemClickListener() {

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

        getHousetypeList();
    }

    /**
     * Index of the last tapped item. It holds its default of 0 until the first tap, but the next
     * button stays disabled until then, so the button never reads the default.
     */
    private int nowPosition;
    private void initListener() {
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        // The button stays disabled until the first item tap re-enables it in callBackUiThread;
        // the lighter background marks the disabled state.
        bt_start_config.setEnabled(false);
        bt_start_config.setText(R.string.next);
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChooseHouseTypeActivity.this, ChooseRoomTypeActivity.class);
                intent.putExtra("houseTypeCode", dataList.get(nowPosition).getCode());
                intent.putExtra("houseTypeName", dataList.get(nowPosition).getName());
                // houseName is forwarded from this screen's own intent, while houseCategory is
                // always sent as "1" from here.
                intent.putExtra("houseName", getIntent().getExtras().get("houseName").toString());
                intent.putExtra("houseCategory", "1");
                startActivity(intent);

            }
        });

    }

    /**
     * 房屋类型获取
     */
    private void getHousetypeList() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        // No parameters are sent, so the request asks for the full type list.
        instans.requestGetByAsy("house/housetype/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getHousetypeList", "onSuccess()" + respone);
                HouseEntity houseEntity = JSON.parseObject(respone, HouseEntity.class);
                // Only flag 1 counts as success. Other flags and transport failures both reach 304
                // and show a toast.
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
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(304);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 303:
                // The adapter is built around this list, so nowPosition indexes the same entries
                // the grid shows.
                dataList = ((HouseEntity) msg.obj).getData();
                GridLayoutManager manager = new GridLayoutManager(this, 2);
                chooseHouseTypeRv.setLayoutManager(manager);
                mAdapter = new HouseAdapter(this, dataList);
                chooseHouseTypeRv.setAdapter(mAdapter);
                mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        nowPosition = position;
                        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        bt_start_config.setEnabled(true);
                        // The adapter is told the tapped position after the button has switched to
                        // its active background and been enabled.
                        mAdapter.setNowPosition(position);
                    }
                });
                break;
            case 304:
                ToastUtil.show(this, (String) msg.obj);
                break;


        }
    }

}
