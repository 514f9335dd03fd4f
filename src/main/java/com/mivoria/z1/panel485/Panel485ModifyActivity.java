/*
 * Shows a 485 switch panel's buttons and opens a type-editing screen for the child circuit behind
 * each one. The panel bean arrives as the "devicesBean" intent extra. initView reads the bean's
 * children and deviceCount, decides which of five button slots are visible, and writes child names
 * into them. A tap stores the child index in modifyPosition and opens ModifyTypeActivity with
 * request 1009. onActivityResult maps that index back to a slot and stores the returned name in
 * both the label and the bean, which back navigation then returns with result code 1002.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 485面板页面
 */
public class Panel485ModifyActivity extends BaseActivity {

    private TitleView mTitleView;
    private ImageView localControlIv;
    /**
     * Five button slots in the order rb_panel_1, rb_panel_2, rb_panel_3, rb_panel_31, rb_panel_4;
     * lightNames uses the same indexes, so the label of slot i is lightNames[i].
     */
    private RelativeLayout[] positionCheckBox = new RelativeLayout[5];//面板按钮
    private CompoundButton lastPositionCheckBox;
    private LoadingDialog mLoadingDialog;
    private LinearLayout sixPanelLl;
    private TextView tv_child_position;
    private LinearLayout ll_bg;
    private TextView panelPosition;
    private TextView[] lightNames = new TextView[5];// 按钮子选项Name
    /**
     * Filled in initView in slot order; entry i of positionIds and entry i of nameIds belong to
     * the same slot.
     */
    private List<Integer> positionIds = new ArrayList<>();
    private List<Integer> nameIds = new ArrayList<>();
    private TextView aiNameAndState;
    private String id;// 485面板的id
    private String ziId;// 485面板控制器的id
    private String allDate;
    /**
     * Indexed by child number, not slot number; toModifyType, subsetControl and onActivityResult
     * all index it with a child index.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> childrenBeans; //灯光子集合

    private List<String> condition = new ArrayList<>();
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String panelType;// 回路信息
    /**
     * Circuit count of the panel; it picks the hotel background, which slots are hidden and how
     * child indexes map to slots.
     */
    private int deviceCount = 1;

    public static Panel485ModifyActivity getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        Panel485ModifyActivity fragment = new Panel485ModifyActivity();
        fragment.devicesBean = devicesBean;
        return fragment;
    }

    public void onEventMainThread(YblPanelControlEvent event) {
        String receiverMsg = event.getMsg();
        // 这里接收到长连接传过来的数据
        Log.e("nettyUtil", receiverMsg + receiverMsg.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acyivity_panel_485_light_modify);
        initView();
        initListener();
    }

    private void initView() {

        // The extra must be present and hold the bean, and the bean's children list must be
        // non-null, or the following lines throw.
        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) getIntent().getSerializableExtra("devicesBean");
        childrenBeans = devicesBean.getChildren();
        this.id = devicesBean.getId();
        this.ziId = devicesBean.getZiId();
        this.panelType = String.valueOf(devicesBean.getDeviceCount());
        this.deviceCount = devicesBean.getDeviceCount();
        ll_bg = findViewById(R.id.ll_bg);
        panelPosition = findViewById(R.id.tv_panel_position);
        aiNameAndState = findViewById(R.id.tv_ai_state);
        localControlIv = findViewById(R.id.iv_local_control);
        sixPanelLl = findViewById(R.id.ll_six_panel);
        mTitleView = (TitleView) findViewById(R.id.title_music);
        mTitleView.setHead("修改开关面板类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntionGone();
        // Title back does the same as onBackPressed: it returns the bean, including any names
        // changed on this screen, with result code 1002.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                Intent intent = new Intent(Panel485ModifyActivity.this, Panel485Fragment.class);
                intent.putExtra("devicesBean", devicesBean);
                setResult(1002, intent);
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }
        });

        // Only counts 1 to 4 choose a background; any other count keeps the layout's own
        // background.
        if (AppIdUtil.isHotel()) {
            switch (deviceCount){
                case 1:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene);
                    break;
                case 2:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene2);
                    break;
                case 3:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene3);
                    break;
                case 4:
                    ll_bg.setBackgroundResource(R.drawable.pic_control_scene4_485);
                    break;
            }
        }

        positionIds.add(R.id.rb_panel_1);
        positionIds.add(R.id.rb_panel_2);
        positionIds.add(R.id.rb_panel_3);
        positionIds.add(R.id.rb_panel_31);
        positionIds.add(R.id.rb_panel_4);

        nameIds.add(R.id.tv_name1);
        nameIds.add(R.id.tv_name2);
        nameIds.add(R.id.tv_name3);
        nameIds.add(R.id.tv_name31);
        nameIds.add(R.id.tv_name4);
        for (int i = 0; i < positionIds.size(); i++) {

            // Keeps i inside the five-element slot arrays.
            if (i >= 5) {
                return;
            }

            lightNames[i] = (TextView) findViewById(nameIds.get(i));
            positionCheckBox[i] = (RelativeLayout) findViewById(positionIds.get(i));

            // Click ids map to child indexes. rb_panel_3 and rb_panel_31 both open child 2, and
            // rb_panel_4 opens child 3, matching the four-circuit layout where the third and
            // fourth children sit in slots 3 and 4.
            positionCheckBox[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.rb_panel_1:
                            toModifyType(0);
                            break;
                        case R.id.rb_panel_2:
                            toModifyType(1);
                            break;
                        case R.id.rb_panel_3:
                        case R.id.rb_panel_31:
                            toModifyType(2);
                            break;
                        case R.id.rb_panel_4:
                            toModifyType(3);
                            break;

                    }
                }
            });
        }
        // With 1 circuit only slot 0 stays visible in the main row; with 2, slots 0 and 1; with 3,
        // slots 0 to 2. With 4, slot 2 is hidden and the six-panel row is shown. Other counts hide
        // nothing.
        switch (deviceCount){
            case 1:
                sixPanelLl.setVisibility(View.GONE);
                positionCheckBox[1].setVisibility(View.GONE);
                positionCheckBox[2].setVisibility(View.GONE);
                break;
            case 2:
                sixPanelLl.setVisibility(View.GONE);
                positionCheckBox[2].setVisibility(View.GONE);
                break;
            case 3:
                sixPanelLl.setVisibility(View.GONE);
                break;
            case 4:
                sixPanelLl.setVisibility(View.VISIBLE);
                positionCheckBox[2].setVisibility(View.GONE);
                break;
        }

        // Child i goes to slot i, except with four circuits. For children 0 to 3 the slots are
        // then 0, 1, 3 and 4, which leaves the hidden slot 2 empty. Without that remap, more than
        // five children would overflow lightNames.
        for(int i = 0 ; i < childrenBeans.size() ; i++){
            if(deviceCount == 4){
                if(i == 3){
                    setItemName(i , 4);
                }else if(i == 2){
                    setItemName(i , 3);
                }else {
                    setItemName(i , i);
                }
            }else {
                setItemName(i , i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Panel485Fragment.class);
        intent.putExtra("devicesBean", devicesBean);
        setResult(1002, intent);
        finish();
    }

    /**
     * key is the child index and position the slot index; the slot's label gets the child's name
     * and is enabled.
     */
    private void setItemName(int key, int position) {
        lightNames[position].setText(childrenBeans.get(key).getName());
        lightNames[position].setEnabled(true);
    }

    /**
     * Child index of the last tapped button. It survives the ModifyTypeActivity round trip so
     * onActivityResult knows which child to rename.
     */
    private int modifyPosition = 0;

    private void toModifyType(int position) {
        // position is a child index (0 to 3), so childrenBeans must hold at least position + 1
        // entries.
        modifyPosition = position;
        Intent intent = new Intent(Panel485ModifyActivity.this, ModifyTypeActivity.class);
        intent.putExtra("lightType", childrenBeans.get(modifyPosition).getSubType());
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "008");
        intent.putExtra("deviceModel", childrenBeans.get(modifyPosition).getDeviceModel());
        intent.putExtra("addressId", "1");
        intent.putExtra("deviceId", childrenBeans.get(modifyPosition).getId());
        // getDeviceName must not be null. An empty name falls back to the generic label "灯光".
        if(devicesBean.getDeviceName().isEmpty()){
            intent.putExtra("deviceName", "灯光");
        }else {
            intent.putExtra("deviceName", devicesBean.getDeviceName());
        }

        // Request code 1009 is matched in onActivityResult to apply the returned name.
        startActivityForResult(intent, 1009);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);// 解除注册
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void callBackUiThread(android.os.Message msg) {
        // 23 and 24 come from subsetDelete; 236 carries a "1" or other string for the
        // local-control icon.
        switch (msg.what) {
            case 23: // 删除设备成功
                ToastUtil.show(Panel485ModifyActivity.this, "删除成功");
                // Finishing 2000 ms later leaves the success toast on screen before the activity
                // closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case 24: // 删除设备失败
                ToastUtil.show(Panel485ModifyActivity.this, (String) msg.obj);
                break;
            case 236:// 更新面板按钮状态
                String panelData = (String) msg.obj;
                // Only the exact string "1" shows the local-control icon; any other value hides
                // it.
                if (panelData.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
        }
    }


    // 子集控制
    private void subsetControl(int scenekey) {
        // Toggles one child on or off. The index is a child index and must be within
        // childrenBeans.
        String oper;// 指令 开 power 关 poweroff

        // The local flag is flipped before the request is sent and is not restored if the request
        // fails. An open flag of "1" becomes "0" with "poweroff"; anything else becomes "1" with
        // "power".
        if(childrenBeans.get(scenekey).getLastInfo() != null){
            if (childrenBeans.get(scenekey).getLastInfo().getOpenFlag().equals("1")) {
                childrenBeans.get(scenekey).getLastInfo().setOpenFlag("0");
                oper = "poweroff";
            } else {
                childrenBeans.get(scenekey).getLastInfo().setOpenFlag("1");
                oper = "power";
            }
        }else {
            // A child with no last state counts as off, so it is given an open flag of "1" and
            // sent "power".
            AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean bean = new AllDeviceEntity.DataBean.DeviceBean.ChildrenBean.LastInfoBean();
            bean.setOpenFlag("1");
            childrenBeans.get(scenekey).setLastInfo(bean);
            oper = "power";
        }
        ShakeUtil.setShake(Panel485ModifyActivity.this);//设置手机震动
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", childrenBeans.get(scenekey).getId());
        map.put("deviceModel", childrenBeans.get(scenekey).getDeviceModel());
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        map.put("oper", oper);
        // The parameters travel in the map and the body is an empty JSON object.
        netWorkUtil.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Only a failing flag is reported, as message 170; a success shows nothing.
                if (1 != simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = simpleEntty.getMsg(); // 子集控制失败
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message; // 子集控制失败
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Deletes the panel itself, using the panel id and model rather than a child's. A flag of 1
     * maps to message 23 and anything else to 24.
     */
    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", id);
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(23);
                    msg.obj = simpleEntty; // 删除设备成功
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(24);
                    msg.obj = simpleEntty.getMsg(); // 删除设备失败
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(24);
                msg.obj = message; // 删除设备失败
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                // Result 1002 carries an address id under "data". It is stored on the bean and
                // shown through its looked-up address name.
                if (data != null) {
                    if (data.getExtras().get("data") != null) {
                        devicesBean.setAddressId((String) data.getExtras().get("data"));
                        panelPosition.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                    }
                }
                break;
            case 1009:
                if (data != null) {
                    if (data.getExtras().get("deviceName") != null) {
                        String deviceName = data.getExtras().get("deviceName").toString();
                        // Turns the child index back into a slot, the inverse of initView's
                        // mapping. With four circuits, child 2 goes to slot 3 and child 3 to slot
                        // 4; otherwise the slot equals the child index.
                        int slot = (deviceCount == 4 && modifyPosition >= 2) ? modifyPosition + 1 : modifyPosition;
                        lightNames[slot].setText(deviceName);
                        // Writing into the bean as well means the back result carries the new
                        // name.
                        devicesBean.getChildren().get(modifyPosition).setName(deviceName);
                    }
                }
                break;
        }
    }

    /**
     * 实例化对象
     */
    private void initLoadDialog() {
        // Each call creates and shows a new dialog and replaces the previous reference.
        mLoadingDialog = new LoadingDialog(Panel485ModifyActivity.this);
        mLoadingDialog.show();
    }


    private void initListener() {
    }

    /**
     * Forwards handler messages to callBackUiThread through a weak reference, so a queued message
     * does not keep the activity alive.
     */
    private static class UIHandle extends Handler {
        WeakReference<Panel485ModifyActivity> weakReference;

        public UIHandle(Panel485ModifyActivity activity) {
            weakReference = new WeakReference<Panel485ModifyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }
}
