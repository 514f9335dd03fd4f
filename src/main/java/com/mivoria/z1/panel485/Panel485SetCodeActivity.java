/*
 * Lets the user choose a bus address code for a 485 relay panel, bind it, and continue to child
 * selection. initView reads the codes already in use from the "codeList" extra and preselects the
 * lowest free code from 1 to 16. Tapping the address opens a picker of the free codes. When the
 * checkbox is ticked, Start skips the bind; otherwise subsetExtend posts a bindAddress request.
 * The skip and a successful bind both reach message 169, which opens Choose485ChildActivity with
 * the code and a flag saying whether the bind was sent. Long-connection events can close the
 * screen or record discovered controllers.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 485面板设置地址码
 */

public class Panel485SetCodeActivity extends BaseActivity {
    /**
     * Keeps the controllers found in arrival order; duplicates are judged by YblEntity's equals.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>(); //设备
    private YblEntity nettyEntity; //设备
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private ImageView iv_bg;
    private Button nextConfig;
    private TextView setAddressTv;
    private CheckBox iv_select_unnor_reveal;
    private String bodyMap = "{}";//请求参数，默认为空
    /**
     * Set after the search-finished message or the first accepted controller; later light events
     * are then ignored.
     */
    private boolean isSearchEnd = false;
    private ArrayList<String> codeList;
    private String ziId;
    /**
     * Static, so the list is shared by every instance. setCode rebuilds it before each picker, and
     * the picker index points into it.
     */
    private static final List<String> options1Items = new ArrayList<>();


    public void onEventMainThread(EventBusEntity event) {
        String receiverMsg = event.getMsg();

        // 这里接收到长连接传过来的数据
        Log.e("nettyUtil", receiverMsg);
        // Any EventBusEntity becomes message 1008, which finishes this screen.
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    public void onEventMainThread(YblLightEvent event) {
        if (isSearchEnd) {
            return;
        }
        String receiverMsg = event.getMsg();

        // 这里接收到长连接传过来的数据
        Log.e("nettyUtil", receiverMsg + receiverMsg.length());
        // The literal "搜索完成" ends the search. Other messages are parsed as a controller only when
        // shorter than 188 characters.
        if (receiverMsg.equals("搜索完成")) {
            isSearchEnd = true;
        } else if (receiverMsg.length() < 188) {
            nettyEntity = JSON.parseObject(receiverMsg, YblEntity.class);
            if (mNettyEntities.contains(nettyEntity)) {
                ToastUtil.show(Panel485SetCodeActivity.this, "发现一个重复的控制器");
            }
            // Only controller types "01" and "1f" are kept. The duplicate toast is shown even for
            // types that are then discarded.
            if (nettyEntity.getYblType().equals("01") || nettyEntity.getYblType().equals("1f")) {
                mNettyEntities.add(nettyEntity);
            }
            Log.e("nettyUtil", mNettyEntities.size() + "");
            if (mNettyEntities.size() > 0) {
                isSearchEnd = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel485_setcode);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        codeList = getIntent().getStringArrayListExtra("codeList");
        // The "ziId" extra must be present, or toString throws; "codeList" must also be non-null
        // for the loop below.
        ziId = getIntent().getExtras().get("ziId").toString();
        iv_bg = (ImageView) findViewById(R.id.iv_bg);


        setAddressTv = (TextView) findViewById(R.id.tv_set_address);
        setAddressTv.setOnClickListener(this);
        iv_select_unnor_reveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        iv_select_unnor_reveal.setOnClickListener(this);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);

        // Replaces the listener set on the line above, so taps reach this NoDoubleClickListener
        // instead of onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Ticked means the address is already set on the device. No request is sent, and
                // the flow jumps straight to message 169.
                if (iv_select_unnor_reveal.isChecked()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = "已勾选";
                    callBackUiThread(msg);
                } else {
                    subsetExtend();
                }
            }
        });
        mTitleView = (TitleView) findViewById(R.id.title_light_learn);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("添加设备");
        iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_485));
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
        // Free codes are 1 to 16 minus those in codeList, compared as strings. For example, with
        // codeList ["1","2"] the first free code is "3". If all 16 are taken, get(0) throws.
        List<String> codes = new ArrayList<>();
        for (int i = 1; i < 17; i++) {
            if (!codeList.contains(String.valueOf(i))) {
                codes.add("" + i);
            }
        }
        setAddressTv.setText(codes.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_address:
                setCode(setAddressTv);
                break;
        }
    }

    private void setCode(final TextView textView) {
        // Rebuilt on each tap with the same rule as initView, so the picker offers exactly the
        // free codes.
        options1Items.clear();
        for (int i = 1; i < 17; i++) {
            if (!codeList.contains(String.valueOf(i))) {
                options1Items.add("" + i);
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                textView.setText(tx);
            }
        }).setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(android.os.Message msg) {
        switch (msg.what) {
            // 1008 comes from onEventMainThread(EventBusEntity); 164 and 170 are failures whose
            // obj is the message to toast.
            case 1008:
                finish();
                break;
            case 164:
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Panel485SetCodeActivity.this, (String) msg.obj);
                break;
            // 169 means the address is bound or the bind was skipped. The extras "ziId",
            // "deviceModel", "addressId", "code" and "deviceId" must all be present, or toString
            // throws.
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                Intent intent = new Intent(this, Choose485ChildActivity.class);
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("deviceType", "042");
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                intent.putExtra("largeClass", "5");
                intent.putExtra("isFirst", "1");
                intent.putExtra("deviceAddress", "1");
                intent.putExtra("plugType", "0");
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("code", getIntent().getExtras().get("code").toString());
                intent.putExtra("deviceId", getIntent().getExtras().get("deviceId").toString());
                // Tells the next screen whether this screen sent the bind: "false" when the
                // checkbox skipped it.
                if (iv_select_unnor_reveal.isChecked()) {
                    intent.putExtra("sendSetAddress", "false");
                } else {
                    intent.putExtra("sendSetAddress", "true");
                }
                intent.putExtra("addressNo", setAddressTv.getText().toString());
                startActivity(intent);
                break;

        }
    }

    /**
     * 485继电器面板扩展
     */
    private void subsetExtend() {
        // The dialog stays up until callBackUiThread handles 169 or 170.
        initLoadDialog();
        // 传地址
        String oper = "{\"addressNo\":\"" + setAddressTv.getText().toString() + "\"}";

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        map.put("deviceType", "042");
        map.put("ziId", ziId);
        map.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        map.put("method", "bindAddress");
        // Parameters go in the map with method "bindAddress"; the body carries the address number.
        netWorkUtil.requestPostByAsyBody("subset/extend?", map, oper, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Flag 1 goes on as message 169 to open child selection; any other flag, or a
                // failed request, becomes 170 with the server or error text.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = baseVersion5Entity.getMsg(); // 拓展子集成功
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg(); // 拓展子集失败
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message; // 拓展子集失败
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 实例化对象
     */
    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the previous reference.
        mLoadingDialog = new LoadingDialog(Panel485SetCodeActivity.this);
        mLoadingDialog.show();
    }
}
