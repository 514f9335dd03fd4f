/*
 * Lets the user build the room list for a house that is being created or edited, then submits it.
 * initView reads the Intent extras and fetches a room list. Without a houseId it fetches the
 * default room types for the house type. With a houseId it fetches that house's existing rooms.
 * Both fetches report back through callBackUiThread with codes 303 and 304. On 303 the activity
 * installs dataList, the grid adapter and the drag helper. Drag, delete, rename and the
 * AddRoomActivity result all change the shared dataList. The start button turns dataList into a
 * JSON body and posts it; codes 270 and 271 handle the outcome.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Room picker screen. Its mode (editing or finished) is held only in the title's function text,
 * and the start button is visible only in the finished mode.
 */
public class ChooseRoomTypeActivity extends BaseActivity {

    private Button bt_start_config;
    private RecyclerView chooseHouseTypeRv;
    /**
     * Defaults to "" rather than null, so the isEmpty() checks in the click handler and
     * getAddresstypeList never dereference null when the extra is absent.
     */
    private String houseTypeCode = "";
    private TextView roomTypeTv;
    private TitleView mTitleView;
    /**
     * Starts empty and is replaced by the server list on message 303. Every later edit (drag,
     * delete, rename, add) changes this list in place.
     */
    private List<HouseEntity.DataBean> dataList;
    /**
     * Must hold an integer string, because the start button passes it to Integer.parseInt.
     */
    private String houseCategory = "";
    /**
     * Null or empty means a new house is being created; otherwise it selects the edit flow and is
     * sent as the entity id.
     */
    private String houseId;
    private String body;//创建房屋json字符串
    private LoadingDialog mLoadingDialog;
    private RoomAdapter mAdapter;
    /**
     * Created fresh each time message 303 arrives. Long-clicks use it to start drags by hand.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_house_type);
        initView();
        initListener();
    }

    /**
     * The extras houseTypeName and houseCategory are read without a null check, so the launching
     * Intent must supply both. houseId and houseTypeCode are optional.
     */
    private void initView() {
        if (getIntent().getExtras().get("houseId") != null) {
            houseId = getIntent().getExtras().get("houseId").toString();
        }
        dataList = new ArrayList<>();
        roomTypeTv = findViewById(R.id.tv_create_house);
        roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
        if (getIntent().getExtras().get("houseTypeCode") != null) {
            houseTypeCode = getIntent().getExtras().get("houseTypeCode").toString();
        }
        houseCategory = getIntent().getExtras().get("houseCategory").toString();
        bt_start_config = findViewById(R.id.bt_start_config);
        chooseHouseTypeRv = findViewById(R.id.rv_choose_house_type);
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // The screen opens showing "完成" with the start button hidden. This is the same state that
        // the "编辑" branch of onFunction sets.
        mTitleView.setHeadFuntionTxtAndSise16("完成");
        bt_start_config.setVisibility(View.GONE);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The label text doubles as the mode flag. Pressing "编辑" returns to editing;
                // pressing anything else tries to leave editing.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    bt_start_config.setVisibility(View.GONE);
                    mAdapter.setIsEdit(dataList, true);
                } else {
                    // Editing cannot be finished with no rooms, so the start button never appears
                    // for an empty list.
                    if ((dataList.size() == 0)) {
                        ToastUtil.show(ChooseRoomTypeActivity.this, "请先添加房间");
                        return;
                    }
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    bt_start_config.setVisibility(View.VISIBLE);
                    mAdapter.setIsEdit(dataList, false);
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Chooses the data source. A new house gets the room types for its house type; an existing
        // house gets its saved rooms.
        if (TextUtils.isEmpty(houseId)) {
            getAddresstypeList();
        } else {
            getAddresstypeList1();
        }
    }

    private void initListener() {
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Builds the house entity sent to house/addHouse from the current dataList order
                // and names.
                HomeDetailEntity.DataBean addHouseEntity = new HomeDetailEntity.DataBean();
                if (TextUtils.isEmpty(houseId)) {
                    // The name comes from the houseName extra and is set only when creating a
                    // house; an edit keeps its name on the server side and sends the id instead.
                    addHouseEntity.setName(getIntent().getExtras().get("houseName").toString());
                }

                // Throws NumberFormatException if houseCategory is not numeric.
                addHouseEntity.setHouseCategory(Integer.parseInt(houseCategory));
                if (!houseTypeCode.isEmpty()) {
                    addHouseEntity.setHouseTypeCode(houseTypeCode);
                }
                if (!TextUtils.isEmpty(houseId)) {
                    addHouseEntity.setId(houseId);
                }
                List<HomeDetailEntity.DataBean.HouseAddressesBean> houseAddresses = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    HomeDetailEntity.DataBean.HouseAddressesBean houseAddressesBean = new HomeDetailEntity.DataBean.HouseAddressesBean();
                    // For each room, addressTypeCode wins and code is the fallback.
                    // getAddressTypeCodes checks the two fields in the opposite order.
                    if (!TextUtils.isEmpty(dataList.get(i).getAddressTypeCode())) {
                        houseAddressesBean.setAddressTypeCode(dataList.get(i).getAddressTypeCode());
                    } else {
                        houseAddressesBean.setAddressTypeCode(dataList.get(i).getCode());
                    }
                    houseAddressesBean.setAddressTypeName(dataList.get(i).getAddressTypeName());
                    houseAddresses.add(houseAddressesBean);
                }
                addHouseEntity.setHouseAddresses(houseAddresses);
                // The JSON is stored in the body field before addHouse runs, because addHouse
                // reads it from there rather than taking a parameter.
                body = JSONObject.toJSONString(addHouseEntity);
                addHouse();
            }
        });
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Shows the loading dialog and posts body. A response whose flag equals 1 goes to case 270
     * with the parsed entity. Any other flag, or a request failure, goes to case 271 with a
     * message string, and both cases dismiss the dialog.
     */
    private void addHouse() {
        initLoadDialog();
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", new HashMap<String, Object>(), body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(270);
                    msg.obj = simpleEntty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(271);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message msg = getHandler().obtainMessage(271);
                msg.obj = msgStr;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Posts the shared body to office/area/add with the given companyId and the fixed area name
     * "办公室". Success is only logged; failure reuses case 271, which shows a toast.
     */
    private void addOfficeArea(String companyId) {
        NetWorkUtil.instans().requestPostByAsyBody("office/area/add?", new HashMap<String, Object>() {{
            put("companyId", companyId);
            put("name", "办公室");
        }}, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addDfficeArea", "ShareDeviceActivity onSuccess()" + respone);
            }

            @Override
            public void onFail(String msgStr) {
                Message msg = getHandler().obtainMessage(271);
                msg.obj = msgStr;
                callBackUiThread(msg);
            }
        });
    }


    //创建房屋获取房间类型集合用逗号分隔
    private String getAddressTypeCodes() {
        StringBuilder str = new StringBuilder();
        // The separator is appended only while i < size - 1, which is why the last element is
        // handled in its own branch.
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    str.append(dataList.get(i).getCode());
                } else {
                    str.append(dataList.get(i).getAddressTypeCode());
                }
                str.append(",");
            } else {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    str.append(dataList.get(i).getCode());
                } else {
                    str.append(dataList.get(i).getAddressTypeCode());
                }
            }
        }
        return String.valueOf(str);
    }

    //创建房屋获取房间名称集合用逗号分隔
    private String getAddressTypeNames() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {

                str.append(dataList.get(i).getAddressTypeName());
                str.append(",");
            } else {
                str.append(dataList.get(i).getAddressTypeName());
            }
        }
        return String.valueOf(str);
    }

    /**
     * Loads the rooms already saved for houseId. It reuses codes 303 and 304, so an existing house
     * renders through the same UI path as a new one.
     */
    private void getAddresstypeList1() {
        NetWorkUtil.instans().requestGetByAsy("house/houseaddress/list?", new HashMap<String, String>() {{
            put("houseId", houseId);
        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList1", "onSuccess()" + result);
                HouseEntity homeEntity = JSON.parseObject(result, HouseEntity.class);
                // The list is handed on only when flag equals 1; otherwise the server's msg is
                // shown as a toast through case 304.
                if (1 == homeEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(303);
                    message.obj = homeEntity;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(304);
                    message.obj = homeEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message message = getHandler().obtainMessage(304);
                message.obj = msgStr;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Loads the room types for a house type. If no houseTypeCode extra was given, it falls back to
     * "13" or "10", chosen by AppIdUtil.isWork().
     */
    private void getAddresstypeList() {
        NetWorkUtil.instans().requestGetByAsy("house/addresstype/list?", new HashMap<String, String>() {{
            if (!houseTypeCode.isEmpty()) {
                put("houseTypeCode", houseTypeCode);
            } else {
                if (AppIdUtil.isWork()) {
                    put("houseTypeCode", "13");
                } else {
                    put("houseTypeCode", "10");
                }
            }
            // houseCategory is always sent alongside the type code.
            put("houseCategory", houseCategory);
            if (!TextUtils.isEmpty(houseId)) {
                put("houseId", houseId);
            }

        }}, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + result);
                HouseEntity moreEntityList = JSON.parseObject(result, HouseEntity.class);
                if (1 == moreEntityList.getFlag()) {
                    Message message = getHandler().obtainMessage(303);
                    message.obj = moreEntityList;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(304);
                    message.obj = moreEntityList.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String msgStr) {
                Message message = getHandler().obtainMessage(304);
                message.obj = msgStr;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Dispatches results by message code. 270 means the house was saved, 271 means the save
     * failed, 303 means a room list loaded, and 304 means the load failed.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 270:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The parsed entity is cast but not otherwise used; success alone drives closing.
                SimpleEntty entty = (SimpleEntty) msg.obj;
                // Broadcasts a "关闭" event on the default EventBus before finishing, so subscribers
                // elsewhere can react to the saved house.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            case 271:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 303:
                // Replaces dataList with the server's list, so the position arithmetic below is
                // done on this list.
                dataList = ((HouseEntity) msg.obj).getData();
                // A two-column grid. Because the layout is a GridLayoutManager, getMovementFlags
                // takes its four-direction branch.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
                mAdapter = new RoomAdapter(this, dataList, true, houseCategory);
                chooseHouseTypeRv.setAdapter(mAdapter);

                // Long-press dragging is turned off, so a drag starts only from startDrag in
                // onLongClick. That call skips the trailing add tile.
                itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        // 表示是否可以拖动
                        return false;
                    }

                    // 是否处理滑动事件 以及拖动的方向 如果是列表类型的RecyclerView的只存在UP和DOWN,如果是网格类RecyclerView则还应该多有LEFT和RIGHT
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        Log.i("getMovementFlags", "getMovementFlags: ");
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) { // 网格类
                            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                            // Swipe flags are 0, so swipe gestures never dismiss a room; onSwiped
                            // only logs.
                            final int swipeFlags = 0;
                            return makeMovementFlags(dragFlags, swipeFlags);
                        }
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }

                    // 当上下左右拖动的时候会回调此方法 也就是在Item上下/左右移动的时候会回调此方法
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        int fromPos = source.getAdapterPosition();   // 拖拽的position
                        int toPos = target.getAdapterPosition(); // 目标position
                        Log.i("onMove", "onMove: " + fromPos + "===" + toPos + "===" + dataList.size());
                        // 更新数据集
                        if (fromPos != dataList.size() && toPos != dataList.size()) {
                            // The item is moved by swapping it with each neighbour in turn.
                            // Example: from 0 to 2 on [A,B,C] swaps (0,1) then (1,2), giving
                            // [B,C,A].
                            if (fromPos < toPos) {
                                //向下移动
                                for (int i = fromPos; i < toPos; i++) {
                                    Collections.swap(dataList, i, i + 1);
                                }
                            } else {
                                //向上移动
                                for (int i = fromPos; i > toPos; i--) {
                                    Collections.swap(dataList, i, i - 1);
                                }
                            }
                            // Only the moved item is reported, which is enough because the swaps
                            // above left dataList in the order that notifyItemMoved describes.
                            mAdapter.notifyItemMoved(fromPos, toPos);
                        } else {
                            return false;
                        }
                        return true;

                    }

                    // 滑动时回调方法
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        Log.i("onSwiped", "onSwiped: ");
                    }
                });
                itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // A click on the add tile opens AddRoomActivity with the current codes and
                        // names; its result comes back under request code 1017.
                        if (position == dataList.size()) {
                            Intent addroom = new Intent(ChooseRoomTypeActivity.this, AddRoomActivity.class);
                            addroom.putExtra("addressTypeCodes", getAddressTypeCodes());
                            addroom.putExtra("addressTypeNames", getAddressTypeNames());
                            addroom.putExtra("houseCategory", houseCategory);
                            startActivityForResult(addroom, 1017);
                        } else {
                            // The last remaining room cannot be deleted, so the list sent to the
                            // server always has at least one room.
                            if (dataList.size() <= 1) {
                                ToastUtil.show(ChooseRoomTypeActivity.this, "房间不能为空!");
                                return;
                            }
                            ConfirmDialog confirmDialog = new ConfirmDialog(ChooseRoomTypeActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int result) {
                                    // Result 1 confirms the deletion. position was captured when
                                    // the tile was clicked, and the whole adapter is refreshed
                                    // after the removal.
                                    if (result == 1) {
                                        dataList.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            confirmDialog.setContent("是否确定删除房间");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder view, int position) {
                        // Long-pressing the add tile does nothing; a long press on any room starts
                        // a manual drag.
                        if (position != dataList.size()) {
                            itemTouchHelper.startDrag(view);
                        }
                    }
                });
                // This second listener handles renaming a room, separate from the delete and add
                // listener above.
                mAdapter.setmOnClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        RenameNameDialog familyCreatedDialog = new RenameNameDialog(ChooseRoomTypeActivity.this, new Callback1() {
                            @Override
                            public void callback(int result, String familyName) {
                                if (result == 1) {
                                    // A name that is blank after trimming is ignored. A name that
                                    // passes is stored untrimmed, spaces included.
                                    if (TextUtils.isEmpty(familyName.trim())) {
                                        return;
                                    }
                                    dataList.get(position).setAddressTypeName(familyName);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        familyCreatedDialog.setHintName(dataList.get(position).getAddressTypeName());
                        familyCreatedDialog.setContent("设置房间名称");
                        // Limits the width of the name field in the dialog to 4 ems.
                        familyCreatedDialog.setMaxEms(4);
                        familyCreatedDialog.setCancleBtn(R.string.cancel);
                        familyCreatedDialog.setSureBtn(R.string.save);
                        familyCreatedDialog.setCancelable(false);
                        familyCreatedDialog.show();
                    }
                });
                break;
            case 304:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the rooms returned by AddRoomActivity. A cancelled result carries no Intent and
        // is skipped.
        if (requestCode == 1017) {
            if (data == null) {
                return;
            }
            if (data.getExtras().get("addBeans") != null) {
                // Appends the returned rooms after the existing ones, keeping the current order,
                // then refreshes the adapter so the add tile moves to the new end.
                List<HouseEntity.DataBean> addRoomList = (List<HouseEntity.DataBean>) data.getSerializableExtra("addBeans");
                for (int i = 0; i < addRoomList.size(); i++) {
                    dataList.add(addRoomList.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
