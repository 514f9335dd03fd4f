/*
 * Shows the devices returned by the server in a two-column grid under a single sticky header, and
 * lets the user resync the list or unbind. On creation it requests the list once in mode 1; the
 * sync button repeats the request in mode 2, which adds a completion toast. Unbinding goes through
 * a confirmation dialog, then a request whose success posts an EventBus message and closes the
 * page one second later. Network callbacks wrap their results in Message objects keyed by
 * what-codes and pass them to callBackUiThread, the only place that changes dataList and refreshes
 * the adapter.
 */
package com.mivoria.z1.version5;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.SyncEquipmentEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.SyncEquipmentAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwoitSyncActivity extends BaseActivity {


    private Button bt_start_config;
    private Button bt_unbind;
    private TitleView mTitleView;
    private TextView roomTypeTv;
    private RecyclerView chooseHouseTypeRv;
    private SyncEquipmentAdapter mAdapter;
    private PowerfulStickyDecoration decoration;
    private String addressTypeCode;
    /**
     * Display labels backing the adapter. The adapter holds this same list instance, so it is
     * cleared and refilled in place rather than reassigned. The sticky-header callbacks compare
     * positions against its size.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Index of the last tapped grid item; it is 0 before any tap.
     */
    private int deviceNamePosition = 0;
    /**
     * Stays null until initLoadDialog runs, which is why every dismiss in callBackUiThread checks
     * for null first.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Builds a new dialog on every call and shows it at once, replacing whatever the field
     * referenced before.
     */
    private void initLoadDialog() {
        // 创建dialog对象
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }



    // Called when an EventBusEntity is posted; closes the page on "关闭"
    public void onEventMainThread(EventBusEntity event){
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        // Matching is exact on the message text, so any other event is only logged.
        if(msg.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views by id;
        // initListener then wires the buttons that initView found.
        setContentView(R.layout.activity_swoit_equipment);
        initView();
        initListener();
    }

    /**
     * Binds the views and sets up the title bar, whose back action finishes the page. It then
     * sends the first list request before setRecycleView creates mAdapter, so handling the 169
     * result depends on the request completing later.
     */
    private void initView() {
        roomTypeTv = (TextView) findViewById(R.id.tv_create_house);
        roomTypeTv.setText("设备");
        roomTypeTv.setTextSize(16);
        bt_start_config = (Button) findViewById(R.id.bt_start_config);
        bt_unbind = (Button) findViewById(R.id.bt_unbind);
        chooseHouseTypeRv = (RecyclerView) findViewById(R.id.rv_choose_house_type);
        mTitleView = (TitleView) findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        mTitleView.setHead("同步设备信息");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        // Mode 1 loads the list quietly; callBackUiThread shows a completion toast only for mode
        // 2.
        swaiotSyncdevicelist(1);

        setRecycleView();
    }

    /**
     * Sets up a two-column grid. The group callbacks give every position inside dataList the same
     * group name, so all items share one header, while positions at or beyond its size get null
     * and no header. For example, with 3 items, positions 0 to 2 share the header and position 3
     * gets none.
     */
    private void setRecycleView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        chooseHouseTypeRv.setLayoutManager(gridLayoutManager);
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (dataList.size() > position) {
                            return "设备";
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (dataList.size() > position) {
                            // Inflated with a null parent, so the header view takes no layout
                            // params from a container.
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            TextView tv_room_type = (TextView) view.findViewById(R.id.tv_room_type);
                            tv_room_type.setText("设备");
                            return view;
                        } else {
                            return null;
                        }
                    }
                })
                .setCacheEnable(true)
                .resetSpan(chooseHouseTypeRv, gridLayoutManager)
                .setGroupHeight(DensityUtil.dip2px(this, 40)) //设置group高度
                .setDivideHeight(0)
                .setGroupBackground(Color.parseColor("#FAFAFA"))
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                    }
                })
                .build();
        chooseHouseTypeRv.addItemDecoration(decoration);
        chooseHouseTypeRv.setVisibility(View.VISIBLE);
        // The adapter receives the dataList instance itself, so a later clear and add followed by
        // notifyDataSetChanged redraws the grid.
        mAdapter = new SyncEquipmentAdapter(this, dataList, false);
        chooseHouseTypeRv.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
            @Override
            public void onClick(View view, final int position) {
                deviceNamePosition = position;
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder view, int position) {

            }
        });
    }

    /**
     * Styles and enables the sync button, which reruns the list request in mode 2, and
     * NoDoubleClickListener filters repeated taps. The unbind button asks for confirmation before
     * sending anything.
     */
    private void initListener() {
        bt_start_config.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
        bt_start_config.setEnabled(true);
        bt_start_config.setText("同步设备");
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                swaiotSyncdevicelist(2);
            }
        });
        bt_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新建ConfirmDialog类
                ConfirmDialog dialog = new ConfirmDialog(SwoitSyncActivity.this, new Callback() {
                    @Override
                    public void callback(int type) {
                        // Type 1 is the confirm choice; any other type leaves the binding
                        // untouched.
                        if (type == 1) {
                            swaiotUnbind();
                        }
                    }
                });
                dialog.setContent("解除绑定？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    /**
     * Sends houseId from shared preferences (an empty string if it is absent), a fixed floor of 1
     * and the ziId extra. A response with flag 1 becomes message 169, with arg1 set to the mode;
     * any other flag, or a failure, becomes message 4 carrying the error text.
     */
    private void swaiotSyncdevicelist(int arg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("floor", "1");
        // The launching intent must carry a ziId extra.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        NetWorkUtil.instans().requestGetByAsy("swaiot/device/syncDeviceList?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("swaiotSyncdevicelist", "UpdatePwActivity onSuccess()" + respone);
                SyncEquipmentEntity obj = JSON.parseObject(respone, SyncEquipmentEntity.class);
                if (1 == obj.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = obj;
                    msg.arg1 = arg;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Sends an empty parameter map. Flag 1 maps to message 214; any other flag, or a failure, maps
     * to message 4 with the server or failure text.
     */
    private void swaiotUnbind() {
        HashMap<String, String> map = new HashMap<>();
        NetWorkUtil.instans().requestGetByAsy("swaiot/device/userUnBind?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("swaiotUnbind", "UpdatePwActivity onSuccess()" + respone);
                SimpleEntty obj = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == obj.getFlag()) {
                    Message msg = getHandler().obtainMessage(214);
                    msg.obj = obj;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(4);
                    msg.obj = obj.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(4);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case 4:
            case 72:
            case 304:
            case 170:
                if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;
            case 169:
                if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // An arg1 of 2 means the user pressed sync; the initial load passes 1 and shows no
                // toast.
                if(msg.arg1 == 2) {
                    ToastUtil.show(this, "设备同步完成");
                }
                SyncEquipmentEntity entity = (SyncEquipmentEntity) msg.obj;
                // A null or empty data list keeps the previous entries; only a non-empty response
                // replaces them.
                if(entity.getData() != null && entity.getData().size() != 0) {
                    dataList.clear();
                    List<SyncEquipmentEntity.DataBean> mList = entity.getData();
                    for (int i = 0; i < mList.size(); i++) {
                        // A label is the alias alone when room is empty, otherwise room and alias
                        // joined by a dash. For example, room Kitchen with alias Lamp gives
                        // Kitchen-Lamp.
                        if(mList.get(i).getRoom().isEmpty()) {
                            dataList.add(mList.get(i).getAlias());
                        }else{
                            dataList.add(mList.get(i).getRoom()+"-"+mList.get(i).getAlias());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 214:
                ToastUtil.show(this, "解绑成功");
                // Every subscriber to EventBusEntity receives this text. This class's own handler
                // reacts only to the close text, so here it is merely logged.
                EventBus.getDefault().post(new EventBusEntity("创维大屏已解绑"));
                // finish runs one second later through the base handler, after the success toast
                // has been shown.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
        }
    }

}
