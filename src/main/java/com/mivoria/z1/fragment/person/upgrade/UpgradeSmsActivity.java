/*
 * Lets the user buy an SMS package and pay for it through WeChat. On create it loads the package
 * list into a three-column grid and registers the WeChat API, and every resume reloads the user's
 * remaining SMS count. The grid's click handler and a custom-amount dialog keep packageId,
 * quantity and payAmount in step. The buy button posts those three fields to userSms/createOrder,
 * and its reply becomes a WeChat PayReq. Each network callback wraps its result in a Message from
 * getHandler() and passes it straight to callBackUiThread, which switches on the what code.
 */
package com.mivoria.z1.fragment.person.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AppPayEntity;
import com.mivoria.z1.database.entity.MessageEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpgradeSmsActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView mListView;
    private UpgradeSmsAdapter mSmsAdapter;
    private TextView toBuy,messageManagerTv,messageNumberTv,totalMoney;
    //套餐单价
    private int price =1;
    private List<String> mStringList = new ArrayList<>();
    private IWXAPI iwxapi; //微信支付api
    /**
     * packageId, payAmount and quantity hold the current selection, and the string "0" in any of
     * them means nothing is chosen yet. setViewData relies on that to apply a default, and
     * createOrder relies on it to refuse ordering. payAmount holds discount × count × price,
     * before createOrder divides it by 100.
     */
    private String packageId = "0";
    private String payAmount = "0";
    private String quantity = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_sms);
        initView();

        // 创建微信api
        iwxapi = WXAPIFactory.createWXAPI(this, DifferConstans.WX_APP_ID, false);
        // The same iwxapi instance is used later by createOrder to check that WeChat is installed,
        // and by case 282 to send the pay request.
        iwxapi.registerApp(DifferConstans.WX_APP_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStringList.clear();
        // Runs on every resume, so the remaining count is fetched again each time the screen comes
        // back into view, such as after MessageManageActivity closes.
        getUserSmsInfo();//获取用户短信信息
    }

    private void initView() {

        messageNumberTv = findViewById(R.id.tv_message_number);
        messageManagerTv = findViewById(R.id.tv_message_manager);
        totalMoney = findViewById(R.id.tv_total_money);
        toBuy = findViewById(R.id.tv_to_buy);
        mTitleView = findViewById(R.id.title_choose_upgrade);
        mTitleView.setHead("短信提醒");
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
        mListView = findViewById(R.id.expandablelist);
        // Both listeners are this activity, so taps on either view arrive in the onClick override
        // below.
        toBuy.setOnClickListener(this);
        messageManagerTv.setOnClickListener(this);

        // The package list is fetched only here, once per onCreate, while the user's SMS info is
        // fetched in each onResume.
        getSmsPackageList();//获取短信套餐列表
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_manager: // 短信详情
                startActivity(new Intent(this,MessageManageActivity.class));
                break;
            case R.id.tv_to_buy:

                createOrder();

                break;
        }
    }

    /**
     * Dispatches on the what code: 281 means the package list loaded and 284 means the user SMS
     * info loaded. 285 is a failure of either of those queries, 282 is a created order and 283 is
     * an order failure. The network callbacks build these messages and call this method directly
     * rather than sending them through the handler.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 281:
                MessageEntity messageEntity = (MessageEntity) msg.obj;
                // A null data object leaves the grid empty and the selection at its "0" defaults.
                if(null != messageEntity.getData()){
                    setViewData(messageEntity);
                }
                break;
            case 285:
                String result = (String) msg.obj;
                ToastUtil.show(UpgradeSmsActivity.this, result);
                break;


            case 284:
                MessageEntity messageEntity1 = (MessageEntity) msg.obj;
                if(null != messageEntity1.getData()){
                    // Both counts arrive as strings and are parsed with Integer.parseInt. For
                    // example, 120 paid and 20 gifted shows 140 in total, with 20 of them gifted.
                    int smsSurplus_Type1 = Integer.parseInt(messageEntity1.getData().getSmsSurplus()) ;
                    int freeSmsSurplus_Type1 = Integer.parseInt(messageEntity1.getData().getFreeSmsSurplus());
                    messageNumberTv.setText("剩余短信："+(smsSurplus_Type1 + freeSmsSurplus_Type1) +"条（其中赠送短信"+freeSmsSurplus_Type1+"条）");
                }
                break;

            case 282:
                AppPayEntity appPayEntity = (AppPayEntity) msg.obj;
                String appId = appPayEntity.getData().getAppid();
                String partnerId = appPayEntity.getData().getPartnerid();
                String prepayId = appPayEntity.getData().getPrepayId();
                String nonceStr = appPayEntity.getData().getNoncestr();
                String timeStamp = appPayEntity.getData().getTimestamp();
                String sign = appPayEntity.getData().getSign();
                // Builds the WeChat pay request from the order reply. The prepay id, nonce,
                // timestamp and signature come from the server, the app id comes from
                // DifferConstans, and packageValue is the fixed "Sign=WXPay".
                PayReq payReq = new PayReq();
                payReq.appId = DifferConstans.WX_APP_ID;
                payReq.partnerId = "YOUR_PARTNER_ID";//商户号
                payReq.prepayId = prepayId;
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.sign = sign;

                // Nothing else follows sendReq here; the balance is fetched again by onResume when
                // the screen returns.
                iwxapi.sendReq(payReq);
                break;

            case 283:
                String result2 = (String) msg.obj;
                ToastUtil.show(UpgradeSmsActivity.this, result2);
                break;

        }

    }

    /**
     * Rebuilds the grid from the package list and stores the unit price. The adapter gets the same
     * list object, so values the dialog writes into it appear after notifyDataSetChanged. Click
     * handling writes packageId, quantity and payAmount, the same fields createOrder reads.
     */
    private void setViewData(MessageEntity messageEntity) {
        List<MessageEntity.DataBean.PackageRegionsBean> packageRegions = messageEntity.getData().getPackageRegions();
        price = messageEntity.getData().getPrice();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mListView.setLayoutManager(layoutManager);
        mSmsAdapter = new UpgradeSmsAdapter(this,packageRegions,price);
        mListView.setAdapter(mSmsAdapter);
        //尚未选定套餐时默认使用第一个套餐
        if ((payAmount.equals("0") || quantity.equals("0") || packageId.equals("0")) && packageRegions.size()>0) {
            packageId = packageRegions.get(0).getId();
            payAmount = "" + packageRegions.get(0).getDiscount() * packageRegions.get(0).getMax() * price;
            quantity = String.valueOf(packageRegions.get(0).getMax());
        }

        mSmsAdapter.setmOnItemClickListener(new OnRecyclerListener() {

            @Override
            public void onClick(View view, final int position) {
                // packageId is overwritten before the branch. For the last item it first holds
                // that item's id, and the dialog callback replaces it only when a valid amount is
                // saved.
                packageId = packageRegions.get(position).getId();
                // The last item is the custom-amount entry, so tapping it opens a dialog instead
                // of selecting a fixed count.
                if (position == packageRegions.size() - 1) {
                    RenameNameDialog renameNameDialog = new RenameNameDialog(UpgradeSmsActivity.this, new Callback1() {
                        @Override
                        public void callback(int buttonType, String value) {
                            // Only buttonType 1 is handled. value goes through Integer.parseInt,
                            // so it must be a decimal integer string. Amounts of zero or less
                            // bring up a toast and leave quantity and payAmount unchanged.
                            switch (buttonType) {
                                case 1:
                                    if(Integer.parseInt(value) <= 0){
                                        ToastUtil.show(UpgradeSmsActivity.this, "请输入大于0的数字");
                                        return;
                                    }
                                    // Switches the last item from the edit layout to the normal
                                    // layout, which shows its count and discount.
                                    mSmsAdapter.setIsEdit(true);
                                    packageRegions.get(position).setMax(Integer.parseInt(value));
                                    quantity = String.valueOf(packageRegions.get(position).getMax());

                                    // Scans from the start for the first package whose max is at
                                    // least the entered count, copies that package's discount to
                                    // the custom item and takes its id. Setting i to size ends the
                                    // loop. The custom item is itself in the scan, so the loop
                                    // always stops by its own index. For example, with tiers of
                                    // 100, 500 and 1000, an entry of 300 stops at the 500 tier,
                                    // while an entry of 2000 reaches the custom item and keeps its
                                    // current discount and id.
                                    for(int i = 0; i < packageRegions.size(); i++){
                                        if(packageRegions.get(position).getMax() <= packageRegions.get(i).getMax()){

                                            packageRegions.get(position).setDiscount(packageRegions.get(i).getDiscount());
                                            packageId = packageRegions.get(i).getId();
                                            i = packageRegions.size();

                                        }
                                    }
                                    // Uses the discount just copied. For example, 300 messages at
                                    // discount 90 with price 5 gives "135000", which createOrder
                                    // later divides by 100.
                                    payAmount = "" + packageRegions.get(position).getDiscount() * packageRegions.get(position).getMax() * price;
                                    // Redraws every item so the custom entry shows its new count,
                                    // discount and price.
                                    mSmsAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                    renameNameDialog.setHintName("请输入想要购买的短信数额");
                    renameNameDialog.setContent("购买其他短信数额");

                    renameNameDialog.setInputTYpe();
                    renameNameDialog.setMaxEms(5);
                    renameNameDialog.setCancleBtn(R.string.cancel);
                    renameNameDialog.setSureBtn(R.string.save);
                    renameNameDialog.setCancelable(false);
                    renameNameDialog.show();
                } else {
                    // A fixed package is selected directly, with quantity as its max. For example,
                    // 500 messages at discount 90 with price 5 gives payAmount "225000".
                    quantity = String.valueOf(packageRegions.get(position).getMax());
                    payAmount = "" + packageRegions.get(position).getDiscount() * packageRegions.get(position).getMax() * price;
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder view, int position) {

            }
        });
    }
    //获取用户短信信息
    private void getUserSmsInfo() {
        HashMap parmMap = new HashMap<>();
        // Posts with an empty parameter map. A flag of 1 in the parsed MessageEntity leads to 284,
        // and any other flag sends the server's msg as 285. A network failure also ends as 285,
        // carrying the error text.
        NetWorkUtil.instans().requestPostByAsynewApi("userSms/getUserSmsInfo?", parmMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("getUserSmsInfo","onSuccess()" + result);

                MessageEntity messageEntity = JSON.parseObject(result, MessageEntity.class);

                if (1 == messageEntity.getFlag()) { // 获取数据成功
                    Message message = getHandler().obtainMessage();
                    message.what = 284;
                    message.obj = messageEntity; // 结果放到Message中去
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage();
                    message.what = 285;
                    message.obj = messageEntity.getMsg(); // 结果放到Message中去
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage();
                message.what = 285;
                message.obj = error;
                callBackUiThread(message);

            }
        });
    }


    private void getSmsPackageList() {
        HashMap parmMap = new HashMap<>();
        // Follows the same pattern as getUserSmsInfo, with 281 on success. Failures share code 285
        // with getUserSmsInfo, so both end in the same toast.
        NetWorkUtil.instans().requestPostByAsynewApi("userSms/getSmsPackageList?", parmMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("getSmsPackageList","onSuccess()" + result);

                MessageEntity messageEntity = JSON.parseObject(result, MessageEntity.class);

                if (1 == messageEntity.getFlag()) { // 获取数据成功
                    Message message = getHandler().obtainMessage();
                    message.what = 281;
                    message.obj = messageEntity; // 结果放到Message中去
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage();
                    message.what = 285;
                    message.obj = messageEntity.getMsg(); // 结果放到Message中去
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage();
                message.what = 285;
                message.obj = error;
                callBackUiThread(message);

            }
        });
    }

    private void createOrder() {
        // 判断微信是否安装
        boolean isWXAPP = iwxapi.isWXAppInstalled();
        // Checked first, so no order is created while the WeChat client is absent.
        if (!isWXAPP) {
            Toast.makeText(this, getString(R.string.not_installed_Wechat), Toast.LENGTH_SHORT).show();
            return;
        }

        // A field still at "0" means no package was chosen or the list never loaded, so the user
        // is asked to pick one instead.
        if (payAmount.equals("0") || quantity.equals("0") || packageId.equals("0")) {
            ToastUtil.show(UpgradeSmsActivity.this, "请选择短信套餐");

        } else {

            //金额除以100，有余数时向上取整
            int f = Integer.parseInt(payAmount);
            // r and m give payAmount divided by 100, rounded up. For example, 1785 gives r 85 and
            // m 17, which becomes 18. The adapter uses the same rounding for the price it shows,
            // so a shown "0.18" is sent as 18.
            int r = f % 100;
            int m = f / 100;
            if (r > 0) {
                m += 1;
            }
            HashMap parmMap = new HashMap<>();
            parmMap.put("packageId", packageId);
            parmMap.put("payAmount", "" + m);
            parmMap.put("payMode","2");
            parmMap.put("quantity", quantity);


            // The reply is parsed as AppPayEntity. Flag 1 leads to 282 and the WeChat request;
            // otherwise the server message or network error is shown through 283.
            NetWorkUtil.instans().requestPostByAsynewApi("userSms/createOrder?", parmMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("createOrder", "onSuccess()" + result);

                    AppPayEntity appPayEntity = JSON.parseObject(result, AppPayEntity.class);
                    if (1 == appPayEntity.getFlag()) { // 获取数据成功
                        Message message = getHandler().obtainMessage();
                        message.what = 282;
                        message.obj = appPayEntity; // 结果放到Message中去
                        callBackUiThread(message);

                    } else {
                        Message message = getHandler().obtainMessage();
                        message.what = 283;
                        message.obj = appPayEntity.getMsg(); // 结果放到Message中去
                        callBackUiThread(message);
                    }

                }

                @Override
                public void onFail(String error) {
                    Message message = getHandler().obtainMessage();
                    message.what = 283;
                    message.obj = error;
                    callBackUiThread(message);
                }
            });

        }
    }

}
