/*
 * Lets the user move one device to another house. It loads the user's house list, records which
 * row was tapped, and on confirmation posts the device's ziId and the chosen house id to the
 * server. Both network callbacks wrap their results in Message objects with a numeric what code
 * and pass them straight to callBackUiThread, which refreshes the list, shows a toast or closes
 * the screen. The selected index currrentPosition is shared by the adapter click listener, the
 * confirm button and the reload path, and a reload always clears it.
 */
package com.mivoria.z1.homemanage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceMoveFamilyActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView homeManagerRv;
    private HomeMoveAdapter mHomeMoveAdapter;
    /**
     * Shared with HomeMoveAdapter by reference. It is cleared and refilled in place, so the
     * adapter sees the new rows without being rebuilt.
     */
    private List<HomeListEntity.DataBean> homeList;
    private Button mSureButton;
    /**
     * Index into homeList of the tapped row, or -1 when nothing is selected. moveDevice reads it
     * only after the confirm button has checked that it is not -1.
     */
    private int currrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_move_famliy);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the house list is fetched again each time
        // the screen returns to the foreground.
        queryHouses();
    }

    private void initView() {
        homeList = new ArrayList<>();
        homeManagerRv = (RecyclerView) findViewById(R.id.rv_home_manage);
        mSureButton = (Button) findViewById(R.id.button_move_complete);
        mTitleView = findViewById(R.id.title_move_family);
        mTitleView.setHead("场所列表");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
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
        mHomeMoveAdapter = new HomeMoveAdapter(this, homeList);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(layoutManager);
        homeManagerRv.setAdapter(mHomeMoveAdapter);
        mHomeMoveAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                 // Only the index is kept here. The house id is looked up in homeList when the
                 // move is confirmed.
                 currrentPosition = position;
            }
        });
        mSureButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no selection, no request is sent and the user is prompted to pick a house
                // instead.
                if (currrentPosition!=-1){
                    moveDevice();

                }else{
                    ToastUtil.show(DeviceMoveFamilyActivity.this, "请选择一个家庭");
                }
            }
        });
    }

    private void moveDevice(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> param = new HashMap<>();
        // The launching intent must carry a "ziId" extra, which DeviceNumberActivity sets from the
        // tapped device row. It is sent as a string.
        param.put("ziId", getIntent().getExtras().get("ziId").toString());
        param.put("houseId" , homeList.get(currrentPosition).getId());
        netWorkUtil.requestPostByAsynewApi("house/moveDevice?", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("moveDevice", "SolidVersionActivity onSuccess()" + respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                // A flag of 1 counts as success and forwards the parsed entity under code 278. Any
                // other flag forwards the server message under 279, the same code onFail uses, so
                // both end up as a toast.
                if (1 == deviceSimpleEntity.getFlag()) {
                    // getHandler only supplies the Message object here. The message is handed to
                    // callBackUiThread directly rather than sent through the handler.
                    Message msg = getHandler().obtainMessage(278);
                    msg.obj = deviceSimpleEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(279);
                    msg.obj = deviceSimpleEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String e) {
                Message msg = getHandler().obtainMessage(279);
                msg.obj = e;
                callBackUiThread(msg);
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            // A new list replaces the old one, so the selection is reset both here and in the
            // adapter. Otherwise an index chosen against the previous list could point to a
            // different house or past the end.
            case 268:
                HomeListEntity homeListEntity = (HomeListEntity) msg.obj;
                homeList.clear();
                homeList.addAll(homeListEntity.getData());
                currrentPosition = -1;
                mHomeMoveAdapter.clearSelection();
                mHomeMoveAdapter.notifyDataSetChanged();

                break;

            // Load failures, whether from a non-1 flag or from onFail, do nothing, so the previous
            // list stays on screen.
            case 269:

                break;
            case 278:
                ToastUtil.show(DeviceMoveFamilyActivity.this, R.string.Turn_out_success);
                // finish is posted 1000 ms later so the success toast is visible before the screen
                // closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
            case 279:
                ToastUtil.show(DeviceMoveFamilyActivity.this, (String) msg.obj);
                break;
        }
    }
    /**
     * Sends an empty parameter map. A flag of 1 forwards the entity under 268; any other flag, or
     * a failure, forwards the message under 269.
     */
    private void queryHouses() {
        HashMap<String, String> param = new HashMap<>();

        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", param,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("queryHouses", "UpdatePwActivity onSuccess()" + respone);
                        HomeListEntity homeListEntity = JSON.parseObject(respone, HomeListEntity.class);
                        if (1 == homeListEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(268);
                            msg.obj = homeListEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(269);
                            msg.obj = homeListEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgMessage = getHandler().obtainMessage(269);
                        msgMessage.obj = msg;
                        callBackUiThread(msgMessage);
                    }
                });
    }

}
