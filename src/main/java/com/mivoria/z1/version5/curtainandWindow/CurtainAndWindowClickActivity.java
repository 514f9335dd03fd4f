/*
 * Shows the pairing instructions for a panel device and starts the learning request. It reads
 * address, device type, model and subtype from the launching intent, then picks the title,
 * instruction text, picture and request body for that combination. The start button stays grey and
 * disabled until the confirmation checkbox is ticked, and it is reset each time the screen
 * resumes. Tapping start shows a loading dialog and posts subset/study. The result is routed
 * through callBackUiThread: success opens the next test screen with the intent fields plus the
 * returned data, and failure shows a toast.
 */
package com.mivoria.z1.version5.curtainandWindow;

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

public class CurtainAndWindowClickActivity extends BaseActivity {

    private TitleView mTitleView;
    private CheckBox selectUnnorReveal;
    private ImageView lightClickPic;
    private Button nextConfig;
    private LoadingDialog mLoadingDialog;
    private TextView lightClickDeclare,tv_first_declare,tv_second_declare;


    private String deviceModel;
    private String deviceType;
    private String ziId;
    private String addressTypeCode;
    /**
     * Body of the subset/study request; it stays "{}" unless the scene-panel branch sets a device
     * count of 4 or 6.
     */
    private String bodyMap = "{}";
    /**
     * Stays empty unless deviceType is 009, 018 or 021, and is forwarded to the next screen either
     * way.
     */
    private String subtype = "";
    private String relatedId;
    /**
     * Set only when the launching intent carries isReAddCurtain; relatedId is then read and
     * forwarded as well.
     */
    private boolean isReAddCurtain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_window_click);
        initView();
    }

    //获取子线程信息
    public void onEventMainThread(EventBusEntity event) {
        // Any EventBusEntity delivered here logs its message and closes this screen.
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        //返回页面时取消勾选复选框，并把按钮恢复为灰色不可点击
        if (nextConfig != null && selectUnnorReveal != null) {
            nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
            nextConfig.setClickable(false);
            nextConfig.setEnabled(false);
            selectUnnorReveal.setChecked(false);
        }
    }

    private void initView() {

        // Only the presence of the extra is tested, not its value, so even a false value sets the
        // flag.
        if (getIntent().getExtras().get("isReAddCurtain")!= null){
            isReAddCurtain = true;
            relatedId = getIntent().getExtras().get("relatedId").toString();
        }

        // The launching intent must carry addressId, deviceModel, deviceType and ziId, since
        // toString on a missing extra throws. addressId is kept as addressTypeCode and forwarded
        // under that name.
        addressTypeCode = getIntent().getExtras().get("addressId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        lightClickPic = (ImageView) findViewById(R.id.iv_click_light_pic);
        tv_first_declare = (TextView) findViewById(R.id.tv_first_declare);
        tv_second_declare = (TextView) findViewById(R.id.tv_second_declare);
        lightClickDeclare = (TextView) findViewById(R.id.tv_click_light_three);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        nextConfig = (Button) findViewById(R.id.bt_start_config);

        mTitleView = (TitleView) findViewById(R.id.title_light_learn);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);

        // Only types 009, 018 and 021 get a title, text and picture here; other types keep the
        // layout's defaults and an empty subtype.
        switch (deviceType){
            case "009":
                // For smart panels the subtype comes from the intent. Models 3 and 4 replace the
                // long-press instruction with the tap-three-times text and set a picture, while
                // other models keep the default text.
                subtype = getIntent().getExtras().get("subtype").toString();
            mTitleView.setHead("添加智能面板");
            tv_first_declare.setText("请选择要添加的智能面板");
            tv_second_declare.setText("长按智能面板的任意按钮约3秒");
            switch (deviceModel){
            case "3":
                tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                lightClickPic.setImageResource(R.drawable.pic_t5_three);
                break;
            case "4":
                tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                lightClickPic.setImageResource(R.drawable.icon_t5_four);
                break;
            }
            break;
            case "018":
                subtype = getIntent().getExtras().get("subtype").toString();
            mTitleView.setHead("添加情景面板");
            tv_first_declare.setText("请选择要添加的情景面板");
            tv_second_declare.setText("长按情景面板上的任意按钮约3秒");
                // The model picks the instruction text, and the subtype picks the picture and the
                // device count in bodyMap. For example, model "2" with subtype "1" shows
                // pic_t5_six with the tap-three-times text and sends {"deviceCount":6}; a subtype
                // other than 0 or 1 leaves bodyMap at "{}".
                switch (deviceModel){
                      case "1":
                          switch (subtype){
                            case "0":
                                  lightClickPic.setImageResource(R.drawable.pic_add_t3_four);
                                  bodyMap = " {\"deviceCount\":4}";
                                  break;
                              case "1":
                                  lightClickPic.setImageResource(R.drawable.pic_add_t3_six);
                                  bodyMap = " {\"deviceCount\":6}";
                                  break;
                          }

                        break;
                    case "2":
                        tv_second_declare.setText("3秒内快速点击面板的任意按钮三次以上，然后长按面板约3秒；");
                        switch (subtype){
                            case "0":
                                lightClickPic.setImageResource(R.drawable.pic_t5_four);
                                bodyMap = " {\"deviceCount\":4}";
                                break;
                            case "1":
                                lightClickPic.setImageResource(R.drawable.pic_t5_six);
                                bodyMap = " {\"deviceCount\":6}";
                                break;
                        }

                        break;
                }
                break;
            case "021":
                // Type 021 does not read subtype from the intent; it is fixed to "2".
                subtype = "2";
                mTitleView.setHead("添加智能面板");
                tv_first_declare.setText("请选择要添加的智能面板");
                tv_second_declare.setText("长按智能面板上的任意按钮约3秒");
                switch (deviceModel){
                    case "1":
                        lightClickPic.setImageResource(R.drawable.pic_t5_three);
                        break;
                }
                break;
        }

        nextConfig.setOnClickListener(this);
        //设置按钮为灰，且不可点击，不可获取焦点
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        // A view holds one click listener, so this replaces the one set above, and taps on the
        // button go to subsetStudy rather than to onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });

        // Only back does anything in the title bar, and it closes the screen.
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

    @Override
    public void onClick(View v) {
        // Ticking enables the start button with the active background; clearing the box greys it
        // and disables it again.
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
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Code 169 carries a BaseVersion5Entity from a successful response, and codes 170 and 174
        // carry a message string.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                Intent v_intent;
                // Scene panels (018) go to PanelTestAndAddActivity, and every other type goes to
                // Window2TestActivity.
                if (deviceType.equals("018")) {
                    v_intent = new Intent(CurtainAndWindowClickActivity.this, PanelTestAndAddActivity.class);
                } else {
                    v_intent = new Intent(CurtainAndWindowClickActivity.this, Window2TestActivity.class);
                }

                // These values are forwarded under the same keys they were read with, except
                // addressId, which is sent as addressTypeCode.
                v_intent.putExtra("deviceModel", deviceModel);
                v_intent.putExtra("deviceType", deviceType);
                v_intent.putExtra("ziId", ziId);
                v_intent.putExtra("subtype", subtype);
                v_intent.putExtra("addressTypeCode", addressTypeCode);
                // The flag is always sent, but relatedId is added only when the flag is set.
                v_intent.putExtra("isReAddCurtain",isReAddCurtain);
                if(isReAddCurtain){
                    v_intent.putExtra("relatedId",relatedId);
                }
                Bundle bundle = new Bundle();
                // The response data goes under "body" as a Serializable, so the next screen reads
                // it from the extras bundle.
                bundle.putSerializable("body", entity.getData());
                v_intent.putExtras(bundle);
                startActivity(v_intent);
                break;
            case 170:
            // Both codes dismiss the loading dialog if it is showing and toast the string in
            // msg.obj.
            case 174:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(CurtainAndWindowClickActivity.this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void subsetStudy() {
        // The dialog is created here and dismissed by callBackUiThread on every result code it
        // handles.
        initLoadDialog();
        // Device model, type and ziId are sent as parameters, and bodyMap is sent as the request
        // body.
        NetWorkUtil.instans().requestPostByAsyBody("subset/study?", new HashMap<String, Object>() {
            {
                put("deviceModel", deviceModel);
                put("deviceType", deviceType);
                put("ziId", ziId);
            }
        }, bodyMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // A flag of 1 means success and leads to code 169 with the whole entity; any other
                // flag leads to code 170 with the server's message.
                if (1 == entity.getFlag()) {
                    // The message obtained from the handler only carries the code and object; it
                    // is handed straight to callBackUiThread and is never posted to the handler.
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String error) {
                // A failed request reuses code 170, so the user sees the error text in the same
                // toast as a rejected response.
                Message msg = getHandler().obtainMessage(170);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }
}
