/*
 * Shows the settings screen for one scene-trigger device of type "041": its name, its room, up to
 * six key-binding rows (only the first two are visible), and a delete button. The device comes
 * from devicesBean, which getInstance sets directly and also stores as JSON in the arguments so
 * onCreate can rebuild it; initView then copies its fields into id, ziId, deviceModel and
 * deviceAddress. Each time the screen resumes it asks the server for the key bindings. Query,
 * delete and rename results all arrive as Message codes in callBackUiThread, which updates the
 * views and the modelId fields. Tapping a key row opens PanelModelSelectActivity with that key's
 * number and bound modelId, and the room row opens ModifyRoomActivity, whose result comes back
 * through onActivityResult.
 */
package com.mivoria.z1.ybl.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.StudyValueEntity;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.panel.PanelModelSelectActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick method serves every key row, the room and name
 * rows, and the delete button.
 */
public class SituationalTriggerFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout congigOneRl, congigTwoRl, congigThreeRl, congigFourRl, congigFiveRl, congigSixRl,panelPostionRl,panelNameRl;
    private TextView congigOneTv, congigTwoTv, congigThreeTv, congigFourTv, congigFiveTv, congigSixTv, panelName,panelPostion,panelNameM;

    private View fragView;

    private UIHandle mHandler;
    private TitleView mTitleView;
    /**
     * modelId1 to modelId6 start empty and hold the model bound to each key after a successful
     * query. A key that is unbound or not yet queried sends an empty modelId extra. response keeps
     * the last raw query body.
     */
    private String id, ziId, panelType, response, modelId1 = "", modelId2 = "", modelId3 = "", modelId4 = "", modelId5 = "", modelId6 = "";
    private TextView tv_config_one, tv_config_two, deleteTv, tv_panel_name_bottom;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String deviceModel = "";
    private String deviceAddress;
    private ImageView panelImage;
    /**
     * Holds 2 until initView replaces it with the device's own count. panelType is the same count
     * as a string.
     */
    private int deviceCount = 2;

    /**
     * The field is set directly for immediate use and also serialized into the arguments, because
     * a fragment the system recreates comes back through the no-arg constructor with devicesBean
     * null.
     */
    public static SituationalTriggerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        SituationalTriggerFragment fragment = new SituationalTriggerFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the arguments only when the field is empty, which is the recreation case. A
        // fragment from getInstance keeps the object it was given.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration is undone in onDestroy. The greenrobot EventBus 2 API rejects a subscriber
        // that has no onEvent method, so the empty onEventMainThread below is what lets this call
        // succeed.
        EventBus.getDefault().register(this);
        // The handler is built here, before any view or network work, because every network
        // callback obtains its Message from it.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_ybl_panel_three, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume, not just once, means returning from PanelModelSelectActivity
        // shows the key names just chosen.
        queryStudyValue();
    }

    private void initListener() {
        congigOneRl.setOnClickListener(this);
        congigTwoRl.setOnClickListener(this);
        congigThreeRl.setOnClickListener(this);
        congigFourRl.setOnClickListener(this);
        congigFiveRl.setOnClickListener(this);
        congigSixRl.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        panelPostionRl.setOnClickListener(this);
        panelNameRl.setOnClickListener(this);
    }

    /**
     * Needs devicesBean to be non-null. Device fields are copied out before the views are looked
     * up, and both sets are used by the rest of this method.
     */
    private void initView(View fragView) {
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        deviceModel = devicesBean.getDeviceModel();
        deviceAddress = devicesBean.getAddressId();
        congigOneRl = fragView.findViewById(R.id.rl_config_one);
        congigTwoRl = fragView.findViewById(R.id.rl_config_two);
        congigThreeRl = fragView.findViewById(R.id.rl_config_three);
        congigFourRl = fragView.findViewById(R.id.rl_config_four);
        congigFiveRl = fragView.findViewById(R.id.rl_config_five);
        congigSixRl = fragView.findViewById(R.id.rl_config_six);
        panelPostionRl=fragView.findViewById(R.id.rl_panel_position);
        panelNameRl=fragView.findViewById(R.id.rl_panel_name);
        congigOneTv = fragView.findViewById(R.id.tv_config_one_position);
        congigTwoTv = fragView.findViewById(R.id.tv_config_two_position);
        congigThreeTv = fragView.findViewById(R.id.tv_config_three_position);
        congigFourTv = fragView.findViewById(R.id.tv_config_four_position);
        congigFiveTv = fragView.findViewById(R.id.tv_config_five_position);
        congigSixTv = fragView.findViewById(R.id.tv_config_six_position);
        tv_config_one = fragView.findViewById(R.id.tv_config_one);
        tv_config_two = fragView.findViewById(R.id.tv_config_two);
        tv_panel_name_bottom = fragView.findViewById(R.id.tv_panel_name_bottom);
        panelImage = fragView.findViewById(R.id.iv_panel_image);
        panelName = fragView.findViewById(R.id.iv_panel_name);
        panelNameM = fragView.findViewById(R.id.tv_panel_name);
        deleteTv = fragView.findViewById(R.id.btn_exit);
        panelPostion = fragView.findViewById(R.id.tv_panel_position);


        mTitleView = fragView.findViewById(R.id.title_panel_three);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });
        // Only the first two rows get fixed captions and stay visible. Rows three to six are
        // hidden below but still get click listeners and are still filled by the key query.
        tv_config_one.setText("上电配置：");
        tv_config_two.setText("断电配置：");
        panelPostionRl.setVisibility(View.VISIBLE);
        panelPostion.setText(AddressNameUtil.getAddressName(deviceAddress));
        panelImage.setImageResource(R.drawable.pic_multifunctional);
        deleteTv.setVisibility(View.VISIBLE);
        tv_panel_name_bottom.setVisibility(View.GONE);
        congigThreeRl.setVisibility(View.GONE);
        congigFourRl.setVisibility(View.GONE);
        congigFiveRl.setVisibility(View.GONE);
        congigSixRl.setVisibility(View.GONE);

        // A null device name falls back to the fixed default label, shown in the title and in both
        // name views.
        if (devicesBean.getDeviceName() != null) {
            mTitleView.setHead(devicesBean.getDeviceName());
            panelNameM.setText(devicesBean.getDeviceName());
            panelName.setText(devicesBean.getDeviceName());
        } else {
            mTitleView.setHead("情景触发器");
            panelName.setText("情景触发器");
            panelNameM.setText("情景触发器");
        }
    }

    @Override
    public void onClick(View v) {
        // The extras shared by all key rows are set before the switch. In the delete, room and
        // name branches this intent is built but never started.
        Intent intent = new Intent(getContext(), PanelModelSelectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("ziId", ziId);
        intent.putExtra("deviceType", "041");//场景触发器类型041
        switch (v.getId()) {
            case R.id.rl_config_one:
                // Example: tapping row one sends configKey "1", the text currently in congigOneTv
                // as keyName, and modelId1, which is "" if the query found no key1.
                intent.putExtra("configKey", "1");
                intent.putExtra("keyName", congigOneTv.getText().toString());
                intent.putExtra("modelId", modelId1);
                startActivity(intent);
                break;
            case R.id.rl_config_two:
                intent.putExtra("configKey", "2");
                intent.putExtra("keyName", congigTwoTv.getText().toString());
                intent.putExtra("modelId", modelId2);
                startActivity(intent);
                break;
            case R.id.rl_config_three:
                intent.putExtra("configKey", "3");
                intent.putExtra("keyName", congigThreeTv.getText().toString());
                intent.putExtra("modelId", modelId3);
                startActivity(intent);
                break;
            case R.id.rl_config_four:
                intent.putExtra("configKey", "4");
                intent.putExtra("keyName", congigFourTv.getText().toString());
                intent.putExtra("modelId", modelId4);
                startActivity(intent);
                break;
            case R.id.rl_config_five:
                intent.putExtra("configKey", "5");
                intent.putExtra("keyName", congigFiveTv.getText().toString());
                intent.putExtra("modelId", modelId5);
                startActivity(intent);
                break;
            case R.id.rl_config_six:
                intent.putExtra("configKey", "6");
                intent.putExtra("keyName", congigSixTv.getText().toString());
                intent.putExtra("modelId", modelId6);
                startActivity(intent);
                break;
            case R.id.btn_exit://删除设备数据
                //添加提示、
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                subsetDelete();
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.sure_delete_device);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // Back cannot dismiss the dialog, so the user has to pick one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_panel_position:
                // Unlike the other requests, deviceModel is sent as the fixed "0" here. Request
                // code 1009 is the branch onActivityResult handles for this screen.
                Intent intent2 = new Intent(getContext(), ModifyRoomActivity.class);
                intent2.putExtra("ziId", ziId);
                intent2.putExtra("deviceType", "041");
                intent2.putExtra("deviceModel", "0");
                intent2.putExtra("addressId", deviceAddress);
                intent2.putExtra("deviceId", id);
                startActivityForResult(intent2, 1009);
                break;
            case R.id.rl_panel_name:
                subsetModifyName();
                break;

        }
    }

    /**
     * Opens a rename dialog filled with the current title text and limited to 12 ems. Input that
     * is empty or only spaces is ignored; any other input is sent as typed, without trimming.
     */
    private void subsetModifyName() {
        ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                switch (position) {
                    case 1:
                        if (TextUtils.isEmpty(positioName.trim())) {
                            return;
                        }
                        subsetModify(positioName);
                        break;
                }
            }
        });
        dialog.setMaxEms(12);
        dialog.setOldName(mTitleView.getHead());
        dialog.setContent("修改设备名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the rename with the device's own id, model and type plus the gateway id. The name is
     * added only when non-empty, which subsetModifyName already guarantees.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName))
            map.put("name", deviceName);
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The new name must be stored before code 313 is handled, because case 313
                    // reads it back from devicesBean rather than from the message.
                    devicesBean.setDeviceName(deviceName);
                    // The handler only supplies a pooled Message here. The message is passed
                    // straight to callBackUiThread rather than sent through mHandler, and the same
                    // pattern is used in every request below.
                    Message message = mHandler.obtainMessage(313);
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(314);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(314);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }


    /**
     * Holds the fragment through a WeakReference so a queued message does not keep it alive, and
     * forwards each message to callBackUiThread.
     */
    private static class UIHandle extends Handler {

        WeakReference<SituationalTriggerFragment> weakReference;

        public UIHandle(SituationalTriggerFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Single dispatcher for network results, keyed by msg.what: 31/32 key query, 23/24 delete,
     * 313/314 rename. Any other code falls through with no effect.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // key query succeeded
            case 31:
                // msg.obj is the raw response body, which is parsed again here to read the "obj"
                // object. For each key1 to key6, a present non-null entry sets that row's text and
                // modelId, and an absent or null entry clears both so stale values from an earlier
                // query disappear. Example: {"obj":{"key1":{"name":"A","modelId":"7"}}} shows A in
                // row one, sets modelId1 to "7", and clears rows two to six.
                response = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("obj");
                    if (!jsonObject.isNull("key1")) {
                        congigOneTv.setText(jsonObject.getJSONObject("key1").getString("name"));
                        modelId1 = jsonObject.getJSONObject("key1").getString("modelId");
                    } else {
                        congigOneTv.setText("");
                        modelId1 = "";
                    }
                    if (!jsonObject.isNull("key2")) {
                        congigTwoTv.setText(jsonObject.getJSONObject("key2").getString("name"));
                        modelId2 = jsonObject.getJSONObject("key2").getString("modelId");
                    } else {
                        congigTwoTv.setText("");
                        modelId2 = "";
                    }
                    if (!jsonObject.isNull("key3")) {
                        congigThreeTv.setText(jsonObject.getJSONObject("key3").getString("name"));
                        modelId3 = jsonObject.getJSONObject("key3").getString("modelId");
                    } else {
                        congigThreeTv.setText("");
                        modelId3 = "";
                    }
                    if (!jsonObject.isNull("key4")) {
                        congigFourTv.setText(jsonObject.getJSONObject("key4").getString("name"));
                        modelId4 = jsonObject.getJSONObject("key4").getString("modelId");
                    } else {
                        congigFourTv.setText("");
                        modelId4 = "";
                    }
                    if (!jsonObject.isNull("key5")) {
                        congigFiveTv.setText(jsonObject.getJSONObject("key5").getString("name"));
                        modelId5 = jsonObject.getJSONObject("key5").getString("modelId");
                    } else {
                        congigFiveTv.setText("");
                        modelId5 = "";
                    }
                    if (!jsonObject.isNull("key6")) {
                        congigSixTv.setText(jsonObject.getJSONObject("key6").getString("name"));
                        modelId6 = jsonObject.getJSONObject("key6").getString("modelId");
                    } else {
                        congigSixTv.setText("");
                        modelId6 = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("queryStudyValue", "TvA1Fragment callBackUiThread()" + e.getMessage());
                }
                break;
            // key query failed
            case 32:
                // A failed or rejected query changes nothing, so the rows keep whatever the last
                // successful query showed.
                break;

            // delete succeeded
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000);
                break;
            // delete failed
            case 24:
                // msg.obj is either the server's msg field or the network failure text.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            // rename succeeded
            case 313:
                // The name is read from devicesBean, which subsetModify updated before sending
                // code 313.
                mTitleView.setHead(devicesBean.getDeviceName());
                panelNameM.setText(devicesBean.getDeviceName());
                panelName.setText(devicesBean.getDeviceName());
                break;
            // rename failed
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }

    //修改房间
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1002 takes the new address from the "data" extra. Code 1009, the code used to start
        // ModifyRoomActivity, goes ahead only when a "devicePosition" extra is present, then takes
        // both the stored address and the label from "addressId".
        switch (requestCode) {
            case 1002:
                if (data != null && data.getExtras().get("data") != null) {
                    deviceAddress = (String) data.getExtras().get("data");
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                }
                break;
            case 1009:
                if (data != null && data.getExtras().get("devicePosition") != null) {
                    // Example: a result with devicePosition set and addressId "12" sets
                    // deviceAddress to "12" and shows AddressNameUtil.getAddressName("12") in the
                    // room row.
                    deviceAddress = data.getExtras().get("addressId").toString();
                    panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("addressId")));
                }
        }
    }

    /**
     * Sends a form post with the fixed type "041", the gateway id and the device id. Flag 1 passes
     * the whole body on as code 31, where it is parsed again. Any other flag, or a network
     * failure, produces code 32 with a message string.
     */
    private void queryStudyValue() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceType", "041");
        map.put("ziId", ziId);//消息网关id
        map.put("deviceId", id);//设备id
        util.requestPostByAsynew("zidevice/queryControlKey?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryStudyValue", "onSuccess: " + respone);
                StudyValueEntity entity = JSON.parseObject(respone, StudyValueEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(31);
                    message.obj = respone;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(32);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(32);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Asks the server to delete this device. Flag 1 becomes code 23, which shows a toast and then
     * finishes after a delay. Any other flag passes the server msg as code 24, and a network
     * failure passes its text as code 24.
     */
    private void subsetDelete() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);// 设备ID
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "041");
        map.put("ziId", ziId);//消息网关id
        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message message = mHandler.obtainMessage(23);
                    message.obj = entty;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(24);
                    message.obj = entty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = mHandler.obtainMessage(24);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Empty on purpose. It is the subscriber method that lets the EventBus registration in
     * onCreate succeed, and it takes no action on the event.
     */
    public void onEventMainThread(YblPanelControlEvent event) {
    }
}
