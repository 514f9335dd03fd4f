/*
 * Lets the user choose which home scene a device trigger should run, then saves that choice to the
 * server. onCreate reads the launching intent and wires the views, and every onResume reloads the
 * house's scenes through selectModelTime. Result code 157 fills the four preset ids and the custom
 * list. A tap on a preset row or a list item sets modelId, and Save sends it through
 * subsetSetscene. The custom row opens a naming dialog whose scene is created by addModelBasic.
 * Each network result is wrapped in a Message with a numeric what code and passed straight to
 * callBackUiThread, which acts on it.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.SafeModelAdapter;
import com.mivoria.z1.ybl.panel.YblModelDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the preset rows through onClick, and as the item listener for the
 * custom scene list through onItemClick. Both write the same selection state, so the last tap
 * decides what Save sends.
 */
public class TriggerModelSelectActivity extends BaseActivity implements SwipeItemClickListener {
    private TitleView mTitleView;
    private RelativeLayout inHomeRl;
    private RelativeLayout outHomeRl;
    private RelativeLayout inBedRl;
    private RelativeLayout outBedRl;
    private RelativeLayout userDefineRl;
    private ImageView inHomeIv;
    private ImageView outHomeIv;
    private ImageView inBedIv;
    private ImageView outBedIv;
    /**
     * Holds the last scene list returned by selectModelTime; only the 157 branch of
     * callBackUiThread fills it.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private SwipeMenuRecyclerView myPanelModelListView;
    private SafeModelAdapter mAdapter;
    /**
     * The adapter keeps this list object, so setViewDate refills it in place instead of replacing
     * it, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<TimeSetEntity.DataBean> customList = new ArrayList<>();
    /**
     * Scene id that Save sends. It stays empty until a row is tapped, and Save refuses an empty
     * id.
     */
    private String modelId = "";
    /**
     * Scene id passed in by the caller and handed to the adapter when it is built, so the current
     * binding can show as chosen among the custom rows.
     */
    private String chooseModelId = "";
    private String id;
    private String configKey;
    /**
     * Preset scene ids, filled by the 157 branch. Each stays empty when the house has no scene of
     * that type.
     */
    private String inhomeId = "";
    private String outHomeId = "";
    private String inbedId = "";
    private String outBedId = "";
    private LinearLayout ll_no_office;
    /**
     * Name of the current choice. It starts as the caller's keyName, so the matching preset row is
     * ticked on entry, and taps overwrite it.
     */
    private String keyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, also shows a scene created through the detail screen
        // when the user comes back to this one.
        selectModelTime();
    }

    /**
     * Reads the caller's extras and sets up the title bar, the preset rows and the custom list.
     * The intent must carry extras with a non-null "id", because toString is called on it.
     */
    private void initView() {
        id = getIntent().getExtras().get("id").toString();
        configKey = (String) getIntent().getExtras().get("configKey");
        keyName = (String) getIntent().getExtras().get("keyName");
        chooseModelId = (String) getIntent().getExtras().get("modelId");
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
        mTitleView.setHead("选择配置的场景");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xFF000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
                // Example: a tap on the home row when the house has no home scene copies an empty
                // inhomeId into modelId, so Save shows the toast and sends nothing.
                if (modelId.isEmpty()) {
                    ToastUtil.show(TriggerModelSelectActivity.this, "请选择情景模式");
                } else {
                    subsetSetscene();
                }
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);

        // keyName must not be null here, because a switch on a null String throws. A name that
        // matches none of the four presets ticks no row.
        switch (keyName){
            case "回家模式":inHomeIv.setVisibility(View.VISIBLE);break;
            case "离家模式":outHomeIv.setVisibility(View.VISIBLE);break;
            case "睡眠模式":inBedIv.setVisibility(View.VISIBLE);break;
            case "起床模式":outBedIv.setVisibility(View.VISIBLE);break;
            default:
                break;
        }

        // The 100 and chooseModelId passed here are the same kind of arguments that onClick and
        // onItemClick later pass to setIsShowSelcet.
        mAdapter = new SafeModelAdapter(customList, TriggerModelSelectActivity.this,100,chooseModelId);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(layoutManager);
        myPanelModelListView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        myPanelModelListView.setSwipeMenuItemClickListener(mMenuItemClickListener);// 菜单Item点击监听器。
        myPanelModelListView.setAdapter(mAdapter);// 设置Adapter。
        myPanelModelListView.setSwipeItemClickListener(TriggerModelSelectActivity.this);
        // Reads the house list at deviceNumListPosition before selectModelTime clamps that index,
        // so the index must already be in range when the screen opens. Houses of category 3 or 5
        // hide ll_no_office.
        int houseCategory = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory();
        if (houseCategory == 3 || houseCategory == 5) {
            ll_no_office.setVisibility(View.GONE);
        }
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            menuBridge.getDirection();
            menuBridge.getAdapterPosition();
            menuBridge.getPosition();
        }
    };

    /**
     * Each preset case copies that preset's loaded id into modelId, sets keyName, shows only that
     * row's tick and moves the adapter's selection off the custom rows. The custom row opens the
     * naming dialog and leaves the selection as it was.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_in_home_model:
                modelId = inhomeId;
                keyName = "回家模式";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                // Hands the adapter index 100 and an empty id in place of a custom row's position
                // and id, then redraws the list.
                mAdapter.setIsShowSelcet(100, "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_home_model:
                modelId = outHomeId;
                keyName = "离家模式";
                outHomeIv.setVisibility(View.VISIBLE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_in_bed_model:
                modelId = inbedId;
                keyName = "睡眠模式";
                inBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_out_bed_model:
                modelId = outBedId;
                keyName = "起床模式";
                outBedIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                mAdapter.setIsShowSelcet(100, "");
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rl_user_defined:
                showModifyPop();
                break;
            default:
                break;
        }
    }

    /**
     * 输入名称后通过 addModelBasic 新建情景模式
     */
    public void showModifyPop() {
        // The callback acts only on action 1. A name that is empty after trimming closes nothing
        // and sends nothing. Any other name is sent untrimmed to addModelBasic, and a null name
        // would throw on trim.
        RenameNameDialog renameNameDialog = new RenameNameDialog(TriggerModelSelectActivity.this,
                new Callback1() {
                    @Override
                    public void callback(int action, String name) {
                        if (action == 1) {
                            if (TextUtils.isEmpty(name.trim())) {
                                return;
                            }
                            addModelBasic(name);
                        }
                    }
                });
        // Input is limited to 12 ems. The dialog cannot be dismissed by back or outside taps, so
        // it closes only through its own buttons.
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent("设置情景模式名称");
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.save);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    /**
     * Handles each result code posted by the network methods. 293 and 294 come from
     * subsetSetscene, 295 and 296 from addModelBasic, and 157 and 158 from selectModelTime. 151
     * and 152 have no sender among these methods. A code that matches no case is dropped.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The error text for these codes is the server's msg or the network failure string,
            // shown as is.
            case 152:
            case 294:
                ToastUtil.show(TriggerModelSelectActivity.this, (String) msg.obj);
                break;
            // After a delete, the list is reloaded so the rows match the server.
            case 151:
                ToastUtil.show(TriggerModelSelectActivity.this, "删除成功");
                selectModelTime();
                break;
            case 295:
                // Opens the detail screen for the scene that was just created, using the type, id
                // and name the server returned. The house id comes from shared preferences, as it
                // does for the request.
                AddPanelModelEntity entity = (AddPanelModelEntity) msg.obj;
                Intent intent = new Intent(TriggerModelSelectActivity.this, YblModelDetailActivity.class);
                intent.putExtra("model", entity.getData().getModelType());
                intent.putExtra("isAdd", false);
                intent.putExtra("isCheckBoxOpen", false);
                intent.putExtra("modelId", entity.getData().getId());
                intent.putExtra("isHaveDevice", "1");
                intent.putExtra("repeatTime", "");
                intent.putExtra("setTime", "");
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent.putExtra("modelName", entity.getData().getModelName());
                startActivity(intent);
                break;
            case 293:
                // Posts a close event on the default EventBus for other screens that listen for
                // it. This screen then shows the toast and closes itself 2000 ms later, which
                // leaves time to read the toast.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(TriggerModelSelectActivity.this, "保存成功");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;

            case 157:
                // Rebuilds the preset ids and the custom list from the fresh result. An id stays
                // as it was when the result has no scene of that type.
                TimeSetEntity entity2 = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(entity2.getData());
                // The four preset rows save the family's scenes of modelType 1 to 4 (home, away,
                // sleep, wake up); a preset the family has not set up keeps an empty id.
                for (TimeSetEntity.DataBean scene : mDatas) {
                    switch (String.valueOf(scene.getModelType())) {
                        case "1":inhomeId = scene.getModelId();break;
                        case "2":outHomeId = scene.getModelId();break;
                        case "3":inbedId = scene.getModelId();break;
                        case "4":outBedId = scene.getModelId();break;
                        default:
                            break;
                    }
                }
                if (mDatas != null) {
                    setViewDate(mDatas);
                }
                break;
            case 296:
                ToastUtil.show(TriggerModelSelectActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 选择模式
     */
    private void subsetSetscene() {
        // The deviceId, deviceModel, pushKey and ziId extras must all be present, because toString
        // is called on each of them. deviceType is sent as the fixed value "048".
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", "048");
        params.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("modelId", modelId);
        // The params map goes with an empty JSON object "{}" as the body. A reply whose flag is
        // not 1 and a network failure both end in 294 with an error text.
        netWorkUtil.requestPostByAsyBody("subset/scene/setScene?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + s);
                BaseVersion5Entity baseEntity = JSON.parseObject(s, BaseVersion5Entity.class);
                // A flag of 1 counts as success. The whole parsed entity goes in the 293 message,
                // though that branch does not read it.
                if (1 == baseEntity.getFlag()) {
                    Message successMsg = getHandler().obtainMessage(293);
                    successMsg.obj = baseEntity;
                    callBackUiThread(successMsg);
                } else {
                    Message failMsg = getHandler().obtainMessage(294);
                    failMsg.obj = baseEntity.getMsg();
                    callBackUiThread(failMsg);
                }

            }

            @Override
            public void onFail(String s) {
                Message failMsg = getHandler().obtainMessage(294);
                failMsg.obj = s;
                callBackUiThread(failMsg);
            }
        });
    }

    /**
     * Copies the loaded scenes into the list the adapter shares, so every scene in the result
     * becomes a custom row.
     */
    private void setViewDate(List<TimeSetEntity.DataBean> timeSetEntity) {
        customList.clear();
        customList.addAll(timeSetEntity);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides all four preset ticks, then makes the tapped row the choice. Example: tapping position
     * 2 sends modelId and keyName from customList[2], and gives 2 and that id to the adapter.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);
        modelId = customList.get(position).getModelId();
        keyName=customList.get(position).getModelName();
        mAdapter.setIsShowSelcet(position, modelId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the current house's scenes. Success goes to code 157, and a failed flag or a network
     * failure goes to code 158.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Resets an index past the end of the house list to 0. Example: with 3 houses and index 5,
        // 5 > 2, so the index becomes 0. The request itself takes the house id from shared
        // preferences, not from this list.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // isCustom is always sent as "1".
        params.put("isCustom", "1");
        netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + s);
                TimeSetEntity timeSetEntity = JSON.parseObject(s, TimeSetEntity.class);
                // Only a flag of 1 counts as success. Any other flag sends the server's msg with
                // code 158.
                if (1 == timeSetEntity.getFlag()) {
                    Message successMsg = getHandler().obtainMessage(157);
                    successMsg.obj = timeSetEntity;
                    callBackUiThread(successMsg);
                } else {
                    Message failMsg = getHandler().obtainMessage(158);
                    failMsg.obj = timeSetEntity.getMsg();
                    callBackUiThread(failMsg);
                }

            }

            @Override
            public void onFail(String s) {
                Message failMsg = getHandler().obtainMessage(158);
                failMsg.obj = s;
                callBackUiThread(failMsg);
            }
        });
    }

    /**
     * 模式设置 /scene/add
     */
    private void addModelBasic(String modelName) {
        // Creates a scene with the given name in the house stored in shared preferences. Success
        // goes to code 295, which opens the new scene's detail screen, and a failed flag or a
        // network failure goes to code 296, which shows the error text.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("modelName", modelName);
        netWorkUtil.requestPostByAsynewApi("scene/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("addModelBasic", "onSuccess()" + s);
                AddPanelModelEntity panelModelEntity = JSON.parseObject(s, AddPanelModelEntity.class);
                // The parsed entity is passed on whole, because the 295 branch reads the new
                // scene's type, id and name from its data.
                if (1 == panelModelEntity.getFlag()) {
                    Message successMsg = getHandler().obtainMessage(295);
                    successMsg.obj = panelModelEntity;
                    callBackUiThread(successMsg);
                } else {
                    Message failMsg = getHandler().obtainMessage(296);
                    failMsg.obj = panelModelEntity.getMsg();
                    callBackUiThread(failMsg);
                }
            }

            @Override
            public void onFail(String s) {
                Message failMsg = getHandler().obtainMessage(296);
                failMsg.obj = s;
                callBackUiThread(failMsg);
            }
        });
    }
}
