/*
 * Lets the user pick a contiguous floor range for a house and turns it into a comma-separated list
 * of floor numbers. The range comes from a two-column picker (setFloor) or is prefilled from a
 * "floorList" extra, and in both cases it is held only as the text of tv_choose_floor, which the
 * next button parses back into numbers. When opened with "from" equal to
 * "ChooseFloorRoomActivity", the list is posted to the server through addHouse, and the reply
 * returns as message 270 or 271 to callBackUiThread. Otherwise the list goes straight to
 * ChooseFloorRoomActivity.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.ChooseFloorAdapter;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.DragScaleView;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChooseFloorTypeActivity extends BaseActivity {

    private Button bt_start_config;
    private Button bt_choose_floor;
    private TextView tv_choose_floor;
    private TextView tv_1floor;
    private TextView tv_2floor;
    private TextView tv_3floor;
    private TextView tv_01floor;
    private TitleView mTitleView;
    private RecyclerView chooseHouseTypeRv;
    private ChooseFloorAdapter mAdapter;
    private OptionsPickerView pvOptions;
    private List<String> dataList = new ArrayList<>();
    private List<String> strings = new ArrayList<>();
    private List<HouseEntity> dataListFrom = new ArrayList<HouseEntity>();
    /**
     * Comma-separated floor numbers built by the next button. Case 270 of callBackUiThread
     * forwards this field, so it has to be set before addHouse is called.
     */
    private String floorList;
    private DragScaleView dragScaleView;
    private int nowPosition;
    private TextView tv_02floor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_floor_type);
        initView();
        initListener();
    }


    /**
     * Logs the message and closes this screen whenever an EventBusEntity arrives. The method name
     * follows the greenrobot EventBus convention for delivery on the main thread.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }


    private void initView() {
        tv_choose_floor = findViewById(R.id.tv_choose_floor);
        bt_start_config = findViewById(R.id.bt_start_config);
        bt_choose_floor = findViewById(R.id.bt_choose_floor);
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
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

    }

    private void initListener() {
        String fromClass = "";
        // The range text is prefilled only when a "from" extra exists, and then "floorList" must
        // be present too. For example, "1,2,3" shows "已选择1层～3层", and a one-entry list such as "3"
        // shows "已选择3层～3层".
        if (getIntent().getExtras().get("from") != null) {
            fromClass = getIntent().getExtras().get("from").toString();
            String floorList = getIntent().getExtras().get("floorList").toString();
            List<String> allFloorList = Arrays.asList(floorList.split(","));
            // String.split drops trailing empty strings, so input made only of commas, such as
            // ",", gives zero entries. It returns here before either button gets its listener.
            if (allFloorList.size() == 0) {
                return;
            }
            // An empty "floorList" splits into one empty entry, so it passes the size check and is
            // filtered out here, leaving the text empty.
            if (!floorList.isEmpty()) {
                tv_choose_floor.setVisibility(View.VISIBLE);
                tv_choose_floor.setText("已选择" + allFloorList.get(0) + "层～" + allFloorList.get(allFloorList.size() - 1) + "层");
            }
        }
        bt_start_config.setText(R.string.next);
        // Copied into an effectively final local so the anonymous click listener can read it.
        String finalFromClass = fromClass;
        bt_start_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The chosen range exists only as tv_choose_floor's text, so empty text means
                // neither the picker nor the extras supplied one.
                if(tv_choose_floor.getText().toString().isEmpty()){
                    ToastUtil.show(ChooseFloorTypeActivity.this,"请先选择楼层");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                String floorStr = tv_choose_floor.getText().toString();
                // Parses the text back into numbers: the start floor sits between "择" and the
                // first "层", and the end floor between "～" and the last "层". For example,
                // "已选择-2层～3层" gives start -2 and end 3.
                int startFloor = Integer.parseInt(floorStr.substring(floorStr.indexOf("择") + 1, floorStr.indexOf("层")));
                // a single floor has no "～" and no end floor to parse
                int endFloor = floorStr.contains("～")
                        ? Integer.parseInt(floorStr.substring(floorStr.indexOf("～") + 1, floorStr.lastIndexOf("层")))
                        : startFloor;
                // Expands the range inclusively and skips 0, matching the picker, which has no
                // floor 0. So "-2层～3层" becomes "-2,-1,1,2,3,", while a single floor such as
                // "已选择20层" yields "20,".
                if(floorStr.contains("～")){
                    for (int i = startFloor; i <= endFloor; i++) {
                        if(i!=0){
                            sb.append(i).append(",");
                        }
                    }
                }else{
                    sb.append(startFloor).append(",");
                }
                // Drops the trailing comma, e.g. "5,6,7,8," becomes "5,6,7,8".
                floorList = sb.substring(0,sb.lastIndexOf(","))+"";

                // Editing an existing house: the new list is sent with house category 2 and the
                // "houseId" extra as its id. The server reply arrives in callBackUiThread.
                if(finalFromClass.equals("ChooseFloorRoomActivity")){
                    if(getIntent().getSerializableExtra("dataList")!=null){
                        dataListFrom = (List<HouseEntity>) getIntent().getSerializableExtra("dataList");
                    }

                    List<String> fromList = Arrays.asList(floorList.split(","));
                    List<String> originalFloorList = Arrays.asList(getIntent().getExtras().get("floorList").toString().split(","));
                    HomeDetailEntity.DataBean bean = new HomeDetailEntity.DataBean();
                    bean.setFloorList(floorList);
                    bean.setHouseCategory(2);
                    bean.setId(getIntent().getExtras().get("houseId").toString());
                    String body = JSONObject.toJSONString(bean);
                    addHouse(body);
                }else{
                    // Creating a house: the list is passed to ChooseFloorRoomActivity with house
                    // type code "9" and no server call.
                    Intent intent = new Intent(ChooseFloorTypeActivity.this, ChooseFloorRoomActivity.class);
                    intent.putExtra("houseTypeCode","9");
                    intent.putExtra("houseTypeName","房间设置");
                    intent.putExtra("houseName",getIntent().getExtras().get("houseName").toString());
                    intent.putExtra("floorList",floorList);
                    startActivity(intent);
                }

            }
        });
        bt_choose_floor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                setFloor();
            }
        });


    }
    private void addHouse(String body) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Posts the JSON body with an empty parameter map. A reply with flag 1 becomes message 270
        // carrying the parsed entity, and any other flag becomes 271 carrying the server message.
        // A transport failure becomes 271 carrying the error text.
        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", paramMap, body, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                HomeDetailEntity entity = JSON.parseObject(respone, HomeDetailEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(270);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(271);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {

                Message msg = getHandler().obtainMessage(271);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }
    /**
     *  选择楼层
     */
    private void setFloor() {
        List<String> options1Items = new ArrayList<>();
        List<List<String>> options2Items = new ArrayList<>();


        options1Items.clear();
        // Labels run from 20 down to 1, then -1 to -5, with no floor 0. A label's list index is
        // its first-column position in the picker.
        options1Items.add("20层");
        options1Items.add("19层");
        options1Items.add("18层");
        options1Items.add("17层");
        options1Items.add("16层");
        options1Items.add("15层");
        options1Items.add("14层");
        options1Items.add("13层");
        options1Items.add("12层");
        options1Items.add("11层");
        options1Items.add("10层");
        options1Items.add("9层");
        options1Items.add("8层");
        options1Items.add("7层");
        options1Items.add("6层");
        options1Items.add("5层");
        options1Items.add("4层");
        options1Items.add("3层");
        options1Items.add("2层");
        options1Items.add("1层");
        options1Items.add("-1层");
        options1Items.add("-2层");
        options1Items.add("-3层");
        options1Items.add("-4层");
        options1Items.add("-5层");

        // The second column for index i holds the labels above it, subList(0, i), so a range
        // always reads lower floor ～ higher floor. For example, i = 15 ("5层") offers 20层 down to
        // 6层, and index 0 ("20层") gets an empty column.
        for (int i = 0; i < options1Items.size(); i++) {
            options2Items.add(options1Items.subList(0, i));
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, final int option2, int options3, View v) {

                tv_choose_floor.setVisibility(View.VISIBLE);
                String tx1 = options1Items.get(options1);
                String tx2;
                // An empty second column means the top floor alone, so the text has no "～" and the
                // next button treats it as a single floor.
                if (options2Items.get(options1).size() != 0) {
                    tx2 = options2Items.get(options1).get(option2);
                    tv_choose_floor.setText("已选择" + tx1 + "～" + tx2);
                } else {
                    tv_choose_floor.setText("已选择" + tx1);
                }
                Log.i("TAG", "ChooseFloorTypeActivity onOptionsSelect()" + tx1 + "====");


            }
        })

                .setLinkage(true)
                .setLabels("   ～", "", "")
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        // Preselects first-column index 20 ("-1层") and index 17 within its second column ("3层"),
        // so the default shows -1层～3层.
        pvOptions.setSelectOptions(20, 17);
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Message 270 means the floor list was saved, and 271 carries failure text from addHouse.
        // Both 271 and 304 show their string obj as a toast.
        switch (msg.what) {
            case 270:
                // Broadcasts a ChooseHomeEvent with "100". After a 1000 ms delay it opens
                // ChooseFloorRoomActivity with the saved floorList field and the same houseId,
                // then closes this screen.
                EventBus.getDefault().post(new ChooseHomeEvent("100"));
                ToastUtil.show(ChooseFloorTypeActivity.this,"修改楼层成功");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ChooseFloorTypeActivity.this, ChooseFloorRoomActivity.class);
                        intent.putExtra("floorList",floorList);
                        intent.putExtra("houseTypeCode","2");
                        intent.putExtra("houseTypeName","房间设置");
                        intent.putExtra("houseId",getIntent().getExtras().get("houseId").toString());
                        intent.putExtra("houseCategory","2");
                        startActivity(intent);
                        finish();
                    }
                },1000);

                break;
            case 271:

                ToastUtil.show(ChooseFloorTypeActivity.this, (String) msg.obj);
                break;
            case 304:
                ToastUtil.show(ChooseFloorTypeActivity.this, (String) msg.obj);

                break;
        }
    }


}
