/*
 * Lets the user request a temporary key for a door lock. After the lock's admin password is
 * entered, a GET to getDeviceSnapKey is sent with the device id and ziId from the launching
 * intent, and the reply is routed to callBackUiThread. Message 301 stores the returned key in
 * dataList, hands it to the horizontal key list and reveals the copy button, while 302 shows the
 * server or failure message as a toast. The copy button puts the current dataList on the
 * clipboard.
 */
package com.mivoria.z1.gateway;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.LockKeyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SwoitTemporaryKeyActivity extends BaseActivity {

    private TitleView mTitleView;
    private EditText et_admin;
    private TextView tv_get_code;
    private TextView temporaryKeyCopyTv;
    private RecyclerView rc_temp_key;
    private TextView temporaryKeyTv;
    private SwoitTemporayKeyAdapter mAdapter;
    /**
     * Latest temporary key from the server. It stays null until a request succeeds, so the adapter
     * is first built with null.
     */
    private String dataList;
    private String deviceId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swoit_tempoary_key);
        initView();
    }

    private void initView() {
        // The deviceId extra is required here, and the ziId extra is required when a key is
        // requested; a missing one makes toString() throw.
        deviceId=getIntent().getExtras().get("deviceId").toString();
        et_admin=(EditText)findViewById(R.id.et_admin);
        rc_temp_key=(RecyclerView)findViewById(R.id.rc_temp_key);
        temporaryKeyTv = (TextView)findViewById(R.id.tv_temp_key);
        temporaryKeyCopyTv = (TextView) findViewById(R.id.tv_temporary_key_copy);
        tv_get_code=(TextView)findViewById(R.id.tv_get_code);
        mTitleView = (TitleView) findViewById(R.id.title_temporary_key);
        mTitleView.clearBackGroud();
        mTitleView.setHead("临时密钥");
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
        temporaryKeyCopyTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever dataList holds at the moment of the tap.
                cm.setText(dataList);
                cm.getText();
                Toast.makeText(SwoitTemporaryKeyActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();

            }
        });
        tv_get_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty password field shows a prompt and sends nothing.
                if(et_admin.getText().toString().isEmpty()){
                    ToastUtil.show(SwoitTemporaryKeyActivity.this,"请输入门锁管理密码");
                }else {
                    getDeviceSnapKey(et_admin.getText().toString());
                }

            }
        });

        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_temp_key.setLayoutManager(manager);
        // The list is horizontal and starts with no key; setIsEdit later passes the fetched key to
        // this same adapter instance.
        mAdapter = new SwoitTemporayKeyAdapter(this, dataList,false);
        rc_temp_key.setAdapter(mAdapter);

    }

    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {
            case 301:
                LockKeyEntity lockKeyEntity= (LockKeyEntity) message.obj;
                // Only the snapKey field of the reply is kept; the validity text shown next is
                // fixed and does not come from the reply.
                dataList=lockKeyEntity.getData().getSnapKey();
                mAdapter.setIsEdit(dataList);
                temporaryKeyCopyTv.setVisibility(View.VISIBLE);
                temporaryKeyTv.setText("有效时间10分钟，请尽快使用");
                break;
            case 302:
                ToastUtil.show(this, (String) message.obj);
                break;
        }
    }

    /**
     * The lock model and type are fixed as 2 and 023. effectTime is the current time in whole
     * seconds; for example, 12,345 ms becomes 12. A flag of 1 in the parsed reply means success.
     */
    private synchronized void getDeviceSnapKey(String adminkey) {
        long currentTime = System.currentTimeMillis();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paras = new HashMap<>();
        paras.put("deviceId", deviceId);
        paras.put("deviceModel", "2");
        paras.put("deviceType", "023");
        paras.put("ziId", getIntent().getExtras().get("ziId").toString());
        paras.put("houseId", SharedpreferencesUtil.get("houseId",""));
        paras.put("effectTime", String.valueOf(currentTime/1000));
        paras.put("adminKey", adminkey);
        netWorkUtil.requestGetByAsy("subset/doorLock/getDeviceSnapKey?", paras, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String response) {
                // 响应中含有临时密钥，不写入日志
                Log.i("getDeviceSnapKey", "onSuccess()");
                LockKeyEntity lockKeyEntity = JSON.parseObject(response, LockKeyEntity.class);
                if (1 == lockKeyEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(301);
                    message.obj = lockKeyEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(302);
                    message.obj = lockKeyEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String string) {
                Message message = getHandler().obtainMessage(302);
                message.obj = string;
                callBackUiThread(message);
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
