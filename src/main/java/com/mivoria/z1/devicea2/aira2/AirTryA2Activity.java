/*
 * Lets the user step through candidate infrared remote code sets for one device type, test each
 * one on the gateway, and register the chosen one as a sub-device. The candidate list comes from
 * the "allData" JSON extra and the starting 1-based position from "currentIndex". The try button
 * sends the current candidate's code. The confirm button starts a chain of requests: subsetAdd
 * creates the device, its result (message 169) stores the returned id and calls
 * downloadInfraredByRid, and that result (message 135) opens the device control screen. Request
 * results come back as Messages to callBackUiThread, which dispatches on what.
 */
package com.mivoria.z1.devicea2.aira2;

import android.content.Intent;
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
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirTryA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private TextView tryBt;
    private Button sureBt;
    private TextView beforeOne;
    private TextView nextOne;
    /**
     * Gateway identifier, sent as macId to both infrared endpoints and as ziId to subset/add and
     * to the control screen.
     */
    private String ziId;
    private String allData;
    /**
     * Starts as an empty list rather than null, so size() and isEmpty() below work when no list is
     * passed.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    private int totalIndex;
    /**
     * 1-based position of the shown candidate; every list access in this class subtracts one from
     * it.
     */
    private int currentIndex;
    private TextView totalNumber;
    private TextView currentNumber;
    private LoadingDialog mLoadingDialog;
    /**
     * Server id of the sub-device created by subsetAdd; it is set in the 169 branch and passed on
     * as "id" once the download succeeds.
     */
    private String id;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_try);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // deviceType is a required extra, because toString() on a missing one throws before the
        // view is built.
        deviceType = extras.get("deviceType").toString();
        initView();
    }

    private void initView() {
        // ziId is required in the same way, while allData may be absent.
        ziId = getIntent().getExtras().get("ziId").toString();
        allData = (String) getIntent().getExtras().get("allData");
        if (allData != null) {
            // Without "allData" the list stays empty, so the total shows 0 and try and confirm do
            // nothing.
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

        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);

        totalNumber.setText(mRoundListEntities.size() + "");
        totalIndex = mRoundListEntities.size();
        // currentIndex must be present as an int extra; the cast unboxes it, so a missing value
        // throws.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Confirm does nothing with an empty list; otherwise it registers the candidate at
                // currentIndex under the brandName extra.
                if (!mRoundListEntities.isEmpty()) {
                    subsetAdd(ziId, deviceType, getIntent().getExtras().get("brandName").toString());
                }
                break;
            case R.id.tv_next:
                // Next stops at the last candidate: with 5 entries, pressing it at 5 leaves 5
                // shown.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                }
                break;
            case R.id.tv_no_use:
                // Previous stops at 1, so the position stays within 1..total whenever it started
                // there.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText(currentIndex + "");
                }
                break;
            case R.id.tv_open_light:
                // The vibration runs even when there is no candidate to send.
                setShake();
                if (!mRoundListEntities.isEmpty()) {
                    searchRound(currentIndex - 1);
                }
                break;
            default:
                break;
        }
    }

    private void setShake() {
        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern {0, 100} with repeat index -1 means start at once, vibrate for 100 ms, and do
        // not repeat.
        mVibrator.vibrate(new long[]{0, 100}, -1);
    }

    /**
     * Sends one candidate's code to the gateway; position is 0-based, so the caller passes
     * currentIndex - 1.
     */
    private void searchRound(int position) {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap params = new HashMap<>();
        params.put("macId", ziId);
        // The code is the candidate's zip value followed directly by its keyInfrared value, with
        // no separator.
        params.put("code", mRoundListEntities.get(position).getZip() + mRoundListEntities.get(position).getKeyInfrared());
        mNetWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + respone);
                final SimpleEntty mEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Flag 1 produces message 181, which has no case in callBackUiThread, so a
                // successful send shows nothing; every other flag except 5003 shows the server
                // message through 182.
                if (1 == mEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(181);
                    message.obj = mEntty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else if (5003 == mEntty.getFlag()) {//网关离线
                    NettyHandlerUtil.getInstance();
                } else if (1004 == mEntty.getFlag()) {//token过期
                    Message message = getHandler().obtainMessage(182);
                    message.obj = mEntty;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(182);
                    message.obj = mEntty;
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request passes the error string, which the 182 branch handles apart
                // from a SimpleEntty.
                Message message = getHandler().obtainMessage(182);
                message.obj = error;
                callBackUiThread(message);
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 21 and 169 are handled alike: the new sub-device's id is kept and the code download
            // starts, while the loading dialog opened in subsetAdd stays up.
            case 21:
            case 169:
                BaseVersion5Entity mEntty = (BaseVersion5Entity) msg.obj;
                id = mEntty.getData().getId().toString();
                downloadInfraredByRid();
                break;

            case 22:
            case 170:
                // Creation failed, so the dialog is hidden and the server message or error text is
                // shown.
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);
                break;

            case 1008:
                finish();
                break;
            case 182:
                // a failed request hands over the error text instead of the entity
                if (msg.obj instanceof SimpleEntty) {
                    SimpleEntty mSimpleEntty = (SimpleEntty) msg.obj;
                    ToastUtil.show(this, mSimpleEntty.getMsg().toString());
                } else {
                    ToastUtil.show(this, (String) msg.obj);
                }
                break;
            case 135:
                NettyHandlerUtil.getInstance();
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // AppIdUtil.isBaseZhiKong() chooses between the room-based and the plain device
                // control screen; both get the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(this, DeviceControlActivity.class);
                }
                // The control screen gets airStateTag "0" and the id stored in the 169 branch,
                // which always runs before 135 in this chain.
                intent.putExtra("airStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", id);
                intent.putExtra("airName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent);
                dismissLoadDialog();
                // Finishing after startActivity keeps this screen from reappearing when the user
                // backs out of the control screen.
                finish();
                break;
            case 136:
                // The download failed; the dialog is dismissed and the reason is shown.
                dismissLoadDialog();
                ToastUtil.show(this, (String) msg.obj);
                break;

            case 138:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to fetch the codes for the rid at currentIndex, for this gateway and device
     * type. Flag 1 leads to 135; any other flag or a failed request leads to 136 with the message
     * text.
     */
    private void downloadInfraredByRid() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        params.put("deviceType", deviceType);
        params.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + respone);
                NormalEntity mEntty = JSON.parseObject(respone, NormalEntity.class);
                if (1 == mEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(135);
                    message.obj = mEntty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(136);
                    message.obj = mEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(136);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Each call creates and shows a new dialog, and the field keeps only the latest one for
     * dismissLoadDialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void dismissLoadDialog() {
        // The null check lets the dismiss paths run even when no dialog was ever created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 添加子设备
     */
    private void subsetAdd(String ziId, String deviceType, String deviceBrand) {
        // Registers the current candidate as a sub-device. The rid and brand go into a DataBean
        // sent as a JSON string, alongside a parameter map holding deviceModel "0", deviceType,
        // ziId and the address id from Constans.localAddAddressId.
        BaseVersion5Entity.DataBean subsetBean = new BaseVersion5Entity.DataBean();
        subsetBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        subsetBean.setDeviceBrand(deviceBrand);
        // The dialog opens before the request and closes on 170, 135 or 136, so it stays up
        // through the download that follows a success.
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("deviceModel", "0");
        params1.put("deviceType", deviceType);
        params1.put("ziId", ziId);
        params1.put("addressId", Constans.localAddAddressId);
        mNetWorkUtil.requestPostByAsyBody("subset/add?", params1, JSONObject.toJSONString(subsetBean), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity base = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Flag 1 carries the created entity on to 169; otherwise the server message goes
                // to 170.
                if (1 == base.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = base;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = base.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(170);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

}
