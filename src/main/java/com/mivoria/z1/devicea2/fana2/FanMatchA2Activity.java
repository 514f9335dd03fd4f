/*
 * Lets the user step through a server-supplied list of infrared codes for one brand and device
 * type, sending each code to the device identified by ziId until the appliance reacts. onCreate
 * reads the intent extras, wires the listeners and requests the code list. The list reply, stored
 * raw in allData, comes back through callBackUiThread, which sets totalIndex. The arrows, the next
 * button and a typed number move the 1-based currentIndex, and each move calls searchRound to send
 * that entry. The confirm button then opens a device-specific try screen with the chosen index;
 * the manual button switches to a step-by-step learning screen instead.
 */
package com.mivoria.z1.devicea2.fana2;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.device.airconditioner.AirhandFailActivity;
import com.mivoria.z1.devicea2.aira2.AirTryA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepTryA2Activity;
import com.mivoria.z1.devicea2.tva2.TvOneTryA2Activity;
import com.mivoria.z1.devicea2.tva2.TvTryA2Activity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Network callbacks hand their results to callBackUiThread by building a Message from the handler
 * and calling the method directly, rather than sending it through the handler.
 */
public class FanMatchA2Activity extends BaseActivity {
    public final int MESSAGE_SEARCH_PROGRESS = 1;
    public final int MESSAGE_SEARCH_COMPLETE = 2;
    private long[] pattern = {30, 400, 30, 400};
    private TextView mDeclare, lossAuto, currentNumber, totalNumber;
    /**
     * currentIndex is a 1-based position in mRoundListEntities, and 0 means no code has been sent
     * yet. totalIndex is the list size, so a valid index to send runs from 1 to totalIndex;
     * totalIndex stays 0 until the list reply arrives.
     */
    private int currentIndex = 0, totalIndex;//当前下标, 总数
    private ImageView rotateIv;
    private RotateAnimation rotateAnimation;
    private boolean b_first, b_stop_flag;
    private String deviceType, mGroup;
    private String mBrand;
    private List<String> mGroupList;
    private List<String> mBrandList;
    private LinearLayout ll_current_number;
    private ImageView iv_fan_match_up, iv_fan_match_down;
    private LoadingDialog mLoadingDialog;
    /**
     * Starts empty and is replaced by the list from a successful reply (message 133); searchRound
     * reads element currentIndex - 1 from it.
     */
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * Read from the intent in initView; sent as "ziId" when loading the list and as "macId" when
     * sending a code.
     */
    private String ziId;
    private TitleView mTitleView;
    private TextView longClick;
    private Button sureBt;
    /**
     * Raw JSON body of the list request, forwarded unparsed to most try screens so they can
     * rebuild the same list.
     */
    private String allData;
    private static long lastClickTime;

    private boolean isActionUp = false;
    private static long actionUpTime;
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_match);

        initView();
        initListener();
        getRoundInfoByBrandId(deviceType);
    }

    /**
     * On any EventBusEntity it logs the message and posts what=1008 through the activity handler;
     * callBackUiThread treats 1008 as a request to finish this screen.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    /**
     * Requires the starting intent to carry "deviceType" and "ziId" extras; calling toString() on
     * a missing extra throws a NullPointerException before any view is set up.
     */
    private void initView() {

        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        mDeclare = (TextView) findViewById(R.id.tv_declare);
        lossAuto = (TextView) findViewById(R.id.bt_loss_auto);
        currentNumber = (TextView) findViewById(R.id.tv_current_number);
        totalNumber = (TextView) findViewById(R.id.tv_total_number);
        ll_current_number = (LinearLayout) findViewById(R.id.ll_current_number);
        iv_fan_match_up = (ImageView) findViewById(R.id.iv_fan_match_up);
        iv_fan_match_down = (ImageView) findViewById(R.id.iv_fan_match_down);
        // Shows 0 to match currentIndex before any code has been sent.
        currentNumber.setText("0");


        rotateIv = (ImageView) findViewById(R.id.iv_rotate);

        longClick = (TextView) findViewById(R.id.tv_long_click);
        sureBt = (Button) findViewById(R.id.bt_sure_config);

        mTitleView = (TitleView) findViewById(R.id.title_fan_match);
        mTitleView.setHead(R.string.match_remote);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                FanMatchA2Activity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Sets the instruction telling the user what reaction to wait for before confirming. Type
        // "003" and any type not listed keep the layout's default text.
        switch (deviceType) {
            case "001":
                mDeclare.setText("等待空调被打开，点击确定");
                break;
            case "004":
                mDeclare.setText("观察电视音量增加，点击确定");
                break;
            case "005":
                mDeclare.setText("等待扫地机被打开，点击确定");
                break;
            case "006":
                mDeclare.setText("观察机顶盒音量增加，点击确定");
                break;
            case "028":
                mDeclare.setText("等待投影仪被打开，点击确定");
                break;
            case "029":
                mDeclare.setText("等待净化器被打开，点击确定");
                break;
            case "057":
                mDeclare.setText("观察独立空调被打开，点击确定");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player may never have been created, so release runs only when it exists.
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    /**
     * The activity itself handles clicks for these five views in onClick; the next-step text gets
     * its own listener below.
     */
    private void initListener() {
        sureBt.setOnClickListener(this);
        iv_fan_match_up.setOnClickListener(this);
        iv_fan_match_down.setOnClickListener(this);
        lossAuto.setOnClickListener(this);
        ll_current_number.setOnClickListener(this);

        // The first tap switches this control from its start label to "next" and reveals the back
        // arrow and confirm button. Each tap then advances one code.
        longClick.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                if (currentIndex == 0) {
                    longClick.setText("下一个");
                    iv_fan_match_down.setVisibility(View.VISIBLE);
                    sureBt.setVisibility(View.VISIBLE);
                }
                // Example with a list of 3 codes: taps move currentIndex 0→1→2→3 and send elements
                // 0, 1 and 2; a fourth tap only shows the "last one reached" toast. If the list
                // has not loaded, totalIndex is 0 and every tap lands here.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                    searchRound(currentIndex);
                } else {
                    ToastUtil.show(FanMatchA2Activity.this, "已到最后一个");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Chooses the try screen from deviceType and passes the current 1-based index so that
            // screen continues from the code the user accepted. A deviceType not listed below does
            // nothing.
            case R.id.bt_sure_config:
                switch (deviceType) {
                    case "001":
                    case "057":
                        Intent yky_airA = new Intent(this, AirTryA2Activity.class);
                        yky_airA.putExtra("allData", allData);
                        yky_airA.putExtra("currentIndex", currentIndex);
                        // Every branch reads "brandName" from the intent, so that extra must be
                        // present or the tap throws.
                        yky_airA.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                        yky_airA.putExtra("ziId", ziId);
                        yky_airA.putExtra("deviceType", deviceType);
                        startActivity(yky_airA);
                        break;
                    case "004":
                        // The TV branch passes "brandId" instead of allData, so that screen must
                        // obtain the code list itself.
                        Intent yky_tv = new Intent(this, TvTryA2Activity.class);
                        yky_tv.putExtra("currentIndex", currentIndex);
                        yky_tv.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                        yky_tv.putExtra("ziId", ziId);
                        yky_tv.putExtra("deviceType", deviceType);
                        yky_tv.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                        startActivity(yky_tv);
                        break;
                    case "005":
                        Intent yky_sweep = new Intent(this, SweepTryA2Activity.class);
                        yky_sweep.putExtra("allData", allData);
                        yky_sweep.putExtra("currentIndex", currentIndex);
                        yky_sweep.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                        yky_sweep.putExtra("ziId", ziId);
                        yky_sweep.putExtra("deviceType", deviceType);
                        startActivity(yky_sweep);
                        break;
                    case "006":
                        Intent yky_tv_one = new Intent(this, TvOneTryA2Activity.class);
                        yky_tv_one.putExtra("allData", allData);
                        yky_tv_one.putExtra("currentIndex", currentIndex);
                        yky_tv_one.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                        yky_tv_one.putExtra("ziId", ziId);
                        yky_tv_one.putExtra("deviceType", deviceType);
                        // "rid" is optional and forwarded only when the intent carries it.
                        if (getIntent().getExtras().get("rid") != null) {
                            yky_tv_one.putExtra("rid", getIntent().getExtras().get("rid").toString());
                        }
                        startActivity(yky_tv_one);
                        break;
                    case "003":
                    case "028":
                    case "029":
                        Intent yky_fan = new Intent(this, FanTryA2Activity.class);
                        yky_fan.putExtra("allData", allData);
                        yky_fan.putExtra("currentIndex", currentIndex);
                        yky_fan.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                        yky_fan.putExtra("ziId", ziId);
                        yky_fan.putExtra("deviceType", deviceType);
                        startActivity(yky_fan);
                        break;
                }
                break;
            case R.id.iv_fan_match_down:
                // Going back stops at 1, so once a code has been sent the arrow can never return
                // currentIndex to the unsent state 0.
                if (currentIndex > 1) {
                    currentIndex--;
                    currentNumber.setText(currentIndex + "");
                    searchRound(currentIndex);
                } else {
                    ToastUtil.show(this, "已到第一个");
                }
                break;
            case R.id.iv_fan_match_up:
                // Same bound as the next-step control: currentIndex never exceeds totalIndex.
                if (currentIndex < totalIndex) {
                    currentIndex++;
                    currentNumber.setText(currentIndex + "");
                    searchRound(currentIndex);
                } else {
                    ToastUtil.show(this, "已到最后一个");
                }
                break;
            case R.id.ll_current_number:
                // Lets the user jump straight to a code number. Only callback type 1 with a purely
                // numeric entry is acted on.
                RenameNameDialog renameNameDialog = new RenameNameDialog(FanMatchA2Activity.this, new Callback1() {
                    @Override
                    public void callback(int type, String inputName) {
                        if (type != 1) {
                            return;
                        }

                        // 判断名称是否为纯数字
                        if (inputName.isEmpty() || !inputName.matches("[0-9]+")) {
                            return;
                        }

                        // A digit string too long for an int throws, and it is mapped to
                        // totalIndex + 1 so the range check below rejects it like any other
                        // too-large value.
                        try {
                            currentIndex = Integer.parseInt(inputName);
                        } catch (NumberFormatException e) {
                            currentIndex = totalIndex + 1;
                        }

                        // Example with totalIndex 25: input "30" or "99999999999" sets
                        // currentIndex back to 0 and shows the limit toast; input "7" sets
                        // currentIndex 7 and sends element 6.
                        if (currentIndex > totalIndex) {
                            currentIndex = 0;
                            ToastUtil.show(FanMatchA2Activity.this, "请输入小于" + totalIndex + "的数字");
                            return;
                        }

                        // An input of "0" passes every check but sends nothing; the controls below
                        // are still revealed.
                        if (currentIndex >= 1) {
                            currentNumber.setText(currentIndex + "");
                            searchRound(currentIndex);
                        }
                        longClick.setText("下一个");
                        iv_fan_match_down.setVisibility(View.VISIBLE);
                        sureBt.setVisibility(View.VISIBLE);
                    }
                });
                renameNameDialog.setMaxEms(12);
                renameNameDialog.setHintName("输入小于" + totalIndex + "的数字");
                renameNameDialog.setContent("输入匹配项");
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
                break;
            case R.id.bt_loss_auto:
                // Switches to the manual step flow, copying brandId, brandName, ziId, deviceType
                // and the optional rid from this screen's intent and setting fanStateTag to "0".
                Intent intent = new Intent(this, FanStepOneActivity.class);
                intent.putExtra("brandId", getIntent().getExtras().get("brandId").toString());
                intent.putExtra("brandName", getIntent().getExtras().get("brandName").toString());
                intent.putExtra("fanStateTag", "0");
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                if (getIntent().getExtras().get("rid") != null) {
                    intent.putExtra("rid", getIntent().getExtras().get("rid").toString());
                }
                startActivity(intent);
                // Finishing here removes the matching screen, so back from the step flow does not
                // return to it.
                finish();
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case MESSAGE_SEARCH_PROGRESS:
                currentNumber.setText(currentIndex + "");
                searchRound(currentIndex);
                break;
            case 1008:
                finish();
                break;
            case 181:
                // A successful send needs no UI change beyond closing the loading dialog if it is
                // still up.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            case 133:
                //获取码值列表成功
                mRoundListEntities = ((RomoteListA2Entity) msg.obj).getObj().getRoundList();
                totalNumber.setText(mRoundListEntities.size() + "");
                // From here on totalIndex bounds every navigation path. An empty list leaves it 0,
                // so no code can ever be sent.
                totalIndex = mRoundListEntities.size();

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                break;
            case 134:
                //获取码值列表失败

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // msg.obj holds either the server's msg text or the transport error string,
                // whichever path produced the 134.
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case 182:  //发送失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Shows the server-supplied message from the parsed send reply.
                ToastUtil.show(this, ((SimpleEntty) msg.obj).getMsg().toString());
                break;
        }
    }


    /**
     * Calls ShakeUtil.setShake, then posts the chosen code to the send endpoint. Precondition: 1 ≤
     * currentIndex ≤ list size, or the get below throws IndexOutOfBoundsException.
     */
    private void searchRound(int currentIndex) {
        ShakeUtil.setShake(this);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap map = new HashMap<>();
        map.put("macId", ziId);
        // The code string is the entry's zip value followed directly by its keyInfrared value.
        // With currentIndex 3 it reads element 2.
        map.put("code", mRoundListEntities.get(currentIndex - 1).getZip() + mRoundListEntities.get(currentIndex - 1).getKeyInfrared());
        netWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("searchRound", "ShareDeviceActivity onSuccess()" + response);
                SimpleEntty entty = JSON.parseObject(response, SimpleEntty.class);
                // Flag 1 maps to message 181. Flag 5003 only calls NettyHandlerUtil.getInstance()
                // and produces no UI message. Flag 1004 and every other flag map to 182 with the
                // parsed reply.
                if (1 == entty.getFlag()) {
                    Message message = getHandler().obtainMessage(181);
                    message.obj = entty;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else if (5003 == entty.getFlag()) {
                    NettyHandlerUtil.getInstance();
                } else if (1004 == entty.getFlag()) {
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
            public void onFail(String error) {
                // A transport failure reuses the list-failure code 134, so the error text is
                // toasted.
                Message message = getHandler().obtainMessage(134);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Creates a new dialog and shows it immediately. Code 133, 134, 181 and 182 only dismiss it
     * when it is showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * 通过品牌id获取对应的码值列表RoundList
     *
     * @param deviceType
     */
    private void getRoundInfoByBrandId(String deviceType) {

        // The dialog must exist before the request starts, because callBackUiThread dereferences
        // mLoadingDialog in every reply case.
        initLoadDialog();

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ziId", ziId);
        map.put("deviceType", deviceType);
        map.put("brandId", getIntent().getExtras().get("brandId").toString());
        netWorkUtil.requestGetByAsy("infrared/yky/round/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                // The body is kept before the flag is checked, so allData holds the raw reply even
                // when the server reports failure.
                allData = response;
                Log.i("getRoundInfoByBrandId", "ShareDeviceActivity onSuccess()" + response);
                RomoteListA2Entity entity = JSON.parseObject(response, RomoteListA2Entity.class);

                // Flag 1 hands the parsed entity over as code 133. Any other flag passes the
                // server's message text as code 134.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(133);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    callBackUiThread(message);

                } else {
                    //请求失败
                    Message message = getHandler().obtainMessage(134);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(134);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Background loop that walks from the current index through the list, sending one code per
     * pass via MESSAGE_SEARCH_PROGRESS and pausing between codes.
     */
    class ThreadSearch extends Thread {
        @Override
        public void run() {
            // The bound is totalIndex + 1 so that one extra pass runs past the last code. Example
            // with currentIndex 1 and totalIndex 3: i runs 1, 2, 3 sending codes, then 4 takes the
            // end branch.
            for (int i = currentIndex; i <= totalIndex + 1; i++) {
                // b_stop_flag is checked at the start of each pass, so setting it ends the loop
                // before the next index is sent.
                if (b_stop_flag) {
                    break;
                }

                currentIndex = i;

                if (currentIndex > totalIndex) {
                    b_stop_flag = true;
                    rotateAnimation.cancel();//停止动画
                    Intent intent = new Intent(FanMatchA2Activity.this, AirhandFailActivity.class);
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("tmp_brand", getIntent().getExtras().get("brandName").toString());
                    startActivity(intent);
                    finish();
                } else {
                    Message msg = getHandler().obtainMessage(MESSAGE_SEARCH_PROGRESS);
                    callBackUiThread(msg);
                }

                // Device types "004" and "006" wait 4 seconds between codes; all other types wait
                // 2 seconds. An interrupt only prints the stack trace and the loop continues.
                try {
                    if (deviceType.equals("004") || deviceType.equals("006")) {
                        Thread.sleep(4000);
                    } else {
                        Thread.sleep(2000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Message msg = getHandler().obtainMessage(MESSAGE_SEARCH_COMPLETE);
            callBackUiThread(msg);
        }
    }
}
