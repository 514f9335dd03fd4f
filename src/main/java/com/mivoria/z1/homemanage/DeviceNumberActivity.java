/*
 * Shows how many devices a house has, lists them, and opens DeviceMoveFamilyActivity for a tapped
 * device. The house id arrives as the "id" intent extra. getUserDevices4SimpleInfo posts it on
 * every resume and passes the parsed result to callBackUiThread under code 266, which refills
 * dataBeanList and updates the count text. Error results use code 267, which callBackUiThread has
 * no case for, so they leave the screen unchanged.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceNumberActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView deviceNumberRv;
    private HomeNumberAdapter mHomeNumberAdapter;
    /**
     * Shared with HomeNumberAdapter by reference. It is cleared and refilled in place on each
     * successful load.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList;
    private TextView deviceNumberTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_number);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes the list after returning from DeviceMoveFamilyActivity,
        // where a device may have been moved to another house.
        getUserDevices4SimpleInfo();

    }
    private void initView(){
        dataBeanList = new ArrayList<>();
        deviceNumberTv = (TextView)findViewById(R.id.tv_device_number);
        deviceNumberRv = (RecyclerView) findViewById(R.id.rv_device_number);
        mTitleView = findViewById(R.id.title_device_number);
        mTitleView.setHead("设备数量");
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
        mHomeNumberAdapter = new HomeNumberAdapter(this,dataBeanList);
        LinearLayoutManager layoutManager =new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(layoutManager);
        deviceNumberRv.setAdapter(mHomeNumberAdapter);
        mHomeNumberAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(DeviceNumberActivity.this,DeviceMoveFamilyActivity.class);
                // DeviceMoveFamilyActivity reads this ziId back from its extras and sends it with
                // the move request.
                intent.putExtra("ziId",dataBeanList.get(position).getZiId());
                startActivity(intent);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 266:
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                // The list is cleared before the null check, so a response with no data both
                // empties the list and shows a count of zero.
                dataBeanList.clear();
                if (deviceSimpleEntity.getData()!=null){
                    // The count is the size of the returned data; for example, three entries give
                    // "已有3台设备".
                    deviceNumberTv.setText("已有"+deviceSimpleEntity.getData().size()+"台设备");
                    dataBeanList.addAll(deviceSimpleEntity.getData());
                    mHomeNumberAdapter.notifyDataSetChanged();
                }else {
                    deviceNumberTv.setText("已有0台设备");
                    mHomeNumberAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getUserDevices4SimpleInfo() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String,String> param = new HashMap<>();
        // The launching intent must carry an "id" extra holding the house id. It is converted with
        // toString before being sent.
        param.put("houseId" , getIntent().getExtras().get("id").toString());
        netWorkUtil.requestPostByAsynew("zidevice/getUserDevices4SimpleInfo", param, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getUserDevices4", "SolidVersionActivity onSuccess()" + respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                // Only a flag of 1 counts as success. Any other flag, and onFail, forwards the
                // message or error text under 267.
                if (1 == deviceSimpleEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj = deviceSimpleEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String e) {
                Message msg = getHandler().obtainMessage(267);
                msg.obj = e;
                callBackUiThread(msg);
            }
        });
    }

}
