/*
 * Shows the rooms of one floor as a two-column grid and lets the user reorder, rename, delete and
 * add them. When the hosting activity's intent carries a houseId, the rooms are loaded for that
 * house's floor. Otherwise they come from the room template for the house type derived from
 * floorCode. Both responses go through callBackUiThread, which builds the adapter and every
 * listener around the shared dataList. Edits change dataList in place and notify the adapter. When
 * an EditHouseEvent turns editing off, the current dataList is posted back in an AddHouseEvent
 * together with this page's position.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.AddRoomActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.createfamily.HouseEntity.DataBean;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.FloorToHouseTypeUtil;
import com.mivoria.z1.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ItemRoomFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated once and kept so that later onCreateView calls reuse it instead of
     * reloading the rooms.
     */
    private View view;
    private RecyclerView chooseHouseTypeRv;
    private String floorCode;
    private String houseId;
    /**
     * Replaced by the server's list on each successful load, and the adapter is built with that
     * same reference; the move, delete, rename and add handlers all mutate this list before
     * notifying the adapter.
     */
    private List<DataBean> dataList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private FloorRoomAdapter mAdapter;
    /**
     * Index of this page among the floor pages; it is only read back when the list is posted in an
     * AddHouseEvent.
     */
    private int position;


    /**
     * floorCode and position are set as fields on the new instance and also passed through
     * fragment arguments, so they are restored when the fragment is recreated.
     */
    public static ItemRoomFragment getInstance(String floorCode, int i) {
        ItemRoomFragment itemRoomFragment = new ItemRoomFragment();
        itemRoomFragment.floorCode = floorCode;
        itemRoomFragment.position = i;
        Bundle args = new Bundle();
        args.putString("floorCode", floorCode);
        args.putInt("position", i);
        itemRoomFragment.setArguments(args);
        return itemRoomFragment;
    }

    // Called when an EditHouseEvent is posted
    public void onEventMainThread(EditHouseEvent event) {
        if (mAdapter == null) {
            return;
        }
        boolean msgBoolean = event.getMsgBoolean();
        mAdapter.setIsEdit(dataList, msgBoolean);
        if (!msgBoolean) {
            EventBus.getDefault().post(new AddHouseEvent(dataList, position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over the fields set in getInstance, so a fragment recreated with its
        // arguments restores both values; the default position is 0 if the key is missing.
        if (getArguments() != null) {
            floorCode = getArguments().getString("floorCode");
            position = getArguments().getInt("position");
        }
        // Paired with the unregister in onDestroy; between the two calls, edit-mode events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_room_item, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initView() {
        // houseId is read from the activity's intent, not from this fragment's arguments, so every
        // floor page of the same activity shares it.
        if (getActivity().getIntent().getExtras().get("houseId") != null) {
            houseId = getActivity().getIntent().getExtras().get("houseId").toString();
        }

        chooseHouseTypeRv = view.findViewById(R.id.rv_choose_house_type);
        // An empty houseId chooses the template query keyed by house type; a non-empty one chooses
        // the query for the rooms already saved on this floor.
        if (TextUtils.isEmpty(houseId)) {
            getAddresstypeList();
        } else {
            getAddresstypeList1();
        }

    }

    /**
     * Joins one code per room with commas and no trailing comma. For each room it uses code when
     * that is non-empty and falls back to addressTypeCode otherwise. With codes "a", "" and "c",
     * and addressTypeCode "x" on the second room, the result is "a,x,c". An empty list gives "".
     */
    private String getAddressTypeCodes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    sb.append(dataList.get(i).getCode());
                } else {
                    sb.append(dataList.get(i).getAddressTypeCode());
                }
                sb.append(",");
            } else {
                if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
                    sb.append(dataList.get(i).getCode());
                } else {
                    sb.append(dataList.get(i).getAddressTypeCode());
                }
            }
        }
        return String.valueOf(sb);
    }

    /**
     * Same comma join as getAddressTypeCodes, but over addressTypeName only, so both strings line
     * up index by index.
     */
    private String getAddressTypeNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            if (i < dataList.size() - 1) {
                sb.append(dataList.get(i).getAddressTypeName());
                sb.append(",");
            } else {
                sb.append(dataList.get(i).getAddressTypeName());
            }
        }
        return String.valueOf(sb);
    }

    /**
     * 查询户型房间
     */
    private void getAddresstypeList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The house-type code is derived from floorCode by FloorToHouseTypeUtil rather than passed
        // in.
        map.put("houseTypeCode", FloorToHouseTypeUtil.getHouseType(floorCode));
        if (!TextUtils.isEmpty(houseId)) {
            map.put("houseId", houseId);
        }
        netWorkUtil.requestGetByAsy("house/addresstype/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {

                ToastUtil.i("getHousetypeList", "onSuccess()" + s);
                HouseEntity entity = JSON.parseObject(s, HouseEntity.class);
                // A flag of 1 sends the whole entity as message 303 (success). Any other flag
                // sends the server's msg as 304. A transport failure in onFail also becomes 304,
                // carrying its own text.
                if (1 == entity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 303;
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 304;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = Message.obtain();
                message.what = 304;
                message.obj = s;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 查询房屋该楼层的房间
     */
    private void getAddresstypeList1() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The house id and the floor code together select the rooms, so each floor page queries
        // its own rooms of the same house.
        map.put("houseId", houseId);
        map.put("floor", floorCode);
        netWorkUtil.requestGetByAsy("house/houseaddress/list?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String s) {

                ToastUtil.i("getHousetypeList1", "onSuccess()" + s);
                HouseEntity entity = JSON.parseObject(s, HouseEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 303;
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 304;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String s) {
                Message message = Message.obtain();
                message.what = 304;
                message.obj = s;
                callBackUiThread(message);
            }

        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Message 303 rebuilds the grid from scratch: it swaps in the new list, sets a two-column
     * layout, creates the adapter and attaches a fresh ItemTouchHelper and click listeners.
     * Message 304 only shows its text, and only when it is not null.
     */
    private void callBackUiThread(Message msg) {

        if (msg.what == 303) {
            HouseEntity houseEntity = (HouseEntity) msg.obj;
            dataList = houseEntity.getData();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            chooseHouseTypeRv.setLayoutManager(layoutManager);
            mAdapter = new FloorRoomAdapter(getContext(), dataList, true);
            chooseHouseTypeRv.setAdapter(mAdapter);
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Log.i("getMovementFlags", "getMovementFlags: ");
                    final int gridFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int listFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    // The layout set above is a GridLayoutManager, so drags may go in all four
                    // directions; the vertical-only branch would apply only to a list layout. The
                    // second argument 0 turns swiping off.
                    final int flags = recyclerView.getLayoutManager() instanceof GridLayoutManager ?
                            gridFlags : listFlags;
                    return makeMovementFlags(flags, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    final int fromPosition = viewHolder.getAdapterPosition();
                    final int toPosition = target.getAdapterPosition();
                    Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
                    // Index dataList.size() is the slot that the click listener treats as the add
                    // entry. Refusing moves from or onto it keeps that slot last.
                    if (fromPosition == dataList.size() || toPosition == dataList.size()) {
                        return false;
                    }
                    // Adjacent swaps shift every room in between by one place. For example, moving
                    // from 1 to 3 swaps (1,2) and then (2,3), so the room at 1 lands at 3 and the
                    // rooms at 2 and 3 each move up one. The list stays in the order that
                    // notifyItemMoved shows.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(dataList, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(dataList, i, i - 1);
                        }
                    }
                    mAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Log.i("onSwiped", "onSwiped: ");
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // Long-press dragging by the helper is off; drags start only through startDrag
                    // in onLongClick, which skips the add slot.
                    return false;
                }
            });
            itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);
            mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                @Override
                public void onClick(View view, final int position) {
                    // The add screen receives the current codes and names as parallel
                    // comma-separated strings; its result comes back to onActivityResult under
                    // request code 1017.
                    if (position == dataList.size()) {//点击加号进入添加界面
                        Intent intent = new Intent(getContext(), AddRoomActivity.class);
                        intent.putExtra("addressTypeCodes", getAddressTypeCodes());
                        intent.putExtra("addressTypeNames", getAddressTypeNames());
                        intent.putExtra("houseCategory", "2");
                        startActivityForResult(intent, 1017);
                    } else {
                        // The last remaining room cannot be deleted; deletion only goes ahead when
                        // the confirm dialog reports 1. The final position captured here is the
                        // index removed.
                        if (dataList.size() > 1) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                @Override
                                public void callback(int arg) {
                                    if (arg == 1) {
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
                        } else {
                            ToastUtil.show(getContext(),"房间不能为空!");
                        }
                    }
                }

                @Override
                public void onLongClick(RecyclerView.ViewHolder view, int position) {

                    // Long-pressing a room starts a drag through the touch helper, and the add
                    // slot cannot be dragged.
                    if (position != dataList.size()) {
                        itemTouchHelper.startDrag(view);
                    }

                }
            });
            mAdapter.setmOnClickListener(new OnRecyclerClickListener() {
                @Override
                public void onClick(View view, final int itemPosition) {

                    RenameNameDialog renameNameDialog = new RenameNameDialog(getContext(), new Callback1() {
                        @Override
                        public void callback(int arg, String positioName) {

                            if (arg == 1) {
                                // A name that is blank after trimming leaves the room unchanged.
                                // Otherwise the name is stored untrimmed and the grid is
                                // refreshed.
                                if (TextUtils.isEmpty(positioName.trim())) {
                                    return;
                                }
                                dataList.get(itemPosition).setAddressTypeName(positioName);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    });
                    // The dialog is prefilled with the current name and limited to 4 ems.
                    renameNameDialog.setHintName(dataList.get(itemPosition).getAddressTypeName());
                    renameNameDialog.setContent("设置房间名称");
                    renameNameDialog.setMaxEms(4);
                    renameNameDialog.setCancleBtn(R.string.cancel);
                    renameNameDialog.setSureBtn(R.string.save);
                    renameNameDialog.setCancelable(false);
                    renameNameDialog.show();
                }
            });
        } else if (msg.what == 304 && msg.obj != null) {
            ToastUtil.show(getContext(), msg.obj.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the add-room request are handled. Each returned room in the
        // serializable "addBeans" list is appended to the end of dataList, after the rooms already
        // shown.
        if (requestCode == 1017) {
            if (data != null) {
                if (data.getExtras().get("addBeans") != null) {
                    List<DataBean> s = (List<DataBean>) data.getSerializableExtra("addBeans");
                    for (int i = 0; i < s.size(); i++) {
                        dataList.add(s.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Holds the fragment weakly so that a queued message does not keep the fragment alive, and
     * passes each message to callBackUiThread.
     */
    private static class UIHandle extends Handler {

        WeakReference<ItemRoomFragment> weakReference;

        public UIHandle(ItemRoomFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);

        }
    }
}
