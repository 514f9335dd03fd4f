/*
 * Lets the user step through candidate TV infrared remotes parsed from the "allData" extra, test
 * each one by sending its keys to the device identified by ziId, and confirm the one that works.
 * onCreate reads the extras and loads the test keys for the starting candidate; the previous/next
 * buttons move the 1-based currentIndex and reload them, and the key buttons post the matching
 * code. Confirming runs a chain: subsetAdd, then downloadOnlyBox, then opening a device-control
 * screen. Every network callback builds a Message and passes it straight to callBackUiThread,
 * whose what code picks the UI reaction. The fields currentIndex, tvTryEntityObj and redId carry
 * state between these steps.
 */
package com.mivoria.z1.devicea2.tva2;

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

public class TvOneTryA2Activity extends BaseActivity {
    private TitleView mTitleView;
    private Button sureBt;
    private LinearLayout firstLl;
    private LinearLayout secondLl;
    private LinearLayout thirdLl;
    private LinearLayout forthLl;
    private LinearLayout fiveLl;
    private TextView currentNumber;
    private TextView totalNumber;
    private TextView tryBt;
    private TextView volAdd;
    private TextView viewAdd;
    private TextView okTv;//ok键
    private TextView viewBack;
    private TextView viewJidinghe;
    private TextView beforeOne;//上一个
    private TextView nextOne;//下一个

    /**
     * Device id taken from the "ziId" extra; it is sent as macId when sending or downloading
     * codes, and as ziId when adding the subset.
     */
    private String ziId;
    /**
     * 1-based position in mRoundListEntities; every lookup subtracts one, so candidate 1 is list
     * element 0.
     */
    private int currentIndex;
    /**
     * Upper bound for the next button, equal to the candidate count computed in initView.
     */
    private int totalIndex;
    private LoadingDialog mLoadingDialog;
    /**
     * Id returned by subset/add, forwarded to the control screen as the "id" extra.
     */
    private String redId;
    /**
     * Starts empty so the isEmpty and size checks still work when no "allData" extra was passed.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    private String allData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_try);
        initView();
        // Loads the test keys for the starting candidate; this returns early when there are no
        // candidates.
        selectConfrimKeyByRid();
    }

    /**
     * 初始化加载动画
     */
    private void initLoadDialog() {
        // A new dialog is created on every call and replaces the field, so only the most recent
        // one can be dismissed later.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView() {

        // The "ziId" extra is required here because toString is called on it directly; "allData"
        // may be absent.
        ziId = getIntent().getExtras().get("ziId").toString();
        allData = (String) getIntent().getExtras().get("allData");
        if(allData != null){
            // The candidate list is the roundList inside the parsed obj of the JSON payload.
            RomoteListA2Entity tvRomoteListEntity = JSON.parseObject(allData, RomoteListA2Entity.class);
            mRoundListEntities = tvRomoteListEntity.getObj().getRoundList();
        }


        firstLl = findViewById(R.id.ll_first_position);
        secondLl = findViewById(R.id.ll_second_position);
        thirdLl = findViewById(R.id.ll_third_position);
        forthLl = findViewById(R.id.ll_forth_position);
        fiveLl = findViewById(R.id.ll_five_position);
        currentNumber = findViewById(R.id.tv_current_number);
        totalNumber = findViewById(R.id.tv_total_number);
        sureBt = findViewById(R.id.bt_sure_config);
        tryBt = findViewById(R.id.tv_open_light);
        volAdd = findViewById(R.id.tv_vol_add);
        viewAdd = findViewById(R.id.tv_view_add);
        okTv = findViewById(R.id.tv_ok);
        viewBack = findViewById(R.id.tv_back);
        viewJidinghe = findViewById(R.id.tv_jidinghe);
        beforeOne = findViewById(R.id.tv_no_use);
        nextOne = findViewById(R.id.tv_next);


        mTitleView = findViewById(R.id.title_fan_try);
        mTitleView.setHead(R.string.match_remote);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                TvOneTryA2Activity.this.finish();

            }

            @Override
            public void onFunction() {

            }

        });
        // The activity itself handles these clicks in onClick, which switches on the view id.
        sureBt.setOnClickListener(this);
        tryBt.setOnClickListener(this);
        volAdd.setOnClickListener(this);
        viewAdd.setOnClickListener(this);
        viewBack.setOnClickListener(this);
        beforeOne.setOnClickListener(this);
        nextOne.setOnClickListener(this);
        okTv.setOnClickListener(this);
        // With no "allData" extra, both the label and totalIndex become 0.
        totalNumber.setText(mRoundListEntities.size() + "");
        totalIndex = mRoundListEntities.size();
        // The "currentIndex" extra must be an Integer and is 1-based; for example, with three
        // candidates and currentIndex 2, the screen shows 2 of 3.
        currentIndex = (int) getIntent().getExtras().get("currentIndex");
        currentNumber.setText(currentIndex + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure_config:
                // Confirming does nothing when there are no candidates, because subsetAdd indexes
                // the list.
                if (!mRoundListEntities.isEmpty()) {
                    // The "brandName" extra becomes the deviceBrand in the subset body and later
                    // the tvName extra.
                    subsetAdd(ziId, "006", getIntent().getExtras().get("brandName").toString());
                }
                break;
            case R.id.tv_open_light://开关机
                searchRound("power");
                break;
            case R.id.tv_vol_add://vol+
                searchRound("vol+");
                break;
            case R.id.tv_view_add://频道加
                searchRound("ch+");
                break;
            case R.id.tv_ok://ok键
                searchRound("ok");
                break;
            case R.id.tv_back://返回
                searchRound("back");
                break;
            case R.id.tv_no_use://上一个
                // Clamped at 1, but the keys are still reloaded. Pressing previous at candidate 1
                // re-fetches candidate 1.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText(currentIndex + "");
                }
                selectConfrimKeyByRid();
                break;
            case R.id.tv_next://下一个
                // Clamped at totalIndex; as with previous, the reload below always runs.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                }
                selectConfrimKeyByRid();
                break;
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 等待0毫秒后震动100毫秒，不重复
        vibrator.vibrate(new long[]{00, 100}, -1);

    }

    /**
     * 查询对应rid键
     */
    private void selectConfrimKeyByRid() {
        // Returning before the dialog is shown avoids both an index lookup on an empty list and an
        // undismissed dialog.
        if (mRoundListEntities.isEmpty()) {
            return;
        }
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "006");
        // For example, currentIndex 3 reads list element 2, giving that candidate's brandId and
        // rid.
        params.put("brandId", String.valueOf(mRoundListEntities.get(currentIndex - 1).getBrandId()));
        params.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        netWorkUtil.requestGetByAsy("infrared/yky/selectConfrimKeyByRid?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("selectConfrimKeyByRid", "ShareDeviceActivity onSuccess()" + result);
                        TvTryEntity tvTryEntity = JSON.parseObject(result, TvTryEntity.class);
                        // Flag 1 routes the entity to code 141 to show the key rows. Any other
                        // flag routes the server message to 142.
                        if (1 == tvTryEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(141);
                            msg.obj = tvTryEntity;
                            msg.arg1 = R.string.position;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(142);
                            msg.obj = tvTryEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A network failure takes the same 142 path as an error flag, which also
                        // clears the loaded keys.
                        Message msg = getHandler().obtainMessage(142);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }
    /**
     * Test keys of the candidate on screen. They are replaced on code 141 and reset to empty on
     * 142, so after a failed lookup searchRound finds no key to send.
     */
    private List<TvTryEntity.ObjEntity> tvTryEntityObj = new ArrayList<>();

    /**
     * Round键发送
     */
    private void searchRound(final String currentBt) {
        setShake();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("macId", ziId);
        // Every key is scanned, and a later match overwrites "code", so the last matching entry
        // wins. The vol+ button also matches a key stored as "volplus".
        for (int i = 0; i < tvTryEntityObj.size(); i++) {
            if (tvTryEntityObj.get(i).getKeyId().equals(currentBt)
                    || ("vol+".equals(currentBt) && "volplus".equals(tvTryEntityObj.get(i).getKeyId()))) {
                // The code sent is the candidate's zip followed by the key's infrared data. If no
                // key matches, the request is posted without a "code" parameter.
                params.put("code", tvTryEntityObj.get(i).getZip() + tvTryEntityObj.get(i).getKeyInfrared());
            }
        }
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);
                        SimpleEntty tvTryEntity = JSON.parseObject(result, SimpleEntty.class);
                        // Flag 1 goes to 181, which does nothing. 5003 only calls
                        // NettyHandlerUtil.getInstance() and shows nothing. 1004 and every other
                        // flag toast through 182.
                        if (1 == tvTryEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(181);
                            msg.obj = tvTryEntity;
                            msg.arg1 = R.string.position;
                            callBackUiThread(msg);
                        } else if (5003 == tvTryEntity.getFlag()) {
                            NettyHandlerUtil.getInstance();
                        } else if (1004 == tvTryEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(182);
                            msg.obj = tvTryEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(182);
                            msg.obj = tvTryEntity;
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(182);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * 接收处理response
     *
     * @param msg msg
     */
    @Override
    public void callBackUiThread(Message msg) {
        // Message codes: 141/142 come from the key lookup, 181/182 from sending a key, 169/170
        // from adding the subset, and 217/218 from the download.
        switch (msg.what) {
            // 169 and 21 both expect a BaseVersion5Entity. Its data id is stored before the
            // download starts, so the download only follows a successful add.
            case 169://子设备添加
            case 21:
                BaseVersion5Entity baseVersion4Entity = (BaseVersion5Entity) msg.obj;
                redId = baseVersion4Entity.getData().getId().toString();
                downloadOnlyBox();
                break;
            case 141://查询对应rid键查询成功
                TvTryEntity tvTryEntity = (TvTryEntity) msg.obj;
                tvTryEntityObj = tvTryEntity.getObj();
                Log.i("selectConfrimKeyByRid", "TvOneTryA2Activity callBackUiThread()" + tvTryEntityObj.size());
                // All five rows are hidden first, so rows from the previous candidate never stay
                // visible.
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
                for (int i = 0; i < tvTryEntityObj.size(); i++) {
                    // Only the first three keys are considered. For example, with keys power,
                    // vol+, ch+ and ok, the first three rows show and the ok row stays hidden.
                    if (i >= 3) {
                        break;
                    } else {
                        switch (tvTryEntityObj.get(i).getKeyId()) {
                            case "power":
                                firstLl.setVisibility(View.VISIBLE);
                                break;
                            case "ch+":
                                thirdLl.setVisibility(View.VISIBLE);
                                break;
                            case "back":
                                forthLl.setVisibility(View.VISIBLE);
                                break;
                            case "vol+":
                            // Both spellings of volume-up share the second row, matching the alias
                            // used in searchRound.
                            case "volplus":
                                secondLl.setVisibility(View.VISIBLE);
                                break;
                            case "ok":
                                fiveLl.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            // There is no break here: after clearing the keys and hiding the rows, this falls into
            // the 170/218 branch to dismiss the dialog and toast the message.
            case 142://查询对应rid键查询失败
                tvTryEntityObj = new ArrayList<>();
                firstLl.setVisibility(View.GONE);
                secondLl.setVisibility(View.GONE);
                thirdLl.setVisibility(View.GONE);
                forthLl.setVisibility(View.GONE);
                fiveLl.setVisibility(View.GONE);
            case 170:
            case 218:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // String.valueOf turns a null message into the text "null" rather than throwing.
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case 181:

                break;
            case 182:
                // The object is either the parsed SimpleEntty from a non-success flag or the error
                // string from onFail.
                if (msg.obj instanceof SimpleEntty) {
                    ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                } else {
                    ToastUtil.show(this, String.valueOf(msg.obj));
                }
                break;
            // None of this class's methods create code 1008; receiving it just closes the screen.
            case 1008:
                finish();
                break;
            case 217:
                // An EventBusEntity carrying "关闭" is posted on the default EventBus before the
                // control screen is started.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent;
                // AppIdUtil.isBaseZhiKong() chooses between the room-based control screen and the
                // version 4 control screen.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(TvOneTryA2Activity.this, DeviceControlByRoomActivity.class);
                } else {
                    intent = new Intent(TvOneTryA2Activity.this, DeviceControlActivity.class);

                }
                // The control screen receives tvStateTag "0", the device id, the new subset id and
                // the brand name as tvName.
                intent.putExtra("tvStateTag", "0");
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", redId);
                intent.putExtra("tvName", getIntent().getExtras().get("brandName").toString());
                startActivity(intent);
                // Finishing here means back from the control screen does not return to this
                // matching screen.
                finish();
                break;
        }
    }

    /**
     * 下载单品
     */
    private void downloadOnlyBox() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "006");
        params.put("macId", ziId);
        // The rid comes from the candidate at currentIndex when confirm was pressed, the same one
        // that subsetAdd sent.
        params.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("downloadOnlyBox", "ShareDeviceActivity onSuccess()" + result);
                        NormalEntity normalEntity = JSON.parseObject(result, NormalEntity.class);
                        // Success goes to 217, which launches the control screen; a bad flag or
                        // failure goes to 218 and is handled like 170.
                        if (1 == normalEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(217);
                            msg.obj = normalEntity;
                            msg.arg1 = R.string.position;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(218);
                            msg.obj = normalEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(218);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * 添加子设备
     */
    private void subsetAdd(String ziId, String deviceType, String deviceBrand) {
        // The request body is the JSON of this DataBean, holding only the chosen candidate's rid
        // and brand.
        BaseVersion5Entity.DataBean dataBean = new BaseVersion5Entity.DataBean();
        dataBean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
        dataBean.setDeviceBrand(deviceBrand);
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        // The query parameters are a fixed deviceModel "0", the device type ("006" from onClick),
        // the device id and Constans.localAddAddressId.
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId", Constans.localAddAddressId);
        netWorkUtil.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(dataBean),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                        BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                        // Flag 1 goes to 169, which records the new id and triggers the download.
                        // Otherwise 170 dismisses the dialog and shows the server message.
                        if (1 == baseVersion5Entity.getFlag()) {
                            Message msg = getHandler().obtainMessage(169);
                            msg.obj = baseVersion5Entity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = baseVersion5Entity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(170);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }


}
