/*
 * Lets the user pick one scene for linking: one of four built-in modes (home, away, sleep, wake
 * up), a custom scene from the house's list, or a new custom scene created by name. Each onResume
 * fetches the house's scenes, and callBackUiThread spreads the response into the four tile ids and
 * the custom list that the adapter shows. Tile clicks and row taps both write the shared pick,
 * modelId and keyName, and clear the other kind of selection mark. The title's confirm button
 * hands that pick back to the caller, while creating a scene posts the name and then opens the
 * detail screen for the new scene.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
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
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing SwipeItemClickListener lets taps on custom-scene rows arrive in onItemClick, which
 * is registered on the list in initView.
 */
public class SafeModelSelectActivity extends BaseActivity implements SwipeItemClickListener{
    private TitleView mTitleView;
    private LinearLayout ll_no_office;
    private RelativeLayout inHomeRl, outHomeRl, inBedRl, outBedRl, userDefineRl;
    private ImageView inHomeIv, outHomeIv, inBedIv, outBedIv;
    private SafeModelAdapter mAdapter;
    private SwipeMenuRecyclerView myPanelModelListView;
    private String id;
    private String configKey;
    /**
     * mDatas keeps the last fetched scene list, while customList is the list given to the adapter
     * in initView; setViewDate refills customList in place rather than assigning a new list.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private List<TimeSetEntity.DataBean> customList = new ArrayList<>();
    /**
     * Holds the id returned on confirm; it stays empty if nothing is picked, or if a built-in tile
     * is tapped before the fetch has filled that tile's id.
     */
    private String modelId = "";
    /**
     * Id of the scene chosen earlier, passed in by the launcher so the adapter can mark that
     * custom row.
     */
    private String chooseModelId = "";
    /**
     * Built-in scene ids, empty until a successful fetch sets them from modelType 1 to 4.
     */
    private String inhomeId = "";
    private String outHomeId = "";
    private String inbedId = "";
    private String outBedId = "";
    /**
     * 模式名称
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
        // Refetching on every resume makes scenes created in the detail screen appear on return.
        selectModelTime();
    }

    private void initView() {

        // The extras must carry "id", since toString on a missing value throws; keyName must also
        // be non-null because the switch on it below throws NullPointerException on a null string.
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
        mTitleView.setHead("场景联动");
        mTitleView.setHeadFuntionTxtAndSise16("确定");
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
                // Only the extras matter here: the caller gets result code 132 with modelSelect
                // set to modelId and modelName set to keyName.
                Intent intent = new Intent(SafeModelSelectActivity.this, ModelBindActivity.class);
                intent.putExtra("modelSelect", modelId);
                intent.putExtra("modelName", keyName);
                SafeModelSelectActivity.this.setResult(132, intent);
                finish();
            }

            @Override
            public void onFunctionText() {
            }
        });


        // Clicks on the four tiles and the custom row go to onClick below.
        inHomeRl.setOnClickListener(this);
        outHomeRl.setOnClickListener(this);
        inBedRl.setOnClickListener(this);
        outBedRl.setOnClickListener(this);
        userDefineRl.setOnClickListener(this);


        // Marks the tile matching the name passed in; any other name, such as a custom scene's,
        // leaves all four marks hidden.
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

        // The adapter starts with 100 as its selection value, the same value onClick passes when a
        // built-in tile is chosen, and with chooseModelId to mark the earlier custom pick.
        mAdapter = new SafeModelAdapter(customList, this, 100, chooseModelId);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        myPanelModelListView.setVisibility(View.VISIBLE);
        myPanelModelListView.setHasFixedSize(true);
        myPanelModelListView.setLayoutManager(layoutManager);
        myPanelModelListView.setSwipeMenuCreator(swipeMenuCreator);
        myPanelModelListView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        myPanelModelListView.setAdapter(mAdapter);
        myPanelModelListView.setSwipeItemClickListener(this);

        // Hides ll_no_office when the current house has category 3 or 5. This needs
        // Constans.homeListEntity loaded and deviceNumListPosition in range, because the clamp in
        // selectModelTime only runs later, in onResume.
        if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 ||
                Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            ll_no_office.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile case below sets modelId from the fetched id and keyName to the mode's name,
        // shows only that tile's mark and clears any list selection.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_in_home_model:
                modelId = inhomeId;
                keyName = "回家模式";
                inHomeIv.setVisibility(View.VISIBLE);
                outHomeIv.setVisibility(View.GONE);
                inBedIv.setVisibility(View.GONE);
                outBedIv.setVisibility(View.GONE);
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
                // The custom row does not select anything; it opens the dialog for naming a new
                // scene.
                showModifyPop();
                break;
        }
    }

    public void showModifyPop() {
        RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                // Only callback position 1 with a non-blank name creates a scene; a name of only
                // spaces trims to empty and is dropped without a message.
                if (position == 1) {
                    if (TextUtils.isEmpty(positioName.trim()))
                        return;
                    addModelBasic(positioName);
                }
            }
        });
        // Limits the name field to 12 ems; the hint is empty and the dialog can't be dismissed by
        // tapping outside.
        dialog.setMaxEms(12);
        dialog.setHintName("");
        dialog.setContent("设置情景模式名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // In this file the requests produce 157 (scenes loaded), 158 (load failure text), 295
        // (scene created) and 296 (create failure text); the other codes are handled the same way
        // as plain toasts, refetches or a delayed finish.
        switch (msg.what) {
            case 152:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 157:
                TimeSetEntity entity1 = (TimeSetEntity) msg.obj;
                mDatas.clear();
                // A scene with a modelType outside 1 to 4 sets no tile id, but it still goes into
                // the custom list below.
                mDatas.addAll(entity1.getData());
                // The four built-in tiles return the family's scenes of modelType 1 to 4 (home, away,
                // sleep, wake up); a tile whose scene the family has not set up keeps an empty id.
                for (TimeSetEntity.DataBean scene : mDatas) {
                    switch (String.valueOf(scene.getModelType())) {
                        case "1":
                            inhomeId = scene.getModelId();
                            break;
                        case "2":
                            outHomeId = scene.getModelId();
                            break;
                        case "3":
                            inbedId = scene.getModelId();
                            break;
                        case "4":
                            outBedId = scene.getModelId();
                            break;
                    }
                }
                if (mDatas != null) {
                    setViewDate(mDatas);
                }
                break;
            case 151:
                ToastUtil.show(this, "删除成功");
                // After a delete succeeds, refetching rebuilds both the tile ids and the list.
                selectModelTime();
                break;
            case 293:
                ToastUtil.show(this, "保存成功");
                // Shows the save toast, then closes the screen 2000 ms later.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SafeModelSelectActivity.this.finish();
                    }
                }, 2000);
                break;
            case 295:
                AddPanelModelEntity entity2 = (AddPanelModelEntity) msg.obj;
                // Opens the new scene's detail as an existing scene (isAdd false), using
                // modelType, id and name from the create response and houseId from preferences.
                Intent intent2 = new Intent(SafeModelSelectActivity.this, YblModelDetailActivity.class);
                intent2.putExtra("model", entity2.getData().getModelType());
                intent2.putExtra("isAdd", false);
                intent2.putExtra("isCheckBoxOpen", false);
                intent2.putExtra("modelId", entity2.getData().getId());
                intent2.putExtra("isHaveDevice", "1");
                intent2.putExtra("repeatTime", "");
                intent2.putExtra("setTime", "");
                intent2.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                intent2.putExtra("modelName", entity2.getData().getModelName());
                startActivity(intent2);
                break;
            case 158:
            case 294:
            case 296:
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    private void setViewDate(List<TimeSetEntity.DataBean> datas) {
        // Clearing and adding into the same list before notifying keeps the adapter's rows matched
        // to the fetched data.
        customList.clear();
        customList.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y50);
            int height = getResources().getDimensionPixelSize(R.dimen.y50);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // RecyclerView的Item的position。
            int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单在RecyclerView的Item中的Position。
            int menuPosition = menuBridge.getPosition();
        }
    };

    /**
     * A row tap replaces any built-in pick: it hides all four tile marks, then takes that row's id
     * and name as the pick.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        inBedIv.setVisibility(View.GONE);
        outHomeIv.setVisibility(View.GONE);
        inHomeIv.setVisibility(View.GONE);
        outBedIv.setVisibility(View.GONE);

        modelId = customList.get(position).getModelId();
        keyName = customList.get(position).getModelName();

        // Passes the row position and id so the adapter marks this row; onClick passes 100 and ""
        // to clear it.
        mAdapter.setIsShowSelcet(position, modelId);
        mAdapter.notifyDataSetChanged();
    }

    private void selectModelTime() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();

        // Resets an out-of-range house index to 0; for example, with 2 houses and a position of 3,
        // it becomes 0.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // The request asks for the house's scenes with isCustom set to "1", keyed by the houseId
        // saved in preferences.
        params.put("isCustom", "1");
        // A reply with flag 1 is passed on as message 157 with the parsed entity; any other flag,
        // or a network failure, becomes 158 carrying the text to show.
        instans.requestGetByAsy("scene/houseScene/selectModelTime?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Creates a custom scene named modelName in the saved house; flag 1 leads to 295 with the new
     * scene's data, and anything else leads to 296 with the error text.
     */
    private void addModelBasic(String modelName) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("modelName", modelName);
        instans.requestPostByAsynewApi("scene/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addModelBasic", "onSuccess()" + respone);
                AddPanelModelEntity entity = JSON.parseObject(respone, AddPanelModelEntity.class);

                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(295);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(296);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(296);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

}
