/*
 * Screen for picking an air-conditioner remote model for a child device. It parses the model list
 * from the deviceDetail extra, lets the user test commands per row through AirChooseListAdapter,
 * and tracks the single checked row in currrentPosition. Pressing the title's function button runs
 * a two-step chain: addChildDevice posts the new device, its success message 21 triggers
 * downloadInfraredByRid for the checked row's rid, and that step's success message 135 opens the
 * device control screen and finishes this one. Network results are wrapped in Message objects with
 * fixed what codes and handed straight to callBackUiThread, which switches on those codes.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.AirAllEntity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirChoseListActivity extends BaseActivity {

    private SwipeMenuRecyclerView mRecyclerView;
    private TitleView mTitleView;
    private AirChooseListAdapter mAirChooseListAdapter;
    private AirAllEntity airAllEntity;
    /**
     * Replaced by the parsed getRs() list. The adapter holds this same list, so the positions it
     * reports index into this one.
     */
    private List<AirAllEntity.RsBean> mRsBeanList = new ArrayList<>();
    private SimpleEntty mSimpleEntty;
    private LoadingDialog mLoadingDialog;
    /**
     * The selected row, or -1 when no row is selected. It starts at -1, so before any click no
     * row is selected.
     */
    private int currrentPosition = -1;
    private String id;
    private String ziId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_choose_list);
        NettyHandlerUtil.getInstance();

        initView();
        initListener();
    }

    private void initView(){
        // Requires the intent to carry extras with a ziId value, because both are dereferenced
        // directly.
        ziId = getIntent().getExtras().get("ziId").toString();
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        mTitleView = (TitleView) findViewById(R.id.title_air_list);
        mTitleView.setHead("遥控器选择列表");
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The function text starts in its unselected color, and adapter tags 4 and 5 switch it.
        mTitleView.setHeadFuntionTxtColor(false);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Without a checked row there is no rid to send, so only a toast is shown.
                if (currrentPosition == -1) {
                    ToastUtil.show(AirChoseListActivity.this,"选择一个型号");
                } else {
                    // This also needs a brandName extra, which is sent as deviceBrand; the device
                    // type is fixed at "001".
                    addChildDevice(ziId, "001", getIntent().getExtras().get("brandName").toString());
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        if (getIntent().getExtras() != null && getIntent().getExtras().get("deviceDetail") != null) {
            mSimpleEntty = (SimpleEntty) getIntent().getExtras().get("deviceDetail");
            // The extra's obj string is parsed as JSON into AirAllEntity. When getSm() is 0, the
            // list is hidden and no adapter is attached, so nothing can be checked and the
            // function button only shows the toast.
            airAllEntity = JSON.parseObject(mSimpleEntty.getObj(), AirAllEntity.class);
            mRsBeanList = airAllEntity.getRs();
            if (airAllEntity.getSm() != 0) {
                mAirChooseListAdapter = new AirChooseListAdapter(AirChoseListActivity.this, mRsBeanList);
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(AirChoseListActivity.this);
                layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mAirChooseListAdapter);

                mAirChooseListAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onClick(View view, int position, List<String> photos, int tag) {
                        // Tags 0 to 3 pass the row's zip joined with the matching command's src to
                        // searchRound; for example, zip "ab" and src "cd" send code "abcd". Tags 4
                        // and 5 record or clear the selection and recolor the function text.
                        switch (tag) {
                            case 0:
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getOn().getSrc());
                                break;
                            case 1:
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getOff().getSrc());
                                break;
                            case 2:
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getA_s1__u1_l1_p0().getSrc());
                                break;
                            case 3:
                                searchRound(mRsBeanList.get(position).getZip() + mRsBeanList.get(position).getRc_command().getA_s2__u0_l0_p0().getSrc());
                                break;
                            case 4:
                                currrentPosition = position;
                                mTitleView.setHeadFuntionTxtColor(true);
                                break;
                            case 5:
                                currrentPosition = -1;
                                mTitleView.setHeadFuntionTxtColor(false);
                                break;

                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                });
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Empty, since all listeners are attached in initView.
     */
    private void initListener(){

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The add succeeded: keep the new device id for the 135 extras, then download the
            // remote table for the checked row. The loading dialog stays up through the download.
            case 21:
                AddChildDeviceEntity entity = (AddChildDeviceEntity) msg.obj;
                id = entity.getObj().getId();
                downloadInfraredByRid(entity);
                break;
            case 22:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The add failed; obj is the server message or the error string.
                ToastUtil.show(AirChoseListActivity.this, (String) msg.obj);
                break;
            case 135:
                // The dialog exists here because 135 only follows an addChildDevice call, which
                // creates it.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                NettyHandlerUtil.getInstance();
                // Posts an EventBusEntity carrying "关闭" to EventBus subscribers before the control
                // screen opens.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // AppIdUtil.isBaseZhiKong picks which control screen to open; both receive the
                // same extras.
                if(AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(AirChoseListActivity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(AirChoseListActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("airStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", id);
                intent.putExtra("airName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent);
                // Finishing removes this list from the back stack.
                finish();
                break;
            case 136:
                // The download failed: the dialog is closed and the message shown, and the user
                // stays on the list and can press the function button again.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(AirChoseListActivity.this, (String) msg.obj);
                break;
            case 138:
                ToastUtil.show(AirChoseListActivity.this, (String) msg.obj);
                break;
            case 182:
                // 请求失败时obj为错误信息字符串
                if (msg.obj instanceof SimpleEntty) {
                    // A SimpleEntty arrives when a parsed response has a flag other than 1 or
                    // 5003, and its message text is shown.
                    SimpleEntty entty = (SimpleEntty) msg.obj;
                    ToastUtil.show(AirChoseListActivity.this, entty.getMsg().toString());
                } else {
                    ToastUtil.show(AirChoseListActivity.this, String.valueOf(msg.obj));
                }
                break;
        }
    }

    /**
     * 下载遥控表
     */
    private void downloadInfraredByRid(final AddChildDeviceEntity entity1) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", "001");
        // Reads currrentPosition when message 21 is handled, so the rid follows whichever row is
        // checked at that moment rather than when the add request was made.
        params.put("rid", mRsBeanList.get(currrentPosition).getRid());

        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + s);
                final NormalEntity normalEntity = JSON.parseObject(s, NormalEntity.class);
                // A flag of 1 means success and leads to 135; any other flag, or a failed request,
                // shows the message through 136.
                if (1 == normalEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(135);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    // The message is not sent through the handler; callBackUiThread runs
                    // synchronously on whichever thread invokes this callback.
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(136);
                    message.obj = normalEntity.getMsg();
                    callBackUiThread(message);
                }

            }


            @Override
            public void onFail(String err) {
                Message message = getHandler().obtainMessage(136);
                message.obj = err;
                callBackUiThread(message);

            }
        });
    }

    private void searchRound(String sendMsg) {
        // Vibrates first, so the tap is felt before the request is sent.
        setShake();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("code", sendMsg);
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + s);
                SimpleEntty simpleEntty = JSON.parseObject(s, SimpleEntty.class);
                // Flag 1 yields message 181, which has no case in callBackUiThread, so a
                // successful send shows nothing. Flag 5003 only calls
                // NettyHandlerUtil.getInstance(). Flag 1004 and all other flags toast the response
                // message through 182.
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(181);
                    message.obj = simpleEntty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else if (5003 == simpleEntty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else if (1004 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(182);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(182);
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                }


            }

            @Override
            public void onFail(String err) {
                Message message = getHandler().obtainMessage(182);
                message.obj = err;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 震动
     */
    private void setShake() {
        // The pattern {0, 100} means no delay, then 100 ms of vibration; -1 plays it once.
        long[] pattern = {0, 100};
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(pattern, -1);//不重复
    }

    private void addChildDevice(String ziId, String deviceType, String deviceBrand) {
        // The dialog is dismissed on the download-success path (135) and on failures (22, 136).
        mLoadingDialog = new LoadingDialog(AirChoseListActivity.this);
        mLoadingDialog.show();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        // The deviceType argument is sent both as deviceId and as deviceType.
        params.put("deviceId", deviceType);
        params.put("deviceType", deviceType);
        params.put("deviceBrand", deviceBrand);
        // currrentPosition is not -1 here, because onFunction only calls this method after a row
        // is checked.
        params.put("rid", mRsBeanList.get(currrentPosition).getRid());
        netWorkUtil.requestPostByAsynew("zidevice/addZiConnDevice?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                final AddChildDeviceEntity entity = JSON.parseObject(s, AddChildDeviceEntity.class);
                Log.i("addChildDevice", "onSuccess: " + s);
                // Flag 1 continues the chain with message 21; any other flag, or a failed request,
                // dismisses the dialog and shows a toast through 22.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(21);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(22);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }

            }


            @Override
            public void onFail(String err) {
                Message message = getHandler().obtainMessage(22);
                message.obj = err;
                callBackUiThread(message);
            }
        });
    }









}
