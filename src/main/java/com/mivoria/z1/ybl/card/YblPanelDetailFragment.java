/*
 * Shows one card-style panel device and lets the user set what each of its key slots does, move it
 * to another room, or delete it. The device bean comes from getInstance or is restored from
 * arguments in onCreate. initView copies its id, model, key count and address into fields and uses
 * the count to pick which of up to six key rows stay visible. Each onResume queries the server for
 * the slots' names and model ids and stores them in modelId1 to modelId6, which onClick later
 * passes to the model-select screen. Network callbacks wrap each outcome in a Message with a
 * numeric code and hand it straight to callBackUiThread, which updates the views or finishes.
 */
package com.mivoria.z1.ybl.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity5.Key5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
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
 * Acts as its own click listener, so one onClick switch on view id serves all eight views
 * registered in initListener.
 */
public class YblPanelDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate and used only as a source of Message objects through obtainMessage in
     * the two network callbacks.
     */
    private UIHandle mHandler;
    private View fragView;

    private RelativeLayout congigOneRl;
    private RelativeLayout congigTwoRl;
    private RelativeLayout congigThreeRl;
    private RelativeLayout congigFourRl;
    private RelativeLayout congigFiveRl;
    private RelativeLayout congigSixRl;
    private RelativeLayout panelPostionRl;
    private TitleView mTitleView;

    private TextView tv_config_one;
    private TextView tv_config_two;
    private TextView tv_panel_name_bottom;

    private ImageView panelImage;
    private TextView panelName;
    private TextView panelPostion;
    private TextView deleteTv;
    private TextView congigOneTv;
    private TextView congigTwoTv;
    private TextView congigThreeTv;
    private TextView congigFourTv;
    private TextView congigFiveTv;
    private TextView congigSixTv;

    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private String id;//设备id
    /**
     * Copied from the bean in initView and sent in the key query, the delete request and both
     * outgoing intents.
     */
    private String ziId;
    /**
     * Holds the key count as a string so the switch in initView can match "1", "2", "3", "4" and
     * "6". Any other count, for example 5, matches no case and leaves all six rows and the
     * layout's default image.
     */
    private String panelType;
    /**
     * There is one model id per key row. Each starts empty, is rewritten by every successful key
     * query (the slot's modelId, or "" when the slot is null) and is sent as the modelId extra
     * when that row is tapped.
     */
    private String modelId1 = "";
    private String modelId2 = "";
    private String modelId3 = "";
    private String modelId4 = "";
    private String modelId5 = "";
    private String modelId6 = "";
    private String deviceAddress;
    /**
     * Holds the raw body of the last successful key query, stored only by case 31 of
     * callBackUiThread.
     */
    private String response;
    private String deviceModel = "";
    /**
     * The default is replaced from the bean in initView, so it only holds before the view is
     * created.
     */
    private int deviceCount = 2;


    /**
     * devicesBean is set on the field and kept as JSON in the arguments, from which onCreate
     * restores it after the system rebuilds the fragment. initView reads it unchecked, so the
     * fragment must be built here with a non-null bean before its view is created.
     */
    public static YblPanelDetailFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        YblPanelDetailFragment fragment = new YblPanelDetailFragment();
        fragment.devicesBean = devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only getInstance sets the field directly, so after the system recreates the fragment it
        // is null and the bean is parsed back from the JSON argument.
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Paired with unregister in onDestroy, so the fragment stays subscribed for its whole
        // lifetime, including while stopped.
        EventBus.getDefault().register(this);
        // UIHandle holds this fragment only weakly.
        mHandler = new UIHandle(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container, so the root is not attached here. The fragment manager
        // adds the returned view.
        fragView = View.inflate(getActivity(), R.layout.activity_ybl_panel_three, null);
        // initView must run first because it assigns the row and button fields that initListener
        // registers on.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume refreshes the row names and model ids after the user comes back
        // from PanelModelSelectActivity.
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
    }

    private void initView(View view) {
        // These values are copied out of the bean so onClick, subsetDelete and the layout switch
        // can read plain fields. queryStudyValue still reads the id and model from the bean.
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        panelType = String.valueOf(devicesBean.getDeviceCount());
        deviceCount = devicesBean.getDeviceCount();
        // deviceModel only picks the image variant for four- and six-key panels below. It is also
        // forwarded in the config intent and the delete request.
        deviceModel = devicesBean.getDeviceModel();
        deviceAddress = devicesBean.getAddressId();

        congigOneRl = (RelativeLayout) view.findViewById(R.id.rl_config_one);
        congigTwoRl = (RelativeLayout) view.findViewById(R.id.rl_config_two);
        congigThreeRl = (RelativeLayout) view.findViewById(R.id.rl_config_three);
        congigFourRl = (RelativeLayout) view.findViewById(R.id.rl_config_four);
        congigFiveRl = (RelativeLayout) view.findViewById(R.id.rl_config_five);
        congigSixRl = (RelativeLayout) view.findViewById(R.id.rl_config_six);
        panelPostionRl = (RelativeLayout) view.findViewById(R.id.rl_panel_position);

        congigOneTv = (TextView) view.findViewById(R.id.tv_config_one_position);
        congigTwoTv = (TextView) view.findViewById(R.id.tv_config_two_position);
        congigThreeTv = (TextView) view.findViewById(R.id.tv_config_three_position);
        congigFourTv = (TextView) view.findViewById(R.id.tv_config_four_position);
        congigFiveTv = (TextView) view.findViewById(R.id.tv_config_five_position);
        congigSixTv = (TextView) view.findViewById(R.id.tv_config_six_position);

        tv_config_one = (TextView) view.findViewById(R.id.tv_config_one);
        tv_config_two = (TextView) view.findViewById(R.id.tv_config_two);

        tv_panel_name_bottom = (TextView) view.findViewById(R.id.tv_panel_name_bottom);

        panelImage = (ImageView) view.findViewById(R.id.iv_panel_image);
        panelName = (TextView) view.findViewById(R.id.iv_panel_name);
        deleteTv = (TextView) view.findViewById(R.id.btn_exit);
        panelPostion = (TextView) view.findViewById(R.id.tv_panel_position);

        mTitleView = (TitleView) view.findViewById(R.id.title_panel_three);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHead("插卡面板");
        // Only back has behaviour. The two function callbacks are left empty, so title buttons
        // other than back do nothing.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                // Back finishes the whole host activity rather than popping this fragment.
                YblPanelDetailFragment.this.getActivity().finish();
            }

            @Override
            public void onFunctionText() {
            }
        });

        // The first two rows are relabelled as the card-insert and card-remove configs. The other
        // four rows keep their layout labels.
        tv_config_one.setText("插卡配置：");
        tv_config_two.setText("拔卡配置：");
        panelPostion.setText(AddressNameUtil.getAddressName(deviceAddress));

        // Example: a count of 3 shows the three-key image and hides rows four to six. A count of 2
        // keeps rows one and two, shows the delete button, hides the bottom name and sets no
        // image. A count of 1 keeps only row one.
        switch (panelType) {
            case "1":
                panelImage.setImageResource(R.drawable.pic_scene_one);
                panelName.setText(R.string.panel_one_big);
                congigTwoRl.setVisibility(View.GONE);
                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "2":
                panelName.setText("插卡面板");
                deleteTv.setVisibility(View.VISIBLE);
                tv_panel_name_bottom.setVisibility(View.GONE);

                congigThreeRl.setVisibility(View.GONE);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "3":
                panelImage.setImageResource(R.drawable.pic_scene_three);
                panelName.setText(R.string.panel_three_big);
                congigFourRl.setVisibility(View.GONE);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "4":
                // Models "0", "1" and "2" choose among three images. Any other model leaves the
                // layout's default image but still sets the name and hides rows five and six.
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.pic_scene_four);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_four);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_four);
                        break;
                    default:
                        break;
                }
                panelName.setText(R.string.panel_four_big);
                congigFiveRl.setVisibility(View.GONE);
                congigSixRl.setVisibility(View.GONE);
                break;
            case "6":
                switch (deviceModel) {
                    case "0":
                        panelImage.setImageResource(R.drawable.pic_scene_six);
                        break;
                    case "1":
                        panelImage.setImageResource(R.drawable.pic_t3_scene_six);
                        break;
                    case "2":
                        panelImage.setImageResource(R.drawable.pic_t5_scene_six);
                        break;
                    default:
                        break;
                }
                panelName.setText(R.string.panel_six_big);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Built before the switch with the extras shared by all six config rows. The position and
        // delete cases ignore it.
        Intent intent = new Intent(getContext(), PanelModelSelectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deviceModel", deviceModel);
        intent.putExtra("ziId", ziId);
        // This fixed device type string is also sent in the key query, the delete request and the
        // room intent.
        intent.putExtra("deviceType", "030");
        switch (view.getId()) {
            case R.id.rl_panel_position:
                Intent roomIntent = new Intent(getContext(), ModifyRoomActivity.class);
                roomIntent.putExtra("ziId", ziId);
                roomIntent.putExtra("deviceType", "030");
                roomIntent.putExtra("deviceModel", "0");
                roomIntent.putExtra("addressId", deviceAddress);
                roomIntent.putExtra("deviceId", id);
                // Request code 1009 is the one handled in onActivityResult, which reads the new
                // addressId back.
                startActivityForResult(roomIntent, 1009);
                break;
            case R.id.rl_config_one:
                // configKey is the 1-based slot number. keyName is the row's current text, empty
                // when the slot is unconfigured. modelId comes from the last key query, or "" if
                // none has succeeded yet.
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
            case R.id.btn_exit:
                // Only a callback value of 1 starts the delete request. Any other value returns
                // without contacting the server.
                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int num) {
                        if (num == 1) {
                            subsetDelete();
                        }
                    }
                });
                dialog.setContent(R.string.sure_delete_device);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Messages come from mHandler.obtainMessage but are passed straight here rather than sent, so
     * the handler's handleMessage never runs for them. Only 23 (delete done), 24 (delete failed)
     * and 31 (keys loaded) act. 32 carries an error text that is ignored.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 23:
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(2000L);
                break;
            case 24:
                // msg.obj is either the server's msg from a flag other than 1 or the onFail text,
                // shown as is. String.valueOf turns null into the text "null".
                ToastUtil.show(getContext(), String.valueOf(msg.obj));
                break;
            case 31:
                response = (String) msg.obj;
                JSONObject jsonObject;
                try {
                    // The expected shape is {"flag":1,"obj":{"key1":{"name":..,"modelId":..},..}}.
                    // Example: obj {"key1":{"name":"Read","modelId":"m7"},"key2":null} sets row
                    // one to "Read" and modelId1 to "m7", and clears rows two to six. If "obj" is
                    // missing or not an object, the JSONException is caught below and every row
                    // keeps its old values.
                    jsonObject = new JSONObject(response).getJSONObject("obj");


                    // isNull is true both for a missing key and for JSON null, so an absent slot
                    // clears its text and model id. Hidden rows are updated the same way.
                    if (!jsonObject.isNull("key1")) {
                        congigOneTv.setText(jsonObject.getJSONObject("key1").getString("name"));
                        // getString throws if a present slot lacks name or modelId. Rows already
                        // processed keep their new values, and this row and all later rows keep
                        // their old ones.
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
                    // A parse failure is only logged. No toast is shown and the rows stay as they
                    // were.
                    Log.i("queryStudyValue", "TvA1Fragment callBackUiThread()" + e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent carrying the expected extras updates
        // the position. Case 1002 reads the address from "data". Case 1009 needs "devicePosition"
        // to be present but takes the address from "addressId".
        switch (requestCode) {
            case 1002:
                if (data != null) {
                    if (data.getExtras().get("data") != null) {
                        deviceAddress = (String) data.getExtras().get("data");
                        panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("data")));
                    }
                }
                break;
            case 1009:
                if (data != null) {//设备移位
                    if (data.getExtras().get("devicePosition") != null) {
                        // Updating the field means the next room-picker launch and the shown
                        // position both use the new address.
                        deviceAddress = data.getExtras().get("addressId").toString();
                        panelPostion.setText(AddressNameUtil.getAddressName((String) data.getExtras().get("addressId")));
                    }
                }
        }
    }

    /**
     * Reads the id and model from devicesBean rather than the copied fields. ziId and the fixed
     * type complete the query parameters.
     */
    private void queryStudyValue() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", "030");
        map.put("ziId", ziId);
        // A flag of 1 passes the raw body on as code 31. Any other flag passes the server msg as
        // code 32, and onFail passes its text as 32. callBackUiThread has no case for 32, so
        // failures leave the rows unchanged with no message shown.
        util.requestGetByAsy("subset/getControlKeys?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetControlKeys", "onSuccess()" + respone);
                // The body is parsed twice: here into Key5Entity only to read flag and msg, and
                // again as a JSONObject in callBackUiThread to fill the rows.
                Key5Entity entty = JSON.parseObject(respone, Key5Entity.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(31);
                    // callBackUiThread parses the raw JSON text
                    msg.obj = respone;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(32);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                Message msg = mHandler.obtainMessage(32);
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });
    }

    private void subsetDelete() {
        NetWorkUtil util = NetWorkUtil.instans();
        // The identifying values travel in the parameter map, while the request body is the
        // literal empty object "{}".
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", id);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "030");
        map.put("ziId", ziId);
        util.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 becomes code 23 (toast, then delayFinish with 2000 ms). Any other
                // flag becomes 24 carrying the server msg, and onFail becomes 24 carrying its
                // failure text. Both 24 cases end in a toast.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(23);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(24);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * greenrobot EventBus finds this subscriber by its onEventMainThread name and calls it on the
     * main thread for each posted YblPanelControlEvent. The body is empty, so such events change
     * nothing here.
     */
    public void onEventMainThread(YblPanelControlEvent event) {


    }


    /**
     * 防止mHandler内存泄漏
     */

    private static class UIHandle extends Handler {
        WeakReference<YblPanelDetailFragment> weakReference;

        public UIHandle(YblPanelDetailFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

}
