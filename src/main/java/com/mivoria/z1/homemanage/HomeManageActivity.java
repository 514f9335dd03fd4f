/*
 * Shows the user's homes in a list and lets them open one, create a new one and turn automatic
 * home switching on or off. Each onResume sends two requests, one for the house list and one for
 * the family info. Each network callback wraps its result in a Message with a code and passes it
 * to callBackUiThread, which updates the views. The house list lives in homeList, which the
 * adapter reads directly, so the list is refreshed by clearing and refilling it and then notifying
 * the adapter. Creating a home either opens CreateFamilyActivity or asks for a name and posts it,
 * after which the list is queried again.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.entity4.FamilyInfoEntity;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家庭管理
 */
public class HomeManageActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout bulidNewHomeRl;
    private CheckBox autoChangeHomeCb;
    private RecyclerView homeManagerRv;
    private HomeManageAdapter mHomeManageAdapter;
    /**
     * Same list object the adapter was built with; callBackUiThread refills it in place rather
     * than replacing it, so the adapter keeps seeing current data.
     */
    private List<HomeListEntity.DataBean> homeList;
    /**
     * Stays null until addHouse first shows a dialog, which is why every dismiss checks for null
     * and isShowing first.
     */
    private LoadingDialog mLoadingDialog;//加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_manage);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and again on every return from another screen, such as
        // CreateFamilyActivity or MyNewHomeActivity, so the list and the auto-switch box are
        // reloaded each time.
        queryHouses();//查询房间
        queryFamilyInfo();//查询家庭信息
    }

    private void initView() {
        homeList = new ArrayList<HomeListEntity.DataBean>();
        bulidNewHomeRl = findViewById(R.id.rl_new_build_home);
        autoChangeHomeCb = findViewById(R.id.cb_auto_change_home);
        homeManagerRv = findViewById(R.id.rv_home_manage);
        mTitleView = findViewById(R.id.title_home_manage);
        mTitleView.setHead(R.string.home_manage);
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
        autoChangeHomeCb.setOnClickListener(this);
        bulidNewHomeRl.setOnClickListener(this);

        // The adapter is given homeList itself, so the item click below can index homeList with
        // the adapter's position.
        mHomeManageAdapter = new HomeManageAdapter(this, homeList);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        homeManagerRv.setHasFixedSize(true);
        homeManagerRv.setLayoutManager(manager);
        homeManagerRv.setAdapter(mHomeManageAdapter);
        mHomeManageAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                    // Passes the id, name and owner value of the tapped row to MyNewHomeActivity;
                    // the position comes from the adapter's bind, so it indexes the same homeList.
                    Intent intent = new Intent(HomeManageActivity.this, MyNewHomeActivity.class);
                    intent.putExtra("id", homeList.get(position).getId());
                    intent.putExtra("name", homeList.get(position).getName());
                    intent.putExtra("isOwner", homeList.get(position).getIsOwner());
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_auto_change_home://自动切换家庭
                // By the time the click listener runs the box has already toggled, so isChecked is
                // the new value; for example a tap on an unchecked box sends true, and a failed
                // save sets it back to false.
                if (autoChangeHomeCb.isChecked()) {
                    saveAppSetting(true);
                } else {
                    saveAppSetting(false);
                }
                break;
            case R.id.rl_new_build_home://新建家庭
                // Which creation path is used depends only on AppIdUtil.isBaseZhiKong(); the extra
                // names this screen as the caller.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent  intent = new Intent(this, CreateFamilyActivity.class);
                    intent.putExtra("from","HomeManageActivity");
                    startActivity(intent);
                } else {
                    showModifyPop();
                }
                break;
        }
    }

    public void showModifyPop() {//新建名称弹窗
        RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                // Only position 1 leads to a request; any other value does nothing here. A name of
                // only spaces trims to empty and is rejected with a toast, while a valid name is
                // sent as typed, untrimmed, so " A " goes out with its spaces.
                if (position == 1) {
                    if (TextUtils.isEmpty(positioName.trim())) {
                        ToastUtil.show(HomeManageActivity.this, "房间名不能为空");
                        return;
                    } else {
                        addHouse(positioName);
                    }
                }
            }
        });
        dialog.setMaxEms(12);
        dialog.setHintName("");
        dialog.setContent(R.string.Enter_home_name);
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.Establish);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches on the codes set by the request callbacks below: 14 from a -401 flag, 268 and
        // 269 from the house list, 270 and 271 from addHouse, 274 from the family info; codes
        // without a case have no effect.
        switch (msg.what) {
            case 14: //token无效
                // The Netty context is closed and both stored ids are blanked before the toast,
                // then the login screen opens 1000 ms later and this screen finishes.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(HomeManageActivity.this,"用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟1000ms跳转登录页
                        Intent intent = new Intent(HomeManageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            case 268://查询房间成功
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();}
                HomeListEntity mHomeListEntity = (HomeListEntity) msg.obj;
                // Clears and refills homeList in place so the adapter's reference stays valid;
                // notifyDataSetChanged then redraws every row.
                homeList.clear();
                homeList.addAll(mHomeListEntity.getData());
                mHomeManageAdapter.notifyDataSetChanged();
                break;
            case 269://查询房间失败
                break;
            case 270://新建房间成功
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();}
                // The new home is not inserted locally; re-querying loads it from the server
                // together with the rest of the list.
                queryHouses();
                break;
            case 271://新建房间失败
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();}
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 274://查询家庭信息
                FamilyInfoEntity mFamilyInfoEntity = (FamilyInfoEntity) msg.obj;
                // setChecked does not fire the OnClickListener, so loading the server value here
                // does not send a save request back.
                autoChangeHomeCb.setChecked(mFamilyInfoEntity.getData().isAutoSwitchHouseFlag());
                break;
        }
    }

    private void addHouse(String homeName) {//新建房间
        // Shows the loading dialog before sending; the 270 and 271 handlers dismiss it.
        initLoadDialog();
        HomeDetailEntity.DataBean mPositionEntity = new HomeDetailEntity.DataBean();
        mPositionEntity.setName(homeName);
        mPositionEntity.setHouseCategory(1);
        // The request body is the DataBean serialized by fastjson, holding the typed name and a
        // house category of 1.
        String body = JSONObject.toJSONString(mPositionEntity);
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<>(),body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                HomeDetailEntity mHomeDetailEntity = JSON.parseObject(respone, HomeDetailEntity.class);
                // Flag 1 means success and re-queries the list through 270; any other flag, or a
                // failed request, goes to 271, which shows the message as a toast.
                if (1 == mHomeDetailEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(270);
                    message.obj = mHomeDetailEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(271);
                    message.obj = mHomeDetailEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(271);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    private void queryHouses() {//查询房间列表
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("autoCreate","0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", bodyParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses", "UpdatePwActivity onSuccess()" + respone);
                HomeListEntity mHomeListEntity = JSON.parseObject(respone, HomeListEntity.class);
                // The response flag picks the code: -401 goes to 14 and logs the user out, 1
                // carries the parsed list to 268, and anything else or a failed request goes to
                // 269 with the message.
                if (-401==mHomeListEntity.getFlag()){
                    Message message = getHandler().obtainMessage(14);
                    callBackUiThread(message);
                }else if (1 == mHomeListEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(268);
                    message.obj = mHomeListEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(269);
                    message.obj = mHomeListEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(269);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }
    private void queryFamilyInfo() {//查询家庭信息
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        NetWorkUtil.instans().requestPostByAsynewApi("house/queryFamilyInfo?", bodyParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryFamilyInfo", "UpdatePwActivity onSuccess()" + respone);
                FamilyInfoEntity mFamilyInfoEntity = JSON.parseObject(respone, FamilyInfoEntity.class);
                // Only flag 1 reaches 274 and updates the checkbox; other results and failures are
                // sent as 275.
                if (1 == mFamilyInfoEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(274);
                    message.obj = mFamilyInfoEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(275);
                    message.obj = mFamilyInfoEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(275);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * The flag is sent as the string "true" or "false". If the server rejects it or the request
     * fails, the checkbox is reverted and the message is shown as a toast.
     */
    private void saveAppSetting(final boolean isChangeHome) {//保存自动切换家庭设置
        HashMap<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("autoSwitchHouse",isChangeHome+"");
        NetWorkUtil.instans().requestPostByAsynewApi("userInfo/saveAppSetting?", bodyParams, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("saveAppSetting", "UpdatePwActivity onSuccess()" + respone);
                JSONObject result = JSON.parseObject(respone);
                // A response that does not parse to an object, or whose flag is not 1, is handled
                // like a failed request; success needs no UI change since the box already shows
                // the new value.
                if (result == null || 1 != result.getIntValue("flag")) {
                    onSaveAppSettingFail(isChangeHome, result == null ? null : result.getString("msg"));
                }
            }

            @Override
            public void onFail(String msg) {
                onSaveAppSettingFail(isChangeHome, msg);
            }
        });
    }

    private void onSaveAppSettingFail(final boolean isChangeHome, final String msg) {
        // Runs through the handler; the box is set to the opposite of the value sent, which is its
        // state before the tap. msg is null when the response did not parse.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                autoChangeHomeCb.setChecked(!isChangeHome);
                ToastUtil.show(HomeManageActivity.this, msg);
            }
        });
    }
    private void initLoadDialog() {//展示加载Dialog
        // Creates a fresh dialog on every call and replaces the field, so the dismiss checks only
        // see the latest one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
