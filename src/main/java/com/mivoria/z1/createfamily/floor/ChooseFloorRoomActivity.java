/*
 * Lets the user lay out rooms floor by floor for a house and submit the result to the server. The
 * launching intent supplies a comma-separated floor list, which becomes one HouseEntity per floor
 * in dataList and one vertical tab and pager page per floor. Floor fragments report their room
 * choices back through AddHouseEvent, which fills the matching dataList entry by index. The start
 * button flattens every floor's rooms into one JSON body and posts it, and the reply is routed
 * through callBackUiThread using message codes 270 (success) and 271 (failure). Picking floors
 * again via ChooseFloorTypeActivity rebuilds the list and the pager from scratch.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.YViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * Screen state is shared between the title bar, the pager adapter and the submit handler through
 * dataList, floorList and the intent extras read on each use.
 */
public class ChooseFloorRoomActivity extends BaseActivity {
    private RelativeLayout bulidNewHomeRl;
    private VerticalTabLayout tabLayout;
    private YViewPager viewPager;
    private TextView roomTypeTv;
    private List<HouseEntity> dataList;
    private Button bt_start_config;
    private TitleView mTitleView;
    private ItemFragmentAdapter adapter;
    /**
     * Comma-separated floor codes, e.g. "1,2,3"; replaced whenever ChooseFloorTypeActivity returns
     * a new list.
     */
    private  String floorList;
    private LoadingDialog mLoadingDialog;
    private boolean isModifyFloor = false;
    /**
     * JSON request body built by the start button and read by addHouse, so it must be set before
     * addHouse runs.
     */
    private String body;
    private String houseTypeCode = "2";
    private String houseId;
    /**
     * Bumped each time the pager is rebuilt, so getItemId returns ids that differ from those of
     * the previous adapter.
     */
    private int pagerGeneration = 0;

    /**
     * Stores the room list for the floor at the event's position, which must be a valid index into
     * the sorted dataList; it matches the index i handed to the floor fragment in getItem.
     */
    public void onEventMainThread(AddHouseEvent event) {
        int posotion = event.getPosotion();
        List<HouseEntity.DataBean> msg = event.getMsg();
        dataList.get(posotion).setData(msg);
    }

    /**
     * Closes the screen only when the event message equals "100"; any other message is just
     * logged.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        if(msg.equals("100")){
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor_room_type);
        initView();
        initListener();
    }

    private void initView() {
        if(getIntent().getExtras().get("houseId")!=null){
            houseId = getIntent().getExtras().get("houseId").toString();
        }

         floorList = getIntent().getExtras().get("floorList").toString();
        dataList = new ArrayList<>();
        bulidNewHomeRl = (RelativeLayout) findViewById(R.id.rl_new_build_home);
        tabLayout = (VerticalTabLayout) findViewById(R.id.tab_layout);
        viewPager = (YViewPager) findViewById(R.id.view_pager);
        roomTypeTv = findViewById(R.id.tv_create_house);

        roomTypeTv.setText(getIntent().getExtras().get("houseTypeName").toString());
        bt_start_config = findViewById(R.id.bt_start_config);
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // In "房间选择" mode the title action text is blank, otherwise it starts as "完成", so the first
        // tap of onFunction takes the else branch below.
        if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){

            mTitleView.setHeadFuntionTxtAndSise16("");
        }else {
            mTitleView.setHeadFuntionTxtAndSise16("完成");
        }
        if (getIntent().getExtras().get("houseTypeCode") != null){
            houseTypeCode = getIntent().getExtras().get("houseTypeCode").toString();
            // For house type code "9" the add-floor row stays hidden here and again in edit mode.
            if(houseTypeCode.equals("9")){
                bulidNewHomeRl.setVisibility(View.GONE);
            }
        }
        // The start button starts hidden and is shown only after onFunction switches the title
        // text to "编辑".
        bt_start_config.setVisibility(View.GONE);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

                finish();
            }

            @Override
            public void onFunction() {
                // Toggles between two modes keyed on the title text: from "编辑" it goes back to
                // "完成" with the add-floor row shown and EditHouseEvent(true) posted; from anything
                // else it goes to "编辑", shows the start button, hides the row and posts
                // EditHouseEvent(false).
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {

                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    bt_start_config.setVisibility(View.GONE);
                    if(houseTypeCode.equals("9")){
                        bulidNewHomeRl.setVisibility(View.GONE);
                    }else {
                        bulidNewHomeRl.setVisibility(View.VISIBLE);
                    }
                    EventBus.getDefault().post(new EditHouseEvent(true));

                } else {

                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    bt_start_config.setVisibility(View.VISIBLE);
                    bulidNewHomeRl.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EditHouseEvent(false));

                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Builds one entry per comma-separated floor code; with "2,1" this creates two entries
        // that the sort then reorders by HouseEntity's own ordering.
        final List<String> list = Arrays.asList(floorList.split(","));
        for (int i = 0; i < list.size(); i++) {
            HouseEntity houseEntity = new HouseEntity();
            houseEntity.setFloorCode(list.get(i) + "");

            dataList.add(houseEntity);
        }
        Collections.sort(dataList);
        // Keeps every floor page alive, so swiping between floors does not destroy and recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(list.size());
        adapter = new ItemFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


    }

    private void initListener() {
        bulidNewHomeRl.setOnClickListener(this);
        // In "房间选择" mode the start button gets no click handler, so nothing can be submitted from
        // this screen.
        if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){
            mTitleView.setHeadFuntionTxtAndSise16("");
        }else {
            bt_start_config.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    HomeDetailEntity.DataBean homeBsne = new HomeDetailEntity.DataBean();
                    homeBsne.setFloorList(floorList);
                    homeBsne.setHouseCategory(2);
                    // An existing house is sent with its id; a new house is sent with the name
                    // from the intent instead.
                    if(!(TextUtils.isEmpty(houseId))){
                        homeBsne.setId(houseId);
                    }else {
                        homeBsne.setName(getIntent().getExtras().get("houseName").toString());
                    }




                    List<HomeDetailEntity.DataBean.HouseAddressesBean> houseAddressesBeanList = new ArrayList<>();
                    // Flattens rooms of every floor into one list tagged with the floor code; e.g.
                    // floor "1" holding two rooms and floor "2" holding none gives two addresses,
                    // both with floor code "1".
                    for(int i=0;i< dataList.size();i++){
                        String floorCode = dataList.get(i).getFloorCode();
                        for(int j=0;j<dataList.get(i).getData().size();j++ ){
                            HomeDetailEntity.DataBean.HouseAddressesBean houseAddressesBeanNew = new HomeDetailEntity.DataBean.HouseAddressesBean();
                            houseAddressesBeanNew.setFloorCode(floorCode);
                            // Prefers the room's addressTypeCode and falls back to its code when
                            // that is empty.
                            if(!TextUtils.isEmpty(dataList.get(i).getData().get(j).getAddressTypeCode())){
                                houseAddressesBeanNew.setAddressTypeCode(dataList.get(i).getData().get(j).getAddressTypeCode());
                            }else {
                                houseAddressesBeanNew.setAddressTypeCode(dataList.get(i).getData().get(j).getCode());
                            }


                            houseAddressesBeanNew.setAddressTypeName(dataList.get(i).getData().get(j).getAddressTypeName());
                            houseAddressesBeanList.add(houseAddressesBeanNew);
                        }
                    }

                    homeBsne.setHouseAddresses(houseAddressesBeanList);
                    body = JSONObject.toJSONString(homeBsne);
                    addHouse();
                }
            });
        }

    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void addHouse() {
        initLoadDialog();
        HashMap<String, Object> parms = new HashMap<>();
        // Posts the body with an empty parameter map; flag 1 in the reply leads to code 270
        // carrying the parsed entity, any other flag or a failed request leads to 271 carrying the
        // error text.
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", parms, body,
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                        HomeDetailEntity homeDetailEntity = JSON.parseObject(respone, HomeDetailEntity.class);
                        if (1 == homeDetailEntity.getFlag()) {
                            Message msg = getHandler().obtainMessage(270);
                            msg.obj = homeDetailEntity;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(271);
                            msg.obj = homeDetailEntity.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = getHandler().obtainMessage(271);
                        msg.obj = message;
                        callBackUiThread(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Opens floor selection with the current floors and room data; the result returns under
        // request code 1013 to onActivityResult.
        if (v.getId() == R.id.rl_new_build_home) {
            Intent intent = new Intent(this, ChooseFloorTypeActivity.class);
            intent.putExtra("houseName", "选择楼层");
            intent.putExtra("houseCategory", "2");
            intent.putExtra("from", "ChooseFloorRoomActivity");
            intent.putExtra("floorList", floorList);
            intent.putExtra("dataList", (Serializable)dataList);
            intent.putExtra("houseId",houseId);
            startActivityForResult(intent, 1013);
        }
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            // Success: dismisses the loading dialog, broadcasts a "关闭" EventBusEntity and closes
            // this screen.
            case 270:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
                break;
            // Failure: dismisses the dialog and toasts the message text, leaving the screen open
            // for another try.
            case 271:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 1013 result that carries a floorList rebuilds the pager; other results fall
        // straight through to the superclass.
        if (requestCode == 1013 && data != null && data.getExtras().get("floorList") != null) {
            floorList = (String) data.getExtras().get("floorList");
            // Clearing dataList and recreating each entry discards room data gathered for the old
            // floors, including floors that are still in the new list.
            dataList.clear();
            final List<String> list = Arrays.asList(floorList.split(","));

            for (int i = 0; i < list.size(); i++) {
                HouseEntity houseEntity = new HouseEntity();
                houseEntity.setFloorCode(list.get(i) + "");
                dataList.add(houseEntity);
            }
            Collections.sort(dataList);
            // The generation bump must come before the new adapter is attached, so its item ids,
            // and the fragment tags derived from them, differ from those the FragmentManager
            // already holds.
            pagerGeneration++;
            adapter = new ItemFragmentAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class ItemFragmentAdapter extends FragmentPagerAdapter {

        public ItemFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label is the floor code plus "层", e.g. "3层".
            return dataList.get(position).getFloorCode() + "层";
        }

        @Override
        public Fragment getItem(int i) {
            // "房间选择" mode pages show ItemRoomChooseFragment, every other mode shows
            // ItemRoomFragment; both get the floor code and the dataList index.
            if(getIntent().getExtras().get("houseTypeName").toString().equals("房间选择")){
                return ItemRoomChooseFragment.getInstance(dataList.get(i).getFloorCode(), i);
            }else {
                return ItemRoomFragment.getInstance(dataList.get(i).getFloorCode(), i);
            }

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public long getItemId(int position) {
            // Packs the generation into the upper 32 bits and the position into the lower bits,
            // e.g. generation 1, position 2 gives 4294967298, so the same position never reuses a
            // fragment from an earlier floor list.
            return ((long) pagerGeneration << 32) | position;
        }
    }

}
