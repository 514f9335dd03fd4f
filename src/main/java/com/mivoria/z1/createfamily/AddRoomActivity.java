/*
 * Lets the user pick room types to add, or name one custom room, and hands the choice back to the
 * calling screen as a result. initView reads the intent extras, wires the title bar and the
 * custom-room row, then calls getAddresstypeList. That method's network callback passes code 303
 * with the parsed list, or 304 with an error text, to callBackUiThread. On 303 the list drops
 * every type whose code is already in the addressTypeCodes extra, and setRecycleView builds a
 * four-column grid with sticky group headers over it. Both exits end with setResult code 1017 and
 * an "addBeans" list extra.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AddRoomActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private AddRoomAdapter mAdapter;
    private TitleView mTitleView;
    private TextView tv_create_house;
    /**
     * Room types shown in the grid. It is null until the 303 message arrives; after that the same
     * list object is shared by the adapter and the header listener.
     */
    private List<HouseEntity.DataBean> dataList;
    private PowerfulStickyDecoration decoration;
    private RelativeLayout userDefinedRl;
    /**
     * Comma-separated codes from the "addressTypeCodes" extra. Any fetched type whose code equals
     * one of these pieces is hidden from the grid.
     */
    private String addressTypeCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);

        initView();
    }

    private void initView() {
        // This class reads three extras: addressTypeCodes, houseCategory and addressTypeNames.
        // Calling toString on each means any extra type is accepted.
        addressTypeCodes = getIntent().getExtras().get("addressTypeCodes").toString();
        tv_create_house = (TextView) findViewById(R.id.tv_create_house);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        userDefinedRl = (RelativeLayout) findViewById(R.id.rl_user_defined);
        mTitleView = (TitleView) findViewById(R.id.title_add_room);
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The result is the adapter's live selection list in tap order. It is empty if
                // nothing was ticked or the list has not loaded.
                List<HouseEntity.DataBean> addBeans = mAdapter != null
                        ? mAdapter.getAddBeans() : new ArrayList<HouseEntity.DataBean>();
                // setResult only hands this intent back to the activity that started this one for
                // a result; the named class is not launched here. Both exit paths use code 1017,
                // so the caller reads them the same way.
                Intent intent = new Intent(AddRoomActivity.this, ChooseHouseTypeActivity.class);
                intent.putExtra("addBeans", (Serializable) addBeans);
                setResult(1017, intent);
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Starts the type fetch; the grid stays empty until the reply is handled in
        // callBackUiThread.
        getAddresstypeList();
        // Categories "3" and "5" get a different label on the create row; any other value keeps
        // the layout's own text.
        if (getIntent().getExtras().get("houseCategory").toString().equals("3") ||
                getIntent().getExtras().get("houseCategory").toString().equals("5")) {
            tv_create_house.setText("添加区域");
        }
        userDefinedRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                RenameNameDialog dialog = new RenameNameDialog(AddRoomActivity.this,
                        new Callback1() {
                            @Override
                            public void callback(int i, String s) {
                                // Only result code 1 is acted on; any other code from the dialog
                                // leaves the screen as it is.
                                switch (i) {
                                    case 1:
                                        // A blank or all-space name is ignored, so the screen
                                        // stays open and nothing is returned.
                                        if (TextUtils.isEmpty(s.trim())) {
                                            return;
                                        }
                                        // Existing names come from the comma-separated
                                        // "addressTypeNames" extra. The check is an exact match on
                                        // the untrimmed input, so "Den " does not collide with
                                        // "Den".
                                        List<String> list = Arrays.asList(
                                                getIntent().getExtras().get("addressTypeNames")
                                                        .toString().split(","));
                                        if (list.contains(s)) {
                                            ToastUtil.show(AddRoomActivity.this, "已存在相同名字的房间");
                                        } else {
                                            // A custom room is sent back alone, as a one-item list
                                            // holding just the name and code "-1". Any ticks made
                                            // in the grid are not included.
                                            List<HouseEntity.DataBean> addBeans = new ArrayList<>();
                                            HouseEntity.DataBean addBean = new HouseEntity.DataBean();
                                            addBean.setAddressTypeName(s);
                                            addBean.setAddressTypeCode("-1");
                                            addBeans.add(addBean);
                                            Intent intent = new Intent(AddRoomActivity.this,
                                                    ChooseHouseTypeActivity.class);
                                            intent.putExtra("addBeans", (Serializable) addBeans);
                                            setResult(1017, intent);
                                            finish();
                                        }
                                        break;
                                }

                            }
                        });
                dialog.setHintName("");  //房间名字
                dialog.setContent("设置房间名称"); //提示讯息
                dialog.setMaxEms(4);//最大4个字
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * 房间类型获取
     */
    private void getAddresstypeList() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The request sends only houseCategory, taken from this screen's intent.
        params.put("houseCategory", getIntent().getExtras().get("houseCategory").toString());
        instans.requestGetByAsy("house/addresstype/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getHousetypeList", "onSuccess()" + respone);
                HouseEntity houseEntity = JSON.parseObject(respone, HouseEntity.class);
                // A flag of 1 is the only success case. Any other flag sends the server's msg text
                // down the 304 path, the same as a transport failure.
                if (1 == houseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(303);
                    msg.obj = houseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(304);
                    msg.obj = houseEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(304);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 303:
                // Replaces dataList with the list parsed from the reply; setRecycleView then
                // builds the grid and adapter around it.
                dataList = ((HouseEntity) msg.obj).getData();
                List<String> addressTypeCodeList = Arrays.asList(addressTypeCodes.split(","));
                // Hides types that are already present. Walking from the end means removing index
                // i never shifts an entry still to be checked. Example: codes a, b, c with
                // addressTypeCodes "b" removes index 1 and leaves a, c.
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (addressTypeCodeList.contains(dataList.get(i).getCode())) {
                        dataList.remove(i);
                    }
                }
                setRecycleView();
                break;
            case 304:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    private void setRecycleView() {
        // Four items per row.
        GridLayoutManager manager = new GridLayoutManager(AddRoomActivity.this, 4);
        mRecyclerView.setLayoutManager(manager);
        // Headers group entries by sort value: below 14 goes under the first label, 14 and up
        // under the second, so sort 13 and sort 14 fall under different headers. Consecutive
        // positions with the same name share one header, so each label appears once only if
        // dataList is ordered by sort. The 40 dp header height is converted to pixels for the
        // current density.
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (dataList.size() > position) {
                            return dataList.get(position).getSort() < 14 ? "支持本地语音识别" : "支持APP在线语音识别";
                        }
                        // Positions past the end of dataList get no group name and no header view.
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        if (dataList.size() > position) {
                            String name = dataList.get(position).getSort() < 14 ? "支持本地语音识别" : "支持APP在线语音识别";
                            // A new header view is inflated on each call; setCacheEnable(true)
                            // below asks the decoration to cache them.
                            View view = getLayoutInflater().inflate(R.layout.add_room_group, null, true);
                            ((TextView) view.findViewById(R.id.tv_room_type)).setText(name);
                            return view;
                        } else
                            return null;

                    }
                })
                .setCacheEnable(true)
                .resetSpan(mRecyclerView, manager)
                .setGroupHeight(DensityUtil.dip2px(this, 40))
                .setDivideHeight(0)
                .setGroupBackground(0xfffafafa)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        if (dataList.size() > position) {

                        }
                    }
                })
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter holds dataList itself, so the filtered list and the adapter's items are the
        // same object.
        mAdapter = new AddRoomAdapter(this, dataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
            }
        });


    }
}
