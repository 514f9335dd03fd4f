/*
 * Lets the user pick which devices in the current house to upgrade, then pay for the upgrade
 * through WeChat. Each onResume clears the selection and asks the server for upgradeable devices.
 * The returned list goes to UpgradeDeviceAdapter, whose checkbox callbacks add or remove device
 * ids in mStringList and recompute the total as unit price times count. The buy button is enabled
 * only while the total is not "0" and WeChat Pay is checked. Buying posts the joined ids and the
 * total, and a successful reply becomes a WeChat PayReq sent through the IWXAPI registered in
 * onCreate.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AppPayEntity;
import com.mivoria.z1.database.entity.UpgradeDeviceEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpgradeChooseActivity extends BaseActivity {

    private TitleView mTitleView;
    private CheckBox weChatPay;
    private CheckBox aliPay;
    private TextView totalMoney;
    private TextView toBuy;
    private DeviceExpandableListView mListView;
    private UpgradeDeviceAdapter deviceAdapter;
    /**
     * Unit price taken from the first returned device, so every selected device is charged the
     * same amount. Being static, it is shared by all instances of this screen.
     */
    private static double price;
    /**
     * Ids of the checked devices in click order. The list is cleared on every resume and joined
     * with underscores for the pay request.
     */
    private List<String> mStringList = new ArrayList<>();
    /**
     * Total kept as the exact string that is shown and sent to the server. The literal "0" is the
     * value that keeps the buy button disabled.
     */
    private String totalAmount = "0";
    private IWXAPI iwxapi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_upgrade);
        initView();
        // The WeChat API object is created and registered with the app id here, before
        // iwxapi.sendReq is used when an order reply arrives.
        iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, false);
        iwxapi.registerApp(DifferConstans.WX_APP_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection state is reset before reloading because the reload builds a fresh adapter with
        // nothing checked. Without the reset, ids from an earlier visit would still be sent in the
        // pay request.
        totalAmount = "0";
        mStringList.clear();
        needUpgradeToOnlineDevices();
    }

    private void initView() {
        weChatPay = (CheckBox) findViewById(R.id.cb_wechat_pay);
        aliPay = (CheckBox) findViewById(R.id.cb_ali_pay);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        toBuy = (TextView) findViewById(R.id.tv_to_buy);

        mTitleView = (TitleView) findViewById(R.id.title_choose_upgrade);
        mTitleView.setHead(R.string.choose_upgrade_device);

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

        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        // The activity itself handles these clicks in onClick below, which covers the WeChat
        // checkbox and the buy button.
        weChatPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        toBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_wechat_pay:
                // When the configured app id equals this fixed value, WeChat payment is reported
                // as in development and the box is unchecked again. Otherwise only the buy button
                // state is refreshed.
                if (DifferConstans.APPID_S_VOICE.equals("110101")) {
                    ToastUtil.show(this, "微信支付正在开发中。");
                    weChatPay.setChecked(false);
                } else {
                    isGray();
                }
                break;
            case R.id.tv_to_buy:
                // Needs both a selection and a checked WeChat box before an order is requested,
                // with a separate message for each missing condition.
                if(totalMoney.getText().toString().trim().equals("0")){
                    ToastUtil.show(this,"请选择需要升级的设备");
                } else {
                    if(!weChatPay.isChecked()){
                        ToastUtil.show(this,"请选择支付方式");
                    } else {
                        appPay();
                    }
                }
                break;
        }

    }

    /**
     * Enables the buy button with the active background only when the displayed total is not "0"
     * and WeChat Pay is checked. Any other combination greys it out.
     */
    private void isGray(){
        if (!totalMoney.getText().toString().trim().equals("0") && weChatPay.isChecked()) {
            toBuy.setEnabled(true);
            toBuy.setBackground(getDrawable(R.drawable.btn_round_360_bg));
        } else {
            toBuy.setEnabled(false);
            toBuy.setBackground(getDrawable(R.drawable.btn_round_360_gray));
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        UpgradeDeviceEntity deviceEntity;
        switch (msg.what){
            // The device list has loaded. This shows the current total ("0" right after onResume),
            // keeps buying disabled until a selection is made, and builds the list only when data
            // is present.
            case 284:
                totalMoney.setText(totalAmount);
                toBuy.setEnabled(false);
                toBuy.setBackground(getDrawable(R.drawable.btn_round_360_gray));
                deviceEntity = (UpgradeDeviceEntity) msg.obj;
                if(deviceEntity.getData() != null){
                    setViewData(deviceEntity);
                }
                break;
            // Loading the device list failed or was refused; msg.obj carries the message text.
            case 285:
                ToastUtil.show(this,(String)msg.obj);
                break;
            // The order was created. The server's signing fields are copied into a PayReq, and
            // packageValue is the fixed value the WeChat SDK uses for app payments. sendReq hands
            // the request to WeChat.
            case 282:
                AppPayEntity appPayEntity = (AppPayEntity) msg.obj;
                String appid = appPayEntity.getData().getAppid();
                String partnerid = appPayEntity.getData().getPartnerid();
                String prepayid = appPayEntity.getData().getPrepayid();
                String noncestr = appPayEntity.getData().getNoncestr();
                String timestamp = appPayEntity.getData().getTimestamp();
                String sign = appPayEntity.getData().getSign();
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.sign = sign;
                iwxapi.sendReq(request);
                break;
            // Creating the order failed; the server message or network error is shown.
            case 283:
                ToastUtil.show(this,(String)msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter for each load, takes the unit price from the first device, and expands
     * every house group so all devices show at once.
     */
    private void setViewData(UpgradeDeviceEntity entity) {
        deviceAdapter = new UpgradeDeviceAdapter(getBaseContext(),entity.getData());
        // An empty list leaves price unchanged, but with no rows nothing can be selected, so that
        // value is never multiplied.
        if(entity.getData().size() > 0){
            price = Double.parseDouble(entity.getData().get(0).getPrice());
        }
        mListView.setAdapter(deviceAdapter);
        for (int i = 0; i < deviceAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        deviceAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View view, int groupPosition, int childPosition, int buttonType, int chooseState, String id) {

                // chooseState 0 means unchecked and 1 means checked. For example, with price 30.0
                // and two ids selected the total is "60.0". Removing one gives "30.0", and
                // removing the last one resets it to "0".
                switch (chooseState){
                    case 0:
                        mStringList.remove(id);
                        if(mStringList.size() == 0){
                            totalAmount = "0";
                        } else {
                            totalAmount = String.valueOf(price * mStringList.size());
                        }
                        totalMoney.setText(totalAmount);
                        break;
                    case 1:
                        mStringList.add(id);
                        if(mStringList.size() == 0){
                            totalAmount = "0";
                        } else {
                            totalAmount = String.valueOf(price * mStringList.size());
                        }
                        totalMoney.setText(totalAmount);
                        break;
                }

                // The buy button is re-evaluated after every change to the total.
                isGray();
            }
        });

    }

    /**
     * Joins the selected ids with underscores, so [a, b, c] becomes "a_b_c", and posts them with
     * the current total. An empty selection is refused before any request is made.
     */
    private void appPay(){
        StringBuilder sb = new StringBuilder();
        if(mStringList.size() == 0 ){
            ToastUtil.show(this , "请选择需要升级的设备");
            return;
        }
        for (int i = 0 ; i < mStringList.size() ; i ++){
            if(i < mStringList.size() - 1){
                sb.append(mStringList.get(i)).append("_");
            } else {
                sb.append(mStringList.get(i));
            }
        }

        NetWorkUtil manager = NetWorkUtil.instans();

        final HashMap<String,String> map = new HashMap<>();
        map.put("totalAmount",totalAmount);
        map.put("macs",String.valueOf(sb));
        map.put("goodsType","1");
        map.put("payMode","2");

        manager.requestPostByAsynew("pay/appPay?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("appPay", "onSuccess()" + respone);
                AppPayEntity entity = JSON.parseObject(respone,AppPayEntity.class);
                // A flag of 1 means the server accepted the order; any other value is treated as a
                // refusal, with its text in getMsg.
                if (1 == (entity.getFlag())) {
                    Message msg = getHandler().obtainMessage(282);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(283);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(283);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });

    }

    /**
     * Requests the upgradeable devices for the house id kept in shared preferences, or an empty
     * string if none is saved. Success is dispatched as 284, and a refusal or network failure as
     * 285.
     */
    private void needUpgradeToOnlineDevices(){
        NetWorkUtil manager = NetWorkUtil.instans();

        final HashMap<String,String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId",""));

        manager.requestPostByAsynewApi("pay/needUpgradeToOnlineDevices?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("needUpgrade","onSuccess()" + respone);
                UpgradeDeviceEntity entity  = JSON.parseObject(respone,UpgradeDeviceEntity.class);
                if(1 == (entity.getFlag())){
                    Message msg = getHandler().obtainMessage(284);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(285);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(285);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }
}
