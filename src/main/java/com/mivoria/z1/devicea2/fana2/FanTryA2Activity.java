/*
 * Lets the user step through the candidate infrared remote codes passed in the intent, send the
 * current one to the device to test it, and confirm a match. currentIndex is the 1-based number on
 * screen, and every list access uses currentIndex-1. Confirming runs a chain of steps: subsetAdd
 * posts the new sub-device, its success (21) stores the returned id and calls
 * downloadInfraredByRid, and that success (135) opens the device control screen and finishes. The
 * network callbacks report results through callBackUiThread, using the message codes handled
 * there.
 */
package com.mivoria.z1.devicea2.fana2;

import android.app.Service;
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

public class FanTryA2Activity extends BaseActivity {
    private TextView currentNumber;
    private TextView totalNumber;
    private Button sureBt;
    private TextView tryBt;
    private TextView beforeOne;
    private TextView nextOne;
    private MediaPlayer mediaPlayer01;

    /**
     * JSON text of a RomoteListA2Entity; only its obj.roundList is kept, in mRoundListEntities.
     */
    private String allData;
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    private TitleView mTitleView;
    /**
     * 1-based candidate number shown to the user; the prev/next buttons keep it between 1 and
     * totalIndex, but the first value is taken from the intent as given.
     */
    private int currentIndex;
    private String ziId;
    private int totalIndex;

    private String deviceType;
    private LoadingDialog mLoadingDialog;
    /**
     * Sub-device id returned by subset/add, passed on as the "id" extra of the control screen.
     */
    private String redId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_try);
        // deviceType selects the extra tags for the control screen ("029" and "028") and is sent
        // with both subset/add and the download request.
        deviceType=getIntent().getExtras().get("deviceType").toString();
        initView();
       // Plays the prompt sound only when the "voice" preference is set; the player is kept so
       // onDestroy can release it.
       if (SharedpreferencesUtil.get("voice")) {
           mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_53);
           mediaPlayer01.start();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01!=null){
            mediaPlayer01.release();
        }
        // Closes a loading dialog still showing, so it does not outlive the activity's window.
        dismissLoadDialog();
    }

    private void initView() {
        ziId = getIntent().getExtras().get("ziId").toString();

        allData = (String) getIntent().getExtras().get("allData");
        // Without allData the candidate list stays empty, so totalIndex is 0 and send and
        // confirm do nothing.
        if (allData != null) {
            mRoundListEntities= JSON.parseObject(allData, RomoteListA2Entity.class).getObj().getRoundList();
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
        // All four views route to onClick below, which tells them apart by view id.
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);

        totalNumber.setText(mRoundListEntities.size()+"");
        totalIndex=  mRoundListEntities.size();
        // The "currentIndex" extra must be an Integer, or the cast fails.
        currentIndex= (Integer) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex+"");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure_config:
                if (!mRoundListEntities.isEmpty()) {
                    // The "brandName" extra is required here and again when opening the control
                    // screen.
                    subsetAdd(ziId,deviceType,getIntent().getExtras().get("brandName").toString());
                }
                break;
            case R.id.tv_open_light:
                // Vibrates on every tap, even when there is nothing to send.
                setShake();
                if (!mRoundListEntities.isEmpty()) {
                    // Converts the displayed number to a list index: showing 3 sends element 2.
                    searchRound(currentIndex - 1);
                }
                break;
            case R.id.tv_no_use:
                // Previous stops at 1 and next stops at totalIndex; with 5 candidates and 5
                // showing, next does nothing, and with an empty list next never moves.
                if (currentIndex > 1) {
                    currentIndex -= 1;
                    currentNumber.setText(currentIndex + "");
                }
                break;
            case R.id.tv_next:
                if (currentIndex < totalIndex) {
                    currentIndex += 1;
                    currentNumber.setText(currentIndex + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 震动
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    private void searchRound(int value){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("macId", ziId);
        // The code sent is zip followed directly by keyInfrared, with no separator.
        params.put("code", mRoundListEntities.get(value).getZip() + mRoundListEntities.get(value).getKeyInfrared());
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty baseEntity = JSON.parseObject(result, SimpleEntty.class);
                if (1 == baseEntity.getFlag()) {
                    // Code 181 has no case in callBackUiThread, so a successful send shows no
                    // message.
                    Message msg = getHandler().obtainMessage(181);
                    msg.obj = baseEntity;
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else if (5003 == baseEntity.getFlag()) {
                    // For flag 5003 only the NettyHandlerUtil singleton is fetched; no message is
                    // shown.
                    NettyHandlerUtil.getInstance();
                } else if (1004 == baseEntity.getFlag()) {
                    // Flag 1004 and every other flag show the server's msg text through code 182.
                    Message msg = getHandler().obtainMessage(182);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(182);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(182);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes: 182 comes from searchRound, 21/22 from subsetAdd, 135/136 from
        // downloadInfraredByRid, and 1008 closes the screen.
        switch (msg.what) {
            case 182:
                // a network failure delivers a plain message string instead of an entity
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, (String) msg.obj);
                }
                break;
            case 138:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 21:
                // The loading dialog stays open here because the download request still follows.
                BaseVersion5Entity mBaseEntity = (BaseVersion5Entity) msg.obj;
                redId=mBaseEntity.getData().getId();
                downloadInfraredByRid();
                break;
            case 22:
                // Cases 22 and 136 end the confirm chain: they close the dialog and show the
                // server message or the failure text.
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 136:
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 135:
                NettyHandlerUtil.getInstance();
                // Posts a close event on the default EventBus before leaving; FullDialogActivity,
                // for one, finishes itself when it gets any EventBusEntity.
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                Intent intent = null;
                // AppIdUtil.isBaseZhiKong decides between the room-based control screen and
                // DeviceControlActivity.
                if(AppIdUtil.isBaseZhiKong()){
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                }else{
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                intent.putExtra("fanStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("fanName", getIntent().getExtras().get("brandName").toString());
                intent.putExtra("id",redId);
                // Only "029" adds acStateTag and only "028" adds mcStateTag; other types get
                // neither.
                if (deviceType.equals("029")){
                    intent.putExtra("acStateTag", "1");
                }
                if (deviceType.equals("028")){
                    intent.putExtra("mcStateTag", "1");
                }

                startActivity(intent);
                // Finishing removes this screen, so Back from the control screen does not return
                // to it.
                finish();
                break;

            case 1008:
                finish();
                break;
        }
    }

    private void downloadInfraredByRid() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        // Reads the rid at currentIndex-1, the same candidate subsetAdd sent, as long as the index
        // has not moved in between.
        params.put("rid", mRoundListEntities.get(currentIndex-1).getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + result);

                NormalEntity mBaseEntity = JSON.parseObject(result, NormalEntity.class);
                if (1 == mBaseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(135);
                    msg.obj = mBaseEntity;
                    // arg1 is set but not read by case 135.
                    msg.arg1 = R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(136);
                    msg.obj = mBaseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(136);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
    /**
     * Each call makes a new dialog; dismissLoadDialog can only reach the latest one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    private void dismissLoadDialog() {
        // The dialog exists only after a confirm, so onDestroy may find none.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    //添加子设备
    private void subsetAdd(String ziId,String deviceType,String brand){

        // The request body holds the rid and brand as JSON; type, ziId and addressId go in the
        // query parameters.
        BaseVersion5Entity.DataBean bean=new BaseVersion5Entity.DataBean();
        bean.setRid(mRoundListEntities.get(currentIndex-1).getRid());
        bean.setDeviceBrand(brand);
        initLoadDialog();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // deviceModel is sent as "0" for every deviceType.
        if (deviceType.equals("003")){
            params.put("deviceModel", "0");
        }else{
            params.put("deviceModel", "0");
        }
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // addressId is read from the static Constans.localAddAddressId at the moment of the call.
        params.put("addressId", Constans.localAddAddressId);
        netWorkUtil.requestPostByAsyBody("subset/add?",params,JSONObject.toJSONString(bean),new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity mBaseEntity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == mBaseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(21);
                    msg.obj = mBaseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(22);
                    msg.obj = mBaseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(22);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
    private void addChildDevice(String ziId,String deviceType,String brand){

    }
}
