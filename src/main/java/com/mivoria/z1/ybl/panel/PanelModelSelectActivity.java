/*
 * Lets the user choose what one key of a wall panel is bound to: one of four fixed home scenes, a
 * scene or device from a list fetched from the server, or a new custom scene created through a
 * naming dialog. initView reads the panel's identity from the intent, wires the fixed-mode rows
 * and the list, marks the fixed mode whose name matches the key, and requests the bindable list.
 * The network callbacks hand coded messages to callBackUiThread, which fills the fixed-mode ids
 * and the list or shows errors. The selection lives in shared fields (modelId, chooseModelId,
 * chooseOper, subTypeClass and the bind* fields). Both row clicks and list clicks rewrite these
 * fields, and Save turns them into a setScene request, then closes the screen about a second after
 * success.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 面板按键绑定情景模式或设备的选择界面
 */
public class PanelModelSelectActivity extends BaseActivity implements SwipeItemClickListener {

    private TitleView mTitleView;
    /**
     * Defaults to "018" and is replaced only when the intent carries a "deviceType" extra; every
     * request sends it as deviceType.
     */
    private String deviceType = "018";
    /**
     * Device id of the panel itself, read from the "id" extra and sent as deviceId in each
     * request.
     */
    private String id;
    /**
     * Holds the last list delivered by message 157; it is scanned for the fixed-mode ids and then
     * copied into customList.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<TimeSetEntity.DataBean>();
    /**
     * Backs both the adapter and the sticky headers, and the positions passed to the item click
     * index into it; setViewDate refills this same instance in place rather than assigning a new
     * list.
     */
    private List<TimeSetEntity.DataBean> customList = new ArrayList<TimeSetEntity.DataBean>();
    private PanelDefaultAdapter mAdapter;
    private RelativeLayout inHomeRl, outHomeRl, inBedRl, outBedRl, userDefineRl;

    private ImageView inHomeIv, outHomeIv, inBedIv, outBedIv;
    /**
     * Scene or device id picked during this visit; it starts empty and is emptied again when the
     * selected list row is tapped a second time with the same oper.
     */
    private String modelId = "";
    /**
     * Starts as the "modelId" extra, which is the key's current binding, and then follows list
     * picks; subsetSetscene falls back to it when modelId is empty.
     */
    private String chooseModelId = "";
    /**
     * Oper value of the chosen list row, or of the "oper" extra at start; fixed-mode picks clear
     * it, and Save sends it only when it is non-empty.
     */
    private String chooseOper = "";
    /**
     * Ids of the four fixed modes, filled from message 157; until that list arrives they stay "",
     * so a fixed-mode tap made before then sets modelId to "".
     */
    private String inhomeId = "";
    private String outHomeId = "";
    private String inbedId = "";
    private String outBedId = "";
    private LinearLayout ll_no_office;
    private SwipeMenuRecyclerView myPanelModelListView;
    private LoadingDialog mLoadingDialog;
    private String deviceModel;
    private String configKey;
    private String keyName = "";
    /**
     * Selects which fields subsetSetscene sends: "1" sends a modelId, "2" sends the bind* device
     * fields.
     */
    private String subTypeClass = "1";//情景或者设备subtypeClass.equals("2")
    /**
     * Copied from a device row when it is picked; bindDeviceId is emptied again when the pick
     * moves back to a scene, so no device fields are sent.
     */
    private String bindDeviceId = "";
    private String bindDeviceModel = "";
    private String bindDeviceType = "";
    private String bindZiId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        // initView must run after setContentView, because it looks up every view in that layout.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Only deviceType is optional; deviceModel and id must be present, since toString() is
        // called on them directly.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        id = getIntent().getExtras().get("id").toString();
        // configKey labels the title and is sent as pushKey; keyName drives the fixed-mode tick
        // below.
        configKey = (String) getIntent().getExtras().get("configKey");
        keyName = (String) getIntent().getExtras().get("keyName");
        // Seeding chooseModelId from the current binding means pressing Save without a new pick
        // resends that binding; it is also handed to the adapter together with chooseOper.
        chooseModelId = (String) getIntent().getExtras().get("modelId");
        if (getIntent().getExtras().get("oper") != null) {
            chooseOper = (String) getIntent().getExtras().get("oper");
        }
        ll_no_office = (LinearLayout) findViewById(R.id.ll_no_office);

        myPanelModelListView = (SwipeMenuRecyclerView) findViewById(R.id.my_share_list);

        inHomeRl = (RelativeLayout) findViewById(R.id.rl_in_home_model);
        outHomeRl = (RelativeLayout) findViewById(R.id.rl_out_home_model);
        inBedRl = (RelativeLayout) findViewById(R.id.rl_in_bed_model);
        outBedRl = (RelativeLayout) findViewById(R.id.rl_out_bed_model);
        userDefineRl = (RelativeLayout) findViewById(R.id.rl_user_defined);
        inHomeIv = (ImageView) findViewById(R.id.ImageView01);
        outHomeIv = (ImageView) findViewById(R.id.ImageView02);
        inBedIv = (ImageView) findViewById(R.id.ImageView03);
        outBedIv = (ImageView) findViewById(R.id.ImageView04);

        mTitleView = (TitleView) findViewById(R.id.title_model_select);
        // The header is the Configuration_key string with configKey appended to it.
        mTitleView.setHead(getString(R.string.Configuration_key) + (configKey));
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        // Back closes the screen without saving; the function text, set to "保存" just above,
        // triggers subsetSetscene.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                subsetSetscene();
            }

            @Override
            public void onFunctionText() {
            }
        });

        // All five rows route to onClick below; the fifth one opens the custom-scene dialog
        // instead of choosing a mode.
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);

        // keyName must not be null here, because a switch on a null String throws; a name matching
        // none of the four leaves every tick hidden.
        switch (keyName) {
            case "回家模式":
                inHomeIv.setVisibility(View.VISIBLE);
                break;
            case "离家模式":
                outHomeIv.setVisibility(View.VISIBLE);
                break;
            case "睡眠模式":
                inBedIv.setVisibility(View.VISIBLE);
                break;
            case "起床模式":
                outBedIv.setVisibility(View.VISIBLE);
                break;
        }

        // The list and its adapter are set up before the request goes out, so mAdapter exists when
        // message 157 later calls setViewDate.
        setRecycleView();
        // The house is looked up at Constans.deviceNumListPosition in the shared home list; for
        // house categories 3 and 5 the ll_no_office block is hidden.
        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            ll_no_office.setVisibility(View.GONE);
        }
        // The answer arrives as message 157 with the list, or as 158 with an error text.
        getOfflineBindList();
    }

    /**
     * Draws the sticky group headers over the list.
     */
    private PowerfulStickyDecoration decoration;

    private void setRecycleView() {
        // A span count of 1 makes the grid a single-column list; the same manager is also handed
        // to the decoration's resetSpan.
        GridLayoutManager manager = new GridLayoutManager(PanelModelSelectActivity.this, 1);

        myPanelModelListView.setLayoutManager(manager);
        /** Sticky 吸顶 */
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The header text depends on the row's subTypeClass: "1" gives the scene
                        // heading and any other value gives the device heading; for positions past
                        // the end of customList it returns null.
                        if (customList.size() > position) {
                            customList.get(position).getSort();
                            String bs = " ";
                            if (customList.get(position).getSubTypeClass().equals("1")) {
                                bs = "选择系统已激活的情景模式";
                            } else {
                                bs = "选择系统已添加的设备类型";
                            }
                            return bs;
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        // Builds the same heading text as getGroupName, but inflates it into the
                        // add_scene layout as the header view.
                        if (customList.size() > position) {
                            customList.get(position).getSort();
                            String bs = " ";
                            if (customList.get(position).getSubTypeClass().equals("1")) {
                                bs = "选择系统已激活的情景模式";
                            } else {
                                bs = "选择系统已添加的设备类型";
                            }

                            View view = getLayoutInflater().inflate(R.layout.add_scene, null, true);
                            ((TextView) view.findViewById(R.id.tv_room_type)).setText(bs);
                            return view;

                        }
                        return null;
                    }
                })
                .setCacheEnable(true)
                .resetSpan(myPanelModelListView, manager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xFFFAFAFA)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        if (customList.size() > position) {
                        }
                    }
                })
                .build();

        // The decoration is attached before the adapter, and the list is made visible right after.
        myPanelModelListView.addItemDecoration(decoration);
        myPanelModelListView.setVisibility(View.VISIBLE);
        // The 100 here is the same position value that the fixed-mode clicks pass to
        // setIsShowSelcet when they clear the list selection.
        mAdapter = new PanelDefaultAdapter(customList, this, 100, chooseModelId, chooseOper);
        myPanelModelListView.setAdapter(mAdapter);
        myPanelModelListView.setHasFixedSize(true);
        // Each tap toggles or moves the selection. For example, with row id "7" and oper "on"
        // already chosen, tapping that row again clears modelId, chooseModelId and chooseOper.
        // Tapping a row that has id "7" but oper "off" switches the oper instead, and any other id
        // becomes the new pick.
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The id is compared with both modelId and chooseModelId, so the binding passed in
                // through the intent also counts as selected on the first tap.
                if (customList.get(position).getId().equals(modelId) || customList.get(position).getId().equals(chooseModelId)) {
                    //如果场景重复 清空选择的东西
                    if (customList.get(position).getOper().equals(chooseOper)) {
                        modelId = "";
                        chooseModelId = "";
                        chooseOper = "";
                    } else {
                        chooseModelId = customList.get(position).getId();
                        chooseOper = customList.get(position).getOper();
                        modelId = customList.get(position).getId();
                    }
                } else {
                    chooseModelId = customList.get(position).getId();
                    chooseOper = customList.get(position).getOper();
                    modelId = customList.get(position).getId();
                }
                // The adapter gets the new selection; the row at lastPosition is redrawn to drop
                // its old mark, then this row is redrawn, and lastPosition moves here.
                mAdapter.setIsShowSelcet(position, chooseModelId, chooseOper);
                if (mAdapter.lastPosition != -1) {
                    mAdapter.notifyItemChanged(mAdapter.lastPosition);
                }
                //设备专属处理
                if (customList.get(position).getSubTypeClass().equals("2") && !modelId.isEmpty()) {
                    subTypeClass = "2";
                    bindDeviceId = customList.get(position).getId();
                    bindDeviceModel = customList.get(position).getDeviceModel();
                    bindDeviceType = customList.get(position).getDeviceType();
                    bindZiId = customList.get(position).getZiId();
                } else {
                    subTypeClass = "1";
                    bindDeviceId = "";
                }
                mAdapter.notifyItemChanged(position);
                mAdapter.lastPosition = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Picking a fixed mode points modelId at that mode's id, shows only its tick and
            // clears the list selection through setIsShowSelcet(100, "", ""). chooseOper is
            // cleared and subTypeClass goes back to "1", so a device picked before is not sent.
            case R.id.rl_in_home_model:
                modelId = inhomeId;
                chooseOper = "";
                subTypeClass = "1";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "", "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_home_model:
                modelId = outHomeId;
                chooseOper = "";
                subTypeClass = "1";
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "", "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_in_bed_model:
                modelId = inbedId;
                chooseOper = "";
                subTypeClass = "1";
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "", "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_bed_model:
                modelId = outBedId;
                chooseOper = "";
                subTypeClass = "1";
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "", "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_user_defined:
                // Creating a scene goes through a name dialog; the new scene opens in
                // YblModelDetailActivity instead of being bound straight away.
                showModifyPop();
                break;
        }
    }

    //用户自定义场景
    public void showModifyPop() {
        // Only callback position 1 goes on. Names that are blank after trim() are ignored, but the
        // untrimmed name is what gets sent.
        RenameNameDialog menuWindow = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String deviceName) {
                if (position == 1) {
                    if (TextUtils.isEmpty(deviceName.trim())) {
                        return;
                    }

                    //新增情景
                    addModelBasic(deviceName);

                }
            }
        });
        // The name is limited to 12 ems, and the dialog cannot be dismissed by cancelling; only
        // its own buttons close it.
        menuWindow.setMaxEms(12);
        menuWindow.setHintName("");
        menuWindow.setContent("设置情景模式名称");
        menuWindow.setCancleBtn(R.string.cancel);
        menuWindow.setSureBtn(R.string.save);
        menuWindow.setCancelable(false);
        menuWindow.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 151:
                ToastUtil.show(this, "删除成功");
                selectModelTime();
                break;
            case 152:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 158:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 157:
                // Message 157 replaces mDatas completely with the newly received list.
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(timeSetEntity.getData());
                // The four fixed modes are the family's scenes of modelType 1 (回家) to 4 (起床)
                // in this list, so their rows give the ids the fixed-mode rows bind.
                for (TimeSetEntity.DataBean bean : mDatas) {
                    // If two rows share a modelType, the later row's id wins.
                    if ("1".equals(bean.getModelType())) {
                        inhomeId = bean.getId();
                    } else if ("2".equals(bean.getModelType())) {
                        outHomeId = bean.getId();
                    } else if ("3".equals(bean.getModelType())) {
                        inbedId = bean.getId();
                    } else if ("4".equals(bean.getModelType())) {
                        outBedId = bean.getId();
                    }
                }
                if (mDatas != null) {
                    // The full received list, including the fixed-mode rows, becomes the displayed
                    // list.
                    setViewDate(mDatas);
                }
                break;
            case 295:
                // Message 295 means a scene was created; its detail screen opens with the new
                // scene's id, name and modelType, the current houseId, and empty time fields.
                AddPanelModelEntity addModelEntity = (AddPanelModelEntity) msg.obj;
                Intent i1 = new Intent(this, YblModelDetailActivity.class);
                i1.putExtra("model", addModelEntity.getData().getModelType());
                i1.putExtra("isAdd", false);
                i1.putExtra("isCheckBoxOpen", false);
                i1.putExtra("modelId", addModelEntity.getData().getId());
                i1.putExtra("isHaveDevice", "1");
                i1.putExtra("repeatTime", "");
                i1.putExtra("setTime", "");
                i1.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                i1.putExtra("modelName", addModelEntity.getData().getModelName());
                startActivity(i1);
                break;
            case 293:
                // Message 293 means the save succeeded; finishing one second later leaves the
                // toast on screen before the activity closes.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, "保存成功");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 294:
                // Message 294 means the save failed; the screen stays open with the selection
                // unchanged, so Save can be pressed again.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;

            case 296:
                // Message 296 means creating the scene failed; the server's message or the network
                // error text is shown.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    private void setViewDate(List<TimeSetEntity.DataBean> datas) {
        // The list is refilled in place and every row is rebound, since the new list can differ in
        // length from the old one.
        customList.clear();
        customList.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);
        modelId = customList.get(position).getId();
        chooseOper = customList.get(position).getOper();
        mAdapter.setIsShowSelcet(position, modelId, chooseOper);
        if (customList.get(position).getSubTypeClass().equals("2")) {
            subTypeClass = "2";//设备专属
            bindDeviceId = customList.get(position).getId();
            bindDeviceModel = customList.get(position).getDeviceModel();
            bindDeviceType = customList.get(position).getDeviceType();
            bindZiId = customList.get(position).getZiId();
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 获取可绑的情景模式列表
     */
    private void getCanbindlist() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("pushKey", configKey);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/canBindList?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("getCanbindlist", "onSuccess()" + respone);
                        TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                        if (1 == timeSetEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(157);
                            msg.obj = timeSetEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(158);
                            msg.obj = timeSetEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(158);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    /**
     * 获取离线可绑的列表
     */
    private void getOfflineBindList() {
        // The query carries the panel's identity: id, model, type, the key as pushKey, and ziId.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("pushKey", configKey);
        // ziId is read from the extras on every call, so the "ziId" extra must be present.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/offlineBindList?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("getOfflineBindList", "onSuccess()" + respone);
                        // The response is parsed with fastjson; flag 1 leads to message 157 with
                        // the entity, and any other flag leads to 158 with the server's msg.
                        TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                        if (1 == timeSetEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(157);
                            msg.obj = timeSetEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(158);
                            msg.obj = timeSetEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A network failure is reported as message 158 carrying the error text.
                        Message msg = getHandler().obtainMessage(158);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    /*
     * 查询自定义情景模式列表
     * */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("isCustom", "1");
        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", map,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                        TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                        if (1 == timeSetEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(157);
                            msg.obj = timeSetEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(158);
                            msg.obj = timeSetEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(158);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    /*
     * 新增情景模式
     * */
    private void addModelBasic(String modelName) {
        // Posts houseId and the typed name to scene/add; a flag of 1 leads to message 295 with the
        // created entity, and anything else leads to 296.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            map.put("modelName", modelName);
            netWorkUtil.requestPostByAsynewApi("scene/add?", map,
                    new NetWorkUtil.ReqCallBack() {
                        @Override
                        public void onSuccess(String respone) {
                            Log.i("addModelBasic", "onSuccess()" + respone);
                            AddPanelModelEntity addModelEntity = JSON.parseObject(respone, AddPanelModelEntity.class);
                            if (1 == addModelEntity.getFlag()) {
                                Message msg = getHandler().obtainMessage(295);
                                msg.obj = addModelEntity;
                                callBackUiThread(msg);
                            } else {
                                Message msg = getHandler().obtainMessage(296);
                                msg.obj = addModelEntity.getMsg();
                                callBackUiThread(msg);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            Message msg = getHandler().obtainMessage(296);
                            msg.obj = error;
                            callBackUiThread(msg);
                        }
                    });
        }
    }

    private void initLoadDialog() {
        // A new LoadingDialog replaces the field on every call; messages 293 and 294 dismiss
        // whichever one is current.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /*
     * 保存按键绑定的情景模式或设备
     * */
    private void subsetSetscene() {
        // The loading dialog goes up before the request, so each outcome (293 or 294) must dismiss
        // it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);
        // This reads the same "deviceModel" extra that initView stored in the deviceModel field.
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("deviceType", deviceType);
        map.put("pushKey", configKey);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        // subTypeClass becomes "2" on a device pick and goes back to "1" on any other list pick
        // or a fixed-mode pick. While it is "2" the request takes the device branch, and it
        // carries bind fields only while bindDeviceId is non-empty.
        if (subTypeClass.equals("2")) {//设备专属
            if (!bindDeviceId.isEmpty()) {
                map.put("bindDeviceId", bindDeviceId);
                map.put("bindDeviceModel", bindDeviceModel);
                map.put("bindDeviceType", bindDeviceType);
                map.put("bindZiId", bindZiId);
            }
        } else {
            // For example, opened with modelId extra "12" and no new pick, modelId is "" and "12"
            // is sent; after a fixed-mode tap with inhomeId "5", "5" is sent.
            if (modelId.isEmpty()) {
                map.put("modelId", chooseModelId);
            } else {
                map.put("modelId", modelId);
            }
        }
        // Fixed-mode picks clear chooseOper, so a request built from a fixed-mode pick carries no
        // oper.
        if (!chooseOper.isEmpty()) {
            map.put("oper", chooseOper);
        }
        // The map and the literal body "{}" go to requestPostByAsyBody; the reply is parsed as
        // BaseVersion5Entity, where flag 1 leads to message 293 and anything else leads to 294.
        netWorkUtil.requestPostByAsyBody("subset/scene/setScene?", map, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + respone);
                        BaseVersion5Entity baseEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                        if (1 == baseEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(293);
                            msg.obj = baseEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler()
                                    .obtainMessage(294);
                            msg.obj = baseEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message msg = getHandler().obtainMessage(294);
                        msg.obj = error;
                        callBackUiThread(msg);
                    }
                });
    }

    // SwipeMenuCreator，创建菜单。
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y50);

            width = getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };

    // MenuItem点击监听。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };
}
