/*
 * Builds one row per light channel of a newly added panel and lets the user test each channel and
 * change its type, name or room. It then registers all channels with the server in one request.
 * lightNumber from the intent sets how many LightsBean rows exist, and each row starts with the
 * addressTypeCode room and light type 0. Test taps write the channel order into dataBean,
 * serialise it into body and post subset/test. Edit taps open other screens whose results come
 * back through onActivityResult and update the row at modifyPosition. The confirm button posts
 * every row to subset/addMulti, and callBackUiThread then either broadcasts a closing event or
 * shows the error.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightTestAndModifyActivity extends BaseActivity {

    private TitleView mTitleView;

    private SwipeMenuRecyclerView mRecyclerView;
    private Light5Adapter mLightAdapter;
    /**
     * One entry per channel, in channel order. Row index i is sent to the server as channel order
     * i+1.
     */
    private List<YblEntity.LightsBean> lightsBeans = new ArrayList<>();
    private LinearLayout ll_try_again;
    private Button sureBtn;
    /**
     * Device data passed in as the "body" extra. It is changed in place before requests, so its
     * order, count and address fields keep whatever values the last call wrote.
     */
    private BaseVersion5Entity.DataBean dataBean;
    /**
     * JSON of dataBean as last built. subsetTest sends whatever is stored here, so callers rebuild
     * it before each test.
     */
    private String body;
    private LoadingDialog mLoadingDialog;
    private String ziId;

    private String deviceModel;
    private String deviceType;
    private String addressTypeCode;
    private String lightNumber;

    /**
     * Row being edited. It is set when an edit screen opens and read when that screen's result
     * comes back, and it defaults to the first row.
     */
    private int modifyPosition = 0;

    /**
     * 加载对话框
     */
    private void initLoadDialog() {
        // A new dialog is made on every call, and only the latest one is kept for callBackUiThread
        // to dismiss.
        mLoadingDialog = new LoadingDialog(LightTestAndModifyActivity.this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_modify_light);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Whatever the text, an EventBusEntity reaching this handler closes the screen. The "关闭" post
     * in callBackUiThread is one such event.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        finish();
    }

    private void initView() {
        // Every extra is read up front. A missing one among the five read through
        // get(...).toString() throws during onCreate.
        dataBean = (BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        addressTypeCode = getIntent().getExtras().get("addressTypeCode").toString();
        lightNumber = getIntent().getExtras().get("lightNumber").toString();
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        sureBtn = (Button) findViewById(R.id.bt_restart_config);
        mTitleView = (TitleView) findViewById(R.id.title_light_test_modify);
        mTitleView.setHead("添加智能面板");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        // lightNumber must parse as an int, so "3" yields three rows. A non-numeric value throws
        // NumberFormatException, while zero or a negative value leaves the list empty and the
        // confirm request carries no items.
        for (int i = 0; i < Integer.parseInt(lightNumber); i++) {
            YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
            lightsBean.setAddressId(addressTypeCode);
            lightsBean.setLightType(0);
            lightsBeans.add(lightsBean);
        }


        mLightAdapter = new Light5Adapter(this, lightsBeans, false,false);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        // 1 = vertical orientation
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLightAdapter);
    }

    private void initListener() {
        // A tap on ll_try_again goes to onClick, which just closes the screen without registering
        // anything.
        ll_try_again.setOnClickListener(this);

        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Sends every row to the server in one request.
                subsetAddmulti();
            }
        });
        mLightAdapter.setOnItemLightClickListener(new Light5Adapter.OnItemLightClickListener() {

            @Override
            public void onLearnLightClick(int i, int openClose, int position) {
                // openClose picks the test command: 0 sends "poweroff", 1 sends "power", and any
                // other value does nothing. Because i is zero-based, row 0 goes out as order 1.
                // body is rebuilt before each call because subsetTest reads the field rather than
                // taking it as an argument.
                switch (openClose) {
                    case 0:
                        ShakeUtil.setShake(getApplicationContext());
                        dataBean.setOrder(i+1);
                        dataBean.setDeviceCount(lightNumber);
                        body = JSONObject.toJSONString(dataBean);
                        subsetTest("poweroff");
                        break;
                    case 1:
                        ShakeUtil.setShake(getApplicationContext());
                        dataBean.setOrder(i+1);
                        dataBean.setDeviceCount(lightNumber);
                        body = JSONObject.toJSONString(dataBean);
                        subsetTest("power");
                        break;
                }
            }

            @Override
            public void onVoiceClick(int i, int openClose, int position) {

                // Stored before either edit screen opens, so onActivityResult knows which row the
                // result belongs to.
                modifyPosition = i;
                // 0 edits type and name, using ModifyTypeActivity when AppIdUtil.isWork() is true
                // and ModifyLightTypeActivity otherwise. 1 edits the room. Both use request code
                // 1009, so the returned extras, not the code, tell which kind of edit came back.
                switch (openClose) {
                    case 0:
                        Intent intent;
                        if (AppIdUtil.isWork()) {
                            intent = new Intent(LightTestAndModifyActivity.this, ModifyTypeActivity.class);
                        } else {
                            intent = new Intent(LightTestAndModifyActivity.this, ModifyLightTypeActivity.class);
                        }
                        intent.putExtra("lightType", lightsBeans.get(i).getLightType());
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", deviceModel);
                        // An empty name falls back to the label "灯光". getDeviceName must not
                        // return null here, or isEmpty throws.
                        if (lightsBeans.get(i).getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");
                        } else {
                            intent.putExtra("deviceName", lightsBeans.get(i).getDeviceName());
                        }
                        startActivityForResult(intent, 1009);
                        break;
                    case 1:
                        Intent intent2 = new Intent(LightTestAndModifyActivity.this, ModifyRoomActivity.class);
                        intent2.putExtra("ziId", ziId);
                        intent2.putExtra("deviceType", "008");
                        intent2.putExtra("deviceModel", deviceModel);
                        intent2.putExtra("addressId", lightsBeans.get(i).getAddressId());
                        startActivityForResult(intent2, 1009);
                        break;
                }
            }

            @Override
            public void onLightOpenCloseClick(int i, int openClose) {


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_try_again:
                finish();
                break;
            // Reuses whatever body was built last and sends the "up" command.
            case R.id.tv_close_curtains:
                ShakeUtil.setShake(this);
                subsetTest("up");
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 169 means the add succeeded: the dialog is dismissed and "关闭" is posted on the event bus
        // for any subscribed screens to close. 170 carries error text in msg.obj, which is shown
        // as a toast. The isShowing check keeps 170 harmless when no dialog is open, as with test
        // calls.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LightTestAndModifyActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * Makes one item per row holding its room, its name only when non-empty, its type as a string
     * and the shared panel code. For example, three rows of type 0 become three items with subtype
     * "0". The panel code and device count go on the outer body only when they are non-empty, and
     * both must be non-null for those checks.
     */
    private void subsetAddmulti() {
        initLoadDialog();


        YBLBodyEntity yblBodyEntity = new YBLBodyEntity();
        List<YBLBodyEntity.ItemsBean> itemsBeans = new ArrayList<>();
        for (int i = 0; i < lightsBeans.size(); i++) {
            YBLBodyEntity.ItemsBean itemsBean = new YBLBodyEntity.ItemsBean();
            itemsBean.setAddressId(lightsBeans.get(i).getAddressId());
            if (!lightsBeans.get(i).getDeviceName().isEmpty()) {
                itemsBean.setDeviceName(lightsBeans.get(i).getDeviceName());
            }
            itemsBean.setSubtype(String.valueOf(lightsBeans.get(i).getLightType()));
            itemsBean.setCode(dataBean.getCode());
            itemsBeans.add(itemsBean);
        }
        if (!dataBean.getCode().isEmpty()) {
            yblBodyEntity.setCode(dataBean.getCode());
        }
        if (!dataBean.getDeviceCount().isEmpty()) {
            yblBodyEntity.setDeviceCount(dataBean.getDeviceCount());
        }

        yblBodyEntity.setItems(itemsBeans);

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();


        // The query identifies the gateway and panel model. deviceType is fixed at "008", the same
        // value passed to the edit screens.
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/addMulti?", map, JSONObject.toJSONString(yblBodyEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {

                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersionMultiEntity baseVersionMultiEntity = JSON.parseObject(respone, BaseVersionMultiEntity.class);
                // Only flag 1 counts as success. Any other flag sends the server's message to the
                // error toast through code 170.
                if (1 == baseVersionMultiEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = baseVersionMultiEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = baseVersionMultiEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = errorMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Joins every row's room id and type into comma lists, so rows (A,0) and (B,2) become "A,B"
     * and "0,2". It stores these lists and the count in dataBean, rebuilds body and posts
     * subset/add with the same 169/170 handling as subsetAddmulti.
     */
    private void subsetAdd() {

        initLoadDialog();
        StringBuilder addressId = new StringBuilder();
        StringBuilder subType = new StringBuilder();
        for (int i = 0; i < lightsBeans.size(); i++) {
            // A comma goes after every item except the last, so a single row gives no comma at
            // all.
            if(i<lightsBeans.size()-1) {
                addressId.append(lightsBeans.get(i).getAddressId()).append(",");
                subType.append(lightsBeans.get(i).getLightType()).append(",");
            }else {
                addressId.append(lightsBeans.get(i).getAddressId());
                subType.append(lightsBeans.get(i).getLightType());
            }
        }

        Log.i("subsetAdd", addressId + "---" + subType);
        dataBean.setAddressIds(String.valueOf(addressId));
        dataBean.setSubtypes(String.valueOf(subType));
        dataBean.setDeviceCount(lightNumber);
        body = JSONObject.toJSONString(dataBean);

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        map.put("addressId", addressTypeCode);
        map.put("subtype", "1");
        netWorkUtil.requestPostByAsyBody("subset/add?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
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
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = errorMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Posts the stored body with oper set to the command name. Success is silent, and only a
     * refused flag or a network failure reaches callBackUiThread, as code 170.
     */
    private void subsetTest(String modifyName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        map.put("oper", modifyName);
        netWorkUtil.requestPostByAsyBody("subset/test?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {

                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = errorMsg;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every edit screen returns with 1009. Each block below applies only the extras the
        // returning screen set, always to the row at modifyPosition, and resultCode is not
        // consulted.
        switch (requestCode) {
            case 1009:
                // An addressId extra replaces the row's room.
                if (data != null && data.getExtras().get("addressId") != null) {
                    String addressId = data.getExtras().get("addressId").toString();
                    lightsBeans.get(modifyPosition).setAddressId(data.getExtras().get("addressId").toString());
                    mLightAdapter.notifyDataSetChanged();
                }
                // lightType must parse as an int. A lightName extra, when present, also renames
                // the row.
                if (data != null && data.getExtras().get("lightType") != null) {
                    lightsBeans.get(modifyPosition).setLightType(Integer.parseInt(data.getExtras().get("lightType").toString()));
                    if (data.getExtras().get("lightName") != null) {
                        lightsBeans.get(modifyPosition).setDeviceName(data.getExtras().get("lightName").toString());
                    }

                    mLightAdapter.notifyDataSetChanged();
                }
                // deviceName must come with deviceNamePosition, which becomes both the int type
                // and the string subtype. If deviceName arrives without it, the toString call
                // throws.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    String deviceName = data.getExtras().get("deviceName").toString();
                    int lightType = Integer.parseInt(data.getExtras().get("deviceNamePosition").toString());
                    lightsBeans.get(modifyPosition).setDeviceName(deviceName);
                    lightsBeans.get(modifyPosition).setLightType(lightType);
                    lightsBeans.get(modifyPosition).setSubType(String.valueOf(lightType));
                    mLightAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


}
