/*
 * Lets the user change a light sub-device's type, either by picking one of eight preset tiles
 * (codes "0" to "7") or by typing a custom name that goes with type "254". The field lightType
 * holds the current choice and is shared by the tile clicks, the name dialog and the request
 * builder. On confirm, if the starting Intent carries a deviceId extra, subsetModify posts the
 * change to the server. Otherwise the choice is handed straight back to the caller with result
 * code 1009. Server replies come back as message 71 (success) or 72 (failure) through
 * callBackUiThread, which either finishes with the server's type and name or shows a toast and
 * keeps the screen open.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class ModifyLightTypeActivity extends BaseActivity {

    /**
     * Clickable preset tiles, in code order "0" to "7"; each one is paired with the mark of the
     * same position on the next line.
     */
    private ImageView dengGuangIv, tongDengIv, dengDaiIv, sheDengIv, biDengIv, diaoDengIv, langDengIv, paqiIv;
    /**
     * Selection marks; after any tile click, only the mark for the chosen code is visible.
     */
    private ImageView dengGuangMark, tongDengMark, dengDaiMark, sheDengMark, biDengMark, diaoDengMark, langDengMark, paqiMark;
    //灯的子类型，"254" 为自定义类型
    private String lightType = "254";
    private TitleView mTitleView;
    /**
     * deviceId stays null when the starting Intent has no deviceId extra; deviceModel and ziId are
     * only sent to the server and never shown.
     */
    private String deviceId, deviceModel, ziId;
    private LoadingDialog mLoadingDialog;
    private Button mButton;
    private RelativeLayout rl_light_type;

    //加载对话框
    private void initLoadDialog() {
        // Creates a fresh dialog on each call and replaces the previous reference;
        // callBackUiThread dismisses whichever one this field holds.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_light_type);
        initView();
        initListener();
    }

    private void initView() {
        // The lightType, ziId and deviceModel extras must be present: Bundle.get returns null for
        // a missing key, so toString here would throw a NullPointerException. Only deviceId is
        // optional.
        lightType = getIntent().getExtras().get("lightType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // The presence of deviceId decides between the server path and the return-to-caller path
        // in onClick.
        if (getIntent().getExtras().get("deviceId") != null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        mButton = (Button) findViewById(R.id.bt_sure_config);
        rl_light_type = (RelativeLayout) findViewById(R.id.rl_light_type);
        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);

        dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);

        mTitleView = (TitleView) findViewById(R.id.title_type_light);
        mTitleView.setHead("修改类型");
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

        // Shows the mark for the starting code only. Any other value, such as the custom "254",
        // shows no mark here.
        switch (lightType){
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                paqiMark.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * The activity itself is the listener for all ten views, so every click is routed through the
     * single onClick below by view id.
     */
    private void initListener() {
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);
        mButton.setOnClickListener(this);
        rl_light_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile case stores its code and shows its own mark while hiding the other seven, so
        // the on-screen selection always matches lightType.
        switch (v.getId()) {
            case R.id.iv_deng_guang:
                lightType = "0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_tong_deng:
                lightType = "1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_deng_dai:
                lightType = "2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_she_deng:
                lightType = "3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_bi_deng:
                lightType = "4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_diao_deng:
                lightType = "5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_lang_deng:
                lightType = "6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_pai_qi:
                lightType = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_sure_config:
                // This checks the extra rather than the field, which gives the same result because
                // the field is set only when this extra is non-null.
                if (getIntent().getExtras().get("deviceId") != null){//已有设备，提交到服务器修改
                    // Passing an empty string means subsetModify leaves "name" out of the request,
                    // so only the subtype changes.
                    subsetModify("");
                }else{//无设备 id，将类型返回给上一页
                    // The Intent only carries extras back to the caller through setResult; the
                    // caller reads lightType under code 1009.
                    Intent intent = new Intent(this, LightTestAndModifyActivity.class);
                    intent.putExtra("lightType", lightType);
                    setResult(1009, intent);
                    finish();
                }
                break;
            case R.id.rl_light_type:
                // The dialog reports through Callback1; only status 1 acts, and any other status
                // leaves the screen unchanged.
                RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int status, String positioName) {
                        if (status == 1) {
                            // A name made only of whitespace, such as "   ", is ignored. A
                            // non-blank name is sent untrimmed, so "  Desk " goes out with its
                            // spaces.
                            if (TextUtils.isEmpty(positioName.trim())) {
                                return;
                            }
                            // Saving a custom name always sends or returns type "254". A tile
                            // picked before is kept for confirm if the server rejects the name.
                            String previousType = lightType;
                            lightType = "254";
                            if (getIntent().getExtras().get("deviceId") != null){//已有设备，提交到服务器修改
                                // subsetModify copies lightType into its request map before the
                                // network call starts, so the request carries "254" even though
                                // the field is restored on the next line.
                                subsetModify(positioName);
                                lightType = previousType;
                            }else{//无设备 id，将类型和名称返回给上一页
                                Intent intent = new Intent(ModifyLightTypeActivity.this, LightTestAndModifyActivity.class);
                                // With no device id, the custom type and name are returned
                                // together, and the caller receives the same result code 1009 as
                                // for a preset choice.
                                intent.putExtra("lightType", lightType);
                                intent.putExtra("lightName", positioName);
                                setResult(1009, intent);
                                finish();
                            }
                        }
                    }
                });
                // The hint is empty and input is limited to 10 ems. Because the dialog is not
                // cancelable, only its cancel and save buttons close it.
                dialog.setHintName("");
                dialog.setContent("设置设备类型名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    //提交子设备类型（及名称）的修改
    private void subsetModify(String str) {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "008");
        map.put("subtype", lightType);
        map.put("ziId", ziId);
        if (!TextUtils.isEmpty(str)){
            map.put("name", str);
        }
        util.requestPostByAsyBody("subset/modify?", map, "{}",
                new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                        // A flag of 1 counts as success and sends the whole parsed entity as
                        // message 71. Any other flag, for example 0, becomes message 72 carrying
                        // the server's msg text.
                        BaseVersion5Entity mBaseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                        if (1 == mBaseVersion5Entity.getFlag()) {
                            Message msg = ModifyLightTypeActivity.this.getHandler().obtainMessage(71);
                            msg.obj = mBaseVersion5Entity;
                            ModifyLightTypeActivity.this.callBackUiThread(msg);
                        } else {
                            Message msg = ModifyLightTypeActivity.this.getHandler().obtainMessage(72);
                            msg.obj = mBaseVersion5Entity.getMsg();
                            ModifyLightTypeActivity.this.callBackUiThread(msg);
                        }
                    }


                    @Override
                    public void onFail(String message) {
                        // A transport failure takes the same path as a rejected request: message
                        // 72 carrying the failure text.
                        Message msg = ModifyLightTypeActivity.this.getHandler().obtainMessage(72);
                        msg.obj = message;
                        ModifyLightTypeActivity.this.callBackUiThread(msg);
                    }
                });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Both cases dismiss the loading dialog first, if it is still showing, so it never
        // outlives the request.
        switch (msg.what) {
            case 71:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;
                Intent intent = new Intent(this, ClothesHangerFragment.class);
                // The caller receives the subtype and name echoed by the server rather than the
                // local lightType, under the same code 1009 used by the no-device path.
                intent.putExtra("lightType", baseVersion5Entity.getData().getSubType());
                intent.putExtra("lightName", baseVersion5Entity.getData().getName());
                setResult(1009, intent);
                finish();
                break;
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The screen stays open, and lightType keeps the last tile choice, so the user can
                // confirm again or enter another name.
                String faillMessage = (String) msg.obj;
                ToastUtil.show(this, faillMessage);
                break;

        }
    }
}
