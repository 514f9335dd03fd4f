/*
 * Shows a list of switch-panel devices passed in by the intent and lets the user test each
 * channel, edit its type or room, and then register all of them in one request. initView turns the
 * intent's entity set into mNettyEntities and gives every device one LightsBean per channel before
 * the list is bound. Item clicks either send subset/test or open an editor; each editor returns
 * through onActivityResult, which patches the channel that modifyPosition and modifyChildPosition
 * point at. The next button copies every entity into yblDevices and posts subset/addMulti. Network
 * callbacks hand their outcome to callBackUiThread by calling it directly with codes 169 or 170.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Light485ListActivity extends BaseActivity {
    private LoadingDialog mLoadingDialog;
    private TextView tv_air_declare;
    private SwipeMenuRecyclerView mRecyclerView;
    private Button nextButton;
    private TitleView mTitleView;
    private Light485Adapter mLightAdapter;
    /**
     * Rebuilt in initView from the intent set and passed to the adapter. Its elements are then
     * changed in place by setInitAddressAndType and onActivityResult, each change followed by
     * notifyDataSetChanged.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();

    private String deviceType, deviceAddress;
    /**
     * A snapshot of mNettyEntities that each click of the next button rebuilds. It is what
     * subsetAddmulti sends, and onActivityResult checks it with contains.
     */
    private List<YblEntity> yblDevices = new ArrayList<>();

    //修改结果的位置
    private int modifyPosition, modifyChildPosition;
    private String subtype = "0";
    private YblEntity body = new YblEntity();

    /**
     * Creates and shows a new dialog on each call. callBackUiThread dismisses it on both the
     * success and the failure codes.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_light_list);
        // Only obtains the singleton; the returned instance is not kept.
        NettyHandlerUtil.getInstance();
        initView();
        initListener();
    }

    /**
     * getExtras() must be non-null. deviceAddress and mNettyEntities must also be present, because
     * toString and new ArrayList throw NullPointerException on null; only deviceType is optional.
     */
    private void initView() {
        if (getIntent().getExtras().get("deviceType") != null)
            deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        Set<YblEntity> mYblEntities = (Set<YblEntity>) getIntent().getSerializableExtra("mNettyEntities");
        nextButton = findViewById(R.id.bt_restart_config);
        // Copying the set gives each device a fixed index for the adapter and the position-based
        // edits. That order is whatever the set's iterator yields.
        mNettyEntities = new ArrayList<>(mYblEntities);
        tv_air_declare = findViewById(R.id.tv_air_declare);
        tv_air_declare.setText("尝试以下按钮是否可用,并修改灯光类型");

        mTitleView = (TitleView) findViewById(R.id.title_air_list);
        mTitleView.setHead("添加开关面板");
        // Must run after setHead, since the 026 branch derives the label from the title. It must
        // also run before the adapter is built, so every row already has its lights list.
        setInitAddressAndType(mNettyEntities);
        mTitleView.setHeadFuntionGone();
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

        mLightAdapter = new Light485Adapter(this, mNettyEntities, false,false);
        mRecyclerView = findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        //1为竖直方向
        linearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // With a cache size of zero, rows that scroll off are not kept aside ready-bound and are
        // rebound when they return.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLightAdapter);
    }

    /**
     * Gives each device a fresh lights list: lightCount beans, or one bean when the count is 0.
     * Every bean shares deviceAddress, takes a default name and has lightType 0. For example, a
     * count of 3 yields three beans with the same addressId. The method reads the parameter but
     * writes through mNettyEntities by the same index, so the caller must pass that list, as
     * initView does.
     */
    private void setInitAddressAndType(List<YblEntity> mYblEntities) {
        for (int i = 0; i < mYblEntities.size(); i++) {
            List<YblEntity.LightsBean> lightsBeanLis = new ArrayList<>();
            //设置初始的类型和addressId
            if (mYblEntities.get(i).getLightCount() != 0) {//多路开关
                for (int j = 0; j < mYblEntities.get(i).getLightCount(); j++) {
                    YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                    lightsBean.setAddressId(deviceAddress);
                    setInitDeviceName(lightsBean);
                    lightsBean.setLightType(0);
                    lightsBeanLis.add(lightsBean);
                }
            } else {//单路开关
                YblEntity.LightsBean lightsBean = new YblEntity.LightsBean();
                lightsBean.setAddressId(deviceAddress);
                setInitDeviceName(lightsBean);
                lightsBean.setLightType(0);
                lightsBeanLis.add(lightsBean);
            }
            if ("026".equals(deviceType)) {
                mNettyEntities.get(i).setSubType("254");
                // substring(2) drops the first two characters of the title. With the head set in
                // initView, the label becomes "开关面板".
                mNettyEntities.get(i).setYblLabel(mTitleView.getHead().substring(2, mTitleView.getHead().length()));
            }
            mNettyEntities.get(i).setLights(lightsBeanLis);
        }
    }

    /**
     * Only types 008 and 010 get a name here; beans of any other type keep the LightsBean default.
     */
    private void setInitDeviceName(YblEntity.LightsBean lightsBean) {
        if ("008".equals(deviceType)) {
            lightsBean.setDeviceName("灯光");
        } else if ("010".equals(deviceType)) {
            lightsBean.setDeviceName("插座");
        }
    }

    private void initListener() {
        // Copies every listed device, in list order, into the send list, so the request covers the
        // whole screen and not only edited rows.
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //添加多个
                yblDevices.clear();
                for (int i = 0; i < mNettyEntities.size(); i++) {
                    yblDevices.add(mNettyEntities.get(i));
                }
                subsetAddmulti();
            }
        });

        mLightAdapter.setOnItemLightClickListener(new Light485Adapter.OnItemLightClickListener() {
            @Override
            public void onLightOpenCloseClick(int positon, int type) {

            }

            // Only types 0 and 1 send a command; any other value just vibrates. The first argument
            // picks the device row and becomes the 1-based order in subsetTest.
            @Override
            public void onLearnLightClick(int positon, int type, int position) {
                ShakeUtil.setShake(getApplicationContext());
                switch (type) {
                    case 0://0关灯
                        subsetTest("poweroff", positon);
                        break;
                    case 1://1开灯
                        subsetTest("power", positon);
                        break;
                }
            }

            @Override
            public void onVoiceClick(int position, int mVoiceControlTag, int childPosition) {
                modifyPosition = position;
                modifyChildPosition = childPosition;
                Intent intent;
                switch (mVoiceControlTag) {
                    case 0://灯光类型
                        intent = new Intent(Light485ListActivity.this, ModifyLightTypeActivity.class);
                        // Opens the light-type editor with the channel's current name, or "灯光"
                        // when that name is empty. It also passes the current type and forces
                        // deviceType 008, whatever this screen's deviceType is.
                        if (mNettyEntities.get(position).getLights().get(childPosition).getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");
                        } else {
                            intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(childPosition).getDeviceName());
                        }
                        intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(childPosition).getLightType());
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        startActivityForResult(intent, 1009);
                        break;
                    case 1://房间类型
                        // Opens the room editor for this channel's addressId. The result comes
                        // back as a new addressId under code 1009.
                        intent = new Intent(Light485ListActivity.this, ModifyRoomActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", "");
                        intent.putExtra("addressId", mNettyEntities.get(position).getLights().get(childPosition).getAddressId());
                        startActivityForResult(intent, 1009);
                        break;
                }
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 170:
            case 292:
                //请求失败或返回错误
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Light485ListActivity.this, (String) msg.obj);
                break;
            case 169:
            case 291:
                //添加成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Light485ListActivity.this, "添加成功");
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 250://修改类型
                if (data != null && data.getExtras().get("lightType") != null) {
                    int newTypePosition = Integer.parseInt(data.getExtras().get("lightType").toString());
                    String addressId = data.getExtras().get("addressId").toString();
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(newTypePosition);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(addressId);
                    mLightAdapter.notifyDataSetChanged();
                }
                break;
            case 1009://修改灯光类型或房间
                if (data != null && data.getExtras().get("addressId") != null) {
                    String newTypePosition = data.getExtras().get("addressId").toString();
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setAddressId(newTypePosition);
                    mLightAdapter.notifyDataSetChanged();
                }

                // If "lightName" is absent, the channel keeps its current name and only the type
                // changes.
                if (data != null && data.getExtras().get("lightType") != null) {
                    int newTypePosition = Integer.parseInt(data.getExtras().get("lightType").toString());
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(newTypePosition);
                    if (data.getExtras().get("lightName") != null) {
                        mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(data.getExtras().get("lightName").toString());
                    }
                    mLightAdapter.notifyDataSetChanged();

                }
                // This block runs after the lightType block. When a result carries both extras,
                // the channel's type ends as deviceNamePosition; for example, lightType 2 with
                // deviceNamePosition 5 leaves type 5. The cast needs deviceNamePosition to be
                // present as an Integer whenever deviceName is present.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    String newTypePosition = data.getExtras().get("deviceName").toString();
                    int deviceTypePosition = (int) data.getExtras().get("deviceNamePosition");
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(newTypePosition);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(deviceTypePosition);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(String.valueOf(deviceTypePosition));
                    // Sets the subtype on the whole device as well as on the channel, so the last
                    // channel edited decides the device's subtype.
                    mNettyEntities.get(modifyPosition).setSubType(String.valueOf(deviceTypePosition));
                    if ("026".equals(deviceType)) {
                        mNettyEntities.get(modifyPosition).setYblLabel(newTypePosition);
                    }
                    mLightAdapter.notifyDataSetChanged();
                }

                //插座
                if (data != null && data.getExtras().get("plugType") != null) {
                    mNettyEntities.get(modifyPosition).setYblLabel(data.getExtras().get("plugName").toString());
                    mNettyEntities.get(modifyPosition).setSubType(data.getExtras().get("plugType").toString());
                    mLightAdapter.notifyDataSetChanged();
                }

                // 已加入待添加列表的设备，记录修改后的类型
                if (yblDevices.contains(mNettyEntities.get(modifyPosition))) {
                    if (data != null && data.getExtras().get("plugType") != null) {
                        subtype = (data.getExtras().get("plugType").toString());
                    }
                    if (data != null && data.getExtras().get("deviceNamePosition") != null) {
                        subtype = (data.getExtras().get("deviceNamePosition").toString());
                    }
                }

                break;
        }
    }

    /**
     * 测试子设备
     */
    private void subsetTest(String oper, int position) {
        // order is 1-based: the row at position 0 is sent as "1". The body carries code, order and
        // addressNo; model, type, sub-id and the on/off operation travel in the parameter map.
        YblEntity yblEntity = new YblEntity();
        yblEntity.setCode(getIntent().getExtras().get("code").toString());
        yblEntity.setOrder(position + 1 + "");
        yblEntity.setAddressNo(getIntent().getExtras().get("addressNo").toString());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/test?", map, JSONObject.toJSONString(yblEntity), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion6Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only a flag other than 1 is reported, as code 170. A successful test gives no
                // message to the user.
                if (1 != baseVersion6Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion6Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }



    /**
     * Shows the loading dialog before building the body. Every outcome reaches callBackUiThread
     * with 169 or 170, and that call is what dismisses the dialog. deviceCount, addressNo and
     * deviceId are required extras.
     */
    private void subsetAddmulti() {
        initLoadDialog();
        YBLBodyEntity yblBodyEntity = new YBLBodyEntity();
        yblBodyEntity.setDeviceCount(getIntent().getExtras().get("deviceCount").toString());
        yblBodyEntity.setAddressNo(getIntent().getExtras().get("addressNo").toString());
        yblBodyEntity.setParentId(getIntent().getExtras().get("deviceId").toString());

        List<YBLBodyEntity.ItemsBean> itemsBeanList = new ArrayList<>();
        // Flattens devices into one item per channel. For example, two devices with 3 and 1
        // channels produce 4 items. If yblDevices is empty, items is an empty list and yblId and
        // yblType stay unset.
        for (int i = 0; i < yblDevices.size(); i++) {
            yblBodyEntity.setYblId(yblDevices.get(i).getYblId());
            yblBodyEntity.setYblType(yblDevices.get(i).getYblType());
            yblBodyEntity.setZiId(getIntent().getExtras().get("ziId").toString());

            for (int j = 0; j < yblDevices.get(i).getLights().size(); j++) {
                YBLBodyEntity.ItemsBean itemsBean = new YBLBodyEntity.ItemsBean();
                itemsBean.setAddressId(yblDevices.get(i).getLights().get(j).getAddressId());
                itemsBean.setDeviceName(yblDevices.get(i).getLights().get(j).getDeviceName());
                // Each channel names its own switch; the body's yblId and yblType hold only the last.
                itemsBean.setYblId(yblDevices.get(i).getYblId());
                itemsBean.setYblType(yblDevices.get(i).getYblType());
                // The channel's numeric lightType is sent as the item's subtype string. A type of
                // 0 from setInitAddressAndType is sent as "0".
                itemsBean.setSubtype(String.valueOf(yblDevices.get(i).getLights().get(j).getLightType()));
                itemsBeanList.add(itemsBean);
            }
        }
        yblBodyEntity.setItems(itemsBeanList);

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        // The full body is serialized at call time, so edits made after the click are not included
        // in this request.
        netWorkUtil.requestPostByAsyBody("subset/addMulti?", map, JSONObject.toJSONString(yblBodyEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersionMultiEntity baseVersion6Entity = JSON.parseObject(respone, BaseVersionMultiEntity.class);
                // A flag of 1 counts as success, and the parsed entity rides along as msg.obj. Any
                // other flag forwards the server's message as a failure.
                if (1 == baseVersion6Entity.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = baseVersion6Entity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = baseVersion6Entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure takes the same path as a server-side refusal, so the user
                // sees the failure text and the screen stays open.
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }
}
