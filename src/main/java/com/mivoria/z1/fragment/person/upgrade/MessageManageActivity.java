/*
 * Lets the user turn the safety SMS reminder on or off for each house and save all switches at
 * once. Each time the screen resumes, it fetches the user's houses, and a successful reply
 * replaces the contents of the list that the adapter displays. Checkbox taps flip safeSmsSwitch on
 * items in that same list. The save button posts the whole list as JSON and shows a loading dialog
 * until the reply arrives. Network replies are turned into Message codes and routed through
 * callBackUiThread, which also handles a session taken over by another login by clearing the
 * stored ids and returning to login.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.MessageManageEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageManageActivity extends BaseActivity {

    private RecyclerView homeManagerRv;

    private Button bt_start_config;
    /**
     * A single list object, shared with the adapter for the activity's lifetime; it is refilled in
     * place rather than reassigned, so the adapter keeps seeing current data.
     */
    private List<MessageManageEntity.DataBean> homeList;

    private MessageManageAdapter mHomeManageAdapter;
    private TitleView mTitleView;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manage);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume reloads the switches from the server, so unsaved toggles are
        // replaced when the screen returns to the foreground.
        queryHouses();
    }

    private void initView() {

        homeList = new ArrayList<>();

        homeManagerRv = (RecyclerView) findViewById(R.id.rv_home_manage);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);

        bt_start_config.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_home_manage);
        mTitleView.setHead("短信提醒管理");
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

        //设置adapter
        mHomeManageAdapter = new MessageManageAdapter(MessageManageActivity.this, homeList);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(mLayoutManager);
        homeManagerRv.setAdapter(mHomeManageAdapter);
        mHomeManageAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Flips only the model value; the CheckBox has already toggled its own checked
                // state on the click, so the two stay in step without a notify call. For example,
                // a switch of 1 becomes 0 as the box is unchecked.
                if (homeList.get(position).getSafeSmsSwitch() == 1) {
                    homeList.get(position).setSafeSmsSwitch(0);
                } else {
                    homeList.get(position).setSafeSmsSwitch(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_start_config) {
            userSmsNotifyManager();
        }
    }

    private void userSmsNotifyManager() {
        // A new dialog is created and shown on every save; cases 270 and 271 dismiss it and rely
        // on it having been set here.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();
        String url = "userSms/safetySmsNotifyManager?";
        // The params map is empty and the request body is the full homeList serialized by
        // fastjson, so every house's switch is sent, not just the changed ones.
        NetWorkUtil.instans().requestPostByAsyBody(url, params, JSONObject.toJSONString(homeList), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("SmsNotifyManager", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 means saved. Any other flag, and any failure reported to onFail, becomes
                // code 271 carrying the text to toast.
                if (1 == entty.getFlag()) {
                    // The handler only supplies a Message to carry what and obj; callBackUiThread
                    // is called directly, on whichever thread NetWorkUtil runs this callback.
                    Message message = getHandler().obtainMessage(270);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(271);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(271);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 14: {
                // Code 14 comes from flag -401 on the house query. The connection is closed, the
                // stored session and token are blanked, and after 1000 ms the login screen opens
                // and this one finishes.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MessageManageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            }
            case 268: {
                MessageManageEntity obj = (MessageManageEntity) msg.obj;

                // Clearing and refilling keeps the adapter's list reference valid; getData must
                // not be null here, since addAll throws on null.
                homeList.clear();
                homeList.addAll(obj.getData());
                mHomeManageAdapter.notifyDataSetChanged();

                break;
            }
            case 270: {

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MessageManageActivity.this, "保存成功");
                break;
            }
            case 271:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Both the non-1 flag path and onFail put a String in obj, and this cast relies on
                // that.
                String errorMsg = (String) msg.obj;
                ToastUtil.show(MessageManageActivity.this, errorMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 查询当前用户下的
     */
    private void queryHouses() {
        HashMap<String, String> params = new HashMap<>();
        // autoCreate is sent as 0. The reply's flag selects the code: -401 gives 14, 1 gives 268
        // with the parsed entity, and anything else gives 269 with the server text.
        params.put("autoCreate", "0");
        String url = "house/userHouse/list?";
        NetWorkUtil.instans().requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses", "UpdatePwActivity onSuccess()" + respone);
                MessageManageEntity entity = JSON.parseObject(respone, MessageManageEntity.class);
                if (-401 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(14);
                    callBackUiThread(message);
                } else if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(268);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(269);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(269);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(MessageManageActivity.this);
        mLoadingDialog.show();
    }
}
