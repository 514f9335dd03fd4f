/*
 * Lets the user step through candidate remote code sets for a sweeper, passed in as JSON, and test
 * each one by sending its code to the hub. Confirming a candidate runs two requests in a chain.
 * First it adds a sub-device with the candidate's rid and brand, then it downloads the infrared
 * codes for that rid. Only then does it open the device control screen. The 1-based currentIndex
 * is shared by the try, confirm and download steps, and a single loading dialog spans both confirm
 * requests.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 尝试A2扫地机方案
 *
 */

public class SweepTryA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private TextView currentNumber, totalNumber, tryBt, beforeOne, nextOne;
    private Button sureBt;
    /**
     * allData is the JSON candidate list from the intent. redId is the id of the sub-device
     * created by subset/add, passed on to the control screen.
     */
    private String allData, deviceType, ziId, redId;
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * currentIndex is 1-based, and the candidate used is mRoundListEntities.get(currentIndex - 1).
     * totalIndex is the list size and serves as the upper bound for stepping.
     */
    private int totalIndex, currentIndex;
    private MediaPlayer mediaPlayer01;
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_try);
        // The launching intent must carry deviceType. A missing extra throws on toString.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        initView();
        // The voice prompt plays only when the "voice" preference is on. onDestroy releases the
        // player.
        if (SharedpreferencesUtil.get("voice")){
            mediaPlayer01= MediaPlayer.create(this, R.raw.recording_53);
            mediaPlayer01.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
        if(mediaPlayer01!=null){
            mediaPlayer01.release();
        }
    }

    private void initView() {
        ziId = getIntent().getExtras().get("ziId").toString();
        allData = (String) getIntent().getExtras().get("allData");
        // Without allData the list stays empty. The total then shows 0, and the try and confirm
        // buttons send nothing.
        if (allData != null) {
            mRoundListEntities = JSON.parseObject(allData, RomoteListA2Entity.class).getObj().getRoundList();
        }
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        tryBt = (TextView) findViewById(R.id.tv_open_light);
        beforeOne = (TextView) findViewById(R.id.tv_no_use);
        nextOne = (TextView) findViewById(R.id.tv_next);
        mTitleView = (TitleView) findViewById(R.id.title_fan_try);
        mTitleView.setHead(R.string.match_remote);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        totalNumber.setText("" + mRoundListEntities.size());
        totalIndex = mRoundListEntities.size();
        // The extra is cast and unboxed, so it must be present as an int. Its value is not checked
        // against totalIndex.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        currentNumber.setText("" + currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_use:
                // The previous button stops at 1 and the next button at totalIndex. With 5
                // candidates and currentIndex 5, pressing next leaves it at 5. With an empty list,
                // next never moves.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText("" + currentIndex);
                }
                break;
            case R.id.tv_next:
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText("" + currentIndex);
                }
                break;
            case R.id.tv_open_light:
                // The phone vibrates on every tap, even when there is no candidate to send.
                setShake();
                if (!mRoundListEntities.isEmpty()) {
                    searchRound(currentIndex - 1);
                }
                break;
            case R.id.bt_sure_config:
                // Confirming needs a brandName extra, which is also used later as the sweepName on
                // the control screen.
                if (!mRoundListEntities.isEmpty()) {
                    subsetAdd(ziId, deviceType, getIntent().getExtras().get("brandName").toString());
                }
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern means wait 0 ms and then vibrate 100 ms. A repeat index of -1 plays it once.
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }


    /**
     * 即时搜索
     */
    private void searchRound(int i) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap map = new HashMap<>();
        map.put("macId", ziId);
        // The code sent is the candidate's zip string with its keyInfrared string appended
        // directly.
        map.put("code", mRoundListEntities.get(i).getZip()+mRoundListEntities.get(i).getKeyInfrared());
        util.requestPostByAsynewApi("infrared/cmd/sendRound?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 posts message 181, which this screen does not act on. Flag 5003 fetches
                // the Netty helper again. Flag 1004 and every other flag go to case 182 and show
                // the server message.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(181);
                    message.obj = entty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else if(5003==entty.getFlag()){
                    NettyHandlerUtil.getInstance();
                }else if (1004 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(182);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(182);
                    message.obj = entty;
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String message) {
                Message messages = getHandler().obtainMessage(182);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 21:
                AddChildDeviceEntity entity = (AddChildDeviceEntity) msg.obj;
                // The new sub-device id is kept for the control screen, then the code download
                // starts. The loading dialog stays open across this second request.
                redId = entity.getObj().getId().toString();
                downloadInfraredByRid(entity); // 下载红外码
                break;
            case 22:
                // subset/add failed, so the dialog opened in subsetAdd is closed and the reason is
                // shown.
                dismissLoadDialog();
                ToastUtil.show(SweepTryA2Activity.this, (String) msg.obj);
                break;
            case 135:
                NettyHandlerUtil.getInstance();
                // An EventBusEntity with fixed text is posted to the default bus before leaving.
                // The control screen is chosen by AppIdUtil.isBaseZhiKong(): the room-based one
                // when it returns true, the plain one otherwise.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                // The control screen gets sweepStateTag "0", the hub ziId, the new sub-device id
                // and the brand as the sweep name.
                intent.putExtra("sweepStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", redId);
                intent.putExtra("sweepName", getIntent().getExtras().get("brandName").toString());
                dismissLoadDialog();
                startActivity(intent);
                finish();
                break;
            case 136:
                // The download failed after the sub-device was already added. The dialog is closed
                // and the error text is shown.
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 138:
                // Shows msg.obj as a toast without touching the loading dialog.
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 182:
                // 请求失败时 obj 为错误文字，否则为 SimpleEntty
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, (String) msg.obj);
                }
                break;
            case 1008:
                // Message 1008 closes this screen.
                finish();
                break;
        }
    }


    // 下载红外码
    private void downloadInfraredByRid(AddChildDeviceEntity entity) {
        // Downloads the infrared codes for the rid at currentIndex at the moment this runs. Flag 1
        // leads to case 135. Any other flag or a transport failure leads to case 136.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("macId", ziId);
        map.put("deviceType", deviceType);
        map.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        util.requestPostByAsynewApi("infrared/yky/download?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + respone);
                NormalEntity entity = JSON.parseObject(respone, NormalEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(135);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(136);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message messages = getHandler().obtainMessage(136);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }

    private void initLoadDialog() {
        // Replaces the field with a new dialog. dismissLoadDialog closes it on every result of the
        // confirm chain and in onDestroy.
        mLoadingDialog = new LoadingDialog(this);
        //显示loadingdialog
        mLoadingDialog.show();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes a later call a no-op, for example onDestroy after case 22
            // already closed the dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * The request body is the JSON of a DataBean holding the chosen candidate's rid and the brand.
     * The query form carries deviceModel "1", deviceType, ziId and the address id from
     * Constans.localAddAddressId. Flag 1 continues to case 21. Any other flag or a transport
     * failure ends at case 22.
     */
    private void subsetAdd(String ziId, String deviceType, String deviceBrand) {
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        dataBean.setDeviceBrand(deviceBrand);
        // The dialog is shown before the request so it covers both this call and the download that
        // follows it.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", "1");
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("addressId", Constans.localAddAddressId);
        util.requestPostByAsyBody("subset/add?", map,
                JSONObject.toJSONString(dataBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                AddChildDeviceEntity entity = JSON.parseObject(respone, AddChildDeviceEntity.class);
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
            public void onFail(String message) {
                Message messages = getHandler().obtainMessage(22);
                messages.obj = message;
                callBackUiThread(messages);
            }
        });
    }
}
