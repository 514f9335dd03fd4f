/*
 * Shows a list of YblEntity devices handed in through the intent and lets the user fire test or
 * control commands at each row, pick rows, and edit a row's type, name or room in another screen.
 * It then submits the picked rows to the server. initView builds the list and adapter from intent
 * extras and must run before initListener, which wires the submit button and the adapter
 * callbacks. The selection lives in yblDevices, with body, subtype and deviceAddress refreshed
 * each time a row is picked, while modifyPosition and modifyChildPosition remember which row an
 * editor was opened for until onActivityResult writes its answer back. Submission goes to
 * subsetAddmulti, subsetAdd or yblAdd depending on deviceType and deviceModel, and each reports
 * through callBackUiThread, which closes the loading dialog and then navigates, finishes or shows
 * the error.
 */
package com.mivoria.z1.ybl.light;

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
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Screen values come from the launching intent: getExtras() must be non-null, and keys read
 * without a null check (deviceAddress, mNettyEntities, ziId, and subType when deviceType is 026)
 * must be present, or toString or the list copy throws.
 */
public class YblLightListActivity extends BaseActivity {

    /**
     * Rows shown by the adapter. The same list instance is handed to YblLightAdapter, so in-place
     * edits made by setInitAddressAndType and onActivityResult appear after notifyDataSetChanged,
     * and row positions reported by the adapter index into it.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<>();//设备
    private String deviceType;//设备类型
    /**
     * Stays "0" unless the intent supplies one; the value "8" makes row selection single-choice
     * and routes submission of types other than 026, 009 and 010 to subsetAdd.
     */
    private String deviceModel = "0";
    /**
     * Starts as the intent's address and is stamped on every light by setInitAddressAndType;
     * picking a row overwrites it with that row's first light address, which subsetAdd sends and
     * the post-success navigation passes on.
     */
    private String deviceAddress;
    private SwipeMenuRecyclerView mRecyclerView;
    private YblLightAdapter mLightAdapter;
    private TitleView mTitleView;
    private Button nextButton;
    private TextView tv_air_declare;
    /**
     * Index into the chosen row's lights list, stored by onVoiceClick together with modifyPosition
     * and read back in onActivityResult.
     */
    private int modifyChildPosition;//修改的结构体子位置
    /**
     * Row index the editor was opened for; the editor's answer is applied to mNettyEntities at
     * this index.
     */
    private int modifyPosition;//修改的位置

    //保存已经选中的灯
    private List<YblEntity> yblDevices = new ArrayList<>();

    //保存灯控制学习需要的数据
    private YblEntity body = new YblEntity();
    //加载框
    private LoadingDialog mLoadingDialog;

    /**
     * Each call builds and shows a new dialog and replaces the reference; only callBackUiThread
     * dismisses it, so each path that calls this relies on a result message arriving to close it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * Sent as the subtype query value by subsetAdd only; initialised from the subType extra and
     * replaced when a row is picked or when a selected row's plug type is edited.
     */
    private String subtype = "0";

    /**
     * Turned on by the mere presence of the isReAddLight extra, whatever its value. In this mode
     * the relatedId and lightType extras are also required, editing is blocked in onVoiceClick,
     * and subsetAdd switches to the color dimming type.
     */
    private boolean isReAddLight = false;
    private String relatedId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybl_light_list);
        NettyHandlerUtil.getInstance();
        // initListener dereferences nextButton and mLightAdapter, both created in initView, so
        // this order must be kept.
        initView();
        initListener();
    }

    private void initView() {
        // The Bundle from getExtras() is dereferenced throughout without a check, so the activity
        // must be started with extras.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }
        if (getIntent().getExtras().get("isReAddLight") != null) {
            isReAddLight = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }
        // Read without a null check, so launching without deviceAddress throws here.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();

        if (getIntent().getExtras().get("subType") != null) {
            subtype = getIntent().getExtras().get("subType").toString();
        }

        // Unchecked cast of the serialized Set; it is copied into an ArrayList so the adapter has
        // indexable positions. A missing extra gives null and the copy throws.
        Set<YblEntity> set = (Set<YblEntity>) getIntent().getSerializableExtra("mNettyEntities");
        nextButton = (Button) findViewById(R.id.bt_restart_config);
        mNettyEntities = new ArrayList<>(set);

        tv_air_declare = (TextView) findViewById(R.id.tv_air_declare);
        mTitleView = (TitleView) findViewById(R.id.title_air_list);
        // deviceType has no default, so it must be passed in; this chain sets only the title, and
        // the hint text is set further down.
        if (deviceType.equals("026")) {
            // subType "0" to "9" selects a specific title; any other value, or no subType at all,
            // falls back to the generic controller title.
            if (getIntent().getExtras().get("subType") != null) {
                String type = getIntent().getExtras().get("subType").toString();
                switch (type) {
                    case "0": {
                        mTitleView.setHead("添加窗帘");
                        break;
                    }
                    case "1": {
                        mTitleView.setHead("添加纱帘");
                        break;
                    }
                    case "2": {
                        mTitleView.setHead("添加开窗器");
                        break;
                    }
                    case "3": {
                        mTitleView.setHead("添加车库门");
                        break;
                    }
                    case "4": {
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    }
                    case "5": {
                        mTitleView.setHead("添加电动门");
                        break;
                    }
                    case "6": {
                        mTitleView.setHead("添加投影升降");
                        break;
                    }
                    case "7": {

                        mTitleView.setHead("添加幕布升降");
                        break;
                    }
                    case "8": {
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    }
                    case "9": {
                        mTitleView.setHead("添加卷闸门");
                        break;
                    }
                    default: {
                        mTitleView.setHead("添加多功能控制器");
                        break;
                    }
                }
            } else {
                mTitleView.setHead("添加多功能控制器");
            }
        } else if (deviceType.equals("009")) {
            mTitleView.setHead("添加窗帘");
        } else if (deviceType.equals("010")) {
            mTitleView.setHead("添加插座");
            tv_air_declare.setText("尝试以下按钮是否可用");
        } else {
            mTitleView.setHead(R.string.Add_Light);
        }
        // Must run after the title is set, because for type 026 each row's label is cut from the
        // title text.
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
        if (deviceType.equals("010")) {
            mTitleView.setHead("添加插座");
        }
        mLightAdapter = new YblLightAdapter(this, mNettyEntities, false, false);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_child_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);//竖直方向
        mRecyclerView.setHasFixedSize(true);
        // A zero cache size means views scrolled off screen are not kept aside and are rebound
        // from the data when they return.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLightAdapter);
        // Submit starts disabled and is only enabled by onLightOpenCloseClick once at least one
        // row is selected.
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        // Runs after the type-specific branch above, so the hint chosen here is the one left
        // showing for every type, 010 included.
        if (AppIdUtil.isWork()) {
            tv_air_declare.setText("尝试以下按钮是否可用，并设置设备的类型与位置");

        } else {
            tv_air_declare.setText("尝试以下按钮是否可用，并设置设备的位置");
        }
    }


    /**
     * Gives each device a fresh lights list, replacing any it already had: getLightCount()
     * entries, or a single entry when the count is 0, each carrying deviceAddress, a per-type name
     * and a light type. For example a count of 3 gives three entries with the same address, while
     * a negative count gives an empty list.
     */
    private void setInitAddressAndType(List<YblEntity> mNettyEntities) {
        for (int i = 0; i < mNettyEntities.size(); i++) {
            List<YblEntity.LightsBean> lightsBeanList = new ArrayList<>();
            if (mNettyEntities.get(i).getLightCount() != 0)
                for (int j = 0; j < mNettyEntities.get(i).getLightCount(); j++) {
                    YblEntity.LightsBean bean = new YblEntity.LightsBean();
                    bean.setAddressId(deviceAddress);//地址
                    setInitDeviceName(bean);
                    // Light type is the lightType extra parsed as an int when re-adding, else 0;
                    // in re-add mode that extra must exist and be an integer string, or toString
                    // or parseInt throws.
                    if (isReAddLight)
                        bean.setLightType(Integer.parseInt(getIntent().getExtras().get("lightType").toString()));//灯类型
                    else bean.setLightType(0);//灯类型

                    lightsBeanList.add(bean);
                }
            else {
                YblEntity.LightsBean bean = new YblEntity.LightsBean();
                bean.setAddressId(deviceAddress);//地址
                setInitDeviceName(bean);
                if (isReAddLight)
                    bean.setLightType(Integer.parseInt(getIntent().getExtras().get("lightType").toString()));//灯类型
                else bean.setLightType(0);//灯类型
                lightsBeanList.add(bean);
            }
            // For 026 the subType extra must be present, since it is read unguarded. The label
            // drops the first two characters of the title, so a head of 添加纱帘 gives 纱帘.
            if (deviceType.equals("026")) {
                mNettyEntities.get(i).setSubType(getIntent().getExtras().get("subType").toString());
                mNettyEntities.get(i).setYblLabel(mTitleView.getHead().substring(2, mTitleView.getHead().length()));
            }
            mNettyEntities.get(i).setLights(lightsBeanList);
        }
    }

    /**
     * Only types 008 and 010 get a default name; for any other type the bean's name is left as
     * constructed.
     */
    private void setInitDeviceName(YblEntity.LightsBean bean) {
        if (deviceType.equals("008")) {
            bean.setDeviceName("灯光");//灯label
        } else if (deviceType.equals("010")) {
            bean.setDeviceName("插座");//灯label
        }
    }

    /**
     * Attaches the submit handler and the adapter callbacks; both objects must already exist from
     * initView.
     */
    private void initListener() {
        nextButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Dispatch order matters: 026, 009 and 010 always use the multi-add call whatever
                // deviceModel is. Only other types reach the deviceModel 8 check, which allows one
                // row and uses subsetAdd, and everything else goes to yblAdd with the whole
                // selection.
                if (yblDevices.size() > 0) {
                    if (deviceType.equals("026")) {
                        subsetAddmulti();
                    } else if (deviceType.equals("009")) {
                        subsetAddmulti();
                    } else if (deviceType.equals("010")) {
                        subsetAddmulti();
                    } else if (deviceModel.equals("8")) {
                        if (yblDevices.size() > 1) {
                            ToastUtil.show(getBaseContext(), "仅支持选择当前控制器，不可多选");
                        } else {
                            subsetAdd();
                        }
                    } else {
                        yblAdd();
                    }
                } else {

                    if (deviceType.equals("026")) {
                        ToastUtil.show(getBaseContext(), "请选择多功能控制器");
                    } else if (deviceType.equals("009")) {
                        ToastUtil.show(getBaseContext(), "请选择窗帘");
                    } else if (deviceType.equals("010")) {
                        ToastUtil.show(getBaseContext(), "请选择插座");
                    } else {
                        ToastUtil.show(getBaseContext(), "请选择灯光");
                    }
                }
            }
        });

        // Adapter callbacks for the test and control buttons, row selection, and the type or room
        // editors.
        mLightAdapter.setOnItemLightClickListener(new YblLightAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int controlTag, int openTag) {
                // For 026 and 009 a test command is sent with an oper word. controlTag 0 sends
                // stop, except for type 009 with openTag 1, which sends reverse unless deviceModel
                // is 9 or 7. controlTag 1 sends close when openTag is 1, otherwise open. For
                // example 009, model 2, controlTag 0, openTag 1 gives reverse; other controlTag
                // values vibrate and send nothing.
                if (deviceType.equals("026") || deviceType.equals("009")) {
                    ShakeUtil.setShake(getApplicationContext());
                    if (controlTag == 0) {
                        if (deviceType.equals("009") && openTag == 1) {
                            if (deviceModel.equals("9")) {
                                subsetTest("stop", position);
                            } else if (deviceModel.equals("7")) {
                                subsetTest("stop", position);
                            } else {
                                subsetTest("reverse", position);
                            }
                        } else {
                            subsetTest("stop", position);

                        }
                    } else if (controlTag == 1) {
                        if (openTag == 1) {

                            subsetTest("close", position);
                        } else {

                            subsetTest("open", position);
                        }
                    }
                } else {
                    // Other types go through yblControl, where controlTag becomes openFlag and
                    // openTag lands in the position parameter, so openTag 0 is sent as lightOrder
                    // 1. A controlTag other than 0 or 1 sends nothing.
                    if (controlTag == 0) {
                        ShakeUtil.setShake(getApplicationContext());
                        yblControl(mNettyEntities.get(position), controlTag, openTag);
                    } else if (controlTag == 1) {
                        ShakeUtil.setShake(getApplicationContext());
                        yblControl(mNettyEntities.get(position), controlTag, openTag);
                    }
                }
            }

            @Override
            public void onLightOpenCloseClick(int position, int tag) {
                // tag 0 adds the row to the selection; any other tag removes it, and List.remove
                // drops only the first equal entry.
                if (tag == 0) {
                    // With deviceModel 8 the previous pick is cleared first, so the selection
                    // holds at most one row.
                    if (deviceModel.equals("8")) {
                        yblDevices.clear();
                    }
                    yblDevices.add(mNettyEntities.get(position));
                    // body collects the picked row's ids for subsetAdd; with several picks it
                    // keeps those of the last one.
                    body.setYblId(mNettyEntities.get(position).getYblId());
                    body.setYblType(mNettyEntities.get(position).getYblType());
                    //为赋值所以使用第一个的地址
                    deviceAddress = mNettyEntities.get(position).getLights().get(0).getAddressId();
                    // An empty subType becomes 36 for type 010 and stays empty otherwise;
                    // getSubType must not return null, or isEmpty throws.
                    if (mNettyEntities.get(position).getSubType().isEmpty()) {
                        if (deviceType.equals("010")) {
                            subtype = "36";
                        } else {
                            subtype = String.valueOf(mNettyEntities.get(position).getSubType());
                        }
                    } else {
                        subtype = String.valueOf(mNettyEntities.get(position).getSubType());
                    }
                } else {
                    yblDevices.remove(mNettyEntities.get(position));
                }
                // Keeps the submit button's background, clickability and enabled state in step
                // with whether anything is selected.
                if (yblDevices.size() > 0) {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextButton.setClickable(true);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextButton.setClickable(false);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void onVoiceClick(int position, int tag, int itemPosition) {
                // Editing is blocked in re-add mode, so the rows keep the type taken from the
                // lightType extra.
                if (isReAddLight) {
                    return;
                }
                // Stored before any branch so onActivityResult knows which row and light to
                // update; for 010 with tag 0 nothing is launched after storing.
                modifyPosition = position;
                modifyChildPosition = itemPosition;
                // tag 0 opens a type editor chosen by deviceType and AppIdUtil.isWork(), and tag 1
                // opens the room editor. All use request code 1009, so onActivityResult tells the
                // answers apart only by the extras they carry.
                if (tag == 0) {
                    //进入类型选择列表
                    if (deviceType.equals("026")) {
                        Intent intent;
                        if (AppIdUtil.isWork()) {
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        } else {
                            intent = new Intent(YblLightListActivity.this, MulitiControlModifyActivity.class);
                        }
                        intent.putExtra("subtype", mNettyEntities.get(modifyPosition).getSubType());
                        intent.putExtra("deviceModel", "0");
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceName", mNettyEntities.get(modifyPosition).getYblLabel());
                        startActivityForResult(intent, 1009);
                    } else if (deviceType.equals("009")) {
                        Intent intent;
                        if (AppIdUtil.isWork()) {
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        } else {
                            intent = new Intent(YblLightListActivity.this, MulitiControlModifyActivity.class);
                        }
                        intent.putExtra("subtype", mNettyEntities.get(modifyPosition).getSubType());
                        intent.putExtra("deviceModel", "2");
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceName", mNettyEntities.get(modifyPosition).getYblLabel());
                        startActivityForResult(intent, 1009);
                    } else if (deviceType.equals("010")) {
                        return;
                    } else {
                        Intent intent;
                        if (AppIdUtil.isWork()) {
                            intent = new Intent(YblLightListActivity.this, ModifyTypeActivity.class);
                        } else {
                            intent = new Intent(YblLightListActivity.this, ModifyLightTypeActivity.class);
                        }
                        // getDeviceName must be non-null here; an empty name is sent to the editor
                        // as 灯光.
                        if (mNettyEntities.get(position).getLights().get(itemPosition).getDeviceName().isEmpty()) {
                            intent.putExtra("deviceName", "灯光");
                        } else {
                            intent.putExtra("deviceName", mNettyEntities.get(position).getLights().get(itemPosition).getDeviceName());
                        }
                        intent.putExtra("lightType", mNettyEntities.get(position).getLights().get(itemPosition).getLightType());
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceType", "008");
                        intent.putExtra("deviceModel", "2");
                        startActivityForResult(intent, 1009);
                    }
                } else if (tag == 1) {
                    //进入修改房间列表
                    //修改子设备对应的房间address
                    Intent intent = new Intent(YblLightListActivity.this, ModifyRoomActivity.class);
                    // The room editor receives the light's current address, and its choice comes
                    // back as the addressId extra.
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("deviceType", "008");
                    intent.putExtra("deviceModel", "");
                    intent.putExtra("addressId", mNettyEntities.get(position).getLights().get(itemPosition).getAddressId());
                    startActivityForResult(intent, 1009);
                }
            }
        });
    }


    /**
     * Codes 169 and 291 mean an add succeeded, and 170 and 292 mean a failed request whose msg.obj
     * is the error text; any other code is ignored. The request callbacks call this method
     * directly after obtaining the message rather than sending it through the handler.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
            case 291:
                //添加成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Posts an EventBusEntity carrying 关闭 on the default bus before this screen
                // leaves.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // Type 008 with deviceModel 8 can only have been submitted by subsetAdd, which
                // sends a BaseVersion5Entity with 291, so the cast below matches that path.
                if (deviceModel.equals("8") && deviceType.equals("008")) {
                    Intent intent;
                    BaseVersion5Entity yblEntity = (BaseVersion5Entity) msg.obj;
                    if (AppIdUtil.isBaseZhiKong()) {
                        intent = new Intent(YblLightListActivity.this, DeviceControlByRoomActivity.class);
                    } else {
                        intent = new Intent(YblLightListActivity.this, DeviceControlActivity.class);
                    }
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("addressId", deviceAddress);
                    intent.putExtra("deviceAddress", deviceAddress);
                    // Re-add passes the response's relatedId with relatedStatus 1, and a fresh add
                    // passes the response id with -1; which control screen opens depends on
                    // AppIdUtil.isBaseZhiKong().
                    if (isReAddLight) {
                        intent.putExtra("relatedStatus", "1");
                        intent.putExtra("id", yblEntity.getData().getRelatedId());
                    } else {
                        intent.putExtra("id", yblEntity.getData().getId());
                        intent.putExtra("relatedStatus", "-1");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(this, "添加成功");
                    // For other successes finish is delayed 2000 ms through the activity's
                    // handler, so the screen stays up while the toast shows.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                }
                break;
            case 170:
            case 292:
                //请求失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj must be a String here; each failure path passes either the server's msg
                // or the network error text.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Sends body as JSON, with model, type, ziId, address and subtype as query values. With
     * deviceModel 8 the dimming type is light, or color plus relatedId when re-adding. Server flag
     * 1 is reported as 291 carrying the parsed entity, and anything else as 292 carrying its msg.
     */
    private void subsetAdd() {
        initLoadDialog();
        if (deviceModel.equals("8")) {
            body.setDimmingType("light");
            if (isReAddLight) {
                body.setDimmingType("color");
                body.setRelatedId(relatedId);
            }
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> nettyEntityMap = new HashMap<>();
        nettyEntityMap.put("deviceModel", deviceModel);
        nettyEntityMap.put("deviceType", deviceType);
        nettyEntityMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        nettyEntityMap.put("addressId", deviceAddress);
        nettyEntityMap.put("subtype", subtype);
        // floor is optional and only sent when the extra is present.
        if (getIntent().getExtras().get("floor") != null) {
            nettyEntityMap.put("floor", getIntent().getExtras().get("floor").toString());
        }

        // The body is serialised at call time, so it must already hold the picked row's yblId and
        // yblType from onLightOpenCloseClick.
        instans.requestPostByAsyBody("subset/add?", nettyEntityMap, JSONObject.toJSONString(body),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String arg0) {
                        Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + arg0);
                        BaseVersion5Entity resultEntity = JSON.parseObject(arg0, BaseVersion5Entity.class);
                        if (1 == resultEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(291);
                            msg.obj = resultEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(292);
                            msg.obj = resultEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Message msg = getHandler().obtainMessage(292);
                        msg.obj = errorMsg;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * Sends the whole selection as one JSON string in the yblDevices form field, with ziId and an
     * optional version. Flag 1 is reported as 291 with the SimpleEntty, anything else as 292 with
     * its msg.
     */
    private void yblAdd() {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> nettyEntityMap = new HashMap<>();
        nettyEntityMap.put("yblDevices", JSONObject.toJSONString(yblDevices));
        nettyEntityMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        if (getIntent().getExtras().get("version") != null) {
            nettyEntityMap.put("version", getIntent().getExtras().get("version").toString());
        }
        instans.requestPostByAsynewApi("subset/light/ybl/add?", nettyEntityMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Log.i("yblAdd", "onSuccess()" + arg0);
                SimpleEntty body1 = JSON.parseObject(arg0, SimpleEntty.class);
                if (1 == body1.getFlag()) {
                    Message msg = getHandler().obtainMessage(291);
                    msg.obj = body1;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(292);
                    msg.obj = body1.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(292);
                msg.obj = errorMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Control is fire-and-forget: success is only logged, a failure is passed on as code 288, and
     * no loading dialog is shown.
     */
    private void yblControl(YblEntity yblEntity, int openFlag, int position) {
        /**
         * 通过设备云对灯进行控制，控制方法为http，使用异步的方式进行请求
         */
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> nettyEntityMap = new HashMap<>();
        nettyEntityMap.put("yblId", yblEntity.getYblId());
        nettyEntityMap.put("yblType", yblEntity.getYblType());
        nettyEntityMap.put("openFlag", String.valueOf(openFlag));
        // lightOrder is 1-based, so position 0 is sent as 1 and position 2 as 3.
        nettyEntityMap.put("lightOrder", String.valueOf(position + 1));
        nettyEntityMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        nettyEntityMap.put("isSend", String.valueOf(true));
        if (getIntent().getExtras().get("version") != null) {
            nettyEntityMap.put("version", getIntent().getExtras().get("version").toString());
        }
        instans.requestPostByAsynewApi("subset/light/ybl/control?", nettyEntityMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String arg0) {

                Log.i("yblControl", "onSuccess()" + arg0);
            }

            @Override
            public void onFail(String errorMsg) {
                Message msg = getHandler().obtainMessage(288);
                msg.obj = errorMsg;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * resultCode is not checked; an editor that returns no data, or data without the expected
     * keys, leaves the row unchanged. Edits go to the light at modifyChildPosition of the row at
     * modifyPosition, and selected rows are the same objects, so a change reaches the next submit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 250 updates light type and address together; when lightType is present,
            // addressId must be too.
            case 250:
                if (data != null && data.getExtras().get("lightType") != null) {
                    int deviceLightType = Integer.parseInt(data.getExtras().get("lightType").toString());
                    // This local shadows the deviceAddress field, so the field keeps its value.
                    String deviceAddress = data.getExtras().get("addressId").toString();
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).
                            setLightType(deviceLightType);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).
                            setAddressId(deviceAddress);
                    mLightAdapter.notifyDataSetChanged();
                }
                break;
            // Each block below runs when its key is present, in this order, so a later block
            // overwrites what an earlier one set on the same light.
            case 1009:
                //选择好了修改的灯光

                if (data != null && data.getExtras().get("addressId") != null) {
                    String addressId = data.getExtras().get("addressId").toString();
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).
                            setAddressId(addressId);
                    mLightAdapter.notifyDataSetChanged();
                }

                // lightType updates the light's type and the row's subType, and the name becomes
                // lightName or empty when absent. For example lightType 3 with no lightName gives
                // type 3, subType "3" and an empty name.
                if (data != null && data.getExtras().get("lightType") != null) {
                    int modifyPosition2 = Integer.parseInt(data.getExtras().get("lightType").toString());
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(modifyPosition2);
                    mNettyEntities.get(modifyPosition).setSubType(String.valueOf(modifyPosition2));

                    if (data.getExtras().get("lightName") != null) {
                        mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).
                                setDeviceName(data.getExtras().get("lightName").toString());
                    } else
                        mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).
                                setDeviceName("");
                    mLightAdapter.notifyDataSetChanged();
                }
                // deviceName must come with deviceNamePosition, which is parsed as an int and used
                // as type and subType for both the light and the row; for 026 the name also
                // becomes the row label.
                if (data != null && data.getExtras().get("deviceName") != null) {
                    String addressName = data.getExtras().get("deviceName").toString();
                    int addressType = Integer.parseInt(data.getExtras().get("deviceNamePosition").toString());
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setDeviceName(addressName);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setLightType(addressType);
                    mNettyEntities.get(modifyPosition).getLights().get(modifyChildPosition).setSubType(String.valueOf(addressType));
                    mNettyEntities.get(modifyPosition).setSubType(String.valueOf(addressType));
                    if (deviceType.equals("026")) {
                        mNettyEntities.get(modifyPosition).setYblLabel(addressName);
                    }
                    mLightAdapter.notifyDataSetChanged();
                }
                // plugType must come with plugName, which becomes the row label.
                if (data != null && data.getExtras().get("plugType") != null) {
                    mNettyEntities.get(modifyPosition).setYblLabel(data.getExtras().get("plugName").toString());
                    mNettyEntities.get(modifyPosition).setSubType(data.getExtras().get("plugType").toString());
                    mLightAdapter.notifyDataSetChanged();
                }
                // Only when the edited row is currently selected does the plug type replace
                // subtype, the value subsetAdd sends.
                if (yblDevices.contains(mNettyEntities.get(modifyPosition)) && data != null && data.getExtras().get("plugType") != null) {
                    subtype = data.getExtras().get("plugType").toString();
                }
                break;
        }
    }

    /**
     * 遥控器测试学习命令
     */
    private void subsetTest(String oper, int position) {
        // The row entity itself is changed, so the version stays on it and goes out with later
        // submissions of that row. The whole entity is serialised as the body, with the oper word
        // as a query value.
        YblEntity yblEntity = mNettyEntities.get(position);
        if (getIntent().getExtras().get("version") != null) {
            yblEntity.setVersion(getIntent().getExtras().get("version").toString());
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        //需要传入控制目标和地址，以及控制信号
        HashMap<String, Object> nettyEntityMap = new HashMap<>();
        nettyEntityMap.put("deviceModel", deviceModel);
        nettyEntityMap.put("deviceType", deviceType);
        nettyEntityMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        nettyEntityMap.put("oper", oper);
        instans.requestPostByAsyBody("subset/test?", nettyEntityMap,
                JSONObject.toJSONString(yblEntity), new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String arg0) {
                        Log.i("subsetTest", "ShareDeviceActivity onSuccess()" + arg0);
                        BaseVersion5Entity resultEntity = JSON.parseObject(arg0, BaseVersion5Entity.class);
                        // Only failures are reported, as code 170, which shows the error text;
                        // success is silent.
                        if (1 != resultEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = resultEntity.getMsg();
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
     * Builds one request body from all selected rows. For 008, the top-level ids are overwritten
     * for each row so the last row's values win, and every light becomes an item typed by its
     * light type. For other types each row gives one item from its first light's address and its
     * own ids.
     */
    private void subsetAddmulti() {
        initLoadDialog();
        YBLBodyEntity requestBody = new YBLBodyEntity();
        List<YBLBodyEntity.ItemsBean> itemsBeans = new ArrayList<>();
        for (int i = 0; i < yblDevices.size(); i++) {

            if (deviceType.equals("008")) {
                requestBody.setYblId(yblDevices.get(i).getYblId());
                requestBody.setYblType(yblDevices.get(i).getYblType());
                requestBody.setZiId(getIntent().getExtras().get("ziId").toString());
                if (getIntent().getExtras().get("version") != null) {
                    requestBody.setVersion(getIntent().getExtras().get("version").toString());
                }

                for (int j = 0; j < yblDevices.get(i).getLights().size(); j++) {
                    YBLBodyEntity . ItemsBean itemsBean2 = new YBLBodyEntity . ItemsBean();
                    itemsBean2.setAddressId(yblDevices.get(i).getLights().get(j).getAddressId());
                    itemsBean2.setDeviceName(yblDevices.get(i).getLights().get(j).getDeviceName());
                    itemsBean2.setSubtype(String.valueOf(yblDevices.get(i).getLights().get(j).getLightType()));
                    itemsBeans.add(itemsBean2);
                }
            } else {
                YBLBodyEntity . ItemsBean itemsBean = new YBLBodyEntity . ItemsBean();
                itemsBean.setAddressId(yblDevices.get(i).getLights().get(0).getAddressId());
                itemsBean.setYblId(yblDevices.get(i).getYblId());
                itemsBean.setYblType(yblDevices.get(i).getYblType());
                // With an empty label no name is set; otherwise 010 gets 插座, 009 gets an empty
                // name and other types use their label. getYblLabel must not return null.
                if (!yblDevices.get(i).getYblLabel().isEmpty()) {
                    if (deviceType.equals("010")) {
                        itemsBean.setDeviceName("插座");
                    } else if (deviceType.equals("009")) {
                        itemsBean.setDeviceName("");
                    } else
                        itemsBean.setDeviceName(yblDevices.get(i).getYblLabel());
                }
                // An empty subType defaults to 36 for 010, 0 for 009 and 254 otherwise, so a 009
                // row with subType "" is sent with subtype 0.
                if (yblDevices.get(i).getSubType().isEmpty()) {
                    if (deviceType.equals("010")) {
                        itemsBean.setSubtype("36");
                    } else if (deviceType.equals("009")) {
                        itemsBean.setSubtype("0");
                    } else {
                        itemsBean.setSubtype("254");
                    }
                } else {
                    itemsBean.setSubtype(yblDevices.get(i).getSubType());
                }
                itemsBeans.add(itemsBean);
            }
        }
        requestBody.setItems(itemsBeans);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> nettyEntityMap = new HashMap<>();
        nettyEntityMap.put("deviceModel", deviceModel);
        nettyEntityMap.put("deviceType", deviceType);
        nettyEntityMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        // Server flag 1 is reported as 169 with the BaseVersionMultiEntity, anything else as 170
        // with its msg, and a network failure also as 170.
        instans.requestPostByAsyBody("subset/addMulti?", nettyEntityMap, JSONObject.toJSONString(requestBody),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String arg0) {
                        Log.i("subsetAddmulti", "ShareDeviceActivity onSuccess()" + arg0);
                        BaseVersionMultiEntity resultEntity = JSON.parseObject(arg0, BaseVersionMultiEntity.class);
                        if (1 == resultEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(169);
                            msg.obj = resultEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = resultEntity.getMsg();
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
}
