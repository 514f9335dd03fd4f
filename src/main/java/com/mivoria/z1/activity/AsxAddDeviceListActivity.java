/*
 * Shows a two-pane catalogue of device categories fetched from the server, and sends a tapped
 * device model on to the next screen of the add-device flow. initView builds the title bar and
 * requests the category list. Every network callback wraps its result in a Message and hands it to
 * callBackUiThread, whose `what` value picks the branch. A tap stores the chosen model in
 * dataBean, and addDevice picks a server check by the model's type code. That check's reply
 * returns through callBackUiThread, which reads dataBean again to choose the target activity and
 * its extras. Several branches read "houseId" and "floorList" from the extras of the intent that
 * launched this screen.
 */
package com.mivoria.z1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceTypeEntity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.gateway.GatewayTypeActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.ChooseVersionActivity;
import com.mivoria.z1.version5.adapter.AddLeftListAdapter;
import com.mivoria.z1.version5.adapter.AddListAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A tap and its asynchronous reply are linked only through the dataBean field. If a second tap
 * arrives before the first reply, dataBean is replaced, and the first reply is then routed using
 * the newer model.
 */
public class AsxAddDeviceListActivity extends BaseActivity {
    /**
     * Right-hand list showing each category with its device models; taps on a model arrive as a
     * category index plus a model index.
     */
    private RecyclerView verticalRecyclerView;
    /**
     * Left-hand list with one row per category; tapping a row scrolls the right-hand list to that
     * category's position.
     */
    private RecyclerView leftRecyclerView;

    private TitleView mTitleView;
    private AddListAdapter mVerticalAdapter;
    private AddLeftListAdapter mLeftAdapter;

    private RelativeLayout a1Rl;
    private RelativeLayout lechengRl;
    /**
     * Only assigned in setRecycleView, which swaps the right-hand list to a grid with sticky
     * headers.
     */
    private PowerfulStickyDecoration decoration;
    /**
     * Replaced on every initLoadDialog call; the success and failure branches of callBackUiThread
     * dismiss whichever dialog this field currently holds.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * The device model tapped last, set in addDevice. getAideviceList reads it when building its
     * query, and branches 266, 297, 307 and 315 read it to choose where to go next.
     */
    private AllDeviceTypeEntity.DataBean.DeviceModelsBean dataBean;
    /**
     * Set only when reply 306 arrives. addDevice indexes into its data, so model taps can only be
     * handled after that reply.
     */
    private AllDeviceTypeEntity allDeviceTypeEntity;
    /**
     * Set true when a left-hand tap starts a scroll of the right-hand list. The next idle state of
     * the right-hand list clears it without moving the left-hand highlight.
     */
    private boolean isSlideChange = false;
    /**
     * Starts as "true" and is replaced by the data of reply 315. For type "056", any other value
     * makes branch 266 add the platform and data extras.
     */
    private String skyworthIsadd = "true";

    /**
     * Finishes this screen when the posted message equals the close text "关闭"; any other message
     * is only logged.
     */
    public void onEventMainThread(EventBusEntity event){
        String chat = event.getMsg();
        Log.e("nettyUtil", chat);
        if (chat.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asx_add_device_list);
        // initView must run after setContentView so the findViewById lookups succeed, and before
        // initListener, which uses the two rows it finds.
        initView();
        initListener();
    }

    private void initView() {
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);
        leftRecyclerView = (RecyclerView) findViewById(R.id.left_RecyclerView);
        a1Rl = (RelativeLayout) findViewById(R.id.rl_a1);
        lechengRl = (RelativeLayout) findViewById(R.id.rl_lecheng);
        mTitleView = (TitleView) findViewById(R.id.title_asx_add_device);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back button acts, closing the screen; the two function callbacks are empty.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() { //返回键监听器
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });

        // The category request starts here, so both lists stay empty until reply 306 builds their
        // adapters.
        getDevicemodelList();
    }

    /**
     * Sends a GET with no parameters. A flag of 1 posts 306 with the parsed entity. Any other flag
     * posts 18 with the server's message, and a transport failure also posts 18 with the failure
     * text.
     */
    private void getDevicemodelList() {
        // The dialog shown here is dismissed by branch 306 on success or branch 18 on failure.
        initLoadDialog();
        NetWorkUtil.instans().requestGetByAsy("device/devicemodel/category/list?", new HashMap<String, String>(),
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("getDevicemodelList", respone);
                        AllDeviceTypeEntity allDeviceTypeEntity = JSON.parseObject(respone, AllDeviceTypeEntity.class);
                        // Only a flag of 1 counts as success; every other value is treated as
                        // failure and its message is shown.
                        if (1 == allDeviceTypeEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(306);
                            message.obj = allDeviceTypeEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(18);
                            message.obj = allDeviceTypeEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // Uses the same code 18 as a server-reported failure, so both kinds of
                        // failure end in the same toast.
                        Message msg = getHandler().obtainMessage();
                        msg.what = 18;
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }

    private void initListener() {
        a1Rl.setOnClickListener(this);
        lechengRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 306://所有设备分类 成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                allDeviceTypeEntity = (AllDeviceTypeEntity) msg.obj;
                // Both adapters get the same category list. A left-hand row index is therefore
                // used as the right-hand scroll position when that row is tapped.
                mVerticalAdapter = new AddListAdapter(AsxAddDeviceListActivity.this, allDeviceTypeEntity.getData());
                mLeftAdapter = new AddLeftListAdapter(AsxAddDeviceListActivity.this, allDeviceTypeEntity.getData());
                // Each RecyclerView needs its own LayoutManager instance, because one already
                // attached to a RecyclerView cannot be attached to a second.
                RecyclerViewNoBugLinearLayoutManager manager1 = new RecyclerViewNoBugLinearLayoutManager(this);
                manager1.setOrientation(LinearLayoutManager.VERTICAL);
                // Tells the RecyclerView that adapter content changes never change its own size,
                // so it can skip a full relayout.
                verticalRecyclerView.setHasFixedSize(true);
                verticalRecyclerView.setLayoutManager(manager1);
                verticalRecyclerView.setAdapter(mVerticalAdapter);

                RecyclerViewNoBugLinearLayoutManager manager2 = new RecyclerViewNoBugLinearLayoutManager(this);
                manager1.setOrientation(LinearLayoutManager.VERTICAL);
                leftRecyclerView.setHasFixedSize(true);
                leftRecyclerView.setLayoutManager(manager2);
                leftRecyclerView.setAdapter(mLeftAdapter);

                // Keeps the left-hand list in step with the right-hand list. Example: a fling
                // stops with item 4 first visible, so the left list scrolls to 4 and highlights
                // row 4. If a left-hand tap on row 2 caused the scroll, the left list still
                // scrolls, but the highlight is left unchanged and the flag is cleared.
                verticalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        //获取当前屏幕上最后一个的位置以及布局中的条目数
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Positions are read on every state change but used only when the list
                        // goes idle. findFirstVisibleItemPosition returns NO_POSITION (-1) when
                        // nothing is laid out, and Math.abs turns that into 1.
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        //屏幕停止状态
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Log.i("TAG", "AsxAddDeviceListActivity onScrollStateChanged()" + lastVisibleItem + "----" + newState + "----" + firstVisibleItemPosition);
                            leftRecyclerView.smoothScrollToPosition(Math.abs(firstVisibleItemPosition));
                            // Both branches clear the flag; only the one for a scroll the user
                            // started moves the highlight.
                            if (!isSlideChange) {
                                mLeftAdapter.setNowPosition(Math.abs(firstVisibleItemPosition));
                                isSlideChange = false;
                            } else {
                                isSlideChange = false;
                            }
                            if (lastVisibleItem == totalItemCount - 1) {
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dx > 0) {
                            isSlidingToLast = true;
                        } else {
                            isSlidingToLast = false;
                        }
                    }

                    boolean isSlidingToLast = false;
                });


                // A model tap passes its category index and model index to addDevice, which looks
                // the model up in allDeviceTypeEntity.
                mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View v, int parentPosition, int childPosition, int viewType, int floorId, String name) {
                        addDevice(parentPosition, childPosition);
                    }
                });

                mLeftAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View v, int parentPosition, int childPosition, int viewType, int floorId, String name) {
                        // Set before scrolling, so the idle callback that follows does not
                        // overwrite the row the user just tapped.
                        isSlideChange = true;
                        verticalRecyclerView.smoothScrollToPosition(parentPosition);
                    }
                });
                break;
            // Codes 18 and 267 are handled the same way. Every sender stores a String in obj:
            // either the server's message or the failure text.
            case 18://所有设备分类 失败
            case 267:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(AsxAddDeviceListActivity.this, (String) msg.obj);
                break;
            // Reply from getAideviceList (arg1 0) or getLcDeviceList (arg1 1). A model with type
            // "010" and code "4" goes straight to room choice without looking at the returned
            // list.
            case 266:   //成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if (dataBean.getDeviceTypeCode().equals("010")
                        &&dataBean.getCode().equals("4")){
                    Intent i;
                    // An empty "floorList" extra selects the plain room picker; a non-empty one
                    // selects the floor-aware picker and forwards the value. The extra must be
                    // present, because toString is called on it.
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                        i = new Intent(this, ChooseRoomActivity.class);
                    }else {
                        i = new Intent(this, ChooseRoomInFloorActivity.class);
                        i.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                    }
                    i.putExtra("houseTypeName", "房间选择");
                    i.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    i.putExtra("deviceModel", dataBean.getCode());
                    i.putExtra("houseId", getIntent().getExtras().get("houseId").toString());

                    startActivity(i);
                    return;
                }

                // A non-empty list is handed on as a Serializable bundle entry, together with the
                // model's fields. "047" goes to DeviceList4Activity and every other type goes to
                // ChooseA1AddDeviceActivity; "ziId", "nameTag" and "id" are sent empty.
                final DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                if (deviceSimpleEntity.getData().size() != 0) {
                    Intent ii;
                    if (dataBean.getDeviceTypeCode().equals("047")) {
                        ii = new Intent(AsxAddDeviceListActivity.this, DeviceList4Activity.class);
                    } else {
                        ii = new Intent(AsxAddDeviceListActivity.this, ChooseA1AddDeviceActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dataBeanList", (Serializable) deviceSimpleEntity.getData());
                    ii.putExtras(bundle);
                    ii.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    ii.putExtra("deviceModel", dataBean.getCode());
                    ii.putExtra("subType", dataBean.getSubType());
                    ii.putExtra("standardCodes", dataBean.getStandardCodes());
                    ii.putExtra("titleRemark", dataBean.getTitleRemark());
                    ii.putExtra("deviceName", dataBean.getName());
                    ii.putExtra("ziId", "");
                    ii.putExtra("nameTag", "");
                    ii.putExtra("id", "");
                    // skyworthIsadd differs from "true" only after reply 315 has stored another
                    // value, which happens in the "056" flow.
                    if (dataBean.getDeviceTypeCode().equals("056") && !skyworthIsadd.equals("true")) {
                        ii.putExtra("platform", "skyworth_tv");
                        ii.putExtra("data", skyworthIsadd);
                    }
                    startActivity(ii);
                } else {
                    // arg1 tells which request returned the empty list: 0 marks getAideviceList
                    // and 1 marks getLcDeviceList, and each gets its own toast.
                    if (msg.arg1 == 0) {
                        ToastUtil.show(this, "暂无语音管家，无法添加该设备");
                    } else {
                        ToastUtil.show(this, "暂无网关，无法添加该设备");
                    }
                }
                break;
            // Reply from checkUserBind. The account counts as bound when bindStatus is 1 or a user
            // token is present. The token is stored in the Business singleton before moving on;
            // otherwise the login activity opens with the house id.
            case 297://乐橙绑定查询 成功

                CheckBindEntity checkBindEntity = (CheckBindEntity) msg.obj;
                if (checkBindEntity.getData().getBindStatus() == 1 || !TextUtils.isEmpty(checkBindEntity.getData().getUserToken())) {//乐橙已绑定手机号
                    Business.getInstance().setToken(checkBindEntity.getData().getUserToken());

                    // The GatewayTypeActivity intent created first is always replaced by one of
                    // the two room pickers below.
                    if (dataBean.getDeviceTypeCode().equals("022")) {
                        Intent i;
                        i = new Intent(this, GatewayTypeActivity.class);
                        // Unlike the other room-picker branches, this one checks for null first,
                        // so a missing "floorList" extra also falls back to the plain room picker.
                        if (null != getIntent().getExtras().get("floorList") && !TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                            i = new Intent(this, ChooseRoomInFloorActivity.class);
                            i.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                        } else {
                            i = new Intent(this, ChooseRoomActivity.class);
                        }
                        i.putExtra("houseTypeName", "房间选择");
                        i.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        i.putExtra("deviceModel", dataBean.getCode());
                        i.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        startActivity(i);
                    } else if (dataBean.getDeviceTypeCode().equals("020")) {
                        Intent i;
                        if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                            i = new Intent(this, ChooseRoomActivity.class);
                        } else {
                            i = new Intent(this, ChooseRoomInFloorActivity.class);
                            i.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                        }
                        i.putExtra("houseTypeName", "房间选择");
                        i.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        i.putExtra("deviceModel", dataBean.getCode());
                        i.putExtra("houseId", getIntent().getExtras().get("houseId").toString());

                        startActivity(i);
                    } else {
                        Intent intent = new Intent(AsxAddDeviceListActivity.this, ScanCodeActivity.class);
                        intent.putExtra("ziId", "AsxAddDeviceListActivity");
                        intent.putExtra("deviceAddress", "AsxAddDeviceListActivity");
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        intent.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        startActivity(intent);
                    }
                } else {//乐橙未绑定手机号
                    Intent intent = new Intent(AsxAddDeviceListActivity.this, LechengLoginActivity.class);
                    intent.putExtra("ziId", "123");
                    intent.putExtra("deviceAddress", "123");
                    intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(intent);
                }
                break;
            // Reply from swaiotDeviceIsbind. The returned string is stored before the device list
            // is requested, so branch 266 sees the new value when that list arrives.
            case 315:
                skyworthIsadd = (String) msg.obj;
                getAideviceList(dataBean.getDeviceTypeCode());
                break;
            // Failure path of checkUserBind, whether the server reported it or the request failed.
            case 298:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // isAdd "1" allows adding. arg1 1, set for "023" and "051", goes straight to room
            // choice. arg1 0 runs checkUserBind first, and its reply 297 then routes the device.
            case 307://视频设备判断是否可以添加
                CheckBindEntity camerCanAddEntity = (CheckBindEntity) msg.obj;
                if (camerCanAddEntity.getData().getIsAdd().equals("1")) {//1 :    可添加，  0：    不可以添加
                    if (msg.arg1 == 1) {
                        Intent i;
                        if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                            i = new Intent(this, ChooseRoomActivity.class);
                        } else {
                            i = new Intent(this, ChooseRoomInFloorActivity.class);
                            i.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                        }
                        i.putExtra("houseTypeName", "房间选择");
                        i.putExtra("deviceType", dataBean.getDeviceTypeCode());
                        i.putExtra("deviceModel", dataBean.getCode());
                        i.putExtra("houseId", getIntent().getExtras().get("houseId").toString());

                        startActivity(i);
                    } else {
                        checkUserBind();
                    }
                } else {
                    ToastUtil.show(this, "暂无语音管家，无法添加该设备");
                }
                break;
            // Shared failure path for cameraIscCanAdd and swaiotDeviceIsbind, both of which post
            // 308 with a message string.
            case 308://视频设备判断是否可以添加
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);

                break;
        }
    }

    /**
     * Builds a four-column grid for the right-hand list, with sticky group headers labelled from
     * each category's sort value. Example: sort 2 gives the first label, 8 the second, 49 the
     * third and 50 or more the fourth. Positions past the end of the data get a null name and no
     * header view.
     */
    private void setRecycleView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AsxAddDeviceListActivity.this, 4);
        verticalRecyclerView.setLayoutManager(gridLayoutManager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The size check keeps position inside the category list; positions past
                        // it return null.
                        if (allDeviceTypeEntity.getData().size() > position) {
                            int sort = allDeviceTypeEntity.getData().get(position).getSort();
                            String groupString = "";
                            if (sort < 3) {
                                groupString = "网关";
                            } else if (sort < 9) {
                                groupString = "红外";
                            } else if (sort < 50) {
                                groupString = "433";
                            } else {
                                groupString = "大华";

                            }
                            return groupString;
                        }
                        return null;

                    }

                    @Override
                    public View getGroupView(int position) {
                        if (allDeviceTypeEntity.getData().size() > position) {
                            int sort = allDeviceTypeEntity.getData().get(position).getSort();
                            String groupString = "";
                            if (sort < 3) {
                                groupString = "网关";
                            } else if (sort < 9) {
                                groupString = "红外";
                            } else if (sort < 50) {
                                groupString = "433";
                            } else {
                                groupString = "大华";
                            }

                            // Each header is a freshly inflated layout with its label text set;
                            // setCacheEnable(true) lets the decoration reuse built views.
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            ((TextView) view.findViewById(R.id.tv_room_type)).setText(groupString);
                            return view;
                        } else {
                            return null;
                        }
                    }

                })
                .setCacheEnable(true)
                .resetSpan(verticalRecyclerView, gridLayoutManager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        if (allDeviceTypeEntity.getData().size() > position) {
                            String groupString = "";
                            if (position < 3) {
                                groupString = "网关";
                            } else if (position < 9) {
                                groupString = "红外";
                            } else if (position < 50) {
                                groupString = "433";
                            } else {
                                groupString = "大华";
                            }
                        }
                    }
                }).build();
        // The decoration is added before the new adapter is set, and the new adapter routes model
        // taps to addDevice just as in branch 306.
        verticalRecyclerView.addItemDecoration(decoration);
        verticalRecyclerView.setVisibility(View.VISIBLE);
        mVerticalAdapter = new AddListAdapter(AsxAddDeviceListActivity.this, allDeviceTypeEntity.getData());
        verticalRecyclerView.setAdapter(mVerticalAdapter);
        mVerticalAdapter.setmOnItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View v, int parentPosition, int childPosition, int viewType, int floorId, String name) {
                addDevice(parentPosition, childPosition);
            }
        });
    }

    /**
     * Looks up the tapped model, stores it in dataBean, and switches on its type code. An empty
     * code only shows the coming-soon toast. In most branches a postStatus of 0 also only shows
     * that toast; otherwise the branch opens a screen or starts one of the server checks, whose
     * reply is handled in callBackUiThread.
     */
    private void addDevice(int parentPosition, int childPosition) {
        dataBean = allDeviceTypeEntity.getData().get(parentPosition).getDeviceModels().get(childPosition);
        if (TextUtils.isEmpty(dataBean.getDeviceTypeCode())) {
            ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
        } else {
            switch (dataBean.getDeviceTypeCode()) {
                // Type "000" needs no server check and opens room choice directly. apNet is true
                // only when softwareMap holds a Boolean true under "apNet": a null map or a
                // missing key gives false. A value of any other type would fail the cast.
                case "000": {
                    Intent i;
                    if (TextUtils.isEmpty(getIntent().getExtras().get("floorList").toString())) {
                        i = new Intent(this, ChooseRoomActivity.class);
                    } else {
                        i = new Intent(this, ChooseRoomInFloorActivity.class);
                        i.putExtra("floorList", getIntent().getExtras().get("floorList").toString());
                    }
                    Map<String, Object> softwareMap = dataBean.getSoftwareMap();
                    Object apNet = null;
                    if (softwareMap != null) {
                        apNet = softwareMap.get("apNet");
                    }
                    i.putExtra("apNet", apNet != null && (Boolean) apNet);
                    i.putExtra("houseTypeName", "房间选择");
                    i.putExtra("deviceType", dataBean.getDeviceTypeCode());
                    i.putExtra("deviceModel", dataBean.getCode());
                    i.putExtra("titleRemark", dataBean.getTitleRemark());
                    i.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                    startActivity(i);
                    break;
                }
                // With no versions listed, the device list is fetched; otherwise
                // ChooseVersionActivity receives the whole model as a Serializable entry.
                case "008":
                case "018": {
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else if (dataBean.getVersionList().size() == 0) {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    } else {
                        Intent intent = new Intent(AsxAddDeviceListActivity.this, ChooseVersionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dataBeanList", dataBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                }
                // Code "1" fetches the third-party list and codes "0" and "2" fetch the AI device
                // list. Any other code falls through to break with no action, and return and break
                // have the same effect here.
                case "011":
                case "012":
                case "013":
                case "014":
                case "016":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else if (dataBean.getCode().equals("1")) {
                        getLcDeviceList();
                        return;
                    } else if (dataBean.getCode().equals("0") || dataBean.getCode().equals("2")) {
                        getAideviceList(dataBean.getDeviceTypeCode());
                        return;
                    }

                    break;
                case "015":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    }
                    break;
                // "020" skips the postStatus check and goes straight to the camera add check;
                // "022" goes straight to the account bind check.
                case "020":
                    cameraIscCanAdd(dataBean.getDeviceTypeCode());
                    break;
                case "022":
                    checkUserBind();
                    break;
                // Code "1" runs the camera add check, which sets arg1 1 for this type; "2" fetches
                // the AI list; any other code fetches the third-party list.
                case "023":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else if (dataBean.getCode().equals("1")) {
                        cameraIscCanAdd(dataBean.getDeviceTypeCode());
                    } else if (dataBean.getCode().equals("2")) {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    } else {
                        getLcDeviceList();
                    }
                    break;
                // Code "0" fetches the third-party list; every other code fetches the AI device
                // list.
                case "024":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else if (dataBean.getCode().equals("0")) {
                        getLcDeviceList();
                        return;
                    } else {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    }
                    break;
                case "025":
                case "043":
                case "044":
                case "045":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else {
                        getLcDeviceList();
                    }
                    break;
                case "051":
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else {
                        cameraIscCanAdd(dataBean.getDeviceTypeCode());
                    }
                    break;
                // "056" first asks whether the account is bound. Its reply 315 stores the result
                // and then fetches the AI device list.
                case "056":
                    swaiotDeviceIsbind(dataBean.getDeviceTypeCode());
                    break;
                default:
                    if (dataBean.getPostStatus() == 0) {
                        ToastUtil.show(AsxAddDeviceListActivity.this, "敬请期待！");
                    } else {
                        getAideviceList(dataBean.getDeviceTypeCode());
                    }
                    break;

            }
        }
    }


    /**
     * Sends a POST with the house id from SharedPreferences and a fixed deviceType of "022",
     * whatever type was tapped. A flag of 1 posts 266 with arg1 1; anything else posts 267. The
     * lock is held only while the request is issued, not until its reply arrives.
     */
    private synchronized void getLcDeviceList() {
        initLoadDialog();
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/findDevices?", new HashMap<String, String>() {
                    {
                        // Reads the house id from SharedPreferences, while cameraIscCanAdd and
                        // checkUserBind read it from the launching intent's extras.
                        put("houseId", SharedpreferencesUtil.get("houseId", ""));
                        put("deviceType", "022");

                    }
                },
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("findDevices", "onSuccess()" + respone);
                        DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                        if (1 == deviceSimpleEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(266);
                            message.obj = deviceSimpleEntity;
                            message.arg1 = 1;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(267);
                            message.obj = deviceSimpleEntity.getMsg();
                            callBackUiThread(message);
                        }


                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(267);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }


    /**
     * Sends a GET with the house id, the standard codes of dataBean and the given type code, so
     * dataBean must already be set. A flag of 1 posts 266 with arg1 0; anything else posts 267.
     */
    private void getAideviceList(final String deviceTypeCode) {
        initLoadDialog();
        NetWorkUtil.instans().requestGetByAsy("device/aiDevice/list?", new HashMap<String, String>() {
                    {
                        put("houseId", SharedpreferencesUtil.get("houseId", ""));
                        put("standardCodes", dataBean.getStandardCodes());//产品标准码
                        put("deviceType", deviceTypeCode);

                    }
                },
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("getAideviceList", respone);
                        DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                        if (1 == deviceSimpleEntity.getFlag()) {

                            Message message = getHandler().obtainMessage(266);
                            message.obj = deviceSimpleEntity;
                            // arg1 0 lets branch 266 pick the toast for this request when the list
                            // is empty.
                            message.arg1 = 0;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(267);
                            message.obj = deviceSimpleEntity.getMsg();
                            callBackUiThread(message);
                        }


                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage();
                        msg.what = 267;
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });

    }

    /**
     * Shows no loading dialog. A flag of 1 posts 307, with arg1 1 for "023" and "051" and 0 for
     * any other type; any other flag, or a transport failure, posts 308.
     */
    private void cameraIscCanAdd(final String deviceType) {
        NetWorkUtil.instans().requestGetByAsy("thirdDevice/isAdd?", new HashMap<String, String>() {
                    {
                        put("houseId", getIntent().getExtras().get("houseId").toString());
                    }
                },
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("cameraIscCanAdd", "onSuccess()" + respone);
                        CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                        if (1 == checkBindEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(307);
                            message.obj = checkBindEntity;
                            if (deviceType.equals("023")
                                    || deviceType.equals("051")) {
                                message.arg1 = 1;
                            } else {
                                message.arg1 = 0;
                            }
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(308);
                            message.obj = checkBindEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(308);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });

    }


    /**
     * Swaiot 设备是否绑定
     */
    private void swaiotDeviceIsbind(String deviceType) {
        // Sends a GET with an empty parameter map. Success posts 315 with the response data
        // string, and branch 315 continues to getAideviceList; any failure posts 308.
        NetWorkUtil.instans().requestGetByAsy("swaiot/device/isBind?", new HashMap<String, String>() {
                    {

                    }
                },
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("swaiotDeviceIsbind", "onSuccess()" + respone);
                        SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                        if (1 == simpleEntty.getFlag()) {
                            Message message = getHandler().obtainMessage(315);
                            message.obj = simpleEntty.getData();
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(308);
                            message.obj = simpleEntty.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(308);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });

    }


    private void checkUserBind() {
        // Sends a POST with the house id from the launching extras. A flag of 1 posts 297 with the
        // parsed entity; any other flag, or a transport failure, posts 298 with a message.
        NetWorkUtil.instans().requestPostByAsynewApi("thirdDevice/checkUserBind?", new HashMap<String, String>() {
                    {
                        put("houseId", getIntent().getExtras().get("houseId").toString());
                    }
                },
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("checkUserBind", "onSuccess()" + respone);
                        CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                        if (1 == checkBindEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(297);
                            message.obj = checkBindEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(298);
                            message.obj = checkBindEntity.getMsg();
                            callBackUiThread(message);
                        }


                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(298);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }

    private void initLoadDialog() {
        // Each call creates and shows a new dialog. The field then points only at the newest one,
        // which is the dialog the reply branches dismiss.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
