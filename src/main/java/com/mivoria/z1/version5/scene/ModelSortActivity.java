/*
 * Shows a scene's control groups in a vertical list and lets the user reorder them by dragging
 * after a long press, then saves the new order. The list loads from scene/houseScene/control/list
 * using the modelId and houseId intent extras. During a drag, ItemTouchHelper reorders mDataBeans
 * in place. When the drag ends, or the title function is pressed, the sort fields are renumbered
 * and the whole list is posted as JSON. Results go to callBackUiThread: 306 fills the list and 18
 * shows an error toast.
 */
package com.mivoria.z1.version5.scene;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ModelSortActivity extends BaseActivity{

    private RecyclerView verticalRecyclerView;
    private LinearLayout ll_no_equipment;
    private ModelSortAdapter mVerticalAdapter;
    /**
     * Shared with the adapter; its order is the order that setSceneControlSort numbers and sends.
     */
    private List<ModelSortEntity.DataBean> mDataBeans = new ArrayList<>();
    private TitleView mTitleView;
    private ItemTouchHelper itemTouchHelper;
    private int fromPosition;
    private int toPosition;
    /**
     * Set when a drag starts and cleared when it ends, so an idle state can be told apart from the
     * end of a drag.
     */
    private RecyclerView.ViewHolder lastDragViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_sort);
        initView();
    }

    private void initView() {
        ll_no_equipment = (LinearLayout) findViewById(R.id.ll_no_equipment);
        verticalRecyclerView = (RecyclerView) findViewById(R.id.vertical_RecyclerView);
        mTitleView = (TitleView) findViewById(R.id.title_model_sort);
        mTitleView.setHead("设备控制排序");
        mTitleView.setHeadFuntionTxtGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                ModelSortActivity.this.finish();
            }

            @Override
            public void onFunction() {
                // The title function saves the current order directly, without waiting for a drag
                // to finish.
                setSceneControlSort();
            }

            @Override
            public void onFunctionText() {

            }
        });
        mVerticalAdapter = new ModelSortAdapter(this,mDataBeans,getIntent().getExtras().get("modelId").toString());
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(mLayoutManager);
        verticalRecyclerView.setAdapter(mVerticalAdapter);

        ItemTouchHelper.Callback mCallback = new  ItemTouchHelper.Callback() {

            // Long-press dragging is turned off here, so a drag starts only through startDrag in
            // the adapter's long-click callback.
            @Override
            public boolean isLongPressDragEnabled() {

                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Log.i("getMovementFlags","getMovementFlags: ");
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

                }
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                fromPosition = viewHolder.getAdapterPosition();
                toPosition = target.getAdapterPosition();
                int npos = mDataBeans.size();
                Log.i("onMove","onMove: "+fromPosition+"==="+toPosition+"==="+npos);

                // An adapter position equal to mDataBeans.size() lies past the last data index, so
                // such a row is never moved and never used as a target.
                if(fromPosition!=npos&&toPosition!=npos) {
                    // Adjacent swaps shift the items in between instead of exchanging the two
                    // ends. Moving 0 to 3 in [A,B,C,D] gives [B,C,D,A], which matches
                    // notifyItemMoved.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mDataBeans, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mDataBeans, i, i - 1);
                        }
                    }

                    mVerticalAdapter.notifyItemMoved(fromPosition, toPosition);

                    return true;
                }else
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                Log.i("onSwiped","onSwiped: ");
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The base call keeps ItemTouchHelper's default selection handling before the drag
                // tracking below.
                super.onSelectedChanged(viewHolder, actionState);


                // A drag-state holder is remembered; a later idle state with one remembered means
                // the drag finished, so the order is saved once.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    lastDragViewHolder = viewHolder;

                }
                // 拖拽结束后保存排序
                if (lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Cleared before saving so further idle notifications do not post the order
                    // again.
                    lastDragViewHolder = null;
                    setSceneControlSort();

                }
            }
        };

        itemTouchHelper =  new ItemTouchHelper( mCallback);
        itemTouchHelper.attachToRecyclerView(verticalRecyclerView);

        mVerticalAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {

            @Override
            public void onClick(View view, int position,int type) {
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
                // Uses the same bound as onMove, so the row past the data cannot be picked up.
                if(position!=mDataBeans.size()) {
                    itemTouchHelper.startDrag(holder);

                }
            }

        });
        getSceneControlList();
    }

    /*
     * 获取组的控制值排序
     */
    private void getSceneControlList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("modeId", getIntent().getExtras().get("modelId").toString());
        headMap.put("houseId", getIntent().getExtras().get("houseId").toString());

        netWorkUtil.requestGetByAsy("scene/houseScene/control/list?", headMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getSceneControlList", respone);
                ModelSortEntity mEntity = JSON.parseObject(respone, ModelSortEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(306);
                    msg.obj = mEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = mEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }

    /*
     * 设置组的控制值排序
     */
    private void setSceneControlSort() {
        // Groups are renumbered 1-based by list position, and each group's controls 1-based as
        // strings by their position within it. For example, three groups get 1, 2 and 3.
        for(int i = 0 ; i < mDataBeans.size();i++){
            mDataBeans.get(i).setSort(i+1);
           for(int j = 0;j< mDataBeans.get(i).getControls().size();j++){
               ModelSortEntity.DataBean.ControlsBean dd = mDataBeans.get(i).getControls().get(j);
               dd.setSort(String.valueOf(j+1));
           }
        }
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("modeId", getIntent().getExtras().get("modelId").toString());
        headMap.put("houseId", getIntent().getExtras().get("houseId").toString());

        // modeId and houseId go as parameters, while the renumbered list is serialized as the JSON
        // request body.
        netWorkUtil.requestPostByAsyBody("scene/houseScene/control/sort?", headMap, JSONObject.toJSONString(mDataBeans), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("setSceneControlSort", "ShareDeviceActivity onSuccess()" + respone);

                    SimpleEntty mSimpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    // Only a failed save is reported; a success shows nothing and does not reload
                    // the list.
                    if (1 != mSimpleEntty.getFlag()) {
                        Message msg = getHandler().obtainMessage(18);
                        msg.obj = mSimpleEntty.getMsg();
                        callBackUiThread(msg);
                    }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Applies loaded data or shows errors by message code.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 306:// 请求数据成功

                final ModelSortEntity mEntity = (ModelSortEntity) msg.obj;

                // Non-empty data replaces the list and hides the empty-state view. Empty data
                // shows the empty-state view but leaves any rows already in mDataBeans.
                if (mEntity.getData().size() > 0) {
                    ll_no_equipment.setVisibility(View.GONE);
                    mDataBeans.clear();
                    mDataBeans.addAll(mEntity.getData());
                    mVerticalAdapter.notifyDataSetChanged();
                } else {
                    ll_no_equipment.setVisibility(View.VISIBLE);
                }

                break;

            // Both load and save failures arrive here with the server or network message as text.
            case 18:// 请求数据失败
                ToastUtil.show(ModelSortActivity.this, (String) msg.obj);

                break;

        }
    }
}
