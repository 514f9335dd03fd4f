/*
 * Shows a device's saved TV channels in a three-column grid with one extra add cell at the end:
 * tapping a channel runs it, tapping the add cell opens ChannelListActivity, and an edit mode lets
 * the user delete channels after confirming or drag them into a new order. getTvChannelList
 * fetches the list for the intent's deviceId, and each network callback builds a Message from
 * getHandler() and hands it straight to callBackUiThread. That method rebuilds the adapter and
 * drag helper (303), removes a deleted row (169) or shows a toast (304, 170). dataList is the same
 * list object the adapter draws from, so swaps and removals made here are what the grid shows.
 * Leaving edit mode posts the current id order through tvchannelSort.
 */
package com.mivoria.z1.version5.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrequencyChannelActivity extends BaseActivity {

    private RecyclerView frequencyChannelRv;
    private TitleView mTitleView;
    private TvChannelAdapter mAdapter;
    private ItemTouchHelper itemTouchHelper;
    //true为编辑模式，false为操作模式
    private boolean isEdit = false;
    /**
     * Null until the first successful list response, then replaced by a new list on every reload;
     * the adapter holds this same reference.
     */
    private List<HouseEntity.DataBean> dataList;
    /**
     * Reusable buffer of channel ids as strings for the sort request; tvchannelSort clears it
     * before each fill, so ids from an earlier call never leak in.
     */
    List<String> channelList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequency_channel);

        initView();
    }


    /**
     * Reloads the whole channel list whatever the event carries, which also rebuilds the adapter
     * and drag helper through the 303 case.
     */
    public void onEventMainThread(EventBusEntity entity) {
        getTvChannelList();
    }

    /**
     * Sets up the title bar and its function button, then starts the first list fetch; the grid
     * itself is only configured once that fetch answers.
     */
    private void initView() {
        frequencyChannelRv = (RecyclerView) findViewById(R.id.rv_frequency_channel);

        mTitleView = (TitleView) findViewById(R.id.title_frequency_channel);
        mTitleView.setHead("快捷频道");
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The function button doubles as a toggle: text "完成" with no icon means edit mode
                // is active, so this branch leaves it, hides the delete labels and saves the
                // order. Any other state opens the bottom menu instead.
                if (mTitleView.getHeadFuntionTxt().equals("完成") && mTitleView.getHeadFuntionImg() == false) {
                    mAdapter.setIsEdit(dataList, false);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    isEdit = false;
                    // The order is sent only when edit mode ends, so all drags made during one
                    // edit session go to the server in a single request.
                    tvchannelSort();

                } else {
                    // The menu reports a type: 1 switches the grid into edit mode, 3 opens
                    // ChannelBindActivity, and every other value is ignored.
                    DeviceBottomDialog bottomDialog = new DeviceBottomDialog(FrequencyChannelActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int type) {
                            switch (type) {
                                case 1:
                                    // mAdapter stays null until a list response has arrived, so
                                    // edit mode cannot be entered before there is a grid to edit.
                                    if (mAdapter == null) {
                                        break;
                                    }
                                    mAdapter.setIsEdit(dataList, true);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setHeadFuntionTxt("完成");
                                    isEdit = true;
                                    break;
                                case 3:
                                    Intent channelIntent = new Intent(FrequencyChannelActivity.this, ChannelBindActivity.class);
                                    // Needs ziId, id and deviceModel extras on the launching
                                    // intent; if one is absent, toString() on the null value
                                    // throws NullPointerException.
                                    channelIntent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                                    channelIntent.putExtra("nameTag", "");
                                    channelIntent.putExtra("id", getIntent().getExtras().get("id").toString());
                                    channelIntent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                                    channelIntent.putExtra("deviceType", "");
                                    Bundle b = new Bundle();
                                    // The cast only succeeds if the concrete list class implements
                                    // Serializable.
                                    b.putSerializable("dataList", (Serializable) dataList);
                                    channelIntent.putExtras(b);
                                    startActivity(channelIntent);
                                    break;
                                default:
                                    break;
                            }
                        }

                    });

                    bottomDialog.setContent();
                    bottomDialog.setLearn();
                    bottomDialog.setModifyName();
                    bottomDialog.setOtherNameGone();
                    bottomDialog.setBottom("频道编辑");
                    bottomDialog.setTop("关联语音管家");
                    bottomDialog.setCancelable(false);
                    // Window gravity and width must be set before show() so the menu opens docked
                    // to the bottom at full screen width.
                    Window dialogWindow = bottomDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);

                    bottomDialog.show();

                }
            }

            @Override
            public void onFunctionText() {
            }
        });

        getTvChannelList();

    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 303:
                // Each success builds a new adapter over the new list, in view mode, so any
                // unsaved drag order is discarded.
                dataList = ((HouseEntity) msg.obj).getData();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                frequencyChannelRv.setLayoutManager(gridLayoutManager);//设置为垂直布局，这也是默认的
                mAdapter = new TvChannelAdapter(this, dataList, false);
                frequencyChannelRv.setAdapter(mAdapter);

                /* 实例化 ItemTouchHelper，并设置通过回调监听 */
                if (itemTouchHelper != null) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(
                        new ItemTouchHelper.Callback() {

                            /* 设置可以互相拖动 */
                            @Override
                            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                Log.i("getMovementFlags", "getMovementFlags: ");
                                int dragFlags;

                                /* 根据 RecyclerView 布局方式，设置监听滑动方向 */
                                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                                    // The grid allows drags in all four directions; swipe flags
                                    // are 0, so items can never be swiped away and onSwiped has
                                    // nothing to do.
                                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                                } else {
                                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                                }
                                return makeMovementFlags(dragFlags, 0);
                            }

                            /* 实现位置节点交换*/
                            @Override
                            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                                // Index dataList.size() is the trailing add cell; refusing moves
                                // from or onto it keeps that cell last. Moving 0 to 2 swaps (0,1)
                                // then (1,2), turning A B C into B C A, which matches the single
                                // move notifyItemMoved reports.
                                int fromPosition = viewHolder.getAdapterPosition();
                                int toPosition = target.getAdapterPosition();
                                Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
                                if (fromPosition != dataList.size() && toPosition != dataList.size()) {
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
                                return false;
                            }

                            @Override
                            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                                Log.i("onSwiped", "onSwiped: ");
                            }

                            /* 重写拖拽可用 */
                            @Override
                            public boolean isLongPressDragEnabled() {

                                /* 关闭长按拖拽，在Item上设置单独的长按拖拽监听 */
                                return false;
                            }
                        });
                /* 与 RecyclerView 进行绑定 */
                itemTouchHelper.attachToRecyclerView(frequencyChannelRv);
                mAdapter.setmOnItemClickListener(new OnRecyclerListener() {

                    @Override
                    public void onClick(View view, final int position) {
                        //点击动作
                        if (position == dataList.size()) {
                            Intent intent = new Intent(FrequencyChannelActivity.this, ChannelListActivity.class);
                            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                            intent.putExtra("nameTag", "");
                            intent.putExtra("id", getIntent().getExtras().get("id").toString());
                            intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                            intent.putExtra("deviceType", "");
                            Bundle b = new Bundle();
                            b.putSerializable("dataList", (Serializable) dataList);
                            intent.putExtras(b);
                            startActivity(intent);
                        } else if (isEdit) {
                            com.mivoria.z1.mine.aboutversion.feature.Callback callback = new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int type) {
                                    switch (type) {
                                        case 1:
                                            tvchannelDel(position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            ConfirmDialog confirmDialog = new ConfirmDialog(FrequencyChannelActivity.this, callback);
                            confirmDialog.setContent("是否确定删除电视频道");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();

                        } else {
                            // Outside edit mode a tap runs the channel's action by its id.
                            channelActionExec(dataList.get(position).getId());
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder view, int position) {
                        //长按动作
                        if (position != dataList.size()) {
                            // Re-checks that the add cell is never dragged, although the adapter
                            // already filters it.
                            itemTouchHelper.startDrag(view);
                        }
                    }
                });


                break;
            case 304:
                ToastUtil.show(this, (String) msg.obj);
                break;
            //删除电视频道
            case 169:
                // Position comes from tvchannelDel, so the row is removed only after the server
                // confirms. A full refresh is used because every cell's click listener holds its
                // bound position, and all those after the removed row would otherwise be off by
                // one.
                int position = (Integer) msg.obj;
                dataList.remove(position);
                mAdapter.notifyDataSetChanged();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }


    }


    /**
     * Builds the id list in the current grid order and posts it as a JSON array body; with ids 7,
     * 3, 9 the body is ["7","3","9"]. An empty list sends nothing. Success is silent; a non-1 flag
     * or a network failure shows a toast through case 170.
     */
    private void tvchannelSort() {
        if (dataList.size() == 0) {
            return;
        }
        channelList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            //这里循环从开始到结束(长度)
            channelList.add(String.valueOf(dataList.get(i).getId()));
        }
        NetWorkUtil.instans().requestPostByAsyBody("tvchannel/sort?", new HashMap<String, Object>(), JSONObject.toJSONString(channelList), new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tvchannelSort", "ShareDeviceActivity onSuccess()" + result);

                        BaseVersion5Entity response = JSON.parseObject(result, BaseVersion5Entity.class);
                        Message msg;
                        if (1 != response.getFlag()) {
                            msg = getHandler().obtainMessage(170);
                            msg.obj = response.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String flag) {
                        Message msg = getHandler().obtainMessage(170);
                        msg.obj = flag;
                        callBackUiThread(msg);
                    }
                }

        );
    }


    /**
     * 删除电视频道
     */
    private void tvchannelDel(final int position) {
        // The id is read from dataList when the request is built, and position is kept so that the
        // same row can be removed once the server answers with flag 1.
        NetWorkUtil.instans().requestPostByAsyBody("tvchannel/del?",
                new HashMap<String, Object>() {{
                    put("userChannelId", dataList.get(position).getId());
                }}, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tvchannelDel", "ShareDeviceActivity onSuccess()" + result);

                        BaseVersion5Entity response = JSON.parseObject(result, BaseVersion5Entity.class);
                        Message msg;
                        if (1 == response.getFlag()) {
                            msg = getHandler().obtainMessage(169);
                            msg.obj = position;
                            callBackUiThread(msg);
                        } else {
                            msg = getHandler().obtainMessage(170);
                            msg.obj = response.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String flag) {
                        Message msg = getHandler().obtainMessage(170);
                        msg.obj = flag;
                        callBackUiThread(msg);
                    }
                }

        );
    }

    /**
     * 获取电视频道列表
     */
    private void getTvChannelList() {
        // Needs a deviceId extra on the intent. Flag 1 passes the whole HouseEntity as case 303;
        // any other flag passes its message, and a network failure passes its flag string, both as
        // case 304.
        NetWorkUtil.instans().requestGetByAsy("tvchannel/list?",
                new HashMap<String, String>() {{
                    put("deviceId", getIntent().getExtras().get("deviceId").toString());
                }},
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("getTvChannelList", "onSuccess()" + result);

                        HouseEntity response = JSON.parseObject(result, HouseEntity.class);
                        Message msg;
                        if (1 == response.getFlag()) {
                            msg = getHandler().obtainMessage(303);
                            msg.obj = response;
                            callBackUiThread(msg);
                        } else {
                            msg = getHandler().obtainMessage(304);
                            msg.obj = response.getMsg();
                            callBackUiThread(msg);
                        }

                    }

                    @Override
                    public void onFail(String flag) {
                        Message msg = getHandler().obtainMessage(304);
                        msg.obj = flag;
                        callBackUiThread(msg);
                    }

                });
    }


    /**
     * Gives shake feedback before the request is sent. Success is silent; a non-1 flag or a
     * failure shows the message or flag string as a toast through case 304.
     */
    private void channelActionExec(final String id) {
        ShakeUtil.setShake(this);
        NetWorkUtil.instans().requestGetByAsy("tvchannel/action/exec?",
                new HashMap<String, String>() {{
                    put("userChannelId", String.valueOf(id));
                }},
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.i("channelActionExec", "onSuccess()" + result);

                        BaseVersion5Entity response = JSON.parseObject(result, BaseVersion5Entity.class);
                        Message msg;
                        if (1 != response.getFlag()) {
                            msg = getHandler().obtainMessage(304);
                            msg.obj = response.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String flag) {
                        Message msg = getHandler().obtainMessage(304);
                        msg.obj = flag;
                        callBackUiThread(msg);
                    }
                });
    }


}
