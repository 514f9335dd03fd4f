/*
 * Adds a scene panel as a sub-device. The screen reads the device identifiers and a serialized
 * body from the launching Intent. It uses deviceModel and subtype to pick a 4- or 6-key panel
 * image and stores the body as JSON with its device count set. The confirm button shows a loading
 * dialog and posts that JSON to "subset/add?" with the identifiers as parameters. The network
 * callback passes a Message (169 success, 170 failure) to callBackUiThread, which dismisses the
 * dialog and either opens the panel detail screen or shows a toast.
 */
package com.mivoria.z1.version5.curtainandWindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class PanelTestAndAddActivity extends BaseActivity {
    private ImageView lightClickPic;
    private Button sureBtn;
    private LinearLayout ll_try_again;// 重试
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    private String addressTypeCode;
    private String deviceModel;
    private String deviceType;
    private String ziId;
    /**
     * JSON form of the Intent's DataBean. It is set only when deviceModel is "1" or "2" and
     * subtype is "0" or "1"; otherwise it stays null and subsetAdd sends it as null.
     */
    private String body;
    /**
     * Starts as the raw Intent code ("0" or "1") and is rewritten in initView to the key count
     * ("4" or "6"). Any other code is kept unchanged and sent as is.
     */
    private String subtype = "";// 4、6路

    /**
     * Creates a new dialog on each call and replaces the reference to any earlier one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_add_panel);
        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Finishes the screen for every EventBusEntity delivered here, whatever its message; the
     * success branch of callBackUiThread posts one such event.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    //初始化视图
    private void initView() {
        // This local shadows the String field body; the field only receives its JSON form below.
        BaseVersion5Entity.DataBean body=(BaseVersion5Entity.DataBean) getIntent().getSerializableExtra("body");
        // Bundle.get returns null for a missing key, so calling toString here throws
        // NullPointerException if the launcher omitted any of these extras.
        ziId=getIntent().getExtras().get("ziId").toString();
        deviceModel=getIntent().getExtras().get("deviceModel").toString();
        deviceType=getIntent().getExtras().get("deviceType").toString();
        addressTypeCode=getIntent().getExtras().get("addressTypeCode").toString();
        lightClickPic = (ImageView) findViewById(R.id.iv_click_light_pic);
        ll_try_again = (LinearLayout) findViewById(R.id.ll_try_again);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light);
        mTitleView.setHead("添加情景面板");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }


        });

        subtype = getIntent().getExtras().get("subtype").toString();
        // Example: deviceModel "2" with subtype "1" sets subtype to "6", shows icon_t5_scene_six,
        // sets deviceCount "6" and serializes the body. An unmatched model or subtype leaves the
        // default image and a null body.
        switch (getIntent().getExtras().get("deviceModel").toString()) {
            case "1":
                switch (subtype) {
                    case "0": //四路情景
                        subtype = "4";
                        lightClickPic.setImageResource(R.drawable.icon_t3_four);
                        body.setDeviceCount(subtype);
                        // The qualified this.body reaches the field past the local variable of the
                        // same name.
                        PanelTestAndAddActivity.this.body= JSONObject.toJSONString(body);
                        break;
                    case "1": // 六路情景
                        subtype = "6";
                        lightClickPic.setImageResource(R.drawable.icon_add_t3_six);
                        body.setDeviceCount(subtype);
                        PanelTestAndAddActivity.this.body= JSONObject.toJSONString(body);
                        break;

                }
                break;
            case "2":
                switch (subtype) {
                    case "0":
                        subtype = "4";
                        lightClickPic.setImageResource(R.drawable.icon_t5_four);
                        body.setDeviceCount(subtype);
                        PanelTestAndAddActivity.this.body= JSONObject.toJSONString(body);
                        break;
                    case "1":
                        subtype = "6";
                        lightClickPic.setImageResource(R.drawable.icon_t5_scene_six);
                        body.setDeviceCount(subtype);
                        PanelTestAndAddActivity.this.body= JSONObject.toJSONString(body);
                        break;

                }
                break;
        }

    }

    // 监听
    private void initListener() {
        // The activity itself is the listener, so these taps reach the onClick override below.
        ll_try_again.setOnClickListener(this);
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Each accepted tap starts a new add request and a new loading dialog.
                subsetAdd();
            }
        });

    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_try_again: // 返回
                finish();
                break;

        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Success; msg.obj is the parsed BaseVersion5Entity.
            case 169:// 添加成功
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity result = (BaseVersion5Entity) msg.obj;
                // Posted before the detail screen starts, so subscribers such as onEventMainThread
                // can close themselves.
                EventBus.getDefault().post(new EventBusEntity("关闭"));

                Intent intent = new Intent(PanelTestAndAddActivity.this, YblPanelDetailActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("deviceModel", deviceModel);
                // addressTypeCode is passed under both "addressId" and "deviceAddress".
                intent.putExtra("addressId", addressTypeCode);
                // The id of the newly added sub-device, taken from the server response.
                intent.putExtra("id", result.getData().getId());
                // Carries the converted key count ("4" or "6"), not the original Intent code.
                intent.putExtra("panelType", subtype);
                intent.putExtra("deviceAddress", addressTypeCode);
                intent.putExtra("from", "PanelTestAndAddActivity");
                startActivity(intent);

                break;

            case 170:// 失败
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj is a String on this path: either the server's msg or the onFail text.
                ToastUtil.show(PanelTestAndAddActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * 子设备添加
     *
     */
    private void subsetAdd() {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", ziId);
        map.put("subtype", subtype);
        map.put("addressId", addressTypeCode);
        // The identifiers go in the parameter map and the JSON body is sent as the request body.
        instans.requestPostByAsyBody("subset/add?", map, body, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity result = JSON.parseObject(respone, BaseVersion5Entity.class);
                // A flag of 1 means the add succeeded; any other value sends the server's msg to
                // the failure branch.
                if (1 == result.getFlag()) {
                    Message message = getHandler().obtainMessage(169);
                    message.obj = result;
                    // callBackUiThread is called directly instead of being sent through the
                    // Handler, so it runs on whichever thread delivers this callback.
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = result.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // Transport-level failure; the error text becomes the toast message.
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);

            }
        });
    }


}
