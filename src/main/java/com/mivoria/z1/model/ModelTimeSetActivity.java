/*
 * Lists the scene time schedules fetched from the server and lets the user switch each one on or
 * off, open one for editing, add a new one, or swipe a row to reach a confirmed delete action.
 * Each onResume calls selectModelTime, which parses the reply with fastjson and hands
 * callBackUiThread message code 157 (data) or 158 (error text). Code 157 rebuilds the adapter and
 * wires the swipe menu and click listeners. Checkbox toggles in the adapter come back through
 * updateModelTime, whose outcome is shown as a toast via codes 161 and 162. The "isHaveDevice"
 * intent extra decides whether the list and add row are shown at all.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景 情景模式具体设置页面
 */
public class ModelTimeSetActivity extends BaseActivity implements SwipeItemClickListener {

    private TitleView mTitleView;

    private SwipeMenuRecyclerView mRecyclerView;

    private ModelTimeSetAdapter mModelTimeSetAdapter;

    /**
     * Replaced by the server list on each successful fetch, and the same reference is given to the
     * adapter, so positions from swipe, click and toggle callbacks index straight into it.
     */
    private List<TimeSetEntity.ObjEntity> mDatas;

    private ImageView timeAdd;

    /**
     * Taken from the launching intent; only "1" shows the list and add row, and any other value
     * shows the no-device layout instead.
     */
    private String isHaveDevice;

    private RelativeLayout noDeviceRl,allAddRl;

    /**
     * Every row gets a single red delete item on its right side, as wide as the x60 dimension and
     * as tall as the row; the left menu stays empty.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int
                viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.x60);


            SwipeMenuItem deleteItem = new SwipeMenuItem(ModelTimeSetActivity.this)
                    .setBackground(R.color.z1_ff0000)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {

            // The menu is closed before anything else, so it does not stay open behind the dialog
            // or the offline toast.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the right menu holds an item, so a right-side click always means delete.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                // The connection is checked before the dialog opens; when offline, only the
                // net_error toast is shown and nothing is asked.
                if (DensityUtil.isNetworkConnected(ModelTimeSetActivity.this)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ModelTimeSetActivity.this, new Callback() {
                        @Override
                        public void callback(int flag) {
                            // adapterPosition was captured when the menu was clicked, so the row
                            // id is read from mDatas only when the dialog answers with flag 1.
                            if (flag == 1) {
                                delModelTime(mDatas.get(adapterPosition).getId().toString());
                            }
                        }
                    });
                    confirmDialog.setContent("确认删除时间设置？");
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();

                } else {
                    ToastUtil.show(ModelTimeSetActivity.this, R.string.net_error);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_time_set);

        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means the list is reloaded each time the user comes back from
        // TimeSettingActivity.
        selectModelTime();
    }

    private void initView() {
        Intent intent = getIntent();
        // The intent must carry extras holding this key, because getExtras() is dereferenced here
        // and equals is called on the value below.
        isHaveDevice = (String) intent.getExtras().get("isHaveDevice");
        noDeviceRl = findViewById(R.id.rl_text_declare_no_device);
        allAddRl = findViewById(R.id.rl_time_set_add);
        timeAdd = findViewById(R.id.iv_time_set_add);
        mTitleView = findViewById(R.id.title_model_time_set);
        mTitleView.setHead(R.string.add_time_set);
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
        // Starts empty; the adapter is only created once the first fetch succeeds in
        // callBackUiThread.
        mDatas = new ArrayList<>();
        mRecyclerView = findViewById(R.id.smr_set_model_time_list);
        // Clicks on the add icon reach this activity's onClick override.
        timeAdd.setOnClickListener(this);

        if (isHaveDevice.equals("1")) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            //如果没有设备
            noDeviceRl.setVisibility(View.VISIBLE);
            allAddRl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void selectModelTime() {
        // GET with no parameters. A reply whose flag is 1 goes on as code 157 carrying the whole
        // entity. Any other flag, or a failed request, goes on as code 158 carrying the message
        // text, which is shown as a toast.
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/selectModelTime?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                if (1 == entity.getFlag()) {

                    // The message is handed directly to callBackUiThread, where its what code
                    // picks the branch.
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


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_time_set_add) {
            // Opens the editor with flag false and no entity, unlike onItemClick, which passes
            // true together with the tapped row.
            Intent intent = new Intent(ModelTimeSetActivity.this, TimeSettingActivity.class);
            intent.putExtra("flag", false);
            startActivity(intent);
        }
    }

    @Override
    public void callBackUiThread(Message msg2) {
        // Codes: 157 shows fetched data, 158 and 162 toast an error string, 161 toasts the server
        // message after a successful toggle, and 159 refetches the list.
        switch (msg2.what) {
            case 157:
                TimeSetEntity entity = (TimeSetEntity) msg2.obj;
                // Every successful fetch builds a new adapter and re-applies the layout manager,
                // swipe creator and listeners, instead of updating the existing adapter in place.
                mDatas = entity.getObj();
                mModelTimeSetAdapter = new ModelTimeSetAdapter(this, mDatas);
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                // The device flag is checked again so that the add row and the list only show up
                // when isHaveDevice is "1".
                if (isHaveDevice.equals("1")) {
                    allAddRl.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else {
                    allAddRl.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
                mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
                mRecyclerView.setAdapter(mModelTimeSetAdapter);
                mRecyclerView.setSwipeItemClickListener(this);
                mModelTimeSetAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onClick(View view, int position, List<String> photos, int flag) {
                        // The adapter passes the row position and 1 or 0 for the checkbox's new
                        // state; the row's server id is looked up here.
                        updateModelTime(mDatas.get(position).getId().toString(), flag);
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                });

                break;
            case 159:
                selectModelTime();
                break;

            case 161:
                AddModelEntity addModelEntity = (AddModelEntity) msg2.obj;
                ToastUtil.show(this, addModelEntity.getMsg().toString());

                break;
            case 162:
                ToastUtil.show(this, (String) msg2.obj);
                break;
            case 158:
                ToastUtil.show(this, String.valueOf(msg2.obj));
                break;
        }
    }

    /**
     * Posts the row id and openFlag as strings; for example, id "12" with flag 1 sends id=12 and
     * openFlag=1. A reply flag of 1 gives code 161, and anything else, or a failure, gives code
     * 162. The list is not refetched, because the adapter has already updated the row's label.
     */
    private void updateModelTime(String id, int flag) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("id", id);
        params.put("openFlag", String.valueOf(flag));
        util.requestPostByAsynewApi("timeManager/updateSceneTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                AddModelEntity entity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(161);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(162);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(162);
                msg.obj = message;
                callBackUiThread(msg);

            }
        });
    }


    @Override
    public void onItemClick(View itemView, int position) {
        Intent intent = new Intent(ModelTimeSetActivity.this, TimeSettingActivity.class);
        intent.putExtra("flag", true);
        Bundle bundle = new Bundle();
        // The tapped entity is passed whole for editing, which requires ObjEntity to be
        // Serializable.
        bundle.putSerializable("mDatas", mDatas.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void delModelTime(String id) {
    }
}
