/*
 * Runs the last step of adding a curtain, sheer or window-opener panel. initView reads the panel
 * bean and its identifiers from the launching intent, then sets titles, labels and visible rows
 * from deviceType, subtype and deviceModel. The open, stop and close rows post commands to
 * subset/test so the user can check the wiring. The type and position icons open pickers whose
 * results come back through onActivityResult with request code 1009. The confirm button posts to
 * subset/add or subset/addMulti, and callBackUiThread turns the reply into EventBus messages and a
 * device control screen; the request builders read the shared fields subtype, clSubtype,
 * slSubtype, clPosition, slPosition and body.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Window2TestActivity extends BaseActivity {
    private TitleView mTitleView;
    private Button sureBtn;
    private CheckBox selectUnnorReveal;
    /**
     * Stays empty unless deviceType is "009", where it is read from the intent, or "021", where it
     * is forced to "2". The test, save and result code all branch on it.
     */
    private String subtype = "";//0 窗帘 1 纱帘 10 单轨/双轨 2 开窗器面板
    private RelativeLayout closeScreenRl, opneScreenRl, stopScreenRl;
    private RelativeLayout closeRl, opneRl, stopRl;
    private TextView tvOpenCurtains, tvStopCurtains, tvCloseCurtains;
    private LoadingDialog mLoadingDialog;
    private String deviceModel;
    /**
     * Request body for subset/test. initView sets it from dataBean, subsetTest rebuilds it for
     * some panels, and subsetAdd overwrites it with the copy it saves.
     */
    private String body;
    private String ziId;
    private String deviceType;
    /**
     * Read from the intent. When true, initView stores relatedId on the bean, and after a save an
     * extra "Curtai4Activity" event is posted and the control screen gets relatedStatus "1".
     */
    private boolean isReAddCurtain;
    /**
     * Panel bean passed in as a Serializable extra. subsetTest writes its order directly, while
     * subsetAdd works on a parsed copy of it.
     */
    private BaseVersion5Entity.DataBean dataBean;
    private LinearLayout ll_try_again, ll_screen_curtain, ll_top;
    private ImageView tv_curtains_type, tv_shalian_type;
    private ImageView tv_shalian_position, tv_curtains_position;
    /**
     * Subtypes of the main and second track. onActivityResult keeps them opposite, one "0" and the
     * other "1".
     */
    private String clSubtype = "0";
    private String slSubtype = "1";
    /**
     * Rooms for the two tracks. Both start as addressTypeCode and are only ever changed together.
     */
    private String clPosition = "1";
    private String slPosition = "1";
    /**
     * Sent as the addressId query parameter of both save requests, whatever room is picked later.
     */
    private String addressTypeCode;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_curtains_2);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注册eventBus 返回关闭
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        Window2TestActivity.this.finish();
    }

    /**
     * Creates and shows a new dialog on each call. callBackUiThread dismisses the latest one on
     * 291, 169 or 170.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Extras are read before any view is set up because the switch below depends on them. Each one
     * goes through toString, so a missing ziId, deviceModel, deviceType or addressTypeCode extra
     * throws a NullPointerException, as does a missing isReAddCurtain when it is unboxed.
     */
    private void initView() {
        isReAddCurtain = (Boolean) getIntent().getExtras().get("isReAddCurtain");
        if (isReAddCurtain) {
            // On a re-add, relatedId is set on the bean before it is serialized, so it becomes
            // part of every test body.
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            dataBean.setRelatedId(getIntent().getExtras().get("relatedId").toString());
            body = JSONObject.toJSONString(dataBean);

        } else {
            dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
            body = JSONObject.toJSONString(dataBean);
        }
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        // Both track positions start at the room code passed in, so a save without a room pick
        // uses that room.
        clPosition = addressTypeCode;
        slPosition = addressTypeCode;

        tv_null = (TextView) findViewById(R.id.tv_null);
        ll_screen_curtain = (LinearLayout) findViewById(R.id.ll_screen_curtain);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        closeRl = (RelativeLayout) findViewById(R.id.tv_close_curtains);
        opneRl = (RelativeLayout) findViewById(R.id.tv_open_curtains);
        stopRl = (RelativeLayout) findViewById(R.id.tv_stop_curtains);

        tvOpenCurtains = (TextView) findViewById(R.id.tv_open_curtains_below);
        tvStopCurtains = (TextView) findViewById(R.id.tv_stop_curtains_below);
        tvCloseCurtains = (TextView) findViewById(R.id.tv_close_curtains_below);
        tv_shalian_type = (ImageView) findViewById(R.id.tv_shalian_type);
        tv_curtains_type = (ImageView) findViewById(R.id.tv_curtains_type);
        tv_curtains_position = (ImageView) findViewById(R.id.tv_curtains_position);
        tv_shalian_position = (ImageView) findViewById(R.id.tv_shalian_position);

        sureBtn = (Button) findViewById(R.id.bt_sure_config);

        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                Window2TestActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Only "009" and "021" change the screen. For any other deviceType, subtype stays empty
        // and the layout's default title and labels remain.
        switch (deviceType) {
            case "009":
                // The subtype extra is only required for "009". For "021" it is never read.
                subtype = getIntent().getExtras().get("subtype").toString();
                switch (subtype) {
                    case "0":
                        mTitleView.setHead("添加窗帘面板");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘面板");
                        tvOpenCurtains.setText("打开纱帘");
                        tvStopCurtains.setText("停止纱帘");
                        tvCloseCurtains.setText("关闭纱帘");
                        break;
                    // Subtype "10" is a two-track panel. Model "5" hides the second-track row. Any
                    // other model shows it and wires its three rows to onClick, and this is the
                    // only place their fields are assigned.
                    case "10":
                        if (deviceModel.equals("5")){
                            mTitleView.setHead("添加单轨窗帘面板");
                            ll_screen_curtain.setVisibility(View.GONE);
                        }else {
                            closeScreenRl = (RelativeLayout) findViewById(R.id.tv_close_screen_curtain);
                            opneScreenRl = (RelativeLayout) findViewById(R.id.tv_open_screen_curtain);
                            stopScreenRl = (RelativeLayout) findViewById(R.id.tv_stop_screen_curtain);

                            closeScreenRl.setOnClickListener(this);
                            opneScreenRl.setOnClickListener(this);
                            stopScreenRl.setOnClickListener(this);
                            tv_null.setVisibility(View.GONE);
                            ll_screen_curtain.setVisibility(View.VISIBLE);
                            mTitleView.setHead("添加双轨窗帘面板");
                        }
                        break;
                    // For other subtypes, the title and labels use deviceName only when that extra
                    // is present. Otherwise the layout defaults stay.
                    default:
                        if (getIntent().getExtras().get("deviceName") != null) {
                            String deviceName = getIntent().getExtras().get("deviceName").toString();
                            mTitleView.setHead("添加" + deviceName + "面板");
                            tvOpenCurtains.setText("打开" + deviceName);
                            tvStopCurtains.setText("停止" + deviceName);
                            tvCloseCurtains.setText("关闭" + deviceName);
                        }
                        break;
                }
                // Model "0" shows the top row with the type and position icons. It also replaces
                // the panel title set above with a smart-curtain title for subtypes "0" and "1",
                // while "10" keeps its own title. Every other model hides the row.
                if (deviceModel.equals("0")){
                    ll_top.setVisibility(View.VISIBLE);
                    switch (subtype){
                        case "0":
                            mTitleView.setHead("添加智能窗帘");
                            break;
                        case "1":
                            mTitleView.setHead("添加智能纱帘");
                            break;
                    }
                }else {
                    ll_top.setVisibility(View.GONE);
                }
                // Models "5" and "6" hide the retry row, whose click only finishes the screen.
                if (deviceModel.equals("5") || deviceModel.equals("6")){
                    ll_try_again.setVisibility(View.GONE);
                }

                break;
            case "021":
                // The opener has no subtype extra. Setting "2" here makes subsetTest send an order
                // and lets callBackUiThread pick the opener branch.
                subtype = "2";
                mTitleView.setHead("添加开窗器面板");

                tvOpenCurtains.setText("开窗");
                tvStopCurtains.setText("停止");
                tvCloseCurtains.setText("关窗");
                ll_top.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The second-track rows are not wired here because their fields only exist after initView's
     * two-track branch.
     */
    private void initListener() {
        tv_curtains_type.setOnClickListener(this);
        tv_shalian_type.setOnClickListener(this);
        tv_shalian_position.setOnClickListener(this);
        tv_curtains_position.setOnClickListener(this);

        closeRl.setOnClickListener(this);
        opneRl.setOnClickListener(this);
        stopRl.setOnClickListener(this);
        ll_try_again.setOnClickListener(this);
        selectUnnorReveal.setOnClickListener(this);
        // Two-track panels of model "6" save both tracks in one subset/addMulti call. Every other
        // panel goes through subsetAdd.
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (subtype.equals("10") && deviceModel.equals("6")){
                    subsetAddmulti();
                }else {
                    subsetAdd();
                }            }
        });
    }

    /**
     * The int passed to subsetTest names the track: 1 for the main open, stop and close rows, 2
     * for the second-track rows. It only reaches the request when subsetTest writes it as the
     * order.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_try_again:
                finish();
                break;
            case R.id.tv_close_curtains://关
                subsetTest("close", 1);
                break;
            case R.id.tv_close_screen_curtain://关
                subsetTest("close", 2);
                break;
            case R.id.tv_open_curtains://开
                subsetTest("open", 1);
                break;
            case R.id.tv_open_screen_curtain://开
                subsetTest("open", 2);
                break;
            case R.id.tv_stop_curtains://停
                subsetTest("stop", 1);
                break;
            case R.id.tv_stop_screen_curtain://停
                subsetTest("stop", 2);
                break;
            // All four picker cases use request code 1009. The icon extra, "1" for the main track
            // and "2" for the second, tells onActivityResult which track the answer is for, and
            // the track's current subtype is passed along.
            case R.id.tv_curtains_type://类型
                intent = new Intent(this, MulitiControlModifyActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "1");
                intent.putExtra("subtype", clSubtype);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "009");//不区分device type
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_shalian_type://类型
                intent = new Intent(this, MulitiControlModifyActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "2");
                intent.putExtra("subtype", slSubtype);
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("deviceType", "009");//不区分device type
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_curtains_position://位置
                intent = new Intent(this, ModifyRoomActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "009");
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "1");
                intent.putExtra("subtype", clSubtype);
                startActivityForResult(intent, 1009);
                break;
            case R.id.tv_shalian_position://位置
                intent = new Intent(this, ModifyRoomActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceType", "009");//不区分device type
                intent.putExtra("deviceModel", deviceModel);
                intent.putExtra("addressId", "1");
                intent.putExtra("icon", "2");
                intent.putExtra("subtype", slSubtype);
                startActivityForResult(intent, 1009);
                break;
        }
    }

    /**
     * 291 handles a subset/addMulti success, 169 a subset/add success and 170 any failure. Each
     * dismisses the loading dialog first if it is showing.
     */
    @Override
    public void callBackUiThread(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 291:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersionMultiEntity entity = (BaseVersionMultiEntity) msg.obj;
                // The "关闭" event is posted before the control screen starts. A re-add also posts
                // "Curtai4Activity".
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (isReAddCurtain){
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                }
                // AppIdUtil.isBaseZhiKong picks which control screen opens. Both screens get the
                // same extras.
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(Window2TestActivity.this, DeviceControlByRoomActivity.class);
                }else {
                    intent = new Intent(Window2TestActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", clPosition);
                // relatedStatus is "1" for re-adds and model "6", left out for openers and model
                // "4", and "-1" otherwise. The id is always the first entry of the reply's data
                // list, so an empty list throws.
                if (isReAddCurtain || deviceModel.equals("6")) {
                    intent.putExtra("relatedStatus", "1");
                    intent.putExtra("id",entity.getData().get(0));
                } else if (subtype.equals("2") || deviceModel.equals("4")) {
                    intent.putExtra("id",entity.getData().get(0));
                } else {//关联
                    intent.putExtra("relatedStatus", "-1");
                    intent.putExtra("id", entity.getData().get(0));
                }
                startActivity(intent);
                break;
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity4 = (BaseVersion5Entity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (isReAddCurtain){
                    EventBus.getDefault().post(new EventBusEntity("Curtai4Activity"));
                }
                if (AppIdUtil.isBaseZhiKong()) {
                    intent = new Intent(Window2TestActivity.this, DeviceControlByRoomActivity.class);
                }else {
                    intent = new Intent(Window2TestActivity.this, DeviceControlActivity.class);
                }
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", clPosition);
                // A re-add opens the parent record through getParentId. Every other case opens the
                // new record through getId.
                if (isReAddCurtain) {
                    intent.putExtra("relatedStatus", "1");
                    intent.putExtra("id", entity4.getData().getParentId());
                } else if (subtype.equals("2") || deviceModel.equals("4")) {
                    intent.putExtra("id", entity4.getData().getId());
                } else {//关联
                    intent.putExtra("relatedStatus", "-1");
                    intent.putExtra("id", entity4.getData().getId());
                }
                startActivity(intent);
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The object is the failure text, either the server's msg or the network error
                // string, shown as a toast.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Builds two items. Index 0 comes from the main track (clSubtype, clPosition) and index 1 from
     * the second (slSubtype, slPosition), while parentId, addressNo and code are copied from
     * dataBean. The open/close checkbox is not read on this path. A reply flag of 1 becomes
     * message 291 carrying the parsed reply; any other flag becomes 170 with its msg.
     */
    private void subsetAddmulti() {
        initLoadDialog();
        YBLBodyEntity entity = new YBLBodyEntity();
        List<YBLBodyEntity.ItemsBean> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            YBLBodyEntity.ItemsBean bean = new YBLBodyEntity.ItemsBean();
            if (i == 0) {
                bean.setSubtype(clSubtype);
                bean.setAddressId(clPosition);
            }
            if (i == 1) {
                bean.setSubtype(slSubtype);
                bean.setAddressId(slPosition);
            }
            items.add(bean);
        }
        entity.setParentId(dataBean.getParentId());
        entity.setAddressNo(dataBean.getAddressNo());
        entity.setCode(dataBean.getCode());
        entity.setItems(items);
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId", addressTypeCode);
        // Query parameters go in params and the item list goes in the body. addressId is
        // addressTypeCode, not the picked positions, which travel inside the items.
        util.requestPostByAsyBody("subset/addMulti?", params, JSONObject.toJSONString(entity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersionMultiEntity entity = JSON.parseObject(respone, BaseVersionMultiEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(291);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * Saves a single panel. It copies dataBean, swaps the codes if asked, adds track items for
     * two-track panels, posts to subset/add and routes the reply to 169 or 170.
     */
    private void subsetAdd() {

        // Parsing dataBean's JSON gives a fresh copy, so the swap and the items below never touch dataBean.
        BaseVersion5Entity.DataBean dataBeen = JSON.parseObject(JSONObject.toJSONString(dataBean),BaseVersion5Entity.DataBean.class);
        // When the checkbox is ticked, the codes trade places: a bean with open "A" and close "B"
        // is saved with open "B" and close "A". getAddition must not be null here.
        if (selectUnnorReveal.isChecked()) {
            String closeCode = dataBeen.getAddition().getCloseCode();
            String openCode = dataBeen.getAddition().getOpenCode();
            dataBeen.getAddition().setCloseCode(openCode);
            dataBeen.getAddition().setOpenCode(closeCode);
        }
        // Subtype "10" sends both tracks as items, with the main track first. Other subtypes keep
        // whatever items the copy already holds.
        if(subtype.equals("10")){
            List<BaseVersion5Entity.DataBean.ItemsBean> items = new ArrayList<>();
            BaseVersion5Entity.DataBean.ItemsBean itemsBeanChuanLian = new BaseVersion5Entity.DataBean.ItemsBean();
            itemsBeanChuanLian.setSubtype(clSubtype);
            itemsBeanChuanLian.setAddressId(clPosition);

            BaseVersion5Entity.DataBean.ItemsBean itemsBeanQuan = new BaseVersion5Entity.DataBean.ItemsBean();
            itemsBeanQuan.setSubtype(slSubtype);
            itemsBeanQuan.setAddressId(slPosition);
            items.add(itemsBeanChuanLian);
            items.add(itemsBeanQuan);
            dataBeen.setItems(items);

        }

        // Overwriting body means later test presses that do not rebuild it send this saved
        // version, including any swapped codes.
        body = JSONObject.toJSONString(dataBeen);
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        // Single-track panels (deviceType "009", model "5") send the main track's picked subtype,
        // clSubtype, instead of "10".
        if (deviceType.equals("009") && deviceModel.equals("5")){//单轨
            params.put("subtype", clSubtype);
        }else {
            params.put("subtype", subtype);
        }
        params.put("addressId", addressTypeCode);
        util.requestPostByAsyBody("subset/add?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // A flag of 1 sends the parsed reply as 169. Anything else sends its msg as 170.
                if (1 == entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });


    }

    /**
     * Vibrates through ShakeUtil, then posts the command named in oper. For openers, model "4" and
     * subtype "10", the track number is written into dataBean itself and body is rebuilt, so the
     * order also carries into the copy subsetAdd saves. Other panels send body unchanged. No
     * loading dialog is shown.
     */
    private void subsetTest(String type, final int order) {
        ShakeUtil.setShake(this);
        if (subtype.equals("2") || deviceModel.equals("4") || subtype.equals("10")) {
            dataBean.setOrder(order);
            body = JSONObject.toJSONString(dataBean);
        }
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("oper", type);
        util.requestPostByAsyBody("subset/test?", params, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only failures are reported, through 170. A success changes nothing on screen.
                if (1 != entity.getFlag()) {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Both pickers answer with code 1009. A type pick carries plugName and plugType, and a room
     * pick carries addressId; the two checks run independently, so one result could update both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1009) {
            if (data != null && data.getExtras().get("plugName") != null) {
                data.getExtras().get("plugName").toString();
                String obj = (String) data.getExtras().get("plugType");
                // Picking a subtype for one track forces the other to the opposite value. Any
                // value other than "0" counts as sheer. For example, plugType "1" with icon "1"
                // sets clSubtype "1" and slSubtype "0" and swaps both images.
                if (data.getExtras().get("icon").toString().equals("1")){
                    clSubtype = String.valueOf(obj);
                    if (clSubtype.equals("0")){//窗帘
                        tv_curtains_type.setImageResource(R.drawable.icon_curtains);
                        slSubtype = "1";
                        tv_shalian_type.setImageResource(R.drawable.icon_gauze);
                    }else {//纱帘
                        tv_curtains_type.setImageResource(R.drawable.icon_gauze);
                        slSubtype = "0";
                        tv_shalian_type.setImageResource(R.drawable.icon_curtains);
                    }
                }else {
                    slSubtype = String.valueOf(obj);
                    if (slSubtype.equals("0")){//窗帘
                        tv_shalian_type.setImageResource(R.drawable.icon_curtains);
                        clSubtype = "1";
                        tv_curtains_type.setImageResource(R.drawable.icon_gauze);
                    }else {//纱帘
                        tv_shalian_type.setImageResource(R.drawable.icon_gauze);
                        clSubtype = "0";
                        tv_curtains_type.setImageResource(R.drawable.icon_curtains);
                    }
                }
            }
            // A room pick applies to both tracks at once and refreshes both position icons through
            // AddressNameUtil.
            if (data != null && data.getExtras().get("addressId") != null) {
                String addressId = data.getExtras().get("addressId").toString();
                clPosition = addressId;
                slPosition = addressId;
                AddressNameUtil.setAddressIcon(this, tv_curtains_position, addressId);
                AddressNameUtil.setAddressIcon(this, tv_shalian_position, addressId);
            }
        }

    }
}
