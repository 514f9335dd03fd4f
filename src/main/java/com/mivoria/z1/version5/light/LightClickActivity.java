/*
 * Guides the user through putting a wall panel into pairing mode. The intent extras decide which
 * instructions and which picture are shown and which deviceCount body is sent. The next button
 * stays disabled until the confirm checkbox is checked. The next button posts a subset/study
 * request, and callBackUiThread handles the outcome. On flag 1 it opens LightTestAndModifyActivity
 * with the returned data; otherwise it shows the message as a toast. Any EventBusEntity received
 * closes the screen.
 */
package com.mivoria.z1.version5.light;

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

import java.util.HashMap;

public class LightClickActivity extends BaseActivity {
    private TextView lightClickDeclare;
    private ImageView lightClickPic;
    private TextView tv_second_declare;
    private CheckBox selectUnnorReveal;
    private Button nextConfig;
    private TitleView mTitleView;

    private LoadingDialog mLoadingDialog;
    /**
     * Read from the intent as strings and passed unchanged into the request and the next screen.
     */
    private String addressTypeCode, deviceModel, lightNumber, ziId;
    /**
     * JSON body sent with the study request; it stays null when lightNumber is outside "1" to "4".
     */
    private String bodyMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_click);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any event closes this screen, whatever its message says; the message is only logged.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example back from the test screen, so the user
        // must check the box again before the next request.
        if (null != nextConfig && null != selectUnnorReveal) {
            nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
            nextConfig.setClickable(false);
            nextConfig.setEnabled(false);
            selectUnnorReveal.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        // All four extras must be present, or the get(...).toString() calls throw; toString lets
        // the caller pass them as numbers or strings.
        addressTypeCode = getIntent().getExtras().get("addressId").toString();

        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        lightNumber = getIntent().getExtras().get("lightNumber").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        tv_second_declare = findViewById(R.id.tv_second_declare);
        lightClickPic = findViewById(R.id.iv_click_light_pic);
        lightClickDeclare = findViewById(R.id.tv_click_light_three);
        selectUnnorReveal = findViewById(R.id.iv_select_unnor_reveal);
        // This activity is the checkbox's listener; onClick below reacts to it by enabling or
        // disabling the next button.
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = findViewById(R.id.bt_start_config);
        // A View keeps a single click listener, so the NoDoubleClickListener set a few lines below
        // replaces this one and button taps go to subsetStudy.
        nextConfig.setOnClickListener(this);
        // Disabled from the start; only a checked checkbox in onClick enables it.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
        mTitleView = findViewById(R.id.title_light_learn);
        mTitleView.setHead("添加智能面板");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });


        // Maps the panel's button count to the request body, e.g. "3" gives "
        // {\"deviceCount\":3}".
        switch (lightNumber) {
            case "1":
            	bodyMap = " {\"deviceCount\":1}";
            break;
            case "2":
            	bodyMap = " {\"deviceCount\":2}";
            break;
            case "3":
            	bodyMap = " {\"deviceCount\":3}";
            break;
            case "4":
            	bodyMap = " {\"deviceCount\":4}";
            break;
            default:
                break;
        }
        // Models "0" and "1" differ in the beep instruction and the picture set and have pictures
        // for one to three buttons. Models "3" and "4" also cover four buttons, and "4" replaces
        // the second instruction. Any other combination leaves the layout's default text and
        // picture.
        switch (deviceModel) {
            case "0":
                lightClickDeclare.setText("听到“嘀嘀”提示音后，立即松手，点击下一步。");
                switch (lightNumber) {
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three));
                        break;
                }
                break;
            case "1":
                lightClickDeclare.setText("听到“嘀”提示音后，立即松手，点击下一步。");
                switch (lightNumber) {
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_one1));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_two1));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_panel_three1));
                        break;
                }
                break;
            case "3":
                switch (lightNumber) {
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_one));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_two));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_three));
                        break;
                    case "4":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_add_t3_four));
                        break;
                }
                break;
            case "4":
                tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                switch (lightNumber) {
                    case "1":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_one));
                        break;
                    case "2":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_two));
                        break;
                    case "3":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_three));
                        break;
                    case "4":
                        lightClickPic.setImageDrawable(getResources().getDrawable(R.drawable.pic_t5_four));
                        break;
                }
                break;
        }
    }


    //勾选后才能点击下一步
    @Override
    public void onClick(View v) {
        // Checking enables the next button with the active background; unchecking restores the
        // grey disabled state set in initView and onResume.
        if (v.getId() == R.id.iv_select_unnor_reveal) {
            if (selectUnnorReveal.isChecked()) {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
            } else {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                nextConfig.setClickable(false);
                nextConfig.setEnabled(false);
            }
        }
    }
    private void initLoadDialog() {
        // A new dialog is built on each request; callBackUiThread dismisses it when it is showing.
        mLoadingDialog = new LoadingDialog(LightClickActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 169 carries the parsed success entity; 170 and 174 carry a plain String message for the
        // toast.
        switch (msg.what) {
            case 169:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity requstEntity = (BaseVersion5Entity) msg.obj;
                Intent intent = new Intent(LightClickActivity.this, LightTestAndModifyActivity.class);
                intent.putExtra("deviceModel", deviceModel);//设备模式
                // The device type is fixed at "008", matching the value sent in subsetStudy.
                intent.putExtra("deviceType", "008");//设备类型
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressTypeCode", addressTypeCode);//居室类型
                intent.putExtra("lightNumber",lightNumber);
                Bundle bundle = new Bundle();
                // The response data travels to the next screen as the Serializable extra "body".
                bundle.putSerializable("body", requstEntity.getData());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 170:
            case 174:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LightClickActivity.this, (String) msg.obj);
                break;

        }
    }

    /**
     * 子设备学习
     */
    private void subsetStudy() {
        // The loading dialog shows before the request and stays until callBackUiThread handles 169
        // or 170.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("ziId", ziId);
        // deviceModel, deviceType and ziId go in the map, and the deviceCount JSON goes as the
        // request body.
        util.requestPostByAsyBody("subset/study?", map, bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity deviceEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only flag 1 counts as success; any other flag shows the server's message
                // instead.
                if (1 == deviceEntity.getFlag()) {
                    Message mMessage = getHandler().obtainMessage(169);
                    mMessage.obj = deviceEntity;
                    callBackUiThread(mMessage);
                } else {
                    Message mMessage = getHandler().obtainMessage(170);
                    mMessage.obj = deviceEntity.getMsg();
                    callBackUiThread(mMessage);
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure takes the same path as a server error, so the dialog closes
                // and the message is shown.
                Message mMessage = getHandler().obtainMessage(170);
                mMessage.obj = message;
                callBackUiThread(mMessage);
            }
        });
    }
}
