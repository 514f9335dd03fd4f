/*
 * Lets the user step through the infrared remotes a server lists for one brand of device type
 * "004", try a few keys of each against the device named by the "ziId" extra, and add the chosen
 * one. Loading starts in initView with the remote list; its reply (133) sets the totals and
 * requests the keys of the remote at the 1-based currentIndex, whose reply (141) shows up to five
 * key rows. The key rows send that key's code through searchRound, while the confirm button runs
 * subsetAdd, then downloadOnlyTv, and on success opens a device control screen and finishes.
 * Network replies are turned into Messages whose what codes are handled in callBackUiThread, which
 * updates the shared state: the remote list, the key list and redId.
 */
package com.mivoria.z1.devicea2.tva2;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.mivoria.z1.database.entity.entitya2.TvTryEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.net.NetWorkUtil.ReqCallBack;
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

public class TvTryA2Activity extends BaseActivity {


    /**
     * Remotes for the brand, replaced whole by the 133 reply and addressed as currentIndex - 1. It
     * is empty until that reply; subsetAdd and downloadOnlyTv are only reached from a confirm
     * click made while it is non-empty.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();


    /**
     * The five key rows, in order power, volume up, channel up, back and ok; each is shown only
     * when the current remote has that key (see case 141).
     */
    private LinearLayout firstLl;
    private LinearLayout secondLl;
    private LinearLayout thirdLl;
    private LinearLayout forthLl;
    private LinearLayout fiveLl;

    private TextView currentNumber;
    private TextView totalNumber;
    private Button sureBt;
    private TextView tryBt;

    private TextView volAdd;
    private TextView viewAdd;
    private TextView okTv;
    private TextView beforeOne;
    private TextView nextOne;

    /**
     * 1-based position of the remote being tried, starting from the "currentIndex" extra; the
     * previous and next buttons keep it within 1 to totalIndex, and totalIndex stays 0 until the
     * 133 reply.
     */
    private int currentIndex;
    private int totalIndex;
    private List<TvTryEntity.ObjEntity> tvTryEntityObj = new ArrayList<>();//遥控器功能键集合
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * ziId comes from the "ziId" extra and is sent as ziId to the list and add requests and as
     * macId to sendRound and download; redId is the id from the add reply, passed on as "id" to
     * the control screen.
     */
    private String ziId;
    private String redId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_try);
        initView();
    }

    //加载loading框
    private void initLoadDialog() {
        // Each call makes a new dialog; the field keeps the latest so the reply handlers can
        // dismiss the one showing.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {
        // toString is called on the lookup, so the activity must be started with extras that hold
        // "ziId".
        ziId = getIntent().getExtras().get("ziId").toString();
        // The list request starts here, before the views are bound and before currentIndex is read
        // below; it opens the loading dialog.
        getRoundInfoByBrandId("004");
        firstLl = (LinearLayout) findViewById(R.id.ll_first_position);
        secondLl = (LinearLayout) findViewById(R.id.ll_second_position);
        thirdLl = (LinearLayout) findViewById(R.id.ll_third_position);
        forthLl = (LinearLayout) findViewById(R.id.ll_forth_position);
        fiveLl = (LinearLayout) findViewById(R.id.ll_five_position);
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        sureBt = (Button) findViewById(R.id.bt_sure_config);
        tryBt = (TextView) findViewById(R.id.tv_open_light);
        volAdd = (TextView) findViewById(R.id.tv_vol_add);
        viewAdd = (TextView) findViewById(R.id.tv_view_add);
        okTv = (TextView) findViewById(R.id.tv_ok);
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
        // The activity itself is the click listener; onClick dispatches by view id.
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        volAdd.setOnClickListener(this);
        viewAdd.setOnClickListener(this);
        okTv.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);

        // The extra must hold an Integer, since it is cast to int; the value is shown as the
        // current position.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Adding needs a selected remote, so with an empty list the click does nothing.
                if (!mRoundListEntities.isEmpty()) {
                    subsetAdd(ziId, "004", getIntent().getExtras().get("brandName").toString());
                }
                break;
            case R.id.tv_next:
                // Next stops at totalIndex but still reloads the keys: with 3 remotes at position
                // 3 the count stays 3 and the keys of remote 3 are fetched again.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                }
                selectConfrimKeyByRid();
                break;
            case R.id.tv_no_use:
                // Previous stops at position 1 and reloads the keys in the same way.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText(currentIndex + "");
                }
                selectConfrimKeyByRid();
                break;
            case R.id.tv_open_light:
                // Each key row passes its own keyId; searchRound looks up the matching code in the
                // current key list.
                searchRound("power");
                break;
            case R.id.tv_vol_add:
                searchRound("vol+");
                break;
            case R.id.tv_view_add:
                searchRound("ch+");
                break;
            case R.id.tv_ok:
                searchRound("ok");
                break;
        }
    }

    private void setShake() {
        // With repeat -1 the pattern {0, 100} plays once: no delay, then one 100 ms vibration.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }

    //按键源功能确定按键（get接口）
    private void selectConfrimKeyByRid() {
        // An empty list leaves no remote to query, so only the dialog opened by the list request
        // is closed.
        if (mRoundListEntities.isEmpty()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            return;
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();

        map.put("deviceType", "004");
        // currentIndex is 1-based: position 1 reads entry 0.
        map.put("brandId", String.valueOf(mRoundListEntities.get(currentIndex - 1).getBrandId()));
        map.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());

        util.requestGetByAsy("infrared/yky/selectConfrimKeyByRid?", map, new ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectConfrimKeyByRid", "ShareDeviceActivity onSuccess()" + respone);
                TvTryEntity tvTryEntity = JSON.parseObject(respone, TvTryEntity.class);
                // Flag 1 carries the key list to case 141; other flags and failures go to 142 with
                // the message text, which clears the keys shown.
                if (1 == tvTryEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(141);
                    message.obj = tvTryEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(142);
                    message.obj = tvTryEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(142);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    //按键确认搜索按键（post接口）
    private void searchRound(final String currentBt) {
        setShake();
        NetWorkUtil util = NetWorkUtil.instans();

        // The "code" entry is only added when a key matches, so a key the current remote lacks
        // sends macId alone.
        HashMap map = new HashMap<>();
        map.put("macId", ziId);

        // keyId is matched exactly against the strings passed in from onClick ("power", "vol+",
        // "ch+", "ok"), except that "vol+" also matches the "volplus" spelling.
        for (int i = 0; i < tvTryEntityObj.size(); i++) {
            if (tvTryEntityObj.get(i).getKeyId().equals(currentBt)
                    || ("vol+".equals(currentBt) && "volplus".equals(tvTryEntityObj.get(i).getKeyId()))) {
                // The code is built from the remote's zip and the key's infrared value; if more
                // than one entry matches, the last one wins.
                map.put("code", tvTryEntityObj.get(i).getZip() + tvTryEntityObj.get(i).getKeyInfrared());
            }
        }

        util.requestPostByAsynewApi("infrared/cmd/sendRound?", map, new ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty searchRoundEntity = JSON.parseObject(respone, SimpleEntty.class);
                    // Flag 1 goes to 181, which callBackUiThread has no case for, so a success
                    // shows nothing. 5003 only calls NettyHandlerUtil.getInstance() and sends no
                    // message; 1004 and all other flags, like failures, go to 182.
                    if (1 == searchRoundEntity.getFlag()) {
                        Message message = getHandler().obtainMessage(181);
                        message.obj = searchRoundEntity;
                        message.arg1 = R.string.position;
                        callBackUiThread(message);
                    } else if (5003 == searchRoundEntity.getFlag()) {
                        NettyHandlerUtil.getInstance();
                    } else if (1004 == searchRoundEntity.getFlag()) {
                        Message message = getHandler().obtainMessage(182);
                        message.obj = searchRoundEntity;
                        callBackUiThread(message);
                    } else {
                        Message message = getHandler().obtainMessage(182);
                        message.obj = searchRoundEntity;
                        callBackUiThread(message);
                    }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(182);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }


    @Override
    public void callBackUiThread(Message message) {
        // Requests post 133/134 for the list, 141/142 for keys, 181/182 for sending, 169/170 for
        // adding and 217/218 for downloading; the first of each pair is success.
        switch (message.what) {
            case 22:
                ToastUtil.show(this, (String) message.obj);
                break;
            // Replaces the list, sets both totals and then loads the keys for the current
            // position. The loading dialog stays open until the 141 reply, unless the list is empty.
            case 133://请求当前品牌对应的遥控器列表
                RomoteListA2Entity romoteListEntity = (RomoteListA2Entity) message.obj;
                mRoundListEntities = romoteListEntity.getObj().getRoundList();
                totalNumber.setText(mRoundListEntities.size() + "");
                // totalIndex mirrors the count shown and is the upper bound for the next button.
                totalIndex = mRoundListEntities.size();
                selectConfrimKeyByRid();
                break;
            case 141://显示遥控器设备功能键
                TvTryEntity tvTryEntity = (TvTryEntity) message.obj;
                // This is the list searchRound looks up, so key presses now use the newly loaded
                // remote.
                tvTryEntityObj = tvTryEntity.getObj();
                // All rows are hidden first so rows of the remote shown before do not stay
                // visible.
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
                for (int i = 0; i < tvTryEntityObj.size(); i++) {
                    switch (tvTryEntityObj.get(i).getKeyId()) {
                        case "power":
                            firstLl.setVisibility(View.VISIBLE);
                            break;
                        case "vol+":
                        // Both spellings show the same row, and searchRound accepts both for "vol+".
                        case "volplus":
                            secondLl.setVisibility(View.VISIBLE);
                            break;
                        case "ch+":
                            thirdLl.setVisibility(View.VISIBLE);
                            break;
                        case "back":
                            forthLl.setVisibility(View.VISIBLE);
                            break;
                        case "ok":
                            fiveLl.setVisibility(View.VISIBLE);
                            break;
                    default:
                        break;
                    }
                }
                // Closes the dialog opened by the list request.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 169://添加子设备成功
            case 21:
                BaseVersion5Entity baseVersion5Entity2 = (BaseVersion5Entity) message.obj;
                // The new id is kept for the control screen, then the chosen remote is downloaded;
                // the dialog opened by subsetAdd stays open meanwhile. Case 21 also lands here, so
                // its obj must be a BaseVersion5Entity as well.
                redId = baseVersion5Entity2.getData().getId().toString();
                downloadOnlyTv();
                break;
            case 1008:
                finish();
                break;
            case 217:
                NettyHandlerUtil.getInstance();
                // Posts an EventBus entity carrying the text "关闭" to whatever subscribers are
                // registered.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent1;
                // Which control screen opens depends on AppIdUtil.isBaseZhiKong(); both receive
                // the same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent1 = new Intent(this, DeviceControlByRoomActivity.class);
                } else {
                    intent1 = new Intent(this, DeviceControlActivity.class);
                }
                intent1.putExtra("tvStateTag", "0");
                intent1.putExtra("ziId", ziId);
                intent1.putExtra("id", redId);
                intent1.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent1);
                finish();
                break;
            case 182:
                // a failed request delivers the error text itself instead of an entity
                if (message.obj instanceof SimpleEntty) {
                    SimpleEntty searchRoundEntity2 = (SimpleEntty) message.obj;
                    String msg = searchRoundEntity2.getMsg().toString();
                    ToastUtil.show(this, msg);
                } else {
                    ToastUtil.show(this, (String) message.obj);
                }
                break;
            case 142:
                // The keys of the remote shown before are no longer valid.
                tvTryEntityObj = new ArrayList<>();
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
            // Case 142 has no break, so after clearing the rows it also closes the dialog and
            // shows its message; String.valueOf prints "null" for a missing message.
            case 134:
            case 170:
            case 218:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, String.valueOf(message.obj));
                break;
            default:
                break;
        }
    }

    private void downloadOnlyTv() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("macId", ziId);
        map.put("deviceType", "004");
        // Uses the remote at the current position, the same one subsetAdd just registered as long
        // as the position has not changed since.
        map.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());

        util.requestPostByAsynewApi("infrared/yky/download?", map, new ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("downloadOnlyTv", "ShareDeviceActivity onSuccess()" + respone);

                NormalEntity normalEntity = JSON.parseObject(respone, NormalEntity.class);
                // Flag 1 leads to case 217, which opens the control screen; anything else reaches
                // 218, which closes the dialog and shows the message.
                if (1 == normalEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(217);
                    message.obj = normalEntity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(218);
                    message.obj = normalEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(218);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    //获取遥控器id（get接口）
    private void getRoundInfoByBrandId(String devicetype) {
        // The dialog stays open through the list request and, when remotes are found, the first
        // key request; it is closed by 141, by 142 or 134, or when the list is empty.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", devicetype);
        // The brand comes from the "brandId" extra; afterwards the brand id and rid of each listed
        // remote are used instead.
        map.put("brandId", getIntent().getExtras().get("brandId").toString());
        util.requestGetByAsy("infrared/yky/round/list?", map, new ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getRoundInfoByBrandId", "ShareDeviceActivity onSuccess()" + respone);

                RomoteListA2Entity romoteListA2Entity = JSON.parseObject(respone, RomoteListA2Entity.class);
                if (1 == romoteListA2Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(133);
                    message.obj = romoteListA2Entity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(134);
                    message.obj = romoteListA2Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(134);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    //子设备添加（post请求）
    private void subsetAdd(String ziId, String deviceType, String brandName) {

        // The request body holds the rid of the remote at the current position and the brand name,
        // while the query carries deviceModel "0", the device type, ziId and
        // Constans.localAddAddressId.
        BaseVersion5Entity.DataBean versionDataBean = new BaseVersion5Entity.DataBean();
        versionDataBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        versionDataBean.setDeviceBrand(brandName);

        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();//url上拼的参数集合
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId",Constans.localAddAddressId);
        String s1 = JSONObject.toJSONString(versionDataBean);//body上的参数
        util.requestPostByAsyBody("subset/add?", params, s1, new ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);

                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Flag 1 goes to 169, which continues with downloadOnlyTv; other flags and
                // failures go to 170, closing the dialog with the message.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = baseVersion5Entity;
                    callBackUiThread(message);
                }else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = getHandler().obtainMessage(170);
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

}
